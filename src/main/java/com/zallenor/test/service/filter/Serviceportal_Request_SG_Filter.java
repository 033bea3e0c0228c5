/*
 * Proxy filter for the service portal. Requests pass through untouched. A response whose URI
 * starts with the RequestServiceGatewayMember API URI is parsed into that API's response field
 * set, its servicegateway entry is reduced to the single value sgip, and the fields are serialised
 * back into a new stream. Other responses are only wrapped.
 */
package com.zallenor.test.service.filter;

import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.service.AProxyServiceFilter;
import com.zallenor.qed.service.util.FieldSetUtillity;
import com.zallenor.test.constant.TestConstantCollection;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class Serviceportal_Request_SG_Filter extends AProxyServiceFilter
		implements TestConstantCollection {

	/**
	 * Set through the callback; if it is not set before a matching response arrives, null is
	 * passed as the kept gateway value.
	 */
	private String sgip;
	private Api requestservicegateway_api;
	
	public Serviceportal_Request_SG_Filter(){
		requestservicegateway_api = SystemEnviroment.getApi("serviceportal.RequestServiceGatewayMember");
	}
	
	@Override
	public BufferedInputStream getRequestBufferedInputStream(InputStream is)
			throws Exception {
		return new BufferedInputStream(is);
	}

	@Override
	public BufferedInputStream getReponseBufferedInputStream(InputStream is)
			throws Exception {
		BufferedInputStream servicegatwayip_is=null;
		// getUri() is used without a null check here; match is the method that tests for null.
		if(getUri().startsWith(requestservicegateway_api.getUri())){
			//針對requestSG 做修改 sg ip
			FieldSet fieldSet=SystemEnviroment.getApi("serviceportal.RequestServiceGatewayMember").getReponse();
			FieldSetUtillity.loadFieldSet(fieldSet, is, true);
			fieldSet.keepOneValueat("servicegateway", sgip);
			servicegatwayip_is=new BufferedInputStream(FieldSetUtillity.fieldSetToInputStream(fieldSet, true));//改完後的情態
		}else{
			servicegatwayip_is=new BufferedInputStream(is);//原先的情況
		}
		return servicegatwayip_is;
	}

	public String getSgip() {
		return sgip;
	}

	public void setSgip(String sgip) {
		this.sgip = sgip;
	}

	@Override
	public boolean match() {
		if(getUri()!=null && getUri().startsWith(requestservicegateway_api.getUri())){
			return true;
		}
		return false;
	}

}
