/*
 * Wraps a single product name string behind a plain getter and setter.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class ProductInfo implements IBean {

	private static final long serialVersionUID = 1L;

	private String productname;

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}
}
