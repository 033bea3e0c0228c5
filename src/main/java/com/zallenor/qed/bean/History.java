/*
 * Holds an id, a lastactivatedtime and a sourcetype, all as strings with plain accessors. The time
 * is text, so ordering or comparing histories by it needs the caller to parse it.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class History implements IBean {

	private static final long serialVersionUID = 1L;

	private String id;
	private String lastactivatedtime;
	private String sourcetype;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLastactivatedtime() {
		return lastactivatedtime;
	}

	public void setLastactivatedtime(String lastactivatedtime) {
		this.lastactivatedtime = lastactivatedtime;
	}

	public String getSourcetype() {
		return sourcetype;
	}

	public void setSourcetype(String sourcetype) {
		this.sourcetype = sourcetype;
	}
}
