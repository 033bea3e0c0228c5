/*
 * Groups a file id, two folder strings, two string lists, a pair id and an int status into one
 * value object with plain accessors and no validation.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;
import java.util.List;

public class Newfile implements IBean {

	private static final long serialVersionUID = 1L;

	private String fileid;
	private String folder1;
	private String folder2;
	/**
	 * Both list setters keep the caller's list itself rather than a copy, and the getters hand
	 * back that same list, so adding to a returned list changes this object; both stay null until
	 * set.
	 */
	private List<String> ip;
	private List<String> location;
	private String pairid;
	private int status;

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public String getFolder1() {
		return folder1;
	}

	public void setFolder1(String folder1) {
		this.folder1 = folder1;
	}

	public String getFolder2() {
		return folder2;
	}

	public void setFolder2(String folder2) {
		this.folder2 = folder2;
	}

	public List<String> getIp() {
		return ip;
	}

	public void setIp(List<String> ip) {
		this.ip = ip;
	}

	public List<String> getLocation() {
		return location;
	}

	public void setLocation(List<String> location) {
		this.location = location;
	}

	public String getPairid() {
		return pairid;
	}

	public void setPairid(String pairid) {
		this.pairid = pairid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
