/*
 * Holds file and folder counts as int, a total size as long and an int status, each with a plain
 * getter and setter.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class Sumfoldersize implements IBean {

	private static final long serialVersionUID = 1L;

	/**
	 * All four fields start at 0, so a result that was never filled looks the same as one with
	 * zero counts and zero size.
	 */
	private int filecount;
	private int foldercount;
	private long size;
	private int status;

	public int getFilecount() {
		return filecount;
	}

	public void setFilecount(int filecount) {
		this.filecount = filecount;
	}

	public int getFoldercount() {
		return foldercount;
	}

	public void setFoldercount(int foldercount) {
		this.foldercount = foldercount;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
