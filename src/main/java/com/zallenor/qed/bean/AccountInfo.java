/*
 * A bean pairing a long account number with a list of Backuppc beans; the list is stored and
 * returned as the same reference.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;
import java.util.List;

public class AccountInfo implements IBean {

	private static final long serialVersionUID = 1L;

	private long account;
	private List<Backuppc> backuppcs;

	public long getAccount() {
		return account;
	}

	/**
	 * The account number is 0 until it is set, and the list is null until set.
	 */
	public void setAccount(long account) {
		this.account = account;
	}

	public List<Backuppc> getBackuppcs() {
		return backuppcs;
	}

	public void setBackuppcs(List<Backuppc> backuppcs) {
		this.backuppcs = backuppcs;
	}
}
