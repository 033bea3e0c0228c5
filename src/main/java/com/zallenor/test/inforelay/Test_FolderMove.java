/*
 * Exercises a server-side folder-move operation as TestNG tests against one test user's account.
 * Each test first builds folders, uploads or backup roots through FileRelayApi,
 * BackupServiceUtility and related helpers. It then moves something in one of two ways: by filling
 * the "filerelay.FolderMove" Api request and sending it through an HttpClientService, or by
 * calling FileRelayApi.folderMove, which returns the status as an int. Afterwards it asserts the
 * expected status and checks where entries ended up with findfolder, propfind, propfindEntities or
 * getEntryinfo. The direct-request path depends on instance state: setScrip is seeded from the
 * token pack before initialRequest, and upadateScrip is fed the response afterwards. Two private
 * helper groups, the same-name overloads and createFolders, supply shared setup for several tests.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.Entity;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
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
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.db.UserEntryUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "Folder")
@TestCaseType(name = "foldermove", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FolderMove extends AFileRelayTestFactory implements TestConstantCollection {
	private static final long serialVersionUID = -5773101453416993497L;

	/**
	 * Moves a folder from parent "0" into a sibling folder and expects status 0, then verifies it
	 * left its old parent and kept its display name in the new one.
	 */
	@Test(description = "資料夾搬移fromRootFoldertoFolder")
	public void folderMovefromRootFoldertoFolder() throws APIException, IOException {
		// Two names are derived from the same test-case name with different suffixes, so the
		// source and the destination do not share a name.
		String foldername = FileRelayUtil.createTestFolderName(getTestCaseType().name(), "_move");
		String foldername_movehome = FileRelayUtil.createTestFolderName(getTestCaseType().name(), "_move_home");
		// The source is created under "0", but the check below looks for it under
		// getRootfolderid(), so this test treats that id and "0" as the same parent.
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
		String foldertargetid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				foldername_movehome);
		// Each test fetches its own Api definition by key and fills it, so parameters from one
		// request do not carry over into another.
		Api api = SystemEnviroment.getApi("filerelay.FolderMove");
		// The scrip must be set from the token pack before initialRequest builds the request from
		// that same pack.
		this.setScrip(getTokenPack().getScrip());
		api.initialRequest(getTokenPack());
		// "id" names the folder being moved and "parent" the destination, as the lookups after the
		// call confirm.
		api.getRequest().keepOneValueat("id", id);
		api.getRequest().keepOneValueat("parent", foldertargetid);
		// The client is chosen for the token pack's inforelay address; process sends the request
		// and fills the Api's response in place.
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		// Status 0 is the success case here; the third argument is only the failure message and
		// comes from the Api's status-code text.
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		// Runs only after the status assertion passes, so a failing status skips the scrip
		// refresh.
		upadateScrip(api.getReponse());
		// 確認結果
		FolderBase base = FileRelayApi.findfolder(getTokenPack(), getTokenPack().getUserid(),
				getTokenPack().getRootfolderid(), id);
		// A null result means the folder is no longer listed under its old parent.
		Assert.assertNull(base, "Must be Null");
		base = FileRelayApi.findfolder(getTokenPack(), getTokenPack().getUserid(), foldertargetid, id);
		// The moved folder must now be found under the destination and, on the next line, keep
		// exactly the name it was created with.
		Assert.assertNotNull(base, "Must not Null");
		Assert.assertEquals(base.getRealdisplay(), foldername, api.getMessage("Must be equals"));
	}

	/**
	 * Sends "0" itself as the folder to move, into a freshly created folder, and expects status
	 * 235.
	 */
	@Test(description = "")
	public void folderMove_itself_folderroot() throws APIException, IOException {
		String foldername_movehome = FileRelayUtil.createTestFolderName(getTestCaseType().name(), "_move_home");
		String foldertargetid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				foldername_movehome);
		Api api = SystemEnviroment.getApi("filerelay.FolderMove");
		this.setScrip(getTokenPack().getScrip());
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("id", "0");
		api.getRequest().keepOneValueat("parent", foldertargetid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		// Here upadateScrip runs before the assertion, so the scrip is refreshed even when the
		// status check fails.
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 235, api.getStatusCodeMessage());
	}

	/**
	 * Moves a folder id that no longer exists and expects status 218.
	 */
	@Test(description = "")
	public void folderMove_itself_not_existed() throws APIException, IOException {
		String name = FileRelayUtil.createTestFolderName(getTestCaseType().name());
		String foldername_movehome = FileRelayUtil.createTestFolderName(getTestCaseType().name(), "_move_home");
		// The folder is created and removed, and the recycle bin is then cleared, so its id is
		// valid in form but points at nothing when the move is sent.
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", name);
		FileRelayApi.folderRemove(getTokenPack(), id, true);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		// The destination is created only after the clean-up, so clearing the recycle bin cannot
		// affect it.
		String foldertargetid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				foldername_movehome);
		// 搬移
		Api api = SystemEnviroment.getApi("filerelay.FolderMove");
		this.setScrip(getTokenPack().getScrip());
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("id", id);
		api.getRequest().keepOneValueat("parent", foldertargetid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 218, api.getStatusCodeMessage());
	}

	/**
	 * The reverse of the previous case: the folder to move exists but the destination has been
	 * deleted, and status 216 is expected.
	 */
	@Test(description = "")
	public void folderMove_target_not_existed() throws APIException, IOException {
		String name = FileRelayUtil.createTestFolderName(getTestCaseType().name());
		String foldername_movehome = FileRelayUtil.createTestFolderName(getTestCaseType().name(), "_move_home");
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", name);
		String foldertargetid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				foldername_movehome);
		// The destination id is captured before removal and then reused as "parent", so the
		// request names a deleted folder.
		FileRelayApi.folderRemove(getTokenPack(), foldertargetid, true);
		// This uses the clearrRcyclebin_Asyncdel variant rather than clearrRcyclebin.
		InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack().getUserid());
		Api api = SystemEnviroment.getApi("filerelay.FolderMove");
		this.setScrip(getTokenPack().getScrip());
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("id", id);
		api.getRequest().keepOneValueat("parent", foldertargetid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 216, api.getStatusCodeMessage());
	}

	/**
	 * Convenience overload for locations that need no computer sequence; it forwards null as
	 * computerseq.
	 */
	private void folderMove_target_has_samename(String start, String target) throws APIException, IOException {
		folderMove_target_has_samename(start, target, null);
	}

	/**
	 * Runs four same-name cases in a fixed order. First a 10-character random Chinese name with a
	 * same-name folder at the target. Then a 1-character Chinese name with a same-name file at the
	 * target. Then a test folder name against a folder, and a new test folder name against a file.
	 */
	private void folderMove_target_has_samename(String start, String target, String computerseq)
			throws APIException, IOException {
		String foldername = FileRelayUtil.createRandomChinese(10);
		// 中文
		folderMove_target_has_samename(start, target, foldername, computerseq);
		// 單字中文
		foldername = FileRelayUtil.createRandomChinese(1);
		// Only the single-character Chinese name goes through the file variant; the ten-character
		// one is used only against a folder.
		folderMove_target_has_samename_file(start, target, foldername, computerseq);
		foldername = FileRelayUtil.createTestFolderName();
		folderMove_target_has_samename(start, target, foldername, computerseq);
		foldername = FileRelayUtil.createTestFolderName();
		folderMove_target_has_samename_file(start, target, foldername, computerseq);
	}

	/**
	 * Creates a folder under start with the upper-case name and a folder under target with the
	 * lower-case name, then moves the first into target and expects 214. The clash therefore holds
	 * even though the names differ only by letter case. For a name like "Ab" the source is "AB"
	 * and the blocker "ab"; for Chinese characters both case conversions leave the name unchanged,
	 * so the two names are identical.
	 */
	private void folderMove_target_has_samename(String start, String target, String foldername, String computerseq)
			throws APIException, IOException {
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), start,
				foldername.toUpperCase(), false, false, computerseq);
		String id_target = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), target,
				foldername.toLowerCase(), false, false, computerseq);
		// 搬移
		Api api = SystemEnviroment.getApi("filerelay.FolderMove");
		this.setScrip(getTokenPack().getScrip());
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("id", id);
		// The destination is the parent folder target, not id_target, so the moved folder would
		// land next to its same-name sibling.
		api.getRequest().keepOneValueat("parent", target);
		// computerseq is sent as given, including null from the two-argument overload.
		api.getRequest().keepOneValueat("computerseq", computerseq);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		// 214 is checked before upadateScrip, so a different status skips the refresh.
		Assert.assertEquals(api.getReponse().getStatus(), 214, api.getStatusCodeMessage());
		upadateScrip(api.getReponse());
		// 確認結果
		Entity base = FileRelayApi.propfind(getTokenPack(), getTokenPack().getUserid(), start, foldername,
				FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
		Assert.assertNotNull(base, "Must not Null");
		Assert.assertNotNull(base.getId(), id);
		// The blocking folder must still exist under target, so the rejected move did not replace
		// or rename it.
		base = FileRelayApi.propfind(getTokenPack(), getTokenPack().getUserid(), target, foldername,
				FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
		Assert.assertNotNull(base, "Must not Null");
		Assert.assertNotNull(base.getId(), id_target);
	}

	/**
	 * Same flow as the folder variant, but the name is taken at target by a zero-length file
	 * uploaded with the name in its original case.
	 */
	private void folderMove_target_has_samename_file(String start, String target, String foldername, String computerseq)
			throws APIException, IOException {
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), start,
				foldername.toUpperCase(), false, false, computerseq);
		// RandomByteGenerateInputStream(0) supplies an empty body, so only the file's name matters
		// for the clash.
		String id_target = FileRelayApi.fileUpload(getTokenPack(), target, foldername, new RandomByteGenerateInputStream(
				0), computerseq);
		// 搬移
		Api api = SystemEnviroment.getApi("filerelay.FolderMove");
		this.setScrip(getTokenPack().getScrip());
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("id", id);
		api.getRequest().keepOneValueat("parent", target);
		api.getRequest().keepOneValueat("computerseq", computerseq);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 214, api.getStatusCodeMessage());
		upadateScrip(api.getReponse());
		// 確認結果
		Entity base = FileRelayApi.propfind(getTokenPack(), getTokenPack().getUserid(), start, foldername,
				FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
		Assert.assertNotNull(base, "Must not Null");
		Assert.assertNotNull(base.getId(), id);
		// The lookup under target uses SYSTEM_FILE because the blocker here is a file, not a
		// folder.
		base = FileRelayApi.propfind(getTokenPack(), getTokenPack().getUserid(), target, foldername,
				FileRelayAPICostants.NodeType.SYSTEM_FILE);
		Assert.assertNotNull(base, "Must not Null");
		Assert.assertNotNull(base.getId(), id_target);
	}

	/**
	 * Runs all four same-name cases inside a backup root. It clears any backup for this computer
	 * first, creates exactly one backup root, and uses that root's computer sequence for every
	 * create and move.
	 */
	@Test(description = "")
	public void folderMove_samename_Backup() throws APIException, IOException {
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(),
				FileRelayUtil.getComputername(), getTokenPack().getUserid());
		// 備份根目錄
		BackUpRootFolder backUpRootFolder = BackupServiceUtility
				.createBackUp(getTokenPack(), getTokenPack().getUserid(), FileRelayUtil.getComputername(),
						getTokenPack().getUserid(), 1).get(0);
		// Java evaluates the arguments left to right, so the source folder is created before the
		// target, both as one-character Chinese names directly under the backup root.
		folderMove_target_has_samename(FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				backUpRootFolder.getId(), FileRelayUtil.createRandomChinese(1), false, false,
				backUpRootFolder.getComputerseq()), FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), backUpRootFolder.getId(), FileRelayUtil.createRandomChinese(1), false, false,
				backUpRootFolder.getComputerseq()), backUpRootFolder.getComputerseq());
	}

	/**
	 * The source is "0" and the target a new folder under "0", with no computer sequence.
	 */
	@Test(description = "")
	public void folderMove_samename_root_to_normal() throws APIException, IOException {
		folderMove_target_has_samename("0", FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createRandomChinese(1)));
	}

	/**
	 * The mirror case: a new folder under "0" is the source and "0" the target.
	 */
	@Test(description = "")
	public void folderMove_samename_normal_to_root() throws APIException, IOException {
		folderMove_target_has_samename(FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createRandomChinese(1)), "0");
	}

	/**
	 * Marked enabled = false, so TestNG does not run it; it targets the raw parent id "-5" with
	 * source "0".
	 */
	@Test(description = "", enabled = false)
	public void folderMove_samename_root_to_SyncCenter() throws APIException, IOException {
		folderMove_target_has_samename("0", "-5");
	}

	/**
	 * Disabled like the case above; its target is "-7".
	 */
	@Test(description = "", enabled = false)
	public void folderMove_samename_root_to_OEOROOT() throws APIException, IOException {
		folderMove_target_has_samename("0", "-7");
	}

	/**
	 * Disabled; its target is "-1".
	 */
	@Test(description = "", enabled = false)
	public void folderMove_samename_root_to_Encrypted() throws APIException, IOException {
		folderMove_target_has_samename("0", "-1");
	}

	/**
	 * Disabled; the source is a new folder under "0" and the target "-5".
	 */
	@Test(description = "", enabled = false)
	public void folderMove_samename_normal_to_SyncCenter() throws APIException, IOException {
		folderMove_target_has_samename(FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createRandomChinese(1)), "-5");
	}

	/**
	 * Moves a nested folder to parent "-1" and expects status 235, then checks that the folder is
	 * still under its original parent and is not found under "system.my.encrypted.root".
	 */
	@Test(description = "資料夾搬移fromRootFoldertoFolder")
	public void folderMovefromRootFoldertoFolderFOLDERID_Encrypted() throws APIException, IOException {
		String foldername = FileRelayUtil.createTestFolderName(getTestCaseType().name(), "_move");
		String foldername_movehome = FileRelayUtil.createTestFolderName(getTestCaseType().name(), "_move_home");
		String srcid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername_movehome);
		// The folder to move sits one level down, inside srcid, not directly under "0".
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), srcid, foldername);
		String foldertargetid = "-1";
		Api api = SystemEnviroment.getApi("filerelay.FolderMove");
		this.setScrip(getTokenPack().getScrip());
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("id", id);
		api.getRequest().keepOneValueat("parent", foldertargetid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 235, api.getStatusCodeMessage());
		upadateScrip(api.getReponse());
		// 確認結果
		FolderBase base = FileRelayApi.findfolder(getTokenPack(), getTokenPack().getUserid(), srcid, id);
		Assert.assertNotNull(base, "Must not Null");
		Assert.assertEquals(base.getRealdisplay(), foldername, api.getMessage("Must be equals"));
		base = FileRelayApi
				.findfolder(getTokenPack(), getTokenPack().getUserid(), "system.my.encrypted.root", id);
		Assert.assertNull(base, "Must be Null");
	}

	/**
	 * Moves a folder out of a sub-folder to "0" and expects status 0; the check then looks for it
	 * under getRootfolderid().
	 */
	@Test(description = "資料夾搬移fromFoldertoRootFolder")
	public void folderMovefromFoldertoRootFolder() throws APIException, IOException {
		String foldername = FileRelayUtil.createTestFolderName(getTestCaseType().name(), "_move");
		String foldername_movehome = FileRelayUtil.createTestFolderName(getTestCaseType().name(),
				"FoldertoRootFolder");
		String foldersrcid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				foldername_movehome);
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), foldersrcid, foldername);
		// 搬移
		Api api = SystemEnviroment.getApi("filerelay.FolderMove");
		this.setScrip(getTokenPack().getScrip());
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("id", id);
		api.getRequest().keepOneValueat("parent", "0");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		upadateScrip(api.getReponse());
		// 確認結果
		FolderBase base = FileRelayApi.findfolder(getTokenPack(), getTokenPack().getUserid(), foldersrcid, id);
		Assert.assertNull(base, "Must be Null");
		// This lookup treats getRootfolderid() as the place a folder sent to "0" ends up.
		base = FileRelayApi.findfolder(getTokenPack(), getTokenPack().getUserid(), getTokenPack().getRootfolderid(), id);
		Assert.assertNotNull(base, "Must not Null");
		Assert.assertEquals(base.getRealdisplay(), foldername, api.getMessage("Must be equals"));
	}

	/**
	 * Moves a folder from one sub-folder into the deepest folder of a new 20-level chain and
	 * expects status 0.
	 */
	@Test(description = "資料夾搬移fromFoldertoFolder")
	public void folderMovefromFoldertoFolder() throws APIException, IOException {
		String foldername = FileRelayUtil.createTestFolderName(getTestCaseType().name(), "_move");
		String foldername_movehome = FileRelayUtil.createTestFolderName(getTestCaseType().name(),
				"FoldertoRootFolder");
		String foldersrcid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				foldername_movehome);
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), foldersrcid, foldername);
		// 目的地
		String foldername_1 = FileRelayUtil.createTestFolderName(getTestCaseType().name(), "FoldertoRootFolder");
		// Starts at "0"; each pass creates a folder inside the previous one and keeps its id. Pass
		// 0 makes level 1 under "0", pass 19 makes level 20, so after the loop foldertargetid is
		// the twentieth level. Every level has the same name, which is allowed because no two
		// share a parent.
		String foldertargetid = "0";
		for (int i = 0; i < 20; i++)
			foldertargetid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), foldertargetid,
					foldername_1);
		// 搬移
		Api api = SystemEnviroment.getApi("filerelay.FolderMove");
		this.setScrip(getTokenPack().getScrip());
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("id", id);
		api.getRequest().keepOneValueat("parent", foldertargetid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		upadateScrip(api.getReponse());
		// 確認結果
		FolderBase base = FileRelayApi.findfolder(getTokenPack(), getTokenPack().getUserid(), foldersrcid, id);
		Assert.assertNull(base, "Must be Null");
		base = FileRelayApi.findfolder(getTokenPack(), getTokenPack().getUserid(), foldertargetid, id);
		Assert.assertNotNull(base, "Must not Null");
		Assert.assertEquals(base.getRealdisplay(), foldername, api.getMessage("Must be equals"));
	}

	/**
	 * Uses the folder's own id as both "id" and "parent" and expects status 215.
	 */
	@Test(description = "資料夾搬移至與自相同目錄")
	public void folderMovetoSelf() throws APIException, IOException {
		String foldername = FileRelayUtil.createTestFolderName(getTestCaseType().name(), "_move");
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
		// 搬移
		Api api = SystemEnviroment.getApi("filerelay.FolderMove");
		this.setScrip(getTokenPack().getScrip());
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("id", id);
		api.getRequest().keepOneValueat("parent", id);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 215, api.getStatusCodeMessage());
	}

	/**
	 * Moves a folder into its own direct child and expects status 215. This test does not call
	 * upadateScrip.
	 */
	@Test(description = "資料夾搬移至下一層子目錄")
	public void folderMoveToChildFolder() throws APIException, IOException {
		String foldername = FileRelayUtil.createTestFolderName(getTestCaseType().name(),
				"_folderMoveToChildFolder");
		String foldername_movehome = FileRelayUtil.createTestFolderName(getTestCaseType().name(),
				"_folderMoveToChildFolder_move_home");
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
		// id_level1 is created inside id, so it is a descendant of the folder being moved.
		String id_level1 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), id,
				foldername_movehome);
		// 搬移
		Api api = SystemEnviroment.getApi("filerelay.FolderMove");
		this.setScrip(getTokenPack().getScrip());
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("id", id);
		api.getRequest().keepOneValueat("parent", id_level1);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 215, api.getStatusCodeMessage());
	}

	/**
	 * Builds a 20-level chain and tries to move level 2 into level 10, which lies inside level 2,
	 * expecting status 215.
	 */
	@Test(description = "資料夾搬移 目錄 2層>10層")
	public void folderMoveToChildFolder2_10() throws APIException, IOException {
		// 產生一連串的Folder
		String folderid = "0";
		String foldername = null;
		String folderid_2 = null;
		String folderid_10 = null;
		// Counting starts at 1, so i == 2 is the second folder created, whose parent is the first
		// one under "0".
		for (int i = 1; i <= 20; i++) {
			foldername = FileRelayUtil.createTestFolderName(getTestCaseType().name(), "_folderMove_level_"
					+ String.valueOf(i));
			folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid,
					foldername);
			// Only the ids at levels 2 and 10 are kept; foldername ends up holding the level-20
			// name and is not used afterwards.
			if (i == 2)
				folderid_2 = folderid;
			if (i == 10)
				folderid_10 = folderid;
		}
		// 搬移
		Api api = SystemEnviroment.getApi("filerelay.FolderMove");
		this.setScrip(getTokenPack().getScrip());
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("id", folderid_2);
		api.getRequest().keepOneValueat("parent", folderid_10);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 215, api.getStatusCodeMessage());
	}

	/**
	 * The reverse of the case above: level 10 is moved up into level 2, its ancestor, and status 0
	 * is expected, followed by a check that level 10 now sits directly in level 2.
	 */
	@Test(description = "資料夾搬移10層>2層")
	public void folderMoveToChildFolder10_2() throws APIException, IOException {
		// 產生一連串的Folder
		String folderid = "0";
		String foldername = null;
		String folderid_2 = null;
		String folderid_10 = null;
		String foldername_10 = null;
		for (int i = 1; i <= 20; i++) {
			foldername = FileRelayUtil.createTestFolderName(getTestCaseType().name(), "_folderMove_level_"
					+ String.valueOf(i));
			folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid,
					foldername);
			if (i == 2)
				folderid_2 = folderid;
			// The level-10 name is kept as well, because the check after the move compares it with
			// the display name found under level 2.
			if (i == 10) {
				folderid_10 = folderid;
				foldername_10 = foldername;
			}
		}
		// 搬移
		Api api = SystemEnviroment.getApi("filerelay.FolderMove");
		this.setScrip(getTokenPack().getScrip());
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("id", folderid_10);
		api.getRequest().keepOneValueat("parent", folderid_2);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		upadateScrip(api.getReponse());
		// 檢查結果
		FolderBase base = FileRelayApi.findfolder(getTokenPack(), getTokenPack().getUserid(), folderid_2,
				folderid_10);
		Assert.assertNotNull(base, "Must not Null");
		Assert.assertEquals(base.getRealdisplay(), foldername_10, api.getMessage("Must be equals"));
	}

	/**
	 * Creates two sibling folders in a fresh backup root with its computer sequence, then moves
	 * one into the other without passing a computer sequence, and expects status 999.
	 */
	@Test(description = "")
	public void folderMove_file_backup_without_computerseq() throws APIException, IOException {
		String computername = FileRelayUtil.getComputername();
		// clear
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(), computername,
				getComputerseq());
		// 備份根目錄
		ArrayList<BackUpRootFolder> computer = BackupServiceUtility.createBackUp(getTokenPack(), getTokenPack()
				.getUserid(), computername, getComputerseq(), 1);
		BackUpRootFolder folder = computer.get(0);
		// 一般資料夾檔案
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folder.getId(),
				FileRelayUtil.createTestFolderName(), false, false, folder.getComputerseq());
		String _id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folder.getId(),
				FileRelayUtil.createTestFolderName("2"), false, false, folder.getComputerseq());
		// The last argument is the computer sequence; null here is what separates this case from
		// the backup moves that send it.
		int rc = FileRelayApi.folderMove(getTokenPack(), id, _id, false, null);
		Assert.assertEquals(rc, 999);
	}

	/**
	 * Sets up two-level chains under "0" and under "-13" and tries moves across the two, expecting
	 * status 235 every time. After each pair of moves it compares the moved entry's parent with a
	 * snapshot taken before.
	 */
	@Test(description = "")
	public void folderMove_check_same_root() throws APIException, IOException {
		String root = "0";
		String tempid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
				FileRelayUtil.createTestFolderName());
		// _tempid is the second level under "0" and, below, _tempid1 the second level under "-13".
		// The first move tries to put one inside the other.
		String _tempid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), tempid,
				FileRelayUtil.createTestFolderName());

		String _root = "-13";
		String tempid1 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), _root,
				FileRelayUtil.createTestFolderName());
		String _tempid1 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), tempid1,
				FileRelayUtil.createTestFolderName());

		// The entry info is read before the move so that its parent can be compared with the entry
		// read after the rejected move.
		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, _tempid, true);
		int rc = FileRelayApi.folderMove(getTokenPack(), _tempid, _tempid1, false, null);
		Assert.assertEquals(rc, 235);
		Entryinfo _info = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, _tempid, true);
		Assert.assertEquals(_info.getParent(), info.getParent());

		// 清除rootfolder屬性
		UserEntryUtil.setRootFolderId(null, this.getServicegatewayUrl(), _tempid, null);
		UserEntryUtil.setRootFolderId(null, this.getServicegatewayUrl(), _tempid1, null);
		rc = FileRelayApi.folderMove(getTokenPack(), _tempid, _tempid1, false, null);
		Assert.assertEquals(rc, 235);

		// The next move sends the first-level folder under "0" directly to "-13".
		info = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, tempid, true);
		rc = FileRelayApi.folderMove(getTokenPack(), tempid, _root, false, null);
		Assert.assertEquals(rc, 235);
		_info = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, tempid, true);
		Assert.assertEquals(_info.getParent(), info.getParent());

		// Only _tempid's root-folder value is reset here, not tempid's, before the move is
		// retried.
		UserEntryUtil.setRootFolderId(null, this.getServicegatewayUrl(), _tempid, null);
		rc = FileRelayApi.folderMove(getTokenPack(), tempid, _root, false, null);
		Assert.assertEquals(rc, 235);

		// The last pair moves the first-level folder under "-13" to "0", first as is and then
		// after its root-folder value is set to null.
		info = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, tempid1, true);
		rc = FileRelayApi.folderMove(getTokenPack(), tempid1, root, false, null);
		Assert.assertEquals(rc, 235);
		_info = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, tempid1, true);
		// 清除rootfolder屬性
		UserEntryUtil.setRootFolderId(null, this.getServicegatewayUrl(), tempid1, null);
		rc = FileRelayApi.folderMove(getTokenPack(), tempid1, root, false, null);
		Assert.assertEquals(rc, 235);
	}

	/**
	 * Moves folders into and out of "-5" with the three-argument folderMove, expecting status 0
	 * each time. Afterwards checkrootfolderid is given each moved id and the parent tree it was
	 * first created in: "0" for the two folders moved into "-5", and "-5" for the one moved out.
	 */
	@Test(description = "know issue")
	public void folderMove_SyncCenterRoot_UserRoot() throws APIException, IOException {
		String root = "0";
		String folderid_at_root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
				FileRelayUtil.createTestFolderName());
		String folderid_at_normal = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				folderid_at_root, FileRelayUtil.createTestFolderName());
		// A second folder under "0" that serves as the destination for the folder moved out of
		// "-5".
		String folderid_at__root1 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
				FileRelayUtil.createTestFolderName());

		String _root = "-5";
		String folderid_at_SyncCenter = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				_root, FileRelayUtil.createTestFolderName());
		String folderid_at_SyncCenter_normal = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), folderid_at_SyncCenter, FileRelayUtil.createTestFolderName());

		// root to SyncCenter
		int rc = FileRelayApi.folderMove(getTokenPack(), folderid_at_root, _root);
		Assert.assertEquals(rc, 0);
		// normalfolder to SyncCenter
		rc = FileRelayApi.folderMove(getTokenPack(), folderid_at_normal, _root);
		Assert.assertEquals(rc, 0);
		// SyncCenter normalfoler to normal
		rc = FileRelayApi.folderMove(getTokenPack(), folderid_at_SyncCenter_normal, folderid_at__root1);
		Assert.assertEquals(rc, 0);

		// 檢查 root => SyncCenter
		checkrootfolderid(folderid_at_root, root);
		// 檢查 normalfolder =>SyncCenter
		checkrootfolderid(folderid_at_normal, root);
		checkrootfolderid(folderid_at_SyncCenter_normal, _root);
	}

	/**
	 * Tries to move ordinary folders into a backup root, and a folder inside that backup root out
	 * to "0" and to an ordinary folder. Every move expects status 235, and checkrootfolderid is
	 * then given "0" for the ordinary folders and "-3" for the backup folder.
	 */
	@Test(description = "know issue")
	public void folderMove_UserRoot_backup() throws APIException, IOException {
		String computername = FileRelayUtil.getComputername();
		// clear
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(), computername,
				getComputerseq());
		// 備份根目錄
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility.createBackUp(getTokenPack(),
				getTokenPack().getUserid(), computername, getComputerseq(), 1);
		// The single backup root created above is the destination for the first two moves.
		String backuprootfolder = folderids.get(0).getId();

		String root = "0";
		String folderid_at_root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
				FileRelayUtil.createTestFolderName());
		String folderid_at_normal = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				folderid_at_root, FileRelayUtil.createTestFolderName());
		String folderid_at_BackUp = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				backuprootfolder, FileRelayUtil.createTestFolderName(), false, false, computername);

		// root to backup
		int rc = FileRelayApi.folderMove(getTokenPack(), folderid_at_root, backuprootfolder, false, null);
		Assert.assertEquals(rc, 235);
		// normalfolder to backup
		rc = FileRelayApi.folderMove(getTokenPack(), folderid_at_normal, backuprootfolder, false, null);
		Assert.assertEquals(rc, 235);
		// BackUp normalfoler to normal
		rc = FileRelayApi.folderMove(getTokenPack(), folderid_at_BackUp, root, false, null);
		Assert.assertEquals(rc, 235);
		// BackUp normalfoler to another folder
		rc = FileRelayApi.folderMove(getTokenPack(), folderid_at_BackUp, folderid_at_root, false, null);
		Assert.assertEquals(rc, 235);

		// 檢查 root => backup
		checkrootfolderid(folderid_at_root, root);
		// 檢查 normalfolder =>backup
		checkrootfolderid(folderid_at_normal, root);
		// 檢查 bakcup normal => backuproot
		checkrootfolderid(folderid_at_BackUp, "-3");
	}

	/**
	 * Creates size folders directly under folderid and returns a FolderBase for each, recording
	 * its name, its new id and folderid as its parent. A size of zero or less returns an empty
	 * list without any server call. Callers later change the parent field and pass the same
	 * objects to propfindEntities, so the list doubles as lookup keys.
	 */
	public List<FolderBase> createFolders(String folderid, int size) throws APIException, IOException {
		List<FolderBase> list = new ArrayList<FolderBase>();
		if (size <= 0)
			return list;
		FolderBase temp = null;
		int folder_normal = size;
		String id = null;
		for (int i = 0; i < folder_normal; i++) {
			temp = new FolderBase();
			// The name comes from createTestFileName and is stored before the create call, so the
			// FolderBase holds exactly the name sent to the server.
			temp.setRealdisplay(FileRelayUtil.createTestFileName());
			id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid,
					temp.getRealdisplay());
			temp.setId(id);
			// The recorded parent is the folder they were created in; lookups built from this list
			// search there until a caller overwrites it.
			temp.setParent(folderid);
			list.add(temp);
		}
		return list;
	}

	/**
	 * Moves 20 sibling folders in one request to a new folder under "0" and expects status 0. It
	 * then checks that none of them is found under the old parent and that all 20 are found under
	 * the new one.
	 */
	@Test(description = " ")
	public void folderMove_Multifolders() throws APIException, IOException {
		String root = "0";
		List<FolderBase> folders = createFolders(root, 20);
		String folderid_at_root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
				FileRelayUtil.createTestFolderName());

		// createEntityString turns the list into the single id argument for one move call covering
		// every folder.
		int rc = FileRelayApi.folderMove(getTokenPack(), FileRelayUtil.createEntityString(folders),
				folderid_at_root, false, null);
		Assert.assertEquals(rc, 0);

		// check old parent=id
		List<Entity> list = FileRelayApi.propfindEntities(getTokenPack(), getTokenPack().getUserid(), (List) folders);
		for (Entity entity : list) {
			// An entity with an empty id stands for a folder not found under the parent being
			// searched.
			Assert.assertTrue(StringUtil.isNullString(entity.getId()));
		}

		// check new parent
		ArrayList<String> ids = new ArrayList<String>();
		for (FolderBase entity : folders) {
			// The parent field is overwritten only after the first lookup, so that lookup searched
			// the old parent and the next one searches the new parent.
			entity.setParent(folderid_at_root);
			ids.add(entity.getId());
		}
		list = FileRelayApi.propfindEntities(getTokenPack(), getTokenPack().getUserid(), (List) folders);
		for (Entity entity : list) {
			Assert.assertNotNull(entity.getId());
			// remove takes one matching id per entity found. If 20 ids go in and all 20 come back,
			// the list ends empty; any folder not found leaves its id behind and fails the size
			// check.
			ids.remove(entity.getId());
		}
		Assert.assertEquals(ids.size(), 0);

	}

	/**
	 * Moves 20 folders from "0" into a backup root in one request, expecting status 235. The
	 * parent fields are left unchanged, so the lookup confirms all 20 are still under "0".
	 */
	@Test(description = " ")
	public void folderMove_Multifolders_to_Backup() throws APIException, IOException {
		String computername = FileRelayUtil.getComputername();
		// clear
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(), computername,
				getComputerseq());
		// 備份根目錄
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility.createBackUp(getTokenPack(),
				getTokenPack().getUserid(), computername, getComputerseq(), 1);
		String backuprootfolder = folderids.get(0).getId();

		String root = "0";
		List<FolderBase> folders = createFolders(root, 20);

		int rc = FileRelayApi.folderMove(getTokenPack(), FileRelayUtil.createEntityString(folders), backuprootfolder,
				false, null);
		Assert.assertEquals(rc, 235);

		ArrayList<String> ids = new ArrayList<String>();
		for (FolderBase entity : folders) {
			ids.add(entity.getId());
		}

		// All 20 must still be found under their original parent for ids to drain to zero.
		List<Entity> list = FileRelayApi.propfindEntities(getTokenPack(), getTokenPack().getUserid(), (List) folders);
		for (Entity entity : list) {
			Assert.assertNotNull(entity.getId());
			ids.remove(entity.getId());
		}
		Assert.assertEquals(ids.size(), 0);

	}

	/**
	 * Same flow as the 20-folder batch move, with a batch of two.
	 */
	@Test(description = " ")
	public void folderMove_Multi2folders() throws APIException, IOException {
		String root = "0";
		List<FolderBase> folders = createFolders(root, 2);
		String folderid_at_root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
				FileRelayUtil.createTestFolderName());

		int rc = FileRelayApi.folderMove(getTokenPack(), FileRelayUtil.createEntityString(folders),
				folderid_at_root, false, null);
		Assert.assertEquals(rc, 0);

		// check old parent=id
		List<Entity> list = FileRelayApi.propfindEntities(getTokenPack(), getTokenPack().getUserid(), (List) folders);
		for (Entity entity : list) {
			Assert.assertTrue(StringUtil.isNullString(entity.getId()));
		}

		// check new parent
		ArrayList<String> ids = new ArrayList<String>();
		for (FolderBase entity : folders) {
			entity.setParent(folderid_at_root);
			ids.add(entity.getId());
		}
		list = FileRelayApi.propfindEntities(getTokenPack(), getTokenPack().getUserid(), (List) folders);
		for (Entity entity : list) {
			Assert.assertNotNull(entity.getId());
			ids.remove(entity.getId());
		}
		Assert.assertEquals(ids.size(), 0);
	}

	/**
	 * Mixes 20 folders under "0" with one folder inside another folder and moves them together,
	 * expecting status 234. The check then confirms that each of the 21 is still under its own
	 * original parent.
	 */
	@Test(description = " ")
	public void folderMove_Multifolders_not_samse_parent() throws APIException, IOException {
		String root = "0";
		List<FolderBase> folders = createFolders(root, 20);
		// The extra folder's parent is created inline, so the list ends with 21 entries whose
		// parent fields are not all the same.
		folders.addAll(createFolders(FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), root, FileRelayUtil.createTestFolderName()), 1));

		String folderid_at_root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
				FileRelayUtil.createTestFolderName());
		int rc = FileRelayApi.folderMove(getTokenPack(), FileRelayUtil.createEntityString(folders),
				folderid_at_root, false, null);
		Assert.assertEquals(rc, 234);

		ArrayList<String> ids = new ArrayList<String>();
		for (FolderBase entity : folders) {
			ids.add(entity.getId());
		}

		List<Entity> list = FileRelayApi.propfindEntities(getTokenPack(), getTokenPack().getUserid(), (List) folders);
		for (Entity entity : list) {
			Assert.assertNotNull(entity.getId());
			ids.remove(entity.getId());
		}
		Assert.assertEquals(ids.size(), 0);

	}

	/**
	 * Appends two ids that do not exist to the 20 real ones and expects status 0, with all 20 real
	 * folders moved.
	 */
	@Test(description = " ")
	public void folderMove_Multifolders_notexised_folder() throws APIException, IOException {
		String root = "0";
		List<FolderBase> folders = createFolders(root, 20);

		String folderid_at_root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
				FileRelayUtil.createTestFolderName());
		// The extra ids are joined with commas, matching the way they are appended to the string
		// from createEntityString.
		int rc = FileRelayApi.folderMove(getTokenPack(), FileRelayUtil.createEntityString(folders) + ",-9999,abc",
				folderid_at_root, false, null);
		Assert.assertEquals(rc, 0);

		// check old parent=id
		List<Entity> list = FileRelayApi.propfindEntities(getTokenPack(), getTokenPack().getUserid(), (List) folders);
		for (Entity entity : list) {
			Assert.assertTrue(StringUtil.isNullString(entity.getId()));
		}

		// check new parent
		ArrayList<String> ids = new ArrayList<String>();
		for (FolderBase entity : folders) {
			entity.setParent(folderid_at_root);
			ids.add(entity.getId());
		}

		list = FileRelayApi.propfindEntities(getTokenPack(), getTokenPack().getUserid(), (List) folders);
		for (Entity entity : list) {
			Assert.assertNotNull(entity.getId());
			ids.remove(entity.getId());
		}
		Assert.assertEquals(ids.size(), 0);

	}

	/**
	 * Makes two destinations that each block one folder of the batch by name. The first holds a
	 * file named like folder 19; the second holds a folder named like folder 18. Both batch moves
	 * expect 214, and then all 20 must still be under "0".
	 */
	@Test(description = " ")
	public void folderMove_Multifolders_hassamename() throws APIException, IOException {
		String root = "0";
		List<FolderBase> folders = createFolders(root, 20);

		String folderid_at_root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
				FileRelayUtil.createTestFolderName());
		// The upload is zero-length and goes through the web relay address; the returned file id
		// is not kept.
		WebRelayApi
				.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), folderid_at_root,
						folders.get(19).getRealdisplay(), new RandomByteGenerateInputStream(0),
						8192).getFileid();

		String folderid_at_root2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
				FileRelayUtil.createTestFolderName());
		// Only one clashing name in the second destination is enough for the batch move to expect
		// 214.
		FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				folderid_at_root2, folders.get(18).getRealdisplay());

		// 搬移到有file
		int rc = FileRelayApi.folderMove(getTokenPack(), FileRelayUtil.createEntityString(folders),
				folderid_at_root, false, null);
		Assert.assertEquals(rc, 214);

		// 搬移到有samename folder
		rc = FileRelayApi.folderMove(getTokenPack(), FileRelayUtil.createEntityString(folders), folderid_at_root2,
				false, null);
		Assert.assertEquals(rc, 214);

		ArrayList<String> ids = new ArrayList<String>();
		for (FolderBase entity : folders) {
			ids.add(entity.getId());
		}

		List<Entity> list = FileRelayApi.propfindEntities(getTokenPack(), getTokenPack().getUserid(), (List) folders);
		for (Entity entity : list) {
			Assert.assertNotNull(entity.getId());
			ids.remove(entity.getId());
		}
		Assert.assertEquals(ids.size(), 0);

	}

	/**
	 * Adds a folder owned by a second, newly registered user to the batch of 20 and expects status
	 * 0. The check then confirms that all 20 of this user's folders moved; the other user's folder
	 * is not looked up.
	 */
	@Test(description = " ")
	public void folderMove_Multifolders_with_other_user_folderid() throws APIException, IOException {
		// create other
		TestUserInfo ohterInfo = RegisterUtil.newRegisterImmediate(this.getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		String sg = ServicePortalApi.requestServiceGateway(this.getServiceportalUrl(), ohterInfo.getUserid(),
				ohterInfo.getHashpwd(), null);
		Token ohterToken = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(ohterInfo.getUserid(),
				ohterInfo.getHashpwd()), false, false, false);

		String root = "0";
		List<FolderBase> folders = createFolders(root, 20);
		String folderid_at_root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
				FileRelayUtil.createTestFolderName());

		// The other user's folder is created with the other user's token, under that user's own
		// "0".
		String ohterFolderid = FileRelayApi.folderCreate(ohterToken, ohterToken.getUserid(), root,
				FileRelayUtil.createTestFolderName());
		// Its id is joined with a comma onto the string of this user's folder ids, and the request
		// is sent with this user's token.
		int rc = FileRelayApi.folderMove(getTokenPack(), FileRelayUtil.createEntityString(folders) + ','
				+ ohterFolderid, folderid_at_root, false, null);
		Assert.assertEquals(rc, 0);

		// check old parent=id
		List<Entity> list = FileRelayApi.propfindEntities(getTokenPack(), getTokenPack().getUserid(), (List) folders);
		for (Entity entity : list) {
			Assert.assertTrue(StringUtil.isNullString(entity.getId()));
		}

		// check new parent
		ArrayList<String> ids = new ArrayList<String>();
		for (FolderBase entity : folders) {
			entity.setParent(folderid_at_root);
			ids.add(entity.getId());
		}

		list = FileRelayApi.propfindEntities(getTokenPack(), getTokenPack().getUserid(), (List) folders);
		for (Entity entity : list) {
			Assert.assertNotNull(entity.getId());
			ids.remove(entity.getId());
		}
		Assert.assertEquals(ids.size(), 0);
	}
}
