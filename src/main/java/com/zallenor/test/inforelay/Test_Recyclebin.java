/*
 * Exercises a file service's recycle bin through its HTTP API and checks the results against quota
 * and entry data. beforeClass looks up the user's MyRecycleBin and MyWastebin folder ids and
 * account string, stores them in fields that the tests and helpers read, and empties the bin. Each
 * test builds files and folders, removes or clears them, then asserts where entries ended up
 * through checkParent, checkParent_remove and checkRecyclebin, or compares tree sizes and used
 * space before and after. Size readings follow a PendingUpdateTreeSizeAndQuotaTool run, because an
 * ancestor's tree size is shown changing only after that tool runs. afterMethod then verifies, in
 * the lab environment, that a forced recalculation leaves used space unchanged.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.daemon.AsyncdelUtil;
import com.zallenor.test.util.daemon.ClearRecycleBinUtil;
import com.zallenor.test.util.db.PendingDeleteFolderUtil;
import com.zallenor.test.util.db.PendingUpdateTreeSizeAndQuotaUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.test.util.db.UserQuotaTableUtil;
import com.zallenor.test.webrelay.util.version.AVersionFileGenerator;
import com.zallenor.test.webrelay.util.version.CheckClean;
import com.zallenor.test.webrelay.util.version.VersionFile;
import com.zallenor.test.webrelay.util.version.VersionFileFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.testng.Assert;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * All tests act as the single user whose token getTokenPack returns, so entries left behind by one
 * test can appear in another test's root folder or bin. Several tests therefore empty a folder or
 * the bin before taking a size baseline, and the size tests compare differences rather than
 * absolute values.
 */
