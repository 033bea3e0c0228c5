/*
 * TestNG tests that call the service portal's service-gateway request and check the returned
 * status code and servicegateway value. beforeTest resolves the plain and SSL portal hosts, and
 * provider lazily builds the rows that most tests receive as a UserInfo plus an
 * IValidationProcess. Some tests go through the ServicePortalApi helpers, which hand back a
 * ResultBean. Others take the named Api "serviceportal.RequestServiceGatewayMember", bind a
 * request from a UserInfo, run it through an HttpClientService and judge the response with the
 * row's validation process. A few tests create a fresh account by self-activation first and
 * compare its assigned gateway with what the gateway request returns.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.businessrule.SIDEnum;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.client.http.XOmniParameter;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.IValidationProcess;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.dataprovider.RequestServiceGatewayProvider;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.utils.codec.MD5;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

/**
 * The test case type name given here is what TestDataUtil.getTestCaseType(this) is passed for both
 * the host lookup in beforeTest and the data provider, so changing it changes which host and which
 * user rows the tests use.
 */
@TestDescription(testname = "RequestServiceGateway")
@TestCaseType(name = "requestservicegateway"
            , service = "serviceportal"
            , testdatatype = TestDataType.TestUser)
public class Test_RequestServiceGateway implements TestConstantCollection {
	/**
	 * Plain-HTTP portal host, filled in by beforeTest and used by every test that talks to the
	 * portal.
	 */
	private String serviceportalUrl;
	/**
	 * SSL portal host, used only by the manager test for its call made with the final flag set to
	 * true.
	 */
	private String sslServiceportalUrl;
	/**
	 * Cached provider rows, null until provider first runs.
	 */
	private Object[][] data;
	
	@BeforeTest
	public void beforeTest() throws IOException {
		serviceportalUrl = TestSystemEnviroment.getTestDataFactory().getHost(TestDataUtil.getTestCaseType(this));
		sslServiceportalUrl = TestSystemEnviroment.getTestDataFactory().getServicePortal_SSL_Host();
	}
	
	@DataProvider(name = "provider")
	public  Object[][] provider() {
		// The rows are built once and reused, so every test method bound to "provider" on this
		// instance gets the same users without provideData running again.
		if ( data == null ) {
			data = new RequestServiceGatewayProvider(TestDataUtil.getTestCaseType(this)).provideData();
		}
		return data;
	}
	

	@Test( dataProvider = "provider", description = "取得ServiceGateway")
	public void requestServiceGateway( UserInfo info, IValidationProcess validation )
		throws APIException, IOException {
		// All optional arguments are null and the final flag is false, so only the user id drives
		// the request and status 0 is required.
		ResultBean rs = ServicePortalApi.requestServiceGateway_all(serviceportalUrl, info.getUserid(), null, null, null, null,  null, false );
		Assert.assertEquals(rs.getStatus(), 0);
	}
	
	@Test( dataProvider = "provider", description = "")
	public void requestServiceGateway_check_liveupdateuri( UserInfo info, IValidationProcess validation )
		throws APIException, IOException {
		ResultBean rs = ServicePortalApi.requestServiceGateway_all(serviceportalUrl, info.getUserid(), null, null, null, null, null, false );
		Assert.assertEquals(rs.getStatus(), 0);
		// Beyond status 0, the result must carry a liveupdateuri entry.
		Assert.assertNotNull(rs.get("liveupdateuri"));
	}
	
	@Test( dataProvider = "provider", description = "not implement")
	public void requestServiceGateway_check_liveupdateuri_enable_false( UserInfo info, IValidationProcess validation )
		throws APIException, IOException {
		// This assertion always fails, so the request and checks below it are never reached.
		Assert.assertTrue(false, "not implement");
		ResultBean rs = ServicePortalApi.requestServiceGateway_all(serviceportalUrl, info.getUserid(), null, null, null, null, null, false );
		Assert.assertEquals(rs.getStatus(), 0);
		Assert.assertNull(rs.get("liveupdateuri"));
	}
	
	@Test( dataProvider = "provider", description = "取得ServiceGateway by 錯誤的使用者，回傳status code 應為2")
	public void testRequestServiceGatewayWrongUser(UserInfo info, IValidationProcess validation) throws APIException, IOException {
		// Appending a suffix to a real user id gives an id that does not match the provider's
		// user, and the portal must answer with status 2.
		ResultBean rs = ServicePortalApi.requestServiceGateway_all(serviceportalUrl, info.getUserid() + "HIHI", null, null, null, null, null, false );
		Assert.assertEquals(rs.getStatus(), 2);
	}
	
