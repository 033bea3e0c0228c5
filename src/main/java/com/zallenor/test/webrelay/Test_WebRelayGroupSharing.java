/*
 * Drives group-sharing scenarios against the web relay service as TestNG tests. In every test the
 * main user creates folders and shares one through InfoRelayApi.setAdvancedShareCode, with a
 * password, an optional expiry in hours, a group-aware flag, an optional folder quota and a list
 * of user ids. A second user or the owner then acts on that folder, and the test asserts on status
 * codes, file ids, sizes or byte counts. The SID constant and Progkey feed the cookie and
 * authorization header of the upload tests. Share settings change mid-test, so each expectation
 * depends on the settings applied just before it.
 */
package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ChecksumTable;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload_Result;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.io.SHA512CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.ByteCountOutputStream;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.serviceportal.Test_SelfActivation;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.TestDataSourceUtil;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.SIDinfoUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * The helpers called without a qualifier resolve through the WebRelayStorageFactory superclass:
 * getTokenPack, initNormalUser, getDefaultInitbinaryupload, addSourceFile_directupload, and the
 * dislpay, panel and responseurl values. getTokenPack() is the folder owner in every test, and
 * initNormalUser() supplies the extra users placed in or kept out of the group.
 */
@TestDescription(testname = "GroupSharing")
@TestCaseType(name = "directupload", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_WebRelayGroupSharing extends WebRelayStorageFactory {
    private static final long serialVersionUID = 8708759319681718030L;
    private static final long SID = 10014L;
    /**
     * Registers the SID record before the tests and builds the valid authorization header. The
     * tests contrast it with a header built from a different key, which the relay is expected to
     * answer with status 5.
     */
    private static final String Progkey = "YOUR_PROGKEY_PLACEHOLDER";

    /**
     * Runs once, before any test method in this class. The SID record is checked through
     * SIDinfoUtil first, then the pause follows, so both finish before the first upload sends the
     * cookie and header.
     */
    @BeforeClass
    public void beforeClassGroupSharing() throws APIException, IOException {
        // Uses the literal 10014L, the same value as SID. Changing one without the other would
        // make later cookies carry a different service id than the one checked here.
        SIDinfoUtil.checkAreaDBSidInfo(null, 10014L, Progkey, 0, 1);
        // Ordered after the database check so that the fixed pause starts only once the SID record
        // has been handled.
        waitCache();
    }

    /**
     * 解決 Cache 存留問題
     */
    private void waitCache() {
        // Blocks the TestNG thread for a fixed 5000 ms. There is no readiness polling, so the
        // delay is the same whether or not the cached state has already cleared.
        ThreadUtil.sleep(5000);
    }

    /**
     * 是否要檢查資料庫
     */
    private boolean checkdb = true;

    /**
     * Read only by test_GroupSharing_binaryupload. When it is false, that test skips the
     * checksum-table reference-count assertions that query the lab database.
     */
    public boolean isCheckdb() {
        return checkdb;
    }

    /**
     * Takes effect only if called before test_GroupSharing_binaryupload reaches its database
     * block; the default is true.
     */
    public void setCheckdb(boolean checkdb) {
        this.checkdb = checkdb;
    }

    /**
     * group sharing
     *
     * @throws Exception
     */
    @Test
    public void test_GroupSharing_binaryupload() throws Exception {
        //分享給多少小時
        int addhour = 2;
        // 建立 測試檔案夾
        Token otherToken = initNormalUser();
        // Builds a three-level tree owned by the main user: a top folder under parent "0", the
        // shared folder inside it, and a subfolder used as the first upload target. Uploads
        // therefore land both directly in the shared folder and below it.
        String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
                FileRelayUtil.createTestFolderName());
        String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
                FileRelayUtil.createTestFolderName());
        String folderid2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid,
                FileRelayUtil.createTestFolderName());

        // group sharing
        ArrayList<String> userids = new ArrayList<String>();
        // The group holds both the owner and the second user, and the uploads below expect the
        // second user to be admitted into the owner's folder.
        userids.add(getTokenPack().getUserid());
        userids.add(otherToken.getUserid());

        String pwd = "aaAA";
        // Shares folderid for addhour (2) hours with group-aware "1" and no folder quota; the
        // quota is the null right before the user list. The response must echo both flags and
        // carry a share code, the target user ids and an expiry time.
        ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
                folderid, pwd, String.valueOf(addhour), "1", null, null, userids, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        Assert.assertNotNull(resultinfo.get("sharecode"));
        Assert.assertEquals(resultinfo.get("ispasswordneeded"), "1");
        Assert.assertEquals(resultinfo.get("isgroupaware"), "1");

        Assert.assertNotNull(resultinfo.getObject("shareforuserid"));
        Assert.assertNotNull(resultinfo.get("expiredtime"));

        // The cookie carries only the SID and is reused unchanged for every upload, rename and
        // remove call below.
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(SID));

        // Header built from the valid Progkey, passed with the cookie to each relay call in this
        // test.
        Field authorization = AuthHeader.getAuthHeader(Progkey);
        // 上傳檔案
        Initbinaryupload initbean = getDefaultInitbinaryupload(folderid2);
        // 取得資料夾大小
        Entryinfo folderid_entryinfo = FileRelayApi.getEntryinfo(otherToken, otherToken.getUserid(), true, folderid,
                true);

        // A 512-byte random stream that also computes a SHA-512 checksum. The checksum is reused
        // below so that later uploads declare the same content.
        long size = 512;
        SHA512CheckSumRandomByteGenerateInputStream sha512is = new SHA512CheckSumRandomByteGenerateInputStream(true,
                size);
        // The second user uploads into the owner's subfolder through the group share. Status 0 and
        // a file id show that the group member was admitted.
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(otherToken.getWebrelay(),
                otherToken.getToken(), initbean, sha512is, 8192, false, false, null,
                true, null,
                cookie, authorization, "1");
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        Assert.assertNotNull(finishbinaryupload.getFileid());

        // A fresh 123-character random Chinese name, set through setNatoBase64, gives this second
        // file its own name.
        String _name = FileRelayUtil.createRandomChinese(123);
        // The bean targets folderid itself and declares the first upload's checksum (sg) and size
        // (fs), so the same content is stored again under a different name. The database block
        // later counts these copies against one checksum row.
        Initbinaryupload _initbean = new Initbinaryupload();
        _initbean.setPa(folderid);
        _initbean.setNatoBase64(_name);
        _initbean.setSg(sha512is.getCheckSum());
        _initbean.setFs(String.valueOf(size));
        // The ninth argument changes from true to false compared with the first upload. The result
        // must still carry a file id that differs from the first one, so identical content does
        // not reuse the earlier file entry.
        Finishbinaryupload result = WebRelayApi.binaryupload(otherToken.getWebrelay(),
                otherToken.getToken(), _initbean, sha512is, 8192, false, false, null,
                false, null, cookie, authorization, "1");
        Assert.assertNotNull(result.getFileid());
        Assert.assertTrue(!result.getFileid().equalsIgnoreCase(finishbinaryupload.getFileid()));

        // Cross rename: the owner renames the file the second user uploaded, and the second user
        // renames the other file. The owner's call passes null for the header and flag, while the
        // second user's call passes authorization and "1".
        String newname = FileRelayUtil.createRandomChinese(2);
        FileRelayApi.fileRename(getTokenPack(), getTokenPack().getUserid(),
                finishbinaryupload.getFileid(),
                newname,
                null,
                true, cookie, null, null, false);
        String newname2 = FileRelayUtil.createRandomChinese(2);
        FileRelayApi.fileRename(otherToken, otherToken.getUserid(),
                result.getFileid(),
                newname2,
                null,
                true, cookie, authorization, "1", false);

        // Each user reads the file the other one renamed, so both renames must be visible to the
        // other group member.
        Entryinfo entryinfo = FileRelayApi.getEntryinfo(otherToken, otherToken.getUserid(),
                false, finishbinaryupload.getFileid(), true);
        Assert.assertEquals(entryinfo.getRealdisplay(), newname);
        Entryinfo entryinfo2 = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(),
                false, result.getFileid(), true);
        Assert.assertEquals(entryinfo2.getRealdisplay(), newname2);
        // Called before the second tree-size read so that both uploads are counted. With size 512,
        // the shared folder must grow by 512 * 2 = 1024 bytes: one file sits in folderid and one
        // in its subfolder.
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        Entryinfo folderid_entryinfo_afeter = FileRelayApi.getEntryinfo(otherToken, otherToken.getUserid(), true,
                folderid, true);
        Assert.assertEquals(folderid_entryinfo_afeter.getTreesize(), folderid_entryinfo.getTreesize() + (size * 2));

        // Appending "a" gives a new name, so the owner can upload the same checksum and size into
        // folderid a third time. This file id must also differ from the first upload's.
        _initbean.setNatoBase64(_name + "a");
        Finishbinaryupload result1 = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
                getTokenPack().getToken(), _initbean, sha512is, 8192, false, false, null,
                false, null, cookie, authorization, "1");
        Assert.assertNotNull(result1.getFileid());
        Assert.assertTrue(!result1.getFileid().equalsIgnoreCase(finishbinaryupload.getFileid()));
        // The second user removes all three files, including the one the owner uploaded, each time
        // sending authorization and "1".
        FileRelayApi.fileRemove(otherToken, otherToken.getUserid(), result1.getFileid(), true, null, null, null, cookie, authorization, "1", false);
        FileRelayApi.fileRemove(otherToken, otherToken.getUserid(), finishbinaryupload.getFileid(), true,
                null,
                null,
                null, cookie, authorization, "1", false);
        FileRelayApi.fileRemove(otherToken, otherToken.getUserid(), result.getFileid(), true,
                null,
                null, null,
                cookie, authorization, "1", false);

        // After removal the owner looks up the two entries. Both must now have the owner's
        // MyRecycleBin folder as parent, so a group member's delete moves files into the owner's
        // recycle bin.
        entryinfo = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(),
                false, finishbinaryupload.getFileid(), true);
        entryinfo2 = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(),
                false, result.getFileid(), true);
        ResultBean rs = InfoRelayApi.getpersonalsystemfolder(getTokenPack(), getTokenPack().getUserid(),
                "MyRecycleBin");
        String myRecycleBin_id = rs.get("folderid");
        Assert.assertEquals(entryinfo.getParent(), myRecycleBin_id);
        Assert.assertEquals(entryinfo2.getParent(), myRecycleBin_id);
        //檢查sharedbody 的reference count
        if (checkdb) {
            ArrayList<ChecksumTable> list = UserEntryUtil.getChecksumTable_by_Checksum(TestEnv.lab, getServicegatewayUrl(),
                    sha512is.getCheckSum());
            Assert.assertEquals(list.size(), 1);
            // assert 3個檔案
            Assert.assertEquals(list.get(0).getCount(), "3");
            //刪除 recycle bin  檔案，監視  count ==0 時會刪除 body
            InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
            list = UserEntryUtil.getChecksumTable_by_Checksum(TestEnv.lab, getServicegatewayUrl(),
                    sha512is.getCheckSum());
            Assert.assertEquals(list.size(), 1);
            // assert 0個檔案
            Assert.assertEquals(list.get(0).getCount(), "0");
        }
    }

    /**
     * isgroupaware 代表上傳之前檢查重，不允許相同檔名，與開關無關。
     *
     * @throws Exception
     */
    @Test
    public void test_GroupSharing_binaryupload_error_code() throws Exception {
        //分享給多少小時
        int addhour = 2;
        // Setup mirrors the first test: a three-level tree owned by the main user, with folderid
        // shared and folderid2 as the upload target.
        Token otherToken = initNormalUser();
        // 建立 測試檔案夾
        String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
                FileRelayUtil.createTestFolderName());

        String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
                FileRelayUtil.createTestFolderName());
        String folderid2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid,
                FileRelayUtil.createTestFolderName());

        // group sharing
        ArrayList<String> userids = new ArrayList<String>();
        userids.add(getTokenPack().getUserid());
        userids.add(otherToken.getUserid());

        // Owner-only group. Sharing with it keeps the second user out, and the test expects that
        // to yield status 245 instead of 218.
        ArrayList<String> _userids = new ArrayList<String>();
        _userids.add(getTokenPack().getUserid());

        String pwd = "aaAA";
        // The first share turns group-aware off ("0") while still listing both users; the response
        // must echo "0".
        ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
                folderid, pwd, String.valueOf(addhour), "0", null, null, userids, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        Assert.assertNotNull(resultinfo.get("sharecode"));
        Assert.assertEquals(resultinfo.get("ispasswordneeded"), "1");
        Assert.assertEquals(resultinfo.get("isgroupaware"), "0");
        Assert.assertNotNull(resultinfo.get("expiredtime"));

        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(SID));

        Field authorization = AuthHeader.getAuthHeader(Progkey);
        // 上傳檔案
        Initbinaryupload initbean = getDefaultInitbinaryupload(folderid2);

        long size = 512;
        SHA512CheckSumRandomByteGenerateInputStream sha512is = new SHA512CheckSumRandomByteGenerateInputStream(true,
                size);
        // With group-aware off, the second user's upload is expected to fail with status 218.
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(otherToken.getWebrelay(),
                otherToken.getToken(), initbean, sha512is, 8192, false, false, null,
                true,
                null,
                cookie, authorization, "1");
        Assert.assertEquals(finishbinaryupload.getStatus(), 218);

        // Repeats the upload with null instead of "1" as the last argument. The status must still
        // be 218 with no file id, so while group-aware is off the result does not depend on that
        // argument.
        finishbinaryupload = WebRelayApi.binaryupload(otherToken.getWebrelay(),
                otherToken.getToken(), initbean, sha512is, 8192, false, false, null,
                true,
                null,
                cookie, authorization, null);
        Assert.assertEquals(finishbinaryupload.getStatus(), 218);
        Assert.assertNull(finishbinaryupload.getFileid());

        // 開啟 isgroupaware
        resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
                folderid, pwd, String.valueOf(addhour), "1", null, null, _userids, false);
        // Group-aware is now on, but the group holds only the owner. The second user's upload with
        // "1" is expected to return 245.
        Assert.assertEquals(resultinfo.getStatus(), 0);
        // 上傳檔案
        finishbinaryupload = WebRelayApi.binaryupload(otherToken.getWebrelay(),
                otherToken.getToken(), initbean, sha512is, 8192, false, false, null,
                true,
                null,
                cookie, authorization, "1");
        Assert.assertEquals(finishbinaryupload.getStatus(), 245);

        // The same upload without the trailing "1" returns 218 rather than 245, so 245 only
        // appears when the caller passes "1".
        finishbinaryupload = WebRelayApi.binaryupload(otherToken.getWebrelay(),
                otherToken.getToken(), initbean, sha512is, 8192, false, false, null,
                true,
                null,
                cookie, authorization, null);
        Assert.assertEquals(finishbinaryupload.getStatus(), 218);
        // 回復 isgroupaware
        resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
                folderid, pwd, String.valueOf(addhour), "1", null, null, userids, false);
        // Restores the two-user group with group-aware on, so that the chunked upload below can
        // start.
        Assert.assertEquals(resultinfo.getStatus(), 0);
        // test webrelay_binaryuploade
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(otherToken.getWebrelay(),
                otherToken.getToken(), initbean, false, null, null, cookie,
                authorization, "1");
        // Chunked upload: init opens a transaction (transid) and resume sends data. Both succeed
        // while the second user is in the group.
        Assert.assertEquals(result.getStatus(), 0);
        ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(otherToken.getWebrelay(),
                otherToken.getToken(), result.getTransid(), new RandomByteGenerateInputStream(123L),
                8192, false,
                false, -1L, null, null, cookie, authorization, "1");
        Assert.assertEquals(resultBean.getStatus(), 0);
        // 停用 isgroupaware
        resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
                folderid, pwd, String.valueOf(addhour), "0", null, null, userids, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        // Group-aware was switched off between resume and finish. Finish is then expected to
        // return 218 with either "1" or "0", so the share setting is checked again at finish, not
        // only at init.
        Finishbinaryupload _finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(otherToken.getWebrelay(),
                otherToken.getToken(), result.getTransid(), result.getLatestchecksum(), false,
                null, null,
                cookie, authorization, "1");
        Assert.assertEquals(_finishbinaryupload.getStatus(), 218);

        _finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(otherToken.getWebrelay(),
                otherToken.getToken(), result.getTransid(), result.getLatestchecksum(), false,
                null, null,
                cookie, authorization, "0");
        Assert.assertEquals(_finishbinaryupload.getStatus(), 218);

        // 開啟 isgroupaware
        resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
                folderid, pwd, String.valueOf(addhour), "1", null, null, userids, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);

        // Opens and fills a new transaction while both users are in the group and group-aware is
        // on.
        result = WebRelayApi.webrelay_initbinaryupload(otherToken.getWebrelay(),
                otherToken.getToken(), initbean, false, null, null, cookie,
                authorization, "1");
        Assert.assertEquals(result.getStatus(), 0);

        resultBean = WebRelayApi.webrelay_resumebinaryupload(otherToken.getWebrelay(),
                otherToken.getToken(), result.getTransid(), new RandomByteGenerateInputStream(123L),
                8192, false,
                false, -1L, null, null, cookie, authorization, "1");
        Assert.assertEquals(resultBean.getStatus(), 0);

        // 回復 isgroupaware
        resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
                folderid, pwd, String.valueOf(addhour), "1", null, null, _userids, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);

        // Between resume and finish the group was narrowed to the owner. Finish with "1" is
        // expected to return 245 and with "0" 218, the same split as for single-call uploads.
        _finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(otherToken.getWebrelay(),
                otherToken.getToken(), result.getTransid(), result.getLatestchecksum(), false,
                null, null,
                cookie, authorization, "1");
        Assert.assertEquals(_finishbinaryupload.getStatus(), 245);
        _finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(otherToken.getWebrelay(),
                otherToken.getToken(), result.getTransid(), result.getLatestchecksum(), false,
                null, null,
                cookie, authorization, "0");
        Assert.assertEquals(_finishbinaryupload.getStatus(), 218);

        // Header from a different program key. Init with it is expected to return status 5 instead
        // of a share-related status.
        Field authorization_error = AuthHeader.getAuthHeader("INVALID_PROGKEY_PLACEHOLDER");
        result = WebRelayApi.webrelay_initbinaryupload(otherToken.getWebrelay(),
                otherToken.getToken(), initbean, false, null, null, cookie,
                authorization_error, "1");
        Assert.assertEquals(result.getStatus(), 5);

        //userids 包含建檔人
        resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
                folderid, pwd, String.valueOf(addhour), "1", null, null, userids, false);
        // With both users back in the group, init with the valid header succeeds. Finishing that
        // transaction with the invalid header must still return 5, so the key is checked at finish
        // as well.
        Assert.assertEquals(resultinfo.getStatus(), 0);
        result = WebRelayApi.webrelay_initbinaryupload(otherToken.getWebrelay(),
                otherToken.getToken(), initbean, false, null, null, cookie,
                authorization, "1");

        Assert.assertEquals(result.getStatus(), 0);
        _finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(otherToken.getWebrelay(),
                otherToken.getToken(), result.getTransid(), result.getLatestchecksum(), false,
                null, null,
                cookie, authorization_error, "1");
        Assert.assertEquals(_finishbinaryupload.getStatus(), 5);

    }

    /**
     * group sharing awarequota 代表上傳之前檢查重
     *
     * @throws Exception
     */
    @Test
    public void test_GroupSharingDirectupload_242_fs() throws Exception {
        //分享給多少小時
        int addhour = 2;
        // 建立 測試檔案夾
        Token otherToken = initNormalUser();
        // Same tree as the other upload tests. The share below also sets a folder quota, passed as
        // the argument between the extra null and the user list.
        String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
                FileRelayUtil.createTestFolderName());
        String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
                FileRelayUtil.createTestFolderName());
        String folderid2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid,
                FileRelayUtil.createTestFolderName());
        // group sharing
        ArrayList<String> userids = new ArrayList<String>();
        userids.add(getTokenPack().getUserid());
        userids.add(otherToken.getUserid());

        String pwd = "aaAA";
        // The quota is passed as a string, and the response must echo it exactly as "10".
        String folderquota = "10";
        ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
                folderid, pwd, String.valueOf(addhour), "1", null, folderquota, userids, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        Assert.assertNotNull(resultinfo.get("sharecode"));
        Assert.assertEquals(resultinfo.get("ispasswordneeded"), "1");
        Assert.assertEquals(resultinfo.get("isgroupaware"), "1");
        Assert.assertEquals(resultinfo.get("folderquota"), folderquota);
        Assert.assertNotNull(resultinfo.getObject("shareforuserid"));
        Assert.assertNotNull(resultinfo.get("expiredtime"));

        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(SID));

        Field authorization = AuthHeader.getAuthHeader(Progkey);
        // An 11-byte file is one byte over the quota of 10. The direct upload must return status
        // 242 in the "s" attribute and no file id in "n".
        long size = 11;
        String filename = FileRelayUtil.createTestFileName("jpg",
                new String[]{String.valueOf(System.currentTimeMillis())});
        RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(size, true);
        WebStorageBean beanupload = WebRelayApi.webrelay_directupload(otherToken.getWebrelay(),
                otherToken.getToken()
                , null, folderid2, dislpay, panel, responseurl, null, cookie.formatCookie(), null, null,
                false, inputStream, size, filename, null, null, String.valueOf(SID), null, null, null,
                "1", authorization.getValue());
        String fileid = (String) beanupload.getReturnattributes().get("n");
        Assert.assertNull(fileid);
        Assert.assertEquals((String) beanupload.getReturnattributes().get("s"), String.valueOf(242));
        // 9 bytes fit within 10, so this upload succeeds with status "0" and a file id.
        size = 9;
        filename = FileRelayUtil.createTestFileName("jpg", new String[]{String.valueOf(System.currentTimeMillis())});
        inputStream = new RandomByteGenerateInputStream(size, true);
        beanupload = WebRelayApi.webrelay_directupload(otherToken.getWebrelay(),
                otherToken.getToken()
                , null, folderid2, dislpay, panel, responseurl, null, cookie.formatCookie(), null, null,
                false, inputStream, size, filename, null, null, String.valueOf(SID), null, null, null,
                "1", authorization.getValue());
        fileid = (String) beanupload.getReturnattributes().get("n");
        Assert.assertNotNull(fileid);
        Assert.assertEquals((String) beanupload.getReturnattributes().get("s"), String.valueOf(0));
        //單一上傳組別大小限制 10 bytes
        // 同一庫位扣除 9 bytes
        size = 2;
        // Waits until the 9 bytes are counted. Another 2 bytes would make 11, over the quota of
        // 10, so the second user's upload must return 242.
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        filename = FileRelayUtil.createTestFileName("jpg", new String[]{String.valueOf(System.currentTimeMillis())});
        inputStream = new RandomByteGenerateInputStream(size, true);
        beanupload = WebRelayApi.webrelay_directupload(otherToken.getWebrelay(),
                otherToken.getToken()
                , null, folderid2, dislpay, panel, responseurl, null, cookie.formatCookie(), null, null,
                false, inputStream, size, filename, null, null, String.valueOf(SID), null, null, null,
                "1", authorization.getValue());
        fileid = (String) beanupload.getReturnattributes().get("n");
        Assert.assertNull(fileid);
        Assert.assertEquals((String) beanupload.getReturnattributes().get("s"), String.valueOf(242));

        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        inputStream = new RandomByteGenerateInputStream(size, true);
        // The owner uploads 2 bytes under the same filename and succeeds. The test therefore
        // expects the quota to limit the second user but not the folder owner.
        beanupload = WebRelayApi.webrelay_directupload(this.getTokenPack().getWebrelay(),
                this.getTokenPack().getToken()
                , null, folderid2, dislpay, panel, responseurl, null, cookie.formatCookie(), null, null,
                false, inputStream, size, filename, null, null, String.valueOf(SID), null, null, null,
                "1", authorization.getValue());
        fileid = (String) beanupload.getReturnattributes().get("n");
        Assert.assertNotNull(fileid);
        Assert.assertEquals((String) beanupload.getReturnattributes().get("s"), String.valueOf(0));
        //同一庫位扣除 2 bytes
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        // After another wait, the second user retries with the same arguments as the owner's
        // upload; the expected result is still 242.
        beanupload = WebRelayApi.webrelay_directupload(otherToken.getWebrelay(),
                otherToken.getToken()
                , null, folderid2, dislpay, panel, responseurl, null, cookie.formatCookie(), null, null,
                false, inputStream, size, filename, null, null, String.valueOf(SID), null, null, null,
                "1", authorization.getValue());
        fileid = (String) beanupload.getReturnattributes().get("n");
        Assert.assertNull(fileid);
        Assert.assertEquals((String) beanupload.getReturnattributes().get("s"), String.valueOf(242));

        //回復 folderquota 為2
        folderquota = "2";
        // Lowers the quota to "2" while keeping group-aware and the two-user group; the response
        // must echo the new quota.
        resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
                folderid, pwd, String.valueOf(addhour), "1", null, folderquota, userids, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        Assert.assertNotNull(resultinfo.get("sharecode"));
        Assert.assertEquals(resultinfo.get("ispasswordneeded"), "1");
        Assert.assertEquals(resultinfo.get("isgroupaware"), "1");
        Assert.assertEquals(resultinfo.get("folderquota"), folderquota);
        Assert.assertNotNull(resultinfo.getObject("shareforuserid"));
        Assert.assertNotNull(resultinfo.get("expiredtime"));

        // The folder already holds 9 + 2 = 11 bytes from the earlier successful uploads, above the
        // new quota of 2, so this retry is again expected to return 242.
        beanupload = WebRelayApi.webrelay_directupload(otherToken.getWebrelay(),
                otherToken.getToken()
                , null, folderid2, dislpay, panel, responseurl, null, cookie.formatCookie(), null, null,
                false, inputStream, size, filename, null, null, String.valueOf(SID), null, null, null,
                "1", authorization.getValue());
        fileid = (String) beanupload.getReturnattributes().get("n");
        Assert.assertNull(fileid);
        Assert.assertEquals((String) beanupload.getReturnattributes().get("s"), String.valueOf(242));
    }

    /**
     * isgroupaware 代表上傳之前檢查重
     *
     * @throws Exception
     */
    @Test
    public void test_GroupSharing_binaryupload_242() throws APIException, IOException, ParseException, Exception {
        //分享給多少小時
        int addhour = 2;
        // 建立 測試檔案夾
        Token otherToken = initNormalUser();
        // Same tree and two-user group as the direct-upload quota test, exercised here through the
        // binary upload path with a quota of "10".
        String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
                FileRelayUtil.createTestFolderName());
        String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
                FileRelayUtil.createTestFolderName());
        String folderid2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid,
                FileRelayUtil.createTestFolderName());
        // group sharing
        ArrayList<String> userids = new ArrayList<String>();
        userids.add(getTokenPack().getUserid());
        userids.add(otherToken.getUserid());

        String pwd = "aaAA";
        String folderquota = "10";
        ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
                folderid, pwd, String.valueOf(addhour), "1", null, folderquota, userids, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        Assert.assertNotNull(resultinfo.get("sharecode"));
        Assert.assertEquals(resultinfo.get("ispasswordneeded"), "1");
        Assert.assertEquals(resultinfo.get("isgroupaware"), "1");
        Assert.assertEquals(resultinfo.get("folderquota"), folderquota);
        Assert.assertNotNull(resultinfo.getObject("shareforuserid"));
        Assert.assertNotNull(resultinfo.get("expiredtime"));

        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(SID));

        Field authorization = AuthHeader.getAuthHeader(Progkey);
        // 上傳檔案
        Initbinaryupload initbean = getDefaultInitbinaryupload(folderid2);
        long size = 512;
        // fs declares 512 bytes, far above the quota of 10, and the full binaryupload is expected
        // to return 242.
        initbean.setFs(String.valueOf(size));
        SHA512CheckSumRandomByteGenerateInputStream sha512is = new SHA512CheckSumRandomByteGenerateInputStream(true,
                size);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(otherToken.getWebrelay(),
                otherToken.getToken(), initbean, sha512is, 8192, false, false, null,
                true,
                null,
                cookie, authorization, "1");
        Assert.assertEquals(finishbinaryupload.getStatus(), 242);

        //單一上傳組別大小限制 10 bytes
        // 同一庫位扣除 10 bytes
        size = 10;
        // An fs of exactly 10 equals the quota, so init is accepted with status 0 and the
        // transaction stays open for later.
        initbean.setFs(String.valueOf(size));
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(otherToken.getWebrelay(),
                otherToken.getToken(), initbean, false, null, null, cookie,
                authorization, "1");
        Assert.assertEquals(result.getStatus(), 0);

        // A separate 10-byte upload completes in the meantime and uses up the whole quota.
        Initbinaryupload _initbean = getDefaultInitbinaryupload(folderid2);
        _initbean.setFs(String.valueOf(size));
        sha512is = new SHA512CheckSumRandomByteGenerateInputStream(true,
                size);

        finishbinaryupload = WebRelayApi.binaryupload(otherToken.getWebrelay(),
                otherToken.getToken(), _initbean, sha512is, 8192, false, false, null,
                true,
                null,
                cookie, authorization, "1");

        Assert.assertNotNull(finishbinaryupload.getFileid());
        //等待更新 folder size
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        // test webrelay_binaryuploade
        ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(otherToken.getWebrelay(),
                otherToken.getToken(), result.getTransid(), new RandomByteGenerateInputStream(123L),
                8192, false,
                false, -1L, null, null, cookie, authorization, "1");
        Assert.assertEquals(resultBean.getStatus(), 0);

        Finishbinaryupload _finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(otherToken.getWebrelay(),
                otherToken.getToken(), result.getTransid(), result.getLatestchecksum(), false,
                null, null,
                cookie, authorization, "1");
        Assert.assertEquals(_finishbinaryupload.getStatus(), 242);

        String _name = FileRelayUtil.createRandomChinese(123);
        _initbean = new Initbinaryupload();
        _initbean.setPa(folderid);
        _initbean.setNatoBase64(_name);
        // A zero-byte file is accepted even with the quota used up, since 10 + 0 does not exceed
        // 10.
        _initbean.setFs(String.valueOf(0));
        Finishbinaryupload resultFinishbinaryupload = WebRelayApi.binaryupload(otherToken.getWebrelay(),
                otherToken.getToken(), _initbean, new RandomByteGenerateInputStream(0L), 8192, false, false, null,
                true, null, cookie, authorization, "1");

        Assert.assertNotNull(resultFinishbinaryupload.getFileid());

        _name = FileRelayUtil.createRandomChinese(123);
        _initbean = new Initbinaryupload();
        _initbean.setPa(folderid);
        _initbean.setNatoBase64(_name);
        // Another 10-byte file with the same checksum in folderid would bring the total to 20,
        // above 10, so it must return 242.
        _initbean.setSg(sha512is.getCheckSum());
        _initbean.setFs(String.valueOf(size));
        resultFinishbinaryupload = WebRelayApi.binaryupload(otherToken.getWebrelay(),
                otherToken.getToken(), _initbean, sha512is, 8192, false, false, null,
                false, null, cookie, authorization, "1");
        Assert.assertEquals(resultFinishbinaryupload.getStatus(), 242);

        //回復 folderquota 為24
        folderquota = "24";
        // Raises the quota to "24". With 10 bytes stored, one more 10-byte file gives 20, which
        // fits within 24.
        resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
                folderid, pwd, String.valueOf(addhour), "1", null, folderquota, userids, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);

        //等待更新 folder size
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();

        _name = FileRelayUtil.createRandomChinese(123);
        _initbean = new Initbinaryupload();
        _initbean.setPa(folderid);
        _initbean.setNatoBase64(_name);
        _initbean.setSg(sha512is.getCheckSum());
        _initbean.setFs(String.valueOf(size));
        // Expected to succeed with a file id and status 0, since 10 + 10 = 20 ≤ 24.
        resultFinishbinaryupload = WebRelayApi.binaryupload(otherToken.getWebrelay(),
                otherToken.getToken(), _initbean, sha512is, 8192, false, false, null,
                false, null, cookie, authorization, "1");

        Assert.assertNotNull(resultFinishbinaryupload.getFileid());
        Assert.assertEquals(resultFinishbinaryupload.getStatus(), 0);

        //等待更新 folder size
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        _name = FileRelayUtil.createRandomChinese(123);
        _initbean = new Initbinaryupload();
        _initbean.setPa(folderid);
        _initbean.setNatoBase64(_name);
        _initbean.setSg(sha512is.getCheckSum());
        _initbean.setFs(String.valueOf(size));
        // After the wait the folder holds 20 bytes. A third 10-byte file would give 30 > 24, so it
        // returns 242 with no file id.
        resultFinishbinaryupload = WebRelayApi.binaryupload(otherToken.getWebrelay(),
                otherToken.getToken(), _initbean, sha512is, 8192, false, false, null,
                false, null, cookie, authorization, "1");

        Assert.assertNull(resultFinishbinaryupload.getFileid());
        Assert.assertEquals(resultFinishbinaryupload.getStatus(), 242);

        // The owner sends the same bean and gets a file id with status 0. This again shows the
        // quota applies to the group member's uploads but not to the owner's.
        resultFinishbinaryupload = WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(),
                this.getTokenPack().getToken(), _initbean, sha512is, 8192, false, false, null,
                false, null, cookie, authorization, "1");
        Assert.assertNotNull(resultFinishbinaryupload.getFileid());
        Assert.assertEquals(resultFinishbinaryupload.getStatus(), 0);
    }

    @Test
    public void test_GroupSharingDirectupload() throws Exception {
        //分享給多少小時
        int addhour = 2;
        // 建立 測試檔案夾
        Token otherToken = initNormalUser();
        String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
                FileRelayUtil.createTestFolderName());
        String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
                FileRelayUtil.createTestFolderName());
        String folderid2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid,
                FileRelayUtil.createTestFolderName());
        // group sharing
        ArrayList<String> userids = new ArrayList<String>();
        userids.add(getTokenPack().getUserid());
        userids.add(otherToken.getUserid());

        String pwd = "aaAA";
        ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
                folderid, pwd, String.valueOf(addhour), "1", null, null, userids, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        Assert.assertNotNull(resultinfo.get("sharecode"));
        Assert.assertEquals(resultinfo.get("ispasswordneeded"), "1");
        Assert.assertEquals(resultinfo.get("isgroupaware"), "1");

        Assert.assertNotNull(resultinfo.getObject("shareforuserid"));
        Assert.assertNotNull(resultinfo.get("expiredtime"));

        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(SID));

        Field authorization = AuthHeader.getAuthHeader(Progkey);
        // 上傳檔案
        String filename = FileRelayUtil.createTestFileName("jpg",
                new String[]{String.valueOf(System.currentTimeMillis())});
        // A 1025-byte file is uploaded directly by the second user into the owner's subfolder
        // through the group share; the "n" attribute carries the new file id.
        int size = 1025;
        RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(size, true);
        WebStorageBean beanupload = WebRelayApi.webrelay_directupload(otherToken.getWebrelay(),
                otherToken.getToken()
                , null, folderid2, dislpay, panel, responseurl, null, cookie.formatCookie(), null, null,
                false, inputStream, size, filename, null, null, String.valueOf(SID), null, null, null,
                "1", authorization.getValue());
        String fileid = (String) beanupload.getReturnattributes().get("n");
        Assert.assertNotNull(fileid);
        // 撈出檔案 以還是刪除 須改成  group aware
        FileRelayApi.fileRemove(otherToken, otherToken.getUserid(), fileid, true, null, null, null, cookie, authorization, "1", false);
        // After the second user removes the file, the owner's MyRecycleBin id is fetched. The
        // removed entry must sit there, as in the binary upload test.
        ResultBean rs = InfoRelayApi.getpersonalsystemfolder(getTokenPack(), getTokenPack().getUserid(),
                "MyRecycleBin");
        Entryinfo entryinfo = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), false, fileid,
                true);
        String myRecycleBin_id = rs.get("folderid");
        Assert.assertEquals(entryinfo.getParent(), myRecycleBin_id);
    }

    /**
     * isgroupaware 代表上傳之前檢查重，不允許相同檔名，與開關無關。
     *
     * @throws Exception
     */
    @Test
    public void test_GroupSharingDirectupload_error_code() throws Exception {
        //分享給多少小時
        int addhour = 2;
        // 建立 測試檔案夾
        Token otherToken = initNormalUser();
        String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
                FileRelayUtil.createTestFolderName());
        String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
                FileRelayUtil.createTestFolderName());
        String folderid2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid,
                FileRelayUtil.createTestFolderName());
        // group sharing
        ArrayList<String> userids = new ArrayList<String>();
        userids.add(getTokenPack().getUserid());
        userids.add(otherToken.getUserid());

        String pwd = "aaAA";
        // Shares with group-aware "0" while both users are in the group.
        ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
                folderid, pwd, String.valueOf(addhour), "0", null, null, userids, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        Assert.assertNotNull(resultinfo.get("sharecode"));
        Assert.assertEquals(resultinfo.get("ispasswordneeded"), "1");
        Assert.assertEquals(resultinfo.get("isgroupaware"), "0");

        Assert.assertNotNull(resultinfo.get("expiredtime"));

        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(SID));

        Field authorization = AuthHeader.getAuthHeader(Progkey);
        // 上傳檔案
        String filename = FileRelayUtil.createTestFileName("jpg",
                new String[]{String.valueOf(System.currentTimeMillis())});
        int size = 1025;
        RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(size, true);
        // A direct upload with "0" as the flag argument is expected to return 218 and no file id.
        WebStorageBean beanupload = WebRelayApi.webrelay_directupload(otherToken.getWebrelay(),
                otherToken.getToken()
                , null, folderid2, dislpay, panel, responseurl, null, cookie.formatCookie(), null, null,
                false, inputStream, size, filename, null, null, String.valueOf(SID), null, null, null,
                "0", authorization.getValue());
        String fileid = (String) beanupload.getReturnattributes().get("n");
        Assert.assertNull(fileid);
        Assert.assertEquals((String) beanupload.getReturnattributes().get("s"), String.valueOf(218));

        // A fresh stream sent with "1" gives the same 218, matching the binary upload case with
        // group-aware off.
        inputStream = new RandomByteGenerateInputStream(size, true);
        beanupload = WebRelayApi.webrelay_directupload(otherToken.getWebrelay(),
                otherToken.getToken()
                , null, folderid2, dislpay, panel, responseurl, null, cookie.formatCookie(), null, null,
                false, inputStream, size, filename, null, null, String.valueOf(SID), null, null, null,
                "1", authorization.getValue());
        fileid = (String) beanupload.getReturnattributes().get("n");
        Assert.assertNull(fileid);
        Assert.assertEquals((String) beanupload.getReturnattributes().get("s"), String.valueOf(218));
        // 開啟 isgroupaware
        resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
                folderid, pwd, String.valueOf(addhour), "1", null, null, userids, false);

        // test error token
        Field authorization_error = AuthHeader.getAuthHeader("INVALID_PROGKEY_PLACEHOLDER");
        // Group-aware has been turned back on, and an upload using the header from the other
        // program key returns status 5. The status of the share call just before it is not
        // asserted.
        beanupload = WebRelayApi.webrelay_directupload(otherToken.getWebrelay(),
                otherToken.getToken()
                , null, folderid2, dislpay, panel, responseurl, null, cookie.formatCookie(), null, null,
                false, inputStream, size, filename, null, null, String.valueOf(SID), null, null, null,
                "1", authorization_error.getValue());
        fileid = (String) beanupload.getReturnattributes().get("n");
        Assert.assertNull(fileid);
        Assert.assertEquals((String) beanupload.getReturnattributes().get("s"), String.valueOf(5));

        // Narrows the group to the owner only. The second user's upload with "1" is then expected
        // to return 245.
        ArrayList<String> _userids = new ArrayList<String>();
        _userids.add(this.getTokenPack().getUserid());
        resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
                folderid, pwd, String.valueOf(addhour), "1", null, null, _userids, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        Assert.assertNotNull(resultinfo.get("sharecode"));
        Assert.assertEquals(resultinfo.get("ispasswordneeded"), "1");
        Assert.assertEquals(resultinfo.get("isgroupaware"), "1");

        inputStream = new RandomByteGenerateInputStream(size, true);
        beanupload = WebRelayApi.webrelay_directupload(otherToken.getWebrelay(),
                otherToken.getToken()
                , null, folderid2, dislpay, panel, responseurl, null, cookie.formatCookie(), null, null,
                false, inputStream, size, filename, null, null, String.valueOf(SID), null, null, null,
                "1", authorization.getValue());
        fileid = (String) beanupload.getReturnattributes().get("n");
        Assert.assertNull(fileid);
        Assert.assertEquals((String) beanupload.getReturnattributes().get("s"), String.valueOf(245));

    }

    /**
     * Repeats the quota sequence of test_GroupSharingDirectupload_242_fs through the
     * webrelay_directupload overload that takes an extra trailing false.
     */
    @Test
    public void test_GroupSharingDirectupload_242() throws Exception {
        //分享給多少小時
        int addhour = 2;
        // 建立 測試檔案夾
        Token otherToken = initNormalUser();
        String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
                FileRelayUtil.createTestFolderName());
        String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
                FileRelayUtil.createTestFolderName());
        String folderid2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid,
                FileRelayUtil.createTestFolderName());
        // group sharing
        ArrayList<String> userids = new ArrayList<String>();
        userids.add(getTokenPack().getUserid());
        userids.add(otherToken.getUserid());

        String pwd = "aaAA";
        String folderquota = "10";
        ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
                folderid, pwd, String.valueOf(addhour), "1", null, folderquota, userids, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        Assert.assertNotNull(resultinfo.get("sharecode"));
        Assert.assertEquals(resultinfo.get("ispasswordneeded"), "1");
        Assert.assertEquals(resultinfo.get("isgroupaware"), "1");
        Assert.assertEquals(resultinfo.get("folderquota"), folderquota);
        Assert.assertNotNull(resultinfo.getObject("shareforuserid"));
        Assert.assertNotNull(resultinfo.get("expiredtime"));

        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(SID));

        Field authorization = AuthHeader.getAuthHeader(Progkey);
        long size = 11;
        String filename = FileRelayUtil.createTestFileName("jpg",
                new String[]{String.valueOf(System.currentTimeMillis())});
        RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(size, true);
        WebStorageBean beanupload = WebRelayApi.webrelay_directupload(otherToken.getWebrelay(),
                otherToken.getToken()
                , null, folderid2, dislpay, panel, responseurl, null, cookie.formatCookie(), null, null,
                false, inputStream, size, filename, null, null, String.valueOf(SID), null, null, null,
                "1", authorization.getValue(), false);
        String fileid = (String) beanupload.getReturnattributes().get("n");
        Assert.assertNull(fileid);
        Assert.assertEquals((String) beanupload.getReturnattributes().get("s"), String.valueOf(242));
        size = 9;
        filename = FileRelayUtil.createTestFileName("jpg", new String[]{String.valueOf(System.currentTimeMillis())});
        inputStream = new RandomByteGenerateInputStream(size, true);
        beanupload = WebRelayApi.webrelay_directupload(otherToken.getWebrelay(),
                otherToken.getToken()
                , null, folderid2, dislpay, panel, responseurl, null, cookie.formatCookie(), null, null,
                false, inputStream, size, filename, null, null, String.valueOf(SID), null, null, null,
                "1", authorization.getValue(), false);
        fileid = (String) beanupload.getReturnattributes().get("n");
        Assert.assertNotNull(fileid);
        Assert.assertEquals((String) beanupload.getReturnattributes().get("s"), String.valueOf(0));
        //單一上傳組別大小限制 10 bytes
        // 同一庫位扣除 9 bytes
        size = 2;
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        filename = FileRelayUtil.createTestFileName("jpg", new String[]{String.valueOf(System.currentTimeMillis())});
        inputStream = new RandomByteGenerateInputStream(size, true);
        beanupload = WebRelayApi.webrelay_directupload(otherToken.getWebrelay(),
                otherToken.getToken()
                , null, folderid2, dislpay, panel, responseurl, null, cookie.formatCookie(), null, null,
                false, inputStream, size, filename, null, null, String.valueOf(SID), null, null, null,
                "1", authorization.getValue(), false);
        fileid = (String) beanupload.getReturnattributes().get("n");
        Assert.assertNull(fileid);
        Assert.assertEquals((String) beanupload.getReturnattributes().get("s"), String.valueOf(242));

        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        inputStream = new RandomByteGenerateInputStream(size, true);
        beanupload = WebRelayApi.webrelay_directupload(this.getTokenPack().getWebrelay(),
                this.getTokenPack().getToken()
                , null, folderid2, dislpay, panel, responseurl, null, cookie.formatCookie(), null, null,
                false, inputStream, size, filename, null, null, String.valueOf(SID), null, null, null,
                "1", authorization.getValue(), false);
        fileid = (String) beanupload.getReturnattributes().get("n");
        Assert.assertNotNull(fileid);
        Assert.assertEquals((String) beanupload.getReturnattributes().get("s"), String.valueOf(0));

        //同一庫位扣除 2 bytes
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        // Unlike the otherwise identical sequence in the _fs variant, a new file name is generated
        // before this retry, so it does not reuse the owner's file name.
        filename = FileRelayUtil.createTestFileName("jpg", new String[]{String.valueOf(System.currentTimeMillis())});
        beanupload = WebRelayApi.webrelay_directupload(otherToken.getWebrelay(),
                otherToken.getToken()
                , null, folderid2, dislpay, panel, responseurl, null, cookie.formatCookie(), null, null,
                false, inputStream, size, filename, null, null, String.valueOf(SID), null, null, null,
                "1", authorization.getValue(), false);
        fileid = (String) beanupload.getReturnattributes().get("n");
        Assert.assertNull(fileid);
        Assert.assertEquals((String) beanupload.getReturnattributes().get("s"), String.valueOf(242));

        folderquota = "2";
        resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
                folderid, pwd, String.valueOf(addhour), "1", null, folderquota, userids, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        Assert.assertNotNull(resultinfo.get("sharecode"));
        Assert.assertEquals(resultinfo.get("ispasswordneeded"), "1");
        Assert.assertEquals(resultinfo.get("isgroupaware"), "1");
        Assert.assertEquals(resultinfo.get("folderquota"), folderquota);
        Assert.assertNotNull(resultinfo.getObject("shareforuserid"));
        Assert.assertNotNull(resultinfo.get("expiredtime"));

        // With the quota lowered to 2 and 11 bytes already stored, the retry is again expected to
        // return 242.
        beanupload = WebRelayApi.webrelay_directupload(otherToken.getWebrelay(),
                otherToken.getToken()
                , null, folderid2, dislpay, panel, responseurl, null, cookie.formatCookie(), null, null,
                false, inputStream, size, filename, null, null, String.valueOf(SID), null, null, null,
                "1", authorization.getValue(), false);
        fileid = (String) beanupload.getReturnattributes().get("n");
        Assert.assertNull(fileid);
        Assert.assertEquals((String) beanupload.getReturnattributes().get("s"), String.valueOf(242));

    }

    @Test
    public void test_GroupSharingDirectdownload() throws Exception {
        //分享給多少小時
        int addhour = 2;
        // Two extra users: otherToken_1 starts in the group, and otherToken_2 replaces it later.
        Token otherToken_1 = initNormalUser();
        Token otherToken_2 = initNormalUser();
        String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
                FileRelayUtil.createTestFolderName());
        String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
                FileRelayUtil.createTestFolderName());

        ArrayList<String> userids = new ArrayList<String>();
        userids.add(getTokenPack().getUserid());
        userids.add(otherToken_1.getUserid());

        String pwd = "aaAA";
        ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
                folderid, pwd, String.valueOf(addhour), "1", null, null, userids, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);

        long size = 1025;
        String filename_1 = FileRelayUtil.createTestFolderName();
        // The owner uploads 1025 random bytes straight into the shared folder through the short
        // binaryupload overload; the file name comes from createTestFolderName.
        Finishbinaryupload finishbinaryupload_1 = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
                getTokenPack().getToken(), folderid,
                filename_1, new RandomByteGenerateInputStream(size), 8192);

        // The download is written into a ByteCountOutputStream, and the assertion compares its
        // count with the 1025 uploaded bytes rather than the content.
        ByteCountOutputStream countOutputStream = new ByteCountOutputStream();
        WebRelayApi.webrelay_directdownload_OutputStream(otherToken_1.getWebrelay(),
                otherToken_1.getToken(), finishbinaryupload_1.getFileid(), countOutputStream);
        Assert.assertEquals(countOutputStream.getCount(), size);
        //初始化 group 為空

        resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
                folderid, pwd, String.valueOf(addhour), "0", null, null, null, false);
        // After group-aware "0" with a null user list, the former member otherToken_1 can still
        // download all 1025 bytes.
        Assert.assertEquals(resultinfo.getStatus(), 0);
        //test webrelay_directdownload_OutputStream
        countOutputStream = new ByteCountOutputStream();
        WebRelayApi.webrelay_directdownload_OutputStream(otherToken_1.getWebrelay(),
                otherToken_1.getToken(), finishbinaryupload_1.getFileid(), countOutputStream);
        Assert.assertEquals(countOutputStream.getCount(), size);

        //初始化 group
        userids = new ArrayList<String>();
        // The new group holds only otherToken_2, dropping both the owner and otherToken_1.
        userids.add(otherToken_2.getUserid());

        resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
                folderid, pwd, String.valueOf(addhour), "1", null, null, userids, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        // authen token 不在資料夾的範圍
        countOutputStream = new ByteCountOutputStream();
        // The owner is not in the new group but still downloads the full file.
        WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(),
                getTokenPack().getToken(), finishbinaryupload_1.getFileid(), countOutputStream);
        Assert.assertEquals(countOutputStream.getCount(), size);
        //沿用前次的 group name otherToken_1
        WebStorageBean result = WebRelayApi.webrelay_directdownload_OutputStream(otherToken_1.getWebrelay(),
                otherToken_1.getToken(), finishbinaryupload_1.getFileid(), countOutputStream);
        // otherToken_1 is now outside the group, and the test expects the "fe" attribute of the
        // result to read 200.
        Assert.assertEquals((String) result.getReturnattributes().get("fe"), String.valueOf(200));
    }

    @Test
    public void test_GroupSharingResizedPhoto() throws Exception {
        Token otherToken = initNormalUser();
        String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
                FileRelayUtil.createTestFolderName());
        // addSourceFile_directupload stores the JPG test source in the owner's top folder and
        // returns its file id. Here root itself is shared and no subfolder is made.
        String fileid = this.addSourceFile_directupload(getTokenPack(), TestDataSourceUtil.getJPGPath("658bae2500.jpg"), root);
        ArrayList<String> userids = new ArrayList<String>();
        userids.add(getTokenPack().getUserid());
        userids.add(otherToken.getUserid());
        String pwd = "aaAA";
        // Unlike the upload tests, the expiry argument is null here.
        ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", root,
                pwd, null, "1", null, null, userids, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        String type = "0";
        String pv = null;
        // Requests type "0" with a null pv; a group member must receive a non-empty image.
        WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(otherToken.getWebrelay(), otherToken.getToken(),
                null, fileid, type, pv);
        Assert.assertNotNull(bean.getData());
        Assert.assertTrue(bean.getData().length > 0);

        // 改變 folder 的群組 參數 group name 沒有變動，跳過快取
        resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", root, pwd,
                null, "0", null, null, null, false);

        Assert.assertEquals(resultinfo.getStatus(), 0);
        // With group-aware "0" and no user list, the second user still gets image data.
        bean = WebRelayApi.webrelay_getresizedphoto(otherToken.getWebrelay(), otherToken.getToken(), null, fileid,
                type, pv);
        Assert.assertNotNull(bean.getData());
        Assert.assertTrue(bean.getData().length > 0);

        // Registers a new account from the testemail_reg setting, so the group can be set to an
        // existing user that excludes the second user.
        String mail = TestSystemEnviroment.getTestDataFactory().getSettingValue("testemail_reg");
        RegisterBean user = ServicePortalApi.getRegisterBean(false, mail);
        ServicePortalApi.register(getServiceportalUrl(), user, null, Test_SelfActivation.LA_IP);
        // 改變  folder 的群組 token 存在，但是沒有被分享的群組
        userids = new ArrayList<String>();
        userids.add(user.getUserid());
        resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", root, pwd,
                null, "1", null, null, userids, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        // Outside the group the call still returns a data array, but it must be empty rather than
        // null.
        bean = WebRelayApi.webrelay_getresizedphoto(otherToken.getWebrelay(), otherToken.getToken(), null, fileid,
                type, pv);
        Assert.assertNotNull(bean.getData());
        Assert.assertTrue(bean.getData().length == 0);

        // The owner, who is not in the new group either, still receives the image.
        bean = WebRelayApi.webrelay_getresizedphoto(this.getTokenPack().getWebrelay(),
                this.getTokenPack().getToken(), null, fileid, type, pv);
        Assert.assertNotNull(bean.getData());
        Assert.assertTrue(bean.getData().length > 0);

    }

    @Test
    public void test_GroupSharingFetchVideoSnapshot() throws Exception {
        Token otherToken = initNormalUser();
        // The local wmv_jpg.jpg is used as a size reference: each successful snapshot must report
        // a Content-Length equal to this file's length.
        String wmv_jpg = TestDataSourceUtil.getJPGPath("wmv_jpg.jpg");
        File file_wmv_jpg = new File(wmv_jpg);

        String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
                FileRelayUtil.createTestFolderName());
        // The owner uploads the WMV source into root, and root is then shared with both users.
        String fileid = this.addSourceFile_directupload(getTokenPack(), TestDataSourceUtil.getWmv("HeinekenBeer.wmv"),
                root);
        ArrayList<String> userids = new ArrayList<String>();
        userids.add(getTokenPack().getUserid());
        userids.add(otherToken.getUserid());
        String pwd = "aaAA";
        ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", root,
                pwd, null, "1", null, null, userids, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        WebStorageBean bean_videosnapshot = WebRelayApi.webrelay_getvideosnapshot(otherToken.getWebrelay(),
                otherToken.getToken(), fileid, "0", null);
        Assert.assertEquals((String) bean_videosnapshot.getHeaders().get("Content-Length"),
                String.valueOf(file_wmv_jpg.length()));

        // 改變 folder 的群組 參數 group name 有變動，更新快取狀態
        // sharingAwareToken 正常
        resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", root, pwd,
                null, "0", null, null, null, false);
        // With group-aware off and no user list, the second user still gets a snapshot of the same
        // length.
        Assert.assertEquals(resultinfo.getStatus(), 0);

        bean_videosnapshot = WebRelayApi.webrelay_getvideosnapshot(otherToken.getWebrelay(), otherToken.getToken(),
                fileid, "0", null);
        Assert.assertEquals((String) bean_videosnapshot.getHeaders().get("Content-Length"),
                String.valueOf(file_wmv_jpg.length()));

        String mail = TestSystemEnviroment.getTestDataFactory().getSettingValue("testemail_reg");
        RegisterBean user = ServicePortalApi.getRegisterBean(false, mail);
        ServicePortalApi.register(getServiceportalUrl(), user, null, Test_SelfActivation.LA_IP);
        // 改變  folder 的群組 token 存在，但是沒有被分享的群組
        userids = new ArrayList<String>();
        userids.add(user.getUserid());
        resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", root, pwd,
                null, "1", null, null, userids, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);

        bean_videosnapshot = WebRelayApi.webrelay_getvideosnapshot(otherToken.getWebrelay(), otherToken.getToken(),
                fileid, "0", null);
        // Once the group holds only the newly registered user, the second user's snapshot request
        // returns status 404.
        Assert.assertEquals(bean_videosnapshot.getStatus(), 404);

        // sharingAwareToken 正常
        bean_videosnapshot = WebRelayApi.webrelay_getvideosnapshot(this.getTokenPack().getWebrelay(),
                this.getTokenPack().getToken(), fileid, "0", null);
        // The owner still receives a snapshot whose Content-Length matches the reference file.
        Assert.assertEquals((String) bean_videosnapshot.getHeaders().get("Content-Length"),
                String.valueOf(file_wmv_jpg.length()));
    }

    @Test
    public void test_GroupSharingGetFullTextCompanion() throws Exception {
        Token otherToken = initNormalUser();
        String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
                FileRelayUtil.createTestFolderName());
        // The owner uploads a text source into root, which is shared with both users; the
        // full-text companion must be non-empty for the group member.
        String fileid = this.addSourceFile_directupload(getTokenPack(), TestDataSourceUtil.getTXT("testfulltext.txt"),
                root);
        ArrayList<String> userids = new ArrayList<String>();
        userids.add(getTokenPack().getUserid());
        userids.add(otherToken.getUserid());
        String pwd = "aaAA";
        ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", root,
                pwd, null, "1", null, null, userids, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(otherToken.getWebrelay(),
                otherToken.getToken(), fileid, null, null, null);
        Assert.assertNotNull(bean_fulltextcompanion.getData());
        Assert.assertTrue(bean_fulltextcompanion.getData().length > 0);

        // 改變 folder 的群組 參數 group name 有變動，更新快取狀態
        // sharingAwareToken 正常
        resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", root, pwd,
                null, "0", null, null, null, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        // userids 空時，跳過快取檢查
        bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(otherToken.getWebrelay(),
                otherToken.getToken(), fileid, null, null, null);

        // The second user still receives non-empty text after group-aware is turned off.
        Assert.assertNotNull(bean_fulltextcompanion.getData());
        Assert.assertTrue(bean_fulltextcompanion.getData().length > 0);

        // 變更為另一個 token
        String mail = TestSystemEnviroment.getTestDataFactory().getSettingValue("testemail_reg");
        RegisterBean user = ServicePortalApi.getRegisterBean(false, mail);
        ServicePortalApi.register(getServiceportalUrl(), user, null, Test_SelfActivation.LA_IP);
        // 改變  folder 的群組 token 存在，但是沒有被分享的群組
        userids = new ArrayList<String>();
        userids.add(user.getUserid());
        resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", root, pwd,
                null, "1", null, null, userids, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);

        bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(otherToken.getWebrelay(),
                otherToken.getToken(), fileid, null, null, null);

        // Outside the group the status is 404, and the data array is empty but not null.
        Assert.assertEquals(bean_fulltextcompanion.getStatus(), 404);
        Assert.assertNotNull(bean_fulltextcompanion.getData());
        Assert.assertTrue(bean_fulltextcompanion.getData().length == 0);

        // sharingAwareToken 正常
        bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(this.getTokenPack().getWebrelay(),
                this.getTokenPack().getToken(), fileid, null, null, null);

        // The owner keeps access and receives non-empty text under the new group.
        Assert.assertNotNull(bean_fulltextcompanion.getData());
        Assert.assertTrue(bean_fulltextcompanion.getData().length > 0);

    }
}
