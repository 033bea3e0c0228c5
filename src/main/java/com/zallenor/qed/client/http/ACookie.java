/*
 * Stores named cookie values in a KeyValueMap and renders them as one header value. Each named
 * setter puts its argument under a fixed key, and formatCookie, which toString also returns, joins
 * the entries as name=value pairs.
 */
package com.zallenor.qed.client.http;

import com.zallenor.qed.util.KeyValueMap;

/**
 * Cookie values sent in the Cookie header, as "name=value; name=value". A null value removes the
 * cookie.
 */
public abstract class ACookie extends KeyValueMap {
	private static final long serialVersionUID = 1L;

	/**
	 * The header name under which a client sends the formatCookie text.
	 */
	public static final String Cookie = "Cookie";

	/**
	 * These are the exact keys the setters below write, so they appear in the header spelled as
	 * here.
	 */
	public static final String SID = "sid";
	public static final String PROGKEY = "progkey";
	public static final String OS_VER = "OS_VER";
	public static final String EEE_PROD = "EEE_PROD";
	public static final String EEE_MANU = "EEE_MANU";
	public static final String CLIENTVERSION = "ClientVersion";
	public static final String SKUNUM = "skunum";
	public static final String CLIENTTYPE = "ClientType";

	public void setSid(String sid) {
		put(SID, sid);
	}

	public void setProgkey(String progkey) {
		put(PROGKEY, progkey);
	}

	public void setOS_VER(String osver) {
		put(OS_VER, osver);
	}

	public void setEEE_PROD(String prod) {
		put(EEE_PROD, prod);
	}

	public void setEEE_MANU(String manu) {
		put(EEE_MANU, manu);
	}

	public void setClientVersion(String version) {
		put(CLIENTVERSION, version);
	}

	public void setSkunum(String skunum) {
		put(SKUNUM, skunum);
	}

	public void setClientType(String type) {
		put(CLIENTTYPE, type);
	}

	public String formatCookie() {
		// With sid=a and progkey=b set, the result holds sid=a and progkey=b separated by "; ".
		return toString(null, "=", "; ", null);
	}

	@Override
	public String toString() {
		return formatCookie();
	}
}
