/*
 * Integration tests that upload files to a file relay service and then read pending
 * tree-size-and-quota rows back from the database, checking how many rows each upload adds and
 * which folder id each row carries. TestNG builds instances through the factory method, resolves
 * the account string once per instance, and clears that account's pending rows before every test
 * method, so each expected count is measured from an empty table. Uploads go through FileRelayApi,
 * FileTrunkOutputStream, the web relay init call or the backup diff-trunk call, and the private
 * reusefileid helper rewrites existing file ids. The dedupe tests also inspect the checksum table,
 * the user file row and recycled locations after a file sharing a checksum is rewritten.
 */
package com.zallenor.test.filerelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Attribute;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.ChecksumTable;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload_Result;
import com.zallenor.qed.bean.PendingUpdateTreeSizeAndQuota;
import com.zallenor.qed.bean.RecyledLocations;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.io.RandomBytesGenerator;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.BackupServiceApi;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.FileTrunkOutputStream;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.filerelay.base.Test_FileUpload_Base;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.PendingUpdateTreeSizeAndQuotaUtil;
import com.zallenor.test.util.db.RecycledLocationsUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.test.webrelay.base.Test_Resumebinaryupload_Base;
import com.zallenor.utils.IOUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

/**
 * 檢查上傳後 pendingupdatetreesizeandquota 的記錄筆數與 folderid
 */
