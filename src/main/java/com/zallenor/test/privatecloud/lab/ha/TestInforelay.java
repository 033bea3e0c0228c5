/*
 * Runs inforelay service scenarios as TestNG tests under the TestBase context, and each test hands
 * its work to a scenario helper from the com.zallenor.test.inforelay package. Every enabled test
 * follows the same path: it creates a fresh helper and copies in the test data factory from
 * TestSystemEnviroment. It also copies in the account context inherited from TestBase: the token
 * pack, the user id, the pack's token, the service gateway URL and the pack's inforelay URL. It
 * then calls one or more scenario methods on the helper in a fixed order. Some tests also pass the
 * pack's web relay URL, and tests that need a second account wrap getOtherTokenpack_1() in a
 * one-element list. The class declares no fields, so each helper instance lives for a single test
 * method, and the token pack read through the inherited getters is the only context the tests
 * share.
 */
package com.zallenor.test.privatecloud.lab.ha;

import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.inforelay.Test_AppDeleteshareentry;
import com.zallenor.test.inforelay.Test_AppSetshareentry;
import com.zallenor.test.inforelay.Test_Browsefolder;
import com.zallenor.test.inforelay.Test_Checkpassword;
import com.zallenor.test.inforelay.Test_Comparepassword;
import com.zallenor.test.inforelay.Test_Deletesharecode;
import com.zallenor.test.inforelay.Test_FileCopy;
import com.zallenor.test.inforelay.Test_FileMove;
import com.zallenor.test.inforelay.Test_FileReMove;
import com.zallenor.test.inforelay.Test_FileRename;
import com.zallenor.test.inforelay.Test_FileUpdateaAtribute;
import com.zallenor.test.inforelay.Test_FolderBrowse;
import com.zallenor.test.inforelay.Test_FolderCreate;
import com.zallenor.test.inforelay.Test_FolderGetChangeseq;
import com.zallenor.test.inforelay.Test_FolderGetallchangeseq;
import com.zallenor.test.inforelay.Test_FolderMove;
import com.zallenor.test.inforelay.Test_FolderReMove;
import com.zallenor.test.inforelay.Test_FolderRename;
import com.zallenor.test.inforelay.Test_FolderTree;
import com.zallenor.test.inforelay.Test_FolderUpdateaAtribute;
import com.zallenor.test.inforelay.Test_Fullpathtouch;
import com.zallenor.test.inforelay.Test_GetMySyncFolder;
import com.zallenor.test.inforelay.Test_Getchildrensharedentries;
import com.zallenor.test.inforelay.Test_Getentryinfo;
import com.zallenor.test.inforelay.Test_Getentrypath;
import com.zallenor.test.inforelay.Test_Getlatestchangefiles;
import com.zallenor.test.inforelay.Test_Getlatestuploads;
import com.zallenor.test.inforelay.Test_Getsharecode;
import com.zallenor.test.inforelay.Test_GroupSharing;
import com.zallenor.test.inforelay.Test_ListChanges;
import com.zallenor.test.inforelay.Test_Setentrymark;
import com.zallenor.test.inforelay.Test_Sumfoldersize;
import com.zallenor.test.privatecloud.lab.base.TestBase;

import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * InforelayTest
 *
 */
@TestDescription(testname = "Inforey")
public class TestInforelay extends TestBase {

    /**
     * Deletes a share entry for a folder under root; the empty description means TestNG reports
     * this test by its method name alone.
     */
    @Test(description = "")
    public void deleteshareentry_folder_under_root() throws Exception {
        // A new helper per test keeps scenario state out of other tests; all the setters below run
        // before the scenario call, so any context the scenario reads is already in place when it
        // starts.
        Test_AppDeleteshareentry test = new Test_AppDeleteshareentry();
        // The factory comes from the static TestSystemEnviroment accessor rather than from
        // TestBase, so every helper in this class gets it from the same place.
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        // The whole token pack and the token taken out of it are both passed, so the helper is
        // given the credential in both forms.
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        // The inforelay URL is read from the token pack and not from a separate TestBase getter,
        // so it follows whichever pack the base class supplies.
        test.setInforelayurl(this.getTokenpack().getInforelay());
        // Any exception the scenario throws, assertion failures included, leaves through the
        // throws clause, and TestNG records this test as failed.
        test.deleteshareentry_folder_under_root();
    }

