/*
 * TestNG checks for a folder-creation request sent to the inforelay address. Each test either
 * builds a raw request from the filerelay.FolderCreate Api template or calls the
 * FileRelayApi.folderCreate helper. For a raw request it sets display and parent, sends the
 * request through an HttpClientService, passes the response to upadateScrip and then asserts the
 * returned status. Successful creates are then checked again through propfind, findfolder, folder
 * browsing or direct reads of the user folder table. The token pack, upadateScrip, setScrip and
 * the portal and gateway URLs are inherited and shared by every test. Three private or untagged
 * helpers at the end cover cases that repeat across parents: a file with the same name, reuse of a
 * name after removal, and the stored root folder id.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Attribute;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.Entity;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.db.UserEntryUtil;

import java.io.IOException;
import java.util.HashMap;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * The annotations tag this class for the harness as the foldercreate case of the filerelay
 * service, fed by test-user data; nothing in this class reads them directly.
 */
@TestDescription(testname="Folder")
@TestCaseType(name="foldercreate",service="filerelay",testdatatype = TestDataType.TestUser)
public class Test_FolderCreate extends AFileRelayTestFactory implements TestConstantCollection{

	 
	private static final long serialVersionUID = 6934374391725946274L;

	/**
	 * Builds the request with a separate content-provider token, but still sends it to the
	 * inforelay address taken from the shared token pack. Parent -5 is the same parent that
	 * folderCreate_under_SyncCenter later finds by browsing system.sync.root. This is the only
	 * test here that expects status 200 on success instead of 0.
	 */
	@Test(description = "")
	public void folderCreate_contendprofinder_at_SyncCenter() throws Exception {
		Token t=initContentProviderUser();
		String name = FileRelayUtil.createTestFolderName();
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.initialRequest(t);
		api.getRequest().keepOneValueat("display", name);
		api.getRequest().keepOneValueat("parent","-5");
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		// Each raw request in this class hands its response to upadateScrip before any assertion,
		// so a failed status check never skips that step for the next request in the same test.
		upadateScrip(api.getReponse());	
		Assert.assertEquals(api.getReponse().getStatus(), 200,
				api.getStatusCodeMessage());
	}
	
