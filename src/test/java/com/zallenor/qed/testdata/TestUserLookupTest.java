/*
 * Checks TestDataFactory lookups on the lab test data. loadtestUserInfos and loadProductInfos take
 * the TestCaseType annotation of a marker class, and getTestUserInfobySite picks other users
 * relative to a given one. The nested annotated classes only carry service, case name and data
 * type values.
 */
package com.zallenor.qed.testdata;

import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.Test;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.ProductInfo;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.constant.TestDataType;

/**
 * Test users are looked up by service and case name, falling back per service; other users by
 * site and tag.
 */
public class TestUserLookupTest {
	/**
	 * No case of this name exists under filerelay, so the lookup falls back to the service's
	 * single default user.
	 */
	@TestCaseType(service = "filerelay", name = "no_such_case", testdatatype = TestDataType.TestUser)
	static class UnknownCase {
	}

	@TestCaseType(service = "filerelay", name = "liveupdatesid", testdatatype = TestDataType.TestUser)
	static class LiveUpdateCase {
	}

	/**
	 * Carries no annotation of its own; looking it up through an instance still yields the 3 users
	 * of liveupdatesid.
	 */
	static class LiveUpdateSubclass extends LiveUpdateCase {
	}

	/**
	 * An unknown service with an empty case name still yields one user.
	 */
	@TestCaseType(service = "no_such_service", name = "", testdatatype = TestDataType.TestUser)
	static class UnknownService {
	}

	@TestCaseType(service = "serviceportal", name = "selfactivation", testdatatype = TestDataType.TestProduct)
	static class SelfActivation {
	}

	private final TestDataFactory factory = new TestDataFactory(TestDataUtil.loadTestEnv("lab"));

	@Test
	public void usersFallBackPerService() {
		ArrayList<TestUserInfo> users = factory.loadtestUserInfos(TestDataUtil.getTestCaseType(UnknownCase.class));
		Assert.assertEquals(users.size(), 1);
		Assert.assertEquals(users.get(0).getUserid(), "qa_user01");
		Assert.assertNotNull(users.get(0).getHashpwd());
		Assert.assertEquals(users.get(0).getServicegateway(), "127.0.0.1:18080");

		Assert.assertEquals(factory.loadtestUserInfos(TestDataUtil.getTestCaseType(UnknownService.class)).size(), 1);
		// the products of the case, and its users from the service's fallback
		ArrayList<ProductInfo> products = factory.loadProductInfos(TestDataUtil.getTestCaseType(SelfActivation.class));
		Assert.assertEquals(products.get(0).getProductname(), "1000");
		Assert.assertEquals(factory.loadtestUserInfos(TestDataUtil.getTestCaseType(SelfActivation.class)).size(), 1);
	}

	@Test
	public void caseUsersAreFreshBeansWithTheirGroups() {
		TestCaseType type = TestDataUtil.getTestCaseType(new LiveUpdateSubclass());
		ArrayList<TestUserInfo> users = factory.loadtestUserInfos(type);
		Assert.assertEquals(users.size(), 3);
		Assert.assertTrue(users.get(0).getGroups().contains("contentprovider"));
		// Clearing the password on a returned bean must not change the next lookup's result, which
		// shows each call builds new beans.
		users.get(1).setPassword(null);
		Assert.assertNotNull(factory.loadtestUserInfos(type).get(1).getPassword());
	}

	@Test
	public void otherUsersBySiteAndTag() {
		// true asks for another user on the same site as qa_user01 and false for one on another
		// site; the lab data puts them on sites 1 and 2.
		TestUserInfo same = factory.getTestUserInfobySite("qa_user01", true);
		Assert.assertNotEquals(same.getUserid(), "qa_user01");
		Assert.assertEquals(same.getSiteid(), "1");
		Assert.assertEquals(factory.getTestUserInfobySite("qa_user01", false).getSiteid(), "2");
		Assert.assertTrue(factory.getTestUserInfobySite("qa_user01", true, "contentprovider").getGroups()
				.contains("contentprovider"));
		// This overload returns a list of the requested count, 3, filtered by tag and service
		// gateway.
		Assert.assertEquals(factory.getTestUserInfobySite("qa_user01", true, "qed", "127.0.0.1:18080", 3).size(), 3);
		// An unknown tag yields null rather than an exception.
		Assert.assertNull(factory.getTestUserInfobySite("qa_user01", true, "no_such_tag"));
	}
}
