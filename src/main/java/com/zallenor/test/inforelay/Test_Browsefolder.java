/*
 * TestNG tests call InfoRelayApi.browsefolder on folders and files that most tests first build
 * with FileRelayApi folder creates and WebRelayApi binary uploads. They then assert on the
 * returned FolderBrowse: status codes, paging, type filters, ordering, per-entry attributes and
 * per-user entry marks. Every test works through the account behind getTokenPack(), and several
 * register extra accounts to check what another user sees through sharing or ACLs. Paging checks
 * hand their expected data to check, checktypefile and checkfolder, which come from the
 * Test_FolderBrowse_Page base along with init_page_data, getFolder and getFile. An after-method
 * hook sets FileRelayApi's runclear flag back to true after each test.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ACL;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.InfectedByteGenerateInputStream;
import com.zallenor.test.bean.FolderBrowseInput;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.inforelay.base.Test_FolderBrowse_Page;
import com.zallenor.test.util.ACLBeanUtil;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.utils.test.RandomByteGenerateInputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.testng.Assert;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.Test;

/**
 * Each test builds its own data through the shared token, so the tests do not depend on one
 * another's entries. The exceptions are the fixed roots such as "0", "-5", "-19" and "-21", which
 * several tests write into directly.
 */
@TestDescription(testname = "Folder")
@TestCaseType(name = "folderbrowse", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_Browsefolder extends Test_FolderBrowse_Page implements TestConstantCollection {
    /**
     * Type filter values passed as the last argument of the browsefolder overload that takes one.
     * The VIDEO, IMAGE, MUSIC and OTHERS cases below each expect exactly one file and no folder
     * list, while FOLDER results go to checkfolder and DOC results to checktypefile.
     */
    private static final String TYPE_FOLDER = "FOLDER";
    private static final String TYPE_DOC = "DOC";
    private static final String TYPE_IMAGE = "IMAGE";
    private static final String TYPE_VIDEO = "VIDEO";
    private static final String TYPE_MUSIC = "MUSIC";
    private static final String TYPE_OTHERS = "OTHERS";

    private static final long serialVersionUID = 6934374391725946274L;

    /**
     * Checks that a folder whose children have names embedding low code points still browses with
     * status 0. The first half covers subfolders and the second half uploaded files. Only the
     * status is asserted, not which entries come back or how their names look.
     */
    @Test(description = "")
    public void folderBrowse_illegal_entryname() throws APIException, IOException, InterruptedException {
        String parentId = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
            "0", FileRelayUtil.createTestFolderName());
        // For i from 1 to 40 the name is i, an underscore, the single char with code point i,
        // another underscore and a generated name. The set therefore covers ASCII control
        // characters 1 to 31, the space and punctuation up to code point 40. The numeric prefix
        // and the generated suffix make every name differ.
        for (int i = 1; i <= 40; i++) {
            FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), parentId,
                i + "_" + Character.toString((char) i) + "_" + FileRelayUtil.createTestFolderName());
            // Pauses 200 ms after each create, so the forty creations add about eight seconds to
            // the run.
            Thread.sleep(200);
        }
        // The FolderBrowseInput constructor takes only the folder id; every other optional
        // argument and all three trailing flags are null or false.
        FolderBrowse folderBrowse_root = InfoRelayApi
            .browsefolder(getTokenPack(), new FolderBrowseInput(parentId), null, null, false, false, false);
        Assert.assertEquals(folderBrowse_root.getStatus(), 0);

        // A fresh top-level folder under "0" keeps the file case apart from the forty subfolders
        // created above.
        parentId = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
            "0", FileRelayUtil.createTestFolderName());
        // One Initbinaryupload bean is reused for all forty uploads. Its parent stays the new
        // folder and only its name changes on each pass.
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(parentId);
        for (int i = 1; i <= 40; i++) {
            initbean
                .setNatoBase64(i + "_" + Character.toString((char) i) + "_" + FileRelayUtil.createTestFileName());
            // Each upload sends a zero-length random stream, so the files exist but carry no
            // content and only their names matter to the browse that follows.
            WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean,
                new RandomByteGenerateInputStream(0), 8192, false, false);
            Thread.sleep(200);
        }
        // The second browse targets the folder of files, and like the first it passes only if the
        // status is 0.
        folderBrowse_root = InfoRelayApi.browsefolder(getTokenPack(), new FolderBrowseInput(parentId), null,
            null, false, false, false);
        Assert.assertEquals(folderBrowse_root.getStatus(), 0);
    }

    /**
     * Empties the "0" folder and then expects page 1 with page size 5 to report status 0 and a
     * total count of 0. Unlike most tests here, the request is built with FolderBrowseInput
     * setters instead of the long positional overload.
     */
    @Test()
    public void browsefolder_root() throws APIException, IOException {
        String root = "0";
        // The recursive folderRemove on root is what makes the zero total hold; if it leaves any
        // entry behind, the count assertion below fails.
        FileRelayApi.folderRemove(getTokenPack(), root, true, true, null);
        int pageno = 1;
        int pagesize = 5;
        FolderBrowseInput folderBrowseInput = new FolderBrowseInput();
        folderBrowseInput.setId(root);
        folderBrowseInput.setPageno(String.valueOf(pageno));
        folderBrowseInput.setPagesize(String.valueOf(pagesize));
        FolderBrowse folderBrowse_root = InfoRelayApi.browsefolder(getTokenPack(), folderBrowseInput, null,
            null, false, false, false);
        Assert.assertEquals(folderBrowse_root.getStatus(), 0);
        Assert.assertEquals(folderBrowse_root.getPage().getTotalcount(), 0);
    }

    /**
     * Same empty-root check as browsefolder_root, but sent through the positional overload with
     * its final boolean set to true and the other optional arguments null.
     */
    @Test()
    public void browsefolder_root_ssl() throws APIException, IOException {
        String root = "0";
        FileRelayApi.folderRemove(getTokenPack(), root, true, true, null);
        int pageno = 1;
        int pagesize = 5;
        FolderBrowse folderBrowse_root = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(),
            root, null, String.valueOf(pageno), String.valueOf(pagesize), null, null, null, null, false, false, true);
        Assert.assertEquals(folderBrowse_root.getStatus(), 0);
        Assert.assertEquals(folderBrowse_root.getPage().getTotalcount(), 0);
    }

    /**
     * Walks down two levels from "-5" and checks the header fields of each browse. rootfolderid
     * stays "-5" at every depth, and rawfoldername and parent follow the folder being browsed.
     * owner is asserted null at the top and equal to the user at the second level.
     */
    @Test
    public void browsefolder_check_rootfolderid_rawfoldername_parent() throws APIException, IOException {
        String root = "-5";
        int pageno = 1;
        int pagesize = 5;
        FolderBrowse folderBrowse_root = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(),
            root, null, String.valueOf(pageno), String.valueOf(pagesize), null, null, null, null, false, false, false);
        // At "-5" itself the response carries no raw name, parent or owner, only the root id that
        // was requested.
        Assert.assertEquals(folderBrowse_root.getRootfolderid(), root);
        Assert.assertNull(folderBrowse_root.getRawfoldername());
        Assert.assertNull(folderBrowse_root.getParent());
        Assert.assertNull(folderBrowse_root.getOwner());

        // create first layers folder
        String id, name = null;
        FolderBrowse folderBrowse;
        // The assignment inside the argument keeps the generated name, so the browse of the new
        // folder can be compared against it.
        id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
            (name = FileRelayUtil.createTestFileName()));
        folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), id, null,
            String.valueOf(pageno), String.valueOf(pagesize), null, null, null, null, false, false, false);
        // One level down, the root id is still "-5" and parent is that root; owner is not asserted
        // at this depth.
        Assert.assertEquals(folderBrowse.getRootfolderid(), root);
        Assert.assertEquals(folderBrowse.getRawfoldername(), name);
        Assert.assertEquals(folderBrowse.getParent(), root);

        // create second layers folder
        String id2, name2 = null;
        FolderBrowse folderBrowse2;
        // The second folder is created inside the first, so its parent must be id while
        // rootfolderid still reports the top.
        id2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), id,
            (name2 = FileRelayUtil.createTestFileName()));
        folderBrowse2 = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), id2, null,
            String.valueOf(pageno), String.valueOf(pagesize), null, null, null, null, false, false, false);
        Assert.assertEquals(folderBrowse2.getRootfolderid(), root);
        Assert.assertEquals(folderBrowse2.getRawfoldername(), name2);
        Assert.assertEquals(folderBrowse2.getParent(), id);
        Assert.assertEquals(folderBrowse2.getOwner(), getTokenPack().getUserid());
    }

    /**
     * Clears "-5", fills it with the base class's page data and browses it three ways with the
     * same extra arguments "3" and "0". The three requests are page 1 of size 5, the same paging
     * with the middle trailing flag true, and no paging values with that flag true.
     */
    @Test(description = "Browse a Folder <root>")
    public void browsefolder_SyncCenter() throws APIException, IOException {
        String root = "-5";
        FileRelayApi.folderRemove(getTokenPack(), root, true);
        // init_page_data returns the count that the paging checks treat as the total entries under
        // root. getFolder and getFile supply the expected lists for the same folder.
        int total = init_page_data(root);
        int pageno = 1;
        int pagesize = 5;
        FolderBrowse folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), root,
            null, String.valueOf(pageno), String.valueOf(pagesize), "3", "0", null, null, false, false, false);
        // The first argument to check is true because a page number and size were sent, and the
        // expected page is simply pageno.
        check(true, false, total, pagesize, folderBrowse, getFolder(root), getFile(root), pageno);

        folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), root, null,
            String.valueOf(pageno), String.valueOf(pagesize), "3", "0", null, null, false, true, false);
        // With the middle trailing flag true, the expected page handed to check is the last page,
        // the ceiling of total over pagesize. For 14 entries and size 5 that is 14 / 5 + 1 = 3,
        // and for 15 entries it is 3 + 0 = 3.
        check(true, true, total, pagesize, folderBrowse, getFolder(root), getFile(root),
            total / pagesize + (total % pagesize > 0 ? 1 : 0));

        folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), root, null, null,
            null, "3", "0", null, null, false, true, false);
        // The first argument to check is false here because no page number or size was sent.
        // pagesize 5 is still passed to check, and the expected page is still the ceiling computed
        // from it.
        check(false, true, total, pagesize, folderBrowse, getFolder(root), getFile(root),
            total / pagesize + (total % pagesize > 0 ? 1 : 0));
    }

    /**
     * Builds page data in a fresh folder under "-5" and renames some files directly in the
     * user-entry database to "aaaaa.txt". It then browses without paging and expects every file
     * and folder display name recorded before the rename to appear as a raw name in the listing.
     */
    @Test(description = "Browse a Folder <root>")
    public void browsefolder_check_fix() throws APIException, IOException {
        String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
            "-5", FileRelayUtil.createTestFolderName());
        init_page_data(root);
        // These lists are read before the database rename, so they hold the names as created, and
        // the assertions compare the listing against them.
        ArrayList<FileBase> files = getFile(root);
        ArrayList<FolderBase> folders = getFolder(root);
        // The loop runs for indexes 1 to size - 1. With 10 files size is 5, so files 1 to 4 are
        // renamed and index 0 and the upper half are left alone. With fewer than 4 files the loop
        // does nothing.
        int size = files.size() / 2;
        for (int i = 1; i < size; i++) {
            FileBase fileBase = getFile(root).get(i);
            // Writes the new name into the lab database by file id, outside the relay APIs, so the
            // browse sees a name change that the API layer did not make.
            UserEntryUtil.updateFileName(TestEnv.lab, "", fileBase.getId(), "aaaaa.txt");
        }
        FolderBrowse folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), root,
            null, null, null, null, null, null, null, false, true, false);
        ArrayList<String> filesnames = new ArrayList<>();
        ArrayList<String> foldernames = new ArrayList<>();
        for (FileBase filebase : files) {
            filesnames.add(filebase.getRealdisplay());
        }
        for (FolderBase folderBase : folders) {
            foldernames.add(folderBase.getRealdisplay());
        }
        // ArrayList.remove(Object) drops only the first equal name for each returned entry, so
        // duplicated names in the expected list need as many matching entries. An emptied list
        // means every expected name was found.
        for (FileBase filebase : folderBrowse.getFiles()) {
            filesnames.remove(filebase.getRawfilename());
        }
        for (FolderBase folderBase : folderBrowse.getFolders()) {
            foldernames.remove(folderBase.getRawfoldername());
        }
        Assert.assertEquals(filesnames.size(), 0);
        Assert.assertEquals(foldernames.size(), 0);
    }

    /**
     * Browses a folder of page data with the DOC type filter and the extra argument "2" in the
     * same three modes as the other paging tests. It passes the file-only count and both expected
     * lists to checktypefile.
     */
    @Test()
    public void browsefolder_file_typeDOC() throws APIException, IOException {
        String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
            "0", FileRelayUtil.createTestFolderName());
        // Subtracting the folder list size from init_page_data's result leaves the count of files,
        // which checktypefile receives as the total for the DOC filter. For example, 14 entries of
        // which 5 are folders give a total of 9.
        int total = init_page_data(root) - getFolder(root).size();
        int pageno = 1;
        int pagesize = 5;
        FolderBrowse folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), root,
            null, String.valueOf(pageno), String.valueOf(pagesize), "2", null, null, null, false, false, false,
            TYPE_DOC);

        // The first request sends page 1 of size 5 with the middle flag false, so the expected
        // page is pageno.
        checktypefile(true, false, total, pagesize, folderBrowse, getFolder(root), getFile(root), pageno);

        folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), root, null,
            String.valueOf(pageno), String.valueOf(pagesize), "2", null, null, null, false, true, false, TYPE_DOC);
        // The expected page for the middle flag is the ceiling of total over pagesize, as in the
        // other paging tests; 9 files at size 5 give 1 + 1 = 2.
        checktypefile(true, true, total, pagesize, folderBrowse, getFolder(root), getFile(root),
            total / pagesize + (total % pagesize > 0 ? 1 : 0));

        // No page values are sent here, so checktypefile gets false as its first argument but
        // still receives pagesize 5 and the computed last page.
        folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), root, null, null
            , null, "2", null, null, null, false, true, false, TYPE_DOC);
        checktypefile(false, true, total, pagesize, folderBrowse, getFolder(root), getFile(root),
            total / pagesize + (total % pagesize > 0 ? 1 : 0));
    }

    /**
     * Uploads one 123-byte file into a new empty folder. It expects the short browse overload to
     * return no folder list, exactly that file, and isprivacyrisk "0".
     */
    @Test()
    public void browsefolder_isprivacyrisk_0() throws APIException, IOException {
        String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
            FileRelayUtil.createTestFolderName());
        // The returned file id is kept so that the single listed entry can be matched against it.
        String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
            folderid, FileRelayUtil.createTestFolderName(), 123L, 8192).getFileid();
        FolderBrowse folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(),
            folderid, false);
        // The test expects null rather than an empty list for the folder list when the folder has
        // no subfolders.
        Assert.assertNull(folderBrowse.getFolders());
        Assert.assertNotNull(folderBrowse.getFiles());
        Assert.assertEquals(folderBrowse.getFiles().size(), 1);
        FileBase filebase = folderBrowse.getFiles().get(0);
        Assert.assertEquals(filebase.getId(), fileid);
        Assert.assertEquals(filebase.getIsprivacyrisk(), "0");
    }

    /**
     * Creates 5 folders and 9 files in root and records their ids, names, attributes and creation
     * times as read back from the server. It then browses with "3","0" and "3","1", expecting
     * creation order for the first and exactly reversed order for the second, all 14 entries on
     * one page. The total assertion needs root to hold no other entries beforehand.
     */
    private void checklastmodifiedtime(String root) throws APIException, IOException {
        ArrayList<FolderBase> folder = new ArrayList<FolderBase>();
        ArrayList<FileBase> file = new ArrayList<FileBase>();
        int total = 0;
        FolderBase folderbase = null;
        FileBase filebase = null;
        String id = null;
        long size = 33;
        long _size = 0;
        FolderBase _folderBase = null;
        FileBase _fileBase = null;
        // Each folder is created and then read back with findfolder, so the expected bean carries
        // the server's attribute and creation time. The 500 ms pause spaces out the creation times
        // of consecutive folders.
        for (int i = 0; i < 5; i++) {
            folderbase = new FolderBase();
            folderbase.setRealdisplay(FileRelayUtil.createTestFolderName());
            id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
                folderbase.getRealdisplay());
            folderbase.setId(id);
            _folderBase = FileRelayApi.findfolder(getTokenPack(), getTokenPack().getUserid(), root, id);
            folderbase.setAttribute(_folderBase.getAttribute());
            folderbase.setCreatedtime(_folderBase.getCreatedtime());
            folder.add(folderbase);
            total++;
            ThreadUtil.sleep(500);
        }
        for (int i = 0; i < 9; i++) {
            filebase = new FileBase();
            // Size is 33 plus 33 times a random fraction, truncated to a long. A fraction of 0.5
            // gives 49.5 and then 49, so sizes fall between 33 and 65 bytes.
            _size = (long) (size + size * Math.random());
            filebase.setRealdisplay(FileRelayUtil.createTestFileName());
            id = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
                filebase.getRealdisplay(), new RandomByteGenerateInputStream(_size), 8192).getFileid();

            // findFile supplies the attribute and creation time that the browse is later expected
            // to report for this file.
            _fileBase = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, id);
            filebase.setId(id);
            filebase.setSize(_size);
            filebase.setAttribute(_fileBase.getAttribute());
            filebase.setCreatedtime(_fileBase.getCreatedtime());
            file.add(filebase);
            // Files are spaced by ThreadUtil.sleep_one_sec instead of the 500 ms used for folders.
            ThreadUtil.sleep_one_sec();
            total++;
        }
        // Runs the pending tree-size and quota tool before the browse, as the backup and attribute
        // tests also do.
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        FolderBrowse folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), root,
            null, null, null, "3", "0", null, null, false, true, false, null);

        Assert.assertEquals(folderBrowse.getPage().getTotalcount(), total);
        // Pagesize and total are both 14 and the expected page is 1, so check compares the whole
        // listing against folder and file in creation order.
        check(false, true, total, total, folderBrowse, folder, file, 1);

        // clone makes a shallow copy, so reversing it leaves the ascending lists in place while
        // both lists share the same beans.
        ArrayList<FolderBase> folder_DESC = (ArrayList<FolderBase>) folder.clone();
        Collections.reverse(folder_DESC);

        ArrayList<FileBase> file_DESC = (ArrayList<FileBase>) file.clone();
        Collections.reverse(file_DESC);
        folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), root, null, null,
            null, "3", "1", null, null, false, true, false, null);
        // The only change in the request is "1" in place of "0", and the expected lists are the
        // reversed creation orders.
        check(false, true, total, total, folderBrowse, folder_DESC, file_DESC, 1);
    }

    /**
     * Runs the ordering check twice: directly in "-19", then in a new folder created under it. The
     * second run counts only its own 14 entries because it browses the new folder.
     */
    @Test()
    public void browsefolder_check_lastmodifiedtime() throws APIException, IOException {
        checklastmodifiedtime("-19");
        checklastmodifiedtime(FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
            "-19",
            FileRelayUtil.createTestFolderName()));
    }

    /**
     * Adds zero-byte files named test.jpg, test.mp4, test.mp3 and test.OTHERS to a folder of page
     * data. It checks that the DOC filter still matches checktypefile's expectations, and that the
     * VIDEO, IMAGE, MUSIC and OTHERS filters each return exactly the matching upload and no folder
     * list.
     */
    @Test()
    public void browsefolder_file_CHECK_type() throws APIException, IOException {
        String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
            FileRelayUtil.createTestFolderName());
        int total = init_page_data(root) - getFolder(root).size();
        int pageno = 1;
        int pagesize = 5;

        // The four uploads come after total and the expected lists are taken, so the DOC check
        // below passes only if none of them is counted as DOC.
        String filenameIMAGE = "test.jpg";
        Finishbinaryupload resultIMAGE = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
            root, filenameIMAGE, new RandomByteGenerateInputStream(0), 8192);


        String filenameVIDEO = "test.mp4";
        Finishbinaryupload resultVIDEO = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
            root, filenameVIDEO, new RandomByteGenerateInputStream(0), 8192);


        String filenameMUSIC = "test.mp3";
        Finishbinaryupload resultMUSIC = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
            root, filenameMUSIC, new RandomByteGenerateInputStream(0), 8192);


        String filenameOTHERS = "test.OTHERS";
        Finishbinaryupload resultOTHERS = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
            root, filenameOTHERS, new RandomByteGenerateInputStream(0), 8192);

        // The DOC request is the same as the first one in browsefolder_file_typeDOC, with page 1
        // of size 5 and the extra "2".
        FolderBrowse folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), root,
            null, String.valueOf(pageno), String.valueOf(pagesize), "2", null, null, null, false, false, false, TYPE_DOC);

        checktypefile(true, false, total, pagesize, folderBrowse, getFolder(root), getFile(root), pageno);

        // With the middle flag true and page size 5, exactly one file is expected, whose id and
        // raw name must match the .mp4 upload.
        folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), root, null,
            String.valueOf(pageno), String.valueOf(pagesize), null, null, null, null, false, true, false, TYPE_VIDEO);
        Assert.assertNotNull(folderBrowse.getFiles());
        Assert.assertEquals(folderBrowse.getFiles().size(), 1);
        Assert.assertEquals(folderBrowse.getFiles().get(0).getId(), resultVIDEO.getFileid());
        Assert.assertEquals(folderBrowse.getFiles().get(0).getRawfilename(), filenameVIDEO);
        Assert.assertNull(folderBrowse.getFolders());
        Assert.assertNotNull(folderBrowse.getFiles());


        // The IMAGE filter must return only the .jpg upload, so none of the page-data files may be
        // classed as an image.
        folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), root, null,
            String.valueOf(pageno), String.valueOf(pagesize), null, null, null, null, false, true, false, TYPE_IMAGE);
        Assert.assertNotNull(folderBrowse.getFiles());
        Assert.assertEquals(folderBrowse.getFiles().size(), 1);
        Assert.assertEquals(folderBrowse.getFiles().size(), 1);
        Assert.assertEquals(folderBrowse.getFiles().get(0).getId(), resultIMAGE.getFileid());
        Assert.assertEquals(folderBrowse.getFiles().get(0).getRawfilename(), filenameIMAGE);
        Assert.assertNull(folderBrowse.getFolders());
        Assert.assertNotNull(folderBrowse.getFiles());


        // The MUSIC filter must likewise return only the .mp3 upload.
        folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), root, null,
            String.valueOf(pageno), String.valueOf(pagesize), null, null, null, null, false, true, false, TYPE_MUSIC);
        Assert.assertNotNull(folderBrowse.getFiles());
        Assert.assertEquals(folderBrowse.getFiles().size(), 1);
        Assert.assertEquals(folderBrowse.getFiles().size(), 1);
        Assert.assertEquals(folderBrowse.getFiles().get(0).getId(), resultMUSIC.getFileid());
        Assert.assertEquals(folderBrowse.getFiles().get(0).getRawfilename(), filenameMUSIC);
        Assert.assertNull(folderBrowse.getFolders());
        Assert.assertNotNull(folderBrowse.getFiles());

        // The OTHERS filter is expected to return only test.OTHERS, so none of the page-data files
        // may fall into that type either.
        folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), root, null,
            String.valueOf(pageno), String.valueOf(pagesize), null, null, null, null, false, true, false, TYPE_OTHERS);
        Assert.assertNotNull(folderBrowse.getFiles());
        Assert.assertEquals(folderBrowse.getFiles().size(), 1);
        Assert.assertEquals(folderBrowse.getFiles().size(), 1);
        Assert.assertEquals(folderBrowse.getFiles().get(0).getId(), resultOTHERS.getFileid());
        Assert.assertEquals(folderBrowse.getFiles().get(0).getRawfilename(), filenameOTHERS);
        Assert.assertNull(folderBrowse.getFolders());
        Assert.assertNotNull(folderBrowse.getFiles());
    }
    /**
     * Mirrors the DOC test for the FOLDER filter using checkfolder and the folder-only count. The
     * first request uses page size 5 and the rest use 2.
     */
    @Test()
    public void browsefolder_foldertype() throws APIException, IOException {
        String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
            FileRelayUtil.createTestFolderName());
        // Subtracting the file list size leaves the folder count; with 5 folders at page size 2
        // the last page is 5 / 2 + 1 = 3.
        int total = init_page_data(root) - getFile(root).size();
        int pageno = 1;
        int pagesize = 5;
        FolderBrowse folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), root,
            null, String.valueOf(pageno), String.valueOf(pagesize), null, null, null, null, false, false, false,
            TYPE_FOLDER);
        checkfolder(true, false, total, pagesize, folderBrowse, getFolder(root), getFile(root), pageno);
        // Dropping the page size to 2 gives more than one page whenever there are over two
        // folders.
        pagesize = 2;
        folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), root, null,
            String.valueOf(pageno), String.valueOf(pagesize), null, null, null, null, false, false, false,
            TYPE_FOLDER);
        // Same page 1 request as above at the smaller page size, so checkfolder sees a partial
        // first page.
        checkfolder(true, false, total, pagesize, folderBrowse, getFolder(root), getFile(root), pageno);

        folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), root, null,
            String.valueOf(pageno), String.valueOf(pagesize), null, null, null, null, false, true, false,
            TYPE_FOLDER);
        // With the middle flag true, the expected page is the last one computed from page size 2.
        checkfolder(true, true, total, pagesize, folderBrowse, getFolder(root), getFile(root),
            total / pagesize + (total % pagesize > 0 ? 1 : 0));

        folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), root, null, null,
            null, null, null, null, null, false, true, false, TYPE_FOLDER);
        // pagesize still holds 2 here even though no page values are sent, so the expected last
        // page is computed from 2.
        checkfolder(false, true, total, pagesize, folderBrowse, getFolder(root), getFile(root),
            total / pagesize + (total % pagesize > 0 ? 1 : 0));
    }

    /**
     * Creates a folder under "-1", removes it and clears the recycle bin. It then expects browsing
     * the removed folder id to return status 218.
     */
    @Test
    public void browsefolder_218() throws APIException, IOException {
        String foldername = FileRelayUtil.createTestFolderName();
        String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
            "-1", foldername);
        FileRelayApi.folderRemove(getTokenPack(), folderid, true);
        // The status below is asserted for a folder that was both removed and cleared from the
        // recycle bin, not for one that was only removed.
        InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
        FolderBrowse folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(),
            folderid, null, null, null, null, null, null, null, false, false, false);
        Assert.assertEquals(folderBrowse.getStatus(), 218);
    }

    /**
     * Expects status 3 when an existing folder is browsed with the non-numeric page number "a".
     */
    @Test
    public void browsefolder_003() throws APIException, IOException {
        String foldername = FileRelayUtil.createTestFolderName();
        String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
            "-1", foldername);
        FolderBrowse folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(),
            folderid, null, "a", null, null, null, null, null, false, false, false);
        Assert.assertEquals(folderBrowse.getStatus(), 3);
    }

    /**
     * Expects status 225 for four requests: the token's own rootfolderid with no paging, and "-20"
     * with page number "0", with page size "0", or with both.
     */
    @Test
    public void browsefolder_225() throws APIException, IOException {
        FolderBrowse folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(),
            getTokenPack().getRootfolderid(), null, null, null, null, null, null, null, false, false, false);
        Assert.assertEquals(folderBrowse.getStatus(), 225);
        folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(),
            "-20", null, "0", null, null, null, null, null, false, false, false);
        Assert.assertEquals(folderBrowse.getStatus(), 225);
        folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(),
            "-20", null, null, "0", null, null, null, null, false, false, false);
        Assert.assertEquals(folderBrowse.getStatus(), 225);
        folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(),
            "-20", null, "0", "0", null, null, null, null, false, false, false);
        Assert.assertEquals(folderBrowse.getStatus(), 225);
    }

    /**
     * Registers a second account and creates a folder with a subfolder under its "0". The main
     * account, to which nothing was shared, is expected to get status 218 when browsing that
     * folder.
     */
    @Test
    public void browsefolder_other_218() throws APIException, IOException {
        // newRegisterImmediate creates the account and tokenProcess logs it in with its user id
        // and hashed password. The resulting Token is then used in place of getTokenPack() for
        // calls made as that user.
        TestUserInfo userBInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
            ServicePortalApi.getRegisterBean(false, null, true, true));
        Token userBToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
            new RequestTokenBean(userBInfo.getUserid(), userBInfo.getHashpwd()), false, false, false);


        // The subfolder created next makes the folder non-empty, so the 218 below does not come
        // from an empty target.
        String _folderid = FileRelayApi.folderCreate(userBToken, userBToken.getUserid(),
            "0", FileRelayUtil.createTestFolderName());
        FileRelayApi.folderCreate(userBToken, userBToken.getUserid(), _folderid,
            FileRelayUtil.createTestFolderName());

        FolderBrowse folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(),
            _folderid, null, null, null, null, null, null, null, false, false, false);
        Assert.assertEquals(folderBrowse.getStatus(), 218);
    }

    /**
     * A second account creates a folder with one subfolder and one 123-byte file and shares both
     * with getsharecode. The main account is then expected to browse the folder with status 0, see
     * exactly that subfolder and file, and see the second account as owner.
     */
    @Test()
    public void browsefolder_othershare() throws APIException, IOException {
        TestUserInfo userBInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
            ServicePortalApi.getRegisterBean(false, null, true, true));
        Token userBToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
            new RequestTokenBean(userBInfo.getUserid(), userBInfo.getHashpwd()), false, false, false);
        String _folderid = FileRelayApi.folderCreate(userBToken, userBToken.getUserid(),
            "0", FileRelayUtil.createTestFolderName());
        // The child id is kept so that the single listed folder can be matched against it.
        String _folderid_child = FileRelayApi.folderCreate(userBToken, userBToken.getUserid(), _folderid,
            FileRelayUtil.createTestFolderName());
        FolderBrowse folderBrowse;
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(_folderid);
        initbean.setNatoBase64(FileRelayUtil.createTestFolderName());
        long size = 123;
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(userBToken.getWebrelay(),
            userBToken.getToken(), initbean, new RandomByteGenerateInputStream(size), 8192);
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);

        // The folder share passes "0" and the file share "1" as the third argument. Afterwards the
        // file is expected to report ispublic "1" and the subfolder "0".
        FileRelayApi.getsharecode(userBToken, userBToken.getUserid(), "0", _folderid, null, "0");
        FileRelayApi.getsharecode(userBToken, userBToken.getUserid(), "1", finishbinaryupload.getFileid(),
            null, "0");


        // The browse is made as the main account, with the main account's user id and the second
        // account's folder id.
        folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), _folderid, null,
            null, null, null, null, null, null, false, false, false);
        Assert.assertEquals(folderBrowse.getStatus(), 0);
        Assert.assertNotNull(folderBrowse.getFiles());
        Assert.assertNotNull(folderBrowse.getFolders());
        Assert.assertEquals(folderBrowse.getFiles().size(), 1);
        Assert.assertEquals(folderBrowse.getFolders().size(), 1);

        FileBase file = folderBrowse.getFiles().get(0);
        FolderBase folder = folderBrowse.getFolders().get(0);

        Assert.assertEquals(file.getId(), finishbinaryupload.getFileid());
        Assert.assertEquals(folder.getId(), _folderid_child);
        Assert.assertEquals(file.getIspublic(), "1");
        Assert.assertEquals(folder.getIspublic(), "0");
        // The listed size must equal the 123 bytes sent by the random stream.
        Assert.assertEquals(file.getSize(), size);

        Assert.assertEquals(folderBrowse.getOwner(), userBToken.getUserid());
    }

    /**
     * Runs after every test method and sets FileRelayApi's runclear flag back to true, so the
     * false set by browsefolder_backup_not_run_deleted does not carry over into later tests.
     */
    @AfterMethod
    public void before_Browsefolder() throws APIException, IOException {
        FileRelayApi.setRunclear(true);
    }

    /**
     * Same scenario as browsefolder_backup, but with runclear turned off first. It builds a backup
     * tree, uploads backup files and removes one folder and one file. Browsing with the first
     * trailing flag true must still list the removed entries with isorigdeleted "1" next to live
     * ones marked "0".
     */
    @Test(description = "")
    public void browsefolder_backup_not_run_deleted() throws APIException, IOException {
        FileRelayApi.setRunclear(false);
        String computername = FileRelayUtil.getComputername();
        // Clears any earlier backup for this computer name and creates one backup root. Its id and
        // computerseq are passed to every folder create and remove below.
        BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(), computername,
            getTokenPack().getUserid());
        ArrayList<BackUpRootFolder> folderids = BackupServiceUtility.createBackUp(getTokenPack(),
            getTokenPack().getUserid(), computername, getTokenPack().getUserid(), 1);

        // The tree under the backup root: folderid holds subfolder _folderid and a file named
        // filename; folderid2 holds the removed subfolder _folderid2 and a removed file;
        // _folderid2 holds _folderid3_ and a file uploaded before its removal.
        String root = folderids.get(0).getId();
        String name = FileRelayUtil.createTestFolderName();
        String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root, name,
            false, false, folderids.get(0).getComputerseq());

        // name + 1 appends the digit 1, so the second folder's name differs from the first.
        String folderid2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
            name + 1, false, false, folderids.get(0).getComputerseq());

        // _folderid reuses name one level deeper, inside folderid, and its raw folder name is
        // later expected to equal name.
        String _folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid,
            name, false, false, folderids.get(0).getComputerseq());

        String _folderid2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid2,
            FileRelayUtil.createTestFolderName(), false, false, folderids.get(0).getComputerseq());
        String _folderid3_ = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
            _folderid2, FileRelayUtil.createTestFolderName(), false, false, folderids.get(0).getComputerseq());

        int size = 4096;
        String filename = name + ".txt";
        Initbinaryupload _initbean = new Initbinaryupload();
        _initbean.setPa(_folderid2);
        _initbean.setNatoBase64(filename);
        // Every upload in this test sets bk to "1", and the listed file is later expected to
        // report isbackup "1".
        _initbean.setBk("1");
        Finishbinaryupload finishbinaryupload_folderid3_ = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
            getTokenPack().getToken(), _initbean, new RandomByteGenerateInputStream(size), 8192);
        Assert.assertEquals(finishbinaryupload_folderid3_.getStatus(), 0);

        // _folderid2 is removed only after the upload into it, so it and its contents become
        // removed entries for the later browse.
        FileRelayApi.folderRemove(getTokenPack(), _folderid2, true, folderids.get(0).getComputerseq());

        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(folderid);
        initbean.setNatoBase64(filename);
        initbean.setBk("1");
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
            getTokenPack().getToken(), initbean, new RandomByteGenerateInputStream(size), 8192);
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);

        initbean = new Initbinaryupload();
        initbean.setPa(_folderid);
        initbean.setNatoBase64(name);
        initbean.setBk("1");
        // This file, named name, goes into _folderid, so _folderid's tree size is expected to be
        // exactly one 4096-byte upload.
        Finishbinaryupload _finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
            getTokenPack().getToken(), initbean, new RandomByteGenerateInputStream(size), 8192);
        Assert.assertEquals(_finishbinaryupload.getStatus(), 0);

        initbean = new Initbinaryupload();
        initbean.setPa(folderid2);
        initbean.setNatoBase64(name);
        initbean.setBk("1");
        Finishbinaryupload _finishbinaryupload_deleted = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
            getTokenPack().getToken(), initbean, new RandomByteGenerateInputStream(size), 8192);
        Assert.assertEquals(_finishbinaryupload_deleted.getStatus(), 0);
        // delete
        FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
            _finishbinaryupload_deleted.getFileid(), true, folderids.get(0).getComputerseq());
        // The tree-size tool runs after every upload and removal, so the treesize assertion on
        // _folderid comes after all changes.
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        FolderBrowse folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(),
            folderid, null, null, null, null, null, null, null, true, false, false);

        Assert.assertNotNull(folderBrowse.getFiles());
        Assert.assertNotNull(folderBrowse.getFolders());

        Assert.assertEquals(folderBrowse.getFiles().size(), 1);
        Assert.assertEquals(folderBrowse.getFolders().size(), 1);

        FileBase file = folderBrowse.getFiles().get(0);
        FolderBase folder = folderBrowse.getFolders().get(0);

        Assert.assertEquals(folder.getId(), _folderid);
        // Tree size is compared as a string against the 4096 bytes uploaded into _folderid.
        Assert.assertEquals(folder.getTreesize(), String.valueOf(size));
        Assert.assertEquals(folder.getIsgroupaware(), "0");
        Assert.assertEquals(folder.getRawfoldername(), name);
        Assert.assertEquals(folder.getIsbackup(), "1");
        Assert.assertEquals(folder.getIsorigdeleted(), "0");
        Assert.assertEquals(folder.getIspublic(), "0");
        Assert.assertNull(folder.getMarkid());

        Assert.assertEquals(file.getId(), finishbinaryupload.getFileid());
        Assert.assertEquals(file.getIsgroupaware(), "0");
        Assert.assertEquals(file.getRawfilename(), filename);
        Assert.assertEquals(file.getSize(), size);
        Assert.assertEquals(file.getIsbackup(), "1");
        Assert.assertEquals(file.getIsorigdeleted(), "0");
        Assert.assertEquals(file.getIsinfected(), "0");
        Assert.assertEquals(file.getIspublic(), "0");
        // headversion is expected to be "1" because the file was uploaded once.
        Assert.assertEquals(file.getHeadversion(), "1");
        Assert.assertNull(file.getMarkid());

        // Browsing folderid2 should show the removed file and the removed subfolder, both flagged
        // isorigdeleted "1".
        FolderBrowse folderBrowse2 = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(),
            folderid2, null, null, null, null, null, null, null, true, false, false);
        Assert.assertNotNull(folderBrowse2.getFiles());
        Assert.assertNotNull(folderBrowse2.getFolders());

        Assert.assertEquals(folderBrowse2.getFiles().size(), 1);
        Assert.assertEquals(folderBrowse2.getFolders().size(), 1);

        file = folderBrowse2.getFiles().get(0);
        Assert.assertEquals(file.getId(), _finishbinaryupload_deleted.getFileid());
        Assert.assertEquals(file.getIsorigdeleted(), "1");

        folder = folderBrowse2.getFolders().get(0);
        Assert.assertEquals(folder.getId(), _folderid2);
        Assert.assertEquals(folder.getIsorigdeleted(), "1");
        // The removed folder can itself be browsed with status 0 and still lists _folderid3_ and
        // the file uploaded into it before its removal.
        folderBrowse2 = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), folder.getId(),
            null, null, null, null, null, null, null, true, false, false);

        Assert.assertEquals(folderBrowse2.getStatus(), 0);
        Assert.assertNotNull(folderBrowse2.getFiles());
        Assert.assertNotNull(folderBrowse2.getFolders());

        Assert.assertEquals(folderBrowse2.getFiles().size(), 1);
        Assert.assertEquals(folderBrowse2.getFolders().size(), 1);

        file = folderBrowse2.getFiles().get(0);
        folder = folderBrowse2.getFolders().get(0);

        Assert.assertEquals(folder.getId(), _folderid3_);
        Assert.assertEquals(file.getId(), finishbinaryupload_folderid3_.getFileid());
    }

    /**
     * Runs the same scenario and assertions as browsefolder_backup_not_run_deleted with runclear
     * set to true, so both settings are held to the same expected listing.
     */
    @Test(description = "")
    public void browsefolder_backup() throws APIException, IOException {
        FileRelayApi.setRunclear(true);
        String computername = FileRelayUtil.getComputername();
        BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(), computername,
            getTokenPack().getUserid());
        ArrayList<BackUpRootFolder> folderids = BackupServiceUtility.createBackUp(getTokenPack(),
            getTokenPack().getUserid(), computername, getTokenPack().getUserid(), 1);

        String root = folderids.get(0).getId();
        String name = FileRelayUtil.createTestFolderName();
        String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root, name,
            false, false, folderids.get(0).getComputerseq());

        String folderid2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
            name + 1, false, false, folderids.get(0).getComputerseq());

        String _folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid,
            name, false, false, folderids.get(0).getComputerseq());

        String _folderid2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid2,
            FileRelayUtil.createTestFolderName(), false, false, folderids.get(0).getComputerseq());
        String _folderid3_ = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
            _folderid2, FileRelayUtil.createTestFolderName(), false, false, folderids.get(0).getComputerseq());

        int size = 4096;
        String filename = name + ".txt";
        Initbinaryupload _initbean = new Initbinaryupload();
        _initbean.setPa(_folderid2);
        _initbean.setNatoBase64(filename);
        _initbean.setBk("1");
        Finishbinaryupload finishbinaryupload_folderid3_ = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
            getTokenPack().getToken(), _initbean, new RandomByteGenerateInputStream(size), 8192);
        Assert.assertEquals(finishbinaryupload_folderid3_.getStatus(), 0);

        // _folderid2 is removed with the backup's computerseq, after the file inside it was
        // uploaded.
        FileRelayApi.folderRemove(getTokenPack(), _folderid2, true, folderids.get(0).getComputerseq());

        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(folderid);
        initbean.setNatoBase64(filename);
        initbean.setBk("1");
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
            getTokenPack().getToken(), initbean, new RandomByteGenerateInputStream(size), 8192);
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);

        initbean = new Initbinaryupload();
        initbean.setPa(_folderid);
        initbean.setNatoBase64(name);
        initbean.setBk("1");
        Finishbinaryupload _finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
            getTokenPack().getToken(), initbean, new RandomByteGenerateInputStream(size), 8192);
        Assert.assertEquals(_finishbinaryupload.getStatus(), 0);

        initbean = new Initbinaryupload();
        initbean.setPa(folderid2);
        initbean.setNatoBase64(name);
        initbean.setBk("1");

        Finishbinaryupload _finishbinaryupload_deleted = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
            getTokenPack().getToken(), initbean, new RandomByteGenerateInputStream(size), 8192);
        Assert.assertEquals(_finishbinaryupload_deleted.getStatus(), 0);
        // delete
        FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
            _finishbinaryupload_deleted.getFileid(), true, folderids.get(0).getComputerseq());
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        // The first trailing flag is true in every browse of this test, as in the not_run_deleted
        // variant.
        FolderBrowse folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(),
            folderid, null, null, null, null, null, null, null, true, false, false);

        Assert.assertNotNull(folderBrowse.getFiles());
        Assert.assertNotNull(folderBrowse.getFolders());

        Assert.assertEquals(folderBrowse.getFiles().size(), 1);
        Assert.assertEquals(folderBrowse.getFolders().size(), 1);

        FileBase file = folderBrowse.getFiles().get(0);
        FolderBase folder = folderBrowse.getFolders().get(0);

        Assert.assertEquals(folder.getId(), _folderid);
        Assert.assertEquals(folder.getTreesize(), String.valueOf(size));
        Assert.assertEquals(folder.getIsgroupaware(), "0");
        Assert.assertEquals(folder.getRawfoldername(), name);
        Assert.assertEquals(folder.getIsbackup(), "1");
        Assert.assertEquals(folder.getIsorigdeleted(), "0");
        Assert.assertEquals(folder.getIspublic(), "0");
        Assert.assertNull(folder.getMarkid());

        Assert.assertEquals(file.getId(), finishbinaryupload.getFileid());
        Assert.assertEquals(file.getIsgroupaware(), "0");
        Assert.assertEquals(file.getRawfilename(), filename);
        Assert.assertEquals(file.getSize(), size);
        Assert.assertEquals(file.getIsbackup(), "1");
        Assert.assertEquals(file.getIsorigdeleted(), "0");
        Assert.assertEquals(file.getIsinfected(), "0");
        Assert.assertEquals(file.getIspublic(), "0");
        Assert.assertEquals(file.getHeadversion(), "1");
        Assert.assertNull(file.getMarkid());

        // The second browse lists folderid2's removed entries, each expected to be flagged
        // isorigdeleted "1".
        FolderBrowse folderBrowse2 = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(),
            folderid2, null, null, null, null, null, null, null, true, false, false);
        Assert.assertNotNull(folderBrowse2.getFiles());
        Assert.assertNotNull(folderBrowse2.getFolders());

        Assert.assertEquals(folderBrowse2.getFiles().size(), 1);
        Assert.assertEquals(folderBrowse2.getFolders().size(), 1);

        file = folderBrowse2.getFiles().get(0);
        Assert.assertEquals(file.getId(), _finishbinaryupload_deleted.getFileid());
        Assert.assertEquals(file.getIsorigdeleted(), "1");

        folder = folderBrowse2.getFolders().get(0);
        Assert.assertEquals(folder.getId(), _folderid2);
        Assert.assertEquals(folder.getIsorigdeleted(), "1");
        folderBrowse2 = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), folder.getId(),
            null, null, null, null, null, null, null, true, false, false);

        Assert.assertEquals(folderBrowse2.getStatus(), 0);
        Assert.assertNotNull(folderBrowse2.getFiles());
        Assert.assertNotNull(folderBrowse2.getFolders());

        Assert.assertEquals(folderBrowse2.getFiles().size(), 1);
        Assert.assertEquals(folderBrowse2.getFolders().size(), 1);

        file = folderBrowse2.getFiles().get(0);
        folder = folderBrowse2.getFolders().get(0);

        Assert.assertEquals(folder.getId(), _folderid3_);
        Assert.assertEquals(file.getId(), finishbinaryupload_folderid3_.getFileid());
    }

    /**
     * Creates a folder and a file directly in "-21", updates the file with infected content, marks
     * and shares both, then browses "-21" and checks every attribute of the single listed folder
     * and file. "-21" must hold no other entries for the size-1 assertions to pass.
     */
    @Test(description = "")
    public void browsefolder_check_attribute() throws APIException, IOException {
        String root = "-21";
        String name = FileRelayUtil.createTestFolderName();
        String folderid = root;
        String _folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid,
            name, false, false, null);

        // The file's parent is folderid, the "-21" root, not _folderid, which is why _folderid's
        // tree size is expected to be 0.
        String filename = name + ".txt";
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(folderid);
        initbean.setNatoBase64(filename);

        int size = 4096;
        // first upload file
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
            getTokenPack().getToken(), initbean, new RandomByteGenerateInputStream(size), 8192);
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        // second upload of the same file with new content (update)
        initbean.setFi(finishbinaryupload.getFileid());
        // The second upload reuses the bean with the file id set and sends 100 bytes from
        // InfectedByteGenerateInputStream. The listing is then expected to report headversion "2",
        // isinfected "1" and a size equal to the stream's getLength().
        InfectedByteGenerateInputStream is = new InfectedByteGenerateInputStream(100);
        finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
            initbean, is, 8192);

        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();

        // Marks are space-separated strings set on each entry and compared verbatim in the
        // listing.
        String markfolder = "1 7 3";
        String markfile = "8 1 2";

        FileRelayApi.setentrymark(getTokenPack(), true, _folderid, markfolder, true, true);
        FileRelayApi.setentrymark(getTokenPack(), false, finishbinaryupload.getFileid(), markfile, true,
            true);
        ArrayList<String> userid = new ArrayList<String>();
        userid.add(getUserid());
        // The folder call passes "1" and a user list holding getUserid(), and the file call passes
        // "0" and no list. The assertions then expect ispublic "0" on the folder and "1" on the
        // file.
        InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", _folderid, null,
            null, "1", null, null, userid, false);
        InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "0",
            finishbinaryupload.getFileid(), null, null, "0", null, null, null, false);
        FolderBrowse folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(),
            folderid, null, null, null, null, null, null, null, true, false, false);

        Assert.assertNotNull(folderBrowse.getFiles());
        Assert.assertNotNull(folderBrowse.getFolders());

        Assert.assertEquals(folderBrowse.getFiles().size(), 1);
        Assert.assertEquals(folderBrowse.getFolders().size(), 1);

        FileBase file = folderBrowse.getFiles().get(0);
        FolderBase folder = folderBrowse.getFolders().get(0);

        Assert.assertEquals(folder.getId(), _folderid);
        // Tree size "0" for _folderid follows from both uploads having gone to the root rather
        // than into it.
        Assert.assertEquals(folder.getTreesize(), String.valueOf(0));
        Assert.assertEquals(folder.getIsgroupaware(), "0");
        Assert.assertEquals(folder.getRawfoldername(), name);
        Assert.assertEquals(folder.getIsbackup(), "0");
        Assert.assertEquals(folder.getIsorigdeleted(), "0");
        Assert.assertEquals(folder.getIspublic(), "0");
        Assert.assertEquals(folder.getMarkid(), markfolder);

        Assert.assertEquals(file.getId(), finishbinaryupload.getFileid());
        Assert.assertEquals(file.getIsgroupaware(), "0");
        Assert.assertEquals(file.getRawfilename(), filename);
        Assert.assertEquals(file.getSize(), is.getLength());
        Assert.assertEquals(file.getIsbackup(), "0");
        Assert.assertEquals(file.getIsorigdeleted(), "0");
        Assert.assertEquals(file.getIsinfected(), "1");
        Assert.assertEquals(file.getIspublic(), "1");
        Assert.assertEquals(file.getHeadversion(), "2");
        Assert.assertEquals(file.getMarkid(), markfile);
    }

    /**
     * Runs the same three browse modes on the folder from getRoot() at page sizes 5, 10, total and
     * total + 1. This covers a page smaller than the data, one equal to it and one larger.
     */
    @Test(description = "")
    public void browsefolder_check_page() throws APIException, IOException {
        // init_page_data with no argument returns the total used in every page-count computation
        // below. getRoot(), getFolder() and getFile() give the folder being browsed and the
        // expected lists.
        int total = init_page_data();
        int pageno = 1;
        int pagesize = 5;
        FolderBrowse folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(),
            getRoot(), null, String.valueOf(pageno), String.valueOf(pagesize), null, null, null, null, false,
            false, false);
        check(true, false, total, pagesize, folderBrowse, getFolder(), getFile(), pageno);

        folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), getRoot(), null,
            String.valueOf(pageno), String.valueOf(pagesize), null, null, null, null, false, true, false);
        check(true, true, total, pagesize, folderBrowse, getFolder(), getFile(),
            total / pagesize + (total % pagesize > 0 ? 1 : 0));

        folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), getRoot(), null,
            null, null, null, null, null, null, false, true, false);
        check(false, true, total, pagesize, folderBrowse, getFolder(), getFile(),
            total / pagesize + (total % pagesize > 0 ? 1 : 0));

        // At size 10 the last page is total / 10 rounded up; with 14 entries that is 1 + 1 = 2.
        pagesize = 10;
        folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), getRoot(), null,
            String.valueOf(pageno), String.valueOf(pagesize), null, null, null, null, false, false, false);
        check(true, false, total, pagesize, folderBrowse, getFolder(), getFile(), pageno);

        folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), getRoot(), null,
            String.valueOf(pageno), String.valueOf(pagesize), null, null, null, null, false, true, false);
        check(true, true, total, pagesize, folderBrowse, getFolder(), getFile(),
            total / pagesize + (total % pagesize > 0 ? 1 : 0));

        folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), getRoot(), null,
            null, null, null, null, null, null, false, true, false);
        check(false, true, total, pagesize, folderBrowse, getFolder(), getFile(),
            total / pagesize + (total % pagesize > 0 ? 1 : 0));

        // With pagesize equal to a positive total, the last page is total / total + 0 = 1, the
        // same page as pageno.
        pagesize = total;
        folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), getRoot(), null,
            String.valueOf(pageno), String.valueOf(pagesize), null, null, null, null, false, false, false);
        check(true, false, total, pagesize, folderBrowse, getFolder(), getFile(), pageno);

        folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), getRoot(), null,
            String.valueOf(pageno), String.valueOf(pagesize), null, null, null, null, false, true, false);
        check(true, true, total, pagesize, folderBrowse, getFolder(), getFile(),
            total / pagesize + (total % pagesize > 0 ? 1 : 0));

        folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), getRoot(), null,
            null, null, null, null, null, null, false, true, false);
        check(false, true, total, pagesize, folderBrowse, getFolder(), getFile(),
            total / pagesize + (total % pagesize > 0 ? 1 : 0));

        // With pagesize total + 1, total / pagesize is 0 and the remainder is total, so for a
        // positive total the last page is 0 + 1 = 1. For 14 entries the size is 15 and the page is
        // 1.
        pagesize = total + 1;
        folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), getRoot(), null,
            String.valueOf(pageno), String.valueOf(pagesize), null, null, null, null, false, false, false);
        check(true, false, total, pagesize, folderBrowse, getFolder(), getFile(), pageno);

        folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), getRoot(), null,
            String.valueOf(pageno), String.valueOf(pagesize), null, null, null, null, false, true, false);
        check(true, true, total, pagesize, folderBrowse, getFolder(), getFile(),
            total / pagesize + (total % pagesize > 0 ? 1 : 0));

        folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), getRoot(), null,
            null, null, null, null, null, null, false, true, false);
        check(false, true, total, pagesize, folderBrowse, getFolder(), getFile(),
            total / pagesize + (total % pagesize > 0 ? 1 : 0));
    }

    /**
     * Shares a folder tree with two more accounts and checks that entry marks are per user. Under
     * the CONTRIBUTOR_MEMBERREADONLY ACL each account can mark the subfolder and the file and sees
     * only its own mark. After the switch to the CONTRIBUTORONLY ACL the same setentrymark calls
     * return 245.
     */
    @Test(description = "")
    public void browsefolder_check_sharing_folder_entrymark() throws APIException, IOException {
        List<ACL> userids = null;
        ResultBean resultinfo = null;

        FolderBrowse folderBrowse = null;
        Initbinaryupload initbean = new Initbinaryupload();
        String folderMarkIdA = "1 2 3";
        String fileMarkIdA = "2 3 4";
        String folderMarkIdB = "4 5 6";
        String fileMarkIdB = "5 6 7";
        String rootFolder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
            "0", FileRelayUtil.createTestFolderName());
        String layer1Folder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), rootFolder
            , FileRelayUtil.createTestFolderName());
        // The file goes into layer1Folder, one level below the shared rootFolder, so marks are
        // checked on a nested entry.
        initbean.setPa(layer1Folder);
        initbean.setNatoBase64(FileRelayUtil.createTestFolderName() + ".txt");
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
            getTokenPack().getToken(), initbean, new RandomByteGenerateInputStream(4096L), 8192);

        TestUserInfo userBInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
            ServicePortalApi.getRegisterBean(false, null, true, true));
        Token userBToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
            new RequestTokenBean(userBInfo.getUserid(), userBInfo.getHashpwd()), false, false, false);
        TestUserInfo userCInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
            ServicePortalApi.getRegisterBean(false, null, true, true));
        Token userCToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
            new RequestTokenBean(userCInfo.getUserid(), userCInfo.getHashpwd()), false, false, false);

        userids = new ArrayList<>();
        // The owner keeps full control while B and C get the CONTRIBUTOR_MEMBERREADONLY ACL on
        // rootFolder. setACL must return status 0 before any marking.
        userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
        userids.add(ACLBeanUtil.getCONTRIBUTOR_MEMBERREADONLY(userBToken.getUserid()));
        userids.add(ACLBeanUtil.getCONTRIBUTOR_MEMBERREADONLY(userCToken.getUserid()));
        resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", rootFolder, null,
            null, "1", null, null, userids, null, null, null, null, null, null, null, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);

        // setentrymark returns a status, and 0 is expected for each of B's and C's marks on the
        // same subfolder and file.
        Assert.assertEquals(FileRelayApi.setentrymark(userBToken, true, layer1Folder, folderMarkIdA, false,
            true), 0);
        Assert.assertEquals(FileRelayApi.setentrymark(userCToken, true, layer1Folder, folderMarkIdB, false,
            true), 0);
        Assert.assertEquals(FileRelayApi.setentrymark(userBToken, false, finishbinaryupload.getFileid(),
            fileMarkIdA, false, true), 0);
        Assert.assertEquals(FileRelayApi.setentrymark(userCToken, false, finishbinaryupload.getFileid(),
            fileMarkIdB, false, true), 0);

        // B browsing rootFolder sees layer1Folder with its own mark A, and browsing layer1Folder
        // sees the file with its file mark A. C's calls below expect the B marks on the same
        // entries.
        folderBrowse = InfoRelayApi.browsefolder(userBToken, userBToken.getUserid(), rootFolder, null, null
            , null, null, null, null, null, true, false, false);
        Assert.assertEquals(folderBrowse.getFolders().get(0).getMarkid(), folderMarkIdA);
        folderBrowse = InfoRelayApi.browsefolder(userBToken, userBToken.getUserid(), layer1Folder, null
            , null, null, null, null, null, null, true, false, false);
        Assert.assertEquals(folderBrowse.getFiles().get(0).getMarkid(), fileMarkIdA);

        folderBrowse = InfoRelayApi.browsefolder(userCToken, userCToken.getUserid(), rootFolder, null, null
            , null, null, null, null, null, true, false, false);
        Assert.assertEquals(folderBrowse.getFolders().get(0).getMarkid(), folderMarkIdB);
        folderBrowse = InfoRelayApi.browsefolder(userCToken, userCToken.getUserid(), layer1Folder, null
            , null, null, null, null, null, null, true, false, false);
        Assert.assertEquals(folderBrowse.getFiles().get(0).getMarkid(), fileMarkIdB);

        // Replacing the ACL with CONTRIBUTORONLY for B and C changes the expected setentrymark
        // result to 245 for the same four calls.
        userids = new ArrayList<>();
        userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
        userids.add(ACLBeanUtil.getCONTRIBUTORONLY(userBToken.getUserid()));
        userids.add(ACLBeanUtil.getCONTRIBUTORONLY(userCToken.getUserid()));
        resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", rootFolder, null,
            null, "1", null, null, userids, null, null, null, null, null, null, null, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);

        Assert
                .assertEquals(FileRelayApi.setentrymark(userBToken, true, layer1Folder, folderMarkIdA, false,
                        true),
                        245);
        Assert
                .assertEquals(FileRelayApi.setentrymark(userCToken, true, layer1Folder, folderMarkIdB, false,
                        true),
                        245);
        Assert.assertEquals(
                FileRelayApi.setentrymark(userBToken, false, finishbinaryupload.getFileid(), fileMarkIdA,
                        false, true), 245);
        Assert.assertEquals(
                FileRelayApi.setentrymark(userCToken, false, finishbinaryupload.getFileid(), fileMarkIdB,
                        false, true), 245);
    }

    /**
     * The owner and two full-control members each mark a different mix of five subfolders and one
     * file in a shared folder. The test then browses as each user and, through mark_map, checks
     * that each sees exactly its own marks and none of the others'.
     */
    @Test(description = "")
    public void browsefolder_check_sharing_folder_muti_entrymark() throws APIException, IOException {
        // The cookie and the authorization header go to the folderCreate overload that returns a
        // bean, and getId() on that bean gives the new folder's id.
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(10014l));
        Field authorization = AuthHeader.getAuthHeader("YOUR_AUTH_KEY");
        List<ACL> userids = null;
        ResultBean resultinfo = null;
        Initbinaryupload initbean = new Initbinaryupload();
        String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
            FileRelayUtil.createTestFolderName());
        String rootFolder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root
            , FileRelayUtil.createTestFolderName(), false, cookie, authorization, "1", false).getId();
        TestUserInfo userBInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
            ServicePortalApi.getRegisterBean(false, null, true, true));
        Token userBToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
            new RequestTokenBean(userBInfo.getUserid(), userBInfo.getHashpwd()), false, false, false);
        TestUserInfo userCInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
            ServicePortalApi.getRegisterBean(false, null, true, true));
        Token userCToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
            new RequestTokenBean(userCInfo.getUserid(), userCInfo.getHashpwd()), false, false, false);

        // All three accounts get full control on rootFolder, so B and C can mark entries the owner
        // created.
        userids = new ArrayList<>();
        userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
        userids.add(ACLBeanUtil.getFullControl(userBToken.getUserid()));
        userids.add(ACLBeanUtil.getFullControl(userCToken.getUserid()));
        resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", rootFolder, null,
            null, "1", null, null, userids, null, null, null, null, null, null, null, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);

        // The five subfolders are created after the ACL is set, each through the same
        // bean-returning overload and header as rootFolder.
        String folder_1 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), rootFolder
            , FileRelayUtil.createTestFolderName(), false, cookie, authorization, "1", false).getId();
        String folder_2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), rootFolder
            , FileRelayUtil.createTestFolderName(), false, cookie, authorization, "1", false).getId();
        String folder_3 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), rootFolder
            , FileRelayUtil.createTestFolderName(), false, cookie, authorization, "1", false).getId();
        String folder_4 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), rootFolder
            , FileRelayUtil.createTestFolderName(), false, cookie, authorization, "1", false).getId();
        String folder_5 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), rootFolder
            , FileRelayUtil.createTestFolderName(), false, cookie, authorization, "1", false).getId();

        initbean.setPa(rootFolder);
        initbean.setNatoBase64(FileRelayUtil.createTestFolderName() + ".txt");
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
            getTokenPack().getToken(), initbean, new RandomByteGenerateInputStream(4096L), 8192);
        // mark_map keys are user id, underscore, entry id, with the mark as the value. folder_1 is
        // marked by the owner and by B under two separate keys, "<owner>_<folder_1>" to "1 1 1"
        // and "<B>_<folder_1>" to "2 1 1".
        HashMap<String, String> mark_map = new HashMap<>();
        setEntryMark(getTokenPack(), true, folder_1, "1 1 1", mark_map);
        setEntryMark(getTokenPack(), true, folder_3, "1 3 1", mark_map);
        setEntryMark(getTokenPack(), true, folder_4, "1 4 1", mark_map);
        setEntryMark(getTokenPack(), false, finishbinaryupload.getFileid(), "1 1 2", mark_map);

        setEntryMark(userBToken, true, folder_1, "2 1 1", mark_map);
        setEntryMark(userBToken, true, folder_2, "2 2 1", mark_map);
        setEntryMark(userBToken, true, folder_5, "2 5 1", mark_map);
        setEntryMark(userBToken, false, finishbinaryupload.getFileid(), "2 1 2", mark_map);

        setEntryMark(userCToken, true, folder_2, "3 2 1", mark_map);
        setEntryMark(userCToken, true, folder_4, "3 4 1", mark_map);
        setEntryMark(userCToken, true, folder_5, "3 5 1", mark_map);
        setEntryMark(userCToken, false, finishbinaryupload.getFileid(), "3 1 2", mark_map);

        // Each checkFolderBrowse removes the keys it confirms, so a final size of 0 shows that all
        // 12 marks set above were returned to their own users.
        checkFolderBrowse(getTokenPack(), getTokenPack().getUserid(), rootFolder, mark_map);
        checkFolderBrowse(userBToken, userBToken.getUserid(), rootFolder, mark_map);
        checkFolderBrowse(userCToken, userCToken.getUserid(), rootFolder, mark_map);
        Assert.assertEquals(mark_map.size(), 0);
    }

    /**
     * Browses rootFolder as the given user and matches the first listed file and every listed
     * folder against mark_map under that user's key. A folder with a blank mark must have no key
     * for that user, and a folder with a mark must carry exactly the recorded one. Only index 0 of
     * the file list is checked, which is the single upload in rootFolder.
     */
    private void checkFolderBrowse(Token token, String userId, String rootFolder, HashMap<String, String> mark_map)
            throws APIException, IOException {
        FolderBrowse folderBrowse;

        folderBrowse = InfoRelayApi.browsefolder(token, userId, rootFolder, null, null
                , null, null, null, null, null, true, false, false);
        checkMark(userId, folderBrowse.getFiles().get(0).getId(),
                folderBrowse.getFiles().get(0).getMarkid(), mark_map);
        for (int i = 0; i < folderBrowse.getFolders().size(); i++) {
            if (StringUtils.isNotBlank(folderBrowse.getFolders().get(i).getMarkid())) {
                checkMark(userId, folderBrowse.getFolders().get(i).getId(),
                        folderBrowse.getFolders().get(i).getMarkid(), mark_map);
            } else {
                checkMarkNull(userId, folderBrowse.getFolders().get(i).getId(), mark_map);
            }
        }
    }

    /**
     * Asserts that no mark was recorded for this user and entry, so a blank listed mark is only
     * accepted where this user set none.
     */
    private void checkMarkNull(String userId, String entryId, HashMap<String, String> mark_map) {
        Assert.assertNull(mark_map.get(userId + "_" + entryId));
    }

    /**
     * Compares the listed mark with the recorded one and then removes the key. The removal is what
     * lets the caller end with an empty map, and a second match on the same key would compare
     * against null.
     */
    private void checkMark(String userId, String entryId, String markId, HashMap<String, String> mark_map) {
        Assert.assertEquals(markId, mark_map.get(userId + "_" + entryId));
        mark_map.remove(userId + "_" + entryId);
    }

    /**
     * Sets a mark as the token's user, asserts status 0, and records the mark under the same
     * user-id and entry-id key that checkMark and checkMarkNull build.
     */
    private void setEntryMark(Token tokenPack, boolean isFolder, String entryId, String markId, HashMap<String,
            String> mark_map) throws APIException, IOException {
        Assert.assertEquals(FileRelayApi.setentrymark(tokenPack, isFolder, entryId, markId, false, true), 0);
        mark_map.put(tokenPack.getUserid() + "_" + entryId, markId);
    }

    /**
     * Works on one file in one shared folder. Under the CONTRIBUTORONLY ACL, B's setentrymark is
     * expected to return 245. After B and C are switched to the CONTRIBUTOR_MEMBERREADONLY ACL,
     * both can mark the file and each browse returns only the caller's own mark.
     */
    @Test(description = "")
    public void browsefolder_check_entrymark_same_folder() throws APIException, IOException {
        List<ACL> userids = null;
        ResultBean resultinfo = null;
        Initbinaryupload initbean = new Initbinaryupload();
        FolderBrowse folderBrowse = null;
        String fileMarkIdA = "1 1 1";
        String fileMarkIdB = "2 2 2";
        String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
            "0", FileRelayUtil.createTestFolderName());
        initbean.setPa(folderid);
        initbean.setNatoBase64(FileRelayUtil.createTestFolderName() + ".txt");
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
            getTokenPack().getToken(), initbean, new RandomByteGenerateInputStream(4096L), 8192);
        TestUserInfo userBInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
            ServicePortalApi.getRegisterBean(false, null, true, true));
        Token userBToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
            new RequestTokenBean(userBInfo.getUserid(), userBInfo.getHashpwd()), false, false, false);
        TestUserInfo userCInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
            ServicePortalApi.getRegisterBean(false, null, true, true));
        Token userCToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
            new RequestTokenBean(userCInfo.getUserid(), userCInfo.getHashpwd()), false, false, false);

        userids = new ArrayList<>();
        userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
        userids.add(ACLBeanUtil.getCONTRIBUTORONLY(userBToken.getUserid()));
        // Only the owner and B are in this first ACL; C is added only in the second one.
        resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", folderid, null,
            null, "1", null, null, userids, null, null, null, null, null, null, null, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);

        // The mark "2" is rejected with 245, so no mark from B exists before the ACL is changed.
        Assert.assertEquals(
                FileRelayApi.setentrymark(userBToken, false, finishbinaryupload.getFileid(), "2", false, true),
                245);

        userids = new ArrayList<>();
        userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
        userids.add(ACLBeanUtil.getCONTRIBUTOR_MEMBERREADONLY(userBToken.getUserid()));
        userids.add(ACLBeanUtil.getCONTRIBUTOR_MEMBERREADONLY(userCToken.getUserid()));

        resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", folderid, null,
            null, "1", null, null, userids, null, null, null, null, null, null, null, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        Assert.assertEquals(
                FileRelayApi.setentrymark(userBToken, false, finishbinaryupload.getFileid(), fileMarkIdA,
                        false, true), 0);
        Assert.assertEquals(
                FileRelayApi.setentrymark(userCToken, false, finishbinaryupload.getFileid(), fileMarkIdB,
                        false, true), 0);

        // B and C browse the same folder and must each see a different mark on the same file.
        folderBrowse = InfoRelayApi.browsefolder(userBToken, userBToken.getUserid(), folderid, null, null
            , null, null, null, null, null, true, false, false);
        Assert.assertEquals(folderBrowse.getFiles().get(0).getMarkid(), fileMarkIdA);

        folderBrowse = InfoRelayApi.browsefolder(userCToken, userCToken.getUserid(), folderid, null, null
            , null, null, null, null, null, true, false, false);
        Assert.assertEquals(folderBrowse.getFiles().get(0).getMarkid(), fileMarkIdB);
    }

    /**
     * Runs the inherited folderBrowse_sort check with its boolean false and then true, first on
     * "0" and then on a new folder created under "-21". The root id "-21" is used only as the
     * parent of that new folder.
     */
    @Test(description = "")
    public void browsefolder_check_sort() throws APIException, IOException {
        String root = "-21";

        folderBrowse_sort(getTokenPack(), getTokenPack().getUserid(), "0", false, null);

        folderBrowse_sort(getTokenPack(), getTokenPack().getUserid(), "0", true, null);

        String _folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
            FileRelayUtil.createTestFolderName(), false, false, null);
        folderBrowse_sort(getTokenPack(), getTokenPack().getUserid(), _folderid, false, null);

        folderBrowse_sort(getTokenPack(), getTokenPack().getUserid(), _folderid, true, null);
    }
}
