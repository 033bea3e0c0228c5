/*
 * Drives integration tests of a search server's SQL-style query endpoint against live storage,
 * upload and sharing services. TestNG builds instances through the factory method. beforeClass
 * then seeds shared data through CreateSearchUserDataUtil, which many tests read back through
 * searchUserData, and beforeMethod runs the tree-size and quota tool before every test. Most tests
 * create folders and files with FileRelayApi and WebRelayApi, change marks, shares or ACLs with
 * FileRelayApi and InfoRelayApi, then call SearchServerApi.sql_query and assert status, totals,
 * ids and entry fields. Tests comparing two users run the same query as the owning account and as
 * the main token pack and compare the results with checkresult. The backup checks run last, as the
 * after-class method.
 */
package com.zallenor.test.omnisearch;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ACL;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.SearchServerEntry;
import com.zallenor.qed.bean.SearchServerResult;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.SearchServerApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.omnisearch.dataprovider.ASearchFactory;
import com.zallenor.test.omnisearch.util.CreateSearchUserDataUtil;
import com.zallenor.test.util.ACLBeanUtil;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.TestDataClear;
import com.zallenor.test.util.TestDataSourceUtil;
import com.zallenor.test.util.ThreadUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

/**
 * getTokenPack, getToken, getFactory, initSearchUser, getSearchserverssl, getComputerseq,
 * getAncestor, checkBase, checkAttibute, checkids and the sort checks are called here but not
 * defined in this class, so they come from ASearchFactory or the implemented interface. Their
 * behaviour decides what many asserts below mean.
 */
@TestDescription(testname = "Sqlquery")
@TestCaseType(name = "fulltextquery", service = "searchserver", testdatatype = TestDataType.TestUser)
public class Test_Sqlquery extends ASearchFactory implements TestConstantCollection {

    /**
     * Mark string applied by setentrymark and passed back as the mark filter. Tests assert that
     * the returned marks field equals it exactly, so it must keep its spacing as written.
     */
    private static final String _8_8_8 = "8 8 8";
    /**
     * Second mark string, used by the privacy test to tag the text-file upload apart from the
     * random-byte upload tagged with _8_8_8, so that each mark query returns a different single
     * file.
     */
    private static final String _1_1_1 = "1 1 1";
    private static final long serialVersionUID = 1L;
    /**
     * Seed data built once in beforeClass. The fixed-data tests read expected ids, names, marks,
     * extension file ids and list sizes from it, so they only hold after beforeClass has completed
     * for this instance.
     */
    private CreateSearchUserDataUtil searchUserData;
    /**
     * Optional account supplied through setOtherTestUserInfo; while it is null,
     * getOtherAccountInfo looks an account up through the factory.
     */
    private TestUserInfo otherTestUserInfo;
    /**
     * Read by getPrivacyAccountInfo, which falls back to a factory lookup while this is null.
     */
    private TestUserInfo privacyTestUserInfo;
    /**
     * Attribute fragment set with setAt on both uploads in sqlquery_file_orderby_lastchangetime,
     * so the two files created there carry identical attribute values and differ only in name.
     */
    public static final String Check_xml2 = "<creationtime>2208172782</creationtime><lastaccesstime>2208172786</lastaccesstime><lastwritetime>1000000000</lastwritetime><x-restrictlocale>false</x-restrictlocale>";

    /**
     * TestNG calls this to obtain the test instances. The provider builds them from this
     * instance's test case type and the class object, and each returned instance then runs the
     * class's test methods and its own before and after hooks.
     */
    @Factory
    public Object[] factory() {
        return new CommonFileRelayProvider<Test_Sqlquery>(this.getTestCaseType(), Test_Sqlquery.class).provideData();
    }

    /**
     * Runs before every test method. Several tests also call the same tool directly between steps,
     * when they need it to have run again after their own uploads.
     */
    @BeforeMethod
    public void beforeSqlquery() throws Exception {
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
    }

    /**
     * Seeds the shared search data once per instance. The three calls run in sequence on a fresh
     * util, with initial receiving this test first. The seeded folders, files, marks and key
     * constants are what the fixed-data tests later search for.
     */
    @BeforeClass
    public void beforeClass() throws Exception {
        searchUserData = new CreateSearchUserDataUtil();
        searchUserData.initial(this);
        searchUserData.initialFileStrure();
        searchUserData.add_mark_entry();
    }

    /**
     * Lets a caller supply the other account before the tests run; without it the factory lookup
     * in getOtherAccountInfo is used.
     */
    public void setOtherTestUserInfo(TestUserInfo otherTestUserInfo) {
        this.otherTestUserInfo = otherTestUserInfo;
    }

    /**
     * Returns the supplied account when set. Otherwise it asks the factory for a test user tied to
     * the main token pack's user id on site "ssed", passing true. The looked-up account is not
     * stored in the field, so every call with a null field repeats the lookup.
     */
    private TestUserInfo getOtherAccountInfo() {
        if (otherTestUserInfo != null) {
            return otherTestUserInfo;
        }
        return getFactory().getTestUserInfobySite(getTokenPack().getUserid(), true, "ssed");
    }

    /**
     * Same pattern as getOtherAccountInfo, but the lookup uses site "privacy". Tests using this
     * account clear its data first, so their totals count only what they create.
     */
    private TestUserInfo getPrivacyAccountInfo() {
        if (privacyTestUserInfo != null) {
            return privacyTestUserInfo;
        }
        return getFactory().getTestUserInfobySite(getTokenPack().getUserid(), true, "privacy");
    }

    /**
     * Checks that an owner's tree becomes visible to the main user only through sharing. Three
     * nested folders named from key are created under "0" and a file goes into the deepest. All
     * queries are scoped to root with page size "100", kind "1" for folders or "2" for files, and
     * sort "time" with direction "1". The owner's first results are the reference for every later
     * comparison.
     */
    @Test(description = "")
    public void sqlquery_other_account_folder_file() throws Exception {
        String key = "wowcow";
        // The token from initSearchUser is the owner. getTokenPack() is the main user, who must
        // not see the owner's entries before any share.
        Token token = initSearchUser();
        // root is the scope for every query below. Three folders carry key, but the owner's scoped
        // folder total is 2, so the scoped search counts the entries below root and not root
        // itself.
        String root = FileRelayApi.folderCreate(token, token.getUserid(), "0", FileRelayUtil.createTestFolderName(key));
        String folderid = FileRelayApi.folderCreate(token, token.getUserid(), root, FileRelayUtil.createTestFolderName(key));
        String folderid2 = FileRelayApi.folderCreate(token, token.getUserid(), folderid, FileRelayUtil.createTestFolderName(key));

        // Holds only the owner's id at first and is passed as the user list to
        // setAdvancedShareCode. The main user's id is added later to open the group share to them.
        ArrayList<String> userids = new ArrayList<String>();
        userids.add(token.getUserid());

        // The file name is generated from key by createTestFileName, so the key query finds it.
        // The RandomByteGenerateInputStream argument is the content length, as
        // sqlquery_file_extmp4 confirms by checking the reported size against it, so an empty file
        // is uploaded here.
        Initbinaryupload initbean = this.getDefaultInitbinaryupload(folderid2, key);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                token.getWebrelay(),
                token.getToken(),
                initbean, new RandomByteGenerateInputStream(0), 8192, false, false, null, true, null, null, null, null);
        // The upload must succeed with an id before searching, otherwise the owner's file total of
        // 1 below could not hold.
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        Assert.assertNotNull(finishbinaryupload.getFileid());