	@Test( dataProvider = "provider", description = " 回傳status code 應為2" )
	public void requestservicegateway_with_empty_userid(UserInfo info, IValidationProcess validation) throws APIException,
		IOException {
		// An empty user id and a null user id each get a test of their own, and both must produce
		// status 2.
		ResultBean rs = ServicePortalApi.requestServiceGateway_all(serviceportalUrl, "", null, null, null, null, null, false );
		Assert.assertEquals(rs.getStatus(), 2);
	}
	
	@Test( dataProvider = "provider", description = " 回傳status code 應為2" )
	public void requestservicegateway_with_null_userid(UserInfo info, IValidationProcess validation) throws APIException,
		IOException {
		ResultBean rs = ServicePortalApi.requestServiceGateway_all(serviceportalUrl, null, null, null, null, null, null, false );
		Assert.assertEquals(rs.getStatus(), 2);
	}

	@Test( description = "")
	public void requestservicegateway_with_auto_account() throws APIException, IOException {
		// Self-activation with the Windows V2 1G package provision creates a new account, and the
		// returned TestUserInfo holds the servicegateway assigned at activation, which the gateway
		// request must return unchanged.
		TestUserInfo info = ServicePortalApi.selfActivation(serviceportalUrl, ProvisionFactory.getProvision_Windows_V2_Package1G());
		ResultBean rs = ServicePortalApi.requestServiceGateway_all(serviceportalUrl, info.getUserid(), null, null, null, null, null, false );
		Assert.assertEquals(rs.getStatus(), 0);
		Assert.assertEquals(rs.get("servicegateway") , info.getServicegateway());
	}
	
	@Test( description = "")
	public void requestservicegateway_with_sid10005() throws APIException, IOException {
		TestUserInfo info = ServicePortalApi.selfActivation(serviceportalUrl, ProvisionFactory.getProvision_Windows_V2_Package1G());
		// Same check as the auto-account test, but with the LiveUpdate sid passed in the sixth
		// optional slot.
		ResultBean rs = ServicePortalApi.requestServiceGateway_all(serviceportalUrl, info.getUserid(), null, null, null, null, SIDEnum.LiveUpdate.getsid(), false );
		Assert.assertEquals(rs.getStatus(), 0);
		Assert.assertEquals(rs.get("servicegateway") , info.getServicegateway());
		
		// The password-based requestServiceGateway helper must agree with the sid-based result,
		// and the gateway it returns is then checked by Test_SelfActivation.check_servicegateway.
		String sg = ServicePortalApi.requestServiceGateway(serviceportalUrl, info.getUserid(), info.getUserpwd(), null);
		Assert.assertEquals(rs.get("servicegateway") , sg);
		Test_SelfActivation.check_servicegateway(info.getUserid(), sg);
		
	}
	
	@Test( description = "")
	public void requestservicegateway_with_special_isp_user_by_sid10005() throws APIException, IOException {
		// Self-activation is driven by hand here rather than through the helper, so that the
		// request header and cookie can be shaped before sending.
		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");
		FieldSet fs = api.getHeader();
		// Replaces any X-Forwarded-For values with the single Test_SelfActivation.ISP_IP value
		// before the activation request goes out.
		fs.keepOneValueat("X-Forwarded-For", Test_SelfActivation.ISP_IP);
		api.getCookie().setSid(SIDEnum.LiveUpdate.getsid());
		UserInfo info = new UserInfo();
		Provision provision = ProvisionFactory.getProvision_Windows_V2("MK90H");
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(serviceportalUrl, api);
		api.initialRequest("provision", provision);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		// Copies the activation response fields into info, which supplies the userid,
		// servicegateway and userpwd used by the rest of the test.
		api.getReponse().bindToObject(info);
		
		// 確認Account的SG要是data center
		Test_SelfActivation.check_dataceter_servicegateway(info.getUserid(), info.getServicegateway());
		
		// With the LiveUpdate sid, the gateway must still equal the one stored at activation.
		ResultBean rs = ServicePortalApi.requestServiceGateway_all(serviceportalUrl, info.getUserid(), null, null, null, null, SIDEnum.LiveUpdate.getsid(), false );
		Assert.assertEquals(rs.getStatus(), 0);
		Assert.assertEquals(rs.get("servicegateway") , info.getServicegateway());
		
		String sg = ServicePortalApi.requestServiceGateway(serviceportalUrl, info.getUserid(), info.getUserpwd(), null);
		// Unlike the ordinary account, the password-based lookup for this account must give a
		// different gateway from the sid-based one, and that gateway is then checked by
		// check_servicegateway.
		Assert.assertTrue(!rs.get("servicegateway").equals(sg));
		Test_SelfActivation.check_servicegateway(info.getUserid(), sg);
	}
	
