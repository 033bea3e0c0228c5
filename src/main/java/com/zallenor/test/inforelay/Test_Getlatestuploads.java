/*
 * Runs TestNG checks against the getlatestuploads call, which takes a top count, one or more
 * comma-separated root ids and a sort direction. The @BeforeClass setup empties the account and
 * creates one backup root folder. It then uploads, marks and removes files under roots "-5", "0",
 * "-3" and "-13", and records each file it expects the call to return in per-root lists held in
 * instance fields. Each test calls getlatestuploads with different arguments and asserts the
 * status code. For successful calls, it matches the returned entries against those lists in
 * reverse recording order, unless ascending order was asked for, and checks each entry's fields
 * against separate entry-info and file lookups.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Getlatestchangeuploadfiles;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.LastChangeEntry;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.InfectedByteGenerateInputStream;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.TestDataClear;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.UserEntryUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname = "Info")
@TestCaseType(name = "getsharecode", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_Getlatestuploads extends AFileRelayTestFactory implements TestConstantCollection {

	private static final long serialVersionUID = 6934374391725946274L;

	private String computername;
	/**
	 * Filled by createBackUp with a count of 1, so folder_root is its first element and every "-3"
	 * upload goes through that folder or its subfolders.
	 */
	private ArrayList<BackUpRootFolder> folderids;
	private BackUpRootFolder folder_root;
	
	/**
	 * Every file recorded by add_To_list or by hand, across all roots, in upload order; it is the
	 * expected result when roots "0", "-3" and "-5" are queried together.
	 */
	private ArrayList<FileBase> filelist_canSearch = new ArrayList<FileBase>();
	private ArrayList<FileBase> filelist_root = new ArrayList<FileBase>();
	private ArrayList<FileBase> filelist_backup = new ArrayList<FileBase>();
	private ArrayList<FileBase> filelist_SyncCenter = new ArrayList<FileBase>();
    /**
     * Mapped to "-13" in setup, but the "-13" uploads in uploadFiles go straight through
     * binaryupload and are not added here.
     */
    private ArrayList<FileBase> filelist_Searchcriteria = new ArrayList<FileBase>();
	

	
	
	/**
	 * Keys are root ids as strings ("0", "-3", "-5", "-13"), filled in setup; add_To_list looks up
	 * the target list here, so a root id outside these keys would make get return null.
	 */
	private HashMap<String , ArrayList<FileBase>> rootmap = new  HashMap<String , ArrayList<FileBase>>();
	
	
	/**
	 * Each getter returns the live field, not a copy, so a caller that changes a list also changes
	 * what the tests compare against.
	 */
	public BackUpRootFolder getFolder_root() {
		return folder_root;
	}
	
	public ArrayList<FileBase> getFilelist_canSearch() {
		return filelist_canSearch;
	}


	public ArrayList<FileBase> getFilelist_root() {
		return filelist_root;
	}

	public ArrayList<FileBase> getFilelist_backup() {
		return filelist_backup;
	}

	public ArrayList<FileBase> getFilelist_SyncCenter() {
		return filelist_SyncCenter;
	}

	public ArrayList<FileBase> getFilelist_Searchcriteria() {
		return filelist_Searchcriteria;
	}


	/**
	 * Takes effect only if called before setup, because setup reads count once when it calls
	 * uploadFiles; each unit of count adds two files to filelist_root, two to filelist_SyncCenter
	 * and four to filelist_canSearch.
	 */
	public void setCount(int count) {
		this.count = count;
	}


	//每個目錄下，檔案及目錄數(不分刪除但不含目錄內的檔案數)
	private int count = 10;
	
	public static final int Default_top = 10;
	
	
	
	


	@BeforeClass
	public void setup() throws Exception {
		// Empties the trash of the account resolved from the service gateway for this user before
		// any test data is created.
		UserEntryUtil.clear_trash_file(null, this.getServicegatewayUrl(), ServiceGateWayApi.getAccountInfo(this.getServicegatewayUrl(), this.getTokenPack().getUserid()).getAccountstr()); 
		this.computername = FileRelayUtil.getComputername();
		// Clears prior test data and then the old backup for this computer, so that each recorded
		// list holds only what this run uploads.
		new TestDataClear(this.getTokenPack(), this.getTokenPack().getUserid(), true).clearTestData();
		BackupServiceUtility.clearBackUp(this.getTokenPack(), this.getTokenPack().getUserid(), this.computername, this.getComputerseq());
		// Creates a single backup root (last argument 1), which the "-3" uploads below depend on.
		folderids = BackupServiceUtility.createBackUp(this.getTokenPack(), this.getTokenPack().getUserid(), this.computername, this.getComputerseq(), 1);
		folder_root = folderids.get(0);
		
		 // The map must be filled before uploadFiles, since add_To_list adds each file through
		 // rootmap.get(root).
		 rootmap.put("0", this.filelist_root); 
		 rootmap.put("-3", this.filelist_backup);
		 rootmap.put("-5", this.filelist_SyncCenter);
		 rootmap.put("-13", this.filelist_Searchcriteria);
		 uploadFiles(this.count);
		 // Called last, after every removal made in uploadFiles.
		 InfoRelayApi.clearrRcyclebin_Asyncdel(this.getTokenPack(), this.getTokenPack().getUserid());
	}
	
	
	/**
	 * With the default count of 10 the results are: filelist_root 20 + 2 = 22, filelist_SyncCenter
	 * 20, filelist_backup 6 added − 2 dropped = 4, and filelist_canSearch 20 + 20 + 4 + 2 = 46.
	 */
	private void uploadFiles(int size) throws Exception {
		String filename = null;
		String parent = null;
		Finishbinaryupload finishbinaryupload = null;
		 // Each pass handles "-5" before "0", so recorded files from the two roots alternate in
		 // filelist_canSearch.
		 String[] rootids = new String[]{"-5", "0"};
		 for (int i = 0; i< size; i++) {
			 // Pauses half a second at the start of every pass, on top of the one-second pause
			 // inside each add_To_list.
			 ThreadUtil.sleep_sec(0.5); 
		 for (String root : rootids) {
			//root folder
			 add_To_list(root, root, false);
			 // This name is reused by the folder uploads in the second loop and by the "-13"
			 // upload, so those files share the last name made here.
			 filename = FileRelayUtil.createTestFileName();
			 //刪除檔案
			 finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root, filename, new RandomByteGenerateInputStream(123L), 8192);
			 // The throwaway file is removed right after upload and never recorded, so no expected
			 // list contains it.
			 FileRelayApi.fileRemove(this.getTokenPack(), this.getTokenPack().getUserid(), finishbinaryupload.getFileid(), true); 
		 }
		 
		 // For each root, records one file inside a new folder, then builds two more folders whose
		 // contents are removed and not recorded.
		 for (String root : rootids) {
		 //檔案
	    add_To_list(root, FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), root, FileRelayUtil.createTestFolderName()), false);
	    

	    // Uploads a file into a fresh folder and removes only that file; the folder stays.
	    parent =  FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), root, FileRelayUtil.createTestFolderName());
	 	finishbinaryupload = WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(), parent, filename,new RandomByteGenerateInputStream(123L), 8192);
	  	//刪除單一檔案
	 	FileRelayApi.fileRemove(this.getTokenPack(), this.getTokenPack().getUserid(),  finishbinaryupload.getFileid(), true); 
	 		 
	 	// Uploads a file into another fresh folder and then removes the whole folder.
	 	parent =  FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), root, FileRelayUtil.createTestFolderName());
	 	finishbinaryupload = WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(), parent, filename,new RandomByteGenerateInputStream(123L), 8192);
	  	//刪除目錄
	  	FileRelayApi.folderRemove(this.getTokenPack(), parent, true);
		 }
		 //目錄下的檔案
		 finishbinaryupload = WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(), "-13", filename, new RandomByteGenerateInputStream(123L), 8192);
		 }
		 
		 // Requests the full-text companion for the first recorded file, the "-5" root file of the
		 // first pass; if count is 0, the list is empty and get(0) throws
		 // IndexOutOfBoundsException.
		 WebRelayApi.webrelay_getfulltextcompanion(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(), this.filelist_canSearch.get(0).getId(),null,null,null);
		 
	    //備份
		 add_To_list("-3", this.folder_root.getId(), true);
		 //備份目錄
		 parent = FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), this.folder_root.getId(), FileRelayUtil.createTestFolderName(), false, false, this.folder_root.getComputerseq());
		 // Subfolders made under folder_root pass false, false and its computerseq, and files go
		 // in with the backup flag set by add_To_list.
		 add_To_list("-3", parent, true);
		
		 //刪除目錄
		 parent = FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), this.folder_root.getId(), FileRelayUtil.createTestFolderName(), false, false, this.folder_root.getComputerseq());
		 // The file is recorded before its folder is removed, so its entry remains in
		 // filelist_backup with isorigdeleted changed to "1" on the next line.
		 add_To_list("-3", parent, true);
		 FileRelayApi.folderRemove(this.getTokenPack(), parent, true, this.folder_root.getComputerseq());
		 //刪除目錄後，將filelist最後一筆資料的原來目錄已刪除的狀態，設為1
		 this.filelist_backup.get(this.filelist_backup.size() - 1).setIsorigdeleted("1");

	     //刪除單一檔案
		 parent = FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), this.folder_root.getId(), FileRelayUtil.createTestFolderName(), false, false, this.folder_root.getComputerseq());
		 // Records a file in a new backup folder, then removes that file by the id of the last
		 // filelist_backup entry, which is the file just added.
		 add_To_list("-3", parent, true);
		 FileRelayApi.fileRemove(this.getTokenPack(), this.getTokenPack().getUserid(), this.filelist_backup.get(this.filelist_backup.size() - 1).getId(), true, this.folder_root.getComputerseq());
		 //刪除檔案後，將filelist最後一筆資料的原來目錄已刪除的狀態，設為1
		 this.filelist_backup.get(this.filelist_backup.size() - 1).setIsorigdeleted("1");

		 //刪除單一檔案
		 add_To_list("-3", parent, true);
		 // Unlike the removal above, this call passes an extra trailing true, and the file is then
		 // dropped from both expected lists, so the tests expect it to be absent from results.
		 FileRelayApi.fileRemove(this.getTokenPack(), this.getTokenPack().getUserid(), this.filelist_backup.get(this.filelist_backup.size() - 1).getId(), true, this.folder_root.getComputerseq(), true);
		 // The last entry of filelist_backup and of filelist_canSearch is the same file, because
		 // add_To_list appends to both at once; removing from only one would misalign the lists.
		 this.filelist_backup.remove(this.filelist_backup.size() - 1);
		 this.filelist_canSearch.remove(this.filelist_canSearch.size() - 1);
		 
		 //刪除目錄永久
		 parent = FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), this.folder_root.getId(), FileRelayUtil.createTestFolderName(), false, false, this.folder_root.getComputerseq());
		 add_To_list("-3", parent, true);
		 // Removal with the extra flags, followed by dropping the file from both lists, mirrors
		 // the permanent file case above.
		 FileRelayApi.folderRemove(this.getTokenPack(), parent, true, false, this.folder_root.getComputerseq(), true);
		 this.filelist_backup.remove(this.filelist_backup.size() - 1);
		 this.filelist_canSearch.remove(this.filelist_canSearch.size() - 1);
		 //目錄下的檔案，有像的影像的資料
        String root = FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		// Builds an upper-case "JPG" test name that includes the current time in milliseconds.
		filename = FileRelayUtil.createTestFileName("jpg".toUpperCase(), new String[]{String.valueOf(System.currentTimeMillis())});
		// Reads the sample image from the classpath so the uploaded file has real picture content.
		InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("pict/658bae2500.jpg");
		finishbinaryupload = WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(), root, filename, is, 8192);
		String fileid = finishbinaryupload.getFileid();
		FileBase filebase = new FileBase();
		filebase.setId(fileid);
		//產生縮圖
		WebRelayApi.webrelay_getresizedphoto(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(), null, fileid, null, null, "");
		ThreadUtil.sleep_sec(3);
		// Recorded by hand rather than through add_To_list, so no mark is set and isorigdeleted
		// stays unset on this object.
		filebase.setRealdisplay(filename);
		filebase.setRootFolderId("0");
		filelist_root.add(filebase);
		filelist_canSearch.add(filebase);
		
		//病毒
		 InfectedByteGenerateInputStream is_Infected = new InfectedByteGenerateInputStream();
		 filename = FileRelayUtil.createTestFileName();
		 finishbinaryupload = WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(), root, filename, is_Infected, 8192);
		 fileid = finishbinaryupload.getFileid();
		
		 filebase = new FileBase();
		 filebase.setId(fileid);
		 filebase.setRealdisplay(filename);
		 filebase.setRootFolderId("0");
		 // The flag is set only on the local record; checkEntry reads the infected state from
		 // findFile instead.
		 filebase.setInfected(1);
		 filelist_root.add(filebase);
		 filelist_canSearch.add(filebase);
		
		


	}


	


	
	/**
	 * 新增到每個清單
	 * @param folder_id_root
	 * @param parent
	 * @throws APIException
	 * @throws IOException
	 */
	private void add_To_list(String folder_id_root,  String parent, boolean backup) throws APIException, IOException {
		// Uploads one random-content file (seed 123) into parent and records it under
		// folder_id_root in both filelist_canSearch and the mapped root list.
		String filename = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean  = new Initbinaryupload();
		initbean.setPa(parent);
		if (backup) {
            // "1" marks the upload as a backup file; non-backup uploads leave the field untouched.
            initbean.setBk("1");
		}
		initbean.setNatoBase64(filename);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(this.getTokenPack().getWebrelay(), this.getTokenPack().getToken(), initbean, new RandomByteGenerateInputStream(123L), 8192);
		FileBase filebase = new FileBase();
		filebase.setId(finishbinaryupload.getFileid());
		filebase.setRealdisplay(filename);
		filebase.setRootFolderId(folder_id_root);
		// Starts as "0"; uploadFiles sets it to "1" afterwards for backup files whose file or
		// folder it removes.
		filebase.setIsorigdeleted("0");
		this.filelist_canSearch.add(filebase);
		this.rootmap.get(folder_id_root).add(filebase);
        
       //做標記
		boolean addmrk = (int)(Math.random() * 10) % 2 == 0;
		if (addmrk) {
			FileRelayApi.setentrymark(this.getTokenPack(), false, finishbinaryupload.getFileid(), "5 1 3 8", true,true);
		}
		// Keeps at least one second between recorded uploads.
		ThreadUtil.sleep_sec(1);
			
	}
	

	
	@Test(description = "")
	public void getlatestuploads_error_token() throws APIException, IOException {
		// A token string of "error!" must fail with status 2 and no entries.
		Token token = new Token();
		token.setToken("error!");
		token.setInforelay(this.getTokenPack().getInforelay());
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi.getlatestuploads(token, this.getTokenPack().getUserid(),  null, null, null, false); 
		Assert.assertEquals(getlatestchangeuploadfiles.getStatus(), 2);
		Assert.assertNull(getlatestchangeuploadfiles.getEntries());		
	}
	
	@Test(description = "")
	public void getlatestuploads_null_token() throws APIException, IOException {
		Token token = new Token();
		// No token value is set, only the inforelay address; this must fail with the same status
		// as a bad token.
		token.setInforelay(this.getTokenPack().getInforelay());
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi.getlatestuploads(token, this.getTokenPack().getUserid(),  null, "0", null, false); 
		Assert.assertEquals(getlatestchangeuploadfiles.getStatus(), 2);
		Assert.assertNull(getlatestchangeuploadfiles.getEntries());		
	}
	
	@Test(description = "")
	public void getlatestuploads_top_0() throws APIException, IOException {
		// A top of "0" must be rejected with status 225.
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi.getlatestuploads(this.getTokenPack(), this.getTokenPack().getUserid(), "0", "0", "1", false);
		Assert.assertEquals(getlatestchangeuploadfiles.getStatus(), 225);
	}

	
	/**
	 * 使用targetroot，為剛好符合規則值
	 * @throws APIException
	 * @throws IOException
	 */
	@Test(description = "")
	public void getlatestuploads_top_100() throws APIException, IOException {
		// Shares the oldest recorded root file before querying, so its ispublic value is among the
		// fields checkEntry compares.
		FileRelayApi.setshareentry(this.getTokenPack(), this.getTokenPack().getUserid(), "1", this.filelist_root.get(0).getId());
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi.getlatestuploads(this.getTokenPack(), this.getTokenPack().getUserid(), "100", "0", "1", false);
		Assert.assertEquals(getlatestchangeuploadfiles.getStatus(), 0);
		Assert.assertNotNull(getlatestchangeuploadfiles.getEntries());
		// A top of 100 is above the 22 recorded root files, so every one must come back; with the
		// default count, the first entry must be the infected file.
		Assert.assertEquals(getlatestchangeuploadfiles.getEntries().size(), this.filelist_root.size());
		checkList(this.filelist_root, getlatestchangeuploadfiles.getEntries(), false);
		
	}
	
	/**
	 * 使用targetroot，為剛好符合規則值
	 * @throws APIException
	 * @throws IOException
	 */
	@Test(description = "")
	public void getlatestuploads() throws APIException, IOException {
		// Only an upper bound is checked here, so the result may hold fewer than 21 entries.
		int top = 21;
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi.getlatestuploads(this.getTokenPack(), this.getTokenPack().getUserid(), String.valueOf(top), "0", "1", false);
		Assert.assertEquals(getlatestchangeuploadfiles.getStatus(), 0);
		Assert.assertNotNull(getlatestchangeuploadfiles.getEntries());
		Assert.assertTrue(getlatestchangeuploadfiles.getEntries().size() <= top);	
	}
	
	
	
	@Test(description = "")
	public void getlatestuploads_top_maxlong_value() throws APIException, IOException {
		// Long.MAX_VALUE as top must give status 3.
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi.getlatestuploads(this.getTokenPack(), this.getTokenPack().getUserid(), String.valueOf(Long.MAX_VALUE), "0", "1", false);
		Assert.assertEquals(getlatestchangeuploadfiles.getStatus(), 3);
	}


	
	@Test(description = "")
	public void getlatestuploads_null_top() throws APIException, IOException {
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi.getlatestuploads(this.getTokenPack(), this.getTokenPack().getUserid(), null, "0", "1", false);
		Assert.assertNotNull(getlatestchangeuploadfiles.getEntries());
		// With no top given, 10 entries are expected and compared with the 10 most recently
		// recorded root files.
		Assert.assertEquals(getlatestchangeuploadfiles.getEntries().size(), 10);
		checkList(this.filelist_root, getlatestchangeuploadfiles.getEntries(), false);
	}
	

	
     
	@Test(description = "")
	public void getlatestuploads_null_targetroot() throws APIException, IOException {
		// A missing targetroot must give status 225.
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi.getlatestuploads(this.getTokenPack(), this.getTokenPack().getUserid(), "1", null, null, false);
		Assert.assertEquals(getlatestchangeuploadfiles.getStatus(), 225);
	}
	

	
	@Test(description = "")
	public void getlatestuploads_FOLDERID_Searchcriteria_targetroot() throws APIException, IOException {
		// Root "-13" as the target gives status 225 rather than an empty result.
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi.getlatestuploads(this.getTokenPack(), this.getTokenPack().getUserid(), "1", "-13", null, false);
		Assert.assertEquals(getlatestchangeuploadfiles.getStatus(), 225);
	}


	
	@Test(description = "")
	public void getlatestuploads_FOLDERID_Encrypted_targetroot() throws APIException, IOException {
		// Root "-15" gives status 0 with a null entry list.
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi.getlatestuploads(this.getTokenPack(), this.getTokenPack().getUserid(), "1", "-15", null, false);
		Assert.assertEquals(getlatestchangeuploadfiles.getStatus(), 0);
		Assert.assertNull(getlatestchangeuploadfiles.getEntries());
	}
	
	
	@Test(description = "")
	public void getlatestuploads_multi_targetroot() throws APIException, IOException {
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi.getlatestuploads(this.getTokenPack(), this.getTokenPack().getUserid(), "1", "-15,-1", null, false);
		Assert.assertEquals(getlatestchangeuploadfiles.getStatus(), 0);
		Assert.assertNull(getlatestchangeuploadfiles.getEntries());
	}
	
	@Test(description = "")
	public void getlatestuploads_multi_targetroot_a() throws APIException, IOException {
		// A non-numeric id "a" in the root list still yields status 0 and null entries.
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi.getlatestuploads(this.getTokenPack(), this.getTokenPack().getUserid(), "1", "-15,-1,a,2", null, false);
		Assert.assertEquals(getlatestchangeuploadfiles.getStatus(), 0);
		Assert.assertNull(getlatestchangeuploadfiles.getEntries());
	}
	
	
	@Test(description = "")
	public void getlatestuploads_multi_targetroot_with_root() throws APIException, IOException {
		// Adding "0" to roots that return nothing must yield exactly the root "0" files.
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi.getlatestuploads(this.getTokenPack(), this.getTokenPack().getUserid(), "100", "-15,-1,0", null, false);
		Assert.assertEquals(getlatestchangeuploadfiles.getStatus(), 0);
		Assert.assertNotNull(getlatestchangeuploadfiles.getEntries());
		Assert.assertEquals(getlatestchangeuploadfiles.getEntries().size(), this.filelist_root.size());
		checkList(this.filelist_root, getlatestchangeuploadfiles.getEntries(), false);
	}
	
	
	
	@Test(description = "")
	public void getlatestuploads_targetroot_with_backup() throws APIException, IOException {
		// A top of 501 covers the four expected backup files, so the sizes must match exactly.
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi.getlatestuploads(this.getTokenPack(), this.getTokenPack().getUserid(), "501", "-3", null, false);
		Assert.assertEquals(getlatestchangeuploadfiles.getStatus(), 0);
		Assert.assertNotNull(getlatestchangeuploadfiles.getEntries());
		Assert.assertEquals(getlatestchangeuploadfiles.getEntries().size(), this.filelist_backup.size());
		checkList(this.filelist_backup, getlatestchangeuploadfiles.getEntries(), false);
	}
	
	
	
	@Test(description = "")
	public void getlatestuploads_null_sortdirection() throws APIException, IOException {
		// With sortdirection null and top 1, the single entry must be the newest root file, the
		// same as with direction "1".
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi.getlatestuploads(this.getTokenPack(), this.getTokenPack().getUserid(), "1", "0", null, false);
		Assert.assertNotNull(getlatestchangeuploadfiles.getEntries());
		Assert.assertEquals(getlatestchangeuploadfiles.getEntries().size(), 1);
		checkList(this.filelist_root, getlatestchangeuploadfiles.getEntries(), false);

	}
	
	
	@Test(description = "")
	public void getlatestuploads_sortdirection_0() throws APIException, IOException {
		// Direction "0" is checked in recorded order, so the single entry must be the oldest root
		// file, filelist_root.get(0).
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi.getlatestuploads(this.getTokenPack(), this.getTokenPack().getUserid(), "1", "0", "0", false);
		Assert.assertNotNull(getlatestchangeuploadfiles.getEntries());
		Assert.assertEquals(getlatestchangeuploadfiles.getEntries().size(), 1);
		checkList(this.filelist_root, getlatestchangeuploadfiles.getEntries(), true);

	}
	
	@Test(description = "")
	public void getlatestuploads_sortdirection_1() throws APIException, IOException {
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi.getlatestuploads(this.getTokenPack(), this.getTokenPack().getUserid(), "1", "0", "1", false);
		Assert.assertNotNull(getlatestchangeuploadfiles.getEntries());
		Assert.assertEquals(getlatestchangeuploadfiles.getEntries().size(), 1);
		checkList(this.filelist_root, getlatestchangeuploadfiles.getEntries(), false);

	}
	
	
	
	@Test(description = "")
	public void getlatestuploads_all_sortdirection() throws APIException, IOException {
		
		// With top 505 and roots "0,-3,-5", all 46 recorded files (default count) must come back,
		// newest first.
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi.getlatestuploads(this.getTokenPack(), this.getTokenPack().getUserid(), "505", "0,-3,-5", null, false);
		Assert.assertEquals(getlatestchangeuploadfiles.getStatus(), 0);
		Assert.assertNotNull(getlatestchangeuploadfiles.getEntries());
		Assert.assertEquals(getlatestchangeuploadfiles.getEntries().size(), this.filelist_canSearch.size());
		checkList(this.filelist_canSearch, getlatestchangeuploadfiles.getEntries(), false);
	}
	
	
	@Test(description = "")
	public void getlatestuploads_merge_sortdirection() throws APIException, IOException {
		
		// "-5" is listed twice. The expected list joins the backup and SyncCenter files, sorts
		// them by ascending numeric id, and checkList then reverses them, so the results must
		// arrive in descending id order.
		Getlatestchangeuploadfiles getlatestchangeuploadfiles = FileRelayApi.getlatestuploads(this.getTokenPack(), this.getTokenPack().getUserid(), "505", "-5,-3,-5", null, false);
		Assert.assertEquals(getlatestchangeuploadfiles.getStatus(), 0);
		Assert.assertNotNull(getlatestchangeuploadfiles.getEntries());
        ArrayList<FileBase> tmp = new ArrayList<FileBase>();
        tmp.addAll(this.filelist_backup);
        tmp.addAll(this.filelist_SyncCenter);
        tmp = sort(tmp);
		Assert.assertEquals(getlatestchangeuploadfiles.getEntries().size(), tmp.size());
		checkList(tmp, getlatestchangeuploadfiles.getEntries(), false);
	}
	
    /**
     * Returns a shallow clone ordered by ids parsed as long, ascending; src itself is left
     * unchanged.
     */
    public ArrayList<FileBase> sort(ArrayList<FileBase> src) {
    	//依照id轉換成數字由小到大排序	
    	ArrayList<FileBase> clone = (ArrayList<FileBase>) src.clone();    	
    	Collections.sort(clone, new Comparator<FileBase>() {
    		
    		@Override
    		public int compare(FileBase o1, FileBase o2) {
    			
    			long fileid1 = Long.parseLong(o1.getId());;
    			long fileid2 = Long.parseLong(o2.getId());
    			return (int)(fileid1 - fileid2); 			
    		}
    		
    	});
    	return clone;    	     	   	
    }
	
	
	
	
	
	
	
	/**
	 * 根據isASC 來判別無論是轉到降幂後的清單來進行比對
	 * @param src
	 * @param lastChangeEntries
	 * @param isASC
	 * @throws APIException
	 * @throws IOException
	 */
	
	public void checkList(ArrayList<FileBase> src, List<LastChangeEntry> lastChangeEntries, boolean isASC) throws APIException, IOException {
		// Cloned so that reversing never changes the recorded list.
		ArrayList<FileBase> clone = (ArrayList<FileBase>) src.clone();;
		if (!isASC) {
		  Collections.reverse(clone);
		}
		int count = 0;
		// Walks only the returned entries, matching each by index; fewer results compare just a
		// prefix, while more results than expected make clone.get throw. For example,
		// filelist_root of 22 not ascending compares entry 0 with filelist_root.get(21).
		for (LastChangeEntry row: lastChangeEntries) {
			Assert.assertEquals(row.getId(), clone.get(count).getId());
			checkEntry(row);
			count++;
		}
		
	}
	
	
	public void checkEntry(LastChangeEntry entry) throws APIException, IOException {
		// Fetches the entry's info first, because findFile needs the parent id it reports.
		Entryinfo entryinfo = FileRelayApi.getEntryinfo(this.getTokenPack(), this.getTokenPack().getUserid(), false, entry.getId(), true);
		FileBase filebase = FileRelayApi.findFile(this.getTokenPack(), this.getTokenPack().getUserid(), entryinfo.getParent(), entry.getId());
		Assert.assertEquals(entry.getIsbackup(), String.valueOf(entryinfo.getIsbackup()));
		Assert.assertEquals(entry.getIsorigdeleted(), filebase.getIsorigdeleted());
		Assert.assertEquals(entry.getMarks(), filebase.getMarkid());
		Assert.assertEquals(entry.getParent(), entryinfo.getParent());
		// For an infected file, the listed display name must start with "(virus infected)" and
		// contain the raw file name after that prefix (index greater than 0).
		if (filebase.getIsinfected().equals("1")) {
		  Assert.assertTrue(filebase.getRealdisplay().startsWith("(virus infected)"));
		  Assert.assertTrue(filebase.getRealdisplay().indexOf(entry.getRawfilename()) > 0);
		}else {
		  Assert.assertEquals(entry.getRawfilename(), entryinfo.getRealdisplay());
		}
		
		Assert.assertEquals(entry.getCreatedtime(), entryinfo.getCreatedtime());
		Assert.assertEquals(entry.getIspublic(), filebase.getIspublic());
		Assert.assertEquals(entry.getIsinfected(), filebase.getIsinfected());
		Assert.assertEquals(entry.getSize(), filebase.getSize());
		Assert.assertNotNull(entry.getIsprivacyrisk());
		Assert.assertNotNull(entry.getLastchangetime());
		
		
		// When the file has attributes, the entry's last change time must equal their last write
		// time and its three attribute times must match; otherwise the entry must carry no
		// attribute.
		if (filebase.getAttribute() !=  null) {
			
		  Assert.assertEquals(entry.getLastchangetime(), filebase.getAttribute().getLastwritetime());
		  Assert.assertNotNull(entry.getAttribute());
		  Assert.assertEquals(entry.getAttribute().getCreationtime(), filebase.getAttribute().getCreationtime());
		  Assert.assertEquals(entry.getAttribute().getLastaccesstime(), filebase.getAttribute().getLastaccesstime());
		  Assert.assertEquals(entry.getAttribute().getLastwritetime(), filebase.getAttribute().getLastwritetime());
		}else {
			Assert.assertNull(entry.getAttribute());
		}
	}
	
}
