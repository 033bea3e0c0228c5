/*
 * Exercises how the backup service handles removing folders, driven through TestNG against a live
 * file relay. Nearly every test first wipes the computer's backup with clearBackUp and recreates a
 * single backup root with createBackUp. It then builds a short chain of nested folders and empty
 * files through FileRelayApi, removes one level with a particular mix of folderRemove flags, and
 * browses each level. Assertions check the isorigdeleted marks ("1" or "0"), whether listings come
 * back null, or a 218 status. The *_check_RecyledLocations tests compare database rows before and
 * after removal, read through RecycledLocationsUtil and UserEntryUtil. Instance state is shared
 * across tests: setup fills computername before any test runs, each test overwrites folderids, and
 * backupFolderremove records isorigdeleted_folder for the two tests that depend on it.
 */
package com.zallenor.test.backupservice;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.FileAllocate;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.RecyledLocations;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.BackupServiceApi;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.db.RecycledLocationsUtil;
import com.zallenor.test.util.db.UserEntryUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

/**
 * The TestCaseType values are read back through TestDataUtil.getTestCaseType(this) in factory(),
 * so they decide which test data the provider builds instances for.
 */
@TestDescription(testname = "Folder")
@TestCaseType(name = "initbackup", service = "backup", testdatatype = TestDataType.TestUser)
public class Test_BackupFolderReMove extends AFileRelayTestFactory implements
        TestConstantCollection {

    /**
     * Fixed serialization id for this class; changing it only matters if serialized instances are
     * read back.
     */
    private static final long serialVersionUID = -478122388406083667L;
    /**
     * Computer name taken from FileRelayUtil in setup and passed to every clearBackUp and
     * createBackUp call, so setup must run before any test.
     */
    private String computername;
    /**
     * Backup roots returned by the most recent createBackUp call; each test replaces the list and
     * uses only index 0, so its contents depend on which test ran last.
     */
    private ArrayList<BackUpRootFolder> folderids;
    /**
     * Id of the folder that backupFolderremove removed and verified as marked; the two dependent
     * tests send requests with this id as the parent.
     */
    private String isorigdeleted_folder;

    /**
     * TestNG instantiates and runs every object in the returned array as a separate test instance.
     */
    @Factory
    public Object[] factory() {
        // The provider receives this class's test case type and class object, and the array it
        // produces becomes the set of instances TestNG runs.
        return new CommonFileRelayProvider<>(TestDataUtil.getTestCaseType(this),
                Test_BackupFolderReMove.class, true).provideData();
    }

    /**
     * Runs once per instance before any test method, giving computername a value and starting from
     * a fresh backup.
     */
    @BeforeClass
    public void setup() throws APIException, IOException {
        computername = FileRelayUtil.getComputername();
        // Clearing before creating means leftover roots from an earlier run do not add to the list
        // createBackUp returns.
        BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(),
                computername, getComputerseq());
        // Creates three roots here, but every test clears again and recreates with a count of one
        // before using folderids.
        this.folderids = BackupServiceUtility.createBackUp(getTokenPack(),
                getUserid(), computername, getComputerseq(), 3);
    }

    /**
     * Being final with a literal initializer makes this a compile-time constant, which an
     * annotation value requires; it must match the method name exactly for dependsOnMethods to
     * resolve.
     */
    private final String BackupFolderremove = "backupFolderremove";

    /**
     * Verifies that removing a folder in the middle of a chain marks that folder and everything
     * beneath it with isorigdeleted "1", while the entries stay visible when browsed.
     */
    @Test(description = "")
    public void backupFolderremove() throws APIException, IOException {
        BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(),
                computername, getComputerseq());
        // The count of 1 gives exactly one root, which get(0) below relies on.
        this.folderids = BackupServiceUtility.createBackUp(getTokenPack(),
                getUserid(), computername, getComputerseq(), 1);
        BackUpRootFolder folder = this.folderids.get(0);
        // Builds root > folderid_root > folderid_1 > folderid_2 > folderid_3 and places one empty
        // file in folderid_2; each call passes the id returned by the previous one as its parent,
        // so the calls must stay in this order.
        String folderid_root = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folder.getId(), FileRelayUtil
                        .createTestFolderName(), false, false, folder
                        .getComputerseq());
        String folderid_1 = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folderid_root, FileRelayUtil
                        .createTestFolderName(), false, false, folder
                        .getComputerseq());
        String folderid_2 = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folderid_1, FileRelayUtil.createTestFolderName(),
                false, false, folder.getComputerseq());
        String folderid_3 = FileRelayApi
                .folderCreate(getTokenPack(), getUserid(), folderid_2,
                        FileRelayUtil.createTestFolderName(), false, false,
                        folder.getComputerseq());
        String fileid = FileRelayApi.fileUpload(getTokenPack(), folderid_2,
                FileRelayUtil.createTestBackupFileName(),
                new RandomByteGenerateInputStream(0L), folder.getComputerseq());
        // The assignment inside the argument list runs before folderRemove is called, so
        // isorigdeleted_folder holds folderid_1 even if the removal call throws.
        FileRelayApi.folderRemove(getTokenPack(), this.isorigdeleted_folder = folderid_1, true, folder.getComputerseq());
        // Browsing the parent of the removed folder shows that the removed folder is still listed
        // rather than gone.
        FolderBrowse browse = FileRelayApi.folderBrowse(getTokenPack(),
                getUserid(), folderid_root);
        // An empty file list is expected to come back as null, not as an empty list, so size() is
        // never called on it.
        Assert.assertTrue(browse.getFiles() == null);
        Assert.assertNotNull(browse.getFolders());
        Assert.assertTrue(browse.getFolders().size() == 1);
        // The only child is folderid_1 itself, now carrying the mark "1".
        Assert.assertEquals(((FolderBase) browse.getFolders().get(0)).getId(), folderid_1);
        Assert.assertEquals(((FolderBase) browse.getFolders().get(0)).getIsorigdeleted(), "1");

        // One level down, folderid_2 is expected to be marked as well, although only folderid_1
        // was named in the removal.
        browse = FileRelayApi.folderBrowse(getTokenPack(), getUserid(),
                folderid_1);
        Assert.assertTrue(browse.getFiles() == null);
        Assert.assertNotNull(browse.getFolders());
        Assert.assertTrue(browse.getFolders().size() == 1);
        Assert.assertEquals(((FolderBase) browse.getFolders().get(0)).getId(), folderid_2);
        Assert.assertEquals(((FolderBase) browse.getFolders().get(0)).getIsorigdeleted(), "1");

        browse = FileRelayApi.folderBrowse(getTokenPack(), getUserid(),
                folderid_2);
        // folderid_2 holds the file and folderid_3; both must be marked "1", which shows the mark
        // reaching the deepest level and files as well as folders.
        Assert.assertNotNull(browse.getFiles());
        Assert.assertNotNull(browse.getFolders());
        Assert.assertTrue(browse.getFiles().size() == 1);
        Assert.assertTrue(browse.getFolders().size() == 1);
        Assert.assertEquals(((FolderBase) browse.getFolders().get(0)).getId(), folderid_3);
        Assert.assertEquals(((FolderBase) browse.getFolders().get(0)).getIsorigdeleted(), "1");
        Assert.assertEquals(((FileBase) browse.getFiles().get(0)).getId(), fileid);
        Assert.assertEquals(((FileBase) browse.getFiles().get(0)).getIsorigdeleted(), "1");
    }

    /**
     * TestNG runs this only after backupFolderremove has passed once and skips it if that test
     * failed.
     */
    @Test(description = "", dependsOnMethods = BackupFolderremove)
    public void backupFoldercreate_under_isorigdeleted_folder()
            throws APIException, IOException {
        // Rebuilds the marked tree, since tests run in between clear the backup and replace
        // folderids.
        backupFolderremove();
        // Uses the root recreated by the backupFolderremove call just above, not the one from an
        // earlier test.
        BackUpRootFolder folder = this.folderids.get(0);
        // Sends a fileAllocate request with the marked folder as parent.
        FileAllocate allocate = FileRelayApi.fileAllocate(getTokenPack(),
                this.isorigdeleted_folder, FileRelayUtil.createTestFileName(),
                null, 10, 100L, false, folder.getComputerseq(), false);
        // The allocation inside the marked folder is expected to report status 218.
        Assert.assertEquals(allocate.getStatus(), 218);
    }

    @Test(description = "", dependsOnMethods = BackupFolderremove)
    public void backupFileallocate_under_isorigdeleted_folder()
            throws APIException, IOException {
        // Rebuilds the marked tree, since tests run in between clear the backup and replace
        // folderids.
        backupFolderremove();
        // The folder-create request is assembled by hand so that the raw response status can be
        // checked, instead of only the folder id that FileRelayApi.folderCreate returns.
        BackUpRootFolder folder = this.folderids.get(0);
        Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
        // Each keepOneValueat call fills one named field of the request; the names used here are
        // userid, token, display, parent, scrip and computerseq.
        api.getRequest().keepOneValueat("userid", getUserid());
        api.getRequest().keepOneValueat("token", getTokenPack().getToken());
        api.getRequest().keepOneValueat("display",
                FileRelayUtil.createTestFolderName());
        // The parent is the folder marked by backupFolderremove, so the request tries to create a
        // folder inside it.
        api.getRequest().keepOneValueat("parent",
                this.isorigdeleted_folder);
        // scrip is added only when StringUtil.isNullString returns false for the token pack's
        // value.
        if (!StringUtil.isNullString(getTokenPack().getScrip())) {
            api.getRequest().keepOneValueat("scrip",
                    getTokenPack().getScrip());
        }
        api.getRequest().keepOneValueat("computerseq", folder.getComputerseq());
        // The client is chosen from the token pack's getInforelay() together with this api;
        // process() must run before the response is read.
        HttpClientService service = HttpClientServiceManager
                .getHttpClienlet(getTokenPack().getInforelay(), api);
        service.process(api);
        // Whatever scrip the response carries replaces the token pack's, so later requests built
        // from this token pack send the value the server returned.
        getTokenPack().setScrip(api.getReponse().getStringat("scrip"));
        // Status 218 is expected; getStatusCodeMessage() supplies the failure text if it differs.
        Assert.assertEquals(api.getReponse().getStatus(), 218, api
                .getStatusCodeMessage());
    }

    /**
     * Removing the backup root itself, with folders and a file beneath it, is expected to make
     * every nested folder fail to browse with status 218.
     */
    @Test(description = "")
    public void backupFolderremove_at_computer() throws APIException,
            IOException {
        BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(),
                computername, getComputerseq());
        this.folderids = BackupServiceUtility.createBackUp(getTokenPack(),
                getUserid(), computername, getComputerseq(), 1);
        BackUpRootFolder folder = this.folderids.get(0);
        String folderid_root = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folder.getId(), FileRelayUtil
                        .createTestFolderName(), false, false, folder
                        .getComputerseq());
        String folderid_1 = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folderid_root, FileRelayUtil
                        .createTestFolderName(), false, false, folder
                        .getComputerseq());
        String folderid_2 = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folderid_1, FileRelayUtil.createTestFolderName(),
                false, false, folder.getComputerseq());
        // The return values of this folder create and the upload below are not kept, since those
        // entries are checked only through their parents' listings.
        FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folderid_2,
                FileRelayUtil.createTestFolderName(), false, false,
                folder.getComputerseq());
        FileRelayApi.fileUpload(getTokenPack(), folderid_2,
                FileRelayUtil.createTestBackupFileName(),
                new RandomByteGenerateInputStream(0L), folder.getComputerseq());
        // The id passed is the backup root's own id, not folderid_root.
        FileRelayApi.folderRemove(getTokenPack(), folder.getId(), true, folder.getComputerseq());
        // The long folderBrowse overload is used here; browse.getStatus() is asserted before the
        // listings.
        FolderBrowse browse = FileRelayApi.folderBrowse(getTokenPack(),
                getUserid(), folderid_root, null, null, null, null, null, null,
                false, null, null, false);
        // After the root is removed, each of the three levels is expected to return status 218
        // with both lists null.
        Assert.assertEquals(browse.getStatus(), 218);
        Assert.assertTrue(browse.getFiles() == null);
        Assert.assertTrue(browse.getFolders() == null);

        browse = FileRelayApi.folderBrowse(getTokenPack(),
                getUserid(), folderid_1, null, null, null, null, null, null,
                false, null, null, false);
        Assert.assertEquals(browse.getStatus(), 218);
        Assert.assertTrue(browse.getFiles() == null);
        Assert.assertTrue(browse.getFolders() == null);

        browse = FileRelayApi.folderBrowse(getTokenPack(),
                getUserid(), folderid_2, null, null, null, null, null, null,
                false, null, null, false);
        Assert.assertEquals(browse.getStatus(), 218);
        Assert.assertTrue(browse.getFiles() == null);
        Assert.assertTrue(browse.getFolders() == null);
    }

    /**
     * Same as backupFolderremove_at_computer, except a middle folder is removed first; the
     * expected outcome does not change.
     */
    @Test(description = "")
    public void backupFolderremove_at_computer_after_remove_child_folder()
            throws APIException, IOException {
        BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(),
                computername, getComputerseq());
        this.folderids = BackupServiceUtility.createBackUp(getTokenPack(),
                getUserid(), computername, getComputerseq(), 1);
        BackUpRootFolder folder = this.folderids.get(0);
        String folderid_root = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folder.getId(), FileRelayUtil
                        .createTestFolderName(), false, false, folder
                        .getComputerseq());
        String folderid_1 = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folderid_root, FileRelayUtil
                        .createTestFolderName(), false, false, folder
                        .getComputerseq());
        String folderid_2 = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folderid_1, FileRelayUtil.createTestFolderName(),
                false, false, folder.getComputerseq());
        // Removing folderid_1 first puts marks on part of the tree before the whole root is
        // removed on the next line.
        FileRelayApi.folderRemove(getTokenPack(), folderid_1, true, folder.getComputerseq());
        FileRelayApi.folderRemove(getTokenPack(), folder.getId(), true, folder.getComputerseq());

        // A previous removal lower in the tree must not change the result: each level still
        // reports 218 and null lists.
        FolderBrowse browse = FileRelayApi.folderBrowse(getTokenPack(),
                getUserid(), folderid_root, null, null, null, null, null, null,
                false, null, null, false);
        Assert.assertEquals(browse.getStatus(), 218);
        Assert.assertTrue(browse.getFiles() == null);
        Assert.assertTrue(browse.getFolders() == null);

        browse = FileRelayApi.folderBrowse(getTokenPack(),
                getUserid(), folderid_1, null, null, null, null, null, null,
                false, null, null, false);
        Assert.assertEquals(browse.getStatus(), 218);
        Assert.assertTrue(browse.getFiles() == null);
        Assert.assertTrue(browse.getFolders() == null);

        browse = FileRelayApi.folderBrowse(getTokenPack(),
                getUserid(), folderid_2, null, null, null, null, null, null,
                false, null, null, false);
        Assert.assertEquals(browse.getStatus(), 218);
        Assert.assertTrue(browse.getFiles() == null);
        Assert.assertTrue(browse.getFolders() == null);
    }

    /**
     * Uses the five-argument folderRemove with an extra true flag; the assertions expect the named
     * folder to stay unmarked while its contents are marked.
     */
    @Test(description = "")
    public void backupFolderremove_ischildonly() throws APIException,
            IOException {
        BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(),
                computername, getComputerseq());
        this.folderids = BackupServiceUtility.createBackUp(getTokenPack(),
                getUserid(), computername, getComputerseq(), 1);
        BackUpRootFolder folder = this.folderids.get(0);
        // Tree: folderid_root > folderid_1 (holding file fileid) > folderid_2 (holding folderid_3
        // and file fileid_3).
        String folderid_root = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folder.getId(), FileRelayUtil
                        .createTestFolderName(), false, false, folder
                        .getComputerseq());
        String folderid_1 = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folderid_root, FileRelayUtil
                        .createTestFolderName(), false, false, folder
                        .getComputerseq());
        String fileid = FileRelayApi.fileUpload(getTokenPack(), folderid_1,
                FileRelayUtil.createTestBackupFileName(),
                new RandomByteGenerateInputStream(0L), folder.getComputerseq());
        String folderid_2 = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folderid_1, FileRelayUtil.createTestFolderName(),
                false, false, folder.getComputerseq());
        String folderid_3 = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folderid_2, FileRelayUtil.createTestFolderName(),
                false, false, folder.getComputerseq());
        String fileid_3 = FileRelayApi.fileUpload(getTokenPack(), folderid_2,
                FileRelayUtil.createTestBackupFileName(),
                new RandomByteGenerateInputStream(0L), folder.getComputerseq());
        // The second boolean is true here; the other tests in this class that pass false expect
        // the named folder itself to be marked or removed.
        FileRelayApi.folderRemove(getTokenPack(), folderid_2, true, true, folder.getComputerseq());
        FolderBrowse browse = FileRelayApi.folderBrowse(getTokenPack(),
                getUserid(), folderid_1);
        // The sibling file in folderid_1 must be untouched: present and marked "0".
        Assert.assertTrue(browse.getFiles() != null
                && browse.getFiles().size() == 1);
        Assert.assertEquals(fileid, ((FileBase) browse.getFiles().get(0)).getId());
        Assert.assertEquals(((FileBase) browse.getFiles().get(0)).getIsorigdeleted(), "0");
        Assert.assertTrue(browse.getFolders() != null
                && browse.getFolders().size() == 1);
        Assert.assertEquals(folderid_2, ((FolderBase) browse.getFolders().get(0)).getId());
        // folderid_2 is still listed and still "0", so the removal did not mark the folder it was
        // called on.
        Assert.assertEquals(((FolderBase) browse.getFolders().get(0)).getIsorigdeleted(), "0");

        // Inside folderid_2, both the subfolder and the file are expected to carry "1".
        browse = FileRelayApi.folderBrowse(getTokenPack(), getUserid(),
                folderid_2);
        Assert.assertNotNull(browse.getFolders());
        Assert.assertTrue(browse.getFolders().size() == 1);
        Assert.assertEquals(((FolderBase) browse.getFolders().get(0)).getId(), folderid_3);
        Assert.assertEquals(((FolderBase) browse.getFolders().get(0)).getIsorigdeleted(), "1");
        Assert.assertNotNull(browse.getFiles());
        Assert.assertTrue(browse.getFiles().size() == 1);
        Assert.assertEquals(((FileBase) browse.getFiles().get(0)).getId(), fileid_3);
        Assert.assertEquals(((FileBase) browse.getFiles().get(0)).getIsorigdeleted(), "1");
    }

    /**
     * Uses the six-argument folderRemove with flags true, false and a final true; the assertions
     * expect the named folder to vanish from its parent's listing while its sibling file stays.
     */
    @Test(description = "")
    public void backupFolderremove_cleanorigdeletedfile_1()
            throws APIException,
            IOException {
        BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(),
                computername, getComputerseq());
        this.folderids = BackupServiceUtility.createBackUp(getTokenPack(),
                getUserid(), computername, getComputerseq(), 1);
        BackUpRootFolder folder = this.folderids.get(0);
        String folderid_root = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folder.getId(), FileRelayUtil
                        .createTestFolderName(), false, false, folder
                        .getComputerseq());
        String folderid_1 = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folderid_root, FileRelayUtil
                        .createTestFolderName(), false, false, folder
                        .getComputerseq());
        String fileid = FileRelayApi.fileUpload(getTokenPack(), folderid_1,
                FileRelayUtil.createTestBackupFileName(),
                new RandomByteGenerateInputStream(0L), folder.getComputerseq());
        String folderid_2 = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folderid_1, FileRelayUtil.createTestFolderName(),
                false, false, folder.getComputerseq());
        FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folderid_2,
                FileRelayUtil.createTestFolderName(), false, false,
                folder.getComputerseq());
        FileRelayApi.fileUpload(getTokenPack(), folderid_2,
                FileRelayUtil.createTestBackupFileName(),
                new RandomByteGenerateInputStream(0L), folder.getComputerseq());
        // With the last flag true, folderid_2 and its contents no longer appear, instead of being
        // listed with a mark.
        FileRelayApi.folderRemove(getTokenPack(), folderid_2, true, false, folder.getComputerseq(), true);
        FolderBrowse browse = FileRelayApi.folderBrowse(getTokenPack(),
                getUserid(), folderid_1);
        Assert.assertTrue(browse.getFiles() != null
                && browse.getFiles().size() == 1);
        Assert.assertEquals(fileid, ((FileBase) browse.getFiles().get(0)).getId());
        Assert.assertEquals(((FileBase) browse.getFiles().get(0)).getIsorigdeleted(), "0");
        // A null folder list shows folderid_2 no longer appears under folderid_1.
        Assert.assertTrue(browse.getFolders() == null);

        // folderid_3 here is a new child of folderid_1, unrelated to the folder created under
        // folderid_2 above.
        String folderid_3 = FileRelayApi
                .folderCreate(getTokenPack(), getUserid(), folderid_1,
                        FileRelayUtil.createTestFolderName(), false, false,
                        folder.getComputerseq());
        // Marks folderid_1 with the five-argument form first, so the next call removes a folder
        // that sits under a marked parent.
        FileRelayApi.folderRemove(getTokenPack(), folderid_1, true, false, folder.getComputerseq());
        // No result is asserted after these two calls; the test passes as long as they complete
        // without throwing.
        FileRelayApi.folderRemove(getTokenPack(), folderid_3, true, false, folder.getComputerseq(), true);
    }

    /**
     * Runs both steps on the same folder: first a removal with the last flag false, which leaves a
     * marked folderid_2, then one with the flag true, which removes it from the listing.
     */
    @Test(description = "")
    public void backupFolderremove_Isorigdeleted_cleanorigdeletedfile_1()
            throws APIException,
            IOException {
        BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(),
                computername, getComputerseq());
        this.folderids = BackupServiceUtility.createBackUp(getTokenPack(),
                getUserid(), computername, getComputerseq(), 1);
        BackUpRootFolder folder = this.folderids.get(0);
        String folderid_root = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folder.getId(), FileRelayUtil
                        .createTestFolderName(), false, false, folder
                        .getComputerseq());
        String folderid_1 = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folderid_root, FileRelayUtil
                        .createTestFolderName(), false, false, folder
                        .getComputerseq());
        String fileid = FileRelayApi.fileUpload(getTokenPack(), folderid_1,
                FileRelayUtil.createTestBackupFileName(),
                new RandomByteGenerateInputStream(0L), folder.getComputerseq());
        String folderid_2 = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folderid_1, FileRelayUtil.createTestFolderName(),
                false, false, folder.getComputerseq());
        String folderid_3 = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folderid_2, FileRelayUtil.createTestFolderName(),
                false, false, folder.getComputerseq());
        String fileid_3 = FileRelayApi.fileUpload(getTokenPack(), folderid_2,
                FileRelayUtil.createTestBackupFileName(),
                new RandomByteGenerateInputStream(0L), folder.getComputerseq());
        // Final flag false: folderid_2 is expected to remain listed with "1", and its file and
        // subfolder to carry "1" as well.
        FileRelayApi.folderRemove(getTokenPack(), folderid_2, true, false, folder.getComputerseq(), false);
        FolderBrowse browse = FileRelayApi.folderBrowse(getTokenPack(),
                getUserid(), folderid_1);
        Assert.assertTrue(browse.getFiles() != null
                && browse.getFiles().size() == 1);
        Assert.assertEquals(fileid, ((FileBase) browse.getFiles().get(0)).getId());
        Assert.assertEquals(((FileBase) browse.getFiles().get(0)).getIsorigdeleted(), "0");
        // The sibling file keeps "0" while folderid_2 carries "1", so the mark is confined to the
        // removed subtree.
        Assert.assertTrue(browse.getFolders() != null
                && browse.getFolders().size() == 1);
        Assert.assertEquals(folderid_2, ((FolderBase) browse.getFolders().get(0)).getId());
        Assert.assertEquals(((FolderBase) browse.getFolders().get(0)).getIsorigdeleted(), "1");
        // Both entries under folderid_2 are checked before the second removal, so the later null
        // listing can only come from that call.
        browse = FileRelayApi.folderBrowse(getTokenPack(),
                getUserid(), folderid_2);
        Assert.assertTrue(browse.getFiles() != null
                && browse.getFiles().size() == 1);
        Assert.assertEquals(fileid_3, ((FileBase) browse.getFiles().get(0)).getId());
        Assert.assertEquals(((FileBase) browse.getFiles().get(0)).getIsorigdeleted(), "1");
        Assert.assertTrue(browse.getFolders() != null
                && browse.getFolders().size() == 1);
        Assert.assertEquals(folderid_3, ((FolderBase) browse.getFolders().get(0)).getId());
        Assert.assertEquals(((FolderBase) browse.getFolders().get(0)).getIsorigdeleted(), "1");
        // Second removal of the already marked folderid_2, now with the last flag true.
        FileRelayApi.folderRemove(getTokenPack(), folderid_2, true, false, folder.getComputerseq(), true);
        browse = FileRelayApi.folderBrowse(getTokenPack(),
                getUserid(), folderid_1);
        Assert.assertTrue(browse.getFiles() != null
                && browse.getFiles().size() == 1);
        Assert.assertEquals(fileid, ((FileBase) browse.getFiles().get(0)).getId());
        // The marked folder is gone from folderid_1 while fileid remains, so removing an already
        // marked folder with the flag true takes it out of the listing.
        Assert.assertTrue(browse.getFolders() == null);
    }

    /**
     * Combines the child-only flag (second true) with the final true: folderid_2 stays unmarked,
     * and its contents disappear instead of being marked.
     */
    @Test(description = "")
    public void backupFolderremove_ischildonly_cleanorigdeletedfile_1()
            throws
            APIException,
            IOException {
        BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(),
                computername, getComputerseq());
        this.folderids = BackupServiceUtility.createBackUp(getTokenPack(),
                getUserid(), computername, getComputerseq(), 1);
        BackUpRootFolder folder = this.folderids.get(0);
        String folderid_root = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folder.getId(), FileRelayUtil
                        .createTestFolderName(), false, false, folder
                        .getComputerseq());
        String folderid_1 = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folderid_root, FileRelayUtil
                        .createTestFolderName(), false, false, folder
                        .getComputerseq());
        String fileid = FileRelayApi.fileUpload(getTokenPack(), folderid_1,
                FileRelayUtil.createTestBackupFileName(),
                new RandomByteGenerateInputStream(0L), folder.getComputerseq());
        String folderid_2 = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folderid_1, FileRelayUtil.createTestFolderName(),
                false, false, folder.getComputerseq());
        FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folderid_2,
                FileRelayUtil.createTestFolderName(), false, false,
                folder.getComputerseq());
        FileRelayApi.fileUpload(getTokenPack(), folderid_2,
                FileRelayUtil.createTestBackupFileName(),
                new RandomByteGenerateInputStream(0L), folder.getComputerseq());
        // Flags true, true and true; compare backupFolderremove_ischildonly, where the final flag
        // is absent and the children stay listed with "1".
        FileRelayApi.folderRemove(getTokenPack(), folderid_2, true, true, folder.getComputerseq(), true);
        FolderBrowse browse = FileRelayApi.folderBrowse(getTokenPack(),
                getUserid(), folderid_1);
        Assert.assertTrue(browse.getFiles() != null
                && browse.getFiles().size() == 1);
        Assert.assertEquals(fileid, ((FileBase) browse.getFiles().get(0)).getId());
        Assert.assertEquals(((FileBase) browse.getFiles().get(0)).getIsorigdeleted(), "0");

        // folderid_2 itself is still listed with "0".
        Assert.assertTrue(browse.getFolders() != null
                && browse.getFolders().size() == 1);
        Assert.assertEquals(folderid_2, ((FolderBase) browse.getFolders().get(0)).getId());
        Assert.assertEquals(((FolderBase) browse.getFolders().get(0)).getIsorigdeleted(), "0");

        browse = FileRelayApi.folderBrowse(getTokenPack(),
                getUserid(), folderid_2);
        // Both lists inside folderid_2 are null, so the subfolder and file created in it are no
        // longer listed.
        Assert.assertTrue(browse.getFiles() == null);
        Assert.assertTrue(browse.getFolders() == null);
    }

    /**
     * Checks that wiping the whole backup with clearBackUp writes recycled-location rows covering
     * every diff-trunk location of the files, and empties each file's diff-trunk table.
     */
    @Test(description = "")
    public void backupFolderremove_at_computer_check_RecyledLocations()
            throws APIException, IOException {
        BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(),
                computername, getComputerseq());
        // max is read after the first clear and before any file is created, so rows written by
        // that clear are not counted in the comparison below.
        long max = RecycledLocationsUtil.getMaxSerialId(getFactory().getEnv(),
                getServicegatewayUrl());
        // Reads of the recycled-location table before and after bracket everything from here to
        // the second clearBackUp; the equality below assumes nothing else adds rows in between.
        this.folderids = BackupServiceUtility.createBackUp(getTokenPack(),
                getUserid(), computername, getComputerseq(), 1);
        BackUpRootFolder folder = this.folderids.get(0);
        String folderid_root = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folder.getId(), FileRelayUtil
                        .createTestFolderName(), false, false, folder
                        .getComputerseq());
        String folderid_1 = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folderid_root, FileRelayUtil
                        .createTestFolderName(), false, false, folder
                        .getComputerseq());
        String folderid_2 = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folderid_1, FileRelayUtil.createTestFolderName(),
                false, false, folder.getComputerseq());
        String folderid_3 = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folderid_1, FileRelayUtil.createTestFolderName(),
                false, false, folder.getComputerseq());
        // Four files are spread over folderid_1 (two), folderid_2 and folderid_3, so the removal
        // has to reach sibling subfolders as well as direct children.
        ArrayList<CharSequence> fileids = new ArrayList<CharSequence>();
        String fileid = addFile(folder, folderid_1);
        String fileid1 = addFile(folder, folderid_1);
        String fileid2 = addFile(folder, folderid_2);
        String fileid3 = addFile(folder, folderid_3);
        fileids.add(fileid);
        fileids.add(fileid1);
        fileids.add(fileid2);
        fileids.add(fileid3);

        // Collects every diff-trunk location of the four files while they still exist, for later
        // matching against the new recycled rows.
        ArrayList<String> location = new ArrayList<String>();
        location.addAll(UserEntryUtil.getFileDiffTrunkTable_version_1(
                getFactory().getEnv(), getServicegatewayUrl(), fileid));
        location.addAll(UserEntryUtil.getFileDiffTrunkTable_version_1(
                getFactory().getEnv(), getServicegatewayUrl(), fileid1));
        location.addAll(UserEntryUtil.getFileDiffTrunkTable_version_1(
                getFactory().getEnv(), getServicegatewayUrl(), fileid2));
        location.addAll(UserEntryUtil.getFileDiffTrunkTable_version_1(
                getFactory().getEnv(), getServicegatewayUrl(), fileid3));

        // This clearBackUp is the removal under test, in place of a folderRemove call.
        BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(),
                computername, getComputerseq());

        // Example: if max was 100, _max must be exactly 108.
        long _max = RecycledLocationsUtil.getMaxSerialId(getFactory().getEnv(),
                getServicegatewayUrl());
        // Expected number of new rows for the four files added.
        int add = 8;
        Assert.assertEquals(_max, max + add);
        // Rows are fetched with max as the bound, and their count must equal add, which ties them
        // to the rise in the maximum serial id.
        ArrayList<RecyledLocations> recyledLocations = RecycledLocationsUtil
                .getRecyledLocations_by_max_than_serialId(
                        getFactory().getEnv(),
                        getServicegatewayUrl(), max);
        Assert.assertNotNull(recyledLocations);
        Assert.assertEquals(recyledLocations.size(), add);
        // List.remove(Object) drops only the first equal element and does nothing when none
        // matches, so a location collected twice needs two matching row fields to be cleared.
        for (RecyledLocations row : recyledLocations) {
            location.remove(row.getLocation1());
            location.remove(row.getLocation2());
        }
        // An empty list means every location read before removal appears in some new row; extra
        // row values are not caught here, only bounded by the size check.
        Assert.assertEquals(location.size(), 0);
        ArrayList<String> _newlist_v1 = null;
        // The entries are the Strings returned by addFile, so the cast back from CharSequence
        // holds.
        for (CharSequence _fileid : fileids) {
            _newlist_v1 = UserEntryUtil
                    .getFileDiffTrunkTable_version_1(getFactory().getEnv(),
                            getServicegatewayUrl(), (String) _fileid);
            Assert.assertNotNull(_newlist_v1);
            // Each file's diff-trunk table must now be empty but not null.
            Assert.assertTrue(_newlist_v1.size() == 0);
        }
    }

    /**
     * Same accounting as the clearBackUp variant, but the removal is a folderRemove of folderid_1
     * with the child-only and final flags both true.
     */
    @Test(description = "")
    public void backupFolderremove_ischildonly_cleanorigdeletedfile_1_check_RecyledLocations()
            throws
            APIException,
            IOException {
        BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(),
                computername, getComputerseq());
        // max is read before createBackUp, so the root and folders created below happen after the
        // baseline.
        long max = RecycledLocationsUtil.getMaxSerialId(getFactory().getEnv(),
                getServicegatewayUrl());
        this.folderids = BackupServiceUtility.createBackUp(getTokenPack(),
                getUserid(), computername, getComputerseq(), 1);
        BackUpRootFolder folder = this.folderids.get(0);
        String folderid_root = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folder.getId(), FileRelayUtil
                        .createTestFolderName(), false, false, folder
                        .getComputerseq());
        String folderid_1 = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folderid_root, FileRelayUtil
                        .createTestFolderName(), false, false, folder
                        .getComputerseq());
        // All four files sit directly in folderid_1, the folder whose contents are removed.
        ArrayList<CharSequence> fileids = new ArrayList<CharSequence>();
        String fileid = addFile(folder, folderid_1);
        String fileid1 = addFile(folder, folderid_1);
        String fileid2 = addFile(folder, folderid_1);
        String fileid3 = addFile(folder, folderid_1);
        fileids.add(fileid);
        fileids.add(fileid1);
        fileids.add(fileid2);
        fileids.add(fileid3);

        ArrayList<String> location = new ArrayList<String>();
        location.addAll(UserEntryUtil.getFileDiffTrunkTable_version_1(
                getFactory().getEnv(), getServicegatewayUrl(), fileid));
        location.addAll(UserEntryUtil.getFileDiffTrunkTable_version_1(
                getFactory().getEnv(), getServicegatewayUrl(), fileid1));
        location.addAll(UserEntryUtil.getFileDiffTrunkTable_version_1(
                getFactory().getEnv(), getServicegatewayUrl(), fileid2));
        location.addAll(UserEntryUtil.getFileDiffTrunkTable_version_1(
                getFactory().getEnv(), getServicegatewayUrl(), fileid3));

        // Child-only with final flag true; per
        // backupFolderremove_ischildonly_cleanorigdeletedfile_1, the contents of folderid_1
        // disappear while folderid_1 stays.
        FileRelayApi.folderRemove(getTokenPack(), folderid_1, true, true, folder.getComputerseq(),
                true);
        long _max = RecycledLocationsUtil.getMaxSerialId(getFactory().getEnv(),
                getServicegatewayUrl());
        // Eight new rows are expected, the same number the whole-backup clear produces for four
        // files.
        int add = 8;
        Assert.assertEquals(_max, max + add);
        ArrayList<RecyledLocations> recyledLocations = RecycledLocationsUtil
                .getRecyledLocations_by_max_than_serialId(
                        getFactory().getEnv(),
                        getServicegatewayUrl(), max);
        Assert.assertNotNull(recyledLocations);
        Assert.assertEquals(recyledLocations.size(), add);
        // Each returned row must account for two collected locations via getLocation1 and
        // getLocation2.
        for (RecyledLocations row : recyledLocations) {
            location.remove(row.getLocation1());
            location.remove(row.getLocation2());
        }
        // Every location collected before removal must have been matched by a row field.
        Assert.assertEquals(location.size(), 0);
        ArrayList<String> _newlist_v1 = null;
        for (CharSequence _fileid : fileids) {
            _newlist_v1 = UserEntryUtil
                    .getFileDiffTrunkTable_version_1(getFactory().getEnv(),
                            getServicegatewayUrl(), (String) _fileid);
            Assert.assertNotNull(_newlist_v1);
            Assert.assertTrue(_newlist_v1.size() == 0);
        }
    }

    /**
     * Same as the previous test, but the second flag is false, so folderid_1 itself is removed
     * rather than only its contents.
     */
    @Test(description = "")
    public void backupFolderremove_cleanorigdeletedfile_1_check_RecyledLocations()
            throws APIException, IOException {
        BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(),
                computername, getComputerseq());
        long max = RecycledLocationsUtil.getMaxSerialId(getFactory().getEnv(),
                getServicegatewayUrl());
        this.folderids = BackupServiceUtility.createBackUp(getTokenPack(),
                getUserid(), computername, getComputerseq(), 1);
        BackUpRootFolder folder = this.folderids.get(0);
        String folderid_root = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folder.getId(), FileRelayUtil
                        .createTestFolderName(), false, false, folder
                        .getComputerseq());
        String folderid_1 = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folderid_root, FileRelayUtil
                        .createTestFolderName(), false, false, folder
                        .getComputerseq());
        ArrayList<CharSequence> fileids = new ArrayList<CharSequence>();
        String fileid = addFile(folder, folderid_1);
        String fileid1 = addFile(folder, folderid_1);
        String fileid2 = addFile(folder, folderid_1);
        String fileid3 = addFile(folder, folderid_1);
        fileids.add(fileid);
        fileids.add(fileid1);
        fileids.add(fileid2);
        fileids.add(fileid3);

        ArrayList<String> location = new ArrayList<String>();
        location.addAll(UserEntryUtil.getFileDiffTrunkTable_version_1(
                getFactory().getEnv(), getServicegatewayUrl(), fileid));
        location.addAll(UserEntryUtil.getFileDiffTrunkTable_version_1(
                getFactory().getEnv(), getServicegatewayUrl(), fileid1));
        location.addAll(UserEntryUtil.getFileDiffTrunkTable_version_1(
                getFactory().getEnv(), getServicegatewayUrl(), fileid2));
        location.addAll(UserEntryUtil.getFileDiffTrunkTable_version_1(
                getFactory().getEnv(), getServicegatewayUrl(), fileid3));

        // Flags true, false and a final true, the combination that takes the folder out of its
        // parent's listing in backupFolderremove_cleanorigdeletedfile_1.
        FileRelayApi.folderRemove(getTokenPack(), folderid_1, true, false, folder.getComputerseq(),
                true);

        long _max = RecycledLocationsUtil.getMaxSerialId(getFactory().getEnv(),
                getServicegatewayUrl());
        int add = 8;
        // The row count matches the child-only variant, so removing the folder itself or only its
        // contents produces the same recycled rows for these four files.
        Assert.assertEquals(_max, max + add);
        ArrayList<RecyledLocations> recyledLocations = RecycledLocationsUtil
                .getRecyledLocations_by_max_than_serialId(
                        getFactory().getEnv(),
                        getServicegatewayUrl(), max);
        Assert.assertNotNull(recyledLocations);
        Assert.assertEquals(recyledLocations.size(), add);
        for (RecyledLocations row : recyledLocations) {
            location.remove(row.getLocation1());
            location.remove(row.getLocation2());
        }
        // All pre-removal locations must be covered by the new rows.
        Assert.assertEquals(location.size(), 0);
        ArrayList<String> _newlist_v1 = null;
        for (CharSequence _fileid : fileids) {
            _newlist_v1 = UserEntryUtil
                    .getFileDiffTrunkTable_version_1(getFactory().getEnv(),
                            getServicegatewayUrl(), (String) _fileid);
            Assert.assertNotNull(_newlist_v1);
            Assert.assertTrue(_newlist_v1.size() == 0);
        }
    }

    /**
     * With the final flag false, folderid_1 is only marked, and fewer recycled rows are written
     * than in the variants with the flag true.
     */
    @Test(description = "")
    public void backupFolderremove_check_RecyledLocations()
            throws APIException, IOException {
        BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(),
                computername, getComputerseq());
        long max = RecycledLocationsUtil.getMaxSerialId(getFactory().getEnv(),
                getServicegatewayUrl());
        this.folderids = BackupServiceUtility.createBackUp(getTokenPack(),
                getUserid(), computername, getComputerseq(), 1);
        BackUpRootFolder folder = this.folderids.get(0);
        String folderid_root = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folder.getId(), FileRelayUtil
                        .createTestFolderName(), false, false, folder
                        .getComputerseq());
        String folderid_1 = FileRelayApi.folderCreate(getTokenPack(),
                getUserid(), folderid_root, FileRelayUtil
                        .createTestFolderName(), false, false, folder
                        .getComputerseq());
        ArrayList<CharSequence> fileids = new ArrayList<CharSequence>();
        String fileid = addFile(folder, folderid_1);
        String fileid1 = addFile(folder, folderid_1);
        String fileid2 = addFile(folder, folderid_1);
        String fileid3 = addFile(folder, folderid_1);
        fileids.add(fileid);
        fileids.add(fileid1);
        fileids.add(fileid2);
        fileids.add(fileid3);

        ArrayList<String> location = new ArrayList<String>();
        location.addAll(UserEntryUtil.getFileDiffTrunkTable_version_1(
                getFactory().getEnv(), getServicegatewayUrl(), fileid));
        location.addAll(UserEntryUtil.getFileDiffTrunkTable_version_1(
                getFactory().getEnv(), getServicegatewayUrl(), fileid1));
        location.addAll(UserEntryUtil.getFileDiffTrunkTable_version_1(
                getFactory().getEnv(), getServicegatewayUrl(), fileid2));
        location.addAll(UserEntryUtil.getFileDiffTrunkTable_version_1(
                getFactory().getEnv(), getServicegatewayUrl(), fileid3));

        // Same call as the previous test except the last argument is false.
        FileRelayApi.folderRemove(getTokenPack(), folderid_1, true, false, folder.getComputerseq(),
                false);

        long _max = RecycledLocationsUtil.getMaxSerialId(getFactory().getEnv(),
                getServicegatewayUrl());
        // Example: if max was 100, _max must be 104, half the growth seen with the final flag
        // true.
        int add = 4;
        Assert.assertEquals(_max, max + add);
        ArrayList<RecyledLocations> recyledLocations = RecycledLocationsUtil
                .getRecyledLocations_by_max_than_serialId(
                        getFactory().getEnv(),
                        getServicegatewayUrl(), max);
        Assert.assertNotNull(recyledLocations);
        // The location list is not checked against these rows here; only their count is asserted.
        Assert.assertEquals(recyledLocations.size(), add);
        ArrayList<String> _newlist_v1 = null;
        for (CharSequence _fileid : fileids) {
            _newlist_v1 = UserEntryUtil
                    .getFileDiffTrunkTable_version_1(getFactory().getEnv(),
                            getServicegatewayUrl(), (String) _fileid);
            Assert.assertNotNull(_newlist_v1);
            // Each file still has two diff-trunk entries, while the tests with the final flag true
            // expect none to remain.
            Assert.assertTrue(_newlist_v1.size() == 2);
        }
    }

    // Uploads an empty backup file under parent and registers a diff trunk for it.
    private String addFile(BackUpRootFolder folder, String parent)
            throws APIException, IOException {
        // Passed to backupFileDiffTrunk as one of its size arguments; the other numeric arguments
        // there are literals.
        int backuptrunksize = 16384;
        // The zero-length stream gives a backup file with no content, and its id is what the diff
        // trunk is attached to.
        String fileid = FileRelayApi
                .fileUpload(getTokenPack(), parent, FileRelayUtil
                        .createTestBackupFileName(),
                        new RandomByteGenerateInputStream(0L),
                        folder.getComputerseq());
        // Registered against the backup root's id with a newly generated name;
        // UserEntryUtil.getFileDiffTrunkTable_version_1 later returns the locations these calls
        // produce.
        BackupServiceApi.backupFileDiffTrunk(getTokenPack(), folder.getId(),
                FileRelayUtil.createTestFileName(), fileid, folder
                .getComputerseq(), 1, 49, backuptrunksize, 55L);
        return fileid;
    }

}
