/*
 * Stores a long id with a feature list and package attributes, both kept as raw strings that this
 * class never parses, each behind a plain getter and setter.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class PackageData implements IBean {

	private static final long serialVersionUID = 1L;

	private String featurelist;
	private long id;
	private String packageattrs;

	public String getFeaturelist() {
		return featurelist;
	}

	public void setFeaturelist(String featurelist) {
		this.featurelist = featurelist;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPackageattrs() {
		return packageattrs;
	}

	public void setPackageattrs(String packageattrs) {
		this.packageattrs = packageattrs;
	}
}