        // The main user queries the owner's root before any share. The empty folder and file
        // results show that the main user's search does not reach another account's unshared tree.
        SearchServerResult folder_result = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "1", null, null, null, root, false, "time", "1");
        Assert.assertEquals(folder_result.getStatus(), 0);
        Assert.assertEquals(folder_result.getTotal(), 0);
        Assert.assertEquals(folder_result.getEntries().size(), 0);
        SearchServerResult file_result = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "2", null, null, null, root, false, "time", "1");
        Assert.assertEquals(file_result.getStatus(), 0);
        Assert.assertEquals(file_result.getTotal(), 0);
        Assert.assertEquals(file_result.getEntries().size(), 0);

        // Owner baseline: 2 folders (the two nested under root) and 1 file. These results are what
        // checkresult compares later queries against, so later queries must keep the same scope,
        // kind and sort.
        SearchServerResult folder_result_owner = SearchServerApi.sql_query(token.getSearchserver(), token.getUserid(), token.getToken(), key, "100", null, "1", null, null, null, root, false, "time", "1");
        Assert.assertEquals(folder_result_owner.getStatus(), 0);
        Assert.assertEquals(folder_result_owner.getTotal(), 2);
        Assert.assertEquals(folder_result_owner.getEntries().size(), 2);
        SearchServerResult file_result_owner = SearchServerApi.sql_query(token.getSearchserver(), token.getUserid(), token.getToken(), key, "100", null, "2", null, null, null, root, false, "time", "1");
        Assert.assertEquals(file_result_owner.getStatus(), 0);
        Assert.assertEquals(file_result_owner.getTotal(), 1);
        Assert.assertEquals(file_result_owner.getEntries().size(), 1);

        // Shares root with setting "0" and no user list. Afterwards the main user's folder query
        // must return the same 2 folders, and the file query the same file, in the same order as
        // for the owner.
        ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(token, token.getUserid(), "1", root, null, null, "0", null, null, null, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        SearchServerResult folder_result_share = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "1", null, null, null, root, false, "time", "1");
        Assert.assertEquals(folder_result_share.getStatus(), 0);
        Assert.assertEquals(folder_result_share.getTotal(), 2);
        Assert.assertEquals(folder_result_share.getEntries().size(), 2);

        // checkresult matches ids and raw names index by index, so the shared view must list
        // entries in the owner's order, not just the same set.
        checkresult(folder_result_owner, folder_result_share);

        SearchServerResult file_result_share = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "2", null, null, null, root, false, "time", "1");
        Assert.assertEquals(file_result_share.getStatus(), 0);
        Assert.assertEquals(file_result_share.getTotal(), 1);
        Assert.assertEquals(file_result_share.getEntries().size(), 1);

        checkresult(file_result_owner, file_result_share);

        // The owner queries again after the share to confirm that sharing leaves the owner's own
        // results unchanged.
        SearchServerResult folder_result_owner_share = SearchServerApi.sql_query(token.getSearchserver(), token.getUserid(), token.getToken(), key, "100", null, "1", null, null, null, root, false, "time", "1");
        checkresult(folder_result_owner, folder_result_owner_share);

        SearchServerResult file_result_owner_share = SearchServerApi.sql_query(token.getSearchserver(), token.getUserid(), token.getToken(), key, "100", null, "2", null, null, null, root, false, "time", "1");
        checkresult(file_result_owner, file_result_owner_share);


        // Shares again with setting "1" and a user list holding only the owner. The main user then
        // gets 0 folders and 0 files, while the owner's two queries still match the baseline.
        resultinfo = InfoRelayApi.setAdvancedShareCode(token, token.getUserid(), "1", root, null, null, "1", null, null, userids, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        SearchServerResult folder_result_isgroupaware = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "1", null, null, null, root, false, "time", "1");
        Assert.assertEquals(folder_result_isgroupaware.getStatus(), 0);
        Assert.assertEquals(folder_result_isgroupaware.getTotal(), 0);
        Assert.assertEquals(folder_result_isgroupaware.getEntries().size(), 0);
        SearchServerResult file_result_isgroupaware = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "2", null, null, null, root, false, "time", "1");
        Assert.assertEquals(file_result_isgroupaware.getStatus(), 0);
        Assert.assertEquals(file_result_isgroupaware.getTotal(), 0);
        Assert.assertEquals(file_result_isgroupaware.getEntries().size(), 0);

        SearchServerResult folder_result_owner_isgroupaware = SearchServerApi.sql_query(token.getSearchserver(), token.getUserid(), token.getToken(), key, "100", null, "1", null, null, null, root, false, "time", "1");
        checkresult(folder_result_owner, folder_result_owner_isgroupaware);
        SearchServerResult file_result_owner_isgroupaware = SearchServerApi.sql_query(token.getSearchserver(), token.getUserid(), token.getToken(), key, "100", null, "2", null, null, null, root, false, "time", "1");
        checkresult(file_result_owner, file_result_owner_isgroupaware);

        // Adds the main user's id to the list. Re-sharing with setting "1" must then give the main
        // user exactly the owner's folders and file, and leave the owner's results unchanged.
        userids.add(getTokenPack().getUserid());

        resultinfo = InfoRelayApi.setAdvancedShareCode(token, token.getUserid(), "1", root, null, null, "1", null, null, userids, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        folder_result_isgroupaware = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "1", null, null, null, root, false, "time", "1");
        file_result_isgroupaware = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "2", null, null, null, root, false, "time", "1");
        checkresult(folder_result_owner, folder_result_isgroupaware);
        checkresult(file_result_owner, file_result_isgroupaware);

        folder_result_owner_isgroupaware = SearchServerApi.sql_query(token.getSearchserver(), token.getUserid(), token.getToken(), key, "100", null, "1", null, null, null, root, false, "time", "1");
        file_result_owner_isgroupaware = SearchServerApi.sql_query(token.getSearchserver(), token.getUserid(), token.getToken(), key, "100", null, "2", null, null, null, root, false, "time", "1");
        checkresult(folder_result_owner, folder_result_owner_isgroupaware);
        checkresult(file_result_owner, file_result_owner_isgroupaware);


    }

    /**
     * Checks how percent signs in the key are matched, using three uploads in a cleared privacy
     * account. "%" must return exactly the first and third files. "%%" must yield status 3. Keys
     * wrapping parts of the first or third name in percent signs must return only the matching
     * file.
     */
    @Test(description = "")
    public void sqlquery_percent_sign_filter() throws Exception {
        // The three names are passed as keys to createTestFileName, so the stored names are
        // generated from them rather than taken verbatim.
        String filename1 = "wowcow percent sign";
        String filename2 = "%";
        String filename3 = "percent sign 哩厚";
        // Holds only the ids expected for the "%" query; the second upload's id is never added, so
        // that file must not appear in that result.
        List<String> fileIdList = new ArrayList<>();
        SearchServerResult result = null;

        TestUserInfo info = this.getPrivacyAccountInfo();
        Token token = this.getToken(info);

        // Clears the privacy account's earlier test data, removes under folder "0" and empties the
        // recycle bin, so the file totals below count only the three uploads made here.
        TestDataClear clear = new TestDataClear(token, info.getUserid(), true);
        clear.clearTestData();

        FileRelayApi.folderRemove(token, "0", false);
        InfoRelayApi.clearrRcyclebin(token, info.getUserid());

        // The queries below all use kind "2", so these folders only serve as the upload location.
        String root = FileRelayApi.folderCreate(token, info.getUserid(), "0", FileRelayUtil.createTestFolderName());
        String folderid = FileRelayApi.folderCreate(token, info.getUserid(), root, FileRelayUtil.createTestFolderName());
        ArrayList<String> userids = new ArrayList<String>();
        userids.add(info.getUserid());

        // 上傳檔名 filename1
        Initbinaryupload _initbean = this.getDefaultInitbinaryupload(folderid, filename1);
        Finishbinaryupload _finishbinaryupload = WebRelayApi.binaryupload(
                token.getWebrelay(),
                token.getToken(),
                _initbean, new RandomByteGenerateInputStream(0), 8192, false, false, null, true, null, null, null, null);
        Assert.assertEquals(_finishbinaryupload.getStatus(), 0);
        String fileId1 = _finishbinaryupload.getFileid();
        fileIdList.add(fileId1);

        // 上傳檔名 filename2
        _initbean = this.getDefaultInitbinaryupload(folderid, filename2);
        _finishbinaryupload = WebRelayApi.binaryupload(
                token.getWebrelay(),
                token.getToken(),
                _initbean, new RandomByteGenerateInputStream(0), 8192, false, false, null, true, null, null, null, null);
        Assert.assertEquals(_finishbinaryupload.getStatus(), 0);
        _finishbinaryupload.getFileid();

        // 上傳檔名 filename3
        _initbean = this.getDefaultInitbinaryupload(folderid, filename3);
        _finishbinaryupload = WebRelayApi.binaryupload(
                token.getWebrelay(),
                token.getToken(),
                _initbean, new RandomByteGenerateInputStream(0), 8192, false, false, null, true, null, null, null, null);
        Assert.assertEquals(_finishbinaryupload.getStatus(), 0);
        String fileId3 = _finishbinaryupload.getFileid();
        fileIdList.add(fileId3);

        // 期望只搜出 "fileid1", "fileid3" 兩筆
        result = SearchServerApi.sql_query(token.getSearchserver(), info.getUserid(), token.getToken(), "%", null, null, "2", null, null);
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getTotal(), 2);
        Assert.assertEquals(result.getEntries().size(), 2);
        for (SearchServerEntry searchServerEntry : result.getEntries()) {
            Assert.assertTrue(fileIdList.contains(searchServerEntry.getId()));
            fileIdList.remove(searchServerEntry.getId());
        }
        Assert.assertEquals(fileIdList.size(), 0);

        // 期望搜出 "status : 3"
        result = SearchServerApi.sql_query(token.getSearchserver(), info.getUserid(), token.getToken(), "%%", null, null, "2", null, null);
        Assert.assertEquals(result.getStatus(), 3);

        // 期望只搜出 "fileid3" 一筆
        result = SearchServerApi.sql_query(token.getSearchserver(), info.getUserid(), token.getToken(), "哩厚%", null, null, "2", null, null);
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getTotal(), 1);
        Assert.assertEquals(result.getEntries().size(), 1);
        Assert.assertEquals(result.getEntries().get(0).getId(), fileId3);

        // 期望只搜出 "fileid1" 一筆
        result = SearchServerApi.sql_query(token.getSearchserver(), info.getUserid(), token.getToken(), "%wowcow%", null, null, "2", null, null);
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getTotal(), 1);
        Assert.assertEquals(result.getEntries().size(), 1);
        Assert.assertEquals(result.getEntries().get(0).getId(), fileId1);

        // Percent signs placed before, between and after the two characters of filename3's Chinese
        // part still match fileId3 alone.
        result = SearchServerApi.sql_query(token.getSearchserver(), info.getUserid(), token.getToken(), "%哩%厚%", null, null, "2", null, null);
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getTotal(), 1);
        Assert.assertEquals(result.getEntries().size(), 1);
        Assert.assertEquals(result.getEntries().get(0).getId(), fileId3);

    }

    /**
     * Checks that two marked files in a cleared privacy account are returned by mark, each with
     * isgroupaware and isprivacyrisk "0" and its exact marks string. A random-byte file in the
     * deepest folder gets _8_8_8, a text file from the test data source gets _1_1_1, and root also
     * gets _8_8_8. The mark queries ask for kind "2", so root is not in their results.
     */
    @Test(description = "")
    public void sqlquery_privacy() throws Exception {
        String key = "wowcow";
        TestUserInfo info = this.getPrivacyAccountInfo();
        Token token = this.getToken(info);

        // 清除測試資料
        TestDataClear clear = new TestDataClear(token, info.getUserid(), true);
        clear.clearTestData();

        // After clearing, removes under folder "0" before creating the three nested folders, so
        // the mark queries see only files created in this run.
        FileRelayApi.folderRemove(token, "0", false);
        String root = FileRelayApi.folderCreate(token, info.getUserid(), "0", FileRelayUtil.createTestFolderName(key));
        String folderid = FileRelayApi.folderCreate(token, info.getUserid(), root, FileRelayUtil.createTestFolderName(key));
        String folderid2 = FileRelayApi.folderCreate(token, info.getUserid(), folderid, FileRelayUtil.createTestFolderName(key));

        ArrayList<String> userids = new ArrayList<String>();
        userids.add(info.getUserid());

        Initbinaryupload initbean = this.getDefaultInitbinaryupload(folderid2, key);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                token.getWebrelay(),
                token.getToken(),
                initbean, new RandomByteGenerateInputStream(0), 8192, false, false, null, true, null, null, null, null);
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        Assert.assertNotNull(finishbinaryupload.getFileid());

        // 上傳一般檔案
        Initbinaryupload _initbean = this.getDefaultInitbinaryupload(folderid, key);
        // Streams the resource Test1_Most_List.txt as the content, so this upload has real text
        // content, unlike the zero-length random-byte upload in folderid2.
        Finishbinaryupload _finishbinaryupload = WebRelayApi.binaryupload(
                token.getWebrelay(),
                token.getToken(),
                _initbean,
                new FileInputStream(new File(TestDataSourceUtil.getTXT("Test1_Most_List.txt"))),
                8192, false, false, null, true, null, null, null, null);
        Assert.assertEquals(_finishbinaryupload.getStatus(), 0);
        Assert.assertNotNull(_finishbinaryupload.getFileid());

        // 標記檔案
        FileRelayApi.setentrymark(token, false, finishbinaryupload.getFileid(), _8_8_8, true, true);
        FileRelayApi.setentrymark(token, false, _finishbinaryupload.getFileid(), _1_1_1, true, true);
        // 標記資料夾
        FileRelayApi.setentrymark(token, true, root, _8_8_8, true, true);

        // 做全文檢索檔名查詢
        SearchServerResult result = SearchServerApi.sql_query(token.getSearchserver(), info.getUserid(), token.getToken(), "%", null, null, "2", null, null);
        Assert.assertEquals(result.getStatus(), 0);

        // 做全文檢索 markid 查詢
        SearchServerResult search_file_mark = SearchServerApi.sql_query(getTokenPack().getSearchserver(), info.getUserid(), token.getToken(), null, null, null, "2", null, "time", _8_8_8);
        // 做全文檢索 markid 查詢 為隱私風險標記
        SearchServerResult search_file_mark_PrivacyFile = SearchServerApi.sql_query(getTokenPack().getSearchserver(), info.getUserid(), token.getToken(), null, null, null, "2", null, "time", _1_1_1);
        // Each mark query must return only the file tagged with that mark: _8_8_8 gives the
        // random-byte upload and _1_1_1 gives the text upload, with the marks field echoing the
        // tag exactly.
        Assert.assertEquals(search_file_mark.getStatus(), 0);
        Assert.assertEquals(search_file_mark.getTotal(), 1);
        Assert.assertEquals(search_file_mark.getEntries().size(), 1);
        Assert.assertEquals(search_file_mark.getEntries().get(0).getId(), finishbinaryupload.getFileid());
        Assert.assertEquals(search_file_mark.getEntries().get(0).getIsgroupaware(), "0");
        Assert.assertEquals(search_file_mark.getEntries().get(0).getIsprivacyrisk(), "0");
        Assert.assertEquals(search_file_mark.getEntries().get(0).getMarks(), _8_8_8);

        Assert.assertEquals(search_file_mark_PrivacyFile.getStatus(), 0);
        Assert.assertEquals(search_file_mark_PrivacyFile.getTotal(), 1);
        Assert.assertEquals(search_file_mark_PrivacyFile.getEntries().size(), 1);
        Assert.assertEquals(search_file_mark_PrivacyFile.getEntries().get(0).getId(), _finishbinaryupload.getFileid());
        Assert.assertEquals(search_file_mark_PrivacyFile.getEntries().get(0).getIsgroupaware(), "0");
        Assert.assertEquals(search_file_mark_PrivacyFile.getEntries().get(0).getIsprivacyrisk(), "0");
        Assert.assertEquals(search_file_mark_PrivacyFile.getEntries().get(0).getMarks(), _1_1_1);

    }

    /**
     * Checks a contributor-only grant. The main user first sees none of the owner's entries, but
     * after creating a folder and file under the owner's root finds exactly those two. The owner
     * is the other account. The ACL on root gives full control to the owner and contributor-only
     * to the main user.
     */
    @Test(description = "")
    public void sqlquery_contributor_account_folder_file_acl() throws Exception {
        String key = "wowcowacl";
        TestUserInfo info = this.getOtherAccountInfo();
        Token token = this.getToken(info);

        String root = FileRelayApi.folderCreate(token, info.getUserid(), "0", FileRelayUtil.createTestFolderName(key));
        String folderid = FileRelayApi.folderCreate(token, info.getUserid(), root, FileRelayUtil.createTestFolderName(key));
        String folderid2 = FileRelayApi.folderCreate(token, info.getUserid(), folderid, FileRelayUtil.createTestFolderName(key));

        // ACL list passed to setACL; it holds the owner's full-control entry and the main user's
        // contributor-only entry.
        List<ACL> userids = new ArrayList<ACL>();

        userids.add(ACLBeanUtil.getFullControl(info.getUserid()));
        userids.add(ACLBeanUtil.getCONTRIBUTORONLY(this.getTokenPack().getUserid()));
        // The ACL on root must be accepted with status 0 before any upload or search relies on it.
        ResultBean resultinfo = InfoRelayApi.setACL(token, info.getUserid(), "1", root, null, null, "1", null, null, userids, null, null, null, null, null, null, null, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        Initbinaryupload initbean = this.getDefaultInitbinaryupload(folderid2, key);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                token.getWebrelay(),
                token.getToken(),
                initbean, new RandomByteGenerateInputStream(0), 8192, false, false, null, true, null, null, null, null);
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        Assert.assertNotNull(finishbinaryupload.getFileid());

        // Even with the contributor grant, both of the main user's root-scoped queries are empty
        // at this point, while the owner's queries below return 2 folders and 1 file.
        SearchServerResult folder_result = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "1", null, null, null, root, false, "time", "1");
        Assert.assertEquals(folder_result.getStatus(), 0);
        Assert.assertEquals(folder_result.getTotal(), 0);
        Assert.assertEquals(folder_result.getEntries().size(), 0);
        SearchServerResult file_result = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "2", null, null, null, root, false, "time", "1");
        Assert.assertEquals(file_result.getStatus(), 0);
        Assert.assertEquals(file_result.getTotal(), 0);
        Assert.assertEquals(file_result.getEntries().size(), 0);

        SearchServerResult folder_result_owner = SearchServerApi.sql_query(token.getSearchserver(), info.getUserid(), token.getToken(), key, "100", null, "1", null, null, null, root, false, "time", "1");
        Assert.assertEquals(folder_result_owner.getStatus(), 0);
        Assert.assertEquals(folder_result_owner.getTotal(), 2);
        Assert.assertEquals(folder_result_owner.getEntries().size(), 2);
        SearchServerResult file_result_owner = SearchServerApi.sql_query(token.getSearchserver(), info.getUserid(), token.getToken(), key, "100", null, "2", null, null, null, root, false, "time", "1");
        Assert.assertEquals(file_result_owner.getStatus(), 0);
        Assert.assertEquals(file_result_owner.getTotal(), 1);
        Assert.assertEquals(file_result_owner.getEntries().size(), 1);

        // Repeats the main user's empty check after the owner's queries, before the main user adds
        // anything.
        SearchServerResult folder_result_isgroupaware = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "1", null, null, null, root, false, "time", "1");
        Assert.assertEquals(folder_result_isgroupaware.getStatus(), 0);
        Assert.assertEquals(folder_result_isgroupaware.getTotal(), 0);
        Assert.assertEquals(folder_result_isgroupaware.getEntries().size(), 0);
        SearchServerResult file_result_isgroupaware = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "2", null, null, null, root, false, "time", "1");
        Assert.assertEquals(file_result_isgroupaware.getStatus(), 0);
        Assert.assertEquals(file_result_isgroupaware.getTotal(), 0);
        Assert.assertEquals(file_result_isgroupaware.getEntries().size(), 0);

        String foldername = null;
        String filername = null;
        // The cookie, with its session id set from the int 10014 as the string "10014", and the
        // authorization header are passed with the main token pack to the folder creation and the
        // upload below, each with a trailing "1".
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(10014));
        Field authorization = AuthHeader.getAuthHeader("YOUR_AUTH_KEY");

        // foldername is assigned inside the call, so the generated name is kept for the raw-name
        // check at the end. filername likewise keeps the name generated in the init bean for the
        // file check.
        FolderBase folderBase_CONTRIBUTORONLY = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root, foldername = FileRelayUtil.createTestFolderName(key), false, cookie, authorization, "1", false);
        initbean = this.getDefaultInitbinaryupload(folderBase_CONTRIBUTORONLY.getId(), key);
        filername = initbean.getRealna();
        Finishbinaryupload finishbinaryupload_CONTRIBUTORONLY = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(),
                getTokenPack().getToken(),
                initbean, new RandomByteGenerateInputStream(0), 8192, false, false, null, true, null, cookie, authorization, "1");
        Assert.assertEquals(finishbinaryupload_CONTRIBUTORONLY.getStatus(), 0);
        Assert.assertNotNull(finishbinaryupload_CONTRIBUTORONLY.getFileid());

        folder_result_isgroupaware = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "1", null, null, null, root, false, "time", "1");
        Assert.assertEquals(folder_result_isgroupaware.getStatus(), 0);

        // After the main user's own additions, each kind query returns exactly one entry: the
        // folder and file the main user created, by id and raw name, and none of the owner's
        // nested folders or file.
        folder_result_isgroupaware = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "1", null, null, null, root, false, "time", "1");
        Assert.assertEquals(folder_result_isgroupaware.getStatus(), 0);
        Assert.assertEquals(folder_result_isgroupaware.getTotal(), 1);
        Assert.assertEquals(folder_result_isgroupaware.getEntries().size(), 1);
        Assert.assertEquals(folder_result_isgroupaware.getEntries().get(0).getId(), folderBase_CONTRIBUTORONLY.getId());
        Assert.assertEquals(folder_result_isgroupaware.getEntries().get(0).getRawentryname(), foldername);

        file_result_isgroupaware = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "2", null, null, null, root, false, "time", "1");
        Assert.assertEquals(file_result_isgroupaware.getStatus(), 0);
        Assert.assertEquals(file_result_isgroupaware.getTotal(), 1);
        Assert.assertEquals(file_result_isgroupaware.getEntries().size(), 1);
        Assert.assertEquals(file_result_isgroupaware.getEntries().get(0).getId(), finishbinaryupload_CONTRIBUTORONLY.getFileid());
        Assert.assertEquals(file_result_isgroupaware.getEntries().get(0).getRawentryname(), filername);

    }


    /**
     * Walks the other account's root through a share and a series of ACL lists, checking after
     * each step the main user's queries against the owner's baseline. Lists that give the main
     * user full control, contributor with member read-only, or read-only yield the owner's
     * results. A list naming only the owner, or create-only for the main user, yields nothing.
     */
    @Test(description = "")
    public void sqlquery_other_account_folder_file_acl() throws Exception {
        String key = "wowcowacl";
        TestUserInfo info = this.getOtherAccountInfo();
        Token token = this.getToken(info);

        String root = FileRelayApi.folderCreate(token, info.getUserid(), "0", FileRelayUtil.createTestFolderName(key));
        String folderid = FileRelayApi.folderCreate(token, info.getUserid(), root, FileRelayUtil.createTestFolderName(key));
        String folderid2 = FileRelayApi.folderCreate(token, info.getUserid(), folderid, FileRelayUtil.createTestFolderName(key));

        // Starts with full control for the owner only. It is later extended with the main user and
        // then replaced by single-entry lists for the main user.
        List<ACL> userids = new ArrayList<ACL>();

        userids.add(ACLBeanUtil.getFullControl(info.getUserid()));
        Initbinaryupload initbean = this.getDefaultInitbinaryupload(folderid2, key);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                token.getWebrelay(),
                token.getToken(),
                initbean, new RandomByteGenerateInputStream(0), 8192, false, false, null, true, null, null, null, null);
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        Assert.assertNotNull(finishbinaryupload.getFileid());

        SearchServerResult folder_result = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "1", null, null, null, root, false, "time", "1");
        Assert.assertEquals(folder_result.getStatus(), 0);
        Assert.assertEquals(folder_result.getTotal(), 0);
        Assert.assertEquals(folder_result.getEntries().size(), 0);
        SearchServerResult file_result = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "2", null, null, null, root, false, "time", "1");
        Assert.assertEquals(file_result.getStatus(), 0);
        Assert.assertEquals(file_result.getTotal(), 0);
        Assert.assertEquals(file_result.getEntries().size(), 0);

        SearchServerResult folder_result_owner = SearchServerApi.sql_query(token.getSearchserver(), info.getUserid(), token.getToken(), key, "100", null, "1", null, null, null, root, false, "time", "1");
        Assert.assertEquals(folder_result_owner.getStatus(), 0);
        Assert.assertEquals(folder_result_owner.getTotal(), 2);
        Assert.assertEquals(folder_result_owner.getEntries().size(), 2);

        // Owner's folder query scoped to folderid instead of root. It is kept as the baseline for
        // the folderid-scoped owner query near the end.
        SearchServerResult folder_result_owner_folderid = SearchServerApi.sql_query(token.getSearchserver(), info.getUserid(), token.getToken(), key, "100", null, "1", null, null, null, folderid, false, "time", "1");


        SearchServerResult file_result_owner = SearchServerApi.sql_query(token.getSearchserver(), info.getUserid(), token.getToken(), key, "100", null, "2", null, null, null, root, false, "time", "1");
        Assert.assertEquals(file_result_owner.getStatus(), 0);
        Assert.assertEquals(file_result_owner.getTotal(), 1);
        Assert.assertEquals(file_result_owner.getEntries().size(), 1);


        // Share with setting "0" and no list, as in sqlquery_other_account_folder_file; the main
        // user must then match the owner's 2 folders and 1 file.
        ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(token, info.getUserid(), "1", root, null, null, "0", null, null, null, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        SearchServerResult folder_result_share = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "1", null, null, null, root, false, "time", "1");
        Assert.assertEquals(folder_result_share.getStatus(), 0);
        Assert.assertEquals(folder_result_share.getTotal(), 2);
        Assert.assertEquals(folder_result_share.getEntries().size(), 2);

        checkresult(folder_result_owner, folder_result_share);
        SearchServerResult file_result_share = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "2", null, null, null, root, false, "time", "1");
        Assert.assertEquals(file_result_share.getStatus(), 0);
        Assert.assertEquals(file_result_share.getTotal(), 1);
        Assert.assertEquals(file_result_share.getEntries().size(), 1);

        checkresult(file_result_owner, file_result_share);


        // Applies the owner-only list together with Integer.toHexString(4), which is the string
        // "4". The main user must still see the owner's results afterwards.
        resultinfo = InfoRelayApi.setACL(token, info.getUserid(), "1", root, null, null, "1", null, null, userids, Integer.toHexString(4), null, null, null, null, null, null, false);
        folder_result_share = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "1", null, null, null, root, false, "time", "1");
        Assert.assertEquals(folder_result_share.getStatus(), 0);
        Assert.assertEquals(folder_result_share.getTotal(), 2);
        Assert.assertEquals(folder_result_share.getEntries().size(), 2);

        checkresult(folder_result_owner, folder_result_share);
        file_result_share = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "2", null, null, null, root, false, "time", "1");
        Assert.assertEquals(file_result_share.getStatus(), 0);
        Assert.assertEquals(file_result_share.getTotal(), 1);
        Assert.assertEquals(file_result_share.getEntries().size(), 1);

        checkresult(file_result_owner, file_result_share);

        SearchServerResult folder_result_owner_share = SearchServerApi.sql_query(token.getSearchserver(), info.getUserid(), token.getToken(), key, "100", null, "1", null, null, null, root, false, "time", "1");
        checkresult(folder_result_owner, folder_result_owner_share);

        SearchServerResult file_result_owner_share = SearchServerApi.sql_query(token.getSearchserver(), info.getUserid(), token.getToken(), key, "100", null, "2", null, null, null, root, false, "time", "1");
        checkresult(file_result_owner, file_result_owner_share);

        // Same owner-only list without the hex value. The main user's queries now return nothing,
        // while the owner's results stay as in the baseline.
        resultinfo = InfoRelayApi.setACL(token, info.getUserid(), "1", root, null, null, "1", null, null, userids, null, null, null, null, null, null, null, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);

        SearchServerResult folder_result_isgroupaware = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "1", null, null, null, root, false, "time", "1");
        Assert.assertEquals(folder_result_isgroupaware.getStatus(), 0);
        Assert.assertEquals(folder_result_isgroupaware.getTotal(), 0);
        Assert.assertEquals(folder_result_isgroupaware.getEntries().size(), 0);
        SearchServerResult file_result_isgroupaware = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "2", null, null, null, root, false, "time", "1");
        Assert.assertEquals(file_result_isgroupaware.getStatus(), 0);
        Assert.assertEquals(file_result_isgroupaware.getTotal(), 0);
        Assert.assertEquals(file_result_isgroupaware.getEntries().size(), 0);

        SearchServerResult folder_result_owner_isgroupaware = SearchServerApi.sql_query(token.getSearchserver(), info.getUserid(), token.getToken(), key, "100", null, "1", null, null, null, root, false, "time", "1");
        checkresult(folder_result_owner, folder_result_owner_isgroupaware);
        SearchServerResult file_result_owner_isgroupaware = SearchServerApi.sql_query(token.getSearchserver(), info.getUserid(), token.getToken(), key, "100", null, "2", null, null, null, root, false, "time", "1");
        checkresult(file_result_owner, file_result_owner_isgroupaware);

        // Adding full control for the main user must make both of the main user's root-scoped
        // results identical to the owner's.
        userids.add(ACLBeanUtil.getFullControl(this.getTokenPack().getUserid()));

        resultinfo = InfoRelayApi.setACL(token, info.getUserid(), "1", root, null, null, "1", null, null, userids, null, null, null, null, null, null, null, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        folder_result_isgroupaware = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "1", null, null, null, root, false, "time", "1");
        file_result_isgroupaware = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "2", null, null, null, root, false, "time", "1");
        checkresult(folder_result_owner, folder_result_isgroupaware);
        checkresult(file_result_owner, file_result_isgroupaware);

        // These owner queries are scoped to folderid. The folder result is compared with the
        // folderid baseline, and the file result with the root baseline, because the one file lies
        // in folderid2 below folderid and both scopes contain it.
        folder_result_owner_isgroupaware = SearchServerApi.sql_query(token.getSearchserver(), info.getUserid(), token.getToken(), key, "100", null, "1", null, null, null, folderid, false, "time", "1");
        file_result_owner_isgroupaware = SearchServerApi.sql_query(token.getSearchserver(), info.getUserid(), token.getToken(), key, "100", null, "2", null, null, null, folderid, false, "time", "1");
        checkresult(folder_result_owner_folderid, folder_result_owner_isgroupaware);
        checkresult(file_result_owner, file_result_owner_isgroupaware);


        // Replaces the list with a single entry for the main user; the owner's own full-control
        // entry is no longer in it.
        userids = new ArrayList<ACL>();
        userids.add(ACLBeanUtil.getCONTRIBUTOR_MEMBERREADONLY(this.getTokenPack().getUserid()));

        resultinfo = InfoRelayApi.setACL(token, info.getUserid(), "1", root, null, null, "1", null, null, userids, null, null, null, null, null, null, null, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        folder_result_isgroupaware = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "1", null, null, null, root, false, "time", "1");
        // The file query is scoped to folderid but compared with the root-scoped owner baseline,
        // which holds because both scopes contain the one file in folderid2.
        file_result_isgroupaware = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "2", null, null, null, folderid, false, "time", "1");
        checkresult(folder_result_owner, folder_result_isgroupaware);
        checkresult(file_result_owner, file_result_isgroupaware);

        userids = new ArrayList<ACL>();
        // Read-only for the main user must still give the owner's folder and file results.
        userids.add(ACLBeanUtil.getREADONLY(this.getTokenPack().getUserid()));

        resultinfo = InfoRelayApi.setACL(token, info.getUserid(), "1", root, null, null, "1", null, null, userids, null, null, null, null, null, null, null, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        folder_result_isgroupaware = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "1", null, null, null, root, false, "time", "1");
        file_result_isgroupaware = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "2", null, null, null, folderid, false, "time", "1");
        checkresult(folder_result_owner, folder_result_isgroupaware);
        checkresult(file_result_owner, file_result_isgroupaware);

        // Create-only for the main user: both queries, scoped to folderid, must return status 0
        // with no entries.
        userids = new ArrayList<ACL>();
        userids.add(ACLBeanUtil.getCREATEONLY(this.getTokenPack().getUserid()));
        resultinfo = InfoRelayApi.setACL(token, info.getUserid(), "1", root, null, null, "1", null, null, userids, null, null, null, null, null, null, null, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        folder_result_isgroupaware = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "1", null, null, null, folderid, false, "time", "1");
        file_result_isgroupaware = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), key, "100", null, "2", null, null, null, folderid, false, "time", "1");
        Assert.assertEquals(folder_result_isgroupaware.getStatus(), 0);
        Assert.assertEquals(folder_result_isgroupaware.getTotal(), 0);
        Assert.assertEquals(folder_result_isgroupaware.getEntries().size(), 0);
        Assert.assertEquals(file_result_isgroupaware.getStatus(), 0);
        Assert.assertEquals(file_result_isgroupaware.getTotal(), 0);
        Assert.assertEquals(file_result_isgroupaware.getEntries().size(), 0);

    }

    /**
     * Checks the rootfolderid and isgroupaware fields on a tree created under root folder "-5"
     * instead of "0". After a share with setting "1" listing only the owner, the owner's queries
     * report the root folder with isgroupaware "1" and the file with "0". Every returned entry
     * reports rootfolderid "-5", whether found by name, scope or mark.
     */
    @Test(description = "")
    public void sqlquery_isgroupaware_rootfolderid() throws Exception {
        TestUserInfo info = this.getOtherAccountInfo();
        Token token = this.getToken(info);

        // Clears the account and runs the tree-size tool, so the single-result asserts below count
        // only this run's entries.
        TestDataClear clear = new TestDataClear(token, info.getUserid(), true);
        clear.clearTestData();

        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();

        String key = "wowisgroupawarewowisgroupawarewow";
        String rootfolderid = "-5";
        String rootname = null;
        // rootname is assigned inside the call and reused as the key for the root-only folder
        // queries.
        String root = FileRelayApi.folderCreate(token, info.getUserid(), rootfolderid, rootname = FileRelayUtil.createTestFolderName(key));
        String folderid = FileRelayApi.folderCreate(token, info.getUserid(), root, FileRelayUtil.createTestFolderName(key));
        String folderid2 = FileRelayApi.folderCreate(token, info.getUserid(), folderid, FileRelayUtil.createTestFolderName(key));

        ArrayList<String> userids = new ArrayList<String>();
        userids.add(info.getUserid());

        Initbinaryupload initbean = this.getDefaultInitbinaryupload(folderid2, key);
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                token.getWebrelay(),
                token.getToken(),
                initbean, new RandomByteGenerateInputStream(0), 8192, false, false, null, true, null, null, null, null);
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);
        Assert.assertNotNull(finishbinaryupload.getFileid());

        // 標記檔案
        FileRelayApi.setentrymark(token, false, finishbinaryupload.getFileid(), _8_8_8, true, true);
        // 標記資料夾
        FileRelayApi.setentrymark(token, true, root, _8_8_8, true, true);


        // The share must succeed before the isgroupaware values are checked, since the folder's
        // "1" is expected to come from it.
        ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(token, info.getUserid(), "1", root, null, null, "1", null, null, userids, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);

        // Queries use the main pack's search server with the owner's id and token. The root-scoped
        // folder query finds the 2 nested folders.
        SearchServerResult folder_result_share = SearchServerApi.sql_query(getTokenPack().getSearchserver(), info.getUserid(), token.getToken(), key, "100", null, "1", null, null, null, root, false, "time", "1");

        Assert.assertEquals(folder_result_share.getStatus(), 0);
        Assert.assertEquals(folder_result_share.getTotal(), 2);
        Assert.assertEquals(folder_result_share.getEntries().size(), 2);

        // Searching by the root folder's own name scoped to "-5" returns only root. Scope null at
        // the next query gives the same single entry and fields.
        SearchServerResult folderisgroupaware_root = SearchServerApi.sql_query(getTokenPack().getSearchserver(), info.getUserid(), token.getToken(), rootname, "100", null, "1", null, null, null, rootfolderid, false, "time", "1");
        Assert.assertEquals(folderisgroupaware_root.getStatus(), 0);
        Assert.assertEquals(folderisgroupaware_root.getTotal(), 1);
        Assert.assertEquals(folderisgroupaware_root.getEntries().size(), 1);
        Assert.assertEquals(folderisgroupaware_root.getEntries().get(0).getId(), root);
        Assert.assertEquals(folderisgroupaware_root.getEntries().get(0).getIsgroupaware(), "1");
        Assert.assertEquals(folderisgroupaware_root.getEntries().get(0).getRootfolderid(), rootfolderid);

        SearchServerResult folderisgroupaware = SearchServerApi.sql_query(getTokenPack().getSearchserver(), info.getUserid(), token.getToken(), rootname, "100", null, "1", null, null, null, null, false, "time", "1");
        Assert.assertEquals(folderisgroupaware.getStatus(), 0);
        Assert.assertEquals(folderisgroupaware.getTotal(), 1);
        Assert.assertEquals(folderisgroupaware.getEntries().size(), 1);
        Assert.assertEquals(folderisgroupaware.getEntries().get(0).getId(), root);
        Assert.assertEquals(folderisgroupaware.getEntries().get(0).getIsgroupaware(), "1");
        Assert.assertEquals(folderisgroupaware.getEntries().get(0).getRootfolderid(), rootfolderid);

        // The file query returns the same single file with isgroupaware "0", whether unscoped or
        // scoped to root.
        SearchServerResult checkfile = SearchServerApi.sql_query(getTokenPack().getSearchserver(), info.getUserid(), token.getToken(), key, "100", null, "2", null, null, null, null, false, "time", "1");
        Assert.assertEquals(checkfile.getStatus(), 0);
        Assert.assertEquals(checkfile.getTotal(), 1);
        Assert.assertEquals(checkfile.getEntries().size(), 1);
        Assert.assertEquals(checkfile.getEntries().get(0).getId(), finishbinaryupload.getFileid());
        Assert.assertEquals(checkfile.getEntries().get(0).getIsgroupaware(), "0");
        Assert.assertEquals(checkfile.getEntries().get(0).getRootfolderid(), rootfolderid);

        checkfile = SearchServerApi.sql_query(getTokenPack().getSearchserver(), info.getUserid(), token.getToken(), key, "100", null, "2", null, null, null, root, false, "time", "1");
        Assert.assertEquals(checkfile.getStatus(), 0);
        Assert.assertEquals(checkfile.getTotal(), 1);
        Assert.assertEquals(checkfile.getEntries().size(), 1);
        Assert.assertEquals(checkfile.getEntries().get(0).getId(), finishbinaryupload.getFileid());
        Assert.assertEquals(checkfile.getEntries().get(0).getIsgroupaware(), "0");
        Assert.assertEquals(checkfile.getEntries().get(0).getRootfolderid(), rootfolderid);


        // 做全文檢索 markid 查詢，期望回傳 isgroupaware : 0
        SearchServerResult search_file_mark = SearchServerApi.sql_query(getTokenPack().getSearchserver(), info.getUserid(), token.getToken(), null, null, null, "2", null, "time", _8_8_8);
        Assert.assertEquals(search_file_mark.getStatus(), 0);
        Assert.assertEquals(search_file_mark.getTotal(), 1);
        Assert.assertEquals(search_file_mark.getEntries().size(), 1);
        Assert.assertEquals(search_file_mark.getEntries().get(0).getId(), finishbinaryupload.getFileid());
        Assert.assertEquals(search_file_mark.getEntries().get(0).getIsgroupaware(), "0"); // 該檔案的 isgroupaware : 0
        Assert.assertEquals(search_file_mark.getEntries().get(0).getMarks(), _8_8_8);
        Assert.assertEquals(search_file_mark.getEntries().get(0).getRootfolderid(), rootfolderid);

        // The folder mark query returns root, the only marked folder, with isgroupaware "1",
        // unlike the marked file found above.
        SearchServerResult search_folder_mark = SearchServerApi.sql_query(getTokenPack().getSearchserver(), info.getUserid(), token.getToken(), null, null, null, "1", null, "time", _8_8_8);
        Assert.assertEquals(search_folder_mark.getStatus(), 0);
        Assert.assertEquals(search_folder_mark.getTotal(), 1);
        Assert.assertEquals(search_folder_mark.getEntries().size(), 1);
        Assert.assertEquals(search_folder_mark.getEntries().get(0).getId(), root);
        Assert.assertEquals(search_folder_mark.getEntries().get(0).getIsgroupaware(), "1"); // 該資料夾的 isgroupaware : 1
        Assert.assertEquals(search_folder_mark.getEntries().get(0).getMarks(), _8_8_8);
        Assert.assertEquals(search_folder_mark.getEntries().get(0).getRootfolderid(), rootfolderid);


    }


    /**
     * Asserts that target has src's total and, position by position, the same ids and raw entry
     * names. It walks src's entries, so order matters and target must list at least as many.
     * Example: with src holding folders A then B and target B then A, the totals match but the id
     * check at index 0 fails. Both queries therefore need the same scope, kind and sort.
     */
    private void checkresult(SearchServerResult src, SearchServerResult target) {
        Assert.assertEquals(src.getTotal(), target.getTotal());
        List<SearchServerEntry> list = src.getEntries();
        for (int i = 0; i < list.size(); i++) {
            Assert.assertEquals(list.get(i).getId(), target.getEntries().get(i).getId());
            Assert.assertEquals(list.get(i).getRawentryname(), target.getEntries().get(i).getRawentryname());
        }
    }


    /**
     * Builds the init bean for an upload into the folder id given as root, with a name generated
     * from key passed to setNatoBase64. No other field is set, unlike the beans in
     * sqlquery_file_orderby_lastchangetime and sqlquery_is_backup.
     */
    public Initbinaryupload getDefaultInitbinaryupload(String root, String key) {
        String name = FileRelayUtil.createTestFileName(key);
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        return initbean;
    }


    /**
     * A null token must be refused with status 2, using the nine-argument overload.
     */
    @Test(description = "")
    public void sqlquery_null_token() throws APIException, IOException {
        SearchServerResult result = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), null, "1", null, null, null, null, null);
        Assert.assertEquals(result.getStatus(), 2);
    }

    /**
     * Same null-token case against the SSL search server, through the overload ending in true.
     */
    @Test(description = "")
    public void sqlquery_null_token_ssl() throws APIException, IOException {
        SearchServerResult result = SearchServerApi.sql_query(this.getSearchserverssl(), this.getTokenPack().getUserid(), null, "1", null, null, null, null, null, null, null, true);
        Assert.assertEquals(result.getStatus(), 2);
    }

    /**
     * A token altered by appending "orz" must also give status 2.
     */
    @Test(description = "")
    public void sqlquery_not_existed_token() throws APIException, IOException {
        SearchServerResult result = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken() + "orz", "1", null, null, null, null, null);
        Assert.assertEquals(result.getStatus(), 2);
    }

    /**
     * A valid token paired with a user id altered by appending "orz" must give status 2, so the
     * token is checked against the user id.
     */
    @Test(description = "")
    public void sqlquery_token_not_matched_userid() throws APIException, IOException {
        SearchServerResult result = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid() + "orz", this.getTokenPack().getToken(), "1", null, null, null, null, null);
        Assert.assertEquals(result.getStatus(), 2);
    }

    /**
     * Looks up the seeded folder by its key with kind "1" and expects one entry matching the
     * seed's id, public flag, display name, marks and deleted-original flag. A null markid on the
     * seed is set to "" before comparing, because assertEquals treats null and "" as different.
     * The seed object is changed in place.
     */
    @Test(description = "")
    public void sqlquery_IsorigdeletedfolderKey() throws APIException, IOException {
        SearchServerResult result = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), CreateSearchUserDataUtil.IsorigdeletedfolderKey, null, null, "1", null, null);
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getEntries().size(), 1);
        SearchServerEntry searchServerEntry = result.getEntries().get(0);
        Assert.assertEquals(searchServerEntry.getId(), searchUserData.getIsorigdeletedfolder().getId());
        Assert.assertEquals(searchServerEntry.getIspublic(), searchUserData.getIsorigdeletedfolder().getIspublic());
        Assert.assertEquals(searchServerEntry.getRawentryname(), searchUserData.getIsorigdeletedfolder().getRealdisplay());
        if (searchUserData.getIsorigdeletedfolder().getMarkid() == null) {
            searchUserData.getIsorigdeletedfolder().setMarkid("");
        }
        Assert.assertEquals(searchServerEntry.getMarks(), searchUserData.getIsorigdeletedfolder().getMarkid());
        Assert.assertEquals(searchServerEntry.getIsorigdeleted(), searchUserData.getIsorigdeletedfolder().getIsorigdeleted());
    }

    /**
     * Creates a folder named Notsearch under the first folder the util returns for
     * getPseudoFolder_search(0), and uploads a file with the same name there. Both kind queries
     * for that name must be empty, so entries under that folder are not found by the search.
     */
    @Test(description = "")
    public void sqlquery_Not_search() throws APIException, IOException {
        String Notsearch = "Notsearch";
        ArrayList<String> rootfodlerids = searchUserData.getUtil().getPseudoFolder_search(0);
        String folderid = FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), rootfodlerids.get(0), Notsearch);
        FileRelayApi.fileUpload(this.getTokenPack(), folderid, Notsearch, 0);
        SearchServerResult result = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), Notsearch, null, null, "1", null, null);

        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getEntries().size(), 0);

        result = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), Notsearch, null, null, "2", null, null);

        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getEntries().size(), 0);
    }

    /**
     * Repeats the seeded-folder lookup over the SSL search server, through the twelve-argument
     * overload ending in true, comparing the same five fields.
     */
    @Test(description = "")
    public void sqlquery_IsorigdeletedfolderKey_SSL() throws APIException, IOException {
        SearchServerResult result = SearchServerApi.sql_query(this.getSearchserverssl(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), CreateSearchUserDataUtil.IsorigdeletedfolderKey, null, null, "1", null, null, null, null, true);
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getEntries().size(), 1);
        SearchServerEntry searchServerEntry = result.getEntries().get(0);
        Assert.assertEquals(searchServerEntry.getId(), searchUserData.getIsorigdeletedfolder().getId());
        Assert.assertEquals(searchServerEntry.getIspublic(), searchUserData.getIsorigdeletedfolder().getIspublic());
        Assert.assertEquals(searchServerEntry.getRawentryname(), searchUserData.getIsorigdeletedfolder().getRealdisplay());
        Assert.assertEquals(searchServerEntry.getMarks(), searchUserData.getIsorigdeletedfolder().getMarkid());
        Assert.assertEquals(searchServerEntry.getIsorigdeleted(), searchUserData.getIsorigdeletedfolder().getIsorigdeleted());

    }

    /**
     * Searches files by the literal key and finds the first entry whose name ends with it. The
     * entry's id must be the seeded infected file and its isinfected flag "1". The loop breaks on
     * that entry, so _searchServerEntry holds the matched entry; without a match, infect stays
     * false and the first assert fails.
     */
    @Test(description = "")
    public void sqlquery_Infect() throws APIException, IOException {
        SearchServerResult result = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), "中毒了", null, null, "2", null, null);
        Assert.assertEquals(result.getStatus(), 0);
        String fileid_Infect = searchUserData.getFileid_Infect();
        boolean infect = false;
        SearchServerEntry _searchServerEntry = null;
        for (SearchServerEntry searchServerEntry : result.getEntries()) {
            _searchServerEntry = searchServerEntry;
            if (searchServerEntry.getRawentryname().endsWith("中毒了")) {
                infect = searchServerEntry.getId().equals(fileid_Infect);
                break;
            }
        }
        Assert.assertTrue(infect);
        Assert.assertNotNull(_searchServerEntry);
        Assert.assertEquals((_searchServerEntry).getIsinfected(), "1", _searchServerEntry.getIsinfected());
    }


    /**
     * File counterpart of the seeded-folder lookup: kind "2" with the file key, the same
     * null-to-"" replacement of markid, and the same field checks.
     */
    @Test(description = "")
    public void sqlquery_IsorigdeletedfileKey() throws APIException, IOException {
        SearchServerResult result = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), CreateSearchUserDataUtil.IsorigdeletedfileKey, null, null, "2", null, null);
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getEntries().size(), 1);
        SearchServerEntry searchServerEntry = result.getEntries().get(0);
        Assert.assertEquals(searchServerEntry.getId(), searchUserData.getIsorigdeletedfile().getId());
        Assert.assertEquals(searchServerEntry.getIspublic(), searchUserData.getIsorigdeletedfile().getIspublic());
        Assert.assertEquals(searchServerEntry.getRawentryname(), searchUserData.getIsorigdeletedfile().getRealdisplay());
        if (searchUserData.getIsorigdeletedfile().getMarkid() == null) {
            searchUserData.getIsorigdeletedfile().setMarkid("");
        }
        Assert.assertEquals(searchServerEntry.getMarks(), searchUserData.getIsorigdeletedfile().getMarkid());
        Assert.assertEquals(searchServerEntry.getIsorigdeleted(), searchUserData.getIsorigdeletedfile().getIsorigdeleted());
    }

    /**
     * Searches files by the shared seed key, then hands the result to the inherited checkBase with
     * kind "2" and the seed data, and to checkAttibute.
     */
    @Test(description = "")
    public void sqlquery_file() throws APIException, IOException {
        SearchServerResult result = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), "名稱", null, null, "2", null, null);
        Assert.assertEquals(result.getStatus(), 0);
        checkBase("2", searchUserData, result);

        checkAttibute(result);
    }

    /**
     * Files seeded under the DeleteHeader key must not be returned; only status 0 and an empty
     * list are expected.
     */
    @Test(description = "")
    public void sqlquery_delete_file() throws APIException, IOException {
        SearchServerResult result = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), "DeleteHeader", null, null, "2", null, null);
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getEntries().size(), 0);
    }

    /**
     * Files seeded under the Exclude key must not appear in file results.
     */
    @Test(description = "")
    public void sqlquery_Exclude_file() throws APIException, IOException {
        SearchServerResult result = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), "Exclude", null, null, "2", null, null);
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getEntries().size(), 0);
    }

    /**
     * Filters the seed-key file search by two extensions given as separate list items and expects
     * exactly two entries, the seeded txt and doc files.
     */
    @Test(description = "")
    public void sqlquery_file_ext() throws APIException, IOException {

        List<String> extlist = new ArrayList<String>();
        extlist.add("txt");
        extlist.add("doc");


        SearchServerResult result = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), "名稱", null, null, "2", extlist, "time");
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getEntries().size(), 2);
        String fileid_txt = searchUserData.getFileid_FileTXT();
        String fileid_doc = searchUserData.getFileid_Extdoc();
        // Each flag is set from the id match of the entry whose name ends with that extension.
        // With exactly two entries, both flags must end true for the test to pass.
        boolean txt = false;
        boolean doc = false;
        for (SearchServerEntry searchServerEntry : result.getEntries()) {
            if (searchServerEntry.getRawentryname().endsWith("txt")) {
                txt = searchServerEntry.getId().equals(fileid_txt);
            }
            if (searchServerEntry.getRawentryname().endsWith("doc")) {
                doc = searchServerEntry.getId().equals(fileid_doc);
            }
        }
        Assert.assertTrue(txt);
        Assert.assertTrue(doc);

    }


    /**
     * Runs the mp4 helper twice, with "." and then "%" as the key. The second run relies on the
     * first having removed its folder, so its counts again come to five files and one folder.
     */
    @Test(description = "")
    public void sqlquery_file_symbol() throws APIException, IOException {
        sqlquery_file_extmp4(".");
        sqlquery_file_extmp4("%");


    }

    /**
     * Creates a folder with five 512-byte mp4 uploads, queries them with the given symbol as key
     * and extensions mp4 and ttt, and checks paging, sort direction, per-file fields and the
     * folder's size. Queries sort by "lastchangetime" with "1" or "0". The folder is removed
     * before any assert, so it is gone even when an assert fails.
     */
    public void sqlquery_file_extmp4(String symbol) throws APIException, IOException {
        String mp4 = "mp4folder";
        // The suffix is a random int from 0 to 99998, which keeps folder names apart across runs.
        // The folder query later searches by the "mp4folder" prefix and expects one match.
        String folderid = FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), "0", mp4 + "randm" + new Random().nextInt(99999));

        ArrayList<String> ids = new ArrayList<String>();
        long size = 512;
        String id = null;
        int count = 5;
        // Uploads fileidmp4_0.mp4 to fileidmp4_4.mp4 in order and records their ids; that order is
        // what the ascending check later expects.
        for (int i = 0; i < count; i++) {
            id = WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(), folderid, "fileidmp4_" + i + ".mp4", new RandomByteGenerateInputStream(size), 8192).getFileid();
            ids.add(id);
        }
        List<String> extlist = new ArrayList<String>();
        extlist.add("mp4");
        extlist.add("ttt");
        // Runs the tree-size tool before querying; the folder entry must later report count * size
        // = 5 * 512 = 2560 bytes.
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
        // Three file queries: default page size with direction "1", page size "3" with "1", and
        // default page size with "0". The results are checked against 5, 3 and 5 entries.
        SearchServerResult result = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), symbol, null, null, "2", extlist, "time", null, null, false, "lastchangetime", "1");
        SearchServerResult result_pageszie3 = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), symbol, "3", null, "2", extlist, "time", null, null, false, "lastchangetime", "1");
        SearchServerResult _result = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), symbol, null, null, "2", extlist, "time", null, null, false, "lastchangetime", "0");

        // Folder query by the name prefix with kind "1" and sort "time"; it must find the one
        // folder created above.
        SearchServerResult _result_folder = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), mp4, null, null, "1", extlist, "time", null, null, false, "time", "1");

        // Removal happens before the asserts, so a failed check still leaves no folder behind for
        // the second helper run.
        FileRelayApi.folderRemove(this.getTokenPack(), folderid, true);

        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getEntries().size(), count);

        check_lastchange_time(result);
        Assert.assertEquals(result_pageszie3.getStatus(), 0);
        Assert.assertEquals(result_pageszie3.getEntries().size(), 3);
        check_lastchange_time(result_pageszie3);
        Assert.assertEquals(_result.getStatus(), 0);
        Assert.assertEquals(_result.getEntries().size(), count);
        check_lastchange_time(_result, false);
        Assert.assertEquals(_result_folder.getStatus(), 0);
        Assert.assertEquals(_result_folder.getEntries().size(), 1);

        // With direction "0", the entries must come back in upload order: entry i has the id of
        // upload i, kind "2", non-null time fields and size 512.
        SearchServerEntry row = null;
        for (int i = 0; i < ids.size(); i++) {
            id = ids.get(i);
            row = _result.getEntries().get(i);
            Assert.assertEquals(row.getId(), id);
            Assert.assertEquals(row.getKind(), "2");
            Assert.assertNotNull(row.getLastchangetime());
            Assert.assertNotNull(row.getTime());
            Assert.assertEquals(row.getSize(), size);
        }

        // The folder entry must carry the summed size of 2560 and lastchangetime "0".
        row = _result_folder.getEntries().get(0);
        Assert.assertEquals(row.getId(), folderid);
        Assert.assertEquals(row.getSize(), count * size);
        Assert.assertNotNull(row.getLastchangetime());
        Assert.assertEquals(row.getLastchangetime(), "0");
        Assert.assertNotNull(row.getTime());

        // Runs the tree-size tool again after the folder removal, before the next helper run or
        // test.
        PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();

    }

    /**
     * Passes all extensions as one space-separated string in a single list item and expects the
     * three seeded files with txt, doc and mp3 names.
     */
    @Test(description = "")
    public void sqlquery_file_ext_all() throws APIException, IOException {

        List<String> extlist = new ArrayList<String>();
        extlist.add("html htm xml xls ppt doc xlsx pptx docx odt ods odp pdf epub rtf txt jpeg jpg bmp png gif avi mp4 mpeg mpg m4v mov mkv vob vcd svcd rm rmvb divx wmv 3gp 3gpp flv mp3");


        SearchServerResult result = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), "名稱", null, null, "2", extlist, "time");
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getEntries().size(), 3);
        String fileid_txt = searchUserData.getFileid_FileTXT();
        String fileid_doc = searchUserData.getFileid_Extdoc();
        String fileid_mp3 = searchUserData.getFileid_Filemp3();
        boolean mp3 = false;
        boolean txt = false;
        boolean doc = false;

        for (SearchServerEntry searchServerEntry : result.getEntries()) {
            if (searchServerEntry.getRawentryname().endsWith("txt")) {
                txt = searchServerEntry.getId().equals(fileid_txt);
            }
            if (searchServerEntry.getRawentryname().endsWith("doc")) {
                doc = searchServerEntry.getId().equals(fileid_doc);
            }
            if (searchServerEntry.getRawentryname().endsWith("mp3")) {
                mp3 = searchServerEntry.getId().equals(fileid_mp3);
            }
        }
        Assert.assertTrue(txt);
        Assert.assertTrue(doc);
        Assert.assertTrue(mp3);

    }

    /**
     * Marks two files set up by iniFilebase, with "0" and "-1" as the second argument: one with "1
     * 2 3" and one with the util's file mark string. The search then uses only the first character
     * of that string as the mark. Exactly one entry, the util's check_mark_file, must come back
     * with its public flag, display name and marks.
     */
    @Test(description = "")
    public void sqlquery_markid_file() throws APIException, IOException {
        FileBase fileBase = new FileBase();
        searchUserData.iniFilebase(fileBase, "0", "123");
        FileRelayApi.setentrymark(this.getTokenPack(), false, fileBase.getId(), "1 2 3", true, true);
        FileBase fileBase2 = new FileBase();
        searchUserData.iniFilebase(fileBase2, "-1", "123");
        FileRelayApi.setentrymark(this.getTokenPack(), false, fileBase2.getId(), searchUserData.getmarkids_file_str(), true, true);

        // charAt(0) takes the first character, so a mark string beginning "5 ..." is queried as
        // "5". The first file is removed right after the query, before any assert.
        SearchServerResult result = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null, null, null, "2", null, "time", String.valueOf(searchUserData.getmarkids_file_str().charAt(0)));
        FileRelayApi.fileRemove(this.getTokenPack(), this.getTokenPack().getUserid(), fileBase.getId(), true);

        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getEntries().size(), 1);
        SearchServerEntry searchServerEntry = result.getEntries().get(0);
        Assert.assertEquals(searchServerEntry.getId(), searchUserData.getCheck_mark_file().getId());
        Assert.assertEquals(searchServerEntry.getIspublic(), searchUserData.getCheck_mark_file().getIspublic());
        Assert.assertEquals(searchServerEntry.getRawentryname(), searchUserData.getCheck_mark_file().getRealdisplay());
        Assert.assertEquals(searchServerEntry.getMarks(), searchUserData.getCheck_mark_file().getMarkid());
    }


    /**
     * Creates and marks two folders, under "0" with "1 2" and under "-1" with the util's folder
     * mark string, then queries folders by the first character of that string. The only expected
     * entry is the util's check_mark_folder. folderid holds the second folder after the second
     * call, so that is the folder removed.
     */
    @Test(description = "")
    public void sqlquery_markid_folder() throws APIException, IOException {
        String folderid = null;

        FileRelayApi.setentrymark(this.getTokenPack(), true, folderid = FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName()), "1 2", true, true);
        FileRelayApi.setentrymark(this.getTokenPack(), true, folderid = FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), "-1", FileRelayUtil.createTestFolderName()), searchUserData.getmarkids_folder_str(), true, true);

        SearchServerResult result = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null, null, null, "1", null, "time", String.valueOf(searchUserData.getmarkids_folder_str().charAt(0)));
        FileRelayApi.folderRemove(this.getTokenPack(), folderid, true);
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getEntries().size(), 1);
        SearchServerEntry searchServerEntry = result.getEntries().get(0);
        Assert.assertEquals(searchServerEntry.getId(), searchUserData.getCheck_mark_folder().getId());
        Assert.assertEquals(searchServerEntry.getIspublic(), searchUserData.getCheck_mark_folder().getIspublic());
        Assert.assertEquals(searchServerEntry.getRawentryname(), searchUserData.getCheck_mark_folder().getRealdisplay());
        Assert.assertEquals(searchServerEntry.getMarks(), searchUserData.getCheck_mark_folder().getMarkid());


    }

    /**
     * Searches folders by the seed key with page size "100" and checks them with the inherited
     * checkBase for kind "1" and checkAttibute.
     */
    @Test(description = "")
    public void sqlquery_folder() throws APIException, IOException {
        SearchServerResult result = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), "名稱", "100", null, "1", null, null);
        Assert.assertEquals(result.getStatus(), 0);
        checkBase("1", searchUserData, result);
        checkAttibute(result);
    }

    /**
     * Folders seeded under the deleted-folder key must give total 0.
     */
    @Test(description = "")
    public void sqlquery_delete_folder() throws APIException, IOException {
        SearchServerResult result = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), "DeleteHeaderFodler", "100", null, "1", null, null);
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getTotal(), 0);
    }

    /**
     * Folders seeded under the Exclude key must give total 0.
     */
    @Test(description = "")
    public void sqlquery_Exclude_folder() throws APIException, IOException {
        SearchServerResult result = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), "Exclude", "100", null, "1", null, null);
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getTotal(), 0);
    }

    /**
     * Kind "0" is not accepted as a combined kind; the test expects status 999.
     */
    @Test(description = "")
    public void sqlquery_kind_all() throws APIException, IOException {
        SearchServerResult result = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), "名稱", null, null, "0", null, null);
        Assert.assertEquals(result.getStatus(), 999);
    }

    /**
     * With page size "2" and start value "1", the first returned folder must equal the second
     * folder of the unpaged query, and two folders must come back.
     */
    @Test(description = "")
    public void sqlquery_folder_page_condition() throws APIException, IOException {
        SearchServerResult result = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), "名稱", null, null, "1", null, null);
        Assert.assertEquals(result.getStatus(), 0);

        SearchServerResult result_2 = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), "名稱", "2", "1", "1", null, null);
        Assert.assertEquals(result_2.getStatus(), 0);
        Assert.assertEquals(result_2.getEntries().size(), 2);
        Assert.assertEquals(result.getEntries().get(1).getId(), result_2.getEntries().get(0).getId());
    }

    /**
     * Checks folder ordering. The default query and sort "time" with "1" are passed to the default
     * check_sort_time, and "time" with "0" to the false-flag variant. The same pairing is then
     * applied to two new folders marked "1 2" and queried by that mark.
     */
    @Test(description = "")
    public void sqlquery_sort() throws APIException, IOException {
        SearchServerResult result_2 = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), "名稱", "100", null, "1", null, null);
        Assert.assertEquals(result_2.getStatus(), 0);
        check_sort_time(result_2);

        result_2 = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), "名稱", "100", null, "1", null, null, null, null, false, "time", "0");
        Assert.assertEquals(result_2.getStatus(), 0);
        check_sort_time(result_2, false);

        result_2 = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), "名稱", "100", null, "1", null, null, null, null, false, "time", "1");
        Assert.assertEquals(result_2.getStatus(), 0);
        check_sort_time(result_2);

        // Both folders are created under "0" and marked "1 2" so that the mark query returns at
        // least these two, and they are removed before the final lastchangetime query.
        String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
        String folderid2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
        FileRelayApi.setentrymark(getTokenPack(), true, folderid, "1 2", true, true);
        FileRelayApi.setentrymark(getTokenPack(), true, folderid2, "1 2", true, true);
        SearchServerResult result_1 = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, "100", null, "1", null, null, "1 2", null, false, "time", "1");
        SearchServerResult result_ = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, "100", null, "1", null, null, "1 2", null, false, "time", "0");
        check_sort_time(result_1);
        check_sort_time(result_, false);
        FileRelayApi.folderRemove(getTokenPack(), folderid, true);
        FileRelayApi.folderRemove(getTokenPack(), folderid2, true);

        // Sorting by "lastchangetime" with "0" is still expected to pass the default time-order
        // check.
        result_2 = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), "名稱", "100", null, "1", null, null, null, null, false, "lastchangetime", "0");
        Assert.assertEquals(result_2.getStatus(), 0);
        check_sort_time(result_2);
    }

    /**
     * Checks file ordering by lastchangetime. Direction "1" is paired with the default
     * check_lastchange_time and "0" with the false variant. The same holds for two new files named
     * from the seed key plus a random Chinese suffix, marked "1 2" and queried by that mark.
     */
    @Test(description = "")
    public void sqlquery_file_orderby_lastchangetime() throws APIException, IOException {
        SearchServerResult result_2 = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), "名稱", "100", null, "2", null, null);
        Assert.assertEquals(result_2.getStatus(), 0);
        check_sort_time(result_2);

        SearchServerResult _result = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), "名稱", "100", null, "2", null, null, null, null, false, "lastchangetime", "1");
        Assert.assertEquals(_result.getStatus(), 0);
        check_lastchange_time(_result);
        SearchServerResult result = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), "名稱", "100", null, "2", null, null, null, null, false, "lastchangetime", "0");
        Assert.assertEquals(result.getStatus(), 0);
        check_lastchange_time(result, false);


        // createRandomChinese(0) gives the shared suffix; the second file adds "__", so the two
        // names differ while both start with the seed key.
        String _name = FileRelayUtil.createRandomChinese(0);
        Initbinaryupload _initbean = new Initbinaryupload();
        _initbean.setPa("0");
        _initbean.setNatoBase64("名稱" + _name);
        _initbean.setAt(Check_xml2);
        String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _initbean, new RandomByteGenerateInputStream(123), 8192).getFileid();
        _initbean = new Initbinaryupload();
        _initbean.setPa("0");
        _initbean.setNatoBase64("名稱" + _name + "__");
        _initbean.setAt(Check_xml2);
        String fileid2 = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _initbean, new RandomByteGenerateInputStream(123), 8192).getFileid();

        FileRelayApi.setentrymark(getTokenPack(), false, fileid, "1 2", true, true);
        FileRelayApi.setentrymark(getTokenPack(), false, fileid2, "1 2", true, true);
        SearchServerResult _result_asc = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, "100", null, "2", null, null, "1 2", null, false, "lastchangetime", "0");
        SearchServerResult _result_desc = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, "100", null, "2", null, null, "1 2", null, false, "lastchangetime", "1");
        // Both files are removed before the order checks, so they are gone even if a check fails.
        FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), fileid, true, null);
        FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), fileid2, true, null);

        check_lastchange_time(_result_asc, false);
        check_lastchange_time(_result_desc);
    }

    /**
     * Expects the "%" folder query's total to equal the number of folders the util recorded.
     */
    public void sqlquery_select_all_folder() throws APIException, IOException {
        SearchServerResult result_2 = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), "%", "100", null, "1", null, null);
        Assert.assertEquals(result_2.getStatus(), 0);
        Assert.assertEquals(result_2.getTotal(), searchUserData.getFolderlist().size());
    }

    /**
     * Expects the "%" file query's total to equal the number of files the util recorded.
     */
    public void sqlquery_select_all_file() throws APIException, IOException {
        SearchServerResult result_2 = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), "%", "100", null, "2", null, null);
        Assert.assertEquals(result_2.getStatus(), 0);
        Assert.assertEquals(result_2.getTotal(), searchUserData.getFilelist().size());
    }

    /**
     * Disabled ancestor-scoped file search. Copies of a seeded file's name, with and without .mp3,
     * and a reversed-name file are uploaded into ancestors[1]. Name queries scoped to ancestors[0]
     * or [1] return the three same-name files, and scoped to ancestors[2] only the original. "%"
     * includes the reversed file, and the mp3 filter plus lastchangetime order covers three mp3
     * files.
     */
    @Deprecated
    @Test(description = "", enabled = false)
    public void sqlquery_test_search_parent_file() throws APIException, IOException {
        FileBase filebase = this.searchUserData.getCheck_ancestor_file();
        String[] ancestors = getAncestor(filebase.getAncestorid());
        String filename = StringUtil.reverse(filebase.getRealdisplay());
        String fileid = FileRelayApi.fileUpload(this.getTokenPack(), ancestors[1], filebase.getRealdisplay(), 0);
        String fileidmp3 = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), ancestors[1], filebase.getRealdisplay() + ".mp3", new RandomByteGenerateInputStream(500), 8192).getFileid();
        String reversefileid = FileRelayApi.fileUpload(this.getTokenPack(), ancestors[1], filename, 0);
        ArrayList<String> fileids = new ArrayList<String>();
        fileids.add(filebase.getId());
        fileids.add(fileid);
        fileids.add(fileidmp3);
        // fileidsALL copies the three same-name ids and adds the reversed-name file, which only
        // the "%" query is expected to match.
        ArrayList<String> fileidsALL = (ArrayList<String>) fileids.clone();
        fileidsALL.add(reversefileid);


        SearchServerResult result = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), filebase.getRealdisplay(), null, null, "2", null, "time", null, ancestors[0]);

        Assert.assertEquals(result.getEntries().size(), fileids.size());
        checkids(fileids, result.getEntries());


        SearchServerResult result_1 = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), filebase.getRealdisplay(), null, null, "2", null, "time", null, ancestors[1]);

        Assert.assertEquals(result_1.getEntries().size(), fileids.size());
        checkids(fileids, result_1.getEntries());


        SearchServerResult result_2 = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), filebase.getRealdisplay(), null, null, "2", null, "time", null, ancestors[2]);

        Assert.assertEquals(result_2.getEntries().size(), 1);
        Assert.assertEquals(result_2.getEntries().get(0).getId(), filebase.getId());

        result = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), "%", null, null, "2", null, "time", null, ancestors[1]);

        Assert.assertEquals(result.getEntries().size(), fileidsALL.size());
        checkids(fileidsALL, result.getEntries());


        result = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), "%", null, null, "2", null, "time", null, ancestors[2]);

        Assert.assertEquals(result.getEntries().size(), 1);
        Assert.assertEquals(result.getEntries().get(0).getId(), filebase.getId());

        //檢查副檔名
        List<String> extlist = new ArrayList<String>();
        extlist.add("mp3");
        result = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), "%", null, null, "2", extlist, "time", null, ancestors[1], false, "lastchangetime", "1");

        Assert.assertEquals(result.getEntries().size(), 1);
        Assert.assertEquals(result.getEntries().get(0).getId(), fileidmp3);


        //檢查排序 lastchangetime
        ThreadUtil.sleep_one_sec();
        // One-second sleeps separate the three mp3 uploads, so their lastchangetime values differ
        // and direction "0" must list them in upload order.
        String fileidmp3_2 = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), ancestors[1], filebase.getRealdisplay() + "123.mp3", new RandomByteGenerateInputStream(500), 8192).getFileid();
        ThreadUtil.sleep_one_sec();
        String fileidmp3_3 = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), ancestors[1], filebase.getRealdisplay() + "1234.mp3", new RandomByteGenerateInputStream(500), 8192).getFileid();

        result = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), ".", null, null, "2", extlist, "time", null, ancestors[1], false, "lastchangetime", "0");

        Assert.assertEquals(result.getEntries().size(), 3);
        Assert.assertEquals(result.getEntries().get(0).getId(), fileidmp3);
        Assert.assertEquals(result.getEntries().get(1).getId(), fileidmp3_2);
        Assert.assertEquals(result.getEntries().get(2).getId(), fileidmp3_3);

        check_lastchange_time(result, false);

        result = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), "%", null, null, "2", extlist, "time", null, ancestors[1], false, "lastchangetime", "1");

        check_lastchange_time(result);

        FileRelayApi.fileRemove(this.getTokenPack(), this.getTokenPack().getUserid(), fileid, true);
        FileRelayApi.fileRemove(this.getTokenPack(), this.getTokenPack().getUserid(), fileidmp3, true);
        FileRelayApi.fileRemove(this.getTokenPack(), this.getTokenPack().getUserid(), fileidmp3_2, true);
        FileRelayApi.fileRemove(this.getTokenPack(), this.getTokenPack().getUserid(), fileidmp3_3, true);
        FileRelayApi.fileRemove(this.getTokenPack(), this.getTokenPack().getUserid(), reversefileid, true);

    }

    /**
     * Checks folder searches scoped to ancestors of a seeded folder. A same-name folder is created
     * under ancestors[2] and a reversed-name folder under ancestors[1]. Name queries scoped to
     * ancestors[1] or [2] return the two same-name folders, and scoped to the seeded folder's
     * parent only the original. Both new folders are removed at the end.
     */
    @Test(description = "")
    public void sqlquery_test_search_parent_folder() throws APIException, IOException {
        FolderBase folderBase = this.searchUserData.getCheck_ancestor_folder();
        String[] ancestors = getAncestor(folderBase.getAncestorid());
        String name = StringUtil.reverse(folderBase.getRealdisplay());

        String folderid = FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), ancestors[2], folderBase.getRealdisplay());
        String reversefolderid = FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), ancestors[1], name);

        ArrayList<String> ids = new ArrayList<String>();
        ids.add(folderBase.getId());
        ids.add(folderid);

        ArrayList<String> idsAll = new ArrayList<String>();
        idsAll.add(reversefolderid);

        SearchServerResult result = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), folderBase.getRealdisplay(), null, null, "1", null, "time", null, ancestors[1]);

        Assert.assertEquals(result.getEntries().size(), ids.size());
        checkids(ids, result.getEntries());

        result = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), folderBase.getRealdisplay(), null, null, "1", null, "time", null, ancestors[2]);

        Assert.assertEquals(result.getEntries().size(), ids.size());
        checkids(ids, result.getEntries());

        result = SearchServerApi.sql_query(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), folderBase.getRealdisplay(), null, null, "1", null, "time", null, folderBase.getParent());

        Assert.assertEquals(result.getEntries().size(), 1);
        Assert.assertEquals(result.getEntries().get(0).getId(), folderBase.getId());

        FileRelayApi.folderRemove(this.getTokenPack(), folderid, true);
        FileRelayApi.folderRemove(this.getTokenPack(), reversefolderid, true);
    }


    /**
     * Uploads a JPG from the classpath resource pict into folder "0" with a name built from "JPG"
     * and key, then requests a resized photo of type "0". The file search for key must still
     * return exactly one entry, the uploaded file.
     */
    @Test(description = "")
    public void sqlquery_check_hidden() throws Exception {

        String key = "hidden";
        String filename = FileRelayUtil.createTestFileName("jpg".toUpperCase(), key);
        InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("pict/658bae2500.jpg");
        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                this.getTokenPack().getWebrelay(),
                this.getTokenPack().getToken(),
                "0", filename, is,
                8192);
        String fileid = finishbinaryupload.getFileid();

        String type = "0";
        String pv = null;
        WebRelayApi.webrelay_getresizedphoto(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(), null, fileid, type, pv);

        SearchServerResult result = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), key, "100", null, "2", null, null);
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getTotal(), 1);
        Assert.assertEquals(result.getEntries().get(0).getId(), fileid);

    }


    /**
     * Runs after all tests of the class. It clears any backup for this computer, creates one
     * backup root and uploads a file into it with setBk("1"), then marks file and folder "8 1".
     * Name and mark queries for each kind must return that single entry with isbackup "1". The
     * backup is cleared again at the end.
     */
    @AfterClass(description = "")
    public void sqlquery_is_backup() throws Exception {
        String computername = FileRelayUtil.getComputername();
        BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(), computername, getComputerseq());

        // The last argument asks for one backup root; get(0) is used as the upload parent and as
        // the expected folder entry.
        ArrayList<BackUpRootFolder> folderids = BackupServiceUtility.createBackUp(getTokenPack(), getTokenPack().getUserid(), computername, getComputerseq(), 1);
        BackUpRootFolder folder = folderids.get(0);

        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(folder.getId());
        String name = "Backup_test_file_name" + FileRelayUtil.createRandomEnglish(12);
        initbean.setNatoBase64(name);
        initbean.setBk("1");

        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
                getTokenPack().getWebrelay(),
                getTokenPack().getToken(),
                initbean, new RandomByteGenerateInputStream(123), 8192);

        // The same "8 1" mark on file and folder lets the two mark queries, by kind "2" and "1",
        // each find exactly one backup entry.
        FileRelayApi.setentrymark(getTokenPack(), false, finishbinaryupload.getFileid(), "8 1", true, true);

        FileRelayApi.setentrymark(getTokenPack(), true, folder.getId(), "8 1", true, true);
        SearchServerResult result = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), name, "100", null, "2", null, null);
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getTotal(), 1);
        Assert.assertEquals(result.getEntries().get(0).getId(), finishbinaryupload.getFileid());
        Assert.assertEquals(result.getEntries().get(0).getIsbackup(), "1");

        result = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null, null, null, "2", null, "time", "8 1");
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getTotal(), 1);
        Assert.assertEquals(result.getEntries().get(0).getId(), finishbinaryupload.getFileid());
        Assert.assertEquals(result.getEntries().get(0).getIsbackup(), "1");

        // The folder is found by its display name with kind "1" and must be the backup root,
        // flagged isbackup "1".
        result = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), folder.getDisplay(), "100", null, "1", null, null);
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getTotal(), 1);
        Assert.assertEquals(result.getEntries().get(0).getId(), folder.getId());
        Assert.assertEquals(result.getEntries().get(0).getIsbackup(), "1");

        result = SearchServerApi.sql_query(this.getTokenPack().getSearchserver(), this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null, null, null, "1", null, "time", "8 1");
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getTotal(), 1);
        Assert.assertEquals(result.getEntries().get(0).getId(), folder.getId());
        Assert.assertEquals(result.getEntries().get(0).getIsbackup(), "1");

        // Clears the backup again, so the next run's first clearBackUp starts from no backup for
        // this computer.
        BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(), computername, getComputerseq());
    }
}
