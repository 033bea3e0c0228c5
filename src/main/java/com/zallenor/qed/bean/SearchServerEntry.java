/*
 * A mutable holder for one search entry; SearchServerResult keeps a list of them. It has eighteen
 * String fields, one Attribute and one long size. Each field is read and written by a plain getter
 * and setter that neither validates nor converts. Flags and times stay as text, so any parsing or
 * comparison is left to the caller.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class SearchServerEntry implements IBean {

	/**
	 * Java serialization checks this constant, so changing it makes instances serialized under the
	 * old value fail to load.
	 */
	private static final long serialVersionUID = 1L;

	private String ancestorid;
	private String ancestorname;
	/**
	 * Held by reference: setAttribute stores the given object, so later changes to that object
	 * show through getAttribute.
	 */
	private Attribute attribute;
	private String id;
	/**
	 * These is-prefixed flags are String rather than boolean, so a caller must compare the text
	 * and also handle null, which each String field holds until its setter runs.
	 */
	private String isbackup;
	private String isinfected;
	private String isorigdeleted;
	private String ispublic;
	private String kind;
	private String lastchangetime;
	private String marks;
	private String parent;
	private String rawentryname;
	/**
	 * A String, so ordering entries by score as text puts "10" before "9"; ranking needs a numeric
	 * parse first.
	 */
	private String score;
	/**
	 * The only primitive field: it starts at 0, so an entry whose size was never set cannot be
	 * told apart from one whose size is 0.
	 */
	private long size;
	private String time;
	private String isgroupaware;
	private String isprivacyrisk;
	private String rootfolderid;
	private String userid;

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

	public Attribute getAttribute() {
		return attribute;
	}

	public void setAttribute(Attribute attribute) {
		this.attribute = attribute;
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

	public String getIspublic() {
		return ispublic;
	}

	public void setIspublic(String ispublic) {
		this.ispublic = ispublic;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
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

	public String getRawentryname() {
		return rawentryname;
	}

	public void setRawentryname(String rawentryname) {
		this.rawentryname = rawentryname;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getIsgroupaware() {
		return isgroupaware;
	}

	public void setIsgroupaware(String isgroupaware) {
		this.isgroupaware = isgroupaware;
	}

	public String getIsprivacyrisk() {
		return isprivacyrisk;
	}

	public void setIsprivacyrisk(String isprivacyrisk) {
		this.isprivacyrisk = isprivacyrisk;
	}

	public String getRootfolderid() {
		return rootfolderid;
	}

	public void setRootfolderid(String rootfolderid) {
		this.rootfolderid = rootfolderid;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
}
