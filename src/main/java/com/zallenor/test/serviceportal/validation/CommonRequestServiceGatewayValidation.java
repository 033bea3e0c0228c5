/*
 * Checks that the "servicegateway" value in the response environment equals, ignoring case, the
 * gateway given at construction. When StringUtil.isNullString judges the expected gateway null,
 * the check passes at once.
 */
package com.zallenor.test.serviceportal.validation;

import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.IValidationProcess;
import com.zallenor.qed.util.StringUtil;

public class CommonRequestServiceGatewayValidation implements IValidationProcess {
	private String msg;
	private String serviceGateway;
	public CommonRequestServiceGatewayValidation(String serviceGateway) {
		this.serviceGateway=serviceGateway;
	}
	
	public String getMessage() {
		return this.msg;
	}

	public String getServiceGateway() {
		return serviceGateway;
	}
	
	public int validation(FieldSet request, FieldSet response) {
		
		if(StringUtil.isNullString(getServiceGateway())){
			return 0;
		}
		String serviceGateWay= response.getEnviroment().getStringat("servicegateway");
		// For example, an expected "GW1" and an environment "gw1" pass. A mismatch stores a
		// message for getMessage and returns -1, and a later passing call does not clear that
		// message.
		if(!serviceGateWay.equalsIgnoreCase(getServiceGateway())){
			this.msg="wrong servicegateway";
			return -1;
		}
		
		return 0;
	}
	
	@Override
	public String toString() {
		StringBuilder sb=new StringBuilder("RequestServiceGatewayValidation[");
		sb.append(getServiceGateway()).append("]");
		return sb.toString();
	}

}
