/*
 * Runs service API scenarios (browse, copy, move, rename, share, recycle bin, restore) against one
 * logged-in user, driving scenario classes from outside TestNG. Class setup parses a JSON users
 * object into a string map and passes it with the gateway URL to initUsers. It then records the ir
 * and wr URLs and the home-cloud flag, logs in with the user from getUserInfo() and stores the
 * resulting token pack. Each test builds a fresh scenario object, copies the data factory, token
 * pack, user id, token, gateway URL and inforelay URL into it (most also webrelay), then calls its
 * scenario methods in a fixed order.
 */
package com.zallenor.test.intergration.oministore;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.inforelay.Test_AppDeleteshareentry;
import com.zallenor.test.inforelay.Test_AppSetshareentry;
import com.zallenor.test.inforelay.Test_Browsefolder;
import com.zallenor.test.inforelay.Test_Comparepassword;
import com.zallenor.test.inforelay.Test_Deletesharecode;
import com.zallenor.test.inforelay.Test_FileCopy;
import com.zallenor.test.inforelay.Test_FileReMove;
import com.zallenor.test.inforelay.Test_FileRename;
import com.zallenor.test.inforelay.Test_FileUpdateaAtribute;
import com.zallenor.test.inforelay.Test_FolderBrowse;
import com.zallenor.test.inforelay.Test_FolderCreate;
import com.zallenor.test.inforelay.Test_FolderGetChangeseq;
import com.zallenor.test.inforelay.Test_FolderMove;
import com.zallenor.test.inforelay.Test_FolderReMove;
import com.zallenor.test.inforelay.Test_FolderRename;
import com.zallenor.test.inforelay.Test_FolderTree;
import com.zallenor.test.inforelay.Test_FolderUpdateaAtribute;
import com.zallenor.test.inforelay.Test_Fullpathtouch;
import com.zallenor.test.inforelay.Test_GetMySyncFolder;
import com.zallenor.test.inforelay.Test_Getchildrensharedentries;
import com.zallenor.test.inforelay.Test_Getentrypath;
import com.zallenor.test.inforelay.Test_Getlatestchangefiles;
import com.zallenor.test.inforelay.Test_Getlatestuploads;
import com.zallenor.test.inforelay.Test_Getsharecode;
import com.zallenor.test.inforelay.Test_PropFind;
import com.zallenor.test.inforelay.Test_Recyclebin;
import com.zallenor.test.inforelay.Test_Restore;
import com.zallenor.test.inforelay.Test_Setentrymark;
import com.zallenor.test.inforelay.Test_Sumfoldersize;
import com.zallenor.test.intergration.oministore.base.TestBase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.testng.annotations.BeforeClass;
import org.testng.annotations.Parameters;
import org.testng.annotations.Test;

public class TestBasicIR extends TestBase {

	/**
	 * TestNG binds each listed name, in order, to a parameter from the suite file; a name missing
	 * there fails setup before any test runs. users must be a JSON object whose values are strings
	 * or other primitives, since each value is read with getAsString.
	 */
	@Parameters({ "sg", "ir", "wr", "isHomeCloud", "users" })
	@BeforeClass
	private void BeforeClass(String sg, String ir, String wr, String isHomeCloud, String users)
			throws UnsupportedEncodingException {

		// Gson throws on malformed text, and getAsJsonObject throws if the top level is an array
		// or a primitive. Example: {"a":"1","b":2} yields the map a to "1", b to "2".
		JsonObject jsonObject = new JsonParser().parse(users).getAsJsonObject();
		Iterator<Map.Entry<String, JsonElement>> keys = jsonObject.entrySet().iterator();
		Map<String, String> userMap = new HashMap<String, String>();
		while (keys.hasNext()) {
			java.util.Map.Entry<java.lang.String, com.google.gson.JsonElement> eee = keys.next();
			userMap.put(eee.getKey(), eee.getValue().getAsString());
		}

		// Runs before the login below, which reads the user through getUserInfo().
		this.initUsers(sg, userMap);
		// The ir and wr values are stored on the base class, but the tests below take the
		// inforelay and webrelay URLs from the token pack instead.
		this.setIr(ir);
		this.setWr(wr);
		// Only the exact string 1 gives true; "true", "01" or " 1" give false, and a null value
		// throws NullPointerException.
		this.setIsHomeCloud(isHomeCloud.equals("1"));

		// The token pack stored here is the only state the tests share. If this setup throws,
		// TestNG skips every test in the class.
		this.setTokenPack(this.getToken(this.getUserInfo().getUserid(), this.getUserInfo().getHashpwd()));
	}

