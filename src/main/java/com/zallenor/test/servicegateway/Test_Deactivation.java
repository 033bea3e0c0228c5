/*
 * Tests the service gateway's deactivation against a user who is self-activated and then has their
 * login updated. Every test calls initial(), which sets the user up only on its first call and
 * saves the package feature list; updateFeatureList writes that list back after the class. Each
 * test deactivates the account and uses checkAccountInfoDataExist to show that the account's rows
 * are gone from the gateway database. The plain test reactivates through the activation API. The
 * two private tests first force the package feature list to null or to an empty element, then call
 * the Deactivation API on the private host and expect a password token request to bring the rows
 * back.
 */
package com.zallenor.test.servicegateway;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.dataprovider.ATestFactory;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.FeatureListUtil;
import com.zallenor.utils.codec.MD5;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Activation")
@TestCaseType(name = "updatelogin", service = "servicegateway", testdatatype = TestDataType.Config)
public class Test_Deactivation extends ATestFactory implements TestConstantCollection {
	private String serviceportalUrl;
	private String servicegatewayUrlPrivate;
	private String servicegatewayUrl;
	private Provision provision;
	private TestUserInfo userInfo;
	/**
	 * The package feature list as it was before any test changed it, so that updateFeatureList can
	 * restore it.
	 */
	private String featurelist;

	public Test_Deactivation() {
	}

	public Test_Deactivation(String serviceportalUrl) {
		this.serviceportalUrl = serviceportalUrl;
		this.provision = ProvisionFactory.getProvision_Windows_V2("1000H");
	}

	@Factory
	public Object[] factory() {
		List<Test_Deactivation> udateLogins = new ArrayList<Test_Deactivation>();
		Test_Deactivation udateLogin = new Test_Deactivation(getFactory()
				.getServicePortalHost());
		udateLogins.add(udateLogin);
		return udateLogins.toArray();
	}

