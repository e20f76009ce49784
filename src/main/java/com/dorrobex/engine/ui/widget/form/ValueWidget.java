package com.dorrobex.engine.ui.widget.form;

import com.dorrobex.engine.ui.data.FieldValue;

public interface ValueWidget {

	int getWidgetType();

	FieldValue getFieldValue();

	void reset();
}
