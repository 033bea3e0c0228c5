/*
 * Holds an account, a userid and a long diskusage with plain accessors.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class Getenterpriseusage_User implements IBean {

	private static final long serialVersionUID = 1L;

	private String account;
	/**
	 * A long, so values above 2147483647 fit without overflow; no unit or range is enforced here.
	 */
	private long diskusage;
	private String userid;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public long getDiskusage() {
		return diskusage;
	}

	public void setDiskusage(long diskusage) {
		this.diskusage = diskusage;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
