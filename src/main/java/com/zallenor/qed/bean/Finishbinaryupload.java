/*
 * Holds a fileid, a realdisplay string and an int status with plain accessors; no field is derived
 * from another, and status reads 0 until it is set.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class Finishbinaryupload implements IBean {

	private static final long serialVersionUID = 1L;

	private String fileid;
	private int status;
	private String realdisplay;

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getRealdisplay() {
		return realdisplay;
	}

	public void setRealdisplay(String realdisplay) {
		this.realdisplay = realdisplay;
	}
}
