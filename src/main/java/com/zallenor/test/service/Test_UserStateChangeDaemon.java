/*
 * Sets up user accounts on the live service in a range of account-state scenarios and later checks
 * that each account is in the state recorded for it. In @BeforeTest, preparedata creates one
 * account per scenario and moves its expiry date, last access time or state dates relative to
 * today. It then serializes a UserState with the login details and expected state into that
 * scenario's own file under temppath. Each @Test method reads its file back, logs in again and
 * compares the service's reported state, extension start time, change date and folder browsing
 * with that expectation. A scenario whose file already holds data is not prepared again, and
 * readOject deletes a file it cannot read so the next run rebuilds it.
 */
package com.zallenor.test.service;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.EmailQueue;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.PackageInfo;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.UserState;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.io.FastByteArrayOutputStream;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.BeanUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.IOUtility;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.service.util.MailUtility;
import com.zallenor.test.servicegateway.Test_Credential_Process;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.daemon.AsyncdelUtil;
import com.zallenor.test.util.db.AccountInfoUtil;
import com.zallenor.test.util.db.AccountServiceStateUtil;
import com.zallenor.test.util.db.CredentialStateUtil;
import com.zallenor.test.webrelay.util.version.AVersionFileGenerator;
import com.zallenor.test.webrelay.util.version.CheckClean;
import com.zallenor.test.webrelay.util.version.VersionFile;
import com.zallenor.test.webrelay.util.version.VersionFileFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.testng.Assert;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Test;

/**
 * getServicestate, getServiceportal, getToken, the AccountStatus_* values and the one-argument
 * getNormalInfo and getAutoInfo are inherited, not defined in this class.
 */
