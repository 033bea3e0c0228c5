/*
 * A serializable name and value pair, filled through either constructor or the setters and
 * rendered as name=value.
 */
package com.zallenor.qed.bean;

import java.io.Serializable;

/**
 * One XML attribute (name and value) of an element.
 */
public class FieldAttribute implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String value;

	public FieldAttribute() {
	}

	public FieldAttribute(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// Concatenation prints a null field as the text null, so name enable with no value gives
		// enable=null.
		return name + "=" + value;
	}
}
