/*
 * Exercises web-relay direct upload against per-user storage quota using TestNG. Each test
 * registers a fresh user, gets that user's token, writes a quota value derived from the package
 * capacity, optionally switches the account to the first limited or unlimited package, then
 * uploads a small file through the inherited uploadfile helper. Rejections are checked as status
 * 224; accepted uploads are confirmed by a propfind lookup and an attribute check. The inherited
 * dislpay, panel and responseurl values are passed unchanged to every upload, and requestToken
 * runs once before the tests.
 */
package com.zallenor.test.webrelay;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Entity;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.bean.PackageAttr;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.TestDataSourceUtil;
import com.zallenor.test.util.db.PackageAttrUtil;
import com.zallenor.test.util.db.UserQuotaTableUtil;
import com.zallenor.test.util.db.UserServiceQuotaUtil;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname = "Directupload")
@TestCaseType(name = "directupload", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_Directupload_UserQuota extends WebRelayStorageFactory {
	private static final long serialVersionUID = 8708759319681718030L;
	/**
	 * Upload size used by every uploadfile call in the class except the last-but-two test, which
	 * declares its own local of the same value.
	 */
	private static final int size = 16;
    	
    

    @Override
    @BeforeClass
    public void requestToken() throws Exception {
        // Only delegates to the base class; the override exists so that @BeforeClass runs the base
        // token request once before any test method.
        super.requestToken();
    }

    @Test(description = "")
    public void directupload_over_userqota() throws Exception {
    	// A newly registered user gives each test its own account, so the quota and package
    	// rewrites below never touch the shared account or other tests.
    	TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
    	// This token is used both for the upload and for all later quota and file calls on the
    	// same account.
    	Token otherToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(), otherInfo.getHashpwd()), false, false, false);
    	// The quota value is the package capacity times 1024*1024, plus one; the long literals
    	// make the product a long, so capacity 10 gives 10485761.
    	UserQuotaTableUtil.change_user_quota(otherToken, "0", null, getServicegatewayUrl(), otherInfo.getAccountstr(), String.valueOf(otherInfo.getPackageinfo().getCapacity()*1024L*1024L + 1L));
    	// Moving the account to the first limited package makes the over-capacity value count, so
    	// the 16-byte upload is expected to fail.
    	UserServiceQuotaUtil.change_user_Packageid(null, getServicegatewayUrl(), otherInfo.getAccountstr(), String.valueOf(PackageAttrUtil.getFistLimitPackageAttr().getPackageId()));
    	WebStorageBean bean = uploadfile(otherToken.getToken(), FileRelayUtil.createTestFileName(), "0", size, dislpay, panel, responseurl, false, null, null, null);
        // The upload must return status 224 instead of storing the file.
        checkreturndata(bean, 224);
    }
    
    @Test(description = "")
    public void directupload_over_userqota_Unlimited_package() throws Exception {
    	boolean infectedfile = false;
    	String root = "0";
    	String name = FileRelayUtil.createTestFileName();
    	TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
    	Token otherToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(), otherInfo.getHashpwd()), false, false, false);
    	UserQuotaTableUtil.change_user_quota(otherToken, "0", null, getServicegatewayUrl(), otherInfo.getAccountstr(), String.valueOf(otherInfo.getPackageinfo().getCapacity()*1024L*1024L + 1L));
    	// Same over-capacity value as above, but the account is moved to the first unlimited
    	// package instead, so the upload is expected to succeed.
    	UserServiceQuotaUtil.change_user_Packageid(null, getServicegatewayUrl(), otherInfo.getAccountstr(), String.valueOf(PackageAttrUtil.getFistUlimitPackageAttr().getPackageId()));
    	WebStorageBean bean = uploadfile(otherToken.getToken(), name, root, size, dislpay, panel, responseurl, infectedfile, null, null, null);// OK
    	// The file is looked up by name under root "0", then its stored attributes are compared
    	// with the upload response and the 16-byte size.
    	Entity entity = FileRelayApi.propfind(otherToken, otherToken.getUserid(), root, name, FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
    	checkupload_attributes(otherToken, entity, size, bean, infectedfile, false);
    }
    
    @Test(description = "")
    public void directupload_change_userqota() throws Exception {
    	boolean infectedfile = false;
    	String root = "0";
    	String name = FileRelayUtil.createTestFileName();
    	TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
    	Token otherToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(), otherInfo.getHashpwd()), false, false, false);
    	// Same setup and expectation as the first over-quota test: value capacity*1024*1024 + 1,
    	// limited package, status 224.
    	UserQuotaTableUtil.change_user_quota(otherToken, "0", null, getServicegatewayUrl(), otherInfo.getAccountstr(), String.valueOf(otherInfo.getPackageinfo().getCapacity()*1024L*1024L + 1L));
    	UserServiceQuotaUtil.change_user_Packageid(null, getServicegatewayUrl(), otherInfo.getAccountstr(), String.valueOf(PackageAttrUtil.getFistLimitPackageAttr().getPackageId()));
    	WebStorageBean bean = uploadfile(otherToken.getToken(), name, root, size, dislpay, panel, responseurl, infectedfile, null, null, null);
        checkreturndata(bean, 224);
    }

    @Test(description = "")
    public void getResizedphoto_type_0_full_userqota() throws Exception {
    	TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
    	Token otherToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(), otherInfo.getHashpwd()), false, false, false);
    	// The file name gets an upper-case JPG extension and the current time in milliseconds, so
    	// repeated runs do not collide.
    	String fileName = FileRelayUtil.createTestFileName("jpg".toUpperCase(),System.currentTimeMillis() + "");
    	// The photo goes into a new folder under root "0"; the returned folder id becomes the
    	// parent for the source file.
    	String root = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(), "0", FileRelayUtil.createTestFolderName());
        // The JPG is stored before the quota is filled, so this upload is not subject to the limit
        // being tested.
        String fileid = addSourceFile_directupload(otherToken, fileName, TestDataSourceUtil.getJPGPath("658bae2500.jpg"), root);
    	// The quota value is set to exactly capacity*1024*1024 with no extra byte, so the account
    	// is full but the photo already exists.
    	UserQuotaTableUtil.change_user_quota(otherToken, "0", null, getServicegatewayUrl(), otherInfo.getAccountstr(), String.valueOf(otherInfo.getPackageinfo().getCapacity()*1024L*1024L));
    	super.requestToken_base();
    	String type = "0";
    	String pv = null;
    	// Requests the resized photo with type "0" and no pv value, checking that reading still
    	// works on a full account.
    	WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(otherToken.getWebrelay(), otherToken.getToken(), null, fileid, type, pv);
    	// With pv null, the expression passes false for the pv check, and the type and -1 go on to
    	// the shared photo checker.
    	new Test_GetResizedphoto().checkdownload_photo(bean, fileName, pv != null && pv.endsWith("1"), type, -1);
    }

    @Test(description = "")
    public void directupload_full_userqota() throws Exception {
    	boolean infectedfile = false;
    	TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
    	Token otherToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(), otherInfo.getHashpwd()), false, false, false);
    	// Exactly full rather than over: capacity*1024*1024 with the limited package must still
    	// reject a 16-byte upload with 224.
    	UserQuotaTableUtil.change_user_quota(otherToken, "0", null, getServicegatewayUrl(), otherInfo.getAccountstr(), String.valueOf(otherInfo.getPackageinfo().getCapacity()*1024L*1024L));
    	UserServiceQuotaUtil.change_user_Packageid(null, getServicegatewayUrl(), otherInfo.getAccountstr(), String.valueOf(PackageAttrUtil.getFistLimitPackageAttr().getPackageId()));
    	WebStorageBean bean = uploadfile(otherToken.getToken(), FileRelayUtil.createTestFileName(), "0", size, dislpay, panel, responseurl, infectedfile, null, null, null);
        checkreturndata(bean, 224);
    }
    
    @Test(description = "")
    public void directupload_over_userqota_bypass_isremovin() throws Exception {
        boolean infectedfile = false;
        int size = 16;
     	TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
    	Token otherToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(), otherInfo.getHashpwd()), false, false, false);
    	// A zero-length file is created while the account still has room; its id is kept so it can
    	// be removed after the quota is filled.
    	String fileId = FileRelayApi.fileUpload(otherToken, "0", FileRelayUtil.createTestFileName(), 0L);
        UserQuotaTableUtil.change_user_quota(otherToken, "0", null, getServicegatewayUrl(), otherInfo.getAccountstr(), String.valueOf(otherInfo.getPackageinfo().getCapacity()*1024L*1024L));
        UserServiceQuotaUtil.change_user_Packageid(null, getServicegatewayUrl(), otherInfo.getAccountstr(), String.valueOf(PackageAttrUtil.getFistLimitPackageAttr().getPackageId()));
        // With the account full, the first upload must return 224.
        WebStorageBean bean = uploadfile(otherToken.getToken(), FileRelayUtil.createTestFileName(), "0", size, dislpay, panel, responseurl, infectedfile, null, null, null);
        Assert.assertEquals(bean.getReturnattributes().get("s"), String.valueOf(224));
        // Removing the earlier file comes before the second upload, which must then return OK_Str.
        FileRelayApi.fileRemove(otherToken, otherToken.getUserid(), fileId, false);
		bean = uploadfile(otherToken.getToken(), FileRelayUtil.createTestFileName(), "0", size, dislpay, panel, responseurl, infectedfile, null, null, null);
		Assert.assertEquals(bean.getReturnattributes().get("s"), OK_Str);
		// The recycle bin is emptied and the pending tree-size and quota tool is run before the
		// quota is written again.
		InfoRelayApi.clearrRcyclebin(otherToken, otherToken.getUserid());
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		// Rewriting the value after the tool runs puts the account back at exactly full, so the
		// third upload must again return 224.
		UserQuotaTableUtil.change_user_quota(otherToken, "0", null, getServicegatewayUrl(), otherInfo.getAccountstr(), String.valueOf(otherInfo.getPackageinfo().getCapacity()*1024L*1024L));
		bean = uploadfile(otherToken.getToken(), FileRelayUtil.createTestFileName(), "0", size, dislpay, panel, responseurl, infectedfile, null, null, null);
        Assert.assertEquals(bean.getReturnattributes().get("s"), String.valueOf(224));
    }
    
    @Test(description = "")
    public void directupload_full_userqota_Unlimited_package() throws Exception {
    	boolean infectedfile = false;
    	String root = "0";
    	String name = FileRelayUtil.createTestFileName();
    	TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
    	Token otherToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(), otherInfo.getHashpwd()), false, false, false);
    	UserQuotaTableUtil.change_user_quota(otherToken, "0", null, getServicegatewayUrl(), otherInfo.getAccountstr(), String.valueOf(otherInfo.getPackageinfo().getCapacity()*1024L*1024L));
    	// Besides the unlimited package id, the account's package display text is set to
    	// "Unlimited" before the upload.
    	UserQuotaTableUtil.change_PackageDisplay(null, getServicegatewayUrl(), otherInfo.getAccountstr(), "Unlimited");
    	PackageAttr packageAttr = PackageAttrUtil.getFistUlimitPackageAttr();

    	UserServiceQuotaUtil.change_user_Packageid(null, getServicegatewayUrl(), otherInfo.getAccountstr(), String.valueOf(packageAttr.getPackageId()));
    	WebStorageBean bean = uploadfile(otherToken.getToken(), name, root, size, dislpay, panel, responseurl, infectedfile, null, null, null);// OK
    	
    	UserQuotaTableUtil.change_PackageDisplay(null, getServicegatewayUrl(), otherInfo.getAccountstr(), UserQuotaTableUtil.get_PackageDisplay(null, getServicegatewayUrl(), otherInfo.getAccountstr()));
    	// The account is moved back to the package id it had at registration before the attribute
    	// check runs.
    	UserServiceQuotaUtil.change_user_Packageid(null, getServicegatewayUrl(), otherInfo.getAccountstr(), String.valueOf(otherInfo.getPackageinfo().getId()));

    	// The lookup runs after the package restore and checks that the file stored during the
    	// unlimited window is present with the expected attributes.
    	Entity entity = FileRelayApi.propfind(otherToken, otherToken.getUserid(), root, name, FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
    	checkupload_attributes(otherToken, entity, size, bean, infectedfile, false);
    }
    
    @Test(description = "")
    public void directupload_lessthan_userqota() throws Exception {
    	boolean infectedfile = false;
    	String root = "0";
    	String name = FileRelayUtil.createTestFileName();
    	TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
    	Token otherToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(), otherInfo.getHashpwd()), false, false, false);
    	// One byte below full, capacity*1024*1024 - 1 (capacity 10 gives 10485759); the
    	// registration package is kept, and the 16-byte upload is expected to succeed.
    	UserQuotaTableUtil.change_user_quota(otherToken, "0", null, getServicegatewayUrl(), otherInfo.getAccountstr(), String.valueOf(otherInfo.getPackageinfo().getCapacity()*1024L*1024L - 1L));
    	WebStorageBean bean = uploadfile(otherToken.getToken(), name, root, size, dislpay, panel, responseurl, infectedfile, null, null, null);// OK
    	Entity entity = FileRelayApi.propfind(otherToken, otherToken.getUserid(), root, name, FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
    	checkupload_attributes(otherToken, entity, size, bean, infectedfile, false);
    }
}
