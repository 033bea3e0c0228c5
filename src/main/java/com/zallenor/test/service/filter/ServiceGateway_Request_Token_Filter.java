/*
 * Proxy filter for the service gateway's token request. On a request whose URI starts with the
 * RequestToken API URI, it parses the body into that API's request field set and keeps the userid.
 * On the matching response, it lets the callback fill the Token, binds the Token's values into the
 * parsed response fields and serialises them back into a new stream. Other URIs pass through
 * wrapped but unchanged. The request step has to run before the response step, because the
 * callback reads the userid captured there.
 */
package com.zallenor.test.service.filter;

import com.zallenor.qed.bean.Token;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.service.AProxyServiceFilter;
import com.zallenor.qed.service.INewFilterInstanceCallback;
import com.zallenor.qed.service.util.FieldSetUtillity;
import com.zallenor.test.constant.TestConstantCollection;

import java.io.BufferedInputStream;
import java.io.InputStream;

public class ServiceGateway_Request_Token_Filter extends AProxyServiceFilter
		implements TestConstantCollection {

	/**
	 * Looked up once for each filter instance; its URI prefix decides which traffic is rewritten.
	 */
	private Api requestToken_api;
	private String userid;
	/**
	 * A fresh Token for each filter instance; the callback sets its relay value before its fields
	 * are bound into the response.
	 */
	private Token token;
	private INewFilterInstanceCallback<ServiceGateway_Request_Token_Filter> callback;
	public ServiceGateway_Request_Token_Filter(){
		token=new Token();
		requestToken_api = SystemEnviroment.getApi("servicegateway.RequestToken");
	}
	
	@Override
	public BufferedInputStream getRequestBufferedInputStream(InputStream is)
			throws Exception {
		BufferedInputStream result=null;
		if(getUri().startsWith(requestToken_api.getUri())){//針對 requesttoken 做出更改
			FieldSet fieldSet=SystemEnviroment.getApi("servicegateway.RequestToken").getRequest();
			FieldSetUtillity.loadFieldSet(fieldSet, is, true);
			// Stays null when the request carries no userid, and that makes the callback alternate
			// relays instead of choosing by user.
			userid=fieldSet.getStringat("userid");
			result=new BufferedInputStream(FieldSetUtillity.fieldSetToInputStream(fieldSet, true));
		}else{
			result=new BufferedInputStream(is);
		}
		return result;
	}

	@Override
	public BufferedInputStream getReponseBufferedInputStream(InputStream is)
			throws Exception {
		BufferedInputStream result=null;
		if(getUri().startsWith(requestToken_api.getUri())){//針對 requesttoken 做出更改
			// The callback must run before binding, or the token lacks its relay value when it is
			// copied into the response.
			if(getCallback()!=null){//call callback 的 initial
				getCallback().initial(this);
			}
			FieldSet fieldSet=SystemEnviroment.getApi("servicegateway.RequestToken").getReponse();
			FieldSetUtillity.loadFieldSet(fieldSet, is, true);
			//把 token 放到 fieldSet 內
			fieldSet.bindFromObject(token);
			fieldSet.refrenceToEnvironment();
			result=new BufferedInputStream(FieldSetUtillity.fieldSetToInputStream(fieldSet, true));
		}else{
			result=new BufferedInputStream(is);
		}
		return result;
	}

	@Override
	public boolean match() {
		// match checks for a null URI first, while the two stream methods expect a URI to be
		// present.
		if(getUri()!=null && getUri().startsWith(requestToken_api.getUri())){
			return true;
		}
		return false;
	}

	public Token getToken() {
		return token;
	}

	public void setToken(Token token) {
		this.token = token;
	}

	public String getUserid() {
		return userid;
	}

	public INewFilterInstanceCallback<ServiceGateway_Request_Token_Filter> getCallback() {
		return callback;
	}

	public void setCallback(
			INewFilterInstanceCallback callback) {
		this.callback = callback;
	}

	
	
}
