/*
 * Holds a contributor string, a long size and an int version, each stored exactly as its setter
 * receives it.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class Filehistory implements IBean {

	private static final long serialVersionUID = 1L;

	private String contributor;
	private long size;
	/**
	 * An int version, unlike the String version kept by FileBase and FileDiffTrunkTable.
	 */
	private int version;

	public String getContributor() {
		return contributor;
	}

	public void setContributor(String contributor) {
		this.contributor = contributor;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
