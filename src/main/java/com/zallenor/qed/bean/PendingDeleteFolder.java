/*
 * Holds an account, a folder id, a status, a last-modified time and four deleted markers for the
 * folder and its files, every one kept as a String with a plain getter and setter.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class PendingDeleteFolder implements IBean {

	private static final long serialVersionUID = 1L;

	/**
	 * The four deleted markers are free text; nothing here checks or converts their values, so any
	 * comparison on them depends on the exact strings stored.
	 */
	private String fileIsDeleted;
	private String fileIsOrigDeleted;
	private String isDeleted;
	private String isOrigDeleted;
	private String status;
	private String account;
	private String folderid;
	/**
	 * The time is held as text and is never parsed here.
	 */
	private String lastModifiedTime;

	public String getFileIsDeleted() {
		return fileIsDeleted;
	}

	public void setFileIsDeleted(String fileIsDeleted) {
		this.fileIsDeleted = fileIsDeleted;
	}

	public String getFileIsOrigDeleted() {
		return fileIsOrigDeleted;
	}

	public void setFileIsOrigDeleted(String fileIsOrigDeleted) {
		this.fileIsOrigDeleted = fileIsOrigDeleted;
	}

	public String getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(String isDeleted) {
		this.isDeleted = isDeleted;
	}

	public String getIsOrigDeleted() {
		return isOrigDeleted;
	}

	public void setIsOrigDeleted(String isOrigDeleted) {
		this.isOrigDeleted = isOrigDeleted;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getFolderid() {
		return folderid;
	}

	public void setFolderid(String folderid) {
		this.folderid = folderid;
	}

	public String getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(String lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}
}
