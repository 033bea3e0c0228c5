/*
 * A base bean of string properties plus an int status, with no logic. FileBase extends it and
 * FolderBase extends FileBase, so both inherit these accessors.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class Entity implements IBean {

	private static final long serialVersionUID = 1L;

	private String id;
	/**
	 * Kept as a String rather than a boolean, so any text is stored as given and nothing is
	 * parsed.
	 */
	private String isgroupaware;
	private String owner;
	private String parent;
	private String realdisplay;
	/**
	 * Primitive, so 0 until set.
	 */
	private int status;
	private String type;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIsgroupaware() {
		return isgroupaware;
	}

	public void setIsgroupaware(String isgroupaware) {
		this.isgroupaware = isgroupaware;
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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
