/*
 * Tests the service portal acquireservicegateway call for one fixed SID. Setup clears and rewrites
 * that SID's sidinfo row in the database with Progkey, then waits before any test runs. The
 * success cases expect status 0 and the area's gateway from Test_SelfActivation. The failure cases
 * expect status 253 for area "-1" and status 5 for an unknown SID, a changed signature or a
 * missing nonce. Two tests build the HMAC-SHA1 Authorization header by hand so they can break one
 * part of it.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.client.http.AuthorizationHeader;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.util.HmacSHA1;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.SIDinfoUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.commons.lang.RandomStringUtils;
import org.testng.Assert;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Test;

//Test AREAID
@TestDescription(testname = "RequestServiceGateway")
@TestCaseType(name = "requestservicegateway", service = "serviceportal", testdatatype = TestDataType.TestUser)
public class Test_AcquireServicegateway extends ServicePortalTestFactory implements TestConstantCollection{

	private static final long serialVersionUID = 2351022124444988167L;

	/**
	 * Carries SID 10014 and is shared by every test except check_sid_not_match, which uses its own
	 * cookie.
	 */
	private EeeStorageCookie cookie;

	/**
	 * Used for both the cookie and the sidinfo row, so the success cases depend on the two
	 * matching.
	 */
	private static final long SID = 10014;

	/**
	 * Serves as the key for the Authorization header, as the HMAC key in the hand-built headers,
	 * and as the value written into the sidinfo row.
	 */
	private static final String Progkey = "YOUR_PROGKEY";
	@Override
	@BeforeTest
	public void beforeTest() throws Exception {
		// SSL mode is set before the parent setup runs.
		setSslmode(true);
		super.beforeTest();
		cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(SID));
		//clear onedb table sidinfo
		SIDinfoUtil.clear_onedb_sidinfo(String.valueOf(SID));
		SIDinfoUtil.checkOneDBSidInfo(SID, Progkey, 0, "1978-09-25","1978-09-25", 1);
		// Waits 5 seconds after the database write before any test calls the portal.
		sleep();
	}
	
	public void sleep(){
		ThreadUtil.sleep_sec(5);
	}
	@Test
	public void acquireservicegateway() throws APIException, IOException {
		// Checks area "1" and then area "2" with the same cookie and key.
		String areaid = "1";
		checkAreaid_Servicegateway(Progkey, cookie, areaid);
		areaid = "2";
		checkAreaid_Servicegateway(Progkey, cookie, areaid);
	}
	
	public void checkAreaid_Servicegateway(String progkey,EeeStorageCookie cookie,String areaid) throws UnsupportedEncodingException, APIException,
			IOException {
		Field authorization = AuthHeader
				.getAuthHeader(progkey);
		// Uses the plain portal URL with the SSL flag false, while the other tests use the SSL URL
		// with true.
		ResultBean resultbean = ServicePortalApi.acquireservicegateway(getServiceportalUrl(), cookie, areaid, null, false, false, authorization);
		Assert.assertEquals(resultbean.getStatus(), 0);
		Assert.assertEquals(resultbean.get("servicegateway"),Test_SelfActivation.getAreaServiceGateway(areaid));
	}
	
	@Test
	public void acquireservicegateway_status253() throws APIException,
			IOException {
		Field authorization = AuthHeader
				.getAuthHeader(Progkey);
		// Area "-1" is expected to be rejected with status 253 even though the SID and header are
		// valid.
		ResultBean resultbean = ServicePortalApi.acquireservicegateway(
				getSslserviceportalUrl(), cookie, "-1", null, true, false,
				authorization);
		Assert.assertEquals(resultbean.getStatus(), 253);
	}
	
	@Test
	public void acquireservicegateway_ssl() throws APIException, IOException {
		Field authorization = AuthHeader.getAuthHeader(Progkey);
		ResultBean resultbean = ServicePortalApi
				.acquireservicegateway(getSslserviceportalUrl(), cookie, "2",
						null, true, false, authorization);
		Assert.assertEquals(resultbean.getStatus(), 0);
	}

	@Test
	public void check_sid_not_match() throws APIException, IOException {
		// This SID was never written by the setup, so session lookup fails and the call is
		// expected to return status 5.
		String sid = "-12323";
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(sid);
		//check session failed
		Field authorization = AuthHeader.getAuthHeader(Progkey);
		ResultBean resultbean = ServicePortalApi.acquireservicegateway(
				getSslserviceportalUrl(), cookie, "2", null, true, false,
				authorization);
		Assert.assertEquals(resultbean.getStatus(), 5);
	}
	@Test
	public void check_signature_not_match() throws APIException, IOException {

		// STEP 2)
		// 算出HMAC signature
		// 2-1) 準備AuthorizationHeader
		Field authorization = new Field();
		authorization.setName("Authorization");
		AuthorizationHeader heade = new AuthorizationHeader();
		// 2-1-1准備AuthorizationHeader之signature_method
		heade.put("signature_method", "HMAC-SHA1");
		// 2-1-2准備AuthorizationHeader之timestamp
		long timesamp = System.currentTimeMillis();
		heade.put("timestamp", String.valueOf(timesamp));
		// 2-1-3 准備AuthorizationHeader之nonce
		String nonce ;
		nonce = RandomStringUtils.random(20, true, true);
		heade.put("nonce", nonce);
		// 2-2) 準備signature之contant
		String value = heade.format(String.valueOf('&'), null, true, true);
		// 2-3) 依據HMAC-SHA1規則,encode signature
		value = HmacSHA1.getHmacSha1(URLEncoder.encode(value, "utf-8")
				.getBytes(), Progkey.getBytes());
		// 2-4) signature加上多餘字元後url encode，使signature不符
		heade.put("signature", URLEncoder.encode(value+"A", "utf-8"));
		// The header is sent with the valid timestamp and nonce, so only the signature differs
		// from a correct request.
		authorization.setValue(heade.format(false));
		ResultBean resultbean = ServicePortalApi.acquireservicegateway(
				getSslserviceportalUrl(), cookie, "2", null, true, false,
				authorization);
		Assert.assertEquals(resultbean.getStatus(), 5);
	}
	
	@Test
	public void check_nonce_not_send() throws APIException, IOException {

		// STEP 2)
		// 算出HMAC signature
		// 2-1) 準備AuthorizationHeader
		Field authorization = new Field();
		authorization.setName("Authorization");
		AuthorizationHeader heade = new AuthorizationHeader();
		// 2-1-1准備AuthorizationHeader之signature_method
		heade.put("signature_method", "HMAC-SHA1");
		// 2-1-2准備AuthorizationHeader之timestamp
		long timesamp = System.currentTimeMillis();
		// Only signature_method and timestamp are put in the header.
		heade.put("timestamp", String.valueOf(timesamp));
		// 2-1-3 不送nonce
		// 2-2) 準備signature之contant
		String value = heade.format(String.valueOf('&'), null, true, true);
		// 2-3) 依據HMAC-SHA1規則,encode signature
		value = HmacSHA1.getHmacSha1(URLEncoder.encode(value, "utf-8")
				.getBytes(), Progkey.getBytes());
		// 2-4) signature須先url encode
		heade.put("signature", URLEncoder.encode(value, "utf-8"));
		authorization.setValue(heade.format(false));
		ResultBean resultbean = ServicePortalApi.acquireservicegateway(
				getSslserviceportalUrl(), cookie, "2", null, true, false,
				authorization);
		Assert.assertEquals(resultbean.getStatus(), 5);
	}
	@Test
	public void acquireservicegateway_777() throws APIException, IOException {
		// Area "777" is expected to return status 0 and the gateway that getAreaServiceGateway
		// gives for "777".
		String areaid = "777";
		checkAreaid_Servicegateway(Progkey, cookie, areaid);
	}
	
}
