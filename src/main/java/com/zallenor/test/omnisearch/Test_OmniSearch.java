package com.zallenor.test.omnisearch;

import com.asuscloud.cloud.pearl.EventSystemException;
import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FeatureList;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.search.SearchEntry;
import com.zallenor.qed.bean.search.SearchResult;
import com.zallenor.qed.constant.SearchConstant;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.SearchServerApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.PackageAttr;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.CriteriaFactory;
import com.zallenor.test.util.FeatureListUtil;
import com.zallenor.test.util.TestDataClear;
import com.zallenor.test.util.TestDataSourceUtil;
import com.zallenor.test.util.db.PackageAttrUtil;
import com.zallenor.test.util.db.UserServiceQuotaUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

@TestDescription(testname = "Fulltextquery")
@TestCaseType(name = "fulltextquery", service = "searchserver", testdatatype = TestDataType.TestUser)
public class Test_OmniSearch extends ASearchFactoryUtil implements TestConstantCollection, SearchConstant {

	private static final long serialVersionUID = 1L;

	private String mp4path;

	private String docpath;

	private String docxpath;

	private String pdfpath;

	private String txt;

	private String txtOverSize;

	private boolean updatePackageAttr = true;

	private static final String _00C10 = "00C10";

	private String account;

	@BeforeClass
	public void beforeClassTest_OmniSearch() throws Exception {
		// Run-clear is off for the class, so uploads and deletions made by the tests stay in place
		// until the explicit cleanup.
		FileRelayApi.setRunclear(false);
		mp4path = TestDataSourceUtil.getmp4Path("1.mp4");

		docpath = TestDataSourceUtil.getDocPath("test_fulltext_for_word.doc");

		docxpath = TestDataSourceUtil.getDocPath("testfulltext.docx");

		pdfpath = TestDataSourceUtil.getPdf("SAP HANA.pdf");

		txt = TestDataSourceUtil.getTXT("testfulltext.txt");
		txtOverSize = TestDataSourceUtil.getTXT("Chushibiao.txt");

		// The flag defaults to true, so both package attribute rows are written once per class,
		// before any @BeforeMethod moves users onto them.
		if (updatePackageAttr)
			updatePackageAttr();

	}

	private void updatePackageAttr() throws Exception {// full text search

		FeatureList featureList = new FeatureList();

		featureList.addFeature(FeatureListUtil.getFeature_Search("1"));

		String xml = FeatureListUtil.getFeaturesXML(featureList);

		// Package 20000 carries only the search feature. Every test user starts on it, so uploads
		// made under it are indexed without the privacy filter.
		PackageAttrUtil.insert_PackageAttr(new PackageAttr(20000, "00C10", xml));

		featureList = new FeatureList();

		featureList.addFeature(FeatureListUtil.getFeature_Search("1"));

		featureList.addFeature(FeatureListUtil.getPersonalPrivacyFilter("1", "1", "1", "1"));

		xml = FeatureListUtil.getFeaturesXML(featureList);

		// Package 60000 is the same search feature plus the personal privacy filter with all four
		// flags set to "1". Both rows are keyed to "00C10", so the two packages differ only in the
		// filter.
		PackageAttrUtil.insert_PackageAttr(new PackageAttr(60000, "00C10", xml));
	}

	/**
	 * Cleanup order matters. Test data is cleared, then the method waits for the server to settle,
	 * then the recycle bin is emptied once with run-clear off and again with it on.
	 */
	public void afterClass_OmniSearchmethod() throws APIException, IOException, EventSystemException {
		FileRelayApi.setRunclear(false);

		new TestDataClear(getTokenPack(), getTokenPack().getUserid(), true).clearTestData();

		sleep_long();

		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());

