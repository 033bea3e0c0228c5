/*
 * Exercises the service portal's notifystatechange call for one test user and checks what it
 * leaves in the email queue. Each test builds a request with getnotifystatechange, posts it
 * through ServicePortalApi, and asserts the returned code. The scenario tests then compare the
 * account's queued emails with the scenario's configured email definitions through the
 * checkscenario helpers, checking count, type, URI and schedule date. The fields info and
 * mailUtility are set once in initial() and shared by every test. The per-method reset then
 * ensures each test reads only the queue rows its own call produced.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.EmailQueue;
import com.zallenor.qed.bean.Emailscenario;
import com.zallenor.qed.bean.Notifystatechange;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.service.util.MailUtility;
import com.zallenor.test.serviceportal.dataprovider.CommonServicePortalProvider;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;
import com.zallenor.test.util.DateUtilities;
import com.zallenor.test.util.db.EmailQueueUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname="Mail")
@TestCaseType(name = "notifystatechange", service="serviceportal", testdatatype = TestDataType.TestUser)
public class Test_Notifystatechange extends ServicePortalTestFactory {

	private static final long serialVersionUID = 1L;
	/**
	 * Test user whose account receives every request; supplied through setInfo or built in
	 * initial() from the configured user id and password.
	 */
	private TestUserInfo info;
	private MailUtility mailUtility;

	/**
	 * When this is called before class setup, initial() keeps this user instead of building one
	 * from configuration.
	 */
	public void setInfo(TestUserInfo info) {
		this.info = info;
	}

	/**
	 * TestNG runs each object returned here as a separate test-class instance; the provider builds
	 * them from this class and the test case type declared in the annotations.
	 */
	@Factory
	public Object[] factory() {
		return new CommonServicePortalProvider<Test_Notifystatechange>(getTestCaseType(), Test_Notifystatechange.class).provideData();
	}

	@BeforeClass
	public void initial() {
		Test_CouponCode.clear();
		// Only builds a user when none was injected, taking the id and hashed password from
		// configuration.
		if (info == null) {
			info = new TestUserInfo();
			info.setUserid(getUserid());
			info.setHashpwd(getHashpwd());
			// Any failure of the gateway lookup is swallowed, so the account simply stays unset
			// and setup continues.
			try {
				info.setAccount(ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid()).getAccount());
			} catch (Throwable e) {
			}
		}
		mailUtility = new MailUtility(getFactory().getEnv());
	}
	
	/**
	 * Builds a request for the current user and the given scenario, with service "1", language
	 * zh_TW and a fixed package name. It sets four dates 60 days apart: initial +60, expire +120,
	 * before-delete +180 and extend-end +240 days from now. Each is stored both as a
	 * dash-formatted string, which goes into the request, and as a Date, which the checks use as
	 * the base for expected schedules.
	 */
	public Notifystatechange getnotifystatechange(String scenario) {
		Notifystatechange notifystatechange = new Notifystatechange();
		notifystatechange.setAccount(info.getAccountstr());
		notifystatechange.setService("1");
		notifystatechange.setLanguage("zh_TW");
		notifystatechange.setScenario(scenario);
		notifystatechange.setPackagename("<test test test>");
		Date date = new Date();
		notifystatechange.setInitialdate(DateUtilities.getDATEFormat_DASHDate(date));
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar is lenient, so an overflowing day rolls into later months; for example, on 1
		// March the day becomes 61, which normalizes to 30 April.
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 60);
		// The string set just above is replaced here, so the string and Date initial fields both
		// hold the +60 day value.
		notifystatechange.setInitialdate(DateUtilities.getDATEFormat_DASHDate(c.getTime()));
		notifystatechange.setInitialdate_Date(c.getTime()); 
		// Each further step adds 60 days to the already advanced calendar, so later dates build on
		// earlier ones.
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 60);
		notifystatechange.setExpiredate(DateUtilities.getDATEFormat_DASHDate(c.getTime()));
		notifystatechange.setExpiredate_Date(c.getTime());		
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 60);
		notifystatechange.setBeforedeletedate(DateUtilities.getDATEFormat_DASHDate(c.getTime()));
		notifystatechange.setBeforedeletedate_Date(c.getTime());
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 60);
		notifystatechange.setExtendenddate(DateUtilities.getDATEFormat_DASHDate(c.getTime()));
		notifystatechange.setExtendenddate_Date(c.getTime());		
		return notifystatechange;
	}

	/**
	 * The next five tests vary only the scenario string and pin the return code the portal gives
	 * for each one.
	 */
	@Test(description = "")
	public void notifystatechange_Scenario_ABC() throws APIException, IOException {
		Notifystatechange notifystatechange = getnotifystatechange("abc");
		int rc = ServicePortalApi.notifystatechange(getServiceportalUrl(), notifystatechange);
		Assert.assertEquals(rc, 999);
	}
	
	@Test(description = "")
	public void notifystatechange_Scenario_45() throws APIException, IOException {
		Notifystatechange notifystatechange = getnotifystatechange("45");
		int rc = ServicePortalApi.notifystatechange(getServiceportalUrl(), notifystatechange);
		Assert.assertEquals(rc, 0);
	}
	
	@Test(description = "")
	public void notifystatechange_Scenario_123456() throws APIException, IOException {
		Notifystatechange notifystatechange = getnotifystatechange("123456");
		int rc = ServicePortalApi.notifystatechange(getServiceportalUrl(), notifystatechange);
		Assert.assertEquals(rc, 225);
	}
	
	@Test(description = "")
	public void notifystatechange_Scenario_0() throws APIException, IOException {
		Notifystatechange notifystatechange = getnotifystatechange("0");
		int rc = ServicePortalApi.notifystatechange(getServiceportalUrl(), notifystatechange);
		Assert.assertEquals(rc, 225);
	}

	@Test(description = "")
	public void notifystatechange_Scenario_42() throws APIException, IOException {
		Notifystatechange notifystatechange = getnotifystatechange("42");
		int rc = ServicePortalApi.notifystatechange(getServiceportalUrl(), notifystatechange);
		Assert.assertEquals(rc, 0);
	}	
	
	/**
	 * Uses a newly self-activated user rather than the shared one; the local info hides the field
	 * for the rest of this method.
	 */
	@Test(description = "")
	public void notifystatechange_auto_account() throws APIException, IOException {
		TestUserInfo info = ServicePortalApi.selfActivation(getServiceportalUrl(),ProvisionFactory.getProvision_Windows_V2_Package1G());
		Notifystatechange notifystatechange = getnotifystatechange(MailUtility.Scenario_10);
		notifystatechange.setAccount(String.valueOf(ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), info.getUserid()).getAccount()));
		int rc = ServicePortalApi.notifystatechange(getServiceportalUrl(), notifystatechange);
		Assert.assertEquals(rc, 225);
	}

	/**
	 * A non-numeric account that matches no user must yield code 2.
	 */
	@Test(description = "")
	public void notifystatechange_not_existed_account() throws APIException, IOException {
		Notifystatechange notifystatechange = getnotifystatechange(MailUtility.Scenario_10);
		notifystatechange.setAccount("abc");
		int rc = ServicePortalApi.notifystatechange(getServiceportalUrl(), notifystatechange);
		Assert.assertEquals(rc, 2);
	}

	/**
	 * Pairs the i-th queue row with the i-th scenario definition, so list_Emailscenario must be at
	 * least as long as list. Each row is checked for type, optional URI tag and optional exact
	 * URI. When datelist has entries, each row's schedule is also checked against a date computed
	 * by mailUtility.getDate.
	 */
	private void checkscenario_detail(HashMap<String, Date> map, ArrayList<Date> datelist,ArrayList<EmailQueue> list,ArrayList<Emailscenario> list_Emailscenario, String emailparam){
		Date	returndate = null;
		String _returndate = null;
		int index = 0;
		for (int i = 0; i < list.size(); i++) {
			EmailQueue queue = list.get(i);
			Emailscenario emailscenario = list_Emailscenario.get(i);
			// A URI check is made only for scenario definitions that carry a URI tag.
			if (emailscenario.getUritag()!=null){
				System.out.println(queue.getUri());
				// A result greater than 0 requires "&tag=value" somewhere after the first
				// character; with tag lang and value zh, the URI must contain "&lang=zh". The URI
				// is printed and used as the failure message.
				Assert.assertTrue(queue.getUri().indexOf("&"+emailscenario.getUritag() + "="+ emailscenario.getUrivalue())>0,queue.getUri());
			}
			if (datelist!=null && datelist.size()>0){
				// Clamps to the last base date when there are more rows than dates; with three
				// dates, rows 3, 4 and so on all use datelist.get(2).
				index = i <= datelist.size() - 1 ? i : datelist.size() - 1;
				// The scenario's algorithm picks how the expected date is derived from the base
				// date; the map supplies named dates that getDate can use.
				returndate = mailUtility.getDate(emailscenario.getAlgorithm(), datelist.get(index),map);
				_returndate = DateUtilities.getDATEFormat_DASHDate_with_append_DateTime(returndate);
				// The queue schedule is converted with the two patterns shown and compared as
				// text. A ParseException is only printed, so a schedule that cannot be parsed does
				// not fail the test.
				try {
					Assert.assertEquals(DateUtilities.getDate(queue.getSchedule(), "yyyy-MM-dd", "yyyy-MM-dd 00:00:00.0"),_returndate,returndate +" "+_returndate);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// When a mail parameter was sent, the stored URI must equal it exactly, whether or
				// not dates are checked.
				if (emailparam!=null)
					Assert.assertEquals(queue.getUri(), emailparam);
			}else{
				if (emailparam!=null)
					Assert.assertEquals(queue.getUri(), emailparam);
			}
			// Runs for every row, including those without date or URI checks.
			Assert.assertEquals(queue.getType(), emailscenario.getEmailType(),queue.getType()+" "+emailscenario.getEmailType());
		}
		
	}
	
	/**
	 * Called with the current account before every test. Later reads of the account's unsent rows
	 * rely on this reset between tests.
	 */
	@BeforeMethod
	public void beforeMethod_Notifystatechange() throws APIException, IOException {
		mailUtility.change_EmailQueue_all_sented(info.getAccountstr());
	}
	
	@Test(description = "")
	public void notifystatechange_10() throws APIException, IOException {
		Notifystatechange notifystatechange = getnotifystatechange(MailUtility.Scenario_10);
		int rc = ServicePortalApi.notifystatechange(getServiceportalUrl(), notifystatechange);
		Assert.assertEquals(rc, 0);
		ArrayList<Date> notifystatechangeDateList = new ArrayList<Date>();
		notifystatechangeDateList.add(notifystatechange.getInitialdate_Date());
		// The count of 1 overrides the default, which is the size of the scenario list, so exactly
		// one unsent row must exist, scheduled from the initial date.
		checkscenario_date_list(null, notifystatechangeDateList, info.getAccountstr(), MailUtility.Scenario_10, null, new Integer(1));
	}
	
	@Test(description = "")
	public void notifystatechange_10_check_email() throws APIException, IOException {
		Notifystatechange notifystatechange = getnotifystatechange(MailUtility.Scenario_10);
		String email = "12345@tets.conm";
		// Clears earlier rows for this receiver, so the rows read after the call come only from
		// it.
		EmailQueueUtil.clearEmailQueue_by_Receiver(email);
		notifystatechange.setEmail(email);
		int rc = ServicePortalApi.notifystatechange(getServiceportalUrl(), notifystatechange);
		Assert.assertEquals(rc, 0);
		// Every row sent to the overriding address must still belong to the user's account and
		// scenario 10.
		ArrayList<EmailQueue> list = EmailQueueUtil.getEmailQueue_by_Receiver(email);
		Assert.assertTrue(list.size()>0);
		for (EmailQueue row:list){
			Assert.assertEquals(row.getAccount(), info.getAccountstr());
			Assert.assertEquals(row.getScenario(), MailUtility.Scenario_10);
		}
	}	
	
	@Test(description = "")
	public void notifystatechange_10_with_mailparam() throws APIException, IOException {
		Notifystatechange notifystatechange = getnotifystatechange(MailUtility.Scenario_10);
		// Percent-encodes characters such as &, <, > and spaces, so the stored URI must keep this
		// encoded form for the exact match in checkscenario_detail.
		String mailparam  = "?test="+URLEncoder.encode("1&<>& / ","UTF-8");
		notifystatechange.setMailargs(mailparam);
		int rc = ServicePortalApi.notifystatechange(getServiceportalUrl(), notifystatechange);
		Assert.assertEquals(rc, 0);
		ArrayList<Date> notifystatechangeDateList = new ArrayList<Date>();
		notifystatechangeDateList.add(notifystatechange.getInitialdate_Date());
		checkscenario_date_list(null, notifystatechangeDateList, info.getAccountstr(), MailUtility.Scenario_10, mailparam, new Integer(1));
	}
	
	@Test(description = "")
	public void notifystatechange_10_wihtout_Initialdate() throws APIException, IOException {
		Notifystatechange notifystatechange = getnotifystatechange(MailUtility.Scenario_10);
		// Only the string sent in the request is cleared; the missing initial date must give code
		// 225.
		notifystatechange.setInitialdate(null);
		int rc = ServicePortalApi.notifystatechange(getServiceportalUrl(), notifystatechange);
		Assert.assertEquals(rc, 225);
	}
	
	/**
	 * Wraps one base date in a list; a null date gives an empty list, so checkscenario_detail
	 * skips schedule checks and tests only type and URI.
	 */
	private void checkscenario( Date notifystatechangeDate, String account,String scenario,String emailparam){
		ArrayList<Date> notifystatechangeDateList = new ArrayList<Date>();
		if (notifystatechangeDate!=null)
			notifystatechangeDateList.add(notifystatechangeDate);
		checkscenario_date_list(notifystatechangeDateList, account, scenario, emailparam);
	}
	
	/**
	 * Uses no named-date map and no count override, so the expected row count becomes the number
	 * of non-immediate scenario definitions.
	 */
	private void checkscenario_date_list(ArrayList<Date> notifystatechangeDateList, String account,String scenario,String emailparam){
		checkscenario_date_list(null, notifystatechangeDateList, account, scenario, emailparam, null);
	}
	
	/**
	 * Checks the queue in two groups: unsent rows against non-immediate scenario definitions,
	 * then, when the scenario has immediate definitions, already-sent rows against those
	 * definitions.
	 */
	private void checkscenario_date_list(HashMap<String,Date> map, ArrayList<Date> notifystatechangeDateList, String account,String scenario,String emailparam, Integer count){
		ArrayList<EmailQueue> list = mailUtility.getEmailQueue_account_all_scenario_not_send(account);
		ArrayList<Emailscenario> list_Emailscenario = mailUtility.getEmailscenario_isimmediate(scenario,false);
		Assert.assertTrue(list!=null);
		Assert.assertTrue(list_Emailscenario!=null);
		// A non-null count overrides the expected size; otherwise every non-immediate definition
		// must have produced one unsent row.
		Assert.assertEquals(list.size(),count!=null?count.intValue():list_Emailscenario.size());
		checkscenario_detail(map, notifystatechangeDateList, list, list_Emailscenario, emailparam);
		String emailid = null;
		// The id of the first unsent row, or null when there is none, is the reference for finding
		// the last sent rows.
		emailid = list.size()==0?null:list.get(0).getEmailId();
		ArrayList<Emailscenario> list2_Emailscenario = mailUtility.getEmailscenario_isimmediate(scenario,true);
		// Scenarios with no immediate definitions have nothing more to check.
		if  (list2_Emailscenario.size()==0)
			return;
		ArrayList<EmailQueue> list2 = mailUtility.getEmailQueue_account_last_send(account, emailid);
		Assert.assertTrue(list2!=null);
		Assert.assertTrue(list2_Emailscenario!=null);
		Assert.assertEquals(list2_Emailscenario.size(),list2.size());
		// Sent rows are checked without base dates, so only type and URI are compared.
		checkscenario_detail(map, null, list2, list2_Emailscenario, emailparam);
	}	

	/**
	 * Scenario 11 schedules from the extend-end date, the latest of the four.
	 */
	@Test(description = "")
	public void notifystatechange_11() throws APIException, IOException {
		Notifystatechange notifystatechange = getnotifystatechange(MailUtility.Scenario_11);
		int rc = ServicePortalApi.notifystatechange(getServiceportalUrl(), notifystatechange);
		Assert.assertEquals(rc, 0);
		checkscenario(notifystatechange.getExtendenddate_Date(), info.getAccountstr(), MailUtility.Scenario_11, null);
	}
	
	/**
	 * With no base date, only email types and URIs are checked; tests 23, 24 and 25 below follow
	 * the same pattern.
	 */
	@Test(description = "")
	public void notifystatechange_12() throws APIException, IOException {
		String scenario = MailUtility.Scenario_12;
		Notifystatechange notifystatechange = getnotifystatechange(scenario);
		int rc = ServicePortalApi.notifystatechange(getServiceportalUrl(), notifystatechange);
		Assert.assertEquals(rc, 0);
		checkscenario(null, info.getAccountstr(), scenario, null);
	}
	
	/**
	 * Expected schedules are derived from the expire date.
	 */
	@Test(description = "")
	public void notifystatechange_21() throws APIException, IOException {
		String scenario = MailUtility.Scenario_21;
		Notifystatechange notifystatechange = getnotifystatechange(scenario);
		int rc = ServicePortalApi.notifystatechange(getServiceportalUrl(), notifystatechange);
		Assert.assertEquals(rc, 0);
		checkscenario(notifystatechange.getExpiredate_Date(), info.getAccountstr(), scenario, null);
	}	

	@Test(description = "")
	public void notifystatechange_22() throws APIException, IOException {
		String scenario = MailUtility.Scenario_22;
		Notifystatechange notifystatechange = getnotifystatechange(scenario);
		int rc = ServicePortalApi.notifystatechange(getServiceportalUrl(), notifystatechange);
		Assert.assertEquals(rc, 0);
		// Base dates by row position: row 0 uses now, row 1 the expire date, and rows 2 and up the
		// before-delete date because of clamping.
		ArrayList<Date> datelist = new ArrayList<Date>();
		datelist.add(new Date());
		datelist.add(notifystatechange.getExpiredate_Date());
		datelist.add(notifystatechange.getBeforedeletedate_Date());
		datelist.add(notifystatechange.getBeforedeletedate_Date());
		// Named dates that the scenario's algorithms can use through getDate.
		HashMap<String,Date> map = new HashMap<String, Date>();
		map.put("expiredate",notifystatechange.getExpiredate_Date());
		map.put("beforedeletedate",notifystatechange.getBeforedeletedate_Date());
		checkscenario_date_list(map,datelist, info.getAccountstr(), scenario, null, null);
	}	
	
	@Test(description = "")
	public void notifystatechange_23() throws APIException, IOException {
		String scenario = MailUtility.Scenario_23;
		Notifystatechange notifystatechange = getnotifystatechange(scenario);
		int rc = ServicePortalApi.notifystatechange(getServiceportalUrl(), notifystatechange);
		Assert.assertEquals(rc, 0);
		checkscenario(null, info.getAccountstr(), scenario, null);
	}
	
	@Test(description = "")
	public void notifystatechange_24() throws APIException, IOException {
		String scenario = MailUtility.Scenario_24;
		Notifystatechange notifystatechange = getnotifystatechange(scenario);
		int rc = ServicePortalApi.notifystatechange(getServiceportalUrl(), notifystatechange);
		Assert.assertEquals(rc, 0);
		checkscenario(null, info.getAccountstr(), scenario, null);
	}
	
	@Test(description = "")
	public void notifystatechange_25() throws APIException, IOException {
		String scenario = MailUtility.Scenario_25;
		Notifystatechange notifystatechange = getnotifystatechange(scenario);
		int rc = ServicePortalApi.notifystatechange(getServiceportalUrl(), notifystatechange);
		Assert.assertEquals(rc, 0);
		checkscenario(null, info.getAccountstr(), scenario, null);
	}	

	/**
	 * Both base dates end up as the current time: the calendar is set to its own day of month,
	 * which changes nothing. The map offers now and the +60 day initial date by name.
	 */
	@Test(description = "")
	public void notifystatechange_30() throws APIException, IOException {
		String scenario = MailUtility.Scenario_30;
		Notifystatechange notifystatechange = getnotifystatechange(scenario);
		int rc = ServicePortalApi.notifystatechange(getServiceportalUrl(), notifystatechange);
		Assert.assertEquals(rc, 0);
		Date date = new Date();
		ArrayList<Date> notifystatechangeDateList = new ArrayList<Date>();
		notifystatechangeDateList.add(date);
		notifystatechange.setInitialdate(DateUtilities.getDATEFormat_DASHDate(date));
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH));
		notifystatechangeDateList.add(c.getTime());
		HashMap<String,Date> map = new HashMap<String, Date>();
		map.put("now",c.getTime());
		map.put("initialdate",notifystatechange.getInitialdate_Date());
		checkscenario_date_list(map, notifystatechangeDateList, info.getAccountstr(), scenario, null, null);
	}

	/**
	 * A single base date of now; no map and no count override.
	 */
	@Test(description = "")
	public void notifystatechange_31() throws APIException, IOException {
		String scenario = MailUtility.Scenario_31;
		Notifystatechange notifystatechange = getnotifystatechange(scenario);
		int rc = ServicePortalApi.notifystatechange(getServiceportalUrl(), notifystatechange);
		Assert.assertEquals(rc, 0);
		Date date = new Date();
		ArrayList<Date> notifystatechangeDateList = new ArrayList<Date>();
		notifystatechangeDateList.add(date);
		notifystatechange.setInitialdate(DateUtilities.getDATEFormat_DASHDate(date));
		checkscenario_date_list(notifystatechangeDateList, info.getAccountstr(), scenario, null);
	}
	
	/**
	 * Base date now, with expire and before-delete offered by name to the date algorithms.
	 */
	@Test(description = "")
	public void notifystatechange_37() throws APIException, IOException {
		String scenario = MailUtility.Scenario_37;
		Notifystatechange notifystatechange = getnotifystatechange(scenario);
		int rc = ServicePortalApi.notifystatechange(getServiceportalUrl(), notifystatechange);
		Assert.assertEquals(rc, 0);
		Date date = new Date();
		ArrayList<Date> notifystatechangeDateList = new ArrayList<Date>();
		notifystatechangeDateList.add(date);
		notifystatechange.setInitialdate(DateUtilities.getDATEFormat_DASHDate(date));
		HashMap<String,Date> map = new HashMap<String, Date>();
		map.put("expiredate",notifystatechange.getExpiredate_Date());
		map.put("beforedeletedate",notifystatechange.getBeforedeletedate_Date());
		checkscenario_date_list(map, notifystatechangeDateList, info.getAccountstr(), scenario, null, null);
	}	
	
	/**
	 * Sends scenarios 10, 10, 32 and 11 in order and snapshots the unsent rows after each call.
	 * Each pair of snapshots is compared by checkEmailQueue, with clear true after the repeated 10
	 * and after 11, and false after 32.
	 */
	@Test(description = "10 > 10 > 32 > 11")
	public void notifystatechange_ResetQueue() throws APIException, IOException {
		Notifystatechange notifystatechange = getnotifystatechange(MailUtility.Scenario_10);
		int rc = ServicePortalApi.notifystatechange(getServiceportalUrl(), notifystatechange);
		Assert.assertEquals(rc, 0);
		ArrayList<EmailQueue> list1 = mailUtility.getEmailQueue_account_all_scenario_not_send(info.getAccountstr());

		notifystatechange = getnotifystatechange(MailUtility.Scenario_10);
		rc = ServicePortalApi.notifystatechange(getServiceportalUrl(), notifystatechange);
		Assert.assertEquals(rc, 0);
		ArrayList<EmailQueue> list2 = mailUtility.getEmailQueue_account_all_scenario_not_send(info.getAccountstr());
		// A repeat of scenario 10 must drop earlier rows unless they are scheduled for today, and
		// any row that survives must keep its date.
		checkEmailQueue(list1,list2,true);
		
		notifystatechange = getnotifystatechange(MailUtility.Scenario_32);
		rc = ServicePortalApi.notifystatechange(getServiceportalUrl(), notifystatechange);
		Assert.assertEquals(rc, 0);
		ArrayList<EmailQueue> list3 = mailUtility.getEmailQueue_account_all_scenario_not_send(info.getAccountstr());
		// After scenario 32, every earlier row must still exist with the same schedule date.
		checkEmailQueue(list2,list3,false);
		
		notifystatechange = getnotifystatechange(MailUtility.Scenario_11);
		rc = ServicePortalApi.notifystatechange(getServiceportalUrl(), notifystatechange);
		Assert.assertEquals(rc, 0);
		ArrayList<EmailQueue> list4 = mailUtility.getEmailQueue_account_all_scenario_not_send(info.getAccountstr());
		// Scenario 11 applies the same rule as the repeat of scenario 10.
		checkEmailQueue(list3,list4,true);
		
	}		

	/**
	 * Maps email id to schedule; if ids repeat, the last row wins.
	 */
	private HashMap<String,String> tomap(ArrayList<EmailQueue> list) {
		HashMap<String,String> map = new HashMap<String,String>();
		for(EmailQueue emailQueue:list){
			map.put(emailQueue.getEmailId(),emailQueue.getSchedule());
		}
		return map;
	}
	
	/**
	 * For each earlier row, a copy found in the new list by id must have a matching schedule date
	 * under checkTime. With clear false, every earlier row must still be present. With clear true,
	 * a surviving row must be scheduled for today, and a row not scheduled for today must be gone.
	 */
	private void checkEmailQueue(ArrayList<EmailQueue> before,ArrayList<EmailQueue> after,boolean clear){
		HashMap<String,String> map = tomap(after);
		String date = null;
		for(EmailQueue emailQueue:before){
			date = map.get(emailQueue.getEmailId());
			if (date!=null){
				Assert.assertTrue(DateUtilities.checkTime(emailQueue.getSchedule(), date, "yyyy-MM-dd",0L));
				if(clear)
					Assert.assertTrue(DateUtilities.checkTime(emailQueue.getSchedule(),DateUtilities.getDATEFormat_DASHDate(new Date()), "yyyy-MM-dd",0L));
			}
			if (!clear){
				Assert.assertNotNull(date);
				continue;
			}
			// Reached only when clear is true; rows scheduled for today may either stay or go.
			if (!DateUtilities.checkTime(emailQueue.getSchedule(),DateUtilities.getDATEFormat_DASHDate(new Date()), "yyyy-MM-dd",0L))
				Assert.assertNull(date);
		}
	}	
}
