/*
 * Carries ten string properties, from account, emailId and sender through receiver, serviceId and
 * status, each with a plain getter and setter and no logic linking one to another.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class EmailQueue implements IBean {

	private static final long serialVersionUID = 1L;

	private String account;
	private String emailId;
	private String scenario;
	/**
	 * Kept as a raw string, so this class never parses it into a date or time.
	 */
	private String schedule;
	private String sender;
	private String type;
	private String uri;
	private String receiver;
	private String serviceId;
	/**
	 * Unlike the int status of Contact or Drive, status here is a String, so it is null rather
	 * than 0 until it is set and holds any text given.
	 */
	private String status;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getEmailId() {
		return emailId;
	}

	public void setEmailId(String emailId) {
		this.emailId = emailId;
	}

	public String getScenario() {
		return scenario;
	}

	public void setScenario(String scenario) {
		this.scenario = scenario;
	}

	public String getSchedule() {
		return schedule;
	}

	public void setSchedule(String schedule) {
		this.schedule = schedule;
	}

	public String getSender() {
		return sender;
	}

	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String getReceiver() {
		return receiver;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getServiceId() {
		return serviceId;
	}

	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
