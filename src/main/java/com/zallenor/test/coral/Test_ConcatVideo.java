/*
 * Runs TestNG tests against a video concatenation service: each test uploads or reuses source
 * files, lists their ids comma-separated in a ConcatVideoBean with a target folder and file name,
 * and submits it with submitAsyncJob. The @BeforeClass setup logs in a normal user, reads the
 * concat endpoint setting, creates two folders and uploads six shared sources into static fields
 * that most tests read. Success cases pass the response to ckeckJob, look up the new file with
 * checkTargetFileSize, check its root folder id and download it. Error cases only compare the
 * "apireturn" and "apimessage" values of the submit response. Tests marked enabled = false time
 * large jobs and append one line per run to a local text file.
 */
package com.zallenor.test.coral;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.io.SHA512CheckSumOutputStream;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.bean.ConcatVideoBean;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.coral.base.Test_Coral_base;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.TestDataSourceUtil;
import com.zallenor.test.util.db.UserEntryUtil;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

/**
 * TestCaseType declares the test data type as TestUser, which matches the user-based setup below;
 * the class inherits token, URL and job helpers from Test_Coral_base.
 */
@TestDescription(testname = "coral")
@TestCaseType(name = "coralfacade", service = "coral", testdatatype = TestDataType.TestUser)
public class Test_ConcatVideo extends Test_Coral_base implements TestConstantCollection{
    /**
     * Present because a superclass in the chain is Serializable; tests never serialize this class.
     */
    private static final long serialVersionUID = 1L;
    /**
     * These static ids are filled once in beforeClassTestCoralFacade and shared by every test in
     * the class, so a test that deletes or moves one of these files would break the tests that run
     * after it.
     */
    private static String parentFolder = null;
    private static String tempFolder = null;
    private static String sourceFileId_1 = null;
    private static String sourceFileId_2 = null;
    private static String sourceFileId_3 = null;
    private static String sourceFileId_broken = null;
    private static String sourceFileId_no_data = null;
    private static String txtFileId = null;
    /**
     * The DataProvider annotation needs a compile-time constant, so this value must stay equal to
     * the name given on concatvideoSize or test_concatvideo_do_many_files gets no data.
     */
    private static final String ConcatvideoSize = "concatvideo_size";

