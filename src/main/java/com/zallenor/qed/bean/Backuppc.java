/*
 * A bean holding a createdtime string and a realName string; AccountInfo keeps a list of these.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class Backuppc implements IBean {

	private static final long serialVersionUID = 1L;

	private String createdtime;
	private String realName;

	public String getCreatedtime() {
		return createdtime;
	}

	public void setCreatedtime(String createdtime) {
		this.createdtime = createdtime;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}
}
