/*
 * A mutable bean with three independent properties, servicegateway, userid and an int status, each
 * read and written only through its own getter and setter.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class Contact implements IBean {

	private static final long serialVersionUID = 1L;

	private String servicegateway;
	/**
	 * A primitive, so it reads 0 until setStatus is called.
	 */
	private int status;
	private String userid;

	public String getServicegateway() {
		return servicegateway;
	}

	public void setServicegateway(String servicegateway) {
		this.servicegateway = servicegateway;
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
}
