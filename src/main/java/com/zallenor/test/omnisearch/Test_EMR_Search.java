/*
 * Runs TestNG integration tests of a search server's schema search over uploaded electronic
 * medical record XML samples. Class setup resolves the sample paths, clears the recycle bin,
 * recreates a test folder under a fixed root and switches the test account to the package in
 * searchEnable. Before every test, folderRemove is run on that folder again. Each test uploads
 * samples into emrfolderid through WebRelayApi, pauses, builds criteria with CriteriaFactory that
 * always include a folderid entry, calls SearchServerApi.schemasearch with a schema id, asserts
 * the returned total and rows, and passes hits to Test_OmniSearch_emrTester for field checks.
 * Because emrfolderid is the state every test shares, class setup must finish before any test
 * runs.
 */
package com.zallenor.test.omnisearch;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.constant.SearchConstant;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.SearchServerApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.omnisearch.util.Test_OmniSearch_emrTester;
import com.zallenor.test.util.CriteriaFactory;
import com.zallenor.test.util.TestDataSourceUtil;
import com.zallenor.test.util.db.UserServiceQuotaUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "EMRSearch")
@TestCaseType(name = "emrsearch", service = "searchserver", testdatatype = TestDataType.TestUser)
public class Test_EMR_Search extends ASearchFactoryUtil implements
		TestConstantCollection, SearchConstant
{

	private static final long serialVersionUID = 1L;
	/**
	 * Package id that beforeClass switches the test account to through changePackage. It is held
	 * as a String because changePackage takes the id in that form.
	 */
	private String searchEnable = String.valueOf(20078);
	/**
	 * Account string read from the service gateway in beforeClass and used only by changePackage.
	 * It stays null until that read, so changePackage must not run earlier.
	 */
	private String accountstr;
	/**
	 * Sample file paths, each resolved in beforeClass through TestDataSourceUtil.getEmrPath and
	 * later opened with FileInputStream by the tests. Several tests share one sample; for example,
	 * case029_01 is uploaded by six different tests, so editing a sample file shifts the
	 * expectations of all of them.
	 */
	private String case002_01;
	private String case002_02;
	private String case002_03;
	private String case005_01;
	private String case005_02;
	private String case005_03;
	private String case023_01;
	private String case023_02;
	private String case023_03;
	private String case029_01;
	private String case029_02;
	private String case029_03;
	private String case029_04;
	private String case029_05;
	private String case029_06;
	private String case029_type; //檔名稍有不同

	/**
	 * Fixed root folder id. initEmrRoot runs folderRemove on it and then creates the EMRNAME
	 * folder beneath it, so the folder the tests write into sits directly under this root.
	 */
	private final static String EMRROOT = "-2997926";
	/**
	 * Id returned by folderCreate in initEmrRoot and shared by every test. Uploads go into it,
	 * every search carries it as the folderid criterion, and single-file tests assert it as the
	 * parent of the hit. It is an instance field, so each factory-made instance holds its own.
	 */
	private String emrfolderid;
	/**
	 * Name given to the folder that initEmrRoot creates under EMRROOT.
	 */
	private final static String EMRNAME = "emr";

	@Factory
	public Object[] factory()
	{
		return new CommonFileRelayProvider<Test_EMR_Search>(getTestCaseType(),
				Test_EMR_Search.class).provideData();

	}

	/**
	 * Called only from beforeClass. It first runs folderRemove under EMRROOT, then creates a new
	 * EMRNAME folder there for getUserid(), and stores the returned id in emrfolderid. If either
	 * call throws APIException or IOException, class setup aborts and emrfolderid stays null,
	 * which would leave every upload and search below without a folder.
	 */
	private void initEmrRoot() throws APIException, IOException
	{
		// 刪除所有user的emr資料夾
		FileRelayApi.folderRemove(getTokenPack(), EMRROOT, true, true, null);
		// 製作新的emr資料夾 底下會放search的檔案
		emrfolderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				EMRROOT, EMRNAME);
	}

	/**
	 * Runs once per instance before its tests, in a fixed order: resolve the sample paths, clear
	 * the recycle bin, recreate the EMR folder, read the account string, then change the package.
	 * accountstr must be assigned before changePackage because that call sends it to the service
	 * gateway. emrfolderid must be set here because beforeTest_OmniSearchmethod and every test
	 * read it.
	 */
	@BeforeClass
	public void beforeClassTest_EMR_Search() throws APIException, IOException
	{
		// Only paths are computed here. The tests open them later with FileInputStream, which
		// throws FileNotFoundException for a path with no file behind it.
		case002_01 = TestDataSourceUtil.getEmrPath("002_01.xml");
		case002_02 = TestDataSourceUtil.getEmrPath("002_02.xml");
		case002_03 = TestDataSourceUtil.getEmrPath("002出院病摘_01.xml");
		case005_01 = TestDataSourceUtil.getEmrPath("005_01.xml");
		case005_02 = TestDataSourceUtil.getEmrPath("005_02.xml");
		case005_03 = TestDataSourceUtil.getEmrPath("005_03.xml");
		case023_01 = TestDataSourceUtil.getEmrPath("023醫療影像及報告_01.xml");
		case023_02 = TestDataSourceUtil.getEmrPath("023醫療影像及報告_02.xml");
		case023_03 = TestDataSourceUtil.getEmrPath("023醫療影像及報告_03.xml");
		case029_01 = TestDataSourceUtil.getEmrPath("029血液檢驗_01.xml");
		case029_02 = TestDataSourceUtil.getEmrPath("029血液檢驗_02.xml");
		case029_03 = TestDataSourceUtil.getEmrPath("029血液檢驗_03.xml");
		case029_04 = TestDataSourceUtil.getEmrPath("029血液檢驗_04.xml");
		case029_05 = TestDataSourceUtil.getEmrPath("029血液檢驗_05.xml");
		case029_06 = TestDataSourceUtil.getEmrPath("029血液檢驗_06.xml");
		// Separate sample used only by test_emr_search_type.
		case029_type = TestDataSourceUtil
				.getEmrPath("029血液檢驗_result_reference.xml");
		// 清資源回收筒
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getUserid());
		// 資料夾初始化
		initEmrRoot();
		// Looks up the test user through the service gateway URL. Only the account string is kept
		// from the returned TestUserInfo.
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				getServicegatewayUrl(), getUserid());
		accountstr = testUserInfo.getAccountstr();
		// 換成可以開通emr的套餐
		changePackage(searchEnable);

	}

	@AfterClass
	public void afterClass_Test_OmniSearch() throws APIException, IOException
	{
	}

	/**
	 * Runs after all tests of the instance and empties the recycle bin with the same call used at
	 * the start of beforeClass.
	 */
	@AfterClass
	public void afterClass_OmniSearchmethod() throws APIException, IOException
	{
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getUserid());
	}

	@BeforeMethod
	public void beforeTest_OmniSearchmethod() throws APIException, IOException
	{
		FileRelayApi.folderRemove(getTokenPack(), "0", true);
		// Uses the same argument pattern initEmrRoot applies to EMRROOT, here on the test folder.
		// The tests keep uploading into emrfolderid afterwards, so they rely on this call clearing
		// the folder's contents while leaving the id usable.
		FileRelayApi.folderRemove(getTokenPack(), emrfolderid, true, true, null);
		// Short pause after the removals, before the test's own upload begins.
		sleep_short();
	}

	/**
	 * Single-file pattern shared by the numbered tests below. Upload one sample under a random
	 * name, wait, then search one schema by folderid and hospitalid. Assert the schema id, a total
	 * of exactly one, and that the one row is the uploaded file in the test folder. Finally, hand
	 * the row to Test_OmniSearch_emrTester.
	 */
	@Test
	public void test_emr_search_002_01() throws Exception
	{
		// A fresh random name for each run, here ten random Chinese characters. The rawentryname
		// assertion later compares against this exact string, so the name must come back unchanged
		// through upload and search.
		String filename = FileRelayUtil.createRandomChinese(10) + ".xml";
		// The stream goes to the upload together with fis.available() as the length. available()
		// is read right after opening, before any byte has been consumed.
		FileInputStream fis = new FileInputStream(new File(case002_01));
		// 上傳檔案
		WebStorageBean bean = WebRelayApi
				.webrelay_directupload_inputstream(getTokenPack()
						.getWebrelay(), getTokenPack().getToken(),
						emrfolderid, fis, fis.available(), filename);
		// Waits between upload and search. The assertions below count on schemasearch already
		// finding the new file when it runs.
		sleep();
		// type=1 會搜尋xml裡的文字
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		// Every search in this class starts with a folderid criterion. The third argument "1" is
		// the type value the comment above refers to.
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		// Added with the two-argument form, with no type. The value has to match the hospital id
		// inside the 002_01 sample for the expected single hit.
		criteriaFactory.addCriteria("hospitalid", "0937010019");

		// 搜尋
		Map<String, Object> map = SearchServerApi.schemasearch(
				getSearchserver(), getUserid(), "emr002.show.org.tw",
				getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		// 檢測資訊正確性
		Assert.assertEquals(map.get("schemaid"), "emr002.show.org.tw");
		// The total comes back as a String, so it is compared with "1". Assert.assertEquals on
		// Object values would fail against an Integer even for the same count.
		Assert.assertEquals(map.get("total"), "1");
		// Unchecked cast. The resultset is read as a list of raw maps, one per hit, keyed by field
		// name.
		List<Map> list = (List<Map>) map.get("resultset");
		Assert.assertNotNull(list);
		// Together with the total, this confirms that the server both reported one hit and
		// actually returned it.
		Assert.assertEquals(list.size(), 1);
		Map row = list.get(0);
		// entryid must equal the xml file id returned by this upload. That ties the hit to this
		// exact upload rather than to any file with matching content.
		Assert.assertEquals(row.get("entryid"), bean.getXml_fileid());
		// Compared with the generated name, including the .xml suffix appended above.
		Assert.assertEquals(row.get("rawentryname"), filename);
		// parent confirms that the hit lies in emrfolderid.
		Assert.assertEquals(row.get("parent"), emrfolderid);
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr00201_rs(row);
	}

	/**
	 * Same flow as test_emr_search_002_01 with the 002_02 sample. Only the sample, the hospitalid
	 * value and the row checker differ.
	 */
	@Test
	public void test_emr_search_002_02() throws Exception
	{
		String filename = FileRelayUtil.createRandomChinese(10) + ".xml";
		FileInputStream fis = new FileInputStream(new File(case002_02));
		// 上傳檔案
		WebStorageBean bean = WebRelayApi
				.webrelay_directupload_inputstream(getTokenPack()
						.getWebrelay(), getTokenPack().getToken(),
						emrfolderid, fis, fis.available(), filename);
		sleep();
		// type=1 會搜尋xml裡的文字
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("hospitalid", "0937010010");

		// 搜尋
		Map<String, Object> map = SearchServerApi.schemasearch(
				getSearchserver(), getUserid(), "emr002.show.org.tw",
				getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		// 檢測資訊正確性
		Assert.assertEquals(map.get("schemaid"), "emr002.show.org.tw");
		Assert.assertEquals(map.get("total"), "1");
		List<Map> list = (List<Map>) map.get("resultset");
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);
		Map row = list.get(0);
		Assert.assertEquals(row.get("entryid"), bean.getXml_fileid());
		Assert.assertEquals(row.get("rawentryname"), filename);
		Assert.assertEquals(row.get("parent"), emrfolderid);
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr00202_rs(row);
	}

	/**
	 * Same flow using the differently named 002 sample in case002_03, with its own hospitalid and
	 * row checker.
	 */
	@Test
	public void test_emr_search_002_03() throws Exception
	{
		String filename = FileRelayUtil.createRandomChinese(10) + ".xml";
		FileInputStream fis = new FileInputStream(new File(case002_03));
		// 上傳檔案
		WebStorageBean bean = WebRelayApi
				.webrelay_directupload_inputstream(getTokenPack()
						.getWebrelay(), getTokenPack().getToken(),
						emrfolderid, fis, fis.available(), filename);
		sleep();
		// type=1 會搜尋xml裡的文字
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("hospitalid", "0401180014");

		// 搜尋
		Map<String, Object> map = SearchServerApi.schemasearch(
				getSearchserver(), getUserid(), "emr002.show.org.tw",
				getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		// 檢測資訊正確性
		Assert.assertEquals(map.get("schemaid"), "emr002.show.org.tw");
		Assert.assertEquals(map.get("total"), "1");
		List<Map> list = (List<Map>) map.get("resultset");
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);
		Map row = list.get(0);
		Assert.assertEquals(row.get("entryid"), bean.getXml_fileid());
		Assert.assertEquals(row.get("rawentryname"), filename);
		Assert.assertEquals(row.get("parent"), emrfolderid);
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr00203_rs(row);
	}

	/**
	 * First of the 005 schema tests. Apart from the schema id, the file name switches to five
	 * random English letters and the row goes to the 005 checkers.
	 */
	@Test
	public void test_emr_search_005_01() throws Exception
	{
		// Still checked verbatim through rawentryname, just like the Chinese names above.
		String filename = FileRelayUtil.createRandomEnglish(5) + ".xml";
		FileInputStream fis = new FileInputStream(new File(case005_01));
		// 上傳檔案
		WebStorageBean bean = WebRelayApi
				.webrelay_directupload_inputstream(getTokenPack()
						.getWebrelay(), getTokenPack().getToken(),
						emrfolderid, fis, fis.available(), filename);
		sleep();
		// type=1 會搜尋xml裡的文字
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("hospitalid", "0937010019");

		// 搜尋
		Map<String, Object> map = SearchServerApi.schemasearch(
				getSearchserver(), getUserid(), "emr005.show.org.tw",
				getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		// 檢測資訊正確性
		Assert.assertEquals(map.get("schemaid"), "emr005.show.org.tw");
		Assert.assertEquals(map.get("total"), "1");
		List<Map> list = (List<Map>) map.get("resultset");
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);
		Map row = list.get(0);
		Assert.assertEquals(row.get("entryid"), bean.getXml_fileid());
		Assert.assertEquals(row.get("rawentryname"), filename);
		Assert.assertEquals(row.get("parent"), emrfolderid);
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr00501_rs(row);
	}

	@Test
	public void test_emr_search_005_02() throws Exception
	{
		String filename = FileRelayUtil.createRandomEnglish(5) + ".xml";
		FileInputStream fis = new FileInputStream(new File(case005_02));
		// 上傳檔案
		WebStorageBean bean = WebRelayApi
				.webrelay_directupload_inputstream(getTokenPack()
						.getWebrelay(), getTokenPack().getToken(),
						emrfolderid, fis, fis.available(), filename);
		sleep();
		// type=1 會搜尋xml裡的文字
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("hospitalid", "0937010000");

		// 搜尋
		Map<String, Object> map = SearchServerApi.schemasearch(
				getSearchserver(), getUserid(), "emr005.show.org.tw",
				getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		// 檢測資訊正確性
		Assert.assertEquals(map.get("schemaid"), "emr005.show.org.tw");
		Assert.assertEquals(map.get("total"), "1");
		List<Map> list = (List<Map>) map.get("resultset");
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);
		Map row = list.get(0);
		Assert.assertEquals(row.get("entryid"), bean.getXml_fileid());
		Assert.assertEquals(row.get("rawentryname"), filename);
		Assert.assertEquals(row.get("parent"), emrfolderid);
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr00502_rs(row);
	}

	@Test
	public void test_emr_search_005_03() throws Exception
	{
		String filename = FileRelayUtil.createRandomEnglish(5) + ".xml";
		FileInputStream fis = new FileInputStream(new File(case005_03));
		// 上傳檔案
		WebStorageBean bean = WebRelayApi
				.webrelay_directupload_inputstream(getTokenPack()
						.getWebrelay(), getTokenPack().getToken(),
						emrfolderid, fis, fis.available(), filename);
		sleep();
		// type=1 會搜尋xml裡的文字
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("hospitalid", "0937010011");

		// 搜尋
		Map<String, Object> map = SearchServerApi.schemasearch(
				getSearchserver(), getUserid(), "emr005.show.org.tw",
				getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		// 檢測資訊正確性
		Assert.assertEquals(map.get("schemaid"), "emr005.show.org.tw");
		Assert.assertEquals(map.get("total"), "1");
		List<Map> list = (List<Map>) map.get("resultset");
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);
		Map row = list.get(0);
		Assert.assertEquals(row.get("entryid"), bean.getXml_fileid());
		Assert.assertEquals(row.get("rawentryname"), filename);
		Assert.assertEquals(row.get("parent"), emrfolderid);
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr00503_rs(row);
	}

	/**
	 * 023 schema version of the same flow. Test 023_03 below searches the same hospitalid as test
	 * 029_02, but each search is tied to its own schema id.
	 */
	@Test
	public void test_emr_search_023_01() throws Exception
	{
		String filename = FileRelayUtil.createRandomEnglish(5) + ".xml";
		FileInputStream fis = new FileInputStream(new File(case023_01));
		// 上傳檔案
		WebStorageBean bean = WebRelayApi
				.webrelay_directupload_inputstream(getTokenPack()
						.getWebrelay(), getTokenPack().getToken(),
						emrfolderid, fis, fis.available(), filename);
		sleep();
		// type=1 會搜尋xml裡的文字
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("hospitalid", "1137020548");

		// 搜尋
		Map<String, Object> map = SearchServerApi.schemasearch(
				getSearchserver(), getUserid(), "emr023.show.org.tw",
				getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		// 檢測資訊正確性
		Assert.assertEquals(map.get("schemaid"), "emr023.show.org.tw");
		Assert.assertEquals(map.get("total"), "1");
		List<Map> list = (List<Map>) map.get("resultset");
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);
		Map row = list.get(0);
		Assert.assertEquals(row.get("entryid"), bean.getXml_fileid());
		Assert.assertEquals(row.get("rawentryname"), filename);
		Assert.assertEquals(row.get("parent"), emrfolderid);
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02301_rs(row);
	}

	@Test
	public void test_emr_search_023_02() throws Exception
	{
		String filename = FileRelayUtil.createRandomEnglish(5) + ".xml";
		FileInputStream fis = new FileInputStream(new File(case023_02));
		// 上傳檔案
		WebStorageBean bean = WebRelayApi
				.webrelay_directupload_inputstream(getTokenPack()
						.getWebrelay(), getTokenPack().getToken(),
						emrfolderid, fis, fis.available(), filename);
		sleep();
		// type=1 會搜尋xml裡的文字
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("hospitalid", "0602030026");

		// 搜尋
		Map<String, Object> map = SearchServerApi.schemasearch(
				getSearchserver(), getUserid(), "emr023.show.org.tw",
				getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		// 檢測資訊正確性
		Assert.assertEquals(map.get("schemaid"), "emr023.show.org.tw");
		Assert.assertEquals(map.get("total"), "1");
		List<Map> list = (List<Map>) map.get("resultset");
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);
		Map row = list.get(0);
		Assert.assertEquals(row.get("entryid"), bean.getXml_fileid());
		Assert.assertEquals(row.get("rawentryname"), filename);
		Assert.assertEquals(row.get("parent"), emrfolderid);
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02302_rs(row);
	}

	@Test
	public void test_emr_search_023_03() throws Exception
	{
		String filename = FileRelayUtil.createRandomEnglish(5) + ".xml";
		FileInputStream fis = new FileInputStream(new File(case023_03));
		// 上傳檔案
		WebStorageBean bean = WebRelayApi
				.webrelay_directupload_inputstream(getTokenPack()
						.getWebrelay(), getTokenPack().getToken(),
						emrfolderid, fis, fis.available(), filename);
		sleep();
		// type=1 會搜尋xml裡的文字
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("hospitalid", "1517080019");

		// 搜尋
		Map<String, Object> map = SearchServerApi.schemasearch(
				getSearchserver(), getUserid(), "emr023.show.org.tw",
				getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		// 檢測資訊正確性
		Assert.assertEquals(map.get("schemaid"), "emr023.show.org.tw");
		Assert.assertEquals(map.get("total"), "1");
		List<Map> list = (List<Map>) map.get("resultset");
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);
		Map row = list.get(0);
		Assert.assertEquals(row.get("entryid"), bean.getXml_fileid());
		Assert.assertEquals(row.get("rawentryname"), filename);
		Assert.assertEquals(row.get("parent"), emrfolderid);
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02303_rs(row);
	}

	/**
	 * 029 schema version of the same flow. Names come from FileRelayUtil.createTestFileName()
	 * rather than random characters, and rawentryname is still compared with that name plus .xml.
	 */
	@Test
	public void test_emr_search_029_01() throws Exception
	{
		String filename = FileRelayUtil.createTestFileName() + ".xml";
		FileInputStream fis = new FileInputStream(new File(case029_01));
		// 上傳檔案
		WebStorageBean bean = WebRelayApi
				.webrelay_directupload_inputstream(getTokenPack()
						.getWebrelay(), getTokenPack().getToken(),
						emrfolderid, fis, fis.available(), filename);
		sleep();
		// type=1 會搜尋xml裡的文字
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("hospitalid", "0401190010");

		// 搜尋
		Map<String, Object> map = SearchServerApi.schemasearch(
				getSearchserver(), getUserid(), "emr029.show.org.tw",
				getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		// 檢測資訊正確性
		Assert.assertEquals(map.get("schemaid"), "emr029.show.org.tw");
		Assert.assertEquals(map.get("total"), "1");
		List<Map> list = (List<Map>) map.get("resultset");
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);
		Map row = list.get(0);
		Assert.assertEquals(row.get("entryid"), bean.getXml_fileid());
		Assert.assertEquals(row.get("rawentryname"), filename);
		Assert.assertEquals(row.get("parent"), emrfolderid);
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02901_rs(row);
	}

	@Test
	public void test_emr_search_029_02() throws Exception
	{
		String filename = FileRelayUtil.createTestFileName() + ".xml";
		FileInputStream fis = new FileInputStream(new File(case029_02));
		// 上傳檔案
		WebStorageBean bean = WebRelayApi
				.webrelay_directupload_inputstream(getTokenPack()
						.getWebrelay(), getTokenPack().getToken(),
						emrfolderid, fis, fis.available(), filename);
		sleep();
		// type=1 會搜尋xml裡的文字
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("hospitalid", "1517080019");

		// 搜尋
		Map<String, Object> map = SearchServerApi.schemasearch(
				getSearchserver(), getUserid(), "emr029.show.org.tw",
				getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		// 檢測資訊正確性
		Assert.assertEquals(map.get("schemaid"), "emr029.show.org.tw");
		Assert.assertEquals(map.get("total"), "1");
		List<Map> list = (List<Map>) map.get("resultset");
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);
		Map row = list.get(0);
		Assert.assertEquals(row.get("entryid"), bean.getXml_fileid());
		Assert.assertEquals(row.get("rawentryname"), filename);
		Assert.assertEquals(row.get("parent"), emrfolderid);
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02902_rs(row);
	}

	/**
	 * Same as the tests above apart from assertion order: total is checked before schemaid, so a
	 * wrong total is reported first.
	 */
	@Test
	public void test_emr_search_029_04() throws Exception
	{
		String filename = FileRelayUtil.createTestFileName() + ".xml";
		FileInputStream fis = new FileInputStream(new File(case029_04));
		// 上傳檔案
		WebStorageBean bean = WebRelayApi
				.webrelay_directupload_inputstream(getTokenPack()
						.getWebrelay(), getTokenPack().getToken(),
						emrfolderid, fis, fis.available(), filename);
		sleep();
		// type=1 會搜尋xml裡的文字
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("hospitalid", "0937010019");

		// 搜尋
		Map<String, Object> map = SearchServerApi.schemasearch(
				getSearchserver(), getUserid(), "emr029.show.org.tw",
				getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		// Checked before the resultset is examined. A zero-hit response fails here rather than at
		// the list checks.
		Assert.assertEquals(map.get("total"), "1");
		// 檢測資訊正確性
		List<Map> list = (List<Map>) map.get("resultset");
		Assert.assertEquals(map.get("schemaid"), "emr029.show.org.tw");
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);
		Map row = list.get(0);
		Assert.assertEquals(row.get("entryid"), bean.getXml_fileid());
		Assert.assertEquals(row.get("rawentryname"), filename);
		Assert.assertEquals(row.get("parent"), emrfolderid);
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02904_rs(row);
	}

	/**
	 * Same flow for case029_05, with the same hospitalid as test 029_04 and its own checker.
	 */
	@Test
	public void test_emr_search_029_05() throws Exception
	{
		String filename = FileRelayUtil.createTestFileName() + ".xml";
		FileInputStream fis = new FileInputStream(new File(case029_05));
		// 上傳檔案
		WebStorageBean bean = WebRelayApi
				.webrelay_directupload_inputstream(getTokenPack()
						.getWebrelay(), getTokenPack().getToken(),
						emrfolderid, fis, fis.available(), filename);
		sleep();
		// type=1 會搜尋xml裡的文字
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("hospitalid", "0937010019");

		// 搜尋
		Map<String, Object> map = SearchServerApi.schemasearch(
				getSearchserver(), getUserid(), "emr029.show.org.tw",
				getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
		// 檢測資訊正確性
		List<Map> list = (List<Map>) map.get("resultset");
		Assert.assertEquals(map.get("schemaid"), "emr029.show.org.tw");
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);
		Map row = list.get(0);
		Assert.assertEquals(row.get("entryid"), bean.getXml_fileid());
		Assert.assertEquals(row.get("rawentryname"), filename);
		Assert.assertEquals(row.get("parent"), emrfolderid);
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02905_rs(row);
	}

	/**
	 * Multi-criteria search over the 002_01 sample. Every added criterion has to hold for the
	 * file, and the hit goes to the same row checker as test_emr_search_002_01. The upload result
	 * is not kept here, so entryid, name and parent are not asserted.
	 */
	@Test
	public void test_emr_search_002_multi_condition() throws Exception
	{
		String filename = FileRelayUtil.createRandomChinese(10) + ".xml";
		FileInputStream fis = new FileInputStream(new File(case002_01));
		// 上傳檔案
		WebRelayApi.webrelay_directupload_inputstream(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), emrfolderid, fis,
				fis.available(), filename);
		sleep();
		// type=1 會搜尋xml裡的文字
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		// Every criterion in this list except hospitalid carries type "1".
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		// 住院日期(起)
		criteriaFactory.addCriteria("hospitalizeddate_from", "20111206", "1");
		// 住院日期(迄)
		criteriaFactory.addCriteria("hospitalizeddate_to", "20111211", "1");
		// 醫療機構名稱
		criteriaFactory.addCriteria("clinical_organization_name", "秀傳醫療社團法人秀傳紀念醫院",
				"1");
		// 醫療院所科別名稱
		criteriaFactory
				.addCriteria("healthcarefacility_name", "腸胃內科", "1");
		// 主治醫師
		criteriaFactory.addCriteria("assigneddoctor", "王大明", "1");
		// 出院診斷
		criteriaFactory.addCriteria("dischargdiagnosis",
				"suspect chronic cholecystitis", "1");
		// 病歷號碼
		criteriaFactory.addCriteria("patientchartno", "0184350", "1");
		criteriaFactory.addCriteria("hospitalid", "0937010019");
		// 搜尋
		Map<String, Object> map = SearchServerApi.schemasearch(
				getSearchserver(), getUserid(), "emr002.show.org.tw",
				getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		// The total is asserted before list.get(0), so a zero-hit search fails on this assertion
		// rather than with an index error.
		Assert.assertEquals(map.get("total"), "1");
		List<Map> list = (List<Map>) map.get("resultset");
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr00201_rs(list.get(0));
	}

	/**
	 * Same idea for the 005 schema, using case005_01. healthcarefacility_name is given as "09"
	 * here, and the row goes to the 00501 checker.
	 */
	@Test
	public void test_emr_search_005_multi_condition() throws Exception
	{
		String filename = FileRelayUtil.createRandomEnglish(5) + ".xml";
		FileInputStream fis = new FileInputStream(new File(case005_01));
		// 上傳檔案
		WebRelayApi.webrelay_directupload_inputstream(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), emrfolderid, fis,
				fis.available(), filename);
		sleep();
		// type=1 會搜尋xml裡的文字
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		// 醫療機構名稱
		criteriaFactory.addCriteria("clinical_organization_name", "秀傳醫療社團法人秀傳紀念醫院",
				"1");
		// 主治醫師
		criteriaFactory.addCriteria("assigneddoctor", "陳小華", "1");
		// 檢查日期
		criteriaFactory.addCriteria("observationdate", "20120310", "1");
		// 醫療院所科別名稱
		criteriaFactory.addCriteria("healthcarefacility_name", "09", "1");
		// 病歷號碼
		criteriaFactory.addCriteria("patientchartno", "0737589", "1");
		criteriaFactory.addCriteria("hospitalid", "0937010019");
		// 搜尋
		Map<String, Object> map = SearchServerApi.schemasearch(
				getSearchserver(), getUserid(), "emr005.show.org.tw",
				getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
		List<Map> list = (List<Map>) map.get("resultset");
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr00501_rs(list.get(0));
	}

	/**
	 * 023 multi-criteria search on case023_01. Here hospitalid is passed with type "1", and
	 * clinicaldocumentloinccode is added without a type argument. The hit goes to the 02301
	 * checker.
	 */
	@Test
	public void test_emr_search_023_multi_condition() throws Exception
	{
		String filename = FileRelayUtil.createRandomEnglish(5) + ".xml";
		FileInputStream fis = new FileInputStream(new File(case023_01));
		// 上傳檔案
		WebRelayApi.webrelay_directupload_inputstream(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), emrfolderid, fis,
				fis.available(), filename);
		sleep();
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		// 醫療機構名稱
		criteriaFactory.addCriteria("clinical_organization_name",
				"財團法人彰化基督教醫院鹿東分院", "1");
		// 檢查
		criteriaFactory.addCriteria("item", "Endoscopy study", "1");
		// 檢查日期(起)
		// 檢查日期(迄)
		criteriaFactory.addCriteria("checkdate_from", "201207211920", "1");
		criteriaFactory.addCriteria("checkdate_to", "0", "1");
		// 病歷號碼
		criteriaFactory.addCriteria("patientchartno", "A00125214", "1");
		// 醫事機構代碼
		criteriaFactory.addCriteria("hospitalid", "1137020548", "1");
		// 檢查 LOINC 代碼
		criteriaFactory.addCriteria("clinicaldocumentloinccode", "18751-8");

		// 搜尋
		Map<String, Object> map = SearchServerApi.schemasearch(
				getSearchserver(), getUserid(), "emr023.show.org.tw",
				getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
		List<Map> list = (List<Map>) map.get("resultset");
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02301_rs(list.get(0));
	}

	/**
	 * 029 multi-criteria search on case029_01. It combines datetime, specimen code, item code,
	 * chart number and a lower reference bound with its unit. The unit "10^3/ul" is sent as
	 * written, caret included.
	 */
	@Test
	public void test_emr_search_02901_multi_condition() throws Exception
	{
		String filename = FileRelayUtil.createTestFileName() + ".xml";
		FileInputStream fis = new FileInputStream(new File(case029_01));
		// 上傳檔案
		WebRelayApi.webrelay_directupload_inputstream(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), emrfolderid, fis,
				fis.available(), filename);
		sleep();
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		// 驗檢查日期時間
		criteriaFactory.addCriteria("healthexaminationdatetime", "201106010935",
				"1");
		// 檢體代碼
		criteriaFactory.addCriteria("specimenplayingentitycode", "BLD", "1");
		// 檢驗號碼/項目 代碼
		criteriaFactory.addCriteria("observationitemcode", "6690-2", "1");
		// 病歷號碼
		criteriaFactory.addCriteria("patientchartno", "123456", "1");
		// 下限參考值
		criteriaFactory.addCriteria("healthexaminationreferencerange_low",
				"3.80", "1");
		// 下限參考值單位
		criteriaFactory.addCriteria(
				"healthexaminationreferencerange_low_unit", "10^3/ul", "1");
		criteriaFactory.addCriteria("hospitalid", "0401190010");
		// 搜尋
		Map<String, Object> map = SearchServerApi.schemasearch(
				getSearchserver(), getUserid(), "emr029.show.org.tw",
				getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
		List<Map> list = (List<Map>) map.get("resultset");
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02901_rs(list.get(0));
	}

	/**
	 * Runs two searches on case029_06 that share every criterion except one bound. The first uses
	 * healthexaminationresultrange_low 224; the second uses healthexaminationreferencerange_low
	 * 104; both use unit U/L. Each must return the one file and pass the 02906 checker.
	 */
	@Test
	public void test_emr_search_02906_multi_condition() throws Exception
	{
		String filename = FileRelayUtil.createTestFileName() + ".xml";
		FileInputStream fis = new FileInputStream(new File(case029_06));
		// 上傳檔案
		WebRelayApi.webrelay_directupload_inputstream(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), emrfolderid, fis,
				fis.available(), filename);
		sleep();
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("healthexaminationdatetime", "201212042143",
				"1");
		criteriaFactory.addCriteria("specimenplayingentitycode", "BLD", "1");
		criteriaFactory.addCriteria("observationitemcode", "6690-2", "1");
		criteriaFactory.addCriteria("healthexaminationresultrange_low",
				"224", "1");
		criteriaFactory.addCriteria(
				"healthexaminationresultrange_low_unit", "U/L", "1");
		criteriaFactory.addCriteria("patientchartno", "0146792", "1");
		criteriaFactory.addCriteria("hospitalid", "0937010019");
		// 搜尋
		Map<String, Object> map = SearchServerApi.schemasearch(
				getSearchserver(), getUserid(), "emr029.show.org.tw",
				getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
		List<Map> list = (List<Map>) map.get("resultset");
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02906_rs(list.get(0));

		// A new CriteriaFactory is built because criteria added to one factory accumulate. Reusing
		// the first factory would send both bounds in one search.
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("healthexaminationdatetime", "201212042143",
				"1");
		criteriaFactory.addCriteria("specimenplayingentitycode", "BLD", "1");
		criteriaFactory.addCriteria("observationitemcode", "6690-2", "1");
		criteriaFactory.addCriteria("healthexaminationreferencerange_low", "104",
				"1");
		criteriaFactory.addCriteria(
				"healthexaminationreferencerange_low_unit", "U/L", "1");
		criteriaFactory.addCriteria("patientchartno", "0146792", "1");
		criteriaFactory.addCriteria("hospitalid", "0937010019");

		map = SearchServerApi.schemasearch(
				getSearchserver(), getUserid(), "emr029.show.org.tw",
				getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
		list = (List<Map>) map.get("resultset");
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02906_rs(list.get(0));
	}

	/**
	 * Builds two criteria lists that each name folderid twice, on case029_03. When the same id
	 * appears once as type "0" and once as type "1", the file is still found. When the type "0"
	 * entry names another id, the response must carry an "error" entry instead.
	 */
	@Test
	public void test_emr_search_illegal_condition() throws Exception
	{
		String filename = FileRelayUtil.createTestFileName() + ".xml";
		FileInputStream fis = new FileInputStream(new File(case029_03));
		// 上傳檔案
		WebRelayApi.webrelay_directupload_inputstream(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), emrfolderid, fis,
				fis.available(), filename);
		sleep();
		// type=1 會搜尋xml裡的文字
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "0");
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("healthexaminationresult_monolithic",
				"7.435");
		// 搜尋
		Map<String, Object> map = SearchServerApi.schemasearch(
				getSearchserver(), getUserid(), "emr029.show.org.tw",
				getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		// First list: both folderid entries name the same folder, so one hit is expected and
		// checked with the 02903 checker.
		Assert.assertEquals(map.get("total"), "1");
		List<Map> list = (List<Map>) map.get("resultset");
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02903_rs(list.get(0));

		criteriaFactory = new CriteriaFactory();
		// emrfolderid + 1 is string concatenation, not arithmetic. An id of "5001" becomes
		// "50011", a different id from the one in the type "1" entry.
		criteriaFactory.addCriteria("folderid", emrfolderid + 1, "0");
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("healthexaminationresult_monolithic",
				"7.435");
		map = SearchServerApi.schemasearch(getSearchserver(), getUserid(),
				"emr029.show.org.tw", getTokenPack().getToken(), null,
				criteriaFactory.getCriteria());

		// Only the presence of an error entry is checked; total and resultset are not read for
		// this response.
		Assert.assertNotNull(map.get("error"));
	}

	/**
	 * Range searches on healthexaminationdatetime against case029_01, whose value 201106010935 is
	 * first matched exactly. Bracketed TO ranges, with * as the open end, are then tried with
	 * values just either side of it. [* TO 201106010936] and [201106010934 TO *] include it. [* TO
	 * 201106010933] and [201106010937 TO *] must return total "0".
	 */
	@Test
	public void test_emr_search_range_date() throws Exception
	{
		String filename = FileRelayUtil.createTestFileName() + ".xml";
		FileInputStream fis = new FileInputStream(new File(case029_01));
		// 上傳檔案
		WebRelayApi.webrelay_directupload_inputstream(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), emrfolderid, fis,
				fis.available(), filename);
		sleep();
		// 這邊測試date用
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		// Exact match without a type argument. It shows the value is found at all before the range
		// forms are compared against it.
		criteriaFactory.addCriteria("healthexaminationdatetime", "201106010935");
		// 搜尋
		Map<String, Object> map = SearchServerApi.schemasearch(
				getSearchserver(), getUserid(), "emr029.show.org.tw",
				getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
		List<Map> list = (List<Map>) map.get("resultset");
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02901_rs(list.get(0));
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("healthexaminationdatetime",
				"[* TO 201106010936]");
		// 搜尋
		map = SearchServerApi.schemasearch(getSearchserver(), getUserid(),
				"emr029.show.org.tw", getTokenPack().getToken(), null,
				criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
		list = (List<Map>) map.get("resultset");
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02901_rs(list.get(0));
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("healthexaminationdatetime",
				"[201106010934 TO *]");
		// 搜尋
		map = SearchServerApi.schemasearch(getSearchserver(), getUserid(),
				"emr029.show.org.tw", getTokenPack().getToken(), null,
				criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
		list = (List<Map>) map.get("resultset");
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02901_rs(list.get(0));
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("healthexaminationdatetime",
				"[* TO 201106010933]");
		// 搜尋
		map = SearchServerApi.schemasearch(getSearchserver(), getUserid(),
				"emr029.show.org.tw", getTokenPack().getToken(), null,
				criteriaFactory.getCriteria());
		// For the zero-hit ranges only the total is asserted; no resultset is read.
		Assert.assertEquals(map.get("total"), "0");
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("healthexaminationdatetime",
				"[201106010937 TO *]");
		// 搜尋
		map = SearchServerApi.schemasearch(getSearchserver(), getUserid(),
				"emr029.show.org.tw", getTokenPack().getToken(), null,
				criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "0");
	}

	/**
	 * Lower-bound searches on healthexaminationreferencerange_low paired with a unit, all against
	 * case029_01, for three units. With g/dl, 100.0 misses while 15, 36.0, 35.0 and 35 hit. With
	 * 10^3/ul, 1000.0 misses while 140, 450, 300.0 and 300 hit. With %, 90 misses while 40, 54 and
	 * 45 hit.
	 */
	@Test
	public void test_emr_search_range_symbol() throws Exception
	{
		String filename = FileRelayUtil.createTestFileName() + ".xml";
		FileInputStream fis = new FileInputStream(new File(case029_01));
		// 上傳檔案
		WebRelayApi.webrelay_directupload_inputstream(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), emrfolderid, fis,
				fis.available(), filename);
		sleep();
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		// The bound carries type "1" while the unit is added without one. The same pairing is
		// repeated for every search in this test.
		criteriaFactory.addCriteria("healthexaminationreferencerange_low",
				"100.0", "1");
		criteriaFactory.addCriteria(
				"healthexaminationreferencerange_low_unit", "g/dl");
		// 搜尋
		Map<String, Object> map = SearchServerApi.schemasearch(
				getSearchserver(), getUserid(), "emr029.show.org.tw",
				getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		// A miss returns total "0", and the resultset is not read in that case.
		Assert.assertEquals(map.get("total"), "0");
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("healthexaminationreferencerange_low",
				"15", "1");
		criteriaFactory.addCriteria(
				"healthexaminationreferencerange_low_unit", "g/dl");
		// 搜尋
		map = SearchServerApi.schemasearch(getSearchserver(), getUserid(),
				"emr029.show.org.tw", getTokenPack().getToken(), null,
				criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
		List<Map> list = (List<Map>) map.get("resultset");
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02901_rs(list.get(0));
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("healthexaminationreferencerange_low",
				"36.0", "1");
		criteriaFactory.addCriteria(
				"healthexaminationreferencerange_low_unit", "g/dl");
		// 搜尋
		map = SearchServerApi.schemasearch(getSearchserver(), getUserid(),
				"emr029.show.org.tw", getTokenPack().getToken(), null,
				criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
		list = (List<Map>) map.get("resultset");
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02901_rs(list.get(0));
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("healthexaminationreferencerange_low",
				"35.0", "1");
		criteriaFactory.addCriteria(
				"healthexaminationreferencerange_low_unit", "g/dl");
		// 搜尋
		map = SearchServerApi.schemasearch(getSearchserver(), getUserid(),
				"emr029.show.org.tw", getTokenPack().getToken(), null,
				criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
		list = (List<Map>) map.get("resultset");
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02901_rs(list.get(0));
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		// 35.0 and 35 are both expected to hit, so the two spellings must be treated alike; the
		// same holds for 300.0 and 300 further down.
		criteriaFactory.addCriteria("healthexaminationreferencerange_low",
				"35", "1");
		criteriaFactory.addCriteria(
				"healthexaminationreferencerange_low_unit", "g/dl");
		// 搜尋
		map = SearchServerApi.schemasearch(getSearchserver(), getUserid(),
				"emr029.show.org.tw", getTokenPack().getToken(), null,
				criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
		list = (List<Map>) map.get("resultset");
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02901_rs(list.get(0));
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		// Switches to the 10^3/ul unit. 1000.0 is the one expected miss for this unit.
		criteriaFactory.addCriteria("healthexaminationreferencerange_low",
				"1000.0", "1");
		criteriaFactory.addCriteria(
				"healthexaminationreferencerange_low_unit", "10^3/ul");
		// 搜尋
		map = SearchServerApi.schemasearch(getSearchserver(), getUserid(),
				"emr029.show.org.tw", getTokenPack().getToken(), null,
				criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "0");
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("healthexaminationreferencerange_low",
				"140", "1");
		criteriaFactory.addCriteria(
				"healthexaminationreferencerange_low_unit", "10^3/ul");
		// 搜尋
		map = SearchServerApi.schemasearch(getSearchserver(), getUserid(),
				"emr029.show.org.tw", getTokenPack().getToken(), null,
				criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
		list = (List<Map>) map.get("resultset");
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02901_rs(list.get(0));

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("healthexaminationreferencerange_low",
				"450", "1");
		criteriaFactory.addCriteria(
				"healthexaminationreferencerange_low_unit", "10^3/ul");
		// 搜尋
		map = SearchServerApi.schemasearch(getSearchserver(), getUserid(),
				"emr029.show.org.tw", getTokenPack().getToken(), null,
				criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
		list = (List<Map>) map.get("resultset");
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02901_rs(list.get(0));

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("healthexaminationreferencerange_low",
				"300.0", "1");
		criteriaFactory.addCriteria(
				"healthexaminationreferencerange_low_unit", "10^3/ul");
		// 搜尋
		map = SearchServerApi.schemasearch(getSearchserver(), getUserid(),
				"emr029.show.org.tw", getTokenPack().getToken(), null,
				criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
		list = (List<Map>) map.get("resultset");
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02901_rs(list.get(0));
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("healthexaminationreferencerange_low",
				"300", "1");
		criteriaFactory.addCriteria(
				"healthexaminationreferencerange_low_unit", "10^3/ul");
		// 搜尋
		map = SearchServerApi.schemasearch(getSearchserver(), getUserid(),
				"emr029.show.org.tw", getTokenPack().getToken(), null,
				criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
		list = (List<Map>) map.get("resultset");
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02901_rs(list.get(0));

		criteriaFactory = new CriteriaFactory();
		// Switches to the % unit. 90 is the one expected miss; the next three bounds all hit.
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("healthexaminationreferencerange_low",
				"90", "1");
		criteriaFactory.addCriteria(
				"healthexaminationreferencerange_low_unit", "%");
		// 搜尋
		map = SearchServerApi.schemasearch(getSearchserver(), getUserid(),
				"emr029.show.org.tw", getTokenPack().getToken(), null,
				criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "0");
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("healthexaminationreferencerange_low",
				"40", "1");
		criteriaFactory.addCriteria(
				"healthexaminationreferencerange_low_unit", "%");
		// 搜尋
		map = SearchServerApi.schemasearch(getSearchserver(), getUserid(),
				"emr029.show.org.tw", getTokenPack().getToken(), null,
				criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
		list = (List<Map>) map.get("resultset");
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02901_rs(list.get(0));
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("healthexaminationreferencerange_low",
				"54", "1");
		criteriaFactory.addCriteria(
				"healthexaminationreferencerange_low_unit", "%");
		// 搜尋
		map = SearchServerApi.schemasearch(getSearchserver(), getUserid(),
				"emr029.show.org.tw", getTokenPack().getToken(), null,
				criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
		list = (List<Map>) map.get("resultset");
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02901_rs(list.get(0));
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("healthexaminationreferencerange_low",
				"45", "1");
		criteriaFactory.addCriteria(
				"healthexaminationreferencerange_low_unit", "%");
		// 搜尋
		map = SearchServerApi.schemasearch(getSearchserver(), getUserid(),
				"emr029.show.org.tw", getTokenPack().getToken(), null,
				criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
		list = (List<Map>) map.get("resultset");
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02901_rs(list.get(0));
	}

	/**
	 * Free-text matching on healthexaminationresult_monolithic for case029_03. The values include
	 * a decimal point, a space before a unit, a minus sign, a percent sign and a slash: 7.435,
	 * 36.3 mmHg, -0.2, 94.9 % and 24.9 mmol/L. Each must find the file once and pass the 02903
	 * checker, and none of these criteria carries a type argument.
	 */
	@Test
	public void test_emr_search_symbol() throws Exception
	{
		String filename = FileRelayUtil.createTestFileName() + ".xml";
		FileInputStream fis = new FileInputStream(new File(case029_03));
		// 上傳檔案
		WebRelayApi.webrelay_directupload_inputstream(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), emrfolderid, fis,
				fis.available(), filename);
		// Waits with sleep_short rather than sleep before the first search, unlike most
		// single-upload tests here.
		sleep_short();
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("healthexaminationresult_monolithic",
				"7.435");
		// 搜尋
		Map<String, Object> map = SearchServerApi.schemasearch(
				getSearchserver(), getUserid(), "emr029.show.org.tw",
				getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
		List<Map> list = (List<Map>) map.get("resultset");
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02903_rs(list.get(0));

		// A fresh factory for each value, so exactly one text criterion besides folderid is sent
		// per search.
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("healthexaminationresult_monolithic",
				"36.3 mmHg");
		// 搜尋
		map = SearchServerApi.schemasearch(getSearchserver(), getUserid(),
				"emr029.show.org.tw", getTokenPack().getToken(), null,
				criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
		list = (List<Map>) map.get("resultset");
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02903_rs(list.get(0));

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("healthexaminationresult_monolithic",
				"-0.2");
		// 搜尋
		map = SearchServerApi.schemasearch(getSearchserver(), getUserid(),
				"emr029.show.org.tw", getTokenPack().getToken(), null,
				criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
		list = (List<Map>) map.get("resultset");
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02903_rs(list.get(0));

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("healthexaminationresult_monolithic",
				"94.9 %");
		// 搜尋
		map = SearchServerApi.schemasearch(getSearchserver(), getUserid(),
				"emr029.show.org.tw", getTokenPack().getToken(), null,
				criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
		list = (List<Map>) map.get("resultset");
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02903_rs(list.get(0));

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("healthexaminationresult_monolithic",
				"24.9 mmol/L");
		// 搜尋
		map = SearchServerApi.schemasearch(getSearchserver(), getUserid(),
				"emr029.show.org.tw", getTokenPack().getToken(), null,
				criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
		list = (List<Map>) map.get("resultset");
		// 測試結果顯示欄位
		Test_OmniSearch_emrTester.test_omnisearch_emr02903_rs(list.get(0));
	}

	/**
	 * Uploads the separate case029_type sample, then searches healthexaminationresult_monolithic
	 * for "7.435 1^%" and expects one hit. The value mixes a caret and a percent sign in its unit
	 * part.
	 */
	@Test
	public void test_emr_search_type() throws Exception
	{
		String filename = FileRelayUtil.createTestFileName() + ".xml";
		FileInputStream fis = new FileInputStream(new File(case029_type));
		// 上傳檔案
		WebRelayApi.webrelay_directupload_inputstream(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), emrfolderid, fis,
				fis.available(), filename);
		sleep();
		// type=1 會搜尋xml裡的文字
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("healthexaminationresult_monolithic",
				"7.435 1^%");
		// 搜尋
		Map<String, Object> map = SearchServerApi.schemasearch(
				getSearchserver(), getUserid(), "emr029.show.org.tw",
				getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("healthexaminationresultrange_low",
				"7.435", "1");
		criteriaFactory.addCriteria(
				"healthexaminationresultrange_low_unit", "2^%/");
		Assert.assertEquals(map.get("total"), "1");

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria(
				"healthexaminationreference_monolithic", "7.435 3^%/");
		Assert.assertEquals(map.get("total"), "1");

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("healthexaminationreferencerange_low",
				"7.45", "1");
		criteriaFactory.addCriteria(
				"healthexaminationreferencerange_low_unit", "4^%/");
		Assert.assertEquals(map.get("total"), "1");
	}

	/**
	 * Three uploads into the same folder, then counts across them. Specimen code BLD matches all
	 * three (total "3"). A lower reference bound of 50 with unit % matches two. The reference text
	 * " mmol/L" matches one. Short pauses separate the uploads, and a full sleep comes only before
	 * searching.
	 */
	@Test
	public void test_emr_search_multi_file() throws Exception
	{
		String filename = FileRelayUtil.createRandomChinese(10) + ".xml";
		FileInputStream fis = new FileInputStream(new File(case029_01));
		// 上傳檔案
		WebStorageBean bean = WebRelayApi
				.webrelay_directupload_inputstream(getTokenPack()
						.getWebrelay(), getTokenPack().getToken(),
						emrfolderid, fis, fis.available(), filename);
		sleep_short();
		filename = FileRelayUtil.createRandomChinese(10) + ".xml";
		fis = new FileInputStream(new File(case029_02));
		// 上傳檔案
		bean = WebRelayApi.webrelay_directupload_inputstream(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				emrfolderid, fis, fis.available(), filename);
		sleep_short();
		filename = FileRelayUtil.createRandomChinese(10) + ".xml";
		fis = new FileInputStream(new File(case029_03));
		// 上傳檔案
		bean = WebRelayApi.webrelay_directupload_inputstream(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				emrfolderid, fis, fis.available(), filename);
		sleep();
		// type=1 會搜尋xml裡的文字
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		// Two-argument form, with no type, applied across the three samples 029_01, 029_02 and
		// 029_03.
		criteriaFactory.addCriteria("specimenplayingentitycode", "BLD");

		// 搜尋
		Map<String, Object> map = SearchServerApi.schemasearch(
				getSearchserver(), getUserid(), "emr029.show.org.tw",
				getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		// A total of "3" needs all three uploads to be found, even though only the last one is
		// followed by the full sleep.
		Assert.assertEquals(map.get("total"), "3");

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("healthexaminationreferencerange_low",
				"50", "1");
		criteriaFactory.addCriteria(
				"healthexaminationreferencerange_low_unit", "%");
		// 搜尋
		map = SearchServerApi.schemasearch(getSearchserver(), getUserid(),
				"emr029.show.org.tw", getTokenPack().getToken(), null,
				criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "2");

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		// The value starts with a space and is passed to CriteriaFactory as written.
		criteriaFactory.addCriteria(
				"healthexaminationreference_monolithic", " mmol/L");
		// 搜尋
		map = SearchServerApi.schemasearch(getSearchserver(), getUserid(),
				"emr029.show.org.tw", getTokenPack().getToken(), null,
				criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
	}

	/**
	 * Uploads case029_01 and case029_04, then sends one criteria list that repeats folderid. The
	 * list mixes a type "0" text criterion with a type "1" bound and its unit, and both files are
	 * expected in the result.
	 */
	@Test
	public void test_emr_search_multi_condition() throws Exception
	{
		String filename = FileRelayUtil.createRandomChinese(10) + ".xml";
		FileInputStream fis = new FileInputStream(new File(case029_01));
		// 上傳檔案
		WebStorageBean bean = WebRelayApi
				.webrelay_directupload_inputstream(getTokenPack()
						.getWebrelay(), getTokenPack().getToken(),
						emrfolderid, fis, fis.available(), filename);
		sleep_short();
		filename = FileRelayUtil.createRandomChinese(10) + ".xml";
		fis = new FileInputStream(new File(case029_04));
		// 上傳檔案
		bean = WebRelayApi.webrelay_directupload_inputstream(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				emrfolderid, fis, fis.available(), filename);
		sleep_short();

		// type=1 會搜尋xml裡的文字
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		// The only criterion in this list with type "0". The folderid entry after it repeats the
		// first one exactly.
		criteriaFactory.addCriteria("healthexaminationresult_monolithic",
				"0.139 ng/mL", "0");
		criteriaFactory.addCriteria("folderid", emrfolderid, "1");
		criteriaFactory.addCriteria("healthexaminationresultrange_low",
				"7.33", "1");
		criteriaFactory.addCriteria(
				"healthexaminationresultrange_low_unit", "10^3/ul");
		// 搜尋
		Map<String, Object> map = SearchServerApi.schemasearch(
				getSearchserver(), getUserid(), "emr029.show.org.tw",
				getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		// Total "2" counts both uploads under the combined list as the server evaluates it.
		Assert.assertEquals(map.get("total"), "2");
	}

	/**
	 * 轉換用戶套餐
	 * @param packageId
	 * @throws APIException
	 * @throws IOException
	 */
	private void changePackage(String packageId) throws APIException,
			IOException
	{
		// Passes the environment from getFactory(), the service gateway URL, the account string
		// read in beforeClass and packageId to UserServiceQuotaUtil. It is called once, from
		// beforeClass, after accountstr has been assigned.
		UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(),
				getServicegatewayUrl(), accountstr, packageId);
	}
}
