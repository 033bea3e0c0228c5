/*
 * Runs TestNG checks against the service gateway's account-info call and the fields it reports:
 * language, capacity, activation date, backup PCs, package attributes and team membership. A
 * @BeforeTest step registers one user and gets a token, and most tests share that user and token.
 * The capacity, language and activation tests self-activate their own accounts, and the
 * feature-list and team tests register theirs. Some tests build the raw "servicegateway.GetInfo"
 * request, send it, and assert the numeric status. The rest call ServiceGateWayApi.getAccountInfo
 * and check the returned TestUserInfo, sometimes after changing database rows through the utility
 * classes. An @AfterTest step releases the shared token.
 */
package com.zallenor.test.servicegateway;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.Backuppc;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.TeamMember;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.client.http.XOmniParameter;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.IValidationProcess;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.PackageAttr;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.managerstudio.base.Test_Managerstudio_base;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.DateUtilities;
import com.zallenor.test.util.DefaultFolderUtility;
import com.zallenor.test.util.FeatureListUtil;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.capacitycheck.CapacityCheckUtil;
import com.zallenor.test.util.db.BackupComputerTableUtil;
import com.zallenor.test.util.db.PackageAttrUtil;
import com.zallenor.test.util.db.UserServiceQuotaUtil;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.testng.Assert;
import org.testng.annotations.AfterTest;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Test;

@TestDescription(testname = "AccountInfo")
@TestCaseType(name = "getaccountinfo", service = "servicegateway", testdatatype = TestDataType.TestUser)
public class Test_GetAccountInfo implements TestConstantCollection {
	/**
	 * Gateway host resolved for the user registered in requsetToken; the shared-user tests send
	 * their requests here.
	 */
	private String servicegatewayUrl;
	/**
	 * Private gateway host from the test data factory; only getAccountInfo_private uses it.
	 */
	private String servicegatewayUrl_private;
	/**
	 * User registered once in requsetToken. Local variables named info in several tests hide this
	 * field, which is why getAccountInfo_check_capacity_UsedSpace writes this.info.
	 */
	private TestUserInfo info;
	/**
	 * Token for the shared user, made in requsetToken; tests send it as the token parameter, and
	 * the backup and upload helpers take it too.
	 */
	private Token token;
	private IValidationProcess validationProcess;
	private String serviceportalUrl;

	/**
	 * Runs once per TestNG <test> before any test method, so every field above is filled before a
	 * test reads it. Registration, gateway lookup and token request must run in this order,
	 * because each step needs the result of the one before.
	 */
	@BeforeTest
	public void requsetToken() throws APIException, IOException {
		serviceportalUrl = TestSystemEnviroment.getTestDataFactory().getServicePortalHost();
		info = RegisterUtil
				.newRegisterImmediate(serviceportalUrl, ServicePortalApi.getRegisterBean(false, null, true, true));

		servicegatewayUrl = ServiceGateWayApi.getServiceGateWay(info);
		servicegatewayUrl_private = TestSystemEnviroment.getTestDataFactory().getServiceGateWayPrivateHost();
		token = ServiceGateWayApi
				.tokenProcess(servicegatewayUrl, new RequestTokenBean(info.getUserid(), info.getHashpwd()), false, true,
						false);
	}

