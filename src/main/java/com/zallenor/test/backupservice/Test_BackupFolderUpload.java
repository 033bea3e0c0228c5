/*
 * TestNG tests for uploading files into a backup root folder through the file relay service. The
 * factory makes one instance per provided data set, and setup clears the computer's backup and
 * then creates a fresh one; every test works in the first folder from that result. The tests push
 * random content as a whole file, as a final trunk sent more than once (also from several
 * threads), and as a trunk sent against an allocation for an existing file id. They then check the
 * returned id, the downloaded byte count or the stored size, and one test expects status 218 when
 * allocating into a removed folder.
 */
package com.zallenor.test.backupservice;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.FileAllocate;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FileTrunk;
import com.zallenor.qed.bean.FileTrunkResult;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.io.BufferDownloadInputStream;
import com.zallenor.test.api.io.ByteCountOutputStream;
import com.zallenor.test.api.io.FileTrunkOutputStream;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Backup")
@TestCaseType(name = "initbackup", service = "backup", testdatatype = TestDataType.TestUser)
public class Test_BackupFolderUpload extends AFileRelayTestFactory implements TestConstantCollection {
	private static final long serialVersionUID = -478122388406083667L;
	/**
	 * Read once in setup and passed to both the clear and create calls, so both act on the same
	 * computer's backup.
	 */
	private String computername;
	/**
	 * Filled by setup; the tests read only the entry at index 0, so setup must have produced at
	 * least one folder.
	 */
	private ArrayList<BackUpRootFolder> folderids;
	/**
	 * Written only by backupFileUploadLastTrunk: it holds the first non-empty id from a
	 * final-trunk send, and a throwing send resets it to null.
	 */
	private String lasttrunkfileid;

	@Factory
	public Object[] factory() {
		// The flag and the test case type read from this class's annotations are handed to the
		// provider, which returns the test instances TestNG runs.
		return new CommonFileRelayProvider<Test_BackupFolderUpload>(TestDataUtil.getTestCaseType(this), Test_BackupFolderUpload.class, true).provideData();
	}

	@BeforeClass
	public void setup() throws APIException, IOException {
		// Clearing comes before creating, so each run starts without backup state left by an
		// earlier run for this computer.
		this.computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(this.getTokenPack(), this.getUserid(), computername,
				this.getComputerseq());
		this.folderids = BackupServiceUtility.createBackUp(this.getTokenPack(), this.getUserid(), this.computername,
				this.getComputerseq(),1);
	}

	@Test(description = "backupFileUpload")
	public void backupFileUpload() throws APIException, IOException {
		BackUpRootFolder folder = folderids.get(0);
		// 512 * 1024 = 524288 random bytes, which also serves as the declared upload size.
		long size = 512 * 1024;
		InputStream inputStream = new RandomByteGenerateInputStream(size);
		String fileid_1 = FileRelayApi.fileUpload(getTokenPack(), folder.getId(), FileRelayUtil.createTestBackupFileName(), inputStream, folder.getComputerseq());
		Assert.assertNotNull(fileid_1);
		// "system.new" is the placeholder id also passed to FileTrunkOutputStream elsewhere, so a
		// real upload must return something else.
		Assert.assertTrue(!fileid_1.equals("system.new"));
	}
	
