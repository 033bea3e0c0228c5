/*
 * Tests the metadata server's filerelayNewfile API, which returns a new file id plus ips,
 * locations and folders for a relay id. The success cases first set pairs FG and HI and drive G201
 * to OK_Str through StorageDriveUtil. The maintenance case instead sets both pairs to "1" and
 * expects status 999, and a request without relayid expects status 3. A concurrent case collects
 * 100 results into a shared Vector, and a dependent test then checks that no ip-plus-location key
 * repeats across them. afterClass sets the statuses back to OK_Str, passing null as the id.
 */
package com.zallenor.test.metadata;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.Newfile;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.MetaDataServerApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.MetaDataServerUtil;
import com.zallenor.test.util.db.StorageDriveUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Test;

@TestCaseType(
		name = "filerelaynewfile",
		testdatatype = TestDataType.Config,
		service = "metadataserver"
		)
public class Test_MetaDataServerFilerelayNewfile implements
		TestConstantCollection {

    /**
     * Read in beforeTest, which runs before any test here.
     */
    private String metatahost;
    
	@BeforeTest
	public void beforeTest() throws IOException {
		/* 讀取 metadataserver 的 config */
        metatahost = TestSystemEnviroment.getTestDataFactory().getMetadataHost();
    }
/**
 * Collects the file ids returned by filerelayNewfile.
 */
private ArrayList<String> ids = new ArrayList<String>();
/**
 * Pair and drive ids whose statuses the tests switch. OK_Str comes from TestConstantCollection.
 */
private final String PairID = "FG";
private final String PairID2 = "HI";
private final  String DriveId = "G201";
	/**
	 * API : filerelayNewfile
	 */		
	@Test(description="")
	public void filerelayNewfile() throws APIException, IOException{	
		// Statuses are set at the start of each success case because the maintenance test leaves
		// both pairs at "1" and does not restore them.
		StorageDriveUtil.changeMetadataStatus(PairID, OK_Str);
		StorageDriveUtil.changeStorageHealthStatus(DriveId, OK_Str);
		String location = null;
		String relay001 = "Test_RELAY001";
		Api api = SystemEnviroment.getApi("metadataserver.FilerelayNewfile");	
		api.getRequest().keepOneValueat("relayid", relay001);	
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(metatahost, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(),0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(),0,api.getValidationMessage());
		String fileid = api.getReponse().getStringat("fileid");
		ids.add(fileid);		
		location = api.getReponse().getStringat("location");
		// The returned location must contain the relay id.
		Assert.assertTrue(location.indexOf(relay001)>= 0);
			// A second request with the same relay id must also succeed and return a location
			// containing that relay id.
			api = SystemEnviroment.getApi("metadataserver.FilerelayNewfile");	
			api.getRequest().keepOneValueat("relayid", relay001);	
			service = HttpClientServiceManager.getHttpClienlet(metatahost, api);
			service.process(api);
			Assert.assertEquals(api.getReponse().getStatus(),0,api.getStatusCodeMessage());
			Assert.assertEquals(api.validation(),0,api.getValidationMessage());
			String _location = api.getReponse().getStringat("location");
			System.out.println(_location);
			Assert.assertTrue(_location.indexOf(relay001)>= 0);
	}
	
	
	/**
	 * API : filerelayNewfile
	 */		
	private List<Newfile> filelist = new Vector<Newfile>();
	/**
	 * Runs 100 times on 20 threads. filelist is a Vector, whose methods are synchronized, so the
	 * concurrent adds from these invocations are serialized.
	 */
	@Test(description="" , invocationCount =100,threadPoolSize = 20 )
	public void filerelayNewfile_multi() throws APIException, IOException{	
		StorageDriveUtil.changeMetadataStatus(PairID, OK_Str);
		StorageDriveUtil.changeMetadataStatus(PairID2, OK_Str);
		StorageDriveUtil.changeStorageHealthStatus(DriveId, OK_Str);
		String relay001 = "Test_RELAY001";
		Newfile file = MetaDataServerApi.filerelayNewfile(metatahost, relay001);
		Assert.assertNotNull(file);
		Assert.assertEquals(file.getStatus(), 0);
		filelist.add(file);		
	}
	
	/**
	 * Runs only after all invocations of filerelayNewfile_multi have finished, then checks every
	 * collected result.
	 */
	@Test(description="",dependsOnMethods="filerelayNewfile_multi")
	public void filerelayNewfile_multi_check() throws APIException, IOException{			
		String data;
		HashMap<String, String> map = new HashMap<String, String>();
		for(Newfile row:filelist){		
			try{			
				// The key is an ip joined to its location, built for both entries of each result.
				// Any key seen before fails the test, with that key as the message.
				if(map.get( data=row.getIp().get(0)+row.getLocation().get(0))==null){
					Assert.assertNotNull(data);
					map.put(data, "");
				}else{
					Assert.assertTrue(false,data );
				}
				if(map.get( data= row.getIp().get(1)+row.getLocation().get(1))==null){
					Assert.assertNotNull(data);
					map.put(data, "");
				}else{
					Assert.assertTrue(false,data );
				}	
			}catch(Exception e){
				e.printStackTrace();
			}		
		}
	}	
	
	/**
	 * API : filerelayNewfile
	 */		
	@Test(description="")
	public void filerelayNewfile_check_return_info() throws APIException, IOException{
		String relay001 = "abc";
		StorageDriveUtil.changeMetadataStatus(PairID, OK_Str);
		StorageDriveUtil.changeStorageHealthStatus(DriveId, OK_Str);
		Newfile file = MetaDataServerApi.filerelayNewfile(metatahost, relay001);
		Assert.assertEquals(file.getStatus(), 0);
		Assert.assertNotNull(file.getIp());
		Assert.assertNotNull(file.getLocation());
		Assert.assertEquals(file.getIp().size(),2);
		Assert.assertEquals(file.getLocation().size(),2);
		Assert.assertNotNull(file.getFileid());
		Assert.assertNotNull(file.getFolder1());
		Assert.assertNotNull(file.getFolder2());
		Assert.assertNotNull(file.getPairid());
		// Both folders must differ, and folder1 must contain the relay id after its first
		// character. The two ips must differ, and each must contain '$' after its first character.
		Assert.assertTrue(!file.getFolder1().equals(file.getFolder2()));
		Assert.assertTrue(file.getFolder1().indexOf(relay001)> 0);
		Assert.assertTrue(!file.getIp().get(0).equals(file.getIp().get(1)));
		Assert.assertTrue(file.getIp().get(0).indexOf("$")> 0);
		Assert.assertTrue(file.getIp().get(1).indexOf("$")> 0);
		// Both locations must be equal. Each must start with folder1 and contain folder2 and the
		// relay id further in.
		Assert.assertTrue(file.getLocation().get(0).equals(file.getLocation().get(1)));
		Assert.assertTrue(file.getLocation().get(0).indexOf(file.getFolder1())==0);
		Assert.assertTrue(file.getLocation().get(0).indexOf(file.getFolder2())> 0);
		Assert.assertTrue(file.getLocation().get(0).indexOf(relay001)> 0);
		MetaDataServerUtil util = new MetaDataServerUtil(metatahost);
		// Both ips listed in the allocation table for the returned pair must appear among the
		// file's two ips.
		ArrayList<String> list = util.get_StorageDriveAllocationTable_to_ips(file.getPairid());
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 2);
		for(String row : list){
			Assert.assertTrue(file.getIp().contains(row));
		}		
	}
	
	/**
	 * API : filerelayNewfile
	 */		
	@Test(description="")
	public void filerelayNewfile_maintenance_mode() throws APIException, IOException{		
		// Status "1" is set on both pairs, and the request below must then get status 999. The
		// one-second sleep gives the change time to take effect before the request.
		StorageDriveUtil.changeMetadataStatus(PairID, "1");
		StorageDriveUtil.changeMetadataStatus(PairID2, "1");
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		String relay001 = "RELAY001";
		Api api = SystemEnviroment.getApi("metadataserver.FilerelayNewfile");	
		api.getRequest().keepOneValueat("relayid", relay001);	
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(metatahost, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(),999,api.getStatusCodeMessage());				
	}
	
	/**
	 * [異] 
	 * API : filerelayNewfile
	 * Status = 3
	 */		
	@Test(description="")
	public void filerelayNewfile_status_003() throws APIException, IOException{	
		Api api = SystemEnviroment.getApi("metadataserver.FilerelayNewfile");	
		// No request field is set, so relayid is missing and status 3 is expected.
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(metatahost, api);
		service.process(api);		
		Assert.assertEquals(api.getReponse().getStatus(),3,api.getStatusCodeMessage());		
	}
	
	@AfterClass
	public void afterTest() throws IOException {
		// Passes null as the id with OK_Str to set statuses back to OK after all tests in this
		// class.
		StorageDriveUtil.changeMetadataStatus(null, OK_Str);
		StorageDriveUtil.changeStorageHealthStatus(null, OK_Str);
	}

}
