/*
 * Holds the parameters of a buffer download as plain properties, and loadToken copies the caller's
 * credentials into it from a Token. The numbers blen, boff and fileid are longs, while fileidstr
 * carries the id as text beside them.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class BufferDownload implements IBean {

	private static final long serialVersionUID = 1L;

	/**
	 * The long properties read 0 until they are set.
	 */
	private long blen;
	private long boff;
	private long fileid;
	private String fileidstr;
	private String transid;
	private String token;
	private String userid;
	private String scrip;

	public long getBlen() {
		return blen;
	}

	public void setBlen(long blen) {
		this.blen = blen;
	}

	public long getBoff() {
		return boff;
	}

	public void setBoff(long boff) {
		this.boff = boff;
	}

	public long getFileid() {
		return fileid;
	}

	public void setFileid(long fileid) {
		this.fileid = fileid;
	}

	public String getFileidstr() {
		return fileidstr;
	}

	public void setFileidstr(String fileidstr) {
		this.fileidstr = fileidstr;
	}

	public String getTransid() {
		return transid;
	}

	public void setTransid(String transid) {
		this.transid = transid;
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

	/**
	 * Copies the caller's token, user id and current scrip from the token, so that binding this
	 * bean into a request sends them.
	 */
	public void loadToken(Token token) {
		// The token must not be null, or the first call throws a NullPointerException. All three
		// values overwrite whatever was set before.
		setToken(token.getToken());
		setUserid(token.getUserid());
		setScrip(token.getScrip());
	}
}
