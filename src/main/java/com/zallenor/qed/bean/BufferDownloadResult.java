/*
 * A bean of a buffer download's result: blen, crc and status as ints, size as a long, and data and
 * scrip as strings.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class BufferDownloadResult implements IBean {

	private static final long serialVersionUID = 1L;

	/**
	 * blen is an int here but a long in BufferDownload.
	 */
	private int blen;
	private int crc;
	private String data;
	private String scrip;
	private long size;
	private int status;

	public int getBlen() {
		return blen;
	}

	public void setBlen(int blen) {
		this.blen = blen;
	}

	public int getCrc() {
		return crc;
	}

	public void setCrc(int crc) {
		this.crc = crc;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getScrip() {
		return scrip;
	}

	public void setScrip(String scrip) {
		this.scrip = scrip;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