    /**
     * Sets up the helper exactly as the delete-share-entry test does, then runs the
     * set-share-entry scenario for a folder under root.
     */
    @Test(description = "")
    public void setshareentry_folder_under_root() throws Exception {
        // This test does not give the helper a web relay URL, unlike the file and folder tests
        // further down.
        Test_AppSetshareentry test = new Test_AppSetshareentry();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setInforelayurl(this.getTokenpack().getInforelay());
        test.setshareentry_folder_under_root();
    }

    /**
     * enabled = false makes TestNG skip this method, so the removal below never runs in a normal
     * suite; if it is re-enabled, it removes a folder on the live account before any assertion
     * runs.
     */
    @Test(description = "", enabled = false)
    public void test_default_folder() throws Exception {
        // The removal of folder id "0" through the file relay, with the flag true, comes first, so
        // both browses below see the state it leaves; an exception here stops the test before any
        // assertion.
        FileRelayApi.folderRemove(getTokenpack(), "0", true);
        // Browses the same id through the info relay with the flag false; TestNG's assertEquals
        // takes the actual value first, so a nonzero status fails and reports the returned status.
        FolderBrowse folderBrowse = InfoRelayApi.browsefolder(getTokenpack(), this.getUserid(), "0", false);
        Assert.assertEquals(folderBrowse.getStatus(), 0);
        // The result must carry no file list at all, so an empty list would still fail assertNull.
        Assert.assertNull(folderBrowse.getFiles());
        Assert.assertNotNull(folderBrowse.getFolders());
        // size() > 1 needs at least two folders, so one folder fails and two pass; assertNotNull
        // runs first, so a null list fails as an assertion instead of throwing
        // NullPointerException here.
        Assert.assertTrue(folderBrowse.getFolders().size() > 1);

        // Repeats the browse through the file relay's folderBrowse and reuses the variable, so
        // both services must meet the same four expectations for the same id.
        folderBrowse = FileRelayApi.folderBrowse(getTokenpack(), this.getUserid(), "0");
        Assert.assertEquals(folderBrowse.getStatus(), 0);
        Assert.assertNull(folderBrowse.getFiles());
        Assert.assertNotNull(folderBrowse.getFolders());
        Assert.assertTrue(folderBrowse.getFolders().size() > 1);
    }

    /**
     * Runs only the DOC file-type scenario of the browse helper, even though the test name is
     * generic.
     */
    @Test(description = "")
    public void browsefolder() throws Exception {
        Test_Browsefolder test = new Test_Browsefolder();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setInforelayurl(this.getTokenpack().getInforelay());
        test.browsefolder_file_typeDOC();
    }

    /**
     * Checks a folder password with a second account available to the scenario.
     */
    @Test(description = "")
    public void checkpassword_folder() throws Exception {
        Test_Checkpassword test = new Test_Checkpassword();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setInforelayurl(this.getTokenpack().getInforelay());
        // A fresh one-element list holding the first other account's token pack; because it is
        // built inside the test, no other test can change it.
        List<Token> otherTokenList = new ArrayList<Token>();
        otherTokenList.add(this.getOtherTokenpack_1());
        // Set before the scenario call, so the second account is available from the moment the
        // scenario starts.
        test.setOtherTokenList(otherTokenList);
        test.checkpassword_folder();
    }

    /**
     * Same setup as the password check, but no second-account list is passed.
     */
    @Test(description = "")
    public void comparepassword_folder() throws Exception {
        Test_Comparepassword test = new Test_Comparepassword();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setInforelayurl(this.getTokenpack().getInforelay());
        test.comparepassword_folder();
    }

    /**
     * Deletes a share code for a file without a password, using only the owner's context.
     */
    @Test(description = "")
    public void deletesharecode_file_without_password() throws Exception {
        Test_Deletesharecode test = new Test_Deletesharecode();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setInforelayurl(this.getTokenpack().getInforelay());
        test.deletesharecode_file_without_password();
    }

    /**
     * From this test on, most helpers also receive the web relay URL taken from the token pack.
     */
    @Test(description = "")
    public void filecopy() throws Exception {
        Test_FileCopy test = new Test_FileCopy();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setWebrelay(this.getTokenpack().getWebrelay());

        test.setInforelayurl(this.getTokenpack().getInforelay());
        // The scenario method here is copy, not a name matching the test.
        test.copy();
    }

    /**
     * Moves several files in one scenario; the helper gets both relay URLs and the gateway URL.
     */
    @Test(description = "")
    public void fileMove_Multifiles() throws Exception {
        Test_FileMove test = new Test_FileMove();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setWebrelay(this.getTokenpack().getWebrelay());
        test.setInforelayurl(this.getTokenpack().getInforelay());
        test.fileMove_Multifiles();
    }

