package com.zallenor.qed.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.zallenor.qed.bean.FieldAttribute;

/**
 * A named field of a FieldSet. Once added to a set, its value lives in the set's store:
 * getValue/setValue read and write there. type is the validation code (MV = mandatory value,
 * OV = optional), format the value format (int, long, boolean, date), refType the named nested
 * type whose empty template getRefSet gives when no nested value is present.
 */
public class Field implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;
	private String type;
	private String format;
	private String refType;
	private String refPrefix;
	private FieldSet refSet;
	private FieldSet parent;
	private boolean auto;
	private boolean added;
	private String value;
	private List<FieldAttribute> attributes = new ArrayList<FieldAttribute>();
	private FieldValue ownValue;

	public Field() {
	}

	public Field(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFormat() {
		return format;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public String getRefType() {
		return refType;
	}

	public void setRefType(String refType) {
		this.refType = refType;
	}

	void setRefPrefix(String refPrefix) {
		this.refPrefix = refPrefix;
	}

	boolean isAuto() {
		return auto;
	}

	void setAuto(boolean auto) {
		this.auto = auto;
	}

	boolean isAdded() {
		return added;
	}

	void setAdded(boolean added) {
		this.added = added;
	}

	boolean isMandatory() {
		// Any type starting with M, in either case, is mandatory: "MV" and "m" both count.
		return type != null && type.toUpperCase().startsWith("M");
	}

	public FieldSet getParentFieldSet() {
		return parent;
	}

	void setParentFieldSet(FieldSet parent) {
		this.parent = parent;
	}

	void setOwnValue(FieldValue ownValue) {
		this.ownValue = ownValue;
	}

	String getLocalValue() {
		return value;
	}

	List<FieldAttribute> getLocalAttributes() {
		return attributes;
	}

	/** The first value in the set that holds this field (the own value before it is added). */
	public String getValue() {
		// Once the field is in a set, the local value is no longer read.
		if (parent != null)
			return parent.getStringat(name);
		return value;
	}

	/** Sets the value; on a field already in a set this is that set's keepOneValueat. */
	public void setValue(String value) {
		if (parent != null) {
			List<FieldValue> l = parent.getEnviroment().getFieldValues(name);
			// While its own occurrence is still in the set, that occurrence is written in place,
			// so its attributes and position survive. A null value, or a lost occurrence, goes
			// through keepOneValueat, which drops every other occurrence.
			if (ownValue != null && l != null && l.contains(ownValue) && value != null) {
				ownValue.setData(value);
			} else {
				parent.keepOneValueat(name, value);
				l = parent.getEnviroment().getFieldValues(name);
				// After keepOneValueat(null) no value is left, so ownValue becomes null.
				ownValue = l == null ? null : l.get(0);
			}
			return;
		}
		this.value = value;
	}

	/** Sets an XML attribute of this field's element. */
	public void setAttribute(String attrName, String attrValue) {
		List<FieldAttribute> target = attributes;
		if (parent != null) {
			List<FieldValue> l = parent.getEnviroment().getFieldValues(name);
			// With no own occurrence in the set, a value-less one is appended to carry the
			// attribute; getValuesat reports it as null.
			if (ownValue == null || l == null || !l.contains(ownValue)) {
				ownValue = new FieldValue(null);
				parent.getEnviroment().setValueat(name, ownValue);
			}
			target = ownValue.getAttributes();
		}
		FieldSet.putAttribute(target, attrName, attrValue);
	}

	public List<FieldAttribute> getAttributes() {
		if (parent != null && ownValue != null)
			return ownValue.getAttributes();
		return attributes;
	}

	/**
	 * The nested set of this field: the first nested value in the set, else the (live) template of
	 * the declared type; values put in the template are sent while no nested value is set. Never
	 * null: an absent element gives an empty set whose isNullelement() is true.
	 */
	public FieldSet getRefSet() {
		if (parent != null) {
			// The first nested occurrence wins; text occurrences are skipped.
			for (FieldSet fs : parent.getEnviroment().getFieldSets(name))
				return fs;
		}
		return getTemplate();
	}

	FieldSet getTemplate() {
		if (refSet == null) {
			// A missing or unknown refType gives an empty set. The template is built once and then
			// kept.
			FieldSet t = refType != null ? SystemEnviroment.findRefType(refPrefix, refType) : null;
			if (t == null)
				t = new FieldSet(name);
			// The template takes the field's name even when it comes from a found ref type.
			t.setName(name);
			refSet = t;
		}
		return refSet;
	}

	FieldSet peekTemplate() {
		return refSet;
	}

	boolean isNested() {
		return refType != null || refSet != null;
	}

	/** True when the element is absent: no value in the set and nothing in the template. */
	public boolean isNullelement() {
		if (parent != null) {
			if (parent.getEnviroment().hasValue(name))
				return false;
		} else if (value != null || !attributes.isEmpty()) {
			return false;
		}
		// Without a template the element is absent; this check never builds one.
		return refSet == null || refSet.isNullelement();
	}

	/** A copy of the definition (no parent), the template and own value included. */
	Field copy() {
		// The copy gets no parent and is not marked added; the caller sets the parent.
		Field f = new Field(name);
		f.type = type;
		f.format = format;
		f.refType = refType;
		f.refPrefix = refPrefix;
		f.auto = auto;
		f.value = value;
		for (FieldAttribute a : attributes)
			f.attributes.add(new FieldAttribute(a.getName(), a.getValue()));
		if (refSet != null)
			f.refSet = refSet.copy();
		return f;
	}

	/** Takes over the definition of a field it replaces in a set. */
	void inherit(Field old) {
		// Only the parts the new field leaves unset are taken over, so its own type and format
		// win.
		if (type == null)
			type = old.type;
		if (format == null)
			format = old.format;
		// refType and refPrefix carry over together, so the prefix always belongs to the type.
		if (refType == null) {
			refType = old.refType;
			refPrefix = old.refPrefix;
		}
		if (refSet == null)
			refSet = old.refSet;
	}

	@Override
	public String toString() {
		return name + "=" + getValue();
	}
}
