/*
 * Calls the metadata server's storage pair availability endpoint after editing StoragePairConfig
 * and StorageHealthStatus directly over JDBC. It checks the status code each setup gives: 0 for an
 * OK pair, 220 after a pair or drive status is set to 1, and 999 for an unknown or null pair id.
 * Setup and teardown reuse a Test_MetaDataServerMonitortest instance, whose add_config is also
 * called in one test. The two private helpers update one row when given an id and the whole table
 * otherwise; afterClass uses the whole-table form to set every pair and drive back to OK_Str.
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
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.ThreadUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestCaseType(name = "filerelaynewfile", service = "metadataserver", testdatatype = TestDataType.Config)
public class Test_MetaDataServerIsavailable implements TestConstantCollection{


    /**
     * Metadata server host used both for endpoint calls and for the JDBC connection in the
     * helpers.
     */
    private String metatahost;
    @BeforeClass
    public void beforeClass() throws IOException {
        metatahost = TestSystemEnviroment.getTestDataFactory().getMetadataHost();
        // Reuses the monitor test's setup; afterTest calls its matching teardown, so the two calls
        // must stay paired.
        monitortest = new Test_MetaDataServerMonitortest();
        monitortest.beforeTest();

    }
    
    /**
     * Pair id used by most tests; the unknown-id test sends FG1 so the lookup misses.
     */
    private final String PairID = "FG";
    
    
    private Test_MetaDataServerMonitortest monitortest ;

    /**
     * Only pair FG is set to OK_Str here; drive statuses stay as setup or earlier tests left them.
     */
    @Test(description = "")
    public void isavailable() throws APIException, IOException {
        change_metadatastatus(PairID, OK_Str);
        Api api = SystemEnviroment.getApi("metadataserver.StoragepairIsavailable");
        api.getRequest().keepOneValueat("pairid", PairID);

        HttpClientService service = HttpClientServiceManager.getHttpClienlet(metatahost, api);

        service.process(api);
        Assert.assertEquals(api.getReponse().getStatus(), 0,  api.getStatusCodeMessage());
        Assert.assertEquals(api.validation(), 0,  api.getValidationMessage());
       
    }
    
    @Test(description = "")
    public void isavailable_health() throws APIException, IOException {
    	 // Adds config TT with TT201 through the monitor test, then sets drive S201 to status 1,
    	 // and expects 220 for pair TT.
    	 monitortest.add_config("TT", "TT201");
    	 change_StorageHealthStatus("S201", "1");
    	  
    	  // change_StorageHealthStatus does not pause on its own, unlike change_metadatastatus, so
    	  // the test waits a second itself before calling the endpoint.
    	  try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
          Api api = SystemEnviroment.getApi("metadataserver.StoragepairIsavailable");
          api.getRequest().keepOneValueat("pairid", "TT");

          HttpClientService service = HttpClientServiceManager.getHttpClienlet(metatahost, api);

          service.process(api);
          Assert.assertEquals(api.getReponse().getStatus(), 220,  api.getStatusCodeMessage());
          Assert.assertEquals(api.validation(), 0,  api.getValidationMessage());
     
         
    }

    @Test(description = "")
    public void isavailable_status_maitain() throws APIException, IOException {
        // All drive statuses are reset first, so the only non-OK value left is FG's pair status 1,
        // and the expected 220 follows from the pair alone.
        change_StorageHealthStatus(null, OK_Str);
        change_metadatastatus(PairID, "1");
          Api api = SystemEnviroment.getApi("metadataserver.StoragepairIsavailable");
          api.getRequest().keepOneValueat("pairid", PairID);

          HttpClientService service = HttpClientServiceManager.getHttpClienlet(metatahost, api);

          service.process(api);
          Assert.assertEquals(api.getReponse().getStatus(), 220,  api.getStatusCodeMessage());
          Assert.assertEquals(api.validation(), 0,  api.getValidationMessage());
     
         
    }
    

    @Test(description = "")
    public void isavailable_PairID_is_not_existed() throws APIException, IOException {
        // With every pair and drive at OK_Str, the request for FG1 differs only in naming a pair
        // id not in the table; 999 is expected.
        change_StorageHealthStatus(null, OK_Str);
        change_metadatastatus(PairID, OK_Str);
          Api api = SystemEnviroment.getApi("metadataserver.StoragepairIsavailable");
          api.getRequest().keepOneValueat("pairid", PairID+"1");

          HttpClientService service = HttpClientServiceManager.getHttpClienlet(metatahost, api);

          service.process(api);
          Assert.assertEquals(api.getReponse().getStatus(), 999,  api.getStatusCodeMessage());
          Assert.assertEquals(api.validation(), 0,  api.getValidationMessage());
     
         
    }


    @Test(description = "")
    public void iavailable_PairID_is_null() throws APIException, IOException {
        change_StorageHealthStatus(null, OK_Str);
        change_metadatastatus(PairID, OK_Str);
          Api api = SystemEnviroment.getApi("metadataserver.StoragepairIsavailable");
          // Passing null to keepOneValueat gives a request with no usable pairid; this also
          // expects 999.
          api.getRequest().keepOneValueat("pairid", null);

          HttpClientService service = HttpClientServiceManager.getHttpClienlet(metatahost, api);

          service.process(api);
          Assert.assertEquals(api.getReponse().getStatus(), 999,  api.getStatusCodeMessage());
          Assert.assertEquals(api.validation(), 0,  api.getValidationMessage());
     
         
    }
    
    /**
     * Sets PairStatus for one pair, or for every row when isNullString holds for pairId. Any
     * exception from connecting or updating is caught and dropped, so the caller never learns of a
     * failed update. The finally block closes the connection and then waits one second.
     */
    private void change_metadatastatus(String pairId, String status)  {
        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            conn = DataBaseUtils.getConnectionFromDriverManagerForSite_Meta(
                    TestSystemEnviroment.getTestDataFactory().getEnv(), metatahost);
            if (StringUtil.isNullString(pairId)) {
                stmt = conn.prepareStatement("UPDATE StoragePairConfig SET PairStatus=?  ");
                stmt.setString(1, status);
            } else {
                stmt = conn
                        .prepareStatement("UPDATE StoragePairConfig SET PairStatus=? where PairId =? ");
                stmt.setString(1, status);
                stmt.setString(2, pairId);
            }
            // Prints the affected row count, the only trace of how many pairs changed.
            System.out.println(stmt.executeUpdate());
        } catch (Throwable e) {

        } finally {
			try {
				DataBaseUtils.close(conn, stmt);
				ThreadUtil.sleep_one_sec();
			} catch (SQLException e) {
				e.printStackTrace();
			}
        }
    }
    
    /**
     * Same pattern for StorageHealthStatus.Status keyed by DriveId, updating the whole table when
     * isNullString holds for driveid; it does not sleep after closing.
     */
    private void change_StorageHealthStatus(String driveid, String status) {
        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            conn = DataBaseUtils.getConnectionFromDriverManagerForSite_Meta(
                    TestSystemEnviroment.getTestDataFactory().getEnv(), metatahost);
            if (StringUtil.isNullString(driveid)) {
                stmt = conn.prepareStatement("UPDATE StorageHealthStatus SET Status=? ");
                stmt.setString(1, status);
            } else {
                stmt = conn
                        .prepareStatement("UPDATE StorageHealthStatus SET Status=? where DriveId =? ");
                stmt.setString(1, status);
                stmt.setString(2, driveid);
            }
            System.out.println(stmt.executeUpdate());
        } catch (Throwable e) {

        } finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
        }
    }
    

    /**
     * Resets every pair and drive to OK_Str, then runs the monitor test's teardown, so later
     * classes see all of them OK.
     */
    @AfterClass
    public void afterTest() throws IOException {

        change_metadatastatus(null, OK_Str);
        change_StorageHealthStatus(null, OK_Str);
        monitortest.afterTest();
        
    }
    
}
