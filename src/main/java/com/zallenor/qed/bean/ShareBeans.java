/*
 * Carries two lists of String ids and an int status, each through a plain getter and setter.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;
import java.util.List;

public class ShareBeans implements IBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Both lists are null until set and are stored as given, so a caller's later edits to its list
	 * show here.
	 */
	private List<String> fileids;
	private List<String> folderids;
	private int status;

	public List<String> getFileids() {
		return fileids;
	}

	public void setFileids(List<String> fileids) {
		this.fileids = fileids;
	}

	public List<String> getFolderids() {
		return folderids;
	}

	public void setFolderids(List<String> folderids) {
		this.folderids = folderids;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
