/*
 * Tests the metadata server's fetchmachineprofile API against seeded default configuration.
 * beforeClass creates a MetaDataServerUtil for the metadata host and seeds it with `pairs` default
 * entries, and afterClass clears that data. The tests in between call
 * MetaDataServerApi.fetchmachineprofile and compare the returned Machine with the values the
 * success case expects from the seeding. The error cases pass a null id, expecting status 3, and
 * an id not among the seeded data, expecting status 998.
 */
package com.zallenor.test.metadata;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.Machine;
import com.zallenor.qed.bean.Storage;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.MetaDataServerApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.MetaDataServerUtil;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestCaseType(
		name = "fetchmachineprofile",
		testdatatype = TestDataType.Config,
		service = "metadataserver"
		)
public class Test_MetaDataServerFetchmachineprofile implements
		TestConstantCollection {

    private String metatahost;
    private MetaDataServerUtil util;
    /**
     * Number of default pairs seeded. The success test requires exactly this many storages on
     * machine "MMida".
     */
    private int pairs = 5;
    
    @BeforeClass
	public void beforeClass() throws IOException {
		/* 讀取 metadataserver 的 config */
        metatahost = TestSystemEnviroment.getTestDataFactory().getMetadataHost();
        util = new MetaDataServerUtil(metatahost);
        // Must run before the tests, which rely on the seeded machine "MMida" at address
        // "A.A.A.A".
        util.prepareDeafaultData(pairs);
    }
    
    @AfterClass
	public void afterClass() throws IOException {
    	// Clears the seeded default configuration once all tests in this class have run.
    	util.clear_config_default();
    }
    
    /**
	 * API : fetchmachineprofile
	 */		
	@Test(description="")
	public void fetchmachineprofile() throws APIException, IOException{
		Machine machine = MetaDataServerApi.fetchmachineprofile(metatahost, "MMida");
		Assert.assertNotNull(machine);
		Assert.assertEquals(machine.getMachineid(),"MMida");
		Assert.assertEquals(machine.getAddress(),"A.A.A.A");
		Assert.assertNotNull(machine.getStoragelist());
		Assert.assertEquals(machine.getStoragelist().size(),pairs);
		int count = 0;
		String num=null;
		// Storages are checked in list order, with count as the index. The expected id is
		// "Drive_a" plus StringUtil.fillNum(3, count), and the expected prefix is
		// MetaDataServerUtil.getDriveLetter(count). The list order must therefore match the index
		// order these two helpers assume.
		for(Storage storage:machine.getStoragelist()){
			num = StringUtil.fillNum(3, count);
			Assert.assertEquals(storage.getId(), "Drive_a"+num);
			Assert.assertEquals(storage.getPrefix(), MetaDataServerUtil.getDriveLetter(count));
			count++;
		}
		Assert.assertEquals(machine.getStatus(),0);
	}

	/**
	 * [異] 
	 * API : fetchmachineprofile
	 */		
	@Test(description="")
	public void fetchmachineprofile_status_3() throws APIException, IOException{
		Machine machine = MetaDataServerApi.fetchmachineprofile(metatahost, null);
		Assert.assertNotNull(machine);
		Assert.assertEquals(machine.getStatus(),3);
	}
	
	/**
	 * [異] 
	 * API : fetchmachineprofile
	 */		
	@Test(description="")
	public void fetchmachineprofile_status_998() throws APIException, IOException{
		Machine machine = MetaDataServerApi.fetchmachineprofile(metatahost, "ORZ!");
		Assert.assertNotNull(machine);
		Assert.assertEquals(machine.getStatus(),998);
	}
}
