/*
 * Checks that the storage service's folder tree sizes, file past-version sizes and account used
 * space stay consistent after a forced recount and after concurrent upload, remove and move
 * operations. The @BeforeClass step resolves the account and clears earlier data. preparedata and
 * preparebackup then build three folder chains, snapshot them, and total the expected used space
 * in add. test_recount_case checks that a recalculation reproduces those values.
 * test_deep_case_multi_thread depends on that test and reuses its ids and snapshots, so the two
 * share instance state and must run in that order.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.backupservice.Test_BackupAssemblebackupfile;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.TestDataClear;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.capacitycheck.CapacityCheckUtil;
import com.zallenor.test.util.db.PendingUpdateTreeSizeAndQuotaUtil;

import java.io.IOException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Capacity")
@TestCaseType(name = "fileremove", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_InfoRelay_Capacity extends AFileRelayTestFactory implements TestConstantCollection {

	private static final long serialVersionUID = 6657656203710388026L;
	String movefileid;
	private String movefolderidsrc;
	private String movefolderidtarget;
	private String removefile;
	private String removefolder;

	/**
	 * These ids are created under the chain that starts at the first id from
	 * util.getPseudoFolder(0); files are uploaded only into movefolderidsrc_not_counting and
	 * removefile_not_counting.
	 */
	String movefileid_not_counting;
	private String movefolderidsrc_not_counting;
	String movefolderidtarget_not_counting;
	private String removefile_not_counting;
	String removefolder_not_counting;
	
	private String assemble_file_fileid;
	private String backupfileid;
	/**
	 * Snapshots from util.getFolderBase taken during preparation; later reads for the same first
	 * id are compared with them entry by entry, so both lists must have the same order and length.
	 */
	private ArrayList<FolderBase> mainpath;
	private ArrayList<FolderBase> mainpath_not_counting;
	private ArrayList<FolderBase> backuppath;
	int mainpathsize;
	/**
	 * Expected account used space, grown only through addFilesize; uploads into the not-counting
	 * chain are not added.
	 */
	private long add;
	private long assemble_file_pastVersionSize;
	
	private String account;
	
	@Factory
	public Object[] factory() {
		return new CommonFileRelayProvider<Test_InfoRelay_Capacity>(
				TestDataUtil.getTestCaseType(this),
				Test_InfoRelay_Capacity.class).provideData();
	}
	
	private CapacityCheckUtil util;
	
	@BeforeClass
	public void beforeClass_test_InfoRelay_Capacity() throws Exception {
		account = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getTokenPack().getUserid()).getAccountstr();
		util = new CapacityCheckUtil(TestEnv.lab, getServicegatewayUrl());
		new TestDataClear(getTokenPack(),getTokenPack().getUserid(),true).clearTestData();
		clear();
		add = 0;
		
	}
	
	private void clear() throws APIException, IOException{
		InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack().getUserid());
	}
	
	// Builds a chain of 250 nested folders below root and returns the deepest one
	private String createMainPath(String root) throws APIException, IOException{
		String temp =root;
		for (int i = 0;i<250;i++){
			temp = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),temp, FileRelayUtil.createTestFolderName());
		}
		return temp;
	}
	
	/**
	 * Uploads filesize random bytes in 8192-byte chunks under parent, with a random name and bk
	 * set to "1" or "0" from backup. It then runs the pending tree-size and quota tool, so callers
	 * read updated sizes, and returns the new file id.
	 */
	private String addFile(Token token,String parent,boolean backup,long filesize) throws APIException, IOException{
		String root = parent;
		String name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		initbean.setBk(backup?"1":"0");
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(filesize);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(token.getWebrelay(),token.getToken(),
				initbean, is, 8192);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		return finishbinaryupload.getFileid();
	}
	
	private long filesize = 1024;
	
	private void addFilesize(long filesize){
		add += filesize;
	}
	
	/**
	 * The main chain gets four 1024-byte files: one directly in its deepest folder, one in
	 * movefolderidsrc, removefile, and one inside removefolder. Its last entry must therefore
	 * report 4 * 1024 = 4096.
	 */
	private void preparedata() throws APIException, IOException{
		String main= createMainPath("0");
		movefileid = addFile(getTokenPack(),main,false,filesize);
		WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(),getTokenPack().getToken(),movefileid,null,null,null);
		movefolderidsrc = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), main, FileRelayUtil.createTestFolderName());
		addFile(getTokenPack(),movefolderidsrc,false,filesize);
		movefolderidtarget = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), main, FileRelayUtil.createTestFolderName());
		removefile = addFile(getTokenPack(),main,false,filesize);
		removefolder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), main, FileRelayUtil.createTestFolderName());
		addFile(getTokenPack(),removefolder,false,filesize);
		addFilesize(filesize*4);
		mainpath = util.getFolderBase(account, main);
		Assert.assertEquals(mainpath.get(mainpath.size()-1).getTreeSize(), filesize*4);
		// The second chain gets two uploads, so its last entry must report 2 * 1024 = 2048, yet
		// add does not grow for them.
		String main_not_counting = createMainPath(util.getPseudoFolder(0).get(0));
		movefileid_not_counting = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), main_not_counting, FileRelayUtil.createTestFolderName());
		movefolderidsrc_not_counting = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), main_not_counting, FileRelayUtil.createTestFolderName());
		addFile(getTokenPack(),movefolderidsrc_not_counting,false,filesize);
		movefolderidtarget_not_counting = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), main_not_counting, FileRelayUtil.createTestFolderName());
		removefile_not_counting = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), main_not_counting,  FileRelayUtil.createTestFolderName());
		addFile(getTokenPack(),removefile_not_counting,false,filesize);
		mainpath_not_counting = util.getFolderBase(account, main_not_counting);
		Assert.assertEquals(mainpath_not_counting.get(mainpath_not_counting.size()-1).getTreeSize(), filesize*2);
	}
	/**
	 * Sets up the backup helper, creates a folder under the backup computer root using the
	 * computer sequence, and assembles a file there. One more plain upload goes beside it, so add
	 * grows by 1024 plus getFullSize.
	 */
	private void preparebackup() throws APIException, IOException{
		Test_BackupAssemblebackupfile assemblebackupfile = new Test_BackupAssemblebackupfile();
		assemblebackupfile.initial(this);
		assemblebackupfile.setChecksize(false);
		assemblebackupfile.setDownload(true);
		assemblebackupfile.setAssemble(false);
		assemblebackupfile.setup();
		String root = assemblebackupfile.getBackupcomputer_id();
		String parent = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root, FileRelayUtil.createTestFolderName(), false, false, assemblebackupfile.getComputerseq());
		assemblebackupfile.setParent(parent);
		assemblebackupfile.assemble_file();
		
		assemble_file_fileid = assemblebackupfile.getFileid();
		backupfileid = FileRelayApi.fileUpload(getTokenPack(), parent, FileRelayUtil.createTestFileName(), new RandomByteGenerateInputStream(filesize), assemblebackupfile.getComputerseq());
		addFilesize(filesize);
		addFilesize(assemblebackupfile.getFullSize());
		backuppath = util.getFolderBase(account, parent);
		// The assignment inside the assertion stores the helper's past-version size for the
		// recount check; the plain upload must report zero.
		Assert.assertEquals(util.getPastVersionSize(account, assemble_file_fileid), assemble_file_pastVersionSize = assemblebackupfile.getPastVersionSize());
		Assert.assertEquals(util.getPastVersionSize(account, backupfileid), 0L);
		Assert.assertEquals(backuppath.get(backuppath.size()-1).getTreeSize(), filesize + assemblebackupfile.getFullSize());
		
	}
	
	@Test(description = "")
	public void test_recount_case() throws APIException, IOException,
			NumberFormatException, SQLException {
		util.initUsedSpace(account);
		preparedata();
		preparebackup();
		// For example, add is now 4096 + 1024 + fullSize, and the account's used space must equal
		// it.
		Assert.assertEquals(util.getUsedSpace(account), add);
		// Tree sizes are reset and used space is set through initUsedSpace(account, 10), then a
		// recalculation is queued and the tool runs. The checks below pass only if the recount
		// restores add, both past-version sizes and every snapshot entry.
		util.initAllTreeSize_by_Account(account);
		util.initUsedSpace(account,10);
		PendingUpdateTreeSizeAndQuotaUtil.insert_Recal(getFactory().getEnv(), getServicegatewayUrl(), account);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		Assert.assertEquals(util.getUsedSpace(account), add);
		Assert.assertEquals(util.getPastVersionSize(account, assemble_file_fileid), assemble_file_pastVersionSize);
		Assert.assertEquals(util.getPastVersionSize(account, backupfileid), 0L);
		ArrayList<FolderBase> _mainpath = util.getFolderBase(account, mainpath.get(0).getId());
		ArrayList<FolderBase> _mainpath_not_counting = util.getFolderBase(account, mainpath_not_counting.get(0).getId());
		ArrayList<FolderBase> _backup = util.getFolderBase(account, backuppath.get(0).getId());
		for(int i = 0 ;i <mainpath.size();i ++){
			Assert.assertEquals(_mainpath.get(i).getTreeSize(),mainpath.get(i).getTreeSize());
		}
		for(int i = 0 ;i <mainpath_not_counting.size();i ++){
			Assert.assertEquals(_mainpath_not_counting.get(i).getTreeSize(),mainpath_not_counting.get(i).getTreeSize());
		}
		for(int i = 0 ;i <backuppath.size();i ++){
			Assert.assertEquals(_backup.get(i).getTreeSize(),backuppath.get(i).getTreeSize());
		}

	}
	
	/**
	 * Shared with the pool tasks: checkadd is the net count of 1024-byte files they add or remove,
	 * and error ends the wait loop once any task fails.
	 */
	private int checkadd = 0;
	private boolean error = false;
	
	@Test(description = "",dependsOnMethods={"test_recount_case"})
	public void test_deep_case_multi_thread() throws APIException, IOException, NumberFormatException, SQLException{
		util.initAllTreeSize_by_Account(account);
		// Ten threads and a ten-slot queue hold all four tasks; CallerRunsPolicy would run a
		// rejected task on the test thread instead of dropping it.
		ThreadPoolExecutor pool = new ThreadPoolExecutor(10, 10, 10,
				TimeUnit.SECONDS,
				new ArrayBlockingQueue<Runnable>(10),
				new ThreadPoolExecutor.CallerRunsPolicy());
		pool.allowCoreThreadTimeOut(true);
		// Three uploads into movefolderidsrc add 3. Removing the file removefile and the folder
		// removefolder, which holds one file, subtract 1 each. The move stays inside the main
		// chain and adds nothing, so full success gives checkadd = 1.
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					addFile(getTokenPack(),movefolderidsrc,false,filesize);
					addFile(getTokenPack(),movefolderidsrc,false,filesize);
					addFile(getTokenPack(),movefolderidsrc,false,filesize);
					checkadd += 3;
				} catch (Throwable e) {
					error = true;
					e.printStackTrace();
				}
			}
		});
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), removefile, true);
					checkadd -= 1;
				} catch (Exception e) {
					error = true;
					e.printStackTrace();
				}
			}
		});
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					FileRelayApi.folderRemove(getTokenPack(), removefolder, true);
					checkadd -= 1;
				} catch (Exception e) {
					error = true;
					e.printStackTrace();
				}
			}
		});
		pool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					FileRelayApi.folderMove(getTokenPack(), movefolderidsrc, movefolderidtarget);
				} catch (Exception e) {
					error = true;
					e.printStackTrace();
				}
			}
		});
		ThreadUtil.sleep_one_sec();
		System.out.println(pool.getActiveCount());
		// The recycle bin is emptied while tasks may still be running. The loop then polls once a
		// second until no pool thread is active or a task has set error.
		clear();
		while(!error && pool.getActiveCount()>0){
			ThreadUtil.sleep_one_sec();
		}
		// After the recalculation the main chain is read, the tool runs again, and it is read once
		// more. Both reads must equal the snapshot's first entry plus checkadd * 1024, for example
		// plus 1024 when every task succeeds.
		PendingUpdateTreeSizeAndQuotaUtil.insert_Recal(getFactory().getEnv(), getServicegatewayUrl(), account);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		System.out.println(pool.getActiveCount());
		ArrayList<FolderBase> _mainpath = util.getFolderBase(account, mainpath.get(0).getId());
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		ArrayList<FolderBase> _mainpath_ = util.getFolderBase(account, mainpath.get(0).getId());
		Assert.assertEquals(_mainpath_.get(0).getTreeSize(),mainpath.get(0).getTreeSize() +( checkadd * filesize));
		
		Assert.assertEquals(_mainpath.get(0).getTreeSize(),mainpath.get(0).getTreeSize() + (checkadd * filesize));
		ArrayList<FolderBase> _mainpath_not_counting = util.getFolderBase(account, mainpath_not_counting.get(0).getId());
		ArrayList<FolderBase> _backup = util.getFolderBase(account, backuppath.get(0).getId());
		
		// The tasks never touch the not-counting or backup chains, so every entry must still match
		// its snapshot.
		for(int i = 0 ;i <mainpath_not_counting.size();i ++){
			Assert.assertEquals(_mainpath_not_counting.get(i).getTreeSize(),mainpath_not_counting.get(i).getTreeSize());
		}
		for(int i = 0 ;i <backuppath.size();i ++){
			Assert.assertEquals(_backup.get(i).getTreeSize(),backuppath.get(i).getTreeSize());
		}
	}
	

	
}
