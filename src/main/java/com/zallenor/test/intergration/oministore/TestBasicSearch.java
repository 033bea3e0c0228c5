/*
 * Runs search integration tests. Setup initializes the primary user from the portal, gateway and
 * home cloud addresses and credentials, then registers two more users through addOtherTokenList.
 * Each test builds a fresh search test object, gives it the test data factory, the gateway URL and
 * details from getTokenPack, then runs one scenario. Only the mark scenario also receives the
 * other users' tokens and clears prior state first.
 */
package com.zallenor.test.intergration.oministore;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.intergration.oministore.base.TestBase;
import com.zallenor.test.omnisearch.Test_SolrCore;
import com.zallenor.test.omnisearch.Test_Sqlquery_mark;

import java.io.IOException;

import org.testng.annotations.BeforeClass;
import org.testng.annotations.Parameters;
import org.testng.annotations.Test;

public class TestBasicSearch extends TestBase {
	/**
	 * The parameter names are bound in this order to the method arguments, so both lists must stay
	 * aligned.
	 */
	@Parameters({"sp", "sg", "homeCloud", "userId", "password", "u2", "p2", "u3", "p3"})	
	@BeforeClass
	private void getToken(String sp, String sg, String homeCloud, String userId, String password, 
			String u2, String p2, String u3, String p3) throws APIException, IOException{
		
		initUsers(sp, sg, homeCloud, userId, password);
		// The second and third users are added in this order after the primary user is
		// initialized.
		addOtherTokenList(u2, p2);
		addOtherTokenList(u3, p3);
	}
	
	@Test
	public void SS_solrCore() throws Exception{
		Test_SolrCore test = new Test_SolrCore();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		// The inforelay address is taken from the token pack, not from a suite parameter.
		test.setInforelayurl(getTokenPack().getInforelay());
		test.test_create_folder_search();
	}

	@Test
	public void SS_sqlquery_mark() throws Exception{
		Test_Sqlquery_mark test = new Test_Sqlquery_mark();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		test.setInforelayurl(getTokenPack().getInforelay());
		test.setOtherTokenList(getOtherTokenList());
		// clean runs before the mark scenario.
		test.clean();
		test.sqlquery_setentrymark();
	}

}
