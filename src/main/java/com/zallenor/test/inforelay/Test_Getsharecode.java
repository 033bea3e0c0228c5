/*
 * Tests the share-code request of the file relay service end to end against live servers, mostly
 * for the single test user supplied by the base class through getTokenPack(). Before any test
 * runs, setup clears that user's data and backup state and then creates backup root folders, which
 * it keeps in folderids for the backup tests. Most tests first create a folder or upload a file,
 * then build the "filerelay.GetSharecode" Api with entrytype, entryid and, optionally, actiontype,
 * password, token or userid. They send it through the client for the token pack's inforelay host
 * and assert the status, validation result, uri and ispasswordneeded. The other tests use
 * FileRelayApi and InfoRelayApi helpers and check ResultBean statuses, lookups by share code,
 * password flags and expiry times.
 */
package com.zallenor.test.inforelay;

import com.asuscloud.sharecode.ShortenURL;
import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.filerelay.base.Test_Getsharecode_Base;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.DateUtilities;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.TestDataClear;
import com.zallenor.test.util.db.DataAccess2FsEntry;
import com.zallenor.utils.codec.MD5;

import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * Files these tests as the getsharecode case of the filerelay service, run with TestUser test
 * data.
 */
@TestDescription(testname="Shared")
@TestCaseType(name="getsharecode",service="filerelay",testdatatype=TestDataType.TestUser)
public class Test_Getsharecode extends	Test_Getsharecode_Base{

	
	/**
	 * Fixed serialization version stamp, so the stamp does not change when members of this class
	 * change.
	 */
	private static final long serialVersionUID = 6934374391725946274L;
	/**
	 * Machine name from FileRelayUtil, set once in setup and used with getComputerseq() to clear
	 * and then create this machine's backup.
	 */
	private String computername;
	/**
	 * Backup root folders created in setup; the backup tests read only index 0, so setup must
	 * yield at least one folder (it asks for 2).
	 */
	private ArrayList<BackUpRootFolder> folderids;
	/**
	 * Runs once before any test in the class, so every test starts after the user's data is
	 * cleared and the backup roots exist.
	 */
	@BeforeClass
	public void setup() throws APIException, IOException{
		// Stored first, because the registration tests later read it back through
		// getServiceportalUrl().
		setServiceportalUrl(TestSystemEnviroment.getTestDataFactory().getServicePortalHost());
		computername = FileRelayUtil.getComputername();
		// The true flag is passed to TestDataClear along with the token pack and user id;
		// clearTestData then empties the user's test data before new entries are made.
		TestDataClear clear = new TestDataClear(getTokenPack(), this.getTokenPack().getUserid(), true);
		clear.clearTestData();
		// The old backup for this computer name and sequence is cleared before a new one is
		// created, so the tests see only the roots made in the next step.
		BackupServiceUtility.clearBackUp(getTokenPack(), this.getTokenPack().getUserid(), computername, this.getComputerseq());
		// Creates 2 backup roots and keeps the returned list for getsharecode_backup and
		// getsharecode_backup_folder_deleted.
		folderids = BackupServiceUtility.createBackUp(getTokenPack(), this.getTokenPack().getUserid(), computername, this.getComputerseq(), 2);
	}

