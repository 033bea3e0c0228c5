/*
 * A copyable bean of ten string properties and one int status for a device. It offers a clone and
 * a text form that covers only the fields a browse reports, so a local bean can be compared with a
 * browsed one.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class AttachableDevice implements IBean, Cloneable {

	private static final long serialVersionUID = 1L;

	private String attachabledevicename;
	private String clientset;
	private String deviceid;
	private String devicemanagerhost;
	private String expiredtime;
	private String filelifetime;
	private String merchandisetype;
	private String ownerpasswd;
	private String owneruserid;
	/**
	 * status is the only non-string property, and it reads 0 until it is set.
	 */
	private int status;
	private String attachableDeviceId;

	public String getAttachabledevicename() {
		return attachabledevicename;
	}

	public void setAttachabledevicename(String attachabledevicename) {
		this.attachabledevicename = attachabledevicename;
	}

	public String getClientset() {
		return clientset;
	}

	public void setClientset(String clientset) {
		this.clientset = clientset;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public void setDeviceid(String deviceid) {
		this.deviceid = deviceid;
	}

	public String getDevicemanagerhost() {
		return devicemanagerhost;
	}

	public void setDevicemanagerhost(String devicemanagerhost) {
		this.devicemanagerhost = devicemanagerhost;
	}

	public String getExpiredtime() {
		return expiredtime;
	}

	public void setExpiredtime(String expiredtime) {
		this.expiredtime = expiredtime;
	}

	public String getFilelifetime() {
		return filelifetime;
	}

	public void setFilelifetime(String filelifetime) {
		this.filelifetime = filelifetime;
	}

	public String getMerchandisetype() {
		return merchandisetype;
	}

	public void setMerchandisetype(String merchandisetype) {
		this.merchandisetype = merchandisetype;
	}

	public String getOwnerpasswd() {
		return ownerpasswd;
	}

	public void setOwnerpasswd(String ownerpasswd) {
		this.ownerpasswd = ownerpasswd;
	}

	public String getOwneruserid() {
		return owneruserid;
	}

	public void setOwneruserid(String owneruserid) {
		this.owneruserid = owneruserid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getAttachableDeviceId() {
		return attachableDeviceId;
	}

	public void setAttachableDeviceId(String attachableDeviceId) {
		this.attachableDeviceId = attachableDeviceId;
	}

	/**
	 * super.clone copies each field. All fields are Strings or an int, so setting a field on the
	 * copy never changes the original.
	 */
	@Override
	public AttachableDevice clone() {
		try {
			return (AttachableDevice) super.clone();
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so this branch is not reached; wrapping the
			// exception lets clone declare no checked exception.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The values a browse returns for a device and that were sent when it was created, so a browsed
	 * device and the local bean it came from give the same text.
	 */
	public String browseRsString() {
		// Leaves out ownerpasswd, expiredtime, status and attachableDeviceId, so beans differing
		// only in those print alike. A null field prints as "null".
		return "owneruserid=" + owneruserid + ", merchandisetype=" + merchandisetype + ", attachabledevicename="
				+ attachabledevicename + ", deviceid=" + deviceid + ", devicemanagerhost=" + devicemanagerhost
				+ ", clientset=" + clientset + ", filelifetime=" + filelifetime;
	}
}
