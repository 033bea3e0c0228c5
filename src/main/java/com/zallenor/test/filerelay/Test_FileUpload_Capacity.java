/*
 * Checks how uploads to the file relay count against the test account's capacity. Before the
 * tests, each instance gets a token from the superclass and reads the account string from the
 * service gateway. Each test asks CapacityCheckUtil for pseudo folder ids and builds
 * CapacityCheck_PrepareData for one folder, with the addcapacity flag set. It passes that data, a
 * FileRelayCapacityCheck_Upload checker and the account to CapacityCheck_UploadProcess, which runs
 * the upload and checks it either sequentially or multithreaded.
 */
package com.zallenor.test.filerelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.filerelay.util.FileRelayCapacityCheck_Upload;
import com.zallenor.test.util.capacitycheck.CapacityCheckUtil;
import com.zallenor.test.util.capacitycheck.CapacityCheck_PrepareData;
import com.zallenor.test.util.capacitycheck.CapacityCheck_UploadProcess;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

/**
 * 容量計算測試
 */
@TestDescription(testname = "Capacity")
@TestCaseType(name = "uploaddownload", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FileUpload_Capacity extends AFileRelayTestFactory
{
    private static final long serialVersionUID = 8708759319681718030L;
    private String            account;

    /**
     * TestNG calls this to create the test instances, one per data row that
     * CommonFileRelayProvider yields for this class's test case type.
     */
    @Factory
    public Object[] factory()
    {
        CommonFileRelayProvider provider = new CommonFileRelayProvider(getTestCaseType(), Test_FileUpload_Capacity.class);
        return provider.provideData();
    }

    @Override
    @BeforeClass
    public void requestToken() throws Exception
    {
        // The superclass token request runs before the account lookup, and the account string it
        // yields is passed into every CapacityCheck_UploadProcess below.
        super.requestToken();
        this.account = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid()).getAccountstr();
    }

    @Test(description = "")
    public void filerelay_Counting() throws APIException, IOException
    {
        CapacityCheckUtil ccu = new CapacityCheckUtil(TestEnv.lab, getServicegatewayUrl());
        // Folder ids are requested with 1 here and paired with addcapacity true.
        // filerelay_not_Counting pairs 0 with false.
        ArrayList<String> folderids = ccu.getPseudoFolder(1);

        CapacityCheck_UploadProcess upload = null;
        CapacityCheck_PrepareData ccpd = null;
        // One checker per test, built from the same token pack and user id as the prepared data.
        FileRelayCapacityCheck_Upload upload_check = new FileRelayCapacityCheck_Upload(getTokenPack(), getUserid());

        // only the first pseudo folder is used
        for (String folderid : folderids)
        {
            // If getPseudoFolder returns an empty list the loop body never runs, so no upload or
            // check happens and the method returns normally.
            ccpd = new CapacityCheck_PrepareData(getTokenPack(), getUserid(), folderid);
            // This flag is the only setting that differs from filerelay_not_Counting, which builds
            // everything else the same way.
            ccpd.setAddcapacity(true);

            upload = new CapacityCheck_UploadProcess(ccpd, upload_check, this.account, getServicegatewayUrl());
            upload.startupload_and_check();
            break;
        }

    }

    @Test(description = "")
    public void filerelay_not_Counting() throws APIException, IOException
    {
        CapacityCheckUtil ccu = new CapacityCheckUtil(TestEnv.lab, getServicegatewayUrl());
        ArrayList<String> folderids = ccu.getPseudoFolder(0);

        CapacityCheck_UploadProcess upload = null;
        CapacityCheck_PrepareData ccpd = null;
        FileRelayCapacityCheck_Upload upload_check = new FileRelayCapacityCheck_Upload(getTokenPack(), getUserid());

        // only the first pseudo folder is used
        for (String folderid : folderids)
        {
            ccpd = new CapacityCheck_PrepareData(getTokenPack(), getUserid(), folderid);
            ccpd.setAddcapacity(false);

            upload = new CapacityCheck_UploadProcess(ccpd, upload_check, this.account, getServicegatewayUrl());
            upload.startupload_and_check();
            break;
        }
    }

    @Test(description = "")
    public void filerelay_multithread() throws APIException, IOException
    {
        CapacityCheckUtil ccu = new CapacityCheckUtil(TestEnv.lab, getServicegatewayUrl());
        ArrayList<String> folderids = ccu.getPseudoFolder(1);

        CapacityCheck_UploadProcess upload = null;
        CapacityCheck_PrepareData ccpd = null;
        FileRelayCapacityCheck_Upload upload_check = new FileRelayCapacityCheck_Upload(getTokenPack(), getUserid());
        // Unlike the loop-based tests, this indexes element 0 directly, so an empty folder list
        // throws IndexOutOfBoundsException rather than skipping the upload.
        ccpd = new CapacityCheck_PrepareData(getTokenPack(), getUserid(), folderids.get(0));
        ccpd.setAddcapacity(true);

        upload = new CapacityCheck_UploadProcess(ccpd, upload_check, this.account, getServicegatewayUrl());
        // Same prepared data and checker as filerelay_Counting, but it runs the multithreaded
        // upload path of the process.
        upload.startupload_multithread_and_check();
    }

}
