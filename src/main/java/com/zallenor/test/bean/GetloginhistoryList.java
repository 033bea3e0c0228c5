/*
 * Wraps a list of GetloginhistoryBean entries and an int status; setList keeps the given list
 * itself, and status reads 0 until it is set.
 */
package com.zallenor.test.bean;

import com.zallenor.qed.core.IBean;
import java.util.List;

public class GetloginhistoryList implements IBean {

	private static final long serialVersionUID = 1L;

	private List<GetloginhistoryBean> list;
	private int status;

	public List<GetloginhistoryBean> getList() {
		return list;
	}

	public void setList(List<GetloginhistoryBean> list) {
		this.list = list;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
