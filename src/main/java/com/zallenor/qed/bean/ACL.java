/*
 * A bean with two string properties, privilege and shareforuserid, each read and written only
 * through its getter and setter.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class ACL implements IBean {

	private static final long serialVersionUID = 1L;

	private String privilege;
	private String shareforuserid;

	public String getPrivilege() {
		return privilege;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

	public String getShareforuserid() {
		return shareforuserid;
	}

	public void setShareforuserid(String shareforuserid) {
		this.shareforuserid = shareforuserid;
	}
}
