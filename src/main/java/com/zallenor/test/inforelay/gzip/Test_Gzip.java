/*
 * Runs TestNG tests of folder-browse API calls against a live service. A token fetched once before
 * the class's tests by the superclass requestToken is read through getTokenPack in every call. The
 * JSON test creates a folder, browses it, removes it and empties the recycle bin, then browses
 * again and expects a different status. The root test creates a folder and browses it through two
 * API entry points.
 */
package com.zallenor.test.inforelay.gzip;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.bean.CreateFolderInput;
import com.zallenor.test.bean.FolderBrowseInput;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.AuthHeader;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname="Folder")
@TestCaseType(name = "folderbrowse", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_Gzip extends AFileRelayTestFactory implements TestConstantCollection{
	private static final long serialVersionUID = 6934374391725946274L;

	
	@Override
	@BeforeClass
	public void requestToken() throws Exception {
		super.requestToken();
	}
	
	
	
	@Test(description = "Release 201312-04")
	public void browsefolder_JSON() throws Exception{
		Field authorization =AuthHeader.getAuthHeader("YOUR_AUTH_KEY");
		ACookie cookie = new EeeStorageCookie();
		int pageno = 1;
		int pagesize=10;
		FolderBrowseInput folderBrowseInput = null;
		
		String foldername = FileRelayUtil.createTestFolderName();
		// The id returned here is the one browsed, removed and browsed again below, so every later
		// step depends on this creation succeeding.
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "-1", foldername);
		
		folderBrowseInput = new FolderBrowseInput();
		folderBrowseInput.setId(folderid);
		// Paging values go in as strings, so 1 and 10 become "1" and "10".
		folderBrowseInput.setPageno(String.valueOf(pageno));
		folderBrowseInput.setPagesize(String.valueOf(pagesize));
		
		// Each browse is sent twice, differing only in the fifth argument (false, then true), and
		// both forms must report status 0 while the folder exists.
		FolderBrowse _folderBrowse= InfoRelayApi.browsefolderJSON(getTokenPack(), folderBrowseInput, cookie, authorization, false,true);
		Assert.assertEquals(_folderBrowse.getStatus(), 0);
		
		_folderBrowse= InfoRelayApi.browsefolderJSON(getTokenPack(), folderBrowseInput, cookie, authorization, true,true);
		Assert.assertEquals(_folderBrowse.getStatus(), 0);
		
		
		// Removing the folder and clearing the recycle bin must come before the next two browses,
		// which expect status 218 once the folder is gone.
		FileRelayApi.folderRemove(getTokenPack(),folderid, true);
		InfoRelayApi.clearrRcyclebin(getTokenPack(),getTokenPack().getUserid());
		
		
		_folderBrowse= InfoRelayApi.browsefolderJSON(getTokenPack(), folderBrowseInput, cookie,authorization,false,true);
		Assert.assertEquals(_folderBrowse.getStatus(), 218);
		
		_folderBrowse= InfoRelayApi.browsefolderJSON(getTokenPack(), folderBrowseInput, cookie, authorization, true,true);
		Assert.assertEquals(_folderBrowse.getStatus(), 218);
		 
	} 
	
	
	/**
	 * @see 測試拉資料夾
	 * @throws APIException
	 * @throws IOException  
	 */
	@Test
	public void browsefolder_root() throws APIException, IOException {
		int pageno = 1;
		int pagesize = 5;
	 
		String folderId = InfoRelayApi.folderCreate(new CreateFolderInput(getTokenPack()), null,null,true,true).getId();
		FolderBrowseInput folderBrowseInput = new FolderBrowseInput();
		// Unlike the JSON test, the user id is set on the input as well as the folder id.
		folderBrowseInput.setUserid(getTokenPack().getUserid());
		folderBrowseInput.setId(folderId);
		folderBrowseInput.setPageno(String.valueOf(pageno));
		folderBrowseInput.setPagesize(String.valueOf(pagesize)); 

		FolderBrowse folderBrowse_root = InfoRelayApi.browsefolder(getTokenPack(), folderBrowseInput,null, null,false,true,true);
		Assert.assertEquals(folderBrowse_root.getStatus(), 0);
		
		// The same input goes through folderBrowse as well as browsefolder, and each must return
		// status 0.
		folderBrowse_root =InfoRelayApi.folderBrowse(getTokenPack(), folderBrowseInput,null, null,false,true,true);
		Assert.assertEquals(folderBrowse_root.getStatus(), 0);
		
		
		// Only the id changes, so the user id, page 1 and page size 5 carry over to these two
		// calls.
		folderBrowseInput.setId("12345");
		folderBrowse_root = InfoRelayApi.browsefolder(getTokenPack(), folderBrowseInput,null, null,false,true,true);
		
		folderBrowse_root =InfoRelayApi.folderBrowse(getTokenPack(), folderBrowseInput,null, null,false,true,true);

	}
	
	
	
	
}
