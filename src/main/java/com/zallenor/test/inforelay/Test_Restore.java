/*
 * Tests restoring files and folders from the recycle bin through InfoRelayApi.folderrestore and
 * filerestore, against services in the lab environment. Each test builds content with
 * FileRelayApi, removes it with fileRemove or folderRemove, restores it, and checks several
 * results: the returned status, the reply's "parent" field, folder listings, pasttree row counts
 * read through UserPastTreeUtil, recycle bin tree sizes and search hit counts. Tests that count
 * rows create a fresh user with initNormalUser, while restore() and the two error-code tests share
 * the getTokenPack user. PendingUpdateTreeSizeAndQuotaTool is run between steps whose outcome
 * depends on sizes or quota. The private methods at the end gather display names, assert they are
 * unique, and query the search server.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.UserPastTreeBean;
import com.zallenor.qed.bean.search.SearchResult;
import com.zallenor.qed.constant.SearchConstant;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.SearchServerApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.CriteriaFactory;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.TestDataSourceUtil;
import com.zallenor.test.util.db.PackageAttrUtil;
import com.zallenor.test.util.db.UserPastTreeUtil;
import com.zallenor.test.util.db.UserServiceQuotaUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Every restore call returns a ResultBean. A status of 0 is asserted together with the expected
 * parent. Each non-zero status is tied here only to the setup that triggers it.
 */
