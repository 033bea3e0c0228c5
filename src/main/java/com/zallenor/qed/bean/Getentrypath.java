/*
 * Carries one ancestor's id, two name fields and an int status through plain get and set pairs
 * with no checks. ancestorname and realAncestorname are separate fields, and setting one never
 * changes the other.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class Getentrypath implements IBean {

	private static final long serialVersionUID = 1L;

	private String ancestorid;
	private String ancestorname;
	private String realAncestorname;
	/**
	 * Starts at 0 when no setter runs, so an unset status reads as 0.
	 */
	private int status;

	public String getAncestorid() {
		return ancestorid;
	}

	public void setAncestorid(String ancestorid) {
		this.ancestorid = ancestorid;
	}

	public String getAncestorname() {
		return ancestorname;
	}

	public void setAncestorname(String ancestorname) {
		this.ancestorname = ancestorname;
	}

	public String getRealAncestorname() {
		return realAncestorname;
	}

	public void setRealAncestorname(String realAncestorname) {
		this.realAncestorname = realAncestorname;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
