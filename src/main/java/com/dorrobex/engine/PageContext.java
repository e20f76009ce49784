/*
 * Fixes a component's Android context and event target at construction; the getters return exactly
 * what was passed, null included, since nothing is checked.
 */
package com.dorrobex.engine;

import android.content.Context;

import com.dorrobex.engine.event.EventTarget;

/**
 * The page a component renders for: its Android context and its event target.
 */
public class PageContext {

	private final Context context;
	private final EventTarget eventTarget;

	public PageContext(Context context, EventTarget eventTarget) {
		this.context = context;
		this.eventTarget = eventTarget;
	}

	public Context getContext() {
		return context;
	}

	public EventTarget getEventTarget() {
		return eventTarget;
	}
}
