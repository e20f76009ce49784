/*
 * Drives RadioGroupComponent's RadioGroup of ValueRadioButton children in a Robolectric activity;
 * setup names the group "gender" and binds change to a target that fails on other event types and
 * records each event's data. Tests cover selection across nested layouts, event value and extra,
 * field value fallbacks, silent reset, and the state background.
 */
package com.dorrobex.ui.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.widget.LinearLayout;

import com.dorrobex.engine.PageContext;
import com.dorrobex.engine.RenderContext;
import com.dorrobex.engine.info.ExtraInfo;
import com.dorrobex.engine.ui.data.EventData;
import com.tgoodsoft.phc.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RadioGroupComponentTest {

	private Activity activity;
	private final List<EventData> events = new ArrayList<>();
	private RadioGroupComponent component;
	private RadioGroup group;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		component = new RadioGroupComponent(new PageContext(activity, (type, data) -> {
			assertEquals("change", type);
			events.add(data);
		}));
		group = (RadioGroup)component.createView(new RenderContext());
		group.setTag(R.id.view_name, "gender");
		component.bindEvent(component.getTagName(), group, "change", true);
	}

	/**
	 * A button carries only a value tag; button(null) makes one without a value.
	 */
	private ValueRadioButton button(String value) {
		ValueRadioButton button = new ValueRadioButton(activity);
		button.setTag(R.id.view_value, value);
		return button;
	}

	@Test
	public void createsRadioGroupViewForItsTag() {
		assertEquals("radio-group", component.getTagName());
		assertSame(activity, group.getContext());
	}

	@Test
	public void checkingOneButtonUnchecksThePreviousOneAlsoInNestedGroups() {
		ValueRadioButton m = button("m");
		// f sits inside a plain LinearLayout, so the group is expected to reach buttons below its
		// direct children.
		LinearLayout row = new LinearLayout(activity);
		ValueRadioButton f = button("f");
		row.addView(f);
		group.addView(m);
		group.addView(row);

		m.performClick();
		assertSame(m, group.getCheckedButton());
		f.performClick();
		assertFalse(m.isChecked());
		assertSame(f, group.getCheckedButton());
		assertEquals(f.getId(), group.getCheckedId());
	}

	@Test
	public void changeEventCarriesValueAndExtraInfoUntilUnbound() {
		ExtraInfo extra = new ExtraInfo();
		extra.put("form", "profile");
		group.setTag(R.id.view_extra_info, extra);
		ValueRadioButton m = button("m");
		ValueRadioButton plain = button(null);
		group.addView(m);
		group.addView(plain);

		m.performClick();
		plain.performClick();
		assertEquals(2, events.size());
		assertEquals("m", events.get(0).get("value"));
		assertSame(extra, events.get(0).get("extra"));
		// A button without a value sends "" as its change value.
		assertEquals("", events.get(1).get("value"));

		component.bindEvent(component.getTagName(), group, "change", false);
		m.performClick();
		assertEquals(2, events.size());
	}

	@Test
	public void fieldValueNamesTheCheckedButtonsValue() {
		ValueRadioButton m = button("m");
		ValueRadioButton plain = button(null);
		group.addView(m);
		group.addView(plain);
		// Nothing checked gives null, not an empty field value.
		assertNull(group.getFieldValue());

		m.performClick();
		assertEquals("gender=m", group.getFieldValue().toString());
		plain.performClick();
		// The valueless button's field value is "on", unlike the "" its change event carried.
		assertEquals("gender=on", group.getFieldValue().toString());
		// Without a group name there is no field value, even with a button checked.
		group.setTag(R.id.view_name, null);
		assertNull(group.getFieldValue());

		// Asked directly, a button reports under its own name tag, with the same "on" fallback.
		plain.setTag(R.id.view_name, "agree");
		assertEquals("agree=on", plain.getFieldValue().toString());
		m.setTag(R.id.view_name, "gender");
		assertEquals("gender=m", m.getFieldValue().toString());
		plain.setChecked(false);
		assertNull(plain.getFieldValue());
	}

	@Test
	public void resetOfGroupOrButtonLeavesNothingCheckedWithoutEvent() {
		ValueRadioButton m = button("m");
		ValueRadioButton f = button("f");
		group.addView(m);
		group.addView(f);

		f.performClick();
		// Resetting clears the group's checked button; the count at the end shows it fires no
		// change.
		group.reset();
		assertFalse(f.isChecked());
		assertNull(group.getCheckedButton());
		assertNull(group.getFieldValue());

		m.performClick();
		// A button can reset itself too, and the group then has no field value.
		m.reset();
		assertFalse(m.isChecked());
		assertNull(group.getFieldValue());
		assertEquals(2, events.size());
	}

	@Test
	public void backgroundColourTellsCheckedFromUnchecked() {
		ValueRadioButton m = button("m");
		m.setText("Male");
		group.addView(m);
		// getCurrent gives the drawable for the button's present state, read before and after the
		// click.
		int unchecked = ((ColorDrawable)m.getBackground().getCurrent()).getColor();
		m.performClick();
		int checked = ((ColorDrawable)m.getBackground().getCurrent()).getColor();
		assertNotEquals(unchecked, checked);
		assertEquals("Male", m.getText().toString());
		assertTrue(m.isChecked());
	}
}
