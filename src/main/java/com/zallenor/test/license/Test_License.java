/*
 * Drives a license service end to end through its HTTP APIs and direct database helpers, asserting
 * the numeric status each step returns. Keys are generated on the global license host, either from
 * a filled LicenceBean or from activation codes first inserted with LicenceUtil. They are
 * installed with licenseactivate on the local host, then checked by reading the license back with
 * licensegetinfo or by querying activatedhistory. Two tests also probe how the installed license
 * gates other services: token requests on the service gateway and file or folder creation on the
 * metadata server. The tests change server-side license and activation-code state, so fixed waits
 * (sleep) and resets (clear, changelicence) sit between dependent steps.
 */
package com.zallenor.test.license;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.History;
import com.zallenor.qed.bean.LicenceBean;
import com.zallenor.qed.bean.LicenceKey;
import com.zallenor.qed.bean.LicenceReport;
import com.zallenor.qed.bean.Newfile;
import com.zallenor.qed.bean.Newpath;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.TestDataProvider;
import com.zallenor.qed.util.UUIDFactory;
import com.zallenor.test.api.LicenseApi;
import com.zallenor.test.api.MetaDataServerApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.license.base.TestLicenseBase;
import com.zallenor.test.util.db.LicenceUtil;
import com.zallenor.test.util.db.StorageDriveUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "License")
@TestCaseType(name = "previewaccount", service = "license", testdatatype = TestDataType.Config)
public class Test_License extends TestLicenseBase implements TestConstantCollection {
	/**
	 * Passed as the second argument to both filerelayNewfile and newpath, so file and folder
	 * creation target the same location in test_metadata.
	 */
	private static final String RELAY = "relay";

	/**
	 * Follows one gateway token request through license changes. After clear() it must return 997.
	 * After activating a one-user key it must return 2. After changelicence() it returns 997
	 * again. After keys regenerated with other expiredtime values are installed through
	 * changelicence(key), it returns 2 each time.
	 */
	@Test
	public void test_sg() throws Exception {
		// Used space is read before clear() runs; the capacity set below is half of it by integer
		// division, e.g. 1001 used gives "500".
		long maxCapacity = StorageDriveUtil.getTotalusedSpace();
		clear();
		sleep(); // 等待Activate及Expired作用
		// The same credentials object is reused for every token request, so only the installed
		// license differs between the status checks.
		RequestTokenBean rtb = new RequestTokenBean("aaa", "aaa");
		Token to = ServiceGateWayApi.tokenProcess(getSGHttpHost(), rtb, false,
				false, false);
		Assert.assertEquals(to.getStatus(), 997);
		LicenceBean info = new LicenceBean("1", getDate(100), getDate(-1), true);
		info.setMaxuser("1");
		info.setCapacity(String.valueOf(maxCapacity / 2));
		LicenceKey key = LicenseApi.genLicenseXML(getGloballicensesslHost(),
				info, null, true);
		// The key made by the global host is installed on the local host; 0 is the accepted result
		// every test in this class expects from licenseactivate.
		int rc = LicenseApi.licenseactivate(getLocallicensesslHost(), key, true);
		Assert.assertEquals(rc, 0);
		sleep();// 等待Activate作用
		to = ServiceGateWayApi.tokenProcess(getSGHttpHost(), rtb, false, false,
				false);
		Assert.assertEquals(to.getStatus(), 2); // 成功
		// The no-argument form is called right after a working key was confirmed, and the next
		// token request must then return 997.
		changelicence();
		sleep(); // 等待Expired作用
		to = ServiceGateWayApi.tokenProcess(getSGHttpHost(), rtb, false, false,
				false);
		Assert.assertEquals(to.getStatus(), 997); // 無法使用
		// The same bean is reused, so the regenerated key keeps maxuser "1" and the halved
		// capacity, and only expiredtime differs.
		info.setExpiredtime(getDate(-1));
		key = LicenseApi.genLicenseXML(getGloballicensesslHost(), info, null,
				true);
		changelicence(key);
		sleep(); // 等待Activate及Expired作用
		to = ServiceGateWayApi.tokenProcess(getSGHttpHost(), rtb, false, false,
				false);
		Assert.assertEquals(to.getStatus(), 2); // 成功
		// Same pattern with getDate(-5); the gateway is still expected to answer 2.
		info.setExpiredtime(getDate(-5));
		key = LicenseApi.genLicenseXML(getGloballicensesslHost(), info, null,
				true);
		changelicence(key);
		sleep(); // 等待Activate及Expired作用
		to = ServiceGateWayApi.tokenProcess(getSGHttpHost(), rtb, false, false,
				false);
		Assert.assertEquals(to.getStatus(), 2); // 成功
	}

