/*
 * Holds a request XML string together with an int status, a transid and an int trunksize, all
 * through plain accessors.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class FileAllocate implements IBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Stored as one raw string; this class neither parses nor validates the XML.
	 */
	private String requestxml;

	private int status;
	private String transid;
	/**
	 * An int, so 0 until set, and no check keeps it positive.
	 */
	private int trunksize;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTransid() {
		return transid;
	}

	public void setTransid(String transid) {
		this.transid = transid;
	}

	public int getTrunksize() {
		return trunksize;
	}

	public void setTrunksize(int trunksize) {
		this.trunksize = trunksize;
	}

	public String getRequestxml() {
		return requestxml;
	}

	public void setRequestxml(String requestxml) {
		this.requestxml = requestxml;
	}
}
