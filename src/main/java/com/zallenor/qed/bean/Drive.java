/*
 * Holds id and space strings and an int status, with plain accessors and no checks.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class Drive implements IBean {

	private static final long serialVersionUID = 1L;

	private String id;
	private String space;
	/**
	 * Defaults to 0 before setStatus is called.
	 */
	private int status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSpace() {
		return space;
	}

	public void setSpace(String space) {
		this.space = space;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
