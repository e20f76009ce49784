/*
 * Keeps the page given at construction and reads its context and event target on every call;
 * subclasses supply the view and tag name, and bindEvent here does nothing unless overridden.
 */
package com.dorrobex.engine.ui;

import android.content.Context;
import android.view.View;

import com.dorrobex.engine.PageContext;
import com.dorrobex.engine.RenderContext;
import com.dorrobex.engine.event.EventTarget;

/**
 * A page element: it creates the view for its tag and binds the page's events to it.
 */
public abstract class BaseComponent {

	private final PageContext pageContext;

	public BaseComponent(PageContext pageContext) {
		this.pageContext = pageContext;
	}

	public abstract View createView(RenderContext env);

	public abstract String getTagName();

	/**
	 * Binds (value true) or unbinds the event of that name; a component binds the events it has.
	 */
	public void bindEvent(String tagName, View view, String name, boolean value) {
	}

	/**
	 * The view is ignored here: every view gets the page's single target.
	 */
	public EventTarget getEventTarget(View view) {
		return pageContext.getEventTarget();
	}

	public Context getContext() {
		return pageContext.getContext();
	}
}
