/*
 * A mutable record of seven String fields describing a member, used as the memberinfo field of
 * both Token and TestUserInfo.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class TeamMember implements IBean {

	private static final long serialVersionUID = 1L;

	private String account;
	/**
	 * Stored as given; nothing checks that it is a well-formed URL.
	 */
	private String avatarurl;
	private String commercialid;
	/**
	 * Administrator status and state are text rather than boolean or enum, so callers compare
	 * strings and must allow for null.
	 */
	private String isadministrator;
	private String nickname;
	private String state;
	private String userid;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAvatarurl() {
		return avatarurl;
	}

	public void setAvatarurl(String avatarurl) {
		this.avatarurl = avatarurl;
	}

	public String getCommercialid() {
		return commercialid;
	}

	public void setCommercialid(String commercialid) {
		this.commercialid = commercialid;
	}

	public String getIsadministrator() {
		return isadministrator;
	}

	public void setIsadministrator(String isadministrator) {
		this.isadministrator = isadministrator;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
