/*
 * Provides assertion helpers for file-relay access-control tests: each helper sends one file or
 * folder request as a given token and asserts either success (status 0) or a specific refusal
 * status. Most helpers look up an Api by name from SystemEnviroment and fill its request. They
 * send it through an HttpClientService chosen by the token's inforelay or filerelay address, then
 * copy any new scrip from the response back into the token. Because of that shared token state,
 * calls with one token must be made in order, since each request carries the scrip from the
 * previous response.
 */
package com.zallenor.test.inforelay.base;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.ExcludeFromXmlSuite;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.BufferDownload;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.daemon.AsyncdelUtil;
import com.zallenor.test.util.db.UserEntryUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.Assert;

@ExcludeFromXmlSuite
@TestCaseType(service = "filerelay", name = "accesscontrol", testdatatype = TestDataType.TestUser)
public abstract class Test_AccessControl extends AFileRelayTestFactory
		implements TestConstantCollection {

	private static final long serialVersionUID = -1207926693317508263L;

	/**
	 * Tokens for the roles that the tests exercise. They are public, and all but targetUserToken
	 * also have getters and setters.
	 */
	public Token targetUserToken;
	public Token normalToken;
	public Token AnonymousToken;
	public Token contentproviderToken;

	public Token getNormalToken() {
		return normalToken;
	}

	public void setNormalToken(Token normalToken) {
		this.normalToken = normalToken;
	}

	public Token getAnonymousToken() {
		return AnonymousToken;
	}

	public void setAnonymousToken(Token anonymousToken) {
		AnonymousToken = anonymousToken;
	}

	public Token getContentproviderToken() {
		return contentproviderToken;
	}

	public void setContentproviderToken(Token contentproviderToken) {
		this.contentproviderToken = contentproviderToken;
	}

	/**
	 * Names created by initPseudoFolder, one per entry of pseudofolder on each call, accumulated
	 * across calls.
	 */
	public ArrayList<String> foldernames_under_PseudoFolder = new ArrayList<String>();
	public ArrayList<String> filenames_under_PseudoFolder = new ArrayList<String>();
	/**
	 * Root ids under which initPseudoFolder places its test entries.
	 */
	public String[] pseudofolder = new String[] { "-1", "-5" };

	/**
	 * For each root in pseudofolder, builds a name from a generated folder name plus the root with
	 * '-' turned into '_', so "-1" gives the suffix "_1" and "-5" gives "_5". Files are uploaded
	 * straight into the root. Folders are first created under parent "0", then re-rooted in the
	 * database by UserEntryUtil.change_folder_root, and only then is the name recorded.
	 */
	public void initPseudoFolder(Token token, boolean isfolder)
			throws APIException, IOException {
		String filename = null;
		String foldername = null;
		String append = null;
		String id = null;
		for (String root : pseudofolder) {
			append = root.replace('-', '_');
			if (!isfolder) {

				filename = FileRelayUtil.createTestFolderName() + append;
				FileRelayApi.fileUpload(token, root, filename);
				filenames_under_PseudoFolder.add(filename);
			} else {
				foldername = FileRelayUtil.createTestFolderName() + append;
				id = FileRelayApi.folderCreate(token, this.getUserid(), "0",
						foldername);

				UserEntryUtil.change_folder_root(getFactory().getEnv(),
						this.getServicegatewayUrl(), root, id);
				foldernames_under_PseudoFolder.add(foldername);
			}
		}
	}

	/**
	 * Only a non-empty "scrip" in the response replaces the token's scrip; a null field set or a
	 * missing value leaves the current scrip in place.
	 */
	public void upadateScrip(Token token, FieldSet fs) {
		String scriptemp = null;
		if (fs != null && !StringUtil.isNullString(scriptemp = fs.getStringat("scrip"))) {
			token.setScrip(scriptemp);
		}
	}

	/**
	 * Looks up an entry by name under parent with an unknown node type. The response must have
	 * status 0 and pass validation in both cases; ok decides whether a non-empty "id" is expected
	 * or its absence.
	 */
	public void profind(Token token, String parent, String name, boolean ok)
			throws Exception {
		Api api = SystemEnviroment.getApi("filerelay.Propfind");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("parent", parent);
		api.getRequest().keepOneValueat("find", name);
		api.getRequest().keepOneValueat("type", FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN.toString());
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		upadateScrip(token,api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		if (ok)
			Assert.assertTrue(!StringUtil.isNullString(api.getReponse().getStringat("id")));
		else
			Assert.assertTrue(StringUtil.isNullString(api.getReponse().getStringat("id")));
	}

	/**
	 * Requests the first 512 bytes of the file through the filerelay address. When ok, status 0 is
	 * expected; otherwise any non-zero status is accepted.
	 */
	public void downloadFile(Token token, String fileid, boolean ok)
			throws Exception {
		BufferDownload bufferDownload = new BufferDownload();  
		Api api = SystemEnviroment.getApi("filerelay.BufferDownload");
		bufferDownload.loadToken(token);
		bufferDownload.setFileidstr(fileid);
		bufferDownload.setBoff(0L);
		bufferDownload.setBlen(512L);
		bufferDownload.setTransid("");
		api.initialRequest(bufferDownload);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getFilerelay(), api);
		service.process(api);
		upadateScrip(token,api.getReponse());
		if (ok)
			Assert.assertEquals(api.getReponse().getStatus(), 0);
		else
			assert(api.getReponse().getStatus() != 0):"Must not be 0";
	}

	/**
	 * When ok, status 0 is expected; otherwise the refusal must be exactly status 219. deleteFile,
	 * renameFile, moveFile and getEntryinfo_file expect 219, while fileAllocate and the folder
	 * helpers expect 218.
	 */
	public void deleteFile(Token token, String fileid, boolean ok)
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.FileRemove");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("id", fileid);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		upadateScrip(token,api.getReponse());
		if (ok)
			Assert.assertEquals(api.getReponse().getStatus(), 0);
		else
			Assert.assertEquals(api.getReponse().getStatus(), 219);
	}

	/**
	 * Renames the file to a name from createTestFileName with extension txt and suffix _newname. A
	 * refusal must be status 219.
	 */
	public void renameFile(Token token, String fileid, boolean ok)
			throws APIException, IOException {

		Api api = SystemEnviroment.getApi("filerelay.FileRename");
		api.initialRequest(token);
		String rename = FileRelayUtil.createTestFileName("txt", "_newname");
		api.getRequest().keepOneValueat("id", fileid);
		api.getRequest().keepOneValueat("display", rename);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		upadateScrip(token,api.getReponse());
		if (ok)
			Assert.assertEquals(api.getReponse().getStatus(), 0);
		else
			Assert.assertEquals(api.getReponse().getStatus(), 219,
					api.getStatusCodeMessage());
	}

	/**
	 * Moves the file under parent; a refusal must be status 219.
	 */
	public void moveFile(Token token, String parent, String fileid, boolean ok)
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.FileMove");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("id", fileid);
		api.getRequest().keepOneValueat("parent", parent);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		upadateScrip(token,api.getReponse());
		if (ok)
			Assert.assertEquals(api.getReponse().getStatus(), 0);
		else
			Assert.assertEquals(api.getReponse().getStatus(), 219);
	}

	/**
	 * Unlike most helpers here, this one does not call initialRequest: it fills scrip, userid and
	 * token by hand and sends to the filerelay address. A null fileid becomes "system.new".
	 * Afterwards the token's scrip is overwritten with the response value, even when that value is
	 * empty. A refusal must be status 218.
	 */
	public void fileAllocate(Token token, String fileid, String folder,
			String filename, boolean ok) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		api.getRequest().keepOneValueat("scrip", token.getScrip());
		api.getRequest().keepOneValueat("userid", token.getUserid());
		api.getRequest().keepOneValueat("token", token.getToken());
		api.getRequest().keepOneValueat("display", filename);
		api.getRequest().keepOneValueat("folder",folder);
		if (fileid == null)
			fileid = "system.new";
		api.getRequest().keepOneValueat("fileid",fileid);
		api.getRequest().keepOneValueat("isencrypt", "0");
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getFilerelay(), api);
		service.process(api);
		token.setScrip(api.getReponse().getStringat("scrip"));
		if (ok)
			Assert.assertEquals(api.getReponse().getStatus(), 0);
		else
			Assert.assertEquals(api.getReponse().getStatus(), 218);
	}

	/**
	 * Differs from getEntryinfo_folder only in passing false where that helper passes true, and in
	 * expecting status 219 instead of 218.
	 */
	public void getEntryinfo_file(Token token, String userid, String fileid,
			boolean ok) throws APIException, IOException {
		Entryinfo info = FileRelayApi.getEntryinfo(token, userid, false, fileid,
				false);
		if (ok)
			Assert.assertEquals(info.getStatus(), 0);
		else
			Assert.assertEquals(info.getStatus(), 219);
	}

	/**
	 * Browses folderid as the token's own user. Success requires both the folder list and the file
	 * list to be non-empty, so an empty folder fails the ok case. A refusal needs status 218, with
	 * both lists null or empty.
	 */
	public void folderBrowser(Token token, String folderid, boolean ok)
			throws Exception {
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(token,
				token.getUserid(), folderid,null, null, null, null, null, null, false,
				null, null, false);
		if (ok) {
			Assert.assertTrue(folderBrowse.getFolders() != null);
			Assert.assertTrue(folderBrowse.getFolders().size() > 0);
			Assert.assertTrue(folderBrowse.getFiles() != null);
			Assert.assertTrue(folderBrowse.getFiles().size() > 0);
		} else {
			Assert.assertEquals(folderBrowse.getStatus(), 218);
			Assert.assertTrue(folderBrowse.getFolders() == null
					|| folderBrowse.getFolders().size() == 0);
			Assert.assertTrue(folderBrowse.getFiles() == null
					|| folderBrowse.getFiles().size() == 0);
		}
	}

	/**
	 * After a successful removal, runs AsyncdelUtil.runAsyncdel_Silent before returning. A refusal
	 * must be status 218.
	 */
	public void folderRemove(Token token, String folderid, boolean ok)
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.FolderRemove");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("id", folderid);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		upadateScrip(token,api.getReponse());
		if (ok) {
			Assert.assertEquals(api.getReponse().getStatus(), 0);
			AsyncdelUtil.runAsyncdel_Silent();

		} else {
			Assert.assertEquals(api.getReponse().getStatus(), 218);
		}
	}

	/**
	 * Renames the folder to the given name; a refusal must be status 218.
	 */
	public void folderRename(Token token, String id, String rename, boolean ok)
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.FolderRename");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("id", id);
		api.getRequest().keepOneValueat("display", rename);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		upadateScrip(token,api.getReponse());
		if (ok) {
			Assert.assertEquals(api.getReponse().getStatus(), 0);
		} else {
			Assert.assertEquals(api.getReponse().getStatus(), 218);
		}
	}

	/**
	 * Moves folderid under targetParentfolderid; a refusal must be status 218.
	 */
	public void folderMove(Token token, String targetParentfolderid,
			String folderid, boolean ok) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.FolderMove");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("id", folderid);
		api.getRequest().keepOneValueat("parent", targetParentfolderid);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		upadateScrip(token,api.getReponse());
		if (ok)
			Assert.assertEquals(api.getReponse().getStatus(), 0);
		else
			Assert.assertEquals(api.getReponse().getStatus(), 218);
	}

	/**
	 * Builds the request by hand, taking userid from the argument rather than from the token, and
	 * sends scrip only when the token has one. As in fileAllocate, the response scrip then
	 * replaces the token's scrip whether or not it is empty. A refusal must be status 218.
	 */
	public void folderCreate(Token token, String userid, String parent,
			String foldername, boolean ok) throws APIException,IOException {
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("token", token.getToken());
		api.getRequest().keepOneValueat("display", foldername);
		api.getRequest().keepOneValueat("parent", parent);
		api.getRequest().keepOneValueat("issharing", "0");
		api.getRequest().keepOneValueat("isencrypt", "0");
		if(!StringUtil.isNullString(token.getScrip())){
			api.getRequest().keepOneValueat("scrip", token.getScrip());
		}
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		token.setScrip(api.getReponse().getStringat("scrip"));
		if (ok)
			Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		else
			Assert.assertEquals(api.getReponse().getStatus(), 218,api.getStatusCodeMessage());
	}

	/**
	 * Folder form of getEntryinfo_file; a refusal must be status 218.
	 */
	public void getEntryinfo_folder(Token token, String userid, String id,
			boolean ok) throws APIException, IOException {
		Entryinfo info = FileRelayApi.getEntryinfo(token, userid, true, id, false);
		if (ok)
			Assert.assertEquals(info.getStatus(), 0);
		else
			Assert.assertEquals(info.getStatus(), 218);
	}

}
