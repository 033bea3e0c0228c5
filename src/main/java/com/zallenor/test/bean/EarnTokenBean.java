/*
 * Request beans for the servicegateway.Earntoken API, built from a user id, a cookie and one
 * header field, and optionally a customer unique id, a group name and an auth domain. Both
 * constructors pass the same API name to TokenBean before filling the inherited fields.
 */
package com.zallenor.test.bean;

import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.IBean;
import com.zallenor.test.bean.base.TokenBean;
import com.zallenor.test.constant.TestConstantCollection;

import java.util.Arrays;

public class EarnTokenBean extends TokenBean implements IBean,
		TestConstantCollection {

	private static final long serialVersionUID = -5675000710954283421L;

	public EarnTokenBean(final String userId,
			final String customerUniqueId, final String groupName,
			final String authdomain, final ACookie cookie,
			final Field header) {
		super("servicegateway.Earntoken");
		this.userId = userId;
		this.customerUniqueId = customerUniqueId;
		this.groupName = groupName;
		this.authdomain = authdomain;
		this.cookie = cookie;

		// Arrays.asList gives a fixed-size list, so adding or removing headers later throws
		// UnsupportedOperationException, and a null header gives a one-element list holding null.
		this.headers = Arrays.asList(new Field[] { header });
	}

	public EarnTokenBean(final String userId, final ACookie cookie,
			final Field header) {
		super("servicegateway.Earntoken");
		this.userId = userId;
		this.cookie = cookie;
		this.headers = Arrays.asList(new Field[] { header });
	}

}
