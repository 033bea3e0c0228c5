/*
 * Holds five strings, a folder id, an account, a recalculation marker, a last-modified time and a
 * status, each behind a plain getter and setter with no conversion or checks.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class PendingUpdateTreeSizeAndQuota implements IBean {

	private static final long serialVersionUID = 1L;

	private String folderid;
	private String account;
	/**
	 * isReCal is text, not a boolean; any value, null included, is stored unchanged.
	 */
	private String isReCal;
	private String lastModifiedTime;
	private String status;

	public String getFolderid() {
		return folderid;
	}

	public void setFolderid(String folderid) {
		this.folderid = folderid;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getIsReCal() {
		return isReCal;
	}

	public void setIsReCal(String isReCal) {
		this.isReCal = isReCal;
	}

	public String getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(String lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
