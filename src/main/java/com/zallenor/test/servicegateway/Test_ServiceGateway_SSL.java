/*
 * TestNG tests that call the service gateway's token, account, usage, user-state and password
 * APIs, sending each request to the URL that changePort derives from the gateway URL. The factory
 * method builds the test instances, and beforeClass stores a token in the instance field for later
 * tests. Most tests follow one path: fetch an Api definition from SystemEnviroment, mark it
 * SSL-only with setApiSSl, fill request fields, run it through an HttpClientService bound to the
 * changed URL, then assert a response status of 0 and a validation result of 0. The token, acquire
 * and validate tests go through ServiceGateWayApi helpers instead and check the returned Token.
 */
package com.zallenor.test.servicegateway;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Getenterpriseusage;
import com.zallenor.qed.bean.Getenterpriseusage_User;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.Servicestate;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.dataprovider.ATestUserFactory;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FieldSetBinder;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.bean.AcquireTokenBean;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.servicegateway.dataprovider.CommonServicegatewayProvider;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.SIDinfoUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

/**
 * 
 *         Runs the servicegateway APIs against the ssl port of the service gateway url.
 *         
 */
@TestDescription(
		testname = "SSL"
)

@TestCaseType(
		name = "getaccountinfo",
		service = "servicegateway",
		testdatatype = TestDataType.TestUser
)
public class Test_ServiceGateway_SSL extends ATestUserFactory implements TestConstantCollection {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Filled once by beforeClass and read only by getFileStatistics_ssl; the other tests that need
	 * a token either declare a local one that hides this field or send none.
	 */
	private Token token;

	@Factory
	public Object[] factory() {
		return new CommonServicegatewayProvider<Test_ServiceGateway_SSL>(TestDataUtil.getTestCaseType(this), Test_ServiceGateway_SSL.class).provideData();
	}