	/**
	 * Checks create calls on the metadata server against the license. A capacity 10000 below used
	 * space makes both calls return 995, and 10000 above makes them return 0. A key with
	 * expiredtime getDate(-3) installed through changelicence gives 996, and a getDate(-2) key
	 * after clear() gives 0 again. changelicence() without a key gives 997, and the test ends with
	 * clear().
	 */
	@Test
	public void test_metadata() throws Exception {
		long usedcapacity = StorageDriveUtil.getTotalusedSpace();
		LicenceBean info = new LicenceBean("1", getDate(100), getDate(-1), true);
		// Example: with 50000 used, capacity is "40000" here and "60000" after the raise below, so
		// only the second key leaves room above current usage.
		info.setCapacity(String.valueOf(usedcapacity - 10000));
		LicenceKey key = LicenseApi.genLicenseXML(getGloballicensesslHost(),
				info, null, true);
		int rc = LicenseApi.licenseactivate(getLocallicensesslHost(), key, true);
		Assert.assertEquals(rc, 0);
		// 新增檔案
		sleep();
		Newfile newfile = MetaDataServerApi.filerelayNewfile(getMDHttpHost(),
				RELAY);
		// File and folder creation are always asserted as a pair, so both create paths must report
		// the same status for each license state.
		Assert.assertEquals(newfile.getStatus(), 995);
		// 新增資料夾
		Newpath newpath = MetaDataServerApi.newpath(getMDHttpHost(), RELAY,
				null);
		Assert.assertEquals(newpath.getStatus(), 995);
		// The bean is reused, so this key differs from the first one only in capacity.
		info.setCapacity(String.valueOf(usedcapacity + 10000));
		key = LicenseApi.genLicenseXML(getGloballicensesslHost(), info, null,
				true);
		rc = LicenseApi.licenseactivate(getLocallicensesslHost(), key, true);
		Assert.assertEquals(rc, 0);
		// 可新增
		sleep();
		newfile = MetaDataServerApi.filerelayNewfile(getMDHttpHost(), RELAY);
		Assert.assertEquals(newfile.getStatus(), 0);
		// 可新增
		newpath = MetaDataServerApi.newpath(getMDHttpHost(), RELAY, null);
		Assert.assertEquals(newpath.getStatus(), 0);
		// 過期
		sleep(); // 等待Expired作用
		// The bean still carries the raised capacity, so this key changes only expiredtime.
		info.setExpiredtime(getDate(-3));
		key = LicenseApi.genLicenseXML(getGloballicensesslHost(), info, null,
				true);
		changelicence(key);
		sleep(); // 等待Expired作用
		// 新增檔案
		newfile = MetaDataServerApi.filerelayNewfile(getMDHttpHost(), RELAY);
		Assert.assertEquals(newfile.getStatus(), 996);
		// 新增資料夾
		newpath = MetaDataServerApi.newpath(getMDHttpHost(), RELAY, null);
		Assert.assertEquals(newpath.getStatus(), 996);
		info.setExpiredtime(getDate(-2));
		key = LicenseApi.genLicenseXML(getGloballicensesslHost(), info, null,
				true);
		// The key is generated before clear() and installed after it, so the bean's data reaches a
		// server that was just reset.
		clear();
		changelicence(key);
		sleep(); // 等待Expired作用
		// 可新增
		newfile = MetaDataServerApi.filerelayNewfile(getMDHttpHost(), RELAY);
		Assert.assertEquals(newfile.getStatus(), 0);
		// 可新增
		newpath = MetaDataServerApi.newpath(getMDHttpHost(), RELAY, null);
		Assert.assertEquals(newpath.getStatus(), 0);
		// No key is passed here; afterwards both create calls must return 997, the same code the
		// gateway gave after this call in test_sg.
		changelicence();
		sleep();
		// 新增檔案
		newfile = MetaDataServerApi.filerelayNewfile(getMDHttpHost(), RELAY);
		Assert.assertEquals(newfile.getStatus(), 997);
		// 新增資料夾
		newpath = MetaDataServerApi.newpath(getMDHttpHost(), RELAY, null);
		Assert.assertEquals(newpath.getStatus(), 997);
		clear();
	}

	/**
	 * Generates an XML key for a freshly generated account and checks that its encoded license,
	 * symmetric key, public key and signature are all present. It then activates the key and
	 * compares seven fields read back from the local host with the bean. Finally it expects
	 * exactly one history entry for the account.
	 */
	@Test
	public void test_basicflow_xml() throws APIException, IOException {
		String account = TestDataProvider.genSimpleId();
		LicenceBean info = new LicenceBean(String
				.valueOf(4398046511104L), getDate(720),
				getDate(-1), true);
		// The generated suffix makes the company value distinct per run, so the read-back equality
		// shows this key's data was loaded.
		info.setCompany("company" + TestDataProvider.genSimpleId());
		LicenceKey key = LicenseApi.genLicenseXML(getGloballicensesslHost(),
				info, account, true);
		Assert.assertEquals(key.getStatus(), 0);
		Assert.assertNotNull(key.getEncodedlicense());
		Assert.assertNotNull(key.getEncodedsymmetrickey());
		Assert.assertNotNull(key.getPublickey());
		Assert.assertNotNull(key.getSignature());

		int rc = LicenseApi.licenseactivate(getLocallicensesslHost(), key, true);
		Assert.assertEquals(rc, 0);

		// licensegetinfo returns what the local host now holds; each compared field must equal the
		// bean the key was generated from.
		LicenceBean loadinfo = LicenseApi.licensegetinfo(
				getLocallicensesslHost(), true);

		Assert.assertEquals(loadinfo.getAreaid(), info.getAreaid());
		Assert.assertEquals(loadinfo.getCapacity(), info.getCapacity());
		Assert.assertEquals(loadinfo.getCompany(), info.getCompany());
		Assert.assertEquals(loadinfo.isIsonlineactivation(), info
				.isIsonlineactivation());
		Assert.assertEquals(loadinfo.getMaxuser(), info.getMaxuser());
		Assert
				.assertEquals(loadinfo.getExpiredtime(), info
						.getExpiredtime());
		Assert.assertEquals(loadinfo.getInceptiontime(), info
				.getInceptiontime());

		ResultBean rsBean = LicenseApi.activatedhistory(
				getGloballicensesslHost(), true, account, null, null);

		// historyList is cast to a List of History; the count must be 1 because the account id was
		// generated fresh above, so this key is its only activation.
		Assert.assertEquals((((List<History>) rsBean.getObject("historyList"))
				.size()), 1);
	}