@TestDescription(testname = "Recyclebin")
@TestCaseType(name = "filemove", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_Recyclebin extends AFileRelayTestFactory implements
		TestConstantCollection {

	/**
	 * Id of the user's MyRecycleBin, filled once by beforeClass and null until then;
	 * checkRecyclebin and every tree-size reading of the bin depend on it being set first.
	 */
	private String myRecycleBinid = null;
	/**
	 * Id of MyWastebin; tests working in folder "-22" expect removed entries to be found here
	 * instead of in MyRecycleBin.
	 */
	private String myWastebineBinid = null;
	/**
	 * Account string from the service gateway; used-space reads and recalculation requests are
	 * keyed by it, not by the user id.
	 */
	private String account;

	/**
	 * Each lookup must return status 0 before its folder id is stored, so a failed lookup fails
	 * setup instead of leaving a null id for later tests. Clearing the bin by passing its own id,
	 * then running the size tool and async deletion, gives the first test settled sizes with an
	 * empty bin.
	 */
	@BeforeClass
	public void beforeClass() throws Exception {
		
		FileRelayApi.setRunclear(false);
		ResultBean resultBean = InfoRelayApi.getpersonalsystemfolder(
				getTokenPack(), getTokenPack().getUserid(), "MyRecycleBin");
		Assert.assertEquals(resultBean.getStatus(), 0);
		this.myRecycleBinid = resultBean.get("folderid");
		
		resultBean = InfoRelayApi.getpersonalsystemfolder(getTokenPack(),
				getTokenPack().getUserid(), "MyWastebin");
		Assert.assertEquals(resultBean.getStatus(), 0);
		this.myWastebineBinid = resultBean.get("folderid");
		account = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),getTokenPack().getUserid()).getAccountstr();
		// Passing the bin's own id clears everything in it; the folderclearrecyclebin test relies
		// on the same call and checks that the bin's former contents are gone.
		int rc = InfoRelayApi.folderclearrecyclebin(getTokenPack(), getTokenPack().getUserid(), myRecycleBinid);
		Assert.assertEquals(rc,0);
		//確保回收桶大小與quota為正確值
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		// Async deletion runs after the size tool here, the same order the clear-and-check tests
		// use before reading final sizes.
		AsyncdelUtil.runAsyncdel_Silent();
	}
	

	/**
	 * Runs after every test, but only when the environment is lab. It settles pending sizes, reads
	 * used space, calls insert_Recal for the account, settles again and requires the value to be
	 * unchanged. Example: a reading of 10240 before and 10240 after passes; if a test left sizes
	 * that a full recalculation corrects to 9216, the test fails here.
	 */
	@AfterMethod
	public void afterMethod() throws Exception{
		//重新計算後的使用空間需與原本一致
		if (TestSystemEnviroment.getTestDataFactory().getEnv().equals(TestEnv.lab))
		{
			// Settling first means the first reading already holds everything the test left
			// pending, so only the recalculation can move the second reading.
			PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
			long usedspace = Long.parseLong(UserQuotaTableUtil.get_used_space(TestEnv.lab, getServicegatewayUrl(),account));
			PendingUpdateTreeSizeAndQuotaUtil.insert_Recal(TestEnv.lab, getServicegatewayUrl(), account);
			PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
			long _usedspace = Long.parseLong(UserQuotaTableUtil.get_used_space(TestEnv.lab, getServicegatewayUrl(),account));
			Assert.assertEquals(usedspace, _usedspace);
		}
	}

	/**
	 * The positive case of the same lookup beforeClass depends on: status 0 and a non-null folder
	 * id.
	 */
	@Test
	public void getPersonalSystemFolder() throws APIException, IOException {
		ResultBean resultBean = InfoRelayApi.getpersonalsystemfolder(
				getTokenPack(), getTokenPack().getUserid(), "MyRecycleBin");
		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertNotNull(resultBean.get("folderid"));
	}

	/**
	 * An unknown system folder name is expected to come back as status 225 rather than as an
	 * exception.
	 */
	@Test
	public void getPersonalSystemFolder_status225() throws APIException,
			IOException {
		ResultBean resultBean = InfoRelayApi.getpersonalsystemfolder(
				getTokenPack(), getTokenPack().getUserid(), "MyRecycleBinnottime");
		Assert.assertEquals(resultBean.getStatus(), 225);
	}
	
	/**
	 * Builds a file removed straight from root and a folder holding a subfolder and a file, then
	 * removes that folder. Every rename, remove, move and create aimed at these entries must be
	 * refused: files with 219 and folders with 218, both for the entry removed directly and for
	 * entries that only sit inside the removed folder, so the block covers the whole removed
	 * subtree.
	 */
	@Test
	public void test_operation() throws APIException,IOException{
		//會被禁止操作
		String root = "0";
		FileBase filebase = addFileWithRandom_binaryupload(
				getTokenPack(), root, FileRelayUtil.createTestFileName(), 1024);
		// This removal, with the flag true, is what places filebase in the bin; the later calls
		// with the flag false are the ones expected to be refused.
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), filebase.getId(), true, null, null);
		FolderBase folderBase = addFolder(getTokenPack(),root);
		FolderBase _folderBase = addFolder(getTokenPack(),folderBase.getId());
		FileBase _filebase =  addFileWithRandom_binaryupload(
				getTokenPack(), folderBase.getId(), FileRelayUtil.createTestFileName(), 1024);
		FileRelayApi.folderRemove(getTokenPack(), folderBase.getId(), true);
		// The size tool runs before the refusal checks, so they run against settled state.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		int rc = FileRelayApi.fileRename(getTokenPack(), getTokenPack().getUserid(), filebase.getId(), "aaa", null,false);
		Assert.assertEquals(rc, 219);
		rc = FileRelayApi.fileRename(getTokenPack(), getTokenPack().getUserid(), _filebase.getId(), "aaa", null,false);
		Assert.assertEquals(rc, 219);
		rc = FileRelayApi.folderRename(getTokenPack(), getTokenPack().getUserid(), folderBase.getId(), "aaa", null,false);
		Assert.assertEquals(rc, 218);
		rc = FileRelayApi.folderRename(getTokenPack(), getTokenPack().getUserid(), _folderBase.getId(), "aaa", null,false);
		Assert.assertEquals(rc, 218);
		
		// Removing an entry that is already in the bin is refused with the same codes as renaming
		// it.
		rc = FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), filebase.getId(), false, null, null);
		Assert.assertEquals(rc, 219);
		rc = FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), _filebase.getId(), false, null, null);
		Assert.assertEquals(rc, 219);
		rc = FileRelayApi.folderRemove(getTokenPack(), folderBase.getId(), false);
		Assert.assertEquals(rc, 218);
		rc = FileRelayApi.folderRemove(getTokenPack(), _folderBase.getId(), false);
		Assert.assertEquals(rc, 218);
		
		// Moving back to root is refused too, so an entry cannot leave the bin by a plain move.
		rc = FileRelayApi.fileMove(getTokenPack(), getTokenPack().getUserid(), filebase.getId(), root, null,false);
		Assert.assertEquals(rc, 219);
		rc = FileRelayApi.fileMove(getTokenPack(), getTokenPack().getUserid(), _filebase.getId(), root, null,false);
		Assert.assertEquals(rc, 219);
		rc = FileRelayApi.folderMove(getTokenPack(), folderBase.getId(), root, false, null);
		Assert.assertEquals(rc, 218);
		rc = FileRelayApi.folderMove(getTokenPack(), _folderBase.getId(), root, false, null);
		Assert.assertEquals(rc, 218);
		// folderCreate reports through the returned object's status; creating inside the nested
		// folder of a removed subtree gets 218.
		FolderBase create = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), _folderBase.getId(), FileRelayUtil.createTestFileName(), false, false, null, false);
		Assert.assertEquals(create.getStatus(),218);

	}
	
	/**
	 * Removing a single file from root puts it in the bin. Then one folder receives eleven
	 * subfolders and eleven files, each file shared first; a single multi-id removal of the files
	 * must leave the folder and all subfolders where they were, put every file in the bin and turn
	 * each file's ispublic from "1" back to "0".
	 */
	@Test
	public void file_remove() throws APIException,IOException{
		String root = "0";
		FileBase filebase = addFileWithRandom_binaryupload(
				getTokenPack(), root, FileRelayUtil.createTestFileName(), 1024);
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), filebase.getId(), true);
		checkRecyclebin(filebase.getId(), false, filebase.getRealdisplay());
		FolderBase folderBase = addFolder(getTokenPack(),root);
		FolderBase _folderBase = null;
		FileBase _filebase = null;
		//多筆
		ArrayList<FolderBase> list = new ArrayList<FolderBase>();
		list.add(folderBase);
		ArrayList<FolderBase> childFolderlist = new ArrayList<FolderBase>();
		ArrayList<FileBase> childFilelist = new ArrayList<FileBase>();
		root = "-5";
		for (int i=0;i<11;i++){
			_folderBase = addFolder(getTokenPack(),folderBase.getId());
			_filebase =  addFileWithRandom_binaryupload(
					getTokenPack(), folderBase.getId(), FileRelayUtil.createTestFileName(), 1024);
			childFolderlist.add(_folderBase);
			childFilelist.add(_filebase);
			// Sharing with type "1" makes each file public; the loop below confirms "1" so that
			// the "0" read after removal proves the removal changed it.
			FileRelayApi.getsharecode(getTokenPack(), getTokenPack().getUserid(), "1",_filebase.getId(), null, null);
		}
		for (FileBase row : childFilelist)
		{
			Assert.assertEquals(FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(),false, row.getId(),true).getIspublic(),"1");
		}
		// One call removes all eleven files; the checks below confirm nothing else moved.
		FileRelayApi.fileRemove_multyids(getTokenPack(), getTokenPack().getUserid(), childFilelist, true,null);
		// The list holds only folderBase; finding it under its own recorded parent shows the
		// removal of its files did not move it.
		for (FolderBase row : list){
			checkParent(row.getId(),true,row.getRealdisplay(),row.getParent());
		}
		for (FolderBase row : childFolderlist){
			checkParent(row.getId(),true,row.getRealdisplay(),row.getParent());
		}
		for (FileBase row : childFilelist)
		{
			checkRecyclebin(row.getId(),false,row.getRealdisplay());
			// After the move to the bin, the file's share state has been reset.
			Assert.assertEquals(FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(),false, row.getId(),true).getIspublic(),"0");
		}
	}
	
	/**
	 * Follows file_remove in folder "-22" and without sharing. Here both the single and the
	 * multi-id removals are expected to put files in MyWastebin, located by checkParent with
	 * myWastebineBinid, while the enclosing folder and its subfolders stay in place.
	 */
	@Test
	public void file_remove_not_counting() throws APIException,IOException{
		String root = "-22";
		FileBase filebase = addFileWithRandom_binaryupload(
				getTokenPack(), root, FileRelayUtil.createTestFileName(), 1024);
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), filebase.getId(), true);
		checkParent(filebase.getId(),false, filebase.getRealdisplay(),myWastebineBinid);
		FolderBase folderBase = addFolder(getTokenPack(),root);
		FolderBase _folderBase = null;
		FileBase _filebase = null;
		//多筆
		ArrayList<FolderBase> list = new ArrayList<FolderBase>();
		list.add(folderBase);
		ArrayList<FolderBase> childFolderlist = new ArrayList<FolderBase>();
		ArrayList<FileBase> childFilelist = new ArrayList<FileBase>();
		root = "-22";
		for (int i=0;i<11;i++){
			_folderBase = addFolder(getTokenPack(),folderBase.getId());
			_filebase =  addFileWithRandom_binaryupload(
					getTokenPack(), folderBase.getId(), FileRelayUtil.createTestFileName(), 1024);
			childFolderlist.add(_folderBase);
			childFilelist.add(_filebase);
		}
		FileRelayApi.fileRemove_multyids(getTokenPack(), getTokenPack().getUserid(), childFilelist, true,null);
		for (FolderBase row : list){
			checkParent(row.getId(),true,row.getRealdisplay(),row.getParent());
		}
		for (FolderBase row : childFolderlist){
			checkParent(row.getId(),true,row.getRealdisplay(),row.getParent());
		}
		for (FileBase row : childFilelist){
			checkParent(row.getId(),false,row.getRealdisplay(),myWastebineBinid);
		}
	}
	
	/**
	 * Checks that removal moves size from used space into the bin's tree size. Example: if used
	 * space reads 50000 before and 48976 after removing the single file, the bin tree size must
	 * grow by exactly 1024. In the second half eleven files go into a new folder under "-5"; that
	 * folder's tree size must equal the drop in used space before removal, and read 0 once its
	 * files are in the bin.
	 */
	@Test
	public void file_remove_treesize() throws APIException,IOException{
		
		// Settling first keeps changes left pending by an earlier test out of the readings below.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		String root = "0";
		FileBase filebase = addFileWithRandom_binaryupload(
				getTokenPack(), root, FileRelayUtil.createTestFileName(), 1024);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		long usedspace = Long.parseLong(UserQuotaTableUtil.get_used_space(TestEnv.lab, getServicegatewayUrl(),account));
		long treemyRecycleBin = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, 
				myRecycleBinid, true).getTreesize();
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), filebase.getId(), true);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		long usedspace1 = Long.parseLong(UserQuotaTableUtil.get_used_space(TestEnv.lab, getServicegatewayUrl(),account));
		long treemyRecycleBin1 = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, 
				myRecycleBinid, true).getTreesize();
		// Bin growth is on the left, used-space drop (before minus after) on the right.
		Assert.assertEquals(treemyRecycleBin1-treemyRecycleBin,usedspace-usedspace1);
		
		//多筆
		ArrayList<FileBase> childFilelist = new ArrayList<FileBase>();
		root = "-5";
		FileBase _filebase = null;
		FolderBase folderBase = addFolder(getTokenPack(),root);
		for (int i=0;i<11;i++){
			_filebase =  addFileWithRandom_binaryupload(getTokenPack(), folderBase.getId(),
				FileRelayUtil.createTestFileName(), 1024);
			childFilelist.add(_filebase);
		}
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		// usedspace_add is read after the eleven uploads, so usedspace_add minus usedspace2 is the
		// eleven files' share released by the removal.
		long usedspace_add = Long.parseLong(UserQuotaTableUtil.get_used_space(TestEnv.lab, getServicegatewayUrl(),account));
		long normal = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true,	
				folderBase.getId(), true).getTreesize();
		FileRelayApi.fileRemove_multyids(getTokenPack(), getTokenPack().getUserid(), childFilelist,true,null);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		long usedspace2 = Long.parseLong(UserQuotaTableUtil.get_used_space(TestEnv.lab, getServicegatewayUrl(),account));
		long treemyRecycleBin2 = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, 
				myRecycleBinid, true).getTreesize();
		// The bin baseline is treemyRecycleBin1 from the first half, so the multi-file removal
		// must be the only thing that entered the bin since then.
		Assert.assertEquals(treemyRecycleBin2-treemyRecycleBin1,usedspace_add-usedspace2);
		long normal1 = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, 
				folderBase.getId(), true).getTreesize();
		Assert.assertEquals(normal1, 0);
		Assert.assertEquals(normal, usedspace_add-usedspace2);
		
	}
	
	/**
	 * A comma-joined id string and the folder "-26" itself are rejected with 225, while the
	 * recycle bin's own id is rejected with 218.
	 */
	@Test
	public void folder_remove_225() throws APIException,IOException{
		String root = "-26";
		int rc;
		//id不合法 
		rc = FileRelayApi.folderRemove(getTokenPack(), "0,-26",false);
		Assert.assertEquals(rc, 225);
		rc = FileRelayApi.folderRemove(getTokenPack(), root, false);
		Assert.assertEquals(rc,225);
		rc = FileRelayApi.folderRemove(getTokenPack(), myRecycleBinid, false);
		Assert.assertEquals(rc, 218);
	}
	
	/**
	 * Three stages. Removing "0" with the flag true moves the folder and file directly inside it
	 * to the bin. Removing a folder moves it whole: the folder is found in the bin while its
	 * subfolder and file are still found under it. The multi-id stage repeats this for eleven
	 * shared folders under "-5", expecting each in the bin with ispublic back to "0" and each
	 * child still under its own folder.
	 */
	@Test
	public void folder_remove_ischildonly_0() throws APIException,IOException{
		String root = "0";
		//移動 檔案&資料夾 in /
		String foldername = FileRelayUtil.createTestFolderName();
		// The four-argument folderCreate returns the id only, so the name is kept locally for the
		// display-name check in checkRecyclebin.
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root, foldername);
		FileBase filebase = addFileWithRandom_binaryupload(
				getTokenPack(), root, FileRelayUtil.createTestFileName(), 1024);
		FileRelayApi.folderRemove(getTokenPack(), root, true);
		checkRecyclebin(id, true, foldername);
		checkRecyclebin(filebase.getId(), false, filebase.getRealdisplay());

		FolderBase folderBase = addFolder(getTokenPack(),root);
		FolderBase _folderBase = addFolder(getTokenPack(),folderBase.getId());
		FileBase _filebase =  addFileWithRandom_binaryupload(getTokenPack(),
				folderBase.getId(), FileRelayUtil.createTestFileName(), 1024);
		//remove
		FileRelayApi.folderRemove(getTokenPack(), folderBase.getId(), true);
		//checkparent->去查子資料夾、檔案是否未變
		checkRecyclebin(folderBase.getId(), true, folderBase.getRealdisplay());
		// folderBase's id is used as the parent even though folderBase now sits in the bin;
		// finding the children there shows they travelled with it.
		checkParent(_folderBase.getId(),true,_folderBase.getRealdisplay(),folderBase.getId());
		checkParent(_filebase.getId(),false,_filebase.getRealdisplay(),folderBase.getId());

		//多筆
		ArrayList<FolderBase> list = new ArrayList<FolderBase>();
		ArrayList<FolderBase> childFolderlist = new ArrayList<FolderBase>();
		ArrayList<FileBase> childFilelist = new ArrayList<FileBase>();
		root = "-5";
		for (int i=0;i<11;i++){
			folderBase = addFolder(getTokenPack(),root);
			_folderBase = addFolder(getTokenPack(),folderBase.getId());
			_filebase =  addFileWithRandom_binaryupload(getTokenPack(), folderBase.getId(),
				FileRelayUtil.createTestFileName(), 1024);
			list.add(folderBase);
			childFolderlist.add(_folderBase);
			childFilelist.add(_filebase);
			// Sharing with type "0" on a folder; the loop below confirms it reads as public before
			// removal.
			FileRelayApi.getsharecode(getTokenPack(), getTokenPack().getUserid(), "0", folderBase.getId(), null,
					null);
		}
		for (FolderBase row : list)
		{	
			Assert.assertEquals(FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, 
					row.getId(), true).getIspublic(),"1");
		}
		FileRelayApi.folderRemove_multyids(getTokenPack(), list, true, null);
		for (FolderBase row : list){
			checkRecyclebin(row.getId(),true,row.getRealdisplay());
			Assert.assertEquals(FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, 
					row.getId(), true).getIspublic(),"0");
		}
		for (FolderBase row : childFolderlist){
			// For each child, getParent is the id of its folder from list, which is now in the
			// bin.
			checkParent(row.getId(),true,row.getRealdisplay(),row.getParent());
		}
		for (FileBase row : childFilelist){
			checkParent(row.getId(),false,row.getRealdisplay(),row.getParent());
		}
	}
	/**
	 * The five-argument folderRemove with a second true leaves the folder under its parent and
	 * sends only its subfolder and file to the bin. In the multi-id stage the children are shared
	 * first, folders with "0" and files with "1"; both must read ispublic "1" before and "0"
	 * after, so share state is reset for entries moved by a child-only removal as well.
	 */
	@Test
	public void folder_remove_ischildonly_1() throws APIException,IOException{
		//ischildonly=1: 只有子資料夾與檔案移到回收桶
		String root = "0";
		String foldername = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root, foldername);
		FileBase filebase = addFileWithRandom_binaryupload(
				getTokenPack(), root, FileRelayUtil.createTestFileName(), 1024);
		// Same opening as the previous test: root "0" is emptied and its entries found in the bin
		// before the child-only removal is tried.
		FileRelayApi.folderRemove(getTokenPack(), root, true);
		checkRecyclebin(id, true, foldername);
		checkRecyclebin(filebase.getId(), false, filebase.getRealdisplay());
		
		FolderBase folderBase = addFolder(getTokenPack(),root);
		FolderBase _folderBase = addFolder(getTokenPack(),folderBase.getId());
		FileBase _filebase =  addFileWithRandom_binaryupload(getTokenPack(), folderBase.getId(),
				FileRelayUtil.createTestFileName(), 1024);
		//remove
		FileRelayApi.folderRemove(getTokenPack(), folderBase.getId(),true,true,null);
		// The removed-from folder is found under its original parent, not in the bin.
		checkParent(folderBase.getId(),true,folderBase.getRealdisplay(),folderBase.getParent());
		checkRecyclebin(_folderBase.getId(),true,_folderBase.getRealdisplay());
		checkRecyclebin(_filebase.getId(),false,_filebase.getRealdisplay());
		//多筆
		ArrayList<FolderBase> list = new ArrayList<FolderBase>();
		ArrayList<FolderBase> childFolderlist = new ArrayList<FolderBase>();
		ArrayList<FileBase> childFilelist = new ArrayList<FileBase>();
		root = "-5";
		for (int i=0;i<11;i++){
			folderBase = addFolder(getTokenPack(),root);
			_folderBase = addFolder(getTokenPack(),folderBase.getId());
			_filebase =  addFileWithRandom_binaryupload(getTokenPack(), folderBase.getId(),
				FileRelayUtil.createTestFileName(), 1024);
			list.add(folderBase);
			childFolderlist.add(_folderBase);
			childFilelist.add(_filebase);
			FileRelayApi.getsharecode(getTokenPack(), getTokenPack().getUserid(), "0", _folderBase.getId(), null,
					null);
			FileRelayApi.getsharecode(getTokenPack(), getTokenPack().getUserid(), "1", _filebase.getId(),
					null, null);
		}
		for (FolderBase row : childFolderlist)
		{	
			Assert.assertEquals(FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, 
					row.getId(), true).getIspublic(),"1");
		}
		for (FileBase row : childFilelist)
		{	
			Assert.assertEquals(FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), false, 
					row.getId(), true).getIspublic(),"1");
		}
		FileRelayApi.folderRemove_multyids(getTokenPack(), list, true, true, null);
		for (FolderBase row : list){
			checkParent(row.getId(),true,row.getRealdisplay(),row.getParent());
		}
		for (FolderBase row : childFolderlist){
			checkRecyclebin(row.getId(),true,row.getRealdisplay());
			Assert.assertEquals(FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, 
					row.getId(), true).getIspublic(),"0");
		}
		for (FileBase row : childFilelist){
			checkRecyclebin(row.getId(),false,row.getRealdisplay());
			Assert.assertEquals(FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), false, 
					row.getId(), true).getIspublic(),"0");
		}
	}
	
	/**
	 * In folder "-22", both whole-folder and child-only removal send entries to MyWastebin. The
	 * loop adds a third level, a folder with a file, under each child folder, so the multi-id
	 * child-only removal moves subtrees rather than flat children; only the direct children are
	 * located afterwards.
	 */
	@Test
	public void folder_remove_ischildonly_1_test_not_count() throws APIException,IOException{
		String root = "-22";
		String foldername = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root, foldername);
		FileBase filebase = addFileWithRandom_binaryupload(
				getTokenPack(), root, FileRelayUtil.createTestFileName(), 1024);
		FileRelayApi.folderRemove(getTokenPack(), root, true);
		// The folder and file that sat directly in "-22" are expected in MyWastebin after the
		// whole removal.
		checkParent(id, true, foldername, myWastebineBinid);
		checkParent(filebase.getId(), false, filebase.getRealdisplay(), myWastebineBinid);
		FolderBase folderBase = addFolder(getTokenPack(),root);
		FolderBase _folderBase = addFolder(getTokenPack(),folderBase.getId());
		FileBase _filebase =  addFileWithRandom_binaryupload(getTokenPack(), folderBase.getId(),
				FileRelayUtil.createTestFileName(), 1024);
		//remove
		FileRelayApi.folderRemove(getTokenPack(), folderBase.getId(),true,true,null);
		checkParent(folderBase.getId(),true,folderBase.getRealdisplay(),folderBase.getParent());
		checkParent(_folderBase.getId(),true,_folderBase.getRealdisplay(),myWastebineBinid);
		checkParent(_filebase.getId(),false,_filebase.getRealdisplay(),myWastebineBinid);
		// Together with the two checks above, these pin each child to MyWastebin and confirm it is
		// absent from MyRecycleBin.
		checkParent_remove(_folderBase.getId(),true,_folderBase.getRealdisplay(),myRecycleBinid);
		checkParent_remove(_filebase.getId(),false,_filebase.getRealdisplay(),myRecycleBinid);
		//多筆
		ArrayList<FolderBase> list = new ArrayList<FolderBase>();
		ArrayList<FolderBase> childFolderlist = new ArrayList<FolderBase>();
		ArrayList<FileBase> childFilelist = new ArrayList<FileBase>();
		root = "-22";
		for (int i=0;i<11;i++){
			folderBase = addFolder(getTokenPack(),root);
			_folderBase = addFolder(getTokenPack(),folderBase.getId());
			_filebase =  addFileWithRandom_binaryupload(getTokenPack(), folderBase.getId(),
				FileRelayUtil.createTestFileName(), 1024);
			
			FolderBase folder1 = addFolder(getTokenPack(),_folderBase.getId());
			addFileWithRandom_binaryupload(getTokenPack(), folder1.getId(),FileRelayUtil.createTestFileName(), 1024);
			list.add(folderBase);
			childFolderlist.add(_folderBase);
			childFilelist.add(_filebase);
		}
		FileRelayApi.folderRemove_multyids(getTokenPack(), list, true, true, null);
		for (FolderBase row : list){
			checkParent(row.getId(),true,row.getRealdisplay(),row.getParent());
		}
		for (FolderBase row : childFolderlist){
			checkParent(row.getId(),true,row.getRealdisplay(),myWastebineBinid);
		}
		for (FileBase row : childFilelist){
			checkParent(row.getId(),false,row.getRealdisplay(),myWastebineBinid);
		}
		// Removes the contents of "-22" once more, with the second flag false, after all
		// assertions have run.
		FileRelayApi.folderRemove(getTokenPack(), root, true, false, null);//清掉
	}
	
	/**
	 * Three stages, each reading used space before adding entries and after, and requiring the
	 * bin's tree size to grow by exactly that difference once the entries are removed. Example: if
	 * used space goes from 20000 to 21024 when the folder and file are added, the bin must grow by
	 * 1024 after root "0" is removed.
	 */
	@Test
	public void folder_remove_ischildonly_0_checkdb() throws APIException,IOException{
		String root = "0";
		// Without this, leftovers from earlier tests would be removed together with the new
		// entries below and add their size to the bin's growth.
		FileRelayApi.folderRemove(getTokenPack(), root, true);//清空根目錄
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		long usedspace = Long.parseLong(UserQuotaTableUtil.get_used_space(TestEnv.lab, getServicegatewayUrl(),account));
		long treemyRecycleBin = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, 
				myRecycleBinid, true).getTreesize();
		
		String foldername = FileRelayUtil.createTestFolderName();
		FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root, foldername);
		addFileWithRandom_binaryupload(
				getTokenPack(), root, FileRelayUtil.createTestFileName(), 1024);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		long usedspace1 = Long.parseLong(UserQuotaTableUtil.get_used_space(TestEnv.lab, getServicegatewayUrl(),account));
		FileRelayApi.folderRemove(getTokenPack(), root, true);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		long treemyRecycleBin1 = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, 
				myRecycleBinid, true).getTreesize();
		Assert.assertEquals(treemyRecycleBin1-treemyRecycleBin, usedspace1-usedspace);
		
		// Re-read after the removal, so the next stage's difference counts only the entries added
		// after this point.
		usedspace1 = Long.parseLong(UserQuotaTableUtil.get_used_space(TestEnv.lab, getServicegatewayUrl(),account));
		FolderBase folderBase = addFolder(getTokenPack(),root);
		FolderBase _folderBase = addFolder(getTokenPack(),folderBase.getId());
		FileBase _filebase =  addFileWithRandom_binaryupload(getTokenPack(), folderBase.getId(),
				FileRelayUtil.createTestFileName(), 1024);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		long usedspace2 = Long.parseLong(UserQuotaTableUtil.get_used_space(TestEnv.lab, getServicegatewayUrl(),account));
		FileRelayApi.folderRemove(getTokenPack(), folderBase.getId(),true);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		long treemyRecycleBin2 = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, 
				myRecycleBinid, true).getTreesize();
		Assert.assertEquals(treemyRecycleBin2-treemyRecycleBin1, usedspace2-usedspace1);

		usedspace2 = Long.parseLong(UserQuotaTableUtil.get_used_space(TestEnv.lab, getServicegatewayUrl(),account));
		ArrayList<FolderBase> list = new ArrayList<FolderBase>();
		ArrayList<FolderBase> childFolderlist = new ArrayList<FolderBase>();
		ArrayList<FileBase> childFilelist = new ArrayList<FileBase>();
		root = "-5";
		// folderBaseroot itself is not removed; only its eleven children go, so its tree size must
		// drop by the same amount the bin grows.
		FolderBase folderBaseroot = addFolder(getTokenPack(),"-5");
		for (int i=0;i<11;i++){
			folderBase = addFolder(getTokenPack(),folderBaseroot.getId());
			_folderBase = addFolder(getTokenPack(),folderBase.getId());
			_filebase =  addFileWithRandom_binaryupload(getTokenPack(), folderBase.getId(),
				FileRelayUtil.createTestFileName(), 1024);
			list.add(folderBase);
			childFolderlist.add(_folderBase);
			childFilelist.add(_filebase);
		}
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		long usedspace3 = Long.parseLong(UserQuotaTableUtil.get_used_space(TestEnv.lab, getServicegatewayUrl(),account));
		long normal = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, 
				folderBaseroot.getId(), true).getTreesize();
		FileRelayApi.folderRemove_multyids(getTokenPack(), list, true, null);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		
		long treemyRecycleBin3 = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, 
				myRecycleBinid, true).getTreesize();
		long normal1 = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, 
				folderBaseroot.getId(), true).getTreesize();
		Assert.assertEquals(treemyRecycleBin3-treemyRecycleBin2, usedspace3-usedspace2);
		// Bin growth and the parent's drop must both equal the eleven subtrees' share of used
		// space.
		Assert.assertEquals(normal-normal1, usedspace3-usedspace2);
	}
	
	/**
	 * The first stage repeats the root removal check. The second shows the order between removal
	 * and the size tool: right after a child-only removal, folderBase's tree size already reads 0
	 * while folderBaseroot still shows its old size; only after the tool does folderBaseroot drop
	 * to 0 and the bin grow by folderBase's former tree size. The third stage repeats this with
	 * eleven folders under folderBaseroot.
	 */
	@Test
	public void folder_remove_ischildonly_1_checkdb() throws APIException,IOException{
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		long usedspace = Long.parseLong(UserQuotaTableUtil.get_used_space(TestEnv.lab, getServicegatewayUrl(),account));
		long treemyRecycleBin = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, 
				myRecycleBinid, true).getTreesize();
		String root = "0";
		String foldername = FileRelayUtil.createTestFolderName();
		FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root, foldername);
		addFileWithRandom_binaryupload(
				getTokenPack(), root, FileRelayUtil.createTestFileName(), 1024);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		long usedspace_add = Long.parseLong(UserQuotaTableUtil.get_used_space(TestEnv.lab, getServicegatewayUrl(),account));
		FileRelayApi.folderRemove(getTokenPack(), root, true);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		long usedspace1 = Long.parseLong(UserQuotaTableUtil.get_used_space(TestEnv.lab, getServicegatewayUrl(),account));
		long treemyRecycleBin1 = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, 
				myRecycleBinid, true).getTreesize();
		// usedspace_add minus usedspace is the size of the folder and file added to root, which
		// the bin must take over.
		Assert.assertEquals(treemyRecycleBin1-treemyRecycleBin, usedspace_add-usedspace);
		
		FolderBase folderBaseroot = addFolder(getTokenPack(),root);
		FolderBase folderBase = addFolder(getTokenPack(),folderBaseroot.getId());
		FolderBase _folderBase = addFolder(getTokenPack(),folderBase.getId());
		FileBase _filebase =  addFileWithRandom_binaryupload(getTokenPack(), folderBase.getId(),
				FileRelayUtil.createTestFileName(), 1024);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		long treefolderBaseroot = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), 
				true, folderBaseroot.getId(), true).getTreesize();
		long treefolderBase = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, 
				folderBase.getId(), true).getTreesize();
		long usedspace2 = Long.parseLong(UserQuotaTableUtil.get_used_space(TestEnv.lab, getServicegatewayUrl(),account));
		//remove
		FileRelayApi.folderRemove(getTokenPack(), folderBase.getId(),true,true,null);
		long treefolderBase1 = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, 
				folderBase.getId(), true).getTreesize();
		long treefolderBaseroot1 = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(),
				true, folderBaseroot.getId(), true).getTreesize();
		// These two reads come before the tool runs, so the ancestor still shows its old size; any
		// check of ancestor sizes has to run the tool first.
		Assert.assertEquals(treefolderBase1, 0);
		Assert.assertEquals(treefolderBaseroot1, treefolderBaseroot);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		long treemyRecycleBin2 = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true,
				myRecycleBinid, true).getTreesize();
		long treefolderBaseroot2 = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(),
				true, folderBaseroot.getId(), true).getTreesize();
		
		//加到回收桶 包含資料 檔案資料夾關聯tree size 改變
		Assert.assertEquals(treemyRecycleBin2-treemyRecycleBin1,usedspace2-usedspace1);
		//回收桶增加量 = 原資料夾tree size
		Assert.assertEquals(treemyRecycleBin2-treemyRecycleBin1, treefolderBase);
		// folderBaseroot reads 0 although folderBase is still inside it, because folderBase was
		// left empty and, as the other tests assert, an empty folder has tree size 0.
		Assert.assertEquals(treefolderBaseroot2, 0);
		
		// Re-baselined after the second stage so the multi-folder stage measures only its own
		// additions.
		usedspace2 = Long.parseLong(UserQuotaTableUtil.get_used_space(TestEnv.lab, getServicegatewayUrl(),account));
		
		//多筆
		ArrayList<FolderBase> list = new ArrayList<FolderBase>();
		ArrayList<FolderBase> childFolderlist = new ArrayList<FolderBase>();
		ArrayList<FileBase> childFilelist = new ArrayList<FileBase>();
		root = "-5";
		for (int i=0;i<11;i++){
			folderBase = addFolder(getTokenPack(),folderBaseroot.getId());
			_folderBase = addFolder(getTokenPack(),folderBase.getId());
			_filebase =  addFileWithRandom_binaryupload(getTokenPack(), folderBase.getId(),
				FileRelayUtil.createTestFileName(), 1024);
			list.add(folderBase);
			childFolderlist.add(_folderBase);
			childFilelist.add(_filebase);
		}
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		long usedspace3 = Long.parseLong(UserQuotaTableUtil.get_used_space(TestEnv.lab, getServicegatewayUrl(),account));
		long treefolderBaseroot3 = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, 
				folderBaseroot.getId(), true).getTreesize();
			
		FileRelayApi.folderRemove_multyids(getTokenPack(), list, true, true, null);
		for (FolderBase row : list){
			long treelist = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true,	
					row.getId(), true).getTreesize();
			// Each folder's own tree size is already 0 right after the call, before the tool runs.
			Assert.assertEquals(treelist, 0);
		}
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		long treemyRecycleBin3 = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true,
				myRecycleBinid, true).getTreesize();
		long treefolderBaseroot4 = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(),
				true, folderBaseroot.getId(), true).getTreesize();
		
		Assert.assertEquals(treemyRecycleBin3-treemyRecycleBin2, usedspace3-usedspace2);
		//folderBaseroot變0表示都已刪乾淨
		Assert.assertEquals(treefolderBaseroot4, 0);
		// The bin grows by folderBaseroot's full tree size, since every entry with size under it
		// was inside the eleven removed subtrees.
		Assert.assertEquals(treemyRecycleBin3-treemyRecycleBin2, treefolderBaseroot3);
		
	}
	/*
	 * folder clear recycle bin
	 */
	@Test
	public void folderclearrecyclebin() throws Exception{
		//多筆
		String root = "-5";
		// Builds folderBase_Root under "-5" with four child folders, the second holding four more,
		// and puts folderBase_Root in the bin. Clearing can target an entry nested inside a binned
		// folder: after clearing _folderBase1 it is no longer found under folderBase_Root, while
		// its siblings and their children are untouched. A multi-id clear of three grandchildren
		// follows, then a clear of the whole bin.
		FolderBase folderBase_Root = addFolder(getTokenPack(),root);
		FolderBase _folderBase1 = addFolder(getTokenPack(),folderBase_Root.getId());
		FolderBase _folderBase2 = addFolder(getTokenPack(),folderBase_Root.getId());
		FolderBase _folderBase3 = addFolder(getTokenPack(),folderBase_Root.getId());
		FolderBase _folderBase4 = addFolder(getTokenPack(),folderBase_Root.getId());
		FolderBase _folderBase_1 = addFolder(getTokenPack(),_folderBase2.getId());
		FolderBase _folderBase_2 = addFolder(getTokenPack(),_folderBase2.getId());
		FolderBase _folderBase_3 = addFolder(getTokenPack(),_folderBase2.getId());
		FolderBase _folderBase_4 = addFolder(getTokenPack(),_folderBase2.getId());
		FileRelayApi.folderRemove(getTokenPack(), folderBase_Root.getId(), true);
		checkRecyclebin(folderBase_Root.getId(),true,folderBase_Root.getRealdisplay());
		int rc = InfoRelayApi.folderclearrecyclebin(getTokenPack(), getTokenPack().getUserid(), _folderBase1.getId());
		Assert.assertEquals(rc, 0);
		checkParent_remove(_folderBase1.getId(),true,_folderBase1.getRealdisplay(),folderBase_Root.getId());
		// The cleared folder's root folder id in the user folder table must read "-11"; the same
		// value is required for each folder cleared by the multi-id call below.
		Assert.assertEquals(UserEntryUtil.getUserFolderTableRootFolderId(TestEnv.lab, getServicegatewayUrl(), _folderBase1.getId()), "-11");
		//確認沒有被移到 myRecyclebin
		checkParent(_folderBase2.getId(),true,_folderBase2.getRealdisplay(),folderBase_Root.getId());
		checkParent(_folderBase3.getId(),true,_folderBase3.getRealdisplay(),folderBase_Root.getId());
		checkParent(_folderBase4.getId(),true,_folderBase4.getRealdisplay(),folderBase_Root.getId());
		checkParent(_folderBase_1.getId(),true,_folderBase_1.getRealdisplay(),_folderBase2.getId());
		checkParent(_folderBase_2.getId(),true,_folderBase_2.getRealdisplay(),_folderBase2.getId());
		checkParent(_folderBase_3.getId(),true,_folderBase_3.getRealdisplay(),_folderBase2.getId());
		checkParent(_folderBase_4.getId(),true,_folderBase_4.getRealdisplay(),_folderBase2.getId());
		
		//多筆
		ArrayList<String> ids = new ArrayList<String>();
		// Only three of the four grandchildren are listed, leaving _folderBase_4 as the control
		// that must still be found under _folderBase2.
		ids.add(_folderBase_1.getId());
		ids.add(_folderBase_2.getId());
		ids.add(_folderBase_3.getId());
		rc = InfoRelayApi.folderclearrecyclebin(getTokenPack(), getTokenPack().getUserid(), ids);
		checkParent_remove(_folderBase_1.getId(),true,_folderBase_1.getRealdisplay(),_folderBase2.getId());
		Assert.assertEquals(UserEntryUtil.getUserFolderTableRootFolderId(TestEnv.lab, getServicegatewayUrl(), _folderBase_1.getId()), "-11");
		checkParent_remove(_folderBase_2.getId(),true,_folderBase_2.getRealdisplay(),_folderBase2.getId());
		Assert.assertEquals(UserEntryUtil.getUserFolderTableRootFolderId(TestEnv.lab, getServicegatewayUrl(), _folderBase_2.getId()), "-11");
		checkParent_remove(_folderBase_3.getId(),true,_folderBase_3.getRealdisplay(),_folderBase2.getId());
		Assert.assertEquals(UserEntryUtil.getUserFolderTableRootFolderId(TestEnv.lab, getServicegatewayUrl(), _folderBase_3.getId()), "-11");
		checkParent(_folderBase_4.getId(),true,_folderBase_4.getRealdisplay(),_folderBase2.getId());
		
		// The multi-id call's return code is asserted only here, after the location checks.
		Assert.assertEquals(rc, 0);
		// Passing the bin's own id clears everything in it, including folderBase_Root and the
		// children still inside it.
		rc = InfoRelayApi.folderclearrecyclebin(getTokenPack(), getTokenPack().getUserid(), myRecycleBinid);
		//清空整個回收桶後 皆已刪除
		checkParent_remove(_folderBase2.getId(),true,_folderBase2.getRealdisplay(),folderBase_Root.getId());
		checkParent_remove(_folderBase3.getId(),true,_folderBase3.getRealdisplay(),folderBase_Root.getId());
		checkParent_remove(_folderBase4.getId(),true,_folderBase4.getRealdisplay(),folderBase_Root.getId());

	}
	
	/**
	 * Takes a baseline of the bin's tree size and used space, then builds a tree holding three
	 * versioned files per folder, including two chains of twenty nested folders. It moves
	 * everything to the bin, clears three grandchildren and checks their files with CheckClean,
	 * then clears the whole bin and checks every other file. After async deletion and the size
	 * tool, both sizes must match the baseline, so everything added has to be released.
	 */
	@Test
	public void folderclearrecyclebin_check_db() throws Exception{
		//多筆
		String root = "-5";
		FileRelayApi.folderRemove(getTokenPack(), root, true);//清空回收桶
		// The removal moves whatever "-5" still holds into the bin and this clear then drops the
		// bin's contents, so neither counts toward treesize or usedspace below.
		InfoRelayApi.folderclearrecyclebin(getTokenPack(), getTokenPack().getUserid(), myRecycleBinid);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		AsyncdelUtil.runAsyncdel_Silent();
		long treesize = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, myRecycleBinid, true).getTreesize();
		long usedspace = Long.parseLong(UserQuotaTableUtil.get_used_space(TestEnv.lab, getServicegatewayUrl(), account));
		AVersionFileGenerator versionFileGenerator = VersionFileFactory.getDefaultVersionFileCreater(getTokenPack());
		FolderBase folderBase_Root = addFolder(getTokenPack(),root);
		// listfile gathers every versioned file outside the three cleared grandchildren, including
		// the three placed directly in "-5"; listfile2 holds the files inside them, so each list
		// is checked only after the clear that covers it.
		ArrayList<VersionFile> listfile = versionFileGenerator.getVersionFiles(3, root);
		listfile.addAll(versionFileGenerator.getVersionFiles(3, folderBase_Root.getId()));
		
		FolderBase _folderBase1 = addFolder(getTokenPack(),folderBase_Root.getId());
		listfile.addAll(versionFileGenerator.getVersionFiles(3, _folderBase1.getId()));
		
		FolderBase _folderBase2 = addFolder(getTokenPack(),folderBase_Root.getId());
		listfile.addAll(versionFileGenerator.getVersionFiles(3, _folderBase2.getId()));
		
		FolderBase _folderBase3 = addFolder(getTokenPack(),folderBase_Root.getId());
		listfile.addAll(versionFileGenerator.getVersionFiles(3, _folderBase3.getId()));
		
		FolderBase _folderBase4 = addFolder(getTokenPack(),folderBase_Root.getId());
		listfile.addAll(versionFileGenerator.getVersionFiles(3, _folderBase4.getId()));
		
		//資料夾都有檔案 測他包資料夾跟檔案的狀況
		FolderBase _folderBase_1 = addFolder(getTokenPack(),_folderBase2.getId());
		listfile.addAll(versionFileGenerator.getVersionFiles(3, _folderBase_1.getId()));
		
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		FolderBase _folderBase_2 = addFolder(getTokenPack(),_folderBase2.getId());
		FolderBase _folderBase_3 = addFolder(getTokenPack(),_folderBase2.getId());
		FolderBase _folderBase_4 = addFolder(getTokenPack(),_folderBase2.getId());
		ArrayList<VersionFile> listfile2 = versionFileGenerator.getVersionFiles(3, _folderBase_2.getId());	
		listfile2.addAll(versionFileGenerator.getVersionFiles(3, _folderBase_3.getId()));
		listfile2.addAll(versionFileGenerator.getVersionFiles(3, _folderBase_4.getId()));
		
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		//多加幾層
		FolderBase deepest1 = _folderBase1;
		FolderBase deepest2 = _folderBase_1;
		// Each pass extends both chains by one folder, so after twenty passes deepest1 sits twenty
		// levels below _folderBase1 and deepest2 twenty levels below _folderBase_1.
		for (int i =0; i <20 ; i++)
		{
			deepest1 = addFolder(getTokenPack(),deepest1.getId());
			deepest2 = addFolder(getTokenPack(),deepest2.getId());
		}	
		listfile.addAll(versionFileGenerator.getVersionFiles(3, deepest1.getId()));
		listfile.addAll(versionFileGenerator.getVersionFiles(3, deepest2.getId()));
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		
		//再丟到回收桶
		FileRelayApi.folderRemove(getTokenPack(), "-5", true);
		// Removing "-5" moves folderBase_Root, with all its descendants, into the bin.
		checkRecyclebin(folderBase_Root.getId(),true,folderBase_Root.getRealdisplay());
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(_folderBase_2.getId());
		ids.add(_folderBase_3.getId());
		ids.add(_folderBase_4.getId());

		int rc = InfoRelayApi.folderclearrecyclebin(getTokenPack(), getTokenPack().getUserid(), ids);
		Assert.assertEquals(rc, 0);
		// Async deletion and the tool run in the same order as in setup before any file is
		// checked.
		AsyncdelUtil.runAsyncdel_Silent();
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		//檢查檔案是否已清除
		for (VersionFile row : listfile2)
		{
			CheckClean.check_RecycledLocations(row.getFileDiffTrunkTable());
			CheckClean.checkCsid(row.getFileBaselist(),0);
		}
		
		rc = InfoRelayApi.folderclearrecyclebin(getTokenPack(), getTokenPack().getUserid(), myRecycleBinid);
		Assert.assertEquals(rc, 0);
		AsyncdelUtil.runAsyncdel_Silent();
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		
		for (VersionFile row : listfile)
		{
			CheckClean.check_RecycledLocations(row.getFileDiffTrunkTable());
			CheckClean.checkCsid(row.getFileBaselist(),0);
		}

		long treesize_f = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(),
				true, myRecycleBinid, true).getTreesize();
		long usedspace_f = Long.parseLong(UserQuotaTableUtil.get_used_space(TestEnv.lab,
				getServicegatewayUrl(), account));
		// Both final readings must equal the values taken before anything was created, leaving no
		// residue from the versions, the deep chains or the partial clear.
		Assert.assertEquals(usedspace_f,usedspace);
		Assert.assertEquals(treesize_f,treesize);
	}
	
	/**
	 * An id "a" and a folder that is not in the bin both get 225. After root "0" is removed,
	 * clearing folderBase returns 0 once and a second clear of the same id returns 218. The final
	 * list pairs folderBase2, still in the bin from that root removal, with the already cleared
	 * folderBase, and the whole call returns 218.
	 */
	@Test
	public void folderclearrecyclebin_check_error_code() throws APIException,IOException{
		String root = "0";
		int rc = InfoRelayApi.folderclearrecyclebin(getTokenPack(),getTokenPack().getUserid(), "a");
		Assert.assertEquals(rc,225);
		
		FolderBase folderBase = addFolder(getTokenPack(), root);
		FolderBase folderBase2 = addFolder(getTokenPack(), root);
		//id不在回收桶內
		rc = InfoRelayApi.folderclearrecyclebin(getTokenPack(),getTokenPack().getUserid(), folderBase.getId());
		Assert.assertEquals(rc,225);
		
		FileRelayApi.folderRemove(getTokenPack(), "0",true);
		rc = InfoRelayApi.folderclearrecyclebin(getTokenPack(),getTokenPack().getUserid(), folderBase.getId());
		Assert.assertEquals(rc,0);
		rc = InfoRelayApi.folderclearrecyclebin(getTokenPack(),getTokenPack().getUserid(), folderBase.getId());
		Assert.assertEquals(rc,218);
		//只要有一個id不在Recyclebin 全部都丟出218
		List<String> list = new ArrayList<String>();
		list.add(folderBase2.getId());
		list.add(folderBase.getId());
		rc = InfoRelayApi.folderclearrecyclebin(getTokenPack(),getTokenPack().getUserid(), list);
		Assert.assertEquals(rc, 218);
		
	}
	
	/**
	 * Five versioned files in "-21" are put in the bin by removing "-21"'s contents; one is
	 * cleared by single id and the remaining four by a list.
	 */
	@Test
	public void fileclearrecyclebin() throws Exception{
		AVersionFileGenerator versionFileGenerator = VersionFileFactory.getDefaultVersionFileCreater(getTokenPack());
		String root = "-21";
		ArrayList<VersionFile> list = versionFileGenerator.getVersionFiles(5, root);
		FileRelayApi.folderRemove(getTokenPack(), root, true);
		for (VersionFile row : list )
		{
			checkRecyclebin(row.getFileid(),false,row.getName());
		}
		//一筆
		int rc = InfoRelayApi.fileclearrecyclebin(getTokenPack(), getTokenPack().getUserid(), list.get(0).getFileid());
		Assert.assertEquals(rc,0);
		checkParent_remove(list.get(0).getFileid(),false,list.get(0).getName(),myRecycleBinid);
		//多筆
		ArrayList<String> ids = new ArrayList<String>();
		// Dropping the first, already cleared, entry means the list call and the checks below
		// cover only the other four files.
		list.remove(0);
		for (VersionFile row : list )
		{
			ids.add(row.getFileid());
		}
		rc = InfoRelayApi.fileclearrecyclebin(getTokenPack(), getTokenPack().getUserid(), ids);
		Assert.assertEquals(rc,0);
		for (VersionFile row : list )
		{
			checkParent_remove(row.getFileid(),false,row.getName(),myRecycleBinid);
		}
		
	}
	
	/**
	 * The baseline is read after emptying "-5" and settling sizes. Five versioned files are added,
	 * put in the bin, cleared by id and processed by async deletion; each must then be gone from
	 * the bin and pass CheckClean, and after the tool the bin's tree size and used space must
	 * equal the baseline. Example: a baseline of 30000 must read 30000 again although five
	 * versioned files were added and cleared.
	 */
	@Test
	public void fileclearrecyclebin_check_db() throws Exception{
		String root = "-5";
		FileRelayApi.folderRemove(getTokenPack(), root, true);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		long tree = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), 
				true, myRecycleBinid, true).getTreesize();
		long usedspace = Long.parseLong(UserQuotaTableUtil.get_used_space(TestEnv.lab,
				getServicegatewayUrl(), account));
		
		AVersionFileGenerator versionFileGenerator = VersionFileFactory.getDefaultVersionFileCreater(getTokenPack());
		ArrayList<VersionFile> list = versionFileGenerator.getVersionFiles(5, root);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		FileRelayApi.folderRemove(getTokenPack(), root, true);
		for (VersionFile row : list )
		{
			checkRecyclebin(row.getFileid(),false,row.getName());
		}
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		ArrayList<String> ids = new ArrayList<String>();
		for (VersionFile row : list )
		{
			ids.add(row.getFileid());
		}
		int rc = InfoRelayApi.fileclearrecyclebin(getTokenPack(), getTokenPack().getUserid(), ids);
		Assert.assertEquals(rc,0);
		AsyncdelUtil.runAsyncdel_Silent();
		for (VersionFile row : list )
		{
			checkParent_remove(row.getFileid(),false,row.getName(),myRecycleBinid);
			CheckClean.check_RecycledLocations(row.getFileDiffTrunkTable());
			CheckClean.checkCsid(row.getFileBaselist(),0);
		}
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		long tree4 = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), 
				true, myRecycleBinid, true).getTreesize();
		long usedspace4 = Long.parseLong(UserQuotaTableUtil.get_used_space(TestEnv.lab,
				getServicegatewayUrl(), account));
		Assert.assertEquals(tree4,tree);
		Assert.assertEquals(usedspace4,usedspace);
	}
	
	/**
	 * One versioned file is created in "-5" before the baseline and never removed, so it counts on
	 * both sides. Five more files live in a new folder outside the bin; after that folder is
	 * removed the bin grows by exactly what the files added to used space. Clearing the five files
	 * by id while their folder stays in the bin must bring the bin back to its baseline, so the
	 * empty folder left behind adds nothing.
	 */
	@Test
	public void fileclearrecyclebin_normalfolder_check_db() throws Exception{
		AVersionFileGenerator versionFileGenerator = VersionFileFactory.getDefaultVersionFileCreater(getTokenPack());
		versionFileGenerator.getVersionFiles(1, "-5");
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		long tree = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), 
				true, myRecycleBinid, true).getTreesize();
		long usedspace = Long.parseLong(UserQuotaTableUtil.get_used_space(TestEnv.lab,
				getServicegatewayUrl(), account));
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "-5",
				FileRelayUtil.createTestFolderName());
		ArrayList<VersionFile> list = versionFileGenerator.getVersionFiles(5, root);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		long tree2 = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), 
				true, myRecycleBinid, true).getTreesize();
		long usedspace2 = Long.parseLong(UserQuotaTableUtil.get_used_space(TestEnv.lab,
				getServicegatewayUrl(), account));
		Assert.assertEquals(tree2,tree);//檔案尚未進回收桶 回收桶tree不變
		
		FileRelayApi.folderRemove(getTokenPack(), root, true);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		long tree3 = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), 
				true, myRecycleBinid, true).getTreesize();
		// usedspace2 minus usedspace is the five files' share, which the bin must take over with
		// the removed folder.
		Assert.assertEquals(tree3-tree2,usedspace2-usedspace);
		ArrayList<String> ids = new ArrayList<String>();
		for (VersionFile row : list )
		{
			ids.add(row.getFileid());
		}
		int rc = InfoRelayApi.fileclearrecyclebin(getTokenPack(), getTokenPack().getUserid(), ids);
		Assert.assertEquals(rc,0);
		AsyncdelUtil.runAsyncdel_Silent();
		for (VersionFile row : list )
		{
			// Cleared files are located under the bin's id, although they were binned inside their
			// folder, rather than directly.
			checkParent_remove(row.getFileid(),false,row.getName(),myRecycleBinid);
			CheckClean.check_RecycledLocations(row.getFileDiffTrunkTable());
			CheckClean.checkCsid(row.getFileBaselist(),0);
		}
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		long tree4 = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), 
				true, myRecycleBinid, true).getTreesize();
		Assert.assertEquals(tree4,tree);
		
	}
	
	/**
	 * An id "a" and a file that is not yet in the bin both get 225; after binning, clearing the
	 * third file returns 0. A list of all three ids, one of them already cleared, returns 219,
	 * where folder clearing returned 218 for the same situation. Files binned through two
	 * different folders and cleared in one call return 234.
	 */
	@Test
	public void fileclearrecyclebin_check_error_code() throws Exception{
		int rc = InfoRelayApi.fileclearrecyclebin(getTokenPack(), getTokenPack().getUserid(), "a");
		Assert.assertEquals(rc,225);
		
		AVersionFileGenerator versionFileGenerator = VersionFileFactory.getDefaultVersionFileCreater(getTokenPack());
		// Set before any files are generated, so every later getVersionFiles call in this test
		// uses it.
		versionFileGenerator.setOneversion(true);
		String root = "-21";
		ArrayList<VersionFile> list = versionFileGenerator.getVersionFiles(3, root);
		rc = InfoRelayApi.fileclearrecyclebin(getTokenPack(), getTokenPack().getUserid(), list.get(2).getFileid());
		Assert.assertEquals(rc,225);
		FileRelayApi.folderRemove(getTokenPack(), root, true);
		for (VersionFile row : list )
		{
			checkRecyclebin(row.getFileid(),false,row.getName());
		}
		rc = InfoRelayApi.fileclearrecyclebin(getTokenPack(), getTokenPack().getUserid(), list.get(2).getFileid());
		Assert.assertEquals(rc, 0);
		//只要有一個id沒在回收桶內 流程就過不了
		ArrayList<String> ids = new ArrayList<String>();
		for (VersionFile row : list )
		{
			ids.add(row.getFileid());
		}
		rc = InfoRelayApi.fileclearrecyclebin(getTokenPack(), getTokenPack().getUserid(), ids);
		Assert.assertEquals(rc,219);
		
		//不同資料夾下的檔案一起清除
		String foldeid = addFolder(getTokenPack(), root).getId();
		ArrayList<VersionFile> list1 = versionFileGenerator.getVersionFiles(5, foldeid);
		// Each folder is removed as a whole right after its files are generated, so the combined
		// id list spans two different folders in the bin.
		FileRelayApi.folderRemove(getTokenPack(), foldeid, true);
		String foldeid1 = addFolder(getTokenPack(), root).getId();
		ArrayList<VersionFile> list2 = versionFileGenerator.getVersionFiles(5, foldeid1);
		FileRelayApi.folderRemove(getTokenPack(), foldeid1, true);
		ids = new ArrayList<String>();
		for (VersionFile row : list1 )
		{
			ids.add(row.getFileid());
		}
		for (VersionFile row : list2 )
		{
			ids.add(row.getFileid());
		}
		rc = InfoRelayApi.fileclearrecyclebin(getTokenPack(), getTokenPack().getUserid(), ids);
		Assert.assertEquals(rc,234);
		
	}
	/**
	 * Creates ten fresh users, each with a folder holding a file and a subfolder, removes the
	 * subfolder and file with the flags false, and records each account as true for i from 0 to 5
	 * and false for the rest. The removed entries' times are moved into the past and the
	 * ClearRecycleBin daemon runs; afterwards the pending delete folder count must be zero exactly
	 * for the accounts marked true. Example: the account made at i=2 needs count 0, the one made
	 * at i=8 a nonzero count.
	 */
	@Test(description="recycle specific account",enabled=false)
	public void fileclearrecyclebin_skipped_specific_account() throws Exception{
		Map<String,Boolean> checkMap = new HashMap<String,Boolean>();
		List<String> deleteFolderList = new ArrayList<String>();
		List<String> deleteFileList = new ArrayList<String>();
		for (int i=0;i<10;i++){
			Token token = initNormalUser();
			String parentFolder = FileRelayApi.folderCreate(token, token.getUserid(), "0", FileRelayUtil.createTestFolderName());
			String deleteFile =  addFileWithRandom_binaryupload(token,parentFolder,FileRelayUtil.createTestFileName(),1024).getId();
			String deleteFolder = FileRelayApi.folderCreate(token, token.getUserid(), parentFolder, FileRelayUtil.createTestFolderName());
			deleteFolderList.add(deleteFolder);
			deleteFileList.add(deleteFile);
			FileRelayApi.folderRemove(token, deleteFolder, false, false, null);
			FileRelayApi.fileRemove(token, token.getUserid(), deleteFile, false);
			checkMap.put(
					ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), token.getUserid()).getAccountstr(),
					i<6?true:false);
		}
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		//將刪除時間改為過去的日期
		for (String deleteFolder:deleteFolderList) {
			UserEntryUtil.updateUserFolderTime(null, null, deleteFolder, "2015-09-09");
		}
		for (String deleteFile:deleteFileList) {
			UserEntryUtil.updateFileTime(null, null, deleteFile, "2015-09-09");
		}
		ClearRecycleBinUtil.runClearRecycleBin();
		//檢查各帳號在 pendingdeletefolder 的筆數
		for (String account:checkMap.keySet()) {
			long totalcount = PendingDeleteFolderUtil.getPendingDeleteFolder_TotalCount(null, getServicegatewayUrl(), account);
			// The condition parses as (totalcount==0) == flag, so it passes for a zero count with
			// true or a nonzero count with false.
			Assert.assertTrue(totalcount==0 == checkMap.get(account), account+", count="+totalcount);
		}
	}

	/**
	 * Looks up id among the children of folderid, through the folder or file lookup depending on
	 * isfolder, and requires a result whose display name equals name. Callers use it both to find
	 * entries in a system folder and to show that children stayed under their original parent.
	 */
	private void checkParent(String id,boolean isfolder,String name,String folderid) throws APIException, IOException{
		if ( isfolder )
		{
			FolderBase folderBase =  FileRelayApi.findfolder(getTokenPack(), getTokenPack().getUserid(), folderid, id);
			Assert.assertNotNull(folderBase);
			Assert.assertEquals(folderBase.getRealdisplay(), name);
		}
		else
		{
			FileBase fileBase =  FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), folderid,id);
			Assert.assertNotNull(fileBase);
			Assert.assertEquals(fileBase.getRealdisplay(), name);
		}
	}
	
	/**
	 * Requires the lookup of id under parent to return null; a null shows only that id is no
	 * longer a child of parent, not where it went or whether its data was released.
	 */
	private void checkParent_remove(String id,boolean isfolder,String name,String parent) throws APIException, IOException{
		if ( isfolder )
		{
			FolderBase folderBase =  FileRelayApi.findfolder(getTokenPack(), getTokenPack().getUserid(), 
					parent, id);
			Assert.assertNull(folderBase);
		}
		else
		{
			FileBase fileBase =  FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), 
					parent,id);
			Assert.assertNull(fileBase);
		}
	}
	
	/**
	 * Runs checkParent with myRecycleBinid, so it works only after beforeClass has stored that id.
	 */
	private void checkRecyclebin(String id,boolean isfolder,String name) throws APIException, IOException{
			checkParent(id,isfolder,name,myRecycleBinid);
	}
}
