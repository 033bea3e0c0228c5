/*
 * Carries a share code with two int flags, ifpasswd and status, through plain accessors; a fresh
 * object has a null code and both ints at 0.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class OeoShareCode implements IBean {

	private static final long serialVersionUID = 1L;

	private int ifpasswd;
	private String sharecode;
	private int status;

	public int getIfpasswd() {
		return ifpasswd;
	}

	public void setIfpasswd(int ifpasswd) {
		this.ifpasswd = ifpasswd;
	}

	public String getSharecode() {
		return sharecode;
	}

	public void setSharecode(String sharecode) {
		this.sharecode = sharecode;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
