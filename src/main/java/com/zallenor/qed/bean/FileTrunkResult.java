/*
 * Holds a fileid, a scrip string and an int status with plain accessors; nothing links them.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class FileTrunkResult implements IBean {

	private static final long serialVersionUID = 1L;

	private String fileid;
	private String scrip;
	/**
	 * An int, so it reads 0 until setStatus is called.
	 */
	private int status;

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public String getScrip() {
		return scrip;
	}

	public void setScrip(String scrip) {
		this.scrip = scrip;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
