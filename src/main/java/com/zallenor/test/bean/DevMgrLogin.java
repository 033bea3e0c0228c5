/*
 * Holds a device manager login. The main constructor sets the user id, password, device hash,
 * device name and fixed service, type and permission values. Status, customer id, tickets, names,
 * device id and the relay, TURN and STUN lists are filled through setters. DevMgrListProfile and
 * DevMgrProfile copy their starting values from a bean of this type.
 */
package com.zallenor.test.bean;

import com.zallenor.qed.core.IBean;

import java.util.List;

public class DevMgrLogin implements IBean {

	private int status;
	private String userid;
	/**
	 * The password is kept in a String exactly as passed in.
	 */
	private String passwd;
	private String devicemd5mac;
	private String devicename;
	private String deviceservice;
	private String devicetype;
	private String permission;
	private String usersvclevel;
	private String cusid;
	private String userticket;
	private String usernickname;
	private String userlastname;
	private String ssoflag;
	private String deviceid;
	private String deviceticket;
	/**
	 * The three info lists start null and are stored by reference when set.
	 */
	private List<String> relayinfo;
	private List<String> turninfo;
	private List<String> stuninfo;

	/**
	 * Besides the four arguments, fixes deviceservice "0001", devicetype "13" and permission "1";
	 * every other field stays null and status stays 0.
	 */
	public DevMgrLogin(final String userid, final String passwd,
			final String devicemd5mac, final String devicenanem) {
		this.userid = userid;
		this.passwd = passwd;
		this.devicemd5mac = devicemd5mac;
		this.devicename = devicenanem;
		this.deviceservice = "0001";
		this.devicetype = "13";
		this.permission = "1";
	}

	/**
	 * Leaves every field at its default so setters can fill it.
	 */
	public DevMgrLogin() {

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

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getDevicemd5mac() {
		return devicemd5mac;
	}

	public void setDevicemd5mac(String devicemd5mac) {
		this.devicemd5mac = devicemd5mac;
	}

	public String getDevicename() {
		return devicename;
	}

	public void setDevicename(String devicenanem) {
		this.devicename = devicenanem;
	}

	public String getDeviceservice() {
		return deviceservice;
	}

	public void setDeviceservice(String deviceservice) {
		this.deviceservice = deviceservice;
	}

	public String getDevicetype() {
		return devicetype;
	}

	public void setDevicetype(String devicetype) {
		this.devicetype = devicetype;
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public String getUsersvclevel() {
		return usersvclevel;
	}

	public void setUsersvclevel(String usersvclevel) {
		this.usersvclevel = usersvclevel;
	}

	public String getCusid() {
		return cusid;
	}

	public void setCusid(String cusid) {
		this.cusid = cusid;
	}

	public String getUserticket() {
		return userticket;
	}

	public void setUserticket(String userticket) {
		this.userticket = userticket;
	}

	public String getUsernickname() {
		return usernickname;
	}

	public void setUsernickname(String usernickname) {
		this.usernickname = usernickname;
	}

	public String getUserlastname() {
		return userlastname;
	}

	public void setUserlastname(String userlastname) {
		this.userlastname = userlastname;
	}

	public String getSsoflag() {
		return ssoflag;
	}

	public void setSsoflag(String ssoflag) {
		this.ssoflag = ssoflag;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getDeviceticket() {
		return deviceticket;
	}

	public void setDeviceticket(String deviceticket) {
		this.deviceticket = deviceticket;
	}

	public List<String> getRelayinfo() {
		return relayinfo;
	}

	public void setRelayinfo(List<String> relayinfo) {
		this.relayinfo = relayinfo;
	}

	public List<String> getTurninfo() {
		return turninfo;
	}

	public void setTurninfo(List<String> turninfo) {
		this.turninfo = turninfo;
	}

	public List<String> getStuninfo() {
		return stuninfo;
	}

	public void setStuninfo(List<String> stuninfo) {
		this.stuninfo = stuninfo;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

}
