/*
 * Gives any view 8 dp of padding on each side, and centred black text to TextView subclasses,
 * buttons included.
 */
package com.dorrobex.engine.view;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

public final class ViewSetup {

	/**
	 * Gives a widget the engine's padding, and a label a dark colour, centred.
	 */
	public static void apply(View view) {
		// At density 1.3125, 8 dp is 10.5 px, rounded to 11.
		int padding = Math.round(8 * view.getResources().getDisplayMetrics().density);
		view.setPadding(padding, padding, padding, padding);
		if (view instanceof TextView) {
			((TextView)view).setGravity(Gravity.CENTER);
			((TextView)view).setTextColor(Color.BLACK);
		}
	}
}
