/*
 * Exercises file versioning on the storage service through the web relay, direct-upload, backup
 * and file APIs, checking each step against database rows. Each test uploads a file and adds
 * versions to it. Before each new version it snapshots the file row, and checkVersion later
 * expects the FileDiffTrunkTable row archived by that add to match the snapshot. checkCsid follows
 * checksum reference counts through deletion, recycle-bin clearing and background cleanup, and the
 * retention tests backdate archived rows, run the trunk cleaner and compare what survives. State
 * shared across tests includes the checkdb flag, the attribute row of package
 * trunkCleanerPackageId (written in requestToken and overwritten by the feature-list tests), and
 * the test user's package id, which several tests reassign.
 */
package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.ChecksumTable;
import com.zallenor.qed.bean.FeatureList;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FileDiffTrunkTable;
import com.zallenor.qed.bean.Filehistory;
import com.zallenor.qed.bean.FilehistoryList;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.RecyledLocations;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.io.SHA1CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.io.SHA512CheckSumOutputStream;
import com.zallenor.qed.io.SHA512CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.BackupServiceApi;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.bean.PackageAttr;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.FeatureListUtil;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.daemon.AsyncdelUtil;
import com.zallenor.test.util.daemon.FileTrunkCleanerUtil;
import com.zallenor.test.util.db.FileDiffTrunkTableUtil;
import com.zallenor.test.util.db.PackageAttrUtil;
import com.zallenor.test.util.db.RecycledLocationsUtil;
import com.zallenor.test.util.db.SIDinfoUtil;
import com.zallenor.test.util.db.SystemVariableUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.test.util.db.UserServiceQuotaUtil;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;
import com.zallenor.test.webrelay.util.version.CheckClean;
import com.zallenor.utils.DateUtils;
import com.zallenor.utils.test.RandomByteGenerateInputStream;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.io.output.ByteArrayOutputStream;
import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * TestNG test class for the version scenarios. Every test except upload_version_check_sid works as
 * the single user behind getTokenPack(); that test registers a second user of its own.
 */
