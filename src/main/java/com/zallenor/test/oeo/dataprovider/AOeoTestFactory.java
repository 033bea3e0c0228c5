/*
 * Extends the file-relay test factory with two plain string properties, oeourl and siteid, which
 * CommonOeoProvider fills for each test user before the instance is handed to the test runner.
 */
package com.zallenor.test.oeo.dataprovider;

import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;

public class AOeoTestFactory extends AFileRelayTestFactory {
	private static final long serialVersionUID = -6038328727371039892L;
	private String oeourl;
	private String siteid;

	public AOeoTestFactory() {
		super();
	}

	public String getOeourl() {
		return oeourl;
	}

	public void setOeourl(String oeourl) {
		this.oeourl = oeourl;
	}

	public String getSiteid() {
		return siteid;
	}

	public void setSiteid(String siteid) {
		this.siteid = siteid;
	}

}
