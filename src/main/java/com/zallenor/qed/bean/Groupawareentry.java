/*
 * Holds one entry's identifiers, flags, privileges, quota figures, surrogates and a list of Bind
 * items, all through plain accessors with no checks. The flags such as isfolder and issection are
 * strings, and so are the quota and used figures, so any conversion happens in the caller. The
 * only logic is text output: toString(boolean) builds a bracketed list of field values, and the
 * no-argument toString calls it with true.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;
import java.util.List;

public class Groupawareentry implements IBean {

	private static final long serialVersionUID = 1L;

	private String entryid;
	private String isbulletin;
	private String isfolder;
	private String ispasswordaccess;
	private String issection;
	/**
	 * key is stored but neither toString prints it, so it never shows in text made from them.
	 */
	private String key;
	private String markid;
	private String nonmemberprivilege;
	private String privilege;
	private String rawentryname;
	private String rootfolderid;
	private String time;
	private String userid;
	private String alias;
	private String quota;
	private String used;
	/**
	 * surrogates and bingList are kept by reference, so the caller's list and this entry share
	 * changes.
	 */
	private List<String> surrogates;
	/**
	 * bingList is left out of toString, so two entries that differ only here print the same.
	 */
	private List<Bind> bingList;

	public String getEntryid() {
		return entryid;
	}

	public void setEntryid(String entryid) {
		this.entryid = entryid;
	}

	public String getIsbulletin() {
		return isbulletin;
	}

	public void setIsbulletin(String isbulletin) {
		this.isbulletin = isbulletin;
	}

	public String getIsfolder() {
		return isfolder;
	}

	public void setIsfolder(String isfolder) {
		this.isfolder = isfolder;
	}

	public String getIspasswordaccess() {
		return ispasswordaccess;
	}

	public void setIspasswordaccess(String ispasswordaccess) {
		this.ispasswordaccess = ispasswordaccess;
	}

	public String getIssection() {
		return issection;
	}

	public void setIssection(String issection) {
		this.issection = issection;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getMarkid() {
		return markid;
	}

	public void setMarkid(String markid) {
		this.markid = markid;
	}

	public String getNonmemberprivilege() {
		return nonmemberprivilege;
	}

	public void setNonmemberprivilege(String nonmemberprivilege) {
		this.nonmemberprivilege = nonmemberprivilege;
	}

	public String getPrivilege() {
		return privilege;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}

	public String getRawentryname() {
		return rawentryname;
	}

	public void setRawentryname(String rawentryname) {
		this.rawentryname = rawentryname;
	}

	public String getRootfolderid() {
		return rootfolderid;
	}

	public void setRootfolderid(String rootfolderid) {
		this.rootfolderid = rootfolderid;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getQuota() {
		return quota;
	}

	public void setQuota(String quota) {
		this.quota = quota;
	}

	public String getUsed() {
		return used;
	}

	public void setUsed(String used) {
		this.used = used;
	}

	public List<String> getSurrogates() {
		return surrogates;
	}

	public void setSurrogates(List<String> surrogates) {
		this.surrogates = surrogates;
	}

	public List<Bind> getBingList() {
		return bingList;
	}

	public void setBingList(List<Bind> bingList) {
		this.bingList = bingList;
	}

	/**
	 * The entry's values; with time also its created time (the sort key).
	 */
	public String toString(boolean time) {
		// Fields are joined in a fixed order that is not the declaration order. A null field
		// prints as the text null, and surrogates prints through the list's own toString, for
		// example [a, b].
		String s = "entryid=" + entryid + ", userid=" + userid + ", rootfolderid=" + rootfolderid + ", rawentryname="
				+ rawentryname + ", isfolder=" + isfolder + ", issection=" + issection + ", isbulletin=" + isbulletin
				+ ", ispasswordaccess=" + ispasswordaccess + ", privilege=" + privilege + ", nonmemberprivilege="
				+ nonmemberprivilege + ", markid=" + markid + ", alias=" + alias + ", quota=" + quota + ", used="
				+ used + ", surrogates=" + surrogates;
		// With time false the text ends at surrogates, for example Groupawareentry[entryid=7, ...,
		// surrogates=null]. With time true it gains ", time=" and the stored value before the
		// closing bracket.
		if (time) {
			// this.time is needed because the boolean parameter named time hides the field.
			// Without the prefix the text would show true instead of the stored value.
			s += ", time=" + this.time;
		}
		return "Groupawareentry[" + s + "]";
	}

	@Override
	public String toString() {
		// Passes true, so plain string conversion always includes time.
		return toString(true);
	}
}
