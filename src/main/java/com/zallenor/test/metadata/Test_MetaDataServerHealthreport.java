/*
 * Sends storage health reports to the metadata server and checks the return code and, for the
 * valid report, the rows stored in StorageHealthStatus. beforeClass loads default data sized by
 * pairs and afterClass clears the config again. Every test builds the same list of pairs Drive
 * objects. The valid test matches each stored row back to the drive it sent through a map keyed by
 * drive id; the other tests pass one null argument and expect return code 3.
 */
package com.zallenor.test.metadata;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.Drive;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.MetaDataServerApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.MetaDataServerUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestCaseType(name = "failreport", service = "metadataserver", testdatatype = TestDataType.Config)
public class Test_MetaDataServerHealthreport implements TestConstantCollection {


    private String metatahost;


    private MetaDataServerUtil util ;
    
    /**
     * Number of drives reported and the count given to prepareDeafaultData; it also sets the cpu
     * and memory values sent (pairs*10, so 50 for 5) and the row count expected back.
     */
    private int pairs = 5;

    /**
     * Prepares default data once for the whole class, sized by pairs.
     */
    @BeforeClass
    public void beforeClass() throws IOException {
        metatahost = TestSystemEnviroment.getTestDataFactory().getMetadataHost();

        util = new MetaDataServerUtil(metatahost);
        
        util.prepareDeafaultData(pairs);
    }

    @AfterClass
    public void afterClass() throws IOException{
    	util.clear_config_default();
    }
    



    
    @Test(description = "")
    public void storageHealthreport() throws APIException, IOException {
    
        ArrayList<Drive> list = new ArrayList<Drive>();
        Drive drive = null;
        String num = null;
        HashMap<String,Drive> drivemap = new HashMap<String,Drive>();
        // Drive i gets id Drive_a plus fillNum(3, i), status i and space String.valueOf(i); for
        // i=2 the status is 2 and the space is "2". The map lets stored rows be looked up by id
        // later.
        for(int i=0;i<pairs;i++){
            num = StringUtil.fillNum(3, i);
            drive = new Drive();
            drive.setId("Drive_a"+num);          
            drive.setStatus(i);
            drive.setSpace(String.valueOf(i));
            list.add(drive);
            drivemap.put(drive.getId(), drive);
            
        }
        String cpu,memory;
        // cpu and memory are assigned inside the call so the exact strings sent ("50" when pairs
        // is 5) can be compared with the stored columns.
        int rc = MetaDataServerApi.storageHealthreport(metatahost, "MMida", cpu = String.valueOf(pairs*10),
        memory = String.valueOf(pairs*10), list);
        
        
        // The row count for MMida must equal pairs, so any extra stored row for this machine fails
        // the size check.
        ArrayList<HashMap<String, String>> _list= util.get_StorageHealthStatus("MMida");
        Assert.assertEquals(_list.size(), pairs);
        String id = null;
        Drive _drive = null;
        for(HashMap<String, String> map : _list){
            id =map.get("DriveId");
            _drive = drivemap.get(id);
            // A null lookup means a stored row carries a drive id that was not in the report.
            Assert.assertNotNull(_drive);
            Assert.assertEquals(Integer.parseInt(map.get("Status")), _drive.getStatus());
            Assert.assertEquals(map.get("Memory"), memory);
            Assert.assertEquals(map.get("Cpu"), cpu);
            Assert.assertEquals(map.get("MachineId"), "MMida");
            Assert.assertEquals(map.get("Space"), _drive.getSpace());
        }            
        
        
        // The return code is checked only after the stored rows, so a data mismatch is reported
        // before a wrong code.
        Assert.assertEquals(rc,0);
        
        
        
    }
    
    
    /**
     * Same drive list as the valid case but with a null machine id; return code 3 is expected.
     */
    @Test(description = "")
    public void storageHealthreport_status003_MachineID_Is_null() throws APIException, IOException {
    
        ArrayList<Drive> list = new ArrayList<Drive>();
        Drive drive = null;
        String num = null;
        HashMap<String,Drive> drivemap = new HashMap<String,Drive>();
        for(int i=0;i<pairs;i++){
            num = StringUtil.fillNum(3, i);
            drive = new Drive();
            drive.setId("Drive_a"+num);          
            drive.setStatus(i);
            drive.setSpace(String.valueOf(i));
            list.add(drive);
            drivemap.put(drive.getId(), drive);
            
        }
        int rc = MetaDataServerApi.storageHealthreport(metatahost, null, String.valueOf(pairs*10),
        		String.valueOf(pairs*10), list);
        Assert.assertEquals(rc,3);


        
    }
    

    /**
     * A null cpu with machine id a must also yield return code 3.
     */
    @Test(description = "")
    public void storageHealthreport_status003_cpu_is_null() throws APIException, IOException {
    
        ArrayList<Drive> list = new ArrayList<Drive>();
        Drive drive = null;
        String num = null;
        HashMap<String,Drive> drivemap = new HashMap<String,Drive>();
        for(int i=0;i<pairs;i++){
            num = StringUtil.fillNum(3, i);
            drive = new Drive();
            drive.setId("Drive_a"+num);          
            drive.setStatus(i);
            drive.setSpace(String.valueOf(i));
            list.add(drive);
            drivemap.put(drive.getId(), drive);
            
        }
        int rc = MetaDataServerApi.storageHealthreport(metatahost, "a", null, String.valueOf(pairs*10),list);
        Assert.assertEquals(rc,3);

    }
    
    

    /**
     * A null memory with every other field filled must yield return code 3.
     */
    @Test(description = "")
    public void storageHealthreport_status003_memory_is_null() throws APIException, IOException {
    
        ArrayList<Drive> list = new ArrayList<Drive>();
        Drive drive = null;
        String num = null;
        HashMap<String,Drive> drivemap = new HashMap<String,Drive>();
        for(int i=0;i<pairs;i++){
            num = StringUtil.fillNum(3, i);
            drive = new Drive();
            drive.setId("Drive_a"+num);          
            drive.setStatus(i);
            drive.setSpace(String.valueOf(i));
            list.add(drive);
            drivemap.put(drive.getId(), drive);
            
        }
        int rc = MetaDataServerApi.storageHealthreport(metatahost, "a", String.valueOf(pairs*10), null,  list);
        Assert.assertEquals(rc,3);


        
    }
    


    /**
     * Here the drive list itself is sent as null, not the list built above, and return code 3 is
     * expected.
     */
    @Test(description = "")
    public void storageHealthreport_status003_drive_is_null() throws APIException, IOException {
    
        ArrayList<Drive> list = new ArrayList<Drive>();
        Drive drive = null;
        String num = null;
        HashMap<String,Drive> drivemap = new HashMap<String,Drive>();
        for(int i=0;i<pairs;i++){
            num = StringUtil.fillNum(3, i);
            drive = new Drive();
            drive.setId("Drive_a"+num);          
            drive.setStatus(i);
            drive.setSpace(String.valueOf(i));
            list.add(drive);
            drivemap.put(drive.getId(), drive);
            
        }
        int rc = MetaDataServerApi.storageHealthreport(metatahost, "a", String.valueOf(pairs*10), String.valueOf(pairs*10),  null);
        Assert.assertEquals(rc,3);
        
    }
    


}
