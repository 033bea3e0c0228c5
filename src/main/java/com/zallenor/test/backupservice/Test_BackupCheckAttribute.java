/*
 * Checks that a backed-up file keeps its size, its timestamps and the account's used space
 * consistent across one upload and three delta backups. setup clears the computer's backup,
 * creates a root folder and reads the account string that CapacityCheckUtil is queried with.
 * checkAttribute takes the used-space baseline, uploads a file, then calls backupFileDiffTrunk
 * three times, each followed by check. versionsize and init_capacity carry over between these
 * steps, so check expects used space to grow by the size of every stored version, not just the
 * latest.
 */
package com.zallenor.test.backupservice;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Attribute;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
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
import com.zallenor.test.util.capacitycheck.CapacityCheckUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Backup")
@TestCaseType(name = "initbackup",
		service = "backup",
		testdatatype = TestDataType.TestUser)
public class Test_BackupCheckAttribute extends AFileRelayTestFactory
		implements TestConstantCollection {
	private static final long serialVersionUID = -478122388406083667L;
	private String computername;
	private ArrayList<BackUpRootFolder> folderids ;
	private String account;
	private CapacityCheckUtil util;
	@Factory
	public Object[] factory() {
		return new CommonFileRelayProvider<>(
				TestDataUtil.getTestCaseType(this),
				Test_BackupCheckAttribute.class, true).provideData();
	}

	@BeforeClass
	public void setup() throws APIException, IOException {
		this.computername = FileRelayUtil.getComputername();
		// Clears the backup before creating the root folder that checkAttribute later takes as
		// folderids.get(0).
		BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(), computername, getComputerseq());
		//create folder
		folderids = BackupServiceUtility.createBackUp(getTokenPack(),
				getUserid(),computername,getComputerseq(),1);
		account = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),
				getUserid()).getAccountstr();
		
		this.util = new CapacityCheckUtil(TestEnv.lab,this.getServicegatewayUrl());
	}

	private long basetrunk = 16; //16K
	private long fulltrunksize = 5; //5 trunk
	/**
	 * Field initializers run in textual order, so basetrunk and fulltrunksize must stay declared
	 * above this line; the value is 1024*16*5+10 = 81930 bytes, ten bytes past five 16 KiB trunks.
	 */
	private long size =  1024*basetrunk*fulltrunksize + 10;
	/**
	 * Running total of the sizes of all versions of the file; check compares used space against
	 * init_capacity plus this sum.
	 */
	private long versionsize =0;
	private long addsize =  1024;
	private String fileid;
	private String name;
	private BackUpRootFolder folder;
	private long finalsize;
	private long init_capacity;
	private long current_capacity;
	/**
	 * Stores the account's used space in current_capacity when current is true, otherwise in
	 * init_capacity; the baseline (false) must be taken before the first upload.
	 */
	private void updatecurretnsize(boolean current) throws APIException,IOException{
		if(current){
			this.current_capacity = util.getUsedSpace(this.account);
		}else{
			this.init_capacity = util.getUsedSpace(this.account);
		}
	}
	
	@Test
	public void checkAttribute() throws APIException, IOException {
		updatecurretnsize(false);
		this.folder = this.folderids.get(0);
		InputStream  inputStream =
				new RandomByteGenerateInputStream(size, false, true,65);
		// Counted before the upload so the first check already expects these 81930 bytes in used
		// space.
		this.versionsize += size;
		name = "BackupAssemblebackupfile_" + FileRelayUtil.createTestBackupFileName();
		this.fileid =
				FileRelayApi.fileUpload(
						getTokenPack(),
						folder.getId(),
						name, inputStream,
						folder.getComputerseq(),
						262144);
		Assert.assertNotNull(fileid);
		// "system.new" is the value passed as a file id to request a new file, so the upload must
		// have returned a real id instead.
		Assert.assertTrue(!fileid.equals("system.new"));
		Entryinfo entryinfo = FileRelayApi.getEntryinfo(
				getTokenPack(), getUserid(),
				false,
				fileid, 
				true);
		Attribute attribute = entryinfo.getAttribute();
		
		check(entryinfo, (int) size, attribute,null);
		int backuptrunksize = (int) (1024 * this.basetrunk);
		// First delta starts at trunk sequence 3 with 16384-byte trunks and keeps the expected
		// total at 81930 bytes.
		backupFileDiffTrunk(3, 67, backuptrunksize, size);
		entryinfo = FileRelayApi.getEntryinfo(
				getTokenPack(), getUserid(),
				false,
				fileid, 
				true);
		Attribute attribute_after = entryinfo.getAttribute();
		// Each version's size is added because check expects used space to include all versions.
		this.versionsize += entryinfo.getFilesize();
		// The original attribute stays the baseline, so all three timestamps must differ from
		// those of the first upload.
		check(entryinfo, (int) size,  attribute,attribute_after);
		attribute_after = attribute;
		// 16384*5 + 1024*1024 = 81920 + 1048576 = 1130496 bytes; the delta starts at sequence 5
		// with trunk size 16384 + 1048576 = 1064960.
		this.finalsize = 1024 * this.basetrunk *fulltrunksize + addsize * addsize;
		backupFileDiffTrunk((int)fulltrunksize,
				68,
				(int) (backuptrunksize + addsize * addsize), finalsize);
		entryinfo = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(),
				false, fileid, true);
		attribute_after = entryinfo.getAttribute();
		this.versionsize += entryinfo.getFilesize();
		check(entryinfo, (int) finalsize,  attribute,attribute_after);
		attribute_after = attribute;
		int addnew = 999;
		// Shrinks the file to 16384 + 999 = 17383 bytes, written from sequence 2 with a 999-byte
		// trunk size.
		this.finalsize = 1024 * this.basetrunk + addnew;
		backupFileDiffTrunk(2, 
				69, 
				addnew,
				finalsize);
		 entryinfo = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(),
				false, fileid, true);
		this.versionsize += entryinfo.getFilesize(); 
		 attribute_after = entryinfo.getAttribute();
		 // Used space must now equal the baseline plus 81930 + 81930 + 1130496 + 17383 = 1311739.
		 check(entryinfo, (int) finalsize,  attribute,attribute_after);
	}
	/**
	 * Asserts the reported size, refreshes current_capacity and compares it with init_capacity
	 * plus versionsize; the first upload's three timestamps must be equal, and when
	 * attribute_after is given each of its timestamps must differ from the matching original.
	 */
	private void check(Entryinfo entryinfo, int size,Attribute attribute,
			Attribute attribute_after) throws APIException, IOException{
		Assert.assertEquals(size, entryinfo.getFilesize());
		updatecurretnsize(true);
		Assert.assertEquals(this.current_capacity, this.init_capacity + this.versionsize);
		Assert.assertEquals(attribute.getCreationtime(), attribute.getLastaccesstime());
		Assert.assertEquals(attribute.getLastaccesstime(), attribute.getLastwritetime());
		if (attribute_after != null) {
			Assert.assertTrue(!attribute_after.getCreationtime().equals(
					attribute.getCreationtime()));
			Assert.assertTrue(!attribute_after.getLastaccesstime().equals(
					attribute.getLastaccesstime()));
			Assert.assertTrue(!attribute_after.getLastwritetime().equals(
					attribute.getLastwritetime()));
		}
	}

	/**
	 * Sends a delta backup for the current fileid, then reads the file back through findFile and
	 * asserts its stored size; folder, name and fileid must already be set.
	 */
	private void backupFileDiffTrunk(int startseq, int data, int trunksize,
			long size) throws APIException, IOException {
		BackupServiceApi.backupFileDiffTrunk(getTokenPack(), folder.getId(),
				name, this.fileid, folder.getComputerseq(), startseq, data,
				trunksize, size);
		FileBase filebase = FileRelayApi.findFile(getTokenPack(),
				getUserid(), folder.getId(), this.fileid);
		Assert.assertEquals(filebase.getSize(), size);
	}
}
