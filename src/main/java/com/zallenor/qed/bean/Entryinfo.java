/*
 * Describes one entry through names, owner and parent, times kept as strings, long sizes, an
 * Attribute and a set of flags. Some flags are ints (isbackup, isfolder, ishidden, isinfected)
 * while others are strings (isgroupaware, isorigdeleted, isprivacyrisk, ispublic), and none is
 * converted into the other. Every accessor stores or returns its field directly, so the class
 * enforces no rule between fields.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class Entryinfo implements IBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setAttribute; the setter keeps the given object, not a copy, so changes made
	 * through either reference are shared.
	 */
	private Attribute attribute;
	private String contributor;
	/**
	 * Times are held as raw strings with no date parsing or ordering check, so expiredtime may
	 * hold anything, including a value earlier than createdtime.
	 */
	private String createdtime;
	private String display;
	private String expiredtime;
	/**
	 * A long, so values past 2147483647 fit; treesize below is likewise a long and is never
	 * derived from filesize.
	 */
	private long filesize;
	private String headversion;
	/**
	 * These int flags default to 0 when never set, so an unset flag reads the same as an explicit
	 * 0.
	 */
	private int isbackup;
	private int isfolder;
	/**
	 * This and the other string is-fields below hold whatever text is set and are null, not 0,
	 * when unset.
	 */
	private String isgroupaware;
	private int ishidden;
	private int isinfected;
	private String isorigdeleted;
	private String isprivacyrisk;
	private String ispublic;
	private String mimetype;
	private String owner;
	private String parent;
	private String realdisplay;
	/**
	 * Also a primitive int, 0 until set.
	 */
	private int status;
	private long treesize;
	/**
	 * Lowercase rootfolderid here, while FileBase names its field rootFolderId, so the accessors
	 * differ between the two classes: getRootfolderid versus getRootFolderId.
	 */
	private String rootfolderid;

	public Attribute getAttribute() {
		return attribute;
	}

	public void setAttribute(Attribute attribute) {
		this.attribute = attribute;
	}

	public String getContributor() {
		return contributor;
	}

	public void setContributor(String contributor) {
		this.contributor = contributor;
	}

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

	public String getExpiredtime() {
		return expiredtime;
	}

	public void setExpiredtime(String expiredtime) {
		this.expiredtime = expiredtime;
	}

	public long getFilesize() {
		return filesize;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}

	public String getHeadversion() {
		return headversion;
	}

	public void setHeadversion(String headversion) {
		this.headversion = headversion;
	}

	public int getIsbackup() {
		return isbackup;
	}

	public void setIsbackup(int isbackup) {
		this.isbackup = isbackup;
	}

	public int getIsfolder() {
		return isfolder;
	}

	public void setIsfolder(int isfolder) {
		this.isfolder = isfolder;
	}

	public String getIsgroupaware() {
		return isgroupaware;
	}

	public void setIsgroupaware(String isgroupaware) {
		this.isgroupaware = isgroupaware;
	}

	public int getIshidden() {
		return ishidden;
	}

	public void setIshidden(int ishidden) {
		this.ishidden = ishidden;
	}

	public int getIsinfected() {
		return isinfected;
	}

	public void setIsinfected(int isinfected) {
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

	public String getMimetype() {
		return mimetype;
	}

	public void setMimetype(String mimetype) {
		this.mimetype = mimetype;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getRealdisplay() {
		return realdisplay;
	}

	public void setRealdisplay(String realdisplay) {
		this.realdisplay = realdisplay;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public long getTreesize() {
		return treesize;
	}

	public void setTreesize(long treesize) {
		this.treesize = treesize;
	}

	public String getRootfolderid() {
		return rootfolderid;
	}

	public void setRootfolderid(String rootfolderid) {
		this.rootfolderid = rootfolderid;
	}
}
