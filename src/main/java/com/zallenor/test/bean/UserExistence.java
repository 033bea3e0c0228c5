/*
 * Plain holder for a user's existence and account-state strings plus a numeric status, with a
 * getter and setter for each and no other logic.
 */
package com.zallenor.test.bean;

public class UserExistence {
	private int status;
	private String existence;
	private String asusssostate;
	
	private String accountmodel;
	private String accountsyncstate;
	private String servicegateway;
	private String syncstate;
	public UserExistence(){
		
	}
	
	/**
	 * The short parameter names map as follows: sg is servicegateway, e is existence, acs is
	 * accountsyncstate, asus is asusssostate, ss is syncstate and am is accountmodel. The asus
	 * argument comes before ss even though it is assigned last. status is not a parameter and
	 * stays 0.
	 */
	public UserExistence(String sg,String e,String acs,String asus,String ss,String am){
		this.servicegateway = sg;
		this.existence = e;
		this.accountsyncstate = acs;
		this.syncstate = ss;
		this.accountmodel = am;
		this.asusssostate = asus;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getExistence() {
		return existence;
	}

	public void setExistence(String existence) {
		this.existence = existence;
	}

	public String getAsusssostate() {
		return asusssostate;
	}

	public void setAsusssostate(String asusssostate) {
		this.asusssostate = asusssostate;
	}

	

	public String getAccountmodel() {
		return accountmodel;
	}

	public void setAccountmodel(String accountmodel) {
		this.accountmodel = accountmodel;
	}

	public String getAccountsyncstate() {
		return accountsyncstate;
	}

	public void setAccountsyncstate(String accountsyncstate) {
		this.accountsyncstate = accountsyncstate;
	}

	public String getServicegateway() {
		return servicegateway;
	}

	public void setServicegateway(String servicegateway) {
		this.servicegateway = servicegateway;
	}

	public String getSyncstate() {
		return syncstate;
	}

	public void setSyncstate(String syncstate) {
		this.syncstate = syncstate;
	}
	
}
