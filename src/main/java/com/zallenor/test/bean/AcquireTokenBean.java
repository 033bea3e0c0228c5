/*
 * Request beans for the servicegateway.Acquiretoken API, built from a user id and either a
 * password hash or encrypted password bytes, together with a cookie and headers. Every constructor
 * passes the same API name to TokenBean and then fills the inherited fields. The header list is
 * stored by reference, not copied.
 */
package com.zallenor.test.bean;

import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.IBean;
import com.zallenor.test.bean.base.TokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.google.opengse.util.string.Base64;

import java.util.List;

public class AcquireTokenBean extends TokenBean implements IBean,
		TestConstantCollection {

	private static final long serialVersionUID = -5675000710954283421L;

	/**
	 * The byte array is stored Base64-encoded in symmetryPwd, so callers pass the raw encrypted
	 * bytes, not text.
	 */
	public AcquireTokenBean(final String userid, final byte[] encrypt,
			final String authdomain, final ACookie cookie,
			final List<Field> headers) {
		super("servicegateway.Acquiretoken");
		this.userId = userid;
		this.symmetryPwd = Base64.encode(encrypt);
		this.authdomain = authdomain;
		this.cookie = cookie;
		this.headers = headers;
	}

	/**
	 * Takes a password hash and a third-party token; symmetryPwd and authdomain are not set by
	 * this constructor.
	 */
	public AcquireTokenBean(final String userid, final String hashPwd,
			final EeeStorageCookie cookie, final List<Field> headers,
			final String thirdPartyToken) {
		super("servicegateway.Acquiretoken");
		this.userId = userid;
		this.hashPwd = hashPwd;
		this.thirdPartyToken = thirdPartyToken;
		this.cookie = cookie;
		this.headers = headers;
	}

	public AcquireTokenBean(final String userid, final byte[] encrypt,
			final EeeStorageCookie cookie, final List<Field> headerList,
			final String thirdPartyToken) {
		super("servicegateway.Acquiretoken");
		this.userId = userid;
		this.symmetryPwd = Base64.encode(encrypt);
		this.thirdPartyToken = thirdPartyToken;
		this.cookie = cookie;
		this.headers = headerList;
	}

	/**
	 * Takes a password hash with no third-party token, so thirdPartyToken and symmetryPwd are left
	 * as TokenBean set them.
	 */
	public AcquireTokenBean(final String userid, final String hashPwd,
			final EeeStorageCookie cookie, final List<Field> headers) {
		super("servicegateway.Acquiretoken");
		this.userId = userid;
		this.hashPwd = hashPwd;
		this.authdomain = authdomain;
		this.cookie = cookie;
		this.headers = headers;
	}

	public AcquireTokenBean(final String userid, final byte[] encrypt,
			final EeeStorageCookie cookie, final List<Field> headers) {
		super("servicegateway.Acquiretoken");
		this.userId = userid;
		this.symmetryPwd = Base64.encode(encrypt);
		this.authdomain = authdomain;
		this.cookie = cookie;
		this.headers = headers;
	}

}
