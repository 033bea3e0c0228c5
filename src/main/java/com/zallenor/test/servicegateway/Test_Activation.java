/*
 * Tests the service gateway's Activation call against a freshly self-activated user. The TestNG
 * factory builds one instance that carries the service portal host and a Windows provision. Each
 * test first calls initial(), which activates a user through the portal and reads its account from
 * the gateway. initial() then deletes that account's rows from six tables and asserts they are
 * gone, and the test sends Activation and asserts the AccountInfo and UserServiceQuota rows exist
 * again. Every database helper connects to the site chosen by the current servicegatewayUrl, so
 * its results depend on whether initial() has already replaced that host.
 */
package com.zallenor.test.servicegateway;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.PackageInfo;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.dataprovider.ATestFactory;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.utils.DateUtils;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;

import org.testng.Assert;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname="Activation")
public class Test_Activation extends ATestFactory implements TestConstantCollection
{
	
	private String serviceportalUrl;
	
	private String servicegatewayUrl;
        
        private String servicegatewayUrlPrivate;
	
	private Provision provision;
	
	/**
	 * Supplies one row of two strings, a language tag and a package whose expiry is ten years
	 * after the moment the provider runs.
	 */
	@DataProvider(name = "provider")
	public Object[][] provider()
	{
		PackageInfo pkg = new PackageInfo();
		pkg.setId(100000);
		pkg.setDisplay("Dummy package for id:0");
		pkg.setCapacity(1L);
		pkg.setDownload(1L);
		pkg.setUpload(1024L);
		pkg.setDownloadbandwidth(1L);
		// Upload bandwidth is 1024 * 1024 = 1048576, while download bandwidth is 1.
		pkg.setUploadbandwidth(1024L * 1024);
		pkg.setConcurrentsession(1);
		pkg.setMaxfilesize(1L);
		pkg.setSharegroup(1);
		pkg.setHasencryption("true");
		pkg.setMaxbackuppc(8);
		
		Calendar c = Calendar.getInstance();
		// The expiry is the current time plus ten years, formatted by DateUtils before it is
		// stored on the package.
		c.add(Calendar.YEAR, 10);
		pkg.setExpire( DateUtils.formatDateTimeString(c.getTime()));
		
		return new Object[][]{
				{"TESTUSER123" , "TESTUSER123" , "zh-tw", pkg},
		};
	}
		
	/**
	 * TestNG needs this no-argument constructor to create the instance on which it calls
	 * factory().
	 */
	public Test_Activation()
	{
	}
	
	public Test_Activation(String serviceportalUrl)
	{
		this.serviceportalUrl = serviceportalUrl;
                
		this.provision = ProvisionFactory.getProvision_Windows_V2("1000");
	}
	
        
	/**
	 * Sets a default gateway host from the constant collection; the first initial() call
	 * overwrites it with the host returned for the activated user.
	 */
	@BeforeTest
	public void beforeTest() throws IOException
	{
		servicegatewayUrl = HOST_SERVICEGW;
	}
	
	/**
	 * Returns exactly one test instance, built with the service portal host taken from
	 * getFactory().
	 */
	@Factory
	public Object[] factory()
	{
		ArrayList<Test_Activation> clslass = new ArrayList<Test_Activation>();
		Test_Activation testcls = new Test_Activation(getFactory().getServicePortalHost());
		clslass.add(testcls);
		
		return clslass.toArray();
	}
	
		
	/**
	 * Sends Activation to servicegatewayUrl with the Api's default encryption setting, whereas
	 * activation_private turns encryption off and targets the private host.
	 */
	@Test(description="Test Activation(Private)[確認戶資訊資料是否產生]" , groups = "PRIVATE")
	public void activation() throws APIException, IOException
	{
		System.out.println(this.servicegatewayUrlPrivate);
		initial();
		Api api = SystemEnviroment.getApi("servicegateway.Activation");
		// The package info comes from the gateway's account record that initial() fetched, so the
		// request reuses the user's own package.
		api.initialRequest("packageinfo", userInfo.getPackageinfo());
		api.getRequest().keepOneValueat("userid", userInfo.getUserid());
		api.getRequest().keepOneValueat("account", userInfo.getAccountstr());
		api.getRequest().keepOneValueat("language", "en_US");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		// A status of 0 and a validation result of 0 are both required; each message argument
		// explains a mismatch.
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		
		// These rows were deleted in initial(), so finding them here shows that Activation
		// recreated them.
		Assert.assertTrue(this.checkAccountInfoExist(userInfo.getAccountstr()), "Must exist");
		Assert.assertTrue(checkUserServiceQuotaExist(userInfo.getAccountstr()), "Must exist");
	}
        
