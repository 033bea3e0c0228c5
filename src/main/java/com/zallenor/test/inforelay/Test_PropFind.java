/*
 * Tests the file relay "propfind" lookup, which takes a parent id, a name and a node type and
 * answers with the matching entry's id, type, owner or status. Each test first builds its data
 * through FileRelayApi: folders, uploads, a backup tree, shares, a second registered user or a
 * content-provider user. It then either sends a raw "filerelay.Propfind" Api request through
 * HttpClientServiceManager or calls a FileRelayApi.propfind overload, and asserts on the result.
 * All ids that are looked up come from the creation calls, so creation must come first. Two
 * private helpers hold the request pattern for the pseudo-root loop and the rename-then-recreate
 * sequence.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.Entity;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.businessrule.SIDEnum;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.client.http.XOmniParameter;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.constant.FileRelayAPICostants.NodeType;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.RegisterUtil;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * getTokenPack() from the base class supplies the main test user's token, user id, inforelay value
 * and scrip, and each test reads it again on every use. The parent id "0" is the one every AtRoot
 * test creates under and then searches.
 */
@TestDescription(testname = "Info")
@TestCaseType(name = "propfind", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_PropFind extends AFileRelayTestFactory implements
		TestConstantCollection {

	private static final long serialVersionUID = 5708851381281458502L;

	@Test(description = "Check folder is existed")
	public void propfindFolder() throws APIException, IOException {
		// The name comes from createTestFolderName, so each run uses a fresh name and older
		// entries from earlier runs do not collide with it.
		String foldername = FileRelayUtil.createTestFolderName();
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", foldername);
		// Two folders share one name: the first sits under "0" and the second inside the first.
		// Because the search below uses folderid as parent, it must return folderid2 and not
		// folderid, which shows the lookup is scoped to the given parent rather than matching the
		// name anywhere.
		String folderid2 = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), folderid, foldername);

		/** propfind */
		setScrip(getTokenPack().getScrip());
		// This build-and-send sequence recurs in most tests: fetch the named Api, call
		// initialRequest with the token pack, then put single values for parent, find and type on
		// the request returned by getRequest().
		Api api = SystemEnviroment.getApi("filerelay.Propfind");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("parent", folderid);
		api.getRequest().keepOneValueat("find", foldername);
		// NodeType values go into the request through toString(), while the response type is
		// compared below against literal strings.
		api.getRequest().keepOneValueat("type",
				NodeType.SYSTEM_FOLDER.toString());
		// The client is picked from the token pack's inforelay value together with the api.
		// process sends the request, and the api object is then read through getReponse().
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getTokenPack().getInforelay(), api);
		service.process(api);
		// Status 0 counts as success. The third argument is only the failure message, taken from
		// getStatusCodeMessage.
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		// id and type are read from the response by key. Both are plain strings, so the checks
		// below are exact string comparisons.
		String id = api.getReponse().getStringat("id");
		String type = api.getReponse().getStringat("type");
		Assert.assertEquals(id, folderid2, api.getMessage("Must be equals"));
		Assert.assertEquals(type, "system.folder",
				api.getMessage("Must be equals"));
		setScrip(getTokenPack().getScrip());
	}

	@Test(description = "Check folder is existed by unknown Type")
	public void propfindFolderByUnknownType() throws APIException, IOException {
		String foldername = FileRelayUtil.createTestFolderName();
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", foldername);
		String folderid2 = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), folderid, foldername);

		// updateScrip takes the whole token pack here, where propfindFolder instead passed
		// getTokenPack().getScrip() to setScrip. In both tests the call comes before the request
		// is built.
		updateScrip(getTokenPack());

		/** propfind */
		Api api = SystemEnviroment.getApi("filerelay.Propfind");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("parent", folderid);
		api.getRequest().keepOneValueat("find", foldername);
		// The requested type is SYSTEM_UNKNOWN, yet the response must still say "system.folder".
		// The server therefore has to report the stored kind rather than echo the requested one.
		api.getRequest().keepOneValueat("type",
				NodeType.SYSTEM_UNKNOWN.toString());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		String id = api.getReponse().getStringat("id");
		String type = api.getReponse().getStringat("type");
		Assert.assertEquals(id, folderid2, api.getMessage("Must be equals"));
		Assert.assertEquals(type, "system.folder",
				api.getMessage("Must be equals"));

		setScrip(getTokenPack().getScrip());

	}

	@Test(description = "Check folder at root is existed")
	public void propfindFolderAtRoot() throws APIException, IOException {
		String foldername = FileRelayUtil.createTestFolderName();
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", foldername);
		updateScrip(getTokenPack());
		/** propfindFolderAtRoot */
		Api api = SystemEnviroment.getApi("filerelay.Propfind");
		api.initialRequest(getTokenPack());
		// Parent "0" is the id the folder was created under, so the expected id is folderid itself
		// and not a child of it.
		api.getRequest().keepOneValueat("parent", "0");
		api.getRequest().keepOneValueat("find", foldername);
		api.getRequest().keepOneValueat("type",
				NodeType.SYSTEM_FOLDER.toString());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		String id = api.getReponse().getStringat("id");
		String type = api.getReponse().getStringat("type");
		Assert.assertEquals(id, folderid, api.getMessage("Must be equals"));
		Assert.assertEquals(type, "system.folder",
				api.getMessage("Must be equals"));
		setScrip(getTokenPack().getScrip());
	}

	@Test(description = "BackUpBackUp")
	public void propfindFolderAtBackUp() throws APIException, IOException {
		// The backup tree for this user and computer name is cleared first. createBackUp, asked
		// for 1 entry, then returns a list whose element 0 is cast to BackUpRootFolder; any other
		// element type would throw ClassCastException here.
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
				.getUserid(), FileRelayUtil.getComputername(), getTokenPack()
				.getUserid());
		// The folder name is the computer name plus an underscore, so a computer name of "PC01"
		// gives "PC01_".
		String name = FileRelayUtil.getComputername() + "_";
		// The folder create below passes the root's id as parent and its computerseq, with false
		// and false between name and computerseq.
		BackUpRootFolder backUpRootFolder = (BackUpRootFolder) BackupServiceUtility.createBackUp(
				getTokenPack(), getTokenPack().getUserid(),
				FileRelayUtil.getComputername(), getTokenPack().getUserid(),
				1).get(0);

		/** create */
		String newfolder = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), backUpRootFolder.getId(), name,
				false, false, backUpRootFolder.getComputerseq());
		// Under parent "-3" the lookup must come back not found, since the folder was created
		// under the backup root's own id. Either of the two spellings of the not-found type is
		// accepted.
		Entity data = FileRelayApi.propfind(getTokenPack(), getTokenPack()
				.getUserid(), "-3", name, FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
		Assert.assertTrue(data.getType().equals("system.notfund")
				|| data.getType().equals("system.notfound"));
		data = FileRelayApi.propfind(getTokenPack(), getTokenPack().getUserid(),
				backUpRootFolder.getId(), name, FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
		// Under the backup root id, the same name resolves to the new folder, and its owner must
		// be the main user.
		Assert.assertEquals(data.getId(), newfolder);
		Assert.assertEquals(data.getOwner(), getTokenPack().getUserid());
		// The remove uses the same computerseq as the create. The following lookup must be not
		// found again, so propfind has to reflect the removal immediately.
		FileRelayApi.folderRemove(getTokenPack(), newfolder, true,
				backUpRootFolder.getComputerseq());
		data = FileRelayApi.propfind(getTokenPack(), getTokenPack().getUserid(),
				backUpRootFolder.getId(), name, FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
		Assert.assertTrue(data.getType().equals("system.notfund")
				|| data.getType().equals("system.notfound"));
	}

	@Test(description = "")
	public void propfindFolder_at_PseudoFolder() throws APIException,
			IOException {
		// Pseudo_Can_Create comes from TestConstantCollection. The helper runs once per root id in
		// it, creating folders here and files in the next test, and the first failing root ends
		// the loop, so later roots go unchecked in that run.
		for (String root : Pseudo_Can_Create) {
			propfindFolder(root, true);
		}
	}

	@Test(description = "")
	public void propfindfile_at_PseudoFolder() throws APIException, IOException {
		for (String root : Pseudo_Can_Create) {
			propfindFolder(root, false);
		}
	}

	/**
	 * Creates one entry named by createTestFolderName under root, looks it up by that name with
	 * the matching node type, and checks that the id and type match.
	 */
	private void propfindFolder(String root, boolean isfolder)
			throws APIException, IOException {
		String _name = FileRelayUtil.createTestFolderName();

		// The ternary chooses folderCreate, which also takes the user id, or fileUpload with size
		// 0L. _id keeps whichever id came back and is the value expected from the lookup.
		String _id = isfolder ? FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), root, _name) : FileRelayApi
				.fileUpload(getTokenPack(), root, _name, 0L);
		updateScrip(getTokenPack());

		/** propfind */
		Api api = SystemEnviroment.getApi("filerelay.Propfind");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("parent", root);
		api.getRequest().keepOneValueat("find", _name);
		// Requested type and expected response type both follow isfolder: true gives SYSTEM_FOLDER
		// and "system.folder", false gives SYSTEM_FILE and "system.file".
		api.getRequest().keepOneValueat(
				"type",
				isfolder ? NodeType.SYSTEM_FOLDER.toString() : NodeType.SYSTEM_FILE
						.toString());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		String id = api.getReponse().getStringat("id");
		String type = api.getReponse().getStringat("type");
		Assert.assertEquals(id, _id, api.getMessage("Must be equals"));
		Assert.assertEquals(type,
				isfolder ? "system.folder" : "system.file",
				api.getMessage("Must be equals"));

		setScrip(getTokenPack().getScrip());

	}

	@Test(description = "Check folder at root is existed")
	public void propfindFolder_chinese_AtRoot() throws APIException,
			IOException {
		// The name comes from createRandomChinese(10), so the test checks that a non-ASCII name
		// survives the request and still matches the stored name exactly.
		String foldername = FileRelayUtil.createRandomChinese(10);
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", foldername);

		updateScrip(getTokenPack());
		/** propfindFolderAtRoot */
		Api api = SystemEnviroment.getApi("filerelay.Propfind");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("parent", "0");
		api.getRequest().keepOneValueat("find", foldername);
		api.getRequest().keepOneValueat("type",
				NodeType.SYSTEM_FOLDER.toString());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		String id = api.getReponse().getStringat("id");
		String type = api.getReponse().getStringat("type");
		Assert.assertEquals(id, folderid, api.getMessage("Must be equals"));
		Assert.assertEquals(type, "system.folder",
				api.getMessage("Must be equals"));
		setScrip(getTokenPack().getScrip());
	}

	@Test(description = "Check folder at root is existed by unknwon type")
	public void propfindFolderAtRootByUnknwonType() throws APIException,
			IOException {
		String foldername = FileRelayUtil.createTestFolderName();
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", foldername);

		setScrip(getTokenPack().getScrip());
		/** propfindFolderAtRootByUnknwonType */
		Api api = SystemEnviroment.getApi("filerelay.Propfind");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("parent", "0");
		api.getRequest().keepOneValueat("find", foldername);
		// A root lookup with SYSTEM_UNKNOWN must still yield the folder's real type and id.
		api.getRequest().keepOneValueat("type",
				NodeType.SYSTEM_UNKNOWN.toString());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		String id = api.getReponse().getStringat("id");
		String type = api.getReponse().getStringat("type");
		Assert.assertEquals(id, folderid, api.getMessage("Must be equals"));
		Assert.assertEquals(type, "system.folder",
				api.getMessage("Must be equals"));
		setScrip(getTokenPack().getScrip());
	}

	@Test(description = " ")
	public void propfindFolder_chinese_atRootByUnknwonType()
			throws APIException, IOException {
		// Combines a name from createRandomChinese(10) with SYSTEM_UNKNOWN at "0".
		String foldername = FileRelayUtil.createRandomChinese(10);
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", foldername);
		setScrip(getTokenPack().getScrip());
		/** propfindFolderAtRootByUnknwonType */
		Api api = SystemEnviroment.getApi("filerelay.Propfind");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("parent", "0");
		api.getRequest().keepOneValueat("find", foldername);
		api.getRequest().keepOneValueat("type",
				NodeType.SYSTEM_UNKNOWN.toString());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		String id = api.getReponse().getStringat("id");
		String type = api.getReponse().getStringat("type");
		Assert.assertEquals(id, folderid, api.getMessage("Must be equals"));
		Assert.assertEquals(type, "system.folder",
				api.getMessage("Must be equals"));
		setScrip(getTokenPack().getScrip());
	}

	@Test(description = " ")
	public void propfindFolder_diffcase_atRootByUnknwonType()
			throws APIException, IOException {
		String foldername = FileRelayUtil.createRandomEnglish(10);
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", foldername);
		setScrip(getTokenPack().getScrip());
		/** propfindFolderAtRootByUnknwonType */
		Api api = SystemEnviroment.getApi("filerelay.Propfind");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("parent", "0");
		// The folder is created with the generated name but searched in upper case; for example, a
		// stored "abcdefghij" is searched as "ABCDEFGHIJ". The id check passes only if the server
		// matches names without regard to case.
		api.getRequest().keepOneValueat("find", foldername.toUpperCase());
		api.getRequest().keepOneValueat("type",
				NodeType.SYSTEM_UNKNOWN.toString());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		String id = api.getReponse().getStringat("id");
		String type = api.getReponse().getStringat("type");
		Assert.assertEquals(id, folderid, api.getMessage("Must be equals"));
		Assert.assertEquals(type, "system.folder",
				api.getMessage("Must be equals"));
		setScrip(getTokenPack().getScrip());
	}

	@Test(description = " ")
	public void propfindFolder_Portugu_diffcase_atRoot() throws APIException,
			IOException {
		// The name comes from createRandomPortugu_lower(10) and is searched upper-cased.
		// toUpperCase() with no argument uses the JVM default locale, so the exact form sent can
		// depend on that locale for some letters.
		String foldername = FileRelayUtil.createRandomPortugu_lower(10);
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", foldername);
		setScrip(getTokenPack().getScrip());
		/** propfind with upper-cased name */
		Api api = SystemEnviroment.getApi("filerelay.Propfind");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("parent", "0");
		api.getRequest().keepOneValueat("find", foldername.toUpperCase());
		api.getRequest().keepOneValueat("type",
				NodeType.SYSTEM_FOLDER.toString());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		String id = api.getReponse().getStringat("id");
		String type = api.getReponse().getStringat("type");
		Assert.assertEquals(id, folderid, api.getMessage("Must be equals"));
		Assert.assertEquals(type, "system.folder",
				api.getMessage("Must be equals"));
		setScrip(getTokenPack().getScrip());
	}

	@Test(description = "Check file is existed")
	public void propfindFile() throws APIException, IOException {
		String foldername = FileRelayUtil.createTestFolderName();
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", foldername);
		String filename = FileRelayUtil.createTestFolderName();
		// The generated name is replaced by the fixed "book.info" before upload, so the upload,
		// the lookup and the checks all use "book.info". It goes into a folder created fresh in
		// this run, so the fixed name is unique under that parent.
		filename = "book.info";
		String fileid = FileRelayApi.fileUpload(getTokenPack(), folderid,
				filename, 0L);

		/** propfind */
		Api api = SystemEnviroment.getApi("filerelay.Propfind");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("parent", folderid);
		api.getRequest().keepOneValueat("find", filename);
		api.getRequest()
				.keepOneValueat("type", NodeType.SYSTEM_FILE.toString());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		String fileid2 = api.getReponse().getStringat("id");
		String type = api.getReponse().getStringat("type");
		Assert.assertEquals(fileid2, fileid, api.getMessage("Must be equals"));
		Assert.assertEquals(type, "system.file",
				api.getMessage("Must be equals"));
		setScrip(getTokenPack().getScrip());

	}

	@Test(description = "Check file is existed")
	public void propfindFile_test() throws APIException, IOException {
		// Parent and name are fixed strings here, not created by the test, so the outcome depends
		// on what the server already holds under that parent. Only the status is asserted, not id
		// or type.
		String folderid = "3534498";
		String filename = "11357382958575.file";
		FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(),
				true, folderid, false);
		/** propfind */
		Api api = SystemEnviroment.getApi("filerelay.Propfind");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("parent", folderid);
		api.getRequest().keepOneValueat("find", filename);
		api.getRequest()
				.keepOneValueat("type", NodeType.SYSTEM_FILE.toString());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
	}

	@Test(description = "Check file is existed by unknown Type")
	public void propfindFileByUnknownType() throws APIException, IOException {
		String foldername = FileRelayUtil.createTestFolderName();
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", foldername);
		// A name from createTestFolderName is used for a file here, and SYSTEM_UNKNOWN must still
		// resolve it to "system.file". The kind comes from the stored entry, not from the shape of
		// the name.
		String filename = FileRelayUtil.createTestFolderName();
		String fileid = FileRelayApi.fileUpload(getTokenPack(), folderid,
				filename, 0L);

		updateScrip(getTokenPack());

		/** propfindFileByUnknownType */
		Api api = SystemEnviroment.getApi("filerelay.Propfind");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("parent", folderid);
		api.getRequest().keepOneValueat("find", filename);
		api.getRequest().keepOneValueat("type",
				NodeType.SYSTEM_UNKNOWN.toString());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		String fileid2 = api.getReponse().getStringat("id");
		String type = api.getReponse().getStringat("type");
		Assert.assertEquals(fileid2, fileid, api.getMessage("Must be equals"));
		Assert.assertEquals(type, "system.file",
				api.getMessage("Must be equals"));
		setScrip(getTokenPack().getScrip());

	}

	@Test(description = "Check file at root is existed")
	public void propfindFileAtRoot() throws APIException, IOException {
		String filename = FileRelayUtil.createTestFileName();
		// Uploading with parent "0" puts the file at the same level the AtRoot folder tests use,
		// and the size argument is 0L.
		String fileid = FileRelayApi.fileUpload(getTokenPack(),
				"0", filename, 0L);

		updateScrip(getTokenPack());

		/** propfindFileAtRoot */
		Api api = SystemEnviroment.getApi("filerelay.Propfind");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("parent", "0");
		api.getRequest().keepOneValueat("find", filename);
		api.getRequest()
				.keepOneValueat("type", NodeType.SYSTEM_FILE.toString());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		String fileid2 = api.getReponse().getStringat("id");
		String type = api.getReponse().getStringat("type");
		Assert.assertEquals(fileid2, fileid, api.getMessage("Must be equals"));
		Assert.assertEquals(type, "system.file",
				api.getMessage("Must be equals"));
		setScrip(getTokenPack().getScrip());

	}

	@Test(description = "Check file is existed")
	public void propfindFile_diffcase_nornalfolder() throws APIException,
			IOException {
		String foldername = FileRelayUtil.createTestFolderName();
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", foldername);
		// A lower-case Portuguese name is uploaded inside a new folder and searched upper-cased
		// under that folder. The match must ignore case for accented letters too, not only for
		// ASCII ones.
		String filename = FileRelayUtil.createRandomPortugu_lower(10);
		String fileid = FileRelayApi.fileUpload(getTokenPack(), folderid,
				filename, 0L);

		/** propfind */
		Api api = SystemEnviroment.getApi("filerelay.Propfind");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("parent", folderid);
		api.getRequest().keepOneValueat("find", filename.toUpperCase());
		api.getRequest()
				.keepOneValueat("type", NodeType.SYSTEM_FILE.toString());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		String fileid2 = api.getReponse().getStringat("id");
		String type = api.getReponse().getStringat("type");
		Assert.assertEquals(fileid2, fileid, api.getMessage("Must be equals"));
		Assert.assertEquals(type, "system.file",
				api.getMessage("Must be equals"));
		setScrip(getTokenPack().getScrip());

	}

	@Test(description = "Check file at root is existed")
	public void propfindFile_diffcase_Portugu_AtRoot() throws APIException,
			IOException {
		// This is the root-level form of the previous case: upload at "0", search upper-cased at
		// "0", and expect the same file id.
		String filename = FileRelayUtil.createRandomPortugu_lower(10);
		String fileid = FileRelayApi.fileUpload(getTokenPack(),
				"0", filename, 0L);

		updateScrip(getTokenPack());

		/** propfindFileAtRoot */
		Api api = SystemEnviroment.getApi("filerelay.Propfind");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("parent", "0");
		api.getRequest().keepOneValueat("find", filename.toUpperCase());
		api.getRequest()
				.keepOneValueat("type", NodeType.SYSTEM_FILE.toString());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		String fileid2 = api.getReponse().getStringat("id");
		String type = api.getReponse().getStringat("type");
		Assert.assertEquals(fileid2, fileid, api.getMessage("Must be equals"));
		Assert.assertEquals(type, "system.file",
				api.getMessage("Must be equals"));
		setScrip(getTokenPack().getScrip());

	}

	@Test(description = "Check file at roto is existed by unknown Type")
	public void propfindFileAtRootByUnknownType() throws APIException,
			IOException {
		String filename = FileRelayUtil.createTestFolderName();
		// This upload passes 1024L where the other uploads pass 0L, so here a file created with a
		// non-zero size is looked up with SYSTEM_UNKNOWN.
		String fileid = FileRelayApi.fileUpload(getTokenPack(),
				"0", filename, 1024L);

		/** propfindFileAtRootByUnknownType */
		Api api = SystemEnviroment.getApi("filerelay.Propfind");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("parent", "0");
		api.getRequest().keepOneValueat("find", filename);
		api.getRequest().keepOneValueat("type",
				NodeType.SYSTEM_UNKNOWN.toString());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		String fileid2 = api.getReponse().getStringat("id");
		String type = api.getReponse().getStringat("type");
		Assert.assertEquals(fileid2, fileid, api.getMessage("Must be equals"));
		Assert.assertEquals(type, "system.file",
				api.getMessage("Must be equals"));
		setScrip(getTokenPack().getScrip());

	}

	@Test(description = "")
	public void propfindFile_chineseAtRootByUnknownType() throws APIException,
			IOException {
		String filename = FileRelayUtil.createRandomChinese(10);
		String fileid = FileRelayApi.fileUpload(getTokenPack(),
				"0", filename, 0L);
		// No scrip call comes before this request, unlike most tests; setScrip runs only after the
		// assertions.
		Api api = SystemEnviroment.getApi("filerelay.Propfind");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("parent", "0");
		api.getRequest().keepOneValueat("find", filename);
		api.getRequest().keepOneValueat("type",
				NodeType.SYSTEM_UNKNOWN.toString());

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		String fileid2 = api.getReponse().getStringat("id");
		String type = api.getReponse().getStringat("type");
		Assert.assertEquals(fileid2, fileid, api.getMessage("Must be equals"));
		Assert.assertEquals(type, "system.file",
				api.getMessage("Must be equals"));
		setScrip(getTokenPack().getScrip());

	}

	@Test(description = "")
	public void propfindFile_chineseAt_normalfolder_UnknownType()
			throws APIException, IOException {
		// The folder's generated name is not kept, because only its id is needed as the parent of
		// the upload.
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createRandomChinese(10);
		String fileid = FileRelayApi.fileUpload(getTokenPack(), folderid,
				filename, 0L);
		Api api = SystemEnviroment.getApi("filerelay.Propfind");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("parent", folderid);
		api.getRequest().keepOneValueat("find", filename);
		api.getRequest().keepOneValueat("type",
				NodeType.SYSTEM_UNKNOWN.toString());

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		String fileid2 = api.getReponse().getStringat("id");
		String type = api.getReponse().getStringat("type");
		Assert.assertEquals(fileid2, fileid, api.getMessage("Must be equals"));
		Assert.assertEquals(type, "system.file",
				api.getMessage("Must be equals"));
		setScrip(getTokenPack().getScrip());

	}

	/**
	 * rename file or folder, then create the file or folder at same
	 * path(folder), can find both
	 * 
	 * @throws IOException
	 * @throws APIException
	 */

	private void propfind_sid10003(String root, boolean isfile, NodeType nodetype)
			throws APIException, IOException {
		// rename is a second generated name with "_1" appended, used later as the entry's new name
		// while name is given to a new entry.
		String name = FileRelayUtil.createTestFolderName();
		String rename = FileRelayUtil.createTestFolderName() + "_1";
		String id = null;
		if (isfile)
			id = FileRelayApi.fileUpload(getTokenPack(),
					root, name, 0L);
		else
			id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
					.getUserid(), root, name);

		/** propfind as uploader */
		Api api = SystemEnviroment.getApi("filerelay.Propfind");
		// The cookie sid is set to SIDEnum.Uploader before initialRequest. The entry owner then
		// searches under that sid and must still get its own entry's id and type.
		api.getCookie().setSid(SIDEnum.Uploader.getsid());
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("parent", root);
		api.getRequest().keepOneValueat("find", name);
		api.getRequest().keepOneValueat("type", nodetype.toString());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		String fileid2 = api.getReponse().getStringat("id");
		String type = api.getReponse().getStringat("type");
		Assert.assertEquals(fileid2, id, api.getMessage("Must be equals"));
		Assert.assertEquals(type,
				isfile ? "system.file" : "system.folder",
				api.getMessage("Must be equals"));
		setScrip(getTokenPack().getScrip());

		// The same api object is sent a second time through a newly fetched client. Id and type
		// must match again, so repeating an uploader-sid lookup on one request object gives the
		// same answer.
		service = HttpClientServiceManager.getHttpClienlet(getTokenPack()
				.getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		fileid2 = api.getReponse().getStringat("id");
		type = api.getReponse().getStringat("type");
		Assert.assertEquals(fileid2, id, api.getMessage("Must be equals"));
		Assert.assertEquals(type,
				isfile ? "system.file" : "system.folder",
				api.getMessage("Must be equals"));
		setScrip(getTokenPack().getScrip());

		service.process(api);
		// After the rename, the original entry carries rename. An entry is then created under root
		// with the original name, giving newid.
		if (isfile)
			FileRelayApi.fileRename(getTokenPack(), getTokenPack().getUserid(),
					id, rename);
		else
			FileRelayApi.folderRename(getTokenPack(), getTokenPack()
					.getUserid(), id, rename);

		String newid = null;
		if (isfile)
			newid = FileRelayApi.fileUpload(getTokenPack(),
					root, name, 0L);
		else
			newid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
					.getUserid(), root, name);

		/** propfind as uploader */
		api = SystemEnviroment.getApi("filerelay.Propfind");
		api.getCookie().setSid(SIDEnum.Uploader.getsid());
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("parent", root);
		api.getRequest().keepOneValueat("find", name);
		api.getRequest().keepOneValueat("type", nodetype.toString());
		service = HttpClientServiceManager.getHttpClienlet(getTokenPack()
				.getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		fileid2 = api.getReponse().getStringat("id");
		type = api.getReponse().getStringat("type");
		// name must now resolve to newid, the entry created after the rename, and not to id.
		Assert.assertEquals(fileid2, newid, "Must be equals");
		Assert.assertEquals(type,
				isfile ? "system.file" : "system.folder",
				api.getMessage("Must be equals"));
		setScrip(getTokenPack().getScrip());
		// Looking up rename through the FileRelayApi wrapper must still return the original id, so
		// a rename keeps an entry's id and does not create a new one.
		Entity entity = FileRelayApi.propfind(getTokenPack(), getTokenPack()
				.getUserid(), root, rename, nodetype);
		
		Assert.assertEquals(entity.getId(), id, "Must be equals");
		Assert.assertEquals(entity.getType(), isfile ? "system.file"
				: "system.folder",
				"Must be equals");
	}

	/**
	 * This test and the three after it run the helper at "0": files with SYSTEM_UNKNOWN and
	 * SYSTEM_FILE, then folders with SYSTEM_UNKNOWN and SYSTEM_FOLDER.
	 */
	@Test(description = "")
	public void propfindFile_at_root_by_unknowntype_sid10003()
			throws APIException, IOException {
		propfind_sid10003("0", true, NodeType.SYSTEM_UNKNOWN);
	}

	@Test(description = "")
	public void propfindFile_at_root_by_filetype_sid10003() throws APIException,
			IOException {
		propfind_sid10003("0", true, NodeType.SYSTEM_FILE);
	}

	@Test(description = "")
	public void propfindFolder_at_root_by_unknowntype_sid10003()
			throws APIException, IOException {
		propfind_sid10003("0", false, NodeType.SYSTEM_UNKNOWN);
	}

	@Test(description = "")
	public void propfindFolder_at_root_by_filetype_sid10003()
			throws APIException, IOException {
		propfind_sid10003("0", false, NodeType.SYSTEM_FOLDER);
	}

	/**
	 * propfind as uploader is expected to fail with status 999
	 * 
	 * @throws IOException
	 * @throws APIException
	 */

	@Test(description = "known error")
	public void propfind_sid10003_disable_uploader_propfind_1()
			throws APIException, IOException {
		String name = FileRelayUtil.createTestFolderName();
		String root = "0";
		// root starts as "0" and is then replaced by the new folder's id, so the lookup below
		// searches inside that folder for the folder's own name.
		root = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), root, name);

		/** propfind as uploader */
		Api api = SystemEnviroment.getApi("filerelay.Propfind");
		api.getCookie().setSid(SIDEnum.Uploader.getsid());
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("parent", root);
		api.getRequest().keepOneValueat("find", name);
		api.getRequest().keepOneValueat("type",
				NodeType.SYSTEM_FOLDER.toString());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getTokenPack().getInforelay(), api);
		service.process(api);
		// Status 999, not 0, is expected for this uploader-sid lookup, and no id or type is read
		// from the response.
		Assert.assertEquals(api.getReponse().getStatus(), 999,
				api.getStatusCodeMessage());

	}

	/**
	 * system.contendprofinder can see folder/file that uploaded by another user
	 * 
	 * @throws Exception
	 */
	@Test(description = "")
	public void propfind_contendprofinder_at_root() throws Exception {

		// initContentProviderUser gives a second token. The folder is created with it at "0", yet
		// the main user's lookup at "0" must return that folder's id and the folder type, as
		// checked at the end.
		Token contentProviderToken = initContentProviderUser();
		String foldername = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(contentProviderToken,
				contentProviderToken.getUserid(), "0", foldername);
		Entity entity = FileRelayApi.propfind(getTokenPack(), getTokenPack()
				.getUserid(), "0", foldername, NodeType.SYSTEM_FOLDER);

		// A second folder is made through the content-provider token with the main user's id as
		// the second argument. A file named like the first folder goes inside it, and the content
		// provider's own lookup must return that file's id.
		String _root = FileRelayApi.folderCreate(contentProviderToken,
				getTokenPack().getUserid(), "0", FileRelayUtil
						.createTestFolderName());
		String _id = FileRelayApi.fileUpload(contentProviderToken,
				_root, foldername, 0L);
		Entity _entity_ = FileRelayApi.propfind(contentProviderToken,
				contentProviderToken.getUserid(), _root, foldername,
				NodeType.SYSTEM_FILE);
		Assert.assertEquals(_entity_.getId(), _id);

		/** check */
		Assert.assertEquals(entity.getId(), id);
		Assert.assertEquals(entity.getType(),
				NodeType.SYSTEM_FOLDER.toString());
	}

	/**
	 * system.contendprofinder can't see root that uploaded by another user.
	 * just see sub folder
	 * 
	 * @throws Exception
	 */

	@Test(description = "")
	public void propfind_contendprofinder_at_encrypt() throws Exception {
		Token contentProviderToken = initContentProviderUser();
		String foldername = FileRelayUtil.createTestFolderName();
		// With parent "-1" the content provider finds its own folder, while the main user's lookup
		// with the same parent and name must return a null id and a not-found type.
		String root = "-1";
		String id = FileRelayApi.folderCreate(contentProviderToken,
				contentProviderToken.getUserid(), root, foldername);
		Entity _entity = FileRelayApi.propfind(contentProviderToken,
				contentProviderToken.getUserid(), root, foldername,
				NodeType.SYSTEM_FOLDER);
		Assert.assertEquals(_entity.getId(), id);

		Entity entity = FileRelayApi.propfind(getTokenPack(), getTokenPack()
				.getUserid(), root, foldername, NodeType.SYSTEM_FOLDER);
		Assert.assertTrue(entity.getId() == null);
		Assert.assertTrue(entity.getType().equals("system.notfund")
				|| entity.getType().equals("system.notfound"));
	}

	/**
	 * system.contendprofinder can't see root that uploaded by another user.
	 * just see sub folder
	 * 
	 * @throws Exception
	 */

	@Test(description = "")
	public void propfind_contendprofinder_at_SyncCenter() throws Exception {
		Token contentProviderToken = initContentProviderUser();
		String foldername = FileRelayUtil.createTestFolderName();
		// Same pattern with parent "-5" and a zero-byte file: found by the uploader, not found for
		// the main user.
		String root = "-5";
		String id = FileRelayApi.fileUpload(contentProviderToken,
				root, foldername, 0L);

		Entity _entity = FileRelayApi.propfind(contentProviderToken,
				contentProviderToken.getUserid(), root, foldername,
				NodeType.SYSTEM_FILE);
		Assert.assertEquals(_entity.getId(), id);

		Entity entity = FileRelayApi.propfind(getTokenPack(),
				getTokenPack().getUserid(), root, foldername,
				NodeType.SYSTEM_FILE);
		Assert.assertTrue(entity.getId() == null);
		Assert.assertTrue(entity.getType().equals("system.notfund")
				|| entity.getType().equals("system.notfound"));

	}

	/**
	 * system.contendprofinder can't see root that uploaded by another user.
	 * just see sub folder
	 * 
	 * @throws Exception
	 */

	@Test(description = "")
	public void propfind_contendprofinder_at_Companion() throws Exception {
		Token contentProviderToken = initContentProviderUser();
		String foldername = FileRelayUtil.createTestFolderName();
		// Same pattern with parent "-9". Here the content provider's lookup passes the main user's
		// id as its second argument and must still return the uploaded file's id.
		String root = "-9";
		/** create a new file to Companion */
		String id = FileRelayApi.fileUpload(contentProviderToken,
				root, foldername, 0L);

		Entity _entity = FileRelayApi.propfind(contentProviderToken,
				getTokenPack().getUserid(), root, foldername,
				NodeType.SYSTEM_FILE);
		Assert.assertEquals(_entity.getId(), id);

		Entity entity = FileRelayApi.propfind(getTokenPack(), getTokenPack()
				.getUserid(), root, foldername, NodeType.SYSTEM_FILE);
		Assert.assertTrue(entity.getId() == null);
		Assert.assertTrue(entity.getType().equals("system.notfund")
				|| entity.getType().equals("system.notfound"));
	}

	/**
	 * only main account or system.uploader can propfind
	 * 
	 * @throws Exception
	 */
	@Test(description = "known error")
	public void propfind_sid10003_just_can_profind_owner() throws Exception {
		Token contentProviderToken = initContentProviderUser();
		String foldername = FileRelayUtil.createTestFolderName();
		FileRelayApi.folderCreate(contentProviderToken,
				contentProviderToken.getUserid(), "0", foldername);
		// This overload adds a sid argument. Sending the Uploader sid, the main user must not find
		// a folder the content provider created at "0", whereas propfind_contendprofinder_at_root
		// finds such a folder without the sid.
		Entity entity = FileRelayApi.propfind(getTokenPack(), getTokenPack()
				.getUserid(), "0", foldername, NodeType.SYSTEM_FOLDER,
				SIDEnum.Uploader.getsid());
		Assert.assertTrue(entity.getId() == null);
		Assert.assertTrue(entity.getType().equals("system.notfund")
				|| entity.getType().equals("system.notfound"));
	}

	/**
	 * propfind folder/file uploaded by other people, can be only found via share
	 * 
	 * @throws IOException
	 * @throws APIException
	 */

	@Test(description = "", enabled = true)
	public void propfind_with_otheraccount_sharefolder() throws APIException,
			IOException {
		// A second user is registered and signed in. Registration yields a user id and hashed
		// password, requestServiceGateway returns sg for them, and tokenProcess exchanges the same
		// credentials through sg for otherToken.
		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(
				getServiceportalUrl(), ServicePortalApi.getRegisterBean(false,
						null, true, true));
		String sg = ServicePortalApi.requestServiceGateway(
				getServiceportalUrl(), otherInfo.getUserid(), otherInfo
						.getHashpwd(), null);
		Token otherToken = ServiceGateWayApi.tokenProcess(sg,
				new RequestTokenBean(otherInfo.getUserid(), otherInfo
						.getHashpwd()), false, false, false);
		/** share folder get */
		String name = FileRelayUtil.createTestFileName();
		String folder_name = FileRelayUtil.createTestFolderName();
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", folder_name);
		// The main user shares the folder by passing "0" and its id to setshareentry. A 555-byte
		// file and a subfolder with the folder's own name are then created inside it.
		FileRelayApi.setshareentry(getTokenPack(), getTokenPack().getUserid(),
				"0", folderid);
		String file = FileRelayApi.fileUpload(getTokenPack(), folderid,
				name, 555L);

		String _folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), folderid, folder_name);
		// Plain lookups by the other user fail in every position, even inside the shared folder.
		Entity folderEntity = FileRelayApi.propfind(otherToken, otherToken
				.getUserid(), "0", folder_name, NodeType.SYSTEM_UNKNOWN);
		Entity _folderEntity = FileRelayApi.propfind(otherToken, otherToken
				.getUserid(), folderid, folder_name, NodeType.SYSTEM_UNKNOWN);
		Entity fileEntity = FileRelayApi.propfind(otherToken, otherToken
				.getUserid(), folderid, name, NodeType.SYSTEM_UNKNOWN);

		Assert.assertTrue(folderEntity.getType().equals("system.notfund")
				|| folderEntity.getType().equals("system.notfound"));
		Assert.assertTrue(_folderEntity.getType().equals("system.notfund")
				|| _folderEntity.getType().equals("system.notfound"));
		Assert.assertTrue(fileEntity.getType().equals("system.notfund")
				|| fileEntity.getType().equals("system.notfound"));

		// The longer overload adds null, null, "1" and false. With it, the other user finds the
		// subfolder and the file inside the shared folder, but still not the shared folder itself
		// at "0".
		folderEntity = FileRelayApi.propfind(otherToken, otherToken.getUserid(),
				"0", folder_name, NodeType.SYSTEM_UNKNOWN, null, null, "1", false);

		_folderEntity = FileRelayApi.propfind(otherToken, otherToken.getUserid(),
				folderid, folder_name, NodeType.SYSTEM_UNKNOWN, null, null,
				"1", false);

		fileEntity = FileRelayApi.propfind(otherToken, otherToken.getUserid(),
				folderid, name, NodeType.SYSTEM_UNKNOWN, null, null, "1", false);
		// Only the spelling "system.notfound" is accepted here, unlike the two-spelling checks
		// elsewhere in this test.
		Assert.assertTrue(folderEntity.getType().equals("system.notfound"));
		Assert.assertEquals(_folderEntity.getId(), _folderid);
		Assert.assertEquals(_folderEntity.getType(), NodeType.SYSTEM_FOLDER
				.toString());
		Assert.assertEquals(fileEntity.getId(), file);
		Assert.assertEquals(fileEntity.getType(), NodeType.SYSTEM_FILE
				.toString());
		// Entries reached through the share report the main user as owner, not the user doing the
		// lookup.
		Assert.assertEquals(_folderEntity.getOwner(), getTokenPack()
				.getUserid());
		Assert
				.assertEquals(fileEntity.getOwner(), getTokenPack().getUserid());
	}

	/**
	 * propfind folder/file uploaded by other people, can be only found via share
	 * 
	 * @throws IOException
	 * @throws APIException
	 */

	@Test(description = "", enabled = true)
	public void propfind_with_otheraccount_sharefile() throws APIException,
			IOException {
		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(
				getServiceportalUrl(), ServicePortalApi.getRegisterBean(false,
						null, true, true));
		String sg = ServicePortalApi.requestServiceGateway(
				getServiceportalUrl(), otherInfo.getUserid(), otherInfo
						.getHashpwd(), null);
		Token otherToken = ServiceGateWayApi.tokenProcess(sg,
				new RequestTokenBean(otherInfo.getUserid(), otherInfo
						.getHashpwd()), false, false, false);
		/** share file get */
		String name = FileRelayUtil.createTestFileName();
		String folder_name = FileRelayUtil.createTestFolderName();
		String _folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", folder_name);
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), _folderid, folder_name);
		String file = FileRelayApi.fileUpload(getTokenPack(), folderid,
				name, 555L);
		// Here only the file is shared, passing "1" and the file id. Even with the extended
		// lookup, the other user finds neither the middle folder under _folderid nor the file
		// under folderid.
		FileRelayApi.setshareentry(getTokenPack(), getTokenPack().getUserid(),
				"1", file);
		Entity folderEntity = FileRelayApi.propfind(otherToken, otherToken
				.getUserid(), _folderid, folder_name, NodeType.SYSTEM_FOLDER,
				null, null, "1", false);

		Entity fileEntity = FileRelayApi.propfind(otherToken, otherToken
				.getUserid(), folderid, name, NodeType.SYSTEM_UNKNOWN, null,
				null, "1", false);

		// Both lookups must give a null id as well as a not-found type.
		Assert.assertTrue(folderEntity.getId() == null);
		Assert.assertTrue(folderEntity.getType().equals("system.notfund")
				|| folderEntity.getType().equals("system.notfound"));
		Assert.assertTrue(fileEntity.getId() == null);
		Assert.assertTrue(fileEntity.getType().equals("system.notfund")
				|| fileEntity.getType().equals("system.notfound"));
	}

	/**
	 * propfind folder/file uploaded by other people, can be only found via share
	 * 
	 * @throws IOException
	 * @throws APIException
	 */

	@Test(description = "", enabled = true)
	public void propfind_with_otheraccount_share_parent() throws APIException,
			IOException {
		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(
				getServiceportalUrl(), ServicePortalApi.getRegisterBean(false,
						null, true, true));
		String sg = ServicePortalApi.requestServiceGateway(
				getServiceportalUrl(), otherInfo.getUserid(), otherInfo
						.getHashpwd(), null);
		Token otherToken = ServiceGateWayApi.tokenProcess(sg,
				new RequestTokenBean(otherInfo.getUserid(), otherInfo
						.getHashpwd()), false, false, false);
		/** share folder get */
		String name = FileRelayUtil.createTestFileName();
		String folder_name = FileRelayUtil.createTestFolderName();
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", folder_name);
		// The share is set on the top folder only. The subfolder and the file inside it are
		// created after the share, two levels below it.
		FileRelayApi.setshareentry(getTokenPack(), getTokenPack().getUserid(),
				"0", folderid);
		String _folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), folderid, folder_name);
		String fileid = FileRelayApi.fileUpload(getTokenPack(), _folderid,
				name, 555L);

		Entity folderEntity = FileRelayApi.propfind(otherToken, otherToken
				.getUserid(), "0", folder_name, NodeType.SYSTEM_UNKNOWN, null,
				null, "1", false);
		Entity _folderEntity = FileRelayApi.propfind(otherToken, otherToken
				.getUserid(), folderid, folder_name, NodeType.SYSTEM_UNKNOWN,
				null, null, "1", false);
		Entity fileEntity = FileRelayApi.propfind(otherToken, otherToken
				.getUserid(), _folderid, name, NodeType.SYSTEM_UNKNOWN, null,
				null, "1", false);

		// The shared folder is not found at "0", but the subfolder and the file beneath it are.
		// The share therefore covers nested entries that were added after it was set.
		Assert.assertEquals(folderEntity.getId(), null);
		Assert.assertTrue(folderEntity.getType().equals("system.notfund")
				|| folderEntity.getType().equals("system.notfound"));
		Assert.assertEquals(_folderEntity.getId(), _folderid);
		Assert.assertEquals(_folderEntity.getType(), NodeType.SYSTEM_FOLDER
				.toString());
		Assert.assertEquals(fileEntity.getId(), fileid);
		Assert.assertEquals(fileEntity.getType(), NodeType.SYSTEM_FILE
				.toString());

	}

	@Test(description = "Check folder is existed")
	public void propfindFolder_xOmniParameter() throws APIException, IOException {
		String foldername = FileRelayUtil.createTestFolderName();
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", foldername);
		String folderid2 = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), folderid, foldername);

		/** propfind */

		XOmniParameter xOmniParameter = SystemEnviroment.getXOmniParameter();
		// The environment's XOmniParameter gets sid "123456", a null client version and the test
		// name as EEE_MANU. It is then passed to propfind as the seventh argument, with true as
		// the last.
		xOmniParameter.setSid("123456");
		xOmniParameter.setClientVersion(null);
		xOmniParameter.setEEE_MANU("propfindFolder_xOmniParameter");

		Entity entity = FileRelayApi.propfind(getTokenPack(), getTokenPack()
				.getUserid(), folderid, foldername,
				NodeType.SYSTEM_FOLDER, null, xOmniParameter, null, true);

		// Even with these parameter values, the lookup inside folderid still returns folderid2.
		Assert.assertEquals(entity.getId(), folderid2);
	}

	@Test(description = "Check folder is existed")
	public void propfindFolder_isshared_2() throws APIException, IOException {
		String foldername = FileRelayUtil.createTestFolderName();
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", foldername);

		/** propfind */

		XOmniParameter xOmniParameter = SystemEnviroment.getXOmniParameter();
		// The same parameter values are set as in the previous test, on the object
		// getXOmniParameter returns.
		xOmniParameter.setSid("123456");
		xOmniParameter.setClientVersion(null);
		xOmniParameter.setEEE_MANU("propfindFolder_xOmniParameter");

		// No child is created inside folderid here, and the search inside it is for the folder's
		// own name. Only getStatus is checked: 3 when "A" is passed and false is last.
		Entity entity = FileRelayApi.propfind(getTokenPack(), getTokenPack()
				.getUserid(), folderid, foldername,
				NodeType.SYSTEM_FOLDER, null, xOmniParameter, "A", false);

		Assert.assertEquals(entity.getStatus(), 3);

		// The same lookup with "2" in place of "A" must give status 225, so that argument alone
		// changes the reported status.
		Entity _entity = FileRelayApi.propfind(getTokenPack(), getTokenPack()
				.getUserid(), folderid, foldername,
				NodeType.SYSTEM_FOLDER, null, xOmniParameter, "2", false);
		Assert.assertEquals(_entity.getStatus(),225);
	}

}
