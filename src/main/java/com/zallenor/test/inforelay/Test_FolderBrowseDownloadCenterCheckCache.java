/*
 * Checks that a folder listing for a newly registered user stays at the count recorded before any
 * upload, while the content-provider account's listing of the same folder shows each new upload.
 * Class setup logs in the content-provider token pack, takes the first folder from its utility
 * browse as the shared parent, and clears leftovers. It then registers a new user and records
 * baseline listings for both accounts in fields. Each upload goes through addFile, which appends
 * the new id to addFileids, so the ids build up over setup, folderBrowse_user and then
 * folderBrowse_contentprovider. cleartestdata runs once during setup and again after the class.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.RegisterUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * Case Name: folderBrowseDownloadCenter
 *
 * 簡單描述：
 * Browse FileRelay for user ，and check cache files: in Service Gateway
 * Browse FileRelay for user ，and check cache files after other ES api:in Service Gateway
 *
 * 測試項目：
 * Browse FileRelay for user ，and check cache files: in Service Gateway
 * Browse FileRelay for user ，and check cache files after other ES api:in Service Gateway
 * */
@TestDescription(testname = "Folder")
@TestCaseType(name = "folderBrowseDownloadCenter", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FolderBrowseDownloadCenterCheckCache extends AFileRelayTestFactory implements TestConstantCollection {
	private static final long serialVersionUID = 6934374391725946274L;
	private FolderBrowse cachefolderBrowse;
	private FolderBrowse contentproviderfolderBrowse;
	/**
	 * Holds the ids of every file uploaded through addFile in this instance, in upload order; the
	 * later count assertions depend on this list never being reset between setup and the two
	 * tests.
	 */
	private ArrayList<String> addFileids = new ArrayList<String>();
	private String parent;
	private Token usertoken;
	private EeeStorageCookie cookie;
	/**
	 * Display-name prefix on every file this class uploads, so the baseline check and
	 * cleartestdata can recognise them.
	 */
	private final String CenterCheckCache = "CenterCheckCache";
	
	@Override
	@BeforeClass
	public void requestToken() throws Exception{
		super.requestToken();
		setTokenPack(initContentProviderUser());
		// The same cookie object is passed to every browse in this class, so both accounts'
		// listings are requested with identical cookie values.
		cookie = new EeeStorageCookie();
		cookie.setEEE_PROD("1000H");
		cookie.setOS_VER("8");
		cookie.setSkunum("qtestskum");
		FolderBrowse _base = FileRelayApi.utilityBrowse(getTokenPack(), getTokenPack().getUserid(), null,cookie);
		Assert.assertNotNull(_base,"Must not Null");
		Assert.assertNotNull(_base.getFolders(),"Must not Null");	
		// Only a null folder list is guarded; an empty list makes get(0) throw
		// IndexOutOfBoundsException.
		parent = _base.getFolders().get(0).getId();
		// Must come after parent is set, because cleartestdata browses parent; it removes files
		// left by an earlier run before any baseline is taken.
		cleartestdata();
		TestUserInfo userInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false,null, true,true));
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), userInfo.getUserid(), userInfo.getHashpwd(), null);
		usertoken = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(userInfo.getUserid(),userInfo.getHashpwd()), false, false, false);
		// Baseline for the new user, taken before this run uploads anything.
		cachefolderBrowse = FileRelayApi.folderBrowse(usertoken, usertoken.getUserid(), parent, null,cookie);
		Assert.assertNotNull(cachefolderBrowse);
		Assert.assertNotNull(cachefolderBrowse.getFiles());
		List<FileBase> list = cachefolderBrowse.getFiles();
		for(FileBase fileBase : list){
			Assert.assertTrue(!fileBase.getRealdisplay().startsWith(CenterCheckCache));
		}
		
		contentproviderfolderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(), parent, null,cookie);
		List<FileBase> list2 = contentproviderfolderBrowse.getFiles();
		// Before any upload, the content provider must see exactly one more entry in parent than
		// the new user does.
		Assert.assertTrue(list2.size() == list.size()+1);
		// First upload happens after both baselines, so neither baseline includes it; addFileids
		// now holds one id.
		addFile();		
	}
	
	@AfterClass
	public void cleartestdata() throws APIException, IOException{
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getUserid(), parent, null,cookie);
		List<FileBase> list = folderBrowse.getFiles();
		for(FileBase fileBase : list ){
			if(fileBase.getRealdisplay().startsWith("TestFile_") || fileBase.getRealdisplay().startsWith(CenterCheckCache)){
				FileRelayApi.fileRemove(getTokenPack(), getUserid(), fileBase.getId(),true);
			}
		}
		// Removed files are passed to remove with true and the recycle bin is then cleared with
		// async deletion.
		InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(),getUserid());
	}
	
	@Test(description="",dependsOnMethods = "folderBrowse_user")
	public void folderBrowse_contentprovider() throws APIException, IOException{
		// Because this test depends on folderBrowse_user, addFileids already holds two ids; this
		// call makes three and the call below makes four.
		addFile();
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(usertoken, usertoken.getUserid(), parent, null,cookie);
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getUserid(), parent, null,cookie);
		addFile();			
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getUserid(), parent, null,cookie);
		List<FileBase> list = folderBrowse.getFiles();
		// Every recorded upload must appear for the content provider: with a baseline of 5 entries
		// and 4 uploads, the listing must hold 9.
		Assert.assertTrue(list.size() == contentproviderfolderBrowse.getFiles().size()+addFileids.size());
		ArrayList<String> fileids = new ArrayList<String>();
		for(FileBase fileBase : list){
			fileids.add(fileBase.getId());
		}
		for(String addid : addFileids){
			Assert.assertTrue(fileids.contains(addid));
		}
	}
	
	private void addFile() throws APIException, IOException{
		// Uploads a zero-byte file under parent with the content-provider token, named with the
		// prefix plus a generated test name, and records the returned id.
		addFileids.add(FileRelayApi.fileUpload(getTokenPack(), parent, CenterCheckCache+FileRelayUtil.createTestFileName(), 0L));
	}
	
	@Test(description="")
	public void folderBrowse_user() throws APIException, IOException{
		addFile();	
		FolderBrowse  folderBrowse = FileRelayApi.folderBrowse(usertoken, usertoken.getUserid(), parent, null,cookie);
		Assert.assertTrue(folderBrowse!=null);
		Assert.assertTrue(folderBrowse.getFiles()!=null);
		// After two uploads, the new user's listing still has exactly the size of its setup
		// baseline.
		Assert.assertEquals(folderBrowse.getFiles().size(), cachefolderBrowse.getFiles().size());
		ArrayList<String> fileids = new ArrayList<String>();
		List<FileBase> list = folderBrowse.getFiles();
		for(FileBase fileBase : list){
			fileids.add(fileBase.getId());
		}
		for(String addid : addFileids){
			// None of the uploaded ids may appear in the new user's listing.
			Assert.assertTrue(!fileids.contains(addid));
		}
	}	
}