	/**
	 * Each test builds its own scenario object, so nothing but the token pack carries from one
	 * test to the next. No priority or dependency is declared, so each test must work in whatever
	 * order TestNG picks.
	 */
	@Test(enabled = true)
	public void browseFolder() throws Exception {

		Test_Browsefolder test = new Test_Browsefolder();

		// Every test takes its data factory from the same static accessor on TestSystemEnviroment.
		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		// The pack is passed whole and also split into user id and token, each through its own
		// setter. All of these values come from the single login made in class setup.
		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		// This test sets no webrelay URL, so the scenario gets only the gateway and inforelay
		// endpoints.
		test.setInforelayurl(getTokenPack().getInforelay());

		test.browsefolder_root();
	}

	@Test(enabled = true)
	public void comparePasswordFolder() throws Exception {

		// Like browseFolder, this test configures no webrelay URL before its one scenario.
		Test_Comparepassword test = new Test_Comparepassword();

		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		test.setInforelayurl(getTokenPack().getInforelay());

		test.comparepassword_folder();
	}

	@Test(enabled = true)
	public void fileCopy() throws Exception {

		Test_FileCopy test = new Test_FileCopy();

		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		test.setInforelayurl(getTokenPack().getInforelay());
		// From here on most tests also set the webrelay URL from the token pack. browseFolder,
		// comparePasswordFolder, deleteShareEntryFolder, setShareEntryFolder, deleteSharecode and
		// propFind omit it.
		test.setWebrelay(getTokenPack().getWebrelay());

		test.copy();
	}

	@Test(enabled = true)
	public void fileRemove() throws Exception {

		Test_FileReMove test = new Test_FileReMove();

		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		test.setInforelayurl(getTokenPack().getInforelay());
		test.setWebrelay(getTokenPack().getWebrelay());

		test.filereMove_Multifiles();
	}

	@Test(enabled = true)
	public void fileRename() throws Exception {

		Test_FileRename test = new Test_FileRename();

		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		test.setInforelayurl(getTokenPack().getInforelay());
		test.setWebrelay(getTokenPack().getWebrelay());

		test.fileRename_chinesename_samelen();
	}

	@Test(enabled = true)
	public void fileUpdateaAtribute() throws Exception {

		Test_FileUpdateaAtribute test = new Test_FileUpdateaAtribute();

		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		test.setInforelayurl(getTokenPack().getInforelay());
		test.setWebrelay(getTokenPack().getWebrelay());

		test.fileUpdateaAtribute_base();
	}

	@Test(enabled = true)
	public void folderBrowse() throws Exception {

		Test_FolderBrowse test = new Test_FolderBrowse();

		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		test.setInforelayurl(getTokenPack().getInforelay());
		test.setWebrelay(getTokenPack().getWebrelay());

		// Each test from here to folderTree runs exactly one scenario after the same seven setter
		// calls.
		test.folderBrowse_normal_for_page_namespace();
	}

	@Test(enabled = true)
	public void folderCreate() throws Exception {

		Test_FolderCreate test = new Test_FolderCreate();

		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		test.setInforelayurl(getTokenPack().getInforelay());
		test.setWebrelay(getTokenPack().getWebrelay());

		// The three folder-create scenarios share one instance and run in this order. An exception
		// from any one ends the method, so the later scenarios do not run and TestNG reports a
		// single failure.
		test.folderCreate_under_Encrypted();
		test.folderCreate_samename_at_Encrypted();

		test.folderCreate_Chinese();
	}

	@Test(enabled = true)
	public void folderMove() throws Exception {

		Test_FolderMove test = new Test_FolderMove();

		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		test.setInforelayurl(getTokenPack().getInforelay());
		test.setWebrelay(getTokenPack().getWebrelay());

		test.folderMove_Multifolders();
	}

