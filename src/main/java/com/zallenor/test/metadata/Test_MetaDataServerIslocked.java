/*
 * Checks the metadata server's lock-status call in two cases: an entry that was never locked, and
 * an entry just locked through MetaDataServerApi.acquirelock. Each test loads the
 * "metadataserver.Fsentryislocked" request template, sets the entry and sends the request to the
 * host read in beforeTest. It then asserts status 0, a passing validation, and the "locked" field
 * of the reply.
 */
package com.zallenor.test.metadata;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.TestDataProvider;
import com.zallenor.test.api.MetaDataServerApi;
import com.zallenor.test.constant.TestConstantCollection;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Test;

@Deprecated
@TestCaseType(name = "islocked", service = "metadataserver", testdatatype = TestDataType.Config)
public class Test_MetaDataServerIslocked implements TestConstantCollection {
	/**
	 * Metadata host read once in beforeTest; both tests send their requests there.
	 */
	private String metatahost;
	
	@BeforeTest
	public void beforeTest() throws IOException {
		metatahost = TestSystemEnviroment.getTestDataFactory().getMetadataHost();
	}
	
	@Test(description = "")
	public void islocked_with_not_acquirelock_entry() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("metadataserver.Fsentryislocked");
		// A freshly generated date sequence serves as an entry this test has not locked, so the
		// reply should carry "locked" equal to "0".
		api.getRequest().keepOneValueat("entry", TestDataProvider.genDateSequence());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(metatahost,api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(),0, api.getValidationMessage());
		Assert.assertTrue(api.getReponse().getStringat("locked").equals("0"));
	}

	@Test(description = "")
	public void islocked_with_acquirelock_entry() throws APIException, IOException {
		String entry = TestDataProvider.genDateSequence();
		// The same entry is locked first and then queried, so the expected "locked" value becomes
		// "1". The session id that acquirelock returns is not needed for the status check.
		MetaDataServerApi.acquirelock(metatahost, entry);
		Api api = SystemEnviroment.getApi("metadataserver.Fsentryislocked");
		api.getRequest().keepOneValueat("entry", entry);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(metatahost,api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(),0, api.getValidationMessage());
		Assert.assertTrue(api.getReponse().getStringat("locked").equals("1"));
	}
}
