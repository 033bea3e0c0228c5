/*
 * Updates the caller's user info in place from a fresh gateway account lookup for the given user
 * id. It copies the package info, used and free capacity, and the account field, and leaves the
 * other fields unchanged.
 */
package com.zallenor.test.util;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.test.api.ServiceGateWayApi;

import java.io.IOException;

public class ServiceGateWayUility {

	public static void updateAccountByaccountinfo(String servicegateway,
			TestUserInfo userinfo, String userid) throws APIException,
			IOException {
		TestUserInfo info = ServiceGateWayApi.getAccountInfo(servicegateway,
				userid);
		userinfo.setPackageinfo(info.getPackageinfo());
		userinfo.setUsedcapacity(info.getUsedcapacity());
		userinfo.setFreecapacity(info.getFreecapacity());
		userinfo.setAccount(info.getAccount());
		userinfo.setPackageinfo(info.getPackageinfo());
	}
}
