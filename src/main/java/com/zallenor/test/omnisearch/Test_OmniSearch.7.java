package com.zallenor.test.omnisearch;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.search.SearchEntry;
import com.zallenor.qed.bean.search.SearchResult;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.SearchConstant;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.SearchServerApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.CriteriaFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "Fulltextquery")
@TestCaseType(name = "fulltextquery", service = "searchserver", testdatatype = TestDataType.TestUser)
public class Test_OmniSearch extends ASearchFactoryUtil implements TestConstantCollection, SearchConstant {

    private String docpath, pdfpath, txt;

    /**
     * Sets up a deep folder tree with PDFs and name-matched items, removes it, and restores it.
     * Search results must vanish after the remove and come back unchanged after the restore.
     */
    @Test(description = "know issue for content not store")
    public void test_omnisearch_restore() throws APIException, IOException {
        // Arrange
        String mysyncfolderid = FileRelayApi.getmysyncfolder(getTokenPack(), getTokenPack().getUserid(), true).get("id");
        String foldername = "Scala World Orz";
        String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), mysyncfolderid, foldername);
        String parenttmp = id;
        String HEADER = "DD";
        int total = 0;
        final int RUN = 10;
        ArrayList<String> list = new ArrayList<String>();
        ArrayList<String> list_name = new ArrayList<String>();
        // list and list_name must stay index-aligned. Entry i of the ancestor-id string must
        // belong to the same folder as entry i of the ancestor-name string.
        list.add("-5");
        list.add(mysyncfolderid);
        list.add(id);
        list_name.add("");
        list_name.add("MySyncFolder");
        list_name.add(foldername);
        String tmp_name = null;
        Finishbinaryupload bean = null;
        HashMap<String, SearchEntry> map = new HashMap<String, SearchEntry>();
        FileInputStream fis = null;
        String filename = "testpdf.pdf";
        SearchEntry searchentry_id = null;
        // Each pass nests one level deeper. It uploads an empty binary file and a sibling folder
        // into parenttmp, then creates the next parenttmp inside it and uploads the PDF there.
        // After RUN passes the PDFs sit at depths 1 through 10 below id.
        for (int i = 0; i < RUN; i++) {
            WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
                    getTokenPack().getToken(), parenttmp, HEADER + FileRelayUtil.createTestFolderName(), new RandomByteGenerateInputStream(0L), 8192);
            FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), parenttmp, HEADER + FileRelayUtil.createTestFolderName());
            // The assignment inside the call keeps the generated name, so the same name can be
            // pushed onto list_name next to its id.
            parenttmp = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), parenttmp, tmp_name = HEADER + FileRelayUtil.createTestFolderName());
            list.add(parenttmp);
            list_name.add(tmp_name);
            fis = new FileInputStream(new File(pdfpath));
            bean = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), parenttmp, filename, fis, 8192);
            searchentry_id = new SearchEntry();
            searchentry_id.setId(bean.getFileid());
            // The ancestor strings are built after parenttmp was appended, so each PDF's path
            // includes its own parent folder.
            searchentry_id.setAncestorid(getAncestorString(list.toArray(new String[list.size()])));
            searchentry_id.setAncestorname(getAncestorString(list_name.toArray(new String[list_name.size()])));
            searchentry_id.setIsinfected("0");
            searchentry_id.setParent(parenttmp);
            searchentry_id.setKind("2");
            searchentry_id.setRawentryname(filename);
            map.put(bean.getFileid(), searchentry_id);
            // Counts the two extras plus the next parent folder created in this pass, all named
            // with HEADER. The PDF is named filename and does not match the pattern. With RUN = 10
            // this gives total = 30, which is checked at the end of the test.
            total += 1 + 2;
        }

        searchentry_id = new SearchEntry();
        searchentry_id.setId(id);
        searchentry_id.setAncestorid(getAncestorString("-5", mysyncfolderid));
        searchentry_id.setAncestorname(getAncestorString("", "MySyncFolder"));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent(mysyncfolderid);
        searchentry_id.setKind("1");
        searchentry_id.setRawentryname(foldername);
        String childfoldername = "zrO dlroW olleH";
        // Expected entry for the folder holding childfoldername under id. It is checked before the
        // remove and again after the restore.
        SearchEntry searchentry_check_id = createFolderEntry(id, getAncestorString(searchentry_id.getAncestorid(), id), getAncestorString(searchentry_id.getAncestorname(), foldername), 10, childfoldername);
        // Gives the search server time to index the uploads before the first query. Without the
        // wait, the totals can come up short.
        sleep_long(2);
        CriteriaFactory criteriaFactory_pdf = new CriteriaFactory();
        criteriaFactory_pdf.addCriteria("content", "Cloud Computing", "1");
        criteriaFactory_pdf.addCriteria("ancestorid", id);
        SearchResult result_pdf = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), "100", null, criteriaFactory_pdf.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result_pdf.getStatus(), 0);
        // Exactly one hit per loop pass is expected: every PDF lies under id at some depth.
        Assert.assertEquals(result_pdf.getTotal(), RUN);
        SearchEntry tmp = null;
        for (SearchEntry entry : result_pdf.getEntries()) {
            tmp = map.get(entry.getId());
            checkSearchEntry(entry, tmp, null, "Cloud Computing", "<em>", "</em>");
        }
        CriteriaFactory criteriaFactory = new CriteriaFactory();
        String search_key_name = "Scala";
        criteriaFactory.addCriteria("name", search_key_name);
        CriteriaFactory testfoldercriteriaFactory = new CriteriaFactory();
        // The trailing wildcard matches every HEADER-prefixed extra file and folder from the loop.
        testfoldercriteriaFactory.addCriteria("name", HEADER + "Testfolder" + "*");
        CriteriaFactory criteriaFactory_check = new CriteriaFactory();
        String search_key_name_check = "olleH";
        criteriaFactory_check.addCriteria("name", search_key_name_check);
        SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory_check.getCriteria(), "<em>", "</em>");
        // The reversed name must be unique to the child folder, so exactly one hit is expected.
        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), searchentry_check_id, search_key_name_check, null, "<em>", "</em>");
        // Recursive remove of the whole tree. Every search below must then return 0, including the
        // PDFs and the deep child folder.
        FileRelayApi.folderRemove(getTokenPack(), id, true);
        sleep_long();
        result_pdf = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), "100", null, criteriaFactory_pdf.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result_pdf.getStatus(), 0);
        Assert.assertEquals(result_pdf.getTotal(), 0);
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 0);
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), "100", null, testfoldercriteriaFactory.getCriteria(), "<em>", "</em>");
        Set<Integer> aa = new HashSet<Integer>();
        for (SearchEntry searchEntry : result.getEntries())
            aa.add(Integer.parseInt(searchEntry.getParent()));
        Assert.assertEquals(result.getTotal(), 0);
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory_check.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 0);
        // Restores id back under mysyncfolderid. After indexing, each earlier expectation must
        // hold again with the same counts and entries.
        ResultBean resultBean = InfoRelayApi.folderrestore(getTokenPack(), getTokenPack().getUserid(), id, mysyncfolderid);
        Assert.assertEquals(resultBean.getStatus(), 0);
        sleep_long();
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), searchentry_id, search_key_name, null, "<em>", "</em>");
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), "100", null, testfoldercriteriaFactory.getCriteria(), "<em>", "</em>");
        // All RUN * 3 HEADER-named items must come back with the restored tree.
        Assert.assertEquals(result.getTotal(), total);
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory_check.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), searchentry_check_id, search_key_name_check, null, "<em>", "</em>");
        result_pdf = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), "100", null, criteriaFactory_pdf.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result_pdf.getStatus(), 0);
        Assert.assertEquals(result_pdf.getTotal(), RUN);
        for (SearchEntry entry : result_pdf.getEntries()) {
            tmp = map.get(entry.getId());
            checkSearchEntry(entry, tmp, null, "Cloud Computing", "<em>", "</em>");
        }
    }

    /**
     * A content match must vanish when its file is removed, while name matches on other files stay
     * until they are removed too.
     */
    @Test
    public void test_omnisearch_fileremove_txt() throws APIException, IOException {
        FileInputStream fis = new FileInputStream(new File(txt));
        String filename = FileRelayUtil.createTestFileName();
        // Parent "0" is the root. The expected entry therefore has ancestor "0" with an empty
        // name.
        Finishbinaryupload bean = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), "0", filename, fis, 8192);
        String foldername = FileRelayUtil.createTestFolderName();
        String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
        String filename2 = "GGGG spinlocks test.txt";
        // Starts at 1 for bean_normal, which is uploaded after the loop and also has "spinlocks"
        // in its name. The root-level file is not counted because it is removed before the name
        // search. Nine loop files plus bean_normal gives 10.
        int total = 0 + 1;
        List<CharSequence> deleteid = new ArrayList<CharSequence>();
        Finishbinaryupload temp = null;
        for (int i = 0; i < 9; i++) {
            temp = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), folderid, filename2 + i, new RandomByteGenerateInputStream(100L), 8192);
            deleteid.add(temp.getFileid());
            total++;
        }
        Finishbinaryupload bean_normal = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), folderid, filename2, new RandomByteGenerateInputStream(100L), 8192);
        deleteid.add(bean_normal.getFileid());
        sleep();
        SearchEntry searchentry_id = new SearchEntry();
        searchentry_id.setId(bean.getFileid());
        searchentry_id.setAncestorid(getAncestorString("0"));
        searchentry_id.setAncestorname(getAncestorString(""));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent("0");
        searchentry_id.setKind("2");
        searchentry_id.setRawentryname(filename);
        SearchEntry searchentry_id2 = new SearchEntry();
        searchentry_id2.setId(bean_normal.getFileid());
        searchentry_id2.setAncestorid(getAncestorString("0", folderid));
        searchentry_id2.setAncestorname(getAncestorString("", foldername));
        searchentry_id2.setIsinfected("0");
        searchentry_id2.setParent(folderid);
        searchentry_id2.setKind("2");
        searchentry_id2.setRawentryname(filename2);
        CriteriaFactory criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("content", "spinlocks");
        SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        // Only the uploaded txt file has "spinlocks" in its content. The other files are random
        // bytes, so exactly one hit is expected.
        Assert.assertEquals(result.getTotal(), 1);
        SearchEntry searchEntry = result.getEntries().get(0);
        checkSearchEntry(searchEntry, searchentry_id, null, "spinlocks", "<em>", "</em>");
        FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), searchentry_id.getId(), true);
        sleep();
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("content", "spinlocks");
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 0);
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("name", "spinlocks");
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        // Name search is checked after the content match was removed. This shows that removing one
        // file leaves the other name matches intact.
        Assert.assertEquals(result.getTotal(), total);
        // Removes all ten folder files in one call, so the following name search must come back
        // empty.
        FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), FileRelayUtil.createString(deleteid), true, null);
        sleep();
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 0);
    }

    /**
     * A group-aware share lets the other user search inside the shared folder only while the share
     * code is valid.
     */
    @Test
    public void test_omnisearch_isgroup_aware() throws Exception {

        final int addhour = 2;
        Token otherToken_1 = getOtherTokenList().get(0);
        // Remove All
        FileRelayApi.folderRemove(otherToken_1, "0", true);
        // Prepare
        String name = FileRelayUtil.createTestFolderName();
        String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", name);
        final String folderid2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid, FileRelayUtil.createTestFolderName());
        ArrayList<String> userids = new ArrayList<String>();
        userids.add(getTokenPack().getUserid());
        userids.add(otherToken_1.getUserid());
        String pwd = "aaAA";
        // Shares folderid with both users as group-aware with a password, valid for addhour hours.
        // The asserts that follow check what the server echoes back.
        ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", folderid, pwd, String.valueOf(addhour), "1", null, null, userids, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        Assert.assertNotNull(resultinfo.get("sharecode"));
        Assert.assertEquals(resultinfo.get("ispasswordneeded"), "1");
        Assert.assertEquals(resultinfo.get("isgroupaware"), "1");
        Assert.assertNotNull(resultinfo.getObject("shareforuserid"));
        Assert.assertNotNull(resultinfo.get("expiredtime"));
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(10014L));
        Field authorization = AuthHeader.getAuthHeader("YOUR_AUTH_KEY");
        // Upload
        String filename = FileRelayUtil.createTestFileName();
        FileInputStream fis = new FileInputStream(new File(docpath));
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(folderid);
        initbean.setNatoBase64(filename);
        // The other user uploads into the owner's shared folder. The file is then expected in the
        // owner's own search, with the owner's ancestor path.
        Finishbinaryupload bean = WebRelayApi.binaryupload(otherToken_1.getWebrelay(), otherToken_1.getToken(), initbean, fis, 8192, false, false, null, true, null, cookie, authorization, "1");
        sleep_long();
        SearchEntry searchentry_id = new SearchEntry();
        searchentry_id.setId(bean.getFileid());
        searchentry_id.setAncestorid(getAncestorString("0", folderid));
        searchentry_id.setAncestorname(getAncestorString("", name));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent(folderid);
        searchentry_id.setKind("2");
        searchentry_id.setRawentryname(filename);
        // Define criteria
        CriteriaFactory criteriaFactory = new CriteriaFactory();
        // A Chinese content term, so this test also covers non-ASCII matching and highlighting.
        criteriaFactory.addCriteria("content", "谷歌");
        // Normal case 0
        SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 1);
        SearchEntry searchEntry = result.getEntries().get(0);
        checkSearchEntry(searchEntry, searchentry_id, null, "谷歌", "<em>", "</em>");
        // Normal case 1
        SearchResult result_other = SearchServerApi.fulltext_search(otherToken_1.getSearchserver(), otherToken_1.getUserid(), otherToken_1.getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        // Without an ancestorid scope, the other user's search covers only their own space. The
        // shared file must not show up there.
        Assert.assertEquals(result_other.getTotal(), 0);
        // Normal case 2
        criteriaFactory = new CriteriaFactory();
        // Scoping the search to the shared folder id lets the other user find the file inside it.
        criteriaFactory.addCriteria("ancestorid", folderid, "1");
        criteriaFactory.addCriteria("content", "谷歌");
        result_other = SearchServerApi.fulltext_search(otherToken_1.getSearchserver(), otherToken_1.getUserid(), otherToken_1.getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result_other.getTotal(), 1);
        searchEntry = result_other.getEntries().get(0);
        checkSearchEntry(searchEntry, searchentry_id, null, "谷歌", "<em>", "</em>");
        // Normal case 3
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("ancestorid", folderid, "1");
        // Kind "1" is what the folder entries in this file carry. Under folderid that is only
        // folderid2, because the uploaded file has kind "2".
        criteriaFactory.addCriteria("kind", "1");
        result_other = SearchServerApi.fulltext_search(otherToken_1.getSearchserver(), otherToken_1.getUserid(), otherToken_1.getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result_other.getTotal(), 1);
        searchEntry = result_other.getEntries().get(0);
        Assert.assertEquals(searchEntry.getId(), folderid2);
        // all share code is expired
        resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", folderid, pwd, String.valueOf(addhour), "1", "1", null, null, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        result_other = SearchServerApi.fulltext_search(otherToken_1.getSearchserver(), otherToken_1.getUserid(), otherToken_1.getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result_other.getStatus(), 119);
        // Turns the share back on. The same scoped queries must succeed again with their earlier
        // results.
        resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", folderid, pwd, String.valueOf(addhour), "0", null, null, null, false);
        Assert.assertEquals(resultinfo.getStatus(), 0);
        result_other = SearchServerApi.fulltext_search(otherToken_1.getSearchserver(), otherToken_1.getUserid(), otherToken_1.getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result_other.getStatus(), 0);
        Assert.assertEquals(result_other.getTotal(), 1);
        searchEntry = result_other.getEntries().get(0);
        Assert.assertEquals(searchEntry.getId(), folderid2);
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("ancestorid", folderid, "1");
        criteriaFactory.addCriteria("content", "谷歌");
        result_other = SearchServerApi.fulltext_search(otherToken_1.getSearchserver(), otherToken_1.getUserid(), otherToken_1.getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result_other.getTotal(), 1);
        searchEntry = result_other.getEntries().get(0);
        checkSearchEntry(searchEntry, searchentry_id, null, "谷歌", "<em>", "</em>");
    }
}
