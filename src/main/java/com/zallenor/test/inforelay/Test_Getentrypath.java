/*
 * Drives the file relay getentrypath call through TestNG instances made by the factory method,
 * each using the token pack and user id it is given. createfolders builds a chain of 50 nested
 * folders below a chosen root. As it goes, it appends the colon-separated ancestor ids and names
 * that the service should return for the deepest folder into two StringBuilders owned by the
 * caller. Three tests compare those strings with the response. The other tests query with a second
 * user's token, a null id, an altered token, a removed folder or another user's folder, and assert
 * the returned status and, where a Getentrypath comes back, null ancestor fields.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.Getentrypath;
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
import java.util.ArrayList;
import java.util.Random;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Info")
@TestCaseType(name = "getentrypath", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_Getentrypath extends AFileRelayTestFactory implements
		TestConstantCollection {

	private static final long serialVersionUID = 6934374391725946274L;

	/**
	 * One instance of this class is built for each data set that CommonFileRelayProvider supplies
	 * for the test case type TestDataUtil reports for this instance.
	 */
	@Factory
	public Object[] factory() {
		return (new CommonFileRelayProvider<Test_Getentrypath>(TestDataUtil.getTestCaseType(this), Test_Getentrypath.class)).provideData();
	}

	private final String ID_delemeter = ":";

	private final String Name_delemeter = ":";

	/**
	 * Creates 50 folders, each inside the one made before, starting under root, and returns the id
	 * of the deepest. The caller's builders must already hold any prefix. id gets root, then ':',
	 * then the 50 new ids joined by ':'. ancestorname gets ':' then the 50 names joined by ':'.
	 * With root "0", id ends as "0:f0:f1:...:f49", where fN are the returned ids.
	 */
	private String createfolders(String root, String computerseq,
			StringBuilder id, StringBuilder ancestorname) throws APIException,
			IOException {
		id.append(root).append(ID_delemeter);
		ancestorname.append(Name_delemeter);
		String folderid = root;
		// One random suffix from 0 to 99999 is shared by all 50 names of a call, so within a chain
		// the names differ only by the trailing index 0 to 49.
		String name = "我的文件_" + new Random().nextInt(100000);
		for (int i = 0; i < 50; i++) {
			// Each folder is created inside the previous result, so folderid moves one level
			// deeper on every pass.
			folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
					folderid, name + i, false, false, computerseq);
			// The separator goes before every id after the first, because the root's trailing ':'
			// already precedes the first one. Names rely in the same way on the leading ':' added
			// above.
			if (i > 0) {
				id.append(ID_delemeter);
				ancestorname.append(Name_delemeter);
			}
			id.append(folderid);
			ancestorname.append(name + i);
		}
		return folderid;
	}

	@Test(description = "")
	public void getentrypath_from_root() throws APIException, IOException {
		// The expected ancestor id starts with "0:" and the expected name with a bare ":", as
		// createfolders builds them. A null computerseq is passed for these folders.
		String root = "0";
		StringBuilder id = new StringBuilder();
		StringBuilder ancestorname = new StringBuilder();
		String folderid = createfolders(root, null, id, ancestorname);
		Getentrypath path = FileRelayApi.getentrypath(getTokenPack(), folderid,
				true, true);
		// The third argument puts both the returned and the expected id string into the failure
		// message.
		Assert.assertEquals(path.getAncestorid(), id.toString(), path
				.getAncestorid() + " " + id.toString());
		Assert.assertEquals(path.getRealAncestorname(), ancestorname.toString());
	}

	@Test(description = "")
	public void getentrypath_from_backup() throws APIException, IOException {
		// Any backup for this computer is cleared first, so the single root from createBackUp is
		// the one whose id and display name head the chain.
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(),
				computername, getUserid());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(getTokenPack(), getUserid(), computername,
						getUserid(), 1);
		String root = folderids.get(0).getId();
		String name = folderids.get(0).getDisplay();
		// The expected id starts "-3:" before createfolders appends the backup root, giving
		// "-3:root:f0:...:f49". The name starts ":display", so it reads ":display:n0:...:n49". The
		// user id is passed as computerseq.
		StringBuilder id = new StringBuilder("-3");
		id.append(ID_delemeter);
		StringBuilder ancestorname = new StringBuilder(Name_delemeter + name);
		String folderid = createfolders(root, getUserid(), id, ancestorname);
		Getentrypath path = FileRelayApi.getentrypath(getTokenPack(), folderid,
				true, true);
		Assert.assertEquals(path.getAncestorid(), id.toString(), path
				.getAncestorid() + " " + id.toString());
		Assert.assertEquals(path.getRealAncestorname(), ancestorname.toString());
	}

	@Test(description = "")
	public void getentrypath_from_oeo() throws APIException, IOException {
		// Same steps as the root test, but the chain starts under "-7", so the expected id begins
		// "-7:".
		String root = "-7";
		StringBuilder id = new StringBuilder();
		StringBuilder ancestorname = new StringBuilder();
		String folderid = createfolders(root, null, id, ancestorname);
		Getentrypath path = FileRelayApi.getentrypath(getTokenPack(), folderid,
				true, true);
		Assert.assertEquals(path.getAncestorid(), id.toString());
		Assert.assertEquals(path.getRealAncestorname(), ancestorname.toString());
	}

	@Test(description = "")
	public void getentrypath_at_other_account() throws APIException,
			IOException {
		// A second user's credentials yield a separate token. The folder is created with this
		// test's token under "0" and queried with the second token, expecting status 218 and no
		// ancestors.
		TestUserInfo _info = getFactory().getTestUserInfobySite(getUserid(),
				true);
		Token _token = ServiceGateWayApi.requsetToken(getServicegatewayUrl(),
				_info.getUserid(), _info.getHashpwd());
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				"0",
				FileRelayUtil.createTestFolderName());
		Getentrypath path = FileRelayApi.getentrypath(_token, folderid, false, false);
		Assert.assertEquals(
				path.getStatus(),
				218);
		Assert.assertTrue(path.getAncestorid() == null);
		Assert.assertTrue(path.getAncestorname() == null);
	}

	@Test(description = "")
	public void getentrypath_at_other_account_with_sharing_folder()
			throws APIException, IOException {
		TestUserInfo _info = getFactory().getTestUserInfobySite(getUserid(),
				true);
		Token _token = ServiceGateWayApi.requsetToken(getServicegatewayUrl(),
				_info.getUserid(), _info.getHashpwd());
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				"0",
				FileRelayUtil.createTestFolderName());
		// Sharing the folder from "0" first does not change the expected result for the second
		// user's token: still 218 with null ancestors.
		FileRelayApi.setshareentry(getTokenPack(), getUserid(),
				"0", folderid);
		Getentrypath path = FileRelayApi.getentrypath(_token, folderid, false, false);
		Assert.assertEquals(
				path.getStatus(),
				218);
		Assert.assertTrue(path.getAncestorid() == null);
		Assert.assertTrue(path.getAncestorname() == null);
	}

	@Test(description = "")
	public void getentrypath_folderid_is_null() throws APIException,
			IOException {
		// A null entry id is expected to give status 225 with no ancestor fields.
		Getentrypath path = FileRelayApi.getentrypath(getTokenPack(), null, false,
				false);
		Assert.assertEquals(path.getStatus(),
				225);
		Assert.assertTrue(path.getAncestorid() == null);
		Assert.assertTrue(path.getAncestorname() == null);
	}

	@Test(description = "")
	public void getentrypath_with_error_token() throws APIException,
			IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				"0",
				FileRelayUtil.createTestFolderName());
		// The request is built by hand so the token can be altered. It carries the real token plus
		// a suffix, the real scrip and the entry id, and expects status 2.
		Api api = SystemEnviroment.getApi("filerelay.Getentrypath");
		api.getRequest().keepOneValueat(
				"token", getTokenPack().getToken() + "orz");
		api.getRequest().keepOneValueat(
				"scrip", getTokenPack().getScrip());
		api.getRequest().keepOneValueat(
				"entryid", folderid);
		if (!StringUtil.isNullString(getTokenPack().getScrip()))
			api.getRequest().keepOneValueat(
					"scrip", getTokenPack().getScrip());
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		// The scrip in the response is stored back in the token pack, so later calls in this
		// instance carry it.
		getTokenPack().setScrip(
				api.getReponse()
						.getStringat("scrip"));
		Assert.assertEquals(api.getReponse().getStatus(),
				2);
	}

	@Test(description = "")
	public void getentrypath_at_not_existed_folder() throws APIException,
			IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				"0",
				FileRelayUtil.createTestFolderName());
		// The folder is removed and then cleared from the recycle bin for that id before the id is
		// queried, expecting 218.
		FileRelayApi.folderRemove(getTokenPack(), folderid, true);
		InfoRelayApi.folderclearrecyclebin(getTokenPack(), getUserid(), folderid);
		Getentrypath path = FileRelayApi.getentrypath(getTokenPack(), folderid,
				false, false);
		Assert.assertEquals(
				path.getStatus(),
				218);
		Assert.assertTrue(path.getAncestorid() == null);
		Assert.assertTrue(path.getAncestorname() == null);
	}

	@Test(description = "")
	public void getentrypath_at_contetnt_provier() throws APIException,
			IOException {
		// The folder belongs to a user fetched with the "contentprovider" argument and is created
		// with that user's token, then queried with this test's token.
		TestUserInfo info = getFactory().getTestUserInfobySite(getUserid(),
				true, "contentprovider");
		Token _token = ServiceGateWayApi.requsetToken(getServicegatewayUrl(),
				info.getUserid(), info.getHashpwd());
		String folderid = FileRelayApi.folderCreate(_token, info.getUserid(),
				"0",
				FileRelayUtil.createTestFolderName());
		Getentrypath path = FileRelayApi.getentrypath(getTokenPack(), folderid,
				false, false);
		Assert.assertEquals(
				path.getStatus(),
				218);
		Assert.assertTrue(path.getAncestorid() == null);
		Assert.assertTrue(path.getAncestorname() == null);
	}
}
