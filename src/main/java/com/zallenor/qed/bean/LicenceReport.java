/*
 * Pairs one activation code with an int status, which reads 0 until set. LicenceKey holds a list
 * of these.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class LicenceReport implements IBean {

	private static final long serialVersionUID = 1L;

	private String activatecode;
	private int status;

	public String getActivatecode() {
		return activatecode;
	}

	public void setActivatecode(String activatecode) {
		this.activatecode = activatecode;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
