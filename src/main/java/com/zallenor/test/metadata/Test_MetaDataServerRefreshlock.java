/*
 * Exercises the metadata server's lock-refresh call. Refreshing with a session id the server never
 * issued for the entry must return status 999. Refreshing with the session id that
 * MetaDataServerApi.acquirelock returned for the same entry must return 0 and pass validation.
 * Both tests fill the "metadataserver.FsentryRefreshlock" request template and send it to the host
 * read in beforeTest.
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
@TestCaseType(name = "refreshlock", service = "metadataserver", testdatatype = TestDataType.Config)
public class Test_MetaDataServerRefreshlock implements TestConstantCollection {
	private String metatahost;
	
	@BeforeTest
	public void beforeTest() throws IOException {
		metatahost = TestSystemEnviroment.getTestDataFactory().getMetadataHost();
	}
	
	@Test(description = "")
	public void refreshlock_with_not_acquirelock_entry() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("metadataserver.FsentryRefreshlock");
		api.getRequest().keepOneValueat("entry", TestDataProvider.genDateSequence());
		// The session id is also a freshly generated sequence, not one returned by acquirelock, so
		// the refresh is expected to fail with 999.
		api.getRequest().keepOneValueat("sessionid", TestDataProvider.genDateSequence());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(metatahost,api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 999, api.getStatusCodeMessage());
	}

	@Test(description = "")
	public void refreshlock_with_acquirelock_entry() throws APIException, IOException {
		String entry = TestDataProvider.genDateSequence();
		// acquirelock returns the session id that owns the lock, and the refresh must send both
		// the same entry and that id to succeed.
		String sessionid = MetaDataServerApi.acquirelock(metatahost, entry);
		Api api = SystemEnviroment.getApi("metadataserver.FsentryRefreshlock");
		api.getRequest().keepOneValueat("entry", entry);
		api.getRequest().keepOneValueat("sessionid", sessionid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(metatahost,api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(),0, api.getValidationMessage());
	}
}
