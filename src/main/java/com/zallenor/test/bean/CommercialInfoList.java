/*
 * Holds a list of CommercialUserdata entries together with an int status; the list stays null and
 * status reads 0 until their setters are called.
 */
package com.zallenor.test.bean;

import com.zallenor.qed.core.IBean;
import java.util.List;

public class CommercialInfoList implements IBean {

	private static final long serialVersionUID = 1L;

	private List<CommercialUserdata> list;
	private int status;

	public List<CommercialUserdata> getList() {
		return list;
	}

	public void setList(List<CommercialUserdata> list) {
		this.list = list;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
