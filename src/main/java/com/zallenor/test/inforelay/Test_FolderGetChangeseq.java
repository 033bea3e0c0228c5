/*
 * Checks that a folder's change sequence, read through FileRelayApi.folderGetChangeseq, moves on
 * after folder and file operations, and that fixed status codes come back for folders or tokens
 * the server refuses. beforeClass stores one user's token pack and creates the two folders kept in
 * fields. Every other test reads that token through getTokenPack, and most of them create, rename,
 * move, remove or upload inside rootChangeSeqfolderid. The usual pattern reads the sequence, makes
 * one change, sometimes calls ChangeSeqUtility.waitCache, reads again, and passes the old and new
 * values to a ChangeSeqUtility check. The status tests instead use the five-argument overload,
 * which returns a ResultBean, and compare getStatus with an expected code.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.Entity;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.constant.TestDataType;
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
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.ChangeSeqUtility;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.utils.IOUtils;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * The class inherits getTokenPack, setTokenPack, initNormalUser, getServiceportalUrl,
 * getServicegatewayUrl, getComputerseq and getTestCaseType, which are called unqualified
 * throughout. State is shared between tests only through the two folder fields and the token pack
 * set in beforeClass.
 */
@TestDescription(testname = "Changeseq")
@TestCaseType(name = "foldersetchangeseq", service = "filerelay", testdatatype = TestDataType.TestUser)
@SuppressWarnings("unused")
public class Test_FolderGetChangeseq extends AFileRelayTestFactory implements TestConstantCollection {
	private static final long serialVersionUID = 6934374391725946274L;
	/**
	 * Folder created under "-5" in beforeClass, with folderSetChangeseq called on it right after.
	 * Most tests change its contents and expect its sequence to advance, so its value keeps moving
	 * during a class run. Each test therefore compares only values it read itself, never a value
	 * saved by another test.
	 */
	private String rootChangeSeqfolderid;
	/**
	 * Sibling folder created under the same parent without folderSetChangeseq. Only
	 * folderGetChangeseq_without_setChangeseq reads it.
	 */
	private String folderidwithoutChangeseq;

	
	/**
	 * Runs once before the tests of this class. The token pack is set first because every later
	 * call reads it through getTokenPack. folderSetChangeseq needs the id returned by the first
	 * folderCreate, so the two calls keep this order.
	 */
	@BeforeClass
	public void  beforeClass()throws Exception{
		// An APIException or IOException is printed and not rethrown. A failed step therefore
		// leaves the fields it had not yet reached null, and tests that use them then pass null
		// folder ids to the API.
		try {
			setTokenPack(initNormalUser());
			rootChangeSeqfolderid= FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "-5", FileRelayUtil.createTestFolderName());
			FileRelayApi.folderSetChangeseq(getTokenPack(), rootChangeSeqfolderid);
			folderidwithoutChangeseq=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "-5", FileRelayUtil.createTestFolderName());
		} catch (APIException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	

	

	
	/**
	 * Reads the sequence of a folder that never had folderSetChangeseq called on it and expects a
	 * non-empty value. It then creates a child inside that folder and expects the next read to
	 * differ. Unlike most tests here, no waitCache runs between the create and the second read,
	 * and only inequality is checked, not checknextChangeSeq.
	 */
	@Test(description = "")
	public void folderGetChangeseq_without_setChangeseq()throws APIException, IOException{
		// The two-argument overload returns the sequence string directly. The status tests use the
		// five-argument overload, which returns the whole ResultBean instead.
		String changeseq=FileRelayApi.folderGetChangeseq(getTokenPack(), folderidwithoutChangeseq);
		Assert.assertTrue(!StringUtil.isNullString(changeseq), "Must be True");
		FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderidwithoutChangeseq, FileRelayUtil.createTestFolderName());
		String changeseq_new=FileRelayApi.folderGetChangeseq(getTokenPack(), folderidwithoutChangeseq);
		// A null changeseq_new would throw NullPointerException here rather than fail the
		// assertion, since equals is called on it.
		Assert.assertTrue(!changeseq_new.equals(changeseq));
	}
	
	/**
	 * Registers a second user, creates a folder under "0" as that user, and asks for its sequence
	 * with this class's own token, expecting status 218.
	 */
	@Test(description="[要求他人Folderroot下目錄設定異動觀測序號，回傳值status為 218")
	public void folderGetChangeseq_otherfodler_without_setChangeseq()throws APIException, IOException{
		 // A fresh registration and token are made inside the test, so this second user is not
		 // shared with any other test in the class.
		 TestUserInfo others=RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false,null, true,true));
		 Token tokenOther=ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(others.getUserid(),others.getHashpwd()), false, true,false);
		 String folderid=FileRelayApi.folderCreate(tokenOther, others.getUserid(), "0", FileRelayUtil.createTestFolderName());
		 ChangeSeqUtility.waitCache();
		 // The five-argument overload takes the folder id, a null argument and two flags. Tests
		 // that later read the "changeseq" key pass true as the last flag, while status-only tests
		 // like this one pass false and read just getStatus.
		 ResultBean rsbean=FileRelayApi.folderGetChangeseq(getTokenPack(), folderid,null, true, false);
		 Assert.assertEquals(rsbean.getStatus(), 218);
	}
	
	
    /**
     * Passes a null folder id and expects status 225. waitCache runs first, as in the other status
     * tests.
     */
    @Test(description="[建立新的資料夾，異動觀測序號應改變")
	public void folderGetChangeseq_foldercreate_miss_folderid()throws APIException, IOException{
		 ChangeSeqUtility.waitCache();
		 ResultBean rsbean=FileRelayApi.folderGetChangeseq(getTokenPack(),null,null, true, false);
		 Assert.assertEquals(rsbean.getStatus(), 225);
	}
    
    
    
    /**
     * Creates a child folder directly inside rootChangeSeqfolderid between two reads. It expects
     * the second value to be non-empty, to differ from the first and to be accepted by
     * checknextChangeSeq.
     */
    @Test(description="[建立新的資料夾，異動觀測序號應改變")
	public void folderGetChangeseq_foldercreate()throws APIException, IOException{
		 // The old value is read before the change, so the comparison covers only the folderCreate
		 // below.
		 String changeseq_old=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
		 FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), rootChangeSeqfolderid, FileRelayUtil.createTestFolderName());
		 // waitCache sits between the change and the second read. Several tests below omit it and
		 // read straight away.
		 ChangeSeqUtility.waitCache();
		 String changeseq=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
		 Assert.assertTrue(!StringUtil.isNullString(changeseq), "Must be True");
		 Assert.assertTrue(!changeseq_old.equals(changeseq), "Must be True");
		 // The old value goes first and the new one second, the argument order used by every
		 // checknextChangeSeq call in this class.
		 Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_old, changeseq), "Must be True");
	}
    
    /**
     * Renames a child folder of rootChangeSeqfolderid and expects the parent's sequence to
     * advance.
     */
    @Test(description="[資料夾更名，異動觀測序號應改變")
   	public void folderGetChangeseq_folderrename()throws APIException, IOException{
   		 String  folderid=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), rootChangeSeqfolderid, FileRelayUtil.createTestFolderName());
   		 // The child is created before the old value is read, so only the rename separates the two
   		 // reads.
   		 String changeseq_old=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
   		 FileRelayApi.folderRename(getTokenPack(), getTokenPack().getUserid(), folderid,FileRelayUtil.createTestFolderName());
   		 ChangeSeqUtility.waitCache();
   		 String changeseq=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
   		 Assert.assertTrue(!StringUtil.isNullString(changeseq), "Must be True");
   		 Assert.assertTrue(!changeseq_old.equals(changeseq), "Must be True");
   		 Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_old, changeseq), "Must be True");
   	}
    
    /**
     * Removes a child folder of rootChangeSeqfolderid and expects its sequence to advance. No
     * waitCache is called before the second read.
     */
    @Test(description="[刪除資料夾，異動觀測序號應改變")
   	public void folderGetChangeseq_folderremove()throws APIException, IOException{
   		 String  folderid=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), rootChangeSeqfolderid, FileRelayUtil.createTestFolderName());
   		 String changeseq_old=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
   		 // setRunclear is a static switch on FileRelayApi, turned off only around folderRemove and
   		 // set back to true right after. If folderRemove throws, the switch stays false for the
   		 // tests that run later in the same JVM.
   		 FileRelayApi.setRunclear(false);
   		 FileRelayApi.folderRemove(getTokenPack(), folderid, true);
   		 FileRelayApi.setRunclear(true);
   		 String changeseq=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
   		 Assert.assertTrue(!StringUtil.isNullString(changeseq), "Must be True");
   		 Assert.assertTrue(!changeseq_old.equals(changeseq), "Must be True");
   		 Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_old, changeseq), "Must be True");
   	}
    
    
    /**
     * Moves a folder nested deeper inside rootChangeSeqfolderid up to rootChangeSeqfolderid
     * itself. This is a move inside one tree, and its sequence is still expected to advance.
     */
    @Test(description="[資料夾移動，異動觀測序號應改變")
   	public void folderGetChangeseq_foldermove()throws APIException, IOException{
    	String  folderid=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), rootChangeSeqfolderid, FileRelayUtil.createTestFolderName());
    	// The inner folderCreate runs first and makes a folder under folderid, and folderid_2 is
    	// then created inside that one. Before the move, folderid_2 therefore sits two levels
    	// below folderid and three below rootChangeSeqfolderid.
    	String folderid_2=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid, FileRelayUtil.createTestFolderName()),FileRelayUtil.createTestFolderName());
   		// Read after all three creations, so only the move is measured.
   		String changeseq_old=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
   		FileRelayApi.folderMove(getTokenPack(), folderid_2, rootChangeSeqfolderid);
   		ChangeSeqUtility.waitCache();
   	    String changeseq=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
   	    Assert.assertTrue(!StringUtil.isNullString(changeseq), "Must be True");
	    Assert.assertTrue(!changeseq_old.equals(changeseq), "Must be True");
	    Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_old, changeseq), "Must be True");
   	}
    
    /**
     * Moves a grandchild of rootChangeSeqfolderid out to "-5", the same parent under which
     * beforeClass created rootChangeSeqfolderid. The source tree's sequence is expected to
     * advance.
     */
    @Test(description="[資料夾移動到folderoot，異動觀測序號應改變]")
   	public void folderGetChangeseq_foldermovetofolderoot()throws APIException, IOException{
    	String  folderid=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), rootChangeSeqfolderid, FileRelayUtil.createTestFolderName());
    	String folderid_2=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid, FileRelayUtil.createTestFolderName());
     	String changeseq_old=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
   		// No waitCache runs between this move and the read.
   		FileRelayApi.folderMove(getTokenPack(), folderid_2, "-5");
   	    String changeseq=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
   	    Assert.assertTrue(!StringUtil.isNullString(changeseq), "Must be True");
	    Assert.assertTrue(!changeseq_old.equals(changeseq), "Must be True");
	    Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_old, changeseq), "Must be True");
   	}
    
    /**
     * Creates a folder under "0", outside rootChangeSeqfolderid, then moves it in. The old value
     * is read after the create, so only the move counts.
     */
    @Test(description="[資料夾移動到folderoot，異動觀測序號應改變]")
   	public void folderGetChangeseq_foldermove_from_folderoot()throws APIException, IOException{
    	String folderid_2=FileRelayApi.folderCreate(getTokenPack(),getTokenPack().getUserid(),"0",FileRelayUtil.createTestFolderName());
     	String changeseq_old=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
   		FileRelayApi.folderMove(getTokenPack(), folderid_2, rootChangeSeqfolderid);
   	    String changeseq=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
   	    Assert.assertTrue(!StringUtil.isNullString(changeseq), "Must be True");
	    Assert.assertTrue(!changeseq_old.equals(changeseq), "Must be True");
	    Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_old, changeseq), "Must be True");
   	}
    
    /**
     * Like the previous test, except the moved folder starts one level down, inside another folder
     * created under "0". Only the destination tree's sequence is checked.
     */
    @Test(description="[資料夾移動到folderoot，異動觀測序號應改變]")
   	public void folderGetChangeseq_foldermove_from_normalfolder_folderoot()throws APIException, IOException{
    	String folderid=FileRelayApi.folderCreate(getTokenPack(),getTokenPack().getUserid(),"0",FileRelayUtil.createTestFolderName());
    	String folderid_2=FileRelayApi.folderCreate(getTokenPack(),getTokenPack().getUserid(),folderid,FileRelayUtil.createTestFolderName());
     	String changeseq_old=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
   		FileRelayApi.folderMove(getTokenPack(), folderid_2, rootChangeSeqfolderid);
   	    String changeseq=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
   	    Assert.assertTrue(!StringUtil.isNullString(changeseq), "Must be True");
	    Assert.assertTrue(!changeseq_old.equals(changeseq), "Must be True");
	    Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_old, changeseq), "Must be True");
   	}
    
    /**
     * Moves a direct child of rootChangeSeqfolderid into a new folder under "-5".
     */
    @Test(description="[資料夾移動到Normalfolder，異動觀測序號應改變]")
   	public void folderGetChangeseq_foldermovetoNormalfolder()throws APIException, IOException{
    	String  folderid=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), rootChangeSeqfolderid, FileRelayUtil.createTestFolderName());
    	String changeseq_old=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
   		// The destination folder is created while the arguments are evaluated, after the old value
   		// was read. That creation lies outside rootChangeSeqfolderid, so only the move itself
   		// changes what this folder contains.
   		FileRelayApi.folderMove(getTokenPack(), folderid, FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "-5", FileRelayUtil.createTestFolderName()));						
   		String changeseq=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
   	    Assert.assertTrue(!StringUtil.isNullString(changeseq), "Must be True");
	    Assert.assertTrue(!changeseq_old.equals(changeseq), "Must be True");
	    Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_old, changeseq), "Must be True");
   	}
    
    /**
     * Moves a folder created under "-5" into rootChangeSeqfolderid, with no waitCache before the
     * second read.
     */
    @Test(description="[資料夾從外移入，異動觀測序號應改變]")
   	public void folderGetChangeseq_foldermovefromfolde_SyncCenter()throws APIException, IOException{
    	String  folderid=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "-5", FileRelayUtil.createTestFolderName());
    	String changeseq_old=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
   		FileRelayApi.folderMove(getTokenPack(),folderid, rootChangeSeqfolderid);						
   		String changeseq=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
   	    Assert.assertTrue(!StringUtil.isNullString(changeseq), "Must be True");
	    Assert.assertTrue(!changeseq_old.equals(changeseq), "Must be True");
	    Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_old, changeseq), "Must be True");
   	}
    
    
    /**
     * Uploads a 48-byte file into rootChangeSeqfolderid. It then reads the new sequence from the
     * ResultBean's "changeseq" entry after checking for status 0.
     */
    @Test(description="[建立新的檔案，異動觀測序號應改變]")
   	public void folderGetChangeseqFileCreate()throws APIException, IOException{
   		String changeseq_old=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
   		long size = 48;
		// RandomByteGenerateInputStream supplies size random bytes as the upload body.
		RandomByteGenerateInputStream inputStream=new RandomByteGenerateInputStream(size);
		String filename=FileRelayUtil.createTestFileName(getTestCaseType());
		WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), rootChangeSeqfolderid, filename, inputStream, 8192);
		ChangeSeqUtility.waitCache();
		// Asserting status 0 before reading "changeseq" makes a failed request show up as a status
		// mismatch rather than as a null or empty string at the next check.
		ResultBean rsbean=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid,null, true, true);
		Assert.assertEquals(rsbean.getStatus(), 0);
		String changeseq=rsbean.get("changeseq");
		Assert.assertTrue(!StringUtil.isNullString(changeseq), "Must be True");
		Assert.assertTrue(!changeseq_old.equals(changeseq), "Must be True");
		Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_old, changeseq), "Must be True");
   	}
    
    /**
     * Builds a chain of level nested folders, each created inside the previous one, and returns
     * the deepest id. With level 0 no request is made and id itself comes back. With level 3 it
     * creates A under id, B under A and C under B, and returns C. Each level costs one
     * folderCreate request.
     */
    private String createfolder(String id,int level)throws APIException, IOException{
    	String temp=id;
    	for(int i=0;i<level;i++){
    		temp=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), temp, FileRelayUtil.createTestFolderName());
    	}
    	return temp;
    }
    
    
    /**
     * Follows one file through upload, overwrite, rename, moves across trees and removal. At each
     * step it checks which ancestor folders see the change, including folders many levels above
     * the file. Two trees are built: one under "0" headed by root, and one under
     * rootChangeSeqfolderid headed by root_sync.
     */
    @Test(description="")
   	public void folderGetChangeseq_all_file()throws APIException, IOException{
    	String root=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
    	// createfolder(root,10) then createfolder(id_root,90). parent_root ends 90 levels below
    	// id_root and 100 below root.
    	String id_root=createfolder(root,10);
    	String parent_root=createfolder(id_root,90); 	
    	String  root_sync=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), rootChangeSeqfolderid, FileRelayUtil.createTestFolderName());
    	// id2_sync ends 10 levels below root_sync and 11 below rootChangeSeqfolderid.
    	String id2_sync=createfolder(root_sync,10); 	
    	// Only root and id_root are tracked at first. The rootChangeSeqfolderid tree is read just
    	// before the file first moves there.
    	String changeseq_root_old=FileRelayApi.folderGetChangeseq(getTokenPack(), root);  
    	String changeseq_parent_root_old=FileRelayApi.folderGetChangeseq(getTokenPack(), id_root);
    	String name=null;
    	// name is assigned inside the argument list so the second upload can reuse it. This first
    	// upload sends a zero-length body (0L).
    	String fileid=WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), parent_root, name=FileRelayUtil.createTestFileName(), 0L,  8192).getFileid();
        String changeseq_root_new=FileRelayApi.folderGetChangeseq(getTokenPack(), root);  
    	String changeseq_parent_root_new=FileRelayApi.folderGetChangeseq(getTokenPack(), id_root);
    	Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_root_old, changeseq_root_new), "Must be True");
    	Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_parent_root_old, changeseq_parent_root_new), "Must be True");
    	// Copying new into old after each check makes the next assertion measure only the
    	// following step.
    	changeseq_root_old=changeseq_root_new;
    	changeseq_parent_root_old=changeseq_parent_root_new;
       
        // Second upload into the same folder under the same name, with 123 random bytes and
        // setAt("1"). The next assertion expects the server to keep the original file id rather
        // than create a new file.
        Initbinaryupload initbean=new Initbinaryupload();
   		initbean.setPa(parent_root);
   		initbean.setNatoBase64(name);
   		initbean.setAt("1");
   	    Finishbinaryupload finish_v2=WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, new RandomByteGenerateInputStream(123L), IOUtils.DEFULT_BUFFER_LENGHT, false, false, null, true, null, null, null, null, null, "1");
   	    Assert.assertEquals(finish_v2.getFileid(), fileid);
   	    
        changeseq_root_new=FileRelayApi.folderGetChangeseq(getTokenPack(), root);  
    	changeseq_parent_root_new=FileRelayApi.folderGetChangeseq(getTokenPack(), id_root);
    	Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_root_old, changeseq_root_new), "Must be True");
    	Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_parent_root_old, changeseq_parent_root_new), "Must be True");
    	changeseq_root_old=changeseq_root_new;
    	changeseq_parent_root_old=changeseq_parent_root_new;
   	  
   	    
   	   // The new file name comes from createTestFolderName. Only the two ancestor sequences in the
   	   // root tree are checked.
   	   FileRelayApi.fileRename(getTokenPack(), getTokenPack().getUserid(), fileid, FileRelayUtil.createTestFolderName());
   	    
       changeseq_root_new=FileRelayApi.folderGetChangeseq(getTokenPack(), root);  
   	   changeseq_parent_root_new=FileRelayApi.folderGetChangeseq(getTokenPack(), id_root);
   	  Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_root_old, changeseq_root_new), "Must be True");
   	  Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_parent_root_old, changeseq_parent_root_new), "Must be True");
   	  changeseq_root_old=changeseq_root_new;
   	  changeseq_parent_root_old=changeseq_parent_root_new;
   	  
   	  // The destination tree's sequences are read now, right before the first cross-tree move.
   	  String changeseq_rootChangeSeqfolderid_old=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
   	  String changeseq_synct_old=FileRelayApi.folderGetChangeseq(getTokenPack(), root_sync);
   	  // Moving from parent_root to id2_sync touches both trees. All four sequences are expected to
   	  // advance: the two source ancestors, plus rootChangeSeqfolderid and root_sync above the
   	  // destination.
   	  FileRelayApi.fileMove(getTokenPack(), getTokenPack().getUserid(), fileid, id2_sync);
   	  String changeseq_rootChangeSeqfolderid_new=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
   	  String changeseq_synct_new=FileRelayApi.folderGetChangeseq(getTokenPack(), root_sync);
   	  changeseq_root_new=FileRelayApi.folderGetChangeseq(getTokenPack(), root);  
	  changeseq_parent_root_new=FileRelayApi.folderGetChangeseq(getTokenPack(), id_root);
	  Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_root_old, changeseq_root_new), "Must be True");
   	  Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_parent_root_old, changeseq_parent_root_new), "Must be True");
   	  Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_rootChangeSeqfolderid_old, changeseq_rootChangeSeqfolderid_new), "Must be True");
   	  Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_synct_old, changeseq_synct_new), "Must be True");
   	  changeseq_root_old=changeseq_root_new;
   	  changeseq_parent_root_old=changeseq_parent_root_new;
   	  changeseq_rootChangeSeqfolderid_old=changeseq_rootChangeSeqfolderid_new;
   	  changeseq_synct_old=changeseq_synct_new;
   	  
   	  
   	  // The file now sits in id2_sync, so moving it to "-20" changes only the
   	  // rootChangeSeqfolderid tree.
   	  FileRelayApi.fileMove(getTokenPack(), getTokenPack().getUserid(), fileid, "-20");
	  changeseq_rootChangeSeqfolderid_new=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
	  changeseq_synct_new=FileRelayApi.folderGetChangeseq(getTokenPack(), root_sync);
	  changeseq_root_new=FileRelayApi.folderGetChangeseq(getTokenPack(), root);  
	  changeseq_parent_root_new=FileRelayApi.folderGetChangeseq(getTokenPack(), id_root);
	 
	  Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_rootChangeSeqfolderid_old, changeseq_rootChangeSeqfolderid_new), "Must be True");
   	  Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_synct_old, changeseq_synct_new), "Must be True");
	  // assertEquals here, not checknextChangeSeq, because the root tree had no change since its
	  // last read.
	  Assert.assertEquals(changeseq_root_old, changeseq_root_new);
   	  Assert.assertEquals(changeseq_parent_root_old, changeseq_parent_root_new);
   	  changeseq_rootChangeSeqfolderid_old=changeseq_rootChangeSeqfolderid_new;
   	  changeseq_synct_old=changeseq_synct_new;
   	  
   	  // Moves the file back into parent_root. root and id_root still hold the values read after
   	  // the move out, since the move to "-20" left them equal, so this step alone is measured.
   	  FileRelayApi.fileMove(getTokenPack(), getTokenPack().getUserid(), fileid, parent_root);
   	  
      changeseq_root_new=FileRelayApi.folderGetChangeseq(getTokenPack(), root);  
      changeseq_parent_root_new=FileRelayApi.folderGetChangeseq(getTokenPack(), id_root);
      Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_root_old, changeseq_root_new), "Must be True");
      Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_parent_root_old, changeseq_parent_root_new), "Must be True");
   	  changeseq_root_old=changeseq_root_new;
   	  changeseq_parent_root_old=changeseq_parent_root_new;
   	 
   	  
      // The removal is checked with checknextChangeisbigger instead of checknextChangeSeq, still
      // with old first and new second.
      FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), fileid, true, null, null, null, null, null, null, "1", false);
      changeseq_root_new=FileRelayApi.folderGetChangeseq(getTokenPack(), root);  
      changeseq_parent_root_new=FileRelayApi.folderGetChangeseq(getTokenPack(), id_root);
      Assert.assertTrue(ChangeSeqUtility.checknextChangeisbigger(changeseq_root_old, changeseq_root_new), "Must be True");
      Assert.assertTrue(ChangeSeqUtility.checknextChangeisbigger(changeseq_parent_root_old, changeseq_parent_root_new), "Must be True");
   	}
    
    
    
    /**
     * Runs the same steps as folderGetChangeseq_all_file with a folder as the subject: create,
     * rename, move into the rootChangeSeqfolderid tree, move to "-20", move back, remove. The
     * chain is deeper here. id_root is 50 levels below root, parent_root is 249 below id_root (299
     * below root), and the new folder sits 300 levels under root.
     */
    @Test(description="")
   	public void folderGetChangeseq_all_folder()throws APIException, IOException{
    	String root=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
    	String id_root=createfolder(root,50);
    	String parent_root=createfolder(id_root,249); 	
    	String  root_sync=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), rootChangeSeqfolderid, FileRelayUtil.createTestFolderName());
    	// id2_sync is 10 levels below root_sync, the same depth as in the file test.
    	String id2_sync=createfolder(root_sync,10); 	
    	String changeseq_root_old=FileRelayApi.folderGetChangeseq(getTokenPack(), root);  
    	String changeseq_parent_root_old=FileRelayApi.folderGetChangeseq(getTokenPack(), id_root);
    	// Created after the old values are read, so its creation is the first step checked.
    	String folderid=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), parent_root, FileRelayUtil.createTestFolderName());
        String changeseq_root_new=FileRelayApi.folderGetChangeseq(getTokenPack(), root);  
    	String changeseq_parent_root_new=FileRelayApi.folderGetChangeseq(getTokenPack(), id_root);
    	Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_root_old, changeseq_root_new), "Must be True");
    	Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_parent_root_old, changeseq_parent_root_new), "Must be True");
    	changeseq_root_old=changeseq_root_new;
    	changeseq_parent_root_old=changeseq_parent_root_new;
   	  
   	    
   	   FileRelayApi.folderRename(getTokenPack(), getTokenPack().getUserid(), folderid, FileRelayUtil.createTestFolderName());
   	    
       changeseq_root_new=FileRelayApi.folderGetChangeseq(getTokenPack(), root);  
   	   changeseq_parent_root_new=FileRelayApi.folderGetChangeseq(getTokenPack(), id_root);
   	  Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_root_old, changeseq_root_new), "Must be True");
   	  Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_parent_root_old, changeseq_parent_root_new), "Must be True");
   	  changeseq_root_old=changeseq_root_new;
   	  changeseq_parent_root_old=changeseq_parent_root_new;
   	  
   	  String changeseq_rootChangeSeqfolderid_old=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
   	  String changeseq_synct_old=FileRelayApi.folderGetChangeseq(getTokenPack(), root_sync);
   	  // Cross-tree move from parent_root to id2_sync. All four tracked sequences are expected to
   	  // advance.
   	  FileRelayApi.folderMove(getTokenPack(), folderid, id2_sync);
   	  String changeseq_rootChangeSeqfolderid_new=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
   	  String changeseq_synct_new=FileRelayApi.folderGetChangeseq(getTokenPack(), root_sync);
   	  changeseq_root_new=FileRelayApi.folderGetChangeseq(getTokenPack(), root);  
	  changeseq_parent_root_new=FileRelayApi.folderGetChangeseq(getTokenPack(), id_root);
	  Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_root_old, changeseq_root_new), "Must be True");
   	  Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_parent_root_old, changeseq_parent_root_new), "Must be True");
   	  Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_rootChangeSeqfolderid_old, changeseq_rootChangeSeqfolderid_new), "Must be True");
   	  Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_synct_old, changeseq_synct_new), "Must be True");
   	  changeseq_root_old=changeseq_root_new;
   	  changeseq_parent_root_old=changeseq_parent_root_new;
   	  changeseq_rootChangeSeqfolderid_old=changeseq_rootChangeSeqfolderid_new;
   	  changeseq_synct_old=changeseq_synct_new;
   	  
   	  
   	  // folderid is in id2_sync at this point, so root and id_root are compared with assertEquals
   	  // below, while the rootChangeSeqfolderid side must advance.
   	  FileRelayApi.folderMove(getTokenPack(), folderid, "-20");
	  changeseq_rootChangeSeqfolderid_new=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
	  changeseq_synct_new=FileRelayApi.folderGetChangeseq(getTokenPack(), root_sync);
	  changeseq_root_new=FileRelayApi.folderGetChangeseq(getTokenPack(), root);  
	  changeseq_parent_root_new=FileRelayApi.folderGetChangeseq(getTokenPack(), id_root);
	 
	  Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_rootChangeSeqfolderid_old, changeseq_rootChangeSeqfolderid_new), "Must be True");
   	  Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_synct_old, changeseq_synct_new), "Must be True");
	  Assert.assertEquals(changeseq_root_old, changeseq_root_new);
   	  Assert.assertEquals(changeseq_parent_root_old, changeseq_parent_root_new);
   	  changeseq_rootChangeSeqfolderid_old=changeseq_rootChangeSeqfolderid_new;
   	  changeseq_synct_old=changeseq_synct_new;
   	  
   	  // Moves the folder back under parent_root. Only the root tree is compared, against values
   	  // unchanged since the cross-tree move.
   	  FileRelayApi.folderMove(getTokenPack(), folderid, parent_root);
   	  
      changeseq_root_new=FileRelayApi.folderGetChangeseq(getTokenPack(), root);  
      changeseq_parent_root_new=FileRelayApi.folderGetChangeseq(getTokenPack(), id_root);
      Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_root_old, changeseq_root_new), "Must be True");
      Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_parent_root_old, changeseq_parent_root_new), "Must be True");
   	  changeseq_root_old=changeseq_root_new;
   	  changeseq_parent_root_old=changeseq_parent_root_new;
   	 
      // Removal uses the twelve-argument folderRemove overload and, like the file test, is checked
      // with checknextChangeisbigger.
      FileRelayApi.folderRemove(getTokenPack(), folderid, true, false, null, null, null, null, null, null, "1", false);
      changeseq_root_new=FileRelayApi.folderGetChangeseq(getTokenPack(), root);  
      changeseq_parent_root_new=FileRelayApi.folderGetChangeseq(getTokenPack(), id_root);
      Assert.assertTrue(ChangeSeqUtility.checknextChangeisbigger(changeseq_root_old, changeseq_root_new), "Must be True");
      Assert.assertTrue(ChangeSeqUtility.checknextChangeisbigger(changeseq_parent_root_old, changeseq_parent_root_new), "Must be True");
    }
    
    
    
    
    /**
     * Creates a folder under "0" without calling folderSetChangeseq on it and uploads a 48-byte
     * file into it. It expects status 0 and an advanced sequence in the ResultBean.
     */
    @Test(description="")
   	public void folderGetChangeseqFileCreate_at_folder_root()throws APIException, IOException{
    	String root=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
    	String changeseq_old=FileRelayApi.folderGetChangeseq(getTokenPack(), root);
   		long size = 48;
		RandomByteGenerateInputStream inputStream=new RandomByteGenerateInputStream(size);
		String filename=FileRelayUtil.createTestFileName(getTestCaseType());
		WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root, filename, inputStream, 8192);
		ChangeSeqUtility.waitCache();
		ResultBean rsbean=FileRelayApi.folderGetChangeseq(getTokenPack(), root,null, true, true);
		Assert.assertEquals(rsbean.getStatus(), 0);
		String changeseq=rsbean.get("changeseq");
		Assert.assertTrue(!StringUtil.isNullString(changeseq), "Must be True");
		// No inequality check appears here, unlike the similar test for rootChangeSeqfolderid.
		// Only checknextChangeSeq compares the two values.
		Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_old, changeseq), "Must be True");
   	}
    
    
    /**
     * Uploads a file into rootChangeSeqfolderid and reads the sequence after the upload, so only
     * the rename is measured. After renaming to a new test file name and calling waitCache, it
     * expects the sequence to advance.
     */
    @Test(description="[檔案更名，異動觀測序號應改變]")
   	public void folderGetChangeseq_filerename()throws APIException, IOException{
    	long size = 48;
		RandomByteGenerateInputStream inputStream=new RandomByteGenerateInputStream(size);
		String filename=FileRelayUtil.createTestFileName(getTestCaseType());
		String fileid=WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), rootChangeSeqfolderid, filename, inputStream, 8192).getFileid();
		String changeseq_old=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
		FileRelayApi.fileRename(getTokenPack(), getTokenPack().getUserid(), fileid,FileRelayUtil.createTestFileName(getTestCaseType()));
		ChangeSeqUtility.waitCache();
		String changeseq=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
		Assert.assertTrue(!StringUtil.isNullString(changeseq), "Must be True");
		Assert.assertTrue(!changeseq_old.equals(changeseq), "Must be True");
		Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_old, changeseq), "Must be True");
   	}
    
    /**
     * Removes a file that sits directly in rootChangeSeqfolderid and expects the sequence to
     * advance.
     */
    @Test(description="[檔案刪除，異動觀測序號應改變]")
   	public void folderGetChangeseq_fileremove()throws APIException, IOException{
    	long size = 48;
		RandomByteGenerateInputStream inputStream=new RandomByteGenerateInputStream(size);
		String filename=FileRelayUtil.createTestFileName(getTestCaseType());
		String fileid=WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), rootChangeSeqfolderid, filename, inputStream, 8192).getFileid();
		// waitCache runs after the upload as well as after fileRemove, so each of the two reads
		// follows a wait.
		ChangeSeqUtility.waitCache();
		String changeseq_old=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), fileid,true);
		ChangeSeqUtility.waitCache();
		String changeseq=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
		Assert.assertTrue(!StringUtil.isNullString(changeseq), "Must be True");
		Assert.assertTrue(!changeseq_old.equals(changeseq), "Must be True");
		Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_old, changeseq), "Must be True");
   	}
    
    
    /**
     * Uploads the file into a child of rootChangeSeqfolderid and moves it up into
     * rootChangeSeqfolderid. This is a move inside one tree that is still expected to advance the
     * sequence.
     */
    @Test(description="[檔案移動，異動觀測序號應改變]")
   	public void folderGetChangeseq_fileMove()throws APIException, IOException{
    	long size = 48;
    	String folderid=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), rootChangeSeqfolderid, FileRelayUtil.createTestFolderName());
		RandomByteGenerateInputStream inputStream=new RandomByteGenerateInputStream(size);
		String filename=FileRelayUtil.createTestFileName(getTestCaseType());
		String fileid=WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), folderid, filename, inputStream, 8192).getFileid();
		String changeseq_old=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
		FileRelayApi.fileMove(getTokenPack(), getTokenPack().getUserid(), fileid,rootChangeSeqfolderid);
		ChangeSeqUtility.waitCache();
		String changeseq=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
		Assert.assertTrue(!StringUtil.isNullString(changeseq), "Must be True");
		Assert.assertTrue(!changeseq_old.equals(changeseq), "Must be True");
		Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_old, changeseq), "Must be True");
   	}
    
    
    /**
     * The file name is built with createRandomChinese(20) rather than createTestFileName, and the
     * file is moved out to "-5".
     */
    @Test(description="[檔案移動到folderoot，異動觀測序號應改變]")
   	public void folderGetChangeseq_filemovetofolderoot()throws APIException, IOException{
   		long size = 48;
   		RandomByteGenerateInputStream inputStream=new RandomByteGenerateInputStream(size);
		String filename=FileRelayUtil.createRandomChinese(20);
		String fileid=WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), rootChangeSeqfolderid, filename, inputStream, 8192).getFileid();
		String changeseq_old=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
		FileRelayApi.fileMove(getTokenPack(), getTokenPack().getUserid(), fileid,"-5");
		ChangeSeqUtility.waitCache();
		String changeseq=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
		Assert.assertTrue(!StringUtil.isNullString(changeseq), "Must be True");
		Assert.assertTrue(!changeseq_old.equals(changeseq), "Must be True");
		Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_old, changeseq), "Must be True");
   	}
    
    /**
     * Uploads into a new folder under "0" and moves the file into rootChangeSeqfolderid. The old
     * value is read after the upload, so only the move counts.
     */
    @Test(description="[檔案移動到folderoot，異動觀測序號應改變]")
   	public void folderGetChangeseq_filemovefromnorlmalfolderoot()throws APIException, IOException{
   		long size = 48;
   		String id_root=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
   		RandomByteGenerateInputStream inputStream=new RandomByteGenerateInputStream(size);
		String filename=FileRelayUtil.createRandomChinese(20);
		String fileid=WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), id_root, filename, inputStream, 8192).getFileid();
		String changeseq_old=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
		FileRelayApi.fileMove(getTokenPack(), getTokenPack().getUserid(), fileid,rootChangeSeqfolderid);
		ChangeSeqUtility.waitCache();
		String changeseq=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
		Assert.assertTrue(!StringUtil.isNullString(changeseq), "Must be True");
		Assert.assertTrue(!changeseq_old.equals(changeseq), "Must be True");
		Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_old, changeseq), "Must be True");
   	}
    
    /**
     * Same as the previous test, except the upload goes directly into "0" with no folder in
     * between.
     */
    @Test(description="[檔案移動到folderoot，異動觀測序號應改變]")
   	public void folderGetChangeseq_filemovefromfolderoot()throws APIException, IOException{
   		long size = 48;
   		String id_root="0";
   		RandomByteGenerateInputStream inputStream=new RandomByteGenerateInputStream(size);
		String filename=FileRelayUtil.createRandomChinese(20);
		String fileid=WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), id_root, filename, inputStream, 8192).getFileid();
		String changeseq_old=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
		FileRelayApi.fileMove(getTokenPack(), getTokenPack().getUserid(), fileid,rootChangeSeqfolderid);
		ChangeSeqUtility.waitCache();
		String changeseq=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
		Assert.assertTrue(!StringUtil.isNullString(changeseq), "Must be True");
		Assert.assertTrue(!changeseq_old.equals(changeseq), "Must be True");
		Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_old, changeseq), "Must be True");
   	}
    
    /**
     * Moves a file from rootChangeSeqfolderid to a folder created inline under "-5". That creation
     * happens after the old read but outside the measured tree.
     */
    @Test(description="[檔案移動到Normalfolder，異動觀測序號應改變]")
   	public void folderGetChangeseq_filemovetoNormalfolder()throws APIException, IOException{
    	long size = 48;
		RandomByteGenerateInputStream inputStream=new RandomByteGenerateInputStream(size);
		String filename=FileRelayUtil.createTestFileName(getTestCaseType());
		String fileid=WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), rootChangeSeqfolderid, filename, inputStream, 8192).getFileid();
		String changeseq_old=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
				FileRelayApi.fileMove(getTokenPack(), getTokenPack().getUserid(), fileid, FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "-5", FileRelayUtil.createTestFolderName()));
		ChangeSeqUtility.waitCache();
		String changeseq=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
		Assert.assertTrue(!StringUtil.isNullString(changeseq), "Must be True");
		Assert.assertTrue(!changeseq_old.equals(changeseq), "Must be True");
		Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_old, changeseq), "Must be True");
   	}
    
    /**
     * Uploads into "-5" and moves the file into rootChangeSeqfolderid. waitCache is called before
     * both reads.
     */
    @Test(description="[檔案從外移入，異動觀測序號應改變]")
   	public void folderGetChangeseq_filemovefromfolderSyncCenter()throws APIException, IOException{
		long size = 48;
		RandomByteGenerateInputStream inputStream=new RandomByteGenerateInputStream(size);
		String filename=FileRelayUtil.createTestFileName(getTestCaseType());
		String fileid=WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),"-5", filename, inputStream, 8192).getFileid();
		ChangeSeqUtility.waitCache();
		String changeseq_old=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
		FileRelayApi.fileMove(getTokenPack(), getTokenPack().getUserid(), fileid,rootChangeSeqfolderid);
		ChangeSeqUtility.waitCache();
		String changeseq=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
		Assert.assertTrue(!StringUtil.isNullString(changeseq), "Must be True");
		Assert.assertTrue(!changeseq_old.equals(changeseq), "Must be True");
		Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_old, changeseq), "Must be True");
   	}
    
    
    
    
    
    /**
     * Uploads an empty file into rootChangeSeqfolderid, then uploads 1024 bytes under the same
     * name with setFi(fileid). After each upload it checks that the sequence advances, and
     * propfind confirms the same id is still in place.
     */
    @Test(description="fileAllocateWithSpecialString")
	public void folderGetChangeseq_upload_existed_fileid ()throws APIException, IOException {
		//Upload original file by 1-step
    	String changeseq_old=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
		// size is used only by the second upload; the first upload sends 0 bytes.
		int size = 1024;
		String root = rootChangeSeqfolderid;
		String filename = FileRelayUtil.createTestFileName("txt", getClass().getName());
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root, filename, new RandomByteGenerateInputStream(0L), 8192).getFileid();
		String changeseq=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
		Assert.assertTrue(!StringUtil.isNullString(changeseq), "Must be True");
		Assert.assertTrue(!changeseq_old.equals(changeseq), "Must be True");
		Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_old, changeseq), "Must be True");
		// The value after the first upload becomes the baseline, so the second comparison measures
		// only the overwrite.
		changeseq_old=changeseq;
		//Upload the 1-step file existed filename and different content
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(filename);
		// The existing id is passed explicitly here, whereas the overwrite in
		// folderGetChangeseq_all_file sets only the name and setAt.
		initbean.setFi(fileid);
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is, 8192);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		Assert.assertNotNull(finishbinaryupload.getFileid(), fileid);
		// Looks the file up by parent folder and name as a SYSTEM_FILE node and expects the
		// original id back.
		Entity entity = FileRelayApi.propfind(getTokenPack(), getTokenPack().getUserid(), root, filename, FileRelayAPICostants.NodeType.SYSTEM_FILE);
		Assert.assertEquals(entity.getId(), fileid, "Must be equals");
		changeseq=FileRelayApi.folderGetChangeseq(getTokenPack(), rootChangeSeqfolderid);
		Assert.assertTrue(!StringUtil.isNullString(changeseq), "Must be True");
		Assert.assertTrue(!changeseq_old.equals(changeseq), "Must be True");
		Assert.assertTrue(ChangeSeqUtility.checknextChangeSeq(changeseq_old, changeseq), "Must be True");
	}
	
	/**
	 * Queries "0" itself and expects status 218, the same code expected for another user's folder
	 * and for a deleted folder.
	 */
	@Test(description="[要求FOLDERID_ROOT異動觀測序號，回傳值status為218]")
	public void foldergetChangeseqByRootFolder()throws APIException, IOException{
		 ChangeSeqUtility.waitCache();
		 ResultBean rsbean=FileRelayApi.folderGetChangeseq(getTokenPack(), "0",null, true, false);
		 Assert.assertEquals(rsbean.getStatus(), 218);
	}
	
	
	/**
	 * Creates a folder under "0", removes it, clears the recycle bin and waits. It then queries
	 * the removed id and expects status 218.
	 */
	@Test(description="[要求不存在的目錄設定異動觀測序號，回傳值status為 218]")
	public void folderGetChangeseqWithNotExistFolderID()throws APIException, IOException{
		String folderid=FileRelayApi.folderCreate(getTokenPack(),getTokenPack().getUserid(),"0",FileRelayUtil.createTestFolderName());
		FileRelayApi.folderRemove(getTokenPack(), folderid, true);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		ChangeSeqUtility.waitCache();
		ResultBean rsbean=FileRelayApi.folderGetChangeseq(getTokenPack(), folderid,null, true, false);
		Assert.assertEquals(rsbean.getStatus(), 218);
	}
	
	
	/**
	 * Enables the sequence on a new folder under "0" and confirms it can be read. It then removes
	 * the folder, clears the recycle bin through clearrRcyclebin_Asyncdel, waits, and expects
	 * status 218 for the same id.
	 */
	@Test(description="[在設定檔案目錄異動觀測序號並殺掉該檔案，要求設定目錄設定異動觀測序號，回傳值status為 218]")
	public void folderGetChangeseqafterDeleteSettingFolder()throws APIException, IOException{
		String folderid=FileRelayApi.folderCreate(getTokenPack(),getTokenPack().getUserid(),"0",FileRelayUtil.createTestFolderName());
		FileRelayApi.folderSetChangeseq(getTokenPack(), folderid);
		Assert.assertTrue(!StringUtil.isNullString(FileRelayApi.folderGetChangeseq(getTokenPack(), folderid)), "Must be True");
		FileRelayApi.folderRemove(getTokenPack(), folderid, true);
		InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack().getUserid());
		ChangeSeqUtility.waitCache();
		ResultBean rsbean=FileRelayApi.folderGetChangeseq(getTokenPack(), folderid,null, true, false);
		Assert.assertEquals(rsbean.getStatus(), 218);
		
	}
	
	
	  /**
	   * Browses "system.downloadcenter.home", takes its first subfolder and expects status 3 when
	   * reading that subfolder's sequence.
	   */
	  @Test(description="[要求System下目錄異動觀測序號，回傳值status為 999")
		public void folderGetChangeseqWithSystemFolderID()throws APIException, IOException{
		      FolderBrowse browse=FileRelayApi.folderBrowse(getTokenPack(),getTokenPack().getUserid(),"system.downloadcenter.home");
		      Assert.assertNotNull(browse.getFolders());
		      // assertNotNull only checks that the list exists. An empty list makes get(0) throw
		      // IndexOutOfBoundsException instead of failing an assertion.
		      String folderid=browse.getFolders().get(0).getId();
		      ChangeSeqUtility.waitCache();
			  ResultBean rsbean=FileRelayApi.folderGetChangeseq(getTokenPack(), folderid,null, true, false);
			  Assert.assertEquals(rsbean.getStatus(), 3);
	   }
	

    /**
     * Queries "-1" and expects status 235.
     */
    @Test(description="")
   	public void folderGetChangeseq_at_encrypted()throws APIException, IOException{
   		 ChangeSeqUtility.waitCache();
   		 ResultBean rsbean=FileRelayApi.folderGetChangeseq(getTokenPack(), "-1",null, true, false);
   		 Assert.assertEquals(rsbean.getStatus(), 235);
   	}
   	
   	
    /**
     * Clears backup data for this machine's computer name and computerseq, then calls createBackUp
     * with argument 3. It expects status 0 for the first returned root folder, even though
     * folderSetChangeseq is never called on that folder.
     */
    @Test(description="")
   	public void folderGetChangeseq_at_backuppc()throws APIException, IOException{
    	String computername=FileRelayUtil.getComputername();
    	BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(), computername, getComputerseq());
    	ArrayList<BackUpRootFolder> folderids= BackupServiceUtility.createBackUp(getTokenPack(), getTokenPack().getUserid(), computername,getComputerseq(),3);
    	ChangeSeqUtility.waitCache();
   		// get(0) assumes createBackUp returned at least one folder; an empty list throws
   		// IndexOutOfBoundsException here.
   		ResultBean rsbean=FileRelayApi.folderGetChangeseq(getTokenPack(),  folderids.get(0).getId(),null, true, false);
   		Assert.assertEquals(rsbean.getStatus(), 0);
   		
   	}

	/**
	 * Registers a user, then creates a folder and enables its sequence using one token. It obtains
	 * a second token for the same user and expects status 0 when reading with that second token.
	 */
	@Test(description = "[測試新的token Scrip為system.new]")
	public void folderGetChangeseqWithNewTokenandScriptSystemNew() throws Exception {
		TestUserInfo others = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		Token tokenOther = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
				new RequestTokenBean(others.getUserid(), others.getHashpwd()), false, true, false);
		String folderid = FileRelayApi.folderCreate(tokenOther, tokenOther.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		FileRelayApi.folderSetChangeseq(tokenOther, folderid);
		// A second tokenProcess call with the same credentials. The read below uses this token,
		// not tokenOther.
		Token newTokenPack = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
				new RequestTokenBean(others.getUserid(), others.getHashpwd()), false, true, false);
		ChangeSeqUtility.waitCache();
		ResultBean rsbean = FileRelayApi.folderGetChangeseq(newTokenPack, folderid, null, true, false);
		Assert.assertEquals(rsbean.getStatus(), 0);
	}

	
	/**
	 * Creates a folder as a new user and fetches a fresh token for that user. After appending
	 * "HAHA" to the token string, it expects status 2 from the read.
	 */
	@Test(description="[要求的目錄設定異動觀測序號，with Error Token]")
	public void folderGetChangeseqWithErrorToken() throws APIException, IOException{
		TestUserInfo others=RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false,null, true,true));
		Token tokenOther=ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(others.getUserid(),others.getHashpwd()), false, true,false);
		String folderid=FileRelayApi.folderCreate(tokenOther, tokenOther.getUserid(), "0",FileRelayUtil.createTestFolderName());
		Token newTokenPack = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
				new RequestTokenBean(others.getUserid(), others.getHashpwd()), false, true, false);
		// Only the token string is changed; the user id and other fields of the Token object stay
		// as tokenProcess returned them.
		newTokenPack.setToken(newTokenPack.getToken()+"HAHA");
		ChangeSeqUtility.waitCache();
		ResultBean rsbean=FileRelayApi.folderGetChangeseq(newTokenPack, folderid,null, true, false);
		Assert.assertEquals(rsbean.getStatus(), 2);
	}




}
