/*
 * A bean with an appticket string and an int status; the status reads 0 until it is set.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class Appticket implements IBean {

	private static final long serialVersionUID = 1L;

	private String appticket;
	private int status;

	public String getAppticket() {
		return appticket;
	}

	public void setAppticket(String appticket) {
		this.appticket = appticket;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
