/*
 * Manual suite checking that filerelay returns at most ten entries for one folder browse and
 * handles at most ten entities in one multi-id remove request. A TestNG factory builds test
 * instances from CommonFileRelayProvider data for this class. Each test first creates CSIZE
 * (twenty) items with createFolders or createFiles using the instance's token pack. It then builds
 * the raw filerelay request from this instance, sends it through an HttpClientService for the
 * inforelay URL, and refreshes the scrip. Browse tests assert the reported page size and the
 * combined folder and file count equal SIZE. Remove tests propfind the created entities and expect
 * only the first SIZE to be gone.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.annotation.TestSuiteDescription;
import com.zallenor.qed.bean.Entity;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.util.daemon.AsyncdelUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestSuiteDescription(suitename  = "filerelay_Manual")
@TestDescription(testname = "Manual")
@TestCaseType(name = "browsemaxsizesetting",service = "filerelay",testdatatype = TestDataType.TestUser)
public class Test_FolderBrowse_Max_Size_Setting extends AFileRelayTestFactory implements TestConstantCollection {
	private static final long serialVersionUID = 6657656203710388026L;
	@Factory
	public Object[] factory() {
		// Each object the provider returns becomes a separately run instance of this class.
		return new CommonFileRelayProvider<Test_FolderBrowse_Max_Size_Setting>(TestDataUtil.getTestCaseType(this), Test_FolderBrowse_Max_Size_Setting.class).provideData();
	}
	/**
	 * SIZE is the expected cap and CSIZE is the number of items created; CSIZE is larger so the
	 * cap is actually reached.
	 */
	private final int SIZE = 10;
	private final int CSIZE = 20;
	@Test(description="")
	public void fileFolderBrowse_at_root_settting_10() throws APIException, IOException{
		// Twenty folders are created under parent id "0", then the browse targets the root folder
		// id taken from the token pack.
		createFolders("0", CSIZE);
		Api api = SystemEnviroment.getApi("filerelay.FolderBrowser");
		api.initialRequest(this);
		String tempfolderid;
		tempfolderid = getTokenPack()
				.getRootfolderid();
		api.getRequest().keepOneValueat("folderid", tempfolderid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getInforelayurl(), api);
		service.process(api);
		//Update api.keepRequest scrip
		this.updateScrip(getTokenPack());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		FolderBrowse folderBrowsequery = FileRelayUtil.getFolderBrowse(api.getReponse());
		Assert.assertEquals(folderBrowsequery.getPage().getPagesize(), SIZE, api.getStatusCodeMessage());
		// Folders and files are summed because the cap covers the whole page; a null list counts
		// as zero, so 10 folders and no files gives 10.
		int total = 0;
		if(folderBrowsequery.getFolders()!=null){
			total = total+folderBrowsequery.getFolders().size();
		}
		if(folderBrowsequery.getFiles()!=null){
			total = total +folderBrowsequery.getFiles().size();
		}
		Assert.assertEquals(total, SIZE, api.getStatusCodeMessage());
	}
	@Test(description="")
	public void fileFolderBrowse_at_normal_settting_10() throws APIException, IOException{
		// A fresh folder is used so that the twenty children created next are its only entries.
		String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
		createFolders(id, CSIZE);
		Api api = SystemEnviroment.getApi("filerelay.FolderBrowser");
		api.initialRequest(this);
		api.getRequest().keepOneValueat("folderid", id);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getInforelayurl(), api);
		service.process(api);
		//Update api.keepRequest scrip
		this.updateScrip(getTokenPack());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		FolderBrowse folderBrowsequery = FileRelayUtil.getFolderBrowse(api.getReponse());
		Assert.assertEquals(folderBrowsequery.getPage().getPagesize(), SIZE, api.getStatusCodeMessage());
		int total = 0;
		if(folderBrowsequery.getFolders()!=null){
			total = total+folderBrowsequery.getFolders().size();
		}
		if(folderBrowsequery.getFiles()!=null){
			total = total +folderBrowsequery.getFiles().size();
		}
		Assert.assertEquals(total, SIZE, api.getStatusCodeMessage());
	}
	
	/**
	 * Splits size between parent "0" and one newly created folder, the first half going to "0": 20
	 * gives 10 and 10, 21 gives 10 and 11. Files are zero bytes and are returned in creation
	 * order; size zero or below returns an empty list without creating anything.
	 */
	private List<FileBase> createFiles(int size) throws APIException, IOException{
		List<FileBase> list = new ArrayList<FileBase>();
		if(size<=0){
			return list;
		}
		int folderroot = size/2;
		int folder_normal = size - folderroot;
		FileBase temp = null;
		String fileid = null;
		int filesize = 0;
		for(int i = 0 ; i < folderroot ; i++){
			temp = new FileBase();
			temp.setRealdisplay(FileRelayUtil.createTestFileName());
			fileid = FileRelayApi.fileUpload(getTokenPack(), "0", temp.getRealdisplay(), filesize);
			temp.setId(fileid);
			temp.setParent("0");
			list.add(temp);
		}
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
		for(int i = 0 ; i < folder_normal ; i++){
			temp = new FileBase();
			temp.setRealdisplay(FileRelayUtil.createTestFileName());
			fileid = FileRelayApi.fileUpload(getTokenPack(), folderid, temp.getRealdisplay(), filesize);
			temp.setId(fileid);
			temp.setParent(folderid);
			list.add(temp);
		}
		return list;
	}
	
	@Test(description=" ")
	public void filereMove_Multifiles() throws APIException, IOException{
		List<FileBase> files = createFiles(CSIZE);
		Api api = SystemEnviroment.getApi("filerelay.FileRemove");
		// The scrip is copied from the token pack before initialRequest(this) builds the request
		// from this instance.
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		// All twenty file ids are combined into one id value by createEntityString, so a single
		// request names every file.
		api.getRequest().keepOneValueat("id",FileRelayUtil.createEntityString(files));
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getInforelayurl(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0 ,"Must not be same");
		// The checks rely on the propfind results coming back in the order of files: entries 0 to
		// 9 must have no id (removed) and entries 10 to 19 must still have one.
		List <Entity> list = FileRelayApi.propfindEntities(getTokenPack(), getUserid(), (List) files);	
		int count = 0;
		for(Entity entity : list ){
			if(count < SIZE ){
				Assert.assertTrue(StringUtil.isNullString(entity.getId()));
			}else{
				Assert.assertTrue(!StringUtil.isNullString(entity.getId()));
			}
			count++;
		}
	}
	@Test(description="")
	public void folderReMove_MultiFolders_ischildonly_false() throws APIException, IOException{
		List<FolderBase> folders = createFolders("0", CSIZE);
		Api api = SystemEnviroment.getApi("filerelay.FolderRemove");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		api.getRequest().keepOneValueat("id",FileRelayUtil.createEntityString(folders));
		api.getRequest().keepOneValueat("ischildonly",FALSE_Number_Str);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getInforelayurl(), api);
		service.process(api);
		// Async deletion is run before the propfind below checks which folders still exist.
		AsyncdelUtil.runAsyncdel_Silent();
		upadateScrip(api.getReponse());
		List <Entity> entities = new ArrayList<Entity>();
		// The folders are copied into a List of Entity because propfindEntities takes entities;
		// the result is checked in the same order, first SIZE removed, rest present.
		entities.addAll(folders);
		List <Entity> list = FileRelayApi.propfindEntities(getTokenPack(), getUserid(), entities);	
		int count = 0;
		for(Entity entity : list ){
			if(count < SIZE ){
				Assert.assertTrue(StringUtil.isNullString(entity.getId()));
			}else{
				Assert.assertTrue(!StringUtil.isNullString(entity.getId()));
			}
			count++;
		}
	}
	
	/**
	 * Creates size folders under folderid, named with createTestFileName, and returns them in
	 * creation order with id and parent set; size zero or below returns an empty list.
	 */
	private List<FolderBase> createFolders(String folderid,int size) throws APIException, IOException{
		List<FolderBase> list = new ArrayList<FolderBase>();
		if(size<=0){
			return list;
		}
		int folder_normal = size;
		FolderBase temp = null;
		String id = null;
		for(int i = 0 ; i < folder_normal ; i++){
			temp = new FolderBase();
			temp.setRealdisplay(FileRelayUtil.createTestFileName());
			id = FileRelayApi.folderCreate(getTokenPack(), getUserid(), folderid, temp.getRealdisplay());
			temp.setId(id);
			temp.setParent(folderid);
			list.add(temp);
		}
		return list;
	}
}
