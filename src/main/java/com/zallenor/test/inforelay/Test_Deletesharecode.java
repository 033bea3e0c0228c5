/*
 * Exercises the filerelay "Deletesharecode" request against a live service, one TestNG method per
 * scenario. Positive cases create a folder or file as the test user, share it with getsharecode,
 * then send Deletesharecode and check three effects: ispublic drops from "1" to "0", a second
 * user's browse returns status 218 with no folders, and checkpassword on the old share's "suri"
 * returns 219. Negative cases override or omit token, entrytype or entryid and assert only the
 * returned status. Every request passes its response to upadateScrip before asserting on the
 * status.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Registered as "deleteshareentry" on the filerelay service with TestUser data; getTokenPack,
 * getUserid, initNormalUser and upadateScrip are called unqualified, so they come from the
 * supertypes.
 */
@TestDescription(testname = "Shared")
@TestCaseType(name = "deleteshareentry", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_Deletesharecode extends AFileRelayTestFactory implements TestConstantCollection{
	private static final long serialVersionUID = 6934374391725946274L;

	@Test(description = "")
	public void deletesharecode_without_password() throws Exception {
		// Parent "0" puts the folder at the root, and the two children give the later browse an
		// exact count of 2 to check.
		String folderid = FileRelayApi.folderCreate(getTokenPack(), this.getUserid(), "0", FileRelayUtil.createTestFolderName());
		FileRelayApi.folderCreate(getTokenPack(), this.getUserid(), folderid, FileRelayUtil.createTestFolderName());
		FileRelayApi.folderCreate(getTokenPack(), this.getUserid(), folderid, FileRelayUtil.createTestFolderName());

		// Entrytype "0" marks a folder; the result is kept because its "suri" value is needed at
		// the end to show the share link no longer works.
		ResultBean bean = FileRelayApi.getsharecode_ResultBean(getTokenPack(), this.getUserid(), "0", folderid, null, "0");
		FolderBase folder = FileRelayApi.findfolder(getTokenPack(), this.getUserid(), "0", folderid);
		// Confirms the share took effect, so the later "0" proves the delete changed it rather
		// than the folder never being public.
		Assert.assertEquals(folder.getIspublic(), "1");
		// 以另一位使用者瀏覽分享的資料夾
		Token otherToken = initNormalUser();
		// Browsing the owner's userid with the other user's token succeeds only while the share
		// exists, so seeing both subfolders is the baseline.
		FolderBrowse fb = FileRelayApi.folderBrowse(otherToken, this.getUserid(), folderid);
		Assert.assertTrue(fb.getFolders() != null && fb.getFolders().size() == 2);
		
		// The request is loaded by name, filled from the token pack, then entrytype and entryid
		// are each set to one value before sending through the client chosen by the pack's
		// inforelay host.
		Api api = SystemEnviroment.getApi("filerelay.Deletesharecode");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "0");
		api.getRequest().keepOneValueat("entryid", folderid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(),api);
		service.process(api);
		// Recorded before the assertion so the response is kept even when the status check fails.
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		folder = FileRelayApi.findfolder(getTokenPack(), this.getUserid(), "0", folderid);
		Assert.assertEquals(folder.getIspublic(), "0");
		// This overload browses under the other user's own userid; after deletion the expected
		// status is 218 and the folder list is null or empty.
		fb = FileRelayApi.folderBrowse(otherToken,otherToken.getUserid(), folderid, null, null, null, null, null, null, false, null, null,false);
		Assert.assertEquals(fb.getStatus(), 218);
		Assert.assertTrue(fb.getFolders() == null || fb.getFolders().size() == 0);
		// Uses the suri saved at step 39; status 219 is expected once the share is gone.
		ResultBean _bean = FileRelayApi.checkpassword(getTokenPack(), this.getUserid(), bean.get("suri"));
		Assert.assertEquals(_bean.getStatus(), 219);
	}

	@Test(description = "")
	public void deletesharecode_without_password_by_other() throws Exception {
		// Same setup as the first test, but the share result is discarded and only the other
		// user's view is checked after deletion, not ispublic or the share link.
		String folderid = FileRelayApi.folderCreate(getTokenPack(), this.getUserid(), "0", FileRelayUtil.createTestFolderName());
		FileRelayApi.folderCreate(getTokenPack(), this.getUserid(), folderid, FileRelayUtil.createTestFolderName());
		FileRelayApi.folderCreate(getTokenPack(), this.getUserid(), folderid, FileRelayUtil.createTestFolderName());

		FileRelayApi.getsharecode(getTokenPack(), this.getUserid(), "0", folderid, null, "0");
		// 以另一位使用者瀏覽分享的資料夾
		Token otherToken = initNormalUser();
		FolderBrowse fb = FileRelayApi.folderBrowse(otherToken, this.getUserid(), folderid);
		Assert.assertTrue(fb.getFolders() != null && fb.getFolders().size() == 2);
		
		Api api = SystemEnviroment.getApi("filerelay.Deletesharecode");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "0");
		api.getRequest().keepOneValueat("entryid", folderid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(),api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		fb = FileRelayApi.folderBrowse(otherToken,otherToken.getUserid(), folderid, null, null, null, null, null, null, false, null, null,false);
		Assert.assertEquals(fb.getStatus(), 218);
		Assert.assertTrue(fb.getFolders() == null || fb.getFolders().size() == 0);
	}

	@Test(description = "")
	public void deletesharecode_file_without_password() throws APIException, IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(), this.getUserid(), "0", FileRelayUtil.createTestFolderName());
		// The file is uploaded through the webrelay host rather than inforelay, and its id is the
		// entry that gets shared.
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), folderid, FileRelayUtil.createTestFileName(), 1L, 8192).getFileid();
		
		// Entrytype "1" marks a file and must match the entrytype sent at step 100, or the delete
		// targets the wrong kind of entry.
		ResultBean bean = FileRelayApi.getsharecode_ResultBean(getTokenPack(), this.getUserid(), "1", fileid, null, "0");
		FileBase file = FileRelayApi.findFile(getTokenPack(), this.getUserid(), folderid, fileid);
		Assert.assertEquals(file.getIspublic(), "1");
		
		Api api = SystemEnviroment.getApi("filerelay.Deletesharecode");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "1");
		api.getRequest().keepOneValueat("entryid", fileid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(),api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		
		file = FileRelayApi.findFile(getTokenPack(), this.getUserid(), folderid, fileid);
		Assert.assertEquals(file.getIspublic(), "0");
		ResultBean _bean = FileRelayApi.checkpassword(getTokenPack(), this.getUserid(), bean.get("suri"));
		Assert.assertEquals(_bean.getStatus(), 219);
	}

	@Test(description = "")
	public void deletesharecode_without_token() throws APIException, IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(), this.getUserid(), "0", FileRelayUtil.createTestFolderName());

		Api api = SystemEnviroment.getApi("filerelay.Deletesharecode");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "0");
		api.getRequest().keepOneValueat("entryid", folderid);
		// Replaces the token that initialRequest set with null, so the only difference from a
		// valid call is the token; status 2 is expected.
		api.getRequest().keepOneValueat("token", null);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(),api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 2, api.getStatusCodeMessage());
	}

	@Test(description = "")
	public void deletesharecode_error_token() throws APIException, IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(), this.getUserid(), "0", FileRelayUtil.createTestFolderName());

		Api api = SystemEnviroment.getApi("filerelay.Deletesharecode");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "0");
		api.getRequest().keepOneValueat("entryid", folderid);
		// Same as the missing-token case but with the literal "error" as token, and the same
		// status 2 expected.
		api.getRequest().keepOneValueat("token", "error");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(),api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 2, api.getStatusCodeMessage());
	}

	@Test(description = "")
	public void deletesharecode_without_entrytype() throws APIException, IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(), this.getUserid(), "0", FileRelayUtil.createTestFolderName());
		// A real file id is sent so that entrytype is the only thing wrong with the request.
		String fileid = FileRelayApi.fileUpload(getTokenPack(), folderid, FileRelayUtil.createTestFileName());

		Api api = SystemEnviroment.getApi("filerelay.Deletesharecode");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entryid", fileid);
		api.getRequest().keepOneValueat("entrytype", null);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(),api);
		service.process(api);
		upadateScrip(api.getReponse());
		// Status 0xe1 (225) is accepted as is; any other status must be 218 or the test fails.
		if(api.getReponse().getStatus() != 0xe1)
			Assert.assertEquals(api.getReponse().getStatus(), 218, api.getStatusCodeMessage());
	}

	@Test(description = "")
	public void deletesharecode_without_entryid() throws APIException, IOException {

		// No entry is created and entryid is never set, so the request carries only entrytype "0"
		// plus what initialRequest adds.
		Api api = SystemEnviroment.getApi("filerelay.Deletesharecode");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "0");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(),api);
		service.process(api);
		upadateScrip(api.getReponse());
		// As in the entrytype test, 0xe1 passes outright; otherwise status 999 is required.
		if(api.getReponse().getStatus() != 0xe1)
			Assert.assertEquals(api.getReponse().getStatus(), 999, api.getStatusCodeMessage());
	}
}
