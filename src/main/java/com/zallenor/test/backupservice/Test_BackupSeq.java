/*
 * Exercises backup folder and file create, remove and move requests against one backup root. Each
 * operation is sent once with the root's own computer sequence and once with a bogus sequence
 * string, and the two cases assert different response statuses. The TestNG factory builds
 * instances through the shared provider. Setup clears and recreates the backup, then fills it with
 * a fixed tree whose ids are kept in fields. Each test builds an Api request from those ids, sends
 * it, stores the returned scrip back into the token pack and checks the status. All tests share
 * that one tree, so moves and removals change what later tests find.
 */
package com.zallenor.test.backupservice;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.util.BackupServiceUtility;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname="Backup")
@TestCaseType(name = "initbackup", service = "backup", testdatatype = TestDataType.TestUser)
public class Test_BackupSeq extends AFileRelayTestFactory implements TestConstantCollection {
	private static final long serialVersionUID = -478122388406083667L;
	private String computername;
	/**
	 * Backup roots returned by createBackUp; only index 0 is ever read, so an empty list makes
	 * setup and the create tests throw IndexOutOfBoundsException.
	 */
	private ArrayList<BackUpRootFolder> folderids;
	private String folderid_1;
	private String folderid_2;
	private String fileid_1;
	private String fileid_2;
	/**
	 * Computer sequence of the root used in setup; every valid-sequence test sends it as
	 * computerseq.
	 */
	private String seq_1;
	/**
	 * Shared by all three file-move tests, which move this one file between the folderid_move
	 * folders.
	 */
	private String fileid_move;
	private String folderid_move1;
	private String folderid_move2;
	private String folderid_move3;
	private String folderid_move4;
	
	/**
	 * Instances come from CommonFileRelayProvider, so test user, token pack and computer sequence
	 * are supplied per created instance rather than set here.
	 */
	@Factory
	public Object[] factory() {
		return new CommonFileRelayProvider<Test_BackupSeq>(
				TestDataUtil.getTestCaseType(this), Test_BackupSeq.class, true)
				.provideData();
	}

	@BeforeClass
	public void setup() throws APIException, IOException {
		computername=FileRelayUtil.getComputername();
		// Clearing runs before creating so the roots and tree built next do not sit beside
		// leftovers from an earlier run for the same user, computer name and sequence.
		BackupServiceUtility.clearBackUp(this.getTokenPack(),getUserid(), computername,getComputerseq());
		folderids = BackupServiceUtility.createBackUp(this.getTokenPack(),getUserid(), computername,getComputerseq(),1);
		createBackupTestdata(folderids.get(0));
	}

	/**
	 * Builds the tree: the root holds fileid_1, folderid_1 and folderid_move1 to folderid_move4,
	 * and folderid_1 holds folderid_2, fileid_2 and fileid_move; folderid_1 must be created before
	 * its children, and every call passes the root's computer sequence.
	 */
	private void createBackupTestdata(BackUpRootFolder folderid)
			throws APIException, IOException {
		InputStream inputStream;
		inputStream= new RandomByteGenerateInputStream(1);
		fileid_1=	FileRelayApi.fileUpload(this.getTokenPack(), folderid.getId(),
				FileRelayUtil.createTestBackupFileName(), inputStream,folderid.getComputerseq());
		
		folderid_1 = FileRelayApi.folderCreate(this.getTokenPack(), getUserid(),
				folderid.getId(), FileRelayUtil.createTestBackupFolderName(), false, false,folderid.getComputerseq());
		// Copied from the root so tests can send a sequence that matches where the items were
		// created.
		seq_1=folderid.getComputerseq();
		
		
		folderid_2= FileRelayApi.folderCreate(this.getTokenPack(), getUserid(),
				folderid_1, FileRelayUtil.createTestBackupFolderName(), false, false,folderid.getComputerseq());
		
		
		
		inputStream= new RandomByteGenerateInputStream(1);
		fileid_2= FileRelayApi.fileUpload(this.getTokenPack(), folderid_1,
				FileRelayUtil.createTestBackupFileName(), inputStream,folderid.getComputerseq());		
		
		
		inputStream= new RandomByteGenerateInputStream(1);
		fileid_move= FileRelayApi.fileUpload(this.getTokenPack(), folderid_1,
				FileRelayUtil.createTestBackupFileName(), inputStream,folderid.getComputerseq());		
		
		
		
		
		folderid_move1 = FileRelayApi.folderCreate(this.getTokenPack(), getUserid(),
				folderid.getId(), FileRelayUtil.createTestBackupFolderName(), false, false,folderid.getComputerseq());
		
		folderid_move2 = FileRelayApi.folderCreate(this.getTokenPack(), getUserid(),
				folderid.getId(), FileRelayUtil.createTestBackupFolderName(), false, false,folderid.getComputerseq());
		
		folderid_move3 = FileRelayApi.folderCreate(this.getTokenPack(), getUserid(),
				folderid.getId(), FileRelayUtil.createTestBackupFolderName(), false, false,folderid.getComputerseq());
		
		folderid_move4 = FileRelayApi.folderCreate(this.getTokenPack(), getUserid(),
				folderid.getId(), FileRelayUtil.createTestBackupFolderName(), false, false,folderid.getComputerseq());
	
	}

