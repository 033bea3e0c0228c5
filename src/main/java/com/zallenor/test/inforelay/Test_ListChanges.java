/*
 * Integration tests for the server's change listing. Each test reads the account's last-changed
 * timestamps for folders and files, then changes the account through the relay APIs: creating,
 * uploading, removing, renaming, moving, setting attributes and ACLs, clearing the recycle bin. It
 * then asks for changes since those timestamps and checks the returned folder and file entries,
 * including their order. Expected entries come from addFile and addFolder, which read back server
 * data. They are compared either by toString position (check_folderlist, check_filelist) or field
 * by field against getEntryinfo while rotating an order list (checkListFolder, checkListFile).
 * Paging is chained by sending back each response's "inthisrequest" timestamps as the next
 * starting point.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Attribute;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.ListChangesFile;
import com.zallenor.qed.bean.ListChangesFolder;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.ResultBeanList;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.io.SHA1CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.AttributeUtil;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.utils.DateUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.testng.Assert;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/**
 * 抓取變動資訊
 */
@TestDescription(testname = "Folder")
@TestCaseType(name = "", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_ListChanges extends AFileRelayTestFactory implements TestConstantCollection {
    private static final long serialVersionUID = -7583376012774309889L;

    /**
     * Token of the user returned by initNormalUser, replaced before every test method. The folder,
     * file, paging and recycle-bin tests work in this account, while
     * getListChangedTime_ckeck_operate uses the base class's token pack.
     */
    private Token             otherToken_1     = null;
    /**
     * Passed, together with authorization below, as the cookie and authorization arguments of the
     * two setACL calls. Nothing in this class assigns either field, so both calls receive null.
     */
    private EeeStorageCookie  cookie           = null;
    private Field             authorization    = null;

    /**
     * Runs before each test method. It gets a new otherToken_1 from initNormalUser, then clears
     * backups of the token pack's user for this computer name and computer sequence. That covers
     * the backup root created in getListChangedTime_ckeck_operate.
     */
    @BeforeMethod
    public void beforeMethod_ListChanges() throws Exception {
        otherToken_1 = initNormalUser();
        BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(),
                                         FileRelayUtil.getComputername(), getComputerseq());
    }

    /**
     * Reads the last-changed times twice with no write in between, expecting status 0, both
     * timestamps present and an unchanged folder timestamp. It then lists changes from the first
     * read's timestamps with a count of "11". It expects a folder list but a null file list, so
     * this account is expected to hold no file change at that moment.
     */
    @Test(description = "")
    public void getListChangedTime_nodata() throws APIException,
                                           IOException {
        ResultBean resultBean = FileRelayApi.getLastChangedTime_resultBean(otherToken_1,
                                                                           otherToken_1.getUserid());
        Assert.assertEquals(resultBean.getStatus(), 0);
        Assert.assertNotNull(resultBean.get("folderlastchangedmillis"));
        Assert.assertNotNull(resultBean.get("filelastchangedmillis"));

        // The second read must give the same folder timestamp because nothing changed in between;
        // the file timestamp is only checked for presence, not compared.
        ResultBean _resultBean = FileRelayApi.getLastChangedTime_resultBean(otherToken_1,
                                                                            otherToken_1.getUserid());
        Assert.assertEquals(_resultBean.getStatus(), 0);
        Assert.assertNotNull(_resultBean.get("folderlastchangedmillis"));
        Assert.assertNotNull(_resultBean.get("filelastchangedmillis"));
        Assert.assertEquals(resultBean.get("folderlastchangedmillis"),
                            _resultBean.get("folderlastchangedmillis"));

        // The listing starts at exactly the timestamps just read. Whatever folders it reports are
        // printed below by their realdisplay value for inspection only.
        ResultBean rsBean = FileRelayApi.getListChanges(otherToken_1,
                                                        otherToken_1.getUserid(),
                                                        resultBean.get("folderlastchangedmillis"),
                                                        resultBean.get("filelastchangedmillis"),
                                                        "11");
        // Both lists are taken from the ResultBeanList objects stored under the names
        // "ListChangesFolder" and "ListChangesFile"; a missing object would fail with a
        // NullPointerException before the assertions.
        List<ListChangesFolder> folderList = ((ResultBeanList) rsBean.getObject("ListChangesFolder")).getResultList();
        List<ListChangesFile> fileList = ((ResultBeanList) rsBean.getObject("ListChangesFile")).getResultList();
        Assert.assertNotNull(folderList);
        // The test expects getResultList to give null, not an empty list, when no file change is
        // reported. Any non-null file list here fails the test.
        Assert.assertNull(fileList);
        for (ListChangesFolder changes : folderList) {
            System.out.println(changes.getRealdisplay());
        }
    }

    /**
     * Walks one account through a chain of operations. After each operation it lists changes from
     * the previous round's watermark and compares the result, entry by entry, with a locally kept
     * expectation. allfolder and allfile mirror the server's change order: each touched entry is
     * taken out of its place and appended. The fields the operation alters are then set by hand or
     * re-read with getEntryinfo. Step order matters, because every "back" offset counts from the
     * list end after all earlier moves.
     */
    @Test(description = "", enabled = true)
    public void getListChangedTime_ckeck_operate() throws APIException,
                                                  IOException,
                                                  NoSuchAlgorithmException {

        // 清除回收筒
        InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
        // The recycle bin's folder id is kept because removed folders and files are later expected
        // to report it as their parent.
        ResultBean rs = InfoRelayApi.getpersonalsystemfolder(getTokenPack(),
                                                             getTokenPack().getUserid(),
                                                             "MyRecycleBin");
        Assert.assertEquals(rs.getStatus(), 0);
        String myRecycleBin = rs.get("folderid");

        String sync = null;
        // sync is assigned inside the argument list, so the new test folder is created under the
        // sync folder and sync keeps that folder's id for the upload that follows. folder becomes
        // the parent of the twenty folders added later.
        String folder = FileRelayApi.folderCreate(getTokenPack(),
                                                  getTokenPack().getUserid(),
                                                  sync = FileRelayApi.getmysyncfolder(getTokenPack(),
                                                                                      getTokenPack().getUserid(),
                                                                                      false).get("id"),
                                                  FileRelayUtil.createTestFolderName());
        // Puts one file into the sync folder before the timestamps are read; the first listing
        // below is expected to report exactly this one file.
        String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
                                                 getTokenPack().getToken(),
                                                 sync,
                                                 FileRelayUtil.createTestFolderName(),
                                                 new RandomByteGenerateInputStream(0),
                                                 8192).getFileid();
        Assert.assertNotNull(fileid);

        // Reads the watermarks after the setup changes; these two values start the listings until
        // the first batch of new entries has been checked.
        ResultBean resultBean = FileRelayApi.getLastChangedTime_resultBean(getTokenPack(),
                                                                           getTokenPack().getUserid());
        Assert.assertEquals(resultBean.getStatus(), 0);

        String folder_last = resultBean.get("folderlastchangedmillis");
        String file_last = resultBean.get("filelastchangedmillis");
        Assert.assertNotNull(folder_last);
        Assert.assertNotNull(file_last);

        // A second read with nothing changed in between must return both watermarks unchanged, not
        // just the folder one as in the no-data test.
        resultBean = FileRelayApi.getLastChangedTime_resultBean(getTokenPack(),
                                                                getTokenPack().getUserid());
        Assert.assertEquals(resultBean.getStatus(), 0);
        Assert.assertEquals(resultBean.get("folderlastchangedmillis"), folder_last);
        Assert.assertEquals(resultBean.get("filelastchangedmillis"), file_last);

        // Count passed to every listing in this test. Each round is expected to fit in one
        // response of up to this many entries, since the expectations are built from a single
        // listing per round.
        String page = "100";
        ResultBean rsBean = FileRelayApi.getListChanges(getTokenPack(),
                                                        getTokenPack().getUserid(),
                                                        folder_last,
                                                        file_last,
                                                        page);
        // The lists from this first listing are the base of the expectation: every entry reported
        // at the starting watermark is copied into allfolder and allfile before anything new is
        // added.
        List<ListChangesFolder> folderList = ((ResultBeanList) rsBean.getObject("ListChangesFolder")).getResultList();
        List<ListChangesFile> fileList = ((ResultBeanList) rsBean.getObject("ListChangesFile")).getResultList();
        // With no change after the given timestamps, the response's own watermarks are expected to
        // equal the ones sent.
        Assert.assertEquals(rsBean.get("folderlastchangedmillisinthisrequest"), folder_last);
        Assert.assertEquals(rsBean.get("filelastchangedmillisinthisrequest"), file_last);
        // Listing from the current watermark is expected to return the one uploaded file and at
        // least the folder created above.
        Assert.assertEquals(fileList.size(), 1);
        Assert.assertTrue(folderList.size() >= 1);

        // Expected change order for the account. Entries already reported come first and new ones
        // are appended; later steps move each touched entry to the end.
        ArrayList<ListChangesFolder> allfolder = new ArrayList<ListChangesFolder>();
        ArrayList<ListChangesFile> allfile = new ArrayList<ListChangesFile>();
        for (ListChangesFolder firstfolder : folderList) {
            allfolder.add(firstfolder);
        }
        for (ListChangesFile firstfile : fileList) {
            allfile.add(firstfile);
        }

        // Ids of the ten folders and ten files created under parentFolder. After parentFolder is
        // removed, the listing must report exactly these ids.
        List<String> childFolder = new ArrayList<String>();
        List<String> childFile = new ArrayList<String>();

        // 新增資料
        for (int i = 0; i < 20; i++) {
            allfolder.add((addFolder(getTokenPack(), getTokenPack().getUserid(),
                                     FileRelayUtil.createTestFolderName(),
                                     folder)));
            ThreadUtil.sleep(100);
        }
        for (int i = 0; i < 30; i++) {
            // Each file goes into the allfolder entry at index 0 to 6. Math.random() is in [0,1),
            // so multiplying by 7 and casting gives 0 to 6; for example, 0.93 gives 6.51 and index
            // 6. Those indexes hold the folders reported by the first listing, followed by the new
            // ones. allfolder has at least seven entries because the twenty folders above were
            // appended.
            allfile.add(addFile(getTokenPack(),
                                getTokenPack().getUserid(),
                                FileRelayUtil.createTestFolderName(),
                                allfolder.get((int) (Math.random() * 7)).getId(),
                                null));
            ThreadUtil.sleep(200);
        }

        // Listing again from the original watermarks is expected to return the initial entries
        // followed by every new folder and file, in the order kept in allfolder and allfile.
        ResultBean next_rsBean = FileRelayApi.getListChanges(getTokenPack(),
                                                             getTokenPack().getUserid(),
                                                             folder_last,
                                                             file_last,
                                                             page);
        // Replaces folderList and fileList with the new listing; the earlier lists are only still
        // reachable through allfolder and allfile.
        folderList = ((ResultBeanList) next_rsBean.getObject("ListChangesFolder")).getResultList();
        fileList = ((ResultBeanList) next_rsBean.getObject("ListChangesFile")).getResultList();
        check_folderlist(allfolder, folderList);
        check_filelist(allfile, fileList);

        // lastfolder and lastfile hold the final entries of this listing. The two watermark values
        // read here are replaced before the next listing runs.
        String last_folder_change_time = next_rsBean.get("folderlastchangedmillisinthisrequest");
        String last_file_change_time = next_rsBean.get("filelastchangedmillisinthisrequest");
        ListChangesFolder lastfolder = folderList.get(folderList.size() - 1);
        ListChangesFile lastfile = fileList.get(fileList.size() - 1);

        // parentFolder is the last folder appended, the twentieth of the loop above; ten folders
        // and ten files are then created inside it.
        String parentFolder = allfolder.get(allfolder.size() - 1).getId();
        for (int i = 0; i < 10; i++) {
            childFolder.add((addFolder(getTokenPack(),
                                       getTokenPack().getUserid(),
                                       FileRelayUtil.createTestFolderName(),
                                       parentFolder).getId()));
            ThreadUtil.sleep(100);
        }
        for (int i = 0; i < 10; i++) {
            childFile.add(addFile(getTokenPack(),
                                  getTokenPack().getUserid(),
                                  FileRelayUtil.createTestFolderName(),
                                  parentFolder,
                                  null).getId());
            ThreadUtil.sleep(100);
        }

        // The watermarks are taken after the children exist but before the removal, so the next
        // listing is expected to contain only what the removal reports.
        resultBean = FileRelayApi.getLastChangedTime_resultBean(getTokenPack(),
                                                                getTokenPack().getUserid());
        last_folder_change_time = resultBean.get("folderlastchangedmillis");
        last_file_change_time = resultBean.get("filelastchangedmillis");

        // Removes parentFolder, which holds the twenty children. The boolean, null and "1"
        // arguments are passed to folderRemove as they stand.
        FileRelayApi.folderRemove(getTokenPack(),
                                  parentFolder,
                                  true,
                                  true,
                                  null,
                                  null,
                                  null,
                                  null,
                                  null,
                                  null,
                                  "1",
                                  false);

        // Lists changes from the watermark taken just before the removal.
        next_rsBean = FileRelayApi.getListChanges(getTokenPack(),
                                                  getTokenPack().getUserid(),
                                                  last_folder_change_time,
                                                  last_file_change_time,
                                                  page);
        folderList = ((ResultBeanList) next_rsBean.getObject("ListChangesFolder")).getResultList();
        fileList = ((ResultBeanList) next_rsBean.getObject("ListChangesFile")).getResultList();

        // Every reported folder must be one of the children. Each match is taken out of
        // childFolder, so a repeated id fails the contains check, and the empty list afterwards
        // shows all ten were reported. parentFolder is not in childFolder, so it is expected not
        // to appear.
        for (ListChangesFolder listChangesFolder : folderList) {
            Assert.assertTrue(childFolder.contains(listChangesFolder.getId()));
            childFolder.remove(listChangesFolder.getId());
        }
        Assert.assertEquals(childFolder.size(), 0);
        // Same check for files: each reported file id must be one of the ten children, and all ten
        // must be seen exactly once.
        for (ListChangesFile listChangesFile : fileList) {
            Assert.assertTrue(childFile.contains(listChangesFile.getId()));
            childFile.remove(listChangesFile.getId());
        }
        Assert.assertEquals(childFile.size(), 0);

        // Moves to the watermarks of the removal listing and lists from them. The result becomes
        // the base of the next expected lists.
        last_folder_change_time = next_rsBean.get("folderlastchangedmillisinthisrequest");
        last_file_change_time = next_rsBean.get("filelastchangedmillisinthisrequest");
        // 刪除後
        next_rsBean = FileRelayApi.getListChanges(getTokenPack(),
                                                  getTokenPack().getUserid(),
                                                  last_folder_change_time,
                                                  last_file_change_time,
                                                  page);
        folderList = ((ResultBeanList) next_rsBean.getObject("ListChangesFolder")).getResultList();
        fileList = ((ResultBeanList) next_rsBean.getObject("ListChangesFile")).getResultList();

        // Creates one backup root folder for this computer, a backup folder in it, and a file
        // uploaded with bk "1". These changes come after the watermark, yet the next expected
        // lists hold only the previous listing plus the two removed entries. Backup entries are
        // therefore expected to stay out of the listing.
        BackUpRootFolder backUpRootFolder = (BackUpRootFolder) BackupServiceUtility.createBackUp(getTokenPack(),
                                                                                                 getTokenPack().getUserid(),
                                                                                                 FileRelayUtil.getComputername(),
                                                                                                 getComputerseq(),
                                                                                                 1).get(0);
        FileRelayApi.folderCreate(getTokenPack(),
                                  getTokenPack().getUserid(),
                                  backUpRootFolder.getId(),
                                  FileRelayUtil.createTestBackupFolderName(),
                                  false,
                                  false,
                                  backUpRootFolder.getComputerseq());
        String name = FileRelayUtil.createTestFileName();
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(backUpRootFolder.getId());
        initbean.setNatoBase64(name);
        initbean.setBk("1");
        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true,
                                                                                                     1);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
                                                                         getTokenPack().getToken(),
                                                                         initbean,
                                                                         is,
                                                                         8192);
        // The upload into the backup root must report status 0 before the removal step starts.
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);

        // 刪除item
        int back = 3;
        FileRelayApi.folderRemove(getTokenPack(),
                                  allfolder.get(allfolder.size() - back).getId(),
                                  true);
        FileRelayApi.fileRemove(getTokenPack(),
                                getTokenPack().getUserid(),
                                allfile.get(allfile.size() - back).getId(),
                                true);
        // Moves the expected entry to the end, which is what remove(int) followed by add does. It
        // then sets the parent to the recycle bin id and isdeleted to "1". createdtime is read
        // back so the comparison uses the value the server now holds.
        ListChangesFolder changefolder = allfolder.get(allfolder.size() - back);
        allfolder.remove(allfolder.size() - back);
        allfolder.add(changefolder);
        changefolder.setParent(myRecycleBin);
        changefolder.setIsdeleted("1");
        changefolder.setCreatedtime(FileRelayApi.getEntryinfo(getTokenPack(),
                                                              getTokenPack().getUserid(),
                                                              true,
                                                              changefolder.getId(),
                                                              true).getCreatedtime());

        // Same bookkeeping for the removed file: moved to the end, parent set to the recycle bin,
        // isdeleted "1", createdtime re-read.
        ListChangesFile changefile = allfile.get(allfile.size() - back);
        allfile.remove(allfile.size() - back);
        allfile.add(changefile);
        changefile.setParent(myRecycleBin);
        changefile.setIsdeleted("1");
        changefile.setCreatedtime(FileRelayApi.getEntryinfo(getTokenPack(),
                                                            getTokenPack().getUserid(),
                                                            false,
                                                            changefile.getId(),
                                                            true).getCreatedtime());

        // Expected result from the same watermark as the last listing: that listing's entries
        // followed by the removed folder and file.
        ArrayList<ListChangesFolder> nextfolder = new ArrayList<ListChangesFolder>();
        ArrayList<ListChangesFile> nextfile = new ArrayList<ListChangesFile>();
        nextfolder.addAll(folderList);
        nextfolder.add(changefolder);
        nextfile.addAll(fileList);
        nextfile.add(changefile);

        // Prints the file watermark as a date for inspection; Long.parseLong throws
        // NumberFormatException if the value is not a number.
        System.out.println(DateUtils.formatDate(Long.parseLong(last_file_change_time),
                                                "yyyy/MM/dd HH:mm:ss"));
        next_rsBean = FileRelayApi.getListChanges(getTokenPack(),
                                                  getTokenPack().getUserid(),
                                                  last_folder_change_time,
                                                  last_file_change_time,
                                                  page);
        // The listing must match nextfolder and nextfile exactly in size and in order.
        folderList = ((ResultBeanList) next_rsBean.getObject("ListChangesFolder")).getResultList();
        fileList = ((ResultBeanList) next_rsBean.getObject("ListChangesFile")).getResultList();
        check_folderlist(nextfolder, folderList);
        check_filelist(nextfile, fileList);

        // Advances the watermarks and keeps this round's last entries. Every following round
        // repeats this bookkeeping and expects its listing to begin with these entries.
        last_folder_change_time = next_rsBean.get("folderlastchangedmillisinthisrequest");
        last_file_change_time = next_rsBean.get("filelastchangedmillisinthisrequest");
        lastfolder = folderList.get(folderList.size() - 1);
        lastfile = fileList.get(fileList.size() - 1);

        // 改名
        back = 5;
        FileRelayApi.folderRename(getTokenPack(),
                                  getTokenPack().getUserid(),
                                  allfolder.get(allfolder.size() - back).getId(),
                                  FileRelayUtil.createTestFolderName());
        FileRelayApi.fileRename(getTokenPack(),
                                getTokenPack().getUserid(),
                                allfile.get(allfile.size() - back).getId(),
                                FileRelayUtil.createTestFolderName());

        // getEntryinfo is called once for the display and again for createdtime, both times for
        // the same folder.
        changefolder = allfolder.get(allfolder.size() - back);
        allfolder.remove(allfolder.size() - back);
        allfolder.add(changefolder);
        changefolder.setDisplay(FileRelayApi.getEntryinfo(getTokenPack(),
                                                          getTokenPack().getUserid(),
                                                          true,
                                                          changefolder.getId(),
                                                          true).getDisplay());
        changefolder.setCreatedtime(FileRelayApi.getEntryinfo(getTokenPack(),
                                                              getTokenPack().getUserid(),
                                                              true,
                                                              changefolder.getId(),
                                                              true).getCreatedtime());

        changefile = allfile.get(allfile.size() - back);
        allfile.remove(allfile.size() - back);
        allfile.add(changefile);
        changefile.setDisplay(FileRelayApi.getEntryinfo(getTokenPack(),
                                                        getTokenPack().getUserid(),
                                                        false,
                                                        changefile.getId(),
                                                        true).getDisplay());
        changefile.setCreatedtime(FileRelayApi.getEntryinfo(getTokenPack(),
                                                            getTokenPack().getUserid(),
                                                            false,
                                                            changefile.getId(),
                                                            true).getCreatedtime());

        // Expected folder list for this round: the previous round's last entry, repeated at the
        // start, then the renamed folder.
        nextfolder = new ArrayList<ListChangesFolder>();
        nextfolder.add(lastfolder);
        nextfolder.add(changefolder);
        nextfile = new ArrayList<ListChangesFile>();
        nextfile.add(lastfile);
        nextfile.add(changefile);

        next_rsBean = FileRelayApi.getListChanges(getTokenPack(),
                                                  getTokenPack().getUserid(),
                                                  last_folder_change_time,
                                                  last_file_change_time,
                                                  page);
        // Results from the rename round; they are compared against the two-entry expectations just
        // built.
        folderList = ((ResultBeanList) next_rsBean.getObject("ListChangesFolder")).getResultList();
        fileList = ((ResultBeanList) next_rsBean.getObject("ListChangesFile")).getResultList();
        check_folderlist(nextfolder, folderList);
        check_filelist(nextfile, fileList);

        last_folder_change_time = next_rsBean.get("folderlastchangedmillisinthisrequest");
        last_file_change_time = next_rsBean.get("filelastchangedmillisinthisrequest");
        lastfolder = folderList.get(folderList.size() - 1);
        lastfile = fileList.get(fileList.size() - 1);

        // 清除回收筒
        back = 2;
        InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());

        changefolder = allfolder.get(allfolder.size() - back);
        allfolder.remove(allfolder.size() - back);
        allfolder.add(changefolder);
        // After the recycle bin is cleared, the expectation gives the entry the parent "-11".
        // check_folderlist and check_filelist then copy createdtime from the expected entry for
        // such items, so createdtime is not compared for them.
        changefolder.setParent("-11");

        changefile = allfile.get(allfile.size() - back);
        allfile.remove(allfile.size() - back);
        allfile.add(changefile);
        changefile.setParent("-11");

        nextfolder = new ArrayList<ListChangesFolder>();
        nextfolder.add(lastfolder);
        nextfolder.add(changefolder);
        nextfile = new ArrayList<ListChangesFile>();
        nextfile.add(lastfile);
        nextfile.add(changefile);

        // The recycle-bin round is expected to report the cleared folder and file after the
        // repeated last entries.
        next_rsBean = FileRelayApi.getListChanges(getTokenPack(),
                                                  getTokenPack().getUserid(),
                                                  last_folder_change_time,
                                                  last_file_change_time,
                                                  page);
        folderList = ((ResultBeanList) next_rsBean.getObject("ListChangesFolder")).getResultList();
        fileList = ((ResultBeanList) next_rsBean.getObject("ListChangesFile")).getResultList();
        check_folderlist(nextfolder, folderList);
        check_filelist(nextfile, fileList);

        last_folder_change_time = next_rsBean.get("folderlastchangedmillisinthisrequest");
        last_file_change_time = next_rsBean.get("filelastchangedmillisinthisrequest");
        lastfolder = folderList.get(folderList.size() - 1);
        lastfile = fileList.get(fileList.size() - 1);

        // 以原檔案id重新上傳
        back = 20;
        ListChangesFile reusefileid = addFile(getTokenPack(),
                                              getTokenPack().getUserid(),
                                              FileRelayUtil.createTestFolderName(),
                                              allfile.get(allfile.size() - back).getParent(),
                                              allfile.get(allfile.size() - back).getId());

        // The expectation takes the machine name, sync-check time, finfo and size from the new
        // upload and re-reads createdtime. display is left as it was.
        changefile = allfile.get(allfile.size() - back);
        allfile.remove(allfile.size() - back);
        allfile.add(changefile);
        changefile.setX_machinename(reusefileid.getX_machinename());
        changefile.setX_timeforsynccheck(reusefileid.getX_timeforsynccheck());
        changefile.setFinfo(reusefileid.getFinfo());
        changefile.setSize(reusefileid.getSize());
        changefile.setCreatedtime(FileRelayApi.getEntryinfo(getTokenPack(),
                                                            getTokenPack().getUserid(),
                                                            false,
                                                            changefile.getId(),
                                                            true).getCreatedtime());

        // No folder changed in this step, so only the previous last folder is expected in the
        // folder list.
        nextfolder = new ArrayList<ListChangesFolder>();
        nextfolder.add(lastfolder);
        nextfile = new ArrayList<ListChangesFile>();
        nextfile.add(lastfile);
        nextfile.add(changefile);

        next_rsBean = FileRelayApi.getListChanges(getTokenPack(),
                                                  getTokenPack().getUserid(),
                                                  last_folder_change_time,
                                                  last_file_change_time,
                                                  page);
        folderList = ((ResultBeanList) next_rsBean.getObject("ListChangesFolder")).getResultList();
        fileList = ((ResultBeanList) next_rsBean.getObject("ListChangesFile")).getResultList();
        check_folderlist(nextfolder, folderList);
        check_filelist(nextfile, fileList);

        last_folder_change_time = next_rsBean.get("folderlastchangedmillisinthisrequest");
        last_file_change_time = next_rsBean.get("filelastchangedmillisinthisrequest");
        lastfolder = folderList.get(folderList.size() - 1);
        lastfile = fileList.get(fileList.size() - 1);

        // 移動
        String root = "0";
        back = 9;
        int rc = FileRelayApi.folderMove(getTokenPack(),
                                         allfolder.get(allfolder.size() - back).getId(),
                                         root);
        Assert.assertEquals(rc, 0);
        FileRelayApi.fileMove(getTokenPack(),
                              getTokenPack().getUserid(),
                              allfile.get(allfile.size() - back).getId(),
                              root);
        Assert.assertEquals(rc, 0);

        changefolder = allfolder.get(allfolder.size() - back);
        allfolder.remove(allfolder.size() - back);
        allfolder.add(changefolder);
        // The moved entries are expected to report parent "0" and the createdtime the server now
        // returns.
        changefolder.setParent(root);
        changefolder.setCreatedtime(FileRelayApi.getEntryinfo(getTokenPack(),
                                                              getTokenPack().getUserid(),
                                                              true,
                                                              changefolder.getId(),
                                                              true).getCreatedtime());

        changefile = allfile.get(allfile.size() - back);
        allfile.remove(allfile.size() - back);
        allfile.add(changefile);
        changefile.setParent(root);
        changefile.setCreatedtime(FileRelayApi.getEntryinfo(getTokenPack(),
                                                            getTokenPack().getUserid(),
                                                            false,
                                                            changefile.getId(),
                                                            true).getCreatedtime());

        nextfolder = new ArrayList<ListChangesFolder>();
        nextfolder.add(lastfolder);
        nextfolder.add(changefolder);
        nextfile = new ArrayList<ListChangesFile>();
        nextfile.add(lastfile);
        nextfile.add(changefile);
        next_rsBean = FileRelayApi.getListChanges(getTokenPack(),
                                                  getTokenPack().getUserid(),
                                                  last_folder_change_time,
                                                  last_file_change_time,
                                                  page);
        folderList = ((ResultBeanList) next_rsBean.getObject("ListChangesFolder")).getResultList();
        fileList = ((ResultBeanList) next_rsBean.getObject("ListChangesFile")).getResultList();
        check_folderlist(nextfolder, folderList);
        check_filelist(nextfile, fileList);

        last_folder_change_time = next_rsBean.get("folderlastchangedmillisinthisrequest");
        last_file_change_time = next_rsBean.get("filelastchangedmillisinthisrequest");
        lastfolder = folderList.get(folderList.size() - 1);
        lastfile = fileList.get(fileList.size() - 1);

        // 改屬性
        back = 14;
        Attribute attribute = new Attribute();
        attribute.setCreationtime(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
        attribute.setFinfo(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
        attribute.setLastaccesstime(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
        attribute.setLastwritetime("1208172789");
        attribute.setX_restrictlocale("en_US");
        attribute.setX_machinename(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
        attribute.setX_timeforsynccheck(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
        // folderUpdateaAtribute is called with "0", "0" and the attribute; a non-zero return fails
        // the test before the expectation is updated.
        rc = FileRelayApi.folderUpdateaAtribute(getTokenPack(),
                                                getTokenPack().getUserid(),
                                                allfolder.get(allfolder.size()
                                                        - back).getId(),
                                                "0",
                                                "0",
                                                attribute);
        Assert.assertEquals(rc, 0);
        rc = FileRelayApi.fileUpdateaAtribute(getTokenPack(),
                                              getTokenPack().getUserid(),
                                              allfile.get(allfile.size()
                                                      - back).getId(),
                                              attribute);
        Assert.assertEquals(rc, 0);

        changefolder = allfolder.get(allfolder.size() - back);
        allfolder.remove(allfolder.size() - back);
        allfolder.add(changefolder);
        changefolder.setFinfo(attribute.getFinfo());
        changefolder.setX_machinename(attribute.getX_machinename());
        changefolder.setX_timeforsynccheck(attribute.getX_timeforsynccheck());
        changefolder.setCreatedtime(FileRelayApi.getEntryinfo(getTokenPack(),
                                                              getTokenPack().getUserid(),
                                                              true,
                                                              changefolder.getId(),
                                                              true).getCreatedtime());

        changefile = allfile.get(allfile.size() - back);
        allfile.remove(allfile.size() - back);
        allfile.add(changefile);
        changefile.setFinfo(attribute.getFinfo());
        changefile.setX_machinename(attribute.getX_machinename());
        changefile.setX_timeforsynccheck(attribute.getX_timeforsynccheck());
        changefile.setCreatedtime(FileRelayApi.getEntryinfo(getTokenPack(),
                                                            getTokenPack().getUserid(),
                                                            false,
                                                            changefile.getId(),
                                                            true).getCreatedtime());

        nextfolder = new ArrayList<ListChangesFolder>();
        nextfolder.add(lastfolder);
        nextfolder.add(changefolder);
        nextfile = new ArrayList<ListChangesFile>();
        nextfile.add(lastfile);
        nextfile.add(changefile);
        next_rsBean = FileRelayApi.getListChanges(getTokenPack(),
                                                  getTokenPack().getUserid(),
                                                  last_folder_change_time,
                                                  last_file_change_time,
                                                  page);
        folderList = ((ResultBeanList) next_rsBean.getObject("ListChangesFolder")).getResultList();
        fileList = ((ResultBeanList) next_rsBean.getObject("ListChangesFile")).getResultList();
        check_folderlist(nextfolder, folderList);
        check_filelist(nextfile, fileList);

        last_folder_change_time = next_rsBean.get("folderlastchangedmillisinthisrequest");
        last_file_change_time = next_rsBean.get("filelastchangedmillisinthisrequest");
        lastfolder = folderList.get(folderList.size() - 1);
        lastfile = fileList.get(fileList.size() - 1);

        // 改acl
        back = 9;
        Assert.assertEquals(InfoRelayApi.setACL(getTokenPack(),
                                                getTokenPack().getUserid(),
                                                "1",
                                                allfolder.get(allfolder.size()
                                                        - back).getId(),
                                                "aaa",
                                                null,
                                                "0",
                                                null,
                                                null,
                                                null,
                                                null,
                                                null,
                                                null,
                                                null,
                                                null,
                                                cookie,
                                                authorization,
                                                false).getStatus(), 0);
        Assert.assertEquals(InfoRelayApi.setACL(getTokenPack(),
                                                getTokenPack().getUserid(),
                                                "0",
                                                allfile.get(allfile.size()
                                                        - back).getId(),
                                                "aaa",
                                                null,
                                                "0",
                                                null,
                                                null,
                                                null,
                                                null,
                                                null,
                                                null,
                                                null,
                                                null,
                                                cookie,
                                                authorization,
                                                false).getStatus(), 0);

        changefolder = allfolder.get(allfolder.size() - back);
        allfolder.remove(allfolder.size() - back);
        allfolder.add(changefolder);

        changefile = allfile.get(allfile.size() - back);
        allfile.remove(allfile.size() - back);
        allfile.add(changefile);

        // createdtime is re-read for both entries after the ACL change, since the comparison is by
        // toString over the whole entry.
        changefolder.setCreatedtime(FileRelayApi.getEntryinfo(getTokenPack(),
                                                              getTokenPack().getUserid(),
                                                              true,
                                                              changefolder.getId(),
                                                              true).getCreatedtime());
        changefile.setCreatedtime(FileRelayApi.getEntryinfo(getTokenPack(),
                                                            getTokenPack().getUserid(),
                                                            false,
                                                            changefile.getId(),
                                                            true).getCreatedtime());

        nextfolder = new ArrayList<ListChangesFolder>();
        nextfolder.add(lastfolder);
        nextfolder.add(changefolder);
        nextfile = new ArrayList<ListChangesFile>();
        nextfile.add(lastfile);
        nextfile.add(changefile);

        next_rsBean = FileRelayApi.getListChanges(getTokenPack(),
                                                  getTokenPack().getUserid(),
                                                  last_folder_change_time,
                                                  last_file_change_time,
                                                  page);
        folderList = ((ResultBeanList) next_rsBean.getObject("ListChangesFolder")).getResultList();
        fileList = ((ResultBeanList) next_rsBean.getObject("ListChangesFile")).getResultList();

        // Last round's comparison: the previous last entries followed by the folder and file whose
        // ACL was set.
        check_folderlist(nextfolder, folderList);
        check_filelist(nextfile, fileList);

        // The final watermarks and last entries are stored, but no further round follows.
        last_folder_change_time = next_rsBean.get("folderlastchangedmillisinthisrequest");
        last_file_change_time = next_rsBean.get("filelastchangedmillisinthisrequest");
        lastfolder = folderList.get(folderList.size() - 1);
        lastfile = fileList.get(fileList.size() - 1);

    }

    /**
     * Compares expected and listed folders position by position by their toString text, after a
     * size check. For an expected entry whose parent is "-11", the listed entry's createdtime is
     * first overwritten with the expected one. This modifies the list passed in and takes
     * createdtime out of that comparison.
     */
    private void check_folderlist(List<ListChangesFolder> expect,
                                  List<ListChangesFolder> check) {
        Assert.assertEquals(check.size(), expect.size());
        for (int i = 0; i < expect.size(); i++) {
            // 修正跟回收筒有關的差異
            if (expect.get(i).getParent().equals("-11")) {
                // Writes into the listed entry, not the expected one, so the caller's folderList
                // carries the expected createdtime after this call.
                check.get(i).setCreatedtime(expect.get(i).getCreatedtime());
            }
            Assert.assertEquals(check.get(i).toString(),
                                expect.get(i).toString());
        }
    }

    /**
     * File counterpart of check_folderlist: size check, the same createdtime override for expected
     * parent "-11", and position-by-position toString comparison.
     */
    private void check_filelist(List<ListChangesFile> expect,
                                List<ListChangesFile> check) {
        Assert.assertEquals(check.size(), expect.size());
        for (int i = 0; i < expect.size(); i++) {
            // 修正跟回收筒有關的差異
            if (expect.get(i).getParent().equals("-11")) {
                check.get(i).setCreatedtime(expect.get(i).getCreatedtime());
            }
            Assert.assertEquals(check.get(i).toString(),
                                expect.get(i).toString());
        }
    }

    /**
     * Uploads a file with random attributes and builds the entry the change listing is expected to
     * report for it. parent is the target folder. fileid is null for a new file, or an existing id
     * to upload new content into that file. Display and createdtime come from getEntryinfo after
     * the upload, the other fields from the values sent, and isdeleted is "0".
     */
    private ListChangesFile addFile(Token token, String userid, String name,
                                    String parent,
                                    String fileid) throws APIException,
                                                  IOException,
                                                  NoSuchAlgorithmException {
        ListChangesFile file = new ListChangesFile();

        Attribute attribute = new Attribute();
        // Each random value is a double product cast to int, which Java clamps at
        // Integer.MAX_VALUE. currentTimeMillis is far above that limit, so most draws give
        // 2147483647, and several fields often carry the same value.
        attribute.setCreationtime(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
        attribute.setFinfo(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
        attribute.setLastaccesstime(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
        attribute.setLastwritetime("1208172789");
        attribute.setX_restrictlocale("en_US");
        attribute.setX_machinename(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
        attribute.setX_timeforsynccheck(String.valueOf((int) (System.currentTimeMillis() * Math.random())));

        // 上傳檔案
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(parent);
        initbean.setFi(fileid);
        initbean.setNatoBase64(name);
        // The attribute is encoded with AttributeUtil.getAttribute and sent with the upload, so
        // the file gets these values in the same request.
        initbean.setEncodeAt(AttributeUtil.getAttribute(attribute, true));
        // (int)(4096 * random) is 0 to 4095, so size is 1357 to 5452; for example, random 0.5
        // gives 2048 + 1357 = 3405. The same number is stored as the expected size.
        int size = (int) (4096 * Math.random()) + 1357;
        SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true,
                                                                                                     size);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(token.getWebrelay(),
                                                                         token.getToken(),
                                                                         initbean,
                                                                         is,
                                                                         8192);
        // The upload must report status 0; its file id is then used both for getEntryinfo and as
        // the expected entry's id.
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        // 取出資料
        Entryinfo info = FileRelayApi.getEntryinfo(token,
                                                   userid,
                                                   false,
                                                   finishbinaryupload.getFileid(),
                                                   true);
        // The expected parent is the parent argument, not a value read back, so a file stored
        // elsewhere would show up as a mismatch in the comparison.
        file.setId(finishbinaryupload.getFileid());
        file.setDisplay(info.getDisplay());
        file.setCreatedtime(info.getCreatedtime());
        file.setParent(parent);
        file.setFinfo(attribute.getFinfo());
        file.setX_timeforsynccheck(attribute.getX_timeforsynccheck());
        file.setX_machinename(attribute.getX_machinename());
        file.setIsdeleted("0");
        file.setSize(size);

        return file;
    }

    /**
     * Creates a folder through the raw FolderCreate API so an attribute set can go in the same
     * request. It then builds the expected change entry from the returned id, the display and
     * createdtime from getEntryinfo, and the attribute values sent. Unlike addFile, it records no
     * size.
     */
    private ListChangesFolder addFolder(Token token, String userid,
                                        String name,
                                        String parent) throws APIException,
                                                      IOException {
        ListChangesFolder folder = new ListChangesFolder();

        Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
        // userid, token, display and parent are set on the request before refrenceFromEnvironment
        // is called on it.
        api.getRequest().keepOneValueat("userid", userid);
        api.getRequest().keepOneValueat("token", token.getToken());
        api.getRequest().keepOneValueat("display", name);
        api.getRequest().keepOneValueat("parent", parent);
        api.getRequest().refrenceFromEnvironment();

        Attribute attribute = new Attribute();
        attribute.setCreationtime(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
        attribute.setFinfo(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
        attribute.setLastaccesstime(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
        attribute.setLastwritetime("1208172789");
        attribute.setX_restrictlocale("en_US");
        attribute.setX_machinename(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
        attribute.setX_timeforsynccheck(String.valueOf((int) (System.currentTimeMillis() * Math.random())));

        // The attribute values are bound into the request's "attribute" field set; the same object
        // is used below for the expected entry.
        FieldSet fs = api.getRequest().getField("attribute").getRefSet();
        fs.bindFromObject(attribute);

        // The request goes to the token's inforelay host. upadateScrip receives the response
        // before its status is asserted, and a non-zero status fails with the API's status
        // message.
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(token.getInforelay(),
                                                                             api);
        service.process(api);

        upadateScrip(api.getReponse());
        Assert.assertEquals(api.getReponse().getStatus(),
                            0,
                            api.getStatusCodeMessage());

        // The new folder's id is read from the response's "id" value and used for getEntryinfo and
        // as the expected id.
        String folderid = api.getReponse().getStringat("id");
        // 取出資料
        Entryinfo info = FileRelayApi.getEntryinfo(token,
                                                   userid,
                                                   true,
                                                   folderid,
                                                   true);
        folder.setId(folderid);
        folder.setDisplay(info.getDisplay());
        folder.setCreatedtime(info.getCreatedtime());
        folder.setParent(parent);
        folder.setFinfo(attribute.getFinfo());
        folder.setX_timeforsynccheck(attribute.getX_timeforsynccheck());
        folder.setX_machinename(attribute.getX_machinename());
        folder.setIsdeleted("0");

        return folder;
    }

    /**
     * Creates a top-level folder and uploads a file with a Chinese name into it. It then checks
     * that the last-changed call reports status 0 and both timestamps. The upload's file id is not
     * kept.
     */
    @Test(description = "")
    public void getListChangedTime_resultBean() throws APIException,
                                               IOException {
        String folderId = FileRelayApi.folderCreate(otherToken_1,
                                                    otherToken_1.getUserid(),
                                                    "0",
                                                    FileRelayUtil.createTestFolderName());
        Initbinaryupload _initbean = new Initbinaryupload();
        _initbean.setPa(folderId);
        _initbean.setNatoBase64("名稱" + FileRelayUtil.createRandomChinese(0));
        _initbean.setAt(folderId);
        WebRelayApi.binaryupload(otherToken_1.getWebrelay(),
                                 otherToken_1.getToken(),
                                 _initbean,
                                 new RandomByteGenerateInputStream(123),
                                 8192).getFileid();

        ResultBean resultBean = FileRelayApi.getLastChangedTime_resultBean(otherToken_1,
                                                                           otherToken_1.getUserid());

        Assert.assertEquals(resultBean.getStatus(), 0);
        Assert.assertNotNull(resultBean.get("folderlastchangedmillis"));
        Assert.assertNotNull(resultBean.get("filelastchangedmillis"));
    }

    /**
     * Creates nineteen folders under a new root and removes the even-numbered ones. It checks that
     * the listing reports kept folders in creation order followed by removed ones in removal
     * order: first in one response of up to 50, then across pages of 10 chained through the
     * watermarks.
     */
    @Test(description = "")
    public void getListChanges_folder() throws APIException,
                                        IOException, InterruptedException,
                                        ParseException {
        Attribute attribute = null;
        ResultBean beforeResultBean = null;
        List<ListChangesFolder> _folderList = null;
        List<String> removeFolderList = new ArrayList<String>();
        LinkedList<String> orderList = new LinkedList<String>();
        String maxCount = "50";

        // root is created before the watermarks are read, so it and any folders present at that
        // moment may be listed at the start timestamp. beforeFolderList records those so they can
        // be filtered out later.
        String root = FileRelayApi.folderCreate(otherToken_1,
                                                otherToken_1.getUserid(),
                                                "0",
                                                FileRelayUtil.createTestFolderName());
        beforeResultBean = FileRelayApi.getLastChangedTime_resultBean(otherToken_1,
                                                                      otherToken_1.getUserid());

        ResultBean rsBean = FileRelayApi.getListChanges(otherToken_1,
                                                        otherToken_1.getUserid(),
                                                        beforeResultBean.get("folderlastchangedmillis"),
                                                        beforeResultBean.get("filelastchangedmillis"),
                                                        maxCount);
        List<ListChangesFolder> beforeFolderList = ((ResultBeanList) rsBean.getObject("ListChangesFolder")).getResultList();

        for (int i = 0; i < 19; i++) {
            // Each folder gets its own random attribute right after creation. i % 2 == 0 marks
            // indexes 0, 2, ..., 18 for removal, ten of the nineteen.
            attribute = new Attribute();
            attribute.setCreationtime(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
            attribute.setLastaccesstime(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
            attribute.setLastwritetime("1208172789");
            attribute.setX_restrictlocale("test");
            attribute.setFinfo(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
            attribute.setX_machinename(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
            attribute.setX_timeforsynccheck(String.valueOf((int) (System.currentTimeMillis() * Math.random())));

            String folderId = FileRelayApi.folderCreate(otherToken_1,
                                                        otherToken_1.getUserid(),
                                                        root,
                                                        FileRelayUtil.createTestFolderName());
            Assert.assertEquals(FileRelayApi.folderUpdateaAtribute(otherToken_1,
                                                                   otherToken_1.getUserid(),
                                                                   folderId,
                                                                   "0",
                                                                   "0",
                                                                   attribute,
                                                                   null,
                                                                   null,
                                                                   null,
                                                                   false),
                                0);
            orderList.add(folderId);
            Thread.sleep(100);
            if (i % 2 == 0) {
                removeFolderList.add(folderId);
            }
        }
        // Each removal moves the id to the end of orderList. With ids f0..f18, the expected order
        // becomes f1, f3, ..., f17 followed by f0, f2, ..., f18.
        for (String removeFolderId : removeFolderList) {
            FileRelayApi.folderRemove(otherToken_1, removeFolderId, true);
            orderList.remove(removeFolderId);
            orderList.addLast(removeFolderId);
        }

        // pendingUpdateTreeSizeAndQuotaTool runs before the listing is requested.
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        rsBean = FileRelayApi.getListChanges(otherToken_1,
                                             otherToken_1.getUserid(),
                                             beforeResultBean.get("folderlastchangedmillis"),
                                             beforeResultBean.get("filelastchangedmillis"),
                                             maxCount);
        _folderList = ((ResultBeanList) rsBean.getObject("ListChangesFolder")).getResultList();

        // Drops every listed folder whose id was already in the baseline listing. After remove(i),
        // i-- makes the loop look again at the entry that moved into position i.
        for (int i = 0; i < _folderList.size(); i++) {
            for (int j = 0; j < beforeFolderList.size(); j++) {
                if (_folderList.get(i).getId().equals(beforeFolderList.get(j).getId())) {
                    _folderList.remove(i);
                    i--;
                    break;
                }
            }

        }

        // checkListFolder rotates orderList as it goes. When the filtered list has exactly
        // nineteen entries, orderList ends in its original order, which the paging check below
        // relies on.
        checkListFolder(otherToken_1,
                        _folderList,
                        orderList,
                        removeFolderList);

        maxCount = "10";
        String folderlastchangedmillisinthisrequest = beforeResultBean.get("folderlastchangedmillis");
        String filelastchangedmillisinthisrequest = beforeResultBean.get("filelastchangedmillis");
        // times = 19 / 10 + 1 = 2, and the loop runs for i = 0, 1, 2, so three pages of up to ten
        // are requested. Each request starts at the watermarks returned by the previous one.
        int times = (orderList.size() / Integer.valueOf(maxCount)) + 1;
        int lastIndex = 0;
        int currentIndex = 0;
        for (int i = 0; i <= times; i++) {
            rsBean = FileRelayApi.getListChanges(otherToken_1,
                                                 otherToken_1.getUserid(),
                                                 folderlastchangedmillisinthisrequest,
                                                 filelastchangedmillisinthisrequest,
                                                 maxCount);
            folderlastchangedmillisinthisrequest = rsBean.get("folderlastchangedmillisinthisrequest");
            filelastchangedmillisinthisrequest = rsBean.get("filelastchangedmillisinthisrequest");
            _folderList = ((ResultBeanList) rsBean.getObject("ListChangesFolder")).getResultList();

            // lastIndex is stepped back before each page, so a page's first checked entry must
            // have the previous page's last index again. The boundary entry is thus expected to
            // repeat, and the rest must follow one by one. For example, page one checks 0..9,
            // lastIndex goes to 8, and page two must start at 9. Only entries under root or marked
            // deleted are checked.
            lastIndex--;
            for (ListChangesFolder listChangesFolder : _folderList) {
                if (listChangesFolder.getParent().equals(root)
                        || listChangesFolder.getIsdeleted().equals("1")) {
                    // indexOf gives -1 for an id outside orderList, which the next assertion
                    // rejects before the order check.
                    currentIndex = orderList.indexOf(listChangesFolder.getId());
                    Assert.assertTrue(currentIndex >= 0);
                    Assert.assertEquals(lastIndex + 1, currentIndex);
                    lastIndex = currentIndex;
                }
            }
        }
    }

    /**
     * Same pattern as the folder test, but for files. It makes nineteen uploads under a new root,
     * sets their attributes, and removes the even-numbered ones with 100 ms pauses. After a 3 s
     * wait, one listing of up to 50 must hold exactly the nineteen files; the same files are then
     * paged in tens.
     */
    @Test(description = "")
    public void getListChanges_file() throws APIException,
                                      IOException, InterruptedException {
        Attribute attribute = null;
        ResultBean beforeResultBean = null;
        List<String> removeFileList = new ArrayList<String>();
        List<ListChangesFile> _fileList = null;
        LinkedList<String> orderList = new LinkedList<String>();
        String maxCount = "50";

        String root = FileRelayApi.folderCreate(otherToken_1,
                                                otherToken_1.getUserid(),
                                                "0",
                                                FileRelayUtil.createTestFolderName());
        beforeResultBean = FileRelayApi.getLastChangedTime_resultBean(otherToken_1,
                                                                      otherToken_1.getUserid());
        // The watermark is read after root is created but before any upload, so every file change
        // below lies after it.
        Assert.assertEquals(beforeResultBean.getStatus(), 0);

        for (int i = 0; i < 19; i++) {
            attribute = new Attribute();
            attribute.setCreationtime(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
            attribute.setLastaccesstime(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
            attribute.setLastwritetime("1208172789");
            attribute.setX_restrictlocale("test");
            attribute.setFinfo(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
            attribute.setX_machinename(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
            attribute.setX_timeforsynccheck(String.valueOf((int) (System.currentTimeMillis() * Math.random())));

            String fileid = WebRelayApi.binaryupload(otherToken_1.getWebrelay(),
                                                     otherToken_1.getToken(),
                                                     root,
                                                     FileRelayUtil.createTestFileName(),
                                                     new RandomByteGenerateInputStream(0),
                                                     8192).getFileid();
            Assert.assertEquals(FileRelayApi.fileUpdateaAtribute(otherToken_1,
                                                                 otherToken_1.getUserid(),
                                                                 fileid,
                                                                 attribute),
                                0);
            orderList.add(fileid);
            Thread.sleep(100);
            if (i % 2 == 0) {
                removeFileList.add(fileid);
            }
        }
        for (String removeFileId : removeFileList) {
            FileRelayApi.fileRemove(otherToken_1,
                                    otherToken_1.getUserid(),
                                    removeFileId,
                                    true);
            // As in the folder test, each removed id moves to the end of orderList, giving the
            // kept files in upload order followed by the removed ones in removal order.
            orderList.remove(removeFileId);
            orderList.addLast(removeFileId);
            Thread.sleep(100);
        }

        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        // A 3 s wait follows pendingUpdateTreeSizeAndQuotaTool before the listing is requested.
        Thread.sleep(3000);
        ResultBean rsBean = FileRelayApi.getListChanges(otherToken_1,
                                                        otherToken_1.getUserid(),
                                                        beforeResultBean.get("folderlastchangedmillis"),
                                                        beforeResultBean.get("filelastchangedmillis"),
                                                        maxCount);
        _fileList = ((ResultBeanList) rsBean.getObject("ListChangesFile")).getResultList();

        // No baseline filtering is done for files. Exactly nineteen file entries are expected, one
        // per upload.
        Assert.assertEquals(_fileList.size(), orderList.size());
        checkListFile(otherToken_1,
                      _fileList,
                      orderList,
                      removeFileList);

        maxCount = "10";
        String folderlastchangedmillisinthisrequest = beforeResultBean.get("folderlastchangedmillis");
        String filelastchangedmillisinthisrequest = beforeResultBean.get("filelastchangedmillis");
        // times = 19 / 10 + 1 = 2, so three pages of ten are requested, each continuing from the
        // previous page's watermarks.
        int times = (orderList.size() / Integer.valueOf(maxCount)) + 1;
        int lastIndex = 0;
        int currentIndex = 0;
        for (int i = 0; i <= times; i++) {
            rsBean = FileRelayApi.getListChanges(otherToken_1,
                                                 otherToken_1.getUserid(),
                                                 folderlastchangedmillisinthisrequest,
                                                 filelastchangedmillisinthisrequest,
                                                 maxCount);
            folderlastchangedmillisinthisrequest = rsBean.get("folderlastchangedmillisinthisrequest");
            filelastchangedmillisinthisrequest = rsBean.get("filelastchangedmillisinthisrequest");
            _fileList = ((ResultBeanList) rsBean.getObject("ListChangesFile")).getResultList();

            // lastIndex is stepped back once per page, whether or not the page has entries; each
            // non-empty page must again begin with the previous page's last checked index.
            lastIndex--;
            for (ListChangesFile listChangesFile : _fileList) {
                if (listChangesFile.getParent().equals(root)
                        || listChangesFile.getIsdeleted().equals("1")) {
                    currentIndex = orderList.indexOf(listChangesFile.getId());
                    Assert.assertTrue(currentIndex >= 0);
                    Assert.assertEquals(lastIndex + 1, currentIndex);
                    lastIndex = currentIndex;
                }
            }
        }

    }

    /**
     * Runs the single-listing part of getListChanges_file without the paging check. The same
     * nineteen uploads, removals of even-numbered files, waits and field checks apply.
     */
    @Test(description = "")
    public void getListChanges_file_simple() throws APIException,
                                             IOException, InterruptedException {
        Attribute attribute = null;
        ResultBean beforeResultBean = null;
        List<String> removeFileList = new ArrayList<String>();
        List<ListChangesFile> _fileList = null;
        LinkedList<String> orderList = new LinkedList<String>();
        String maxCount = "50";

        String root = FileRelayApi.folderCreate(otherToken_1,
                                                otherToken_1.getUserid(),
                                                "0",
                                                FileRelayUtil.createTestFolderName());
        beforeResultBean = FileRelayApi.getLastChangedTime_resultBean(otherToken_1,
                                                                      otherToken_1.getUserid());
        Assert.assertEquals(beforeResultBean.getStatus(), 0);

        for (int i = 0; i < 19; i++) {
            attribute = new Attribute();
            attribute.setCreationtime(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
            attribute.setLastaccesstime(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
            attribute.setLastwritetime("1208172789");
            attribute.setX_restrictlocale("test");
            attribute.setFinfo(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
            attribute.setX_machinename(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
            attribute.setX_timeforsynccheck(String.valueOf((int) (System.currentTimeMillis() * Math.random())));

            String fileid = WebRelayApi.binaryupload(otherToken_1.getWebrelay(),
                                                     otherToken_1.getToken(),
                                                     root,
                                                     FileRelayUtil.createTestFileName(),
                                                     new RandomByteGenerateInputStream(0),
                                                     8192).getFileid();
            Assert.assertEquals(FileRelayApi.fileUpdateaAtribute(otherToken_1,
                                                                 otherToken_1.getUserid(),
                                                                 fileid,
                                                                 attribute),
                                0);
            orderList.add(fileid);
            Thread.sleep(100);
            if (i % 2 == 0) {
                removeFileList.add(fileid);
            }
        }
        for (String removeFileId : removeFileList) {
            FileRelayApi.fileRemove(otherToken_1,
                                    otherToken_1.getUserid(),
                                    removeFileId,
                                    true);
            orderList.remove(removeFileId);
            orderList.addLast(removeFileId);
            Thread.sleep(100);
        }

        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        Thread.sleep(3000);
        ResultBean rsBean = FileRelayApi.getListChanges(otherToken_1,
                                                        otherToken_1.getUserid(),
                                                        beforeResultBean.get("folderlastchangedmillis"),
                                                        beforeResultBean.get("filelastchangedmillis"),
                                                        maxCount);
        _fileList = ((ResultBeanList) rsBean.getObject("ListChangesFile")).getResultList();

        Assert.assertEquals(_fileList.size(), orderList.size());
        checkListFile(otherToken_1,
                      _fileList,
                      orderList,
                      removeFileList);
    }

    /**
     * Creates eleven folders and six files under a new root. It removes the files at indexes 0, 2
     * and 4 first, then the folders at indexes 0, 2, ..., 10. Both lists are checked from one
     * listing of up to 50, then across pages of five chained through the watermarks for folders
     * and files together.
     */
    @Test(description = "")
    public void getListChanges_both() throws APIException,
                                     IOException, InterruptedException,
                                     ParseException {
        Attribute attribute = null;
        ResultBean beforeResultBean = null;
        List<String> removeFileList = new ArrayList<String>();
        List<String> removeFolderList = new ArrayList<String>();
        List<ListChangesFolder> _folderList = null;
        List<ListChangesFile> _fileList = null;
        LinkedList<String> folderOrderList = new LinkedList<String>();
        LinkedList<String> fileOrderList = new LinkedList<String>();
        String maxCount = "50";

        String root = FileRelayApi.folderCreate(otherToken_1,
                                                otherToken_1.getUserid(),
                                                "0",
                                                FileRelayUtil.createTestFolderName());
        beforeResultBean = FileRelayApi.getLastChangedTime_resultBean(otherToken_1,
                                                                      otherToken_1.getUserid());

        ResultBean rsBean = FileRelayApi.getListChanges(otherToken_1,
                                                        otherToken_1.getUserid(),
                                                        beforeResultBean.get("folderlastchangedmillis"),
                                                        beforeResultBean.get("filelastchangedmillis"),
                                                        maxCount);
        // Baseline folders reported at the start timestamp, such as root, are recorded here and
        // removed from the later listing before the order check.
        List<ListChangesFolder> beforeFolderList = ((ResultBeanList) rsBean.getObject("ListChangesFolder")).getResultList();

        for (int i = 0; i < 11; i++) {
            attribute = new Attribute();
            attribute.setCreationtime(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
            attribute.setLastaccesstime(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
            attribute.setLastwritetime("1208172789");
            attribute.setX_restrictlocale("test");
            attribute.setFinfo(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
            attribute.setX_machinename(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
            attribute.setX_timeforsynccheck(String.valueOf((int) (System.currentTimeMillis() * Math.random())));

            String folderId = FileRelayApi.folderCreate(otherToken_1,
                                                        otherToken_1.getUserid(),
                                                        root,
                                                        FileRelayUtil.createTestFolderName());
            Assert.assertEquals(FileRelayApi.folderUpdateaAtribute(otherToken_1,
                                                                   otherToken_1.getUserid(),
                                                                   folderId,
                                                                   "0",
                                                                   "0",
                                                                   attribute,
                                                                   null,
                                                                   null,
                                                                   null,
                                                                   false),
                                0);

            // Folders go into folderOrderList and files into fileOrderList, so each kind is
            // checked against its own order.
            folderOrderList.add(folderId);

            Thread.sleep(100);
            if (i % 2 == 0) {
                removeFolderList.add(folderId);
            }
        }

        for (int i = 0; i < 6; i++) {
            attribute = new Attribute();
            attribute.setCreationtime(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
            attribute.setLastaccesstime(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
            attribute.setLastwritetime("1208172789");
            attribute.setX_restrictlocale("test");
            attribute.setFinfo(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
            attribute.setX_machinename(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
            attribute.setX_timeforsynccheck(String.valueOf((int) (System.currentTimeMillis() * Math.random())));

            String fileid = WebRelayApi.binaryupload(otherToken_1.getWebrelay(),
                                                     otherToken_1.getToken(),
                                                     root,
                                                     FileRelayUtil.createTestFileName(),
                                                     new RandomByteGenerateInputStream(0),
                                                     8192).getFileid();
            Assert.assertEquals(FileRelayApi.fileUpdateaAtribute(otherToken_1,
                                                                 otherToken_1.getUserid(),
                                                                 fileid,
                                                                 attribute),
                                0);
            fileOrderList.add(fileid);
            Thread.sleep(100);
            if (i % 2 == 0) {
                removeFileList.add(fileid);
            }
        }

        // Each removal moves the id to the end of its own order list. The file removals happen
        // before the folder removals, but the two lists are checked independently.
        for (String removeFileId : removeFileList) {
            FileRelayApi.fileRemove(otherToken_1,
                                    otherToken_1.getUserid(),
                                    removeFileId,
                                    true);
            fileOrderList.remove(removeFileId);
            fileOrderList.addLast(removeFileId);
        }

        for (String removeFolderId : removeFolderList) {
            FileRelayApi.folderRemove(otherToken_1, removeFolderId, true);
            folderOrderList.remove(removeFolderId);
            folderOrderList.addLast(removeFolderId);
        }

        rsBean = FileRelayApi.getListChanges(otherToken_1,
                                             otherToken_1.getUserid(),
                                             beforeResultBean.get("folderlastchangedmillis"),
                                             beforeResultBean.get("filelastchangedmillis"),
                                             maxCount);
        _folderList = ((ResultBeanList) rsBean.getObject("ListChangesFolder")).getResultList();

        // Same baseline filtering as in getListChanges_folder: listed folders already seen at the
        // start timestamp are dropped, with i-- re-checking the shifted position.
        for (int i = 0; i < _folderList.size(); i++) {
            for (int j = 0; j < beforeFolderList.size(); j++) {
                if (_folderList.get(i).getId().equals(beforeFolderList.get(j).getId())) {
                    _folderList.remove(i);
                    i--;
                    break;
                }
            }

        }

        checkListFolder(otherToken_1,
                        _folderList,
                        folderOrderList,
                        removeFolderList);

        // The file list is checked without baseline filtering. Its size is compared with
        // fileOrderList after checkListFile has gone through it.
        _fileList = ((ResultBeanList) rsBean.getObject("ListChangesFile")).getResultList();

        checkListFile(otherToken_1,
                      _fileList,
                      fileOrderList,
                      removeFileList);
        Assert.assertEquals(_fileList.size(), fileOrderList.size());

        maxCount = "5";
        String folderlastchangedmillisinthisrequest = beforeResultBean.get("folderlastchangedmillis");
        String filelastchangedmillisinthisrequest = beforeResultBean.get("filelastchangedmillis");
        // times is based on the folder count: 11 / 5 + 1 = 3, so four pages are requested. The six
        // file entries fit within that many pages of five.
        int times = (folderOrderList.size() / Integer.valueOf(maxCount)) + 1;
        int fileLastIndex = 0;
        int fileCurrentIndex = 0;
        int folderLastIndex = 0;
        int folderCurrentIndex = 0;
        for (int i = 0; i <= times; i++) {
            rsBean = FileRelayApi.getListChanges(otherToken_1,
                                                 otherToken_1.getUserid(),
                                                 folderlastchangedmillisinthisrequest,
                                                 filelastchangedmillisinthisrequest,
                                                 maxCount);
            folderlastchangedmillisinthisrequest = rsBean.get("folderlastchangedmillisinthisrequest");
            filelastchangedmillisinthisrequest = rsBean.get("filelastchangedmillisinthisrequest");
            _folderList = ((ResultBeanList) rsBean.getObject("ListChangesFolder")).getResultList();
            _fileList = ((ResultBeanList) rsBean.getObject("ListChangesFile")).getResultList();

            // Here the index is stepped back only when the page has entries, so an empty page
            // leaves the expected next index unchanged.
            if (_folderList.size() > 0) {
                folderLastIndex--;
                for (ListChangesFolder listChangesFolder : _folderList) {
                    if (listChangesFolder.getParent().equals(root)
                            || listChangesFolder.getIsdeleted().equals("1")) {
                        // Folder and file indexes are tracked separately, since one response can
                        // carry both kinds, each continuing its own sequence.
                        folderCurrentIndex = folderOrderList.indexOf(listChangesFolder.getId());
                        Assert.assertTrue(folderCurrentIndex >= 0);
                        Assert.assertEquals(folderLastIndex + 1,
                                            folderCurrentIndex);
                        folderLastIndex = folderCurrentIndex;
                    }
                }
            }

            if (_fileList.size() > 0) {
                fileLastIndex--;
                for (ListChangesFile listChangesFile : _fileList) {
                    if (listChangesFile.getParent().equals(root)
                            || listChangesFile.getIsdeleted().equals("1")) {
                        fileCurrentIndex = fileOrderList.indexOf(listChangesFile.getId());
                        Assert.assertTrue(fileCurrentIndex >= 0);
                        Assert.assertEquals(fileLastIndex + 1, fileCurrentIndex);
                        fileLastIndex = fileCurrentIndex;
                    }
                }
            }
        }
    }

    /**
     * Uploads ten files into a new root, sets each one's attributes, calls
     * cleanUserFileTableAttribute for it, and removes it. It then removes root and clears it from
     * the recycle bin. The listing from before the uploads must hold one entry per file, each with
     * sync-check time, machine name and finfo equal to what getEntryinfo reports.
     */
    @Test(description = "")
    public void getListChanges_clear_recyclebin() throws APIException,
                                                  IOException, InterruptedException {
        Attribute attribute = null;
        ResultBean beforeResultBean = null;
        List<ListChangesFile> _fileList = null;
        // Keyed by file id; only its size is used, as the expected number of file entries.
        Map<String, Object> rmoveFileList = new HashMap<String, Object>();

        String maxCount = "50";

        String root = FileRelayApi.folderCreate(otherToken_1,
                                                otherToken_1.getUserid(),
                                                "0",
                                                FileRelayUtil.createTestFolderName());
        beforeResultBean = FileRelayApi.getLastChangedTime_resultBean(otherToken_1,
                                                                      otherToken_1.getUserid());

        for (int i = 0; i < 10; i++) {
            attribute = new Attribute();
            attribute.setCreationtime(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
            attribute.setLastaccesstime(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
            attribute.setLastwritetime("1208172789");
            attribute.setX_restrictlocale("test");
            attribute.setFinfo(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
            attribute.setX_machinename(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
            attribute.setX_timeforsynccheck(String.valueOf((int) (System.currentTimeMillis() * Math.random())));

            String fileid = WebRelayApi.binaryupload(otherToken_1.getWebrelay(),
                                                     otherToken_1.getToken(),
                                                     root,
                                                     FileRelayUtil.createTestFileName(),
                                                     new RandomByteGenerateInputStream(0),
                                                     8192).getFileid();
            Assert.assertEquals(FileRelayApi.fileUpdateaAtribute(otherToken_1,
                                                                 otherToken_1.getUserid(),
                                                                 fileid,
                                                                 attribute),
                                0);

            // cleanUserFileTableAttribute is called with null and the file id before the file is
            // removed. The comparison below is against getEntryinfo, not against the attribute
            // sent.
            UserEntryUtil.cleanUserFileTableAttribute(null, fileid);
            Thread.sleep(100);
            FileRelayApi.fileRemove(otherToken_1,
                                    otherToken_1.getUserid(),
                                    fileid,
                                    true);

            rmoveFileList.put(fileid, attribute);
        }

        // folderclearrecyclebin is given the removed root's id and must return 0.
        FileRelayApi.folderRemove(otherToken_1, root, true);
        int rc = InfoRelayApi.folderclearrecyclebin(otherToken_1,
                                                    otherToken_1.getUserid(),
                                                    root);
        Assert.assertEquals(rc, 0);

        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();

        ResultBean rsBean = FileRelayApi.getListChanges(otherToken_1,
                                                        otherToken_1.getUserid(),
                                                        beforeResultBean.get("folderlastchangedmillis"),
                                                        beforeResultBean.get("filelastchangedmillis"),
                                                        maxCount);
        _fileList = ((ResultBeanList) rsBean.getObject("ListChangesFile")).getResultList();

        // The count check relies on ten distinct ids in the map, since put with an existing key
        // replaces the value instead of adding an entry.
        Assert.assertEquals(_fileList.size(), rmoveFileList.size());
        for (ListChangesFile listChangesFile : _fileList) {
            // getEntryinfo is called with its last flag false, as in checkListFolder and
            // checkListFile. Each file must still yield an attribute after the recycle bin was
            // cleared, or the assertions throw.
            Entryinfo info = FileRelayApi.getEntryinfo(otherToken_1,
                                                       otherToken_1.getUserid(),
                                                       false,
                                                       listChangesFile.getId(),
                                                       false);
            Assert.assertEquals(listChangesFile.getX_timeforsynccheck(),
                                info.getAttribute().getX_timeforsynccheck());
            Assert.assertEquals(listChangesFile.getX_machinename(),
                                info.getAttribute().getX_machinename());
            Assert.assertEquals(listChangesFile.getFinfo(),
                                info.getAttribute().getFinfo());
        }
    }

    /**
     * Checks each listed folder against the head of orderList and against getEntryinfo. It
     * compares display, parent, createdtime, the attribute's finfo, machine name and sync-check
     * time, and isdeleted, which must be "1" exactly for ids in removeFolderList. After each entry
     * the head moves to the tail: a full pass over a list the size of orderList restores its
     * order, and a shorter one leaves it rotated.
     */
    private void checkListFolder(Token token,
                                 List<ListChangesFolder> folderList,
                                 LinkedList<String> orderList,
                                 List<String> removeFolderList) throws APIException,
                                                               IOException,
                                                               ParseException {

        for (ListChangesFolder listChangesFolder : folderList) {
            // Order check: the listed id must equal the next expected id at the head of orderList.
            Assert.assertEquals(listChangesFolder.getId(), orderList.getFirst());
            // 取出資料
            Entryinfo info = FileRelayApi.getEntryinfo(token,
                                                       token.getUserid(),
                                                       true,
                                                       listChangesFolder.getId(),
                                                       false);
            Assert.assertEquals(listChangesFolder.getDisplay(),
                                info.getDisplay());
            Assert.assertEquals(listChangesFolder.getParent(),
                                info.getParent());
            Assert.assertEquals(listChangesFolder.getCreatedtime(),
                                info.getCreatedtime());
            // isdeleted is expected to be "1" for ids in removeFolderList and "0" for every other
            // folder.
            Assert.assertEquals(listChangesFolder.getIsdeleted(),
                                removeFolderList.contains(listChangesFolder.getId()) ?
                                        "1" :
                                        "0");
            Assert.assertEquals(listChangesFolder.getFinfo(),
                                info.getAttribute().getFinfo());
            Assert.assertEquals(listChangesFolder.getX_machinename(),
                                info.getAttribute().getX_machinename());
            Assert.assertEquals(listChangesFolder.getX_timeforsynccheck(),
                                info.getAttribute().getX_timeforsynccheck());
            // Rotating the checked head to the tail keeps orderList the same length. Entries
            // beyond its size would therefore be compared against earlier ids again.
            orderList.removeFirst();
            orderList.addLast(listChangesFolder.getId());
        }
    }

    /**
     * Same checks as checkListFolder, but for files: id against the head of orderList, fields
     * against getEntryinfo, isdeleted against removeFileList, then the head rotates to the tail.
     * orderList is changed in place, and getListChanges_file and getListChanges_both use it again
     * after this call.
     */
    private void checkListFile(Token token,
                               List<ListChangesFile> _fileList,
                               LinkedList<String> orderList,
                               List<String> removeFileList) throws APIException,
                                                           IOException {
        for (ListChangesFile listChangesFile : _fileList) {
            Assert.assertEquals(listChangesFile.getId(), orderList.getFirst());
            // 取出資料
            Entryinfo info = FileRelayApi.getEntryinfo(token,
                                                       token.getUserid(),
                                                       false,
                                                       listChangesFile.getId(),
                                                       false);
            Assert.assertEquals(listChangesFile.getDisplay(),
                                info.getDisplay());
            Assert.assertEquals(listChangesFile.getParent(),
                                info.getParent());
            Assert.assertEquals(listChangesFile.getCreatedtime(),
                                info.getCreatedtime());
            // isdeleted is expected to be "1" only for ids in removeFileList, so a removed file
            // reported as not deleted fails here.
            Assert.assertEquals(listChangesFile.getIsdeleted(),
                                removeFileList.contains(listChangesFile.getId()) ?
                                        "1" :
                                        "0");
            Assert.assertEquals(listChangesFile.getFinfo(),
                                info.getAttribute().getFinfo());
            Assert.assertEquals(listChangesFile.getX_machinename(),
                                info.getAttribute().getX_machinename());
            Assert.assertEquals(listChangesFile.getX_timeforsynccheck(),
                                info.getAttribute().getX_timeforsynccheck());
            // Moves the checked id from head to tail; after a full pass over nineteen files,
            // orderList is back in its original order for the paging loop.
            orderList.removeFirst();
            orderList.addLast(listChangesFile.getId());
        }
    }
}
