/*
 * TestNG tests drive accounts into an "inactive for months" state and check how DaemonBO reacts.
 * Each test creates accounts with some content, sets their package id, pushes their last access
 * time back and deletes their tokens. It then runs the pending tree size and quota tool, runs the
 * daemon, and checks the type 108 email queue and the account aux history. A first daemon run is
 * expected to log "EMAIL 62". After the last static email time is moved back, a second run logs
 * "CLEAR SPACE 7MTH" and every created folder gets a pending delete row. A control test keeps the
 * default package and expects no email.
 */
package com.zallenor.test.daemon.storagePolicies;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.EmailQueue;
import com.zallenor.qed.bean.PendingDeleteFolder;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.bean.AccountAuxInfoHistoryBean;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.DateUtilities;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.daemon.DaemonBOUtil;
import com.zallenor.test.util.db.AccountAuxInfoUtil;
import com.zallenor.test.util.db.AccountInfoUtil;
import com.zallenor.test.util.db.EmailQueueUtil;
import com.zallenor.test.util.db.PendingDeleteFolderUtil;
import com.zallenor.test.util.db.TokenUtil;
import com.zallenor.test.util.db.UserServiceQuotaUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "Account")
@TestCaseType(name = "other", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_Over6month_freePackage extends AFileRelayTestFactory {

	/**
	 * Package ids under test; the loops create one fresh account per id.
	 */
	private List<String> PackageRecoverIdList = Arrays.asList("21", "33", "67");
	private String EMAILTYPE_108 = "108";
	/**
	 * Both timestamps come from `DateUtilities.add` with the same pattern and the offsets shown;
	 * `getMonthBefore` builds the same shape with a variable middle offset.
	 */
	private String over6MonthTime = DateUtilities.add("yyyy-MM-dd HH:mm:ss", 0, -6, -10);
	private String over1MonthTime = DateUtilities.add("yyyy-MM-dd HH:mm:ss", 0, -1, -10);
	private String ACTION_MAIL = "EMAIL 62";
	private String ACTION_CLEAR = "CLEAR SPACE 7MTH";

	
	/**
	 * Expects exactly one type 108 email and one "EMAIL 62" history row per account after a single
	 * daemon run.
	 */
	@Test
	public void test_over6month_packageId() throws Exception {
		List<String> accountList = new ArrayList<String>();
		for (String packageId : PackageRecoverIdList) {

			// setting
			Token token = initNormalUser();
			TestUserInfo info = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),
					token.getUserid());
			// Gives the account folders and a file before it is aged.
			getEntries(token);

			// package
			UserServiceQuotaUtil.change_user_Packageid(info.getAccountstr(),
					packageId);

			// lastAccessTime
			AccountInfoUtil.changeAccountInfo_lastAccessTime(
					info.getAccountstr(), over6MonthTime);

			accountList.add(info.getAccountstr());
			// remove token
			TokenUtil.delete_TokenTable(null,
					null, info.getAccountstr());

		}

		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		// Only the first account is checked for an empty history before the daemon runs.
		Assert.assertEquals(
				AccountAuxInfoUtil.getAccountAuxInfoHistory(
						accountList.get(0)).size(), 0);

		DaemonBOUtil.runDaemonBO();

		// check result
		List<AccountAuxInfoHistoryBean> historyList = null;

		for (String account : accountList) {
			ArrayList<EmailQueue> raw = EmailQueueUtil.getEmailQueue_by_account_type(account,
					EMAILTYPE_108);
			// The account string is the assertion message, so a failure names the account.
			Assert.assertEquals(raw.size(), 1, account);
			historyList = AccountAuxInfoUtil.getAccountAuxInfoHistory(account);
			Assert.assertEquals(historyList.size(), 1);
			Assert.assertEquals(historyList.get(historyList.size() - 1)
					.getActionDesc(), ACTION_MAIL);
		}

	}

	/**
	 * Control case: the package is left as `initNormalUser` set it, and no type 108 email is
	 * expected.
	 */
	@Test
	public void test_over6month_Other_packageId() throws Exception {
		Token otherToken = initNormalUser();
		TestUserInfo otherInfo = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),
				otherToken.getUserid());
		getEntries(otherToken);

		// lastAccessTime
		AccountInfoUtil.changeAccountInfo_lastAccessTime(
				otherInfo.getAccountstr(), over6MonthTime);

		// remove token
		TokenUtil.delete_TokenTable(null, null, otherInfo.getAccountstr());

		// Test Start
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();

		DaemonBOUtil.runDaemonBO();
		
		// check result
		ArrayList<EmailQueue> raw = EmailQueueUtil.getEmailQueue_by_account_type(
				otherInfo.getAccountstr(), EMAILTYPE_108);
		Assert.assertEquals(raw.size(), 0);
	}

	/**
	 * Two daemon runs: the first sends the email, then moving the last static email time back lets
	 * the second run clear space.
	 */
	@Test
	public void test_over6month_clean_files() throws Exception {
		List<AccountAuxInfoHistoryBean> historyList = null;
		Map<String, List<String>> accountMap = new HashMap<String, List<String>>();
		for (String packageId : PackageRecoverIdList) {
			// setting
			Token token = initNormalUser();
			TestUserInfo info = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),
					token.getUserid());
			List<String> entryList = getEntries(token);

			// package
			UserServiceQuotaUtil.change_user_Packageid(info.getAccountstr(),
					packageId);

			// remove token
			TokenUtil.delete_TokenTable(null, null, info.getAccountstr());

			// lastAccessTime
			AccountInfoUtil.changeAccountInfo_lastAccessTime(
					info.getAccountstr(), over6MonthTime);

			// Keyed by account, with the folder ids from `getEntries` kept for the pending delete
			// checks.
			accountMap.put(info.getAccountstr(), entryList);

		}

		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();

		DaemonBOUtil.runDaemonBO();

		// check result
		for (String account : accountMap.keySet()) {
			ArrayList<EmailQueue> raw = EmailQueueUtil.getEmailQueue_by_account_type(account,
					EMAILTYPE_108);
			Assert.assertEquals(raw.size(), 1);
			historyList = AccountAuxInfoUtil.getAccountAuxInfoHistory(account);
			Assert.assertEquals(historyList.size(), 1);
			Assert.assertEquals(historyList.get(historyList.size() - 1)
					.getActionDesc(), ACTION_MAIL);
		}

		// Clear
		for (String account : accountMap.keySet()) {
			// Without this shift, the second daemon run would see a recent email time for each
			// account.
			AccountAuxInfoUtil.changeAccountAuxInfo_LastStaticEmailTime(account,
					over1MonthTime);
		}

		DaemonBOUtil.runDaemonBO();

		ArrayList<PendingDeleteFolder> listPendingDeleteFolder = null;
		for (String account : accountMap.keySet()) {

			historyList = AccountAuxInfoUtil.getAccountAuxInfoHistory(account);

			Assert.assertEquals(historyList.size(), 2);
			Assert.assertEquals(historyList.get(historyList.size() - 1)
					.getActionDesc(), ACTION_CLEAR);

			// Both created folders, the one under "-5" and the root one, must each have exactly
			// one pending delete row.
			for (String entry : accountMap.get(account)) {
				listPendingDeleteFolder = PendingDeleteFolderUtil.getPendingDeleteFolder(
						null, null, account, entry);
				Assert.assertNotNull(listPendingDeleteFolder);
				Assert.assertEquals(listPendingDeleteFolder.size(), 1, account + "_"
						+ entry);
			}
		}
	}

	/**
	 * Runs a single account through mail, clear, renewed access, mail and clear again, so the
	 * history count goes 1, 2, 3, 4 and the type 108 email count reaches 2.
	 */
	@Test
	public void test_over6month_clean_files_loop() throws Exception {
		ArrayList<PendingDeleteFolder> listPendingDeleteFolder = null;
		String packageId = PackageRecoverIdList.get(0);
		
		// 1. register
		TestUserInfo userInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null,
						true,true));
		// The service gateway comes from the newly registered user rather than the default URL.
		String sg = ServiceGateWayApi.getServiceGateWay(userInfo);

		// 2. request token (getEntries)
		Token token = requestToken(sg, userInfo);
		List<String> entryFirstList = getEntries(token);

		// 3. change package_id , change last_access_time
		UserServiceQuotaUtil.change_user_Packageid(userInfo.getAccountstr(), packageId);
		TokenUtil.delete_TokenTable(null,null, userInfo.getAccountstr());
		AccountInfoUtil.changeAccountInfo_lastAccessTime(userInfo.getAccountstr(),
				getMonthBefore(6));

		//  4.run pending job tool and run daemonBO  
		// 	 check auxhistory, email_queue	
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		DaemonBOUtil.runDaemonBO();
		checkHistory(userInfo.getAccountstr(), 1, ACTION_MAIL);
		ArrayList<EmailQueue> raw = EmailQueueUtil.getEmailQueue_by_account_type(userInfo.getAccountstr(),
				EMAILTYPE_108);
		Assert.assertEquals(raw.size(), 1);
		
		//5.run daemonBO and check result
		AccountAuxInfoUtil.changeAccountAuxInfo_LastStaticEmailTime(userInfo.getAccountstr(),
				getMonthBefore(1));
		DaemonBOUtil.runDaemonBO();
		checkHistory(userInfo.getAccountstr(), 2, ACTION_CLEAR);
		for (String entry : entryFirstList) {
			listPendingDeleteFolder = PendingDeleteFolderUtil.getPendingDeleteFolder(null, null, userInfo.getAccountstr(), entry);
			Assert.assertNotNull(listPendingDeleteFolder);
			Assert.assertEquals(listPendingDeleteFolder.size(), 1, userInfo.getAccountstr() + "_" + entry);
		}
	
		//6. second request token (without logout)
		Token tokenAgain = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(
				userInfo.getUserid(), userInfo.getHashpwd()), false, true, false);
		getEntries(tokenAgain);
		
		// The token is deleted again and both times are pushed back (email 8, access 7) so the
		// next run sends mail again.
		TokenUtil.delete_TokenTable(null,null, userInfo.getAccountstr());
		AccountAuxInfoUtil.changeAccountAuxInfo_LastStaticEmailTime(userInfo.getAccountstr(),
				getMonthBefore(8));
		AccountInfoUtil.changeAccountInfo_lastAccessTime(userInfo.getAccountstr(),
				getMonthBefore(7));
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		
		//7. run daemonBO and check result 
		DaemonBOUtil.runDaemonBO();
		checkHistory(userInfo.getAccountstr(), 3, ACTION_MAIL);
		raw = EmailQueueUtil.getEmailQueue_by_account_type(userInfo.getAccountstr(), EMAILTYPE_108);
		Assert.assertEquals(raw.size(), 2);
		
		//8. change times, run daemonBO and check result 
		AccountAuxInfoUtil.changeAccountAuxInfo_LastSpaceRecycled(userInfo.getAccountstr(), getMonthBefore(9));
		AccountAuxInfoUtil.changeAccountAuxInfo_LastStaticEmailTime(userInfo.getAccountstr(),
				getMonthBefore(1));
		AccountInfoUtil.changeAccountInfo_lastAccessTime(userInfo.getAccountstr(),
				getMonthBefore(8));
		DaemonBOUtil.runDaemonBO();
		checkHistory(userInfo.getAccountstr(), 4, ACTION_CLEAR);

	}

	/**
	 * Asserts the total history count equals `i` and that the newest row's action is `act`.
	 */
	private void checkHistory(String accountstr, int i, String act) {
		List<AccountAuxInfoHistoryBean> historyList = AccountAuxInfoUtil.getAccountAuxInfoHistory(accountstr);

		Assert.assertEquals(historyList.size(), i);
		Assert.assertEquals(historyList.get(historyList.size() - 1).getActionDesc(), act);
	}
	
	/**
	 * Creates one folder under parent "-5" and one under "0", uploads a 1024-byte random file into
	 * the second, and returns the two folder ids in that order.
	 */
	private List<String> getEntries(Token token) throws APIException, IOException {
		List<String> tmpList = new ArrayList<String>();
		String folderIdAtSync = FileRelayApi.folderCreate(token,
				getTokenPack().getUserid(), "-5", FileRelayUtil.createTestFolderName());
		tmpList.add(folderIdAtSync);
		
		// file
		String folderIdAtRoot = FileRelayApi.folderCreate(token,
				getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		tmpList.add(folderIdAtRoot);
		// The uploaded file's id is discarded; only folder ids are returned and checked later.
		addFileWithRandom_binaryupload(token, folderIdAtRoot,
				FileRelayUtil.createTestFileName(), 1024L).getId();

		return tmpList;
	}

	/**
	 * For example, mm=6 uses the same offsets as `over6MonthTime` (0, -6, -10).
	 */
	private String getMonthBefore(int mm) throws APIException, IOException {
		return DateUtilities.add("yyyy-MM-dd HH:mm:ss", 0, 0 - mm, -10);
	}

}
