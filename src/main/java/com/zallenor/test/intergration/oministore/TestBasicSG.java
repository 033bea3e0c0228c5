/*
 * Runs integration tests against a service gateway whose address and users come from TestNG
 * parameters. The setup method parses the users JSON into a string map and passes it to initUsers.
 * It then keeps the resulting user info, plus a cookie and authorization header built from a fixed
 * SID and program key, for the tests to reuse. Tests request or acquire tokens and check that each
 * token exists and is 10 to 20 bytes long, validate a fresh token over SSL, and store three user
 * agreements before reading them back. The shared fields are filled only by the setup method, so
 * tests rely on it running first.
 */
package com.zallenor.test.intergration.oministore;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.bean.AcquireTokenBean;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.bean.UserAgreementBean;
import com.zallenor.test.intergration.oministore.base.TestBase;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.utils.crypto.CryptoException;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.JDOMException;
import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Parameters;
import org.testng.annotations.Test;

/**
 * ServiceGateWay test cases.
 */

public class TestBasicSG extends TestBase{

	/**
	 * User whose id and hashed password serve as login credentials in the token tests; set from
	 * getUserInfo during setup.
	 */
	private UserInfo info;
	
	/**
	 * Numeric SID, converted with String.valueOf wherever a cookie needs it as text.
	 */
	private long SID = 10014;
	private String Progkey = "94C3C2CEDDD345AFA269643B0AA27A29";
	/**
	 * Cookie shared with SG_acquireToken; its sid and progkey are filled in during setup.
	 */
	EeeStorageCookie cookie = new EeeStorageCookie();
	/**
	 * Stays null until setup builds it from Progkey.
	 */
	Field authorization = null;
	
	/**
	 * users must be a JSON object whose values are read with getAsString, so a nested object as a
	 * value would throw. For example, {"k":"v"} yields a map with the single entry k to v.
	 */
	@SuppressWarnings("unused")
	@Parameters({"sg", "users"})
	@BeforeClass
	private void BeforeClass(String sg, String users) throws UnsupportedEncodingException {
		JsonObject jsonObject = new JsonParser().parse(users).getAsJsonObject();
		Iterator<Map.Entry<String, JsonElement>> keys = jsonObject.entrySet().iterator();
		Map<String, String> userMap = new HashMap<String, String>();
		while (keys.hasNext()) {
			Map.Entry<String, JsonElement> eee = keys.next();
			userMap.put(eee.getKey(), eee.getValue().getAsString());
		}
		// The map and gateway address go to initUsers before getUserInfo is read on the next line.
		initUsers(sg, userMap);
		info = getUserInfo();
		cookie.setSid(String.valueOf(SID));
		cookie.setProgkey(Progkey);
		// Built from the same program key that was just put in the cookie.
		authorization = AuthHeader.getAuthHeader(Progkey);
	}
	
	@Test
	public void SG_requsetToken() throws Exception{

		// Sends only the user id and hashed password, with no cookie or header, and passes false
		// as the first flag where SG_acquireToken passes true.
		Token token = ServiceGateWayApi.tokenProcess(getSg(), new RequestTokenBean(info.getUserid(), info.getHashpwd()), 
		false, true, false);
		
		Assert.assertNotNull(token, "Can not be null");
		Assert.assertNotNull(token.getToken(), "Can not be null");
		// Measures length in bytes using the platform default charset, with both bounds inclusive.
		// A 16-character ASCII token passes, while a 21-byte one fails.
		Assert.assertTrue(token.getToken().getBytes().length <= 20 && token.getToken().getBytes().length >= 10);
		Assert.assertNotNull(token.getPackageinfo(), "Package can not be null");
	}
	
	@Test
	public void SG_acquireToken() throws Exception{

		// Wraps the single shared authorization header in a list and attaches the shared cookie to
		// the request.
		AcquireTokenBean getTokenBean = new AcquireTokenBean(info.getUserid(), info.getHashpwd(), cookie, Arrays.asList(new Field[]{authorization}));
		Token token = ServiceGateWayApi.tokenProcess(getSg(), getTokenBean, true, true, false);
		Assert.assertNotNull(token, "Can not be null");
		Assert.assertNotNull(token.getToken(), "Can not be null");
		Assert.assertTrue(token.getToken().getBytes().length <= 20 && token.getToken().getBytes().length >= 10);
		Assert.assertNotNull(token.getPackageinfo(), "Package can not be null");
	}
	
	@Test
	public void SG_getsharetoken() throws APIException, IOException, CryptoException, JDOMException, CloneNotSupportedException{
		// These local cookie and header shadow the fields but are built from the same SID and
		// program key.
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(SID));
		cookie.setProgkey(Progkey);
		Field authorization = AuthHeader.getAuthHeader(Progkey);
		// Unlike the two token tests above, this one does not check package info.
		Token token = ServiceGateWayApi.getsharetoken(getSg(), cookie, authorization, false,false);
		
		Assert.assertNotNull(token, "Can not be null");
		Assert.assertNotNull(token.getToken(), "Can not be null");
		Assert.assertTrue(token.getToken().getBytes().length <= 20 && token.getToken().getBytes().length >= 10);
	}
	
	@Test
	public void SG_validateTokenSSL() throws APIException, IOException{
		Token token = ServiceGateWayApi.tokenProcess(getSg(), new RequestTokenBean(info.getUserid(), info.getHashpwd())
				, false, true, false);
		// Looks up the ValidateToken API definition and forces SSL on and encryption off before
		// sending.
		Api api = SystemEnviroment.getApi("servicegateway.ValidateToken");
		api.setSsl(true);
		api.setEncrypt(false);
		// Puts the token requested just above into the request's token parameter.
		api.getRequest().keepOneValueat("token", token.getToken());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getSg(), api);
		service.process(api);
		// Both the response status and the API's own validation must return 0; their messages
		// explain any failure.
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
	}
	
	@Test
	public void SG_setuseragreements() throws APIException, IOException{
		List<UserAgreementBean> agreementList = new ArrayList<UserAgreementBean>();		
		// This cookie carries only the SID; no program key is set on it.
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(SID));		
		Field authorization = AuthHeader.getAuthHeader(Progkey);
		// Each agreement carries a type, a version string and a flag string. The first two use "1"
		// and the third uses "0".
		UserAgreementBean userAgreementBean = new UserAgreementBean(info.getUserid(), "TYPE_A", "1.0.0", "1", cookie, authorization);
		agreementList.add(userAgreementBean);
		Assert.assertEquals(ServiceGateWayApi.setUserAgreement(getSg(), userAgreementBean), 0);
		userAgreementBean = new UserAgreementBean(info.getUserid(), "TYPE_B", "2.0.0", "1",  cookie, authorization);
		agreementList.add(userAgreementBean);
		Assert.assertEquals(ServiceGateWayApi.setUserAgreement(getSg(), userAgreementBean), 0);
		userAgreementBean = new UserAgreementBean(info.getUserid(), "TYPE_C", "3.0.0", "0",  cookie, authorization);
		agreementList.add(userAgreementBean);
		Assert.assertEquals(ServiceGateWayApi.setUserAgreement(getSg(), userAgreementBean), 0);
		// Reads the agreements back with a bean holding only the user id, cookie and header, and
		// checks nothing beyond status 0.
		ResultBean rs = ServiceGateWayApi.getUserAgreement(getSg(), new UserAgreementBean(info.getUserid(), cookie, authorization));
		Assert.assertEquals(rs.getStatus(), 0);
	}
}
