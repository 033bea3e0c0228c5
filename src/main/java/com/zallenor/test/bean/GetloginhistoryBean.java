/*
 * Plain data holder for one login history record with the string fields sid, logintime, account,
 * clientip, proxyip and productname. It has only getters and setters: every field starts null, and
 * values are stored exactly as the setters receive them, with no checks or conversion.
 */
package com.zallenor.test.bean;

public class GetloginhistoryBean  {	
	
	
	
	private String sid;
		
	
	
	private String logintime;
		
	
	
	private String account;
		
	
	
	private String clientip;
		
	
	
	private String proxyip;
		
	
	
	private String productname;
		
	


	public String getSid() {
		return sid;
	}


	public void setSid(String sid) {
		this.sid = sid;
	}


	public String getLogintime() {
		return logintime;
	}
	public void setLogintime(String logintime) {
		this.logintime = logintime;
	}
	public String getAccount() {
		return account;
	}


	public void setAccount(String account) {
		this.account = account;
	}


	public String getClientip() {
		return clientip;
	}


	public void setClientip(String clientip) {
		this.clientip = clientip;
	}


	public String getProxyip() {
		return proxyip;
	}


	public void setProxyip(String proxyip) {
		this.proxyip = proxyip;
	}


	public String getProductname() {
		return productname;
	}


	public void setProductname(String productname) {
		this.productname = productname;
	}

	

	
}
