/*
 * Pairs a list of Getenterpriseusage_User beans, each with account, userid and diskusage, with an
 * int status.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;
import java.util.List;

public class Getenterpriseusage implements IBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Null until setList, since no add method here creates it lazily.
	 */
	private List<Getenterpriseusage_User> list;
	private int status;

	public List<Getenterpriseusage_User> getList() {
		return list;
	}

	public void setList(List<Getenterpriseusage_User> list) {
		this.list = list;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
