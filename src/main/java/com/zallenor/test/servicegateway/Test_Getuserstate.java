/*
 * Integration tests for the gateway's Getuserstate call. Each test builds an Api request, sends it
 * through an HttpClientService, and binds the "servicestate" field set of the response to
 * Servicestate beans. Most positive tests self-activate a brand-new account through the service
 * portal and use the gateway URL and new id returned for it. The negative and state-change tests
 * use the user, URL and other-site user that the factory's provider passes to the constructor.
 * getuserstate_check_diff_userstate_private writes the account's service-1 state straight into the
 * database and records the account so that afterTest can set the state back to 2.
 */
package com.zallenor.test.servicegateway;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.Servicestate;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.FieldSetBinder;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.servicegateway.dataprovider.TestGetuserstateProvider;
import com.zallenor.test.util.UserInfoUtility;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.AfterTest;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Accountstate")
@TestCaseType(name = "getuserstate", service = "servicegateway", testdatatype = TestDataType.TestUser)
public class Test_Getuserstate  implements TestConstantCollection {

	/**
	 * Gateway URL from the provider; the tests that activate a new account use their own local URL
	 * instead.
	 */
	private String servicegatewayUrl;
	private String serviceportal;
	/**
	 * Holds only the user id and hashed password, and serves as request input for the tests that
	 * target the provider's user.
	 */
	private UserInfo userinfo;
	
	/**
	 * Set only by getuserstate_check_diff_userstate_private and read by afterTest; it stays null
	 * if that test has not run.
	 */
	private String accountid;
	
	/**
	 * A user belonging to another site, for which this instance's gateway must answer status 2.
	 */
	private TestUserInfo othersiteuser;
	
	public Test_Getuserstate() {
		
	}

	@Factory
	public Object[] factory(){
		// Returns the instances produced by TestGetuserstateProvider for this class's test case
		// type.
		return (new TestGetuserstateProvider(TestDataUtil.getTestCaseType(this))).provideData();
	}
	
	
	public Test_Getuserstate(String servicegatewayUrl , String userid, String haspwd , String serviceportal, TestUserInfo othersiteuser ) {
		this.userinfo = new UserInfo();
		this.userinfo.setUserid(userid);
		this.userinfo.setHashpwd(haspwd);
		this.servicegatewayUrl = servicegatewayUrl;
		this.serviceportal = serviceportal;	
		this.othersiteuser = othersiteuser;
	}
	
