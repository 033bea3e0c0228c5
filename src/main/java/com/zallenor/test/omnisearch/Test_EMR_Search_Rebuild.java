/*
 * Checks that EMR XML files uploaded while the user's package is switched to searchDisable stay
 * out of schema search until a medical-index rebuild is requested for the account, and that the
 * rebuild then makes them searchable. Class setup resolves three sample XML paths, recreates an
 * "emr" folder and keeps its id, reads the account string, and switches the package on. Every
 * package switch and both rebuild calls depend on that account string, so setup must finish before
 * any test runs. Each test starts with the emr folder cleared, uploads through the web relay,
 * toggles the package with changePackage, and reads the "total" field of a folder-filtered
 * schemasearch.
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
public class Test_EMR_Search_Rebuild extends ASearchFactoryUtil implements TestConstantCollection, SearchConstant {

	private static final long serialVersionUID = 1L;
	/**
	 * Counted in seconds: the polling loops compare it with elapsed milliseconds divided by 1000,
	 * so with integer division a run fails only once 601 whole seconds have passed.
	 */
	private static final long rebuildTimeout = 600;
	/**
	 * Package ids applied by changePackage. The tests expect files uploaded under searchEnable to
	 * be indexed at once, and files uploaded under searchDisable to stay out of search until a
	 * rebuild.
	 */
	private String searchEnable = String.valueOf(20078);
	private String searchDisable = String.valueOf(20021);
	private String accountstr;
	private String case029_01, case029_02, case029_03;
	/**
	 * Set by initEmrRoot during class setup; every test uses it as both the upload target and the
	 * search filter.
	 */
	private String emrfolderid;

	@Factory
	public Object[] factory() {
		// Builds one test instance for each entry the provider returns for this class's test case
		// type.
		return new CommonFileRelayProvider<Test_EMR_Search_Rebuild>(this.getTestCaseType(), Test_EMR_Search_Rebuild.class).provideData();
	}

	private void initEmrRoot() throws APIException, IOException {
		// Runs the removal on the fixed parent folder before "emr" is created in it, so the new
		// folder starts without earlier uploads.
		FileRelayApi.folderRemove(getTokenPack(), "-2997926", true, true, null);
		emrfolderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "-2997926", "emr");
	}

	@BeforeClass
	public void beforeClassTest_EMR_Search() throws APIException, IOException {
		case029_01 = TestDataSourceUtil.getEmrPath("029血液檢驗_01.xml");
		case029_02 = TestDataSourceUtil.getEmrPath("029血液檢驗_02.xml");
		case029_03 = TestDataSourceUtil.getEmrPath("029血液檢驗_03.xml");
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getUserid());
		initEmrRoot();
		// accountstr must be read here, before changePackage, because changePackage passes it to
		// the quota utility.
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid());
		accountstr = testUserInfo.getAccountstr();
		changePackage(searchEnable);
	}

	@AfterClass
	public void afterClass_Test_OmniSearch() throws APIException, IOException {
	}

	@AfterClass
	public void afterClass_OmniSearchmethod() throws APIException, IOException {
		// Repeats the recycle-bin clearing done in class setup, this time after the tests have
		// run.
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getUserid());
	}

	@BeforeMethod
	public void beforeTest_OmniSearchmethod() throws APIException, IOException {
		// Runs before every test so that the fixed totals the tests assert (1, 51, 52, 30, 60)
		// count only files that test uploaded.
		FileRelayApi.folderRemove(getTokenPack(), "0", true);
		FileRelayApi.folderRemove(getTokenPack(), emrfolderid, true, true, null);
		sleep();
	}

