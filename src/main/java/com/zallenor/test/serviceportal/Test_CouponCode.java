/*
 * TestNG tests that check which emails the service portal queues when an account is created by
 * self-activation plus updatelogin, by register, or by newregister. Every path must queue a type
 * "0" mail. Some provisions also queue a type 76 or 77 mail, whose URI must carry a coupon code
 * for a specific month and whose schedule must match a date derived from the account's activation
 * data. beforeTest seeds twelve monthly coupon mappings per key through CouponCodeMappingUtil
 * before any test runs, and afterClass rebuilds the mappings and checks one more registration.
 * Each test finds its account through the service gateway and then reads that account's EmailQueue
 * rows.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.EmailQueue;
import com.zallenor.qed.bean.Notifystatechange;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.client.http.UrlParameterParser;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.service.util.MailUtility;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.ActivationUtil;
import com.zallenor.test.util.db.CouponCodeMappingUtil;
import com.zallenor.test.util.db.EmailQueueUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname = "Mail")
@TestCaseType(name = "previewaccount", service = "serviceportal", testdatatype = TestDataType.Config)
public class Test_CouponCode extends ServicePortalTestFactory implements
		TestConstantCollection {

	private static final long serialVersionUID = 1L;

	/**
	 * Prefixes for the coupon codes: the month number 1 to 12 is appended to them, so month 3 of
	 * type 76 is "AAA763".
	 */
	private static final String MailType76CouponCodeCode = "AAA76";
	private static final String MailType77CouponCodeCode = "BBB77";

	/**
	 * Compared with EmailQueue.getType(); MailType0 is also passed as the last argument of the
	 * first two seeding loops.
	 */
	private static final String MailType76 = "76";
	private static final String MailType77 = "77";
	private static final String MailType0 = "0";

	/**
	 * Query parameter names in the mail URI; parseruri asserts that every name in the array holds
	 * the expected coupon code.
	 */
	private final String[] Parameter76 = new String[] { "cu1", "cu2" };
	private final String[] Parameter77 = new String[] { "cl1", "cl2" };
	
	/**
	 * Package attribute values stored with each mapping row: type 77 rows use 11C0, type 76 rows
	 * use 01P1, and only the third seeding loop uses the free value.
	 */
	private final String Packageatrr_77="11C0";
	private final String Packageatrr_76 = "01P1";
	
	private final String Packageatrr_Free="01C0";

	/**
	 * Clears first so that repeated runs do not stack duplicate rows, then inserts 12 rows for
	 * each key: 24 rows of type 76, 24 of type 77, and 24 more of type 77 in the third loop.
	 */
	private void initCouponCode() {
		clear();
		for (String key : Parameter76) {
			for (int i = 1; i <= 12; i++)
				CouponCodeMappingUtil
						.insertCouponCodeMapping(MailType76, String.valueOf(i),
								MailType76CouponCodeCode + i,
								Packageatrr_76, key, MailType0);
		}
		for (String key : Parameter77) {
			for (int i = 1; i <= 12; i++)
				CouponCodeMappingUtil
						.insertCouponCodeMapping(MailType77, String.valueOf(i),
								MailType77CouponCodeCode + i,
								Packageatrr_77, key, MailType0);
		}
		
		// Same type and codes as the loop above, but with the free attribute, keys suffixed "a"
		// (cl1a, cl2a) and "1" in place of MailType0 as the last argument.
		for (String key : Parameter77) {
			for (int i = 1; i <= 12; i++)
				CouponCodeMappingUtil
						.insertCouponCodeMapping(MailType77, String.valueOf(i),
								MailType77CouponCodeCode + i,
								Packageatrr_Free, key+"a", "1");
		}
		// Gives the inserted rows time to be visible before the tests' requests read them.
		sleep();
	}

	/**
	 * Makes 24 delete calls, one for each month 1 to 12 with each of the two coupon code prefixes.
	 */
	public static void clear() {
		for (int i = 1; i <= 12; i++) {
			CouponCodeMappingUtil.delete_by_packageattrs_month(
					String.valueOf(i), MailType76CouponCodeCode);
			CouponCodeMappingUtil.delete_by_packageattrs_month(
					String.valueOf(i), MailType77CouponCodeCode);
		}
		sleep();
	}

	/**
	 * Fixed 3 second pause, used after every batch of mapping inserts or deletes.
	 */
	public static void sleep() {
		ThreadUtil.sleep_sec(3);
	}

	/**
	 * Coupon mappings are seeded before the parent setup and before the portal URL is set, so
	 * every test sees them; SSL mode is set before super.beforeTest runs.
	 */
	@Override
	@BeforeClass
	public void beforeTest() throws Exception {
		initCouponCode();
		setSslmode(true);
		super.beforeTest();
		setServiceportalUrl(TestSystemEnviroment.getTestDataFactory()
				.getServicePortalHost());
	}

	/**
	 * Replaces the seeded rows with type 77 rows only, with "1" as the last argument, and inserts
	 * no type 76 rows. A WebStorage500G newregister then has to queue only the type 0 mail, where
	 * test_newregister_type_76 expects two mails for the same provision.
	 */
	@AfterClass
	public void afterClass_CouponCode() throws Exception {
		clear();
		for (String key : Parameter77) {
			for (int i = 1; i <= 12; i++)
				CouponCodeMappingUtil
						.insertCouponCodeMapping(MailType77, String.valueOf(i),
								MailType77CouponCodeCode + i, Packageatrr_77, key, "1");
		}

		sleep();

		RegisterBean bean = getRegisterBean(false);
		Provision prov = ProvisionFactory.getProvision_Windows_V2("WebStorage500G");
		ResultBean rb = ServicePortalApi.newregister(getServiceportalUrl(), "0",
				bean, prov, null, null, false, false, null, "1");

		Assert.assertEquals(rb.getStatus(), 0);

		// The gateway is found by email, and its account string is the key for the email queue and
		// activation lookups.
		String sg = ServicePortalApi.requestServiceGateway(
				getServiceportalUrl(), bean.getEmail(), null, null, null);
		String account = ServiceGateWayApi
				.getAccountInfo(sg, bean.getEmail()).getAccountstr();

		ArrayList<EmailQueue> list = EmailQueueUtil.getEmailQueue_by_account(account);
		checkType0(list);
		Assert.assertEquals(list.size(), 1);

		// Empties the account's queue so the next read sees only mails caused by the state change.
		EmailQueueUtil.clearemail_account(account);

		Notifystatechange notifystatechange = ServicePortalApi
				.getnotifystatechange(account, MailUtility.Scenario_10);
		notifystatechange.setExpiredate("2222-01-01");

		int rc = ServicePortalApi.notifystatechange(getServiceportalUrl(),
				notifystatechange);

		Assert.assertEquals(rc, 0);

		list = EmailQueueUtil.getEmailQueue_by_account(account);
		checkType0(list);
		Assert.assertEquals(list.size(), 1);
	}

	/**
	 * Only allfield varies; the other arguments to the API are fixed.
	 */
	private RegisterBean getRegisterBean(boolean allfield) {
		return ServicePortalApi.getRegisterBean(allfield, null, true, true);
	}

	/**
	 * A 1G free trial provision goes through self-activation and updatelogin and must queue
	 * exactly one mail, of type 0.
	 */
	@Test
	public void test_updatelogin_no_CouponCode() throws APIException,
			IOException {
		TestUserInfo freeTrialAccount = ServicePortalApi.selfActivation(
				getServiceportalUrl(),
				ProvisionFactory.getProvision_Windows_V2_Package1G());

		freeTrialAccount = ServicePortalApi.updatelogin(getServiceportalUrl(),
				freeTrialAccount);

		freeTrialAccount.updateloginUseridHashpassword();

		TestUserInfo userinfotemp = ServiceGateWayApi.getAccountInfo(
				freeTrialAccount.getServicegateway(),
				freeTrialAccount.getUserid());

		ArrayList<EmailQueue> list = EmailQueueUtil.getEmailQueue_by_account(userinfotemp
				.getAccountstr());
		
		checkType0(list);
		Assert.assertEquals(list.size(), 1);
	}

	/**
	 * Plain register with no provision must also queue exactly one mail, of type 0.
	 */
	@Test
	public void test_register_no_CouponCode() throws APIException, IOException {
		RegisterBean bean = getRegisterBean(false);
		int rc  =ServicePortalApi.register(getServiceportalUrl(), bean, null, null);
		Assert.assertEquals(rc, 0);
		
		String sg = ServicePortalApi.requestServiceGateway(
				getServiceportalUrl(), bean.getEmail(), null, null, null);
		String account = ServiceGateWayApi
				.getAccountInfo(sg, bean.getEmail()).getAccountstr();

		ArrayList<EmailQueue> list = EmailQueueUtil.getEmailQueue_by_account(account);
		checkType0(list);
		Assert.assertEquals(list.size(), 1);
	}

	/**
	 * The 1000H provision must queue a type 0 mail and a type 77 mail, keyed on the activation
	 * creation date plus 7 days.
	 */
	@Test
	public void test_updatelogin_type_77() throws APIException, IOException,
			ParseException {

		TestUserInfo info = ServicePortalApi.selfActivation(
				getServiceportalUrl(),
				ProvisionFactory.getProvision_Windows_V2_2("1000H"));
		info = ServicePortalApi.updatelogin(getServiceportalUrl(), info);
		info.updateloginUseridHashpassword();

		String sg = ServicePortalApi.requestServiceGateway(
				getServiceportalUrl(), info.getUserid(), null, null, null);
		String account = ServiceGateWayApi
				.getAccountInfo(sg, info.getUserid()).getAccountstr();
		ArrayList<EmailQueue> list = EmailQueueUtil.getEmailQueue_by_account(account);
		checkType0(list);
		Assert.assertEquals(list.size(), 2);
		
		// The month comes from the creation date shifted by 7 days, so a creation on day 28 of
		// March expects code BBB774.
		checkType77(list, MailType77CouponCodeCode +
				getMonth77(ActivationUtil.get_Activation_CreatedAt(account)),
				ActivationUtil.get_Activation_CreatedAt(account));

		EmailQueueUtil.clearemail_account(account);

		Notifystatechange notifystatechange = ServicePortalApi
				.getnotifystatechange(account, MailUtility.Scenario_10);
		// Day 25 plus 7 rolls into the next month, so the expected code becomes BBB772 and the
		// schedule must start on day 1 of month 2.
		notifystatechange.setInitialdate("2222-01-25");

		int rc = ServicePortalApi.notifystatechange(getServiceportalUrl(),
				notifystatechange);

		Assert.assertEquals(rc, 0);

		list = EmailQueueUtil.getEmailQueue_by_account(account);

		checkType0(list);
		Assert.assertEquals(list.size(), 2);
		
		checkType77(list, MailType77CouponCodeCode +
				getMonth77(notifystatechange.getInitialdate()),
				notifystatechange.getInitialdate());
	}

	@Test
	public void test_newregister_type_77() throws APIException, IOException,
			ParseException {

		// Same checks as the updatelogin case, but the account is created by newregister with the
		// 1000H provision.
		RegisterBean bean = getRegisterBean(false);

		Provision prov = ProvisionFactory
				.getProvision_Windows_V2("1000H");

		ResultBean rb = ServicePortalApi.newregister(getServiceportalUrl(), "0",
				bean, prov, null, null, false, false, null, "1");

		Assert.assertEquals(rb.getStatus(), 0);
		String sg = ServicePortalApi.requestServiceGateway(
				getServiceportalUrl(), bean.getEmail(), null, null, null);
		String account = ServiceGateWayApi
				.getAccountInfo(sg, bean.getEmail()).getAccountstr();

		ArrayList<EmailQueue> list = EmailQueueUtil.getEmailQueue_by_account(account);

		checkType0(list);
		Assert.assertEquals(list.size(), 2);
		checkType77(list, MailType77CouponCodeCode + getMonth77(
				ActivationUtil.get_Activation_CreatedAt(account)),
				ActivationUtil.get_Activation_CreatedAt(account));

		EmailQueueUtil.clearemail_account(account);

		Notifystatechange notifystatechange = ServicePortalApi
				.getnotifystatechange(account, MailUtility.Scenario_10);
		notifystatechange.setInitialdate("2222-01-25");

		int rc = ServicePortalApi.notifystatechange(getServiceportalUrl(),
				notifystatechange);

		Assert.assertEquals(rc, 0);
		
		list = EmailQueueUtil.getEmailQueue_by_account(account);

		checkType0(list);
		Assert.assertEquals(list.size(), 2);
		checkType77(list, MailType77CouponCodeCode + getMonth77(
				notifystatechange.getInitialdate()),
				notifystatechange.getInitialdate());

	}

	/**
	 * The WebStorage500G provision must queue a type 0 mail and a type 76 mail, keyed on the
	 * activation expiry date minus 30 days.
	 */
	@Test
	public void test_newregister_type_76() throws APIException, IOException,
			ParseException {

		RegisterBean bean = getRegisterBean(false);
		Provision prov = ProvisionFactory.getProvision_Windows_V2("WebStorage500G");
		ResultBean rb = ServicePortalApi.newregister(getServiceportalUrl(), "0",
				bean, prov, null, null, false, false, null, "1");

		Assert.assertEquals(rb.getStatus(), 0);

		String sg = ServicePortalApi.requestServiceGateway(
				getServiceportalUrl(), bean.getEmail(), null, null, null);

		String account = ServiceGateWayApi
				.getAccountInfo(sg, bean.getEmail()).getAccountstr();
		ArrayList<EmailQueue> list = EmailQueueUtil.getEmailQueue_by_account(account);

		checkType0(list);
		Assert.assertEquals(list.size(), 2);
		checkType76(list, MailType76CouponCodeCode + getMonth76(
				ActivationUtil.get_Activation_ExpiredAt(account)),
				ActivationUtil.get_Activation_ExpiredAt(account));

		EmailQueueUtil.clearemail_account(account);

		Notifystatechange notifystatechange = ServicePortalApi
				.getnotifystatechange(account, MailUtility.Scenario_10);

		// Expiry on day 1 of January minus 30 days lands on December 2 of the year before, so the
		// expected code is AAA7612.
		notifystatechange.setExpiredate("2222-01-01");

		int rc = ServicePortalApi.notifystatechange(getServiceportalUrl(),
				notifystatechange);

		Assert.assertEquals(rc, 0);
		
		list = EmailQueueUtil.getEmailQueue_by_account(account);

		checkType0(list);
		Assert.assertEquals(list.size(), 2);
		checkType76(list, MailType76CouponCodeCode + getMonth76(
				notifystatechange.getExpiredate()), notifystatechange.getExpiredate());

	}

	/**
	 * A parameter missing from the URI maps to null and fails the equality assertion.
	 */
	private void parseruri(String uri, String[] parameters, String value) {
		UrlParameterParser parser = new UrlParameterParser();
		HashMap<String, String> map = parser.parse(uri);

		for (String key : parameters)
			Assert.assertEquals(map.get(key), value);
	}

	/**
	 * Passes if any mail in the list has type "0"; an empty list fails.
	 */
	private void checkType0(ArrayList<EmailQueue> list) {
		// 在所有的 email 當中, 有沒有 type : 0--> 宣告 boolean
		boolean check = false;
		for (EmailQueue bean : list) {
			check = bean.getType().equals(MailType0);
			if (check)
				break;
		}
		Assert.assertTrue(check);
	}

	/**
	 * Only the first type 76 mail is checked. Both cu1 and cu2 must equal the code, and the
	 * schedule string must start with the expiry date minus 30 days in yyyy-MM-dd form.
	 */
	private void checkType76(ArrayList<EmailQueue> list, String cu, String expiredate)
			throws ParseException {
		boolean check = false;
		for (EmailQueue bean : list) {
			check = bean.getType().equals(MailType76);
			if (check) {
				parseruri(bean.getUri(), Parameter76, cu);

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Assert.assertTrue(
						bean.getSchedule().startsWith(
								sdf.format(getExpireddate_30(expiredate).getTime())));
				
				break;
			}
			
		}

		Assert.assertTrue(check);
	}

	/**
	 * Mirrors checkType76 for the first type 77 mail: cl1 and cl2 must equal the code, and the
	 * schedule must start with the initial date plus 7 days.
	 */
	private void checkType77(ArrayList<EmailQueue> list, String cl, String initdate)
			throws ParseException {
		boolean check = false;
		for (EmailQueue bean : list) {
			check = bean.getType().equals(MailType77);
			if (check) {
				parseruri(bean.getUri(), Parameter77, cl);
				
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				Assert.assertTrue(
						bean.getSchedule().startsWith(
								sdf.format(getInitDate_7(initdate).getTime())));
				
				break;
			}
		}
		Assert.assertTrue(check);
	}

	/**
	 * Calendar.MONTH counts from 0, so adding 1 gives 1 to 12, matching the month strings used
	 * when seeding.
	 */
	private String getMonth76(String expiredate) throws ParseException {
		Calendar c = getExpireddate_30(expiredate);
		return String.valueOf(c.get(Calendar.MONTH) + 1);
	}

	private Calendar getExpireddate_30(String expiredate) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.setTime(sdf.parse(expiredate));
		// Relies on the lenient default Calendar to carry a day below 1 into earlier months: day 1
		// minus 30 becomes day -29, which normalizes to the 2nd of the previous month.
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)-30);
		
		return c;
	}

	private String getMonth77(String initialdate) throws ParseException {
		Calendar c = getInitDate_7(initialdate);
		return String.valueOf(c.get(Calendar.MONTH) + 1);
	}

	private Calendar getInitDate_7(String initialdate) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		c.setTime(sdf.parse(initialdate));
		// Day 25 plus 7 gives day 32, which the lenient Calendar rolls to the 1st of the next
		// month, or into the next year from December.
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH)+7);
		
		return c;
	}
}
