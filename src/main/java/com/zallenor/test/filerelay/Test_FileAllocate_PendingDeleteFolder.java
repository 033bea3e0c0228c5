/*
 * TestNG test checking whether file allocation in a folder succeeds or fails after the folder is
 * marked in database tables. The @Factory method has CommonFileRelayProvider build one instance
 * per test user. The single test creates folders through the file-relay API and writes
 * pending-delete rows or the user-entry deleted flag through database helpers. It expects status 0
 * while allocation is allowed and 218 once it is refused.
 */
package com.zallenor.test.filerelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FileAllocate;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.util.db.PendingDeleteFolderUtil;
import com.zallenor.test.util.db.UserEntryUtil;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(
                 testname = "File")
@TestCaseType(
              name = "fileallocate", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FileAllocate_PendingDeleteFolder extends AFileRelayTestFactory implements TestConstantCollection {
    /**
     * TestNG calls this to get the instances to run; each comes from the provider with its user
     * and URLs already set.
     */
    @Factory
    public Object[] factory() {
        return new CommonFileRelayProvider<>(TestDataUtil.getTestCaseType(this), Test_FileAllocate_PendingDeleteFolder.class).provideData();
    }

    private static final long serialVersionUID = 8708759319681718030L;

    @Test(
          description = "fileAllocate at folderroot")
    public void fileAllocateatFolderRoot() throws APIException, IOException {
        // The account string fetched here is the key for every pending-delete insert below.
        TestUserInfo info = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid());
        String accountstr = info.getAccountstr();
        // Creates a folder under parent "0"; its id is used for the allocate and insert calls that
        // follow until a new folder is created.
        String foldeidrid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
        FileAllocate fileAllocate = FileRelayApi.fileAllocate(getTokenPack(), foldeidrid, FileRelayUtil.createTestFileName(), false);
        Assert.assertEquals(fileAllocate.getStatus(), 0);
        // A pending-delete row with every flag "0" must not block allocation, as the next
        // assertion expects 0.
        PendingDeleteFolderUtil.insert(getFactory().getEnv(), getServicegatewaySSLUrl(), accountstr, foldeidrid, "0", "0", "0", "0", "0");
        fileAllocate = FileRelayApi.fileAllocate(getTokenPack(), foldeidrid, FileRelayUtil.createTestFileName(), false);
        Assert.assertEquals(fileAllocate.getStatus(), 0);
        // Same folder with the second flag set to "1": allocation must now return 218.
        PendingDeleteFolderUtil.insert(getFactory().getEnv(), getServicegatewaySSLUrl(), accountstr, foldeidrid, "0", "1", "0", "0", "0");
        fileAllocate = FileRelayApi.fileAllocate(getTokenPack(), foldeidrid, FileRelayUtil.createTestFileName(), false);
        Assert.assertEquals(fileAllocate.getStatus(), 218);
        // A fresh folder keeps the third-flag case apart from the row already written for the
        // previous folder.
        foldeidrid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
        PendingDeleteFolderUtil.insert(getFactory().getEnv(), getServicegatewaySSLUrl(), accountstr, foldeidrid, "0", "0", "1", "0", "0");
        fileAllocate = FileRelayApi.fileAllocate(getTokenPack(), foldeidrid, FileRelayUtil.createTestFileName(), false);
        Assert.assertEquals(fileAllocate.getStatus(), 218);
        // Last case: an all-"0" row alone allowed allocation earlier, so the 218 expected here
        // must come from update_folder_isdeleted.
        foldeidrid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
        PendingDeleteFolderUtil.insert(getFactory().getEnv(), getServicegatewaySSLUrl(), accountstr, foldeidrid, "0", "0", "0", "0", "0");
        UserEntryUtil.update_folder_isdeleted(getFactory().getEnv(), getServicegatewaySSLUrl(), foldeidrid);
        fileAllocate = FileRelayApi.fileAllocate(getTokenPack(), foldeidrid, FileRelayUtil.createTestFileName(), false);
        Assert.assertEquals(fileAllocate.getStatus(), 218);
    }
}