@Test
	public void test_emr_search_rebuild() throws Exception {
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		// Switched on again at test start, because a test that fails while the package is disabled
		// would leave it off.
		changePackage(searchEnable);
		FileInputStream fis = new FileInputStream(new File(case029_01));
		String filename = FileRelayUtil.createTestFileName() + ".xml";
		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(getTokenPack().getWebrelay(), getTokenPack().getToken(), emrfolderid, fis, fis.available(), filename);
		sleep_short();
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid);
		Map<String, Object> map = SearchServerApi.schemasearch(getSearchserver(), getUserid(), "emr029.show.org.tw", getTokenPack().getToken(), null,
				criteriaFactory.getCriteria());
		// The assertion passes only when "total" is the string "1", not a number.
		Assert.assertEquals(map.get("total"), "1");
		// The next 50 uploads are made with search off; each one must still succeed, returning a
		// file id and an xml status of "0".
		changePackage(searchDisable);
		for (int i = 0; i < 50; i++) {
			fis = new FileInputStream(new File(case029_02));
			filename = FileRelayUtil.createTestFileName() + i + ".xml";
			bean = WebRelayApi.webrelay_directupload_inputstream(getTokenPack().getWebrelay(), getTokenPack().getToken(), emrfolderid, fis, fis.available(), filename);
			Assert.assertNotNull(bean.getXml_fileid());
			Assert.assertEquals(bean.getXml_status(), "0");
		}
		sleep_short();
		changePackage(searchEnable);
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid);
		map = SearchServerApi.schemasearch(getSearchserver(), getUserid(), "emr029.show.org.tw", getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		// Still 1 after switching back on: re-enabling the package does not index the 50 files
		// uploaded while it was disabled.
		Assert.assertEquals(map.get("total"), "1");
		
		// Asks for a medical-index rebuild of the whole account; sleep_long(10) gives it time to
		// finish before the count is checked.
		rebuild("FsEntryOperation.to.EntryRebuildMedicalIndexHandler", accountstr);
		sleep_long(10);
        
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("folderid", emrfolderid);
        map = SearchServerApi.schemasearch(getSearchserver(), getUserid(), "emr029.show.org.tw", getTokenPack().getToken(), null, criteriaFactory.getCriteria());
        // 51 = the 1 file indexed at the start plus the 50 files picked up by the rebuild.
        Assert.assertEquals(map.get("total"), "51");
        
        //test add new emr while rebuild
        fis = new FileInputStream(new File(case029_03));
        filename = FileRelayUtil.createTestFileName() + ".xml";
        // After the rebuild, an upload under the enabled package is expected to be indexed
        // directly: 51 + 1 = 52.
        bean = WebRelayApi.webrelay_directupload_inputstream(getTokenPack().getWebrelay(), getTokenPack().getToken(), emrfolderid, fis, fis.available(), filename);
        sleep_short();
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("folderid", emrfolderid);
        map = SearchServerApi.schemasearch(getSearchserver(), getUserid(), "emr029.show.org.tw", getTokenPack().getToken(), null, criteriaFactory.getCriteria());
        Assert.assertEquals(map.get("total"), "52");
	}
        
	/**
	 * An ad-hoc query against a fixed folder id; it asserts nothing and is switched off.
	 */
	@Test(enabled = false)
	public void test_emr_search_delete_rebuild_tmp() throws Exception {
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", "3716225");
		SearchServerApi.schemasearch(getSearchserver(), getUserid(), "emr029.show.org.tw", "YOUR_TOKEN", null, criteriaFactory.getCriteria());
	}

	@Test
	public void test_emr_search_delete_rebuild() throws Exception {
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		String filename = null;
		FileInputStream fis = null;
		WebStorageBean bean = null;
		long st = 0, searchSpendTime = 0, spendTime2 = 0;
		
		//case 1:add 40 emr while normal mode
		st = System.currentTimeMillis();
		// Case 1 uploads 40 files with search on and removes each of the first 10 right after it
		// is uploaded, leaving 30 live files.
		for (int i = 0; i < 40; i++) {
        	fis = new FileInputStream(new File(case029_01));
        	filename = FileRelayUtil.createTestFileName() + ".xml";
        	bean = WebRelayApi.webrelay_directupload_inputstream(getTokenPack().getWebrelay(), getTokenPack().getToken(), emrfolderid, fis, fis.available(), filename);
        	if (i < 10) {
            	sleep_short();
            	FileRelayApi.fileRemove(getTokenPack(), getUserid(), bean.getXml_fileid(), true);//delete some
        	}
        }
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("folderid", emrfolderid);
        Map<String, Object> map = new HashMap<String, Object>();
        int count = 0;
        // Polls every 5 s until search reports at least 30 files. st was taken before the uploads,
        // so the 600 s limit covers both uploading and indexing.
        while (count < 30) {
        	map = SearchServerApi.schemasearch(getSearchserver(), getUserid(), "emr029.show.org.tw", getTokenPack().getToken(), null, criteriaFactory.getCriteria());
            count = Integer.parseInt(map.get("total").toString());
            searchSpendTime = System.currentTimeMillis() - st;
            System.out.println(getUserid() + ", " + searchSpendTime / 1000 + "s, " + count + " files");
            if (searchSpendTime / 1000 > rebuildTimeout) {
                // assertTrue(false) throws, which ends the test and puts the last total in the
                // failure message.
                Assert.assertTrue(false, "rebuild timeout file numbers : " + map.get("total"));
                break;
            }
			Thread.sleep(5000);
        }
		
        //case 2:add 40 emr while disable mode
        changePackage(searchDisable);
        for (int i = 0; i < 40; i++) {
        	fis = new FileInputStream(new File(case029_02));
        	filename = FileRelayUtil.createTestFileName() + i + ".xml";
        	bean = WebRelayApi.webrelay_directupload_inputstream(getTokenPack().getWebrelay(), getTokenPack().getToken(), emrfolderid, fis, fis.available(), filename);
        	if (i < 10) {
            	sleep_short();
            	FileRelayApi.fileRemove(getTokenPack(), getUserid(), bean.getXml_fileid(), true);
            	//delete some
        	}
        	else if (i >= 30) {
            	UserEntryUtil.resetUserfileTableContributorAccount(getFactory().getEnv(), getServicegatewayUrl(), bean.getXml_fileid());
            	//empty accountstr
        	}
        	
        }
        changePackage(searchEnable);
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("folderid", emrfolderid);
        map = SearchServerApi.schemasearch(getSearchserver(), getUserid(), "emr029.show.org.tw", getTokenPack().getToken(), null, criteriaFactory.getCriteria());
        // Still 30: none of the case 2 files appear after switching back on.
        Assert.assertEquals(map.get("total"), "30");
        
        //case 3:use api to do rebuild user
        rebuild("FsEntryOperation.to.EntryRebuildMedicalIndexHandler", accountstr);
        
        st = System.currentTimeMillis();
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", emrfolderid);
		// count still holds the last value from case 1 (at least 30), so the loop is entered. st
		// was just reset, so this timeout covers only the rebuild.
		while (count < 60) {
			map = SearchServerApi.schemasearch(getSearchserver(), getUserid(), "emr029.show.org.tw", getTokenPack().getToken(), null, criteriaFactory.getCriteria());
			count = Integer.parseInt(map.get("total").toString());
			spendTime2 = System.currentTimeMillis() - st;
			System.out.println(getUserid() + ", " + spendTime2 / 1000 + "s, " + count + " files");
			if (spendTime2 / 1000 > rebuildTimeout) {
				Assert.assertTrue(false, "rebuild timeout file numbers : " + map.get("total"));
				break;
			}
			     Thread.sleep(5000);
		}
	}

	private void changePackage(String packageId) throws APIException, IOException {
		// Depends on accountstr, which is set in class setup; getFactory().getEnv() chooses the
		// environment passed to the quota utility.
		UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(), getServicegatewayUrl(), accountstr, packageId);
	}
}
