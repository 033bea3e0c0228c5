package com.zallenor.qed.dataprovider;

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

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getHashpwd() {
		return hashpwd;
	}

	public void setHashpwd(String hashpwd) {
		this.hashpwd = hashpwd;
	}

	public TestUserInfo getTestUserInfo() {
		return testUserInfo;
	}

	public void setTestUserInfo(TestUserInfo testUserInfo) {
		this.testUserInfo = testUserInfo;
	}

	public String getServicegatewayUrl() {
		return servicegatewayUrl;
	}

	public void setServicegatewayUrl(String servicegatewayUrl) {
		this.servicegatewayUrl = servicegatewayUrl;
	}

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
		return host.substring(0, end) + ":" + getFactory().getSettingValue("port.ssl");
	}

	public void setServicegatewaySSLUrl(String servicegatewaySSLUrl) {
		this.servicegatewaySSLUrl = servicegatewaySSLUrl;
	}

	public String getServiceportalUrl() {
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
