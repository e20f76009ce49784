package com.dorrobex.engine.ui.widget.form;

/**
 * A view that a form submits.
 */
public interface FormItem {
}
