/*
 * A mutable pair of String fields, an id and a raw folder name, each with a plain getter and
 * setter; both are null until set.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class SystemFolder implements IBean {

	private static final long serialVersionUID = 1L;

	private String id;
	private String rawfoldername;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRawfoldername() {
		return rawfoldername;
	}

	public void setRawfoldername(String rawfoldername) {
		this.rawfoldername = rawfoldername;
	}
}