    /**
     * Removes several files; setup is the same as for the move test above.
     */
    @Test(description = "")
    public void filereMove_Multifiles() throws Exception {
        Test_FileReMove test = new Test_FileReMove();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setWebrelay(this.getTokenpack().getWebrelay());
        test.setInforelayurl(this.getTokenpack().getInforelay());
        test.filereMove_Multifiles();
    }

    /**
     * Renames a file to a new name of the same length, as the scenario name states.
     */
    @Test(description = "")
    public void fileRename_chinesename_samelen() throws Exception {
        Test_FileRename test = new Test_FileRename();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setWebrelay(this.getTokenpack().getWebrelay());
        test.setInforelayurl(this.getTokenpack().getInforelay());
        test.fileRename_chinesename_samelen();
    }

    /**
     * Updates file attributes through the basic scenario on a freshly configured helper.
     */
    @Test(description = "")
    public void fileUpdateaAtribute_base() throws Exception {
        Test_FileUpdateaAtribute test = new Test_FileUpdateaAtribute();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setWebrelay(this.getTokenpack().getWebrelay());
        test.setInforelayurl(this.getTokenpack().getInforelay());
        test.fileUpdateaAtribute_base();
    }

    /**
     * Runs the paged folder-browse scenario for the page namespace only.
     */
    @Test(description = "")
    public void folderBrowse_normal_for_page_namespace() throws Exception {
        Test_FolderBrowse test = new Test_FolderBrowse();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setWebrelay(this.getTokenpack().getWebrelay());
        test.setInforelayurl(this.getTokenpack().getInforelay());
        test.folderBrowse_normal_for_page_namespace();
    }

    @Test(description = "")
    public void folderBrowse_SyncClient() throws Exception {
        // Two scenarios share this instance and run in order, non-paged first and then paged; if
        // the first throws, the second never runs.
        Test_FolderBrowse test = new Test_FolderBrowse();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setWebrelay(this.getTokenpack().getWebrelay());
        test.setInforelayurl(this.getTokenpack().getInforelay());
        test.folderBrowse_normal_SyncClient_no_page();
        test.folderBrowse_normal_SyncClient_for_page();
    }

    /**
     * Three folder-creation scenarios run in sequence on one helper, so a failure in any of them
     * skips the ones after it.
     */
    @Test(description = "")
    public void folderCreate() throws Exception {
        Test_FolderCreate test = new Test_FolderCreate();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setWebrelay(this.getTokenpack().getWebrelay());
        test.setInforelayurl(this.getTokenpack().getInforelay());
        test.folderCreate_under_Encrypted();
        // The same-name case runs after the encrypted-folder case on the same instance, so it sees
        // whatever that case left behind.
        test.folderCreate_samename_at_Encrypted();
        test.folderCreate_Chinese();
    }

    /**
     * Fetches all change sequences after a data reset on the same helper.
     */
    @Test(description = "")
    public void getallchangeseq() throws Exception {
        Test_FolderGetallchangeseq test = new Test_FolderGetallchangeseq();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setWebrelay(this.getTokenpack().getWebrelay());
        test.setInforelayurl(this.getTokenpack().getInforelay());
        // clearData runs on the same instance before the scenario, so getallchangeseq starts from
        // whatever account state clearData leaves.
        test.clearData();
        test.getallchangeseq();
    }

    @Test(description = "")
    public void getChangeseq_folder() throws Exception {
        Test_FolderGetChangeseq test = new Test_FolderGetChangeseq();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setWebrelay(this.getTokenpack().getWebrelay());
        test.setInforelayurl(this.getTokenpack().getInforelay());

        // initNormalUser is called directly before the scenarios because the helper is created
        // with new, so no test lifecycle runs it first.
        test.initNormalUser();
        test.folderGetChangeseq_all_file();
        test.folderGetChangeseq_all_folder();
    }

    /**
     * Sums folder size for the root folder through a single scenario call.
     */
    @Test(description = "")
    public void getSumfoldersize() throws Exception {
        Test_Sumfoldersize test = new Test_Sumfoldersize();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setWebrelay(this.getTokenpack().getWebrelay());
        test.setInforelayurl(this.getTokenpack().getInforelay());
        test.sumfoldersize_root_folder();
    }

