/*
 * Exercises the full-text search service end to end with TestNG. Setup signs in a fixed test user
 * through the service gateway, resolves a PDF from test data, looks up the user's sync folder and
 * creates a folder inside it, storing these in fields the tests read later. Each test uploads
 * files through WebRelayApi into freshly created folders, waits, then runs SearchServerApi queries
 * built with CriteriaFactory. It asserts on hit totals, and checks each hit against a hand-built
 * expected SearchEntry via checkSearchEntry.
 */
package com.zallenor.test.omnisearch.util;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Groupawareentry;
import com.zallenor.qed.bean.ResultBeanList;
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
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.omnisearch.ASearchFactoryUtil;
import com.zallenor.test.util.CriteriaFactory;
import com.zallenor.test.util.TestDataSourceUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * 全文检索API测试
 * 
 */
@TestDescription(testname = "Fulltextquery")
@TestCaseType(name = "fulltextquery", service = "searchserver", testdatatype = TestDataType.TestUser)
public class Test_OmniSearch_performance extends ASearchFactoryUtil implements TestConstantCollection, SearchConstant {

	private static final long serialVersionUID = 1L;

	/**
	 * Local path of the PDF that both upload tests read; set in beforeClassTest_OmniSearch.
	 */
	private String pdfpath;

	/**
	 * Value under the "id" key returned by getmysyncfolder; second element of the expected
	 * ancestor id chain in the repeated test.
	 */
	private String mysyncfolderid;
	/**
	 * Id of the folder created under the sync folder during setup; each run of the repeated test
	 * creates its own subfolder here.
	 */
	private String forsearh;
	/**
	 * Name given to that folder, captured inside the folderCreate call so the stored name is the
	 * one actually sent; used in expected ancestor names.
	 */
	private String forsearhname;

	/**
	 * Factory and gateway URL are set before the user settings and account lookup, and folder
	 * setup runs last so it follows all of them.
	 */
	@Override
	@BeforeClass
	public void requestToken() throws APIException, IOException {
		this.setFactory(TestSystemEnviroment.getTestDataFactory());
		this.setServicegatewayUrl(TestSystemEnviroment.getTestDataFactory().getSettingValue("target.omnisearch.sg"));

		this.setUserid("test.user@mail.example");
		this.setHashpwd("HASHED_PASSWORD_PLACEHOLDER");
		ServiceGateWayApi.getAccountInfo(this.getServicegatewayUrl(), "test.user@mail.example");
		beforeClassTest_OmniSearch();
	}

	@AfterClass
	public void afterClassOmniSearch_performance() throws APIException, IOException {
	}

	/**
	 * Fills pdfpath, mysyncfolderid, forsearh and forsearhname; the upload tests need these before
	 * they run.
	 */
	public void beforeClassTest_OmniSearch() throws APIException, IOException {
		pdfpath = TestDataSourceUtil.getPdf("SAP HANA.pdf");
		mysyncfolderid = FileRelayApi.getmysyncfolder(this.getTokenPack(), this.getUserid(), false).get("id");
		forsearh = FileRelayApi.folderCreate(getTokenPack(), getUserid(), mysyncfolderid, forsearhname = FileRelayUtil
				.createTestFolderName());
	}

	/**
	 * Each run of the repeated upload test appends the id of the file it uploaded.
	 */
	private ArrayList<String> ids = new ArrayList<>();

