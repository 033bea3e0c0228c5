/*
 * Holds a path, a raw response body, a string-to-string attribute map, a return ticket and URL, a
 * base64 user id string, an access ticket and an int HTTP status code, each with a plain getter
 * and setter.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;
import java.util.HashMap;

public class SSOTicket implements IBean {

	private static final long serialVersionUID = 1L;

	private String path;
	/**
	 * The byte array is stored and returned by reference, so writing into the array a caller got
	 * from getResponseBody changes this ticket's body too.
	 */
	private byte[] responseBody;
	/**
	 * The map is declared as HashMap rather than Map, so setReturnattribute accepts only a HashMap
	 * or a subclass, stored without copying.
	 */
	private HashMap<String,String> returnattribute;
	private String returnticket;
	private String returnurl;
	private String userid_base64;
	private String x_ecm_accessticket;
	/**
	 * Stays 0 until setHttpStatuscode is called.
	 */
	private int httpStatuscode;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public byte[] getResponseBody() {
		return responseBody;
	}

	public void setResponseBody(byte[] responseBody) {
		this.responseBody = responseBody;
	}

	public HashMap<String,String> getReturnattribute() {
		return returnattribute;
	}

	public void setReturnattribute(HashMap<String,String> returnattribute) {
		this.returnattribute = returnattribute;
	}

	public String getReturnticket() {
		return returnticket;
	}

	public void setReturnticket(String returnticket) {
		this.returnticket = returnticket;
	}

	public String getReturnurl() {
		return returnurl;
	}

	public void setReturnurl(String returnurl) {
		this.returnurl = returnurl;
	}

	public String getUserid_base64() {
		return userid_base64;
	}

	public void setUserid_base64(String userid_base64) {
		this.userid_base64 = userid_base64;
	}

	public String getX_ecm_accessticket() {
		return x_ecm_accessticket;
	}

	public void setX_ecm_accessticket(String x_ecm_accessticket) {
		this.x_ecm_accessticket = x_ecm_accessticket;
	}

	public int getHttpStatuscode() {
		return httpStatuscode;
	}

	public void setHttpStatuscode(int httpStatuscode) {
		this.httpStatuscode = httpStatuscode;
	}
}
