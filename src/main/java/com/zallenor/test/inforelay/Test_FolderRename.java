/*
 * Exercises the folder rename call of a file relay service through TestNG tests, each of which
 * first creates its own folders with generated names, then renames one and checks the returned
 * status code and where the folder can be found afterwards. Two request paths are used:
 * FileRelayApi helpers that wrap the call and return an int code, and a hand-built Api whose id,
 * display and parent fields are set before an HttpClientService, chosen from the token pack's
 * inforelay value, processes it. On the hand-built path most tests set the scrip from the token
 * pack before initialRequest and pass the response to upadateScrip after processing. Two private
 * helpers hold the shared steps for the Chinese-name and same-name cases, and several public tests
 * call them with different parent ids.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.Entity;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.BackupServiceUtility;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Every test takes its credentials and user id from the inherited getTokenPack(), and every folder
 * a test renames is created inside that same test, so tests do not depend on one another's data.
 */
@TestDescription(testname = "Folder")
@TestCaseType(name = "folderrename", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FolderRename extends AFileRelayTestFactory implements
TestConstantCollection {
	
    private static final long serialVersionUID = -1659281606392099118L;
    
    
    /**
     * Creates a folder under parent "0", renames it through the helper expecting code 0, then
     * looks the new name up under "0" as a system folder node; matching ids show the rename kept
     * the same folder rather than producing a different one.
     */
    @Test(description = "foldeRename")
    public void foldeRename_at_root() throws APIException, IOException {
        String foldername = FileRelayUtil.createTestFolderName();
        String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
                .getUserid(), "0", foldername);
        String rename = FileRelayUtil.createTestFolderName();
        
        Assert.assertEquals(FileRelayApi.folderRename(getTokenPack(), getTokenPack()
                .getUserid(), id, rename), 0);
        
        Assert.assertEquals(FileRelayApi.propfind(getTokenPack(), getTokenPack()
                .getUserid(), "0", rename, FileRelayAPICostants.NodeType.SYSTEM_FOLDER).getId(), id);
    }
    
    /**
     * Runs the same create, rename and lookup sequence as the test above, with the folder staying
     * under parent "0" from start to finish.
     */
    @Test(description = "foldeRename")
    public void foldeRename_change_parent_witt_keep_same_root()
            throws APIException, IOException {
        String foldername = FileRelayUtil.createTestFolderName();
        String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
                .getUserid(), "0", foldername);
        String rename = FileRelayUtil.createTestFolderName();
        
        Assert.assertEquals(FileRelayApi.folderRename(getTokenPack(), getTokenPack()
                .getUserid(), id, rename), 0);
        
        Assert.assertEquals(FileRelayApi.propfind(getTokenPack(), getTokenPack()
                .getUserid(), "0", rename, FileRelayAPICostants.NodeType.SYSTEM_FOLDER).getId(), id);
    }
    
    @Test(description = "")
    public void foldeRename_at_root_display_null() throws APIException,
            IOException {
        String foldername = FileRelayUtil.createTestFolderName();
        String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
                .getUserid(), "0", foldername);
        
        // Passes null for both the display argument and the one after it in the six-argument
        // overload; the server must answer 211.
        Assert.assertEquals(FileRelayApi.folderRename(getTokenPack(), getTokenPack()
                .getUserid(), id, null, null, false),
                211);
        
        // The lookup uses the original name, so finding the same id proves the rejected call left
        // the folder's name unchanged.
        Assert.assertEquals(FileRelayApi.propfind(getTokenPack(), getTokenPack()
                .getUserid(), "0", foldername, FileRelayAPICostants.NodeType.SYSTEM_FOLDER).getId(),
                id);
        
    }
    
    @Test(description = "foldeRename")
    public void foldeRename_at_Parent_not_existed() throws APIException,
            IOException {
        String foldername = FileRelayUtil.createTestFolderName();
        // The parent is made first and the target folder inside it, so removing the parent below
        // also removes the place the rename request will point at.
        String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
                .getUserid(), "0", FileRelayUtil.createTestFolderName(new String[] { "other" }));
        
        String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
                .getUserid(), root, foldername);
        
        FileRelayApi.folderRemove(getTokenPack(), root, true);
        // The recycle bin is cleared after the removal, so the parent id sent below belongs to a
        // folder that was removed and then cleared from the bin.
        InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack()
                .getUserid());
        
        // Builds the raw request so id, display and parent can all be set directly; parent here is
        // the removed folder's id.
        Api api = SystemEnviroment.getApi("filerelay.FolderRename");
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("id", id);
        api.getRequest().keepOneValueat("display",
                FileRelayUtil.createTestFolderName());
        api.getRequest().keepOneValueat("parent", root);
        // The HTTP client is chosen from the token pack's inforelay value and the api; process
        // sends the request and fills the response read in the assertion.
        HttpClientService service = HttpClientServiceManager
                .getHttpClienlet(getTokenPack().getInforelay(), api);
        service.process(api);
        
        // Expected status is 218; the third argument only supplies the assertion message taken
        // from the api.
        Assert.assertEquals(api.getReponse().getStatus(),
                218,
                api.getStatusCodeMessage());
        
    }
    
    @Test(description = "folderCreateWithNamelengthTooLong")
    public void foldeRename_With_Namelength_TooLong() throws APIException,
            IOException {
        
        String foldername = FileRelayUtil.createTestFolderName();
        String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
                .getUserid(), "0", foldername);
        // A second folder under "0" is sent as the parent, so the request asks for both a new name
        // and a new parent at once.
        String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
                .getUserid(), "0", FileRelayUtil.createTestFolderName(new String[] { "other" }));
        Api api = SystemEnviroment.getApi("filerelay.FolderRename");
        // The scrip is set from the token pack before initialRequest builds the request, and
        // upadateScrip receives the response after process; most raw requests in this class keep
        // this order.
        setScrip(getTokenPack().getScrip());
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("id", id);
        // The display value comes from createTestFolderName called with 256, and the server must
        // answer 213.
        api.getRequest().keepOneValueat("display",
                FileRelayUtil.createTestFolderName(256));
        api.getRequest().keepOneValueat("parent", root);
        HttpClientService service = HttpClientServiceManager
                .getHttpClienlet(getTokenPack().getInforelay(), api);
        service.process(api);
        upadateScrip(api.getReponse());
        Assert.assertEquals(api.getReponse().getStatus(),
                213,
                api.getStatusCodeMessage());
        
        // After the rejected call the folder must still be found under "0" by its original name
        // with the same id, showing that neither its name nor its parent changed.
        Entity entity = FileRelayApi.propfind(getTokenPack(), getTokenPack()
                .getUserid(), "0", foldername, FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
        Assert.assertEquals(entity.getId(), id, api.getMessage("Must be equals"));
    }
    
    /**
     * Creates a folder named pre under root, renames it to after while keeping parent root,
     * expects status 0, and then confirms that a system-folder lookup of after under root returns
     * the same id. Callers pass either a fresh folder id or "0" as root.
     */
    private void foldeRename_at_chinesename(String pre, String after,
            String root) throws APIException, IOException {
        String foldername = pre;
        String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
                .getUserid(), root, foldername);
        Api api = SystemEnviroment.getApi("filerelay.FolderRename");
        setScrip(getTokenPack().getScrip());
        api.initialRequest(getTokenPack());
        String rename = after;
        api.getRequest().keepOneValueat("id", id);
        api.getRequest().keepOneValueat("display", rename);
        api.getRequest().keepOneValueat("parent", root);
        HttpClientService service = HttpClientServiceManager
                .getHttpClienlet(getTokenPack().getInforelay(), api);
        service.process(api);
        upadateScrip(api.getReponse());
        Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
        
        upadateScrip(api.getReponse());
        Entity entity = FileRelayApi.propfind(getTokenPack(), getTokenPack()
                .getUserid(), root, rename, FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
        Assert.assertEquals(entity.getId(), id,
                api.getMessage("Must be equals"));
    }
    
    /**
     * Builds both names with createRandomChinese from the two length arguments; for example (0, 1)
     * passes 0 for the starting name and 1 for the new name, while (1, 1) passes 1 for both.
     */
    private void foldeRename_at_chinesename(int pre, int after, String root)
            throws APIException, IOException {
        foldeRename_at_chinesename(FileRelayUtil.createRandomChinese(pre),
                FileRelayUtil.createRandomChinese(after), root);
        
    }
    
    @Test(description = "foldeRename")
    public void foldeRename_at_normalfolder_chinesename_difflen()
            throws APIException, IOException {
        String foldername_ = FileRelayUtil.createTestFolderName();
        // A fresh folder under "0" is passed as root, so this rename happens one level below "0"
        // instead of directly under it.
        String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
                .getUserid(), "0", foldername_);
        foldeRename_at_chinesename(0, 1, root);
    }
    
    @Test(description = "foldeRename")
    public void foldeRename_at_root_chinesename_difflen() throws APIException,
            IOException {
        // Parent id "0" is passed straight to the helper, so the renamed folder sits directly
        // under "0".
        foldeRename_at_chinesename(0, 1, "0");
        
    }
    
    @Test(description = "foldeRename")
    public void foldeRename_at_root_chinesename_samelen() throws APIException,
            IOException {
        foldeRename_at_chinesename(1, 1, "0");
    }
    
    @Test(description = "foldeRename")
    public void foldeRename_at_normalfolder_chinesename_samelen()
            throws APIException, IOException {
        String foldername_ = FileRelayUtil.createTestFolderName();
        String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
                .getUserid(), "0", foldername_);
        foldeRename_at_chinesename(1, 1, root);
    }
    
    /**
     * Creates a parent and a child with the same generated name, renames the child to a long
     * literal made of symbol characters, and reads the folder back with findfolder to compare its
     * real display name with that literal.
     */
    @Test(description = "foldeRename")
    public void foldeRenamewithspecialstring() throws APIException, IOException {
        String foldername = FileRelayUtil.createTestFolderName();
        String parent = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
                .getUserid(), "0", foldername);
        String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
                .getUserid(), parent, foldername);
        Api api = SystemEnviroment.getApi("filerelay.FolderRename");
        setScrip(getTokenPack().getScrip());
        api.initialRequest(getTokenPack());
        String rename = "\u2665\u2708\u263a\u266c\u2611\u2660\u260e\u263b\u266b\u2612\u2664\u2624\u2639\u266a\u2640\u2729\u2709\u2620\u2714\u2642\u2605\u2707\u267a\u2716\u2668\u2766\u2601\u270c\u265b\u2741\u262a\u2602\u270f\u265d\u2740\u262d\u2603\u261b\u265e\u273f\u262e\u263c\u261a\u2658\u273e\u262f\u263e\u261d\u2656\u273d\u271d\u2604\u261f\u265f\u273a\u2625\u2702\u270d\u2655\u2735\u2609\u2607\u2608\u2621\u2720\u260a\u260b\u260c\u260d\u2641\u2707\u2622\u2623\u2723\u2721\u261e\u261c\u271c\u271b\u2765\u2648\u2649\u264a\u264b\u264c\u264d\u264e\u264f\u2650\u2651\u2652\u2653\u262c\u262b\u2628\u2627\u2626\u2701\u2703\u2704\u270e\u2710\u2742\u2749\u2746\u2645\u2647\u2646\u2659\u265f\u2654\u2655\u2656\u2657\u2658\u265a\u265b\u265c\u265d\u265e\u00a9\u00ae\u2122\u2026\u221e\u00a5\u20ac\u00a3\u0192$\u2264\u2265\u2211\u00ab\u00bb\u00e7\u222b\u00b5\u25ca\u0131\u2206\u03a9\u2248*\u00a7\u2022\u00b6\u00ac\u2020&\u00a1\u00bf\u00f8\u00e5\u2202\u0153\u00c6\u00e6\u03c0\u00df\u00f7\u2030\u221a\u2260%\u02da\u02c6\u02dc\u02d8\u00af\u2211\u00ba\u00aa\u203d?";
        api.getRequest().keepOneValueat("id", id);
        // The display value is written out inline rather than taken from rename, and the check at
        // the end compares against rename, so the two literals must stay identical character for
        // character.
        api.getRequest()
                .keepOneValueat(
                        "display",
                        "\u2665\u2708\u263a\u266c\u2611\u2660\u260e\u263b\u266b\u2612\u2664\u2624\u2639\u266a\u2640\u2729\u2709\u2620\u2714\u2642\u2605\u2707\u267a\u2716\u2668\u2766\u2601\u270c\u265b\u2741\u262a\u2602\u270f\u265d\u2740\u262d\u2603\u261b\u265e\u273f\u262e\u263c\u261a\u2658\u273e\u262f\u263e\u261d\u2656\u273d\u271d\u2604\u261f\u265f\u273a\u2625\u2702\u270d\u2655\u2735\u2609\u2607\u2608\u2621\u2720\u260a\u260b\u260c\u260d\u2641\u2707\u2622\u2623\u2723\u2721\u261e\u261c\u271c\u271b\u2765\u2648\u2649\u264a\u264b\u264c\u264d\u264e\u264f\u2650\u2651\u2652\u2653\u262c\u262b\u2628\u2627\u2626\u2701\u2703\u2704\u270e\u2710\u2742\u2749\u2746\u2645\u2647\u2646\u2659\u265f\u2654\u2655\u2656\u2657\u2658\u265a\u265b\u265c\u265d\u265e\u00a9\u00ae\u2122\u2026\u221e\u00a5\u20ac\u00a3\u0192$\u2264\u2265\u2211\u00ab\u00bb\u00e7\u222b\u00b5\u25ca\u0131\u2206\u03a9\u2248*\u00a7\u2022\u00b6\u00ac\u2020&\u00a1\u00bf\u00f8\u00e5\u2202\u0153\u00c6\u00e6\u03c0\u00df\u00f7\u2030\u221a\u2260%\u02da\u02c6\u02dc\u02d8\u00af\u2211\u00ba\u00aa\u203d?");
        api.getRequest().keepOneValueat("parent", parent);
        HttpClientService service = HttpClientServiceManager
                .getHttpClienlet(getTokenPack().getInforelay(), api);
        service.process(api);
        upadateScrip(api.getReponse());
        Assert.assertEquals(api.getReponse().getStatus(), 0,
                api.getStatusCodeMessage());
        upadateScrip(api.getReponse());
        // findfolder searches parent for the child's id; the not-null check runs first so a
        // missing folder fails with its own message before getRealdisplay is called on it.
        FolderBase base = FileRelayApi.findfolder(getTokenPack(), getTokenPack()
                .getUserid(), parent, id);
        Assert.assertNotNull(base, "Must not Null");
        
        Assert.assertEquals(base.getRealdisplay(), rename,api.getMessage("Must be equals"));        
    }
    
    
    @Test(description = "foldeRenamewithIllegalCharactor")
    public void foldeRenamewithIllegalCharactor() throws APIException,
            IOException {
        
        String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
                .getUserid(), "0", FileRelayUtil.createTestFolderName());
        
        String renameid = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), id, FileRelayUtil
                        .createTestFolderName());
        
        Api api = null;
        String rename = null;
        HttpClientService service = null;
        // A new Api is fetched and the scrip set again on every pass, so each Illegal_String value
        // is sent as a separate request renaming the same child folder within the same parent.
        for (String temp : Illegal_String) {
            
            api = SystemEnviroment.getApi("filerelay.FolderRename");
            setScrip(getTokenPack().getScrip());
            api.initialRequest(getTokenPack());
            
            rename = temp;
            
            api.getRequest().keepOneValueat("id", renameid);
            api.getRequest().keepOneValueat("display", rename);
            api.getRequest().keepOneValueat("parent", id);
            service = HttpClientServiceManager
                    .getHttpClienlet(getTokenPack().getInforelay(), api);
            service.process(api);
            upadateScrip(api.getReponse());
            
            // A Java assert only runs when the JVM has assertions enabled, while the TestNG check
            // below always runs; both require status 0 for every value.
            assert api.getReponse().getStatus() == 0 : "Must be 0";
            
            Assert.assertTrue(
                    api.getReponse().getStatus() == 0,
                    "Must be 0");
        }
        
    }
    
    @Test(description = "建立資料夾withbadCharactor")
    public void foldeRenamewithIllegalName() throws APIException, IOException {
        
        String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
                .getUserid(), "0", FileRelayUtil.createTestFolderName());
        
        // A single Api is built before the loop and reused; each pass sets id, display and parent
        // again before processing, while setScrip is called only this once.
        Api api = SystemEnviroment.getApi("filerelay.FolderRename");
        setScrip(getTokenPack().getScrip());
        api.initialRequest(getTokenPack());
        
        String rename = null;
        HttpClientService service = null;
        for (String temp : Illegal_String) {
            
            // Each display value is a generated test folder name built with the current
            // Illegal_String entry as its argument, and the folder stays under parent "0".
            rename = FileRelayUtil.createTestFolderName(new String[] { temp });
            
            api.getRequest().keepOneValueat("id", id);
            api.getRequest().keepOneValueat("display", rename);
            api.getRequest().keepOneValueat("parent", "0");
            service = HttpClientServiceManager
                    .getHttpClienlet(getTokenPack().getInforelay(), api);
            service.process(api);
            upadateScrip(api.getReponse());
            
            assert api.getReponse().getStatus() == 0 : "Must be 0";
            
            Assert.assertTrue(
                    api.getReponse().getStatus() == 0,
                    "Must be 0");
        }
        
    }
    
    @Test(description = "folderCreatewithSpace")
    public void foldeRenamewithSpace() throws APIException, IOException {
        String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
                .getUserid(), "0", FileRelayUtil.createTestFolderName());
        
        // The folder to rename is created inside the first folder, but the request below sends
        // parent "0".
        String renameid = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), id, FileRelayUtil
                        .createTestFolderName());
        
        Api api = SystemEnviroment.getApi("filerelay.FolderRename");
        setScrip(getTokenPack().getScrip());
        api.initialRequest(getTokenPack());
        
        HttpClientService service = null;
        
        // The loop runs once, with i equal to 1, so createFillString receives 1 and a one-space
        // string, and status 0 is required.
        for (int i = 1; i <= 1; i++) {
            
            api.getRequest().keepOneValueat("display",
                    StringUtil.createFillString(i, " "));
            api.getRequest().keepOneValueat("id", renameid);
            api.getRequest().keepOneValueat("parent", "0");
            service = HttpClientServiceManager
                    .getHttpClienlet(getTokenPack().getInforelay(), api);
            service.process(api);
            upadateScrip(api.getReponse());
            assert api.getReponse().getStatus() == 0 : "Must be True";
            Assert.assertTrue(
                    api.getReponse().getStatus() == 0,
                    "Must be True");
        }
        
    }
    
    /**
     * Uploads a file named by createRandomChinese(1) into root, creates a folder beside it, then
     * tries to rename that folder to the file's name within the same parent, expecting status 214.
     * Callers pass "0", a freshly created folder id, and the fixed ids "-7", "-5" and "-1".
     */
    private void foldeRename_with_samefilename(String root) throws APIException,
            IOException {
        
        String name = FileRelayUtil.createRandomChinese(1);
        FileRelayApi.fileUpload(getTokenPack(), root, name, 0L);
        String renameid = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), root, FileRelayUtil
                        .createTestFolderName());
        Api api = SystemEnviroment.getApi("filerelay.FolderRename");
        setScrip(getTokenPack().getScrip());
        api.initialRequest(getTokenPack());
        api.getRequest().keepOneValueat("display", name);
        api.getRequest().keepOneValueat("id", renameid);
        api.getRequest().keepOneValueat("parent", root);
        
        HttpClientService service = HttpClientServiceManager
                .getHttpClienlet(getTokenPack().getInforelay(), api);
        service.process(api);
        upadateScrip(api.getReponse());
        
        Assert.assertEquals(api.getReponse().getStatus(),
                214,
                api.getStatusCodeMessage());
        
    }
    
    @Test(description = "")
    public void foldeRename_with_samefilename_root() throws APIException,
            IOException {
        foldeRename_with_samefilename("0");
    }
    
    @Test(description = "")
    public void foldeRename_with_samefilename_normalfolder() throws APIException,
            IOException {
        String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
                .getUserid(), "0", FileRelayUtil.createTestFolderName());
        foldeRename_with_samefilename(root);
    }
    
    /**
     * This test and the next two hand fixed negative parent ids to the shared helper instead of
     * creating a parent folder first.
     */
    @Test(description = "")
    public void foldeRename_with_samefilename_OEOROOT() throws APIException,
            IOException {
        String root = "-7";
        foldeRename_with_samefilename(root);
    }
    
    @Test(description = "")
    public void foldeRename_with_samefilename_SyncCenter() throws APIException,
            IOException {
        String root = "-5";
        foldeRename_with_samefilename(root);
    }
    
    @Test(description = "")
    public void foldeRename_with_samefilename_Encrypted() throws APIException,
            IOException {
        String root = "-1";
        foldeRename_with_samefilename(root);
    }
    
    /**
     * Creates a folder with a lower-cased generated name inside another folder of the same name,
     * renames it to the upper-case form and reads back its real display name. The code returned by
     * folderRename is not asserted; only the name that findfolder reports decides the result, for
     * example "abc" must come back as "ABC".
     */
    @Test(description = "")
    public void foldeRename_with_lowcase_change_to_big_case()
            throws APIException, IOException {
        String name = FileRelayUtil.createTestFileName().toLowerCase();
        String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
                .getUserid(), "0", name);
        String folderid = FileRelayApi.folderCreate(getTokenPack(),
                getTokenPack().getUserid(), root, name);
        
        FileRelayApi.folderRename(getTokenPack(), getTokenPack().getUserid(),
                folderid, name.toUpperCase());
        
        FileBase folder = FileRelayApi.findfolder(getTokenPack(), getTokenPack()
                .getUserid(), root, folderid);
        Assert.assertEquals(folder.getRealdisplay(), name.toUpperCase());
    }
    
    @Test(description = "")
    public void foldeRename_file_backup_without_computerseq()
            throws APIException, IOException {
        String computername = FileRelayUtil.getComputername();
        
        // The backup for this computer name and sequence is cleared before createBackUp is called
        // with final argument 1; computer.get(0) then takes the first root folder and throws
        // IndexOutOfBoundsException if the list is empty.
        BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack()
                .getUserid(), computername, getComputerseq());
        ArrayList<BackUpRootFolder> computer = BackupServiceUtility
                .createBackUp(getTokenPack(), getTokenPack().getUserid(),
                        computername, getComputerseq(), 1);
        BackUpRootFolder folder = computer.get(0);
        // The new folder is created inside the backup root folder with that folder's own
        // getComputerseq() value rather than the inherited getComputerseq().
        String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
                .getUserid(), folder.getId(),
                FileRelayUtil.createTestFolderName(), false, false, folder
                        .getComputerseq());
        
        // Renames the folder to "123" through the six-argument overload, passing null and false as
        // the last two arguments; the returned code must be 999.
        int rc = FileRelayApi.folderRename(getTokenPack(), getTokenPack()
                .getUserid(), id, "123", null, false);
        Assert.assertEquals(rc, 999);
        
    }
    
}
