package com.zallenor.test.omnisearch;
import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ACL;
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
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.ACLBeanUtil;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.CriteriaFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription( testname="Fulltextquery")
@TestCaseType( name="fulltextquery" , service="searchserver", testdatatype={TestDataType.TestUser})
public class Test_OmniSearch extends ASearchFactoryUtil implements TestConstantCollection, SearchConstant{
	private String docpath;
	private String pdfpath;
	private String txt;
	
	

	@Test
	public void test_omnisearch_acl_multi_folders_error() throws APIException, IOException{
		String folderid;
        String name = FileRelayUtil.createTestFolderName();
        StringBuilder sb = new StringBuilder();
        
        folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", name);
        String folderid_search = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid, name);
        
        // Lets the search index pick up the new folders before the query runs.
        sleep();
        // The trailing "0" is the root id also used as the first ancestor of every folder created
        // here.
        sb.append(folderid).append(',').append(folderid_search).append(',').append("0");
        CriteriaFactory criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("ancestorids", sb.toString());
        SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getStatus(), 0);
        // Only one entry is expected for these three ancestors: the nested folder, whose ancestors
        // include the top folder.
        Assert.assertEquals(result.getTotal(), 1);
        
        
        sb = new StringBuilder();
        // A list of ids that no created folder has; the test expects the search to answer with
        // status 123 instead of 0.
        sb.append("-20").append(',').append("-5").append(',').append("0");
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("ancestorids", sb.toString());
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getStatus(), 123);

	}
	
	@Test
	public void test_omnisearch_acl_check_contributor_multi_folders() throws Exception {
        // Sent as the cookie sid for the uploads made with the explicit auth header further down.
        long sid=10014;
        ResultBean setaclResultBean = null;
        List<ACL> userids = new ArrayList<ACL>();
        Token otherTokenA = null;
        otherTokenA = initSearchUser();
        // Both the main user and owner A get read-only access to each folder shared with this
        // list.
        userids.add(ACLBeanUtil.getREADONLY(getTokenPack().getUserid()));
        userids.add(ACLBeanUtil.getREADONLY(otherTokenA.getUserid()));
        HashMap<String,SearchEntry> map_doc = new HashMap<String,SearchEntry>();
        HashMap<String,SearchEntry> map_doc_all = new HashMap<String,SearchEntry>();
        HashMap<String,SearchEntry> map_pdf = new HashMap<String,SearchEntry>();
        HashMap<String,SearchEntry> map_folder = new HashMap<String,SearchEntry>();
        HashMap<String,SearchEntry> map_txt = new HashMap<String,SearchEntry>();
        HashMap<String,SearchEntry> map_all_file = new HashMap<String,SearchEntry>();
        StringBuilder sb = new StringBuilder();
        
        String filename_doc = FileRelayUtil.createTestFileName("doc");
        String filename_pdf = FileRelayUtil.createTestFolderName("pdf");
        String filename_txt  = FileRelayUtil.createTestFolderName("txt");
        
        
        String folderid;
        String name = FileRelayUtil.createTestFolderName();
        
        FileInputStream is;
        Finishbinaryupload bean;
        
        folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", name);
        String folderid_search = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid, name);
        is = new FileInputStream(new File(pdfpath));
        bean = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), folderid_search, filename_pdf, is,8192);
        SearchEntry searchentry_id = new SearchEntry();
        searchentry_id.setId(bean.getFileid());
        // Ancestor ids go from the root "0" down to the direct parent; the matching name list
        // starts with "" for the root, so one name stands for each id.
        searchentry_id.setAncestorid(getAncestorString("0",folderid,folderid_search));
        searchentry_id.setAncestorname(getAncestorString("",name,name));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent(folderid_search);
        searchentry_id.setKind("2");
        searchentry_id.setRawentryname(filename_pdf);
        // A file entry: kind "2", parent is the nested folder.
        map_pdf.put(searchentry_id.getId(), searchentry_id);
        
        searchentry_id = new SearchEntry();
        searchentry_id.setId(folderid_search);
        searchentry_id.setAncestorid(getAncestorString("0",folderid));
        searchentry_id.setAncestorname(getAncestorString("",name));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent(folderid);
        searchentry_id.setKind("1");
        searchentry_id.setRawentryname(name);
        // A folder entry: kind "1", ancestors stop at its top folder.
        map_folder.put(folderid_search, searchentry_id);
        
        is = new FileInputStream(new File(txt));
        bean = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), folderid_search, filename_txt, is,8192);
        searchentry_id = new SearchEntry();
        searchentry_id.setId(bean.getFileid());
        searchentry_id.setAncestorid(getAncestorString("0",folderid,folderid_search));
        searchentry_id.setAncestorname(getAncestorString("",name,name));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent(folderid_search);
        searchentry_id.setKind("2");
        searchentry_id.setRawentryname(filename_txt);
        map_txt.put(searchentry_id.getId(), searchentry_id);
        
        // sb collects the top-level folder id of each owner; only those ids are sent as
        // ancestorids, so nested content must be found through them.
        sb.append(folderid);
        // Shares the main user's own top folder with the read-only list.
        setaclResultBean = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1",  folderid, null, null, "1", null, null,userids, null, null, null,null,null,null,null,false);
        Assert.assertEquals(setaclResultBean.getStatus(), 0);
        
        Token otherToken_1 = getOtherTokenList().get(0);
        name = FileRelayUtil.createTestFolderName();
        folderid = FileRelayApi.folderCreate(otherToken_1, otherToken_1.getUserid(), "0", name);
        folderid_search = FileRelayApi.folderCreate(otherToken_1, otherToken_1.getUserid(), folderid, name);
        is = new FileInputStream(new File(docpath));
        bean = WebRelayApi.binaryupload(otherToken_1.getWebrelay(), otherToken_1.getToken(), folderid_search, filename_doc, is,8192);
        
        searchentry_id = new SearchEntry();
        searchentry_id.setId(bean.getFileid());
        searchentry_id.setAncestorid(getAncestorString("0",folderid,folderid_search));
        searchentry_id.setAncestorname(getAncestorString("",name,name));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent(folderid_search);
        searchentry_id.setKind("2");
        searchentry_id.setRawentryname(filename_doc);
        map_doc.put(searchentry_id.getId(), searchentry_id);
        
        searchentry_id = new SearchEntry();
        searchentry_id.setId(folderid_search);
        searchentry_id.setAncestorid(getAncestorString("0",folderid));
        searchentry_id.setAncestorname(getAncestorString("",name));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent(folderid);
        searchentry_id.setKind("1");
        searchentry_id.setRawentryname(name);
        map_folder.put(folderid_search, searchentry_id);
        
        is = new FileInputStream(new File(txt));
        bean = WebRelayApi.binaryupload(otherToken_1.getWebrelay(), otherToken_1.getToken(), folderid_search, filename_txt, is,8192);
        searchentry_id = new SearchEntry();
        searchentry_id.setId(bean.getFileid());
        searchentry_id.setAncestorid(getAncestorString("0",folderid,folderid_search));
        searchentry_id.setAncestorname(getAncestorString("",name,name));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent(folderid_search);
        searchentry_id.setKind("2");
        searchentry_id.setRawentryname(filename_txt);
        map_txt.put(searchentry_id.getId(), searchentry_id);
        
        
        sb.append(',').append(folderid);
        // Shares the folder owned by the first other token with the read-only list, so the main
        // user and owner A can read its content.
        setaclResultBean = InfoRelayApi.setACL(otherToken_1, otherToken_1.getUserid(), "1",  folderid, null, null, "1", null, null,userids, null, null, null,null,null,null,null,false);
        Assert.assertEquals(setaclResultBean.getStatus(), 0);
        
        // Owner A's document goes into map_doc_all only: its folder is shared just with the main
        // user as contributor, so the main user must not see it in the document search.
        name = FileRelayUtil.createTestFolderName();
        folderid = FileRelayApi.folderCreate(otherTokenA, otherTokenA.getUserid(), "0", name);
        folderid_search = FileRelayApi.folderCreate(otherTokenA, otherTokenA.getUserid(), folderid, name);
        is = new FileInputStream(new File(docpath));
        bean = WebRelayApi.binaryupload(otherTokenA.getWebrelay(), otherTokenA.getToken(), folderid_search, filename_doc, is,8192);
        searchentry_id = new SearchEntry();
        searchentry_id.setId(bean.getFileid());
        searchentry_id.setAncestorid(getAncestorString("0",folderid,folderid_search));
        searchentry_id.setAncestorname(getAncestorString("",name,name));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent(folderid_search);
        searchentry_id.setKind("2");
        searchentry_id.setRawentryname(filename_doc);
        map_doc_all.put(searchentry_id.getId(), searchentry_id);
        
        is = new FileInputStream(new File(txt));
        // This text file is left out of map_txt: the contributor-only share must hide it from the
        // main user's "spinlocks" search.
        bean = WebRelayApi.binaryupload(otherTokenA.getWebrelay(), otherTokenA.getToken(), folderid_search, filename_txt, is,8192);
        
        sb.append(',').append(folderid);
        List<ACL>userids_CONTRIBUTORONLY = new ArrayList<ACL>();
        // The main user gets contributor-only rights on owner A's folder; that is what lets it
        // create the subfolder below.
        userids_CONTRIBUTORONLY.add(ACLBeanUtil.getCONTRIBUTORONLY(getTokenPack().getUserid()));
        setaclResultBean = InfoRelayApi.setACL(otherTokenA, otherTokenA.getUserid(), "1",  folderid, null, null, "1", null, null,userids_CONTRIBUTORONLY, null, null, null,null,null,null,null,false);
        Assert.assertEquals(setaclResultBean.getStatus(), 0);
        
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(sid));
        Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");

        String newname = FileRelayUtil.createTestFolderName();
        // The main user creates a subfolder inside owner A's folder, so its ancestor names mix
        // owner A's folder name with newname.
        folderid_search = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid, newname,false,cookie,authorization,"1",false).getId();
        is = new FileInputStream(new File(docpath));
        Initbinaryupload initbean = new Initbinaryupload();
        initbean.setPa(folderid_search);
        initbean.setNatoBase64(filename_doc);
        // Content the main user adds under the contributor share is expected to be visible to both
        // the main user and owner A, so it goes into map_doc and map_txt.
        bean = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),getTokenPack().getToken(), initbean, is,8192,false,false,null,true,null,cookie,authorization,"1");
        searchentry_id = new SearchEntry();
        searchentry_id.setId(bean.getFileid());
        searchentry_id.setAncestorid(getAncestorString("0",folderid,folderid_search));
        searchentry_id.setAncestorname(getAncestorString("",name,newname));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent(folderid_search);
        searchentry_id.setKind("2");
        searchentry_id.setRawentryname(filename_doc);
        map_doc.put(searchentry_id.getId(), searchentry_id);
        
        searchentry_id = new SearchEntry();
        searchentry_id.setId(folderid_search);
        searchentry_id.setAncestorid(getAncestorString("0",folderid));
        searchentry_id.setAncestorname(getAncestorString("",name));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent(folderid);
        searchentry_id.setKind("1");
        searchentry_id.setRawentryname(newname);
        map_folder.put(folderid_search, searchentry_id);
        
        is = new FileInputStream(new File(txt));
        initbean = new Initbinaryupload();
        initbean.setPa(folderid_search);
        initbean.setNatoBase64(filename_txt);
        bean = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),getTokenPack().getToken(), initbean, is,8192,false,false,null,true,null,cookie,authorization,"1");
        searchentry_id = new SearchEntry();
        searchentry_id.setId(bean.getFileid());
        searchentry_id.setAncestorid(getAncestorString("0",folderid,folderid_search));
        searchentry_id.setAncestorname(getAncestorString("",name,newname));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent(folderid_search);
        searchentry_id.setKind("2");
        searchentry_id.setRawentryname(filename_txt);
        map_txt.put(searchentry_id.getId(), searchentry_id);
        
        // Index 2 is used; the token at index 1 is not touched by this test.
        Token otherToken_3 = getOtherTokenList().get(2);
        name = FileRelayUtil.createTestFolderName();
        folderid = FileRelayApi.folderCreate(otherToken_3, otherToken_3.getUserid(), "0", name);
        // This owner adds no document, only a text file and a folder, to check that the read-only
        // share returns text and folder hits.
        folderid_search = FileRelayApi.folderCreate(otherToken_3, otherToken_3.getUserid(), folderid, name);
        
        searchentry_id = new SearchEntry();
        searchentry_id.setId(folderid_search);
        searchentry_id.setAncestorid(getAncestorString("0",folderid));
        searchentry_id.setAncestorname(getAncestorString("",name));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent(folderid);
        searchentry_id.setKind("1");
        searchentry_id.setRawentryname(name);
        map_folder.put(folderid_search, searchentry_id);
        
        is = new FileInputStream(new File(txt));
        bean = WebRelayApi.binaryupload(otherToken_3.getWebrelay(),otherToken_3.getToken(), folderid_search, filename_txt, is,8192);
        searchentry_id = new SearchEntry();
        searchentry_id.setId(bean.getFileid());
        searchentry_id.setAncestorid(getAncestorString("0",folderid,folderid_search));
        searchentry_id.setAncestorname(getAncestorString("",name,name));
        searchentry_id.setIsinfected("0");
        searchentry_id.setParent(folderid_search);
        searchentry_id.setKind("2");
        searchentry_id.setRawentryname(filename_txt);
        map_txt.put(searchentry_id.getId(), searchentry_id);
        
        sb.append(',').append(folderid);
        setaclResultBean = InfoRelayApi.setACL(otherToken_3, otherToken_3.getUserid(), "1",  folderid, null, null, "1", null, null,userids, null, null, null,null,null,null,null,false);
        Assert.assertEquals(setaclResultBean.getStatus(), 0);
        
        
        
        
        // map_all_file is filled before the per-type loops remove entries from map_doc, map_pdf
        // and map_txt, so the later operator queries can still look up any uploaded file.
        map_all_file.putAll(map_doc);
        map_all_file.putAll(map_pdf);
        map_all_file.putAll(map_txt);
        
        // Owner A also sees its own document, kept apart in map_doc_all; it is merged with map_doc
        // here so A's query expects both sets while the main user's query expects only map_doc.
        map_doc_all.putAll(map_doc);
        // Lets the search index catch up with the uploads and ACL changes before any query runs.
        sleep();
        CriteriaFactory criteriaFactory = new CriteriaFactory();
        // The third argument "1" is passed only in this test, not in the error test above; every
        // query below reuses the same comma-joined list of four top-level folder ids, one per
        // owner.
        criteriaFactory.addCriteria("ancestorids", sb.toString(),"1");
        criteriaFactory.addCriteria("content", "谷歌");
        SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        
        Assert.assertEquals(result.getStatus(), 0);
        // The expected total is every document the main user can read: the first other token's
        // file and the one uploaded under owner A's folder.
        Assert.assertEquals(result.getTotal(), map_doc.entrySet().size());
        SearchEntry temp = null;
        for(SearchEntry row:result.getEntries()){
        	temp = map_doc.get(row.getId());
        	checkSearchEntry(row, temp,null,"谷歌","<em>","</em>");
        	// Each matched id is removed so the size check after the loop proves every expected
        	// entry was returned, not only that the totals agree.
        	map_doc.remove(row.getId());
        }
        Assert.assertEquals(map_doc.entrySet().size(), 0);

        
        // Owner A runs the same query and must get its own document plus the main user's upload in
        // its folder.
        result = SearchServerApi.fulltext_search(otherTokenA.getSearchserver(), otherTokenA.getUserid(), otherTokenA.getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getTotal(), map_doc_all.entrySet().size());
        for(SearchEntry row:result.getEntries()){
        	temp = map_doc_all.get(row.getId());
        	checkSearchEntry(row, temp,null,"谷歌","<em>","</em>");
        	map_doc_all.remove(row.getId());
        }
        Assert.assertEquals(map_doc_all.entrySet().size(), 0);
        int pdfcount=0;
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("ancestorids", sb.toString(),"1");
        criteriaFactory.addCriteria("content", "Cloud Computing");
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getStatus(), 0);
        // pdfcount is set inside the assertion to the map size before the loop below empties the
        // map, so later queries can still compare against it.
        Assert.assertEquals(result.getTotal(), pdfcount = map_pdf.entrySet().size());
        for(SearchEntry row:result.getEntries()){
        	temp = map_pdf.get(row.getId());
        	checkSearchEntry(row, temp,null,"Cloud Computing","<em>","</em>");
        	map_pdf.remove(row.getId());
        }
        Assert.assertEquals(map_pdf.entrySet().size(), 0);
        
        
        int txtcount=0;
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("ancestorids", sb.toString(),"1");
        criteriaFactory.addCriteria("content", "spinlocks");
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getStatus(), 0);
        // txtcount is captured the same way as pdfcount, before the map is drained.
        Assert.assertEquals(result.getTotal(), txtcount = map_txt.entrySet().size());
        for(SearchEntry row:result.getEntries()){
        	temp = map_txt.get(row.getId());
        	checkSearchEntry(row, temp,null,"spinlocks","<em>","</em>");
        	map_txt.remove(row.getId());
        }
        Assert.assertEquals(map_txt.entrySet().size(), 0);
        
        
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("ancestorids", sb.toString(),"1");
        // A kind filter with no content term; every nested folder, including the
        // contributor-created one, must be returned.
        criteriaFactory.addCriteria("kind", "1");
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getTotal(), map_folder.entrySet().size());
        for(SearchEntry row:result.getEntries()){
        	temp = map_folder.get(row.getId());
        	// Folders carry no content, so no highlight term is checked.
        	checkSearchEntry(row, temp,null,null,"<em>","</em>");
        	map_folder.remove(row.getId());
        }
        Assert.assertEquals(map_folder.entrySet().size(), 0);
        
        
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("ancestorids", sb.toString(),"1");
        // The text files are expected to match the same as for plain "spinlocks", so the total is
        // still txtcount and every hit must be a known file.
        criteriaFactory.addCriteria("content", "spinlocks -aaa");
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getTotal(), txtcount);
        for(SearchEntry row:result.getEntries()){
        	temp = map_all_file.get(row.getId());
        	// Entries are looked up in the full file map because the type maps were already
        	// drained.
        	checkSearchEntry(row, temp,null,"spinlocks","<em>","</em>");
        }
        
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("ancestorids", sb.toString(),"1");
        // The repeated "+Computing" term must not change the result, so the total is still
        // pdfcount and the highlight check uses the plain phrase.
        criteriaFactory.addCriteria("content", "Cloud +Computing +Computing");
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getTotal(), pdfcount);
        for(SearchEntry row:result.getEntries()){
        	temp = map_all_file.get(row.getId());
        	checkSearchEntry(row, temp,null,"Cloud Computing","<em>","</em>");
        }
        
        criteriaFactory = new CriteriaFactory();
        criteriaFactory.addCriteria("ancestorids", sb.toString(),"1");
        // Excluding "Computing" must remove every file that "Cloud Computing" matched, so no entry
        // may come back.
        criteriaFactory.addCriteria("content", "Cloud -Computing");
        result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
        Assert.assertEquals(result.getStatus(), 0);
        Assert.assertEquals(result.getTotal(), 0);
        
        
        
        
	}

}
