/*
 * Gets a login token from the service gateway for a test user, and provides helpers that set up
 * and remove file relay configuration rows in the database. The factory builds instances through
 * TestTokenBaseProvider, which uses the three-argument constructor to set the user and resolve the
 * gateway URL from the service portal. initial() registers a new user through the service portal
 * and resolves its gateway only when no user is set. It is not annotated, so it runs only when
 * called. Both token tests use the "servicegateway.RequestToken" definition and first mark every
 * response field except "message" as "MV". One test sends the stored hashpwd, the other its MD5
 * digest, and each checks status 0, a bound Token and its package info.
 */
package com.zallenor.test.servicegateway.base;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.PackageInfo;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FieldSetBinder;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.servicegateway.dataprovider.TestTokenBaseProvider;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.db.ProvisionMappingUtil;
import com.zallenor.test.util.db.RelyaConfigUtil;
import com.zallenor.utils.codec.MD5;

import java.io.IOException;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestCaseType(service = "servicegateway", name = "token", testdatatype = TestDataType.TestUser)
public class Test_Token_Base implements TestConstantCollection {
	/**
	 * Gateway base URL that every request and relay database call in this class uses. It is set by
	 * the constructor or by initial().
	 */
	protected String servicegatewayUrl;

	/**
	 * Holds the user id and hashed password that the token requests are built from. If it is null,
	 * initial() registers a new user.
	 */
	protected UserInfo info;

	/**
	 * Lets TestNG create an instance on which to call the instance factory method. No user or URL
	 * is set.
	 */
	public Test_Token_Base() {

	}
	
	
	@Factory
	public Object[] factory(){
		return new TestTokenBaseProvider(TestDataUtil.getTestCaseType(this)).provideData();
	}

