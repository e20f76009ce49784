/*
 * Wires a page to a target that prints each event, has the component create the group, names the
 * group from -Dname (default "choice"), which its field value then carries, and keeps each button
 * under its value so the click loop can find it.
 */
package com.dorrobex.ui.radio;

import android.app.Activity;

import com.dorrobex.engine.PageContext;
import com.dorrobex.engine.RenderContext;
import com.tgoodsoft.phc.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

// Example: does the page's part for a "radio-group" under Robolectric. One button per value of
// -Dvalues, then the buttons named in -Dcheck are checked one after the other, then a reset.
@RunWith(RobolectricTestRunner.class)
public class RadioExample {

	@Test
	public void run() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PageContext page = new PageContext(activity, (type, data) -> System.out.println("event " + type + " " + data));
		RadioGroupComponent component = new RadioGroupComponent(page);
		RadioGroup group = (RadioGroup)component.createView(new RenderContext());
		group.setTag(R.id.view_name, System.getProperty("name", "choice"));
		component.bindEvent(component.getTagName(), group, "change", true);
		Map<String, ValueRadioButton> buttons = new HashMap<>();
		// With -Dvalues unset, split gives one empty string, so one button with an empty value is
		// added.
		for (String value : System.getProperty("values", "").split(",")) {
			ValueRadioButton button = new ValueRadioButton(activity);
			button.setText(value);
			button.setTag(R.id.view_value, value);
			group.addView(button);
			buttons.put(value, button);
		}
		activity.setContentView(group);
		for (String value : System.getProperty("check", "").split(",")) {
			// A -Dcheck name missing from -Dvalues gives null here and a NullPointerException;
			// with both properties unset each split gives "", so the one empty-valued button is
			// clicked.
			buttons.get(value).performClick();
			System.out.println("field value: " + group.getFieldValue());
		}
		group.reset();
		System.out.println("after reset: " + group.getFieldValue());
	}
}
