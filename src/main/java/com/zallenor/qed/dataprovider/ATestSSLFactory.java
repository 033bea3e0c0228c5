package com.zallenor.qed.dataprovider;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A test user class that may also reach the service portal over SSL.
 */
public class ATestSSLFactory extends ATestUserFactory {
	private static final long serialVersionUID = -4306231364373622458L;

	private boolean sslmode;
	private String sslserviceportalUrl;
	private String brand;

	public boolean isSslmode() {
		return sslmode;
	}

	public void setSslmode(boolean sslmode) {
		this.sslmode = sslmode;
	}

	public String getSslserviceportalUrl() {
		return sslserviceportalUrl;
	}

	public void setSslserviceportalUrl(String sslserviceportalUrl) {
		this.sslserviceportalUrl = sslserviceportalUrl;
	}

	/**
	 * The port of the SSL service portal address (443 when it names none).
	 */
	public int getSslport() {
		String host = sslserviceportalUrl;
		if (host == null) {
			host = getFactory().getServicePortal_SSL_Host();
		}
		int scheme = host.indexOf("://");
		if (scheme >= 0) {
			host = host.substring(scheme + 3);
		}
		int slash = host.indexOf('/');
		if (slash >= 0) {
			host = host.substring(0, slash);
		}
		int colon = host.lastIndexOf(':');
		// A port that is not a number throws NumberFormatException.
		return colon >= 0 ? Integer.parseInt(host.substring(colon + 1)) : 443;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	/**
	 * The MD5 digest of the user's hashed password, as lower-case hex; null without one.
	 */
	public String getMD5Password() {
		if (getHashpwd() == null) {
			return null;
		}
		try {
			// The digest is taken over the UTF-8 bytes of the stored hash.
			byte[] digest = MessageDigest.getInstance("MD5").digest(getHashpwd().getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Each byte becomes two lower-case hex digits, 0x0a giving 0a, so the 16 bytes
				// give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
