/*
 * A radio button that drops the standard check mark in favour of a state-based background and
 * reports a form value. A button with a view_value tag reports that value whether checked or not.
 * Without the tag it reports "on" when checked and null otherwise, and a button without a name
 * always reports null.
 */
package com.dorrobex.ui.radio;

import android.content.Context;
import android.widget.RadioButton;

import com.dorrobex.engine.view.ViewSetup;
import com.dorrobex.engine.ui.widget.form.FormItem;
import com.dorrobex.engine.ui.widget.form.ValueWidget;
import com.dorrobex.engine.ui.data.FieldValue;
import com.dorrobex.engine.ui.ViewUtils;
import com.dorrobex.engine.ui.drawable.DrawableFactory;
import com.dorrobex.engine.ui.drawable.state.StateDrawable;
import com.tgoodsoft.phc.R;

public class ValueRadioButton extends RadioButton implements ValueWidget, FormItem {

	private StateDrawable backgroundDrawable;
	
	public ValueRadioButton(Context context) {
		super(context);
		ViewSetup.apply(this);
		
		// With the button drawable removed, the background is the only checked-state indicator.
		setButtonDrawable(null);
		
		backgroundDrawable = DrawableFactory.create(RADIO);
		setBackground(backgroundDrawable);
	}

	@Override
	public int getWidgetType() {
		return RADIO;
	}

	@Override
	public FieldValue getFieldValue() {
		String name = ViewUtils.getName(this);
		if (name == null) {
			return null;
		}
		String value = (String)this.getTag(R.id.view_value);
		boolean checked = isChecked();
		if (value == null) {
			if (!checked) {
				return null;
			}
			else {
				value = "on";
			}
		}
		return new FieldValue(name, value);
	}
	
	@Override
	public String toString() {
		return "[radio]";
	}

	@Override
	public void reset() {
		this.setChecked(false);
	}
	
}
