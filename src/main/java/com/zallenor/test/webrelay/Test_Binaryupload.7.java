package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Attribute;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload_Result;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.businessrule.SIDEnum;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.io.SHA1CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.io.SHA512CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.IOUtility;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.util.AttributeUtil;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.test.webrelay.base.Test_Resumebinaryupload_Base;
import com.zallenor.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Tests for the webrelay binary upload flow: reusing a file id, backup-flagged uploads into normal
 * and backup folders, and a split init/resume/finish upload that is checked byte for byte.
 */
@TestDescription(testname = "binaryupload")
@TestCaseType(name = "directupload", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_Binaryupload extends Test_Resumebinaryupload_Base {

    @Test(description = "")
    public void binaryupload_reusefileid_attribute_sync() throws APIException,
            IOException, NoSuchAlgorithmException,
            CloneNotSupportedException {
        ACookie cookie = new EeeStorageCookie();
        cookie.setSid(SIDEnum.ASUSWebStorageWindowsClientSync.getsid());
        Attribute attribute = new Attribute();
        // Each random attribute value is current millis times Math.random() cast to int; a cast of
        // a double above Integer.MAX_VALUE gives Integer.MAX_VALUE, so several fields can end up
        // holding the same value.
        attribute.setCreationtime(String.valueOf((int) (System
                .currentTimeMillis() * Math.random())));
        attribute.setFinfo(String.valueOf((int) (System.currentTimeMillis() * Math
                .random())));
        attribute.setLastaccesstime(String.valueOf((int) (System
                .currentTimeMillis() * Math.random())));
        // This fixed value is overwritten by the random last write time set a few lines below.
        attribute.setLastwritetime("1298172789");
        attribute.setX_restrictlocale("en_US");
        attribute.setX_machinename(String.valueOf((int) (System
                .currentTimeMillis() * Math.random())));
        attribute.setX_timeforsynccheck(String.valueOf((int) (System
                .currentTimeMillis() * Math.random())));
        attribute.setLastwritetime(String.valueOf((int) (System
                .currentTimeMillis() * Math.random())));

        Attribute _attribute = new Attribute();
        _attribute.setCreationtime(String.valueOf((int) (System
                .currentTimeMillis() * Math.random())));
        _attribute.setFinfo(String.valueOf((int) (System.currentTimeMillis() * Math
                .random())));
        _attribute.setLastaccesstime(String.valueOf((int) (System
                .currentTimeMillis() * Math.random())));
        _attribute.setLastwritetime("1298172789");
        _attribute.setX_restrictlocale("en_US");
        _attribute.setX_machinename(String.valueOf((int) (System
                .currentTimeMillis() * Math.random())));
        _attribute.setX_timeforsynccheck(String.valueOf((int) (System
                .currentTimeMillis() * Math.random())));
        _attribute.setLastwritetime(String.valueOf((int) (System
                .currentTimeMillis() * Math.random())));

        int size = 4096;
        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(
                true, size);

        Initbinaryupload initbean = getDefaultInitbinaryupload(FileRelayApi
                .folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
                        FileRelayUtil.createTestFolderName()));
        // The first upload carries the second attribute set, so every later upload in the loop has
        // to replace these values on the same file id.
        initbean.setEncodeAt(AttributeUtil.getAttribute(_attribute, true));
        String org_root = initbean.getPa();
        String org_na = initbean.getRealna();
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                initbean, is, Buffer_Size, true);

        initbean.setFi(finishbinaryupload.getFileid());
        // Clearing the transaction id and restoring the parent makes each upload below start a new
        // transfer against the existing file id, not resume the first one.
        initbean.setTx(null);
        boolean infectedfile = false;
        initbean.setPa(org_root);
        FolderBrowse folderBrowse = null;
        FileBase file = null;
        Attribute attributeclone = (Attribute) attribute.clone();
        // The server treats these attribute fields as optional, so the expected copy drops
        // creation time, last access time, last write time and restrict locale before it is
        // compared with what folderBrowse returns.
        attributeclone.setCreationtime(null);// 判斷  server 收到 因為 attribute 這些是可有可沒有,所以 需要 clonee 一份資料 把 建立時間、最後開啟時間、最後修改時間移除
        attributeclone.setLastaccesstime(null);
        attributeclone.setLastwritetime(null);
        attributeclone.setX_restrictlocale(null);

        // From here on each upload sends 1000 bytes instead of 4096, so checkupload_attributes
        // must see the size of the latest content.
        size = 1000;
        // Twenty overwrites of one file id, each with fresh sync fields, check that the server
        // keeps the newest attribute values every time.
        for (int i = 0; i < 20; i++) {
            attribute.setX_timeforsynccheck(String
                    .valueOf((int) (100000 * Math.random())));
            attribute.setX_machinename(String
                    .valueOf((int) (100000 * Math.random())));

            //用 attrubete 做為 判斷的依據 每次進來都給予不同的變數
            attributeclone.setX_timeforsynccheck(attribute
                    .getX_timeforsynccheck());
            attributeclone.setX_machinename(attribute.getX_machinename());

            initbean.setEncodeAt(AttributeUtil.getAttribute(attribute, true));
            // Set again on every pass so a changed file id in the reply would fail the equality
            // assertion on the next upload.
            initbean.setFi(finishbinaryupload.getFileid());
            is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
            finishbinaryupload = WebRelayApi.binaryupload(
                    getTokenPack().getWebrelay(), getTokenPack().getToken(),
                    initbean, is, Buffer_Size);

            Assert.assertEquals(finishbinaryupload.getStatus(), 0);
            Assert.assertEquals(finishbinaryupload.getFileid(), initbean.getFi());
            // The size check compares against the display name of the first upload, because
            // reusing the file id keeps that name.
            finishbinaryupload.setRealdisplay(org_na);
            checkupload_attributes(getTokenPack(), org_root, size,
                    finishbinaryupload, infectedfile, false);
            folderBrowse = FileRelayApi
                    .folderBrowse(getTokenPack(), getTokenPack().getUserid(),
                            org_root, null, cookie, null, null, null, null,
                            false);
            Assert.assertEquals(folderBrowse.getStatus(), 0);
            // Only one file exists in the test folder, so the first entry is the uploaded one; an
            // empty list would throw here.
            file = (FileBase) folderBrowse.getFiles().get(0);
            Assert.assertNotNull(file);

            checkAttribute(attributeclone, file.getAttribute());
        }

        file = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(),
                org_root, finishbinaryupload.getFileid());
        // After the loop, the server-side last change time must match the last write time reported
        // by the file.
        String data = UserEntryUtil.getFileLastChangeTime(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());
        Assert.assertEquals(data, file.getAttribute().getLastwritetime());

        HashMap<String, String> map = UserEntryUtil.getFileSyncAttr(null,
                getServicegatewayUrl(), finishbinaryupload.getFileid());

        // The sync attributes stored in the database must hold the values from the final pass of
        // the loop; FInfo never changes after the first setup.
        Assert.assertEquals(map.get("TimeForSyncCheck"),
                attribute.getX_timeforsynccheck());
        Assert.assertEquals(map.get("MachineName"), attribute.getX_machinename());
        Assert.assertEquals(map.get("FInfo"), attribute.getFinfo());

    }

    @Test(description = "")
    public void binaryupload_backup_to_normal() throws APIException,
            IOException, NoSuchAlgorithmException {
        boolean infectedfile = false;
        String foldername = FileRelayUtil.createTestFolderName();
        String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
                .getUserid(), "0", foldername);
        String name = FileRelayUtil.createTestFileName();
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        // The backup flag "1" goes to an ordinary folder here; the upload is still expected to
        // succeed.
        initbean.setBk("1");

        int size = 4096;
        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(
                true, size);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                initbean, is, Buffer_Size);

        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        checkupload_attributes(getTokenPack(), root, size, finishbinaryupload,
                infectedfile, true);
    }

    @Test(description = "")
    public void binaryupload_backup_backup() throws APIException, IOException,
            NoSuchAlgorithmException {
        boolean infectedfile = false;
        String computername = FileRelayUtil.getComputername();
        // Old backup data for this computer is cleared first so createBackUp starts from a known
        // state and index 0 is the new root.
        BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
                .getUserid(), computername, getTokenPack().getUserid());
        ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
                .createBackUp(getTokenPack(), getTokenPack().getUserid(),
                        computername, getComputerseq(), 1);

        int size = 4096;
        String root = folderids.get(0).getId();
        String name = FileRelayUtil.createTestFileName();
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        initbean.setBk("1");
        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(
                true, size);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                initbean, is, Buffer_Size);

        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        checkupload_attributes(getTokenPack(), root, size, finishbinaryupload,
                infectedfile, true);
    }

    @Test(description = "return 0")
    public void initbinaryupload_na_normal_folder_Isorigdeleted_filenmae()
            throws APIException, IOException, NoSuchAlgorithmException {
        boolean infectedfile = false;
        String computername = FileRelayUtil.getComputername();
        BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
                .getUserid(), computername, getTokenPack().getUserid());
        ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
                .createBackUp(getTokenPack(), getTokenPack().getUserid(),
                        computername, getComputerseq(), 1);

        int size = 4096;
        String root = folderids.get(0).getId();
        String name = FileRelayUtil.createTestFileName();
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        initbean.setBk("1");
        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(
                true, size);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                initbean, is, Buffer_Size);

        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        checkupload_attributes(getTokenPack(), root, size, finishbinaryupload,
                infectedfile, true);
        // The uploaded file is removed from the backup folder, and a new init with the same name
        // in that folder must still return status 0.
        FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
                finishbinaryupload.getFileid(), true,
                folderids.get(0).getComputerseq());
        Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
        bean.setPa(root);
        bean.setNatoBase64(name);
        bean.setBk("1");
        // A null transaction id makes this a fresh init, not a resume of the removed upload.
        bean.setTx(null);
        Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
        Assert.assertEquals(result.getStatus(), 0);
    }

    @Test(description = "return 0")
    public void initbinaryupload_na_normal_folder_Isorigdeleted_foldernmae()
            throws APIException, IOException, NoSuchAlgorithmException {
        boolean infectedfile = false;
        String computername = FileRelayUtil.getComputername();
        BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
                .getUserid(), computername, getTokenPack().getUserid());
        ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
                .createBackUp(getTokenPack(), getTokenPack().getUserid(),
                        computername, getComputerseq(), 1);

        int size = 4096;
        String root = folderids.get(0).getId();
        String name = FileRelayUtil.createTestFolderName();
        // A folder is created and then removed inside the backup root, before a file upload into
        // the same root must still succeed.
        String folderid = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), root, root, false, false,
                folderids.get(0).getComputerseq());
        FileRelayApi.folderRemove(getTokenPack(), folderid, true, false,
                folderids.get(0).getComputerseq());

        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        initbean.setBk("1");

        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(
                true, size);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                initbean, is, Buffer_Size);

        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        checkupload_attributes(getTokenPack(), root, size, finishbinaryupload,
                infectedfile, true);
    }

    @Test(description = "")
    public void binaryupload_reuse_fileid() throws APIException, IOException,
            NoSuchAlgorithmException {
        String foldername = FileRelayUtil.createTestFolderName();
        String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
                .getUserid(), "0", foldername);
        int size = 4096;

        SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
                true, size);
        Initbinaryupload initbean = getDefaultInitbinaryupload(root);
        String org_root = initbean.getPa();
        String org_na = initbean.getRealna();
        String org_sg = initbean.getSg();
        // The first upload sets fixed attributes; checkAttribute is run against them, and later
        // checkAttribute2 checks the values from the second upload.
        initbean.setEncodeAt("<creationtime>1208172782</creationtime><lastaccesstime>1208172786</lastaccesstime><lastwritetime>1208172789</lastwritetime><x-restrictlocale>true</x-restrictlocale>");

        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                initbean, is, Buffer_Size, true);

        initbean.setFi(finishbinaryupload.getFileid());
        initbean.setTx(null);
        // The checksum of the first content becomes the expected latest checksum for the resumed
        // transaction.
        org_sg = is.getCheckSum();
        FileBase file = FileRelayApi.findFile(getTokenPack(), getTokenPack()
                .getUserid(), org_root, finishbinaryupload.getFileid());
        Assert.assertNotNull(file);
        checkAttribute(file.getAttribute());

        boolean infectedfile = false;
        String name = FileRelayUtil.createTestFileName();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        initbean.setFi(finishbinaryupload.getFileid());

        // bos collects every byte sent in the resumed upload so the downloaded file can be
        // compared with it.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int _size = 400;
        int add = 0;

        Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
        bean.setPa(root);
        bean.setNatoBase64(name);
        bean.setAt("<creationtime>2208172782</creationtime><lastaccesstime>2208172786</lastaccesstime><lastwritetime>2208172789</lastwritetime><x-restrictlocale>false</x-restrictlocale>");
        /*
         * 執行  init 動作 第一次執行 
         */
        bean.setFi(finishbinaryupload.getFileid());
        RandomByteGenerateInputStream _is = new RandomByteGenerateInputStream(
                _size, true);
        // This init opens a transaction on the existing file id; the 400 bytes sent by the resume
        // go into that transaction.
        Initbinaryupload_Result _result = WebRelayApi
                .webrelay_initbinaryupload(getTokenPack().getWebrelay(),
                        getTokenPack().getToken(), bean);
        ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                _result.getTransid(), _is, Buffer_Size);
        Assert.assertEquals(resultBean.getStatus(), 0);

        ByteArrayInputStream bis = new ByteArrayInputStream(_is.getKeep()
                .toByteArray());
        IOUtility.copyIO(bis, Buffer_Size, new OutputStream[]{bos});
        IOUtils.closeQuitely(bis);
        /*
         * 執行  init  動作 第二次 執行
         */
        bean.setTx(_result.getTransid());
        Initbinaryupload_Result result_firt = WebRelayApi
                .webrelay_initbinaryupload(getTokenPack().getWebrelay(),
                        getTokenPack().getToken(), bean);
        Assert.assertEquals(result_firt.getStatus(), 0);
        Assert.assertEquals(_result.getTransid(), result_firt.getTransid());
        // The offset must equal the 400 bytes sent so far.
        Assert.assertEquals(result_firt.getOffset(), _size);
        // Until finish runs, the latest checksum stays that of the content committed by the first
        // upload.
        Assert.assertEquals(_result.getLatestchecksum(), org_sg);
        /*
         * 執行 resume  動作 第一次執行
         */
        add = 40960;
        // After this resume the offset is 400 + 40960 = 41360 bytes.
        _size += add;
        _is = new RandomByteGenerateInputStream(add, true);
        resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack()
                .getWebrelay(), getTokenPack().getToken(),
                _result.getTransid(), _is, Buffer_Size);
        Assert.assertEquals(resultBean.getStatus(), 0);

        bis = new ByteArrayInputStream(_is.getKeep().toByteArray());
        IOUtility.copyIO(bis, Buffer_Size, new OutputStream[]{bos});
        IOUtils.closeQuitely(bis);
        /*
         * 執行 init 動作 第三次執行
         */
        Initbinaryupload_Result result_second = WebRelayApi
                .webrelay_initbinaryupload(getTokenPack().getWebrelay(),
                        getTokenPack().getToken(), bean);
        Assert.assertEquals(result_second.getStatus(), 0);
        Assert.assertEquals(_result.getTransid(), result_second.getTransid());
        Assert.assertEquals(result_second.getOffset(), _size);
        Assert.assertEquals(_result.getLatestchecksum(), org_sg);
        /*
         * 執行 finish 動作  第二次執行
         */
        finishbinaryupload.setRealdisplay(org_na);
        // Before finish, the stored file must still show the 4096 bytes of the first upload.
        checkupload_attributes(getTokenPack(), root, size, finishbinaryupload,
                infectedfile, false);

        finishbinaryupload = new Finishbinaryupload();
        // Finish commits the transaction with the checksum returned by the first init.
        finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                _result.getTransid(), _result.getLatestchecksum());
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);

        ByteArrayOutputStream os = new ByteArrayOutputStream();

        WebStorageBean _bean = WebRelayApi.webrelay_directdownload_OutputStream(
                getTokenPack().getWebrelay(), getTokenPack().getToken(),
                finishbinaryupload.getFileid(), os);
        Assert.assertEquals(_bean.getStatus(), 200);

        // The download must equal, byte for byte, the two resumed parts joined in the order they
        // were sent.
        IOUtils.closeQuitely(bos);
        IOUtility.checkBytesSame(bos.toByteArray(), os.toByteArray());

        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        // Finishing a transaction opened with a file id must keep that file id.
        Assert.assertEquals(finishbinaryupload.getFileid(), initbean.getFi());
        finishbinaryupload.setRealdisplay(org_na);
        // Now the stored size must be the full 41360 bytes sent across both resumes.
        checkupload_attributes(getTokenPack(), root, _size, finishbinaryupload,
                infectedfile, false);

        file = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(),
                org_root, finishbinaryupload.getFileid());
        Assert.assertNotNull(file);

        checkAttribute2(file.getAttribute());

    }

}
