/*
 * Describes one feature: a name, an enable value and a list of Property objects. initial fills
 * name and enable from FieldAttribute pairs, and addProperty appends properties one at a time.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;
import java.util.ArrayList;
import java.util.List;

public class Feature implements IBean {

	private static final long serialVersionUID = 1L;

	private String enable;
	private String name;
	/**
	 * Starts as an empty ArrayList so addProperty works without a prior setProperties call; after
	 * setProperties(null), addProperty throws NullPointerException.
	 */
	private List<Property> properties = new ArrayList<Property>();

	public String getEnable() {
		return enable;
	}

	public void setEnable(String enable) {
		this.enable = enable;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Property> getProperties() {
		return properties;
	}

	public void setProperties(List<Property> properties) {
		this.properties = properties;
	}

	public void addProperty(Property property) {
		properties.add(property);
	}

	/**
	 * Takes name and enable from the feature element's attributes of those names (any case).
	 */
	public void initial(List<FieldAttribute> attributes) {
		// A null list leaves name and enable unchanged.
		if (attributes == null) {
			return;
		}
		// Later attributes win: with enable=no then enable=yes in the list, enable ends as yes; an
		// attribute whose name is null matches neither branch and is skipped.
		for (FieldAttribute attribute : attributes) {
			if ("name".equalsIgnoreCase(attribute.getName())) {
				setName(attribute.getValue());
			} else if ("enable".equalsIgnoreCase(attribute.getName())) {
				setEnable(attribute.getValue());
			}
		}
	}
}
