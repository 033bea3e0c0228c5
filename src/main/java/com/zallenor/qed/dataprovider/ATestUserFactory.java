package com.zallenor.qed.dataprovider;

import java.util.List;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.TestUserInfo;

/**
 * A test class run as one test user: the user's credentials and the hosts it talks to.
 */
public class ATestUserFactory extends ATestFactory {
	private static final long serialVersionUID = 2953125370934401170L;

	private String userid;
	private String hashpwd;
	private TestUserInfo testUserInfo;
	private String servicegatewayUrl;
	private String servicegatewayUrl_private;
	private String servicegatewaySSLUrl;
	private String serviceportalUrl;
	private String computerseq;
	private String token;
	/** Set once a user was given (by a provider) or taken from the settings. */
	private boolean userGiven;

	/**
	 * A class that TestNG builds without a @Factory has no provider to give it a user: it takes
	 * the first test user of its test case type from the settings, with the user's service
	 * gateway (else the one of the settings) and the service portal of the settings.
	 */
	private void userFromSettings() {
		// Runs at most once per instance, also when no user is found.
		if (userGiven)
			return;
		// Set before loading, so a failing or empty lookup is not repeated by every getter.
		userGiven = true;
		TestCaseType type = getTestCaseType();
		// Without a @TestCaseType the fields stay as they were set.
		if (type == null)
			return;
		List<TestUserInfo> users = getFactory().loadtestUserInfos(type);
		// With no test users the fields stay as they were set.
		if (users.isEmpty())
			return;
		TestUserInfo usr = users.get(0);
		// Only setUserid marks the user as given; a password or user info set alone is replaced
		// here.
		userid = usr.getUserid();
		hashpwd = usr.getHashpwd();
		testUserInfo = usr;
		// Hosts are only filled when not set, so addresses given before the first getter are kept.
		if (servicegatewayUrl == null)
			servicegatewayUrl = usr.getServicegateway() != null && usr.getServicegateway().length() > 0
					? usr.getServicegateway() : getFactory().getServiceGateWayHost();
		if (serviceportalUrl == null)
			serviceportalUrl = getFactory().getServicePortalHost();
	}

	public String getUserid() {
		userFromSettings();
		return userid;
	}

	public void setUserid(String userid) {
		userGiven = true;
		this.userid = userid;
	}

	public String getHashpwd() {
		userFromSettings();
		return hashpwd;
	}

	public void setHashpwd(String hashpwd) {
		this.hashpwd = hashpwd;
	}

	public TestUserInfo getTestUserInfo() {
		userFromSettings();
		return testUserInfo;
	}

	public void setTestUserInfo(TestUserInfo testUserInfo) {
		this.testUserInfo = testUserInfo;
	}

	public String getServicegatewayUrl() {
		userFromSettings();
		return servicegatewayUrl;
	}

	public void setServicegatewayUrl(String servicegatewayUrl) {
		this.servicegatewayUrl = servicegatewayUrl;
	}

	/**
	 * Not filled from the settings; it stays null unless a provider or caller sets it.
	 */
	public String getServicegatewayUrl_private() {
		return servicegatewayUrl_private;
	}

	public void setServicegatewayUrl_private(String servicegatewayUrl_private) {
		this.servicegatewayUrl_private = servicegatewayUrl_private;
	}

	/**
	 * The SSL address of the service gateway: the one set, else the gateway's host with the SSL
	 * port of the settings (port.ssl).
	 */
	public String getServicegatewaySSLUrl() {
		userFromSettings();
		// An address set explicitly wins; without a gateway there is nothing to derive from, so
		// the result is null.
		if (servicegatewaySSLUrl != null || servicegatewayUrl == null) {
			return servicegatewaySSLUrl;
		}
		String host = servicegatewayUrl;
		int scheme = host.indexOf("://");
		if (scheme >= 0) {
			host = host.substring(scheme + 3);
		}
		int end = host.length();
		for (char c : new char[] { ':', '/' }) {
			int i = host.indexOf(c);
			if (i >= 0 && i < end) {
				end = i;
			}
		}
		// The result carries no scheme.
		return host.substring(0, end) + ":" + getFactory().getSettingValue("port.ssl");
	}

	public void setServicegatewaySSLUrl(String servicegatewaySSLUrl) {
		this.servicegatewaySSLUrl = servicegatewaySSLUrl;
	}

	/** The portal given, else the one of the settings (one per environment, also for a user set by hand). */
	public String getServiceportalUrl() {
		userFromSettings();
		if (serviceportalUrl == null)
			serviceportalUrl = getFactory().getServicePortalHost();
		return serviceportalUrl;
	}

	public void setServiceportalUrl(String serviceportalUrl) {
		this.serviceportalUrl = serviceportalUrl;
	}

	public String getComputerseq() {
		return computerseq;
	}

	public void setComputerseq(String computerseq) {
		this.computerseq = computerseq;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
