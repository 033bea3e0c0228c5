/*
 * Exercises the metadata server's lock-release call through the
 * "metadataserver.Fsentryreleaselock" request template. Releasing an entry that was never locked
 * must return status 999. Releasing an entry with the session id that
 * MetaDataServerApi.acquirelock returned for it must return 0. The host comes from the test data
 * factory in beforeTest.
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
@TestCaseType(name = "RELEASELOCK", service = "metadataserver", testdatatype = TestDataType.Config)
public class Test_MetaDataServerReleaselock implements TestConstantCollection {

	private String metatahost;
	
	@BeforeTest
	public void beforeTest() throws IOException {
		metatahost = TestSystemEnviroment.getTestDataFactory().getMetadataHost();
	}

	@Test(description = "")
	public void releaselock_with_not_acquirelock_entry() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("metadataserver.Fsentryreleaselock");
		// Only the entry is set here, so sessionid keeps whatever value the template holds.
		api.getRequest().keepOneValueat("entry", TestDataProvider.genDateSequence());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(metatahost,api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 999, api.getStatusCodeMessage());
	}
	
	@Test(description = "")
	public void releaselock_with_acquirelock_entry() throws APIException, IOException {
		String entry = TestDataProvider.genDateSequence();
		// The session id from acquirelock is needed because the release sends it together with the
		// entry.
		String sessionid = MetaDataServerApi.acquirelock(metatahost, entry);
		Api api = SystemEnviroment.getApi("metadataserver.Fsentryreleaselock");
		api.getRequest().keepOneValueat("entry", entry);
		api.getRequest().keepOneValueat("sessionid", sessionid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(metatahost,api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
	}
}
