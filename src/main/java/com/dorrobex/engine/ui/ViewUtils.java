/*
 * Both getters cast the tag, so a view without it gives null and a tag of another type throws
 * ClassCastException.
 */
package com.dorrobex.engine.ui;

import android.view.View;

import com.dorrobex.engine.info.ExtraInfo;
import com.tgoodsoft.phc.R;

/**
 * What the page gave a view: its name under the tag R.id.view_name, its extra info under
 * R.id.view_extra_info.
 */
public final class ViewUtils {

	public static String getName(View view) {
		return (String)view.getTag(R.id.view_name);
	}

	public static ExtraInfo getExtraInfo(View view) {
		return (ExtraInfo)view.getTag(R.id.view_extra_info);
	}
}
