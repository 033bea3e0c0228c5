/*
 * Checks lock expiry on the metadata server with real waits. A lock left alone for 90 seconds is
 * expected to be gone. A lock refreshed halfway through a 30-second span is expected to still hold
 * at the end.
 */
package com.zallenor.test.metadata;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.constant.TestDataType;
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
public class Test_MetaDataServerlockexpire implements TestConstantCollection {
	
	private String metatahost;
	/**
	 * Base wait in milliseconds. lockexpire_30sec sleeps three times this (90 s); the refresh test
	 * sleeps half (15 s) before and after refreshing.
	 */
	private int sleep = 30000;

	@BeforeTest
	public void beforeTest() throws IOException {
		metatahost = TestSystemEnviroment.getTestDataFactory().getMetadataHost();
	}
	
	@Test(description="")
	public void lockexpire_30sec() throws APIException,IOException{
	String entry = TestDataProvider.genDateSequence();
	MetaDataServerApi.acquirelock(metatahost, entry);
	try{Thread.sleep(sleep*3);}catch(Exception e){}
	Assert.assertTrue(!MetaDataServerApi.islocked(metatahost, entry));
	}
	
	@Test(description = "")
	public void islocked_with_acquirelock_entry() throws APIException, IOException {
		String entry = TestDataProvider.genDateSequence();
		String sessionid = MetaDataServerApi.acquirelock(metatahost, entry);
		try{Thread.sleep(sleep/2);}catch(Exception e){}
		// The refresh at 15 s restarts the lock, so 30 s after acquiring, islocked is expected to
		// be true.
		MetaDataServerApi.refreshlock(metatahost, entry, sessionid);
		try{Thread.sleep(sleep/2);}catch(Exception e){}
		Assert.assertTrue(MetaDataServerApi.islocked(metatahost,entry));
	}
}
