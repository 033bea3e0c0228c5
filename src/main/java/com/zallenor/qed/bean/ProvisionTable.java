/*
 * Holds a provisioning record entirely as strings: seven client fields that Provision also has,
 * plus sequence number, sid, account, batch id, creation and modification times, provision id and
 * status. This class has no conversion to or from Provision, and every accessor stores or returns
 * its value unchanged.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class ProvisionTable implements IBean {

	private static final long serialVersionUID = 1L;

	/**
	 * clienttype is a String here while Provision keeps it as an int, so code moving a value such
	 * as 0 between them has to convert it to or from the text 0.
	 */
	private String clienttype;
	private String clientversion;
	private String machineid;
	private String manufacturer;
	private String productname;
	private String provisionkey;
	private String sequencenumber;
	private String sid;
	private String account;
	private String batchid;
	/**
	 * createdat and modifiedat are plain text; this class neither parses them nor checks that
	 * modification comes after creation.
	 */
	private String createdat;
	private String modifiedat;
	private String provisionid;
	/**
	 * status is text here, unlike the int status of several other beans in this package.
	 */
	private String status;
	private String uuid;

	public String getClienttype() {
		return clienttype;
	}

	public void setClienttype(String clienttype) {
		this.clienttype = clienttype;
	}

	public String getClientversion() {
		return clientversion;
	}

	public void setClientversion(String clientversion) {
		this.clientversion = clientversion;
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

	public String getSequencenumber() {
		return sequencenumber;
	}

	public void setSequencenumber(String sequencenumber) {
		this.sequencenumber = sequencenumber;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getBatchid() {
		return batchid;
	}

	public void setBatchid(String batchid) {
		this.batchid = batchid;
	}

	public String getCreatedat() {
		return createdat;
	}

	public void setCreatedat(String createdat) {
		this.createdat = createdat;
	}

	public String getModifiedat() {
		return modifiedat;
	}

	public void setModifiedat(String modifiedat) {
		this.modifiedat = modifiedat;
	}

	public String getProvisionid() {
		return provisionid;
	}

	public void setProvisionid(String provisionid) {
		this.provisionid = provisionid;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
}
