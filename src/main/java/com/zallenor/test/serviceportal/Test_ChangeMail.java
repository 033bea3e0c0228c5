/*
 * Exercises the service portal's change-email and confirm-email calls against a running portal and
 * its database. The checks cover returned status codes, the confirmation link the portal queues,
 * and the account's stored address. Most tests register a fresh user through getRegisterBean,
 * clear the email queue for the target address and call alteremail. They then use gettxid or getPa
 * to read the queued link's parameters and pass the extracted id to confirm_email. The field mail
 * must be set by beforeTest before getRegisterBean is called, because every generated user gets
 * that address. getemail reads the address straight from the accountinfo table to confirm a
 * completed change.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.EmailQueue;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.client.http.UrlParameterParser;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.qed.util.TestDataProvider;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.dataprovider.CommonServicePortalProvider;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;
import com.zallenor.test.util.db.EmailQueueUtil;
import com.zallenor.test.util.db.WaitToConfirmEmailUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Mail")
@TestCaseType(name = "mail", service = "serviceportal", testdatatype = TestDataType.TestUser)
public class Test_ChangeMail extends ServicePortalTestFactory implements
		TestConstantCollection {
	/**
	 * Expected prefix of the "ce" parameter in the queued change-email link, checked in
	 * alter_email_checkParameter.
	 */
	private static final String HTTPS_SP_YOSTORE_NET_MEMBER_CONFIRMEMAIL = "https://info.drivehub.example/member/confirmemail/";
	private static final long serialVersionUID = 1L;
	private static final String Testmail = "email@test.com";
	/**
	 * Address read from the test setting testemail_reg in beforeTest. It is used by
	 * getRegisterBean and by the length test in alteremail_email.
	 */
	private String mail;

	public Test_ChangeMail() {
	}

	/**
	 * The user id comes from TestDataProvider.genSimpleId, and the password hash is that id's
	 * first eight characters. The id must therefore be at least eight characters long, or
	 * substring throws.
	 */
	public RegisterBean getRegisterBean() {
		RegisterBean bean = new RegisterBean();
		String newid = TestDataProvider.genSimpleId();
		bean.setUserid(newid);
		bean.setHashpwd(newid.substring(0, 8));
		bean.setEmail(mail);
		bean.setLanguage("zh_TW");
		return bean;
	}

	@Factory
	public Object[] factory() {
		return new CommonServicePortalProvider<Test_ChangeMail>(
				this.getTestCaseType(), Test_ChangeMail.class).provideData();
	}

	@Override
	@BeforeClass
	public void beforeTest() throws Exception {
		// SSL mode is set before super.beforeTest() so the base setup runs with it on. The mail
		// address is read only after the base setup has completed.
		this.setSslmode(true);
		super.beforeTest();
		this.mail = TestSystemEnviroment.getTestDataFactory().getSettingValue(
				"testemail_reg");
	}

	@Test(description = "")
	public void alteremail_useridNull() throws APIException, IOException {
		// A null user id is expected to give status 225.
		int rc = ServicePortalApi.alteremail(this.getServiceportalUrl(), null,
				Testmail, Testmail, null, false);
		Assert.assertEquals(rc, 225);
	}

	@Test(description = "")
	public void alteremail_oldEmail() throws APIException, IOException {
		// Both a null old address and an old address that does not match the account are expected
		// to give status 2.
		int rc = ServicePortalApi.alteremail(this.getServiceportalUrl(),
				this.getUserid(), null, Testmail, null, false);
		Assert.assertEquals(rc, 2);
		rc = ServicePortalApi.alteremail(this.getServiceportalUrl(),
				this.getUserid(), "yyyyyyyyyy@ttt.com", Testmail, null, false);
		Assert.assertEquals(rc, 2);
	}

	@Test(description = "")
	public void alteremail_sameEmail() throws APIException, IOException {
		RegisterBean bean = getRegisterBean();
		Assert.assertEquals(
				ServicePortalApi.register(this.getServiceportalUrl(), bean,
						null, null), 0);
		// Changing to the address the account already has is expected to succeed with 0.
		int rc = ServicePortalApi.alteremail(this.getServiceportalUrl(),
				bean.getUserid(), bean.getEmail(), bean.getEmail(), null, false);
		Assert.assertEquals(rc, 0);
	}

	@Test(description = "")
	public void alteremail_email() throws APIException, IOException {
		RegisterBean bean = getRegisterBean();
		Assert.assertEquals(
				ServicePortalApi.register(this.getServiceportalUrl(), bean,
						null, null), 0);
		// A null and an empty new address both expect 225, an over-long one 232, and one with a
		// leading comma 233.
		int rc = ServicePortalApi.alteremail(this.getServiceportalUrl(),
				bean.getUserid(), bean.getEmail(), null, null, false);
		Assert.assertEquals(rc, 225);
		rc = ServicePortalApi.alteremail(this.getServiceportalUrl(),
				bean.getUserid(), bean.getEmail(), "", null, false);
		Assert.assertEquals(rc, 225);
		// The padding length brings the new address to 51 characters, provided createRandomString
		// returns exactly the requested count. For example, a 20-character mail gets 31 random
		// characters in front.
		rc = ServicePortalApi.alteremail(this.getServiceportalUrl(),
				bean.getUserid(), bean.getEmail(),
				StringUtil.createRandomString(51 - mail.length()) + mail, null,
				false);
		Assert.assertEquals(rc, 232);
		rc = ServicePortalApi.alteremail(this.getServiceportalUrl(),
				bean.getUserid(), bean.getEmail(),
				"," + mail, null,
				false);
		Assert.assertEquals(rc, 233);
	}

	@Test
	public void alter_email_checkParameter() throws APIException, IOException {
		RegisterBean bean = getRegisterBean();
		String newmail = "Aaa." + bean.getEmail();
		Assert.assertEquals(
				ServicePortalApi.register(this.getServiceportalUrl(), bean,
						null, null), 0);
		// Clearing first keeps gettxid and getPa from reading leftover mail for newmail instead of
		// the one this request queues.
		clearemail(newmail);
		// The old address is passed uppercased and the call is still expected to succeed. With no
		// locale given, the link's "l" parameter is expected to be en_US.
		int rc = ServicePortalApi.alteremail(this.getServiceportalUrl(),
				bean.getUserid(), bean.getEmail().toUpperCase(), newmail, null,
				false);
		// The first request's id is kept so the end of the test can confirm it after a second
		// request has been made.
		String txid = gettxid(newmail);
		Assert.assertEquals(rc, 0);
		
		HashMap<String, String> map = getPa(newmail);
		Assert.assertEquals(map.get("u"), bean.getUserid());
		Assert.assertEquals(map.get("n"), newmail);
		Assert.assertEquals(map.get("o"), bean.getEmail());
		Assert.assertEquals(map.get("l"), "en_US");
		String locale="txt";
		// Cleared again so the following lookups read the email from the second request rather
		// than the first.
		clearemail(newmail);
		rc = ServicePortalApi.alteremail(this.getServiceportalUrl(),
				bean.getUserid(), bean.getEmail(), newmail, locale, false);
		map = getPa(newmail);
		String _txid=gettxid(newmail);
		Assert.assertTrue(map.get("ce").startsWith(HTTPS_SP_YOSTORE_NET_MEMBER_CONFIRMEMAIL));
		Assert.assertEquals(map.get("u"), bean.getUserid());
		Assert.assertEquals(map.get("n"), newmail);
		Assert.assertEquals(map.get("o"), bean.getEmail());
		Assert.assertEquals(map.get("l"), locale);
		// Each request must issue a new confirmation id.
		Assert.assertTrue(!txid.equals(_txid));
		// Confirming the first, superseded id is expected to return 253.
		ResultBean mail = ServicePortalApi.confirm_email(
				this.getSslserviceportalUrl(), txid);
		Assert.assertEquals(mail.getStatus(), 253);
	}

	@Test(description = "")
	public void confirm_email_statuscode_225() throws APIException, IOException {
		// A null confirmation id is expected to give 225.
		ResultBean mail = ServicePortalApi.confirm_email(
				this.getSslserviceportalUrl(), null);
		Assert.assertEquals(mail.getStatus(), 225);
	}

	@Test(description = "")
	public void confirm_email_statuscode_251() throws APIException, IOException {
		RegisterBean bean = getRegisterBean();
		Assert.assertEquals(
				ServicePortalApi.register(this.getServiceportalUrl(), bean,
						null, null), 0);
		String newmail = "Aaa." + bean.getEmail();
		clearemail(newmail);
		int rc = ServicePortalApi.alteremail(this.getServiceportalUrl(),
				bean.getUserid(), bean.getEmail(), newmail, null, false);
		Assert.assertEquals(rc, 0);
		String txid = gettxid(newmail);
		// The pending record for txid is altered through WaitToConfirmEmailUtil before confirming.
		// The confirm is then expected to return 251 with a redirect Path ending in s=251.
		WaitToConfirmEmailUtil.change_LastModified_expired(txid, 25920000L);
		
		ResultBean mail = ServicePortalApi.confirm_email(
				this.getSslserviceportalUrl(), txid);
		Assert.assertEquals(mail.getStatus(), 251);
		Assert.assertEquals(mail.get("Path"), "https://service.drivehub.example/n/modify/?s=251");
	}

	@Test(description = "")
	public void confirm_email_statuscode_501() throws APIException, IOException {
		RegisterBean bean = getRegisterBean();
		Assert.assertEquals(
				ServicePortalApi.register(this.getServiceportalUrl(), bean,
						null, null), 0);
		String newmail = "aAaa." + bean.getEmail();
		clearemail(newmail);
		int rc = ServicePortalApi.alteremail(this.getServiceportalUrl(),
				bean.getUserid(), bean.getEmail(), newmail, null, false);
		Assert.assertEquals(rc, 0);
		String txid = gettxid(newmail);
		// Check Url
		ResultBean mail = ServicePortalApi.confirm_email(
				this.getSslserviceportalUrl(), txid);
		Assert.assertEquals(mail.getStatus(), 0);
		Assert.assertEquals(mail.get("Path"), "https://service.drivehub.example/n/modify/?s=0");
		// The first confirm with txid succeeds with 0, and a second confirm with the same id is
		// expected to return 501.
		mail = ServicePortalApi.confirm_email(this.getSslserviceportalUrl(),
				txid);
		Assert.assertEquals(mail.getStatus(), 501);
		Assert.assertEquals(mail.get("Path"), "https://service.drivehub.example/n/modify/?s=501");
	}

	/**
	 * Opens a new connection built from the environment's settings and returns the email column of
	 * accountinfo for userid. Any failure yields null, including no matching row, because
	 * rs.next() is not checked and getString then throws. The connection and statement are closed
	 * in finally, and a close error is only printed.
	 */
	private String getemail(String userid) {
		String str = null;
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			String sql = "SELECT email from   accountinfo  where UserId =?";
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment
							.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, userid);
			ResultSet rs = stmt.executeQuery();
			rs.next();
			str = rs.getString("email");
		} catch (Throwable e) {
			// lookup failure leaves the result null
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
		return str;
	}

	@Test(description = "")
	public void alter_confirmemail() throws APIException, IOException {
		RegisterBean bean = getRegisterBean();
		Assert.assertEquals(
				ServicePortalApi.register(this.getServiceportalUrl(), bean,
						null, null), 0);
		String newmail = "Aaad." + bean.getEmail();
		clearemail(newmail);
		int rc = ServicePortalApi.alteremail(this.getServiceportalUrl(),
				bean.getUserid(), bean.getEmail(), newmail, null, false);
		Assert.assertEquals(rc, 0);
		// The email queued to the new address is expected to have type "10".
		String type = EmailQueueUtil.getEmailType_by_Receiver(newmail);
		Assert.assertEquals(type, "10");
		String txid = gettxid(newmail);
		// Check Url
		ResultBean mail = ServicePortalApi.confirm_email(
				this.getSslserviceportalUrl(), txid);
		Assert.assertEquals(mail.getStatus(), 0);
		Assert.assertEquals(mail.get("Path"), "https://service.drivehub.example/n/modify/?s=0");
		// After a successful confirm, the account's stored address must equal newmail.
		String _newmail = getemail(bean.getUserid());
		Assert.assertEquals(_newmail, newmail);
	}

	@Test
	public void alter_confirmemail_check_reciever() throws APIException,
			IOException {
		RegisterBean bean = getRegisterBean();
		// The old address is cleared before registering so that the snapshot below holds only mail
		// queued to it from this point on.
		clearemail(bean.getEmail());
		Assert.assertEquals(
				ServicePortalApi.register(this.getServiceportalUrl(), bean,
						null, null), 0);
		String newmail = "Aaad." + bean.getEmail();
		// Cleared so the new address starts with no queued mail before alteremail.
		clearemail(newmail);
		// Snapshot of mail queued to the old address before the change. It is compared against the
		// new address's queue after confirmation.
		ArrayList<EmailQueue> list = EmailQueueUtil
				.getEmailQueue_by_Receiver(bean.getEmail());
		int rc = ServicePortalApi.alteremail(this.getServiceportalUrl(),
				bean.getUserid(), bean.getEmail(), newmail, null, false);
		Assert.assertEquals(rc, 0);
		String type = EmailQueueUtil.getEmailType_by_Receiver(newmail);
		Assert.assertEquals(type, "10");
		String txid = gettxid(newmail);
		// Check Url
		ResultBean mail = ServicePortalApi.confirm_email(
				this.getSslserviceportalUrl(), txid);
		Assert.assertEquals(mail.getStatus(), 0);
		Assert.assertEquals(mail.get("Path"), "https://service.drivehub.example/n/modify/?s=0");
		String _newmail = getemail(bean.getUserid());
		Assert.assertEquals(_newmail, newmail);
		ArrayList<EmailQueue> _list = EmailQueueUtil
				.getEmailQueue_by_Receiver(bean.getEmail());
		// After confirmation, no queued mail may remain addressed to the old address.
		Assert.assertEquals(_list.size(), 0);
		ArrayList<EmailQueue> list_new = EmailQueueUtil
				.getEmailQueue_by_Receiver(newmail);

		// The new address must hold the old entries plus one, so one old entry means two new. The
		// loop compares by index, so the old entries must come first, in the same order, with the
		// same id and uri.
		Assert.assertEquals(list_new.size(), list.size() + 1);
		for (int i = 0; i < list.size(); i++) {
			Assert.assertEquals(list_new.get(i).getEmailId(), list.get(i)
					.getEmailId());
			Assert.assertEquals(list_new.get(i).getUri(), list.get(i).getUri());

		}
	}
	
	/**
	 * Parses the query parameters of the queued email URI for this receiver into a map. Callers
	 * read the keys u, n, o, l and ce.
	 */
	private HashMap<String, String> getPa(String mail){
		  String uri=EmailQueueUtil.getURI_by_Receiver(mail);
		  UrlParameterParser  parser=new UrlParameterParser();
		  HashMap<String, String> map=parser.parse(uri);
		  return map;
	}

	/**
	 * Parses twice: the "ce" value is itself a URL, and its "cf" parameter is the id. If ce holds
	 * a link whose query has cf=123, the result is 123.
	 */
	private String gettxid(String email) {
		  String uri=EmailQueueUtil.getURI_by_Receiver(email);
		  UrlParameterParser  parser=new UrlParameterParser();
		  HashMap<String, String> map=parser.parse(uri);
		  String cu=map.get("ce");
		  HashMap<String, String> _map=parser.parse(cu);
		  String txid=_map.get("cf");
		return txid;
	}

	void clearemail(String email) {
		EmailQueueUtil.clearEmailQueue_by_Receiver(email);
	}

}
