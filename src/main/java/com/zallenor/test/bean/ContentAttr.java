/*
 * Plain string holder for a content id with one attribute value, its idx and a locale.
 */
package com.zallenor.test.bean;

public class ContentAttr {

	private String contentId;
	/**
	 * The capitalised name is used as it stands; its accessors are getAttrValue and setAttrValue.
	 */
	private String AttrValue;
	private String idx;
	private String locale;

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getAttrValue() {
		return AttrValue;
	}

	public void setAttrValue(String attrValue) {
		AttrValue = attrValue;
	}

	public String getIdx() {
		return idx;
	}

	public void setIdx(String idx) {
		this.idx = idx;
	}

	public String getLocale() {
		return locale;
	}

	public void setLocale(String locale) {
		this.locale = locale;
	}

}