@TestDescription(testname = "Recyclebin")
@TestCaseType(name = "filemove", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_Restore extends AFileRelayTestFactory implements
								TestConstantCollection, SearchConstant {
	
	/**
	 * Package id that restore_folder_tree_duplicate_name puts on the account before its search
	 * checks.
	 */
	private static final String SEARCHPACKAGE_20000="20000";
	/***
	 * 檢查242
	 * <pre>
	 * 容量不足問題
	 * </pre>
	 */
	@Test
	public void test_statuscode_242() throws Exception {
		//創立測試用user及取得account		
		Token token = initNormalUser();	
		// The numeric account is the key for UserServiceQuotaUtil. It is passed through
		// String.valueOf for the package calls and as a long for the capacity calls.
		long account = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),
				token.getUserid()).getAccount();

		//1.建立folder
		String folderid = FileRelayApi.folderCreate(token, token.getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		String folderid2 = FileRelayApi.folderCreate(token, token.getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		// Both folder ids are kept together so folderrestore can later be called once for the
		// pair.
		List<String> list = new ArrayList<String>();
		list.add(folderid);
		list.add(folderid2);
		//2.建立realfile(跨實體)
		long size=1*1024*1024+1;
		// size is 1*1024*1024+1 = 1048577 bytes. file_root and file_root2 each have that size.
		// file_list (1048576 bytes) and file_list2 (1 byte) add up to the same 1048577, so the
		// single-file restore and the two-file batch below carry equal byte totals.
		FileBase file_root = addFileWithRandom_binaryupload(token, "0"  ,
				FileRelayUtil.createTestFolderName(), size);
		FileBase file_root2 = addFileWithRandom_binaryupload(token, "0",
				FileRelayUtil.createTestFolderName(), size);
		FileBase file_list = addFileWithRandom_binaryupload(token, "0",
				FileRelayUtil.createTestFolderName(), size-1);
		FileBase file_list2 = addFileWithRandom_binaryupload(token, "0",
				FileRelayUtil.createTestFolderName(), 1L);
		// Batch of the two smaller files, used by the list form of filerestore in steps 7 and 10.
		List<String> list_file = new ArrayList<String>();
		list_file.add(file_list.getId());
		list_file.add(file_list2.getId());
		
		//3.folder底下建立realfile
		addFileWithRandom_binaryupload(token, folderid,
				FileRelayUtil.createTestFolderName(), size);
		// Each folder holds one file of 1048577 bytes, so a folder restore brings back real
		// content and not an empty entry.
		addFileWithRandom_binaryupload(token, folderid2,
				FileRelayUtil.createTestFolderName(), size);
		
		// The tool runs after the uploads and again after the removals, so the package and
		// capacity changes below follow a completed run.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		//4.folder及file移到回收桶
		FileRelayApi.fileRemove(token, token.getUserid(),file_root.getId(), true);
		FileRelayApi.fileRemove(token, token.getUserid(),file_root2.getId(), true);
		FileRelayApi.fileRemove(token, token.getUserid(),file_list.getId(), true);
		FileRelayApi.fileRemove(token, token.getUserid(),file_list2.getId(), true);
		FileRelayApi.folderRemove(token, folderid, true);
		FileRelayApi.folderRemove(token, folderid2, true);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();	
		//5.更改帳號套件到固定容量最小
		UserServiceQuotaUtil.change_user_Packageid(TestEnv.lab, 
				getServicegatewayUrl(),String.valueOf(account),
				String.valueOf(PackageAttrUtil.getFistLimitPackageAttr().getPackageId()));
		//6.把可使用容量調小，使資料無法還原
		UserServiceQuotaUtil.change_capacity(TestEnv.lab, 
				getServicegatewayUrl(), account, 1L);
		// folderid holds one 1048577-byte file. With the account on the first limited package and
		// capacity set to 1, restoring it must return 242, the capacity case named in the Javadoc.
		ResultBean result = InfoRelayApi.folderrestore(token, token
				.getUserid(), folderid, "0");
		Assert.assertEquals(result.getStatus(), 242);
		//7.測試realfile移回
		ResultBean result_file = InfoRelayApi.filerestore(token, token
				.getUserid(), file_root.getId(), "0");
		// The single large file and the two-file batch are each refused the same way. The batch is
		// checked on its own because its total is split across two files.
		Assert.assertEquals(result_file.getStatus(), 242);
		result_file = InfoRelayApi.filerestore(token, token
				.getUserid(), list_file, "0");
		Assert.assertEquals(result_file.getStatus(), 242);
		
		//8.把可使用空間調大來負荷實檔容量
		UserServiceQuotaUtil.change_capacity(TestEnv.lab, 
				getServicegatewayUrl(), account, 2L);
		// Raising capacity to 2 is not enough: the two-folder batch is still refused with 242.
		result = InfoRelayApi.folderrestore(token, token
				.getUserid(), list, "0");
		Assert.assertEquals(result.getStatus(), 242);
		// The tool is run again before the package switch, so the next steps start from settled
		// sizes.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		//9.把帳號套件從固定容量最小調成最大
		UserServiceQuotaUtil.change_user_Packageid(TestEnv.lab, 
				getServicegatewayUrl(),String.valueOf(account),
				String.valueOf(PackageAttrUtil.getFistUlimitPackageAttr().getPackageId()));
		//10.調整可用空間讓他滿的時候
		UserServiceQuotaUtil.change_capacity(TestEnv.lab, 
				getServicegatewayUrl(), account, 1L);
		// After the switch to the package from getFistUlimitPackageAttr, capacity 1 no longer
		// blocks. Both the folder batch and the file batch return 0. file_root and file_root2 stay
		// in the bin, since only their restores were refused.
		result = InfoRelayApi.folderrestore(token, token
				.getUserid(), list, "0");
		// Status 0 here, compared with 242 at the same capacity of 1 before the switch, shows the
		// outcome turns on the package and not on the capacity value alone.
		Assert.assertEquals(result.getStatus(), 0);
		result_file = InfoRelayApi.filerestore(token, token
				.getUserid(), list_file, "0");
		Assert.assertEquals(result_file.getStatus(), 0);
		
	}
	
	/**
	 * 把資料移至回收桶後，再將其移回，看移回的parent是否正確。
	 * 移回folder`file` 若目標目錄有存在同名的folder`file，名稱不可重複。
	 * @throws Exception
	 */
	@Test
	public void restore() throws Exception {
		// This test runs on the shared token pack user, so root may already hold entries. The
		// checks below therefore test only that names are unique, not exact counts.
		String root = "0";
		String name = FileRelayUtil
				.createTestFolderName();
		// id and its child idc get the same generated name. Removing id sends idc to the bin
		// inside it.
		String id = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), root, name);
		String idc = FileRelayApi
				.folderCreate(this.getTokenPack(), this.getTokenPack()
						.getUserid(), id, name);
		FileRelayApi.folderRemove(this.getTokenPack(), id, true);
		// idc is restored to root on its own while its parent is still in the bin. The reply must
		// name root as parent, not id.
		ResultBean result = InfoRelayApi.folderrestore(getTokenPack(), this
				.getTokenPack().getUserid(), idc, root);
		Assert.assertEquals(result.getStatus(),0);
		Assert.assertEquals(result.get("parent"),root);
		// Restoring id to root next puts a second folder of the same base name into root. It must
		// come back with a distinct display name for the duplicate check below to pass.
		result = InfoRelayApi.folderrestore(getTokenPack(), this
				.getTokenPack().getUserid(), id, root);
		Assert.assertEquals(result.getStatus(),0);
		Assert.assertEquals(result.get("parent"),root);
		
		// A 1024-byte file named name+"_123" makes the same remove-and-restore round trip to root.
		String tmpid=addFileWithRandom_binaryupload(getTokenPack(),root,name+"_123",1024L).getId();
		FileRelayApi.fileRemove(this.getTokenPack(), this
				.getTokenPack().getUserid(), tmpid, true);
		result = InfoRelayApi.filerestore(getTokenPack(), this
				.getTokenPack().getUserid(), tmpid, root);
		Assert.assertEquals(result.getStatus(),0);
		Assert.assertEquals(result.get("parent"),root);
		
		// Folder and file display names in root are pooled before the check, so a folder and a
		// file that share a display name also fail.
		FolderBrowse folderBrowse=FileRelayApi.folderBrowse(getTokenPack(), this.getTokenPack().getUserid(), root);
		ArrayList<String> namelist=getFoldernamelist(folderBrowse.getFolders());
		namelist.addAll(getFilenamelist(folderBrowse.getFiles()));
		checknamedulpicate(namelist);
		
		// A fresh name is used for the bulk phase. The target restoreid is named name+"1" so it
		// does not clash with the 30 folders named name.
		name=FileRelayUtil.createTestFolderName();
		String restoreid=FileRelayApi.folderCreate(this.getTokenPack(),
				this.getTokenPack().getUserid(), root, name+"1");
		ArrayList<String> restoreids=new ArrayList<String>();
		// Each folder is created and removed before the next one is made, so root never holds two
		// at once. All 30 end up in the bin under the same name.
		for(int i=0;i<30;i++){
			tmpid=FileRelayApi.folderCreate(this.getTokenPack(),
					this.getTokenPack().getUserid(), root, name);
			restoreids.add(tmpid);
			FileRelayApi.folderRemove(this.getTokenPack(), tmpid, true);
		}
		
		ArrayList<String> file_restoreids=new ArrayList<String>();
		// 15 files named name and then 15 named name+".txt" go the same way, giving 30 file ids in
		// file_restoreids.
		for(int i=0;i<15;i++){
			tmpid=addFileWithRandom_binaryupload(getTokenPack(),root,name,1024L).getId();
			file_restoreids.add(tmpid);
			FileRelayApi.fileRemove(this.getTokenPack(), this
					.getTokenPack().getUserid(), tmpid, true);
		}
		String filename=name+".txt";
		for(int i=0;i<15;i++){
			tmpid=addFileWithRandom_binaryupload(getTokenPack(),root,filename,1024L).getId();
			file_restoreids.add(tmpid);
			FileRelayApi.fileRemove(this.getTokenPack(), this
					.getTokenPack().getUserid(), tmpid, true);
		}
		// The target is preloaded with names shaped like numbered suffixes, such as name+"(1).txt"
		// and name+"(1)(1).txt". It also gets near misses such as name+"asd_(1)(1).txt",
		// name+"(1)_" and name+"a(1)". The restored items must choose names that clash with none
		// of these.
		addFileWithRandom_binaryupload(getTokenPack(),restoreid,filename ,1024L).getId();
		addFileWithRandom_binaryupload(getTokenPack(),restoreid ,name+"(1).txt",1024L).getId();
		addFileWithRandom_binaryupload(getTokenPack(),restoreid ,name+"(1)(1).txt",1024L).getId();
		addFileWithRandom_binaryupload(getTokenPack(),restoreid ,name+"asd_(1)(1).txt",1024L).getId();
		addFolder(getTokenPack(),restoreid,name+"(1)_");
		addFolder(getTokenPack(),restoreid,name+"(1)(1)");
		addFolder(getTokenPack(),restoreid,name+"a(1)");
		// All 30 folders go into restoreid in one call, then all 30 files in a second call. Each
		// reply must report restoreid as parent.
		result = InfoRelayApi.folderrestore(getTokenPack(), this
				.getTokenPack().getUserid(), restoreids, restoreid);
		Assert.assertEquals(result.getStatus(),0);
		Assert.assertEquals(result.get("parent"),restoreid);
		result = InfoRelayApi.filerestore(getTokenPack(), this
				.getTokenPack().getUserid(), file_restoreids, restoreid);
		Assert.assertEquals(result.getStatus(),0);
		Assert.assertEquals(result.get("parent"),restoreid);
		// restoreid now holds the 7 preloaded entries plus 60 restored ones, and every one of the
		// 67 display names must be unique.
		folderBrowse=FileRelayApi.folderBrowse(getTokenPack(), this.getTokenPack().getUserid(), restoreid);
		namelist=getFoldernamelist(folderBrowse.getFolders());
		namelist.addAll(getFilenamelist(folderBrowse.getFiles()));
		checknamedulpicate(namelist);
	}
	
	/**
	 * 大量移回後檢查pasttree筆數及回收桶大小的變化。
	 * @throws Exception
	 */
	@Test
	public void restore_checkdb() throws Exception {
		// The first steps match restore(), but a fresh user is created here so the account's
		// pasttree rows can be counted exactly.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		String root = "0";
		String name = FileRelayUtil
				.createTestFolderName();
		Token token=initNormalUser();
		String accountStr = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),
				token.getUserid()).getAccountstr();
		String id = FileRelayApi.folderCreate(token,
				token.getUserid(), root, name);
		String idc = FileRelayApi
				.folderCreate(token, token
						.getUserid(), id, name);
		FileRelayApi.folderRemove(token, id, true);
		ResultBean result = InfoRelayApi.folderrestore(token, token
				.getUserid(), idc, root);
		Assert.assertEquals(result.getStatus(),0);
		Assert.assertEquals(result.get("parent"),root);
		
		result = InfoRelayApi.folderrestore(token, token
				.getUserid(), id, root);
		Assert.assertEquals(result.getStatus(),0);
		Assert.assertEquals(result.get("parent"),root);
		
		// This single-file round trip finishes before the bulk phase starts.
		String tmpid=addFileWithRandom_binaryupload(token,root,name+"(1)(1)(1)A",1024L).getId();
		FileRelayApi.fileRemove(token, token
				.getUserid(), tmpid, true);
		
		result = InfoRelayApi.filerestore(token, token
				.getUserid(), tmpid, root);
		Assert.assertEquals(result.getStatus(),0);
		Assert.assertEquals(result.get("parent"),root);
		
		//create data
		name=FileRelayUtil.createTestFolderName();
		// restoreid is the target for every bulk restore below, and its tree size feeds the final
		// check.
		String restoreid=FileRelayApi.folderCreate(token,
				token.getUserid(), root, name+"1");
		ArrayList<String> restoreids=new ArrayList<String>();
		for(int i=0;i<30;i++){
			tmpid=FileRelayApi.folderCreate(token,
					token.getUserid(), root, name);
			restoreids.add(tmpid);
			FileRelayApi.folderRemove(token, tmpid, true);
			
		}
		
		ArrayList<String> file_restoreids=new ArrayList<String>();
		for(int i=0;i<15;i++){
			tmpid=addFileWithRandom_binaryupload(token,root,name,1024L).getId();
			file_restoreids.add(tmpid);
			FileRelayApi.fileRemove(token, token
					.getUserid(), tmpid, true);
		}
		// As in restore(), 15 loose files are named name and 15 are named name+".txt", giving 30
		// file ids.
		String filename=name+".txt";
		for(int i=0;i<15;i++){
			tmpid=addFileWithRandom_binaryupload(token,root,filename,1024L).getId();
			file_restoreids.add(tmpid);
			FileRelayApi.fileRemove(token, token
					.getUserid(), tmpid, true);
		}
		
		// The 30 files in delete all share filename and reach the bin through one folderRemove of
		// delete, not one by one. They are still restored by their own ids below.
		ArrayList<String> file_restoreid2s=new ArrayList<String>();
		String delete=FileRelayApi.folderCreate(token,
				token.getUserid(), root, name+"234");
		for(int i=0;i<30;i++){
			tmpid=addFileWithRandom_binaryupload(token,delete,filename ,1024L).getId();
			file_restoreid2s.add(tmpid);
		}
		// This is the last removal before counting rows.
		FileRelayApi.folderRemove(token, delete, true);
		
		// The tool runs before the bin's tree size is read, so that size can be compared with the
		// one read after the restores.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		
		// The bin is found by its system folder name "MyRecycleBin". Its tree size is read before
		// any bulk restore and serves as the baseline.
		long treemyRecycleBin2=FileRelayApi.getEntryinfo(token, token.getUserid(), true, InfoRelayApi.getpersonalsystemfolder(token, token.getUserid(), "MyRecycleBin").get("folderid"), true).getTreesize();
		
		List<UserPastTreeBean> rsList = UserPastTreeUtil.getUserPastTreeByAccount(TestEnv.lab, getServicegatewayUrl(),
				accountStr);
		// 61 matches one row per bulk remove call: 30 folders, 30 loose files, and one for delete,
		// whose 30 files went in that single call.
		Assert.assertEquals(rsList.size(), 61);
		
		result = InfoRelayApi.folderrestore(token, token
				.getUserid(), restoreids, restoreid);
		Assert.assertEquals(result.getStatus(),0);
		Assert.assertEquals(result.get("parent"),restoreid);
		
		rsList = UserPastTreeUtil.getUserPastTreeByAccount(TestEnv.lab, getServicegatewayUrl(),
				accountStr);		
		// Restoring the 30 folders takes the count from 61 to 31.
		Assert.assertEquals(rsList.size(), 31);
		
		result = InfoRelayApi.filerestore(token, token
				.getUserid(), file_restoreids, restoreid);
		Assert.assertEquals(result.getStatus(),0);
		Assert.assertEquals(result.get("parent"),restoreid);		
		rsList = UserPastTreeUtil.getUserPastTreeByAccount(TestEnv.lab, getServicegatewayUrl(),
				accountStr);		
		// Restoring the 30 loose files takes it from 31 to 1.
		Assert.assertEquals(rsList.size(), 1);

		result = InfoRelayApi.filerestore(token, token
				.getUserid(), file_restoreid2s, restoreid);
		Assert.assertEquals(result.getStatus(),0);
		Assert.assertEquals(result.get("parent"),restoreid);	
		
		rsList = UserPastTreeUtil.getUserPastTreeByAccount(TestEnv.lab, getServicegatewayUrl(),
				accountStr);		
		// Restoring the 30 files taken out of delete leaves the count at 1, so that remaining row
		// is not removed by restoring delete's contents.
		Assert.assertEquals(rsList.size(), 1);

		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		long treemyRecycleBin3=FileRelayApi.getEntryinfo(token, token.getUserid(), true, InfoRelayApi.getpersonalsystemfolder(token, token.getUserid(), "MyRecycleBin").get("folderid"), true).getTreesize();
		long treemrestoreid=FileRelayApi.getEntryinfo(token, token.getUserid(), true, restoreid, true).getTreesize();
		// The drop in the bin's tree size must equal exactly what now sits under restoreid,
		// including the files pulled out of delete. For example, a bin that shrank by 61440 must
		// match a restoreid tree size of 61440.
		Assert.assertEquals((treemyRecycleBin2-treemyRecycleBin3),treemrestoreid); //大小有縮減

	}
	
	/**
	 * Removes ten files one by one, restores six of them with a null target, and checks that they
	 * return to their former folder and that their rows go away.
	 */
	@Test
	public void restore_file() throws Exception {	
		// fileNum files are created and removed; only the first restoreNum of them are restored.
		int fileNum = 10;
		int restoreNum = 6;
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		//1.創立測試用user及取得account		
		Token token = initNormalUser();		
		String accountStr = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),
				token.getUserid()).getAccountstr();
		
		//2.準備資料
		Map<String, String> fileRestoreMap = new HashMap<String, String>();				
		String parentId = FileRelayApi.folderCreate(token, token.getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		List<UserPastTreeBean> rsList = new ArrayList<UserPastTreeBean>();	
		
		// Each removal must add two rows, so after file i (counting from 0) there are (i+1)*2
		// rows: 2, 4, and so on up to 20.
		for(int i = 0; i < fileNum ; i++){
			String fileName = FileRelayUtil
					.createTestFolderName();
			String fileId = addFileWithRandom_binaryupload(token, parentId,
					fileName, 1024L).getId();		
			FileRelayApi.fileRemove(token, token
					.getUserid(), fileId, true);
			PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
			rsList = UserPastTreeUtil.getUserPastTreeByAccount(TestEnv.lab, getServicegatewayUrl(),
					accountStr);
			Assert.assertEquals(rsList.size(), (i+1)*2);
			
			// Only i from 0 to 5 is recorded, keyed by file id with its generated name as value,
			// so names can be matched by id after the restore.
			if(i < restoreNum){
				fileRestoreMap.put(fileId, fileName);
			}
			// A 300 ms pause follows each file.
			Thread.sleep(300l);
		}
		
		List<String> fileRestoreList = new ArrayList<String>();
		// HashMap iteration sets the list order, not creation order. The restore and the checks
		// below do not depend on order.
		for(String fileId : fileRestoreMap.keySet()){
			fileRestoreList.add(fileId);
		}			
		
		// 3.restore
		ResultBean fileRestoreRs = InfoRelayApi.filerestore(token, token
				.getUserid(), fileRestoreList,null);
		// The restore above passes null as target. The listing of parentId below shows where the
		// files went.
		Assert.assertEquals(fileRestoreRs.getStatus(), 0);
		//3.1 確認此parent底下的file為還原的檔案
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(token, token.getUserid(), parentId);
		List<FileBase> fileList = folderBrowse.getFiles();
		// parentId held only these ten files, so exactly six must be back. Each one's raw file
		// name must match the name recorded for its fid.
		Assert.assertEquals(fileList.size(), restoreNum);
		for(FileBase fileBase : fileList){
			Assert.assertEquals(fileBase.getRawfilename(), fileRestoreMap.get(fileBase.getFid()));
		}
		
		//3.2 確認此Account底下只剩下未還原檔案的pasttree
		rsList = UserPastTreeUtil.getUserPastTreeByAccount(TestEnv.lab, getServicegatewayUrl(),
				accountStr);
		// 10 - 6 = 4 files remain in the bin at two rows each, so 8 rows.
		Assert.assertEquals(rsList.size(), (fileNum-restoreNum)*2);
		
		//4.清回收桶
		InfoRelayApi.clearrRcyclebin(token, token.getUserid());
		//4.1確認清空回收桶後pasttree是否清除
		rsList = UserPastTreeUtil.getUserPastTreeByAccount(TestEnv.lab, getServicegatewayUrl(),
				accountStr);
		// Emptying the whole bin must take those 8 rows to 0.
		Assert.assertEquals(rsList.size(), 0);
	}
	
	/**
	 * Uploads four source files of different types (mp4, txt, jpg, doc), removes them, restores
	 * all four with a null target, and compares the folder listing before and after.
	 */
	@Test
	public void restore_files() throws Exception {	
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		List<String> restoreList = new ArrayList<String>();

		//1.創立測試用user及取得account		
		Token token = initNormalUser();		
		String accountStr = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),
				token.getUserid()).getAccountstr();
		//2.準備資料
		String parentId = FileRelayApi.folderCreate(token, token.getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		List<UserPastTreeBean> rsList = new ArrayList<UserPastTreeBean>();
		
		// addSourceFile_directupload yields the file id directly, while
		// addFileWithRandom_binaryupload needs getId().
		restoreList.add(addSourceFile_directupload(token,
				TestDataSourceUtil
						.getmp4Path("20140324133514VO.mp4"), parentId));
		restoreList.add(addSourceFile_directupload(token, TestDataSourceUtil
				.getTXT("Test1_Most_List.txt"), parentId));
		restoreList.add(addSourceFile_directupload(
				token, TestDataSourceUtil
						.getJPGPath("Fish.jpg"), parentId));
		restoreList.add(addSourceFile_directupload(
				token, TestDataSourceUtil
						.getDocPath("test_fulltext_for_word.doc"), parentId));

		// The listing is captured while all four files are still in place.
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(token, token.getUserid(), parentId);
		List<FileBase> beforeRestoreList = folderBrowse.getFiles();
		
		// Each file is removed in its own call. All four come back in one filerestore call with a
		// null target.
		for (String fileId : restoreList) {
			FileRelayApi.fileRemove(token, token.getUserid(), fileId, true);
		}			
		Assert.assertEquals(InfoRelayApi.filerestore(token, token
				.getUserid(), restoreList, null).getStatus() , 0);
		
		folderBrowse = FileRelayApi.folderBrowse(token, token.getUserid(), parentId);
		List<FileBase> afterRestoreList = folderBrowse.getFiles();
		// The listing size after the restore must equal the size before.
		Assert.assertEquals(afterRestoreList.size(),beforeRestoreList.size());
		Assert.assertTrue(beforeRestoreList.retainAll(afterRestoreList));
		
		rsList = UserPastTreeUtil.getUserPastTreeByAccount(TestEnv.lab, getServicegatewayUrl(),
				accountStr);
		// No pasttree rows may remain for this fresh user.
		Assert.assertEquals(rsList.size(), 0);
	}
	
	/**
	 * Builds a five-level chain under parentId, removes parentId with its whole subtree, restores
	 * it in place, and walks the chain.
	 */
	@Test
	public void restore_folder_tree() throws Exception {	
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		//1.創立測試用user及取得account		
		Token token = initNormalUser();		
		String accountStr = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),
				token.getUserid()).getAccountstr();
		//2.準備資料
		String parentId = FileRelayApi.folderCreate(token, token.getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		// The walk at the end treats the returned ids as a top-down chain, each the first
		// subfolder listed under the one before.
		List<String> folderRestoreList = createFolderTree(token, parentId, FileRelayUtil
					.createTestFolderName(), false, 5);
		//3.刪資料
		Assert.assertEquals(FileRelayApi.folderRemove(token, parentId, true),0);
		// Removing parentId with its five-level subtree is expected to leave a single row.
		List<UserPastTreeBean> rsList = UserPastTreeUtil.getUserPastTreeByAccount(TestEnv.lab, getServicegatewayUrl(),
					accountStr);
		//移除parentId檢查past tree是否為1筆(parentId)
		Assert.assertEquals(rsList.size(), 1);
		
		//4.restore
		ResultBean fileRestoreRs = InfoRelayApi.folderrestore(token, token
				.getUserid(), parentId, null); //移回原本位置
		//5.檢查 purse tree是否清完且位置與放進檔案服務順序一樣
		Assert.assertEquals(fileRestoreRs.getStatus() , 0);
		FolderBrowse folderBrowse = null;
		// Starting at parentId, the first folder at each level must be the next id in the list.
		// That id then becomes the parent for the next step.
		for(String folderId : folderRestoreList){
			folderBrowse = FileRelayApi.folderBrowse(token, token.getUserid(), parentId);
			Assert.assertEquals(folderBrowse.getFolders().get(0).getId(), folderId);
			parentId = folderId;
		}
		rsList = UserPastTreeUtil.getUserPastTreeByAccount(TestEnv.lab, getServicegatewayUrl(),
				accountStr);
		// After the in-place restore the row must be gone.
		Assert.assertEquals(rsList.size(), 0);
		
	}

	/**
	 * Removes a three-level chain from the bottom up, then restores it from the top down, checking
	 * row counts along the way.
	 */
	@Test
	public void restore_folder_tree_2() throws Exception {	
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		//1.創立測試用user及取得account		
		Token token = initNormalUser();		
		String accountStr = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),
				token.getUserid()).getAccountstr();
		//2.準備資料
		String parentId = FileRelayApi.folderCreate(token, token.getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		//脈絡只建立3層
		List<String> folderRestoreList = createFolderTree(token, parentId, FileRelayUtil
					.createTestFolderName(), false, 3);
		List<UserPastTreeBean> rsList = null;
		//3.刪資料
		//3.1刪最後一層folder及驗證pasttree
		Assert.assertEquals(FileRelayApi.folderRemove(token, folderRestoreList.get(2), true),0);
		rsList = UserPastTreeUtil.getUserPastTreeByAccount(TestEnv.lab, getServicegatewayUrl(),
				accountStr);
		// Row counts after each removal are 4, then 7, then 9.
		Assert.assertEquals(rsList.size(), 4);
		
		//3.2再刪第二層及驗證pasttree
		Assert.assertEquals(FileRelayApi.folderRemove(token, folderRestoreList.get(1), true),0);
		rsList = UserPastTreeUtil.getUserPastTreeByAccount(TestEnv.lab, getServicegatewayUrl(),
				accountStr);
		Assert.assertEquals(rsList.size(), 7);
		
		//3.3再刪第一層folder及驗證past，應該要是剛刪的第二層folder是在第一層folder底下移除，
		//parent folder移回myrecyclebin
		Assert.assertEquals(FileRelayApi.folderRemove(token, folderRestoreList.get(0), true),0);
		rsList = UserPastTreeUtil.getUserPastTreeByAccount(TestEnv.lab, getServicegatewayUrl(),
				accountStr);
		// This is the highest count in the test. All nine rows must be gone after the three
		// restores.
		Assert.assertEquals(rsList.size(), 9);
		
		//4.restore
		//4.1先在myrcyclebin復原第一層
		Assert.assertEquals(InfoRelayApi.folderrestore(token, token
				.getUserid(), folderRestoreList.get(0), null).getStatus(),0);
		//4.2再復原第二層								
		Assert.assertEquals(InfoRelayApi.folderrestore(token, token
				.getUserid(), folderRestoreList.get(1), null).getStatus(),0);
		//4.3再復原最後一層		
		Assert.assertEquals(InfoRelayApi.folderrestore(token, token
				.getUserid(), folderRestoreList.get(2), null).getStatus(),0);
		//5.檢查 purse tree是否清完且位置與放進檔案服務順序一樣
		FolderBrowse folderBrowse = null;
		// parentId itself was never removed. After the top-down restores, the walk from it must
		// find the three chain ids in their former order.
		for(String folderId : folderRestoreList){
			folderBrowse = FileRelayApi.folderBrowse(token, token.getUserid(), parentId);
			Assert.assertEquals(folderBrowse.getFolders().get(0).getId(), folderId);
			parentId = folderId;
		}

		rsList = UserPastTreeUtil.getUserPastTreeByAccount(TestEnv.lab, getServicegatewayUrl(),
				accountStr);
		// Each restore took its own rows with it, leaving 0.
		Assert.assertEquals(rsList.size(), 0);
		
	}
	
	/**
	 * Makes the same removals as restore_folder_tree_2 but restores from the bottom up, starting
	 * with the deepest folder while its parents are still in the bin.
	 */
	@Test
	public void restore_folder_tree_3() throws Exception {	
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		//1.創立測試用user及取得account		
		Token token = initNormalUser();		
		String accountStr = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),
				token.getUserid()).getAccountstr();
		//2.準備資料
		String fileName = null;
		// fileName is assigned inside the createFolderTree argument below. The checks expect the
		// chain's display names to be fileName+"_1", fileName+"_2" and fileName+"_3".
		String parentId = FileRelayApi.folderCreate(token, token.getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		//脈絡只建立3層
		List<String> folderRestoreList = createFolderTree(token, parentId, 
					fileName = FileRelayUtil.createTestFolderName(), false, 3);
		List<UserPastTreeBean> rsList = null;
		//3.刪資料
		//3.1刪最後一層folder及驗證pasttree
		Assert.assertEquals(FileRelayApi.folderRemove(token, folderRestoreList.get(2), true),0);
		rsList = UserPastTreeUtil.getUserPastTreeByAccount(TestEnv.lab, getServicegatewayUrl(),
				accountStr);
		Assert.assertEquals(rsList.size(), 4);
		
		//3.2再刪第二層及驗證pasttree
		Assert.assertEquals(FileRelayApi.folderRemove(token, folderRestoreList.get(1), true),0);
		rsList = UserPastTreeUtil.getUserPastTreeByAccount(TestEnv.lab, getServicegatewayUrl(),
				accountStr);
		Assert.assertEquals(rsList.size(), 7);
		
		//3.3再刪第一層folder及驗證past，應該要是剛刪的第二層folder是在第一層folder底下移除，
		//parent folder移回myrecyclebin
		Assert.assertEquals(FileRelayApi.folderRemove(token, folderRestoreList.get(0), true),0);
		rsList = UserPastTreeUtil.getUserPastTreeByAccount(TestEnv.lab, getServicegatewayUrl(),
				accountStr);
		// The same 4, 7, 9 counts as in restore_folder_tree_2.
		Assert.assertEquals(rsList.size(), 9);
		
		// In this test the tool runs before and after each restore.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		//4.restore
		//4.1先在myrcyclebin復原最後一層，可復原3層past
		Assert.assertEquals(InfoRelayApi.folderrestore(token, token
				.getUserid(), folderRestoreList.get(2), null).getStatus(),0);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		
		//5.檢查後會是fileName_1>fileName_2>fileName_3
		FolderBrowse folderBrowse = null;
		// chainIds records the folder ids met during the walk, because these folders are checked
		// by name and not by the ids in folderRestoreList.
		List<String> chainIds = new ArrayList<String>();
		String _parentId = parentId;
		// For i from 1 to 3, the first folder under the current parent must be named
		// fileName+"_"+i.
		for(int i = 1; i<=3; i++){
			folderBrowse = FileRelayApi.folderBrowse(token, token.getUserid(), _parentId);
			Assert.assertEquals(folderBrowse.getFolders().get(0).getRealdisplay(), fileName+"_"+i);
			_parentId = folderBrowse.getFolders().get(0).getId();
			chainIds.add(folderBrowse.getFolders().get(0).getId());
		}
		
		Assert.assertEquals(InfoRelayApi.folderrestore(token, token
				.getUserid(), folderRestoreList.get(1), null).getStatus(),0);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		// Restoring the second level must leave two folders under chainIds.get(0), both starting
		// with fileName+"_2".
		folderBrowse = FileRelayApi.folderBrowse(token, token.getUserid(), chainIds.get(0));
		Assert.assertEquals(folderBrowse.getFolders().size(), 2);
		for(FolderBase folderBase : folderBrowse.getFolders()){
			Assert.assertTrue(folderBase.getRealdisplay().startsWith(fileName+"_2"));
		}
		
		Assert.assertEquals(InfoRelayApi.folderrestore(token, token
				.getUserid(), folderRestoreList.get(0), null).getStatus(),0);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		// Restoring the top level likewise leaves two folders under parentId, both starting with
		// fileName+"_1".
		folderBrowse = FileRelayApi.folderBrowse(token, token.getUserid(), parentId);
		Assert.assertEquals(folderBrowse.getFolders().size(), 2);
		for(FolderBase folderBase : folderBrowse.getFolders()){
			Assert.assertTrue(folderBase.getRealdisplay().startsWith(fileName+"_1"));
		}
		//5.檢查 purse tree是否清完
		rsList = UserPastTreeUtil.getUserPastTreeByAccount(TestEnv.lab, getServicegatewayUrl(),
				accountStr);
		// No rows remain after the three restores.
		Assert.assertEquals(rsList.size(), 0);
		
	}
	
	/**
	 * Removes the top of a five-level chain and restores levels in the mixed order 4, 2, 3, 0, 1.
	 */
	@Test
	public void restore_folder_tree_4() throws Exception {	
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		//1.創立測試用user及取得account		
		Token token = initNormalUser();		
		String accountStr = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),
				token.getUserid()).getAccountstr();
		//2.準備資料
		String fileName = null;
		String parentId = FileRelayApi.folderCreate(token, token.getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		//脈絡只建立5層
		List<String> folderRestoreList = createFolderTree(token, parentId, 
					fileName = FileRelayUtil.createTestFolderName(), false, 5);
		List<UserPastTreeBean> rsList = null;
		//3.刪資料
		Assert.assertEquals(FileRelayApi.folderRemove(token, folderRestoreList.get(0), true),0);
		rsList = UserPastTreeUtil.getUserPastTreeByAccount(TestEnv.lab, getServicegatewayUrl(),
				accountStr);
		// Removing the top folder with its four subfolders yields 2 rows.
		Assert.assertEquals(rsList.size(), 2);
		
		//4.restore
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		Assert.assertEquals(InfoRelayApi.folderrestore(token, token
				.getUserid(), folderRestoreList.get(4), null).getStatus(),0);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		Assert.assertEquals(InfoRelayApi.folderrestore(token, token
				.getUserid(), folderRestoreList.get(2), null).getStatus(),0);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		// Index 3 lies below index 2 in the chain, which was restored just before, and this call
		// is expected to return 225.
		Assert.assertEquals(InfoRelayApi.folderrestore(token, token
				.getUserid(), folderRestoreList.get(3), null).getStatus(),225);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		Assert.assertEquals(InfoRelayApi.folderrestore(token, token
				.getUserid(), folderRestoreList.get(0), null).getStatus(),0);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		// Likewise index 1 lies below index 0, restored just before, and it returns 225.
		Assert.assertEquals(InfoRelayApi.folderrestore(token, token
				.getUserid(), folderRestoreList.get(1), null).getStatus(),225);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		rsList = UserPastTreeUtil.getUserPastTreeByAccount(TestEnv.lab, getServicegatewayUrl(),
				accountStr);
		// The row count ends at 0 even though two of the five calls were refused.
		Assert.assertEquals(rsList.size(), 0);
		
	}
	
	/**
	 * Removes a folder holding one subfolder and one file, restores it in place, and compares the
	 * listings from before and after.
	 */
	@Test
	public void restore_folder_checkFolderBrowse() throws Exception {	
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		//1.創立測試用user及取得account		
		Token token = initNormalUser();		
		ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),
				token.getUserid()).getAccountstr();
		
		//2.準備資料
		String parentId = FileRelayApi.folderCreate(token, token.getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		FileRelayApi.folderCreate(token, token.getUserid(),
				parentId, FileRelayUtil.createTestFolderName());
		addFileWithRandom_binaryupload(token, parentId,
				FileRelayUtil.createTestFileName(), 1024L).getId();
		// Snapshot of a listing with exactly one file and one folder. The get(0) id checks below
		// rely on that.
		FolderBrowse beforeFolderBrowse = FileRelayApi.folderBrowse(token, token.getUserid(), parentId);
		
		//3.刪資料
		Assert.assertEquals(FileRelayApi.folderRemove(token, parentId, true),0);	
		// 4.restore
		ResultBean fileRestoreRs = InfoRelayApi.folderrestore(token, token
				.getUserid(), parentId, null); //移回原本位置
		// 5.確認資料庫有回復
		Assert.assertEquals(fileRestoreRs.getStatus() , 0);

		FolderBrowse afterFolderBrowse = FileRelayApi
				.folderBrowse(token, token.getUserid(), parentId);
		
		// Counts must match, as must the ids of the single file and the single folder.
		Assert.assertEquals(beforeFolderBrowse.getFiles().size(), afterFolderBrowse.getFiles().size());
		Assert.assertEquals(beforeFolderBrowse.getFolders().size(), afterFolderBrowse.getFolders().size());
		Assert.assertEquals(beforeFolderBrowse.getFiles().get(0).getId(), 
				afterFolderBrowse.getFiles().get(0).getId());
		Assert.assertEquals(beforeFolderBrowse.getFolders().get(0).getId(), 
				afterFolderBrowse.getFolders().get(0).getId());
	}
	
	//刪除後建立同名folder，再移回原folder後的名稱及搜尋結果
	@Test(description="know issue")
	public void restore_folder_tree_duplicate_name() throws Exception {	
		// The test calls checkSearch eight times, and each call sleeps 5 seconds, so it waits at
		// least 40 seconds.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		//1.創立測試用user及取得account		
		Token token = initNormalUser();		
		String accountStr = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),
				token.getUserid()).getAccountstr();
		//2.準備資料
		Map<String, String> folderMap = new HashMap<String, String>();
		List<String> rootFolderList = new ArrayList<String>();
		//改套件上傳到２０千
		UserServiceQuotaUtil.change_user_Packageid(TestEnv.lab, 
				getServicegatewayUrl(),accountStr,
				String.valueOf(SEARCHPACKAGE_20000));
		
		// root is a fresh folder for this test alone, so the listing counts below see only these
		// folders.
		String root = FileRelayApi.folderCreate(token, token.getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		String folderName = null;
		String parentId = FileRelayApi.folderCreate(token, token.getUserid(),
				root, folderName = FileRelayUtil.createTestFolderName());
		folderMap.put(parentId, folderName);

		String childId = FileRelayApi.folderCreate(token, token.getUserid(),
				parentId, folderName = FileRelayUtil.createTestFolderName());
		folderMap.put(childId, folderName);
		
		//index有兩筆
		checkSearch(token, folderMap.get(parentId), 1);
		checkSearch(token, folderMap.get(childId), 1);
		//3.刪資料
		Assert.assertEquals(FileRelayApi.folderRemove(token, parentId, true),0);
		//index已移除
		checkSearch(token, folderMap.get(parentId), 0);
		checkSearch(token, folderMap.get(childId), 0);
		// 4.建立相同名子的folder
		String _parentId =  FileRelayApi.folderCreate(token, token.getUserid(),
				root, folderMap.get(parentId));  
		// The same names are created again under root while the first folders sit in the bin. Both
		// creates must return ids.
		Assert.assertNotNull(_parentId);
		String _childId = FileRelayApi.folderCreate(token, token.getUserid(),
				_parentId, folderMap.get(childId));
		Assert.assertNotNull(_childId);
		rootFolderList.add(_parentId);
		
		// The recreated folders bring each name back to one hit.
		checkSearch(token, folderMap.get(parentId), 1);
		checkSearch(token, folderMap.get(childId), 1);
		
		List<UserPastTreeBean> rsList = UserPastTreeUtil.getUserPastTreeByAccount(TestEnv.lab, getServicegatewayUrl(),
		accountStr);
		// Removing parentId with childId inside left 2 rows.
		Assert.assertEquals(rsList.size(), 2);
		
		FolderBrowse folderBrowse = null;
		folderBrowse = FileRelayApi.folderBrowse(token, token.getUserid(), root);
		Assert.assertEquals(folderBrowse.getFolders().size(), 1);
		// Before the restore, root lists only the recreated parent.
		Assert.assertEquals(folderBrowse.getFolders().get(0).getId(), _parentId);
		
		// 5.restore
		ResultBean fileRestoreRs = InfoRelayApi.folderrestore(token, token
				.getUserid(), parentId, null); //移回原本位置
		
		Assert.assertEquals(fileRestoreRs.getStatus() , 0);
		// rootFolderList now holds both the recreated and the restored parent.
		rootFolderList.add(parentId);
		
		// root底下會有同名再建的_parentId及原本的parentId，parentId名稱會加上(1)
		folderBrowse = FileRelayApi.folderBrowse(token, token.getUserid(), root);
		// root must hold exactly these two folders. The restored parentId must show its name with
		// "(1)" appended (a name abc becomes abc(1)), while _parentId keeps the plain name.
		Assert.assertEquals(folderBrowse.getFolders().size(), rootFolderList.size());
		for(FolderBase folderBase : folderBrowse.getFolders()){
			Assert.assertTrue(rootFolderList.contains(folderBase.getId()));
			if(folderBase.getId().equals(parentId)){
				Assert.assertEquals(folderBase.getRealdisplay(), folderMap.get(parentId)+"(1)");
			}
		}
		// The restored parent still holds one child, under the child's unsuffixed name.
		folderBrowse = FileRelayApi.folderBrowse(token, token.getUserid(), parentId);
		Assert.assertEquals(folderBrowse.getFolders().size(), 1);
		Assert.assertEquals(folderBrowse.getFolders().get(0).getRealdisplay(), folderMap.get(childId));

		// Two hits are expected for each name: the recreated folder and the restored one.
		checkSearch(token, folderMap.get(parentId), 2);
		checkSearch(token, folderMap.get(childId), 2);
		//檢查 purse tree是否清完
		rsList = UserPastTreeUtil.getUserPastTreeByAccount(TestEnv.lab, getServicegatewayUrl(),
		accountStr);
		// Both rows are gone after the restore.
		Assert.assertEquals(rsList.size(), 0);
		
	}
	
	/**
	 * Checks the refusal statuses of folderrestore on the shared token pack user, each triggered
	 * by its own setup.
	 */
	@Test
	public void folderrestore_errorcode() throws Exception {
		String root="0";
		String foldername=FileRelayUtil.createTestFolderName();
		String id=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), root, foldername);
		String idc=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), id, foldername);
		// idc was never removed, and restoring it returns 225.
		ResultBean result = InfoRelayApi.folderrestore(getTokenPack(), this
				.getTokenPack().getUserid(), idc, root);
		Assert.assertEquals(result.getStatus(), 225);
		//檢查234
		ArrayList<String> list=new ArrayList<String>();
		// 25 extra children are made under id before id is removed. Then id and idc are appended,
		// giving 27 ids in one call, all in the bin through id's removal. The call returns 234.
		for(int i=0;i<25;i++){
			list.add(FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), id, FileRelayUtil.createTestFolderName()));
		}
		FileRelayApi.folderRemove(this.getTokenPack(), id, true);
		list.add(id);
		list.add(idc);
		result = InfoRelayApi.folderrestore(getTokenPack(), this
				.getTokenPack().getUserid(), list, root);
		Assert.assertEquals(result.getStatus(), 234);
		// id_d is removed and then cleared from the bin. Restoring id into it returns 218.
		String id_d=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), root, foldername+"aaa");
		FileRelayApi.folderRemove(this.getTokenPack(), id_d, true);
		InfoRelayApi.folderclearrecyclebin(getTokenPack(),
				this.getTokenPack().getUserid(), id_d);
		result = InfoRelayApi.folderrestore(getTokenPack(), this
				.getTokenPack().getUserid(), id, id_d);
		Assert.assertEquals(result.getStatus(), 218);
		// Restoring id to root now returns 0, which also shows the refused batch did not restore
		// id.
		result = InfoRelayApi.folderrestore(getTokenPack(), this
				.getTokenPack().getUserid(), id, root);
		Assert.assertEquals(result.getStatus(), 0);
		// Once id is back, both idc (inside id) and id itself return 225.
		result = InfoRelayApi.folderrestore(getTokenPack(), this
				.getTokenPack().getUserid(), idc, root);
		Assert.assertEquals(result.getStatus(), 225);
		result = InfoRelayApi.folderrestore(getTokenPack(), this
				.getTokenPack().getUserid(), id, root);
		Assert.assertEquals(result.getStatus(), 225);
		// The source id "-26" returns 235.
		result = InfoRelayApi.folderrestore(getTokenPack(), this
				.getTokenPack().getUserid(), "-26", root);	
		Assert.assertEquals(result.getStatus(), 235);
		//E. 還原的folder在Y/Z_folder底下
		//目標folder,或是多個目標folder的某幾個是在同一Y/Z 的回收桶裡 ，還原一個或是多個,
		//檢查218
		String id2=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), root, foldername+"_1231");
		// id2 holds id2c and id2_parent, while id_parent sits in root. Removing id2 and id_parent,
		// then clearing id2 from the bin, puts id2c and id2_parent under a cleared folder, with
		// id_parent in the bin.
		String id2c=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), id2, foldername+"_1231A");
		//y/z parent
		String id_parent=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), root, foldername+"a");
		String id2_parent=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), id2, foldername+"a");
		
		FileRelayApi.folderRemove(this.getTokenPack(), id2, true);
		FileRelayApi.folderRemove(this.getTokenPack(), id_parent, true);
		InfoRelayApi.folderclearrecyclebin(getTokenPack(),
				this.getTokenPack().getUserid(), id2);
		// Restoring id2 into id_parent returns 218, and so does restoring id2c into id2_parent.
		result = InfoRelayApi.folderrestore(getTokenPack(), this
				.getTokenPack().getUserid(), id2, id_parent);
		Assert.assertEquals(result.getStatus(), 218);
		result = InfoRelayApi.folderrestore(getTokenPack(), this
				.getTokenPack().getUserid(), id2c, id2_parent);
		Assert.assertEquals(result.getStatus(), 218);
		// Clearing the whole bin, found by its system folder name, must return 0. After that,
		// restoring id2 or id2c to root still returns 218.
		int rc=InfoRelayApi.folderclearrecyclebin(getTokenPack(), this.getTokenPack().getUserid(), InfoRelayApi.getpersonalsystemfolder(getTokenPack(), this.getTokenPack().getUserid(), "MyRecycleBin").get("folderid"));
		Assert.assertEquals(rc, 0);
		result = InfoRelayApi.folderrestore(getTokenPack(), this
				.getTokenPack().getUserid(), id2, root);
		Assert.assertEquals(result.getStatus(), 218);
		result = InfoRelayApi.folderrestore(getTokenPack(), this
				.getTokenPack().getUserid(), id2c, root);
		Assert.assertEquals(result.getStatus(), 218);
		
		//檢查225，目標parent為系統folder或其底下
		result = InfoRelayApi.folderrestore(getTokenPack(), this
				.getTokenPack().getUserid(), id, "-11");
		// Restoring id into "-11" returns 225, and into "-3" as well.
		Assert.assertEquals(result.getStatus(), 225);
		//F. 還原的目標為系統folder，例如搜尋桶、回收桶
		result = InfoRelayApi.folderrestore(getTokenPack(), this
				.getTokenPack().getUserid(), id, "-3");
		Assert.assertEquals(result.getStatus(), 225);
		// clearBackUp runs before createBackUp for the same computer name and sequence. The first
		// row of createBackUp's result is cast to BackUpRootFolder, and its id becomes the target.
		String computername=FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(), this
				.getTokenPack().getUserid(), computername, getComputerseq());
		BackUpRootFolder row = (BackUpRootFolder) BackupServiceUtility.createBackUp(getTokenPack(), this
				.getTokenPack().getUserid(), computername, getComputerseq(), 1).get(0);
		
		result = InfoRelayApi.folderrestore(getTokenPack(), this
				.getTokenPack().getUserid(), id, row.getId());
		Assert.assertEquals(result.getStatus(), 225);
		// The target is a folder created inline under "-11" and passed straight into
		// folderrestore; 225 is expected.
		result = InfoRelayApi.folderrestore(getTokenPack(), this
				.getTokenPack().getUserid(), id,FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), "-11",foldername));
		Assert.assertEquals(result.getStatus(), 225);
		// Restoring the recycle bin folder itself to root also returns 225.
		result = InfoRelayApi.folderrestore(getTokenPack(), this
				.getTokenPack().getUserid(), InfoRelayApi.getpersonalsystemfolder(getTokenPack(), this.getTokenPack().getUserid(), "MyRecycleBin").get("folderid"), root);
		Assert.assertEquals(result.getStatus(), 225);
	}
	
	/**
	 * Checks the same kinds of cases for filerestore, using files placed in id and in its child
	 * idc.
	 */
	@Test
	public void filerestore_errorcode() throws Exception {
		String root="0";
		String foldername=FileRelayUtil.createTestFolderName();
		String id=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), root, foldername);
		String idc=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), id, foldername);
		String fid=addFileWithRandom_binaryupload(getTokenPack(),id ,FileRelayUtil.createTestFileName(),1024L).getId();
		String fidc=addFileWithRandom_binaryupload(getTokenPack(),idc ,FileRelayUtil.createTestFileName(),1024L).getId();
		// fid is still live in id, and restoring it returns 225.
		ResultBean result = InfoRelayApi.filerestore(getTokenPack(), this
				.getTokenPack().getUserid(), fid, root);
		Assert.assertEquals(result.getStatus(), 225);
		//檢查234
		ArrayList<String> list=new ArrayList<String>();
		// 25 files plus fid and fidc make 27 ids, all inside the removed id. The call returns 234.
		for(int i=0;i<25;i++){
			list.add(addFileWithRandom_binaryupload(getTokenPack(),id ,FileRelayUtil.createTestFileName(),1024L).getId());
		}
		FileRelayApi.folderRemove(this.getTokenPack(), id, true);
		list.add(fid);
		list.add(fidc);
		result = InfoRelayApi.filerestore(getTokenPack(), this
				.getTokenPack().getUserid(), list, root);
		Assert.assertEquals(result.getStatus(), 234);
		String id_d=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), root, foldername+"aaa");
		FileRelayApi.folderRemove(this.getTokenPack(), id_d, true);
		InfoRelayApi.folderclearrecyclebin(getTokenPack(),
				this.getTokenPack().getUserid(), id_d);
		// The target id_d was removed and cleared, so the result is 218.
		result = InfoRelayApi.filerestore(getTokenPack(), this
				.getTokenPack().getUserid(), fid, id_d);
		Assert.assertEquals(result.getStatus(), 218);
		// fid alone to root returns 0. Then the folder restore of idc to root returns 0, after
		// which fidc (inside idc) and fid again each return 225.
		result = InfoRelayApi.filerestore(getTokenPack(), this
				.getTokenPack().getUserid(), fid, root);
		Assert.assertEquals(result.getStatus(), 0);
		result = InfoRelayApi.folderrestore(getTokenPack(), this
				.getTokenPack().getUserid(), idc, root);
		Assert.assertEquals(result.getStatus(), 0);
		result = InfoRelayApi.filerestore(getTokenPack(), this
				.getTokenPack().getUserid(), fidc, root);
		Assert.assertEquals(result.getStatus(), 225);
		result = InfoRelayApi.filerestore(getTokenPack(), this
				.getTokenPack().getUserid(), fid, root);
		Assert.assertEquals(result.getStatus(), 225);
		// fid1 is removed and then cleared on its own, so restoring it returns 219.
		String fid1=addFileWithRandom_binaryupload(getTokenPack(),root , FileRelayUtil.createTestFileName(),1024L).getId();
		//e. 沒在回收桶清單
		FileRelayApi.fileRemove(this.getTokenPack(), this.getTokenPack().getUserid(), fid1, true);
		InfoRelayApi.fileclearrecyclebin(this.getTokenPack(),
				this.getTokenPack().getUserid(), fid1);
		result = InfoRelayApi.filerestore(getTokenPack(), this
				.getTokenPack().getUserid(), fid1, root);
		Assert.assertEquals(result.getStatus(), 219);
		// id2 holds fid2 and id2c, and id2c holds fidc1. id2 is removed and cleared, and then
		// fidc1 is cleared by itself.
		String id2=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), root, foldername+"aaa__");
		String id2c=FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), id2, foldername+"aaa__123");
		String fid2=addFileWithRandom_binaryupload(getTokenPack(),id2 ,FileRelayUtil.createTestFileName(),1024L).getId();
		String fidc1=addFileWithRandom_binaryupload(getTokenPack(),id2c ,FileRelayUtil.createTestFileName(),1024L).getId();
		FileRelayApi.folderRemove(this.getTokenPack(), id2, true);
		InfoRelayApi.folderclearrecyclebin(getTokenPack(),
				this.getTokenPack().getUserid(), id2);
		InfoRelayApi.fileclearrecyclebin(this.getTokenPack(),
				this.getTokenPack().getUserid(), fidc1);
		//G. 在回收桶上層資料夾已清除
		result = InfoRelayApi.filerestore(getTokenPack(), this
				.getTokenPack().getUserid(), fid2, root);
		// fid2's folder was cleared, so the result is 218.
		Assert.assertEquals(result.getStatus(), 218);
		//H. 在回收桶上層資料夾都還沒清除，但file已被清除
		//ps 目前檔案服務沒有後門可在folder和file沒有刪除時，file內容值可清除
		
		result = InfoRelayApi.filerestore(getTokenPack(), this
				.getTokenPack().getUserid(), fidc1, root);
		// fidc1 returns 225 here.
		Assert.assertEquals(result.getStatus(), 225);
		
		// The whole bin is cleared and must return 0 before the target checks.
		int rc=InfoRelayApi.folderclearrecyclebin(getTokenPack(), this.getTokenPack().getUserid(), InfoRelayApi.getpersonalsystemfolder(getTokenPack(), this.getTokenPack().getUserid(), "MyRecycleBin").get("folderid"));
		Assert.assertEquals(rc, 0);
		// fid3 is a fresh root file placed in the bin. Every target tried for it returns 235:
		// "-11", "-3", a backup root, and a new folder under "-11". The same targets gave 225 in
		// folderrestore_errorcode.
		String fid3=addFileWithRandom_binaryupload(getTokenPack(),root , FileRelayUtil.createTestFileName(),1024L).getId();
		FileRelayApi.fileRemove(this.getTokenPack(), this.getTokenPack().getUserid(), fid3, true);
		result = InfoRelayApi.filerestore(getTokenPack(), this
				.getTokenPack().getUserid(), fid3, "-11");
		Assert.assertEquals(result.getStatus(), 235);
		result = InfoRelayApi.filerestore(getTokenPack(), this
				.getTokenPack().getUserid(), fid3, "-3");
		Assert.assertEquals(result.getStatus(), 235);
		String computername=FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(), this
				.getTokenPack().getUserid(), computername, getComputerseq());
		// As in the folder test, the first backup row's id is the target.
		BackUpRootFolder row = (BackUpRootFolder) BackupServiceUtility.createBackUp(getTokenPack(), this
				.getTokenPack().getUserid(), computername, getComputerseq(), 1).get(0);
		
		result = InfoRelayApi.filerestore(getTokenPack(), this
				.getTokenPack().getUserid(), fid3, row.getId());
		Assert.assertEquals(result.getStatus(), 235);
		result = InfoRelayApi.filerestore(getTokenPack(), this
				.getTokenPack().getUserid(), fid3,FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), "-11",foldername));
		Assert.assertEquals(result.getStatus(), 235);
	}
	
	/**
	 * Collects getRealdisplay for each folder. Null or empty input gives an empty mutable list, so
	 * callers can always call addAll on the result.
	 */
	private ArrayList<String> getFoldernamelist(List<FolderBase> list) {
		ArrayList<String> returnlist = new ArrayList<String>();
		if (list != null && list.size() > 0) {
			for (FolderBase row : list) {
				returnlist.add(row.getRealdisplay());
			}
		}
		return returnlist;
	}

	/**
	 * Does the same for files, so folder and file names can be pooled into one list.
	 */
	private ArrayList<String> getFilenamelist(List<FileBase> list) {
		ArrayList<String> returnlist = new ArrayList<String>();
		if (list != null && list.size() > 0) {
			for (FileBase row : list) {
				returnlist.add(row.getRealdisplay());
			}
		}
		return returnlist;
	}
	/**
	 * A name already seen finds a non-null map entry and fails assertNull with the name as
	 * message. Each name is printed first, so the log shows the listing up to the repeated entry.
	 */
	private void checknamedulpicate(ArrayList<String> namelist){
		HashMap<String,String> map=new HashMap<String,String>();
		for(String name:namelist){
			System.out.println(name);
			Assert.assertNull(map.get(name), name);
			map.put(name, name);
		}
	}

	/**
	 * Sleeps 5 seconds, then runs a single query and asserts the exact total with no retry. The
	 * criteria are "kind" with "1","1" and "name" with the given name. "<em>" and "</em>" are
	 * passed as the last two arguments.
	 */
	private void checkSearch(Token token, String filename, int num)
			throws APIException, IOException, InterruptedException {
		// 等待index更新後檢查搜尋筆數
		Thread.sleep(5000l);
		CriteriaFactory criteriaFactory = new CriteriaFactory();
		criteriaFactory.addCriteria("kind", "1", "1");
		criteriaFactory.addCriteria("name", filename);
		SearchResult result = SearchServerApi.fulltext_search(token
				.getSearchserver(), token.getUserid(), token.getToken(), null,
				null, criteriaFactory.getCriteria(), "<em>", "</em>");
		// getTotal must equal num exactly, so a hit count of 0, 1 or 2 is checked the same way.
		Assert.assertEquals(result.getTotal(), num);
	}
}
