/*
 * Holds the values of one user-agreement request (user id, statement type, version and agreed
 * flag) with an optional cookie and header field, and turns them into a configured Api through
 * getApi. Callers fill the bean through a constructor or the setters, then call getApi with an API
 * name. getApi merges the cookie and header into the looked-up Api and sets the four values as
 * request parameters. lastmodified and ssl are stored and read back, but getApi does not use them.
 */
package com.zallenor.test.bean;

import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.IBean;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.test.constant.TestConstantCollection;

public class UserAgreementBean implements IBean, TestConstantCollection{
	private static final long serialVersionUID = -5675000710954283421L;
	private String userid;
	private String statementtype;
	private String version;
	private String isagreed;
	private String lastmodified;
	private ACookie cookie;
	private Field header;
	private boolean ssl;
	
	public UserAgreementBean(){
		
	}
	
	public UserAgreementBean(String userid,String statementtype,String version
			,String isagreed,ACookie cookie,Field field){
		this.userid = userid;
		this.statementtype = statementtype;
		this.version = version;
		this.isagreed = isagreed;
		this.cookie = cookie;
		this.header = field;
	}
	
	/**
	 * This constructor leaves statementtype, version and isagreed null. getApi then passes null to
	 * keepOneValueat for the first two and skips isagreed.
	 */
	public UserAgreementBean(String userid,EeeStorageCookie cookie,Field field){
		this.userid = userid;
		this.cookie = cookie;
		this.header = field;
	}

	public String getLastmodified() {
		return lastmodified;
	}

	public void setLastmodified(String lastmodified) {
		this.lastmodified = lastmodified;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getStatementtype() {
		return statementtype;
	}

	public void setStatementtype(String statementtype) {
		this.statementtype = statementtype;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getIsagreed() {
		return isagreed;
	}

	public void setIsagreed(String isagreed) {
		this.isagreed = isagreed;
	}

	public ACookie getCookie() {
		return cookie;
	}

	public void setCookie(ACookie cookie) {
		this.cookie = cookie;
	}

	public Field getHeader() {
		return header;
	}

	public void setHeader(Field field) {
		this.header = field;
	}

	public boolean isSsl() {
		return ssl;
	}

	public void setSsl(boolean ssl) {
		this.ssl = ssl;
	}

	/**
	 * Looks up the Api by name, then copies this bean's state into it. The cookie and header are
	 * only added when they are non-null, so without them the Api keeps only what it already had.
	 */
	public Api getApi(String apiStr) {
		Api api = SystemEnviroment.getApi(apiStr);
		if(cookie != null){
			api.getCookie().putAll(cookie);
		}
		if(header != null){
			api.getHeader().addField(header);
		}
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("statementtype", statementtype);
		api.getRequest().keepOneValueat("version", version);
		// isagreed is turned into text: "1" becomes "true", and any other non-null value such as
		// "0" becomes "false". When it is null the parameter is left untouched.
		if(isagreed != null){
			api.getRequest().keepOneValueat("isagreed", isagreed.equals("1") ? "true":"false");
		}
		return api;
	}
	
}
