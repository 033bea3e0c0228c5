/*
 * Collects the outcome of one HTTP exchange: the status code, the request and return URLs, the
 * response as both a string and a byte array, and two string maps for cookies and attributes. All
 * fields are independent, so setting response does not fill responseBody, nor the reverse.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;
import java.util.HashMap;

public class HttpReturnBean implements IBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Both maps are declared as HashMap rather than Map, so callers must pass that concrete type.
	 * They are kept by reference.
	 */
	private HashMap<String,String> cookiesmap;
	/**
	 * Reads 0 until set, which is not a real HTTP status, so an unset code can be told apart from
	 * a received one.
	 */
	private int httpStatuscode;
	private String requesturl;
	private String response;
	private byte[] responseBody;
	private String returnurl;
	private HashMap<String,String> returnattribute;

	public HashMap<String,String> getCookiesmap() {
		return cookiesmap;
	}

	public void setCookiesmap(HashMap<String,String> cookiesmap) {
		this.cookiesmap = cookiesmap;
	}

	public int getHttpStatuscode() {
		return httpStatuscode;
	}

	public void setHttpStatuscode(int httpStatuscode) {
		this.httpStatuscode = httpStatuscode;
	}

	public String getRequesturl() {
		return requesturl;
	}

	public void setRequesturl(String requesturl) {
		this.requesturl = requesturl;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}

	public byte[] getResponseBody() {
		return responseBody;
	}

	public void setResponseBody(byte[] responseBody) {
		this.responseBody = responseBody;
	}

	public String getReturnurl() {
		return returnurl;
	}

	public void setReturnurl(String returnurl) {
		this.returnurl = returnurl;
	}

	public HashMap<String,String> getReturnattribute() {
		return returnattribute;
	}

	public void setReturnattribute(HashMap<String,String> returnattribute) {
		this.returnattribute = returnattribute;
	}
}
