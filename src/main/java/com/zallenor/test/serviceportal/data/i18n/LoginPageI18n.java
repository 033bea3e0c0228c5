/*
 * Holds one locale's eight login-page texts as plain string properties. LoginPageI18nFactory fills
 * them from an I18nConstant array, and I18nChecker reads them to search a page body for each
 * value.
 */
package com.zallenor.test.serviceportal.data.i18n;

/**
 * The factory caches one instance per locale and hands it to every caller, so calling a setter
 * changes that locale's texts for all later checks.
 */
public class LoginPageI18n {
	private String key_Access_UserID;
	private String key_Access_Password;
	private String key_Remember_My_UserID;
	private String key_Please_enter_your_username;
	private String key_Please_enter_your_password;
	/**
	 * Filled from index 5; only the two login_fail checks read it.
	 */
	private String key_The_username_or_password_you_entered_is_incorrect;
	/**
	 * Filled from index 6 and required by every check that reads texts from the bean.
	 */
	private String key_Login;
	/**
	 * Filled from index 7, the member-login heading; only check_viproom and login_fail_viproom
	 * require it.
	 */
	private String key_vip;
	
	public String getKey_Access_UserID() {
		return key_Access_UserID;
	}
	public void setKey_Access_UserID(String key_Access_UserID) {
		this.key_Access_UserID = key_Access_UserID;
	}
	public String getKey_Access_Password() {
		return key_Access_Password;
	}
	public void setKey_Access_Password(String key_Access_Password) {
		this.key_Access_Password = key_Access_Password;
	}
	public String getKey_Remember_My_UserID() {
		return key_Remember_My_UserID;
	}
	public void setKey_Remember_My_UserID(String key_Remember_My_UserID) {
		this.key_Remember_My_UserID = key_Remember_My_UserID;
	}
	public String getKey_Please_enter_your_username() {
		return key_Please_enter_your_username;
	}
	public void setKey_Please_enter_your_username(
			String key_Please_enter_your_username) {
		this.key_Please_enter_your_username = key_Please_enter_your_username;
	}
	public String getKey_Please_enter_your_password() {
		return key_Please_enter_your_password;
	}
	public void setKey_Please_enter_your_password(
			String key_Please_enter_your_password) {
		this.key_Please_enter_your_password = key_Please_enter_your_password;
	}
	public String getKey_The_username_or_password_you_entered_is_incorrect() {
		return key_The_username_or_password_you_entered_is_incorrect;
	}
	public void setKey_The_username_or_password_you_entered_is_incorrect(
			String key_The_username_or_password_you_entered_is_incorrect) {
		this.key_The_username_or_password_you_entered_is_incorrect = key_The_username_or_password_you_entered_is_incorrect;
	}
	public String getKey_Login() {
		return key_Login;
	}
	public void setKey_Login(String key_Login) {
		this.key_Login = key_Login;
	}
	public String getKey_vip() {
		return key_vip;
	}
	public void setKey_vip(String key_vip) {
		this.key_vip = key_vip;
	}
	
}
