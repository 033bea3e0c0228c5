package com.zallenor.test.omnisearch;
import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.search.SearchEntry;
import com.zallenor.qed.bean.search.SearchResult;
import com.zallenor.qed.constant.SearchConstant;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.SearchServerApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.CriteriaFactory;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.TestDataSourceUtil;
import com.zallenor.test.util.ThreadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "Fulltextquery")
@TestCaseType(name = "fulltextquery", service = "searchserver", testdatatype = TestDataType.TestUser)
public class Test_OmniSearch extends ASearchFactoryUtil implements
		TestConstantCollection, SearchConstant {
	private String docpath;

	private String pdfpath;

	private boolean updatePackageAttr = true;

	@Test(description = "know issue for content not store")
	public void test_omnisearch_setentrymark() throws APIException,
			IOException {
		// 删除所有 Folder
		FileRelayApi.folderRemove(getTokenPack(), "0", true);
		String foldername = "我是誰";
		// 在根目錄建立 Folder
		String root = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", foldername);
		SearchEntry searchentry = new SearchEntry();
		searchentry.setId(root);
		// A root-level entry still records "0" as its ancestor id and an empty ancestor name.
		searchentry.setAncestorid(getAncestorString("0"));
		searchentry.setAncestorname(getAncestorString(""));
		searchentry.setIsinfected("0");
		searchentry.setParent("0");
		searchentry.setKind("1");
		searchentry.setRawentryname(foldername);
		String filename = FileRelayUtil.createTestFolderName();
		// 上傳檔案到剛建立的 Folder(使用 Binary upload)
		FileInputStream fis = new FileInputStream(new File(pdfpath));
		Finishbinaryupload bean = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, fis, 8192);
		// The wait gives the search server time to index the upload before it is queried.
		sleep_long();
		SearchEntry searchentry_id = new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		// A file inside the new folder lists both the root "0" and the folder as ancestors, with
		// names given in the same order.
		searchentry_id.setAncestorid(getAncestorString("0", root));
		searchentry_id.setAncestorname(getAncestorString("", foldername));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(root);
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename);
		// The same marks are set on both expected entries, so that checkSearchEntry compares them
		// with what the server returns.
		String marks = "5 7 8 2";
		searchentry.setMarks(marks);
		searchentry_id.setMarks(marks);
		// mark file
		FileRelayApi.setentrymark(getTokenPack(), false, bean.getFileid(),
				marks, true, true);
		// mark folder
		FileRelayApi
				.setentrymark(getTokenPack(), true, root, marks, true, true);
		// 僅僅全文搜尋 (根據 內容為 : Cloud Computing 關鍵字)
		sleep();
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("content", "Cloud Computing", "0");
		criteriaFactory.addCriteria("name", filename);
		SearchResult result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		// The name criterion narrows the content hit to the uploaded file. Folders were removed at
		// the start, so no other entry should share the name.
		Assert.assertEquals(result.getTotal(), 1);
		SearchEntry searchEntry = result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, filename,
				"Cloud Computing", "<em>", "</em>");
		// 搜尋 (marks = 7 8)
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("marks", "7 8");
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		// Both the folder and the file carry marks "5 7 8 2", so a query for marks "7 8" should
		// match exactly those two entries.
		Assert.assertEquals(result.getTotal(), 2);
		List<SearchEntry> list = result.getEntries();
		for (SearchEntry row : list) {
			// Kind "2" is the uploaded file and kind "1" is the folder, following how the expected
			// entries were built above. Each row is compared against the matching expectation.
			if (row.getKind().equals("2")) {
				checkSearchEntry(row, searchentry_id, null, null, "<em>",
						"</em>");
			} else {
				checkSearchEntry(row, searchentry, null, null, "<em>", "</em>");
			}
		}
	}

	@Test
	public void test_omnisearch_browsefolder() throws APIException, IOException {
		// 建立 10 個 folder
		for (int i = 0; i < 10; i++) {
			FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
					.getUserid(), "0", FileRelayUtil.createTestFolderName());
		}
		FolderBrowse folderBrowse = InfoRelayApi.browsefolder(getTokenPack(),
				getTokenPack().getUserid(), "0", false);
		HashMap<String, String> map = new HashMap<String, String>();
		for (FolderBase folder : folderBrowse.getFolders()) {
			map.put(folder.getId(), folder.getRawfoldername());
		}
		// The nested folders are created under whichever folder the browse lists first, not
		// necessarily one made by this loop.
		String id = folderBrowse.getFolders().get(0).getId();
		// 在第一個 folder 裏再建立 10 個 folder
		for (int i = 0; i < 10; i++) {
			FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
					.getUserid(), id, FileRelayUtil.createTestFolderName());
		}
		// 再用 infoRelay API 取出當下 id 的資料
		folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack()
				.getUserid(), id, false);
		for (FolderBase folder : folderBrowse.getFolders()) {
			map.put(folder.getId(), folder.getRawfoldername());
		}
		// The index needs time to catch up with all twenty folder creations before the ancestor
		// query is run.
		sleep_long();
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorid", "0");
		SearchResult result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		// The map is keyed by id, so the expected total is the number of distinct folders seen at
		// the root plus those created inside the first folder. Folders already in the account are
		// counted too, because the root browse includes them.
		Assert.assertEquals(result.getTotal(), map.entrySet().size());
		for (SearchEntry row : result.getEntries()) {
			Assert.assertEquals(row.getRawentryname(), map.get(row.getId()));
		}
	}

	@Test
	public void test_omnisearch_percent_sign_filter() throws APIException,
			IOException {
		CriteriaFactory criteriaFactory = null;

		SearchResult result = null;

		SearchEntry searchEntry = null;

		String KEY = "%";

		String PERCENT_SIGN = "percent sign";
		String filename = FileRelayUtil.createTestFileName();
		// 上傳檔案到根目錄(使用 direct upload)
		FileInputStream fis = new FileInputStream(new File(
				TestDataSourceUtil.getTXT("Test_Percent_Sign.txt")));
		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), "0",
				fis, fis.available(), filename);
		sleep_long();
		SearchEntry searchentry_id = new SearchEntry();
		searchentry_id.setId(bean.getXml_fileid());
		searchentry_id.setAncestorid(getAncestorString("0"));
		searchentry_id.setAncestorname(getAncestorString(""));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent("0");
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename);

		// 僅僅全文搜尋 ( content = percent sign )
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("content", KEY);
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry = result.getEntries().get(0);
		// The highlight for the "%" query is expected to cover the phrase "percent sign" in the
		// file's content.
		checkSearchEntry(searchEntry, searchentry_id, null, PERCENT_SIGN,
				"<em>", "</em>");

		// Search KEYWORD is %%
		KEY = "%%";

		// 僅僅全文搜尋 ( content = %% )
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("content", KEY);
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		// A lone "%" matches the single uploaded file, but "%%" is expected to match nothing.
		Assert.assertEquals(result.getTotal(), 0);

		KEY = "synchronized";

		// 僅僅全文搜尋 ( content = keyword% (keyword before %))
		criteriaFactory = new CriteriaFactory();
		// A "%" after the keyword still finds the file, and the highlight is expected on the bare
		// keyword.
		criteriaFactory.addCriteria("content", KEY + "%");
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry = result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, KEY, "<em>",
				"</em>");

		// 僅僅全文搜尋 (content = %keyword (keyword after %))
		criteriaFactory = new CriteriaFactory();
		// A "%" before the keyword gives the same single hit and the same highlight.
		criteriaFactory.addCriteria("content", "%" + KEY);
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry = result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, KEY, "<em>",
				"</em>");

		// content = %synch%ronized (% inside keyword)
		criteriaFactory.addCriteria("content", "%synch%ronized");
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry = result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, KEY, "<em>",
				"</em>");
	}

	/**
	 * Test Case : Basic query by query criteria (not use simple search)
	 */
	@Test
	public void test_omnisearch_Criteria() throws APIException, IOException {
		// Upload Binary
		String filename = FileRelayUtil.createTestFileName();
		// 上傳檔案到根目錄(使用 Binary upload)
		FileInputStream fis = new FileInputStream(new File(docpath));
		Finishbinaryupload bean = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), "0",
				filename, fis, 8192);
		sleep_long();
		SearchEntry searchentry_id = new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0"));
		searchentry_id.setAncestorname(getAncestorString(""));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent("0");
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename);
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		// The file is uploaded to the root, so kind "2", the content term and ancestor "0"
		// together should match it alone.
		criteriaFactory.addCriteria("kind", "2", "1");
		criteriaFactory.addCriteria("content", "谷歌", "1");
		criteriaFactory.addCriteria("ancestorid", "0");
		SearchResult result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		Assert.assertEquals(result.getTotal(), 1);
		SearchEntry searchEntry = result.getEntries().get(0);
		// The expected highlight is the Chinese content term wrapped in the given em tags.
		checkSearchEntry(searchEntry, searchentry_id, null, "谷歌", "<em>",
				"</em>");
	}

	@Test
	public void test_omnisearch_Reserved_Words() throws APIException,
			IOException {
		// ReservedWords : &~!@#$%^*()_+{}|:"<>?-=[]\;',./
		String reservedwords = "&~!@#$%^*()_+{}|:\"<>?-=[]\\;',./";
		// 僅僅全文搜尋 ( content = Cloud Computing and name = reservedwords )
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("content", "Cloud Computing", "0");
		criteriaFactory.addCriteria("name", reservedwords);
		SearchResult result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		Assert.assertEquals(result.getStatus(), 0);
	}

	@Test
	public void test_omnisearch_paging_orderby() throws APIException,
			IOException {
		SearchEntry searchEntry_tmp = null;
		// This base name gets a digit prefix for each file and for the matching root folder.
		String filename = "TTT.docx";
		// All nine files are placed in this folder, and their ancestor id and name paths are built
		// from it.
		SearchEntry searchEntry_2 = createFolderEntry("0",
				getAncestorString("0"), "", 9,
				FileRelayUtil.createTestFolderName());
		List<CharSequence> fileids = new ArrayList<CharSequence>();
		ArrayList<SearchEntry> list = new ArrayList<SearchEntry>();
		ArrayList<SearchEntry> filelist = new ArrayList<SearchEntry>();
		// 建立 9 個 docx 檔案並標記, 同時在根目錄建立同名 folder
		String marks = "5 1 8 4";
		// The names run from "1TTT.docx" to "9TTT.docx". Each has a single-digit prefix, so name
		// order is the same as creation order. A tenth file "10TTT.docx" would sort between 1 and
		// 2 and break the index-by-index check.
		for (int i = 1; i < 10; i++) {
			searchEntry_tmp = createEntry(searchEntry_2.getId(),
					getAncestorString(searchEntry_2.getAncestorid(),
							searchEntry_2.getId()),
					getAncestorString(searchEntry_2.getAncestorname(),
							searchEntry_2.getRawentryname()), 0, i + filename,
					false, new RandomByteGenerateInputStream(0L));
			// The one-second pauses give each file a distinct create time. Create-time descending
			// can then be checked against the same reversed list used for name descending.
			ThreadUtil.sleep_one_sec();
			fileids.add(searchEntry_tmp.getId());
			list.add(searchEntry_tmp);
			filelist.add(searchEntry_tmp);
			searchEntry_tmp.setMarks(marks);
			FileRelayApi.setentrymark(getTokenPack(), false,
					searchEntry_tmp.getId(), marks, true, true);
			ThreadUtil.sleep_one_sec();
			// A folder with the same name as each file is created at the root. The "docx" ext
			// query must still return only the nine files, because the total is compared with
			// filelist, not list.
			searchEntry_tmp = createFolderEntry("0", getAncestorString("0"), "",
					0, i + filename);
			list.add(searchEntry_tmp);
		}
		sleep_long();
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ext", "docx");
		SearchResult result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), "100", null, criteriaFactory.getCriteria(),
				"<em>", "</em>", "name", "0");
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getTotal(), filelist.size());
		int i = 0;
		for (SearchEntry row : result.getEntries()) {
			checkSearchEntry(row, filelist.get(i), null, null, "<em>", "</em>");
			i++;
		}
		// The list is reversed once here and then reused for both descending checks that follow:
		// name descending and create-time descending.
		Collections.reverse(filelist);
		// orderby name desc
		result = SearchServerApi
				.fulltext_search(getTokenPack().getSearchserver(),
						getTokenPack().getUserid(), getTokenPack().getToken(),
						"100", null, criteriaFactory.getCriteria(), "<em>",
						"</em>", "name", "1");
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getTotal(), filelist.size());
		i = 0;
		for (SearchEntry row : result.getEntries()) {
			checkSearchEntry(row, filelist.get(i), null, null, "<em>", "</em>");
			i++;
		}
		// orderby createtime desc
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), "100", null, criteriaFactory.getCriteria(),
				"<em>", "</em>", "createtime", "1");
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getTotal(), filelist.size());
		i = 0;
		for (SearchEntry row : result.getEntries()) {
			checkSearchEntry(row, filelist.get(i), null, null, "<em>", "</em>");
			i++;
		}
	}

	/**
	 * 不支援 Search Api
	 * 
	 * @throws Exception
	 */
	@Test
	public void test_omnisearch_status_115() throws Exception {
		// A newly registered user gets a fresh provision, and the server is expected to refuse
		// search for it with status 115.
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, null, true,
				true);
		TestUserInfo userInfo = RegisterUtil
				.newRegisterImmediateProvision(
						getServiceportalUrl(),
						bean,
						ProvisionFactory
								.getProvision_Windows_V2("EeeStorage Unlimited35"));
		String sg = ServiceGateWayApi.getServiceGateWay(userInfo);
		// The token comes from that new user's own gateway, so the query reaches the search server
		// assigned to that user.
		Token token = ServiceGateWayApi.tokenProcess(sg,
				new RequestTokenBean(userInfo.getUserid(), userInfo.getHashpwd() ), false, false, false);
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("content", "Cloud Computing", "0");
		// A wildcard name is paired with the content term, so the only thing the status can depend
		// on is the user's provision.
		criteriaFactory.addCriteria("name", "*");
		SearchResult result = SearchServerApi.fulltext_search(
				token.getSearchserver(), token.getUserid(), token.getToken(),
				null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result.getStatus(), 115);
	}

	@Test
	public void test_omnisearch_status_225() throws APIException, IOException {
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("content", "Cloud Computing", "0");
		// An empty name criterion must still be accepted with status 0.
		criteriaFactory.addCriteria("name", "");
		SearchResult result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		Assert.assertEquals(result.getStatus(), 0);
	}

	public void setUpdatePackageAttr(boolean updatePackageAttr) {
		this.updatePackageAttr = updatePackageAttr;
	}
}