	/**
	 * Inserts one activation code with maxuser "10" straight into the database. It asks the global
	 * host for a key for that code and account, activates it, and compares capacity, company,
	 * online flag and maxuser with the inserted bean.
	 */
	@Test
	public void test_basicflow_activatecode() throws APIException, IOException {
		String account = TestDataProvider.genSimpleId();
		String activateCode = TestDataProvider.genSimpleId();
		LicenceBean info = new LicenceBean(String
				.valueOf(1024L), activateCode);
		info.setMaxuser("10");
		// The request below carries only the code, account and company, so the capacity and
		// maxuser compared after activation must come from this stored row.
		LicenceUtil.insertActivationCodeInfo(info);

		LicenceKey key = LicenseApi.genLicenseActivateCode(
				getGloballicensesslHost(), Arrays.asList(info.getActivatecode()),
				account, info.getCompany(), true);
		//邏輯確認
		Assert.assertEquals(key.getStatus(), 0);
		Assert.assertNotNull(key.getEncodedlicense());
		Assert.assertNotNull(key.getEncodedsymmetrickey());
		Assert.assertNotNull(key.getPublickey());
		Assert.assertNotNull(key.getSignature());

		int rc = LicenseApi.licenseactivate(getLocallicensesslHost(), key, true);
		Assert.assertEquals(rc, 0);

		LicenceBean loadinfo = LicenseApi.licensegetinfo(
				getLocallicensesslHost(), true);

		Assert.assertEquals(loadinfo.getCapacity(), info.getCapacity());
		Assert.assertEquals(loadinfo.getCompany(), info.getCompany());
		Assert.assertEquals(loadinfo.isIsonlineactivation(), info.isIsonlineactivation());
		Assert.assertEquals(loadinfo.getMaxuser(), info.getMaxuser());
	}

	/**
	 * 同一帳號依序開通多組付費授權碼，確認最大用戶數逐次累加
	 * 
	 * @throws APIException
	 * @throws IOException
	 */
	@Test
	public void test_basicflow_activatecode_bug() throws APIException, IOException {
		String account = TestDataProvider.genSimpleId();
		int maxUser = 5;
		// Four codes with the false flag (paid, per the javadoc) for one account, with number 5,
		// 4, 3, 2. maxUser starts at 5 and grows by number before each check, so the expected
		// maxuser is "10", then "14", "17" and "19".
		for (int number = 5; number > 1; number--) {
			LicenceBean info = new LicenceBean(String
					.valueOf(1024L), TestDataProvider.genSimpleId(), false,
					String.valueOf(number));
			LicenceUtil.insertActivationCodeInfo(info);
			maxUser += number;

			LicenceKey key = LicenseApi.genLicenseActivateCode(
					getGloballicensesslHost(), Arrays.asList(info.getActivatecode()),
					account, info.getCompany(), true);
			//邏輯確認
			Assert.assertEquals(key.getStatus(), 0);

			// Each code is activated right after its key is generated, so each read-back reflects
			// the total so far, not only the latest code.
			Assert.assertEquals(LicenseApi.licenseactivate(getLocallicensesslHost(), key, true), 0);

			LicenceBean loadinfo = LicenseApi.licensegetinfo(
					getLocallicensesslHost(), true);

			// Compared as strings, so the server must report the exact decimal total.
			Assert.assertEquals(loadinfo.getMaxuser(), String.valueOf(maxUser));
		}
	}

	/**
	 * 開通單一授權碼，確認最大用戶數與授權碼相同
	 * 
	 * @throws APIException
	 * @throws IOException
	 */
	@Test
	public void test_basicflow_activatecode_repeat() throws APIException, IOException {
		String account = TestDataProvider.genSimpleId();
		String activateCode = TestDataProvider.genSimpleId();

		LicenceBean info_10 = new LicenceBean(String
				.valueOf(1024L), activateCode);
		LicenceUtil.insertActivationCodeInfo(info_10);
		// One code for a new account; the expected maxuser is whatever the bean's constructor set,
		// read through getMaxuser.
		LicenceKey key = LicenseApi.genLicenseActivateCode(getGloballicensesslHost(), Arrays
				.asList(info_10.getActivatecode()), account, info_10.getCompany(), true);
		//邏輯確認
		Assert.assertEquals(key.getStatus(), 0);

		Assert.assertEquals(LicenseApi.licenseactivate(getLocallicensesslHost(), key, true), 0);

		LicenceBean loadinfo = LicenseApi.licensegetinfo(
				getLocallicensesslHost(), true);
		Assert.assertEquals(loadinfo.getMaxuser(), info_10.getMaxuser());
	}

	/**
	 * Runs one code through several rejections. Marked invalid with "0", it gives 979 with report
	 * 987's neighbour code 986. Re-enabled and used once, a second request gives 979 with report
	 * 987. With a suffix it gives 979 with report 988, and with a null account the overall status
	 * is 225.
	 */
	@Test
	public void test_activatecode_illegal() throws APIException, IOException {
		String account = TestDataProvider.genSimpleId();
		String activateCode = TestDataProvider.genSimpleId();
		LicenceBean info = new LicenceBean(String
				.valueOf(1024L), activateCode);
		LicenceUtil.insertActivationCodeInfo(info);
		//被停用
		LicenceUtil.updateActivationCodeInfo_valid(activateCode, "0");
		LicenceKey lk = LicenseApi.genLicenseActivateCode(getGloballicensesslHost(),
				Arrays.asList(info.getActivatecode()), account, info.getCompany(), true);
		Assert.assertEquals(lk.getStatus(), 979);
		// Only the first report is examined; each request here sends a single code.
		Assert.assertEquals(lk.getReportList().get(0).getStatus(), 986);

		//再開放
		LicenceUtil.updateActivationCodeInfo_valid(activateCode, "1");
		//授權
		LicenseApi.genLicenseActivateCode(getGloballicensesslHost(),
				Arrays.asList(info.getActivatecode()), account, info.getCompany(), true);

		//重複
		lk = LicenseApi.genLicenseActivateCode(getGloballicensesslHost(),
				Arrays.asList(info.getActivatecode()), account, info.getCompany(), true);
		// The re-enabled code was already consumed by the unchecked generation call just above, so
		// this repeat request expects 979 overall with report 987.
		Assert.assertEquals(lk.getStatus(), 979);
		Assert.assertEquals(lk.getReportList().get(0).getStatus(), 987);

		//更動activatecode
		info.setActivatecode(info.getActivatecode() + "HAHA");
		// Appending "HAHA" produces a code that was never inserted; the request expects 979
		// overall with report 988.
		lk = LicenseApi.genLicenseActivateCode(getGloballicensesslHost(),
				Arrays.asList(info.getActivatecode()), account, info.getCompany(), true);
		Assert.assertEquals(lk.getStatus(), 979);
		Assert.assertEquals(lk.getReportList().get(0).getStatus(), 988);

		info.setActivatecode(info.getActivatecode());
		// With a null account the overall status must be 225; no report list is read in this case.
		Assert.assertEquals(LicenseApi.genLicenseActivateCode(getGloballicensesslHost(), Arrays.asList(info
				.getActivatecode()), null, info.getCompany(), true)
				.getStatus(), 225);
	}