    /**
     * Uses its own helper instance, separate from getChangeseq_folder's, so it calls
     * initNormalUser again instead of relying on that earlier test.
     */
    @Test(description = "")
    public void getChangeseq_file() throws Exception {
        Test_FolderGetChangeseq test = new Test_FolderGetChangeseq();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setWebrelay(this.getTokenpack().getWebrelay());
        test.setInforelayurl(this.getTokenpack().getInforelay());

        test.initNormalUser();
        // Eleven file change-sequence scenarios run back to back on one helper in this fixed
        // order; an exception in any of them skips all later ones, and TestNG reports the whole
        // run as one failed test.
        test.folderGetChangeseqFileCreate();
        test.folderGetChangeseq_filerename();
        test.folderGetChangeseq_fileremove();
        test.folderGetChangeseq_fileMove();
        test.folderGetChangeseq_filemovetofolderoot();
        test.folderGetChangeseq_filemovefromnorlmalfolderoot();
        test.folderGetChangeseq_filemovefromfolderoot();
        test.folderGetChangeseq_filemovetoNormalfolder();
        test.folderGetChangeseq_filemovefromfolderSyncCenter();
        test.folderGetChangeseq_upload_existed_fileid();
        // The file-create check at the folder root runs last, after every move and upload scenario
        // has already acted on the same account.
        test.folderGetChangeseqFileCreate_at_folder_root();
    }

    /**
     * Moves several folders in one scenario call.
     */
    @Test(description = "")
    public void folderMove_Multifolders() throws Exception {
        Test_FolderMove test = new Test_FolderMove();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setWebrelay(this.getTokenpack().getWebrelay());
        test.setInforelayurl(this.getTokenpack().getInforelay());
        test.folderMove_Multifolders();
    }

    /**
     * Removes a folder in the sync center area through one scenario.
     */
    @Test(description = "")
    public void folderReMove_synccenter_folder() throws Exception {
        Test_FolderReMove test = new Test_FolderReMove();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setWebrelay(this.getTokenpack().getWebrelay());
        test.setInforelayurl(this.getTokenpack().getInforelay());
        test.folderReMove_synccenter_folder();
    }

    /**
     * Renames a folder inside a normal folder to a new name of the same length.
     */
    @Test(description = "")
    public void foldeRename_at_normalfolder_chinesename_samelen() throws Exception {
        Test_FolderRename test = new Test_FolderRename();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setWebrelay(this.getTokenpack().getWebrelay());
        test.setInforelayurl(this.getTokenpack().getInforelay());
        test.foldeRename_at_normalfolder_chinesename_samelen();
    }

    /**
     * Requests the folder tree for a folder id located in a normal folder.
     */
    @Test(description = "")
    public void folderTree_folderid_at_normal() throws Exception {
        Test_FolderTree test = new Test_FolderTree();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setWebrelay(this.getTokenpack().getWebrelay());
        test.setInforelayurl(this.getTokenpack().getInforelay());
        test.folderTree_folderid_at_normal();
    }

    /**
     * Updates folder attributes with the standard helper setup.
     */
    @Test(description = "")
    public void folderUpdateaAtribute() throws Exception {
        Test_FolderUpdateaAtribute test = new Test_FolderUpdateaAtribute();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setWebrelay(this.getTokenpack().getWebrelay());
        test.setInforelayurl(this.getTokenpack().getInforelay());
        test.folderUpdateaAtribute();
    }

    /**
     * Runs the full-path touch scenario inside a normal folder.
     */
    @Test(description = "")
    public void fullpathtouch_at_normalfolder() throws Exception {
        Test_Fullpathtouch test = new Test_Fullpathtouch();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setWebrelay(this.getTokenpack().getWebrelay());
        test.setInforelayurl(this.getTokenpack().getInforelay());
        test.fullpathtouch_at_normalfolder();
    }

    /**
     * Gets the shared child entries across nested folders and files in a normal folder.
     */
    @Test(description = "")
    public void getchildrensharedentries_normal_folders_files_folders() throws Exception {
        Test_Getchildrensharedentries test = new Test_Getchildrensharedentries();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setWebrelay(this.getTokenpack().getWebrelay());
        test.setInforelayurl(this.getTokenpack().getInforelay());
        test.getchildrensharedentries_normal_folders_files_folders();
    }

    @Test(description = "")
    public void getEntryinfo() throws Exception {
        // This helper receives a second-account list, built the same way as in the password check.
        Test_Getentryinfo test = new Test_Getentryinfo();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setWebrelay(this.getTokenpack().getWebrelay());
        test.setInforelayurl(this.getTokenpack().getInforelay());
        List<Token> otherTokenList = new ArrayList<Token>();
        otherTokenList.add(this.getOtherTokenpack_1());
        test.setOtherTokenList(otherTokenList);
        // Three entry-info scenarios run in order on one instance: under a shared folder, with a
        // shared folder, then on a folder flagged as original-deleted.
        test.getEntryinfo_under_shared_folder();
        test.getEntryinfo_with_shared_folder();
        test.getEntryinfo_at_IsOrigDeleted_folder();
    }

