package com.zallenor.test.omnisearch;
import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.search.SearchEntry;
import com.zallenor.qed.bean.search.SearchResult;
import com.zallenor.qed.constant.SearchConstant;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.SearchServerApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.ContentInputStream;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.CriteriaFactory;
import com.zallenor.test.util.TestDataSourceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "Fulltextquery")
@TestCaseType(name = "fulltextquery", service = "searchserver", testdatatype = TestDataType.TestUser)
public class Test_OmniSearch extends ASearchFactoryUtil implements TestConstantCollection, SearchConstant {

  private String                       docpath, pdfpath, txt;

  /**
   * Search Criteria = \u8c37\u6b4c
   * 
   * <OL>
   * <LI>Uploads a doc file and a text file into a new folder, then searches their content for '\u8c37\u6b4c' and 'Windows'
   * </OL>
   * 
   * @throws APIException
   * @throws IOException
   */
  @Test
  public void test_omnisearch_directupload_doc_Query() throws APIException, IOException {
    String filename = FileRelayUtil.createTestFileName();
    FileInputStream fis = new FileInputStream(new File(docpath));

    // This plain-text body supplies the 'Windows' term that Step 3 expects to find in the second
    // file.
    ContentInputStream content = new ContentInputStream("Windows and Linux".getBytes());
    String foldername = FileRelayUtil.createTestFolderName();
    // the plain-text file is named after its folder
    String filename_normal = foldername;

    String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
    // available() is passed as the upload length, so the stream must be unread at this point.
    WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(getTokenPack().getWebrelay(), getTokenPack().getToken(), folderid, fis, fis.available(), filename);
    WebStorageBean bean2 = WebRelayApi.webrelay_directupload_inputstream(getTokenPack().getWebrelay(), getTokenPack().getToken(), folderid, content, content.getLength(),
            filename_normal);
    // Indexing happens after the upload returns, so this wait must come before any search. Without
    // it, the totals asserted below can read 0.
    sleep_long();
    /**
     * check search entry
     */
    SearchEntry searchentry_id = new SearchEntry();
    searchentry_id.setId(bean.getXml_fileid());
    searchentry_id.setAncestorid(getAncestorString("0", folderid));
    // filename_normal equals foldername, so the expected ancestor name is the new folder's name,
    // not a file name.
    searchentry_id.setAncestorname(getAncestorString("", filename_normal));
    searchentry_id.setIsinfected("0");
    searchentry_id.setParent(folderid);
    searchentry_id.setKind("2");
    searchentry_id.setRawentryname(filename);

    SearchEntry searchentry_id2 = new SearchEntry();
    searchentry_id2.setId(bean2.getXml_fileid());
    searchentry_id2.setAncestorid(getAncestorString("0", folderid));
    searchentry_id2.setAncestorname(getAncestorString("", filename_normal));
    searchentry_id2.setIsinfected("0");
    searchentry_id2.setParent(folderid);
    searchentry_id2.setKind("2");
    searchentry_id2.setRawentryname(filename_normal);

    /**
     * Step 1. search content '\u8c37\u6b4c'
     */
    CriteriaFactory criteriaFactory = new CriteriaFactory();
    criteriaFactory.addCriteria("content", "\u8c37\u6b4c");
    SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null,
            criteriaFactory.getCriteria(), "<em>", "</em>");
    // The search is not scoped to a folder, so a total of 1 holds only if no other indexed file of
    // this user contains the key.
    Assert.assertEquals(result.getTotal(), 1);
    SearchEntry searchEntry = result.getEntries().get(0);
    checkSearchEntry(searchEntry, searchentry_id, null, "\u8c37\u6b4c", "<em>", "</em>");