	/**
	 * Disabled, and kept only for reference; it checks that the uri returned for a file in a
	 * subfolder holds a code after the file marker and matches the file's stored sharelink.
	 */
	@Deprecated
	@Test(description="取得fileSharecode", enabled=false)
	public void getsharecode_file_under_normal_forlder_old() throws APIException, IOException {
		// file & upload
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), String.valueOf(0), FileRelayUtil.createTestFolderName());
		// The name comes from createTestFolderName even though a file is uploaded; 16 is passed
		// through to fileUpload as is.
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root, FileRelayUtil.createTestFolderName(),16);

		// test
		Api api = SystemEnviroment.getApi("filerelay.GetSharecode");
		// Fills the request from the token pack; the keepOneValueat calls below then set or
		// override single request fields.
		api.initialRequest(getTokenPack());
		// Requests in this class send entrytype "1" for a file and "0" for a folder.
		api.getRequest().keepOneValueat("entrytype", "1");
		api.getRequest().keepOneValueat("entryid", fileid);
		
		// The client is picked for the token pack's inforelay host, even though the Api name
		// carries the filerelay prefix.
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		// Hands the response to the base class before any assertion reads it.
		upadateScrip(api.getReponse());
		String uri = api.getReponse().getStringat("uri");
		// tst.
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		Assert.assertTrue(!StringUtil.isNullString(uri));
		// getcode(uri,false) looks for the file marker; an empty result means the uri has no code
		// after "sharecode=".
		Assert.assertTrue(!StringUtil.isNullString(getcode(uri,false)));
		FileBase fb = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, fileid);
		Assert.assertTrue(fb != null);
		// The && short-circuits, so getSharelink is never called on a null metadata object.
		Assert.assertTrue(fb.getMetadata() != null && !StringUtil.isNullString(fb.getMetadata().getSharelink()) );
		// The share link stored on the file must be exactly the uri the request returned.
		Assert.assertEquals(fb.getMetadata().getSharelink(), uri,"Must be equals");
	}

	/**
	 * Disabled folder variant: a folder created under parent "0" is shared, and its stored
	 * sharelink must equal the returned uri.
	 */
	@Test(description="取得folderSharecode", enabled=false)
	@Deprecated
	public void getsharecode_folder_under_root_old() throws APIException, IOException{
		// folder using folder/create api
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), String.valueOf(0), FileRelayUtil.createTestFolderName());
		// test
		Api api = SystemEnviroment.getApi("filerelay.GetSharecode");
		api.initialRequest(getTokenPack());
		// "0" marks the entry as a folder in this request.
		api.getRequest().keepOneValueat("entrytype", "0");
		api.getRequest().keepOneValueat("entryid", folderid);
		
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		String uri = api.getReponse().getStringat("uri");
		//tst.
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		Assert.assertTrue(!StringUtil.isNullString(uri));
		// true selects the folder marker "sf_index.jsp?sf=" when extracting the code.
		Assert.assertTrue(!StringUtil.isNullString(getcode(uri,true)));
		// The folder was created with parent "0", but here it is looked up under the token pack's
		// root folder id.
		FolderBase fb = FileRelayApi.findfolder(getTokenPack(), getTokenPack().getUserid(),getTokenPack().getRootfolderid(), folderid);
		Assert.assertTrue(fb != null);
		Assert.assertTrue(fb.getMetadata() != null && !StringUtil.isNullString(fb.getMetadata().getSharelink()) );
		Assert.assertEquals(fb.getMetadata().getSharelink(), uri,"Must be equals");
	}

	/**
	 * Disabled folder variant for a folder nested one level below a new top-level folder.
	 */
	@Test(description="取得folderSharecode", enabled=false)
	@Deprecated
	public void getsharecode_folder_under_normal_folder_old() throws APIException, IOException{
		// folder
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), String.valueOf(0), FileRelayUtil.createTestFolderName());
		// The new folder's parent is root, the folder created on the line above.
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root, FileRelayUtil.createTestFolderName());
		
		//  test
		Api api = SystemEnviroment.getApi("filerelay.GetSharecode");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "0");
		api.getRequest().keepOneValueat("entryid", folderid);
		
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		String uri = api.getReponse().getStringat("uri");
		
		//tst.
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		Assert.assertTrue(!StringUtil.isNullString(uri));
		Assert.assertTrue(!StringUtil.isNullString(getcode(uri,true)));
		// The lookup uses the parent folder, so the nested entry must carry the share link.
		FolderBase fb = FileRelayApi.findfolder(getTokenPack(), getTokenPack().getUserid(),root, folderid);
		Assert.assertTrue(fb != null);
		Assert.assertTrue(fb.getMetadata() != null && !StringUtil.isNullString(fb.getMetadata().getSharelink()) );
		Assert.assertEquals(fb.getMetadata().getSharelink(), uri,"Must be equals");
		
	}

	/**
	 * Disabled file variant that uploads straight under parent "0" and checks the stored
	 * sharelink.
	 */
	@Deprecated
	@Test(description="取得fileSharecode", enabled=false)
	public void getsharecode_file_under_root_old() throws APIException, IOException {
		String fileid = FileRelayApi.fileUpload(getTokenPack(), String.valueOf(0), FileRelayUtil.createTestFolderName(),16);

		Api api = SystemEnviroment.getApi("filerelay.GetSharecode");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "1");
		api.getRequest().keepOneValueat("entryid", fileid);
		
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		String uri = api.getReponse().getStringat("uri");
		// tst.
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		Assert.assertTrue(!StringUtil.isNullString(uri));
		Assert.assertTrue(!StringUtil.isNullString(getcode(uri,false)));
		// The file uploaded to parent "0" is looked up under the token pack's root folder id.
		FileBase fb = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), getTokenPack().getRootfolderid(), fileid);
		Assert.assertTrue(fb != null);
		Assert.assertTrue(fb.getMetadata() != null && !StringUtil.isNullString(fb.getMetadata().getSharelink()) );
		Assert.assertEquals(fb.getMetadata().getSharelink(), uri,"Must be equals");
	}

	/**
	 * Marker that comes before a folder's code in the uri.
	 */
	private final String Keyfolder = "sf_index.jsp?sf=";
	/**
	 * Marker that comes before a file's code in the uri.
	 */
	private final String Keyfile = "sharecode=";
	@Deprecated
	private String getcode(String uri,boolean folder){
		String value = null;
		String key = folder?Keyfolder:Keyfile;
		int index =0;
		index = uri.lastIndexOf(key);
		if(index>0){
			value = uri.substring(index+key.length());
		}
		return value;
	}
	
	/**
	 * Runs five times, each time with a new file under parent "0". With no password and no
	 * actiontype sent, the response must report ispasswordneeded as FALSE_Number_Str.
	 */
	@Test(description="取得fileSharecode", invocationCount=5)
	public void getsharecode_file_under_root() throws APIException, IOException {
		String fileid = FileRelayApi.fileUpload(getTokenPack(), "0", FileRelayUtil.createTestFolderName(),16);

		Api api = SystemEnviroment.getApi("filerelay.GetSharecode");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "1");
		api.getRequest().keepOneValueat("entryid", fileid);
		
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		String uri = api.getReponse().getStringat("uri");
		// Prints the uri of each run to the console.
		System.out.println(uri);
		// tst.
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		Assert.assertTrue(!StringUtil.isNullString(uri));
		// ispasswordneeded must be present and non-empty before it is compared, so the equals call
		// below never runs on null.
		String ispasswordneeded = api.getReponse().getStringat("ispasswordneeded");
		Assert.assertTrue(!StringUtil.isNullString(ispasswordneeded));
		Assert.assertTrue(ispasswordneeded.equals(FALSE_Number_Str));
	}

	/**
	 * Builds a registration bean from the "testemail_reg" setting; allfield is passed straight to
	 * ServicePortalApi.
	 */
	public RegisterBean getRegisterBean(boolean allfield){
		return ServicePortalApi.getRegisterBean(
				allfield,
				TestSystemEnviroment.getTestDataFactory().getSettingValue(
						"testemail_reg"));
	}
	
	@Test
	/*
	 * 1. register user
	 * 2. get service gateway
	 * 3. token
	 * 3.1. create folder & file
	 * 4. servicegateway updateuserstate (close)
	 * 5. getsharecode (file) / setAdvancedShareCode (folder)
	 * 5.1 assert 226
	 * 6. servicegateway updateuserstate (normal)
	 * 7. getsharecode (file)
	 * 7.1 assert 0
	 * 8. servicegateway updateuserstate (frozen)
	 * 9. getsharecode (file) / setAdvancedShareCode (folder)
	 * 9.1 assert 226
	 */
	public void getsharecode_user_state_frozen_close() throws APIException, IOException{
		// MD5 of a fixed string in UTF-8, used as the share password in the
		// getsharecode_ResultBean calls.
		String password = MD5.getMD5("aaaaaa","utf-8");
		// 1.
		RegisterBean bean = getRegisterBean(true);
		// Registration must return 0, or the rest of the steps would run for an account that does
		// not exist.
		Assert.assertEquals(ServicePortalApi.register(getServiceportalUrl(), bean, null, null),0);
		// 2.
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), "1");
		// 3.
		Token token = ServiceGateWayApi.requsetToken(servicegatewayUrl, bean.getUserid(), bean.getHashpwd());
		// 3.1
		String root = FileRelayApi.folderCreate(token, getTokenPack().getUserid(), String.valueOf(0), FileRelayUtil.createTestFolderName());
		// The file is uploaded with WebRelayApi.binaryupload under the new user's token, with root
		// as the parent folder.
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		String _name = FileRelayUtil.createTestFileName();
		// The generated file name goes into the bean through setNatoBase64.
		initbean.setNatoBase64(_name);
		// 8*8*128 is 8192, the same value passed directly to binaryupload in the later tests; the
		// returned bean supplies the file id used in each step below.
		Finishbinaryupload _finishbinaryupload= WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), initbean, new RandomByteGenerateInputStream(123),8*8*128);
		// 4. close
		ServiceGateWayApi.updateuserstate(servicegatewayUrl, ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid()).getAccountstr(),"1",AccountStatus_NORMAL_Str, AccountStatus_CLOSE_Str);
		// 5.1
		ResultBean resultBean = FileRelayApi.getsharecode_ResultBean(token, bean.getUserid(), "1",_finishbinaryupload.getFileid(), password, "0");
		// While the account is closed, a file share request must return status 226 rather than 0.
		Assert.assertEquals(resultBean.getStatus(),226);
		// 5.2

		String folderid = FileRelayApi.folderCreate(token, bean.getUserid(), root, FileRelayUtil.createTestFolderName());
		// The advanced share targets the fixture user, so the list holds only that user id.
		ArrayList<String> userids = new ArrayList<String>();
		userids.add(getTokenPack().getUserid());
		// setAdvancedShareCode on the folder must also be refused with 226 while the account is
		// closed.
		ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(token,bean.getUserid(),"1",folderid,null, null, "1", null, null,userids, false);
		Assert.assertEquals(resultinfo.getStatus(),226);
		
		// 6. normal
		ServiceGateWayApi.updateuserstate(servicegatewayUrl, ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid()).getAccountstr(),"1",AccountStatus_CLOSE_Str, AccountStatus_NORMAL_Str);
		// 7.1
		resultBean = FileRelayApi.getsharecode_ResultBean(token, getTokenPack().getUserid(), "1",_finishbinaryupload.getFileid(), password, "0");
		// Back in the normal state, the same file share request must succeed with status 0.
		Assert.assertEquals(resultBean.getStatus(),0);
		// 8. frozen
		ServiceGateWayApi.updateuserstate(servicegatewayUrl, ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid()).getAccountstr(),"1",AccountStatus_NORMAL_Str, AccountStatus_FROZEN_Str);
		// 9.1
		resultBean = FileRelayApi.getsharecode_ResultBean(token, getTokenPack().getUserid(), "1",_finishbinaryupload.getFileid(), password, "0");
		Assert.assertEquals(resultBean.getStatus(),226);
		// 9.2
		resultinfo = InfoRelayApi.setAdvancedShareCode(token,bean.getUserid(),"1",folderid,null, null, "1", null, null,userids, false);
		Assert.assertEquals(resultinfo.getStatus(),226);
	}
	
	/**
	 * Disabled; it decodes the returned suri with ShortenURL.shortenURLdec instead of asking the
	 * server.
	 */
	@Deprecated
	@Test(enabled=false)
	public void getsharecode_check_Deprecated() throws APIException, IOException {
		String password = MD5.getMD5("aaaaaa","utf-8");
		//create folder & file
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), String.valueOf(0), FileRelayUtil.createTestFolderName());
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root, FileRelayUtil.createTestFileName(), new RandomByteGenerateInputStream(0L), 8192).getFileid();
		
		// decoded sharecode: [0] entry id, [2] entry type
		String sharecode = FileRelayApi.getsharecode_ResultBean(getTokenPack(), getTokenPack().getUserid(), "1", fileid,password, "0").get("suri");
		// The request sent entrytype "1" for the file, yet the decoded type at index 2 is expected
		// to be "0"; for the folder below it is the reverse.
		Long[] result = ShortenURL.shortenURLdec(sharecode);
		Assert.assertEquals(String.valueOf(result[0]), fileid);
		Assert.assertEquals(String.valueOf(result[2]), "0");
		// folderid 
		String sharecode_folder = FileRelayApi.getsharecode_ResultBean(getTokenPack(), getTokenPack().getUserid(), "0", root, null,"0").get("suri");
		result = ShortenURL.shortenURLdec(sharecode_folder);
		Assert.assertEquals(String.valueOf(result[0]), root);
		Assert.assertEquals(String.valueOf(result[2]), "1");
		
		
		// normal file 設定 share access - 
		ResultBean resultBean = FileRelayApi.getsharecode_ResultBean(getTokenPack(), getTokenPack().getUserid(), "1", fileid, password,"0","1", null);
		Assert.assertNotNull(resultBean.get("sharecode"));
		String newsharecode = resultBean.get("suri");
		Assert.assertEquals(resultBean.get("sharecode"), newsharecode);
		//check old & new
		result = ShortenURL.shortenURLdec(newsharecode);
		// Setting access must not change the code, so the old and new suri must match.
		Assert.assertTrue(sharecode.equals(newsharecode));
		Assert.assertEquals(String.valueOf(result[0]), fileid);
		Assert.assertEquals(String.valueOf(result[2]), "0");
		
		
		// check abd check (before & after)
		resultBean = FileRelayApi.checkpassword(getTokenPack(), getTokenPack().getUserid(), sharecode);
		// Both codes report ifpassword "1", because the first request already set the password.
		Assert.assertEquals(resultBean.get("ifpassword"), "1");
		resultBean = FileRelayApi.checkpassword(getTokenPack(), getTokenPack().getUserid(), newsharecode);
		Assert.assertEquals(resultBean.get("ifpassword"), "1");
		
		// forlder - u/g
		String newsharecode_folder = FileRelayApi.getsharecode_ResultBean(getTokenPack(), getTokenPack().getUserid(), "0", root, null,"0").get("suri");
		result = ShortenURL.shortenURLdec(newsharecode_folder);
		Assert.assertEquals(String.valueOf(result[0]), root);
		Assert.assertEquals(String.valueOf(result[2]), "1");
	}
	
	/**
	 * Checks share codes by looking them up with getinfobysharecode instead of decoding them
	 * locally.
	 */
	@Test()
	public void getsharecode_check() throws APIException, IOException {
		String password = MD5.getMD5("aaaaaa","utf-8");
		//create folder & file
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), String.valueOf(0), FileRelayUtil.createTestFolderName());
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root, FileRelayUtil.createTestFileName(), new RandomByteGenerateInputStream(0L), 8192).getFileid();
		
		// fileid get_sharecode
		ResultBean resultBean = FileRelayApi.getsharecode_ResultBean(getTokenPack(), getTokenPack().getUserid(), "1", fileid,password, "0");
		// suri holds the share code that the lookup below takes.
		String sharecode = resultBean.get("suri");
		resultBean = InfoRelayApi.getinfobysharecode(getTokenPack(), getTokenPack().getUserid(), sharecode, false);
		Assert.assertEquals(resultBean.get("entryid"), fileid);
		Assert.assertEquals(resultBean.get("isgroupaware"), "0");
		// In the lookup reply a file has entrytype "0" and a folder "1", the reverse of the values
		// sent in share requests.
		Assert.assertEquals(resultBean.get("entrytype"), "0");
		
		// folderid get_sharecode
		String sharecode_folder = FileRelayApi.getsharecode_ResultBean(getTokenPack(), getTokenPack().getUserid(), "0", root, null,"0").get("suri");
		resultBean = InfoRelayApi.getinfobysharecode(getTokenPack(), getTokenPack().getUserid(), sharecode_folder, false);
		Assert.assertEquals(resultBean.get("entryid"), root);
		Assert.assertEquals(resultBean.get("isgroupaware"), "0");
		Assert.assertEquals(resultBean.get("entrytype"), "1");
		
		
		
		
		// normal file 設定 share access - 
		resultBean = FileRelayApi.getsharecode_ResultBean(getTokenPack(), getTokenPack().getUserid(), "1", fileid, password,"0","1", null);
		Assert.assertNotNull(resultBean.get("sharecode"));
		String newsharecode = resultBean.get("suri");
		// check 2 share code
		Assert.assertEquals(sharecode, newsharecode);
		resultBean = InfoRelayApi.getinfobysharecode(getTokenPack(), getTokenPack().getUserid(), newsharecode, false);
		Assert.assertEquals(resultBean.get("entryid"), fileid);
		Assert.assertEquals(resultBean.get("isgroupaware"), "0");
		Assert.assertEquals(resultBean.get("entrytype"), "0");
		
		// check abd check (before & after)
		resultBean = FileRelayApi.checkpassword(getTokenPack(), getTokenPack().getUserid(), sharecode);
		Assert.assertEquals(resultBean.get("ifpassword"), "1");
		resultBean = FileRelayApi.checkpassword(getTokenPack(), getTokenPack().getUserid(), newsharecode);
		Assert.assertEquals(resultBean.get("ifpassword"), "1");
		
		// forlder - u/g -> user group
		String newsharecode_folder = FileRelayApi.getsharecode_ResultBean(getTokenPack(), getTokenPack().getUserid(), "0", root, null, "0").get("suri");
		// Re-requesting the folder's code must also return the value it had before.
		Assert.assertEquals(newsharecode_folder, sharecode_folder);
		resultBean = InfoRelayApi.getinfobysharecode(getTokenPack(), getTokenPack().getUserid(), newsharecode_folder, false);
		Assert.assertEquals(resultBean.get("entryid"), root);
		Assert.assertEquals(resultBean.get("isgroupaware"), "0");
		Assert.assertEquals(resultBean.get("entrytype"), "1");
	}
	
	/**
	 * Checks that a timestamp is addhour hours after the current time, to the hour. Both sides are
	 * formatted as "yyyy-MM-dd HH"; parse reads only that prefix, so minutes and seconds in date
	 * are ignored. For example, a stored time of 14:37:05 and a local time of 06:12 with addhour 8
	 * both give hour 14, so they match.
	 */
	private void compareHour(String date,int addhour) throws ParseException{
		SimpleDateFormat sd = null;
		sd = new SimpleDateFormat("yyyy-MM-dd HH");
		String sddate = sd.format(sd.parse(date));
		Calendar calendar = Calendar.getInstance();
		// Calendar.HOUR adds whole hours to the local clock; the date part rolls over if the sum
		// passes midnight.
		calendar.add(Calendar.HOUR, addhour);
		String _sddate = sd.format(calendar.getTime());
		Assert.assertEquals(sddate, _sddate);
	}
	
	/**
	 * Checks how validityduration sets an expiry time, which is read back through
	 * DataAccess2FsEntry and from the expiredtime response field.
	 */
	@Test()
	public void getsharecode_check_validityduration() throws APIException, IOException,ParseException {
		String password = MD5.getMD5("aaaaaa","utf-8");
		//create folder & file
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), String.valueOf(0), FileRelayUtil.createTestFolderName());
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root, FileRelayUtil.createTestFileName(), new RandomByteGenerateInputStream(0L), 8192).getFileid();
		
		// fileid get_sharecode
		ResultBean resultBean = FileRelayApi.getsharecode_ResultBean(getTokenPack(), getTokenPack().getUserid(), "1", fileid,password, "0");
		String sharecode = resultBean.get("suri");
		// A plain share with no duration leaves the entry with no expiry time.
		Assert.assertNull(DataAccess2FsEntry.getExpiredTimeDataAccess2FsEntry_EntryId(null, getServicegatewayUrl(), fileid, "0"));
		
		// normal file getsharecode 設定 validityduration  - without expiretime 
		String validityduration = "8";
		// Setting a duration on a file that is already shared is expected to leave the expiry time
		// null.
		FileRelayApi.getsharecode_ResultBean(getTokenPack(), getTokenPack().getUserid(), "1", fileid, password,"0","1",validityduration);
		Assert.assertNull(DataAccess2FsEntry.getExpiredTimeDataAccess2FsEntry_EntryId(null, getServicegatewayUrl(), fileid, "0"));
		
		resultBean = InfoRelayApi.getinfobysharecode(getTokenPack(), getTokenPack().getUserid(), sharecode, false);
		Assert.assertEquals(resultBean.get("entryid"), fileid);
		Assert.assertEquals(resultBean.get("isgroupaware"), "0");
		Assert.assertEquals(resultBean.get("entrytype"), "0");
		
		// folderid getsharecode
		String sharecode_folder = FileRelayApi.getsharecode_ResultBean(getTokenPack(), getTokenPack().getUserid(), "0", root, null,"0").get("suri");
		resultBean = InfoRelayApi.getinfobysharecode(getTokenPack(), getTokenPack().getUserid(), sharecode_folder, false);
		Assert.assertEquals(resultBean.get("entryid"), root);
		Assert.assertEquals(resultBean.get("isgroupaware"), "0");
		Assert.assertEquals(resultBean.get("entrytype"), "1");
		
		// normal file getsharecode 設定 validityduration  - with expiretime
		// get date parse & comparison with add_hour 8
		FileRelayApi.deleteshareentry(getTokenPack(), getTokenPack().getUserid(), "1", fileid);
		resultBean = FileRelayApi.getsharecode_ResultBean(getTokenPack(), getTokenPack().getUserid(), "1", fileid, password,"0","1",validityduration);
		// The stored expiry must fall in the hour 8 hours after the current time.
		compareHour(DataAccess2FsEntry.getExpiredTimeDataAccess2FsEntry_EntryId(null, getServicegatewayUrl(), fileid, "0"), 8);
		
		// The entry is removed again, so the 24-hour duration replaces the 8-hour one on a new
		// share entry.
		FileRelayApi.deleteshareentry(getTokenPack(), getTokenPack().getUserid(), "1", fileid);
		validityduration = "24";
		resultBean = FileRelayApi.getsharecode_ResultBean(getTokenPack(), getTokenPack().getUserid(), "1", fileid, password,"0","1",validityduration);
		String expireddate = null;
		// expireddate is assigned inside the argument, so the same stored value is both
		// hour-checked and reused below.
		compareHour(expireddate = DataAccess2FsEntry.getExpiredTimeDataAccess2FsEntry_EntryId(null, getServicegatewayUrl(), fileid, "0"), 24);
		// Reformats the stored time to "yyyy-MM-dd HH:mm:ss" so it can be compared as text with
		// the expiredtime in the response.
		expireddate = DateUtilities.getDate(expireddate, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm:ss");
		Assert.assertEquals(expireddate, resultBean.get("expiredtime"));
		
		//getsharecode 設定 with expiretime - compare sharecode resultBean
		ResultBean _resultBean = FileRelayApi.getsharecode_ResultBean(getTokenPack(), getTokenPack().getUserid(), "1", fileid, password,"0","1",validityduration);
		Assert.assertEquals(_resultBean.get("expiredtime"), resultBean.get("expiredtime"));
		// These checks read resultBean from the 24-hour call, not _resultBean.
		Assert.assertNotNull(resultBean.get("sharecode"));
		String newsharecode = resultBean.get("suri");
		Assert.assertEquals(resultBean.get("sharecode"), newsharecode);
		resultBean = InfoRelayApi.getinfobysharecode(getTokenPack(), getTokenPack().getUserid(), newsharecode, false);
		Assert.assertEquals(resultBean.get("entryid"), fileid);
		Assert.assertEquals(resultBean.get("isgroupaware"), "0");
		Assert.assertEquals(resultBean.get("entrytype"), "0");
		
		// check abd check (before & after)
		resultBean = FileRelayApi.checkpassword(getTokenPack(), getTokenPack().getUserid(), sharecode);
		Assert.assertEquals(resultBean.get("ifpassword"), "1");
		resultBean = FileRelayApi.checkpassword(getTokenPack(), getTokenPack().getUserid(), newsharecode);
		Assert.assertEquals(resultBean.get("ifpassword"), "1");
		
		// forlder - u/g -> user group
		String newsharecode_folder = FileRelayApi.getsharecode_ResultBean(getTokenPack(), getTokenPack().getUserid(), "0", root, null, "0").get("suri");
		resultBean = InfoRelayApi.getinfobysharecode(getTokenPack(), getTokenPack().getUserid(), newsharecode_folder, false);
		Assert.assertEquals(resultBean.get("entryid"), root);
		Assert.assertEquals(resultBean.get("isgroupaware"), "0");
		Assert.assertEquals(resultBean.get("entrytype"), "1");
	}
	
	/**
	 * A second, newly registered account asks for a share code on the fixture user's file and must
	 * be refused with status 219.
	 */
	@Test(description="")
	public void getsharecode_file_under_root_other_account() throws APIException, IOException{
		// normal file
		String fileid = FileRelayApi.fileUpload(getTokenPack(), String.valueOf(0), FileRelayUtil.createTestFolderName(),16);
		// [other user]
		// register
		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		// The three false flags are passed to tokenProcess as they are.
		Token otherToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(),otherInfo.getHashpwd()), false, false, false);
		
		// request with the other account's token
		Api api = SystemEnviroment.getApi("filerelay.GetSharecode");
		// The request is filled from the other user's token, while the client below still targets
		// the fixture user's inforelay host.
		api.initialRequest(otherToken);
		api.getRequest().keepOneValueat("entrytype","1");
		api.getRequest().keepOneValueat("entryid", fileid);
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);		
		Assert.assertEquals(api.getReponse().getStatus(),219,api.getStatusCodeMessage());
	}
	
	/**
	 * A file that was removed and whose recycle bin was then emptied must give status 219 on a
	 * share request, while validation still returns 0.
	 */
	@Test(description="取得fileSharecode")
	public void getsharecode_file_is_deleted() throws APIException, IOException {
		//  file & upload&delete
		String fileid = FileRelayApi.fileUpload(getTokenPack(), String.valueOf(0), FileRelayUtil.createTestFolderName(),16);
		// The true flag is passed to fileRemove as is; the next step empties the recycle bin.
		FileRelayApi.fileRemove(getTokenPack(),getTokenPack().getUserid(),fileid,true);
		// delete -> clear
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());

		// test
		Api api = SystemEnviroment.getApi("filerelay.GetSharecode");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "1");
		api.getRequest().keepOneValueat("entryid", fileid);
		
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		// tst.
		Assert.assertEquals(api.getReponse().getStatus(), 219,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
	}
	
	/**
	 * Disabled; the same no-password file check as getsharecode_file_under_root, but for a file
	 * inside a subfolder.
	 */
	@Test(description="取得fileSharecode",enabled=false)
	public void getsharecode_file_under_normal_forlder() throws APIException, IOException {
		// file & upload
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), String.valueOf(0), FileRelayUtil.createTestFolderName());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root, FileRelayUtil.createTestFolderName(),16);

		// test
		Api api = SystemEnviroment.getApi("filerelay.GetSharecode");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "1");
		api.getRequest().keepOneValueat("entryid", fileid);
		
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		String uri = api.getReponse().getStringat("uri");
		// tst.
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		Assert.assertTrue(!StringUtil.isNullString(uri));
		String ispasswordneeded = api.getReponse().getStringat("ispasswordneeded");
		Assert.assertTrue(!StringUtil.isNullString(ispasswordneeded));
		Assert.assertTrue(ispasswordneeded.equals(FALSE_Number_Str));
	}
	
	/**
	 * A folder request that sends a password but no actiontype must still succeed and report that
	 * a password is needed.
	 */
	@Test(description="")
	public void getsharecode_whith_password_without_action() throws APIException, IOException{
		
		// folder
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), String.valueOf(0), FileRelayUtil.createTestFolderName());
		// test
		Api api = SystemEnviroment.getApi("filerelay.GetSharecode");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "0");
		api.getRequest().keepOneValueat("entryid", folderid);
		// without action & with password
		api.getRequest().keepOneValueat("password", MD5.getMD5(getTokenPack().getUserid()));
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		String uri = api.getReponse().getStringat("uri");
		//tst.
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		Assert.assertTrue(!StringUtil.isNullString(uri));
		String ispasswordneeded = api.getReponse().getStringat("ispasswordneeded");
		Assert.assertTrue(!StringUtil.isNullString(ispasswordneeded));
		Assert.assertTrue(ispasswordneeded.equals(TRUE_Number_Str));
		
	}
	
	/**
	 * With actiontype "0" the file must be shared without a password, and the file's ispublic flag
	 * must then read "1".
	 */
	@Test(description="")
	public void getsharecode_whith_action_0() throws APIException, IOException {
		// file & upload
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), String.valueOf(0), FileRelayUtil.createTestFolderName());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root, FileRelayUtil.createTestFolderName(),16);
		
		Api api = SystemEnviroment.getApi("filerelay.GetSharecode");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "1");
		api.getRequest().keepOneValueat("entryid", fileid);
		api.getRequest().keepOneValueat("actiontype", "0");
		
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		String uri = api.getReponse().getStringat("uri");
		//tst.
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		Assert.assertTrue(!StringUtil.isNullString(uri));
		String ispasswordneeded = api.getReponse().getStringat("ispasswordneeded");
		Assert.assertTrue(!StringUtil.isNullString(ispasswordneeded));
		Assert.assertTrue(ispasswordneeded.equals(FALSE_Number_Str));
		
		// The share state is read back from the file listing, not from the share response.
		FileBase file = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, fileid);
		Assert.assertEquals(file.getIspublic(), "1");
	}

	/**
	 * Disabled; it expects actiontype "1" on a file that was never shared to return an empty uri
	 * and leave ispublic at "0".
	 */
	@Deprecated
	@Test(description="", enabled=false)
	public void getsharecode_before_share_whith_action_1_Deprecated() throws APIException, IOException {
		// file & upload
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), String.valueOf(0), FileRelayUtil.createTestFolderName());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root, FileRelayUtil.createTestFolderName(),16);

		Api api = SystemEnviroment.getApi("filerelay.GetSharecode");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "1");
		api.getRequest().keepOneValueat("entryid", fileid);
		api.getRequest().keepOneValueat("actiontype", "1");
		
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		String uri = api.getReponse().getStringat("uri");
		//tst.
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		// Unlike the other tests, this one requires the uri to be empty.
		Assert.assertTrue(StringUtil.isNullString(uri));
		String ispasswordneeded = api.getReponse().getStringat("ispasswordneeded");
		Assert.assertTrue(!StringUtil.isNullString(ispasswordneeded));
		Assert.assertTrue(ispasswordneeded.equals(FALSE_Number_Str));
		
		FileBase file = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, fileid);
		Assert.assertEquals(file.getIspublic(), "0");
	}
	
	/**
	 * The file is first shared with actiontype "0", and then actiontype "1" with a password is
	 * sent; the uri must stay the same and the file must stay public.
	 */
	@Test(description="")
	public void getsharecode_after_share_share_whith_action_1() throws APIException, IOException {
		// file & upload
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), String.valueOf(0), FileRelayUtil.createTestFolderName());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root, FileRelayUtil.createTestFolderName(),16);
		
		
		// share with action 0
		Api api = SystemEnviroment.getApi("filerelay.GetSharecode");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "1");
		api.getRequest().keepOneValueat("entryid", fileid);
		api.getRequest().keepOneValueat("actiontype", "0");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		String uri = api.getReponse().getStringat("uri");
		//tst.
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		Assert.assertTrue(!StringUtil.isNullString(uri));
		String ispasswordneeded = api.getReponse().getStringat("ispasswordneeded");
		Assert.assertTrue(!StringUtil.isNullString(ispasswordneeded));
		Assert.assertTrue(ispasswordneeded.equals(FALSE_Number_Str));
		FileBase file = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, fileid);
		Assert.assertEquals(file.getIspublic(), "1");
		
		
		// action 1 with password, uri must stay the same
		api = SystemEnviroment.getApi("filerelay.GetSharecode");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "1");
		api.getRequest().keepOneValueat("entryid", fileid);
		api.getRequest().keepOneValueat("actiontype", "1");
		api.getRequest().keepOneValueat("password", MD5.getMD5(getTokenPack().getUserid()));
		service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		String _uri = api.getReponse().getStringat("uri");
		//tst.
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		Assert.assertTrue(!StringUtil.isNullString(_uri));
		String _ispasswordneeded = api.getReponse().getStringat("ispasswordneeded");
		Assert.assertTrue(!StringUtil.isNullString(_ispasswordneeded));
		Assert.assertTrue(ispasswordneeded.equals(FALSE_Number_Str));
		// The uri from the second request must equal the uri from the first.
		Assert.assertEquals(_uri, uri,"Must be equals");
		file = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, fileid);
		Assert.assertEquals(file.getIspublic(), "1");
	}
	
	/**
	 * actiontype "2" without a password must share the file, report no password needed and make it
	 * public.
	 */
	@Test(description="")
	public void getsharecode_whith_action_2() throws APIException, IOException {
		// file & upload
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), String.valueOf(0), FileRelayUtil.createTestFolderName());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root, FileRelayUtil.createTestFolderName(),16);

		Api api = SystemEnviroment.getApi("filerelay.GetSharecode");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "1");
		api.getRequest().keepOneValueat("entryid", fileid);
		api.getRequest().keepOneValueat("actiontype", "2");
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		String uri = api.getReponse().getStringat("uri");
		//tst.
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		Assert.assertTrue(!StringUtil.isNullString(uri));
		String ispasswordneeded = api.getReponse().getStringat("ispasswordneeded");
		Assert.assertTrue(!StringUtil.isNullString(ispasswordneeded));
		Assert.assertTrue(ispasswordneeded.equals(FALSE_Number_Str));
		
		FileBase file = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, fileid);
		Assert.assertEquals(file.getIspublic(), "1");
	}
	
	/**
	 * Sets a password with actiontype "2", then sends actiontype "2" again with an empty password
	 * and expects the password flags to be cleared.
	 */
	@Test(description="")
	public void getsharecode_change_password() throws APIException, IOException {
		// file & upload
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), String.valueOf(0), FileRelayUtil.createTestFolderName());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root, FileRelayUtil.createTestFolderName(),16);
		
		// set password
		Api api = SystemEnviroment.getApi("filerelay.GetSharecode");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "1");
		api.getRequest().keepOneValueat("entryid", fileid);
		api.getRequest().keepOneValueat("actiontype", "2");
		api.getRequest().keepOneValueat("password", MD5.getMD5(getTokenPack().getUserid()));
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		String uri = api.getReponse().getStringat("uri");
		//tst.
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		Assert.assertTrue(!StringUtil.isNullString(uri));
		String ispasswordneeded = api.getReponse().getStringat("ispasswordneeded");
		Assert.assertTrue(!StringUtil.isNullString(ispasswordneeded));
		Assert.assertTrue(ispasswordneeded.equals(TRUE_Number_Str));
		
		// check pw
		int rc= FileRelayApi.comparepassword(getTokenPack(), getTokenPack().getUserid(), "0", fileid, MD5.getMD5(getTokenPack().getUserid()));
		Assert.assertEquals(rc, 0);
		
		// setting without pw
		api = SystemEnviroment.getApi("filerelay.GetSharecode");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "1");
		api.getRequest().keepOneValueat("entryid", fileid);
		api.getRequest().keepOneValueat("actiontype", "2");
		// An empty password on the same action is the case that must remove the password.
		api.getRequest().keepOneValueat("password", "");
		service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		uri = api.getReponse().getStringat("uri");
		//tst.
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		Assert.assertTrue(!StringUtil.isNullString(uri));
		
		// check pw
		ResultBean result = FileRelayApi.checkpassword(getTokenPack(), getTokenPack().getUserid(),api.getReponse().getStringat("sharecode"));
		Assert.assertEquals(result.get("ifpassword"), FALSE_Number_Str);
		ispasswordneeded = api.getReponse().getStringat("ispasswordneeded");
		Assert.assertTrue(!StringUtil.isNullString(ispasswordneeded));
		Assert.assertTrue(ispasswordneeded.equals(FALSE_Number_Str));
	}
	
	/**
	 * An empty token field, set after initialRequest, must make the request fail with status 2.
	 */
	@Test(description="")
	public void getsharecode_whithout_token() throws APIException, IOException {
		// file & upload
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), String.valueOf(0), FileRelayUtil.createTestFolderName());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root, FileRelayUtil.createTestFolderName(),16);

		Api api = SystemEnviroment.getApi("filerelay.GetSharecode");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "1");
		api.getRequest().keepOneValueat("entryid", fileid);
		api.getRequest().keepOneValueat("actiontype", "1");
		api.getRequest().keepOneValueat("token", "");
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		//tst.
		Assert.assertEquals(api.getReponse().getStatus(), 2,api.getStatusCodeMessage());
	}
	
	
	/**
	 * A made-up token value must fail with the same status 2 as an empty token.
	 */
	@Test(description="")
	public void getsharecode_whith_error_token() throws APIException, IOException {
		// file & upload
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), String.valueOf(0), FileRelayUtil.createTestFolderName());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root, FileRelayUtil.createTestFolderName(),16);
		
		Api api = SystemEnviroment.getApi("filerelay.GetSharecode");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "1");
		api.getRequest().keepOneValueat("entryid", fileid);
		api.getRequest().keepOneValueat("actiontype", "1");
		api.getRequest().keepOneValueat("token", "orz");
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		//tst.
		Assert.assertEquals(api.getReponse().getStatus(), 2,api.getStatusCodeMessage());
	}
	
	/**
	 * With userid blanked, the request is still expected to succeed, so the token is the part the
	 * server checks here.
	 */
	@Test(description="")
	public void getsharecode_whithout_userid() throws APIException, IOException {
		// file & upload
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), String.valueOf(0), FileRelayUtil.createTestFolderName());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root, FileRelayUtil.createTestFolderName(),16);
		
		Api api = SystemEnviroment.getApi("filerelay.GetSharecode");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "1");
		api.getRequest().keepOneValueat("entryid", fileid);
		api.getRequest().keepOneValueat("actiontype", "0");
		api.getRequest().keepOneValueat("userid","");
		
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		String uri = api.getReponse().getStringat("uri");
		//tst.
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		Assert.assertTrue(!StringUtil.isNullString(uri));
		String ispasswordneeded = api.getReponse().getStringat("ispasswordneeded");
		Assert.assertTrue(!StringUtil.isNullString(ispasswordneeded));
		Assert.assertTrue(ispasswordneeded.equals(FALSE_Number_Str));
	}
	/**
	 * With entrytype null, either 225 or 218 is accepted; any other status fails the assertion.
	 */
	@Test(description="")
	public void getsharecode_whithout_entrytype() throws APIException, IOException {
		// file & upload
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), String.valueOf(0), FileRelayUtil.createTestFolderName());
		String fileid = FileRelayApi.fileUpload(getTokenPack(), root, FileRelayUtil.createTestFolderName(),16);

		Api api = SystemEnviroment.getApi("filerelay.GetSharecode");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", null);
		api.getRequest().keepOneValueat("entryid", fileid);
		api.getRequest().keepOneValueat("actiontype", "1");
		
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		// 225 skips the assertion; every other status must be 218.
		if(api.getReponse().getStatus()!=225){
			Assert.assertEquals(api.getReponse().getStatus(), 218,api.getStatusCodeMessage());
		}
	}
	/**
	 * With entryid null and no entry created, either 225 or 999 is accepted.
	 */
	@Test(description="")
	public void getsharecode_whithout_entryid() throws APIException, IOException {
		
		Api api = SystemEnviroment.getApi("filerelay.GetSharecode");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "1");
		api.getRequest().keepOneValueat("entryid", null);
		api.getRequest().keepOneValueat("actiontype", "1");
		
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		if(api.getReponse().getStatus()!=225){
			Assert.assertEquals(api.getReponse().getStatus(), 999,api.getStatusCodeMessage());
		}
	}
	
	
	/**
	 * Shares a file and a subfolder inside the first backup root, both created with that root's
	 * computer sequence.
	 */
	@Test(description = "")
	public void getsharecode_backup()
			throws APIException, IOException {
		// backup root folder
		BackUpRootFolder folder = folderids.get(0);
		// upload file 1024
		long size =1024;
		// The stream is read by the upload, so a new stream is made for the second upload below.
		InputStream inputStream = new RandomByteGenerateInputStream(size);
		
		String fileid = FileRelayApi.fileUpload(this.getTokenPack(), folder.getId(), FileRelayUtil.createTestBackupFileName(), inputStream, folder.getComputerseq());
		String folderid = FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), folder.getId(), FileRelayUtil.createTestFolderName(), false, false, folder.getComputerseq());
		// The null password and null action are passed through; the helper returns the code
		// itself, and both codes are checked only at the end.
		String codefile = FileRelayApi.getsharecode(this.getTokenPack(), this.getTokenPack().getUserid(), "1", fileid, null, null);
		String codefolder = FileRelayApi.getsharecode(this.getTokenPack(), this.getTokenPack().getUserid(), "0", folderid, null, null);
	
		inputStream = new RandomByteGenerateInputStream(size);
		// The shared backup folder then receives a file; any exception from this upload fails the
		// test before the asserts run.
		FileRelayApi.fileUpload(this.getTokenPack(), folderid, FileRelayUtil.createTestBackupFileName(), inputStream, folder.getComputerseq());
		
		Assert.assertNotNull(codefile);
		Assert.assertNotNull(codefolder);
	}
	

	/**
	 * After the backup file and folder are removed and the recycle bin is emptied, share requests
	 * must fail with 219 for the file and 218 for the folder.
	 */
	@Test(description = "")
	public void getsharecode_backup_folder_deleted()
			throws APIException, IOException {
		// backup root folder
		BackUpRootFolder folder = folderids.get(0);
		// upload file 1024
		long size =1024;
		InputStream inputStream = new RandomByteGenerateInputStream(size);
		
		String fileid = FileRelayApi.fileUpload(this.getTokenPack(), folder.getId(), FileRelayUtil.createTestBackupFileName(), inputStream, folder.getComputerseq());
		String folderid = FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), folder.getId(), FileRelayUtil.createTestFolderName(), false, false, folder.getComputerseq());
		// move to recyclerbin
		FileRelayApi.fileRemove(this.getTokenPack(), this.getTokenPack().getUserid(), fileid, true, folder.getComputerseq());
		FileRelayApi.folderRemove(this.getTokenPack(), folderid, true, folder.getComputerseq());
		// clear
		InfoRelayApi.clearrRcyclebin(this.getTokenPack(), this.getTokenPack().getUserid());
		ResultBean codefile = FileRelayApi.getsharecode_ResultBean(this.getTokenPack(), this.getTokenPack().getUserid(), "1", fileid, null, null);
		ResultBean codefolder = FileRelayApi.getsharecode_ResultBean(this.getTokenPack(), this.getTokenPack().getUserid(), "0", folderid, null, null);
	
		Assert.assertEquals(codefile.getStatus(), 219);
		Assert.assertEquals(codefolder.getStatus(), 218);
	}
	
	/**
	 * The same deleted-entry check as the backup test, but for a file and folder created under
	 * parent "0" with no computer sequence.
	 */
	@Test(description = "")
	public void getsharecode_not_existed()
			throws APIException, IOException {
		// upload file 1024
		long size =1024;
		InputStream inputStream = new RandomByteGenerateInputStream(size);
		
		String fileid = FileRelayApi.fileUpload(this.getTokenPack(), "0", FileRelayUtil.createTestBackupFileName(), inputStream);
		String folderid = FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		// move to recyclerbin
		FileRelayApi.fileRemove(this.getTokenPack(), this.getTokenPack().getUserid(), fileid, true);
		FileRelayApi.folderRemove(this.getTokenPack(), folderid, true);
		// clear
		InfoRelayApi.clearrRcyclebin(this.getTokenPack(), this.getTokenPack().getUserid());
		ResultBean codefile = FileRelayApi.getsharecode_ResultBean(this.getTokenPack(), this.getTokenPack().getUserid(), "1", fileid, null, null);
		ResultBean codefolder = FileRelayApi.getsharecode_ResultBean(this.getTokenPack(), this.getTokenPack().getUserid(), "0", folderid, null, null);
	
		// A missing file gives 219 and a missing folder gives 218, the same pair as in the backup
		// case.
		Assert.assertEquals(codefile.getStatus(), 219);
		Assert.assertEquals(codefolder.getStatus(), 218);
	}

}
