/*
 * Runs search scenarios, omni search and SQL-style queries, against the environment set up by
 * TestBase. Each test builds a fresh helper, injects the data factory, user id, token pack, token
 * and gateway URL, and for omni search also the two wait lengths. It then calls setup hooks by
 * hand in the order a test framework would. That order is beforeClassTest_OmniSearch once per
 * helper, then beforeTest_OmniSearchmethod before each scenario. Several tests call
 * FileRelayApi.setRunclear(false) through the class, so its effect is not tied to any one helper
 * object.
 */
package com.zallenor.test.privatecloud.lab.ha;

import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.omnisearch.Test_OmniSearch;
import com.zallenor.test.omnisearch.Test_Sqlquery;
import com.zallenor.test.omnisearch.Test_Sqlquery_mark;
import com.zallenor.test.privatecloud.lab.base.TestBase;

import java.util.ArrayList;
import java.util.List;

import org.testng.annotations.Test;

@TestDescription(testname = "Search")
public class TestSearch extends TestBase {

	/**
	 * These two waits are handed to every omni search helper through setSleeplong and setSleep.
	 * The long wait, 18000, is 1.8 times the short one, 10000.
	 */
	private final static int SLEEPLONG = 18000;
	private final static int SLEEP = 10000;

	@Test(description = "")
	public void test_OmniSearch_file() throws Exception {
		Test_OmniSearch test = new Test_OmniSearch();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(super.getUserid());
		test.setToken(super.getTokenpack().getToken());
		test.setServicegatewayUrl(super.getServicegateway());
		// Every omni search test turns the helper's package-attribute update off before any hook
		// runs.
		test.setUpdatePackageAttr(false);
		test.setSleep(SLEEP);
		test.setSleeplong(SLEEPLONG);
		// The class-level hook runs once and the method-level hook runs before each scenario,
		// which mirrors a framework lifecycle on a helper created with new.
		test.beforeClassTest_OmniSearch();
		test.beforeTest_OmniSearchmethod();
		test.test_omnisearch_binaryupload_pdf();
		test.beforeTest_OmniSearchmethod();
		test.test_omnisearch_binaryupload_txt();
		test.beforeTest_OmniSearchmethod();
		test.test_omnisearch_binaryupload_doc();
		test.beforeTest_OmniSearchmethod();
		// The last two scenarios share the single method-level setup call made above, so the pdf
		// query check runs without a fresh one of its own.
		test.test_omnisearch_directupload_doc_CHECK_DOUBLE_CODE();
		test.test_omnisearch_binaryupload_pdf_check_query_normal();
	}

	@Test(description = "")
	public void test_OmniSearch_folder() throws Exception {
		Test_OmniSearch test = new Test_OmniSearch();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(super.getUserid());
		test.setToken(super.getTokenpack().getToken());
		test.setServicegatewayUrl(super.getServicegateway());
		test.setUpdatePackageAttr(false);
		test.setSleep(SLEEP);
		test.setSleeplong(SLEEPLONG);
		test.beforeClassTest_OmniSearch();
		test.beforeTest_OmniSearchmethod();
		test.test_omnisearch_file_rename();
		test.beforeTest_OmniSearchmethod();
		test.test_omnisearch_folder_move();
	}

	@Test(description = "")
	public void test_OmniSearch_Multi_folder() throws Exception {
		Test_OmniSearch test = new Test_OmniSearch();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(super.getUserid());
		test.setToken(super.getTokenpack().getToken());
		test.setServicegatewayUrl(super.getServicegateway());
		test.setUpdatePackageAttr(false);
		test.setSleep(SLEEP);
		test.setSleeplong(SLEEPLONG);
		// This static setter is called before the class-level hook, so the hook already runs with
		// runclear off.
		FileRelayApi.setRunclear(false);
		test.beforeClassTest_OmniSearch();
		test.beforeTest_OmniSearchmethod();
		// The other accounts are set only after both setup hooks have run, so the hooks run
		// without them and only the scenario can use them.
		List<Token> otherTokenList = new ArrayList<Token>();
		otherTokenList.add(super.getOtherTokenpack_1());
		otherTokenList.add(super.getOtherTokenpack_2());
		otherTokenList.add(super.getOtherTokenpack_3());
		test.setOtherTokenList(otherTokenList);
		test.test_omnisearch_acl_multi_folders();
	}

	@Test(description = "")
	public void test_OmniSearch_check_oprate() throws Exception {
		Test_OmniSearch test = new Test_OmniSearch();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(super.getUserid());
		test.setToken(super.getTokenpack().getToken());
		test.setServicegatewayUrl(super.getServicegateway());
		test.setUpdatePackageAttr(false);
		test.setSleep(SLEEP);
		test.setSleeplong(SLEEPLONG);
		FileRelayApi.setRunclear(false);
		test.beforeClassTest_OmniSearch();
		test.beforeTest_OmniSearchmethod();
		// This check and the ancestor-id test below each get two extra accounts, where the
		// multi-folder test gets three.
		List<Token> otherTokenList = new ArrayList<Token>();
		otherTokenList.add(super.getOtherTokenpack_1());
		otherTokenList.add(super.getOtherTokenpack_2());
		test.setOtherTokenList(otherTokenList);
		test.test_omnisearch_check_operate();
	}

	@Test(description = "Release 201309-02")
	public void test_omnisearch_check_ancestorid_ancestorids_status_123()
			throws Exception {
		Test_OmniSearch test = new Test_OmniSearch();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(super.getUserid());
		test.setToken(super.getTokenpack().getToken());
		test.setServicegatewayUrl(super.getServicegateway());
		test.setUpdatePackageAttr(false);
		test.setSleep(SLEEP);
		test.setSleeplong(SLEEPLONG);
		FileRelayApi.setRunclear(false);
		test.beforeClassTest_OmniSearch();
		test.beforeTest_OmniSearchmethod();
		List<Token> otherTokenList = new ArrayList<Token>();
		otherTokenList.add(super.getOtherTokenpack_1());
		otherTokenList.add(super.getOtherTokenpack_2());
		test.setOtherTokenList(otherTokenList);
		test.test_omnisearch_check_ancestorid_ancestorids_status_123();
	}

	@Test(description = "")
	public void sqlsearch() throws Exception {
		// The SQL query helper gets no sleep values and no setup or cleanup calls; only the
		// scenario itself is invoked, with one extra account.
		Test_Sqlquery test = new Test_Sqlquery();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(super.getUserid());
		test.setToken(super.getTokenpack().getToken());
		test.setServicegatewayUrl(super.getServicegateway());
		List<Token> otherTokenList = new ArrayList<Token>();
		otherTokenList.add(super.getOtherTokenpack_1());
		test.setOtherTokenList(otherTokenList);
		test.sqlquery_other_account_folder_file();
	}

	@Test(description = "Release 201310-03")
	public void test_sqlquery_setentrymark_muti_folder() throws Exception {
		Test_Sqlquery_mark test = new Test_Sqlquery_mark();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(super.getUserid());
		test.setToken(super.getTokenpack().getToken());
		test.setServicegatewayUrl(super.getServicegateway());
		List<Token> otherTokenList = new ArrayList<Token>();
		otherTokenList.add(super.getOtherTokenpack_1());
		otherTokenList.add(super.getOtherTokenpack_2());
		test.setOtherTokenList(otherTokenList);
		// beforeClass and clean bracket the scenario. With no finally block, clean does not run if
		// the scenario throws.
		test.beforeClass();
		test.sqlquery_setentrymark_muti_folder();
		test.clean();
	}

}
