/*
 * Carries a file id, a model name and an int status as one value object; each field has a plain
 * getter and setter with no checks, so unset fields stay null or 0.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class Multilink implements IBean {

	private static final long serialVersionUID = 1L;

	private String fileid;
	private String modelname;
	private int status;

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public String getModelname() {
		return modelname;
	}

	public void setModelname(String modelname) {
		this.modelname = modelname;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
