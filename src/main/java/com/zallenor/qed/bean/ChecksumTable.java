/*
 * A bean of eight properties for a checksum entry. Every property is a String, including count,
 * filesize and isinfected, so callers convert any numeric or flag value themselves.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class ChecksumTable implements IBean {

	private static final long serialVersionUID = 1L;

	private String checksum;
	private String count;
	private String csid;
	private String isinfected;
	/**
	 * location1 and location2 are two separate strings with no link enforced between them; either
	 * one may be null.
	 */
	private String location1;
	private String location2;
	private String status;
	private String filesize;

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getCsid() {
		return csid;
	}

	public void setCsid(String csid) {
		this.csid = csid;
	}

	public String getIsinfected() {
		return isinfected;
	}

	public void setIsinfected(String isinfected) {
		this.isinfected = isinfected;
	}

	public String getLocation1() {
		return location1;
	}

	public void setLocation1(String location1) {
		this.location1 = location1;
	}

	public String getLocation2() {
		return location2;
	}

	public void setLocation2(String location2) {
		this.location2 = location2;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}
}
