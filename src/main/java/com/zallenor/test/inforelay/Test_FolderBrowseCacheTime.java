/*
 * Measures how long repeated folder-browse requests take, to check that the relay serves repeat
 * calls from a cache and that the cache expires after a minute. Each test runs a batch of ten
 * timed browses of one folder, waits sixty seconds, then runs a second batch. Within a batch,
 * every call after the first must be much faster than the first. Across batches, the first call of
 * the second batch must be slower than the last call of the first. Each timed request also stores
 * the returned scrip on the test object.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.annotation.TestSuiteDescription;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.Reporter;
import org.testng.annotations.AfterTest;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestSuiteDescription(suitename = "filerelay_Manual")
@TestDescription(testname = "Manual")
@TestCaseType(name = "folderbrowsecachetime", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FolderBrowseCacheTime extends AFileRelayTestFactory implements TestConstantCollection{
	
	
	private static final long serialVersionUID = 6934374391725946274L;
	
    /**
     * Builds one test instance per data set from the common provider, using the test case type
     * obtained for this instance.
     */
    @Factory
    public Object[] factory() {
        return new CommonFileRelayProvider<Test_FolderBrowseCacheTime>(
                TestDataUtil.getTestCaseType(this),
                Test_FolderBrowseCacheTime.class).provideData();
    }
	
	
    @Test(description = "Test Folder Browse Cache()", groups = "SPECIAL")
    public void folderBrowseB_cache() throws APIException, IOException{
    	// The first batch should hold one slow first call followed by nine fast repeat calls.
    	ArrayList<Long> firstTimes = _folderBrowseB_cache();
    	try {
    		// Sixty one-second sleeps make the one-minute wait; an interrupt ends the wait early
    		// and the second batch still runs.
    		for(int i = 0; i < 60; ++i){
    			Thread.sleep(1000);
    			System.out.println("sleep " + (1+i));
    		}
    	
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	ArrayList<Long> secondTimes = _folderBrowseB_cache();
    	// A Java assert is only checked when assertions are enabled with -ea. Index 9 is the last
    	// call of the first batch, so for example 2500 against 120 passes, showing a fresh fetch.
    	assert(secondTimes.get(0) > firstTimes.get(9)) : "Must Expire (1 min)";
    	
    }
    
    
    @Test(description = "Test Folder Browse Cache()", groups = "SPECIAL")
    public void folderBrowseB_cache_() throws APIException, IOException{
    	// Same cycle as the test above, but on folder id 281359 instead of the download center
    	// home folder.
    	ArrayList<Long> firstTimes = _folderBrowseB_cache281359_();
    	try {
    		for(int i = 0; i < 60; ++i){
    			Thread.sleep(1000);
    			System.out.println("sleep " + (1+i));
    		}
    	
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
    	ArrayList<Long> secondTimes = _folderBrowseB_cache281359_();
    	assert(secondTimes.get(0) > firstTimes.get(9)) : "Must Expire (1 min)";
    	
    }
    
    private ArrayList<Long> _folderBrowseB_cache281359_() throws APIException, IOException{
    	
    	long usedTime_start = 0;
    	long usedTime_current = 0;
    	ArrayList<Long> al = new ArrayList<Long>();
    	for(int i = 0; i< 10; ++i){
    		
    		usedTime_current = getusedTime_1DOWNLOADCENTER("281359");
    		al.add(usedTime_current);
    		
    		if(i >= 1){
    		
    			// The check passes if the first time divided by the current time, by integer
    			// division, is at least 10, or if the current time is at most 310. For example,
    			// 3000 / 250 = 12 passes, while 1000 / 400 = 2 with 400 over 310 fails. A current
    			// time of 0 throws ArithmeticException.
    			assert(usedTime_start / usedTime_current >= 10) || (usedTime_current <= 310) : "cache fail start= " + usedTime_start + " ms, current= " + usedTime_current + " ms " + al;
    		
    		}
    		if(i == 0){
    			
    			// Only call 0 sets the baseline, so every later call is compared with that first,
    			// uncached time.
    			usedTime_start = usedTime_current;
    		}
    	}
    	System.out.println(al);
    	Reporter.log(al.toString(), 0);
    	// Returns all ten times in call order, which the tests index as 0 and 9.
    	return al;
    }    
        
        
    private ArrayList<Long> _folderBrowseB_cache() throws APIException, IOException{
    	
    	long usedTime_start = 0;
    	long usedTime_current = 0;
    	ArrayList<Long> al = new ArrayList<Long>();
    	for(int i = 0; i< 10; ++i){
    		
    		// Same ten-call timing loop as the 281359 helper, but on the download center home
    		// folder.
    		usedTime_current = getusedTime_1DOWNLOADCENTER("system.downloadcenter.home");
    		al.add(usedTime_current);
    		if(i >= 1){
    		
    			assert(usedTime_start / usedTime_current >= 10) || (usedTime_current <= 310) : "cache fail start= " + usedTime_start + " ms, current= " + usedTime_current + " ms " + al;
    		
    		}
    		if(i == 0){
    			
    			usedTime_start = usedTime_current;
    		}
    	}
    	System.out.println(al);
    	Reporter.log(al.toString(), 0);
    	return al;
    }
    
    /**
     * Runs after the tests and returns at once, so nothing is released here.
     */
    @AfterTest
    @Override
	public void releasetoken() throws APIException, IOException {
		
		return;
	}
    
    /**
     * Sends one browse request for the given folder id and returns the time the client service
     * measured.
     */
    private long getusedTime_1DOWNLOADCENTER(String folder) throws APIException, IOException {
		
		Api api = SystemEnviroment.getApi("filerelay.FolderBrowser") ;
		api.initialRequest(this);
		api.getRequest().keepOneValueat("folderid", folder);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(this.getInforelayurl(), api);
		service.process(api);
		// The time is read before the status check, so a non-zero status fails the test through
		// the assertion instead of returning a time.
		long usedTime = service.getTime().usedTime();
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		FileRelayUtil.getFolderBrowse(api.getReponse());
		// The parsed response's scrip is stored on this test object.
		setScrip(api.getReponse().getStringat("scrip"));
		
		return usedTime;
	}
}
