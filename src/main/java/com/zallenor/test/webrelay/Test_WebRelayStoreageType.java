/*
 * Integration tests that check where the storage backend places files after one account is
 * switched to storage type "1". A file's location1 and location2 entries, read back from the user
 * file table, are expected to contain StorageType_1_SD_IP only when that account owns the target
 * folder. beforeClassGroupSharing must run first: it creates that account and its token, which
 * every test uses alongside the inherited default token pack and a second user from the same site.
 * Group-sharing tests build a three-level folder chain, share the middle folder, upload into the
 * innermost folder as various accounts and expect placement to follow the folder owner. The
 * remaining tests change the share's group-aware flag and recipient list, then check whether
 * non-owners can still fetch a resized photo, a video snapshot or a full-text companion.
 */
package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload_Result;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.io.SHA512CheckSumOutputStream;
import com.zallenor.qed.io.SHA512CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.serviceportal.Test_SelfActivation;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.TestDataSourceUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.test.util.db.UserServiceQuotaUtil;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * Extends WebRelayStorageFactory, which supplies the default account's token pack, the service
 * URLs, the test-user factory, getDefaultInitbinaryupload and the dislpay, panel and responseurl
 * values passed to every direct upload. All tests share the two fields set in
 * beforeClassGroupSharing.
 */