@TestDescription(testname = "File")
@TestCaseType(name = "uploaddownload", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FileUpload_PendingUpdateTreeSizeAndQuota extends Test_FileUpload_Base {
    private static final long serialVersionUID = 8708759319681718030L;

    private String account;

    @Override
    @Factory
    public Object[] factory() {
        return new CommonFileRelayProvider<Test_FileUpload_PendingUpdateTreeSizeAndQuota>(getTestCaseType(), Test_FileUpload_PendingUpdateTreeSizeAndQuota.class).provideData();
    }

    @BeforeClass
    public void before_FileUpload_PendingUpdateTreeSizeAndQuota() throws APIException, IOException {
        account = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid()).getAccountstr();
    }

    /**
     * Deletes the account's pending rows before each test. Without it, rows left by earlier tests
     * would add to the exact sizes asserted below, such as 1, 2, 3, 22 or 24.
     */
    @BeforeMethod
    public void before_method_PendingUpdateTreeSizeAndQuota() {
        PendingUpdateTreeSizeAndQuotaUtil.clearUpdateTreeSizeAndQuota(getFactory().getEnv(), getServicegatewayUrl(), account);
    }

    /**
     * Uploads one file to folder "0", then a file with the same name to a newly created subfolder,
     * and checks that each upload yields one pending row keyed by its own parent folder. It
     * differs from upload only in passing true instead of false after the input stream.
     */
    @Test(description = "檔案上下傳")
    public void upload_windowsmode() throws APIException, IOException {
        long size = getFactory().getUploadFileSize() * 10;
        // The derived size is overwritten, so every stream in this test is 16800 bytes whatever
        // the factory's upload size is.
        size = 16800;
        String filename = FileRelayUtil.createTestFileName(getTestCaseType());
        RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(size, true);

        String fileid = FileRelayApi.fileUpload(getTokenPack(), "0", filename, inputStream, true, size);
        Assert.assertNotNull(fileid);

        // The query filters by folder "0", which must hold exactly one row, the one left by this
        // single upload.
        ArrayList<PendingUpdateTreeSizeAndQuota> list = PendingUpdateTreeSizeAndQuotaUtil.getPendingUpdateTreeSizeAndQuota(getFactory().getEnv(), getServicegatewayUrl(),
                                                                                                                           account, "0");
        Assert.assertNotNull(list);
        Assert.assertEquals(list.size(), 1);
        Assert.assertEquals(list.get(0).getFolderid(), "0");

        String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
        // A new stream is needed because the previous upload consumed the first one.
        inputStream = new RandomByteGenerateInputStream(size, true);
        fileid = FileRelayApi.fileUpload(getTokenPack(), folderid, filename, inputStream, true, size);
        Assert.assertNotNull(fileid);

        // This query filters by the new folder id, so the row left for "0" by the first upload is
        // not counted; one row means the second upload added exactly one for its own parent.
        list = PendingUpdateTreeSizeAndQuotaUtil.getPendingUpdateTreeSizeAndQuota(getFactory().getEnv(), getServicegatewayUrl(), account, folderid);
        Assert.assertNotNull(list);
        Assert.assertEquals(list.size(), 1);
        Assert.assertEquals(list.get(0).getFolderid(), folderid);
    }

    /**
     * Same sequence as upload_windowsmode, but false is passed after the stream. Both uploads
     * reuse one file name, once in "0" and once in the new folder, with size again fixed at 16800.
     */
    @Test(description = "檔案上下傳")
    public void upload() throws APIException, IOException {

        long size = getFactory().getUploadFileSize() * 10;
        size = 16800;
        String filename = FileRelayUtil.createTestFileName(getTestCaseType());
        RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(size, true);

        String fileid = FileRelayApi.fileUpload(getTokenPack(), "0", filename, inputStream, false, size);
        Assert.assertNotNull(fileid);

        ArrayList<PendingUpdateTreeSizeAndQuota> list = PendingUpdateTreeSizeAndQuotaUtil.getPendingUpdateTreeSizeAndQuota(getFactory().getEnv(), getServicegatewayUrl(),
                                                                                                                           account, "0");
        Assert.assertNotNull(list);
        Assert.assertEquals(list.size(), 1);
        Assert.assertEquals(list.get(0).getFolderid(), "0");

        String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
        inputStream = new RandomByteGenerateInputStream(size, true);

        fileid = FileRelayApi.fileUpload(getTokenPack(), folderid, filename, inputStream, false, size);
        Assert.assertNotNull(fileid);

        list = PendingUpdateTreeSizeAndQuotaUtil.getPendingUpdateTreeSizeAndQuota(getFactory().getEnv(), getServicegatewayUrl(), account, folderid);
        Assert.assertNotNull(list);
        Assert.assertEquals(list.size(), 1);
        Assert.assertEquals(list.get(0).getFolderid(), folderid);
    }

    /**
     * Uploads an empty file to folder "-5" and rewrites the same file id with an empty stream
     * carrying explicit timestamps. It then checks the stored last write time, and that the two
     * uploads together leave two rows for that folder.
     */
    @Test
    public void upload_check_attr_reusefileid() throws APIException, IOException {
        String root = "-5";
        // The returned id is handed to FileTrunkOutputStream below, so the second write reuses
        // this file id.
        String _fileid = FileRelayApi.fileUpload(getTokenPack(), root, FileRelayUtil.createTestFileName(), 0);

        ArrayList<PendingUpdateTreeSizeAndQuota> list = PendingUpdateTreeSizeAndQuotaUtil.getPendingUpdateTreeSizeAndQuota(getFactory().getEnv(), getServicegatewayUrl(),
                                                                                                                           account, root);
        Assert.assertNotNull(list);
        Assert.assertEquals(list.size(), 1);
        Assert.assertEquals(list.get(0).getFolderid(), root);

        String lastwritetime = "1299578415";

        RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(0);
        Attribute attribute = new Attribute();
        attribute.setCreationtime("1234567");
        attribute.setLastwritetime(lastwritetime);
        // Passing _fileid reuses the existing file. The attribute's lastwritetime is later
        // compared both with the database row and with the entry info returned by the API.
        FileTrunkOutputStream out = new FileTrunkOutputStream(getTokenPack(), root, FileRelayUtil.createTestFileName(), _fileid, inputStream.available(), false, attribute);
        IOUtils.copyIO(inputStream, out);
        // Both streams are closed before getFileId is read.
        IOUtils.closeQuitely(inputStream, out);
        Assert.assertNotNull(out.getFileId());
        String fileid = out.getFileId();
        // Reads the stored last change time straight from the database, and it must equal the
        // lastwritetime string sent in the attribute.
        String data = UserEntryUtil.getFileLastChangeTime(getFactory().getEnv(), getServicegatewayUrl(), fileid);
        Assert.assertEquals(data, lastwritetime);

        Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false, fileid, true);
        Assert.assertTrue(info.getAttribute() != null);
        Assert.assertEquals(info.getAttribute().getLastwritetime(), lastwritetime);

        // Two rows are expected, one from the first empty upload and one from the rewrite, both
        // keyed by "-5".
        list = PendingUpdateTreeSizeAndQuotaUtil.getPendingUpdateTreeSizeAndQuota(getFactory().getEnv(), getServicegatewayUrl(), account, root);
        Assert.assertNotNull(list);
        Assert.assertEquals(list.size(), 2);
        Assert.assertEquals(list.get(0).getFolderid(), root);
        Assert.assertEquals(list.get(1).getFolderid(), root);
    }

    /**
     * Uploads a 6034-byte file through the resumable binary upload base, then rewrites its id with
     * 100 bytes, first in the same folder and then with parent "0". After each step it checks the
     * checksum table, the user file row, recycled locations and pending rows.
     */
    @Test(description = "")
    public void upload_Dedupe_reuse_fileid() throws NoSuchAlgorithmException, Exception {
        /**
         * 先上傳一個有重複資料的檔案
         */
        int size = 6034;//6k
        String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
        String name = FileRelayUtil.createTestFileName();
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        initbean.setFs(String.valueOf(size));
        // The helper base is bound to this test by initial(this) and requests a token before
        // getCheckSumDefault uploads the initbean file. Later steps read the uploaded file's id
        // through initbean.getFi().
        Test_Resumebinaryupload_Base base = new Test_Resumebinaryupload_Base();
        base.initial(this);
        base.requestToken_base();
        RandomBytesGenerator randomBytesGenerator = base.getCheckSumDefault(initbean, size, false);
        // A fresh checksum has one table row, with count "1" for this single file.
        ArrayList<ChecksumTable> list = UserEntryUtil.getChecksumTable_by_Checksum(getFactory().getEnv(), getServicegatewayUrl(), randomBytesGenerator.getChecksum());
        Assert.assertEquals(list.size(), 1);
        Assert.assertEquals(list.get(0).getCount(), "1");

        /**
         * 重複上傳檔案
         */
        size = 100;
        // Rewriting the same id with different 100-byte data must keep the id. The checksum row
        // keeps its csid and locations, but its count falls from "1" to "0".
        FileTrunkOutputStream out = reusefileid(size, initbean.getFi(), root);
        Assert.assertNotNull(out.getFileId());
        String fileid = out.getFileId();
        Assert.assertEquals(fileid, initbean.getFi());
        ArrayList<ChecksumTable> _list = UserEntryUtil.getChecksumTable_by_Checksum(getFactory().getEnv(), getServicegatewayUrl(), randomBytesGenerator.getChecksum());
        Assert.assertEquals(_list.size(), 1);
        Assert.assertEquals(_list.get(0).getCsid(), list.get(0).getCsid());
        Assert.assertEquals(_list.get(0).getLocation1(), list.get(0).getLocation1());
        Assert.assertEquals(_list.get(0).getLocation2(), list.get(0).getLocation2());
        Assert.assertEquals(_list.get(0).getCount(), "0");

        // The file row no longer points at the checksum: its csid is null and both of its
        // locations differ from the checksum row's.
        FileBase fileBase = UserEntryUtil.getUserFileTable(getFactory().getEnv(), getServicegatewayUrl(), fileid);
        Assert.assertNull(fileBase.getCsid());
        Assert.assertTrue(!_list.get(0).getLocation1().equals(fileBase.getLocation1()));
        Assert.assertTrue(!_list.get(0).getLocation2().equals(fileBase.getLocation2()));

        // No recycled-location row may exist for the checksum's locations, even though that
        // checksum's count has reached zero.
        ArrayList<RecyledLocations> listRecyledLocations = RecycledLocationsUtil.getRecyledLocations(getFactory().getEnv(), getServicegatewayUrl(), _list.get(0).getLocation1(),
                                                                                                     _list.get(0).getLocation2());
        Assert.assertNotNull(listRecyledLocations);
        Assert.assertTrue(listRecyledLocations.size() == 0);
        /**
         * 確認pendingupdate的記錄
         */
        FileTrunkOutputStream _out = reusefileid(size, initbean.getFi(), "0");
        // The write just above reuses the same id again, but names "0" as parent, so this file's
        // uploads now span both folders.
        Assert.assertNotNull(_out.getFileId());
        fileid = _out.getFileId();
        Assert.assertEquals(fileid, initbean.getFi());

        // Three rows for root follow the first upload and the two rewrites of the same id, while
        // "0" gets exactly one row.
        ArrayList<PendingUpdateTreeSizeAndQuota> list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil.getPendingUpdateTreeSizeAndQuota(getFactory().getEnv(),
                                                                                                                                                        getServicegatewayUrl(),
                                                                                                                                                        account, root);
        Assert.assertNotNull(list_PendingUpdateTreeSizeAndQuota);
        Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 3);
        Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.get(0).getFolderid(), root);
        Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.get(1).getFolderid(), root);
        Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.get(2).getFolderid(), root);


        list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil.getPendingUpdateTreeSizeAndQuota(getFactory().getEnv(), getServicegatewayUrl(), account, "0");
        Assert.assertNotNull(list_PendingUpdateTreeSizeAndQuota);
        Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 1);
        Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.get(0).getFolderid(), "0");
    }

    /**
     * Uploads one 6034-byte file and registers ten more files with the same checksum through the
     * web relay. It then rewrites all eleven ids with 100 bytes, ten of them on separate threads,
     * and checks that the checksum count drops to zero and that pending rows reach count * 2 + 2.
     */
    @Test(description = "")
    public void upload_Dedupe_reuse_fileid_multi_thread() throws NoSuchAlgorithmException, Exception {
        /**
         * 先上傳一個有重複資料的檔案
         */
        int size = 6034;//6k
        String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
        String name = FileRelayUtil.createTestFileName();
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        initbean.setFs(String.valueOf(size));
        Test_Resumebinaryupload_Base base = new Test_Resumebinaryupload_Base();
        base.initial(this);
        base.requestToken_base();
        RandomBytesGenerator randomBytesGenerator = base.getCheckSumDefault(initbean, size, false);
        ArrayList<ChecksumTable> list = UserEntryUtil.getChecksumTable_by_Checksum(getFactory().getEnv(), getServicegatewayUrl(), randomBytesGenerator.getChecksum());
        Assert.assertEquals(list.size(), 1);
        Assert.assertEquals(list.get(0).getCount(), "1");

        /**
         * 重複上傳檔案
         */
        final ArrayList<String> fileids = new ArrayList<String>();
        // Number of duplicate files. Both the expected checksum count, count + 1, and the pending
        // row total, count * 2 + 2, are derived from it.
        int count = 10;

        String _name = FileRelayUtil.createRandomChinese(0);
        Initbinaryupload _initbean = new Initbinaryupload();
        _initbean.setPa(root);
        // Each init carries the first file's checksum and the same size, and only the random name
        // changes per pass. With count 10, the checksum row's count must go from 1 to 11.
        _initbean.setSg(randomBytesGenerator.getChecksum());
        _initbean.setFs(String.valueOf(size));
        Initbinaryupload_Result result = null;
        for (int i = 0; i < count; i++) {
            _name = FileRelayUtil.createRandomChinese(0);
            _initbean.setNatoBase64(_name);
            // result is overwritten on each pass; only each result's file id is kept, in the order
            // the inits ran.
            result = WebRelayApi.webrelay_initbinaryupload(getWebrelay(), getToken(), _initbean, false, null, null);
            fileids.add(result.getFileid());
        }

        ArrayList<ChecksumTable> _list = UserEntryUtil.getChecksumTable_by_Checksum(getFactory().getEnv(), getServicegatewayUrl(), randomBytesGenerator.getChecksum());
        Assert.assertEquals(_list.size(), 1);
        Assert.assertEquals(_list.get(0).getCount(), String.valueOf(count + 1));
        // Synchronized because up to ten worker threads add to it while the main thread polls its
        // size.
        final List<String> checkfileids = Collections.synchronizedList(new ArrayList<String>());
        int _size = 100;
        for (int checkcount = 0; checkcount < count; checkcount++) {
            // Copied to a final local so the anonymous thread captures this pass's index, not the
            // changing loop variable.
            final int check = checkcount;
            new Thread() {
                @Override
                public void run() {
                    FileTrunkOutputStream out;
                    try {
                        // Each worker rewrites its own duplicate id in root with 100 bytes.
                        // Exceptions are only printed, so a worker that fails never adds its id.
                        out = reusefileid(100, fileids.get(check), root);

                        Assert.assertNotNull(out.getFileId());
                        String fileid = out.getFileId();
                        Assert.assertEquals(fileid, fileids.get(check));
                        checkfileids.add(fileid);
                    } catch (APIException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
        // The main thread rewrites the original file's id while the workers may still be running.
        FileTrunkOutputStream out = reusefileid(100, initbean.getFi(), root);
        Assert.assertNotNull(out.getFileId());
        String fileid = out.getFileId();
        Assert.assertEquals(fileid, initbean.getFi());
        // Waits at most 20 one-second sleeps for all ten worker ids. If fewer arrive, the checks
        // below run after about 20 seconds against whatever has completed.
        for (int check = 20; checkfileids.size() < count && check > 0; check--) {
            ThreadUtil.sleep_one_sec();
        }
        // After the eleven rewrites, the shared checksum row keeps its csid and locations, and its
        // count falls from 11 to "0".
        _list = UserEntryUtil.getChecksumTable_by_Checksum(getFactory().getEnv(), getServicegatewayUrl(), randomBytesGenerator.getChecksum());
        Assert.assertEquals(_list.size(), 1);
        Assert.assertEquals(_list.get(0).getCsid(), list.get(0).getCsid());
        Assert.assertEquals(_list.get(0).getLocation1(), list.get(0).getLocation1());
        Assert.assertEquals(_list.get(0).getLocation2(), list.get(0).getLocation2());
        Assert.assertEquals(_list.get(0).getCount(), "0");

        FileBase fileBase = UserEntryUtil.getUserFileTable(getFactory().getEnv(), getServicegatewayUrl(), fileid);
        Assert.assertNull(fileBase.getCsid());
        Assert.assertTrue(!_list.get(0).getLocation1().equals(fileBase.getLocation1()));
        Assert.assertTrue(!_list.get(0).getLocation2().equals(fileBase.getLocation2()));

        /**
         * 確認pendingupdate的記錄
         */
        ArrayList<PendingUpdateTreeSizeAndQuota> list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil.getPendingUpdateTreeSizeAndQuota(getFactory().getEnv(),
                                                                                                                                                        getServicegatewayUrl(),
                                                                                                                                                        account, root);
        // With count 10 the expected total is 22, which matches one row for the first upload, ten
        // for the inits, ten for the worker rewrites and one for the main rewrite.
        Assert.assertNotNull(list_PendingUpdateTreeSizeAndQuota);
        Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), count * 2 + 2);
    }

    private FileTrunkOutputStream reusefileid(int size, String fileid) throws APIException, IOException {
        RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(size);
        FileTrunkOutputStream out = new FileTrunkOutputStream(getTokenPack(), "0", FileRelayUtil.createTestFileName(), fileid, inputStream.available(), false, null);
        IOUtils.copyIO(inputStream, out);
        IOUtils.closeQuitely(inputStream, out);
        return reusefileid(size, fileid, "0");
    }

    /**
     * 以指定的fileid上傳size大小的隨機資料到root資料夾
     */
    private FileTrunkOutputStream reusefileid(int size, String fileid, String root) throws APIException, IOException {
        // available() supplies the random stream's length as the declared size before the copy.
        // Both streams are closed before the output stream is returned, and callers only read
        // getFileId from it, expecting the fileid they passed in.
        RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(size);
        FileTrunkOutputStream out = new FileTrunkOutputStream(getTokenPack(), root, FileRelayUtil.createTestFileName(), fileid, inputStream.available(), false, null);
        IOUtils.copyIO(inputStream, out);
        IOUtils.closeQuitely(inputStream, out);
        return out;
    }

    /**
     * Backs up a 6034-byte file into the third of three new backup roots, then sends diff trunks
     * for the same file id. It checks that pending rows grow by one per call, from 1 up to 24, and
     * that the checksum row detaches as in the non-backup dedupe test.
     */
    @Test(description = "")
    public void upload_Dedupe_backup_reuse_fileid() throws NoSuchAlgorithmException, Exception {
        /**
         * 先上傳一個有重複資料的檔案
         */
        BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(), FileRelayUtil.getComputername(), getUserid());
        // The earlier backups for this computer name are cleared first, so the three roots created
        // here are fresh; roots.get(2) is the target of most calls below.
        ArrayList<BackUpRootFolder> roots = BackupServiceUtility.createBackUp(getTokenPack(), getUserid(), FileRelayUtil.getComputername(), getUserid(), 3);
        BackUpRootFolder backUpRootFolder = roots.get(2);
        String root = backUpRootFolder.getId();
        int size = 6034;//6k
        String name = FileRelayUtil.createTestFileName();
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        initbean.setFs(String.valueOf(size));
        // setBk("1") is the only field set here that the plain dedupe test does not set.
        initbean.setBk("1");
        Test_Resumebinaryupload_Base base = new Test_Resumebinaryupload_Base();
        base.initial(this);
        base.requestToken_base();
        RandomBytesGenerator randomBytesGenerator = base.getCheckSumDefault(initbean, size, false);
        ArrayList<ChecksumTable> list = UserEntryUtil.getChecksumTable_by_Checksum(getFactory().getEnv(), getServicegatewayUrl(), randomBytesGenerator.getChecksum());
        Assert.assertEquals(list.size(), 1);
        Assert.assertEquals(list.get(0).getCount(), "1");

        ArrayList<PendingUpdateTreeSizeAndQuota> list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil.getPendingUpdateTreeSizeAndQuota(getFactory().getEnv(),
                                                                                                                                                        getServicegatewayUrl(),
                                                                                                                                                        account, root);
        Assert.assertNotNull(list_PendingUpdateTreeSizeAndQuota);
        // The backup upload alone leaves one row for root.
        Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 1);

        /**
         * 重複上傳檔案
         */
        int backuptrunksize = 16 * 1024;
        // backuptrunksize is 16 * 1024 = 16384, and every diff-trunk call in this test passes the
        // same numeric arguments.
        BackupServiceApi.backupFileDiffTrunk(getTokenPack(), root, FileRelayUtil.createTestFileName(), initbean.getFi(), backUpRootFolder.getComputerseq(), 1, 49, backuptrunksize, 55);

        list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil.getPendingUpdateTreeSizeAndQuota(getFactory().getEnv(), getServicegatewayUrl(), account, root);
        Assert.assertNotNull(list_PendingUpdateTreeSizeAndQuota);
        // One diff trunk adds one row, so 1 + 1 = 2.
        Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 2);

        ArrayList<ChecksumTable> _list = UserEntryUtil.getChecksumTable_by_Checksum(getFactory().getEnv(), getServicegatewayUrl(), randomBytesGenerator.getChecksum());
        Assert.assertEquals(_list.size(), 1);
        Assert.assertEquals(_list.get(0).getCsid(), list.get(0).getCsid());
        Assert.assertEquals(_list.get(0).getLocation1(), list.get(0).getLocation1());
        Assert.assertEquals(_list.get(0).getLocation2(), list.get(0).getLocation2());
        Assert.assertEquals(_list.get(0).getCount(), "0");

        FileBase fileBase = UserEntryUtil.getUserFileTable(getFactory().getEnv(), getServicegatewayUrl(), initbean.getFi());
        Assert.assertNull(fileBase.getCsid());
        Assert.assertTrue(!_list.get(0).getLocation1().equals(fileBase.getLocation1()));
        Assert.assertTrue(!_list.get(0).getLocation2().equals(fileBase.getLocation2()));

        // Twenty more calls with identical arguments each add one row, so the total becomes 2 + 20
        // = 22.
        for (int i = 0; i < 20; i++) {
            BackupServiceApi.backupFileDiffTrunk(getTokenPack(), root, FileRelayUtil.createTestFileName(), initbean.getFi(), backUpRootFolder.getComputerseq(), 1, 49, backuptrunksize,
                                                 55);
        }

        list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil.getPendingUpdateTreeSizeAndQuota(getFactory().getEnv(), getServicegatewayUrl(), account, root);
        Assert.assertNotNull(list_PendingUpdateTreeSizeAndQuota);
        Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 22);


        // Even after 21 diff trunks, the checksum row's locations have no recycled-location row.
        ArrayList<RecyledLocations> listRecyledLocations = RecycledLocationsUtil.getRecyledLocations(getFactory().getEnv(), getServicegatewayUrl(), _list.get(0).getLocation1(),
                                                                                                     _list.get(0).getLocation2());
        Assert.assertNotNull(listRecyledLocations);
        Assert.assertTrue(listRecyledLocations.size() == 0);

        // One more call raises the count from 22 to 23.
        BackupServiceApi.backupFileDiffTrunk(getTokenPack(), root, FileRelayUtil.createTestFileName(), initbean.getFi(), backUpRootFolder.getComputerseq(), 1, 49, backuptrunksize, 55);

        list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil.getPendingUpdateTreeSizeAndQuota(getFactory().getEnv(), getServicegatewayUrl(), account, root);
        Assert.assertNotNull(list_PendingUpdateTreeSizeAndQuota);
        Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 23);

        // This call names roots.get(0) as parent but keeps the same file id. The query still
        // filters by roots.get(2)'s id and expects 24, so the call must also add a row keyed by
        // that root.
        backUpRootFolder = roots.get(0);
        BackupServiceApi.backupFileDiffTrunk(getTokenPack(), backUpRootFolder.getId(), FileRelayUtil.createTestFileName(), initbean.getFi(), backUpRootFolder.getComputerseq(), 1, 49,
                                             backuptrunksize, 55);
        list_PendingUpdateTreeSizeAndQuota = PendingUpdateTreeSizeAndQuotaUtil.getPendingUpdateTreeSizeAndQuota(getFactory().getEnv(), getServicegatewayUrl(), account, root);
        Assert.assertNotNull(list_PendingUpdateTreeSizeAndQuota);
        Assert.assertEquals(list_PendingUpdateTreeSizeAndQuota.size(), 24);
    }

}