	@Test( dataProvider = "provider", description = "")
	public void requestServiceGateway_XOmniParameter(UserInfo info, IValidationProcess validation) 
		throws APIException, IOException {
		XOmniParameter xOmniParameter = SystemEnviroment.getXOmniParameter();
		// The sid and EEE_MANU values are set and the client version cleared on the XOmniParameter
		// from SystemEnviroment, and the test passes as long as the password-based request returns
		// a non-null gateway.
		xOmniParameter.setSid("123456");
		xOmniParameter.setClientVersion(null);
		xOmniParameter.setEEE_MANU("requestServiceGateway_XOmniParameter");
		Assert.assertNotNull(ServicePortalApi.requestServiceGateway(serviceportalUrl, info.getUserid(), info.getHashpwd(),null, xOmniParameter));
	}
	
	@Test( dataProvider = "provider", description = "")
	public void requestServiceGateway_manager(UserInfo info, IValidationProcess validation)
		throws APIException, IOException {
		// One authorization header is reused for the first three manager calls, and its key only
		// changes at the fourth call.
		Field authorization = AuthHeader.getAuthHeader("YOUR_MANAGER_AUTH_KEY");
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Assert.assertEquals(ServicePortalApi.requestServiceGateway_manager(serviceportalUrl, info.getUserid(), null, null, null, null, cookie, authorization, false).getStatus(), 0);
		// The same request must also succeed against the SSL host, with the final flag set to
		// true.
		Assert.assertEquals(ServicePortalApi.requestServiceGateway_manager(sslServiceportalUrl, info.getUserid(), null, null, null, null, cookie, authorization, true).getStatus(), 0);
		
		// Switching the cookie sid to the CloudTeamInternalSID_MAC_STR constant, inherited through
		// TestConstantCollection, must turn the answer into status 5.
		cookie.setSid(String.valueOf(CloudTeamInternalSID_MAC_STR));
		Assert.assertEquals(ServicePortalApi.requestServiceGateway_manager(serviceportalUrl, info.getUserid(), null, null, null, null, cookie, authorization, false).getStatus(), 5);
		
		// The sid is restored first, so the status 5 below can only come from the altered key.
		cookie.setSid(String.valueOf(10014L));
		// The key loses its first character and gains a trailing "A", giving a different key of
		// the same length.
		authorization = AuthHeader.getAuthHeader("YOUR_MANAGER_AUTH_KEY".substring(1) + "A");
		Assert.assertEquals(ServicePortalApi.requestServiceGateway_manager(serviceportalUrl, info.getUserid(), null, null, null, null, cookie, authorization, false).getStatus(), 5);
		
		// With neither a cookie nor an authorization header, the manager request must also return
		// status 5.
		Assert.assertEquals(ServicePortalApi.requestServiceGateway_manager(serviceportalUrl, info.getUserid(), null, null, null, null, null, null, false).getStatus(), 5);
	}
	
	@Test( dataProvider = "provider", description = "")
	public void requestServiceGateway_ignoredomain_1(UserInfo info, IValidationProcess validation)
		throws APIException, IOException {		
		// This six-argument overload is called twice, first with null and then with "1" as its
		// last argument, and both calls must succeed with the same servicegateway.
		ResultBean _memberBean = ServicePortalApi.requestServiceGateway_all(serviceportalUrl, info.getUserid(), null,  null, null, null);
		Assert.assertEquals( _memberBean.getStatus(), 0 );
		
		
		ResultBean memberBean =  ServicePortalApi.requestServiceGateway_all(serviceportalUrl, info.getUserid(), null,  null, null, "1");
		Assert.assertEquals( memberBean.getStatus(), 0 );
		
		Assert.assertEquals(memberBean.get("servicegateway"),  
			_memberBean.get("servicegateway") );
	}
	
