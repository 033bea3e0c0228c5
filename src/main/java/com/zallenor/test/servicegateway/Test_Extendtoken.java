/*
 * Tests the service gateway's token-extension call for one test user supplied by the shared
 * provider. Before the tests run, initial requests a token with the user's id and hashed password
 * and stores it with setToken, and each test then reads it back with getToken. The successful
 * cases expect extendtoken_md5pwd to return 0. Each case that spoils one argument (a wrong
 * password, an altered or null token, a null user id or a null password) expects 2. One case also
 * reads the token's time from the database before and after an extension to check that it moved
 * forward.
 */
package com.zallenor.test.servicegateway;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.dataprovider.ATestUserFactory;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.servicegateway.dataprovider.CommonServicegatewayProvider;
import com.zallenor.test.util.DateUtilities;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.TokenUtil;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Token")
@TestCaseType(name = "token", service = "servicegateway", testdatatype = TestDataType.TestUser)
public class Test_Extendtoken extends ATestUserFactory implements
		TestConstantCollection {

	private static final long serialVersionUID = 1L;

	public Test_Extendtoken() {

	}

	@BeforeClass
	public void initial() throws APIException, IOException {
		// Runs once per instance, before its tests. The token stored here is the one every
		// extension test sends, so the tests depend on this request succeeding.
		setToken(ServiceGateWayApi.requsetToken(getServicegatewayUrl(),
				getUserid(), getHashpwd()).getToken());
	}

	@Factory
	public Object[] factory() {
		// The provider gets the test-case type that TestDataUtil derives for this instance, plus
		// this class. Under TestNG's Factory, each object it returns runs as a separate test
		// instance.
		return new CommonServicegatewayProvider<>(TestDataUtil
				.getTestCaseType(this), Test_Extendtoken.class).provideData();
	}

	@Test(description = "")
	public void extendtoken() throws APIException, IOException {
		Token _before = ServiceGateWayApi.requsetToken(
				getServicegatewayUrl(), getUserid(), getHashpwd());
		System.out.println(_before.getTimetolive());

		ThreadUtil.sleep_sec(3);
		int rc = ServiceGateWayApi.extendtoken_md5pwd(getServicegatewayUrl(),
				getUserid(), getHashpwd(), getToken(), false);
		Assert.assertEquals(rc, 0);
		Token _after = ServiceGateWayApi.requsetToken(
				getServicegatewayUrl(), getUserid(), getHashpwd());
		System.out.println(_before.getTimetolive());
		System.out.println(_after.getTimetolive());
	}

	@Test(description = "")
	public void extendtoken_ssl() throws APIException, IOException {
		// Uses the SSL gateway address and passes true as the last argument. With the right
		// password the call must return 0. With the same token and the password suffixed by 123,
		// it must return 2.
		int rc = ServiceGateWayApi.extendtoken_md5pwd(
				getServicegatewaySSLUrl(), getUserid(), getHashpwd(),
				getToken(), true);
		Assert.assertEquals(rc, 0);
		rc = ServiceGateWayApi.extendtoken_md5pwd(getServicegatewaySSLUrl(),
				getUserid(), getHashpwd() + "123", getToken(), true);
		Assert.assertEquals(rc, 2);
	}

	@Test(description = "")
	public void extendtoken_error_password() throws APIException, IOException {
		int rc = ServiceGateWayApi.extendtoken_md5pwd(getServicegatewayUrl(),
				getUserid(), getHashpwd() + "123", getToken(), false);
		Assert.assertEquals(rc, 2);
	}

	@Test(description = "")
	public void extendtoken_error_token() throws APIException, IOException {
		// Appending text to the stored token leaves the user id and password correct, so only the
		// token check can produce the expected 2.
		int rc = ServiceGateWayApi.extendtoken_md5pwd(getServicegatewayUrl(),
				getUserid(), getHashpwd(), getToken() + "orz", false);
		Assert.assertEquals(rc, 2);
	}

	@Test(description = "")
	public void extendtoken_null_token() throws APIException, IOException {
		int rc = ServiceGateWayApi.extendtoken_md5pwd(getServicegatewayUrl(),
				getUserid(), getHashpwd(), null, false);
		Assert.assertEquals(rc, 2);
	}

	@Test(description = "")
	public void extendtoken_null_userid() throws APIException, IOException {
		int rc = ServiceGateWayApi.extendtoken_md5pwd(getServicegatewayUrl(),
				null, getHashpwd(), getToken(), false);
		Assert.assertEquals(rc, 2);
	}

	@Test(description = "")
	public void extendtoken_null_password() throws APIException, IOException {
		int rc = ServiceGateWayApi.extendtoken(getServicegatewayUrl(),
				getUserid(), null, getToken(), false);
		Assert.assertEquals(rc, 2);
	}

	@Test(description = "")
	public void extendtoken_check_db_private() throws APIException, IOException {
		// Reads the token's stored time as a string in the yyyy-MM-dd HH:mm:ss form that the final
		// comparison parses.
		String time = TokenUtil.getTokentime(getServicegatewayUrl(), getToken());
		// The stored time has one-second resolution. Without this pause, the before and after
		// values can be equal and the check below would fail.
		ThreadUtil.sleep_sec(3);
		int rc = ServiceGateWayApi.extendtoken_md5pwd(getServicegatewayUrl(),
				getUserid(), getHashpwd(), getToken(), false);
		Assert.assertEquals(rc, 0);
		String _time = TokenUtil.getTokentime(getServicegatewayUrl(), getToken());
		// The new value is passed first, and the test passes only when compareTime returns a value
		// above zero for the two strings.
		Assert.assertTrue(DateUtilities.compareTime(_time, time, "yyyy-MM-dd HH:mm:ss") > 0);
	}
}
