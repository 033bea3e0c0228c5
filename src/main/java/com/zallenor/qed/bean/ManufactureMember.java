/*
 * Carries only an int status, which reads 0 until setStatus is called.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class ManufactureMember implements IBean {

	private static final long serialVersionUID = 1L;

	private int status;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
