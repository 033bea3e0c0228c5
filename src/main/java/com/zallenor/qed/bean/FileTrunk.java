/*
 * Carries a data string with its sequence, crc, isfinal flag, windowsmode, computerseq and
 * transid, plus the token, userid and scrip that loadToken copies from a Token. The data fields
 * are set one by one, the other three by loadToken, in either order.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class FileTrunk implements IBean {

	private static final long serialVersionUID = 1L;

	private boolean isfinal;
	private String computerseq;
	/**
	 * A plain int; this class never computes it from data.
	 */
	private int crc;
	private int sequence;
	private boolean windowsmode;
	private String token;
	private String userid;
	private String scrip;
	/**
	 * Kept as a String, not bytes, and no encoding is applied here.
	 */
	private String data;
	private String transid;

	/**
	 * The boolean getter uses the get prefix; the field is false until set.
	 */
	public boolean getIsfinal() {
		return isfinal;
	}

	public void setIsfinal(boolean isfinal) {
		this.isfinal = isfinal;
	}

	public String getComputerseq() {
		return computerseq;
	}

	public void setComputerseq(String computerseq) {
		this.computerseq = computerseq;
	}

	public int getCrc() {
		return crc;
	}

	public void setCrc(int crc) {
		this.crc = crc;
	}

	public int getSequence() {
		return sequence;
	}

	public void setSequence(int sequence) {
		this.sequence = sequence;
	}

	public boolean getWindowsmode() {
		return windowsmode;
	}

	public void setWindowsmode(boolean windowsmode) {
		this.windowsmode = windowsmode;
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

	public String getScrip() {
		return scrip;
	}

	public void setScrip(String scrip) {
		this.scrip = scrip;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public String getTransid() {
		return transid;
	}

	public void setTransid(String transid) {
		this.transid = transid;
	}

	/**
	 * Copies the caller's token, user id and current scrip from the token, so that binding this
	 * bean into a request sends them.
	 */
	public void loadToken(Token token) {
		// Needs a non-null token or throws NullPointerException; each call overwrites all three
		// fields, even with nulls.
		setToken(token.getToken());
		setUserid(token.getUserid());
		setScrip(token.getScrip());
	}
}
