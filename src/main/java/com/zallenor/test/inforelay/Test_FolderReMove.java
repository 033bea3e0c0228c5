/*
 * Runs a folder-removal service end to end for a test user, by building folder and file trees
 * through the relay APIs, removing them, and checking what is left. Most tests fill a
 * "filerelay.FolderRemove" request with an id or comma-joined id list and optional ischildonly or
 * cleanorigdeletedfile values, send it to the token pack's inforelay host, and assert the status.
 * They then empty the recycle bin and look the created entries up again by propfind, browse or
 * entry-info calls. Dedupe tests instead read checksum-table rows to check that a shared
 * checksum's count falls to zero once every copy is gone. Two private JDBC helpers read the user
 * file table directly, and all tests share the inherited token pack and scrip value.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.ChecksumTable;
import com.zallenor.qed.bean.Entity;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FileDiffTrunkTable;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.io.SHA1CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.io.SHA512CheckSumOutputStream;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.FileDiffTrunkTableUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.test.webrelay.Test_Version;
import com.zallenor.test.webrelay.util.version.CheckClean;
import com.zallenor.utils.test.RandomByteGenerateInputStream;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * The token pack, scrip handling, service-gateway URL, upload helpers and the TRUE_Number_Str and
 * FALSE_Number_Str flag strings are all inherited rather than declared here, and each test makes
 * its own folders with generated names instead of reusing another test's data.
 */
