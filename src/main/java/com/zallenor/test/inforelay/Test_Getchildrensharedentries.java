/*
 * Tests the call that reports which direct children of a folder carry share codes, returned in a
 * ShareBeans as separate file-id and folder-id lists. setup runs once per instance before the
 * tests. It clears the user's test data and backups, then creates two backup root folders that the
 * two backup tests draw from. The success tests create children, call getsharecode on each ("1"
 * with a file id, "0" with a folder id), then expect status 0 and lists holding exactly those ids.
 * The failure tests expect status 2 for a bad or missing token, and 218 for a removed folder or
 * one created under another account's token.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.ShareBeans;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.TestDataClear;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Shared")
@TestCaseType(name = "getsharecode", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_Getchildrensharedentries extends AFileRelayTestFactory implements TestConstantCollection {

    private static final long serialVersionUID = 6934374391725946274L;

    private String computername;
    /**
     * Backup root folders made in setup. Index 0 is used by getchildrensharedentries_backup_folder
     * and index 1 by getchildrensharedentries_backup_folder_deleted, so the count of 2 passed to
     * createBackUp must stay at least 2.
     */
    private ArrayList<BackUpRootFolder> folderids;

    /**
     * Returns the instances that CommonFileRelayProvider builds for this class's test case type;
     * TestNG then runs each returned object as its own test instance, with its own setup.
     */
    @Factory
    public Object[] factory() {
        return new CommonFileRelayProvider<Test_Getchildrensharedentries>(TestDataUtil.getTestCaseType(this), Test_Getchildrensharedentries.class).provideData();
    }

    @BeforeClass
    public void setup() throws APIException, IOException {
        computername = FileRelayUtil.getComputername();
        // Wipes earlier test data and this computer's backups before creating fresh backup roots.
        // The exact list sizes asserted later, including directly under "0", depend on starting
        // from this cleared state.
        new TestDataClear(getTokenPack(), getUserid(), true).clearTestData();
        BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(), computername, getComputerseq());
        folderids = BackupServiceUtility.createBackUp(getTokenPack(), getUserid(), computername, getComputerseq(), 2);
    }

    @Test(description = "")
    public void getchildrensharecode_error_token() throws APIException, IOException {

        // Copies only the inforelay endpoint from the real token pack and sets the token string to
        // "error", so the request reaches the service with an invalid credential.
        Token token = new Token();
        token.setInforelay(getTokenPack().getInforelay());
        token.setToken("error");
        ShareBeans bean = FileRelayApi.getchildrensharedentries(token, getUserid(), "0");
        Assert.assertEquals(bean.getStatus(), 2);
    }

    @Test(description = "")
    public void getchildrensharedentries_without_token() throws APIException, IOException {
        // Same as the bad-token case but with no token string set at all; the expected status is
        // the same 2.
        Token token = new Token();
        token.setInforelay(getTokenPack().getInforelay());
        ShareBeans bean = FileRelayApi.getchildrensharedentries(token, getUserid(), "0");
        Assert.assertEquals(bean.getStatus(), 2);
    }

    @Test(description = "")
    public void getchildrensharedentries_delete_folder() throws APIException, IOException {
        String root = FileRelayApi
                .folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFileName());
        // The folder is removed and the recycle bin emptied before the query, so the id no longer
        // exists anywhere for this user; status 218 is expected.
        FileRelayApi.folderRemove(getTokenPack(), root, true);
        InfoRelayApi.clearrRcyclebin(getTokenPack(), getUserid());
        ShareBeans bean = FileRelayApi.getchildrensharedentries(getTokenPack(), getUserid(), root);
        Assert.assertEquals(bean.getStatus(), 218);
    }

    @Test(description = "")
    public void getchildrensharedentries_backup_folder() throws APIException, IOException {
        // Uses the first backup root from setup. The file and subfolder are created with that
        // root's computer sequence, as backup content is here.
        BackUpRootFolder folder = folderids.get(0);
        long size = 1024;
        InputStream inputStream = new RandomByteGenerateInputStream(size);
        String fileid = FileRelayApi.fileUpload(getTokenPack(), folder.getId(), FileRelayUtil.createTestBackupFileName(), inputStream, folder.getComputerseq());
        String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), folder.getId(), FileRelayUtil.createTestFolderName(), false, false, folder.getComputerseq());
        // Shares the file with type "1" and the subfolder with type "0". The query on the backup
        // root must then list exactly one id of each kind, in index 0.
        FileRelayApi.getsharecode(getTokenPack(), getUserid(), "1", fileid, null, null);
        FileRelayApi.getsharecode(getTokenPack(), getUserid(), "0", folderid, null, null);
        ShareBeans bean = FileRelayApi.getchildrensharedentries(getTokenPack(), getUserid(), folder.getId());
        Assert.assertEquals(bean.getStatus(), 0);
        Assert.assertNotNull(bean.getFileids());
        Assert.assertNotNull(bean.getFolderids());
        Assert.assertEquals(bean.getFileids().size(), 1);
        Assert.assertEquals(bean.getFolderids().size(), 1);
        Assert.assertEquals(bean.getFileids().get(0), fileid);
        Assert.assertEquals(bean.getFolderids().get(0), folderid);
    }

    @Test(description = "")
    public void getchildrensharedentries_backup_folder_deleted() throws APIException, IOException {
        // Uses the second backup root, so this test does not add children to the root checked in
        // the test above.
        BackUpRootFolder folder = folderids.get(1);
        long size = 1024;
        InputStream inputStream = new RandomByteGenerateInputStream(size);
        String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), folder.getId(), FileRelayUtil.createTestFolderName(), false, false, folder.getComputerseq());
        String fileid = FileRelayApi.fileUpload(getTokenPack(), root, FileRelayUtil.createTestBackupFileName(), inputStream, folder.getComputerseq());
        String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFolderName(), false, false, folder.getComputerseq());
        FileRelayApi.getsharecode(getTokenPack(), getUserid(), "1", fileid, null, null);
        FileRelayApi.getsharecode(getTokenPack(), getUserid(), "0", folderid, null, null);
        // Removes the intermediate folder with the backup overload that takes the computer
        // sequence; no recycle bin clearing follows, yet the query on it must still give 218.
        FileRelayApi.folderRemove(getTokenPack(), root, true,folder.getComputerseq());
        ShareBeans bean = FileRelayApi.getchildrensharedentries(getTokenPack(), getUserid(), root);
        Assert.assertEquals(bean.getStatus(), 218);
    }

    @Test(description = "")
    public void getchildrensharedentries_other_account_folder() throws APIException, IOException {
        // Looks up the test user info for this userid from the factory and logs in through the
        // service gateway with that user's hashed password. The folder under "0" is then made with
        // that separate token, and querying it with this instance's token must give 218.
        TestUserInfo info = getFactory().getTestUserInfobySite(getUserid());
        Token token = ServiceGateWayApi.requsetToken(getServicegatewayUrl(),
                info.getUserid(), info.getHashpwd());
        String root = FileRelayApi.folderCreate(token, info.getUserid(), "0", FileRelayUtil.createTestFileName());
        ShareBeans bean = FileRelayApi.getchildrensharedentries(getTokenPack(), getUserid(), root);
        Assert.assertEquals(bean.getStatus(), 218);
    }


    @Test(description = "")
    public void getchildrensharedentries_without_userid() throws APIException, IOException {
        String root = FileRelayApi
                .folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFileName());
        // This local list hides the field of the same name, so the backup roots from setup are
        // left untouched here.
        ArrayList<String> folderids = new ArrayList<String>();
        ArrayList<String> fileids = new ArrayList<String>();
        int size = 2;
        String folderid;
        for (int i = 0; i < size; i++) {
            folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFileName());
            FileRelayApi.getsharecode(getTokenPack(), getUserid(), "0", folderid, null, null);
            folderids.add(folderid);
        }
        String fileid;
        for (int i = 0; i < size; i++) {
            fileid = FileRelayApi.fileUpload(getTokenPack(), root, FileRelayUtil.createTestFolderName(), 16);
            FileRelayApi.getsharecode(getTokenPack(), getUserid(), "1", fileid, null, null);
            fileids.add(fileid);
        }
        // Passes null instead of the userid. The call is still expected to succeed and return both
        // lists of 2, so the folder id alone identifies whose children are listed.
        ShareBeans bean = FileRelayApi.getchildrensharedentries(getTokenPack(), null, root);
        Assert.assertEquals(bean.getStatus(), 0);
        Assert.assertNotNull(bean.getFileids());
        Assert.assertNotNull(bean.getFolderids());
        Assert.assertEquals(bean.getFileids().size(), size);
        Assert.assertEquals(bean.getFolderids().size(), size);
        // Checks membership rather than position, because only the contents of the returned lists
        // are fixed, not their order.
        for (String id : fileids) {
            Assert.assertTrue(bean.getFileids().contains(id));
        }
        for (String id : folderids) {
            Assert.assertTrue(bean.getFolderids().contains(id));
        }
    }

    @Test(description = "")
    public void getchildrensharedentries_under_root_files_folders() throws APIException, IOException {
        // Queries the top-level folder "0" directly. The exact count of 50 holds only because
        // setup cleared the data and no other test in this class shares entries placed directly
        // under this user's "0".
        String root = "0";
        ArrayList<String> folderids = new ArrayList<String>();
        ArrayList<String> fileids = new ArrayList<String>();
        int size = 50;
        String folderid;
        for (int i = 0; i < size; i++) {
            folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFileName());
            FileRelayApi.getsharecode(getTokenPack(), getUserid(), "0", folderid, null, null);
            folderids.add(folderid);
        }
        String fileid;
        for (int i = 0; i < size; i++) {
            fileid = FileRelayApi.fileUpload(getTokenPack(), root, FileRelayUtil.createTestFolderName(), 16);
            FileRelayApi.getsharecode(getTokenPack(), getUserid(), "1", fileid, null, null);
            fileids.add(fileid);
        }
        ShareBeans bean = FileRelayApi.getchildrensharedentries(getTokenPack(), getUserid(), root);
        Assert.assertEquals(bean.getStatus(), 0);
        Assert.assertNotNull(bean.getFileids());
        Assert.assertNotNull(bean.getFolderids());
        Assert.assertEquals(bean.getFileids().size(), size);
        Assert.assertEquals(bean.getFolderids().size(), size);
        for (String id : fileids) {
            Assert.assertTrue(bean.getFileids().contains(id));
        }
        for (String id : folderids) {
            Assert.assertTrue(bean.getFolderids().contains(id));
        }
    }

    @Test(description = "")
    public void getchildrensharedentries_normal() throws APIException, IOException {
        String root = FileRelayApi
                .folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFileName());
        ShareBeans bean = FileRelayApi.getchildrensharedentries(getTokenPack(), getUserid(), root);
        Assert.assertEquals(bean.getStatus(), 0);
        // With no shared children both lists come back null, not empty; the tests below rely on
        // the same convention for whichever kind is absent.
        Assert.assertNull(bean.getFileids());
        Assert.assertNull(bean.getFolderids());
    }

    @Test(description = "")
    public void getchildrensharedentries_normal_folders_files_folders() throws APIException, IOException {
        String root = FileRelayApi
                .folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFileName());
        ArrayList<String> folderids = new ArrayList<String>();
        ArrayList<String> fileids = new ArrayList<String>();
        int size = 50;
        String folderid;
        for (int i = 0; i < size; i++) {
            folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFileName());
            FileRelayApi.getsharecode(getTokenPack(), getUserid(), "0", folderid, null, null);
            folderids.add(folderid);
        }
        String fileid;
        for (int i = 0; i < size; i++) {
            // Uploads through WebRelayApi.binaryupload instead of FileRelayApi.fileUpload, taking
            // the id from the upload result. This checks that files added through the web relay
            // path are listed the same way.
            fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root, FileRelayUtil.createTestFolderName(), new RandomByteGenerateInputStream(16), 8192).getFileid();
            FileRelayApi.getsharecode(getTokenPack(), getUserid(), "1", fileid, null, null);
            fileids.add(fileid);
        }
        ShareBeans bean = FileRelayApi.getchildrensharedentries(getTokenPack(), getUserid(), root);
        Assert.assertEquals(bean.getStatus(), 0);
        Assert.assertNotNull(bean.getFileids());
        Assert.assertNotNull(bean.getFolderids());
        Assert.assertEquals(bean.getFileids().size(), size);
        Assert.assertEquals(bean.getFolderids().size(), size);
        for (String id : fileids) {
            Assert.assertTrue(bean.getFileids().contains(id));
        }
        for (String id : folderids) {
            Assert.assertTrue(bean.getFolderids().contains(id));
        }
    }

    @Test(description = "")
    public void getchildrensharedentries_normal_folders() throws APIException, IOException {
        String root = FileRelayApi
                .folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFileName());
        ArrayList<String> folderids = new ArrayList<String>();
        int size = 50;
        String folderid;
        for (int i = 0; i < size; i++) {
            folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFileName());
            FileRelayApi.getsharecode(getTokenPack(), getUserid(), "0", folderid, null, null);
            folderids.add(folderid);
        }
        ShareBeans bean = FileRelayApi.getchildrensharedentries(getTokenPack(), getUserid(), root);
        Assert.assertEquals(bean.getStatus(), 0);
        // Only folders were shared, so the file list must be null, not an empty list.
        Assert.assertNull(bean.getFileids());
        Assert.assertNotNull(bean.getFolderids());
        Assert.assertEquals(bean.getFolderids().size(), size);
        for (String id : folderids) {
            Assert.assertTrue(bean.getFolderids().contains(id));
        }
    }

    @Test(description = "")
    public void getchildrensharedentries_normal_files() throws APIException, IOException {
        String root = FileRelayApi
                .folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFileName());
        ArrayList<String> fileids = new ArrayList<String>();
        int size = 50;
        String fileid;
        for (int i = 0; i < size; i++) {
            fileid = FileRelayApi.fileUpload(getTokenPack(), root, FileRelayUtil.createTestFolderName(), 16);
            FileRelayApi.getsharecode(getTokenPack(), getUserid(), "1", fileid, null, null);
            fileids.add(fileid);
        }
        ShareBeans bean = FileRelayApi.getchildrensharedentries(getTokenPack(), getUserid(), root);
        Assert.assertEquals(bean.getStatus(), 0);
        Assert.assertNotNull(bean.getFileids());
        // Only files were shared, so the folder list must be null while the file list holds all 50
        // ids.
        Assert.assertNull(bean.getFolderids());
        Assert.assertEquals(bean.getFileids().size(), size);
        for (String id : fileids) {
            Assert.assertTrue(bean.getFileids().contains(id));
        }
    }

}
