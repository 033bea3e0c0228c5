/*
 * Supplies a configured service gateway address to the portal filter it is given, by copying sgip
 * into that filter.
 */
package com.zallenor.test.service.filter;

import com.zallenor.qed.service.INewFilterInstanceCallback;

public class Serviceportal_Request_SG_CallBack implements INewFilterInstanceCallback<Serviceportal_Request_SG_Filter>{

	private String sgip;

	@Override
	public void initial(Serviceportal_Request_SG_Filter filter) {
		//把servicegateway的ip重置成 sgip
		filter.setSgip(sgip);
	}

	public void setSgip(String sgip) {
		this.sgip = sgip;
	}

}