	/**
	 * Uses one account across three rounds of free and paid codes. In every round each report must
	 * be 0 if its code is in activateMap and 983 otherwise, and after activation maxuser must
	 * equal the sum of the map's values.
	 */
	@Test
	public void test_activatecode_first_isFree() throws APIException, IOException, InterruptedException {
		int maxFreeUser = 20;
		String account = TestDataProvider.genSimpleId();
		String activateCode = null;
		LicenceBean lb = null;
		List<String> activationCodeList = new ArrayList<String>();
		Map<String, Integer> activateMap = new HashMap<String, Integer>();//記錄開通的授權碼
		// i takes 10, 15, 20, giving three codes with the true flag; only the 20 code enters the
		// map, so the other two expect 983 and maxuser expects "20".
		for (int i = 10; i <= maxFreeUser; i += 5) {
			lb = new LicenceBean("1024", activateCode = TestDataProvider.genSimpleId(),
					true, String.valueOf(i));
			lb.setMaxuser(String.valueOf(i));
			LicenceUtil.insertActivationCodeInfo(lb);
			activationCodeList.add(activateCode);
			if (i == maxFreeUser) {
				activateMap.put(activateCode, i);
			}
			Thread.sleep(200);
		}
		LicenceKey lk = LicenseApi.genLicenseActivateCode(getGloballicensesslHost(),
				activationCodeList, account, "company" + TestDataProvider.genSimpleId(), true);
		// Only the reports the server returns are iterated; the loop does not compare their count
		// with the number of codes sent.
		for (LicenceReport lr : lk.getReportList()) {
			Assert.assertEquals(lr.getStatus(), activateMap.containsKey(lr.getActivatecode()) ? 0 : 983);
		}
		Assert.assertEquals(LicenseApi.licenseactivate(getLocallicensesslHost(), lk, true), 0);
		Assert.assertEquals(LicenseApi.licensegetinfo(getLocallicensesslHost(), true).getMaxuser(),
				addMapValue(activateMap));

		//同一個帳號的免費授權碼，已開通同一組帳號，只會開通最大值，而不是所有
		maxFreeUser = 30;
		activationCodeList = new ArrayList<String>();
		activateMap = new HashMap<String, Integer>();
		// i takes 10, 20, 30 and the map was recreated, so only the 30 code is expected to succeed
		// and maxuser expects "30".
		for (int i = 10; i <= maxFreeUser; i += 10) {
			lb = new LicenceBean("1024", activateCode = TestDataProvider.genSimpleId(),
					true, String.valueOf(i));
			lb.setMaxuser(String.valueOf(i));
			LicenceUtil.insertActivationCodeInfo(lb);
			activationCodeList.add(activateCode);
			if (i == maxFreeUser) {
				activateMap.put(activateCode, i);
			}
			Thread.sleep(200);
		}
		lk = LicenseApi.genLicenseActivateCode(getGloballicensesslHost(),
				activationCodeList, account, "company" + TestDataProvider.genSimpleId(), true);
		for (LicenceReport lr : lk.getReportList()) {
			Assert.assertEquals(lr.getStatus(), activateMap.containsKey(lr.getActivatecode()) ? 0 : 983);
		}
		Assert.assertEquals(LicenseApi.licenseactivate(getLocallicensesslHost(), lk, true), 0);
		Assert.assertEquals(LicenseApi.licensegetinfo(getLocallicensesslHost(), true).getMaxuser(),
				addMapValue(activateMap));

		/**
		 * 已開通免費授權碼，再開通付費授權碼
		 */
		int maxPayUser = 60;
		activationCodeList = new ArrayList<String>();
		// Paid codes 30 and 60 are both added to the map, which still holds the free 30 code, so
		// the expected total is 30 + 30 + 60 = "120".
		for (int i = 30; i <= maxPayUser; i += 30) {
			lb = new LicenceBean("1024", activateCode = TestDataProvider.genSimpleId(),
					false, String.valueOf(i));
			lb.setMaxuser(String.valueOf(i));
			LicenceUtil.insertActivationCodeInfo(lb);
			activationCodeList.add(activateCode);
			activateMap.put(activateCode, i);
			Thread.sleep(200);
		}

		maxFreeUser = 50;//之前最大值為30
		// Five free codes (10 to 50) go into the request list but not the map, so each must report
		// 983 in the same request as the paid ones.
		for (int i = 10; i <= maxFreeUser; i += 10) {
			lb = new LicenceBean("1024", activateCode = TestDataProvider.genSimpleId(),
					true, String.valueOf(i));
			lb.setMaxuser(String.valueOf(i));
			LicenceUtil.insertActivationCodeInfo(lb);
			activationCodeList.add(activateCode);
			Thread.sleep(200);
		}

		//鎖定原來帳號開通授權碼
		lk = LicenseApi.genLicenseActivateCode(getGloballicensesslHost(),
				activationCodeList, account, "company" + TestDataProvider.genSimpleId(), true);
		for (LicenceReport lr : lk.getReportList()) {
			Assert.assertEquals(lr.getStatus(), activateMap.containsKey(lr.getActivatecode()) ? 0 : 983);
		}
		Assert.assertEquals(LicenseApi.licenseactivate(getLocallicensesslHost(), lk, true), 0);
		Assert.assertEquals(LicenseApi.licensegetinfo(getLocallicensesslHost(), true).getMaxuser(),
				addMapValue(activateMap));
	}

