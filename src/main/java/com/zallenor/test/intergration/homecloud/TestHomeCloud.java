/*
 * Runs a TestNG integration suite against a home-cloud deployment. Each test method drives a
 * scenario helper from the relay, search, database or upload test packages, using the signed-in
 * session that TestBase provides. Most methods follow one path: create the helper with new, copy
 * in the shared test-data factory, token pack, user id, token, service gateway URL and relay URLs
 * from the token pack, optionally attach other accounts' token packs, then call scenario methods
 * in a fixed order on that one instance. A few methods call the web, file and info relay APIs
 * directly and check status codes and SHA-512 checksums.
 */
package com.zallenor.test.intergration.homecloud;

import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Groupawareentry;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.ResultBeanList;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.io.SHA512CheckSumOutputStream;
import com.zallenor.qed.io.SHA512CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.UUIDFactory;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.chameleondb.Test_ChameleonDB;
import com.zallenor.test.inforelay.Test_AppDeleteshareentry;
import com.zallenor.test.inforelay.Test_AppSetshareentry;
import com.zallenor.test.inforelay.Test_Browsefolder;
import com.zallenor.test.inforelay.Test_Checkpassword;
import com.zallenor.test.inforelay.Test_Comparepassword;
import com.zallenor.test.inforelay.Test_Deletesharecode;
import com.zallenor.test.inforelay.Test_FileCopy;
import com.zallenor.test.inforelay.Test_FileMove;
import com.zallenor.test.inforelay.Test_FileReMove;
import com.zallenor.test.inforelay.Test_FileRename;
import com.zallenor.test.inforelay.Test_FileUpdateaAtribute;
import com.zallenor.test.inforelay.Test_FolderBrowse;
import com.zallenor.test.inforelay.Test_FolderCreate;
import com.zallenor.test.inforelay.Test_FolderGetChangeseq;
import com.zallenor.test.inforelay.Test_FolderGetallchangeseq;
import com.zallenor.test.inforelay.Test_FolderMove;
import com.zallenor.test.inforelay.Test_FolderReMove;
import com.zallenor.test.inforelay.Test_FolderRename;
import com.zallenor.test.inforelay.Test_FolderTree;
import com.zallenor.test.inforelay.Test_FolderUpdateaAtribute;
import com.zallenor.test.inforelay.Test_Fullpathtouch;
import com.zallenor.test.inforelay.Test_GetMySyncFolder;
import com.zallenor.test.inforelay.Test_Getchildrensharedentries;
import com.zallenor.test.inforelay.Test_Getentryinfo;
import com.zallenor.test.inforelay.Test_Getentrypath;
import com.zallenor.test.inforelay.Test_Getlatestchangefiles;
import com.zallenor.test.inforelay.Test_Getlatestuploads;
import com.zallenor.test.inforelay.Test_Getsharecode;
import com.zallenor.test.inforelay.Test_GroupSharing;
import com.zallenor.test.inforelay.Test_GroupSharingACL_Bulletin;
import com.zallenor.test.inforelay.Test_GroupSharingACL_Control;
import com.zallenor.test.inforelay.Test_GroupSharingACL_Sorting;
import com.zallenor.test.inforelay.Test_ListChanges;
import com.zallenor.test.inforelay.Test_PropFind;
import com.zallenor.test.inforelay.Test_Setentrymark;
import com.zallenor.test.inforelay.Test_Sumfoldersize;
import com.zallenor.test.intergration.homecloud.base.TestBase;
import com.zallenor.test.omnisearch.Test_Sqlquery_mark;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.webrelay.Test_Binaryupload;
import com.zallenor.test.webrelay.Test_WebRelayGroupSharing_ACL;
import com.zallenor.utils.test.RandomByteGenerateInputStream;

import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * Tags the suite with the test name homecloud; the base class supplies the token packs, user id,
 * password, service gateway and Buffer_Size used below.
 */
