package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;
import java.util.ArrayList;
import java.util.List;

public class Property implements IBean {

	private static final long serialVersionUID = 1L;

	private String name;
	private String value;
	private String contentvalue;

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

	public String getContentvalue() {
		return contentvalue;
	}

	public void setContentvalue(String contentvalue) {
		this.contentvalue = contentvalue;
	}

	/**
	 * XML attributes of the property element other than name and value.
	 */
	private List<FieldAttribute> fieldAttributes = new ArrayList<FieldAttribute>();

	public void addFieldAttribute(FieldAttribute attribute) {
		fieldAttributes.add(attribute);
	}

	/**
	 * Takes name and value from the element's attributes of those names (any case); the other
	 * attributes are kept as field attributes.
	 */
	public void initial(List<FieldAttribute> attributes) {
		// A null list leaves the property unchanged rather than failing.
		if (attributes == null) {
			return;
		}
		for (FieldAttribute attribute : attributes) {
			// Matching ignores case, so NAME or Value are taken as well; a later duplicate
			// overwrites the earlier one.
			if ("name".equalsIgnoreCase(attribute.getName())) {
				setName(attribute.getValue());
			} else if ("value".equalsIgnoreCase(attribute.getName())) {
				setValue(attribute.getValue());
			} else {
				// Appended, so calling initial twice adds the same attributes again.
				addFieldAttribute(attribute);
			}
		}
	}
}
