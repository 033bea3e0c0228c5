/*
 * Tests the search server's full-text query endpoint from end to end against the relay and search
 * services. Each test creates folders and files through FileRelayApi and WebRelayApi and then
 * sleeps so indexing can catch up. It builds by hand the SearchEntry it expects (id, ancestor id
 * and name paths, parent, kind, infected flag, raw name, marks), queries through
 * SearchServerApi.fulltext_search with a CriteriaFactory, and compares each hit through the
 * inherited checkSearchEntry using the <em> and </em> highlight tags. The per-method setup gives
 * every test the token pack from initNormalUser on search package 20000, while the class setup
 * resolves fixture paths and writes package attributes. Many tests change entries (mark, rename,
 * move, remove, restore, copy, share) and then rewrite their expected entries in place before
 * querying again, so the order of steps inside each test matters.
 */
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
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.util.InfectedContentCreartor;
import com.zallenor.test.api.io.InfectedByteGenerateInputStream;
import java.util.HashMap;
import com.zallenor.test.api.io.ContentInputStream;
import java.util.ArrayList;
import java.util.List;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.core.Field;
import com.zallenor.test.util.AuthHeader;
import java.util.HashSet;
import java.util.Set;
import com.zallenor.qed.bean.ACL;
import com.zallenor.test.util.ACLBeanUtil;
import java.util.Map;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.util.RegisterUtil;
import java.util.Collections;

/**
 * Registers the class with the qed test harness as fulltextquery for the searchserver service,
 * with test data of type TestUser. Helpers called without a receiver here (getTokenPack, sleep
 * variants, getAncestorString, checkSearchEntry, createEntry, createFolderEntry,
 * getOtherTokenList) are not defined in this class, so they come from ASearchFactoryUtil or the
 * implemented interfaces, and so does the SEARCHPACKAGE_20000 constant.
 */
@TestDescription(testname = "Fulltextquery")
@TestCaseType(name = "fulltextquery", service = "searchserver", testdatatype = TestDataType.TestUser)
public class Test_OmniSearch extends ASearchFactoryUtil implements TestConstantCollection, SearchConstant {

	private static final long serialVersionUID = 1L;

	/**
	 * Path of the video fixture, resolved once in the class setup; the mp4 test uploads it and
	 * checks only that the file can be found by name.
	 */
	private String mp4path;

	/**
	 * Path of the Word fixture whose text the content tests query with a Chinese keyword. Tests
	 * open a new FileInputStream on it for each upload, because a stream that one upload has read
	 * to the end has nothing left for the next.
	 */
	private String docpath;

	/**
	 * Path of the docx fixture that the rename, move and related tests expect to match the content
	 * keyword "function".
	 */
	private String docxpath;

	/**
	 * Path of the PDF fixture that the tests expect to match "Cloud Computing" and the quoted
	 * phrase "in memory".
	 */
	private String pdfpath;

	/**
	 * Path of the plain-text fixture that the tests expect to match the content keyword spinlocks,
	 * which is highlighted in lowercase.
	 */
	private String txt;

	/**
	 * Path of the text fixture used by test_omnisearch_file_over_size, which expects its name to
	 * be indexed and its content not.
	 */
	private String txtOverSize;

	/**
	 * When true, which is the default, the class setup writes the package-attribute rows.
	 * setUpdatePackageAttr can clear it, but only a call made before the class setup runs has any
	 * effect.
	 */
	private boolean updatePackageAttr = true;

	private static final String _00C10 = "00C10";

	/**
	 * Account string of the current test user, fetched in the per-method setup so that tests can
	 * switch this user's package with UserServiceQuotaUtil without asking for it again.
	 */
	private String account;

	/**
	 * Runs once before the first test. It turns off the FileRelayApi run-clear switch, resolves
	 * every fixture path through TestDataSourceUtil into the fields above, and, unless
	 * updatePackageAttr was cleared, writes the two package rows that the tests switch between.
	 */
	@BeforeClass
	public void beforeClassTest_OmniSearch() throws Exception {
		// Static switch shared by every FileRelayApi call in this class;
		// afterClass_OmniSearchmethod turns it off and on again around its own cleanup.
		FileRelayApi.setRunclear(false);
		// The lookups return paths only, as Strings. The files themselves are opened later, inside
		// each test, with a new stream for every upload.
		mp4path = TestDataSourceUtil.getmp4Path("1.mp4");

		docpath = TestDataSourceUtil.getDocPath("test_fulltext_for_word.doc");

		docxpath = TestDataSourceUtil.getDocPath("testfulltext.docx");

		// The PDF path is stored here, yet test_omnisearch_binaryupload_test_highlighting and
		// test_omnisearch_binaryupload_pdf_hana resolve the same fixture name again inline.
		pdfpath = TestDataSourceUtil.getPdf("SAP HANA.pdf");

		txt = TestDataSourceUtil.getTXT("testfulltext.txt");
		// The oversized text fixture is kept apart from txt because the tests expect opposite
		// results for their content: txt is found by content, this file is not.
		txtOverSize = TestDataSourceUtil.getTXT("Chushibiao.txt");

		// Package 20000 is written here and again before every test, so it exists whether or not
		// this flag is set; only package 60000 depends on this call.
		if (updatePackageAttr)
			updatePackageAttr();

	}

	/**
	 * Writes two rows for code "00C10". Package 20000 carries only the search feature; package
	 * 60000 carries search plus a personal privacy filter. test_omnisearch_directupload_Privacy
	 * moves a user from the first package to the second to see how content search changes.
	 */
	private void updatePackageAttr() throws Exception {// full text search

		FeatureList featureList = new FeatureList();

		// FeatureListUtil turns the flag string into a feature bean; every package built in this
		// class passes "1" for search.
		featureList.addFeature(FeatureListUtil.getFeature_Search("1"));

		// The feature list is serialised to XML, and the XML is what the package row stores.
		String xml = FeatureListUtil.getFeaturesXML(featureList);

		// Arguments are the package id, the code shared by both rows, and the feature XML.
		// beforeTest_OmniSearchmethod inserts the identical row again before each test.
		PackageAttrUtil.insert_PackageAttr(new PackageAttr(20000, "00C10", xml));

		// A new FeatureList is needed here; adding to the first list would put the search feature
		// into the 60000 XML twice.
		featureList = new FeatureList();

		featureList.addFeature(FeatureListUtil.getFeature_Search("1"));

		// The privacy filter takes four flags, all "1" here. It is the only difference between the
		// two packages.
		featureList.addFeature(FeatureListUtil.getPersonalPrivacyFilter("1", "1", "1", "1"));

		xml = FeatureListUtil.getFeaturesXML(featureList);

		// Package 60000 is written only here, in the class setup. If updatePackageAttr is cleared
		// first, the Privacy test depends on a row left in place by an earlier run.
		PackageAttrUtil.insert_PackageAttr(new PackageAttr(60000, "00C10", xml));
	}

	/**
	 * Clears the current user's data in stages. It removes test data with run-clear off and
	 * pauses. It then empties the recycle bin, turns run-clear on, empties the recycle bin again
	 * and pauses once more. Each step uses getTokenPack(), so it acts on whichever user the last
	 * per-method setup installed.
	 */
	public void afterClass_OmniSearchmethod() throws APIException, IOException, EventSystemException {
		FileRelayApi.setRunclear(false);

		// The final true is passed to TestDataClear along with the token pack and user id;
		// clearTestData then does the removal.
		new TestDataClear(getTokenPack(), getTokenPack().getUserid(), true).clearTestData();

		// A long pause before the recycle bin is emptied, the same kind of wait the tests use
		// after changing data.
		sleep_long();

		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());

