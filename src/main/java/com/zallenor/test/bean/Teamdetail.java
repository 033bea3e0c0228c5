/*
 * Data holder for a team's business details (user id, business number, names, company, contact and
 * registration data) with a status that starts at -1. toString lists most fields as "key:value"
 * pairs. equals compares two objects by those strings, so equality depends only on what toString
 * prints.
 */
package com.zallenor.test.bean;

public class Teamdetail {
    
	/**
	 * status is not printed by toString, so two instances that differ only in status compare
	 * equal.
	 */
	private int status = -1;
	private String userid;
	private String businessnumber;
	private String option;
	private String firstname;
	private String lastname;
	private String companyname;
	private String telephone;
	private String companysizelevel;
	private String careercode;
	private String reciver;
	private String address;
	private String title;
	private String componet;
	private String establishmentdate;
	private String mainproducts;
	private String capitalization;
	private String fax;
	private String taxregistrationnumber;
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getOption() {
		return option;
	}
	public void setOption(String option) {
		this.option = option;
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
	public String getCompanyname() {
		return companyname;
	}
	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getCompanysizelevel() {
		return companysizelevel;
	}
	/**
	 * The parameter is named companynamesizelevel but sets companysizelevel. toString prints this
	 * field under the label "companynamesizelevel".
	 */
	public void setCompanysizelevel(String companynamesizelevel) {
		this.companysizelevel = companynamesizelevel;
	}
	public String getCareercode() {
		return careercode;
	}
	public void setCareercode(String careercode) {
		this.careercode = careercode;
	}
	public String getReciver() {
		return reciver;
	}
	public void setReciver(String reciver) {
		this.reciver = reciver;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getComponet() {
		return componet;
	}
	public void setComponet(String componet) {
		this.componet = componet;
	}
	public String getEstablishmentdate() {
		return establishmentdate;
	}
	public void setEstablishmentdate(String establishmentdate) {
		this.establishmentdate = establishmentdate;
	}
	public String getMainproducts() {
		return mainproducts;
	}
	public void setMainproducts(String mainproducts) {
		this.mainproducts = mainproducts;
	}
	public String getCapitalization() {
		return capitalization;
	}
	public void setCapitalization(String capitalization) {
		this.capitalization = capitalization;
	}
	public String getFax() {
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public String getTaxregistrationnumber() {
		return taxregistrationnumber;
	}
	public void setTaxregistrationnumber(String taxregistrationnumber) {
		this.taxregistrationnumber = taxregistrationnumber;
	}
	public int getStatus() {
	    return status;
	}
	public void setStatus(int status) {
	    this.status = status;
	}
	
	public String getBusinessnumber() {
	    return businessnumber;
	}
	public void setBusinessnumber(String businessnumber) {
	    this.businessnumber = businessnumber;
	}
	
	/**
	 * Prints "Teamdetail=>" followed by " key:value" for each field, and null fields print as
	 * "null". option and status are left out, so they have no effect on equals either. With only
	 * userid "u1" set, the output begins "Teamdetail=> userid:u1 businessnumber:null
	 * firstname:null".
	 */
	@Override
	public String toString() {
	    StringBuilder sb = new StringBuilder("Teamdetail=>");
	    sb.append(" userid:"+this.userid);
	    sb.append(" businessnumber:"+this.businessnumber);
	    sb.append(" firstname:"+this.firstname);
	    sb.append(" lastname:"+this.lastname);
	    sb.append(" companyname:"+this.companyname);
	    sb.append(" telephone:"+this.telephone);
	    sb.append(" companynamesizelevel:"+this.companysizelevel);
	    sb.append(" careercode:"+this.careercode);
	    sb.append(" reciver:"+this.reciver);
	    sb.append(" address:"+this.address);
	    sb.append(" title:"+this.title);
	    sb.append(" componet:"+this.componet);
	    sb.append(" establishmentdate:"+this.establishmentdate);
	    sb.append(" mainproducts:"+this.mainproducts);
	    sb.append(" capitalization:"+this.capitalization);
	    sb.append(" fax:"+this.fax);
	    sb.append(" taxregistrationnumber:"+this.taxregistrationnumber);
	    return  sb.toString();
	}
	
	// Two instances are equal when their toString() output matches
	@Override
	public boolean equals(Object obj) {
	    // Returning early here keeps obj.toString() from being called on null.
	    if(obj==null)
		return false;
	    // The identity result from super.equals is only a starting value. The string comparison
	    // replaces it unless obj.toString() throws, in which case the identity result stands. Any
	    // object whose toString output matches compares equal, even one of another class.
	    boolean isequals = super.equals(obj);
	    try{
		isequals =  this.toString().equals(obj.toString());
	    }catch(Exception ex){}
	    return isequals;
	}
	
	
}
