/*
 * TestNG tests for the service portal's forgot-password flow: reminder requests, reset-link mails
 * and the resetforgottenpassword call. Setup registers an account, and every account built here
 * shares one test address held in the email field. Most tests register a fresh account and prove
 * that it logs in through base_test. They then request a reminder and read the queued mail type
 * and the reset transaction id from the mail queue. after_remind_test checks whether the old
 * hashpwd still gets a token, and getuserpassord reads the stored password so the account can log
 * in again with the stored value.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.UrlParameterParser;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.TestDataProvider;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.bean.RequestTokenByPasswordBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;
import com.zallenor.test.util.db.EmailQueueUtil;
import com.zallenor.test.util.db.UserServiceQuotaUtil;
import com.zallenor.test.util.db.WaitToAlterPasswordUtil;
import com.zallenor.utils.codec.MD5;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

@TestDescription(testname = "Account")
@TestCaseType(name = "previewaccount", service = "serviceportal", testdatatype = TestDataType.Config)
public class Test_Remindpassword extends ServicePortalTestFactory implements
		TestConstantCollection {
	/**
	 * Prefix that the nested reset link inside a reminder mail must start with; gettxid asserts it
	 * before reading the transaction id.
	 */
	private static final String HTTPS_SERVICE_PORTAL_EXAMPLE_M_FORGOTPSWD = "https://service.portal.example/m/forgotpswd/";
	private static final long serialVersionUID = 4711954194400449825L;
	/**
	 * Test address read from the testemail_reg setting in beforeTest. getRegisterBean and
	 * gettxid() rely on every test account using this one address.
	 */
	private String email;

	@Override
	@BeforeClass
	public void beforeTest() throws Exception {
		this.setSslmode(true);
		super.beforeTest();

		// The address must be loaded before getRegisterBean runs, because the bean copies this
		// field.
		email = TestSystemEnviroment.getTestDataFactory()
				.getSettingValue("testemail_reg");
		RegisterBean bean = getRegisterBean();
		Assert.assertEquals(
				ServicePortalApi.register(getServiceportalUrl(), bean, null,
						null), 0);

		// Runs after the setup registration, so the setup account does not keep the shared address
		// that later registrations reuse.
		clearemail(email);
	}

	/**
	 * Builds a fresh account from a generated id. The hashpwd is the id's first 8 characters, so
	 * the id must be at least 8 characters long or substring throws.
	 */
	public RegisterBean getRegisterBean() {
		RegisterBean bean = new RegisterBean();
		String newid = TestDataProvider.genSimpleId();
		bean.setUserid(newid);
		bean.setHashpwd(newid.substring(0, 8));
		bean.setEmail(email);

		bean.setLanguage("zh_TW");
		return bean;
	}

	/**
	 * Proves that an account can log in and fills in bean.password as a side effect. With a
	 * hashpwd set, it first gets a token through the gateway and derives password as MD5(hashpwd)
	 * if none is set yet. It then clears the gateway password state and logs in by userid and
	 * password. With hashpwd null the first step is skipped, and password must already hold a
	 * usable value, such as the one read from the database.
	 */
	protected void base_test(RegisterBean bean) throws APIException,
			IOException {
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(
				getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), "1");
		Token token = null;

		if (bean.getHashpwd() != null) {
			token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
					bean.getUserid(), bean.getHashpwd());
			Assert.assertNotNull(token.getToken());
			// A password that is already set, for example one read back from the database, is not
			// overwritten on later calls.
			if (bean.getPassword() == null)
				bean.setPassword(MD5.getMD5(bean.getHashpwd()));
		}
		ServiceGateWayApi.clearpassword(servicegatewayUrl, bean.getUserid());
		token = ServiceGateWayApi.tokenProcess(servicegatewayUrl,
				new RequestTokenByPasswordBean(bean.getUserid(), bean
						.getPassword()), false, true, false);

		Assert.assertNotNull(token.getToken());

	}

	protected void after_remind_test(RegisterBean bean) throws APIException,
			IOException {
		after_remind_test(bean, true);
	}

	/**
	 * Logs in with the bean's original hashpwd. If changepassword is true, a reset is expected to
	 * have invalidated it, so the call must give status 2 and no token. Otherwise the call must
	 * give status 0 and a token.
	 */
	protected void after_remind_test(RegisterBean bean, boolean changepassword)
			throws APIException, IOException {
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(
				getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), "1");
		Token token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
				bean.getUserid(), bean.getHashpwd(), false, false);
		if (changepassword) {
			Assert.assertEquals(token.getStatus(), 2);
			Assert.assertNull(token.getToken());
		} else {
			Assert.assertEquals(token.getStatus(), 0);
			Assert.assertNotNull(token.getToken());
		}
	}

	// Detaches the given address from all existing accounts so new registrations can use it.
	private void clearemail(String mail) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			// Matched rows get a fixed literal value, not the parameter, so the address is freed
			// for reuse.
			String sql = "update  accountinfo set email='mail'  where email =?";

			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment
							.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, mail);
			System.out.println(stmt.executeUpdate());
		} catch (Throwable e) {
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Reads the stored Passwd column for a user. Any failure, including no matching row, is
	 * swallowed and null is returned.
	 */
	private String getuserpassord(String userid) {
		String str = null;
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			String sql = "SELECT  Passwd from   accountinfo  where UserId =?";

			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment
							.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, userid);
			ResultSet rs = stmt.executeQuery();
			// The row is assumed to exist. If there is none, getString throws inside the try and
			// the method returns null.
			rs.next();
			str = rs.getString("Passwd");

		} catch (Throwable e) {
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return str;
	}

	@Test
	public void remindpassword_userid() throws APIException, IOException {
		RegisterBean bean = getRegisterBean();
		Assert.assertEquals(
				ServicePortalApi.register(getServiceportalUrl(), bean, null,
						null), 0);
		base_test(bean);
		int rc = ServicePortalApi.remindpassword(getServiceportalUrl(),
				bean.getUserid(), bean.getEmail(), "en_USa");
		Assert.assertEquals(rc, 0);
		// A plain reminder does not change the password, so the original hashpwd still works.
		after_remind_test(bean, false);

	}

	@Test
	public void remindpassword_userid_SID_ASUS_ACCESS() throws APIException,
			IOException {
		RegisterBean bean = getRegisterBean();
		Assert.assertEquals(
				ServicePortalApi.register(getServiceportalUrl(), bean, null,
						null), 0);
		base_test(bean);
		// The queue is cleared for this receiver so that the mail-type lookup below sees only this
		// reminder.
		EmailQueueUtil.clearEmailQueue_by_Receiver(bean.getEmail());
		clearemail();
		int rc = ServicePortalApi.remindpassword(getServiceportalUrl(),
				bean.getUserid(), bean.getEmail(), "zh_TW", "10019", false);
		String type = EmailQueueUtil.getEmailType_by_Receiver(bean.getEmail());
		Assert.assertEquals(type, "30");
		Assert.assertEquals(rc, 0);
		after_remind_test(bean);
		String pwd = getuserpassord(bean.getUserid());
		String pwd_old = MD5.getMD5(bean.getHashpwd());

		// The stored value is compared with MD5(hashpwd), the same form base_test sends as
		// password, so a mismatch means the password really changed.
		Assert.assertTrue(!pwd_old.equals(pwd));
		rc = ServicePortalApi.remindpassword(getServiceportalUrl(),
				bean.getUserid(), bean.getEmail(), "zh_TW", "10019", false);
		Assert.assertEquals(rc, 0);
		String _pwd = getuserpassord(bean.getUserid());
		// A second reminder of the same kind must leave the already-reset password as it is.
		Assert.assertEquals(pwd, _pwd);
		// hashpwd is cleared so base_test logs in only with the stored password.
		bean.setHashpwd(null);
		bean.setPassword(pwd);
		this.base_test(bean);

	}

	/**
	 * Runs before each test, and is also called mid-test, so that mail-queue lookups for the
	 * shared address only see mails from the current step.
	 */
	@BeforeMethod
	void clearemail() {
		EmailQueueUtil.clearEmailQueue_by_Receiver(email);
	}

	@Test
	public void remindpassword_userid_resetforgottenpassword_check_db()
			throws APIException, IOException {
		RegisterBean bean = getRegisterBean();
		Assert.assertEquals(
				ServicePortalApi.register(getServiceportalUrl(), bean, null,
						null), 0);
		base_test(bean);
		// Clearing between the two reminders makes gettxid below read the id from the second
		// reminder's mail.
		clearemail();
		int rc = ServicePortalApi.remindpassword(getServiceportalUrl(),
				bean.getUserid(), bean.getEmail(), "zh_CN");
		Assert.assertEquals(rc, 0);

		String type = EmailQueueUtil.getEmailType_by_Receiver(bean.getEmail());

		Assert.assertEquals(type, "3");
		clearemail();
		rc = ServicePortalApi.remindpassword(getServiceportalUrl(),
				bean.getUserid(), bean.getEmail(), "zh_CN");
		Assert.assertEquals(rc, 0);

		type = EmailQueueUtil.getEmailType_by_Receiver(bean.getEmail());
		Assert.assertEquals(type, "3");

		// Neither reminder changes the password until a reset is actually submitted.
		after_remind_test(bean, false);

		String pwd = getuserpassord(bean.getUserid());
		// The stored value is set as password while hashpwd stays set, so base_test checks both
		// login routes.
		bean.setPassword(pwd);
		base_test(bean);

		String txid = gettxid();

		String newhash = "AaCc_!@#$%^*&_+;:=+{]|/\"'";
		String sg = ServicePortalApi.requestServiceGateway(
				getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),
				null);
		String acccount = ServiceGateWayApi.getAccountInfo(sg,
				bean.getUserid()).getAccountstr();

		// The account's feature list is emptied. The check that follows shows that this does not
		// affect login with the old hashpwd.
		UserServiceQuotaUtil.change_user_FeatureList(TestEnv.lab, sg, acccount,
				"<featurelist></featurelist>");

		after_remind_test(bean, false);
		int _rc = ServicePortalApi.resetforgottenpassword(
				getServiceportalUrl(), txid, newhash, false);
		Assert.assertEquals(_rc, 0);
		// Reusing the same txid through the SSL portal URL, with a different hash, must be
		// rejected with 501 after the first reset succeeded.
		_rc = ServicePortalApi.resetforgottenpassword(getSslserviceportalUrl(),
				txid, newhash + "123", true);
		Assert.assertEquals(_rc, 501);

		// After a successful reset the original hashpwd no longer logs in, and the stored password
		// is then used instead.
		after_remind_test(bean, true);
		String _pwd = getuserpassord(bean.getUserid());
		bean.setPassword(_pwd);
		bean.setHashpwd(null);
		this.base_test(bean);

	}

	@Test
	public void remindpassword_userid_resetforgottenpassword_isreturntxid_check_db()
			throws APIException, IOException {
		RegisterBean bean = getRegisterBean();
		Assert.assertEquals(
				ServicePortalApi.register(getServiceportalUrl(), bean, null,
						null), 0);
		base_test(bean);
		clearemail();
		// This overload returns a ResultBean whose txid comes back in the response. As the asserts
		// show, no mail is queued in that case.
		ResultBean resultBean = ServicePortalApi.remindpassword(
				getServiceportalUrl(), bean.getUserid(), bean.getEmail(),
				"zh_CN", null, "1", false);
		String txid = null;
		int rc = resultBean.getStatus();
		Assert.assertEquals(rc, 0);

		Assert.assertNotNull(txid = resultBean.get("txid"));
		String type = EmailQueueUtil.getEmailType_by_Receiver(bean.getEmail());
		Assert.assertNull(type);
		resultBean = ServicePortalApi.remindpassword(getServiceportalUrl(),
				bean.getUserid(), bean.getEmail(), "zh_CN", null, "1", false);
		rc = resultBean.getStatus();
		Assert.assertEquals(rc, 0);

		type = EmailQueueUtil.getEmailType_by_Receiver(bean.getEmail());
		// The txid from the second reminder replaces the first, and the reset below uses it.
		txid = resultBean.get("txid");
		Assert.assertNull(type);

		after_remind_test(bean, false);

		String pwd = getuserpassord(bean.getUserid());
		bean.setPassword(pwd);
		base_test(bean);

		String newhash = "AaCc_!@#$%^*&_+;:=+{]|/\"'";
		String sg = ServicePortalApi.requestServiceGateway(
				getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),
				null);
		String acccount = ServiceGateWayApi.getAccountInfo(sg,
				bean.getUserid()).getAccountstr();

		UserServiceQuotaUtil.change_user_FeatureList(TestEnv.lab, sg, acccount,
				"<featurelist></featurelist>");

		after_remind_test(bean, false);

		int _rc = ServicePortalApi.resetforgottenpassword(
				getServiceportalUrl(), txid, newhash, false);
		Assert.assertEquals(_rc, 0);
		_rc = ServicePortalApi.resetforgottenpassword(getSslserviceportalUrl(),
				txid, newhash + "123", true);
		Assert.assertEquals(_rc, 501);

		after_remind_test(bean, true);
		String _pwd = getuserpassord(bean.getUserid());
		bean.setHashpwd(null);
		bean.setPassword(_pwd);

		this.base_test(bean);

	}

	@Test
	public void resetforgottenpassword_check_status_225() throws APIException,
			IOException {
		// A null txid gives 225 even before any reminder exists. A valid txid with a null hash,
		// and both null, give 225 too.
		int rc = ServicePortalApi.resetforgottenpassword(
				getServiceportalUrl(), null, "1234567890", false);
		Assert.assertEquals(rc, 225);

		RegisterBean bean = getRegisterBean();
		Assert.assertEquals(
				ServicePortalApi.register(getServiceportalUrl(), bean, null,
						null), 0);
		base_test(bean);
		clearemail();
		rc = ServicePortalApi.remindpassword(getServiceportalUrl(),
				bean.getUserid(), bean.getEmail(), "zh_CN");
		Assert.assertEquals(rc, 0);
		String txid = gettxid();
		rc = ServicePortalApi
				.resetforgottenpassword(getServiceportalUrl(), txid, null, false);
		Assert.assertEquals(rc, 225);
		rc = ServicePortalApi
				.resetforgottenpassword(getServiceportalUrl(), null, null, false);
		Assert.assertEquals(rc, 225);

	}

	@Test
	public void resetforgottenpassword_check_status_251() throws APIException,
			IOException {
		RegisterBean bean = getRegisterBean();
		Assert.assertEquals(
				ServicePortalApi.register(getServiceportalUrl(), bean, null,
						null), 0);
		base_test(bean);
		clearemail();
		int rc = ServicePortalApi.remindpassword(getServiceportalUrl(),
				bean.getUserid(), bean.getEmail(), "zh_CN");
		Assert.assertEquals(rc, 0);

		String txid = gettxid();
		// Moves the transaction's last-modified time back by 30*24*60*60*10 = 25,920,000 in the
		// unit the helper uses, so the reset is answered with 251.
		WaitToAlterPasswordUtil.change_LastModified_expired(txid,
				30L * 24 * 60 * 60 * 10);
		rc = ServicePortalApi.resetforgottenpassword(getServiceportalUrl(),
				txid, "12345678", false);
		Assert.assertEquals(rc, 251);

	}

	@Test
	public void resetforgottenpassword_check_hashpwd() throws APIException,
			IOException {
		RegisterBean bean = getRegisterBean();
		Assert.assertEquals(
				ServicePortalApi.register(getServiceportalUrl(), bean, null,
						null), 0);
		base_test(bean);
		clearemail();
		int rc = ServicePortalApi.remindpassword(getServiceportalUrl(),
				bean.getUserid(), bean.getEmail(), "zh_CN");
		Assert.assertEquals(rc, 0);

		String txid = gettxid();
		// A 7-character hash gets 222, and so does the 26-character one below.
		rc = ServicePortalApi.resetforgottenpassword(getServiceportalUrl(),
				txid, "1234567", false);
		Assert.assertEquals(rc, 222);

		rc = ServicePortalApi.resetforgottenpassword(getServiceportalUrl(),
				txid, "12345678901234567890123456", false);
		Assert.assertEquals(rc, 222);
		// "12345678 " is 9 characters with a trailing space. It gets 223, a different code from
		// the length failures.
		rc = ServicePortalApi.resetforgottenpassword(getServiceportalUrl(),
				txid, "12345678 ", false);
		Assert.assertEquals(rc, 223);

	}

	@Test
	public void resetforgottenpassword_check_status_253() throws APIException,
			IOException {
		// A malformed txid containing percent signs gets 253.
		int rc = ServicePortalApi.resetforgottenpassword(
				getServiceportalUrl(), "text%%", "aaaaa77778888", false);
		Assert.assertEquals(rc, 253);

	}

	@Test
	public void resetforgottenpassword_check_status() throws APIException,
			IOException {
		RegisterBean bean = getRegisterBean();
		Assert.assertEquals(
				ServicePortalApi.register(getServiceportalUrl(), bean, null,
						null), 0);
		base_test(bean);
		clearemail();
		int rc = ServicePortalApi.remindpassword(getServiceportalUrl(),
				bean.getUserid(), bean.getEmail().toUpperCase(), "zh_CN");
		Assert.assertEquals(rc, 0);

		String type = EmailQueueUtil.getEmailType_by_Receiver(bean.getEmail());

		Assert.assertEquals(type, "3");

		String txid = gettxid();
		String newhash = "AAccDDEEAA99";
		int _rc = ServicePortalApi.resetforgottenpassword(
				getServiceportalUrl(), txid, newhash, false);
		Assert.assertEquals(_rc, 0);

		after_remind_test(bean, true);
		String _pwd = getuserpassord(bean.getUserid());
		bean.setPassword(_pwd);
		bean.setHashpwd(null);
		this.base_test(bean);

	}

	/**
	 * Reads from the shared address. This works only because every test account is registered with
	 * it.
	 */
	private String gettxid() {
		return gettxid(email);
	}

	// Extracts the reset transaction id from the link in the queued reminder mail.
	public static String gettxid(String email) {
		// The mail link holds a "cu" parameter whose value is itself a URL. That inner URL's "cf"
		// parameter is the txid. If "cu" is missing, startsWith throws a NullPointerException.
		String uri = EmailQueueUtil.getURI_by_Receiver(email);
		UrlParameterParser parser = new UrlParameterParser();
		HashMap<String, String> map = parser.parse(uri);
		String cu = map.get("cu");
		Assert.assertTrue(cu
				.startsWith(HTTPS_SERVICE_PORTAL_EXAMPLE_M_FORGOTPSWD));

		HashMap<String, String> _map = parser.parse(cu);
		String txid = _map.get("cf");
		return txid;
	}

	@Test
	public void remindpassword_null_userid() throws APIException, IOException {
		// Uses the two-argument overload. With no userid the reminder gets 2, as the other
		// invalid-input cases do.
		int rc = ServicePortalApi.remindpassword(getServiceportalUrl(), null,
				email);
		Assert.assertEquals(rc, 2);

	}

	@Test
	public void remindpassword_error_userid() throws APIException, IOException {
		int rc = ServicePortalApi.remindpassword(getServiceportalUrl(),
				"orz!!!", email, "fr_FR");
		Assert.assertEquals(rc, 2);
	}

	@Test
	public void remindpassword_error_mail() throws APIException, IOException {
		RegisterBean bean = getRegisterBean();
		Assert.assertEquals(
				ServicePortalApi.register(getServiceportalUrl(), bean, null,
						null), 0);
		// A registered userid paired with an address that is not its own gets 2.
		int rc = ServicePortalApi.remindpassword(getServiceportalUrl(),
				bean.getUserid(), email + ".123", "fr_FR");
		Assert.assertEquals(rc, 2);
	}

	/**
	 * Despite the description, both userid and email are sent. The old password keeps working
	 * afterwards.
	 */
	@Test(description = "just use userid")
	public void remindpassword_userid_email() throws APIException, IOException {
		RegisterBean bean = getRegisterBean();
		Assert.assertEquals(
				ServicePortalApi.register(getServiceportalUrl(), bean, null,
						null), 0);
		base_test(bean);

		int rc = ServicePortalApi.remindpassword(getServiceportalUrl(),
				bean.getUserid(), bean.getEmail(), "zh_CN");
		Assert.assertEquals(rc, 0);

		after_remind_test(bean, false);
	}

	@Test
	public void remindpassword_email_all_userid() throws APIException,
			IOException {

		ArrayList<RegisterBean> registerBean_list = new ArrayList<RegisterBean>();
		RegisterBean bean = null;
		// All ten accounts share the same address, because getRegisterBean copies the email field.
		// bean ends as the last account, so its email is the shared one.
		for (int i = 0; i < 10; i++) {
			bean = getRegisterBean();
			Assert.assertEquals(
					ServicePortalApi.register(getServiceportalUrl(), bean, null,
							null), 0);
			base_test(bean);
			registerBean_list.add(bean);

		}

		// Sending only the shared address, with no userid, gets 2.
		int rc = ServicePortalApi.remindpassword(getServiceportalUrl(), null,
				bean.getEmail(), "zh_TW");
		Assert.assertEquals(rc, 2);
		for (RegisterBean _bean : registerBean_list) {
			// base_test runs again on each account. Its password was set on the first pass, so it
			// is reused as is.
			base_test(_bean);

		}
	}

	@Test
	public void remindpassword_email_all_userid_check_db()
			throws APIException, IOException {

		ArrayList<RegisterBean> registerBean_list = new ArrayList<RegisterBean>();
		RegisterBean bean = null;
		for (int i = 0; i < 10; i++) {
			bean = getRegisterBean();
			Assert.assertEquals(
					ServicePortalApi.register(getServiceportalUrl(), bean, null,
							null), 0);
			base_test(bean);
			registerBean_list.add(bean);

		}

		
		int rc = ServicePortalApi.remindpassword(getServiceportalUrl(), null,
				bean.getEmail(), "ja_JP");
		Assert.assertEquals(rc, 2);
		String pwd = null;
		for (RegisterBean _bean : registerBean_list) {
			 // Each account logs in with its stored password. Together with the asserts above,
			 // this shows the rejected address-only reminder changed none of the ten accounts.
			 pwd = getuserpassord(_bean.getUserid());
			 _bean.setPassword(pwd);
			base_test(_bean);

		}
	}

	@Test
	public void remindpassword_error_email() throws APIException, IOException {
		// No userid and a malformed address also get 2.
		int rc = ServicePortalApi.remindpassword(getServiceportalUrl(), null,
				"orz!!!", "fr_FR");
		Assert.assertEquals(rc, 2);
	}

}
