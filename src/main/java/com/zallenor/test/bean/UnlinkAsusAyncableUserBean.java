/*
 * Holds an account and a user id as Strings, together with an authorization Field and an ACookie,
 * each behind a plain getter and setter.
 */
package com.zallenor.test.bean;

import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.IBean;

public class UnlinkAsusAyncableUserBean implements IBean {

	private static final long serialVersionUID = 1L;

	private String account;
	/**
	 * The setters keep the Field and ACookie objects they are given, not copies, so later changes
	 * to those objects show through the getters.
	 */
	private Field authorization;
	private ACookie cookie;
	private String userId;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public Field getAuthorization() {
		return authorization;
	}

	public void setAuthorization(Field authorization) {
		this.authorization = authorization;
	}

	public ACookie getCookie() {
		return cookie;
	}

	public void setCookie(ACookie cookie) {
		this.cookie = cookie;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