	/**
	 * Creates a folder in the user root (parent 0) with four marker attribute values, then
	 * confirms it through three separate reads: propfind by name, findfolder by id and the user
	 * folder table row.
	 */
	@Test(description = "建立資料夾UnderFolderroot")
	public void folderCreate_under_Folderroot() throws APIException,
			IOException {
		String name = FileRelayUtil.createTestFolderName();
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("display", name);
		api.getRequest().keepOneValueat("parent", "0");
		// The attribute field set is fetched only after refrenceFromEnvironment has run. The
		// marker values 1 to 4 written to it are compared one-to-one with the attribute block that
		// findfolder returns further down.
		api.getRequest().refrenceFromEnvironment();			
		FieldSet fs=api.getRequest().getField("attribute").getRefSet();
		fs.keepOneValueat("creationtime", "1");
		fs.keepOneValueat("lastaccesstime", "2");
		fs.keepOneValueat("lastwritetime", "3");	
		fs.keepOneValueat("x-restrictlocale", "4");
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api
				.getStatusCodeMessage());
		// The id taken from the create response is the key for every later lookup in this test.
		String folderid = api.getReponse().getStringat("id");
		// propfind searches parent 0 by name with SYSTEM_UNKNOWN as the node type. The entity it
		// returns must report SYSTEM_FOLDER and carry the same id the create call returned.
		Entity en=FileRelayApi.propfind(getTokenPack(),
				getTokenPack().getUserid(), "0", name, FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		Assert.assertTrue(!StringUtil.isNullString(en.getId()));
		Assert.assertEquals(en.getType(), FileRelayAPICostants.NodeType.SYSTEM_FOLDER.toString(),
				api.getStatusCodeMessage());
		Assert.assertEquals(en.getId(), folderid, api.getStatusCodeMessage());

		// findfolder is given the token pack's root folder id as parent even though the create
		// used 0, so this assertion holds only if both values address the same folder.
		FolderBase fodlerbase = FileRelayApi.findfolder(getTokenPack(),
				getTokenPack().getUserid(), getTokenPack().getRootfolderid(),
				folderid);
		Assert.assertNotNull(fodlerbase, "Must not Null");
		Assert.assertEquals(fodlerbase.getRealdisplay(), name);
		
		Assert.assertEquals(fodlerbase.getAttribute().getCreationtime(), "1");
		Assert.assertEquals(fodlerbase.getAttribute().getLastaccesstime(), "2");
		Assert.assertEquals(fodlerbase.getAttribute().getLastwritetime(), "3");		
		Assert.assertEquals(fodlerbase.getAttribute().getX_restrictlocale(), "4");
		
		//check user folder table
		HashMap<String,String> map=UserEntryUtil.getFolderSyncAttr(null, getServicegatewayUrl(), folderid);
		// When no sync attributes are sent, the table row must hold -1 for TimeForSyncCheck and
		// empty strings for MachineName and FInfo. folderCreate_under_Folderroot_sync checks the
		// case where these are sent.
		Assert.assertEquals(map.get("TimeForSyncCheck"), "-1");
		Assert.assertEquals(map.get("MachineName"), "");
		Assert.assertEquals(map.get("FInfo"), "");
	}
	
	
	/**
	 * Builds a chain of 110 nested folders, each created inside the previous one and all with one
	 * shared name, then uploads into the deepest. root is overwritten on each pass, so after the
	 * loop it holds the id of the 110th level.
	 */
	@Test
	public void folderCreate_level_100() throws APIException, IOException{
		String root = "0";
		String name = FileRelayUtil.createTestFolderName();		
		for(int i=0;i<110;i++){
			root= FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root, name);
		}
		// The upload goes to the webrelay address, not inforelay, reads from a
		// RandomByteGenerateInputStream constructed with 0, and must finish with status 0.
		Finishbinaryupload fu=WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root, name,new RandomByteGenerateInputStream(0l), 8192);
		Assert.assertEquals(fu.getStatus(),0);
	}
	
	/**
	 * Follows the same flow as folderCreate_under_Folderroot, but the attributes come from an
	 * Attribute bean that also carries the machine name, finfo and sync-check fields. Those values
	 * must then appear in both the folder record and the user folder table.
	 */
	@Test(description = "建立資料夾UnderFolderroot")
	public void folderCreate_under_Folderroot_sync() throws APIException,
			IOException {
		String name = FileRelayUtil.createTestFolderName();
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("display", name);
		api.getRequest().keepOneValueat("parent", "0");
		api.getRequest().refrenceFromEnvironment();	
		Attribute at=new Attribute();
		// Narrowing a double to int clamps at Integer.MAX_VALUE. With a clock value of
		// 1,000,000,000,000 and a random factor of 0.5, the product 5e11 becomes 2147483647. A
		// smaller number appears only when the product stays below that limit, so several fields
		// here often share the same value.
		at.setCreationtime(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
		at.setFinfo(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
		at.setLastaccesstime(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
		// Only lastwritetime and x-restrictlocale are fixed literals; the other five fields use
		// the clamped random expression.
		at.setLastwritetime("1208172789");
		at.setX_restrictlocale("en_US");
		at.setX_machinename(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
		at.setX_timeforsynccheck(String.valueOf((int)(System.currentTimeMillis()*Math.random())));
		FieldSet fs=api.getRequest().getField("attribute").getRefSet();
		// bindFromObject fills the request's attribute field set from the bean. The same at
		// instance then serves as the expected values for checkAttribute and for the table read
		// below.
		fs.bindFromObject(at);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api
				.getStatusCodeMessage());
		String folderid = api.getReponse().getStringat("id");
		Entity en=FileRelayApi.propfind(getTokenPack(),
				getTokenPack().getUserid(), "0", name, FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		Assert.assertTrue(!StringUtil.isNullString(en.getId()));
		Assert.assertEquals(en.getType(), FileRelayAPICostants.NodeType.SYSTEM_FOLDER.toString(),
				api.getStatusCodeMessage());
		Assert.assertEquals(en.getId(), folderid, api.getStatusCodeMessage());

		FolderBase fodlerbase = FileRelayApi.findfolder(getTokenPack(),
				getTokenPack().getUserid(), getTokenPack().getRootfolderid(),
				folderid);
		Assert.assertNotNull(fodlerbase, "Must not Null");
		// checkAttribute is inherited; it compares the bean that was sent with the attribute block
		// that findfolder returned.
		checkAttribute(at,fodlerbase.getAttribute());
				
		//check user folder table
		HashMap<String,String> map=UserEntryUtil.getFolderSyncAttr(null, getServicegatewayUrl(), folderid);
		// The table row must echo the bean's three sync-related values exactly as strings,
		// including any that were clamped to 2147483647.
		Assert.assertEquals(map.get("TimeForSyncCheck"), at.getX_timeforsynccheck());
		Assert.assertEquals(map.get("MachineName"), at.getX_machinename());
		Assert.assertEquals(map.get("FInfo"), at.getFinfo());
	}

	/**
	 * Tests the duplicate-name rule at the user root. A random two-character Chinese name is
	 * created once and must return 0; a second identical request must be refused with 214.
	 */
	@Test(description = "")
	public void folderCreate_samename_at_root() throws APIException,
			IOException {
		String name =FileRelayUtil.createRandomChinese(2);
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("display", name);
		api.getRequest().keepOneValueat("parent", "0");
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api
				.getStatusCodeMessage());
		// The Api is fetched and initialised again before the repeat. The second request carries
		// the same display and parent pair as the first.
		api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("display", name);
		api.getRequest().keepOneValueat("parent", "0");
		service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 214, api
				.getStatusCodeMessage());
	}

	/**
	 * Creates a fresh test folder first, so that browsing it lists exactly one child. That lets
	 * get(0) be compared with the new folder's id and with its raw, unmodified Chinese name.
	 */
	@Test(description = "")
	public void folderCreate_Chinese() throws APIException,
			IOException {
		String name =FileRelayUtil.createRandomChinese(2);
		String root= FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		String folderid=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root, name);
		FolderBrowse fb=InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), root, null, null, null,null, null, null, null, true, true, false);
		Assert.assertNotNull(fb.getFolders());
		Assert.assertEquals(fb.getFolders().get(0).getId(),folderid);
		Assert.assertEquals(fb.getFolders().get(0).getRawfoldername(),name);
	}
	
	/**
	 * Runs the same duplicate-name check as at the root, but inside a newly created ordinary
	 * folder: 0 for the first create, 214 for the repeat.
	 */
	@Test(description = "")
	public void folderCreate_samename_at_nornalfolder() throws APIException,
			IOException {
		String name =FileRelayUtil.createRandomChinese(2);
		String root= FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("display", name);
		api.getRequest().keepOneValueat("parent", root);
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api
				.getStatusCodeMessage());
		api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("display", name);
		api.getRequest().keepOneValueat("parent", root);
		service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 214, api
				.getStatusCodeMessage());
	}
	

	/**
	 * Each entry of Illegal_String, inherited from TestConstantCollection, is embedded in a
	 * generated folder name, and every such name must still be accepted with status 0.
	 */
	@Test(description = "folderCreate_folderNamewithIllegal")
	public void folderCreate_folderName_with_IllegalChar() throws APIException,
			IOException {
		String id = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", FileRelayUtil
						.createTestFolderName());
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("parent", id);

		// One Api instance serves every iteration. Only display is overwritten on each pass,
		// parent stays as set above, and a new HttpClientService is obtained for every request.
		for (String temp : Illegal_String) {
			api.getRequest().keepOneValueat("display",
							FileRelayUtil.createTestFolderName(new String[]{temp}));
			HttpClientService service = HttpClientServiceManager
					.getHttpClienlet(getTokenPack().getInforelay(), api);
			service.process(api);
			upadateScrip(api.getReponse());
			Assert.assertTrue(api.getReponse().getStatus() == 0, api
					.getStatusCodeMessage());
		}
	}

	/**
	 * Unlike the previous test, each Illegal_String entry is sent alone as the whole display name,
	 * with a fresh Api built and initialised per entry; every entry must return 0.
	 */
	@Test(description = "建立資料夾withbadCharactor")
	public void folderCreate_with_Illegal_String() throws APIException,
			IOException {
		String id = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", FileRelayUtil
						.createTestFolderName());
		Api api = null;
		for (String temp : Illegal_String) {
			api = SystemEnviroment.getApi("filerelay.FolderCreate");
			api.initialRequest(getTokenPack());
			api.getRequest().keepOneValueat("display",temp);
			api.getRequest().keepOneValueat("parent", id);
			HttpClientService service = HttpClientServiceManager
					.getHttpClienlet(getTokenPack().getInforelay(), api);
			service.process(api);
			upadateScrip(api.getReponse());
			Assert.assertTrue(api.getReponse().getStatus() == 0, api
					.getStatusCodeMessage());
		}

	}

	
	@Test(description = "folderCreatewithSpace")
	public void folderCreate_with_Space() throws APIException,
			IOException {
		String id = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", FileRelayUtil
						.createTestFolderName());
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("parent", id);
		HttpClientService service =null;
		// The loop runs exactly once, for i = 1, so only the display built by createFillString(1,
		// " ") is tried. Raising the upper bound would send further space-filled names on the same
		// reused Api and parent.
		for(int i=1;i<=1;i++){
			api.getRequest().keepOneValueat("display",StringUtil.createFillString(i, " "));
			service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
			service.process(api);				
			upadateScrip(api.getReponse());
			Assert.assertTrue(api.getReponse().getStatus() == 0, api.getStatusCodeMessage());
		}
	}
	
	
	/**
	 * A generated name with size argument 256 under the user root must be refused with 213. Size
	 * argument 255 in folderCreate_With_MaxNamelength must be accepted with 0; together the two
	 * tests pin the boundary.
	 */
	@Test(description = "folderCreateWithNamelengthTooLong")
	public void folderCreate_With_Namelength_TooLong() throws APIException,
			IOException {
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("parent", "0");
		api.getRequest().keepOneValueat("display",FileRelayUtil.createTestFolderName(256));
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);				
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 213, api.getStatusCodeMessage());
	}
	
	/**
	 * Applies the same 256 size argument and the 213 expectation under a newly created normal
	 * folder instead of the root.
	 */
	@Test(description = "folderCreateWithNamelengthTooLongunderfolder")
	public void folderCreate_under_nornalfolder_With_Namelength_TooLong() throws APIException,
			IOException {
		String id = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", FileRelayUtil
						.createTestFolderName());
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("parent", id);
		api.getRequest().keepOneValueat("display",FileRelayUtil.createTestFolderName(256));
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);				
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 213, api.getStatusCodeMessage());
	}
	
	/**
	 * The fixed literal below is sent unchanged as the display name under a freshly created parent
	 * and must be accepted with 0.
	 */
	@Test(description = "folderCreateWithSpecilaString")
	public void folderCreate_With_Special_String() throws APIException,
			IOException {
		String id = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", FileRelayUtil
						.createTestFolderName());
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("parent", id);
		api.getRequest().keepOneValueat("display","\u2665\u2708\u263a\u266c\u2611\u2660\u260e\u263b\u266b\u2612\u2664\u2624\u2639\u266a\u2640\u2729\u2709\u2620\u2714\u2642\u2605\u2707\u267a\u2716\u2668\u2766\u2601\u270c\u265b\u2741\u262a\u2602\u270f\u265d\u2740\u262d\u2603\u261b\u265e\u273f\u262e\u263c\u261a\u2658\u273e\u262f\u263e\u261d\u2656\u273d\u271d\u2604\u261f\u265f\u273a\u2625\u2702\u270d\u2655\u2735\u2609\u2607\u2608\u2621\u2720\u260a\u260b\u260c\u260d\u2641\u2707\u2622\u2623\u2723\u2721\u261e\u261c\u271c\u271b\u2765\u2648\u2649\u264a\u264b\u264c\u264d\u264e\u264f\u2650\u2651\u2652\u2653\u262c\u262b\u2628\u2627\u2626\u2701\u2703\u2704\u270e\u2710\u2742\u2749\u2746\u2645\u2647\u2646\u2659\u265f\u2654\u2655\u2656\u2657\u2658\u265a\u265b\u265c\u265d\u265e\u00a9\u00ae\u2122\u2026\u221e\u00a5\u20ac\u00a3\u0192$\u2264\u2265\u2211\u00ab\u00bb\u00e7\u222b\u00b5\u25ca\u0131\u2206\u03a9\u2248*\u00a7\u2022\u00b6\u00ac\u2020&\u00a1\u00bf\u00f8\u00e5\u2202\u0153\u00c6\u00e6\u03c0\u00df\u00f7\u2030\u221a\u2260%\u02da\u02c6\u02dc\u02d8\u00af\u2211\u00ba\u00aa\u203d?");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);				
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
	}
	
	/**
	 * With size argument 255 the create at the root must succeed, and findfolder must return
	 * exactly the generated name, so the stored name was not shortened.
	 */
	@Test(description = "建立資料夾withbadCharactor")
	public void folderCreate_With_MaxNamelength() throws APIException,
			IOException {
		String name=FileRelayUtil
		.createTestFolderName(255) ;
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("parent", "0");
		api.getRequest().keepOneValueat("display",name);
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());		
		FolderBase fodlerbase=FileRelayApi.findfolder(getTokenPack(), getTokenPack().getUserid(), getTokenPack().getRootfolderid(), api.getReponse().getStringat("id"));			
		Assert.assertEquals(fodlerbase.getRealdisplay(), name,"Must be equals");
		Assert.assertNotNull(fodlerbase, "Must not Null");
	}
	
	/**
	 * name is assigned inside the keepOneValueat call, so the same string is both sent and
	 * compared. findfolder here searches the new parent id rather than the token pack's root
	 * folder id.
	 */
	@Test(description = "建立資料夾withbadCharactor")
	public void folderCreate_under_normalfolder_With_MaxNamelength() throws APIException,
			IOException {
		//normal folder
		String name=null;
		String id = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", FileRelayUtil
						.createTestFolderName());
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("parent", id);
		api.getRequest().keepOneValueat("display",name=FileRelayUtil.createTestFolderName(255));
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());		
		FolderBase fodlerbase=FileRelayApi.findfolder(getTokenPack(), getTokenPack().getUserid(), id, api.getReponse().getStringat("id"));
		Assert.assertNotNull(fodlerbase, "Must not Null");
		Assert.assertEquals(fodlerbase.getRealdisplay(), name);
	}

	/**
	 * Creates a child inside a new folder through the FileRelayApi helper, then checks it with
	 * findfolder, with propfind by name under the same parent, and once more with findfolder.
	 */
	@Test(description = "在資料夾下建立資料夾")
	public void folderCreate_under_nomalforder() throws APIException,
			IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", FileRelayUtil
						.createTestFolderName());
		String foldername = FileRelayUtil.createTestFolderName();
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), folderid, foldername);
		FolderBase fodlerbase = FileRelayApi.findfolder(getTokenPack(),
				getTokenPack().getUserid(), folderid, id);
		Assert.assertNotNull(fodlerbase, "Must not Null");
		Assert.assertEquals(fodlerbase.getRealdisplay(), foldername,
				"Must be equals");
		Entity en=FileRelayApi.propfind(getTokenPack(),
				getTokenPack().getUserid(), folderid, foldername, FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		Assert.assertTrue(!StringUtil.isNullString(en.getId()));
		Assert.assertEquals(en.getType(), FileRelayAPICostants.NodeType.SYSTEM_FOLDER.toString());
		Assert.assertEquals(en.getId(), id);
		FolderBase fodlerbase2 = FileRelayApi.findfolder(getTokenPack(),
				getTokenPack().getUserid(), folderid, id);
		Assert.assertNotNull(fodlerbase2, "Must not Null");
		
	}
	
	/**
	 * Registers a brand-new account, gets its service gateway and token, and creates a folder in
	 * that account's root. The current user then names that folder as parent and must get 218.
	 */
	@Test(description = "")
	public void folderCreate_at_other_account_folder() throws APIException, IOException{
		TestUserInfo user=RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		String sg=ServicePortalApi.requestServiceGateway(getServiceportalUrl(), user.getUserid(), user.getHashpwd(), null);
		Token othertoken=ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(user.getUserid(),user.getHashpwd()),false,false,false);
		String name=FileRelayUtil.createTestFolderName();
		String root=FileRelayApi.folderCreate(othertoken, othertoken.getUserid(), "0", name);		
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("parent", root);
		api.getRequest().keepOneValueat("display",name);			
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 218, api.getStatusCodeMessage());
	}

	/**
	 * The parent is removed and the recycle bin is emptied before the create, so the request
	 * targets a removed and purged folder id; 218 is expected.
	 */
	@Test(description = "")
	public void folderCreate_at_delete_folder() throws APIException, IOException{
		String name=FileRelayUtil.createTestFolderName();
		String root=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", name);
		FileRelayApi.folderRemove(getTokenPack(), root, true);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("parent", root);
		api.getRequest().keepOneValueat("display",name);			
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());		
		Assert.assertEquals(api.getReponse().getStatus(), 218, api.getStatusCodeMessage());
	}
	
	
	/**
	 * Creates under removed folders and under several fixed negative parent ids, including the
	 * folders reported as MyRecycleBin and MyWastebin; every attempt must be refused with 218.
	 */
	@Test(description = "")
	public void folderCreate_at_delete_folder_check_MyRecycleBin_MyWastebin() throws APIException, IOException{
		String name=FileRelayUtil.createTestFolderName();
		String root=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "-5", name);
		FileRelayApi.folderRemove(getTokenPack(), root, true);	
		// pendingUpdateTreeSizeAndQuotaTool runs between the removal and the create attempt, so
		// the refusal is checked after that processing step has finished.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool(); 
		
		// This eight-argument folderCreate overload returns a FolderBase whose status is asserted,
		// so a refusal is checked as a value. The root id is passed as the assertion message.
		FolderBase folderBase=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root, name,false,false,null,false);	
		Assert.assertEquals(folderBase.getStatus(), 218,root);
		
		root=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "-22", name);
		FileRelayApi.folderRemove(getTokenPack(), root, true);	
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool(); 
		
		folderBase=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root, name,false,false,null,false);		
		Assert.assertEquals(folderBase.getStatus(), 218);
				
		// Parents -25 and -26 are each tried twice in a row, and every one of the four attempts
		// must still report 218.
		folderBase=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "-25", name,false,false,null,false);		
		Assert.assertEquals(folderBase.getStatus(), 218);

		folderBase=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "-26", name,false,false,null,false);		
		Assert.assertEquals(folderBase.getStatus(), 218);
		
		folderBase=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "-25", name,false,false,null,false);		
		Assert.assertEquals(folderBase.getStatus(), 218);

		folderBase=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "-26", name,false,false,null,false);		
		Assert.assertEquals(folderBase.getStatus(), 218);
		// getpersonalsystemfolder must succeed for both names. The folderid value that each
		// returns becomes the parent for the last two create attempts.
		ResultBean rb=InfoRelayApi.getpersonalsystemfolder(getTokenPack(), getTokenPack().getUserid(), "MyRecycleBin");
		Assert.assertEquals(rb.getStatus(), 0);
		
		ResultBean r_b=InfoRelayApi.getpersonalsystemfolder(getTokenPack(), getTokenPack().getUserid(), "MyWastebin");
		Assert.assertEquals(r_b.getStatus(), 0);
		

		folderBase=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),rb.get("folderid"), name,false,false,null,false);		
		Assert.assertEquals(folderBase.getStatus(), 218);
	
		
		folderBase=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), r_b.get("folderid"), name,false,false,null,false);		
		Assert.assertEquals(folderBase.getStatus(), 218);
}
	
	/**
	 * Only parent 0 is set and display is never given a value; the server must answer 211.
	 */
	@Test(description = "使用空的名稱建立資料夾")
	public void folderCreatewithNulldisplay() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("parent", "0");
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());	
		Assert.assertEquals(api.getReponse().getStatus(), 211, api
				.getStatusCodeMessage());
	}

	@Test(description = "使用空的USERID建立資料夾")
	public void folderCreatewithNullUserid() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.initialRequest(getTokenPack());
		// display is not set here either, so this request lacks both display and userid; 211 is
		// expected.
		api.getRequest().keepOneValueat("userid", null);
		api.getRequest().keepOneValueat("parent", "0");
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());	
		Assert.assertEquals(api.getReponse().getStatus(), 211, api
				.getStatusCodeMessage());
	}

	/**
	 * Only display is set. With no parent, status 225 passes without any assertion, and any other
	 * status must equal 999.
	 */
	@Test(description = "使用空的Parent建立資料夾")
	public void folderCreatewithNullParent() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("display",FileRelayUtil.createTestFolderName());
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());	
		if(api.getReponse().getStatus()!=225){
		Assert.assertEquals(api.getReponse().getStatus(), 999, api	.getStatusCodeMessage());
		}
	}

	/**
	 * Creates under -5, then browses the alias system.sync.root with the client version argument
	 * 2.2.10 and expects the new id among the returned folders. The folder is then confirmed by
	 * propfind under -5.
	 */
	@Test(description = "")
	public void folderCreate_under_SyncCenter() throws APIException,
			IOException {
		String name=null;
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("display", name=FileRelayUtil.createTestFolderName());
		api.getRequest().keepOneValueat("parent", "-5");
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());	
		Assert.assertEquals(api.getReponse().getStatus(), 0, api
				.getStatusCodeMessage());	
		String folderid = api.getReponse().getStringat("id");
		FolderBrowse fb=FileRelayApi.folderBrowse_clientversion(getTokenPack(), getTokenPack().getUserid(), "system.sync.root", null,"2.2.10");
		Assert.assertNotNull(fb.getFolders(), "Must not Null");
		boolean check=false;
		for(FolderBase fb_b:fb.getFolders()){
			// check is reassigned on every pass and the loop breaks on the first match. It
			// therefore ends true only when some folder id equals folderid, and stays false if the
			// list is empty.
			if(check=fb_b.getId().equals(folderid)){
				break;
			}
		}
		Assert.assertTrue(check);
		Entity en=FileRelayApi.propfind(getTokenPack(),
				getTokenPack().getUserid(), "-5", name, FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		Assert.assertTrue(!StringUtil.isNullString(en.getId()));
		Assert.assertEquals(en.getType(), FileRelayAPICostants.NodeType.SYSTEM_FOLDER.toString(),api
				.getStatusCodeMessage());
		
		Assert.assertEquals(en.getId(), folderid, api.getStatusCodeMessage());
	}
	
	/**
	 * Tests the duplicate-name rule under -5: the first create must return 0 and the identical
	 * second create must get 214.
	 */
	@Test(description = "")
	public void folderCreate_samename_at_SyncCenter() throws APIException,
			IOException {
		String name =FileRelayUtil.createRandomChinese(2);
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("display", name);
		api.getRequest().keepOneValueat("parent", "-5");
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api
				.getStatusCodeMessage());
		api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("display", name);
		api.getRequest().keepOneValueat("parent", "-5");
		service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 214, api
				.getStatusCodeMessage());
	}
	

	/**
	 * Creates under -7 and finds the folder again through findfolder with the alias
	 * system.oeo.root, then confirms it by propfind under -7.
	 */
	@Test(description = "")
	public void folderCreate_under_OeoCenter() throws APIException,
			IOException {
		String name=null;
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("display", name=FileRelayUtil.createTestFolderName());
		api.getRequest().keepOneValueat("parent", "-7");
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());	
		Assert.assertEquals(api.getReponse().getStatus(), 0, api
				.getStatusCodeMessage());	
		String folderid = api.getReponse().getStringat("id");
		FolderBase fodlerbase=FileRelayApi.findfolder(getTokenPack(), getTokenPack().getUserid(), "system.oeo.root", folderid);
		Assert.assertNotNull(fodlerbase, "Must not Null");			
		Entity en=FileRelayApi.propfind(getTokenPack(),
				getTokenPack().getUserid(), "-7", name, FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		Assert.assertTrue(!StringUtil.isNullString(en.getId()));
		Assert.assertEquals(en.getType(), FileRelayAPICostants.NodeType.SYSTEM_FOLDER.toString(),api
				.getStatusCodeMessage());		
		Assert.assertEquals(en.getId(), folderid, api.getStatusCodeMessage());
	}
	
	/**
	 * Under -7 a duplicate is not refused: both identical requests must return 0, unlike the 214
	 * expected under 0, -5, -1 and normal folders.
	 */
	@Test(description = "")
	public void folderCreate_samename_at_OeoCenter_notcheck() throws APIException,
			IOException {
		String name =FileRelayUtil.createRandomChinese(2);
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("display", name);
		api.getRequest().keepOneValueat("parent", "-7");
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api
				.getStatusCodeMessage());
		api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("display", name);
		api.getRequest().keepOneValueat("parent", "-7");
		service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api
				.getStatusCodeMessage());
	}
	
	
	/**
	 * Creates under -1 and expects findfolder to return the same id whether the parent is given as
	 * -1 or as system.my.encrypted.root.
	 */
	@Test(description = "")
	public void folderCreate_under_Encrypted() throws APIException,
			IOException {
		String name=null;
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("display", name=FileRelayUtil.createTestFolderName());
		api.getRequest().keepOneValueat("parent", "-1");
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());	
		Assert.assertEquals(api.getReponse().getStatus(), 0, api
				.getStatusCodeMessage());	
		String folderid = api.getReponse().getStringat("id");
		Entity en=FileRelayApi.propfind(getTokenPack(),
				getTokenPack().getUserid(), "-1", name, FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		Assert.assertTrue(!StringUtil.isNullString(en.getId()));
		Assert.assertEquals(en.getType(), FileRelayAPICostants.NodeType.SYSTEM_FOLDER.toString(),api
				.getStatusCodeMessage());		
		Assert.assertEquals(en.getId(), folderid, api.getStatusCodeMessage());
		FolderBase fodlerbase=FileRelayApi.findfolder(getTokenPack(), getTokenPack().getUserid(), "-1", folderid);
		Assert.assertNotNull(fodlerbase, "Must not Null");			
		Assert.assertEquals(fodlerbase.getId(), en.getId());	
		fodlerbase=FileRelayApi.findfolder(getTokenPack(), getTokenPack().getUserid(), "system.my.encrypted.root", folderid);
		Assert.assertNotNull(fodlerbase, "Must not Null");			
		Assert.assertEquals(fodlerbase.getId(),en.getId());	
	}
	
	/**
	 * Tests the duplicate-name rule under -1: the first create must return 0 and the identical
	 * second create must get 214.
	 */
	@Test(description = "")
	public void folderCreate_samename_at_Encrypted() throws APIException,
			IOException {
		String name =FileRelayUtil.createRandomChinese(2);
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("display", name);
		api.getRequest().keepOneValueat("parent", "-1");
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 0, api
				.getStatusCodeMessage());
		api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("display", name);
		api.getRequest().keepOneValueat("parent", "-1");
		service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 214, api
				.getStatusCodeMessage());
	}

	
	/**
	 * Sets isok to false, so callers using this form expect the folder create to be refused with
	 * 214.
	 */
	private void folderCreate_with_samefilename(String root) throws APIException,
	IOException {
		folderCreate_with_samefilename(root,false);
	}

	/**
	 * Uploads a file of length argument 0 with a random one-character Chinese name into root, then
	 * requests a folder with that same name in the same parent. isok true requires status 0; false
	 * requires 214.
	 */
	private void folderCreate_with_samefilename(String root,boolean isok) throws APIException,
			IOException {
		String name =FileRelayUtil.createRandomChinese(1);
		FileRelayApi.fileUpload(getTokenPack(), root, name, 0l);
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		// setScrip copies the token pack's value after the upload has run and before
		// initialRequest builds the folder request.
		setScrip(getTokenPack().getScrip());
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("display", name);
		api.getRequest().keepOneValueat("parent", root);			
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		if(isok){
			Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());	
		}else{
			Assert.assertEquals(api.getReponse().getStatus(), 214, api.getStatusCodeMessage());
		}
	}
	
	/**
	 * These wrappers apply the file-name collision check to 0, a new normal folder, -7, -5 and -1.
	 * Only the -7 wrapper passes isok true and expects the folder to be created.
	 */
	@Test(description = "")
	public void folderCreate_with_samefilename_root() throws APIException,
			IOException {
		folderCreate_with_samefilename("0");
	}
		
	
	@Test(description = "")
	public void folderCreate_with_samefilename_normalfolder() throws APIException,
			IOException {
		String root=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil
				.createTestFolderName());
		folderCreate_with_samefilename(root);
	}
	
	/**
	 * -7 is the only parent here where a folder may take the name of an existing file, which
	 * matches the duplicate-folder behaviour in folderCreate_samename_at_OeoCenter_notcheck.
	 */
	@Test(description = "")
	public void folderCreate_with_samefilename_OEOROOT_notcheck() throws APIException,
			IOException {
		String root="-7";
		folderCreate_with_samefilename(root,true);
	}
	
	@Test(description = "")
	public void folderCreate_with_samefilename_SyncCenter() throws APIException,
			IOException {
		String root="-5";
		folderCreate_with_samefilename(root);
	}
		
	@Test(description = "")
	public void folderCreate_with_samefilename_Encrypted() throws APIException,
			IOException {
		String root="-1";
		folderCreate_with_samefilename(root);
	}
	
	
	public void  folderCreate_samename_after_remove(String folderroot,String computerseq) throws APIException, IOException{
		String name =FileRelayUtil.createTestFolderName();
		// The first folder is removed and the recycle bin is cleared before the same name is
		// created again, so the second create exercises reuse of a purged name.
		String newfolder=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),folderroot, name,false,false,computerseq);
		FileRelayApi.folderRemove(getTokenPack(), newfolder, true,computerseq);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),folderroot, name,false,false,computerseq);
		FileRelayApi.folderRemove(getTokenPack(), id, true,computerseq);
		
		//file
		
		id=FileRelayApi.fileUpload(getTokenPack(), folderroot, name, new RandomByteGenerateInputStream(0l),computerseq);
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), id, true,computerseq);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		// getEntryinfo is queried for the file id only after the file has been removed and the
		// recycle bin cleared.
		Entryinfo ent=FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), false, id, false);
		// A non-null, non-empty computerseq marks the backup case, where the lookup must return
		// status 0 with isbackup 1. A null or empty computerseq expects status 219.
		if(computerseq!=null && computerseq.length()>0){
			Assert.assertEquals(ent.getStatus(), 0);
			Assert.assertEquals(ent.getIsbackup(), 1);
		}else{
			Assert.assertEquals(ent.getStatus(), 219);	
		}
		// A final create of the same name ends the cycle, after both a folder and a file with that
		// name have been removed from folderroot.
		FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),folderroot, name,false,false,computerseq);
	}
	
	@Test(description = "")
	public void folderCreate_samename_after_remove_at_root() throws APIException, IOException{
		folderCreate_samename_after_remove("0", null);
	}
	
	@Test(description = "")
	public void folderCreate_samename_after_remove_at_normalfolder() throws APIException, IOException{
		folderCreate_samename_after_remove(FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),"0", FileRelayUtil
		.createTestFolderName()),null);
	}
	
	/**
	 * Clears existing backups for this computer name first, then creates one backup root and
	 * passes its id and computerseq to the helper as folderroot.
	 */
	@Test(description = "")
	public void folderCreate_samename_after_remove_at_backup() throws APIException, IOException{
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(), FileRelayUtil.getComputername(), getTokenPack().getUserid());			
		BackUpRootFolder backUpRootFolder=(BackUpRootFolder)BackupServiceUtility.createBackUp(getTokenPack(), getTokenPack().getUserid(), FileRelayUtil.getComputername(), getTokenPack().getUserid(),1).get(0);
		folderCreate_samename_after_remove(backUpRootFolder.getId(),backUpRootFolder.getComputerseq());
		}
	
	/**
	 * Creates under a freshly made backup root without sending any computerseq and expects 999.
	 */
	@Test(description = "")
	public void folderCreate_null_caomputerseq() throws APIException, IOException{
		String name =FileRelayUtil.createTestFolderName();
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(), FileRelayUtil.getComputername(), getTokenPack().getUserid());			
		BackUpRootFolder backUpRootFolder=(BackUpRootFolder)BackupServiceUtility.createBackUp(getTokenPack(), getTokenPack().getUserid(), FileRelayUtil.getComputername(), getTokenPack().getUserid(),1).get(0);
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("display", name);
		api.getRequest().keepOneValueat("parent",backUpRootFolder.getId());
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		upadateScrip(api.getReponse());
		Assert.assertEquals(api.getReponse().getStatus(), 999, api.getStatusCodeMessage());
	}

	/**
	 * Runs checkrootfolder for the user root 0 and then for -15.
	 */
	@Test(description = "")
	public void folderCreate_check_RootFolder() throws APIException, IOException{
		//user root dolder
		String root="0";
		checkrootfolder(root);
		root="-15";
		checkrootfolder(root);
	}
	
	/**
	 * Creates three backup roots and uses the third (index 2). Its stored root folder id must read
	 * -3, and a child created with the backup's computerseq must read -3 as well.
	 */
	@Test(description = "")
	public void folderCreate_check_RootFolder_backup() throws APIException, IOException{
		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(), FileRelayUtil.getComputername(), getTokenPack().getUserid());			
		BackUpRootFolder backUpRootFolder=(BackUpRootFolder)BackupServiceUtility.createBackUp(getTokenPack(), getTokenPack().getUserid(), FileRelayUtil.getComputername(), getTokenPack().getUserid(),3).get(2);			
		String rootid=UserEntryUtil.getUserFolderTableRootFolderId(null, getServicegatewayUrl(), backUpRootFolder.getId());
		Assert.assertEquals(rootid,"-3");
		String id=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),backUpRootFolder.getId(), FileRelayUtil.createTestFolderName(),false,false,backUpRootFolder.getComputerseq());
		rootid=UserEntryUtil.getUserFolderTableRootFolderId(null, getServicegatewayUrl(),id);
		Assert.assertEquals(rootid,"-3");	
		// The child's stored root id, and that of each of the next 20 descendants, is set to null
		// right after creation. The one extra folder created below them must still record -3.
		UserEntryUtil.setRootFolderId(null, getServicegatewayUrl(), id, null);
		String tempid=id;
		for(int i=0;i<20;i++){
			tempid=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),tempid, FileRelayUtil.createTestFolderName(),false,false,backUpRootFolder.getComputerseq());
			UserEntryUtil.setRootFolderId(null, getServicegatewayUrl(), tempid, null);
		}
		tempid=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),tempid, FileRelayUtil.createTestFolderName(),false,false,backUpRootFolder.getComputerseq());			
		rootid=UserEntryUtil.getUserFolderTableRootFolderId(null, getServicegatewayUrl(),tempid);
		Assert.assertEquals(rootid,"-3");
	}
	
	/**
	 * Checks the stored root folder id for folders built under root in three cases: a direct
	 * child, the folder 21 levels down a chain of plain creates, and the end of a chain whose
	 * ancestors' stored ids were nulled. Each case must record root.
	 */
	private void checkrootfolder(String root) throws APIException, IOException{
		String id=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),root, FileRelayUtil.createTestFolderName());
		String rootid=UserEntryUtil.getUserFolderTableRootFolderId(null, getServicegatewayUrl(), id);
		Assert.assertEquals(rootid,root);
		String tempid=id;
		// Each pass creates inside the previous folder, so after 20 passes tempid sits 21 levels
		// below root.
		for(int i=0;i<20;i++){
			tempid=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),tempid, FileRelayUtil.createTestFolderName());
		}	
		rootid=UserEntryUtil.getUserFolderTableRootFolderId(null, getServicegatewayUrl(), tempid);
		Assert.assertEquals(rootid,root);
		id=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),root, FileRelayUtil.createTestFolderName());		
		rootid=UserEntryUtil.getUserFolderTableRootFolderId(null, getServicegatewayUrl(), id);
		Assert.assertEquals(rootid,root);
		// From here on, each new folder's stored root id is nulled right after it is created. The
		// last create below therefore has only nulled ancestors up to id, yet it must still record
		// root.
		UserEntryUtil.setRootFolderId(null, getServicegatewayUrl(), id, null);
		tempid=id;
		for(int i=0;i<20;i++){
			tempid=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),tempid, FileRelayUtil.createTestFolderName());
			UserEntryUtil.setRootFolderId(null, getServicegatewayUrl(), tempid, null);
		}
		tempid=FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),tempid, FileRelayUtil.createTestFolderName());			
		rootid=UserEntryUtil.getUserFolderTableRootFolderId(null, getServicegatewayUrl(),tempid);
		Assert.assertEquals(rootid,root);
	}

}
