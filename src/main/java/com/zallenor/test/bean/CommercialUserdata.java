/*
 * Plain holder of six text values for one user entry, each read and written through its own getter
 * and setter, with no checks or conversions.
 */
package com.zallenor.test.bean;

import com.zallenor.qed.core.IBean;

public class CommercialUserdata implements IBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Every field, including numeric-looking ones such as usedspace and userquota, is kept as a
	 * String exactly as set, and stays null until set.
	 */
	private String email;
	private String isadmin;
	private String state;
	private String usedspace;
	private String userid;
	private String userquota;

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIsadmin() {
		return isadmin;
	}

	public void setIsadmin(String isadmin) {
		this.isadmin = isadmin;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getUsedspace() {
		return usedspace;
	}

	public void setUsedspace(String usedspace) {
		this.usedspace = usedspace;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getUserquota() {
		return userquota;
	}

	public void setUserquota(String userquota) {
		this.userquota = userquota;
	}
}