	@Test
	public void test_activatecode_first_isPay() throws APIException, IOException, InterruptedException {
		// Same three-round scheme, but starting with paid codes: i = 10, 15, 20 all enter the map,
		// so all three reports expect 0.
		int maxPayUser = 20;
		String account = TestDataProvider.genSimpleId();
		String activateCode = null;
		LicenceBean lb = null;
		List<String> activationCodeList = new ArrayList<String>();
		Map<String, Integer> activateMap = new HashMap<String, Integer>();//記錄開通的授權碼
		for (int i = 10; i <= maxPayUser; i += 5) {
			lb = new LicenceBean("1024", activateCode = TestDataProvider.genSimpleId(),
					false, String.valueOf(i));
			lb.setMaxuser(String.valueOf(i));
			LicenceUtil.insertActivationCodeInfo(lb);
			activationCodeList.add(activateCode);
			activateMap.put(activateCode, i);
			if (i == maxPayUser) {
				// Overwrites the entry just put for the last code only, so the map holds 10, 15
				// and 40 and the first expected maxuser is 10 + 15 + 40 = "65".
				activateMap.put(activateCode, i * 2);
			}
			Thread.sleep(200);
		}
		LicenceKey lk = LicenseApi.genLicenseActivateCode(getGloballicensesslHost(),
				activationCodeList, account, "company" + TestDataProvider.genSimpleId(), true);
		for (LicenceReport lr : lk.getReportList()) {
			Assert.assertEquals(lr.getStatus(), activateMap.containsKey(lr.getActivatecode()) ? 0 : 983);
		}
		Assert.assertEquals(LicenseApi.licenseactivate(getLocallicensesslHost(), lk, true), 0);
		Assert.assertEquals(LicenseApi.licensegetinfo(getLocallicensesslHost(), true).getMaxuser(),
				addMapValue(activateMap));

		int maxFreeUser = 50;
		activationCodeList = new ArrayList<String>();
		// Five free codes are sent for the same account and none enter the map, so each must
		// report 983.
		for (int i = 10; i <= maxFreeUser; i += 10) {
			lb = new LicenceBean("1024", activateCode = TestDataProvider.genSimpleId(),
					true, String.valueOf(i));
			lb.setMaxuser(String.valueOf(i));
			LicenceUtil.insertActivationCodeInfo(lb);
			activationCodeList.add(activateCode);
			Thread.sleep(200);
		}
		lk = LicenseApi.genLicenseActivateCode(getGloballicensesslHost(),
				activationCodeList, account, "company" + TestDataProvider.genSimpleId(), true);
		for (LicenceReport lr : lk.getReportList()) {
			Assert.assertEquals(lr.getStatus(), activateMap.containsKey(lr.getActivatecode()) ? 0 : 983);
		}

		//未更新，還是付費授權
		Assert.assertEquals(LicenseApi.licensegetinfo(getLocallicensesslHost(), true).getMaxuser(),
				addMapValue(activateMap));

		//同一個帳號，又重複開通付費授權碼
		maxPayUser = 60;
		activationCodeList = new ArrayList<String>();
		// Paid codes 30 and 60 are added to the map, raising the expected total to 65 + 90 =
		// "155"; the free codes sent with them must each report 983.
		for (int i = 30; i <= maxPayUser; i += 30) {
			lb = new LicenceBean("1024", activateCode = TestDataProvider.genSimpleId(),
					false, String.valueOf(i));
			lb.setMaxuser(String.valueOf(i));
			LicenceUtil.insertActivationCodeInfo(lb);
			activationCodeList.add(activateCode);
			activateMap.put(activateCode, i);
			Thread.sleep(200);
		}
		maxFreeUser = 50;
		for (int i = 10; i <= maxFreeUser; i += 10) {
			lb = new LicenceBean("1024", activateCode = TestDataProvider.genSimpleId(),
					true, String.valueOf(i));
			lb.setMaxuser(String.valueOf(i));
			LicenceUtil.insertActivationCodeInfo(lb);
			activationCodeList.add(activateCode);
			Thread.sleep(200);
		}

		//鎖定原來帳號開通授權碼
		lk = LicenseApi.genLicenseActivateCode(getGloballicensesslHost(),
				activationCodeList, account, "company" + TestDataProvider.genSimpleId(), true);
		for (LicenceReport lr : lk.getReportList()) {
			Assert.assertEquals(lr.getStatus(), activateMap.containsKey(lr.getActivatecode()) ? 0 : 983);
		}
		Assert.assertEquals(LicenseApi.licenseactivate(getLocallicensesslHost(), lk, true), 0);
		Assert.assertEquals(LicenseApi.licensegetinfo(getLocallicensesslHost(), true).getMaxuser(),
				addMapValue(activateMap));
	}

