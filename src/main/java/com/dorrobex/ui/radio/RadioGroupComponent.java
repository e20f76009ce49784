/*
 * Builds a RadioGroup for the "radio-group" tag and turns its check callback into page events. A
 * "change" binding installs a CheckedCallback that fires "change" on the group's event target,
 * carrying the checked button's view_value tag and the group's extra info. Unbinding sets the
 * callback to null, and every other event name goes to the base component.
 */
package com.dorrobex.ui.radio;

import android.view.View;
import android.widget.CompoundButton;

import com.dorrobex.engine.PageContext;
import com.dorrobex.engine.RenderContext;
import com.dorrobex.engine.event.EventTarget;
import com.dorrobex.engine.info.ExtraInfo;
import com.dorrobex.engine.ui.BaseComponent;
import com.dorrobex.engine.ui.ViewUtils;
import com.dorrobex.engine.ui.data.EventData;
import com.tgoodsoft.phc.R;

public class RadioGroupComponent extends BaseComponent {

	public RadioGroupComponent(PageContext pageContext) {
		super(pageContext);
	}

	@Override
	public View createView(final RenderContext env) {
		return newRadioGroup(env);
	}

	@Override
	public String getTagName() {
		return "radio-group";
	}
	
	protected void bindChangeListener(RadioGroup group, String name, boolean enable) {
		group.setCheckedCallback(enable ? new RadioGroup.CheckedCallback() {
			@Override
			public void onButtonChecked(RadioGroup parent,
					CompoundButton buttonView) {
				EventTarget target = getEventTarget(parent);
				if (target != null) {
					String value = (String)buttonView.getTag(R.id.view_value);
					// An untagged button sends an empty value here, whereas
					// RadioGroup.getFieldValue reports "on" for it.
					if (value == null) {
						value = "";
					}
					EventData data = new EventData();
					data.put("value", value);
					ExtraInfo extra = ViewUtils.getExtraInfo(parent);
					if (extra != null) {
						data.setExtraInfo(extra);
					}
					target.fireEvent("change", data);
				}
			}
		} : null);
	}
	

	@Override
	public void bindEvent(String tagName, View view, String name, boolean value) {
		// The cast is unchecked, so a view that is not a RadioGroup throws ClassCastException.
		this.bindEvent(tagName, (RadioGroup)view, name, value);
	}
	
	public void bindEvent(String tagName, RadioGroup group, String name, boolean value) {
		if ("change".equals(name)) {
			this.bindChangeListener(group, name, value);
			return;
		}
		super.bindEvent(tagName, group, name, value);
	}

	public RadioGroup newRadioGroup(RenderContext env) {
		return new RadioGroup(getContext());
	}

	
}
