/*
 * Checks that applying the "ann_10years" merchandise to an account changes its package and is
 * recorded. Before the class, the merchandise setup is checked. Before each method, a fresh user
 * is registered with a "WebStorage500G" provision, and the user and the service gateway URL are
 * stored in fields the test method reads. The test method reads the capacity, applies the
 * merchandise and runs the merchandise processor. It then compares the new capacity and expiry
 * month, and lists the merchandise from both the portal and the gateway.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.merchandise.ListMerchandiseBean;
import com.zallenor.qed.bean.merchandise.MerchandiseBean;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.base.MerchandiseBase;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.ProvisionUtil;
import com.zallenor.test.util.daemon.MerchandiseProcessorUtil;
import com.zallenor.utils.DateUtils;

import java.util.Date;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;

@TestDescription(testname = "Merchandise")
@TestCaseType(name = "", service = "serviceportal", testdatatype = TestDataType.Config)
public class Test_ApplyMerchandise_expireDate extends MerchandiseBase implements TestConstantCollection {
	private static final long serialVersionUID = 1L;
	/**
	 * Replaced by a newly registered user before each test method; the test reads its userid and
	 * hashpwd.
	 */
	private RegisterBean bean = null;
	
	/**
	 * Gateway URL resolved for the current user in beforeMethod; null until that runs.
	 */
	private String servicegatewayUrl = null;
	
	@BeforeClass
	public void beforeClass() {
		checkMerchandise();
	}
	
	@BeforeMethod
	public void beforeMethod() throws Exception {
		//註冊使用者
		bean = getRegisterBean(false);
		// The email is set equal to the generated userid before registering.
		bean.setEmail(bean.getUserid());
		
		Provision provision = ProvisionFactory.getProvision_Windows_V2("WebStorage500G");
		String key = ProvisionUtil.getProvisionString(provision);
		
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("YOUR_AUTH_KEY");
		// Registers through the SSL portal URL with the encoded provision key and fixed SID 10014;
		// status 0 is required before any test can use the account.
		ResultBean resultBean = ServicePortalApi.newregisteruser(getSslserviceportalUrl(), bean, key, cookie, null, true, false, authorization, "1");
		Assert.assertEquals(resultBean.getStatus(), 0);
		
		// Obtained with the new user's credentials, so every gateway call in the test targets that
		// user.
		servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
	}
	
	/*
	 * APPLY test_apply_merchandise_expireDate
	 * 1. 以userid, hashpwd取得 token
	 * 2. applymerchandise，預期回應同步成功狀態碼0
	 * 3. getTestUserInfo Before and Current, compare capacity、expire time
	 * 4. listmerchandise
	 */
	public void test_apply_merchandise_expireDate() throws Exception {
		
		ListMerchandiseBean listMerchandise = null;
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("YOUR_AUTH_KEY");
		
		//取得 token
		Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl, new  RequestTokenBean(bean.getUserid(), bean.getHashpwd()), false, false, false);
		//取得原package的capacity
		TestUserInfo userInfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
		// Capacity before the merchandise is applied; the test later expects exactly this plus 10.
		long capacity = userInfo.getPackageinfo().getCapacity();
		
		//預期同步成功
		Assert.assertEquals(ServicePortalApi.applymerchandise(getSslserviceportalUrl(), new MerchandiseBean(bean.getUserid(), "ann_10years", null, null),
				cookie, null, true, false, authorization), 0);
		// The merchandise processor is run directly after the 0 status, so the account info read
		// next reflects the processed merchandise.
		MerchandiseProcessorUtil.runMerchandiseProcessor();
		
		TestUserInfo afterUserInfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
		//取得現在日期
		Date currentTime = DateUtils.getCurrentTimestamp();
		// Shifts the current timestamp in milliseconds by a fixed negative offset; the shifted
		// time, formatted as yyyy-MM-dd and parsed at month precision, gives the year-month the
		// new expiry must match.
		long time = currentTime.getTime() + -1628612608L;
		Date presentYearMonth = DateUtils.parseDateString(DateUtils.formatDate(time, "yyyy-MM-dd"), "yyyy-MM");
		
		Date afterYearMonth = DateUtils.parseDateString(afterUserInfo.getPackageinfo().getExpire(), "yyyy-MM");
		long afterCapacity = afterUserInfo.getPackageinfo().getCapacity();
		// Requires the shifted millisecond timestamp to be at least 3610.
		Assert.assertTrue(time >= 3610l);
		// Both dates are parsed with the yyyy-MM pattern, so only year and month must agree.
		Assert.assertEquals(afterYearMonth, presentYearMonth);
		Assert.assertEquals(afterCapacity, capacity + 10);
		
		listMerchandise = ServicePortalApi.listmerchandise(getSslserviceportalUrl(), bean.getUserid(), null,
				cookie, null, true, false, authorization);
		// The portal must list exactly one merchandise, named "ann_10years", with status "4".
		Assert.assertEquals(listMerchandise.getMerchandises().size(), 1);
		Assert.assertEquals(listMerchandise.getMerchandises().get(0).getName(), "ann_10years");
		Assert.assertEquals(listMerchandise.getMerchandises().get(0).getMerchandisestatus(), "4");
	
		// The gateway listing uses the token from the start of the test and must match the portal
		// listing in count, name and status.
		listMerchandise = ServiceGateWayApi.listMerchandise(servicegatewayUrl, bean.getUserid(), token.getToken(),
				cookie, null, false, false, authorization);
		Assert.assertEquals(listMerchandise.getMerchandises().size(), 1);
		Assert.assertEquals(listMerchandise.getMerchandises().get(0).getName(), "ann_10years");
		Assert.assertEquals(listMerchandise.getMerchandises().get(0).getMerchandisestatus(), "4");	
	}
}
