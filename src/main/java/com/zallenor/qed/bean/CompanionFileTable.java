/*
 * A bean of eleven string properties describing a companion file entry. Every property is a
 * String, including fileSize, isOrigFile and the times, so the bean does no parsing or checking of
 * its own.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class CompanionFileTable implements IBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Unlike ChecksumTable, several names here are camel-case (companionID, createdTime,
	 * fileSize), so the getter and setter names follow that spelling.
	 */
	private String arguments;
	private String companionID;
	private String createdTime;
	private String fileSize;
	private String isOrigFile;
	private String lastAccessTime;
	/**
	 * These carry the same location1 and location2 pair as ChecksumTable, again as unrelated
	 * strings.
	 */
	private String location1;
	private String location2;
	private String origFileId;
	private String state;
	private String type;

	public String getArguments() {
		return arguments;
	}

	public void setArguments(String arguments) {
		this.arguments = arguments;
	}

	public String getCompanionID() {
		return companionID;
	}

	public void setCompanionID(String companionID) {
		this.companionID = companionID;
	}

	public String getCreatedTime() {
		return createdTime;
	}

	public void setCreatedTime(String createdTime) {
		this.createdTime = createdTime;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getIsOrigFile() {
		return isOrigFile;
	}

	public void setIsOrigFile(String isOrigFile) {
		this.isOrigFile = isOrigFile;
	}

	public String getLastAccessTime() {
		return lastAccessTime;
	}

	public void setLastAccessTime(String lastAccessTime) {
		this.lastAccessTime = lastAccessTime;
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

	public String getOrigFileId() {
		return origFileId;
	}

	public void setOrigFileId(String origFileId) {
		this.origFileId = origFileId;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