	@Test(enabled = true)
	public void folderReMove() throws Exception {

		Test_FolderReMove test = new Test_FolderReMove();

		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		test.setInforelayurl(getTokenPack().getInforelay());
		test.setWebrelay(getTokenPack().getWebrelay());

		test.folderReMove_synccenter_folder();

	}

	@Test(enabled = true)
	public void foldeRename() throws Exception {

		Test_FolderRename test = new Test_FolderRename();

		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		test.setInforelayurl(getTokenPack().getInforelay());
		test.setWebrelay(getTokenPack().getWebrelay());

		test.foldeRename_at_normalfolder_chinesename_samelen();
	}

	@Test(enabled = true)
	public void folderTree() throws Exception {

		Test_FolderTree test = new Test_FolderTree();

		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		test.setInforelayurl(getTokenPack().getInforelay());
		test.setWebrelay(getTokenPack().getWebrelay());

		test.folderTree_folderid_at_normal();
	}

	@Test(enabled = true)
	public void getMySyncFolder() throws Exception {

		Test_GetMySyncFolder test = new Test_GetMySyncFolder();

		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		test.setInforelayurl(getTokenPack().getInforelay());
		test.setWebrelay(getTokenPack().getWebrelay());

		test.getMySyncFolder();
	}

	@Test(enabled = true)
	public void folderUpdateaAtribute() throws Exception {

		Test_FolderUpdateaAtribute test = new Test_FolderUpdateaAtribute();

		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		test.setInforelayurl(getTokenPack().getInforelay());
		test.setWebrelay(getTokenPack().getWebrelay());

		test.folderUpdateaAtribute();
	}

	@Test(enabled = true)
	public void fullPathTouch() throws Exception {

		Test_Fullpathtouch test = new Test_Fullpathtouch();

		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		test.setInforelayurl(getTokenPack().getInforelay());
		test.setWebrelay(getTokenPack().getWebrelay());

		test.fullpathtouch_at_normalfolder();
	}

	@Test(enabled = true)
	public void getChangeseq() throws Exception {

		Test_FolderGetChangeseq test = new Test_FolderGetChangeseq();

		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		test.setInforelayurl(getTokenPack().getInforelay());
		test.setWebrelay(getTokenPack().getWebrelay());

		// Called before any changeseq scenario; every case below runs on this same instance after
		// it.
		test.initNormalUser();

		// files
		test.folderGetChangeseq_all_file();
		test.folderGetChangeseq_all_folder();
		test.folderGetChangeseqFileCreate();
		test.folderGetChangeseq_filerename();
		test.folderGetChangeseq_fileremove();
		test.folderGetChangeseq_fileMove();

		// The file-move cases run after the basic create, rename, remove and move cases. All of
		// them run in sequence on one instance, so the first exception skips every later case.
		test.folderGetChangeseq_filemovetofolderoot();
		test.folderGetChangeseq_filemovefromnorlmalfolderoot();
		test.folderGetChangeseq_filemovefromfolderoot();
		test.folderGetChangeseq_filemovetoNormalfolder();
		test.folderGetChangeseq_filemovefromfolderSyncCenter();

		test.folderGetChangeseq_upload_existed_fileid();
		test.folderGetChangeseqFileCreate_at_folder_root();

	}

	/**
	 * enabled = false makes TestNG skip this method, but it still compiles. Changes to the setters
	 * or scenario names of Test_Sumfoldersize must keep it building.
	 */
	@Test(enabled = false)
	public void getSumFolderSize() throws Exception {

		Test_Sumfoldersize test = new Test_Sumfoldersize();

		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		test.setInforelayurl(getTokenPack().getInforelay());
		test.setWebrelay(getTokenPack().getWebrelay());

		test.sumfoldersize_root_folder();
	}

	@Test(enabled = true)
	public void getChildrenSharedEntries() throws Exception {

		Test_Getchildrensharedentries test = new Test_Getchildrensharedentries();

		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		test.setInforelayurl(getTokenPack().getInforelay());
		test.setWebrelay(getTokenPack().getWebrelay());

		test.getchildrensharedentries_normal_folders_files_folders();
	}

