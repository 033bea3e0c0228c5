/*
 * Exercises the filerelay folder-attribute update call against a live service through the
 * FileRelayApi helpers and raw Api requests, checking results with TestNG assertions. The merge
 * test runs checkMergeAttribute once for each of two sync client sids on one shared cookie. Each
 * run creates a fresh folder and makes four updates in order, reading back entry info and the
 * folder's sync attributes after the updates. The other tests create a folder under a new parent
 * folder. They then either update it normally or send a hand-built request with a bad token or a
 * deleted folder id, expecting status 0, 2 or 218.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Attribute;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.businessrule.SIDEnum;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.db.UserEntryUtil;

import java.io.IOException;
import java.util.HashMap;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "Folder")
@TestCaseType(name = "folderupdateaatribute", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FolderUpdateaAtribute extends AFileRelayTestFactory implements TestConstantCollection {

	private static final long serialVersionUID = 8708759319681718030L;

	@Test(description = "fileUpdateaAtribute")
	public void folderUpdateaAtribute_check_SyncAttribute_check_merge()
			throws APIException, IOException, CloneNotSupportedException {
		
		// One cookie object is shared by both runs and only its sid changes; each
		// checkMergeAttribute call creates its own folder, so the two runs work on separate data.
		ACookie cookie = new EeeStorageCookie();
		cookie.setSid(SIDEnum.ASUSWebStorageWindowsClientSync.getsid());
		checkMergeAttribute(cookie);
		cookie.setSid(SIDEnum.ASUSWebStorageMACClientSync.getsid());
		checkMergeAttribute(cookie);
	}

	/**
	 * The expected behaviour runs in four steps. An update sent without a cookie leaves the sync
	 * fields at their defaults, and an update with the sync-client cookie stores the sync fields
	 * while entry info still matches the full attribute. Sending the clone again without the
	 * cookie makes entry info match the clone, and over-long sync values come back cut to their
	 * trailing characters.
	 */
	private void checkMergeAttribute(ACookie cookie) throws APIException, IOException, CloneNotSupportedException {
		Attribute attribute = new Attribute();
		// Creation and access times are random products of the clock converted to strings, while
		// lastwritetime is fixed; the three sync fields start as null so the first update carries
		// none of them.
		attribute.setCreationtime(
				String.valueOf((((int) (System.currentTimeMillis() * Math.random())))));
		attribute.setLastaccesstime(String
				.valueOf((((int) (System.currentTimeMillis() * Math.random())))));
		attribute.setLastwritetime("1208172789");
		attribute.setX_restrictlocale("test");
		attribute.setFinfo(null);
		attribute.setX_machinename(null);
		attribute.setX_timeforsynccheck(null);

		String name = FileRelayUtil.createTestFileName();
		// The folder is created under parent "0", and its id is the target of every update below.
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", name);
		// The seventh argument is the cookie; passing null sends this first update without a
		// sync-client sid.
		int rc = FileRelayApi.folderUpdateaAtribute(getTokenPack(), getTokenPack().getUserid(), folderid, "0", "0",
				attribute,null,null,null,false);
		Assert.assertEquals(rc,0);
		Entryinfo entryinfo = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true,
				folderid, false);
		checkAttribute(attribute, entryinfo.getAttribute());
	
		// Sync fields are read through the service gateway rather than from entry info; with no
		// cookie they are expected at TimeForSyncCheck "-1" and empty MachineName and FInfo.
		HashMap<String, String> map = UserEntryUtil.getFolderSyncAttr(null, getServicegatewayUrl(), folderid);
		Assert.assertEquals(map.get("TimeForSyncCheck"), "-1");
		Assert.assertEquals(map.get("MachineName"), "");
		Assert.assertEquals(map.get("FInfo"), "");

		attribute.setFinfo("09876");
		attribute.setX_machinename("09876");
		attribute.setX_timeforsynccheck("109876");
		// The clone is sent with locale, creation and access times nulled, while attribute keeps
		// them and serves as the expectation after the cookie update.
		Attribute attributeclone = (Attribute)attribute.clone();
		attributeclone.setX_restrictlocale(null);
		
		attributeclone.setCreationtime(null);
		attributeclone.setLastaccesstime(null);
		
		// Sent with the sync-client cookie, so entry info is still expected to equal attribute,
		// not the clone with its nulled fields, and the three sync fields are expected to be
		// stored as given.
		rc = FileRelayApi.folderUpdateaAtribute(getTokenPack(), getTokenPack().getUserid(), folderid, "0", "0",
				attributeclone,cookie,null,null,false);
		Assert.assertEquals(rc,0);
		entryinfo = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true,
				folderid, false);
		checkAttribute(attribute, entryinfo.getAttribute());
		
		map = UserEntryUtil.getFolderSyncAttr(null, getServicegatewayUrl(), folderid);
		Assert.assertEquals(map.get("TimeForSyncCheck"), attribute.getX_timeforsynccheck());
		Assert.assertEquals(map.get("MachineName"), attribute.getX_machinename());
		Assert.assertEquals(map.get("FInfo"), attribute.getFinfo());

		// The same clone sent again without the cookie; entry info is now expected to equal the
		// clone itself.
		rc = FileRelayApi.folderUpdateaAtribute(getTokenPack(), getTokenPack().getUserid(), folderid, "0", "0",
				attributeclone,null,null,null,false);
		Assert.assertEquals(rc,0);
		entryinfo = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true,
				folderid, false);
		checkAttribute(attributeclone, entryinfo.getAttribute());

		// A 35-character value: the assertions below expect MachineName to keep its last 15
		// characters ("1234567890abcde"), FInfo its last 17 ("901234567890abcde"), and
		// TimeForSyncCheck to read "0".
		String s = "123456789012345678901234567890abcde";
		attribute.setFinfo(s);
		attribute.setX_machinename(s);
		attribute.setX_timeforsynccheck(s);
		rc = FileRelayApi.folderUpdateaAtribute(getTokenPack(), getTokenPack().getUserid(), folderid, "0", "0",
				attribute,cookie,null,null,false);
		map = UserEntryUtil.getFolderSyncAttr(null, getServicegatewayUrl(), folderid);
		Assert.assertEquals(map.get("TimeForSyncCheck"), "0");
		Assert.assertEquals(map.get("MachineName"), s.substring(s.length() - 15, s.length()));
		Assert.assertEquals(map.get("FInfo"), s.substring(s.length() - 17, s.length()));
	}

	@Test(description = "folderUpdateaAtribute")
	public void folderUpdateaAtribute() throws APIException, IOException {
		// Both flags start at "0" on a new folder; the update passes "1" for each and "$$" as
		// creation time, and findfolder is expected to return all three.
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		String foldername = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root, foldername);
		FolderBase _fodler = FileRelayApi.findfolder(getTokenPack(), getTokenPack().getUserid(), root, id);
		Assert.assertEquals(_fodler.getIssharing(), "0");
		Assert.assertEquals(_fodler.getIsencrypted(), "0");
		
		String change = "$$";
		
		Attribute attribute = new Attribute();
		attribute.setCreationtime(change);
		
		int rc = FileRelayApi.folderUpdateaAtribute(getTokenPack(),getTokenPack().getUserid(),id,
				"1","1",attribute);
		Assert.assertEquals(rc,0);
		
		FolderBase fodler =  FileRelayApi.findfolder(getTokenPack(), getTokenPack().getUserid(), root, id);
		Assert.assertEquals(fodler.getIssharing(), "1");
		Assert.assertEquals(fodler.getIsencrypted(), "1");
		Assert.assertEquals(fodler.getAttribute().getCreationtime(), change);
	}
	
	
	@Test(description = "folderUpdateaAtribute")
	public void folderUpdateaAtribute_error_token() throws APIException, IOException {
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		String foldername = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root, foldername);
		
		// The request is built by hand so the token can be replaced; the scrip is set before
		// initialRequest fills the request from the token pack and handed to upadateScrip once the
		// response arrives.
		Api api = SystemEnviroment.getApi("filerelay.FolderUpdateaAtribute");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("folder",id);
		// The token is overwritten with a literal value after initialRequest, and status 2 is
		// expected for it.
		api.getRequest().keepOneValueat("token", "testtoken");
		String change = "$$";
		api.getRequest().keepOneValueat("issharing","1");
		api.getRequest().keepOneValueat("isencrypted","1");
		api.getRequest().getField("attribute").getRefSet().setValueat("creationtime", change);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		
		upadateScrip(api.getReponse());
		
		// The third argument is the failure message, taken from the api's status code message.
		Assert.assertEquals(api.getReponse().getStatus(),2,api.getStatusCodeMessage());
	}
	
	@Test(description = "folderUpdateaAtribute")
	public void folderUpdateaAtribute_notexisted_id() throws APIException, IOException {
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		String foldername = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root, foldername);
		
		// Removing the folder and clearing the recycle bin leaves the id pointing at no entry;
		// status 218 is expected for it.
		FileRelayApi.folderRemove(getTokenPack(), id, true);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		
		Api api = SystemEnviroment.getApi("filerelay.FolderUpdateaAtribute");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("folder",id);
		
		String change = "$$";
		api.getRequest().keepOneValueat("issharing","1");
		api.getRequest().keepOneValueat("isencrypted","1");
		api.getRequest().getField("attribute").getRefSet().setValueat("creationtime", change);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		
		upadateScrip(api.getReponse());
		
		Assert.assertEquals(api.getReponse().getStatus(),218,api.getStatusCodeMessage());
	}
}
