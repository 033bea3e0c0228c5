/*
 * Holds details of a commercial customer with a numeric status. Quota per user and member count
 * are longs, and most other values, including total quota and maximum user count, are strings.
 */
package com.zallenor.test.bean;

public class CommercialInfo {

	/**
	 * Starts at -1, so a bean whose status was never set can be told apart from one set to 0 or
	 * any other non-negative code.
	 */
	private int status = -1;

	private String commercialId;
	private String name;
	private String address;
	private String telephone;
	private String createDate;
	private String userState;
	/**
	 * totalQuota is text while userquota is a long, so comparing the two needs totalQuota parsed
	 * first.
	 */
	private String totalQuota;
	/**
	 * userquota and membercount read 0 until they are set, while the String fields read null.
	 */
	private long userquota;
	private long membercount;
	private String maxusercount;
	private String registerdate;

	public String getCommercialId() {
		return commercialId;
	}

	public void setCommercialId(String commercialId) {
		this.commercialId = commercialId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getUserState() {
		return userState;
	}

	public void setUserState(String userState) {
		this.userState = userState;
	}

	public String getTotalQuota() {
		return totalQuota;
	}

	public void setTotalQuota(String totalQuota) {
		this.totalQuota = totalQuota;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getUserquota() {
		return userquota;
	}

	public void setUserquota(long userquota) {
		this.userquota = userquota;
	}

	public long getMembercount() {
		return membercount;
	}

	public void setMembercount(long membercount) {
		this.membercount = membercount;
	}

	public String getMaxusercount() {
		return maxusercount;
	}

	public void setMaxusercount(String maxusercount) {
		this.maxusercount = maxusercount;
	}

	public String getRegisterdate() {
		return registerdate;
	}

	public void setRegisterdate(String registerdate) {
		this.registerdate = registerdate;
	}

}
