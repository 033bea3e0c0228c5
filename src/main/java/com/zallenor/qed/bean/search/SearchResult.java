package com.zallenor.qed.bean.search;

import com.zallenor.qed.core.IBean;
import java.util.ArrayList;
import java.util.List;

public class SearchResult implements IBean {

	private static final long serialVersionUID = 1L;

	private List<SearchEntry> entries;
	private String lastIndexUpdateTime;
	private int status;
	private int total;

	public List<SearchEntry> getEntries() {
		return entries;
	}

	public void setEntries(List<SearchEntry> entries) {
		this.entries = entries;
	}

	public String getLastIndexUpdateTime() {
		return lastIndexUpdateTime;
	}

	public void setLastIndexUpdateTime(String lastIndexUpdateTime) {
		this.lastIndexUpdateTime = lastIndexUpdateTime;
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

	public void addEntry(SearchEntry entry) {
		if (entries == null) {
			entries = new ArrayList<SearchEntry>();
		}
		entries.add(entry);
	}
}
