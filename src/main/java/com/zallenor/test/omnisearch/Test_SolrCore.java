/*
 * Runs end-to-end TestNG checks that the package assigned to a user account decides whether
 * per-account search cores named "common" and "emr" exist, and whether uploaded files, folders and
 * XML records become searchable. Each test registers a fresh user and looks up its account string.
 * It switches the package through UserServiceQuotaUtil, acts on storage through the relay APIs,
 * and waits with fixed sleeps for asynchronous indexing. It then asserts on SolrCommanderApi core
 * existence and on search totals or statuses. Data providers pair a package id with the expected
 * boolean outcome. The factory builds the instances TestNG runs, and BeforeMethod resolves test
 * file paths before every test.
 */
package com.zallenor.test.omnisearch;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ACL;
import com.zallenor.qed.bean.Entity;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.search.SearchResult;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.constant.SearchConstant;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.SearchServerApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.SolrCommanderApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.util.ACLBeanUtil;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.CriteriaFactory;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.TestDataSourceUtil;
import com.zallenor.test.util.db.ProvisionMappingUtil;
import com.zallenor.test.util.db.UserServiceQuotaUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.testng.Assert;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

/**
 * Class-level annotations read by the test harness: they file these tests under the search server
 * service and ask for per-user test data; constants such as SEARCHPACKAGE_20000 are used
 * unqualified because they are inherited.
 */
