/*
 * A mutable record of four String fields, read and written by plain getters and setters with no
 * checks.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class Servicestate implements IBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Start and end times are independent strings; nothing here checks their format or that the
	 * end comes after the start.
	 */
	private String extensionendtime;
	private String extensionstarttime;
	private String serviceid;
	private String userstate;

	public String getExtensionendtime() {
		return extensionendtime;
	}

	public void setExtensionendtime(String extensionendtime) {
		this.extensionendtime = extensionendtime;
	}

	public String getExtensionstarttime() {
		return extensionstarttime;
	}

	public void setExtensionstarttime(String extensionstarttime) {
		this.extensionstarttime = extensionstarttime;
	}

	public String getServiceid() {
		return serviceid;
	}

	public void setServiceid(String serviceid) {
		this.serviceid = serviceid;
	}

	public String getUserstate() {
		return userstate;
	}

	public void setUserstate(String userstate) {
		this.userstate = userstate;
	}
}
