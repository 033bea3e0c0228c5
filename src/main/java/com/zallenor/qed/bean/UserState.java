package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class UserState implements IBean {

	private static final long serialVersionUID = 1L;

	private String account;
	private String hashpwd;
	private String password;
	private String servicegateway;
	private String state;
	private int status;
	private String userid;
	private String extensionStateStartTime;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getHashpwd() {
		return hashpwd;
	}

	public void setHashpwd(String hashpwd) {
		this.hashpwd = hashpwd;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getServicegateway() {
		return servicegateway;
	}

	public void setServicegateway(String servicegateway) {
		this.servicegateway = servicegateway;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getExtensionStateStartTime() {
		return extensionStateStartTime;
	}

	public void setExtensionStateStartTime(String extensionStateStartTime) {
		this.extensionStateStartTime = extensionStateStartTime;
	}
}
