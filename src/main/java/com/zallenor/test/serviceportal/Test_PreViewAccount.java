/*
 * Tests the service portal's account preview call, where one account's credentials (the "auto"
 * pair) are sent along with a second, target account's login to read the target's package data.
 * The class setup creates both kinds of account once, and the negative tests reuse them, so
 * beforeTest must finish before any test runs. Each test gets its own Api, fills the four request
 * fields through setValue, sends it with an HttpClientService and checks the response status.
 * Success cases build fresh accounts and compare the bound response with the target's data.
 * Negative cases spoil one input with "_fake" or an empty string and expect status 2.
 */
package com.zallenor.test.serviceportal;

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
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.ServiceGateWayUility;
import com.zallenor.test.util.UserInfoUtility;
import com.zallenor.utils.codec.MD5;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname = "Info")
@TestCaseType(name = "previewaccount", service = "serviceportal", testdatatype = TestDataType.Config)
public class Test_PreViewAccount implements TestConstantCollection{
	/**
	 * Host for this test case type, taken from the test data factory; every request in the class
	 * is sent to it.
	 */
	private String serviceportalUrl;
	private Provision normalprovision;
	/**
	 * Target account for the negative tests; it is read through getNewid and getNewpwd, which
	 * exist only after updatelogin in beforeTest.
	 */
	private TestUserInfo userinfo;
	/**
	 * Auto-side account for the negative tests; only its userid and userpwd are read.
	 */
	private TestUserInfo selfactivationuserinfo;
	@BeforeClass
	public void beforeTest()throws IOException, APIException{
		serviceportalUrl=TestSystemEnviroment.getTestDataFactory().getHost(TestDataUtil.getTestCaseType(this));
		// Self-activated from provision "1000H" and used as is, with no login update.
		selfactivationuserinfo= ServicePortalApi.selfActivation(serviceportalUrl,ProvisionFactory.getProvision_Windows_V2("1000H"));
		normalprovision=ProvisionFactory.getProvision_Windows_V2("1000");
		// The target is built in three steps that must stay in this order: self-activate, replace
		// the object with the updatelogin result, then push the account to its service gateway
		// under the new id.
		userinfo=ServicePortalApi.selfActivation(serviceportalUrl, normalprovision);
		 userinfo=ServicePortalApi.updatelogin(serviceportalUrl, userinfo);
		 ServiceGateWayUility.updateAccountByaccountinfo(userinfo.getServicegateway(), userinfo, userinfo.getNewid());
	}
	/**
	 * Writes the four request fields with keepOneValueat. Both passwords go in raw and are
	 * MD5-hashed here, so callers must never pass a value that is already hashed.
	 */
	private void setValue(Api api,String autouserid,String autopassword,String userid,String password){
		api.getRequest().keepOneValueat("autouserid", autouserid);
		api.getRequest().keepOneValueat("autopassword", MD5.getMD5(autopassword));
		api.getRequest().keepOneValueat("userid",userid);
		api.getRequest().keepOneValueat("password", MD5.getMD5(password));
	}
	@Test(description="預覽對象為一般帳戶，回傳資料應與一般帳戶相符")
	public void preViewAccount()throws APIException, IOException{
		// Fresh target built with the same three steps as the shared one in beforeTest, so the
		// comparison below uses this account's own package data.
		TestUserInfo normalAccount=ServicePortalApi.selfActivation(serviceportalUrl,ProvisionFactory.getProvision_Windows_V2("1000"));
		normalAccount=ServicePortalApi.updatelogin(serviceportalUrl, normalAccount);
		ServiceGateWayUility.updateAccountByaccountinfo(normalAccount.getServicegateway(), normalAccount, normalAccount.getNewid());
		// The auto account is another "1000H" self-activation; its original userid and userpwd
		// form the auto pair.
		TestUserInfo autoAccount=ServicePortalApi.selfActivation(serviceportalUrl,ProvisionFactory.getProvision_Windows_V2("1000H"));
		Api api=SystemEnviroment.getApi("serviceportal.PreviewAccount");
		HttpClientService service=HttpClientServiceManager.getHttpClienlet(serviceportalUrl, api);
		setValue(api, autoAccount.getUserid(), autoAccount.getUserpwd(), normalAccount.getNewid(), normalAccount.getNewpwd());
		service.process(api);
		// Both the transport status and the API's own validation must be 0 before the body is
		// bound and compared.
		Assert.assertEquals(api.getReponse().getStatus(),0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		TestUserInfo previewAccount=new TestUserInfo();
		// Copies the response fields into an empty TestUserInfo so they can be read through the
		// usual getters.
		api.getReponse().bindToObject(previewAccount);
		// Capacity and expiry are checked against the target's package info, while free capacity
		// is checked against the account object itself.
		Assert.assertEquals(previewAccount.getCapacity(), normalAccount.getPackageinfo().getCapacity(),"Must be same");
		Assert.assertEquals(previewAccount.getFreecapacity(), normalAccount.getFreecapacity(),"Must be same");
		Assert.assertEquals(previewAccount.getExpireddate(), normalAccount.getPackageinfo().getExpire(),"Must be same");
	}
	/**
	 * Skipped by TestNG because enabled=false. Unlike the tests on either side, its expected
	 * values come from the auto account, and the expiry check goes through
	 * UserInfoUtility.checkExpire with a yyyy-MM-dd pattern instead of equality.
	 */
	@Test(description="預覽對象為freeTrial，回傳資料應與原自動帳戶相符且Expireddate 應多加六個月",enabled=false)
	public void preViewAccountWithFreeTrialAccount()throws APIException, IOException{
		TestUserInfo freeTrialAccount=ServicePortalApi.selfActivation(serviceportalUrl,ProvisionFactory.getProvision_Windows_V2_Package1G());
		freeTrialAccount=ServicePortalApi.updatelogin(serviceportalUrl, freeTrialAccount);
		// Called after updatelogin. The gateway sync on the next line then uses getUserid, not
		// getNewid as the other tests do.
		freeTrialAccount.updateloginUseridHashpassword();
		ServiceGateWayUility.updateAccountByaccountinfo(freeTrialAccount.getServicegateway(), freeTrialAccount, freeTrialAccount.getUserid());
		// Here the auto account comes from provision "1000" and is also pushed to its gateway
		// before use.
		TestUserInfo autoAccount=ServicePortalApi.selfActivation(serviceportalUrl, ProvisionFactory.getProvision_Windows_V2("1000"));
		ServiceGateWayUility.updateAccountByaccountinfo(autoAccount.getServicegateway(), autoAccount, autoAccount.getUserid());
		Api api=SystemEnviroment.getApi("serviceportal.PreviewAccount");
		HttpClientService service=HttpClientServiceManager.getHttpClienlet(serviceportalUrl, api);
		setValue(api, autoAccount.getUserid(), autoAccount.getUserpwd(), freeTrialAccount.getNewid(), freeTrialAccount.getNewpwd());
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(),0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		TestUserInfo previewAccount=new TestUserInfo();
		api.getReponse().bindToObject(previewAccount);
		Assert.assertEquals(previewAccount.getCapacity(), autoAccount.getPackageinfo().getCapacity(),"Must be same");
		Assert.assertEquals(previewAccount.getFreecapacity(), autoAccount.getFreecapacity(),"Must be same");
		Assert.assertTrue(UserInfoUtility.checkExpire(autoAccount.getPackageinfo().getExpire(), previewAccount.getExpireddate(), "yyyy-MM-dd"), "Must be True");
		
	}
	/**
	 * Same account setup as the disabled test above, but every returned value must equal the
	 * free-trial target's own data, and the expiry must match exactly.
	 */
	@Test(description="預覽對象為freeTrial，回傳資料應與freeTrial符且")
	public void preViewAccountWithFreeTrialAccount_keep_same()throws APIException, IOException{
		TestUserInfo freeTrialAccount=ServicePortalApi.selfActivation(serviceportalUrl,ProvisionFactory.getProvision_Windows_V2_Package1G());
		freeTrialAccount=ServicePortalApi.updatelogin(serviceportalUrl, freeTrialAccount);
		freeTrialAccount.updateloginUseridHashpassword();
		ServiceGateWayUility.updateAccountByaccountinfo(freeTrialAccount.getServicegateway(), freeTrialAccount, freeTrialAccount.getUserid());
		TestUserInfo autoAccount=ServicePortalApi.selfActivation(serviceportalUrl, ProvisionFactory.getProvision_Windows_V2("1000"));
		ServiceGateWayUility.updateAccountByaccountinfo(autoAccount.getServicegateway(), autoAccount, autoAccount.getUserid());
		Api api=SystemEnviroment.getApi("serviceportal.PreviewAccount");
		HttpClientService service=HttpClientServiceManager.getHttpClienlet(serviceportalUrl, api);
		setValue(api, autoAccount.getUserid(), autoAccount.getUserpwd(), freeTrialAccount.getNewid(), freeTrialAccount.getNewpwd());
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(),0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		TestUserInfo previewAccount=new TestUserInfo();
		api.getReponse().bindToObject(previewAccount);
		Assert.assertEquals(previewAccount.getCapacity(), freeTrialAccount.getPackageinfo().getCapacity(),"Must be same");
		Assert.assertEquals(previewAccount.getFreecapacity(), freeTrialAccount.getFreecapacity(),"Must be same");
		Assert.assertEquals(previewAccount.getExpireddate(), freeTrialAccount.getPackageinfo().getExpire(),"Must be same");
		
	}
	@Test(description="輸入值 Tag_Autouserid 為不存在Autouserid")
	public void preViewAccountWithNotExistAutouserid()throws APIException, IOException{
		Api api=SystemEnviroment.getApi("serviceportal.PreviewAccount");
		HttpClientService service=HttpClientServiceManager.getHttpClienlet(serviceportalUrl, api);
		// As in the success tests, the target here is identified by getNewid and its password
		// is getNewpwd.
		setValue(api, selfactivationuserinfo.getUserid()+"_fake",  selfactivationuserinfo.getUserpwd(),userinfo.getNewid(), userinfo.getNewpwd());
		service.process(api);
		// Only status 2 passes; any other non-zero status fails the test.
		Assert.assertEquals(api.getReponse().getStatus(),2,"Must not be 0");
	}
	@Test(description="輸入值 Tag_Autopassword 為錯誤password")
	public void preViewAccountWithErrorAutopassword()throws APIException, IOException{
		Api api=SystemEnviroment.getApi("serviceportal.PreviewAccount");
		HttpClientService service=HttpClientServiceManager.getHttpClienlet(serviceportalUrl, api);
		// The suffix is added before setValue hashes it, so the server receives the digest of a
		// different password.
		setValue(api, selfactivationuserinfo.getUserid(),  selfactivationuserinfo.getUserpwd()+"_fake",userinfo.getNewid(), userinfo.getNewpwd());
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(),2,"Must not be 0");
	}
	@Test(description="輸入值 Tag_USERID 為不存在USERID")
	public void preViewAccountWithNotExistUSERID()throws APIException, IOException{
		Api api=SystemEnviroment.getApi("serviceportal.PreviewAccount");
		HttpClientService service=HttpClientServiceManager.getHttpClienlet(serviceportalUrl, api);
		// The unknown id is on the target side; the auto pair stays valid.
		setValue(api, selfactivationuserinfo.getUserid(),  selfactivationuserinfo.getUserpwd(),userinfo.getNewid()+"_fake", userinfo.getNewpwd());
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(),2,"Must not be 0");
	}
	@Test(description="輸入值 Tag_PASSWORD 為錯誤password")
	public void preViewAccountWithErrorpassword()throws APIException, IOException{
		Api api=SystemEnviroment.getApi("serviceportal.PreviewAccount");
		HttpClientService service=HttpClientServiceManager.getHttpClienlet(serviceportalUrl, api);
		// Only the target password is wrong; the auto pair and the target id are the valid ones
		// from setup.
		setValue(api, selfactivationuserinfo.getUserid(),  selfactivationuserinfo.getUserpwd(),userinfo.getNewid(), userinfo.getNewpwd()+"_fake");
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(),2,"Must not be 0");
	}
	/**
	 * This and the next three tests each blank exactly one of the four fields and leave the other
	 * three as valid setup values, so a status 2 comes from that one empty field.
	 */
	@Test(description=" ")
	public void preViewAccount_With_empty_account_1()throws APIException, IOException{
		Api api=SystemEnviroment.getApi("serviceportal.PreviewAccount");
		HttpClientService service=HttpClientServiceManager.getHttpClienlet(serviceportalUrl, api);
		setValue(api, "",  selfactivationuserinfo.getUserpwd(),userinfo.getNewid(), userinfo.getNewpwd());
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(),2,"Must not be 0");
	}
	@Test(description=" ")
	public void preViewAccount_With_empty_passord_1()throws APIException, IOException{
		Api api=SystemEnviroment.getApi("serviceportal.PreviewAccount");
		HttpClientService service=HttpClientServiceManager.getHttpClienlet(serviceportalUrl, api);
		// The empty auto password still passes through MD5 in setValue.
		setValue(api, selfactivationuserinfo.getUserid(),  "",userinfo.getNewid(), userinfo.getNewpwd());
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(),2,"Must not be 0");
	}
	@Test(description=" ")
	public void preViewAccount_With_empty_account_2()throws APIException, IOException{
		Api api=SystemEnviroment.getApi("serviceportal.PreviewAccount");
		HttpClientService service=HttpClientServiceManager.getHttpClienlet(serviceportalUrl, api);
		// Empty target id, with the target password left valid.
		setValue(api, selfactivationuserinfo.getUserid(), selfactivationuserinfo.getUserpwd(),"", userinfo.getNewpwd());
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(),2,"Must not be 0");
	}
	@Test(description=" ")
	public void preViewAccount_With_empty_passord_2()throws APIException, IOException{
		Api api=SystemEnviroment.getApi("serviceportal.PreviewAccount");
		HttpClientService service=HttpClientServiceManager.getHttpClienlet(serviceportalUrl, api);
		// Empty target password; it is hashed in setValue like any other value.
		setValue(api, selfactivationuserinfo.getUserid(),  selfactivationuserinfo.getUserpwd(), userinfo.getNewid(),"");
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(),2,"Must not be 0");
	}
}
