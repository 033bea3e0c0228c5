/*
 * Carries one int, processed, which is 0 until setProcessed is called.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class ReferralQueue implements IBean {

	private static final long serialVersionUID = 1L;

	private int processed;

	public int getProcessed() {
		return processed;
	}

	public void setProcessed(int processed) {
		this.processed = processed;
	}
}
