/*
 * Exercises the file relay sumfoldersize call under TestNG. Each positive test reads the folder,
 * file and byte totals for a folder, builds a known number of nested folders and fixed-size files
 * beneath it, reads the totals again, and asserts that each total grew by exactly what was added.
 * Most tests run as the shared user, whose token pack and user id come from the inherited factory;
 * requestToken runs before any of them. One test provisions a fresh account with its own token,
 * and the last three build the request by hand, override single parameters and check only the
 * returned status code.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Sumfoldersize;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.BackupServiceUtility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * Groups the sumfoldersize tests; the annotations tag them by test name, service and the kind of
 * test data they need, and the implemented interface supplies constants such as TRUE_Number_Str.
 */
@TestDescription(testname = "Info")
@TestCaseType(name = "sumfoldersize", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_Sumfoldersize extends AFileRelayTestFactory implements TestConstantCollection {
    private static final long serialVersionUID = 6934374391725946274L;

    @Override
    @BeforeClass
    public void requestToken() throws Exception {
        super.requestToken();
    }

    @Test(description = "")
    public void sumfoldersize_root_folder() throws APIException, IOException {
        // The baseline is read before anything is created, so the assertions compare deltas and
        // tolerate whatever the account already holds.
        Sumfoldersize sumfoldersize = FileRelayApi.sumfoldersize(getTokenPack(), getUserid(), "0");
        int foldercount = 10;
        String folder = "0";
        // Each folderCreate returns the new folder's id, which becomes the parent of the next
        // call, giving a chain ten levels deep; the assertions therefore expect the totals to
        // count nested folders, not only direct children.
        for (int i = 0; i < foldercount; i++) {
            folder = FileRelayApi.folderCreate(getTokenPack(), getUserid(), folder, FileRelayUtil.createTestFolderName());
        }
        // One more folder at the bottom of the chain and one directly under "0" bring the expected
        // folder delta to 10 + 1 + 1 = 12.
        FileRelayApi.folderCreate(getTokenPack(), getUserid(), folder, FileRelayUtil.createTestFolderName());
        foldercount++;
        FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
        foldercount++;
        int size = 16;
        int count = 3;
        // Three uploads of 16 bytes each into "0" give an expected file delta of 3 and a size
        // delta of 3 × 16 = 48.
        for (int i = 0; i < count; i++) {
            WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), "0", FileRelayUtil.createTestFileName("txt"),
                    size, 8192);
        }
        Sumfoldersize sumfoldersizeafter = FileRelayApi.sumfoldersize(getTokenPack(), getUserid(), "0");
        // TestNG's assertEquals takes the actual value first; each expected value is the baseline
        // plus the delta traced above.
        Assert.assertEquals(sumfoldersizeafter.getFoldercount(), sumfoldersize.getFoldercount() + foldercount, "Must be equals");
        Assert.assertEquals(sumfoldersizeafter.getFilecount(), sumfoldersize.getFilecount() + count, "Must be equals");
        Assert.assertEquals(sumfoldersizeafter.getSize(), sumfoldersize.getSize() + size * count, "Must be equals");
    }

    @Test(description = "")
    public void sumfoldersize_root_folder_new_account() throws APIException, IOException {
        String serviceportal = TestSystemEnviroment.getTestDataFactory().getServicePortalHost();
        // Self-activates an account with a provisioning package and passes it through updatelogin;
        // the returned new id and password then request a token, so every count in this test comes
        // from that account rather than the shared test user.
        TestUserInfo freeTrialAccount = ServicePortalApi.selfActivation(serviceportal, ProvisionFactory.getProvision_Windows_V2_Package1G());
        TestUserInfo newaccount = ServicePortalApi.updatelogin(serviceportal, freeTrialAccount);
        String userid = newaccount.getNewid();
        String hashpwd = newaccount.getNewpwd();
        Token newToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(userid, hashpwd), false, true,false);
        String root = "0";
        Sumfoldersize sumfoldersize = FileRelayApi.sumfoldersize(newToken, userid, root);
        int foldercount = 10;
        String folder = "0";
        // Same chain of ten nested folders, plus one at its bottom, root2 under "0" and one under
        // root2, for a folder delta of 10 + 1 + 1 + 1 = 13.
        for (int i = 0; i < foldercount; i++) {
            folder = FileRelayApi.folderCreate(newToken, userid, folder, FileRelayUtil.createTestFolderName());
        }
        FileRelayApi.folderCreate(newToken, userid, folder, FileRelayUtil.createTestFolderName());
        foldercount++;
        String root2 = FileRelayApi.folderCreate(newToken, userid, root, FileRelayUtil.createTestFolderName());
        foldercount++;
        FileRelayApi.folderCreate(newToken, userid, root2, FileRelayUtil.createTestFolderName());
        foldercount++;
        int size = 16;
        int count = 3;
        // Three 16-byte files go into "0" and three into root2; count is then doubled to 6, so the
        // expected size delta is 6 × 16 = 96.
        for (int i = 0; i < count; i++) {
            FileRelayApi.fileUpload(newToken, root, FileRelayUtil.createTestFileName("txt"), size);
        }
        for (int i = 0; i < count; i++) {
            FileRelayApi.fileUpload(newToken, root2, FileRelayUtil.createTestFileName("txt"), size);
        }
        count += count;
        // The two folders and the file created here under "-5", and the backup folder and file
        // below, are never added to foldercount or count, so the assertions require that none of
        // them change the totals read for "0".
        folder = FileRelayApi.folderCreate(newToken, userid, "-5", FileRelayUtil.createTestFolderName());
        folder = FileRelayApi.folderCreate(newToken, userid, folder, FileRelayUtil.createTestFolderName());
        FileRelayApi.fileUpload(newToken, folder, FileRelayUtil.createTestFileName("txt"), size);
        String computername = FileRelayUtil.getComputername();
        // clearBackUp runs before createBackUp for the same computer name; the first returned
        // backup root then receives one folder and one file, both created with that root's
        // computer sequence.
        BackupServiceUtility.clearBackUp(newToken, userid, computername, userid);
        ArrayList<BackUpRootFolder> folderids = BackupServiceUtility.createBackUp(newToken, userid, computername, userid, 3);
        BackUpRootFolder rootfolder = folderids.get(0);
        folder = rootfolder.getId();
        FileRelayApi.folderCreate(newToken, userid, folder, FileRelayUtil.createTestFolderName(), false, false, rootfolder.getComputerseq());
        // The file body is a stream of 16 random bytes, matching the size used for the other
        // uploads.
        InputStream inputStream = new RandomByteGenerateInputStream(size);
        FileRelayApi.fileUpload(newToken, folder, FileRelayUtil.createTestBackupFileName(), inputStream, rootfolder.getComputerseq());
        Sumfoldersize sumfoldersizeafter = FileRelayApi.sumfoldersize(newToken, userid, root);
        Assert.assertEquals(sumfoldersizeafter.getFoldercount(), sumfoldersize.getFoldercount() + foldercount, "Must be equals");
        Assert.assertEquals(sumfoldersizeafter.getFilecount(), sumfoldersize.getFilecount() + count, "Must be equals");
        Assert.assertEquals(sumfoldersizeafter.getSize(), sumfoldersize.getSize() + size * count, "Must be equals");
    }

    @Test(description = "")
    public void sumfoldersize_synccenter_folder() throws APIException, IOException {
        // Before the baseline is taken, every folder listed under "-5" whose isowner value ends
        // with TRUE_Number_Str is removed; a null folder list skips that step.
        String root = "-5";
        FolderBrowse folderbrowse = FileRelayApi.folderBrowse(getTokenPack(), getUserid(), root);
        if (folderbrowse.getFolders() != null) {
            for (FolderBase base : folderbrowse.getFolders()) {
                if (base.getIsowner().endsWith(TRUE_Number_Str)) {
                    FileRelayApi.folderRemove(getTokenPack(), base.getId(),true);
                }
            }
        }
        String folder = root;
        // The baseline is read only after that cleanup, so the removals do not show up in the
        // delta.
        Sumfoldersize sumfoldersize = FileRelayApi.sumfoldersize(getTokenPack(), getUserid(), folder);
        int foldercount = 10;
        // The folder delta is the chain of 10, one at its bottom, root2 under "-5" and one under
        // root2: 13 in all.
        for (int i = 0; i < foldercount; i++) {
            folder = FileRelayApi.folderCreate(getTokenPack(), getUserid(), folder, FileRelayUtil.createTestFolderName());
        }
        FileRelayApi.folderCreate(getTokenPack(), getUserid(), folder, FileRelayUtil.createTestFolderName());
        foldercount++;
        String root2 = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFolderName());
        foldercount++;
        FileRelayApi.folderCreate(getTokenPack(), getUserid(), root2, FileRelayUtil.createTestFolderName());
        foldercount++;
        int size = 16;
        int count = 3;
        // After the chain loop, folder holds the deepest chained folder, so three 16-byte files
        // land there and three more in root2; the doubled count of 6 gives an expected size delta
        // of 96.
        for (int i = 0; i < count; i++) {
            FileRelayApi.fileUpload(getTokenPack(), folder, FileRelayUtil.createTestFileName("txt"), size);
        }
        for (int i = 0; i < count; i++) {
            FileRelayApi.fileUpload(getTokenPack(), root2, FileRelayUtil.createTestFileName("txt"), size);
        }
        count += count;
        Sumfoldersize sumfoldersizeafter = FileRelayApi.sumfoldersize(getTokenPack(), getUserid(), "-5");
        Assert.assertEquals(sumfoldersizeafter.getFoldercount(), sumfoldersize.getFoldercount() + foldercount, "Must be equals");
        Assert.assertEquals(sumfoldersizeafter.getFilecount(), sumfoldersize.getFilecount() + count, "Must be equals");
        Assert.assertEquals(sumfoldersizeafter.getSize(), sumfoldersize.getSize() + size * count, "Must be equals");
    }

    /**
     * Builds the same tree as the previous test, but without the initial cleanup and with only one
     * round of uploads, so the expected deltas are 13 folders, 3 files and 48 bytes.
     */
    @Test(description = "")
    public void sumfoldersize_synccenter_folder_diff() throws APIException, IOException {
        String root = "-5";
        Sumfoldersize sumfoldersize = FileRelayApi.sumfoldersize(getTokenPack(), getUserid(), root);
        int foldercount = 10;
        String folder = root;
        for (int i = 0; i < foldercount; i++) {
            folder = FileRelayApi.folderCreate(getTokenPack(), getUserid(), folder, FileRelayUtil.createTestFolderName());
        }
        FileRelayApi.folderCreate(getTokenPack(), getUserid(), folder, FileRelayUtil.createTestFolderName());
        foldercount++;
        String root2 = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, FileRelayUtil.createTestFolderName());
        foldercount++;
        FileRelayApi.folderCreate(getTokenPack(), getUserid(), root2, FileRelayUtil.createTestFolderName());
        foldercount++;
        int size = 16;
        int count = 3;
        for (int i = 0; i < count; i++) {
            FileRelayApi.fileUpload(getTokenPack(), folder, FileRelayUtil.createTestFileName("txt"), size);
        }
        Sumfoldersize sumfoldersizeafter = FileRelayApi.sumfoldersize(getTokenPack(), getUserid(), "-5");
        Assert.assertEquals(sumfoldersizeafter.getFoldercount(), sumfoldersize.getFoldercount() + foldercount, "Must be equals");
        Assert.assertEquals(sumfoldersizeafter.getFilecount(), sumfoldersize.getFilecount() + count, "Must be equals");
        Assert.assertEquals(sumfoldersizeafter.getSize(), sumfoldersize.getSize() + size * count, "Must be equals");
    }
    
    @Test(description = "")
    public void sumfoldersize_backupcenter_folder() throws APIException, IOException {
        String root = "-3";
        String computername = FileRelayUtil.getComputername();
        BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(), computername, getUserid());
        ArrayList<BackUpRootFolder> folderids = BackupServiceUtility.createBackUp(getTokenPack(), getUserid(), computername, getUserid(), 3);
        BackUpRootFolder rootfolder = folderids.get(0);
        String folder = root;
        Sumfoldersize sumfoldersize = FileRelayApi.sumfoldersize(getTokenPack(), getUserid(), folder);
        // Right after three backup roots are created, "-3" must report exactly 3 folders, 0 files
        // and 0 bytes, so these absolute checks depend on clearBackUp leaving nothing else beneath
        // it.
        Assert.assertEquals(sumfoldersize.getFoldercount(), 3, "Must be equals");
        Assert.assertEquals(sumfoldersize.getFilecount(), 0, "Must be equals");
        Assert.assertEquals(sumfoldersize.getSize(), 0L, "Must be equals");
        int foldercount = 10;
        // The chain starts at the first backup root rather than at "-3"; backup folders go through
        // the longer folderCreate overload, which also takes the root's computer sequence.
        folder = rootfolder.getId();
        for (int i = 0; i < foldercount; i++) {
            folder = FileRelayApi.folderCreate(getTokenPack(), getUserid(), folder, FileRelayUtil.createTestFolderName(), false, false,
                    rootfolder.getComputerseq());
        }
        FileRelayApi.folderCreate(getTokenPack(), getUserid(), folder, FileRelayUtil.createTestFolderName(), false, false,
                rootfolder.getComputerseq());
        foldercount++;
        // Folders counted: chain of 10, one at its bottom, one directly under the first root and
        // one under the second root, for a delta of 13.
        FileRelayApi.folderCreate(getTokenPack(), getUserid(), rootfolder.getId(), FileRelayUtil.createTestFolderName(), false, false,
                rootfolder.getComputerseq());
        foldercount++;
        FileRelayApi.folderCreate(getTokenPack(), getUserid(), folderids.get(1).getId(), FileRelayUtil.createTestFolderName(), false, false,
                folderids.get(1).getComputerseq());
        foldercount++;
        int size = 16;
        int count = 3;
        InputStream inputStream = new RandomByteGenerateInputStream(size);
        // Each upload gets a new 16-byte stream, because a stream read to its end yields no more
        // bytes. Both loops target the first backup root, and count doubles to 6, giving a size
        // delta of 96.
        for (int i = 0; i < count; i++) {
            inputStream = new RandomByteGenerateInputStream(size);
            FileRelayApi.fileUpload(getTokenPack(), rootfolder.getId(), FileRelayUtil.createTestBackupFileName(), inputStream,
                    rootfolder.getComputerseq());
        }
        for (int i = 0; i < count; i++) {
            inputStream = new RandomByteGenerateInputStream(size);
            FileRelayApi.fileUpload(getTokenPack(), rootfolder.getId(), FileRelayUtil.createTestBackupFileName(), inputStream,
                    rootfolder.getComputerseq());
        }
        count += count;
        Sumfoldersize sumfoldersizeafter = FileRelayApi.sumfoldersize(getTokenPack(), getUserid(), "-3");
        Assert.assertEquals(sumfoldersizeafter.getFoldercount(), sumfoldersize.getFoldercount() + foldercount, "Must be equals");
        Assert.assertEquals(sumfoldersizeafter.getFilecount(), sumfoldersize.getFilecount() + count, "Must be equals");
        Assert.assertEquals(sumfoldersizeafter.getSize(), sumfoldersize.getSize() + size * count, "Must be equals");
    }

    /**
     * Unlike the others, this test checks absolute totals. Because real was just created, its sum
     * counts only its descendants: 15 chained + 1 at the bottom + 1 directly under real = 17
     * folders. Ten 1-byte files in the deepest folder give 10 files and 10 bytes.
     */
    @Test(description = "")
    public void sumfoldersize_nornal_folder() throws APIException, IOException {
        String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
        String real = folderid;
        int foldercount = 15;
        for (int i = 0; i < foldercount; i++) {
            folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), folderid, FileRelayUtil.createTestFolderName());
        }
        FileRelayApi.folderCreate(getTokenPack(), getUserid(), folderid, FileRelayUtil.createTestFolderName());
        foldercount++;
        FileRelayApi.folderCreate(getTokenPack(), getUserid(), real, FileRelayUtil.createTestFolderName());
        foldercount++;
        int size = 1;
        int count = 10;
        for (int i = 0; i < count; i++) {
            FileRelayApi.fileUpload(getTokenPack(), folderid, FileRelayUtil.createTestFileName(), size);
        }
        Sumfoldersize sumfoldersizeafter = FileRelayApi.sumfoldersize(getTokenPack(), getUserid(), real);
        Assert.assertEquals(sumfoldersizeafter.getFoldercount(), foldercount, "Must be equals");
        Assert.assertEquals(sumfoldersizeafter.getFilecount(), count, "Must be equals");
        Assert.assertEquals(sumfoldersizeafter.getSize(), size * count, "Must be equals");
    }

    /**
     * Builds the call by hand: getApi loads the filerelay.Sumfoldersize definition, initialRequest
     * is given the token pack, and keepOneValueat sets a single parameter. The service bound to
     * the inforelay host then sends the request. Here the folder id is "-99999" and status 218 is
     * expected.
     */
    @Test(description = "")
    public void sumfoldersize_notexisted_folder() throws APIException, IOException {
        Api api = SystemEnviroment.getApi("filerelay.Sumfoldersize");
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("userid", getUserid());
        api.getRequest().keepOneValueat("folderid", "-99999");
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
        service.process(api);
        // upadateScrip receives the response before the assertion, so it runs even when the status
        // check fails.
        upadateScrip(api.getReponse());
        Assert.assertEquals(api.getReponse().getStatus(), 218, api.getStatusCodeMessage());
    }

    /**
     * TestNG skips this method because enabled is false; if run, it would send the user id with a
     * suffix appended and expect status 2.
     */
    @Test(description = "", enabled = false)
    public void sumfoldersize_with_error_userid() throws APIException, IOException {
        Api api = SystemEnviroment.getApi("filerelay.Sumfoldersize");
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("userid", getUserid() + "error_userid");
        api.getRequest().keepOneValueat("folderid", "0");
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
        service.process(api);
        upadateScrip(api.getReponse());
        Assert.assertEquals(api.getReponse().getStatus(), 2, api.getStatusCodeMessage());
    }

    /**
     * Keeps the real user id and folder "0" but appends a suffix to the token, so only the token
     * differs from a valid call; the expected status is 2, and the API's status code message
     * serves as the failure text.
     */
    @Test(description = "")
    public void sumfoldersize_with_error_tokenid() throws APIException, IOException {
        Api api = SystemEnviroment.getApi("filerelay.Sumfoldersize");
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("userid", getUserid());
        api.getRequest().keepOneValueat("folderid", "0");
        api.getRequest().keepOneValueat("token", getTokenPack().getToken() + "HAHA");
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
        service.process(api);
        upadateScrip(api.getReponse());
        Assert.assertEquals(api.getReponse().getStatus(), 2, api.getStatusCodeMessage());
    }
}