@TestDescription(testname = "Search")
@TestCaseType(name = "", service = "searchserver", testdatatype = TestDataType.TestUser)
public class Test_SolrCore extends ASearchFactoryUtil implements
		TestConstantCollection, SearchConstant {
	private static final long serialVersionUID = 1L;

	/**
	 * Measured in whole seconds, because the polling loops compare spendTime / 1000 against it: at
	 * 600999 ms elapsed, 600 is not greater than 600 and polling goes on, while at 601000 ms, 601
	 * > 600 fails the test.
	 */
	private static final long rebuildTimeout = 600;
	/**
	 * Parent folder id passed to folderCreate whenever an XML record folder is needed, in
	 * checkEMRSearch and test_emr_doc_rebuild; ordinary uploads use "0" instead.
	 */
	private static final String EMRROOT = "-2997926";
	private static final String InforelayPackageId = "inforelayPackageId";
	private static final String WebrelayPackageId = "webrelayPackageId";
	private static final String SetOmnisearch = "setOmnisearch";
	private static final String SetEMR = "setEMR";
	private static final String SetBoth = "setBoth";
	/**
	 * Both paths are reassigned before every test, so test methods and helpers may read them
	 * without null checks; case002_01 is the XML record used for "emr" searches and fulltext_doc
	 * is the document uploaded for full text searches.
	 */
	private String case002_01, fulltext_doc;

	/**
	 * Runs before each test method on each factory instance, so the path lookups and the
	 * promotion-mapping check happen once per test and not once per class.
	 */
	@BeforeMethod
	public void BeforeMethod() throws APIException, IOException {
		case002_01 = TestDataSourceUtil
				.getEmrPath("002_01.xml");
		fulltext_doc = TestDataSourceUtil
				.getDocPath("test_fulltext_for_word.doc");
		ProvisionMappingUtil.checkPromotionMapping("0", "zallenor", "freetrial");
	}

	/**
	 * TestNG runs every test method of this class on each object returned here, so the number of
	 * instances CommonFileRelayProvider produces multiplies the whole suite.
	 */
	@Factory
	public Object[] factory() {
		return new CommonFileRelayProvider<>(getTestCaseType(),
				Test_SolrCore.class).provideData();
	}

	/**
	 * Each row is {package id, expected}; expected is passed through as rs, and in the core-create
	 * tests it becomes the expected search total (1 or -1) and the expected existence of the
	 * "common" core.
	 */
	@DataProvider(name = SetOmnisearch)
	public Object[][] setOmnisearch() {
		return new Object[][] { { 20000, true }, { 20010, true },
				{ 20031, true }, { 20001, false }, { 20011, false },
				{ 20012, false }, { 20013, false } };
	}

	/**
	 * Rows feed test_emr_core_create; rs decides both the expected schema search total ("1" or
	 * null) and whether the "emr" core must exist.
	 */
	@DataProvider(name = SetEMR)
	public Object[][] setEMR() {
		return new Object[][] { { 20078, true }, { 20032, true },
				{ 20021, false }, { 20022, false }, { 20023, false } };
	}

	/**
	 * Rows feed test_both_core_create, where the same rs is expected from the full text check, the
	 * EMR check and the "common" core check.
	 */
	@DataProvider(name = SetBoth)
	public Object[][] setBoth() {
		return new Object[][] { { 20030, true }, { 20033, false },
				{ 20034, false } };
	}

	/**
	 * Rows feed the four inforelay whitelist tests; 30030 also appears in the webrelay provider,
	 * both times expecting false.
	 */
	@DataProvider(name = InforelayPackageId)
	public Object[][] inforelayPackageId() {
		return new Object[][] { { 30010, true }, { 30011, false },
				{ 30030, false } };
	}

	/**
	 * Rows feed test_webrelay_whiteList_file_upload, which checks the "common" core and a file hit
	 * after a plain upload.
	 */
	@DataProvider(name = WebrelayPackageId)
	public Object[][] webrelayPackageId() {
		return new Object[][] { { 30020, true }, { 30021, false },
				{ 30030, false } };
	}

	/**
	 * The order of steps matters: the package is switched before the first upload inside
	 * checkFullTextSearch, so the upload is indexed or rejected under the package being tested;
	 * the core check runs afterwards so it sees any core created by that upload.
	 */
	@Test(dataProvider = SetOmnisearch, description = "Release 201310-04")
	public void test_omnisearch_core_create(int packageId, boolean rs)
			throws Exception {
		checkPackageAttr(packageId);
		Token token = initNormalUser();
		// Package changes and core checks are keyed by the account string, not by the user id, so
		// it is looked up from the service gateway first.
		String accountStr = ServiceGateWayApi.getAccountInfo(
				getServicegatewayUrl(), token.getUserid()).getAccountstr();
		UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(),
				getServicegatewayUrl(), accountStr, String.valueOf(packageId));
		checkFullTextSearch(token, rs);
		Assert.assertEquals(
				SolrCommanderApi.check_core_existed(accountStr, "common"),
				rs);
	}

	/**
	 * Same flow as the omnisearch case, but the upload is an XML record checked through schema
	 * search, and the core under test is "emr".
	 */
	@Test(dataProvider = SetEMR, description = "Release 201310-04")
	public void test_emr_core_create(int packageId, boolean rs)
			throws Exception {
		checkPackageAttr(packageId);
		Token token = initNormalUser();
		String accountStr = ServiceGateWayApi.getAccountInfo(
				getServicegatewayUrl(), token.getUserid()).getAccountstr();
		UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(),
				getServicegatewayUrl(), accountStr, String.valueOf(packageId));
		checkEMRSearch(token, rs);
		Assert.assertEquals(
				SolrCommanderApi.check_core_existed(accountStr, "emr"),
				rs);
	}

	/**
	 * One package decides both checks here: a full text upload and an XML record upload, each
	 * expected to succeed exactly when rs is true, followed by a check on the "common" core.
	 */
	@Test(dataProvider = SetBoth, description = "Release 201310-04")
	public void test_both_core_create(int packageId, boolean rs)
			throws Exception {
		checkPackageAttr(packageId);
		Token token = initNormalUser();
		String accountStr = ServiceGateWayApi.getAccountInfo(
				getServicegatewayUrl(), token.getUserid()).getAccountstr();
		UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(),
				getServicegatewayUrl(), accountStr, String.valueOf(packageId));
		checkFullTextSearch(token, rs);
		checkEMRSearch(token, rs);
		Assert.assertEquals(
				SolrCommanderApi.check_core_existed(accountStr, "common"),
				rs);
	}

	/**
	 * Walks one account through three packages with rebuilds in between: a document uploaded under
	 * 20033 gives search status 115; after switching to 20032 and a medical rebuild, only the
	 * "emr" core exists and the status is still 115; after switching to 20031 and a common
	 * rebuild, both cores exist and the same document is found once.
	 */
	@Test(description = "Release 201310-04")
	public void test_omnisearch_doc_rebuild() throws Exception {
		String filename = FileRelayUtil.createTestFileName();
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		// Kind "2" selects files and kind "1" folders, as the isfolder switch in the six-argument
		// checkFullTextSearch shows; the third argument "1" is passed with the kind in every
		// search in this class.
		criteriaFactory.addCriteria("kind", "2", "1");
		criteriaFactory.addCriteria("name", filename);

		checkPackageAttr(20033);
		checkPackageAttr(20032);
		checkPackageAttr(20031);

		Token token = initNormalUser();
		String accountStr = ServiceGateWayApi.getAccountInfo(
				getServicegatewayUrl(), token.getUserid()).getAccountstr();
		UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(),
				getServicegatewayUrl(), accountStr, String.valueOf(20033));
		// The last argument 8192 is passed unchanged to every binaryupload call in this class.
		FileInputStream fis = new FileInputStream(new File(fulltext_doc));
		WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), "0",
				filename, fis, 8192);
		// Indexing is asynchronous, so the search is delayed by a fixed sleep; if it is shortened,
		// the search may run before the upload reaches the index.
		Thread.sleep(3000);
		SearchResult result = SearchServerApi.fulltext_search(
				token.getSearchserver(), token.getUserid(), token.getToken(),
				null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");

		Assert.assertEquals(result.getStatus(), 115);
		/*om to emr*/
		UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(),
				getServicegatewayUrl(), accountStr, String.valueOf(20032));
		// The handler name string selects which rebuild runs; this one targets the medical index,
		// to match the switch to 20032 just before it.
		rebuild("FsEntryOperation.to.EntryRebuildMedicalIndexHandler", accountStr);

		// The rebuild finishes asynchronously, so the core assertions below wait five seconds
		// before expecting "emr" to exist and "common" to be absent.
		Thread.sleep(5000);
		Assert.assertEquals(
				SolrCommanderApi.check_core_existed(accountStr, "emr"),
				true);
		Assert.assertEquals(
				SolrCommanderApi.check_core_existed(accountStr, "common"),
				false);
		result = SearchServerApi.fulltext_search(token.getSearchserver(),
				token.getUserid(), token.getToken(), null, null,
				criteriaFactory.getCriteria(), "<em>",
				"</em>");
		// The document uploaded under the first package is searched again with the same criteria,
		// and the expected status is unchanged after the medical rebuild.
		Assert.assertEquals(result.getStatus(), 115);
		/*om to omnisearch*/
		UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(),
				getServicegatewayUrl(), accountStr, String.valueOf(20031));
		// Rebuilding the common index after switching to 20031 is what lets the earlier document
		// show up; both cores are then expected to coexist, and the search total must be exactly
		// 1.
		rebuild("FsEntryOperation.to.EntryRebuildCommonIndexHandler", accountStr);
		Thread.sleep(3000);
		Assert.assertEquals(
				SolrCommanderApi.check_core_existed(accountStr, "emr"),
				true);
		Assert.assertEquals(
				SolrCommanderApi.check_core_existed(accountStr, "common"),
				true);
		result = SearchServerApi.fulltext_search(token.getSearchserver(),
				token.getUserid(), token.getToken(), null, null,
				criteriaFactory.getCriteria(), "<em>",
				"</em>");
		Assert.assertEquals(result.getTotal(), 1);
	}

	/**
	 * Checks that an XML record uploaded under 20033 is not found after switching to 20031 and
	 * running a medical rebuild (no "total" in the schema search map). It is then found once after
	 * switching to 20032 and rebuilding the medical index again.
	 */
	@Test(description = "Release 201310-04")
	public void test_emr_doc_rebuild() throws Exception {
		// Ten random Chinese characters give a name unlikely to clash between runs; the ".xml"
		// suffix is kept on the upload name.
		String filename = FileRelayUtil.createRandomChinese(10)
				+ ".xml";
		checkPackageAttr(20033);
		checkPackageAttr(20032);
		checkPackageAttr(20031);
		Token token = initNormalUser();
		String accountStr = ServiceGateWayApi.getAccountInfo(
				getServicegatewayUrl(), token.getUserid()).getAccountstr();
		// The record folder is created under EMRROOT before any package switch, and its id is used
		// below as the folderid search criterion.
		String parent = FileRelayApi.folderCreate(token, token.getUserid(),
				EMRROOT, FileRelayUtil.createTestFolderName());
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		// These two criteria are the same ones checkEMRSearch uses, so both tests search the
		// uploaded record the same way.
		criteriaFactory.addCriteria("folderid", parent,
				"1");
		criteriaFactory.addCriteria("hospitalid", "0937010019");
		UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(),
				getServicegatewayUrl(), accountStr, String.valueOf(20033));
		FileInputStream fis = new FileInputStream(new File(case002_01));
		WebStorageBean bean = WebRelayApi
				.webrelay_directupload_inputstream(token.getWebrelay(),
						token.getToken(), parent, fis, fis.available(), filename);
		// The direct upload reports an XML processing status as a string; "0" is required before
		// the test goes on to switch packages.
		Assert.assertEquals(bean.getXml_status(), String.valueOf(0));
		Thread.sleep(3000);
		UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(),
				getServicegatewayUrl(), accountStr, String.valueOf(20031));
		rebuild("FsEntryOperation.to.EntryRebuildMedicalIndexHandler", accountStr);
		Thread.sleep(3000);
		Map<String, Object> map = SearchServerApi.schemasearch(
				getSearchserver(), token.getUserid(),
				"emr002.show.org.tw", token.getToken(), null,
				criteriaFactory.getCriteria());
		// A null "total" means the map has no total entry at all, not a count of zero;
		// assertEquals with null passes only when the key is missing or maps to null.
		Assert.assertEquals(map.get("total"), null);
		UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(),
				getServicegatewayUrl(), accountStr, String.valueOf(20032));
		// Waits twelve seconds after switching to 20032 and before starting the rebuild, so the
		// switch is given time before the handler runs.
		Thread.sleep(12000);
		rebuild("FsEntryOperation.to.EntryRebuildMedicalIndexHandler", accountStr);
		Thread.sleep(3000);
		map = SearchServerApi.schemasearch(getSearchserver(), token.getUserid(),
				"emr002.show.org.tw", token.getToken(), null,
				criteriaFactory.getCriteria());
		// The total is compared with the string "1", so the map must hold it as a String; an
		// Integer 1 would not be equal.
		Assert.assertEquals(map.get("total"), "1");
	}

	/**
	 * Builds 20 accounts, each with one folder of 3 uploads that must be searchable by its owner.
	 * The first 15 share their folder with one extra account with full control for 2 hours. That
	 * account must then find exactly 15 × 3 = 45 files across the shared folders.
	 */
	@Test(description = "Release 201310-04")
	public void test_search_different_user() throws Exception {
		final int addhour = 2;
		final int accountCount = 20;
		final int fileEachAccount = 3;
		final int shareToAccountSize = 15;
		final int enablePackageId = 20010;
		// Every upload name ends with this string; the loop below prefixes it per file.
		String filename = "\u7881\u826e 123444444.docx";
		checkPackageAttr(enablePackageId);
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		StringBuilder folders = new StringBuilder();
		// The receiving account gets the enabling package before any folder is shared with it, so
		// its own searches run under that package.
		Token shareToToken = initNormalUser();
		UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(),
				getServicegatewayUrl(),
				ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),
						shareToToken.getUserid()).getAccountstr(),
				String.valueOf(enablePackageId));

		for (int i = 0; i < accountCount; i++) {
			Token token = initNormalUser();
			UserServiceQuotaUtil.change_user_Packageid(getFactory()
					.getEnv(),
					getServicegatewayUrl(),
					ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),
							token.getUserid()).getAccountstr(),
					String.valueOf(enablePackageId));
			// Each account gets its own top-level folder, and its id is what gets shared and later
			// listed in the ancestorids criterion.
			String parent = FileRelayApi.folderCreate(token, token.getUserid(),
					"0", FileRelayUtil.createTestFolderName());
			for (int j = 1; j <= fileEachAccount; j++) {
				// The prefix i + j is integer addition done before string concatenation, so for i
				// = 0 the names start with 1, 2 and 3, and for i = 1 with 2, 3 and 4; duplicates
				// across accounts do not matter because each account uploads into its own folder.
				Finishbinaryupload bean = WebRelayApi.binaryupload(
						token.getWebrelay(), token.getToken(), parent, i + j
								+ filename, null, 8192);
				Assert.assertEquals(bean.getStatus(), 0);
			}
			// A new CriteriaFactory is built for every account so criteria from one iteration
			// never carry into the next search.
			Thread.sleep(5000);
			criteriaFactory = new CriteriaFactory();
			criteriaFactory.addCriteria("kind", "2", "1");
			criteriaFactory.addCriteria("name", filename);
			SearchResult result = SearchServerApi.fulltext_search(
					token.getSearchserver(), token.getUserid(),
					token.getToken(), null, null,
					criteriaFactory.getCriteria(), "<em>",
					"</em>");
			// Each owner must see exactly its own three files; a stricter or looser name match on
			// the server would change this count.
			Assert.assertEquals(result.getTotal(), fileEachAccount);
			// Only accounts 0 to 14 share their folder, which is why the final expected total uses
			// shareToAccountSize and not accountCount.
			if (i < shareToAccountSize) {
				List<ACL> userids = new ArrayList<ACL>();
				userids.add(ACLBeanUtil.getFullControl(shareToToken.getUserid()));
				// Grants the receiving user full control on the folder for addhour hours; status 0
				// is required before the folder id is recorded.
				ResultBean resultinfo = InfoRelayApi.setACL(token,
						token.getUserid(), "1", parent, null, String.valueOf(addhour), "1",
						null, null, userids, null, null, null, null, null, null,
						null, false);
				Assert.assertEquals(resultinfo.getStatus(), 0);
				folders.append(parent);
				// A comma is appended for every shared folder except the last (i = 14), so the 15
				// ids are joined with 14 commas and no trailing separator.
				if (i < shareToAccountSize - 1) {
					folders.append(',');
				}
			}
		}
		Thread.sleep(3000);
		criteriaFactory = new CriteriaFactory();
		// The comma-joined folder ids go into a single ancestorids criterion, so one search spans
		// every shared folder.
		criteriaFactory.addCriteria("ancestorids",
				folders.toString(), "1");
		criteriaFactory.addCriteria("name", filename);
		SearchResult result = SearchServerApi.fulltext_search(
				shareToToken.getSearchserver(), shareToToken.getUserid(),
				shareToToken.getToken(), null, null,
				criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result.getStatus(), 0);
		// Expected total is 15 shared folders × 3 files = 45.
		Assert.assertEquals(result.getTotal(), shareToAccountSize
				* fileEachAccount);

	}

	/**
	 * Disabled test: a file uploaded by an account on 20011 gives search total -1 and no "common"
	 * core for that account; after sharing the folder with an account on 20010, that account's
	 * search for the file is expected to return 0.
	 */
	@Test(enabled = false)
	public void test_fulltext_search_file_in_share_folder() throws Exception {
		final int addhour = 2;
		final int search_enable = 20010;
		final int search_disable = 20011;
		checkPackageAttr(search_enable);
		checkPackageAttr(search_disable);
		String filename = FileRelayUtil.createTestFileName();
		Token enableToken = initNormalUser();
		String enableAccountStr = ServiceGateWayApi.getAccountInfo(
				getServicegatewayUrl(), enableToken.getUserid())
				.getAccountstr();
		Token disableToken = initNormalUser();
		String disableAccountStr = ServiceGateWayApi.getAccountInfo(
				getServicegatewayUrl(), disableToken.getUserid())
				.getAccountstr();
		UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(),
				getServicegatewayUrl(), enableAccountStr,
				String.valueOf(search_enable));
		UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(),
				getServicegatewayUrl(), disableAccountStr,
				String.valueOf(search_disable));

		String parent = FileRelayApi.folderCreate(disableToken,
				disableToken.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		Finishbinaryupload bean = WebRelayApi.binaryupload(
				disableToken.getWebrelay(), disableToken.getToken(), parent,
				filename, null, 8192);
		Assert.assertEquals(bean.getStatus(), 0);
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("kind", "2", "1");
		criteriaFactory.addCriteria("name", filename);
		SearchResult result = SearchServerApi.fulltext_search(
				disableToken.getSearchserver(), disableToken.getUserid(),
				disableToken.getToken(), null, null,
				criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result.getTotal(), -1);
		Assert.assertEquals(
				SolrCommanderApi.check_core_existed(disableAccountStr,
						"common"), false);

		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(enableToken.getUserid()));
		ResultBean resultinfo = InfoRelayApi.setACL(disableToken,
				disableToken.getUserid(), "1", parent, null, String.valueOf(addhour), "1", null,
				null, userids, null, null, null, null, null, null, null,
				false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		result = SearchServerApi.fulltext_search(enableToken.getSearchserver(),
				enableToken.getUserid(), enableToken.getToken(), null, null,
				criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 0);
	}

	/**
	 * Disabled test: the folder is shared before the upload, and the enabled account itself
	 * uploads into the disabled account's folder. That upload goes through the longer binaryupload
	 * overload with an explicit cookie and authorization header, and the enabled account's search
	 * is expected to return 0.
	 */
	@Test(enabled = false)
	public void test_fulltext_search_file_create_in_share_folder()
			throws Exception {
		// The cookie session id and the authorization header are built here only to be passed to
		// the binaryupload overload below.
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader
				.getAuthHeader("AUTH_TOKEN_PLACEHOLDER");
		final int addhour = 2;
		final int search_enable = 20010;
		final int search_disable = 20011;
		checkPackageAttr(search_enable);
		checkPackageAttr(search_disable);
		String filename = FileRelayUtil.createTestFileName();
		Token enableToken = initNormalUser();
		String enableAccountStr = ServiceGateWayApi.getAccountInfo(
				getServicegatewayUrl(), enableToken.getUserid())
				.getAccountstr();
		Token disableToken = initNormalUser();
		String disableAccountStr = ServiceGateWayApi.getAccountInfo(
				getServicegatewayUrl(), disableToken.getUserid())
				.getAccountstr();
		UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(),
				getServicegatewayUrl(), enableAccountStr,
				String.valueOf(search_enable));
		UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(),
				getServicegatewayUrl(), disableAccountStr,
				String.valueOf(search_disable));

		String parent = FileRelayApi.folderCreate(disableToken,
				disableToken.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(enableToken.getUserid()));
		ResultBean resultinfo = InfoRelayApi.setACL(disableToken,
				disableToken.getUserid(), "1", parent, null, String.valueOf(addhour), "1", null,
				null, userids, null, null, null, null, null, null, null,
				false);
		Assert.assertEquals(resultinfo.getStatus(), 0);

		// The upload request bean carries the target folder id and the file name for the overload
		// that takes an Initbinaryupload.
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(parent);
		initbean.setNatoBase64(filename);
		Finishbinaryupload bean = WebRelayApi.binaryupload(
				enableToken.getWebrelay(), enableToken.getToken(), initbean,
				null, 8192, false, false, null, true,
				null, cookie, authorization, "1");
		Assert.assertEquals(bean.getStatus(), 0);

		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("kind", "2", "1");
		criteriaFactory.addCriteria("name", filename);
		SearchResult result = SearchServerApi.fulltext_search(
				enableToken.getSearchserver(), enableToken.getUserid(),
				enableToken.getToken(), null, null,
				criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 0);

	}

	/**
	 * The nested folder is created while the tested package is active, and the core check happens
	 * before switching to SEARCHPACKAGE_20000. The folder is then expected to be found inside
	 * parent exactly when rs is true.
	 */
	@Test(dataProvider = InforelayPackageId, description = "Release 201312-03")
	public void test_inforelay_whiteList_folder_create(int packageId, boolean rs)
			throws Exception, InterruptedException {
		checkPackageAttr(packageId);
		Token token = initNormalUser();
		String accountStr = ServiceGateWayApi.getAccountInfo(
				getServicegatewayUrl(), token.getUserid()).getAccountstr();
		UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(),
				getServicegatewayUrl(), accountStr, String.valueOf(packageId));
		String parent = FileRelayApi.folderCreate(token, token.getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		String folderName = FileRelayUtil.createTestFolderName();
		FileRelayApi.folderCreate(token, token.getUserid(), parent, folderName);
		// Ten seconds are given for the folder-create event to be processed before the core check.
		Thread.sleep(10000);
		Assert.assertEquals(
				SolrCommanderApi
						.check_core_existed(accountStr, "common"),
				rs);
		UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(),
				getServicegatewayUrl(), accountStr, String.valueOf(SEARCHPACKAGE_20000));
		// isfolder is true so the search uses kind "1"; the status argument rs ? 0 : 115 is passed
		// along with rs.
		checkFullTextSearch(folderName, token, parent, rs, rs ? 0
				: 115, true);
	}

	/**
	 * After moving an uploaded document between two folders, the old parent must never return it,
	 * and the new parent must return it only when rs is true; both searches run after switching to
	 * SEARCHPACKAGE_20000.
	 */
	@Test(dataProvider = InforelayPackageId, description = "Release 201312-03")
	public void test_inforelay_whiteList_file_move(int packageId, boolean rs)
			throws Exception, InterruptedException {
		checkPackageAttr(packageId);
		Token token = initNormalUser();
		String accountStr = ServiceGateWayApi.getAccountInfo(
				getServicegatewayUrl(), token.getUserid()).getAccountstr();
		UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(),
				getServicegatewayUrl(), accountStr, String.valueOf(packageId));
		String parent = FileRelayApi.folderCreate(token, token.getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		String parentMoveTo = FileRelayApi.folderCreate(token, token.getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName();
		FileInputStream fis = new FileInputStream(new File(fulltext_doc));
		Finishbinaryupload bean = WebRelayApi.binaryupload(token.getWebrelay(),
				token.getToken(), parent, filename, fis,
				8192);
		String fileId = bean.getFileid();
		// The move happens before any wait, so the core check and both searches see the state
		// after upload and move together.
		FileRelayApi.fileMove(token, token.getUserid(), fileId, parentMoveTo);
		Thread.sleep(5000);
		Assert.assertEquals(
				SolrCommanderApi
						.check_core_existed(accountStr, "common"),
				rs);
		UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(),
				getServicegatewayUrl(), accountStr, String.valueOf(SEARCHPACKAGE_20000));
		checkFullTextSearch(filename, token, parent, false, rs ? 0
				: 115, false);
		checkFullTextSearch(filename, token, parentMoveTo, rs, rs ? 0
				: 115, false);
	}

	/**
	 * After upload and removal, the file must not be found under its former parent whatever the
	 * package, while the "common" core must exist exactly when rs is true.
	 */
	@Test(dataProvider = InforelayPackageId, description = "Release 201312-03")
	public void test_inforelay_whiteList_file_remove(int packageId, boolean rs)
			throws Exception, InterruptedException {
		checkPackageAttr(packageId);
		Token token = initNormalUser();
		String accountStr = ServiceGateWayApi.getAccountInfo(
				getServicegatewayUrl(), token.getUserid()).getAccountstr();
		UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(),
				getServicegatewayUrl(), accountStr, String.valueOf(packageId));
		// Waits five seconds after the package switch before the first storage operation on this
		// account.
		Thread.sleep(5000);
		String parent = FileRelayApi.folderCreate(token, token.getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName();
		FileInputStream fis = new FileInputStream(new File(fulltext_doc));
		Finishbinaryupload bean = WebRelayApi.binaryupload(token.getWebrelay(),
				token.getToken(), parent, filename, fis,
				8192);
		String fileId = bean.getFileid();
		// The true flag is passed through to fileRemove as given.
		FileRelayApi.fileRemove(token, token.getUserid(), fileId, true);
		Thread.sleep(5000);
		Assert.assertEquals(
				SolrCommanderApi
						.check_core_existed(accountStr, "common"),
				rs);
		UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(),
				getServicegatewayUrl(), accountStr, String.valueOf(SEARCHPACKAGE_20000));
		checkFullTextSearch(filename, token, parent, false, rs ? 0
				: 115, false);
	}

	/**
	 * After renaming an uploaded document, a search by the old name must find nothing, and a
	 * search by the new name must find it only when rs is true.
	 */
	@Test(dataProvider = InforelayPackageId, description = "Release 201312-03")
	public void test_inforelay_whiteList_file_rename(int packageId, boolean rs)
			throws Exception, InterruptedException {
		checkPackageAttr(packageId);
		Token token = initNormalUser();
		String accountStr = ServiceGateWayApi.getAccountInfo(
				getServicegatewayUrl(), token.getUserid()).getAccountstr();
		UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(),
				getServicegatewayUrl(), accountStr, String.valueOf(packageId));
		Thread.sleep(5000);
		String parent = FileRelayApi.folderCreate(token, token.getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName();
		FileInputStream fis = new FileInputStream(new File(fulltext_doc));
		Finishbinaryupload bean = WebRelayApi.binaryupload(token.getWebrelay(),
				token.getToken(), parent, filename, fis,
				8192);
		String fileId = bean.getFileid();
		String newFileName = FileRelayUtil.createTestFileName();
		FileRelayApi.fileRename(token, token.getUserid(), fileId, newFileName);
		Thread.sleep(5000);
		Assert.assertEquals(
				SolrCommanderApi
						.check_core_existed(accountStr, "common"),
				rs);
		UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(),
				getServicegatewayUrl(), accountStr, String.valueOf(SEARCHPACKAGE_20000));
		checkFullTextSearch(filename, token, parent, false, rs ? 0
				: 115, false);
		checkFullTextSearch(newFileName, token, parent, rs, rs ? 0
				: 115, false);
	}

	/**
	 * A single upload under the tested package must create the "common" core exactly when rs is
	 * true; the file must then be found by name inside its folder under the same condition.
	 */
	@Test(dataProvider = WebrelayPackageId, description = "Release 201312-03")
	public void test_webrelay_whiteList_file_upload(int packageId, boolean rs)
			throws Exception, InterruptedException {
		checkPackageAttr(packageId);
		Token token = initNormalUser();
		String accountStr = ServiceGateWayApi.getAccountInfo(
				getServicegatewayUrl(), token.getUserid()).getAccountstr();
		UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(),
				getServicegatewayUrl(), accountStr, String.valueOf(packageId));
		String parent = FileRelayApi.folderCreate(token, token.getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName();
		FileInputStream fis = new FileInputStream(new File(fulltext_doc));
		Finishbinaryupload bean = WebRelayApi.binaryupload(token.getWebrelay(),
				token.getToken(), parent, filename, fis,
				8192);
		Assert.assertEquals(bean.getStatus(), 0);
		Thread.sleep(5000);
		Assert.assertEquals(
				SolrCommanderApi
						.check_core_existed(accountStr, "common"),
				rs);
		UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(),
				getServicegatewayUrl(), accountStr, String.valueOf(SEARCHPACKAGE_20000));
		checkFullTextSearch(filename, token, parent, rs, rs ? 0
				: 115, false);

	}

	/**
	 * Uploads 10 documents for a freshly registered account on SEARCHPACKAGE_20000, waits 65
	 * seconds, uploads an eleventh, and then polls a content search until all 11 are counted. The
	 * test fails if that takes longer than rebuildTimeout seconds.
	 */
	@Test(enabled = true)
	public void test_omnisearch_fail_event_rebuild() throws APIException,
			IOException, CloneNotSupportedException, InterruptedException {
		long st = 0;
		long spendTime = 0;
		SearchResult result = null;
		checkPackageAttr(20000);
		// Registers through the service portal, not initNormalUser, so the account string comes
		// from TestUserInfo and the token is fetched from it afterwards.
		TestUserInfo testUserInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		List<String> fileList = new ArrayList<String>();
		UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(),
				getServicegatewayUrl(), testUserInfo.getAccountstr(),
				String.valueOf(SEARCHPACKAGE_20000));
		Token token = getToken(testUserInfo);
		String parentFolder = FileRelayApi.folderCreate(token,
				token.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		for (int i = 0; i < 10; i++) {
			String filename = FileRelayUtil.createTestFileName();
			FileInputStream fis = new FileInputStream(new File(fulltext_doc));
			Finishbinaryupload bean = WebRelayApi.binaryupload(
					token.getWebrelay(), token.getToken(), parentFolder,
					filename, fis, 8192);
			// The collected file ids are kept in fileList, which the rest of the method does not
			// read.
			fileList.add(bean.getFileid());
		}
		Thread.sleep(65000);
		String filename = FileRelayUtil.createTestFileName();
		FileInputStream fis = new FileInputStream(new File(fulltext_doc));
		WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(),
				parentFolder, filename, fis, 8192);

		// The clock starts only after the eleventh upload, so the 65-second wait is not counted
		// against rebuildTimeout.
		st = System.currentTimeMillis();
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("kind", "2", "1");
		// Searches file content, not names, so every uploaded copy of fulltext_doc matches and the
		// total can grow to 11.
		criteriaFactory.addCriteria("content", "谷歌");
		int count = 0;
		// The loop ends once the total reaches 11, the 10 earlier uploads plus the one after the
		// wait; a total of -1 or anything below 11 keeps it polling.
		while (count < 11) {
			result = SearchServerApi.fulltext_search(token.getSearchserver(),
					token.getUserid(), token.getToken(), null, null,
					criteriaFactory.getCriteria(), "<em>",
					"</em>");
			count = result.getTotal();
			spendTime = System.currentTimeMillis();

			spendTime = spendTime - st;
			System.out
					.println(token.getUserid() + ", " + spendTime / 1000 + "s, "
							+ result.getTotal() + " files");
			// Fails the test as soon as the elapsed whole seconds exceed rebuildTimeout, reporting
			// the last total seen.
			if (spendTime / 1000 > rebuildTimeout) {
				Assert.assertTrue(false, "rebuild timeout file numbers : "
						+ result.getTotal());
				break;
			}
			sleep_short();
		}
	}

	/**
	 * Creates a root folder and checks that it can be found by id, that the root listing succeeds,
	 * that a folder search by its name returns exactly one hit, and that a propfind by name
	 * returns the same id.
	 */
	@Test
	public void test_create_folder_search() throws Exception {
		long threadId = Thread.currentThread().getId();
		// The current thread id is appended so that parallel runs of this test create different
		// folder names; the exact-one-hit search depends on that.
		String folderName = FileRelayUtil.createTestFolderName() + "_" + threadId;
		// Page number 1 and page size 5 go to browsefolder as strings; only the listing status is
		// asserted.
		int pageno=1,pagesize=5;
		
		Token token = initNormalUser();
		String accountStr = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), token.getUserid()).getAccountstr();
		UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(),
				getServicegatewayUrl(), accountStr, String.valueOf(SEARCHPACKAGE_20000));
		String id = FileRelayApi.folderCreate(token, token.getUserid(), "0", folderName);
		
		FolderBase _folderBase = FileRelayApi.findfolder(token, token.getUserid(), "0", id);
		
		Assert.assertEquals(_folderBase.getId(), id);
		FolderBrowse folderBrowse_root = InfoRelayApi.browsefolder(token, token.getUserid(), "0", null,
				String.valueOf(pageno), String.valueOf(pagesize), null, null, null, null, false, false, false);
		Assert.assertEquals(folderBrowse_root.getStatus(), 0);
		// Four seconds are given for indexing before the kind "1" folder search by name.
		Thread.sleep(4000);
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("kind", "1", "1");
		criteriaFactory.addCriteria("name", folderName);
		SearchResult result = SearchServerApi.fulltext_search(token.getSearchserver(), token.getUserid(),
				token.getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result.getTotal(), 1);


		// Looks the folder up by name under root "0" as a SYSTEM_FOLDER node and expects the same
		// id folderCreate returned.
		Entity entity = FileRelayApi.propfind(token, token.getUserid(),
				  "0", folderName,
				  FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
		
		Assert.assertEquals(entity.getId(), id); 
	}

	/**
	 * Builds 25 accounts on SEARCHPACKAGE_20000 with 10 uploads each, adds one more upload to the
	 * last account after a 65-second wait, and then polls a content search for each account in
	 * turn. Every account must reach at least 10 hits within rebuildTimeout seconds.
	 */
	@Test(enabled=true)
	public void test_omnisearch_fail_event_rebuild_muti_users() throws Exception {
		long st = 0;
		long spendTime = 0;
		int userNum=25;
		SearchResult result = null;
		Token token = null;
		checkPackageAttr(20000);
		List<Token> userList = new ArrayList<Token>();
		for(int i=0 ;i < userNum;i++){
			token = initNormalUser();
			String accountStr = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),
					token.getUserid()).getAccountstr();
			UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(),
					getServicegatewayUrl(), accountStr, String.valueOf(SEARCHPACKAGE_20000));
			// Waits five seconds after each package switch before the folder is created and the
			// uploads begin.
			Thread.sleep(5000);
			userList.add(token);
			String parentFolder = FileRelayApi.folderCreate(token,
					token.getUserid(), "0",
					FileRelayUtil.createTestFolderName());
			for (int j = 0; j < 10; j++) {
				String filename = FileRelayUtil.createTestFileName();
				FileInputStream fis = new FileInputStream(new File(fulltext_doc));
				WebRelayApi.binaryupload(
						token.getWebrelay(), token.getToken(), parentFolder,
						filename, fis, 8192);
			
			}
			Thread.sleep(100);
			// Only on the last iteration (i = 24) does the 65-second wait and extra upload happen,
			// so that account ends with 11 files while the others have 10.
			if (i==userNum-1){
				Thread.sleep(65000);
				String filename = FileRelayUtil.createTestFileName();
				FileInputStream fis = new FileInputStream(new File(fulltext_doc));
				WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(),
						parentFolder, filename, fis, 8192);
			
			}
		}
		
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("kind", "2", "1");
		criteriaFactory.addCriteria("content", "谷歌");
		for (Token userToken:userList){
		// The timer restarts for every account, so each account gets its own rebuildTimeout
		// window; time spent polling earlier accounts is not charged to later ones.
		st = System.currentTimeMillis();
		
		int count = 0;
		// The threshold is 10, not 11, so the last account's extra file is not required.
		while (count < 10) {
			result = SearchServerApi.fulltext_search(userToken.getSearchserver(),
					userToken.getUserid(), userToken.getToken(), null, null,
					criteriaFactory.getCriteria(), "<em>",
					"</em>");
			count = result.getTotal();
			spendTime = System.currentTimeMillis();

			spendTime = spendTime - st;
			System.out
					.println(userToken.getUserid() + ", " + spendTime / 1000 + "s, "
							+ result.getTotal() + " files");
			if (spendTime / 1000 > rebuildTimeout) {
				Assert.assertTrue(false, "rebuild timeout file numbers : "
						+ result.getTotal());
				break;
			}
			sleep_short();
		}
		}
	}

	/**
	 * Creates a folder, uploads fulltext_doc into it and waits four seconds. It then searches
	 * files by exact upload name, expecting a total of 1 when search is enabled and -1 when it is
	 * not, so 0 fails both cases.
	 */
	private void checkFullTextSearch(Token token, boolean rs)
			throws APIException, IOException, InterruptedException {
		String filename = FileRelayUtil.createTestFileName();
		FileInputStream fis = new FileInputStream(new File(fulltext_doc));
		String parent = FileRelayApi.folderCreate(token, token.getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), parent,
				filename, fis, 8192);
		Thread.sleep(4000);
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("kind", "2", "1");
		criteriaFactory.addCriteria("name", filename);
		SearchResult result = SearchServerApi.fulltext_search(
				token.getSearchserver(), token.getUserid(), token.getToken(),
				null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		Assert.assertEquals(result.getTotal(), rs ? 1 : -1);
	}

	/**
	 * Searches one folder for a file or folder by name and asserts that the result is exactly one
	 * hit precisely when rs is true; when rs is false, any total other than 1 (0, -1 or 2 and
	 * more) passes.
	 */
	private void checkFullTextSearch(String entryName, Token token,
			String parentId, boolean rs, int status, boolean isfolder)
			throws APIException, IOException, InterruptedException {
		// Drops the last extension before the name search: "report.doc" becomes "report" and
		// "a.b.doc" becomes "a.b", while a name with no dot (index -1) or a leading dot only
		// (index 0) is used whole.
		if (entryName.lastIndexOf(".") > 0) {
			entryName = entryName.substring(0, entryName.lastIndexOf("."));
		}
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorid", parentId, "1");
		// isfolder chooses kind "1" for folders and "2" for files, keeping this check consistent
		// with how the other searches in the class select entries.
		criteriaFactory.addCriteria("kind",
				isfolder ? "1" : "2", "1");
		criteriaFactory.addCriteria("ancestorid", parentId, "1");

		criteriaFactory.addCriteria("name", entryName);
		SearchResult result = SearchServerApi.fulltext_search(
				token.getSearchserver(), token.getUserid(), token.getToken(),
				null, null, criteriaFactory.getCriteria(), "<em>",
				"</em>");
		Assert.assertEquals(result.getTotal() == 1, rs);
	}

	/**
	 * Creates a folder under EMRROOT and uploads the XML record into it, requiring XML status "0".
	 * After five seconds it runs a schema search limited to that folder, expecting the string
	 * total "1" when rs is true and no total when it is false.
	 */
	private void checkEMRSearch(Token token, boolean rs) throws Exception {
		String filename = FileRelayUtil.createRandomChinese(10)
				+ ".xml";
		String parent = FileRelayApi.folderCreate(token, token.getUserid(),
				EMRROOT, FileRelayUtil.createTestFolderName());
		FileInputStream fis = new FileInputStream(new File(case002_01));
		WebStorageBean bean = WebRelayApi
				.webrelay_directupload_inputstream(token.getWebrelay(),
						token.getToken(), parent, fis, fis.available(), filename);
		Assert.assertEquals(bean.getXml_status(), String.valueOf(0));
		Thread.sleep(5000);
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", parent,
				"1");
		criteriaFactory.addCriteria("hospitalid", "0937010019");
		// Unlike the full text searches, this one goes to getSearchserver() and not the token's
		// search server, and its result is a raw map instead of a SearchResult.
		Map<String, Object> map = SearchServerApi.schemasearch(
				getSearchserver(), token.getUserid(),
				"emr002.show.org.tw", token.getToken(),
				null, criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), rs ? "1" : null);
	}
	
}
