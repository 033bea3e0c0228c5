/*
 * Runs WebRelay upload and preview requests for a test user and checks how the account's
 * used-space figure, read through CapacityCheckUtil, changes. requestToken runs once before the
 * tests; it sets the account string that every used-space and tree-size reading in the class
 * relies on. The upload tests expect the figure to grow by the bytes uploaded, either checked
 * directly or handed to the CapacityCheck_UploadProcess helpers. The resized photo, full-text
 * companion and video snapshot tests expect the figure to stay the same. Those three tests also
 * record the file ids they used, which the getters at the end return.
 */
package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.io.SHA1CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.capacitycheck.CapacityCheckUtil;
import com.zallenor.test.util.capacitycheck.CapacityCheck_PrepareData;
import com.zallenor.test.util.capacitycheck.CapacityCheck_UploadProcess;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;
import com.zallenor.test.webrelay.util.WebrelayBinaryuploadCapacityCheck_Upload;

import java.io.File;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * Capacity test cases for WebRelay binary upload.
 */


@TestDescription(testname="Capacity")
@TestCaseType(name="directupload",service="webrelay",testdatatype=TestDataType.TestUser)
public class Test_Binaryupload_Capacity extends WebRelayStorageFactory {

	private static final long serialVersionUID = 8708759319681718030L;

	/**
	 * Written only by updatecurretnsize: false fills init_capacity and true fills
	 * current_capacity. binaryupload_capacity compares the two readings.
	 */
	private long init_capacity;
	private long current_capacity;
	private String account;
	/**
	 * Built in requestToken. Most tests create their own local CapacityCheckUtil with the same
	 * arguments, which hides this field inside those methods.
	 */
	private CapacityCheckUtil util;
	
	/**
	 * These hold the file ids used by the three preview tests. Each one stays null until its test
	 * has run, and the public getters below return them.
	 */
	private String resizedphotoFileid;
	private String fulltextcompanion;
	private String videosnapshot;
	