	@Test( dataProvider = "provider", description = "")
	public void requestServiceGateway_ignoredomain_user_not_existed(UserInfo info, IValidationProcess validation)
		throws APIException, IOException {	
		// For a user id that does not exist, the last argument set to "0" or to "1" makes no
		// difference: both calls must return status 2.
		ResultBean _bean_ = ServicePortalApi.requestServiceGateway_all(serviceportalUrl, info.getUserid() + "_aaa", null,  null, null, "0");
		Assert.assertEquals( _bean_.getStatus(), 2 );
		
		_bean_ = ServicePortalApi.requestServiceGateway_all(serviceportalUrl, info.getUserid() + "_aaa", null,  null, null, "1");
		Assert.assertEquals( _bean_.getStatus(), 2 );
	}
	
	@Test( dataProvider = "provider", description = " 回傳status code 應為2" )
	public void requestservicegateway_with_null_Hashpwd_Password(UserInfo info, IValidationProcess validation) throws APIException,
		IOException {
		// The request is bound from a UserInfo that carries only the user id, so hashpwd and
		// password are both left unset.
		Api api = SystemEnviroment.getApi("serviceportal.RequestServiceGatewayMember" );
		api.addValidationProcess(validation);
		UserInfo temp = new UserInfo();
		temp.setUserid(info.getUserid());
		api.getRequest().bindFromObject(temp);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(serviceportalUrl, api);
		service.process(api);
		// Status 0 here means only that a response was received, and whether the outcome is right
		// is decided by the validation process from the provider row.
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.getReponse().validation(), 0, api.getValidationMessage());
	}	
	
	@Test( dataProvider = "provider", description = "")
	public void requestservicegateway_with_empty_Hashpwd(UserInfo info, IValidationProcess validation)
		throws APIException, IOException {
		Api api = SystemEnviroment.getApi("serviceportal.RequestServiceGatewayMember");
		api.addValidationProcess(validation);
		UserInfo temp = new UserInfo();
		temp.setUserid(info.getUserid());
		// An empty hashpwd is bound instead of leaving it unset, as the previous test does.
		temp.setHashpwd("");
		api.getRequest().bindFromObject(temp);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(serviceportalUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.getReponse().validation(), 0, api.getValidationMessage());
	}		

	
	@Test( dataProvider = "provider", description = "")
	public void requestservicegateway_with_empty_Password(UserInfo info, IValidationProcess validation)
		throws APIException, IOException {
		Api api = SystemEnviroment.getApi("serviceportal.RequestServiceGatewayMember");
		api.addValidationProcess(validation);
		UserInfo temp = new UserInfo();
		// An empty password is bound with no hashpwd, the counterpart of the empty-hashpwd test.
		temp.setPassword("");
		temp.setUserid(info.getUserid());
		api.getRequest().bindFromObject(temp);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(serviceportalUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.getReponse().validation(), 0, api.getValidationMessage());
	}	
		

	
	@Test( dataProvider = "provider", description = "")
	public void testRequestServiceGatewayWrongPassword(UserInfo info, IValidationProcess validation) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("serviceportal.RequestServiceGatewayMember");
		api.addValidationProcess(validation);
		UserInfo temp = new UserInfo();
		temp.setUserid(info.getUserid());
		// Appending a suffix to the stored hashpwd gives a wrong credential, and the row's
		// validation process decides what the response must look like.
		temp.setHashpwd(info.getHashpwd() + "orz");
		api.getRequest().bindFromObject(temp);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(serviceportalUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.getReponse().validation(), 0, api.getValidationMessage());
	}
	
	@Test( dataProvider = "provider", description = "取得ServiceGateway by MD5，檢查回傳servicegateway是否與預期相同")
	public void requestServiceGatewayMD5Password(UserInfo info, IValidationProcess validation) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("serviceportal.RequestServiceGatewayMember");
		UserInfo temp = new UserInfo();
		temp.setUserid(info.getUserid());
		// The password field carries the MD5 of the stored hashpwd, and hashpwd is cleared so that
		// only the password field can authenticate.
		temp.setPassword(MD5.getMD5(info.getHashpwd()));
		temp.setHashpwd(null);
		api.getRequest().bindFromObject(temp);
		api.addValidationProcess(validation);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(serviceportalUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
	}
	
	@Test( dataProvider = "provider", description = "取得ServiceGateway，檢查回傳servicegateway是否與預期相同")
	public void requestServiceGateway_HASHPWDUpperCase(UserInfo info, IValidationProcess validation) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("serviceportal.RequestServiceGatewayMember");
		api.getRequest().bindFromObject(info);
		// bindFromObject first fills the request from info, then keepOneValueat overwrites hashpwd
		// with its upper-case form, so the test checks that the hash is matched without regard to
		// case.
		api.getRequest().keepOneValueat("hashpwd", info.getHashpwd().toUpperCase());
		api.addValidationProcess(validation);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(serviceportalUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
	}
	
	/**
	 * The returned servicegateway depends on the client's sid and client version.
	 */
	@Test( dataProvider = "provider")
	public void requestServiceGateway_expired_sid( UserInfo info, IValidationProcess validation ) throws Exception {
		// The two expected gateways differ only by the "/fakesg" suffix on the second.
		String normalSG = "192.168.1.226:8080";
		String fakeSG = normalSG + "/fakesg";
		
		Api api = SystemEnviroment.getApi("serviceportal.RequestServiceGatewayMember");
		EeeStorageCookie cookie = new EeeStorageCookie();
		// The cookie starts as a copy of the Api's current entries, so only sid and client version
		// vary between calls.
		cookie.putAll(api.getCookie());
		
		api.getRequest().bindFromObject(info);
		api.addValidationProcess(validation);
		
		// The same service and cookie object are reused, and each step sets the sid and version,
		// reattaches the cookie with setCookie, then calls process, so each response reflects
		// exactly that pair.
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(serviceportalUrl, api);
		cookie.setSid(SIDEnum.BackupClient.getsid());
		cookie.setClientVersion(null);
		
		api.setCookie(cookie);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0);
		// With the BackupClient sid and no client version, the normal gateway is expected.
		Assert.assertEquals(api.getReponse().getStringat("servicegateway"), normalSG);

		// BackupClient
		{
			cookie.setSid(SIDEnum.BackupClient.getsid());
			cookie.setClientVersion("2.0.46.1429");
			api.setCookie(cookie);
			service.process(api);
			Assert.assertEquals(api.getReponse().getStatus(), 0);
			Assert.assertEquals(api.getReponse().getStringat("servicegateway"), fakeSG);
			
			cookie.setSid(SIDEnum.BackupClient.getsid());
			cookie.setClientVersion("1.2.10.245");
			api.setCookie(cookie);
			service.process(api);
			Assert.assertEquals(api.getReponse().getStatus(), 0);
			Assert.assertEquals(api.getReponse().getStringat("servicegateway"), normalSG);
		}
		
		// Uploader
		{
			cookie.setSid(SIDEnum.Uploader.getsid());
			cookie.setClientVersion(null);
			api.setCookie(cookie);
			service.process(api);
			Assert.assertEquals(api.getReponse().getStatus(), 0);
			Assert.assertEquals(api.getReponse().getStringat("servicegateway"), fakeSG);

			cookie.setSid(SIDEnum.Uploader.getsid());
			cookie.setClientVersion("2.0.46.1429");
			api.setCookie(cookie);
			service.process(api);
			Assert.assertEquals(api.getReponse().getStatus(), 0);
			Assert.assertEquals(api.getReponse().getStringat("servicegateway"), fakeSG);
			
			cookie.setSid(SIDEnum.Uploader.getsid());
			cookie.setClientVersion("1.2.10.245");
			api.setCookie(cookie);
			service.process(api);
			Assert.assertEquals(api.getReponse().getStatus(), 0);
			Assert.assertEquals(api.getReponse().getStringat("servicegateway"), fakeSG);
		}
		
		// LiveUpdate
		{
			cookie.setSid(SIDEnum.LiveUpdate.getsid());
			cookie.setClientVersion(null);
			api.setCookie(cookie);
			service.process(api);
			Assert.assertEquals(api.getReponse().getStatus(), 0);
			Assert.assertEquals(api.getReponse().getStringat("servicegateway"), normalSG);

			cookie.setSid(SIDEnum.LiveUpdate.getsid());
			cookie.setClientVersion("2.0.46.1429");
			api.setCookie(cookie);
			service.process(api);
			Assert.assertEquals(api.getReponse().getStatus(), 0);
			Assert.assertEquals(api.getReponse().getStringat("servicegateway"), normalSG);
			
			cookie.setSid(SIDEnum.LiveUpdate.getsid());
			cookie.setClientVersion("1.2.10.245");
			api.setCookie(cookie);
			service.process(api);
			Assert.assertEquals(api.getReponse().getStatus(), 0);
			Assert.assertEquals(api.getReponse().getStringat("servicegateway"), fakeSG);
		}
	}
}
