/*
 * Holds one message as six strings: msgid, guid, msgtext, uri, lang and lastModifiedTime, each
 * with a plain getter and setter. It keeps two separate ids, msgid and guid, and nothing here ties
 * one to the other.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class MsgQueue implements IBean {

	private static final long serialVersionUID = 1L;

	private String guid;
	/**
	 * Stored as text, so ordering messages by it needs parsing by the caller.
	 */
	private String lastModifiedTime;
	private String msgtext;
	private String uri;
	private String lang;
	private String msgid;

	public String getGuid() {
		return guid;
	}

	public void setGuid(String guid) {
		this.guid = guid;
	}

	public String getLastModifiedTime() {
		return lastModifiedTime;
	}

	public void setLastModifiedTime(String lastModifiedTime) {
		this.lastModifiedTime = lastModifiedTime;
	}

	public String getMsgtext() {
		return msgtext;
	}

	public void setMsgtext(String msgtext) {
		this.msgtext = msgtext;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getLang() {
		return lang;
	}

	public void setLang(String lang) {
		this.lang = lang;
	}

	public String getMsgid() {
		return msgid;
	}

	public void setMsgid(String msgid) {
		this.msgid = msgid;
	}
}
