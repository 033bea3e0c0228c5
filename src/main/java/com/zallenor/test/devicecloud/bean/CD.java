/*
 * Holds two lists, cd_records of CD_Record entries and nn of Strings; both start null, and the
 * setters keep the lists they are given.
 */
package com.zallenor.test.devicecloud.bean;

import com.zallenor.qed.core.IBean;
import java.util.List;

public class CD implements IBean {

	private static final long serialVersionUID = 1L;

	private List<CD_Record> cd_records;
	private List<String> nn;

	public List<CD_Record> getCd_records() {
		return cd_records;
	}

	public void setCd_records(List<CD_Record> cd_records) {
		this.cd_records = cd_records;
	}

	public List<String> getNn() {
		return nn;
	}

	public void setNn(List<String> nn) {
		this.nn = nn;
	}
}
