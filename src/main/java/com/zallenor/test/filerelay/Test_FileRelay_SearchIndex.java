/*
 * Checks, against a live service and its database, which folder and file operations set the
 * folderupdated and fileupdated flags of the test account's UserIndex row. Setup resolves the
 * account, clears its index data, inserts a fresh row with both flags 0, and builds a backup
 * folder tree through a helper test. Each scenario helper first forces the flags to a known pair
 * with updateindex, performs one API call, then reads the row back with getUserIndex and compares
 * the flags as the strings "0" and "1". All tests of an instance share that one row, so each check
 * holds only because the flags are reset just before the operation being measured.
 */
package com.zallenor.test.filerelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.Entity;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.UserIndex;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.io.BufferDownloadInputStream;
import com.zallenor.test.api.io.ByteCountOutputStream;
import com.zallenor.test.api.io.FileTrunkOutputStream;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.backupservice.Test_BackupAssemblebackupfile;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.inforelay.Test_FolderReMove;
import com.zallenor.test.omnisearch.util.ClearUserIndexUtil;
import com.zallenor.test.util.DateUtilities;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.daemon.AsyncdelUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

/**
 * 批次作業相依性>當檔案關係有異動>OMNIIndex批次作業
 * 
 */
@TestDescription(testname = "Search")
@TestCaseType(name = "searchindex", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FileRelay_SearchIndex extends AFileRelayTestFactory implements
		TestConstantCollection {

	private static final long serialVersionUID = 6934374391725946274L;
	/**
	 * Account string of the test user, resolved in setupBackupHistory; every UserIndex insert,
	 * update and read is keyed by it, so it must be set before any test runs.
	 */
	private String account;
	/**
	 * Helper test set up with size checks, download and assembly turned off; its first folder id
	 * is the backup root for the _BACKUP tests, and fileupload_at_BACKUP_diff calls its
	 * assemble_file.
	 */
	private Test_BackupAssemblebackupfile assemblebackupfile;
	/**
	 * Id of a folder created under the backup root during setup; the file rename, move and remove
	 * _BACKUP tests use it as their parent.
	 */
	private String backuppacid;

	/**
	 * Delegates instance creation to the common provider, giving it the test case type
	 * TestDataUtil derives for this instance and this class.
	 */
	@Factory
	public Object[] factory() {
		return new CommonFileRelayProvider<Test_FileRelay_SearchIndex>(
				TestDataUtil.getTestCaseType(this),
				Test_FileRelay_SearchIndex.class).provideData();
	}

	/**
	 * Inserts the account's row with indexpath1 null, enqueued, folderupdated and fileupdated all
	 * 0, and LastFileModifiedTime from the database's getdate(). Any failure is printed and
	 * swallowed, so the caller cannot tell whether the row exists; on success the printed row
	 * count is 1.
	 */
	public void insertuserindex(String account) throws APIException, IOException {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {			
			// The connection comes from the test environment and the service gateway URL, looked
			// up the same way in all three database helpers.
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(
							TestSystemEnviroment.getTestDataFactory().getEnv(),
							getServicegatewayUrl());
			stmt = conn
					.prepareStatement("INSERT INTO UserIndex (account,indexpath1,enqueued,LastFileModifiedTime ,folderupdated,fileupdated) VALUES (?,null,0,getdate(),0,0)");
			stmt.setString(1, account);
			int rc = stmt.executeUpdate();
			System.out.println(rc);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				// Closing sits in finally so connection and statement are released even when the
				// statement fails; an error while closing is only printed.
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Overwrites both flags of the account's row with the given strings; tests pass "0" or "1" to
	 * set a known state before each operation. If no row matches, the printed count is 0 and no
	 * error is raised, and a later getUserIndex then returns null.
	 */
	public void updateindex(String account,String folderupdated,String fileupdated) throws APIException, IOException {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {			
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(
							TestSystemEnviroment.getTestDataFactory().getEnv(),
							getServicegatewayUrl());
			stmt = conn
					.prepareStatement("UPDATE UserIndex  SET folderupdated  = ? ,fileupdated = ? WHERE account =? ");
			stmt.setString(1, folderupdated);
			stmt.setString(2, fileupdated);
			stmt.setString(3, account);
			int rc = stmt.executeUpdate();
			System.out.println(rc);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads the account's row into a UserIndex holding account, enqueued and both flags as
	 * strings. If several rows match, the loop keeps the last one; if none match or the query
	 * fails, null is returned and the callers' assertions fail on the null.
	 */
	public UserIndex getUserIndex(String account) throws APIException, IOException {		
		UserIndex userIndex = null;
		PreparedStatement stmt = null;
		Connection conn = null;
		try {			
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(
							TestSystemEnviroment.getTestDataFactory().getEnv(),
							getServicegatewayUrl());
			stmt = conn
					.prepareStatement("select * from   UserIndex  WHERE account =? ");
			stmt.setString(1, account);
			ResultSet rs = stmt.executeQuery();
			while(rs.next()){
				userIndex = new UserIndex();
				userIndex.setAccount(rs.getString("account"));
				userIndex.setEnqueued(rs.getString("enqueued"));
				userIndex.setFolderupdated(rs.getString("folderupdated"));
				userIndex.setFileupdated(rs.getString("fileupdated"));
			}		
			
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return userIndex;
	}

	/**
	 * Loads the file record through UserEntryUtil; the folder removal tests use it to check that
	 * child files end with parent -11 and isDeleted 1.
	 */
	private FileBase getFile(String id) throws APIException, IOException {
		return UserEntryUtil.getFile(id, getServicegatewayUrl());
	}

	/**
	 * Runs once before the tests. ClearUserIndexUtil must run before insertuserindex so the insert
	 * starts from an empty state, and the backup helper must be set up before backuppacid can be
	 * created under its first folder, with the user id passed as computer sequence.
	 */
	@BeforeClass
	public void setupBackupHistory() throws APIException, IOException {
		account = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid()).getAccountstr();
		new ClearUserIndexUtil(getServicegatewayUrl(), getUserid(), account).clearUserindex();
		insertuserindex(account);
		assemblebackupfile = new Test_BackupAssemblebackupfile();
		assemblebackupfile.initial(this);
		assemblebackupfile.setChecksize(false);
		assemblebackupfile.setDownload(false);
		assemblebackupfile.setAssemble(false);
		assemblebackupfile.setup();
		backuppacid = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				((BackUpRootFolder) assemblebackupfile.getFolderids().get(0)).getId(),
				FileRelayUtil.createTestFileName(), false, false, getUserid());
	}

	/**
	 * Creates a folder under 0 and runs the create check inside it, expecting folderupdated to
	 * become 1.
	 */
	@Test(description = "")
	public void foldercreate_at_root() throws APIException, IOException {
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		foldercreate(root,true,null);
	}

	@Test(description = "")
	public void foldercreate_at_normal() throws APIException, IOException {
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		foldercreate(root,true,null);
	}

	/**
	 * Parent -1 with change false: creating a folder there must leave folderupdated at 0.
	 */
	@Test(description = "")
	public void foldercreate_at_Encrypted() throws APIException, IOException {
		String root = "-1";
		foldercreate(root,false,null);
	}

	/**
	 * Folders under the backup root are created with the user id as computer sequence; creation
	 * there is expected to set folderupdated.
	 */
	@Test(description = "")
	public void foldercreate_at_BACKUP() throws APIException, IOException {
		String root = ((BackUpRootFolder) assemblebackupfile.getFolderids().get(0)).getId();
		foldercreate(root,true,getUserid());
	}

	/**
	 * Parent -4 with change false, so folderupdated must stay 0.
	 */
	@Test(description = "")
	public void foldercreate_at_Dummy() throws APIException, IOException {
		String root = "-4";
		foldercreate(root,false,null);
	}

	/**
	 * Parent -5 with change true, so folderupdated must become 1.
	 */
	@Test(description = "")
	public void foldercreate_at_SyncCenter() throws APIException, IOException {
		String root = "-5";
		foldercreate(root,true,null);
	}

	/**
	 * Parent -7 with change false, so folderupdated must stay 0.
	 */
	@Test(description = "")
	public void foldercreate_at_OEOROOT() throws APIException, IOException {
		String root = "-7";
		foldercreate(root,false,null);
	}

	/**
	 * Parent -9 with change false, so folderupdated must stay 0.
	 */
	@Test(description = "")
	public void foldercreate_at_Companion() throws APIException, IOException {
		String root = "-9";
		foldercreate(root,false,null);
	}

	/**
	 * Runs two rounds, each creating a new folder under parent: first from flags 0/0, then with
	 * fileupdated preset to 1. Both rounds expect folderupdated 1 when change is true and 0
	 * otherwise, while fileupdated must keep its preset, showing folder creation leaves the file
	 * flag as it was. Example: change false, round two starts at 0/1 and must still read 0/1.
	 */
	protected void foldercreate(String parent,boolean change,String computerseq) throws APIException, IOException {
		updateindex(account,"0", "0");
		String name = FileRelayUtil.createTestFolderName();
		FileRelayApi.folderCreate(getTokenPack(), getUserid(), parent, name,
				false, false, computerseq);
		UserIndex userindex = getUserIndex(account);
		// The expected value is a string, so a null flag, for instance from an unset column, fails
		// this assertion.
		Assert.assertEquals(userindex.getFolderupdated(),change?"1":"0");
		Assert.assertEquals(userindex.getFileupdated(), "0");
		
		updateindex(account,"0", "1");
		name = FileRelayUtil.createTestFolderName();
		FileRelayApi.folderCreate(getTokenPack(), getUserid(), parent, name,
				false, false, computerseq);
		userindex = getUserIndex(account);
		Assert.assertEquals(userindex.getFolderupdated(),change?"1":"0");
		Assert.assertEquals(userindex.getFileupdated(), "1");
	}

	/**
	 * Creates the folder before resetting the flags so that the creation's own flag change is
	 * wiped and only the rename is measured; round two repeats this with a fresh folder and
	 * fileupdated preset to 1.
	 */
	protected void folderrename(String parent, boolean change,
			String computerseq) throws APIException, IOException {
		String name = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				parent, name, false, false, computerseq);
		updateindex(account,"0", "0");
		FileRelayApi.folderRename(getTokenPack(), getUserid(), id,
				FileRelayUtil.createTestFolderName(), computerseq);
		UserIndex userindex = getUserIndex(account);
		Assert.assertEquals(userindex.getFolderupdated(),change?"1":"0");
		Assert.assertEquals(userindex.getFileupdated(), "0");
		
		name = FileRelayUtil.createTestFolderName();
		id = FileRelayApi.folderCreate(getTokenPack(), getUserid(), parent,
				name, false, false, computerseq);
		updateindex(account,"0", "1");
		FileRelayApi.folderRename(getTokenPack(), getUserid(), id,
				FileRelayUtil.createTestFolderName(), computerseq);
		userindex = getUserIndex(account);
		Assert.assertEquals(userindex.getFolderupdated(),change?"1":"0");
		Assert.assertEquals(userindex.getFileupdated(), "1");
	}

	@Test(description = "")
	public void folderrename_at_root() throws APIException, IOException {
		// Parent 0 is passed directly here, whereas foldercreate_at_root first creates a folder
		// under 0.
		String root = "0";
		folderrename(root,true,null);
	}

	@Test(description = "")
	public void folderrename_at_normal() throws APIException, IOException {
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		folderrename(root,true,null);
	}

	/**
	 * Renames under -1 are expected to leave folderupdated at 0.
	 */
	@Test(description = "")
	public void folderrename_at_Encrypted() throws APIException, IOException {
		String root = "-1";
		folderrename(root,false,null);
	}

	/**
	 * The user id goes in as computer sequence both for creating the folder and for renaming it.
	 */
	@Test(description = "")
	public void folderrename_at_BACKUP() throws APIException, IOException {
		String root = ((BackUpRootFolder) assemblebackupfile.getFolderids().get(0)).getId();
		folderrename(root,true,getUserid());
	}

	@Test(description = "")
	public void folderrename_at_Dummy() throws APIException, IOException {
		String root = "-4";
		folderrename(root,false,null);
	}

	@Test(description = "")
	public void folderrename_at_SyncCenter() throws APIException, IOException {
		String root = "-5";
		folderrename(root,true,null);
	}

	@Test(description = "")
	public void folderrename_at_OEOROOT() throws APIException, IOException {
		String root = "-7";
		folderrename(root,false,null);
	}

	@Test(description = "")
	public void folderrename_at_Companion() throws APIException, IOException {
		String root = "-9";
		folderrename(root,false,null);
	}

	/**
	 * Round one moves folderid into targetParentfolderid from 0/0. Round two presets fileupdated
	 * to 1 and moves the same folder again, into a new folder created under the target; that
	 * creation is evaluated as an argument after the reset, so the flag read afterwards covers
	 * both the creation and the move. fileupdated must keep its preset in both rounds.
	 */
	private void foldermove(String folderid, String targetParentfolderid,
			String computerseq, boolean change) throws APIException, IOException {
		updateindex(account,"0", "0");
		FileRelayApi.folderMove(getTokenPack(), folderid,
				targetParentfolderid, true, computerseq);
		UserIndex userindex = getUserIndex(account);
		Assert.assertEquals(userindex.getFolderupdated(),change?"1":"0");
		Assert.assertEquals(userindex.getFileupdated(), "0");
		
		updateindex(account,"0", "1");
		FileRelayApi.folderMove(
				getTokenPack(),
				folderid,
				FileRelayApi.folderCreate(getTokenPack(), getUserid(),
						targetParentfolderid,
						FileRelayUtil.createTestFolderName(), false, false,
						computerseq), true, computerseq);
		userindex = getUserIndex(account);
		// The separate non-null check makes a missing flag fail with its own assertion before the
		// equality check runs.
		Assert.assertTrue(userindex.getFolderupdated()!=null);
		Assert.assertEquals(userindex.getFolderupdated(),change?"1":"0");
		Assert.assertEquals(userindex.getFileupdated(), "1");
	}

	/**
	 * Moves a new folder under 0 into another new folder under 0.
	 */
	@Test(description = "")
	public void foldermove_root_to_normal() throws APIException, IOException {
		String name = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
				name);
		foldermove(
				id,
				FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
						FileRelayUtil.createTestFolderName()), null, true);
	}

	/**
	 * Moves a folder from inside a new folder under 0 to a second new folder under 0.
	 */
	@Test(description = "")
	public void foldermove_normal_to_normal() throws APIException, IOException {
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				root, name);
		foldermove(
				id,
				FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
						FileRelayUtil.createTestFolderName()), null, true);
	}

	/**
	 * Disabled with enabled = false, so TestNG skips it, as it does every move test below that
	 * carries the same flag.
	 */
	@Test(description = "", enabled = false)
	public void foldermove_Encrypted_to_normal() throws APIException,
			IOException {
		String name = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi
				.folderCreate(getTokenPack(), getUserid(), "-1", name);
		foldermove(
				id,
				FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
						FileRelayUtil.createTestFolderName()), null, true);

	}

	@Test(description = "", enabled = false)
	public void foldermove_root_to_Encrypted() throws APIException, IOException {
		String name = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
				name);
		foldermove(id, "-1", null, true);
	}

	/**
	 * Both the moved folder and the target are created under the backup root with the user id as
	 * computer sequence, which is also passed to each move.
	 */
	@Test(description = "")
	public void foldermove_BACKUP() throws APIException, IOException {
		String root = ((BackUpRootFolder) assemblebackupfile.getFolderids().get(0)).getId();
		String name = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				root, name, false, false, getUserid());
		foldermove(
				id,
				FileRelayApi.folderCreate(getTokenPack(), getUserid(), root,
						FileRelayUtil.createTestFolderName(), false, false,
						getUserid()), getUserid(), true);

	}

	@Test(description = "", enabled = false)
	public void foldermove_root_to_Dummy() throws APIException, IOException {
		String name = FileRelayUtil.createTestFolderName();
		String root = "-4";
		String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
				name);
		foldermove(id, root, null, true);
	}

	@Test(description = "", enabled = false)
	public void foldermove_Dummy_to_root() throws APIException, IOException {
		String name = FileRelayUtil.createTestFolderName();
		String root = "0";
		String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				"-4", name);
		foldermove(id, root, null, true);
	}

	@Test(description = "", enabled = false)
	public void foldermove_SyncCenter_to_roor() throws APIException, IOException {
		String name = FileRelayUtil.createTestFolderName();
		String root = "0";
		String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				"-5", name);
		foldermove(id, root, null, true);
	}

	@Test(description = "", enabled = false)
	public void foldermove_OEOROOT_to_root() throws APIException, IOException {
		String name = FileRelayUtil.createTestFolderName();
		String root = "0";
		String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				"-7", name);
		foldermove(id, root, null, true);
	}

	@Test(description = "", enabled = false)
	public void foldermove_root_to_Companion() throws APIException, IOException {
		String name = FileRelayUtil.createTestFolderName();
		String root = "-9";
		String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
				name);
		foldermove(id, root, null, true);
	}

	@Test(description = "", enabled = false)
	public void foldermove_Companion_to_root() throws APIException, IOException {
		String name = FileRelayUtil.createTestFolderName();
		String root = "0";
		String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				"-9", name);
		foldermove(id, root, null, true);
	}

	/**
	 * Both folders live under -9, so the move stays inside it; change false expects folderupdated
	 * to remain 0 even though round two also creates a folder under the target.
	 */
	@Test(description = "")
	public void foldermove_at_Companion() throws APIException, IOException {
		String name = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				"-9", name);
		String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "-9",
				FileRelayUtil.createTestFolderName());
		foldermove(id, root, null, false);
	}

	/**
	 * Removes the folder from flags 0/0 and expects both flags to become 1, whatever the parent of
	 * the folder is.
	 */
	private void folderremove(String folderid, String computerseq,boolean changefolder,boolean changefile)
			throws APIException, IOException {
		updateindex(account,"0", "0");
		FileRelayApi.folderRemove(getTokenPack(), folderid, true, false,
				computerseq);
		UserIndex userindex = getUserIndex(account);
		Assert.assertTrue(userindex.getFolderupdated()!=null);
		Assert.assertEquals(userindex.getFolderupdated(),"1");
		Assert.assertTrue(userindex.getFileupdated()!=null);
		Assert.assertEquals(userindex.getFileupdated(), "1");
	}

	@Test(description = "")
	public void folderremove_at_root() throws APIException, IOException {
		String name = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
				name);
		folderremove(id, null,true,false);
	}

	@Test(description = "")
	public void folderremove_at_normal() throws APIException, IOException {
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				root, name);
		folderremove(id, null,true,false);
	}
	
	/**
	 * Uploads an empty file into the folder first; after the removal the file record must have
	 * parent -11 and isDeleted 1, so the removal reaches child files.
	 */
	@Test(description = "")
	public void folderremove_at_normal_with_childfile() throws APIException, IOException {
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				root, name);
		String fileid= FileRelayApi.fileUpload(getTokenPack(), id,
				 FileRelayUtil.createTestFileName(),0L);
		folderremove(id, null,true,true);
		FileBase base=getFile(fileid);
		Assert.assertEquals(base.getParent(), "-11");
		Assert.assertEquals(base.getIsDeleted(), "1");
	}
	
	/**
	 * Test_FolderReMove, initialised from this instance, runs its own multi-folder removal first,
	 * then creates three folders under 0 and files in them. The FolderRemove request is built by
	 * hand: id carries all folder ids in FileRelayUtil's entity string form and ischildonly
	 * carries FALSE_Number_Str. runAsyncdel_Silent is called before the index and files are read,
	 * and both flags must end at 1.
	 */
	@Test(description = "")
	public void folderremove_MultiFolders_ischildonly_FALSE()
			throws APIException, IOException {
		Test_FolderReMove remove = new Test_FolderReMove();
		remove.initial(this);		
		remove.folderReMove_MultiFolders_ischildonly_false();
		List<FolderBase> folders = remove.createFolders("0", 3);
		List<FileBase> files = remove.createFiles(folders, 2);
		updateindex(account,"0", "0");
		Api api = SystemEnviroment.getApi("filerelay.FolderRemove");
		// The scrip is copied from the token pack before initialRequest(this) builds the request
		// from this instance, and upadateScrip takes it from the response after the call.
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		api.getRequest().keepOneValueat("id",
				FileRelayUtil.createEntityString(folders));
		api.getRequest().keepOneValueat("ischildonly", FALSE_Number_Str);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(
						getTokenPack().getInforelay(), api);
		service.process(api);
		AsyncdelUtil.runAsyncdel_Silent();
		upadateScrip(api.getReponse());
		UserIndex userindex = getUserIndex(account);
		Assert.assertTrue(userindex.getFolderupdated()!=null);
		Assert.assertEquals(userindex.getFolderupdated(),"1");
		Assert.assertTrue(userindex.getFileupdated()!=null);
		Assert.assertEquals(userindex.getFileupdated(), "1");
		checkchildfiles(files);
	}
	/**
	 * Re-reads each file by id and requires parent -11 and isDeleted 1; an empty list passes
	 * without any check.
	 */
	private void checkchildfiles(List<FileBase> files) throws APIException, IOException{
		for(FileBase _base:files){
			FileBase base=getFile(_base.getId());
			Assert.assertEquals(base.getParent(),"-11");
			Assert.assertEquals(base.getIsDeleted(),"1");
		}
	}
	
	
	/**
	 * Same flow with ischildonly set to TRUE_Number_Str; the expectations are unchanged: both
	 * flags 1 and every child file under -11 and deleted.
	 */
	@Test(description = "")
	public void folderremove_MultiFolders_ischildonly_TRUE()
			throws APIException, IOException {
		Test_FolderReMove remove = new Test_FolderReMove();
		remove.initial(this);		
		remove.folderReMove_MultiFolders_ischildonly_false();
		List<FolderBase> folders = remove.createFolders("0", 3);
		List<FileBase> files = remove.createFiles(folders, 2);
		updateindex(account,"0", "0");
		Api api = SystemEnviroment.getApi("filerelay.FolderRemove");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		api.getRequest().keepOneValueat("id",
				FileRelayUtil.createEntityString(folders));
		api.getRequest().keepOneValueat("ischildonly", TRUE_Number_Str);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(
						getTokenPack().getInforelay(), api);
		service.process(api);
		AsyncdelUtil.runAsyncdel_Silent();
		upadateScrip(api.getReponse());
		UserIndex userindex = getUserIndex(account);
		Assert.assertTrue(userindex.getFolderupdated()!=null);
		Assert.assertEquals(userindex.getFolderupdated(),"1");
		Assert.assertTrue(userindex.getFileupdated()!=null);
		Assert.assertEquals(userindex.getFileupdated(), "1");
		checkchildfiles(files);
	}
	
	/**
	 * Also creates three subfolders inside the first folder before the reset, so the removal
	 * covers nested folders; only the files from createFiles are checked afterwards.
	 */
	@Test(description = "")
	public void folderremove_MultiFolders_ischildonly_TRUE_has_child_folder()
			throws APIException, IOException {
		Test_FolderReMove remove = new Test_FolderReMove();
		remove.initial(this);		
		remove.folderReMove_MultiFolders_ischildonly_false();
		List<FolderBase> folders = remove.createFolders("0", 3);
		List<FileBase> files = remove.createFiles(folders, 2);
		remove.createFolders(folders.get(0).getId(), 3);
		updateindex(account,"0", "0");
		Api api = SystemEnviroment.getApi("filerelay.FolderRemove");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		api.getRequest().keepOneValueat("id",
				FileRelayUtil.createEntityString(folders));
		api.getRequest().keepOneValueat("ischildonly", TRUE_Number_Str);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(
						getTokenPack().getInforelay(), api);
		service.process(api);
		AsyncdelUtil.runAsyncdel_Silent();
		upadateScrip(api.getReponse());
		UserIndex userindex = getUserIndex(account);
		Assert.assertTrue(userindex.getFolderupdated()!=null);
		Assert.assertEquals(userindex.getFolderupdated(),"1");
		Assert.assertTrue(userindex.getFileupdated()!=null);
		Assert.assertEquals(userindex.getFileupdated(), "1");
		checkchildfiles(files);
	}
	
	/**
	 * Presets folderupdated to 1 instead of 0; the expectations are the same, so this case checks
	 * the flags end at 1 even when one already starts there.
	 */
	@Test(description = "")
	public void folderremove_MultiFolders_ischildonly_TRUE_check()
			throws APIException, IOException {
		Test_FolderReMove remove = new Test_FolderReMove();
		remove.initial(this);		
		remove.folderReMove_MultiFolders_ischildonly_false();
		List<FolderBase> folders = remove.createFolders("0", 3);
		List<FileBase> files = remove.createFiles(folders, 2);
		updateindex(account,"1", "0");
		Api api = SystemEnviroment.getApi("filerelay.FolderRemove");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		api.getRequest().keepOneValueat("id",
				FileRelayUtil.createEntityString(folders));
		api.getRequest().keepOneValueat("ischildonly", TRUE_Number_Str);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(
						getTokenPack().getInforelay(), api);
		service.process(api);
		AsyncdelUtil.runAsyncdel_Silent();
		upadateScrip(api.getReponse());
		UserIndex userindex = getUserIndex(account);
		Assert.assertTrue(userindex.getFolderupdated()!=null);
		Assert.assertEquals(userindex.getFolderupdated(),"1");
		Assert.assertTrue(userindex.getFileupdated()!=null);
		Assert.assertEquals(userindex.getFileupdated(), "1");
		checkchildfiles(files);
	}

	/**
	 * Even under -1, folderremove expects both flags to become 1.
	 */
	@Test(description = "")
	public void folderremove_at_Encrypted() throws APIException, IOException {
		String name = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi
				.folderCreate(getTokenPack(), getUserid(), "-1", name);
		folderremove(id, null,false,false);
	}

	/**
	 * The folder sits under the backup root, so the user id is passed as computer sequence to both
	 * creation and removal.
	 */
	@Test(description = "")
	public void folderremove_at_BACKUP() throws APIException, IOException {
		String root = ((BackUpRootFolder) assemblebackupfile.getFolderids().get(0)).getId();
		String name = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				root, name, false, false, getUserid());
		folderremove(id, getUserid(),false,false);
	}

	@Test(description = "")
	public void folderremove_at_Dummy() throws APIException, IOException {
		String name = FileRelayUtil.createTestFolderName();
		String root = "-4";
		String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root,
				name);
		folderremove(id, null,false,false);
	}

	@Test(description = "")
	public void folderremove_at_SyncCenter() throws APIException, IOException {
		String name = FileRelayUtil.createTestFolderName();
		String root = "-5";
		String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root,
				name);
		folderremove(id, null,true,false);
	}

	@Test(description = "")
	public void folderremove_at_OEOROOT() throws APIException, IOException {
		String name = FileRelayUtil.createTestFolderName();
		String root = "-7";
		String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root,
				name);
		folderremove(id, null,false,false);
	}

	@Test(description = "")
	public void folderremove_at_Companion() throws APIException, IOException {
		String name = FileRelayUtil.createTestFolderName();
		String root = "-9";
		String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(), root,
				name);
		folderremove(id, null,false,false);
	}

	/**
	 * Type "0" is treated as a folder and any other value as a file. The first two steps set and
	 * then delete a share from 0/0, each expecting only the flag of the entry's own kind to be 1;
	 * the last two repeat set and delete with the other kind's flag preset to 1 and expect both
	 * flags at 1. Each delete must return status 0 and pass validation.
	 */
	protected void setshareentry(String type, String ffid)
			throws APIException, IOException {
		boolean isfolder="0".equals(type);
		updateindex(account,"0", "0");
		FileRelayApi.setshareentry(getTokenPack(), getTokenPack().getUserid(),
				type, ffid);
		UserIndex userindex = getUserIndex(account);
		Assert.assertEquals(userindex.getFolderupdated(),isfolder?"1":"0");
		Assert.assertEquals(userindex.getFileupdated(),!isfolder?"1":"0");
		updateindex(account,"0", "0");
		// The Deleteshareentry request is initialised from the token pack, whereas the
		// FolderRemove requests above are initialised from this instance.
		Api api=SystemEnviroment.getApi("filerelay.Deleteshareentry");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", type);
		api.getRequest().keepOneValueat("entryid", ffid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getStatusCodeMessage());
		userindex = getUserIndex(account);
		Assert.assertEquals(userindex.getFolderupdated(),isfolder?"1":"0");
		Assert.assertEquals(userindex.getFileupdated(),!isfolder?"1":"0");
		// The preset depends on the kind: a folder entry gets fileupdated 1, a file entry
		// folderupdated 1. Example: type "1" starts at 1/0 and must read 1/1 afterwards, showing
		// the file flag was set and the folder flag kept.
		if(isfolder)updateindex(account,"0", "1");
		else updateindex(account,"1", "0");
		FileRelayApi.setshareentry(getTokenPack(), getTokenPack().getUserid(),
				type, ffid);
		userindex = getUserIndex(account);
		Assert.assertEquals(userindex.getFileupdated(),"1");
		Assert.assertEquals(userindex.getFolderupdated(),"1");
		if(isfolder)updateindex(account,"0", "1");
		else updateindex(account,"1", "0");
		api=SystemEnviroment.getApi("filerelay.Deleteshareentry");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", type);
		api.getRequest().keepOneValueat("entryid", ffid);
		service = HttpClientServiceManager.getHttpClienlet(
				getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getStatusCodeMessage());
		userindex = getUserIndex(account);
		Assert.assertEquals(userindex.getFileupdated(),"1");
		Assert.assertEquals(userindex.getFolderupdated(),"1");
	}

	/**
	 * Shares a new folder under 0, so the folder flag is the one expected to change.
	 */
	@Test(description = "")
	public void setshareentry_folder() throws APIException, IOException {
		String name = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", name);
		setshareentry("0", id);
	}

	/**
	 * Shares a new empty file under 0, so the file flag is the one expected to change.
	 */
	@Test(description = "")
	public void setshareentry_file() throws APIException, IOException {
		String name = FileRelayUtil.createTestFileName();
		String id = FileRelayApi.fileUpload(getTokenPack(), "0", name, 0L);
		setshareentry("1", id);
	}
	
	/**
	 * Uploads an empty file (size 0L) into parent twice, first from 0/0 and then with
	 * folderupdated preset to 1. fileupdated must be 1 when change is true and 0 otherwise, and
	 * folderupdated must keep its preset, showing uploads leave the folder flag alone.
	 */
	private void fileupload(String parent, boolean change,
			boolean changefolser) throws APIException, IOException {
		updateindex(account,"0", "0");
		FileRelayApi.fileUpload(getTokenPack(), parent,FileRelayUtil.createTestFileName(),0L);
		UserIndex userindex = getUserIndex(account);
		Assert.assertEquals(userindex.getFolderupdated(),"0");
		Assert.assertEquals(userindex.getFileupdated(),change?"1":"0");
		
		updateindex(account,"1", "0");
		FileRelayApi.fileUpload(getTokenPack(), parent,FileRelayUtil.createTestFileName(),0L);
		userindex = getUserIndex(account);
		Assert.assertEquals(userindex.getFolderupdated(),"1");
		Assert.assertEquals(userindex.getFileupdated(),change?"1":"0");
	}

	@Test(description = "")
	public void fileupload_at_root() throws APIException, IOException {
		String root = "0";
		fileupload(root, true,true);

	}

	@Test(description = "")
	public void fileupload_at_normal() throws APIException, IOException {
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", FileRelayUtil.createTestFolderName());
		fileupload(root, true,true);
	}

	@Test(description = "")
	public void fileupload_at_Encrypted() throws APIException, IOException {
		String root = "-1";
		fileupload(root, false,false);
	}

	/**
	 * Uses the upload overload taking a stream and a computer sequence so the backup root can be
	 * addressed with the user id; only fileupdated may become 1.
	 */
	@Test(description = "")
	public void fileupload_at_BACKUP() throws APIException, IOException {
		updateindex(account,"0", "0");
		FileRelayApi.fileUpload(getTokenPack(), ((BackUpRootFolder) assemblebackupfile.getFolderids().get(0)).getId(),
				FileRelayUtil.createTestFileName(),new RandomByteGenerateInputStream(0L), getTokenPack().getUserid());
		UserIndex userindex = getUserIndex(account);
		Assert.assertEquals(userindex.getFolderupdated(),"0");
		Assert.assertEquals(userindex.getFileupdated(),"1");
	}
	
	/**
	 * Resets the flags, lets the backup helper run assemble_file(false), and expects the resulting
	 * file writes to set fileupdated only.
	 */
	@Test(description = "")
	public void fileupload_at_BACKUP_diff() throws APIException, IOException {
		updateindex(account,"0", "0");	
		assemblebackupfile.assemble_file(false);
		UserIndex userindex = getUserIndex(account);
		Assert.assertEquals(userindex.getFolderupdated(),"0");
		Assert.assertEquals(userindex.getFileupdated(),"1");
	}

	@Test(description = "")
	public void fileupload_at_Dummy() throws APIException, IOException {
		String root = "-4";
		fileupload(root, false,false);
	}

	@Test(description = "")
	public void fileupload_at_SyncCenter() throws APIException, IOException {
		String root = "-5";
		fileupload(root, true,true);
	}

	@Test(description = "")
	public void fileupload_at_OEOROOT() throws APIException, IOException {
		String root = "-7";
		fileupload(root, false,false);
	}

	@Test(description = "")
	public void fileupload_at_Companion() throws APIException, IOException {
		String root = "-9";
		fileupload(root, false,false);
	}
	
	/**
	 * Runs the reuse scenario twice on the same parent: first from 0/0, then with folderupdated
	 * preset to 1.
	 */
	@Test(description = "")
	public void fileupload_reuse_fileid_root() throws APIException, IOException {
		String root = "0";
		fileupload_reuse_fileid(root,false);
		fileupload_reuse_fileid(root,true);
	}
	
	@Test(description = "")
	public void fileupload_reuse_fileid_normalfolder() throws APIException, IOException {
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", FileRelayUtil.createTestFolderName());
		fileupload_reuse_fileid(root,false);
		fileupload_reuse_fileid(root,true);
	}
	
	@Test(description = "")
	public void fileupload_reuse_fileid_SyncCenter() throws APIException, IOException {
		String root = "-5";
		fileupload_reuse_fileid(root,false);
		fileupload_reuse_fileid(root,true);
	}
	
	
	/**
	 * Uploads a 3-byte file, records its time, then re-uploads 1024 bytes through
	 * FileTrunkOutputStream with the existing fileid. The id must stay the same, a propfind by the
	 * original name must find it, a download must count 1024 bytes, entry info must report 1024
	 * and a different created time, fileupdated must be 1 and folderupdated must keep its preset.
	 */
	private void fileupload_reuse_fileid(String root,boolean check) throws APIException, IOException {
		int presize=3;
		int size=1024;
		String filename=FileRelayUtil.createTestFileName("txt",getClass().getName());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root,filename ,presize);
		String time=getLastModifiedtime(false,fileid);
		// Times are compared at second precision (yyyy-MM-dd HH:mm:ss); the one-second pause lets
		// the later time differ from the first.
		ThreadUtil.sleep_one_sec();
		Entryinfo entryinfo=FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), false, fileid, true);
		String createTime =entryinfo.getCreatedtime();
	
		// The reset comes after the 3-byte upload, so only the re-upload is measured.
		if(check)updateindex(account,"1", "0");
		else updateindex(account,"0", "0");
		Assert.assertEquals(entryinfo.getFilesize(), presize,
				"Must be equals");
		InputStream inputStream = new RandomByteGenerateInputStream(size);
		// The stream gets a new file name but the old fileid; the propfind below still looks up
		// the original filename and must find fileid.
		FileTrunkOutputStream out = new FileTrunkOutputStream(getTokenPack(),
				root,FileRelayUtil.createTestFileName(),fileid ,size,null);
		IOUtils.copyIO(inputStream, out);
		IOUtils.closeQuitely(inputStream, out);
		Assert.assertEquals(out.getFileId(), fileid);
		Entity entity=FileRelayApi.propfind(getTokenPack(), getTokenPack().getUserid(), root, filename,FileRelayAPICostants.NodeType.SYSTEM_FILE);
		Assert.assertEquals(entity.getId(),fileid,"Must be equals");		
		 // Long.parseLong needs fileid to be numeric; any other id throws NumberFormatException
		 // here.
		 BufferDownloadInputStream bdis = new BufferDownloadInputStream(
				getTokenPack(), Long
						.parseLong(fileid));
		 ByteCountOutputStream out_download=new ByteCountOutputStream();
		 IOUtils.copyIO(bdis, out_download);		 
		 IOUtils.closeQuitely(bdis, out_download);
		 Assert.assertEquals(out_download.getCount(),size,"Must be equals");
		 Entryinfo _entryinfo=FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), false, fileid, true);
		 String _createTime =_entryinfo.getCreatedtime();		 
		 Assert.assertEquals(_entryinfo.getFilesize(), size,"Must be equals");
		 // The created times are compared as strings, so any difference passes.
		 Assert.assertTrue(!_createTime.equals(createTime));
		 UserIndex userindex = getUserIndex(account);
		 Assert.assertTrue(userindex.getFileupdated()!=null);
		 Assert.assertEquals(userindex.getFolderupdated(),check?"1":"0");
		 Assert.assertEquals(userindex.getFileupdated(),"1");
		 String _time=getLastModifiedtime(false,fileid);
			// compareTime must return a positive value for the check to pass; on failure the
			// message shows both times.
			Assert.assertTrue(DateUtilities.compareTime(_time, time,
					"yyyy-MM-dd HH:mm:ss") > 0L, _time + " " + time
					+ "  lastmodifiedtime must be changed");
	}

	/**
	 * Uploads an empty file, resets to 0/0, waits, and renames it: folderupdated must stay 0,
	 * fileupdated must follow changefolder, and the time must advance. Round two uploads a fresh
	 * file and presets folderupdated to 1 without the time check.
	 */
	protected void filerename(String root, String computerseq,
			boolean changefolder) throws APIException, IOException {
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root,
				FileRelayUtil.createTestFileName(),
				new RandomByteGenerateInputStream(0L), computerseq);
		String time = getLastModifiedtime(false, fileid);
		updateindex(account, "0", "0");
		// The pause sits after the reset and before the rename so the second-precision comparison
		// can see a later time.
		ThreadUtil.sleep_one_sec();
		FileRelayApi.fileRename(getTokenPack(), getTokenPack().getUserid(),
				fileid, FileRelayUtil.createTestFileName(), computerseq);
		UserIndex userindex = getUserIndex(account);
		Assert.assertEquals(userindex.getFolderupdated(), "0");
		Assert.assertEquals(userindex.getFileupdated(), changefolder ? "1" : "0");
		String _time = getLastModifiedtime(false, fileid);
		Assert.assertTrue(DateUtilities.compareTime(_time, time,
				"yyyy-MM-dd HH:mm:ss") > 0L, _time + " " + time
				+ "  lastmodifiedtime must be changed");
		
		fileid = FileRelayApi.fileUpload(getTokenPack(), root,
				FileRelayUtil.createTestFileName(),
				new RandomByteGenerateInputStream(0L), computerseq);
		updateindex(account, "1", "0");		
		FileRelayApi.fileRename(getTokenPack(), getTokenPack().getUserid(),
				fileid, FileRelayUtil.createTestFileName(), computerseq);
		userindex = getUserIndex(account);
		Assert.assertEquals(userindex.getFolderupdated(), "1");
		Assert.assertEquals(userindex.getFileupdated(), changefolder ? "1" : "0");
		
	}
	
	
	@Test(description = "")
	public void filerename_at_root() throws APIException, IOException {
		String root = "0";
		filerename(root, null,true);
	}

	@Test(description = "")
	public void filerename_at_normal() throws APIException, IOException {
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", FileRelayUtil.createTestFolderName());
		filerename(root, null,true);
	}

	@Test(description = "")
	public void filerename_at_Encrypted() throws APIException, IOException {
		String root = "-1";
		filerename(root, null,false);
	}

	/**
	 * Uses backuppacid, the folder created under the backup root in setup, with the user id as
	 * computer sequence.
	 */
	@Test(description = "")
	public void filerename_at_BACKUP() throws APIException, IOException {
		String root = backuppacid;
		filerename(root, getUserid(),true);
	}

	@Test(description = "")
	public void filerename_at_Dummy() throws APIException, IOException {
		String root = "-4";
		filerename(root, null,false);
	}

	@Test(description = "")
	public void filerename_at_SyncCenter() throws APIException, IOException {
		String root = "-5";
		filerename(root, null,true);
	}

	@Test(description = "")
	public void filerename_at_OEOROOT() throws APIException, IOException {
		String root = "-7";
		filerename(root, null,false);
	}

	@Test(description = "")
	public void filerename_at_Companion() throws APIException, IOException {
		String root = "-9";
		filerename(root, null,false);
	}
	/**
	 * Returns the created time that getEntryinfo reports for the entry; isfolder selects folder or
	 * file lookup. The rename, move, mark and reuse checks rely on this value advancing after the
	 * operation.
	 */
	private String getLastModifiedtime(boolean isfolder, String entryid)
			throws APIException, IOException {
		return FileRelayApi
				.getEntryinfo(getTokenPack(), getTokenPack().getUserid(),
						isfolder, entryid, true).getCreatedtime();
	}

	/**
	 * Round one moves a new empty file from root into target from 0/0: folderupdated must stay 0,
	 * fileupdated must follow change, and the time must advance. Round two presets folderupdated
	 * to 1, creates a new folder under root after the reset, and moves the file there;
	 * folderupdated must read 1. target is reassigned, so the caller's target is used only in
	 * round one.
	 */
	protected void filemove(String root, String target, String computerseq,
			boolean change) throws APIException, IOException {
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root,
				FileRelayUtil.createTestFileName(),
				new RandomByteGenerateInputStream(0L), computerseq);
		ThreadUtil.sleep_one_sec();
		String time = getLastModifiedtime(false, fileid);
		updateindex(account, "0", "0");
		// This pause, after the time is recorded, gives the move a later second than the recorded
		// time.
		ThreadUtil.sleep_one_sec();
		FileRelayApi.fileMove(getTokenPack(), getTokenPack().getUserid(),
				fileid, target, computerseq);
		UserIndex userindex = getUserIndex(account);
		Assert.assertEquals(userindex.getFolderupdated(), "0");
		Assert.assertEquals(userindex.getFileupdated(), change ? "1" : "0");
		String _time = getLastModifiedtime(false, fileid);
		Assert.assertTrue(DateUtilities.compareTime(_time, time,
				"yyyy-MM-dd HH:mm:ss") > 0L,_time + " " + time
				+ "  lastmodifiedtime must be changed");
		
		updateindex(account, "1", "0");
		target = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), root, FileRelayUtil.createTestFolderName(), false,
				false, computerseq);
		FileRelayApi.fileMove(getTokenPack(), getTokenPack().getUserid(),
				fileid, target, computerseq);
		userindex = getUserIndex(account);
		Assert.assertEquals(userindex.getFolderupdated(), "1");
		Assert.assertEquals(userindex.getFileupdated(), change ? "1" : "0");
	}

	/**
	 * Moves a file from 0 into a new folder under 0.
	 */
	@Test(description = "")
	public void filemove_at_root() throws APIException, IOException {
		String root = "0";
		String target = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", FileRelayUtil.createTestFolderName());
		filemove(root, target, null,true);
	}

	/**
	 * Moves a file from a new folder under 0 back to 0.
	 */
	@Test(description = "")
	public void filemove_at_normal() throws APIException, IOException {
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String target = "0";
		filemove(root, target, null,true);
	}

	/**
	 * The file starts in a folder under -1 and moves to -1 itself; change false expects
	 * fileupdated to stay 0.
	 */
	@Test(description = "")
	public void filemove_at_Encrypted() throws APIException, IOException {
		String target = "-1";
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "-1", FileRelayUtil.createTestFolderName());
		filemove(root, target, null,false);
	}

	/**
	 * Source and target both lie under backuppacid and use the user id as computer sequence;
	 * fileupdated must become 1.
	 */
	@Test(description = "")
	public void filemove_at_BACKUP() throws APIException, IOException {
		String root = backuppacid;
		String target = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), backuppacid, FileRelayUtil.createTestFolderName(), false,
				false, getUserid());
		filemove(root, target, getUserid(),true);
	}

	/**
	 * The file moves from a folder under -4 to -4; fileupdated must stay 0.
	 */
	@Test(description = "")
	public void filemove_at_Dummy() throws APIException, IOException {
		String target = "-4";
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "-4", FileRelayUtil.createTestFolderName());
		filemove(root, target, null,false);
	}

	/**
	 * Moves within -5; fileupdated must become 1.
	 */
	@Test(description = "")
	public void filemove_at_SyncCenter() throws APIException, IOException {
		String root = "-5";
		String target = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "-5", FileRelayUtil.createTestFolderName());
		filemove(root, target, null,true);
	}

	@Test(description = "")
	public void filemove_at_OEOROOT() throws APIException, IOException {
		String root = "-7";
		String target = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "-7", FileRelayUtil.createTestFolderName());
		filemove(root, target, null,false);
	}

	@Test(description = "")
	public void filemove_at_Companion() throws APIException, IOException {
		String target = "-9";
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "-9", FileRelayUtil.createTestFolderName());
		filemove(root, target, null,false);
	}
	
	/**
	 * Each round uploads a fresh empty file before the reset, so the upload's own flag change is
	 * cleared and only the removal is measured; round two presets folderupdated to 1 and expects
	 * it kept.
	 */
	protected void fileremove(String root, String computerseq,boolean change)
			throws APIException, IOException {
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root,
				FileRelayUtil.createTestFileName(),
				new RandomByteGenerateInputStream(0L), computerseq);
		updateindex(account, "0", "0");
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
				fileid, true, computerseq);
		UserIndex userindex = getUserIndex(account);
		Assert.assertEquals(userindex.getFolderupdated(), "0");
		Assert.assertEquals(userindex.getFileupdated(), change ? "1" : "0");
		
		fileid = FileRelayApi.fileUpload(getTokenPack(), root,
				FileRelayUtil.createTestFileName(),
				new RandomByteGenerateInputStream(0L), computerseq);
		updateindex(account, "1", "0");
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
				fileid, true, computerseq);
		userindex = getUserIndex(account);
		Assert.assertEquals(userindex.getFolderupdated(), "1");
		Assert.assertEquals(userindex.getFileupdated(), change ? "1" : "0");
	}

	@Test(description = "")
	public void fileremove_at_root() throws APIException, IOException {
		String root = "0";
		fileremove(root, null,true);
	}

	@Test(description = "")
	public void fileremove_at_normal() throws APIException, IOException {
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", FileRelayUtil.createTestFolderName());
		fileremove(root, null,true);
	}

	@Test(description = "")
	public void fileremove_at_Encrypted() throws APIException, IOException {
		String root = "-1";
		fileremove(root, null,false);

	}

	/**
	 * Unlike the rename and move tests at backuppacid, removal there expects fileupdated to stay
	 * 0.
	 */
	@Test(description = "")
	public void fileremove_at_BACKUP() throws APIException, IOException {
		String root = backuppacid;
		fileremove(root, getUserid(),false);
	}

	@Test(description = "")
	public void fileremove_at_Dummy() throws APIException, IOException {
		String root = "-4";
		fileremove(root, null,false);
	}

	@Test(description = "")
	public void fileremove_at_SyncCenter() throws APIException, IOException {
		String root = "-5";
		fileremove(root, null,true);
	}

	@Test(description = "")
	public void fileremove_at_OEOROOT() throws APIException, IOException {
		String root = "-7";
		fileremove(root, null,false);
	}

	@Test(description = "")
	public void fileremove_at_Companion() throws APIException, IOException {
		String root = "-9";
		fileremove(root, null,false);
	}

	/**
	 * Runs after all tests but performs nothing, so the UserIndex row and the created entries stay
	 * in place.
	 */
	@AfterClass
	public void afterClass() throws APIException, IOException {
	}

	/**
	 * Sets mark "1" from 0/0 and expects only the flag of the entry's own kind to be 1 and the
	 * time to advance, hence the pause after the reset. It then clears the mark with "" after
	 * presetting the other kind's flag to 1, and expects both flags at 1.
	 */
	protected void setMarkid(boolean isfolder, String ffid)
			throws APIException, IOException {
		String time = getLastModifiedtime(isfolder, ffid);
		updateindex(account,"0", "0");
		ThreadUtil.sleep_one_sec();
		FileRelayApi.setentrymark(getTokenPack(), isfolder, ffid, "1", true,
				true);
		UserIndex userindex = getUserIndex(account);
		Assert.assertEquals(userindex.getFolderupdated(),isfolder?"1":"0");
		Assert.assertEquals(userindex.getFileupdated(),!isfolder?"1":"0");
		String _time = getLastModifiedtime(isfolder, ffid);
		Assert.assertTrue(DateUtilities.compareTime(_time, time,
					"yyyy-MM-dd HH:mm:ss") > 0L, _time + " " + time
					+ "  lastmodifiedtime must be changed");
		// The branches differ only in the preset: folder entries get fileupdated 1, file entries
		// folderupdated 1.
		if(isfolder){
			updateindex(account,"0", "1");
			FileRelayApi.setentrymark(getTokenPack(), isfolder, ffid, "", true,
					true);			
			userindex = getUserIndex(account);
			Assert.assertEquals(userindex.getFolderupdated(),"1");
			Assert.assertEquals(userindex.getFileupdated(),"1");
		}else{
			updateindex(account,"1", "0");
			FileRelayApi.setentrymark(getTokenPack(), isfolder, ffid, "", true,
					true);
			userindex = getUserIndex(account);
			Assert.assertEquals(userindex.getFolderupdated(),"1");
			Assert.assertEquals(userindex.getFileupdated(),"1");
		}
		
	}

	/**
	 * Marks a new folder under 0, so the folder flag is the one expected to change first.
	 */
	@Test(description = "")
	public void setMarkid_folder() throws APIException, IOException {
		String name = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",name);
		setMarkid(true, id);
	}

	/**
	 * Marks a new empty file under 0, so the file flag is the one expected to change first.
	 */
	@Test(description = "")
	public void setMarkid_file() throws APIException, IOException {
		String name = FileRelayUtil.createTestFileName();
		String id = FileRelayApi.fileUpload(getTokenPack(), "0", name, 0L);
		setMarkid(false, id);
	}

}