	@Test(description = "取得一般帳號userstate")
	public void getuserstate_with_normalAccount() throws APIException, IOException {
		// Activates a new account with a Windows provision; updatelogin then gives it a new id and
		// the gateway URL that serves it, and that URL shadows the field.
		Provision provision = ProvisionFactory.getProvision_Windows_V1("1000");
		TestUserInfo testUserInfo = ServicePortalApi.selfActivation(serviceportal, provision);
		TestUserInfo newinfo = ServicePortalApi.updatelogin(serviceportal, testUserInfo);
		String servicegatewayUrl = newinfo.getServicegateway();
		Api api = SystemEnviroment.getApi("servicegateway.Getuserstate");
		api.initialRequest(testUserInfo);
		// initialRequest fills the request from the activated user, then the userid is overwritten
		// with the new id from updatelogin so the query targets the updated account.
		api.getRequest().keepOneValueat("userid", newinfo.getNewid());
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);		
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		
		FieldSetBinder<Servicestate> fieldSetBinder = new FieldSetBinder<Servicestate>(api.getReponse(), "servicestate", Servicestate.class);
		List<Servicestate> servicestates = fieldSetBinder.getBeanList();
		Assert.assertNotNull(servicestates);
		// A new normal account must report exactly one service state, equal to 2, with no
		// extension window, so both extension times are null.
		Assert.assertEquals(servicestates.size(), 1, "Must be equals");
		Assert.assertEquals(servicestates.get(0).getUserstate(), String.valueOf(2), "Must be equals");
		Assert.assertTrue((servicestates.get(0).getExtensionendtime()==null), "Must be equals");
		Assert.assertTrue((servicestates.get(0).getExtensionstarttime()==null), "Must be equals");		
		
	}
	
	@Test(description = "取得一般帳號userstate" , groups="PRIVATE")
	public void getuserstate_with_normalAccount_private() throws APIException, IOException {
		Provision provision = ProvisionFactory.getProvision_Windows_V1("1000");
		TestUserInfo testUserInfo = ServicePortalApi.selfActivation(serviceportal, provision);
		TestUserInfo newinfo = ServicePortalApi.updatelogin(serviceportal, testUserInfo);
		String servicegatewayUrl_private = TestSystemEnviroment.getTestDataFactory().getServiceGateWayPrivateHost();
		Api api = SystemEnviroment.getApi("servicegateway.Getuserstate");
		// Apart from this switch and the private host URL, the flow and expected state are the
		// same as in getuserstate_with_normalAccount.
		api.setEncrypt(false);//強制private程式走明碼
		api.initialRequest(testUserInfo);
		api.getRequest().keepOneValueat("userid", newinfo.getNewid());
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl_private, api);		
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		
		FieldSetBinder<Servicestate> fieldSetBinder = new FieldSetBinder<Servicestate>(api.getReponse(), "servicestate", Servicestate.class);
		List<Servicestate> servicestates = fieldSetBinder.getBeanList();
		Assert.assertNotNull(servicestates);
		Assert.assertEquals(servicestates.size(), 1, "Must be equals");
		Assert.assertEquals(servicestates.get(0).getUserstate(), String.valueOf(2), "Must be equals");
		Assert.assertTrue((servicestates.get(0).getExtensionendtime()==null), "Must be equals");
		Assert.assertTrue((servicestates.get(0).getExtensionstarttime()==null), "Must be equals");		
		
	}
	@Test(description = "取得一般帳號userstate")
	public void getuserstate_with_othersite_account() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("servicegateway.Getuserstate");
		// The other-site user is sent to this instance's gateway as is, with no userid override,
		// and the call must fail with status 2.
		api.initialRequest(othersiteuser);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);	
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 2,api.getStatusCodeMessage());
	}
	@Test(description = "取得一般帳號userstate")
	public void getuserstate_with_normalaccount_extension() throws APIException, IOException {
		// Same activation, request and expected single state of 2 with null extension times as
		// getuserstate_with_normalAccount.
		Provision provision = ProvisionFactory.getProvision_Windows_V1("1000");
		TestUserInfo testUserInfo = ServicePortalApi.selfActivation(serviceportal, provision);
		TestUserInfo newinfo = ServicePortalApi.updatelogin(serviceportal, testUserInfo);
		String servicegatewayUrl = newinfo.getServicegateway();
		Api api = SystemEnviroment.getApi("servicegateway.Getuserstate");
		api.initialRequest(testUserInfo);
		api.getRequest().keepOneValueat("userid", newinfo.getNewid());
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);		
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		
		FieldSetBinder<Servicestate> fieldSetBinder = new FieldSetBinder<Servicestate>(api.getReponse(), "servicestate", Servicestate.class);
		List<Servicestate> servicestates = fieldSetBinder.getBeanList();
		Assert.assertNotNull(servicestates);
		Assert.assertEquals(servicestates.size(), 1, "Must be equals");
		Assert.assertEquals(servicestates.get(0).getUserstate(), String.valueOf(2), "Must be equals");
		Assert.assertTrue((servicestates.get(0).getExtensionendtime()==null), "Must be equals");
		Assert.assertTrue((servicestates.get(0).getExtensionstarttime()==null), "Must be equals");		
	}
	
	@Test(description = "取得一般帳號userstate")
	public void getuserstate_multi_state() throws APIException, IOException {
		Provision provision = ProvisionFactory.getProvision_Windows_V1("1000");
		TestUserInfo testUserInfo = ServicePortalApi.selfActivation(serviceportal, provision);
		TestUserInfo newinfo = ServicePortalApi.updatelogin(serviceportal, testUserInfo);
		String servicegatewayUrl = newinfo.getServicegateway();
		
		TestUserInfo info = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, newinfo.getNewid());
		
		// Moves the new account's service 1 from the normal status to the extension status through
		// the gateway before querying; both constants come from TestConstantCollection.
		ServiceGateWayApi.updateuserstate(servicegatewayUrl, info.getAccountstr(), "1", AccountStatus_NORMAL_Str, AccountStatus_EXTENSION_Str);
		
		Api api = SystemEnviroment.getApi("servicegateway.Getuserstate");
		// serviceid lists three ids, yet the response must still hold exactly one state; this
		// field is set before initialRequest, whereas userid is set after it.
		api.getRequest().keepOneValueat("serviceid", "2,9,1");
		api.initialRequest(testUserInfo);
		api.getRequest().keepOneValueat("userid", newinfo.getNewid());
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);		
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		
		FieldSetBinder<Servicestate> fieldSetBinder = new FieldSetBinder<Servicestate>(api.getReponse(), "servicestate", Servicestate.class);
		List<Servicestate> servicestates = fieldSetBinder.getBeanList();
		Assert.assertNotNull(servicestates);
		Assert.assertEquals(servicestates.size(), 1, "Must be equals");
		Assert.assertEquals(servicestates.get(0).getUserstate(), String.valueOf(AccountStatus_EXTENSION_Str), "Must be equals");
		Assert.assertTrue((servicestates.get(0).getExtensionendtime()!=null), "Must be equals");
		Assert.assertTrue((servicestates.get(0).getExtensionstarttime()!=null), "Must be equals");	
		// checkExpire checks the returned extension start and end times, parsed with this date
		// pattern, using the arguments 1 and 0.
		Assert.assertTrue(UserInfoUtility.checkExpire(servicestates.get(0).getExtensionstarttime(), servicestates.get(0).getExtensionendtime(), "yyyy-MM-dd HH:mm:ss",1,0), "Must be equals");
	}
	@Test(description = "取得自動帳號userstate")
	public void getuserstate_with_autoaccount() throws APIException, IOException {
		
		Provision provision = ProvisionFactory.getProvision_Windows_V1("1000");
		TestUserInfo testUserInfo = ServicePortalApi.selfActivation(serviceportal, provision);
		// Without updatelogin, the self-activated account is queried directly with its own gateway
		// URL and request fields, and its state must be 1 rather than 2.
		String servicegatewayUrl = testUserInfo.getServicegateway();
		Api api = SystemEnviroment.getApi("servicegateway.Getuserstate");
		api.initialRequest(testUserInfo);
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);		
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		
		FieldSetBinder<Servicestate> fieldSetBinder = new FieldSetBinder<Servicestate>(api.getReponse(), "servicestate", Servicestate.class);
		List<Servicestate> servicestates = fieldSetBinder.getBeanList();
		Assert.assertNotNull(servicestates);
		Assert.assertEquals(servicestates.size(), 1, "Must be equals");
		Assert.assertEquals(servicestates.get(0).getUserstate(), String.valueOf(1), "Must be equals");
		
		
	}
	
	
	/**
	 * 沒有userid資料
	 */
	@Test(description = "")
	public void getuserstate_with_null_userid() throws APIException, IOException {
		// No initialRequest is made, so the request goes out without user data and status 2 is
		// expected.
		Api api = SystemEnviroment.getApi("servicegateway.Getuserstate");
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);		
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 2,api.getStatusCodeMessage());
	}
	
	/**
	 * 沒有找到userid資料
	 */
	@Test(description = "",enabled=false)
	public void getuserstate_with_not_exist_userid() throws APIException, IOException {
		// Disabled; it would send a userid that matches no account and expect status 2.
		Api api = SystemEnviroment.getApi("servicegateway.Getuserstate");
		api.getRequest().keepOneValueat("userid", "error_error");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);		
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 2,api.getStatusCodeMessage());
	}
	
	
	/**
	 * 沒有相對應 Serviceid資料 
	 */
	@Test(description = "")
	public void getuserstate_with_notexist_serviceid() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("servicegateway.Getuserstate");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);		
		// The request is filled from the provider's user, then serviceid is replaced by one that
		// matches no service, which must give status 6.
		api.initialRequest(userinfo);
		api.getRequest().keepOneValueat("serviceid", "898989");
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 6,api.getStatusCodeMessage());
	}
	@Test(description = "",groups="PRIVATE")
	public void getuserstate_check_diff_userstate_private() throws APIException, IOException {
		// Records the account in the field so afterTest can restore it even if a later check in
		// the loop fails.
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, userinfo.getUserid());
		accountid = String.valueOf(testUserInfo.getAccount());
		
		// For each status in NomalStatus, writes it straight into the database for service 1, then
		// expects Getuserstate to report the same value as a string.
		for(int status : NomalStatus ){
			changeUserstate(accountid,servicegatewayUrl,"1",String.valueOf(status));
			checkuserstate(userinfo,String.valueOf(status));
		}
	}
	
	/**
	 * Queries Getuserstate for the given user on this instance's gateway URL and asserts status 0,
	 * passing validation, and exactly one service state equal to state.
	 */
	private void checkuserstate(UserInfo info,String state) throws APIException, IOException{
		Api api = SystemEnviroment.getApi("servicegateway.Getuserstate");
		api.initialRequest(info);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);	
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		
		FieldSetBinder<Servicestate> fieldSetBinder = new FieldSetBinder<Servicestate>(api.getReponse(), "servicestate", Servicestate.class);
		List<Servicestate> servicestates = fieldSetBinder.getBeanList();
		Assert.assertNotNull(servicestates);
		Assert.assertEquals(servicestates.size(), 1, "Must be equals");
		Assert.assertEquals(servicestates.get(0).getUserstate(), state, "Must be equals");
	}
	private void changeUserstate(String account, String servicegateway,String ServiceId,String state){
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			// Connects to the site database for the current environment and the given gateway,
			// then sets State for one (Account, ServiceId) row through bound parameters.
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),servicegateway);
			stmt = conn.prepareStatement("update AccountServiceState set State=?   where Account = ? and ServiceId=?");
			stmt.setString(1, state);
            stmt.setString(2, account );
			stmt.setString(3, ServiceId );
			int rc = stmt.executeUpdate();
			// Exactly one row must change, but a failed check here, like any other error in this
			// block, is caught as Throwable below and only printed, so it does not reach the
			// caller.
			Assert.assertEquals(rc, 1);
			
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				// The connection and statement are closed in finally whether or not the update
				// succeeded; a failure to close is only printed.
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	@AfterTest
	public void afterTest(){
		// Sets service 1 of the recorded account back to state 2 after the test run; accountid is
		// null unless getuserstate_check_diff_userstate_private ran.
		changeUserstate(accountid,servicegatewayUrl,"1",String.valueOf(2));
	}
}
