/*
 * Pairs a model name with a free-text remark, and ModelList holds a list of these. Both strings
 * are null until set.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class Model implements IBean {

	private static final long serialVersionUID = 1L;

	private String name;
	private String remark;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
