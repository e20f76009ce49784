/*
 * With one abstract method, callers can pass a lambda taking the type and data.
 */
package com.dorrobex.engine.event;

import com.dorrobex.engine.ui.data.EventData;

/**
 * The page's receiver of events; the page hands it in.
 */
public interface EventTarget {

	void fireEvent(String type, EventData data);
}