		FileRelayApi.setRunclear(true);

		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());

		sleep_long();

	}

	@BeforeMethod
	public void beforeTest_OmniSearchmethod() throws Exception {
		// Each test gets a fresh normal user, so hit counts such as 1 or 2 only count files that
		// the same test uploaded.
		setTokenPack(this.initNormalUser());

		String accountStr = ServiceGateWayApi.getAccountInfo(this.getServicegatewayUrl(), this.getTokenPack().getUserid()).getAccountstr();

		FeatureList featureList = new FeatureList();

		featureList.addFeature(FeatureListUtil.getFeature_Search("1"));

		String xml = FeatureListUtil.getFeaturesXML(featureList);

		// The 20000 row is written again before the user is moved onto it, so the package's
		// feature XML is in place on every run.
		PackageAttrUtil.insert_PackageAttr(new PackageAttr(20000, "00C10", xml));

		// Every test starts on package 20000. A test that switches to 60000 does not affect the
		// next one.
		UserServiceQuotaUtil.change_user_Packageid(null, this.getServicegatewayUrl(), accountStr, String.valueOf(20000));

	}

	@Test
	public void test_omnisearch_filter_world() throws APIException, IOException {
		// 含特殊字符的检索应返回成功且没有结果
		CriteriaFactory criteriaFactory = new CriteriaFactory();

		// The special characters "+%&." in content and "+%&" in name must still give status 0 and
		// an empty result, not an error.
		criteriaFactory.addCriteria("content", "+%&.", "0");

		criteriaFactory.addCriteria("name", "+%&");

		SearchResult result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(),
				this.getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");

		Assert.assertEquals(result.getStatus(), 0);

		Assert.assertEquals(result.getTotal(), 0);

	}

	@Test
	public void test_omnisearch_directupload_Privacy() throws APIException, IOException {
		// 检查全文检索的功能，directupload方式创建一个文件，使用全文检索方式能搜索出来

		String KEY = "王小明";

		String filename = FileRelayUtil.createTestFileName();

		FileInputStream fis = new FileInputStream(new File(TestDataSourceUtil.getTXT("Test1_Most_List.txt")));

		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(), "0", fis,
				fis.available(), filename);
		String foldername = FileRelayUtil.createTestFolderName();

		String filename_normal = foldername;
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);

		// Indexing is asynchronous. Without this wait the first search can return 0 hits.
		sleep_long();

		SearchEntry searchentry_id = new SearchEntry();

		searchentry_id.setId(bean.getXml_fileid());

		searchentry_id.setAncestorid(this.getAncestorString("0"));

		searchentry_id.setAncestorname(this.getAncestorString(""));

		searchentry_id.setIsinfected("0");

		searchentry_id.setParent("0");

		searchentry_id.setKind("2");

		searchentry_id.setRawentryname(filename);

		CriteriaFactory criteriaFactory = new CriteriaFactory();

		criteriaFactory.addCriteria("content", KEY);

		SearchResult result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(),
				this.getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");

		Assert.assertEquals(result.getTotal(), 1);

		SearchEntry searchEntry = (SearchEntry) result.getEntries().get(0);

		// A null folder name means the hit is expected at the root. KEY is the term expected
		// between the <em> and </em> highlight tags.
		this.checkSearchEntry(searchEntry, searchentry_id, null, KEY, "<em>", "</em>");

		// 切换到带隐私过滤的套餐
		UserServiceQuotaUtil.change_user_Packageid(null, getServicegatewayUrl(), account, String.valueOf(60000));

		fis = new FileInputStream(new File(TestDataSourceUtil.getTXT("Test1_Most_List.txt")));
		// The same text is uploaded again into the new folder, under the folder's own name.
		WebStorageBean bean2 = WebRelayApi.webrelay_directupload_inputstream(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(), folderid, fis,
				fis.available(), filename_normal);

		sleep_long();

		SearchEntry searchentry_id2 = new SearchEntry();

		searchentry_id2.setId(bean2.getXml_fileid());

		searchentry_id2.setAncestorid(this.getAncestorString("0", folderid));

		searchentry_id2.setAncestorname(this.getAncestorString("", filename_normal));

		searchentry_id2.setIsinfected("0");

		searchentry_id2.setParent(folderid);

		searchentry_id2.setKind("2");

		searchentry_id2.setRawentryname(filename_normal);

		criteriaFactory = new CriteriaFactory();

		// The folder and the file share one name. The kind "2" criterion keeps the result to the
		// uploaded file alone.
		criteriaFactory.addCriteria("name", filename_normal, "1");

		criteriaFactory.addCriteria("kind", "2");

		result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null,
				null, criteriaFactory.getCriteria(), "<em>", "</em>");

		Assert.assertEquals(result.getTotal(), 1);

		searchEntry = (SearchEntry) result.getEntries().get(0);

		this.checkSearchEntry(searchEntry, searchentry_id2, foldername, null, "<em>", "</em>");

		// content模式下，上面建立的文件应该能被中搜索到，
		criteriaFactory = new CriteriaFactory();

		criteriaFactory.addCriteria("content", KEY);

		result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null,
				null, criteriaFactory.getCriteria(), "<em>", "</em>");

		// After the switch, a content search for KEY still returns exactly one hit, and it is the
		// root file from before the switch. The copy uploaded under package 60000 is not counted.
		Assert.assertEquals(result.getTotal(), 1);

		searchEntry = (SearchEntry) result.getEntries().get(0);

		this.checkSearchEntry(searchEntry, searchentry_id, null, KEY, "<em>", "</em>");

	}

	@Test
	public void test_omnisearch_directupload_doc() throws APIException, IOException {

		String filename = FileRelayUtil.createTestFileName();

		FileInputStream fis = new FileInputStream(new File(docpath));

		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(), "0", fis,
				fis.available(), filename);

		String foldername = FileRelayUtil.createTestFolderName();

		String filename_normal = foldername;

		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
		// create a empty file and upload to folder
		WebStorageBean bean2 = WebRelayApi.webrelay_directupload_inputstream(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(), folderid,
				new RandomByteGenerateInputStream(0L), 0L, filename_normal);
		// DOC使用中文来作为搜索的关键字

		sleep_long();

		SearchEntry searchentry_id = new SearchEntry();

		searchentry_id.setId(bean.getXml_fileid());

		searchentry_id.setAncestorid(this.getAncestorString("0"));

		searchentry_id.setAncestorname(this.getAncestorString(""));

		searchentry_id.setIsinfected("0");

		searchentry_id.setParent("0");

		searchentry_id.setKind("2");

		searchentry_id.setRawentryname(filename);

		SearchEntry searchentry_id2 = new SearchEntry();

		searchentry_id2.setId(bean2.getXml_fileid());

		searchentry_id2.setAncestorid(this.getAncestorString("0", folderid));

		searchentry_id2.setAncestorname(this.getAncestorString("", filename_normal));

		searchentry_id2.setIsinfected("0");

		searchentry_id2.setParent(folderid);

		searchentry_id2.setKind("2");

		searchentry_id2.setRawentryname(filename_normal);

		// 上面建立的文件应该能被搜索到，

		CriteriaFactory criteriaFactory = new CriteriaFactory();

		// Only the root doc file holds this text, so one hit is expected even though the folder's
		// file is also searchable.
		criteriaFactory.addCriteria("content", "谷歌");

		SearchResult result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(),
				this.getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");

		Assert.assertEquals(result.getTotal(), 1);

		SearchEntry searchEntry = (SearchEntry) result.getEntries().get(0);

		this.checkSearchEntry(searchEntry, searchentry_id, null, "谷歌", "<em>", "</em>");

		// 在根目录下按内容检索
		criteriaFactory = new CriteriaFactory();

		// The content criterion is limited to ancestor "0". The root doc is still the only hit.
		criteriaFactory.addCriteria("content", "谷歌", "1");

		criteriaFactory.addCriteria("ancestorid", "0");

		result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null,
				null, criteriaFactory.getCriteria(), "<em>", "</em>");

		Assert.assertEquals(result.getTotal(), 1);

		searchEntry = (SearchEntry) result.getEntries().get(0);

		this.checkSearchEntry(searchEntry, searchentry_id, null, "谷歌", "<em>", "</em>");

		criteriaFactory = new CriteriaFactory();

		// As above, the kind "2" criterion drops the same-named folder and leaves the empty file
		// as the single hit.
		criteriaFactory.addCriteria("name", filename_normal, "1");

		criteriaFactory.addCriteria("kind", "2");

		result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null,
				null, criteriaFactory.getCriteria(), "<em>", "</em>");

		Assert.assertEquals(result.getTotal(), 1);

		// This puts the user back on package 20000. The result checked below was fetched before
		// the change.
		UserServiceQuotaUtil.change_user_Packageid(null, getServicegatewayUrl(), account, String.valueOf(20000));

		// 还原套餐

		searchEntry = (SearchEntry) result.getEntries().get(0);

		this.checkSearchEntry(searchEntry, searchentry_id2, foldername, null, "<em>", "</em>");

		// 更新索引的时间
		Assert.assertNotNull(result.getLastIndexUpdateTime());

	}

	@Test
	public void test_omnisearch_directupload_doc_CHECK_DOUBLE_CODE() throws APIException, IOException {

		String foldername = FileRelayUtil.createTestFolderName();
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);

		String key = "test";
		String ext = "DOC";

		String filename = key + "." + ext;

		FileInputStream fis = new FileInputStream(new File(TestDataSourceUtil.getDocPath("testdoublequotefulltext.doc")));

		// The file name is "test.DOC" with an upper-case extension. The same name is reused in a
		// second folder, so the two uploads differ only in folder and content.
		Finishbinaryupload bean = WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(), folderid, filename, fis, 8192);

		SearchEntry searchentry_id = new SearchEntry();

		searchentry_id.setId(bean.getFileid());

		searchentry_id.setAncestorid(this.getAncestorString("0", folderid));

		searchentry_id.setAncestorname(this.getAncestorString("", foldername));

		searchentry_id.setIsinfected("0");

		searchentry_id.setParent(folderid);

		searchentry_id.setKind("2");

		searchentry_id.setRawentryname(filename);

		fis = new FileInputStream(new File(TestDataSourceUtil.getDocPath("testdoublequotefulltext2.doc")));

		foldername = FileRelayUtil.createTestFolderName();

		folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);

		fis = new FileInputStream(new File(TestDataSourceUtil.getDocPath("testdoublequotefulltext2.doc")));

		// Same file name, different folder and different document. Only the content tells the two
		// entries apart in the searches below.
		bean = WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(), folderid, filename, fis, 8192);

		SearchEntry searchentry_id2 = new SearchEntry();

		searchentry_id2.setId(bean.getFileid());

		searchentry_id2.setAncestorid(this.getAncestorString("0", folderid));

		searchentry_id2.setAncestorname(this.getAncestorString("", foldername));

		searchentry_id2.setIsinfected("0");

		searchentry_id2.setParent(folderid);

		searchentry_id2.setKind("2");

		searchentry_id2.setRawentryname(filename);

		// A single wait covers indexing of both uploads.
		sleep_long();

		CriteriaFactory criteriaFactory = new CriteriaFactory();

		criteriaFactory.addCriteria("content", "核");

		SearchResult result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(),
				this.getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");

		// Both documents contain this character, so a plain content search returns 2.
		Assert.assertEquals(result.getTotal(), 2);

		criteriaFactory = new CriteriaFactory();

		// With a space, the two characters are matched separately, and both documents still match.
		criteriaFactory.addCriteria("content", "核 四");

		result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null,
				null, criteriaFactory.getCriteria(), "<em>", "</em>");

		Assert.assertEquals(result.getTotal(), 2);

		criteriaFactory = new CriteriaFactory();

		String key2 = "核四";

		// The adjoining two-character term with flag "1" and kind "2" must match only the second
		// document, so the count drops from 2 to 1.
		criteriaFactory.addCriteria("content", key2, "1");

		criteriaFactory.addCriteria("kind", "2");

		result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null,
				null, criteriaFactory.getCriteria(), "<em>", "</em>");

		Assert.assertEquals(result.getTotal(), 1);

		SearchEntry searchEntry = (SearchEntry) result.getEntries().get(0);

		// The expected hit is the file in the second folder. The ancestor name set on
		// searchentry_id2 is the second folder's name.
		this.checkSearchEntry(searchEntry, searchentry_id2, null, key2, "<em>", "</em>");

		criteriaFactory = new CriteriaFactory();

		key2 = "\u5176\u9b8c";

		// This term must give no hits even though its characters are searched with the same flag
		// and kind.
		criteriaFactory.addCriteria("content", key2, "1");

		criteriaFactory.addCriteria("kind", "2");

		result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null,
				null, criteriaFactory.getCriteria(), "<em>", "</em>");

		Assert.assertEquals(result.getTotal(), 0);

	}

}