	@Test
	public void test_activatecode_first_isPayAndFree() throws APIException, IOException, InterruptedException {
		// Mixes free and paid codes in the first request. The free codes 10, 15 and 20 contribute
		// only the 20 entry, and the paid codes 10 and 20 both enter the map. That makes the first
		// expected maxuser 20 + 10 + 20 = "50".
		int maxFreeUser = 20;
		String account = TestDataProvider.genSimpleId();
		String activateCode = null;
		LicenceBean lb = null;
		List<String> activationCodeList = new ArrayList<String>();
		Map<String, Integer> activateMap = new HashMap<String, Integer>();//記錄開通的授權碼
		for (int i = 10; i <= maxFreeUser; i += 5) {
			lb = new LicenceBean("1024", activateCode = TestDataProvider.genSimpleId(),
					true, String.valueOf(i));
			lb.setMaxuser(String.valueOf(i));
			LicenceUtil.insertActivationCodeInfo(lb);
			activationCodeList.add(activateCode);
			if (i == maxFreeUser) {
				activateMap.put(activateCode, i);
			}
			Thread.sleep(200);
		}

		int maxPayUser = 20;
		for (int i = 10; i <= maxPayUser; i += 10) {
			lb = new LicenceBean("1024", activateCode = TestDataProvider.genSimpleId(),
					false, String.valueOf(i));
			lb.setMaxuser(String.valueOf(i));
			LicenceUtil.insertActivationCodeInfo(lb);
			activationCodeList.add(activateCode);
			activateMap.put(activateCode, i);
			Thread.sleep(200);
		}

		LicenceKey lk = LicenseApi.genLicenseActivateCode(getGloballicensesslHost(),
				activationCodeList, account, "company" + TestDataProvider.genSimpleId(), true);
		for (LicenceReport lr : lk.getReportList()) {
			Assert.assertEquals(lr.getStatus(), activateMap.containsKey(lr.getActivatecode()) ? 0 : 983);
		}

		Assert.assertEquals(LicenseApi.licenseactivate(getLocallicensesslHost(), lk, true), 0);
		Assert.assertEquals(LicenseApi.licensegetinfo(getLocallicensesslHost(), true).getMaxuser(),
				addMapValue(activateMap));

		maxFreeUser = 80;//未開放授權碼合併
		activationCodeList = new ArrayList<String>();
		// i takes 40 and 80; neither free code enters the map, so both report 983 and, with no
		// activation in between, the read-back still expects "50".
		for (int i = 40; i <= maxFreeUser; i += 40) {
			lb = new LicenceBean("1024", activateCode = TestDataProvider.genSimpleId(),
					true, String.valueOf(i));
			lb.setMaxuser(String.valueOf(i));
			LicenceUtil.insertActivationCodeInfo(lb);
			activationCodeList.add(activateCode);
			Thread.sleep(200);
		}
		lk = LicenseApi.genLicenseActivateCode(getGloballicensesslHost(),
				activationCodeList, account, "company" + TestDataProvider.genSimpleId(), true);
		for (LicenceReport lr : lk.getReportList()) {
			Assert.assertEquals(lr.getStatus(), activateMap.containsKey(lr.getActivatecode()) ? 0 : 983);
		}

		//未更新，還是付費授權
		Assert.assertEquals(LicenseApi.licensegetinfo(getLocallicensesslHost(), true).getMaxuser(),
				addMapValue(activateMap));

		//同一個帳號，又重複開通付費授權碼
		maxPayUser = 40;
		activationCodeList = new ArrayList<String>();
		// Paid codes 20 and 40 enter the map, so after this request the expected total is 50 + 60
		// = "110"; the free 40 and 80 codes sent with them report 983.
		for (int i = 20; i <= maxPayUser; i += 20) {
			lb = new LicenceBean("1024", activateCode = TestDataProvider.genSimpleId(),
					false, String.valueOf(i));
			lb.setMaxuser(String.valueOf(i));
			LicenceUtil.insertActivationCodeInfo(lb);
			activationCodeList.add(activateCode);
			activateMap.put(activateCode, i);
			Thread.sleep(200);
		}
		maxFreeUser = 80;
		for (int i = 40; i <= maxFreeUser; i += 40) {
			lb = new LicenceBean("1024", activateCode = TestDataProvider.genSimpleId(),
					true, String.valueOf(i));
			lb.setMaxuser(String.valueOf(i));
			LicenceUtil.insertActivationCodeInfo(lb);
			activationCodeList.add(activateCode);
			Thread.sleep(200);
		}

		//鎖定原來帳號開通授權碼
		lk = LicenseApi.genLicenseActivateCode(getGloballicensesslHost(),
				activationCodeList, account, "company" + TestDataProvider.genSimpleId(), true);
		for (LicenceReport lr : lk.getReportList()) {
			Assert.assertEquals(lr.getStatus(), activateMap.containsKey(lr.getActivatecode()) ? 0 : 983);
		}

		Assert.assertEquals(LicenseApi.licenseactivate(getLocallicensesslHost(), lk, true), 0);
		Assert.assertEquals(LicenseApi.licensegetinfo(getLocallicensesslHost(), true).getMaxuser(),
				addMapValue(activateMap));
	}

