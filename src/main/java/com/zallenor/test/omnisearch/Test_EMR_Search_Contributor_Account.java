/*
 * TestNG class, created per test user by the file-relay provider, that checks an EMR sample XML
 * file is found by schema search after an index rebuild. Class setup looks up the account string,
 * moves the account onto the searchDisable package and recreates an emr folder, and each test
 * method starts with folder removals. The test uploads the sample file and resets
 * contributor-account data for the folder and file. It then switches to searchEnable, sends a
 * rebuild to the medical rebuild queue and polls search until the folder has a hit or ten minutes
 * pass.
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
import com.zallenor.test.util.CriteriaFactory;
import com.zallenor.test.util.TestDataSourceUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.test.util.db.UserServiceQuotaUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "EMRSearch")
@TestCaseType(name = "emrsearch", service = "searchserver", testdatatype = TestDataType.TestUser)
public class Test_EMR_Search_Contributor_Account extends ASearchFactoryUtil
		implements TestConstantCollection, SearchConstant {
	private static final long serialVersionUID = 1L;

	/**
	 * In seconds; compared with elapsed milliseconds divided by 1000.
	 */
	private static final long rebuildTimeout = 600;// 10min

	/**
	 * Package ids passed to changePackage: searchDisable in class setup, searchEnable just before
	 * the rebuild.
	 */
	private String searchEnable = String.valueOf(20078);
	private String searchDisable = String.valueOf(20021);
	private String accountstr;
	private String case029_01;
	private String emrfolderid;

	/**
	 * Lets the file-relay provider build the instances TestNG runs for this class's test case
	 * type.
	 */
	@Factory
	public Object[] factory() {
		return new CommonFileRelayProvider<>(this.getTestCaseType(),
				Test_EMR_Search_Contributor_Account.class).provideData();
	}

	/**
	 * Calls folderRemove on folder "-2997926", then creates a new emr folder under it, whose id
	 * every test uses.
	 */
	private void initEmrRoot() throws APIException, IOException {
		FileRelayApi.folderRemove(this.getTokenPack(), "-2997926", true, true,
				null);
		emrfolderid = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getUserid(), "-2997926", "emr");
	}

	@BeforeClass
	public void beforeClassTest_EMR_Search() throws APIException, IOException {
		this.case029_01 = TestDataSourceUtil.getEmrPath("029血液檢驗_01.xml");
		InfoRelayApi.clearrRcyclebin(this.getTokenPack(), this.getUserid());
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(
				this.getServicegatewayUrl(), this.getUserid());
		accountstr = testUserInfo.getAccountstr();
		// changePackage reads accountstr, so the account lookup above must come first.
		changePackage(searchDisable);
		initEmrRoot();
	}

	@AfterClass
	public void afterClass_Test_OmniSearch() throws APIException, IOException {
	}

	@AfterClass
	public void afterClass_OmniSearchmethod() throws APIException, IOException {
		InfoRelayApi.clearrRcyclebin(this.getTokenPack(), this.getUserid());
	}

	@BeforeMethod
	public void beforeTest_OmniSearchmethod() throws APIException, IOException {
		// Runs before each test; the final wait uses the current sleep value, 5000 unless setSleep
		// changed it.
		FileRelayApi.folderRemove(this.getTokenPack(), "0", true);
		FileRelayApi.folderRemove(this.getTokenPack(), emrfolderid, true, true,
				null);
		this.sleep();
	}

	@Test
	public void test_emr_search_rebuild() throws Exception {
		String query = "emr029.hospital.example";

		long st = 0;
		long searchSpendTime = 0;
		CriteriaFactory criteriaFactory = new CriteriaFactory();

		FileInputStream fis = new FileInputStream(new File(case029_01));
		String filename = FileRelayUtil.createTestFileName() + ".xml";
		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(
				this.getTokenPack().getWebrelay(), this.getTokenPack()
						.getToken(), emrfolderid, fis, fis.available(),
				filename);
		this.sleep_short();
		// The contributor-account resets for the emr folder and the uploaded file's id run after a
		// short wait and before search is switched on.
		UserEntryUtil.resetUserfolderTableContributorAccount(this.getFactory()
				.getEnv(), this.getServicegatewayUrl(), emrfolderid);
		UserEntryUtil.resetUserfileTableContributorAccount(this.getFactory()
				.getEnv(), this.getServicegatewayUrl(),
				bean.getXml_fileid());
		// The package is switched before the rebuild is sent, and st marks the start of the
		// rebuild wait.
		changePackage(searchEnable);
		st = System.currentTimeMillis();
		rebuild(MedicalRebuildQueueName, this.accountstr);
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid);
		Map<String, Object> map = new HashMap<String, Object>();
		int count = 0;
		// Polls every 5 seconds until the search limited to emrfolderid reports a total of at
		// least 1. The total is read from the response map and parsed as an int, so a missing
		// total fails with an exception.
		while (count < 1) {
			map = SearchServerApi.schemasearch(this.getSearchserver(),
					this.getUserid(), query, this.getTokenPack().getToken(),
					null, criteriaFactory.getCriteria());
			count = Integer.parseInt(map.get("total").toString());

			searchSpendTime = System.currentTimeMillis() - st;
			System.out.println(this.getUserid() + ", " + searchSpendTime / 1000
					+ "s, " + count + " files");

			// Integer division drops the remainder: 600999 ms gives 600 and polling goes on, while
			// 601000 ms gives 601 and fails the test.
			if (searchSpendTime / 1000 > rebuildTimeout) {
				Assert.assertTrue(false,
						"rebuild timeout file numbers : " + map.get("total"));
				break;
			}
			Thread.sleep(1000 * 5);
		}
	}

	/**
	 * Moves this instance's account to packageId; needs accountstr from class setup.
	 */
	private void changePackage(String packageId) throws APIException,
			IOException {
		UserServiceQuotaUtil.change_user_Packageid(
				this.getFactory().getEnv(), this.getServicegatewayUrl(),
				accountstr, packageId);
	}
}
