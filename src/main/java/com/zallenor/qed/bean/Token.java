/*
 * A mutable record of thirty-seven fields: a long account, an int status, two String lists, five
 * nested beans and twenty-eight Strings. The nested beans are account info, member info, package
 * info, service state and a third-party token. Every field is read and written by a plain getter
 * and setter with no checks or conversion. A fresh instance therefore holds null for every object
 * field and 0 for account and status. Nested beans and lists are stored by reference, so later
 * changes made through them are seen by every holder.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;
import java.util.List;

public class Token implements IBean {

	private static final long serialVersionUID = 1L;

	/**
	 * account is a long while userid is a String; the two are set separately, and nothing here
	 * keeps them consistent.
	 */
	private long account;
	private AccountInfo accountinfo;
	private String agent;
	private String auxpasswordtype;
	private String auxpasswordurl;
	private String contentrelay;
	private String filerelay;
	private String homefolderid;
	private String inforelay;
	/**
	 * The single inforelay value and this list are independent fields; setting one does not update
	 * the other, and the same holds for mediarelay and mediarelaylist.
	 */
	private List<String> inforelaylist;
	private String inforelayssl;
	private String jobrelay;
	private String mediarelay;
	private List<String> mediarelaylist;
	/**
	 * Same TeamMember type as TestUserInfo.getMemberinfo(), so a value read here can be passed
	 * there directly.
	 */
	private TeamMember memberinfo;
	private PackageInfo packageinfo;
	/**
	 * The only camelCase field in this class, so name-based mapping must match privateFilerelay
	 * exactly.
	 */
	private String privateFilerelay;
	private String rootfolderid;
	private String rssrelay;
	private String scrip;
	private String searchserver;
	private Servicestate servicestate;
	private String sessionid;
	private String sid;
	/**
	 * Defaults to 0 when never set, so a zero status cannot be told apart from an unset one.
	 */
	private int status;
	private String teamadmin;
	private String teamfolderid;
	/**
	 * Four separate numbered fields rather than a list, so code that walks them must call each
	 * getter from getTestrelay_0 to getTestrelay_3.
	 */
	private String testrelay_0;
	private String testrelay_1;
	private String testrelay_2;
	private String testrelay_3;
	/**
	 * Has its own text status and token, separate from this class's int status and token field;
	 * setting one pair leaves the other untouched.
	 */
	private ThirdPartyToken thirdpartytoken;
	/**
	 * Kept as text, so turning it into a duration needs a parse, and Long.parseLong would throw
	 * NumberFormatException on null or non-numeric input.
	 */
	private String timetolive;
	private String token;
	private String userid;
	private String webrelay;
	private String chameleondb;

	public long getAccount() {
		return account;
	}

	public void setAccount(long account) {
		this.account = account;
	}

	public AccountInfo getAccountinfo() {
		return accountinfo;
	}

	public void setAccountinfo(AccountInfo accountinfo) {
		this.accountinfo = accountinfo;
	}

	public String getAgent() {
		return agent;
	}

	public void setAgent(String agent) {
		this.agent = agent;
	}

	public String getAuxpasswordtype() {
		return auxpasswordtype;
	}

	public void setAuxpasswordtype(String auxpasswordtype) {
		this.auxpasswordtype = auxpasswordtype;
	}

	public String getAuxpasswordurl() {
		return auxpasswordurl;
	}

	public void setAuxpasswordurl(String auxpasswordurl) {
		this.auxpasswordurl = auxpasswordurl;
	}

	public String getContentrelay() {
		return contentrelay;
	}

	public void setContentrelay(String contentrelay) {
		this.contentrelay = contentrelay;
	}

	public String getFilerelay() {
		return filerelay;
	}

	public void setFilerelay(String filerelay) {
		this.filerelay = filerelay;
	}

	public String getHomefolderid() {
		return homefolderid;
	}

	public void setHomefolderid(String homefolderid) {
		this.homefolderid = homefolderid;
	}

	public String getInforelay() {
		return inforelay;
	}

	public void setInforelay(String inforelay) {
		this.inforelay = inforelay;
	}

	public List<String> getInforelaylist() {
		return inforelaylist;
	}

	public void setInforelaylist(List<String> inforelaylist) {
		this.inforelaylist = inforelaylist;
	}

	public String getInforelayssl() {
		return inforelayssl;
	}

	public void setInforelayssl(String inforelayssl) {
		this.inforelayssl = inforelayssl;
	}

	public String getJobrelay() {
		return jobrelay;
	}

	public void setJobrelay(String jobrelay) {
		this.jobrelay = jobrelay;
	}

	public String getMediarelay() {
		return mediarelay;
	}

	public void setMediarelay(String mediarelay) {
		this.mediarelay = mediarelay;
	}

	public List<String> getMediarelaylist() {
		return mediarelaylist;
	}

	public void setMediarelaylist(List<String> mediarelaylist) {
		this.mediarelaylist = mediarelaylist;
	}

	public TeamMember getMemberinfo() {
		return memberinfo;
	}

	public void setMemberinfo(TeamMember memberinfo) {
		this.memberinfo = memberinfo;
	}

	public PackageInfo getPackageinfo() {
		return packageinfo;
	}

	public void setPackageinfo(PackageInfo packageinfo) {
		this.packageinfo = packageinfo;
	}

	public String getPrivateFilerelay() {
		return privateFilerelay;
	}

	public void setPrivateFilerelay(String privateFilerelay) {
		this.privateFilerelay = privateFilerelay;
	}

	public String getRootfolderid() {
		return rootfolderid;
	}

	public void setRootfolderid(String rootfolderid) {
		this.rootfolderid = rootfolderid;
	}

	public String getRssrelay() {
		return rssrelay;
	}

	public void setRssrelay(String rssrelay) {
		this.rssrelay = rssrelay;
	}

	public String getScrip() {
		return scrip;
	}

	public void setScrip(String scrip) {
		this.scrip = scrip;
	}

	public String getSearchserver() {
		return searchserver;
	}

	public void setSearchserver(String searchserver) {
		this.searchserver = searchserver;
	}

	public Servicestate getServicestate() {
		return servicestate;
	}

	public void setServicestate(Servicestate servicestate) {
		this.servicestate = servicestate;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getTeamadmin() {
		return teamadmin;
	}

	public void setTeamadmin(String teamadmin) {
		this.teamadmin = teamadmin;
	}

	public String getTeamfolderid() {
		return teamfolderid;
	}

	public void setTeamfolderid(String teamfolderid) {
		this.teamfolderid = teamfolderid;
	}

	public String getTestrelay_0() {
		return testrelay_0;
	}

	public void setTestrelay_0(String testrelay_0) {
		this.testrelay_0 = testrelay_0;
	}

	public String getTestrelay_1() {
		return testrelay_1;
	}

	public void setTestrelay_1(String testrelay_1) {
		this.testrelay_1 = testrelay_1;
	}

	public String getTestrelay_2() {
		return testrelay_2;
	}

	public void setTestrelay_2(String testrelay_2) {
		this.testrelay_2 = testrelay_2;
	}

	public String getTestrelay_3() {
		return testrelay_3;
	}

	public void setTestrelay_3(String testrelay_3) {
		this.testrelay_3 = testrelay_3;
	}

	public ThirdPartyToken getThirdpartytoken() {
		return thirdpartytoken;
	}

	public void setThirdpartytoken(ThirdPartyToken thirdpartytoken) {
		this.thirdpartytoken = thirdpartytoken;
	}

	public String getTimetolive() {
		return timetolive;
	}

	public void setTimetolive(String timetolive) {
		this.timetolive = timetolive;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getWebrelay() {
		return webrelay;
	}

	public void setWebrelay(String webrelay) {
		this.webrelay = webrelay;
	}

	public String getChameleondb() {
		return chameleondb;
	}

	public void setChameleondb(String chameleondb) {
		this.chameleondb = chameleondb;
	}
}