	@Test(description = "backupFileUploadLastTrunk")
	public void backupFileUploadLastTrunk_multithread() throws APIException, IOException {
		// Synchronized because the worker threads below append to it concurrently while the main
		// thread polls its size.
		final List<String> fileidlist = Collections.synchronizedList(new ArrayList<String>());
		// Added in place of an id when a send throws, so the list still reaches len entries and
		// the wait loop can end.
		String nullString = "";
		BackUpRootFolder folder = folderids.get(0);
		long size = 512 * 1024;
		InputStream inputStream = new RandomByteGenerateInputStream(size);
		final FileTrunkOutputStream out = new FileTrunkOutputStream(getTokenPack(), folder.getId(),
				FileRelayUtil.createTestBackupFileName(), "system.new", (int) size, folder.getComputerseq());
		// Copies the whole content into the trunk stream before any send; the first
		// sendTrunk(true) below then runs on the calling thread.
		IOUtils.copyIO(inputStream, out);
		int len = 0;
		out.sendTrunk(true);
		// Starts three threads that each repeat the final-trunk send; len counts them and ends at
		// 3, the number of results to wait for.
		for (int i = 0; i < 3; i++) {
			new Thread() {
				public void run() {
					try {
						fileidlist.add(out.sendTrunk(true));
					} catch (Throwable e) {
						e.printStackTrace();
						fileidlist.add(nullString);
					}

				}
			}.start();
			len++;
		}
		int count = 0;
		// Polls every 3 s, at most 20 times, so the wait is capped near 60 s even if a thread
		// never adds a result.
		while (fileidlist.size() < len && count < 20) {
			try {
				Thread.sleep(3000);
				count++;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Assert.assertTrue(fileidlist.size() == len);
		// The first result must be a real id, not empty or the placeholder, before the other
		// results are compared with it.
		Assert.assertTrue(!StringUtil.isNullString(fileidlist.get(0)) && !fileidlist.get(0).equals("system.new"));
		String temp = fileidlist.get(0);
		// Each repeated final send must give back the same file id, so resending the last trunk
		// must not create a second file.
		for (int i = 1; i < len; i++) {
			Assert.assertEquals(fileidlist.get(i), temp, "Must be equals");
		}
		//remote file 
		BufferDownloadInputStream bdis = new BufferDownloadInputStream(getTokenPack(), Long.parseLong(temp));
		ByteCountOutputStream out_download = new ByteCountOutputStream();
		IOUtils.copyIO(bdis, out_download);
		IOUtils.closeQuitely(bdis, out_download);
		Assert.assertEquals(out_download.getCount(), size, "Must be equals");
		
	}
	
	@Test(description = "backupFileUploadLastTrunk")
	public void backupFileUploadLastTrunk() throws APIException, IOException {
		BackUpRootFolder folder = folderids.get(0);
		long size = 512 * 1024;
		InputStream inputStream = new RandomByteGenerateInputStream(size);
		final FileTrunkOutputStream out = new FileTrunkOutputStream(getTokenPack(), folder.getId(),
				FileRelayUtil.createTestBackupFileName(), "system.new", (int) size, folder.getComputerseq());
		IOUtils.copyIO(inputStream, out);
		// One final-trunk send runs in a background thread while the loop below sends it again, so
		// the two may overlap.
		new Thread() {
			public void run() {
				try {
					out.sendTrunk(true);
				} catch (Throwable e) {
					e.printStackTrace();
				}

			}
		}.start();
		// Up to 10 attempts; the first non-empty id ends the loop, and an exception clears
		// lasttrunkfileid so a failed last attempt fails the assertion.
		for (int i = 0; i < 10; i++) {
			try {
				String temp = out.sendTrunk(true);
				if (!StringUtil.isNullString(temp)) {
					this.lasttrunkfileid = temp;
					break;
				}

			} catch (Throwable e) {
				this.lasttrunkfileid = null;

			}
		}
		Assert.assertTrue(!StringUtil.isNullString(lasttrunkfileid) && !this.lasttrunkfileid.equals("system.new"));
		//remote file 
		BufferDownloadInputStream bdis = new BufferDownloadInputStream(getTokenPack(),
				Long.parseLong(this.lasttrunkfileid));
		ByteCountOutputStream out_download = new ByteCountOutputStream();
		IOUtils.copyIO(bdis, out_download);
		IOUtils.closeQuitely(bdis, out_download);
		Assert.assertEquals(out_download.getCount(), size, "Must be equals");
	}

	@Test(description = "backupFileDiffTrunk")
	public void backupFileDiffTrunk() throws APIException, IOException {
		long size = 512 * 1024;
		BackUpRootFolder folder = folderids.get(0);
		InputStream inputStream = new RandomByteGenerateInputStream(size);
		String name = FileRelayUtil.createTestBackupFileName();
		String fileid = FileRelayApi.fileUpload(getTokenPack(), folder.getId(), name, inputStream,
				folder.getComputerseq());
		Assert.assertNotNull(fileid);
		Assert.assertTrue(!fileid.equals("system.new"));
		// Allocates a new transfer for the just-uploaded file id with the same size, so the trunk
		// below is written into an existing file.
		FileAllocate fileAllocate = FileRelayApi.fileAllocate(getTokenPack(), folder.getId(), name, fileid, 32, size,
				false, folder.getComputerseq());
		int trunksize = 16 * 1024;
		// A 16 KiB trunk (16384 bytes) copied into memory, because makeTrunkRequest takes a byte
		// array and its length.
		InputStream inputStreamtrunk = new RandomByteGenerateInputStream(trunksize, false, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		IOUtils.copyIO(inputStreamtrunk, out);
		FileTrunk filetrunk = FileRelayApi.makeTrunkRequest(8,
				out.toByteArray(), trunksize, true, this.getComputerseq());
		filetrunk.setTransid(fileAllocate.getTransid());
		FileRelayApi.sendTrunk(getTokenPack(), filetrunk);
		FileBase filebase = FileRelayApi.findFile(getTokenPack(), getUserid(), folder.getId(), fileid);
		// The stored size must stay 524288 after the trunk, so sending it must not change the
		// file's length.
		Assert.assertEquals(filebase.getSize(), size);
	}

	@Test(description = "fileAllocateatFolderRoot_bigFileId")
	public void backupfileAllocateat_fileId() throws APIException, IOException {
		// 48 * 1024 = 49152 bytes; the allocation below declares the same size.
		long size = 48 * 1024;
		BackUpRootFolder folder = folderids.get(0);
		InputStream inputStream = new RandomByteGenerateInputStream(size);
		String name = FileRelayUtil.createTestBackupFileName();
		String fileid = FileRelayApi.fileUpload(getTokenPack(), folder.getId(), name, inputStream,
				folder.getComputerseq());
		Assert.assertNotNull(fileid);
		Assert.assertTrue(!fileid.equals("system.new"));
		Api api = SystemEnviroment.getApi("filerelay.FileAllocatefileId");
		// The scrip from the token pack is set before initialRequest so the built request starts
		// from it; it is also written into the request below.
		this.setScrip(this.getTokenPack().getScrip());
		api.initialRequest(this);
		api.getRequest().keepOneValueat("fileId", fileid);
		api.getRequest().keepOneValueat("scrip", getTokenPack().getScrip());
		api.getRequest().keepOneValueat("userid", this.getUserid());
		api.getRequest().keepOneValueat("token", this.getToken());
		api.getRequest().keepOneValueat("display", name);
		api.getRequest().keepOneValueat("folder", folder.getId());
		api.getRequest().keepOneValueat("isencrypt", "0");
		api.getRequest().keepOneValueat("totaltrunk", "0");
		api.getRequest().keepOneValueat("size", String.valueOf(size));
		api.getRequest().keepOneValueat("computerseq", folder.getComputerseq());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(this.getTokenPack().getFilerelay(), api);
		service.process(api);
		// The response is fed back through upadateScrip before the asserts, so later calls see any
		// scrip it carries even if an assert fails.
		this.upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertNotNull(api.getReponse().getStringat("transid"), "Must not Null");
		Assert.assertNotNull(api.getReponse().getStringat("trunksize"), "Must not Null");
		int trunksize = 16 * 1024;
		InputStream inputStreamtrunk = new RandomByteGenerateInputStream(trunksize, false, true);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		IOUtils.copyIO(inputStreamtrunk, out);
		FileTrunk filetrunk = FileRelayApi.makeTrunkRequest(2,
				out.toByteArray(), trunksize, true, this.getComputerseq());
		// The trunk is tied to the transid from this allocation, so the server must map it to the
		// existing file.
		filetrunk.setTransid(api.getReponse().getStringat("transid"));
		FileTrunkResult result = FileRelayApi.sendTrunk(getTokenPack(), filetrunk);
		// Sending on an allocation made with fileId must answer with that same id, and the size
		// must stay 49152.
		Assert.assertTrue(result.getFileid().equals(fileid));
		FileBase filebase = FileRelayApi.findFile(getTokenPack(), getUserid(), folder.getId(), fileid);
		Assert.assertEquals(filebase.getSize(), size);
	}

	@Test
	public void backupFileUploadwithoutparentfolder() throws APIException, IOException {
		BackUpRootFolder folder = folderids.get(0);
		String name = "BackupAssemblebackupfile_" + FileRelayUtil.createTestBackupFileName();
		// A folder is created and then removed, so its id is known to have existed but no longer
		// does.
		String notexitfolderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), folder.getId(),
				FileRelayUtil.createTestFolderName(), false, false, folder.getComputerseq());
		FileRelayApi.folderRemove(getTokenPack(), notexitfolderid, true, folder.getComputerseq());
		// 刪除以後
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		api.getRequest().keepOneValueat("scrip", getTokenPack().getScrip());
		api.getRequest().keepOneValueat("userid", this.getUserid());
		api.getRequest().keepOneValueat("token", this.getToken());
		api.getRequest().keepOneValueat("display", name);
		api.getRequest().keepOneValueat("folder", notexitfolderid);
		api.getRequest().keepOneValueat("isencrypt", "0");
		api.getRequest().keepOneValueat("totaltrunk", "0");
		api.getRequest().keepOneValueat("size", String.valueOf(100));
		api.getRequest().keepOneValueat("computerseq", folder.getComputerseq());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(this.getTokenPack().getFilerelay(), api);
		service.process(api);
		this.upadateScrip(api.getReponse());
		// Allocating into the removed folder must fail with status 218, not succeed or give a
		// different error.
		Assert.assertEquals(api.getReponse().getStatus(), 218, api.getStatusCodeMessage());

	}
}
