/*
 * TestNG cases for the folder copy call in InfoRelayApi. Most tests make fresh users with
 * initNormalUser and create folders through FileRelayApi. Each copy then sends a FolderCopyBean
 * naming the acting token, the source owner, the target owner, the source folder ids and the
 * target parent. In the cross-user cases the first copy is asserted to return 218. ACLs are then
 * granted with setACL, and the same bean is sent again expecting status 0. Results are checked
 * with the private checkEntry lookup, with folderBrowse counts, or with a query for pending
 * tree-size rows.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ACL;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.Entity;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.PendingUpdateTreeSizeAndQuota;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.bean.FolderCopyBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.ACLBeanUtil;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.db.AccountInfoUtil;
import com.zallenor.test.util.db.PendingUpdateTreeSizeAndQuotaUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "File")
@TestCaseType(name = "filecopy", service = "filerelay", testdatatype=TestDataType.TestUser)
public class Test_FolderCopy extends AFileRelayTestFactory implements TestConstantCollection {


	private static final long serialVersionUID = 5802660967747503803L;





	/**
	 * 1024 * 256 gives 262144 bytes.
	 */
	public static int Buffer_Size = 1024 * 256;



	@Test
	public void foldercopy_simple() throws Exception {

		// Acting user, source owner and target owner are all the same user here, so no ACL grant
		// is needed before the copy.
		Token  tokenA = initNormalUser();

		String folderName = FileRelayUtil.createTestFileName();

		String sourceFolder = FileRelayApi.folderCreate(tokenA, tokenA.getUserid(), "0", folderName);
		
		// The target parent sits under "-5" while the source sits under "0", so the copy crosses
		// parents.
		String targetFolder = FileRelayApi.folderCreate(tokenA, tokenA.getUserid(), "-5", "parent_"+FileRelayUtil.createTestFileName());

		FolderCopyBean folderCopyBean = new FolderCopyBean(tokenA, tokenA.getUserid(), tokenA.getUserid(), Arrays.asList(sourceFolder), targetFolder);
		
		// The returned ResultBean is not checked; success is judged only by the two lookups below.
		InfoRelayApi.foldercopy(folderCopyBean, false);

		// The source must still be found under "0" after the call, which shows the operation
		// copied rather than moved.
		checkEntry(tokenA, "0", folderName, false, tokenA.getUserid());
		// The copy keeps the source folder's name, is not group aware and is owned by the acting
		// user.
		checkEntry(tokenA, targetFolder, folderName, false, tokenA.getUserid());
		
	}
	
	@Test
	public void foldercopy_rename_sameFoldername() throws Exception {
		
	}
	
	@Test
	// Copy a folder holding 20 files of 10 bytes and 20 subfolders and verify the copy
	 public void foldercopy_with_entries() throws Exception {

		Token  tokenA = initNormalUser();

		String folderName = FileRelayUtil.createTestFileName();

		String sourceFolder = FileRelayApi.folderCreate(tokenA, tokenA.getUserid(), "0", folderName);

		// The returned lists are kept only for their sizes, which the browse of the copy is
		// compared against.
		List<FileBase> files = addMultiFiles(tokenA, sourceFolder, 20, null, 10L);

		List<FolderBase> folders = addMultiFolders(tokenA, sourceFolder, 20);
		
		
		String parentFolder = FileRelayApi.folderCreate(tokenA, tokenA.getUserid(), "-5", "parent_"+FileRelayUtil.createTestFileName());
		
		// Runs before the copy. The final assertion expects exactly one pending row for
		// parentFolder after the copy.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();

		FolderCopyBean folderCopyBean = new FolderCopyBean(tokenA, tokenA.getUserid(), tokenA.getUserid(), Arrays.asList(sourceFolder), parentFolder);
		
		InfoRelayApi.foldercopy(folderCopyBean, false);

		checkEntry(tokenA, "0", folderName, false, tokenA.getUserid());
		
		// The id of the copied folder is returned by checkEntry so its contents can be browsed.
		String targetFolder = checkEntry(tokenA, parentFolder, folderName, false, tokenA.getUserid());

		FolderBrowse _browse = FileRelayApi.folderBrowse(tokenA, tokenA.getUserid(), targetFolder);

		Assert.assertEquals(_browse.getStatus(), 0);
		// Only counts are compared, so 20 files and 20 subfolders must appear under the copy;
		// names and sizes are not checked.
		Assert.assertEquals(_browse.getFiles().size(), files.size());
		Assert.assertEquals(_browse.getFolders().size(), folders.size());
		
		// The pending-row query is keyed by account name rather than user id, so the account is
		// looked up through the service gateway first.
		String account = (String)AccountInfoUtil.getAccountInfo_area_userid(getServicegatewayUrl(), tokenA.getUserid()).get("account");
		ArrayList<PendingUpdateTreeSizeAndQuota> list = PendingUpdateTreeSizeAndQuotaUtil.getPendingUpdateTreeSizeAndQuota(null, getServicegatewayUrl(), account, parentFolder);
		// One row for the target parent is expected even though 40 entries were copied beneath it.
		Assert.assertEquals(list.size(), 1);
		
		
	}
	 
	@Test
	public void foldercopy_folders() throws Exception {
		
		int num = 30;
		
		List<String> sourceFolderList = new ArrayList<String>();

		EeeStorageCookie cookie = new EeeStorageCookie();
		// A fixed sid cookie plus an authorization header are attached to the bean below; every
		// cross-user test in this class builds the same pair.
		cookie.setSid(String.valueOf(10014L));

		Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");

		Token  tokenA = initNormalUser();
		// User B owns the target parent, while user A owns all 30 sources and performs the copy.
		Token  tokenB = initNormalUser();

		for(int i =0; i < num; i++){
			sourceFolderList.add(FileRelayApi.folderCreate(tokenA, tokenA.getUserid(), "0", FileRelayUtil.createTestFileName()));
		}
		
		String parentFolder = FileRelayApi.folderCreate(tokenB, tokenB.getUserid(), "0", "parent_"+FileRelayUtil.createTestFileName());

		FolderCopyBean folderCopyBean = new FolderCopyBean(tokenA, tokenA.getUserid(), tokenB.getUserid(), sourceFolderList, parentFolder);
		// Group-aware mode together with the cookie and header is how every cross-user copy in
		// this class is sent.
		folderCopyBean.setGroupaware(true);
		folderCopyBean.setCookie(cookie);
		folderCopyBean.setHeader(authorization);
		
		ResultBean rs = InfoRelayApi.foldercopy(folderCopyBean, false);
		
		// Before B grants anything on the parent, the copy must return 218 rather than 0.
		Assert.assertEquals(rs.getStatus(), 218);
		
		ArrayList<ACL> userids = new ArrayList<ACL>();
		// A single ACL entry giving A the contributor-member-create-only role; the same list is
		// reused by the later grants.
		userids.add(ACLBeanUtil.getCONTRIBUTOR_MEMBERCREATEONLY(tokenA.getUserid()));
		
		// B, as owner, grants that ACL on the target parent; the grant itself must return status
		// 0.
		Assert.assertEquals(InfoRelayApi.setACL(tokenB, tokenB.getUserid(), "1", parentFolder, null, null, "1", null, null,  userids, null, null, null, null, null, null, null, false).getStatus(),  0);
	
		// The same bean is resent unchanged; only the ACL on the target differs, and this time all
		// 30 folders must copy with status 0.
		rs = InfoRelayApi.foldercopy(folderCopyBean, false);
		
		Assert.assertEquals(rs.getStatus(), 0);

	}
	
	@Test
	public void foldercopy_failedId() throws Exception {
		
		int num = 30;
		
		List<String> sourceFolderList = new ArrayList<String>();
		// Collects the source ids at indexes 20 to 29, the ones that get no grant below.
		List<String> failedList = new ArrayList<String>();
		

		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));

		Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");

		Token  tokenA = initNormalUser();
		Token  tokenB = initNormalUser();

		for(int i =0; i < num; i++){
			sourceFolderList.add(FileRelayApi.folderCreate(tokenB, tokenB.getUserid(), "0", FileRelayUtil.createTestFileName()));
		}
		
		String parentFolder = FileRelayApi.folderCreate(tokenB, tokenB.getUserid(), "0", "parent_"+FileRelayUtil.createTestFileName());

		// Here the sources belong to B while A performs the copy, so A needs rights on both the
		// sources and the target parent.
		FolderCopyBean folderCopyBean = new FolderCopyBean(tokenA, tokenB.getUserid(), tokenB.getUserid(), sourceFolderList, parentFolder);
		folderCopyBean.setGroupaware(true);
		folderCopyBean.setCookie(cookie);
		folderCopyBean.setHeader(authorization);
		
		ResultBean rs = InfoRelayApi.foldercopy(folderCopyBean, false);
		Assert.assertEquals(rs.getStatus(), 218);
		
		ArrayList<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getCONTRIBUTOR_MEMBERCREATEONLY(tokenA.getUserid()));
		
		// The grant on the target parent comes before any source is shared.
		Assert.assertEquals(InfoRelayApi.setACL(tokenB, tokenB.getUserid(), "1", parentFolder, null, null, "1", null, null,  userids, null, null, null, null, null, null, null, false).getStatus(),  0);
		
		
		// Only the first 20 source folders are shared; the rest are expected to fail
		for(int i =0; i<sourceFolderList.size(); i++){
			if (i < 20){
				Assert.assertEquals(InfoRelayApi.setACL(tokenB, tokenB.getUserid(), "1", sourceFolderList.get(i), null, null, "1", null, null,  userids, null, null, null, null, null, null, null, false).getStatus(),  0);
			}
			else{
				failedList.add(sourceFolderList.get(i));
			}
		}
		
		
		// Status 0 is asserted even though 10 of the 30 sources received no grant.
		rs = InfoRelayApi.foldercopy(folderCopyBean, false);
		
		Assert.assertEquals(rs.getStatus(), 0);
		
		

		

	}
	
	@Test
	public void foldercopy_innerfolder_failedId() throws Exception {
		
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));

		Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");

		Token  tokenA = initNormalUser();
		Token  tokenB = initNormalUser();

		String sourceFolder = FileRelayApi.folderCreate(tokenB, tokenB.getUserid(), "0", "copyfolder_"+FileRelayUtil.createTestFileName());
		
		// The inner folder sits inside the source, so copying the source tree also reaches it.
		String innerFolder = FileRelayApi.folderCreate(tokenB, tokenB.getUserid(), sourceFolder,  "owneronly_"+FileRelayUtil.createTestFileName());
		
		String parentFolder = FileRelayApi.folderCreate(tokenB, tokenB.getUserid(), "0", "parent_"+FileRelayUtil.createTestFileName());

		FolderCopyBean folderCopyBean = new FolderCopyBean(tokenA, tokenB.getUserid(), tokenB.getUserid(), Arrays.asList(sourceFolder), parentFolder);
		folderCopyBean.setGroupaware(true);
		folderCopyBean.setCookie(cookie);
		folderCopyBean.setHeader(authorization);
		
		ResultBean rs = InfoRelayApi.foldercopy(folderCopyBean, false);
		
		Assert.assertEquals(rs.getStatus(), 218);
		
		ArrayList<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getCONTRIBUTOR_MEMBERCREATEONLY(tokenA.getUserid()));
		
		
		
		Assert.assertEquals(InfoRelayApi.setACL(tokenB, tokenB.getUserid(), "1", parentFolder, null, null, "1", null, null,  userids, null, null, null, null, null, null, null, false).getStatus(),  0);
		
			
		// Granting on the source lets A browse it, as the check below confirms.
		Assert.assertEquals(InfoRelayApi.setACL(tokenB, tokenB.getUserid(), "1", sourceFolder, null, null, "1", null, null,  userids, null, null, null, null, null, null, null, false).getStatus(),  0);
		

		// This call differs from the grants above: a "0"/"1" pair in the seventh and eighth
		// positions and no ACL list. After it, A's browse of the inner folder returns 245 instead
		// of 0.
		Assert.assertEquals(InfoRelayApi.setACL(tokenB, tokenB.getUserid(), "1", innerFolder, null, null, "0", "1", null,  null, null, null, null, null, null, null, null, false).getStatus(),  0);
		
		
		
		Assert.assertEquals(FileRelayApi.folderBrowse(tokenA, tokenA.getUserid(), sourceFolder).getStatus(), 0);
		
		// Uses the longer folderBrowse overload with one flag set to true; the status expected
		// from A is 245, not 0.
		Assert.assertEquals(FileRelayApi.folderBrowse(tokenA, tokenA.getUserid(), innerFolder, null, null, null, null, null, null, true, null, null, false).getStatus(), 245);
		// The owner can still browse the source, so B's access is unchanged by the grants.
		Assert.assertEquals(FileRelayApi.folderBrowse(tokenB, tokenB.getUserid(), sourceFolder).getStatus(), 0);
				
		
		// The tree now holds an inner folder A cannot browse, yet the copy must return status 0.
		rs = InfoRelayApi.foldercopy(folderCopyBean, false);
		
		Assert.assertEquals(rs.getStatus(), 0);

	}
	
	
	
	@Test
	public void foldercopy_backupfolder() throws Exception {
		

		List<String> sourceFolderList = new ArrayList<String>();
		
		Token  tokenA = initNormalUser();

		// Creates backup roots for this computer with a count argument of 3, then collects their
		// ids as the copy sources.
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility.createBackUp(tokenA, tokenA.getUserid(), FileRelayUtil.getComputername(), getComputerseq(), 3);
		
		for (BackUpRootFolder bFolder : folderids){
			sourceFolderList.add(bFolder.getId());
		}

		String targetFolder = FileRelayApi.folderCreate(tokenA, tokenA.getUserid(), "-5", "parent_"+FileRelayUtil.createTestFileName());

		FolderCopyBean folderCopyBean = new FolderCopyBean(tokenA, tokenA.getUserid(), tokenA.getUserid(), sourceFolderList, targetFolder);

		// The backup roots are copied as the owner into an ordinary folder; status 0 is the only
		// thing checked.
		Assert.assertEquals(InfoRelayApi.foldercopy(folderCopyBean, false).getStatus(), 0);

	}
	
	@Test
	public void foldercopy_publicfolder() throws Exception {

		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));

		Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");

		Token  tokenA = initNormalUser();
		Token  tokenB = initNormalUser();

		String sourceFolder = FileRelayApi.folderCreate(tokenA, tokenA.getUserid(), "0", FileRelayUtil.createTestFileName());
		
		String parentFolder = FileRelayApi.folderCreate(tokenB, tokenB.getUserid(), "0", "parent_"+FileRelayUtil.createTestFileName());


		FolderCopyBean folderCopyBean = new FolderCopyBean(tokenA, tokenA.getUserid(), tokenB.getUserid(), Arrays.asList(sourceFolder), parentFolder);
		folderCopyBean.setGroupaware(true);
		folderCopyBean.setCookie(cookie);
		folderCopyBean.setHeader(authorization);
		
		ResultBean rs = InfoRelayApi.foldercopy(folderCopyBean, false);
		Assert.assertEquals(rs.getStatus(), 218);
		
		// The owner changes the source's own ACL with "0" in the seventh position and no ACL list;
		// the call must return status 0.
		Assert.assertEquals(InfoRelayApi.setACL(tokenA, tokenA.getUserid(), "1", sourceFolder, null, null, "0", null, null,  null, null, null, null, null, null, null, null, false).getStatus(),  0);
		

		// These browses by both users have their results discarded.
		FileRelayApi.folderBrowse(tokenA, tokenA.getUserid(), sourceFolder);
		FileRelayApi.folderBrowse(tokenB, tokenB.getUserid(), sourceFolder);
		
		// After the source's ACL changes, the copy still returns 218 because B's target parent
		// grants A nothing yet.
		Assert.assertEquals(InfoRelayApi.foldercopy(folderCopyBean, false).getStatus(), 218);
		
		
		ArrayList userids = new ArrayList();
		// Unlike other tests, A gets a full-control entry on the target, built with the raw
		// ArrayList type.
		userids.add(ACLBeanUtil.getFullControl(tokenA.getUserid()));
		
		Assert.assertEquals(InfoRelayApi.setACL(tokenB, tokenB.getUserid(), "1", parentFolder, null, null, "1", null, null,  userids, null, null, null, null, null, null, null, false).getStatus(),  0);
		
		// Only after B grants on the parent does the copy of A's folder into B's folder return
		// status 0.
		Assert.assertEquals(InfoRelayApi.foldercopy(folderCopyBean, false).getStatus(), 0);
		

	}
	
	
	@Test
	public void foldercopy_ACopyAtoB() throws Exception {

		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));

		Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");

		String folderName = null;
		Token  tokenA = initNormalUser();
		Token  tokenB = initNormalUser();

		// folderName is captured inside the call so checkEntry can look up the copy by the same
		// name later.
		String sourceFolder = FileRelayApi.folderCreate(tokenA, tokenA.getUserid(), "0", folderName = FileRelayUtil.createTestFileName());
		
		String parentFolder = FileRelayApi.folderCreate(tokenB, tokenB.getUserid(), "0", "parent_"+FileRelayUtil.createTestFileName());


		FolderCopyBean folderCopyBean = new FolderCopyBean(tokenA, tokenA.getUserid(), tokenB.getUserid(), Arrays.asList(sourceFolder), parentFolder);
		folderCopyBean.setGroupaware(true);
		folderCopyBean.setCookie(cookie);
		folderCopyBean.setHeader(authorization);
		
		ResultBean rs = InfoRelayApi.foldercopy(folderCopyBean, false);
		// A owns the source but not the target parent, so the first copy must return 218.
		Assert.assertEquals(rs.getStatus(), 218);
		
		
		ArrayList<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getCONTRIBUTOR_MEMBERCREATEONLY(tokenA.getUserid()));
		
		Assert.assertEquals(InfoRelayApi.setACL(tokenB, tokenB.getUserid(), "1", parentFolder, null, null, "1", null, null,  userids, null, null, null, null, null, null, null, false).getStatus(),  0);		
		
		rs = InfoRelayApi.foldercopy(folderCopyBean, false);
		Assert.assertEquals(rs.getStatus(), 0);
		
		// The copy under B's parent is owned by B, the target owner, not by A who ran the copy.
		checkEntry(tokenB, parentFolder, folderName, false, tokenB.getUserid());

	}
	
	@Test
	public void foldercopy_ACopyBtoB() throws Exception {

		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));

		Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");

		String folderName = null;
		Token  tokenA = initNormalUser();
		Token  tokenB = initNormalUser();

		String sourceFolder = FileRelayApi.folderCreate(tokenB, tokenB.getUserid(), "0", folderName = FileRelayUtil.createTestFileName());
		
		String parentFolder = FileRelayApi.folderCreate(tokenB, tokenB.getUserid(), "0", "parent_"+FileRelayUtil.createTestFileName());


		// A copies within B's space: source owner and target owner are both B.
		FolderCopyBean folderCopyBean = new FolderCopyBean(tokenA, tokenB.getUserid(), tokenB.getUserid(), Arrays.asList(sourceFolder), parentFolder);
		folderCopyBean.setGroupaware(true);
		folderCopyBean.setCookie(cookie);
		folderCopyBean.setHeader(authorization);
		
		Assert.assertEquals(InfoRelayApi.foldercopy(folderCopyBean, false).getStatus(), 218);
		
		ArrayList<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getCONTRIBUTOR_MEMBERCREATEONLY(tokenA.getUserid()));
		
		Assert.assertEquals(InfoRelayApi.setACL(tokenB, tokenB.getUserid(), "1", parentFolder, null, null, "1", null, null,  userids, null, null, null, null, null, null, null, false).getStatus(),  0);		
		
		// A grant on the target parent alone is not enough; the copy still returns 218 while A has
		// no rights on the source.
		Assert.assertEquals(InfoRelayApi.foldercopy(folderCopyBean, false).getStatus(), 218);
		
		Assert.assertEquals(InfoRelayApi.setACL(tokenB, tokenB.getUserid(), "1", sourceFolder, null, null, "1", null, null, userids, null, null, null, null, null, null, null, false).getStatus(),  0);		
		
		// Once both the source and the target parent carry A's grant, the copy returns status 0.
		Assert.assertEquals(InfoRelayApi.foldercopy(folderCopyBean, false).getStatus(), 0);	
		
		
		checkEntry(tokenB, parentFolder, folderName, false, tokenB.getUserid());

	}
	
	@Test
	public void foldercopy_ACopyBtoA() throws Exception {

		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));

		Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");

		String folderName = null;
		Token  tokenA = initNormalUser();
		Token  tokenB = initNormalUser();

		String sourceFolder = FileRelayApi.folderCreate(tokenB, tokenB.getUserid(), "0", folderName = FileRelayUtil.createTestFileName());
		
		String parentFolder = FileRelayApi.folderCreate(tokenA, tokenA.getUserid(), "0", "parent_"+FileRelayUtil.createTestFileName());


		FolderCopyBean folderCopyBean = new FolderCopyBean(tokenA, tokenB.getUserid(), tokenA.getUserid(), Arrays.asList(sourceFolder), parentFolder);
		folderCopyBean.setGroupaware(true);
		folderCopyBean.setCookie(cookie);
		folderCopyBean.setHeader(authorization);
		
		Assert.assertEquals(InfoRelayApi.foldercopy(folderCopyBean, false).getStatus(), 218);
		
		ArrayList<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getCONTRIBUTOR_MEMBERCREATEONLY(tokenA.getUserid()));
		
		// Only the source needs a grant here, because the target parent is A's own folder.
		Assert.assertEquals(InfoRelayApi.setACL(tokenB, tokenB.getUserid(), "1", sourceFolder, null, null, "1", null, null,  userids, null, null, null, null, null, null, null, false).getStatus(),  0);		
		
		Assert.assertEquals(InfoRelayApi.foldercopy(folderCopyBean, false).getStatus(), 0);	
		
		
		
		// The copy is owned by A, the target owner.
		checkEntry(tokenA, parentFolder, folderName, false, tokenA.getUserid());

	}
	
	@Test
	public void foldercopy_ACopyBtoC() throws Exception {

		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));

		Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");

		String folderName = null;
		Token  tokenA = initNormalUser();
		Token  tokenB = initNormalUser();
		Token  tokenC = initNormalUser();
		
		String sourceFolder = FileRelayApi.folderCreate(tokenB, tokenB.getUserid(), "0", folderName = FileRelayUtil.createTestFileName());
		
		String parentFolder = FileRelayApi.folderCreate(tokenC, tokenC.getUserid(), "0", "parent_"+FileRelayUtil.createTestFileName());


		// Three distinct users: A acts, B owns the source, C owns the target parent.
		FolderCopyBean folderCopyBean = new FolderCopyBean(tokenA, tokenB.getUserid(), tokenC.getUserid(), Arrays.asList(sourceFolder), parentFolder);
		folderCopyBean.setGroupaware(true);
		folderCopyBean.setCookie(cookie);
		folderCopyBean.setHeader(authorization);
		
		Assert.assertEquals(InfoRelayApi.foldercopy(folderCopyBean, false).getStatus(), 218);
		
		ArrayList<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getCONTRIBUTOR_MEMBERCREATEONLY(tokenA.getUserid()));
		
		Assert.assertEquals(InfoRelayApi.setACL(tokenB, tokenB.getUserid(), "1", sourceFolder, null, null, "1", null, null,  userids, null, null, null, null, null, null, null, false).getStatus(),  0);		
		
		// After only the source grant, the copy still returns 218 until C grants A on the parent.
		Assert.assertEquals(InfoRelayApi.foldercopy(folderCopyBean, false).getStatus(), 218);
		
		Assert.assertEquals(InfoRelayApi.setACL(tokenC, tokenC.getUserid(), "1", parentFolder, null, null, "1", null, null, userids, null, null, null, null, null, null, null, false).getStatus(),  0);		
		

		Assert.assertEquals(InfoRelayApi.foldercopy(folderCopyBean, false).getStatus(), 0);	
		
		
		// The copy is owned by C, the target owner, matching the owner rule in the two-user cases.
		checkEntry(tokenC, parentFolder, folderName, false, tokenC.getUserid());

	}
	
	
	
	/**
	 * Looks up a child folder by name under a parent with propfind using the SYSTEM_FOLDER node
	 * type. It asserts status 0, the group-aware flag as "1" or "0", and the owner, then returns
	 * the entry's id. Any mismatch fails the calling test.
	 */
	private String checkEntry(Token  token, String parent, String folderName, boolean isGroupaware, String userid) throws APIException, IOException {

		Entity en = FileRelayApi.propfind(token, token.getUserid(), parent, folderName, FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
		Assert.assertEquals(en.getStatus(), 0);
		// The boolean is mapped to the string the entity reports. Every caller passes false, so
		// "0" is expected.
		Assert.assertEquals(isGroupaware ? "1" : "0", en.getIsgroupaware());
		Assert.assertEquals(userid, en.getOwner());
		
		return en.getId();

	}


}
