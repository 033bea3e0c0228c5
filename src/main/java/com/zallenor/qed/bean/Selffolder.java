/*
 * A mutable record of six String fields about a folder, with a plain getter and setter for each
 * and no checks.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class Selffolder implements IBean {

	private static final long serialVersionUID = 1L;

	private String createdtime;
	/**
	 * Flags stay as text; null means the setter was never called.
	 */
	private String isbackup;
	private String ispublic;
	private String realdisplay;
	private String systemrootid;
	/**
	 * Although it holds a size, it is a String, so summing tree sizes needs a numeric parse first,
	 * and Long.parseLong would throw on a null or non-numeric value.
	 */
	private String treesize;

	public String getCreatedtime() {
		return createdtime;
	}

	public void setCreatedtime(String createdtime) {
		this.createdtime = createdtime;
	}

	public String getIsbackup() {
		return isbackup;
	}

	public void setIsbackup(String isbackup) {
		this.isbackup = isbackup;
	}

	public String getIspublic() {
		return ispublic;
	}

	public void setIspublic(String ispublic) {
		this.ispublic = ispublic;
	}

	public String getRealdisplay() {
		return realdisplay;
	}

	public void setRealdisplay(String realdisplay) {
		this.realdisplay = realdisplay;
	}

	public String getSystemrootid() {
		return systemrootid;
	}

	public void setSystemrootid(String systemrootid) {
		this.systemrootid = systemrootid;
	}

	public String getTreesize() {
		return treesize;
	}

	public void setTreesize(String treesize) {
		this.treesize = treesize;
	}
}
