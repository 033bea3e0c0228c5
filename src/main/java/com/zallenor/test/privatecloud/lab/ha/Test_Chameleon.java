/*
 * Runs the update-entry scenario of the ChameleonDB helper, handing it the main account's token
 * pack, user id, token, gateway URL, web relay and info relay URLs.
 */
package com.zallenor.test.privatecloud.lab.ha;

import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.chameleondb.Test_ChameleonDB;
import com.zallenor.test.privatecloud.lab.base.TestBase;

import org.testng.annotations.Test;

@TestDescription(testname = "chameleon")
public class Test_Chameleon extends TestBase {

	@Test(description = "")
	public void test_updateEntry() throws Exception {
		Test_ChameleonDB test = new Test_ChameleonDB();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setWebrelay(getTokenpack().getWebrelay());
		test.setInforelayurl(getTokenpack().getInforelay());
		// Test data is created and waitCache is called before test_updateEntry, so the update runs
		// against that data.
		test.createCircleTestata();
		test.waitCache();
		test.test_updateEntry();
	}

}
