/*
 * Tests the file relay service's cancel-upload request (FileCancelupload) against uploads at
 * different stages. Each case allocates an upload to get a transid, optionally sends trunks under
 * it, and then sends the cancel request with that transid through an HTTP client built for the
 * configured API. After every response, the shared scrip is refreshed from it, so the next request
 * carries the current value. The two private helpers hold the trunk-sending flows and run under
 * either the root folder ("0") or a newly created folder. The negative cases tamper with one
 * request field and expect a non-zero status.
 */
package com.zallenor.test.filerelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FileAllocate;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FileTrunk;
import com.zallenor.qed.bean.FileTrunkResult;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestCaseType(name = "filecancelupload", service = "filerelay", testdatatype = TestDataType.TestUser)
@TestDescription(testname = "File")
public class Test_FileCancelupload extends AFileRelayTestFactory implements
		TestConstantCollection {

	private static final long serialVersionUID = -5773101453416993497L;

	/**
	 * TestNG calls this to build the instances it runs; the provider gets the case type read from
	 * this class's annotations and the class itself.
	 */
	@Factory
	public Object[] factory() {
		return new CommonFileRelayProvider<Test_FileCancelupload>(
				TestDataUtil.getTestCaseType(this), Test_FileCancelupload.class)
				.provideData();
	}

	/**
	 * Sends two unfinished trunks, then cancels the upload.
	 * 
	 * @param folderid
	 * @throws APIException
	 * @throws IOException
	 */
	private void fileCanceluploadaferFileTrunk(String folderid)
			throws APIException, IOException {

		// The allocation's transid ties both trunks and the later cancel request to the same
		// upload.
		FileAllocate allocate = FileRelayApi.fileAllocate(getTokenPack(),
				folderid, FileRelayUtil.createTestFileName());
		FileBase base;
		FileTrunkResult fileTrunkResult;
		Api api;
		int len = 1000;
		FileTrunk fileTrunk;
		String uploadTest = StringUtil.createRandomString(len);
		HttpClientService service;
		// Trunk number 1 is built with the flag false, marking it unfinished; the finished variant
		// below passes true.
		fileTrunk = FileRelayApi.makeTrunkRequest(1, uploadTest.getBytes(),
				len, false);
		// Each trunk must carry the current scrip and the allocated transid before it is sent.
		fileTrunk.setScrip(getScrip());
		fileTrunk.setTransid(allocate.getTransid());
		FileRelayApi.sendTrunk(getTokenPack(), fileTrunk);

		fileTrunk = FileRelayApi.makeTrunkRequest(2, uploadTest.getBytes(),
				len, false);
		fileTrunk.setScrip(getScrip());
		fileTrunk.setTransid(allocate.getTransid());

		// Only the second trunk's result is kept, because its fileid is the one looked up below.
		fileTrunkResult = FileRelayApi.sendTrunk(getTokenPack(), fileTrunk);
		// "0" is matched case-insensitively and replaced by the token pack's real root folder id
		// for the lookup; a null or other id passes through unchanged.
		String tempfolderid = ((folderid != null) && folderid
				.equalsIgnoreCase("0")) ? getTokenPack().getRootfolderid()
				: folderid;
		base = FileRelayApi.findFile(getTokenPack(), getUserid(), tempfolderid,
				fileTrunkResult.getFileid());
		// While the upload is still unfinished, the lookup must find no file.
		Assert.assertNull(base, "Must not Null");
		// Builds the cancel request from the configured API definition, fills its defaults from
		// this test instance, and then overrides only the transid.
		api = SystemEnviroment.getApi("filerelay.FileCancelupload");
		api.initialRequest(this);
		api.getRequest().keepOneValueat("transid", allocate.getTransid());
		service = HttpClientServiceManager.getHttpClienlet(getFilerelayurl(),
				api);

		service.process(api);
		// The scrip is updated before the assertions, so later requests keep a current scrip even
		// when this check fails.
		this.upadateScrip(api.getReponse());
		// A status of 0 marks success, and a validation result of 0 means the response passed the
		// API's checks.
		Assert.assertEquals(api.getReponse().getStatus(), 0, api
				.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getStatusCodeMessage());

	}

	private void fileCanceluploadaferFileTrunkFinished(String folderid)
			throws APIException, IOException {

		FileAllocate allocate = FileRelayApi.fileAllocate(getTokenPack(),
				folderid, FileRelayUtil.createTestFileName());
		FileBase base;
		FileTrunkResult fileTrunkResult;
		Api api;
		int len = 1000;
		FileTrunk fileTrunk;
		String uploadTest = StringUtil.createRandomString(len);
		HttpClientService service;
		// A single trunk with the flag true completes the upload in one step, so the file should
		// already exist before the cancel.
		fileTrunk = FileRelayApi.makeTrunkRequest(1, uploadTest.getBytes(),
				len, true);
		fileTrunk.setScrip(getScrip());
		fileTrunk.setTransid(allocate.getTransid());
		fileTrunkResult = FileRelayApi.sendTrunk(getTokenPack(), fileTrunk,
				false, false);
		String tempfolderid = ((folderid != null) && folderid
				.equalsIgnoreCase("0")) ? getTokenPack().getRootfolderid()
				: folderid;
		base = FileRelayApi.findFile(getTokenPack(), getUserid(), tempfolderid,
				fileTrunkResult.getFileid());
		Assert.assertNotNull(base, "Must not Null");
		api = SystemEnviroment.getApi("filerelay.FileCancelupload");
		api.initialRequest(this);
		api.getRequest().keepOneValueat("transid", allocate.getTransid());
		service = HttpClientServiceManager.getHttpClienlet(getFilerelayurl(),
				api);
		service.process(api);
		this.upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api
				.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getStatusCodeMessage());

		// The resolved folder id is used here, so under the root this looks up the real root id.
		// The file must still exist after the cancel.
		base = FileRelayApi.findFile(getTokenPack(), getUserid(), tempfolderid,
				fileTrunkResult.getFileid());
		Assert.assertNotNull(base, "Must not Null");
	}

	@Test(description = "在上傳檔案至FolderRoot過程中取消上傳")
	public void fileCanceluploadaferFileTrunk_UnderFolderRoot()
			throws APIException, IOException {
		// Passes "0" so the upload goes to the root; the helper swaps in the real root id only for
		// the lookup.
		this.fileCanceluploadaferFileTrunk("0");

	}

	@Test(description = "在上傳檔案至CreateFolder過程中取消上傳")
	public void fileCanceluploadaferFileTrunk_UndertFolder()
			throws APIException, IOException {

		// A fresh folder is created under the root for each run, so the upload lands in an empty,
		// known folder.
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getUserid(), "0", FileRelayUtil.createTestFolderName());
		this.fileCanceluploadaferFileTrunk(folderid);

	}

	@Test(description = "在上傳檔案至FolderRoot完成後取消上傳")
	public void fileCanceluploadaferFileUplaodFinish_UnderFolderRoot()
			throws APIException, IOException {
		this.fileCanceluploadaferFileTrunkFinished("0");

	}

	@Test(description = "在上傳檔案至CreateFolder完成後取消上傳")
	public void fileCanceluploadaferFileUplaodFinish_UnderFolder()
			throws APIException, IOException {

		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getUserid(), "0", FileRelayUtil.createTestFolderName());
		this.fileCanceluploadaferFileTrunkFinished(folderid);

	}

	@Test(description = "")
	public void fileCanceluploadaferFileAllocate_UnderFolderRoot()
			throws APIException, IOException {

		// Cancels right after allocation, with no trunk sent, and still expects success.
		FileAllocate allocate = FileRelayApi.fileAllocate(getTokenPack(), "0",
				FileRelayUtil.createTestFileName());
		Api api = SystemEnviroment.getApi("filerelay.FileCancelupload");
		api.initialRequest(this);
		api.getRequest().keepOneValueat("transid", allocate.getTransid());
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getFilerelayurl(), api);

		service.process(api);
		this.upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api
				.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getStatusCodeMessage());

	}

	@Test(description = "")
	public void fileCanceluploadaferFileAllocate_UnderFolder()
			throws APIException, IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getUserid(), "0", FileRelayUtil.createTestFolderName());
		FileAllocate allocate = FileRelayApi.fileAllocate(getTokenPack(),
				folderid, FileRelayUtil.createTestFileName());
		Api api = SystemEnviroment.getApi("filerelay.FileCancelupload");
		api.initialRequest(this);
		api.getRequest().keepOneValueat("transid", allocate.getTransid());
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getFilerelayurl(), api);

		service.process(api);
		this.upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api
				.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getStatusCodeMessage());

	}

	@Test(description = "")
	public void fileCanceluploadwitherrorToken() throws APIException,
			IOException {

		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getUserid(), "0", FileRelayUtil.createTestFolderName());
		FileAllocate allocate = FileRelayApi.fileAllocate(getTokenPack(),
				folderid, FileRelayUtil.createTestFileName());
		Api api = SystemEnviroment.getApi("filerelay.FileCancelupload");
		api.initialRequest(this);
		api.getRequest().keepOneValueat("transid", allocate.getTransid());
		// Appending the character '1' to the valid token spoils only the token, while the transid
		// stays valid.
		api.getRequest().keepOneValueat("token", getToken() + '1');
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getFilerelayurl(), api);

		service.process(api);
		this.upadateScrip(api.getReponse());
		// The error response itself must still pass validation; only its status has to be
		// non-zero.
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		// The status is checked with a TestNG assertion, so a status of 0 fails the test.
		Assert.assertTrue(api.getReponse().getStatus() != 0, "Must not be 0");

	}

	@Test(description = "", enabled = false)
	public void fileCanceluploadwitherrorScrip() throws APIException,
			IOException {

		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getUserid(), "0", FileRelayUtil.createTestFolderName());
		FileAllocate allocate = FileRelayApi.fileAllocate(getTokenPack(),
				folderid, FileRelayUtil.createTestFileName());
		Api api = SystemEnviroment.getApi("filerelay.FileCancelupload");
		api.initialRequest(this);
		api.getRequest().keepOneValueat("transid", allocate.getTransid());
		// Replaces the scrip with the current value minus a fixed offset so it no longer matches;
		// Long.parseLong throws if the scrip is not numeric.
		api.getRequest().keepOneValueat("scrip",
				String.valueOf(Long.parseLong(getScrip()) - 930064346));
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getFilerelayurl(), api);

		service.process(api);
		this.upadateScrip(api.getReponse());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		Assert.assertTrue(api.getReponse().getStatus() != 0, "Must not be 0");

	}

	@Test(description = "", enabled = false)
	public void fileCanceluploadwitherrorTransId() throws APIException,
			IOException {

		Api api = SystemEnviroment.getApi("filerelay.FileCancelupload");
		api.initialRequest(this);
		// No upload is allocated here, and the transid is set to a single dash character.
		api.getRequest().keepOneValueat("transid", '-');
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getFilerelayurl(), api);

		service.process(api);
		this.upadateScrip(api.getReponse());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		Assert.assertTrue(api.getReponse().getStatus() != 0, "Must not be 0");

	}

}
