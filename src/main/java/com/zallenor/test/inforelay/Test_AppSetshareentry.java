/*
 * Exercises the filerelay Setshareentry call for folders sent with entrytype "0" and files sent
 * with "1", through two routes. One route builds a raw Api request from SystemEnviroment and sends
 * it to the inforelay host of getTokenPack(). The other is the FileRelayApi.setshareentry helper,
 * which returns the status as an int. Each test first creates its entries with FileRelayApi,
 * WebRelayApi or BackupServiceUtility, then shares them and checks the status, the times read back
 * through getEntryinfo and, for batches, rows read through DataAccess2FsEntry. Error cases use a
 * second freshly registered user, entries removed and purged from the recycle bin, or a blank or
 * altered token, entrytype or entryid.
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
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.DateUtilities;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.TestDataClear;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.DataAccess2FsEntry;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * The annotations tie these tests to case name setshareentry on service filerelay with test-user
 * data; every test takes its account, token and hosts from getTokenPack() in the
 * AFileRelayTestFactory base.
 */
@TestDescription(testname = "Shared")
@TestCaseType(name = "setshareentry", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_AppSetshareentry extends AFileRelayTestFactory implements
		TestConstantCollection {

	private static final long serialVersionUID = 6934374391725946274L;

	/**
	 * Raw request path, repeated by most tests below: look up the Setshareentry Api, initialize it
	 * with the token pack, set entrytype and entryid, send it to the inforelay host, hand the
	 * response to upadateScrip, then require status 0 and validation() 0.
	 */
	@Test(description = "")
	public void setshareentry_folder_under_root() throws APIException,
			IOException {
		// Folder created under parent "0"; the id it returns is the entry that gets shared.
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		Api api = SystemEnviroment.getApi("filerelay.Setshareentry");
		api.initialRequest(getTokenPack());
		// Folder ids go out with entrytype "0" throughout this class, file ids with "1".
		api.getRequest().keepOneValueat("entrytype", "0");
		api.getRequest().keepOneValueat("entryid", folderid);
		// The client is chosen from the token pack's inforelay host and the Api; process sends the
		// request, and the response is read afterwards through getReponse().
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		// upadateScrip receives the response before the assertions, so it runs even when a status
		// check then fails.
		upadateScrip(api.getReponse());
		// Two checks: the response status must be 0, and the Api's own validation() of the
		// response must also return 0; getStatusCodeMessage() supplies the failure text for both.
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getStatusCodeMessage());
	}

	/**
	 * Shares the same folder twice through the helper; no return value is asserted, so this test
	 * fails only if a call throws.
	 */
	@Test(description = "")
	public void setshareentry_folder_under_root_twice() throws APIException,
			IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		FileRelayApi.setshareentry(getTokenPack(), getTokenPack().getUserid(),
				"0", folderid);
		FileRelayApi.setshareentry(getTokenPack(), getTokenPack().getUserid(),
				"0", folderid);
	}

	@Test(description = "")
	public void setshareentry_folder_under_normalfolder() throws APIException,
			IOException {
		String parentid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// The child folder is created inside the parent just made, so the shared entry sits one
		// level below the top.
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), parentid,
				FileRelayUtil.createTestFolderName());
		Api api = SystemEnviroment.getApi("filerelay.Setshareentry");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "0");
		api.getRequest().keepOneValueat("entryid", folderid);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getStatusCodeMessage());
	}

	@Test(description = "")
	public void setshareentry_file_under_root() throws APIException,
			IOException {
		String root = "0";
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root,
				FileRelayUtil.createTestFolderName(), 16L);
		Api api = SystemEnviroment.getApi("filerelay.Setshareentry");
		api.initialRequest(getTokenPack());
		// File variant: entrytype "1" travels with the id returned by fileUpload.
		api.getRequest().keepOneValueat("entrytype", "1");
		api.getRequest().keepOneValueat("entryid", fileid);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getStatusCodeMessage());
	}

	@Test(description = "")
	public void setshareentry_file_under_normalfolder() throws APIException,
			IOException {
		// The variable named root holds a newly created folder's id here, so the file lands inside
		// that folder rather than under "0".
		String root = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root,
				FileRelayUtil.createTestFolderName(), 16L);
		Api api = SystemEnviroment.getApi("filerelay.Setshareentry");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "1");
		api.getRequest().keepOneValueat("entryid", fileid);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getStatusCodeMessage());
	}

	/**
	 * Backup case: the folder and file live under a backup root, so every call carries that root's
	 * computerseq, and the status is followed from success to the not-found codes as the entries
	 * are deleted.
	 */
	@Test(description = "")
	public void setshareentry_at_backup() throws APIException, IOException {
		// Must be empty first
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
				.getUserid(), FileRelayUtil.getComputername(), getTokenPack()
				.getUserid());
		// createBackUp is called with 3 and the element at index 2, the third, is cast to
		// BackUpRootFolder; its id becomes the parent and its computerseq is passed to every later
		// folder and file call.
		BackUpRootFolder backUpRootFolder = (BackUpRootFolder) BackupServiceUtility
				.createBackUp(getTokenPack(), getTokenPack().getUserid(),
						FileRelayUtil.getComputername(),
						getTokenPack().getUserid(), 3).get(2);
		// This folderCreate overload also takes two false flags and the backup root's computerseq.
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), backUpRootFolder.getId(),
				FileRelayUtil.createTestFolderName(), false, false,
				backUpRootFolder.getComputerseq());
		// The file is built from a RandomByteGenerateInputStream constructed with 0L and uploaded
		// into the new folder under the same computerseq.
		String fileid = FileRelayApi.fileUpload(getTokenPack(), id,
				FileRelayUtil.createTestFileName(),
				new RandomByteGenerateInputStream(0L),
				backUpRootFolder.getComputerseq());
		// Helper form with a trailing false; it returns the status instead of asserting it, so the
		// test can compare it with 0 here and with the error codes further down.
		int rc = FileRelayApi.setshareentry(getTokenPack(), getTokenPack()
				.getUserid(), "1", fileid, false);
		Assert.assertEquals(rc, 0);
		rc = FileRelayApi.setshareentry(getTokenPack(), getTokenPack()
				.getUserid(), "0", id, false);
		Assert.assertEquals(rc, 0);

		// The file is removed and the recycle bin emptied; only after both steps is a share of the
		// same id expected to return 219.
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
				fileid, true, backUpRootFolder.getComputerseq());
		InfoRelayApi
				.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		rc = FileRelayApi.setshareentry(getTokenPack(), getTokenPack()
				.getUserid(), "1", fileid, false);
		Assert.assertEquals(rc, 219);

		// Same sequence for the folder: remove, empty the recycle bin, then the share must return
		// 218.
		FileRelayApi.folderRemove(getTokenPack(), id, true,
				backUpRootFolder.getComputerseq());
		InfoRelayApi
				.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		rc = FileRelayApi.setshareentry(getTokenPack(), getTokenPack()
				.getUserid(), "0", id, false);
		Assert.assertEquals(rc, 218);

	}

	// some error condition

	@Test(description = "")
	public void setshareentry_not_owner_folder() throws APIException,
			IOException {
		// A second account is registered and logged in through the service gateway with its own
		// userid and hashed password, so the folder created next belongs to a different user.
		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		Token otherToken = ServiceGateWayApi.tokenProcess(
				getServicegatewayUrl(), new RequestTokenBean(
						otherInfo.getUserid(), otherInfo.getHashpwd()), false,
				false, false);
		String otherfolderid = FileRelayApi.folderCreate(otherToken,
				otherToken.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// Setshareentry

		Api api = SystemEnviroment.getApi("filerelay.Setshareentry");
		// The request is still built from this test's own token pack, so the caller is not the
		// owner of otherfolderid; status 218 is required.
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "0");
		api.getRequest().keepOneValueat("entryid", otherfolderid);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 218,
				api.getStatusCodeMessage());
	}

	@Test(description = "")
	public void setshareentry_folderid_not_existed() throws APIException,
			IOException {
		// The folder must be fully gone, removed and purged from the recycle bin, before the
		// share, which must then return 218, the same code as for another user's folder.
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// remove folderid
		FileRelayApi.folderRemove(getTokenPack(), folderid, true);

		// clear recycle
		InfoRelayApi
				.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());

		// Setshareentry
		Api api = SystemEnviroment.getApi("filerelay.Setshareentry");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "0");
		api.getRequest().keepOneValueat("entryid", folderid);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 218,
				api.getStatusCodeMessage());

	}

	@Test(description = "")
	public void setshareentry_not_owner_file() throws APIException, IOException {
		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		Token otherToken = ServiceGateWayApi.tokenProcess(
				getServicegatewayUrl(), new RequestTokenBean(
						otherInfo.getUserid(), otherInfo.getHashpwd()), false,
				false, false);
		String otherfolderid = FileRelayApi.folderCreate(otherToken,
				otherToken.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// The other user uploads a file into that user's folder; sharing it with this user's token
		// must return 219.
		String otherfileid = FileRelayApi.fileUpload(otherToken, otherfolderid,
				FileRelayUtil.createTestFileName());
		// Setshareentry
		Api api = SystemEnviroment.getApi("filerelay.Setshareentry");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "1");
		api.getRequest().keepOneValueat("entryid", otherfileid);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 219,
				api.getStatusCodeMessage());
	}

	@Test(description = "")
	public void setshareentry_file_not_existed() throws APIException,
			IOException {
		// The uploaded file is removed and, once the recycle bin is cleared below, sharing its id
		// must return 219, as for another user's file.
		String id = FileRelayApi.fileUpload(getTokenPack(), "0",
				FileRelayUtil.createTestFileName(), 0L);
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
				id, true);

		// clear recycle
		InfoRelayApi
				.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());

		// Setshareentry
		Api api = SystemEnviroment.getApi("filerelay.Setshareentry");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "1");
		api.getRequest().keepOneValueat("entryid", id);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 219,
				api.getStatusCodeMessage());

	}

	@Test(description = "")
	public void setshareentry_without_token() throws APIException, IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		Api api = SystemEnviroment.getApi("filerelay.Setshareentry");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "0");
		api.getRequest().keepOneValueat("entryid", folderid);
		// The token parameter is set to an empty string after initialRequest; status 2 is
		// required.
		api.getRequest().keepOneValueat("token", "");
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 2,
				api.getStatusCodeMessage());
	}

	@Test(description = "")
	public void setshareentry_with_error_token() throws APIException,
			IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		Api api = SystemEnviroment.getApi("filerelay.Setshareentry");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "0");
		api.getRequest().keepOneValueat("entryid", folderid);
		// A made-up token value must give the same status 2 as an empty one.
		api.getRequest().keepOneValueat("token", "orz");
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 2,
				api.getStatusCodeMessage());

	}

	@Test(description = "")
	public void setshareentry_without_entrytype() throws APIException,
			IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String file = FileRelayApi.fileUpload(getTokenPack(), folderid,
				FileRelayUtil.createTestFileName());
		Api api = SystemEnviroment.getApi("filerelay.Setshareentry");
		api.initialRequest(getTokenPack());
		// Entrytype is left blank while entryid holds a real file id; a status of 225 passes,
		// otherwise the assertion requires 218.
		api.getRequest().keepOneValueat("entryid", file);
		api.getRequest().keepOneValueat("entrytype", "");
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		if (api.getReponse().getStatus() != 225)
			Assert.assertEquals(api.getReponse().getStatus(), 218,
					api.getStatusCodeMessage());
	}

	@Test(description = "")
	public void setshareentry_without_entryid() throws APIException,
			IOException {
		// No entry is created: entryid is blank with entrytype "0"; a status of 225 passes,
		// otherwise the assertion requires 999.
		Api api = SystemEnviroment.getApi("filerelay.Setshareentry");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "0");
		api.getRequest().keepOneValueat("entryid", "");
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		if (api.getReponse().getStatus() != 225)
			Assert.assertEquals(api.getReponse().getStatus(), 999,
					api.getStatusCodeMessage());
	}

	@Test(description = "")
	public void setshareentry_at_folder_check_lastmodifiedtime()
			throws APIException, IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// getEntryinfo is called with true for folder ids and with false for file ids; the value
		// from getCreatedtime is the one compared.
		String time = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), true, folderid, true)
				.getCreatedtime();
		// The times compare at whole seconds ("yyyy-MM-dd HH:mm:ss"), so this pause lets the time
		// read after sharing be strictly later, e.g. 10:00:05 before and 10:00:06 after gives
		// compareTime > 0; without it both reads could fall in the same second.
		ThreadUtil.sleep_one_sec();
		FileRelayApi.setshareentry(getTokenPack(), getTokenPack().getUserid(),
				"0", folderid);
		String _time = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), true, folderid, true)
				.getCreatedtime();

		// compareTime(_time, time, pattern) > 0 requires the time read after sharing to be later
		// than the one read before.
		Assert.assertTrue(DateUtilities.compareTime(_time, time,
				"yyyy-MM-dd HH:mm:ss") > 0,
				_time + " " + time + " ~ after setshareentry " + "lastmodifiedtime must be changed");
		// Shares the folder once more; the result of this call is not asserted.
		FileRelayApi.setshareentry(getTokenPack(), getTokenPack().getUserid(),
				"0", folderid);
	}

	@Test(description = "")
	public void setshareentry_at_file_check_lastmodifiedtime()
			throws APIException, IOException {
		String fileid = FileRelayApi.fileUpload(getTokenPack(), "0",
				FileRelayUtil.createTestFileName(), 0L);
		String time = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), false, fileid, true)
				.getCreatedtime();
		ThreadUtil.sleep_one_sec();
		// The file is shared with entrytype "1" between the two reads, after the same one-second
		// pause.
		FileRelayApi.setshareentry(getTokenPack(), getTokenPack().getUserid(),
				"1", fileid);
		String _time = FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), false, fileid, true)
				.getCreatedtime();
		Assert.assertTrue(DateUtilities.compareTime(_time, time,
				"yyyy-MM-dd HH:mm:ss") > 0,
				_time + " " + time + " ~ after setshareentry " + "lastmodifiedtime must be changed");
		FileRelayApi.setshareentry(getTokenPack(), getTokenPack().getUserid(),
				"1", fileid);
	}

	/**
	 * Batch case: twelve folders, one under "0", one under "-5" and ten inside folderid, are
	 * shared in one helper call with a list of ids; each time must advance and each id must end up
	 * with exactly one row from the DataAccess2FsEntry lookup.
	 */
	@Test(description = "")
	public void setshareentry_at_multi_folderids_check_lastmodifiedtime()
			throws APIException, IOException {
		// Clears this user's test data first so the batch starts from a known state.
		new TestDataClear(getTokenPack(), getTokenPack().getUserid(), true)
				.clearTestData();

		// Ids are held as CharSequence and cast back to String for getEntryinfo and the database
		// lookup, so every element added must really be a String.
		ArrayList<CharSequence> ffids = new ArrayList<CharSequence>();
		ArrayList<String> timelist = new ArrayList<String>();
		// folderid itself never enters ffids; it only serves as the parent of the ten inner
		// folders.
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		ffids.add(FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName()));
		ffids.add(FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "-5",
				FileRelayUtil.createTestFolderName()));
		for (int i = 0; i < 10; ++i)
			ffids.add(FileRelayApi.folderCreate(getTokenPack(),
					getTokenPack().getUserid(), folderid,
					FileRelayUtil.createTestFolderName()));
		// timelist gets one time per id in the same order, so the running count used later pairs
		// each id with its own earlier time.
		for (CharSequence ffid : ffids)
			timelist.add(FileRelayApi.getEntryinfo(getTokenPack(),
					getTokenPack().getUserid(), true, (String) ffid, true)
					.getCreatedtime());
		ThreadUtil.sleep_one_sec();
		// The first id is appended again, giving a duplicate: 12 ids plus 1 makes 13, and a
		// matching 13th time is appended so both lists keep the same length. That time is read
		// after the pause but before sharing, so it is still the old value.
		ffids.add(ffids.get(0));
		timelist.add(FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), true, (String) ffids.get(0), true)
				.getCreatedtime());

		// One helper call shares all 13 entries with entrytype "0" and must return 0.
		int rc = FileRelayApi.setshareentry(getTokenPack(), getTokenPack()
				.getUserid(), "0", ffids);
		Assert.assertEquals(rc, 0);

		String _time = null;
		String time = null;
		int count = 0;
		// Every entry, the duplicate included, must show a later time than the one recorded for
		// it.
		for (CharSequence ffid : ffids) {
			_time = FileRelayApi.getEntryinfo(getTokenPack(),
					getTokenPack().getUserid(), true, (String) ffid, true)
					.getCreatedtime();
			Assert.assertTrue(
					DateUtilities.compareTime(_time, time = timelist.get(count),
							"yyyy-MM-dd HH:mm:ss")
							> 0,
					_time + " " + time + " ~ after setshareentry "
							+ "lastmodifiedtime must be changed");
			++count;
		}

		// And not final folder
		ffids.add(FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", FileRelayUtil.createTestFolderName()));
		ffids.add(FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", FileRelayUtil.createTestFolderName()));

		rc = FileRelayApi.setshareentry(getTokenPack(), getTokenPack()
				.getUserid(), "0", ffids);

		Assert.assertEquals(rc, 0);

		// and check database
		ArrayList<String> dataAccess2FsEntry = new ArrayList<String>();
		// Each id, the duplicated one included, must yield a non-null list of size exactly 1 from
		// the lookup with flag "1", so the test requires that sharing again adds no second row.
		for (CharSequence ffid : ffids) {
			Assert.assertTrue(
					(dataAccess2FsEntry = DataAccess2FsEntry
							.getDataAccess2FsEntry_EntryId(null,
									getServicegatewayUrl(), (String) ffid, "1")) != null
							&& dataAccess2FsEntry.size() == 1);
		}
	}

	/**
	 * Error batch: the same twelve folders are sent with one bad id appended, first another user's
	 * folder and then an unknown id; each call must fail, and afterwards none of the twelve may
	 * show a changed time or any row in the lookup.
	 */
	@Test(description = "")
	public void setshareentry_at_multi_folderids_check_error()
			throws APIException, IOException {
		// The other user is registered and given a folder before this user's test data is cleared.
		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(
				getServiceportalUrl(), ServicePortalApi.getRegisterBean(false,
						null, true, true));
		Token otherToken = ServiceGateWayApi.tokenProcess(
				getServicegatewayUrl(), new RequestTokenBean(
						otherInfo.getUserid(), otherInfo.getHashpwd()), false,
				false, false);
		String otherfolderid = FileRelayApi.folderCreate(otherToken,
				otherToken.getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		new TestDataClear(getTokenPack(), getTokenPack().getUserid(), true)
				.clearTestData();

		ArrayList<CharSequence> ffids = new ArrayList<CharSequence>();
		ArrayList<String> timelist = new ArrayList<String>();
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		ffids.add(FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName()));
		ffids.add(FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "-5",
				FileRelayUtil.createTestFolderName()));
		for (int i = 0; i < 10; ++i)
			ffids.add(FileRelayApi.folderCreate(getTokenPack(),
					getTokenPack().getUserid(), folderid,
					FileRelayUtil.createTestFolderName()));
		for (CharSequence ffid : ffids)
			timelist.add(FileRelayApi.getEntryinfo(getTokenPack(),
					getTokenPack().getUserid(), true, (String) ffid, true)
					.getCreatedtime());
		ThreadUtil.sleep_one_sec();
		// Test other folder
		ffids.add(otherfolderid);
		// Thirteen ids with the foreign folder last; the call must return 218.
		int rc = FileRelayApi.setshareentry(getTokenPack(), getTokenPack()
				.getUserid(), "0", ffids);
		Assert.assertEquals(rc, 218);
		// remove(Object) drops the first equal element; the foreign id occurs only once, so this
		// removes the last entry and leaves the twelve own folders.
		ffids.remove(ffids.get(ffids.size() - 1));
		// not existed folderid
		ffids.add("aaa");
		// With the unknown id "aaa" appended, the call must return 225.
		rc = FileRelayApi.setshareentry(getTokenPack(), getTokenPack()
				.getUserid(), "0", ffids);
		Assert.assertEquals(rc, 225);
		ffids.remove(ffids.get(ffids.size() - 1));
		String _time = null;
		String time = null;
		int count = 0;
		// Each time must equal the one recorded before the failed calls (compareTime == 0), so the
		// valid ids in the rejected batches must be left untouched.
		for (CharSequence ffid : ffids) {
			_time = FileRelayApi.getEntryinfo(getTokenPack(),
					getTokenPack().getUserid(), true, (String) ffid, true)
					.getCreatedtime();
			Assert.assertTrue(
					DateUtilities.compareTime(_time, time = timelist.get(count),
							"yyyy-MM-dd HH:mm:ss")
							== 0,
					_time + " " + time + " ~ after setshareentry "
							+ "lastmodifiedtime must be changed");
			++count;
		}
		ArrayList<String> dataAccess2FsEntry = new ArrayList<String>();
		// The lookup with flag "1" must return a non-null, empty list for each id.
		for (CharSequence ffid : ffids) {
			Assert.assertTrue(
					(dataAccess2FsEntry = DataAccess2FsEntry
							.getDataAccess2FsEntry_EntryId(null,
									getServicegatewayUrl(), (String) ffid, "1")) != null
							&& dataAccess2FsEntry.size() == 0);
		}
	}

	/**
	 * File batch: twelve files uploaded through WebRelayApi.binaryupload with the web relay host
	 * and raw token, one under "0", one under "-5" and ten inside folderid, then shared with
	 * entrytype "1"; the steps mirror the folder batch.
	 */
	@Test(description = "")
	public void setshareentry_at_multi_fileids_check_lastmodifiedtime()
			throws APIException, IOException {
		new TestDataClear(getTokenPack(), getTokenPack().getUserid(), true)
				.clearTestData();

		ArrayList<CharSequence> ffids = new ArrayList<CharSequence>();
		ArrayList<String> timelist = new ArrayList<String>();
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// The id comes from getFileid() on the object binaryupload returns.
		ffids.add(WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), "0",
				FileRelayUtil.createTestFileName(),
				new RandomByteGenerateInputStream(0L), 8192).getFileid());
		ffids.add(WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), "-5",
				FileRelayUtil.createTestFileName(),
				new RandomByteGenerateInputStream(0L), 8192).getFileid());
		for (int i = 0; i < 10; ++i)
			ffids.add(WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
					getTokenPack().getToken(), folderid,
					FileRelayUtil.createTestFileName(),
					new RandomByteGenerateInputStream(0L), 8192).getFileid());
		for (CharSequence ffid : ffids)
			timelist.add(FileRelayApi.getEntryinfo(getTokenPack(),
					getTokenPack().getUserid(), false, (String) ffid, true)
					.getCreatedtime());
		ThreadUtil.sleep_one_sec();
		// The first file id and a fresh read of its time are appended, so both lists hold 13
		// entries.
		ffids.add(ffids.get(0));
		timelist.add(FileRelayApi.getEntryinfo(getTokenPack(),
				getTokenPack().getUserid(), false, (String) ffids.get(0), true)
				.getCreatedtime());

		// All 13 ids are shared in one call with entrytype "1" and the call must return 0.
		int rc = FileRelayApi.setshareentry(getTokenPack(), getTokenPack()
				.getUserid(), "1", ffids);
		Assert.assertEquals(rc, 0);

		String _time = null;
		String time = null;
		int count = 0;
		for (CharSequence ffid : ffids) {
			_time = FileRelayApi.getEntryinfo(getTokenPack(),
					getTokenPack().getUserid(), false, (String) ffid, true)
					.getCreatedtime();
			Assert.assertTrue(
					DateUtilities.compareTime(_time, time = timelist.get(count),
							"yyyy-MM-dd HH:mm:ss")
							> 0,
					_time + " " + time + " ~ after setshareentry "
							+ "lastmodifiedtime must be changed");
			++count;
		}

		// And not final file
		ffids.add(WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), folderid,
				FileRelayUtil.createTestFileName(),
				new RandomByteGenerateInputStream(0L), 8192).getFileid());

		rc = FileRelayApi.setshareentry(getTokenPack(), getTokenPack()
				.getUserid(), "1", ffids);

		Assert.assertEquals(rc, 0);

		// and check database
		ArrayList<String> dataAccess2FsEntry = new ArrayList<String>();
		// Here the lookup flag is "0", and each file id, the duplicate included, must have exactly
		// one row.
		for (CharSequence ffid : ffids) {
			Assert.assertTrue(
					(dataAccess2FsEntry = DataAccess2FsEntry
							.getDataAccess2FsEntry_EntryId(null,
									getServicegatewayUrl(), (String) ffid, "0")) != null
							&& dataAccess2FsEntry.size() == 1);
		}
	}

	/**
	 * File error batch: only the unknown-id case is tried, and no shared state may result.
	 */
	@Test(description = "")
	public void setshareentry_at_multi_fileids_check_error()
			throws APIException, IOException {
		new TestDataClear(getTokenPack(), getTokenPack().getUserid(), true)
				.clearTestData();

		ArrayList<CharSequence> ffids = new ArrayList<CharSequence>();
		ArrayList<String> timelist = new ArrayList<String>();
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		ffids.add(WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), "0",
				FileRelayUtil.createTestFileName(),
				new RandomByteGenerateInputStream(0L), 8192).getFileid());
		ffids.add(WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), "-5",
				FileRelayUtil.createTestFileName(),
				new RandomByteGenerateInputStream(0L), 8192).getFileid());
		for (int i = 0; i < 10; ++i)
			ffids.add(WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
					getTokenPack().getToken(), folderid,
					FileRelayUtil.createTestFileName(),
					new RandomByteGenerateInputStream(0L), 8192).getFileid());

		for (CharSequence ffid : ffids)
			timelist.add(FileRelayApi.getEntryinfo(getTokenPack(),
					getTokenPack().getUserid(), false, (String) ffid, true)
					.getCreatedtime());
		ThreadUtil.sleep_one_sec();
		// Test the not existed file
		ffids.add("aaaa");
		// Twelve real file ids plus "aaaa" must make the call return 225.
		int rc = FileRelayApi.setshareentry(getTokenPack(), getTokenPack()
				.getUserid(), "1", ffids);
		Assert.assertEquals(rc, 225);
		// Removes "aaaa", the only element equal to it, which restores the twelve real ids.
		ffids.remove(ffids.get(ffids.size() - 1));

		String _time = null;
		String time = null;
		int count = 0;
		// Each time must be unchanged after the failed batch (compareTime == 0).
		for (CharSequence ffid : ffids) {
			_time = FileRelayApi.getEntryinfo(getTokenPack(),
					getTokenPack().getUserid(), false, (String) ffid, true)
					.getCreatedtime();
			Assert.assertTrue(
					DateUtilities.compareTime(_time, time = timelist.get(count),
							"yyyy-MM-dd HH:mm:ss")
							== 0,
					_time + " " + time + " ~ after setshareentry "
							+ "lastmodifiedtime must be changed");
			++count;
		}
		ArrayList<String> dataAccess2FsEntry = new ArrayList<String>();
		// The lookup with flag "1" must return a non-null, empty list for each file id.
		for (CharSequence ffid : ffids) {
			Assert.assertTrue(
					(dataAccess2FsEntry = DataAccess2FsEntry
							.getDataAccess2FsEntry_EntryId(null,
									getServicegatewayUrl(), (String) ffid, "1")) != null
							&& dataAccess2FsEntry.size() == 0);
		}
	}
}
