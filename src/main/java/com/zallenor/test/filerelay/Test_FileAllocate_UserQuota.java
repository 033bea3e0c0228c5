/*
 * TestNG tests checking file-allocation status when the user's stored quota is set just over,
 * exactly at or just under the scaled package capacity, some of them with the package display
 * switched to "Unlimited". beforeClass captures the capacity, account string and current display.
 * Each test writes its own quota value, requests a new token, then allocates twice: once with null
 * and once with the user id as the eighth argument. Because every test overwrites the quota first,
 * their order does not change the quota seen. afterClass deletes the quota row and restores the
 * saved display.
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
import com.zallenor.test.util.db.UserQuotaTableUtil;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "File")
@TestCaseType(name = "fileallocate", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FileAllocate_UserQuota extends AFileRelayTestFactory implements TestConstantCollection {
    /**
     * Each instance from the provider carries one test user, so the class-level setup and teardown
     * run once per user.
     */
    @Factory
    public Object[] factory() {
        return new CommonFileRelayProvider<>(TestDataUtil.getTestCaseType(this), Test_FileAllocate_UserQuota.class).provideData();
    }

    private static final long serialVersionUID = 8708759319681718030L;
    /**
     * These three fields are filled once in beforeClass and shared by every test of the instance;
     * display holds the value that afterClass and the unlimited tests put back.
     */
    private long capacity;
    private String account;
    private String display;

    /**
     * Runs before any test of this instance, so display is read before any test changes it.
     */
    @BeforeClass
    public void beforeClass() throws APIException, IOException {
        TestUserInfo info = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid());
        capacity = info.getPackageinfo().getCapacity();
        account = info.getAccountstr();
        display = UserQuotaTableUtil.get_PackageDisplay(getFactory().getEnv(), getServicegatewayUrl(), account);
    }

    /**
     * Deleting the quota row undoes the values the tests wrote; restoring display covers an
     * unlimited test that failed before its own restore.
     */
    @AfterClass
    public void afterClass() {
        UserQuotaTableUtil.delete_user_quota(getFactory().getEnv(), getServicegatewayUrl(), account);
        UserQuotaTableUtil.change_PackageDisplay(getFactory().getEnv(), getServicegatewayUrl(), account, display);
    }

    @Test(
          description = "")
    public void fileAllocateat_over_userqota() throws Exception {
        // The capacity is multiplied by 1024*1024 in long arithmetic and one is added: a capacity
        // of 5 stores 5242881.
        UserQuotaTableUtil.change_user_quota(getTokenPack(), "0", getFactory().getEnv(), getServicegatewayUrl(), account, String.valueOf(capacity * 1024 * 1024 + 1));
        // A token is requested after each quota write and before the allocation calls.
        super.requestToken();
        FileAllocate allocate = FileRelayApi.fileAllocate(getTokenPack(), "0", FileRelayUtil.createTestFileName(), "system.new", 0, 0, false, null, false);
        // Over quota, allocation must return 224, and the call with the user id below must return
        // the same.
        Assert.assertEquals(allocate.getStatus(), 224);
        FileAllocate _allocate = FileRelayApi.fileAllocate(getTokenPack(), "0", FileRelayUtil.createTestFileName(), "system.new", 0, 0, false, getUserid(), false);
        Assert.assertEquals(_allocate.getStatus(), 224);
    }

    @Test(
          description = "")
    public void fileAllocateat_over_userqota_Unlimited_package() throws Exception {
        UserQuotaTableUtil.change_user_quota(getTokenPack(), "0", getFactory().getEnv(), getServicegatewayUrl(), account, String.valueOf(capacity * 1024 * 1024 + 1));
        super.requestToken();
        // With display "Unlimited", the same over-quota value must give status 0 in both calls.
        UserQuotaTableUtil.change_PackageDisplay(getFactory().getEnv(), getServicegatewayUrl(), account, "Unlimited");
        FileAllocate allocate = FileRelayApi.fileAllocate(getTokenPack(), "0", FileRelayUtil.createTestFileName(), "system.new", 0, 0, false, null, false);
        Assert.assertEquals(allocate.getStatus(), 0);
        FileAllocate _allocate = FileRelayApi.fileAllocate(getTokenPack(), "0", FileRelayUtil.createTestFileName(), "system.new", 0, 0, false, getUserid(), false);
        // Restored before the second assertion, so a failure there still leaves the display as
        // saved; a failure of the first assertion skips this line and leaves the restore to
        // afterClass.
        UserQuotaTableUtil.change_PackageDisplay(getFactory().getEnv(), getServicegatewayUrl(), account, display);
        Assert.assertEquals(_allocate.getStatus(), 0);
    }

    @Test(
          description = "")
    public void fileAllocateat_full_userqota() throws Exception {
        // Exactly at the scaled capacity (5 gives 5242880), the test expects the same 224 as over
        // quota.
        UserQuotaTableUtil.change_user_quota(getTokenPack(), "0", getFactory().getEnv(), getServicegatewayUrl(), account, String.valueOf(capacity * 1024 * 1024));
        super.requestToken();
        FileAllocate allocate = FileRelayApi.fileAllocate(getTokenPack(), "0", FileRelayUtil.createTestFileName(), "system.new", 0, 0, false, null, false);
        Assert.assertEquals(allocate.getStatus(), 224);
        FileAllocate _allocate = FileRelayApi.fileAllocate(getTokenPack(), "0", FileRelayUtil.createTestFileName(), "system.new", 0, 0, false, getUserid(), false);
        Assert.assertEquals(_allocate.getStatus(), 224);
    }

    @Test(
          description = "")
    public void fileAllocateatt_full_userqota_Unlimited_package() throws Exception {
        UserQuotaTableUtil.change_user_quota(getTokenPack(), "0", getFactory().getEnv(), getServicegatewayUrl(), account, String.valueOf(capacity * 1024 * 1024));
        // The display changes here before requestToken, whereas the over-quota unlimited test
        // changes it after.
        UserQuotaTableUtil.change_PackageDisplay(getFactory().getEnv(), getServicegatewayUrl(), account, "Unlimited");
        super.requestToken();
        FileAllocate allocate = FileRelayApi.fileAllocate(getTokenPack(), "0", FileRelayUtil.createTestFileName(), "system.new", 0, 0, false, null, false);
        Assert.assertEquals(allocate.getStatus(), 0);
        FileAllocate _allocate = FileRelayApi.fileAllocate(getTokenPack(), "0", FileRelayUtil.createTestFileName(), "system.new", 0, 0, false, getUserid(), false);
        UserQuotaTableUtil.change_PackageDisplay(getFactory().getEnv(), getServicegatewayUrl(), account, display);
        Assert.assertEquals(_allocate.getStatus(), 0);
    }

    @Test(
          description = "")
    public void fileAllocateat_lessthan_userqota() throws Exception {
        // One below the scaled capacity (5 gives 5242879), both allocation calls must return 0
        // without changing the display.
        UserQuotaTableUtil.change_user_quota(getTokenPack(), "0", getFactory().getEnv(), getServicegatewayUrl(), account, String.valueOf(capacity * 1024 * 1024 - 1));
        super.requestToken();
        FileAllocate allocate = FileRelayApi.fileAllocate(getTokenPack(), "0", FileRelayUtil.createTestFileName(), "system.new", 0, 0, false, null, false);
        Assert.assertEquals(allocate.getStatus(), 0);
        FileAllocate _allocate = FileRelayApi.fileAllocate(getTokenPack(), "0", FileRelayUtil.createTestFileName(), "system.new", 0, 0, false, getUserid(), false);
        Assert.assertEquals(_allocate.getStatus(), 0);
    }
}
