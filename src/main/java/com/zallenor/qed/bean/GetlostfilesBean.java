/*
 * Pairs an id string with a rootfolder string, and GetlostfilesBeans holds a list of these as its
 * fileids. Both fields stay null until set.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class GetlostfilesBean implements IBean {

	private static final long serialVersionUID = 1L;

	private String id;
	private String rootfolder;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRootfolder() {
		return rootfolder;
	}

	public void setRootfolder(String rootfolder) {
		this.rootfolder = rootfolder;
	}
}
