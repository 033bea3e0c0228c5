/*
 * Exercises the attribute update call of the file relay against a live service. Each test uploads
 * a file, changes one or more of its attributes, then reads the file back to compare, either
 * through the API or through the service-gateway database helpers in UserEntryUtil. The tests
 * depend on each other only through the class token set up in beforeClass and through folders that
 * the super-note tests look up by name and reuse. Several tests compare an update sent with a
 * client-sync cookie against the same update sent without one. The last two tests check the return
 * code for a bad token and for a removed file.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Attribute;
import com.zallenor.qed.bean.Entity;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.businessrule.SIDEnum;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.db.UserEntryUtil;

import java.io.IOException;
import java.util.HashMap;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * Each test method calls the real service, so every method leaves uploaded files and folders
 * behind in the account of the test user.
 */
@TestDescription(testname="File")
@TestCaseType(name = "fileupdateattribute", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FileUpdateaAtribute extends AFileRelayTestFactory implements TestConstantCollection{

	private static final long serialVersionUID = 8708759319681718030L;

	/**
	 * These names are used by the super-note tests, both to look up folders with propfind and to
	 * create them.
	 */
	private static final String MY_SYNC_FOLDER="MySyncFolder"; 
	private static final String SUPER_NOTE_CLOUD_SYNC="SuperNoteCloudSync";
	private static final String SUPER_NOTE_PRO="SuperNotePro";
	
	/**
	 * Requests the class token once, before any test runs; every test except the bad-token one
	 * uses getTokenPack and getUserid from it.
	 */
	@BeforeClass
	public void beforeClass() throws Exception {
		super.requestToken();
	}
	
	/**
	 * Checks three things: a creation-time change is visible through findFile, a non-numeric
	 * lastwritetime is stored as null, and a numeric one is stored in shortened form.
	 */
	@Test(description = "fileUpdateaAtribute")
	public void fileUpdateaAtribute() throws APIException, IOException {
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		
		String id = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root, name, new RandomByteGenerateInputStream(0), 8192).getFileid();
		
		// An arbitrary non-numeric marker, so the value read back can only match if the update
		// really took effect.
		String change = "$$";
		
		Attribute attribute = new Attribute();
		attribute.setCreationtime(change);
		int rc = FileRelayApi.fileUpdateaAtribute(getTokenPack(), getUserid(), id, attribute);
		Assert.assertEquals(rc, 0);
		
		FileBase file = FileRelayApi.findFile(getTokenPack(), getUserid(), root, id);
		Assert.assertEquals(file.getAttribute().getCreationtime(),change);
		
		// Changing only the creation time must leave the database last-change time equal to the
		// lastwritetime that findFile reports.
		String data = UserEntryUtil.getFileLastChangeTime(null, getServicegatewayUrl(), id);
		Assert.assertEquals(data, file.getAttribute().getLastwritetime());
		
		// A fresh Attribute is built so that only lastwritetime is sent, and the creation time set
		// earlier is not sent again.
		attribute = new Attribute();
		attribute.setLastwritetime("$$");
		rc = FileRelayApi.fileUpdateaAtribute(getTokenPack(), getUserid(), id, attribute);
		Assert.assertEquals(rc, 0);
		file = FileRelayApi.findFile(getTokenPack(), getUserid(), root, id);
		data = UserEntryUtil.getFileLastChangeTime(null, getServicegatewayUrl(), id);
		// A non-numeric lastwritetime such as "$$" is expected to leave no last-change time in the
		// database.
		Assert.assertTrue(data==null);
		
		attribute = new Attribute();
		attribute.setLastwritetime("1208172789789");
		rc = FileRelayApi.fileUpdateaAtribute(getTokenPack(), getUserid(), id, attribute);
		Assert.assertEquals(rc, 0);
		file = FileRelayApi.findFile(getTokenPack(), getUserid(), root, id);
		data = UserEntryUtil.getFileLastChangeTime(null, getServicegatewayUrl(), id);
		// The 13-digit input "1208172789789" is expected back with its last three digits dropped,
		// as the 10-digit "1208172789".
		Assert.assertEquals(data,"1208172789");
	}
	
	/**
	 * This is the first half of fileUpdateaAtribute on its own: a creation-time update checked
	 * through findFile, with no database check.
	 */
	@Test(description = "fileUpdateaAtribute")
	public void fileUpdateaAtribute_base() throws APIException, IOException {
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		String id = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root, name, new RandomByteGenerateInputStream(0), 8192).getFileid();
		
		String change = "$$";
		
		Attribute attribute = new Attribute();
		attribute.setCreationtime(change);
		int rc = FileRelayApi.fileUpdateaAtribute(getTokenPack(), getUserid(), id, attribute);
		Assert.assertEquals(rc, 0);
		
		FileBase file = FileRelayApi.findFile(getTokenPack(), getUserid(), root, id);
		Assert.assertEquals(file.getAttribute().getCreationtime(),change);
	}
	
	/**
	 * Sends every sync-related field with no cookie and checks that each field reaches both the
	 * entry info and the sync-attribute row in the database.
	 */
	@Test(description = "fileUpdateaAtribute")
	public void fileUpdateaAtribute_check_SyncAttribute() throws APIException, IOException {
		
		Attribute attribute = new Attribute();
		// The product is a double that is cast to int, and the cast clamps anything above
		// Integer.MAX_VALUE, so these values lie between 0 and 2147483647.
		attribute.setCreationtime(String.valueOf(((int)(System.currentTimeMillis() * Math.random()))));
		attribute.setFinfo(String.valueOf(((int)(System.currentTimeMillis() * Math.random()))));
		attribute.setLastaccesstime(String.valueOf(((int)(System.currentTimeMillis() * Math.random()))));
		attribute.setLastwritetime("1208172789");
		attribute.setX_restrictlocale("en_US");
		attribute.setX_machinename(String.valueOf(((int)(System.currentTimeMillis() * Math.random()))));
		attribute.setX_timeforsynccheck(String.valueOf(((int)(System.currentTimeMillis() * Math.random()))));
		
		String name = FileRelayUtil.createTestFileName();
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), "0", name, new RandomByteGenerateInputStream(0), 8192).getFileid();
		
		// The five-argument overload is passed a null cookie, so this is the update path that
		// carries no client identity.
		int rc = FileRelayApi.fileUpdateaAtribute(getTokenPack(), getUserid(), fileid, attribute, null);
		Assert.assertEquals(rc, 0);
		
		Entryinfo entryinfo = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false, fileid, false);
		checkAttribute(attribute, entryinfo.getAttribute());
		
		// The map is keyed by the database column names, which differ from the Attribute property
		// names, for example "FInfo" for finfo.
		HashMap<String, String> map = UserEntryUtil.getFileSyncAttr(null, getServicegatewayUrl(), fileid);
		
		Assert.assertEquals(map.get("TimeForSyncCheck"),attribute.getX_timeforsynccheck());
		Assert.assertEquals(map.get("MachineName"),attribute.getX_machinename());
		Assert.assertEquals(map.get("FInfo"),attribute.getFinfo());
	}
	
	/**
	 * Sends oversized and non-numeric sync values and checks how the server stores them, while the
	 * update itself still returns 0.
	 */
	@Test(description = "fileUpdateaAtribute")
	public void fileUpdateaAtribute_check_SyncAttribute_check_error() throws APIException, IOException {
		
		Attribute attribute = new Attribute();
		attribute.setCreationtime(String.valueOf(((int)(System.currentTimeMillis() * Math.random()))));
		attribute.setLastaccesstime(String.valueOf(((int)(System.currentTimeMillis() * Math.random()))));
		attribute.setLastwritetime("1208172789");
		attribute.setX_restrictlocale("en_US");
		
		// The test string is 35 characters long: three runs of "1234567890" followed by "abcde".
		attribute.setX_machinename("123456789012345678901234567890abcde");
		attribute.setX_timeforsynccheck("123456789012345678901234567890abcde");
		attribute.setFinfo("123456789012345678901234567890abcde");
		
		String name = FileRelayUtil.createTestFileName();
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), "0", name, new RandomByteGenerateInputStream(0), 8192).getFileid();
		
		int rc = FileRelayApi.fileUpdateaAtribute(getTokenPack(), getUserid(), fileid, attribute, null);
		Assert.assertEquals(rc, 0);
		
		Entryinfo entryinfo = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false, fileid, false);
		checkAttribute(attribute, entryinfo.getAttribute());
		
		HashMap<String, String> map = UserEntryUtil.getFileSyncAttr(null, getServicegatewayUrl(), fileid);
		
		// TimeForSyncCheck is given a non-numeric value and is expected to be stored as "0".
		Assert.assertEquals(map.get("TimeForSyncCheck"),"0");
		// MachineName is expected to keep only the last 15 characters: substring(20, 35) gives
		// "1234567890abcde".
		Assert.assertEquals(map.get("MachineName"),
				"123456789012345678901234567890abcde".substring(
						"123456789012345678901234567890abcde".length()-15, 
						"123456789012345678901234567890abcde".length()));
		// FInfo is expected to keep only the last 17 characters: substring(18, 35) gives
		// "901234567890abcde".
		Assert.assertEquals(map.get("FInfo"),
				"123456789012345678901234567890abcde".substring(
						"123456789012345678901234567890abcde".length()-17, 
						"123456789012345678901234567890abcde".length()));
	}
	
	/**
	 * Runs the same merge check twice, once for each of two client-sync SIDEnum values, reusing
	 * one cookie and changing only its sid between the runs.
	 */
	@Test(description = "fileUpdateaAtribute")
	public void fileUpdateaAtribute_check_SyncAttribute_check_merge() throws APIException, IOException, CloneNotSupportedException {
		
		ACookie cookie = new EeeStorageCookie();
		cookie.setSid(SIDEnum.ASUSWebStorageWindowsClientSync.getsid());
		checkMergeAttribute(cookie);
		cookie.setSid(SIDEnum.ASUSWebStorageMACClientSync.getsid());
		checkMergeAttribute(cookie);
	}
	
	/**
	 * Runs three updates. The first has no cookie and sets the sync fields to null. The second
	 * carries the cookie and sends only some fields. The third has no cookie and sends the same
	 * partial attribute. Each update is checked through the entry info and the sync row.
	 */
	private void checkMergeAttribute(ACookie cookie) throws APIException, IOException, CloneNotSupportedException {
		Attribute attribute = new Attribute();
		attribute.setCreationtime(String.valueOf(((int)(System.currentTimeMillis() * Math.random()))));
		attribute.setLastaccesstime(String.valueOf(((int)(System.currentTimeMillis() * Math.random()))));
		attribute.setLastwritetime("1208172789");
		// finfo, machinename and timeforsynccheck are set to null so that the database defaults
		// they produce can be checked below.
		attribute.setFinfo(null);
		attribute.setX_restrictlocale("test");
		attribute.setX_machinename(null);
		attribute.setX_timeforsynccheck(null);
		
		String name = FileRelayUtil.createTestFileName();
		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), "0", name, new RandomByteGenerateInputStream(0), 8192).getFileid();
		
		int rc = FileRelayApi.fileUpdateaAtribute(getTokenPack(), getUserid(), fileid, attribute, null);
		Assert.assertEquals(rc, 0);
		
		Entryinfo entryinfo = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false, fileid, false);
		checkAttribute(attribute, entryinfo.getAttribute());
		
		HashMap<String, String> map = UserEntryUtil.getFileSyncAttr(null, getServicegatewayUrl(), fileid);
		
		// After null input, TimeForSyncCheck is expected to be "-1", while MachineName and FInfo
		// are expected to be empty strings.
		Assert.assertEquals(map.get("TimeForSyncCheck"),"-1");
		Assert.assertEquals(map.get("MachineName"),"");
		Assert.assertEquals(map.get("FInfo"),"");
		
		// These values go into both attribute and its clone, because the clone is taken after they
		// are set.
		attribute.setFinfo("09876");
		attribute.setX_machinename("09876");
		attribute.setX_timeforsynccheck("109876");
		
		// The clone keeps the new sync values and lastwritetime but clears locale, creation time
		// and last access time, so the update sends a partial attribute.
		Attribute attributeclone = (Attribute) attribute.clone();
		attributeclone.setX_restrictlocale(null);
		attributeclone.setCreationtime(null);
		attributeclone.setLastaccesstime(null);
		rc = FileRelayApi.fileUpdateaAtribute(getTokenPack(), getUserid(), fileid, attributeclone, cookie);
		Assert.assertEquals(rc, 0);
		
		entryinfo = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false, fileid, false);
		// The comparison is made against the full original attribute. With the cookie, the fields
		// left null in the clone are expected to keep the values stored by the first update.
		checkAttribute(attribute, entryinfo.getAttribute());
		
		map = UserEntryUtil.getFileSyncAttr(null, getServicegatewayUrl(), fileid);
		
		Assert.assertEquals(map.get("TimeForSyncCheck"),attribute.getX_timeforsynccheck());
		Assert.assertEquals(map.get("MachineName"),attribute.getX_machinename());
		Assert.assertEquals(map.get("FInfo"),attribute.getFinfo());
		
		// The same partial attribute is sent again, this time without a cookie.
		rc = FileRelayApi.fileUpdateaAtribute(getTokenPack(), getUserid(), fileid, attributeclone,null);
		Assert.assertEquals(rc, 0);
		
		entryinfo = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false, fileid, false);
		// This time the comparison is made against the clone, so without a cookie the fields left
		// null are expected to match the clone rather than keep their old values.
		checkAttribute(attributeclone, entryinfo.getAttribute());
		
	}
	
	/**
	 * Builds a folder tree under the folder id returned by getmysyncfolder and uploads one file
	 * into each of four folders. It then shows that a cookie-bearing creation-time update is
	 * ignored only for a file that sits directly in a folder named SUPER_NOTE_PRO directly under
	 * that root.
	 */
	@Test(description = "fileUpdateaAtribute")
	public void fileUpdateaAtribute_check_superNotePro() throws APIException, IOException {
		String superName=SUPER_NOTE_PRO,super1=null,super2=null,tmp1=null,tmp2=null;
		String name = FileRelayUtil.createTestFileName();
		Entity entity=null;
		String root;
		// Every folder below is first looked up with propfind and created only when the returned
		// id is null, so repeated runs reuse the same folders.
		root=FileRelayApi.getmysyncfolder(this.getTokenPack(), this.getUserid(), false).get("id");
		
		// tmp1 is a folder named "tmp1SuperNotePro" under root.
		entity=FileRelayApi.propfind(this.getTokenPack(), this.getUserid(), root, "tmp1"+superName, FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
		if((tmp1=entity.getId())==null){
			tmp1=FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, "tmp1"+superName);
		}
		
		// super1 is a folder named SUPER_NOTE_PRO under tmp1, so it is one level deeper than root.
		entity=FileRelayApi.propfind(this.getTokenPack(), this.getUserid(), tmp1, superName, FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
		if((super1=entity.getId())==null){
			super1=FileRelayApi.folderCreate(getTokenPack(), getUserid(), tmp1, superName);
		}
		
		// super2 is a folder named SUPER_NOTE_PRO directly under root.
		entity=FileRelayApi.propfind(this.getTokenPack(), this.getUserid(), root, superName, FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
		if((super2=entity.getId())==null){
			super2=FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, superName);
		}
		
		// tmp2 is a folder named SUPER_NOTE_PRO under super2, again one level deeper than root.
		entity=FileRelayApi.propfind(this.getTokenPack(), this.getUserid(), super2, superName, FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
		if((tmp2=entity.getId())==null){
			tmp2=FileRelayApi.folderCreate(getTokenPack(), getUserid(), super2, superName);
		}
		
		// The four uploads share one file name but go into four different folders, so the names do
		// not collide.
		String fileId1_superNote=
			WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), tmp1, name, new RandomByteGenerateInputStream(0), 8192).getFileid();
		String fileId2_superNote=
			WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), super1, name, new RandomByteGenerateInputStream(0), 8192).getFileid();
		
		String fileId_under_superNote=
			WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), super2, name, new RandomByteGenerateInputStream(0), 8192).getFileid();
		
		String fileId4_superNote=
				WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), tmp2, name, new RandomByteGenerateInputStream(0), 8192).getFileid();
		
		
		// The creation time is captured before any update, so the ignored update can be shown to
		// have left it unchanged.
		Entryinfo beforeInfo_fileId3 = FileRelayApi.getEntryinfo(this.getTokenPack(), this.getUserid(),false,fileId_under_superNote,false);
		
		// Gives a marker between "$0" and "$9999", so a stale value from an earlier run is
		// unlikely to match by chance.
		String change = "$"+(int)(Math.random()*10000);
		
		Attribute attribute = new Attribute();
		attribute.setCreationtime(change);
		
		// The cookie is set to the Windows client-sync SIDEnum value and is used for the four
		// updates that follow.
		ACookie cookie = new EeeStorageCookie();
		cookie.setSid(SIDEnum.ASUSWebStorageWindowsClientSync.getsid());
		
		int rc = FileRelayApi.fileUpdateaAtribute(getTokenPack(), getUserid(), fileId1_superNote, attribute, cookie);
		Assert.assertEquals(rc, 0);
		
		Entryinfo afterInfo_fileId1 = FileRelayApi.getEntryinfo(this.getTokenPack(), this.getUserid(),false,fileId1_superNote,false);
		Assert.assertEquals(afterInfo_fileId1.getAttribute().getCreationtime(),change);
		
		rc = FileRelayApi.fileUpdateaAtribute(getTokenPack(), getUserid(), fileId2_superNote, attribute, cookie);
		Assert.assertEquals(rc, 0);
		
		Entryinfo afterInfo_fileId2 = FileRelayApi.getEntryinfo(this.getTokenPack(), this.getUserid(),false,fileId2_superNote,false);
		Assert.assertEquals(afterInfo_fileId2.getAttribute().getCreationtime(),change);
		
		// The file directly in super2 is expected to keep its old creation time, even though the
		// call returns 0.
		rc = FileRelayApi.fileUpdateaAtribute(getTokenPack(), getUserid(), fileId_under_superNote, attribute, cookie);
		Assert.assertEquals(rc, 0);
		
		Entryinfo afterInfo_fileId3 = FileRelayApi.getEntryinfo(this.getTokenPack(), this.getUserid(),false,fileId_under_superNote,false);
		Assert.assertEquals(afterInfo_fileId3.getAttribute().getCreationtime(),beforeInfo_fileId3.getAttribute().getCreationtime());
		
		rc = FileRelayApi.fileUpdateaAtribute(getTokenPack(), getUserid(), fileId4_superNote, attribute, cookie);
		Assert.assertEquals(rc, 0);
		
		Entryinfo afterInfo_fileId4 = FileRelayApi.getEntryinfo(this.getTokenPack(), this.getUserid(),false,fileId4_superNote,false);
		Assert.assertEquals(afterInfo_fileId4.getAttribute().getCreationtime(),change);
		
		// Sending the same update without a cookie is expected to change the creation time of that
		// same file.
		rc = FileRelayApi.fileUpdateaAtribute(this.getTokenPack(), getUserid(), fileId_under_superNote, attribute, null);
		Assert.assertEquals(rc, 0);
		
		afterInfo_fileId3 = FileRelayApi.getEntryinfo(this.getTokenPack(), this.getUserid(),false,fileId_under_superNote,false);
		Assert.assertEquals(afterInfo_fileId3.getAttribute().getCreationtime(),change);
		
		change = "$"+(int)(Math.random()*10000);
		
		attribute = new Attribute();
		attribute.setCreationtime(change);
		
		// The nine-argument overload is called with its last flag set to true and no cookie, and
		// the creation time is again expected to change.
		rc = FileRelayApi.fileUpdateaAtribute(this.getTokenPack(), getUserid(), fileId_under_superNote, attribute, null,null,null,false, true);
		Assert.assertEquals(rc, 0);
		
		afterInfo_fileId3 = FileRelayApi.getEntryinfo(this.getTokenPack(), this.getUserid(),false,fileId_under_superNote,false);
		Assert.assertEquals(afterInfo_fileId3.getAttribute().getCreationtime(),change);
		
		// The second part uses a SUPER_NOTE_PRO folder placed inside a MY_SYNC_FOLDER folder,
		// which is itself under root, found or created the same way as the folders above.
		String folderid = null;
		String tmp_folderid = null;
		
		//MySyncFolder
		entity=FileRelayApi.propfind(this.getTokenPack(), this.getUserid(), root, MY_SYNC_FOLDER, FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
		if((folderid=entity.getId())==null){
			folderid=FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, MY_SYNC_FOLDER);
		}
		
		entity=FileRelayApi.propfind(this.getTokenPack(), this.getUserid(), folderid, SUPER_NOTE_PRO, FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
		if((tmp_folderid=entity.getId())==null){
			tmp_folderid=FileRelayApi.folderCreate(getTokenPack(), getUserid(), folderid, SUPER_NOTE_PRO);
		}
		
		name = FileRelayUtil.createTestFileName();
		
		String fileId1_superNote_check=
				WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), tmp_folderid, name, new RandomByteGenerateInputStream(0), 8192).getFileid();
		
		// A "$a" prefix with a value up to 99999 keeps this marker apart from the "$" markers used
		// above.
		change = "$a"+(int)(Math.random()*100000);
		
		attribute = new Attribute();
		attribute.setCreationtime(change);
		
		// With the nine-argument overload and no cookie, the update is expected to apply to a file
		// in this nested SUPER_NOTE_PRO folder.
		rc = FileRelayApi.fileUpdateaAtribute(this.getTokenPack(), getUserid(), fileId1_superNote_check, attribute, null,null,null,false, true);
		Assert.assertEquals(rc, 0);
		
		Entryinfo afterInfo_fileId1_superNote_check = FileRelayApi.getEntryinfo(this.getTokenPack(), this.getUserid(),false,fileId1_superNote_check,false);
		Assert.assertEquals(afterInfo_fileId1_superNote_check.getAttribute().getCreationtime(),change);
	}
	
	/**
	 * Repeats the first part of the SuperNotePro test with the SUPER_NOTE_CLOUD_SYNC folder name,
	 * and expects the same result: only the file directly in super2 ignores the cookie-bearing
	 * update.
	 */
	@Test(description = "fileUpdateaAtribute")
	public void fileUpdateaAtribute_check_superNoteCloudSync() throws APIException, IOException {
		String superName=SUPER_NOTE_CLOUD_SYNC,super1=null,super2=null,tmp1=null,tmp2=null;
		String name = FileRelayUtil.createTestFileName();
		Entity entity=null;
		String root;
		root=FileRelayApi.getmysyncfolder(this.getTokenPack(), this.getUserid(), false).get("id");
		
		entity=FileRelayApi.propfind(this.getTokenPack(), this.getUserid(), root, "tmp1"+superName, FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
		if((tmp1=entity.getId())==null){
			tmp1=FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, "tmp1"+superName);
		}
		
		entity=FileRelayApi.propfind(this.getTokenPack(), this.getUserid(), tmp1, superName, FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
		if((super1=entity.getId())==null){
			super1=FileRelayApi.folderCreate(getTokenPack(), getUserid(), tmp1, superName);
		}
		
		entity=FileRelayApi.propfind(this.getTokenPack(), this.getUserid(), root, superName, FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
		if((super2=entity.getId())==null){
			super2=FileRelayApi.folderCreate(getTokenPack(), getUserid(), root, superName);
		}
		
		entity=FileRelayApi.propfind(this.getTokenPack(), this.getUserid(), super2, superName, FileRelayAPICostants.NodeType.SYSTEM_FOLDER);
		if((tmp2=entity.getId())==null){
			tmp2=FileRelayApi.folderCreate(getTokenPack(), getUserid(), super2, superName);
		}
		
		String fileId1_superNote=
			WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), tmp1, name, new RandomByteGenerateInputStream(0), 8192).getFileid();
		String fileId2_superNote=
			WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), super1, name, new RandomByteGenerateInputStream(0), 8192).getFileid();
		
		String fileId3_superNote=
			WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), super2, name, new RandomByteGenerateInputStream(0), 8192).getFileid();
		
		String fileId4_superNote=
				WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), tmp2, name, new RandomByteGenerateInputStream(0), 8192).getFileid();
		
		
		// The creation time of the file directly in super2 is captured here; the cookie-bearing
		// update is expected to leave it unchanged.
		Entryinfo beforeInfo_fileId3 = FileRelayApi.getEntryinfo(this.getTokenPack(), this.getUserid(),false,fileId3_superNote,false);
		
		String change = "$"+(int)(Math.random()*10000);
		
		Attribute attribute = new Attribute();
		attribute.setCreationtime(change);
		
		ACookie cookie = new EeeStorageCookie();
		cookie.setSid(SIDEnum.ASUSWebStorageWindowsClientSync.getsid());
		
		int rc = FileRelayApi.fileUpdateaAtribute(getTokenPack(), getUserid(), fileId1_superNote, attribute, cookie);
		Assert.assertEquals(rc, 0);
		
		Entryinfo afterInfo_fileId1 = FileRelayApi.getEntryinfo(this.getTokenPack(), this.getUserid(),false,fileId1_superNote,false);
		Assert.assertEquals(afterInfo_fileId1.getAttribute().getCreationtime(),change);
		
		rc = FileRelayApi.fileUpdateaAtribute(getTokenPack(), getUserid(), fileId2_superNote, attribute, cookie);
		Assert.assertEquals(rc, 0);
		
		Entryinfo afterInfo_fileId2 = FileRelayApi.getEntryinfo(this.getTokenPack(), this.getUserid(),false,fileId2_superNote,false);
		Assert.assertEquals(afterInfo_fileId2.getAttribute().getCreationtime(),change);
		
		// As in the SuperNotePro case, the file directly in a SUPER_NOTE_CLOUD_SYNC folder under
		// root is expected to keep its creation time.
		rc = FileRelayApi.fileUpdateaAtribute(getTokenPack(), getUserid(), fileId3_superNote, attribute, cookie);
		Assert.assertEquals(rc, 0);
		
		Entryinfo afterInfo_fileId3 = FileRelayApi.getEntryinfo(this.getTokenPack(), this.getUserid(),false,fileId3_superNote,false);
		Assert.assertEquals(afterInfo_fileId3.getAttribute().getCreationtime(),beforeInfo_fileId3.getAttribute().getCreationtime());
		
		rc = FileRelayApi.fileUpdateaAtribute(getTokenPack(), getUserid(), fileId4_superNote, attribute, cookie);
		Assert.assertEquals(rc, 0);
		
		Entryinfo afterInfo_fileId4 = FileRelayApi.getEntryinfo(this.getTokenPack(), this.getUserid(),false,fileId4_superNote,false);
		Assert.assertEquals(afterInfo_fileId4.getAttribute().getCreationtime(),change);
		
		// Without a cookie, the update to the same file is expected to take effect.
		rc = FileRelayApi.fileUpdateaAtribute(this.getTokenPack(), getUserid(), fileId3_superNote, attribute, null);
		Assert.assertEquals(rc, 0);
		
		afterInfo_fileId3 = FileRelayApi.getEntryinfo(this.getTokenPack(), this.getUserid(),false,fileId3_superNote,false);
		Assert.assertEquals(afterInfo_fileId3.getAttribute().getCreationtime(),change);
		
		change = "$"+(int)(Math.random()*10000);
		
		attribute = new Attribute();
		attribute.setCreationtime(change);
		
		// The extended overload with its last flag set to true is expected to apply the new
		// creation time as well.
		rc = FileRelayApi.fileUpdateaAtribute(this.getTokenPack(), getUserid(), fileId3_superNote, attribute, null,null,null,false, true);
		Assert.assertEquals(rc, 0);
		
		afterInfo_fileId3 = FileRelayApi.getEntryinfo(this.getTokenPack(), this.getUserid(),false,fileId3_superNote,false);
		Assert.assertEquals(afterInfo_fileId3.getAttribute().getCreationtime(),change);
	}
	
	/**
	 * Registers a new user and builds a token for it by hand, so the class token pack is never
	 * altered.
	 */
	@Test(description = "")
	public void fileUpdateaAtribute_error_token() throws APIException, IOException {
		TestUserInfo userInfo=RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), userInfo.getUserid(),
				userInfo.getHashpwd(), null);
		Token token=ServiceGateWayApi.tokenProcess(sg,new RequestTokenBean(userInfo.getUserid(),userInfo.getHashpwd()),false,false,false);
		String root = FileRelayApi.folderCreate(token, token.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String id = FileRelayApi.fileUpload(token, root, FileRelayUtil.createTestFileName(), 0);
		// Appending text to a valid token makes it one the server will not accept, while the user
		// id stays correct.
		token.setToken(token.getToken()+"HAHA");
		Attribute attribute = new Attribute();
		attribute.setCreationtime("$$");
		// The server is expected to answer with return code 2 rather than throw an exception.
		Assert.assertEquals(FileRelayApi.fileUpdateaAtribute(token, token.getUserid(), id, attribute),2);
	}
	
	/**
	 * The file is removed and the recycle bin is cleared before the update, so the id points at
	 * nothing.
	 */
	@Test(description = "folderUpdateaAtribute")
	public void fileUpdateaAtribute_withnotexistedid() throws APIException, IOException {
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		
		String id = FileRelayApi.fileUpload(getTokenPack(), root, name, 0);
		// Because the recycle bin is then cleared, the file cannot be found even in the recycle
		// bin when the update runs.
		FileRelayApi.fileRemove(getTokenPack(), getUserid(), id, true);
		InfoRelayApi.clearrRcyclebin_Asyncdel( getTokenPack(), getUserid() );
		Attribute attribute = new Attribute();
		attribute.setCreationtime("$$");
		// An update on the removed id is expected to return code 219.
		Assert.assertEquals(FileRelayApi.fileUpdateaAtribute(getTokenPack(), getUserid(), id, attribute),219);
	}
}
