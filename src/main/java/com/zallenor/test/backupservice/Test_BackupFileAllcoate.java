/*
 * Checks what happens to an existing entry in a backup folder when a new file is allocated under
 * its name. setup uploads a 16-byte file into a fresh root folder and builds a chain root,
 * parent_folderid, folderid, folderid_1, where folderid and folderid_1 reuse the file's name.
 * backupfileAllcoate_samefoldername allocates a file under parent_folderid with that folder name.
 * backupfileAllcoate_samefilename streams a new file under root with the existing file's name.
 * Both expect the old entry to stop resolving. backupfileAllcoate_checkDB runs after both and
 * reads the database to see that the replaced file and both folders carry IsOrigDeleted "1".
 */
package com.zallenor.test.backupservice;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.annotation.TestSuitesDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.Entity;
import com.zallenor.qed.bean.FileAllocate;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.io.FileTrunkOutputStream;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestSuitesDescription(isOverride = false,
suitenames = { "backup_base" })
@TestDescription(testname = "File")
@TestCaseType(name = "initbackup",
		service = "backup",
		testdatatype = TestDataType.TestUser)
public class Test_BackupFileAllcoate extends AFileRelayTestFactory
		implements TestConstantCollection {
	private static final long serialVersionUID = -478122388406083667L;
	private String computername;
	private String name;
	private String fileid;
	private ArrayList<BackUpRootFolder> folderids ;
	private BackUpRootFolder folder;
	private String parent_folderid;
	private String folderid;
	private String folderid_1;
	@Factory
	public Object[] factory() {
		return new CommonFileRelayProvider<>(
				TestDataUtil.getTestCaseType(this),
				Test_BackupFileAllcoate.class, true).provideData();
	}

	@BeforeClass
	public void setup() throws APIException, IOException {
		this.computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(), computername, getComputerseq());
		//create folder
		folderids = BackupServiceUtility.createBackUp(getTokenPack(),
				getUserid(),computername,getComputerseq(),1);
		
		//make user folder
		this.folder = this.folderids.get(0);
		// One name is reused for the uploaded file and both nested folders, so each test meets a
		// name clash.
		this.name = "BackupAssemblebackupfile_" + FileRelayUtil.createRandomEnglish(0);
		InputStream  inputStream =
				new RandomByteGenerateInputStream(16, false, true,65);
					this.fileid =
				FileRelayApi.fileUpload(
						getTokenPack(),
						folder.getId(),
						name, inputStream,
						folder.getComputerseq(),
						262144);
		// parent_folderid gets a random name; only folderid and folderid_1 carry the clashing
		// name.
		this.parent_folderid = FileRelayApi.folderCreate(getTokenPack(),  getUserid(),
				folder.getId(), FileRelayUtil.createRandomEnglish(0), false, false,folder.getComputerseq());
		this.folderid = FileRelayApi.folderCreate(getTokenPack(),  getUserid(),
				this.parent_folderid, name, false, false,folder.getComputerseq());
		this.folderid_1 = FileRelayApi.folderCreate(getTokenPack(),  getUserid(),
				this.folderid, name, false, false,folder.getComputerseq());
	}
	// Before allocation the name under parent_folderid resolves to folderid; fileAllocate with a
	// null file id and size 100 under that name must return a transaction id, after which propfind
	// gives an entity with a null id and one of two not-found type strings.
	@Test(description = "")
	public void backupfileAllcoate_samefoldername() throws APIException, IOException {
		Entity entity = FileRelayApi.propfind(getTokenPack(), getUserid(), this.parent_folderid, name, 
				FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		Assert.assertNotNull(entity);
		Assert.assertTrue(this.folderid.equals(entity.getId()));
		FileAllocate allocate=  FileRelayApi.fileAllocate(getTokenPack() , this.parent_folderid , name, null, 
				10, 100,false, folder.getComputerseq());
		
		Assert.assertNotNull(allocate.getTransid());
		entity = FileRelayApi.propfind(getTokenPack(), getUserid(), this.parent_folderid, name, 
				FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		Assert.assertNotNull(entity);
		Assert.assertNull(entity.getId());
		Assert.assertTrue(entity.getType().equals("system.notfund") || entity.getType().equals("system.notfound"));
	}
	// Runs only after both name-clash tests and sits in the PRIVATE group; "1" is expected for
	// every id, including folderid_1, which was never allocated over directly.
	@Test(description = "",groups="PRIVATE",dependsOnMethods={"backupfileAllcoate_samefoldername","backupfileAllcoate_samefilename"})
	public void backupfileAllcoate_checkDB() throws APIException, IOException {
		Assert.assertTrue(this.checkDB(this.fileid,true).equals("1"));
		Assert.assertTrue(this.checkDB(this.folderid,false).equals("1"));
		Assert.assertTrue(this.checkDB(this.folderid_1,false).equals("1"));
	}
	/*
	 * 1 = true is deleted ,0 = false
	 */
	private String checkDB(String id, boolean file) {
		// Stays empty when no row matches or when any Throwable is caught below, so a failed
		// lookup shows up as a failed equals("1") rather than as an exception.
		String isOrigDeleted = "";
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory().getEnv(),
					getServicegatewayUrl());
			// file picks UserFileTable keyed by fileid, otherwise UserFolderTable keyed by
			// FolderId; the id is bound as a parameter, not spliced into the SQL.
			stmt = conn.prepareStatement(file ? 
					"SELECT IsOrigDeleted FROM UserFileTable where fileid=?"
					: "select IsOrigDeleted FROM UserFolderTable where FolderId=?");
			stmt.setString(1, id);
			ResultSet rs = stmt.executeQuery();
			// If several rows match, the last row's value is returned.
			while (rs.next()) {
				isOrigDeleted = rs.getString("IsOrigDeleted");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				// Runs on success and failure alike, closing the connection and the statement.
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return isOrigDeleted;

	}
	// Works under root, not parent_folderid, so it does not touch the other test's lookup.
	@Test(description = "")
	public void backupfileAllcoate_samefilename() throws APIException, IOException {
		String root = folder.getId();
		Entity entity = FileRelayApi.propfind(getTokenPack(), getUserid(), root, name, 
				FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		Assert.assertNotNull(entity);
		Assert.assertTrue(fileid.equals(entity.getId()));
		
		InputStream  inputStream =
				new RandomByteGenerateInputStream(16, false, true,98);
		// Passes "system.new" in place of a file id, and the later assertions expect an id
		// different from fileid; the length comes from available() before any byte is read.
		FileTrunkOutputStream out = new FileTrunkOutputStream(
				getTokenPack(),
				root, 
				name, 
				"system.new",
				(int) inputStream.available(),
        		folder.getComputerseq());
		
		// The old file must already be unresolvable once the stream exists, before any byte is
		// written.
		entity = FileRelayApi.propfind(getTokenPack(), getUserid(), root, name, 
				FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		Assert.assertNotNull(entity);
		Assert.assertNull(entity.getId());
		Assert.assertTrue(entity.getType().equals("system.notfund") || entity.getType().equals("system.notfound"));
		// Only after the 16 bytes are copied and the stream closed is getFileId checked for a new
		// id.
		IOUtils.copyIO(inputStream, out);
		IOUtils.closeQuitely(inputStream, out);
		Assert.assertNotNull(out.getFileId());
		Assert.assertTrue(!fileid.equals(out.getFileId()));
		// The name resolves again, now as a SYSTEM_FILE whose id is the stream's new file id.
		entity = FileRelayApi.propfind(getTokenPack(), getUserid(), root, name, 
				FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		Assert.assertNotNull(entity);
		Assert.assertNotNull(entity.getId());
		Assert.assertTrue(entity.getType().equals(FileRelayAPICostants.NodeType.SYSTEM_FILE.toString()));
		Assert.assertTrue(entity.getId().equals(out.getFileId()));
	}
	


}
