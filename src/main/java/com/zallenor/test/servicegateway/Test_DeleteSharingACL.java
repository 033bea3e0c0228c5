/*
 * Tests the private DeleteSharingACL gateway API. On its first call, initial() activates a user
 * and loads the account and package info. The test then inserts a SharingAccessControlList row for
 * that account straight into the gateway database and asks the private host to delete it. It
 * asserts status 0 and validation 0, then queries the table to confirm the row is gone.
 */
package com.zallenor.test.servicegateway;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.TestUserInfo;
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

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "DeleteSharingACL")
@TestCaseType(name = "updatelogin", service = "servicegateway", testdatatype = TestDataType.Config)
public class Test_DeleteSharingACL extends ATestFactory implements TestConstantCollection{
	private String serviceportalUrl;
	private String servicegatewayUrlPrivate;
	private String servicegatewayUrl;
	private Provision provision;
	private TestUserInfo userInfo;
	/**
	 * Used only to run the factory method, which builds the instance that has a URL.
	 */
	public Test_DeleteSharingACL(){}
	public Test_DeleteSharingACL(String serviceportalUrl) {
		this.serviceportalUrl = serviceportalUrl;
		this.provision = ProvisionFactory.getProvision_Windows_V2("1000");
	}
	
	@Factory
	public Object[] factory() {
		List<Test_DeleteSharingACL> udateLogins = new ArrayList<Test_DeleteSharingACL>();
		Test_DeleteSharingACL  udateLogin = new Test_DeleteSharingACL(getFactory()
				.getServicePortalHost());
		udateLogins.add(udateLogin);
		return udateLogins.toArray();
	}
	
	private void initial() throws APIException, IOException {
		// Runs the setup only on the first call; later calls keep the same user.
		if(userInfo != null) {
			return;
		}
		userInfo = ServicePortalApi.selfActivation(serviceportalUrl, provision);
		servicegatewayUrl = userInfo.getServicegateway();
		servicegatewayUrlPrivate = TestSystemEnviroment
				.getTestDataFactory().getServiceGateWayPrivateHost();
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, userInfo.getUserid());
		userInfo.setAccount(testUserInfo.getAccount());
		userInfo.setPackageinfo(testUserInfo.getPackageinfo());
	}

	@Test(description = "測試 deleteSharingACL(Private)[確認Table SharingAccessControlList 資料是否清除]" , groups="PRIVATE")
	public void deleteSharingACL() throws APIException, IOException, ParseException {
		initial();
		// The current millisecond time keeps each run's share id distinct, so an older row cannot
		// match.
		String shareid="sharetemp"+String.valueOf(System.currentTimeMillis());
		// The same string goes into the insert, the API request and the check, so all three refer
		// to one row.
		String account = String.valueOf(userInfo.getAccount());
		insert(account,shareid);
		Api api = SystemEnviroment
				.getApi("servicegateway.DeleteSharingACL");
		api.getRequest().keepOneValueat("account", account);
		api.getRequest().keepOneValueat("sharingid", shareid);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(servicegatewayUrlPrivate, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,
				api.getValidationMessage());

		
		Assert.assertTrue(checkshareidisDelete(account,shareid),
				"Must not exist");
		
	}
	
	
	/**
	 * Inserts the row with a fixed folder id and access value, and sets the time through the JDBC
	 * escape { fn NOW() }. Any failure is printed and not rethrown, so the test then goes on
	 * without the row.
	 */
	private void insert(String account,String shareid) {
		PreparedStatement stmt = null;
		Connection conn = null;
	
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment
							.getTestDataFactory().getEnv(), servicegatewayUrl);
			stmt = conn.prepareStatement("insert into SharingAccessControlList(Account ,SharingID,FolderId ,AccessControl,Time) values(?,?,271952,192,{ fn NOW() })");
			stmt.setString(1, account);
			stmt.setString(2, shareid);
			
			stmt.executeUpdate();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Returns true when no row matches the account and share id, and false when one still exists.
	 * If the query throws, it prints the error and returns true.
	 */
	private boolean checkshareidisDelete(String account,String shareid) {

		PreparedStatement stmt = null;
		ResultSet rset = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment
							.getTestDataFactory().getEnv(), servicegatewayUrl);
			stmt = conn.prepareStatement("SELECT SharingID  from SharingAccessControlList   where Account = ? and SharingID=?");
			stmt.setString(1, account);
			stmt.setString(2, shareid);
			rset = stmt.executeQuery();
			if(!rset.next()){
				return true;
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
