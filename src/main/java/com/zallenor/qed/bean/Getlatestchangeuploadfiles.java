/*
 * Wraps a list of LastChangeEntry items with an int status. The list reference is stored and
 * returned as is, so a change made through either side shows in both.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;
import java.util.List;

public class Getlatestchangeuploadfiles implements IBean {

	private static final long serialVersionUID = 1L;

	private List<LastChangeEntry> entries;
	private int status;

	public List<LastChangeEntry> getEntries() {
		return entries;
	}

	public void setEntries(List<LastChangeEntry> entries) {
		this.entries = entries;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