	@Override
	@BeforeClass
	public void requestToken() throws Exception {
		// The base class's token setup runs first, before the token pack's user id and the gateway
		// URL are used below.
		super.requestToken();
		util = new CapacityCheckUtil(TestEnv.lab,getServicegatewayUrl());
		// This account string is the key passed to every getUsedSpace and getTreeSize call in the
		// class.
		account = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),getTokenPack().getUserid()).getAccountstr();		
	}



	/**
	 * Runs PendingUpdateTreeSizeAndQuotaTool before each reading. The flag picks the field: false
	 * stores the baseline and true stores the after-upload value.
	 */
	private void updatecurretnsize(boolean current) throws APIException, IOException{
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();		
		if(current){
			current_capacity = util.getUsedSpace(account);
		}else{
			init_capacity = util.getUsedSpace(account);
		}
	}
	
	@Test(description="" )
	public void binaryupload_capacity() throws APIException, IOException, NoSuchAlgorithmException{
		// The baseline must be taken before anything is uploaded, so the later difference counts
		// only this test's bytes.
		updatecurretnsize(false);
		boolean infectedfile = false;
		// 2*1024*1024 is 2,097,152 bytes. This is the exact growth the last assertion expects.
		int size=2*1024*1024;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		
		// Generates size bytes of random data for the upload.
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true,size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is, Buffer_Size);
		
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		
		// Checks the uploaded file's attributes against root, size and the finish result. The file
		// is not expected to be infected.
		checkupload_attributes(getTokenPack(),root,size,finishbinaryupload,infectedfile,false);
		
		updatecurretnsize(true);
		
		// Example: a baseline of 10,000,000 means the new reading must be exactly 12,097,152.
		Assert.assertEquals(current_capacity, init_capacity+size);

	}
	
	@Test(description="" )
	public void binaryupload_Counting() throws APIException, IOException{
		CapacityCheckUtil util = new CapacityCheckUtil(TestEnv.lab,getServicegatewayUrl());
		// Uses getPseudoFolder(1) and setAddcapacity(true). binaryupload_not_Counting runs the
		// same steps with 0 and false.
		ArrayList<String> folderids = util.getPseudoFolder(1);
		CapacityCheck_UploadProcess upload =null;
		CapacityCheck_PrepareData capacityCheck_PrepareData=null;
		WebrelayBinaryuploadCapacityCheck_Upload upload_check = new WebrelayBinaryuploadCapacityCheck_Upload(getTokenPack(), getTokenPack().getUserid());
		// only the first pseudo folder is checked
		Iterator iterator = folderids.iterator();
		// If no pseudo folder comes back, nothing is uploaded and the test ends with no assertion.
		if (iterator.hasNext()) {
			String folderid = (String) iterator.next();
			capacityCheck_PrepareData = new CapacityCheck_PrepareData(getTokenPack(), getTokenPack().getUserid(), folderid);
			capacityCheck_PrepareData.setAddcapacity(true);
			upload = new CapacityCheck_UploadProcess(capacityCheck_PrepareData,upload_check,account,getServicegatewayUrl());
			upload.startupload_and_check();
		}
		
	}
	

	@Test(description="" )
	public void binaryupload_Counting_backup() throws APIException, IOException{
		String computername = FileRelayUtil.getComputername();
		// The backup for this computer name is cleared before one backup root is created. get(0)
		// throws if the returned list is empty.
		BackupServiceUtility.clearBackUp(getTokenPack(),getTokenPack().getUserid(),computername,getTokenPack().getUserid());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility.createBackUp(getTokenPack(),getTokenPack().getUserid(),computername,getComputerseq(),1);
		
		String root = folderids.get(0).getId();
		
		CapacityCheckUtil util = new CapacityCheckUtil(TestEnv.lab,getServicegatewayUrl());
		// These readings are taken without the PendingUpdateTreeSizeAndQuotaTool step that
		// updatecurretnsize performs.
		long before = util.getUsedSpace(account);
		long treeSize = util.getTreeSize(account, root);
		WebrelayBinaryuploadCapacityCheck_Upload upload = new WebrelayBinaryuploadCapacityCheck_Upload(getTokenPack(), getTokenPack().getUserid());
		// upload returns the number of bytes it sent. Both the account's used space and the backup
		// root's tree size must grow by exactly that amount.
		long size = upload.upload(root,true);
		long now = util.getUsedSpace(account);
		Assert.assertEquals(now,before+size);
		Assert.assertEquals(util.getTreeSize(account, root),treeSize+size);
	}
	
	@Test(description="" )
	public void binaryupload_not_Counting() throws APIException, IOException{
		CapacityCheckUtil util = new CapacityCheckUtil(TestEnv.lab,getServicegatewayUrl());
		ArrayList<String> folderids = util.getPseudoFolder(0);
		CapacityCheck_UploadProcess upload =null;
		CapacityCheck_PrepareData capacityCheck_PrepareData=null;
		WebrelayBinaryuploadCapacityCheck_Upload upload_check = new WebrelayBinaryuploadCapacityCheck_Upload(getTokenPack(), getTokenPack().getUserid());
		// only the first pseudo folder is checked
		Iterator iterator = folderids.iterator();
		if (iterator.hasNext()) {
			String folderid = (String) iterator.next();
			capacityCheck_PrepareData = new CapacityCheck_PrepareData(getTokenPack(), getTokenPack().getUserid(), folderid);
			capacityCheck_PrepareData.setAddcapacity(false);
			upload = new CapacityCheck_UploadProcess(capacityCheck_PrepareData,upload_check,account,getServicegatewayUrl());
			upload.startupload_and_check();
		}
		
	}
	
	
	
	@Test(description="" )
	public void binaryupload_multithread() throws APIException, IOException{
		CapacityCheck_UploadProcess upload =null;
		CapacityCheck_PrepareData capacityCheck_PrepareData=null;
		WebrelayBinaryuploadCapacityCheck_Upload upload_check = new WebrelayBinaryuploadCapacityCheck_Upload(getTokenPack(), getTokenPack().getUserid());
		// Uses root "0" instead of a pseudo folder. It then runs the multithreaded variant of the
		// upload-and-check process.
		capacityCheck_PrepareData = new CapacityCheck_PrepareData(getTokenPack(), getTokenPack().getUserid(), "0");
		capacityCheck_PrepareData.setAddcapacity(true);
		upload = new CapacityCheck_UploadProcess(capacityCheck_PrepareData,upload_check,account,getServicegatewayUrl());
		upload.startupload_multithread_and_check();
		
	}
	
	@Test(description="" )
	public void getresizedphoto_CapacityCheck() throws Exception{
		
		CapacityCheckUtil util = new CapacityCheckUtil(TestEnv.lab,getServicegatewayUrl());
		
		// A Test_GetResizedphoto instance receives this instance's factory, user info, user id,
		// password hash and gateway URL. Its requestToken then runs before its getFileid is read
		// below.
		Test_GetResizedphoto getResizedphoto = new Test_GetResizedphoto();
		getResizedphoto.setFactory(getFactory());
		getResizedphoto.setTestUserInfo(getTestUserInfo());
		getResizedphoto.setUserid(getUserid());
		getResizedphoto.setHashpwd(getHashpwd());
		getResizedphoto.setServicegatewayUrl(getServicegatewayUrl());
		getResizedphoto.requestToken();
		
		String type="0", pv=null;
		
		// The reading is taken before the request, so any change after it comes from the
		// resized-photo call alone.
		long capacity_now = util.getUsedSpace(account);
		
		// The assignment inside the argument list records the file id in resizedphotoFileid. The
		// request itself uses this class's token.
		WebRelayApi.webrelay_getresizedphoto(getTokenPack().getWebrelay(), getTokenPack().getToken(), null, resizedphotoFileid=getResizedphoto.getFileid(), type, pv);
		
		// Waits five seconds before the second reading, which must equal the first.
		ThreadUtil.sleep_sec(5);
		
		Assert.assertEquals(util.getUsedSpace(account),capacity_now);

	}

	
	@Test(description="" )
	public void getfulltextcompanion_CapacityCheck() throws Exception{
		
		CapacityCheckUtil util = new CapacityCheckUtil(TestEnv.lab,getServicegatewayUrl());

        // Uploads a 512-byte text file into a new folder.
        int size = 512;
        String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
        String filename = FileRelayUtil.createTestFileName("txt",new String[]{String.valueOf(System.currentTimeMillis())});
        		
        RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size,true);
        
        String fileid = FileRelayApi.fileUpload(getTokenPack(), root, filename, is);
        
        fulltextcompanion = fileid;
        
        // This is read after the file upload, so only the full-text companion request is measured.
        long capacity_now = util.getUsedSpace(account);
        
        WebRelayApi.webrelay_getfulltextcompanion(getTokenPack().getWebrelay(), getTokenPack().getToken(), fileid, "0", null, null);
        
        ThreadUtil.sleep_sec(5);
        
		// The failure message calls getUsedSpace a second time. Its value can therefore differ
		// from the one being compared.
		Assert.assertEquals(util.getUsedSpace(account),capacity_now,util.getUsedSpace(account)+" _ ");

	}

	@Test(description="" )
	public void getvideosnapshot_CapacityCheck() throws Exception{
		
        CapacityCheckUtil util = new CapacityCheckUtil(TestEnv.lab,getServicegatewayUrl());
		
		// Set up the same way as the resized photo test, with initialPath also called before
		// getWmv supplies the local file path.
		Test_Getvideosnapshot factory = new Test_Getvideosnapshot();
		factory.setFactory(getFactory());
		factory.setTestUserInfo(getTestUserInfo());
		factory.setUserid(getUserid());
		factory.setHashpwd(getHashpwd());
		factory.setServicegatewayUrl(getServicegatewayUrl());
		factory.requestToken();
		factory.initialPath();
		
        File file = new File(factory.getWmv());

        //uploadfile
        String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		// dislpay, panel and responseurl are fields from the base class. The new file's id is read
		// from the "n" return attribute.
		WebStorageBean webUpDownloadBean = WebRelayApi.webrelay_directupload(getWebrelay(), getTokenPack().getToken(), file.getAbsolutePath(), root, dislpay, panel, responseurl, null, null, null, null);
		String fileid = (String) webUpDownloadBean.getReturnattributes().get("n");
		webUpDownloadBean.setUploadfile(file);
		
		long capacity_now = util.getUsedSpace(account);
		
		// The assignment inside the argument list records the snapshot file id in videosnapshot.
		WebRelayApi.webrelay_getvideosnapshot(getTokenPack().getWebrelay(), getTokenPack().getToken(), videosnapshot=fileid,"0",null);
		
		ThreadUtil.sleep_sec(5);

		Assert.assertEquals(util.getUsedSpace(account), capacity_now);
	}

	/**
	 * Return null until the matching CapacityCheck test has run in this instance.
	 */
	public String getResizedphotoFileid() {
		return resizedphotoFileid;
	}

	public String getFulltextcompanion() {
		return fulltextcompanion;
	}

	public String getVideosnapshot() {
		return videosnapshot;
	}
	
}
