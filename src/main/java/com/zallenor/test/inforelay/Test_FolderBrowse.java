/*
 * Exercises the file relay folder-browse call against a live service through TestNG. It covers
 * parent-folder reporting, paging, sorting, extension and created-time filters, tree sizes,
 * self-folder info, sharing, backup and deleted-entry flags, and the reduced field set returned to
 * sync clients. Most tests create their own folders and files through FileRelayApi and
 * WebRelayApi, browse them, and compare the response with what they created or with rows read back
 * through UserEntryUtil. The paging tests share one fixture that init_page_data builds lazily into
 * the fields folder, file, root and total, and then hand those lists to the overloaded check
 * methods, which expect responses to list entries in creation order. requestToken must run first:
 * every test uses the token pack it sets up, and folderBrowse_sort needs the account string it
 * stores.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Attribute;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Filter;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Page;
import com.zallenor.qed.bean.Selffolder;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.businessrule.SIDEnum;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.BackupServiceApi;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.InfectedByteGenerateInputStream;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.DateUtilities;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.TestDataClear;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.test.util.db.UserServiceQuotaUtil;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * The annotations register the class as folderbrowse for the filerelay service with test-user
 * data. TestConstantCollection supplies FALSE_Number_Str, TRUE_Number_Str, FileExtension and
 * Pseudo_Can_Create, which are used below.
 */
