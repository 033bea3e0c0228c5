/*
 * Integration tests that upload sample EMR XML files and check that the search server finds and
 * returns them under their schema. requestToken runs once before the tests: it sets the data
 * factory, gateway URL and credentials, and it resolves the four sample file paths the tests read.
 * Each test creates a fresh folder and streams one file into it. After a sleep() pause it searches
 * with a criterion limited to that folder, so only its own upload can match. The 029 tests add
 * queries on healthexaminationdatetime that check exact and open-ended range matching.
 */
package com.zallenor.test.omnisearch.util;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.constant.SearchConstant;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.SearchServerApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.omnisearch.ASearchFactoryUtil;
import com.zallenor.test.util.CriteriaFactory;
import com.zallenor.test.util.TestDataSourceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname="EMRSearch")
@TestCaseType(name="emrsearch",service="searchserver",testdatatype=TestDataType.TestUser)
public class Test_EMR_Search_performance extends ASearchFactoryUtil implements TestConstantCollection,SearchConstant{
	private static final long serialVersionUID = 1L;
	/**
	 * Local paths to the sample files, filled in by requestToken; every test opens one of them, so
	 * the tests depend on that setup having run.
	 */
	private String case002;
	private String case005;
	private String case023;	
	private String case029;
	
	@Override
	@BeforeClass
	public void requestToken() throws APIException, IOException {
		this.setFactory(TestSystemEnviroment.getTestDataFactory());
		// The gateway URL comes from the target.emr.sg setting of the same data factory stored on
		// the line above.
		this.setServicegatewayUrl(TestSystemEnviroment.getTestDataFactory().getSettingValue("target.emr.sg"));
		this.setUserid("test.user@mail.example");
		this.setHashpwd("<PASSWORD>");
		case002=TestDataSourceUtil.getEmrPath("002_01.xml");
		case005=TestDataSourceUtil.getEmrPath("005_01.xml");
		case023=TestDataSourceUtil.getEmrPath("023醫療影像及報告_01.xml");
		case029=TestDataSourceUtil.getEmrPath("029血液檢驗_01.xml");
		// The returned account info is discarded; a failing lookup throws, which stops the class
		// before any test runs.
		ServiceGateWayApi.getAccountInfo(this.getServicegatewayUrl(), "test.user@mail.example");
		// Called directly at the end of setup; it has no body in this class.
		beforeClassTest_OmniSearch();
	}
	
	@AfterClass
	public void afterClassOmniSearch_performance() throws APIException,IOException {
	}
	public void beforeClassTest_OmniSearch() throws APIException, IOException {
	}
	
