/*
 * Runs TestNG checks against the service portal's SSL URL, and the constructor switches SSL mode
 * on before any test runs. Most tests share one path: fetch a named Api from SystemEnviroment,
 * mark it for SSL, get an HttpClientService for getSslserviceportalUrl(), fill request fields,
 * call process, then require both the response status and api.validation() to be 0. Other tests go
 * through ServicePortalApi or SSOApi helpers that take a trailing true flag. Some tests first
 * create accounts, then read them back from the service gateway to compare package data with what
 * the portal returned.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ContactList;
import com.zallenor.qed.bean.IsselfactivatableBean;
import com.zallenor.qed.bean.PackageInfo;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.SSOTicket;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FieldSetBinder;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.qed.util.TestDataProvider;
import com.zallenor.test.api.SSOApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.serviceportal.base.RegisterBase;
import com.zallenor.test.serviceportal.dataprovider.CommonServicePortalProvider;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;
import com.zallenor.test.util.MailType;
import com.zallenor.test.util.ServiceGateWayUility;
import com.zallenor.test.util.UserInfoUtility;
import com.zallenor.utils.codec.MD5;

import java.io.IOException;
import java.util.HashMap;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "SSL")
@TestCaseType(name = "aaa",service = "serviceportal", testdatatype = TestDataType.TestUser)
public class Test_ServicePortalSSLApiAccess extends ServicePortalTestFactory {

	private static final long serialVersionUID = -643845105479161060L;
	/**
	 * SSL mode is set at construction, so it is already on in every instance the factory returns.
	 * Test_Teamdetail sets it in beforeTest instead.
	 */
	public Test_ServicePortalSSLApiAccess()	{
		setSslmode(true);
	}

	

	@Factory
	public Object[] factory() {
		return new CommonServicePortalProvider<Test_ServicePortalSSLApiAccess>(getTestCaseType(), Test_ServicePortalSSLApiAccess.class)
				.provideData();
	}


	@Test(description = "")
	public void aaa_ssl() throws APIException, IOException {
		// Authenticates with the instance's userid and hashpwd. After a 0 status, the response's
		// "packageinfo" field set is bound into a PackageInfo that must not be null, and then the
		// Api's own validation runs.
		Api api=SystemEnviroment.getApi("serviceportal.Authentication");		
		setApiSSl(api);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getSslserviceportalUrl(), api);
		// keepOneValueat sets one named request field. Both credentials must be in place before
		// process runs.
		api.getRequest().keepOneValueat("userid", getUserid());
		api.getRequest().keepOneValueat("hashpwd", getHashpwd());
		service.process(api);
		// Status is asserted before binding packageinfo, so a failed call reports its status
		// message instead of failing on a null package.
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		PackageInfo packageinfo = (PackageInfo)new FieldSetBinder(api.getReponse(),"packageinfo",PackageInfo.class).getBean();
		Assert.assertNotNull(packageinfo,api.getMessage("Package can not be null"));
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
	}

	@Test(description = "")
	public void contractList_ssl() throws APIException, IOException {
		// Same credential flow as aaa_ssl, against GetContactList. Only status and validation are
		// checked, and the list content is not inspected.
		Api api=SystemEnviroment.getApi("serviceportal.GetContactList");
		setApiSSl(api);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getSslserviceportalUrl(), api);
		api.getRequest().keepOneValueat("userid", getUserid());
		api.getRequest().keepOneValueat("hashpwd", getHashpwd());
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());

	}


	@Test(description = "")
	public void mail_ssl() throws APIException, IOException {
		// Builds a MailType_23 request. The URI parameter map is turned into the single
		// "parameters" field by mailType.getUri. The "account" field comes from the gateway's
		// record for the current userid, not from the portal.
		MailType mailType = MailType.getMailType(MailType.MailType_23);
		HashMap<String, String> uriparameter = new HashMap<String, String>();
		uriparameter.put(MailType.LANG, "en_US");
		uriparameter.put(MailType.Userid, getUserid()+" mail_mailtype_23 ");
		uriparameter.put(MailType.PackageName, " mail_mailtype_23 ");
		uriparameter.put(MailType.Expired_Date, "Expired_Date 2009/09/01");
		uriparameter.put(MailType.Buy_Date_Before_Expired, "Buy_Date_Before_Expired 2019/09/01");
		Api api=SystemEnviroment.getApi("serviceportal.Email");
		setApiSSl(api);
		// The account lookup uses the plain getServicegatewayUrl() and happens before the SSL
		// client is created.
		TestUserInfo info=ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid());
		api.getRequest().keepOneValueat("account",info.getAccountstr());
		api.getRequest().keepOneValueat("type",MailType.MailType_23);
		api.getRequest().keepOneValueat("parameters",mailType.getUri(uriparameter));
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getSslserviceportalUrl(),api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());

	}

	
	
	/**
	 * Fills the PreviewAccount request fields. Both ids go in as given, while both passwords are
	 * sent as MD5.getMD5 of the value passed in, so callers pass unhashed passwords.
	 */
	private void setValue(Api api, String autouserid, String autopassword, String userid, String password) {

		api.getRequest().keepOneValueat("autouserid", autouserid);
		api.getRequest().keepOneValueat("autopassword", MD5.getMD5(autopassword));
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("password", MD5.getMD5(password));
	
	}
	
	/**
	 * Creates two accounts over the non-SSL portal URL: a normal one from provision "1000" and an
	 * auto one from "1000H". The SSL PreviewAccount call then authenticates as the auto account
	 * and names the normal account's new id and password.
	 */
	@Test(description = "預覽對象為一般帳戶，回傳資料應與一般帳戶相符")
	public void preViewAccount_ssl() throws APIException, IOException {
		TestUserInfo normalAccount=ServicePortalApi.selfActivation(getServiceportalUrl(),ProvisionFactory.getProvision_Windows_V2("1000"));
		// updatelogin's result replaces normalAccount. getNewid and getNewpwd, used below, come
		// from this returned object, so the reassignment must precede setValue.
		normalAccount=ServicePortalApi.updatelogin(getServiceportalUrl(), normalAccount);
		// update account as activate
		ServiceGateWayUility.updateAccountByaccountinfo(normalAccount.getServicegateway(), normalAccount, normalAccount.getNewid());
		TestUserInfo autoAccount=ServicePortalApi.selfActivation(getServiceportalUrl(),ProvisionFactory.getProvision_Windows_V2("1000H"));
		Api api=SystemEnviroment.getApi("serviceportal.PreviewAccount");
		setApiSSl(api);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getSslserviceportalUrl(), api);
		setValue(api, autoAccount.getUserid(), autoAccount.getUserpwd(), normalAccount.getNewid(), normalAccount.getNewpwd());
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		// The response is bound into a fresh TestUserInfo. Capacity and expiry are compared with
		// normalAccount's packageinfo, but free capacity is compared with the account's own
		// getFreecapacity().
		TestUserInfo previewAccount=new TestUserInfo();
		api.getReponse().bindToObject(previewAccount);
		Assert.assertEquals(previewAccount.getCapacity(), normalAccount.getPackageinfo().getCapacity(),"Must be same");
		Assert.assertEquals(previewAccount.getFreecapacity(), normalAccount.getFreecapacity(),"Must be same");
		Assert.assertEquals(previewAccount.getExpireddate(), normalAccount.getPackageinfo().getExpire(),"Must be same");
	}


	
	
	

	
	@Test(description = "")
	public void selfActivation_ssl() throws APIException, IOException {
		// Calls api.setSsl(true) directly rather than setApiSSl. initialRequest attaches the
		// Provision built for "F81Se" as the "provision" request value.
		Api api=SystemEnviroment.getApi("serviceportal.SelfActivation");
		api.setSsl(true);
		Provision provision = ProvisionFactory.getProvision_Windows_V2("F81Se");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getSslserviceportalUrl(), api);
		api.initialRequest("provision", provision);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
	}
	
	
	
	/**
	 * Self-activates a "1000H" account over SSL and takes a gateway snapshot of it. It then
	 * renames the account through UpdateLogin with a generated id, reads the gateway again under
	 * the new id, and passes both package infos to checkUserinfoPackageAfterUpdateLogin.
	 */
	@Test(description = "")
	public void updatelogin_ssl() throws APIException, IOException {
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1000H");
		Api api=SystemEnviroment.getApi("serviceportal.SelfActivation");
		api.setSsl(true);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getSslserviceportalUrl(), api);
		api.initialRequest("provision", provision);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		// servicegateway and userid are read from the activation response, and both the before and
		// after lookups go to that same gateway address.
		String sg=api.getReponse().getStringat("servicegateway");
		
		TestUserInfo before=ServiceGateWayApi.getAccountInfo(sg, api
				.getReponse().getStringat("userid"));
		UserInfo info=new UserInfo();
		api.getReponse().bindToObject(info);
		
		
		// api now refers to a new UpdateLogin definition. The service below is fetched again so
		// that it is built for this Api.
		api=SystemEnviroment.getApi("serviceportal.UpdateLogin");
		api.setSsl(true);
		String newid= TestDataProvider.genSimpleId();
		// The current password is taken from userpwd in the activation response and sent as
		// hashpwd. The new password and mail come from the "testpassword" and "testemail"
		// settings. password is cleared to null before bindFromObject copies the bean into the
		// request.
		info.setHashpwd(info.getUserpwd());
		info.setNewid(newid);
		info.setNewpwd(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testpassword"));
		info.setPassword(null);
		info.setNewmail(TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail"));
		api.getRequest().bindFromObject(info);
				
		service = HttpClientServiceManager.getHttpClienlet(getSslserviceportalUrl(),api);
		service.process(api);
		
		// The after snapshot is read by newid, and it is taken before the UpdateLogin status is
		// asserted.
		TestUserInfo after=ServiceGateWayApi.getAccountInfo(sg, newid);
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		Assert.assertTrue( UserInfoUtility.checkUserinfoPackageAfterUpdateLogin
				(before.getPackageinfo(),after.getPackageinfo()),api.getStatusCodeMessage());
	}
	
	
	/**
	 * setRespFile(true) is set before process, and the raw body is then read as bytes from
	 * service.getResponse(). Exactly one byte between 1 and 3 inclusive must come back: a single
	 * byte of value 2 passes, while an empty body or a value of 0 fails.
	 */
	@Test
	public void getareaid() throws APIException, IOException {
		Api api=SystemEnviroment.getApi("serviceportal.Getareaid");
		api.setSsl(true);
		api.setRespFile(true);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getSslserviceportalUrl(), api);
		service.process(api);
		byte[] b= service.getResponse();
		Assert.assertNotNull(b);
		Assert.assertTrue(b.length==1);
		Assert.assertTrue((b[0]>=1 && b[0]<=3));
	}
	
	@Test
	public void requestServiceGateway() throws APIException, IOException {
		// Same credential flow as aaa_ssl, for RequestServiceGatewayMember. Only status and
		// validation are checked.
		Api api=SystemEnviroment.getApi("serviceportal.RequestServiceGatewayMember");
		setApiSSl(api);
		api.getRequest().keepOneValueat("userid", getUserid());
		api.getRequest().keepOneValueat("hashpwd", getHashpwd());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getSslserviceportalUrl(),api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
	}
	
	
	
	/**
	 * For each product code in Test_SelfActivation.Product, self-activates with OS_VER "6 1" in
	 * the cookie. The account's gateway expiry must then pass checkExpireFromToday with format
	 * yyyy-MM-dd and arguments 12 and 0. The failure message carries the product code as "v=" plus
	 * the code.
	 */
	@Test(description = "")
	public void selfActivation_Check500GPackage_6_1_ssl() throws APIException, IOException {
		Api api = null;
		ACookie cookie = null;
		for (String _p : Test_SelfActivation.Product) {
			// This Api is used only for its cookie. The request itself goes through the private
			// selfActivation, which fetches its own Api and installs this cookie on it.
			api=SystemEnviroment.getApi("serviceportal.SelfActivation");
			cookie = api.getCookie();
			cookie.setOS_VER("6 1");
			Provision provision = ProvisionFactory.getProvision_Windows_V2(_p);
			UserInfo info=new UserInfo();
			// selfActivation帳號後就查PackageExpireDate
			selfActivation(provision,info,cookie);
			TestUserInfo testUserInfo=ServiceGateWayApi.getAccountInfo(info.getServicegateway(),info.getUserid());
			Assert.assertTrue(UserInfoUtility.checkExpireFromToday(testUserInfo.getPackageinfo().getExpire(),"yyyy-MM-dd",12, 0 ),"v=" + _p);	
		}
		
		
	}
		
	/**
	 * Runs SelfActivation over SSL with the given provision, and with the cookie when it is
	 * non-null. After status and validation both assert 0, it binds the response into the caller's
	 * info, which is how callers get servicegateway and userid back.
	 */
	private void selfActivation(Provision provision,UserInfo info,ACookie cookie) throws APIException, IOException {
		Api api=SystemEnviroment.getApi("serviceportal.SelfActivation");
		if ( cookie!=null){
			api.setCookie(cookie);
		}
		api.setSsl(true);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getSslserviceportalUrl(),api);
		api.initialRequest("provision", provision);
		service.process(api) ;
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		api.getReponse().bindToObject(info);
	}
	
	/**
	 * Runs beforeTest and then BeforeClass on a RegisterBase by hand, then registers a bean over
	 * SSL from Test_SelfActivation.LA_IP and hands the bean to basicTest for further checks.
	 * remindUserid depends on this test passing.
	 */
	@Test(description = "")
	public void register() throws Exception {
		RegisterBase test_register = new RegisterBase();
		test_register.beforeTest();
		test_register.BeforeClass();
		RegisterBean bean = ServicePortalApi.getRegisterBean(false,null,true,true);
		int rc = ServicePortalApi.register(getSslserviceportalUrl(), bean, null, Test_SelfActivation.LA_IP, true);
		Assert.assertEquals(rc, 0);
		test_register.basicTest(bean, true, null, true);
	}
	
	
	/**
	 * Queries isselfactivatable over SSL for the getProvision_Windows_V2_2 "1000" provision, then
	 * self-activates that provision through Test_SelfActivation after running its beforeTest. The
	 * bean's package name and capacity must equal the gateway's display name and capacity for the
	 * new account.
	 */
	@Test(description="")
	public void isselfactivatable_with_clientversion_2_2() throws APIException, IOException { 
		Provision provision = ProvisionFactory.getProvision_Windows_V2_2("1000");
		IsselfactivatableBean bean = ServicePortalApi.isselfactivatable(getSslserviceportalUrl(), provision, null, null,true);
		UserInfo info = new UserInfo();
		new Test_SelfActivation().beforeTest();
		Test_SelfActivation.selfActivation(provision, info);
		TestUserInfo testUserInfo=ServiceGateWayApi.getAccountInfo(info.getServicegateway(),info.getUserid());
		// The status is asserted only after the activation and gateway lookup have run.
		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertEquals(testUserInfo.getPackageinfo().getDisplay(),bean.getPackagename());
		Assert.assertEquals(testUserInfo.getPackageinfo().getCapacity(), bean.getCapacity());
	}
	/**
	 * Registers the Test_Remindpassword bean over the plain portal URL, expecting 0, then requests
	 * a password reminder over SSL with that bean's userid and email.
	 */
	@Test
	public void remindpassword() throws Exception  {
		Test_Remindpassword remindpassword=new Test_Remindpassword();
		remindpassword.beforeTest();
		RegisterBean bean = remindpassword.getRegisterBean();
		Assert.assertEquals(ServicePortalApi.register(getServiceportalUrl(), bean, null,null ), 0);
		int rc = ServicePortalApi.remindpassword(getSslserviceportalUrl(), bean.getUserid(), bean.getEmail(), null, true);		
		Assert.assertEquals(rc, 0);
	  
	}
	@Test
	public void contact() throws APIException, IOException {
		// One SSO ticket, requested with "1001" for the instance's user, feeds every contact call
		// below, and each call must return 0. listwaitingcontact reports its status through the
		// ResultBean passed in, not through a return value.
		SSOTicket ticket =SSOApi.requestticket(getSslserviceportalUrl(), "1001", null,getUserid(), getHashpwd());
		int rc=ServicePortalApi.addcontact(getSslserviceportalUrl(), ticket.getX_ecm_accessticket(), getUserid(), null, null, null, true);
	    Assert.assertEquals(rc, 0);
	    rc=ServicePortalApi.acceptcontact(getSslserviceportalUrl(), ticket.getX_ecm_accessticket(), null, null, null, true);
	    Assert.assertEquals(rc, 0);
	    rc=ServicePortalApi.deletecontact(getSslserviceportalUrl(), ticket.getX_ecm_accessticket(), null, null, true);
	    Assert.assertEquals(rc, 0);
	    ContactList contactList = ServicePortalApi.getcontactlist(getSslserviceportalUrl(), null, null, null, ticket.getX_ecm_accessticket() , "3", true);
	    Assert.assertEquals(contactList.getStatus(), 0);
	   
	    ResultBean bean = new ResultBean();
	    ServicePortalApi.listwaitingcontact(getSslserviceportalUrl(), null, ticket.getX_ecm_accessticket(), true, bean);
	    Assert.assertEquals(bean.getStatus(), 0);
	}
	@Test(description = "")
	public void applyrefereebonus_without_Referral_SSL() throws APIException, IOException {
		Provision provision = ProvisionFactory.getProvision_Windows_V2("1000");
		// Sends MD5.getMD5 of getHashpwd() with a "1000" provision and expects 0.
		int rc = ServicePortalApi.applyrefereebonus(getSslserviceportalUrl(),getUserid(), MD5.getMD5(getHashpwd()), provision , null, null, true);
		Assert.assertEquals(rc, 0);
	}
	
	/**
	 * dependsOnMethods makes TestNG run this only after register passes. The email is read from
	 * the "testemail_reg" setting.
	 */
	@Test(description = "",dependsOnMethods="register")
	public void remindUserid() throws APIException, IOException {
		String email =TestSystemEnviroment.getTestDataFactory().getSettingValue("testemail_reg");
		int rc = ServicePortalApi.remindUserid(getSslserviceportalUrl(),email,"en_US", null, true);
		Assert.assertEquals(rc, 0);
	}
}
