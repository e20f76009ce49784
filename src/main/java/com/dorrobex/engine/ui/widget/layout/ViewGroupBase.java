/*
 * The constructor sets vertical orientation; a later setOrientation call can still change it.
 */
package com.dorrobex.engine.ui.widget.layout;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A view group that lays out its children one below the other.
 */
public class ViewGroupBase extends LinearLayout {

	public ViewGroupBase(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}
}
