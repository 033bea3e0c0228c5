/*
 * Describes one device in a profile list. It starts from a DevMgrLogin's name, service and
 * permission, with status "0". Device id, NAT, description and IP come only from setters.
 */
package com.zallenor.test.bean;

public class DevMgrProfile {

	private String deviceid;
	private String devicestatus;
	private String devicename;
	private String deviceservice;
	private String permission;
	private String devicenat;
	private String devicedesc;
	private String deviceip;

	/**
	 * The class has only this constructor, so every profile is built from a login. devicestatus is
	 * "0" whatever the login holds, and deviceid is not copied.
	 */
	public DevMgrProfile(final DevMgrLogin devMgrLogin) {
		this.devicename = devMgrLogin.getDevicename();
		this.deviceservice = devMgrLogin.getDeviceservice();
		this.devicestatus = "0";
		this.permission = devMgrLogin.getPermission();
	}

	public String getPermission() {
		return permission;
	}

	public void setPermission(String permission) {
		this.permission = permission;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getDevicestatus() {
		return devicestatus;
	}

	public void setDevicestatus(String devicestatus) {
		this.devicestatus = devicestatus;
	}

	public String getDevicename() {
		return devicename;
	}

	public void setDevicename(String devicename) {
		this.devicename = devicename;
	}

	public String getDeviceservice() {
		return deviceservice;
	}

	public void setDeviceservice(String deviceservice) {
		this.deviceservice = deviceservice;
	}

	public String getDevicenat() {
		return devicenat;
	}

	public void setDevicenat(String devicenat) {
		this.devicenat = devicenat;
	}

	public String getDevicedesc() {
		return devicedesc;
	}

	public void setDevicedesc(String devicedesc) {
		this.devicedesc = devicedesc;
	}

	public String getDeviceip() {
		return deviceip;
	}

	public void setDeviceip(String deviceip) {
		this.deviceip = deviceip;
	}

}