    /**
     * Runs once before any test; each later line needs the token pack set on the first line, and
     * every upload needs parentFolder to exist.
     */
    @BeforeClass
    public void beforeClassTestCoralFacade() throws Exception {
        setTokenPack(initNormalUser());
        // Stores the configured endpoint for the concat service so that later submissions from
        // this class go to that target.
        setFACADE_IP(TestSystemEnviroment.getTestDataFactory().getSettingValue("target.coral.concatvideo"));
        // Both folders are created under parent "0" with generated names; the "_temp" suffix keeps
        // the temp folder name distinct from parentFolder.
        parentFolder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
        tempFolder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName()+"_temp");
        // The three valid clips, one broken file, one with no data and one text file are uploaded
        // into parentFolder; their ids are the inputs for the negative tests further down.
        sourceFileId_1 = addSourceFile_directupload(getTokenPack(), TestDataSourceUtil.getmp4Path("1.mp4"), parentFolder);
        sourceFileId_2 = addSourceFile_directupload(getTokenPack(), TestDataSourceUtil.getmp4Path("2.mp4"), parentFolder);
        sourceFileId_3 = addSourceFile_directupload(getTokenPack(), TestDataSourceUtil.getmp4Path("3.mp4"), parentFolder);
        sourceFileId_broken = addSourceFile_directupload(getTokenPack(), TestDataSourceUtil.getmp4Path("broken.mp4"), parentFolder);
        sourceFileId_no_data = addSourceFile_directupload(getTokenPack(), TestDataSourceUtil.getmp4Path("no_data.mp4"), parentFolder);
        txtFileId = addSourceFile_directupload(getTokenPack(), TestDataSourceUtil.getTXT("testdoublequotefulltext.txt"), parentFolder);
    }

    @Test(description = "Release 201311-04")
    public void test_concatvideo_asusfile() throws Exception {
        // These three clips are uploaded per run rather than in setup because only this test uses
        // them.
        String asusfile_1 = addSourceFile_directupload(getTokenPack(), TestDataSourceUtil.getmp4Path("20140324133514VO.mp4"), parentFolder);
        String asusfile_2 = addSourceFile_directupload(getTokenPack(), TestDataSourceUtil.getmp4Path("20140324133535VO.mp4"), parentFolder);
        String asusfile_3 = addSourceFile_directupload(getTokenPack(), TestDataSourceUtil.getmp4Path("20140324133556VO.mp4"), parentFolder);
        
        // Ids go in the order they are appended, with a comma between each pair and none after the
        // last, giving "id1,id2,id3".
        StringBuffer sourceFileIdList = new StringBuffer();
        sourceFileIdList.append(asusfile_1).append(",");
        sourceFileIdList.append(asusfile_2).append(",");
        sourceFileIdList.append(asusfile_3);

        String targetFileName = FileRelayUtil.createTestFileName("mp4", "");
        
        ConcatVideoBean concatVideoBean = new ConcatVideoBean();
        // "0" asks the service to keep the sources after the concat; the tests that pass "1"
        // upload their own copies.
        concatVideoBean.setDelSrcFilesAfterConcat("0");
        concatVideoBean.setSourceFileIdList(sourceFileIdList.toString());
        concatVideoBean.setTargetFileName(targetFileName);
        concatVideoBean.setTargetFolderId(parentFolder);
        
        Map<String, Object> rsMap = submitAsyncJob(getTokenPack().getToken(), concatVideoBean);
        ckeckJob(rsMap, null);
        
        // The returned id comes from looking up targetFileName in the given folder, so the name
        // must be unique per run, which createTestFileName supplies.
        String targetFileId = checkTargetFileSize(parentFolder, targetFileName);
        checkRootFolderId(targetFileId, "0");
        checkDownload(targetFileId, targetFileId);
        
        // Streams the whole target file through the web relay into a SHA-512 checksum stream.
        SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
        WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(), targetFileId, os);
    }
    
    @Test(description = "Release 201311-04")
    public void test_concatvideo() throws Exception {
        // Same flow as the test above but with the shared sources, plus a source temp folder
        // pointing at the folder created in setup.
        StringBuffer sourceFileIdList = new StringBuffer();
        sourceFileIdList.append(sourceFileId_1).append(",");
        sourceFileIdList.append(sourceFileId_2).append(",");
        sourceFileIdList.append(sourceFileId_3);

        String targetFileName = FileRelayUtil.createTestFileName("mp4", "");
        
        ConcatVideoBean concatVideoBean = new ConcatVideoBean();
        concatVideoBean.setDelSrcFilesAfterConcat("0");
        // Only this test and test_concatvideo_to_others_sourceTmpFolder set a source temp folder;
        // the others leave it unset.
        concatVideoBean.setSourceTmpFolderId(tempFolder);
        concatVideoBean.setSourceFileIdList(sourceFileIdList.toString());
        concatVideoBean.setTargetFileName(targetFileName);
        concatVideoBean.setTargetFolderId(parentFolder);
        
        Map<String, Object> rsMap = submitAsyncJob(getTokenPack().getToken(), concatVideoBean);
        ckeckJob(rsMap, null);
        
        String targetFileId = checkTargetFileSize(parentFolder, targetFileName);
        checkRootFolderId(targetFileId, "0");
        checkDownload(targetFileId, targetFileId);
        
        SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
        WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(), targetFileId, os);
    }

    @Test(description = "Release 201311-04", enabled = true)
    public void test_concatvideo_delsrcfilesafterconcat_dire() throws Exception {
        // These locals shadow the static ids on purpose: with delete set to "1" the sources are
        // removed, and using the shared files would leave the later tests with deleted inputs.
        String sourceFileId_1 = addSourceFile_directupload(getTokenPack(), TestDataSourceUtil.getmp4Path("1.mp4"), parentFolder);
        String sourceFileId_2 = addSourceFile_directupload(getTokenPack(), TestDataSourceUtil.getmp4Path("2.mp4"), parentFolder);
        String sourceFileId_3 = addSourceFile_directupload(getTokenPack(), TestDataSourceUtil.getmp4Path("3.mp4"), parentFolder);

        StringBuffer sourceFileIdList = new StringBuffer();
        sourceFileIdList.append(sourceFileId_1).append(",");
        sourceFileIdList.append(sourceFileId_2).append(",");
        sourceFileIdList.append(sourceFileId_3);

        String targetFileName = FileRelayUtil.createTestFileName("mp4", "");
        
        ConcatVideoBean concatVideoBean = new ConcatVideoBean();
        // "1" requests deletion of the source files once the concat finishes, which the assertions
        // below verify.
        concatVideoBean.setDelSrcFilesAfterConcat("1");
        concatVideoBean.setSourceFileIdList(sourceFileIdList.toString());
        concatVideoBean.setTargetFileName(targetFileName);
        concatVideoBean.setTargetFolderId(parentFolder);
        
        Map<String, Object> rsMap = submitAsyncJob(getTokenPack().getToken(), concatVideoBean);
        ckeckJob(rsMap, null);

        // For each source, the entry info must report status 219 and the user file table lookup
        // must return null, so the file is gone from both views.
        Assert.assertEquals(FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false, sourceFileId_1, false).getStatus(), 219);
        Assert.assertEquals(UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), sourceFileId_1), null);

        Assert.assertEquals(FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false, sourceFileId_2, false).getStatus(), 219);
        Assert.assertEquals(UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), sourceFileId_2), null);

        Assert.assertEquals(FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false, sourceFileId_3, false).getStatus(), 219);
        Assert.assertEquals(UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), sourceFileId_3), null);
        
        // Runs after the deletion checks; the target must still exist even though its sources were
        // removed.
        String targetFileId = checkTargetFileSize(parentFolder, targetFileName);
        checkRootFolderId(targetFileId, "0");
        checkDownload(targetFileId, targetFileId);
        
        SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
        WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(), targetFileId, os);
    }

    /**
     * Same as the direct-upload deletion test, but the sources arrive by binary upload, so
     * deletion is checked for both upload paths.
     */
    @Test(description = "Release 201311-04", enabled = true)
    public void test_concatvideo_delsrcfilesafterconcat_bina() throws Exception {
        // Locals shadow the static ids for the same reason as in the direct-upload variant: these
        // files are deleted by the job.
        String sourceFileId_1 = addSourceFile_binaryupload(getTokenPack(), TestDataSourceUtil.getmp4Path("1.mp4"), parentFolder);
        String sourceFileId_2 = addSourceFile_binaryupload(getTokenPack(), TestDataSourceUtil.getmp4Path("2.mp4"), parentFolder);
        String sourceFileId_3 = addSourceFile_binaryupload(getTokenPack(), TestDataSourceUtil.getmp4Path("3.mp4"), parentFolder);

        StringBuffer sourceFileIdList = new StringBuffer();
        sourceFileIdList.append(sourceFileId_1).append(",");
        sourceFileIdList.append(sourceFileId_2).append(",");
        sourceFileIdList.append(sourceFileId_3);

        String targetFileName = FileRelayUtil.createTestFileName("mp4", "");
        
        ConcatVideoBean concatVideoBean = new ConcatVideoBean();
        concatVideoBean.setDelSrcFilesAfterConcat("1");
        concatVideoBean.setSourceFileIdList(sourceFileIdList.toString());
        concatVideoBean.setTargetFileName(targetFileName);
        concatVideoBean.setTargetFolderId(parentFolder);
        
        Map<String, Object> rsMap = submitAsyncJob(getTokenPack().getToken(), concatVideoBean);
        ckeckJob(rsMap, null);

        Assert.assertEquals(FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false, sourceFileId_1, false).getStatus(), 219);
        Assert.assertEquals(UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), sourceFileId_1), null);

        Assert.assertEquals(FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false, sourceFileId_2, false).getStatus(), 219);
        Assert.assertEquals(UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), sourceFileId_2), null);

        Assert.assertEquals(FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false, sourceFileId_3, false).getStatus(), 219);
        Assert.assertEquals(UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), sourceFileId_3), null);
        
        String targetFileId = checkTargetFileSize(parentFolder, targetFileName);
        checkRootFolderId(targetFileId, "0");
        checkDownload(targetFileId, targetFileId);
        
        SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
        WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(), targetFileId, os);
    }
    
    @Test(description = "Release 201311-04")
    public void test_concatvideo_to_mysyncfolder() throws Exception {
        StringBuffer sourceFileIdList = new StringBuffer();
        sourceFileIdList.append(sourceFileId_1).append(",");
        sourceFileIdList.append(sourceFileId_2).append(",");
        sourceFileIdList.append(sourceFileId_3);

        // The sync folder id is read from the "id" key of the result bean and used as the target
        // folder.
        ResultBean _mysyncfolder = FileRelayApi.getmysyncfolder(getTokenPack().getInforelay(), getTokenPack(), getUserid(), false);
        String mysyncfolder = _mysyncfolder.get("id");
        
        String targetFileName = FileRelayUtil.createTestFileName("mp4", "");
        
        ConcatVideoBean concatVideoBean = new ConcatVideoBean();
        concatVideoBean.setDelSrcFilesAfterConcat("0");
        concatVideoBean.setSourceFileIdList(sourceFileIdList.toString());
        concatVideoBean.setTargetFileName(targetFileName);
        concatVideoBean.setTargetFolderId(mysyncfolder);
        
        Map<String, Object> rsMap = submitAsyncJob(getTokenPack().getToken(), concatVideoBean);
        ckeckJob(rsMap, null);
        
        String targetFileId = checkTargetFileSize(mysyncfolder, targetFileName);
        // The expected root folder id here is "-5" rather than "0", since the target sits under
        // the sync folder and not under the folder created in setup.
        checkRootFolderId(targetFileId, "-5");
        
        // No checkDownload call in this test; only the stream download through the web relay is
        // performed.
        SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
        WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(), targetFileId, os);
    }

    @Test(description = "Release 201311-04")
    public void test_concatvideo_include_txt() throws Exception {
        // The text file id appears twice, between the clips, giving five entries; the job is still
        // expected to pass ckeckJob and produce a target file.
        StringBuffer sourceFileIdList = new StringBuffer();
        sourceFileIdList.append(sourceFileId_1).append(",");
        sourceFileIdList.append(txtFileId).append(",");
        sourceFileIdList.append(sourceFileId_2).append(",");
        sourceFileIdList.append(txtFileId).append(",");
        sourceFileIdList.append(sourceFileId_3);

        String targetFileName = FileRelayUtil.createTestFileName("mp4", "");
        
        ConcatVideoBean concatVideoBean = new ConcatVideoBean();
        concatVideoBean.setDelSrcFilesAfterConcat("0");
        concatVideoBean.setSourceFileIdList(sourceFileIdList.toString());
        concatVideoBean.setTargetFileName(targetFileName);
        concatVideoBean.setTargetFolderId(parentFolder);
        
        Map<String, Object> rsMap = submitAsyncJob(getTokenPack().getToken(), concatVideoBean);
        ckeckJob(rsMap, null);
        
        // Only the lookup of the target is checked; root folder and download checks are left out
        // for this mixed input.
        String targetFileId = checkTargetFileSize(parentFolder, targetFileName);
        
        SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
        WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(), targetFileId, os);
    }
    
    @Test(description = "Release 201311-04")
    public void test_concatvideo_null_token() throws Exception {
        // Two valid ids are enough because the request must be rejected on the token before the
        // sources matter.
        StringBuffer sourceFileIdList = new StringBuffer();
        sourceFileIdList.append(sourceFileId_1).append(",");
        sourceFileIdList.append(sourceFileId_2);

        String targetFileName = FileRelayUtil.createTestFileName("mp4", "");
        
        ConcatVideoBean concatVideoBean = new ConcatVideoBean();
        concatVideoBean.setDelSrcFilesAfterConcat("0");
        concatVideoBean.setSourceFileIdList(sourceFileIdList.toString());
        concatVideoBean.setTargetFileName(targetFileName);
        concatVideoBean.setTargetFolderId(parentFolder);
        
        // An empty string is passed as the token, so the expected result is the token validation
        // error with apireturn 201140, and ckeckJob is not called.
        Map<String, Object> rsMap = submitAsyncJob("", concatVideoBean);
        Assert.assertEquals(String.valueOf(rsMap.get("apimessage")), "Error Code:2 message:validate token failed.");
        Assert.assertEquals(String.valueOf(rsMap.get("apireturn")), "201140");
    }

    @Test(description = "Release 201311-04", enabled = true)
    public void test_concatvideo_file_no_data() throws Exception {
        // The no-data file sits second of four ids; the job is still expected to finish and
        // produce a target file.
        StringBuffer sourceFileIdList = new StringBuffer();
        sourceFileIdList.append(sourceFileId_1).append(",");
        sourceFileIdList.append(sourceFileId_no_data).append(",");
        sourceFileIdList.append(sourceFileId_2).append(",");
        sourceFileIdList.append(sourceFileId_3);

        String targetFileName = FileRelayUtil.createTestFileName("mp4", "");
        
        ConcatVideoBean concatVideoBean = new ConcatVideoBean();
        concatVideoBean.setDelSrcFilesAfterConcat("0");
        concatVideoBean.setSourceFileIdList(sourceFileIdList.toString());
        concatVideoBean.setTargetFileName(targetFileName);
        concatVideoBean.setTargetFolderId(parentFolder);
        
        Map<String, Object> rsMap = submitAsyncJob(getTokenPack().getToken(), concatVideoBean);
        ckeckJob(rsMap, null);

        String targetFileId = checkTargetFileSize(parentFolder, targetFileName);
        
        SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
        WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(), targetFileId, os);
    }
    
    @Test(description = "Release 201311-04")
    public void test_concatvideo_file_broken() throws Exception {
        // The broken file sits second of four ids between valid clips; like the no-data case, the
        // job must still complete and produce a target.
        StringBuffer sourceFileIdList = new StringBuffer();
        sourceFileIdList.append(sourceFileId_1).append(",");
        sourceFileIdList.append(sourceFileId_broken).append(",");
        sourceFileIdList.append(sourceFileId_2).append(",");
        sourceFileIdList.append(sourceFileId_3);

        String targetFileName = FileRelayUtil.createTestFileName("mp4", "");
        
        ConcatVideoBean concatVideoBean = new ConcatVideoBean();
        concatVideoBean.setDelSrcFilesAfterConcat("0");
        concatVideoBean.setSourceFileIdList(sourceFileIdList.toString());
        concatVideoBean.setTargetFileName(targetFileName);
        concatVideoBean.setTargetFolderId(parentFolder);
        
        Map<String, Object> rsMap = submitAsyncJob(getTokenPack().getToken(), concatVideoBean);
        ckeckJob(rsMap, null);

        String targetFileId = checkTargetFileSize(parentFolder, targetFileName);
        
        SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
        WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(), targetFileId, os);
    }
    
    @Test(description = "Release 201311-04")
    public void test_concatvideo_file_not_exist() throws Exception {
        StringBuffer sourceFileIdList = new StringBuffer();
        sourceFileIdList.append(sourceFileId_1).append(",");
        // A literal id is placed in the middle of the list instead of an uploaded one; submission
        // must fail with apireturn 201120 and no job check follows.
        sourceFileIdList.append("1122333").append(",");
        sourceFileIdList.append(sourceFileId_2);

        String targetFileName = FileRelayUtil.createTestFileName("mp4", "");
        
        ConcatVideoBean concatVideoBean = new ConcatVideoBean();
        concatVideoBean.setDelSrcFilesAfterConcat("0");
        concatVideoBean.setSourceFileIdList(sourceFileIdList.toString());
        concatVideoBean.setTargetFileName(targetFileName);
        concatVideoBean.setTargetFolderId(parentFolder);
        
        Map<String, Object> rsMap = submitAsyncJob(getTokenPack().getToken(), concatVideoBean);
        Assert.assertEquals(String.valueOf(rsMap.get("apireturn")), "201120");
    }
    
    @Test(description = "Release 201311-04")
    public void test_concatvideo_folder_not_exist() throws Exception {
        StringBuffer sourceFileIdList = new StringBuffer();
        sourceFileIdList.append(sourceFileId_1).append(",");
        sourceFileIdList.append(sourceFileId_2).append(",");
        sourceFileIdList.append(sourceFileId_3);

        String targetFileName = FileRelayUtil.createTestFileName("mp4", "");
        
        ConcatVideoBean concatVideoBean = new ConcatVideoBean();
        concatVideoBean.setDelSrcFilesAfterConcat("0");
        concatVideoBean.setSourceFileIdList(sourceFileIdList.toString());
        concatVideoBean.setTargetFileName(targetFileName);
        // Valid sources but a literal target folder id; the expected failure code is the same
        // 201120 as for an unknown source file.
        concatVideoBean.setTargetFolderId("1122333");
        
        Map<String, Object> rsMap = submitAsyncJob(getTokenPack().getToken(), concatVideoBean);
        Assert.assertEquals(String.valueOf(rsMap.get("apireturn")), "201120");
    }

    @Test(description = "Release 201311-04")
    public void test_concatvideo_to_others_sourceTmpFolder() throws Exception {
        StringBuffer sourceFileIdList = new StringBuffer();
        sourceFileIdList.append(sourceFileId_1).append(",");
        sourceFileIdList.append(sourceFileId_2).append(",");
        sourceFileIdList.append(sourceFileId_3);

        String targetFileName = FileRelayUtil.createTestFileName("mp4", "");
        
        ConcatVideoBean concatVideoBean = new ConcatVideoBean();
        concatVideoBean.setDelSrcFilesAfterConcat("0");
        // A literal temp folder id not created by this class is passed here, and the job is still
        // expected to succeed with the target in parentFolder.
        concatVideoBean.setSourceTmpFolderId("3754269");
        concatVideoBean.setSourceFileIdList(sourceFileIdList.toString());
        concatVideoBean.setTargetFileName(targetFileName);
        concatVideoBean.setTargetFolderId(parentFolder);
        
        Map<String, Object> rsMap = submitAsyncJob(getTokenPack().getToken(), concatVideoBean);
        ckeckJob(rsMap, null);

        String targetFileId = checkTargetFileSize(parentFolder, targetFileName);
        checkRootFolderId(targetFileId, "0");
        checkDownload(targetFileId, targetFileId);

        SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
        WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(), targetFileId, os);
        
    }

    @Test(description = "Release 201311-04")
    public void test_concatvideo_to_others_folder() throws Exception {
        // Registers a second user and gets a token for it from the service gateway with that
        // user's id and hashed password.
        TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
        Token otherToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(), otherInfo.getHashpwd()), false, false, false);

        StringBuffer sourceFileIdList = new StringBuffer();
        sourceFileIdList.append(sourceFileId_1).append(",");
        sourceFileIdList.append(sourceFileId_2).append(",");
        sourceFileIdList.append(sourceFileId_3);
        
        // The folder is created with the second user's token, so it belongs to that user.
        String otherFolder = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(), "0", FileRelayUtil.createTestFolderName());

        String targetFileName = FileRelayUtil.createTestFileName("mp4", "");
        
        ConcatVideoBean concatVideoBean = new ConcatVideoBean();
        concatVideoBean.setDelSrcFilesAfterConcat("0");
        concatVideoBean.setSourceFileIdList(sourceFileIdList.toString());
        concatVideoBean.setTargetFileName(targetFileName);
        concatVideoBean.setTargetFolderId(otherFolder);
        
        // Submitted with the main user's token while targeting the second user's folder; apireturn
        // 201120 is expected.
        Map<String, Object> rsMap = submitAsyncJob(getTokenPack().getToken(), concatVideoBean);
        Assert.assertEquals(String.valueOf(rsMap.get("apireturn")), "201120");
    }
    
    @Test(description = "Release 201311-04")
    public void test_concatvideo_include_others_file() throws Exception {
        StringBuffer sourceFileIdList = new StringBuffer();
        sourceFileIdList.append(sourceFileId_1).append(",");
        // A literal id not uploaded by this class is placed second in the list; the request must
        // fail with 201120.
        sourceFileIdList.append("2408047").append(",");
        sourceFileIdList.append(sourceFileId_2).append(",");
        sourceFileIdList.append(sourceFileId_3);

        String targetFileName = FileRelayUtil.createTestFileName("mp4", "");
        
        ConcatVideoBean concatVideoBean = new ConcatVideoBean();
        concatVideoBean.setDelSrcFilesAfterConcat("0");
        concatVideoBean.setSourceFileIdList(sourceFileIdList.toString());
        concatVideoBean.setTargetFileName(targetFileName);
        concatVideoBean.setTargetFolderId(parentFolder);
        
        Map<String, Object> rsMap = submitAsyncJob(getTokenPack().getToken(), concatVideoBean);
        Assert.assertEquals(String.valueOf(rsMap.get("apireturn")), "201120");
    }
    
    @Test(description = "Release 201311-04")
    public void test_concatvideo_all_broken_file() throws Exception {
        StringBuffer sourceFileIdList = new StringBuffer();
        // The same broken id is listed three times, so no valid clip is present.
        sourceFileIdList.append(sourceFileId_broken).append(",");
        sourceFileIdList.append(sourceFileId_broken).append(",");
        sourceFileIdList.append(sourceFileId_broken);

        String targetFileName = FileRelayUtil.createTestFileName("mp4", "");
        
        ConcatVideoBean concatVideoBean = new ConcatVideoBean();
        concatVideoBean.setDelSrcFilesAfterConcat("0");
        concatVideoBean.setSourceFileIdList(sourceFileIdList.toString());
        concatVideoBean.setTargetFileName(targetFileName);
        concatVideoBean.setTargetFolderId(parentFolder);
        
        Map<String, Object> rsMap = submitAsyncJob(getTokenPack().getToken(), concatVideoBean);
        // Unlike the invalid-id cases, submission itself succeeds with "ok" and apireturn "0"; the
        // failure only shows when the job is queried.
        Assert.assertEquals(String.valueOf(rsMap.get("apimessage")), "ok");
        Assert.assertEquals(String.valueOf(rsMap.get("apireturn")), "0");
        // The "jobid" value is a list of maps; the cast is unchecked and takes the first entry,
        // which fails if the list is empty.
        Map<String, Object> idMap = ((List<Map<String, Object>>) rsMap.get("jobid")).get(0);
        Assert.assertNotNull(String.valueOf(idMap.get("id")));
        // checkQueryJob must return false for this job id, meaning the job did not finish as a
        // success.
        Assert.assertTrue(!checkQueryJob(getTokenPack().getToken(), String.valueOf(idMap.get("id"))));
    }

    // test concatvideo to x300
    @Test(threadPoolSize=1, invocationCount=5, enabled = false)
    public void test_concatvideo_x300() throws Exception {
        // Disabled; when enabled, invocationCount 5 with a pool of one thread runs this five times
        // one after another, and the thread id labels each log line.
        long threadId = Thread.currentThread().getId();
        StringBuffer sourceFileIdList = new StringBuffer();
        // Ten passes of three ids give 30 entries; a comma is added before each pass after the
        // first, so pass 2 turns "a,b,c" into "a,b,c,a,b,c".
        for(int i = 0; i < 10; i++){
            if(sourceFileIdList.toString().length() != 0) sourceFileIdList.append(",");
            sourceFileIdList.append(sourceFileId_1).append(",");
            sourceFileIdList.append(sourceFileId_2).append(",");
            sourceFileIdList.append(sourceFileId_3);
        }
        
        // Reassigns the shared static parentFolder, so tests running after this one in the same
        // run would target this folder instead of the setup folder.
        parentFolder = FileRelayApi.folderCreate(getServicegatewayUrl(), getUserid(), getHashpwd(), "0", threadId + "_" + FileRelayUtil.createTestFolderName());

        String targetFileName = FileRelayUtil.createTestFileName("mp4", "");
        
        ConcatVideoBean concatVideoBean = new ConcatVideoBean();
        concatVideoBean.setDelSrcFilesAfterConcat("0");
        concatVideoBean.setSourceFileIdList(sourceFileIdList.toString());
        concatVideoBean.setTargetFileName(targetFileName);
        concatVideoBean.setTargetFolderId(parentFolder);

        // The timed span covers both the submission and ckeckJob, not the submission alone.
        long st = System.currentTimeMillis();
        Map<String, Object> rsMap = submitAsyncJob(getTokenPack().getToken(), concatVideoBean);
        ckeckJob(rsMap, null);
        Map<String, Object> idMap = ((List<Map<String, Object>>) rsMap.get("jobid")).get(0);
        long en = System.currentTimeMillis();

        // Time is shown in whole seconds by integer division, so 1999 ms is logged as 1.
        append("threadId= " +threadId +", JobID= " +String.valueOf(idMap.get("id")) +", parentFolder= " +parentFolder +", status= " +rsMap.get("apireturn") +", time(s)= " +((en-st)/1000));
        }

    // test concatvideo to times+ videos
    @DataProvider(name = "concatvideo_size")
    public Object[][] concatvideoSize() {
     // Each row is {number of passes, boolean}; nine rows make the test run nine times, with 3 to
     // 180 source ids since each pass adds three.
     return new Object[][]{
                {1, true},
                {5, true},
                {7, true},
                {10, true},
                {20, true},
                {30, true},
                {40, true},
                {50, true},
                {60, true}
                };
     }
    /**
     * Disabled; the dataProvider attribute uses the ConcatvideoSize constant to pick up
     * concatvideoSize.
     */
    @Test(threadPoolSize=1, invocationCount=1, dataProvider = ConcatvideoSize, enabled = false)
    public void test_concatvideo_do_many_files(int times, boolean rs) throws Exception {
        long threadId = Thread.currentThread().getId();
        
        StringBuffer sb = new StringBuffer();
        // Same joining rule as the x300 test: for times = 2 the result is "a,b,c,a,b,c", so the id
        // count is always 3 * times.
        for(int i = 0; i < times; i++){
            if(sb.toString().length() != 0) sb.append(",");
            sb.append(sourceFileId_1).append(",");
            sb.append(sourceFileId_2).append(",");
            sb.append(sourceFileId_3);
        }
        
        // Like the x300 test, this overwrites the shared static parentFolder with a per-thread
        // folder.
        parentFolder = FileRelayApi.folderCreate(getServicegatewayUrl(), getUserid(), getHashpwd(), "0", threadId + "_" + FileRelayUtil.createTestFolderName());
        // The split list only serves to report the source count in the log line; the bean still
        // receives the joined string.
        List<String> sourceFileIdList = Arrays.asList(sb.toString().split(","));
        String targetFileName = FileRelayUtil.createTestFileName("mp4", "");
        
        ConcatVideoBean concatVideoBean = new ConcatVideoBean();
        concatVideoBean.setDelSrcFilesAfterConcat("0");
        concatVideoBean.setSourceFileIdList(sb.toString());
        concatVideoBean.setTargetFileName(targetFileName);
        concatVideoBean.setTargetFolderId(parentFolder);
        
        long st = System.currentTimeMillis();
        Map<String, Object> rsMap = submitAsyncJob(getTokenPack().getToken(), concatVideoBean);
        ckeckJob(rsMap, null);
        Map<String, Object> idMap = ((List<Map<String, Object>>) rsMap.get("jobid")).get(0);
        long en = System.currentTimeMillis();
        // Elapsed milliseconds are split into hours, minutes and seconds below; 3,725,000 ms gives
        // 3725000/3600000 = 1 h, 125000/60000 = 2 m and 5000/1000 = 5 s.
        long spendTime = (en-st);

        append("threadId= " +threadId +", JobID= " +String.valueOf(idMap.get("id")) +", source size= " +sourceFileIdList.size() +", status= " +rsMap.get("apireturn") +", time(s)= "
                 + String.valueOf(spendTime/3600000) +" (h) "
                 + String.valueOf(spendTime%3600000/60000) +" (m) "
                 + String.valueOf((spendTime%60000)/1000) +" (s)");
    }

    /**
     * Opens "myfile.txt" in the process working directory in append mode on each call, so lines
     * from earlier runs stay; try-with-resources closes the writer after each line.
     */
    private void append(String msg){
        try (PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter("myfile.txt", true)))) {
            out.println(msg);
        } catch (IOException e) {
            // logging failures are ignored
        }
    }

    @Test(description = "Release 201311-04", enabled = false)
    public void test_concatvideo_file_is_deleted() throws Exception {
        // A fresh upload is used so that removing it leaves the shared sources in place.
        String sourceFileIdDelete = addSourceFile_directupload(getTokenPack(), TestDataSourceUtil.getmp4Path("1.mp4"), parentFolder);
        // The file is removed and the recycle bin cleared, so the id should be gone for good
        // before it is listed as a source.
        FileRelayApi.fileRemove(getTokenPack(), getUserid(), sourceFileIdDelete, true);
        InfoRelayApi.clearrRcyclebin(getTokenPack(), getUserid());

        StringBuffer sourceFileIdList = new StringBuffer();
        sourceFileIdList.append(sourceFileId_1).append(",");
        sourceFileIdList.append(sourceFileIdDelete).append(",");
        sourceFileIdList.append(sourceFileId_2);

        String targetFileName = FileRelayUtil.createTestFileName("mp4", "");
        ConcatVideoBean concatVideoBean = new ConcatVideoBean();
        concatVideoBean.setDelSrcFilesAfterConcat("0");
        concatVideoBean.setSourceFileIdList(sourceFileIdList.toString());
        concatVideoBean.setTargetFileName(targetFileName);
        concatVideoBean.setTargetFolderId(parentFolder);
        Map<String, Object> rsMap = submitAsyncJob(getTokenPack().getToken(), concatVideoBean);
        // A deleted source is expected to give apireturn 201150, unlike the 201120 expected for an
        // id that never existed.
        Assert.assertEquals(String.valueOf(rsMap.get("apireturn")), "201150");
   }

    @Test(description = "Release 201311-04", enabled = false)
    public void test_concatvideo_folder_is_deleted() throws Exception {
        StringBuffer sourceFileIdList = new StringBuffer();
        sourceFileIdList.append(sourceFileId_1).append(",");
        sourceFileIdList.append(sourceFileId_2).append(",");
        sourceFileIdList.append(sourceFileId_3);
        
        // Creates a folder with the gateway-credentials overload of folderCreate, then clears the
        // recycle bin before using the folder as the target.
        String deletedFolder = FileRelayApi.folderCreate(getServicegatewayUrl(), getUserid(), getHashpwd(), "0", FileRelayUtil.createTestFolderName());
        InfoRelayApi.clearrRcyclebin(getTokenPack(), getUserid());

        String targetFileName = FileRelayUtil.createTestFileName("mp4", "");
        ConcatVideoBean concatVideoBean = new ConcatVideoBean();
        concatVideoBean.setDelSrcFilesAfterConcat("0");
        concatVideoBean.setSourceFileIdList(sourceFileIdList.toString());
        concatVideoBean.setTargetFileName(targetFileName);
        concatVideoBean.setTargetFolderId(deletedFolder);
        
        Map<String, Object> rsMap = submitAsyncJob(getTokenPack().getToken(), concatVideoBean);
        // The expected code is 201120, the same as for a target folder id that does not exist.
        Assert.assertEquals(String.valueOf(rsMap.get("apireturn")), "201120");
    }

    @Test(enabled = false)
    public void test_checkQueryJob() throws Exception {
        // Queries a fixed job id directly; the boolean result is discarded, so this only shows
        // whether the query call itself throws.
        checkQueryJob(getTokenPack().getToken(), "00000146124bc203-38d4d999c0a801e0-01270001");
    }
    
}
