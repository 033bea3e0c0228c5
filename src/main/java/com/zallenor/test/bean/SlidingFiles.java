/*
 * Holds createdtime, id and rawfilename as Strings, built either empty or from an id and a raw
 * file name.
 */
package com.zallenor.test.bean;

import com.zallenor.qed.core.IBean;

public class SlidingFiles implements IBean {

	private static final long serialVersionUID = 1L;

	private String createdtime;
	private String id;
	private String rawfilename;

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

	public String getRawfilename() {
		return rawfilename;
	}

	public void setRawfilename(String rawfilename) {
		this.rawfilename = rawfilename;
	}

	public SlidingFiles() {
	}

	/**
	 * Leaves createdtime null, since only id and rawfilename are given.
	 */
	public SlidingFiles(String id, String rawfilename) {
		this.id = id;
		this.rawfilename = rawfilename;
	}

	/** The id and raw file name, which the expected entries are built from. */
	@Override
	public String toString() {
		// Leaves out createdtime: for id "7" and rawfilename "a.txt" this gives "id:7,
		// rawfilename:a.txt", and unset fields print as null.
		return "id:" + id + ", rawfilename:" + rawfilename;
	}
}
