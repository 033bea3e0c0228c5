/*
 * Tests the folder get-all-changeseq call of FileRelayApi. A bad or missing token must give status
 * 2. The returned list must match exactly the folders that were given a changeseq. The returned
 * syncinterval must equal the SyncInterval row in SystemVariable. getallchangeseq stores
 * syncinterval in a field that checksyncinterval_private, which depends on it, compares with the
 * database and with a fresh listing taken after the account's changeseq data is removed.
 * prepareSyncfolder and toMap are also used by Test_FolderGetChangeseq_Cache.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ResultBeanList;
import com.zallenor.qed.bean.Syncfolder;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.ChangeSeqUtility;
import com.zallenor.test.util.db.GetChangeseqUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname = "Changeseq")
@TestCaseType(name = "foldersetchangeseq", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FolderGetallchangeseq extends AFileRelayTestFactory
		implements TestConstantCollection {

	private static final long serialVersionUID = 6934374391725946274L;
	/**
	 * Set by getallchangeseq from the listing's syncinterval entry and read by
	 * checksyncinterval_private; it stays null if that test has not run first.
	 */
	private String syncinterval;

	@BeforeClass
	public void beforeClass() throws Exception {
		clearData();
	}

	public void clearData() throws APIException, IOException {
	}

	@Test(description = "[設定目錄設定異動觀測序號，with Error Token]")
	public void foldergetallchangeseq_with_error_token() throws APIException, IOException {
		Token token = new Token();
		// Replaces the first three characters of a valid token, keeping its length and the other
		// token fields, so only the token value is wrong.
		token.setToken("orz" + getTokenPack().getToken().substring(3));
		token.setInforelay(getTokenPack().getInforelay());
		token.setScrip(getTokenPack().getScrip());

		ResultBeanList<Syncfolder> list = FileRelayApi.folderGetallchangeseq(token);
		Assert.assertEquals(list.getStatus(), 2);
	}

	@Test(description = "")
	public void foldergetallchangeseq_with_null_token() throws APIException, IOException {
		// No token value is set at all; inforelay and scrip are still copied, so only the token is
		// missing.
		Token token = new Token();
		token.setInforelay(getTokenPack().getInforelay());
		token.setScrip(getTokenPack().getScrip());

		ResultBeanList<Syncfolder> list = FileRelayApi.folderGetallchangeseq(token);
		Assert.assertEquals(list.getStatus(), 2);
	}

	@Test(description = "")
	public void getallchangeseq() throws APIException, IOException {

		StringBuilder sb1 = new StringBuilder();
		StringBuilder sb2 = new StringBuilder();
		StringBuilder sb3 = new StringBuilder();

		// Clears the recycle bin before building data, since the later size check allows no
		// folders beyond the 12 created here.
		InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack().getUserid());

		// One chain starts under parent "0"; the other starts under a plain folder below "-5".
		// Only the chain folders count toward the expected 12.
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		ArrayList<Syncfolder> list1 = prepareSyncfolder(folderid);

		for (Syncfolder aa : list1)
			sb1.append(aa.getFolderid()).append(", ");

		String _folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "-5",
				FileRelayUtil.createTestFolderName());

		folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), _folderid,
				FileRelayUtil.createTestFolderName());

		ArrayList<Syncfolder> list2 = prepareSyncfolder(folderid);

		for (Syncfolder aa : list2)
			sb2.append(aa.getFolderid()).append(", ");

		ResultBeanList<Syncfolder> result = FileRelayApi.folderGetallchangeseq(getTokenPack());

		Assert.assertEquals(result.getStatus(), 0);

		// Assigning inside the assertion stores the value for checksyncinterval_private.
		Assert.assertNotNull(syncinterval = result.get("syncinterval"), result.get("syncinterval"));

		List<Syncfolder> list = result.getResultList();

		for (Syncfolder aa : list)
			sb3.append(aa.getFolderid()).append(", ");
		Assert.assertEquals(list.size(), list1.size() + list2.size());

		HashMap<String, String> map = toMap(list1);
		map.putAll(toMap(list2));

		String changeseq = null;

		for (Syncfolder folder : list) {
			changeseq = map.get(folder.getFolderid());
			Assert.assertNotNull(changeseq);
			System.out.println(folder.getFolderid() + ", " + changeseq + ", " + folder.getChangeseq());
			Assert.assertEquals(folder.getChangeseq(), changeseq);
		}
	}

	/**
	 * Disabled test: it sends the raw request with the cookie's sid and client version overridden
	 * and expects status 999.
	 */
	@Test(description = "", enabled = false)
	public void getallchangeseq_20140708() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.Foldergetallchangeseq");

		api.initialRequest(getTokenPack());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);

		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.putAll(api.getCookie());
		cookie.setSid("10010");
		cookie.setClientVersion("2.1.7.374");

		api.setCookie(cookie);
		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 999);

	}

	/**
	 * Runs only after getallchangeseq. The stored syncinterval must be non-empty and equal the
	 * database setting; after deletAccount and the cache wait, a new listing must return the same
	 * syncinterval.
	 */
	@Test(description = "", dependsOnMethods = "getallchangeseq")
	public void checksyncinterval_private() throws APIException, IOException {

		InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack().getUserid());

		// check private syncinterval
		Assert.assertTrue(!StringUtil.isNullString(syncinterval), syncinterval);
		Assert.assertEquals(getsyncinterval(), syncinterval);

		// clear account for nextChangeseq cache data
		long account = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getTokenPack().getUserid())
				.getAccount();
		GetChangeseqUtil.deletAccount(getServicegatewayUrl(), account);

		ChangeSeqUtility.waitCache();

		ResultBeanList<Syncfolder> _result = FileRelayApi.folderGetallchangeseq(getTokenPack());

		Assert.assertEquals(_result.get("syncinterval"), syncinterval);
	}

	/**
	 * Reads VarVal for SyncInterval from SystemVariable. With no row it returns "30"; with several
	 * rows the last one read wins; on any error it prints the trace and returns null. The
	 * connection and statement are closed in finally either way.
	 */
	public String getsyncinterval() {
		PreparedStatement stmt = null;
		ResultSet rset = null;

		Connection conn = null;

		try {

			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory().getEnv(), getServicegatewayUrl());

			stmt = conn.prepareStatement("select VarVal from  SystemVariable where VarName='SyncInterval'");
			rset = stmt.executeQuery();
			String value = "30";
			while (rset.next()) {
				value = rset.getString("VarVal");
			}
			rset.close();

			return value;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	// - utility ---------------------------------------------------------

	public ArrayList<Syncfolder> prepareSyncfolder(String root) throws APIException, IOException {
		// Builds a chain of six folders: root plus five nested levels, each given a changeseq. For
		// root R the list is R, F1 to F5, where F1 is a child of R and F5 a child of F4. Each
		// parent also gets an unlisted sibling folder and an uploaded file.
		ArrayList<Syncfolder> list = new ArrayList<Syncfolder>();
		Syncfolder folder = new Syncfolder();

		folder.setFolderid(root);
		list.add(folder);
		FileRelayApi.folderSetChangeseq(getTokenPack(), root);

		String start = root;
		String folderid = null;

		for (int i = 0; i < 5; i++) {
			FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), start,
					FileRelayUtil.createTestFolderName());

			WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), start,
					FileRelayUtil.createTestFileName(), new RandomByteGenerateInputStream(0L), 8192);

			folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), start,
					FileRelayUtil.createTestFolderName());

			FileRelayApi.folderSetChangeseq(getTokenPack(), folderid);

			start = folderid;

			folder = new Syncfolder();
			folder.setFolderid(start);
			list.add(folder);
		}

		// Values are read only after the whole chain is built, so later creations cannot make them
		// stale before the list is returned.
		for (Syncfolder syncfolder : list) {
			syncfolder.setChangeseq(FileRelayApi.folderGetChangeseq(getTokenPack(), syncfolder.getFolderid()));
		}

		return list;
	}

	public HashMap<String, String> toMap(List<Syncfolder> list) throws APIException, IOException {

		// Maps folder id to changeseq. A repeated id keeps the last entry's value, and a null
		// changeseq is stored as null, which the callers' assertNotNull then rejects.
		HashMap<String, String> map = new HashMap<String, String>();

		for (Syncfolder folder : list) {
			map.put(folder.getFolderid(), folder.getChangeseq());
		}

		return map;
	}

}
