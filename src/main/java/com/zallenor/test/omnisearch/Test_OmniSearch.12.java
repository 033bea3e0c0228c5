package com.zallenor.test.omnisearch;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ACL;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.search.SearchEntry;
import com.zallenor.qed.bean.search.SearchResult;
import com.zallenor.qed.constant.SearchConstant;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.SearchServerApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.ContentInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.ACLBeanUtil;
import com.zallenor.test.util.CriteriaFactory;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Test methods that run full-text searches against folders and files, then
 * check the returned entries.
 */
@TestDescription(testname = "Fulltextquery")
@TestCaseType(name = "fulltextquery", service = "searchserver", testdatatype = TestDataType.TestUser)
public class Test_OmniSearch extends ASearchFactoryUtil implements TestConstantCollection, SearchConstant {

	/**
	 * 查詢條件傳入錯誤的兩個內容的狀況
	 * 確認查詢回的資料正確,或者正確的狀態碼
	 */
	@Test
	public void test_omnisearch_check_ancestorid_ancestorids_status_123()
			throws APIException, IOException {
		String searchkey = "GG";
		StringBuilder sb = new StringBuilder();
		String foldername;
		String ID;
		SearchResult skResult;
		String home;
		String root;
		foldername = FileRelayUtil.createTestFolderName();
		home = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		ID = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", foldername);
		root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), home, FileRelayUtil.createTestFolderName());
		// sb holds a comma-separated list of folder ids, used as the value of the ancestorids
		// criterion.
		sb.append(root);
		sb.append(',').append(ID);
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorid", home,
				"1");
		criteriaFactory.addCriteria("content", searchkey,
				"0");
		criteriaFactory.addCriteria("ancestorid", home,
				"1");
		criteriaFactory.addCriteria("name", searchkey);
		skResult = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		// The folders are freshly created and empty, so a valid query must succeed with status 0
		// and zero hits.
		Assert.assertEquals(skResult.getStatus(), 0);
		Assert.assertEquals(skResult.getTotal(), 0);
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorids", sb.toString(),
				"1");
		criteriaFactory.addCriteria("content", searchkey,
				"0");
		criteriaFactory.addCriteria("ancestorids", sb.toString(),
				"1");
		criteriaFactory.addCriteria("name", searchkey);
		skResult = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		Assert.assertEquals(skResult.getStatus(), 0);
		Assert.assertEquals(skResult.getTotal(), 0);
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("content", searchkey,
				"0");
		criteriaFactory.addCriteria("ancestorid", home,
				"1");
		criteriaFactory.addCriteria("name", searchkey);
		skResult = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		// The asserts expect status 123 when a content criterion comes first and only one ancestor
		// criterion follows it, while the earlier layouts with an ancestor criterion on both sides
		// of content return status 0.
		Assert.assertEquals(skResult.getStatus(), 123);
		criteriaFactory.addCriteria("ancestorid", home,
				"1");
		criteriaFactory.addCriteria("content", searchkey,
				"0");
		criteriaFactory.addCriteria("ancestorid", root,
				"1");
		criteriaFactory.addCriteria("name", searchkey);
		skResult = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		Assert.assertEquals(skResult.getStatus(), 123);
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("content", searchkey,
				"0");
		criteriaFactory.addCriteria("ancestorids", sb.toString(),
				"1");
		criteriaFactory.addCriteria("name", searchkey);
		skResult = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		Assert.assertEquals(skResult.getStatus(), 123);
		criteriaFactory.addCriteria("ancestorids", sb.toString(),
				"1");
		criteriaFactory.addCriteria("content", searchkey,
				"0");
		criteriaFactory.addCriteria("ancestorids", home,
				"1");
		criteriaFactory.addCriteria("name", searchkey);
		skResult = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		Assert.assertEquals(skResult.getStatus(), 123);
	}

	/**
	 * 確認全文檢索功能可以運作且取回正確的資料 該測試多timing的i問題，查詢CONTENT欄位需要更新時間
	 */
	@Test
	public void test_omnisearch_check_operate() throws Exception {
		StringBuilder sb = new StringBuilder();
		final String content1 = "Apache HBase is the Hadoop database, a distributed, scalable, big data store. distributed computing";
		final String content2 = "Apache HBase is the Hadoop database, a distributed, scalable, big data store. Linear and modular scalability";
		final String content3 = " The Apache Hadoop project develops open-source software for reliable, scalable, distributed computing.";
		final String content4 = "alpha Consistent Availability Partition Tolerance  ";
		final String content5 = "HBase";
		String root;
		String name = null;
		String filename;

		String homename = null;
		// Create Test Root Folder
		String home = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0",
				homename = FileRelayUtil.createTestFolderName());
		root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), home, name = FileRelayUtil.createTestFolderName());
		sb.append(root);
		final String KEY = "Availability";

		// The first file's name starts with KEY so the later wildcard name searches find it.
		filename = KEY + FileRelayUtil.createTestFolderName();
		ContentInputStream content = new ContentInputStream(content1
				.getBytes());
		Finishbinaryupload bean;
		SearchEntry searchentry_id = new SearchEntry();

		SearchEntry searchentry_id_folder = new SearchEntry();
		// 用來測別的folder
		String foldername = KEY + FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", foldername);
		searchentry_id_folder.setId(id);
		// A folder created directly under "0" has only that id in its ancestor id list and an
		// empty ancestor name.
		searchentry_id_folder.setAncestorid(getAncestorString("0"));
		searchentry_id_folder.setAncestorname(getAncestorString(""));
		searchentry_id_folder.setIsinfected("0");
		searchentry_id_folder.setParent("0");
		searchentry_id_folder.setKind("1");
		searchentry_id_folder.setRawentryname(foldername);

		SearchEntry searchentry_id_folder2 = new SearchEntry();
		// 用來測別的folder
		foldername = KEY + FileRelayUtil.createTestFolderName();
		id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), root, foldername);
		searchentry_id_folder2.setId(id);
		// A folder under root has home and root as ancestors, matching the id and name chain built
		// for the files.
		searchentry_id_folder2.setAncestorid(getAncestorString(
				"0", home, root));
		searchentry_id_folder2.setAncestorname(getAncestorString("", homename,
				name));
		searchentry_id_folder2.setIsinfected("0");
		searchentry_id_folder2.setParent(root);
		searchentry_id_folder2.setKind("1");
		searchentry_id_folder2.setRawentryname(foldername);

		// Uploads content1 as the first file in the first folder under home.
		bean = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), root, filename, content,
				8192);
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0", home,
				root));
		searchentry_id.setAncestorname(getAncestorString("", homename, name));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(root);
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename);

		SearchEntry searchentry_id2 = new SearchEntry();
		content = new ContentInputStream(content2.getBytes());
		// Each later file gets its own folder under home, so sb collects one id per folder for the
		// ancestorids criterion.
		root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), home, name = FileRelayUtil.createTestFolderName());
		sb.append(',').append(root);
		filename = FileRelayUtil.createTestFolderName();
		bean = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), root, filename, content,
				8192);
		searchentry_id2.setId(bean.getFileid());
		searchentry_id2.setAncestorid(getAncestorString("0", home,
				root));
		searchentry_id2
				.setAncestorname(getAncestorString("", homename, name));
		searchentry_id2.setIsinfected("0");
		searchentry_id2.setParent(root);
		searchentry_id2.setKind("2");
		searchentry_id2.setRawentryname(filename);

		SearchEntry searchentry_id3 = new SearchEntry();
		content = new ContentInputStream(content3.getBytes());
		root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), home, name = FileRelayUtil.createTestFolderName());
		sb.append(',').append(root);
		filename = FileRelayUtil.createTestFolderName();
		bean = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), root, filename, content,
				8192);
		searchentry_id3.setId(bean.getFileid());
		searchentry_id3.setAncestorid(getAncestorString("0", home,
				root));
		searchentry_id3
				.setAncestorname(getAncestorString("", homename, name));
		searchentry_id3.setIsinfected("0");
		searchentry_id3.setParent(root);
		searchentry_id3.setKind("2");
		searchentry_id3.setRawentryname(filename);

		SearchEntry searchentry_id4 = new SearchEntry();
		content = new ContentInputStream(content4.getBytes());
		root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), home, name = FileRelayUtil.createTestFolderName());
		sb.append(',').append(root);
		filename = FileRelayUtil.createTestFolderName();
		bean = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), root, filename, content,
				8192);
		searchentry_id4.setId(bean.getFileid());
		searchentry_id4.setAncestorid(getAncestorString("0", home,
				root));
		searchentry_id4
				.setAncestorname(getAncestorString("", homename, name));
		searchentry_id4.setIsinfected("0");
		searchentry_id4.setParent(root);
		searchentry_id4.setKind("2");
		searchentry_id4.setRawentryname(filename);

		SearchEntry searchentry_id5 = new SearchEntry();
		content = new ContentInputStream(content5.getBytes());
		root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), home, name = FileRelayUtil.createTestFolderName());
		sb.append(',').append(root);
		filename = FileRelayUtil.createTestFolderName();
		bean = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), root, filename, content,
				8192);
		searchentry_id5.setId(bean.getFileid());
		searchentry_id5.setAncestorid(getAncestorString("0", home,
				root));
		searchentry_id5
				.setAncestorname(getAncestorString("", homename, name));
		searchentry_id5.setIsinfected("0");
		searchentry_id5.setParent(root);
		searchentry_id5.setKind("2");
		searchentry_id5.setRawentryname(filename);

		// The content field is only searchable after the server updates its index, so the uploads
		// need time to be indexed before any content query runs.
		sleep();
		sleep();

		SearchResult skResult;
		// Test fulltext search
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("content", " Apache HBase",
				"1");
		criteriaFactory.addCriteria("ancestorid", home);
		skResult = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		// Without + prefixes any term may match, so content3 (Apache only) and content5 (HBase
		// only) come back alongside content1 and content2; content4 has neither word.
		checkcontent(skResult, " Apache HBase", searchentry_id,
				searchentry_id2, searchentry_id3, searchentry_id5);

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("content", "+Apache +HBase",
				"1");
		criteriaFactory.addCriteria("ancestorid", home);
		skResult = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		// With + both words are required, which drops content3 and content5 and leaves only the
		// first two files.
		checkcontent(skResult, " Apache HBase", searchentry_id,
				searchentry_id2);

		criteriaFactory = new CriteriaFactory();
		criteriaFactory
				.addCriteria(
						"content",
						"Apache +HBase +is +the +Hadoop +database +distributed +scalable +big +data +store",
						"1");
		criteriaFactory.addCriteria("ancestorid", home);
		skResult = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		checkcontent(skResult, " Apache HBase data store", searchentry_id,
				searchentry_id2);

		criteriaFactory = new CriteriaFactory();
		criteriaFactory
				.addCriteria(
						"content",
						"+Apache +HBase +is +the +Hadoop +database +distributed +scalable +big +data +store +Linear",
						"1");
		criteriaFactory.addCriteria("ancestorid", home);
		skResult = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		// Adding +Linear narrows the result to content2, the only text with that word.
		checkcontent(skResult, " Apache HBase Linear", searchentry_id2);

		criteriaFactory = new CriteriaFactory();
		criteriaFactory
				.addCriteria("content",
						"Hadoop +project +develops -big -data -store",
						"1");
		criteriaFactory.addCriteria("ancestorid", home);
		skResult = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		// The minus terms exclude content1 and content2 (big data store), leaving content3 as the
		// only file with project and develops.
		checkcontent(skResult, " Hadoop project develops", searchentry_id3);
		String key;
		Token t;
		// Test Sharing

		t = getOtherTokenList().get(1);
		ResultBean setaclResultBean = null;
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getREADONLY(t.getUserid()));
		// Grants the other user read-only access to home, so the following searches under that
		// user's token must return the same entries as the owner sees.
		setaclResultBean = InfoRelayApi.setACL(getTokenPack(), getTokenPack()
				.getUserid(), "1", home, null, null, "1",
				null, null, userids, null, null, null, null, null, null, null,
				false);
		Assert.assertEquals(setaclResultBean.getStatus(), 0);
		criteriaFactory = new CriteriaFactory();
		criteriaFactory
				.addCriteria("content",
						"Hadoop +project +develops -big -data -store",
						"1");
		criteriaFactory.addCriteria("ancestorid", home);
		skResult = SearchServerApi.fulltext_search(t.getSearchserver(),
				t.getUserid(), t.getToken(), null, null,
				criteriaFactory.getCriteria(), "<em>", "</em>");
		// Same query and expectation as before sharing, now run with the sharee's token and search
		// server.
		checkcontent(skResult, " Hadoop project develops", searchentry_id3);

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("content", "Hbase",
				"1");
		criteriaFactory.addCriteria("ancestorids", sb.toString(),
				"0");
		criteriaFactory.addCriteria("ancestorids", sb.toString(),
				"1");
		criteriaFactory
				.addCriteria("name", searchentry_id3.getRawentryname());

		skResult = SearchServerApi.fulltext_search(t.getSearchserver(),
				t.getUserid(), t.getToken(), null, null,
				criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(skResult.getStatus(), 0);
		// Expects 4 hits: the three files whose content contains HBase (content1, content2,
		// content5) plus searchentry_id3, which only matches on its name because content3 has no
		// HBase.
		Assert.assertEquals(skResult.getTotal(), 4);
		HashMap<String, SearchEntry> map = new HashMap<String, SearchEntry>();
		map.put(searchentry_id.getId(), searchentry_id);
		map.put(searchentry_id2.getId(), searchentry_id2);
		map.put(searchentry_id3.getId(), searchentry_id3);
		map.put(searchentry_id5.getId(), searchentry_id5);

		SearchEntry check;
		key = "Hbase";
		check = null;
		for (SearchEntry row : skResult.getEntries()) {
			// Each hit must map to one expected entry; removing it means a duplicate id in the
			// result fails the assertNotNull on its second occurrence.
			check = map.get(row.getId());
			map.remove(row.getId());
			Assert.assertNotNull(check);
			// searchentry_id3 matches by name rather than content, so it is checked against its
			// highlighted name instead of the key.
			if (row.getId().equals(searchentry_id3.getId()))
				checkSearchEntry(row, check, searchentry_id3.getRawentryname(),
						null, "<em>", "</em>");
			else
				checkSearchEntry(row, check, null, key, "<em>", "</em>");
		}
		// An empty map proves every expected entry was returned.
		Assert.assertTrue(map.isEmpty());

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorids", home,
				"1");
		criteriaFactory.addCriteria("content", "alpha",
				"0");
		criteriaFactory.addCriteria("ancestorids", home,
				"1");
		criteriaFactory.addCriteria("content", "Hbase",
				"0");
		criteriaFactory.addCriteria("ancestorids", home,
				"1");
		criteriaFactory.addCriteria("name", searchentry_id3.getRawentryname());

		skResult = SearchServerApi.fulltext_search(t.getSearchserver(),
				t.getUserid(), t.getToken(), null, null,
				criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(skResult.getStatus(), 0);
		// Expects 5 hits: content4 matches alpha, content1, content2 and content5 match Hbase, and
		// searchentry_id3 matches by name, so every uploaded file is returned once.
		Assert.assertEquals(skResult.getTotal(), 5);
		map = new HashMap<String, SearchEntry>();
		map.put(searchentry_id.getId(), searchentry_id);
		map.put(searchentry_id2.getId(), searchentry_id2);
		map.put(searchentry_id3.getId(), searchentry_id3);
		map.put(searchentry_id4.getId(), searchentry_id4);
		map.put(searchentry_id5.getId(), searchentry_id5);

		key = "Hadoop project develops alpha Hbase";
		for (SearchEntry row : skResult.getEntries()) {
			check = map.get(row.getId());
			map.remove(row.getId());
			Assert.assertNotNull(check);
			if (row.getId().equals(searchentry_id3.getId()))
				checkSearchEntry(row, check, searchentry_id3.getRawentryname(),
						null, "<em>", "</em>");
			else
				checkSearchEntry(row, check, null, key, "<em>", "</em>");
		}
		// ****************文件內容為空的狀況****************************************************
		filename = KEY + FileRelayUtil.createTestFolderName();
		content = new ContentInputStream("".getBytes());
		// Confirms the previous loop consumed every expected entry.
		Assert.assertTrue(map.isEmpty());
		SearchEntry searchentry_id_emptyconentfile = new SearchEntry();
		// Uploads into the last folder created, the one holding content5, so its ancestor name
		// list reuses the latest name.
		bean = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), root, filename, content,
				8192);
		searchentry_id_emptyconentfile.setId(bean.getFileid());
		searchentry_id_emptyconentfile.setAncestorid(getAncestorString(
				"0", home, root));
		searchentry_id_emptyconentfile.setAncestorname(getAncestorString("",
				homename, name));
		searchentry_id_emptyconentfile.setIsinfected("0");
		searchentry_id_emptyconentfile.setParent(root);
		searchentry_id_emptyconentfile.setKind("2");
		searchentry_id_emptyconentfile.setRawentryname(filename);
		// The empty file must be indexed before the wildcard searches that include it.
		sleep_long();
		String searchkey;

		searchkey = "*ailabi*";
		// Leading and trailing wildcards are checked against both names and content; the folders
		// and several files were given names starting with KEY for this purpose.
		check_search_name_content(home, KEY, searchentry_id_folder,
				searchentry_id_folder2, searchentry_id, searchentry_id4, t,
				searchkey, searchentry_id_emptyconentfile);

		searchkey = "availabi*";
		check_search_name_content(home, KEY, searchentry_id_folder,
				searchentry_id_folder2, searchentry_id, searchentry_id4, t,
				searchkey, searchentry_id_emptyconentfile);

		searchkey = "*ailability";

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorid", home,
				"1");
		criteriaFactory.addCriteria("content", searchkey,
				"0");
		criteriaFactory.addCriteria("ancestorid", home,
				"1");
		criteriaFactory.addCriteria("name", searchkey);

		skResult = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		// Expects exactly one hit, searchentry_id4, whose content contains Availability.
		Assert.assertEquals(skResult.getStatus(), 0);
		Assert.assertEquals(skResult.getTotal(), 1);
		for (SearchEntry row : skResult.getEntries())
			checkSearchEntry(row, searchentry_id4, null, KEY, "<em>", "</em>");
	}

	@Test(enabled = false)
	public void test_omnisearch_removefiles() throws APIException, IOException {
		TestUserInfo testUserInfo = new TestUserInfo();
		testUserInfo.setUserid("testuser@mail.example");
		testUserInfo.setHashpwd("HASHPWD_PLACEHOLDER");
		// Disabled test that removes ten files with the fixed ids 2794248 through 2794257 for the
		// given user.
		Token token = getToken(testUserInfo);
		for (int i = 2794248; i < 2794258; i++)
			FileRelayApi.fileRemove(token, token.getUserid(), String.valueOf(i),
					false, null);
	}
}
