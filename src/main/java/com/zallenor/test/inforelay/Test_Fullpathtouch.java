/*
 * Tests the filerelay full-path touch call, which is given a folder id, against a live service.
 * The factory method builds the test instances through CommonFileRelayProvider. The positive tests
 * use createfolders to build a chain of ten nested folders under a chosen root, recording each id
 * and created time. They touch the deepest folder, re-read the times with getCreateTime and
 * require through comapare that every folder's created time moved later. The remaining tests
 * expect status 218 for another account's folder, a deleted folder or a content-provider folder,
 * and status 2 for a bad token.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.util.BackupServiceUtility;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Random;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Info")
@TestCaseType(name = "fullpathtouch", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_Fullpathtouch extends AFileRelayTestFactory implements TestConstantCollection {
	private static final long serialVersionUID = 6934374391725946274L;

	@Factory
	public Object[] factory() {
		return new CommonFileRelayProvider<Test_Fullpathtouch>(TestDataUtil.getTestCaseType(this),
				Test_Fullpathtouch.class).provideData();
	}

	/**
	 * Each new folder is created inside the previous one, so ids holds the path from just below
	 * root down to the returned deepest folder, with createtimes in the same order; computerseq is
	 * passed straight to folderCreate.
	 */
	private String createfolders(String root, String computerseq, ArrayList<String> ids,
			ArrayList<String> createtimes) throws APIException, IOException {
		String folderid = root;
		// All ten names share one random number below 100000 and differ only by the suffix 0 to 9.
		String name = "我的文件_" + new Random().nextInt(100000);
		for (int i = 0; i < 10; i++) {
			folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), folderid,
					name + i, false, false, computerseq);
			ids.add(folderid);
			createtimes.add(FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), true, folderid, true)
					.getCreatedtime());
		}
		// Times are compared at whole-second resolution, so the one-second pause lets a touch made
		// right after creation still produce a strictly greater time.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return folderid;
	}

	/**
	 * Keeps the order of ids so the result lines up position by position with the list filled by
	 * createfolders.
	 */
	private ArrayList<String> getCreateTime(ArrayList<String> ids) throws APIException, IOException {
		ArrayList<String> createtimes = new ArrayList<String>();
		for (String folderid : ids) {
			createtimes.add(FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), true, folderid, true)
					.getCreatedtime());
		}
		return createtimes;
	}

	/**
	 * Returns false on a null list or a length mismatch; otherwise any time that did not increase
	 * fails through an assertion rather than a false result, so true means each new time is
	 * strictly later, e.g. 12:00:05 then 12:00:06.
	 */
	private boolean comapare(ArrayList<String> createtimes, ArrayList<String> createtimes_new) throws APIException,
			IOException {
		if (createtimes == null || createtimes_new == null || createtimes.size() != createtimes_new.size()) {
			return false;
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		for (int i = 0; i < createtimes.size(); i++) {

			try {
				// Both strings are parsed as yyyy-MM-dd HH:mm:ss and equal times fail, which is
				// why createfolders pauses before returning.
				Assert.assertTrue(sdf.parse(createtimes.get(i)).getTime() < sdf.parse(createtimes_new.get(i)).getTime(),
						createtimes.get(i) + " " + createtimes_new.get(i));
			} catch (ParseException e) {
				Assert.assertTrue(false, e.getMessage());
			}
		}
		return true;
	}

	@Test(description = "")
	public void fullpathtouch_at_normalfolder() throws APIException, IOException {
		ArrayList<String> ids = new ArrayList<String>();
		ArrayList<String> createtimes = new ArrayList<String>();
		String root = "0";
		String folderid = createfolders(root, null, ids, createtimes);
		FileRelayApi.fullpathtouch(getTokenPack(), folderid, true, true);
		Assert.assertTrue(comapare(createtimes, getCreateTime(ids)));
	}

	@Test(description = "")
	public void fullpathtouch_from_backup() throws APIException, IOException {
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(), computername, getUserid());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility.createBackUp(getTokenPack(), getUserid(),
				computername, getUserid(), 1);
		// Old backups for this computer name are cleared and one backup root is created; the chain
		// is built under it with the user id as computerseq.
		String root = folderids.get(0).getId();
		ArrayList<String> ids = new ArrayList<String>();
		ArrayList<String> createtimes = new ArrayList<String>();
		String folderid = createfolders(root, getUserid(), ids, createtimes);
		FileRelayApi.fullpathtouch(getTokenPack(), folderid, true, true);
		Assert.assertTrue(comapare(createtimes, getCreateTime(ids)));
	}

	@Test(description = "")
	public void fullpathtouch_from_oeo() throws APIException, IOException {
		ArrayList<String> ids = new ArrayList<String>();
		ArrayList<String> createtimes = new ArrayList<String>();
		// The same chain and check as the normal-folder test, but under root "-7" instead of "0".
		String root = "-7";
		String folderid = createfolders(root, null, ids, createtimes);
		FileRelayApi.fullpathtouch(getTokenPack(), folderid, true, true);
		Assert.assertTrue(comapare(createtimes, getCreateTime(ids)));
	}

	@Test(description = "")
	public void fullpathtouch_at_other_account() throws APIException, IOException {
		// A token for a second test user on the same site is used against a folder owned by the
		// first user; 218 is expected.
		TestUserInfo _info = getFactory().getTestUserInfobySite(getUserid(), true);
		Token _token = ServiceGateWayApi.requsetToken(getServicegatewayUrl(), _info.getUserid(),
				_info.getHashpwd());
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		int rc = FileRelayApi.fullpathtouch(_token, folderid, false, true);
		Assert.assertEquals(rc, 218);
	}

	@Test(description = "")
	public void fullpathtouch_at_other_account_with_sharing_folder() throws APIException, IOException {
		TestUserInfo _info = getFactory().getTestUserInfobySite(getUserid(), true);
		Token _token = ServiceGateWayApi.requsetToken(getServicegatewayUrl(), _info.getUserid(),
				_info.getHashpwd());
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// Sharing the folder leaves the expected result unchanged: 218 for the other account.
		FileRelayApi.setshareentry(getTokenPack(), getUserid(), "0", folderid);
		int rc = FileRelayApi.fullpathtouch(_token, folderid, false, true);
		Assert.assertEquals(rc, 218);
	}

	@Test(description = "")
	public void fullpathtouch_with_error_token() throws APIException, IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		Api api = SystemEnviroment.getApi("filerelay.Fullpathtouch");
		// Appending text to a valid token makes it invalid, and status 2 is expected.
		api.getRequest().keepOneValueat("token", getTokenPack().getToken() + "orz");
		api.getRequest().keepOneValueat("scrip", getTokenPack().getScrip());
		api.getRequest().keepOneValueat("entryid", folderid);
		if (!StringUtil.isNullString(getTokenPack().getScrip())) {
			api.getRequest().keepOneValueat("scrip", getTokenPack().getScrip());
		}
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		// The scrip from the response is stored back on the token pack even though the call is
		// expected to fail.
		getTokenPack().setScrip(api.getReponse().getStringat("scrip"));
		Assert.assertEquals(api.getReponse().getStatus(), 2);

	}

	@Test(description = "")
	public void fullpathtouch_at_not_existed_folder() throws APIException, IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// Removed and purged from the recycle bin, so the id no longer names an entry.
		FileRelayApi.folderRemove(getTokenPack(), folderid, true);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getUserid());

		int rc = FileRelayApi.fullpathtouch(getTokenPack(), folderid, false, false);
		Assert.assertEquals(rc, 218);
	}

	@Test(description = "")
	public void fullpathtouch_at_contetnt_provier() throws APIException, IOException {
		// The folder belongs to a content-provider account but is touched with the regular user's
		// token pack.
		TestUserInfo info = getFactory().getTestUserInfobySite(getUserid(), true, "contentprovider");
		Token _token = ServiceGateWayApi.requsetToken(getServicegatewayUrl(), info.getUserid(),
				info.getHashpwd());
		String folderid = FileRelayApi.folderCreate(_token, info.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		int rc = FileRelayApi.fullpathtouch(getTokenPack(), folderid, false, false);
		Assert.assertEquals(rc, 218);
	}
}
