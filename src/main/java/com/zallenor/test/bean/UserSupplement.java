/*
 * Carries the profile details supplied for a user (name, phone, company, region, country, and
 * agreement and subscription flags) plus a user id, password and status. The thirteen-argument
 * constructor fills every string field at once, while status can only be set through its setter.
 * toString renders the profile fields as labelled lines for display or logging.
 */
package com.zallenor.test.bean;

import com.zallenor.qed.core.IBean;

public class UserSupplement implements IBean{
	private String userid;
	private String password;
	private String firstname;
	private String lastname;
	private String telephone;
	private String region;
	private String companyaddr;
	private String companyname ;
	private String industrycategory;
	private String employeenumber;
	private String country;
	private String hasreadeula;
	private String isnewssubscribed;
	/**
	 * Defaults to 0, because neither constructor assigns it.
	 */
	private int status;
	
	public UserSupplement(){
		
	}
	
	/**
	 * Positional callers must follow this parameter order, not the order of the field
	 * declarations. Here companyname comes before region and companyaddr, while the fields declare
	 * it after them.
	 */
	public UserSupplement(String userid,String password,String firstname
			,String lastname,String telephone,String companyname
			,String region,String companyaddr
			,String industrycategory,String employeenumber,String country
			,String hasreadeula,String isnewssubscribed){
		this.userid = userid;
		this.password = password;
		this.firstname = firstname;
		this.lastname = lastname;
		this.telephone = telephone;
		this.companyname = companyname;
		this.region = region;
		this.companyaddr = companyaddr;
		this.industrycategory = industrycategory;
		this.employeenumber = employeenumber;
		this.country = country;
		this.hasreadeula = hasreadeula;
		this.isnewssubscribed = isnewssubscribed;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getCompanyaddr() {
		return companyaddr;
	}

	public void setCompanyaddr(String companyaddr) {
		this.companyaddr = companyaddr;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getIndustrycategory() {
		return industrycategory;
	}

	public void setIndustrycategory(String industrycategory) {
		this.industrycategory = industrycategory;
	}

	public String getEmployeenumber() {
		return employeenumber;
	}

	public void setEmployeenumber(String employeenumber) {
		this.employeenumber = employeenumber;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getHasreadeula() {
		return hasreadeula;
	}

	public void setHasreadeula(String hasreadeula) {
		this.hasreadeula = hasreadeula;
	}

	public String getIsnewssubscribed() {
		return isnewssubscribed;
	}

	public void setIsnewssubscribed(String isnewssubscribed) {
		this.isnewssubscribed = isnewssubscribed;
	}


	/**
	 * Writes eleven "label :value" lines separated by CRLF, with no break after the last one.
	 * userid, password and status are left out. An unset field prints as "null"; for example, a
	 * firstname of "x" gives "firstname :x\r\n".
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("firstname :");
		builder.append(firstname).append("\r\n");
		builder.append("lastname :");
		builder.append(lastname).append("\r\n");
		builder.append("telephone :");
		builder.append(telephone).append("\r\n");
		builder.append("companyname :");
		builder.append(companyname).append("\r\n");
		builder.append("region :");
		builder.append(region).append("\r\n");
		builder.append("companyaddr :");
		builder.append(companyaddr).append("\r\n");
		builder.append("industrycategory :");
		builder.append(industrycategory).append("\r\n");
		builder.append("employeenumber :");
		builder.append(employeenumber).append("\r\n");
		builder.append("country :");
		builder.append(country).append("\r\n");
		builder.append("hasreadeula :");
		builder.append(hasreadeula).append("\r\n");
		builder.append("isnewssubscribed :");
		builder.append(isnewssubscribed);
		return builder.toString();
	}
}
