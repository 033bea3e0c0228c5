package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class UserRightChangeLog implements IBean {

	private static final long serialVersionUID = 1L;

	private String rfa_expired;
	private int rfa_size;
	private String rfb_expired;
	private int rfb_size;
	private int account;
	private String refillat;
	private String refillcode;
	private String refilltype;
	private int rfa_batchid;
	private int rfa_packageid;
	private int rfa_packagesetid;
	private int rfb_batchid;
	private int rfb_packageid;
	private int rfb_packagesetid;

	public String getRfa_expired() {
		return rfa_expired;
	}

	public void setRfa_expired(String rfa_expired) {
		this.rfa_expired = rfa_expired;
	}

	public int getRfa_size() {
		return rfa_size;
	}

	public void setRfa_size(int rfa_size) {
		this.rfa_size = rfa_size;
	}

	public String getRfb_expired() {
		return rfb_expired;
	}

	public void setRfb_expired(String rfb_expired) {
		this.rfb_expired = rfb_expired;
	}

	public int getRfb_size() {
		return rfb_size;
	}

	public void setRfb_size(int rfb_size) {
		this.rfb_size = rfb_size;
	}

	public int getAccount() {
		return account;
	}

	public void setAccount(int account) {
		this.account = account;
	}

	public String getRefillat() {
		return refillat;
	}

	public void setRefillat(String refillat) {
		this.refillat = refillat;
	}

	public String getRefillcode() {
		return refillcode;
	}

	public void setRefillcode(String refillcode) {
		this.refillcode = refillcode;
	}

	public String getRefilltype() {
		return refilltype;
	}

	public void setRefilltype(String refilltype) {
		this.refilltype = refilltype;
	}

	public int getRfa_batchid() {
		return rfa_batchid;
	}

	public void setRfa_batchid(int rfa_batchid) {
		this.rfa_batchid = rfa_batchid;
	}

	public int getRfa_packageid() {
		return rfa_packageid;
	}

	public void setRfa_packageid(int rfa_packageid) {
		this.rfa_packageid = rfa_packageid;
	}

	public int getRfa_packagesetid() {
		return rfa_packagesetid;
	}

	public void setRfa_packagesetid(int rfa_packagesetid) {
		this.rfa_packagesetid = rfa_packagesetid;
	}

	public int getRfb_batchid() {
		return rfb_batchid;
	}

	public void setRfb_batchid(int rfb_batchid) {
		this.rfb_batchid = rfb_batchid;
	}

	public int getRfb_packageid() {
		return rfb_packageid;
	}

	public void setRfb_packageid(int rfb_packageid) {
		this.rfb_packageid = rfb_packageid;
	}

	public int getRfb_packagesetid() {
		return rfb_packagesetid;
	}

	public void setRfb_packagesetid(int rfb_packagesetid) {
		this.rfb_packagesetid = rfb_packagesetid;
	}
}