@TestDescription(testname="Folder")
@TestCaseType(name="folderbrowse",service="filerelay",testdatatype=TestDataType.TestUser)
public class Test_FolderBrowse extends AFileRelayTestFactory implements
		TestConstantCollection {

	private static final long serialVersionUID = 6934374391725946274L;
	
	/**
	 * Account string of the test user. requestToken fetches it once, and folderBrowse_sort passes
	 * it to the UserEntryUtil listing queries.
	 */
	private String account;

	/**
	 * Runs once before any test. It first obtains the token pack through the base class, then
	 * clears the user's existing test data under folder "0", then reads the account string. The
	 * order matters because the clear and the account lookup both take the user id and service
	 * URLs from the token pack that super.requestToken sets up.
	 */
	@BeforeClass
	public void requestToken() throws Exception {
		super.requestToken();
		new TestDataClear(getTokenPack(), getTokenPack().getUserid(),
				"0", true).clearTestData();
		account=ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getTokenPack().getUserid()).getAccountstr();
	}

	/**
	 * Asserts that the ownership flag is present and, for owned entries ("1"), that a created time
	 * is set, using the entry id as the failure message. Any positive check then asks
	 * DateUtilities.checkTime_now to accept the created time in the yyyy-MM-dd HH:mm:ss pattern
	 * with 180000 as the range. A zero or negative check skips that step entirely.
	 */
	private void checkCreatetime(FileBase base,long check) {
		Assert.assertNotNull(base.getIsowner());
		if (base.getIsowner().equals("1")) {
			Assert.assertTrue(!StringUtil.isNullString(base.getCreatedtime()), base.getId());
		}
		if (check>0) {
			Assert.assertTrue(DateUtilities.checkTime_now(base.getCreatedtime(),
					"yyyy-MM-dd HH:mm:ss", 180000), base.getCreatedtime());
		}
	}
	
	/**
	 * Passes -1 so that only the presence checks run. Callers use it for home, root and other
	 * listings that hold entries this test did not just create.
	 */
	private void checkCreatetime_notcheckrange(FileBase base) {
		checkCreatetime(base,-1);
	}
	
	/**
	 * Any positive value switches on the range step in checkCreatetime, so callers use this only
	 * for listings whose entries were all created moments earlier by the same test.
	 */
	private void checkCreatetimeDefault(FileBase base) {
		checkCreatetime(base,60000);
	}
	
	@Test(description = "")
	public void folderBrowse_issibiling_check_parent() throws APIException, IOException {
		// A folder created directly under "0" must report parent id "0" with an empty parent name.
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				folderid,null,null,null,null,null,null,false,null,null,"1",true,false);
		Assert.assertNotNull(folderBrowse.getParentfolder());
		Assert.assertEquals(folderBrowse.getParentfolder().getId(),"0");
		Assert.assertEquals(folderBrowse.getParentfolder().getName(),"");
		
		// Same check under "-5": the parent is reported by id with an empty name. The name is kept
		// because this folder becomes the named parent in the grandchild check below.
		String name=FileRelayUtil.createTestFolderName();
		folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "-5", name);
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				folderid,null,null,null,null,null,null,false,null,null,"1",true,false);
		Assert.assertNotNull(folderBrowse.getParentfolder());
		Assert.assertEquals(folderBrowse.getParentfolder().getId(),"-5");
		Assert.assertEquals(folderBrowse.getParentfolder().getName(),"");
		
		// Builds folderid, then _folderid, then two children of _folderid, so _folderid has
		// subfolders of its own when browsed. Its parent must be folderid, reported with the real
		// name created above.
		String _folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid,
				FileRelayUtil.createTestFolderName());
		FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), _folderid,
				FileRelayUtil.createTestFolderName());
		FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), _folderid,
				FileRelayUtil.createTestFolderName());
		
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				_folderid,null,null,null,null,null,null,false,null,null,"1",true,false);
		Assert.assertNotNull(folderBrowse.getParentfolder());
		Assert.assertEquals(folderBrowse.getParentfolder().getId(),folderid);
		Assert.assertEquals(folderBrowse.getParentfolder().getName(),name);
	}

	@Test(description = "")
	public void folderBrowse_check_parent_backup() throws APIException, IOException {
		// Starts from a clean backup for this computer name and creates exactly one backup root;
		// root is its id.
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(),
				computername, getTokenPack().getUserid());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(getTokenPack(), getTokenPack().getUserid(),
						computername, getTokenPack().getUserid(), 1);
		String root=folderids.get(0).getId();

		String name=FileRelayUtil.createTestFolderName();
		// Folders inside a backup root are created with that backup's computer sequence, both for
		// the first level and the child below it.
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				root, name,false,false,folderids.get(0).getComputerseq());
		String _folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid,
				FileRelayUtil.createTestFolderName(),false,false,folderids.get(0).getComputerseq());
		
		// The first level under a backup root reports the backup root as its parent, named with
		// the backup's display value rather than an empty string as with the plain system roots.
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				folderid,
				null,null,null,null,null,null,false,null,null,null,true,false);
		Assert.assertNotNull(folderBrowse.getParentfolder());
		Assert.assertEquals(folderBrowse.getParentfolder().getId(),root);
		Assert.assertEquals(folderBrowse.getParentfolder().getName(),folderids.get(0).getDisplay());
		
		// Removal inside a backup keeps the entries. The removed folder can still be browsed with
		// the same parent, and its child is listed as its only folder with isorigdeleted "1".
		int rc=FileRelayApi.folderRemove(getTokenPack(), folderid, true,false,folderids.get(0).getComputerseq());
		Assert.assertEquals(rc,0);
		
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				folderid,
				null,null,null,null,null,null,false,null,null,null,true,false);
		Assert.assertNotNull(folderBrowse.getParentfolder());
		Assert.assertEquals(folderBrowse.getParentfolder().getId(),root);
		Assert.assertEquals(folderBrowse.getParentfolder().getName(),folderids.get(0).getDisplay());
		
		Assert.assertEquals(folderBrowse.getFolders().size(),1);
		Assert.assertEquals(folderBrowse.getFolders().get(0).getId(),_folderid);
		Assert.assertEquals(folderBrowse.getFolders().get(0).getIsorigdeleted(),"1");
		
		// Browsing the removed folder's child reports the removed folder as parent with its real
		// name. The child has no subfolders, so getFolders is null rather than an empty list.
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				_folderid,
				null,null,null,null,null,null,false,null,null,null,true,false);
		Assert.assertNotNull(folderBrowse.getParentfolder());
		Assert.assertEquals(folderBrowse.getParentfolder().getId(),folderid);
		Assert.assertEquals(folderBrowse.getParentfolder().getName(),name);
		
		Assert.assertNull(folderBrowse.getFolders());
		
		// The backup root itself reports parent "-3" with an empty name, and lists the removed
		// folder, flagged isorigdeleted "1", as its only child folder.
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,
				null,null,null,null,null,null,false,null,null,null,true,false);
		Assert.assertNotNull(folderBrowse.getParentfolder());
		Assert.assertEquals(folderBrowse.getParentfolder().getId(),"-3");
		Assert.assertEquals(folderBrowse.getParentfolder().getName(),"");
		
		Assert.assertEquals(folderBrowse.getFolders().size(),1);
		Assert.assertEquals(folderBrowse.getFolders().get(0).getId(),folderid);
		Assert.assertEquals(folderBrowse.getFolders().get(0).getIsorigdeleted(),"1");
	}
	
	
	@Test(description = "")
	public void folderBrowse_issibiling() throws APIException, IOException {
		// Creates one folder and one zero-byte file under "0", so the root holds at least one
		// folder and one file to compare.
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), "0", FileRelayUtil.createTestFileName(),
				new RandomByteGenerateInputStream(0),
				8*1024);
		
		// Browses the new folder with "1" in the flag position and the root folder with "0". The
		// test expects both responses to carry the same paging totals and the same entries in the
		// same order, so the first call lists the folder's siblings instead of its contents.
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				folderid,null,null,null,null,null,null,false,null,null,"1",true,false);
		FolderBrowse _folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				getTokenPack().getRootfolderid(),null,null,null,null,null,null,false,null,null,"0",true,false);
		Assert.assertEquals(folderBrowse.getPage().getTotalcount(), _folderBrowse.getPage().getTotalcount());
		Assert.assertEquals(folderBrowse.getPage().getHasnextpage(), _folderBrowse.getPage().getHasnextpage());
		Assert.assertEquals(folderBrowse.getFiles().size(), _folderBrowse.getFiles().size());
		Assert.assertEquals(folderBrowse.getFolders().size(), _folderBrowse.getFolders().size());
		
		// Compares index by index, which relies on both responses using the same ordering. A
		// length mismatch is already caught by the size assertions above, so get(i) stays in
		// range.
		for (int i=0;i<folderBrowse.getFolders().size();i++) {
			FolderBase base=folderBrowse.getFolders().get(i);
			FolderBase _base=_folderBrowse.getFolders().get(i);
			Assert.assertEquals(base.getId(),_base.getId());
			Assert.assertEquals(base.getRealdisplay(),_base.getRealdisplay());
			Assert.assertEquals(base.getIsowner(),_base.getIsowner());
			Assert.assertEquals(base.getIsbackup(),_base.getIsbackup());
			Assert.assertEquals(base.getIsorigdeleted(),_base.getIsorigdeleted());
			Assert.assertEquals(base.getIspublic(),_base.getIspublic());
		}
		
		for (int i=0;i<folderBrowse.getFiles().size();i++) {
			FileBase base=folderBrowse.getFiles().get(i);
			FileBase _base=_folderBrowse.getFiles().get(i);
			Assert.assertEquals(base.getId(),_base.getId());
			Assert.assertEquals(base.getRealdisplay(),_base.getRealdisplay());
			Assert.assertEquals(base.getIsowner(),_base.getIsowner());
			Assert.assertEquals(base.getIsbackup(),_base.getIsbackup());
			Assert.assertEquals(base.getIsorigdeleted(),_base.getIsorigdeleted());
			Assert.assertEquals(base.getIspublic(),_base.getIspublic());
		}
	}
	
	@Test(description = "")
	public void folderBrowse_issibiling_check_status_235() throws APIException, IOException {
		// With the second-to-last boolean false and "1" in the flag position, each of these ids
		// answers status 235 with a parent object whose id and name are both empty strings. The
		// ids are the user's root folder, two named system roots and "-1" and "-3".
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				getTokenPack().getRootfolderid(),null,null,null,null,null,null,false,null,null,"1",false,false);
		Assert.assertNotNull(folderBrowse.getParentfolder());
		Assert.assertEquals(folderBrowse.getParentfolder().getId(),"");
		Assert.assertEquals(folderBrowse.getParentfolder().getName(),"");
		Assert.assertEquals(folderBrowse.getStatus(),235);
		
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				"system.my.encrypted.root",null,null,null,null,null,null,false,null,null,"1",false,false);
		Assert.assertNotNull(folderBrowse.getParentfolder());
		Assert.assertEquals(folderBrowse.getParentfolder().getId(),"");
		Assert.assertEquals(folderBrowse.getParentfolder().getName(),"");
		Assert.assertEquals(folderBrowse.getStatus(),235);
		
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				"-1",null,null,null,null,null,null,false,null,null,"1",false,false);
		Assert.assertNotNull(folderBrowse.getParentfolder());
		Assert.assertEquals(folderBrowse.getParentfolder().getId(),"");
		Assert.assertEquals(folderBrowse.getParentfolder().getName(),"");
		Assert.assertEquals(folderBrowse.getStatus(),235);
		
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				"system.backup.root",null,null,null,null,null,null,false,null,null,"1",false,false);
		Assert.assertNotNull(folderBrowse.getParentfolder());
		Assert.assertEquals(folderBrowse.getParentfolder().getId(),"");
		Assert.assertEquals(folderBrowse.getParentfolder().getName(),"");
		Assert.assertEquals(folderBrowse.getStatus(),235);
		
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				"-3",null,null,null,null,null,null,false,null,null,"1",false,false);
		Assert.assertNotNull(folderBrowse.getParentfolder());
		Assert.assertEquals(folderBrowse.getParentfolder().getId(),"");
		Assert.assertEquals(folderBrowse.getParentfolder().getName(),"");
		Assert.assertEquals(folderBrowse.getStatus(),235);
	}

	@Test(description = "")
	public void folderBrowse_normal_for_page_namespace() throws APIException,
			IOException {
		// Shares the fixture built once by init_page_data. When that build completes, total is 25:
		// 7 folders plus 7 files, then 11 more files.
		int total=init_page_data();
		// The cookie carries the namespace client SID, and the paging expectations below are
		// specific to that client.
		ACookie cookie=new EeeStorageCookie();
		cookie.setSid(SIDEnum.NameSpaceClient.getsid());
		Page page=new Page();
		page.setPagesize(5);
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,false);
		// With total 25 and page size 5, check expects totalcount 25, a reported page size of 5,
		// hasnextpage 1, and exactly 5 entries whose order matches the fixture lists.
		check(true, total, 5, folderBrowse, folder, file);

		// The same Page object is reused, so only its size changes between these three calls; 8
		// and 10 are still below 25, so each gives a partial page with a next page.
		page.setPagesize(8);
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,false);
		check(true, total, 8, folderBrowse, folder, file);
		
		page.setPagesize(10);
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,false);
		check(true, total, 10, folderBrowse, folder, file);
		
		// A fresh Page with enable "1" and size 20 still yields a partial page: 20 entries out of
		// 25 and hasnextpage 1.
		page=new Page();
		page.setPagesize(20);
		page.setEnable("1");
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,false);
		check(true, total, 20, folderBrowse, folder, file);
		
		page=new Page();
		page.setPagesize(5);
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,false);
		check(true, total, 5, folderBrowse, folder, file);
		
		page=new Page();
		page.setPagesize(5);
		// With enable "0", the call check(true, total, total, ...) expects a reported page size of
		// 25, hasnextpage 0 and all 25 entries, so the requested size 5 has no effect here.
		page.setEnable("0");
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,false);
		check(true, total, total, folderBrowse, folder, file);
	}
	
	@Test(description = "")
	public void folderBrowse_normal_for_page_namespace_issibiling_1() throws APIException,
			IOException {
		int total=init_page_data();
		ACookie cookie=new EeeStorageCookie();
		cookie.setSid(SIDEnum.NameSpaceClient.getsid());
		Page page=new Page();
		page.setPagesize(5);
		// Takes the first folder listed under the fixture root. Browsing it with "1" and the
		// sibling switch is then expected to page through the root's 25 entries exactly as
		// browsing root itself does.
		String sibilingfolder=FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,false).getFolders().get(0).getId();
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				sibilingfolder,null,cookie,null,page,null,null,false,null,null,"1",true,false);
		check(true, total, 5, folderBrowse, folder, file);

		page.setPagesize(8);
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				sibilingfolder,null,cookie,null,page,null,null,false,null,null,"1",true,false);
		check(true, total, 8, folderBrowse, folder, file);
		
		page.setPagesize(10);
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				sibilingfolder,null,cookie,null,page,null,null,false,null,null,"1",true,false);
		// Passing page.getPagesize() instead of a literal keeps the expectation tied to the
		// request, here 10.
		check(true, total, page.getPagesize(), folderBrowse, folder, file);
		
		page=new Page();
		page.setPagesize(20);
		page.setEnable("1");
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				sibilingfolder,null,cookie,null,page,null,null,false,null,null,"1",true,false);
		check(true, total, 20, folderBrowse, folder, file);
		
		page=new Page();
		page.setPagesize(5);
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				sibilingfolder,null,cookie,null,page,null,null,false,null,null,"1",true,false);
		check(true, total, page.getPagesize(), folderBrowse, folder, file);
		
		page=new Page();
		page.setPagesize(5);
		page.setEnable("0");
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				sibilingfolder,null,cookie,null,page,null,null,false,null,null,"1",true,false);
		check(true, total, total, folderBrowse, folder, file);
		
		page=new Page();
		page.setPagesize(4);
		page.setEnable("1");
		// The last call sets the final booleans true and uses check with checkallpage true. Even
		// with page size 4, all 25 entries and hasnextpage 0 are expected, while the reported page
		// size must stay 4.
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				sibilingfolder,null,cookie,null,page,null,null,true,null,null,"1",true,true);
		check(true, true, total, page.getPagesize(), folderBrowse, folder, file);
	}
	
	@Test(description = "")
	public void folderBrowse_isgetselfinfo() throws APIException,
			IOException {
		ACookie cookie=new EeeStorageCookie();
		// Browsing system roots "-5" and "0", the root folder and the home folder with "1" in the
		// self-info position returns no self folder for any of them.
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				"-5",null,cookie,null,null,null,null,false,null,null,null,"1",true,false);
		Assert.assertNull(folderBrowse.getSelffolder());
		
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				"0",null,cookie,null,null,null,null,false,null,null,null,"1",true,false);
		Assert.assertNull(folderBrowse.getSelffolder());
		
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
			getTokenPack().getRootfolderid(),null,cookie,null,null,null,null,false,null,null,null,"1",true,false);
		Assert.assertNull(folderBrowse.getSelffolder());
		
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				getTokenPack().getHomefolderid(),null,cookie,null,null,null,null,false,null,null,null,"1",true,false);
		Assert.assertNull(folderBrowse.getSelffolder());
		
		String name=null;
		// name is assigned inside the call so that it holds the new folder's display name for the
		// later comparisons.
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				"-5", name=FileRelayUtil.createTestFolderName());
		// The folder's contents are one subfolder and one 512-byte file. That gives totalcount 2
		// and, once the pending tree-size update has run, tree size "512".
		FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				folderid, FileRelayUtil.createTestFolderName());
		long size=512;
		WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), folderid, FileRelayUtil.createTestFolderName(),
				new RandomByteGenerateInputStream(size), 8 * 1024);
		
		// Tree sizes are asserted next, so the pending tree-size and quota update runs first.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		
		// With null in the self-info position, no self folder is returned even for an ordinary
		// folder that has contents.
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				folderid,null,cookie,null,null,null,null,false,null,null,null,null,true,false);
		Assert.assertNull(folderBrowse.getSelffolder());
		
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				folderid,null,cookie,null,null,null,null,false,null,null,null,"1",true,false);
		Selffolder selffolder=null;
		Assert.assertNotNull(selffolder=folderBrowse.getSelffolder());
		// Self-folder fields are compared with getEntryinfo for the created time and with known
		// values for the rest. systemrootid "-5" matches the system root the folder was created
		// under.
		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, folderid, true);
		Assert.assertEquals(selffolder.getCreatedtime(),info.getCreatedtime());
		Assert.assertEquals(selffolder.getRealdisplay(),name);
		Assert.assertEquals(selffolder.getIsbackup(),"0");
		Assert.assertEquals(selffolder.getIspublic(),"0");
		Assert.assertEquals(selffolder.getSystemrootid(),"-5");
		Assert.assertEquals(selffolder.getTreesize(),String.valueOf(size));
		Assert.assertEquals(folderBrowse.getPage().getTotalcount(),2);
		
		// Creating a share code flips ispublic to "1". Every other self-folder field, including
		// the 512 tree size and the entry count of 2, stays the same.
		FileRelayApi.getsharecode(getTokenPack(), getTokenPack().getUserid(), "0", folderid, null, "0");
		
		info = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, folderid, true);
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				folderid,null,cookie,null,null,null,null,false,null,null,null,"1",true,false);
		Assert.assertNotNull(selffolder=folderBrowse.getSelffolder());
		Assert.assertEquals(selffolder.getCreatedtime(),info.getCreatedtime());
		Assert.assertEquals(selffolder.getRealdisplay(),name);
		Assert.assertEquals(selffolder.getIsbackup(),"0");
		Assert.assertEquals(selffolder.getIspublic(),"1");
		Assert.assertEquals(selffolder.getSystemrootid(),"-5");
		Assert.assertEquals(selffolder.getTreesize(),String.valueOf(size));
		Assert.assertEquals(folderBrowse.getPage().getTotalcount(),2);
		
		
		
		// Registers a second user, requests a service gateway and token for it, and builds a
		// shared folder in that user's space. The folder holds one subfolder and one 512-byte
		// file.
		TestUserInfo userInfo=RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(),
				userInfo.getUserid(), userInfo.getHashpwd(), null);
		Token otherToken=ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(userInfo.getUserid(),userInfo.getHashpwd()), false, false, false);
		
		String _folderid = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(), "-5", name=FileRelayUtil.createTestFolderName());
		FileRelayApi.folderCreate(otherToken, otherToken.getUserid(), _folderid, FileRelayUtil.createTestFolderName());
		FileRelayApi.getsharecode(otherToken, otherToken.getUserid(), "0", _folderid, null, "0");
		
		WebRelayApi.binaryupload(otherToken.getWebrelay(), otherToken
				.getToken(), _folderid, FileRelayUtil.createTestFolderName(),
				new RandomByteGenerateInputStream(size), 8 * 1024);
		
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		
		// The first user then reads entry info and browses the second user's shared folder by id.
		// The test expects public, not backup, system root "-5", tree size 512 and two entries.
		info = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, _folderid, true);
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				_folderid,null,cookie,null,null,null,null,false,null,null,null,"1",true,false);
		Assert.assertNotNull(selffolder=folderBrowse.getSelffolder());
		Assert.assertEquals(selffolder.getCreatedtime(),info.getCreatedtime());
		Assert.assertEquals(selffolder.getRealdisplay(),name);
		Assert.assertEquals(selffolder.getIsbackup(),"0");
		Assert.assertEquals(selffolder.getIspublic(),"1");
		Assert.assertEquals(selffolder.getSystemrootid(),"-5");
		Assert.assertEquals(selffolder.getTreesize(),String.valueOf(size));
		Assert.assertEquals(folderBrowse.getPage().getTotalcount(),2);
	}
	
	@Test(description = "")
	public void folderBrowse_BACKUP() throws APIException,
			IOException {
		String name=null;
		String computername = FileRelayUtil.getComputername();
		// A fresh sequence value is appended both to the display name and to the computer sequence
		// passed to initialBackup, after clearing any backup for this computer name.
		String seq=BackupServiceUtility.getNextseq(getTokenPack(), getTokenPack().getUserid());
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(),
				computername, getComputerseq());
		
		String folderid=BackupServiceApi.initialBackup(getTokenPack(), getTokenPack().getUserid(),
				name=computername+seq, getComputerseq()+seq, true, false);
		
		ACookie cookie=new EeeStorageCookie();
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				folderid,null,cookie,null,null,null,null,false,null,null,null,"1",true,false);
		Selffolder selffolder=null;
		Assert.assertNotNull(selffolder=folderBrowse.getSelffolder());
		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, folderid, true);
		Assert.assertEquals(selffolder.getCreatedtime(),info.getCreatedtime());
		Assert.assertEquals(selffolder.getRealdisplay(),name);
		Assert.assertEquals(selffolder.getIsbackup(),"1");
		Assert.assertEquals(selffolder.getIspublic(),"0");
		Assert.assertEquals(selffolder.getSystemrootid(),"-3");
		Assert.assertEquals(selffolder.getTreesize(),"0");
		Assert.assertEquals(folderBrowse.getPage().getTotalcount(),0);
	}

	/**
	 * Expected folders of the shared paging fixture, in creation order. Each holds the id, name,
	 * attribute and created time read back with findfolder, and check compares responses with it
	 * by index.
	 */
	private ArrayList<FolderBase> folder = new ArrayList<FolderBase>();

	/**
	 * Expected files of the same fixture: the 7 files made alongside the folders, followed by the
	 * 11 extra files, 18 in all. Each also holds the byte count that was uploaded.
	 */
	private ArrayList<FileBase> file = new ArrayList<FileBase>();

	/**
	 * Id of the fixture folder under "0". A non-null value means init_page_data has already run,
	 * so later callers get the cached total without creating anything.
	 */
	private String root;

	/**
	 * Entry count of the fixture. It is -1 until init_page_data finishes its first loop.
	 */
	private int total = -1;
	
	/**
	 * Builds the shared paging fixture once: 7 folders and 7 files, then 11 more files.
	 * 
	 * @return number of entries created under the fixture folder
	 * @throws APIException
	 * @throws IOException
	 */
	private synchronized int init_page_data() throws APIException, IOException {
		// The method is synchronized and checks root first, so only the first caller builds the
		// fixture. root is assigned just below, before the loops, and so doubles as the built
		// flag.
		if (root != null)
			return total;
		// One Attribute object is mutated and reused for every entry. The expected lists store the
		// attribute read back from the server, not this object.
		Attribute attribute = new Attribute();
		attribute.setX_restrictlocale("test");
		root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				"0", FileRelayUtil.createTestFolderName());

		FolderBase folderbase = null;
		FileBase filebase = null;
		String id = null;
		int len = 7;
		long size = 1;
		long _size = 0;
		FolderBase _folderBase = null;
		FileBase _fileBase = null;
		int rc = 0;
		for (int i = 0; i < len; i++) {
			// The creation, access, info, machine-name and sync-check values are numeric strings
			// formed from the clock times Math.random(), cast through int. The last-write time is
			// one fixed string for every entry.
			attribute.setCreationtime(String.valueOf((int) (System
					.currentTimeMillis() * Math.random())));
			attribute.setLastaccesstime(String.valueOf((int) (System
					.currentTimeMillis() * Math.random())));
			attribute.setLastwritetime("1208172789");
			attribute.setFinfo(String.valueOf((int) (System.currentTimeMillis() * Math
					.random())));
			attribute.setX_machinename(String.valueOf((int) (System
					.currentTimeMillis() * Math.random())));
			attribute.setX_timeforsynccheck(String.valueOf((int) (System
					.currentTimeMillis() * Math.random())));

			folderbase = new FolderBase();
			folderbase.setRealdisplay(FileRelayUtil.createTestFolderName());
			id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
					root, folderbase.getRealdisplay());
			
			// The folder attribute update must return 0 before the server's view of the folder is
			// read back with findfolder.
			rc=FileRelayApi.folderUpdateaAtribute(getTokenPack(), getTokenPack().getUserid(), id, "0", "0", attribute, null, null,null,false);
			Assert.assertEquals(rc,0);

			folderbase.setId(id);
			_folderBase = FileRelayApi.findfolder(getTokenPack(), getTokenPack().getUserid(),
					root, id);
			folderbase.setAttribute(_folderBase.getAttribute());
			folderbase.setCreatedtime(_folderBase.getCreatedtime());

			folder.add(folderbase);

			filebase = new FileBase();
			filebase.setRealdisplay(FileRelayUtil.createTestFileName());
			// size + size * Math.random() lies in [1, 2), so the cast to long makes every fixture
			// file 1 byte. The value is stored for the size comparison in check.
			_size = (long) (size + size * Math.random());
			id = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
					getTokenPack().getToken(), root,
					filebase.getRealdisplay(), new RandomByteGenerateInputStream(_size), 8 * 1024)
					.getFileid();
			
			// Two attribute updates through different overloads must each return 0 before the
			// findFile read. The stored attribute therefore reflects both updates.
			rc=FileRelayApi.fileUpdateaAtribute(getTokenPack(), getTokenPack().getUserid(), id, attribute);
			Assert.assertEquals(rc,0);
			
			rc=FileRelayApi.fileUpdateaAtribute(getTokenPack(), getTokenPack().getUserid(), id, attribute,null);
			Assert.assertEquals(rc,0);

			_fileBase = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(),
					root, id);

			filebase.setId(id);
			filebase.setSize(_size);
			filebase.setAttribute(_fileBase.getAttribute());
			filebase.setCreatedtime(_fileBase.getCreatedtime());

			file.add(filebase);
			// The half-second pause keeps successive entries' created times apart, since check
			// compares the response with these lists by position.
			ThreadUtil.sleep(500);
		}
		// After the first loop, total is 7 * 2 = 14; the second loop adds 11 files and raises it
		// to 25.
		total = len * 2;

		// The second loop creates files only, with one attribute update each, so the folder list
		// stays at 7 and the file list grows to 18.
		for (int i = 0; i < 11; i++) {
			attribute.setCreationtime(String.valueOf((int) (System
					.currentTimeMillis() * Math.random())));
			attribute.setLastaccesstime(String.valueOf((int) (System
					.currentTimeMillis() * Math.random())));
			attribute.setLastwritetime("1208172789");
			attribute.setFinfo(String.valueOf((int) (System.currentTimeMillis() * Math
					.random())));
			attribute.setX_machinename(String.valueOf((int) (System
					.currentTimeMillis() * Math.random())));
			attribute.setX_timeforsynccheck(String.valueOf((int) (System
					.currentTimeMillis() * Math.random())));

			filebase = new FileBase();
			_size = (long) (size + size * Math.random());
			filebase.setRealdisplay(FileRelayUtil.createTestFileName());
			id = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
					getTokenPack().getToken(), root,
					filebase.getRealdisplay(), new RandomByteGenerateInputStream(_size), 8 * 1024)
					.getFileid();
			rc=FileRelayApi.fileUpdateaAtribute(getTokenPack(), getTokenPack().getUserid(), id, attribute);
			
			Assert.assertEquals(rc,0);
			_fileBase = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(),
					root, id);

			filebase.setId(id);
			filebase.setSize(_size);
			filebase.setAttribute(_fileBase.getAttribute());
			filebase.setCreatedtime(_fileBase.getCreatedtime());

			file.add(filebase);

			total++;
			
			ThreadUtil.sleep(500);
		}
		
		// Runs the pending tree-size and quota update once, after all uploads are done.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();

		return total;
	}

	@Test(description = "")
	public void folderBrowse_normal_for_page_AndroidClient() throws APIException,
			IOException {
		int total=init_page_data();
		ACookie cookie=new EeeStorageCookie();
		cookie.setSid(SIDEnum.AndroidClient.getsid());
		Page page=new Page();
		page.setPagesize(5);
		page.setEnable("1");
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,false);
		// Enable "1" with size 5 gives exactly 5 entries and hasnextpage 1. This overload passes
		// issync false, so every status flag of each entry must be present.
		check(true, false, total, 5, folderBrowse, folder, file, false);

		page.setPagesize(8);
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,false);
		check(true, total, 8, folderBrowse, folder, file);
		
		page.setPagesize(10);
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,false);
		check(true, false, total, 10, folderBrowse, folder, file, false);
		
		page=new Page();
		page.setPagesize(20);
		page.setEnable("1");
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,false);
		check(true, false, total, 20, folderBrowse, folder, file, false);

		// A fresh Page without enable leads to check(false, true, ...). It expects a reported page
		// size of 25, hasnextpage 0, and all 7 folders plus 18 files, so for this client an unset
		// enable means no paging.
		page=new Page();
		page.setPagesize(5);
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,false);
		check(false, true, total, 5, folderBrowse, folder, file, false);

		// With enable "0", the expectation is again a page size of 25, all entries and hasnextpage
		// 0, because ispagesize false makes check expect the full total.
		page=new Page();
		page.setPagesize(5);
		page.setEnable("0");
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,false);
		check(false, false, total, 5, folderBrowse, folder, file, false);

		// From here on, the last argument to folderBrowse is true. With page size 25 the whole
		// fixture fits, giving hasnextpage 0 with 25 entries.
		page = new Page();
		page.setPagesize(total);
		page.setEnable("1");
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,true);
		check(true, false, total, total, folderBrowse, folder, file, false);

		// The next sizes come from the previous response. Its 7 folders give 7, then 8, then 6,
		// followed by 13 (25 / 2 + 1), 8 (25 / 3), 4, 1 and 3. Each call uses checkallpage true,
		// so the reported size must match the request, yet all 25 entries come back with
		// hasnextpage 0.
		page = new Page();
		page.setPagesize(folderBrowse.getFolders().size());
		page.setEnable("1");
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,true);
		check(true, true, total, page.getPagesize(), folderBrowse, folder, file, false);

		page = new Page();
		page.setPagesize(folderBrowse.getFolders().size() + 1);
		page.setEnable("1");
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,true);
		check(true, true, total, page.getPagesize(), folderBrowse, folder, file, false);

		page = new Page();
		page.setPagesize(folderBrowse.getFolders().size() - 1);
		page.setEnable("1");
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,true);
		check(true, true, total, page.getPagesize(), folderBrowse, folder, file, false);

		page = new Page();
		page.setPagesize(total / 2 + 1);
		page.setEnable("1");
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,true);
		check(true, true, total, page.getPagesize(), folderBrowse, folder, file, false);

		page = new Page();
		page.setPagesize(total / 3);
		page.setEnable("1");
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,true);
		check(true, true, total, page.getPagesize(), folderBrowse, folder, file, false);

		page = new Page();
		page.setPagesize(4);
		page.setEnable("1");
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,true);
		check(true, true, total, page.getPagesize(), folderBrowse, folder, file, false);

		page = new Page();
		page.setPagesize(1);
		page.setEnable("1");
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,true);
		check(true, true, total, page.getPagesize(), folderBrowse, folder, file, false);

		page = new Page();
		page.setPagesize(3);
		page.setEnable("1");
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,true);
		check(true, true, total, page.getPagesize(), folderBrowse, folder, file, false);
	}
	
	@Test(description = "")
	public void folderBrowse_normal_for_no_page_AndroidClient() throws APIException,
			IOException {
		int total=init_page_data();
		ACookie cookie=new EeeStorageCookie();
		cookie.setSid(SIDEnum.AndroidClient.getsid());
		Page page=new Page();
		page.setPagesize(5);
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,false);
		// On an Android SID without enable, page size 5 is reported back, but all 25 entries
		// arrive and hasnextpage is 0.
		check(true, true, total, total, folderBrowse, folder, file, false);
	}
	
	@Test(description = "")
	public void folderBrowse_normal_SyncClient_no_page() throws APIException,
			IOException {
		int total=init_page_data();
		ACookie cookie=new EeeStorageCookie();
		cookie.setSid(SIDEnum.ASUSWebStorageWindowsClientSync.getsid());
		Page page=new Page();
		page.setPagesize(5);
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,false);
		// issync and checksyncattribute are true. Every status flag, the metadata, the mark id and
		// the head version must be null. The sync attributes must match the fixture values and the
		// rows that UserEntryUtil reads back.
		check(true, true, total, total, folderBrowse, folder, file, true,true);
	}
	
	@Test(description = "")
	public void folderBrowse_normal_MacSyncClient_no_page() throws APIException,
			IOException {
		int total=init_page_data();
		ACookie cookie=new EeeStorageCookie();
		cookie.setSid(SIDEnum.ASUSWebStorageMACClientSync.getsid());
		Page page=new Page();
		page.setPagesize(5);
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,false);
		// Same no-paging expectation for the Mac sync SID as for the Windows one, including the
		// null flags and the comparison with stored sync rows.
		check(true, true, total, total, folderBrowse, folder, file, true,true);
	}
	
	@Test(description = "")
	public void folderBrowse_normal_AiCloud_no_page() throws APIException,
			IOException {
		int total=init_page_data();
		ACookie cookie=new EeeStorageCookie();
		cookie.setSid(SIDEnum.AiCloud.getsid());
		Page page=new Page();
		page.setPagesize(5);
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,false);
		// Same no-paging expectation with null status flags, but without comparing sync attributes
		// to stored rows.
		check(true, true, total, total, folderBrowse, folder, file, true);
	}

	@Test(description = "")
	public void folderBrowse_normal_SyncClient_for_page() throws APIException,
			IOException {
		int total=init_page_data();
		ACookie cookie=new EeeStorageCookie();
		cookie.setSid(SIDEnum.ASUSWebStorageWindowsClientSync.getsid());
		// Runs the shared paging series for the Windows sync SID with issync true and with sync
		// attributes compared to stored rows.
		check_sync_type(total,cookie,true);
	}
	
	@Test(description = "")
	public void folderBrowse_normal_MACSyncClient_for_page() throws APIException,
			IOException {
		int total=init_page_data();
		ACookie cookie=new EeeStorageCookie();
		cookie.setSid(SIDEnum.ASUSWebStorageMACClientSync.getsid());
		check_sync_type(total,cookie,true);
	}
	
	
	@Test(description = "")
	public void folderBrowse_normal_AiCloud_for_page() throws APIException,
			IOException {
		int total=init_page_data();
		ACookie cookie=new EeeStorageCookie();
		cookie.setSid(SIDEnum.AiCloud.getsid());
		// The two-argument overload runs the same series with issync true but without the
		// sync-attribute comparison.
		check_sync_type(total,cookie);
	}
	
	private void check_sync_type(int total,ACookie cookie) throws APIException,
			IOException {
		check_sync_type(total, cookie, false);
	}
	
	@Test(description = "")
	public void folderBrowse_check_sync_empty_attribute() throws APIException,
			IOException {
		ACookie cookie=new EeeStorageCookie();
		cookie.setSid(SIDEnum.ASUSWebStorageWindowsClientSync.getsid());
		
		// The local lists and the local root shadow the shared fixture fields, so this test builds
		// its own 7 folders and 7 files.
		ArrayList<FolderBase> folder = new ArrayList<FolderBase>();
		ArrayList<FileBase> file = new ArrayList<FileBase>();
		// Only the restrict-locale, creation, last-access and last-write values are set, so the
		// three sync fields stay unset in every update.
		Attribute attribute = new Attribute();
		attribute.setX_restrictlocale("test");
		attribute.setCreationtime(String.valueOf((int) (System
				.currentTimeMillis() * Math.random())));
		attribute.setLastaccesstime(String.valueOf((int) (System
				.currentTimeMillis() * Math.random())));
		attribute.setLastwritetime("1208172789");

		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				"0", FileRelayUtil.createTestFolderName());

		FolderBase folderbase = null;
		FileBase filebase = null;
		String id = null;
		int len = 7;
		long size = 100;
		long _size = 0;
		FolderBase _folderBase = null;
		FileBase _fileBase = null;
		int rc = 0;
		HashMap<String, String> map=null;
		for (int i = 0; i < len; i++) {
			folderbase = new FolderBase();
			folderbase.setRealdisplay(FileRelayUtil.createTestFolderName());
			id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
					root, folderbase.getRealdisplay());
			
			rc=FileRelayApi.folderUpdateaAtribute(getTokenPack(), getTokenPack().getUserid(), id, "0", "0", attribute, null, null,null,false);
			Assert.assertEquals(rc,0);

			// Clears the stored sync fields and confirms that they read back as null before any
			// browse happens.
			UserEntryUtil.resetFolderSyncAttr(null, getServicegatewayUrl(), id);
			
			map=UserEntryUtil.getFolderSyncAttr(null, getServicegatewayUrl(), id);
			Assert.assertEquals(map.get("TimeForSyncCheck"),null);
			Assert.assertEquals(map.get("MachineName"),null);
			Assert.assertEquals(map.get("FInfo"),null);
			
			
			folderbase.setId(id);
			_folderBase = FileRelayApi.findfolder(getTokenPack(), getTokenPack().getUserid(),
					root, id);
			folderbase.setAttribute(_folderBase.getAttribute());
			folderbase.setCreatedtime(_folderBase.getCreatedtime());

			folder.add(folderbase);

			filebase = new FileBase();
			filebase.setRealdisplay(FileRelayUtil.createTestFileName());
			_size = (long) (size + size * Math.random());
			id = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
					getTokenPack().getToken(), root,
					filebase.getRealdisplay(), new RandomByteGenerateInputStream(_size), 8 * 1024)
					.getFileid();
			
			rc=FileRelayApi.fileUpdateaAtribute(getTokenPack(), getTokenPack().getUserid(), id, attribute);
			Assert.assertEquals(rc,0);
			
			UserEntryUtil.resetFileSyncAttr(null, getServicegatewayUrl(), id);
			map=UserEntryUtil.getFileSyncAttr(null, getServicegatewayUrl(), id);
			Assert.assertEquals(map.get("TimeForSyncCheck"),null);
			Assert.assertEquals(map.get("MachineName"),null);
			Assert.assertEquals(map.get("FInfo"),null);
			
			rc=FileRelayApi.fileUpdateaAtribute(getTokenPack(), getTokenPack().getUserid(), id, attribute,null);
			Assert.assertEquals(rc,0);

			_fileBase = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(),
					root, id);

			filebase.setId(id);
			filebase.setSize(_size);
			filebase.setAttribute(_fileBase.getAttribute());
			filebase.setCreatedtime(_fileBase.getCreatedtime());

			file.add(filebase);
		}

		// 7 folders plus 7 files make 14 entries, all expected in one response for the sync SID.
		int total = len * 2;

		Page page=new Page();
		page.setPagesize(5);
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,false);
		// nullcattribute is true, so the response must carry null sync fields. After the browse,
		// the stored rows must hold "-1", "" and "" for time-for-sync-check, machine name and
		// info.
		check(true, true, total, total, folderBrowse, folder, file, true, true, true);
	}
	
	@Test(description = "")
	public void folderBrowse_check_sync_attribute_check_error() throws APIException,
			IOException, CloneNotSupportedException {
		ACookie cookie=new EeeStorageCookie();
		cookie.setSid(SIDEnum.ASUSWebStorageWindowsClientSync.getsid());
		
		Attribute attribute = new Attribute();
		attribute.setX_restrictlocale("test");
		attribute.setCreationtime(String.valueOf((int) (System
				.currentTimeMillis() * Math.random())));
		attribute.setLastaccesstime(String.valueOf((int) (System
				.currentTimeMillis() * Math.random())));
		attribute.setLastwritetime("1208172789");
		// All three sync fields receive the same 35-character string.
		attribute.setX_machinename("123456789012345678901234567890abcde");
		attribute.setX_timeforsynccheck("123456789012345678901234567890abcde");
		attribute.setFinfo("123456789012345678901234567890abcde");
		
		// Expected values after browsing: time-for-sync-check "0"; info the last 17 characters,
		// substring(18, 35) = 901234567890abcde; machine name the last 15, substring(20, 35) =
		// 1234567890abcde.
		Attribute newattribute=new Attribute();
		newattribute.setX_timeforsynccheck("0");
		newattribute.setFinfo("123456789012345678901234567890abcde".substring("123456789012345678901234567890abcde".length()-17,"123456789012345678901234567890abcde".length()));
		newattribute.setX_machinename("123456789012345678901234567890abcde".substring("123456789012345678901234567890abcde".length()-15,"123456789012345678901234567890abcde".length()));
		
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				"0", FileRelayUtil.createTestFolderName());

		FolderBase folderbase = null;
		FileBase filebase = null;
		String id_folder = null;
		String id_file = null;
		long _size = 0;
		int rc = 0;
		HashMap<String, String> map=null;
		
		folderbase = new FolderBase();
		folderbase.setRealdisplay(FileRelayUtil.createTestFolderName());
		id_folder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				root, folderbase.getRealdisplay());
		
		rc=FileRelayApi.folderUpdateaAtribute(getTokenPack(), getTokenPack().getUserid(), id_folder, "0", "0", attribute, null, null,null,false);
		Assert.assertEquals(rc,0);

		// Stored sync fields are cleared after the update. The map may come back null, in which
		// case the read-back assertions are skipped.
		UserEntryUtil.resetFolderSyncAttr(null, getServicegatewayUrl(), id_folder);
		
		map=UserEntryUtil.getFolderSyncAttr(null, getServicegatewayUrl(), id_folder);
		if (map!=null) {
			Assert.assertEquals(map.get("TimeForSyncCheck"),null);
			Assert.assertEquals(map.get("MachineName"),null);
			Assert.assertEquals(map.get("FInfo"),null);
		}

		filebase = new FileBase();
		filebase.setRealdisplay(FileRelayUtil.createTestFileName());
		// The file is zero bytes, since _size stays 0.
		id_file = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), root,
				filebase.getRealdisplay(), new RandomByteGenerateInputStream(_size), 8 * 1024)
				.getFileid();
		
		rc=FileRelayApi.fileUpdateaAtribute(getTokenPack(), getTokenPack().getUserid(), id_file, attribute);
		Assert.assertEquals(rc,0);
		
		Assert.assertEquals(rc,0);
		
		UserEntryUtil.resetFileSyncAttr(null, getServicegatewayUrl(), id_file);
		map=UserEntryUtil.getFileSyncAttr(null, getServicegatewayUrl(), id_file);
		if (map!=null) {
			Assert.assertEquals(map.get("TimeForSyncCheck"),null);
			Assert.assertEquals(map.get("MachineName"),null);
			Assert.assertEquals(map.get("FInfo"),null);
		}

		Page page=new Page();
		page.setPagesize(5);
		
		// The first browse as a sync client returns 2 entries whose attributes already carry the
		// expected shortened values. The stored rows are then expected to hold the same values.
		FolderBrowse _folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,false);
		Assert.assertEquals(_folderBrowse.getStatus(),0);
		Assert.assertEquals(_folderBrowse.getPage().getTotalcount(),2);
		checkAttribute(newattribute,_folderBrowse.getFiles().get(0).getAttribute());
		checkAttribute(newattribute,_folderBrowse.getFolders().get(0).getAttribute());
		
		map=UserEntryUtil.getFileSyncAttr(null, getServicegatewayUrl(), id_file);
		if (map!=null) {
			Assert.assertEquals(map.get("TimeForSyncCheck"),"0");
			Assert.assertEquals(map.get("MachineName"),"123456789012345678901234567890abcde".substring("123456789012345678901234567890abcde".length()-15,"123456789012345678901234567890abcde".length()));
			Assert.assertEquals(map.get("FInfo"),"123456789012345678901234567890abcde".substring("123456789012345678901234567890abcde".length()-17,"123456789012345678901234567890abcde".length()));
		}
		
		map=UserEntryUtil.getFolderSyncAttr(null, getServicegatewayUrl(), id_folder);
		if (map!=null) {
			Assert.assertEquals(map.get("TimeForSyncCheck"),"0");
			Assert.assertEquals(map.get("MachineName"),"123456789012345678901234567890abcde".substring("123456789012345678901234567890abcde".length()-15,"123456789012345678901234567890abcde".length()));
			Assert.assertEquals(map.get("FInfo"),"123456789012345678901234567890abcde".substring("123456789012345678901234567890abcde".length()-17,"123456789012345678901234567890abcde".length()));
		}
		
		// A second browse must return the same values, now read from the stored rows written by
		// the first.
		_folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,false);
		Assert.assertEquals(_folderBrowse.getStatus(),0);
		Assert.assertEquals(_folderBrowse.getPage().getTotalcount(),2);
		checkAttribute(newattribute,_folderBrowse.getFiles().get(0).getAttribute());
		checkAttribute(newattribute,_folderBrowse.getFolders().get(0).getAttribute());
	}
	
	@Test(description = "")
	public void folderBrowse_check_sync_attribute() throws APIException,
			IOException {
		ACookie cookie=new EeeStorageCookie();
		cookie.setSid(SIDEnum.ASUSWebStorageWindowsClientSync.getsid());
		// Runs the attribute check with the Windows sync SID and then, on the same cookie object,
		// with the Mac sync SID. Each run builds its own folder tree.
		check_sync_attribute(cookie);
		cookie.setSid(SIDEnum.ASUSWebStorageMACClientSync.getsid());
		check_sync_attribute(cookie);
	}
	
	/**
	 * Builds a private tree like the shared fixture: 7 folders, 7 files and 11 extra files under a
	 * new folder. The sync fields are set and the stored sync rows cleared for each entry. One
	 * browse as the given client must then list all 25 entries with sync attributes compared
	 * against the stored rows.
	 */
	private void check_sync_attribute(ACookie cookie) throws APIException,
			IOException {
		int total=0;

		ArrayList<FolderBase> folder = new ArrayList<FolderBase>();
		ArrayList<FileBase> file = new ArrayList<FileBase>();
		Attribute attribute = new Attribute();
		attribute.setX_restrictlocale("test");

		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				"0", FileRelayUtil.createTestFolderName());

		FolderBase folderbase = null;
		FileBase filebase = null;
		String id = null;
		int len = 7;
		long size = 100;
		long _size = 0;
		FolderBase _folderBase = null;
		FileBase _fileBase = null;
		int rc = 0;
		HashMap<String, String> map=null;
		for (int i = 0; i < len; i++) {
			attribute.setCreationtime(String.valueOf((int) (System
					.currentTimeMillis() * Math.random())));
			attribute.setLastaccesstime(String.valueOf((int) (System
					.currentTimeMillis() * Math.random())));
			attribute.setLastwritetime("1208172789");
			
			attribute.setX_machinename(String.valueOf((int) (System
					.currentTimeMillis() * Math.random())));
			attribute.setX_timeforsynccheck(String.valueOf((int) (System
					.currentTimeMillis() * Math.random())));
			folderbase = new FolderBase();
			folderbase.setRealdisplay(FileRelayUtil.createTestFolderName());
			attribute.setFinfo(String.valueOf((int)Math.random()*100000));
			
			id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
					root, folderbase.getRealdisplay());
			
			rc=FileRelayApi.folderUpdateaAtribute(getTokenPack(), getTokenPack().getUserid(), id, "0", "0", attribute, null, null,null,false);
			Assert.assertEquals(rc,0);
			
			// Stored sync fields are cleared right after the attribute update and must read back
			// null before the entry is recorded.
			UserEntryUtil.resetFolderSyncAttr(null, getServicegatewayUrl(), id);
			map=UserEntryUtil.getFolderSyncAttr(null, getServicegatewayUrl(), id);
			Assert.assertEquals(map.get("TimeForSyncCheck"),null);
			Assert.assertEquals(map.get("MachineName"),null);
			Assert.assertEquals(map.get("FInfo"),null);

			folderbase.setId(id);
			_folderBase = FileRelayApi.findfolder(getTokenPack(), getTokenPack().getUserid(),
					root, id);
			folderbase.setAttribute(_folderBase.getAttribute());
			folderbase.setCreatedtime(_folderBase.getCreatedtime());

			folder.add(folderbase);

			filebase = new FileBase();
			filebase.setRealdisplay(FileRelayUtil.createTestFileName());
			attribute.setFinfo(String.valueOf((int)Math.random()*100000));
			_size = (long) (size + size * Math.random());
			id = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
					getTokenPack().getToken(), root,
					filebase.getRealdisplay(), new RandomByteGenerateInputStream(_size), 8 * 1024)
					.getFileid();
			
			rc=FileRelayApi.fileUpdateaAtribute(getTokenPack(), getTokenPack().getUserid(), id, attribute);
			Assert.assertEquals(rc,0);
			
			UserEntryUtil.resetFileSyncAttr(null, getServicegatewayUrl(), id);
			map=UserEntryUtil.getFileSyncAttr(null, getServicegatewayUrl(), id);
			Assert.assertEquals(map.get("TimeForSyncCheck"),null);
			Assert.assertEquals(map.get("MachineName"),null);
			Assert.assertEquals(map.get("FInfo"),null);
			
			// For files, a second attribute update follows the reset, and the recorded attribute
			// comes from findFile after that update.
			rc=FileRelayApi.fileUpdateaAtribute(getTokenPack(), getTokenPack().getUserid(), id, attribute,null);
			Assert.assertEquals(rc,0);

			_fileBase = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(),
					root, id);

			filebase.setId(id);
			filebase.setSize(_size);
			filebase.setAttribute(_fileBase.getAttribute());
			filebase.setCreatedtime(_fileBase.getCreatedtime());

			file.add(filebase);
			ThreadUtil.sleep(500);
		}
		// The total is 14 after the first loop; the 11 extra files bring it to 25, the same shape
		// as the shared fixture.
		total = len * 2;

		for (int i = 0; i < 11; i++) {
			attribute.setCreationtime(String.valueOf((int) (System
					.currentTimeMillis() * Math.random())));
			attribute.setLastaccesstime(String.valueOf((int) (System
					.currentTimeMillis() * Math.random())));
			attribute.setLastwritetime("1208172789");
			attribute.setX_machinename(String.valueOf((int) (System
					.currentTimeMillis() * Math.random())));
			attribute.setX_timeforsynccheck(String.valueOf((int) (System
					.currentTimeMillis() * Math.random())));

			filebase = new FileBase();
			_size = (long) (size + size * Math.random());
			filebase.setRealdisplay(FileRelayUtil.createTestFileName());
			attribute.setFinfo(String.valueOf((int)Math.random()*100000));
			id = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
					getTokenPack().getToken(), root,
					filebase.getRealdisplay(), new RandomByteGenerateInputStream(_size), 8 * 1024)
					.getFileid();
			
			rc=FileRelayApi.fileUpdateaAtribute(getTokenPack(), getTokenPack().getUserid(), id, attribute);
			
			UserEntryUtil.resetFileSyncAttr(null, getServicegatewayUrl(), id);
			map=UserEntryUtil.getFileSyncAttr(null, getServicegatewayUrl(), id);
			Assert.assertEquals(map.get("TimeForSyncCheck"),null);
			Assert.assertEquals(map.get("MachineName"),null);
			Assert.assertEquals(map.get("FInfo"),null);
			
			Assert.assertEquals(rc,0);
			_fileBase = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(),
					root, id);

			filebase.setId(id);
			filebase.setSize(_size);
			filebase.setAttribute(_fileBase.getAttribute());
			filebase.setCreatedtime(_fileBase.getCreatedtime());

			file.add(filebase);

			total++;
			ThreadUtil.sleep(500);
		}

		Page page=new Page();
		page.setPagesize(5);
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,false);
		// A single browse with page size 5 must still return all 25 entries, and each entry's
		// stored sync fields are compared with the recorded attributes.
		check(true, true, total, total, folderBrowse, folder, file, true, true);
	}

	/**
	 * Runs a fixed series of page requests against the shared fixture. It mirrors the Android
	 * series, but passes issync true to every check so the status flags must be null, with
	 * checksyncattribute passed through.
	 */
	private void check_sync_type(int total, ACookie cookie,boolean checksyncattribute) throws APIException,
			IOException {
		Page page=new Page();
		page.setPagesize(5);
		page.setEnable("1");
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,false);
		// Enable "1" with sizes 5, 8, 10 and 20 gives each time a partial page of that size out of
		// 25, with hasnextpage 1.
		check(true, false, total, 5, folderBrowse, folder, file, true,checksyncattribute);

		page.setPagesize(8);
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,false);
		check(true, false, total, 8, folderBrowse, folder, file, true,checksyncattribute);
		
		page.setPagesize(10);
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,false);
		check(true, false, total, 10, folderBrowse, folder, file, true,checksyncattribute);
		
		page=new Page();
		page.setPagesize(20);
		page.setEnable("1");
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,false);
		check(true, false, total, 20, folderBrowse, folder, file, true,checksyncattribute);

		// With a fresh Page without enable, and then with enable "0", the size 5 is not applied:
		// 25 entries and a reported page size of 25.
		page=new Page();
		page.setPagesize(5);
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,false);
		check(false, true, total, 5, folderBrowse, folder, file, true,checksyncattribute);

		page=new Page();
		page.setPagesize(5);
		page.setEnable("0");
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,false);
		check(false, false, total, 5, folderBrowse, folder, file, true,checksyncattribute);

		// With the last folderBrowse argument true, checkallpage expects all 25 entries at sizes
		// 25, 7, 8, 6, 13, 8, 4, 1 and 3, while the reported size matches each request.
		page = new Page();
		page.setPagesize(total);
		page.setEnable("1");
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,true);
		check(true, false, total, total, folderBrowse, folder, file, true,checksyncattribute);

		page = new Page();
		page.setPagesize(folderBrowse.getFolders().size());
		page.setEnable("1");
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,true);
		check(true, true, total, page.getPagesize(), folderBrowse, folder, file, true,checksyncattribute);

		page = new Page();
		page.setPagesize(folderBrowse.getFolders().size() + 1);
		page.setEnable("1");
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,true);
		check(true, true, total, page.getPagesize(), folderBrowse, folder, file, true,checksyncattribute);

		page = new Page();
		page.setPagesize(folderBrowse.getFolders().size() - 1);
		page.setEnable("1");
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,true);
		check(true, true, total, page.getPagesize(), folderBrowse, folder, file, true,checksyncattribute);

		page = new Page();
		page.setPagesize(total / 2 + 1);
		page.setEnable("1");
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,true);
		check(true, true, total, page.getPagesize(), folderBrowse, folder, file, true,checksyncattribute);

		page = new Page();
		page.setPagesize(total / 3);
		page.setEnable("1");
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,true);
		check(true, true, total, page.getPagesize(), folderBrowse, folder, file, true,checksyncattribute);

		page = new Page();
		page.setPagesize(4);
		page.setEnable("1");
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,true);
		check(true, true, total, page.getPagesize(), folderBrowse, folder, file, true,checksyncattribute);

		page = new Page();
		page.setPagesize(1);
		page.setEnable("1");
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,true);
		check(true, true, total, page.getPagesize(), folderBrowse, folder, file, true,checksyncattribute);

		page = new Page();
		page.setPagesize(3);
		page.setEnable("1");
		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root,null,cookie,null,page,null,null,true);
		check(true, true, total, page.getPagesize(), folderBrowse, folder, file, true,checksyncattribute);
	}
	
	/**
	 * Shortest overload: checkallpage, issync, checksyncattribute and nullcattribute are all
	 * false.
	 */
	private void check(boolean ispagesize, int total, int pagesize,
			FolderBrowse folderBrowse, ArrayList<FolderBase> folder,
			ArrayList<FileBase> file) {
		check(ispagesize, false, total, pagesize, folderBrowse, folder, file,false);
	}
	
	/**
	 * Adds checkallpage and leaves issync false.
	 */
	private void check(boolean ispagesize, boolean checkallpage, int total, int pagesize,
			FolderBrowse folderBrowse, ArrayList<FolderBase> folder,
			ArrayList<FileBase> file) {
		check(ispagesize, checkallpage, total, pagesize, folderBrowse, folder, file,false);
	}

	/**
	 * Adds issync and leaves checksyncattribute false.
	 */
	private void check(boolean ispagesize, boolean checkallpage, int total, int pagesize,
			FolderBrowse folderBrowse, ArrayList<FolderBase> folder,
			ArrayList<FileBase> file,boolean issync) {
		check(ispagesize, checkallpage, total, pagesize, folderBrowse, folder, file,issync,false);
	}
	
	/**
	 * Adds checksyncattribute and leaves nullcattribute false.
	 */
	private void check(boolean ispagesize, boolean checkallpage, int total, int pagesize,
			FolderBrowse folderBrowse, ArrayList<FolderBase> folder,
			ArrayList<FileBase> file,boolean issync,boolean checksyncattribute) {
		check(ispagesize, checkallpage, total, pagesize, folderBrowse, folder, file,issync,checksyncattribute,false);
	}

	/**
	 * Validates one browse response against the expected fixture lists. ispagesize says whether
	 * the requested size is reported back. checkallpage says the full listing is expected
	 * regardless of size. issync selects null versus present status flags. checksyncattribute
	 * compares sync fields with stored rows. nullcattribute expects empty sync fields.
	 */
	private void check(boolean ispagesize, boolean checkallpage, int total, int pagesize,
			FolderBrowse folderBrowse, ArrayList<FolderBase> folder,
			ArrayList<FileBase> file,boolean issync,boolean checksyncattribute,boolean nullcattribute) {
		int hasnext=1;
		Assert.assertEquals(folderBrowse.getPage().getTotalcount(), total);
		Assert.assertEquals(folderBrowse.getPage().getPagesize(),
				ispagesize ? pagesize : total);
		// When no paging applies or the listing fits, the expected count becomes total and there
		// is no next page. Example: total 25 with pagesize 20 gives hasnext 1 and 20 entries;
		// pagesize 25, or ispagesize false, gives hasnext 0 and 25 entries.
		if (!ispagesize || total<=pagesize) {
			pagesize=total;
			hasnext=0;
		}
		// checkallpage overrides both values: hasnextpage must be 0 and the count must equal
		// total, even when the reported size is smaller.
		Assert.assertEquals(folderBrowse.getPage().getHasnextpage(),checkallpage?0:hasnext);
		int size_file = folderBrowse.getFiles() == null ? 0 : folderBrowse
				.getFiles().size();
		int size_folder = folderBrowse.getFolders() == null ? 0 : folderBrowse
				.getFolders().size();
		Assert.assertEquals(size_file + size_folder, checkallpage?total:pagesize);
		if (checkallpage) {
			Assert.assertEquals(folderBrowse.getFiles().size(),file.size());
			Assert.assertEquals(folderBrowse.getFolders().size(),folder.size());
		}
		HashMap<String, String> map=null;
		if (folderBrowse.getFiles() != null) {
			int count = 0;
			for (FileBase base : folderBrowse.getFiles()) {
				// Files are matched by position against file, starting at index 0 on every call,
				// so a response must start at the first fixture file in creation order. Folders
				// below follow the same rule with folder.
				FileBase _base = file.get(count);
				Assert.assertEquals(base.getId(), _base.getId());
				Assert.assertEquals(base.getRealdisplay(), _base.getRealdisplay());
				if (!nullcattribute) {
					Assert.assertNotNull(base.getAttribute());
					if (checksyncattribute) {
						checksyncAttribute(_base.getAttribute(),base.getAttribute());
						map=UserEntryUtil.getFileSyncAttr(null, getServicegatewayUrl(), base.getId());
						Assert.assertEquals(map.get("TimeForSyncCheck"),_base.getAttribute().getX_timeforsynccheck());
						Assert.assertEquals(map.get("MachineName"),_base.getAttribute().getX_machinename());
						Assert.assertEquals(map.get("FInfo"),_base.getAttribute().getFinfo());
					}
					else {
						// Without sync checks, files must keep the creation, last-access and
						// last-write times recorded at setup. Folders get no such comparison.
						Assert.assertEquals(base.getAttribute().getCreationtime(),
								_base.getAttribute().getCreationtime());
						Assert.assertEquals(base.getAttribute().getLastaccesstime(),
								_base.getAttribute().getLastaccesstime());
						Assert.assertEquals(base.getAttribute().getLastwritetime(),
								_base.getAttribute().getLastwritetime());
					}
				}
				else {
					// Expects empty sync fields in the response and "-1", "" and "" in the stored
					// row for the same entry.
					Assert.assertNotNull(base.getAttribute());
					Assert.assertNull(base.getAttribute().getFinfo());
					Assert.assertNull(base.getAttribute().getX_machinename());
					Assert.assertNull(base.getAttribute().getX_timeforsynccheck());
					map=UserEntryUtil.getFileSyncAttr(null, getServicegatewayUrl(), base.getId());
					Assert.assertEquals(map.get("TimeForSyncCheck"),"-1");
					Assert.assertEquals(map.get("MachineName"),"");
					Assert.assertEquals(map.get("FInfo"),"");
				}
				Assert.assertNotNull(base.getCreatedtime());
				Assert.assertEquals(base.getCreatedtime(), _base.getCreatedtime());
				// The size is compared with the byte count that was uploaded for this file.
				Assert.assertEquals(base.getSize(), _base.getSize());
				count++;
				// Sync responses drop the status flags, metadata, head version and mark id. For
				// other clients every one of these must be present.
				if (issync) {
					Assert.assertNull(base.getIsbackup());
					Assert.assertNull(base.getIsencrypted());
					Assert.assertNull(base.getIsowner());
					Assert.assertNull(base.getIspublic());
					Assert.assertNull(base.getMetadata());
					Assert.assertNull(base.getIsorigdeleted());
					Assert.assertNull(base.getIsinfected());
					Assert.assertNull(base.getHeadversion());
					Assert.assertNull(base.getMarkid());
				} else {
					Assert.assertNotNull(base.getIsbackup());
					Assert.assertNotNull(base.getIsencrypted());
					Assert.assertNotNull(base.getIsowner());
					Assert.assertNotNull(base.getIspublic());
					Assert.assertNotNull(base.getMetadata());
					Assert.assertNotNull(base.getIsorigdeleted());
					Assert.assertNotNull(base.getIsinfected());
					Assert.assertNotNull(base.getHeadversion());
					Assert.assertNotNull(base.getMarkid());
				}
			}
		}
		if (folderBrowse.getFolders() != null) {
			int count = 0;
			for (FolderBase base : folderBrowse.getFolders()) {
				FolderBase _base = folder.get(count);
				Assert.assertEquals(base.getId(), _base.getId());
				Assert.assertEquals(base.getRealdisplay(), _base.getRealdisplay());
				// Folders get the same attribute and sync-row checks as files, except for the time
				// fields in the non-sync branch.
				if (!nullcattribute) {
					Assert.assertNotNull(base.getAttribute());
					if (checksyncattribute) {
						checksyncAttribute(_base.getAttribute(),base.getAttribute());
						map=UserEntryUtil.getFolderSyncAttr(null, getServicegatewayUrl(), base.getId());
						Assert.assertEquals(map.get("TimeForSyncCheck"),_base.getAttribute().getX_timeforsynccheck());
						Assert.assertEquals(map.get("MachineName"),_base.getAttribute().getX_machinename());
						Assert.assertEquals(map.get("FInfo"),_base.getAttribute().getFinfo());
					}
				}
				else {
					Assert.assertNotNull(base.getAttribute());
					Assert.assertNull(base.getAttribute().getFinfo());
					Assert.assertNull(base.getAttribute().getX_machinename());
					Assert.assertNull(base.getAttribute().getX_timeforsynccheck());
					map=UserEntryUtil.getFolderSyncAttr(null, getServicegatewayUrl(), base.getId());
					Assert.assertEquals(map.get("TimeForSyncCheck"),"-1");
					Assert.assertEquals(map.get("MachineName"),"");
					Assert.assertEquals(map.get("FInfo"),"");
				}
				Assert.assertNotNull(base.getCreatedtime());
				Assert.assertEquals(base.getCreatedtime(), _base.getCreatedtime());
				// For folders the sync branch also expects issharing to be null, and the non-sync
				// branch expects it to be present.
				if (issync) {
					Assert.assertNull(base.getIsbackup());
					Assert.assertNull(base.getMarkid());
					Assert.assertNull(base.getIspublic());
					Assert.assertNull(base.getIsbackup());
					Assert.assertNull(base.getIsencrypted());
					Assert.assertNull(base.getIsorigdeleted());
					Assert.assertNull(base.getIsowner());
					Assert.assertNull(base.getIspublic());
					Assert.assertNull(base.getIssharing());
					Assert.assertNull(base.getMetadata());
				} else {
					Assert.assertNotNull(base.getIsbackup());
					Assert.assertNotNull(base.getIsencrypted());
					Assert.assertNotNull(base.getIsorigdeleted());
					Assert.assertNotNull(base.getIsowner());
					Assert.assertNotNull(base.getIspublic());
					Assert.assertNotNull(base.getIssharing());
					Assert.assertNotNull(base.getMetadata());
				}
				count++;
			}
		}
	}

	@Test(description = "Browse a Folder<home>")
	public void folderBrowse_Home() throws APIException, IOException {
		// Browses the system home whose id is derived from the package display name.
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				FileRelayUtil.getSystemHome(getTokenPack().getPackageinfo().getDisplay()));
		Assert.assertNotNull(folderBrowse.getFolders(), "Must not Null");
		Assert.assertTrue(folderBrowse.getFolders().size()>0, "Must > 0");

		// Entries in home are not the user's own. Files must report not owned, not backup, not
		// deleted, not infected, not public and not sharing (null or "0"), with a numeric head
		// version.
		for (FileBase file : folderBrowse.getFiles()) {
			Assert.assertEquals(file.getIsbackup(), FALSE_Number_Str,
					"Must be equals");
			Assert.assertEquals(file.getIsowner(), FALSE_Number_Str, "Must be equals");
			Assert.assertNotNull(file.getAttribute());
			Assert.assertTrue(file.getIssharing()==null||file.getIssharing().equals("0"));
			Assert.assertNotNull(file.getIsencrypted());
			Assert.assertEquals(file.getIsorigdeleted(), FALSE_Number_Str,
					"Must be equals");
			Assert.assertEquals(file.getIsinfected(), FALSE_Number_Str,
					"Must be equals");
			Assert.assertEquals(file.getIspublic(), FALSE_Number_Str,
					"Must be equals");
			Assert.assertNotNull(file.getHeadversion());
			Assert.assertTrue(StringUtil.isIntNumber(file.getHeadversion()));
			checkCreatetime_notcheckrange(file);
		}
		boolean has_root = false;
		for (FolderBase folder : folderBrowse.getFolders()) {
			Assert.assertEquals(folder.getIsbackup(), FALSE_Number_Str,
					"Must be equals");
			// Home folders must also report tree size "0" and not sharing, not encrypted, not
			// public.
			Assert.assertEquals(folder.getTreesize(), "0", "Must be equals");
			Assert.assertEquals(folder.getIsowner(), FALSE_Number_Str, "Must be equals");
			Assert.assertEquals(folder.getIssharing(), FALSE_Number_Str, "Must be equals");
			Assert.assertEquals(folder.getIsorigdeleted(), FALSE_Number_Str,
					"Must be equals");
			Assert.assertEquals(folder.getIsencrypted(), FALSE_Number_Str,
					"Must be equals");
			Assert.assertEquals(folder.getIspublic(), FALSE_Number_Str,
					"Must be equals");
			// The user's root folder must be one of the folders listed in home.
			if (folder.getId().equals(getTokenPack().getRootfolderid())) {
				has_root=true;
			}
			checkCreatetime_notcheckrange(folder);
		}
		Assert.assertTrue(has_root);
	}
	
	@Test(description = "")
	public void folderBrowse_Home_agent_cache() throws APIException, IOException {
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				FileRelayUtil.getSystemHome(getTokenPack().getPackageinfo().getDisplay()));
		Assert.assertNotNull(folderBrowse.getFolders(), "Must not Null");
		Assert.assertTrue(folderBrowse.getFolders().size()>0, "Must > 0");

		for (FileBase file : folderBrowse.getFiles()) {
			Assert.assertEquals(file.getIsbackup(), FALSE_Number_Str,
					"Must be equals");
			Assert.assertEquals(file.getIsowner(), FALSE_Number_Str, "Must be equals");
			Assert.assertNotNull(file.getHeadversion());
			Assert.assertTrue(StringUtil.isIntNumber(file.getHeadversion()));
			checkCreatetime_notcheckrange(file);
		}
		boolean has_root = false;
		boolean has_agent = false;
		for (FolderBase folder : folderBrowse.getFolders()) {
			Assert.assertEquals(folder.getIsbackup(), FALSE_Number_Str,
					"Must be equals");
			Assert.assertEquals(folder.getIsowner(), FALSE_Number_Str, "Must be equals");
			if (folder.getId().equals(getTokenPack().getRootfolderid())) {
				has_root=true;
			}
			// Besides the root folder, home must also list the user's agent folder.
			if (folder.getId().equals(getTokenPack().getAgent())) {
				has_agent=true;
			}
			checkCreatetime_notcheckrange(folder);
		}
		Assert.assertTrue(has_root);
		Assert.assertTrue(has_agent);
		
		// Activates a second user with a different provision, logs it in and confirms its package
		// display differs from the test user's before browsing its home.
		TestUserInfo info=ServicePortalApi.selfActivation(getServiceportalUrl(), ProvisionFactory.getProvision_Windows_V2_2("1000"));
		info=ServicePortalApi.updatelogin(getServiceportalUrl(), info);
		Token token=ServiceGateWayApi.requsetToken(info.getServicegateway(), info.getNewid(), info.getNewpwd());
		
		Assert.assertTrue(!token.getPackageinfo().getDisplay().equals(getTokenPack().getPackageinfo().getDisplay()));
		
		folderBrowse=FileRelayApi.folderBrowse(token, info.getNewid(), token.getHomefolderid());
		Assert.assertEquals(folderBrowse.getStatus(),0);
		Assert.assertNotNull(folderBrowse.getFolders(), "Must not Null");
		Assert.assertTrue(folderBrowse.getFolders().size()>0, "Must > 0");

		for (FileBase file : folderBrowse.getFiles()) {
			Assert.assertEquals(file.getIsbackup(), FALSE_Number_Str,
					"Must be equals");
			Assert.assertEquals(file.getIsowner(), FALSE_Number_Str, "Must be equals");
			Assert.assertNotNull(file.getHeadversion());
			Assert.assertTrue(StringUtil.isIntNumber(file.getHeadversion()));
			checkCreatetime_notcheckrange(file);
		}
		has_root = false;
		has_agent = false;
		for (FolderBase folder : folderBrowse.getFolders()) {
			Assert.assertEquals(folder.getIsbackup(), FALSE_Number_Str,
					"Must be equals");
			Assert.assertEquals(folder.getIsowner(), FALSE_Number_Str, "Must be equals");
			if (folder.getId().equals(token.getRootfolderid())) {
				has_root=true;
			}
			if (folder.getId().equals(token.getAgent())) {
				has_agent=true;
			}
			checkCreatetime_notcheckrange(folder);
		}
		Assert.assertTrue(has_root);
		Assert.assertTrue(has_agent);
		
		// Both users' agent folders must list the same files.
		checkAgent(getTokenPack().getAgent(),getTokenPack(),token.getAgent(),token);
	}
	
	/**
	 * Browses each agent folder with its own token. Each must have no folders and a non-null file
	 * list, and both lists must have equal length. The first listing's ids go into a map and every
	 * id of the second listing is removed, so an empty map means each id of the first appears in
	 * the second.
	 */
	private void checkAgent(String agentid,Token token,String _agentid,Token _token) throws APIException, IOException {
		FolderBrowse folderBrowse=FileRelayApi.folderBrowse(token, token.getUserid(), agentid);
		FolderBrowse _folderBrowse=FileRelayApi.folderBrowse(_token, _token.getUserid(), _agentid);
		Assert.assertTrue(folderBrowse.getFolders()==null);
		Assert.assertTrue(_folderBrowse.getFolders()==null);
		Assert.assertTrue(folderBrowse.getFiles()!=null);
		Assert.assertTrue(_folderBrowse.getFiles()!=null);
		Assert.assertEquals(folderBrowse.getFiles().size(),_folderBrowse.getFiles().size());
		HashMap<String, String> map=new HashMap<String, String>();
		for (FileBase fileBase : folderBrowse.getFiles()) {
			map.put(fileBase.getId(), fileBase.getId());
		}
		for (FileBase fileBase : _folderBrowse.getFiles()) {
			map.remove(fileBase.getId());
		}
		Assert.assertTrue(map.isEmpty());
	}

	@Test(description = "")
	public void folderBrowse_encryt() throws APIException, IOException {
		// Empties "-1" first, then adds a file and a folder to it before browsing the encrypted
		// root by name.
		FileRelayApi.folderRemove(getTokenPack(), "-1", true);
		FileRelayApi.fileUpload(getTokenPack(), "-1", FileRelayUtil
				.createTestFileName());
		FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "-1",
				FileRelayUtil.createTestFolderName());
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				"system.my.encrypted.root");
		Assert.assertNotNull(folderBrowse.getFolders(), "Must not Null");
		Assert.assertTrue(folderBrowse.getFolders().size() > 0, "Must > 0");

		// Every entry listed must be owned and not backup, with a numeric head version and a
		// created time inside the checked range.
		for (FileBase file : folderBrowse.getFiles()) {
			Assert.assertEquals(file.getIsbackup(), FALSE_Number_Str,
					"Must be equals");
			Assert.assertEquals(file.getIsowner(), TRUE_Number_Str, "Must be equals");
			Assert.assertNotNull(file.getHeadversion());
			Assert.assertTrue(StringUtil.isIntNumber(file.getHeadversion()));
			checkCreatetimeDefault(file);
		}
		for (FolderBase folder : folderBrowse.getFolders()) {
			Assert.assertEquals(folder.getIsbackup(), FALSE_Number_Str,
					"Must be equals");
			Assert.assertEquals(folder.getIsowner(), TRUE_Number_Str, "Must be equals");
			checkCreatetimeDefault(folder);
		}
	}

	@Test(description = "")
	public void folderBrowse_illegal_entryname() throws APIException,
			IOException, InterruptedException {
		String parentId = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", FileRelayUtil
						.createTestFolderName());
		// Each name embeds the character with code i, so codes 1 to 40 cover the control
		// characters below 32 as well as space and some punctuation. The 200 ms pauses space the
		// creations apart.
		for (int i = 1; i <= 40; i++) {
			FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
					parentId, i + "_"
							+ Character.toString((char) i) + "_"
							+ FileRelayUtil.createTestFolderName());
			Thread.sleep(200);
		}
		// No assertions follow; the test relies on the browse call completing for a folder holding
		// these names.
		FolderBrowse fb = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack()
				.getUserid(), parentId);

		parentId = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", FileRelayUtil.createTestFolderName());

		Initbinaryupload initbean = initbean = new Initbinaryupload();
		initbean.setPa(parentId);

		// The same 40 names are then used for zero-byte uploads into a second folder, set as the
		// upload name with setNatoBase64.
		for (int i = 1; i <= 40; i++) {
			initbean.setNatoBase64(i
					+ "_"
					+ Character.toString((char) i)
					+ "_"
					+ FileRelayUtil.createTestFileName());
			WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack()
					.getToken(), initbean, new RandomByteGenerateInputStream(0),
					8 * 1024,false,false);
			Thread.sleep(200);
		}
		fb = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				parentId);
	}
	
	/**
	 * Builds five folders under root, each holding flles files of filesize bytes, then runs the
	 * pending tree-size update so sizes can be asserted. root is emptied first only when
	 * computerseq is null. With a computer sequence, the folders are created in the backup and the
	 * uploads are flagged with bk "1".
	 */
	private void preparecheck_treesize(String root,long filesize,int flles,String computerseq) throws APIException, IOException {
		if (computerseq==null)
			FileRelayApi.folderRemove(getTokenPack(), root,true,true,computerseq);
		String parent=null;
		Initbinaryupload initbean=null;
		for (int i = 0; i < 5; i++) {
			parent = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
					root, FileRelayUtil.createTestFolderName(),false,false,computerseq);
			for (int j = 0; j < flles; j++) {
				initbean=new Initbinaryupload();
				initbean.setPa(parent);
				initbean.setNatoBase64(FileRelayUtil.createTestFileName());
				if (computerseq!=null)
					initbean.setBk("1");
				WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack()
						.getToken(), initbean, new RandomByteGenerateInputStream(filesize),
						8 * 1024,false,false);
			}
 		}
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
	}
	
	@Test
	public void folderBrowse_check_treesize_root() throws APIException, IOException {
		String root="0";
		long filesize=100;
		int flles=2;
		// "0" with 2 files of 100 bytes per folder means each owned folder must report tree size
		// "200".
		check_trree_size(root, filesize,flles,false);
	}
	
	@Test
	public void folderBrowse_check_treesize_root_nofiles() throws APIException, IOException {
		String root="0";
		long filesize=100;
		int flles=0;
		// With zero files per folder, owned folders must report tree size "0".
		check_trree_size(root, filesize,flles,false);
	}
	
	@Test
	public void folderBrowse_check_treesize_normal() throws APIException, IOException {
		String root="-5";
		// Uses a new folder under "-5" as root, with 2 files of 50 bytes per folder, giving tree
		// size "100".
		root=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
				FileRelayUtil.createTestFolderName(),false,false,null);
		long filesize=50;
		int flles=2;
		check_trree_size(root, filesize,flles,false);
	}
	
	@Test
	public void folderBrowse_check_treesize_Sync() throws APIException, IOException {
		String root="-5";
		long filesize=100;
		int flles=2;
		check_trree_size(root, filesize,flles,false);
	}
	
	@Test
	public void folderBrowse_check_treesize_backp() throws APIException, IOException {
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(),
				computername, getTokenPack().getUserid());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(getTokenPack(), getTokenPack().getUserid(),
						computername, getTokenPack().getUserid(), 1);
		// The new backup root is the starting point, and check_trree_size passes the user id as
		// computer sequence, the same value used to create the backup.
		String root=folderids.get(0).getId();
		long filesize=100;
		int flles=2;
		check_trree_size(root, filesize,flles,true);
	}
	
	/**
	 * Expects at least one folder and every file to be not owned. Each owned folder must report
	 * filesize * flles (100 * 2 = "200" for example) and every other folder "0", and each folder's
	 * backup flag must match isbackup.
	 */
	private void check_trree_size(String root,long filesize,int flles,boolean isbackup) throws APIException, IOException {
		preparecheck_treesize(root,filesize,flles,isbackup?getTokenPack().getUserid():null);
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root);

		if (folderBrowse.getFiles()!=null)
			for (FileBase file : folderBrowse.getFiles()) {
				Assert.assertEquals(file.getIsowner(), "0");
		}
		Assert.assertTrue(folderBrowse.getFolders()!=null);
		String size=String.valueOf(filesize*flles);
		if (folderBrowse.getFolders()!=null)
			for (FolderBase folder : folderBrowse.getFolders()) {
				if(folder.getIsowner().equals("1")) {
					Assert.assertEquals(folder.getTreesize(),size);
				}
				else {
					Assert.assertEquals(folder.getTreesize(),"0");
				}
				Assert.assertEquals(folder.getIsbackup(),isbackup?"1":"0");
		}
	}

	@Test(description = "Browse a Folder <root>")
	public void folderBrowse_Root() throws APIException, IOException {
		final String filename=FileRelayUtil.createTestFileName();
		final String fileid=FileRelayApi.fileUpload(getTokenPack(), "0", filename, 0);
		final String foldername=FileRelayUtil.createTestFolderName();
		final String folderid=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				foldername);
		
		// Browses the root folder id after creating a zero-byte file and a folder under "0". Both
		// must be listed with their names, owned and not public; other entries are only checked
		// for created-time presence and a numeric head version.
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(), getTokenPack()
				.getRootfolderid());
		Assert.assertNotNull(folderBrowse.getFolders(), "Must not Null");
		Assert.assertNotNull(folderBrowse.getFiles(), "Must not Null");
		Assert.assertTrue(folderBrowse.getFolders().size() > 0, "Must > 0");
		Assert.assertTrue(folderBrowse.getFiles().size() > 0, "Must > 0");
		
		boolean checkfile=false;
		boolean checkfolder=false;

		for (FileBase file : folderBrowse.getFiles()) {
			checkCreatetime_notcheckrange(file);
			Assert.assertNotNull(file.getHeadversion());
			Assert.assertTrue(StringUtil.isIntNumber(file.getHeadversion()));
			if (file.getId().equals(fileid)) {
				checkfile=file.getRealdisplay().equals(filename) && file.getIsowner().equals("1") &&file.getIspublic().equals("0");
			}
		}
		for (FolderBase folder : folderBrowse.getFolders()) {
			checkCreatetime_notcheckrange(folder);
			if (folder.getId().equals(folderid)) {
				checkfolder=folder.getRealdisplay().equals(foldername) && folder.getIsowner().equals("1") &&folder.getIspublic().equals("0");
			}
		}
		Assert.assertTrue(checkfile);
		Assert.assertTrue(checkfolder);
	}
	
	@Test(description = "Browse a Folder <root>",enabled=false)
	public void folderBrowseRoot() throws APIException, IOException {
		// Disabled: uploads 10000 files of 16 bytes to "0" and then browses the system root.
		for (int i = 0; i < 10000; i++) {
			FileRelayApi.fileUpload(getTokenPack(), "0",
					FileRelayUtil.createTestFileName(), 16);
		}
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				FileRelayUtil.getSystemRoot(getTokenPack().getPackageinfo().getDisplay()));
		Assert.assertNotNull(folderBrowse.getFolders(), "Must not Null");
		Assert.assertTrue(folderBrowse.getFolders().size() > 0, "Must > 0");
	}

	@Test(description = "Browse a Folder <Backup>")
	public void folderBrowse_Backup() throws APIException, IOException {

		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(),
				computername, getTokenPack().getUserid());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(getTokenPack(), getTokenPack().getUserid(),
						computername, getTokenPack().getUserid(), 1);
		Assert.assertTrue(folderids.size() > 0, "Must > 0");

		// The backup system root must list exactly one folder, the backup just created, flagged
		// backup and owned.
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(), "system.backup.root");
		Assert.assertNotNull(folderBrowse.getFolders(), "Must not Null");

		Assert.assertTrue(folderBrowse.getFolders().size() == 1, "Must be equals");

		Assert.assertEquals(folderBrowse.getFolders().get(0).getId(),
				folderids.get(0).getId(), "Must be equals");

		Assert.assertEquals(folderBrowse.getFolders().get(0).getIsbackup(),
				TRUE_Number_Str, "Must be equals");
		Assert.assertEquals(folderBrowse.getFolders().get(0).getIsowner(),
				TRUE_Number_Str, "Must be equals");

		BackUpRootFolder backup = folderids.get(0);
		// A 1-byte file and a folder, named with a test file name, go into the backup with its
		// computer sequence. The first file and folder listed must then carry the backup and owned
		// flags.
		FileRelayApi.fileUpload(getTokenPack(), backup.getId(), FileRelayUtil
				.createTestFileName(),
				new RandomByteGenerateInputStream(1), backup.getComputerseq());

		FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), backup.getId(),
				FileRelayUtil.createTestFileName(), false, false, backup.getComputerseq());

		folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				backup.getId());

		Assert.assertEquals(folderBrowse.getFolders().get(0).getIsbackup(),
				TRUE_Number_Str, "Must be equals");
		Assert.assertEquals(folderBrowse.getFolders().get(0).getIsowner(),
				TRUE_Number_Str, "Must be equals");
		Assert.assertEquals(folderBrowse.getFiles().get(0).getIsbackup(),
				TRUE_Number_Str, "Must be equals");
		Assert.assertEquals(folderBrowse.getFiles().get(0).getIsowner(),
				TRUE_Number_Str, "Must be equals");

		Assert.assertNotNull(folderBrowse.getFiles().get(0).getHeadversion());
		Assert.assertTrue(StringUtil.isIntNumber(folderBrowse.getFiles().get(0).getHeadversion()));

		for (FileBase file : folderBrowse.getFiles()) {
			checkCreatetimeDefault(file);
		}
		for (FolderBase folder : folderBrowse.getFolders()) {
			checkCreatetimeDefault(folder);
		}
	}

	@Test(description = "")
	public void folderBrowse_Infectedfile() throws APIException, IOException {
		final String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", FileRelayUtil.createTestFolderName());
		InfectedByteGenerateInputStream is = new InfectedByteGenerateInputStream();
		final String filename=FileRelayUtil.createTestFileName();
		// Uploads the content of InfectedByteGenerateInputStream, using the stream's own length.
		FileRelayApi
				.fileUpload(getTokenPack(), folderid, filename, is, is.getLength());
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(), folderid);
		Assert.assertEquals(folderBrowse.getFiles().get(0).getIsbackup(),
				FALSE_Number_Str, "Must be equals");
		Assert.assertEquals(folderBrowse.getFiles().get(0).getIsowner(),
				TRUE_Number_Str, "Must be equals");
		Assert.assertEquals(folderBrowse.getFiles().get(0).getIsinfected(),
				TRUE_Number_Str, "Must be equals");
		Assert.assertNotNull(folderBrowse.getFiles().get(0).getHeadversion());
		Assert.assertTrue(StringUtil.isIntNumber(folderBrowse.getFiles().get(0).getHeadversion()));
		
		// The listed name must start with "(virus infected)", contain the original name after that
		// prefix and end with "_txt".
		Assert.assertTrue(folderBrowse.getFiles().get(0).getRealdisplay().startsWith("(virus infected)"));
		Assert.assertTrue(folderBrowse.getFiles().get(0).getRealdisplay().endsWith("_txt"));
		Assert.assertTrue(folderBrowse.getFiles().get(0).getRealdisplay().indexOf(filename)>0);
	}

	@Test(description = "")
	public void folderBrowse_ispublic_root() throws APIException,
			IOException {
		final String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", FileRelayUtil.createTestFolderName());
		// Share codes are requested with "0" for one folder and "1" for one file. An unshared
		// folder and an unshared file are created for contrast.
		Assert.assertTrue(!StringUtil.isNullString(FileRelayApi.getsharecode(getTokenPack(), getTokenPack()
				.getUserid(), "0", folderid, null, "0")));
		final String folderid2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", FileRelayUtil.createTestFolderName());
		
		final String fileid = FileRelayApi.fileUpload(getTokenPack(), "0",
				FileRelayUtil.createTestFileName(), 0);
		Assert.assertTrue(!StringUtil.isNullString(FileRelayApi.getsharecode(getTokenPack(), getTokenPack()
				.getUserid(), "1", fileid, null, "0")));
		final String fileid2 = FileRelayApi.fileUpload(getTokenPack(), "0",
				FileRelayUtil.createTestFileName(), 0);
		
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				getTokenPack().getRootfolderid());
		// Only the four entries made here are checked. The shared pair must be public and the
		// other two not, and all four must be owned, not backup and recently created.
		for (FileBase file : folderBrowse.getFiles()) {
			if (!file.getId().equals(fileid)&&!file.getId().equals(fileid2))
				continue;
			Assert.assertEquals(file.getIsbackup(), FALSE_Number_Str, "Must be equals");
			Assert.assertEquals(file.getIsowner(), TRUE_Number_Str, "Must be equals");
			Assert.assertEquals(file.getIsinfected(), FALSE_Number_Str, "Must be equals");
			Assert.assertEquals(file.getIspublic(), file.getId().equals(fileid)?TRUE_Number_Str:FALSE_Number_Str, "Must be equals");
			Assert.assertNotNull(file.getHeadversion());
			Assert.assertTrue(StringUtil.isIntNumber(file.getHeadversion()));
			checkCreatetimeDefault(file);
		}
		for (FolderBase folder : folderBrowse.getFolders()) {
			if (!folder.getId().equals(folderid)&&!folder.getId().equals(folderid2))
				continue;
			Assert.assertEquals(folder.getIsbackup(), FALSE_Number_Str, "Must be equals");
			Assert.assertEquals(folder.getIsowner(), TRUE_Number_Str, "Must be equals");
			Assert.assertEquals(folder.getIspublic(), folder.getId().equals(folderid)?TRUE_Number_Str:FALSE_Number_Str, "Must be equals");
			checkCreatetimeDefault(folder);
		}
	}
	
	@Test(description = "")
	public void folderBrowse_ispublic_nomalfolder() throws APIException,
			IOException {
		final String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", FileRelayUtil.createTestFolderName());
		final String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), root, FileRelayUtil.createTestFolderName());
		final String fileid = FileRelayApi.fileUpload(getTokenPack(), root,
				FileRelayUtil.createTestFileName(), 0);
		
		Assert.assertTrue(!StringUtil.isNullString(FileRelayApi.getsharecode(getTokenPack(), getTokenPack()
				.getUserid(), "0", folderid, null, "0")));
		Assert.assertTrue(!StringUtil.isNullString(FileRelayApi.getsharecode(getTokenPack(), getTokenPack()
				.getUserid(), "1", fileid, null, "0")));

		// The new folder holds one subfolder and one file, both shared, so index 0 of each list is
		// the entry created here.
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root);
		Assert.assertEquals(folderBrowse.getFiles().get(0).getId(), fileid, "Must be equals");
		Assert.assertEquals(folderBrowse.getFolders().get(0).getId(), folderid, "Must be equals");
		Assert.assertEquals(folderBrowse.getFiles().get(0).getIsbackup(), FALSE_Number_Str, "Must be equals");
		Assert.assertEquals(folderBrowse.getFiles().get(0).getIsowner(), TRUE_Number_Str, "Must be equals");
		Assert.assertEquals(folderBrowse.getFiles().get(0).getIsinfected(), FALSE_Number_Str, "Must be equals");
		Assert.assertEquals(folderBrowse.getFiles().get(0).getIspublic(), TRUE_Number_Str, "Must be equals");
		Assert.assertEquals(folderBrowse.getFolders().get(0).getIsbackup(), FALSE_Number_Str, "Must be equals");
		Assert.assertEquals(folderBrowse.getFolders().get(0).getIsowner(), TRUE_Number_Str, "Must be equals");
		Assert.assertEquals(folderBrowse.getFiles().get(0).getIspublic(), TRUE_Number_Str, "Must be equals");
		Assert.assertNotNull(folderBrowse.getFiles().get(0).getHeadversion());
		Assert.assertTrue(StringUtil.isIntNumber(folderBrowse.getFiles().get(0).getHeadversion()));
		
		for (FileBase file : folderBrowse.getFiles()) {
			checkCreatetimeDefault(file);
		}
		for (FolderBase folder : folderBrowse.getFolders()) {
			checkCreatetimeDefault(folder);
		}
	}
	
	@Test(description = "")
	public void folderBrowse_isorigdeleted() throws APIException,
			IOException {
		final String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(),
				computername, getTokenPack().getUserid());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(getTokenPack(), getTokenPack().getUserid(),
						computername, getTokenPack().getUserid(), 1);
		Assert.assertTrue(folderids.size() > 0, "Must > 0");

		final BackUpRootFolder backup = folderids.get(0);
		final String fileid = FileRelayApi.fileUpload(getTokenPack(), backup.getId(), FileRelayUtil
				.createTestFileName(),
				new RandomByteGenerateInputStream(1), backup.getComputerseq());

		final String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), backup.getId(),
				FileRelayUtil.createTestFolderName(), false, false, backup.getComputerseq());

		// Entries removed inside a backup stay listed with isorigdeleted set, and both must still
		// carry the backup and owned flags.
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), fileid,
				true,backup.getComputerseq());
		FileRelayApi.folderRemove(getTokenPack(), folderid, true,false,backup.getComputerseq());

		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				backup.getId());
		
		Assert.assertNotNull(folderBrowse.getFiles());
		Assert.assertNotNull(folderBrowse.getFolders());

		Assert.assertEquals(folderBrowse.getFiles().get(0).getId(), fileid, "Must be equals");
		Assert.assertEquals(folderBrowse.getFiles().get(0).getIsbackup(), TRUE_Number_Str, "Must be equals");
		Assert.assertEquals(folderBrowse.getFiles().get(0).getIsowner(), TRUE_Number_Str, "Must be equals");
		Assert.assertEquals(folderBrowse.getFiles().get(0).getIsorigdeleted(), TRUE_Number_Str, "Must be equals");
		Assert.assertNotNull(folderBrowse.getFiles().get(0).getHeadversion());
		Assert.assertTrue(StringUtil.isIntNumber(folderBrowse.getFiles().get(0).getHeadversion()));

		Assert.assertEquals(folderBrowse.getFolders().get(0).getId(), folderid, "Must be equals");
		Assert.assertEquals(folderBrowse.getFolders().get(0).getIsbackup(), TRUE_Number_Str, "Must be equals");
		Assert.assertEquals(folderBrowse.getFolders().get(0).getIsowner(), TRUE_Number_Str, "Must be equals");
		Assert.assertEquals(folderBrowse.getFolders().get(0).getIsorigdeleted(), TRUE_Number_Str, "Must be equals");
		
		for (FileBase file : folderBrowse.getFiles()) {
			checkCreatetimeDefault(file);
		}
		for (FolderBase folder : folderBrowse.getFolders()) {
			checkCreatetimeDefault(folder);
		}
	}
	
	@Test(description = "Browse a Folder with error id")
	public void folderBrowse_Error_Folderid() throws APIException,
			IOException {
		final String folderid=FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", FileRelayUtil.createTestFolderName());
		// After the folder is removed, browsing its id returns no folder list.
		FileRelayApi.folderRemove(getTokenPack(), folderid, true);
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(), folderid);
		Assert.assertNull(folderBrowse.getFolders(), "Must be Null");
	}

	@Test(description = "folderBrowseNornalfolderWithFile")
	public void folderBrowse_Nornalfolder_With_File() throws APIException,
			IOException {
		final int size = 5;
		final Token token = getTokenPack();
		final String folderid = FileRelayApi.folderCreate(token, getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// Five files and five folders are created, and the browse must list exactly five of each.
		for (int i = 0; i < size; i++) {
			FileRelayApi.fileUpload(token, folderid, FileRelayUtil
					.createTestFileName());
		}
		for (int i = 0; i < size; i++) {
			FileRelayApi.folderCreate(token, getTokenPack().getUserid(), folderid,
					FileRelayUtil.createTestFolderName());
		}
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(), folderid);
		Assert.assertNotNull(folderBrowse.getFolders(), "Must not Null");
		Assert.assertTrue(folderBrowse.getFolders().size() > 0, "Must > 0");
		Assert.assertEquals(folderBrowse.getFolders().size(), size, "Must be equals");
		Assert.assertTrue(folderBrowse.getFiles().size() > 0, "Must > 0");
		Assert.assertEquals(folderBrowse.getFiles().size(), size, "Must be equals");
	}

	/**
	 * Files uploaded by uploadextend at "0". They are created once per instance and shared by the
	 * two root extension tests.
	 */
	private ArrayList<FileBase> fileextentatroot;
	/**
	 * Files uploaded into extendid; every createextend call replaces this list.
	 */
	private ArrayList<FileBase> fileextentatnormalfolder;
	/**
	 * Folder under "0" created by createextend as the target of the normal-folder extension tests.
	 */
	private String extendid;
	
	private ArrayList<FileBase> uploadextend(String folderid) throws APIException, IOException {
		return uploadextend(folderid, null);
	}
	/**
	 * Uploads two files of size 1 for each extension in FileExtension, then one file with an empty
	 * extension. It returns their ids and names in upload order, so n extensions give 2 * n + 1
	 * entries.
	 */
	private ArrayList<FileBase> uploadextend(String folderid,String computerseq) throws APIException, IOException {
		int size = 1;
		String name = null;
		String fileid = null;
		FileBase base = null;
		ArrayList<FileBase> list = new ArrayList<FileBase>();
		for (int i = 0; i < 2; i++) {
			for (String temp : FileExtension) {
				base = new FileBase();
				name = FileRelayUtil.createTestFileName(temp);
				fileid = addFileWithRandom_binaryupload(getTokenPack(), folderid, name,
						size).getId();
				base.setId(fileid);
				base.setRealdisplay(name);
				list.add(base);
			}
		}
		base = new FileBase();
		name = FileRelayUtil.createTestFileName("");
		fileid = addFileWithRandom_binaryupload(getTokenPack(), folderid, name,
				size).getId();
		base.setId(fileid);
		base.setRealdisplay(name);
		list.add(base);
		return list;
	}
	
	/**
	 * Builds a comma-separated list that takes one extension from each consecutive pair of
	 * FileExtension, at index 2i or 2i + 1 depending on Math.round(Math.random()). For an array of
	 * 6 this gives 3 picks, for example indices 1, 2 and 5.
	 */
	private String getRandomExtendfileString() {
		StringBuilder sb = new StringBuilder();
		int count = FileExtension.length / 2;
		int index = 0;
		for (int i = 0; i < count; i++) {
			if (i > 0)
				sb.append(',');
			index = i * 2 + (int) Math.round(Math.random());
			if (index >= FileExtension.length)
				index = FileExtension.length - 1;
			sb.append(FileExtension[index]);
		}
		return sb.toString();
	}
	
	/**
	 * Creates a fresh folder under "0" and fills it with uploadextend, so each caller starts from
	 * a folder that holds only those files.
	 */
	private void createextend() throws APIException, IOException {
		extendid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		fileextentatnormalfolder = uploadextend(extendid);
	}
	
	/**
	 * Sends the folder-browse request directly, so that the fileext field can be set. The request
	 * goes to the token pack's inforelay host, and the response must have status 0 before it is
	 * parsed into a FolderBrowse.
	 */
	private FolderBrowse folderBrowseFILEEXT(String folderid,String fileext) throws APIException, IOException{
		Api api=SystemEnviroment.getApi("filerelay.FolderBrowser");
		api.initialRequest(this);
		api.getRequest().keepOneValueat("userid", getTokenPack().getUserid());
		api.getRequest().keepOneValueat("token", getTokenPack().getToken());
		api.getRequest().keepOneValueat("folderid", folderid);
		api.getRequest().keepOneValueat("fileext", fileext);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(),0,api.getStatusCodeMessage());
		FolderBrowse folderBrowse = FileRelayUtil.getFolderBrowse(api
				.getReponse());
		return folderBrowse;
	}
	
	@Test(description = "")
	public void folderBrowse_With_Fileext_at_rootfolder() throws APIException, IOException {
		// The root upload happens only once per instance. The random extension list must return
		// files only; match is false because root holds other files too.
		if (fileextentatroot==null)
			fileextentatroot=uploadextend("0");
		String extendfileString=getRandomExtendfileString();
		FolderBrowse folderBrowse=folderBrowseFILEEXT("0",extendfileString);
		Assert.assertTrue(folderBrowse.getFiles() != null, "Must not Null");
		Assert.assertTrue(folderBrowse.getFolders() == null, "Must be Null");
		checkFileExt(folderBrowse, fileextentatroot,extendfileString,false);
	}
	
	@Test(description = "")
	public void folderBrowse_With_notexist_Fileext_at_rootfolder() throws APIException, IOException {
		if (fileextentatroot==null)
			fileextentatroot=uploadextend("0");
		// An extension that matches nothing yields null lists for both files and folders.
		FolderBrowse folderBrowse=folderBrowseFILEEXT("0","OOXX!");
		Assert.assertTrue(folderBrowse.getFiles() == null, "Must be Null");
		Assert.assertTrue(folderBrowse.getFolders() == null, "Must be Null");
	}
	
	@Test(description = "")
	public void folderBrowse_With_notexist_id() throws APIException, IOException {
		final String id=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				"0", FileRelayUtil.createTestBackupFolderName());
		FileRelayApi.folderRemove(getTokenPack(), id,true);
		FolderBrowse folderBrowse=FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(), id);
		Assert.assertEquals(folderBrowse.getStatus(),0);
		Assert.assertTrue(folderBrowse.getFiles() == null, "Must be Null");
		Assert.assertTrue(folderBrowse.getFolders() == null, "Must be Null");
	}
	
	@Test(description = "")
	public void folderBrowse_With_Fileext_at_Normalfolder() throws APIException, IOException {
		createextend();
		String extendfileString=getRandomExtendfileString();
		FolderBrowse folderBrowse=folderBrowseFILEEXT(extendid,extendfileString);
		Assert.assertTrue(folderBrowse.getFiles() != null, "Must not Null");
		Assert.assertTrue(folderBrowse.getFolders() == null, "Must be Null");
		// match is true, so the fresh folder must return exactly the uploaded files whose
		// extension was requested and nothing else.
		checkFileExt(folderBrowse, fileextentatnormalfolder,extendfileString,true);
	}
	
	/**
	 * Collects the returned names. A non-empty extendfileString is split on commas with empty
	 * parts dropped, so "a,,b" gives [a, b]. Each uploaded file whose extension is listed must
	 * appear, and one copy of its name is then removed. With a null or empty string every uploaded
	 * file must appear, and with match true nothing may remain.
	 */
	private void checkFileExt(FolderBrowse folderBrowse,ArrayList<FileBase> base,String extendfileString,boolean match){
		final ArrayList<String> folder = new ArrayList<String>();
		for (FileBase fileBase : folderBrowse.getFiles()) {
			folder.add(fileBase.getRealdisplay());
		}
		String type =null;
		String[] ext=null;
		ArrayList<String > extend = null;
		if (!StringUtil.isNullString(extendfileString)) {
			ext=extendfileString.split("[,]");
			extend = new ArrayList<String >();
			for (String string : ext) {
				if (!StringUtil.isNullString(string))
					extend.add(string);
			}
		}
		for (FileBase fileBase : base) {
			type=gettype(fileBase.getRealdisplay());
			if (extend!=null&&extend.contains(type)) {
				Assert.assertTrue(folder.contains(fileBase.getRealdisplay()),"miss "+fileBase.getRealdisplay());
				folder.remove(fileBase.getRealdisplay());
			}
			if (extend==null) {
				Assert.assertTrue(folder.contains(fileBase.getRealdisplay()),"miss "+fileBase.getRealdisplay()+" in "+folder);
				folder.remove(fileBase.getRealdisplay());
			}
		}
		if (match)
			Assert.assertTrue(folder.size()==0, folder.toString());
	}
	
	/**
	 * Returns the text after the last dot, or null when there is no dot or the only dot starts the
	 * name. "a.b.txt" gives "txt", "name." gives "", and ".txt" and "readme" give null. Any
	 * exception, such as a null name, also yields null.
	 */
	private String gettype(String name) {
		try {
			int index = name.lastIndexOf(".");
			if (index <= 0)
				return null;
			return name.substring(index + 1);
		} catch (Exception e) {
			return null;
		}
	}
	
	@Test(description = "")
	public void folderBrowse_With_Not_exist_Fileextat_Normalfolder() throws APIException, IOException {
		createextend();
		// "other" matches none of the uploaded extensions, so both lists must be null.
		FolderBrowse folderBrowse=folderBrowseFILEEXT(extendid,"other");
		Assert.assertTrue(folderBrowse.getFiles() == null, "Must be Null");
		Assert.assertTrue(folderBrowse.getFolders() == null, "Must be Null");
	}
	
	@Test(description = "")
	public void folderBrowse_With_Null_Fileextat_Normalfolder() throws APIException, IOException {
		createextend();
		// ",,," must behave like no filter, so checkFileExt gets null. Every uploaded file must be
		// listed, nothing else may be, and there are no folders.
		FolderBrowse folderBrowse=folderBrowseFILEEXT(extendid,",,,");
		Assert.assertTrue(folderBrowse.getFiles() != null, "Must not Null");
		Assert.assertTrue(folderBrowse.getFolders() == null, "Must be Null");
		checkFileExt(folderBrowse, fileextentatnormalfolder,null,true);
	}
	
	@Test(description = "know error, upload to backup folder")
	public void folderBrowse_With_Fileext_at_Backupfolder() throws APIException, IOException {
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(),
				computername, getTokenPack().getUserid());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(getTokenPack(), getTokenPack().getUserid(),
						computername, getTokenPack().getUserid(), 1);
		Assert.assertTrue(folderids.size() > 0, "Must > 0");
		
		BackUpRootFolder backup = folderids.get(0);
		// The extension files are uploaded into a fresh backup root, and match is false.
		ArrayList<FileBase> backuplist=uploadextend(backup.getId(),backup.getComputerseq());
		
		String extendfileString=getRandomExtendfileString();
		FolderBrowse folderBrowse=folderBrowseFILEEXT(backup.getId(),extendfileString);
		Assert.assertTrue(folderBrowse.getFiles() != null, "Must not Null");
		Assert.assertTrue(folderBrowse.getFolders() == null, "Must be Null");
		checkFileExt(folderBrowse, backuplist,extendfileString,false);
	}
	
	/**
	 * Package display name written for the new users in the two display-name tests.
	 */
	private final String Newdisplay="Newdisplay";
	
	@Test(description = "")
	public void folderBrowse_defaultdisplayname_home() throws APIException, IOException {
		// A newly activated user gets a token, and then its package display is changed in storage
		// to Newdisplay.
		TestUserInfo info = ServicePortalApi.selfActivation(getServiceportalUrl(),
				ProvisionFactory.getProvision_Windows_V2_Package1G());
		Api api = SystemEnviroment.getApi("filerelay.FolderBrowser");
		api.initialRequest(info);
		Token token=ServiceGateWayApi.requsetTokenByPassword(info.getServicegateway(), info.getUserid(), info.getPassword());
		api.getRequest().keepOneValueat("token", token.getToken());
		boolean ok=UserServiceQuotaUtil.change_PackageDisplay(null, info.getServicegateway(),
				ServiceGateWayApi.getAccountInfo(info.getServicegateway(), info.getUserid()).getAccountstr(), Newdisplay);
		// If the change succeeded, the request targets the system home built from Newdisplay;
		// otherwise it falls back to the test user's home folder id.
		api.getRequest().keepOneValueat("folderid", ok?FileRelayUtil.getSystemHome(Newdisplay):getTokenPack().getHomefolderid());
		
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(token.getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(),0,api.getStatusCodeMessage());
		FolderBrowse folderBrowse = FileRelayUtil.getFolderBrowse(api
				.getReponse());
		Assert.assertNotNull(folderBrowse.getFolders(), "Must not Null");
		Assert.assertTrue(folderBrowse.getFolders().size() > 0, "Must > 0");
		
		upadateScrip(api.getReponse());
		
		for (FileBase file : folderBrowse.getFiles()) {
			Assert.assertEquals(file.getIsbackup(), FALSE_Number_Str,
					"Must be equals");
			Assert.assertEquals(file.getIsowner(), FALSE_Number_Str, "Must be equals");
			checkCreatetime_notcheckrange(file);
		}
		boolean has_root = false;
		for (FolderBase folder : folderBrowse.getFolders()) {
			Assert.assertEquals(folder.getIsbackup(), FALSE_Number_Str,
					"Must be equals");
			Assert.assertEquals(folder.getIsowner(), FALSE_Number_Str, "Must be equals");
			// The root folder named after Newdisplay must be one of the folders in home.
			if (folder.getId().equals(FileRelayUtil.getSystemRoot(Newdisplay))) {
				has_root=true;
			}
			checkCreatetime_notcheckrange(folder);
		}
		Assert.assertTrue(has_root);
	}
	
	@Test(description = "")
	public void folderBrowse_defaultdisplayname_root() throws APIException, IOException {
		TestUserInfo info = ServicePortalApi.selfActivation(getServiceportalUrl(),
				ProvisionFactory.getProvision_Windows_V2_Package1G());
		Token token=ServiceGateWayApi.requsetTokenByPassword(info.getServicegateway(), info.getUserid(), info.getPassword());
		UserServiceQuotaUtil.change_PackageDisplay(null, info.getServicegateway(),
				ServiceGateWayApi.getAccountInfo(info.getServicegateway(), info.getUserid()).getAccountstr(), Newdisplay);
		// Browses a fixed home id string after the display change and expects a non-empty folder
		// list in which no entry is a backup.
		final FolderBrowse folderBrowse=FileRelayApi.folderBrowse(token, token.getUserid(), "system.EeeStorage_10G_A.home");
		Assert.assertNotNull(folderBrowse.getFolders(), "Must not Null");
		Assert.assertTrue(folderBrowse.getFolders().size() > 0, "Must > 0");
		
		for (FileBase file : folderBrowse.getFiles()) {
			Assert.assertEquals(file.getIsbackup(), FALSE_Number_Str,
					"Must be equals");
			checkCreatetime_notcheckrange(file);
		}
		for (FolderBase folder : folderBrowse.getFolders()) {
			Assert.assertEquals(folder.getIsbackup(),FALSE_Number_Str,folder.getId());
			checkCreatetime_notcheckrange(folder);
		}
	}
	
	private String createfolders_files(String root,String computerseq,ArrayList<String> ids,ArrayList<String> fileids,ArrayList<String> createtimes) throws APIException, IOException {
		// Default of 10 file-and-folder pairs.
		return createfolders_files(root, computerseq, ids, fileids, createtimes,10);
	}
	
	/**
	 * Creates size pairs of a zero-byte file and a folder under root, named with a shared random
	 * prefix that contains non-ASCII characters, plus the index. Ids go to fileids and ids.
	 * createtimes gets the file's then the folder's created time, so index 0 is the first file and
	 * the last index is the last folder. Returns the last folder id, or null when size is 0.
	 */
	private String createfolders_files(String root,String computerseq,ArrayList<String> ids,ArrayList<String> fileids,ArrayList<String> createtimes,int size) throws APIException, IOException {		
	    String folderid=null;
	    String name="我的文件_"+new Random().nextInt(100000);
		for (int i = 0; i < size; i++) {
			fileids.add(addFileWithRandom_binaryupload(getTokenPack(),
					root, name+i+"_file.txt", 0).getId());
			
			createtimes.add(FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), false, fileids.get(i), true).getCreatedtime());
			// One-second pauses space consecutive entries apart so their second-resolution created
			// times differ.
			ThreadUtil.sleep_one_sec();
			folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
					root, name+i, false, false,computerseq);
			ids.add(folderid);
			
			createtimes.add(FileRelayApi.getEntryinfo(getTokenPack(),
					getTokenPack().getUserid(), true, folderid, true)
					.getCreatedtime());
			ThreadUtil.sleep_one_sec();
		}
		return folderid;
	}
	
	/**
	 * Checks that the response holds exactly the expected folder and file ids, in any order. Sizes
	 * must match, and each returned id must remove one entry from the expected list. Null expected
	 * lists count as empty, and the lists passed in are emptied by this check.
	 */
	private void check_folderBrowse_with_filter(FolderBrowse folderBrowse,ArrayList<String> ids,ArrayList<String> fileids,Filter filter) throws APIException,IOException {
		if (ids==null)
			ids=new ArrayList<String>();
		if (fileids==null)
			fileids=new ArrayList<String>();
		if (folderBrowse.getFolders() != null)
			Assert.assertEquals(folderBrowse.getFolders().size(), ids.size(),folderBrowse.getFolders().size()+" "+ids.size());
		else		
			Assert.assertEquals(0, ids.size());
		if (folderBrowse.getFiles() != null)		
			Assert.assertEquals(folderBrowse.getFiles().size(), fileids.size());
		else		
			Assert.assertEquals(0, fileids.size());
		if (folderBrowse.getFolders()!=null) {
			for (FolderBase base : folderBrowse.getFolders())
				Assert.assertTrue(ids.remove(base.getId()));
		}
		if (folderBrowse.getFiles()!=null) {
			for (FileBase base : folderBrowse.getFiles())
				Assert.assertTrue(fileids.remove(base.getId()));
		}
	}
	
	@Test(description = "")
	public void folderBrowse_at_root_with_filter() throws APIException,
			IOException, ParseException {
		String root = "0";
		
		// Two pairs are created before and two after the ten expected pairs, with 1.5 s pauses
		// between batches. A created-time window from the first file to the last folder of the
		// middle batch should therefore match only those twenty entries.
		createfolders_files(root, null, new ArrayList<String>(),
				new ArrayList<String>(), new ArrayList<String>(),2);
		ArrayList<String> ids = new ArrayList<String>();
		ArrayList<String> fileids = new ArrayList<String>();

		ArrayList<String> createtimes = new ArrayList<String>();
		sleep();
		createfolders_files(root, null, ids, fileids, createtimes);
		sleep();
		createfolders_files(root, null, new ArrayList<String>(),
				new ArrayList<String>(), new ArrayList<String>(),2);

		Filter filter = new Filter();
		// The start comes from the first recorded time with flag false and the end from the last
		// recorded time with flag true.
		filter.setStarttime(DateUtilities.getDate_yyyyMMddHHmmssSSS(
				createtimes.get(0), "yyyy-MM-dd HH:mm:ss", false));
		filter.setEndtime(DateUtilities.getDate_yyyyMMddHHmmssSSS(
				createtimes.get(createtimes.size()-1), "yyyy-MM-dd HH:mm:ss", true));
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				getTokenPack().getRootfolderid(), null, null, null, null,
				null, filter);
		check_folderBrowse_with_filter(folderBrowse, ids, fileids, filter);
	}
	
	/**
	 * Pauses 1.5 s; an interruption is swallowed.
	 */
	private void sleep(){
		try {
			Thread.sleep(1500);
		} catch (Exception e) {			
		}
	}
	
	@Test(description = "")
	public void folderBrowse_at_normal_folder_with_filter() throws APIException,
			IOException, ParseException {
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		sleep();
		ArrayList<String> ids = new ArrayList<String>();
		ArrayList<String> fileids = new ArrayList<String>();
		ArrayList<String> createtimes = new ArrayList<String>();

		createfolders_files(root,null, new ArrayList<String>(),
				new ArrayList<String>(), new ArrayList<String>(),2);
		sleep();
		// Same window test as at root, but inside a new folder, so the surrounding batches are the
		// only other entries present.
		createfolders_files(root,null, ids, fileids, createtimes);
		sleep();
		createfolders_files(root, null, new ArrayList<String>(),
				new ArrayList<String>(), new ArrayList<String>(),2);

		Filter filter = new Filter();
		filter.setStarttime(DateUtilities.getDate_yyyyMMddHHmmssSSS(
				createtimes.get(0), "yyyy-MM-dd HH:mm:ss", false));
		filter.setEndtime(DateUtilities.getDate_yyyyMMddHHmmssSSS(
				createtimes.get(createtimes.size()-1), "yyyy-MM-dd HH:mm:ss", true));
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root, null, null, null, null, null, filter);
		check_folderBrowse_with_filter(folderBrowse, ids, fileids, filter);
	}
	
	@Test(description = "")
	public void folderBrowse_at_normal_folder_with_filter_same_time() throws APIException,
			IOException, ParseException {
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		sleep();
		
		createfolders_files(root, null, new ArrayList<String>(),
				new ArrayList<String>(), new ArrayList<String>(),2);
		
		// One folder is created between two batches. Start and end are both its created time, so
		// it is the only expected entry.
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root, FileRelayUtil.createTestFolderName(),false,false,null);
		
		sleep();
		createfolders_files(root, null, new ArrayList<String>(),
				new ArrayList<String>(), new ArrayList<String>(),2);
		sleep();
		
		String createdtime=FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, folderid, true).getCreatedtime();
		ArrayList<String> ids = new ArrayList<String>();
		ids.add(folderid);
		ArrayList<String> fileids = new ArrayList<String>();
		
		Filter filter = new Filter();
		filter.setStarttime(DateUtilities.getDate_yyyyMMddHHmmssSSS(createdtime, "yyyy-MM-dd HH:mm:ss", false));
		filter.setEndtime(DateUtilities.getDate_yyyyMMddHHmmssSSS(createdtime, "yyyy-MM-dd HH:mm:ss", true));
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root, null, null, null, null, "", filter);
		
		check_folderBrowse_with_filter(folderBrowse, ids, fileids, filter);
		
	}
	
	@Test(description = "")
	public void folderBrowse_at_oeo_with_filter() throws APIException,
			IOException, ParseException {
		String root = "-7";
		ArrayList<String> ids = new ArrayList<String>();
		ArrayList<String> fileids = new ArrayList<String>();
		ArrayList<String> createtimes = new ArrayList<String>();
		
		createfolders_files(root, null, new ArrayList<String>(),
				new ArrayList<String>(), new ArrayList<String>(),2);
		sleep();
		createfolders_files(root, null, ids, fileids, createtimes);
		sleep();
		createfolders_files(root, null, new ArrayList<String>(),
				new ArrayList<String>(), new ArrayList<String>(),2);

		Filter filter = new Filter();
		filter.setStarttime(DateUtilities.getDate_yyyyMMddHHmmssSSS(
				createtimes.get(0), "yyyy-MM-dd HH:mm:ss", false));
		filter.setEndtime(DateUtilities.getDate_yyyyMMddHHmmssSSS(
				createtimes.get(createtimes.size()-1), "yyyy-MM-dd HH:mm:ss", true));
		// Entries are created under "-7", but the browse uses the id string system.oeo.root.
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				"system.oeo.root", null, null, null, null, null, filter);
		check_folderBrowse_with_filter(folderBrowse, ids, fileids, filter);
	}

	@Test(description = "know error, upload to backup folder")
	public void folderBrowse_at_backup_with_filter() throws APIException,
			IOException, ParseException {
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(),
				computername, getTokenPack().getUserid());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(getTokenPack(), getTokenPack().getUserid(),
						computername, getTokenPack().getUserid(), 1);

		String root = folderids.get(0).getId();
		ArrayList<String> ids = new ArrayList<String>();
		ArrayList<String> fileids = new ArrayList<String>();
		ArrayList<String> createtimes = new ArrayList<String>();
		
		// Folders in the backup root are created with the user id as computer sequence.
		createfolders_files(root, getTokenPack().getUserid(), new ArrayList<String>(),
				new ArrayList<String>(), new ArrayList<String>(),2);
		sleep();
		createfolders_files(root, getTokenPack().getUserid(), ids, fileids, createtimes);
		sleep();
		createfolders_files(root, getTokenPack().getUserid(), new ArrayList<String>(),
				new ArrayList<String>(), new ArrayList<String>(),2);

		Filter filter = new Filter();
		filter.setStarttime(DateUtilities.getDate_yyyyMMddHHmmssSSS(
				createtimes.get(0), "yyyy-MM-dd HH:mm:ss", false));
		filter.setEndtime(DateUtilities.getDate_yyyyMMddHHmmssSSS(
				createtimes.get(createtimes.size()-1), "yyyy-MM-dd HH:mm:ss", true));
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),
				root, null, null, null, null, null, filter);
		check_folderBrowse_with_filter(folderBrowse, ids, fileids, filter);
	}
	
	@Test(description = "")
	public void folderBrowse_default_head_version() throws APIException, IOException, ParseException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), folderid, FileRelayUtil.createTestFileName());
		// After UserEntryUtil.change_version_null runs on the file, the browse must still report a
		// head version, and it must be "0".
		UserEntryUtil.change_version_null(fileid, getServicegatewayUrl());
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(), folderid);
		Assert.assertNotNull(folderBrowse.getFiles().get(0).getHeadversion());
		Assert.assertTrue(StringUtil.isIntNumber(folderBrowse.getFiles().get(0).getHeadversion()));
		Assert.assertEquals(folderBrowse.getFiles().get(0).getHeadversion(), "0");
	}
	
	@Test(description = "")
	public void folderBrowse_default_head_version_at_contetnt_provier() throws Exception {
		Token contentProviderToken=initContentProviderUser();
		String folderid = FileRelayApi.folderCreate(contentProviderToken,
				contentProviderToken.getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		String fileid = FileRelayApi.fileUpload(contentProviderToken, folderid, FileRelayUtil.createTestFileName());
		UserEntryUtil.change_version_null(fileid, getServicegatewayUrl());
		// The folder belongs to the content-provider user, but it is browsed with the test user's
		// token.
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(),
				getTokenPack().getUserid(), folderid);
		Assert.assertNotNull(folderBrowse.getFiles().get(0).getHeadversion());
		Assert.assertTrue(StringUtil.isIntNumber(folderBrowse.getFiles().get(0).getHeadversion()));
		Assert.assertEquals(folderBrowse.getFiles().get(0).getHeadversion(), "0");
	}
	
	@Test(description = "")
	public void folderbrowse_default_head_version_downloadcenter() throws APIException, IOException {
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),"system.downloadcenter.home");
		// Every file in the download center home must report head version "1".
		for (FileBase file:folderBrowse.getFiles()) {
			Assert.assertNotNull(file.getHeadversion());
			Assert.assertTrue(StringUtil.isIntNumber(file.getHeadversion()));
			Assert.assertEquals(file.getHeadversion(), "1");
		}
	}
	
	@Test(description = "")
	public void folderBrowse_at_backup_ispublic() throws APIException,
			IOException {
		final String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(),
				computername, getTokenPack().getUserid());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(getTokenPack(), getTokenPack().getUserid(),
						computername, getTokenPack().getUserid(), 1);
		Assert.assertTrue(folderids.size() > 0, "Must > 0");

		final BackUpRootFolder backup = folderids.get(0);
		final String folder=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				backup.getId(), FileRelayUtil.createTestFolderName(), false, false, backup.getComputerseq());
		final String file = FileRelayApi.fileUpload(getTokenPack(), backup.getId(), FileRelayUtil
				.createTestFileName(),
				new RandomByteGenerateInputStream(123), backup.getComputerseq());
		
		// setshareentry is called with "0" for the folder and "1" for the file, and findfolder and
		// findFile must then report both as backup and public.
		FileRelayApi.setshareentry(getTokenPack(), getTokenPack().getUserid(), "0", folder);
		FileRelayApi.setshareentry(getTokenPack(), getTokenPack().getUserid(), "1", file);
		
		FolderBase folderBase=FileRelayApi.findfolder(getTokenPack(), getTokenPack().getUserid(), backup.getId(), folder);
		FileBase filebase=FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), backup.getId(), file);
		Assert.assertEquals(folderBase.getIsbackup(),"1");
		Assert.assertEquals(folderBase.getIspublic(),"1");
		Assert.assertEquals(filebase.getIsbackup(),"1");
		Assert.assertEquals(filebase.getIspublic(),"1");
		
		// After removal, both entries stay backup and public, and the folder is flagged
		// isorigdeleted.
		FileRelayApi.folderRemove(getTokenPack(), folder, true, backup.getComputerseq());
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), file,true, backup.getComputerseq());

		folderBase=FileRelayApi.findfolder(getTokenPack(), getTokenPack().getUserid(), backup.getId(), folder);
		filebase=FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), backup.getId(), file);
		Assert.assertEquals(folderBase.getIsbackup(),"1");
		Assert.assertEquals(folderBase.getIspublic(),"1");
		Assert.assertEquals(folderBase.getIsorigdeleted(),"1");
		Assert.assertEquals(filebase.getIsbackup(),"1");
		Assert.assertEquals(filebase.getIspublic(),"1");
		Assert.assertEquals(folderBase.getIsorigdeleted(),"1");
	}
	
	@Test(description = "")		
	public void folderBrowse_sort_at_root() throws APIException,
			IOException {
		// Unpaged sort check at "0" without a computer sequence.
		folderBrowse_sort("0",false,null);
	}
	
	@Test(description = "")		
	public void folderBrowse_sort_at_FOLDERID_20() throws APIException,
			IOException {
		folderBrowse_sort("-20",false,null);
	}
	
	@Test(description = "")		
	public void folderBrowse_sort_at_BigPacker() throws APIException,
			IOException {
		folderBrowse_sort("-19",false,null);
	}
	
	@Test(description = "")		
	public void folderBrowse_sort_at_normal() throws APIException,
			IOException {
		folderBrowse_sort(FileRelayApi.folderCreate(getTokenPack(),
								getTokenPack().getUserid(), "0",
								FileRelayUtil.createTestFolderName()),false,null);
	}
	
	@Test(description = "")		
	public void folderBrowse_sort_at_backup() throws APIException,
			IOException {
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(),
				computername, getComputerseq());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility
				.createBackUp(getTokenPack(), getTokenPack().getUserid(),
						computername, getComputerseq(), 1);
		// Sorts inside a fresh folder created in a new backup root and passes its computer
		// sequence, so the uploads there are flagged with bk "1".
		folderBrowse_sort(FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), folderids.get(0).getId(),
				FileRelayUtil.createTestFolderName(), false, false, folderids.get(0).getComputerseq()),false,folderids.get(0).getComputerseq());
	}
	
	@Test(description = "")		
	public void folderBrowse_sort_at_page_control_normal_folder() throws APIException,
			IOException {
		// Paged sort check inside a fresh folder under "0".
		folderBrowse_sort(FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName()),true,null);
	}
	
	@Test(description = "")		
	public void folderBrowse_sort_at_page_control_FOLDERID_20() throws APIException,
			IOException {
		folderBrowse_sort("-20",true,null);
	}
	
	@Test(description = "")		
	public void folderBrowse_sort_at_page_control_FOLDERID_Root() throws APIException,
			IOException {
		folderBrowse_sort("0",true,null);
	}
	
	@Test(description = "")
	public void folderBrowse_sort_status_225() throws APIException,IOException {
		// With the true flag, each combination answers status 225: null with "3", "3" with null,
		// "1" with "2", and null with "3" at "0" through the overload with an extra false.
		// folderBrowse_sort uses "1" with null, "1" or "0", and "2" with "1" or "0".
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				"0", FileRelayUtil.createTestFileName());
		FolderBrowse folderBrowse=FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),  folderid, null, null, null, null, null, null, true, null,
				"3",false);
		Assert.assertEquals(folderBrowse.getStatus(),225);
		
		folderBrowse=FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),  folderid, null, null, null, null, null, null, true, "3",
				null,false);
		Assert.assertEquals(folderBrowse.getStatus(),225);
		
		folderBrowse=FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),  folderid, null, null, null, null, null, null, true, "1",
				"2",false);
		Assert.assertEquals(folderBrowse.getStatus(),225);
		
		folderBrowse=FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),  "0", null, null, null, null, null, null, true, null,
				"3",false,false);
		Assert.assertEquals(folderBrowse.getStatus(),225);
	}
	
	/**
	 * Fills parent with 20 folders and 10 zero-byte files, plus one folder and one file that are
	 * removed again. It then compares browse results under each sort setting with the id lists
	 * UserEntryUtil reads from storage for the account. Without checkpage the whole listing must
	 * match; with checkpage the pages must give the folder list first and then the files.
	 */
	public void folderBrowse_sort(String parent,boolean checkpage,String computerseq) throws APIException,
	IOException {
		// Empties parent first, so the stored lists hold only what this run creates.
		FileRelayApi.folderRemove(getTokenPack(), parent, true,true,computerseq,true);			
		for (int i = 0; i < 20; i++) {
			FileRelayApi.folderCreate(getTokenPack(),getTokenPack().getUserid(), parent, FileRelayUtil.createTestFolderName() +i,false,false,computerseq);
			// One-second pauses between creations and ten-second waits between phases space the
			// entries' created times apart.
			ThreadUtil.sleep(1000);
		}
		ThreadUtil.sleep(10000);
		// Adds one folder that is created and removed at once; a file is handled the same way
		// after the uploads.
		FileRelayApi.folderRemove(getTokenPack(),
				FileRelayApi.folderCreate(getTokenPack(),getTokenPack().getUserid(), parent, FileRelayUtil.createTestFolderName(),false,false,computerseq),
				true,computerseq);
		
		String aa=null;
		
		for (int i = 0; i < 10; i++) {
			Initbinaryupload initbean = new Initbinaryupload();
			initbean.setPa(parent);
			initbean.setNatoBase64(FileRelayUtil.createTestFileName("txt",String.valueOf(i)));
			if (computerseq==null)
				initbean.setBk(null);
			else
				initbean.setBk("1");
			Finishbinaryupload bb=WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, new RandomByteGenerateInputStream(0), 8 * 1024);
			aa=aa+bb.getFileid()+", ";
			ThreadUtil.sleep(1000);
		}
		
		ThreadUtil.sleep(10000);
		String cc = FileRelayApi.fileUpload(getTokenPack(), parent, FileRelayUtil.createTestFileName(),new RandomByteGenerateInputStream(0),computerseq);
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), cc, true, computerseq);
		
		// Reads four stored listings, one per boolean pair. The file query takes a third flag that
		// is true only for the false/true pair.
		ArrayList<String> listUserFolderids_true_true=UserEntryUtil.listUserFolderids(null, getServicegatewayUrl(), account, parent,true,true);
		ArrayList<String> listUserFileids_true_true=UserEntryUtil.listUserFileids(null, getServicegatewayUrl(), account, parent,true,true,false);
		
		ArrayList<String> listUserFolderids_true_false=UserEntryUtil.listUserFolderids(null, getServicegatewayUrl(), account, parent,true,false);
		ArrayList<String> listUserFileids_true_false=UserEntryUtil.listUserFileids(null, getServicegatewayUrl(), account, parent,true,false,false);
		
		ArrayList<String> listUserFolderids_false_true=UserEntryUtil.listUserFolderids(null, getServicegatewayUrl(), account, parent,false,true);
		ArrayList<String> listUserFileids_false_true=UserEntryUtil.listUserFileids(null, getServicegatewayUrl(), account, parent,false,true,true);
		
		ArrayList<String> listUserFolderids_false_false=UserEntryUtil.listUserFolderids(null, getServicegatewayUrl(), account, parent,false,false);
		ArrayList<String> listUserFileids_false_false=UserEntryUtil.listUserFileids(null, getServicegatewayUrl(), account, parent,false,false,false);
		
		if (!checkpage) {			
			// Sort argument "1" with null or "0" must match the true/false lists, and "1" with "1"
			// the true/true lists. "2" with "1" must match the false/true lists, and "2" with "0"
			// the false/false lists.
			FolderBrowse folderBrowse=FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),  parent, null, null, null, null, null, null, true, "1",
					null,false,false);
			compare_folderBrowse(folderBrowse,listUserFolderids_true_false,listUserFileids_true_false);
			
			folderBrowse=FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),  parent, null, null, null, null, null, null, true, "1",
					"1",false,false);
			compare_folderBrowse(folderBrowse,listUserFolderids_true_true,listUserFileids_true_true);
			
			folderBrowse=FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),  parent, null, null, null, null, null, null, true, "1",
					"0",false,false);
			compare_folderBrowse(folderBrowse,listUserFolderids_true_false,listUserFileids_true_false);
			
			
			folderBrowse=FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),  parent, null, null, null, null, null, null, true, "2",
					"1",false,false);
			compare_folderBrowse(folderBrowse,listUserFolderids_false_true,listUserFileids_false_true);
			
			folderBrowse=FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),  parent, null, null, null, null, null, null, true, "2",
					"0",false,false);
			compare_folderBrowse(folderBrowse,listUserFolderids_false_false,listUserFileids_false_false);
		}
		else {
			// Paged with "2" and "1", size 20 puts the 20 folders on page 1 and the 10 files on
			// page 2.
			Page page=new Page();
			page.setPagesize(20);;
			FolderBrowse folderBrowse=FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),  parent, null, null, null, page, null, null, false, "2",
					"1",false,false);
			compare_folderBrowse(folderBrowse,listUserFolderids_false_true,null);
			page.setPageno(folderBrowse.getPage().getPageno()+1);
			folderBrowse=FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),  parent, null, null, null, page, null, null, false, "2",
					"1",false,false);
			compare_folderBrowse(folderBrowse,null,listUserFileids_false_true);
			
			// With size 15, page 1 holds folders 0 to 14, and page 2 holds the remaining 5 folders
			// followed by all 10 files.
			page=new Page();
			page.setPagesize(15);
			ArrayList<String> list=new ArrayList<String>();
			String[] array=new String[15];
			System.arraycopy(listUserFolderids_false_true.toArray(new String[listUserFolderids_false_true.size()]), 0, array, 0, 15);
			list=new ArrayList<String>(Arrays.asList(array));
			folderBrowse=FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),  parent, null, null, null, page, null, null, false, "2",
					"1",false,false);
			compare_folderBrowse(folderBrowse,list,null);
			
			page.setPageno(folderBrowse.getPage().getPageno()+1);
			folderBrowse=FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),  parent, null, null, null, page, null, null, false, "2",
					"1",false,false);
			array=new String[5];
			System.arraycopy(listUserFolderids_false_true.toArray(), 15, array, 0, 5);
			list=new ArrayList<String>(Arrays.asList(array));
			compare_folderBrowse(folderBrowse,list,listUserFileids_false_true);
			
			// With size 22, page 1 holds all 20 folders plus files 0 and 1, and page 2 holds the
			// remaining 8 files.
			page.setPagesize(22);
			page.setPageno(1);
			folderBrowse=FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),  parent, null, null, null, page, null, null, false, "2",
					"1",false,false);
			array=new String[2];
			System.arraycopy(listUserFileids_false_true.toArray(), 0, array, 0, 2);
			list=new ArrayList<String>(Arrays.asList(array));
			
			compare_folderBrowse(folderBrowse,listUserFolderids_false_true,list);
			page.setPageno(folderBrowse.getPage().getPageno()+1);
			folderBrowse=FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(),  parent, null, null, null, page, null, null, false, "2",
					"1",false,false);
			array=new String[8];
			System.arraycopy(listUserFileids_false_true.toArray(), 2, array, 0, 8);
			list=new ArrayList<String>(Arrays.asList(array));			
			compare_folderBrowse(folderBrowse,null,list);
		}
	}
	
	/**
	 * Keeps only entries whose isowner is "1", replacing each non-null list. It is called only
	 * when folders is non-null, so a response without folders keeps its file list unfiltered.
	 */
	private void reset_folderBrowse(FolderBrowse folderBrowse) {
		List<FolderBase> folders=folderBrowse.getFolders();
		List<FileBase> files=folderBrowse.getFiles();
		List<FolderBase> _foldres=new ArrayList<FolderBase>();
		if (folders!=null) {
			for (FolderBase folderBase : folders) {
				if (folderBase.getIsowner().equals("1"))
					_foldres.add(folderBase);
			}
			folderBrowse.setFolders(_foldres);
		}
		List<FileBase> _files=new ArrayList<FileBase>();
		if (files!=null) {
			for (FileBase fileBase : files) {
				if (fileBase.getIsowner().equals("1"))
					_files.add(fileBase);
			}
			folderBrowse.setFiles(_files);
		}
	}
	
	/**
	 * A null list in the response must correspond to a null or empty expected list. Otherwise the
	 * owned entries are compared with the expected ids by count and by position, so order matters.
	 */
	private void compare_folderBrowse(FolderBrowse folderBrowse,ArrayList<String> listUserFolderids,ArrayList<String> listUserFileids) {
		if (folderBrowse.getFolders()==null)
			Assert.assertTrue(listUserFolderids==null||listUserFolderids.size()==0);
		else {
			reset_folderBrowse(folderBrowse);
			Assert.assertEquals(folderBrowse.getFolders().size(),listUserFolderids.size());
			for (int i=0;i<folderBrowse.getFolders().size();i++) {
				Assert.assertEquals(folderBrowse.getFolders().get(i).getId(),listUserFolderids.get(i));
			}
		}
		
		if (folderBrowse.getFiles()==null)
			Assert.assertTrue(listUserFileids==null||listUserFileids.size()==0);
		else {
			Assert.assertEquals(folderBrowse.getFiles().size(),listUserFileids.size());
			for (int i=0;i<folderBrowse.getFiles().size();i++) {
				Assert.assertEquals(folderBrowse.getFiles().get(i).getId(),listUserFileids.get(i));
			}
		}
	}
	
	@Test(description = "")
	public void folderBrowse_at_PseudoFolder() throws APIException, IOException {
		// For each pseudo root in Pseudo_Can_Create, a folder and a zero-byte file created there
		// must be found again with findfolder and findFile.
		for (String root : Pseudo_Can_Create) {
			checkfolderBrowse(root);
		}
	}
	
	private void checkfolderBrowse(String root) throws APIException, IOException {
		String folderid=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root, FileRelayUtil.createTestFolderName());
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(FileRelayUtil.createTestFileName());
		String file=WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, new RandomByteGenerateInputStream(0), 8 * 1024).getFileid();
		FileBase fileBase=FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, file);
		Assert.assertNotNull(fileBase);
		FolderBase folder=FileRelayApi.findfolder(getTokenPack(), getTokenPack().getUserid(), root, folderid);
		Assert.assertNotNull(folder);
	}
}