	@Test(enabled = true)
	public void getEntryPath() throws Exception {

		Test_Getentrypath test = new Test_Getentrypath();

		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		test.setInforelayurl(getTokenPack().getInforelay());
		test.setWebrelay(getTokenPack().getWebrelay());

		test.getentrypath_from_root();
	}

	@Test(enabled = true)
	public void setEntryMark() throws Exception {

		Test_Setentrymark test = new Test_Setentrymark();

		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		test.setInforelayurl(getTokenPack().getInforelay());
		test.setWebrelay(getTokenPack().getWebrelay());

		// Both mark cases run on one instance; if the first throws, the second is not run.
		test.setentrymark_at_normalfolder();
		test.setentrymark_at_file_under_normalfolder();
	}

	@Test(enabled = true)
	public void getLatestChangeFiles() throws Exception {

		Test_Getlatestchangefiles test = new Test_Getlatestchangefiles();

		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		test.setInforelayurl(getTokenPack().getInforelay());
		test.setWebrelay(getTokenPack().getWebrelay());

		test.getlatestchangeuploadfile();
	}

	@Test(enabled = true)
	public void getLatestUploads() throws Exception {

		Test_Getlatestuploads test = new Test_Getlatestuploads();

		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		test.setInforelayurl(getTokenPack().getInforelay());
		test.setWebrelay(getTokenPack().getWebrelay());

		test.getlatestuploads();
	}

	@Test(enabled = true)
	public void deleteShareEntryFolder() throws Exception {

		Test_AppDeleteshareentry test = new Test_AppDeleteshareentry();

		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		test.setInforelayurl(getTokenPack().getInforelay());

		// The share-entry tests here, like deleteSharecode and propFind below, run their scenario
		// with no webrelay URL set.
		test.deleteshareentry_folder_under_root();
	}

	@Test(enabled = true)
	public void setShareEntryFolder() throws Exception {

		Test_AppSetshareentry test = new Test_AppSetshareentry();

		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		test.setInforelayurl(getTokenPack().getInforelay());

		test.setshareentry_folder_under_root();
	}

	@Test(enabled = true)
	public void getSharecode() throws Exception {

		Test_Getsharecode test = new Test_Getsharecode();

		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		test.setInforelayurl(getTokenPack().getInforelay());
		// Unlike its share-entry neighbours, this sharecode test passes the webrelay URL.
		test.setWebrelay(getTokenPack().getWebrelay());

		test.getsharecode_check();
	}

	@Test(enabled = true)
	public void deleteSharecode() throws Exception {

		Test_Deletesharecode test = new Test_Deletesharecode();

		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		test.setInforelayurl(getTokenPack().getInforelay());

		test.deletesharecode_file_without_password();
	}

	@Test(enabled = true)
	public void propFind() throws Exception {

		Test_PropFind test = new Test_PropFind();

		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		test.setInforelayurl(getTokenPack().getInforelay());

		test.propfindFile();
	}

	@Test(enabled = true)
	public void recycleBin() throws Exception {

		Test_Recyclebin test = new Test_Recyclebin();

		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		test.setWebrelay(getTokenPack().getWebrelay());
		test.setInforelayurl(getTokenPack().getInforelay());

		// TestNG runs lifecycle hooks only on classes it creates itself, so this scenario's
		// beforeClass and afterMethod are called here by hand around the cases. The
		// folder-clearing case runs twice, before and after the file case, on the same instance.
		test.beforeClass();
		test.folderclearrecyclebin();
		test.fileclearrecyclebin();
		test.folderclearrecyclebin();
		// This is not in a finally block: if any case above throws, afterMethod is not called for
		// this run.
		test.afterMethod();
	}

	@Test(enabled = true)
	public void restore() throws Exception {

		Test_Restore test = new Test_Restore();

		test.setFactory(TestSystemEnviroment.getTestDataFactory());

		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.setServicegatewayUrl(getSg());
		test.setWebrelay(getTokenPack().getWebrelay());
		test.setInforelayurl(getTokenPack().getInforelay());

		// A single restore scenario runs on a freshly configured instance, with webrelay set
		// before inforelay.
		test.restore();
	}

}
