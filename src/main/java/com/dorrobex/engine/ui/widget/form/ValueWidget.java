/*
 * A form widget that reports its type and current field value and can be reset.
 */
package com.dorrobex.engine.ui.widget.form;

import com.dorrobex.engine.ui.data.FieldValue;

public interface ValueWidget {

	// the widget type of a radio button
	int RADIO = 5;

	int getWidgetType();

	FieldValue getFieldValue();

	void reset();
}
