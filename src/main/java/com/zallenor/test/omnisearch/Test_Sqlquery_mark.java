/*
 * Checks that search-server queries filtered by entry marks return exactly the entries each user
 * marked, with the right owners, ids and mark strings. In each test, the main user (A) creates a
 * folder and grants full control to other users (B, C). Each user sets its own marks on entries,
 * and then searches. clean runs before the class and after every test method. It empties the root
 * folder and recycle bin of the main user and the first two users in getOtherTokenList. In the
 * multi-folder test, setEntryMark records every expected mark in a map, and ckeckSearchResult
 * consumes that map.
 */
package com.zallenor.test.omnisearch;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ACL;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.SearchServerEntry;
import com.zallenor.qed.bean.SearchServerResult;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.SearchServerApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.omnisearch.dataprovider.ASearchFactory;
import com.zallenor.test.util.ACLBeanUtil;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Sqlquery")
@TestCaseType(name = "fulltextquery", service = "searchserver", testdatatype = TestDataType.TestUser)
public class Test_Sqlquery_mark extends ASearchFactory implements
		TestConstantCollection {
	private static final long serialVersionUID = 1L;
	/**
	 * Used as the attribute block (setAt) of both files uploaded in
	 * sqlquery_setentrymark_muti_folder; no assertion reads these values back.
	 */
	private static final String Check_xml2 = "<creationtime>2208172782</creationtime><lastaccesstime>2208172786</lastaccesstime><lastwritetime>1000000000</lastwritetime><x-restrictlocale>false</x-restrictlocale>";

	/**
	 * TestNG runs each object in the returned array as a test instance. CommonFileRelayProvider
	 * builds them from this case's type and class.
	 */
	@Factory
	public Object[] factory() {
		return new CommonFileRelayProvider<Test_Sqlquery_mark>(
				this.getTestCaseType(), Test_Sqlquery_mark.class).provideData();
	}

	@BeforeClass
	public void beforeClass() throws Exception {
		// Runs the same cleanup as after each method, so the first test also starts with empty
		// roots and recycle bins.
		this.clean();
	}

	@AfterMethod
	public void clean() throws Exception {
		// The true flag is passed for every removal of folder "0", for the main user and for other
		// tokens 0 and 1. getOtherTokenList must hold at least two tokens, or get(1) throws
		// IndexOutOfBoundsException.
		FileRelayApi.folderRemove(this.getTokenPack(), "0", true);
		FileRelayApi.folderRemove(this.getOtherTokenList().get(0), "0", true);
		FileRelayApi.folderRemove(this.getOtherTokenList().get(1), "0", true);
		// Each recycle bin is cleared with its own token and that token's user id, after all three
		// folder removals.
		InfoRelayApi
				.clearrRcyclebin_Asyncdel(this.getTokenPack(), this
						.getTokenPack().getUserid());
		InfoRelayApi.clearrRcyclebin_Asyncdel(this.getOtherTokenList().get(0),
				this.getOtherTokenList().get(0).getUserid());
		InfoRelayApi.clearrRcyclebin_Asyncdel(this.getOtherTokenList().get(1),
				this.getOtherTokenList().get(1).getUserid());
	}

	@Test
	public void sqlquery_setentrymark() throws Exception {
		// B and C are fresh users from initSearchUser, not the tokens that clean empties.
		Token otherToken_1 = this.initSearchUser();
		Token otherToken_2 = this.initSearchUser();
		ResultBean resultinfo = null;
		// Mark sets are space-separated ids, and B's and C's differ from each other and from A's
		// "1". Each query below must therefore match only the marking made by the searching user.
		String userBMarks = "3 1 4 7";
		String userCMarks = "5 7 8 2";
		SearchServerResult result_B, result_C;
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(this.getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getFullControl(otherToken_1.getUserid()));
		userids.add(ACLBeanUtil.getFullControl(otherToken_2.getUserid()));
		String foldername = FileRelayUtil.createTestFolderName();
		String folderid = FileRelayApi.folderCreate(this.getTokenPack(), this
				.getTokenPack().getUserid(), "0", foldername);
		// The ACL goes on the new folder and lists A, B and C with full control. B and C must have
		// access before they can mark A's folder.
		resultinfo = InfoRelayApi.setACL(this.getTokenPack(), this
				.getTokenPack().getUserid(), "1", folderid, null, null, "1",
				null, null, userids, null, null, null, null, null, null, null,
				false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertEquals(FileRelayApi.setentrymark(this.getTokenPack(),
				true, folderid, "1", true, true), 0);
		Assert.assertEquals(FileRelayApi.setentrymark(otherToken_1, true,
				folderid, userBMarks, true, true), 0);
		Assert.assertEquals(FileRelayApi.setentrymark(otherToken_2, true,
				folderid, userCMarks, true, true), 0);
		// 我在搜自己的markid
		result_B = SearchServerApi.sql_query(this.getTokenPack()
				.getSearchserver(), otherToken_1.getUserid(), otherToken_1
				.getToken(), null, "100", null, "1", null, null, userBMarks,
				null, false, "time", "1");
		// One hit, owned by A: B finds A's folder through B's own marks, even though B does not
		// own it.
		Assert.assertEquals(result_B.getStatus(), 0);
		Assert.assertEquals(result_B.getTotal(), 1);
		Assert.assertEquals(result_B.getEntries().get(0).getUserid(), this
				.getTokenPack().getUserid());
		// Same check for C with C's marks; again exactly one entry, and its owner must be A.
		result_C = SearchServerApi.sql_query(this.getSearchserver(),
				otherToken_2.getUserid(), otherToken_2.getToken(), null,
				"100", null, "1", null, null, userCMarks, null, false, "time",
				"1");
		Assert.assertEquals(result_C.getStatus(), 0);
		Assert.assertEquals(result_C.getTotal(), 1);
		Assert.assertEquals(result_C.getEntries().get(0).getUserid(), this
				.getTokenPack().getUserid());
	}

	@Test
	public void sqlquery_setentrymark_from_delete_folder() throws Exception {
		Token otherToken_1 = this.initSearchUser();
		Token otherToken_2 = this.initSearchUser();
		SearchServerResult result;
		EeeStorageCookie cookie = new EeeStorageCookie();
		// The cookie and authorization header are only passed through the extended folderCreate
		// overload, which returns a bean whose id is taken.
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader
				.getAuthHeader("YOUR_AUTH_KEY");
		ResultBean resultinfo = null;
		String userBMarks = "3 1 4 7";
		String userCMarks = "5 7 8 2";
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(this.getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getFullControl(otherToken_1.getUserid()));
		userids.add(ACLBeanUtil.getFullControl(otherToken_2.getUserid()));
		String foldername = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(this.getTokenPack(), this
				.getTokenPack().getUserid(), "0", foldername);
		String folderid = FileRelayApi.folderCreate(this.getTokenPack(), this
				.getTokenPack().getUserid(), root,
				FileRelayUtil.createTestFolderName(), false, cookie,
				authorization, "1", false).getId();
		String tmp = folderid;
		// Each pass creates a child of the previous folder. After 10 passes tmp is the deepest
		// folder, so folderhaha sits 11 levels below folderid and 12 below root.
		for (int i = 0; i < 10; i++) {
			tmp = FileRelayApi.folderCreate(this.getTokenPack(), this
					.getTokenPack().getUserid(), tmp,
					FileRelayUtil.createTestFolderName(), false, cookie,
					authorization, "1", false).getId();
		}
		String folderhaha = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), tmp,
				FileRelayUtil.createTestFolderName(), false, cookie,
				authorization, "1", false).getId();
		// The ACL is set on root only. The later setentrymark asserts for B and C on folderhaha
		// depend on their reaching it through this grant.
		resultinfo = InfoRelayApi.setACL(this.getTokenPack(), this
				.getTokenPack().getUserid(), "1", root, null, null, "1", null,
				null, userids, null, null, null, null, null, null, null, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		// A's marks differ from B's and C's, so A's query must return folderhaha once, with
		// exactly "1 2 3 4" as its marks.
		String markid = "1 2 3 4";
		Assert.assertEquals(FileRelayApi.setentrymark(this.getTokenPack(),
				true, folderhaha, markid, true, true), 0);
		Assert.assertEquals(FileRelayApi.setentrymark(otherToken_1, true,
				folderhaha, userBMarks, true, true), 0);
		Assert.assertEquals(FileRelayApi.setentrymark(otherToken_2, true,
				folderhaha, userCMarks, true, true), 0);
		result = SearchServerApi.sql_query(this.getSearchserver(), this
				.getTokenPack().getUserid(), this.getTokenPack().getToken(),
				null, "100", null, "1", null, null, markid, null, false,
				"time", "1");
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getTotal(), 1);
		Assert.assertEquals(result.getEntries().get(0).getId(), folderhaha);
		Assert.assertEquals(result.getEntries().get(0).getMarks(), markid);
		// Removing folderid takes the whole chain below it, folderhaha included. The query right
		// after must still return folderhaha with its marks unchanged.
		FileRelayApi.folderRemove(this.getTokenPack(), folderid, true);
		result = SearchServerApi.sql_query(this.getSearchserver(), this
				.getTokenPack().getUserid(), this.getTokenPack().getToken(),
				null, "100", null, "1", null, null, markid, null, false,
				"time", "1");
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getTotal(), 1);
		Assert.assertEquals(result.getEntries().get(0).getId(), folderhaha);
		Assert.assertEquals(result.getEntries().get(0).getMarks(), markid);
		// Only after this tool runs must the marked entry drop out of the search, giving a total
		// of 0.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		result = SearchServerApi.sql_query(this.getSearchserver(), this
				.getTokenPack().getUserid(), this.getTokenPack().getToken(),
				null, "100", null, "1", null, null, markid, null, false,
				"time", "1");
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getTotal(), 0);
	}

	@Test
	public void sqlquery_setentrymark_muti_folder() throws Exception {
		Token otherToken_1 = this.initSearchUser();
		Token otherToken_2 = this.initSearchUser();
		// B's two subfolders and C's subfolder live inside A's shared folder. bFolder2 and
		// cFolder2 are created at each user's own root ("0").
		String bFolder1_1, bFolder1_2, bFolder2, cFolder1, cFolder2;
		String bFile1, cFile1;
		SearchServerResult result = null;
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader
				.getAuthHeader("YOUR_AUTH_KEY");
		ResultBean resultinfo = null;
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(this.getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getFullControl(otherToken_1.getUserid()));
		userids.add(ACLBeanUtil.getFullControl(otherToken_2.getUserid()));
		String folderid = FileRelayApi.folderCreate(this.getTokenPack(), this
				.getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		resultinfo = InfoRelayApi.setACL(this.getTokenPack(), this
				.getTokenPack().getUserid(), "1", folderid, null, null, "1",
				null, null, userids, null, null, null, null, null, null, null,
				false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		// create folder
		bFolder1_1 = FileRelayApi.folderCreate(otherToken_1, otherToken_1
				.getUserid(), folderid,
				FileRelayUtil.createTestFolderName(), false, cookie,
				authorization, "1", false).getId();
		bFolder1_2 = FileRelayApi.folderCreate(otherToken_1, otherToken_1
				.getUserid(), folderid,
				FileRelayUtil.createTestFolderName(), false, cookie,
				authorization, "1", false).getId();
		bFolder2 = FileRelayApi.folderCreate(otherToken_1, otherToken_1
				.getUserid(), "0", FileRelayUtil.createTestFolderName());
		cFolder1 = FileRelayApi.folderCreate(otherToken_2, otherToken_2
				.getUserid(), folderid,
				FileRelayUtil.createTestFolderName(), false, cookie,
				authorization, "1", false).getId();
		cFolder2 = FileRelayApi.folderCreate(otherToken_2, otherToken_2
				.getUserid(), "0", FileRelayUtil.createTestFolderName());
		// Both files are uploaded with A's token and web relay. One goes into B's subfolder and
		// one into C's, and each is marked later by the user who made that folder.
		Initbinaryupload _initbean = new Initbinaryupload();
		// create file
		_initbean.setPa(bFolder1_1);
		_initbean.setNatoBase64("\u540d\u7a31"
				+ FileRelayUtil.createRandomChinese(0));
		_initbean.setAt(Check_xml2);
		bFile1 = WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(),
				this.getTokenPack().getToken(), _initbean,
				new RandomByteGenerateInputStream(123), 8192).getFileid();
		// A fresh bean is built so that nothing from the first upload carries over.
		_initbean = new Initbinaryupload();
		_initbean.setNatoBase64("\u540d\u7a31"
				+ FileRelayUtil.createRandomChinese(0));
		_initbean.setPa(cFolder1);
		_initbean.setAt(Check_xml2);
		cFile1 = WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(),
				this.getTokenPack().getToken(), _initbean,
				new RandomByteGenerateInputStream(123), 8192).getFileid();
		// setentrymark
		HashMap<String, String> mark_map = new HashMap<String, String>();
		// The owner passed here is the key's owner part: A for every entry inside folderid, even
		// folders B or C created there. Only bFolder2 and cFolder2 are keyed with their creator.
		// Nine marks are recorded in total: all of B's start "1 8" and all of C's start "2 8".
		this.setEntryMark(otherToken_1, this.getTokenPack().getUserid(), true,
				folderid, "1 8 3", mark_map); // B A
		this.setEntryMark(otherToken_1, this.getTokenPack().getUserid(), true,
				bFolder1_1, "1 8 4", mark_map); // B A
		// The mark string repeats "1". The check compares whole strings, so the search must return
		// "1 8 4 1" exactly as it was set.
		this.setEntryMark(otherToken_1, this.getTokenPack().getUserid(), true,
				bFolder1_2, "1 8 4 1", mark_map); // B A
		this.setEntryMark(otherToken_1, this.getTokenPack().getUserid(), false,
				bFile1, "1 8 5", mark_map); // B A
		this.setEntryMark(otherToken_1, otherToken_1.getUserid(), true,
				bFolder2, "1 8 6", mark_map); // B B
		this.setEntryMark(otherToken_2, this.getTokenPack().getUserid(), true,
				folderid, "2 8 3", mark_map); // C A
		this.setEntryMark(otherToken_2, this.getTokenPack().getUserid(), true,
				cFolder1, "2 8 4", mark_map); // C A
		this.setEntryMark(otherToken_2, this.getTokenPack().getUserid(), false,
				cFile1, "2 8 5", mark_map); // C A
		this.setEntryMark(otherToken_2, otherToken_2.getUserid(), true,
				cFolder2, "2 8 6", mark_map); // C C
		// checksearch
		result = SearchServerApi.sql_query(this.getTokenPack()
				.getSearchserver(), otherToken_1.getUserid(), otherToken_1
				.getToken(), null, "100", null, "1", null, null, "1 8", null,
				false, "time", "1");
		Assert.assertEquals(result.getStatus(), 0);
		// The four entries of B's that sit under A are folderid, bFolder1_1, bFolder1_2 and
		// bFile1. The query passes "1" where the next one passes "2".
		Assert.assertEquals(result.getTotal(), 4); // B A 4
		this.ckeckSearchResult(result, otherToken_1.getUserid(), otherToken_1,
				mark_map, 3);
		result = SearchServerApi.sql_query(this.getTokenPack()
				.getSearchserver(), otherToken_1.getUserid(), otherToken_1
				.getToken(), null, "100", null, "2", null, null, "1 8", null,
				false, "lastchangetime", "1");
		Assert.assertEquals(result.getStatus(), 0);
		// With "2" and lastchangetime, B's "1 8" query must match only bFolder2, the single entry
		// keyed with B as owner.
		Assert.assertEquals(result.getTotal(), 1); // B B 1
		this.ckeckSearchResult(result, otherToken_1.getUserid(), otherToken_1,
				mark_map, 1);
		result = SearchServerApi.sql_query(this.getTokenPack()
				.getSearchserver(), otherToken_2.getUserid(), otherToken_2
				.getToken(), null, "100", null, "1", null, null, "2 8", null,
				false, "time", "1");
		Assert.assertEquals(result.getStatus(), 0);
		// C's entries under A are folderid, cFolder1 and cFile1, giving three.
		Assert.assertEquals(result.getTotal(), 3); // C A 3
		this.ckeckSearchResult(result, otherToken_2.getUserid(), otherToken_2,
				mark_map, 2);
		result = SearchServerApi.sql_query(this.getTokenPack()
				.getSearchserver(), otherToken_2.getUserid(), otherToken_2
				.getToken(), null, "100", null, "2", null, null, "2 8", null,
				false, "lastchangetime", "1");
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getTotal(), 1); // C C 1
		this.ckeckSearchResult(result, otherToken_2.getUserid(), otherToken_2,
				mark_map, 1);
		// The four queries remove 4 + 1 + 3 + 1 = 9 keys, which matches the nine setEntryMark
		// calls, so any entry a query missed leaves the map non-empty.
		Assert.assertEquals(mark_map.size(), 0); // 確認有全部檢查到
		// 更改B對A權限: createonly
		userids = new ArrayList<ACL>();
		// The new list gives B CREATEONLY and leaves out C, and it is applied to folderid with the
		// same call shape as the first grant.
		userids.add(ACLBeanUtil.getFullControl(this.getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getCREATEONLY(otherToken_1.getUserid()));
		resultinfo = InfoRelayApi.setACL(this.getTokenPack(), this
				.getTokenPack().getUserid(), "1", folderid, null, null, "1",
				null, null, userids, null, null, null, null, null, null, null,
				false);
		// 只剩下自己的folder
		result = SearchServerApi.sql_query(this.getTokenPack()
				.getSearchserver(), otherToken_1.getUserid(), otherToken_1
				.getToken(), null, "100", null, "1", null, null, "1 8", null,
				false, "time", "1");
		Assert.assertEquals(result.getStatus(), 0);
		// One hit remains for B's "1 8" query after the downgrade.
		Assert.assertEquals(result.getTotal(), 1);
	}

	@Test
	public void sqlquery_setentrymark_page() throws Exception {
		// Uses the shared other token 0 rather than a fresh user, so clean removes what this test
		// leaves behind.
		Token otherToken_1 = this.getOtherTokenList().get(0);
		ResultBean resultinfo = null;
		List<String> fileIdList = new ArrayList<String>();
		String userBMarks = "3 1 4 1";
		int offset = 0;
		int pagesize = 6;
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(this.getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getFullControl(otherToken_1.getUserid()));
		String foldername = FileRelayUtil.createTestFolderName();
		String folderid = FileRelayApi.folderCreate(this.getTokenPack(), this
				.getTokenPack().getUserid(), "0", foldername);
		resultinfo = InfoRelayApi.setACL(this.getTokenPack(), this
				.getTokenPack().getUserid(), "1", folderid, null, null, "1",
				null, null, userids, null, null, null, null, null, null, null,
				false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		// Uploads 20 empty files (a stream of 0 bytes) into the shared folder as A. B marks each
		// one "3 1 4 1", and fileIdList keeps them in upload order.
		for (int i = 0; i < 20; i++) {
			Initbinaryupload _initbean = this.getDefaultInitbinaryupload(
					folderid, FileRelayUtil.createTestFileName());
			Finishbinaryupload _finishbinaryupload = WebRelayApi
					.binaryupload(this.getTokenPack().getWebrelay(),
							this.getTokenPack().getToken(), _initbean,
							new RandomByteGenerateInputStream(0), 8192, false,
							false, null, true, null, null, null, null);
			Assert.assertEquals(_finishbinaryupload.getStatus(), 0);
			Assert.assertEquals(FileRelayApi.setentrymark(otherToken_1, false,
					_finishbinaryupload.getFileid(), userBMarks, true, true), 0);
			fileIdList.add(_finishbinaryupload.getFileid());
			// Spaces uploads 100 ms apart, because the paging check expects results in upload
			// order under the "time" sort.
			Thread.sleep(100);
		}
		SearchServerResult result = null;
		// Pages of 6 are read at offsets 0, 6, 12 and 18, the last holding 2 entries. The page at
		// 24 is empty and ends the test. If the server returned entries past the 20th,
		// fileIdList.get would throw.
		while (true) {
			result = SearchServerApi.sql_query(this.getSearchserver(),
					otherToken_1.getUserid(), otherToken_1.getToken(), null,
					String.valueOf(pagesize), String.valueOf(offset), "2", null,
					null, userBMarks, null, false, "time", "1");
			Assert.assertEquals(result.getStatus(), 0);
			if (result.getEntries().size() <= 0) {
				return;
			}
			// Entry i of a page must be the file at position offset + i in upload order; for
			// example, entry 1 at offset 6 is the 8th upload.
			for (int i = 0; i < result.getEntries().size(); i++) {
				Assert
						.assertEquals(result.getEntries().get(i).getId(),
								fileIdList.get(i + offset));
			}
			offset += pagesize;
		}
	}

	/**
	 * Checks each entry in result order. Its marks must be non-null and equal to the map value
	 * under "searchUser_owner_id", and that key is then removed. An entry that appears twice, or
	 * was never recorded, is compared against null and fails. Entries before index ownNum must be
	 * owned by A and not by the searcher; the rest must be owned by the searcher.
	 */
	private void ckeckSearchResult(SearchServerResult rs, String searchUser,
			Token token, HashMap<String, String> mark_map, int ownNum) {
		for (int i = 0; i < rs.getEntries().size(); i++) {
			Assert.assertNotNull(rs.getEntries().get(i).getMarks());
			String owner = rs.getEntries().get(i).getUserid();
			String id = rs.getEntries().get(i).getId();
			String markId = rs.getEntries().get(i).getMarks();
			Assert.assertEquals(markId, mark_map.get(searchUser + "_" + owner
					+ "_" + id));
			mark_map.remove(searchUser + "_" + owner + "_" + id);
			if (i < ownNum) {
				Assert.assertNotEquals(searchUser, owner);
				Assert
						.assertEquals(owner, this.getTokenPack().getUserid());// 檢查前幾筆時A(owner)有權限
			} else {
				Assert.assertEquals(searchUser, owner);
			}
		}
	}

	/**
	 * Sets the marks with the fourth flag false, where the other tests pass true. It then records
	 * them under "markerUserId_owner_entryId". The owner comes from the caller, not the server,
	 * and a repeated key overwrites the earlier mark.
	 */
	private void setEntryMark(Token tokenPack, String owner, boolean isFolder,
			String entryId, String markId, HashMap<String, String> mark_map)
			throws APIException, IOException {
		Assert.assertEquals(FileRelayApi.setentrymark(tokenPack, isFolder,
				entryId, markId, false, true), 0);
		mark_map.put(tokenPack.getUserid() + "_" + owner + "_" + entryId,
				markId);
	}

	/**
	 * Builds an upload bean with parent root and a name that createTestFileName derives from key.
	 * The paging test passes a name that is itself already from createTestFileName.
	 */
	public Initbinaryupload getDefaultInitbinaryupload(String root, String key) {
		String name = FileRelayUtil.createTestFileName(key);
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		return initbean;
	}

}
