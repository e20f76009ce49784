/*
 * Keeps at most one RadioButton checked among all RadioButtons under this view, including those
 * nested in child layouts, and reports the checked button's value as a form field. addView records
 * each button and any pre-checked state before the child is attached. Attaching then makes the
 * hierarchy listener give each button an id and the shared check listener. From then on, checking
 * a button silently unchecks the previous one, stores the new id in checkedId and notifies the
 * optional CheckedCallback. getFieldValue and getCheckedButton find the button by that id.
 */
package com.dorrobex.ui.radio;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.dorrobex.engine.util.ViewTreeWalker;
import com.dorrobex.engine.ui.widget.form.ValueWidget;
import com.dorrobex.engine.ui.widget.layout.ViewGroupBase;
import com.dorrobex.engine.ui.data.FieldValue;
import com.dorrobex.engine.ui.ViewUtils;
import com.tgoodsoft.phc.R;

import java.util.ArrayList;

public class RadioGroup extends ViewGroupBase implements ValueWidget {

	public static interface CheckedCallback {
		void onButtonChecked(RadioGroup parent, CompoundButton buttonView);
	}
	
	private class ButtonCheckListener implements CompoundButton.OnCheckedChangeListener {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (RadioGroup.this.suppressCallback) {
				return;
			}
			// an unchecked button (reset) leaves nothing checked and fires no change
			if (!isChecked) {
				if (buttonView.getId() == checkedId) {
					setCheckedId(RadioButton.NO_ID);
				}
				return;
			}
			// uncheck current
			uncheckCurrent();
			// check which
			int which = buttonView.getId();
			// By now uncheckCurrent has unchecked the previous button, and that button's event
			// returned at the suppress check. Example: with A checked, checking B leaves A
			// unchecked and checkedId set to B's id.
			setCheckedId(which);
			if (checkedCallback != null) {
				checkedCallback.onButtonChecked(RadioGroup.this, buttonView);
			}
		}
		
	}
	
	private class HierarchyListener implements ViewGroup.OnHierarchyChangeListener {
		
		/**
		 * Listener given through setOnHierarchyChangeListener; every add and remove event is
		 * forwarded to it after this group's own handling.
		 */
		private ViewGroup.OnHierarchyChangeListener delegate;
		
		@Override
		public void onChildViewAdded(View parent, View child) {
			// Only direct children are handled here. A layout child has every RadioButton inside
			// it bound, but views added later inside that layout raise events on the layout, not
			// on this group.
			if (parent == RadioGroup.this) {
				if (child instanceof RadioButton) {
					bindButton((RadioButton)child);
				} else
				if (child instanceof ViewGroup) {
					bindButtons((ViewGroup)child);
				}
			}
			if (this.delegate != null) {
				this.delegate.onChildViewAdded(parent, child);
			}
		}

		@Override
		public void onChildViewRemoved(View parent, View child) {
			RadioButton button = null;
			if (parent == RadioGroup.this) {
				if (child instanceof RadioButton) {
					button = (RadioButton)child;
				} else
				if (child instanceof ViewGroup) {
					// findButton yields at most one button from the removed layout, and only that
					// button has its check listener cleared.
					button = findButton((ViewGroup)child);
				}
			}
			if (button != null) {
				button.setOnCheckedChangeListener(null);
			}
			if (this.delegate != null) {
				this.delegate.onChildViewRemoved(parent, child);
			}
		}
		
	}
	
	private ButtonCheckListener checkedListener;
	private int checkedId = RadioButton.NO_ID;
	private HierarchyListener hierarchyListener;
	private CheckedCallback checkedCallback;
	private ArrayList<RadioButton> radioButtons;
	// set while buttons are checked programmatically so the listener ignores those changes
	private boolean suppressCallback = false;
	
	public RadioGroup(Context context) {
		super(context);
		init();
	}

	@Override
	public int getWidgetType() {
		return 6;
	}
	
	public void setCheckedCallback(CheckedCallback checkedCallback ) {
		this.checkedCallback = checkedCallback;
	}
	
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// ViewGroup's other addView overloads end in this one. Registering before super.addView
		// records a pre-checked button while it has no check listener yet, so that initial state
		// fires no callback.
		if (child instanceof RadioButton) {
			registerButton((RadioButton)child);
		} else
		if (child instanceof ViewGroup) {
			registerButtons((ViewGroup)child);
		}
		super.addView(child, index, params);
	}

	@Override
	public FieldValue getFieldValue()
	{
		String name = ViewUtils.getName(this);
		if (name == null) {
			return null;
		}
		// Null when nothing is checked; a checked button without a view_value tag reports "on".
		RadioButton button = getCheckedButton();
		if (button == null) {
			return null;
		}
		String value = (String)button.getTag(R.id.view_value);
		if (value == null) {
			value = "on";
		}
		return new FieldValue(name, value);
	}
	
	private void bindButton(RadioButton button) {
		// Views built in code start with NO_ID, and the group finds buttons by id, so such a
		// button gets a generated unique id.
		if (button.getId() == RadioButton.NO_ID) {
			button.setId(View.generateViewId());
		}
		button.setOnCheckedChangeListener(this.checkedListener);
	}

	private void bindButtons(ViewGroup group) {
		ViewTreeWalker.walk(group, new ViewTreeWalker.ButtonVisitor(RadioButton.class) {
			public void onButton(RadioButton button) {
				bindButton(button);
			}
			@Override
			public void visitView(View view) {
				this.onButton((RadioButton)view);
			}
		});
	}

	@Override
	public void reset() {
		// Each uncheck goes through ButtonCheckListener unsuppressed, so checkedId returns to
		// NO_ID and no callback fires.
		for (RadioButton button : radioButtons) {
			button.setChecked(false);
		}
	}
	
	private void registerButton(RadioButton button) {
		radioButtons.add(button);
		// A later pre-checked button wins: adding checked A, then checked B, unchecks A and leaves
		// checkedId at B's id.
		if (button.isChecked()) {
			uncheckCurrent();
			setCheckedId(button.getId());
		}
	}
	
	private void registerButtons(ViewGroup group) {
		ViewTreeWalker.walk(group, new ViewTreeWalker.ButtonVisitor(RadioButton.class) {
			public void onButton(RadioButton button) {
				registerButton(button);
			}
			@Override
			public void visitView(View view) {
				this.onButton((RadioButton)view);
			}
		});
	}
	
	private RadioButton findButton(ViewGroup group) {
		RadioButton ret = null;
		int count = group.getChildCount();
		// A RadioButton child overwrites any earlier match, while the first layout child ends the
		// loop with its own result, which may be null. Example: children [RB1, RB2] give RB2, and
		// [RB1, empty layout] give null.
		for (int i = 0; i < count; ++i) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				ret = (RadioButton)child;
			} else
			if (child instanceof ViewGroup) {
				ret = findButton((ViewGroup)child);
				break;
			}
		}
		return ret;
	}
	
	private void init() {
		this.checkedListener = new ButtonCheckListener();
		// setOnHierarchyChangeListener may already have installed the listener, and reusing it
		// keeps any delegate set there.
		if (this.hierarchyListener == null) {
			this.hierarchyListener = new HierarchyListener();
			super.setOnHierarchyChangeListener(this.hierarchyListener);
		}
		this.radioButtons = new ArrayList<RadioButton>();
	}
	
	private void uncheckCurrent() {
		this.suppressCallback = true;
		if (this.checkedId != RadioButton.NO_ID) {
			setButtonChecked(this.checkedId, false);
		}
		this.suppressCallback = false;
	}

	private void setButtonChecked(int which, boolean checked) {
		View view = findViewById(which);
		if (view instanceof RadioButton) {
			((RadioButton)view).setChecked(checked);
		}
	}
	
	private void setCheckedId(int which) {
		this.checkedId = which;
	}

	public RadioButton getCheckedButton() {
		return findViewById(getCheckedId());
	}
	
	public int getCheckedId() {
		return checkedId;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Reapplies the checked state recorded while children were added, with callbacks
		// suppressed so inflation fires no change event.
		if (this.checkedId != View.NO_ID) {
			this.suppressCallback = true;
			setButtonChecked(this.checkedId, true);
			this.suppressCallback = false;
			setCheckedId(checkedId);
		}
	}
	
	@Override
	public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
		if (this.hierarchyListener == null) {
			this.hierarchyListener = new HierarchyListener();
			super.setOnHierarchyChangeListener(this.hierarchyListener);
		}
		this.hierarchyListener.delegate = listener;
	}
	
	@Override
	public String toString() {
		return "[radio-group]";
	}
	
}
