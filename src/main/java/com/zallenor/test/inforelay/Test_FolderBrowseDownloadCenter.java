/*
 * Checks download center folder browsing through FileRelayApi for different device cookies and
 * locales. Each test fills an EeeStorageCookie with product, OS version, SKU number and the
 * LiveUpdate sid, then calls utilityBrowse for the top-level listing. Most tests then browse each
 * returned folder and gather its files into one list. Assertions cover an empty result for an
 * unknown product and SKU, and backup and owner flags equal to FALSE_Number_Str. They also check
 * whether each file's metadata name, version, tag and display are present, which depends on the
 * locale. All calls use the user and token from getTokenPack().
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.businessrule.SIDEnum;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "Folder")
@TestCaseType(name = "folderBrowseDownloadCenter", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FolderBrowseDownloadCenter extends AFileRelayTestFactory implements TestConstantCollection{

	private static final long serialVersionUID = 6934374391725946274L;
	
	@Test( description = "")
	public void folderBrowse_DownloadCenter_with_Notexist_Skunum() throws APIException, IOException{
		
		// Both product and SKU are unknown, so the listing must be null or carry no folder list.
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setEEE_PROD("notexist");
		cookie.setOS_VER("8");
		cookie.setSkunum("notexist");
		cookie.setSid(SIDEnum.LiveUpdate.getsid());
		FolderBrowse _base = FileRelayApi.utilityBrowse(getTokenPack(), getTokenPack().getUserid(), "en_US" ,cookie );
		Assert.assertTrue(_base == null || (_base.getFolders() == null), "Must be True");
	}
	
	@Test( description = "")
	public void folderBrowse_DownloadCenter_with_Notexist_Skunum_exist_prod() throws APIException, IOException{
		
		// Known product with an unknown SKU; the listing must still hold at least one folder.
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setEEE_PROD("qtestskum");
		cookie.setOS_VER("8");
		cookie.setSkunum("notexist");
		cookie.setSid(SIDEnum.LiveUpdate.getsid());
		FolderBrowse _base = FileRelayApi.utilityBrowse(getTokenPack(), getTokenPack().getUserid(), "en_US" ,cookie );
		Assert.assertTrue(_base != null && (_base.getFolders()!= null)  && (_base.getFolders().size() > 0 ), "Must be True");
		FolderBrowse folderBrowse_ = null;
		ArrayList<FileBase> filebase = new ArrayList<FileBase>();
		// Each folder is browsed with the same locale and cookie. Folders with no file list are
		// skipped, so the files from all folders are pooled into one list. A null browse result
		// here would throw NullPointerException.
		for(FolderBase folder : _base.getFolders()){
			
			folderBrowse_ = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(), folder.getId(), "en_US" ,cookie);
			if(folderBrowse_.getFiles() != null)
				filebase.addAll(folderBrowse_.getFiles());
			
		}
		
		// There is no size check before this loop, so if no folder returns files it asserts
		// nothing. Otherwise each file's metadata must exist and carry name, version, tag and
		// display, with the file id and display in the failure message.
		for(FileBase fileBase : filebase){
			
			Assert.assertNotNull(fileBase.getMetadata(), "file= " + fileBase.getId());
			Assert.assertNotNull(fileBase.getMetadata().getName(), "file= " + fileBase.getId()+ " " + fileBase.getRealdisplay());
			Assert.assertNotNull(fileBase.getMetadata().getVersion(), "file= " + fileBase.getId()+ " " + fileBase.getRealdisplay());
			Assert.assertNotNull(fileBase.getMetadata().getTag(), "file= " + fileBase.getId()+ " " + fileBase.getRealdisplay());
			Assert.assertNotNull(fileBase.getMetadata().getDisp(), "file= " + fileBase.getId()+ " " + fileBase.getRealdisplay());
			
		}
		
	}	
	
	@Test( description = "")
	public void folderBrowse_DownloadCenter_with_diff_locale() throws APIException, IOException{
		
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setEEE_PROD("qtestskum");
		cookie.setOS_VER("8");
		cookie.setSkunum("notexist");
		cookie.setSid(SIDEnum.LiveUpdate.getsid());
		// Same cookie as the test above, but browsed first in locale vi_VN.
		FolderBrowse _base = FileRelayApi.utilityBrowse(getTokenPack(), getTokenPack().getUserid(), "vi_VN" ,cookie );
		Assert.assertTrue(_base != null && (_base.getFolders()!= null)  && (_base.getFolders().size() > 0 ), "Must be True");
		FolderBrowse folderBrowse_ = null;
		ArrayList<FileBase> filebase = new ArrayList<FileBase>();
		for(FolderBase folder : _base.getFolders()){
			
			folderBrowse_ = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(), folder.getId(), "vi_VN" ,cookie);
			if(folderBrowse_.getFiles() != null)
				filebase.addAll(folderBrowse_.getFiles());
			
		}
		
		// At least one file is required so that the metadata checks below cannot pass on an empty
		// list.
		Assert.assertTrue(filebase.size() > 0, "Must be True");
		
		// In vi_VN the metadata object must exist, but its name, version, tag and display must all
		// be null.
		for(FileBase fileBase : filebase){
			
			Assert.assertNotNull(fileBase.getMetadata(), "file= " + fileBase.getId());
			Assert.assertNull(fileBase.getMetadata().getName(), "file= " + fileBase.getId()+ " " + fileBase.getRealdisplay());
			Assert.assertNull(fileBase.getMetadata().getVersion(), "file= " + fileBase.getId()+ " " + fileBase.getRealdisplay());
			Assert.assertNull(fileBase.getMetadata().getTag(), "file= " + fileBase.getId()+ " " + fileBase.getRealdisplay());
			Assert.assertNull(fileBase.getMetadata().getDisp(), "file= " + fileBase.getId()+ " " + fileBase.getRealdisplay());
			
		}
		
		// A fresh list is built by browsing the same folders again in en_US, where all four fields
		// must be present.
		filebase = new ArrayList<FileBase>();
		for(FolderBase folder : _base.getFolders()){
			
			folderBrowse_ = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(), folder.getId(), "en_US" ,cookie);
			if(folderBrowse_.getFiles() != null)
				filebase.addAll(folderBrowse_.getFiles());
			
		}
		
		Assert.assertTrue(filebase.size() > 0, "Must be True");
		for(FileBase fileBase : filebase){
			
			Assert.assertNotNull(fileBase.getMetadata(), "file= " + fileBase.getId());
			Assert.assertNotNull(fileBase.getMetadata().getName(), "file= " + fileBase.getId()+ " " + fileBase.getRealdisplay());
			Assert.assertNotNull(fileBase.getMetadata().getVersion(), "file= " + fileBase.getId()+ " " + fileBase.getRealdisplay());
			Assert.assertNotNull(fileBase.getMetadata().getTag(), "file= " + fileBase.getId()+ " " + fileBase.getRealdisplay());
			Assert.assertNotNull(fileBase.getMetadata().getDisp(), "file= " + fileBase.getId()+ " " + fileBase.getRealdisplay());
			
		}
	}
	
	@Test( description = "")
	public void folderBrowse_DownloadCenter() throws APIException, IOException{
		
		EeeStorageCookie cookie = new EeeStorageCookie();
		// Only product and sid are set; OS version and SKU keep whatever EeeStorageCookie starts
		// with.
		cookie.setEEE_PROD("qtestskum");
		cookie.setSid(SIDEnum.LiveUpdate.getsid());
		FolderBrowse _base = FileRelayApi.utilityBrowse(getTokenPack(), getTokenPack().getUserid(), "en_US" ,cookie);
		Assert.assertNotNull(_base, "Must not Null");
		Assert.assertNotNull(_base.getFolders(), "Must not Null");
		
		// Top-level files are optional, but any that come back must have backup and owner flags
		// equal to FALSE_Number_Str.
		if(_base.getFiles() != null){

			for(FileBase file : _base.getFiles()){
				Assert.assertEquals(file.getIsbackup(),  FALSE_Number_Str, "Must be equals");
				Assert.assertEquals(file.getIsowner(), FALSE_Number_Str, "Must be equals");
			}
		}

		
		// Every top-level folder must carry the same false backup and owner flags.
		for(FolderBase folder : _base.getFolders()){
			
			Assert.assertEquals(folder.getIsbackup(), FALSE_Number_Str, "Must be equals");
			Assert.assertEquals(folder.getIsowner(), FALSE_Number_Str, "Must be equals");
			
		}
		
		// Reads folder 0, so an empty folder list throws IndexOutOfBoundsException here. This
		// overload is called without a locale or cookie, and its files must also have false flags.
		_base = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(), _base.getFolders().get(0).getId());
		
		if(_base.getFiles() != null){

			for(FileBase file : _base.getFiles()){
				Assert.assertEquals(file.getIsbackup(), FALSE_Number_Str, "Must be equals");
				Assert.assertEquals(file.getIsowner(), FALSE_Number_Str, "Must be equals");
			}
		}
	}

	
	@Test( description = "")
	public void folderBrowse_DownloadCenter_skuqtestsku_8() throws APIException, IOException{
		
		EeeStorageCookie cookie = new EeeStorageCookie();
		// The reverse of the first test: the product is unknown but the SKU is known, and the
		// listing must still be non-null with a folder list.
		cookie.setEEE_PROD("notexist");
		cookie.setSkunum("qtestskum");
		cookie.setOS_VER("8");
		cookie.setSid(SIDEnum.LiveUpdate.getsid());
		FolderBrowse _base = FileRelayApi.utilityBrowse(getTokenPack(), getTokenPack().getUserid(), "en_US" ,cookie );
		Assert.assertNotNull(_base, "Must not Null");
		Assert.assertNotNull(_base.getFolders(), "Must not Null");
		
		if(_base.getFiles() != null){

			for(FileBase file : _base.getFiles()){
				Assert.assertEquals(file.getIsbackup(), FALSE_Number_Str, "Must be equals");
				Assert.assertEquals(file.getIsowner(), FALSE_Number_Str, "Must be equals");
			}
		}
		
		FolderBrowse folderBrowse_ = null;
		ArrayList<FileBase> filebase = new ArrayList<FileBase>();
		// Files are pooled across all folders in en_US, as in the tests above; an empty pool
		// passes the checks below.
		for(FolderBase folder : _base.getFolders()){
			
			folderBrowse_ = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(), folder.getId(), "en_US" ,cookie);
			if(folderBrowse_.getFiles() != null)
				filebase.addAll(folderBrowse_.getFiles());
			
		}
		
		for(FileBase fileBase : filebase){
			
			Assert.assertNotNull(fileBase.getMetadata(), "file= " + fileBase.getId());
			Assert.assertNotNull(fileBase.getMetadata().getName(), "file= " + fileBase.getId());
			Assert.assertNotNull(fileBase.getMetadata().getVersion(), fileBase.getId());
			Assert.assertNotNull(fileBase.getMetadata().getTag(), fileBase.getId());
			Assert.assertNotNull(fileBase.getMetadata().getDisp(), fileBase.getId());
			
		}
		

		
	}	
	
	/**
	 * Disabled with enabled = false, so TestNG does not run it. Its description marks it for
	 * production, and its checks match the SKU test above with fixed cookie values.
	 */
	@Test( description = "fOR PROCDUCTION ",
			enabled =  false)
	public void folderBrowse_DownloadCenter_check_checkmetadata() throws APIException, IOException{
		
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setEEE_PROD("1005HA");
		cookie.setEEE_PROD("1008P");
		cookie.setOS_VER("0");
		cookie.setSkunum("0");
		cookie.setSid(SIDEnum.LiveUpdate.getsid());
		FolderBrowse _base = FileRelayApi.utilityBrowse(getTokenPack(), getTokenPack().getUserid(), "en_US" ,cookie);
		Assert.assertNotNull(_base, "Must not Null");
		Assert.assertNotNull(_base.getFolders(), "Must not Null");
		
		if(_base.getFiles() != null){

			for(FileBase file : _base.getFiles()){
				Assert.assertEquals(file.getIsbackup(), FALSE_Number_Str, "Must be equals");
				Assert.assertEquals(file.getIsowner(), FALSE_Number_Str, "Must be equals");
			}
		}
		
		FolderBrowse folderBrowse_ = null;
		ArrayList<FileBase> filebase = new ArrayList<FileBase>();
		for(FolderBase folder : _base.getFolders()){
			
			folderBrowse_ = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(), folder.getId(), "en_US" ,cookie);
			if(folderBrowse_.getFiles() != null)
				filebase.addAll(folderBrowse_.getFiles());
			
		}
		
		// Same metadata presence checks as the SKU test; only the first two include the display
		// text in their messages.
		for(FileBase fileBase : filebase){
			
			Assert.assertNotNull(fileBase.getMetadata(), "file= " + fileBase.getId());
			Assert.assertNotNull(fileBase.getMetadata().getName(), "file= " + fileBase.getId()+ " " + fileBase.getRealdisplay());
			Assert.assertNotNull(fileBase.getMetadata().getVersion(), fileBase.getId());
			Assert.assertNotNull(fileBase.getMetadata().getTag(), fileBase.getId());
			Assert.assertNotNull(fileBase.getMetadata().getDisp(), fileBase.getId());
			
		}
		

		
	}	
}
