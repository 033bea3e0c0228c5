/*
 * Integration tests that check the search server's index after a freshly registered user's account
 * is moved from package 9876 to the search package. Setup registers the user, clears their data
 * and fetches the account string. Each test then uploads files or creates folders, switches the
 * package with changetosearch, and either requests a rebuild or just waits. It then queries
 * fulltext_search, polling where needed until hits appear or 600 seconds pass. Expected results
 * are SearchEntry objects built locally and compared with checkSearchEntry; initdata fills
 * filemap, foldermap and their counters for later assertions. Package changes and rebuilds both
 * use accountstr, so beforeClass must run before any test.
 */
package com.zallenor.test.omnisearch;

import com.asuscloud.cloud.pearl.EventSystemException;
import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.search.SearchEntry;
import com.zallenor.qed.bean.search.SearchResult;
import com.zallenor.qed.constant.SearchConstant;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.SearchServerApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.serviceportal.Test_SelfActivation;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.CriteriaFactory;
import com.zallenor.test.util.TestDataClear;
import com.zallenor.test.util.TestDataSourceUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.test.util.db.UserServiceQuotaUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Fulltextquery")
@TestCaseType(name = "fulltextquery", service = "searchserver", testdatatype = TestDataType.TestUser)
public class Test_OmniSearch_Rebuild extends ASearchFactoryUtil implements TestConstantCollection, SearchConstant {
    /**
     * Limit in seconds for the polling loops, which compare it with elapsed milliseconds divided
     * by 1000. Integer division means 600999 ms counts as 600 and passes, while 601000 ms counts
     * as 601 and fails.
     */
    private static final long rebuildTimeout = 600;
    /**
     * Name pattern for the query whose expected total is 0 in both full tests.
     */
    private static final String MY = "My*";
    /**
     * Name given to the large file uploaded into a backup root by initdata; the file is removed
     * right after, and the auto test expects zero hits for this name.
     */
    private static final String BACKUPKEY = "backup";
    /**
     * Prefix of the 60 folders that initdata creates under MySyncFolder, named with a space and an
     * index from 0 to 59; name queries on it must return exactly foldertotal entries.
     */
    private static final String TESTFOLDER = "CHECKFOLDERCHECK";

    private static final long serialVersionUID = 1L;
    private String accountstr;

    private String docpath;
    private String pdfpath;

    private String mysyncfolderid;
    /**
     * Mark string set on each of the 19 original files in initdata, both on the server and in the
     * expected entries. The copies have their marks cleared, because the copied files do not carry
     * them.
     */
    private final String MARK = "5 1 8 4";
    /**
     * Expected file entries keyed by server entry id, so each search hit can be matched to its
     * expected value by getId(). Filled only by initdata.
     */
    private HashMap<String, SearchEntry> filemap = new HashMap<String, SearchEntry>();
    /**
     * Count of entries put into filemap; the content search for the doc's text must return exactly
     * this many hits.
     */
    private int filetotal = 0;
    /**
     * Expected folder entries keyed by id, filled by initdata with the 60 TESTFOLDER folders.
     */
    private HashMap<String, SearchEntry> foldermap = new HashMap<String, SearchEntry>();
    private int foldertotal = 0;

    /**
     * Same text as the key used by test_OmniSearch_auto_Rebuild. test_OmniSearch_Rebuild runs a
     * name query with it but asserts nothing on the result.
     */
    private final String CheckKey = "uploadfodler";
    /**
     * Set only in test_OmniSearch_auto_Rebuild; holds the expected entry of the folder created
     * after the package switch.
     */
    private SearchEntry checkuploadfolder = null;

    @Factory
    public Object[] factory() {
        // The provider builds the test instances for this test case type. Each instance has its
        // own maps and counters, since these are instance fields.
        return (new CommonFileRelayProvider(getTestCaseType(), Test_OmniSearch_Rebuild.class)).provideData();
    }

