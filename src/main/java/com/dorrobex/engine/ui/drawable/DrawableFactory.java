/*
 * Builds a widget's state background: RADIO gets a checked and a default colour, any other type an
 * empty drawable.
 */
package com.dorrobex.engine.ui.drawable;

import android.graphics.drawable.ColorDrawable;

import com.dorrobex.engine.ui.drawable.state.StateDrawable;
import com.dorrobex.engine.ui.widget.form.ValueWidget;

public final class DrawableFactory {

	// plain placeholders, light enough for a dark label
	private static final int CHECKED_COLOR = 0xFF90CAF9;
	private static final int UNCHECKED_COLOR = 0xFFE0E0E0;

	public static StateDrawable create(int widgetType) {
		StateDrawable drawable = new StateDrawable();
		if (widgetType == ValueWidget.RADIO) {
			drawable.addState(new int[] { android.R.attr.state_checked }, new ColorDrawable(CHECKED_COLOR));
			// The empty state set matches every state, so it must follow the checked entry, since
			// the first match wins.
			drawable.addState(new int[0], new ColorDrawable(UNCHECKED_COLOR));
		}
		return drawable;
	}
}