    /**
     * Resolves an entry path starting from the root.
     */
    @Test(description = "")
    public void getentrypath_from_root() throws Exception {
        Test_Getentrypath test = new Test_Getentrypath();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setWebrelay(this.getTokenpack().getWebrelay());
        test.setInforelayurl(this.getTokenpack().getInforelay());
        test.getentrypath_from_root();
    }

    /**
     * The test name refers to latest change files, but the call below is the helper's upload-file
     * scenario.
     */
    @Test(description = "")
    public void Test_getlatestchangefiles() throws Exception {
        Test_Getlatestchangefiles test = new Test_Getlatestchangefiles();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setWebrelay(this.getTokenpack().getWebrelay());
        test.setInforelayurl(this.getTokenpack().getInforelay());
        test.getlatestchangeuploadfile();
    }

    /**
     * Fetches the latest uploads through one scenario call.
     */
    @Test(description = "")
    public void getlatestuploads() throws Exception {
        Test_Getlatestuploads test = new Test_Getlatestuploads();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setWebrelay(this.getTokenpack().getWebrelay());
        test.setInforelayurl(this.getTokenpack().getInforelay());
        test.getlatestuploads();
    }

    /**
     * Gets the account's own sync folder.
     */
    @Test(description = "")
    public void getMySyncFolder() throws Exception {
        Test_GetMySyncFolder test = new Test_GetMySyncFolder();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setWebrelay(this.getTokenpack().getWebrelay());
        test.setInforelayurl(this.getTokenpack().getInforelay());
        test.getMySyncFolder();
    }

    /**
     * Checks share-code retrieval with the owner's context only.
     */
    @Test(description = "")
    public void getsharecode_check() throws Exception {
        Test_Getsharecode test = new Test_Getsharecode();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setWebrelay(this.getTokenpack().getWebrelay());
        test.setInforelayurl(this.getTokenpack().getInforelay());
        test.getsharecode_check();
    }

    @Test(description = "")
    public void test_getinfobysharecode() throws Exception {
        // Share-code info is exercised through the group-sharing helper, which also receives the
        // second account's token.
        Test_GroupSharing test = new Test_GroupSharing();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setWebrelay(this.getTokenpack().getWebrelay());
        test.setInforelayurl(this.getTokenpack().getInforelay());
        List<Token> otherTokenList = new ArrayList<Token>();
        otherTokenList.add(this.getOtherTokenpack_1());
        test.setOtherTokenList(otherTokenList);
        // The advanced share-code lookup runs before the advanced-share-code check on the same
        // instance.
        test.test_advancesharecode_getinfobysharecode();
        test.test_setAdvancedShareCode_check();
    }

    /**
     * Sets entry marks first on a normal folder and then on a file inside it, in that order.
     */
    @Test(description = "")
    public void test_setentrymark() throws Exception {
        Test_Setentrymark test = new Test_Setentrymark();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        test.setServicegatewayUrl(this.getServicegateway());
        test.setWebrelay(this.getTokenpack().getWebrelay());
        test.setInforelayurl(this.getTokenpack().getInforelay());
        test.setentrymark_at_normalfolder();
        test.setentrymark_at_file_under_normalfolder();
    }

    /**
     * This is the only test with a non-empty description, so only it shows a description in TestNG
     * reports.
     */
    @Test(description = "Release 201308-07")
    public void getLastChanges_file() throws Exception {
        Test_ListChanges test = new Test_ListChanges();
        test.setFactory(TestSystemEnviroment.getTestDataFactory());
        test.setTokenPack(this.getTokenpack());
        test.setUserid(this.getUserid());
        test.setToken(this.getTokenpack().getToken());
        // The second-account list is set earlier here than in the other tests; all setters still
        // come before the two calls below.
        List<Token> otherTokenList = new ArrayList<Token>();
        otherTokenList.add(this.getOtherTokenpack_1());
        test.setOtherTokenList(otherTokenList);
        test.setServicegatewayUrl(this.getServicegateway());
        test.setWebrelay(this.getTokenpack().getWebrelay());
        test.setInforelayurl(this.getTokenpack().getInforelay());
        // The ListChanges setup method is called explicitly before the scenario because this
        // helper is created with new, so nothing else runs it first.
        test.beforeMethod_ListChanges();
        test.getListChanges_file_simple();
    }
}
