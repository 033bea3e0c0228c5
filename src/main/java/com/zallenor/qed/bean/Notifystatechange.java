/*
 * Holds an account, an email, a language, a package name, a scenario, a service, mail arguments
 * and four dates. Each date appears twice, once as text and once as a java.util.Date, and every
 * pair has two separate setters, so nothing here keeps the two forms in agreement. All accessors
 * only read or write their own field.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;
import java.util.Date;

public class Notifystatechange implements IBean {

	private static final long serialVersionUID = 1L;

	/**
	 * The _Date fields are separate from the String fields of the same base name; setting
	 * beforedeletedate, for example, leaves beforedeletedate_Date as it was, which is null on a
	 * new object.
	 */
	private Date beforedeletedate_Date;
	private String expiredate;
	private Date expiredate_Date;
	private Date extendenddate_Date;
	private String initialdate;
	private Date initialdate_Date;
	private String account;
	private String beforedeletedate;
	private String email;
	private String extendenddate;
	private String language;
	/**
	 * Mail arguments are kept as one string; this class does no splitting or parsing of them.
	 */
	private String mailargs;
	private String packagename;
	private String scenario;
	private String service;

	/**
	 * Returns the stored Date itself, not a copy, so calling setTime on the result also changes
	 * the value this object holds; the same holds for the other three Date getters.
	 */
	public Date getBeforedeletedate_Date() {
		return beforedeletedate_Date;
	}

	public void setBeforedeletedate_Date(Date beforedeletedate_Date) {
		this.beforedeletedate_Date = beforedeletedate_Date;
	}

	public String getExpiredate() {
		return expiredate;
	}

	public void setExpiredate(String expiredate) {
		this.expiredate = expiredate;
	}

	public Date getExpiredate_Date() {
		return expiredate_Date;
	}

	public void setExpiredate_Date(Date expiredate_Date) {
		this.expiredate_Date = expiredate_Date;
	}

	public Date getExtendenddate_Date() {
		return extendenddate_Date;
	}

	public void setExtendenddate_Date(Date extendenddate_Date) {
		this.extendenddate_Date = extendenddate_Date;
	}

	public String getInitialdate() {
		return initialdate;
	}

	public void setInitialdate(String initialdate) {
		this.initialdate = initialdate;
	}

	public Date getInitialdate_Date() {
		return initialdate_Date;
	}

	public void setInitialdate_Date(Date initialdate_Date) {
		this.initialdate_Date = initialdate_Date;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getBeforedeletedate() {
		return beforedeletedate;
	}

	public void setBeforedeletedate(String beforedeletedate) {
		this.beforedeletedate = beforedeletedate;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getExtendenddate() {
		return extendenddate;
	}

	public void setExtendenddate(String extendenddate) {
		this.extendenddate = extendenddate;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getMailargs() {
		return mailargs;
	}

	public void setMailargs(String mailargs) {
		this.mailargs = mailargs;
	}

	public String getPackagename() {
		return packagename;
	}

	public void setPackagename(String packagename) {
		this.packagename = packagename;
	}

	public String getScenario() {
		return scenario;
	}

	public void setScenario(String scenario) {
		this.scenario = scenario;
	}

	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}
}
