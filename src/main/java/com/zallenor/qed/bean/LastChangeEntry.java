/*
 * Describes one changed item: its id, parent, raw file name, size, created and last-change times,
 * an Attribute object, marks, and five flags whose names start with "is". Those flags are strings,
 * not booleans, so their allowed values are not fixed here. Getlatestchangeuploadfiles carries a
 * list of these.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class LastChangeEntry implements IBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Held by reference, so changes made through the object returned by getAttribute show in this
	 * entry.
	 */
	private Attribute attribute;
	private String createdtime;
	private String id;
	private String isbackup;
	private String isinfected;
	private String isorigdeleted;
	private String isprivacyrisk;
	private String ispublic;
	/**
	 * Both times are strings, so sorting by them compares text unless the caller parses them.
	 */
	private String lastchangetime;
	private String marks;
	private String parent;
	private String rawfilename;
	/**
	 * A long, so values above the int maximum of 2,147,483,647 fit. It reads 0 when never set.
	 */
	private long size;

	public Attribute getAttribute() {
		return attribute;
	}

	public void setAttribute(Attribute attribute) {
		this.attribute = attribute;
	}

	public String getCreatedtime() {
		return createdtime;
	}

	public void setCreatedtime(String createdtime) {
		this.createdtime = createdtime;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsbackup() {
		return isbackup;
	}

	public void setIsbackup(String isbackup) {
		this.isbackup = isbackup;
	}

	public String getIsinfected() {
		return isinfected;
	}

	public void setIsinfected(String isinfected) {
		this.isinfected = isinfected;
	}

	public String getIsorigdeleted() {
		return isorigdeleted;
	}

	public void setIsorigdeleted(String isorigdeleted) {
		this.isorigdeleted = isorigdeleted;
	}

	public String getIsprivacyrisk() {
		return isprivacyrisk;
	}

	public void setIsprivacyrisk(String isprivacyrisk) {
		this.isprivacyrisk = isprivacyrisk;
	}

	public String getIspublic() {
		return ispublic;
	}

	public void setIspublic(String ispublic) {
		this.ispublic = ispublic;
	}

	public String getLastchangetime() {
		return lastchangetime;
	}

	public void setLastchangetime(String lastchangetime) {
		this.lastchangetime = lastchangetime;
	}

	public String getMarks() {
		return marks;
	}

	public void setMarks(String marks) {
		this.marks = marks;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getRawfilename() {
		return rawfilename;
	}

	public void setRawfilename(String rawfilename) {
		this.rawfilename = rawfilename;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}
}
