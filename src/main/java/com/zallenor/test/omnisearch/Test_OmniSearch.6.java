package com.zallenor.test.omnisearch;
import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.search.SearchEntry;
import com.zallenor.qed.bean.search.SearchResult;
import com.zallenor.qed.constant.SearchConstant;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.SearchServerApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.CriteriaFactory;
import com.zallenor.test.util.ThreadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * 增加與Omni整合的test case
 * 
 */
@TestDescription(testname = "Fulltextquery")
@TestCaseType(name = "fulltextquery", service = "searchserver", testdatatype = TestDataType.TestUser)
public class Test_OmniSearch extends ASearchFactoryUtil implements
		TestConstantCollection, SearchConstant {
	private String docpath;

	/**
	 * 1.新增某個目錄，該目錄底下有大量子目錄與檔案<br>
	 * 2.fulltext查詢新增的目錄能夠搜尋出結果<br>
	 * 3.remove新增的目錄<br>
	 * 4.fulltext查詢刪除的目錄不會出現在結果中<br>
	 * 5.restore新增的目錄<br>
	 * 6.fulltext查詢還原的目錄能夠搜尋出結果<br>
	 * 7.再次remove新增的目錄<br>
	 * 8.fulltext查詢仍能找到該目錄，子目錄與檔案則查詢不到<br>
	 */
	@Test
	public void test_omnisearch_folderremove() throws APIException, IOException {
		String mysyncfolderid = FileRelayApi.getmysyncfolder(getTokenPack(),
				getTokenPack().getUserid(), true).get("id");
		String foldername = "Python World Orz";
		String id = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), mysyncfolderid, foldername);

		String parenttmp = id;
		String HEADER = "BB";
		int total = 0;
		int run = 10;
		// Each pass creates three GG-free "BB"-prefixed entries, a file, a sibling folder and a
		// nested folder, so "BB*" matches exactly total of them while the root "Python World Orz"
		// stays outside that pattern. With run = 10, total ends at 30.
		for (int i = 0; i < run; i++) {
			WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
					getTokenPack().getToken(), parenttmp, HEADER
							+ FileRelayUtil.createTestFolderName(),
					new RandomByteGenerateInputStream(0), 8 * 1024);

			FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), parenttmp, HEADER
							+ FileRelayUtil.createTestFolderName());
			// parenttmp moves into the folder just created, so the next pass builds one level
			// deeper, giving a chain ten folders deep under the root.
			parenttmp = FileRelayApi.folderCreate(
					getTokenPack(), getTokenPack().getUserid(), parenttmp, HEADER
							+ FileRelayUtil.createTestFolderName());
			total = total + 3;
		}

		// Expected fields of the root folder, which sits directly under MySyncFolder;
		// checkSearchEntry compares the first hit against these.
		SearchEntry searchentry_id = new SearchEntry();
		searchentry_id.setId(id);
		searchentry_id
				.setAncestorid(getAncestorString("-5", mysyncfolderid));
		searchentry_id.setAncestorname(getAncestorString("", "MySyncFolder"));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(mysyncfolderid);
		searchentry_id.setKind("1");
		searchentry_id.setRawentryname(foldername);
		SearchResult result = null;
		// Wait so the search results reflect the creations before anything is asserted; each later
		// change is followed by the same wait.
		sleep_long();
		{
			CriteriaFactory criteriaFactory = new CriteriaFactory();
			String search_key_name = "Python";
			criteriaFactory.addCriteria("name", search_key_name);
			result = SearchServerApi
					.fulltext_search(getTokenPack()
							.getSearchserver(), getTokenPack().getUserid(),
							getTokenPack().getToken(), null, null,
							criteriaFactory.getCriteria(),
							"<em>", "</em>");
			// Only the root folder's name contains "Python", so exactly one hit is expected, and
			// get(0) below relies on that.
			Assert.assertEquals(result.getTotal(), 1);

			checkSearchEntry(result.getEntries().get(0), searchentry_id,
					search_key_name, null, "<em>",
					"</em>");
		}

		{
			CriteriaFactory testfoldercriteriaFactory = new CriteriaFactory();
			testfoldercriteriaFactory.addCriteria("name", "BB*");
			result = SearchServerApi.fulltext_search(getTokenPack()
					.getSearchserver(), getTokenPack().getUserid(),
					getTokenPack().getToken(), "100", null,
					testfoldercriteriaFactory.getCriteria(),
					"<em>", "</em>");
			Assert.assertEquals(result.getTotal(), total);
		}

		// 移動到回收桶
		FileRelayApi.folderRemove(getTokenPack(), id, true);
		sleep_long();
		{
			CriteriaFactory criteriaFactory = new CriteriaFactory();
			String search_key_name = "Python";
			criteriaFactory.addCriteria("name", search_key_name);
			result = SearchServerApi
					.fulltext_search(getTokenPack()
							.getSearchserver(), getTokenPack().getUserid(),
							getTokenPack().getToken(), null, null,
							criteriaFactory.getCriteria(),
							"<em>", "</em>");
			// After the root goes to the recycle bin, neither it nor anything under it may appear
			// in results.
			Assert.assertEquals(result.getTotal(), 0);

		}

		{
			CriteriaFactory testfoldercriteriaFactory = new CriteriaFactory();
			testfoldercriteriaFactory.addCriteria("name", "BB*");
			result = SearchServerApi.fulltext_search(getTokenPack()
					.getSearchserver(), getTokenPack().getUserid(),
					getTokenPack().getToken(), "100", null,
					testfoldercriteriaFactory.getCriteria(),
					"<em>", "</em>");
			// Every BB entry lives below the removed root, so all of them disappear with it.
			Assert.assertEquals(result.getTotal(), 0);
		}
		InfoRelayApi.folderrestore(getTokenPack(), getTokenPack().getUserid(), id, mysyncfolderid);
		sleep_long();
		{
			// folder已還原
			CriteriaFactory criteriaFactory = new CriteriaFactory();
			String search_key_name = "Python";
			criteriaFactory.addCriteria("name", search_key_name);
			result = SearchServerApi
					.fulltext_search(getTokenPack()
							.getSearchserver(), getTokenPack().getUserid(),
							getTokenPack().getToken(), null, null,
							criteriaFactory.getCriteria(),
							"<em>", "</em>");
			Assert.assertEquals(result.getTotal(), 1);

			checkSearchEntry(result.getEntries().get(0), searchentry_id,
					search_key_name, null, "<em>",
					"</em>");
		}
		{
			CriteriaFactory testfoldercriteriaFactory = new CriteriaFactory();
			testfoldercriteriaFactory.addCriteria("name", "BB*");
			result = SearchServerApi.fulltext_search(getTokenPack()
					.getSearchserver(), getTokenPack().getUserid(),
					getTokenPack().getToken(), "100", null,
					testfoldercriteriaFactory.getCriteria(),
					"<em>", "</em>");
			// Restoring the root must bring back all 30 nested entries as well, not only the root
			// itself.
			Assert.assertEquals(result.getTotal(), total);
		}

		// This removal takes extra arguments and leads to a different expectation than the first
		// one: the root is still found by name afterwards, but none of its contents are.
		FileRelayApi.folderRemove(getTokenPack(), id, true, true, null);
		sleep_long();
		{
			CriteriaFactory criteriaFactory = new CriteriaFactory();
			String search_key_name = "Python";
			criteriaFactory.addCriteria("name", search_key_name);
			result = SearchServerApi
					.fulltext_search(getTokenPack()
							.getSearchserver(), getTokenPack().getUserid(),
							getTokenPack().getToken(), null, null,
							criteriaFactory.getCriteria(),
							"<em>", "</em>");
			// The root keeps its original fields here, so the same expected entry is reused.
			Assert.assertEquals(result.getTotal(), 1);

			checkSearchEntry(result.getEntries().get(0), searchentry_id,
					search_key_name, null, "<em>",
					"</em>");
		}
		{
			CriteriaFactory testfoldercriteriaFactory = new CriteriaFactory();
			testfoldercriteriaFactory.addCriteria("name", "BB*");
			result = SearchServerApi.fulltext_search(getTokenPack()
					.getSearchserver(), getTokenPack().getUserid(),
					getTokenPack().getToken(), "100", null,
					testfoldercriteriaFactory.getCriteria(),
					"<em>", "</em>");
			Assert.assertEquals(result.getTotal(), 0);
		}
	}

	/**
	 * 1.新增多個檔案<br>
	 * 2.確認可以被fulltext搜尋到<br>
	 * 3.remove檔案<br>
	 * 4.確認不會被搜尋到<br>
	 * 5.還原檔案到新建的目標目錄<br>
	 * 6.還原後可在目標位置被fulltext搜尋到<br>
	 */
	@Test(description = "know issue for content not store")
	public void test_omnisearch_fileremove_multiids_restore()
			throws APIException, IOException {
		String mysyncfolderid = FileRelayApi.getmysyncfolder(getTokenPack(),
				getTokenPack().getUserid(), true).get("id");
		// Ids are collected twice, in deleteid for the remove call and in the map, so rows can be
		// matched by id whatever order the results come in.
		ArrayList<CharSequence> deleteid = new ArrayList<CharSequence>();
		FileInputStream fis = null;
		String filename = "\u7881\u826e123444444.docx";
		SearchEntry searchEntry_tmp = null;
		HashMap<String, SearchEntry> map = new HashMap<String, SearchEntry>();

		int total = 0;
		// Twenty uploads of the same document, each named with its loop index in front so the
		// names differ.
		for (int i = 0; i < 20; i++) {
			fis = new FileInputStream(new File(docpath));

			searchEntry_tmp = createEntry(mysyncfolderid,
					getAncestorString("-5", mysyncfolderid),
					getAncestorString("", "MySyncFolder"), 0, i + filename,
					false, fis);
			map.put(searchEntry_tmp.getId(), searchEntry_tmp);
			deleteid.add(searchEntry_tmp.getId());
			total++;
		}
		// A separate copy of the ids is kept for the restore call; the elements are the ids
		// returned by getId.
		ArrayList<String> ids = (ArrayList<String>) deleteid.clone();

		// One second per uploaded file, 20 seconds here, before the usual wait, so content from
		// every upload can be searched.
		ThreadUtil.sleep_sec(total);
		sleep_long();

		final CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("content", "谷歌");

		// 確定fulltext能搜尋到
		SearchResult result = SearchServerApi
				.fulltext_search(getTokenPack()
						.getSearchserver(), getTokenPack().getUserid(),
						getTokenPack().getToken(), null, null,
						criteriaFactory.getCriteria(), "<em>",
						"</em>");
		// Every uploaded copy holds the searched word in its content, so all 20 must match.
		Assert.assertEquals(result.getTotal(), total);
		for (SearchEntry row : result.getEntries()) {
			checkSearchEntry(row, map.get(row.getId()), null, "谷歌",
					"<em>", "</em>");
		}

		// 刪除上面所有檔案
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
				FileRelayUtil.createString(deleteid), true, null);
		sleep_long();
		// 已經找不到
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 0);
		String name = FileRelayUtil.createTestFolderName();
		// The restore target is a new folder; its id, ancestor ids and ancestor names feed the
		// expected fields after the restore.
		SearchEntry searchEntry_target = createFolderEntry(
				"0", "0", "", 5,
				name);

		// 還原到目標位置
		ResultBean resultBean = InfoRelayApi.filerestore(getTokenPack(), getTokenPack().getUserid(),
				ids, searchEntry_target.getId());
		// A status of 0 is required before checking search results.
		Assert.assertEquals(resultBean.getStatus(), 0);
		sleep_long();
		// fulltext搜尋得到

		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		// All 20 files must be found again, now under the target folder.
		Assert.assertEquals(result.getTotal(), total);
		for (SearchEntry row : result.getEntries()) {
			searchEntry_tmp = map.get(row.getId());
			// 還原一起還原到目標位置searchEntry_target底下
			searchEntry_tmp.setParent(searchEntry_target.getId());
			searchEntry_tmp.setAncestorid(getAncestorString(
					searchEntry_target.getAncestorid(),
					searchEntry_target.getId()));
			searchEntry_tmp.setAncestorname(getAncestorString(
					searchEntry_target.getAncestorname(), name));
			checkSearchEntry(row, searchEntry_tmp, null, "谷歌",
					"<em>", "</em>");
		}

	}

	/**
	 * 1.新增多個目錄，每個目錄底下有子目錄與檔案<br>
	 * 2.在最後一個目錄下新增一個目錄<br>
	 * 3.fulltext查詢新增的目錄能夠搜尋出結果<br>
	 * 4.remove新增的多個目錄<br>
	 * 5.fulltext查詢不到<br>
	 * 6.restore新增的多個目錄<br>
	 * 7.fulltext查詢還原的目錄能夠搜尋出結果<br>
	 */
	@Test
	public void test_omnisearch_folderremove_multuids_restore()
			throws APIException, IOException {
		String mysyncfolderid = FileRelayApi.getmysyncfolder(getTokenPack(),
				getTokenPack().getUserid(), true).get("id");

		ArrayList<CharSequence> ids = new ArrayList<CharSequence>();

		String HEADER = "GG";
		int total = 0;
		int run = 10;
		String folderid = null;
		String parentfoldername = null;
		// Each pass makes one top-level folder under MySyncFolder holding a file and a subfolder,
		// all three named with the GG prefix, so total ends at 30.
		for (int i = 0; i < run; i++) {

			// folderid and parentfoldername are overwritten each pass, so after the loop they hold
			// the last top-level folder.
			folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
					mysyncfolderid, parentfoldername = HEADER
							+ FileRelayUtil.createTestFolderName());
			WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
					getTokenPack().getToken(), folderid, HEADER
							+ FileRelayUtil.createTestFolderName(),
					new RandomByteGenerateInputStream(0), 8 * 1024);

			FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid, HEADER
							+ FileRelayUtil.createTestFolderName());
			// Only the top-level folders are collected, since removing and restoring them carries
			// their contents along.
			ids.add(folderid);
			total = total + 3;
		}
		List<String> ids_string = (List<String>) ids.clone();

		String foldername = "ruby World Orz";
		// The "ruby" folder goes under the last top-level folder, so its expected ancestry has
		// three levels: the root marker, MySyncFolder and that folder.
		String id = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), folderid, foldername);

		SearchEntry searchentry_id = new SearchEntry();
		searchentry_id.setId(id);
		searchentry_id.setAncestorid(getAncestorString(
				"-5", mysyncfolderid,
				folderid));
		searchentry_id.setAncestorname(getAncestorString("", "MySyncFolder",
				parentfoldername));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(folderid);
		searchentry_id.setKind("1");
		searchentry_id.setRawentryname(foldername);

		SearchResult result = null;
		sleep_long();
		{
			// 輸入folder name
			CriteriaFactory criteriaFactory = new CriteriaFactory();
			String search_key_name = "ruby";
			criteriaFactory.addCriteria("name", search_key_name);
			result = SearchServerApi
					.fulltext_search(getTokenPack()
							.getSearchserver(), getTokenPack().getUserid(),
							getTokenPack().getToken(), null, null,
							criteriaFactory.getCriteria(),
							"<em>", "</em>");
			// Only this folder's name contains "ruby", so one hit is expected and get(0) relies on
			// it.
			Assert.assertEquals(result.getTotal(), 1);

			checkSearchEntry(result.getEntries().get(0), searchentry_id,
					search_key_name, null, "<em>",
					"</em>");
		}

		// Removing all top-level folders at once also takes the nested "ruby" folder out of the
		// results.
		FileRelayApi.folderRemove(getTokenPack(),
				FileRelayUtil.createString(ids), true);
		sleep_long();
		{
			CriteriaFactory criteriaFactory = new CriteriaFactory();
			String search_key_name = "ruby";
			criteriaFactory.addCriteria("name", search_key_name);
			result = SearchServerApi
					.fulltext_search(getTokenPack()
							.getSearchserver(), getTokenPack().getUserid(),
							getTokenPack().getToken(), null, null,
							criteriaFactory.getCriteria(),
							"<em>", "</em>");
			// 因為檔案被移動到已刪除檔案的關係，所以查詢會為0
			Assert.assertEquals(result.getTotal(), 0);

		}

		{
			CriteriaFactory testfoldercriteriaFactory = new CriteriaFactory();
			testfoldercriteriaFactory.addCriteria("name", HEADER
					+ "Testfolder*");
			result = SearchServerApi.fulltext_search(getTokenPack()
					.getSearchserver(), getTokenPack().getUserid(),
					getTokenPack().getToken(), "100", null,
					testfoldercriteriaFactory.getCriteria(),
					"<em>", "</em>");
			// Every GG-prefixed entry sat under a removed folder, so none may remain.
			Assert.assertEquals(result.getTotal(), 0);
		}

		// The restore goes back to MySyncFolder, the original parent, so the expected entry for
		// "ruby" needs no change after it.
		ResultBean resultBean = InfoRelayApi.folderrestore(getTokenPack(),
				getTokenPack().getUserid(), ids_string, mysyncfolderid);

		Assert.assertEquals(resultBean.getStatus(), 0);

		sleep_long();
		{
			CriteriaFactory testfoldercriteriaFactory = new CriteriaFactory();
			testfoldercriteriaFactory.addCriteria("name", HEADER
					+ "Testfolder*");
			result = SearchServerApi.fulltext_search(getTokenPack()
					.getSearchserver(), getTokenPack().getUserid(),
					getTokenPack().getToken(), "100", null,
					testfoldercriteriaFactory.getCriteria(),
					"<em>", "</em>");
			// All 30 GG entries must come back with their folders.
			Assert.assertEquals(result.getTotal(), total);
		}

		{
			CriteriaFactory criteriaFactory = new CriteriaFactory();
			String search_key_name = "ruby";
			criteriaFactory.addCriteria("name", search_key_name);
			result = SearchServerApi
					.fulltext_search(getTokenPack()
							.getSearchserver(), getTokenPack().getUserid(),
							getTokenPack().getToken(), null, null,
							criteriaFactory.getCriteria(),
							"<em>", "</em>");
			Assert.assertEquals(result.getTotal(), 1);

			checkSearchEntry(result.getEntries().get(0), searchentry_id,
					search_key_name, null, "<em>",
					"</em>");
		}
	}
}
