/*
 * Holds a machine id, an address string, a list of Storage items and an int status. The storage
 * list is stored by reference and stays null if never set.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;
import java.util.List;

public class Machine implements IBean {

	private static final long serialVersionUID = 1L;

	private String address;
	private String machineid;
	/**
	 * Reads 0 until set.
	 */
	private int status;
	private List<Storage> storagelist;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getMachineid() {
		return machineid;
	}

	public void setMachineid(String machineid) {
		this.machineid = machineid;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<Storage> getStoragelist() {
		return storagelist;
	}

	public void setStoragelist(List<Storage> storagelist) {
		this.storagelist = storagelist;
	}
}