@TestDescription(testname = "GroupSharing")
@TestCaseType(name = "directupload", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_WebRelayStoreageType extends WebRelayStorageFactory {

    private static final long serialVersionUID = 8708759319681718030L;
    /**
     * Holds only the user id of the storage-type-1 account, with no password hash set. It serves
     * as the owner id in folder and share calls, and is never passed to getToken.
     */
    private RegisterBean user_storage_type_1;
    /**
     * Token of the account created in beforeClassGroupSharing. Its webrelay host and token string
     * are used for every call meant to run as the storage-type-1 owner.
     */
    private Token token_storage_type_1;

    /**
     * Logs in through the service gateway with the bean's user id and hashed password, requesting
     * a fresh token on each call. The tests pass TestUserInfo objects here, which compiles only
     * because TestUserInfo is a RegisterBean.
     */
    private Token getToken(RegisterBean info) throws APIException, IOException {
        Token token = ServiceGateWayApi.requsetToken(getServicegatewayUrl(), info.getUserid(), info.getHashpwd());
        return token;
    }
    /**
     * Value written into the account's quota record in beforeClassGroupSharing. After that write,
     * files owned by that account are expected on the node whose address is StorageType_1_SD_IP.
     */
    private static final String StorageType = "1";
    /**
     * Matched as a substring of location1 and location2. A found index means the file landed on
     * the storage-type-1 node; -1 means it did not.
     */
    private static final String StorageType_1_SD_IP = "192.168.1.224";
    /**
     * Sent as a string in two places: as the cookie sid in group-aware uploads, and as the sid
     * argument of direct uploads.
     */
    private static final long SID = 10014;
    /**
     * Turned by AuthHeader into the authorization field attached to group-aware uploads.
     */
    private static final String Progkey = "YOUR_PROGRAM_KEY";

    /**
     * Runs once before any test, because every test reads token_storage_type_1 or
     * user_storage_type_1. The storage type is changed through the account string looked up from
     * the gateway, not through the user id. If any step throws, the exception stops the class
     * before the tests run.
     */
    @BeforeClass
    public void beforeClassGroupSharing() throws Exception {
        token_storage_type_1 = initNormalUser();
        user_storage_type_1 = new RegisterBean();
        user_storage_type_1.setUserid(token_storage_type_1.getUserid());
        String account = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), token_storage_type_1.getUserid()).getAccountstr();
        UserServiceQuotaUtil.change_StorageType(null, this.getServicegatewayUrl(), account, StorageType);
    }

    /**
     * Binary-upload variant of the storage check. A 1035-byte file uploaded by the storage-type-1
     * account must have both locations on that node and must download with the same SHA-512
     * checksum. An upload by the default account under the same name must land elsewhere.
     */
    @Test
    public void test_binaryupload_storage_type() throws APIException, IOException, ParseException, NoSuchAlgorithmException {
        String filename_1 = FileRelayUtil.createTestFolderName();
        long size = 1035;
        // Produces 1035 random bytes. The checksum it reports is reused below twice: to verify the
        // download and as the sg value of the init request.
        SHA512CheckSumRandomByteGenerateInputStream sha512input = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
        // Parent id "0" is the same parent used to create top-level folders elsewhere in this
        // class.
        Finishbinaryupload finishbinaryupload_1 = WebRelayApi.binaryupload(token_storage_type_1.getWebrelay(), token_storage_type_1.getToken(), "0", filename_1, sha512input, 8192);
        // Reads the stored row for the new file id from the user file table, so placement is
        // checked where it is recorded rather than as reported by the relay.
        FileBase filebae = UserEntryUtil.getUserFileTable(null, this.getServicegatewayUrl(), finishbinaryupload_1.getFileid());
        Assert.assertTrue(filebae.getLocation1().indexOf(StorageType_1_SD_IP) >= 0);
        Assert.assertTrue(filebae.getLocation2().indexOf(StorageType_1_SD_IP) >= 0);

        SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
        // Streams the owner's download into os. Equal checksums show that the stored bytes match
        // the bytes that were generated.
        WebRelayApi.webrelay_directdownload_OutputStream(token_storage_type_1.getWebrelay(), token_storage_type_1.getToken(), finishbinaryupload_1.getFileid(), os);
        Assert.assertEquals(os.getCheckSum(), sha512input.getCheckSum());
        // Same name, 256 random bytes, default account. Its locations must not contain the
        // storage-type-1 address, so placement depends on the uploading account, not on the file
        // name.
        finishbinaryupload_1 = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), "0", filename_1, new RandomByteGenerateInputStream(256), 8192);
        filebae = UserEntryUtil.getUserFileTable(null, this.getServicegatewayUrl(), finishbinaryupload_1.getFileid());
        Assert.assertTrue(filebae.getLocation1().indexOf(StorageType_1_SD_IP) < 0);
        Assert.assertTrue(filebae.getLocation2().indexOf(StorageType_1_SD_IP) < 0);

        // Init request describing a file with the exact name, size and checksum of the 1035-byte
        // upload; Fs carries the size as the string "1035". The request is sent first as the
        // default account, then as the storage-type-1 account.
        Initbinaryupload _initbean = new Initbinaryupload();
        _initbean.setPa("-1");

        _initbean.setNatoBase64(filename_1);
        _initbean.setSg(sha512input.getCheckSum());
        _initbean.setFs(String.valueOf(size));
        // As the default account, the init succeeds with status 0 but returns no file id.
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getWebrelay(), getToken(), _initbean, false, null, null);
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertNull(result.getFileid());
        // Only this account earlier uploaded bytes with this checksum and size, and only its init
        // is expected to return a file id.
        result = WebRelayApi.webrelay_initbinaryupload(token_storage_type_1.getWebrelay(), token_storage_type_1.getToken(), _initbean, false, null, null);
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertNotNull(result.getFileid());
    }

    /**
     * Direct-upload variant of the storage check, using 1234 bytes and SID as the sid argument.
     * The new file id comes back in the "n" return attribute.
     */
    @Test
    public void test_directupload_storage_type() throws APIException, IOException, ParseException, NoSuchAlgorithmException {
        long size = 1234;
        SHA512CheckSumRandomByteGenerateInputStream sha512input = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
        String filename = FileRelayUtil.createTestFolderName();
        // Second stream of the same size, used only for the default account's upload below.
        RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
        WebStorageBean beanupload = WebRelayApi.webrelay_directupload(token_storage_type_1.getWebrelay(), token_storage_type_1.getToken(), null, "0", dislpay, panel, responseurl, null, null, null, null, false, sha512input, size, filename, null, null, String.valueOf(SID), null, null, null, null, null);
        // The cast assumes the "n" attribute holds a String; a different type would throw
        // ClassCastException.
        String fileid = (String) beanupload.getReturnattributes().get("n");
        FileBase filebae = UserEntryUtil.getUserFileTable(null, this.getServicegatewayUrl(), fileid);
        Assert.assertTrue(filebae.getLocation1().indexOf(StorageType_1_SD_IP) >= 0);
        Assert.assertTrue(filebae.getLocation2().indexOf(StorageType_1_SD_IP) >= 0);
        SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
        WebRelayApi.webrelay_directdownload_OutputStream(token_storage_type_1.getWebrelay(), token_storage_type_1.getToken(), fileid, os);
        Assert.assertEquals(os.getCheckSum(), sha512input.getCheckSum());
        // Default account, same name and size: its file must avoid the storage-type-1 node.
        beanupload = WebRelayApi.webrelay_directupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), null, "0", dislpay, panel, responseurl, null, null, null, null, false, is, size, filename, null, null, String.valueOf(SID), null, null, null, null, null);
        fileid = (String) beanupload.getReturnattributes().get("n");
        filebae = UserEntryUtil.getUserFileTable(null, this.getServicegatewayUrl(), fileid);
        Assert.assertTrue(filebae.getLocation1().indexOf(StorageType_1_SD_IP) < 0);
        Assert.assertTrue(filebae.getLocation2().indexOf(StorageType_1_SD_IP) < 0);
    }

    /**
     * Folder chain owned by the storage-type-1 account. Group-aware binary uploads into its
     * innermost folder, first by the site user and then by the owner, are both expected on the
     * storage-type-1 node.
     */
    @Test
    public void test_GroupSharing_binaryupload_storage_type_1() throws APIException, IOException, ParseException, NoSuchAlgorithmException {

        // Share lifetime, sent as the string "2". The response only has to carry some expiredtime
        // value.
        int addhour = 2;

        // Second user from the same site as the default account; it uploads with its own token.
        TestUserInfo info = this.getFactory().getTestUserInfobySite(this.getUserid());

        // Builds root under "0", folderid under root, and folderid2 under folderid. The share is
        // set on folderid but uploads go into folderid2, so the test relies on the share covering
        // subfolders.
        String root = FileRelayApi.folderCreate(token_storage_type_1, this.user_storage_type_1.getUserid(), "0", FileRelayUtil.createTestFolderName());
        String folderid = FileRelayApi.folderCreate(token_storage_type_1, this.user_storage_type_1.getUserid(), root, FileRelayUtil.createTestFolderName());
        String folderid2 = FileRelayApi.folderCreate(token_storage_type_1, this.user_storage_type_1.getUserid(), folderid, FileRelayUtil.createTestFolderName());

        // Recipients: the default account, the site user and the owner itself.
        ArrayList<String> userids = new ArrayList<String>();
        userids.add(this.getUserid());
        userids.add(info.getUserid());
        userids.add(this.user_storage_type_1.getUserid());
        String pwd = "aaAA";

        // After the password come the lifetime in hours, the group-aware flag "1" (the value the
        // later is_groupaware comments refer to) and the recipient list.
        ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(token_storage_type_1, this.user_storage_type_1.getUserid(), "1", folderid, pwd, String.valueOf(addhour), "1", null, null, userids, false);

        // Check status
        Assert.assertEquals(resultinfo.getStatus(), 0);

        // Get advanced sharecode
        Assert.assertNotNull(resultinfo.get("sharecode"));

        // Check if password is needed?
        Assert.assertEquals(resultinfo.get("ispasswordneeded"), "1");

        // Check if use group share account login?
        Assert.assertEquals(resultinfo.get("isgroupaware"), "1");

        // Get user id array if use group share account login
        Assert.assertNotNull(resultinfo.getObject("shareforuserid"));

        // Get expiredtime
        Assert.assertNotNull(resultinfo.get("expiredtime"));

        // The cookie carrying SID and the authorization field built from Progkey are both passed
        // to every group-aware upload below.
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(SID));

        Field authorization = AuthHeader.getAuthHeader(Progkey);

        // Token for the site user, who does not own folderid2 and reaches it only through the
        // share.
        Token token = this.getToken(info);
        // Default init request aimed at folderid2. It is rebuilt before the second upload so that
        // each upload sends its own request.
        Initbinaryupload initbean = getDefaultInitbinaryupload(folderid2);
        long size = 512;
        SHA512CheckSumRandomByteGenerateInputStream sha512is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
        // The site user uploads 512 random bytes into the owner's folder. Status 0 and a non-null
        // file id mean the upload was accepted.
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), initbean, sha512is, 8192, false, false, null, true, null, cookie, authorization, "1");
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        Assert.assertNotNull(finishbinaryupload.getFileid());
        FileBase filebae = UserEntryUtil.getUserFileTable(null, this.getServicegatewayUrl(), finishbinaryupload.getFileid());
        // Although another account uploaded the file, both locations are expected to contain the
        // storage-type-1 address at an index above 0.
        Assert.assertTrue(filebae.getLocation1().indexOf(StorageType_1_SD_IP) > 0);
        Assert.assertTrue(filebae.getLocation2().indexOf(StorageType_1_SD_IP) > 0);

        initbean = getDefaultInitbinaryupload(folderid2);
        // A fresh authorization field and a fresh stream are built for the owner's own upload into
        // the same folder.
        authorization = AuthHeader.getAuthHeader(Progkey);
        sha512is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
        finishbinaryupload = WebRelayApi.binaryupload(token_storage_type_1.getWebrelay(), token_storage_type_1.getToken(), initbean, sha512is, 8192, false, false, null, true, null, cookie, authorization, "1");
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        Assert.assertNotNull(finishbinaryupload.getFileid());
        filebae = UserEntryUtil.getUserFileTable(null, this.getServicegatewayUrl(), finishbinaryupload.getFileid());
        Assert.assertTrue(filebae.getLocation1().indexOf(StorageType_1_SD_IP) > 0);
        Assert.assertTrue(filebae.getLocation2().indexOf(StorageType_1_SD_IP) > 0);
    }

    /**
     * Mirror of the previous test with the default account owning the folder chain. Uploads into
     * it by the site user, and even by the storage-type-1 account, are expected off the
     * storage-type-1 node.
     */
    @Test
    public void test_GroupSharing_binaryupload_storage_type() throws APIException, IOException, ParseException, NoSuchAlgorithmException {

        int addhour = 2;

        TestUserInfo info = this.getFactory().getTestUserInfobySite(this.getUserid());

        // Folders are created with the default token pack and user id, which makes the default
        // account the owner of the shared folder.
        String root = FileRelayApi.folderCreate(getTokenPack(), this.getUserid(), "0", FileRelayUtil.createTestFolderName());
        String folderid = FileRelayApi.folderCreate(getTokenPack(), this.getUserid(), root, FileRelayUtil.createTestFolderName());
        String folderid2 = FileRelayApi.folderCreate(getTokenPack(), this.getUserid(), folderid, FileRelayUtil.createTestFolderName());

        ArrayList<String> userids = new ArrayList<String>();
        userids.add(this.getUserid());
        userids.add(info.getUserid());
        userids.add(this.user_storage_type_1.getUserid());
        String pwd = "aaAA";

        // Shares folderid as the default account, with the same lifetime, flag and recipients as
        // the owner-type-1 test.
        ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), this.getUserid(), "1", folderid, pwd, String.valueOf(addhour), "1", null, null, userids, false);

        // Check status
        Assert.assertEquals(resultinfo.getStatus(), 0);

        // Get advanced sharecode
        Assert.assertNotNull(resultinfo.get("sharecode"));

        // Check if password is needed?
        Assert.assertEquals(resultinfo.get("ispasswordneeded"), "1");

        // Check if use group share account login?
        Assert.assertEquals(resultinfo.get("isgroupaware"), "1");

        // Get user id array if use group share account login
        Assert.assertNotNull(resultinfo.getObject("shareforuserid"));

        // Get expiredtime
        Assert.assertNotNull(resultinfo.get("expiredtime"));

        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(SID));

        Field authorization = AuthHeader.getAuthHeader(Progkey);

        Token token = this.getToken(info);
        Initbinaryupload initbean = getDefaultInitbinaryupload(folderid2);
        long size = 512;
        SHA512CheckSumRandomByteGenerateInputStream sha512is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
        // The site user uploads into the default account's folder.
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), initbean, sha512is, 8192, false, false, null, true, null, cookie, authorization, "1");
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        Assert.assertNotNull(finishbinaryupload.getFileid());
        FileBase filebae = UserEntryUtil.getUserFileTable(null, this.getServicegatewayUrl(), finishbinaryupload.getFileid());
        Assert.assertTrue(filebae.getLocation1().indexOf(StorageType_1_SD_IP) < 0);
        Assert.assertTrue(filebae.getLocation2().indexOf(StorageType_1_SD_IP) < 0);

        initbean = getDefaultInitbinaryupload(folderid2);
        sha512is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
        // The storage-type-1 account uploads into the default account's folder, reusing the
        // earlier authorization field. The assertions expect the uploader's own storage type not
        // to apply, so both locations must lack the address.
        finishbinaryupload = WebRelayApi.binaryupload(token_storage_type_1.getWebrelay(), token_storage_type_1.getToken(), initbean, sha512is, 8192, false, false, null, true, null, cookie, authorization, "1");
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        Assert.assertNotNull(finishbinaryupload.getFileid());
        filebae = UserEntryUtil.getUserFileTable(null, this.getServicegatewayUrl(), finishbinaryupload.getFileid());
        Assert.assertTrue(filebae.getLocation1().indexOf(StorageType_1_SD_IP) < 0);
        Assert.assertTrue(filebae.getLocation2().indexOf(StorageType_1_SD_IP) < 0);
    }

    /**
     * Group-aware direct upload into a folder owned by the default account. Uploads by the site
     * user and by the storage-type-1 account are both expected off the storage-type-1 node.
     */
    @Test
    public void test_group_Directupload_storage_type() throws APIException, IOException, ParseException {
        int addhour = 2;

        TestUserInfo info = this.getFactory().getTestUserInfobySite(this.getUserid());

        // Folder chain and share are owned by the default account, as in the binary-upload
        // counterpart.
        String root = FileRelayApi.folderCreate(getTokenPack(), this.getUserid(), "0", FileRelayUtil.createTestFolderName());
        String folderid = FileRelayApi.folderCreate(getTokenPack(), this.getUserid(), root, FileRelayUtil.createTestFolderName());
        String folderid2 = FileRelayApi.folderCreate(getTokenPack(), this.getUserid(), folderid, FileRelayUtil.createTestFolderName());

        ArrayList<String> userids = new ArrayList<String>();
        userids.add(this.getUserid());
        userids.add(info.getUserid());
        userids.add(this.user_storage_type_1.getUserid());
        String pwd = "aaAA";

        ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), this.getUserid(), "1", folderid, pwd, String.valueOf(addhour), "1", null, null, userids, false);

        // Check status
        Assert.assertEquals(resultinfo.getStatus(), 0);

        // Get advanced sharecode
        Assert.assertNotNull(resultinfo.get("sharecode"));

        // Check if password is needed?
        Assert.assertEquals(resultinfo.get("ispasswordneeded"), "1");

        // Check if use group share account login?
        Assert.assertEquals(resultinfo.get("isgroupaware"), "1");

        // Get user id array if use group share account login
        Assert.assertNotNull(resultinfo.getObject("shareforuserid"));

        // Get expiredtime
        Assert.assertNotNull(resultinfo.get("expiredtime"));

        //webrelay_directupload call
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(SID));
        Field authorization = AuthHeader.getAuthHeader(Progkey);
        Token token = this.getToken(info);
        // Timestamped .jpg name. The second upload appends "aaa", so the two files in folderid2
        // get different names.
        String filename = FileRelayUtil.createTestFileName("jpg", new String[]{String.valueOf(System.currentTimeMillis())});
        int size = 1025;
        RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
        // Passes the formatted cookie, SID, the "1" argument and the raw authorization value among
        // the trailing parameters, matching the binary group-aware uploads.
        WebStorageBean beanupload = WebRelayApi.webrelay_directupload(token.getWebrelay(), token.getToken(), null, folderid2, dislpay, panel, responseurl, null, cookie.formatCookie(), null, null, false, is, size, filename, null, null, String.valueOf(SID), null, null, null, "1", authorization.getValue());
        String fileid = (String) beanupload.getReturnattributes().get("n");
        Assert.assertNotNull(fileid);
        FileBase filebae = UserEntryUtil.getUserFileTable(null, this.getServicegatewayUrl(), fileid);
        Assert.assertTrue(filebae.getLocation1().indexOf(StorageType_1_SD_IP) < 0);
        Assert.assertTrue(filebae.getLocation2().indexOf(StorageType_1_SD_IP) < 0);

        is = new RandomByteGenerateInputStream(size, true);
        // The stream is rebuilt because the first upload already read it. The default account
        // still owns the folder, so the storage-type-1 account's file is also expected off its
        // node.
        beanupload = WebRelayApi.webrelay_directupload(token_storage_type_1.getWebrelay(), token_storage_type_1.getToken(), null, folderid2, dislpay, panel, responseurl, null, cookie.formatCookie(), null, null, false, is, size, filename + "aaa", null, null, String.valueOf(SID), null, null, null, "1", authorization.getValue());
        fileid = (String) beanupload.getReturnattributes().get("n");
        Assert.assertNotNull(fileid);
        filebae = UserEntryUtil.getUserFileTable(null, this.getServicegatewayUrl(), fileid);
        Assert.assertTrue(filebae.getLocation1().indexOf(StorageType_1_SD_IP) < 0);
        Assert.assertTrue(filebae.getLocation2().indexOf(StorageType_1_SD_IP) < 0);
    }

    /**
     * Same direct-upload flow with the folder chain owned by the storage-type-1 account. Both
     * uploads into folderid2 are expected on the storage-type-1 node.
     */
    @Test
    public void test_group_Directupload_storage_type_1() throws APIException, IOException, ParseException {
        int addhour = 2;

        TestUserInfo info = this.getFactory().getTestUserInfobySite(this.getUserid());

        // Creating the folders with token_storage_type_1 and its user id makes that account the
        // owner.
        String root = FileRelayApi.folderCreate(token_storage_type_1, this.user_storage_type_1.getUserid(), "0", FileRelayUtil.createTestFolderName());
        String folderid = FileRelayApi.folderCreate(token_storage_type_1, this.user_storage_type_1.getUserid(), root, FileRelayUtil.createTestFolderName());
        String folderid2 = FileRelayApi.folderCreate(token_storage_type_1, this.user_storage_type_1.getUserid(), folderid, FileRelayUtil.createTestFolderName());

        ArrayList<String> userids = new ArrayList<String>();
        userids.add(this.getUserid());
        userids.add(info.getUserid());
        userids.add(this.user_storage_type_1.getUserid());
        String pwd = "aaAA";

        ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(token_storage_type_1, this.user_storage_type_1.getUserid(), "1", folderid, pwd, String.valueOf(addhour), "1", null, null, userids, false);

        // Check status
        Assert.assertEquals(resultinfo.getStatus(), 0);

        // Get advanced sharecode
        Assert.assertNotNull(resultinfo.get("sharecode"));

        // Check if password is needed?
        Assert.assertEquals(resultinfo.get("ispasswordneeded"), "1");

        // Check if use group share account login?
        Assert.assertEquals(resultinfo.get("isgroupaware"), "1");

        // Get user id array if use group share account login
        Assert.assertNotNull(resultinfo.getObject("shareforuserid"));

        // Get expiredtime
        Assert.assertNotNull(resultinfo.get("expiredtime"));

        //webrelay_directupload call
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(SID));
        Field authorization = AuthHeader.getAuthHeader(Progkey);
        // Token for the site user, whose upload reaches folderid2 only through the group share.
        Token token = this.getToken(info);
        String filename = FileRelayUtil.createTestFileName("jpg", new String[]{String.valueOf(System.currentTimeMillis())});
        int size = 1025;
        RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
        WebStorageBean beanupload = WebRelayApi.webrelay_directupload(token.getWebrelay(), token.getToken(), null, folderid2, dislpay, panel, responseurl, null, cookie.formatCookie(), null, null, false, is, size, filename, null, null, String.valueOf(SID), null, null, null, "1", authorization.getValue());
        String fileid = (String) beanupload.getReturnattributes().get("n");
        Assert.assertNotNull(fileid);
        FileBase filebae = UserEntryUtil.getUserFileTable(null, this.getServicegatewayUrl(), fileid);
        Assert.assertTrue(filebae.getLocation1().indexOf(StorageType_1_SD_IP) > 0);
        Assert.assertTrue(filebae.getLocation2().indexOf(StorageType_1_SD_IP) > 0);

        is = new RandomByteGenerateInputStream(size, true);
        beanupload = WebRelayApi.webrelay_directupload(token_storage_type_1.getWebrelay(), token_storage_type_1.getToken(), null, folderid2, dislpay, panel, responseurl, null, cookie.formatCookie(), null, null, false, is, size, filename + "aaa", null, null, String.valueOf(SID), null, null, null, "1", authorization.getValue());
        fileid = (String) beanupload.getReturnattributes().get("n");
        Assert.assertNotNull(fileid);
        filebae = UserEntryUtil.getUserFileTable(null, this.getServicegatewayUrl(), fileid);
        Assert.assertTrue(filebae.getLocation1().indexOf(StorageType_1_SD_IP) > 0);
        Assert.assertTrue(filebae.getLocation2().indexOf(StorageType_1_SD_IP) > 0);
    }

    /**
     * Read access to a resized photo stored by the storage-type-1 account, checked as the share
     * changes. Access is granted to the listed recipients, still granted after the group-aware
     * flag is set to "0", and denied (empty data) once the share lists only a new user. The owner
     * still reads the photo at the end.
     */
    @Test
    public void test_ResizedPhoto_storage_type() throws Exception {

        TestUserInfo info = this.getFactory().getTestUserInfobySite(this.getUserid(), true);

        String root = FileRelayApi.folderCreate(token_storage_type_1, this.user_storage_type_1.getUserid(), "0", FileRelayUtil.createTestFolderName());

        String filename = FileRelayUtil.createTestFileName() + ".jpg";
        // Sample JPEG loaded from the classpath. getResourceAsStream returns null if the resource
        // is absent.
        InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("pict/658bae2500.jpg");
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(token_storage_type_1.getWebrelay(), token_storage_type_1.getToken(), root, filename, is, 8192);
        String fileid = finishbinaryupload.getFileid();

        ArrayList<String> userids = new ArrayList<String>();
        userids.add(this.getUserid());
        userids.add(info.getUserid());
        String pwd = "aaAA";

        // Shares root, which holds the photo, with a null lifetime and group-aware flag "1".
        ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(token_storage_type_1, this.user_storage_type_1.getUserid(), "1", root, pwd, null, "1", null, null, userids, false);

        // Check status
        Assert.assertEquals(resultinfo.getStatus(), 0);

        // The site user's token is reused for every non-owner fetch in this test.
        Token token = this.getToken(info);

        // Type "0" and a null pv are used for every fetch in this test.
        String type = "0";
        String pv = null;
        WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(token.getWebrelay(), token.getToken(), null, fileid, type, pv);
        Assert.assertNotNull(bean.getData());
        Assert.assertTrue(bean.getData().length > 0);

        // is_groupaware = 0
        resultinfo = InfoRelayApi.setAdvancedShareCode(token_storage_type_1, this.user_storage_type_1.getUserid(), "1", root, pwd, null, "0", null, null, null, false);

        // Check status
        Assert.assertEquals(resultinfo.getStatus(), 0);

        // With the flag "0" and no recipient list, the site user's token still gets image bytes.
        bean = WebRelayApi.webrelay_getresizedphoto(token.getWebrelay(), token.getToken(), null, fileid, type, pv);
        Assert.assertNotNull(bean.getData());
        Assert.assertTrue(bean.getData().length > 0);

        // Registers a new account from the testemail_reg setting to be the only recipient of the
        // next share.
        String mail = TestSystemEnviroment.getTestDataFactory().getSettingValue("testemail_reg");
        RegisterBean user = ServicePortalApi.getRegisterBean(false, mail);
        ServicePortalApi.register(getServiceportalUrl(), user, null, Test_SelfActivation.LA_IP);

        // no group is_groupaware = 1 for no group user
        userids = new ArrayList<String>();
        userids.add(user.getUserid());
        resultinfo = InfoRelayApi.setAdvancedShareCode(token_storage_type_1, this.user_storage_type_1.getUserid(), "1", root, pwd, null, "1", null, null, userids, false);

        // Check status
        Assert.assertEquals(resultinfo.getStatus(), 0);

        // Once the share lists only the new account, the site user gets a non-null but empty body
        // rather than an exception.
        bean = WebRelayApi.webrelay_getresizedphoto(token.getWebrelay(), token.getToken(), null, fileid, type, pv);
        Assert.assertNotNull(bean.getData());
        Assert.assertTrue(bean.getData().length == 0);

        // The default account, also missing from the new list, gets empty data too.
        bean = WebRelayApi.webrelay_getresizedphoto(getTokenPack().getWebrelay(), getTokenPack().getToken(), null, fileid, type, pv);
        Assert.assertNotNull(bean.getData());
        Assert.assertTrue(bean.getData().length == 0);

        // The owner still receives the photo, so the empty results above come from the share
        // settings, not from a missing file.
        bean = WebRelayApi.webrelay_getresizedphoto(token_storage_type_1.getWebrelay(), token_storage_type_1.getToken(), null, fileid, type, pv);
        Assert.assertNotNull(bean.getData());
        Assert.assertTrue(bean.getData().length > 0);

    }

    /**
     * Applies the resized-photo share sequence to video snapshots. Success means the
     * Content-Length header equals the byte size of a reference JPEG; denial means status 404.
     */
    @Test
    public void test_FetchVideoSnapshot_storage_type() throws APIException, IOException, ParseException {

        TestUserInfo info = this.getFactory().getTestUserInfobySite(this.getUserid(), true);

        // Both paths come from TestDataSourceUtil: the video to upload, and the reference snapshot
        // image whose length the responses must match.
        String wmv = TestDataSourceUtil.getWmv("HeinekenBeer.wmv");
        String wmv_jpg = TestDataSourceUtil.getJPGPath("wmv_jpg.jpg");
        File file = new File(wmv);
        File file_wmv_jpg = new File(wmv_jpg);

        //先上傳檔案
        String root = FileRelayApi.folderCreate(token_storage_type_1, this.user_storage_type_1.getUserid(), "0", FileRelayUtil.createTestFolderName());
        // Direct upload of the video file by path into root; its id comes back in the "n"
        // attribute.
        WebStorageBean webUpDownloadBean = WebRelayApi.webrelay_directupload(token_storage_type_1.getWebrelay(), token_storage_type_1.getToken(), file.getAbsolutePath(), root, dislpay, panel, responseurl, null, null, null, null);
        String fileid = (String) webUpDownloadBean.getReturnattributes().get("n");
        webUpDownloadBean.setUploadfile(file);

        ArrayList<String> userids = new ArrayList<String>();
        userids.add(this.getUserid());
        userids.add(info.getUserid());
        String pwd = "aaAA";

        ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(token_storage_type_1, this.user_storage_type_1.getUserid(), "1", root, pwd, null, "1", null, null, userids, false);

        // Check status
        Assert.assertEquals(resultinfo.getStatus(), 0);

        Token token = this.getToken(info);

        // Requests snapshot type "0". Content-Length is compared as a string with the reference
        // file's length.
        WebStorageBean bean_videosnapshot = WebRelayApi.webrelay_getvideosnapshot(token.getWebrelay(), token.getToken(), fileid, "0", null);
        Assert.assertEquals(bean_videosnapshot.getHeaders().get("Content-Length"), String.valueOf(file_wmv_jpg.length()));

        // is_groupaware = 0
        resultinfo = InfoRelayApi.setAdvancedShareCode(token_storage_type_1, this.user_storage_type_1.getUserid(), "1", root, pwd, null, "0", null, null, null, false);

        // Check status
        Assert.assertEquals(resultinfo.getStatus(), 0);

        bean_videosnapshot = WebRelayApi.webrelay_getvideosnapshot(token.getWebrelay(), token.getToken(), fileid, "0", null);
        Assert.assertEquals(bean_videosnapshot.getHeaders().get("Content-Length"), String.valueOf(file_wmv_jpg.length()));

        String mail = TestSystemEnviroment.getTestDataFactory().getSettingValue("testemail_reg");
        RegisterBean user = ServicePortalApi.getRegisterBean(false, mail);
        ServicePortalApi.register(getServiceportalUrl(), user, null, Test_SelfActivation.LA_IP);

        // no group is_groupaware = 1 for no group user
        userids = new ArrayList<String>();
        userids.add(user.getUserid());
        resultinfo = InfoRelayApi.setAdvancedShareCode(token_storage_type_1, this.user_storage_type_1.getUserid(), "1", root, pwd, null, "1", null, null, userids, false);

        // Check status
        Assert.assertEquals(resultinfo.getStatus(), 0);

        // The site user, now missing from the share, gets 404.
        bean_videosnapshot = WebRelayApi.webrelay_getvideosnapshot(token.getWebrelay(), token.getToken(), fileid, "0", null);
        Assert.assertEquals(bean_videosnapshot.getStatus(), 404);

        // The owner still gets a snapshot of the reference length.
        bean_videosnapshot = WebRelayApi.webrelay_getvideosnapshot(token_storage_type_1.getWebrelay(), token_storage_type_1.getToken(), fileid, "0", null);
        Assert.assertEquals(bean_videosnapshot.getHeaders().get("Content-Length"), String.valueOf(file_wmv_jpg.length()));

    }

    /**
     * Applies the same share sequence to the full-text companion of a 1234-byte .txt upload.
     * Denial shows as status 404 with a non-null, empty body.
     */
    @Test
    public void test_GetFullTextCompanion_storage_type() throws APIException, IOException, ParseException {
        TestUserInfo info = this.getFactory().getTestUserInfobySite(this.getUserid(), true);

        String root = FileRelayApi.folderCreate(token_storage_type_1, this.user_storage_type_1.getUserid(), "0", FileRelayUtil.createTestFolderName());

        String filename = FileRelayUtil.createTestFileName("txt", new String[]{String.valueOf(System.currentTimeMillis())});
        long size = 1234;
        RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
        // Binary upload of random bytes under a .txt name into root. Only the returned file id is
        // kept.
        String fileid = WebRelayApi.binaryupload(token_storage_type_1.getWebrelay(), token_storage_type_1.getToken(), root, filename, is, 8192).getFileid();

        ArrayList<String> userids = new ArrayList<String>();
        userids.add(this.getUserid());
        userids.add(info.getUserid());
        String pwd = "aaAA";

        // Shares root with the default account and the site user, group-aware flag "1" and no
        // lifetime.
        ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(token_storage_type_1, this.user_storage_type_1.getUserid(), "1", root, pwd, null, "1", null, null, userids, false);

        // Check status
        Assert.assertEquals(resultinfo.getStatus(), 0);

        // The site user fetches the companion through the share; the extra parameters are left
        // null.
        Token token = this.getToken(info);
        WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(token.getWebrelay(), token.getToken(), fileid, null, null, null);
        Assert.assertNotNull(bean_fulltextcompanion.getData());
        Assert.assertTrue(bean_fulltextcompanion.getData().length > 0);

        // is_groupaware = 0
        resultinfo = InfoRelayApi.setAdvancedShareCode(token_storage_type_1, this.user_storage_type_1.getUserid(), "1", root, pwd, null, "0", null, null, null, false);

        // Check status
        Assert.assertEquals(resultinfo.getStatus(), 0);

        // Unlike the photo and video tests, the fetch after the flag is set to "0" runs as the
        // owner, not as the site user.
        bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(token_storage_type_1.getWebrelay(), token_storage_type_1.getToken(), fileid, null, null, null);
        Assert.assertNotNull(bean_fulltextcompanion.getData());
        Assert.assertTrue(bean_fulltextcompanion.getData().length > 0);

        String mail = TestSystemEnviroment.getTestDataFactory().getSettingValue("testemail_reg");
        RegisterBean user = ServicePortalApi.getRegisterBean(false, mail);
        ServicePortalApi.register(getServiceportalUrl(), user, null, Test_SelfActivation.LA_IP);

        // no group is_groupaware = 1 for no group user
        userids = new ArrayList<String>();
        userids.add(user.getUserid());
        resultinfo = InfoRelayApi.setAdvancedShareCode(token_storage_type_1, this.user_storage_type_1.getUserid(), "1", root, pwd, null, "1", null, null, userids, false);

        // Check status
        Assert.assertEquals(resultinfo.getStatus(), 0);

        // The site user, dropped from the recipient list, gets 404 and a zero-length body.
        bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(token.getWebrelay(), token.getToken(), fileid, null, null, null);
        Assert.assertEquals(bean_fulltextcompanion.getStatus(), 404);
        Assert.assertNotNull(bean_fulltextcompanion.getData());
        Assert.assertTrue(bean_fulltextcompanion.getData().length == 0);

        // The owner still receives companion data after the recipient change.
        bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(token_storage_type_1.getWebrelay(), token_storage_type_1.getToken(), fileid, null, null, null);
        Assert.assertNotNull(bean_fulltextcompanion.getData());
        Assert.assertTrue(bean_fulltextcompanion.getData().length > 0);
    }
}