@TestDescription(testname = "homecloud")
public class TestHomeCloud extends TestBase {

	@Test(description = "")
	public void IR_browseFolder() throws Exception {
		// The helper is created with new, so TestNG does not manage it and none of its own
		// annotated setup or teardown runs by itself; some methods below call such steps
		// explicitly.
		Test_Browsefolder test = new Test_Browsefolder();
		// Every helper that receives a factory gets the same one from TestSystemEnviroment, so
		// test data comes from one shared source.
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		// The token is read from the same token pack set just above, so helper calls that take a
		// raw token and those that take the pack act for the same session.
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		// The info relay endpoint is taken from the token pack, so it follows whatever server the
		// session was issued for.
		test.setInforelayurl(getTokenpack().getInforelay());

		test.browsefolder_file_typeDOC();
	}

	@Test(description = "")
	public void IR_checkPasswordFolder() throws Exception {
		Test_Checkpassword test = new Test_Checkpassword();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setInforelayurl(getTokenpack().getInforelay());

		// A second account is supplied as a one-element list, so the helper has a session besides
		// the owner's to work with.
		List<Token> otherTokenList = new ArrayList<Token>();
		otherTokenList.add(getOtherTokenpack_1());
		test.setOtherTokenList(otherTokenList);

		test.checkpassword_folder();
	}

	@Test(description = "")
	public void IR_comparePasswordFolder() throws Exception {
		Test_Comparepassword test = new Test_Comparepassword();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setInforelayurl(getTokenpack().getInforelay());

		test.comparepassword_folder();
	}

	@Test(description = "")
	public void IR_fileCopy() throws Exception {
		Test_FileCopy test = new Test_FileCopy();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		// Unlike the browse and password tests above, this helper is also given the web relay
		// endpoint from the token pack.
		test.setWebrelay(getTokenpack().getWebrelay());
		test.setInforelayurl(getTokenpack().getInforelay());
		test.copy();
	}

	@Test(description = "")
	public void IR_fileMove() throws Exception {
		Test_FileMove test = new Test_FileMove();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setWebrelay(getTokenpack().getWebrelay());
		test.setInforelayurl(getTokenpack().getInforelay());
		test.fileMove_Multifiles();
	}

	@Test(description = "")
	public void IR_fileRemove() throws Exception {
		Test_FileReMove test = new Test_FileReMove();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setWebrelay(getTokenpack().getWebrelay());
		test.setInforelayurl(getTokenpack().getInforelay());

		test.filereMove_Multifiles();
	}

	@Test(description = "")
	public void IR_fileRename() throws Exception {
		Test_FileRename test = new Test_FileRename();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setWebrelay(getTokenpack().getWebrelay());
		test.setInforelayurl(getTokenpack().getInforelay());

		test.fileRename_chinesename_samelen();
	}

	@Test(description = "")
	public void IR_fileUpdateaAtribute() throws Exception {
		Test_FileUpdateaAtribute test = new Test_FileUpdateaAtribute();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setWebrelay(getTokenpack().getWebrelay());
		test.setInforelayurl(getTokenpack().getInforelay());
		test.fileUpdateaAtribute_base();
	}

	@Test(description = "")
	public void IR_folderBrowse() throws Exception {
		Test_FolderBrowse test = new Test_FolderBrowse();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setWebrelay(getTokenpack().getWebrelay());
		test.setInforelayurl(getTokenpack().getInforelay());
		test.folderBrowse_normal_for_page_namespace();
	}

	@Test(description = "")
	public void IR_folderCreate() throws Exception {
		Test_FolderCreate test = new Test_FolderCreate();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setWebrelay(getTokenpack().getWebrelay());
		test.setInforelayurl(getTokenpack().getInforelay());
		// The three create scenarios run in sequence on one helper instance; an exception from any
		// of them ends the method, and the later calls never run.
		test.folderCreate_under_Encrypted();
		test.folderCreate_samename_at_Encrypted();
		test.folderCreate_Chinese();
	}

