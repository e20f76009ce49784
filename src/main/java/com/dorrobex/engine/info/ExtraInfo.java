package com.dorrobex.engine.info;

import java.util.LinkedHashMap;

/**
 * What the page attaches to a view and hands on with each of its events.
 */
public class ExtraInfo extends LinkedHashMap<String, String> {
}
