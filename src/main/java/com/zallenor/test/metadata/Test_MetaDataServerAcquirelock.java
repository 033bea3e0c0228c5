/*
 * Tests the metadata server's entry lock-acquire API. The metadata host is read once, each request
 * is built from the named API definition, and a client bound to that host sends it. Each test then
 * checks the server's status code and the response validation. The second case sends the same
 * entry twice on one Api object and expects the repeat to come back with status 999.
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
import com.zallenor.test.constant.TestConstantCollection;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Test;

@TestCaseType(
		name = "acquirelock",
		testdatatype = TestDataType.Config,
		service = "metadataserver"
		)
@Deprecated
public class Test_MetaDataServerAcquirelock implements
		TestConstantCollection {

    /**
     * Set once in beforeTest, which runs before any test here; every request in this class goes to
     * this host.
     */
    private String metatahost;
	
	@BeforeTest
	public void beforeTest() throws IOException {
		/* 讀取 metadataserver 的 config */
        metatahost = TestSystemEnviroment.getTestDataFactory().getMetadataHost();
    }
	
	/**
	 * API : fsentryAcquirelock
	 */	
	@Test(description="")
	public void acquirelock() throws APIException, IOException{		
		Api api = SystemEnviroment.getApi("metadataserver.FsentryAcquirelock");
		api.getRequest().keepOneValueat("entry",TestDataProvider.genDateSequence());		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(metatahost, api);
		service.process(api);				
		// Status 0 is the success code. The third argument is the message shown if the assertion
		// fails.
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
	}
	
	/**
	 * [同] 
	 * API : fsentryAcquirelock
	 * Status = 999
	 */		
	@Test(description="")
	public void acquirelock_with_same_entry() throws APIException, IOException{			
		// The generated entry is kept in a local, and the Api object below is reused for both
		// requests.
		String entryid = TestDataProvider.genDateSequence();
		Api api = SystemEnviroment.getApi("metadataserver.FsentryAcquirelock");
		api.getRequest().keepOneValueat("entry",entryid );
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(metatahost, api);
		service.process(api);		
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		// A new client is fetched, but the same Api object is sent again, so the second request
		// carries the same entry. The test requires status 999 for this repeat.
		service = HttpClientServiceManager.getHttpClienlet(metatahost, api);
		service.process(api);		
		Assert.assertEquals(api.getReponse().getStatus(), 999,api.getStatusCodeMessage());	
	}
}
