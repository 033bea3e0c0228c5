/*
 * Seeds the file relay service with test accounts and uploaded files in several layouts: plain,
 * infected, empty, moved into special root folders, large, shared-content, versioned and
 * duplicated. It records what was created in timestamped text files under a temp folder.
 * beforeTest must run first because every test builds its record files inside dir. Each test
 * creates users through the inherited initNormalUser and upload helpers, and several then backdate
 * the account's last access time to over6MonthTime. Account strings go to an account list, and
 * "account, fileId, checksum, 0" records go to available or unavailable files.
 */
package com.zallenor.test.daemon.storagePolicies;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.io.SHA512CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.util.DateUtilities;
import com.zallenor.test.util.db.AccountInfoUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Arrays;
import java.util.List;

import org.testng.annotations.BeforeTest;
import org.testng.annotations.Test;

/**
 * 超過6個月才進行測試, 撰寫使用, 並記錄比對資料.
 */
@TestDescription(testname = "Account")
@TestCaseType(name = "other", service="filerelay", testdatatype = TestDataType.TestUser)
public class Test_Over6month_notFreePackage extends WebRelayStorageFactory {

    /**
     * Bytes in one mebibyte (1048576.0); 4 * (int) MEG gives each BufferedWriter a 4194304-char
     * buffer.
     */
    private static final double MEG = Math.pow(1024, 2);
    
    /**
     * Built once per instance by DateUtilities.add with zero offsets, so every record file written
     * by one run shares this prefix and later runs get new names.
     */
    private String nowTime = DateUtilities.add("yyyyMMddHHmmss", 0, 0, 0);
    
    /**
     * Date-time string in yyyy-MM-dd HH:mm:ss form, written as the last access time of the
     * accounts that are backdated.
     */
    private String over6MonthTime = DateUtilities.add("yyyy-MM-dd HH:mm:ss", 0, -6, -10);
    
    /**
     * Root folder ids given to extra uploads in test_normal_files; each file moved into one of
     * these folders is logged as unavailable.
     */
    private List<String> specificFolder = Arrays.asList("-11", "-26", "-25", "-22");
    
    /** 測試使用的暫存資料夾. */
    File dir = null;
    
    /**
     * Instance state reassigned by each test. Tests that create no unavailable file leave
     * unavailableFile pointing at an earlier test's file.
     */
    private File accountFile = null;
    private File availableFile = null;
    private File unavailableFile = null;
    
    /**
     * Runs before the tests. The return value of mkdirs is ignored, so if creation fails the error
     * only shows later, when a FileWriter cannot open its file.
     */
    @BeforeTest
    public void beforeTest() throws Exception {
        dir = new File(SystemEnviroment.getTestdatarootPath(), "temp/storagePolicies");
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }
    
    /**
     * For 100 new users, uploads one checksum file, one infected file, one zero-length file and
     * four files moved into specificFolder. It lists every account but records files only for
     * sampled users. Unlike the other active tests, it does not backdate the last access time.
     */
    @Test
    public void test_normal_files() throws Exception {
        accountFile = new File(dir.getAbsolutePath(), this.nowTime + "_normal_account");
        availableFile = new File(dir.getAbsolutePath(), this.nowTime + "_normal_available_file");
        unavailableFile = new File(dir.getAbsolutePath(), this.nowTime + "_normal_unavailable_file");
        
        int num = 100;
        
        // write() flushes after every record, so records reach disk as they are produced and the
        // large buffer does not delay them.
        BufferedWriter accountWriter = new BufferedWriter(new FileWriter(accountFile), 4 * (int) MEG);
        BufferedWriter availableWriter = new BufferedWriter(new FileWriter(availableFile), 4 * (int) MEG);
        BufferedWriter unavailableWriter = new BufferedWriter(new FileWriter(unavailableFile), 4 * (int) MEG);        
        
        for (int i = 0; i < num; i++) {
            FileBase fb = null;
            Token token = this.initNormalUser();
            TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), token.getUserid());
            fb = this.addFileWithChecksum_binaryupload(token, "0", FileRelayUtil.createTestFileName(), false, 100L);
            // i % 50 == 0 holds only for i = 0 and i = 50, so two of the 100 users have their
            // files recorded.
            if (i % 50 == 0) {
                write(userinfo.getAccountstr() + ", " + fb.getId() + ", "
                        + fb.getRandomBytesGenerator().getChecksum() + "!, 0", availableWriter);
            }
            
            // Records the infected upload's checksum from fb.getChecksum(), again followed by "!".
            fb = this.addFileWithInfected_binaryupload(token, "0", FileRelayUtil.createTestFileName(), 100L);
            if (i % 50 == 0) {
                write(userinfo.getAccountstr() + ", " + fb.getId() + ", "
                        + fb.getChecksum() + "!, 0", availableWriter);
            }
            
            // Uploaded with length 0L and recorded as unavailable with "0" in place of a checksum.
            fb = this.addFileWithRandom_binaryupload(token, "0", FileRelayUtil.createTestFileName(), 0L);
            if (i % 50 == 0) {
                write(userinfo.getAccountstr() + ", " + fb.getId() + ", 0, 0", unavailableWriter);
            }
            
