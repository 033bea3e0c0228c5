/*
 * Exercises the EmailSender job end to end for one normal test account. A state-change
 * notification is posted to the service portal, the resulting email queue rows are read and
 * rescheduled through MailUtility, and EmailSender.main runs in this JVM with one of two configs.
 * beforetest creates the shared account once, and each test first deletes that account's queue so
 * counts start from zero. Rows with status "4" are what the tests treat as sent, and a Scenario_22
 * notification is expected to queue eight unsent mails.
 */
package com.zallenor.test.service;

import com.zallenor.http.api.APIException;
import com.zallenor.one.EmailSender;
import com.zallenor.qed.annotation.ExcludeFromXmlSuite;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.EmailQueue;
import com.zallenor.qed.bean.Notifystatechange;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.dataprovider.ATestUserFactory;
import com.zallenor.qed.testdata.TestDataFactory;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.service.util.MailUtility;
import com.zallenor.test.util.DateUtilities;
import com.zallenor.test.util.TestDataSourceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.testng.Assert;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Test;

@ExcludeFromXmlSuite
@TestCaseType(name = "userstate", service = "service", testdatatype = TestDataType.Config)
public class Test_EmailSender extends ATestUserFactory implements
		TestConstantCollection {
	private static final long serialVersionUID = 1L;

	private String serviceportal;
	private TestDataFactory factory;
	private TestUserInfo testUserInfo;
	private MailUtility mailUtility;

	@BeforeTest
	public void beforetest() throws APIException, IOException {
		factory = TestSystemEnviroment.getTestDataFactory();
		serviceportal = TestSystemEnviroment.getTestDataFactory()
				.getServicePortalHost();
		// get data
		Test_UserStateChangeDaemon daemon = new Test_UserStateChangeDaemon();
		daemon.setServiceportal(serviceportal);
		testUserInfo = daemon.getNormalInfo();
		mailUtility = new MailUtility(TestEnv.lab);
	}

	/**
	 * Points the emailsender.config system property at the immediate-mode config before calling
	 * the sender. The property stays set for later runs until sendmail replaces it.
	 */
	private void sendmail_immediate() {
		System.setProperty("emailsender.config",
				TestDataSourceUtil.getConfigPath("EmailSenderConfig_immediate_mode_1.xml"));
		EmailSender.main(null);
	}

	/**
	 * Same as sendmail_immediate but with the regular config file.
	 */
	private void sendmail() {
		System.setProperty("emailsender.config",
				TestDataSourceUtil.getConfigPath("EmailSenderConfig.xml"));
		EmailSender.main(null);
	}

	/**
	 * Posts a Scenario_22 notification, snapshots the unsent queue, and confirms that one regular
	 * sender run sends nothing, realtime or otherwise.
	 */
	@Test(description = "")
	public void send_mail_immediate() throws APIException, IOException {
		mailUtility.delete_EmailQueue(testUserInfo.getAccountstr());
		int rc = ServicePortalApi
				.notifystatechange(
						serviceportal,
						getnotifystatechange(testUserInfo,
								MailUtility.Scenario_22));
		Assert.assertEquals(rc, 0);
		ArrayList<EmailQueue> list_before = mailUtility
				.getEmailQueue_account_all_scenario_not_send(testUserInfo
						.getAccountstr());
		sendmail();
		ArrayList<EmailQueue> _realtime_list = mailUtility
				.getEmailQueue_account_realtime_by_status(
						testUserInfo.getAccountstr(),
						"4");
		ArrayList<EmailQueue> _send_list = mailUtility
				.getEmailQueue_account_all_scenario_by_status(
						testUserInfo.getAccountstr(),
						"4");
		Assert.assertEquals(_realtime_list.size(), 0);
		Assert.assertEquals(_send_list.size(), 0);
		// Index 0 of the unsent list is moved to today with an old creation date so the
		// immediate-mode sender picks it up; the assertions expect exactly one sent mail
		// afterwards.
		mailUtility.change_EmailQueue_Schedule_to_today(list_before.get(0)
				.getEmailId(), "0");
		mailUtility.change_EmailQueue_CreatedAt(list_before.get(0).getEmailId(),
				"1978-09-25", "0");
		// The immediate-mode run must send exactly the forced mail. That leaves seven unsent rows
		// whose order is the snapshot's order shifted by one, which the index checks below verify
		// for the first three.
		sendmail_immediate();
		ArrayList<EmailQueue> send_list = mailUtility
				.getEmailQueue_account_all_scenario_by_status(
						testUserInfo.getAccountstr(),
						"4");
		Assert.assertEquals(send_list.size(), 1);
		ArrayList<EmailQueue> list = mailUtility
				.getEmailQueue_account_all_scenario_not_send(testUserInfo
						.getAccountstr());
		int queuesize = list.size();
		Assert.assertEquals(queuesize, 7);
		Assert.assertEquals(list_before.get(0).getEmailId(), send_list.get(0)
				.getEmailId());
		Assert.assertEquals(list_before.get(1).getEmailId(), list.get(0)
				.getEmailId());
		Assert.assertEquals(list_before.get(2).getEmailId(), list.get(1)
				.getEmailId());
		Assert.assertEquals(list_before.get(3).getEmailId(), list.get(2)
				.getEmailId());
	}

	@Test(description = "")
	public void updateuserstate_not_string_account() throws APIException,
			IOException {
		// Runs both senders on the emptied queue before notifying, then records the sent realtime
		// rows as a baseline.
		mailUtility.delete_EmailQueue(testUserInfo.getAccountstr());
		sendmail();
		sendmail_immediate();
		int rc = ServicePortalApi
				.notifystatechange(
						serviceportal,
						getnotifystatechange(testUserInfo,
								MailUtility.Scenario_22));
		Assert.assertEquals(rc, 0);
		ArrayList<EmailQueue> realtime_list = mailUtility
				.getEmailQueue_account_realtime_by_status(
						testUserInfo.getAccountstr(),
						"4");
		ArrayList<EmailQueue> list = mailUtility
				.getEmailQueue_account_all_scenario_not_send(testUserInfo
						.getAccountstr());
		Assert.assertEquals(list.size(), 8);
		// Nothing is due yet, so a regular run must leave all eight mails unsent and send none.
		sendmail();
		list = mailUtility
				.getEmailQueue_account_all_scenario_not_send(testUserInfo
						.getAccountstr());
		Assert.assertEquals(list.size(), 8);
		ArrayList<EmailQueue> send_list = mailUtility
				.getEmailQueue_account_all_scenario_by_status(
						testUserInfo.getAccountstr(),
						"4");
		Assert.assertEquals(send_list.size(), 0);
		list = mailUtility
				.getEmailQueue_account_all_scenario_not_send(testUserInfo
						.getAccountstr());
		Assert.assertEquals(list.size(), 8);
		// Index 1 is made due today with flag "0" and an old creation date, while index 2 is
		// rescheduled with flag "2". After this the unsent count drops to 7.
		mailUtility.change_EmailQueue_Schedule_to_today(
				list.get(1).getEmailId(), "0");
		mailUtility.change_EmailQueue_CreatedAt(list.get(1).getEmailId(),
				"1978-09-25", "0");
		mailUtility.change_EmailQueue_Schedule_to_today(list.get(2)
				.getEmailId(), "2");
		ArrayList<EmailQueue> list_notsent = mailUtility
				.getEmailQueue_account_all_scenario_not_send(testUserInfo
						.getAccountstr());
		Assert.assertEquals(list_notsent.size(), 7);
		// After delete_EmailQueue_for_send and a regular run, the assertions expect index 1 as the
		// only sent mail and indexes 0 and 3 as the first two of the six unsent rows.
		mailUtility.delete_EmailQueue_for_send(testUserInfo.getAccountstr());
		sendmail();
		ArrayList<EmailQueue> afersend_list = mailUtility
				.getEmailQueue_account_all_scenario_not_send(testUserInfo
						.getAccountstr());
		Assert.assertEquals(afersend_list.size(), 6);
		Assert.assertEquals(afersend_list.get(0).toString(), list.get(0)
				.toString());
		Assert.assertEquals(afersend_list.get(1).toString(), list.get(3)
				.toString());
		send_list = mailUtility
				.getEmailQueue_account_all_scenario_by_status(
						testUserInfo.getAccountstr(),
						"4");
		Assert.assertEquals(send_list.size(), 1);
		Assert.assertEquals(send_list.get(0).toString(), list.get(1).toString());
		ArrayList<EmailQueue> aftersendrealtime_list = mailUtility
				.getEmailQueue_account_realtime_by_status(
						testUserInfo.getAccountstr(),
						"4");
		// Realtime sent rows must match the baseline entry by entry through toString, so the
		// regular run added no realtime mail.
		Assert.assertEquals(aftersendrealtime_list.size(),
				realtime_list.size());
		int count = 0;
		for (EmailQueue queue : aftersendrealtime_list) {
			Assert.assertEquals(queue.toString(), realtime_list.get(count)
					.toString());
			count++;
		}

	}

	/**
	 * Builds a notification for service "1" in zh_TW with the given scenario. initialdate is first
	 * set to today and then overwritten, so the initial, expire, before-delete and extend-end
	 * dates end up 60, 120, 180 and 240 days after now.
	 */
	public Notifystatechange getnotifystatechange(TestUserInfo info,
			String scenario) {
		Notifystatechange notifystatechange = new Notifystatechange();
		notifystatechange.setAccount(info.getAccountstr());
		notifystatechange.setService("1");
		notifystatechange.setLanguage("zh_TW");
		notifystatechange.setScenario(scenario);
		notifystatechange.setPackagename("<test test test>");
		Date date = new Date();
		notifystatechange.setInitialdate(DateUtilities
				.getDATEFormat_DASHDate(date));
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Each step sets DAY_OF_MONTH to the current day plus 60 and relies on the lenient
		// Calendar to roll over. Day 10 becomes day 70 of the month, which normalizes to the date
		// 60 days later in a following month.
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 60);
		notifystatechange.setInitialdate(DateUtilities
				.getDATEFormat_DASHDate(c.getTime()));
		notifystatechange.setInitialdate_Date(c.getTime());
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 60);
		notifystatechange.setExpiredate(DateUtilities
				.getDATEFormat_DASHDate(c.getTime()));
		notifystatechange.setExpiredate_Date(c.getTime());
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 60);
		notifystatechange.setBeforedeletedate(DateUtilities
				.getDATEFormat_DASHDate(c.getTime()));
		notifystatechange.setBeforedeletedate_Date(c.getTime());
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 60);
		notifystatechange.setExtendenddate(DateUtilities
				.getDATEFormat_DASHDate(c.getTime()));
		notifystatechange.setExtendenddate_Date(c.getTime());
		return notifystatechange;
	}
}
