/*
 * Runs the web relay group-sharing ACL scenario for a contributor under the test name acl. A fresh
 * helper gets the main account's token pack, user id, password, token and gateway URL plus two
 * other accounts, and then test_ACL_Webrelay_contributor runs.
 */
package com.zallenor.test.privatecloud.lab.ha;

import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.privatecloud.lab.base.TestBase;
import com.zallenor.test.webrelay.Test_WebRelayGroupSharing_ACL;

import java.util.ArrayList;
import java.util.List;

import org.testng.annotations.Test;

@TestDescription(testname = "acl")
public class TestWebrelayGroupACL extends TestBase {

	@Test(description = "")
	public void webRelayGroupSharing_Directdownload() throws Exception {
		Test_WebRelayGroupSharing_ACL test = new Test_WebRelayGroupSharing_ACL();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		// Of the helpers set up in these classes, only this one is also given getPwd() as its hash
		// password.
		test.setHashpwd(getPwd());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		List<Token> otherTokenList = new ArrayList<Token>();
		otherTokenList.add(getOtherTokenpack_1());
		otherTokenList.add(getOtherTokenpack_2());
		test.setOtherTokenList(otherTokenList);
		test.test_ACL_Webrelay_contributor();
	}
}
