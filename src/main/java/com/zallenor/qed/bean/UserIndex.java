/*
 * A mutable record of four String fields, with a plain getter and setter for each; all start null.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class UserIndex implements IBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Even the update and enqueue markers are text, so any numeric meaning in them must be parsed
	 * by the caller, with null allowed for.
	 */
	private String fileupdated;
	private String folderupdated;
	private String account;
	private String enqueued;

	public String getFileupdated() {
		return fileupdated;
	}

	public void setFileupdated(String fileupdated) {
		this.fileupdated = fileupdated;
	}

	public String getFolderupdated() {
		return folderupdated;
	}

	public void setFolderupdated(String folderupdated) {
		this.folderupdated = folderupdated;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getEnqueued() {
		return enqueued;
	}

	public void setEnqueued(String enqueued) {
		this.enqueued = enqueued;
	}
}
