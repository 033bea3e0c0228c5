/*
 * Holds one history record for an account as plain strings, with accessors and a toString for
 * printing.
 */
package com.zallenor.test.bean;

import com.zallenor.qed.core.IBean;

public class AccountAuxInfoHistoryBean implements IBean {

	private String serialId;
	private String account;
	private String time;
	/**
	 * The capitalised field name is used as it stands; its accessors are getActionDesc and
	 * setActionDesc.
	 */
	private String ActionDesc;

	public String getSerialId() {
		return serialId;
	}

	public void setSerialId(String serialId) {
		this.serialId = serialId;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getActionDesc() {
		return ActionDesc;
	}

	public void setActionDesc(String actionDesc) {
		ActionDesc = actionDesc;
	}

	@Override
	public String toString() {
		// Each field becomes a "name:value" line joined by CRLF, with nothing after the last one,
		// so "A:1\r\nB:2" has two lines; a null field prints as "null".
		StringBuilder sb = new StringBuilder();
		sb.append("serialId:");
		sb.append(this.serialId).append("\r\n");
		sb.append("account:");
		sb.append(this.account).append("\r\n");
		sb.append("time:");
		sb.append(this.time).append("\r\n");
		sb.append("ActionDesc:");
		sb.append(this.ActionDesc);

		return sb.toString();
	}

}