	/**
	 * Creates a folder named "test" under the root with computerseq "error" and expects status
	 * 200, while backup_create_folder expects 0 with seq_1.
	 */
	@Test(description = "")
	public void backup_create_folder_witherror_seq() throws APIException,
			IOException {
		BackUpRootFolder folder = folderids.get(0);
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		// Fields are set by hand here, with the scrip read from the token pack, instead of through
		// initialRequest as the remove and move tests do.
		api.getRequest().keepOneValueat("userid", getUserid());
		api.getRequest().keepOneValueat("token", getToken());
		api.getRequest().keepOneValueat("display", "test");
		api.getRequest().keepOneValueat("parent", folder.getId());
		api.getRequest().keepOneValueat("scrip", getScrip());
		api.getRequest().keepOneValueat("computerseq", "error");
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		// The response's scrip is written back to the token pack so the next request that reads
		// the pack's scrip carries the fresh value.
		service.process(api);
		getTokenPack().setScrip(api.getReponse().getStringat("scrip"));
		Assert.assertEquals(api.getReponse().getStatus(), 200,
				api.getStatusCodeMessage());

	}
	/**
	 * Same request as the error case but with a generated folder name and seq_1, asserting status
	 * 0.
	 */
	@Test(description = "")
	public void backup_create_folder() throws APIException,
			IOException {
		BackUpRootFolder folder = folderids.get(0);
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.getRequest().keepOneValueat("userid", getUserid());
		api.getRequest().keepOneValueat("token", getToken());
		api.getRequest().keepOneValueat("display", FileRelayUtil.createTestFolderName());
		api.getRequest().keepOneValueat("parent", folder.getId());
		api.getRequest().keepOneValueat("scrip", getScrip());
		api.getRequest().keepOneValueat("computerseq", seq_1);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		getTokenPack().setScrip(api.getReponse().getStringat("scrip"));
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());

	}
	
	/**
	 * Targets folderid_1 with a bogus sequence and expects 200; the valid remove below targets
	 * folderid_2, a child of folderid_1, not folderid_1 itself.
	 */
	@Test(description = "")
	public void backup_remove_folder_witherror_seq() throws APIException,
			IOException {
		Api api = SystemEnviroment.getApi("filerelay.FolderRemove");
		api.initialRequest(this.getTokenPack());	
		api.getRequest().keepOneValueat("id",folderid_1);
		api.getRequest().keepOneValueat("computerseq", "eroorr");
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		getTokenPack().setScrip(api.getReponse().getStringat("scrip"));
		Assert.assertEquals(api.getReponse().getStatus(), 200,
				api.getStatusCodeMessage());

	}
	/**
	 * Removes folderid_2 with seq_1 and expects 0; once it succeeds, folderid_2 is gone for the
	 * rest of the run.
	 */
	@Test(description = "")
	public void backup_remove_folder() throws APIException,
			IOException {
		Api api = SystemEnviroment.getApi("filerelay.FolderRemove");
		api.initialRequest(this.getTokenPack());	
		api.getRequest().keepOneValueat("id",folderid_2);
		api.getRequest().keepOneValueat("computerseq", seq_1);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		getTokenPack().setScrip(api.getReponse().getStringat("scrip"));
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
	}
	/**
	 * Targets fileid_1 in the root with a bogus sequence and expects 200; the valid file removal
	 * acts on fileid_2 instead.
	 */
	@Test(description = "")
	public void backup_remove_file_witherror_seq() throws APIException,
			IOException {
		Api api = SystemEnviroment.getApi("filerelay.FileRemove");
		api.initialRequest(this.getTokenPack());	
		api.getRequest().keepOneValueat("id",fileid_1);
		api.getRequest().keepOneValueat("computerseq", "eroorr");
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		getTokenPack().setScrip(api.getReponse().getStringat("scrip"));
		Assert.assertEquals(api.getReponse().getStatus(), 200,
				api.getStatusCodeMessage());

	}
	/**
	 * Removes fileid_2 from folderid_1 with seq_1 and expects 0.
	 */
	@Test(description = "")
	public void backup_remove_file() throws APIException,
			IOException {
		Api api = SystemEnviroment.getApi("filerelay.FileRemove");
		api.initialRequest(this.getTokenPack());	
		api.getRequest().keepOneValueat("id",fileid_2);
		api.getRequest().keepOneValueat("computerseq", seq_1);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		getTokenPack().setScrip(api.getReponse().getStringat("scrip"));
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
	}
	
	/**
	 * Moves fileid_move from folderid_1 into folderid_move4 with the valid sequence, expecting 0.
	 */
	@Test(description = "")
	public void backup_move_file() throws APIException,
			IOException {
		Api api = SystemEnviroment.getApi("filerelay.FileMove");
		api.initialRequest(this.getTokenPack());	
		api.getRequest().keepOneValueat("id",fileid_move);
		api.getRequest().keepOneValueat("computerseq", seq_1);
		api.getRequest().keepOneValueat("parent", this.folderid_move4);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		getTokenPack().setScrip(api.getReponse().getStringat("scrip"));
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
	}
	/**
	 * Sends fileid_move toward folderid_move3 with computerseq "error" and expects 200; it acts on
	 * the same file as the other move tests, wherever an earlier one left it.
	 */
	@Test(description = "")
	public void backup_move_file_with_errorseq() throws APIException,
			IOException {
		Api api = SystemEnviroment.getApi("filerelay.FileMove");
		api.initialRequest(this.getTokenPack());	
		api.getRequest().keepOneValueat("id",fileid_move);
		api.getRequest().keepOneValueat("computerseq", "error");
		api.getRequest().keepOneValueat("parent", this.folderid_move3);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		getTokenPack().setScrip(api.getReponse().getStringat("scrip"));
		Assert.assertEquals(api.getReponse().getStatus(), 200,
				api.getStatusCodeMessage());
	}

	/**
	 * Uses the same "error" sequence as the test above but targets folderid_move1 and asserts 0
	 * rather than 200.
	 */
	@Test(description = "")
	public void backup_move_file_with_errorseq_for_not_checkcomputerseq() throws APIException,
			IOException {
		Api api = SystemEnviroment.getApi("filerelay.FileMove");
		api.initialRequest(this.getTokenPack());	
		api.getRequest().keepOneValueat("id",fileid_move);
		api.getRequest().keepOneValueat("computerseq", "error");
		api.getRequest().keepOneValueat("parent", this.folderid_move1);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		getTokenPack().setScrip(api.getReponse().getStringat("scrip"));
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
	}
	
	/**
	 * Moves folderid_1, with whatever children remain in it, under folderid_move1 using seq_1 and
	 * expects 0.
	 */
	@Test(description = "")
	public void backup_move_folder() throws APIException,
			IOException {
		Api api = SystemEnviroment.getApi("filerelay.FolderMove");
		api.initialRequest(this.getTokenPack());	
		api.getRequest().keepOneValueat("id",folderid_1);
		api.getRequest().keepOneValueat("computerseq", seq_1);
		api.getRequest().keepOneValueat("parent", this.folderid_move1);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		getTokenPack().setScrip(api.getReponse().getStringat("scrip"));
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
	}
	
	/**
	 * Sends folderid_1 toward folderid_move2 with computerseq "error" and expects 200.
	 */
	@Test(description = "")
	public void backup_move_folder_errorseq() throws APIException,
			IOException {
		Api api = SystemEnviroment.getApi("filerelay.FolderMove");
		api.initialRequest(this.getTokenPack());	
		api.getRequest().keepOneValueat("id",folderid_1);
		api.getRequest().keepOneValueat("computerseq", "error");
		api.getRequest().keepOneValueat("parent", this.folderid_move2);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		getTokenPack().setScrip(api.getReponse().getStringat("scrip"));
		Assert.assertEquals(api.getReponse().getStatus(), 200,
				api.getStatusCodeMessage());
	}
	
	/**
	 * Sends the same id, sequence and parent as backup_move_folder_errorseq but asserts status 0.
	 */
	@Test(description = "")
	public void backup_move_folder_errorseq_for_not_checkcomputerseqe() throws APIException,
			IOException {
		Api api = SystemEnviroment.getApi("filerelay.FolderMove");
		api.initialRequest(this.getTokenPack());	
		api.getRequest().keepOneValueat("id",folderid_1);
		api.getRequest().keepOneValueat("computerseq", "error");
		api.getRequest().keepOneValueat("parent", this.folderid_move2);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		getTokenPack().setScrip(api.getReponse().getStringat("scrip"));
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
	}
	
	
	
}
