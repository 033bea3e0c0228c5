/*
 * Holds a client's type, version, MAC, machine id, manufacturer, product name, key, uuid, channel
 * and country. Two constructors and two shortcut setters fill the int client type, and clone gives
 * a copy whose fields can be changed without touching the original.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class Provision implements IBean, Cloneable {

	private static final long serialVersionUID = 1L;

	private int clienttype;
	private String clientversion;
	private String mac;
	private String machineid;
	private String manufacturer;
	private String productname;
	private String provisionkey;
	private String uuid;
	private String channel;
	private String country;

	public int getClienttype() {
		return clienttype;
	}

	public void setClienttype(int clienttype) {
		this.clienttype = clienttype;
	}

	public String getClientversion() {
		return clientversion;
	}

	public void setClientversion(String clientversion) {
		this.clientversion = clientversion;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getMachineid() {
		return machineid;
	}

	public void setMachineid(String machineid) {
		this.machineid = machineid;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getProductname() {
		return productname;
	}

	public void setProductname(String productname) {
		this.productname = productname;
	}

	public String getProvisionkey() {
		return provisionkey;
	}

	public void setProvisionkey(String provisionkey) {
		this.provisionkey = provisionkey;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	/**
	 * Object.clone copies each field, and since every field is an immutable String or an int,
	 * later setter calls on the copy leave the original unchanged; implementing Cloneable means
	 * the catch cannot be reached.
	 */
	@Override
	public Provision clone() {
		try {
			return (Provision) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Client type codes for the shortcut setters: setWinClienttype stores 0 and setLinuxClienttype
	 * stores 1; both constants are private, so other code passes raw ints to setClienttype.
	 */
	private static final int CLIENTTYPE_WINDOWS = 0;
	private static final int CLIENTTYPE_LINUX = 1;

	public void setWinClienttype() {
		setClienttype(CLIENTTYPE_WINDOWS);
	}

	public void setLinuxClienttype() {
		setClienttype(CLIENTTYPE_LINUX);
	}

	/**
	 * A new object has clienttype 0, the same code setWinClienttype writes, and null in every
	 * String field.
	 */
	public Provision() {
	}

	/**
	 * Sets only manufacturer, productname and clienttype; the other seven fields stay null.
	 */
	public Provision(String manufacturer, String productname, int clienttype) {
		this.manufacturer = manufacturer;
		this.productname = productname;
		this.clienttype = clienttype;
	}
}