    @BeforeClass
    public void beforeClassTest_OmniSearch() throws APIException, IOException, EventSystemException {
        // Registers a new user and stores the user id, password hash and token, which every later
        // call reads through the getters.
        initAccount();
        // 準備測試用檔案

        docpath = TestDataSourceUtil.getDocPath("test_fulltext_for_word.doc");
        pdfpath = TestDataSourceUtil.getPdf("SAP HANA.pdf");
        // 清除測試data
        TestDataClear dataClear = new TestDataClear(getTokenPack(), getUserid(), true);
        // Clears the user's data first, so the counts asserted later hold only entries these tests
        // create.
        dataClear.clearTestData();
        // 清空Recycle bin
        InfoRelayApi.clearrRcyclebin(getTokenPack(), getUserid());
        // The MySyncFolder id becomes the parent of the copied files and test folders.
        // getAncestorString pairs it with "-5" to build their expected ancestor ids.
        mysyncfolderid = FileRelayApi.getmysyncfolder(getTokenPack(), getUserid(), true).get("id");
        // Circle folder!!
        InfoRelayApi.getpersonalsystemfolder(getTokenPack(), getUserid(), "CircleFolder");
        TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid());
        // accountstr identifies the account for changetosearch, changeback and every rebuild call,
        // so it must be set before any test runs.
        accountstr = testUserInfo.getAccountstr();
    }

    @Test
    public void test_OmniSearch_Rebuild() throws APIException, IOException, EventSystemException {
        long st = 0, spendTime = 0;
        String key = "testrebuild";
        // 一開始用backup方案
        changeback();
        // 驗證用
        CriteriaFactory criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("content", "谷歌");
        SearchResult result = SearchServerApi.fulltext_search(getSearchserver(), getUserid(),
                getTokenPack().getToken(), "100", null, criteriaFactory.getCriteria(), "<em>", "</em>");
        // While package 9876 is active the test expects status 115 from this content search, not a
        // result list.
        Assert.assertEquals(result.getStatus(), 115);

        // 建立要驗證的fodler及file
        SearchEntry uploadfolder = createFolderEntry(mysyncfolderid, getAncestorString("-5", mysyncfolderid),
                getAncestorString("", "MySyncFolder"), 0, key);
        // Start time of the polling loop below. It is taken before the upload and the rebuild
        // request, so their time counts toward the 600-second limit.
        st = System.currentTimeMillis();
        // binaryupload 單檔
        String root = "0";
        String filename = FileRelayUtil.createTestFolderName();
        FileInputStream fis = new FileInputStream(new File(pdfpath));
        Finishbinaryupload bean = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
                filename, fis, 8192);
        // Expected entry for the PDF uploaded to root "0"; it is passed to checkSearchEntry once
        // the name and content query returns the file.
        SearchEntry searchentry_id = new SearchEntry();
        searchentry_id.setId(bean.getFileid());
        searchentry_id.setAncestorid(getAncestorString("0"));
        searchentry_id.setAncestorname(getAncestorString(""));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent("0");
        searchentry_id.setKind("2");
        searchentry_id.setRawentryname(filename);
        // 轉換方案
        changetosearch();
        // rebuild
        rebuild("FsEntryOperation.to.EntryRebuildCommonIndexHandler", accountstr);
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("name", key);
        int count = 0;
        // Polls the name query until at least one hit appears, printing elapsed seconds on each
        // pass. Once elapsed time exceeds rebuildTimeout the assertion fails the test.
        while (count < 1) {
            result = SearchServerApi.fulltext_search(getSearchserver(), getUserid(), getTokenPack().getToken(), "100",
                    null, criteriaFactory.getCriteria(), "<em>", "</em>");
            count = result.getTotal();
            spendTime = System.currentTimeMillis() - st;
            System.out.println(getUserid() + ", " + spendTime / 1000 + "s, " + result.getTotal() + " files");
            if (spendTime / 1000 > rebuildTimeout) {
                Assert.assertTrue(false, "rebuild timeout file numbers : " + result.getTotal());
                break;
            }
            sleep_short();
        }
        // The query is repeated after polling so the assertions below use a fresh result, not the
        // last loop result.
        result = SearchServerApi.fulltext_search(getSearchserver(), getUserid(), getTokenPack().getToken(), "100",
                null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 1);
        Assert.assertEquals(result.getEntries().size(), 1);
        // The only name match for "testrebuild" must be the folder created under MySyncFolder
        // before the rebuild.
        checkSearchEntry(result.getEntries().get(0), uploadfolder, key, null, "<em>", "</em>");
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("name", CheckKey);
        result = SearchServerApi.fulltext_search(getSearchserver(), getUserid(), getTokenPack().getToken(), "100",
                null, criteriaFactory.getCriteria(), "<em>", "</em>");
        criteriaFactory = new CriteriaFactory();
        // Combines a phrase from the PDF's content with the generated file name, so only the
        // uploaded PDF should match and the highlighted content is checked.
        criteriaFactory.addCriteria("content", "Cloud Computing", "0");
        criteriaFactory.addCriteria("name", filename);
        result = SearchServerApi.fulltext_search(getSearchserver(), getUserid(), getTokenPack().getToken(), null, null,
                criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), searchentry_id, filename, "Cloud Computing", "<em>",
                "</em>");
        // 單獨驗證未刪除檔案
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("content", "谷歌");
        result = SearchServerApi.fulltext_search(getSearchserver(), getUserid(), getTokenPack().getToken(), "100",
                null, criteriaFactory.getCriteria(), "<em>", "</em>");
        // filetotal and filemap are filled only by initdata, which only
        // test_OmniSearch_auto_Rebuild calls. If that test has not run on this instance, both are
        // empty and zero hits are expected.
        Assert.assertEquals(result.getTotal(), filetotal);
        Assert.assertEquals(result.getEntries().size(), filetotal);
        for (SearchEntry searchEntry : result.getEntries()) {
            checkSearchEntry(searchEntry, filemap.get(searchEntry.getId()), null, "谷歌", "<em>",
                    "</em>");
        }
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("name", TESTFOLDER);
        result = SearchServerApi.fulltext_search(getSearchserver(), getUserid(), getTokenPack().getToken(), "100",
                null, criteriaFactory.getCriteria(), "<em>", "</em>");
        // Like the file check above, foldertotal is 0 unless initdata has run on this instance.
        Assert.assertEquals(result.getTotal(), foldertotal);
        Assert.assertEquals(result.getEntries().size(), foldertotal);
        for (SearchEntry searchEntry : result.getEntries()) {
            checkSearchEntry(searchEntry, foldermap.get(searchEntry.getId()), TESTFOLDER, null, "<em>",
                    "</em>");
        }
        // 查詢自動備份root
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("name", MY);
        result = SearchServerApi.fulltext_search(getSearchserver(), getUserid(), getTokenPack().getToken(), "100",
                null, criteriaFactory.getCriteria(), "<em>", "</em>");
        // No entry whose name matches the pattern MY may appear in the rebuilt index.
        Assert.assertEquals(result.getTotal(), 0);

    }

    @Test
    public void test_OmniSearch_Rebuild_simple() throws APIException, IOException, EventSystemException {
        long st = 0, spendTime = 0;
        String key = "simpleRebuild";
        // 一開始用backup方案
        changeback();
        // 驗證用
        CriteriaFactory criteriaFactory = new CriteriaFactory();

        st = System.currentTimeMillis();
        // binaryupload 單檔
        String root = "0";
        String filename = key;
        FileInputStream fis = new FileInputStream(new File(pdfpath));
        Finishbinaryupload bean = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
                filename, fis, 8192);

        // 轉換方案
        changetosearch();
        // rebuild
        rebuild("FsEntryOperation.to.EntryRebuildCommonIndexHandler", accountstr);
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("name", key);
        SearchResult result = null;
        int count = 0;
        // Same polling as test_OmniSearch_Rebuild: loops until the name query returns a hit,
        // failing once elapsed seconds exceed rebuildTimeout.
        while (count < 1) {
            result = SearchServerApi.fulltext_search(getSearchserver(), getUserid(), getTokenPack().getToken(), "100",
                    null, criteriaFactory.getCriteria(), "<em>", "</em>");
            count = result.getTotal();
            spendTime = System.currentTimeMillis() - st;
            System.out.println(getUserid() + ", " + spendTime / 1000 + "s, " + result.getTotal() + " files");
            if (spendTime / 1000 > rebuildTimeout) {
                Assert.assertTrue(false, "rebuild timeout file numbers : " + result.getTotal());
                break;
            }
            sleep_short();
        }

        // Removes the uploaded file once it has been found. test_OmniSearch_Rebuild_with_time
        // uploads a file under the same name.
        FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), bean.getFileid(), false);
    }

    @Test(enabled = false)
    public void test_omnisearch_removefiles() throws APIException, IOException {

        FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), "2757131", false, null);
    }

    @Test
    public void test_OmniSearch_Rebuild_with_time() throws APIException, IOException, EventSystemException {
        // 轉換方案
        changetosearch();
        // rebuild
        rebuild("FsEntryOperation.to.EntryRebuildCommonIndexHandler", accountstr);
        long rebuildStartTime = 0;
        long searchSpendTime = 0;
        String key = "simpleRebuild";
        // 驗證用
        CriteriaFactory criteriaFactory = new CriteriaFactory();

        criteriaFactory = new CriteriaFactory();
        // Every query in this test searches by the name "simpleRebuild", which is the name of the
        // file uploaded below.
        criteriaFactory.addCriteria("name", key);
        SearchResult result = null;

        // 一開始用backup方案
        changeback();
        // 建立新資料夾
        String parentId = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
                FileRelayUtil.createTestFolderName());

        String root = "0";
        FileInputStream fis = new FileInputStream(new File(pdfpath));
        Finishbinaryupload bean = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
                parentId, key, fis, 8192);

        // === udpate file time === //
        Calendar c = Calendar.getInstance();
        // Calendar is lenient, so subtracting 3 from the day of month rolls into the previous
        // month when needed; on the 2nd, for example, DATE becomes -1 and normalizes to the
        // previous month's second-to-last day.
        c.set(Calendar.DATE, c.get(Calendar.DATE) - 3);
        // Pattern uses HH, the 24-hour clock, as the database time is written.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dateStr = sdf.format(c.getTime());
        // Writes the entry's time straight into the database, three days in the past. The
        // time-windowed rebuilds below can then be checked against a known date.
        UserEntryUtil.updateFileTime(getFactory().getEnv(), getServicegatewayUrl(), bean.getFileid(), dateStr);

        // 轉換方案
        changetosearch();
        // === re build, today ===//
        rebuildStartTime = System.currentTimeMillis();
        // After a rebuild with no time window, the test expects no hit for the three-day-old file.
        rebuild("FsEntryOperation.to.EntryRebuildCommonIndexHandler", accountstr);
        // Fixed wait rather than polling, because the expected result here is zero hits.
        sleep();

        result = SearchServerApi.fulltext_search(getSearchserver(), getUserid(), getTokenPack().getToken(), "100",
                null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 0);

        // === re build, -10 + 2 === //

        rebuildStartTime = System.currentTimeMillis();
        // c still holds now minus 3 days, so this sets _st to now minus 13 days and _et to now
        // minus 11 days. The file's time, now minus 3 days, lies outside that window, so zero hits
        // are expected.
        c.set(Calendar.DATE, c.get(Calendar.DATE) - 10);
        long _st = c.getTimeInMillis();
        c.set(Calendar.DATE, c.get(Calendar.DATE) + 2);
        long _et = c.getTimeInMillis();
        rebuild("FsEntryOperation.to.EntryRebuildCommonIndexHandler", accountstr, _st, _et);
        sleep();
        result = SearchServerApi.fulltext_search(getSearchserver(), getUserid(), getTokenPack().getToken(), "100",
                null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 0);

        // === rebulid for now ===//
        rebuildStartTime = System.currentTimeMillis();
        c = Calendar.getInstance();
        c.set(Calendar.DATE, c.get(Calendar.DATE) - 4);
        // Window starting 4 days ago, which includes the file's time; the end is passed as 0L.
        // Here the file must appear, so the test polls as in the other tests.
        rebuild("FsEntryOperation.to.EntryRebuildCommonIndexHandler", accountstr, c.getTimeInMillis(), 0L);
        int count = 0;
        while (count < 1) {
            result = SearchServerApi.fulltext_search(getSearchserver(), getUserid(), getTokenPack().getToken(), "100",
                    null, criteriaFactory.getCriteria(), "<em>", "</em>");
            count = result.getTotal();
            // Timed from rebuildStartTime, which is reset before each rebuild; only the last reset
            // affects this limit.
            searchSpendTime = System.currentTimeMillis() - rebuildStartTime;
            System.out.println(getUserid() + ", " + searchSpendTime / 1000 + "s, " + result.getTotal() + " files");
            if (searchSpendTime / 1000 > rebuildTimeout) {
                Assert.assertTrue(false, "rebuild timeout file numbers : " + result.getTotal());
                break;
            }
            sleep_short();
        }

        // == clear old folder ==//

        FileRelayApi.folderRemove(getTokenPack(), parentId, false);

    }

    @Test
    public void test_OmniSearch_auto_Rebuild() throws APIException, IOException, CloneNotSupportedException {
        // Builds all expected data while still on the current package, then switches to the search
        // package without calling rebuild.
        initdata();
        // 轉換方案
        changetosearch();
        // create check folder
        String key = "uploadfodler";
        // Created after the switch, so finding it checks that entries added under the search
        // package are indexed too.
        checkuploadfolder = createFolderEntry(mysyncfolderid, getAncestorString("-5", mysyncfolderid),
                getAncestorString("", "MySyncFolder"), 0, key);
        // 驗證用
        sleep_long(6);

        CriteriaFactory criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("content", "谷歌");
        SearchResult result = SearchServerApi.fulltext_search(getSearchserver(), getUserid(),
                getTokenPack().getToken(), "100", null, criteriaFactory.getCriteria(), "<em>", "</em>");
        // Covers the 19 original files and both rounds of copies in MySyncFolder, each matched by
        // id to its expected entry in filemap.
        Assert.assertEquals(result.getTotal(), filetotal);
        Assert.assertEquals(result.getEntries().size(), filetotal);
        for (SearchEntry searchEntry : result.getEntries()) {
            checkSearchEntry(searchEntry, filemap.get(searchEntry.getId()), null, "谷歌", "<em>",
                    "</em>");
        }
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("name", key);
        result = SearchServerApi.fulltext_search(getSearchserver(), getUserid(), getTokenPack().getToken(), "100",
                null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 1);
        Assert.assertEquals(result.getEntries().size(), 1);
        checkSearchEntry(result.getEntries().get(0), checkuploadfolder, key, null, "<em>", "</em>");
        // 查all
        criteriaFactory = new CriteriaFactory();
        // Queries TESTFOLDER on both name and content. The result must be exactly the 60 folders
        // in foldermap.
        criteriaFactory.addCriteria("name", TESTFOLDER, "0");
        criteriaFactory.addCriteria("content", TESTFOLDER);
        result = SearchServerApi.fulltext_search(getSearchserver(), getUserid(), getTokenPack().getToken(), "100",
                null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), foldertotal);
        Assert.assertEquals(result.getEntries().size(), foldertotal);
        for (SearchEntry searchEntry : result.getEntries()) {
            checkSearchEntry(searchEntry, foldermap.get(searchEntry.getId()), TESTFOLDER, null, "<em>",
                    "</em>");
        }
        // 查詢自動備份root
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("name", MY);
        result = SearchServerApi.fulltext_search(getSearchserver(), getUserid(), getTokenPack().getToken(), "100",
                null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 0);
        // 查詢自動backup
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("name", BACKUPKEY);
        result = SearchServerApi.fulltext_search(getSearchserver(), getUserid(), getTokenPack().getToken(), "100",
                null, criteriaFactory.getCriteria(), "<em>", "</em>");
        // The file named BACKUPKEY was uploaded into a backup root and then removed in initdata,
        // so it must not be found.
        Assert.assertEquals(result.getTotal(), 0);
    }

    private void initAccount() throws APIException, IOException {
        String serviceportalhost = TestSystemEnviroment.getTestDataFactory().getServicePortalHost();
        // The register bean supplies the new user's id and password hash, which are stored after
        // registration succeeds with status 0.
        RegisterBean bean = ServicePortalApi.getRegisterBean(false, null, true, true);
        ResultBean result = ServicePortalApi.newregister_isimmediatemode(serviceportalhost, "1", bean, null, null,
                Test_SelfActivation.LA_IP, false, false, null, "1");
        Assert.assertEquals(result.getStatus(), 0);
        setUserid(bean.getUserid());
        setHashpwd(bean.getHashpwd());

        // Requested after setUserid and setHashpwd, because the call reads both through the
        // getters.
        Token token = ServiceGateWayApi.requsetToken(getServicegatewayUrl(), getUserid(), getHashpwd());
        super.setTokenPack(token);
    }

    private void initdata() throws APIException, IOException, FileNotFoundException, CloneNotSupportedException {
        // Prefix of the generated file names; the doc itself holds the "谷歌" text that the content
        // queries search for.
        String KEY = "卡瑞";
        // 建立測試環境
        String filename = KEY + "123444444.docx";
        // Fresh test folder under root "0" that holds the 19 original files. Its ancestor id and
        // name chain feed each file's expected ancestors.
        SearchEntry searchEntry_root = createFolderEntry("0", getAncestorString("0"), "", 9,
                FileRelayUtil.createTestFolderName());

        ArrayList<String> fileids;
        fileids = new ArrayList<String>();
        SearchEntry searchEntry_tmp = null;
        // creatfile

        for (int i = 1; i < 20; i++) {
            searchEntry_tmp = createEntry(searchEntry_root.getId(),
                    getAncestorString(searchEntry_root.getAncestorid(), searchEntry_root.getId()),
                    getAncestorString(searchEntry_root.getAncestorname(), searchEntry_root.getRawentryname()), 0,
                    i + filename, false, new FileInputStream(new File(docpath)));
            fileids.add(searchEntry_tmp.getId());
            filemap.put(searchEntry_tmp.getId(), searchEntry_tmp);
            searchEntry_tmp.setMarks(MARK);
            // Sets the mark on the server to match the expected entry's marks set just above.
            FileRelayApi.setentrymark(getTokenPack(), false, searchEntry_tmp.getId(), MARK, true, true);
            filetotal++;
        }
        // 複製到my sync folder
        ResultBean resultBean = InfoRelayApi.filecopy(getTokenPack(), getUserid(), mysyncfolderid, fileids, null, true,
                false);
        Assert.assertEquals(resultBean.getStatus(), 0);
        @SuppressWarnings("unchecked")
        ArrayList<String> copyfileids = (ArrayList<String>) resultBean.getObject("fileid");
        Assert.assertNotNull(copyfileids);
        SearchEntry searchEntry_clone = null;
        for (String id : copyfileids) {
            // Each copy's expected entry is cloned from the last created file, then given its own
            // id, parent and ancestors. Its name is the display name the server reports, since the
            // copy may be renamed.
            searchEntry_clone = searchEntry_tmp.cloneSearchEntry();
            searchEntry_clone.setId(id);
            searchEntry_clone.setParent(mysyncfolderid);
            searchEntry_clone.setAncestorid(getAncestorString("-5", mysyncfolderid));
            searchEntry_clone.setAncestorname(getAncestorString("", "MySyncFolder"));
            searchEntry_clone.setRawentryname(
                    FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false, id, false).getRealdisplay());
            searchEntry_clone.setMarks(null);
            filemap.put(id, searchEntry_clone);
            filetotal++;
        }
        // copy to round 1
        for (int i = 0; i < 1; i++) {
            resultBean = InfoRelayApi.filecopy(getTokenPack(), getUserid(), mysyncfolderid, fileids, null, true, false);

            Assert.assertEquals(resultBean.getStatus(), 0);
            copyfileids = (ArrayList<String>) resultBean.getObject("fileid");
            Assert.assertNotNull(copyfileids);
            for (String id : copyfileids) {
                searchEntry_clone = searchEntry_tmp.cloneSearchEntry();
                searchEntry_clone.setId(id);
                searchEntry_clone.setParent(mysyncfolderid);
                searchEntry_clone.setAncestorid(getAncestorString("-5", mysyncfolderid));
                searchEntry_clone.setAncestorname(getAncestorString("", "MySyncFolder"));
                searchEntry_clone.setRawentryname(
                        FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false, id, false).getRealdisplay());
                searchEntry_clone.setMarks(null);
                filemap.put(id, searchEntry_clone);
                filetotal++;
            }
        }
        // create folder
        SearchEntry uploadfolder = null;
        // Creates 60 folders named TESTFOLDER plus a space and 0 to 59, giving foldertotal 60.
        for (int i = 0; i < 60; i++) {
            uploadfolder = createFolderEntry(mysyncfolderid, getAncestorString("-5", mysyncfolderid),
                    getAncestorString("", "MySyncFolder"), 0, TESTFOLDER + " " + i);
            foldermap.put(uploadfolder.getId(), uploadfolder);
            foldertotal++;
        }
        // Clears any existing backup for this computer name first, so createBackUp starts from an
        // empty state.
        BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(), FileRelayUtil.getComputername(), getUserid());
        // 在備份資料夾上傳一個大檔
        BackUpRootFolder backUpRootFolder = (BackUpRootFolder) BackupServiceUtility
                .createBackUp(getTokenPack(), getUserid(), FileRelayUtil.getComputername(), getUserid(), 3).get(2);
        String root = backUpRootFolder.getId();

        // Byte count declared in the init bean; the content comes from
        // RandomByteGenerateInputStream.
        long size = 1263616;

        String name = BACKUPKEY;
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(root);
        initbean.setNatoBase64(name);
        initbean.setFs(String.valueOf(size));
        // Marks the upload with flag "1" through the init bean's bk field, and places it under the
        // backup root set in setPa.
        initbean.setBk("1");

        Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
                getTokenPack().getToken(), initbean, new RandomByteGenerateInputStream(0L), 8192);
        Assert.assertEquals(finishbinaryupload.getStatus(), 0);

        // Remove file
        FileRelayApi.fileRemove(getTokenPack(), getUserid(), finishbinaryupload.getFileid(), true, getUserid());

    }

    private void changetosearch() throws APIException, IOException {
        // Moves the account to the search package through the quota utility. Each test calls this
        // before rebuild or before waiting for indexing.
        UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(), getServicegatewayUrl(), accountstr,
                String.valueOf(SEARCHPACKAGE_20000));
    }

    private void changeback() throws APIException, IOException {
        // Moves the account back to package 9876. The tests call this before creating data that
        // must only be indexed after the next switch.
        UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(), getServicegatewayUrl(), accountstr,
                String.valueOf(9876));
    }

}