	@Test(description = "")
	public void IR_folderMove() throws Exception {
		Test_FolderMove test = new Test_FolderMove();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setWebrelay(getTokenpack().getWebrelay());
		test.setInforelayurl(getTokenpack().getInforelay());

		test.folderMove_Multifolders();
	}

	@Test(description = "")
	public void IR_folderReMove() throws Exception {
		Test_FolderReMove test = new Test_FolderReMove();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setWebrelay(getTokenpack().getWebrelay());
		test.setInforelayurl(getTokenpack().getInforelay());

		test.folderReMove_synccenter_folder();
	}

	@Test(description = "")
	public void IR_foldeRename() throws Exception {
		Test_FolderRename test = new Test_FolderRename();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setWebrelay(getTokenpack().getWebrelay());
		test.setInforelayurl(getTokenpack().getInforelay());

		test.foldeRename_at_normalfolder_chinesename_samelen();
	}

	@Test(description = "")
	public void IR_folderTree() throws Exception {
		Test_FolderTree test = new Test_FolderTree();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setWebrelay(getTokenpack().getWebrelay());
		test.setInforelayurl(getTokenpack().getInforelay());

		test.folderTree_folderid_at_normal();
	}

	@Test(description = "")
	public void IR_getMySyncFolder() throws Exception {
		Test_GetMySyncFolder test = new Test_GetMySyncFolder();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setWebrelay(getTokenpack().getWebrelay());
		test.setInforelayurl(getTokenpack().getInforelay());

		test.getMySyncFolder();
	}

	@Test(description = "")
	public void IR_folderUpdateaAtribute() throws Exception {
		Test_FolderUpdateaAtribute test = new Test_FolderUpdateaAtribute();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setWebrelay(getTokenpack().getWebrelay());
		test.setInforelayurl(getTokenpack().getInforelay());

		test.folderUpdateaAtribute();
	}

	@Test(description = "")
	public void IR_fullPathTouch() throws Exception {
		Test_Fullpathtouch test = new Test_Fullpathtouch();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setWebrelay(getTokenpack().getWebrelay());
		test.setInforelayurl(getTokenpack().getInforelay());
		test.fullpathtouch_at_normalfolder();
	}

	@Test(description = "")
	public void IR_getAllChangeseq() throws Exception {
		Test_FolderGetallchangeseq test = new Test_FolderGetallchangeseq();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setWebrelay(getTokenpack().getWebrelay());
		test.setInforelayurl(getTokenpack().getInforelay());

		// clearData runs before the scenario, so getallchangeseq starts from whatever state that
		// cleanup leaves.
		test.clearData();
		test.getallchangeseq();
	}

	@Test(description = "")
	public void IR_getChangeseq() throws Exception {
		Test_FolderGetChangeseq test = new Test_FolderGetChangeseq();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setWebrelay(getTokenpack().getWebrelay());
		test.setInforelayurl(getTokenpack().getInforelay());

		// initNormalUser is called first, and every later scenario shares this instance, so
		// anything it prepares is available to them; the calls below run strictly in the order
		// written.
		test.initNormalUser();
		test.folderGetChangeseq_all_file();
		test.folderGetChangeseq_all_folder();

		test.folderGetChangeseqFileCreate();

		test.folderGetChangeseq_filerename();

		test.folderGetChangeseq_fileremove();

		test.folderGetChangeseq_fileMove();
		test.folderGetChangeseq_filemovetofolderoot();
		test.folderGetChangeseq_filemovefromnorlmalfolderoot();
		test.folderGetChangeseq_filemovefromfolderoot();
		test.folderGetChangeseq_filemovetoNormalfolder();

		test.folderGetChangeseq_filemovefromfolderSyncCenter();
		test.folderGetChangeseq_upload_existed_fileid();
		test.folderGetChangeseqFileCreate_at_folder_root();
	}

