package com.zallenor.test.omnisearch;
import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.search.SearchEntry;
import com.zallenor.qed.bean.search.SearchResult;
import com.zallenor.qed.constant.SearchConstant;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.InfectedContentCreartor;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.SearchServerApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.InfectedByteGenerateInputStream;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.CriteriaFactory;
import com.zallenor.test.util.TestDataSourceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Full-text search tests against the search server. Each test uploads into a new folder, waits for
 * indexing, then checks hit counts and the returned entry.
 */
@TestCaseType(name = "fulltextquery", service = "searchserver", testdatatype = TestDataType.TestUser)
@TestDescription(testname = "Fulltextquery")
public class Test_OmniSearch extends ASearchFactoryUtil implements
		TestConstantCollection, SearchConstant {

	private String docpath;

	@Test
	public void test_omnisearch_directupload_reusefileid_doc_search_marks_ancestorid_ext()
			throws APIException, IOException {
		// 1.建立目錄
		String foldername = FileRelayUtil.createTestFolderName();
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", foldername);

		// 2. 直接上傳
		String key = FileRelayUtil.createTestFolderName();
		String ext = "doc";
		String filename = key + "." + ext;
		FileInputStream fis = new FileInputStream(new File(docpath));
		// The first upload sends generated infected bytes, not the file at docpath, so the
		// expected entry is marked infected and content search finds nothing until the reuse
		// upload. The declared length must come from the same infected content the stream
		// produces.
		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				folderid, new InfectedByteGenerateInputStream(),
				InfectedContentCreartor.getSimpleInfectedContent().length,
				filename);

		// This waits for the search server to index the new file. Searching earlier can return
		// zero hits.
		sleep_long();

		// 設定搜尋結果
		SearchEntry searchentry_id = new SearchEntry();
		searchentry_id.setId(bean.getXml_fileid());
		// The expected ancestor chain starts at the root id "0" and ends at the new folder. This
		// matches where folderCreate placed it.
		searchentry_id.setAncestorid(getAncestorString("0", folderid));
		// The name chain starts with an empty name for the root, followed by the folder name.
		searchentry_id.setAncestorname(getAncestorString("", foldername));
		searchentry_id.setIsinfected("1");
		searchentry_id.setParent(folderid);
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename);

		// 3.搜尋, 搜尋全名和ext,以及搜尋ancestorid
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("name", key, "1");
		criteriaFactory.addCriteria("kind", "2");
		SearchResult result = SearchServerApi.fulltext_search(
				getTokenPack().getSearchserver(), getTokenPack().getUserid(),
				getTokenPack().getToken(), null, null,
				criteriaFactory.getCriteria(), "<em>", "</em>");
		// Exactly one hit is expected because the key is newly generated for this run and the
		// query is limited to kind "2".
		Assert.assertEquals(result.getTotal(), 1);
		SearchEntry searchEntry = (SearchEntry) result.getEntries().get(0);
		// The key is passed as the expected highlighted name text and the content is null. Matches
		// are wrapped in the same <em> tags sent in the query.
		checkSearchEntry(searchEntry, searchentry_id, key, null, "<em>",
				"</em>");

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ext", ext);
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry = (SearchEntry) result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, null,
				"<em>", "</em>");

		// 以folderid搜尋ancestorid
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorid", folderid);
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry = (SearchEntry) result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, null,
				"<em>", "</em>");

		// 搜尋只有檔案,且是在root folder下
		criteriaFactory = new CriteriaFactory();
		// Ancestorid "0" matches because every ancestor chain here begins at the root id, even
		// though the file sits inside a subfolder.
		criteriaFactory.addCriteria("kind", "2", "1");
		criteriaFactory.addCriteria("ancestorid", "0");
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry = (SearchEntry) result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, null,
				"<em>", "</em>");

		// 4.setentry marks= 1 8 2
		String marks = "1 8 2";
		// The marks are set on the expected entry before the server call, so every later check
		// also compares marks.
		searchentry_id.setMarks(marks);
		FileRelayApi.setentrymark(getTokenPack(), false,
				bean.getXml_fileid(), marks, true, true);

		// This shorter wait lets the mark change reach the index before the marks search.
		sleep();

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("marks", marks);
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry = (SearchEntry) result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, null,
				"<em>", "</em>");

		// 搜尋文件內容,預期沒有結果
		criteriaFactory = new CriteriaFactory();
		// This term is expected only in the clean document, so the same query tells the infected
		// content apart from the clean content.
		criteriaFactory.addCriteria("content", "谷歌");
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		// No content hit is expected here because only the infected bytes are stored so far. The
		// same query returns one hit after the clean document replaces them under the same file
		// id.
		Assert.assertEquals(result.getTotal(), 0);

		// 6.以reusefileid再次上傳檔案
		WebStorageBean bean_reusefileid = WebRelayApi.webrelay_directupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), null,
				folderid, null, null, null, null, null, bean.getXml_fileid(),
				null, false, fis, fis.available(), filename);

		// Reuploading with the old file id must keep that id. The later marks and ancestorid
		// searches depend on this, because the marks were set on this id before the upload.
		Assert.assertEquals(bean_reusefileid.getXml_fileid(),
				bean.getXml_fileid());

		// The reuse upload sends the document read from docpath, so the expected entry now reports
		// not infected. It keeps its id, parent, ancestors and marks.
		searchentry_id.setIsinfected("0");

		sleep_long();

		// 7.再次搜尋文件內容
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("content", "谷歌");
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry = (SearchEntry) result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, "谷歌",
				"<em>", "</em>");

		// The marks set before the reuse upload must still be found afterwards. This shows that
		// replacing the content does not reset the marks.
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("marks", marks);
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry = (SearchEntry) result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, null,
				"<em>", "</em>");

		// 以folderid搜尋ancestorid
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorid", folderid);
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry = (SearchEntry) result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, null,
				"<em>", "</em>");

		// 搜尋只有檔案,且是在root folder下
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("kind", "2", "1");
		criteriaFactory.addCriteria("ancestorid", "0");
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry = (SearchEntry) result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, null,
				"<em>", "</em>");
	}

	@Test
	public void test_omnisearch_binaryupload_test_highlighting()
			throws APIException, IOException {
		// 1.建立目錄
		String foldername = FileRelayUtil.createTestFolderName();
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", foldername);

		// 2. 上傳
		String key = "test";
		String ext = "doc";
		String filename = key + "." + ext;
		FileInputStream fis = new FileInputStream(new File(
				TestDataSourceUtil.getPdf("SAP HANA.pdf")));
		Finishbinaryupload bean = WebRelayApi.binaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), folderid, filename,
				fis, 8192);

		sleep_long();

		// 設定搜尋結果
		SearchEntry searchentry_id = new SearchEntry();
		// For a binary upload the id comes from the finish result, not from a storage bean as in
		// the direct upload test.
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0", folderid));
		searchentry_id.setAncestorname(getAncestorString("", foldername));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(folderid);
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename);

		// 3.搜尋文件內容
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		// This matches on document content instead of the name. The key is therefore checked as
		// highlighted content and the name argument is null.
		criteriaFactory.addCriteria("content", key, "1");
		criteriaFactory.addCriteria("kind", "2");
		SearchResult result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 1);
		SearchEntry searchEntry = (SearchEntry) result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, key, "<em>",
				"</em>");

		// 3.2 以引號搜尋片語
		criteriaFactory = new CriteriaFactory();
		// The quotes make this a phrase query. A single hit must then show both words highlighted,
		// and each word is checked separately against the same entry.
		criteriaFactory.addCriteria("content", "\"in memory\"", "1");
		criteriaFactory.addCriteria("kind", "2");
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry = (SearchEntry) result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, "memory",
				"<em>", "</em>");
		checkSearchEntry(searchEntry, searchentry_id, null, "in",
				"<em>", "</em>");

	}

	@Test
	public void test_omnisearch_binaryupload_reusefileid_doc_search_marks_ancestorid_ext()
			throws APIException, IOException {
		// 1.建立目錄
		String foldername = FileRelayUtil.createTestFolderName();
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", foldername);

		// 2. 上傳
		String key = FileRelayUtil.createTestFolderName();
		String ext = "doc";

		String filename = key + "." + ext;
		// This stream is not read by the first upload. It is kept for the reuse upload, which
		// replaces the infected content with the document.
		FileInputStream fis = new FileInputStream(new File(docpath));
		// 使用受感染的input stream
		InfectedByteGenerateInputStream is = new InfectedByteGenerateInputStream();

		// As in the direct upload test, the infected stream makes the first stored version
		// infected.
		Finishbinaryupload bean = WebRelayApi.binaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), folderid, filename,
				is, 8192);

		sleep();

		// 設定搜尋結果
		SearchEntry searchentry_id = new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0", folderid));
		searchentry_id.setAncestorname(getAncestorString("", foldername));
		searchentry_id.setIsinfected("1");
		searchentry_id.setParent(folderid);
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename);

		// 3.搜尋, 搜尋全名和ext,以及搜尋ancestorid
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		// The trailing wildcard still matches the unique key. The highlighted name is checked
		// against the key alone.
		criteriaFactory.addCriteria("name", key + "*", "1");
		criteriaFactory.addCriteria("kind", "2");
		SearchResult result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 1);
		SearchEntry searchEntry = (SearchEntry) result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, key, null, "<em>",
				"</em>");

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ext", ext);
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry = (SearchEntry) result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, null,
				"<em>", "</em>");

		// 以folderid搜尋ancestorid
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorid", folderid);
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry = (SearchEntry) result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, null,
				"<em>", "</em>");

		// 搜尋只有檔案,且是在root folder下
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("kind", "2", "1");
		criteriaFactory.addCriteria("ancestorid", "0");
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry = (SearchEntry) result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, null,
				"<em>", "</em>");

		// 4.setentry marks= 1 8 2
		String marks = "1 8 2";
		searchentry_id.setMarks(marks);
		FileRelayApi.setentrymark(getTokenPack(), false, bean.getFileid(),
				marks, true, true);

		sleep();

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("marks", marks);
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry = (SearchEntry) result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, null,
				"<em>", "</em>");

		// 搜尋文件內容,預期沒有結果
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("content", "谷歌");
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 0);

		// 6.以reuse fileid再次上傳檔案
		Initbinaryupload initbean=new Initbinaryupload();
		initbean.setPa(folderid);
		initbean.setNatoBase64(filename);
		initbean.setFi(bean.getFileid());
		Finishbinaryupload _finishbinaryupload =WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, fis, 8192, true);

		// Status 0 and an unchanged file id both have to hold. Otherwise the searches below would
		// count a second entry instead of the replaced one.
		Assert.assertEquals(_finishbinaryupload.getStatus(), 0);
		Assert.assertEquals(_finishbinaryupload.getFileid(), bean.getFileid());

		// The stored content is now the document, so the expected entry is no longer infected.
		searchentry_id.setIsinfected("0");

		// A full reindex of the new content needs the longer wait before content search can find
		// the term.
		sleep_long();

		// 7.再次搜尋文件內容
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("content", "谷歌");
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry = (SearchEntry) result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, "谷歌",
				"<em>", "</em>");

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("marks", marks);
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry = (SearchEntry) result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, null,
				"<em>", "</em>");

		// 以folderid搜尋ancestorid
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorid", folderid);
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry = (SearchEntry) result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, null,
				"<em>", "</em>");

		// 搜尋只有檔案,且是在root folder下
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("kind", "2", "1");
		criteriaFactory.addCriteria("ancestorid", "0");
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry = (SearchEntry) result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, null,
				"<em>", "</em>");

	}
}