		// Run-clear is turned back on only here, so the second recycle-bin clear runs with it on
		// and the first with it off.
		FileRelayApi.setRunclear(true);

		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());

		sleep_long();

	}

	/**
	 * Runs before every test. It installs the token pack from initNormalUser, looks up that user's
	 * account, rewrites package row 20000, and puts the account on that package. A test that
	 * switches to another package therefore does not carry that package into the next test.
	 */
	@BeforeMethod
	public void beforeTest_OmniSearchmethod() throws Exception {
		// Every later getTokenPack() call in the test reads the token pack set here: user id,
		// token, relay hosts and search server.
		setTokenPack(this.initNormalUser());

		// The account is looked up through the service gateway by user id; the package change
		// below needs the account string, not the user id.
		String accountStr = ServiceGateWayApi.getAccountInfo(this.getServicegatewayUrl(), this.getTokenPack().getUserid()).getAccountstr();
		account = accountStr;

		FeatureList featureList = new FeatureList();

		featureList.addFeature(FeatureListUtil.getFeature_Search("1"));

		String xml = FeatureListUtil.getFeaturesXML(featureList);

		// Same row as in updatePackageAttr. Writing it again here makes the package exist before
		// the account is moved onto it.
		PackageAttrUtil.insert_PackageAttr(new PackageAttr(20000, "00C10", xml));

		// Puts the account on package 20000. The first argument is passed as null.
		UserServiceQuotaUtil.change_user_Packageid(null, this.getServicegatewayUrl(), accountStr, String.valueOf(SEARCHPACKAGE_20000));

	}

	/**
	 * Sends a query built only of special characters: content "+%&." with the extra flag "0", and
	 * name "+%&". It expects status 0 with zero hits, so these characters must produce an empty
	 * result rather than an error status.
	 */
	@Test
	public void test_omnisearch_filter_world() throws APIException, IOException {
		// 含特殊字符的检索应返回成功且没有结果
		CriteriaFactory criteriaFactory = new CriteriaFactory();

		// The three-argument form of addCriteria passes an extra flag string; across this class
		// that flag is "0" or "1", and the two-argument form omits it.
		criteriaFactory.addCriteria("content", "+%&.", "0");

		criteriaFactory.addCriteria("name", "+%&");

		SearchResult result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(),
				this.getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");

		// Status 0 is the success value that every passing search in this class asserts.
		Assert.assertEquals(result.getStatus(), 0);

		Assert.assertEquals(result.getTotal(), 0);

	}

	/**
	 * Uploads a fixture to root and searches its content for KEY, expecting one hit. It then moves
	 * the user to package 60000 and uploads the same fixture into a new folder. The copy is found
	 * by name, but the content search for KEY still returns only the first upload, so the copy
	 * uploaded under the privacy-filter package must not match KEY.
	 */
	@Test
	public void test_omnisearch_directupload_Privacy() throws APIException, IOException {
		// 检查全文检索的功能，directupload方式创建一个文件，使用全文检索方式能搜索出来

		String KEY = "王小明";

		// The file name is generated, so an earlier run's upload cannot be mistaken for this one
		// when the expected entry is compared.
		String filename = FileRelayUtil.createTestFileName();

		// Same fixture for both uploads. That is why the single content hit at the end shows the
		// second copy went unmatched.
		FileInputStream fis = new FileInputStream(new File(TestDataSourceUtil.getTXT("Test1_Most_List.txt")));

		// Direct upload needs the length up front. fis.available() on a freshly opened local file
		// stands in for its full size. The parent "0" is the root folder.
		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(), "0", fis,
				fis.available(), filename);
		String foldername = FileRelayUtil.createTestFolderName();

		// The second file takes the folder's generated name. The name search below therefore adds
		// kind "2" so that the folder itself is not counted.
		String filename_normal = foldername;
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);

		// One long pause after the first upload and the folder creation, before the first query.
		sleep_long();

		SearchEntry searchentry_id = new SearchEntry();

		// Direct upload reports the new id through getXml_fileid. Binary upload, used elsewhere,
		// reports it through getFileid.
		searchentry_id.setId(bean.getXml_fileid());

		// For an entry in the root folder, the expected ancestor id path is built from "0" alone
		// and the ancestor name path from the empty string alone.
		searchentry_id.setAncestorid(this.getAncestorString("0"));

		searchentry_id.setAncestorname(this.getAncestorString(""));

		searchentry_id.setIsinfected("0");

		searchentry_id.setParent("0");

		// Kind "2" marks files in every expected entry in this class, and kind "1" marks folders.
		searchentry_id.setKind("2");

		searchentry_id.setRawentryname(filename);

		CriteriaFactory criteriaFactory = new CriteriaFactory();

		criteriaFactory.addCriteria("content", KEY);

		SearchResult result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(),
				this.getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");

		// Exactly one hit: only the first upload exists at this point, so any other count means
		// stale data or a failed index.
		Assert.assertEquals(result.getTotal(), 1);

		SearchEntry searchEntry = result.getEntries().get(0);

		// The third and fourth arguments are the keywords expected in the highlighted name and
		// content; the side that was not searched gets null.
		this.checkSearchEntry(searchEntry, searchentry_id, null, KEY, "<em>", "</em>");

		// 切换到带隐私过滤的套餐
		UserServiceQuotaUtil.change_user_Packageid(null, getServicegatewayUrl(), account, String.valueOf(60000));

		// The earlier stream has been read to the end by the first upload, so the same fixture is
		// reopened for the second.
		fis = new FileInputStream(new File(TestDataSourceUtil.getTXT("Test1_Most_List.txt")));
		// Uploaded only after the package switch, so this copy is indexed under package 60000.
		WebStorageBean bean2 = WebRelayApi.webrelay_directupload_inputstream(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(), folderid, fis,
				fis.available(), filename_normal);

		sleep_long();

		SearchEntry searchentry_id2 = new SearchEntry();

		searchentry_id2.setId(bean2.getXml_fileid());

		// For one folder level below root, the path is the root plus that folder's id, with the
		// matching empty root name plus the folder name below.
		searchentry_id2.setAncestorid(this.getAncestorString("0", folderid));

		searchentry_id2.setAncestorname(this.getAncestorString("", filename_normal));

		searchentry_id2.setIsinfected("0");

		searchentry_id2.setParent(folderid);

		searchentry_id2.setKind("2");

		searchentry_id2.setRawentryname(filename_normal);

		criteriaFactory = new CriteriaFactory();

		// Name query with the flag "1", narrowed to files by the kind criterion on the next line.
		criteriaFactory.addCriteria("name", filename_normal, "1");

		criteriaFactory.addCriteria("kind", "2");

		result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null,
				null, criteriaFactory.getCriteria(), "<em>", "</em>");

		// One hit means the second copy is indexed and can be found by name even though its
		// content is filtered.
		Assert.assertEquals(result.getTotal(), 1);

		searchEntry = result.getEntries().get(0);

		this.checkSearchEntry(searchEntry, searchentry_id2, foldername, null, "<em>", "</em>");

		// content模式下，上面建立的文件应该能被中搜索到，
		criteriaFactory = new CriteriaFactory();

		criteriaFactory.addCriteria("content", KEY);

		result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null,
				null, criteriaFactory.getCriteria(), "<em>", "</em>");

		// Still one hit although two uploads hold the same text; the comparison below pins that
		// hit to the first upload, made under package 20000.
		Assert.assertEquals(result.getTotal(), 1);

		searchEntry = result.getEntries().get(0);

		this.checkSearchEntry(searchEntry, searchentry_id, null, KEY, "<em>", "</em>");

	}

	/**
	 * Uploads the doc fixture to root, creates a folder, and puts an empty file named after the
	 * folder into it. The doc is then found by content twice, once unscoped and once scoped to
	 * root with the flag "1". The empty file is found by name, and the result must carry a
	 * last-index-update time.
	 */
	@Test
	public void test_omnisearch_directupload_doc() throws APIException, IOException {

		String filename = FileRelayUtil.createTestFileName();

		FileInputStream fis = new FileInputStream(new File(docpath));

		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(), "0", fis,
				fis.available(), filename);

		// The folder name doubles as the empty file's name, so ancestorname and rawentryname of
		// the second entry are the same string.
		String foldername = FileRelayUtil.createTestFolderName();

		String filename_normal = foldername;

		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
		// create a empty file and upload to folder
		WebStorageBean bean2 = WebRelayApi.webrelay_directupload_inputstream(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(), folderid,
				new RandomByteGenerateInputStream(0L), 0L, filename_normal);
		// DOC使用中文来作为搜索的关键字

		sleep_long();

		// The expected entries are built after the pause; nothing depends on the server until the
		// first query.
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

		// The two-argument form carries no flag; the same keyword is sent again below with flag
		// "1" and a root scope.
		criteriaFactory.addCriteria("content", "谷歌");

		SearchResult result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(),
				this.getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");

		Assert.assertEquals(result.getTotal(), 1);

		SearchEntry searchEntry = result.getEntries().get(0);

		this.checkSearchEntry(searchEntry, searchentry_id, null, "谷歌", "<em>", "</em>");

		// 在根目录下按内容检索
		criteriaFactory = new CriteriaFactory();

		criteriaFactory.addCriteria("content", "谷歌", "1");

		// Scoping to ancestor "0" covers the whole tree, including the folder, yet the total stays
		// at one because the empty file has no text to match.
		criteriaFactory.addCriteria("ancestorid", "0");

		result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null,
				null, criteriaFactory.getCriteria(), "<em>", "</em>");

		Assert.assertEquals(result.getTotal(), 1);

		searchEntry = result.getEntries().get(0);

		this.checkSearchEntry(searchEntry, searchentry_id, null, "谷歌", "<em>", "</em>");

		criteriaFactory = new CriteriaFactory();

		// Name query for the empty file; kind "2" on the next line keeps the folder with the
		// identical name out of the count.
		criteriaFactory.addCriteria("name", filename_normal, "1");

		criteriaFactory.addCriteria("kind", "2");

		result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null,
				null, criteriaFactory.getCriteria(), "<em>", "</em>");

		Assert.assertEquals(result.getTotal(), 1);

		// Puts the account back on package 20000, which is already the package set by the
		// per-method setup. The result compared below was fetched before this call, so it is
		// unaffected.
		UserServiceQuotaUtil.change_user_Packageid(null, getServicegatewayUrl(), account, String.valueOf(SEARCHPACKAGE_20000));

		// 还原套餐

		searchEntry = result.getEntries().get(0);

		this.checkSearchEntry(searchEntry, searchentry_id2, foldername, null, "<em>", "</em>");

		// 更新索引的时间
		Assert.assertNotNull(result.getLastIndexUpdateTime());

	}

	/**
	 * Uploads two doc fixtures, both named test.DOC, into two new folders. It then checks how
	 * content queries treat a single Chinese character, the same two characters separated by a
	 * space, the two joined, and a two-character escaped key. The expected totals are 2, 2, 1 (the
	 * second document only) and 0.
	 */
	@Test
	public void test_omnisearch_directupload_doc_CHECK_DOUBLE_CODE() throws APIException, IOException {

		String foldername = FileRelayUtil.createTestFolderName();
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);

		String key = "test";
		String ext = "DOC";

		// Both uploads use this exact name in different folders, so the hits can be told apart
		// only by id and ancestor path.
		String filename = key + "." + ext;

		FileInputStream fis = new FileInputStream(new File(TestDataSourceUtil.getDocPath("testdoublequotefulltext.doc")));

		// Binary upload in chunks of 8192 bytes into the first folder. The returned bean gives the
		// new id through getFileid.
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

		// The folder variables are reused for the second folder. The first expected entry already
		// holds copies of the first folder's id and name.
		foldername = FileRelayUtil.createTestFolderName();

		folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);

		fis = new FileInputStream(new File(TestDataSourceUtil.getDocPath("testdoublequotefulltext2.doc")));

		// Same file name, second fixture, second folder; bean is overwritten, but its id was
		// already copied into searchentry_id.
		bean = WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(), folderid, filename, fis, 8192);

		SearchEntry searchentry_id2 = new SearchEntry();

		searchentry_id2.setId(bean.getFileid());

		searchentry_id2.setAncestorid(this.getAncestorString("0", folderid));

		searchentry_id2.setAncestorname(this.getAncestorString("", foldername));

		searchentry_id2.setIsinfected("0");

		searchentry_id2.setParent(folderid);

		searchentry_id2.setKind("2");

		searchentry_id2.setRawentryname(filename);

		// A single long pause after both uploads covers the indexing of both.
		sleep_long();

		CriteriaFactory criteriaFactory = new CriteriaFactory();

		criteriaFactory.addCriteria("content", "核");

		SearchResult result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(),
				this.getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");

		// Both documents contain the single character, so both are hits.
		Assert.assertEquals(result.getTotal(), 2);

		criteriaFactory = new CriteriaFactory();

		criteriaFactory.addCriteria("content", "核 四");

		result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null,
				null, criteriaFactory.getCriteria(), "<em>", "</em>");

		// With a space between them the two characters are matched separately; both files still
		// contain them, so both hit again.
		Assert.assertEquals(result.getTotal(), 2);

		criteriaFactory = new CriteriaFactory();

		String key2 = "核四";

		// The joined pair is sent with the flag "1" and limited to files by the kind criterion
		// added next.
		criteriaFactory.addCriteria("content", key2, "1");

		criteriaFactory.addCriteria("kind", "2");

		result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null,
				null, criteriaFactory.getCriteria(), "<em>", "</em>");

		// Only the second fixture holds the joined pair, so the single hit is compared with the
		// second expected entry.
		Assert.assertEquals(result.getTotal(), 1);

		SearchEntry searchEntry = result.getEntries().get(0);

		this.checkSearchEntry(searchEntry, searchentry_id2, null, key2, "<em>", "</em>");

		criteriaFactory = new CriteriaFactory();

		// Two escaped characters that the test expects to match neither document.
		key2 = "\u5176\u9b8c";

		criteriaFactory.addCriteria("content", key2, "1");

		criteriaFactory.addCriteria("kind", "2");

		result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null,
				null, criteriaFactory.getCriteria(), "<em>", "</em>");

		Assert.assertEquals(result.getTotal(), 0);

	}



	/**
	 * Direct-uploads an infected sample under a .doc name into a new folder and checks that it can
	 * be found by name, extension, ancestor, kind and marks, with isinfected "1", but not by
	 * content. It then re-uploads the real doc bytes while reusing the file id. The id must stay
	 * the same, the content becomes searchable, isinfected becomes "0", and the marks set earlier
	 * must survive.
	 */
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
		// Opened now but read only by the re-upload in step 6; the first upload sends generated
		// infected bytes instead.
		FileInputStream fis = new FileInputStream(new File(docpath));
		// The declared length is the length of InfectedContentCreartor's simple infected content,
		// the sample paired here with InfectedByteGenerateInputStream.
		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				folderid, new InfectedByteGenerateInputStream(),
				InfectedContentCreartor.getSimpleInfectedContent().length,
				filename);

		sleep_long();

		// 設定搜尋結果
		SearchEntry searchentry_id = new SearchEntry();
		searchentry_id.setId(bean.getXml_fileid());
		searchentry_id.setAncestorid(getAncestorString("0", folderid));
		searchentry_id.setAncestorname(getAncestorString("", foldername));
		// The expected entry starts as infected because the stored bytes are the infected sample.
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
		// One hit for the name key limited to files; the folder has its own generated name and is
		// not counted.
		Assert.assertEquals(result.getTotal(), 1);
		SearchEntry searchEntry = result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, key, null, "<em>",
				"</em>");

		criteriaFactory = new CriteriaFactory();
		// Extension search on "doc"; the test expects this upload to be the only .doc entry the
		// user has.
		criteriaFactory.addCriteria("ext", ext);
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry = result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, null,
				"<em>", "</em>");

		// 以folderid搜尋ancestorid
		criteriaFactory = new CriteriaFactory();
		// Every entry under the folder shares its id in its ancestor path, and the folder holds
		// only this file.
		criteriaFactory.addCriteria("ancestorid", folderid);
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry = result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, null,
				"<em>", "</em>");

		// 搜尋只有檔案,且是在root folder下
		criteriaFactory = new CriteriaFactory();
		// Kind "2" with the flag "1", scoped to root, expects this single file to be the user's
		// only file anywhere under root.
		criteriaFactory.addCriteria("kind", "2", "1");
		criteriaFactory.addCriteria("ancestorid", "0");
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry = result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, null,
				"<em>", "</em>");

		// 4.setentry marks= 1 8 2
		String marks = "1 8 2";
		// Set on the expected entry first, so every comparison from here on also checks the marks.
		searchentry_id.setMarks(marks);
		// The second argument is false for files and true for folders throughout this class; the
		// two trailing true values are passed unchanged in every call.
		FileRelayApi.setentrymark(getTokenPack(), false,
				bean.getXml_fileid(), marks, true, true);

		// A short sleep rather than the long one, since only marks change here.
		sleep();

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("marks", marks);
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry = result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, null,
				"<em>", "</em>");

		// 搜尋文件內容,預期沒有結果
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("content", "谷歌");
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		// The stored bytes are still the infected sample rather than the doc text, so the doc
		// keyword finds nothing yet.
		Assert.assertEquals(result.getTotal(), 0);

		// 6.以reusefileid再次上傳檔案
		WebStorageBean bean_reusefileid = WebRelayApi.webrelay_directupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), null,
				folderid, null, null, null, null, null, bean.getXml_fileid(),
				null, false, fis, fis.available(), filename);

		// Getting the same id back shows the upload replaced the existing entry rather than
		// creating a second one.
		Assert.assertEquals(bean_reusefileid.getXml_fileid(),
				bean.getXml_fileid());

		// The clean doc bytes replace the infected sample, so the expected entry flips to not
		// infected. The marks stay on it, and the marks query below expects the server to have
		// kept them too.
		searchentry_id.setIsinfected("0");

		sleep_long();

		// 7.再次搜尋文件內容
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("content", "谷歌");
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		// The doc text is now indexed under the reused id, so the content search returns this
		// entry with the keyword highlighted.
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry = result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, "谷歌",
				"<em>", "</em>");

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("marks", marks);
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		// The marks query still returns the entry after the re-upload, so the marks were kept on
		// the server.
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry = result.getEntries().get(0);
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
		searchEntry = result.getEntries().get(0);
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
		searchEntry = result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, null,
				"<em>", "</em>");
	}

	/**
	 * Uploads the PDF fixture under the name test.doc into a new folder and checks content
	 * highlighting. A plain word must match, and the quoted phrase "in memory" must return the
	 * file with each of its two words expected in the highlight.
	 */
	@Test
	public void test_omnisearch_binaryupload_test_highlighting()
			throws APIException, IOException {
		// 1.建立目錄
		String foldername = FileRelayUtil.createTestFolderName();
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", foldername);

		// 2. 上傳
		String key = "test";
		// The name carries a .doc extension although the bytes come from the PDF fixture.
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
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0", folderid));
		searchentry_id.setAncestorname(getAncestorString("", foldername));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(folderid);
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename);

		// 3.搜尋文件內容
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		// The content keyword "test" is also the file's base name; only the content keyword is
		// checked in the comparison below, and the name side is null.
		criteriaFactory.addCriteria("content", key, "1");
		criteriaFactory.addCriteria("kind", "2");
		SearchResult result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 1);
		SearchEntry searchEntry = result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, key, "<em>",
				"</em>");

		// 3.2 以引號搜尋片語
		criteriaFactory = new CriteriaFactory();
		// The escaped quotes send the two words as one quoted phrase.
		criteriaFactory.addCriteria("content", "\"in memory\"", "1");
		criteriaFactory.addCriteria("kind", "2");
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry = result.getEntries().get(0);
		// Each word of the quoted phrase is passed on its own as the expected content keyword,
		// first "memory" here and then "in" on the next check.
		checkSearchEntry(searchEntry, searchentry_id, null, "memory",
				"<em>", "</em>");
		checkSearchEntry(searchEntry, searchentry_id, null, "in",
				"<em>", "</em>");

	}

	/**
	 * The binary-upload counterpart of the direct-upload reuse test. It uploads infected bytes
	 * through binaryupload, checks name (with a trailing wildcard), extension, ancestor, kind and
	 * marks lookups, and checks that the content is not found. It then re-uploads the doc bytes
	 * through an Initbinaryupload carrying the old id, expecting status 0, the same id, clean
	 * content, and marks that survive.
	 */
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
		// Opened now but read only by the re-upload in step 6.
		FileInputStream fis = new FileInputStream(new File(docpath));
		// 使用受感染的input stream
		InfectedByteGenerateInputStream is = new InfectedByteGenerateInputStream();

		// The infected generator is passed with the chunk size and no explicit length, unlike the
		// direct-upload case.
		Finishbinaryupload bean = WebRelayApi.binaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), folderid, filename,
				is, 8192);

		// The short sleep is used before the first query here, where the direct-upload variant
		// waits with the long one.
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
		// A trailing "*" on the generated key. The name is key + ".doc", so the wildcard covers
		// the extension, and the name highlight is still compared against the bare key.
		criteriaFactory.addCriteria("name", key + "*", "1");
		criteriaFactory.addCriteria("kind", "2");
		SearchResult result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 1);
		SearchEntry searchEntry = result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, key, null, "<em>",
				"</em>");

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ext", ext);
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry = result.getEntries().get(0);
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
		searchEntry = result.getEntries().get(0);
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
		searchEntry = result.getEntries().get(0);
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
		searchEntry = result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, null,
				"<em>", "</em>");

		// 搜尋文件內容,預期沒有結果
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("content", "谷歌");
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		// Infected bytes are stored, so the doc keyword finds nothing before the re-upload.
		Assert.assertEquals(result.getTotal(), 0);

		// 6.以reuse fileid再次上傳檔案
		Initbinaryupload initbean=new Initbinaryupload();
		initbean.setPa(folderid);
		initbean.setNatoBase64(filename);
		initbean.setFi(bean.getFileid());
		// This overload takes the init bean and a trailing true instead of a parent id and name.
		Finishbinaryupload _finishbinaryupload =WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, fis, 8192, true);

		Assert.assertEquals(_finishbinaryupload.getStatus(), 0);
		Assert.assertEquals(_finishbinaryupload.getFileid(), bean.getFileid());

		// The clean bytes are now stored, so the expected entry flips to not infected; its marks
		// are left as they are.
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
		searchEntry = result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, "谷歌",
				"<em>", "</em>");

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("marks", marks);
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry = result.getEntries().get(0);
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
		searchEntry = result.getEntries().get(0);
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
		searchEntry = result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, null,
				"<em>", "</em>");

	}
	/**
	 * Uploads the PDF fixture into a new folder under a generated name without an extension, then
	 * runs operator queries. Read together, the expected totals treat a bare word as optional, a
	 * leading + as required, a leading - as excluding, and quotes as an exact phrase. For example,
	 * "Cloud +AAAA" gives 0 while "Cloud +Computing" gives 1. A text file is then added to the
	 * folder and queries scoped to the folder must find each file, then both.
	 */
	@Test
	public void test_omnisearch_binaryupload_pdf_check_query_normal() throws APIException, IOException{
		String name=null;
		// The folder name is captured by the assignment inside the call and used later for the
		// expected ancestor name.
		String root= FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", name= FileRelayUtil.createTestFolderName());
		String filename= FileRelayUtil.createTestFolderName();
		FileInputStream fis= new FileInputStream(new File(pdfpath));
		Finishbinaryupload bean	= WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,filename, fis,8192);
		// wait for the search server to index the upload
		sleep();
		SearchEntry searchentry_id= new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0",root));
		searchentry_id.setAncestorname(getAncestorString("",name));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(root);
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename);
		CriteriaFactory criteriaFactory= new CriteriaFactory();
		// "Ohoh" is unprefixed, so it is optional; the hit comes through Cloud and Computing
		// alone.
		criteriaFactory.addCriteria("content", "Ohoh Cloud Computing", "1");
		criteriaFactory.addCriteria("name", filename);
		SearchResult result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 1);
		SearchEntry searchEntry= result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, filename,"Cloud Computing","<em>","</em>");
		
		criteriaFactory= new CriteriaFactory();
		// The leading minus excludes files containing Computing, and the PDF contains it, so
		// nothing matches.
		criteriaFactory.addCriteria("content", "Cloud -Computing", "1");
		criteriaFactory.addCriteria("name", filename);
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 0);
		criteriaFactory= new CriteriaFactory();
		// A quoted phrase that does not appear in the PDF gives no hit, although each of its words
		// may occur separately.
		criteriaFactory.addCriteria("content", "\"Cloud AAAA\"", "1");
		criteriaFactory.addCriteria("name", filename);
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 0);
		criteriaFactory= new CriteriaFactory();
		// With + the word is required; the PDF has both words, so it is still the one hit.
		criteriaFactory.addCriteria("content", "Cloud +Computing", "1");
		criteriaFactory.addCriteria("name", filename);
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry= result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, filename,"Cloud Computing","<em>","</em>");
		criteriaFactory= new CriteriaFactory();
		// AAAA is required but absent, so the file drops out even though Cloud matches.
		criteriaFactory.addCriteria("content", "Cloud +AAAA", "1");
		criteriaFactory.addCriteria("name", filename);
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 0);
		criteriaFactory= new CriteriaFactory();
		// Mixed operators: Cloud and the required words match, the optional aaaa and bbbb do not
		// matter, and excluding cc still leaves the file, so one hit.
		criteriaFactory.addCriteria("content", "Cloud +Computing +business  aaaa   bbbb -cc", "1");
		criteriaFactory.addCriteria("name", filename);
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry= result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, filename,"Cloud Computing","<em>","</em>");
		String filename_txt= FileRelayUtil.createTestFolderName("txt");
		// The text file is uploaded into the same folder; bean is overwritten, but the PDF's id is
		// already held in searchentry_id.
		bean	= WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,filename_txt, new FileInputStream(new File(TestDataSourceUtil.getTXT("testfulltext.txt"))),8192);
		SearchEntry searchentry_id2= new SearchEntry();
		searchentry_id2.setId(bean.getFileid());
		searchentry_id2.setAncestorid(getAncestorString("0", root));
		searchentry_id2.setAncestorname(getAncestorString("", name));
		searchentry_id2.setIsinfected("0");
		searchentry_id2.setParent(root);
		searchentry_id2.setKind("2");
		searchentry_id2.setRawentryname(filename_txt);
		// Long pause so that the text file is indexed before the folder-scoped queries.
		sleep_long();
		criteriaFactory= new CriteriaFactory();
		// Trailing spaces are sent on purpose; the test expects them to be ignored and only the
		// PDF to match Cloud.
		criteriaFactory.addCriteria("content", "Cloud   ", "1");
		criteriaFactory.addCriteria("ancestorid", root);
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry= result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id,null,"Cloud Computing","<em>","</em>");
		criteriaFactory= new CriteriaFactory();
		// Capitalised with a leading space, yet the expected highlight is the lowercase spinlocks,
		// so the test expects case and the leading space not to affect the match.
		criteriaFactory.addCriteria("content", " Spinlocks", "1");
		criteriaFactory.addCriteria("ancestorid", root);
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry= result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id2,null,"spinlocks","<em>","</em>");
		// Map of the two expected entries by id, drained as hits arrive; an empty map at the end
		// shows both came back.
		HashMap<String, SearchEntry> map= new HashMap<String,SearchEntry>();
		map.put(searchentry_id.getId(), searchentry_id);
		map.put(searchentry_id2.getId(), searchentry_id2);
		criteriaFactory= new CriteriaFactory();
		// Two bare words with extra spaces between them: each file matches one of them, so both
		// are returned.
		criteriaFactory.addCriteria("content", "Cloud   Spinlocks", "1");
		criteriaFactory.addCriteria("ancestorid", root);
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 2);
		// every expected entry must be returned exactly once
		for (SearchEntry row : result.getEntries()) {
			map.remove(row.getId());
			// Any hit that is not the PDF is compared with the text entry, so an unexpected id
			// fails inside checkSearchEntry.
			if(row.getId().equals(searchentry_id.getId())){
				checkSearchEntry(row, searchentry_id,null,"Cloud Computing","<em>","</em>");
			}else{
				checkSearchEntry(row, searchentry_id2,null,"spinlocks","<em>","</em>");
			}
		}
		Assert.assertEquals(map.entrySet().size(), 0);	
	}
	
	/**
	 * Binary-uploads the doc fixture to root and expects its content keyword to find it, with the
	 * root paths and the keyword highlighted.
	 */
	@Test
	public void test_omnisearch_binaryupload_doc() throws APIException, IOException{
		String filename= FileRelayUtil.createTestFileName();
		FileInputStream fis= new FileInputStream(new File(docpath));
		Finishbinaryupload bean	= WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), "0",filename, fis,8192);
		sleep_long();
		SearchEntry searchentry_id= new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0"));
		searchentry_id.setAncestorname(getAncestorString(""));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent("0");
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename);
		CriteriaFactory criteriaFactory= new CriteriaFactory();
		criteriaFactory.addCriteria("content", "谷歌");
		SearchResult result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 1);
		SearchEntry searchEntry= result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id,null,"谷歌","<em>","</em>");
	}	
	/**
	 * Binary-uploads the video fixture to root under a generated name and asserts only that one
	 * entry matches the name; the expected entry is built but not compared.
	 */
	@Test
	public void test_omnisearch_file_exts_extract_mp4() throws APIException, IOException{
		String filename= FileRelayUtil.createTestFileName();
		FileInputStream fis= new FileInputStream(new File(mp4path));
		Finishbinaryupload bean		= WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), "0",filename, fis,8192);
		// The shortest of the sleeps is enough here, because only the name has to be indexed.
		sleep_short();
		SearchEntry searchentry_id= new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0"));
		searchentry_id.setAncestorname(getAncestorString(""));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent("0");
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename);
		CriteriaFactory criteriaFactory= new CriteriaFactory();
		criteriaFactory.addCriteria("name", filename);
		SearchResult result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 1);
	}
	/**
	 * Uploads the oversized text fixture to root. Its name must be searchable while a phrase from
	 * its content returns nothing.
	 */
	@Test
	public void test_omnisearch_file_over_size() throws APIException, IOException{
		String filename= FileRelayUtil.createTestFileName();
		FileInputStream fis= new FileInputStream(new File(txtOverSize));
		Finishbinaryupload bean		= WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), "0",filename, fis,8192);
		// A short sleep, and then another before the first query below; the expected entry is
		// built in between.
		sleep_short();
		SearchEntry searchentry_id= new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0"));
		searchentry_id.setAncestorname(getAncestorString(""));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent("0");
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename);
		sleep();
		CriteriaFactory criteriaFactory= new CriteriaFactory();
		criteriaFactory.addCriteria("name", filename);
		SearchResult result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		// The name is indexed, so the file exists in the index even though its content search
		// below comes back empty.
		Assert.assertEquals(result.getTotal(), 1);
		// content of an oversized file is not indexed
		criteriaFactory= new CriteriaFactory();
		criteriaFactory.addCriteria("content", "臣亮言");
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(),null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 0);
	}
	
	/**
	 * Uploads the PDF to root under a name ending in .pdf, and expects one hit for the "Cloud
	 * Computing" content with flag "1" combined with that name.
	 */
	@Test
	public void test_omnisearch_binaryupload_pdf() throws APIException, IOException{
		String root= "0";
		String filename= FileRelayUtil.createTestFolderName()+".pdf";
		FileInputStream fis= new FileInputStream(new File(pdfpath));
		Finishbinaryupload bean	= WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,filename, fis,8192);
		sleep();
		SearchEntry searchentry_id= new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0"));
		searchentry_id.setAncestorname(getAncestorString(""));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent("0");
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename);
		CriteriaFactory criteriaFactory= new CriteriaFactory();
		criteriaFactory.addCriteria("content", "Cloud Computing", "1");
		criteriaFactory.addCriteria("name", filename);
		SearchResult result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(),null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 1);
		SearchEntry searchEntry= result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, filename,"Cloud Computing","<em>","</em>");
	}
	/**
	 * Removes everything under the user's root first, then reruns the operator queries of
	 * test_omnisearch_binaryupload_pdf_check_query_normal. Both files sit directly in root, so the
	 * later queries need no ancestor scope: the user's root holds nothing else for them to match.
	 */
	@Test
	public void test_omnisearch_binaryupload_pdf_check_query() throws APIException, IOException{
		// Clearing root up front lets unscoped content queries count only this test's two files.
		FileRelayApi.folderRemove(getTokenPack(), "0", true);
		String root= "0";
		String filename= FileRelayUtil.createTestFolderName();
		FileInputStream fis= new FileInputStream(new File(pdfpath));
		Finishbinaryupload bean	= WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,filename, fis,8192);
		sleep_long();
		SearchEntry searchentry_id= new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0"));
		searchentry_id.setAncestorname(getAncestorString(""));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent("0");
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename);
		CriteriaFactory criteriaFactory= new CriteriaFactory();
		criteriaFactory.addCriteria("content", "Ohoh Cloud Computing", "1");
		criteriaFactory.addCriteria("name", filename);
		SearchResult result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(),null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 1);
		SearchEntry searchEntry= result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, filename,"Cloud Computing","<em>","</em>");
		
		criteriaFactory= new CriteriaFactory();
		criteriaFactory.addCriteria("content", "Cloud -Computing", "1");
		criteriaFactory.addCriteria("name", filename);
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 0);
		criteriaFactory= new CriteriaFactory();
		criteriaFactory.addCriteria("content", "\"Cloud AAAA\"", "1");
		criteriaFactory.addCriteria("name", filename);
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 0);
		criteriaFactory= new CriteriaFactory();
		criteriaFactory.addCriteria("content", "Cloud +Computing", "1");
		criteriaFactory.addCriteria("name", filename);
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry= result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, filename,"Cloud Computing","<em>","</em>");
		criteriaFactory= new CriteriaFactory();
		criteriaFactory.addCriteria("content", "Cloud +AAAA", "1");
		criteriaFactory.addCriteria("name", filename);
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 0);
		criteriaFactory= new CriteriaFactory();
		criteriaFactory.addCriteria("content", "Cloud +Computing +business  aaaa   bbbb -cc", "1");
		criteriaFactory.addCriteria("name", filename);
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry= result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, filename,"Cloud Computing","<em>","</em>");
		// The text file goes to root as well; both expected entries carry the plain root paths.
		String filename_txt= FileRelayUtil.createTestFolderName("txt");
		bean	= WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,filename_txt, new FileInputStream(new File(txt)),8192);
		SearchEntry searchentry_id2= new SearchEntry();
		searchentry_id2.setId(bean.getFileid());
		searchentry_id2.setAncestorid(getAncestorString("0"));
		searchentry_id2.setAncestorname(getAncestorString(""));
		searchentry_id2.setIsinfected("0");
		searchentry_id2.setParent("0");
		searchentry_id2.setKind("2");
		searchentry_id2.setRawentryname(filename_txt);
		sleep_long();
		criteriaFactory= new CriteriaFactory();
		// No flag and no scope; with root cleared, only the PDF can match Cloud.
		criteriaFactory.addCriteria("content", "Cloud   ");
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(),null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry= result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id,null,"Cloud Computing","<em>","</em>");
		criteriaFactory= new CriteriaFactory();
		criteriaFactory.addCriteria("content", " Spinlocks");
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry= result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id2,null,"spinlocks","<em>","</em>");
		HashMap<String, SearchEntry> map= new HashMap<String,SearchEntry>();
		map.put(searchentry_id.getId(), searchentry_id);
		map.put(searchentry_id2.getId(), searchentry_id2);
		criteriaFactory= new CriteriaFactory();
		// Two bare words, each matched by one of the two files, so the total is 2 and the map
		// below must drain completely.
		criteriaFactory.addCriteria("content", "Cloud  Spinlocks");
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 2);
		for (SearchEntry row : result.getEntries()) {
			map.remove(row.getId());
			if(row.getId().equals(searchentry_id.getId())){
				checkSearchEntry(row, searchentry_id,null,"Cloud Computing","<em>","</em>");
			}else{
				checkSearchEntry(row, searchentry_id2,null,"spinlocks","<em>","</em>");
			}
		}
		Assert.assertEquals(map.entrySet().size(), 0);	
	}

  /**
   * Search Criteria = \u8c37\u6b4c
   * 
   * <OL>
   * <LI>Uploads a doc file and a text file into a new folder, then searches their content for '\u8c37\u6b4c' and 'Windows'
   * </OL>
   * 
   * @throws APIException
   * @throws IOException
   */
  @Test
  public void test_omnisearch_directupload_doc_Query() throws APIException, IOException {
    // The doc file keeps its generated name; the text file below is named after the folder.
    String filename = FileRelayUtil.createTestFileName();
    FileInputStream fis = new FileInputStream(new File(docpath));

    // A text body built from a fixed string; ContentInputStream reports its own length for the
    // direct upload. getBytes uses the platform's default charset.
    ContentInputStream content = new ContentInputStream("Windows and Linux".getBytes());
    String foldername = FileRelayUtil.createTestFolderName();
    // the plain-text file is named after its folder
    String filename_normal = foldername;

    String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
    // Both files go into the same new folder, so they share ancestor paths and parent.
    WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(getTokenPack().getWebrelay(), getTokenPack().getToken(), folderid, fis, fis.available(), filename);
    WebStorageBean bean2 = WebRelayApi.webrelay_directupload_inputstream(getTokenPack().getWebrelay(), getTokenPack().getToken(), folderid, content, content.getLength(),
            filename_normal);
    sleep_long();
    /**
     * check search entry
     */
    SearchEntry searchentry_id = new SearchEntry();
    searchentry_id.setId(bean.getXml_fileid());
    searchentry_id.setAncestorid(getAncestorString("0", folderid));
    // The ancestor name is the folder's name, which filename_normal holds, so using it here is the
    // same as using foldername.
    searchentry_id.setAncestorname(getAncestorString("", filename_normal));
    searchentry_id.setIsinfected("0");
    searchentry_id.setParent(folderid);
    searchentry_id.setKind("2");
    searchentry_id.setRawentryname(filename);

    SearchEntry searchentry_id2 = new SearchEntry();
    searchentry_id2.setId(bean2.getXml_fileid());
    searchentry_id2.setAncestorid(getAncestorString("0", folderid));
    searchentry_id2.setAncestorname(getAncestorString("", filename_normal));
    searchentry_id2.setIsinfected("0");
    searchentry_id2.setParent(folderid);
    searchentry_id2.setKind("2");
    searchentry_id2.setRawentryname(filename_normal);

    /**
     * Step 1. search content '\u8c37\u6b4c'
     */
    CriteriaFactory criteriaFactory = new CriteriaFactory();
    // The escaped keyword is in the doc's text and not in the text file, so only the doc matches.
    criteriaFactory.addCriteria("content", "\u8c37\u6b4c");
    SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null,
            criteriaFactory.getCriteria(), "<em>", "</em>");
    Assert.assertEquals(result.getTotal(), 1);
    SearchEntry searchEntry = result.getEntries().get(0);
    checkSearchEntry(searchEntry, searchentry_id, null, "\u8c37\u6b4c", "<em>", "</em>");

    /**
     * Step 2. search the quoted phrase "\u8c37\u6b4c"
     */
    criteriaFactory = new CriteriaFactory();
    // The same keyword inside quotes as a phrase; still only the doc matches.
    criteriaFactory.addCriteria("content", "\"\u8c37\u6b4c\"");
    result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null,
            criteriaFactory.getCriteria(), "<em>", "</em>");
    Assert.assertEquals(result.getTotal(), 1);
    searchEntry = result.getEntries().get(0);
    checkSearchEntry(searchEntry, searchentry_id, null, "\u8c37\u6b4c", "<em>", "</em>");
    /**
     * Step 3. search text = Windows -"\u8c37\u6b4c"
     */
    criteriaFactory = new CriteriaFactory();

    criteriaFactory.addCriteria("ancestorid", folderid, "1");// search ancestorid first
    // Windows is in the text file only, and the minus excludes any file holding the quoted
    // keyword, which removes the doc; the text file is the single hit.
    criteriaFactory.addCriteria("content", "Windows -\"\u8c37\u6b4c\"");
    result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null,
            criteriaFactory.getCriteria(), "<em>", "</em>");
    Assert.assertEquals(result.getTotal(), 1);
    searchEntry = result.getEntries().get(0);
    checkSearchEntry(searchEntry, searchentry_id2, null, "Windows", "<em>", "</em>");
  }

  @Test
  public void test_omnisearch_binaryupload_pdf_hana() throws APIException, IOException {
    // Root folder id; the file is placed directly under it.
    String root = "0";
    // The suffix gives the name a .pdf extension; the query below is on content only.
    String filename = FileRelayUtil.createTestFolderName() + "_hana.pdf";
    FileInputStream fis = new FileInputStream(new File(TestDataSourceUtil.getPdf("SAP HANA.pdf")));
    // The same 8192-byte chunk size that the other binary uploads pass as a literal.
    int chunkSize = 8192;

    Finishbinaryupload bean = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root, filename, fis, chunkSize);
    sleep_long();
    /**
     * check search entry
     */
    SearchEntry searchentry_id = new SearchEntry();
    searchentry_id.setId(bean.getFileid());
    searchentry_id.setAncestorid(getAncestorString("0"));
    searchentry_id.setAncestorname(getAncestorString(""));
    searchentry_id.setIsinfected("0");
    searchentry_id.setParent("0");
    searchentry_id.setKind("2");
    searchentry_id.setRawentryname(filename);

    /**
     * Step 1. search content 'test'
     */
    CriteriaFactory criteriaFactory = new CriteriaFactory();
    // No flag; the test expects the PDF to be the only file for this user whose text contains
    // test.
    criteriaFactory.addCriteria("content", "test");

    SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null,
            criteriaFactory.getCriteria(), "<em>", "</em>");
    Assert.assertEquals(result.getTotal(), 1);
    SearchEntry searchEntry = result.getEntries().get(0);
    checkSearchEntry(searchEntry, searchentry_id, null, "test", "<em>", "</em>");
  }

  @Test
  public void test_omnisearch_binaryupload_pdf_check() throws APIException, IOException {
    String root = "0";
    String filename = FileRelayUtil.createTestFolderName();
    FileInputStream fis = new FileInputStream(new File(pdfpath));
    int chunkSize = 8192;

    // Binary upload of the PDF to root under a generated name with no extension.
    Finishbinaryupload bean = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root, filename, fis, chunkSize);
    sleep();
    /**
     * check search entry
     */
    SearchEntry searchentry_id = new SearchEntry();
    searchentry_id.setId(bean.getFileid());
    searchentry_id.setAncestorid(getAncestorString("0"));
    searchentry_id.setAncestorname(getAncestorString(""));
    searchentry_id.setIsinfected("0");
    searchentry_id.setParent("0");
    searchentry_id.setKind("2");
    searchentry_id.setRawentryname(filename);

    /**
     * Step 1. search content 'Cloud Computing' under the root folder
     */
    CriteriaFactory criteriaFactory = new CriteriaFactory();
    criteriaFactory.addCriteria("content", "Cloud Computing", "1");
    // Ancestor "0" covers the whole root tree; the test expects this PDF to be the only match
    // there.
    criteriaFactory.addCriteria("ancestorid", "0");
    SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null,
            criteriaFactory.getCriteria(), "<em>", "</em>");
    Assert.assertEquals(result.getTotal(), 1);
    SearchEntry searchEntry = result.getEntries().get(0);
    checkSearchEntry(searchEntry, searchentry_id, null, "Cloud Computing", "<em>", "</em>");
  }

  /**
   * Search Criteria = spinlocks
   * <OL>
   * <LI>Uploads a txt file containing 'spinlocks' and a file named with 'spinlocks', then searches content and name
   * </OL>
   * 
   * @throws IOException
   * @throws APIException
   */
  @Test
  public void test_omnisearch_binaryupload_txt() throws APIException, IOException {
    // The text fixture goes to root under a generated name; the random file goes into a new folder
    // under a name containing spinlocks.
    FileInputStream fis = new FileInputStream(new File(txt));
    String filename = FileRelayUtil.createTestFileName();
    Finishbinaryupload bean = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), "0", filename, fis, 8192);

    String foldername = FileRelayUtil.createTestFolderName();
    String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
    String filename2 = "GGGG spinlocks test.txt";
    // 100 random bytes under the name "GGGG spinlocks test.txt". The word is in its name, not its
    // content, which separates the two searches below.
    Finishbinaryupload bean_normal = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), folderid, filename2, new RandomByteGenerateInputStream(100L), 8192);

    // One short sleep covers both uploads.
    sleep();
    /**
     * check search entry
     */
    SearchEntry searchentry_id = new SearchEntry();
    searchentry_id.setId(bean.getFileid());
    searchentry_id.setAncestorid(getAncestorString("0"));
    searchentry_id.setAncestorname(getAncestorString(""));
    searchentry_id.setIsinfected("0");
    searchentry_id.setParent("0");
    searchentry_id.setKind("2");
    searchentry_id.setRawentryname(filename);

    SearchEntry searchentry_id2 = new SearchEntry();
    searchentry_id2.setId(bean_normal.getFileid());
    searchentry_id2.setAncestorid(getAncestorString("0", folderid));
    searchentry_id2.setAncestorname(getAncestorString("", foldername));
    searchentry_id2.setIsinfected("0");
    searchentry_id2.setParent(folderid);
    searchentry_id2.setKind("2");
    searchentry_id2.setRawentryname(filename2);

    /**
     * Step 1. search content 'spinlocks'
     */
    CriteriaFactory criteriaFactory = new CriteriaFactory();
    criteriaFactory.addCriteria("content", "spinlocks");
    SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null,
            criteriaFactory.getCriteria(), "<em>", "</em>");
    // Only the text fixture holds the word in its content; the random file does not.
    Assert.assertEquals(result.getTotal(), 1);
    SearchEntry searchEntry = result.getEntries().get(0);
    checkSearchEntry(searchEntry, searchentry_id, null, "spinlocks", "<em>", "</em>");

    /**
     * Step 2. search name with wildcards '*spinlocks*'
     */
    criteriaFactory = new CriteriaFactory();
    // Leading and trailing wildcards; the random file's name contains the word and the fixture's
    // generated name does not, so only the random file matches.
    criteriaFactory.addCriteria("name", "*spinlocks*");

    result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(),
            "<em>", "</em>");
    Assert.assertEquals(result.getTotal(), 1);
    searchEntry = result.getEntries().get(0);
    // The name highlight is checked against the bare word, not against the wildcard pattern.
    checkSearchEntry(searchEntry, searchentry_id2, "spinlocks", null, "<em>", "</em>");
  }

  @Test
  public void test_omnisearch_plain_text_encode_UTF8() throws APIException, IOException {
    // test data
    String sourceFileName = TestDataSourceUtil.getTXT("icu4j_encode_1.txt");
    // Escaped keyword that the test expects the fixture's text to contain.
    String key = "\u4e28";
    // upload file
    String fileExt = sourceFileName.substring(sourceFileName.lastIndexOf(".") + 1);
    // The second argument is an array holding one empty string, passed to the name generator as
    // is.
    String fileName = FileRelayUtil.createTestFileName(fileExt, new String[]{""});
    FileInputStream sourceFile = new FileInputStream(sourceFileName);
    WebStorageBean sourceFileBean = WebRelayApi.webrelay_directupload_inputstream(getTokenPack().getWebrelay(), getTokenPack().getToken(), "0", sourceFile,
            sourceFile.available(), fileName);
    // Direct upload reports its status as a string in getXml_status, so it is compared with "0"
    // rather than with the int 0.
    Assert.assertEquals(sourceFileBean.getXml_status(), String.valueOf(0));

    sleep();
    /**
     * Step 1. search content by key
     */
    CriteriaFactory criteriaFactory = new CriteriaFactory();
    criteriaFactory = new CriteriaFactory();
    criteriaFactory.addCriteria("content", key);

    // Uses the inherited getSearchserver() rather than the token pack's search server, unlike most
    // tests.
    SearchResult result = SearchServerApi.fulltext_search(getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(),
            "<em>", "</em>");
    Assert.assertEquals(result.getStatus(), 0);
    Assert.assertEquals(result.getTotal(), 1);
    // Only the raw name of the single hit is compared; no expected entry is built for this test.
    Assert.assertEquals(result.getEntries().get(0).getRawentryname(), fileName);
  }

  @Test
  public void test_omnisearch_plain_text_encode_ASNI() throws IOException, APIException {
    // test data
    String sourceFileName = TestDataSourceUtil.getTXT("icu4j_encode_2.txt");
    String key = "\u4e2d\u6587";
    // upload file
    String fileExt = sourceFileName.substring(sourceFileName.lastIndexOf(".") + 1);
    // Generated name with the fixture's extension, as in the UTF-8 case.
    String fileName = FileRelayUtil.createTestFileName(fileExt, new String[]{""});
    FileInputStream sourceFile = new FileInputStream(sourceFileName);
    WebStorageBean sourceFileBean = WebRelayApi.webrelay_directupload_inputstream(getTokenPack().getWebrelay(), getTokenPack().getToken(), "0", sourceFile,
            sourceFile.available(), fileName);
    Assert.assertEquals(sourceFileBean.getXml_status(), String.valueOf(0));

    sleep();
    /**
     * Step 1. search content by key
     */
    CriteriaFactory criteriaFactory = new CriteriaFactory();
    criteriaFactory = new CriteriaFactory();
    criteriaFactory.addCriteria("content", key);

    // Uses the inherited search server, as in the UTF-8 case.
    SearchResult result = SearchServerApi.fulltext_search(getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(),
            "<em>", "</em>");
    Assert.assertEquals(result.getStatus(), 0);
    Assert.assertEquals(result.getTotal(), 1);
    Assert.assertEquals(result.getEntries().get(0).getRawentryname(), fileName);
  }

  @Test
  public void test_omnisearch_foldercreate() throws APIException, IOException {
    String foldername = "Java World Orz";
    // The MySyncFolder id comes back in a map under "id"; the trailing true is passed through
    // unchanged.
    String mysyncfolderid = FileRelayApi.getmysyncfolder(getTokenPack(), getTokenPack().getUserid(), true).get("id");
    String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), mysyncfolderid, foldername);
    String id2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
    ArrayList<String> idlist = new ArrayList<String>();
    idlist.add(id);
    idlist.add(id2);

    SearchEntry searchentry_id = new SearchEntry();
    searchentry_id.setId(id);
    // Paths under MySyncFolder start with "-5" for ids and the empty string for names, followed by
    // the MySyncFolder id and the literal name "MySyncFolder".
    searchentry_id.setAncestorid(getAncestorString("-5", mysyncfolderid));
    searchentry_id.setAncestorname(getAncestorString("", "MySyncFolder"));
    searchentry_id.setIsinfected("0");
    searchentry_id.setParent(mysyncfolderid);
    searchentry_id.setKind("1");
    searchentry_id.setRawentryname(foldername);

    SearchEntry searchentry_id2 = new SearchEntry();
    searchentry_id2.setId(id2);
    searchentry_id2.setAncestorid(getAncestorString("0"));
    searchentry_id2.setAncestorname(getAncestorString(""));
    searchentry_id2.setIsinfected("0");
    searchentry_id2.setParent("0");
    // Same folder name as the first entry; only the id, parent and paths distinguish the two.
    searchentry_id2.setRawentryname(foldername);
    searchentry_id2.setKind("1");

    sleep();
    /**
     * Step 1. search name 'Java'
     */
    CriteriaFactory criteriaFactory = new CriteriaFactory();
    String search_key_name = "Java";
    criteriaFactory.addCriteria("name", search_key_name);
    SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null,
            criteriaFactory.getCriteria(), "<em>", "</em>");

    // Both folders contain the word Java in their name.
    Assert.assertEquals(result.getTotal(), 2);
    List<SearchEntry> list = result.getEntries();
    for (SearchEntry row : list) {
      // Removing each returned id from idlist and asserting it is empty shows that both created
      // ids were returned.
      idlist.remove(row.getId());
      // The id decides which expected entry a hit is compared with, since the names are identical.
      if (row.getId().equals(id)) {
        checkSearchEntry(row, searchentry_id, search_key_name, null, "<em>", "</em>");
      } else {
        checkSearchEntry(row, searchentry_id2, search_key_name, null, "<em>", "</em>");
      }
    }
    Assert.assertEquals(idlist.size(), 0);
  }

  @Test
  public void test_omnisearch_foldercreate_check_ancestors() throws APIException, IOException {
    // A Chinese-escaped prefix followed by digits; the search below uses the escaped prefix alone.
    String foldername = "\u7881\u826e123444444";
    String mysyncfolderid = FileRelayApi.getmysyncfolder(getTokenPack(), getTokenPack().getUserid(), true).get("id");
    // Creates the folder under MySyncFolder and returns its expected entry. The arguments are the
    // parent, the expected ancestor id and name paths, an int (20 here), and the name.
    SearchEntry searchEntry = createFolderEntry(mysyncfolderid, getAncestorString("-5", mysyncfolderid), getAncestorString("", "MySyncFolder"), 20, foldername);

    sleep_long();
    /**
     * Step 1. search name '\u7881\u826e'
     */
    CriteriaFactory criteriaFactory = new CriteriaFactory();
    String search_key_name = "\u7881\u826e";
    criteriaFactory.addCriteria("name", search_key_name);
    SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null,
            criteriaFactory.getCriteria(), "<em>", "</em>");
    // The escaped prefix is matched as part of the folder name, so this single folder is found.
    Assert.assertEquals(result.getTotal(), 1);
    checkSearchEntry(result.getEntries().get(0), searchEntry, search_key_name, null, "<em>", "</em>");
  }

  @Test
  public void test_omnisearch_folder_rename() throws APIException, IOException {
    // create folder under MySyncFolder;
    String mysyncfolderid = FileRelayApi.getmysyncfolder(getTokenPack(), getTokenPack().getUserid(), true).get("id");
    String foldername = "\u7881\u826e123444444";
    // The int passed here is 4, where the ancestor test passes 20; the same folder name is created
    // each time.
    SearchEntry searchEntry = createFolderEntry(mysyncfolderid, getAncestorString("-5", mysyncfolderid), getAncestorString("", "MySyncFolder"), 4, foldername);

    sleep();
    // search name '\u7881\u826e';
    CriteriaFactory criteriaFactory = new CriteriaFactory();
    String search_key_name = "\u7881\u826e";
    criteriaFactory.addCriteria("name", search_key_name);
    SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null,
            criteriaFactory.getCriteria(), "<em>", "</em>");
    Assert.assertEquals(result.getTotal(), 1);
    checkSearchEntry(result.getEntries().get(0), searchEntry, search_key_name, null, "<em>", "</em>");
    // mark folder with '1 8 2'
    String marks = "1 8 2";
    // Recorded on the expected entry before the call, so later comparisons include the marks.
    searchEntry.setMarks(marks);
    // true marks a folder rather than a file.
    FileRelayApi.setentrymark(getTokenPack(), true, searchEntry.getId(), marks, true, true);
    sleep();
    // search key words with '2 1' ; should found one record
    criteriaFactory = new CriteriaFactory();
    // "2 1" is a subset of "1 8 2" in a different order; one hit means the marks query accepts any
    // entry carrying those marks in any order.
    criteriaFactory.addCriteria("marks", "2 1");
    result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(),
            "<em>", "</em>");
    Assert.assertEquals(result.getTotal(), 1);
    // The hit returned by the marks query replaces the expected entry, so later steps compare
    // against the server's own copy of this folder.
    searchEntry = result.getEntries().get(0);
    checkSearchEntry(searchEntry, searchEntry, null, null, "<em>", "</em>");

    // rename foldername
    search_key_name = "\u9be4\u7d91\u5f35";
    foldername = "\u9be4\u7d91\u5f35";

    // folderRename returns an int status; 0 means success, as asserted on the next line.
    int rc = FileRelayApi.folderRename(getTokenPack(), getTokenPack().getUserid(), searchEntry.getId(), foldername);
    Assert.assertEquals(rc, 0);
    // Only the raw name changes on the expected entry; the id, paths and marks carry over.
    searchEntry.setRawentryname(foldername);
    sleep();
    // search again by the new name
    criteriaFactory = new CriteriaFactory();
    criteriaFactory.addCriteria("name", search_key_name);
    result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(),
            "<em>", "</em>");
    Assert.assertEquals(result.getTotal(), 1);
    checkSearchEntry(result.getEntries().get(0), searchEntry, search_key_name, null, "<em>", "</em>");
  }

    //檔案：前端針對檔案進行重新命名
    @Test(description = "know issue for content not store")
    public void test_omnisearch_file_rename() throws APIException, IOException {
        // Opens the docx fixture, which the test expects to contain the word function.
        FileInputStream fis = new FileInputStream(new File(docxpath));
        String sync_folder = FileRelayApi.getmysyncfolder(getTokenPack(), getTokenPack().getUserid(), true).get("id");
        String filename = "\u7881\u826e123444444.docx";
        // createEntry uploads the file under the given parent and returns its expected entry. Its
        // extra arguments are an int (3 here), a boolean (false) and the stream to upload.
        SearchEntry searchEntry = createEntry(sync_folder, getAncestorString("-5", sync_folder), getAncestorString("",
                "MySyncFolder"
        ), 3, filename, false, fis);
        sleep_long();
        //查詢 內容 function
        String search_key_name = "function";
        CriteriaFactory criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("content", search_key_name);
        SearchResult result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        // The docx text contains function, so the new file is the single content hit.
        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), searchEntry, null, search_key_name, "<em>", "</em>");

        //marks function
        String marks = "1 8 2 4";
        searchEntry.setMarks(marks);
        FileRelayApi.setentrymark(getTokenPack(), false, searchEntry.getId(), marks,true,true);
        sleep();
        //marks search
        criteriaFactory = new CriteriaFactory();
        // Subset query "2 1" against "1 8 2 4"; one hit, as in the folder rename test.
        criteriaFactory.addCriteria("marks", "2 1");
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");

        Assert.assertEquals(result.getTotal(), 1);
        // The returned hit becomes the expected entry for the rename steps below.
        searchEntry = result.getEntries().get(0);
        checkSearchEntry(searchEntry, searchEntry, null, null, "<em>", "</em>");


        //RENAME
        search_key_name = "\u9be4\u7d91\u5f35.docx";
        filename = "\u9be4\u7d91\u5f35.docx";
        // Renames the file on the server and records the new name on the expected entry.
        FileRelayApi.fileRename(getTokenPack(), getTokenPack().getUserid(), searchEntry.getId(), filename);
        searchEntry.setRawentryname(filename);
        sleep();
        //rename search
        criteriaFactory = new CriteriaFactory();
        // The search key is the full new name including .docx, and the one hit is compared with
        // that name highlighted.
        criteriaFactory.addCriteria("name", search_key_name);
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), searchEntry, search_key_name, null, "<em>", "</em>");
        //content search
        search_key_name = "function";
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("content", search_key_name);
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        // The content is still found under the new name, so renaming does not affect the indexed
        // text.
        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), searchEntry, null, search_key_name, "<em>", "</em>");

    }

    //檔案：檔案-前端對資料夾進行拖移功能
    @Test(description = "know issue for content not store")
    public void test_omnisearch_folder_move() throws APIException, IOException {
        // Ids of the orzorz folders, later joined by createString for a single multi-folder move.
        List<CharSequence> ids = new ArrayList<CharSequence>();
        String mysyncfolderid = FileRelayApi.getmysyncfolder(getTokenPack(), getTokenPack().getUserid(), true).get("id");
        String foldername = "\u6211\u597d\u7d2f 123444444";
        // The top folder under MySyncFolder; every later entry's expected path is derived from
        // this entry's paths.
        SearchEntry searchEntry = createFolderEntry(mysyncfolderid, getAncestorString("-5", mysyncfolderid),
                getAncestorString("",
                        "MySyncFolder"
                ), 4, foldername);
        SearchEntry tmp = null, filetmp = null;
        String KEY = "orzorz";
        String KEYFILE = "orzorzfile";

        //marks
        String marks = "5 1 8 4";
        //建立 orzoz 資料夾
        HashMap<String, SearchEntry> foldermap = new HashMap<>();
        HashMap<String, SearchEntry> filemap = new HashMap<>();
        int total = 0;

        // Five rounds, each adding one folder and one file directly under the top folder; total
        // ends at 5 and is the count expected for each group.
        for (int i = 0; i < 5; i++) {
            // The parent's own path followed by the parent's id (and its name for the name path)
            // extends the expected path by one level; the name is orzorz plus 20 random Chinese
            // characters.
            tmp = createFolderEntry(searchEntry.getId(), getAncestorString(searchEntry.getAncestorid(), searchEntry.getId()), getAncestorString(searchEntry.getAncestorname(), searchEntry.getRawentryname()), 0, "orzorz " + FileRelayUtil.createRandomChinese(20));
            //put into map
            foldermap.put(tmp.getId(), tmp);
            ids.add(tmp.getId());
            // A long pause inside each round, between creating the folder and marking it.
            sleep_long();
            //set folder marks
            Assert.assertEquals(FileRelayApi.setentrymark(getTokenPack(), true, tmp.getId(), marks,true,true), 0);
            tmp.setMarks(marks);
            //create file
            filetmp = createEntry(searchEntry.getId(), getAncestorString(searchEntry.getAncestorid(), searchEntry.getId()), getAncestorString(searchEntry.getAncestorname(), searchEntry.getRawentryname()), 0, "orzorzfile " + FileRelayUtil.createRandomChinese(20), false, new FileInputStream(new File(docpath)));

            //put into map
            filemap.put(filetmp.getId(), filetmp);

            total++;
        }



        //check orzorz folder
        String KEY_check = "orzQQ";
        String KEYFILE_check = "orzfileQQ";
        // tmp still holds the last folder created in the loop, so orzQQ is nested one level below
        // the fifth orzorz folder.
        String checkparent = tmp.getId();
        SearchEntry checkfolder = createFolderEntry(checkparent, getAncestorString(tmp.getAncestorid(), tmp.getId()), getAncestorString(tmp.getAncestorname(), tmp.getRawentryname()), 0, "orzQQ " + FileRelayUtil.createRandomChinese(20));
        // An empty file inside orzQQ, passing true where the other createEntry calls pass false;
        // it is found by name only.
        SearchEntry checkfile = createEntry(checkfolder.getId(), getAncestorString(checkfolder.getAncestorid(), checkfolder.getId()), getAncestorString(checkfolder.getAncestorname(), checkfolder.getRawentryname()), 0, "orzfileQQ " + FileRelayUtil.createRandomChinese(20), true, new RandomByteGenerateInputStream(0L));
        //create root folder
        SearchEntry root = createFolderEntry("0", getAncestorString("0"), "", 9, "gggggggg");

        // The longest sleep in the class, after the whole tree has been created.
        sleep_reallong();
        CriteriaFactory criteriaFactory = new CriteriaFactory();
        String search_key_name = "\u6211\u597d\u7d2f";
        criteriaFactory.addCriteria("name", search_key_name);
        SearchResult result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), searchEntry, search_key_name, null, "<em>", "</em>");
        CriteriaFactory criteriaFactory_KEY = new CriteriaFactory();
        // A name search for orzorz returns total, all of them folders: the files are named
        // orzorzfile, a different word, so they are not hits here.
        criteriaFactory_KEY.addCriteria("name", "orzorz");
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory_KEY.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), total);
        for (SearchEntry row : result.getEntries()) {
            // Looking up the hit in foldermap means a file id would give null and fail the
            // comparison.
            checkSearchEntry(row, foldermap.get(row.getId()), "orzorz", null, "<em>", "</em>");
        }
        //check folder orzorzfile
        CriteriaFactory criteriaFactory_KEYFile = new CriteriaFactory();
        // Name word orzorzfile with the flag "1", combined with the escaped content keyword; only
        // the five documents match.
        criteriaFactory_KEYFile.addCriteria("name", "orzorzfile", "1");
        criteriaFactory_KEYFile.addCriteria("content", "\u8c37\u6b4c");
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory_KEYFile.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), total);


        for (SearchEntry row : result.getEntries()) {
            checkSearchEntry(row, filemap.get(row.getId()), "orzorzfile", "\u8c37\u6b4c", "<em>", "</em>");
        }

        //check orzQQ folder
        CriteriaFactory criteriaFactory_KEY_check = new CriteriaFactory();
        criteriaFactory_KEY_check.addCriteria("name", "orzQQ");
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory_KEY_check.getCriteria(), "<em>", "</em>");

        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), checkfolder, "orzQQ", null, "<em>", "</em>");

        //check orzfile orzfileQQ
        CriteriaFactory criteriaFactory_KEYFILE_check = new CriteriaFactory();
        criteriaFactory_KEYFILE_check.addCriteria("name", "orzfileQQ");
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory_KEYFILE_check.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), checkfile, "orzfileQQ", null, "<em>", "</em>");
        //folder move folder -> root folder
        int rc = FileRelayApi.folderMove(getTokenPack(), searchEntry.getId(), root.getId());
        Assert.assertEquals(rc, 0);
        // The top folder's expected paths become the new parent's paths plus that parent's id and
        // name. The children are recomputed from this entry below, so it must be updated first.
        searchEntry.setAncestorid(getAncestorString(root.getAncestorid(), root.getId()));
        searchEntry.setAncestorname(getAncestorString(root.getAncestorname(), root.getRawentryname()));
        searchEntry.setParent(root.getId());
        sleep();
        //foldere name search
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("name", search_key_name);
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), searchEntry, search_key_name, null, "<em>", "</em>");


        //check orzorz folder
        SearchEntry temp = null;
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory_KEY.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), total);
        for (SearchEntry row : result.getEntries()) {
            // Each orzorz folder sits directly under the moved top folder, so its paths are
            // rebuilt from the top folder's updated paths.
            temp = foldermap.get(row.getId());
            temp.setAncestorid(getAncestorString(searchEntry.getAncestorid(), searchEntry.getId()));
            temp.setAncestorname(getAncestorString(searchEntry.getAncestorname(), searchEntry.getRawentryname()));
            checkSearchEntry(row, temp, "orzorz", null, "<em>", "</em>");
        }
        //check folder orzorzfile
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), "100", null, criteriaFactory_KEYFile.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), total);
        for (SearchEntry row : result.getEntries()) {
            temp = filemap.get(row.getId());
            temp.setAncestorid(getAncestorString(searchEntry.getAncestorid(), searchEntry.getId()));
            temp.setAncestorname(getAncestorString(searchEntry.getAncestorname(), searchEntry.getRawentryname()));
            checkSearchEntry(row, temp, "orzorzfile", "\u8c37\u6b4c", "<em>", "</em>");
        }
        //check orzQQ AND orzofileQQ
        temp = foldermap.get(checkparent);
        checkfolder.setAncestorid(getAncestorString(temp.getAncestorid(), temp.getId()));
        checkfolder.setAncestorname(getAncestorString(temp.getAncestorname(), temp.getRawentryname()));

        checkfile.setAncestorid(getAncestorString(checkfolder.getAncestorid(), checkfolder.getId()));
        checkfile.setAncestorname(getAncestorString(checkfolder.getAncestorname(), checkfolder.getRawentryname()));

        //check orzQQ folder
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory_KEY_check.getCriteria(), "<em>", "</em>");

        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), checkfolder, "orzQQ", null, "<em>", "</em>");

        //check orzfileQQ file
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), "100", null, criteriaFactory_KEYFILE_check.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), checkfile, "orzfileQQ", null, "<em>", "</em>");
        //move orzorz folders -> mysyncfolder
        rc = FileRelayApi.folderMove(getTokenPack(), FileRelayUtil.createString(ids), mysyncfolderid);
        Assert.assertEquals(rc, 0);
        sleep();
        //check orzorz folder
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), "100", null, criteriaFactory_KEY.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), total);
        for (SearchEntry row : result.getEntries()) {
            temp = foldermap.get(row.getId());
            // The orzorz folders now sit directly under MySyncFolder; the top folder stays under
            // the new root folder.
            temp.setAncestorid(getAncestorString("-5", mysyncfolderid));
            temp.setAncestorname(getAncestorString("", "MySyncFolder"
            ));
            temp.setParent(mysyncfolderid);
            checkSearchEntry(row, temp, "orzorz", null, "<em>", "</em>");
        }
        //check orzQQ AND orzofileQQ
        temp = foldermap.get(checkparent);
        checkfolder.setAncestorid(getAncestorString(temp.getAncestorid(), temp.getId()));
        checkfolder.setAncestorname(getAncestorString(temp.getAncestorname(), temp.getRawentryname()));

        checkfile.setAncestorid(getAncestorString(checkfolder.getAncestorid(), checkfolder.getId()));
        checkfile.setAncestorname(getAncestorString(checkfolder.getAncestorname(), checkfolder.getRawentryname()));

        //check orzQQ
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory_KEY_check.getCriteria(), "<em>", "</em>");

        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), checkfolder, "orzQQ", null, "<em>", "</em>");

        //check orzfileQQ
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), "100", null, criteriaFactory_KEYFILE_check.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), checkfile, "orzfileQQ", null, "<em>", "</em>");
    }

    //檔案：前端對檔案進行拖移功能
    @Test(description = "know issue for content not store")
    public void test_omnisearch_file_move() throws APIException, IOException {
        FileInputStream fis = new FileInputStream(new File(docxpath));
        String filename = "\u7881\u826e123444444.docx";
        // Here the flag to getmysyncfolder is false, where the other tests pass true.
        String mysyncfolderid = FileRelayApi.getmysyncfolder(getTokenPack(), getTokenPack().getUserid(), false).get("id");
        SearchEntry searchEntry = createEntry(mysyncfolderid, getAncestorString("-5", mysyncfolderid), getAncestorString("",
                "MySyncFolder"
        ), 3, filename, false, fis);
        // New folder in root that serves as the move target.
        SearchEntry root = createFolderEntry("0", getAncestorString("0"), "", 9, FileRelayUtil.createTestFolderName());

        List<CharSequence> fileids = new ArrayList<>();
        SearchEntry searchEntry_tmp = null;
        int total = 0;
        ArrayList<SearchEntry> list = new ArrayList<SearchEntry>();
        //SetMark
        String marks = "5 1 8 4";
        //createEntry
        for (int i = 1; i < 20; i++) {
            // The expected paths of these files are compared only after they are rewritten for
            // MySyncFolder below.
            searchEntry_tmp = createEntry(root.getId(), root.getAncestorid(), getAncestorString("",
                    "MySyncFolder"
            ), 0, filename + i, false, new RandomByteGenerateInputStream(0L));
            fileids.add(searchEntry_tmp.getId());
            list.add(searchEntry_tmp);
            // Marks are recorded on each expected entry and set on the server right after.
            searchEntry_tmp.setMarks(marks);
            FileRelayApi.setentrymark(getTokenPack(), false, searchEntry_tmp.getId(), marks,true,true);
            total++;
        }
        // A longer wait, passing 2 to sleep_long, after the twenty uploads and nineteen mark
        // calls.
        sleep_long(2);
        //Step4 check content and mark
        CriteriaFactory criteriaFactory = new CriteriaFactory();
        String search_key_name = "function";
        criteriaFactory.addCriteria("content", search_key_name);
        SearchResult result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        // Only the docx has text, so it is the one content hit; the empty files do not match
        // function.
        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), searchEntry, null, search_key_name, "<em>", "</em>");
        //Step5 file move to root folder
        FileRelayApi.fileMove(getTokenPack(), getTokenPack().getUserid(), searchEntry.getId(), root.getId());
        searchEntry.setAncestorid(getAncestorString(root.getAncestorid(), root.getId()));
        searchEntry.setAncestorname(getAncestorString(root.getAncestorname(), root.getRawentryname()));
        searchEntry.setParent(root.getId());
        sleep_long(2);
        //Step6 check content root folder
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("content", search_key_name);
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), searchEntry, null, search_key_name, "<em>", "</em>");
        //Step7 move back
        FileRelayApi.fileMove(getTokenPack(), getTokenPack().getUserid(), searchEntry.getId(), mysyncfolderid);
        searchEntry.setAncestorid(getAncestorString("-5", mysyncfolderid));
        searchEntry.setAncestorname(getAncestorString("",
                "MySyncFolder"
        ));
        searchEntry.setParent(mysyncfolderid);
        sleep_long(2);
        //Setp8 check content file
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), searchEntry, null, search_key_name, "<em>", "</em>");
        //Setp9 check MarkKey
        criteriaFactory = new CriteriaFactory();
        // Marks "5 1 8 4" were set on the nineteen empty files only, not on the docx, so total is
        // the expected count.
        criteriaFactory.addCriteria("marks", marks);
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), total);

        // Moves all nineteen files into MySyncFolder in one call; their expected entries are
        // rewritten to match before the next query.
        FileRelayApi.fileMove(getTokenPack(), getTokenPack().getUserid(), FileRelayUtil.createString(fileids), mysyncfolderid);
        HashMap<String, SearchEntry> entrymap = new HashMap<>();
        for (SearchEntry row : list) {
            row.setAncestorid(getAncestorString("-5", mysyncfolderid));
            row.setAncestorname(getAncestorString("",
                    "MySyncFolder"
            ));
            row.setParent(mysyncfolderid);
            entrymap.put(row.getId(), row);
        }
        sleep_long();
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        // Same marks query after the move; each hit is looked up by id and compared with its
        // rewritten entry.
        Assert.assertEquals(result.getTotal(), total);
        for (SearchEntry row : result.getEntries()) {
            checkSearchEntry(row, entrymap.get(row.getId()), null, null, "<em>", "</em>");

        }
    }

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
		// The tree is built under MySyncFolder inside a folder named for the name search below.
		String mysyncfolderid = FileRelayApi.getmysyncfolder(getTokenPack(),
				getTokenPack().getUserid(), true).get("id");
		String foldername = "Python World Orz";
		String id = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), mysyncfolderid, foldername);

		// Tracks the innermost folder of the chain, so each round nests one level deeper.
		String parenttmp = id;
		String HEADER = "BB";
		int total = 0;
		// Ten rounds, each adding an empty file, a side folder and a nested folder, all named with
		// the BB prefix: total = 10 × 3 = 30.
		int run = 10;
		for (int i = 0; i < run; i++) {
			// The empty file's name starts with the BB header, so it counts toward the BB* name
			// search.
			WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
					getTokenPack().getToken(), parenttmp, HEADER
							+ FileRelayUtil.createTestFolderName(),
					new RandomByteGenerateInputStream(0), 8 * 1024);

			FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), parenttmp, HEADER
							+ FileRelayUtil.createTestFolderName());
			// The nested folder becomes the parent for the next round.
			parenttmp = FileRelayApi.folderCreate(
					getTokenPack(), getTokenPack().getUserid(), parenttmp, HEADER
							+ FileRelayUtil.createTestFolderName());
			total = total + 3;
		}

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
			Assert.assertEquals(result.getTotal(), 1);

			checkSearchEntry(result.getEntries().get(0), searchentry_id,
					search_key_name, null, "<em>",
					"</em>");
		}

		{
			CriteriaFactory testfoldercriteriaFactory = new CriteriaFactory();
			// Trailing wildcard on the BB header, with "100" in the fourth argument; every file
			// and folder of the chain matches, so 30 are expected.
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
			// After the folder is removed, neither it nor any of its descendants is found.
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
			Assert.assertEquals(result.getTotal(), 0);
		}
		// Restores the folder to MySyncFolder, its original parent, so the expected entry needs no
		// change.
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
			Assert.assertEquals(result.getTotal(), total);
		}

		// The longer folderRemove overload with two true flags and a null. Afterwards the top
		// folder is still found by name while none of the BB descendants are.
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
		// Twenty doc copies are created under MySyncFolder; the file name is prefixed with the
		// index so each one is distinct.
		String mysyncfolderid = FileRelayApi.getmysyncfolder(getTokenPack(),
				getTokenPack().getUserid(), true).get("id");
		// Ids of all created files, used first for one multi-file remove and then, as Strings, for
		// the restore.
		ArrayList<CharSequence> deleteid = new ArrayList<CharSequence>();
		FileInputStream fis = null;
		String filename = "\u7881\u826e123444444.docx";
		SearchEntry searchEntry_tmp = null;
		HashMap<String, SearchEntry> map = new HashMap<String, SearchEntry>();

		int total = 0;
		for (int i = 0; i < 20; i++) {
			// A new stream for every round, since each upload reads its stream to the end.
			fis = new FileInputStream(new File(docpath));

			searchEntry_tmp = createEntry(mysyncfolderid,
					getAncestorString("-5", mysyncfolderid),
					getAncestorString("", "MySyncFolder"), 0, i + filename,
					false, fis);
			map.put(searchEntry_tmp.getId(), searchEntry_tmp);
			deleteid.add(searchEntry_tmp.getId());
			total++;
		}
		// The clone holds the same String ids, cast to a list of String for
		// InfoRelayApi.filerestore.
		ArrayList<String> ids = (ArrayList<String>) deleteid.clone();

		// Sleeps in proportion to the number of uploads (twenty here) before the usual long pause.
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
		// The doc keyword is in all twenty copies, so every one is a hit.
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
		// The restore target is a new folder in root; its expected ancestor id is the literal "0"
		// and its name path is empty.
		SearchEntry searchEntry_target = createFolderEntry(
				"0", "0", "", 5,
				name);

		// 還原到目標位置
		ResultBean resultBean = InfoRelayApi.filerestore(getTokenPack(), getTokenPack().getUserid(),
				ids, searchEntry_target.getId());
		Assert.assertEquals(resultBean.getStatus(), 0);
		sleep_long();
		// fulltext搜尋得到

		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(),
				"<em>", "</em>");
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
		// Ten GG folders are created under MySyncFolder, each holding an empty file and a
		// subfolder.
		String mysyncfolderid = FileRelayApi.getmysyncfolder(getTokenPack(),
				getTokenPack().getUserid(), true).get("id");

		ArrayList<CharSequence> ids = new ArrayList<CharSequence>();

		// Every generated name below carries the GG header, so the later name pattern counts only
		// this test's entries.
		String HEADER = "GG";
		int total = 0;
		// Ten rounds of three entries each: total = 30.
		int run = 10;
		String folderid = null;
		String parentfoldername = null;
		for (int i = 0; i < run; i++) {

			// parentfoldername is captured by the assignment; after the loop it holds the last
			// folder's name, used in the expected path below.
			folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
					mysyncfolderid, parentfoldername = HEADER
							+ FileRelayUtil.createTestFolderName());
			WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
					getTokenPack().getToken(), folderid, HEADER
							+ FileRelayUtil.createTestFolderName(),
					new RandomByteGenerateInputStream(0), 8 * 1024);

			FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid, HEADER
							+ FileRelayUtil.createTestFolderName());
			// Only the top-level GG folders are collected; removing and restoring them carries
			// their contents along.
			ids.add(folderid);
			total = total + 3;
		}
		// Clones the id list and casts it to a list of String for InfoRelayApi.folderrestore.
		List<String> ids_string = (List<String>) ids.clone();

		String foldername = "ruby World Orz";
		// The ruby folder is created inside the last GG folder, three levels below the "-5"
		// prefix.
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
			Assert.assertEquals(result.getTotal(), 1);

			checkSearchEntry(result.getEntries().get(0), searchentry_id,
					search_key_name, null, "<em>",
					"</em>");
		}

		// Removes all ten GG folders in a single call using the joined ids.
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
			// The pattern is the header followed by Testfolder and a wildcard. The count of 30
			// expected after the restore shows that the generated names begin with that text.
			testfoldercriteriaFactory.addCriteria("name", HEADER
					+ "Testfolder*");
			result = SearchServerApi.fulltext_search(getTokenPack()
					.getSearchserver(), getTokenPack().getUserid(),
					getTokenPack().getToken(), "100", null,
					testfoldercriteriaFactory.getCriteria(),
					"<em>", "</em>");
			Assert.assertEquals(result.getTotal(), 0);
		}

		// Restores the whole list of removed folders to MySyncFolder; status 0 means success.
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
			// All thirty GG entries are back, so the restore brought back the contents of each
			// folder too.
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
			// The ruby folder, nested in the last GG folder, is found again after its ancestor is
			// restored.
			Assert.assertEquals(result.getTotal(), 1);

			checkSearchEntry(result.getEntries().get(0), searchentry_id,
					search_key_name, null, "<em>",
					"</em>");
		}
	}

    /**
     * Builds a ten-level DD chain under a Scala folder in MySyncFolder, with a PDF at each level
     * and a named child folder under the top. It checks that all of them can be found. It then
     * removes the top folder and expects none of them to be found, and restores it and expects
     * every search to return the original counts again.
     */
    @Test(description = "know issue for content not store")
    public void test_omnisearch_restore() throws APIException, IOException {
        // Arrange
        String mysyncfolderid = FileRelayApi.getmysyncfolder(getTokenPack(), getTokenPack().getUserid(), true).get("id");
        String foldername = "Scala World Orz";
        String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), mysyncfolderid, foldername);
        String parenttmp = id;
        String HEADER = "DD";
        int total = 0;
        final int RUN = 10;
        // Parallel lists of ancestor ids and names, grown one level per round; each PDF's expected
        // path is built from their contents at that moment.
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<String> list_name = new ArrayList<String>();
        list.add("-5");
        list.add(mysyncfolderid);
        list.add(id);
        list_name.add("");
        list_name.add("MySyncFolder");
        list_name.add(foldername);
        String tmp_name = null;
        Finishbinaryupload bean = null;
        HashMap<String, SearchEntry> map = new HashMap<String, SearchEntry>();
        FileInputStream fis = null;
        String filename = "testpdf.pdf";
        SearchEntry searchentry_id = null;
        // In round one the id list becomes [-5, MySyncFolder id, top id, level-one id], so the
        // first PDF's ancestor path has four ids and ends with its own parent.
        for (int i = 0; i < RUN; i++) {
            // Each round adds an empty file, a side folder and the nested folder, all named with
            // DD; total grows by 3 per round to 30.
            WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
                    getTokenPack().getToken(), parenttmp, HEADER + FileRelayUtil.createTestFolderName(), new RandomByteGenerateInputStream(0L), 8192);
            FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), parenttmp, HEADER + FileRelayUtil.createTestFolderName());
            // tmp_name is captured for the name path list, in step with the id added just below.
            parenttmp = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), parenttmp, tmp_name = HEADER + FileRelayUtil.createTestFolderName());
            list.add(parenttmp);
            list_name.add(tmp_name);
            // A new PDF stream per round, uploaded into the newly nested folder under the same
            // name each time.
            fis = new FileInputStream(new File(pdfpath));
            bean = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), parenttmp, filename, fis, 8192);
            searchentry_id = new SearchEntry();
            searchentry_id.setId(bean.getFileid());
            searchentry_id.setAncestorid(getAncestorString(list.toArray(new String[list.size()])));
            searchentry_id.setAncestorname(getAncestorString(list_name.toArray(new String[list_name.size()])));
            searchentry_id.setIsinfected("0");
            searchentry_id.setParent(parenttmp);
            searchentry_id.setKind("2");
            searchentry_id.setRawentryname(filename);
            map.put(bean.getFileid(), searchentry_id);
            // Only the DD file and two DD folders count here, because the PDFs are named
            // testpdf.pdf, not DD.
            total += 1 + 2;
        }

        searchentry_id = new SearchEntry();
        searchentry_id.setId(id);
        searchentry_id.setAncestorid(getAncestorString("-5", mysyncfolderid));
        searchentry_id.setAncestorname(getAncestorString("", "MySyncFolder"));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent(mysyncfolderid);
        searchentry_id.setKind("1");
        searchentry_id.setRawentryname(foldername);
        String childfoldername = "zrO dlroW olleH";
        // A child folder of the top whose name is a reversed phrase; the name search below looks
        // for one of its words.
        SearchEntry searchentry_check_id = createFolderEntry(id, getAncestorString(searchentry_id.getAncestorid(), id), getAncestorString(searchentry_id.getAncestorname(), foldername), 10, childfoldername);
        // A longer wait, passing 2 to sleep_long, before the first query.
        sleep_long(2);
        CriteriaFactory criteriaFactory_pdf = new CriteriaFactory();
        criteriaFactory_pdf.addCriteria("content", "Cloud Computing", "1");
        criteriaFactory_pdf.addCriteria("ancestorid", id);
        // Content query scoped to the top folder with "100" in the fourth argument; all ten PDFs
        // match.
        SearchResult result_pdf = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), "100", null, criteriaFactory_pdf.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result_pdf.getStatus(), 0);
        Assert.assertEquals(result_pdf.getTotal(), RUN);
        SearchEntry tmp = null;
        for (SearchEntry entry : result_pdf.getEntries()) {
            tmp = map.get(entry.getId());
            checkSearchEntry(entry, tmp, null, "Cloud Computing", "<em>", "</em>");
        }
        CriteriaFactory criteriaFactory = new CriteriaFactory();
        String search_key_name = "Scala";
        criteriaFactory.addCriteria("name", search_key_name);
        CriteriaFactory testfoldercriteriaFactory = new CriteriaFactory();
        testfoldercriteriaFactory.addCriteria("name", HEADER + "Testfolder" + "*");
        CriteriaFactory criteriaFactory_check = new CriteriaFactory();
        String search_key_name_check = "olleH";
        criteriaFactory_check.addCriteria("name", search_key_name_check);
        SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory_check.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), searchentry_check_id, search_key_name_check, null, "<em>", "</em>");
        // Removes the top folder; every search below, including the scoped PDF query, must then
        // return 0.
        FileRelayApi.folderRemove(getTokenPack(), id, true);
        sleep_long();
        result_pdf = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), "100", null, criteriaFactory_pdf.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result_pdf.getStatus(), 0);
        Assert.assertEquals(result_pdf.getTotal(), 0);
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 0);
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), "100", null, testfoldercriteriaFactory.getCriteria(), "<em>", "</em>");
        Set<Integer> aa = new HashSet<Integer>();
        for (SearchEntry searchEntry : result.getEntries())
            aa.add(Integer.parseInt(searchEntry.getParent()));
        Assert.assertEquals(result.getTotal(), 0);
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory_check.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 0);
        // Restores the top folder to MySyncFolder. Every count must come back: 1 for Scala, 30 DD
        // entries, 1 child folder and 10 PDFs.
        ResultBean resultBean = InfoRelayApi.folderrestore(getTokenPack(), getTokenPack().getUserid(), id, mysyncfolderid);
        Assert.assertEquals(resultBean.getStatus(), 0);
        sleep_long();
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), searchentry_id, search_key_name, null, "<em>", "</em>");
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), "100", null, testfoldercriteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), total);
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory_check.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), searchentry_check_id, search_key_name_check, null, "<em>", "</em>");
        result_pdf = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), "100", null, criteriaFactory_pdf.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result_pdf.getStatus(), 0);
        Assert.assertEquals(result_pdf.getTotal(), RUN);
        for (SearchEntry entry : result_pdf.getEntries()) {
            tmp = map.get(entry.getId());
            checkSearchEntry(entry, tmp, null, "Cloud Computing", "<em>", "</em>");
        }
    }

    @Test
    public void test_omnisearch_fileremove_txt() throws APIException, IOException {
        // A text fixture in root, plus ten random-byte files with spinlocks in their names inside
        // a new folder.
        FileInputStream fis = new FileInputStream(new File(txt));
        String filename = FileRelayUtil.createTestFileName();
        Finishbinaryupload bean = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), "0", filename, fis, 8192);
        String foldername = FileRelayUtil.createTestFolderName();
        String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
        String filename2 = "GGGG spinlocks test.txt";
        // Starts at 1 for bean_normal, uploaded after the loop; the loop adds nine, giving 10 name
        // matches.
        int total = 0 + 1;
        List<CharSequence> deleteid = new ArrayList<CharSequence>();
        Finishbinaryupload temp = null;
        for (int i = 0; i < 9; i++) {
            // Names are filename2 followed by the index, such as "GGGG spinlocks test.txt0". The
            // word stays separated by spaces, so the name search still matches.
            temp = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), folderid, filename2 + i, new RandomByteGenerateInputStream(100L), 8192);
            deleteid.add(temp.getFileid());
            total++;
        }
        Finishbinaryupload bean_normal = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), folderid, filename2, new RandomByteGenerateInputStream(100L), 8192);
        deleteid.add(bean_normal.getFileid());
        sleep();
        SearchEntry searchentry_id = new SearchEntry();
        searchentry_id.setId(bean.getFileid());
        searchentry_id.setAncestorid(getAncestorString("0"));
        searchentry_id.setAncestorname(getAncestorString(""));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent("0");
        searchentry_id.setKind("2");
        searchentry_id.setRawentryname(filename);
        SearchEntry searchentry_id2 = new SearchEntry();
        searchentry_id2.setId(bean_normal.getFileid());
        searchentry_id2.setAncestorid(getAncestorString("0", folderid));
        searchentry_id2.setAncestorname(getAncestorString("", foldername));
        searchentry_id2.setIsinfected("0");
        searchentry_id2.setParent(folderid);
        searchentry_id2.setKind("2");
        searchentry_id2.setRawentryname(filename2);
        CriteriaFactory criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("content", "spinlocks");
        SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 1);
        SearchEntry searchEntry = result.getEntries().get(0);
        checkSearchEntry(searchEntry, searchentry_id, null, "spinlocks", "<em>", "</em>");
        // Removes the text fixture only; its content match disappears while the named files
        // remain.
        FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), searchentry_id.getId(), true);
        sleep();
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("content", "spinlocks");
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 0);
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("name", "spinlocks");
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        // All ten random files match by name, and the removed fixture's generated name never
        // contained the word.
        Assert.assertEquals(result.getTotal(), total);
        // Removes the ten named files in one call; afterwards the same name search returns 0.
        FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), FileRelayUtil.createString(deleteid), true, null);
        sleep();
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 0);
    }

    @Test
    public void test_omnisearch_isgroup_aware() throws Exception {

        // Passed to the share call as a string, "2".
        final int addhour = 2;
        // The first of the inherited other tokens is the share recipient.
        Token otherToken_1 = getOtherTokenList().get(0);
        // Remove All
        FileRelayApi.folderRemove(otherToken_1, "0", true);
        // Prepare
        String name = FileRelayUtil.createTestFolderName();
        String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", name);
        // Subfolder of the shared folder; the recipient's folder-kind search below must return
        // exactly it.
        final String folderid2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid, FileRelayUtil.createTestFolderName());
        ArrayList<String> userids = new ArrayList<String>();
        userids.add(getTokenPack().getUserid());
        userids.add(otherToken_1.getUserid());
        String pwd = "aaAA";
        // userids lists both users. The response must carry a share code, "1" for ispasswordneeded
        // and isgroupaware, a shareforuserid object and an expiry time.
        ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", folderid, pwd, String.valueOf(addhour), "1", null, null, userids, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        Assert.assertNotNull(resultinfo.get("sharecode"));
        Assert.assertEquals(resultinfo.get("ispasswordneeded"), "1");
        Assert.assertEquals(resultinfo.get("isgroupaware"), "1");
        Assert.assertNotNull(resultinfo.getObject("shareforuserid"));
        Assert.assertNotNull(resultinfo.get("expiredtime"));
        // A cookie with a fixed sid and an authorization header are passed together to the
        // extended upload below.
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(10014L));
        Field authorization = AuthHeader.getAuthHeader("YOUR_AUTH_KEY");
        // Upload
        String filename = FileRelayUtil.createTestFileName();
        FileInputStream fis = new FileInputStream(new File(docpath));
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(folderid);
        initbean.setNatoBase64(filename);
        // The recipient uploads with its own relay and token into the owner's folder; the extended
        // overload carries the cookie, the header and the trailing "1".
        Finishbinaryupload bean = WebRelayApi.binaryupload(otherToken_1.getWebrelay(), otherToken_1.getToken(), initbean, fis, 8192, false, false, null, true, null, cookie, authorization, "1");
        sleep_long();
        SearchEntry searchentry_id = new SearchEntry();
        searchentry_id.setId(bean.getFileid());
        // The doc lands in the owner's folder, so its expected paths are those of the owner's
        // tree.
        searchentry_id.setAncestorid(getAncestorString("0", folderid));
        searchentry_id.setAncestorname(getAncestorString("", name));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent(folderid);
        searchentry_id.setKind("2");
        searchentry_id.setRawentryname(filename);
        // Define criteria
        CriteriaFactory criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("content", "谷歌");
        // Normal case 0
        SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 1);
        SearchEntry searchEntry = result.getEntries().get(0);
        checkSearchEntry(searchEntry, searchentry_id, null, "谷歌", "<em>", "</em>");
        // Normal case 1
        SearchResult result_other = SearchServerApi.fulltext_search(otherToken_1.getSearchserver(), otherToken_1.getUserid(), otherToken_1.getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        // An unscoped search by the recipient finds nothing: the doc sits in the owner's tree.
        Assert.assertEquals(result_other.getTotal(), 0);
        // Normal case 2
        criteriaFactory = new CriteriaFactory();
        // Scoped to the shared folder with the flag "1", the recipient's content search finds the
        // doc.
        criteriaFactory.addCriteria("ancestorid", folderid, "1");
        criteriaFactory.addCriteria("content", "谷歌");
        result_other = SearchServerApi.fulltext_search(otherToken_1.getSearchserver(), otherToken_1.getUserid(), otherToken_1.getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result_other.getTotal(), 1);
        searchEntry = result_other.getEntries().get(0);
        checkSearchEntry(searchEntry, searchentry_id, null, "谷歌", "<em>", "</em>");
        // Normal case 3
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("ancestorid", folderid, "1");
        // Folder kind under the shared folder: only the subfolder lives there.
        criteriaFactory.addCriteria("kind", "1");
        result_other = SearchServerApi.fulltext_search(otherToken_1.getSearchserver(), otherToken_1.getUserid(), otherToken_1.getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result_other.getTotal(), 1);
        searchEntry = result_other.getEntries().get(0);
        Assert.assertEquals(searchEntry.getId(), folderid2);
        // all share code is expired
        resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", folderid, pwd, String.valueOf(addhour), "1", "1", null, null, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        result_other = SearchServerApi.fulltext_search(otherToken_1.getSearchserver(), otherToken_1.getUserid(), otherToken_1.getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result_other.getStatus(), 119);
        // Same call with "0" in that flag position; the recipient can search the folder again.
        resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", folderid, pwd, String.valueOf(addhour), "0", null, null, null, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        result_other = SearchServerApi.fulltext_search(otherToken_1.getSearchserver(), otherToken_1.getUserid(), otherToken_1.getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result_other.getStatus(), 0);
        Assert.assertEquals(result_other.getTotal(), 1);
        searchEntry = result_other.getEntries().get(0);
        Assert.assertEquals(searchEntry.getId(), folderid2);
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("ancestorid", folderid, "1");
        criteriaFactory.addCriteria("content", "谷歌");
        result_other = SearchServerApi.fulltext_search(otherToken_1.getSearchserver(), otherToken_1.getUserid(), otherToken_1.getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result_other.getTotal(), 1);
        searchEntry = result_other.getEntries().get(0);
        checkSearchEntry(searchEntry, searchentry_id, null, "谷歌", "<em>", "</em>");
    }
	
	

	@Test
	public void test_omnisearch_acl_multi_folders_error() throws APIException, IOException{
		String folderid;
        String name = FileRelayUtil.createTestFolderName();
        StringBuilder sb = new StringBuilder();
        
        folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", name);
        String folderid_search = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid, name);
        
        sleep();
        // Comma-separated ids make up the ancestorids value.
        sb.append(folderid).append(',').append(folderid_search).append(',').append("0");
        CriteriaFactory criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("ancestorids", sb.toString());
        SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getTotal(), 1);
        
        
        sb = new StringBuilder();
        // A list of special ids that the server is expected to reject with status 123.
        sb.append("-20").append(',').append("-5").append(',').append("0");
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("ancestorids", sb.toString());
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getStatus(), 123);

	}
	
	@Test
	public void test_omnisearch_acl_check_contributor_multi_folders() throws Exception {
        // The cookie's sid is set from this fixed value.
        long sid=10014;
        ResultBean setaclResultBean = null;
        List<ACL> userids = new ArrayList<ACL>();
        Token otherTokenA = null;
        // A second search user, created here, acts as user A.
        otherTokenA = initSearchUser();
        // Read-only ACL entries for the owner and user A, reused for the owner's and two other
        // users' shares.
        userids.add(ACLBeanUtil.getREADONLY(getTokenPack().getUserid()));
        userids.add(ACLBeanUtil.getREADONLY(otherTokenA.getUserid()));
        HashMap<String,SearchEntry> map_doc = new HashMap<String,SearchEntry>();
        // Doc entries expected for user A's search; A's own doc goes in here before the
        // owner-visible docs are added.
        HashMap<String,SearchEntry> map_doc_all = new HashMap<String,SearchEntry>();
        HashMap<String,SearchEntry> map_pdf = new HashMap<String,SearchEntry>();
        HashMap<String,SearchEntry> map_folder = new HashMap<String,SearchEntry>();
        HashMap<String,SearchEntry> map_txt = new HashMap<String,SearchEntry>();
        // Union of doc, PDF and text entries, used to look up hits after the per-type maps have
        // been drained.
        HashMap<String,SearchEntry> map_all_file = new HashMap<String,SearchEntry>();
        // The shared top folder ids, joined by commas as the owner and users share them.
        StringBuilder sb = new StringBuilder();
        
        String filename_doc = FileRelayUtil.createTestFileName("doc");
        String filename_pdf = FileRelayUtil.createTestFolderName("pdf");
        String filename_txt  = FileRelayUtil.createTestFolderName("txt");
        
        
        String folderid;
        String name = FileRelayUtil.createTestFolderName();
        
        FileInputStream is;
        Finishbinaryupload bean;
        
        folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", name);
        String folderid_search = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid, name);
        is = new FileInputStream(new File(pdfpath));
        bean = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), folderid_search, filename_pdf, is,8192);
        SearchEntry searchentry_id = new SearchEntry();
        searchentry_id.setId(bean.getFileid());
        // Three-level path: root, the top folder, then the subfolder that holds the file.
        searchentry_id.setAncestorid(getAncestorString("0",folderid,folderid_search));
        searchentry_id.setAncestorname(getAncestorString("",name,name));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent(folderid_search);
        searchentry_id.setKind("2");
        searchentry_id.setRawentryname(filename_pdf);
        map_pdf.put(searchentry_id.getId(), searchentry_id);
        
        searchentry_id = new SearchEntry();
        searchentry_id.setId(folderid_search);
        searchentry_id.setAncestorid(getAncestorString("0",folderid));
        searchentry_id.setAncestorname(getAncestorString("",name));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent(folderid);
        searchentry_id.setKind("1");
        searchentry_id.setRawentryname(name);
        map_folder.put(folderid_search, searchentry_id);
        
        is = new FileInputStream(new File(txt));
        bean = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), folderid_search, filename_txt, is,8192);
        searchentry_id = new SearchEntry();
        searchentry_id.setId(bean.getFileid());
        searchentry_id.setAncestorid(getAncestorString("0",folderid,folderid_search));
        searchentry_id.setAncestorname(getAncestorString("",name,name));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent(folderid_search);
        searchentry_id.setKind("2");
        searchentry_id.setRawentryname(filename_txt);
        map_txt.put(searchentry_id.getId(), searchentry_id);
        
        sb.append(folderid);
        // The owner shares its own top folder; status 0 confirms the ACL was stored.
        setaclResultBean = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1",  folderid, null, null, "1", null, null,userids, null, null, null,null,null,null,null,false);
        Assert.assertEquals(setaclResultBean.getStatus(), 0);
        
        Token otherToken_1 = getOtherTokenList().get(0);
        name = FileRelayUtil.createTestFolderName();
        // The first other user's tree reuses the shared file names, so only ids tell the entries
        // apart.
        folderid = FileRelayApi.folderCreate(otherToken_1, otherToken_1.getUserid(), "0", name);
        folderid_search = FileRelayApi.folderCreate(otherToken_1, otherToken_1.getUserid(), folderid, name);
        is = new FileInputStream(new File(docpath));
        bean = WebRelayApi.binaryupload(otherToken_1.getWebrelay(), otherToken_1.getToken(), folderid_search, filename_doc, is,8192);
        
        searchentry_id = new SearchEntry();
        searchentry_id.setId(bean.getFileid());
        searchentry_id.setAncestorid(getAncestorString("0",folderid,folderid_search));
        searchentry_id.setAncestorname(getAncestorString("",name,name));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent(folderid_search);
        searchentry_id.setKind("2");
        searchentry_id.setRawentryname(filename_doc);
        map_doc.put(searchentry_id.getId(), searchentry_id);
        
        searchentry_id = new SearchEntry();
        searchentry_id.setId(folderid_search);
        searchentry_id.setAncestorid(getAncestorString("0",folderid));
        searchentry_id.setAncestorname(getAncestorString("",name));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent(folderid);
        searchentry_id.setKind("1");
        searchentry_id.setRawentryname(name);
        map_folder.put(folderid_search, searchentry_id);
        
        is = new FileInputStream(new File(txt));
        bean = WebRelayApi.binaryupload(otherToken_1.getWebrelay(), otherToken_1.getToken(), folderid_search, filename_txt, is,8192);
        searchentry_id = new SearchEntry();
        searchentry_id.setId(bean.getFileid());
        searchentry_id.setAncestorid(getAncestorString("0",folderid,folderid_search));
        searchentry_id.setAncestorname(getAncestorString("",name,name));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent(folderid_search);
        searchentry_id.setKind("2");
        searchentry_id.setRawentryname(filename_txt);
        map_txt.put(searchentry_id.getId(), searchentry_id);
        
        
        sb.append(',').append(folderid);
        // The first other user shares its top folder with the same read-only list.
        setaclResultBean = InfoRelayApi.setACL(otherToken_1, otherToken_1.getUserid(), "1",  folderid, null, null, "1", null, null,userids, null, null, null,null,null,null,null,false);
        Assert.assertEquals(setaclResultBean.getStatus(), 0);
        
        name = FileRelayUtil.createTestFolderName();
        folderid = FileRelayApi.folderCreate(otherTokenA, otherTokenA.getUserid(), "0", name);
        folderid_search = FileRelayApi.folderCreate(otherTokenA, otherTokenA.getUserid(), folderid, name);
        is = new FileInputStream(new File(docpath));
        // User A's doc goes only into map_doc_all, since the owner is expected not to see it
        // through contributor-only access.
        bean = WebRelayApi.binaryupload(otherTokenA.getWebrelay(), otherTokenA.getToken(), folderid_search, filename_doc, is,8192);
        searchentry_id = new SearchEntry();
        searchentry_id.setId(bean.getFileid());
        searchentry_id.setAncestorid(getAncestorString("0",folderid,folderid_search));
        searchentry_id.setAncestorname(getAncestorString("",name,name));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent(folderid_search);
        searchentry_id.setKind("2");
        searchentry_id.setRawentryname(filename_doc);
        map_doc_all.put(searchentry_id.getId(), searchentry_id);
        
        is = new FileInputStream(new File(txt));
        // User A's text file is uploaded but never mapped, so no search in this test is expected
        // to return it.
        bean = WebRelayApi.binaryupload(otherTokenA.getWebrelay(), otherTokenA.getToken(), folderid_search, filename_txt, is,8192);
        
        sb.append(',').append(folderid);
        List<ACL>userids_CONTRIBUTORONLY = new ArrayList<ACL>();
        userids_CONTRIBUTORONLY.add(ACLBeanUtil.getCONTRIBUTORONLY(getTokenPack().getUserid()));
        // Contributor-only access for the owner on user A's top folder.
        setaclResultBean = InfoRelayApi.setACL(otherTokenA, otherTokenA.getUserid(), "1",  folderid, null, null, "1", null, null,userids_CONTRIBUTORONLY, null, null, null,null,null,null,null,false);
        Assert.assertEquals(setaclResultBean.getStatus(), 0);
        
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(sid));
        Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");

        String newname = FileRelayUtil.createTestFolderName();
        // The owner creates a folder inside user A's folder through the extended overload with
        // cookie and header; it returns an object, and getId gives the new id.
        folderid_search = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid, newname,false,cookie,authorization,"1",false).getId();
        is = new FileInputStream(new File(docpath));
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(folderid_search);
        initbean.setNatoBase64(filename_doc);
        // The owner uploads into A's folder with the same cookie and header; this doc is expected
        // in the owner's results.
        bean = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),getTokenPack().getToken(), initbean, is,8192,false,false,null,true,null,cookie,authorization,"1");
        searchentry_id = new SearchEntry();
        searchentry_id.setId(bean.getFileid());
        searchentry_id.setAncestorid(getAncestorString("0",folderid,folderid_search));
        // The ancestor names combine A's top folder name and the owner's new folder name, since
        // the folder sits in A's tree.
        searchentry_id.setAncestorname(getAncestorString("",name,newname));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent(folderid_search);
        searchentry_id.setKind("2");
        searchentry_id.setRawentryname(filename_doc);
        map_doc.put(searchentry_id.getId(), searchentry_id);
        
        searchentry_id = new SearchEntry();
        searchentry_id.setId(folderid_search);
        searchentry_id.setAncestorid(getAncestorString("0",folderid));
        searchentry_id.setAncestorname(getAncestorString("",name));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent(folderid);
        searchentry_id.setKind("1");
        searchentry_id.setRawentryname(newname);
        map_folder.put(folderid_search, searchentry_id);
        
        is = new FileInputStream(new File(txt));
        initbean = new Initbinaryupload();
        initbean.setPa(folderid_search);
        initbean.setNatoBase64(filename_txt);
        bean = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),getTokenPack().getToken(), initbean, is,8192,false,false,null,true,null,cookie,authorization,"1");
        searchentry_id = new SearchEntry();
        searchentry_id.setId(bean.getFileid());
        searchentry_id.setAncestorid(getAncestorString("0",folderid,folderid_search));
        searchentry_id.setAncestorname(getAncestorString("",name,newname));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent(folderid_search);
        searchentry_id.setKind("2");
        searchentry_id.setRawentryname(filename_txt);
        map_txt.put(searchentry_id.getId(), searchentry_id);
        
        // The third other user; its tree holds only a folder and a text file.
        Token otherToken_3 = getOtherTokenList().get(2);
        name = FileRelayUtil.createTestFolderName();
        folderid = FileRelayApi.folderCreate(otherToken_3, otherToken_3.getUserid(), "0", name);
        folderid_search = FileRelayApi.folderCreate(otherToken_3, otherToken_3.getUserid(), folderid, name);
        
        searchentry_id = new SearchEntry();
        searchentry_id.setId(folderid_search);
        searchentry_id.setAncestorid(getAncestorString("0",folderid));
        searchentry_id.setAncestorname(getAncestorString("",name));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent(folderid);
        searchentry_id.setKind("1");
        searchentry_id.setRawentryname(name);
        map_folder.put(folderid_search, searchentry_id);
        
        is = new FileInputStream(new File(txt));
        bean = WebRelayApi.binaryupload(otherToken_3.getWebrelay(),otherToken_3.getToken(), folderid_search, filename_txt, is,8192);
        searchentry_id = new SearchEntry();
        searchentry_id.setId(bean.getFileid());
        searchentry_id.setAncestorid(getAncestorString("0",folderid,folderid_search));
        searchentry_id.setAncestorname(getAncestorString("",name,name));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent(folderid_search);
        searchentry_id.setKind("2");
        searchentry_id.setRawentryname(filename_txt);
        map_txt.put(searchentry_id.getId(), searchentry_id);
        
        sb.append(',').append(folderid);
        setaclResultBean = InfoRelayApi.setACL(otherToken_3, otherToken_3.getUserid(), "1",  folderid, null, null, "1", null, null,userids, null, null, null,null,null,null,null,false);
        Assert.assertEquals(setaclResultBean.getStatus(), 0);
        
        
        
        
        // Filled before any map is drained, so later operator queries can still look up every
        // file.
        map_all_file.putAll(map_doc);
        map_all_file.putAll(map_pdf);
        map_all_file.putAll(map_txt);
        
        // A sees its own doc plus the owner-visible docs; map_doc has two entries here, so A
        // expects three.
        map_doc_all.putAll(map_doc);
        sleep();
        CriteriaFactory criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("ancestorids", sb.toString(),"1");
        criteriaFactory.addCriteria("content", "谷歌");
        SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        
        Assert.assertEquals(result.getStatus(), 0);
        // Two docs: the first other user's and the one the owner put into A's folder; A's own doc
        // is not returned.
        Assert.assertEquals(result.getTotal(), map_doc.entrySet().size());
        SearchEntry temp = null;
        for(SearchEntry row:result.getEntries()){
        	temp = map_doc.get(row.getId());
        	checkSearchEntry(row, temp,null,"谷歌","<em>","</em>");
        	map_doc.remove(row.getId());
        }
        Assert.assertEquals(map_doc.entrySet().size(), 0);

        
        // The same criteria run as user A.
        result = SearchServerApi.fulltext_search(otherTokenA.getSearchserver(), otherTokenA.getUserid(), otherTokenA.getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getTotal(), map_doc_all.entrySet().size());
        for(SearchEntry row:result.getEntries()){
        	temp = map_doc_all.get(row.getId());
        	checkSearchEntry(row, temp,null,"谷歌","<em>","</em>");
        	map_doc_all.remove(row.getId());
        }
        Assert.assertEquals(map_doc_all.entrySet().size(), 0);
        int pdfcount=0;
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("ancestorids", sb.toString(),"1");
        criteriaFactory.addCriteria("content", "Cloud Computing");
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getStatus(), 0);
        // pdfcount captures the map size (one) inside the assertion, before the loop drains the
        // map.
        Assert.assertEquals(result.getTotal(), pdfcount = map_pdf.entrySet().size());
        for(SearchEntry row:result.getEntries()){
        	temp = map_pdf.get(row.getId());
        	checkSearchEntry(row, temp,null,"Cloud Computing","<em>","</em>");
        	map_pdf.remove(row.getId());
        }
        Assert.assertEquals(map_pdf.entrySet().size(), 0);
        
        
        int txtcount=0;
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("ancestorids", sb.toString(),"1");
        criteriaFactory.addCriteria("content", "spinlocks");
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getStatus(), 0);
        // Four text files are visible to the owner: its own, the first other user's, the one in
        // A's folder and the third user's; txtcount captures 4.
        Assert.assertEquals(result.getTotal(), txtcount = map_txt.entrySet().size());
        for(SearchEntry row:result.getEntries()){
        	temp = map_txt.get(row.getId());
        	checkSearchEntry(row, temp,null,"spinlocks","<em>","</em>");
        	map_txt.remove(row.getId());
        }
        Assert.assertEquals(map_txt.entrySet().size(), 0);
        
        
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("ancestorids", sb.toString(),"1");
        criteriaFactory.addCriteria("kind", "1");
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getStatus(), 0);
        // Four subfolders, one per tree; A's own subfolder is not mapped, and the owner's new
        // folder inside A's tree is.
        Assert.assertEquals(result.getTotal(), map_folder.entrySet().size());
        for(SearchEntry row:result.getEntries()){
        	temp = map_folder.get(row.getId());
        	checkSearchEntry(row, temp,null,null,"<em>","</em>");
        	map_folder.remove(row.getId());
        }
        Assert.assertEquals(map_folder.entrySet().size(), 0);
        
        
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("ancestorids", sb.toString(),"1");
        // Excluding a word that no file holds leaves the same text files, so the count equals
        // txtcount.
        criteriaFactory.addCriteria("content", "spinlocks -aaa");
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getTotal(), txtcount);
        for(SearchEntry row:result.getEntries()){
        	temp = map_all_file.get(row.getId());
        	checkSearchEntry(row, temp,null,"spinlocks","<em>","</em>");
        }
        
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("ancestorids", sb.toString(),"1");
        // Repeating a required word does not change the match set: still the PDF only.
        criteriaFactory.addCriteria("content", "Cloud +Computing +Computing");
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getTotal(), pdfcount);
        for(SearchEntry row:result.getEntries()){
        	temp = map_all_file.get(row.getId());
        	checkSearchEntry(row, temp,null,"Cloud Computing","<em>","</em>");
        }
        
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("ancestorids", sb.toString(),"1");
        criteriaFactory.addCriteria("content", "Cloud -Computing");
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getStatus(), 0);
        // Excluding Computing removes the only file that has Cloud, leaving nothing.
        Assert.assertEquals(result.getTotal(), 0);
        
        
        
        
	}

	/**
	 * Disabled. It uploads a hundred files into one folder, recording the id and name of every
	 * twentieth one (i = 0, 20, 40, 60 and 80, five in all), and then runs one search scoped to
	 * the folder without asserting anything.
	 */
	@Test(enabled = false)
	public void test_omnisearch_check_pearl_max_page_size() throws APIException, IOException,
			InterruptedException {
		String folderid = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		FileInputStream fis = new FileInputStream(new File(pdfpath));
		Map<String, String> searchMap = new HashMap<String, String>();
		for (int i = 0; i < 100; i++) {
			String filename = FileRelayUtil.createTestFolderName() + "_" + i;
			Finishbinaryupload bean = WebRelayApi
					.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(),
							folderid, filename, fis, 8192);
			if (i % 20 == 0) {
				searchMap.put(bean.getFileid(), filename);
			}
			Thread.sleep(100L);
		}
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorids", folderid);
		SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(),
				this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null, null,
				criteriaFactory.getCriteria(), "<em>", "</em>");
		Thread.sleep(100L);
	}

	/**
	 * The owner puts a PDF and a text file in its own tree. Three other users each share a tree
	 * with the owner as read-only: two with a doc and a text file, one with a text file only. A
	 * search over all four top folders must return 2 docs, 1 PDF, 4 text files and 4 subfolders,
	 * and the operator queries must return the same files.
	 */
	@Test
	public void test_omnisearch_acl_multi_folders() throws Exception {
		Finishbinaryupload bean;
		ResultBean setaclResultBean = null;
		List<ACL> userids = new ArrayList<ACL>();
		// Only the owner is given read-only access; each other user applies this same list to its
		// own folder.
		userids.add(ACLBeanUtil.getREADONLY(this.getTokenPack().getUserid()));

		HashMap<String, SearchEntry> map_doc = new HashMap<String, SearchEntry>();
		HashMap<String, SearchEntry> map_pdf = new HashMap<String, SearchEntry>();
		HashMap<String, SearchEntry> map_folder = new HashMap<String, SearchEntry>();
		HashMap<String, SearchEntry> map_txt = new HashMap<String, SearchEntry>();
		HashMap<String, SearchEntry> map_all_file = new HashMap<String, SearchEntry>();
		FileInputStream is = null;

		StringBuilder sb = new StringBuilder();
		String filename_doc = FileRelayUtil.createTestFileName("doc");
		String filename_pdf = FileRelayUtil.createTestFolderName("pdf");
		String filename_txt = FileRelayUtil.createTestFolderName("txt");
		String name = FileRelayUtil.createTestFolderName();
		String folderid = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0", name);
		String folderid_search = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), folderid, name);

		is = new FileInputStream(new File(pdfpath));
		bean = WebRelayApi
				.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(),
						folderid_search, filename_pdf, is, 8192);
		SearchEntry searchentry_id = new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0", folderid,
				folderid_search));
		searchentry_id.setAncestorname(getAncestorString("", name, name));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(folderid_search);
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename_pdf);
		map_pdf.put(searchentry_id.getId(), searchentry_id);

		searchentry_id = new SearchEntry();
		searchentry_id.setId(folderid_search);
		searchentry_id.setAncestorid(getAncestorString("0", folderid));
		searchentry_id.setAncestorname(getAncestorString("", name));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(folderid);
		searchentry_id.setKind("1");
		searchentry_id.setRawentryname(name);
		map_folder.put(folderid_search, searchentry_id);

		is = new FileInputStream(new File(txt));
		bean = WebRelayApi
				.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(),
						folderid_search, filename_txt, is, 8192);
		searchentry_id = new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0", folderid,
				folderid_search));
		searchentry_id.setAncestorname(getAncestorString("", name, name));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(folderid_search);
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename_txt);
		map_txt.put(searchentry_id.getId(), searchentry_id);

		// The owner's own folder joins the list without an ACL call, since the owner already has
		// access.
		sb.append(folderid);

		// second
		Token otherToken_2 = this.getOtherTokenList().get(1);
		name = FileRelayUtil.createTestFolderName();
		folderid = FileRelayApi.folderCreate(otherToken_2,
				otherToken_2.getUserid(), "0", name);
		folderid_search = FileRelayApi.folderCreate(otherToken_2,
				otherToken_2.getUserid(), folderid, name);

		is = new FileInputStream(new File(docpath));
		bean = WebRelayApi
				.binaryupload(otherToken_2.getWebrelay(), otherToken_2.getToken(), folderid_search,
						filename_doc, is, 8192);
		searchentry_id = new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0", folderid,
				folderid_search));
		searchentry_id.setAncestorname(getAncestorString("", name, name));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(folderid_search);
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename_doc);
		map_doc.put(searchentry_id.getId(), searchentry_id);

		searchentry_id = new SearchEntry();
		searchentry_id.setId(folderid_search);
		searchentry_id.setAncestorid(getAncestorString("0", folderid));
		searchentry_id.setAncestorname(getAncestorString("", name));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(folderid);
		searchentry_id.setKind("1");
		searchentry_id.setRawentryname(name);
		map_folder.put(folderid_search, searchentry_id);

		is = new FileInputStream(new File(txt));
		bean = WebRelayApi
				.binaryupload(otherToken_2.getWebrelay(), otherToken_2.getToken(), folderid_search,
						filename_txt, is, 8192);
		searchentry_id = new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0", folderid,
				folderid_search));
		searchentry_id.setAncestorname(getAncestorString("", name, name));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(folderid_search);
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename_txt);
		map_txt.put(searchentry_id.getId(), searchentry_id);

		sb.append(',').append(folderid);
		setaclResultBean = InfoRelayApi.setACL(otherToken_2, otherToken_2.getUserid(), "1",
				folderid, null, null, "1", null, null, userids, null, null, null, null, null, null,
				null, false);
		Assert.assertEquals(setaclResultBean.getStatus(), 0);

		// third
		Token otherToken_3 = this.getOtherTokenList().get(2);
		name = FileRelayUtil.createTestFolderName();
		folderid = FileRelayApi.folderCreate(otherToken_3,
				otherToken_3.getUserid(), "0", name);
		folderid_search = FileRelayApi.folderCreate(otherToken_3,
				otherToken_3.getUserid(), folderid, name);

		is = new FileInputStream(new File(docpath));
		bean = WebRelayApi
				.binaryupload(otherToken_3.getWebrelay(), otherToken_3.getToken(), folderid_search,
						filename_doc, is, 8192);
		searchentry_id = new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0", folderid,
				folderid_search));
		searchentry_id.setAncestorname(getAncestorString("", name, name));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(folderid_search);
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename_doc);
		map_doc.put(searchentry_id.getId(), searchentry_id);

		searchentry_id = new SearchEntry();
		searchentry_id.setId(folderid_search);
		searchentry_id.setAncestorid(getAncestorString("0", folderid));
		searchentry_id.setAncestorname(getAncestorString("", name));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(folderid);
		searchentry_id.setKind("1");
		searchentry_id.setRawentryname(name);
		map_folder.put(folderid_search, searchentry_id);

		is = new FileInputStream(new File(txt));
		bean = WebRelayApi
				.binaryupload(otherToken_3.getWebrelay(), otherToken_3.getToken(), folderid_search,
						filename_txt, is, 8192);
		searchentry_id = new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0", folderid,
				folderid_search));
		searchentry_id.setAncestorname(getAncestorString("", name, name));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(folderid_search);
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename_txt);
		map_txt.put(searchentry_id.getId(), searchentry_id);

		sb.append(',').append(folderid);
		setaclResultBean = InfoRelayApi.setACL(otherToken_3, otherToken_3.getUserid(), "1",
				folderid, null, null, "1", null, null, userids, null, null, null, null, null, null,
				null, false);
		Assert.assertEquals(setaclResultBean.getStatus(), 0);

		// fourth
		Token otherToken_4 = this.getOtherTokenList().get(3);
		name = FileRelayUtil.createTestFolderName();
		folderid = FileRelayApi.folderCreate(otherToken_4,
				otherToken_4.getUserid(), "0", name);
		folderid_search = FileRelayApi.folderCreate(otherToken_4,
				otherToken_4.getUserid(), folderid, name);
		searchentry_id = new SearchEntry();
		searchentry_id.setId(folderid_search);
		searchentry_id.setAncestorid(getAncestorString("0", folderid));
		searchentry_id.setAncestorname(getAncestorString("", name));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(folderid);
		searchentry_id.setKind("1");
		searchentry_id.setRawentryname(name);
		map_folder.put(folderid_search, searchentry_id);

		is = new FileInputStream(new File(txt));
		bean = WebRelayApi
				.binaryupload(otherToken_4.getWebrelay(), otherToken_4.getToken(), folderid_search,
						filename_txt, is, 8192);
		searchentry_id = new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0", folderid,
				folderid_search));
		searchentry_id.setAncestorname(getAncestorString("", name, name));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(folderid_search);
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename_txt);
		map_txt.put(searchentry_id.getId(), searchentry_id);

		sb.append(',').append(folderid);
		setaclResultBean = InfoRelayApi.setACL(otherToken_4, otherToken_4.getUserid(), "1",
				folderid, null, null, "1", null, null, userids, null, null, null, null, null, null,
				null, false);
		Assert.assertEquals(setaclResultBean.getStatus(), 0);

		map_all_file.putAll(map_doc);
		map_all_file.putAll(map_pdf);
		map_all_file.putAll(map_txt);
		sleep();

		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorids", sb.toString(), "1");
		criteriaFactory.addCriteria("content", "谷歌");
		SearchResult result = SearchServerApi
				.fulltext_search(this.getTokenPack().getSearchserver(), this.getTokenPack()
						.getUserid(), this.getTokenPack().getToken(), null, null, criteriaFactory
						.getCriteria(), "<em>", "</em>");

		Assert.assertEquals(result.getStatus(), 0);
		// Two docs, from the second and third users.
		Assert.assertEquals(result.getTotal(), map_doc.entrySet().size());
		SearchEntry temp = null;
		for (SearchEntry row : result.getEntries()) {
			temp = map_doc.get(row.getId());
			checkSearchEntry(row, temp, null, "谷歌", "<em>", "</em>");
			map_doc.remove(row.getId());
		}
		Assert.assertEquals(map_doc.entrySet().size(), 0);

		int pdfcount = 0;
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorids", sb.toString(), "1");
		criteriaFactory.addCriteria("content", "Cloud Computing");
		result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(),
				this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null, null,
				criteriaFactory.getCriteria(), "<em>", "</em>");

		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getTotal(), pdfcount = map_pdf.entrySet().size());
		for (SearchEntry row : result.getEntries()) {
			temp = map_pdf.get(row.getId());
			checkSearchEntry(row, temp, null, "Cloud Computing", "<em>", "</em>");
			map_pdf.remove(row.getId());
		}
		Assert.assertEquals(map_pdf.entrySet().size(), 0);

		int txtcount = 0;
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorids", sb.toString(), "1");
		criteriaFactory.addCriteria("content", "spinlocks");
		result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(),
				this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null, null,
				criteriaFactory.getCriteria(), "<em>", "</em>");

		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getTotal(), txtcount = map_txt.entrySet().size());
		for (SearchEntry row : result.getEntries()) {
			temp = map_txt.get(row.getId());
			checkSearchEntry(row, temp, null, "spinlocks", "<em>", "</em>");
			map_txt.remove(row.getId());
		}

		Assert.assertEquals(map_txt.entrySet().size(), 0);

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorids", sb.toString(), "1");
		criteriaFactory.addCriteria("kind", "1");
		result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(),
				this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null, null,
				criteriaFactory.getCriteria(), "<em>", "</em>");

		Assert.assertEquals(result.getStatus(), 0);
		// Four subfolders, one under each listed top folder.
		Assert.assertEquals(result.getTotal(), map_folder.entrySet().size());
		for (SearchEntry row : result.getEntries()) {
			temp = map_folder.get(row.getId());
			checkSearchEntry(row, temp, null, null, "<em>", "</em>");
			map_folder.remove(row.getId());
		}
		Assert.assertEquals(map_folder.entrySet().size(), 0);

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorids", sb.toString(), "1");
		criteriaFactory.addCriteria("content", "spinlocks -aaa");
		result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(),
				this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null, null,
				criteriaFactory.getCriteria(), "<em>", "</em>");

		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getTotal(), txtcount);
		for (SearchEntry row : result.getEntries()) {
			temp = map_all_file.get(row.getId());
			checkSearchEntry(row, temp, null, "spinlocks", "<em>", "</em>");
		}

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorids", sb.toString(), "1");
		criteriaFactory.addCriteria("content", "Cloud +Computing +Computing");
		result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(),
				this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null, null,
				criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getTotal(), pdfcount);
		for (SearchEntry row : result.getEntries()) {
			temp = map_all_file.get(row.getId());
			checkSearchEntry(row, temp, null, "Cloud Computing", "<em>", "</em>");
		}

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorids", sb.toString(), "1");
		criteriaFactory.addCriteria("content", "Cloud -Computing");
		result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(),
				this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null, null,
				criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getTotal(), 0);
	}
	@Test(description = "know issue for content not store")
	public void test_omnisearch_acl() throws Exception {
		int addhour=2;
		Token pack_receiver = getOtherTokenList().get(0);
		// Empties the recipient's own root first, so its searches see only shared content.
		FileRelayApi.folderRemove(pack_receiver, "0", true);
		String name = FileRelayUtil.createTestFolderName();
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", name);
		String folderid2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid, FileRelayUtil.createTestFolderName());
		// A second top folder that is never shared; the recipient's scoped search on it must fail.
		String folderid3 = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		
		List<ACL> userids = new ArrayList<>();
		ACL acl = ACLBeanUtil.getFullControl(getTokenPack().getUserid());
		userids.add(acl);
		acl = ACLBeanUtil.getFullControl(pack_receiver.getUserid());
		userids.add(acl);
		String pwd = "aaAA";
		// Full control for both users, with a password and an expiry; the response must include an
		// acl object alongside the share code flags.
		ResultBean resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", folderid,
				pwd, String.valueOf(addhour), "1", null,
				null, userids, null, null, null, null, null, null, null, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertNotNull(resultinfo.get("sharecode"));
		Assert.assertEquals(resultinfo.get("ispasswordneeded"), "1");
		Assert.assertEquals(resultinfo.get("isgroupaware"), "1");
		Assert.assertNotNull(resultinfo.getObject("acl"));
		Assert.assertNotNull(resultinfo.get("expiredtime"));
		
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");
		String filename = FileRelayUtil.createTestFileName();
		FileInputStream fis = new FileInputStream(new File(docpath));
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(folderid);
		initbean.setNatoBase64(filename);
		// The recipient uploads through the extended overload with cookie and header, into the
		// owner's folder.
		Finishbinaryupload bean = WebRelayApi.binaryupload(pack_receiver.getWebrelay(),
				pack_receiver.getToken(), initbean, fis, 8192, false, false, null,
				true, null, cookie, authorization, "1");
		//do a search test
		sleep();
		SearchEntry searchentry_id = new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0", folderid));
		searchentry_id.setAncestorname(getAncestorString("", name));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(folderid);
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename);
		
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("content", "谷歌");
		SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(),
				getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 1);
		SearchEntry searchEntry = result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, "谷歌", "<em>", "</em>");
		
		//查詢接收人
		SearchResult  result_other = SearchServerApi.fulltext_search(pack_receiver.getSearchserver(), pack_receiver.getUserid(), pack_receiver.getToken(), 
				null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result_other.getTotal(), 0);
		
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorid", folderid, "1");
		criteriaFactory.addCriteria("content", "谷歌");
		result_other = SearchServerApi.fulltext_search(pack_receiver.getSearchserver(), pack_receiver.getUserid(),pack_receiver.getToken(), 
				 null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result_other.getTotal(), 1);
		searchEntry = result_other.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, "谷歌", "<em>", "</em>");
		
		//验证 ancestorid
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorid", folderid, "1");
		criteriaFactory.addCriteria("kind", "1");
		result_other = SearchServerApi.fulltext_search(pack_receiver.getSearchserver(), pack_receiver.getUserid(),pack_receiver.getToken(), 
				 null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		//folder2
		Assert.assertEquals(result_other.getTotal(), 1);
		searchEntry = result_other.getEntries().get(0);
		Assert.assertEquals(searchEntry.getId(),folderid2);
		
		
		// Same share-code flags as in the group-aware test; the recipient's folder search then
		// fails with 119.
		resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
				folderid, pwd, String.valueOf(addhour), "1","1", null,null, false);

		Assert.assertEquals(resultinfo.getStatus(), 0);
		result_other = SearchServerApi.fulltext_search(pack_receiver.getSearchserver(), pack_receiver.getUserid(),pack_receiver.getToken(), 
				 null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result_other.getStatus(), 119);
		
		// With "0" in that position, the recipient's folder-kind search works again and returns
		// the subfolder.
		resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
				folderid, pwd, String.valueOf(addhour), "0",null, null,null, false);

		Assert.assertEquals(resultinfo.getStatus(), 0);
		result_other = SearchServerApi.fulltext_search(pack_receiver.getSearchserver(), pack_receiver.getUserid(),pack_receiver.getToken(), 
				 null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result_other.getStatus(), 0);
		Assert.assertEquals(result_other.getTotal(), 1);
		searchEntry = result_other.getEntries().get(0);
		Assert.assertEquals(searchEntry.getId(), folderid2);
		
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorid", folderid, "1");
		criteriaFactory.addCriteria("content", "谷歌");
		 result_other = SearchServerApi.fulltext_search(pack_receiver.getSearchserver(),
				pack_receiver.getUserid(), pack_receiver.getToken(), null, null,
				criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result_other.getTotal(), 1);
		searchEntry = result_other.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, "谷歌", "<em>", "</em>");
		
		CriteriaFactory _criteriaFactory = new CriteriaFactory();
		_criteriaFactory.addCriteria("ancestorid", folderid3, "1");
		_criteriaFactory.addCriteria("content", "谷歌");
		//接收人無權全文搜索folder3
		 result_other = SearchServerApi.fulltext_search(pack_receiver.getSearchserver(),
					pack_receiver.getUserid(), pack_receiver.getToken(), null, null,
					_criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result_other.getStatus(),119); 
		
		
		//用ACL關閉只讀，提交folder1
		userids = new ArrayList<>();
		// Create-only ACL for both users; with it the recipient's content search returns status
		// 119.
		acl = ACLBeanUtil.getCREATEONLY(getTokenPack().getUserid());
		userids.add(acl);
		acl = ACLBeanUtil.getCREATEONLY(pack_receiver.getUserid());
		userids.add(acl);
		resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", folderid,
				pwd, String.valueOf(addhour), "1", null,
				null, userids, null, null, null, null, null, null, null, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertNotNull(resultinfo.get("sharecode"));
		//全文搜索
		result_other = SearchServerApi.fulltext_search(pack_receiver.getSearchserver(), pack_receiver.getUserid(),pack_receiver.getToken(), 
				 null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result_other.getStatus(), 119);
		
		//用ACL關閉寫入，打开只读folder1
		userids = new ArrayList<>();
		// Read-only ACL restores search; only the first hit is compared, with no total asserted.
		acl = ACLBeanUtil.getREADONLY(getTokenPack().getUserid());
		userids.add(acl);
		acl = ACLBeanUtil.getREADONLY(pack_receiver.getUserid());
		userids.add(acl);
		resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", folderid,
				pwd, String.valueOf(addhour), "1", null,
				null, userids, null, null, null, null, null, null, null, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertNotNull(resultinfo.get("sharecode"));
		//全文搜索
		result_other = SearchServerApi.fulltext_search(pack_receiver.getSearchserver(), pack_receiver.getUserid(),pack_receiver.getToken(), 
				 null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		searchEntry = result_other.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, "谷歌", "<em>", "</em>");
	}
	@Test
	public void test_do_nothing_just_search() throws APIException, IOException, CloneNotSupportedException{
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("content", "谷歌");
		SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(),
				getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result.getStatus(), 0);
	}
	@Test(description = "know issue for content not store")
	public void test_omnisearch_filecopy() throws APIException, IOException, CloneNotSupportedException{
		//只建立一個文件夾，向該文件夾上傳全文文件
		//copy 到mysyncfolder
		String mysyncfolderid = FileRelayApi.getmysyncfolder(getTokenPack(), getTokenPack().getUserid(), true).get("id");
		// Each copy name gets its index as a prefix, so the nine files are distinct.
		String filename = "\u7881\u826e 123444444.docx";
		// A new folder in root holds the originals; the int passed here is 1.
		SearchEntry searchEntry_root = createFolderEntry("0",getAncestorString("0"), "", 1, FileRelayUtil.createTestFolderName());
		ArrayList<String> fileids = new ArrayList<>();
		SearchEntry searchEntry_tmp = null;
		int total = 0;
		HashMap<String, SearchEntry> map = new HashMap<>();
		String marks = "5 1 8 4";
		// Runs for i = 1 to 9, so total is 9; each doc is marked right after upload.
		for(int i=1;i<10;i++){
			searchEntry_tmp = createEntry(searchEntry_root.getId(), getAncestorString(searchEntry_root.getAncestorid(),searchEntry_root.getId()),
					getAncestorString(searchEntry_root.getAncestorname(),searchEntry_root.getRawentryname()), 0,
					i+filename, false, new FileInputStream(new File(docpath)));
			fileids.add(searchEntry_tmp.getId());
			map.put(searchEntry_tmp.getId(),searchEntry_tmp);
			searchEntry_tmp.setMarks(marks);
			FileRelayApi.setentrymark(getTokenPack(), false, searchEntry_tmp.getId(), marks, true, true);
			total++;
		}
		sleep_reallong();
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("content", "谷歌");
		SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(),
				getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result.getTotal(), total);
		// Copies all nine into MySyncFolder; the new ids are returned in the result bean under
		// "fileid".
		ResultBean resultBean = InfoRelayApi.filecopy(getTokenPack(), getTokenPack().getUserid(), mysyncfolderid, fileids, null, true,false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		ArrayList<String> copyfileids = (ArrayList<String>) resultBean.getObject("fileid");
		Assert.assertNotNull(copyfileids);
		SearchEntry searchEntry_clone = null;
		for(String id:copyfileids){
			// Copies are built from the last original's expected entry, then given the copy's id,
			// MySyncFolder paths and server display name.
			searchEntry_clone = searchEntry_tmp.cloneSearchEntry();
			searchEntry_clone.setId(id);
			searchEntry_clone.setParent(mysyncfolderid);
			searchEntry_clone.setAncestorid(getAncestorString("-5", mysyncfolderid));
			searchEntry_clone.setAncestorname(getAncestorString("","MySyncFolder"));
			// The copy's raw name is read back from the server, because the copy may be given a
			// different display name from the original.
			searchEntry_clone.setRawentryname(FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), false, id, false).getRealdisplay());
			// Marks are cleared, so the copies are expected to carry none.
			searchEntry_clone.setMarks(null);
			map.put(id,searchEntry_clone);
		}
		sleep_reallong();
		result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(),
				getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		// Originals plus copies: 9 × 2 = 18 hits.
		Assert.assertEquals(result.getTotal(), total*2);
		for(SearchEntry searchEntry:result.getEntries()){
			checkSearchEntry(searchEntry, map.get(searchEntry.getId()), null, "谷歌", "<em>", "</em>");
		}	
		
	}
	@Test(description = "know issue for content not store")
	public void test_omnisearch_filecopy_different_user() throws Exception{
		//只建立一個文件夾，向該文件夾上傳全文文件
		//copy 到其他用戶的文件夾
		UserServiceQuotaUtil.change_user_Packageid(null,getServicegatewayUrl(), 
				ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getTokenPack().getUserid()).getAccountstr(), String.valueOf(SEARCHPACKAGE_20000));
		String filename = "\u7881\u826e 123444444.docx";
		SearchEntry searchEntry_root = createFolderEntry("0",getAncestorString("0"), "", 1, FileRelayUtil.createTestFolderName());
		ArrayList<String> fileids = new ArrayList<>();
		SearchEntry searchEntry_tmp = null;
		int total = 0;
		HashMap<String, SearchEntry> map = new HashMap<>();
		String marks = "5 1 8 4";
		for(int i=1;i<10;i++){
			// Nine doc copies in a new root folder, marked like in test_omnisearch_filecopy, but
			// not added to the map.
			searchEntry_tmp = createEntry(searchEntry_root.getId(), getAncestorString(searchEntry_root.getAncestorid(),searchEntry_root.getId()),
					getAncestorString(searchEntry_root.getAncestorname(),searchEntry_root.getRawentryname()), 0,
					i+filename, false, new FileInputStream(new File(docpath)));
			fileids.add(searchEntry_tmp.getId());
			searchEntry_tmp.setMarks(marks);
			FileRelayApi.setentrymark(getTokenPack(), false, searchEntry_tmp.getId(), marks, true, true);
			total++;
		}
		sleep_reallong();
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("content", "谷歌");
		SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(),
				getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result.getTotal(), total);
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");
		List<ACL> userids = null;
		// Two new search users: an operator who performs the copy and a receiver who owns the
		// target.
		Token operateToken = initSearchUser();
		Token receiverToken = initSearchUser();
		String targetParentfolderName = FileRelayUtil.createTestFolderName();
		String targetParentfolder = FileRelayApi.folderCreate(receiverToken, receiverToken.getUserid(), "0", targetParentfolderName);
		String targetfolderName = FileRelayUtil.createTestFolderName();
		// Target folder nested one level inside the receiver's parent folder.
		String targetfolder = FileRelayApi.folderCreate(receiverToken, receiverToken.getUserid(), targetParentfolder, targetfolderName);
		userids = new ArrayList<>();
		userids.add(ACLBeanUtil.getFullControl(operateToken.getUserid()));
		userids.add(ACLBeanUtil.getFullControl(receiverToken.getUserid()));
		// The owner gets contributor-only access on the receiver's parent folder; the operator and
		// the receiver get full control.
		userids.add(ACLBeanUtil.getCONTRIBUTORONLY(getTokenPack().getUserid()));
		//set target parent folder acl
		Assert.assertEquals(InfoRelayApi.setACL(receiverToken, receiverToken.getUserid(), "1", targetParentfolder, 
				null, null, "1", null, null, userids, null, null, null, null, null, null, null, false).getStatus(), 0);

		//set search root parent acl
		userids = new ArrayList<>();
		userids.add(ACLBeanUtil.getFullControl(operateToken.getUserid()));
		userids.add(ACLBeanUtil.getFullControl(receiverToken.getUserid()));
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		// Shares the parent recorded for the owner's new folder, giving all three users full
		// control there.
		Assert.assertEquals(InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(),"1", searchEntry_root.getParent(), 
				null, null, "1", null, null, userids, null, null, null, null, null, null, null, false).getStatus(), 0);
		
		// The operator copies the owner's files into the receiver's target folder, with the
		// cookie, the header and "1".
		ResultBean resultBean = InfoRelayApi.filecopy(operateToken, operateToken.getUserid(), getTokenPack().getUserid(), receiverToken.getUserid(), targetfolder, 
				fileids,"1", cookie, authorization, true,false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		ArrayList<String> copyfileids = (ArrayList<String>) resultBean.getObject("fileid");
		Assert.assertNotNull(copyfileids);
		SearchEntry searchEntry_clone = null;
		for(String id:copyfileids){
			searchEntry_clone = searchEntry_tmp.cloneSearchEntry();
			searchEntry_clone.setId(id);
			searchEntry_clone.setParent(targetfolder);
			searchEntry_clone.setAncestorid(getAncestorString("0", targetParentfolder,targetfolder));
			searchEntry_clone.setAncestorname(getAncestorString("",targetParentfolderName,targetfolderName));
			searchEntry_clone.setRawentryname(FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), false, id, false).getRealdisplay());
			searchEntry_clone.setMarks(null);
			map.put(id,searchEntry_clone);
		}
		sleep_reallong();
		// Adds an ancestor scope to the same factory, so the query is now content plus the
		// receiver's parent folder.
		criteriaFactory.addCriteria("ancestorid", targetParentfolder);
		result = SearchServerApi.fulltext_search(getSearchserver(),
				receiverToken.getUserid(), receiverToken.getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		// The map holds only the nine copies, so the receiver must see exactly those.
		Assert.assertEquals(result.getTotal(), map.keySet().size());
		for(SearchEntry searchEntry:result.getEntries()){
			checkSearchEntry(searchEntry, map.get(searchEntry.getId()), null, "谷歌", "<em>", "</em>");
			map.remove(searchEntry.getId());
		}
		Assert.assertEquals(map.keySet().size(), 0);
		// The owner runs the same query and finds nothing, because the scope is the receiver's
		// folder.
		result = SearchServerApi.fulltext_search(getSearchserver(),
				getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 0);
	}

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
		sleep_long();
		SearchEntry searchentry_id = new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0", root));
		searchentry_id.setAncestorname(getAncestorString("", foldername));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(root);
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename);
		// The same four marks go on both the folder and the file it contains.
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
		// Content with the flag "0" combined with the name, which matches only the uploaded PDF.
		criteriaFactory.addCriteria("content", "Cloud Computing", "0");
		criteriaFactory.addCriteria("name", filename);
		SearchResult result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		Assert.assertEquals(result.getTotal(), 1);
		SearchEntry searchEntry = result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, filename,
				"Cloud Computing", "<em>", "</em>");
		// 搜尋 (marks = 7 8)
		criteriaFactory = new CriteriaFactory();
		// "7 8" is a subset of both entries' marks, so the folder and the file are both returned.
		criteriaFactory.addCriteria("marks", "7 8");
		result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		Assert.assertEquals(result.getTotal(), 2);
		List<SearchEntry> list = result.getEntries();
		for (SearchEntry row : list) {
			// The kind decides which expected entry a hit is compared with: "2" for the file,
			// otherwise the folder.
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
		// Browses root; the map collects every folder browse reports, not only the ten just
		// created.
		FolderBrowse folderBrowse = InfoRelayApi.browsefolder(getTokenPack(),
				getTokenPack().getUserid(), "0", false);
		HashMap<String, String> map = new HashMap<String, String>();
		for (FolderBase folder : folderBrowse.getFolders()) {
			map.put(folder.getId(), folder.getRawfoldername());
		}
		// The first folder in browse order receives the ten nested folders.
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
		sleep_long();
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorid", "0");
		SearchResult result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		// With an empty root to begin with, the map holds 10 + 10 = 20 names, and the search must
		// return the same number.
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

		// The first query searches for a bare percent sign.
		String KEY = "%";

		// The highlight expected when searching for the percent sign, the phrase the fixture is
		// expected to contain.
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
		// A doubled percent sign matches nothing.
		Assert.assertEquals(result.getTotal(), 0);

		KEY = "synchronized";

		// 僅僅全文搜尋 ( content = keyword% (keyword before %))
		criteriaFactory = new CriteriaFactory();
		// The percent sign after the word does not stop synchronized from matching, and it is
		// highlighted alone.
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
		// The same with the percent sign before the word.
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
		// Three criteria together: kind "2" and content, both with the flag "1", then an ancestor
		// scope of "0".
		criteriaFactory.addCriteria("kind", "2", "1");
		criteriaFactory.addCriteria("content", "谷歌", "1");
		criteriaFactory.addCriteria("ancestorid", "0");
		SearchResult result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		Assert.assertEquals(result.getTotal(), 1);
		SearchEntry searchEntry = result.getEntries().get(0);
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
		// Only the status is asserted; the query must not fail.
		Assert.assertEquals(result.getStatus(), 0);
	}

	@Test
	public void test_omnisearch_paging_orderby() throws APIException,
			IOException {
		SearchEntry searchEntry_tmp = null;
		// Each file name is this string with an index from 1 to 9 in front.
		String filename = "TTT.docx";
		// A new folder in root holds the files; a folder with the same name as each file is
		// created in root too.
		SearchEntry searchEntry_2 = createFolderEntry("0",
				getAncestorString("0"), "", 9,
				FileRelayUtil.createTestFolderName());
		List<CharSequence> fileids = new ArrayList<CharSequence>();
		ArrayList<SearchEntry> list = new ArrayList<SearchEntry>();
		ArrayList<SearchEntry> filelist = new ArrayList<SearchEntry>();
		// 建立 9 個 docx 檔案並標記, 同時在根目錄建立同名 folder
		String marks = "5 1 8 4";
		// For i = 1 to 9 the names run "1TTT.docx" to "9TTT.docx". With one-digit indexes,
		// alphabetical and numeric order agree.
		for (int i = 1; i < 10; i++) {
			searchEntry_tmp = createEntry(searchEntry_2.getId(),
					getAncestorString(searchEntry_2.getAncestorid(),
							searchEntry_2.getId()),
					getAncestorString(searchEntry_2.getAncestorname(),
							searchEntry_2.getRawentryname()), 0, i + filename,
					false, new RandomByteGenerateInputStream(0L));
			// One-second pauses keep the creation times apart, so creation order matches name
			// order.
			ThreadUtil.sleep_one_sec();
			fileids.add(searchEntry_tmp.getId());
			list.add(searchEntry_tmp);
			filelist.add(searchEntry_tmp);
			searchEntry_tmp.setMarks(marks);
			FileRelayApi.setentrymark(getTokenPack(), false,
					searchEntry_tmp.getId(), marks, true, true);
			ThreadUtil.sleep_one_sec();
			// Folder with the same name as the file; the ext query below expects only the nine
			// files, so folders are not counted.
			searchEntry_tmp = createFolderEntry("0", getAncestorString("0"), "",
					0, i + filename);
			list.add(searchEntry_tmp);
		}
		sleep_long();
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ext", "docx");
		// Passing "name" and "0" as the two trailing arguments; the hits must come back in
		// filelist order, 1 through 9.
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
		// The reversed list is what the later queries with "1" in the last argument must match.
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
		// Registers a brand-new user and provisions it with a fixed provision from
		// ProvisionFactory, then gets a token for it through the service gateway.
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, null, true,
				true);
		TestUserInfo userInfo = RegisterUtil
				.newRegisterImmediateProvision(
						getServiceportalUrl(),
						bean,
						ProvisionFactory
								.getProvision_Windows_V2("EeeStorage Unlimited35"));
		String sg = ServiceGateWayApi.getServiceGateWay(userInfo);
		// Token request with the new user's id and hashed password; the three false flags are
		// passed unchanged.
		Token token = ServiceGateWayApi.tokenProcess(sg,
				new RequestTokenBean(userInfo.getUserid(), userInfo.getHashpwd() ), false, false, false);
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("content", "Cloud Computing", "0");
		criteriaFactory.addCriteria("name", "*");
		SearchResult result = SearchServerApi.fulltext_search(
				token.getSearchserver(), token.getUserid(), token.getToken(),
				null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		// The search for this user must return status 115 rather than 0.
		Assert.assertEquals(result.getStatus(), 115);
	}

	@Test
	public void test_omnisearch_status_225() throws APIException, IOException {
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("content", "Cloud Computing", "0");
		// An empty name criterion alongside the content; the query must still return status 0.
		criteriaFactory.addCriteria("name", "");
		SearchResult result = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		Assert.assertEquals(result.getStatus(), 0);
	}

	/**
	 * Only a call made before the class setup runs changes whether the package rows are written.
	 */
	public void setUpdatePackageAttr(boolean updatePackageAttr) {
		this.updatePackageAttr = updatePackageAttr;
	}

	/**
	 * 查詢條件傳入錯誤的兩個內容的狀況
	 * 確認查詢回的資料正確,或者正確的狀態碼
	 */
	@Test
	public void test_omnisearch_check_ancestorid_ancestorids_status_123()
			throws APIException, IOException {
		// No file named or containing GG is created, so any successful query here returns zero
		// hits.
		String searchkey = "GG";
		StringBuilder sb = new StringBuilder();
		String foldername;
		String ID;
		SearchResult skResult;
		String home;
		String root;
		foldername = FileRelayUtil.createTestFolderName();
		// home sits in root, ID beside it in root, and root is a folder inside home.
		home = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		ID = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", foldername);
		root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), home, FileRelayUtil.createTestFolderName());
		// The ancestorids list is the nested folder and the separate root folder, joined by a
		// comma.
		sb.append(root);
		sb.append(',').append(ID);
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		// A scope first, then content, then the scope again, then the name: this ordering returns
		// status 0.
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
		// Content first, before any scope: this ordering must return status 123.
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
		Assert.assertEquals(skResult.getStatus(), 123);
		// More criteria are added to the factory of the failing query, so it still begins with
		// content and still returns 123.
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
		// Appended to a factory that already begins with content, so it still returns 123.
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
		// Ancestor folders are collected here for the shared ancestorids query later.
		StringBuilder sb = new StringBuilder();
		// The five bodies overlap on purpose. Bodies 1 and 2 share the HBase sentence, body 3 is
		// the Hadoop project line, body 4 holds alpha and Availability, and body 5 is only HBase.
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
		// The first of five sibling folders under home, each receiving one body below.
		root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), home, name = FileRelayUtil.createTestFolderName());
		sb.append(root);
		// Used as a name prefix for a file and two folders, and present as a word in body 4.
		final String KEY = "Availability";

		// The first file's name starts with KEY, so name searches for the key find it.
		filename = KEY + FileRelayUtil.createTestFolderName();
		ContentInputStream content = new ContentInputStream(content1
				.getBytes());
		Finishbinaryupload bean;
		SearchEntry searchentry_id = new SearchEntry();

		SearchEntry searchentry_id_folder = new SearchEntry();
		// 用來測別的folder
		String foldername = KEY + FileRelayUtil.createTestFolderName();
		// This folder sits directly in root, outside home, so only searches without a scope can
		// find it.
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", foldername);
		searchentry_id_folder.setId(id);
		searchentry_id_folder.setAncestorid(getAncestorString("0"));
		searchentry_id_folder.setAncestorname(getAncestorString(""));
		searchentry_id_folder.setIsinfected("0");
		searchentry_id_folder.setParent("0");
		searchentry_id_folder.setKind("1");
		searchentry_id_folder.setRawentryname(foldername);

		SearchEntry searchentry_id_folder2 = new SearchEntry();
		// 用來測別的folder
		foldername = KEY + FileRelayUtil.createTestFolderName();
		// The second KEY folder is inside the first sibling folder, so it falls under home.
		id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), root, foldername);
		searchentry_id_folder2.setId(id);
		searchentry_id_folder2.setAncestorid(getAncestorString(
				"0", home, root));
		searchentry_id_folder2.setAncestorname(getAncestorString("", homename,
				name));
		searchentry_id_folder2.setIsinfected("0");
		searchentry_id_folder2.setParent(root);
		searchentry_id_folder2.setKind("1");
		searchentry_id_folder2.setRawentryname(foldername);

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

		// Bodies 2 to 5 each go into a new sibling folder under home, and their names carry no KEY
		// prefix.
		SearchEntry searchentry_id2 = new SearchEntry();
		content = new ContentInputStream(content2.getBytes());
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

		// Two short sleeps back to back before the first query.
		sleep();
		sleep();

		SearchResult skResult;
		// Test fulltext search
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		// Bare words with a leading space. Files 1, 2 and 5 have HBase and file 3 has Apache, so
		// four hits; file 4 has neither.
		criteriaFactory.addCriteria("content", " Apache HBase",
				"1");
		criteriaFactory.addCriteria("ancestorid", home);
		skResult = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		checkcontent(skResult, " Apache HBase", searchentry_id,
				searchentry_id2, searchentry_id3, searchentry_id5);

		criteriaFactory = new CriteriaFactory();
		// Both words required: only files 1 and 2 hold both.
		criteriaFactory.addCriteria("content", "+Apache +HBase",
				"1");
		criteriaFactory.addCriteria("ancestorid", home);
		skResult = SearchServerApi.fulltext_search(getTokenPack()
				.getSearchserver(), getTokenPack().getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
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

		// Linear is required as well and appears only in body 2.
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
		checkcontent(skResult, " Apache HBase Linear", searchentry_id2);

		// Only body 3 has project and develops, and it has none of the excluded words.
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
		checkcontent(skResult, " Hadoop project develops", searchentry_id3);
		String key;
		Token t;
		// Test Sharing

		t = getOtherTokenList().get(1);
		ResultBean setaclResultBean = null;
		List<ACL> userids = new ArrayList<ACL>();
		// Read-only access on home for the second other user, who then runs the same scoped
		// queries.
		userids.add(ACLBeanUtil.getREADONLY(t.getUserid()));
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
		checkcontent(skResult, " Hadoop project develops", searchentry_id3);

		criteriaFactory = new CriteriaFactory();
		// Content Hbase, then the ancestorids list twice with "0" and "1", then the third file's
		// name. Files 1, 2 and 5 match by content and file 3 by name: four hits.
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
			check = map.get(row.getId());
			map.remove(row.getId());
			Assert.assertNotNull(check);
			// The third file matched by name, so its name is the highlighted side; the others are
			// compared on the content key.
			if (row.getId().equals(searchentry_id3.getId()))
				checkSearchEntry(row, check, searchentry_id3.getRawentryname(),
						null, "<em>", "</em>");
			else
				checkSearchEntry(row, check, null, key, "<em>", "</em>");
		}
		Assert.assertTrue(map.isEmpty());

		criteriaFactory = new CriteriaFactory();
		// A scope before each criterion; alpha brings in file 4, so all five files match.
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
		// A file with empty content named with KEY, uploaded into the last sibling folder; it can
		// only match by name.
		content = new ContentInputStream("".getBytes());
		Assert.assertTrue(map.isEmpty());
		SearchEntry searchentry_id_emptyconentfile = new SearchEntry();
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
		sleep_long();
		String searchkey;

		// Wildcards on both sides of part of KEY; check_search_name_content runs its six queries
		// with this pattern.
		searchkey = "*ailabi*";
		check_search_name_content(home, KEY, searchentry_id_folder,
				searchentry_id_folder2, searchentry_id, searchentry_id4, t,
				searchkey, searchentry_id_emptyconentfile);

		// Leading-prefix form in lowercase; the same six queries must give the same results.
		searchkey = "availabi*";
		check_search_name_content(home, KEY, searchentry_id_folder,
				searchentry_id_folder2, searchentry_id, searchentry_id4, t,
				searchkey, searchentry_id_emptyconentfile);

		// Names are KEY followed by a generated suffix, so a pattern ending in ailability matches
		// no name; only file 4, whose text holds Availability as a word, is returned.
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
		Assert.assertEquals(skResult.getStatus(), 0);
		Assert.assertEquals(skResult.getTotal(), 1);
		for (SearchEntry row : skResult.getEntries())
			checkSearchEntry(row, searchentry_id4, null, KEY, "<em>", "</em>");
	}

	/**
	 * Disabled. It fetches a token for a fixed user and removes ten file ids in a fixed range, one
	 * call per id.
	 */
	@Test(enabled = false)
	public void test_omnisearch_removefiles() throws APIException, IOException {
		TestUserInfo testUserInfo = new TestUserInfo();
		testUserInfo.setUserid("testuser@mail.example");
		testUserInfo.setHashpwd("HASHPWD_PLACEHOLDER");
		Token token = getToken(testUserInfo);
		for (int i = 2794248; i < 2794258; i++)
			FileRelayApi.fileRemove(token, token.getUserid(), String.valueOf(i),
					false, null);
	}

	/**
	 * Runs six queries for a KEY pattern and checks exactly which entries come back. Name matches
	 * give the first file, the second KEY folder and the empty file. The content match gives the
	 * fourth file. The root-level KEY folder is found only when no scope is set. One query runs
	 * with the shared token, through ancestorids.
	 */
	public void check_search_name_content(
		String home,
		String KEY,
		SearchEntry searchentry_id_folder,
		SearchEntry searchentry_id_folder2, 
		SearchEntry searchentry_id,
		SearchEntry searchentry_id4,
		Token token,
		String searchkey,
		SearchEntry searchentry_id_emptyconentfile) throws APIException, IOException {
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorid", home, "1");
		criteriaFactory.addCriteria("content", searchkey, "0");
		criteriaFactory.addCriteria("ancestorid", home, "1");
		// The name here is the first file's full name, so the hits are that file by name and file
		// 4 by content: two.
		criteriaFactory.addCriteria("name", searchentry_id.getRawentryname());
		SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getTotal(), 2);
		for (SearchEntry row : result.getEntries()) {
			if(row.getId().equals(searchentry_id.getId())){
				checkSearchEntry(row, searchentry_id, searchentry_id.getRawentryname(), null, "<em>", "</em>");
			}else{
				checkSearchEntry(row, searchentry_id4,  null, KEY, "<em>", "</em>");
			}
		}
		
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorid", home, "1");
		criteriaFactory.addCriteria("content", searchkey, "0");
		criteriaFactory.addCriteria("ancestorid", home, "1");
		// The pattern is now the name criterion too: the first file, folder2 and the empty file
		// match by name, and file 4 by content, for four.
		criteriaFactory.addCriteria("name", searchkey);
		result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getTotal(), 4);
		for (SearchEntry row : result.getEntries()) {
			if(row.getId().equals(searchentry_id.getId())){
				checkSearchEntry(row, searchentry_id, KEY, null, "<em>", "</em>");
			}else if(row.getId().equals(searchentry_id4.getId())){
				checkSearchEntry(row, searchentry_id4,  null, KEY, "<em>", "</em>");
			}else if(row.getId().equals(searchentry_id_folder2.getId())){
				checkSearchEntry(row, searchentry_id_folder2, KEY, null, "<em>", "</em>");
			}else {
				checkSearchEntry(row, searchentry_id_emptyconentfile, KEY, null, "<em>", "</em>");
			}
		}
		
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorid", home, "1");
		// Name and content swap places; the same four entries are expected.
		criteriaFactory.addCriteria("name", searchkey, "0");
		criteriaFactory.addCriteria("ancestorid", home, "1");
		criteriaFactory.addCriteria("content", searchkey);
		result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getTotal(), 4);
		for (SearchEntry row : result.getEntries()) {
			if(row.getId().equals(searchentry_id.getId())){
				checkSearchEntry(row, searchentry_id, KEY, null, "<em>", "</em>");
			}else if(row.getId().equals(searchentry_id4.getId())){
				checkSearchEntry(row, searchentry_id4,  null, KEY, "<em>", "</em>");
			}else if(row.getId().equals(searchentry_id_folder2.getId())){
				checkSearchEntry(row, searchentry_id_folder2, KEY, null, "<em>", "</em>");
			}else{
				checkSearchEntry(row, searchentry_id_emptyconentfile, KEY, null, "<em>", "</em>");
			}
		}

		criteriaFactory = new CriteriaFactory();
		// The same query as the shared user, with ancestorids in place of ancestorid.
		criteriaFactory.addCriteria("ancestorids", home, "1");
		criteriaFactory.addCriteria("name", searchkey, "0");
		criteriaFactory.addCriteria("ancestorids", home, "1");
		criteriaFactory.addCriteria("content", searchkey);
		result = SearchServerApi.fulltext_search(token.getSearchserver(), token.getUserid(), token.getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getTotal(), 4);
		for (SearchEntry row : result.getEntries()) {
			if(row.getId().equals(searchentry_id.getId())){
				checkSearchEntry(row, searchentry_id, KEY, null, "<em>", "</em>");
			}else if(row.getId().equals(searchentry_id4.getId())){
				checkSearchEntry(row, searchentry_id4,  null, KEY, "<em>", "</em>");
			}else if(row.getId().equals(searchentry_id_folder2.getId())){
				checkSearchEntry(row, searchentry_id_folder2, KEY, null, "<em>", "</em>");
			}else{
				checkSearchEntry(row, searchentry_id_emptyconentfile, KEY, null, "<em>", "</em>");
			}
		}
		
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorid", home, "1");
		// Content only, scoped to home: just file 4.
		criteriaFactory.addCriteria("content", searchkey);
		result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getTotal(), 1);
		checkSearchEntry(result.getEntries().get(0), searchentry_id4, null, KEY, "<em>", "</em>");
		
		criteriaFactory = new CriteriaFactory();
		// Name only and unscoped, so the root-level KEY folder appears and file 4 does not: four
		// hits.
		criteriaFactory.addCriteria("name", searchkey);
		result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getTotal(), 4);
		for (SearchEntry row : result.getEntries()) {
			if(row.getId().equals(searchentry_id.getId())){
				checkSearchEntry(row, searchentry_id, KEY, null, "<em>", "</em>");
			}else if(row.getId().equals(searchentry_id_folder.getId())){
				checkSearchEntry(row, searchentry_id_folder,  KEY, null, "<em>", "</em>");
			}else if(row.getId().equals(searchentry_id_folder2.getId())){
				checkSearchEntry(row, searchentry_id_folder2, KEY, null, "<em>", "</em>");
			}else{
				checkSearchEntry(row, searchentry_id_emptyconentfile, KEY, null, "<em>", "</em>");
			}
		}
	}

	// Checks that the result holds exactly the given entries, each matched by content.
	private void checkcontent(SearchResult result, String key, SearchEntry...entries) {
		// A failed status is reported before the count and entry checks.
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getTotal(), entries.length);
		HashMap<String, SearchEntry> map = new HashMap<String, SearchEntry>();
		for (SearchEntry e : entries) {
			// Keyed by id so that each hit can be found regardless of the order the server
			// returns.
			map.put(e.getId(), e);
		}
		SearchEntry check = null;
		for (SearchEntry row : result.getEntries()) {
			check = map.get(row.getId());
			map.remove(row.getId());
			checkSearchEntry(row, check, null, key, "<em>", "</em>");
		}
		// With the total equal to the number of entries, an empty map means each was returned
		// once; a duplicate hit would leave an entry behind.
		Assert.assertTrue(map.isEmpty());
	}

}
