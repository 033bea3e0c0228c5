/*
 * Holds one batch of Sharedentry items, a lastentrybound string and an int status, all set and
 * read through plain accessors.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;
import java.util.List;

public class Getsharedentries implements IBean {

	private static final long serialVersionUID = 1L;

	private List<Sharedentry> entries;
	/**
	 * Kept as a string next to the list. Nothing here derives it from the entries, so it holds
	 * only what its setter was given.
	 */
	private String lastentrybound;
	private int status;

	public List<Sharedentry> getEntries() {
		return entries;
	}

	public void setEntries(List<Sharedentry> entries) {
		this.entries = entries;
	}

	public String getLastentrybound() {
		return lastentrybound;
	}

	public void setLastentrybound(String lastentrybound) {
		this.lastentrybound = lastentrybound;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