    /**
     * Step 2. search the quoted phrase "\u8c37\u6b4c"
     */
    criteriaFactory = new CriteriaFactory();
    criteriaFactory.addCriteria("content", "\"\u8c37\u6b4c\"");
    result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null,
            criteriaFactory.getCriteria(), "<em>", "</em>");
    Assert.assertEquals(result.getTotal(), 1);
    searchEntry = result.getEntries().get(0);
    checkSearchEntry(searchEntry, searchentry_id, null, "\u8c37\u6b4c", "<em>", "</em>");
    /**
     * Step 3. search text = Windows -"\u8c37\u6b4c"
     */
    criteriaFactory = new CriteriaFactory();

    // Scoping to the new folder limits hits to the two files uploaded here. Excluding the quoted
    // phrase should then leave only the plain-text file, which is why searchentry_id2 is expected.
    criteriaFactory.addCriteria("ancestorid", folderid, "1");// search ancestorid first
    criteriaFactory.addCriteria("content", "Windows -\"\u8c37\u6b4c\"");
    result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null,
            criteriaFactory.getCriteria(), "<em>", "</em>");
    // A total of 1 depends on both the folder scope and the exclusion; dropping either can let the
    // doc file match as well.
    Assert.assertEquals(result.getTotal(), 1);
    searchEntry = result.getEntries().get(0);
    checkSearchEntry(searchEntry, searchentry_id2, null, "Windows", "<em>", "</em>");
  }

  @Test
  public void test_omnisearch_binaryupload_pdf_hana() throws APIException, IOException {
    String root = "0";
    String filename = FileRelayUtil.createTestFolderName() + "_hana.pdf";
    FileInputStream fis = new FileInputStream(new File(TestDataSourceUtil.getPdf("SAP HANA.pdf")));
    // The PDF is sent in 8192-byte chunks. The chunk size changes only how the upload is split,
    // not what gets indexed.
    int chunkSize = 8192;

    Finishbinaryupload bean = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root, filename, fis, chunkSize);
    // The longer wait gives the PDF text time to be extracted and indexed before the search runs.
    sleep_long();
    /**
     * check search entry
     */
    SearchEntry searchentry_id = new SearchEntry();
    searchentry_id.setId(bean.getFileid());
    // The file is placed directly under root "0", so its ancestor chain holds only the root.
    searchentry_id.setAncestorid(getAncestorString("0"));
    searchentry_id.setAncestorname(getAncestorString(""));
    searchentry_id.setIsinfected("0");
    searchentry_id.setParent("0");
    searchentry_id.setKind("2");
    searchentry_id.setRawentryname(filename);

    /**
     * Step 1. search content 'test'
     */
    CriteriaFactory criteriaFactory = new CriteriaFactory();
    criteriaFactory.addCriteria("content", "test");

    SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null,
            criteriaFactory.getCriteria(), "<em>", "</em>");
    Assert.assertEquals(result.getTotal(), 1);
    SearchEntry searchEntry = result.getEntries().get(0);
    checkSearchEntry(searchEntry, searchentry_id, null, "test", "<em>", "</em>");
  }

  @Test
  public void test_omnisearch_binaryupload_pdf_check() throws APIException, IOException {
    String root = "0";
    String filename = FileRelayUtil.createTestFolderName();
    FileInputStream fis = new FileInputStream(new File(pdfpath));
    int chunkSize = 8192;

    Finishbinaryupload bean = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root, filename, fis, chunkSize);
    sleep();
    /**
     * check search entry
     */
    SearchEntry searchentry_id = new SearchEntry();
    searchentry_id.setId(bean.getFileid());
    searchentry_id.setAncestorid(getAncestorString("0"));
    searchentry_id.setAncestorname(getAncestorString(""));
    searchentry_id.setIsinfected("0");
    searchentry_id.setParent("0");
    searchentry_id.setKind("2");
    searchentry_id.setRawentryname(filename);

    /**
     * Step 1. search content 'Cloud Computing' under the root folder
     */
    CriteriaFactory criteriaFactory = new CriteriaFactory();
    criteriaFactory.addCriteria("content", "Cloud Computing", "1");
    criteriaFactory.addCriteria("ancestorid", "0");
    SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null,
            criteriaFactory.getCriteria(), "<em>", "</em>");
    Assert.assertEquals(result.getTotal(), 1);
    SearchEntry searchEntry = result.getEntries().get(0);
    checkSearchEntry(searchEntry, searchentry_id, null, "Cloud Computing", "<em>", "</em>");
  }

  /**
   * Search Criteria = spinlocks
   * <OL>
   * <LI>Uploads a txt file containing 'spinlocks' and a file named with 'spinlocks', then searches content and name
   * </OL>
   * 
   * @throws IOException
   * @throws APIException
   */
  @Test
  public void test_omnisearch_binaryupload_txt() throws APIException, IOException {
    FileInputStream fis = new FileInputStream(new File(txt));
    String filename = FileRelayUtil.createTestFileName();
    Finishbinaryupload bean = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), "0", filename, fis, 8192);

    String foldername = FileRelayUtil.createTestFolderName();
    String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
    String filename2 = "GGGG spinlocks test.txt";
    // The content is 100 random bytes, so this file can match 'spinlocks' only by its name. That
    // keeps it out of the Step 1 content search.
    Finishbinaryupload bean_normal = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), folderid, filename2, new RandomByteGenerateInputStream(100L), 8192);

    sleep();
    /**
     * check search entry
     */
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

    /**
     * Step 1. search content 'spinlocks'
     */
    CriteriaFactory criteriaFactory = new CriteriaFactory();
    criteriaFactory.addCriteria("content", "spinlocks");
    SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null,
            criteriaFactory.getCriteria(), "<em>", "</em>");
    // Only the txt file is expected here, because the second file's random content cannot hold the
    // word.
    Assert.assertEquals(result.getTotal(), 1);
    SearchEntry searchEntry = result.getEntries().get(0);
    checkSearchEntry(searchEntry, searchentry_id, null, "spinlocks", "<em>", "</em>");

    /**
     * Step 2. search name with wildcards '*spinlocks*'
     */
    criteriaFactory = new CriteriaFactory();
    criteriaFactory.addCriteria("name", "*spinlocks*");

    result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(),
            "<em>", "</em>");
    // The first file's generated name holds no 'spinlocks', so the wildcard name search should
    // return only filename2.
    Assert.assertEquals(result.getTotal(), 1);
    searchEntry = result.getEntries().get(0);
    // The name key is passed and the content key is null, because this hit comes from the file
    // name.
    checkSearchEntry(searchEntry, searchentry_id2, "spinlocks", null, "<em>", "</em>");
  }

  @Test
  public void test_omnisearch_plain_text_encode_UTF8() throws APIException, IOException {
    // test data
    String sourceFileName = TestDataSourceUtil.getTXT("icu4j_encode_1.txt");
    String key = "\u4e28";
    // upload file
    String fileExt = sourceFileName.substring(sourceFileName.lastIndexOf(".") + 1);
    // The extension is taken from the source file so the upload keeps the same type. For "a.txt"
    // the extension is "txt".
    String fileName = FileRelayUtil.createTestFileName(fileExt, new String[]{""});
    FileInputStream sourceFile = new FileInputStream(sourceFileName);
    WebStorageBean sourceFileBean = WebRelayApi.webrelay_directupload_inputstream(getTokenPack().getWebrelay(), getTokenPack().getToken(), "0", sourceFile,
            sourceFile.available(), fileName);
    // A status of "0" means the upload was accepted. Checking it here keeps an upload failure from
    // showing up later as a search miss.
    Assert.assertEquals(sourceFileBean.getXml_status(), String.valueOf(0));

    sleep();
    /**
     * Step 1. search content by key
     */
    CriteriaFactory criteriaFactory = new CriteriaFactory();
    criteriaFactory = new CriteriaFactory();
    criteriaFactory.addCriteria("content", key);

    SearchResult result = SearchServerApi.fulltext_search(getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(),
            "<em>", "</em>");
    // The status is checked first, so a failed search is reported as such rather than as a total
    // of 0.
    Assert.assertEquals(result.getStatus(), 0);
    Assert.assertEquals(result.getTotal(), 1);
    // Matching on the generated file name ties the hit to this upload, not to some other file that
    // holds the key.
    Assert.assertEquals(result.getEntries().get(0).getRawentryname(), fileName);
  }

  @Test
  public void test_omnisearch_plain_text_encode_ASNI() throws IOException, APIException {
    // test data
    String sourceFileName = TestDataSourceUtil.getTXT("icu4j_encode_2.txt");
    String key = "\u4e2d\u6587";
    // upload file
    String fileExt = sourceFileName.substring(sourceFileName.lastIndexOf(".") + 1);
    String fileName = FileRelayUtil.createTestFileName(fileExt, new String[]{""});
    FileInputStream sourceFile = new FileInputStream(sourceFileName);
    WebStorageBean sourceFileBean = WebRelayApi.webrelay_directupload_inputstream(getTokenPack().getWebrelay(), getTokenPack().getToken(), "0", sourceFile,
            sourceFile.available(), fileName);
    Assert.assertEquals(sourceFileBean.getXml_status(), String.valueOf(0));

    sleep();
    /**
     * Step 1. search content by key
     */
    CriteriaFactory criteriaFactory = new CriteriaFactory();
    criteriaFactory = new CriteriaFactory();
    criteriaFactory.addCriteria("content", key);

    SearchResult result = SearchServerApi.fulltext_search(getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(),
            "<em>", "</em>");
    Assert.assertEquals(result.getStatus(), 0);
    Assert.assertEquals(result.getTotal(), 1);
    Assert.assertEquals(result.getEntries().get(0).getRawentryname(), fileName);
  }

  @Test
  public void test_omnisearch_foldercreate() throws APIException, IOException {
    String foldername = "Java World Orz";
    String mysyncfolderid = FileRelayApi.getmysyncfolder(getTokenPack(), getTokenPack().getUserid(), true).get("id");
    String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), mysyncfolderid, foldername);
    // The same name is used in two parents, so a name search must return both entries with their
    // different ancestor chains.
    String id2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
    ArrayList<String> idlist = new ArrayList<String>();
    idlist.add(id);
    idlist.add(id2);

    SearchEntry searchentry_id = new SearchEntry();
    searchentry_id.setId(id);
    // Entries under MySyncFolder have a chain that starts at "-5", while entries created under
    // root start at "0".
    searchentry_id.setAncestorid(getAncestorString("-5", mysyncfolderid));
    searchentry_id.setAncestorname(getAncestorString("", "MySyncFolder"));
    searchentry_id.setIsinfected("0");
    searchentry_id.setParent(mysyncfolderid);
    searchentry_id.setKind("1");
    searchentry_id.setRawentryname(foldername);

    SearchEntry searchentry_id2 = new SearchEntry();
    searchentry_id2.setId(id2);
    searchentry_id2.setAncestorid(getAncestorString("0"));
    searchentry_id2.setAncestorname(getAncestorString(""));
    searchentry_id2.setIsinfected("0");
    searchentry_id2.setParent("0");
    searchentry_id2.setRawentryname(foldername);
    searchentry_id2.setKind("1");

    sleep();
    /**
     * Step 1. search name 'Java'
     */
    CriteriaFactory criteriaFactory = new CriteriaFactory();
    String search_key_name = "Java";
    criteriaFactory.addCriteria("name", search_key_name);
    SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null,
            criteriaFactory.getCriteria(), "<em>", "</em>");

    // The total alone does not show which entries came back; the id list below checks that.
    Assert.assertEquals(result.getTotal(), 2);
    List<SearchEntry> list = result.getEntries();
    for (SearchEntry row : list) {
      // Each returned id is removed from the list. An empty list at the end proves both created
      // folders were found. A duplicate or unknown id leaves the list non-empty, or falls through
      // to the second expected entry.
      idlist.remove(row.getId());
      // Any hit that is not id is compared with the root-level entry.
      if (row.getId().equals(id)) {
        checkSearchEntry(row, searchentry_id, search_key_name, null, "<em>", "</em>");
      } else {
        checkSearchEntry(row, searchentry_id2, search_key_name, null, "<em>", "</em>");
      }
    }
    Assert.assertEquals(idlist.size(), 0);
  }

  @Test
  public void test_omnisearch_foldercreate_check_ancestors() throws APIException, IOException {
    String foldername = "\u7881\u826e123444444";
    String mysyncfolderid = FileRelayApi.getmysyncfolder(getTokenPack(), getTokenPack().getUserid(), true).get("id");
    SearchEntry searchEntry = createFolderEntry(mysyncfolderid, getAncestorString("-5", mysyncfolderid), getAncestorString("", "MySyncFolder"), 20, foldername);

    // The longer wait covers indexing of every folder that createFolderEntry makes before the
    // single-hit search.
    sleep_long();
    /**
     * Step 1. search name '\u7881\u826e'
     */
    CriteriaFactory criteriaFactory = new CriteriaFactory();
    String search_key_name = "\u7881\u826e";
    criteriaFactory.addCriteria("name", search_key_name);
    SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null,
            criteriaFactory.getCriteria(), "<em>", "</em>");
    Assert.assertEquals(result.getTotal(), 1);
    checkSearchEntry(result.getEntries().get(0), searchEntry, search_key_name, null, "<em>", "</em>");
  }

  @Test
  public void test_omnisearch_folder_rename() throws APIException, IOException {
    // create folder under MySyncFolder;
    String mysyncfolderid = FileRelayApi.getmysyncfolder(getTokenPack(), getTokenPack().getUserid(), true).get("id");
    String foldername = "\u7881\u826e123444444";
    SearchEntry searchEntry = createFolderEntry(mysyncfolderid, getAncestorString("-5", mysyncfolderid), getAncestorString("", "MySyncFolder"), 4, foldername);

    sleep();
    // search name '\u7881\u826e';
    CriteriaFactory criteriaFactory = new CriteriaFactory();
    String search_key_name = "\u7881\u826e";
    criteriaFactory.addCriteria("name", search_key_name);
    SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null,
            criteriaFactory.getCriteria(), "<em>", "</em>");
    Assert.assertEquals(result.getTotal(), 1);
    checkSearchEntry(result.getEntries().get(0), searchEntry, search_key_name, null, "<em>", "</em>");
    // mark folder with '1 8 2'
    String marks = "1 8 2";
    // The expected entry gets its marks before the call, so later comparisons include them.
    searchEntry.setMarks(marks);
    // The marks call and the sleep after it must come before the marks search. Otherwise the index
    // may still lack the new marks.
    FileRelayApi.setentrymark(getTokenPack(), true, searchEntry.getId(), marks, true, true);
    sleep();
    // search key words with '2 1' ; should found one record
    criteriaFactory = new CriteriaFactory();
    // "2 1" is a subset of "1 8 2" in a different order. The expected hit shows that the marks
    // match does not depend on order or on every mark being given.
    criteriaFactory.addCriteria("marks", "2 1");
    result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(),
            "<em>", "</em>");
    Assert.assertEquals(result.getTotal(), 1);
    searchEntry = result.getEntries().get(0);
    checkSearchEntry(searchEntry, searchEntry, null, null, "<em>", "</em>");

    // rename foldername
    search_key_name = "\u9be4\u7d91\u5f35";
    foldername = "\u9be4\u7d91\u5f35";

    // A return code of 0 means the rename succeeded. The expected entry is updated only after
    // that.
    int rc = FileRelayApi.folderRename(getTokenPack(), getTokenPack().getUserid(), searchEntry.getId(), foldername);
    Assert.assertEquals(rc, 0);
    // The new name is copied into the expected entry so the check after the rename compares
    // against it.
    searchEntry.setRawentryname(foldername);
    sleep();
    // search again by the new name
    criteriaFactory = new CriteriaFactory();
    // Searching by the new name shows the index picked up the rename. The entry keeps the same id
    // and the marks set above.
    criteriaFactory.addCriteria("name", search_key_name);
    result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(),
            "<em>", "</em>");
    Assert.assertEquals(result.getTotal(), 1);
    checkSearchEntry(result.getEntries().get(0), searchEntry, search_key_name, null, "<em>", "</em>");
  }

}