	@BeforeClass
	public void beforeClass() throws APIException, IOException {
		
		// Requested on the gateway URL as given, not on the changed port. The three booleans
		// differ between the tokenProcess calls in this class.
		token = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(this.getUserid(), this.getHashpwd()), false, true, false);
	
	}

	/**
	 * 配置
	 * 
	 * 1.建立一个token 。2.更換為 ssl的port 。3.用错误的token做请求。
	 * 
	 * 预期：1。assert status == 0.  请确认这一点。 2. token 不为空 。3.token !=orz
	 * 
	 */
	

	@Test(description = "")
	public void requsetTokenByerrorToken_ssl() throws APIException, IOException {
		
		
		Api api = SystemEnviroment.getApi("servicegateway.RequestToken");
		// The SSL flags must be set before getHttpClienlet receives the Api, so the client is
		// built from an Api already marked for SSL.
		this.setApiSSl(api);
		api.getRequest().keepOneValueat("userid", this.getUserid());
		api.getRequest().keepOneValueat("hashpwd", this.getHashpwd());
		api.getRequest().keepOneValueat("token", "orz");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(changePort(getServicegatewayUrl()), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertTrue(api.getReponse().getStringat("token") != null);
		Assert.assertTrue(!api.getReponse().getStringat("token").equals("orz"));
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
	}

	
	
	/**
	 * 目的:  用不在後台的 sid 去 get token , 導致 status 5
	 * 配置:
	 * 1.使用一個不在area 的progkey sid (777777, 777___) . 
	 * 2.更換為 ssl的port。3.get token回 endpoint 要求登錄
	 * 
	 * 
	 * 预期： 1. token 为空。2.  status =5 
	 * 
	 */
	@Test(description = "")
	public void acquiretoken_ssl_status_5() throws APIException, IOException {
		
		
		long sid = 777777;
		String progkey = "777___";
		
		
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(sid));
		cookie.setProgkey(progkey);
		// No authorization header list is passed (null), unlike acquireToken_SSL, which supplies
		// one built from the progkey.
		AcquireTokenBean getTokenBean = new AcquireTokenBean(getUserid(), getHashpwd(), cookie, null);
		getTokenBean.setSsl(true);
		// The tokenProcess helper takes the SSL choice from setSsl on the bean, because it gets no
		// Api object to flag.
		Token token = ServiceGateWayApi.tokenProcess(changePort(getServicegatewayUrl()), getTokenBean, false, false, false);
		// The failure is expected in the Token's fields, not in the call itself: the object must
		// exist, its token must be null and its status must equal 5.
		Assert.assertNotNull(token, "Can not be null");
		Assert.assertNull(token.getToken());
		Assert.assertEquals(token.getStatus(), 5);
	}
	
	
	
	/**
	 * Blocks the test thread for a fixed 5 seconds using ThreadUtil.
	 */
	public void sleep() {

        ThreadUtil.sleep_sec(5);
    }

	/**
	 * 1.刪除db area 中的sidinfo 在area顯示 0條數據時才刪除 
	 * 2.建設一個新的sidinfo , 等 sidinfo 在area顯示 1 條數據時向下走 
	 * 3.使用該sid 向uap acquire token ,uap會重建一個硬憑證, 去endpoint 登錄，後台記錄。接下來
	 * 4.使用get token 帶著登錄硬憑證 去endpoint 登錄. 確認acquire token valid 
	 * 
	 * 
	 * 預期結果： token !=null 具有 token屬性，package ！= null
	 * 
	 */
    @Test(description = "")
    public void acquireToken_SSL() throws APIException, IOException {

        long sid = 10014;
        String progkey = "94C3C2CEDDD345AFA269643B0AA27A29";

        // Removes any existing entry for this sid first, so the check on the next line runs
        // against a fresh record.
        SIDinfoUtil.clear_area_sidinfo(this.getServicegatewayUrl(), String.valueOf(sid));
        SIDinfoUtil.checkAreaDBSidInfo(this.getServicegatewayUrl(), sid, progkey, 0, 1);

        // Fixed pause between the database check and the token request; removing it shortens the
        // gap the test leaves between the two steps.
        this.sleep();

        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(sid));
        cookie.setProgkey(progkey);
        // The Authorization header is derived from the same progkey that goes into the cookie, so
        // header and cookie describe the same sid.
        Field authorization = AuthHeader.getAuthHeader(progkey);
        AcquireTokenBean getTokenBean = new AcquireTokenBean(this.getUserid(), this.getHashpwd(), cookie, Arrays.asList(authorization));
        getTokenBean.setSsl(true);
        Token token = ServiceGateWayApi.tokenProcess(changePort(getServicegatewayUrl()), getTokenBean, true, true, false);
        Assert.assertNotNull(token, "Can not be null");
        Assert.assertNotNull(token.getToken(), "Can not be null");
        // Byte length uses the platform default charset. A 16-byte token passes; a 9- or 21-byte
        // token fails.
        Assert.assertTrue(token.getToken().getBytes().length <= 20 && token.getToken().getBytes().length >= 10);

        Assert.assertNotNull(token.getPackageinfo(), "Package can not be null");

    }

	
	
	/**
	 * 配置:
	 * 
	 * 1.在get token 的基礎上 
	 * 2.更改ssl的port
	 * 3.用 userid 做release
	 * 
	 * 
	 * 预期结果：  status=0 
	 * 
	 * @throws APIException
	 * @throws IOException
	 */
	@Test(description = "")
	public void releaseToken_ssl() throws APIException, IOException {
		
		
		Api api = SystemEnviroment.getApi("servicegateway.ReleaseToken");
		this.setApiSSl(api);
		// Only userid is sent; no token field is set on this request.
		api.getRequest().keepOneValueat("userid", this.getUserid());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(changePort(getServicegatewayUrl()), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());

	}

	
	
	
	/**
	 * 目的：get token 後, 用get token 回來的token去做validate
	 * 1.在get token 的基礎上 
	 * 2.更改ssl的port
	 * 3.用該token 在 ssl的port 上做validate
	 * 
	 * 預期結果:status 為 0 。 
	 * 
	 * @throws APIException
	 * @throws IOException
	 */
	@Test(description = "")
	public void validateToken_ssl() throws APIException, IOException {


		// This local token hides the instance field: a token is requested on the unchanged URL,
		// and only the validate call goes to the changed port.
		Token token = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(this.getUserid(), this.getHashpwd()), false, true, false);
		// The final argument is true, matching the other calls here that use the SSL port.
		Token validateToken = ServiceGateWayApi.validateToken(changePort(getServicegatewayUrl()), token.getToken(), true);
		Assert.assertEquals(validateToken.getStatus(), 0);
		
	}

	
	
	/**
	 * 配置:
	 * 
	 * 1.建立一個get token 
	 * 2.更改ssl的port
	 * 3.user 存在
	 * 
	 * 
	 * 预期结果：  status=0 assert pass
	 * 
	 */
	@Test(description = "")
	public void getFileStatistics_ssl() throws IOException, APIException {


		Api api = SystemEnviroment.getApi("servicegateway.GetFileStatistics");
		this.setApiSSl(api);
		api.getRequest().keepOneValueat("userid", this.getUserid());

		// Uses the token stored by beforeClass, so this test relies on that setup call having
		// returned a Token.
		api.getRequest().keepOneValueat("token", token.getToken());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(changePort(getServicegatewayUrl()), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		
	}

	
	
	
	/** 配置
	 * 
	 * 1.建立一個 get token    2.更換為 ssl的port 。 
	 * 3.get userlist 帶入  get token 的 userid 
	 * 
	 * 
	 */
	@Test(description = " ")
	public void getenterpriseusage_ssl() throws APIException, IOException {
		
		List<String> useridlist = new ArrayList<>();
		useridlist.add(this.getUserid());
		Getenterpriseusage bean = new Getenterpriseusage();

		Api api = SystemEnviroment.getApi("servicegateway.Getenterpriseusage");
		this.setApiSSl(api);
		
		
		// useridlist holds exactly one id here, so the loop writes one "userid" value into the
		// request's "userlist" reference set.
		if (useridlist != null && useridlist.size() > 0) {
			FieldSet fs = api.getRequest().getField("userlist").getRefSet();
			for (String userid : useridlist) {
				fs.setValueat("userid", userid);
			}
		}

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(changePort(getServicegatewayUrl()), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());

		bean.setStatus(api.getReponse().getStatus());
		// Binds each entry under the response's "users" key to a Getenterpriseusage_User. One
		// requested id should come back as a one-element list whose userid matches that id.
		FieldSetBinder<Getenterpriseusage_User> fieldSetBinder = new FieldSetBinder<Getenterpriseusage_User>(
				api.getReponse(), "users", Getenterpriseusage_User.class);
		List<Getenterpriseusage_User> list = fieldSetBinder.getBeanList();
		bean.setList(list);
		Assert.assertEquals(list.size(), 1);
		Assert.assertEquals(list.get(0).getUserid(), this.getUserid());

	}
	

	
	/**
	 * 配置:
	 * 
	 * 1.get accountinfo
	 *  2.換為 ssl的port testng
	 * 3. user存在 
	 * 
	 * 预期结果：  status=0
	 * 
	 */
	@Test(description = "")
	public void getAccountInfo_ssl() throws IOException, APIException {
		
		
		Api api = SystemEnviroment.getApi("servicegateway.GetInfo");
		this.setApiSSl(api);
		api.getRequest().keepOneValueat("userid", this.getUserid());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(changePort(getServicegatewayUrl()), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		
	}
	
	

	
	
	
	/**
	 * 1.get accountinfo 然後 更換為 ssl的port 。請求ServiceGateWay  的 “servicegateway/getuserstate?”
	 * 接口。 
     * 2.user存在 
     * 
     * 预期结果： status=0  
     * 
	 * 
	 */
	@Test(description = "")
	public void getuserstate_ssl() throws APIException, IOException {
		
		Api api = SystemEnviroment.getApi("servicegateway.Getuserstate");
		this.setApiSSl(api);
		api.getRequest().keepOneValueat("userid", this.getUserid());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(changePort(getServicegatewayUrl()), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		
	}

	
	/**
	 * 配置
	 * 
	 * 1.防止哪里有本身就是state 4 的 ，獲取一個新的 user , 確保其為 state 1 。
	 * 2.對更換port 的地址post updateuserstate , 將 state 1 update 為 4 
	 * 
	 * 
	 * 预期：  1.assert status=0
	 * 
	 * @throws APIException
	 * @throws IOException
	 */
	@Test(description = "")
	public void updateuserstate_ssl() throws APIException, IOException {

		// get a new userid
		Provision provision = ProvisionFactory.getProvision_Windows_V1("1000");
		// A freshly activated user is used so that its current state is read from the gateway, not
		// taken from the shared test user.
		TestUserInfo testUserInfo = ServicePortalApi.selfActivation(getServiceportalUrl(), provision);

		// verify the user's state = 1
		List<Servicestate> servicestates = ServiceGateWayApi
				.getuserstate(testUserInfo.getServicegateway(), testUserInfo.getUserid(), "1");
		// Exactly one state record is required; its userstate is later sent unchanged as
		// "currentstate".
		Assert.assertNotNull(servicestates);
		Assert.assertEquals(servicestates.size(), 1, "Must be equals");
		String state = servicestates.get(0).getUserstate();

		// update user's status to 4
		TestUserInfo info = ServiceGateWayApi.getAccountInfo(testUserInfo.getServicegateway(), testUserInfo.getUserid());

		Api api = SystemEnviroment.getApi("servicegateway.Updateuserstate");
		this.setApiSSl(api);
		api.getRequest().keepOneValueat("account", info.getAccountstr());
		api.getRequest().keepOneValueat("currentstate", state);
		api.getRequest().keepOneValueat("desiredstate", 4);
		// The request goes to the changed port of the gateway URL returned for the new user, not
		// the class-level gateway URL.
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(changePort(testUserInfo.getServicegateway()), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());

	}



	/**
	 * 配置:
	 * 
	 * 1.在 ssl的port 上请求 servicegateway.Clearpassword .
	 * 
	 * 
	 * 预期结果： 1. status=0 2 assert pass
	 * 
	 * 
	 */
	
	
	@Test(description = "")
	public void clearpassword_ssl() throws APIException, IOException {
		
		Api api = SystemEnviroment.getApi("servicegateway.Clearpassword");
		// initialRequest is given this test instance before the SSL flags are set; no other
		// request fields are filled by hand.
		api.initialRequest(this);
		this.setApiSSl(api);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(changePort(getServicegatewayUrl()), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		
	}


	private String changePort(String url) {
		// Passes null as the port, so the target port is whatever StringUtil.changeUrlPort picks
		// when given null.
		return StringUtil.changeUrlPort(url, null);
	}
	

	private void setApiSSl(Api api){  
		   // A null Api is ignored without error, so the caller fails later when it uses it.
		   if(api==null) return;
		   api.setSsl(true);
		   // Turns SSL on and payload encryption off for this Api only; every test that calls this
		   // applies both flags together.
		   api.setEncrypt(false);
		   
	
	  }
	
	



}
