/*
 * A mutable record of four String fields with a plain getter and setter for each.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class ShareToUser implements IBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Every field starts null, and no setter checks its input, so a null or empty access code is
	 * stored as given.
	 */
	private String accesscode;
	private String account;
	private String language;
	private String userid;

	public String getAccesscode() {
		return accesscode;
	}

	public void setAccesscode(String accesscode) {
		this.accesscode = accesscode;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
