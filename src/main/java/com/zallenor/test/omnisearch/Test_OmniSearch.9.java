package com.zallenor.test.omnisearch;
import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ACL;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.search.SearchEntry;
import com.zallenor.qed.bean.search.SearchResult;
import com.zallenor.qed.constant.SearchConstant;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.SearchServerApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.ACLBeanUtil;
import com.zallenor.test.util.CriteriaFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Full-text search tests against the search server using a test user plus other users' tokens from
 * getOtherTokenList.
 */
@TestDescription(testname = "Fulltextquery")
@TestCaseType(name = "fulltextquery", service = "searchserver", testdatatype = TestDataType.TestUser)
public class Test_OmniSearch extends ASearchFactoryUtil implements TestConstantCollection, SearchConstant {
	private String docpath;
	private String pdfpath;
	private String txt;

	@Test(enabled = false)
	public void test_omnisearch_check_pearl_max_page_size() throws APIException, IOException,
			InterruptedException {
		String folderid = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		FileInputStream fis = new FileInputStream(new File(pdfpath));
		Map<String, String> searchMap = new HashMap<String, String>();
		for (int i = 0; i < 100; i++) {
			String filename = FileRelayUtil.createTestFolderName() + "_" + i;
			Finishbinaryupload bean = WebRelayApi
					.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(),
							folderid, filename, fis, 8192);
			// Every twentieth upload is recorded: indexes 0, 20, 40, 60 and 80, giving 5 entries
			// out of 100.
			if (i % 20 == 0) {
				searchMap.put(bean.getFileid(), filename);
			}
			// Spaces the 100 uploads apart by 100 ms each, about 10 s in total.
			Thread.sleep(100L);
		}
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorids", folderid);
		SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(),
				this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null, null,
				criteriaFactory.getCriteria(), "<em>", "</em>");
		Thread.sleep(100L);
	}

	@Test
	public void test_omnisearch_acl_multi_folders() throws Exception {
		Finishbinaryupload bean;
		ResultBean setaclResultBean = null;
		List<ACL> userids = new ArrayList<ACL>();
		// The ACL list grants read-only access to the test user's own id. It is applied to the
		// other owners' folders, which is what makes their files searchable by the test user.
		userids.add(ACLBeanUtil.getREADONLY(this.getTokenPack().getUserid()));

		HashMap<String, SearchEntry> map_doc = new HashMap<String, SearchEntry>();
		HashMap<String, SearchEntry> map_pdf = new HashMap<String, SearchEntry>();
		HashMap<String, SearchEntry> map_folder = new HashMap<String, SearchEntry>();
		HashMap<String, SearchEntry> map_txt = new HashMap<String, SearchEntry>();
		HashMap<String, SearchEntry> map_all_file = new HashMap<String, SearchEntry>();
		FileInputStream is = null;

		StringBuilder sb = new StringBuilder();
		String filename_doc = FileRelayUtil.createTestFileName("doc");
		String filename_pdf = FileRelayUtil.createTestFolderName("pdf");
		String filename_txt = FileRelayUtil.createTestFolderName("txt");
		String name = FileRelayUtil.createTestFolderName();
		String folderid = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), "0", name);
		String folderid_search = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), folderid, name);

		is = new FileInputStream(new File(pdfpath));
		bean = WebRelayApi
				.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(),
						folderid_search, filename_pdf, is, 8192);
		SearchEntry searchentry_id = new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		// For a file two levels deep, the ancestor ids run from root "0" through the top folder to
		// the subfolder.
		searchentry_id.setAncestorid(getAncestorString("0", folderid,
				folderid_search));
		// The name chain starts at "" for the root. The name appears twice because the subfolder
		// was created with the same name as its parent.
		searchentry_id.setAncestorname(getAncestorString("", name, name));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(folderid_search);
		// In these expected entries, files use kind "2" and folders kind "1". The folder-only
		// query filters on kind "1".
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename_pdf);
		map_pdf.put(searchentry_id.getId(), searchentry_id);

		searchentry_id = new SearchEntry();
		searchentry_id.setId(folderid_search);
		// A subfolder's ancestors stop at the top folder, one level shorter than its files'
		// ancestors.
		searchentry_id.setAncestorid(getAncestorString("0", folderid));
		searchentry_id.setAncestorname(getAncestorString("", name));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(folderid);
		searchentry_id.setKind("1");
		searchentry_id.setRawentryname(name);
		map_folder.put(folderid_search, searchentry_id);

		is = new FileInputStream(new File(txt));
		bean = WebRelayApi
				.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(),
						folderid_search, filename_txt, is, 8192);
		searchentry_id = new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0", folderid,
				folderid_search));
		searchentry_id.setAncestorname(getAncestorString("", name, name));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(folderid_search);
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename_txt);
		map_txt.put(searchentry_id.getId(), searchentry_id);

		// The test user's own root is not given an ACL, since the user already owns it.
		sb.append(folderid);

		// second
		Token otherToken_2 = (Token) this.getOtherTokenList().get(1);
		name = FileRelayUtil.createTestFolderName();
		folderid = FileRelayApi.folderCreate(otherToken_2,
				otherToken_2.getUserid(), "0", name);
		folderid_search = FileRelayApi.folderCreate(otherToken_2,
				otherToken_2.getUserid(), folderid, name);

		is = new FileInputStream(new File(docpath));
		bean = WebRelayApi
				.binaryupload(otherToken_2.getWebrelay(), otherToken_2.getToken(), folderid_search,
						filename_doc, is, 8192);
		searchentry_id = new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0", folderid,
				folderid_search));
		searchentry_id.setAncestorname(getAncestorString("", name, name));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(folderid_search);
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename_doc);
		map_doc.put(searchentry_id.getId(), searchentry_id);

		searchentry_id = new SearchEntry();
		searchentry_id.setId(folderid_search);
		searchentry_id.setAncestorid(getAncestorString("0", folderid));
		searchentry_id.setAncestorname(getAncestorString("", name));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(folderid);
		searchentry_id.setKind("1");
		searchentry_id.setRawentryname(name);
		map_folder.put(folderid_search, searchentry_id);

		is = new FileInputStream(new File(txt));
		bean = WebRelayApi
				.binaryupload(otherToken_2.getWebrelay(), otherToken_2.getToken(), folderid_search,
						filename_txt, is, 8192);
		searchentry_id = new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0", folderid,
				folderid_search));
		searchentry_id.setAncestorname(getAncestorString("", name, name));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(folderid_search);
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename_txt);
		map_txt.put(searchentry_id.getId(), searchentry_id);

		sb.append(',').append(folderid);
		// The ACL is set on the top-level folder, and the expected results include files two
		// levels down, so the share must cover descendants.
		setaclResultBean = InfoRelayApi.setACL(otherToken_2, otherToken_2.getUserid(), "1",
				folderid, null, null, "1", null, null, userids, null, null, null, null, null, null,
				null, false);
		// A status of 0 is required before continuing, because a failed share would make every
		// later count too low.
		Assert.assertEquals(setaclResultBean.getStatus(), 0);

		// third
		Token otherToken_3 = (Token) this.getOtherTokenList().get(2);
		name = FileRelayUtil.createTestFolderName();
		folderid = FileRelayApi.folderCreate(otherToken_3,
				otherToken_3.getUserid(), "0", name);
		folderid_search = FileRelayApi.folderCreate(otherToken_3,
				otherToken_3.getUserid(), folderid, name);

		is = new FileInputStream(new File(docpath));
		bean = WebRelayApi
				.binaryupload(otherToken_3.getWebrelay(), otherToken_3.getToken(), folderid_search,
						filename_doc, is, 8192);
		searchentry_id = new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0", folderid,
				folderid_search));
		searchentry_id.setAncestorname(getAncestorString("", name, name));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(folderid_search);
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename_doc);
		map_doc.put(searchentry_id.getId(), searchentry_id);

		searchentry_id = new SearchEntry();
		searchentry_id.setId(folderid_search);
		searchentry_id.setAncestorid(getAncestorString("0", folderid));
		searchentry_id.setAncestorname(getAncestorString("", name));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(folderid);
		searchentry_id.setKind("1");
		searchentry_id.setRawentryname(name);
		map_folder.put(folderid_search, searchentry_id);

		is = new FileInputStream(new File(txt));
		bean = WebRelayApi
				.binaryupload(otherToken_3.getWebrelay(), otherToken_3.getToken(), folderid_search,
						filename_txt, is, 8192);
		searchentry_id = new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0", folderid,
				folderid_search));
		searchentry_id.setAncestorname(getAncestorString("", name, name));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(folderid_search);
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename_txt);
		map_txt.put(searchentry_id.getId(), searchentry_id);

		sb.append(',').append(folderid);
		setaclResultBean = InfoRelayApi.setACL(otherToken_3, otherToken_3.getUserid(), "1",
				folderid, null, null, "1", null, null, userids, null, null, null, null, null, null,
				null, false);
		Assert.assertEquals(setaclResultBean.getStatus(), 0);

		// fourth
		Token otherToken_4 = (Token) this.getOtherTokenList().get(3);
		name = FileRelayUtil.createTestFolderName();
		folderid = FileRelayApi.folderCreate(otherToken_4,
				otherToken_4.getUserid(), "0", name);
		folderid_search = FileRelayApi.folderCreate(otherToken_4,
				otherToken_4.getUserid(), folderid, name);
		searchentry_id = new SearchEntry();
		searchentry_id.setId(folderid_search);
		searchentry_id.setAncestorid(getAncestorString("0", folderid));
		searchentry_id.setAncestorname(getAncestorString("", name));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(folderid);
		searchentry_id.setKind("1");
		searchentry_id.setRawentryname(name);
		// The fourth owner has no doc or pdf, only the folder and a txt. This keeps the doc count
		// at 2 while the folder and txt counts are 4.
		map_folder.put(folderid_search, searchentry_id);

		is = new FileInputStream(new File(txt));
		bean = WebRelayApi
				.binaryupload(otherToken_4.getWebrelay(), otherToken_4.getToken(), folderid_search,
						filename_txt, is, 8192);
		searchentry_id = new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0", folderid,
				folderid_search));
		searchentry_id.setAncestorname(getAncestorString("", name, name));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(folderid_search);
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename_txt);
		map_txt.put(searchentry_id.getId(), searchentry_id);

		sb.append(',').append(folderid);
		setaclResultBean = InfoRelayApi.setACL(otherToken_4, otherToken_4.getUserid(), "1",
				folderid, null, null, "1", null, null, userids, null, null, null, null, null, null,
				null, false);
		Assert.assertEquals(setaclResultBean.getStatus(), 0);

		// The combined map is filled before the per-type loops empty their maps.
		map_all_file.putAll(map_doc);
		map_all_file.putAll(map_pdf);
		map_all_file.putAll(map_txt);
		// Pauses after the last upload and ACL change so that the queries below run against the
		// finished setup.
		sleep();

		CriteriaFactory criteriaFactory = new CriteriaFactory();
		// sb holds the four top-level folder ids, comma separated, so every query is confined to
		// the trees created by this test.
		criteriaFactory.addCriteria("ancestorids", sb.toString(), "1");
		criteriaFactory.addCriteria("content", "谷歌");
		SearchResult result = SearchServerApi
				.fulltext_search(this.getTokenPack().getSearchserver(), this.getTokenPack()
						.getUserid(), this.getTokenPack().getToken(), null, null, criteriaFactory
						.getCriteria(), "<em>", "</em>");

		Assert.assertEquals(result.getStatus(), 0);
		// Two doc files exist, uploaded by the second and third owners into folders shared with
		// the test user, so the total must be 2. A count above that means a search returned
		// entries beyond what was uploaded into these four trees.
		Assert.assertEquals(result.getTotal(), map_doc.entrySet().size());
		SearchEntry temp = null;
		for (SearchEntry row : result.getEntries()) {
			temp = map_doc.get(row.getId());
			// A null snippet argument is passed together with the query term, so the highlight is
			// checked against the tags given here.
			checkSearchEntry(row, temp, null, "谷歌", "<em>", "</em>");
			// Removing each hit makes a repeated id miss the map on its second appearance. The
			// empty-map check that follows proves every expected entry was returned.
			map_doc.remove(row.getId());
		}
		Assert.assertEquals(map_doc.entrySet().size(), 0);

		int pdfcount = 0;
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorids", sb.toString(), "1");
		criteriaFactory.addCriteria("content", "Cloud Computing");
		result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(),
				this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null, null,
				criteriaFactory.getCriteria(), "<em>", "</em>");

		Assert.assertEquals(result.getStatus(), 0);
		// pdfcount is captured here (1) for reuse by the "+Computing" query below.
		Assert.assertEquals(result.getTotal(), pdfcount = map_pdf.entrySet().size());
		for (SearchEntry row : result.getEntries()) {
			temp = map_pdf.get(row.getId());
			checkSearchEntry(row, temp, null, "Cloud Computing", "<em>", "</em>");
			map_pdf.remove(row.getId());
		}
		Assert.assertEquals(map_pdf.entrySet().size(), 0);

		int txtcount = 0;
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorids", sb.toString(), "1");
		criteriaFactory.addCriteria("content", "spinlocks");
		result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(),
				this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null, null,
				criteriaFactory.getCriteria(), "<em>", "</em>");

		Assert.assertEquals(result.getStatus(), 0);
		// txtcount is 4, one txt per owner, and is reused by the "-aaa" query.
		Assert.assertEquals(result.getTotal(), txtcount = map_txt.entrySet().size());
		for (SearchEntry row : result.getEntries()) {
			temp = map_txt.get(row.getId());
			checkSearchEntry(row, temp, null, "spinlocks", "<em>", "</em>");
			map_txt.remove(row.getId());
		}

		Assert.assertEquals(map_txt.entrySet().size(), 0);

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorids", sb.toString(), "1");
		criteriaFactory.addCriteria("kind", "1");
		result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(),
				this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null, null,
				criteriaFactory.getCriteria(), "<em>", "</em>");

		Assert.assertEquals(result.getStatus(), 0);
		// Only the four second-level folders were put in map_folder, so the four top-level roots
		// themselves must not be counted by this kind filter.
		Assert.assertEquals(result.getTotal(), map_folder.entrySet().size());
		for (SearchEntry row : result.getEntries()) {
			temp = map_folder.get(row.getId());
			// Folder rows carry no content term, so no highlight term is passed.
			checkSearchEntry(row, temp, null, null, "<em>", "</em>");
			map_folder.remove(row.getId());
		}
		Assert.assertEquals(map_folder.entrySet().size(), 0);

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorids", sb.toString(), "1");
		criteriaFactory.addCriteria("content", "spinlocks -aaa");
		result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(),
				this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null, null,
				criteriaFactory.getCriteria(), "<em>", "</em>");

		Assert.assertEquals(result.getStatus(), 0);
		// The excluded term matches nothing in the uploaded txt content, so the result must equal
		// the plain "spinlocks" count of 4.
		Assert.assertEquals(result.getTotal(), txtcount);
		for (SearchEntry row : result.getEntries()) {
			// The per-type maps have been emptied by the loops above, so the operator queries look
			// their hits up in the combined file map.
			temp = map_all_file.get(row.getId());
			checkSearchEntry(row, temp, null, "spinlocks", "<em>", "</em>");
		}

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorids", sb.toString(), "1");
		criteriaFactory.addCriteria("content", "Cloud +Computing +Computing");
		result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(),
				this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null, null,
				criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result.getStatus(), 0);
		// A repeated required term must not change the hit set; the single pdf is still the only
		// match.
		Assert.assertEquals(result.getTotal(), pdfcount);
		for (SearchEntry row : result.getEntries()) {
			temp = map_all_file.get(row.getId());
			checkSearchEntry(row, temp, null, "Cloud Computing", "<em>", "</em>");
		}

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorids", sb.toString(), "1");
		criteriaFactory.addCriteria("content", "Cloud -Computing");
		result = SearchServerApi.fulltext_search(this.getTokenPack().getSearchserver(),
				this.getTokenPack().getUserid(), this.getTokenPack().getToken(), null, null,
				criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result.getStatus(), 0);
		// The only document containing "Cloud" also contains "Computing", so excluding "Computing"
		// must leave no hits.
		Assert.assertEquals(result.getTotal(), 0);
	}
}
