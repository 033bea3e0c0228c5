package com.zallenor.test.privatecloud.lab.base;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.ServiceGateWayApi;

import java.util.ArrayList;

/**
 * Base of the private cloud lab cases: the accounts of this lab are the test users of the case
 * type below (the first one is the main account), read on first use.
 */
@TestCaseType(name = "lab", service = "privatecloud", testdatatype = TestDataType.TestUser)
public class TestProcess {

	private ArrayList<TestUserInfo> users;

	/**
	 * The i-th test user of this case type.
	 */
	protected TestUserInfo getTestUser(int i) {
		// The user list is loaded on the first call and reused by every later call on this
		// instance.
		if (users == null) {
			users = TestSystemEnviroment.getTestDataFactory().loadtestUserInfos(TestDataUtil.getTestCaseType(this));
		}
		// An index past the loaded users throws IndexOutOfBoundsException, so the test data must
		// hold at least i + 1 users.
		return users.get(i);
	}

	public String getUserid() {
		return getTestUser(0).getUserid();
	}

	/**
	 * The hashed password of the main account, the form the token requests take.
	 */
	public String getPwd() {
		return getTestUser(0).getHashpwd();
	}

	/**
	 * The service gateway of the main account.
	 */
	public String getServicegateway() {
		return ServiceGateWayApi.getServiceGateWay(getTestUser(0));
	}
}
