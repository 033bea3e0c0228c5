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
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.CriteriaFactory;
import com.zallenor.test.util.TestDataSourceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "Fulltextquery")
@TestCaseType(name = "fulltextquery", service = "searchserver", testdatatype = TestDataType.TestUser)
public class Test_OmniSearch extends ASearchFactoryUtil implements  TestConstantCollection, SearchConstant {
	/**
	 * The paths to the upload sources are never assigned in this class; each test opens a file
	 * from these fields, so they have to be set before the tests run.
	 */
	private String pdfpath;
	private String mp4path;
	private String docpath;
	private String txtOverSize;
	private String txt;
	@Test
	public void test_omnisearch_binaryupload_pdf_check_query_normal() throws APIException, IOException{
		String name=null;
		// name is assigned inside the call so that the same folder name can be used later as the
		// expected ancestor name.
		String root= FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", name= FileRelayUtil.createTestFolderName());
		String filename= FileRelayUtil.createTestFolderName();
		FileInputStream fis= new FileInputStream(new File(pdfpath));
		Finishbinaryupload bean	= WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,filename, fis,8192);
		// wait for the search server to index the upload
		sleep();
		SearchEntry searchentry_id= new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		// The expected ancestors are the root "0" followed by the new folder, in the same order
		// for both the ids and the names.
		searchentry_id.setAncestorid(getAncestorString("0",root));
		searchentry_id.setAncestorname(getAncestorString("",name));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(root);
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename);
		CriteriaFactory criteriaFactory= new CriteriaFactory();
		// The third argument "1" is passed on every content query in this test. The content test
		// of the root-level upload further down omits it.
		criteriaFactory.addCriteria("content", "Ohoh Cloud Computing", "1");
		criteriaFactory.addCriteria("name", filename);
		SearchResult result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 1);
		SearchEntry searchEntry= result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, filename,"Cloud Computing","<em>","</em>");
		
		criteriaFactory= new CriteriaFactory();
		// A leading "-" excludes a term. The file does contain "Computing", so a total of 0 shows
		// that the exclusion is applied.
		criteriaFactory.addCriteria("content", "Cloud -Computing", "1");
		criteriaFactory.addCriteria("name", filename);
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 0);
		criteriaFactory= new CriteriaFactory();
		// A quoted phrase has to match as a whole. "Cloud AAAA" never appears together in the
		// file, so nothing should match.
		criteriaFactory.addCriteria("content", "\"Cloud AAAA\"", "1");
		criteriaFactory.addCriteria("name", filename);
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 0);
		criteriaFactory= new CriteriaFactory();
		// A leading "+" makes a term required. The file contains both terms, so it still matches.
		criteriaFactory.addCriteria("content", "Cloud +Computing", "1");
		criteriaFactory.addCriteria("name", filename);
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry= result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, filename,"Cloud Computing","<em>","</em>");
		criteriaFactory= new CriteriaFactory();
		// "AAAA" is required but absent from the file, so the file must not match even though
		// "Cloud" is present.
		criteriaFactory.addCriteria("content", "Cloud +AAAA", "1");
		criteriaFactory.addCriteria("name", filename);
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 0);
		criteriaFactory= new CriteriaFactory();
		// Mixes required, optional and excluded terms with runs of extra spaces. The file matches
		// because its required terms are present and the excluded term "cc" is absent.
		criteriaFactory.addCriteria("content", "Cloud +Computing +business  aaaa   bbbb -cc", "1");
		criteriaFactory.addCriteria("name", filename);
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry= result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, filename,"Cloud Computing","<em>","</em>");
		String filename_txt= FileRelayUtil.createTestFolderName("txt");
		bean	= WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,filename_txt, new FileInputStream(new File(TestDataSourceUtil.getTXT("testfulltext.txt"))),8192);
		SearchEntry searchentry_id2= new SearchEntry();
		searchentry_id2.setId(bean.getFileid());
		searchentry_id2.setAncestorid(getAncestorString("0", root));
		searchentry_id2.setAncestorname(getAncestorString("", name));
		searchentry_id2.setIsinfected("0");
		searchentry_id2.setParent(root);
		searchentry_id2.setKind("2");
		searchentry_id2.setRawentryname(filename_txt);
		// The txt upload is followed by the long wait before any query, since the queries below
		// expect both files to be indexed. Checking too early would give a total of 1 where 2 is
		// expected.
		sleep_long();
		criteriaFactory= new CriteriaFactory();
		// The trailing spaces check that surrounding whitespace in a content query does not change
		// the match.
		criteriaFactory.addCriteria("content", "Cloud   ", "1");
		// Limits matches to files inside the test folder, so files left by other tests under "0"
		// cannot change the totals asserted below.
		criteriaFactory.addCriteria("ancestorid", root);
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry= result.getEntries().get(0);
		// A null name is passed because the criteria carry no name term; the match comes from
		// content alone.
		checkSearchEntry(searchEntry, searchentry_id,null,"Cloud Computing","<em>","</em>");
		criteriaFactory= new CriteriaFactory();
		criteriaFactory.addCriteria("content", " Spinlocks", "1");
		criteriaFactory.addCriteria("ancestorid", root);
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry= result.getEntries().get(0);
		// The lower-case expected snippet checks the highlighted text as the server returns it,
		// even though the query was written as " Spinlocks" with a leading space.
		checkSearchEntry(searchEntry, searchentry_id2,null,"spinlocks","<em>","</em>");
		HashMap<String, SearchEntry> map= new HashMap<String,SearchEntry>();
		map.put(searchentry_id.getId(), searchentry_id);
		map.put(searchentry_id2.getId(), searchentry_id2);
		criteriaFactory= new CriteriaFactory();
		criteriaFactory.addCriteria("content", "Cloud   Spinlocks", "1");
		criteriaFactory.addCriteria("ancestorid", root);
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		// Two distinct files must both match, one on each term, so this query is an OR across its
		// words rather than an AND.
		Assert.assertEquals(result.getTotal(), 2);
		// every expected entry must be returned exactly once
		for (SearchEntry row : result.getEntries()) {
			// Removing each returned id from the map means that when the loop ends, any id left
			// over was never returned; the size check after the loop catches that case.
			map.remove(row.getId());
			if(row.getId().equals(searchentry_id.getId())){
				checkSearchEntry(row, searchentry_id,null,"Cloud Computing","<em>","</em>");
			}else{
				checkSearchEntry(row, searchentry_id2,null,"spinlocks","<em>","</em>");
			}
		}
		// An empty map here, together with a total of 2, shows that both uploaded files came back
		// and that no other entry took the place of one of them.
		Assert.assertEquals(map.entrySet().size(), 0);	
	}
	
	@Test
	public void test_omnisearch_binaryupload_doc() throws APIException, IOException{
		String filename= FileRelayUtil.createTestFileName();
		FileInputStream fis= new FileInputStream(new File(docpath));
		Finishbinaryupload bean	= WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), "0",filename, fis,8192);
		sleep_long();
		SearchEntry searchentry_id= new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0"));
		searchentry_id.setAncestorname(getAncestorString(""));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent("0");
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename);
		CriteriaFactory criteriaFactory= new CriteriaFactory();
		// Checks that non-Latin text extracted from a doc file is indexed and highlighted. This
		// query has no name criterion, so it depends on no other indexed file containing the same
		// text.
		criteriaFactory.addCriteria("content", "谷歌");
		SearchResult result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 1);
		SearchEntry searchEntry= result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id,null,"谷歌","<em>","</em>");
	}	
	@Test
	public void test_omnisearch_file_exts_extract_mp4() throws APIException, IOException{
		String filename= FileRelayUtil.createTestFileName();
		FileInputStream fis= new FileInputStream(new File(mp4path));
		Finishbinaryupload bean		= WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), "0",filename, fis,8192);
		// This test searches by name only, so it uses the short wait rather than waiting for
		// content extraction.
		sleep_short();
		SearchEntry searchentry_id= new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0"));
		searchentry_id.setAncestorname(getAncestorString(""));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent("0");
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename);
		CriteriaFactory criteriaFactory= new CriteriaFactory();
		criteriaFactory.addCriteria("name", filename);
		SearchResult result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 1);
	}
	@Test
	public void test_omnisearch_file_over_size() throws APIException, IOException{
		String filename= FileRelayUtil.createTestFileName();
		FileInputStream fis= new FileInputStream(new File(txtOverSize));
		Finishbinaryupload bean		= WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), "0",filename, fis,8192);
		sleep_short();
		SearchEntry searchentry_id= new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0"));
		searchentry_id.setAncestorname(getAncestorString(""));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent("0");
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename);
		// A second wait follows the short one, so the total wait before the name query is longer
		// than in the mp4 test.
		sleep();
		CriteriaFactory criteriaFactory= new CriteriaFactory();
		criteriaFactory.addCriteria("name", filename);
		SearchResult result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		// The file can be found by name even though its content is not searchable.
		Assert.assertEquals(result.getTotal(), 1);
		// content of an oversized file is not indexed
		criteriaFactory= new CriteriaFactory();
		criteriaFactory.addCriteria("content", "臣亮言");
		// This content query has no name or ancestor criterion, so a total of 0 also depends on no
		// other indexed file containing this text.
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(),null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 0);
	}
	
	@Test
	public void test_omnisearch_binaryupload_pdf() throws APIException, IOException{
		String root= "0";
		// The ".pdf" extension is added to the name here, while the other pdf uploads use a name
		// without one.
		String filename= FileRelayUtil.createTestFolderName()+".pdf";
		FileInputStream fis= new FileInputStream(new File(pdfpath));
		Finishbinaryupload bean	= WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,filename, fis,8192);
		sleep();
		SearchEntry searchentry_id= new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0"));
		searchentry_id.setAncestorname(getAncestorString(""));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent("0");
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename);
		CriteriaFactory criteriaFactory= new CriteriaFactory();
		criteriaFactory.addCriteria("content", "Cloud Computing", "1");
		criteriaFactory.addCriteria("name", filename);
		SearchResult result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(),null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 1);
		SearchEntry searchEntry= result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, filename,"Cloud Computing","<em>","</em>");
	}
	@Test
	public void test_omnisearch_binaryupload_pdf_check_query() throws APIException, IOException{
		// Recursively clears the root folder first, because the content queries later in this test
		// have no name or ancestor criterion; leftover files from earlier runs or tests would
		// otherwise raise the expected totals.
		FileRelayApi.folderRemove(getTokenPack(), "0", true);
		String root= "0";
		String filename= FileRelayUtil.createTestFolderName();
		FileInputStream fis= new FileInputStream(new File(pdfpath));
		Finishbinaryupload bean	= WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,filename, fis,8192);
		sleep_long();
		SearchEntry searchentry_id= new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0"));
		searchentry_id.setAncestorname(getAncestorString(""));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent("0");
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename);
		CriteriaFactory criteriaFactory= new CriteriaFactory();
		criteriaFactory.addCriteria("content", "Ohoh Cloud Computing", "1");
		criteriaFactory.addCriteria("name", filename);
		SearchResult result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(),null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 1);
		SearchEntry searchEntry= result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, filename,"Cloud Computing","<em>","</em>");
		
		criteriaFactory= new CriteriaFactory();
		criteriaFactory.addCriteria("content", "Cloud -Computing", "1");
		criteriaFactory.addCriteria("name", filename);
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 0);
		criteriaFactory= new CriteriaFactory();
		criteriaFactory.addCriteria("content", "\"Cloud AAAA\"", "1");
		criteriaFactory.addCriteria("name", filename);
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 0);
		criteriaFactory= new CriteriaFactory();
		criteriaFactory.addCriteria("content", "Cloud +Computing", "1");
		criteriaFactory.addCriteria("name", filename);
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry= result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, filename,"Cloud Computing","<em>","</em>");
		criteriaFactory= new CriteriaFactory();
		criteriaFactory.addCriteria("content", "Cloud +AAAA", "1");
		criteriaFactory.addCriteria("name", filename);
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 0);
		criteriaFactory= new CriteriaFactory();
		criteriaFactory.addCriteria("content", "Cloud +Computing +business  aaaa   bbbb -cc", "1");
		criteriaFactory.addCriteria("name", filename);
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry= result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, filename,"Cloud Computing","<em>","</em>");
		String filename_txt= FileRelayUtil.createTestFolderName("txt");
		bean	= WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,filename_txt, new FileInputStream(new File(txt)),8192);
		SearchEntry searchentry_id2= new SearchEntry();
		searchentry_id2.setId(bean.getFileid());
		searchentry_id2.setAncestorid(getAncestorString("0"));
		searchentry_id2.setAncestorname(getAncestorString(""));
		searchentry_id2.setIsinfected("0");
		searchentry_id2.setParent("0");
		searchentry_id2.setKind("2");
		searchentry_id2.setRawentryname(filename_txt);
		sleep_long();
		criteriaFactory= new CriteriaFactory();
		// There is no name or ancestorid criterion here, so this query searches the whole account
		// and relies on the root having been cleared at the start of the test.
		criteriaFactory.addCriteria("content", "Cloud   ");
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(),null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry= result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id,null,"Cloud Computing","<em>","</em>");
		criteriaFactory= new CriteriaFactory();
		criteriaFactory.addCriteria("content", " Spinlocks");
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 1);
		searchEntry= result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id2,null,"spinlocks","<em>","</em>");
		HashMap<String, SearchEntry> map= new HashMap<String,SearchEntry>();
		map.put(searchentry_id.getId(), searchentry_id);
		map.put(searchentry_id2.getId(), searchentry_id2);
		criteriaFactory= new CriteriaFactory();
		criteriaFactory.addCriteria("content", "Cloud  Spinlocks");
		result= SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>","</em>");
		Assert.assertEquals(result.getTotal(), 2);
		for (SearchEntry row : result.getEntries()) {
			// Same bookkeeping as in the folder-scoped test: each returned id is removed from the
			// map, so any expected entry that was not returned stays behind and fails the size
			// check below.
			map.remove(row.getId());
			if(row.getId().equals(searchentry_id.getId())){
				checkSearchEntry(row, searchentry_id,null,"Cloud Computing","<em>","</em>");
			}else{
				checkSearchEntry(row, searchentry_id2,null,"spinlocks","<em>","</em>");
			}
		}
		Assert.assertEquals(map.entrySet().size(), 0);	
	}

}
