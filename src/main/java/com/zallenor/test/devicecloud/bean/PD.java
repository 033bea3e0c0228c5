/*
 * Holds a single list of PD_Record entries, null until setPd_records stores the list it is given.
 */
package com.zallenor.test.devicecloud.bean;

import com.zallenor.qed.core.IBean;
import java.util.List;

public class PD implements IBean {

	private static final long serialVersionUID = 1L;

	private List<PD_Record> pd_records;

	public List<PD_Record> getPd_records() {
		return pd_records;
	}

	public void setPd_records(List<PD_Record> pd_records) {
		this.pd_records = pd_records;
	}
}
