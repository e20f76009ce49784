/*
 * Walks a view tree depth-first in child order, handing each view of the visitor's class to
 * visitView.
 */
package com.dorrobex.engine.util;

import android.view.View;
import android.view.ViewGroup;

public final class ViewTreeWalker {

	public static abstract class ButtonVisitor {

		private final Class<?> buttonClass;

		public ButtonVisitor(Class<?> buttonClass) {
			this.buttonClass = buttonClass;
		}

		public abstract void visitView(View view);
	}

	/**
	 * Visits each view of the visitor's class in the group, nested groups included.
	 */
	public static void walk(ViewGroup group, ButtonVisitor visitor) {
		int count = group.getChildCount();
		for (int i = 0; i < count; ++i) {
			View child = group.getChildAt(i);
			// A matching view is not searched further even when it is a ViewGroup; only groups
			// that don't match are entered.
			if (visitor.buttonClass.isInstance(child)) {
				visitor.visitView(child);
			} else
			if (child instanceof ViewGroup) {
				walk((ViewGroup)child, visitor);
			}
		}
	}
}
