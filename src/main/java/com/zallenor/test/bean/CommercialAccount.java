/*
 * Plain holder for account values tied to a commercial id: admin flag, expiry date, nickname, and
 * a current and a previous user state, all as strings with getters and setters.
 */
package com.zallenor.test.bean;

public class CommercialAccount {
	private String commercialId;
	private String account;
	/**
	 * isAdmin is a String, not a boolean, so callers compare its text; bean style gives it the
	 * accessor getIsAdmin.
	 */
	private String isAdmin;
	private String expiredDate;
	private String userState;

	/**
	 * Kept apart from userState; nothing in this class copies one value into the other.
	 */
	private String lastUserState;
	private String nickName;

	public String getCommercialId() {
		return commercialId;
	}

	public void setCommercialId(String commercialId) {
		this.commercialId = commercialId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getIsAdmin() {
		return isAdmin;
	}

	public void setIsAdmin(String isAdmin) {
		this.isAdmin = isAdmin;
	}

	public String getExpiredDate() {
		return expiredDate;
	}

	public void setExpiredDate(String expiredDate) {
		this.expiredDate = expiredDate;
	}

	public String getUserState() {
		return userState;
	}

	public void setUserState(String userState) {
		this.userState = userState;
	}

	public String getLastUserState() {
		return lastUserState;
	}

	public void setLastUserState(String lastUserState) {
		this.lastUserState = lastUserState;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

}