	/**
	 * 測試免費/付費授權碼用戶數超過200時回傳982，其間正常授權碼仍可開通
	 */
	@Test
	public void test_activatecode_over200() throws APIException, IOException {
		// A user count of 201 gives 982 for both a free and a paid code. A free code with "100"
		// then succeeds with 0, and 201 still gives 982 for both kinds afterwards, all on the same
		// account.
		String account = TestDataProvider.genSimpleId();
		int limitUser = 201;
		String activateCode = null;
		//免費_建立
		LicenceUtil.insertActivationCodeInfo(new LicenceBean("1024", activateCode = TestDataProvider
				.genSimpleId(), true, String.valueOf(limitUser)));
		//免費_異常狀況
		Assert.assertEquals(LicenseApi.genLicenseActivateCode(getGloballicensesslHost(),
				Arrays.asList(activateCode), account, "company" + TestDataProvider.genSimpleId(), true)
				.getStatus(), 982);

		//付費_建立
		LicenceUtil.insertActivationCodeInfo(new LicenceBean("1024", activateCode = TestDataProvider
				.genSimpleId(), false, String.valueOf(limitUser)));
		//付費_異常狀況
		Assert.assertEquals(LicenseApi.genLicenseActivateCode(getGloballicensesslHost(),
				Arrays.asList(activateCode), account, "company" + TestDataProvider.genSimpleId(), true)
				.getStatus(), 982);

		// 以上成功，下列正常
		//免費_建立
		LicenceUtil.insertActivationCodeInfo(new LicenceBean("1024", activateCode = TestDataProvider
				.genSimpleId(), true, "100"));
		Assert.assertEquals(LicenseApi.genLicenseActivateCode(getGloballicensesslHost(),
				Arrays.asList(activateCode), account, "company" + TestDataProvider.genSimpleId(), true)
				.getStatus(), 0);
		//確認異常恢復
		//免費_建立
		LicenceUtil.insertActivationCodeInfo(new LicenceBean("1024", activateCode = TestDataProvider
				.genSimpleId(), true, String.valueOf(limitUser)));
		//免費_異常狀況
		Assert.assertEquals(LicenseApi.genLicenseActivateCode(getGloballicensesslHost(),
				Arrays.asList(activateCode), account, "company" + TestDataProvider.genSimpleId(), true)
				.getStatus(), 982);

		//付費_建立
		LicenceUtil.insertActivationCodeInfo(new LicenceBean("1024", activateCode = TestDataProvider
				.genSimpleId(), false, String.valueOf(limitUser)));
		//付費_異常狀況
		Assert.assertEquals(LicenseApi.genLicenseActivateCode(getGloballicensesslHost(),
				Arrays.asList(activateCode), account, "company" + TestDataProvider.genSimpleId(), true)
				.getStatus(), 982);
	}

	/**
	 * Sums the map's values and returns the decimal string, matching the string form of
	 * getMaxuser; an empty map gives "0". Example: entries 10, 15, 40 give "65".
	 */
	private String addMapValue(Map<String, Integer> activateMap) {
		int mount = 0;
		for (String key : activateMap.keySet()) {
			mount += activateMap.get(key);
		}
		return String.valueOf(mount);
	}

	/**
	 * Shifts the code's exchange time by -720 before requesting a key. The overall status must be
	 * 979, with exactly one report that names this code and carries status 984.
	 */
	@Test
	public void test_activatecode_expired() throws APIException, IOException {
		String account = TestDataProvider.genSimpleId();
		String activateCode = TestDataProvider.genSimpleId();
		LicenceBean info = new LicenceBean(String
				.valueOf(4398046511104L), activateCode);
		LicenceUtil.insertActivationCodeInfo(info);
		//過期
		LicenceUtil.updateActivationCodeInfo_ExchangeTime(activateCode, -720);
		LicenceKey lk = LicenseApi.genLicenseActivateCode(getGloballicensesslHost(),
				Arrays.asList(activateCode), account, info.getCompany(), true);
		Assert.assertEquals(lk.getStatus(), 979);
		//授權失敗listsize
		Assert.assertEquals(lk.getReportList().size(), 1);
		Assert.assertEquals(lk.getReportList().get(0).getActivatecode(), activateCode);
		Assert.assertEquals(lk.getReportList().get(0).getStatus(), 984);
	}

	/**
	 * Same setup as the expired case but shifted by +720; the request expects 979 overall with
	 * report status 985.
	 */
	@Test
	public void test_activatecode_notActivate() throws APIException, IOException {
		String account = TestDataProvider.genSimpleId();
		String activateCode = TestDataProvider.genSimpleId();
		LicenceBean info = new LicenceBean(String
				.valueOf(4398046511104L), activateCode);
		LicenceUtil.insertActivationCodeInfo(info);
		//尚未生效
		LicenceUtil.updateActivationCodeInfo_ExchangeTime(activateCode, 720);
		LicenceKey lk = LicenseApi.genLicenseActivateCode(getGloballicensesslHost(),
				Arrays.asList(info.getActivatecode()), account, info.getCompany(), true);
		Assert.assertEquals(lk.getStatus(), 979);
		Assert.assertEquals(lk.getReportList().get(0).getStatus(), 985);
	}

	/**
	 * Activates four codes for one account, two per company, with the sourcetypes typeA and typeB.
	 * It then queries history by company, by account, and by account plus sourcetype.
	 */
	@Test
	public void test_activatecode_history() throws APIException, IOException {
		List<String> checkList = new ArrayList<String>();
		String account = TestDataProvider.genSimpleId();

		//每個company生成都有兩種activatecode：typeA、typeB
		String[] companyArray = { "CompanyA", "CompanyB" };
		String[] typeArray = { "typeA", "typeB" };
		for (int i = 0; i < companyArray.length; i++) {
			//只刪除有指定company的資料
			LicenceUtil.deleteLicenseKeyinfo_company(companyArray[i]);
			for (int j = 0; j < typeArray.length; j++) {
				LicenceBean info = new LicenceBean(String
						.valueOf(1024), TestDataProvider.genSimpleId());
				info.setCompany(companyArray[i]);
				info.setSourcetype(typeArray[j]);
				LicenceUtil.insertActivationCodeInfo(info);
				Assert.assertEquals(LicenseApi.genLicenseActivateCode(getGloballicensesslHost(),
						Arrays.asList(info.getActivatecode()), account, info.getCompany(), true)
						.getStatus(), 0);

			}
		}
		ResultBean rsBean = LicenseApi.activatedhistory(getGloballicensesslHost(), true, null,
				companyArray[0], null);
		//以company查詢，包含兩種sourcetype
		for (History history : ((List<History>) rsBean.getObject("historyList"))) {
			checkList.add(history.getSourcetype());
		}
		checkList.containsAll(Arrays.asList(typeArray));
		checkList.clear();
		rsBean = LicenseApi.activatedhistory(getGloballicensesslHost(), true, null,
				companyArray[1], null);
		for (History history : ((List<History>) rsBean.getObject("historyList"))) {
			checkList.add(history.getSourcetype());
		}
		checkList.containsAll(Arrays.asList(typeArray));
		//以一組account查詢，包含兩組company的資料，共4筆
		rsBean = LicenseApi.activatedhistory(getGloballicensesslHost(), true, account, null, null);
		Assert.assertEquals(((List<History>) rsBean.getObject("historyList")).size(), 4);
		//以一組sourcetype查詢，只有一種sourcetype，2筆
		rsBean = LicenseApi.activatedhistory(getGloballicensesslHost(), true, account, null,
				typeArray[0]);
		Assert.assertEquals(((List<History>) rsBean.getObject("historyList")).size(), 2);
	}

