package com.zallenor.qed.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.zallenor.qed.bean.FieldAttribute;

/**
 * One occurrence of a field: text (String), a nested FieldSet, or null for an element that only
 * carries attributes; plus the element's attributes (a nested FieldSet keeps its own).
 */
public class FieldValue implements Serializable {
	/**
	 * Whatever is placed in data travels with the occurrence when it is serialized.
	 */
	private static final long serialVersionUID = 1L;

	private Object data;
	private List<FieldAttribute> attributes = new ArrayList<FieldAttribute>();

	public FieldValue(Object data) {
		this.data = data;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public boolean isFieldSet() {
		return data instanceof FieldSet;
	}

	/** The attributes of this occurrence (those of the nested set when it is one). */
	public List<FieldAttribute> getAttributes() {
		// A nested set keeps its own attributes, so this occurrence's own list stays unused while
		// data is a FieldSet.
		if (data instanceof FieldSet)
			return ((FieldSet) data).getFieldAttribute();
		return attributes;
	}

	/** The text; a nested set gives its XML, an attribute-only element gives "". */
	public String getString() {
		if (data == null)
			return "";
		if (data instanceof FieldSet)
			return ((FieldSet) data).toString(false);
		return (String) data;
	}

	FieldValue copy() {
		// A nested set is copied through its own copy() and each attribute is rebuilt, so the
		// copy's attribute list is independent of this one.
		FieldValue v = new FieldValue(data instanceof FieldSet ? ((FieldSet) data).copy() : data);
		for (FieldAttribute a : attributes)
			v.attributes.add(new FieldAttribute(a.getName(), a.getValue()));
		return v;
	}
}
