/*
 * Runs TestNG checks against the service gateway's token operations: requesting, validating,
 * releasing and checking the owner of a token. One user is registered in beforeTest and shared by
 * most tests, while tests that change account state register or self-activate their own users.
 * Requests go one of two ways. Either a ServiceGateWayApi helper returns a Token bean, or a
 * configured Api template from SystemEnviroment is edited, sent through an HttpClientService and
 * then checked for status and validation. In the second case the response is bound into a Token
 * with FieldSetBinder, and its package info is filled by init_PACKAGEINFO. Throughout, status 0 is
 * asserted for accepted requests and 2 for rejected ones, and a few tests edit database rows
 * through the util classes.
 */
package com.zallenor.test.servicegateway;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.AccountInfo;
import com.zallenor.qed.bean.FeatureList;
import com.zallenor.qed.bean.PackageInfo;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.Servicestate;
import com.zallenor.qed.bean.TeamMember;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.UserState;
import com.zallenor.qed.businessrule.SIDEnum;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.client.http.XOmniParameter;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FieldSetBinder;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.test.api.OTMApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.PackageAttr;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.bean.RequestTokenByPasswordBean;
import com.zallenor.test.managerstudio.base.Test_Managerstudio_base;
import com.zallenor.test.servicegateway.base.Test_Token_Base;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.FeatureListUtil;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.db.AccountInfoUtil;
import com.zallenor.test.util.db.AccountServiceStateUtil;
import com.zallenor.test.util.db.ActivationUtil;
import com.zallenor.test.util.db.DeleteAccountUtil;
import com.zallenor.test.util.db.PackageAttrUtil;
import com.zallenor.utils.DateUtils;
import com.zallenor.utils.codec.MD5;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.JOptionPane;

import org.testng.Assert;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Test;

@TestDescription(testname = "Token")
@TestCaseType(name = "token", service = "servicegateway", testdatatype = TestDataType.TestUser)
public class Test_Token extends Test_Token_Base {
	/**
	 * Service portal host read from the test data factory. It is used to register and
	 * self-activate users and to ask which gateway serves a given user.
	 */
	private String serviceportalUrl;
	/**
	 * Gateway resolved for the shared user in beforeTest. Most public token requests in this class
	 * are sent here, including those for users registered later.
	 */
	private String servicegatewayUrl;
	/**
	 * Private gateway host from the test data factory. ValidateToken calls and the encryption-off
	 * RequestToken call go here instead of the public gateway.
	 */
	private String servicegatewayUrlPrivate;
	/**
	 * Shared account registered once in beforeTest. Releasing or re-requesting its token in one
	 * test changes the token that later tests of the same account receive, so tests that call
	 * releaseToken affect the others.
	 */
	private TestUserInfo info;

	/**
	 * Runs once before the tests of the enclosing TestNG test tag. The portal host must be read
	 * first because registration needs it, and the gateway URL can only be resolved after the user
	 * exists.
	 */
	@BeforeTest
	public void beforeTest() throws Exception {
		serviceportalUrl = TestSystemEnviroment.getTestDataFactory().getServicePortalHost();
		info = RegisterUtil.newRegisterImmediate(serviceportalUrl, ServicePortalApi.getRegisterBean(false, null, true, true));
		servicegatewayUrl = ServiceGateWayApi.getServiceGateWay(info);
		servicegatewayUrlPrivate = TestSystemEnviroment.getTestDataFactory().getServiceGateWayPrivateHost();

	}