	@Test(description = "")
	public void IR_getSumFolderSize() throws Exception {
		Test_Sumfoldersize test = new Test_Sumfoldersize();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setWebrelay(getTokenpack().getWebrelay());
		test.setInforelayurl(getTokenpack().getInforelay());

		test.sumfoldersize_root_folder();
	}

	@Test(description = "")
	public void IR_getChildrenSharedEntries() throws Exception {
		Test_Getchildrensharedentries test = new Test_Getchildrensharedentries();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setWebrelay(getTokenpack().getWebrelay());
		test.setInforelayurl(getTokenpack().getInforelay());

		test.getchildrensharedentries_normal_folders_files_folders();
	}

	@Test(description = "")
	public void IR_getEntryinfo() throws Exception {
		Test_Getentryinfo test = new Test_Getentryinfo();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setWebrelay(getTokenpack().getWebrelay());
		test.setInforelayurl(getTokenpack().getInforelay());
		// A second account's token pack is attached before the shared-folder entry-info scenarios
		// run.
		List<Token> otherTokenList = new ArrayList<Token>();
		otherTokenList.add(getOtherTokenpack_1());
		test.setOtherTokenList(otherTokenList);

		test.getEntryinfo_under_shared_folder();
		test.getEntryinfo_with_shared_folder();
		test.getFileEntryinfo_at_folderroot();
	}

	@Test(description = "")
	public void IR_getEntryPath() throws Exception {
		Test_Getentrypath test = new Test_Getentrypath();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setWebrelay(getTokenpack().getWebrelay());
		test.setInforelayurl(getTokenpack().getInforelay());

		test.getentrypath_from_root();
	}

	@Test
	public void IR_setEntryMark() throws Exception {
		Test_Setentrymark test = new Test_Setentrymark();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setWebrelay(getTokenpack().getWebrelay());
		test.setInforelayurl(getTokenpack().getInforelay());

		// Marks are set first on a folder and then on a file inside a folder, both on the same
		// helper instance.
		test.setentrymark_at_normalfolder();
		test.setentrymark_at_file_under_normalfolder();
	}

	@Test(description = "")
	public void IR_getLatestChangeFiles() throws Exception {
		Test_Getlatestchangefiles test = new Test_Getlatestchangefiles();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setWebrelay(getTokenpack().getWebrelay());
		test.setInforelayurl(getTokenpack().getInforelay());

		test.getlatestchangeuploadfile();
	}

	@Test(description = "")
	public void IR_getLatestUploads() throws Exception {
		Test_Getlatestuploads test = new Test_Getlatestuploads();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setWebrelay(getTokenpack().getWebrelay());
		test.setInforelayurl(getTokenpack().getInforelay());

		test.getlatestuploads();
	}

	/**
	 * Although the description mentions a null list, the method passes a one-entry list holding
	 * the first other account's token pack.
	 */
	@Test(description = "otherTokenList null", enabled = true)
	public void IR_getLastChanges() throws Exception {
		Test_ListChanges test = new Test_ListChanges();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		
		List<Token> otherTokenList = new ArrayList<Token>();
		otherTokenList.add(getOtherTokenpack_1());
		test.setOtherTokenList(otherTokenList);
		
		test.setServicegatewayUrl(getServicegateway());
		test.setWebrelay(getTokenpack().getWebrelay());
		test.setInforelayurl(getTokenpack().getInforelay());
		// The helper's preparation step is called by hand before the scenario, because this
		// instance is not run by TestNG.
		test.beforeMethod_ListChanges();
		test.getListChanges_file_simple();
	}

	@Test(description = "")
	public void IR_deleteShareEntryFolder() throws Exception {
		Test_AppDeleteshareentry test = new Test_AppDeleteshareentry();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		// No web relay endpoint is given to this helper; only the service gateway and info relay
		// URLs are set.
		test.setInforelayurl(getTokenpack().getInforelay());

		test.deleteshareentry_folder_under_root();
	}

