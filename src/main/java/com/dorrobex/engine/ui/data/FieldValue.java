/*
 * Immutable name and value printed as name=value, such as gender=m; a null part prints as "null".
 */
package com.dorrobex.engine.ui.data;

public class FieldValue {

	private final String name;
	private final String value;

	public FieldValue(String name, String value) {
		this.name = name;
		this.value = value;
	}

	@Override
	public String toString() {
		return name + "=" + value;
	}
}
