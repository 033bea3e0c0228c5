/*
 * Pairs a long total with two String display values; the three are set separately and never
 * derived from one another here.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class Statistics implements IBean {

	private static final long serialVersionUID = 1L;

	private String display;
	private String realdisplay;
	private long total;

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getRealdisplay() {
		return realdisplay;
	}

	public void setRealdisplay(String realdisplay) {
		this.realdisplay = realdisplay;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}
}