	@Test
	public void test_emr_search_002() throws Exception{
		String name=null;
		// A generated name with .xml appended becomes the uploaded file's name, while the content
		// is read from case002.
		String filename=FileRelayUtil.createTestFileName()+".xml";
		FileInputStream fis=new FileInputStream(new File(case002));
		//folderCreate
		String root=FileRelayApi.folderCreate(getTokenPack(), getUserid(), "-2997926", name=FileRelayUtil.createTestFolderName());
		//directupload
		WebRelayApi.webrelay_directupload_inputstream(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), root, fis, fis.available(), filename);
		// The search follows this pause, and the asserted total of 1 requires the upload to be
		// searchable by then.
		sleep();
		//search
		CriteriaFactory criteriaFactory=new CriteriaFactory();
		// Limiting the search to the folder just created keeps uploads from other tests or earlier
		// runs out of the count.
		criteriaFactory.addCriteria("folderid", root);
		Map<String,Object>map=SearchServerApi.schemasearch(getSearchserver(), getUserid(), "emr002.show.org.tw", getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		// Values are compared as objects, so total must come back as the string "1", not a number.
		Assert.assertEquals(map.get("schemaid"), "emr002.show.org.tw");
		Assert.assertEquals(map.get("total"), "1");
		// Only the first result goes to the field checks in Test_OmniSearch_emrTester; with total
		// 1 it is the uploaded record.
		List<Map>list=(List<Map>)map.get("resultset");
		Test_OmniSearch_emrTester.test_omnisearch_emr00201_rs(list.get(0));
	}
	@Test
	public void test_emr_search_005() throws Exception{
		String name=null;
		String filename=FileRelayUtil.createTestFileName()+".xml";
		// Same flow as test_emr_search_002, with case005 and the emr005 schema.
		FileInputStream fis=new FileInputStream(new File(case005));
		//folderCreate
		String root=FileRelayApi.folderCreate(getTokenPack(), getUserid(), "-2997926", name=FileRelayUtil.createTestFolderName());
		//directupload
		WebRelayApi.webrelay_directupload_inputstream(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), root, fis, fis.available(), filename);
		sleep();
		//search
		CriteriaFactory criteriaFactory=new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", root);
		Map<String,Object>map=SearchServerApi.schemasearch(getSearchserver(), getUserid(), "emr005.show.org.tw", getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("schemaid"), "emr005.show.org.tw");
		Assert.assertEquals(map.get("total"), "1");
		List<Map>list=(List<Map>)map.get("resultset");
		// Field checks specific to the 005 sample run on the single result.
		Test_OmniSearch_emrTester.test_omnisearch_emr00501_rs(list.get(0));	
	}
	@Test
	public void test_emr_search_023() throws Exception{
		String name=null;
		String filename=FileRelayUtil.createTestFileName()+".xml";
		// Same flow with case023 and the emr023 schema.
		FileInputStream fis=new FileInputStream(new File(case023));
		//folderCreate
		String root=FileRelayApi.folderCreate(getTokenPack(), getUserid(), "-2997926", name=FileRelayUtil.createTestFolderName());
		//directupload
		WebRelayApi.webrelay_directupload_inputstream(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), root, fis, fis.available(), filename);
		sleep();
		//search
		CriteriaFactory criteriaFactory=new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", root);
		Map<String,Object>map=SearchServerApi.schemasearch(getSearchserver(), getUserid(), "emr023.show.org.tw", getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("schemaid"), "emr023.show.org.tw");
		Assert.assertEquals(map.get("total"), "1");
		List<Map>list=(List<Map>)map.get("resultset");
		Test_OmniSearch_emrTester.test_omnisearch_emr02301_rs(list.get(0));
	}
	@Test
	public void test_emr_search_029() throws Exception{
		String name=null;
		String filename=FileRelayUtil.createTestFileName()+".xml";
		// Same flow with case029; the search on the emr029 schema is followed by time-field
		// queries on the same folder.
		FileInputStream fis=new FileInputStream(new File(case029));
		//folderCreate
		String root=FileRelayApi.folderCreate(getTokenPack(), getUserid(), "-2997926", name=FileRelayUtil.createTestFolderName());
		//directupload
		WebRelayApi.webrelay_directupload_inputstream(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), root, fis, fis.available(), filename);
		sleep();
		//search
		CriteriaFactory criteriaFactory=new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", root);
		Map<String,Object>map=SearchServerApi.schemasearch(getSearchserver(), getUserid(), "emr029.show.org.tw", getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("schemaid"), "emr029.show.org.tw");
		Assert.assertEquals(map.get("total"), "1");
		List<Map>list=(List<Map>)map.get("resultset");
		Test_OmniSearch_emrTester.test_omnisearch_emr02901_rs(list.get(0));
		
		/**
		 *檢驗時間範圍
		 */
		criteriaFactory=new CriteriaFactory();
		// Each query starts from a new CriteriaFactory so earlier criteria do not carry over; the
		// folder criterion here takes an extra "1" argument that the first search does not pass.
		criteriaFactory.addCriteria("folderid", root,"1");
		// Exact value: the uploaded record is expected to hold 201106010935 in this field, so
		// total is 1.
		criteriaFactory.addCriteria("healthexaminationdatetime", "201106010935");
		map=SearchServerApi.schemasearch(getSearchserver(), getUserid(), "emr029.show.org.tw", getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
		criteriaFactory=new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", root,"1");
		// Range syntax with * as an open end: upper bound 201106010936 is above 201106010935, so
		// the record matches.
		criteriaFactory.addCriteria("healthexaminationdatetime", "[* TO 201106010936]");
		map=SearchServerApi.schemasearch(getSearchserver(), getUserid(), "emr029.show.org.tw", getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");

		criteriaFactory=new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", root,"1");
		// Lower bound 201106010934 is below 201106010935, so the record still matches.
		criteriaFactory.addCriteria("healthexaminationdatetime", "[201106010934 TO *]");
		map=SearchServerApi.schemasearch(getSearchserver(), getUserid(), "emr029.show.org.tw", getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
		
		criteriaFactory=new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", root,"1");
		// Upper bound 201106010933 is below 201106010935, so nothing matches and total is 0.
		criteriaFactory.addCriteria("healthexaminationdatetime", "[* TO 201106010933]");
		map=SearchServerApi.schemasearch(getSearchserver(), getUserid(), "emr029.show.org.tw", getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "0");
		
		criteriaFactory=new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", root,"1");
		// Lower bound 201106010937 is above 201106010935, so total is 0.
		criteriaFactory.addCriteria("healthexaminationdatetime", "[201106010937 TO *]");
		map=SearchServerApi.schemasearch(getSearchserver(), getUserid(), "emr029.show.org.tw", getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "0");
	}

	@Test
	public void test_emr_search_029_range() throws Exception{
		String name=null;
		String filename=FileRelayUtil.createTestFileName()+".xml";
		// Repeats the five time queries of test_emr_search_029 on a fresh upload in a new folder,
		// without the schema and result-field checks.
		FileInputStream fis=new FileInputStream(new File(case029));
		//folderCreate
		String root=FileRelayApi.folderCreate(getTokenPack(), getUserid(), "-2997926", name=FileRelayUtil.createTestFolderName());
		//directupload
		WebRelayApi.webrelay_directupload_inputstream(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), root, fis, fis.available(), filename);
		sleep();

		/**
		 *檢驗時間範圍精準查詢
		 */
		CriteriaFactory criteriaFactory=new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", root,"1");
		// Exact match on the stored value 201106010935 must find the one record.
		criteriaFactory.addCriteria("healthexaminationdatetime", "201106010935");
		Map<String,Object>map=SearchServerApi.schemasearch(getSearchserver(), getUserid(), "emr029.show.org.tw", getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
		criteriaFactory=new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", root,"1");
		criteriaFactory.addCriteria("healthexaminationdatetime", "[* TO 201106010936]");
		map=SearchServerApi.schemasearch(getSearchserver(), getUserid(), "emr029.show.org.tw", getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
		criteriaFactory=new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", root,"1");
		criteriaFactory.addCriteria("healthexaminationdatetime", "[201106010934 TO *]");
		map=SearchServerApi.schemasearch(getSearchserver(), getUserid(), "emr029.show.org.tw", getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "1");
		criteriaFactory=new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", root,"1");
		// The bounds bracket 201106010935: 34 and 36 still include it, 33 as an upper bound and 37
		// as a lower bound exclude it.
		criteriaFactory.addCriteria("healthexaminationdatetime", "[* TO 201106010933]");
		map=SearchServerApi.schemasearch(getSearchserver(), getUserid(), "emr029.show.org.tw", getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "0");
		criteriaFactory=new CriteriaFactory();
		criteriaFactory.addCriteria("folderid", root,"1");
		criteriaFactory.addCriteria("healthexaminationdatetime", "[201106010937 TO *]");
		map=SearchServerApi.schemasearch(getSearchserver(), getUserid(), "emr029.show.org.tw", getTokenPack().getToken(), null, criteriaFactory.getCriteria());
		Assert.assertEquals(map.get("total"), "0");
	}
}