	@Test(description = "")
	public void IR_setShareEntryFolder() throws Exception {
		Test_AppSetshareentry test = new Test_AppSetshareentry();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setInforelayurl(getTokenpack().getInforelay());

		test.setshareentry_folder_under_root();
	}

	@Test(description = "")
	public void IR_getSharecode() throws Exception {
		Test_Getsharecode test = new Test_Getsharecode();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setWebrelay(getTokenpack().getWebrelay());
		test.setInforelayurl(getTokenpack().getInforelay());
		test.getsharecode_check();
	}

	@Test(description = "")
	public void IR_deleteSharecode() throws Exception {
		Test_Deletesharecode test = new Test_Deletesharecode();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setInforelayurl(getTokenpack().getInforelay());

		test.deletesharecode_file_without_password();
	}

	/**
	 * enabled = false makes TestNG skip this method; if enabled, it would attach one other account
	 * and run the two advanced share-code scenarios in order.
	 */
	@Test(enabled = false)
	public void IR_advanceSharecode() throws Exception {
		Test_GroupSharing test = new Test_GroupSharing();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setWebrelay(getTokenpack().getWebrelay());
		test.setInforelayurl(getTokenpack().getInforelay());

		List<Token> otherTokenList = new ArrayList<Token>();
		otherTokenList.add(getOtherTokenpack_1());
		test.setOtherTokenList(otherTokenList);
		test.test_advancesharecode_getinfobysharecode();
		test.test_setAdvancedShareCode_check();
	}

	@Test(description = "", enabled = true)
	public void IR_propFind() throws Exception {
		Test_PropFind test = new Test_PropFind();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setInforelayurl(getTokenpack().getInforelay());

		// Only the file PROPFIND scenario runs, and no web relay endpoint is given to this helper.
		test.propfindFile();
	}

	@Test(description = "")
	public void IR_setAclControl() throws Exception {
		Test_GroupSharingACL_Control test = new Test_GroupSharingACL_Control();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setWebrelay(getTokenpack().getWebrelay());
		// The other-accounts list is built and attached between the endpoint setters; all setters
		// run before the scenario call.
		List<Token> otherTokenList = new ArrayList<Token>();

		otherTokenList.add(getOtherTokenpack_1());
		test.setOtherTokenList(otherTokenList);
		test.setInforelayurl(getTokenpack().getInforelay());

		test.test_acl_root_cant_remove_rename_move_by_memeber();
	}

	/**
	 * TestNG skips this method because enabled is false.
	 */
	@Test(description = "no bulletin account", enabled = false)
	public void IR_setAclBulletin() throws Exception {
		Test_GroupSharingACL_Bulletin test = new Test_GroupSharingACL_Bulletin();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		// The same false flag is given to the ACL sorting helper below; it is set before any
		// session data.
		test.setAccessdb(false);
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		test.setWebrelay(getTokenpack().getWebrelay());
		List<Token> otherTokenList = new ArrayList<Token>();

		otherTokenList.add(getOtherTokenpack_1());
		test.setOtherTokenList(otherTokenList);
		test.setInforelayurl(getTokenpack().getInforelay());

		// clearData runs both before and after the bulletin scenario, so the scenario starts from,
		// and leaves behind, the state that cleanup produces; the second call is skipped if the
		// scenario throws.
		test.clearData();
		test.test_lsitacl_Bulletin();
		test.clearData();
	}

	@Test(description = "Asyncdel", enabled = false)
	public void IR_listAcl() throws Exception {
		Test_GroupSharingACL_Sorting test = new Test_GroupSharingACL_Sorting();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setAccessdb(false);
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());

		List<Token> otherTokenList = new ArrayList<Token>();
		otherTokenList.add(getOtherTokenpack_1());
		test.setOtherTokenList(otherTokenList);
		test.setServicegatewayUrl(getServicegateway());
		test.setWebrelay(getTokenpack().getWebrelay());
		test.setInforelayurl(getTokenpack().getInforelay());

