/*
 * Exercises a backup service's differential versioning as a TestNG test. The setup method clears
 * and creates one backup root, uploads a random file, and then applies a chain of differential
 * trunk backups. After each step it downloads the file and records the bytes, building the
 * expected content of each version. The version tests then fetch a given version through
 * VersionDownloadInputStream and compare it with the recorded bytes. The fields fileid, version,
 * versionlist and headerversionbyte are shared state, so every test depends on setup having run
 * assemble_file first; the dedupe test separately checks that uploading by checksum reuses
 * existing content.
 */
package com.zallenor.test.backupservice;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.annotation.TestSuitesDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.ChecksumTable;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload_Result;
import com.zallenor.qed.bean.RecyledLocations;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.io.RandomBytesGenerator;
import com.zallenor.qed.io.SHA512CheckSumOutputStream;
import com.zallenor.qed.io.SHA512CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.IOUtility;
import com.zallenor.test.api.BackupServiceApi;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.BufferDownloadInputStream;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.api.io.VersionDownloadInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.DateUtilities;
import com.zallenor.test.util.capacitycheck.CapacityCheckUtil;
import com.zallenor.test.util.db.RecycledLocationsUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.utils.ByteUtils;
import com.zallenor.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestSuitesDescription(isOverride=false,suitenames={ "backup_base" })
@TestDescription(testname = "Assemble" )
@TestCaseType(name = "initbackup", service="backup" ,
			  testdatatype=TestDataType.TestUser)
public class Test_BackupAssemblebackupfile extends AFileRelayTestFactory implements TestConstantCollection{
	// TestNG runs each object returned here as its own test instance, built by
	// CommonFileRelayProvider for this class.
	@Factory
	public Object[] factory() {
		return new CommonFileRelayProvider<>(TestDataUtil.getTestCaseType(this), 
				Test_BackupAssemblebackupfile.class, true)
				.provideData();						
	}
	private static final long serialVersionUID = -478122388406083667L;
	private String computername;
	private String firstcreatetime;
	private ArrayList<BackUpRootFolder> folderids;
	// Used space recorded before the backups, so the size checks compare only the growth.
	// assemble_file resets it at the end, so later measurements start from the assembled state.
	private long initsize;
	
