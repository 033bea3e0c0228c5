/*
 * A bean of three string properties, field, occur and value, each stored exactly as given, null
 * included, with no validation or conversion.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class Criteria implements IBean {

	private static final long serialVersionUID = 1L;

	private String field;
	private String occur;
	private String value;

	public String getField() {
		return field;
	}

	public void setField(String field) {
		this.field = field;
	}

	public String getOccur() {
		return occur;
	}

	public void setOccur(String occur) {
		this.occur = occur;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
