/*
 * Holds one licence or activation code: capacity, times, limits and company as strings, and free,
 * isonlineactivation and isvalid as booleans. Four constructors fill different subsets of fields,
 * while the setters are plain. The four-argument code form chains to the two-argument one, which
 * sets isvalid true. The no-argument form and the time-range form leave isvalid false.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class LicenceBean implements IBean {

	private static final long serialVersionUID = 1L;

	private String activatecode;
	private String areaid;
	private String capacity;
	private String company;
	private String expiredtime;
	private String freeUser;
	private String inceptiontime;
	private String maxactivatedtimes;
	private String maxuser;
	private String sourcetype;
	/**
	 * free is a boolean and freeUser is a string. The four-argument code constructor sets them
	 * together, but each setter changes only its own field.
	 */
	private boolean free;
	private boolean isonlineactivation;
	private boolean isvalid;

	public String getActivatecode() {
		return activatecode;
	}

	public void setActivatecode(String activatecode) {
		this.activatecode = activatecode;
	}

	public String getAreaid() {
		return areaid;
	}

	public void setAreaid(String areaid) {
		this.areaid = areaid;
	}

	public String getCapacity() {
		return capacity;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getExpiredtime() {
		return expiredtime;
	}

	public void setExpiredtime(String expiredtime) {
		this.expiredtime = expiredtime;
	}

	public String getFreeUser() {
		return freeUser;
	}

	public void setFreeUser(String freeUser) {
		this.freeUser = freeUser;
	}

	public String getInceptiontime() {
		return inceptiontime;
	}

	public void setInceptiontime(String inceptiontime) {
		this.inceptiontime = inceptiontime;
	}

	public String getMaxactivatedtimes() {
		return maxactivatedtimes;
	}

	public void setMaxactivatedtimes(String maxactivatedtimes) {
		this.maxactivatedtimes = maxactivatedtimes;
	}

	public String getMaxuser() {
		return maxuser;
	}

	public void setMaxuser(String maxuser) {
		this.maxuser = maxuser;
	}

	public String getSourcetype() {
		return sourcetype;
	}

	public void setSourcetype(String sourcetype) {
		this.sourcetype = sourcetype;
	}

	public boolean isFree() {
		return free;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	public boolean isIsonlineactivation() {
		return isonlineactivation;
	}

	public void setIsonlineactivation(boolean isonlineactivation) {
		this.isonlineactivation = isonlineactivation;
	}

	public boolean isIsvalid() {
		return isvalid;
	}

	public void setIsvalid(boolean isvalid) {
		this.isvalid = isvalid;
	}

	/**
	 * Leaves every string null and every boolean false.
	 */
	public LicenceBean() {
	}

	/**
	 * A licence of the given capacity valid from inceptiontime to expiredtime.
	 */
	public LicenceBean(String capacity, String expiredtime, String inceptiontime, boolean isonlineactivation) {
		// activatecode is not set here and isvalid stays false, so a licence built this way reads
		// as invalid until setIsvalid(true) is called.
		this.capacity = capacity;
		this.expiredtime = expiredtime;
		this.inceptiontime = inceptiontime;
		this.isonlineactivation = isonlineactivation;
	}

	/**
	 * An activation code of the given capacity; a new code is valid.
	 */
	public LicenceBean(String capacity, String activatecode) {
		this.capacity = capacity;
		this.activatecode = activatecode;
		// This is the only constructor that sets isvalid, either when called directly or through
		// the chained four-argument form.
		this.isvalid = true;
	}

	/**
	 * An activation code of the given capacity, free (for freeUser users) or paid; a new code is
	 * valid.
	 */
	public LicenceBean(String capacity, String activatecode, boolean free, String freeUser) {
		// Chaining first sets capacity, activatecode and isvalid, so free and freeUser are the
		// only fields this form adds. For example, ("10", "A1", true, "5") ends with isvalid true,
		// free true and freeUser "5".
		this(capacity, activatecode);
		this.free = free;
		this.freeUser = freeUser;
	}
}
