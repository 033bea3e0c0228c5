package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class UserInfo implements IBean {

	private static final long serialVersionUID = 1L;

	private String hashpwd;
	private String newid;
	private String newpwd;
	private String password;
	private String servicegateway;
	private String userid;
	private String userpwd;
	private String symmetrypwd;
	private String brand;
	private String newmail;

	public String getHashpwd() {
		return hashpwd;
	}

	public void setHashpwd(String hashpwd) {
		this.hashpwd = hashpwd;
	}

	public String getNewid() {
		return newid;
	}

	public void setNewid(String newid) {
		this.newid = newid;
	}

	public String getNewpwd() {
		return newpwd;
	}

	public void setNewpwd(String newpwd) {
		this.newpwd = newpwd;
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

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserpwd() {
		return userpwd;
	}

	public void setUserpwd(String userpwd) {
		this.userpwd = userpwd;
	}

	public String getSymmetrypwd() {
		return symmetrypwd;
	}

	public void setSymmetrypwd(String symmetrypwd) {
		this.symmetrypwd = symmetrypwd;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getNewmail() {
		return newmail;
	}

	public void setNewmail(String newmail) {
		this.newmail = newmail;
	}
}