@TestDescription(testname = "UserState")
@TestCaseType(name = "userstate", service = "service", testdatatype = TestDataType.Config)
public class Test_UserStateChangeDaemon extends Test_AccountStatus implements
		TestConstantCollection {
	/**
	 * Absolute path of the directory that holds one serialized file per scenario; it stays null
	 * until beforetest runs, and every prepare and check method builds its file path from it.
	 */
	private String temppath;
	/**
	 * Only the check methods use this, to read queued emails.
	 */
	MailUtility mailUtility;
	/**
	 * Month offset for the close scenarios; with the usual extra -1 day, an expiry ends up three
	 * months and one day before today.
	 */
	private final static int ToCloseMonth = -3;
	/**
	 * Month offset applied to the last access time, so with -1 day it lands six months and one day
	 * in the past.
	 */
	private final static int FreetrialToFrozenMonth = -6;
	/**
	 * Days subtracted from today to set the change date in the close_changedate scenario.
	 */
	private final static int CloseChangeDateToDelete = 7;

	/**
	 * Order matters: the inherited setup runs first, and temppath must be set before preparedata
	 * because every prepare method resolves its file against it. The mail helper is created last.
	 */
	@BeforeTest
	public void beforetest() throws APIException, IOException {
		super.beforetest();
		String testdatapath = SystemEnviroment.getTestdatarootPath();
		// An existing directory is reused, so scenario files written by earlier runs are found
		// again; mkdirs also creates any missing parent folders.
		File dir = new File(testdatapath, "temp/UserStateChangeDaemo");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		temppath = dir.getAbsolutePath();
		preparedata();
		mailUtility = new MailUtility(TestSystemEnviroment.getTestDataFactory()
				.getEnv());
	}

	/**
	 * All calls share one try block, so the first error is printed and every scenario after it in
	 * this list is skipped for this run. A skipped scenario with no saved file from an earlier run
	 * then fails in readOject when its check runs.
	 */
	private void preparedata() {
		try {
			this.prepare_normal_frozen();
			this.prepare_auto_counting_down();
			this.prepare_normal_counting_down();
			this.prepare_auto_frozen();
			this.prepare_normal_extention_frozen();

			this.prepare_normal_frozen_credential();

			this.prepare_auto_frozen_to_close();
			this.prepare_nornal_frozen_to_close();

			this.prepare_nornal_extension_over_close();
			this.prepare_nornal_extension_to_close();

			this.prepare_normal_stay_at_normal();

			this.prepare_close_changedate();

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each Name_ value is a file name under temppath; a prepare method and its matching check
	 * method use the same one to hand over the expected state.
	 */
	private final String Name_auto_counting_down = "auto_counting_down";

	private final String Name_normal_counting_down = "normal_counting_down";
	private final String Name_normal_stay_at_normal = "normal_stay_at_normal";

	private final String Name_auto_frozen = "auto_frozen";

	private final String Name_normal_frozen = "normal_frozen";

	private final String Name_normal_frozen_Credential = "normal_frozen_Credential";

	private final String Name_normal_extention_to_frozen = "normal_extention_to_frozen";

	private final String Name_normal_not_login_to_normal = "normal_not_login_to_normal";

	private final String Name_normal_package_7_not_login_to_frozen = "normal_package_7_not_login_to_frozen";

	private final String Name_normal_package_23_not_login_to_close = "normal_package_23_not_login_to_close";

	private final String Name_normal_package_7_not_login_to_frozen_Credential = "normal_package_7_not_login_to_frozen";

	private final String Name_auto_package_23_not_login_to_frozen = "auto_package_23_not_login_to_frozen";

	private final String Name_auto_frozen_to_close = "auto_frozen_to_close";

	private final String Name_nornal_frozen_to_close = "nornal_frozen_to_close";

	private final String Name_nornal_extension_over_close = "nornal_extension_over_close";

	private final String Name_nornal_extension_to_close = "nornal_extension_to_close";

	private final String Name_close_changedate = "close_changedate";

	/**
	 * Second file of the close_changedate scenario; it holds the list of version files created for
	 * that account, not a UserState.
	 */
	private final String Name_close_changedate_Userfiles = "close_changedate_Userfiles";

	/**
	 * Passes -1 as the package id, which the four-argument form ignores because it only applies
	 * ids greater than zero.
	 */
	private void updateExpiredate(TestUserInfo testUserInfo, int addmonth,
			int adddate) throws APIException, IOException {
		updateExpiredate(testUserInfo, addmonth, adddate, -1);
	}

	/**
	 * Reads the account's current package info from the gateway and deep-clones it, so the fetched
	 * bean is left unchanged. Only the expiry date, and the id when packageid > 0, are replaced
	 * before the encrypted servicegateway.UpdatePackage request is sent. The expiry is today
	 * shifted by addmonth and then adddate, formatted yyyy-MM-dd, so the time of day is dropped.
	 * Both the response status and the response validation must be 0, or a TestNG assertion fails.
	 */
	private void updateExpiredate(TestUserInfo testUserInfo, int addmonth,
			int adddate, int packageid) throws APIException, IOException {
		TestUserInfo info = ServiceGateWayApi.getAccountInfo(
				testUserInfo.getServicegateway(), testUserInfo.getUserid());

		testUserInfo.setAccount(testUserInfo.getAccount());

		Api api = SystemEnviroment.getApi("servicegateway.UpdatePackage");

		api.getRequest().keepOneValueat("account",
				String.valueOf(testUserInfo.getAccount()));
		api.getRequest().keepOneValueat("userid", testUserInfo.getUserid());
		api.getRequest().keepOneValueat("language", "zh_TW");
		
		PackageInfo packageinfo = (PackageInfo) BeanUtil.deepClone(info
				.getPackageinfo());

		Calendar ca = Calendar.getInstance();
		// Calendar is lenient, so an out-of-range month rolls into another year. For example,
		// month index 1 with addmonth -3 gives -2, which becomes index 10 of the previous year.
		ca.set(Calendar.MONTH, ca.get(Calendar.MONTH) + addmonth);
		// The day shift is applied after the month, and get() recomputes the fields first. So day
		// 31 moved into a 30-day month has already rolled to day 1 of the next month before
		// adddate is added; day 1 with adddate -1 gives day 0, the last day of the previous month.
		ca.set(Calendar.DATE, ca.get(Calendar.DATE) + adddate);

		Date date = ca.getTime();
		packageinfo.setExpire(new SimpleDateFormat("yyyy-MM-dd").format(date));
		if (packageid > 0) {
			packageinfo.setId(packageid);
		}
		api.initialRequest("packageinfo", packageinfo);
		api.setEncrypt(true);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(testUserInfo.getServicegateway(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
	}

	/**
	 * Applies the same month-then-day shift from today, but writes the result as the last access
	 * time directly through AccountInfoUtil rather than through an API request. The account string
	 * for that write comes from a fresh gateway lookup by userid.
	 */
	private void updateLass_LastAccessTime(TestUserInfo testUserInfo,
			int addmonth, int adddate) throws APIException, IOException {
		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.MONTH, ca.get(Calendar.MONTH) + addmonth);
		ca.set(Calendar.DATE, ca.get(Calendar.DATE) + adddate);
		Date date = ca.getTime();
		TestUserInfo info = ServiceGateWayApi.getAccountInfo(
				testUserInfo.getServicegateway(), testUserInfo.getUserid());
		AccountInfoUtil.changeAccountInfo_LastAccessIp_LastAccessTime(
				testUserInfo.getServicegateway(), info.getAccountstr(), "",
				new SimpleDateFormat("yyyy-MM-dd").format(date));
	}

	/**
	 * Records the login details, the expected state and the optional extension start time for one
	 * scenario. The object is serialized into memory and then copied into the file, which is
	 * opened with append false, so any earlier content is replaced. Every error is printed and
	 * swallowed, so the prepare method still returns normally; a zero-length file makes the next
	 * run prepare that scenario again.
	 */
	private synchronized void keepOject(File file, TestUserInfo testUserInfo,
			String state, String extensionStateStartTime) {
		UserState userState = new UserState();
		userState.setAccount(testUserInfo.getAccountstr());
		userState.setUserid(testUserInfo.getUserid());
		userState.setHashpwd(testUserInfo.getHashpwd());
		userState.setPassword(testUserInfo.getUserpwd());
		userState.setServicegateway(testUserInfo.getServicegateway());
		userState.setExtensionStateStartTime(extensionStateStartTime);
		userState.setState(state);

		try {

			FastByteArrayOutputStream fvaos = new FastByteArrayOutputStream();
			// Opening the stream here already truncates the file, so a failure while serializing
			// leaves it empty rather than holding stale data.
			FileOutputStream fos = new FileOutputStream(file, false);

			ObjectOutputStream out = new ObjectOutputStream(fvaos);
			out.writeObject(userState);
			out.flush();
			out.close();

			// The copy uses an 8192-byte buffer and a single target stream; the file is closed
			// only after the whole buffer is copied.
			IOUtility.copyIO(fvaos.getInputStream(), 8192,
					new OutputStream[] { fos });
			fos.flush();
			fos.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same write-to-memory-then-copy steps as the UserState overload, for the close_changedate
	 * version-file list. Every VersionFile in the list must be serializable, or writeObject throws
	 * and the error is swallowed, leaving the file empty.
	 */
	private synchronized void keepOject(File file,
			ArrayList<VersionFile> listfile) {
		try {

			FastByteArrayOutputStream fvaos = new FastByteArrayOutputStream();
			FileOutputStream fos = new FileOutputStream(file, false);

			ObjectOutputStream out = new ObjectOutputStream(fvaos);
			out.writeObject(listfile);
			out.flush();
			out.close();

			IOUtility.copyIO(fvaos.getInputStream(), 8192,
					new OutputStream[] { fos });
			fos.flush();
			fos.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}

	}

	/**
	 * Any failure is printed, the file is deleted and the error is rethrown as APIException, so
	 * the check fails and the next run prepares the scenario again. Failures include a missing
	 * file, a zero-length file (no stream header) or an object that is not a UserState.
	 * deleteOnExit also registers the path for removal at JVM exit, in case the immediate delete
	 * did not succeed.
	 */
	private UserState readOject(File file) throws APIException {
		UserState userState = null;
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(
					file));
			userState = (UserState) in.readObject();
			in.close();
			return userState;
		} catch (Throwable e) {
			e.printStackTrace();
			file.delete();
			file.deleteOnExit();
			throw new APIException(e);
		}
	}

	/**
	 * Like every prepare method, returns at once when its file exists with content; otherwise it
	 * creates the empty file before any service call. A later failure therefore leaves a
	 * zero-length file that is prepared again next run. This one builds an auto account whose
	 * expiry is 14 days ahead.
	 */
	private void prepare_auto_counting_down() throws APIException, IOException {
		File file = new File(temppath, Name_auto_counting_down);
		if (file.exists() && file.length() > 0) {
			return;
		} else {
			file.createNewFile();
		}
		TestUserInfo testUserInfo = getAutoInfo();
		// Compare prepare_normal_stay_at_normal, which uses 16 days and expects the normal state.
		// Between them the two scenarios expect the switch to counting down to fall between 14 and
		// 16 days before expiry.
		updateExpiredate(testUserInfo, 0, 14);

		this.keepOject(file, testUserInfo, AccountStatus_COUNTING_DOWN_Auto_Str,
				null);
	}

	/**
	 * Standard check pattern: the live user state must equal the recorded one, and there must be
	 * no extension start time. isfolderbrowse_be_null must return false, and a change date must
	 * have been recorded.
	 */
	@Test(description = "")
	public void check_auto_counting_down() throws APIException, IOException {
		File file = new File(temppath, Name_auto_counting_down);
		UserState userState = this.readOject(file);

		String state = this.getServicestate(userState.getServicegateway(),
				userState.getUserid()).getUserstate();
		Assert.assertEquals(state, userState.getState());

		// The last argument "1" is the same value passed to every account-state call in this
		// class.
		String extension = AccountServiceStateUtil
				.getExtensionStateStartTime(userState.getServicegateway(),
						userState.getAccount(), "1");
		Assert.assertNull(extension);

		Assert.assertTrue(!this.isfolderbrowse_be_null(userState));

		String close = AccountServiceStateUtil
				.getChangeDate(userState.getServicegateway(),
						userState.getAccount(), "1");
		Assert.assertNotNull(close);

	}

	/**
	 * Normal-account counterpart of prepare_auto_counting_down: same 14-day expiry, different
	 * expected state.
	 */
	private void prepare_normal_counting_down() throws APIException,
			IOException {
		File file = new File(temppath, Name_normal_counting_down);
		if (file.exists() && file.length() > 0) {
			return;
		} else {
			file.createNewFile();
		}
		TestUserInfo testUserInfo = getNormalInfo();
		updateExpiredate(testUserInfo, 0, 14);

		this.keepOject(file, testUserInfo,
				AccountStatus_COUNTING_DOWN_Str, null);
	}

	@Test(description = "")
	public void check_normal_counting_down() throws APIException, IOException {
		File file = new File(temppath, Name_normal_counting_down);
		UserState userState = this.readOject(file);

		String state = this.getServicestate(userState.getServicegateway(),
				userState.getUserid()).getUserstate();
		Assert.assertEquals(state, userState.getState());

		String extension = AccountServiceStateUtil
				.getExtensionStateStartTime(userState.getServicegateway(),
						userState.getAccount(), "1");
		Assert.assertNull(extension);

		Assert.assertTrue(!this.isfolderbrowse_be_null(userState));

		String close = AccountServiceStateUtil
				.getChangeDate(userState.getServicegateway(),
						userState.getAccount(), "1");
		Assert.assertNotNull(close);

	}

	/**
	 * Expiry 16 days ahead; the account is expected to stay normal, so its check also expects no
	 * change date.
	 */
	private void prepare_normal_stay_at_normal() throws APIException,
			IOException {
		File file = new File(temppath, Name_normal_stay_at_normal);
		if (file.exists() && file.length() > 0) {
			return;
		} else {
			file.createNewFile();
		}
		TestUserInfo testUserInfo = this.getNormalInfo();
		updateExpiredate(testUserInfo, 0, 16);

		this.keepOject(file, testUserInfo,
				AccountStatus_NORMAL_Str, null);
	}

	/**
	 * Only the last access time moves, to six months and one day ago; the expiry is untouched and
	 * the expected state is still normal.
	 */
	private void prepare_normal_not_login_to_normal() throws APIException,
			IOException {

		File file = new File(temppath, Name_normal_not_login_to_normal);
		if (file.exists() && file.length() > 0) {
			return;
		} else {
			file.createNewFile();
		}
		TestUserInfo testUserInfo = this.getNormalInfo();
		updateLass_LastAccessTime(testUserInfo, FreetrialToFrozenMonth, -1);
		this.keepOject(file, testUserInfo, AccountStatus_NORMAL_Str, null);
	}

	/**
	 * 連續 6個月沒有登入的體驗戶(7號)轉變為凍結
	 * 
	 * @throws APIException
	 * @throws IOException
	 */
	private void prepare_normal_package_7_not_login_to_frozen()
			throws APIException, IOException {

		File file = new File(temppath,
				Name_normal_package_7_not_login_to_frozen);
		if (file.exists() && file.length() > 0) {
			return;
		} else {
			file.createNewFile();
		}
		TestUserInfo testUserInfo = getNormalInfo();
		// Expiry moves 100 months ahead together with package id 7, so only the six-month-old last
		// access time can lead to the expected frozen state.
		updateExpiredate(testUserInfo, 100, 0, 7);
		updateLass_LastAccessTime(testUserInfo, FreetrialToFrozenMonth, -1);

		this.keepOject(file, testUserInfo, AccountStatus_FROZEN_Str, null);
	}

	/**
	 * After setting package 7 and the old last access time, it moves the expiry back to yesterday.
	 * It then activates a credential using OTPs from Test_Credential_Process, and the activation
	 * must return 0.
	 */
	private void prepare_normal_package_7_not_login_to_frozen_Credential()
			throws APIException, IOException {

		File file = new File(temppath,
				Name_normal_package_7_not_login_to_frozen);
		if (file.exists() && file.length() > 0) {
			return;
		} else {
			file.createNewFile();
		}
		TestUserInfo testUserInfo = getNormalInfo();
		updateExpiredate(testUserInfo, 100, 0, 7);

		updateLass_LastAccessTime(testUserInfo, FreetrialToFrozenMonth, -1);
		updateExpiredate(testUserInfo, 0, -1);
		Test_Credential_Process proscce = new Test_Credential_Process();
		proscce.setFactory(TestSystemEnviroment.getTestDataFactory());
		proscce.setServicegatewayUrl(testUserInfo.getServicegateway());

		proscce.setUserid(testUserInfo.getUserid());
		proscce.setHashpwd(testUserInfo.getHashpwd());

		// The first OTP result is discarded; only the second and third are passed to
		// activatecredential.
		proscce.showinputOTP();

		String otp = proscce.showinputOTP();
		String otp2 = proscce.showinputOTP();

		int rc = ServiceGateWayApi.activatecredential(StringUtil
				.changeUrlPort(testUserInfo.getServicegateway(), null),
				testUserInfo.getUserid(), proscce.getCredential(), otp, otp2,
				true);
		Assert.assertEquals(rc, 0);
		this.keepOject(file, testUserInfo, AccountStatus_FROZEN_Str, null);
	}

	/**
	 * The account must have no credential. A credential state row with "10" is then inserted, and
	 * enablecredential must return 999 before the row is deleted again. Exactly four queued emails
	 * of Scenario_37 are also required.
	 */
	@Test(description = "", enabled = false)
	public void check_normal_package_7_not_login_to_frozen_Credential()
			throws APIException, IOException {

		File file = new File(temppath,
				Name_normal_package_7_not_login_to_frozen);
		UserState userState = this.readOject(file);

		String state = this.getServicestate(userState.getServicegateway(),
				userState.getUserid()).getUserstate();

		Assert.assertEquals(state, userState.getState());

		String extension = AccountServiceStateUtil
				.getExtensionStateStartTime(userState.getServicegateway(),
						userState.getAccount(), "1");
		Assert.assertNull(extension);

		TestUserInfo _info = ServiceGateWayApi.getAccountInfo(
				userState.getServicegateway(), userState.getUserid());
		Assert.assertNull(_info.getCredential());

		CredentialStateUtil.insertCredentialState(
				userState.getServicegateway(), _info.getAccountstr(),
				TestSystemEnviroment.getTestDataFactory().getCredential(),
				"10");
		int rc = ServiceGateWayApi.enablecredential(StringUtil
				.changeUrlPort(userState.getServicegateway(), null),
				userState.getUserid(), true);
		Assert.assertEquals(rc, 999);
		CredentialStateUtil.deleteCredentialState(
				userState.getServicegateway(), _info.getAccountstr(),
				TestSystemEnviroment.getTestDataFactory().getCredential());

		ArrayList<EmailQueue> list = mailUtility
				.getEmailQueue_account_scenario(userState.getAccount(),
						MailUtility.Scenario_37);
		Assert.assertNotNull(list);
		Assert.assertTrue(list.size() == 4);

		Assert.assertTrue(!this.isfolderbrowse_be_null(userState));

	}

	private void prepare_normal_package_23_not_login_to_close()
			throws APIException, IOException {

		File file = new File(temppath,
				Name_normal_package_23_not_login_to_close);
		if (file.exists() && file.length() > 0) {
			return;
		} else {
			file.createNewFile();
		}
		TestUserInfo testUserInfo = this.getNormalInfo();
		TestUserInfo info = ServiceGateWayApi.getAccountInfo(
				testUserInfo.getServicegateway(), testUserInfo.getUserid());
		ServiceGateWayApi.updateuserstate(testUserInfo.getServicegateway(),
				info.getAccountstr(), "1", AccountStatus_NORMAL_Str,
				AccountStatus_FROZEN_Str);
		// The state is first moved from normal to frozen. Expiry (with package 23) and last access
		// then both move six months and one day into the past, and the expected end state is
		// close.
		updateExpiredate(testUserInfo, -6, -1, 23);
		updateLass_LastAccessTime(testUserInfo, -6, -1);
		this.keepOject(file, testUserInfo, AccountStatus_CLOSE_Str, null);
	}

	private void prepare_auto_package_23_not_login_to_frozen()
			throws APIException, IOException {

		File file = new File(temppath,
				Name_auto_package_23_not_login_to_frozen);
		if (file.exists() && file.length() > 0) {
			return;
		} else {
			file.createNewFile();
		}
		TestUserInfo testUserInfo = getAutoInfo();
		// Math.abs(-6) is 6, so the expiry moves six months ahead while the last access time moves
		// six months and one day back.
		updateExpiredate(testUserInfo, Math.abs(-6), -1, 23);
		updateLass_LastAccessTime(testUserInfo, -6, -1);
		this.keepOject(file, testUserInfo, AccountStatus_FROZEN_Auto_Str, null);
	}

	@Test(description = "", enabled = false)
	public void check_auto_package_23_not_login_to_frozen()
			throws APIException, IOException {

		File file = new File(temppath,
				Name_auto_package_23_not_login_to_frozen);
		UserState userState = this.readOject(file);

		String state = this.getServicestate(userState.getServicegateway(),
				userState.getUserid()).getUserstate();
		Assert.assertEquals(state, userState.getState());

		ArrayList<EmailQueue> list = mailUtility
				.getEmailQueue_account_scenario(userState.getAccount(),
						MailUtility.Scenario_37);
		Assert.assertNotNull(list);
		// Unlike the normal-package checks, the auto account must have no Scenario_37 email
		// queued.
		Assert.assertTrue(list.size() == 0);

		Assert.assertTrue(!this.isfolderbrowse_be_null(userState));
	}

	@Test(description = "", enabled = false)
	public void check_normal_package_23_not_login_to_close()
			throws APIException, IOException {
		File file = new File(temppath,
				Name_normal_package_23_not_login_to_close);
		UserState userState = this.readOject(file);

		String state = this.getServicestate(userState.getServicegateway(),
				userState.getUserid()).getUserstate();
		Assert.assertEquals(state, userState.getState());

		ArrayList<EmailQueue> list = mailUtility
				.getEmailQueue_account_scenario(userState.getAccount(),
						MailUtility.Scenario_37);
		Assert.assertNotNull(list);
		// At least one Scenario_37 email is required, and the browse helper must return true for a
		// closed account.
		Assert.assertTrue(list.size() > 0);

		Assert.assertTrue(this.isfolderbrowse_be_null(userState));
	}

	@Test(description = "", enabled = false)
	public void check_normal_package_7_not_login_to_frozen() throws APIException,
			IOException {
		File file = new File(temppath,
				Name_normal_package_7_not_login_to_frozen);
		UserState userState = this.readOject(file);

		String state = this.getServicestate(userState.getServicegateway(),
				userState.getUserid()).getUserstate();
		Assert.assertEquals(state, userState.getState());

		ArrayList<EmailQueue> list = mailUtility
				.getEmailQueue_account_scenario(userState.getAccount(),
						MailUtility.Scenario_37);
		Assert.assertNotNull(list);
		Assert.assertTrue(list.size() == 4);

		Assert.assertTrue(!this.isfolderbrowse_be_null(userState));
	}

	@Test(description = "", enabled = false)
	public void check_normal_not_login_to_normal() throws APIException,
			IOException {
		File file = new File(temppath, Name_normal_not_login_to_normal);
		UserState userState = this.readOject(file);

		String state = this.getServicestate(userState.getServicegateway(),
				userState.getUserid()).getUserstate();
		Assert.assertEquals(state, userState.getState());

		Assert.assertTrue(!this.isfolderbrowse_be_null(userState));

	}

	@Test(description = "")
	public void check_normal_stay_at_normal() throws APIException, IOException {
		File file = new File(temppath, Name_normal_stay_at_normal);
		UserState userState = this.readOject(file);

		String state = this.getServicestate(userState.getServicegateway(),
				userState.getUserid()).getUserstate();
		Assert.assertEquals(state, userState.getState());

		String extension = AccountServiceStateUtil
				.getExtensionStateStartTime(userState.getServicegateway(),
						userState.getAccount(), "1");
		Assert.assertNull(extension);

		Assert.assertTrue(!this.isfolderbrowse_be_null(userState));

		String close = AccountServiceStateUtil
				.getChangeDate(userState.getServicegateway(),
						userState.getAccount(), "1");
		// A normal account must have no change date, unlike every counting-down, frozen and close
		// check here.
		Assert.assertNull(close);

	}

	/**
	 * Reads both close_changedate files and checks the recorded state, then runs the asynchronous
	 * delete utility. After that it checks every recorded version file and browses the four roots
	 * that received files.
	 */
	@Test(description = "")
	public void check_close_changedate() throws APIException, IOException,
			ClassNotFoundException {
		File file = new File(temppath, Name_close_changedate);
		File file_Userfiles = new File(temppath,
				Name_close_changedate_Userfiles);

		// entry
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(
				file_Userfiles));
		// The cast is unchecked; the list comes from keepOject(File, ArrayList). Unlike readOject,
		// a failure here is not caught, so the file is not deleted and the scenario is not
		// prepared again on the next run.
		ArrayList<VersionFile> listfile = (ArrayList<VersionFile>) in
				.readObject();
		in.close();

		UserState userState = this.readOject(file);

		String state = this.getServicestate(userState.getServicegateway(),
				userState.getUserid()).getUserstate();
		Assert.assertEquals(state, userState.getState());

		Assert.assertTrue(this.isfolderbrowse_be_null(userState));

		// check
		AsyncdelUtil.runAsyncdel_Silent();

		// For each version file, CheckClean checks the recycled locations of its diff trunk table
		// and the csid of its base list against 0.
		for (VersionFile row : listfile) {
			CheckClean.check_RecycledLocations(row.getFileDiffTrunkTable());
			CheckClean.checkCsid(row.getFileBaselist(), 0);
		}

		// root
		String[] rootids = new String[] { "0", "-5", "-20", "-21" };

		// The four ids match the roots that prepare_close_changedate filled with version files.
		// Logging in uses the hashed password whatever the userid looks like, unlike the helpers
		// that branch on "@@".
		Token token = ServiceGateWayApi.requsetToken(
				userState.getServicegateway(), userState.getUserid(),
				userState.getHashpwd());
		FolderBrowse folderBrowse = null;
		for (String id : rootids) {
			folderBrowse = FileRelayApi.folderBrowse(token,
					userState.getUserid(), id);
			// A null folder or file list is skipped, so a root with nothing listed passes.
			if (folderBrowse.getFolders() != null) {
				for (FolderBase base : folderBrowse.getFolders()) {
					// 是否是自己的==0
					Assert.assertEquals(base.getIsowner(), "0");
				}
			}
			if (folderBrowse.getFiles() != null) {
				for (FileBase base : folderBrowse.getFiles()) {
					Assert.assertEquals(base.getIsowner(), "0");
				}
			}
		}
	}

	/**
	 * Starts from an auto account in the auto counting-down state and sets its expiry to
	 * yesterday; the expected state is auto frozen.
	 */
	private void prepare_auto_frozen() throws APIException, IOException {
		File file = new File(temppath, Name_auto_frozen);
		if (file.exists() && file.length() > 0) {
			return;
		} else {
			file.createNewFile();
		}

		TestUserInfo testUserInfo = getAutoInfo(AccountStatus_COUNTING_DOWN_Auto_Str);
		updateExpiredate(testUserInfo, 0, -1);
		this.keepOject(file, testUserInfo, AccountStatus_FROZEN_Auto_Str, null);

	}

	/**
	 * Self-activates an account with the "1000H" provision, then calls updatelogin. The new id and
	 * new password become userid and hashpwd on the returned bean. The account number is looked up
	 * by the activation id and stored on the activation bean, testUserInfo. prepareEntry then
	 * fills the account under the updated login.
	 */
	public TestUserInfo getNormalInfo() throws APIException, IOException {
		Provision provision = ProvisionFactory
				.getProvision_Windows_V1("1000H");
		TestUserInfo testUserInfo = ServicePortalApi.selfActivation(
				this.getServiceportal(), provision);
		TestUserInfo normalInfo = ServicePortalApi.updatelogin(
				this.getServiceportal(), testUserInfo);
		normalInfo.setUserid(normalInfo.getNewid());
		normalInfo.setHashpwd(normalInfo.getNewpwd());
		testUserInfo.setAccount(ServiceGateWayApi.getAccountInfo(
				testUserInfo.getServicegateway(), testUserInfo.getUserid())
				.getAccount());
		this.prepareEntry(normalInfo);
		return normalInfo;
	}

	private void prepareEntry(TestUserInfo normalInfo) throws APIException,
			IOException {
		Token token = null;
		// Ids starting with "@@" log in with the plain password; all others use the hashed one.
		// The same rule applies in both folder-browse helpers.
		if (normalInfo.getUserid().startsWith("@@")) {
			token = ServiceGateWayApi.requsetToken(
					normalInfo.getServicegateway(), normalInfo.getUserid(),
					normalInfo.getUserpwd());
		} else {
			token = ServiceGateWayApi.requsetToken(
					normalInfo.getServicegateway(), normalInfo.getUserid(),
					normalInfo.getHashpwd());
		}
		// Gives the account ten new folders and ten uploaded files in root "0", each with a
		// generated test name.
		for (int i = 0; i < 10; i++) {
			FileRelayApi.folderCreate(token, normalInfo.getUserid(), "0",
					FileRelayUtil.createTestFolderName());
		}
		for (int i = 0; i < 10; i++) {

			Initbinaryupload initbean = new Initbinaryupload();
			initbean.setPa("0");
			initbean.setNatoBase64(FileRelayUtil.createTestFileName());
			// Uploads go to the web relay named in the token, with an 8192-byte buffer.
			WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(),
					initbean, new RandomByteGenerateInputStream(0L), 8192);
		}
	}

	/**
	 * Same activation and content as getNormalInfo without the updatelogin step, so the account
	 * keeps its activation id and password.
	 */
	public TestUserInfo getAutoInfo() throws APIException, IOException {
		Provision provision = ProvisionFactory
				.getProvision_Windows_V1("1000H");
		TestUserInfo testUserInfo = ServicePortalApi.selfActivation(
				this.getServiceportal(), provision);
		testUserInfo.setAccount(ServiceGateWayApi.getAccountInfo(
				testUserInfo.getServicegateway(), testUserInfo.getUserid())
				.getAccount());
		this.prepareEntry(testUserInfo);
		return testUserInfo;
	}

	@Test(description = "")
	public void check_auto_frozen() throws APIException, IOException {
		File file = new File(temppath, Name_auto_frozen);
		UserState userState = this.readOject(file);

		String state = this.getServicestate(userState.getServicegateway(),
				userState.getUserid()).getUserstate();
		Assert.assertEquals(state, userState.getState());

		String extension = AccountServiceStateUtil
				.getExtensionStateStartTime(userState.getServicegateway(),
						userState.getAccount(), "1");
		Assert.assertNull(extension);

		Assert.assertTrue(!this.isfolderbrowse_be_null(userState));

		String close = AccountServiceStateUtil
				.getChangeDate(userState.getServicegateway(),
						userState.getAccount(), "1");
		Assert.assertNotNull(close);

	}

	/**
	 * Starts from a counting-down normal account and moves its expiry one month and one day into
	 * the past; the expected state is frozen.
	 */
	private void prepare_normal_frozen() throws APIException, IOException {
		File file = new File(temppath, Name_normal_frozen);
		if (file.exists() && file.length() > 0) {
			return;
		} else {
			file.createNewFile();
		}

		TestUserInfo testUserInfo = this
				.getNormalInfo(AccountStatus_COUNTING_DOWN_Str);
		updateExpiredate(testUserInfo, -1, -1);
		this.keepOject(file, testUserInfo, AccountStatus_FROZEN_Str, null);
	}

	/**
	 * Expiry moves to yesterday, then a credential is activated (return code must be 0) before the
	 * frozen state is recorded. The check later expects the credential to be gone.
	 */
	private void prepare_normal_frozen_credential() throws APIException,
			IOException {
		File file = new File(temppath, Name_normal_frozen_Credential);
		if (file.exists() && file.length() > 0) {
			return;
		} else {
			file.createNewFile();
		}

		TestUserInfo testUserInfo = this
				.getNormalInfo(AccountStatus_COUNTING_DOWN_Str);
		updateExpiredate(testUserInfo, 0, -1);

		Test_Credential_Process proscce = new Test_Credential_Process();
		proscce.setFactory(TestSystemEnviroment.getTestDataFactory());
		proscce.setServicegatewayUrl(testUserInfo.getServicegateway());

		proscce.setUserid(testUserInfo.getUserid());
		proscce.setHashpwd(testUserInfo.getHashpwd());

		// As in the other credential steps, the first OTP is discarded and the next two are used.
		proscce.showinputOTP();

		String otp = proscce.showinputOTP();
		String otp2 = proscce.showinputOTP();

		int rc = ServiceGateWayApi.activatecredential(StringUtil
				.changeUrlPort(testUserInfo.getServicegateway(), null),
				testUserInfo.getUserid(), proscce.getCredential(), otp, otp2,
				true);
		Assert.assertEquals(rc, 0);

		this.keepOject(file, testUserInfo, AccountStatus_FROZEN_Str, null);
	}

	/**
	 * Starts from an account in the extension state, with expiry two months back plus one day and
	 * extension start three months and one day ago. A credential is activated before frozen is
	 * recorded with that start time.
	 */
	private void prepare_normal_extention_frozen() throws APIException,
			IOException {
		File file = new File(temppath, Name_normal_extention_to_frozen);
		if (file.exists() && file.length() > 0) {
			return;
		} else {
			file.createNewFile();
		}

		TestUserInfo testUserInfo = this
				.getNormalInfo(AccountStatus_EXTENSION_Str);
		updateExpiredate(testUserInfo, -2, 1);

		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.MONTH, ca.get(Calendar.MONTH) - 3);
		ca.set(Calendar.DATE, ca.get(Calendar.DATE) - 1);

		Date date = ca.getTime();
		String extdate = null;

		// The chained assignment stores the same formatted string in the database and in the
		// scenario file, keeping the two identical.
		this.changeExtensionStateStartTime(testUserInfo.getServicegateway(),
				testUserInfo.getAccountstr(),
				extdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(date));

		Test_Credential_Process proscce = new Test_Credential_Process();
		proscce.setFactory(TestSystemEnviroment.getTestDataFactory());
		proscce.setServicegatewayUrl(testUserInfo.getServicegateway());

		proscce.setUserid(testUserInfo.getUserid());
		proscce.setHashpwd(testUserInfo.getHashpwd());

		proscce.showinputOTP();

		String otp = proscce.showinputOTP();
		String otp2 = proscce.showinputOTP();

		int rc = ServiceGateWayApi.activatecredential(StringUtil
				.changeUrlPort(testUserInfo.getServicegateway(), null),
				testUserInfo.getUserid(), proscce.getCredential(), otp, otp2,
				true);
		Assert.assertEquals(rc, 0);

		this.keepOject(file, testUserInfo, AccountStatus_FROZEN_Str, extdate);

	}

	/**
	 * Runs the same credential activation sequence the prepare methods use inline; it asserts a
	 * return code of 0.
	 */
	@Deprecated
	public void prepared_OTP(TestUserInfo userInfo) throws APIException,
			IOException {

		Test_Credential_Process proscce = new Test_Credential_Process();
		proscce.setFactory(TestSystemEnviroment.getTestDataFactory());
		proscce.setServicegatewayUrl(userInfo.getServicegateway());

		proscce.setUserid(userInfo.getUserid());
		proscce.setHashpwd(userInfo.getHashpwd());

		proscce.showinputOTP();

		String otp = proscce.showinputOTP();
		String otp2 = proscce.showinputOTP();

		int rc = ServiceGateWayApi
				.activatecredential(
						StringUtil.changeUrlPort(
								userInfo.getServicegateway(), null),
						userInfo.getUserid(), proscce.getCredential(), otp,
						otp2, true);

		Assert.assertEquals(rc, 0);

	}

	/**
	 * Follows the standard check pattern for an account that moved from counting down to frozen.
	 */
	@Test(description = "")
	public void check_normal_frozen() throws APIException, IOException {
		File file = new File(temppath, Name_normal_frozen);
		UserState userState = this.readOject(file);

		String state = this.getServicestate(userState.getServicegateway(),
				userState.getUserid()).getUserstate();
		Assert.assertEquals(state, userState.getState());

		String extension = AccountServiceStateUtil
				.getExtensionStateStartTime(userState.getServicegateway(),
						userState.getAccount(), "1");
		Assert.assertNull(extension);

		Assert.assertTrue(!this.isfolderbrowse_be_null(userState));

		String close = AccountServiceStateUtil
				.getChangeDate(userState.getServicegateway(),
						userState.getAccount(), "1");
		Assert.assertNotNull(close);

	}

	/**
	 * Adds the credential checks: none may be attached, and with a state row of "10" inserted,
	 * enablecredential must return 999 before the row is removed.
	 */
	@Test(description = "")
	public void check_normal_frozen_Credential() throws APIException,
			IOException {
		File file = new File(temppath, Name_normal_frozen_Credential);
		UserState userState = this.readOject(file);

		String state = this.getServicestate(userState.getServicegateway(),
				userState.getUserid()).getUserstate();
		Assert.assertEquals(state, userState.getState());

		String extension = AccountServiceStateUtil
				.getExtensionStateStartTime(userState.getServicegateway(),
						userState.getAccount(), "1");
		Assert.assertNull(extension);

		TestUserInfo _info = ServiceGateWayApi.getAccountInfo(
				userState.getServicegateway(), userState.getUserid());
		Assert.assertNull(_info.getCredential());

		CredentialStateUtil.insertCredentialState(
				userState.getServicegateway(), _info.getAccountstr(),
				TestSystemEnviroment.getTestDataFactory().getCredential(),
				"10");
		int rc = ServiceGateWayApi.enablecredential(StringUtil
				.changeUrlPort(userState.getServicegateway(), null),
				userState.getUserid(), true);
		Assert.assertEquals(rc, 999);
		CredentialStateUtil.deleteCredentialState(
				userState.getServicegateway(), _info.getAccountstr(),
				TestSystemEnviroment.getTestDataFactory().getCredential());

		Assert.assertTrue(!this.isfolderbrowse_be_null(userState));

		String close = AccountServiceStateUtil
				.getChangeDate(userState.getServicegateway(),
						userState.getAccount(), "1");
		Assert.assertNotNull(close);

	}

	@Test(description = "")
	public void check_normal_extention_frozen() throws APIException,
			IOException {
		File file = new File(temppath, Name_normal_extention_to_frozen);
		UserState userState = this.readOject(file);

		// The return value is not asserted, but the call still requests a token and asserts that
		// the package display name is not empty.
		this.isfolderbrowse_be_null(userState);

		String state = this.getServicestate(userState.getServicegateway(),
				userState.getUserid()).getUserstate();
		Assert.assertEquals(state, userState.getState());

		String extension = AccountServiceStateUtil
				.getExtensionStateStartTime(userState.getServicegateway(),
						userState.getAccount(), "1");
		// An extension start time is expected here, the one written during preparation.
		Assert.assertNotNull(extension);

		TestUserInfo _info = ServiceGateWayApi.getAccountInfo(
				userState.getServicegateway(), userState.getUserid());
		Assert.assertNull(_info.getCredential());

		CredentialStateUtil.insertCredentialState(
				userState.getServicegateway(), _info.getAccountstr(),
				TestSystemEnviroment.getTestDataFactory().getCredential(),
				"10");
		int rc = ServiceGateWayApi.enablecredential(StringUtil
				.changeUrlPort(userState.getServicegateway(), null),
				userState.getUserid(), true);
		Assert.assertEquals(rc, 999);
		CredentialStateUtil.deleteCredentialState(
				userState.getServicegateway(), _info.getAccountstr(),
				TestSystemEnviroment.getTestDataFactory().getCredential());

		String close = AccountServiceStateUtil
				.getChangeDate(userState.getServicegateway(),
						userState.getAccount(), "1");
		Assert.assertNotNull(close);

	}

	/**
	 * Starts from an auto frozen account and moves its expiry three months and one day back; the
	 * expected state is auto close.
	 */
	private void prepare_auto_frozen_to_close() throws APIException,
			IOException {
		File file = new File(temppath, Name_auto_frozen_to_close);
		if (file.exists() && file.length() > 0) {
			return;
		} else {
			file.createNewFile();
		}

		TestUserInfo testUserInfo = getAutoInfo(AccountStatus_FROZEN_Auto_Str);

		updateExpiredate(testUserInfo, ToCloseMonth, -1);
		this.keepOject(file, testUserInfo, AccountStatus_CLOSE_Auto_Str, null);
	}

	@Test(description = "")
	public void check_auto_frozen_to_close() throws APIException, IOException {
		File file = new File(temppath, Name_auto_frozen_to_close);
		UserState userState = this.readOject(file);

		String state = this.getServicestate(userState.getServicegateway(),
				userState.getUserid()).getUserstate();
		Assert.assertEquals(state, userState.getState());

		String extension = AccountServiceStateUtil
				.getExtensionStateStartTime(userState.getServicegateway(),
						userState.getAccount(), "1");
		Assert.assertNull(extension);

		// Close scenarios use checkfolderbrowse_is_null instead of isfolderbrowse_be_null, and
		// expect false from it.
		Assert.assertTrue(!this.checkfolderbrowse_is_null(userState));

		String close = AccountServiceStateUtil
				.getChangeDate(userState.getServicegateway(),
						userState.getAccount(), "1");
		Assert.assertNotNull(close);

	}

	/**
	 * Normal counterpart of prepare_auto_frozen_to_close: frozen account, expiry three months and
	 * one day back, expected close.
	 */
	private void prepare_nornal_frozen_to_close() throws APIException,
			IOException {
		File file = new File(temppath, Name_nornal_frozen_to_close);
		if (file.exists() && file.length() > 0) {
			return;
		} else {
			file.createNewFile();
		}

		TestUserInfo testUserInfo = getNormalInfo(AccountStatus_FROZEN_Str);

		updateExpiredate(testUserInfo, ToCloseMonth, -1);

		this.keepOject(file, testUserInfo, AccountStatus_CLOSE_Str, null);

	}

	/**
	 * Uses a generated test file name as the folder's display name.
	 */
	private FolderBase addFolder(Token token, String userid, String root)
			throws APIException, IOException {
		String name = FileRelayUtil.createTestFileName();
		return addFolder(token, userid, root, name);
	}

	/**
	 * Returns a FolderBase with the parent and name that were sent and the id returned by
	 * folderCreate, so callers can create files or subfolders inside it.
	 */
	private FolderBase addFolder(Token token, String userid, String root,
			String name) throws APIException, IOException {
		FolderBase folderBase = new FolderBase();
		folderBase.setParent(root);
		folderBase.setRealdisplay(name);
		folderBase.setId(FileRelayApi.folderCreate(token, userid, root, name));
		return folderBase;
	}

	/**
	 * Builds a normal account with version files in roots "0", "-20", "-21" and "-5", in a folder
	 * under "0", and at the bottom of a deep chain under "-5". It creates a backup, sets the state
	 * from normal to close, and moves the expiry and change date into the past. It then saves both
	 * the expected state and the version-file list for check_close_changedate.
	 */
	private void prepare_close_changedate() throws Exception {
		File file = new File(temppath, Name_close_changedate);
		if (file.exists() && file.length() > 0) {
			return;
		} else {
			file.createNewFile();
		}

		TestUserInfo testUserInfo = getNormalInfo();
		Token token = getToken(testUserInfo, true);
		AVersionFileGenerator versionFileGenerator = VersionFileFactory
				.getDefaultVersionFileCreater(token);

		FolderBase folderBase_Root = addFolder(token, testUserInfo.getUserid(),
				"0");
		ArrayList<VersionFile> listfile = versionFileGenerator
				.getVersionFiles(3, "0");
		listfile.addAll(versionFileGenerator.getVersionFiles(3,
				folderBase_Root.getId()));
		listfile.addAll(versionFileGenerator.getVersionFiles(3, "-20"));
		listfile.addAll(versionFileGenerator.getVersionFiles(3, "-21"));
		listfile.addAll(versionFileGenerator.getVersionFiles(3, "-5"));

		// The variable is reused: from here it is a folder under "-5", and version files are added
		// inside it.
		folderBase_Root = addFolder(token, testUserInfo.getUserid(), "-5");
		listfile.addAll(versionFileGenerator.getVersionFiles(3,
				folderBase_Root.getId()));

		// Each pass creates a child of the previous folder. After the loop the variable points ten
		// levels below the folder made under "-5", eleven levels below "-5" itself.
		for (int i = 0; i < 10; i++) {
			folderBase_Root = addFolder(token, testUserInfo.getUserid(),
					folderBase_Root.getId());
		}

		listfile.addAll(versionFileGenerator.getVersionFiles(3,
				folderBase_Root.getId()));

		// create backup
		String computername = FileRelayUtil.getComputername();
		// Any existing backup for this computer name is cleared before a new one is created, so
		// the account holds exactly the backup made here.
		BackupServiceUtility.clearBackUp(token, testUserInfo.getUserid(),
				computername, testUserInfo.getUserid());
		BackupServiceUtility.createBackUp(token, testUserInfo.getUserid(),
				computername, testUserInfo.getUserid(), 1);

		ServiceGateWayApi.updateuserstate(testUserInfo.getServicegateway(),
				testUserInfo.getAccountstr(), "1", AccountStatus_NORMAL_Str,
				AccountStatus_CLOSE_Str);

		updateExpiredate(testUserInfo, ToCloseMonth, -1);

		Calendar ca = Calendar.getInstance();
		// The change date becomes seven days before today, formatted without a time.
		ca.set(Calendar.DATE, ca.get(Calendar.DATE) - CloseChangeDateToDelete);
		Date date = ca.getTime();

		AccountServiceStateUtil.changechangeDate("",
				testUserInfo.getAccountstr(),
				new SimpleDateFormat("yyyy-MM-dd").format(date), "1");

		this.keepOject(file, testUserInfo, AccountStatus_CLOSE_Str, null);

		// The state file is written first, and the version-file list goes to a separate file.
		File userfiles = new File(temppath, Name_close_changedate_Userfiles);
		userfiles.createNewFile();
		this.keepOject(userfiles, listfile);
	}

	/**
	 * Follows the close-scenario pattern: matching state, no extension start time,
	 * checkfolderbrowse_is_null false, and a change date present.
	 */
	@Test(description = "")
	public void check_nornal_frozen_to_close() throws APIException, IOException {
		File file = new File(temppath, Name_nornal_frozen_to_close);
		UserState userState = this.readOject(file);

		String state = this.getServicestate(userState.getServicegateway(),
				userState.getUserid()).getUserstate();
		Assert.assertEquals(state, userState.getState());

		String extension = AccountServiceStateUtil
				.getExtensionStateStartTime(userState.getServicegateway(),
						userState.getAccount(), "1");
		Assert.assertNull(extension);

		Assert.assertTrue(!this.checkfolderbrowse_is_null(userState));

		String close = AccountServiceStateUtil
				.getChangeDate(userState.getServicegateway(),
						userState.getAccount(), "1");
		Assert.assertNotNull(close);

	}

	/**
	 * Logs in with the stored credentials and requires a non-empty package display name. It then
	 * delegates to a new Test_AccountStatus instance, passing a TestUserInfo that carries only the
	 * userid together with the fresh token.
	 */
	private boolean isfolderbrowse_be_null(UserState userState)
			throws APIException, IOException {
		TestUserInfo info = new TestUserInfo();
		info.setUserid(userState.getUserid());
		Token token = null;
		if (userState.getUserid().startsWith("@@")) {
			token = ServiceGateWayApi.requsetToken(
					userState.getServicegateway(), userState.getUserid(),
					userState.getPassword());
		} else {
			token = ServiceGateWayApi.requsetToken(
					userState.getServicegateway(), userState.getUserid(),
					userState.getHashpwd());
		}

		Assert.assertTrue(!StringUtil.isNullString(token.getPackageinfo()
				.getDisplay()));

		if (token.getPackageinfo().getDisplay() == null
				|| token.getPackageinfo().getDisplay().length() == 0) {
			token.getPackageinfo().setDisplay("eeepc-901");
		}

		return new Test_AccountStatus().isfolderbrowse_be_null(info, token);
	}

	/**
	 * Same login and display-name assertion as isfolderbrowse_be_null, but delegates to
	 * checkfolderbrowse with false as the third argument.
	 */
	private boolean checkfolderbrowse_is_null(UserState userState)
			throws APIException, IOException {
		TestUserInfo info = new TestUserInfo();
		info.setUserid(userState.getUserid());
		Token token = null;
		if (userState.getUserid().startsWith("@@")) {
			token = ServiceGateWayApi.requsetToken(
					userState.getServicegateway(), userState.getUserid(),
					userState.getPassword());
		} else {
			token = ServiceGateWayApi.requsetToken(
					userState.getServicegateway(), userState.getUserid(),
					userState.getHashpwd());
		}

		Assert.assertTrue(!StringUtil.isNullString(token.getPackageinfo()
				.getDisplay()));

		if (token.getPackageinfo().getDisplay() == null
				|| token.getPackageinfo().getDisplay().length() == 0) {
			token.getPackageinfo().setDisplay("eeepc-901");
		}

		return new Test_AccountStatus().checkfolderbrowse(info, token, false);
	}

	/**
	 * Extension account with expiry three months and one day back and no change to the extension
	 * start time; it is expected to remain in the extension state.
	 */
	private void prepare_nornal_extension_over_close() throws APIException,
			IOException {
		File file = new File(temppath, Name_nornal_extension_over_close);
		if (file.exists() && file.length() > 0) {
			return;
		} else {
			file.createNewFile();
		}

		TestUserInfo testUserInfo = getNormalInfo(AccountStatus_EXTENSION_Str);

		updateExpiredate(testUserInfo, ToCloseMonth, -1);

		this.keepOject(file, testUserInfo, AccountStatus_EXTENSION_Str, null);
	}

	@Test(description = "")
	public void check_nornal_extension_over_closeed() throws APIException,
			IOException {
		File file = new File(temppath, Name_nornal_extension_over_close);
		UserState userState = this.readOject(file);

		String state = this.getServicestate(userState.getServicegateway(),
				userState.getUserid()).getUserstate();
		Assert.assertEquals(state, userState.getState());

		String extension = AccountServiceStateUtil
				.getExtensionStateStartTime(userState.getServicegateway(),
						userState.getAccount(), "1");
		Assert.assertNotNull(extension);

		Assert.assertTrue(!this.isfolderbrowse_be_null(userState));

		String close = AccountServiceStateUtil
				.getChangeDate(userState.getServicegateway(),
						userState.getAccount(), "1");
		Assert.assertNotNull(close);

	}

	/**
	 * Like the over-close case, but the expiry is four months and one day back (ToCloseMonth - 1 =
	 * -4). The extension start is also set to three months and one day ago, and the expected state
	 * is close.
	 */
	private void prepare_nornal_extension_to_close() throws APIException,
			IOException {
		File file = new File(temppath, Name_nornal_extension_to_close);
		if (file.exists() && file.length() > 0) {
			return;
		} else {
			file.createNewFile();
		}

		TestUserInfo testUserInfo = getNormalInfo(AccountStatus_EXTENSION_Str);

		updateExpiredate(testUserInfo, ToCloseMonth - 1, -1);

		Calendar ca = Calendar.getInstance();
		ca.set(Calendar.MONTH, ca.get(Calendar.MONTH) - 3);
		ca.set(Calendar.DATE, ca.get(Calendar.DATE) - 1);

		Date date = ca.getTime();
		String extdate = null;

		this.changeExtensionStateStartTime(testUserInfo.getServicegateway(),
				testUserInfo.getAccountstr(),
				extdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(date));

		this.keepOject(file, testUserInfo, AccountStatus_CLOSE_Str, extdate);

	}

	@Test(description = "")
	public void check_nornal_extension_to_close() throws APIException,
			IOException {
		File file = new File(temppath, Name_nornal_extension_to_close);
		UserState userState = this.readOject(file);

		String state = this.getServicestate(userState.getServicegateway(),
				userState.getUserid()).getUserstate();
		Assert.assertEquals(state, userState.getState());

		String extension = AccountServiceStateUtil
				.getExtensionStateStartTime(userState.getServicegateway(),
						userState.getAccount(), "1");
		Assert.assertNotNull(extension);

		Assert.assertTrue(!this.checkfolderbrowse_is_null(userState));

		String close = AccountServiceStateUtil
				.getChangeDate(userState.getServicegateway(),
						userState.getAccount(), "1");
		Assert.assertNotNull(close);

	}

	/**
	 * Fixes the last argument to "1", the same value used by the other state calls.
	 */
	private void changeExtensionStateStartTime(String servicegateway,
			String account, String date) {
		AccountServiceStateUtil.changeExtensionStateStartTime(servicegateway,
				account, date, "1");

	}
}