		// beforeMethod, the scenario and clearAfterClass are invoked by hand in lifecycle order
		// because this helper is not run by TestNG; clearAfterClass is not reached if the scenario
		// throws.
		test.beforeMethod();
		test.test_lsitacl_alias_one_to_one();
		test.clearAfterClass();
	}

	@Test(description = "Release 201310-03")
	public void homecloud_sqlquery_setentrymark_muti_folder() throws Exception {
		// This helper gets no relay URLs, only the service gateway, and it receives two other
		// accounts instead of one.
		Test_Sqlquery_mark test = new Test_Sqlquery_mark();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());

		List<Token> otherTokenList = new ArrayList<Token>();
		otherTokenList.add(getOtherTokenpack_1());
		otherTokenList.add(getOtherTokenpack_2());
		test.setOtherTokenList(otherTokenList);
		// beforeClass, the scenario and clean run in that order; an exception from the scenario
		// skips clean.
		test.beforeClass();
		test.sqlquery_setentrymark_muti_folder();
		test.clean();
	}

	@Test(description = "")
	public void homecloud_upload_download() throws Exception {
		// The string "0" is passed as the upload's parent, the same value the next test uses as
		// the parent when creating its folder.
		String root = "0";
		String name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		// Upload size in bytes: 1024 * 1024 * 100 = 104,857,600, which is 100 MiB and well within
		// int range.
		int size = (1024 * 1024) * 100;
		// The stream produces size bytes and keeps a SHA-512 checksum of what it hands out; that
		// checksum is read only after the upload has consumed the stream, so it covers the whole
		// content.
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		// Buffer_Size comes from TestBase; the returned bean carries the status checked next and
		// the file id used for the download.
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenpack().getWebrelay(), getTokenpack()
				.getToken(), initbean, is, Buffer_Size, true, false);
		// A nonzero status fails the test here, before any download is attempted.
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);

		// The output stream computes a SHA-512 checksum over everything the download writes into
		// it.
		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebStorageBean _bean = WebRelayApi.webrelay_directdownload_OutputStream(getTokenpack().getWebrelay(),
				getTokenpack().getToken(), finishbinaryupload.getFileid(), os);

		// Equal checksums show that the downloaded bytes match the generated ones; the bean's
		// message is reported if they differ.
		Assert.assertEquals(os.getCheckSum(), is.getCheckSum(), _bean.getMessage());
	}

	@Test(description = "")
	public void homecloud_upload_download_remove() throws Exception {
		// folderCreate returns the new folder's id as a string, and the upload uses it directly as
		// its parent; the folder name comes from FileRelayUtil.
		String root = FileRelayApi.folderCreate(getTokenpack(), getTokenpack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// 1024 * 100 = 102,400 bytes, a much smaller upload than the 100 MiB one above.
		int size = 1024 * 100;
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(FileRelayUtil.createRandomChinese(0));
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenpack().getWebrelay(),
				getTokenpack().getToken(), initbean, is, Buffer_Size, true, false);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		Thread.sleep(10);
		// The removal result is not checked; the test fails here only if fileRemove throws.
		FileRelayApi.fileRemove(getTokenpack(), getTokenpack().getUserid(), finishbinaryupload.getFileid(), true,
				null, null, null, null, null, null, "1", false);
		Thread.sleep(10);
	}

	@Test(description = "")
	public void homecloud_binaryupload_reusefileid() throws Exception {
		// This helper receives only the token pack, user id and token; no factory or endpoint URLs
		// are set on it.
		Test_Binaryupload test = new Test_Binaryupload();
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		test.setToken(getTokenpack().getToken());
		// Runs the scenario that reuses a file id for a binary upload.
		test.binaryupload_reuse_fileid();

	}

	@Test(description = "")
	public void homecloud_Directdownload_GroupSharing() throws Exception {
		Test_WebRelayGroupSharing_ACL test = new Test_WebRelayGroupSharing_ACL();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenpack());
		test.setUserid(getUserid());
		// This is the only test here that passes the account password to its helper, taken from
		// TestBase through getPwd.
		test.setHashpwd(getPwd());
		test.setToken(getTokenpack().getToken());
		test.setServicegatewayUrl(getServicegateway());
		
		List<Token> otherTokenList = new ArrayList<Token>();
		
		// Two other accounts are attached, the first before the second.
		otherTokenList.add(getOtherTokenpack_1());
		otherTokenList.add(getOtherTokenpack_2());
		test.setOtherTokenList(otherTokenList);

		// Runs the contributor direct-download ACL scenario with both other accounts available.
		test.test_ACL_Webrelay_contributor();
	}

	@Test(description = "")
	public void homecloud_checkSkipSIDCheck() throws Exception {
		// A fixed sid and a random UUID progkey form the first cookie and authorization header;
		// the same pair is sent to both the upload and the first ACL listing.
		long notExistSid = 123123123l;
		String notExistProgkey = UUIDFactory.getRadomUUIDFactory().getUuid();
		EeeStorageCookie illegalCookie = new EeeStorageCookie();
		illegalCookie.setSid(String.valueOf(notExistSid));
		Field illegalAuthorization = AuthHeader.getAuthHeader(notExistProgkey);

		EeeStorageCookie cookie = new EeeStorageCookie();
		// A second cookie and header, built from another fixed sid and a literal key, are used
		// only for the alias check at the end.
		cookie.setSid(String.valueOf(10014l));
		Field authorization = AuthHeader.getAuthHeader("YOUR_PROGKEY");

		// use random sid and progrkey
		String fileName = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		// The upload targets the first other account's team folder and uses that account's web
		// relay endpoint and token.
		initbean.setPa(this.getOtherTokenpack_1().getTeamfolderid());
		initbean.setNatoBase64(fileName);
		initbean.setBk(fileName);
		// 1025 bytes of random data are sent with a buffer of 1025, so the whole payload fits in
		// one buffer; the cookie and authorization arguments carry the values built above.
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getOtherTokenpack_1().getWebrelay(),
				getOtherTokenpack_1().getToken(), initbean, new RandomByteGenerateInputStream(1025l), 1025, false,
				false, null, true, null, illegalCookie, illegalAuthorization, "1");
		// Status 0 is expected even though the request carried the cookie and header built from
		// the fixed sid and random progkey.
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		// Lists ACLs for the alias circle using the other account's token pack but the main
		// account's user id, again with the first cookie and header.
		ResultBeanList<Groupawareentry> rs = InfoRelayApi.listacls(getOtherTokenpack_1(), getUserid(), "circle",
				illegalCookie, illegalAuthorization, false);
		Assert.assertEquals(rs.getStatus(), 0);

		// invalid alias
		rs = InfoRelayApi.listacls(getOtherTokenpack_1(), getUserid(), "HIHI", cookie, authorization, false);
		// The alias check with the second cookie and header must also return status 0.
		Assert.assertEquals(rs.getStatus(), 0);
	}

	@Test(description = "")
	public void homecloud_chameleon_checkSkipSIDCheck() throws Exception {
		Test_ChameleonDB test_ChameleonDB = new Test_ChameleonDB();
		test_ChameleonDB.setTokenPack(getTokenpack());
		// The skip flag is set before beforeTestChameleon runs, and both scenarios then follow in
		// order on the same instance.
		test_ChameleonDB.setSkipSidProgKeyCheck(true);
		test_ChameleonDB.beforeTestChameleon();
		test_ChameleonDB.test_GetEntry_errorcode();
		test_ChameleonDB.test_clientSetWithIllegalSID();
	}
}