	/**
	 * Stores the credentials and asks the service portal for this user's service gateway. If the
	 * lookup throws, the trace is printed and servicegatewayUrl stays null.
	 */
	public Test_Token_Base(String serviceportalUrl, String userid,
			String haspwd) {
		info = new UserInfo();
		info.setUserid(userid);
		info.setHashpwd(haspwd);
		try {
			servicegatewayUrl = ServicePortalApi
					.requestServiceGateway(serviceportalUrl, userid,
							haspwd, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void initial() throws APIException, IOException {
		// Checks the promotion mapping in the database before any user is registered.
		ProvisionMappingUtil.checkPromotionMapping("0", "zallenor", "freetrial");
		if (info == null) {
			String serviceportalUrl = TestSystemEnviroment.getTestDataFactory().getServicePortalHost();
			RegisterBean bean = ServicePortalApi.getRegisterBean(false,null,true,true);
			// Uses the generated user id as the e-mail address of the registration.
			bean.setEmail(bean.getUserid());	//force
			EeeStorageCookie cookie = new EeeStorageCookie();
			cookie.setSid(String.valueOf(10014L));
			Field authorization = AuthHeader.getAuthHeader("YOUR_AUTH_KEY");
			ResultBean resultBean = ServicePortalApi.newregisteruser(serviceportalUrl, bean, null, cookie, null, false, false,authorization,"1");
			// Registration must return status 0 before its user id and hashpwd are stored and used
			// to resolve the gateway.
			Assert.assertEquals(resultBean.getStatus(), 0);
			info = new UserInfo();
			info.setUserid(bean.getUserid());
			info.setHashpwd(bean.getHashpwd());
			servicegatewayUrl = ServicePortalApi
					.requestServiceGateway(serviceportalUrl, bean.getUserid(),
							bean.getHashpwd(), null);
		}
	}

	@Test(description = "測試取得Token[輸入值傳入正確userid及正確hashpwd,回傳status應為0]")
	public void requsetToken() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("servicegateway.RequestToken");
		// Runs on the response definition before the call, so that validation treats every
		// returned field except "message" as "MV".
		setallrequired(api.getReponse());
		// Fills the request from info's userid and hashpwd.
		api.initialRequest(info);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Token token = new FieldSetBinder<Token>(api.getReponse(), Token.class)
				.getBean();
		Assert.assertNotNull(token, "Can not be null");
		Assert.assertNotNull(token.getToken(), "Can not be null");
		// The token must be between 10 and 20 bytes long, both limits included, in the platform's
		// default encoding.
		Assert.assertTrue(token.getToken().getBytes().length <= 20
				&& token.getToken().getBytes().length >= 10);
		PackageInfo packageInfo = ServiceGateWayApi.init_PACKAGEINFO(api.getReponse());
		token.setPackageinfo(packageInfo);
		Assert.assertNotNull(token.getPackageinfo(), "Package can not be null");

	}

	@Test(description = "測試取得Token By MD5[輸入值傳入正確userid及正確password[md5],回傳status應為0]")
	public void requsetTokenbByMD5() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("servicegateway.RequestToken");
		setallrequired(api.getReponse());
		api.getRequest().keepOneValueat("userid", info.getUserid());
		// Sends the MD5 digest of the stored hashpwd as "password" instead of the hashpwd itself.
		api.getRequest().keepOneValueat("password", MD5.getMD5(info.getHashpwd()));
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Token token = new FieldSetBinder<Token>(api.getReponse(), Token.class)
				.getBean();
		Assert.assertNotNull(token, "Can not be null");
		PackageInfo packageInfo = ServiceGateWayApi.init_PACKAGEINFO(api.getReponse());
		token.setPackageinfo(packageInfo);
		Assert.assertNotNull(token.getPackageinfo(), "Package can not be null");

	}
	
	/**
	 * Sets the type "MV" on every field of the set. Fields named "message" keep their type, and
	 * fields with a null name are changed too.
	 */
	private void setallrequired(FieldSet fs){
		for(Field f:fs.getFields()){
			if (f.getName() != null && f.getName().equals("message"))
				continue;
			f.setType("MV");
		}
	}
	
	/**
	 * Creates times relay rows whose ids are tmpRelayId followed by 1 to times. For example,
	 * "relay" with times 2 gives relay1 and relay2. Each row gets machineIp/id as its address,
	 * machineIp as its private IP and switchassigned 0. Each id is appended to mediaRelatList for
	 * later removal.
	 */
	protected void addFileRelayIsSwitchAssigned(String tmpRelayId,String type,List<String> mediaRelatList,int times,String machineIp, String relayStatus)
	{
		int i=1;
		String relayId;
		int switchassigned;
		String privateIp;
		switchassigned=0;
		privateIp=machineIp;
		for(i=1;i<=times;i++)
		{
			relayId=tmpRelayId+i;
	    	//delete original data from database 
	    	RelyaConfigUtil.delete_FileRelayConfig(TestSystemEnviroment.getTestDataFactory().getEnv(),servicegatewayUrl, relayId);
			RelyaConfigUtil.intsert_FileRelayConfig(servicegatewayUrl, relayId, machineIp+"/"+relayId,  privateIp,  relayStatus,  type,  switchassigned);
			mediaRelatList.add(relayId);
			
		}
	}
	
	/**
	 * Undoes addFileRelayIsSwitchAssigned. It removes both the config and the health status rows
	 * of each listed relay id, and leaves the list itself unchanged.
	 */
	protected void rempveFileRelayIsSwitchAssigned(List<String> mediaRelatList)
	{
		
		for(String relayId: mediaRelatList)
		{
			RelyaConfigUtil.delete_FileRelayConfig(TestSystemEnviroment.getTestDataFactory().getEnv(),servicegatewayUrl, relayId);
			RelyaConfigUtil.delete_FileRelayHealthStatus(TestSystemEnviroment.getTestDataFactory().getEnv(),servicegatewayUrl, relayId);
		}
	}
	

}
