/*
 * Runs a backup upload into a trunk transfer that resends one trunk, and expects a specific status
 * on the trunk that follows. error clears the backup, creates a root folder, uploads an 81930-byte
 * file and applies one delta backup. checkerror then opens a new allocation for the same file id
 * and sends the trunks itself. folder, name and fileid are set in error and read by checkerror and
 * both backupFileDiffTrunk overloads, so those calls must come after error sets them.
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
import com.zallenor.qed.bean.Statistics;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.BackupServiceApi;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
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
import java.util.Map;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Backup")
@TestCaseType(name = "initbackup",
		service = "backup",
		testdatatype = TestDataType.TestUser)
public class Test_BackupError extends AFileRelayTestFactory
		implements TestConstantCollection {
	private static final long serialVersionUID = -478122388406083667L;
	private String computername;
	private ArrayList<BackUpRootFolder> folderids ;
	@Factory
	public Object[] factory() {
		return new CommonFileRelayProvider<>(
				TestDataUtil.getTestCaseType(this),
				Test_BackupError.class, true).provideData();
	}

	@Test
	public void error() throws APIException, IOException {
		this.computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(), computername, getComputerseq());
		Map<String,Statistics> map = ServiceGateWayApi.getFileStatisticsMap(getServicegatewayUrl(), getTokenPack(), getUserid(), null);
		Statistics beforedocument = map.get("Document");
		if(beforedocument != null){
			beforedocument.getTotal();
		}
		//create folder
		folderids = BackupServiceUtility.createBackUp(getTokenPack(),
				getUserid(),computername,getComputerseq(),1);
		
		this.folder = this.folderids.get(0);
		 InputStream  inputStream =
				new RandomByteGenerateInputStream(size, false, true,65);
		this.name = "BackupAssemblebackupfile_" + FileRelayUtil.createTestBackupFileName();
		this.fileid =
				FileRelayApi.fileUpload(
						getTokenPack(),
						folder.getId(),
						name, inputStream,
						folder.getComputerseq(),
						262144);
		
		int backuptrunksize = (int) (1024 * this.basetrunk);
		// Delta from sequence 1 with 16384-byte trunks; the size check must still find 81930
		// bytes.
		backupFileDiffTrunk(1, 66,
				backuptrunksize, size);
		checkerror();
		
		
		
	}
	private void checkerror() throws IOException, APIException{
		 // Buffers all 81930 generated bytes in memory so one array feeds both trunk requests.
		 RandomByteGenerateInputStream 
		 inputStreamtrunk = new RandomByteGenerateInputStream(size, false, true,100);
		 ByteArrayOutputStream  out = new ByteArrayOutputStream();
		 IOUtils.copyIO(inputStreamtrunk, out);
		 // Trunk for sequence 2, built from the buffer with 100 as its length argument and false
		 // as its fourth argument.
		 FileTrunk filetrunk = FileRelayApi.makeTrunkRequest(
				2, out.toByteArray(), 100, 
				false, this.folder.getComputerseq());
		 // Allocates a transfer for the existing fileid with total size 81930; its transaction id
		 // is copied into each trunk sent next.
		 FileAllocate fileAllocate = FileRelayApi.fileAllocate(getTokenPack(), folder.getId(),
					name, this.fileid, 10, size,false, this.folder.getComputerseq());
		 filetrunk.setTransid(fileAllocate.getTransid());
		 // The same sequence-2 trunk is sent twice, and neither result is checked; only the status
		 // after the next trunk counts.
		 FileTrunkResult fileTrunkResult = 
				 FileRelayApi.sendTrunk(getTokenPack(), filetrunk);
		 fileTrunkResult = 
				 FileRelayApi.sendTrunk(getTokenPack(), filetrunk);
		 // Sequence 3 carries the full 81930 as its length and true as its fourth argument, unlike
		 // trunk 2.
		 filetrunk = FileRelayApi.makeTrunkRequest(
				3, out.toByteArray(), (int) size, 
				true, this.folder.getComputerseq());
		 filetrunk.setTransid(fileAllocate.getTransid());
		 fileTrunkResult = 
				 FileRelayApi.sendTrunk(getTokenPack(), filetrunk);
		 // Passes only if the service answers the trunk after the repeated one with status 999.
		 Assert.assertEquals(fileTrunkResult.getStatus(), 999);
	}
	private long basetrunk = 16; //16K
	private long fulltrunksize = 5; //5 trunk
	/**
	 * Depends on basetrunk and fulltrunksize being declared above it: 1024*16*5+10 = 81930.
	 */
	private long size =  1024*basetrunk*fulltrunksize + 10;
	private String fileid;
	private String name;
	private BackUpRootFolder folder;
	
	/**
	 * Uses the current fileid for both the backup call and the size lookup.
	 */
	private void backupFileDiffTrunk(int startseq,int data,int trunksize,long size) throws APIException, IOException {
		backupFileDiffTrunk(this.fileid,startseq,data,trunksize,size);
	}
	/**
	 * setfileid only goes to the backup call; the size check always reads this.fileid through
	 * findFile, whichever id was backed up.
	 */
	private void backupFileDiffTrunk(String setfileid,int startseq,int data,int trunksize,long size) throws APIException, IOException {
		BackupServiceApi.backupFileDiffTrunk(getTokenPack(), folder.getId(),
				name, setfileid, folder.getComputerseq(), startseq, data,
				trunksize, size);
		FileBase filebase = FileRelayApi.findFile(getTokenPack(),
				getUserid(), folder.getId(), this.fileid);
		Assert.assertEquals(filebase.getSize(), size);
	}
}