	/**
	 * Success path on the public gateway: status 0 and validation() returning 0 both count as a
	 * pass.
	 */
	@Test(description = "測試取得帳號資訊[輸入值傳入正確Userid及正確token,回傳status應為0]")
	public void getAccountInfo() throws IOException, APIException {
		// Each test fetches its own Api for the call name, so request values set in one test are
		// not carried into another.
		Api api = SystemEnviroment.getApi("servicegateway.GetInfo");
		api.getRequest().keepOneValueat("userid", info.getUserid());
		api.getRequest().keepOneValueat("token", token.getToken());

		api.addValidationProcess(validationProcess);

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);

		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
	}

	/**
	 * Same request as getAccountInfo, but sent unencrypted to the private host. The PRIVATE group
	 * lets a run include or exclude it by group name.
	 */
	@Test(description = "測試取得帳號資訊[輸入值傳入正確Userid及正確token,回傳status應為0]", groups = { "PRIVATE" })
	public void getAccountInfo_private() throws IOException, APIException {
		Api api = SystemEnviroment.getApi("servicegateway.GetInfo");
		// The private host is reached without encryption, so this is turned off before the request
		// is built.
		api.setEncrypt(false);
		api.getRequest().keepOneValueat("userid", info.getUserid());
		api.getRequest().keepOneValueat("token", token.getToken());

		api.addValidationProcess(validationProcess);

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl_private, api);

		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
	}

	/**
	 * Appends a suffix to a valid token so the token no longer matches, yet still expects status 0
	 * and a passing validation.
	 */
	@Test(description = "測試取得帳號資訊[輸入值傳入正確Userid及錯誤token,回傳status應為0]")
	public void getAccountInfowithErrorToken() throws IOException, APIException {
		Api api = SystemEnviroment.getApi("servicegateway.GetInfo");
		api.getRequest().keepOneValueat("userid", info.getUserid());
		api.getRequest().keepOneValueat("token", token.getToken() + "Orz");

		api.addValidationProcess(validationProcess);

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);

		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
	}

	/**
	 * Appends a suffix to a valid user id so it no longer matches, and accepts either status 999
	 * or 2. It checks no validation result.
	 */
	@Test(description = "測試取得帳號資訊[輸入值傳入錯誤Userid及正確token,回傳status應為0]")
	public void getAccountInfowithErrorUserid() throws IOException, APIException {
		Api api = SystemEnviroment.getApi("servicegateway.GetInfo");
		api.getRequest().keepOneValueat("userid", info.getUserid() + "Orz");
		api.getRequest().keepOneValueat("token", token.getToken());

		api.addValidationProcess(validationProcess);

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);

		service.process(api);

		Assert.assertTrue(api.getReponse().getStatus() == 999 || api.getReponse().getStatus() == 2,
				api.getStatusCodeMessage());
	}

	/**
	 * Self-activates a new account with the first zh_TW language value, then checks that account
	 * info reports that same value back.
	 */
	@Test(description = "測試取得帳號資訊[輸入值傳入錯誤Userid及正確token,回傳status應為0]")
	public void getAccountInfo_check_lang() throws IOException, APIException {
		Provision provision = ProvisionFactory.getProvision_Windows_V2_Package1G();

		TestUserInfo userInfo = ServicePortalApi.selfActivation(TestSystemEnviroment.getTestDataFactory()
				.getServicePortalHost(), provision, DefaultFolderUtility.zh_TWBase64[0]);

		TestUserInfo info = ServiceGateWayApi.getAccountInfo(userInfo.getServicegateway(), userInfo.getUserid());
		Assert.assertEquals(info.getLanguage(), DefaultFolderUtility.zh_TWBase64[0]);
	}

	/**
	 * Checks capacity figures on a newly self-activated account, before any upload.
	 */
	@Test(description = "")
	public void getAccountInfo_check_capacity_self_activate() throws IOException, APIException {
		Provision provision = ProvisionFactory.getProvision_Windows_V2_Package1G();

		TestUserInfo userInfo = ServicePortalApi.selfActivation(TestSystemEnviroment.getTestDataFactory()
				.getServicePortalHost(), provision, DefaultFolderUtility.zh_TWBase64[0]);

		TestUserInfo info = ServiceGateWayApi.getAccountInfo(userInfo.getServicegateway(), userInfo.getUserid());

		long c = info.getPackageinfo().getCapacity();
		// Upper-cases the package display name and removes underscores, so the number after the
		// storage prefix can be read. For example, a display of "eee_storage_5G" becomes
		// "EEESTORAGE5G".
		String display = info.getPackageinfo().getDisplay().toUpperCase().replaceAll("_", "");
		// If the prefix or the trailing G is missing, substring or parseInt throws. The catch only
		// prints the trace, so the display-based check is skipped and the asserts below still run.
		// An assertion failure inside the try is an Error, so this catch does not stop it.
		try {
			// The start is just past the prefix and the end is the last "G". For "EEESTORAGE5G"
			// that is substring(10, 11), which gives "5", so capacity must equal 5120.
			String check = display.substring(display.indexOf("EEESTORAGE") + "EEESTORAGE".length(),
					display.lastIndexOf("G"));
			Assert.assertEquals(c, 1024 * Math.abs(Integer.parseInt(check)));
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// A fresh account has used nothing, so free capacity must equal the whole capacity.
		Assert.assertEquals(info.getUsedcapacity(), 0L);
		Assert.assertEquals(c - info.getUsedcapacity(), info.getFreecapacity());
		Assert.assertEquals(c - info.getUsedcapacity(), c);
	}

	/**
	 * Uploads 2 MB to a new self-activated account and checks that used and free capacity move by
	 * that amount in megabytes.
	 */
	@Test(description = "")
	public void getAccountInfo_check_capacity() throws IOException, APIException {
		Provision provision = ProvisionFactory.getProvision_Windows_V2_Package1G();
		TestUserInfo userInfo = ServicePortalApi.selfActivation(TestSystemEnviroment.getTestDataFactory()
				.getServicePortalHost(), provision, DefaultFolderUtility.zh_TWBase64[0]);

		int mb = 2;
		// 1048576 bytes per megabyte, so 2 MB is 2097152 random bytes.
		int size = 1048576 * mb;

		Token token = ServiceGateWayApi.requsetTokenByPassword(userInfo.getServicegateway(), userInfo.getUserid(),
				userInfo.getPassword());

		// Writes the random bytes as one new file under parent "0", read in 8192-byte steps.
		WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), "0", FileRelayUtil.createTestFolderName(),
				new RandomByteGenerateInputStream(size), 8192);
		// The tree-size and quota update is run before the account is read again, so that
		// usedcapacity includes the upload that the asserts expect.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();

		TestUserInfo info = ServiceGateWayApi.getAccountInfo(userInfo.getServicegateway(), userInfo.getUserid());
		long c = info.getPackageinfo().getCapacity();
		String display = info.getPackageinfo().getDisplay().toUpperCase().replaceAll("_", "");
		try {
			String check = display.substring(display.indexOf("EEESTORAGE") + "EEESTORAGE".length(),
					display.lastIndexOf("G"));
			Assert.assertEquals(c, 1024 * Math.abs(Integer.parseInt(check)));
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// The upload was 2097152 bytes, so used capacity must read 2, in the same megabyte unit as
		// capacity.
		Assert.assertEquals(info.getUsedcapacity(), mb);
		Assert.assertEquals(c - info.getUsedcapacity(), info.getFreecapacity());
		Assert.assertEquals(c - info.getUsedcapacity(), c - mb);
	}

	/**
	 * Seeds the shared user's used quota to 0 and used space to 6 MB, uploads 2 MB more, and
	 * compares the gateway's figures with the stored counters.
	 */
	@Test(description = "")
	public void getAccountInfo_check_capacity_UsedSpace() throws IOException, APIException {
		// CapacityCheckUtil is built for the lab environment and reads and writes the stored
		// used-space and used-quota values by account string.
		CapacityCheckUtil util = new CapacityCheckUtil(TestEnv.lab, servicegatewayUrl);

		TestUserInfo info = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, this.info.getUserid());
		util.initUsedQuota(info.getAccountstr(), 0);
		int mb = 2;
		long onemb = 1048576L;
		long size = onemb * mb;
		// The cast applies to size before multiplying: (int) 2097152 * 3 = 6291456 bytes, which
		// fits in an int.
		util.initUsedSpace(info.getAccountstr(), (int) size * 3);
		// Read again after seeding, so this info is the baseline that the later difference is
		// measured from.
		info = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, this.info.getUserid());
		// Creates a new folder under "0" and uploads 2 MB into it as a new file.
		WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), FileRelayApi.folderCreate(token,
				this.info.getUserid(), "0", FileRelayUtil.createTestFolderName()), FileRelayUtil
				.createTestFolderName(), new RandomByteGenerateInputStream(size), 8192);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();

		TestUserInfo _info = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, this.info.getUserid());
		// Capacity comes from the baseline read, because the package should not change during the
		// upload.
		long c = info.getPackageinfo().getCapacity();

		Assert.assertTrue(_info.getUsedcapacity() > 0L);
		// Only the difference is checked, so the 6 MB seed cancels out: for example, 8 - 6 = 2.
		Assert.assertEquals(_info.getUsedcapacity() - info.getUsedcapacity(), mb);
		Assert.assertEquals(c - _info.getUsedcapacity(), _info.getFreecapacity());
		// Stored used space in bytes, divided by 1048576, must match the megabyte figure the
		// gateway reports. Used quota must stay 0 after the upload.
		Assert.assertEquals(util.getUsedSpace(info.getAccountstr()) / onemb, _info.getUsedcapacity());
		Assert.assertEquals(util.getUsedQuota(info.getAccountstr()) / onemb, 0L);
	}

	/**
	 * Checks that a just-activated account reports today as its activation date. compareTime
	 * returns 0 when both values match on the yyyy-MM-dd pattern.
	 */
	@Test(description = "")
	public void getAccountInfo_check_infoactivateddate() throws IOException, APIException {
		Provision provision = ProvisionFactory.getProvision_Windows_V2_Package1G();

		TestUserInfo userInfo = ServicePortalApi.selfActivation(TestSystemEnviroment.getTestDataFactory()
				.getServicePortalHost(), provision, DefaultFolderUtility.zh_TWBase64[0]);

		TestUserInfo info = ServiceGateWayApi.getAccountInfo(userInfo.getServicegateway(), userInfo.getUserid());
		Assert.assertTrue(DateUtilities.compareTime(info.getActivateddate(), DateUtilities
				.getDATEFormat_DASHDate(new Date()), "yyyy-MM-dd") == 0L);
	}

	/**
	 * Sends only the token, with no userid parameter, and expects status 0 and a passing
	 * validation.
	 */
	@Test(description = "測試取得帳號資訊[輸入值只傳入正確token,回傳status應為0]")
	public void testEmptyUserGetAccountInfo() throws IOException, APIException {
		Api api = SystemEnviroment.getApi("servicegateway.GetInfo");
		api.getRequest().keepOneValueat("token", token.getToken());
		api.addValidationProcess(validationProcess);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);

		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
	}

	/**
	 * Sends only the userid, with no token parameter, and expects status 0 and a passing
	 * validation.
	 */
	@Test(description = "測試取得帳號資訊[輸入值只傳入正確userif,回傳status應為0]")
	public void testEmptyTokenGetAccountInfo() throws IOException, APIException {
		Api api = SystemEnviroment.getApi("servicegateway.GetInfo");
		api.getRequest().keepOneValueat("userid", info.getUserid());
		api.addValidationProcess(validationProcess);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);

		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
	}

	/**
	 * Both values get a suffix, and either status 999 or 2 passes.
	 */
	@Test(description = "測試取得帳號資訊[輸入值錯誤Userid及錯誤token,回傳status應為999]")
	public void testErrorInputGetAccountInfo() throws IOException, APIException {
		Api api = SystemEnviroment.getApi("servicegateway.GetInfo");
		api.getRequest().keepOneValueat("userid", info.getUserid() + "orz");
		api.getRequest().keepOneValueat("token", token.getToken() + "orz");
		api.addValidationProcess(validationProcess);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertTrue(api.getReponse().getStatus() == 999 || api.getReponse().getStatus() == 2,
				api.getStatusCodeMessage());
	}

	/**
	 * Runs once after all test methods in the <test>, and releases the shared user's token using a
	 * request filled from info.
	 */
	@AfterTest
	public void releaseToken() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("servicegateway.ReleaseToken");
		api.initialRequest(info);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
	}

	/**
	 * Sends account info with custom X-Omni header values: a sid, a manufacturer tag and no client
	 * version. It asserts nothing about the result, so it passes unless the call throws.
	 */
	@Test(description = "")
	public void getAccountInfo_XOmniParameter() throws IOException, APIException {
		XOmniParameter xOmniParameter = SystemEnviroment.getXOmniParameter();
		xOmniParameter.setSid("123456");
		xOmniParameter.setClientVersion(null);
		xOmniParameter.setEEE_MANU("getAccountInfo_XOmniParameter");
		xOmniParameter.setClientVersion(null);
		ServiceGateWayApi.getAccountInfo(servicegatewayUrl, info.getUserid(), xOmniParameter);
	}

	/**
	 * Creates two backup PCs, sets each one's created time directly in the backup computer table,
	 * and checks that account info reports those exact times.
	 */
	@Test(description = "")
	public void getAccountInfo_backuppcs_checkCreatetime() throws IOException, APIException {
		String computername = FileRelayUtil.getComputername();
		// Clears existing backups for this computer name first, so the count below depends only on
		// this test and not on earlier runs.
		BackupServiceUtility.clearBackUp(token, info.getUserid(), computername, null);
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility.createBackUp(token, info.getUserid(), computername,
				info.getUserid(), 2);
		String createtime = "2011-12-25 19:43:54";
		String createtime2 = "2011-06-25 00:43:54";
		HashMap<String, String> map = new HashMap<String, String>();
		BackupComputerTableUtil.changeBackupComputerTable_CreatedTime_by_HomeFolderId(servicegatewayUrl, folderids.get(
				0).getId(), createtime);
		// Keys the map by the folder's display name; the loop below looks up by each reported PC's
		// real name, so the two must match.
		map.put(folderids.get(0).getDisplay(), createtime);
		BackupComputerTableUtil.changeBackupComputerTable_CreatedTime_by_HomeFolderId(servicegatewayUrl, folderids.get(
				1).getId(), createtime2);
		map.put(folderids.get(1).getDisplay(), createtime2);

		TestUserInfo accountInfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, info.getUserid(), null);
		Assert.assertEquals(accountInfo.getUsedbackuppc(), 2);
		Assert.assertNotNull(accountInfo.getBackuppcs());
		Assert.assertEquals(accountInfo.getBackuppcs().size(), 2);
		for (Backuppc backuppc : accountInfo.getBackuppcs()) {
			Assert.assertEquals(map.get(backuppc.getRealName()), backuppc.getCreatedtime());
		}
	}

	/**
	 * Checks backup PC reporting at 0, 1 and 3 PCs. With none, the list is null rather than empty.
	 */
	@Test(description = "")
	public void getAccountInfo_backuppcs() throws IOException, APIException {
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(token, info.getUserid(), computername, null);
		TestUserInfo accountInfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, info.getUserid(), null);
		Assert.assertEquals(accountInfo.getUsedbackuppc(), 0);
		Assert.assertNull(accountInfo.getBackuppcs());

		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility.createBackUp(token, info.getUserid(), computername,
				info.getUserid(), 1);
		accountInfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, info.getUserid(), null);
		Assert.assertEquals(accountInfo.getUsedbackuppc(), 1);
		Assert.assertNotNull(accountInfo.getBackuppcs());
		Assert.assertEquals(accountInfo.getBackuppcs().size(), 1);
		// With one PC, its reported real name must equal the created folder's display name.
		Assert.assertEquals(folderids.get(0).getDisplay(), accountInfo.getBackuppcs().get(0).getRealName());

		// 清掉重新來過
		BackupServiceUtility.clearBackUp(token, info.getUserid(), computername, null);
		folderids = BackupServiceUtility.createBackUp(token, info.getUserid(), computername, info.getUserid(), 3);
		accountInfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, info.getUserid(), null);
		Assert.assertEquals(accountInfo.getUsedbackuppc(), 3);
		Assert.assertNotNull(accountInfo.getBackuppcs());
		Assert.assertEquals(accountInfo.getBackuppcs().size(), 3);
		HashMap<String, String> map = new HashMap<String, String>();
		// Collects the reported real names into a map, then requires each created folder's display
		// name to be present and each PC to have a created time.
		for (Backuppc backuppc : accountInfo.getBackuppcs()) {
			map.put(backuppc.getRealName(), "");
			Assert.assertNotNull(backuppc.getCreatedtime());
		}
		for (BackUpRootFolder backUpRootFolder : folderids) {
			Assert.assertNotNull(map.get(backUpRootFolder.getDisplay()));
		}
	}

	/**
	 * Repeats the steps and checks of getAccountInfo_backuppcs_checkCreatetime: two backup PCs
	 * whose created times are overwritten and then compared.
	 */
	@Test(description = "")
	public void getAccountInfo_check_package() throws IOException, APIException {
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(token, info.getUserid(), computername, null);
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility.createBackUp(token, info.getUserid(), computername,
				info.getUserid(), 2);
		String createtime = "2011-12-25 19:43:54";
		String createtime2 = "2011-06-25 00:43:54";
		HashMap<String, String> map = new HashMap<String, String>();
		BackupComputerTableUtil.changeBackupComputerTable_CreatedTime_by_HomeFolderId(servicegatewayUrl, folderids.get(
				0).getId(), createtime);
		map.put(folderids.get(0).getDisplay(), createtime);
		BackupComputerTableUtil.changeBackupComputerTable_CreatedTime_by_HomeFolderId(servicegatewayUrl, folderids.get(
				1).getId(), createtime2);
		map.put(folderids.get(1).getDisplay(), createtime2);

		TestUserInfo accountInfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, info.getUserid(), null);
		Assert.assertEquals(accountInfo.getUsedbackuppc(), 2);
		Assert.assertNotNull(accountInfo.getBackuppcs());
		Assert.assertEquals(accountInfo.getBackuppcs().size(), 2);
		for (Backuppc backuppc : accountInfo.getBackuppcs()) {
			Assert.assertEquals(map.get(backuppc.getRealName()), backuppc.getCreatedtime());
		}
	}

	/**
	 * Registers a fresh user, replaces its package's attributes, and checks that token and account
	 * info report the change. It then moves the user to another package id and checks that the
	 * attributes come back null.
	 */
	@Test(description = "")
	public void getAccountInfo_featurelist_private() throws APIException, IOException, ParseException {
		RegisterBean bean = ServicePortalApi.getRegisterBean("test123@mail.example");
		int rc = ServicePortalApi.register(serviceportalUrl, bean, null, null);
		Assert.assertEquals(rc, 0);
		String sg = ServicePortalApi.requestServiceGateway(serviceportalUrl, bean.getUserid(), bean.getHashpwd(), null);
		TestUserInfo userInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		Token token = ServiceGateWayApi.requsetToken(sg, bean.getUserid(), bean.getHashpwd());

		// Before any change, the token and account info must describe the same package; the two
		// are compared by their string forms.
		Assert.assertEquals(token.getPackageinfo().toString(), userInfo.getPackageinfo().toString());
		FeatureListUtil.clear_UserServiceQuota_FeatureList(sg, userInfo.getAccountstr());
		int packageid = userInfo.getPackageinfo().getId();
		// Read twice so that _packageAttr keeps the original for restoring, while newpackageAttr
		// is changed and written.
		PackageAttr _packageAttr = PackageAttrUtil.getPackageAttr(String.valueOf(packageid));
		PackageAttr newpackageAttr = PackageAttrUtil.getPackageAttr(String.valueOf(packageid));
		newpackageAttr.setFeatureList(null);
		String packageAttrs = "ABCDE";
		newpackageAttr.setPackageAttrs(packageAttrs);
		PackageAttrUtil.update_PackageAttr(newpackageAttr);

		token = ServiceGateWayApi.requsetToken(sg, bean.getUserid(), bean.getHashpwd());
		TestUserInfo _userInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());

		// The original package row is written back before the asserts, so a failing assert does
		// not leave the changed attributes in place.
		PackageAttrUtil.update_PackageAttr(_packageAttr);

		Assert.assertNotNull(_userInfo.getPackageinfo(), "Package can not be null");
		Assert.assertNull(_userInfo.getPackageinfo().getFeatureList());
		Assert.assertEquals(token.getPackageinfo().toString(), _userInfo.getPackageinfo().toString());
		// The new attribute string must show up on the account, on its package info and on the
		// token issued after the update.
		Assert.assertEquals(_userInfo.getPackageattrs(), packageAttrs);
		Assert.assertEquals(_userInfo.getPackageinfo().getPackageattrs(), packageAttrs);
		Assert.assertEquals(token.getPackageinfo().getPackageattrs(), packageAttrs);
		Assert.assertEquals(_userInfo.getIsemailconfirmed(), "0");
		// Moves the account to package id "789012". After this the account must report no package
		// attributes and no feature list, and the same capacity as before.
		UserServiceQuotaUtil.change_user_Packageid(TestEnv.lab, sg, _userInfo.getAccountstr(), "789012");
		_userInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		Assert.assertNotNull(_userInfo.getPackageinfo(), "Package can not be null");
		Assert.assertNull(_userInfo.getPackageinfo().getFeatureList());
		Assert.assertNull(_userInfo.getPackageattrs());
		Assert.assertEquals(_userInfo.getIsemailconfirmed(), "0");
		Assert.assertEquals(_userInfo.getPackageinfo().getCapacity(), userInfo.getPackageinfo().getCapacity());

	}

	/**
	 * Builds a team through the manager-studio base, then checks member info for the admin and for
	 * the first two listed users.
	 */
	@Test(description = "")
	public void getAccountInfo_Team() throws Exception {
		Test_Managerstudio_base base = new Test_Managerstudio_base();
		base.beforeTest();
		// Team setup arguments are passed as they stand; the asserts below depend on base having
		// set the admin, the user list and the commercial id.
		base.test_team_base("WebStorage500G", 5120L, 2);

		String sg = ServicePortalApi.requestServiceGateway(serviceportalUrl, base.getAdmin().getUserid(), null, null);
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, base.getAdmin().getUserid());
		// This local TeamMember hides the info field for the rest of the method.
		TeamMember info = testUserInfo.getMemberinfo();
		Assert.assertNotNull(info);
		Assert.assertEquals(info.getCommercialid(), base.getCommercialid());
		// The admin is marked "1" and has no nickname or avatar URL.
		Assert.assertEquals(info.getIsadministrator(), "1");
		Assert.assertNull(info.getNickname());
		Assert.assertNull(info.getAvatarurl());

		testUserInfo = ServiceGateWayApi.getAccountInfo(sg, base.getUserList().get(0).getUserid());
		info = testUserInfo.getMemberinfo();
		Assert.assertNotNull(info);
		Assert.assertEquals(info.getCommercialid(), base.getCommercialid());
		Assert.assertEquals(info.getIsadministrator(), "0");
		// Non-admin members are marked "0"; their avatar URL and nickname are expected to be the
		// user id followed by "avatarurl" or "nickname".
		Assert.assertEquals(info.getAvatarurl(), base.getUserList().get(0).getUserid() + "avatarurl");
		Assert.assertEquals(info.getNickname(), base.getUserList().get(0).getUserid() + "nickname");

		testUserInfo = ServiceGateWayApi.getAccountInfo(sg, base.getUserList().get(1).getUserid());
		info = testUserInfo.getMemberinfo();
		Assert.assertNotNull(info);
		Assert.assertEquals(info.getCommercialid(), base.getCommercialid());
		Assert.assertEquals(info.getIsadministrator(), "0");
		Assert.assertEquals(info.getAvatarurl(), base.getUserList().get(1).getUserid() + "avatarurl");
		Assert.assertEquals(info.getNickname(), base.getUserList().get(1).getUserid() + "nickname");

	}
}