@TestDescription(testname = "Folder")
@TestCaseType(name = "foldermove", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FolderReMove extends AFileRelayTestFactory implements
        TestConstantCollection {

    private static final long serialVersionUID = 6657656203710388026L;

    /**
     * Baseline case: one empty folder created directly under "0" is removed with no optional
     * parameters, then status 0 is required and a propfind for the same name under "0" must find
     * nothing.
     */
    @Test(description = "刪除資料夾")
    public void folderReMove_under_FolderRoot() throws APIException, IOException {
        // The generated name is kept because the final check looks the folder up by parent and
        // name, not by id.
        String foldername = FileRelayUtil.createTestFolderName();
        String id = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "0", foldername);
        // Every hand-built request in this class calls setScrip with the token pack's scrip before
        // initialRequest, so the request starts from the token pack's current scrip value.
        Api api = SystemEnviroment.getApi("filerelay.FolderRemove");
        // Initial Api
        setScrip(getTokenPack().getScrip());
        api.initialRequest(getTokenPack());
        // The same id parameter carries a comma-joined list of ids in the multi-folder tests
        // further down.
        api.getRequest().keepOneValueat("id", id);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(
                getTokenPack().getInforelay(), api);
        // The recycle bin is emptied right after the call and before the status assertion, so this
        // cleanup still runs when the status check fails.
        service.process(api);
        InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack()
                .getUserid());
        upadateScrip(api.getReponse());
        // Status 0 is what every removal expected to succeed is compared against here; the
        // request's status-code message is shown on failure.
        Assert.assertEquals(api.getReponse().getStatus(), 0,
                api.getStatusCodeMessage());
        Entity entity = FileRelayApi.propfind(getTokenPack(), getTokenPack()
                .getUserid(), "0", foldername,
                FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
        // Absence is read from the returned entity's id being null or empty, so the check relies
        // on propfind returning an entity object even when no folder matches.
        Assert.assertTrue(StringUtil.isNullString(entity.getId()));
    }

    /**
     * Same flow as the baseline with cleanorigdeletedfile set to "0"; the expectations do not
     * change, so the test only shows that this value does not stop the removal.
     */
    @Test(description = "刪除資料夾")
    public void folderReMove_under_FolderRoot_cleanorigdeletedfile_0()
            throws APIException, IOException {
        String foldername = FileRelayUtil.createTestFolderName();
        String id = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "0", foldername);
        Api api = SystemEnviroment.getApi("filerelay.FolderRemove");
        // Initial Api
        setScrip(getTokenPack().getScrip());
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("id", id);
        api.getRequest().keepOneValueat("cleanorigdeletedfile",
                "0");
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(
                getTokenPack().getInforelay(), api);
        service.process(api);
        InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack()
                .getUserid());
        upadateScrip(api.getReponse());
        Assert.assertEquals(api.getReponse().getStatus(), 0,
                api.getStatusCodeMessage());
        Entity entity = FileRelayApi.propfind(getTokenPack(), getTokenPack()
                .getUserid(), "0", foldername,
                FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
        Assert.assertTrue(StringUtil.isNullString(entity.getId()));
    }

    /**
     * Same flow again with cleanorigdeletedfile set to "1", with the same status and lookup
     * expectations as the "0" case.
     */
    @Test(description = "刪除資料夾")
    public void folderReMove_under_FolderRoot_cleanorigdeletedfile_1()
            throws APIException, IOException {
        String foldername = FileRelayUtil.createTestFolderName();
        String id = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "0", foldername);
        Api api = SystemEnviroment.getApi("filerelay.FolderRemove");
        // Initial Api
        setScrip(getTokenPack().getScrip());
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("id", id);
        api.getRequest()
                .keepOneValueat("cleanorigdeletedfile", "1");
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(
                getTokenPack().getInforelay(), api);
        service.process(api);
        InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack()
                .getUserid());
        upadateScrip(api.getReponse());
        Assert.assertEquals(api.getReponse().getStatus(), 0,
                api.getStatusCodeMessage());
        Entity entity = FileRelayApi.propfind(getTokenPack(), getTokenPack()
                .getUserid(), "0", foldername,
                FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
        Assert.assertTrue(StringUtil.isNullString(entity.getId()));
    }

    /**
     * A folder is created inside another new root-level folder, both under the same generated
     * name, and only the inner one is removed.
     */
    @Test(description = "刪除資料夾")
    public void folderReMove_under_NormalFolder()
            throws com.zallenor.http.api.APIException, IOException {
        String foldername = FileRelayUtil.createTestFolderName();
        String folderid = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "0", foldername);
        String id = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), folderid, foldername);
        Api api = SystemEnviroment.getApi("filerelay.FolderRemove");
        // Initial Api
        setScrip(getTokenPack().getScrip());
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("id", id);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(
                getTokenPack().getInforelay(), api);
        service.process(api);
        InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack()
                .getUserid());
        upadateScrip(api.getReponse());
        Assert.assertEquals(api.getReponse().getStatus(), 0,
                api.getStatusCodeMessage());
        // The lookup passes the removed folder's own id as parent, so it checks that no entry with
        // that name is found under the removed id.
        Entity entity = FileRelayApi.propfind(getTokenPack(), getTokenPack()
                .getUserid(), id, foldername,
                FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
        Assert.assertTrue(StringUtil.isNullString(entity.getId()));
    }

    /**
     * An empty id string is sent; status 225 or 999 passes and any other value fails through the
     * comparison with 999.
     */
    @Test(description = "刪除資料夾 withnull id")
    public void folderReMove_with_nullid() throws APIException, IOException {
        Api api = SystemEnviroment.getApi("filerelay.FolderRemove");
        // Initial Api
        setScrip(getTokenPack().getScrip());
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("id", "");
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(
                getTokenPack().getInforelay(), api);
        service.process(api);
        upadateScrip(api.getReponse());
        // When the status is 225 the branch is skipped and the test ends as passed; otherwise it
        // must be exactly 999.
        if (api.getReponse().getStatus() != 225) {
            Assert.assertEquals(api.getReponse().getStatus(), 999,
                    api.getStatusCodeMessage());
        }
    }

    /**
     * A non-numeric id, "orz", goes through the same 225-or-999 acceptance as the empty-id case.
     */
    @Test(description = "刪除資料夾")
    public void folderReMove_with_Stringid() throws APIException, IOException {
        Api api = SystemEnviroment.getApi("filerelay.FolderRemove");
        // Initial Api
        setScrip(getTokenPack().getScrip());
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("id", "orz");
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(
                getTokenPack().getInforelay(), api);
        service.process(api);
        // The Java assert statement is only evaluated when the JVM runs with assertions enabled;
        // the TestNG check below runs either way.
        assert (api.getReponse().getStatus() != 0) : "Must not be 0";
        if (api.getReponse().getStatus() != 225) {
            Assert.assertEquals(api.getReponse().getStatus(), 999,
                    api.getStatusCodeMessage());
        }
    }

    /**
     * The id sent belongs to a folder that was created, removed by the helper and purged from the
     * recycle bin first, so the request targets an entry that no longer exists and must answer
     * 218.
     */
    @Test(description = "folderReMove_with_notExistid")
    public void folderReMove_with_NotExistid() throws APIException, IOException {
        Api api = SystemEnviroment.getApi("filerelay.FolderRemove");
        // Initial Api
        setScrip(getTokenPack().getScrip());
        // initialRequest runs before the setup calls, and the id is attached only after the folder
        // has been removed and the bin emptied.
        api.initialRequest(getTokenPack());
        String folderid = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "0",
                FileRelayUtil.createTestFolderName());
        FileRelayApi.folderRemove(getTokenPack(), folderid, true);
        InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack()
                .getUserid());
        api.getRequest().keepOneValueat("id", folderid);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(
                getTokenPack().getInforelay(), api);
        service.process(api);
        Assert.assertEquals(api.getReponse().getStatus(), 218,
                "Must be equals");
    }

    /**
     * A chain ten folders deep is built under a new root-level folder with one file per level,
     * then only the top folder is removed and every level is checked.
     */
    @Test(description = "刪除資料夾 withchChildfolders_files")
    public void folderReMove_with_check_Childfolders_and_files()
            throws APIException, IOException {
        String foldername = FileRelayUtil.createTestFolderName();
        String id = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "0", foldername);

        String parentfolderid = id;
        String newfileid = null;
        ArrayList<String> folder = new ArrayList<String>();
        ArrayList<String> file = new ArrayList<String>();
        // Each pass nests the new folder inside the previous one, so after ten passes folder holds
        // the ten ids from shallowest to deepest; fileUpload is given 0L as its last argument.
        for (int i = 0; i < 10; i++) {
            parentfolderid = FileRelayApi.folderCreate(getTokenPack(),
                    getTokenPack().getUserid(), parentfolderid,
                    FileRelayUtil.createTestFolderName());
            newfileid = FileRelayApi.fileUpload(getTokenPack(),
                    parentfolderid, FileRelayUtil.createTestFileName(), 0L);
            folder.add(parentfolderid);
            file.add(newfileid);
        }
        Api api = SystemEnviroment.getApi("filerelay.FolderRemove");
        // Initial Api
        setScrip(getTokenPack().getScrip());
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("id", id);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(
                getTokenPack().getInforelay(), api);
        service.process(api);
        InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack()
                .getUserid());
        upadateScrip(api.getReponse());
        Assert.assertEquals(api.getReponse().getStatus(), 0,
                api.getStatusCodeMessage());
        upadateScrip(api.getReponse());
        // findfolder searches for the removed id under "0" and must return null.
        FolderBase base = FileRelayApi.findfolder(getTokenPack(), getTokenPack()
                .getUserid(), "0", id);
        Assert.assertNull(base, "Must be Null");
        // parentfolderid is reset to the top folder so the first browse targets the removed root
        // before the loop visits each nested id.
        parentfolderid = id;
        FolderBrowse folderBrowse = null;
        folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack()
                .getUserid(), parentfolderid, null, null, null, null, null,
                null, false, null, null, false);
        // Browsing a removed folder must give status 218 with null file and folder lists; the loop
        // repeats this for all ten nested folders, so every level must be gone, not only the top.
        Assert.assertEquals(folderBrowse.getStatus(), 218);

        Assert.assertNull(folderBrowse.getFiles(), "Must be Null");
        Assert.assertNull(folderBrowse.getFolders(), "Must be Null");
        for (int i = 0; i < folder.size(); i++) {
            folderBrowse = FileRelayApi.folderBrowse(getTokenPack(),
                    getTokenPack().getUserid(), folder.get(i), null, null,
                    null, null, null, null, false, null, null, false);
            Assert.assertEquals(folderBrowse.getStatus(), 218);
            Assert.assertNull(folderBrowse.getFiles(), "Must be Null");
            Assert.assertNull(folderBrowse.getFolders(), "Must be Null");
        }
    }

    /**
     * Same ten-level chain as the previous test, but afterwards the database must show every
     * uploaded file with parent -11 for the account, and the first file's stored time must differ
     * from its earlier created time.
     */
    @Test(description = "刪除資料夾 withchChildfolders_files (private)")
    public void folderReMove_with_check_Child_files_to_trash_private()
            throws APIException, IOException {
        String foldername = FileRelayUtil.createTestFolderName();
        String id = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "0", foldername);

        String parentfolderid = id;
        String newfileid = null;
        ArrayList<String> file = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            parentfolderid = FileRelayApi.folderCreate(getTokenPack(),
                    getTokenPack().getUserid(), parentfolderid,
                    FileRelayUtil.createTestFolderName());
            newfileid = FileRelayApi.fileUpload(getTokenPack(),
                    parentfolderid, FileRelayUtil.createTestFileName(), 0L);
            file.add(newfileid);
        }
        // 紀錄下第一個檔案的創建時間
        String createtime = FileRelayApi.getEntryinfo(getTokenPack(),
                getTokenPack().getUserid(), false, file.get(0), true)
                .getCreatedtime();

        // The removal is built and sent exactly as in the previous test, with the recycle bin
        // emptied before the status check.
        Api api = SystemEnviroment.getApi("filerelay.FolderRemove");
        // Initial Api
        setScrip(getTokenPack().getScrip());
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("id", id);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(
                getTokenPack().getInforelay(), api);
        service.process(api);
        InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack()
                .getUserid());
        upadateScrip(api.getReponse());
        Assert.assertEquals(api.getReponse().getStatus(), 0,
                api.getStatusCodeMessage());
        upadateScrip(api.getReponse());
        FolderBase base = FileRelayApi.findfolder(getTokenPack(), getTokenPack()
                .getUserid(), "0", id);
        Assert.assertNull(base, "Must be Null");
        // The account string from the service gateway is the key both userfiletable queries filter
        // on; the numeric user id is not used there.
        String account = ServiceGateWayApi.getAccountInfo(
                getServicegatewayUrl(), getTokenPack().getUserid())
                .getAccountstr();
        // Each uploaded file id must be among the rows found; other rows the account already has
        // with that parent do not affect the check.
        ArrayList<String> list = getfileidwhereparentattrash(account);
        for (String fileid : file) {
            Assert.assertTrue(list.contains(fileid));
        }
        // The database time, cut at its last dot, must be non-null and differ from the createdtime
        // read before removal; a failed query returns null here and so fails the test.
        String time = getfilecreatetime(account, file.get(0));
        Assert.assertTrue(time != null && !time.equals(createtime));

    }

    /**
     * Connects to the site database for the test environment and gateway, and returns the fileid
     * of every userfiletable row for the account whose parent is -11. Any error while connecting
     * or querying is caught and dropped, so the caller gets whatever ids were read before it,
     * possibly an empty list; a failure while closing only prints its stack trace.
     */
    private ArrayList<String> getfileidwhereparentattrash(String account) {
        ArrayList<String> fileids = new ArrayList<String>();
        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
                    TestSystemEnviroment.getTestDataFactory().getEnv(),
                    getServicegatewayUrl());

            // The account is bound as a parameter, while the parent value is fixed in the SQL
            // text.
            String sql = "select fileid from userfiletable where account=? and parent=-11 ";
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, account);
            ResultSet rs = stmt.executeQuery();
            while (rs.next()) {
                fileids.add(rs.getString("fileid"));
            }
        } catch (Throwable e) {
        } finally {
            try {
                DataBaseUtils.close(conn, stmt);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return fileids;
    }

    /**
     * Returns the time column of the userfiletable row matching both account and file id, cut
     * before its last dot: text "a.b.c" would come back as "a.b". Errors are caught and dropped in
     * the same way as in the method above, so the result is null when the query fails.
     */
    private String getfilecreatetime(String account, String fileid) {
        String time = null;
        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
                    TestSystemEnviroment.getTestDataFactory().getEnv(),
                    getServicegatewayUrl());

            String sql = "select time from userfiletable where account=? and fileid= ? ";
            stmt = conn.prepareStatement(sql);
            stmt.setString(1, account);
            stmt.setString(2, fileid);
            ResultSet rs = stmt.executeQuery();
            // If several rows match, the last one read wins; if none match, time stays null, the
            // lastIndexOf call throws, the catch absorbs it and null is returned.
            while (rs.next()) {
                time = rs.getString("time");
            }
            // strip the fractional seconds part
            int index = time.lastIndexOf(".");
            // A value with no dot is kept whole, since lastIndexOf then gives -1.
            if (index >= 0) {
                time = time.substring(0, index);
            }

        } catch (Throwable e) {
        } finally {
            try {
                DataBaseUtils.close(conn, stmt);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /**
     * Same as the baseline with ischildonly set to FALSE_Number_Str; the folder itself must be
     * gone.
     */
    @Test(description = "刪除資料夾")
    public void folderReMove_under_FolderRoot_ischildonly_false()
            throws APIException, IOException {

        String foldername = FileRelayUtil.createTestFolderName();
        String id = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "0", foldername);
        Api api = SystemEnviroment.getApi("filerelay.FolderRemove");
        // Initial Api
        setScrip(getTokenPack().getScrip());
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("id", id);
        api.getRequest().keepOneValueat("ischildonly", FALSE_Number_Str);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(
                getTokenPack().getInforelay(), api);
        service.process(api);
        InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack()
                .getUserid());
        upadateScrip(api.getReponse());
        Assert.assertEquals(api.getReponse().getStatus(), 0,
                api.getStatusCodeMessage());
        Entity entity = FileRelayApi.propfind(getTokenPack(), getTokenPack()
                .getUserid(), "0", foldername,
                FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
        Assert.assertTrue(StringUtil.isNullString(entity.getId()));
    }

    /**
     * With ischildonly set to TRUE_Number_Str the empty folder must survive: propfind by name
     * under "0" must return the very id that was created.
     */
    @Test(description = "")
    public void folderReMove_under_FolderRoot_ischildonly_true()
            throws APIException, IOException {
        String foldername = FileRelayUtil.createTestFolderName();
        String id = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "0", foldername);
        Api api = SystemEnviroment.getApi("filerelay.FolderRemove");
        // Initial Api
        setScrip(getTokenPack().getScrip());
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("id", id);
        api.getRequest().keepOneValueat("ischildonly", TRUE_Number_Str);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(
                getTokenPack().getInforelay(), api);
        service.process(api);
        InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack()
                .getUserid());
        upadateScrip(api.getReponse());
        Assert.assertEquals(api.getReponse().getStatus(), 0,
                api.getStatusCodeMessage());
        Entity entity = FileRelayApi.propfind(getTokenPack(), getTokenPack()
                .getUserid(), "0", foldername,
                FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
        Assert.assertEquals(entity.getId(), id, api.getStatusCodeMessage());

    }

    /**
     * Uploads size files into folderid through the webrelay binary upload, each from a
     * RandomByteGenerateInputStream built with filesize 0 and a last argument of 8192, and returns
     * FileBase records holding the generated name, the returned file id and the parent. A size of
     * 0 or less returns an empty list without calling the service.
     */
    private List<FileBase> createFiles(String folderid, int size)
            throws com.zallenor.http.api.APIException, IOException {
        List<FileBase> list = new ArrayList<FileBase>();
        if (size <= 0) {
            return list;
        }
        int folder_normal = size;
        FileBase temp = null;
        String fileid = null;
        int filesize = 0;
        for (int i = 0; i < folder_normal; i++) {
            temp = new FileBase();
            // The name is set on the record first, so the same string is both sent in the upload
            // and kept for later lookups.
            temp.setRealdisplay(FileRelayUtil.createTestFileName());
            fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
                    getTokenPack().getToken(), folderid,
                    temp.getRealdisplay(), new RandomByteGenerateInputStream(
                            filesize), 8192).getFileid();
            temp.setId(fileid);
            temp.setParent(folderid);
            list.add(temp);
        }
        return list;
    }

    /**
     * Calls the single-folder overload for each folder in list order, so the result holds size
     * files per folder grouped by folder; three folders with size 2 give six records, and an empty
     * folder list gives an empty result.
     */
    public List<FileBase> createFiles(List<FolderBase> folderbases, int size)
            throws com.zallenor.http.api.APIException, IOException {
        List<FileBase> filebases = new ArrayList<FileBase>();
        for (FolderBase folderBase : folderbases) {
            filebases.addAll(createFiles(folderBase.getId(), size));
        }
        return filebases;
    }

    /**
     * Creates size folders under folderid, naming each with createTestFileName, and returns
     * FolderBase records with name, new id and parent; a size of 0 or less creates nothing.
     */
    public List<FolderBase> createFolders(String folderid, int size)
            throws APIException, IOException {
        List<FolderBase> list = new ArrayList<FolderBase>();
        if (size <= 0) {
            return list;
        }
        int folder_normal = size;
        FolderBase temp = null;
        String id = null;
        for (int i = 0; i < folder_normal; i++) {
            temp = new FolderBase();
            temp.setRealdisplay(FileRelayUtil.createTestFileName());
            id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
                    .getUserid(), folderid, temp.getRealdisplay());
            temp.setId(id);
            temp.setParent(folderid);
            list.add(temp);
        }
        return list;
    }

    /**
     * Three root-level folders with two files each are removed in one request, after which all
     * three folders and six files must be gone.
     */
    @Test(description = "")
    public void folderReMove_MultiFolders_ischildonly_false()
            throws APIException, IOException {
        // Step 1.
        List<FolderBase> folders = createFolders("0", 3);
        List<FileBase> files = createFiles(folders, 2);
        // Step 2 .API CAll
        Api api = SystemEnviroment.getApi("filerelay.FolderRemove");
        // Initial Api
        setScrip(getTokenPack().getScrip());
        api.initialRequest(getTokenPack());
        // createEntityString turns the folder records into the single id parameter for one call.
        api.getRequest().keepOneValueat("id",
                FileRelayUtil.createEntityString(folders));
        api.getRequest().keepOneValueat("ischildonly", FALSE_Number_Str);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(
                getTokenPack().getInforelay(), api);
        service.process(api);
        InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack()
                .getUserid());
        upadateScrip(api.getReponse());
        Assert.assertEquals(api.getReponse().getStatus(), 0,
                "Must be equals");
        // The recycle bin is emptied a second time after the status check, before the lookups.
        InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack()
                .getUserid());
        List<Entity> entities = new ArrayList<Entity>();
        entities.addAll(folders);
        entities.addAll(files);
        // propfindEntities looks up all folders and files in one call, and every returned entity
        // must have an empty id.
        List<Entity> list = FileRelayApi.propfindEntities(getTokenPack(),
                getTokenPack().getUserid(), entities);
        for (Entity entity : list) {
            Assert.assertTrue(StringUtil.isNullString(entity.getId()));
        }
    }

    // -1 is a pseudo folder id, so the request only partially succeeds
    @Test(description = "")
    public void folderReMove_MultiFolders_ischildonly_false_PseudoFolder()
            throws APIException, IOException {
        // Step 1.
        List<FolderBase> folders = createFolders("0", 3);
        // A bare FolderBase with id "-1" is appended, so createFiles also uploads two files
        // directly into "-1" and the request carries four ids: four folder entries and eight files
        // in all.
        FolderBase temp = new FolderBase();
        temp.setId("-1");
        folders.add(temp);

        List<FileBase> files = createFiles(folders, 2);
        // Step 2 .API CAll
        Api api = SystemEnviroment.getApi("filerelay.FolderRemove");
        // Initial Api
        setScrip(getTokenPack().getScrip());
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("id",
                FileRelayUtil.createEntityString(folders));
        api.getRequest().keepOneValueat("ischildonly", FALSE_Number_Str);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(
                getTokenPack().getInforelay(), api);
        service.process(api);
        upadateScrip(api.getReponse());
        // Status 225 is required here, unlike the 0 expected when only created folders are listed,
        // and this test never empties the recycle bin.
        Assert.assertEquals(
                api.getReponse().getStatus(),
                225,
                "Must be equals");
        List<Entity> entities = new ArrayList<Entity>();
        // The "-1" entry is dropped before lookup, leaving the three created folders and all eight
        // files. Each must still be found with its own id, matched by position, so the check
        // relies on propfindEntities returning results in request order.
        folders.remove(folders.size() - 1);
        entities.addAll(folders);
        entities.addAll(files);
        List<Entity> list = FileRelayApi.propfindEntities(getTokenPack(),
                getTokenPack().getUserid(), entities);
        int index = 0;
        for (Entity entity : list) {
            Assert.assertEquals(entities.get(index).getId(), entity.getId());
            index++;
        }
    }

    /**
     * Two folders with two files each are sent with ischildonly true: the four files must be gone
     * while both folders remain with their ids.
     */
    @Test(description = "")
    public void folderReMove_MultiFolders_ischildonly_true()
            throws APIException, IOException {
        List<FolderBase> folders = createFolders("0", 2);
        List<FileBase> files = createFiles(folders, 2);
        // Step 2 .API CAll
        Api api = SystemEnviroment.getApi("filerelay.FolderRemove");
        // Initial Api
        setScrip(getTokenPack().getScrip());
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("id",
                FileRelayUtil.createEntityString(folders));
        api.getRequest().keepOneValueat("ischildonly", TRUE_Number_Str);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(
                getTokenPack().getInforelay(), api);
        service.process(api);
        upadateScrip(api.getReponse());
        Assert.assertEquals(api.getReponse().getStatus(), 0,
                "Must be equals");
        InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack()
                .getUserid());

        // The raw List cast lets a List of FileBase be passed where a List of Entity is expected,
        // since Java generics are invariant; it compiles with an unchecked warning.
        List<Entity> list = FileRelayApi.propfindEntities(getTokenPack(),
                getTokenPack().getUserid(), (List) files);
        for (Entity entity : list) {
            Assert.assertTrue(StringUtil.isNullString(entity.getId()));
        }

        List<Entity> list_folder = FileRelayApi.propfindEntities(
                getTokenPack(), getTokenPack().getUserid(), (List) folders);
        // The returned folders are compared with folders by index, so this check also relies on
        // results coming back in request order.
        int i = 0;
        for (Entity entity : list_folder) {
            Assert.assertEquals(entity.getId(), folders.get(i).getId(),
                    "Must be equals");
            i++;
        }
    }

    /**
     * The id of a folder that was created, removed and purged is appended to three live folders
     * holding five files each; the request must still return 0 and all three folders and fifteen
     * files must be gone.
     */
    @Test(description = "")
    public void folderReMove_MultiFolders_with_not_existid_ischildonly_false()
            throws APIException, IOException {
        // Step 1.
        List<FolderBase> folders = createFolders("0", 3);
        List<FileBase> files = createFiles(folders, 5);
        // Not Exist FolderId
        String folderid = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "0",
                FileRelayUtil.createTestFolderName());
        FileRelayApi.folderRemove(getTokenPack(), folderid, true);
        InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack()
                .getUserid());
        // Step 2 .API CAll
        Api api = SystemEnviroment.getApi("filerelay.FolderRemove");
        // Initial Api
        setScrip(getTokenPack().getScrip());
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat(
                "id",
                FileRelayUtil.createEntityString(folders) + ',' + folderid);
        api.getRequest().keepOneValueat("ischildonly",
                FALSE_Number_Str);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(
                getTokenPack().getInforelay(), api);
        service.process(api);
        Assert.assertEquals(
                api.getReponse().getStatus(),
                0,
                "Must be equals");
        upadateScrip(api.getReponse());
        InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack()
                .getUserid());
        List<Entity> entities = new ArrayList<Entity>();
        entities.addAll(folders);
        entities.addAll(files);
        List<Entity> list = FileRelayApi.propfindEntities(getTokenPack(),
                getTokenPack().getUserid(), entities);
        for (Entity entity : list) {
            Assert.assertTrue(StringUtil.isNullString(entity.getId()));
        }
    }

    /**
     * Same as the three-folder case but with two folders of one file each, and here the status is
     * checked only after the recycle bin has been emptied.
     */
    @Test(description = "")
    public void folderReMove_with_two_folderids() throws APIException,
            IOException {

        List<FolderBase> folders = createFolders("0", 2);
        List<FileBase> files = createFiles(folders, 1);
        Api api = SystemEnviroment.getApi("filerelay.FolderRemove");
        // Initial Api
        setScrip(getTokenPack().getScrip());
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("id",
                FileRelayUtil.createEntityString(folders));
        api.getRequest().keepOneValueat("ischildonly", FALSE_Number_Str);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(
                getTokenPack().getInforelay(), api);
        service.process(api);
        InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack()
                .getUserid());
        Assert.assertEquals(api.getReponse().getStatus(), 0,
                "Must be equals");
        upadateScrip(api.getReponse());
        List<Entity> entities = new ArrayList<Entity>();
        entities.addAll(folders);
        entities.addAll(files);
        List<Entity> list = FileRelayApi.propfindEntities(getTokenPack(),
                getTokenPack().getUserid(), entities);
        for (Entity entity : list) {
            Assert.assertTrue(StringUtil.isNullString(entity.getId()));
        }
    }

    /**
     * The purged id is prepared before the two live folders, each with two files; with ischildonly
     * true the files must go and the live folders stay, and the purged id must not change the 0
     * status.
     */
    @Test(description = "")
    public void folderReMove_MultiFolders_with_not_existid_ischildonly_true()
            throws APIException, IOException {
        // Not Exist FolderId
        String folderid = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "0",
                FileRelayUtil.createTestFolderName());
        FileRelayApi.folderRemove(getTokenPack(), folderid, true);
        InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack()
                .getUserid());

        List<FolderBase> folders = createFolders("0", 2);
        List<FileBase> files = createFiles(folders, 2);
        // Step 2 .API CAll
        Api api = SystemEnviroment.getApi("filerelay.FolderRemove");
        // Initial Api
        setScrip(getTokenPack().getScrip());
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat(
                "id",
                FileRelayUtil.createEntityString(folders) + ',' + folderid);
        api.getRequest().keepOneValueat("ischildonly", TRUE_Number_Str);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(
                getTokenPack().getInforelay(), api);
        service.process(api);
        upadateScrip(api.getReponse());
        Assert.assertEquals(api.getReponse().getStatus(), 0,
                "Must be equals");
        InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack()
                .getUserid());

        List<Entity> list = FileRelayApi.propfindEntities(getTokenPack(),
                getTokenPack().getUserid(), (List) files);
        for (Entity entity : list) {
            Assert.assertTrue(StringUtil.isNullString(entity.getId()));
        }

        List<Entity> list_folder = FileRelayApi.propfindEntities(
                getTokenPack(), getTokenPack().getUserid(), (List) folders);
        int i = 0;
        for (Entity entity : list_folder) {
            Assert.assertEquals(entity.getId(), folders.get(i).getId(),
                    "Must be equals");
            i++;
        }
    }

    /**
     * Five folders with two files each are listed through createEntityStringwithrandom instead of
     * createEntityString; the expectations match the plain multi-folder case, status 0 with every
     * folder and file gone.
     */
    @Test(description = " ")
    public void folderReMove_MultiFolders_with_Not_Nuneric_Fileid_ischildonly_false()
            throws APIException, IOException {
        // Step 1.
        List<FolderBase> folders = createFolders("0", 5);
        List<FileBase> files = createFiles(folders, 2);
        // Step 2 .API CAll
        Api api = SystemEnviroment.getApi("filerelay.FolderRemove");
        // Initial Api
        setScrip(getTokenPack().getScrip());
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("id",
                FileRelayUtil.createEntityStringwithrandom(folders));
        api.getRequest().keepOneValueat("ischildonly", FALSE_Number_Str);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(
                getTokenPack().getInforelay(), api);
        service.process(api);
        upadateScrip(api.getReponse());
        Assert.assertEquals(api.getReponse().getStatus(), 0,
                "Must be equals");
        InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack()
                .getUserid());
        List<Entity> entities = new ArrayList<Entity>();
        entities.addAll(folders);
        entities.addAll(files);
        List<Entity> list = FileRelayApi.propfindEntities(getTokenPack(),
                getTokenPack().getUserid(), entities);
        for (Entity entity : list) {
            Assert.assertTrue(StringUtil.isNullString(entity.getId()));
        }
    }

    /**
     * Same list building as the previous test with ischildonly true, so the ten files must be gone
     * and all five folders must remain in order.
     */
    @Test(description = " ")
    public void folderReMove_MultiFolders_with_Not_Nuneric_Fileid_ischildonly_true()
            throws APIException, IOException {
        // Step 1.
        List<FolderBase> folders = createFolders("0", 5);
        List<FileBase> files = createFiles(folders, 2);
        // Step 2 .API CAll
        Api api = SystemEnviroment.getApi("filerelay.FolderRemove");
        // Initial Api
        setScrip(getTokenPack().getScrip());
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("id",
                FileRelayUtil.createEntityStringwithrandom(folders));
        api.getRequest().keepOneValueat("ischildonly", TRUE_Number_Str);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(
                getTokenPack().getInforelay(), api);
        service.process(api);
        upadateScrip(api.getReponse());
        Assert.assertEquals(api.getReponse().getStatus(), 0,
                "Must be equals");
        InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack()
                .getUserid());

        List<Entity> list = FileRelayApi.propfindEntities(getTokenPack(),
                getTokenPack().getUserid(), (List) files);
        for (Entity entity : list) {
            Assert.assertTrue(StringUtil.isNullString(entity.getId()));
        }

        List<Entity> list_folder = FileRelayApi.propfindEntities(
                getTokenPack(), getTokenPack().getUserid(), (List) folders);
        int i = 0;
        for (Entity entity : list_folder) {
            Assert.assertEquals(entity.getId(), folders.get(i).getId(),
                    "Must be equals");
            i++;
        }
    }

    /**
     * The next eight tests hand a root id straight to addfiles_folder; "-5", "-1", "-7" and "0"
     * are each tried with both ischildonly values, and the third argument decides whether a file
     * is also put directly into that root.
     */
    @Test(description = "")
    public void folderReMove_synccenter_folder() throws APIException,
            IOException {
        addfiles_folder("-5", true, false); // 不加檔案
    }

    @Test(description = "")
    public void folderReMove_synccenter_folder_ischildonly_false()
            throws APIException, IOException {
        addfiles_folder("-5", false, false);
    }

    @Test(description = "")
    public void folderReMove_at_encrypted_root() throws APIException,
            IOException {
        addfiles_folder("-1", true, true);
    }

    @Test(description = "")
    public void folderReMove_at_encrypted_root_ischildonly_false()
            throws APIException, IOException {
        addfiles_folder("-1", false, true);
    }

    /**
     * Both "-7" tests expect the same result from addfiles_folder, the subfolder and its file
     * gone, whichever ischildonly value is sent.
     */
    @Test(description = "pseudo always TAG_Ischildonly = true")
    public void folderReMove_at_oeo_root_ischildonly_false()
            throws APIException, IOException {
        addfiles_folder("-7", false, false);
    }

    @Test(description = "pseudo always TAG_Ischildonly = true")
    public void folderReMove_at_oeo_root_ischildonly_true()
            throws APIException, IOException {
        addfiles_folder("-7", true, false);
    }

    @Test(description = "")
    public void folderReMove_at_folderroot_ischildonly_true()
            throws APIException, IOException {
        addfiles_folder("0", true, true);
    }

    @Test(description = "")
    public void folderReMove_at_folderroot_ischildonly_false()
            throws APIException, IOException {
        addfiles_folder("0", false, false);
    }

    /**
     * A new root-level folder is used as the root with ischildonly true and a file placed directly
     * in it; after addfiles_folder has checked its children, the folder's entry info is read to
     * check its name.
     */
    @Test(description = "")
    public void folderReMove_at_normalfolder_ischildonly_true()
            throws com.zallenor.http.api.APIException, IOException {
        String name = FileRelayUtil.createTestFolderName();
        String folderid = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "0", name);
        addfiles_folder(folderid, true, true);
        // The folder itself must still exist
        Entryinfo entryinfo = FileRelayApi.getEntryinfo(getTokenPack(),
                getTokenPack().getUserid(), true, folderid, true);
        Assert.assertNotNull(entryinfo);
        Assert.assertEquals(entryinfo.getRealdisplay(), name);
    }

    /**
     * Creates one folder under root with one file in it and, when addfiles is true, one more file
     * directly in root, then sends root itself as the removal id with ischildonly mapped to
     * TRUE_Number_Str or FALSE_Number_Str. It requires status 0 and, after the recycle bin is
     * emptied, no trace of any created file or folder whichever flag is used. root itself is never
     * looked up here, so callers that care whether it survives check that themselves.
     */
    private void addfiles_folder(String root, boolean ischildonly,
            boolean addfiles) throws APIException, IOException {
        // add is both the folder count and the per-folder file count; with 1 the lists hold one
        // folder and one or two files.
        int add = 1;
        List<FolderBase> folders = createFolders(root, add);
        List<FileBase> files = createFiles(folders, add);
        if (addfiles) {
            // Passing a String picks the single-folder createFiles overload, so these files sit
            // directly in root.
            List<FileBase> files2 = createFiles(root, add);
            files.addAll(files2);
        }
        Api api = SystemEnviroment.getApi("filerelay.FolderRemove");
        // Initial Api
        setScrip(getTokenPack().getScrip());
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("id", root);
        api.getRequest().keepOneValueat("ischildonly",
                ischildonly ? TRUE_Number_Str : FALSE_Number_Str);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(
                getTokenPack().getInforelay(), api);
        service.process(api);
        upadateScrip(api.getReponse());
        Assert.assertEquals(api.getReponse().getStatus(), 0,
                "Must be equals");
        InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack()
                .getUserid());
        List<Entity> list = FileRelayApi.propfindEntities(getTokenPack(),
                getTokenPack().getUserid(), (List) files);
        for (Entity entity : list) {
            Assert.assertTrue(StringUtil.isNullString(entity.getId()));
        }
        List<Entity> list_folder = FileRelayApi.propfindEntities(
                getTokenPack(), getTokenPack().getUserid(), (List) folders);
        for (Entity entity : list_folder) {
            Assert.assertTrue(StringUtil.isNullString(entity.getId()));
        }
    }

    /**
     * One file of size 6034 is uploaded with a checksum into a new folder; its checksum-table row
     * must exist once with count "1". After the folder is removed and the bin emptied, the row
     * must still exist with the same csid and locations but count "0", and the file's
     * user-file-table row must still point at that csid and those locations.
     */
    @Test(description = "")
    public void folderReMove_Dedupe() throws NoSuchAlgorithmException,
            Exception {
        int size = 6034;
        String root = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "0",
                FileRelayUtil.createTestFolderName());
        // Add File
        FileBase filebase = addFileWithChecksum_binaryupload(getTokenPack(),
                root, FileRelayUtil.createTestFileName(), false, size);
        // Check CheckSumTable Count
        ArrayList<ChecksumTable> list = UserEntryUtil
                .getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
                        filebase.getRandomBytesGenerator().getChecksum());
        // Rows are found by the checksum the upload's byte generator computed, and counts are
        // compared as strings.
        Assert.assertEquals(list.size(), 1);
        Assert.assertEquals(list.get(0).getCount(), "1");
        size = 100;
        // Folder Remove.
        FileRelayApi.folderRemove(getTokenPack(), root, true);
        InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack()
                .getUserid());
        // Check CheckSumTable Count
        ArrayList<ChecksumTable> _list = UserEntryUtil
                .getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
                        filebase.getRandomBytesGenerator().getChecksum());
        Assert.assertEquals(_list.size(), 1);
        // Csid and both locations must be unchanged, so removal only lowers the count and leaves
        // the stored row in place.
        Assert.assertEquals(_list.get(0).getCsid(), list.get(0).getCsid());
        Assert.assertEquals(_list.get(0).getLocation1(), list.get(0)
                .getLocation1());
        Assert.assertEquals(_list.get(0).getLocation2(), list.get(0)
                .getLocation2());
        Assert.assertEquals(_list.get(0).getCount(), "0");

        // The removed file's own row is still readable from the user file table and must keep a
        // csid and matching locations.
        FileBase fileBase = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), filebase.getId());
        Assert.assertNotNull(fileBase.getCsid());
        Assert.assertTrue(_list.get(0).getLocation1()
                .equals(fileBase.getLocation1()));
        Assert.assertTrue(_list.get(0).getLocation2()
                .equals(fileBase.getLocation2()));
    }

    /**
     * A fresh backup root for this computer holds a new folder with one checksummed file of size
     * 6034. The first folderRemove, whose last argument is false, must leave the count at "1";
     * only the second, with last argument true, must bring it to "0" with csid and locations kept.
     */
    @Test(description = "")
    public void folderReMove_Dedupe_backup_ischild_false()
            throws NoSuchAlgorithmException, Exception {
        int size = 6034;
        String computername = FileRelayUtil.getComputername();
        // The backup for this computer name and sequence is cleared before createBackUp is called
        // with 1, and only the first returned root is used.
        BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
                .getUserid(), computername, getComputerseq());
        ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
                .createBackUp(getTokenPack(), getTokenPack().getUserid(),
                        computername, getComputerseq(), 1);
        BackUpRootFolder folder = folderids.get(0);
        // This folderCreate overload also takes two false flags and the root's computer sequence,
        // and places the new folder under the backup root's id.
        String root = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), folder.getId(),
                FileRelayUtil.createTestFolderName(), false, false,
                folder.getComputerseq());
        // Add File
        FileBase filebase = addFileWithChecksum_binaryupload(getTokenPack(),
                root, FileRelayUtil.createTestFileName(), true, size);
        // Check CheckSumTable Count
        ArrayList<ChecksumTable> list = UserEntryUtil
                .getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
                        filebase.getRandomBytesGenerator().getChecksum());
        Assert.assertEquals(list.size(), 1);
        Assert.assertEquals(list.get(0).getCount(), "1");

        // Folder Remove.
        FileRelayApi.folderRemove(getTokenPack(), root, true, false,
                folder.getComputerseq(), false);

        // Check CheckSumTable Count
        list = UserEntryUtil.getChecksumTable_by_Checksum(null,
                getServicegatewayUrl(), filebase.getRandomBytesGenerator()
                        .getChecksum());
        // After the first call the row is unchanged, and list now holds this re-read row, which
        // the later csid and location comparisons use.
        Assert.assertEquals(list.size(), 1);
        Assert.assertEquals(list.get(0).getCount(), "1");

        FileRelayApi.folderRemove(getTokenPack(), root, true, false,
                folder.getComputerseq(), true);
        // Check CheckSumTable Count
        ArrayList<ChecksumTable> _list = UserEntryUtil
                .getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
                        filebase.getRandomBytesGenerator().getChecksum());
        Assert.assertEquals(_list.size(), 1);
        Assert.assertEquals(_list.get(0).getCsid(), list.get(0).getCsid());
        Assert.assertEquals(_list.get(0).getLocation1(), list.get(0)
                .getLocation1());
        Assert.assertEquals(_list.get(0).getLocation2(), list.get(0)
                .getLocation2());
        Assert.assertEquals(_list.get(0).getCount(), "0");

        FileBase fileBase = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), filebase.getId());
        Assert.assertNotNull(fileBase.getCsid());
        Assert.assertTrue(_list.get(0).getLocation1()
                .equals(fileBase.getLocation1()));
        Assert.assertTrue(_list.get(0).getLocation2()
                .equals(fileBase.getLocation2()));

    }

    /**
     * Same steps as the previous test except that the fourth folderRemove argument is true in both
     * calls; the count again stays "1" after the call ending in false and reaches "0" only after
     * the one ending in true.
     */
    @Test(description = "")
    public void folderReMove_Dedupe_backup()
            throws NoSuchAlgorithmException, Exception {
        int size = 6034;
        String computername = FileRelayUtil.getComputername();
        BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
                .getUserid(), computername, getComputerseq());
        ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
                .createBackUp(getTokenPack(), getTokenPack().getUserid(),
                        computername, getComputerseq(), 1);
        BackUpRootFolder folder = folderids.get(0);
        String root = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), folder.getId(),
                FileRelayUtil.createTestFolderName(), false, false,
                folder.getComputerseq());
        // Add File
        FileBase filebase = addFileWithChecksum_binaryupload(getTokenPack(),
                root, FileRelayUtil.createTestFileName(), true, size);
        // Check CheckSumTable Count
        ArrayList<ChecksumTable> list = UserEntryUtil
                .getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
                        filebase.getRandomBytesGenerator().getChecksum());
        Assert.assertEquals(list.size(), 1);
        Assert.assertEquals(list.get(0).getCount(), "1");

        // Folder Remove.
        FileRelayApi.folderRemove(getTokenPack(), root, true, true,
                folder.getComputerseq(), false);

        // Check CheckSumTable Count
        list = UserEntryUtil.getChecksumTable_by_Checksum(null,
                getServicegatewayUrl(), filebase.getRandomBytesGenerator()
                        .getChecksum());
        Assert.assertEquals(list.size(), 1);
        Assert.assertEquals(list.get(0).getCount(), "1");

        FileRelayApi.folderRemove(getTokenPack(), root, true, true,
                folder.getComputerseq(), true);

        // Check CheckSumTable Count
        ArrayList<ChecksumTable> _list = UserEntryUtil
                .getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
                        filebase.getRandomBytesGenerator().getChecksum());
        Assert.assertEquals(_list.size(), 1);
        Assert.assertEquals(_list.get(0).getCsid(), list.get(0).getCsid());
        Assert.assertEquals(_list.get(0).getLocation1(), list.get(0)
                .getLocation1());
        Assert.assertEquals(_list.get(0).getLocation2(), list.get(0)
                .getLocation2());
        Assert.assertEquals(_list.get(0).getCount(), "0");

        FileBase fileBase = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), filebase.getId());
        Assert.assertNotNull(fileBase.getCsid());
        Assert.assertTrue(_list.get(0).getLocation1()
                .equals(fileBase.getLocation1()));
        Assert.assertTrue(_list.get(0).getLocation2()
                .equals(fileBase.getLocation2()));

    }

    /**
     * The file is uploaded into a backup folder as before, but the whole backup for the computer
     * is then cleared instead of calling folderRemove; the count must fall from "1" to "0" with
     * the checksum row and the file's csid and locations kept.
     */
    @Test(description = "")
    public void folderReMove_Dedupe_clear_backup()
            throws NoSuchAlgorithmException, Exception {
        int size = 6034;
        String computername = FileRelayUtil.getComputername();
        BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
                .getUserid(), computername, getComputerseq());
        ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
                .createBackUp(getTokenPack(), getTokenPack().getUserid(),
                        computername, getComputerseq(), 1);
        BackUpRootFolder folder = folderids.get(0);
        String root = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), folder.getId(),
                FileRelayUtil.createTestFolderName(), false, false,
                folder.getComputerseq());
        // Add File
        FileBase filebase = addFileWithChecksum_binaryupload(getTokenPack(),
                root, FileRelayUtil.createTestFileName(), true, size);
        // Check CheckSumTable Count
        ArrayList<ChecksumTable> list = UserEntryUtil
                .getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
                        filebase.getRandomBytesGenerator().getChecksum());
        Assert.assertEquals(list.size(), 1);
        Assert.assertEquals(list.get(0).getCount(), "1");

        BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
                .getUserid(), computername, getComputerseq());

        // Check CheckSumTable Count
        ArrayList<ChecksumTable> _list = UserEntryUtil
                .getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
                        filebase.getRandomBytesGenerator().getChecksum());
        Assert.assertEquals(_list.size(), 1);
        Assert.assertEquals(_list.get(0).getCsid(), list.get(0).getCsid());
        Assert.assertEquals(_list.get(0).getLocation1(), list.get(0)
                .getLocation1());
        Assert.assertEquals(_list.get(0).getLocation2(), list.get(0)
                .getLocation2());
        Assert.assertEquals(_list.get(0).getCount(), "0");

        FileBase fileBase = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), filebase.getId());
        Assert.assertNotNull(fileBase.getCsid());
        Assert.assertTrue(_list.get(0).getLocation1()
                .equals(fileBase.getLocation1()));
        Assert.assertTrue(_list.get(0).getLocation2()
                .equals(fileBase.getLocation2()));
    }

    /**
     * Five files of size 1234 go into five subfolders of a new root; then for each checksum a
     * webrelay upload is started in another new subfolder, giving only that checksum and size,
     * which must raise the count to "2". Removing all ten subfolders in one call and emptying the
     * bin must bring every count to "0".
     */
    @Test(description = " ")
    public void folderReMove_Multifiles_Dedupe()
            throws NoSuchAlgorithmException, Exception {
        int size = 1234;
        String root = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "0",
                FileRelayUtil.createTestFolderName());
        String name = FileRelayUtil.createTestFileName();
        // Add First File.
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setNatoBase64(name);
        initbean.setFs(String.valueOf(size));
        // ids collects every subfolder to remove: five from the first loop and five from the
        // second, ten in all.
        ArrayList<CharSequence> ids = new ArrayList<CharSequence>();
        ArrayList<String> checksum = new ArrayList<String>();
        for (int i = 0; i < 5; i++) {
            String parent = FileRelayApi.folderCreate(getTokenPack(),
                    getTokenPack().getUserid(), root,
                    FileRelayUtil.createTestFolderName());
            FileBase filebase = addFileWithChecksum_binaryupload(
                    getTokenPack(), parent, FileRelayUtil.createTestFileName(),
                    false, size);
            ids.add(parent);
            checksum.add(filebase.getRandomBytesGenerator().getChecksum());
        }
        // Add Dedupe File
        for (String _checksum : checksum) {
            Initbinaryupload _initbean = new Initbinaryupload();
            _initbean.setPa(FileRelayApi.folderCreate(getTokenPack(),
                    getTokenPack().getUserid(), root,
                    FileRelayUtil.createTestFolderName()));
            _initbean.setNatoBase64(FileRelayUtil.createTestFileName());
            // Sg carries the checksum of a file already stored and no data stream is passed; the
            // count of "2" checked below shows the new entry shares that stored content.
            _initbean.setSg(_checksum);
            _initbean.setFs(String.valueOf(size));
            // Use WebRelay Init api to Dedupe
            WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
                    getTokenPack().getToken(), _initbean, false, null, null);
            ids.add(_initbean.getPa());
        }
        // Drop Dedupe File.
        for (String _checksum : checksum) {
            ArrayList<ChecksumTable> _list = UserEntryUtil
                    .getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
                            _checksum);
            Assert.assertEquals(_list.size(), 1);
            Assert.assertEquals(_list.get(0).getCount(), "2");
        }
        // FileRelayUtil.createString joins all ten ids so a single removal call covers them.
        FileRelayApi.folderRemove(getTokenPack(), FileRelayUtil.createString(ids), true, null);
        InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack()
                .getUserid());

        for (String _checksum : checksum) {
            ArrayList<ChecksumTable> _list = UserEntryUtil
                    .getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
                            _checksum);
            Assert.assertEquals(_list.size(), 1);
            Assert.assertEquals(_list.get(0).getCount(), "0");
        }
    }

    /**
     * Like the previous test, but each checksum gets two extra entries so counts reach "3", and
     * the fifteen subfolders are then removed concurrently, one thread per id.
     */
    @Test(description = " ")
    public void folderReMove_Multithread_Dedupe()
            throws NoSuchAlgorithmException, Exception {
        int size = 1234;
        String root = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), "0",
                FileRelayUtil.createTestFolderName());
        String name = FileRelayUtil.createTestFileName();
        // Add First File.
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        initbean.setFs(String.valueOf(size));
        ArrayList<CharSequence> ids = new ArrayList<CharSequence>();
        ArrayList<String> checksum = new ArrayList<String>();
        for (int i = 0; i < 5; i++) {
            String parent = FileRelayApi.folderCreate(getTokenPack(),
                    getTokenPack().getUserid(), root,
                    FileRelayUtil.createTestFolderName());
            FileBase filebase = addFileWithChecksum_binaryupload(
                    getTokenPack(), parent, FileRelayUtil.createTestFileName(),
                    false, size);
            ids.add(parent);
            checksum.add(filebase.getRandomBytesGenerator().getChecksum());
        }
        // Add Dedupe File
        for (String _checksum : checksum) {
            Initbinaryupload _initbean = new Initbinaryupload();
            _initbean.setPa(FileRelayApi.folderCreate(getTokenPack(),
                    getTokenPack().getUserid(), root,
                    FileRelayUtil.createTestFolderName()));
            _initbean.setNatoBase64(FileRelayUtil.createTestFileName());
            _initbean.setSg(_checksum);
            _initbean.setFs(String.valueOf(size));
            // Use WebRelay Init api to Dedupe
            WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
                    getTokenPack().getToken(), _initbean, false, null, null);
            ids.add(_initbean.getPa());
            // _initbean is reused for the second copy with a new parent and name while keeping the
            // checksum and size; ids grows by two per checksum, 5 + 2 × 5 = 15 in all.
            _initbean.setPa(FileRelayApi.folderCreate(getTokenPack(),
                    getTokenPack().getUserid(), root,
                    FileRelayUtil.createTestFolderName()));
            _initbean.setNatoBase64(FileRelayUtil.createTestFileName());
            WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
                    getTokenPack().getToken(), _initbean, false, null, null);
            ids.add(_initbean.getPa());
        }
        // Drop Dedupe File.
        for (String _checksum : checksum) {
            ArrayList<ChecksumTable> _list = UserEntryUtil
                    .getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
                            _checksum);
            Assert.assertEquals(_list.size(), 1);
            Assert.assertEquals(_list.get(0).getCount(), "3");
        }
        // A synchronized list records each id whose removal returned without an exception; worker
        // threads add to it while the main thread reads its size.
        final List<CharSequence> checkfileids = Collections.synchronizedList(new ArrayList<CharSequence>());

        for (CharSequence _id : ids) {
            // An anonymous class can only capture a final or effectively final local, which check
            // is.
            final CharSequence check = _id;
            new Thread() {
                @Override
                public void run() {
                    try {
                        FileRelayApi
                                .folderRemove(getTokenPack(), check.toString(),
                                        true, null);
                        checkfileids.add(check);
                    } catch (APIException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }.start();
        }
        // wait up to 20 seconds for all removals to finish
        for (int check = 20; checkfileids.size() < ids.size() && check > 0; check--) {
            // The loop stops as soon as all ids are recorded; threads still running after twenty
            // checks are not joined, and the recycle bin is emptied anyway.
            ThreadUtil.sleep_one_sec();
        }
        InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack()
                .getUserid());
        for (String _checksum : checksum) {
            ArrayList<ChecksumTable> _list = UserEntryUtil
                    .getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
                            _checksum);
            Assert.assertEquals(_list.size(), 1);
            Assert.assertEquals(_list.get(0).getCount(), "0");
        }
    }

    /**
     * The last argument of this folderRemove overload is compared with the folder's real parent:
     * removing id with "0" and id2 with "-5" both give 218, while id2 with its parent id and id
     * with its parent "-5" both give 0. id2 is removed first, so the third call still finds it
     * where it was created.
     */
    @Test
    public void folderReMove_check_parent() throws APIException, IOException {

        String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
                .getUserid(), "-5",
                FileRelayUtil.createTestFolderName());
        String id2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
                .getUserid(), id, FileRelayUtil.createTestFolderName());

        int rc = FileRelayApi.folderRemove(getTokenPack(), id, false, false, null, null, "0");
        Assert.assertEquals(rc, 218);

        rc = FileRelayApi.folderRemove(getTokenPack(), id2, false, false, null, null, "-5"); // 錯的
        Assert.assertEquals(rc, 218);

        rc = FileRelayApi.folderRemove(getTokenPack(), id2, false, false, null, null, id); // 對的
        Assert.assertEquals(rc, 0);

        rc = FileRelayApi.folderRemove(getTokenPack(), id, false, false, null, null, "-5");
        Assert.assertEquals(rc, 0);
    }

    /**
     * _folder and folder are made under "0", folder1 inside folder and folder2 inside folder1; a
     * checksum stream of size 4096 is uploaded into folder, folder1 and folder2 under one name.
     * _folder and folder are then removed together with "1" as the eleventh argument, and with no
     * recycle-bin clearing afterwards each file must give 219 and both removed folders 218.
     */
    @Test(description = "")
    public void foleReMove_check_removefile_cleanupimmediately()
            throws APIException, IOException, NoSuchAlgorithmException {
        int size = 4096;
        String root = "0";
        String _folder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
                .getUserid(), root, FileRelayUtil.createTestFolderName());
        String folder = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), root,
                FileRelayUtil.createTestFolderName());
        String folder1 = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), folder,
                FileRelayUtil.createTestFolderName());
        String folder2 = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), folder1,
                FileRelayUtil.createTestFolderName());
        String name = FileRelayUtil.createTestFileName();
        // Add First File.
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(folder);
        initbean.setNatoBase64(name);
        // The same stream object is passed to all three uploads, and each upload must report
        // status 0.
        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(
                true, size);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                initbean, is, 8192);
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);

        initbean = new Initbinaryupload();
        initbean.setPa(folder1);
        initbean.setNatoBase64(name);
        Finishbinaryupload finishbinaryupload1 = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                initbean, is, 8192);
        Assert.assertEquals(finishbinaryupload1.getStatus(), 0);

        initbean = new Initbinaryupload();
        initbean.setPa(folder2);
        initbean.setNatoBase64(name);
        Finishbinaryupload finishbinaryupload2 = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                initbean, is, 8192);
        Assert.assertEquals(finishbinaryupload2.getStatus(), 0);

        FileRelayApi.folderRemove(getTokenPack(), _folder + "," + folder,
                true, false, null, null, null, null, null, null, "1", false);
        Entryinfo entry = FileRelayApi.getEntryinfo(getTokenPack(),
                getTokenPack().getUserid(), false,
                finishbinaryupload.getFileid(), false);
        Entryinfo entry1 = FileRelayApi.getEntryinfo(getTokenPack(),
                getTokenPack().getUserid(), false,
                finishbinaryupload1.getFileid(), false);
        Entryinfo entry2 = FileRelayApi.getEntryinfo(getTokenPack(),
                getTokenPack().getUserid(), false,
                finishbinaryupload2.getFileid(), false);

        // The deepest file, two folders below folder, must also give 219, so the removal has to
        // reach every level of the tree.
        Assert.assertEquals(entry.getStatus(), 219);
        Assert.assertEquals(entry1.getStatus(), 219);
        Assert.assertEquals(entry2.getStatus(), 219);

        Entryinfo folder_entry = FileRelayApi.getEntryinfo(getTokenPack(),
                getTokenPack().getUserid(), true, _folder, false);
        Entryinfo folder_entry1 = FileRelayApi.getEntryinfo(getTokenPack(),
                getTokenPack().getUserid(), true, folder, false);
        Assert.assertEquals(folder_entry.getStatus(), 218);
        Assert.assertEquals(folder_entry1.getStatus(), 218);

    }

    @Test(description = "")
    public void foleReMove_check_removefile_cleanupimmediately_check_db()
            throws Exception {
        // Test_Version is given this test's factory, user info, user id, hashed password, gateway
        // URL and token pack so its version and checksum helpers act on the same account.
        Test_Version version = new Test_Version();
        version.setFactory(getFactory());
        version.setTestUserInfo(getTestUserInfo());
        version.setUserid(getUserid());
        version.setHashpwd(getHashpwd());
        version.setServicegatewayUrl(getServicegatewayUrl());
        version.setTokenPack(getTokenPack());

        int size = 4096;
        String root = "0";
        String _folder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
                FileRelayUtil.createTestFolderName());
        String folder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
                .getUserid(), root, FileRelayUtil.createTestFolderName());
        String folder1 = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), folder,
                FileRelayUtil.createTestFolderName());
        String folder2 = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), folder1,
                FileRelayUtil.createTestFolderName());

        ArrayList<String> folderids = new ArrayList<String>();
        ArrayList<String> fileids = new ArrayList<String>();
        String folder_tmp = null;
        Finishbinaryupload finishbinaryupload_tmp = null;
        FileBase file_tmp = null;
        ArrayList<FileBase> fileBaselist_tmp = new ArrayList<FileBase>();
        // Fifty subfolders of folder each get one upload from a RandomByteGenerateInputStream of
        // 100L, named with the folder-name generator; file ids, folder ids and user-file-table
        // rows are kept for the checks after removal.
        for (int i = 0; i < 50; i++) {
            folder_tmp = FileRelayApi.folderCreate(getTokenPack(),
                    getTokenPack().getUserid(), folder,
                    FileRelayUtil.createTestFolderName());
            finishbinaryupload_tmp = WebRelayApi.binaryupload(getTokenPack()
                    .getWebrelay(), getTokenPack().getToken(), folder_tmp,
                    FileRelayUtil.createTestFolderName(),
                    new RandomByteGenerateInputStream(100L), 8192);
            Assert.assertEquals(finishbinaryupload_tmp.getStatus(), 0);
            fileids.add(finishbinaryupload_tmp.getFileid());
            folderids.add(folder_tmp);
            file_tmp = UserEntryUtil.getUserFileTable(null,
                    getServicegatewayUrl(), finishbinaryupload_tmp.getFileid());
            fileBaselist_tmp.add(file_tmp);
        }
        // A direct upload of size 100L goes into folder_tmp, which after the loop is the fiftieth
        // subfolder, and its row joins the same list.
        WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                folder_tmp, new RandomByteGenerateInputStream(100L), 100L,
                FileRelayUtil.createTestFolderName());
        file_tmp = UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(),
                bean.getXml_fileid());
        fileBaselist_tmp.add(file_tmp);
        String name = FileRelayUtil.createTestFileName();
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(folder1);
        initbean.setNatoBase64(name);
        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(
                true, size);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                initbean, is, 8192);
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        // checksum check to binaryupload
        FileBase filebase1 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        Assert.assertNotNull(filebase1.getCsid());
        // checksum count check
        version.checkCsid(filebase1.getCsid(), 1);
        version.addVersion_directupload(getTokenPack(),
                finishbinaryupload.getFileid(), "123", 123L, folder1);
        FileBase filebase2 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        // After the direct-upload version the file's row holds no csid, while the binary versions
        // below give it one again.
        Assert.assertNull(filebase2.getCsid());
        // add version
        version.addVersion_binaryupload(getTokenPack(), initbean,
                finishbinaryupload.getFileid(), 123L);
        // checksum check
        SHA512CheckSumOutputStream out = new SHA512CheckSumOutputStream();
        // The current content is streamed into a SHA-512 digest and kept as checksum_version3,
        // counting the first upload, the direct version and the 123-size binary version as
        // versions 1, 2 and 3.
        WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack()
                .getWebrelay(), getTokenPack().getToken(),
                finishbinaryupload.getFileid(), out);
        String checksum_version3 = out.getCheckSum();

        FileBase filebase3 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        Assert.assertNotNull(filebase3.getCsid());

        // add version
        String checksum = version.addVersion_binaryupload(getTokenPack(),
                initbean, finishbinaryupload.getFileid(), 6234L);

        // checksum 2nd check
        FileBase filebase4 = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        Assert.assertNotNull(filebase4.getCsid());
        version.checkCsid(filebase4.getCsid(), 1);

        // The file's diff-trunk rows are captured now so their recycled locations can be checked
        // after removal has emptied the table for this file.
        ArrayList<FileDiffTrunkTable> list_current = FileDiffTrunkTableUtil
                .getFileDiffTrunkTable(null, getServicegatewayUrl(),
                        finishbinaryupload.getFileid());

        out = new SHA512CheckSumOutputStream();
        // Downloading versions 3 and 4 by number must reproduce the two saved checksums,
        // confirming the version history before anything is removed.
        WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),
                getTokenPack().getToken(), finishbinaryupload.getFileid(),
                null, getTokenPack().getUserid(),
                String.valueOf(3), null, null, null, out, null, null, null);
        Assert.assertEquals(out.getCheckSum(), checksum_version3);
        out = new SHA512CheckSumOutputStream();
        WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),
                getTokenPack().getToken(), finishbinaryupload.getFileid(),
                null, getTokenPack().getUserid(),
                String.valueOf(4), null, null, null, out, null, null, null);
        Assert.assertEquals(out.getCheckSum(), checksum);
        // A second file with setBk("1") goes into folder2 under the first name plus "test" and
        // then gets two more versions of size 123.
        initbean = new Initbinaryupload();
        initbean.setPa(folder2);
        initbean.setNatoBase64(name + "test");
        initbean.setBk("1");
        is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
        Finishbinaryupload _finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                initbean, is, 8192);
        Assert.assertEquals(_finishbinaryupload.getStatus(), 0);
        version.addVersion_binaryupload(getTokenPack(), initbean,
                _finishbinaryupload.getFileid(), 123L);
        version.addVersion_binaryupload(getTokenPack(), initbean,
                _finishbinaryupload.getFileid(), 123L);

        ArrayList<FileDiffTrunkTable> _list_current = FileDiffTrunkTableUtil
                .getFileDiffTrunkTable(null, getServicegatewayUrl(),
                        _finishbinaryupload.getFileid());

        FileBase _filebase = UserEntryUtil.getUserFileTable(null,
                getServicegatewayUrl(), _finishbinaryupload.getFileid());

        // The removal covers _folder and folder, and through folder every file made above, again
        // with "1" in the eleventh argument and no recycle-bin clearing.
        FileRelayApi.folderRemove(getTokenPack(), _folder + "," + folder,
                true, false, null, null, null, null, null, null, "1", false);

        // 현재의 csid
        version.check_RecycledLocations(list_current);
        version.check_RecycledLocations(_list_current);
        // Every csid in the second file's diff-trunk rows, and the csid of its own row, must now
        // be checked against 0.
        for (FileDiffTrunkTable row : _list_current) {
            version.checkCsid(row.getCsid(), 0);
        }
        version.checkCsid(_filebase.getCsid(), 0);

        ArrayList<FileDiffTrunkTable> list = FileDiffTrunkTableUtil
                .getFileDiffTrunkTable(null, getServicegatewayUrl(),
                        finishbinaryupload.getFileid());
        // No diff-trunk rows may remain for the first file, and both csids seen for it, after the
        // first upload and after the 6234 version, are checked against 0.
        Assert.assertEquals(list.size(), 0);
        version.checkCsid(filebase1.getCsid(), 0);
        version.checkCsid(filebase4.getCsid(), 0);

        // Rows with a null csid skip the count check but still go through CheckClean's
        // recycled-location check.
        for (FileBase row : fileBaselist_tmp) {
            if (row.getCsid() != null) {
                version.checkCsid(row.getCsid(), 0);
            }
            CheckClean.check_FileBase_RecycledLocations_not_to_Recyclelocation(row);
        }

        Entryinfo entry_tmp = null;
        // Every one of the fifty small files must give 219 and every subfolder 218, the statuses
        // the previous test expects for removed files and folders.
        for (String fileid : fileids) {
            entry_tmp = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), false, fileid, false);
            Assert.assertEquals(entry_tmp.getStatus(), 219);
        }
        for (String folderid : folderids) {
            entry_tmp = FileRelayApi.getEntryinfo(getTokenPack(),
                    getTokenPack().getUserid(), true, folderid, false);
            Assert.assertEquals(entry_tmp.getStatus(), 218);
        }
    }
}