	/**
	 * Uploads the PDF into a new folder under root "0", then checks plus, minus and quoted-phrase
	 * operators with queries limited by file name. It then adds a text file and checks single and
	 * combined terms limited by ancestor id.
	 */
	@Test
	public void test_omnisearch_binaryupload_pdf_check_query() throws APIException, IOException {
		{
			String name = null;
			// The folder name is captured in the argument so it can be used as the expected
			// ancestor name below.
			String root = FileRelayApi.folderCreate(this.getTokenPack(), this.getUserid(), "0",
					name = FileRelayUtil.createTestFolderName());
			String filename = FileRelayUtil.createTestFolderName();

			FileInputStream fis = new FileInputStream(new File(pdfpath));

			Finishbinaryupload bean = WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack()
					.getToken(), root, filename, fis, 8192);
			// Waits after the upload because the queries below expect the file to already be
			// searchable.
			sleep_long();

			// Expected entry for the PDF: the ancestor id chain is "0" then root, and the ancestor
			// name chain is "" then the folder name.
			SearchEntry searchentry_id = new SearchEntry();
			searchentry_id.setId(bean.getFileid());
			searchentry_id.setAncestorid(getAncestorString("0", root));
			searchentry_id.setAncestorname(getAncestorString("", name));
			searchentry_id.setIsinfected("0");
			searchentry_id.setParent(root);
			searchentry_id.setKind("2");
			searchentry_id.setRawentryname(filename);

			CriteriaFactory criteriaFactory = new CriteriaFactory();
			// The name criterion limits hits to the file just uploaded, so a match gives a total
			// of exactly 1.
			criteriaFactory.addCriteria("content", "Ohoh Cloud Computing", "1");
			criteriaFactory.addCriteria("name", filename);
			SearchResult result = SearchServerApi.fulltext_search(this.getSearchserver(), getUserid(), getTokenPack()
					.getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
			Assert.assertEquals(result.getTotal(), 1);
			SearchEntry searchEntry = result.getEntries().get(0);
			checkSearchEntry(searchEntry, searchentry_id, filename, "Cloud Computing", "<em>", "</em>");

			criteriaFactory = new CriteriaFactory();
			// The total of 0 shows that the minus excludes the document, because the first query
			// showed the PDF contains Computing.
			criteriaFactory.addCriteria("content", "Cloud -Computing", "1");
			criteriaFactory.addCriteria("name", filename);
			result = SearchServerApi.fulltext_search(this.getSearchserver(), getUserid(), getTokenPack().getToken(),
					null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
			Assert.assertEquals(result.getTotal(), 0);

			criteriaFactory = new CriteriaFactory();
			// A quoted phrase must appear as written; the PDF is expected not to contain "Cloud
			// AAAA", so the total is 0.
			criteriaFactory.addCriteria("content", "\"Cloud AAAA\"", "1");
			criteriaFactory.addCriteria("name", filename);
			result = SearchServerApi.fulltext_search(this.getSearchserver(), getUserid(), getTokenPack().getToken(),
					null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
			Assert.assertEquals(result.getTotal(), 0);

			criteriaFactory = new CriteriaFactory();
			// The plus marks a required term; Computing is present, so the PDF still matches.
			criteriaFactory.addCriteria("content", "Cloud +Computing", "1");
			criteriaFactory.addCriteria("name", filename);
			result = SearchServerApi.fulltext_search(this.getSearchserver(), getUserid(), getTokenPack().getToken(),
					null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
			Assert.assertEquals(result.getTotal(), 1);
			searchEntry = result.getEntries().get(0);
			checkSearchEntry(searchEntry, searchentry_id, filename, "Cloud Computing", "<em>", "</em>");

			criteriaFactory = new CriteriaFactory();
			// A required term absent from the PDF removes the match, giving 0.
			criteriaFactory.addCriteria("content", "Cloud +AAAA", "1");
			criteriaFactory.addCriteria("name", filename);
			result = SearchServerApi.fulltext_search(this.getSearchserver(), getUserid(), getTokenPack().getToken(),
					null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
			Assert.assertEquals(result.getTotal(), 0);

			criteriaFactory = new CriteriaFactory();
			// Mixes the required terms Cloud, Computing and business with optional aaaa and bbbb,
			// an excluded cc and repeated spaces. The test expects the PDF to still match.
			criteriaFactory.addCriteria("content", "Cloud +Computing +business  aaaa   bbbb -cc",
					"1");
			criteriaFactory.addCriteria("name", filename);
			result = SearchServerApi.fulltext_search(this.getSearchserver(), getUserid(), getTokenPack().getToken(),
					null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
			Assert.assertEquals(result.getTotal(), 1);
			searchEntry = result.getEntries().get(0);
			checkSearchEntry(searchEntry, searchentry_id, filename, "Cloud Computing", "<em>", "</em>");

			String filename_txt = FileRelayUtil.createTestFolderName("txt");

			// The second upload goes into the same root, so later queries limited by ancestor id
			// can see both files.
			bean = WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(), root,
					filename_txt,
					new FileInputStream(new File(TestDataSourceUtil.getTXT("testfulltext.txt"))), 8192);

			SearchEntry searchentry_id2 = new SearchEntry();
			searchentry_id2.setId(bean.getFileid());
			searchentry_id2.setAncestorid(getAncestorString("0", root));
			searchentry_id2.setAncestorname(getAncestorString("", name));
			searchentry_id2.setIsinfected("0");
			searchentry_id2.setParent(root);
			searchentry_id2.setKind("2");
			searchentry_id2.setRawentryname(filename_txt);

			// A single wait after the second upload covers indexing before the queries that
			// follow.
			sleep_long();

			criteriaFactory = new CriteriaFactory();
			// Limited by ancestor id rather than name, with trailing spaces in the term. Only the
			// PDF is expected to match, so the text file must not contain Cloud.
			criteriaFactory.addCriteria("content", "Cloud   ", "1");
			criteriaFactory.addCriteria("ancestorid", root);
			result = SearchServerApi.fulltext_search(this.getSearchserver(), getUserid(), getTokenPack().getToken(),
					null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
			Assert.assertEquals(result.getTotal(), 1);
			searchEntry = result.getEntries().get(0);
			checkSearchEntry(searchEntry, searchentry_id, null, "Cloud Computing", "<em>", "</em>");

			criteriaFactory = new CriteriaFactory();
			// The term has a leading space and no third argument. The expected highlight is
			// lowercase "spinlocks", even though the query is capitalized.
			criteriaFactory.addCriteria("content", " Spinlocks");
			criteriaFactory.addCriteria("ancestorid", root);
			result = SearchServerApi.fulltext_search(this.getSearchserver(), getUserid(), getTokenPack().getToken(),
					null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
			Assert.assertEquals(result.getTotal(), 1);
			searchEntry = result.getEntries().get(0);
			checkSearchEntry(searchEntry, searchentry_id2, null, "spinlocks", "<em>", "</em>");

			// Keyed by file id. Each returned row removes its id, and any row that is not the PDF
			// is checked against the text entry, so an unexpected id fails that check.
			HashMap<String, SearchEntry> map = new HashMap<>();
			map.put(searchentry_id.getId(), searchentry_id);
			map.put(searchentry_id2.getId(), searchentry_id2);
			criteriaFactory = new CriteriaFactory();
			criteriaFactory.addCriteria("content", "Cloud  Spinlocks");
			criteriaFactory.addCriteria("ancestorid", root);
			result = SearchServerApi.fulltext_search(this.getSearchserver(), getUserid(), getTokenPack().getToken(),
					null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
			Assert.assertEquals(result.getTotal(), 2);
			for (SearchEntry row : result.getEntries()) {
				map.remove(row.getId());
				if (row.getId().equals(searchentry_id.getId()))
					checkSearchEntry(row, searchentry_id, null, "Cloud Computing", "<em>", "</em>");
				else
					checkSearchEntry(row, searchentry_id2, null, "spinlocks", "<em>", "</em>");
			}
			// An empty map means both uploaded files were among the returned rows.
			Assert.assertEquals(map.entrySet().size(), 0);
		}

	}

	/**
	 * Runs 30 times; each run creates its own subfolder and uploads its own copy of the PDF, so
	 * the query limited to that subfolder expects exactly one hit.
	 */
	@Test(invocationCount = 30)
	public void test_omnisearch_binaryupload_doc() throws APIException, IOException {

		String filename = FileRelayUtil.createTestFileName("pdf");
		String foldername = FileRelayUtil.createTestFolderName();
		FileInputStream fis = new FileInputStream(new File(pdfpath));
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), forsearh, foldername);
		int blocksize = 8192;

		Finishbinaryupload bean = WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack()
				.getToken(), folderid, filename, fis, blocksize);
		sleep_long();

		SearchEntry searchentry_id = new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		// Four-level chain: "-5", the sync folder, the setup folder, and this run's folder; the
		// names follow with "", "MySyncFolder", forsearhname and foldername.
		searchentry_id.setAncestorid(getAncestorString("-5", mysyncfolderid, forsearh, folderid));
		searchentry_id.setAncestorname(getAncestorString("", "MySyncFolder", forsearhname, foldername));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(folderid);
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename);
		this.ids.add(bean.getFileid());
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		// The kind criterion "2" matches the kind set on the expected entry.
		criteriaFactory.addCriteria("kind", "2", "1");
		criteriaFactory.addCriteria("content", "Cloud Computing", "1");
		criteriaFactory.addCriteria("ancestorid", folderid);
		SearchResult result = SearchServerApi.fulltext_search(this.getSearchserver(), getUserid(), getTokenPack()
				.getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		// The file id is the failure message, so a failed run identifies which upload was not
		// found.
		Assert.assertEquals(result.getTotal(), 1, bean.getFileid());
		SearchEntry searchEntry = result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, "Cloud Computing", "<em>", "</em>");

	}

	/**
	 * Searches inside the first entry other users have shared with this user. It asserts only when
	 * that list is non-empty, expecting status 0 and at least one hit.
	 */
	@Test(enabled = false)
	public void test_omnisearch_binaryupload_share() throws APIException, IOException {

		ResultBeanList<Groupawareentry> share = InfoRelayApi.listaclfromothers(getTokenPack(), this.getUserid(), null,
				null, null, false);
		List<Groupawareentry> list = share.getResultList();
		if (list != null && list.size() > 0) {
			CriteriaFactory criteriaFactory = new CriteriaFactory();
			criteriaFactory.addCriteria("kind", "2", "1");
			criteriaFactory.addCriteria("content", "memory", "1");
			criteriaFactory.addCriteria("ancestorid", list.get(0).getEntryid());

			SearchResult result = SearchServerApi.fulltext_search(this.getSearchserver(), getUserid(), getTokenPack()
					.getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
			Assert.assertEquals(result.getStatus(), 0);
			Assert.assertTrue(result.getTotal() > 0);
		}
	}

}
