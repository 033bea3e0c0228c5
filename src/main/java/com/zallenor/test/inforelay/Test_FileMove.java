/*
 * TestNG tests for the file relay's file move call, each acting as the user held in getTokenPack
 * unless another Token is named. Each test builds its own fixtures: folders from
 * FileRelayApi.folderCreate and files from FileRelayApi.fileUpload, WebRelayApi.binaryupload or
 * the addMultiFiles helper. It then calls FileRelayApi.fileMove, asserts the integer status it
 * returns, and checks where the entries ended up with findFile, propfind, propfindEntities,
 * folderBrowse or getEntryinfo. Folder id "0" is used as the user root throughout, and the
 * negative folder ids are used as the test names and descriptions label them. The two private
 * fileMove_target_has_samename overloads hold the shared logic for the same-name conflict tests.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ACL;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.Entity;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.ACLBeanUtil;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.db.UserEntryUtil;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * getTokenPack supplies both the token and the user id passed to nearly every API call below, so
 * all fixtures belong to that one user except where otherToken or tokenOther is used.
 */
@TestDescription(testname = "File")
@TestCaseType(name = "filemove", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FileMove extends AFileRelayTestFactory implements
		TestConstantCollection {
	private static final long serialVersionUID = -5773101453416993497L;

	/**
	 * Uploads a 1024-byte random file to root "0", moves it into a new folder and expects status
	 * 0. It then confirms that findFile no longer sees the file under root and does see it under
	 * the target, which proves the file really left its source.
	 */
	@Test(description = "檔案移動fromRootFoldertoFolder")
	public void fileMovefromRootFoldertoFolder() throws APIException,
			IOException {
		long size = 1024;
		// The "_filemove" suffix marks folders created by this class, while createTestFolderName
		// gives each run its own name.
		String foldername = FileRelayUtil.createTestFolderName() + "_filemove";
		String foldertargetid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", foldername);
		RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(
				size);
		String filename = FileRelayUtil.createTestFileName(this
				.getTestCaseType());
		// fileUpload returns the new file id, which every later move and lookup uses.
		String fileid = FileRelayApi.fileUpload(getTokenPack(), "0", filename,
				inputStream, size);
		Assert.assertEquals(FileRelayApi.fileMove(getTokenPack(), getTokenPack()
				.getUserid(), fileid, foldertargetid, null, false), 0);
		FileBase base = FileRelayApi.findFile(this.getTokenPack(), this
				.getTokenPack().getUserid(), "0", fileid);
		// The null result from findFile under root is the evidence that the move took the file out
		// of its old parent.
		Assert.assertNull(base, "Must be Null");
		base = FileRelayApi.findFile(this.getTokenPack(), this.getTokenPack()
				.getUserid(), foldertargetid, fileid);
		Assert.assertNotNull(base, "Must not Null");
	}

	/**
	 * Mirrors the previous test in the other direction: the file starts inside a new folder and is
	 * moved to root "0", then it must be gone from the folder and present under "0".
	 */
	@Test(description = "")
	public void fileMovefromnormaltoroot() throws APIException, IOException {
		long size = 1024;
		String foldername = FileRelayUtil.createTestFolderName() + "_filemove";
		String foldertargetid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", foldername);
		RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(
				size);
		String filename = FileRelayUtil.createTestFileName(this
				.getTestCaseType());
		String fileid = FileRelayApi.fileUpload(getTokenPack(),
				foldertargetid, filename, inputStream, size);
		Assert.assertEquals(FileRelayApi.fileMove(getTokenPack(), getTokenPack()
				.getUserid(), fileid, "0", null, false), 0);
		FileBase base = FileRelayApi.findFile(this.getTokenPack(), this
				.getTokenPack().getUserid(), foldertargetid, fileid);
		Assert.assertNull(base, "Must be Null");
		base = FileRelayApi.findFile(this.getTokenPack(), this.getTokenPack()
				.getUserid(), "0", fileid);
		Assert.assertNotNull(base, "Must not Null");
	}

	/**
	 * Passes null as the file id with an existing target folder, so the missing id is the only bad
	 * argument; the call must return 225.
	 */
	@Test(description = "")
	public void fileMove_fileid_is_null() throws APIException, IOException {
		String foldername = FileRelayUtil.createTestFolderName() + "_filemove";
		String foldertargetid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", foldername);
		// The target folder is created only so the call has a valid destination and the status can
		// be tied to the null id alone.
		Assert.assertEquals(FileRelayApi.fileMove(getTokenPack(), getTokenPack()
				.getUserid(), null, foldertargetid, null, false),
				225);
	}

	/**
	 * The file itself stays valid, but its destination folder is removed and the recycle bin is
	 * cleared before the move, so the move must return 218.
	 */
	@Test(description = "")
	public void fileMove_fileid_Parent_not_existed() throws APIException,
			IOException {
		long size = 1024;
		String foldername = FileRelayUtil.createTestFolderName() + "_filemove";
		String foldertargetid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", foldername);
		RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(
				size);
		String filename = FileRelayUtil.createTestFileName(this
				.getTestCaseType());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), "0", filename,
				inputStream, size);
		// The folder is removed first and the recycle bin cleared after, so the target id no
		// longer refers to any folder when fileMove runs.
		FileRelayApi.folderRemove(getTokenPack(), foldertargetid, true);
		InfoRelayApi.clearrRcyclebin_Asyncdel(this.getTokenPack(),this.getTokenPack().getUserid());
		
		Assert.assertEquals(FileRelayApi.fileMove(getTokenPack(), getTokenPack()
				.getUserid(), fileid, foldertargetid, null, false),
				218);
	}	
	/**
	 * The source file is removed and the recycle bin cleared while the target folder stays valid,
	 * so the move must fail with 219 because of the file id, not the destination.
	 */
	@Test(description = "")
	public void fileMove_fileid_not_existed() throws APIException,
			IOException {
		long size = 1024;
		String foldername = FileRelayUtil.createTestFolderName() + "_filemove";
		String foldertargetid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", foldername);
		RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(
				size);
		String filename = FileRelayUtil.createTestFileName(this
				.getTestCaseType());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), "0", filename,
				inputStream, size);
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), fileid, true);
		InfoRelayApi.clearrRcyclebin_Asyncdel(this.getTokenPack(),this.getTokenPack().getUserid());
		
		Assert.assertEquals(FileRelayApi.fileMove(getTokenPack(), getTokenPack()
				.getUserid(), fileid, foldertargetid, null, false),
				219);
	}	
	/**
	 * Moves a file from a new folder back to root with "0". The check then uses getRootfolderid as
	 * the parent, so the test also relies on "0" being accepted for the user's real root folder
	 * id, and it compares getRealdisplay to confirm the name is kept.
	 */
	@Test(description = "檔案移動fromFoldertoRootFolder")
	public void fileMovefromFoldertoRootFolder() throws APIException,
			IOException {
		long size = 1024;
		String foldername = FileRelayUtil.createTestFolderName() + "_filemove";
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", foldername);
		RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(
				size);
		String filename = FileRelayUtil.createTestFileName(this
				.getTestCaseType());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), folderid,
				filename, inputStream, size);
		Assert.assertEquals(FileRelayApi.fileMove(getTokenPack(), getTokenPack()
				.getUserid(), fileid, "0", null, false), 0);
		FileBase base = FileRelayApi.findFile(this.getTokenPack(), this
				.getTokenPack().getUserid(), folderid, fileid);
		Assert.assertNull(base, "Must be Null");
		base = FileRelayApi.findFile(this.getTokenPack(), this.getTokenPack()
				.getUserid(), this.getTokenPack().getRootfolderid(), fileid);
		Assert.assertNotNull(base, "Must not Null");
		Assert.assertEquals(base.getRealdisplay(), filename);
	}
	
	/**
	 * Convenience overload that passes null for computersq, for targets that need no computer
	 * sequence.
	 */
	private void fileMove_target_has_samename(String start,String target,boolean diff_case,boolean sameroot)throws APIException,
	IOException {
		fileMove_target_has_samename(start,target,diff_case,null,sameroot);
	}
	/**
	 * Puts one file in start and a same-named file in target, tries to move the first onto the
	 * second, and expects 214 when sameroot is true or 235 otherwise. Afterwards a propfind by
	 * name in each folder must still return that folder's own original id, so a rejected move
	 * changes nothing.
	 */
	private void fileMove_target_has_samename(String start,String target,boolean diff_case,String computersq,boolean sameroot)throws APIException,
	IOException {
		String name=null,id=null,id_target=null;
		// With diff_case true both files get the same random five-character name. With it false,
		// start gets a lower-case name and target gets the upper-case form, for example "abc_x" in
		// start and "ABC_X" in target, so a case-only difference must still count as a clash.
		if(diff_case){
			name=FileRelayUtil.createRandomChinese(5);
			// Zero-length content is enough, since only the names matter here; computersq is
			// passed through to the upload unchanged.
			id= FileRelayApi.fileUpload(getTokenPack(),start,name,new RandomByteGenerateInputStream(0),computersq);
			id_target= FileRelayApi.fileUpload(getTokenPack(),target,name,new RandomByteGenerateInputStream(0),computersq);
		}else{
			name=FileRelayUtil.createTestFolderName().toLowerCase();
			id= FileRelayApi.fileUpload(getTokenPack(),start,name,new RandomByteGenerateInputStream(0),computersq);
			id_target= FileRelayApi.fileUpload(getTokenPack(),target,name.toUpperCase(),new RandomByteGenerateInputStream(0),computersq);
		}

		
		// The target folder id is passed as given, so callers can aim at "0", a normal folder or
		// one of the negative folder ids.
		int rs= FileRelayApi.fileMove(getTokenPack(),this.getTokenPack().getUserid(),id,target,null,false);
		if(sameroot){
			Assert.assertEquals(rs,214);		
		}else{
			Assert.assertEquals(rs,235);
		}
		
		// The lookup uses the start folder and the original name and must still find the file that
		// was not moved.
		Entity base = FileRelayApi.propfind(getTokenPack(),this.getTokenPack().getUserid(),start,name, FileRelayAPICostants.NodeType.SYSTEM_FILE);
		Assert.assertNotNull(base, "Must not Null");
		Assert.assertNotNull(base.getId(),id);
		Assert.assertEquals(base.getId(),id);
		
		// This lookup in target also uses the lower-case name, so when diff_case is false the
		// assertion expects propfind to match the upper-case target file regardless of case.
		base = FileRelayApi.propfind(getTokenPack(),this.getTokenPack().getUserid(),target,name, FileRelayAPICostants.NodeType.SYSTEM_FILE);
		Assert.assertNotNull(base, "Must not Null");
		Assert.assertNotNull(base.getId(),id_target);
		Assert.assertEquals(base.getId(),id_target);
	}
	/**
	 * Clash from root "0" into a new folder under root (named with one random Chinese character),
	 * with names differing only in case; expects 214.
	 */
	@Test(description = "")
	public void fileMove_samename_root_to_normal() throws APIException,
			IOException {
		fileMove_target_has_samename("0",FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createRandomChinese(1)),false,true);
	}
	/**
	 * Same route as the previous test, but both files carry an identical random name.
	 */
	@Test(description = "")
	public void fileMove_samename_root_to_normal_diff_case() throws APIException,
			IOException {
		fileMove_target_has_samename("0",FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createRandomChinese(1)),true,true);
	}
	/**
	 * Clash from a new folder under root into root "0", with names differing in case; expects 214.
	 */
	@Test(description = "")
	public void fileMove_samename_normal_to_root() throws APIException,IOException {		 
		fileMove_target_has_samename(FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createRandomChinese(1)),"0",false,true);
	}	
	/**
	 * Same route from a normal folder to root, with identical names on both sides.
	 */
	@Test(description = "")
	public void fileMove_samename_normal_to_root_diff_case() throws APIException,IOException {		 
		fileMove_target_has_samename(FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createRandomChinese(1)),"0",true,true);
	}
	
	/**
	 * Clash from root into folder "-5", which the test names SyncCenter; sameroot is true, so 214
	 * is expected.
	 */
	@Test(description = "")
	public void fileMove_samename_root_to_SyncCenter() throws APIException,
			IOException {
		fileMove_target_has_samename("0","-5",false,true);
	}	
	
	/**
	 * Clash from root into folder "-7", which the description labels OEOROOT; sameroot is false,
	 * so the expected status is 235 rather than 214.
	 */
	@Test(description = "OEOROOT=-7 [AttrMask]=0")
	public void fileMove_samename_root_to_OEOROOT() throws APIException,
			IOException {
		fileMove_target_has_samename("0","-7",false,false);
	}	
	/**
	 * Clash from root into folder "-1", which the description labels Encrypted Folder; 235 is
	 * expected.
	 */
	@Test(description = "-1\tEncrypted Folder\t1")
	public void fileMove_samename_root_to_Encrypted() throws APIException,
			IOException {
		fileMove_target_has_samename("0","-1",false,false);
	}
	/**
	 * Clash from a normal folder under root into "-5"; as with the root case, 214 is expected.
	 */
	@Test(description = "")
	public void fileMove_samename_normal_to_SyncCenter() throws APIException,
			IOException {
		fileMove_target_has_samename(FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createRandomChinese(1)),"-5",false,true);
	}	
	
	/**
	 * Moves 20 of this user's files into a folder owned by another account. Without any ACL the
	 * plain move must fail with 218. After the owner grants full control through setACL, the
	 * extended fileMove overload carries the move out, and the owner's folderBrowse must list
	 * exactly 20 files.
	 */
	@Test(description = "")
	public void fileMove_cross_account() throws Exception {
		EeeStorageCookie cookie=new EeeStorageCookie();
    	// The session id and authorization header built here are only used by the extended
    	// fileMove overload further down.
    	cookie.setSid(String.valueOf(10014));
    	Field authorization = AuthHeader.getAuthHeader("YOUR_AUTH_KEY");
		Token otherToken=this.getOtherTokenList().get(0);
		
		// addMultiFiles creates 20 files at this user's root "0"; createEntityString later turns
		// them into a comma-separated id list for a batch move.
		List<FileBase> files=addMultiFiles(this.getTokenPack(),"0",20,null,10);
		String otherTokenFolderIdAtRoot= FileRelayApi.folderCreate(otherToken, otherToken.getUserid(),"0",FileRelayUtil.createTestFolderName());		
		int rc=FileRelayApi.fileMove(getTokenPack(), this.getTokenPack().getUserid(), FileRelayUtil.createEntityString(files), otherTokenFolderIdAtRoot, null, false);
		// This first attempt comes before any ACL exists on the other user's folder, so it must
		// return 218.
		Assert.assertEquals(rc, 218);		
		List<ACL> userids=new ArrayList<>();
		userids.add(ACLBeanUtil.getFullControl(this.getTokenPack().getUserid()));

		// Grants this user full control on the other user's folder, and the grant must report
		// status 0 before the second move is tried.
		Assert.assertEquals(InfoRelayApi.setACL(otherToken, otherToken.getUserid(),"1",otherTokenFolderIdAtRoot,null,null,"1",null,null,userids,null,null,null,null,null,null,null,false).getStatus(),0);		 				
		// Its return value is not asserted, so the outcome is judged only by the owner's folder
		// listing that follows.
		FileRelayApi.fileMove(getTokenPack(), this.getTokenPack().getUserid(), FileRelayUtil.createEntityString(files), otherTokenFolderIdAtRoot, null, false,cookie,authorization,"1",false);

		FolderBrowse folderBrowse= FileRelayApi.folderBrowse(otherToken,otherToken.getUserid(),otherTokenFolderIdAtRoot);
		Assert.assertEquals(folderBrowse.getFiles().size(), 20);
	}
	
	/**
	 * Cross-account move where the other user's shared folder already has a file of the same name.
	 * Even with full control granted, the extended move must return 214.
	 */
	@Test(description = "")
	public void fileMove_cross_account_samename() throws Exception {
		String filename=null;
		EeeStorageCookie cookie=new EeeStorageCookie();
    	cookie.setSid(String.valueOf(10014));
    	Field authorization = AuthHeader.getAuthHeader("YOUR_AUTH_KEY");
		Token otherToken=this.getOtherTokenList().get(0);
		// filename is assigned inside the argument list, so the other user's upload a little
		// further down reuses exactly this name.
		FileBase filebase=this.addFileWithRandom_binaryupload(this.getTokenPack(), "0", filename=FileRelayUtil.createTestFileName(), 1024);		
		String otherTokenFolderIdAtRoot= FileRelayApi.folderCreate(otherToken, otherToken.getUserid(),"0",FileRelayUtil.createTestFolderName());	
		this.addFileWithRandom_binaryupload(otherToken, otherTokenFolderIdAtRoot, filename, 1024);
		List<ACL> userids=new ArrayList<>();
		userids.add(ACLBeanUtil.getFullControl(this.getTokenPack().getUserid()));

		Assert.assertEquals(InfoRelayApi.setACL(otherToken, otherToken.getUserid(),"1",otherTokenFolderIdAtRoot,null,null,"1",null,null,userids,null,null,null,null,null,null,null,false).getStatus(),0);		 				
		int rc=FileRelayApi.fileMove(getTokenPack(), this.getTokenPack().getUserid(), filebase.getId(), otherTokenFolderIdAtRoot, null, false,cookie,authorization,"1",false);
		Assert.assertEquals(rc,214);
	}
	/**
	 * Moves 20 files from this user's folder into another account's shared folder and then
	 * restores them. The owner must see 20 files, the source folder's file list must be null, and
	 * after filerestore with the original ids (status 0) the source folder must list all 20 again.
	 */
	@Test(description = "")
	public void fileMove_cross_account_revert() throws Exception {
		EeeStorageCookie cookie=new EeeStorageCookie();
    	cookie.setSid(String.valueOf(10014));
    	Field authorization = AuthHeader.getAuthHeader("YOUR_AUTH_KEY");
		Token otherToken=this.getOtherTokenList().get(0);
		String folderIdAtRoot= FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(),"0",FileRelayUtil.createTestFolderName());	
		List<FileBase> files=addMultiFiles(this.getTokenPack(),folderIdAtRoot,20,null,10);
		// The ids are collected before the move so filerestore can be given the same ids the files
		// had in their original folder.
		List<String> fileRestoreList=new ArrayList<>();
		for (FileBase fileBase : files) {
			fileRestoreList.add(fileBase.getId());
		}
		
		String otherTokenFolderIdAtRoot= FileRelayApi.folderCreate(otherToken, otherToken.getUserid(),"0",FileRelayUtil.createTestFolderName());		
		List<ACL> userids=new ArrayList<>();
		userids.add(ACLBeanUtil.getFullControl(this.getTokenPack().getUserid()));

		Assert.assertEquals(InfoRelayApi.setACL(otherToken, otherToken.getUserid(),"1",otherTokenFolderIdAtRoot,null,null,"1",null,null,userids,null,null,null,null,null,null,null,false).getStatus(),0);
		FileRelayApi.fileMove(getTokenPack(), this.getTokenPack().getUserid(), FileRelayUtil.createEntityString(files), otherTokenFolderIdAtRoot, null, false,cookie,authorization,"1",false);
	
		FolderBrowse folderBrowse= FileRelayApi.folderBrowse(otherToken,otherToken.getUserid(),otherTokenFolderIdAtRoot);
		Assert.assertEquals(folderBrowse.getFiles().size(), 20);
		folderBrowse= FileRelayApi.folderBrowse(getTokenPack(),getTokenPack().getUserid(),folderIdAtRoot);
		// An empty folder is reported here as a null file list, not an empty list, which is why
		// the check compares with null.
		Assert.assertTrue(folderBrowse.getFiles()==null);
		ResultBean fileRestoreRs=InfoRelayApi.filerestore(this.getTokenPack(), this.getTokenPack().getUserid(), fileRestoreList,null);		
		Assert.assertEquals(fileRestoreRs.getStatus(),0);		
		folderBrowse= FileRelayApi.folderBrowse(getTokenPack(),getTokenPack().getUserid(),folderIdAtRoot);
		Assert.assertEquals(folderBrowse.getFiles().size(), 20);

	}
		
	/**
	 * Moves a file between two folders where the target lies 20 levels deep, then checks the file
	 * is gone from the source and present in the target with its original display name.
	 */
	@Test(description = "檔案移動fromFoldertoFolder")
	public void fileMovefromFoldertoFolder() throws APIException, IOException {
		long size = 1024;
		String foldername = FileRelayUtil.createTestFolderName() + "_filemove";
		String foldsrcid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", foldername);
		String foldername2 = FileRelayUtil.createTestFolderName() + "_filemove";
		String foldertargetid="0";
		// Each pass creates the folder inside the one from the pass before. Starting from "0",
		// pass 0 makes level 1, pass 1 makes level 2, and so on, so after 20 passes foldertargetid
		// holds the level-20 folder, all levels named foldername2.
		for(int i=0;i<20;i++){
			foldertargetid = FileRelayApi.folderCreate(getTokenPack(),
					getTokenPack().getUserid(),foldertargetid, foldername2);			
		}
		
		RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(
				size);
		String filename = FileRelayUtil.createTestFileName(this
				.getTestCaseType());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), foldsrcid,
				filename, inputStream, size);
		Assert.assertEquals(FileRelayApi.fileMove(getTokenPack(), getTokenPack()
				.getUserid(), fileid, foldertargetid, null, false), 0);
		FileBase base = FileRelayApi.findFile(this.getTokenPack(), this
				.getTokenPack().getUserid(), foldsrcid, fileid);
		Assert.assertNull(base, "Must be Null");
		base = FileRelayApi.findFile(this.getTokenPack(), this.getTokenPack()
				.getUserid(), foldertargetid, fileid);
		Assert.assertNotNull(base, "Must not Null");
		Assert.assertEquals(base.getRealdisplay(),filename);
	}

	/**
	 * Creates a folder, removes it and clears the recycle bin with the non-async clearrRcyclebin,
	 * then moves a root file into the removed id; the move must return 218.
	 */
	@Test(description = "檔案移動至不存在路經")
	public void fileMovetonotexistsfolder() throws APIException, IOException {
		long size = 1024;
		RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(
				size);
		String filename = FileRelayUtil.createTestFileName(this
				.getTestCaseType());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), "0", filename,
				inputStream, size);
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		FileRelayApi.folderRemove(getTokenPack(), folderid, true);
		InfoRelayApi.clearrRcyclebin(this.getTokenPack(),
				this.getTokenPack().getUserid());
		Assert.assertEquals(FileRelayApi.fileMove(getTokenPack(), getTokenPack()
				.getUserid(), fileid, folderid, null, false), 218);
	}

	/**
	 * Moves a root file into its own parent "0"; this no-op move must be accepted with status 0.
	 */
	@Test(description = "移動所在位置存在相同名稱檔案")
	public void fileMovetoSamefolder() throws APIException, IOException {
		long size = 1024;
		RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(
				size);
		String filename = FileRelayUtil.createTestFileName(this
				.getTestCaseType());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), "0", filename,
				inputStream, size);
		Assert.assertEquals(FileRelayApi.fileMove(getTokenPack(), getTokenPack()
				.getUserid(), fileid, "0", null, false), 0);
	}

	/**
	 * Same no-op move as the previous test, but the file's own parent is a normal folder instead
	 * of root.
	 */
	@Test(description = "移動所在位置存在相同名稱檔案")
	public void fileMovetoSamefolder_normal() throws APIException, IOException {
		String id = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		long size = 1024;
		RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(
				size);
		String filename = FileRelayUtil.createTestFileName(this
				.getTestCaseType());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), id, filename,
				inputStream, size);
		Assert.assertEquals(FileRelayApi.fileMove(getTokenPack(), getTokenPack()
				.getUserid(), fileid, id, null, false), 0);
	}
	/**
	 * Checks that fileMove refuses to move a file between the tree under root "0" and the tree
	 * under "-13". Each attempt must return 235 and leave the file's parent, read with
	 * getEntryinfo, exactly as it was before the move.
	 */
	@Test(description = "FOLDERID_ROOT <> FOLDERID_Searchcriteria")
	public void fileMove_check_same_root() throws APIException, IOException {
		//FOLDERID_ROOT="0",FOLDERID_Searchcriteria="-13"
		String _root="-13",root="0";
		
		// fileid_at_root is replaced later on and never moved in its first form, so this first
		// upload only fills root.
		String fileid_at_root=FileRelayApi.fileUpload(this.getTokenPack(), root,FileRelayUtil.createTestFileName(),0);
		String folderid_at_root=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), root, FileRelayUtil.createTestFolderName());
		String folderid_at_normal=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), folderid_at_root,FileRelayUtil.createTestFolderName());
		String _fileid_at_normal=FileRelayApi.fileUpload(this.getTokenPack(), folderid_at_normal,FileRelayUtil.createTestFileName(),0);
		String folderid_at_other=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), _root,FileRelayUtil.createTestFolderName());
		String folderid_at_other_normal=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), folderid_at_other,FileRelayUtil.createTestFolderName());
		// info captures the parent before each move attempt, and _info is read afterwards so the
		// two can be compared.
		Entryinfo info=FileRelayApi.getEntryinfo(this.getTokenPack(), this.getTokenPack().getUserid(), false, _fileid_at_normal, true);
		int rc=FileRelayApi.fileMove(this.getTokenPack(), this.getTokenPack().getUserid(), _fileid_at_normal, folderid_at_other_normal, null, false);
		Entryinfo _info=FileRelayApi.getEntryinfo(this.getTokenPack(), this.getTokenPack().getUserid(), false, _fileid_at_normal, true);
		Assert.assertEquals(rc, 235);
		Assert.assertEquals(_info.getParent(), info.getParent());
		
		// UserEntryUtil changes the stored root folder id of the file and the target directly. The
		// repeated move shows that the refusal still holds, with the same status and an unchanged
		// parent, after those stored values are reset.
		UserEntryUtil.setUserFileTableRootFolderId(null, getServicegatewayUrl(), _fileid_at_normal, null);
		UserEntryUtil.setRootFolderId(null, getServicegatewayUrl(), folderid_at_other_normal, null);
		rc=FileRelayApi.fileMove(this.getTokenPack(), this.getTokenPack().getUserid(), _fileid_at_normal,folderid_at_other_normal, null, false);
		_info=FileRelayApi.getEntryinfo(this.getTokenPack(), this.getTokenPack().getUserid(), false, _fileid_at_normal, true);
		Assert.assertEquals(rc, 235);
		Assert.assertEquals(_info.getParent(), info.getParent());
		
		
		// The reverse direction: a file created inside the "-13" tree is moved to root "0", and
		// this too must return 235.
		_fileid_at_normal=FileRelayApi.fileUpload(this.getTokenPack(), folderid_at_other_normal,FileRelayUtil.createTestFileName(),0);
		info=FileRelayApi.getEntryinfo(this.getTokenPack(), this.getTokenPack().getUserid(), false, _fileid_at_normal, true);
		rc=FileRelayApi.fileMove(this.getTokenPack(), this.getTokenPack().getUserid(), _fileid_at_normal,root, null, false);
		_info=FileRelayApi.getEntryinfo(this.getTokenPack(), this.getTokenPack().getUserid(), false, _fileid_at_normal, true);
		Assert.assertEquals(rc, 235);
		Assert.assertEquals(_info.getParent(), info.getParent());
		
		// Only the file's stored root folder id is reset here, because the target is root itself.
		UserEntryUtil.setUserFileTableRootFolderId(null, getServicegatewayUrl(), _fileid_at_normal, null);		
		rc=FileRelayApi.fileMove(this.getTokenPack(), this.getTokenPack().getUserid(), _fileid_at_normal,root, null, false);
		_info=FileRelayApi.getEntryinfo(this.getTokenPack(), this.getTokenPack().getUserid(), false, _fileid_at_normal, true);
		Assert.assertEquals(rc, 235);
		Assert.assertEquals(_info.getParent(), info.getParent());		
		
		
		// The last case uses a new root file and a folder one level deeper in the "-13" tree; info
		// is refreshed first so the parent comparison uses this file's own parent.
		String _tempid2=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(),folderid_at_other_normal, FileRelayUtil.createTestFolderName());
		fileid_at_root=FileRelayApi.fileUpload(this.getTokenPack(), root,FileRelayUtil.createTestFileName(),0);
		info=FileRelayApi.getEntryinfo(this.getTokenPack(), this.getTokenPack().getUserid(), false, fileid_at_root, true);
		rc=FileRelayApi.fileMove(this.getTokenPack(), this.getTokenPack().getUserid(), fileid_at_root, _tempid2, null, false);
		_info=FileRelayApi.getEntryinfo(this.getTokenPack(), this.getTokenPack().getUserid(), false, fileid_at_root, true);
		Assert.assertEquals(rc, 235);
		Assert.assertEquals(_info.getParent(), info.getParent());
		
		// After the reset, this attempt aims at folderid_at_other_normal instead of _tempid2, and
		// it still must return 235 with the parent unchanged.
		UserEntryUtil.setUserFileTableRootFolderId(null, getServicegatewayUrl(), fileid_at_root, null);
		UserEntryUtil.setRootFolderId(null, getServicegatewayUrl(), _tempid2, null);
		rc=FileRelayApi.fileMove(this.getTokenPack(), this.getTokenPack().getUserid(), fileid_at_root, folderid_at_other_normal, null, false);
		_info=FileRelayApi.getEntryinfo(this.getTokenPack(), this.getTokenPack().getUserid(), false, fileid_at_root, true);
		Assert.assertEquals(rc, 235);
		Assert.assertEquals(_info.getParent(), info.getParent());	

	}
	
	/**
	 * Unlike the "-13" case, moves between the user root "0" tree and the "-5" tree must all
	 * succeed with 0, in both directions and at both root and nested levels. After the moves,
	 * checkrootfolderid is called with each file's original root, so each file is expected to keep
	 * the root it was created under.
	 */
	@Test(description = "")
	public void fileMove_SyncCenterRoot_UserRoot() throws APIException, IOException {
		
		String _root="-5",root="0";
		
		// binaryupload sends zero bytes with 8192 as its last argument, and getFileid pulls the
		// new id out of its result.
		String fileid_at_root=WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(),root,FileRelayUtil.createTestFileName(),new RandomByteGenerateInputStream(0),8192).getFileid();
		String folderid_at_root=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), root, FileRelayUtil.createTestFolderName());
		String folderid_at_normal=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), folderid_at_root,FileRelayUtil.createTestFolderName());
		String _fileid_at_normal=WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(),folderid_at_normal,FileRelayUtil.createTestFileName(),new RandomByteGenerateInputStream(0),8192).getFileid();
		
		String fileid_at_SyncCenter=WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(),_root,FileRelayUtil.createTestFileName(),new RandomByteGenerateInputStream(0),8192).getFileid();
		String folderid_at_SyncCenter=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), _root, FileRelayUtil.createTestFolderName());
		String folderid_at_SyncCenter_normal=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), folderid_at_SyncCenter,FileRelayUtil.createTestFolderName());
		String _fileid_at_SyncCenter_normal=WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(),folderid_at_SyncCenter_normal,FileRelayUtil.createTestFileName(),new RandomByteGenerateInputStream(0),8192).getFileid();
		
		int rc=FileRelayApi.fileMove(this.getTokenPack(), this.getTokenPack().getUserid(), fileid_at_root, folderid_at_SyncCenter_normal, null, false);
		Assert.assertEquals(rc, 0);

		rc=FileRelayApi.fileMove(this.getTokenPack(), this.getTokenPack().getUserid(), _fileid_at_normal,_root, null, false);
		Assert.assertEquals(rc, 0);
		
		// The same file is moved to "-5" a second time, when it already sits there, and the call
		// must still return 0.
		rc=FileRelayApi.fileMove(this.getTokenPack(), this.getTokenPack().getUserid(), _fileid_at_normal,_root, null, false);
		Assert.assertEquals(rc, 0);
		
		rc=FileRelayApi.fileMove(this.getTokenPack(), this.getTokenPack().getUserid(), fileid_at_SyncCenter,root, null, false);
		Assert.assertEquals(rc, 0);
		rc=FileRelayApi.fileMove(this.getTokenPack(), this.getTokenPack().getUserid(),_fileid_at_SyncCenter_normal,folderid_at_root, null, false);
		Assert.assertEquals(rc, 0);
		
		// fileid_at_root now sits in a "-5" folder, but the check still expects root "0"; in the
		// same way the "-5" files now under the user tree are checked against "-5".
		checkrootfolderid(fileid_at_root, root);
		checkrootfolderid(_fileid_at_normal, root);
		
		checkrootfolderid(fileid_at_SyncCenter, _root);
		checkrootfolderid(_fileid_at_SyncCenter_normal, _root);
	}
	/**
	 * Sets up one backup root folder for this computer and checks that files cannot cross between
	 * the backup tree and the user tree. Every move in either direction must return 235, and each
	 * file keeps its root: "0" for the user files and "-3" for the backup file.
	 */
	@Test(description = "")
	public void fileMove_UserRoot_backup() throws APIException, IOException {
		String computername=FileRelayUtil.getComputername();
		// The old backup for this computer name is cleared first, so createBackUp with 1 gives a
		// fresh list whose first entry is the backup root used below.
		BackupServiceUtility.clearBackUp(getTokenPack(), this.getTokenPack().getUserid(),computername,getComputerseq());
		ArrayList<BackUpRootFolder> folderids=BackupServiceUtility.createBackUp(getTokenPack(), this.getTokenPack().getUserid(),computername,getComputerseq(),1);
		String backuprootfolder=folderids.get(0).getId();
		// This binaryupload passes an extra "1" argument beyond the plain uploads, which is the
		// form used for files placed in the backup root.
		String fileid_at_BackUp=WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(),backuprootfolder,FileRelayUtil.createTestFileName(),new RandomByteGenerateInputStream(0),8192,"1").getFileid();

		String root="0";
		String fileid_at_root=WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(),root,FileRelayUtil.createTestFileName(),new RandomByteGenerateInputStream(0),8192).getFileid();
		String folderid_at_root=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), root, FileRelayUtil.createTestFolderName());
		String folderid_at_normal=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), folderid_at_root,FileRelayUtil.createTestFolderName());
		String _fileid_at_normal=WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(),folderid_at_normal,FileRelayUtil.createTestFileName(),new RandomByteGenerateInputStream(0),8192).getFileid();

		int rc=FileRelayApi.fileMove(this.getTokenPack(), this.getTokenPack().getUserid(), fileid_at_root, backuprootfolder, null, false);
		Assert.assertEquals(rc, 235);
		rc=FileRelayApi.fileMove(this.getTokenPack(), this.getTokenPack().getUserid(),_fileid_at_normal,backuprootfolder, null, false);
		Assert.assertEquals(rc, 235);
		
		// This attempt passes computername as the fifth fileMove argument, where the other calls
		// pass null; it still must return 235.
		rc=FileRelayApi.fileMove(this.getTokenPack(), this.getTokenPack().getUserid(), fileid_at_BackUp,root,computername, false);
		Assert.assertEquals(rc, 235);
		rc=FileRelayApi.fileMove(this.getTokenPack(), this.getTokenPack().getUserid(),fileid_at_BackUp,folderid_at_normal, null, false);
		Assert.assertEquals(rc, 235);
		
		checkrootfolderid(fileid_at_root, root);
		checkrootfolderid(_fileid_at_normal, root);
		
		checkrootfolderid(fileid_at_BackUp, "-3");
		checkrootfolderid(fileid_at_BackUp, "-3");
	}
	

	/**
	 * Moves 20 root files into a new folder in one call. It then shows all 20 moved by looking
	 * each up twice: once at its old parent, where it must not be found, and once at the new
	 * parent, where it must be.
	 */
	@Test(description = " ")
	public void fileMove_Multifiles() throws APIException, IOException, NoSuchAlgorithmException {
		String root="0";
		List<FileBase> files=addMultiFiles(this.getTokenPack(),root,20,null,10);
		String folderid_at_root=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), root, FileRelayUtil.createTestFolderName());
		
		int rc=FileRelayApi.fileMove(this.getTokenPack(), this.getTokenPack().getUserid(),FileRelayUtil.createEntityString(files), folderid_at_root, null, false);
		Assert.assertEquals(rc, 0);
		// The FileBase beans still carry root as parent, so this lookup is at the old location and
		// every returned entity must have a null or empty id.
		List<Entity> list=FileRelayApi.propfindEntities(this.getTokenPack(),this.getTokenPack().getUserid(),(List)files);
		for (Entity entity : list) {
			Assert.assertTrue(StringUtil.isNullString(entity.getId()));
		}
		ArrayList<String> ids=new ArrayList<>();
		for (FileBase entity : files) {
			// Changing the parent on the local beans points the second propfindEntities at the new
			// folder; only the test's copies change, not the server.
			entity.setParent(folderid_at_root);
			ids.add(entity.getId());
		}
		list=FileRelayApi.propfindEntities(this.getTokenPack(),this.getTokenPack().getUserid(),(List)files);
		for (Entity entity : list) {
			Assert.assertNotNull(entity.getId());
			// ids is a List of String, so remove takes the String as an Object and drops that id.
			// An empty list at the end therefore means every uploaded id came back from the new
			// folder.
			ids.remove(entity.getId());
		}
		Assert.assertEquals(ids.size(), 0);

	}
	
	/**
	 * A batch move of 20 files into a backup root must return 235. Because the beans keep their
	 * original parent, finding all 20 ids again shows that none of the files moved.
	 */
	@Test(description = " ")
	public void fileMove_Multifiles_to_Backup() throws APIException, IOException, NoSuchAlgorithmException {
		
		String computername=FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(), this.getTokenPack().getUserid(),computername,getComputerseq());
		ArrayList<BackUpRootFolder> folderids=BackupServiceUtility.createBackUp(getTokenPack(), this.getTokenPack().getUserid(),computername,getComputerseq(),1);
		String backuprootfolder=folderids.get(0).getId();
		
		
		String root="0";
		String folderid_at_root=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), root, FileRelayUtil.createTestFolderName());
		List<FileBase> files=addMultiFiles(this.getTokenPack(),folderid_at_root,20,null,10);
		
		
		int rc=FileRelayApi.fileMove(this.getTokenPack(), this.getTokenPack().getUserid(),FileRelayUtil.createEntityString(files), backuprootfolder, null, false);
		Assert.assertEquals(rc, 235);
		
		ArrayList<String> ids=new ArrayList<>();
		for (FileBase entity : files) {
			ids.add(entity.getId());
		}
		List<Entity> list=FileRelayApi.propfindEntities(this.getTokenPack(),this.getTokenPack().getUserid(),(List)files);
		for (Entity entity : list) {
			Assert.assertNotNull(entity.getId());
			ids.remove(entity.getId());
		}
		Assert.assertEquals(ids.size(), 0);

	}
	
	
	/**
	 * The batch move from the 20-file test repeated with only two files, checking that a small
	 * batch is moved the same way.
	 */
	@Test(description = " ")
	public void fileMove_Multi2files() throws APIException, IOException, NoSuchAlgorithmException {
		String root="0";
		List<FileBase> files=addMultiFiles(this.getTokenPack(),root,2,null,10);
		String folderid_at_root=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), root, FileRelayUtil.createTestFolderName());
		
		int rc=FileRelayApi.fileMove(this.getTokenPack(), this.getTokenPack().getUserid(),FileRelayUtil.createEntityString(files), folderid_at_root, null, false);
		Assert.assertEquals(rc, 0);
		List<Entity> list=FileRelayApi.propfindEntities(this.getTokenPack(),this.getTokenPack().getUserid(),(List)files);
		for (Entity entity : list) {
			Assert.assertTrue(StringUtil.isNullString(entity.getId()));
		}
		ArrayList<String> ids=new ArrayList<>();
		for (FileBase entity : files) {
			entity.setParent(folderid_at_root);
			ids.add(entity.getId());
		}
		list=FileRelayApi.propfindEntities(this.getTokenPack(),this.getTokenPack().getUserid(),(List)files);
		for (Entity entity : list) {
			Assert.assertNotNull(entity.getId());
			ids.remove(entity.getId());
		}
		Assert.assertEquals(ids.size(), 0);

	}
	/**
	 * Batches 20 root files with one file from a different folder, 21 ids in all; mixed parents
	 * must give 234, and all 21 must still be found at their original parents.
	 */
	@Test(description = " ")
	public void fileMove_Multifiles_not_samse_parent() throws APIException, IOException, NoSuchAlgorithmException {
		String root="0";
		List<FileBase> files=addMultiFiles(this.getTokenPack(),root,20,null,10);		
		files.addAll(addMultiFiles(this.getTokenPack(),FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), root, FileRelayUtil.createTestFolderName()),1,null,10));
		String folderid_at_root=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), root, FileRelayUtil.createTestFolderName());
		
		int rc=FileRelayApi.fileMove(this.getTokenPack(), this.getTokenPack().getUserid(),FileRelayUtil.createEntityString(files), folderid_at_root, null, false);
		Assert.assertEquals(rc, 234);
		ArrayList<String> ids=new ArrayList<>();
		for (FileBase entity : files) {
			ids.add(entity.getId());
		}
		List<Entity> list=FileRelayApi.propfindEntities(this.getTokenPack(),this.getTokenPack().getUserid(),(List)files);
		for (Entity entity : list) {
			Assert.assertNotNull(entity.getId());
			ids.remove(entity.getId());
		}
		Assert.assertEquals(ids.size(), 0);

	}
	/**
	 * Appends the unknown ids "-9999" and "abc" to a 20-file batch; the call must still return 0
	 * and all 20 real files must end up in the target.
	 */
	@Test(description = " ")
	public void fileMove_Multifiles_notexised_Fileid() throws APIException, IOException, NoSuchAlgorithmException {
		String root="0";
		List<FileBase> files=addMultiFiles(this.getTokenPack(),root,20,null,10);
		String folderid_at_root=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), root, FileRelayUtil.createTestFolderName());
		
		int rc=FileRelayApi.fileMove(this.getTokenPack(), this.getTokenPack().getUserid(),FileRelayUtil.createEntityString(files)+",-9999,abc", folderid_at_root, null, false);
		Assert.assertEquals(rc, 0);
		List<Entity> list=FileRelayApi.propfindEntities(this.getTokenPack(),this.getTokenPack().getUserid(),(List)files);
		for (Entity entity : list) {
			Assert.assertTrue(StringUtil.isNullString(entity.getId()));
		}
		ArrayList<String> ids=new ArrayList<>();
		for (FileBase entity : files) {
			entity.setParent(folderid_at_root);
			ids.add(entity.getId());
		}
		list=FileRelayApi.propfindEntities(this.getTokenPack(),this.getTokenPack().getUserid(),(List)files);
		for (Entity entity : list) {
			Assert.assertNotNull(entity.getId());
			ids.remove(entity.getId());
		}
		Assert.assertEquals(ids.size(), 0);

	}

	/**
	 * One file at the first target and one folder at the second target share a name with one batch
	 * member, files[19] and files[18]. Each batch move must return 214, and all 20 files must
	 * remain at root, so a single clash stops the whole batch.
	 */
	@Test(description = " ")
	public void fileMove_Multifiles_hassamename() throws APIException, IOException, NoSuchAlgorithmException {
		String root="0";
		List<FileBase> files=addMultiFiles(this.getTokenPack(),root,20,null,10);		
		String folderid_at_root=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), root, FileRelayUtil.createTestFolderName());
		// files[19] is used for a file clash in the first target, and files[18] below for a clash
		// with a folder in the second target.
		WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(),folderid_at_root,files.get(19).getRealdisplay(),new RandomByteGenerateInputStream(0),8192).getFileid();
		
		String folderid_at_root2=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), root, FileRelayUtil.createTestFolderName());
		FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), folderid_at_root2,files.get(18).getRealdisplay());
				
		int rc=FileRelayApi.fileMove(this.getTokenPack(), this.getTokenPack().getUserid(),FileRelayUtil.createEntityString(files)+",-9999,abc", folderid_at_root, null, false);
		Assert.assertEquals(rc, 214);
		// Because the first move moved nothing, the second batch still starts at root, and it
		// meets the folder clash instead.
		rc=FileRelayApi.fileMove(this.getTokenPack(), this.getTokenPack().getUserid(),FileRelayUtil.createEntityString(files)+",-9999,abc", folderid_at_root2, null, false);
		Assert.assertEquals(rc, 214);
		ArrayList<String> ids=new ArrayList<>();
		for (FileBase entity : files) {
			ids.add(entity.getId());
		}
		List<Entity> list=FileRelayApi.propfindEntities(this.getTokenPack(),this.getTokenPack().getUserid(),(List)files);
		for (Entity entity : list) {
			Assert.assertNotNull(entity.getId());
			ids.remove(entity.getId());
		}
		Assert.assertEquals(ids.size(), 0);

	}
	/**
	 * Registers a new user, gets its token and uploads a file at that user's root, then puts that
	 * file's id first in a batch with this user's 20 files. The move must still return 0 and move
	 * all 20, and the other user's file must still report status 0 to its owner.
	 */
	@Test(description = " ")
	public void fileMove_Multifiles_with_other_user_Fileid() throws APIException, IOException, NoSuchAlgorithmException {
		TestUserInfo ownerInfo=RegisterUtil.newRegisterImmediate(getServiceportalUrl(),ServicePortalApi.getRegisterBean(false,null, true, true) );
        // Signing in takes two steps: requestServiceGateway gives the gateway address, then
        // tokenProcess exchanges the user id and hashed password there for a Token.
        String sg=ServicePortalApi.requestServiceGateway(getServiceportalUrl(),ownerInfo.getUserid(),ownerInfo.getHashpwd(), null);                 
        Token tokenOther=ServiceGateWayApi.tokenProcess(sg,new RequestTokenBean(ownerInfo.getUserid(),ownerInfo.getHashpwd()),false,false,false);        
        String ohterfileid=WebRelayApi.binaryupload(tokenOther.getWebrelay(), tokenOther.getToken(),"0",FileRelayUtil.createTestFileName(),new RandomByteGenerateInputStream(0),8192).getFileid();
		
		String root="0";
		List<FileBase> files=addMultiFiles(this.getTokenPack(),root,20,null,10);
		String folderid_at_root=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), root, FileRelayUtil.createTestFolderName());
		
		// The id string is built as the other user's id, a comma, and then this user's ids, the
		// same comma-separated form that createEntityString produces.
		int rc=FileRelayApi.fileMove(this.getTokenPack(), this.getTokenPack().getUserid(),new StringBuilder(ohterfileid).append(',').append(FileRelayUtil.createEntityString(files)).toString(), folderid_at_root, null, false);
		Assert.assertEquals(rc, 0);
		List<Entity> list=FileRelayApi.propfindEntities(this.getTokenPack(),this.getTokenPack().getUserid(),(List)files);
		for (Entity entity : list) {
			Assert.assertTrue(StringUtil.isNullString(entity.getId()));
		}
		ArrayList<String> ids=new ArrayList<>();
		for (FileBase entity : files) {
			entity.setParent(folderid_at_root);
			ids.add(entity.getId());
		}
		list=FileRelayApi.propfindEntities(this.getTokenPack(),this.getTokenPack().getUserid(),(List)files);
		for (Entity entity : list) {
			Assert.assertNotNull(entity.getId());
			ids.remove(entity.getId());
		}
		Assert.assertEquals(ids.size(), 0);		
		// The entry is read with the other user's own token, so status 0 shows the file is still
		// there for its owner.
		Entryinfo entryinfo=FileRelayApi.getEntryinfo(tokenOther, tokenOther.getUserid(), false,ohterfileid, false);
		Assert.assertEquals(entryinfo.getStatus(), 0);

	}

}
