/*
 * Holds fileid, transid and latestchecksum as strings, plus a long offset and an int status, all
 * with plain accessors.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class Initbinaryupload_Result implements IBean {

	private static final long serialVersionUID = 1L;

	private String fileid;
	private String latestchecksum;
	/**
	 * A long, so offsets above the int limit of 2,147,483,647 fit. It reads 0 when never set.
	 */
	private long offset;
	private int status;
	private String transid;

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public String getLatestchecksum() {
		return latestchecksum;
	}

	public void setLatestchecksum(String latestchecksum) {
		this.latestchecksum = latestchecksum;
	}

	public long getOffset() {
		return offset;
	}

	public void setOffset(long offset) {
		this.offset = offset;
	}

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
}
