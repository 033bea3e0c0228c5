/*
 * Tests the file relay getfilehistory call against a backed-up file with several versions,
 * prepared once per class. After the base token request, initbackupfodler runs a
 * Test_BackupAssemblebackupfile setup on this instance. It copies the file id, parent folder, head
 * version, name, computer sequence and per-version sizes into fields that the backup tests read.
 * check_headVersion then confirms that the parent holds just that file at that head version.
 * getfilehistory_backup_deleted depends on getfilehistory_backup, removes the file and expects the
 * same history. Other tests send hand-built requests with a null or foreign token, or with null,
 * removed or plain uploaded file ids, and assert status codes. The last test builds its own
 * four-version file and checks entry order, sizes and contributor.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Filehistory;
import com.zallenor.qed.bean.FilehistoryList;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.io.SHA512CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.backupservice.Test_BackupAssemblebackupfile;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.webrelay.Test_Version;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname = "Info")
@TestCaseType(name = "folderbrowse", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_Getfilehistory extends AFileRelayTestFactory implements
		TestConstantCollection {

	private static final long serialVersionUID = 6934374391725946274L;

	/**
	 * Id of the backed-up file whose history is checked; set once in initbackupfodler.
	 */
	private String fileid;
	private String parent;
	private String name;
	/**
	 * Head version number of that file; its history is expected to hold version - 1 entries.
	 */
	private int version;
	/**
	 * Computer sequence of the backup folder, passed to fileRemove when the backed-up file is
	 * deleted.
	 */
	private String cs;
	/**
	 * Sizes reported by the helper for each version, indexed by version - 1.
	 */
	private ArrayList<Long> versionlist;

	/**
	 * super.requestToken runs first, so the token pack exists before initbackupfodler creates
	 * files with it.
	 */
	@Override
	@BeforeClass
	public void requestToken() throws Exception {
		super.requestToken();
		initbackupfodler();
	}

	private void initbackupfodler() throws APIException, IOException {
		// The helper is initialised from this instance, with size checking and download turned
		// off. Its setup creates the backup file whose details are copied below.
		Test_BackupAssemblebackupfile assemblebackupfile = new Test_BackupAssemblebackupfile();
		assemblebackupfile.initial(this);
		assemblebackupfile.setChecksize(false);
		assemblebackupfile.setDownload(false);
		assemblebackupfile.setup();
		this.versionlist = assemblebackupfile.getFileszie();
		this.fileid = assemblebackupfile.getFileid();
		this.parent = assemblebackupfile.getParent();
		this.version = assemblebackupfile.getVersion();
		this.name = assemblebackupfile.getName();
		this.cs = assemblebackupfile.getFolder().getComputerseq();
		// updateScrip is applied to the token pack after the helper's requests and before
		// check_headVersion makes its own call.
		updateScrip(getTokenPack());
		check_headVersion();
	}

	/**
	 * Fails class setup unless the parent folder lists exactly one file whose head version string
	 * equals version, using parent as the failure message.
	 */
	public void check_headVersion() throws APIException, IOException {
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(),
				this.getTokenPack().getUserid(), parent);
		Assert.assertTrue(folderBrowse.getFiles() != null);
		Assert.assertEquals(folderBrowse.getFiles().size(), 1, parent);
		Assert.assertEquals(folderBrowse.getFiles().get(0).getHeadversion(),
				String.valueOf(version), parent);
	}

	@Test(description = "")
	public void getfilehistory_backup() throws APIException, IOException {
		FilehistoryList list = FileRelayApi.getfilehistory(getTokenPack(),
				this.getTokenPack().getUserid(), fileid);
		Assert.assertTrue(list.getList() != null
				&& list.getList().size() != 0);
		// For example, with version 4 three entries are expected, and an entry with version 2 has
		// its size compared with versionlist.get(1).
		Assert.assertEquals(list.getList().size(), version - 1);
		Assert.assertEquals(list.getRealdisplay(), name);
		Assert.assertEquals(list.getFileid(), fileid);
		Assert.assertEquals(list.getParent(), parent);
		for (Filehistory size : list.getList()) {
			Assert.assertEquals(size.getSize(),
					versionlist.get(size.getVersion() - 1).longValue());
		}

	}

	@Test(description = "", dependsOnMethods = { "getfilehistory_backup" })
	public void getfilehistory_backup_deleted() throws APIException,
			IOException {
		// The file is removed using the backup's computer sequence. Its history must still match,
		// entry for entry, what the previous test saw.
		FileRelayApi.fileRemove(this.getTokenPack(), getTokenPack()
				.getUserid(), fileid, true, cs);
		FilehistoryList list = FileRelayApi.getfilehistory(getTokenPack(),
				this.getTokenPack().getUserid(), fileid);
		Assert.assertTrue(list.getList() != null
				&& list.getList().size() != 0);
		Assert.assertEquals(list.getList().size(), version - 1);
		Assert.assertEquals(list.getRealdisplay(), name);
		Assert.assertEquals(list.getFileid(), fileid);
		Assert.assertEquals(list.getParent(), parent);
		for (Filehistory size : list.getList()) {
			Assert.assertEquals(size.getSize(),
					versionlist.get(size.getVersion() - 1).longValue());
		}

	}

	@Test(description = "")
	public void getfilehistory_with_null_token() throws APIException,
			IOException {
		Api api = SystemEnviroment.getApi("filerelay.Getfilehistory");
		// initialRequest fills the request from the token pack, and then the token field is
		// overwritten with null; status 2 is expected.
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("fileid", this.fileid);
		api.getRequest().keepOneValueat("token", null);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(),
				2,
				api.getStatusCodeMessage());
	}

	@Test(description = "")
	public void getfilehistory_with_others_token() throws APIException,
			IOException {
		// A freshly registered user gets its own gateway address and token. That token is sent to
		// this pack's inforelay host for the shared file id, expecting 219.
		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(
				getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		String sg = ServicePortalApi.requestServiceGateway(
				getServiceportalUrl(), otherInfo.getUserid(),
				otherInfo.getHashpwd(), null);
		Token otherToken = ServiceGateWayApi.tokenProcess(sg,
				new RequestTokenBean(otherInfo.getUserid(),
						otherInfo.getHashpwd()), false, false, false);

		Api api = SystemEnviroment.getApi("filerelay.Getfilehistory");
		api.initialRequest(otherToken);
		api.getRequest().keepOneValueat("fileid", this.fileid);

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(
				api.getReponse().getStatus(),
				219,
				api.getStatusCodeMessage());
	}

	@Test(description = "")
	public void getfilehistory_with_nullfileid() throws APIException,
			IOException {
		Api api = SystemEnviroment.getApi("filerelay.Getfilehistory");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("fileid", null);

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		// Passes when the status is 225 or 999; any other status fails the assertion against 999.
		if (api.getReponse().getStatus() != 225) {
			Assert.assertEquals(
					api.getReponse().getStatus(),
					999,
					api.getStatusCodeMessage());
		} 
	}

	@Test(description = "")
	public void getfilehistory_with_not_existed_fileid() throws APIException,
			IOException {
		// A file is uploaded under "0" and then removed before its id is queried, expecting 219.
		String normalfileid = FileRelayApi.fileUpload(getTokenPack(),
				"0",
				FileRelayUtil.createTestFileName(), 0L);
		FileRelayApi.fileRemove(this.getTokenPack(), getTokenPack()
				.getUserid(), normalfileid, true);

		Api api = SystemEnviroment.getApi("filerelay.Getfilehistory");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("fileid", normalfileid);

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(
				api.getReponse().getStatus(),
				219,
				api.getStatusCodeMessage());
	}

	@Test(description = "")
	public void getfilehistory_with_normal_fileid() throws APIException,
			IOException {
		// A plain upload under "0" with no further versions is queried right away, and this case
		// also expects 219.
		String normalfileid = FileRelayApi.fileUpload(getTokenPack(),
				"0",
				FileRelayUtil.createTestFileName(), 0L);

		Api api = SystemEnviroment.getApi("filerelay.Getfilehistory");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("fileid", normalfileid);

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(
				api.getReponse().getStatus(),
				219,
				api.getStatusCodeMessage());
	}
	
	 @Test(description="")
     public void getfilehistory_check_contributor()
                    throws Exception
     {
                    // The Test_Version helper receives this test's factory, user info,
                    // credentials, gateway URL and token pack, so its upload helpers act as the
                    // same user.
                    Test_Version version = new Test_Version();
                    version.setFactory(this.getFactory());
                    version.setTestUserInfo(this.getTestUserInfo());
                    version.setUserid(this.getTokenPack().getUserid());
                    version.setHashpwd(this.getHashpwd());
                    version.setServicegatewayUrl(this.getServicegatewayUrl());
                    version.setTokenPack(this.getTokenPack());
                   
                    String foldername = FileRelayUtil.createTestFolderName();
                    // The file for this test lives in a new folder created under "-5".
                    String root = FileRelayApi.folderCreate(getTokenPack(), this.getTokenPack().getUserid(),
                                    "-5", foldername);
                   
                    int size1 = 1;
                   
                    // The stream for the first version is built with size1, and the oldest history
                    // entry must report that size.
                    SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(true, size1);
                    
                    Initbinaryupload initbean = version.getDefaultInitbinaryupload(root);                   
                    Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
        					initbean, is, 8192, true);
                   
                    // The init bean is pointed at the uploaded file id and its tx value is
                    // cleared. The bean is then reused to add three more versions, of sizes 2, 3
                    // and 4.
                    initbean.setFi(finishbinaryupload.getFileid());
                    initbean.setTx(null);
                    
                    int size2 = 2;
                    int size3 = 3;
                    int size4 = 4;
                   
                    version.addVersion_binaryupload(getTokenPack(), initbean, finishbinaryupload.getFileid(), size2);
                    version.addVersion_binaryupload(getTokenPack(), initbean,finishbinaryupload.getFileid(), size3);
                    version.addVersion_binaryupload(getTokenPack(), initbean, finishbinaryupload.getFileid(), size4);
                    

                    // This overload takes an extra true flag. Status 0 and three entries are
                    // expected for the four uploads.
                    FilehistoryList filehistoryList = FileRelayApi.getfilehistory(getTokenPack(), this.getTokenPack().getUserid(), finishbinaryupload.getFileid(),true);
          
                    Assert.assertEquals(filehistoryList.getStatus(), 0);
                    Assert.assertEquals(filehistoryList.getList().size(), 3);
                   
                    // History lists older versions newest first; the head version (size4) is not included
                    Filehistory filehistory_1 = filehistoryList.getList().get(0);
                    Filehistory filehistory_2 = filehistoryList.getList().get(1);
                    Filehistory filehistory_3 = filehistoryList.getList().get(2);
                    
                    Assert.assertEquals(filehistory_1.getSize(), size3);
                    Assert.assertEquals(filehistory_2.getSize(), size2);
                    Assert.assertEquals(filehistory_3.getSize(), size1);
                   
                    // Every entry must name this user as contributor, since all four versions were
                    // uploaded with this token pack.
                    Assert.assertEquals(filehistory_1.getContributor(), this.getTokenPack().getUserid());
                    Assert.assertEquals(filehistory_2.getContributor(), this.getTokenPack().getUserid());
                    Assert.assertEquals(filehistory_3.getContributor(), this.getTokenPack().getUserid());

     }
}
