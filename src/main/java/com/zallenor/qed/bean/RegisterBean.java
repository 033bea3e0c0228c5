/*
 * Extends UserInfo with registration details: a long account, birthday, email, language,
 * activation code, address, auth domain, personal profile fields, zip code and a referral action
 * URI. Each field has a plain getter and setter, and clone returns a copy already typed as
 * RegisterBean.
 */
package com.zallenor.qed.bean;

/**
 * Implementing Cloneable lets Object.clone copy instances of this class, and the clone override
 * narrows the return type so callers need no cast.
 */
public class RegisterBean extends UserInfo implements Cloneable {

	private static final long serialVersionUID = 1L;

	/**
	 * account is a long here; a new RegisterBean starts with 0.
	 */
	private long account;
	private String birthday;
	private String email;
	private String language;
	private String activationcode;
	private String address;
	private String authdomain;
	private String careercode;
	private String country;
	private String domainuniqueid;
	private String educationlevel;
	private String firstname;
	private String gender;
	private String incomelevel;
	/**
	 * isnewssubscribed is kept as a String, not a boolean; nothing here checks its value.
	 */
	private String isnewssubscribed;
	private String lastname;
	private String zipcode;
	/**
	 * referralactionuri is stored as a plain string; it is not parsed or checked as a URI here.
	 */
	private String referralactionuri;

	public long getAccount() {
		return account;
	}

	public void setAccount(long account) {
		this.account = account;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getActivationcode() {
		return activationcode;
	}

	public void setActivationcode(String activationcode) {
		this.activationcode = activationcode;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAuthdomain() {
		return authdomain;
	}

	public void setAuthdomain(String authdomain) {
		this.authdomain = authdomain;
	}

	public String getCareercode() {
		return careercode;
	}

	public void setCareercode(String careercode) {
		this.careercode = careercode;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getDomainuniqueid() {
		return domainuniqueid;
	}

	public void setDomainuniqueid(String domainuniqueid) {
		this.domainuniqueid = domainuniqueid;
	}

	public String getEducationlevel() {
		return educationlevel;
	}

	public void setEducationlevel(String educationlevel) {
		this.educationlevel = educationlevel;
	}

	public String getFirstname() {
		return firstname;
	}

	public void setFirstname(String firstname) {
		this.firstname = firstname;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getIncomelevel() {
		return incomelevel;
	}

	public void setIncomelevel(String incomelevel) {
		this.incomelevel = incomelevel;
	}

	public String getIsnewssubscribed() {
		return isnewssubscribed;
	}

	public void setIsnewssubscribed(String isnewssubscribed) {
		this.isnewssubscribed = isnewssubscribed;
	}

	public String getLastname() {
		return lastname;
	}

	public void setLastname(String lastname) {
		this.lastname = lastname;
	}

	public String getZipcode() {
		return zipcode;
	}

	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}

	public String getReferralactionuri() {
		return referralactionuri;
	}

	public void setReferralactionuri(String referralactionuri) {
		this.referralactionuri = referralactionuri;
	}

	/**
	 * The copy comes from super.clone(), cast to RegisterBean; a CloneNotSupportedException is
	 * rethrown as an unchecked IllegalStateException so callers need no throws clause. Every field
	 * declared here is a String or a long, so setting one of them on the copy leaves the
	 * original's field unchanged.
	 */
	@Override
	public RegisterBean clone() {
		try {
			return (RegisterBean) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}
}
