/*
 * Holds a start and an end time as raw strings, with no parsing and no check that starttime comes
 * before endtime.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class Filter implements IBean {

	private static final long serialVersionUID = 1L;

	private String endtime;
	private String starttime;

	public String getEndtime() {
		return endtime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public String getStarttime() {
		return starttime;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}
}