	/**
	 * A key generated with maxactivatedtimes "2" is activated three times. The first two
	 * activations return 0 and the third returns 989. The license read back afterwards must still
	 * match the bean.
	 */
	@Test
	public void test_maxactivatedtimes() throws APIException, IOException {
		//每張單可開通次數
		String account = TestDataProvider.genSimpleId();
		LicenceBean info = new LicenceBean(String
				.valueOf(4398046511104L), getDate(720),
				getDate(-1), true);
		info.setMaxactivatedtimes("1");
		// The first generation carries the account and maxactivatedtimes "1"; only its status is
		// checked.
		LicenceKey licenceKey = LicenseApi.genLicenseXML(getGloballicensesslHost(), info, account,
				true);
		Assert.assertEquals(licenceKey.getStatus(), 0);
		new LicenceBean(String
				.valueOf(4398046511104L), getDate(720),
				getDate(-1), true);
		// The same bean is reused, so the installed key differs from the first only in
		// maxactivatedtimes and in having no account.
		info.setMaxactivatedtimes("2");
		LicenceKey key = LicenseApi.genLicenseXML(getGloballicensesslHost(), info, null, true);
		Assert.assertEquals(key.getStatus(), 0);
		Assert.assertEquals(LicenseApi.licenseactivate(getLocallicensesslHost(), key, true), 0);
		String LicenseId = null;
		ResultBean rsBean = null;
		rsBean = LicenseApi.activatedhistory(getGloballicensesslHost(), true, account, null, null);
		//最後開通時間更新，紀錄最後有更新過時間資料
		for (History history : ((List<History>) rsBean.getObject("historyList"))) {
			if (history.getLastactivatedtime() != null) {
				LicenseId = history.getId();
			}
		}
		//剩一次
		Assert.assertEquals(LicenseApi.licenseactivate(getLocallicensesslHost(), key, true), 0);
		//錯誤
		Assert.assertEquals(LicenseApi.licenseactivate(getLocallicensesslHost(), key, true), 989);
		sleep(); // 等待Activate作用

		// Read after the third activation returned 989, so it must still match the bean.
		LicenceBean loadinfo = LicenseApi.licensegetinfo(getLocallicensesslHost(), true);

		Assert.assertEquals(loadinfo.getAreaid(), info.getAreaid());
		Assert.assertEquals(loadinfo.getCapacity(), info.getCapacity());
		Assert.assertEquals(loadinfo.getCompany(), info.getCompany());
		Assert.assertEquals(loadinfo.isIsonlineactivation(), info.isIsonlineactivation());
		Assert.assertEquals(loadinfo.getMaxuser(), info.getMaxuser());
		Assert.assertEquals(loadinfo.getExpiredtime(), info.getExpiredtime());
		Assert.assertEquals(loadinfo.getInceptiontime(), info.getInceptiontime());
	}

	/**
	 * Starts from the cleared server and builds the bean from getmachinetraits on the local host.
	 * It overwrites area, capacity, company, dates, maxuser and the online flag (false), then
	 * generates, activates and compares seven fields as in the online XML flow.
	 */
	@Test
	public void test_basicflow_offline() throws Exception {
		clear();
		// Fields not overwritten below keep the values getmachinetraits returned and are sent with
		// the bean to the global host.
		LicenceBean info = LicenseApi.getmachinetraits(getLocallicensesslHost(), true);
		info.setAreaid("2002");
		info.setCapacity(String.valueOf(4398046511104L));
		// A random UUID suffix makes the company distinct per run, so the read-back equality
		// reflects this key.
		info.setCompany("示範企業" + UUIDFactory.getRadomUUIDFactory().getUuid());
		info.setExpiredtime(getDate(100));
		info.setInceptiontime(getDate(-1));
		info.setMaxuser("2000");
		info.setIsonlineactivation(false);
		LicenceKey key = LicenseApi.genLicenseXML(getGloballicensesslHost(), info, null, true);

		Assert.assertEquals(key.getStatus(), 0);
		Assert.assertNotNull(key.getEncodedlicense());
		Assert.assertNotNull(key.getEncodedsymmetrickey());
		Assert.assertNotNull(key.getPublickey());
		Assert.assertNotNull(key.getSignature());

		int rc = LicenseApi.licenseactivate(getLocallicensesslHost(), key, true);
		Assert.assertEquals(rc, 0);

		LicenceBean loadinfo = LicenseApi.licensegetinfo(getLocallicensesslHost(), true);

		Assert.assertEquals(loadinfo.getAreaid(), info.getAreaid());
		Assert.assertEquals(loadinfo.getCapacity(), info.getCapacity());
		Assert.assertEquals(loadinfo.getCompany(), info.getCompany());
		Assert.assertEquals(loadinfo.isIsonlineactivation(), info.isIsonlineactivation());
		Assert.assertEquals(loadinfo.getMaxuser(), info.getMaxuser());
		Assert.assertEquals(loadinfo.getExpiredtime(), info.getExpiredtime());
		Assert.assertEquals(loadinfo.getInceptiontime(), info.getInceptiontime());
	}
}
