/*
 * Holds an int status, a log message string and a FolderEntry, from which sub folders hang through
 * FolderEntry's own list.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class FolderTree implements IBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Primitive, 0 until set.
	 */
	private int status;
	private FolderEntry folderEntry;
	private String logmessage;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public FolderEntry getFolderEntry() {
		return folderEntry;
	}

	public void setFolderEntry(FolderEntry folderEntry) {
		this.folderEntry = folderEntry;
	}

	public String getLogmessage() {
		return logmessage;
	}

	public void setLogmessage(String logmessage) {
		this.logmessage = logmessage;
	}
}
