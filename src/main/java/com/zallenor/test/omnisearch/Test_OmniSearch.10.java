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
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.ACLBeanUtil;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.CriteriaFactory;
import com.zallenor.test.util.db.UserServiceQuotaUtil;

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
	 * Path of the document uploaded in every test. Its text must contain 谷歌, because each content
	 * search below expects hits on that word in the uploaded files.
	 */
	private String docpath;
	@Test(description = "know issue for content not store")
	public void test_omnisearch_acl() throws Exception {
		// Hours until the share expires, passed as a string to setACL.
		int addhour=2;
		Token pack_receiver = getOtherTokenList().get(0);
		// This clears the receiver's root, so files left by earlier runs do not change the
		// receiver's counts.
		FileRelayApi.folderRemove(pack_receiver, "0", true);
		String name = FileRelayUtil.createTestFolderName();
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", name);
		String folderid2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid, FileRelayUtil.createTestFolderName());
		String folderid3 = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		
		// Both owner and receiver get full control on folderid. The receiver's scoped searches
		// below depend on this grant.
		List<ACL> userids = new ArrayList<>();
		ACL acl = ACLBeanUtil.getFullControl(getTokenPack().getUserid());
		userids.add(acl);
		acl = ACLBeanUtil.getFullControl(pack_receiver.getUserid());
		userids.add(acl);
		String pwd = "aaAA";
		ResultBean resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", folderid,
				pwd, String.valueOf(addhour), "1", null,
				null, userids, null, null, null, null, null, null, null, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertNotNull(resultinfo.get("sharecode"));
		Assert.assertEquals(resultinfo.get("ispasswordneeded"), "1");
		Assert.assertEquals(resultinfo.get("isgroupaware"), "1");
		Assert.assertNotNull(resultinfo.getObject("acl"));
		Assert.assertNotNull(resultinfo.get("expiredtime"));
		
		EeeStorageCookie cookie = new EeeStorageCookie();
		// The sid value and the authorization header are passed unchanged with the receiver's
		// upload.
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");
		String filename = FileRelayUtil.createTestFileName();
		FileInputStream fis = new FileInputStream(new File(docpath));
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(folderid);
		initbean.setNatoBase64(filename);
		// The upload is made by the receiver into the owner's shared folder, using the receiver's
		// webrelay and token.
		Finishbinaryupload bean = WebRelayApi.binaryupload(pack_receiver.getWebrelay(),
				pack_receiver.getToken(), initbean, fis, 8192, false, false, null,
				true, null, cookie, authorization, "1");
		//do a search test
		sleep();
		SearchEntry searchentry_id = new SearchEntry();
		searchentry_id.setId(bean.getFileid());
		searchentry_id.setAncestorid(getAncestorString("0", folderid));
		searchentry_id.setAncestorname(getAncestorString("", name));
		searchentry_id.setIsinfected("0");
		searchentry_id.setParent(folderid);
		searchentry_id.setKind("2");
		searchentry_id.setRawentryname(filename);
		
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("content", "谷歌");
		SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(),
				getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		// The count of 1 assumes the owner has no other indexed file containing this word.
		Assert.assertEquals(result.getTotal(), 1);
		SearchEntry searchEntry = result.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, "谷歌", "<em>", "</em>");
		
		//查詢接收人
		SearchResult  result_other = SearchServerApi.fulltext_search(pack_receiver.getSearchserver(), pack_receiver.getUserid(), pack_receiver.getToken(), 
				null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		// Without an ancestorid scope, the receiver's search does not reach the shared folder and
		// returns no hits. The scoped query below returns the same file.
		Assert.assertEquals(result_other.getTotal(), 0);
		
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorid", folderid, "1");
		criteriaFactory.addCriteria("content", "谷歌");
		result_other = SearchServerApi.fulltext_search(pack_receiver.getSearchserver(), pack_receiver.getUserid(),pack_receiver.getToken(), 
				 null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result_other.getTotal(), 1);
		searchEntry = result_other.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, "谷歌", "<em>", "</em>");
		
		//验证 ancestorid
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorid", folderid, "1");
		// Kind "1" inside folderid matches only the subfolder folderid2. The uploaded file was
		// recorded with kind "2", so it is left out and the total stays 1.
		criteriaFactory.addCriteria("kind", "1");
		result_other = SearchServerApi.fulltext_search(pack_receiver.getSearchserver(), pack_receiver.getUserid(),pack_receiver.getToken(), 
				 null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		//folder2
		Assert.assertEquals(result_other.getTotal(), 1);
		searchEntry = result_other.getEntries().get(0);
		Assert.assertEquals(searchEntry.getId(),folderid2);
		
		
		// These share-code settings make the receiver's scoped search fail with status 119. The
		// call with "0" below returns the search to normal, so these two calls must stay in this
		// order.
		resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
				folderid, pwd, String.valueOf(addhour), "1","1", null,null, false);

		Assert.assertEquals(resultinfo.getStatus(), 0);
		result_other = SearchServerApi.fulltext_search(pack_receiver.getSearchserver(), pack_receiver.getUserid(),pack_receiver.getToken(), 
				 null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result_other.getStatus(), 119);
		
		resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
				folderid, pwd, String.valueOf(addhour), "0",null, null,null, false);

		Assert.assertEquals(resultinfo.getStatus(), 0);
		result_other = SearchServerApi.fulltext_search(pack_receiver.getSearchserver(), pack_receiver.getUserid(),pack_receiver.getToken(), 
				 null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result_other.getStatus(), 0);
		Assert.assertEquals(result_other.getTotal(), 1);
		searchEntry = result_other.getEntries().get(0);
		Assert.assertEquals(searchEntry.getId(), folderid2);
		
		// The criteria are rebuilt here because at this point criteriaFactory still holds the kind
		// filter from the ancestorid check. The later ACL steps reuse this ancestorid plus content
		// query.
		criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("ancestorid", folderid, "1");
		criteriaFactory.addCriteria("content", "谷歌");
		 result_other = SearchServerApi.fulltext_search(pack_receiver.getSearchserver(),
				pack_receiver.getUserid(), pack_receiver.getToken(), null, null,
				criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result_other.getTotal(), 1);
		searchEntry = result_other.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, "谷歌", "<em>", "</em>");
		
		// This uses a separate factory so criteriaFactory keeps the folderid query for the ACL
		// steps that follow. folder3 was never shared, so the receiver's search is refused.
		CriteriaFactory _criteriaFactory = new CriteriaFactory();
		_criteriaFactory.addCriteria("ancestorid", folderid3, "1");
		_criteriaFactory.addCriteria("content", "谷歌");
		//接收人無權全文搜索folder3
		 result_other = SearchServerApi.fulltext_search(pack_receiver.getSearchserver(),
					pack_receiver.getUserid(), pack_receiver.getToken(), null, null,
					_criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result_other.getStatus(),119); 
		
		
		//用ACL關閉只讀，提交folder1
		userids = new ArrayList<>();
		// Create-only access for both users is expected to block full-text search by the receiver.
		acl = ACLBeanUtil.getCREATEONLY(getTokenPack().getUserid());
		userids.add(acl);
		acl = ACLBeanUtil.getCREATEONLY(pack_receiver.getUserid());
		userids.add(acl);
		resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", folderid,
				pwd, String.valueOf(addhour), "1", null,
				null, userids, null, null, null, null, null, null, null, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertNotNull(resultinfo.get("sharecode"));
		//全文搜索
		result_other = SearchServerApi.fulltext_search(pack_receiver.getSearchserver(), pack_receiver.getUserid(),pack_receiver.getToken(), 
				 null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result_other.getStatus(), 119);
		
		//用ACL關閉寫入，打开只读folder1
		userids = new ArrayList<>();
		// Read-only access is enough for the receiver's scoped search to return the file again.
		acl = ACLBeanUtil.getREADONLY(getTokenPack().getUserid());
		userids.add(acl);
		acl = ACLBeanUtil.getREADONLY(pack_receiver.getUserid());
		userids.add(acl);
		resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", folderid,
				pwd, String.valueOf(addhour), "1", null,
				null, userids, null, null, null, null, null, null, null, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertNotNull(resultinfo.get("sharecode"));
		//全文搜索
		result_other = SearchServerApi.fulltext_search(pack_receiver.getSearchserver(), pack_receiver.getUserid(),pack_receiver.getToken(), 
				 null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		searchEntry = result_other.getEntries().get(0);
		checkSearchEntry(searchEntry, searchentry_id, null, "谷歌", "<em>", "</em>");
	}
	@Test
	public void test_do_nothing_just_search() throws APIException, IOException, CloneNotSupportedException{
		// This is only a smoke check that a content query by the test user returns status 0. It
		// does not check any count.
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("content", "谷歌");
		SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(),
				getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result.getStatus(), 0);
	}
	@Test(description = "know issue for content not store")
	public void test_omnisearch_filecopy() throws APIException, IOException, CloneNotSupportedException{
		//只建立一個文件夾，向該文件夾上傳全文文件
		//copy 到mysyncfolder
		String mysyncfolderid = FileRelayApi.getmysyncfolder(getTokenPack(), getTokenPack().getUserid(), true).get("id");
		String filename = "\u7881\u826e 123444444.docx";
		SearchEntry searchEntry_root = createFolderEntry("0",getAncestorString("0"), "", 1, FileRelayUtil.createTestFolderName());
		ArrayList<String> fileids = new ArrayList<>();
		SearchEntry searchEntry_tmp = null;
		int total = 0;
		HashMap<String, SearchEntry> map = new HashMap<>();
		String marks = "5 1 8 4";
		// This runs for i = 1..9, so nine files are created. Prefixing i gives each file a
		// distinct name.
		for(int i=1;i<10;i++){
			searchEntry_tmp = createEntry(searchEntry_root.getId(), getAncestorString(searchEntry_root.getAncestorid(),searchEntry_root.getId()),
					getAncestorString(searchEntry_root.getAncestorname(),searchEntry_root.getRawentryname()), 0,
					i+filename, false, new FileInputStream(new File(docpath)));
			fileids.add(searchEntry_tmp.getId());
			// The map holds the expected entry for every id, originals and copies alike, so each
			// hit is checked against its own file.
			map.put(searchEntry_tmp.getId(),searchEntry_tmp);
			searchEntry_tmp.setMarks(marks);
			FileRelayApi.setentrymark(getTokenPack(), false, searchEntry_tmp.getId(), marks, true, true);
			total++;
		}
		// This waits for all nine uploads and their marks to be indexed before the count check.
		sleep_reallong();
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("content", "谷歌");
		SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(),
				getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		// The total must equal the nine files just created.
		Assert.assertEquals(result.getTotal(), total);
		ResultBean resultBean = InfoRelayApi.filecopy(getTokenPack(), getTokenPack().getUserid(), mysyncfolderid, fileids, null, true,false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		ArrayList<String> copyfileids = (ArrayList<String>) resultBean.getObject("fileid");
		Assert.assertNotNull(copyfileids);
		SearchEntry searchEntry_clone = null;
		for(String id:copyfileids){
			// Each copy is modelled on the last uploaded entry. Only id, parent, ancestors, name
			// and marks are overridden, and marks are cleared because the copies are expected to
			// carry none.
			searchEntry_clone = searchEntry_tmp.cloneSearchEntry();
			searchEntry_clone.setId(id);
			searchEntry_clone.setParent(mysyncfolderid);
			searchEntry_clone.setAncestorid(getAncestorString("-5", mysyncfolderid));
			searchEntry_clone.setAncestorname(getAncestorString("","MySyncFolder"));
			// The copy's display name is read from the server instead of assumed equal to the
			// source name.
			searchEntry_clone.setRawentryname(FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), false, id, false).getRealdisplay());
			searchEntry_clone.setMarks(null);
			map.put(id,searchEntry_clone);
		}
		sleep_reallong();
		result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(),
				getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		// Originals and copies now both match, so the total is 9 * 2 = 18.
		Assert.assertEquals(result.getTotal(), total*2);
		for(SearchEntry searchEntry:result.getEntries()){
			checkSearchEntry(searchEntry, map.get(searchEntry.getId()), null, "谷歌", "<em>", "</em>");
		}	
		
	}
	@Test(description = "know issue for content not store")
	public void test_omnisearch_filecopy_different_user() throws Exception{
		//只建立一個文件夾，向該文件夾上傳全文文件
		//copy 到其他用戶的文件夾
		UserServiceQuotaUtil.change_user_Packageid(null,getServicegatewayUrl(), 
				ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getTokenPack().getUserid()).getAccountstr(), String.valueOf(20000));
		String filename = "\u7881\u826e 123444444.docx";
		SearchEntry searchEntry_root = createFolderEntry("0",getAncestorString("0"), "", 1, FileRelayUtil.createTestFolderName());
		ArrayList<String> fileids = new ArrayList<>();
		SearchEntry searchEntry_tmp = null;
		int total = 0;
		HashMap<String, SearchEntry> map = new HashMap<>();
		String marks = "5 1 8 4";
		// As in the single-user case, nine files are created. Here the originals are not added to
		// the map, so it will hold only the copies.
		for(int i=1;i<10;i++){
			searchEntry_tmp = createEntry(searchEntry_root.getId(), getAncestorString(searchEntry_root.getAncestorid(),searchEntry_root.getId()),
					getAncestorString(searchEntry_root.getAncestorname(),searchEntry_root.getRawentryname()), 0,
					i+filename, false, new FileInputStream(new File(docpath)));
			fileids.add(searchEntry_tmp.getId());
			searchEntry_tmp.setMarks(marks);
			FileRelayApi.setentrymark(getTokenPack(), false, searchEntry_tmp.getId(), marks, true, true);
			total++;
		}
		sleep_reallong();
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("content", "谷歌");
		SearchResult result = SearchServerApi.fulltext_search(getTokenPack().getSearchserver(),
				getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		Assert.assertEquals(result.getTotal(), total);
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");
		List<ACL> userids = null;
		// Two fresh users: one performs the copy, and the other owns the target folders.
		Token operateToken = initSearchUser();
		Token receiverToken = initSearchUser();
		String targetParentfolderName = FileRelayUtil.createTestFolderName();
		String targetParentfolder = FileRelayApi.folderCreate(receiverToken, receiverToken.getUserid(), "0", targetParentfolderName);
		String targetfolderName = FileRelayUtil.createTestFolderName();
		String targetfolder = FileRelayApi.folderCreate(receiverToken, receiverToken.getUserid(), targetParentfolder, targetfolderName);
		userids = new ArrayList<>();
		userids.add(ACLBeanUtil.getFullControl(operateToken.getUserid()));
		userids.add(ACLBeanUtil.getFullControl(receiverToken.getUserid()));
		// The owner gets contributor-only access on the receiver's target parent, while the
		// operator and receiver keep full control.
		userids.add(ACLBeanUtil.getCONTRIBUTORONLY(getTokenPack().getUserid()));
		//set target parent folder acl
		Assert.assertEquals(InfoRelayApi.setACL(receiverToken, receiverToken.getUserid(), "1", targetParentfolder, 
				null, null, "1", null, null, userids, null, null, null, null, null, null, null, false).getStatus(), 0);

		//set search root parent acl
		userids = new ArrayList<>();
		userids.add(ACLBeanUtil.getFullControl(operateToken.getUserid()));
		userids.add(ACLBeanUtil.getFullControl(receiverToken.getUserid()));
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		// Full control on the parent of the search root lets the operator reach the owner's files
		// for the copy.
		Assert.assertEquals(InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(),"1", searchEntry_root.getParent(), 
				null, null, "1", null, null, userids, null, null, null, null, null, null, null, false).getStatus(), 0);
		
		// The copy is issued by the operator, reading from the owner and writing into the
		// receiver's nested target folder.
		ResultBean resultBean = InfoRelayApi.filecopy(operateToken, operateToken.getUserid(), getTokenPack().getUserid(), receiverToken.getUserid(), targetfolder, 
				fileids,"1", cookie, authorization, true,false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		ArrayList<String> copyfileids = (ArrayList<String>) resultBean.getObject("fileid");
		Assert.assertNotNull(copyfileids);
		SearchEntry searchEntry_clone = null;
		for(String id:copyfileids){
			searchEntry_clone = searchEntry_tmp.cloneSearchEntry();
			searchEntry_clone.setId(id);
			searchEntry_clone.setParent(targetfolder);
			// The copies sit two levels deep, so the ancestor chain is root, target parent, target
			// folder.
			searchEntry_clone.setAncestorid(getAncestorString("0", targetParentfolder,targetfolder));
			searchEntry_clone.setAncestorname(getAncestorString("",targetParentfolderName,targetfolderName));
			searchEntry_clone.setRawentryname(FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), false, id, false).getRealdisplay());
			searchEntry_clone.setMarks(null);
			map.put(id,searchEntry_clone);
		}
		sleep_reallong();
		// The ancestorid criterion on the receiver's target parent restricts hits to the copied
		// files.
		criteriaFactory.addCriteria("ancestorid", targetParentfolder);
		result = SearchServerApi.fulltext_search(getSearchserver(),
				receiverToken.getUserid(), receiverToken.getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		// The map holds only the nine copies, so the receiver must see exactly that many.
		Assert.assertEquals(result.getTotal(), map.keySet().size());
		for(SearchEntry searchEntry:result.getEntries()){
			checkSearchEntry(searchEntry, map.get(searchEntry.getId()), null, "谷歌", "<em>", "</em>");
			// Removing each hit, then checking that the map is empty, shows every copy was
			// returned, with none missing.
			map.remove(searchEntry.getId());
		}
		Assert.assertEquals(map.keySet().size(), 0);
		result = SearchServerApi.fulltext_search(getSearchserver(),
				getTokenPack().getUserid(), getTokenPack().getToken(), null, null, criteriaFactory.getCriteria(), "<em>", "</em>");
		// The same scoped query run as the owner must return nothing, even though the owner holds
		// contributor access on that folder.
		Assert.assertEquals(result.getTotal(), 0);
	}
}
