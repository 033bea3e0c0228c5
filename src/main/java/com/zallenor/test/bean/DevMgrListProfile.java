/*
 * Carries the customer id, tickets and device id copied from a DevMgrLogin, plus status, friend
 * id, expiry time, time and a list of DevMgrProfile entries, all set and read through accessors.
 */
package com.zallenor.test.bean;

import java.util.List;

public class DevMgrListProfile {

	private int status;
	private String cusid;
	private String userticket;
	private String deviceticket;
	private String friendid;
	private String deviceid;
	private String deviceticketexpiretime;
	private String time;
	private List<DevMgrProfile> devMgrProfileList;

	/**
	 * Copies only cusid, userticket, deviceticket and deviceid, so the login should hold them
	 * before this runs; status stays 0 and the list stays null.
	 */
	public DevMgrListProfile(final DevMgrLogin devMgrLogin) {
		this.cusid = devMgrLogin.getCusid();
		this.userticket = devMgrLogin.getUserticket();
		this.deviceticket = devMgrLogin.getDeviceticket();
		this.deviceid = devMgrLogin.getDeviceid();
	}

	/**
	 * Leaves every field at its default so setters can fill it.
	 */
	public DevMgrListProfile() {

	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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

	public String getDeviceticket() {
		return deviceticket;
	}

	public void setDeviceticket(String deviceticket) {
		this.deviceticket = deviceticket;
	}

	public String getFriendid() {
		return friendid;
	}

	public void setFriendid(String friendid) {
		this.friendid = friendid;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getDeviceticketexpiretime() {
		return deviceticketexpiretime;
	}

	public void setDeviceticketexpiretime(String deviceticketexpiretime) {
		this.deviceticketexpiretime = deviceticketexpiretime;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public List<DevMgrProfile> getDevMgrProfileList() {
		return devMgrProfileList;
	}

	/**
	 * The list is stored by reference, so later changes to the caller's list show through this
	 * bean.
	 */
	public void setDevMgrProfileList(List<DevMgrProfile> devMgrProfileList) {
		this.devMgrProfileList = devMgrProfileList;
	}

}
