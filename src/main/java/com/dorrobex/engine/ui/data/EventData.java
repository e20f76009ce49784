/*
 * An ordered event payload map; setExtraInfo puts the extra under "extra", replacing an earlier
 * one.
 */
package com.dorrobex.engine.ui.data;

import com.dorrobex.engine.info.ExtraInfo;

import java.util.LinkedHashMap;

public class EventData extends LinkedHashMap<String, Object> {

	public void setExtraInfo(ExtraInfo extra) {
		put("extra", extra);
	}
}
