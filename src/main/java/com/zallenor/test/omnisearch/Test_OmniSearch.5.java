package com.zallenor.test.omnisearch;
import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.search.SearchEntry;
import com.zallenor.qed.bean.search.SearchResult;
import com.zallenor.qed.constant.SearchConstant;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.SearchServerApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.CriteriaFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "Fulltextquery")
@TestCaseType(name = "fulltextquery", service = "searchserver", testdatatype = TestDataType.TestUser)
public class Test_OmniSearch extends ASearchFactoryUtil implements TestConstantCollection, SearchConstant {
    /**
     * Must point to a readable document before the file tests run. Its text must contain the word
     * searched for as content, since each test expects exactly one "function" hit.
     */
    private String docpath;
    private String docxpath;

    //檔案：前端針對檔案進行重新命名
    @Test(description = "know issue for content not store")
    public void test_omnisearch_file_rename() throws APIException, IOException {
        // This stream is handed to createEntry as the content of the uploaded file. The content
        // searches below can match only this upload.
        FileInputStream fis = new FileInputStream(new File(docxpath));
        String sync_folder = FileRelayApi.getmysyncfolder(getTokenPack(), getTokenPack().getUserid(), true).get("id");
        String filename = "\u7881\u826e123444444.docx";
        SearchEntry searchEntry = createEntry(sync_folder, getAncestorString("-5", sync_folder), getAncestorString("",
                "MySyncFolder"
        ), 3, filename, false, fis);
        // Indexing is asynchronous. The longer wait lets the search server pick up the new entry
        // before the first query.
        sleep_long();
        //查詢 內容 function
        String search_key_name = "function";
        CriteriaFactory criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("content", search_key_name);
        SearchResult result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        // Exactly one hit means no earlier run left another indexed file with this word for the
        // same user.
        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), searchEntry, null, search_key_name, "<em>", "</em>");

        //marks function
        String marks = "1 8 2 4";
        // The expected entry gets the same marks as the server, so later comparisons include them.
        searchEntry.setMarks(marks);
        FileRelayApi.setentrymark(getTokenPack(), false, searchEntry.getId(), marks,true,true);
        sleep();
        //marks search
        criteriaFactory = new CriteriaFactory();
        // The query asks for "2 1", which are two of the four marks set above. This checks that a
        // partial set of marks still finds the entry.
        criteriaFactory.addCriteria("marks", "2 1");
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");

        Assert.assertEquals(result.getTotal(), 1);
        // From here on, searchEntry holds the server's copy. The rename checks then compare
        // against what the index returned, marks included.
        searchEntry = result.getEntries().get(0);
        // The entry is checked against itself, so this only runs the per-entry checks without
        // comparing to local data.
        checkSearchEntry(searchEntry, searchEntry, null, null, "<em>", "</em>");


        //RENAME
        search_key_name = "\u9be4\u7d91\u5f35.docx";
        filename = "\u9be4\u7d91\u5f35.docx";
        FileRelayApi.fileRename(getTokenPack(), getTokenPack().getUserid(), searchEntry.getId(), filename);
        // The expected name is changed to match the rename before the next name search compares
        // against it.
        searchEntry.setRawentryname(filename);
        sleep();
        //rename search
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("name", search_key_name);
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), searchEntry, search_key_name, null, "<em>", "</em>");
        //content search
        search_key_name = "function";
        criteriaFactory = new CriteriaFactory();
        // A fresh criteria is built because the name criteria above must not be combined with this
        // content query.
        criteriaFactory.addCriteria("content", search_key_name);
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), searchEntry, null, search_key_name, "<em>", "</em>");

    }

    //檔案：檔案-前端對資料夾進行拖移功能
    @Test(description = "know issue for content not store")
    public void test_omnisearch_folder_move() throws APIException, IOException {
        List<CharSequence> ids = new ArrayList<CharSequence>();
        String mysyncfolderid = FileRelayApi.getmysyncfolder(getTokenPack(), getTokenPack().getUserid(), true).get("id");
        String foldername = "\u6211\u597d\u7d2f 123444444";
        SearchEntry searchEntry = createFolderEntry(mysyncfolderid, getAncestorString("-5", mysyncfolderid),
                getAncestorString("",
                        "MySyncFolder"
                ), 4, foldername);
        SearchEntry tmp = null, filetmp = null;
        String KEY = "orzorz";
        String KEYFILE = "orzorzfile";

        //marks
        String marks = "5 1 8 4";
        //建立 orzoz 資料夾
        HashMap<String, SearchEntry> foldermap = new HashMap<>();
        HashMap<String, SearchEntry> filemap = new HashMap<>();
        int total = 0;

        // Each pass makes one folder and one file, so total ends at 5. Both the folder count and
        // the file count below must equal it.
        for (int i = 0; i < 5; i++) {
            tmp = createFolderEntry(searchEntry.getId(), getAncestorString(searchEntry.getAncestorid(), searchEntry.getId()), getAncestorString(searchEntry.getAncestorname(), searchEntry.getRawentryname()), 0, "orzorz " + FileRelayUtil.createRandomChinese(20));
            //put into map
            foldermap.put(tmp.getId(), tmp);
            ids.add(tmp.getId());
            sleep_long();
            //set folder marks
            Assert.assertEquals(FileRelayApi.setentrymark(getTokenPack(), true, tmp.getId(), marks,true,true), 0);
            tmp.setMarks(marks);
            //create file
            filetmp = createEntry(searchEntry.getId(), getAncestorString(searchEntry.getAncestorid(), searchEntry.getId()), getAncestorString(searchEntry.getAncestorname(), searchEntry.getRawentryname()), 0, "orzorzfile " + FileRelayUtil.createRandomChinese(20), false, new FileInputStream(new File(docpath)));

            //put into map
            filemap.put(filetmp.getId(), filetmp);

            total++;
        }



        //check orzorz folder
        String KEY_check = "orzQQ";
        String KEYFILE_check = "orzfileQQ";
        // tmp is the folder from the last pass. The check folder and file hang one and two levels
        // below it, so every move of the orzorz folders carries them along.
        String checkparent = tmp.getId();
        SearchEntry checkfolder = createFolderEntry(checkparent, getAncestorString(tmp.getAncestorid(), tmp.getId()), getAncestorString(tmp.getAncestorname(), tmp.getRawentryname()), 0, "orzQQ " + FileRelayUtil.createRandomChinese(20));
        // The zero-length stream gives this file no content. It can be found only by name.
        SearchEntry checkfile = createEntry(checkfolder.getId(), getAncestorString(checkfolder.getAncestorid(), checkfolder.getId()), getAncestorString(checkfolder.getAncestorname(), checkfolder.getRawentryname()), 0, "orzfileQQ " + FileRelayUtil.createRandomChinese(20), true, new RandomByteGenerateInputStream(0L));
        //create root folder
        SearchEntry root = createFolderEntry("0", getAncestorString("0"), "", 9, "gggggggg");

        // The longest wait here covers the 12 entries created above before any search runs.
        sleep_reallong();
        CriteriaFactory criteriaFactory = new CriteriaFactory();
        String search_key_name = "\u6211\u597d\u7d2f";
        criteriaFactory.addCriteria("name", search_key_name);
        SearchResult result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), searchEntry, search_key_name, null, "<em>", "</em>");
        CriteriaFactory criteriaFactory_KEY = new CriteriaFactory();
        criteriaFactory_KEY.addCriteria("name", "orzorz");
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory_KEY.getCriteria(), "<em>", "</em>");
        // All five folders must come back. Each hit is looked up by id in foldermap, so an unknown
        // id gives null to checkSearchEntry.
        Assert.assertEquals(result.getTotal(), total);
        for (SearchEntry row : result.getEntries()) {
            checkSearchEntry(row, foldermap.get(row.getId()), "orzorz", null, "<em>", "</em>");
        }
        //check folder orzorzfile
        CriteriaFactory criteriaFactory_KEYFile = new CriteriaFactory();
        // Name and content criteria are both set, so a hit must match both.
        criteriaFactory_KEYFile.addCriteria("name", "orzorzfile", "1");
        criteriaFactory_KEYFile.addCriteria("content", "\u8c37\u6b4c");
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory_KEYFile.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), total);


        for (SearchEntry row : result.getEntries()) {
            checkSearchEntry(row, filemap.get(row.getId()), "orzorzfile", "\u8c37\u6b4c", "<em>", "</em>");
        }

        //check orzQQ folder
        CriteriaFactory criteriaFactory_KEY_check = new CriteriaFactory();
        criteriaFactory_KEY_check.addCriteria("name", "orzQQ");
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory_KEY_check.getCriteria(), "<em>", "</em>");

        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), checkfolder, "orzQQ", null, "<em>", "</em>");

        //check orzfile orzfileQQ
        CriteriaFactory criteriaFactory_KEYFILE_check = new CriteriaFactory();
        criteriaFactory_KEYFILE_check.addCriteria("name", "orzfileQQ");
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory_KEYFILE_check.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), checkfile, "orzfileQQ", null, "<em>", "</em>");
        //folder move folder -> root folder
        int rc = FileRelayApi.folderMove(getTokenPack(), searchEntry.getId(), root.getId());
        Assert.assertEquals(rc, 0);
        // The ancestor strings must be set before the child loops. Those loops build their
        // ancestry from searchEntry's id and name path.
        searchEntry.setAncestorid(getAncestorString(root.getAncestorid(), root.getId()));
        searchEntry.setAncestorname(getAncestorString(root.getAncestorname(), root.getRawentryname()));
        searchEntry.setParent(root.getId());
        sleep();
        //foldere name search
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("name", search_key_name);
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), searchEntry, search_key_name, null, "<em>", "</em>");


        //check orzorz folder
        SearchEntry temp = null;
        // The orzorz name criteria built earlier is reused, so the query matches the one made
        // before the move.
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory_KEY.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), total);
        for (SearchEntry row : result.getEntries()) {
            temp = foldermap.get(row.getId());
            // The folders stay direct children of searchEntry, and only the path above them
            // changes.
            temp.setAncestorid(getAncestorString(searchEntry.getAncestorid(), searchEntry.getId()));
            temp.setAncestorname(getAncestorString(searchEntry.getAncestorname(), searchEntry.getRawentryname()));
            checkSearchEntry(row, temp, "orzorz", null, "<em>", "</em>");
        }
        //check folder orzorzfile
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), "100", null, criteriaFactory_KEYFile.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), total);
        for (SearchEntry row : result.getEntries()) {
            temp = filemap.get(row.getId());
            temp.setAncestorid(getAncestorString(searchEntry.getAncestorid(), searchEntry.getId()));
            temp.setAncestorname(getAncestorString(searchEntry.getAncestorname(), searchEntry.getRawentryname()));
            checkSearchEntry(row, temp, "orzorzfile", "\u8c37\u6b4c", "<em>", "</em>");
        }
        //check orzQQ AND orzofileQQ
        temp = foldermap.get(checkparent);
        // Order matters: checkfolder is rebuilt from its parent's updated path, and checkfile is
        // then rebuilt from checkfolder.
        checkfolder.setAncestorid(getAncestorString(temp.getAncestorid(), temp.getId()));
        checkfolder.setAncestorname(getAncestorString(temp.getAncestorname(), temp.getRawentryname()));

        // This uses the checkfolder ancestry set just above, so these two lines must stay after
        // it.
        checkfile.setAncestorid(getAncestorString(checkfolder.getAncestorid(), checkfolder.getId()));
        checkfile.setAncestorname(getAncestorString(checkfolder.getAncestorname(), checkfolder.getRawentryname()));

        //check orzQQ folder
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory_KEY_check.getCriteria(), "<em>", "</em>");

        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), checkfolder, "orzQQ", null, "<em>", "</em>");

        //check orzfileQQ file
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), "100", null, criteriaFactory_KEYFILE_check.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), checkfile, "orzfileQQ", null, "<em>", "</em>");
        //move orzorz folders -> mysyncfolder
        rc = FileRelayApi.folderMove(getTokenPack(), FileRelayUtil.createString(ids), mysyncfolderid);
        Assert.assertEquals(rc, 0);
        sleep();
        //check orzorz folder
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), "100", null, criteriaFactory_KEY.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), total);
        for (SearchEntry row : result.getEntries()) {
            temp = foldermap.get(row.getId());
            // The orzorz folders now sit directly under the sync folder. Their expected path drops
            // the top folder and the root folder.
            temp.setAncestorid(getAncestorString("-5", mysyncfolderid));
            temp.setAncestorname(getAncestorString("", "MySyncFolder"
            ));
            temp.setParent(mysyncfolderid);
            checkSearchEntry(row, temp, "orzorz", null, "<em>", "</em>");
        }
        //check orzQQ AND orzofileQQ
        temp = foldermap.get(checkparent);
        // The parent's entry in foldermap was updated in the loop above. So this recomputation
        // must come after that loop to pick up the new path.
        checkfolder.setAncestorid(getAncestorString(temp.getAncestorid(), temp.getId()));
        checkfolder.setAncestorname(getAncestorString(temp.getAncestorname(), temp.getRawentryname()));

        checkfile.setAncestorid(getAncestorString(checkfolder.getAncestorid(), checkfolder.getId()));
        checkfile.setAncestorname(getAncestorString(checkfolder.getAncestorname(), checkfolder.getRawentryname()));

        //check orzQQ
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory_KEY_check.getCriteria(), "<em>", "</em>");

        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), checkfolder, "orzQQ", null, "<em>", "</em>");

        //check orzfileQQ
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), "100", null, criteriaFactory_KEYFILE_check.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), checkfile, "orzfileQQ", null, "<em>", "</em>");
    }

    //檔案：前端對檔案進行拖移功能
    @Test(description = "know issue for content not store")
    public void test_omnisearch_file_move() throws APIException, IOException {
        // This test uses the same docx source as the rename test. The single "function" content
        // hit is expected to be this file.
        FileInputStream fis = new FileInputStream(new File(docxpath));
        String filename = "\u7881\u826e123444444.docx";
        String mysyncfolderid = FileRelayApi.getmysyncfolder(getTokenPack(), getTokenPack().getUserid(), false).get("id");
        SearchEntry searchEntry = createEntry(mysyncfolderid, getAncestorString("-5", mysyncfolderid), getAncestorString("",
                "MySyncFolder"
        ), 3, filename, false, fis);
        // A new root-level folder gets a generated name, so repeated runs do not collide on the
        // folder name.
        SearchEntry root = createFolderEntry("0", getAncestorString("0"), "", 9, FileRelayUtil.createTestFolderName());

        List<CharSequence> fileids = new ArrayList<>();
        SearchEntry searchEntry_tmp = null;
        int total = 0;
        ArrayList<SearchEntry> list = new ArrayList<SearchEntry>();
        //SetMark
        String marks = "5 1 8 4";
        //createEntry
        for (int i = 1; i < 20; i++) {
            searchEntry_tmp = createEntry(root.getId(), root.getAncestorid(), getAncestorString("",
                    "MySyncFolder"
            ), 0, filename + i, false, new RandomByteGenerateInputStream(0L));
            fileids.add(searchEntry_tmp.getId());
            list.add(searchEntry_tmp);
            searchEntry_tmp.setMarks(marks);
            // Every one of the 19 files gets the same four marks. The marks query later must
            // return all of them and not the docx, which has none.
            FileRelayApi.setentrymark(getTokenPack(), false, searchEntry_tmp.getId(), marks,true,true);
            total++;
        }
        // The wait lets the server index the 19 files and their marks along with the docx.
        sleep_long(2);
        //Step4 check content and mark
        CriteriaFactory criteriaFactory = new CriteriaFactory();
        String search_key_name = "function";
        criteriaFactory.addCriteria("content", search_key_name);
        SearchResult result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), searchEntry, null, search_key_name, "<em>", "</em>");
        //Step5 file move to root folder
        FileRelayApi.fileMove(getTokenPack(), getTokenPack().getUserid(), searchEntry.getId(), root.getId());
        // The expected path is updated to match the move before the next content check compares
        // against it.
        searchEntry.setAncestorid(getAncestorString(root.getAncestorid(), root.getId()));
        searchEntry.setAncestorname(getAncestorString(root.getAncestorname(), root.getRawentryname()));
        searchEntry.setParent(root.getId());
        sleep_long(2);
        //Step6 check content root folder
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("content", search_key_name);
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), searchEntry, null, search_key_name, "<em>", "</em>");
        //Step7 move back
        FileRelayApi.fileMove(getTokenPack(), getTokenPack().getUserid(), searchEntry.getId(), mysyncfolderid);
        // The file is back under the sync folder, so its expected ancestry returns to the values
        // it was created with.
        searchEntry.setAncestorid(getAncestorString("-5", mysyncfolderid));
        searchEntry.setAncestorname(getAncestorString("",
                "MySyncFolder"
        ));
        searchEntry.setParent(mysyncfolderid);
        sleep_long(2);
        //Setp8 check content file
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), 1);
        checkSearchEntry(result.getEntries().get(0), searchEntry, null, search_key_name, "<em>", "</em>");
        //Setp9 check MarkKey
        criteriaFactory = new CriteriaFactory();
        // The full marks string is the criteria. Only the 19 marked files should match, so the
        // count must equal total.
        criteriaFactory.addCriteria("marks", marks);
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getTotal(), total);

        // All 19 files are moved into the sync folder in one call, using the joined id list.
        FileRelayApi.fileMove(getTokenPack(), getTokenPack().getUserid(), FileRelayUtil.createString(fileids), mysyncfolderid);
        HashMap<String, SearchEntry> entrymap = new HashMap<>();
        // The expected parent and ancestry are set locally for each file. The entries are keyed by
        // id so search hits can be matched in any order.
        for (SearchEntry row : list) {
            row.setAncestorid(getAncestorString("-5", mysyncfolderid));
            row.setAncestorname(getAncestorString("",
                    "MySyncFolder"
            ));
            row.setParent(mysyncfolderid);
            entrymap.put(row.getId(), row);
        }
        sleep_long();
        result =
                SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(),
                        getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        // The marks criteria from Step 9 is reused. Moving the files must not drop their marks
        // from the index.
        Assert.assertEquals(result.getTotal(), total);
        for (SearchEntry row : result.getEntries()) {
            checkSearchEntry(row, entrymap.get(row.getId()), null, null, "<em>", "</em>");

        }
    }
}
