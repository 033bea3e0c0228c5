/*
 * Runs two TestNG checks against the service portal: each registers a new user, stores a
 * supplement of profile details for it and reads the supplement back. Both tests make their calls
 * in the same order. They build a cookie and an authorization header, register, write with
 * setUserSupplement, then read with getUserSupplement using the same user id, password, cookie and
 * header. The second test differs only by passing null for the region, so it checks that a
 * supplement without a region is accepted and comes back matching.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.bean.UserSupplement;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.base.RegisterBase;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.RegisterUtil;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestCaseType(testdatatype = TestDataType.Config, name = "serviceportal", service = "serviceportal")
@TestDescription(testname = "Info")
public class Test_UserSupplement extends RegisterBase implements TestConstantCollection {

	@Test
	public void test_usersupplement() throws Exception {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014));
		// The same authorization field and cookie are passed to both the write and the read call.
		Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");
		// The user is registered inside each test, and its id and password identify the supplement
		// in both later calls.
		TestUserInfo userInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		UserSupplement userSupplement = new UserSupplement(userInfo.getUserid(), userInfo.getPassword(), "firstname",
				"lastname", "0987654321", "companyname", "region", "address", "industrycategory", "10", "country", "1",
				"1");
		// A result of 0 from the write is taken as success before the read is attempted.
		Assert.assertEquals(
				ServicePortalApi.setUserSupplement(getServiceportalUrl(), userSupplement, false, cookie, authorization),
				0);

		UserSupplement rsUserSupplement = ServicePortalApi.getUserSupplement(getServiceportalUrl(),
				userInfo.getUserid(), userInfo.getPassword(), false, cookie, authorization);
		Assert.assertEquals(rsUserSupplement.getStatus(), 0);
		// Compares the returned supplement with the sent one through their toString forms, so only
		// what toString renders is checked.
		Assert.assertEquals(rsUserSupplement.toString(), userSupplement.toString());
	}

	@Test
	public void test_usersupplement_without_region() throws Exception {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014));
		Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");
		TestUserInfo userInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		// Region is null here, so the read-back toString must render the missing region the same
		// way as the sent object.
		UserSupplement userSupplement = new UserSupplement(userInfo.getUserid(), userInfo.getPassword(), "firstname",
				"lastname", "0987654321", "companyname", null, "address", "industrycategory", "10", "country", "1",
				"1");
		Assert.assertEquals(
				ServicePortalApi.setUserSupplement(getServiceportalUrl(), userSupplement, false, cookie, authorization),
				0);
		UserSupplement rsUserSupplement = ServicePortalApi.getUserSupplement(getServiceportalUrl(),
				userInfo.getUserid(), userInfo.getPassword(), false, cookie, authorization);
		Assert.assertEquals(rsUserSupplement.getStatus(), 0);
		Assert.assertEquals(rsUserSupplement.toString(), userSupplement.toString());
	}
}
