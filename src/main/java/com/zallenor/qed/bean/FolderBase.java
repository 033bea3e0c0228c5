/*
 * Extends FileBase, and through it Entity, adding display, rawfoldername, account and three
 * tree-size fields.
 */
package com.zallenor.qed.bean;

public class FolderBase extends FileBase {

	private static final long serialVersionUID = 1L;

	private String display;
	private String rawfoldername;
	/**
	 * treeSize (long) and treesize (String) differ only in case; they are separate fields behind
	 * getTreeSize and getTreesize, and setting one leaves the other unchanged.
	 */
	private long treeSize;
	private String treesize;
	private String account;
	/**
	 * Also a String, and not derived from either tree-size field.
	 */
	private String realtreeSize;

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getRawfoldername() {
		return rawfoldername;
	}

	public void setRawfoldername(String rawfoldername) {
		this.rawfoldername = rawfoldername;
	}

	public long getTreeSize() {
		return treeSize;
	}

	public void setTreeSize(long treeSize) {
		this.treeSize = treeSize;
	}

	public String getTreesize() {
		return treesize;
	}

	public void setTreesize(String treesize) {
		this.treesize = treesize;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getRealtreeSize() {
		return realtreeSize;
	}

	public void setRealtreeSize(String realtreeSize) {
		this.realtreeSize = realtreeSize;
	}
}
