/*
 * Holds a list of PackageData items and an int status. Both setters store what they are given, and
 * a null list stays null because there is no empty default.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;
import java.util.List;

public class Getpackageinfo implements IBean {

	private static final long serialVersionUID = 1L;

	private List<PackageData> list;
	private int status;

	public List<PackageData> getList() {
		return list;
	}

	public void setList(List<PackageData> list) {
		this.list = list;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
