/*
 * Tests for the filerelay FileAllocate request, checking the status it returns for different file
 * names, target folders, sizes, file ids and account states. TestNG builds the test instances
 * through the @Factory method. Each test follows the same pattern: load the request definition
 * with SystemEnviroment.getApi, copy the token pack's scrip onto the instance with setScrip, and
 * fill the request through initialRequest(this). It then sets the display name and folder, sends
 * the request with the HttpClientService chosen for the filerelay URL, and stores the returned
 * scrip with upadateScrip before asserting. Setup calls to FileRelayApi (folder creation, upload,
 * removal) run first, so the allocation sees the state they leave behind.
 */
package com.zallenor.test.filerelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.service.Test_AccountStatus;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

/**
 * The TestCaseType name, service and test data type describe this case. factory() passes this
 * instance to TestDataUtil.getTestCaseType to get the type that the provider builds instances for.
 */
@TestDescription(testname = "File")
@TestCaseType(name = "fileallocate", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FileAllocate extends AFileRelayTestFactory implements
		TestConstantCollection
{

	private static final long serialVersionUID = 8708759319681718030L;


	@Factory
	public Object[] factory()
	{
		// The provider receives the case type and this class, and provideData returns the
		// instances as the Object[] that TestNG expects from a factory.
		return new CommonFileRelayProvider<Test_FileAllocate>(TestDataUtil.getTestCaseType(this), Test_FileAllocate.class)
				.provideData();
	}

	@Test(description = "fileAllocate at folderroot")
	public void fileAllocateatFolderRoot() throws APIException, IOException
	{
		// The name gets a txt extension and includes this class name, so each run allocates a
		// generated name instead of a fixed one. Folder id 0 is the root, as the test names call
		// it.
		String filename = FileRelayUtil.createTestFileName("txt", this.getClass().getName());
		// The request definition is looked up by the key filerelay.FileAllocate. Every test below
		// that uses this key starts from the same template before changing display and folder.
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		// The token pack's scrip is copied onto this instance before initialRequest(this), which
		// is handed this instance when it fills the request fields.
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		api.getRequest().keepOneValueat("display", filename);
		api.getRequest().keepOneValueat("folder", "0");
		// The client is chosen from this instance's filerelay URL and the Api definition. process
		// sends the request and leaves the reply on the Api, where getReponse reads it.
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(super.getFilerelayurl(), api);
		service.process(api);
		// The reply's scrip is stored right after the call and before any assertion, so the
		// instance holds the returned scrip even when an assertion below fails.
		upadateScrip(api.getReponse());
		// 0 is the status every successful case here expects. The status code message is the
		// assertion text, so a failure reports what the server answered.
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		// A successful allocation must return both transid and trunksize. Only their presence is
		// checked, not their values.
		Assert.assertNotNull(api.getReponse().getStringat("transid"), "Must not Null");
		Assert.assertNotNull(api.getReponse().getStringat("trunksize"), "Must not Null");
	}
	@Test(description="")
	public void fileAllocate_Over_2G() throws APIException,IOException{
		String filename = FileRelayUtil.createTestFileName("txt", this.getClass().getName());
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		api.getRequest().keepOneValueat("display", filename);
		api.getRequest().keepOneValueat("folder", "0");
		// 41474836470 is larger than 2147483647, the largest Java int, so the size cannot fit an
		// int. It is sent as a string field value, and the allocation must still return 0 with
		// transid and trunksize.
		api.getRequest().keepOneValueat("size", "41474836470");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(super.getFilerelayurl(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertNotNull(api.getReponse().getStringat("transid"), "Must not Null");
		Assert.assertNotNull(api.getReponse().getStringat("trunksize"), "Must not Null");
	}
	
	/**
	 * 在 filename 位置创建同名 文件夹
	 * @param root
	 * @throws APIException
	 * @throws IOException
	 */
	private void fileAllocateat_with_sameforldername(String root,boolean isok) throws APIException,IOException{
		// Creates a folder with a one-character random Chinese name under root, then asks to
		// allocate a file with that same name in the same folder. isok chooses the expected
		// result: true expects 0, false expects 214, which is also the code the same-name file
		// tests expect.
		String name = FileRelayUtil.createRandomChinese(1);
		FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, name);
		// The allocation uses the folder's own name as display and root as folder, so the only
		// difference from a normal allocation is the name clash.
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		api.getRequest().keepOneValueat("display", name);
		api.getRequest().keepOneValueat("folder", root);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(super.getFilerelayurl(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		if(isok){
			Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		}else{
			Assert.assertEquals(api.getReponse().getStatus(), 214, api.getStatusCodeMessage());
		}
		
	}
	
	/**
	 * 
	 * 在 filename 位置创建同名 文件夹
	 * @param root
	 * @throws APIException
	 * @throws IOException
	 */
	private void fileAllocateat_with_sameforldername(String root) throws APIException,IOException{
		// Overload for the folders where the clash must be rejected: it passes false, so status
		// 214 is required.
		fileAllocateat_with_sameforldername(root,false);
	}
	
	@Test(description="")
	public void fileAllocateat_with_sameforldername_root() throws APIException,IOException{
		// Root folder 0: a file may not take the name of an existing folder there.
		fileAllocateat_with_sameforldername("0");
	}
	@Test(description="")
	public void fileAllocate_with_sameforldername_normalfolder()throws APIException,IOException{
		// folderCreate returns the new folder's id, and the clash check runs inside that fresh
		// folder instead of at the root.
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
		fileAllocateat_with_sameforldername(root);
	}
	
	@Test(description="")
	public void fileAllocateat_with_sameforldername_OEOROOT_not_check() throws APIException,IOException{
		// -7 is the folder id that the OEO-named tests use. Here the name clash is accepted, so
		// the helper is told to expect 0.
		String root = "-7";
		fileAllocateat_with_sameforldername(root,true);
	}
	@Test(description="")
	public void fileAllocateat_with_sameforldername_SyncCenter() throws APIException,IOException{
		// -5 is the id shared with the SyncCenter-named tests, where the clash must fail with 214.
		String root = "-5";
		fileAllocateat_with_sameforldername(root);
	}
	@Test(description="")
	public void fileAllocateat_with_sameforldername_Encrypted() throws APIException,IOException{
		// -1 is the id shared with the Encrypted-named tests, where the clash must also fail with
		// 214.
		String root = "-1";
		fileAllocateat_with_sameforldername(root);
	}
	

	@Test(description = " ")
	public void fileAllocate_with_samename_at_root() throws APIException, IOException
	{
		// A one-character random name is uploaded with size 0 at the root first, so the allocation
		// below reuses an existing file name and must get 214 instead of 0.
		String filename = FileRelayUtil.createRandomChinese(1);
		FileRelayApi.fileUpload(getTokenPack(), "0", filename, 0L);
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		api.getRequest().keepOneValueat("display", filename);
		api.getRequest().keepOneValueat("folder", "0");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(super.getFilerelayurl(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 214, api.getStatusCodeMessage());
	}

	@Test(description="")
	public void fileAllocate_at_SyncCenter() throws APIException,IOException{
		String filename = FileRelayUtil.createTestFileName("txt", this.getClass().getName());
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		api.getRequest().keepOneValueat("display", filename);
		// A fresh name under folder -5 must succeed exactly like the root case, with transid and
		// trunksize present.
		api.getRequest().keepOneValueat("folder", "-5");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(super.getFilerelayurl(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertNotNull(api.getReponse().getStringat("transid"), "Must not Null");
		Assert.assertNotNull(api.getReponse().getStringat("trunksize"), "Must not Null");
	}
	@Test(description="")
	public void fileAllocate_with_samename_at_SyncCenter() throws APIException,IOException{
		String root = "-5";
		String filename = FileRelayUtil.createRandomChinese(1);
		// Same duplicate-name setup as the root test, but the upload and the allocation both go to
		// -5. The expected result is again 214.
		FileRelayApi.fileUpload(getTokenPack(), root, filename, 0L);
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		api.getRequest().keepOneValueat("display", filename);
		api.getRequest().keepOneValueat("folder", root);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(super.getFilerelayurl(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 214, api.getStatusCodeMessage());
	}
	@Test(description="")
	public void fileAllocate_at_Encrypted() throws APIException,IOException{
		String filename = FileRelayUtil.createTestFileName("txt", this.getClass().getName());
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		api.getRequest().keepOneValueat("display", filename);
		// A fresh name under folder -1 must succeed, with the same checks as the root case.
		api.getRequest().keepOneValueat("folder", "-1");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(super.getFilerelayurl(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertNotNull(api.getReponse().getStringat("transid"), "Must not Null");
		Assert.assertNotNull(api.getReponse().getStringat("trunksize"), "Must not Null");
	}
	@Test(description="")
	public void fileAllocate_with_samename_at_Encrypted() throws APIException,IOException{
		String root = "-1";
		String filename = FileRelayUtil.createRandomChinese(1);
		// The duplicate name is uploaded into -1 first, so the allocation with that name must be
		// rejected with 214.
		FileRelayApi.fileUpload(getTokenPack(), root, filename, 0L);
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		api.getRequest().keepOneValueat("display", filename);
		api.getRequest().keepOneValueat("folder", root);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(super.getFilerelayurl(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 214, api.getStatusCodeMessage());
	}

	@Test(description="")
	public void fileAllocate_at_OEO() throws APIException,IOException{
		String filename = FileRelayUtil.createTestFileName("txt", this.getClass().getName());
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		api.getRequest().keepOneValueat("display", filename);
		// A fresh name under folder -7 must succeed, with transid and trunksize present.
		api.getRequest().keepOneValueat("folder", "-7");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(super.getFilerelayurl(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertNotNull(api.getReponse().getStringat("transid"), "Must not Null");
		Assert.assertNotNull(api.getReponse().getStringat("trunksize"), "Must not Null");
	}
	
	@Test(description="")
	public void fileAllocate_with_samename_at_OEO_notcheck() throws APIException,IOException{
		String root = "-7";
		String filename = FileRelayUtil.createRandomChinese(1);
		// Same setup as the other same-name tests, but -7 accepts the duplicate: the expected
		// status is 0, not 214.
		FileRelayApi.fileUpload(getTokenPack(), root, filename, 0L);
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		api.getRequest().keepOneValueat("display", filename);
		api.getRequest().keepOneValueat("folder", root);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(super.getFilerelayurl(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
	}
	
	@Test(description="")
	public void fileAllocate_at_BACKUP() throws APIException,IOException{
		String filename = FileRelayUtil.createTestFileName("txt", this.getClass().getName());
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		api.getRequest().keepOneValueat("display", filename);
		// Folder -3 is expected to return 999 even for a fresh name. No transid or trunksize is
		// checked because the allocation is not expected to succeed.
		api.getRequest().keepOneValueat("folder", "-3");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(super.getFilerelayurl(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 999, api.getStatusCodeMessage());
	}
	
	@Test(description = " ")
	public void fileAllocate_with_samename_at_normalfolder() throws APIException, IOException
	{
		// A new folder is created under root and a size-0 file with a random one-character name is
		// uploaded into it. Allocating that same name in that folder must give 214.
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createRandomChinese(1);
		FileRelayApi.fileUpload(getTokenPack(), root, filename, 0L);
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		api.getRequest().keepOneValueat("display", filename);
		api.getRequest().keepOneValueat("folder", root);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(super.getFilerelayurl(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 214, api.getStatusCodeMessage());
	}
	
	@Test(description = "fileAllocateatFolderRoot_bigFileId")
	public void fileAllocateatFolderRoot_bigFileId() throws APIException, IOException
	{
		String filename = FileRelayUtil.createTestFileName("txt", this.getClass().getName());
		// This test loads a different definition, filerelay.FileAllocatefileId, and its request
		// already holds a fileid value after initialRequest.
		Api api = SystemEnviroment.getApi("filerelay.FileAllocatefileId");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		// 新增 fileId 字段，并复制 fileid 的值
		Field f = new Field();
		f.setName("fileId");
		api.getRequest().addField(f);
		// The Field only gets a name. keepOneValueat then gives it the value initialRequest left
		// in fileid, so the request carries the same id under both fileid and fileId. addField
		// must run first so that there is a fileId field for this call to set.
		api.getRequest().keepOneValueat("fileId", api.getRequest().getStringat("fileid"));
		api.getRequest().keepOneValueat("display", filename);
		api.getRequest().keepOneValueat("folder", "0");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(super.getFilerelayurl(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertNotNull(api.getReponse().getStringat("transid"), "Must not Null");
		Assert.assertNotNull(api.getReponse().getStringat("trunksize"), "Must not Null");
	}

	@Test(description = "fileAllocate at wrong folderid")
	public void fileAllocate_at_not_existed_folderid() throws APIException, IOException
	{
		String filename = FileRelayUtil.createTestFileName("txt", this.getClass().getName());
		// The folder is created and then removed with the true flag, so id names a folder that no
		// longer exists.
		String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
		FileRelayApi.folderRemove(getTokenPack(), id, true);
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		api.getRequest().keepOneValueat("display", filename);
		api.getRequest().keepOneValueat("folder", id);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(super.getFilerelayurl(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		// Allocating into the removed folder must give 218. This assertion passes no message, so a
		// failure shows only the two numbers.
		Assert.assertEquals(api.getReponse().getStatus(), 218);
	}

	@Test(description = "fileAllocate Under Fileid")
	public void fileAllocateUnderFileid() throws APIException, IOException
	{
		// A file's id is sent as the folder. Any non-zero status passes, because no specific code
		// is required for this case.
		String fileid = FileRelayApi.fileUpload(getTokenPack(), "0", FileRelayUtil.createTestFileName());
		String filename = FileRelayUtil.createTestFileName("txt", this.getClass().getName());
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		api.getRequest().keepOneValueat("display", filename);
		api.getRequest().keepOneValueat("folder", fileid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(super.getFilerelayurl(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertTrue(api.getReponse().getStatus() != 0, "Must not be 0");
	}

	@Test(description = "fileAllocate Under folder")
	public void fileAllocateUnderFolder() throws APIException, IOException
	{
		String filename = FileRelayUtil.createTestFileName("txt", this.getClass().getName());
		// The folder id returned by folderCreate is the allocation target. A fresh name there must
		// succeed with transid and trunksize.
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		api.getRequest().keepOneValueat("display", filename);
		api.getRequest().keepOneValueat("folder", folderid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(super.getFilerelayurl(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertNotNull(api.getReponse().getStringat("transid"), "Must not Null");
		Assert.assertNotNull(api.getReponse().getStringat("trunksize"), "Must not Null");
	}
	
	@Test(description = "fileAllocatewithIllegalCharacter")
	public void fileAllocatewithIllegalCharacter() throws APIException, IOException
	{
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		// One folder is created and the same Api object is reused for every entry of
		// Illegal_String from TestConstantCollection. initialRequest runs again on each pass, and
		// each entry, sent as the whole display name, must be accepted with 0.
		String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
		for (String temp : Illegal_String)
		{
			api.initialRequest(this);
			api.getRequest().keepOneValueat("display", temp);
			api.getRequest().keepOneValueat("folder", id);
			HttpClientService service = HttpClientServiceManager.getHttpClienlet(super.getFilerelayurl(), api);
			service.process(api);
			// The scrip is taken from each reply inside the loop, so the next pass sees the value
			// returned by the previous call.
			upadateScrip(api.getReponse());
			Assert.assertTrue(api.getReponse().getStatus() == 0, api.getStatusCodeMessage());
		}

	}

	@Test(description = "fileAllocatewithSpace")
	public void fileAllocatewithSpace() throws APIException, IOException
	{
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		HttpClientService service = null;
		String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());

		// Names built by StringUtil.createFillString(i, " ") for i from 1 to 10 are each sent into
		// the same new folder, and each must return 0. The loop starts at 1, so a count of zero is
		// never requested.
		for (int i = 1; i <= 10; i++)
		{
			api.initialRequest(this);
			api.getRequest().keepOneValueat("display", StringUtil.createFillString(i, " "));
			api.getRequest().keepOneValueat("folder", id);
			// A client is fetched again for every pass, and the variable declared before the loop
			// only holds the most recent one.
			service = HttpClientServiceManager.getHttpClienlet(super.getFilerelayurl(), api);
			service.process(api);
			upadateScrip(api.getReponse());
			Assert.assertTrue(api.getReponse().getStatus() == 0, api.getStatusCodeMessage());
		}

	}

	@Test(description = "fileAllocatewithIllegalCharacter")
	public void fileAllocatewithIllegalName() throws APIException, IOException
	{
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		for (String temp : Illegal_String)
		{
			api.initialRequest(this);
			// Each Illegal_String entry goes into createTestFileName with the txt extension, in
			// the slot that holds the class name elsewhere. The entry therefore lands inside a
			// generated name instead of being the whole name. All of these names go to root 0 and
			// must succeed.
			api.getRequest().keepOneValueat("display", FileRelayUtil.createTestFileName("txt", temp));
			api.getRequest().keepOneValueat("folder", "0");
			HttpClientService service = HttpClientServiceManager.getHttpClienlet(super.getFilerelayurl(), api);
			service.process(api);
			upadateScrip(api.getReponse());
			Assert.assertTrue(api.getReponse().getStatus() == 0, api.getStatusCodeMessage());
		}
	}

	// --------------------------长度校验

	@Test(description = "fileAllocateWithNamelengthTooLong")
	public void fileAllocateWithNamelengthTooLong() throws APIException, IOException
	{
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		// 257 is one more than the 256 that fileAllocateWithMaxNamelength accepts, so this is the
		// first length past the limit and must get 213.
		api.getRequest().keepOneValueat("display", FileRelayUtil.createTestFileName(257));
		api.getRequest().keepOneValueat("folder", "0");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(super.getFilerelayurl(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 213, api.getStatusCodeMessage());
	}

	

	@Test(description = "fileAllocateWithNamelengthTooLong")
	public void fileAllocate_with_chineseName_lengthTooLong() throws APIException, IOException
	{
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		// The same 257 boundary, using a random Chinese name from
		// createRandomChinese_withtotoallen(257). It must also be rejected with 213.
		api.getRequest().keepOneValueat("display", FileRelayUtil.createRandomChinese_withtotoallen(257));
		api.getRequest().keepOneValueat("folder", "0");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(super.getFilerelayurl(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 213, api.getStatusCodeMessage());
	}
	
	@Test(description = "fileAllocateWithMaxNamelength")
	public void fileAllocateWithMaxNamelength() throws APIException, IOException
	{
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		// 256 is the largest length these tests expect to pass: 256 gives 0 and 257 gives 213.
		api.getRequest().keepOneValueat("display", FileRelayUtil.createTestFileName(256));
		api.getRequest().keepOneValueat("folder", "0");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(super.getFilerelayurl(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
	}
	
	@Test(description="")
	public void fileAllocate_with_MaxChineseNamelength() throws APIException,IOException{
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		// The Chinese-name counterpart at 256, expected to return 0 like the plain 256 case.
		api.getRequest().keepOneValueat("display", FileRelayUtil.createRandomChinese_withtotoallen(256));
		api.getRequest().keepOneValueat("folder", "0");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(super.getFilerelayurl(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
	}

	@Test(description = "fileAllocateWithMaxNamelengthunserfolder")
	public void fileAllocateWithMaxNamelengthUnserfolder() throws APIException, IOException
	{
		// Checks that the 256 limit holds inside a newly created folder as well, not only at root
		// 0.
		String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		api.getRequest().keepOneValueat("display", FileRelayUtil.createTestFileName(256));
		api.getRequest().keepOneValueat("folder", id);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(super.getFilerelayurl(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
	}

	@Test(description = "fileAllocateWithSpecialString")
	public void fileAllocateWithSpecialString() throws APIException, IOException
	{
		String id = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		// The display value is one long literal of symbol and punctuation characters, written
		// mostly as Unicode escapes. It is sent into a fresh folder and must be accepted with 0.
		api.getRequest()
				.keepOneValueat(
						"display",
						"\u2665\u2708\u263a\u266c\u2611\u2660\u260e\u263b\u266b\u2612\u2664\u2624\u2639\u266a\u2640\u2729\u2709\u2620\u2714\u2642\u2605\u2707\u267a\u2716\u2668\u2766\u2601\u270c\u265b\u2741\u262a\u2602\u270f\u265d\u2740\u262d\u2603\u261b\u265e\u273f\u262e\u263c\u261a\u2658\u273e\u262f\u263e\u261d\u2656\u273d\u271d\u2604\u261f\u265f\u273a\u2625\u2702\u270d\u2655\u2735\u2609\u2607\u2608\u2621\u2720\u260a\u260b\u260c\u260d\u2641\u2707\u2622\u2623\u2723\u2721\u261e\u261c\u271c\u271b\u2765\u2648\u2649\u264a\u264b\u264c\u264d\u264e\u264f\u2650\u2651\u2652\u2653\u262c\u262b\u2628\u2627\u2626\u2701\u2703\u2704\u270e\u2710\u2742\u2749\u2746\u2645\u2647\u2646\u2659\u265f\u2654\u2655\u2656\u2657\u2658\u265a\u265b\u265c\u265d\u265e\u00a9\u00ae\u2122\u2026\u221e\u00a5\u20ac\u00a3\u0192$\u2264\u2265\u2211\u00ab\u00bb\u00e7\u222b\u00b5\u25ca\u0131\u2206\u03a9\u2248*\u00a7\u2022\u00b6\u00ac\u2020&\u00a1\u00bf\u00f8\u00e5\u2202\u0153\u00c6\u00e6\u03c0\u00df\u00f7\u2030\u221a\u2260%\u02da\u02c6\u02dc\u02d8\u00af\u2211\u00ba\u00aa\u203d?");
		api.getRequest().keepOneValueat("folder", id);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(super.getFilerelayurl(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
	}
	
	
	@Test(description="fileAllocateWithSpecialString")
	public void fileAllocate_with_existed_fileid_at_root() throws APIException, IOException{
		// size is 8 for both the upload and the final comparison, so the check below compares the
		// stored size against the uploaded one.
		int size = 8;
		String filename = FileRelayUtil.createTestFileName("txt", this.getClass().getName());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), "0", filename, size);
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		api.getRequest().keepOneValueat("display", filename);
		api.getRequest().keepOneValueat("folder", "0");
		// The id of the file just uploaded is sent as fileid, with the same name and folder 0, so
		// the allocation points at an existing file.
		api.getRequest().keepOneValueat("fileid", fileid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(super.getFilerelayurl(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertNotNull(api.getReponse().getStringat("transid"), "Must not Null");
		Assert.assertNotNull(api.getReponse().getStringat("trunksize"), "Must not Null");
		// getEntryinfo for that id must still report size 8. This checks that the allocation by
		// itself does not change the recorded size.
		Entryinfo _entryinfo = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false, fileid, true);
		Assert.assertEquals(_entryinfo.getFilesize(), size, "Must be equals");
	}
	
	@Test(description="fileAllocateWithSpecialString")
	public void fileAllocate_with_existed_fileid_at_normal_folder() throws APIException, IOException{
		int size = 8;
		// Same flow as the root case, but the file is uploaded into a newly created folder and
		// allocated there with its id.
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("txt", this.getClass().getName());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root, filename, size);
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		api.getRequest().keepOneValueat("display", filename);
		api.getRequest().keepOneValueat("folder", root);
		api.getRequest().keepOneValueat("fileid", fileid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(super.getFilerelayurl(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertNotNull(api.getReponse().getStringat("transid"), "Must not Null");
		Assert.assertNotNull(api.getReponse().getStringat("trunksize"), "Must not Null");
		// The size is read twice, from findFile in that folder and from getEntryinfo. Both must
		// equal 8, so the listing and the entry info must agree.
		FileBase _base = FileRelayApi.findFile(getTokenPack(), getUserid(), root, fileid);
		Entryinfo _entryinfo = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false, fileid, true);
		Assert.assertEquals(_base.getSize(), size, "Must be equals");
		Assert.assertEquals(_entryinfo.getFilesize(), size, "Must be equals");
	}
	
	@Test(description="fileAllocateWithSpecialString")
	public void fileAllocate_with_deleted_fileid_at_root() throws APIException, IOException{
		String filename = FileRelayUtil.createTestFileName("txt", this.getClass().getName());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), "0", filename, 0L);
		// The uploaded file is removed with the true flag before its id is reused as fileid.
		// Allocation with the removed id must still succeed with transid and trunksize.
		FileRelayApi.fileRemove(getTokenPack(), getUserid(), fileid, true);
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		api.getRequest().keepOneValueat("display", filename);
		api.getRequest().keepOneValueat("folder", "0");
		api.getRequest().keepOneValueat("fileid", fileid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(super.getFilerelayurl(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertNotNull(api.getReponse().getStringat("transid"), "Must not Null");
		Assert.assertNotNull(api.getReponse().getStringat("trunksize"), "Must not Null");
	}
	@Test(description="fileAllocateWithSpecialString")
	public void fileAllocate_with_deleted_fileid_at_normal_folder() throws APIException, IOException{
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("txt", this.getClass().getName());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root, filename, 0L);
		// Same removed-id case inside a new folder. The removal happens after the upload and
		// before the allocation, so the folder still exists when the request is sent.
		FileRelayApi.fileRemove(getTokenPack(), getUserid(), fileid, true);
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		setScrip(getTokenPack().getScrip());
		api.initialRequest(this);
		api.getRequest().keepOneValueat("display", filename);
		api.getRequest().keepOneValueat("folder", root);
		api.getRequest().keepOneValueat("fileid", fileid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(super.getFilerelayurl(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertNotNull(api.getReponse().getStringat("transid"), "Must not Null");
		Assert.assertNotNull(api.getReponse().getStringat("trunksize"), "Must not Null");
	}
	
	/**
	 * Returns the TestUserInfo that getNormalInfo gives for the requested state string, using a
	 * Test_AccountStatus set to this instance's service portal URL.
	 */
	private TestUserInfo getNomalAccount(String desiredstate) throws APIException,IOException{
		Test_AccountStatus accountStatus = new Test_AccountStatus();
		accountStatus.setServiceportal(super.getServiceportalUrl());
		TestUserInfo state_account = null;
		state_account = accountStatus.getNormalInfo(desiredstate);
		return state_account;
	}
	
	@Test(description="")
	public void fileAllocate_close_state() throws APIException, IOException{
		TestUserInfo normalInfo = getNomalAccount(TestConstantCollection.AccountStatus_CLOSE_Str);
		// A new token is requested from that user's own service gateway with its user id and
		// hashed password. This test therefore uses neither this instance's token pack nor its
		// scrip.
		Token token  = ServiceGateWayApi.requsetToken(normalInfo.getServicegateway(), normalInfo.getUserid(), normalInfo.getHashpwd());
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		// initialRequest runs twice, first with the user info and then with the new token, so the
		// request is filled from both the account and its token.
		api.initialRequest(normalInfo);
		api.initialRequest(token);
		api.getRequest().keepOneValueat("display", FileRelayUtil.createTestFileName());
		api.getRequest().keepOneValueat("folder", "0");
		// The client targets the filerelay address carried in the new token instead of this
		// instance's filerelay URL. No scrip is stored from the reply, and only status 226 is
		// checked.
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(token.getFilerelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 226, api.getStatusCodeMessage());
	}
	
	@Test(description="")
	public void fileAllocate_frozen_state() throws APIException, IOException{
		// Same flow as the close-state test, but with the frozen state string; the same status 226
		// is expected.
		TestUserInfo normalInfo = getNomalAccount(TestConstantCollection.AccountStatus_FROZEN_Str);
		Token token  = ServiceGateWayApi.requsetToken(normalInfo.getServicegateway(), normalInfo.getUserid(), normalInfo.getHashpwd());
		Api api = SystemEnviroment.getApi("filerelay.FileAllocate");
		api.initialRequest(normalInfo);
		api.initialRequest(token);
		api.getRequest().keepOneValueat("display", FileRelayUtil.createTestFileName());
		api.getRequest().keepOneValueat("folder", "0");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(token.getFilerelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 226, api.getStatusCodeMessage());
	}
	
	
	
}
