/*
 * Holds a package name, an expiry date string, an int capacity, an int duration and an int status.
 * The three ints read 0 when unset, so a zero capacity or duration cannot be told apart from a
 * missing one.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class IsselfactivatableBean implements IBean {

	private static final long serialVersionUID = 1L;

	private int capacity;
	private int duration;
	private String expireddate;
	private String packagename;
	private int status;

	public int getCapacity() {
		return capacity;
	}

	public void setCapacity(int capacity) {
		this.capacity = capacity;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getExpireddate() {
		return expireddate;
	}

	public void setExpireddate(String expireddate) {
		this.expireddate = expireddate;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
