/*
 * Holds an account with an added quantity, a bonus flag and state, install and register dates, a
 * referral email and a status code, every one as a String with plain accessors.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class ReferralStatus implements IBean {

	private static final long serialVersionUID = 1L;

	private String account;
	/**
	 * addQuantity is a string, so any arithmetic on it needs parsing first; a null or non-numeric
	 * value is stored as given.
	 */
	private String addQuantity;
	private String bonusFlag;
	private String bonusState;
	/**
	 * Both dates are held as text in whatever format the setter receives; nothing here parses or
	 * compares them.
	 */
	private String installDate;
	private String referralEmail;
	private String registerDate;
	private String statusCode;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getAddQuantity() {
		return addQuantity;
	}

	public void setAddQuantity(String addQuantity) {
		this.addQuantity = addQuantity;
	}

	public String getBonusFlag() {
		return bonusFlag;
	}

	public void setBonusFlag(String bonusFlag) {
		this.bonusFlag = bonusFlag;
	}

	public String getBonusState() {
		return bonusState;
	}

	public void setBonusState(String bonusState) {
		this.bonusState = bonusState;
	}

	public String getInstallDate() {
		return installDate;
	}

	public void setInstallDate(String installDate) {
		this.installDate = installDate;
	}

	public String getReferralEmail() {
		return referralEmail;
	}

	public void setReferralEmail(String referralEmail) {
		this.referralEmail = referralEmail;
	}

	public String getRegisterDate() {
		return registerDate;
	}

	public void setRegisterDate(String registerDate) {
		this.registerDate = registerDate;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}
}