            //unavailable file
            for (String _specificFolder : specificFolder) {
                fb = this.addFileWithRandom_binaryupload(token, "0", FileRelayUtil.createTestFileName(), 200L);
                UserEntryUtil.setUserFileTableRootFolderId(null, null, fb.getId(), _specificFolder);
                
                if (i % 50 == 0) {
                    write(userinfo.getAccountstr() + ", " + fb.getId() + ", 0, 0", unavailableWriter);
                }
            }
            
            // Written on every iteration, so the account list holds all 100 users, not just the
            // sampled ones.
            write(userinfo.getAccountstr(), accountWriter);
        }
        
        close(accountWriter);
        close(availableWriter);
        close(unavailableWriter);
    }
    
    /**
     * Disabled variant that uploads the same three files without recording them. It then uploads a
     * fourth file and removes it through FileRelayApi.fileRemove.
     */
    @Test(enabled = false)
    public void test_normal_files_bak() throws Exception {
        int num = 100;
        
        for (int i = 0; i < num; i++) {
            FileBase fb = null;
            Token token = this.initNormalUser();
            ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), token.getUserid());
            fb = this.addFileWithChecksum_binaryupload(token, "0", FileRelayUtil.createTestFileName(), false, 100L);
            
            fb = this.addFileWithInfected_binaryupload(token, "0", FileRelayUtil.createTestFileName(), 100L);
            
            fb = this.addFileWithRandom_binaryupload(token, "0", FileRelayUtil.createTestFileName(), 0L);
            
            fb = this.addFileWithChecksum_binaryupload(token, "0", FileRelayUtil.createTestFileName(), false, 100L);
            FileRelayApi.fileRemove(token, token.getUserid(), fb.getId(), true);
        }
    }
    
    /**
     * Ten users each upload one 2 * 1048576 = 2097152-byte file. Every account and file is
     * recorded, with the checksum written without the trailing "!".
     */
    @Test
    public void test_large_size() throws Exception {
        accountFile = new File(dir.getAbsolutePath(), this.nowTime + "_size_account");
        availableFile = new File(dir.getAbsolutePath(), this.nowTime + "_size_available_file");
        int num = 10;
        String fileId = null;
        
        BufferedWriter accountWriter = new BufferedWriter(new FileWriter(accountFile), 4 * (int) MEG);
        BufferedWriter availableWriter = new BufferedWriter(new FileWriter(availableFile), 4 * (int) MEG);
        
        for (int i = 0; i < num; i++) {
            FileBase fb = null;
            Token token = this.initNormalUser();
            TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), token.getUserid());
            
            // 2MB
            fb = this.addFileWithChecksum_binaryupload(token, "0", FileRelayUtil.createTestFileName(), false, 2 * 1048576L);
            // Backdated only after the upload has finished.
            AccountInfoUtil.changeAccountInfo_lastAccessTime(userinfo.getAccountstr(), over6MonthTime);
            write(userinfo.getAccountstr(), accountWriter);
            write(userinfo.getAccountstr() + ", " + fb.getId() + ", "
                    + fb.getRandomBytesGenerator().getChecksum() + ", 0", availableWriter);            
        }
        
        close(accountWriter);
        close(availableWriter);
    }
    
    /**
     * A separate user uploads a 1234-size file first, and its checksum cs is later used for five
     * more uploads by that same user. A single tested user uploads ten files of its own and is
     * then backdated.
     */
    @Test
    public void test_single_owner() throws Exception {
        int num = 10;
        int CheckSumSize = 1234;
        FileBase fb = null;
        
        accountFile = new File(dir.getAbsolutePath(), this.nowTime + "_single_owner_account");
        availableFile = new File(dir.getAbsolutePath(), this.nowTime + "_single_owner_available_file");
        unavailableFile = new File(dir.getAbsolutePath(), this.nowTime + "_single_owner_unavailable_file");
        
        BufferedWriter accountWriter = new BufferedWriter(new FileWriter(accountFile), 4 * (int) MEG);
        BufferedWriter availableWriter = new BufferedWriter(new FileWriter(availableFile), 4 * (int) MEG);
        BufferedWriter unavailableWriter = new BufferedWriter(new FileWriter(unavailableFile), 4 * (int) MEG);
        
        // otherToken supplies the content whose checksum cs is reused by addMultiFiles below.
        Token otherToken = this.initNormalUser();

        String cs = addFileWithChecksum_binaryupload(otherToken, "0",
                FileRelayUtil.createTestFileName(), false, CheckSumSize)
                .getRandomBytesGenerator().getChecksum();
        
        Token token = this.initNormalUser();
        TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), token.getUserid());
        write(userinfo.getAccountstr(), accountWriter);
        
        for (int i = 0; i < num; i++) {
            // The size uses num, not i, so all ten files have the same size: 10 * 1024 + 10 =
            // 10250.
            fb = this.addFileWithChecksum_binaryupload(token, "0", FileRelayUtil.createTestFileName(), false, (10 * 1024) + num);
            
            write(userinfo.getAccountstr() + ", " + fb.getId() + ", "
                    + fb.getRandomBytesGenerator().getChecksum() + ", 0", availableWriter);
        }

        // Five files added through otherToken with checksum cs. Each is written as an unavailable
        // record under the tested user's account string.
        List<FileBase> tmpList = addMultiFiles(otherToken, "0", 5, cs, null, CheckSumSize);
        for (FileBase tmpFb : tmpList) {
            write(userinfo.getAccountstr() + ", "
                    + tmpFb.getId() + ", 0, 0", unavailableWriter);
        }
        
        // Only the tested account is backdated; otherToken's account keeps its last access time.
        AccountInfoUtil.changeAccountInfo_lastAccessTime(userinfo.getAccountstr(), over6MonthTime);
        
        close(accountWriter);
        close(availableWriter);
        close(unavailableWriter);
    }
    
    /**
     * For 200 users, uploads a 300-length random stream directly through WebRelayApi.binaryupload,
     * adds ten versions to that file, then records the file and backdates the account.
     */
    @Test
    public void test_version() throws Exception {
        accountFile = new File(dir.getAbsolutePath(), this.nowTime + "_version_account");
        availableFile = new File(dir.getAbsolutePath(), this.nowTime + "_version_available_file");
        
        int num = 200;
        int verSize = 10;
        String checksum = null;        

        BufferedWriter accountWriter = new BufferedWriter(new FileWriter(accountFile), 4 * (int) MEG);
        BufferedWriter availableWriter = new BufferedWriter(new FileWriter(availableFile), 4 * (int) MEG);
        
        for (int i = 0; i < num; i++) {
            Token token = this.initNormalUser();
            TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), token.getUserid());
            StringBuilder checkSumString = new StringBuilder();
            // Produces the upload's bytes and computes their SHA-512 checksum, read back with
            // getCheckSum().
            SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(true, 300L);
            Initbinaryupload initbean = getDefaultInitbinaryupload("0");
            Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), initbean, is, Buffer_Size, true);
            checkSumString.append(is.getCheckSum()); 
            
            // Points the init bean at the new file id and clears tx, so each
            // addVersion_binaryupload call below targets this file.
            initbean.setFi(finishbinaryupload.getFileid());
            initbean.setTx(null);        
            
            // Ten versions of size 1234. Each returned checksum is appended to checkSumString
            // after a "!".
            for (int j = 0; j < verSize; j++) {
                checksum = addVersion_binaryupload(token, initbean, finishbinaryupload.getFileid(), 1234L);
                checkSumString.append("!").append(checksum);
            }
            
            // This record has three fields: account, file id and 0, with no checksum.
            write(userinfo.getAccountstr() + ", " + finishbinaryupload.getFileid() + ", " + 0, availableWriter);
            AccountInfoUtil.changeAccountInfo_lastAccessTime(userinfo.getAccountstr(), over6MonthTime);
            write(userinfo.getAccountstr(), accountWriter);
        }
        
        close(accountWriter);
        close(availableWriter);
    }
    
    /**
     * For 1000 users, uploads one 1234-size file and then five more files with its checksum cs
     * through addMultiFiles. Every user is backdated and listed.
     */
    @Test
    public void test_dedupe() throws Exception {
        int CheckSumSize = 1234;
        
        accountFile = new File(dir.getAbsolutePath(), this.nowTime + "_dedupe_account");
        availableFile = new File(dir.getAbsolutePath(), this.nowTime + "_dedupe_available_file");
        
        int num = 1000;
        
        BufferedWriter accountWriter = new BufferedWriter(new FileWriter(accountFile), 4 * (int) MEG);
        BufferedWriter availableWriter = new BufferedWriter(new FileWriter(availableFile), 4 * (int) MEG);
        for (int i = 0; i < num; i++) {
            Token token = this.initNormalUser();
            TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), token.getUserid());
            String cs = addFileWithChecksum_binaryupload(token, "0",
                    FileRelayUtil.createTestFileName(), false, CheckSumSize)
                    .getRandomBytesGenerator().getChecksum();
            List<FileBase> tmpList = addMultiFiles(token, "0", 5, cs, null, CheckSumSize);
            for (FileBase tmpFb : tmpList) {
                // Sampled at i = 0, 50, ..., 950, so 20 users and 5 files each give 100 available
                // records. The first upload is never recorded.
                if (i % 50 == 0) {
                    write(userinfo.getAccountstr() + ", "
                            + tmpFb.getId() + ", " + cs + "!" + ", 0", availableWriter);
                }
            }
            
            AccountInfoUtil.changeAccountInfo_lastAccessTime(userinfo.getAccountstr(), over6MonthTime);
            write(userinfo.getAccountstr(), accountWriter);
        }
        
        close(accountWriter);
        close(availableWriter);
    }

    /**
     * Appends CRLF and flushes each record, so lines already written survive if a later upload
     * throws.
     */
    private static void write(String record, Writer writer) throws IOException {
        writer.write(record + "\r\n");
        writer.flush();
    }
    
    /**
     * Closing also flushes and releases the underlying FileWriter.
     */
    private static void close(Writer writer) throws IOException {
        writer.close();
    }
}
