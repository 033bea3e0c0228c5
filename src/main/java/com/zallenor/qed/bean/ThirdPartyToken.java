/*
 * Pairs a String status with a String token; both are null until set, and this status is text,
 * unlike the int status of Token.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class ThirdPartyToken implements IBean {

	private static final long serialVersionUID = 1L;

	private String status;
	private String token;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