	/**
	 * Requests a token for the shared user and requires its byte length to be from 10 to 20
	 * inclusive. For example, a 16-character ASCII token passes and a 24-byte one fails. getBytes
	 * uses the platform default charset. validateexpireToken also calls this method to obtain a
	 * fresh token after a release.
	 */
	@Override
	@Test(description = "Release 201402-01")
	public void requsetToken() throws APIException, IOException {
		Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl, new RequestTokenBean(info.getUserid(), info.getHashpwd()), false, true, false);
		Assert.assertNotNull(token, "Can not be null");
		Assert.assertNotNull(token.getToken(), "Can not be null");
		Assert.assertTrue(token.getToken().getBytes().length <= 20 && token.getToken().getBytes().length >= 10);
		Assert.assertNotNull(token.getPackageinfo(), "Package can not be null");
	}

	/**
	 * Checks token ownership with a cookie whose sid is the string "10014" and an authorization
	 * header built by AuthHeader. The owner's userid must give 0 and the same userid with "HAHA"
	 * appended must give 2. The upper-cased userid must also give 0, so the owner match ignores
	 * case.
	 */
	@Test
	public void checkTokenOwner() throws APIException, IOException {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("PROGRAM_KEY_PLACEHOLDER");
		Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl, new RequestTokenBean(info.getUserid(), info.getHashpwd()), false, true, false);
		Assert.assertNotNull(token, "Can not be null");
		Assert.assertNotNull(token.getToken(), "Can not be null");
		Assert.assertEquals(ServiceGateWayApi.checkTokenOwner(servicegatewayUrl, token.getUserid(), token.getToken(), cookie, authorization, false), 0);
		Assert.assertEquals(ServiceGateWayApi.checkTokenOwner(servicegatewayUrl, token.getUserid() + "HAHA", token.getToken(), cookie, authorization, false), 2);
		Assert.assertEquals(ServiceGateWayApi.checkTokenOwner(servicegatewayUrl, info.getUserid().toUpperCase(), token.getToken(), cookie, authorization, false), 0);
	}

	/**
	 * Requests a token with the userid upper-cased and still expects status 0. This mirrors the
	 * case-insensitive owner check above.
	 */
	@Test(description = "")
	public void requsetToken_ingorecase() throws APIException, IOException {
		Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl, new RequestTokenBean(info.getUserid().toUpperCase(), info.getHashpwd()), false, false, false);
		Assert.assertEquals(token.getStatus(), 0);
	}

	/**
	 * Appending "orz" to the userid names an account that does not exist, so the request must be
	 * rejected with status 2.
	 */
	@Test(description = "")
	public void requsetToken_erroruserid() throws APIException, IOException {
		Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl, new RequestTokenBean(info.getUserid() + "orz", info.getHashpwd()), false, false, false);
		Assert.assertEquals(token.getStatus(), 2);
	}

	/**
	 * Uses a freshly registered user so that suspending it leaves the shared account untouched.
	 * The first request must succeed on that user's own gateway sg before its state for service
	 * "1" is moved from NORMAL to SUSPEND. After that, the same credentials must be rejected with
	 * 2.
	 */
	@Test(description = "")
	public void requsetToken_SUSPEND() throws APIException, IOException {
		TestUserInfo userInfo = RegisterUtil.newRegisterImmediate(serviceportalUrl, ServicePortalApi.getRegisterBean(false, null, true, true));
		String sg = ServicePortalApi.requestServiceGateway(serviceportalUrl, userInfo.getUserid(), null, null);
		RequestTokenBean requestTokenBean = new RequestTokenBean(userInfo.getUserid(), userInfo.getHashpwd());
		Assert.assertEquals(ServiceGateWayApi.tokenProcess(sg, requestTokenBean, false, false, false).getStatus(), 0);
		Assert.assertEquals(ServiceGateWayApi.updateuserstate(sg, userInfo.getAccountstr(), "1", AccountStatus_NORMAL_Str, AccountStatus_SUSPEND_Str, false).getStatus(), 0);

		Assert.assertEquals(ServiceGateWayApi.tokenProcess(sg, requestTokenBean, false, false, false).getStatus(), 2);
	}

	/**
	 * The first successful request shows the new account works before its service-state rows are
	 * edited. Changing the service id to 999 must make the request fail with 2. Clearing the user
	 * state entirely must also give 2, so a missing state row is rejected as well.
	 */
	@Test(description = "")
	public void requsetToken_miss_userstate() throws APIException, IOException {
		TestUserInfo userInfo = RegisterUtil.newRegisterImmediate(serviceportalUrl, ServicePortalApi.getRegisterBean(false, null, true, true));
		String sg = ServicePortalApi.requestServiceGateway(serviceportalUrl, userInfo.getUserid(), null, null);
		RequestTokenBean requestTokenBean = new RequestTokenBean(userInfo.getUserid(), userInfo.getHashpwd());
		Assert.assertEquals(ServiceGateWayApi.tokenProcess(sg, requestTokenBean, false, false, false).getStatus(), 0);
		AccountServiceStateUtil.changeserviceId(sg, userInfo.getAccountstr(), 999 + "");
		Assert.assertEquals(ServiceGateWayApi.tokenProcess(sg, requestTokenBean, false, false, false).getStatus(), 2);
		AccountServiceStateUtil.clearUserstate(sg, userInfo.getAccountstr());
		Assert.assertEquals(ServiceGateWayApi.tokenProcess(sg, requestTokenBean, false, false, false).getStatus(), 2);

	}

	/**
	 * The userid is the literal text "&#x2;orz" followed by Math.random(), so it matches no
	 * registered account. The gateway must answer 2 rather than fail on the characters.
	 */
	@Test(description = "")
	public void requsetToken_erroruserid_specialchar() throws APIException, IOException {
		Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl, new RequestTokenBean("&#x2;orz" + Math.random(), info.getHashpwd()), false, false, false);
		Assert.assertEquals(token.getStatus(), 2);
	}

	/**
	 * An empty userid together with a valid hashpwd must be rejected with 2.
	 */
	@Test(description = "")
	public void requsetToken_nulluserid() throws APIException, IOException {
		Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl, new RequestTokenBean("", info.getHashpwd()), false, false, false);
		Assert.assertEquals(token.getStatus(), 2);
	}

	/**
	 * An empty hashpwd together with a valid userid must be rejected with 2.
	 */
	@Test(description = "")
	public void requsetToken_nullhashpwd() throws APIException, IOException {
		Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl, new RequestTokenBean(info.getUserid(), ""), false, false, false);
		Assert.assertEquals(token.getStatus(), 2);
	}

	/**
	 * Sends RequestToken to the private host with encryption turned off. getApi supplies the
	 * request template, initialRequest fills it from the shared user, getHttpClienlet picks the
	 * client for the host, and process stores the response in api. Both the status code and
	 * api.validation must be 0 before the response is bound. The bound Token gets its package info
	 * from init_PACKAGEINFO, which parses the same response.
	 */
	@Test(description = "測試取得Token[輸入值傳入正確userid及正確hashpwd,回傳status應為0]", groups = { "PRIVATE" })
	public void requsetToken_private() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("servicegateway.RequestToken");
		api.setEncrypt(false);
		api.initialRequest(info);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrlPrivate, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		Token token = new FieldSetBinder<Token>(api.getReponse(), Token.class).getBean();
		Assert.assertNotNull(token, "Can not be null");
		PackageInfo packageInfo = ServiceGateWayApi.init_PACKAGEINFO(api.getReponse());
		token.setPackageinfo(packageInfo);
		Assert.assertNotNull(token.getPackageinfo(), "Package can not be null");
	}

	/**
	 * Copies the template's default cookie and then overrides the manufacturer and product fields
	 * with values that contain single quotes. The customised cookie is attached after
	 * initialRequest. A status of 0 with package info shows that quotes in these fields do not
	 * break token issuing.
	 */
	@Test(description = "requsetTokenWithsinglequotationmark")
	public void requsetTokenWithsinglequotationmark() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("servicegateway.RequestToken");

		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.putAll(api.getCookie());
		cookie.setEEE_MANU("MICRO-STAR INT'L CO.,LTD.INT'L");
		cookie.setEEE_PROD("MS-1057 INT'L");
		api.initialRequest(info);

		api.setCookie(cookie);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		Token token = new FieldSetBinder<Token>(api.getReponse(), Token.class).getBean();
		Assert.assertNotNull(token, "Can not be null");
		PackageInfo packageInfo = ServiceGateWayApi.init_PACKAGEINFO(api.getReponse());
		token.setPackageinfo(packageInfo);
		Assert.assertNotNull(token.getPackageinfo(), "Package can not be null");
	}

	/**
	 * Same flow as the single-quote case, but only the product field of the cookie is changed, to
	 * a device name. The request must still succeed and return package info.
	 */
	@Test(description = "")
	public void requsetTokencheckomniaapp() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("servicegateway.RequestToken");

		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.putAll(api.getCookie());
		cookie.setEEE_PROD("padfone");
		api.initialRequest(info);

		api.setCookie(cookie);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		Token token = new FieldSetBinder<Token>(api.getReponse(), Token.class).getBean();
		Assert.assertNotNull(token, "Can not be null");
		PackageInfo packageInfo = ServiceGateWayApi.init_PACKAGEINFO(api.getReponse());
		token.setPackageinfo(packageInfo);
		Assert.assertNotNull(token.getPackageinfo(), "Package can not be null");
	}

	/**
	 * With the LiveUpdate sid in the cookie, the request succeeds even though the password is the
	 * wrong value "aaaaaaaa". The response must carry the fixed LiveUpdate package and both
	 * relays. The issued token must then fail validateToken with 2, so a token granted this way
	 * does not pass validation on the public gateway.
	 */
	@Test(description = "")
	public void requsetToken_sid10005() throws APIException, IOException {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(SIDEnum.LiveUpdate.getsid());
		RequestTokenBean requestTokenBean = new RequestTokenBean(info.getUserid(), "aaaaaaaa");
		requestTokenBean.setCookie(cookie);
		Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl, requestTokenBean, false, false, false);
		Assert.assertEquals(token.getStatus(), 0);
		Assert.assertNotNull(token.getPackageinfo());
		check_liveupdate_packageinfo(token.getPackageinfo());
		Assert.assertNotNull(token.getInforelay());
		Assert.assertNotNull(token.getFilerelay());
		Assert.assertEquals(ServiceGateWayApi.validateToken(servicegatewayUrl, token.getToken(), false).getStatus(), 2);
	}

	/**
	 * Registers a new user, takes one normal token, then moves its service "1" state from NORMAL
	 * to CLOSE. A LiveUpdate-sid request built from the register bean must still return 0 with the
	 * LiveUpdate package and both relays. The token it yields must then be refused with 2 by
	 * ValidateToken on the private host.
	 */
	@Test(description = "")
	public void requsetToken_sid10005_close() throws APIException, IOException {
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, "test@gmail.com");
		Assert.assertEquals(ServicePortalApi.register(serviceportalUrl, bean, null, null), 0);
		String sg = ServicePortalApi.requestServiceGateway(serviceportalUrl, bean.getUserid(), null, null);
		Token token = ServiceGateWayApi.requsetToken(sg, bean.getUserid(), bean.getHashpwd(), false, false);
		Assert.assertEquals(token.getStatus(), 0);
		Assert.assertNotNull(token.getToken());
		UserState userState = ServiceGateWayApi.updateuserstate(sg, ServiceGateWayApi.getAccountInfo(sg, bean.getUserid()).getAccountstr(), "1", AccountStatus_NORMAL_Str, AccountStatus_CLOSE_Str, false);
		Assert.assertEquals(userState.getStatus(), 0);
		Api api = SystemEnviroment.getApi("servicegateway.RequestToken");
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.putAll(api.getCookie());
		cookie.setSid(SIDEnum.LiveUpdate.getsid());
		api.initialRequest(bean);
		api.setCookie(cookie);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		token = new FieldSetBinder<Token>(api.getReponse(), Token.class).getBean();
		Assert.assertNotNull(token, "Can not be null");
		PackageInfo packageInfo = ServiceGateWayApi.init_PACKAGEINFO(api.getReponse());
		token.setPackageinfo(packageInfo);
		Assert.assertNotNull(token.getPackageinfo(), "Package can not be null");
		check_liveupdate_packageinfo(token.getPackageinfo());
		Assert.assertNotNull(token.getInforelay());
		Assert.assertNotNull(token.getFilerelay());
		api = SystemEnviroment.getApi("servicegateway.ValidateToken");
		api.getRequest().keepOneValueat("token", token.getToken());
		service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrlPrivate, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 2, api.getStatusCodeMessage());
	}

	/**
	 * After the account is closed, an iKeyCommander sid and a null sid are both expected to get 2
	 * while allPass is false; if allPass were true they would be expected to get 0. The
	 * SimpleShareWeb and SimpleShareMobile sids must still receive status 0. The same bean is
	 * reused, and only its sid changes between the four requests.
	 */
	@Test(description = "")
	public void requsetToken_close() throws APIException, IOException {
		boolean allPass = false;
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, "test@gmail.com");
		Assert.assertEquals(ServicePortalApi.register(serviceportalUrl, bean, null, null), 0);
		String sg = ServicePortalApi.requestServiceGateway(serviceportalUrl, bean.getUserid(), null, null);
		Token token = ServiceGateWayApi.requsetToken(sg, bean.getUserid(), bean.getHashpwd(), false, false);
		Assert.assertEquals(token.getStatus(), 0);
		Assert.assertNotNull(token.getToken());
		UserState userState = ServiceGateWayApi.updateuserstate(sg, ServiceGateWayApi.getAccountInfo(sg, bean.getUserid()).getAccountstr(), "1", AccountStatus_NORMAL_Str, AccountStatus_CLOSE_Str, false);
		Assert.assertEquals(userState.getStatus(), 0);
		RequestTokenBean requestTokenBean = new RequestTokenBean(bean.getUserid(), bean.getHashpwd());
		requestTokenBean.setSid(SIDEnum.iKeyCommander.getsid());
		Assert.assertEquals(ServiceGateWayApi.tokenProcess(servicegatewayUrl, requestTokenBean, false, false, false).getStatus(), allPass ? 0 : 2);
		requestTokenBean.setSid(null);
		Assert.assertEquals(ServiceGateWayApi.tokenProcess(servicegatewayUrl, requestTokenBean, false, false, false).getStatus(), allPass ? 0 : 2);
		requestTokenBean.setSid(SIDEnum.SimpleShareWeb.getsid());
		Assert.assertEquals(ServiceGateWayApi.tokenProcess(servicegatewayUrl, requestTokenBean, false, false, false).getStatus(), 0);
		requestTokenBean.setSid(SIDEnum.SimpleShareMobile.getsid());
		Assert.assertEquals(ServiceGateWayApi.tokenProcess(servicegatewayUrl, requestTokenBean, false, false, false).getStatus(), 0);
	}

	/**
	 * Requests a token for the shared user with the Uploader sid in the cookie, and the gateway
	 * must reject it with 2.
	 */
	@Test(description = "")
	public void requsetToken_sid10003() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("servicegateway.RequestToken");
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.putAll(api.getCookie());
		cookie.setSid(SIDEnum.Uploader.getsid());
		api.initialRequest(info);
		api.setCookie(cookie);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 2, api.getStatusCodeMessage());
	}

	/**
	 * Explicitly sets the cookie sid to null, and the request must still succeed with 0.
	 */
	@Test(description = "")
	public void requsetToken_sid_is_null() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("servicegateway.RequestToken");
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.putAll(api.getCookie());
		cookie.setSid(null);
		api.initialRequest(info);
		api.setCookie(cookie);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
	}

	/**
	 * Blanks the userid while keeping the LiveUpdate sid. The request must still return 0 with the
	 * LiveUpdate package and both relays. The resulting token must then fail ValidateToken with 2
	 * on the private host.
	 */
	@Test(description = "")
	public void requsetToken_sid10005_null_userid() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("servicegateway.RequestToken");
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.putAll(api.getCookie());
		cookie.setSid(SIDEnum.LiveUpdate.getsid());
		api.initialRequest(info);
		api.setCookie(cookie);
		api.getRequest().keepOneValueat("userid", "");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		Token token = new FieldSetBinder<Token>(api.getReponse(), Token.class).getBean();
		Assert.assertNotNull(token, "Can not be null");
		PackageInfo packageInfo = ServiceGateWayApi.init_PACKAGEINFO(api.getReponse());
		token.setPackageinfo(packageInfo);
		Assert.assertNotNull(token.getPackageinfo(), "Package can not be null");
		check_liveupdate_packageinfo(token.getPackageinfo());
		Assert.assertNotNull(token.getInforelay());
		Assert.assertNotNull(token.getFilerelay());
		api = SystemEnviroment.getApi("servicegateway.ValidateToken");
		api.getRequest().keepOneValueat("token", token.getToken());
		service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrlPrivate, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 2, api.getStatusCodeMessage());
	}

	/**
	 * Same LiveUpdate request with an empty userid, but without the ValidateToken step. The issued
	 * token is left unvalidated.
	 */
	@Test(description = "")
	public void requsetToken_sid10005_null_userid_without_check_token() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("servicegateway.RequestToken");
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.putAll(api.getCookie());
		cookie.setSid(SIDEnum.LiveUpdate.getsid());
		api.initialRequest(info);
		api.setCookie(cookie);
		api.getRequest().keepOneValueat("userid", "");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		Token token = new FieldSetBinder<Token>(api.getReponse(), Token.class).getBean();
		Assert.assertNotNull(token, "Can not be null");
		PackageInfo packageInfo = ServiceGateWayApi.init_PACKAGEINFO(api.getReponse());
		token.setPackageinfo(packageInfo);
		Assert.assertNotNull(token.getPackageinfo(), "Package can not be null");
		check_liveupdate_packageinfo(token.getPackageinfo());
		Assert.assertNotNull(token.getInforelay());
		Assert.assertNotNull(token.getFilerelay());

	}

	/**
	 * Uses a userid with "_error" appended together with the LiveUpdate sid. The request is still
	 * answered with 0 and the LiveUpdate package, and the resulting token must then fail
	 * validation with 2.
	 */
	@Test(description = "")
	public void requsetToken_sid10005_error_userid() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("servicegateway.RequestToken");
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.putAll(api.getCookie());
		cookie.setSid(SIDEnum.LiveUpdate.getsid());
		api.initialRequest(info);
		api.setCookie(cookie);
		api.getRequest().keepOneValueat("userid", info.getUserid() + "_error");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		Token token = new FieldSetBinder<Token>(api.getReponse(), Token.class).getBean();
		Assert.assertNotNull(token, "Can not be null");
		PackageInfo packageInfo = ServiceGateWayApi.init_PACKAGEINFO(api.getReponse());
		token.setPackageinfo(packageInfo);
		Assert.assertNotNull(token.getPackageinfo(), "Package can not be null");
		check_liveupdate_packageinfo(token.getPackageinfo());
		Assert.assertNotNull(token.getInforelay());
		Assert.assertNotNull(token.getFilerelay());
		api = SystemEnviroment.getApi("servicegateway.ValidateToken");
		api.getRequest().keepOneValueat("token", token.getToken());
		service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrlPrivate, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 2, api.getStatusCodeMessage());
	}

	/**
	 * Blanks the hashpwd under the LiveUpdate sid. The request is still accepted with the
	 * LiveUpdate package, and the token then fails ValidateToken with 2 on the private host.
	 */
	@Test(description = "")
	public void requsetToken_sid10005_null_hashpwd() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("servicegateway.RequestToken");
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.putAll(api.getCookie());
		cookie.setSid(SIDEnum.LiveUpdate.getsid());
		api.initialRequest(info);
		api.setCookie(cookie);
		api.getRequest().keepOneValueat("hashpwd", "");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		Token token = new FieldSetBinder<Token>(api.getReponse(), Token.class).getBean();
		Assert.assertNotNull(token, "Can not be null");
		PackageInfo packageInfo = ServiceGateWayApi.init_PACKAGEINFO(api.getReponse());
		token.setPackageinfo(packageInfo);
		Assert.assertNotNull(token.getPackageinfo(), "Package can not be null");
		check_liveupdate_packageinfo(token.getPackageinfo());
		Assert.assertNotNull(token.getInforelay());
		Assert.assertNotNull(token.getFilerelay());
		api = SystemEnviroment.getApi("servicegateway.ValidateToken");
		api.getRequest().keepOneValueat("token", token.getToken());
		service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrlPrivate, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 2, api.getStatusCodeMessage());

	}

	/**
	 * Asserts the fixed LiveUpdate package definition field by field: id 21, its display name,
	 * capacity, bandwidth and transfer limits, session count, maximum file size, encryption flag,
	 * expiry and backup PC count. Every LiveUpdate test above fails if the server-side package
	 * changes any of these values. The parameter shadows the info field.
	 */
	private void check_liveupdate_packageinfo(PackageInfo info) {
		Assert.assertNotNull(info);
		Assert.assertEquals(info.getId(), 21);
		Assert.assertEquals(info.getDisplay(), "WebStorage_LiveUpdate_1G");
		Assert.assertEquals(info.getCapacity(), 1024L);
		Assert.assertEquals(info.getUploadbandwidth(), 512L);
		Assert.assertEquals(info.getDownloadbandwidth(), 512L);
		Assert.assertEquals(info.getUpload(), 5120L);
		Assert.assertEquals(info.getDownload(), 5120L);
		Assert.assertEquals(info.getConcurrentsession(), 1);
		Assert.assertEquals(info.getMaxfilesize(), 200L);
		Assert.assertEquals(info.getSharegroup(), 0);
		Assert.assertEquals(info.getHasencryption(), "false");
		Assert.assertEquals(info.getExpire(), "2110-01-01 00:00:00");
		Assert.assertEquals(info.getMaxbackuppc(), 0);
	}

	/**
	 * A load test that is turned off through enabled = false. If enabled, it would run 1000
	 * invocations across a pool of 200 threads, each printing its thread id. On any Throwable it
	 * prints the stack trace, shows a confirm dialog with the message, and fails through
	 * assertNotNull(null, ...).
	 */
	@Test(description = "測試取得Token[輸入值傳入正確userid及正確hashpwd,回傳status應為0]", threadPoolSize = 200, invocationCount = 1000, enabled = false)
	public void requsetToken_200times() throws APIException, IOException {
		Api api = null;

		try {
			System.out.println("Thread.currentThread().getId()  " + Thread.currentThread().getId());
			api = SystemEnviroment.getApi("servicegateway.RequestToken");
			api.initialRequest(info);

			HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
			service.process(api);
		} catch (Throwable e) {
			e.printStackTrace();
			JOptionPane.showConfirmDialog(null, e.getMessage());

			Assert.assertNotNull(null, e.getMessage());
		}
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage() + " " + api.getRequest().toString() + " " + api.getReponse().toString());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		Token token = new FieldSetBinder<Token>(api.getReponse(), Token.class).getBean();
		Assert.assertNotNull(token, "Can not be null");

		PackageInfo packageInfo = ServiceGateWayApi.init_PACKAGEINFO(api.getReponse());
		token.setPackageinfo(packageInfo);
		Assert.assertNotNull(token.getPackageinfo(), "Package can not be null");

	}

	/**
	 * Takes a token, releases it through releaseToken, and requires the old token to fail
	 * ValidateToken with 2 on the private host. It then calls requsetToken, which requests and
	 * checks a new token for the shared user. The failure of the released token depends on
	 * releaseToken running before the validation.
	 */
	@Test(description = "驗證過期token,回傳status應為999", groups = { "PRIVATE" }, enabled = true)
	public void validateexpireToken() throws APIException, IOException {
		Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl, new RequestTokenBean(info.getUserid(), info.getHashpwd()), false, true, false);
		releaseToken();
		Api api = SystemEnviroment.getApi("servicegateway.ValidateToken");
		api.getRequest().keepOneValueat("token", token.getToken());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrlPrivate, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 2, api.getStatusCodeMessage());
		requsetToken();
	}

	/**
	 * Runs the validation helper twice, first with no sid and then with the sid "1234", to check
	 * that the sid is echoed back.
	 */
	@Test(description = "驗證過期token,回傳status應為999", groups = { "PRIVATE" }, enabled = true)
	public void validateToken() throws APIException, IOException {
		validatetoken_sid(null);
		validatetoken_sid("1234");
	}

	/**
	 * The RequestToken response here is bound without asserting its status. The token is validated
	 * on the private host, which must report status 0, the shared userid, the account string from
	 * getAccountInfo, and the sid that was sent. A null sid is expected back as "", so null gives
	 * "" and "1234" gives "1234".
	 */
	public void validatetoken_sid(String sid) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("servicegateway.RequestToken");
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.putAll(api.getCookie());
		cookie.setSid(sid);
		api.initialRequest(info);
		api.setCookie(cookie);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Token token = new FieldSetBinder<Token>(api.getReponse(), Token.class).getBean();
		Assert.assertNotNull(token, "Can not be null");
		PackageInfo packageInfo = ServiceGateWayApi.init_PACKAGEINFO(api.getReponse());
		token.setPackageinfo(packageInfo);

		TestUserInfo userInfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, info.getUserid());
		Token validateToken = ServiceGateWayApi.validateToken(servicegatewayUrlPrivate, token.getToken(), false);
		Assert.assertEquals(validateToken.getStatus(), 0);
		Assert.assertEquals(validateToken.getUserid(), info.getUserid());

		Assert.assertEquals(String.valueOf(validateToken.getAccount()), userInfo.getAccountstr());
		Assert.assertEquals(validateToken.getSid(), sid == null ? "" : sid);

	}

	/**
	 * Self-activates a user with the Windows V2 1G provision and requests its token with the plain
	 * password through RequestTokenByPasswordBean. The token must then validate with 0 on the
	 * private host. The local info shadows the shared field.
	 */
	@Test(description = "", groups = { "PRIVATE" }, enabled = true)
	public void validateToken_autoaccount() throws APIException, IOException {
		TestUserInfo info = ServicePortalApi.selfActivation(serviceportalUrl, ProvisionFactory.getProvision_Windows_V2_Package1G());

		Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl, new RequestTokenByPasswordBean(info.getUserid(), info.getPassword()), false, true, false);
		Api api = SystemEnviroment.getApi("servicegateway.ValidateToken");
		api.getRequest().keepOneValueat("token", token.getToken());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrlPrivate, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());

	}

	/**
	 * Appends "orz" to a valid token before validating it, and the private host must reject it
	 * with 2.
	 */
	@Test(description = "驗證錯誤token,回傳status應為999", groups = { "PRIVATE" }, enabled = true)
	public void validateErrorToken() throws APIException, IOException {
		Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl, new RequestTokenBean(info.getUserid(), info.getHashpwd()), false, true, false);
		Api api = SystemEnviroment.getApi("servicegateway.ValidateToken");
		api.getRequest().keepOneValueat("token", token.getToken() + "orz");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrlPrivate, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 2, api.getStatusCodeMessage());

	}

	/**
	 * Sends "orz" as the current token. The gateway must still issue a token, with 0 for both
	 * status and validation. The final check uses a Java assert statement, which is evaluated only
	 * when the JVM runs with assertions enabled (-ea).
	 */
	@Test(description = "測試取得Token,[輸入值值傳入錯誤token,回傳應得到新的Token]")
	public void rerequsetTokenByerrorToken() throws APIException, IOException {
		Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl, new RequestTokenBean(info.getUserid(), info.getHashpwd()), false, true, false);
		Api api = SystemEnviroment.getApi("servicegateway.RequestToken");
		api.initialRequest(info);
		api.getRequest().keepOneValueat("token", "orz");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Token tokennew = new FieldSetBinder<Token>(api.getReponse(), Token.class).getBean();
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		assert (!token.getToken().endsWith(tokennew.getToken())) : "Must not be same";
	}

	/**
	 * Builds the request without initialRequest, setting only userid and a "password" field
	 * holding the MD5 of the hashpwd. Status 0 and a passing validation show that the gateway
	 * accepts this form of credential.
	 */
	@Override
	@Test(description = "測試取得Token By MD5[輸入值傳入正確userid及正確password[md5],回傳status應為0]")
	public void requsetTokenbByMD5() throws APIException, IOException {
		System.out.println("Thread.currentThread().getId()  " + Thread.currentThread().getId());
		Api api = SystemEnviroment.getApi("servicegateway.RequestToken");

		api.getRequest().keepOneValueat("userid", info.getUserid());
		api.getRequest().keepOneValueat("password", MD5.getMD5(info.getHashpwd()));
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		Token token = new FieldSetBinder<Token>(api.getReponse(), Token.class).getBean();
		Assert.assertNotNull(token, "Can not be null");

		PackageInfo packageInfo = ServiceGateWayApi.init_PACKAGEINFO(api.getReponse());
		token.setPackageinfo(packageInfo);
		Assert.assertNotNull(token.getPackageinfo(), "Package can not be null");
	}

	/**
	 * Same MD5 password request, but the digest is taken over the hashpwd with "orz" appended, so
	 * it cannot match and must return 2.
	 */
	@Test(description = "測試取得Token By MD5[輸入值傳入正確userid及錯誤password[md5],回傳status應為2]")
	public void requsetTokenbByErrorMD5() throws APIException, IOException {
		System.out.println("Thread.currentThread().getId()  " + Thread.currentThread().getId());
		Api api = SystemEnviroment.getApi("servicegateway.RequestToken");
		api.getRequest().keepOneValueat("userid", info.getUserid());
		api.getRequest().keepOneValueat("password", MD5.getMD5(info.getHashpwd() + "orz"));
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 2, api.getStatusCodeMessage());

	}

	/**
	 * Sends the token obtained just before ten times in a row. Each response must return that very
	 * token, so the gateway reuses a live token instead of issuing a new one.
	 */
	@Test(description = "測試取得Token[輸入值傳入正常token,回傳Token應與傳入Token相同]")
	public void requsetTokenBysameToken() throws APIException, IOException {
		Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl, new RequestTokenBean(info.getUserid(), info.getHashpwd()), false, true, false);
		for (int i = 0; i < 10; i++) {
			Api api = SystemEnviroment.getApi("servicegateway.RequestToken");
			api.initialRequest(info);
			api.getRequest().keepOneValueat("token", token.getToken());
			HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
			service.process(api);
			Token tokennew = new FieldSetBinder<Token>(api.getReponse(), Token.class).getBean();
			Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
			Assert.assertEquals(tokennew.getToken(), token.getToken(), api.getMessage("Must be same"));
		}

	}

	/**
	 * Like the same-token loop, but hashpwd is set to null and the MD5 "password" field is sent
	 * instead. All ten responses must still return the original token; the loop index is added to
	 * the failure message.
	 */
	@Test(description = "測試取得Token[輸入值傳入正常token,回傳Token應與傳入Token相同]")
	public void requsetTokenBysameToken_password() throws APIException, IOException {
		Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl, new RequestTokenBean(info.getUserid(), info.getHashpwd()), false, true, false);
		for (int i = 0; i < 10; i++) {
			Api api = SystemEnviroment.getApi("servicegateway.RequestToken");
			api.initialRequest(info);
			api.getRequest().keepOneValueat("token", token.getToken());
			api.getRequest().keepOneValueat("hashpwd", null);
			api.getRequest().keepOneValueat("password", MD5.getMD5(info.getHashpwd()));
			HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
			service.process(api);
			Token tokennew = new FieldSetBinder<Token>(api.getReponse(), Token.class).getBean();
			Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
			Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
			Assert.assertEquals(tokennew.getToken(), token.getToken(), api.getMessage("Must be same") + " " + i);
		}

	}

	/**
	 * Releases the shared user's token and then sends that old token in a new request. The request
	 * must succeed, and the assert statement, which runs only with -ea, checks that the returned
	 * token does not end with the old one.
	 */
	@Test(description = "測試在release後取得Token[輸入值值傳入過期token,回傳應得到新的Token]")
	public void requsetTokenaferRelease() throws APIException, IOException {
		Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl, new RequestTokenBean(info.getUserid(), info.getHashpwd()), false, true, false);
		releaseToken();
		Api api = SystemEnviroment.getApi("servicegateway.RequestToken");
		api.initialRequest(info);
		api.getRequest().keepOneValueat("token", token.getToken());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Token tokennew = new FieldSetBinder<Token>(api.getReponse(), Token.class).getBean();
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		assert (!token.getToken().endsWith(tokennew.getToken())) : "Must not be same";
	}

	/**
	 * Appending "orz" to the hashpwd must make the credential check fail with status 2.
	 */
	@Test(description = "測試取得 Token [輸入值傳入正確userid及錯誤hashpwd,回傳status應為2]")
	public void requsetTokenbywrongpwd() throws APIException, IOException {
		Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl, new RequestTokenBean(info.getUserid(), info.getHashpwd() + "orz"), false, false, false);
		Assert.assertEquals(token.getStatus(), 2);
	}

	/**
	 * Releases the shared user's token on the public gateway and asserts 0 for both status and
	 * validation. validateexpireToken and requsetTokenaferRelease call it directly, so its
	 * assertions can fail those tests too.
	 */
	@Test(description = "測試釋放Token[輸入值傳入正確userid ,回傳status應為0]")
	public void releaseToken() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("servicegateway.ReleaseToken");
		api.initialRequest(info);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
	}

	/**
	 * Calls ReleaseToken without initialRequest, setting only a userid with "ORZ" appended. An
	 * unknown user must give 2.
	 */
	@Test(description = "測試釋放Token [輸入值傳入錯誤的userid ,回傳status應為999]")
	public void releaseTokenBYWrongUserid() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("servicegateway.ReleaseToken");
		api.getRequest().keepOneValueat("userid", info.getUserid() + "ORZ");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 2, api.getStatusCodeMessage());

	}

	/**
	 * Releasing with the literal userid "&#x2;" must be refused with 2 rather than cause a server
	 * error.
	 */
	@Test(description = "")
	public void releaseTokenBYWrongUserid_specialchar() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("servicegateway.ReleaseToken");
		api.getRequest().keepOneValueat("userid", "&#x2;");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 2, api.getStatusCodeMessage());

	}

	/**
	 * Self-activates a user and sends the raw request to the gateway stored on that user, not to
	 * the shared servicegatewayUrl. It applies the same 10 to 20 byte length rule as requsetToken.
	 */
	@Test(description = "")
	public void requsetToken_auto_account() throws APIException, IOException {
		TestUserInfo info = ServicePortalApi.selfActivation(serviceportalUrl, ProvisionFactory.getProvision_Windows_V2_Package1G());
		Api api = SystemEnviroment.getApi("servicegateway.RequestToken");
		api.initialRequest(info);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(info.getServicegateway(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		Token token = new FieldSetBinder<Token>(api.getReponse(), Token.class).getBean();
		Assert.assertNotNull(token, "Can not be null");
		Assert.assertNotNull(token.getToken(), "Can not be null");
		Assert.assertTrue(token.getToken().getBytes().length <= 20 && token.getToken().getBytes().length >= 10);
		PackageInfo packageInfo = ServiceGateWayApi.init_PACKAGEINFO(api.getReponse());
		token.setPackageinfo(packageInfo);
		Assert.assertNotNull(token.getPackageinfo(), "Package can not be null");
	}

	/**
	 * Self-activates a user and passes it to checkreativation, which deletes the stored user and
	 * checks that a token request restores it.
	 */
	@Test(description = "")
	public void requsetToken_reactivation_auto_account_private() throws APIException, IOException {
		TestUserInfo info = ServicePortalApi.selfActivation(serviceportalUrl, ProvisionFactory.getProvision_Windows_V2_Package1G());
		checkreativation(info);
	}

	private void checkreativation(TestUserInfo info) throws APIException, IOException {
		DeleteAccountUtil.delete_ominstore_user(info.getServicegateway(), ServiceGateWayApi.getAccountInfo(info.getServicegateway(), info.getUserid()).getAccountstr());
		Api api = SystemEnviroment.getApi("servicegateway.RequestToken");
		api.initialRequest(info);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(info.getServicegateway(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		Token token = new FieldSetBinder<Token>(api.getReponse(), Token.class).getBean();
		Assert.assertNotNull(token, "Can not be null");
		Assert.assertNotNull(token.getToken(), "Can not be null");
		Assert.assertTrue(token.getToken().getBytes().length <= 20 && token.getToken().getBytes().length >= 10);
		PackageInfo packageInfo = ServiceGateWayApi.init_PACKAGEINFO(api.getReponse());
		token.setPackageinfo(packageInfo);
		Assert.assertNotNull(token.getPackageinfo(), "Package can not be null");

		String state = ServiceGateWayApi.getuserstate_by_index(info.getServicegateway(), info.getUserid(), "1", 0);
		Assert.assertEquals(state, info.getUserid().startsWith("@@") ? AccountStatus_AUTO_Str : AccountStatus_NORMAL_Str);
	}

	/**
	 * Self-activates a user and then runs updatelogin to give it a new id and password. Those
	 * values are copied into info before the reactivation check, so the check runs against the
	 * updated login and expects NORMAL unless the new id starts with "@@".
	 */
	@Test(description = "")
	public void requsetToken_reactivation_noral_account_private() throws APIException, IOException {
		TestUserInfo info = ServicePortalApi.selfActivation(serviceportalUrl, ProvisionFactory.getProvision_Windows_V2_Package1G());
		TestUserInfo _info = ServicePortalApi.updatelogin(serviceportalUrl, info);
		info.setUserid(_info.getNewid());
		info.setHashpwd(_info.getNewpwd());
		checkreativation(info);
	}

	/**
	 * Registers a user, clears its user-level feature list, saves the package's attribute row and
	 * then sets that row's feature list to null. The token and account info are read before the
	 * saved row is written back. The restore happens before the assertions, so a failing assertion
	 * still leaves the row restored. The token's package must then have no feature list and match
	 * the account's package text.
	 */
	@Test(description = "")
	public void get_token_null_featurelist_private() throws APIException, IOException, ParseException {
		RegisterBean bean = ServicePortalApi.getRegisterBean("test123@hello.com");
		int rc = ServicePortalApi.register(serviceportalUrl, bean, null, null);
		Assert.assertEquals(rc, 0);
		String sg = ServicePortalApi.requestServiceGateway(serviceportalUrl, bean.getUserid(), bean.getHashpwd(), null);
		TestUserInfo userInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		FeatureListUtil.clear_UserServiceQuota_FeatureList(sg, userInfo.getAccountstr());
		int packageid = userInfo.getPackageinfo().getId();
		PackageAttr _packageAttr = PackageAttrUtil.getPackageAttr(String.valueOf(packageid));
		PackageAttrUtil.update_PackageAttr_FeatureList_null(packageid);
		Token token = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(bean.getUserid(), bean.getHashpwd()), false, true, false);
		TestUserInfo _userInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		PackageAttrUtil.update_PackageAttr(_packageAttr);

		Assert.assertNotNull(token.getPackageinfo(), "Package can not be null");
		Assert.assertNull(token.getPackageinfo().getFeatureList());

		Assert.assertEquals(token.getPackageinfo().toString(), _userInfo.getPackageinfo().toString());
	}

	/**
	 * If the package has no attribute row, one is inserted with a single search feature, and that
	 * inserted row becomes the value written back at the end. A random feature XML then replaces
	 * the stored list before the token is requested. featureList is later compared with the
	 * token's list, so it stands for what that XML holds. The packages must match under
	 * toString(false).
	 */
	@Test(description = "")
	public void get_token_featurelist_private() throws APIException, IOException, ParseException {
		RegisterBean bean = ServicePortalApi.getRegisterBean("test123@hello.com");
		int rc = ServicePortalApi.register(serviceportalUrl, bean, null, null);
		Assert.assertEquals(rc, 0);
		String sg = ServicePortalApi.requestServiceGateway(serviceportalUrl, bean.getUserid(), bean.getHashpwd(), null);
		TestUserInfo userInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		FeatureListUtil.clear_UserServiceQuota_FeatureList(sg, userInfo.getAccountstr());
		int packageid = userInfo.getPackageinfo().getId();
		PackageAttr _packageAttr = PackageAttrUtil.getPackageAttr(String.valueOf(packageid));
		if (_packageAttr == null) {
			FeatureList featureList = new FeatureList();
			featureList.addFeature(FeatureListUtil.getFeature_Search("1"));
			String xml = FeatureListUtil.getFeaturesXML(featureList);
			_packageAttr = new PackageAttr(packageid, "00C10", xml);
			PackageAttrUtil.insert_PackageAttr(_packageAttr);
		}

		FeatureList featureList = new FeatureList();
		String newfeatureListstr = FeatureListUtil.getRandomFeaturesXML(featureList);
		rc = PackageAttrUtil.update_PackageAttr(new PackageAttr(_packageAttr.getPackageId(), _packageAttr.getPackageAttrs(), newfeatureListstr));

		Token token = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(bean.getUserid(), bean.getHashpwd()), false, true, false);
		userInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		rc = PackageAttrUtil.update_PackageAttr(_packageAttr);

		Assert.assertNotNull(token.getPackageinfo(), "Package can not be null");
		Assert.assertEquals(token.getPackageinfo().toString(false), userInfo.getPackageinfo().toString(false));

		Assert.assertNotNull(token.getPackageinfo().getFeatureList());
		Assert.assertEquals(token.getPackageinfo().getFeatureList().toString(), featureList.toString());
	}

	/**
	 * Sends the token request with an XOmniParameter whose sid is "123456", whose client version
	 * is null and whose manufacturer is a test label, passing true as the first flag; it must
	 * return 0. The same object is then changed and reused with a wrong userid, which must return
	 * 2.
	 */
	@Test(description = "")
	public void get_token_xOmniParameter() throws APIException, IOException, ParseException {
		XOmniParameter xOmniParameter = SystemEnviroment.getXOmniParameter();
		xOmniParameter.setSid("123456");
		xOmniParameter.setClientVersion(null);
		xOmniParameter.setEEE_MANU("get_token_xOmniParameter");
		RequestTokenBean getTokenBean = new RequestTokenBean(info.getUserid(), info.getHashpwd(), xOmniParameter);

		Assert.assertEquals(ServiceGateWayApi.tokenProcess(servicegatewayUrl, getTokenBean, true, true, false).getStatus(), 0);
		xOmniParameter.setEEE_MANU("get_token_xOmniParameter_error");
		getTokenBean = new RequestTokenBean(info.getUserid() + "123", info.getHashpwd(), xOmniParameter);
		Assert.assertEquals(ServiceGateWayApi.tokenProcess(servicegatewayUrl, getTokenBean, false, false, false).getStatus(), 2);

	}

	/**
	 * Sets the account's last access IP and time to fixed values, then requests a token. The
	 * stored IP must now equal one of this machine's addresses, and the time must differ from the
	 * value written. The local servicegatewayUrl simply copies the field.
	 */
	@Test(description = "")
	public void check_last_access_ip() throws APIException, IOException, ParseException {
		String accountstr = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, info.getUserid()).getAccountstr();
		String date = null;
		String servicegatewayUrl = this.servicegatewayUrl;
		date = "1978-09-25";
		AccountInfoUtil.changeAccountInfo_LastAccessIp_LastAccessTime(servicegatewayUrl, accountstr, "1.1.1.1", "1978-09-25");
		ServiceGateWayApi.tokenProcess(servicegatewayUrl, new RequestTokenBean(info.getUserid(), info.getHashpwd()), false, true, false);
		HashMap<String, String> row = AccountInfoUtil.getAccountInfo(servicegatewayUrl, accountstr);
		Assert.assertTrue(checkRomteIp(row.get("LastAccessIp")));
		Assert.assertTrue(!row.get("LastAccessTime").equals(date));
	}

	/**
	 * Resolves the local host's canonical name to all of its addresses and returns true on the
	 * first exact match with ip. For example, if the host resolves to two addresses, either one
	 * passes. It throws UnknownHostException if the name cannot be resolved.
	 */
	private boolean checkRomteIp(String ip) throws UnknownHostException {
		InetAddress[] ips = InetAddress.getAllByName(InetAddress.getLocalHost().getCanonicalHostName());
		if (ips != null) {
			for (int i = 0; i < ips.length; i++) {
				if (ips[i].getHostAddress().equals(ip)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Self-activates a user, reads its package through the AAA call with the MD5 of its userpwd,
	 * and saves its area account row and area id. The area id is then set to "4" before
	 * updatelogin. After the update, the new login must keep the same package id, feature list,
	 * capacity, backup PC count, maximum file size and display name, while the expiry must differ.
	 * The area row's userid must not yet have changed.
	 */
	@Test
	public void token_updatelogin_private() throws APIException, IOException {
		Provision provision = ProvisionFactory.getProvision_Windows_V2_2("1000");
		TestUserInfo info = ServicePortalApi.selfActivation(serviceportalUrl, provision);
		TestUserInfo _info_bdfore = ServicePortalApi.aaa_hashpwd_password(serviceportalUrl, info.getUserid(), null, MD5.getMD5(info.getUserpwd()));
		HashMap<String, String> area_account = AccountInfoUtil.getAccountInfo(info.getServicegateway(), _info_bdfore.getAccountstr());

		String areaid = ActivationUtil.get_Activation_AreaId(_info_bdfore.getAccountstr());
		ActivationUtil.change_Activation_AreaId(_info_bdfore.getAccountstr(), "4");
		TestUserInfo info_updatelogin = ServicePortalApi.updatelogin(serviceportalUrl, info);
		TestUserInfo _info_after = ServicePortalApi.aaa_hashpwd_password(serviceportalUrl, info_updatelogin.getNewid(), null, MD5.getMD5(info_updatelogin.getNewpwd()));
		Assert.assertEquals(_info_bdfore.getPackageinfo().getId(), _info_after.getPackageinfo().getId());

		Assert.assertEquals(_info_bdfore.getPackageinfo().getFeatureList(), _info_after.getPackageinfo().getFeatureList());
		Assert.assertEquals(_info_bdfore.getPackageinfo().getCapacity(), _info_after.getPackageinfo().getCapacity());
		Assert.assertEquals(_info_bdfore.getPackageinfo().getMaxbackuppc(), _info_after.getPackageinfo().getMaxbackuppc());
		Assert.assertEquals(_info_bdfore.getPackageinfo().getMaxfilesize(), _info_after.getPackageinfo().getMaxfilesize());
		Assert.assertEquals(_info_bdfore.getPackageinfo().getDisplay(), _info_after.getPackageinfo().getDisplay());
		Assert.assertTrue(!_info_bdfore.getPackageinfo().getExpire().equals(_info_after.getPackageinfo().getExpire()));
		HashMap<String, String> _area_account = AccountInfoUtil.getAccountInfo(info.getServicegateway(), _info_bdfore.getAccountstr());
		Assert.assertEquals(_area_account.get("userid"), area_account.get("userid"));

		// area account 不相同
		ActivationUtil.change_Activation_AreaId(_info_bdfore.getAccountstr(), areaid);
		// The original area id has just been restored. The old credentials sent to the shared
		// gateway must now be rejected with 2, and the area row's userid must stay unchanged.
		Token _token = ServiceGateWayApi.tokenProcess(servicegatewayUrl, new RequestTokenBean(info.getUserid(), info.getHashpwd()), false, false, false);
		Assert.assertEquals(_token.getStatus(), 2);
		_area_account = AccountInfoUtil.getAccountInfo(info.getServicegateway(), _info_bdfore.getAccountstr());
		Assert.assertEquals(_area_account.get("userid"), area_account.get("userid"));

		// area account 相同
		Token token = ServiceGateWayApi.tokenProcess(info.getServicegateway(), new RequestTokenBean(info_updatelogin.getNewid(), info_updatelogin.getNewpwd()), false, true, false);
		// The new credentials, sent to the user's own gateway, succeed. They move the area row's
		// userid to the new id and change LastAccessTime.
		Assert.assertEquals(token.getStatus(), 0);
		HashMap<String, String> _area_account_after = AccountInfoUtil.getAccountInfo(info.getServicegateway(), _info_bdfore.getAccountstr());
		Assert.assertEquals(_area_account_after.get("userid"), info_updatelogin.getNewid());
		Assert.assertTrue(!_area_account_after.get("LastAccessTime").equals(_area_account.get("LastAccessTime")));

		// Uploads 1048576 bytes of random data in 8192-byte chunks through the token's web relay,
		// then runs the pending tree-size and quota tool. The account's used capacity must then
		// read 1 for this 1048576-byte upload, and its package must be unchanged.
		WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), "0", FileRelayUtil.createTestFileName(), new RandomByteGenerateInputStream(1048576L), 8192);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		final TestUserInfo _info_area_after = ServiceGateWayApi.getAccountInfo(info.getServicegateway(), info_updatelogin.getNewid());
		Assert.assertEquals(_info_area_after.getPackageinfo().toString(false), _info_after.getPackageinfo().toString(false));
		Assert.assertEquals(_info_area_after.getUsedcapacity(), 1L);
	}

	/**
	 * Sends the upper-cased hashpwd through requsetTokenBsymmetrypwd_3despwd with sid "10014" and
	 * a key. The correct pair gives 0 with a token and package. Sid "1234" gives 5, a wrong
	 * hashpwd gives 2, and a key with "94" in front gives 5. A plain tokenProcess with the wrong
	 * hashpwd and sid "10014" must also return 5 with no token.
	 */
	@Test(description = "")
	public void requsetToken_symmetrypwd() throws Exception {
		Token token = ServiceGateWayApi.requsetTokenBsymmetrypwd_3despwd(servicegatewayUrl, info.getUserid(), info.getHashpwd().toUpperCase(), String.valueOf(10014L), "PROGRAM_KEY_PLACEHOLDER");
		Assert.assertNotNull(token.getToken());
		Assert.assertNotNull(token.getPackageinfo());
		Assert.assertEquals(token.getStatus(), 0);

		token = ServiceGateWayApi.requsetTokenBsymmetrypwd_3despwd(servicegatewayUrl, info.getUserid(), info.getHashpwd().toUpperCase(), String.valueOf(1234), "PROGRAM_KEY_PLACEHOLDER");
		Assert.assertNull(token.getToken());
		Assert.assertEquals(token.getStatus(), 5);

		token = ServiceGateWayApi.requsetTokenBsymmetrypwd_3despwd(servicegatewayUrl, info.getUserid(), info.getHashpwd().toUpperCase() + "abc", String.valueOf(10014L), "PROGRAM_KEY_PLACEHOLDER");
		Assert.assertNull(token.getToken());
		Assert.assertEquals(token.getStatus(), 2);

		token = ServiceGateWayApi.requsetTokenBsymmetrypwd_3despwd(servicegatewayUrl, info.getUserid(), info.getHashpwd().toUpperCase(), String.valueOf(10014L), "94PROGRAM_KEY_PLACEHOLDER");
		Assert.assertNull(token.getToken());
		Assert.assertEquals(token.getStatus(), 5);

		RequestTokenBean tokenBean = new RequestTokenBean(info.getUserid(), info.getHashpwd().toUpperCase() + "abc", null, null);
		tokenBean.setSid(String.valueOf(10014L));
		token = ServiceGateWayApi.tokenProcess(servicegatewayUrl, tokenBean, false, false, false);
		Assert.assertNull(token.getToken());
		Assert.assertEquals(token.getStatus(), 5);
	}

	/**
	 * Builds a team through Test_Managerstudio_base, calling beforeTest first because
	 * test_team_base relies on it. The team uses package "WebStorage500G" with arguments 5120 and
	 * 2, and the two members are read from getUserList. The admin's member info must show
	 * isadministrator "1" with no nickname or avatar. Each member must show "0", the shared
	 * commercial id, and a nickname and avatar formed as its userid plus "nickname" or
	 * "avatarurl".
	 */
	@Test(description = "")
	public void requsetToken_Team() throws Exception {
		Test_Managerstudio_base base = new Test_Managerstudio_base();
		base.beforeTest();
		base.test_team_base("WebStorage500G", 5120L, 2);
		String sg = ServicePortalApi.requestServiceGateway(serviceportalUrl, base.getAdmin().getUserid(), null, null);
		Token token = ServiceGateWayApi.requsetToken(sg, base.getAdmin().getUserid(), base.getAdmin().getHashpwd(), false, false);
		Assert.assertEquals(token.getStatus(), 0);
		TeamMember info = token.getMemberinfo();
		Assert.assertNotNull(info);
		Assert.assertEquals(info.getCommercialid(), base.getCommercialid());
		Assert.assertEquals(info.getIsadministrator(), "1");
		Assert.assertNull(info.getNickname());
		Assert.assertNull(info.getAvatarurl());

		token = ServiceGateWayApi.requsetToken(sg, base.getUserList().get(0).getUserid(), base.getUserList().get(0).getHashpwd(), false, false);
		Assert.assertEquals(token.getStatus(), 0);
		info = token.getMemberinfo();
		Assert.assertNotNull(info);
		Assert.assertEquals(info.getCommercialid(), base.getCommercialid());
		Assert.assertEquals(info.getIsadministrator(), "0");
		Assert.assertEquals(info.getAvatarurl(), base.getUserList().get(0).getUserid() + "avatarurl");
		Assert.assertEquals(info.getNickname(), base.getUserList().get(0).getUserid() + "nickname");

		token = ServiceGateWayApi.requsetToken(sg, base.getUserList().get(1).getUserid(), base.getUserList().get(1).getHashpwd(), false, false);
		Assert.assertEquals(token.getStatus(), 0);
		info = token.getMemberinfo();
		Assert.assertNotNull(info);
		Assert.assertEquals(info.getCommercialid(), base.getCommercialid());
		Assert.assertEquals(info.getIsadministrator(), "0");
		Assert.assertEquals(info.getAvatarurl(), base.getUserList().get(1).getUserid() + "avatarurl");
		Assert.assertEquals(info.getNickname(), base.getUserList().get(1).getUserid() + "nickname");

	}

	/**
	 * Relay type passed when registering test info relays in requsetToken_isswitchassigned. The
	 * field is static and not final, so it is shared by all instances.
	 */
	private static String RELAYTYPE_INFO = "INFO";
	/**
	 * Machine address passed as the host of each test info relay registered by
	 * requsetToken_isswitchassigned.
	 */
	private static String MACHINE_IP_INFO = "192.168.1.201:9099";

	/**
	 * Registers five info relays and waits 10 seconds before requesting a token with the third
	 * RequestTokenBean argument false. The list must hold five entries, and the loop compares each
	 * entry's text after its first "/" with "InfoTest" plus its position. Any mismatch, such as
	 * "InfoTest2" in first place, marks the list as shuffled. The test passes only if at least one
	 * entry is out of place, and a random order of five stays fully in order once in 120 times.
	 * The relays are removed afterwards, followed by another 10-second wait.
	 */
	@Test(description = "Release 201312-02")
	public void requsetToken_isswitchassigned() throws Exception {
		boolean shuffleCheck = false;
		List<String> infoRelayRelatList = new ArrayList<String>();
		String infoRelay = "InfoTest";
		int infoRelatSize = 5;
		addFileRelayIsSwitchAssigned(infoRelay, RELAYTYPE_INFO, infoRelayRelatList, infoRelatSize, MACHINE_IP_INFO, "0");
		Thread.sleep(10000);
		Token rb = ServiceGateWayApi.tokenProcess(servicegatewayUrl, new RequestTokenBean(info.getUserid(), info.getHashpwd(), false), false, true, false);
		Assert.assertEquals(rb.getStatus(), 0);
		Assert.assertNotNull(rb.getUserid());
		// 比對inforelay裡服務亂數回來的順序與註冊的順序
		Assert.assertEquals(rb.getInforelaylist().size(), infoRelatSize);
		for (int i = 1; i <= infoRelatSize; i++) {
			if (shuffleCheck) {
				break;
			}
			String relay = rb.getInforelaylist().get(i - 1);
			String checkContent = relay.substring(relay.indexOf("/") + 1, relay.length());
			if (!checkContent.equals(infoRelay + i)) {
				shuffleCheck = true;
			}
		}
		Assert.assertTrue(shuffleCheck);
		rempveFileRelayIsSwitchAssigned(infoRelayRelatList);
		Thread.sleep(10000);
	}

	/**
	 * Requests a token with the third RequestTokenBean argument true, and checks only for status 0
	 * and a non-null userid.
	 */
	@Test(description = "Release 201312-02")
	public void requsetToken_isswitchassigned_off() throws Exception {
		Token rb = ServiceGateWayApi.tokenProcess(servicegatewayUrl, new RequestTokenBean(info.getUserid(), info.getHashpwd(), true), false, true, false);
		Assert.assertEquals(rb.getStatus(), 0);
		Assert.assertNotNull(rb.getUserid());
	}

	/**
	 * Same check as the previous test, with the third RequestTokenBean argument false.
	 */
	@Test(description = "Release 201312-02")
	public void requsetToken_isswitchassigned_off_staging() throws Exception {
		Token rb = ServiceGateWayApi.tokenProcess(servicegatewayUrl, new RequestTokenBean(info.getUserid(), info.getHashpwd(), false), false, true, false);
		Assert.assertEquals(rb.getStatus(), 0);
		Assert.assertNotNull(rb.getUserid());
	}

	/**
	 * Reads the account info and the first service state for service "1" before the request. It
	 * then asks for a token with isVerbos "1", and the token's embedded account and service state
	 * must match those values.
	 */
	@Test(description = "Release 201312-02")
	public void requsetToken_check_isverbos() throws Exception {
		TestUserInfo userInfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, info.getUserid());
		Servicestate userServicestate = ServiceGateWayApi.getuserstate(servicegatewayUrl, info.getUserid(), "1").get(0);

		RequestTokenBean getTokenBean = new RequestTokenBean(info.getUserid(), info.getHashpwd());
		getTokenBean.setIsVerbos("1");
		Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl, getTokenBean, false, false, false);
		AccountInfo accountinfo = token.getAccountinfo();
		Assert.assertEquals(accountinfo.getAccount(), userInfo.getAccount());
		Servicestate servicestate = token.getServicestate();
		Assert.assertEquals(servicestate.getServiceid(), userServicestate.getServiceid());
		Assert.assertEquals(servicestate.getUserstate(), userServicestate.getUserstate());
	}

	/**
	 * Marks a start time with ".000" milliseconds and waits 3 seconds before sending ten token
	 * requests. It then waits 3 more seconds and marks an end time with ".999". The window is
	 * passed to the OTM login-history query for the shared user, but only the query call runs and
	 * its return value is not examined here.
	 */
	@Test
	public void requsetToken_chechLoginHistory() throws Exception {
		final String OTM_HOST = TestSystemEnviroment.getTestDataFactory().getSettingValue("target.otm");
		int num = 10;

		String startTime = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.000");
		Thread.sleep(3000);
		for (int i = 0; i < num; i++) {
			ServiceGateWayApi.tokenProcess(servicegatewayUrl, new RequestTokenBean(info.getUserid(), info.getHashpwd()), false, false, false);
		}
		Thread.sleep(3000);
		String endTime = DateUtils.formatDate(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss.999");
		OTMApi.loginHistoryQuery(OTM_HOST, info.getUserid(), startTime, endTime, false);
	}

	/**
	 * One Api and one HttpClientService are reused for every step. The same cookie is edited and
	 * attached again before each process call, and each assertion reads the response of the call
	 * just made.
	 */
	@Test(description = "")
	public void requsetToken_expired_sid() throws Exception {
		Api api = SystemEnviroment.getApi("servicegateway.RequestToken");
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.putAll(api.getCookie());

		api.initialRequest(info);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);

		/* BackupClient */
		cookie.setSid(SIDEnum.BackupClient.getsid());
		cookie.setClientVersion(null);
		api.setCookie(cookie);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0);
		cookie.setSid(SIDEnum.BackupClient.getsid());
		cookie.setClientVersion("2.0.46.1429");
		api.setCookie(cookie);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 2);
		cookie.setSid(SIDEnum.BackupClient.getsid());
		cookie.setClientVersion("1.2.10.245");
		api.setCookie(cookie);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0);

		/* Uploader */
		cookie.setSid(SIDEnum.Uploader.getsid());
		// Uploader sid: requests are rejected with 2 for no version and for both version strings.
		cookie.setClientVersion(null);
		api.setCookie(cookie);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 2);
		cookie.setSid(SIDEnum.Uploader.getsid());
		cookie.setClientVersion("2.0.46.1429");
		api.setCookie(cookie);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 2);
		cookie.setSid(SIDEnum.Uploader.getsid());
		cookie.setClientVersion("1.2.10.245");
		api.setCookie(cookie);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 2);

		/* LiveUpdate */
		api.getRequest().keepOneValueat("userid", "");
		cookie.setSid(SIDEnum.LiveUpdate.getsid());
		cookie.setClientVersion(null);
		api.setCookie(cookie);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0);
		cookie.setSid(SIDEnum.LiveUpdate.getsid());
		cookie.setClientVersion("2.0.46.1429");
		api.setCookie(cookie);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0);
		cookie.setSid(SIDEnum.LiveUpdate.getsid());
		cookie.setClientVersion("1.2.10.245");
		api.setCookie(cookie);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 2);

		/* Android */
		api.getRequest().keepOneValueat("userid", info.getUserid());
		// The userid was just restored for the AndroidClient sid. No version gives 0, the
		// incomplete "2.0." gives 2, and "2.0.1" gives 0.
		cookie.setSid(SIDEnum.AndroidClient.getsid());
		cookie.setClientVersion(null);
		api.setCookie(cookie);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0);
		cookie.setSid(SIDEnum.AndroidClient.getsid());
		cookie.setClientVersion("2.0.");
		api.setCookie(cookie);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 2);
		cookie.setSid(SIDEnum.AndroidClient.getsid());
		cookie.setClientVersion("2.0.1");
		api.setCookie(cookie);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0);

	}
}
