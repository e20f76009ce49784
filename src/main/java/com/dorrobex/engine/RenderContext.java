package com.dorrobex.engine;

/**
 * One rendering pass of a page.
 */
public class RenderContext {
}