@TestDescription(testname = "version")
@TestCaseType(name = "directupload", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_Version extends WebRelayStorageFactory {

    private static final long serialVersionUID = 8708759319681718030L;
    /**
     * Package id whose attribute row carries the file_versioning feature list.
     * checkTrunkCleanerPackageAttr writes that row, and the feature-list tests move the test user
     * onto this package before they upload.
     */
    private final static int trunkCleanerPackageId = 2000;
    /**
     * Attribute string written unchanged into every PackageAttr this class inserts or updates.
     */
    private static final String packageAttrs = "00C10";
    /**
     * System variable key passed to SystemVariableUtil.changeSystemVariable_file_versioning.
     * Inside checkTrunkCleanerPackageAttr a parameter with the same name shadows this constant, so
     * the method uses its argument rather than this key.
     */
    private static final String min_reserve_vers = "system.file_versioning.min_reserve_vers";
    /**
     * System variable key for the day limit, set by the retention tests before they upload. It is
     * shadowed inside checkTrunkCleanerPackageAttr in the same way as min_reserve_vers.
     */
    private static final String min_reserve_days = "system.file_versioning.min_reserve_days";
    /**
     * When false, checkCsid and checkVersion return without querying, and download_version skips
     * its whole per-version block. Assertions made directly in other methods, such as list sizes
     * in upload_version or checkFile, still run.
     */
    private boolean checkdb = true;
    /**
     * Trunk size unit for the backup tests, which multiply it by 1024: 16 * 1024 = 16384 bytes
     * passed as trunksize to backupFileDiffTrunk.
     */
    private long basetrunk = 16;

    /**
     * Lets a caller turn the gated database checks on or off. It affects only code that reads
     * checkdb, so it has to be set before the tests that should honour it run.
     */
    public void setCheckDBn(boolean checkdb) {
        this.checkdb = checkdb;
    }

    /**
     * Runs once before the class's tests. It verifies the SID rows for SID 45512536 in the main
     * database and in the area database. It then writes package trunkCleanerPackageId's feature
     * list with versioning enabled, keeping at least 15 versions and 100 days. Only after that
     * does it ask the superclass for the token pack that the tests use.
     */
    @Override
    @BeforeClass
    public void requestToken() throws Exception {
        // check sid
        SIDinfoUtil.checkOneDBSidInfo(
                45512536L,
                "YOUR_SID_API_KEY",
                0,
                "1978-09-25",
                "1978-09-25", 1);

        SIDinfoUtil
                .checkAreaDBSidInfo(
                        null,
                        45512536L,
                        "YOUR_SID_API_KEY", 0, 1);

        // check Package_Attr
        checkTrunkCleanerPackageAttr(true, "15", // 最少保留幾版
                "100");// 天數

        // The token is requested last, after the SID rows and the package attribute row are in
        // place.
        super.requestToken();
    }

    /**
     * Builds a feature list holding one file_versioning feature, with enable mapped to "1" or "0"
     * and the two limits passed through as strings, and serialises it to XML. It stores the XML as
     * the attribute row of package trunkCleanerPackageId. Every call replaces the whole row, so
     * the last caller's settings are what the next test sees. This is why the feature-list tests
     * each call it before moving the user onto that package.
     */
    private void checkTrunkCleanerPackageAttr(boolean enable,
                                              String min_reserve_vers, String min_reserve_days) {
        // 確認功能設定
        FeatureList featureList = new FeatureList();
        featureList.addFeature(FeatureListUtil.getFeature_file_versioning(
                enable ? "1" : "0",
                min_reserve_vers,
                min_reserve_days)); // 使用者可設定已保留檔案期限
        String xml = FeatureListUtil.getFeaturesXML(featureList);
        // Inserts when getPackageAttr finds no row for the id and updates otherwise, so the method
        // works on a fresh database as well as on one seeded by an earlier run.
        if (PackageAttrUtil.getPackageAttr(String.valueOf(trunkCleanerPackageId)) == null)
            PackageAttrUtil.insert_PackageAttr(new PackageAttr(
                    trunkCleanerPackageId, packageAttrs, xml));
        else
            PackageAttrUtil.update_PackageAttr(new PackageAttr(
                    trunkCleanerPackageId, packageAttrs, xml));
    }

    /**
     * Uploads a 4096-byte file into a new folder and adds one version by binary upload and one by
     * direct upload. Only the first add is checked against the database. It then requests versions
     * "1" through "4" by number, all into the same checksum stream. The return beans are
     * reassigned without being read, so the download part passes as long as no call throws.
     */
    @Test(description = "")
    public void upload_latest_version_download() throws APIException,
            IOException, NoSuchAlgorithmException {
        SHA512CheckSumOutputStream out = new SHA512CheckSumOutputStream();
        //
        String foldername = FileRelayUtil.createTestFolderName();
        String root = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "-5", foldername);
        // 目的是做檔案版控
        int size = 4 * 1024;
        SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
                true, size);
        //
        Initbinaryupload initbean = getDefaultInitbinaryupload(root);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean,
                is, Buffer_Size, true);
        // Setting Fi to the new file id and clearing Tx points later uploads made with this bean
        // at the existing file. Each addVersion_binaryupload call below reuses the bean that way.
        initbean.setFi(finishbinaryupload.getFileid());
        initbean.setTx(null);
        // Snapshot of the file row taken before the next version is added. checkVersion later
        // expects the archived row for that version to carry this snapshot's locations, size,
        // checksum id and version.
        FileBase filebase1 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        //
        addVersion_binaryupload(getTokenPack(), initbean,
                finishbinaryupload.getFileid(), 1234L);
        // One add gives exactly one archived row, at index 0, which must equal filebase1.
        checkVersion(finishbinaryupload.getFileid(), 1, 0, filebase1);
        // Direct upload of another 4096 bytes against the same file id adds the second version.
        addVersion_directupload(getTokenPack(), finishbinaryupload.getFileid(),
                null, size, root);
        // directdownload
        WebStorageBean bean = WebRelayApi.webrelay_directdownload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                finishbinaryupload.getFileid(), null, getTokenPack().getUserid(),
                String.valueOf(1), null, null, null, out, null, null, null);
        //
        bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),
                getTokenPack().getToken(), finishbinaryupload.getFileid(), null,
                getTokenPack().getUserid(), String.valueOf(2), null, null, null, out,
                null, null, null);

        bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),
                getTokenPack().getToken(), finishbinaryupload.getFileid(), null,
                getTokenPack().getUserid(), String.valueOf(3), null, null, null, out,
                null, null, null);
        //
        bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),
                getTokenPack().getToken(), finishbinaryupload.getFileid(), null,
                getTokenPack().getUserid(), String.valueOf(4), null, null, null, out,
                null, null, null);
    }

    /**
     * Builds five versions with chosen sizes (1234, 4567, 4567, 789 by direct upload, then 666)
     * and checks the archived rows after each stage. It then follows the checksum reference counts
     * through deletion: they stay at 1 while the file only sits in the recycle bin, and drop to 0
     * once the bin entry is cleared.
     */
    @Test(description = "")
    public void upload_version() throws APIException, IOException,
            NoSuchAlgorithmException {
        //
        String foldername = FileRelayUtil.createTestFolderName();
        String root = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "-5", foldername);
        // 目的是做檔案版控
        int size = 4 * 1024;
        SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
                true, size);
        //
        Initbinaryupload initbean = getDefaultInitbinaryupload(root);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean,
                is, Buffer_Size, true);
        initbean.setFi(finishbinaryupload.getFileid());
        initbean.setTx(null);
        FileBase filebase1 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        // ver:1 size:1234
        addVersion_binaryupload(getTokenPack(), initbean,
                finishbinaryupload.getFileid(), 1234L);
        checkVersion(finishbinaryupload.getFileid(), 1, 0, filebase1);
        //
        FileBase filebase2 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        // ver:2 size:4567
        addVersion_binaryupload(getTokenPack(), initbean,
                finishbinaryupload.getFileid(), 4567L);
        // After the second add there are two rows. Index 0 still equals filebase1 and index 1
        // equals filebase2, so this query lists rows oldest first.
        checkVersion(finishbinaryupload.getFileid(), 2, 0, filebase1);
        checkVersion(finishbinaryupload.getFileid(), 2, 1, filebase2);
        //
        FileBase filebase3 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        // ver:3 size:4567
        addVersion_binaryupload(getTokenPack(), initbean,
                finishbinaryupload.getFileid(), 4567L);
        // Three adds give three rows. Row i matches the snapshot taken just before add i+1, for
        // example row 2 matches filebase3.
        checkVersion(finishbinaryupload.getFileid(), 3, 0, filebase1);
        checkVersion(finishbinaryupload.getFileid(), 3, 1, filebase2);
        checkVersion(finishbinaryupload.getFileid(), 3, 2, filebase3);
        // 做一次 download
        WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack()
                        .getWebrelay(), getTokenPack().getToken(),
                finishbinaryupload.getFileid(), new ByteArrayOutputStream());
        // ver:4 size:789
        FileBase filebase4 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        // The fourth version comes in by direct upload with 789 bytes, so both upload paths feed
        // the same version chain.
        addVersion_directupload(getTokenPack(), finishbinaryupload.getFileid(),
                null, 789L, root);
        // ver:5 size:666
        // latest
        FileBase filebase5 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        // The fifth add, 666 bytes, becomes the current version. filebase6, read right after it,
        // holds the current checksum id that no archived row carries yet.
        addVersion_binaryupload(getTokenPack(), initbean,
                finishbinaryupload.getFileid(), 666L);
        //
        FileBase filebase6 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        //
        checkVersion(finishbinaryupload.getFileid(), 5, 0, filebase1);
        checkVersion(finishbinaryupload.getFileid(), 5, 1, filebase2);
        checkVersion(finishbinaryupload.getFileid(), 5, 2, filebase3);
        checkVersion(finishbinaryupload.getFileid(), 5, 3, filebase4);
        checkVersion(finishbinaryupload.getFileid(), 5, 4, filebase5);
        // Each checksum id in play, archived or current, must be referenced exactly once while the
        // file is live.
        checkCsid(filebase1.getCsid(), 1);
        checkCsid(filebase2.getCsid(), 1);
        checkCsid(filebase3.getCsid(), 1);
        checkCsid(filebase4.getCsid(), 1);
        checkCsid(filebase6.getCsid(), 1);
        ArrayList<FileDiffTrunkTable> list_current = FileDiffTrunkTableUtil
                .getFileDiffTrunkTable(null, getServicegatewayUrl(),
                        finishbinaryupload.getFileid());
        // The file starts at version 1 and gains one per add. With five archived rows, filebase6
        // must therefore report version 6, and 6 - 1 = 5.
        Assert.assertEquals(list_current.size(),
                Integer.parseInt(filebase6.getVersion()) - 1);
        //
        FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
                finishbinaryupload.getFileid(), true);
        checkCsid(filebase1.getCsid(), 1);
        checkCsid(filebase2.getCsid(), 1);
        checkCsid(filebase3.getCsid(), 1);
        checkCsid(filebase4.getCsid(), 1);
        checkCsid(filebase6.getCsid(), 1);
        // Clearing this file's recycle-bin entry is what releases the checksums. Afterwards every
        // archived trunk must appear in the recycled locations and each count must be 0.
        InfoRelayApi.fileclearrecyclebin(getTokenPack(),
                getTokenPack().getUserid(), finishbinaryupload.getFileid());
        // 實體檔會被收到回收桶，不會被實際刪除
        check_RecycledLocations(list_current);
        checkCsid(filebase1.getCsid(), 0);
        checkCsid(filebase2.getCsid(), 0);
        checkCsid(filebase3.getCsid(), 0);
        checkCsid(filebase4.getCsid(), 0);
        checkCsid(filebase6.getCsid(), 0);
        // The file row itself survives the clearing, marked with IsDeleted "1" and IsOrigDeleted
        // "0".
        FileBase filebase = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        Assert.assertEquals(filebase.getIsDeleted(), "1");
        Assert.assertEquals(filebase.getIsorigdeleted(), "0");
    }

    /**
     * Sets system retention to at least 10 versions and 360 days and moves the user to package
     * SID_STR. It uploads a 4096-byte file and passes it to upload_version_check with 20 versions,
     * the first 15 backdated, and expects 10 rows to remain after the trunk cleaner.
     */
    @Test(description = "")
    public void upload_version_check_system_variable() throws APIException,
            IOException, NoSuchAlgorithmException, InterruptedException,
            ParseException {
        // In the scenario variables below, fileSize is the number of versions added, not a byte
        // count. changeDateSize is how many of the first archived rows get backdated, and
        // checkSize is how many rows must remain after the cleaner.
        String reserveDays = "360";
        String reserveVers = "10";
        int fileSize = 20;
        int changeDateSize = 15;
        int checkSize = 10;
        // 設定系統參數
        SystemVariableUtil.changeSystemVariable_file_versioning(
                getServicegatewayUrl(), min_reserve_vers, reserveVers);
        SystemVariableUtil.changeSystemVariable_file_versioning(
                getServicegatewayUrl(), min_reserve_days, reserveDays);
        //
        String foldername = FileRelayUtil.createTestFolderName();
        TestUserInfo info = ServiceGateWayApi.getAccountInfo(
                getServicegatewayUrl(), getTokenPack().getUserid());
        // Puts the user back on package SID_STR. This matters because an earlier feature-list test
        // may have left the user on package trunkCleanerPackageId.
        UserServiceQuotaUtil.change_user_Packageid(info.getAccountstr(),
                SID_STR);
        //
        String root = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "-5", foldername);
        //
        SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
                true, 4 * 1024L);
        //
        Initbinaryupload initbean = getDefaultInitbinaryupload(root);
        // Only the file id is kept; upload_version_check builds its own init bean for the added
        // versions.
        String fileId = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
                getTokenPack().getToken(), initbean, is, Buffer_Size, true)
                .getFileid();
        upload_version_check(root, fileId, fileSize, changeDateSize, checkSize);
    }

    /**
     * Checks that versions added with SID credentials are attributed to the SID. The test uses a
     * fresh user: a binary-upload version made with a SID-bound token must leave
     * CloudTeamInternalSID_MAC_STR in the file row, and a direct-upload version must come back
     * under the same file id.
     */
    @Test(description = "")
    public void upload_version_check_sid() throws Exception {
        // The cookie carries SID 45512536 and the Authorization field is built from the same key
        // string used in requestToken. Both go only to the versioned binary upload below.
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(45512536L));
        Field authorization = AuthHeader
                .getAuthHeader("YOUR_SID_API_KEY");
        int fileSize = 20;
        String foldername = FileRelayUtil.createTestFolderName();
        // A newly registered user, not the shared token-pack user, owns the folder and file. Its
        // user id and hashed password are what the SID-bound tokens below are requested for.
        TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(
                getServiceportalUrl(),
                ServicePortalApi.getRegisterBean(false, null, true, true));
        String sg = ServicePortalApi.requestServiceGateway(
                getServiceportalUrl(), otherInfo.getUserid(),
                otherInfo.getHashpwd(), null);
        // Token for the new user through the service gateway returned by the portal; it creates
        // the folder and the first 20-byte upload.
        Token otherToken = ServiceGateWayApi.tokenProcess(sg,
                new RequestTokenBean(otherInfo.getUserid(), otherInfo
                        .getHashpwd()), false, false, false);
        String root = FileRelayApi.folderCreate(otherToken,
                otherToken.getUserid(), "-5", foldername);
        // upload
        SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
                true, fileSize);
        Initbinaryupload initbean = getDefaultInitbinaryupload(root);
        String fileId = WebRelayApi.binaryupload(otherToken.getWebrelay(),
                otherToken.getToken(), initbean, is, Buffer_Size, true)
                .getFileid();
        FileBase fileBase = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), fileId);
        // binaryupload version
        initbean.setFi(fileId);
        initbean.setTx(null);
        initbean.setNatoBase64(FileRelayUtil.createTestFileName());
        // This token is bound to the same SID number and key as requestToken, for the same user id
        // and hashed password.
        Token tokenWithSID = ServiceGateWayApi
                .tokenProcess(
                        getServicegatewayUrl(),
                        new RequestTokenBean(otherInfo.getUserid(), otherInfo
                                .getHashpwd(),
                                45512536L,
                                "YOUR_SID_API_KEY"), false, false, false);
        // The long overload takes an 8192-byte buffer, the cookie, the Authorization field and the
        // trailing "0". The test expects status 0 and then rereads the file row to check its SID.
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(tokenWithSID.getWebrelay(),
                tokenWithSID.getToken(), initbean, is, 1024 * 8, false, false, null, true, null, cookie, authorization, "0");
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        fileBase = UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), fileId);
        Assert.assertEquals(fileBase.getSid(), CloudTeamInternalSID_MAC_STR);

        // directupload version
        tokenWithSID = ServiceGateWayApi
                .requsetTokenBsymmetrypwd_3despwd(
                        getServicegatewayUrl(), otherInfo.getUserid(), otherInfo
                                .getHashpwd(), String.valueOf(10014L),
                        "YOUR_PANEL_KEY");
        // Fresh 20 random bytes for the direct upload, sized to match the fileSize argument passed
        // with it.
        InputStream inputStream = new RandomByteGenerateInputStream(fileSize);
        // fileId goes in the reuse slot, and the literal "reusefileid" sits where
        // upload_directupload passes a generated file name.
        WebStorageBean webStorageBean = WebRelayApi
                .webrelay_directupload(tokenWithSID.getWebrelay(),
                        tokenWithSID.getToken(), null, root, dislpay, panel,
                        responseurl, null, null, fileId, null, false, inputStream,
                        fileSize, "reusefileid", null, null, null, null, null,
                        null, "0", null);
        // Return attribute "n" holds the stored file's id. Equality with fileId means the upload
        // landed on the existing file rather than creating a new one.
        Assert.assertEquals((String) webStorageBean.getReturnattributes().get(
                "n"), fileId);
    }

    /**
     * Same setup as upload_version_check_system_variable (10 versions, 360 days), but only the
     * first 5 of 20 archived rows are backdated, and 15 rows are expected to remain.
     */
    @Test(description = "")
    public void upload_version_check_system_variable_date() throws APIException,
            IOException, NoSuchAlgorithmException, InterruptedException,
            ParseException {
        String reserveDays = "360";
        String reserveVers = "10";
        int fileSize = 20;
        // Five backdated rows and fifteen untouched ones make up the 20 archived versions.
        int changeDateSize = 5;
        int checkSize = 15;
        // 設定系統參數
        SystemVariableUtil.changeSystemVariable_file_versioning(
                getServicegatewayUrl(), min_reserve_vers, reserveVers);
        SystemVariableUtil.changeSystemVariable_file_versioning(
                getServicegatewayUrl(), min_reserve_days, reserveDays);
        //
        String foldername = FileRelayUtil.createTestFolderName();
        TestUserInfo info = ServiceGateWayApi.getAccountInfo(
                getServicegatewayUrl(), getTokenPack().getUserid());
        UserServiceQuotaUtil.change_user_Packageid(info.getAccountstr(),
                SID_STR);
        //
        String root = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "-5", foldername);
        //
        SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
                true, 4 * 1024L);
        //
        Initbinaryupload initbean = getDefaultInitbinaryupload(root);
        String fileId = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
                getTokenPack().getToken(), initbean, is, Buffer_Size, true)
                .getFileid();
        upload_version_check(root, fileId, fileSize, changeDateSize, checkSize);
    }

    /**
     * Version minimum 0 with a 360-day window. Of 20 archived rows the first 10 are backdated, and
     * 10 rows are expected to remain.
     */
    @Test(description = "")
    public void upload_version_check_system_variable_reserveVers_0()
            throws APIException, IOException, NoSuchAlgorithmException,
            InterruptedException, ParseException {
        String reserveDays = "360";
        String reserveVers = "0";
        int fileSize = 20;
        int changeDateSize = 10;
        int checkSize = 10;
        // 設定系統參數
        SystemVariableUtil.changeSystemVariable_file_versioning(
                getServicegatewayUrl(), min_reserve_vers, reserveVers);
        SystemVariableUtil.changeSystemVariable_file_versioning(
                getServicegatewayUrl(), min_reserve_days, reserveDays);
        //
        String foldername = FileRelayUtil.createTestFolderName();
        TestUserInfo info = ServiceGateWayApi.getAccountInfo(
                getServicegatewayUrl(), getTokenPack().getUserid());
        UserServiceQuotaUtil.change_user_Packageid(info.getAccountstr(),
                SID_STR);
        //
        String root = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "-5", foldername);
        //
        SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
                true, 4 * 1024L);
        //
        Initbinaryupload initbean = getDefaultInitbinaryupload(root);
        String fileId = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
                getTokenPack().getToken(), initbean, is, Buffer_Size, true)
                .getFileid();

        upload_version_check(root, fileId, fileSize, changeDateSize, checkSize);
    }

    /**
     * Day window 0 with a version minimum of 10. Only 15 versions are added and none is backdated
     * (changeDateSize 0), and 10 rows are expected to remain.
     */
    @Test(description = "")
    public void upload_version_check_system_variable_reserveDays_0()
            throws APIException, IOException, NoSuchAlgorithmException,
            InterruptedException, ParseException {
        String reserveDays = "0";
        String reserveVers = "10";
        int fileSize = 15;
        // With changeDateSize 0, the backdating branch in upload_version_check never runs.
        int changeDateSize = 0;
        int checkSize = 10;
        // 設定系統參數
        SystemVariableUtil.changeSystemVariable_file_versioning(
                getServicegatewayUrl(), min_reserve_vers, reserveVers);
        SystemVariableUtil.changeSystemVariable_file_versioning(
                getServicegatewayUrl(), min_reserve_days, reserveDays);
        //
        String foldername = FileRelayUtil.createTestFolderName();
        TestUserInfo info = ServiceGateWayApi.getAccountInfo(
                getServicegatewayUrl(), getTokenPack().getUserid());
        UserServiceQuotaUtil.change_user_Packageid(info.getAccountstr(),
                SID_STR);
        //
        String root = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "-5", foldername);
        //
        SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
                true, 4 * 1024L);
        //
        Initbinaryupload initbean = getDefaultInitbinaryupload(root);
        String fileId = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
                getTokenPack().getToken(), initbean, is, Buffer_Size, true)
                .getFileid();

        upload_version_check(root, fileId, fileSize, changeDateSize, checkSize);
    }

    /**
     * System variables at 10 versions and 360 days, while the package feature list is written
     * disabled with 5 and 100. With 20 versions, 15 of them backdated, the test expects 10
     * survivors, the same count as the system-variable test.
     */
    @Test(description = "")
    public void upload_version_check_feature_list_disable() throws APIException,
            IOException, NoSuchAlgorithmException, InterruptedException,
            ParseException {
        String reserveDays = "360";
        String reserveVers = "10";
        int fileSize = 20;
        int changeDateSize = 15;
        int checkSize = 10;
        // 設定系統參數
        SystemVariableUtil.changeSystemVariable_file_versioning(
                getServicegatewayUrl(), min_reserve_vers, reserveVers);
        SystemVariableUtil.changeSystemVariable_file_versioning(
                getServicegatewayUrl(), min_reserve_days, reserveDays);
        //
        String foldername = FileRelayUtil.createTestFolderName();
        // Overwrites package trunkCleanerPackageId's feature row with versioning disabled. Later
        // tests that use that package see this row until they write their own.
        checkTrunkCleanerPackageAttr(false, // disable
                "5", "100");
        TestUserInfo info = ServiceGateWayApi.getAccountInfo(
                getServicegatewayUrl(), getTokenPack().getUserid());
        // Moves the user onto package trunkCleanerPackageId so the row written above is the one
        // attached to the user.
        UserServiceQuotaUtil.change_user_Packageid(info.getAccountstr(),
                String.valueOf(trunkCleanerPackageId));
        //
        String root = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "-5", foldername);
        //
        SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
                true, 4 * 1024L);
        //
        Initbinaryupload initbean = getDefaultInitbinaryupload(root);
        String fileId = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
                getTokenPack().getToken(), initbean, is, Buffer_Size, true)
                .getFileid();

        upload_version_check(root, fileId, fileSize, changeDateSize, checkSize);
    }

    /**
     * Feature list enabled with 15 versions and 100 days, system variables at 10 and 360. With 20
     * versions and the first 10 backdated, 15 rows are expected to remain.
     */
    @Test(description = "")
    public void upload_version_check_feature_list() throws APIException,
            IOException, NoSuchAlgorithmException, InterruptedException,
            ParseException {
        String reserveDays = "360";
        String reserveVers = "10";
        int fileSize = 20;
        int changeDateSize = 10;
        int checkSize = 15;
        // 設定系統參數
        SystemVariableUtil.changeSystemVariable_file_versioning(
                getServicegatewayUrl(), min_reserve_vers, reserveVers);
        SystemVariableUtil.changeSystemVariable_file_versioning(
                getServicegatewayUrl(), min_reserve_days, reserveDays);
        //
        String foldername = FileRelayUtil.createTestFolderName();
        checkTrunkCleanerPackageAttr(true, // enable
                "15", "100");
        TestUserInfo info = ServiceGateWayApi.getAccountInfo(
                getServicegatewayUrl(), getTokenPack().getUserid());
        UserServiceQuotaUtil.change_user_Packageid(info.getAccountstr(),
                String.valueOf(trunkCleanerPackageId));
        //
        String root = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "-5", foldername);
        //
        SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
                true, 4 * 1024L);
        //
        Initbinaryupload initbean = getDefaultInitbinaryupload(root);
        String fileId = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
                getTokenPack().getToken(), initbean, is, Buffer_Size, true)
                .getFileid();

        upload_version_check(root, fileId, fileSize, changeDateSize, checkSize);
    }

    /**
     * The local reserveVers "10" only sets the system variable; the feature list is written with a
     * version minimum of "0" and 100 days. With 20 versions, 15 of them backdated, 5 rows are
     * expected to remain.
     */
    @Test(description = "")
    public void upload_version_check_feature_list_reserveVers_0()
            throws APIException, IOException, NoSuchAlgorithmException,
            InterruptedException, ParseException {
        String reserveDays = "360";
        String reserveVers = "10";
        int fileSize = 20;
        int changeDateSize = 15;
        int checkSize = 5;
        // 設定系統參數
        SystemVariableUtil.changeSystemVariable_file_versioning(
                getServicegatewayUrl(), min_reserve_vers, reserveVers);
        SystemVariableUtil.changeSystemVariable_file_versioning(
                getServicegatewayUrl(), min_reserve_days, reserveDays);
        //
        String foldername = FileRelayUtil.createTestFolderName();
        // A version minimum of "0" in the feature list, while the system variable stays at 10.
        checkTrunkCleanerPackageAttr(true, // enable
                "0", "100");
        TestUserInfo info = ServiceGateWayApi.getAccountInfo(
                getServicegatewayUrl(), getTokenPack().getUserid());
        UserServiceQuotaUtil.change_user_Packageid(info.getAccountstr(),
                String.valueOf(trunkCleanerPackageId));
        //
        String root = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "-5", foldername);
        //
        SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
                true, 4 * 1024L);
        //
        Initbinaryupload initbean = getDefaultInitbinaryupload(root);
        String fileId = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
                getTokenPack().getToken(), initbean, is, Buffer_Size, true)
                .getFileid();

        upload_version_check(root, fileId, fileSize, changeDateSize, checkSize);
    }

    /**
     * The feature list gets a day window of "0" with 10 versions, while the system variables stay
     * at 10 and 360. With 20 versions, 15 of them backdated, 10 rows are expected to remain.
     */
    @Test(description = "")
    public void upload_version_check_feature_list_reserveDays_0()
            throws APIException, IOException, NoSuchAlgorithmException,
            InterruptedException, ParseException {
        String reserveDays = "360";
        String reserveVers = "10";
        int fileSize = 20;
        int changeDateSize = 15;
        int checkSize = 10;
        // 設定系統參數
        SystemVariableUtil.changeSystemVariable_file_versioning(
                getServicegatewayUrl(), min_reserve_vers, reserveVers);
        SystemVariableUtil.changeSystemVariable_file_versioning(
                getServicegatewayUrl(), min_reserve_days, reserveDays);
        //
        String foldername = FileRelayUtil.createTestFolderName();
        checkTrunkCleanerPackageAttr(true, // enable
                "10", "0");
        TestUserInfo info = ServiceGateWayApi.getAccountInfo(
                getServicegatewayUrl(), getTokenPack().getUserid());
        UserServiceQuotaUtil.change_user_Packageid(info.getAccountstr(),
                String.valueOf(trunkCleanerPackageId));
        //
        String root = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "-5", foldername);
        //
        SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
                true, 4 * 1024L);
        //
        Initbinaryupload initbean = getDefaultInitbinaryupload(root);
        String fileId = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
                getTokenPack().getToken(), initbean, is, Buffer_Size, true)
                .getFileid();
        upload_version_check(root, fileId, fileSize, changeDateSize, checkSize);
    }

    /**
     * Adds fileSize versions to fileId, one per loop pass, checking after each that the newest
     * archived row matches the snapshot taken just before it. For the first changeDateSize passes
     * it moves that row's create time far into the past. It then records the checksum ids of all
     * archived rows, runs the trunk cleaner, waits one second, rereads the rows, and hands both
     * lists to checkFile.
     */
    private void upload_version_check(String root, String fileId, int fileSize,
                                      int changeDateSize, int checkSize)
            throws NoSuchAlgorithmException, APIException, IOException,
            InterruptedException, ParseException {
        FileBase filebase = null;
        // A fresh default bean aimed at the existing file; Tx is cleared so every pass adds a
        // version instead of starting a new file.
        Initbinaryupload initbean = getDefaultInitbinaryupload(root);
        initbean.setFi(fileId);
        initbean.setTx(null);
        // Collects the checksum id of every archived row before cleaning; checkFile later strips
        // out the ones still in use.
        List<String> totalCsid = new ArrayList<String>();
        for (int i = 0; i < fileSize; i++) {
            // Math.random() lies in [0, 1), so after the cast each version is between 4096 and
            // 5119 bytes; for example 0.5 gives 4096 + 512 = 4608.
            long size = (long) (4 * 1024 + 1024 * Math.random());
            filebase = UserEntryUtil.getUserFileTable(null,
                    getServicegatewayUrl(), fileId);
            // version up
            addVersion_binaryupload(getTokenPack(), initbean, fileId, size);
            // Before pass i the file is at version i+1. The add archives that version, so the list
            // holds i+1 rows and the new row sits at index i.
            checkVersion(fileId, i + 1, i, filebase);
            if (i < changeDateSize) {
                Date myDate = new Date();
                // Epoch seconds minus (500 + i) days of 86400 seconds: pass 0 moves the row 500
                // days back and pass 14 moves it 514 days back. The divide and multiply by 1000
                // drop the milliseconds, and 86400 * (500 + i) stays far inside int range.
                long myTime = (myDate.getTime() / 1000) - (60 * 60 * 24)
                        * (500 + i);
                myDate.setTime(myTime * 1000);
                // The row is addressed by file id and version string i+1, which is exactly the
                // version archived in this pass. The new time is written in the pattern yyyy/MM/dd
                // HH:mm:ss.
                FileDiffTrunkTableUtil.changeFileDiffTrunkCreateTime(
                        getServicegatewayUrl(), fileId, String.valueOf(i + 1),
                        DateUtils.formatDate(myDate, new SimpleDateFormat(
                                "yyyy/MM/dd HH:mm:ss")));
            }
            // Half-second pause after every version, so 20 versions add at least 10 seconds to a
            // run.
            Thread.sleep(500);
        }
        //
        ArrayList<FileDiffTrunkTable> list_before = FileDiffTrunkTableUtil
                .getFileDiffTrunkTable(null, getServicegatewayUrl(), fileId,
                        true);
        for (FileDiffTrunkTable fileDiffTrunkTable : list_before) {
            totalCsid.add(fileDiffTrunkTable.getCsid());
        }
        // run TrunkCleaner
        FileTrunkCleanerUtil.runTrunkCleaner_Silent();
        Thread.sleep(1000);
        //
        ArrayList<FileDiffTrunkTable> list_current = FileDiffTrunkTableUtil
                .getFileDiffTrunkTable(null, getServicegatewayUrl(), fileId,
                        true);
        //
        checkFile(totalCsid, list_before, list_current, checkSize);
    }

    /**
     * Asserts that exactly num rows remain and that the first num rows of current equal the first
     * num rows of before in id and version. Every checksum id that only removed rows used must
     * then have count "0" and a recycled-locations row keyed by that id. before must hold at least
     * num rows or get(i) throws.
     */
    private void checkFile(List<String> totalCsid,
                           ArrayList<FileDiffTrunkTable> before,
                           ArrayList<FileDiffTrunkTable> current, int num)
            throws ParseException {
        ChecksumTable checksumTable = null;
        RecyledLocations recyledLocations = null;
        List<String> currentCsid = new ArrayList<String>();
        // The size check comes first, so the loop's current.get(i) stays in bounds when it passes.
        Assert.assertEquals(current.size(), num);
        for (int i = 0; i < num; i++) {
            Assert.assertEquals(current.get(i).getId(), before.get(i).getId());
            Assert.assertEquals(current.get(i).getVersion(), before.get(i)
                    .getVersion());
            currentCsid.add(current.get(i).getCsid());
        }
        // removeAll drops every occurrence of a surviving id, duplicates included, so only ids
        // that no remaining row uses are checked below.
        totalCsid.removeAll(currentCsid);
        for (String csid : totalCsid) {
            checksumTable = UserEntryUtil.getChecksumTable_by_csid(null,
                    getServicegatewayUrl(), csid);
            // The count is compared as the string "0", as the checksum table returns it.
            Assert.assertEquals(checksumTable.getCount(), "0");
            // The checksum id doubles as the recycled-locations serial id; Long.parseLong throws
            // NumberFormatException if an id is not numeric.
            recyledLocations = RecycledLocationsUtil
                    .getRecyledLocations_serialId(null,
                            getServicegatewayUrl(), Long.parseLong(csid));
            Assert.assertNotNull(recyledLocations);
        }

    }

    /**
     * Sends one trunk upload to the backup service for the named file in the backup folder, with
     * the given start sequence, data value, trunk size and total size. It then looks the file up
     * in that folder and asserts its size equals size. Both callers pass 4096, so the file's size
     * must stay 4096 after each trunk upload.
     */
    public void backupFileDiffTrunk(int startseq, int data, int trunksize,
                                    long size, BackUpRootFolder folder, String name, String fileid)
            throws APIException, IOException {
        BackupServiceApi.backupFileDiffTrunk(getTokenPack(), folder.getId(),
                name, fileid, folder.getComputerseq(), startseq, data,
                trunksize, size);
        // 確認上傳大小一致
        FileBase filebase = FileRelayApi.findFile(getTokenPack(),
                getTokenPack().getUserid(), folder.getId(), fileid);
        Assert.assertEquals(filebase.getSize(), size);
    }

    /**
     * Drives a backup file through versions made by trunk uploads and then by a binary upload. A
     * trunk upload leaves the file row without a checksum id, while a plain upload sets one with
     * count 1. Versions 3 and 4 are downloaded by number and compared to checksums taken earlier.
     * Deleting the backup and running async deletion must then remove every archived row and
     * release both checksums.
     */
    @Test(description = "")
    public void upload_version_BACKUP() throws APIException, IOException,
            NoSuchAlgorithmException {
        String computername = FileRelayUtil.getComputername();
        // step-1. 刪除已存在的備份
        BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
                .getUserid(), computername, getTokenPack().getUserid());
        // step-2. 建立 1 個備份目錄
        ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
                .createBackUp(getTokenPack(), getTokenPack().getUserid(),
                        computername, getComputerseq(), 1);
        // 目的是要產生版本號
        int size = 4 * 1024;
        // createBackUp was asked for one folder, so index 0 is the only one; its id is the parent
        // of the uploaded file.
        BackUpRootFolder folder = folderids.get(0);
        String root = folder.getId();
        String name = FileRelayUtil.createTestFileName();
        // 第一次 upload
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        initbean.setBk("1");
        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(
                true, size);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean,
                is, Buffer_Size);
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        int backuptrunksize = (int) (1024 * basetrunk);
        FileBase filebase1 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        // ver:1
        Assert.assertNotNull(filebase1.getCsid());
        //
        checkCsid(filebase1.getCsid(), 1);
        // trunk
        backupFileDiffTrunk(1, 66, backuptrunksize, size, folder, name,
                finishbinaryupload.getFileid());
        FileBase filebase2 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        // ver:1
        Assert.assertNull(filebase2.getCsid());
        // trunk
        backupFileDiffTrunk(3, 67, backuptrunksize, size, folder, name,
                finishbinaryupload.getFileid());
        // check ver:3
        SHA512CheckSumOutputStream out = new SHA512CheckSumOutputStream();
        // Downloads the current content and keeps its checksum. The later download of version "3"
        // must reproduce this checksum exactly.
        WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack()
                        .getWebrelay(), getTokenPack().getToken(),
                finishbinaryupload.getFileid(), out);
        String checksum_version3 = out.getCheckSum();
        //
        FileBase filebase3 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        // ver:3
        Assert.assertNull(filebase3.getCsid());
        //
        String checksum = addVersion_binaryupload(getTokenPack(), initbean,
                finishbinaryupload.getFileid(), 6234L);
        FileBase filebase4 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        // ver:4
        Assert.assertNotNull(filebase4.getCsid());
        checkCsid(filebase4.getCsid(), 1);
        // Archived rows captured while the file exists, so they can be checked against the
        // recycled locations after deletion.
        ArrayList<FileDiffTrunkTable> list_current = FileDiffTrunkTableUtil
                .getFileDiffTrunkTable(null, getServicegatewayUrl(),
                        finishbinaryupload.getFileid());
        // check ver:3
        out = new SHA512CheckSumOutputStream();
        // Version "3" must still download the bytes that were current before the binary upload.
        WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),
                getTokenPack().getToken(), finishbinaryupload.getFileid(), null,
                getTokenPack().getUserid(), String.valueOf(3), null, null, null, out,
                null, null, null);
        Assert.assertEquals(out.getCheckSum(), checksum_version3);
        // check ver:4
        out = new SHA512CheckSumOutputStream();
        // Version "4" is the current 6234-byte content and must match the checksum returned by the
        // add.
        WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),
                getTokenPack().getToken(), finishbinaryupload.getFileid(), null,
                getTokenPack().getUserid(), String.valueOf(4), null, null, null, out,
                null, null, null);
        Assert.assertEquals(out.getCheckSum(), checksum);

        // delete BackUp
        BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
                .getUserid(), computername, getComputerseq());
        AsyncdelUtil.runAsyncdel_Silent();
        //
        check_RecycledLocations(list_current);
        ArrayList<FileDiffTrunkTable> list = FileDiffTrunkTableUtil
                .getFileDiffTrunkTable(null, getServicegatewayUrl(),
                        finishbinaryupload.getFileid());
        // No archived rows may remain for the file once the backup is gone.
        Assert.assertEquals(list.size(), 0);
        //
        checkCsid(filebase1.getCsid(), 0);
        checkCsid(filebase4.getCsid(), 0);
    }

    /**
     * Builds versions with direct upload only. A first upload to folder "-1" with a null reuse id
     * creates the file, and two more uploads with its id add versions 1 and 2. After removal and
     * recycle-bin clearing, the trunks must be recycled and no recycled-locations rows may remain
     * for the current file's location pair.
     */
    @Test(description = "")
    public void upload_directupload() throws APIException, IOException,
            NoSuchAlgorithmException {
        long size = 1024;
        // 目的是要產生版本號
        // 第一次 upload (原始檔)
        String reusefileid = null;
        WebStorageBean webUpDownloadBean = WebRelayApi.webrelay_directupload(
                getWebrelay(), getTokenPack().getToken(), null, "-1",
                dislpay, panel,
                responseurl, null, null, reusefileid, null,
                false, new RandomByteGenerateInputStream(size), size,
                FileRelayUtil.createTestFileName(), null, null, null, null, null,
                null);
        // Return attribute "n" carries the new file's id, used as the reuse id from here on.
        reusefileid = (String) webUpDownloadBean.getReturnattributes().get("n");
        //
        FileBase filebase1 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), reusefileid);
        // version: 1
        webUpDownloadBean = WebRelayApi.webrelay_directupload(getWebrelay(),
                getTokenPack().getToken(), null, "-1", dislpay,
                panel,
                responseurl, null, null, reusefileid, null,
                false, new RandomByteGenerateInputStream(size), size,
                FileRelayUtil.createTestFileName(), null, null, null, null, null,
                null);
        // One reuse upload archives one row, matching the snapshot taken before it.
        checkVersion(reusefileid, 1, 0, filebase1);
        FileBase filebase2 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), reusefileid);
        // version: 2
        webUpDownloadBean = WebRelayApi.webrelay_directupload(getWebrelay(),
                getTokenPack().getToken(), null, "-1", dislpay,
                panel,
                responseurl, null, null, reusefileid, null,
                false, new RandomByteGenerateInputStream(size), size,
                FileRelayUtil.createTestFileName(), null, null, null, null, null,
                null);
        checkVersion(reusefileid, 2, 1, filebase2);
        FileBase filebase3 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), reusefileid);
        //
        ArrayList<FileDiffTrunkTable> list_current = FileDiffTrunkTableUtil
                .getFileDiffTrunkTable(null, getServicegatewayUrl(),
                        reusefileid);
        // check FileDiffTrunkTable
        Assert.assertEquals(list_current.size(),
                Integer.parseInt(filebase3.getVersion()) - 1);
        //
        FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
                reusefileid, true);
        //
        InfoRelayApi.fileclearrecyclebin(getTokenPack(),
                getTokenPack().getUserid(), reusefileid);
        // 實體檔會被收到回收桶，不會被實際刪除
        check_RecycledLocations(list_current);
        // RecyledLocations
        ArrayList<RecyledLocations> list = RecycledLocationsUtil
                .getRecyledLocations(TestEnv.lab, "",
                        filebase3.getLocation1(), filebase3.getLocation2());
        Assert.assertEquals(list.size(), 0); // clean
    }

    /**
     * Repeats upload_version_BACKUP up to version 4. It then adds a second backup file named name
     * + "test" with two 123-byte versions and removes both files in one call. No recycle-bin
     * clearing follows, yet the test expects every archived trunk recycled, the second file's
     * checksum counts at 0, and the first file's archived rows gone.
     */
    @Test(description = "")
    public void upload_version_BACKUP_removefile() throws APIException,
            IOException, NoSuchAlgorithmException {
        String computername = FileRelayUtil.getComputername();
        // step-1. 刪除已存在的備份
        BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
                .getUserid(), computername, getTokenPack().getUserid());
        // step-2. 建立 1 個備份目錄
        ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
                .createBackUp(getTokenPack(), getTokenPack().getUserid(),
                        computername, getComputerseq(), 1);
        // 目的是要產生版本號
        int size = 4 * 1024;
        BackUpRootFolder folder = folderids.get(0);
        String root = folder.getId();

        String name = FileRelayUtil.createTestFileName();

        // 第一次 upload (原始檔)
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        initbean.setBk("1");
        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(
                true, size);

        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean,
                is, Buffer_Size);
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        int backuptrunksize = (int) (1024 * basetrunk);
        FileBase filebase1 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        // ver:1
        Assert.assertNotNull(filebase1.getCsid());
        //
        checkCsid(filebase1.getCsid(), 1);
        // trunk
        backupFileDiffTrunk(1, 66, backuptrunksize, size, folder, name,
                finishbinaryupload.getFileid());
        FileBase filebase2 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        // ver:1
        Assert.assertNull(filebase2.getCsid());
        // trunk
        backupFileDiffTrunk(3, 67, backuptrunksize, size, folder, name,
                finishbinaryupload.getFileid());
        // check ver:3
        SHA512CheckSumOutputStream out = new SHA512CheckSumOutputStream();
        WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack()
                        .getWebrelay(), getTokenPack().getToken(),
                finishbinaryupload.getFileid(), out);
        String checksum_version3 = out.getCheckSum();
        //
        FileBase filebase3 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        // ver:3
        Assert.assertNull(filebase3.getCsid());
        //
        String checksum = addVersion_binaryupload(getTokenPack(), initbean,
                finishbinaryupload.getFileid(), 6234L);
        FileBase filebase4 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        // ver:4
        Assert.assertNotNull(filebase4.getCsid());
        checkCsid(filebase4.getCsid(), 1);
        ArrayList<FileDiffTrunkTable> list_current = FileDiffTrunkTableUtil
                .getFileDiffTrunkTable(null, getServicegatewayUrl(),
                        finishbinaryupload.getFileid());
        // check ver:3
        out = new SHA512CheckSumOutputStream();
        WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),
                getTokenPack().getToken(), finishbinaryupload.getFileid(), null,
                getTokenPack().getUserid(), String.valueOf(3), null, null, null, out,
                null, null, null);
        Assert.assertEquals(out.getCheckSum(), checksum_version3);
        // check ver:4
        out = new SHA512CheckSumOutputStream();
        WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),
                getTokenPack().getToken(), finishbinaryupload.getFileid(), null,
                getTokenPack().getUserid(), String.valueOf(4), null, null, null, out,
                null, null, null);
        Assert.assertEquals(out.getCheckSum(), checksum);
        // 第二次 upload (增修版)
        initbean = new Initbinaryupload();
        initbean.setPa(root);
        initbean.setNatoBase64(name + "test");
        initbean.setBk("1");
        is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
        Finishbinaryupload _finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean,
                is, Buffer_Size);
        Assert.assertEquals(_finishbinaryupload.getStatus(), 0);
        addVersion_binaryupload(getTokenPack(), initbean,
                _finishbinaryupload.getFileid(), 123L);

        addVersion_binaryupload(getTokenPack(), initbean,
                _finishbinaryupload.getFileid(), 123L);

        ArrayList<FileDiffTrunkTable> _list_current = FileDiffTrunkTableUtil
                .getFileDiffTrunkTable(null, getServicegatewayUrl(),
                        _finishbinaryupload.getFileid());
        //
        FileBase _filebase = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), _finishbinaryupload.getFileid());
        //
        FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
                finishbinaryupload.getFileid() + ","
                        + _finishbinaryupload.getFileid(), true,
                getTokenPack().getUserid(), true);
        // FileDiffTrunkTable 實體檔還在回收桶
        check_RecycledLocations(list_current);
        check_RecycledLocations(_list_current);
        // Each archived checksum of the second file must be released, along with its current one
        // checked next.
        for (FileDiffTrunkTable row : _list_current) {
            checkCsid(row.getCsid(), 0);
        }
        checkCsid(_filebase.getCsid(), 0);
        // FileDiffTrunkTable 全部被清除
        ArrayList<FileDiffTrunkTable> list = FileDiffTrunkTableUtil
                .getFileDiffTrunkTable(null, getServicegatewayUrl(),
                        finishbinaryupload.getFileid());
        // The first file's archived rows must all be gone after the combined removal.
        Assert.assertEquals(list.size(), 0);
        checkCsid(filebase1.getCsid(), 0);
        checkCsid(filebase4.getCsid(), 0);
    }

    // checksum dedupe
    @Test(description = "")
    public void upload_version_dedupe() throws APIException, IOException,
            NoSuchAlgorithmException {

        // dedupe
        String foldername_dedupe = FileRelayUtil.createTestFolderName();
        // Checks deduplication by checksum across files. Uploads of content identical to a file's
        // own current version leave its version at "1" and its count at 1. Uploads with a null
        // file id raise the count to 3, and a second file's version with the same content raises
        // it to 4. Deleting that second file brings the count back to 3, and clearing the dedupe
        // folder brings it to 0.
        String root_dedupe = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "-5", foldername_dedupe);
        int size_dedupe = 4 * 1024;
        SHA512CheckSumRandomByteGenerateInputStream is_dedupe = new SHA512CheckSumRandomByteGenerateInputStream(
                true, size_dedupe);
        Initbinaryupload initbean_dedupe = getDefaultInitbinaryupload(root_dedupe);
        Finishbinaryupload finishbinaryupload_dedupe = WebRelayApi
                .binaryupload(getTokenPack().getWebrelay(), getTokenPack()
                                .getToken(), initbean_dedupe, is_dedupe, Buffer_Size,
                        true);
        initbean_dedupe.setFi(finishbinaryupload_dedupe.getFileid());
        initbean_dedupe.setTx(null);
        // These adds resend the dedupe file's own content, same size and same checksum, against
        // its own id.
        addVersion_binaryupload(getTokenPack(), initbean_dedupe,
                finishbinaryupload_dedupe.getFileid(), size_dedupe,
                is_dedupe.getCheckSum());
        addVersion_binaryupload(getTokenPack(), initbean_dedupe,
                finishbinaryupload_dedupe.getFileid(), size_dedupe,
                is_dedupe.getCheckSum());
        // Snapshot taken between the second and third identical adds; its checksum id is the one
        // counted from here on.
        FileBase filebase_dedupe = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload_dedupe.getFileid());
        addVersion_binaryupload(getTokenPack(), initbean_dedupe,
                finishbinaryupload_dedupe.getFileid(), size_dedupe,
                is_dedupe.getCheckSum());
        // After three identical adds the count is still 1 and the file is still at version "1".
        checkCsid(filebase_dedupe.getCsid(), 1);
        Assert.assertEquals(filebase_dedupe.getVersion(), "1");
        // 同份檔案版本更新
        //
        addVersion_binaryupload(getTokenPack(), initbean_dedupe, null,
                size_dedupe, is_dedupe.getCheckSum());
        addVersion_binaryupload(getTokenPack(), initbean_dedupe, null,
                size_dedupe, is_dedupe.getCheckSum());
        checkCsid(filebase_dedupe.getCsid(), 3);
        //
        String foldername = FileRelayUtil.createTestFolderName();
        String root = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "-5", foldername);
        // 目的是做檔案版控
        int size = 4 * 1024;
        SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
                true, size);
        //
        Initbinaryupload initbean = getDefaultInitbinaryupload(root);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean,
                is, Buffer_Size, true);
        initbean.setFi(finishbinaryupload.getFileid());
        initbean.setTx(null);
        //
        FileBase filebase1 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        // ver:1 size:1234
        addVersion_binaryupload(getTokenPack(), initbean,
                finishbinaryupload.getFileid(), 1234L);
        checkVersion(finishbinaryupload.getFileid(), 1, 0, filebase1);
        //
        FileBase filebase2 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        // ver:2 same content as the dedupe file
        addVersion_binaryupload(getTokenPack(), initbean,
                finishbinaryupload.getFileid(), size_dedupe,
                is_dedupe.getCheckSum());
        //
        FileBase filebase3 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        //
        initbean = getDefaultInitbinaryupload(root);
        initbean.setFi(finishbinaryupload.getFileid());
        addVersion_binaryupload(getTokenPack(), initbean,
                finishbinaryupload.getFileid(), 890L);

        // Three adds on the second file give three archived rows, each matching its pre-add
        // snapshot.
        checkVersion(finishbinaryupload.getFileid(), 3, 0, filebase1);
        checkVersion(finishbinaryupload.getFileid(), 3, 1, filebase2);
        checkVersion(finishbinaryupload.getFileid(), 3, 2, filebase3);
        //
        checkCsid(filebase_dedupe.getCsid(), 4);
        FileBase filebase4 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        ArrayList<FileDiffTrunkTable> list_current = FileDiffTrunkTableUtil
                .getFileDiffTrunkTable(null, getServicegatewayUrl(),
                        finishbinaryupload.getFileid());
        FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
                finishbinaryupload.getFileid(), true);
        InfoRelayApi.fileclearrecyclebin(getTokenPack(), getTokenPack()
                .getUserid(), finishbinaryupload.getFileid());

        check_RecycledLocations(list_current);
        ArrayList<FileDiffTrunkTable> list = FileDiffTrunkTableUtil
                .getFileDiffTrunkTable(null, getServicegatewayUrl(),
                        finishbinaryupload.getFileid());
        // Deleting the second file and clearing its bin entry removes all its archived rows.
        Assert.assertEquals(list.size(), 0);
        //
        checkCsid(filebase_dedupe.getCsid(), 3);
        checkCsid(filebase1.getCsid(), 0);
        checkCsid(filebase2.getCsid(), 0);
        checkCsid(filebase3.getCsid(), 3);
        checkCsid(filebase4.getCsid(), 0);

        // 清除dedupe
        clear(root_dedupe);
        checkCsid(filebase_dedupe.getCsid(), 0);
        checkCsid(filebase3.getCsid(), 0);
    }

    /**
     * Public entry point that hands the archived rows captured before deletion to
     * CheckClean.check_RecycledLocations.
     */
    public void check_RecycledLocations(ArrayList<FileDiffTrunkTable> orglist)
            throws APIException, IOException {
        CheckClean.check_RecycledLocations(orglist);
    }

    /**
     * Removes the folder with the true flag, clears that folder's recycle-bin entry expecting
     * return code 0, then runs async deletion so the reference counts are settled before the
     * caller checks them.
     */
    private void clear(String folderid) throws APIException, IOException {
        // 刪除 dedupe
        FileRelayApi.folderRemove(getTokenPack(), folderid, true);
        int rc = InfoRelayApi.folderclearrecyclebin(getTokenPack(), getTokenPack()
                .getUserid(), folderid);
        Assert.assertEquals(rc, 0);
        AsyncdelUtil.runAsyncdel_Silent();
    }

    /**
     * Asserts the reference count for a checksum id through CheckClean, unless checkdb is off.
     */
    public void checkCsid(String csid, int count) {
        if (!checkdb)
            return;
        CheckClean.checkCsid(csid, count);
    }

    /**
     * Reads all archived rows of fileid and asserts there are count of them. The row at index must
     * carry filebase's two locations, file size, checksum id and version. Callers pass the
     * snapshot taken just before the add that created that row, so index i pairs with the state
     * before add i+1. index must be below count or list.get throws.
     */
    public void checkVersion(String fileid, int count, int index,
                             FileBase filebase) {
        if (!checkdb)
            return;
        // filediffTrunk
        ArrayList<FileDiffTrunkTable> list = FileDiffTrunkTableUtil
                .getFileDiffTrunkTable(null, getServicegatewayUrl(),
                        fileid);
        Assert.assertNotNull(list);
        Assert.assertEquals(list.size(), count);
        FileDiffTrunkTable row = list.get(index);
        Assert.assertNotNull(row);
        Assert.assertEquals(row.getTrunkfolderpath1(), filebase.getLocation1());
        Assert.assertEquals(row.getTrunkfolderpath2(), filebase.getLocation2());
        Assert.assertEquals(row.getFilesize(), filebase.getFilesize());
        Assert.assertEquals(row.getCsid(), filebase.getCsid());
        Assert.assertEquals(row.getVersion(), filebase.getVersion());

        // 確認 FILE TABLE LastestChecksumID
        Assert.assertEquals(row.getCsid(), filebase.getCsid());
    }

    // direct + binary + filehistory
    @Test(description = "")
    public void download_version() throws APIException, IOException,
            NoSuchAlgorithmException {
        // Builds six versions, four by binary upload and one each by the first upload and a direct
        // upload, recording each version's size and checksum in order. Unless checkdb is off, it
        // checks the archived rows, the file history sizes and a download of every version by
        // number. It finally requests versions 100 and -1 and expects status 302 with "fe" equal
        // to "254".
        ArrayList<String> checksumlist = new ArrayList<String>();
        ArrayList<Long> filesizelist = new ArrayList<Long>();
        String checksum = null;
        //
        String foldername = FileRelayUtil.createTestFolderName();
        String root = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "-5", foldername);
        // 目的是做檔案版控
        int size = 4 * 1024;
        // filesizelist and checksumlist are indexed by version minus one: index 0 is the 4096-byte
        // first upload, index 5 the final 666 bytes.
        filesizelist.add((long) size);
        SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
                true, size);
        Initbinaryupload initbean = getDefaultInitbinaryupload(root);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean,
                is, Buffer_Size, true);
        // The first version's checksum comes from the input stream itself, since no add helper is
        // involved.
        checksumlist.add(is.getCheckSum());
        initbean.setFi(finishbinaryupload.getFileid());
        initbean.setTx(null);
        //
        size = 1234;
        FileBase filebase1 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        // ver:1 size:1234
        filesizelist.add((long) size);
        checksum = addVersion_binaryupload(getTokenPack(), initbean,
                finishbinaryupload.getFileid(), size);

        checksumlist.add(checksum);
        //
        size = 4567;
        // ver:2 size:4567
        checkVersion(finishbinaryupload.getFileid(), 1, 0, filebase1);
        FileBase filebase2 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        checksum = addVersion_binaryupload(getTokenPack(), initbean,
                finishbinaryupload.getFileid(), size);
        filesizelist.add((long) size);
        checksumlist.add(checksum);
        // ver:3 size:4901
        size = 4901;
        filesizelist.add((long) size);
        FileBase filebase3 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        checksum = addVersion_binaryupload(getTokenPack(), initbean,
                finishbinaryupload.getFileid(), size);
        checksumlist.add(checksum);
        checkVersion(finishbinaryupload.getFileid(), 3, 0, filebase1);
        checkVersion(finishbinaryupload.getFileid(), 3, 1, filebase2);
        checkVersion(finishbinaryupload.getFileid(), 3, 2, filebase3);
        // 做一次 download
        WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack()
                        .getWebrelay(), getTokenPack().getToken(),
                finishbinaryupload.getFileid(), new ByteArrayOutputStream());

        // ver:4 size:555
        FileBase filebase4 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        size = 555;
        addVersion_directupload(getTokenPack(), finishbinaryupload.getFileid(),
                null, size, root);
        filesizelist.add((long) size);
        SHA512CheckSumOutputStream out = new SHA512CheckSumOutputStream();
        // addVersion_directupload's checksum is not taken, so version 5's checksum is recorded by
        // downloading the current content right after the upload.
        WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack()
                        .getWebrelay(), getTokenPack().getToken(),
                finishbinaryupload.getFileid(), out);
        checksumlist.add(out.getCheckSum());
        // ver:5 size:666
        FileBase filebase5 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        size = 666;
        filesizelist.add((long) size);
        checksum = addVersion_binaryupload(getTokenPack(), initbean,
                finishbinaryupload.getFileid(), 666L);

        checksumlist.add(checksum);
        FileBase filebase6 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        // check all version
        checkVersion(finishbinaryupload.getFileid(), 5, 0, filebase1);
        checkVersion(finishbinaryupload.getFileid(), 5, 1, filebase2);
        checkVersion(finishbinaryupload.getFileid(), 5, 2, filebase3);
        checkVersion(finishbinaryupload.getFileid(), 5, 3, filebase4);
        checkVersion(finishbinaryupload.getFileid(), 5, 4, filebase5);
        if (checkdb) {
            checkCsid(filebase1.getCsid(), 1);
            checkCsid(filebase2.getCsid(), 1);
            checkCsid(filebase3.getCsid(), 1);
            checkCsid(filebase4.getCsid(), 1);
            checkCsid(filebase6.getCsid(), 1);
            //
            ArrayList<FileDiffTrunkTable> list_current = FileDiffTrunkTableUtil
                    .getFileDiffTrunkTable(null, getServicegatewayUrl(),
                            finishbinaryupload.getFileid());
            // Five archived rows and the current version 6 give 6 - 1 = 5.
            Assert.assertEquals(list_current.size(),
                    Integer.parseInt(filebase6.getVersion()) - 1);
            FilehistoryList filehistoryList = FileRelayApi.getfilehistory(
                    getTokenPack(), getTokenPack().getUserid(),
                    finishbinaryupload.getFileid(), true);
            Assert.assertEquals(filehistoryList.getStatus(), 0);
            // The history lists only archived versions, newest first. Entry i's size is
            // filesizelist[size - 2 - i]: with six sizes, entry 0 is index 4 (555 bytes) and entry
            // 4 is index 0 (4096 bytes).
            Assert.assertEquals(filehistoryList.getList().size(),
                    Integer.parseInt(filebase6.getVersion()) - 1);
            for (int i = 0; i < filehistoryList.getList().size(); i++) {
                Assert.assertEquals(((Filehistory) filehistoryList.getList().get(i)).getSize(),
                        filesizelist.get(filesizelist.size() - 2 - i).longValue());
            }
            // Downloads versions 1 to 6 by number; each must hash to the checksum recorded when
            // that version was made.
            int v = 1;
            for (String _checksum : checksumlist) {
                out = new SHA512CheckSumOutputStream();
                WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),
                        getTokenPack().getToken(), finishbinaryupload.getFileid(),
                        null, getTokenPack().getUserid(), String.valueOf(v), null,
                        null, null, out, null, null, null);
                ++v;
                checksum = _checksum;
                // assert
                Assert.assertEquals(out.getCheckSum(), _checksum);
            }
        }
        // Runs even when checkdb is off; version 100, far past the six versions, must return
        // status 302 with "fe" set to "254".
        out = new SHA512CheckSumOutputStream();
        WebStorageBean bean2 = WebRelayApi.webrelay_directdownload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                finishbinaryupload.getFileid(), null, getTokenPack().getUserid(),
                String.valueOf(100), null, null, null, out, null, null, null);
        Assert.assertEquals(bean2.getStatus(), 302);
        //
        Assert.assertEquals((String) bean2.getReturnattributes().get("fe"),
                String.valueOf(254));

        // A negative version number must give the same status and "fe" value; the output stream
        // from the previous call is reused.
        bean2 = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),
                getTokenPack().getToken(), finishbinaryupload.getFileid(), null,
                getTokenPack().getUserid(), String.valueOf(-1), null, null, null,
                out, null, null, null);
        Assert.assertEquals(bean2.getStatus(), 302);
        //
        Assert.assertEquals((String) bean2.getReturnattributes().get("fe"),
                String.valueOf(254));
    }
}