	// checksize turns the storage-growth assertions on or off. With download false, download()
	// records the size but returns null instead of bytes. assemble decides whether setup builds
	// the version chain.
	private boolean checksize=true,download = true,assemble=true;
	public void setDownload(boolean download) {
		this.download = download;
	}
	public void setChecksize(boolean checksize) {
		this.checksize = checksize;
	}
	private String account;
	private String dedupedfileid;
	private String srcfileid;
	// Asks the capacity service for the space used by account, so setup must have filled account
	// before this is called.
	private long getUsedSpace() throws APIException, IOException{
		CapacityCheckUtil util=new CapacityCheckUtil(TestEnv.lab, getServicegatewayUrl());
		return util.getUsedSpace(account);		
	}
	@Test
	public void checkrecyled() throws NoSuchAlgorithmException, Exception, IOException, APIException{
		// locations is filled by assemble_file, so when assembly was skipped this test asserts
		// nothing. Otherwise exactly one recycled-locations row must exist for the first two
		// location values.
		if (locations!=null){
			ArrayList<RecyledLocations> recyledLocations=RecycledLocationsUtil.getRecyledLocations(
					getFactory().getEnv(), getServicegatewayUrl(), locations.get(0),locations.get(1));
			Assert.assertNotNull(recyledLocations);
			Assert.assertEquals(recyledLocations.size(), 1);
		}		
	}
	@Test
	public void dedupe() throws NoSuchAlgorithmException, Exception, IOException, APIException{
		// First upload: random content of size bytes goes to folder "0" with its checksum, and
		// getCheckSumDefault stores the new id in srcfileid.
		String backuproot=folder.getId();
		String root="0";
		String name=FileRelayUtil.createTestFileName();
		Initbinaryupload initbean=new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		initbean.setFs(size+"");
		RandomBytesGenerator randomBytesGenerator= getCheckSumDefault(initbean, size, true);
		
		// Second init in the backup root sends only the same checksum (Sg) and no data. The server
		// is expected to answer with a file id whose content already matches, which is
		// deduplication.
		String _name=FileRelayUtil.createTestFileName()+"abc";
		Initbinaryupload _initbean=new Initbinaryupload();
		_initbean.setPa(backuproot);
		_initbean.setNatoBase64(_name);
		_initbean.setSg(randomBytesGenerator.getChecksum());
		_initbean.setFs(size+"");
		_initbean.setBk("1");
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getToken(),_initbean, false, null, null);
		Assert.assertNotNull(dedupedfileid=result.getFileid());
		SHA512CheckSumOutputStream os=new SHA512CheckSumOutputStream();
		WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getToken(), dedupedfileid, os);
		// The deduped file must download with the same SHA-512 as the generated bytes. The
		// checksum table must then show a count of "2", one entry shared by both files.
		Assert.assertEquals(os.getCheckSum(),randomBytesGenerator.getChecksum());		
		// 16 KB trunks, i.e. 16 * 1024 = 16384 bytes.
		int backuptrunksize=(int) (basetrunk*1024);
		ArrayList<ChecksumTable> list=UserEntryUtil.getChecksumTable_by_Checksum_count_biggerthan_1(getFactory().getEnv(), getServicegatewayUrl(), os.getCheckSum());
		Assert.assertEquals(list.size(), 1);
		Assert.assertEquals(list.get(0).getCount(), "2");		
		//2. 上傳dededuped1
		BackupServiceApi.backupFileDiffTrunk(
				getTokenPack()
				, backuproot,_name,dedupedfileid
				, folder.getComputerseq()
				, 1, 99
				, backuptrunksize, size, checksum);
		// After the deduped file was rewritten by a diff backup, the source file must still
		// download unchanged, and the shared count must drop back to "1".
		os=new SHA512CheckSumOutputStream();
		WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getToken(), srcfileid, os);
		Assert.assertEquals(os.getCheckSum(),randomBytesGenerator.getChecksum());	
		list=UserEntryUtil.getChecksumTable_by_Checksum_count_biggerthan_1(getFactory().getEnv(), getServicegatewayUrl(), os.getCheckSum());
		//檢查是否產生dedup
		Assert.assertEquals(list.size(), 1);
		Assert.assertEquals(list.get(0).getCount(), "1");
	}	
	public RandomBytesGenerator getCheckSumDefault(Initbinaryupload initbean,
			long size, boolean addchecksum) throws NoSuchAlgorithmException, Exception, IOException,
			APIException {
		// Generates size random bytes into memory while computing their SHA-512. When addchecksum
		// is true, the checksum becomes the init's Sg. The bytes are then uploaded, and the
		// resulting id is stored both in srcfileid and in the init's Fi.
		SHA512CheckSumRandomByteGenerateInputStream sha512is = new SHA512CheckSumRandomByteGenerateInputStream(true,size);
		ByteArrayOutputStream bos=new ByteArrayOutputStream();
		RandomBytesGenerator randomBytesGenerator = new RandomBytesGenerator(sha512is,bos);
		randomBytesGenerator.generate();
		if (addchecksum){
			initbean.setSg(randomBytesGenerator.getChecksum());
		}					
		ByteArrayInputStream is=new ByteArrayInputStream(bos.toByteArray());
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getWebrelay(), 
				getToken(), initbean,  is, 8192);		
		// A non-zero status means the upload failed, and the assertion stops the test here.
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		if (finishbinaryupload.getStatus()!=0){
			System.out.println();
		}
		initbean.setFi(srcfileid = finishbinaryupload.getFileid());	
		return randomBytesGenerator;
	}	
	@BeforeClass
	public void setup() throws APIException, IOException{
		// Resolves the account string that getUsedSpace needs for capacity queries.
		account=ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getTokenPack().getUserid()).getAccountstr();
		computername=FileRelayUtil.getComputername();
		// Clears earlier backups for this computer before initsize is measured, so leftovers do
		// not distort the growth checks.
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(), computername,getComputerseq());
		initsize=getUsedSpace();
		// Creates exactly one backup root and adopts its computer sequence for all later calls.
		folderids = BackupServiceUtility.createBackUp(getTokenPack(), getTokenPack().getUserid(), computername,getComputerseq(),1);
		folder=folderids.get(0);
		setComputerseq(folder.getComputerseq());
		// The parent may have been preset through setParent. Only when it is absent do the new
		// root's id and display name become the parent.
		if (parent==null){
			backupcomputer_id=folder.getId();
			parent=folder.getId();
			parentname=folder.getDisplay();
		}		
		// A fresh backup file name per run, so the upload in assemble_file creates a new file
		// instead of matching an old one.
		name=	"BackupAssemblebackupfile"+"_"+FileRelayUtil.createTestBackupFileName();
		if (assemble){
			assemble_file();	
		}			
	}
	// Size in KB of one backup trunk.
	private long basetrunk=16;//kb
	private long fulltrunksize=5;	
	// 5 * 1024 * 16 + 10 = 81930 bytes, i.e. five full 16 KB trunks plus a 10-byte partial trunk.
	private long size=fulltrunksize*1024*basetrunk +10;
	public long getSize() {
		return size;
	}
	// Extra bytes added to the last trunk in the fourth version, making that version larger than
	// the original.
	private long addsize=1024;
	private String fileid;
	private String parent;
	private String backupcomputer_id;
	private String parentname;
	private long fileidlong;
	private String name;
	private BackUpRootFolder folder;
	public BackUpRootFolder getFolder() {
		return folder;
	}
	// Recorded bytes per version: index v-1 holds version v.
	private  ArrayList<byte []> versionlist =new ArrayList<>();
	
	private ArrayList<Long> fileszie = new ArrayList<>();
	public ArrayList<Long> getFileszie() {
		return fileszie;
	}
	
	public ArrayList<byte[]> getVersionlist() {
		return versionlist;
	}
	private long finalsize;
	private int version;

	// Bytes of the newest (head) version; getversion returns them for v = 0 or any v above
	// version.
	private byte [] headerversionbyte;
	private ArrayList<String> locations;
	public String getFileid() {
		return fileid;
	}
	public String getParent() {
		return parent;
	}
	public int getVersion() {
		return version;
	}	
	public String getName() {
		return name;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	private void addversion(){
		version++;
	}
	public void assemble_file() throws APIException, IOException {
		assemble_file(true);
	}
	// Builds versions 1 to 6 in order, and version counts each step. The upload becomes version 1
	// and is stored at versionlist[0]; with all false the method stops there. Diffs from seq 1 and
	// seq 3 give versions 2 and 3 at 81930 bytes. A 17408-byte trunk from seq 5 grows the file to
	// 82944 bytes (version 4). Trunks of 999 and 1002 bytes from seq 2 shrink it to 17383 bytes
	// (version 5) and 17386 bytes (version 6). Versions 1 to 5 end up in versionlist and version 6
	// only in headerversionbyte.
	public void assemble_file(boolean all) throws APIException, IOException {
			addversion();
			InputStream inputStream = new RandomByteGenerateInputStream(size, false,true,65);	
			// Upload happens only when no fileid was preset. The 65 passed in appears to be a
			// generator parameter; 262144 is passed along with the upload.
			if (fileid==null){
				fileid = FileRelayApi.fileUpload(getTokenPack(), parent,name, inputStream,folder.getComputerseq(),262144);
			}
			locations=UserEntryUtil.getlocation(null, getServicegatewayUrl(), fileid);
			firstcreatetime = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false,fileid, true).getCreatedtime();
			Assert.assertNotNull(fileid);
			Assert.assertTrue(!fileid.equals("system.new"));
			fileidlong=Long.parseLong(fileid);
			versionlist.add(download(fileidlong,size));	
			if (!all){
				return;
			}
			int backuptrunksize=(int) (basetrunk*1024);
			backupFileDiffTrunk(1, 66, backuptrunksize, size);
			versionlist.add(download(fileidlong,size));	
			backupFileDiffTrunk(3, 67, backuptrunksize, size);
			versionlist.add(download(fileidlong,size));	
			
			// 1024 * 16 * 5 + 1024 = 82944 bytes.
			finalsize = 1024*basetrunk*fulltrunksize + addsize;
			backupFileDiffTrunk((int)fulltrunksize, 68,(int)(backuptrunksize + addsize) , finalsize);
			headerversionbyte=download(fileidlong,finalsize);	
			if (checksize){
				// The service must store every past version in full plus the head. The growth in
				// used space must therefore equal the sum of all recorded lengths.
				Assert.assertEquals(getFullSize(), getUsedSpace()- initsize);
			}
			versionlist.add(headerversionbyte);
			int addnew=999;
			// 16384 + 999 = 17383: the file keeps only the first trunk plus 999 new bytes written
			// at seq 2.
			finalsize =1024*basetrunk + addnew  ;
			backupFileDiffTrunk(2, 69,addnew, finalsize);
			headerversionbyte=download(fileidlong,finalsize);	
			if (checksize){
				Assert.assertEquals(getFullSize(), getUsedSpace()- initsize);
			}
			versionlist.add(headerversionbyte);			
			addnew=1002;
			finalsize =1024*basetrunk + addnew  ;
			backupFileDiffTrunk(2, 70,addnew, finalsize);				
			headerversionbyte=download(fileidlong,finalsize);	
			if (checksize){
				Assert.assertEquals(getFullSize(), getUsedSpace()- initsize);
			}
			// Rebaselines used space after assembly, so later size checks measure from here.
			initsize=getUsedSpace();
	}
	@AfterClass
	public void after_check(){
		int backuptrunksize=(int) (basetrunk*1024);
		for (int i=0;i<20;i++){
			try {
				backupFileDiffTrunk(3, 67, backuptrunksize, size);
			} catch (APIException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}			
	}	
	// Zero when no head has been recorded yet, for example when assemble_file stopped after the
	// first version.
	public long getHeaderVersionSize(){
		if (headerversionbyte==null){
			return 0;
		}
		return headerversionbyte.length;
	}
	// Expected storage: all past version lengths plus the head. After version 4 this is 81930 * 3
	// + 82944 * 2 = 412678 bytes.
	public long getFullSize(){
		return getPastVersionSize() + getHeaderVersionSize();
	}
	public long getPastVersionSize(){
		if (versionlist==null || versionlist.size()==0){
			return 0;
		}
		long pastversionsize=0;
		for (byte [] past: versionlist){
			pastversionsize += past.length;
		}
		return pastversionsize;
	}	
	public void setParent(String parent) {
		this.parent = parent;
	}
	public void setFileid(String fileid) {
		this.fileid = fileid;
	}
	public ArrayList<BackUpRootFolder> getFolderids() {
		return folderids;
	}
	public void setFolderids(ArrayList<BackUpRootFolder> folderids) {
		this.folderids = folderids;
	}	
	private byte [] download(long fileid,final long size) throws APIException, IOException{
		// The reported size is recorded before the download flag is checked, so fileszie grows
		// even when downloads are disabled.
		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false,String.valueOf(fileid), true);	
		fileszie.add(Long.valueOf(info.getFilesize()));
		if (!download){
			return null;
		}
		//1.download	
		BufferDownloadInputStream bdis=new BufferDownloadInputStream(getTokenPack(), fileid);
		ByteArrayOutputStream out_download=new ByteArrayOutputStream();
		IOUtils.copyIO(bdis, out_download);
		IOUtils.closeQuitely(bdis, out_download);
		//2.checksize	
		Assert.assertEquals(out_download.size(),size,"Must be equals");
		Assert.assertEquals(out_download.size(), info.getFilesize(),"Must be equals");
		return out_download.toByteArray();
	}	
	
	
	// Applies the diff to the current fileid.
	public void backupFileDiffTrunk(
			int startseq,int data,int trunksize, long size) throws APIException, IOException
	{		
		backupFileDiffTrunk(fileid,startseq,data,trunksize,size);
	}
	public String getChecksum() {
		return checksum;
	}
	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}
	private String checksum;
	// Each diff backup counts as a new version. Afterward the file is looked up under parent by
	// the fileid field, and its size must equal size.
	private void backupFileDiffTrunk(String _fileid,
			int startseq,int data,int trunksize, long size) throws APIException, IOException
			{
		
		addversion();
		BackupServiceApi.backupFileDiffTrunk(getTokenPack(), parent, name, _fileid,folder.getComputerseq(), startseq, data,
				trunksize,size,checksum);
		FileBase filebase=FileRelayApi.findFile(getTokenPack(), getUserid(), parent, fileid);
		Assert.assertEquals(filebase.getSize(), size);
	}	
	// The range 1..version maps to versionlist[v-1]. Version 0 and any v above version mean the
	// head, so both assemblebackupfile_version_0 and assemblebackupfile_version_max expect the
	// 17386-byte newest content.
	private byte [] getversion(int v){
		if (v>0 && v<=version){
			return versionlist.get(v-1);
		}else{
			return headerversionbyte;
		}
	}
	// Runs the version checks in a mixed order, to show that reading one version does not change
	// another. It has no @Test annotation and only runs when called.
	public void assembletest() throws APIException, IOException{
		assemblebackupfile_version_0();
		assemblebackupfile_version_2();
		assemblebackupfile_version_max();
		assemblebackupfile_version_1();
		assemblebackupfile_version_4();
		assemblebackupfile_version_3();
		assemblebackupfile_version_5();

	}
	@Test(description="")	
	public void assemblebackupfile_version_0() throws APIException, IOException{
		int v=0;
		VersionDownloadInputStream _isn = new VersionDownloadInputStream(getTokenPack(), getUserid(), Long.parseLong(fileid),v,folder.getComputerseq());
		byte [] dlbytes = ByteUtils.readBytes(_isn);
		Assert.assertTrue( IOUtility.checkBytesSame(getversion(v), dlbytes));
	}	
	@Test(description="")	
	public void assemblebackupfile_version_1() throws APIException, IOException{
		int v=1;
		VersionDownloadInputStream _isn = new VersionDownloadInputStream(getTokenPack(), getUserid(), Long.parseLong(fileid),v,folder.getComputerseq());
		byte [] dlbytes = ByteUtils.readBytes(_isn);
		Assert.assertTrue( IOUtility.checkBytesSame(getversion(v), dlbytes));
	}	
	@Test(description="")	
	public void assemblebackupfile_version_2() throws APIException, IOException{
		int v=2;
		VersionDownloadInputStream _isn = new VersionDownloadInputStream(getTokenPack(), getUserid(), Long.parseLong(fileid),v,folder.getComputerseq());
		byte [] dlbytes = ByteUtils.readBytes(_isn);
		Assert.assertTrue( IOUtility.checkBytesSame(getversion(v), dlbytes));
	}	
	@Test(description="")	
	public void assemblebackupfile_version_3() throws APIException, IOException{
		int v=3;
		VersionDownloadInputStream _isn = new VersionDownloadInputStream(getTokenPack(), getUserid(), Long.parseLong(fileid),v,folder.getComputerseq());
		byte [] dlbytes = ByteUtils.readBytes(_isn);
		// Unlike the other version checks, this one passes false as an extra argument to the byte
		// comparison.
		Assert.assertTrue( IOUtility.checkBytesSame(getversion(v), dlbytes,false));
	}	
	@Test(description="")	
	public void assemblebackupfile_version_max() throws APIException, IOException{
		// 100 exceeds any version built here, so the head bytes are expected.
		int v=100;
		VersionDownloadInputStream _isn = new VersionDownloadInputStream(getTokenPack(), getUserid(), Long.parseLong(fileid),v,folder.getComputerseq());
		byte [] dlbytes = ByteUtils.readBytes(_isn);
		Assert.assertTrue( IOUtility.checkBytesSame(getversion(v), dlbytes));
	}	
	@Test(description="")	
	public void assemblebackupfile_version_4() throws APIException, IOException{
		int v=4;
		VersionDownloadInputStream _isn = new VersionDownloadInputStream(getTokenPack(), getUserid(), Long.parseLong(fileid),v,folder.getComputerseq());
		byte [] dlbytes = ByteUtils.readBytes(_isn);
		Assert.assertTrue( IOUtility.checkBytesSame(getversion(v), dlbytes));
	}	
	@Test(description="")	
	public void assemblebackupfile_version_5() throws APIException, IOException{
		int v=5;
		VersionDownloadInputStream _isn = new VersionDownloadInputStream(getTokenPack(), getUserid(), Long.parseLong(fileid),v,folder.getComputerseq());
		byte [] dlbytes = ByteUtils.readBytes(_isn);
		Assert.assertTrue( IOUtility.checkBytesSame(getversion(v), dlbytes));
	}
	@Test
	public void check_lastmodifiedtime() throws APIException, IOException{
		String time = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false,fileid, true).getCreatedtime();
		// The created time must be strictly later than the one captured after the first upload,
		// which proves the diff backups updated the entry's time.
		Assert.assertTrue(DateUtilities.compareTime(time, firstcreatetime, "yyyy-MM-dd HH:mm:ss")>0
				,time+" " 
						+firstcreatetime +" ~ after diff back up lastmodifiedtime must be changed");
	}
	public void setAssemble(boolean assemble) {
		this.assemble = assemble;
	}
	public String getParentname() {
		return parentname;
	}
	public String getBackupcomputer_id() {
		return backupcomputer_id;
	}
	public void setBackupcomputer_id(String backupcomputer_id) {
		this.backupcomputer_id = backupcomputer_id;
	}

}
