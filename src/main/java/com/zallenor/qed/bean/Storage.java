/*
 * A mutable pair of String fields, id and prefix, each with a plain getter and setter; both start
 * null.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class Storage implements IBean {

	private static final long serialVersionUID = 1L;

	private String id;
	private String prefix;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}
}
