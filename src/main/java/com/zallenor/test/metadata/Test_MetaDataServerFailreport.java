/*
 * Tests the metadata server's relay fail-report API. The success case reports two locations for a
 * freshly generated relay id. It then reads the broken-report rows back through MetaDataServerUtil
 * and checks that both locations were stored under that relay id. Each error case leaves out one
 * required field and expects status 3. The metadata host is read once per class in beforeClass.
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
import com.zallenor.test.util.MetaDataServerUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestCaseType(
		name = "failreport",
		testdatatype = TestDataType.Config,
		service = "metadataserver"
		)
public class Test_MetaDataServerFailreport implements
		TestConstantCollection {

    private String metatahost;
    

	@BeforeClass
	public void beforeClass() throws IOException {
		/* 讀取 metaserver 的 config */
        metatahost = TestSystemEnviroment.getTestDataFactory().getMetadataHost();
    }
	
	/**
	 * API : filerelayFailreport
	 */		
	@Test(description="")
	public void failreport() throws APIException, IOException{	
		Api api = SystemEnviroment.getApi("metadataserver.FilerelayFailreport");	
		// These locals are assigned inside the request calls below, so the exact values sent are
		// kept for the comparison after the read-back.
		String relayid = null;
		String location1 = null;
		String location2 = null;
		String location = null;
		api.getRequest().keepOneValueat("relayid", relayid = "RELAY"+TestDataProvider.genDateSequence());
		// setValueat is called twice on "location", unlike the keepOneValueat used for relayid.
		// The read-back below expects exactly two rows, one per location sent.
		api.getRequest().setValueat("location", location1 = "TestLOCATION_1\\"+TestDataProvider.genDateSequence());
		api.getRequest().setValueat("location", location2 = "TestLOCATION_2\\"+TestDataProvider.genDateSequence());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(metatahost, api);
		service.process(api);
		// This checks the HTTP-level code. The server's own status field is checked only at the
		// end.
		Assert.assertEquals(service.getStatuscode(),200);
		MetaDataServerUtil metaDataServerUtil = new MetaDataServerUtil(metatahost);
		// Each returned map is looked up by the relay id to get one reported location, so the list
		// must have one row per location reported above.
		ArrayList<HashMap<String,String>> list = metaDataServerUtil.get_BrokenReport(relayid);
		Assert.assertEquals(list.size(),2);
		boolean check1 = false;
		boolean check2 = false;
		// Each check flag latches once true, so row order does not matter. With rows [location2,
		// location1], check2 becomes true on the first pass and check1 on the second.
		for(HashMap<String,String> map:list){
			location=map.get(relayid);
			Assert.assertNotNull(location);
			if(!check1){
				check1 = location.equals(location1);
			}
			if(!check2){
				check2 = location.equals(location2);
			}
		}
		Assert.assertTrue(check1 && check2);
		Assert.assertEquals(api.getReponse().getStatus(),0);
	}
	
	/**
	 * [異] 
	 * API : filerelayFailreport
	 * Status = 3
	 */		
	@Test(description="")
	public void failreport_status_003_relayid_is_null() throws APIException, IOException{		
		Api api = SystemEnviroment.getApi("metadataserver.FilerelayFailreport");	
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(metatahost, api);
		// Only location is set and relayid is never added, so the server must answer status 3.
		api.getRequest().setValueat("location",TestDataProvider.genDateSequence());			
		service.process(api);		
		Assert.assertEquals(api.getReponse().getStatus(),3);		
	}
	
	/**
	 * [異] 
	 * API : filerelayFailreport
	 * Status = 3
	 */		
	@Test(description="")
	public void failreport_status_003_location_is_null() throws APIException, IOException{	
		Api api = SystemEnviroment.getApi("metadataserver.FilerelayFailreport");	
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(metatahost, api);
		// Only relayid is set and no location is given, which must also give status 3.
		api.getRequest().keepOneValueat("relayid", "RELAY"+TestDataProvider.genDateSequence());
		service.process(api);	
		Assert.assertEquals(api.getReponse().getStatus(),3);		
	}
}
