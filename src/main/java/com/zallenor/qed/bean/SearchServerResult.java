/*
 * Collects SearchServerEntry objects together with an int status and an int total for one search
 * reply.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;
import java.util.ArrayList;
import java.util.List;

public class SearchServerResult implements IBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list so getEntries and addEntry work at once; setEntries(null) undoes
	 * that.
	 */
	private List<SearchServerEntry> entries = new ArrayList<SearchServerEntry>();
	private int status;
	/**
	 * Set on its own and not kept equal to entries.size().
	 */
	private int total;

	public List<SearchServerEntry> getEntries() {
		return entries;
	}

	public void setEntries(List<SearchServerEntry> entries) {
		this.entries = entries;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void addEntry(SearchServerEntry entry) {
		// The list is rebuilt only after setEntries(null); otherwise the entry is appended to the
		// same list getEntries returns, and duplicates and null are accepted.
		if (entries == null) {
			entries = new ArrayList<SearchServerEntry>();
		}
		entries.add(entry);
	}
}
