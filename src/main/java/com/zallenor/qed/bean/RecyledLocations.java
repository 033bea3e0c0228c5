/*
 * Holds two location strings with a folder marker, a serial id and a time, all as strings with
 * plain accessors.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class RecyledLocations implements IBean {

	private static final long serialVersionUID = 1L;

	/**
	 * isFolder is text rather than a boolean, so null or any other string can be stored; nothing
	 * here checks it.
	 */
	private String isFolder;
	private String location1;
	private String location2;
	private String serialId;
	private String time;

	public String getIsFolder() {
		return isFolder;
	}

	public void setIsFolder(String isFolder) {
		this.isFolder = isFolder;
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

	public String getSerialId() {
		return serialId;
	}

	public void setSerialId(String serialId) {
		this.serialId = serialId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
