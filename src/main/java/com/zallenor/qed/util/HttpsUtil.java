package com.zallenor.qed.util;

import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS helpers that trust every certificate and host name (test servers use self-signed keys).
 */
public class HttpsUtil {
	/**
	 * Built once by getTrustAllSocketFactory and shared by every caller.
	 */
	private static SSLSocketFactory trustAllFactory;

	/**
	 * Also makes trust-all the default socket factory of HttpsURLConnection, because callers open
	 * their own connections with this verifier to bypass the certificate check.
	 */
	public static HostnameVerifier getverifyAlHostnameVerifier() {
		// Process-wide: every HttpsURLConnection created after this call uses the trust-all
		// factory, not only the caller's.
		HttpsURLConnection.setDefaultSSLSocketFactory(getTrustAllSocketFactory());
		return new HostnameVerifier() {
			public boolean verify(String hostname, SSLSession session) {
				return true;
			}
		};
	}

	/**
	 * synchronized, so concurrent first calls build a single factory.
	 */
	public static synchronized SSLSocketFactory getTrustAllSocketFactory() {
		if (trustAllFactory == null) {
			try {
				TrustManager[] tm = new TrustManager[] { new X509TrustManager() {
					public X509Certificate[] getAcceptedIssuers() {
						return new X509Certificate[0];
					}

					public void checkClientTrusted(X509Certificate[] chain, String authType) {
					}

					// Returning without throwing accepts any server chain, self-signed ones
					// included.
					public void checkServerTrusted(X509Certificate[] chain, String authType) {
					}
				} };
				SSLContext ctx = SSLContext.getInstance("TLS");
				// With no key managers, no client certificate is offered.
				ctx.init(null, tm, new java.security.SecureRandom());
				trustAllFactory = ctx.getSocketFactory();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return trustAllFactory;
	}
}
