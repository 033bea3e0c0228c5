/*
 * Extends RegisterBean with one user's account, capacity, package, group and statistics data, each
 * behind a plain getter and setter. It also offers a clone and two methods that move identity
 * values between inherited fields. updateloginUseridHashpassword promotes the pending new id and
 * password. update_information copies four values from another instance. The getters and setters
 * those two methods call come from RegisterBean, so their behaviour is defined there.
 */
package com.zallenor.qed.bean;

import java.util.List;
import java.util.Map;

public class TestUserInfo extends RegisterBean implements Cloneable {

	private static final long serialVersionUID = 1L;

	private String accountstr;
	private String activateddate;
	/**
	 * The lists and the map below start null and are stored by reference, so a caller's later
	 * edits show through the getters.
	 */
	private List<Backuppc> backuppcs;
	/**
	 * capacity and usedcapacity are long while freecapacity is int; nothing keeps free equal to
	 * capacity minus used, so each must be set on its own.
	 */
	private long capacity;
	private List<String> contacts;
	private String credential;
	private String credentialstate;
	private String expireddate;
	private int freecapacity;
	private List<String> groups;
	private String isemailconfirmed;
	/**
	 * Same type as Token.getMemberinfo(), so a TeamMember read there can be set here without
	 * conversion.
	 */
	private TeamMember memberinfo;
	private String packageattrs;
	private PackageInfo packageinfo;
	private Provision provision;
	private String siteid;
	private int status;
	private int usedbackuppc;
	private long usedcapacity;
	private String webrelay;
	/**
	 * Keyed by String and null until setStatisticsmap runs, so getStatisticsmap().get(...) throws
	 * a NullPointerException on a fresh instance.
	 */
	private Map<String,Statistics> statisticsmap;

	public String getAccountstr() {
		return accountstr;
	}

	public void setAccountstr(String accountstr) {
		this.accountstr = accountstr;
	}

	public String getActivateddate() {
		return activateddate;
	}

	public void setActivateddate(String activateddate) {
		this.activateddate = activateddate;
	}

	public List<Backuppc> getBackuppcs() {
		return backuppcs;
	}

	public void setBackuppcs(List<Backuppc> backuppcs) {
		this.backuppcs = backuppcs;
	}

	public long getCapacity() {
		return capacity;
	}

	public void setCapacity(long capacity) {
		this.capacity = capacity;
	}

	public List<String> getContacts() {
		return contacts;
	}

	public void setContacts(List<String> contacts) {
		this.contacts = contacts;
	}

	public String getCredential() {
		return credential;
	}

	public void setCredential(String credential) {
		this.credential = credential;
	}

	public String getCredentialstate() {
		return credentialstate;
	}

	public void setCredentialstate(String credentialstate) {
		this.credentialstate = credentialstate;
	}

	public String getExpireddate() {
		return expireddate;
	}

	public void setExpireddate(String expireddate) {
		this.expireddate = expireddate;
	}

	public int getFreecapacity() {
		return freecapacity;
	}

	public void setFreecapacity(int freecapacity) {
		this.freecapacity = freecapacity;
	}

	public List<String> getGroups() {
		return groups;
	}

	public void setGroups(List<String> groups) {
		this.groups = groups;
	}

	public String getIsemailconfirmed() {
		return isemailconfirmed;
	}

	public void setIsemailconfirmed(String isemailconfirmed) {
		this.isemailconfirmed = isemailconfirmed;
	}

	public TeamMember getMemberinfo() {
		return memberinfo;
	}

	public void setMemberinfo(TeamMember memberinfo) {
		this.memberinfo = memberinfo;
	}

	public String getPackageattrs() {
		return packageattrs;
	}

	public void setPackageattrs(String packageattrs) {
		this.packageattrs = packageattrs;
	}

	public PackageInfo getPackageinfo() {
		return packageinfo;
	}

	public void setPackageinfo(PackageInfo packageinfo) {
		this.packageinfo = packageinfo;
	}

	public Provision getProvision() {
		return provision;
	}

	public void setProvision(Provision provision) {
		this.provision = provision;
	}

	public String getSiteid() {
		return siteid;
	}

	public void setSiteid(String siteid) {
		this.siteid = siteid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getUsedbackuppc() {
		return usedbackuppc;
	}

	public void setUsedbackuppc(int usedbackuppc) {
		this.usedbackuppc = usedbackuppc;
	}

	public long getUsedcapacity() {
		return usedcapacity;
	}

	public void setUsedcapacity(long usedcapacity) {
		this.usedcapacity = usedcapacity;
	}

	public String getWebrelay() {
		return webrelay;
	}

	public void setWebrelay(String webrelay) {
		this.webrelay = webrelay;
	}

	public Map<String,Statistics> getStatisticsmap() {
		return statisticsmap;
	}

	public void setStatisticsmap(Map<String,Statistics> statisticsmap) {
		this.statisticsmap = statisticsmap;
	}

	@Override
	public TestUserInfo clone() {
		// The cast holds only if RegisterBean's clone returns a TestUserInfo; this override copies
		// no field itself, so lists, the map and nested beans are duplicated only as deeply as
		// RegisterBean's clone does.
		return (TestUserInfo) super.clone();
	}

	/**
	 * After an update of the login: the new id and password become the user id and hashed
	 * password.
	 */
	public void updateloginUseridHashpassword() {
		setUserid(getNewid());
		// Only the hashed password is replaced; the plain password in userpwd is left as it was,
		// unlike in update_information.
		setHashpwd(getNewpwd());
	}

	/**
	 * Copies the activation result of info (user id, passwords and service gateway) onto this
	 * record.
	 */
	public void update_information(TestUserInfo info) {
		// A null info throws a NullPointerException here, before any field changes; none of this
		// class's own fields, such as capacity or provision, are copied.
		setUserid(info.getUserid());
		setHashpwd(info.getHashpwd());
		setUserpwd(info.getUserpwd());
		setServicegateway(info.getServicegateway());
	}
}