	/**
	 * The null check on userInfo makes the setup run once per instance, even though every test
	 * calls it. The user id and password are replaced by the updated ones before the account
	 * lookup, because later token requests and the lookup use the updated id.
	 */
	private void initial() throws APIException, IOException {
		if (userInfo != null) {
			return;
		}
		userInfo = ServicePortalApi.selfActivation(serviceportalUrl, provision);
		TestUserInfo _userInfo = ServicePortalApi.updatelogin(serviceportalUrl,
				userInfo);
		userInfo.setUserid(_userInfo.getNewid());
		userInfo.setHashpwd(_userInfo.getNewpwd());
		userInfo.setPassword(MD5.getMD5(_userInfo.getNewpwd()));
		servicegatewayUrl = userInfo.getServicegateway();

		servicegatewayUrlPrivate = TestSystemEnviroment.getTestDataFactory()
				.getServiceGateWayPrivateHost();
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				servicegatewayUrl, userInfo.getUserid());
		userInfo.setAccount(testUserInfo.getAccount());
		userInfo.setPackageinfo(testUserInfo.getPackageinfo());
		// Before any deactivation, at least one of the checked tables must hold rows for the
		// account.
		Assert.assertTrue(
				checkAccountInfoDataExist(userInfo.getAccountstr()),
				"Must not exist");
		// Taken after the account lookup, because it needs the package id.
		featurelist = FeatureListUtil.getFeatureList_from_One_OmniStorePackage(testUserInfo.getPackageinfo().getId());
	}
	
	@AfterClass
	public void updateFeatureList() {
		/*
		 * 將featurelist 還原回去...
		 */
		FeatureListUtil.update_One_OmniStorePackage_Feature(userInfo.getPackageinfo().getId(), featurelist);
	}

	@Test(description = "deactivation",groups="PRIVATE")
	public void deactivation() throws APIException, IOException, ParseException {
		initial();
		// The wrapper returns 0 on success; the rows must then be gone.
		Assert.assertEquals(
				ServiceGateWayApi.deactivation(servicegatewayUrl,
						userInfo.getAccountstr()), 0);
		Assert.assertTrue(
				!checkAccountInfoDataExist(userInfo.getAccountstr()),
				"Must not exist");
		// Reactivates the account, because the other tests reuse this same user.
		ServiceGateWayApi.activation(servicegatewayUrl, userInfo);
	}
	
	
	@Test(description = "deactivation",groups="PRIVATE")
	public void deactivation_private_featurelist_is_null()
			throws APIException, IOException, ParseException {
		initial();
		/*
		 * 將featurelist 取消...
		 */
		String featurelist = FeatureListUtil.getFeatureList_from_One_OmniStorePackage(userInfo.getPackageinfo().getId());
		if (featurelist != null) {
			FeatureListUtil.update_One_OmniStorePackage_Feature(userInfo.getPackageinfo().getId(),
					null);
		}
		/*
		 * 刪除UserServiceQuota 的featurelist..
		 */
		FeatureListUtil.clear_UserServiceQuota_FeatureList(servicegatewayUrl,
				userInfo.getAccountstr());

		/*
		 * deativation test1
		 */
		deativation_requesttoken();
	}

	/**
	 * Requests a token first and keeps its package info, then calls Deactivation directly on the
	 * private host with encryption off. A second password token request must succeed, recreate the
	 * account rows, and report the same package info as the first token.
	 */
	private void deativation_requesttoken() throws APIException, IOException {

		Token _token = ServiceGateWayApi.requsetTokenByPassword(
				servicegatewayUrl, userInfo.getUserid(), userInfo.getPassword());
		Assert.assertEquals(_token.getStatus(), 0);

		Api api = SystemEnviroment.getApi("servicegateway.Deactivation");
		api.setEncrypt(false);

		api.getRequest().keepOneValueat("account", userInfo.getAccountstr());

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(servicegatewayUrlPrivate, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,
				api.getValidationMessage());
		Assert.assertTrue(
				!checkAccountInfoDataExist(userInfo.getAccountstr()),
				"Must not exist");
		Token token = ServiceGateWayApi.requsetTokenByPassword(
				servicegatewayUrl, userInfo.getUserid(), userInfo.getPassword());
		Assert.assertEquals(token.getStatus(), 0);
		Assert.assertTrue(
				checkAccountInfoDataExist(userInfo.getAccountstr()),
				"Must not exist");
		Assert.assertEquals(token.getPackageinfo().toString(),
				_token.getPackageinfo().toString());

	}

	@Test(description = "deactivation",groups="PRIVATE")
	public void deactivation_private_featurelist_is_not_null()
			throws APIException, IOException, ParseException {
		initial();
		/*
		 * 將featurelist 設為空值...
		 */
		String featurelist = FeatureListUtil.getFeatureList_from_One_OmniStorePackage(userInfo.getPackageinfo().getId());
		// Only a null list is replaced, so an existing list is kept as it is.
		if (featurelist == null) {
			FeatureListUtil.update_One_OmniStorePackage_Feature(userInfo.getPackageinfo().getId(),
					"<featurelist />");
		}
		featurelist = FeatureListUtil.getFeatureList_from_One_OmniStorePackage(userInfo.getPackageinfo().getId());
		/*
		 * 刪除UserServiceQuota 的featurelist..
		 */
		FeatureListUtil.clear_UserServiceQuota_FeatureList(servicegatewayUrl,
				userInfo.getAccountstr());
		/*
		 * 使用AAA 產生userServiceQuota featurelist(此時清空FeatureList)...
		 */
		ServicePortalApi.aaa(serviceportalUrl, userInfo.getUserid(), userInfo
				.getHashpwd());

		/*
		 * deativation test1
		 */
		deativation_requesttoken();
	}
	

	/**
	 * Runs the seven queries in order with the account bound, and returns true at the first table
	 * that has a row. It returns false only when all seven are empty, and AccountServiceState
	 * counts only rows with ServiceId 1. Any exception is printed and the method returns true, so
	 * an error counts as data present.
	 */
	private boolean checkAccountInfoDataExist(String account) {
		final String[] sqls = { "SELECT * FROM AccountInfo WHERE account= ?"
				,"SELECT * FROM UserFileTable WHERE account= ?"
				,"SELECT * FROM UserFolderTable WHERE account= ?"
				,"SELECT * FROM UserServiceQuota WHERE account= ?"
				,"SELECT * FROM TokenTable WHERE account= ?"
				,"SELECT * FROM UserQuotaTable WHERE account= ?"
				,"SELECT * FROM AccountServiceState WHERE account= ? and ServiceId=1"
				};

		PreparedStatement stmt = null;
		ResultSet rset = null;
		Connection conn = null;
		
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment
							.getTestDataFactory().getEnv(), servicegatewayUrl);
			for (String sql : sqls) {
				stmt = conn.prepareStatement(sql);
				stmt.setString(1, account);
				rset = stmt.executeQuery();
				if(rset.next()) {
					return true;
				}
				// Each statement is closed before the next one is prepared; on an early return,
				// the finally block closes the current statement.
				DataBaseUtils.close(stmt);
			}
			return false;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return true;

	}
}
