/*
 * Sends plain HTTP or HTTPS GET requests to monitor and storage health endpoints and returns the
 * HTTP status code and body in an HttpReturnBean. Each public helper passes a fixed path to
 * process, which builds the URL with getUrl. Failures are not thrown: any error during the request
 * sets the status to -1.
 */
package com.zallenor.test.api;

import com.zallenor.qed.bean.HttpReturnBean;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.constant.TestConstantCollection;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.protocol.Protocol;
import org.apache.commons.httpclient.protocol.SSLProtocolSocketFactory;

public class MonitorApi implements TestConstantCollection {
	public static String MonitorTest = "/monitor/test/";
	public static String Relaydetect = "/monitor/relaydetect/";
	public static String StorageDetect = "/storage/detect/";

	private static String getUrl(String host, String port, String uri) {
		if (host != null && uri != null) {
			if (!host.startsWith("http://") && !host.startsWith("https://")) {
				host = "http://" + host;
			}
			StringBuilder sb = new StringBuilder(host);
			if (!StringUtil.isNullString(port)) {
				sb.append(':').append(port);
			}
			if (!StringUtil.isNullString(uri)) {
				sb.append(uri);
			}
			return sb.toString();
		}
		return null;
	}

	public static HttpReturnBean relaydetect(String host, String port) {
		return process(host, port, Relaydetect);
	}

	public static HttpReturnBean monitortest(String host, String port) {
		return process(host, port, MonitorTest);
	}

	public static HttpReturnBean monitortest(String host, String port, String uri) {
		return process(host, port, uri);
	}

	public static HttpReturnBean storageDetect(String host, String port) {
		return process(host, port, StorageDetect);
	}

	public static HttpReturnBean process(String host, String port, String uri) {
		String url = getUrl(host, port, uri);
		HttpReturnBean bean = new HttpReturnBean();
		GetMethod fileget = new GetMethod(url);
		HttpClient client = new HttpClient();
		try {
			// Only the connection timeout is set, to 5000 ms; reading the response has no limit
			// here.
			client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);
			int status = client.executeMethod(fileget);
			bean.setHttpStatuscode(status);
			bean.setResponseBody(fileget.getResponseBody());
		} catch (Throwable e) {
			bean.setHttpStatuscode(-1);
		} finally {
			// Runs on both success and failure so the connection goes back to the connection
			// manager.
			fileget.releaseConnection();
		}
		return bean;
	}

	public static HttpReturnBean process_ssl(String host, int port, String uri) {
		HttpReturnBean bean = new HttpReturnBean();
		// Registers an "https" protocol with an SSL socket factory on this client's host
		// configuration. The uri is then requested as a path relative to that host and port.
		Protocol myhttps = new Protocol("https", new SSLProtocolSocketFactory(), port);
		HttpClient httpclient = new HttpClient();
		httpclient.getHostConfiguration().setHost(host, port, myhttps);
		GetMethod httpget = new GetMethod(uri);
		try {
			try {
				httpclient.getHttpConnectionManager().getParams().setConnectionTimeout(5000);
				int status = httpclient.executeMethod(httpget);
				bean.setHttpStatuscode(status);
				bean.setResponseBody(httpget.getResponseBody());
			} catch (Throwable e) {
				bean.setHttpStatuscode(-1);
			}
			System.out.println(httpget.getStatusLine());
		} finally {
			httpget.releaseConnection();
		}
		return bean;
	}

	/**
	 * Runs a single monitor test against the host and port read from the test settings
	 * "target.monitor.host" and "target.monitor.port".
	 */
	public static void main(String[] args) {
		monitortest(TestSystemEnviroment.getTestDataFactory().getSettingValue("target.monitor.host"), TestSystemEnviroment.getTestDataFactory().getSettingValue("target.monitor.port"));
	}

}
