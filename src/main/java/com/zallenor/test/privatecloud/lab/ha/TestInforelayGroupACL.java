/*
 * Runs group-sharing ACL scenarios from the inforelay test package against the environment that
 * TestBase prepares. Each test method creates its own helper object and copies connection and
 * identity data into it through setters. That data is the test data factory, the primary user id,
 * the token pack and its token, the service gateway URL, and the web relay and inforelay
 * addresses. It also passes a list of other accounts' tokens, then calls one scenario. No helper
 * is shared between methods, so the tests depend only on the TestBase state set up in
 * beforeTestInforelayGroupACL.
 */
package com.zallenor.test.privatecloud.lab.ha;

import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.inforelay.Test_GroupSharingACL;
import com.zallenor.test.inforelay.Test_GroupSharingACL_Bulletin;
import com.zallenor.test.inforelay.Test_GroupSharingACL_Control;
import com.zallenor.test.inforelay.Test_GroupSharingACL_Sorting;
import com.zallenor.test.privatecloud.lab.base.TestBase;

import java.util.ArrayList;
import java.util.List;

import org.testng.annotations.BeforeTest;
import org.testng.annotations.Test;

@TestDescription(testname = "acl")
public class TestInforelayGroupACL extends TestBase {
	/**
	 * TestNG runs this once before any test method of the enclosing TestNG test, so the base setup
	 * happens before any of the getters below are called.
	 */
	@BeforeTest
	public void beforeTestInforelayGroupACL() throws Exception {
		super.before();
	}

	@Test(description = "")
	public void test_InforelayGroupACL() throws Exception {
		Test_GroupSharingACL_Control test = new Test_GroupSharingACL_Control();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		test.setTokenPack(getTokenpack());
		test.setUserid(super.getUserid());
		test.setToken(super.getTokenpack().getToken());
		test.setServicegatewayUrl(super.getServicegateway());
		test.setWebrelay(super.getTokenpack().getWebrelay());
		// This scenario gets a single second account, while the list-acls scenario below gets
		// three.
		List<Token> otherTokenList = new ArrayList<Token>();
		otherTokenList.add(super.getOtherTokenpack_1());
		test.setOtherTokenList(otherTokenList);
		test.setInforelayurl(super.getTokenpack().getInforelay());
		test.test_acl_root_cant_remove_rename_move_by_memeber();
	}

	@Test(description = "")
	public void test_InforelayGroupACL_list_acls() throws Exception {
		Test_GroupSharingACL test = new Test_GroupSharingACL();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		test.setTokenPack(getTokenpack());
		test.setUserid(super.getUserid());
		test.setToken(super.getTokenpack().getToken());
		test.setServicegatewayUrl(super.getServicegateway());
		test.setWebrelay(super.getTokenpack().getWebrelay());
		test.setInforelayurl(super.getTokenpack().getInforelay());

		// Three extra accounts are added in a fixed order, from pack 1 to pack 3, so the helper
		// sees them in that order.
		List<Token> otherTokenList = new ArrayList<Token>();
		otherTokenList.add(super.getOtherTokenpack_1());
		otherTokenList.add(super.getOtherTokenpack_2());
		otherTokenList.add(super.getOtherTokenpack_3());
		test.setOtherTokenList(otherTokenList);
		test.test_acl_list_acls();
	}

	@Test(description = "")
	public void test_InforelayGroupACL_Bulletin() throws Exception {
		Test_GroupSharingACL_Bulletin test = new Test_GroupSharingACL_Bulletin();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		// Unlike the first two tests, this helper and the alias helper below have their accessdb
		// flag switched off.
		test.setAccessdb(false);
		test.setTokenPack(getTokenpack());
		test.setUserid(super.getUserid());
		test.setToken(super.getTokenpack().getToken());
		test.setServicegatewayUrl(super.getServicegateway());
		test.setWebrelay(super.getTokenpack().getWebrelay());
		List<Token> otherTokenList = new ArrayList<Token>();
		otherTokenList.add(super.getOtherTokenpack_1());
		test.setOtherTokenList(otherTokenList);

		test.setInforelayurl(super.getTokenpack().getInforelay());
		// clearData is called on both sides of the scenario, but there is no finally block, so the
		// second call is skipped if the scenario throws.
		test.clearData();
		test.test_lsitacl_Bulletin();
		test.clearData();

	}

	@Test(description = "Release 201308-08")
	public void test_Lsitacl_alias() throws Exception {
		Test_GroupSharingACL_Sorting test = new Test_GroupSharingACL_Sorting();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setAccessdb(false);
		test.setTokenPack(getTokenpack());
		test.setUserid(super.getUserid());
		test.setToken(super.getTokenpack().getToken());
		List<Token> otherTokenList = new ArrayList<Token>();
		otherTokenList.add(super.getOtherTokenpack_1());
		test.setOtherTokenList(otherTokenList);
		test.setServicegatewayUrl(super.getServicegateway());
		test.setWebrelay(super.getTokenpack().getWebrelay());
		test.setInforelayurl(super.getTokenpack().getInforelay());

		// These hooks are called by hand because TestNG does not run lifecycle methods on an
		// object created inside a test. clearAfterClass is skipped if the scenario throws.
		test.beforeMethod();
		test.test_lsitacl_alias_one_to_one();
		test.clearAfterClass();
	}

}
