/*
 * Describes one changed file: its id, parent, display text, finfo, created time, a string
 * isdeleted flag, a long size and two fields with the x_ prefix. It has the same fields as
 * ListChangesFolder, except that it has size and lacks realdisplay.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class ListChangesFile implements IBean {

	private static final long serialVersionUID = 1L;

	private String createdtime;
	private String display;
	private String finfo;
	private String id;
	/**
	 * A string rather than a boolean. It is null until set, so readers must choose how to treat a
	 * missing value.
	 */
	private String isdeleted;
	private String parent;
	/**
	 * A long that reads 0 when never set, so an empty file and an unset size look the same.
	 */
	private long size;
	private String x_machinename;
	private String x_timeforsynccheck;

	public String getCreatedtime() {
		return createdtime;
	}

	public void setCreatedtime(String createdtime) {
		this.createdtime = createdtime;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getFinfo() {
		return finfo;
	}

	public void setFinfo(String finfo) {
		this.finfo = finfo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsdeleted() {
		return isdeleted;
	}

	public void setIsdeleted(String isdeleted) {
		this.isdeleted = isdeleted;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getX_machinename() {
		return x_machinename;
	}

	public void setX_machinename(String x_machinename) {
		this.x_machinename = x_machinename;
	}

	public String getX_timeforsynccheck() {
		return x_timeforsynccheck;
	}

	public void setX_timeforsynccheck(String x_timeforsynccheck) {
		this.x_timeforsynccheck = x_timeforsynccheck;
	}
}
