/*
 * A bean with a transid string and an int version; the version reads 0 until it is set.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class Assemblebackupfile implements IBean {

	private static final long serialVersionUID = 1L;

	private String transid;
	private int version;

	public String getTransid() {
		return transid;
	}

	public void setTransid(String transid) {
		this.transid = transid;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
