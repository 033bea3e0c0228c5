package com.zallenor.test.omnisearch;
import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.search.SearchEntry;
import com.zallenor.qed.bean.search.SearchResult;
import com.zallenor.qed.constant.SearchConstant;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.test.api.SearchServerApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.CriteriaFactory;
import java.io.IOException;
import java.util.HashMap;

import org.testng.Assert;

@TestDescription(testname = "Fulltextquery")
@TestCaseType(name = "fulltextquery", service = "searchserver", testdatatype = TestDataType.TestUser)
public class Test_OmniSearch extends ASearchFactoryUtil implements TestConstantCollection, SearchConstant{

	/**
	 * Runs six searches over the same data and checks how name and content criteria combine, along
	 * with the highlighted field of every hit.
	 */
	public void check_search_name_content(
		String home,
		String KEY,
		SearchEntry searchentry_id_folder,
		SearchEntry searchentry_id_folder2, 
		SearchEntry searchentry_id,
		SearchEntry searchentry_id4,
		Token token,
		String searchkey,
		SearchEntry searchentry_id_emptyconentfile) throws APIException, IOException {
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorid", home, "1");
		criteriaFactory.addCriteria("content", searchkey, "0");
		// The ancestor criterion is added twice, once around each of the two field criteria; the
		// order of the calls is kept as it is.
		criteriaFactory.addCriteria("ancestorid", home, "1");
		criteriaFactory.addCriteria("name", searchentry_id.getRawentryname());
		// Passing "<em>" and "</em>" makes the server wrap each hit in these tags, and
		// checkSearchEntry expects the same pair.
		SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result.getStatus(), 0);
		// Two hits: the entry whose exact raw name is searched, matched by name, and
		// searchentry_id4, matched only by content.
		Assert.assertEquals(result.getTotal(), 2);
		for (SearchEntry row : result.getEntries()) {
			if(row.getId().equals(searchentry_id.getId())){
				checkSearchEntry(row, searchentry_id, searchentry_id.getRawentryname(), null, "<em>", "</em>");
			}else{
				checkSearchEntry(row, searchentry_id4,  null, KEY, "<em>", "</em>");
			}
		}
		
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorid", home, "1");
		criteriaFactory.addCriteria("content", searchkey, "0");
		criteriaFactory.addCriteria("ancestorid", home, "1");
		criteriaFactory.addCriteria("name", searchkey);
		result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getTotal(), 4);
		for (SearchEntry row : result.getEntries()) {
			if(row.getId().equals(searchentry_id.getId())){
				checkSearchEntry(row, searchentry_id, KEY, null, "<em>", "</em>");
			}else if(row.getId().equals(searchentry_id4.getId())){
				checkSearchEntry(row, searchentry_id4,  null, KEY, "<em>", "</em>");
			}else if(row.getId().equals(searchentry_id_folder2.getId())){
				checkSearchEntry(row, searchentry_id_folder2, KEY, null, "<em>", "</em>");
			}else {
				checkSearchEntry(row, searchentry_id_emptyconentfile, KEY, null, "<em>", "</em>");
			}
		}
		
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorid", home, "1");
		criteriaFactory.addCriteria("name", searchkey, "0");
		criteriaFactory.addCriteria("ancestorid", home, "1");
		criteriaFactory.addCriteria("content", searchkey);
		result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getTotal(), 4);
		for (SearchEntry row : result.getEntries()) {
			if(row.getId().equals(searchentry_id.getId())){
				checkSearchEntry(row, searchentry_id, KEY, null, "<em>", "</em>");
			}else if(row.getId().equals(searchentry_id4.getId())){
				checkSearchEntry(row, searchentry_id4,  null, KEY, "<em>", "</em>");
			}else if(row.getId().equals(searchentry_id_folder2.getId())){
				checkSearchEntry(row, searchentry_id_folder2, KEY, null, "<em>", "</em>");
			}else{
				checkSearchEntry(row, searchentry_id_emptyconentfile, KEY, null, "<em>", "</em>");
			}
		}

		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorids", home, "1");
		criteriaFactory.addCriteria("name", searchkey, "0");
		criteriaFactory.addCriteria("ancestorids", home, "1");
		criteriaFactory.addCriteria("content", searchkey);
		// This search alone runs with the token passed in, not getTokenPack(), and uses
		// "ancestorids" rather than "ancestorid", yet it expects the same four entries.
		result = SearchServerApi.fulltext_search(token.getSearchserver(), token.getUserid(), token.getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getTotal(), 4);
		for (SearchEntry row : result.getEntries()) {
			if(row.getId().equals(searchentry_id.getId())){
				checkSearchEntry(row, searchentry_id, KEY, null, "<em>", "</em>");
			}else if(row.getId().equals(searchentry_id4.getId())){
				checkSearchEntry(row, searchentry_id4,  null, KEY, "<em>", "</em>");
			}else if(row.getId().equals(searchentry_id_folder2.getId())){
				checkSearchEntry(row, searchentry_id_folder2, KEY, null, "<em>", "</em>");
			}else{
				checkSearchEntry(row, searchentry_id_emptyconentfile, KEY, null, "<em>", "</em>");
			}
		}
		
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorid", home, "1");
		criteriaFactory.addCriteria("content", searchkey);
		result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result.getStatus(), 0);
		// Under home, only searchentry_id4 matches by content, so exactly one row comes back and
		// it is read by index 0.
		Assert.assertEquals(result.getTotal(), 1);
		checkSearchEntry(result.getEntries().get(0), searchentry_id4, null, KEY, "<em>", "</em>");
		
		criteriaFactory = new CriteriaFactory();
		// With no ancestor criterion, searchentry_id_folder matches by name and takes the place of
		// searchentry_id4 among the four hits.
		criteriaFactory.addCriteria("name", searchkey);
		result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(), getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getTotal(), 4);
		for (SearchEntry row : result.getEntries()) {
			if(row.getId().equals(searchentry_id.getId())){
				checkSearchEntry(row, searchentry_id, KEY, null, "<em>", "</em>");
			}else if(row.getId().equals(searchentry_id_folder.getId())){
				checkSearchEntry(row, searchentry_id_folder,  KEY, null, "<em>", "</em>");
			}else if(row.getId().equals(searchentry_id_folder2.getId())){
				checkSearchEntry(row, searchentry_id_folder2, KEY, null, "<em>", "</em>");
			}else{
				checkSearchEntry(row, searchentry_id_emptyconentfile, KEY, null, "<em>", "</em>");
			}
		}
	}

	// Checks that the result holds exactly the given entries, each matched by content.
	private void checkcontent(SearchResult result, String key, SearchEntry...entries) {
		// The status must be 0 before any entry is compared; every search in this class checks it
		// first.
		Assert.assertEquals(result.getStatus(), 0);
		// The total has to equal the number of expected entries, so an extra or a missing hit
		// fails here before any row is looked at.
		Assert.assertEquals(result.getTotal(), entries.length);
		HashMap<String, SearchEntry> map = new HashMap<String, SearchEntry>();
		for (SearchEntry e : entries) {
			map.put(e.getId(), e);
		}
		SearchEntry check = null;
		for (SearchEntry row : result.getEntries()) {
			// A row whose id is not among the expected entries gives null here, and that null is
			// passed on as the expected entry.
			check = map.get(row.getId());
			// Removing each id as it is seen means that once the loop ends, the map holds only the
			// expected entries that never came back.
			map.remove(row.getId());
			checkSearchEntry(row, check, null, key, "<em>", "</em>");
		}
		// Together with the count check above, this makes the match exact: every expected entry
		// was returned.
		Assert.assertTrue(map.isEmpty());
	}
}
