/*
 * TestNG integration test that logs in from suite parameters before the class, then runs one EMR
 * search case. The case runs on a fresh Test_EMR_Search instance configured from the token pack
 * and gateway URL that the base class holds.
 */
package com.zallenor.test.intergration.oministore;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.intergration.oministore.base.TestBase;
import com.zallenor.test.omnisearch.Test_EMR_Search;

import java.io.IOException;

import org.testng.annotations.BeforeClass;
import org.testng.annotations.Parameters;
import org.testng.annotations.Test;

public class TestBasicEMR extends TestBase {

	/**
	 * Private and not called in code: TestNG calls it reflectively before any test in the class.
	 * Of the nine bound parameters only the first five reach initUsers.
	 */
	@SuppressWarnings("unused")
	@Parameters({ "sp", "sg", "homeCloud", "userId", "password", "u2", "p2", "u3", "p3" })
	@BeforeClass
	private void getToken(String sp, String sg, String homeCloud, String userId, String password, String u2,
			String p2, String u3, String p3) throws APIException, IOException {
		this.initUsers(sp, sg, homeCloud, userId, password);
	}

	@Test
	public void SS_emrSearch() throws Exception {

		Test_EMR_Search test = new Test_EMR_Search();

		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		// api servers
		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		test.setInforelayurl(getTokenPack().getInforelay());
		// The search test's class setup and data setup are called by hand, in this order, before
		// the case itself.
		test.beforeClassTest_EMR_Search();

		// data
		test.beforeTest_OmniSearchmethod();

		test.test_emr_search_002_01();
	}

}