	@Test(description="Test Activation(Private)[確認戶資訊資料是否產生]" , groups = "PRIVATE")
	public void activation_private() throws APIException, IOException
	{
		initial();
		
		Api api = SystemEnviroment.getApi("servicegateway.Activation");
		api.setEncrypt(false);
		api.initialRequest("packageinfo", userInfo.getPackageinfo());
		api.getRequest().keepOneValueat("userid", userInfo.getUserid());
		api.getRequest().keepOneValueat("account", userInfo.getAccountstr());
		api.getRequest().keepOneValueat("language", "en_US");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrlPrivate, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		
		Assert.assertTrue(this.checkAccountInfoExist(userInfo.getAccountstr()), "Must exist");
		Assert.assertTrue(checkUserServiceQuotaExist(userInfo.getAccountstr()), "Must exist");
	}
	
	/**
	 * Stays null until the first initial() call on this instance; after that it is shared by both
	 * tests.
	 */
	private TestUserInfo userInfo;
	
	// Self-activates a user once, then removes its account data so the tests can re-activate it
	private void initial() throws APIException, IOException
	{
		// Later calls return at once, so the portal activation and the row deletion happen only
		// for the first test run on this instance.
		if(this.userInfo!=null) return;
		this.userInfo = ServicePortalApi.selfActivation(this.serviceportalUrl , provision);
		
		// From here on, both the Activation requests and the database helpers use the gateway host
		// that belongs to this user.
		this.servicegatewayUrl =  userInfo.getServicegateway();
		this.servicegatewayUrlPrivate = TestSystemEnviroment.getTestDataFactory().getServiceGateWayPrivateHost();
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(this.servicegatewayUrl, userInfo.getUserid() );
		userInfo.setAccount(testUserInfo.getAccount());
		userInfo.setPackageinfo(testUserInfo.getPackageinfo());
		// This changes maxbackuppc on the package object returned by the gateway, which is the
		// object just handed to userInfo.setPackageinfo.
		testUserInfo.getPackageinfo().setMaxbackuppc(6);
		
		String accout = String.valueOf(this.userInfo.getAccount());
		
		// The rows are checked before the delete and again after it, so the delete is known to
		// have worked before any test sends Activation.
		Assert.assertTrue(this.checkAccountInfoExist(accout), "Must exist");
		Assert.assertTrue(checkUserServiceQuotaExist(accout), "Must exist");
		this.delete(accout);
		Assert.assertTrue(!this.checkAccountInfoExist(accout), "Must not exist");
		Assert.assertTrue(!checkUserServiceQuotaExist(accout), "Must not exist");
	}
	
	// When the account exists, its AccountServiceState rows are also cleared
	public boolean checkAccountInfoExist(String account)
	{
		java.sql.PreparedStatement stmt = null;
		ResultSet rset = null;
		Connection conn = null;
		
		try
		{
			// The site is chosen from the test environment and the current servicegatewayUrl.
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), this.servicegatewayUrl);
			stmt = conn.prepareStatement("SELECT UserId FROM AccountInfo WHERE account= ? ");
			stmt.setString(1, account);
			rset = stmt.executeQuery();
			
			// Any matching row counts as existing. Any Throwable, including a failed connection,
			// is printed and the method falls through to return false.
			if(rset.next())
			{
				stmt = conn.prepareStatement("DELETE FROM AccountServiceState WHERE account= ? ");
				stmt.setString(1, account);
				stmt.execute();
				return true;
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		finally
		{
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	
	/**
	 * Uses the same connection pattern as checkAccountInfoExist but has no side effect. It returns
	 * true on the first UserServiceQuota row found and false on no row or on any Throwable.
	 */
	private boolean checkUserServiceQuotaExist(String account)
	{
		java.sql.PreparedStatement stmt = null;
		ResultSet rset = null;
		Connection conn = null;
		
		try
		{
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), this.servicegatewayUrl);
			stmt = conn.prepareStatement("SELECT * FROM UserServiceQuota WHERE account= ? ");
			stmt.setString(1, account);
			rset = stmt.executeQuery();
			
			if(rset.next())
			{
				return true;
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		finally
		{
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return false;
	}
	
	/**
	 * Runs the six deletes in the listed order on one connection and prints each affected-row
	 * count. A Throwable stops the loop, so the later tables keep their rows, and the error is
	 * only printed.
	 */
	private void delete(String account)
	{
		java.sql.PreparedStatement stmt = null;
		Connection conn = null;
		
		String[] sqls = {
				"DELETE FROM UserFileTable WHERE Account= ?" ,
				"DELETE FROM UserFolderTable WHERE Account= ?" ,
				"DELETE FROM AccountInfo WHERE Account= ?" ,
				"DELETE FROM UserServiceQuota WHERE Account= ?",
				"DELETE FROM UserQuotaTable WHERE Account= ?",
				"DELETE FROM TokenTable WHERE Account= ?"
		};
		
		try
		{
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), this.servicegatewayUrl);
			for(String sql : sqls)
			{
				stmt = conn.prepareStatement(sql);
				stmt.setString(1, account);
				int rc = stmt.executeUpdate();
				// Each statement is closed inside the loop before the next one is prepared; the
				// finally block then closes the connection together with the last statement.
				DataBaseUtils.close(stmt);
				System.out.println(rc);
			}
		}
		catch(Throwable e)
		{
			e.printStackTrace();
		}
		finally
		{
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
