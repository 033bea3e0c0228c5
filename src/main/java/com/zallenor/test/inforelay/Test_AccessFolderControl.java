/*
 * Abstract TestNG base that overrides the folder helpers of Test_AccessControl with concrete
 * requests. Folder browse and entry info go through FileRelayApi; remove, rename, move and create
 * build an Api from SystemEnviroment, fill its request fields and send it with the
 * HttpClientService for the token's inforelay. The request helpers and getEntryinfo_folder assert
 * status 0 when ok is true and 218 otherwise. folderBrowser instead checks for non-empty folder
 * and file lists on success, and for status 218 with empty lists on refusal. The token's scrip is
 * the state carried between calls, so each of the four request helpers writes the response's scrip
 * back to the token before asserting.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.ExcludeFromXmlSuite;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.inforelay.base.Test_AccessControl;
import com.zallenor.test.util.daemon.AsyncdelUtil;

import java.io.IOException;

import org.testng.Assert;

/**
 * Declared abstract, so these overrides run only through concrete subclasses.
 */
@ExcludeFromXmlSuite
@TestCaseType(name = "accesscontrol", service = "filerelay", testdatatype = TestDataType.TestUser)
public abstract class Test_AccessFolderControl extends Test_AccessControl {
	private static final long serialVersionUID = -1207926693317508263L;

	@Override
	public void folderBrowser(Token token, String folderid, boolean ok)
			throws Exception {
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(token,
				token.getUserid(), folderid, null, null, null, null, null, null,
				false, null, null, false);
		// On success the browsed folder must hold at least one subfolder and one file, so any
		// caller passing ok=true needs a folder populated with both.
		if (ok) {
			Assert.assertTrue(folderBrowse.getFolders() != null);
			Assert.assertTrue(folderBrowse.getFolders().size() > 0);
			Assert.assertTrue(folderBrowse.getFiles() != null);
			Assert.assertTrue(folderBrowse.getFiles().size() > 0);
		} else {
			// A refusal must carry status 218 and return no entries; a null list and an empty list
			// both count as empty.
			Assert.assertEquals(folderBrowse.getStatus(),
					218);
			Assert.assertTrue(folderBrowse.getFolders() == null
					|| folderBrowse.getFolders().size() == 0);
			Assert.assertTrue(folderBrowse.getFiles() == null
					|| folderBrowse.getFiles().size() == 0);
		}
	}

	@Override
	public void folderRemove(Token token, String folderid, boolean ok) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.FolderRemove");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("id", folderid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		// The scrip is updated before the assertion, so the token stays current for later calls
		// even when the status check fails.
		upadateScrip(token,api.getReponse());
		if(ok){
			Assert.assertEquals(api.getReponse().getStatus(),
					0);
			// AsyncdelUtil.runAsyncdel_Silent is called only after a status of 0, never on the
			// refused path.
			AsyncdelUtil.runAsyncdel_Silent();
		} else {
			Assert.assertEquals(api.getReponse().getStatus(),
					218);
		}
	}

	@Override
	public void folderRename(Token token, String id, String rename, boolean ok) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.FolderRename");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("id", id);
		api.getRequest().keepOneValueat("display", rename);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		upadateScrip(token,api.getReponse());
		if(ok){
			Assert.assertEquals(api.getReponse().getStatus(),
					0);
		}else{
			Assert.assertEquals(api.getReponse().getStatus(),
					218);
		}
		
	}

	@Override
	public void folderMove(Token token, String targetParentfolderid, String folderid, boolean ok) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.FolderMove");
		api.initialRequest(token);
		api.getRequest().keepOneValueat("id", folderid);
		// parent takes the destination folder id and id takes the folder being moved; the method's
		// parameters list the destination first.
		api.getRequest().keepOneValueat("parent", targetParentfolderid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		upadateScrip(token,api.getReponse());
		if(ok){
			Assert.assertEquals(api.getReponse().getStatus(),
					0);
		} else {
			Assert.assertEquals(api.getReponse().getStatus(),
					218);
		}
	}

	
	@Override
	public void folderCreate(Token token,String userid, String parent,
			String foldername, boolean ok) throws APIException, IOException {
		// Unlike the other request helpers, this one makes no initialRequest(token) call. userid
		// and token are set by hand, so a caller can send a userid that is not the token's own.
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("token", token.getToken());
		api.getRequest().keepOneValueat("display", foldername);
		api.getRequest().keepOneValueat("parent", parent);
		api.getRequest().keepOneValueat("issharing", "0");
		api.getRequest().keepOneValueat("isencrypt", "0");
		// When the token has no scrip, the field is left out of the request entirely.
		if (!StringUtil.isNullString(token.getScrip())) {
			api.getRequest().keepOneValueat("scrip", token.getScrip());
		}
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		// The response's scrip is stored directly on the token rather than through upadateScrip.
		token.setScrip(api.getReponse().getStringat("scrip"));
		if (ok) {
			Assert.assertEquals(api.getReponse().getStatus(),
					0, api.getStatusCodeMessage());
		} else {
			Assert.assertEquals(api.getReponse().getStatus(),
					218, api.getStatusCodeMessage());
		}
	}
	
	@Override
	public void getEntryinfo_folder(Token token,String userid, String id,
			boolean ok) throws APIException, IOException {
		// Passes true and false as fixed flags to FileRelayApi.getEntryinfo; only the returned
		// status is checked.
		Entryinfo info = FileRelayApi.getEntryinfo(token, userid, true, id, false);
		if (ok) {
			Assert.assertEquals(info.getStatus(), 0);
		} else {
			Assert.assertEquals(info.getStatus(),
					218);
		}
	}
	
	
}
