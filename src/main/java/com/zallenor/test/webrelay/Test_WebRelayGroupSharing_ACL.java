/*
 * Exercises a web relay's handling of folders shared through InfoRelayApi.setACL and
 * setAdvancedShareCode. It checks what a second registered user may upload, download, rename,
 * remove or version inside a folder owned by the getTokenPack user. Most tests follow one path:
 * the owner builds a root, folderid and folderid2 chain with FileRelayApi.folderCreate and sets
 * the share on folderid. The other user then calls WebRelayApi with a cookie holding sid 10014 and
 * an Authorization header from AuthHeader, and the test asserts the returned status codes, file
 * ids and entry info. Tree size and quota assertions follow a call to
 * PendingUpdateTreeSizeAndQuotaTool, and the private check helpers at the end return the second
 * user's status for the caller to compare with 245.
 */
package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ACL;
import com.zallenor.qed.bean.ChecksumTable;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.Filehistory;
import com.zallenor.qed.bean.FilehistoryList;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload_Result;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.io.SHA512CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.ByteCountOutputStream;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.serviceportal.Test_SelfActivation;
import com.zallenor.test.util.ACLBeanUtil;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.SIDinfoUtil;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;
import com.zallenor.utils.IOUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;

import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * The annotations tag these tests with the name GroupSharing, case type directupload, service
 * webrelay and TestUser test data. Members used here without a declaration, such as getTokenPack,
 * getDefaultInitbinaryupload, initNormalUser, addVersion_binaryupload, dislpay, panel, responseurl
 * and the URL getters, come from WebRelayStorageFactory or its ancestors.
 */
@TestDescription(testname = "GroupSharing")
@TestCaseType(name = "directupload", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_WebRelayGroupSharing_ACL extends WebRelayStorageFactory {

	private static final long serialVersionUID = 8708759319681718030L;

	/**
	 * Runs once before the tests of this class. It checks the sid record 10014 for the key string
	 * through SIDinfoUtil, with a null first argument and the trailing values 0 and 1, then pauses
	 * through waitCache. Every test below sends the same sid 10014 in its cookie, so this check
	 * has run before any of them starts.
	 */
	@BeforeClass
	public void beforeClassGroupSharing() throws APIException, IOException {
		SIDinfoUtil.checkAreaDBSidInfo(null, 10014L, "PROGKEY_PLACEHOLDER", 0, 1);
		waitCache();
	}

	/**
	 * Blocks the calling thread for 5000 ms through ThreadUtil.sleep and does nothing else;
	 * beforeClassGroupSharing is its only caller.
	 */
	private void waitCache() {
		ThreadUtil.sleep(5000);

	}

	/**
	 * When true, test_ACL_Webrelay_binaryupload also reads the checksum table in the lab database
	 * and checks the row's count before and after the recycle bin is cleared. It starts as true,
	 * and the getter and setter below are its only other accessors.
	 */
	private boolean checkdb = true;

	public boolean isCheckdb() {
		return checkdb;
	}

	/**
	 * Affects only test_ACL_Webrelay_binaryupload, and only if it is called before that test
	 * reaches its checkdb branch.
	 */
	public void setCheckdb(boolean checkdb) {
		this.checkdb = checkdb;
	}

	/**
	 * Checks that two users with full control on a shared folder can both upload content with the
	 * same checksum, rename each other's files and remove them. Along the way it asserts that the
	 * tree size grows by both uploads and that removed files land in the owner's MyRecycleBin.
	 * When checkdb is set, it also asserts that the checksum table counts three entries and drops
	 * to zero once the recycle bin is cleared.
	 */
	@Test
	public void test_ACL_Webrelay_binaryupload() throws Exception {
		// Handed to setACL as the string "2". The response only has to report a non-null
		// expiredtime, so the exact value is not checked.
		int addhour = 2;

		// A second account, distinct from the getTokenPack owner, whose token is used for every
		// cross-user call; it is added to the ACL below.
		Token otherToken = this.initNormalUser();
		
		// Folder chain owned by getTokenPack: root under "0", folderid under root and folderid2
		// under folderid. The share is set on folderid only, so the uploads into folderid2 rely on
		// the rights granted on its parent.
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName());
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName());
		String folderid2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid,
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName());

		// Both the owner and the other user get full control, so the list names every account that
		// works inside the folder in this test.
		List<ACL> userids = new ArrayList<ACL>();

		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getFullControl(otherToken.getUserid()));

		String pwd = "aaAA";
		// After folderid come the password, the expiry hours as text and "1", which comes back as
		// isgroupaware "1". Because a password is passed, ispasswordneeded is expected as "1" as
		// well. The ACL list sits in the tenth position, and the nulls around it leave the other
		// share options unset; the ninth position carries folderquota in the quota tests.
		ResultBean resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", folderid, pwd,
				String.valueOf(addhour), "1", //
				null, null, userids, null, null, null, null, null, null, null, false);

		assertEquals(resultinfo.getStatus(), 0);

		assertNotNull(resultinfo.get("sharecode"));
		assertEquals(resultinfo.get("ispasswordneeded"), "1");
		assertEquals(resultinfo.get("isgroupaware"), "1");
		assertNotNull(resultinfo.get("expiredtime"));

		// The cookie carries sid 10014, and the header is built from the same key string checked
		// in beforeClassGroupSharing. Both are passed together with the trailing "1" on the other
		// user's calls.
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = com.zallenor.test.util.AuthHeader.getAuthHeader("PROGKEY_PLACEHOLDER");

		// check cross user auto upload same checksum
		Initbinaryupload initbean = getDefaultInitbinaryupload(folderid2);
		
		// Tree size of folderid, read through the other user before any upload. The assertion
		// after the refresh compares against this value.
		Entryinfo folderid_entryinfo = FileRelayApi.getEntryinfo(otherToken, otherToken.getUserid(), //
				true, folderid, true);
		
		
		// Generates 512 random bytes. The stream also exposes a checksum through getCheckSum,
		// which is used as the sg of the second and third uploads.
		long size = 512;
		SHA512CheckSumRandomByteGenerateInputStream sha512is = new SHA512CheckSumRandomByteGenerateInputStream(true,
				size);

		// First upload by the other user, into folderid2. Status 0 and a file id show that full
		// control on folderid lets a non-owner write into its subfolder.
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(otherToken.getWebrelay(),
				otherToken.getToken(), initbean, sha512is, 8192, false, false, null, true, null,
				cookie, authorization, "1");

		assertEquals(finishbinaryupload.getStatus(), 0);
		assertNotNull(finishbinaryupload.getFileid());

		// The second upload goes directly into folderid under a random name from
		// createRandomChinese(123). Its sg is the first stream's checksum and its fs is the same
		// 512. The test expects a new file id rather than the first one, so two uploads with an
		// identical checksum must stay two separate entries.
		String _name = com.zallenor.qed.util.FileRelayUtil.createRandomChinese(123);
		Initbinaryupload _initbean = new Initbinaryupload();
		_initbean.setPa(folderid);
		_initbean.setNatoBase64(_name);
		_initbean.setSg(sha512is.getCheckSum());
		_initbean.setFs(String.valueOf(size));

		Finishbinaryupload result = WebRelayApi.binaryupload(otherToken.getWebrelay(), otherToken.getToken(), _initbean,
				sha512is, 8192, false, false, null, false, null, cookie, authorization, "1");

		assertNotNull(result.getFileid());
		assertTrue(!result.getFileid().equalsIgnoreCase(finishbinaryupload.getFileid()));

		// The owner renames the other user's first file without the Authorization header, and the
		// other user renames the second file with it. The two getEntryinfo reads that follow check
		// that each user sees the name set by the other.
		String newname = com.zallenor.qed.util.FileRelayUtil.createRandomChinese(2);
		FileRelayApi.fileRename(getTokenPack(), getTokenPack().getUserid(), finishbinaryupload.getFileid(), newname,
				null, true, cookie, null, null, false);

		String newname2 = com.zallenor.qed.util.FileRelayUtil.createRandomChinese(2);
		FileRelayApi.fileRename(otherToken, otherToken.getUserid(), result.getFileid(), newname2, null, true, cookie,
				authorization, "1", false);

		Entryinfo entryinfo = FileRelayApi.getEntryinfo(otherToken, otherToken.getUserid(), //
				false, finishbinaryupload.getFileid(), true);
		assertEquals(entryinfo.getRealdisplay(), newname);

		Entryinfo entryinfo2 = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), //
				false, result.getFileid(), true);
		assertEquals(entryinfo2.getRealdisplay(), newname2);
		
		// treesize check
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		// After the refresh, the folder's tree size must equal the earlier value plus 512 + 512 =
		// 1024, one share for each upload so far. The file in folderid2 counts because folderid2
		// lies inside folderid.
		Entryinfo folderid_entryinfo_afeter = FileRelayApi.getEntryinfo(otherToken, otherToken.getUserid(), //
				true, folderid, true);
		assertEquals(folderid_entryinfo_afeter.getTreesize(),
				folderid_entryinfo.getTreesize() + size + size);

		// Reuses the second bean with "a" appended to its name, so the owner's upload gets a name
		// of its own while keeping the same checksum and size. It must again yield a file id
		// different from the first.
		_initbean.setNatoBase64(_name + "a");

		Finishbinaryupload result1 = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				_initbean, sha512is, 8192, false, false, null, false, null, cookie, authorization,
				"1");

		assertNotNull(result1.getFileid());
		assertTrue(!result1.getFileid().equalsIgnoreCase(finishbinaryupload.getFileid()));

		// The other user removes all three files, including the one uploaded by the owner.
		FileRelayApi.fileRemove(otherToken, otherToken.getUserid(), result1.getFileid(), //
				true, null, null, null, cookie, authorization, "1", false);

		FileRelayApi.fileRemove(otherToken, otherToken.getUserid(), finishbinaryupload.getFileid(), //
				true, null, null, null, cookie, authorization, "1", false);

		FileRelayApi.fileRemove(otherToken, otherToken.getUserid(), result.getFileid(), //
				true, null, null, null, cookie, authorization, "1", false);

		// Both reads go through the owner's token. The removed files are expected to have the
		// owner's MyRecycleBin as parent even though the other user removed them, so removals
		// inside the shared folder end up in the folder owner's bin.
		entryinfo = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), //
				false, finishbinaryupload.getFileid(), true);

		entryinfo2 = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), //
				false, result.getFileid(), true);

		ResultBean rs = InfoRelayApi.getpersonalsystemfolder(getTokenPack(), getTokenPack().getUserid(), //
				"MyRecycleBin");
		String myRecycleBin_id = rs.get("folderid");

		assertEquals(entryinfo.getParent(), myRecycleBin_id);
		assertEquals(entryinfo2.getParent(), myRecycleBin_id);
		
		// All three files carry the same checksum, so the single checksum table row is expected to
		// count "3". Once the owner clears the recycle bin that holds the removed files, the count
		// is expected to be "0" while the row itself remains. Counts are compared as strings.
		if(checkdb){
			//紀錄db
			ArrayList<ChecksumTable> list = com.zallenor.test.util.db.UserEntryUtil.getChecksumTable_by_Checksum(
					TestEnv.lab, 
					getServicegatewayUrl(), 
					sha512is.getCheckSum());
			assertEquals(list.size(),1);
			assertEquals(list.get(0).getCount(),"3");
			
			InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
			
			list = com.zallenor.test.util.db.UserEntryUtil.getChecksumTable_by_Checksum(
					TestEnv.lab, 
					getServicegatewayUrl(), 
					sha512is.getCheckSum());
			assertEquals(list.size(),1);
			assertEquals(list.get(0).getCount(),"0");			
		}
		
	}

	/**
	 * Checks the status codes the other user gets across share states. With isgroupaware "0" and
	 * no ACL, uploads return 218 with and without the trailing "1". With setAdvancedShareCode
	 * listing only the owner, they return 245 with "1" and 218 without. It then changes the share
	 * between resume and finish to show that finish re-checks the current setting, and ends with a
	 * header built from a different key, which returns 5.
	 */
	@Test
	public void test_ACL_Webrelay_binaryupload_error_code() throws APIException, IOException, ParseException,
			NoSuchAlgorithmException {
		int addhour = 2;

		// A freshly registered account and its token from the service gateway, built from the
		// account's user id and hashed password; the three false flags go unchanged to
		// tokenProcess.
		TestUserInfo otherInfo = com.zallenor.test.util.RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
				com.zallenor.test.api.ServicePortalApi.getRegisterBean(false, null, true, true));

		Token otherToken = com.zallenor.test.api.ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
				new com.zallenor.test.bean.RequestTokenBean(otherInfo.getUserid(), otherInfo.getHashpwd()), false, false,
				false);

		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName());
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName());
		String folderid2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid,
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName());

		// Full-control list for the owner and the other user. It is first used when the share is
		// switched back on after the owner-only phase.
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getFullControl(otherToken.getUserid()));
		// Holds only the owner, so setAdvancedShareCode below turns group awareness on without
		// listing the other user.
		ArrayList<String> _userids = new ArrayList<String>();
		_userids.add(getTokenPack().getUserid());

		String pwd = "aaAA";
		// Sets isgroupaware "0" with no ACL list, so the folder is shared with a password but
		// without any named members.
		ResultBean resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", folderid, pwd,
				String.valueOf(addhour), "0", //
				null, null, null, null, null, null, null, null, null, null, false);

		assertEquals(resultinfo.getStatus(), 0);

		assertNotNull(resultinfo.get("sharecode"));
		assertEquals(resultinfo.get("ispasswordneeded"), "1");
		assertEquals(resultinfo.get("isgroupaware"), "0");
		assertNotNull(resultinfo.get("expiredtime"));

		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = com.zallenor.test.util.AuthHeader.getAuthHeader("PROGKEY_PLACEHOLDER");

		Initbinaryupload initbean = getDefaultInitbinaryupload(folderid2);

		long size = 512;
		SHA512CheckSumRandomByteGenerateInputStream sha512is = new SHA512CheckSumRandomByteGenerateInputStream(true,
				size);

		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(otherToken.getWebrelay(),
				otherToken.getToken(), initbean, sha512is, 8192, false, false, null, true, null,
				cookie, authorization, "1");

		// The other user is refused with 218 while the share is not group aware. The next call
		// repeats the upload with null in place of the trailing "1" and must also get 218, with no
		// file id.
		assertEquals(finishbinaryupload.getStatus(), 218);

		// without av
		finishbinaryupload = WebRelayApi.binaryupload(otherToken.getWebrelay(), otherToken.getToken(), initbean,
				sha512is, 8192, false, false, null, true, null, cookie, authorization, null);

		assertEquals(finishbinaryupload.getStatus(), 218);
		assertNull(finishbinaryupload.getFileid());

		// set av
		resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", folderid, pwd,
				String.valueOf(addhour), "1", //
				null, null, _userids, false);
		// Group awareness is now on through setAdvancedShareCode, but the member list holds only
		// the owner.
		assertEquals(resultinfo.getStatus(), 0);

		finishbinaryupload = WebRelayApi.binaryupload(otherToken.getWebrelay(), otherToken.getToken(), initbean,
				sha512is, 8192, false, false, null, true, null, cookie, authorization, "1");

		// The same upload now returns 245 with the trailing "1". Without it, in the next call, the
		// status stays 218, so the code returned depends on both the share state and that
		// argument.
		assertEquals(finishbinaryupload.getStatus(), 245);

		// without av
		finishbinaryupload = WebRelayApi.binaryupload(otherToken.getWebrelay(), otherToken.getToken(), initbean,
				sha512is, 8192, false, false, null, true, null, cookie, authorization, null);

		assertEquals(finishbinaryupload.getStatus(), 218);

		// Gives full control to both users again, so the following init and resume succeed.
		resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", folderid, pwd,
				String.valueOf(addhour), "1", //
				null, null, userids, null, null, null, null, null, null, null, false);
		assertEquals(resultinfo.getStatus(), 0);

		// using webrelay_initbinaryupload
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(otherToken.getWebrelay(),
				otherToken.getToken(), initbean, //
				false, null, null, cookie, authorization, "1");
		assertEquals(result.getStatus(), 0);

		// Sends 123 random bytes into the open transaction with an 8192-byte buffer; the -1 is
		// passed unchanged to resumebinaryupload.
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(otherToken.getWebrelay(), otherToken.getToken(),
				result.getTransid(), //
				new RandomByteGenerateInputStream(123), 8192, false, false, -1, null, //
				null, cookie, authorization, "1");

		assertEquals(resultBean.getStatus(), 0);

		// Withdraws the group share between resume and finish. The finish that follows must fail
		// with 218, so rights are checked again at finish time and not only at init.
		resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", folderid, pwd,
				String.valueOf(addhour), "0", //
				null, null, null, null, null, null, null, null, null, null, false);
		assertEquals(resultinfo.getStatus(), 0);

		Finishbinaryupload _finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(otherToken.getWebrelay(),
				otherToken.getToken(), result.getTransid(), //
				result.getLatestchecksum(), false, null, null, //
				cookie, authorization, "1");
		assertEquals(_finishbinaryupload.getStatus(), 218);

		// without av
		_finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(otherToken.getWebrelay(), otherToken.getToken(),
				result.getTransid(), //
				result.getLatestchecksum(), false, null, null, //
				cookie, authorization, "0");
		// With "0" instead of "1" as the trailing argument, the same finish also returns 218.
		assertEquals(_finishbinaryupload.getStatus(), 218);

		// Grants full control again and opens a new transaction, so the next finish can be tested
		// against the owner-only advanced share code.
		resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", folderid, pwd,
				String.valueOf(addhour), "1", //
				null, null, userids, null, null, null, null, null, null, null, false);
		assertEquals(resultinfo.getStatus(), 0);

		result = WebRelayApi.webrelay_initbinaryupload(otherToken.getWebrelay(), otherToken.getToken(), initbean, //
				false, null, null, cookie, authorization, "1");
		assertEquals(result.getStatus(), 0);

		resultBean = WebRelayApi.webrelay_resumebinaryupload(otherToken.getWebrelay(), otherToken.getToken(),
				result.getTransid(), //
				new RandomByteGenerateInputStream(123), 8192, false, false, -1, null, //
				null, cookie, authorization, "1");

		assertEquals(resultBean.getStatus(), 0);

		// Switches to the owner-only member list between resume and finish. The finish then
		// returns 245 with "1" and 218 with "0", the same pair the one-call binaryupload gave
		// earlier.
		resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", folderid, pwd,
				String.valueOf(addhour), "1", //
				null, null, _userids, false);
		assertEquals(resultinfo.getStatus(), 0);

		_finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(otherToken.getWebrelay(), otherToken.getToken(),
				result.getTransid(), //
				result.getLatestchecksum(), false, null, null, //
				cookie, authorization, "1");
		assertEquals(_finishbinaryupload.getStatus(), 245);

		// check without av
		_finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(otherToken.getWebrelay(), otherToken.getToken(),
				result.getTransid(), //
				result.getLatestchecksum(), false, null, null, //
				cookie, authorization, "0");
		assertEquals(_finishbinaryupload.getStatus(), 218);

		// Header built from a different key string than the one checked in
		// beforeClassGroupSharing.
		Field authorization_error = com.zallenor.test.util.AuthHeader.getAuthHeader("INVALID_PROGKEY_PLACEHOLDER");

		// check invaild code
		result = WebRelayApi.webrelay_initbinaryupload(otherToken.getWebrelay(), otherToken.getToken(), initbean, //
				false, null, null, cookie, authorization_error, "1");
		// Under the same owner-only share that gave 245 with the valid header, init with this
		// header returns 5 instead.
		assertEquals(result.getStatus(), 5);

		// Gives full control again, so the init with the valid header succeeds and only the finish
		// carries the wrong header; that finish also returns 5.
		resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", folderid, pwd,
				String.valueOf(addhour), "1", //
				null, null, userids, null, null, null, null, null, null, null, false);
		assertEquals(resultinfo.getStatus(), 0);

		result = WebRelayApi.webrelay_initbinaryupload(otherToken.getWebrelay(), otherToken.getToken(), initbean, //
				false, null, null, cookie, authorization, "1");
		assertEquals(result.getStatus(), 0);

		_finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(otherToken.getWebrelay(), otherToken.getToken(),
				result.getTransid(), //
				result.getLatestchecksum(), false, null, null, //
				cookie, authorization_error, "1");
		assertEquals(_finishbinaryupload.getStatus(), 5);

	}

	/**
	 * Checks folderquota on a group-aware share through directupload. With folderquota "10", the
	 * other user's 11-byte upload into folderid2 returns s as 242 and no n, a 9-byte upload
	 * succeeds, and a 2-byte one then fails since 9 + 2 = 11 is over 10. The owner's 2-byte upload
	 * succeeds, the other user is refused again, and lowering folderquota to "2" keeps the
	 * refusal.
	 */
	@Test
	public void test_GroupSharingDirectupload_242_fs() throws APIException, IOException, ParseException {

		int addhour = 2;
		TestUserInfo otherInfo = com.zallenor.test.util.RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
				com.zallenor.test.api.ServicePortalApi.getRegisterBean(false, null, true, true));

		Token otherToken = com.zallenor.test.api.ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
				new com.zallenor.test.bean.RequestTokenBean(otherInfo.getUserid(), otherInfo.getHashpwd()), false, false,
				false);

		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName());
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName());
		String folderid2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid,
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName());

		String pwd = "aaAA";
		// Passed in the ninth setACL position and echoed back as folderquota. Against the upload
		// sizes below, 11 is over it and 9 is under it.
		String folderquota = "10";

		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getFullControl(otherToken.getUserid()));
		ResultBean resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", folderid, pwd,
				String.valueOf(addhour), "1", null,
				folderquota, userids, null, null, null, null, null, null, null, false);

		assertEquals(resultinfo.getStatus(), 0);

		assertNotNull(resultinfo.get("sharecode"));
		assertEquals(resultinfo.get("ispasswordneeded"), "1");
		assertEquals(resultinfo.get("isgroupaware"), "1");
		assertEquals(resultinfo.get("folderquota"), folderquota);
		assertNotNull(resultinfo.get("expiredtime"));

		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = com.zallenor.test.util.AuthHeader.getAuthHeader("PROGKEY_PLACEHOLDER");

		long size = 11;
		// Unique per call: createTestFileName with extension "jpg" and the current time in
		// milliseconds.
		String filename = com.zallenor.qed.util.FileRelayUtil.createTestFileName("jpg",
				new String[] { String.valueOf(System.currentTimeMillis()) });
		RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(size, true);
		// Returns a WebStorageBean whose return attributes carry the new file id under "n" and the
		// status under "s". The call passes the cookie as a formatted string, sid 10014, the
		// trailing "1" and the header value.
		WebStorageBean beanupload = WebRelayApi.webrelay_directupload(//
				otherToken.getWebrelay(), otherToken.getToken(), null, folderid2, dislpay, panel, responseurl, null, //
				cookie.formatCookie(), null, null, false, inputStream, size, filename,
				null, null, String.valueOf(10014L), null, null, null, "1", authorization.getValue()
		);

		// Size 11 against a quota of 10 gives no file id and status 242.
		String fileid = (String) beanupload.getReturnattributes().get("n");
		assertNull(fileid);
		assertEquals((String) beanupload.getReturnattributes().get("s"), String.valueOf(242));

		// Size 9 fits within 10, so the file is stored and s is "0".
		size = 9;
		filename = com.zallenor.qed.util.FileRelayUtil.createTestFileName("jpg",
				new String[] { String.valueOf(System.currentTimeMillis()) });
		inputStream = new RandomByteGenerateInputStream(size, true);
		beanupload = WebRelayApi.webrelay_directupload(//
				otherToken.getWebrelay(), otherToken.getToken(), null, folderid2, dislpay, panel, responseurl, null, //
				cookie.formatCookie(), null, null, false, inputStream, size, filename,
				null, null, String.valueOf(10014L), null, null, null, "1", authorization.getValue()
		);

		fileid = (String) beanupload.getReturnattributes().get("n");
		assertNotNull(fileid);
		assertEquals((String) beanupload.getReturnattributes().get("s"), String.valueOf(0));

		// The refresh runs before this upload so the 9 stored bytes are counted. Since 9 + 2 = 11
		// is over 10, the result is 242 again.
		size = 2;
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		filename = com.zallenor.qed.util.FileRelayUtil.createTestFileName("jpg", //
				new String[] { String.valueOf(System.currentTimeMillis()) });
		inputStream = new RandomByteGenerateInputStream(size, true);
		beanupload = WebRelayApi.webrelay_directupload(//	
				otherToken.getWebrelay(), otherToken.getToken(), null, folderid2, dislpay, panel, responseurl, null, //
				cookie.formatCookie(), null, null, false, inputStream, size, filename,
				null, null, String.valueOf(10014L), null, null, null, "1", authorization.getValue()
		);

		fileid = (String) beanupload.getReturnattributes().get("n");
		assertNull(fileid);
		assertEquals((String) beanupload.getReturnattributes().get("s"), String.valueOf(242));
		// check folderquota
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		// Same 2-byte size and file name, uploaded by the owner. The test expects it to succeed
		// where the other user's upload did not.
		inputStream = new RandomByteGenerateInputStream(size, true);
		beanupload = WebRelayApi.webrelay_directupload(//
				getTokenPack().getWebrelay(), getTokenPack().getToken(), null, folderid2, dislpay, panel, responseurl, null, //
				cookie.formatCookie(), null, null, false, inputStream, size, filename,
				null, null, String.valueOf(10014L), null, null, null, "1", authorization.getValue()
		);

		fileid = (String) beanupload.getReturnattributes().get("n");
		assertNotNull(fileid);
		assertEquals((String) beanupload.getReturnattributes().get("s"), String.valueOf(0));
		// After another refresh the other user retries. The folder now holds at least 9 + 2 = 11,
		// so the result is 242 again.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		beanupload = WebRelayApi.webrelay_directupload(//
				otherToken.getWebrelay(), otherToken.getToken(), null, folderid2, dislpay, panel, responseurl, null, //
				cookie.formatCookie(), null, null, false, inputStream, size, filename,
				null, null, String.valueOf(10014L), null, null, null, "1", authorization.getValue()
		);

		fileid = (String) beanupload.getReturnattributes().get("n");
		assertNull(fileid);
		assertEquals((String) beanupload.getReturnattributes().get("s"), String.valueOf(242));

		// update folderquota and checkagain
		folderquota = "2";
		// Lowers folderquota to "2" with the same ACL. The response must echo "2", and the other
		// user's next upload is still refused with 242.
		resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", folderid, pwd,
				String.valueOf(addhour), "1",
				null, folderquota, userids, null, null, null, null, null, null, null, false);

		assertEquals(resultinfo.getStatus(), 0);

		assertNotNull(resultinfo.get("sharecode"));
		assertEquals(resultinfo.get("ispasswordneeded"), "1");
		assertEquals(resultinfo.get("isgroupaware"), "1");
		assertEquals(resultinfo.get("folderquota"), folderquota);
		assertNotNull(resultinfo.get("expiredtime"));
		beanupload = WebRelayApi.webrelay_directupload(//
				otherToken.getWebrelay(), otherToken.getToken(), null, folderid2, dislpay, panel, responseurl, null, //
				cookie.formatCookie(), null, null, false, inputStream, size, filename,
				null, null, String.valueOf(10014L), null, null, null, "1", authorization.getValue()
		);

		fileid = (String) beanupload.getReturnattributes().get("n");
		assertNull(fileid);
		assertEquals((String) beanupload.getReturnattributes().get("s"), String.valueOf(242));

	}

	/**
	 * Checks folderquota "10" on the chunked and one-call binary upload paths. A 512-byte upload
	 * returns 242, and a 10-byte init is accepted but its finish returns 242 once another 10-byte
	 * file has filled the quota. A zero-byte file still goes in. After raising the quota to 24,
	 * one more 10-byte file fits, the next is refused, and the owner's identical upload succeeds.
	 */
	@Test
	public void test_ACL_Webrelay_binaryupload_242() throws APIException, IOException, ParseException,
			NoSuchAlgorithmException {
		int addhour = 2;

		TestUserInfo otherInfo = com.zallenor.test.util.RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
				com.zallenor.test.api.ServicePortalApi.getRegisterBean(false, null, true, true));

		Token otherToken = com.zallenor.test.api.ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
				new com.zallenor.test.bean.RequestTokenBean(otherInfo.getUserid(), otherInfo.getHashpwd()), false, false,
				false);

		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName());
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName());
		String folderid2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid,
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName());

		List<ACL> userids = new ArrayList<ACL>();

		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getFullControl(otherToken.getUserid()));

		String pwd = "aaAA";
		String folderquota = "10";
		ResultBean resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", folderid, pwd,
				String.valueOf(addhour), "1", //
				null, folderquota, userids, null, null, null, null, null, null, null, false);

		assertEquals(resultinfo.getStatus(), 0);

		assertNotNull(resultinfo.get("sharecode"));
		assertEquals(resultinfo.get("ispasswordneeded"), "1");
		assertEquals(resultinfo.get("isgroupaware"), "1");
		assertEquals(resultinfo.get("folderquota"), folderquota);
		assertNotNull(resultinfo.get("expiredtime"));

		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = com.zallenor.test.util.AuthHeader.getAuthHeader("PROGKEY_PLACEHOLDER");

		// The declared fs is 512 from the start, so this upload is already over the quota of 10
		// and returns 242.
		Initbinaryupload initbean = getDefaultInitbinaryupload(folderid2);
		long size = 512;
		initbean.setFs(String.valueOf(size));
		SHA512CheckSumRandomByteGenerateInputStream sha512is = new SHA512CheckSumRandomByteGenerateInputStream(true,
				size);

		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(otherToken.getWebrelay(),
				otherToken.getToken(), initbean, sha512is, 8192, false, false, null, true, null,
				cookie, authorization, "1");

		assertEquals(finishbinaryupload.getStatus(), 242);

		// Declared size 10, equal to folderquota. Init alone is accepted with status 0, and its
		// transid is kept open for later.
		size = 10;
		initbean.setFs(String.valueOf(size));
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(otherToken.getWebrelay(),
				otherToken.getToken(), initbean, //
				false, null, null, cookie, authorization, "1");
		assertEquals(result.getStatus(), 0);

		//初始化一個小於空間的檔案
		Initbinaryupload _initbean = getDefaultInitbinaryupload(folderid2);
		// A separate 10-byte upload completes and takes up the whole quota of 10 while the earlier
		// transaction is still open.
		_initbean.setFs(String.valueOf(size));
		sha512is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);

		finishbinaryupload = WebRelayApi.binaryupload(otherToken.getWebrelay(), otherToken.getToken(), _initbean,
				sha512is, 8192, false, false, null, true, null, cookie, authorization, "1");

		assertNotNull(finishbinaryupload.getFileid());

		// After the refresh, resuming the open transaction still succeeds, but finishing it
		// returns 242. The quota is therefore checked against the stored total when the upload is
		// finished, not when it was initialised.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(otherToken.getWebrelay(), otherToken.getToken(),
				result.getTransid(), //
				new RandomByteGenerateInputStream(123), 8192, false, false, -1, null, //
				null, cookie, authorization, "1");

		assertEquals(resultBean.getStatus(), 0);

		Finishbinaryupload _finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(otherToken.getWebrelay(),
				otherToken.getToken(), result.getTransid(), //
				result.getLatestchecksum(), false, null, null, //
				cookie, authorization, "1");
		assertEquals(_finishbinaryupload.getStatus(), 242);

		//上傳0KB大小的檔
		String _name = com.zallenor.qed.util.FileRelayUtil.createRandomChinese(123);
		// A zero-length upload into folderid, with fs "0" and no sg. It is expected to get a file
		// id even though the quota is used up.
		_initbean = new Initbinaryupload();
		_initbean.setPa(folderid);
		_initbean.setNatoBase64(_name);
		_initbean.setFs(String.valueOf(0));
		Finishbinaryupload resultFinishbinaryupload = WebRelayApi.binaryupload(otherToken.getWebrelay(),
				otherToken.getToken(), _initbean, //
				new RandomByteGenerateInputStream(0), 8192, false, false, null, true, null, cookie,
				authorization, "1");

		assertNotNull(resultFinishbinaryupload.getFileid());

		//上傳比空間大的檔
		_name = com.zallenor.qed.util.FileRelayUtil.createRandomChinese(123);
		_initbean = new Initbinaryupload();
		_initbean.setPa(folderid);
		_initbean.setNatoBase64(_name);
		_initbean.setSg(sha512is.getCheckSum());
		_initbean.setFs(String.valueOf(size));

		resultFinishbinaryupload = WebRelayApi.binaryupload(otherToken.getWebrelay(), otherToken.getToken(), _initbean,
				sha512is, 8192, false, false, null, false, null, cookie, authorization, "1");

		// 上傳大於空間大小的檔案
		assertEquals(_finishbinaryupload.getStatus(), 242);

		//增加空間大小
		folderquota = "24";
		// Raises folderquota to 24. Counting sizes, the 10-byte file, the zero-byte file and the
		// next 10-byte upload make 10 + 0 + 10 = 20, within 24, so that upload is expected to
		// succeed.
		resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", folderid, pwd,
				String.valueOf(addhour), "1", //
				null, folderquota, userids, null, null, null, null, null, null, null, false);

		assertEquals(resultinfo.getStatus(), 0);

		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();

		_name = com.zallenor.qed.util.FileRelayUtil.createRandomChinese(123);
		_initbean = new Initbinaryupload();
		_initbean.setPa(folderid);
		_initbean.setNatoBase64(_name);
		_initbean.setSg(sha512is.getCheckSum());
		_initbean.setFs(String.valueOf(size));

		resultFinishbinaryupload = WebRelayApi.binaryupload(otherToken.getWebrelay(), otherToken.getToken(), _initbean,
				sha512is, 8192, false, false, null, false, null, cookie, authorization, "1");

		assertNotNull(resultFinishbinaryupload.getFileid());
		assertEquals(resultFinishbinaryupload.getStatus(), 0);

		// A further 10 bytes would bring the total to 30, over 24, so the other user gets 242 and
		// no file id.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		_name = com.zallenor.qed.util.FileRelayUtil.createRandomChinese(123);
		_initbean = new Initbinaryupload();
		_initbean.setPa(folderid);
		_initbean.setNatoBase64(_name);
		_initbean.setSg(sha512is.getCheckSum());
		_initbean.setFs(String.valueOf(size));

		resultFinishbinaryupload = WebRelayApi.binaryupload(otherToken.getWebrelay(), otherToken.getToken(), _initbean,
				sha512is, 8192, false, false, null, false, null, cookie, authorization, "1");

		// 上傳大於空間大小的檔案
		assertNull(resultFinishbinaryupload.getFileid());
		assertEquals(resultFinishbinaryupload.getStatus(), 242);

		//群組檔案上傳, 擁有者上傳成功
		resultFinishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				_initbean, sha512is, 8192, false, false, null, false, null, cookie, authorization,
				"1");

		// The owner sends the same bean and stream and gets status 0 with a file id, at the same
		// total where the other user was refused.
		assertNotNull(resultFinishbinaryupload.getFileid());
		assertEquals(resultFinishbinaryupload.getStatus(), 0);

	}

	/**
	 * Same sequence and sizes as test_GroupSharingDirectupload_242_fs, with every directupload
	 * call passing an extra trailing false; the expected statuses match one for one.
	 */
	@Test
	public void test_GroupSharingDirectupload_242() throws APIException, IOException, ParseException {

		int addhour = 2;
		TestUserInfo otherInfo = com.zallenor.test.util.RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
				com.zallenor.test.api.ServicePortalApi.getRegisterBean(false, null, true, true));

		Token otherToken = com.zallenor.test.api.ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
				new com.zallenor.test.bean.RequestTokenBean(otherInfo.getUserid(), otherInfo.getHashpwd()), false, false,
				false);

		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName());
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName());

		String folderid2 = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), folderid,
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName());

		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getFullControl(otherToken.getUserid()));
		String pwd = "aaAA";
		String folderquota = "10";
		ResultBean resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", folderid, pwd,
				String.valueOf(addhour), "1", //
				null, folderquota, userids, null, null, null, null, null, null, null, false);

		assertEquals(resultinfo.getStatus(), 0);

		assertNotNull(resultinfo.get("sharecode"));
		assertEquals(resultinfo.get("ispasswordneeded"), "1");
		assertEquals(resultinfo.get("isgroupaware"), "1");
		assertEquals(resultinfo.get("folderquota"), folderquota);
		assertNotNull(resultinfo.get("expiredtime"));

		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = com.zallenor.test.util.AuthHeader.getAuthHeader("PROGKEY_PLACEHOLDER");

		long size = 11;
		String filename = com.zallenor.qed.util.FileRelayUtil.createTestFileName("jpg", //
				new String[] { String.valueOf(System.currentTimeMillis()) });
		RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(size, true);
		WebStorageBean beanupload = WebRelayApi.webrelay_directupload(//
				otherToken.getWebrelay(), otherToken.getToken(), null, folderid2, dislpay, panel, responseurl, null, //
				cookie.formatCookie(), null, null, false, inputStream, size, filename,
				null, null, String.valueOf(10014L), null, null, null, "1", authorization.getValue(), false
		);

		String fileid = (String) beanupload.getReturnattributes().get("n");
		assertNull(fileid);
		assertEquals((String) beanupload.getReturnattributes().get("s"), String.valueOf(242));

		size = 9;
		filename = com.zallenor.qed.util.FileRelayUtil.createTestFileName("jpg",
				new String[] { String.valueOf(System.currentTimeMillis()) });
		inputStream = new RandomByteGenerateInputStream(size, true);
		beanupload = WebRelayApi.webrelay_directupload(//
				otherToken.getWebrelay(), otherToken.getToken(), null, folderid2, dislpay, panel, responseurl, null, //
				cookie.formatCookie(), null, null, false, inputStream, size, filename,
				null, null, String.valueOf(10014L), null, null, null, "1", authorization.getValue(), false
		);

		fileid = (String) beanupload.getReturnattributes().get("n");
		assertNotNull(fileid);
		assertEquals((String) beanupload.getReturnattributes().get("s"), String.valueOf(0));

		size = 2;
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		filename = com.zallenor.qed.util.FileRelayUtil.createTestFileName("jpg", //
				new String[] { String.valueOf(System.currentTimeMillis()) });
		inputStream = new RandomByteGenerateInputStream(size, true);

		beanupload = WebRelayApi.webrelay_directupload(//
				otherToken.getWebrelay(), otherToken.getToken(), null, folderid2, dislpay, panel, responseurl, null, //
				cookie.formatCookie(), null, null, false, inputStream, size, filename,
				null, null, String.valueOf(10014L), null, null, null, "1", authorization.getValue(), false
		);

		fileid = (String) beanupload.getReturnattributes().get("n");
		assertNull(fileid);
		assertEquals((String) beanupload.getReturnattributes().get("s"), String.valueOf(242));
		// check folderquota
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		inputStream = new RandomByteGenerateInputStream(size, true);
		beanupload = WebRelayApi.webrelay_directupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), null, folderid2, dislpay, panel, responseurl, null, //
				cookie.formatCookie(), null, null, false, inputStream, size, filename,
				null, null, String.valueOf(10014L), null, null, null, "1", authorization.getValue(), false
		);

		fileid = (String) beanupload.getReturnattributes().get("n");
		assertNotNull(fileid);
		assertEquals((String) beanupload.getReturnattributes().get("s"), String.valueOf(0));

		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		// The retry uses a new file name and still gets 242, so the refusal does not hinge on the
		// name matching the owner's file.
		filename = com.zallenor.qed.util.FileRelayUtil.createTestFileName("jpg", //
				new String[] { String.valueOf(System.currentTimeMillis()) });
		beanupload = WebRelayApi.webrelay_directupload(//
				otherToken.getWebrelay(), otherToken.getToken(), null, folderid2, dislpay, panel,
				responseurl, null, //
				cookie.formatCookie(), null, null, false, inputStream, size, filename,
				null, null, String.valueOf(10014L), null, null,
				null, "1", authorization.getValue(), false
		);

		fileid = (String) beanupload.getReturnattributes().get("n");
		assertNull(fileid);
		assertEquals((String) beanupload.getReturnattributes().get("s"), String.valueOf(242));

		// update folderquota and checkagain
		folderquota = "2";
		resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", folderid, pwd,
				String.valueOf(addhour), "1", //
				null, folderquota, userids, null, null, null, null, null, null, null, false);

		assertEquals(resultinfo.getStatus(), 0);

		assertNotNull(resultinfo.get("sharecode"));
		assertEquals(resultinfo.get("ispasswordneeded"), "1");
		assertEquals(resultinfo.get("isgroupaware"), "1");
		assertEquals(resultinfo.get("folderquota"), folderquota);
		assertNotNull(resultinfo.get("expiredtime"));
		beanupload = WebRelayApi.webrelay_directupload(//
				otherToken.getWebrelay(), otherToken.getToken(), null, folderid2, dislpay, panel,
				responseurl, null, //
				cookie.formatCookie(), null, null, false, inputStream, size, filename,
				null, null, String.valueOf(10014L), null, null,
				null, "1", authorization.getValue(), false
		);

		fileid = (String) beanupload.getReturnattributes().get("n");
		assertNull(fileid);
		assertEquals((String) beanupload.getReturnattributes().get("s"), String.valueOf(242));

	}

	/**
	 * Checks directdownload under changing shares. otherToken_1 downloads the owner's file while
	 * it is listed with full control, and still does after setAdvancedShareCode turns group
	 * awareness to "0". Once the ACL lists only otherToken_2, the owner still downloads the full
	 * file, and otherToken_1's attempt is checked through the fe return attribute.
	 */
	@Test
	public void test_GroupSharingDirectdownload() throws APIException, IOException, ParseException {

		int addhour = 2;

		TestUserInfo otherInfo_1 = com.zallenor.test.util.RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
				com.zallenor.test.api.ServicePortalApi.getRegisterBean(false, null, true, true));

		Token otherToken_1 = com.zallenor.test.api.ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
				new com.zallenor.test.bean.RequestTokenBean(otherInfo_1.getUserid(), otherInfo_1.getHashpwd()), false,
				false, false);

		TestUserInfo otherInfo_2 = com.zallenor.test.util.RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
				com.zallenor.test.api.ServicePortalApi.getRegisterBean(false, null, true, true));

		Token otherToken_2 = com.zallenor.test.api.ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
				new com.zallenor.test.bean.RequestTokenBean(otherInfo_2.getUserid(), otherInfo_2.getHashpwd()), false,
				false, false);

		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName());
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName());
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getFullControl(otherToken_1.getUserid()));

		String pwd = "aaAA";
		ResultBean resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", folderid, pwd,
				String.valueOf(addhour), "1", //
				null, null, userids, null, null, null, null, null, null, null, false);

		assertEquals(resultinfo.getStatus(), 0);

		// A 1025-byte file uploaded by the owner into folderid through the short binaryupload
		// form; its name comes from createTestFolderName.
		long size = 1025;
		String filename_1 = com.zallenor.qed.util.FileRelayUtil.createTestFolderName();
		Finishbinaryupload finishbinaryupload_1 = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), folderid, filename_1, new RandomByteGenerateInputStream(size), 8192
		);
		// Collects the number of bytes written by the download, which must equal the uploaded 1025
		// for a complete transfer.
		ByteCountOutputStream countOutputStream = new ByteCountOutputStream();

		WebRelayApi.webrelay_directdownload_OutputStream(otherToken_1.getWebrelay(),
				otherToken_1.getToken(), finishbinaryupload_1.getFileid(), countOutputStream
		);
		assertEquals(countOutputStream.getCount(), size);

		// Sets group awareness to "0" with no member list through setAdvancedShareCode.
		// otherToken_1 is still expected to download all 1025 bytes.
		resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", folderid, pwd,
				String.valueOf(addhour), "0", //
				null, null, null, false);
		assertEquals(resultinfo.getStatus(), 0);

		countOutputStream = new ByteCountOutputStream();
		WebRelayApi.webrelay_directdownload_OutputStream(otherToken_1.getWebrelay(),
				otherToken_1.getToken(), finishbinaryupload_1.getFileid(), countOutputStream
		);
		assertEquals(countOutputStream.getCount(), size);

		// Replaces the ACL with a list naming only otherToken_2, so otherToken_1 is no longer
		// listed while the owner keeps access.
		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(otherToken_2.getUserid()));
		resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", folderid, pwd,
				String.valueOf(addhour), "1", //
				null, null, userids, null, null, null, null, null, null, null, false);

		assertEquals(resultinfo.getStatus(), 0);
		
		countOutputStream = new ByteCountOutputStream();
		
		WebRelayApi.webrelay_directdownload_OutputStream(
				getTokenPack().getWebrelay(),
				getTokenPack().getToken(), 
				finishbinaryupload_1.getFileid(), 
				countOutputStream
				);
		
		assertEquals(countOutputStream.getCount(), size);
		
		// This download reuses countOutputStream, and the test checks only the fe return attribute
		// against "200", not the byte count.
		WebStorageBean _result = WebRelayApi.webrelay_directdownload_OutputStream(
				otherToken_1.getWebrelay(),
				otherToken_1.getToken(), 
				finishbinaryupload_1.getFileid(), 
				countOutputStream
				);
		
		assertEquals((String)_result.getReturnattributes().get("fe"), String.valueOf(200));

	}

	/**
	 * Test resize photo dark logic
	 */

	@Test(description = "not implement")
	public void test_GroupSharingResizedPhoto() throws Exception {

		assertTrue(false, "not implement");
		// flow
		// 1.upload photo
		// 2.open getresizedphoto api
		// 3.using remote,using info for set acl to cross user,cross user using to open getresizedphoto
		// 4.open getresizedphoto

		TestUserInfo info = getFactory().getTestUserInfobySite(getUserid(), true);

		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName());
		String filename = com.zallenor.qed.util.FileRelayUtil.createTestFileName() + ".jpg";
		InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream("pict/658bae2500.jpg");

		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), root, filename, is, 8192);

		String fileid = finishbinaryupload.getFileid();

		ArrayList<String> userids = new ArrayList<String>();
		userids.add(getUserid());
		userids.add(info.getUserid());
		String pwd = "aaAA";
		// setadvancedsharecode
		ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
				root, pwd, null, "1", //
				null, null, userids, false);

		assertEquals(resultinfo.getStatus(), 0);

		Token token = getToken(info);

		// open getresizedphoto check groupaware
		String type = "0";
		String pv = null;

		WebStorageBean bean = WebRelayApi.webrelay_getresizedphoto(//
				token.getWebrelay(), token.getToken(), null, fileid, type, pv);

		assertNotNull(bean.getData());
		assertTrue(bean.getData().length > 0);

		// set isgroupaware = 0
		resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", root, pwd,
				null, "0", //
				null, null, null, false);
		assertEquals(resultinfo.getStatus(), 0);

		bean = WebRelayApi.webrelay_getresizedphoto(//
				token.getWebrelay(), token.getToken(), null, fileid, type, pv);

		assertNotNull(bean.getData());
		assertTrue(bean.getData().length > 0);

		String mail = TestSystemEnviroment.getTestDataFactory().getSettingValue("testemail_reg");
		RegisterBean user = com.zallenor.test.api.ServicePortalApi.getRegisterBean(false, mail);
		com.zallenor.test.api.ServicePortalApi.register(getServiceportalUrl(), user, null, Test_SelfActivation.LA_IP);

		// 1.to set the identity of testemail_reg
		userids = new ArrayList<String>();
		userids.add(user.getUserid());
		resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", root, pwd,
				null, "1", //
				null, null, userids, false);
		assertEquals(resultinfo.getStatus(), 0);

		bean = WebRelayApi.webrelay_getresizedphoto(//
				token.getWebrelay(), token.getToken(), null, fileid, type, pv);

		assertNotNull(bean.getData());
		assertTrue(bean.getData().length == 0);

		// remote test
		bean = WebRelayApi.webrelay_getresizedphoto(//
				getTokenPack().getWebrelay(), getTokenPack().getToken(), null, fileid, type, pv);

		assertNotNull(bean.getData());
		assertTrue(bean.getData().length > 0);

	}

	@Test(description = "not implement")
	public void test_GroupSharingFetchVideoSnapshot() throws APIException, IOException, ParseException {

		assertTrue(false, "not implement");

		TestUserInfo info = getFactory().getTestUserInfobySite(getUserid(), true);
		String wmv = com.zallenor.test.util.TestDataSourceUtil.getWmv("HeinekenBeer.wmv");
		String wmv_jpg = com.zallenor.test.util.TestDataSourceUtil.getJPGPath("wmv_jpg.jpg");
		File file = new File(wmv);
		File file_wmv_jpg = new File(wmv_jpg);
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName());

		WebStorageBean webUpDownloadBean = WebRelayApi.webrelay_directupload(getWebrelay(),
				getTokenPack().getToken(), file.getAbsolutePath(), root, dislpay, panel, responseurl,
				null, null, null, null
		);
		String fileid = (String) webUpDownloadBean.getReturnattributes().get("n");
		webUpDownloadBean.setUploadfile(file);

		ArrayList<String> userids = new ArrayList<String>();
		userids.add(getUserid());
		userids.add(info.getUserid());
		String pwd = "aaAA";
		// setadvancedsharecode
		ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
				root, pwd, null, "1", //
				null, null, userids, false);

		assertEquals(resultinfo.getStatus(), 0);

		Token token = getToken(info);

		WebStorageBean bean_videosnapshot = WebRelayApi.webrelay_getvideosnapshot(//
				token.getWebrelay(), token.getToken(), fileid, "0", null);

		assertEquals((String) bean_videosnapshot.getHeaders().get("Content-Length"),
				String.valueOf(file_wmv_jpg.length()));

		// set isgroupaware = 0
		resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", root, pwd,
				null, "0", //
				null, null, null, false);
		assertEquals(resultinfo.getStatus(), 0);

		bean_videosnapshot = WebRelayApi.webrelay_getvideosnapshot(//
				token.getWebrelay(), token.getToken(), fileid, "0", null);

		assertEquals((String) bean_videosnapshot.getHeaders().get("Content-Length"),
				String.valueOf(file_wmv_jpg.length()));

		String mail = TestSystemEnviroment.getTestDataFactory().getSettingValue("testemail_reg");
		RegisterBean user = com.zallenor.test.api.ServicePortalApi.getRegisterBean(false, mail);
		com.zallenor.test.api.ServicePortalApi.register(getServiceportalUrl(), user, null, Test_SelfActivation.LA_IP);

		// 1.to set the identity of testemail_reg
		userids = new ArrayList<String>();
		userids.add(user.getUserid());
		resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", root, pwd,
				null, "1", //
				null, null, userids, false);
		assertEquals(resultinfo.getStatus(), 0);

		bean_videosnapshot = WebRelayApi.webrelay_getvideosnapshot(//
				token.getWebrelay(), token.getToken(), fileid, "0", null);

		assertEquals(bean_videosnapshot.getStatus(), 404);

		// remote test
		bean_videosnapshot = WebRelayApi.webrelay_getvideosnapshot(//
				getTokenPack().getWebrelay(), getTokenPack().getToken(), fileid, "0", null);
		assertEquals((String) bean_videosnapshot.getHeaders().get("Content-Length"),
				String.valueOf(file_wmv_jpg.length()));

	}

	@Test(description = "not implement")
	public void test_GroupSharingGetFullTextCompanion() throws APIException, IOException, ParseException {

		assertTrue(false, "not implement");

		TestUserInfo info = getFactory().getTestUserInfobySite(getUserid(), true);
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName());

		String filename = com.zallenor.qed.util.FileRelayUtil.createTestFileName("txt", //
				new String[] { String.valueOf(System.currentTimeMillis()) });

		long size = 1234;
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);

		String fileid = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				filename, is, 8192).getFileid();

		ArrayList<String> userids = new ArrayList<String>();
		userids.add(getUserid());
		userids.add(info.getUserid());
		String pwd = "aaAA";
		// setadvancedsharecode
		ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
				root, pwd, null, "1", //
				null, null, userids, false);

		assertEquals(resultinfo.getStatus(), 0);

		Token token = getToken(info);

		WebStorageBean bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(//
				token.getWebrelay(), token.getToken(), fileid, null, null, null);

		assertNotNull(bean_fulltextcompanion.getData());
		assertTrue(bean_fulltextcompanion.getData().length > 0);

		// set isgroupaware = 0
		resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", root, pwd,
				null, "0", //
				null, null, null, false);
		assertEquals(resultinfo.getStatus(), 0);

		bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(//
				token.getWebrelay(), token.getToken(), fileid, null, null, null);

		assertNotNull(bean_fulltextcompanion.getData());
		assertTrue(bean_fulltextcompanion.getData().length > 0);

		String mail = TestSystemEnviroment.getTestDataFactory().getSettingValue("testemail_reg");
		RegisterBean user = com.zallenor.test.api.ServicePortalApi.getRegisterBean(false, mail);
		com.zallenor.test.api.ServicePortalApi.register(getServiceportalUrl(), user, null, Test_SelfActivation.LA_IP);

		// 1.to set the identity of testemail_reg
		userids = new ArrayList<String>();
		userids.add(user.getUserid());
		resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1", root, pwd,
				null, "1", //
				null, null, userids, false);
		assertEquals(resultinfo.getStatus(), 0);

		bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(//
				token.getWebrelay(), token.getToken(), fileid, null, null, null);

		assertEquals(bean_fulltextcompanion.getStatus(), 404);
		assertNotNull(bean_fulltextcompanion.getData());
		assertTrue(bean_fulltextcompanion.getData().length == 0);

		// remote test
		bean_fulltextcompanion = WebRelayApi.webrelay_getfulltextcompanion(//
				getTokenPack().getWebrelay(), getTokenPack().getToken(), fileid, null, null, null);

		assertNotNull(bean_fulltextcompanion.getData());
		assertTrue(bean_fulltextcompanion.getData().length > 0);

	}

	/**
	 * Builds five versions of one file in a shared folder: four from the owner, via binary and
	 * direct uploads, and the last from the other user. It then checks that entryinfo names the
	 * last contributor and size. It also checks that getfilehistory lists the earlier versions in
	 * order with their sizes and contributors.
	 */
	@Test(description = "")
	public void test_ACL_Webrelay_contributor() throws Exception {

		int addhour = 2;

		TestUserInfo otherInfo = com.zallenor.test.util.RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
				com.zallenor.test.api.ServicePortalApi.getRegisterBean(false, null, true, true));

		Token otherToken = com.zallenor.test.api.ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
				new com.zallenor.test.bean.RequestTokenBean(otherInfo.getUserid(), otherInfo.getHashpwd()), false, false,
				false);

		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName());
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName());

		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getFullControl(otherToken.getUserid()));

		String pwd = "aaAA";
		ResultBean resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", folderid, pwd,
				String.valueOf(addhour), "1", //
				null, null, userids, null, null, null, null, null, null, null, false);

		assertEquals(resultinfo.getStatus(), 0);

		assertNotNull(resultinfo.get("sharecode"));
		assertEquals(resultinfo.get("ispasswordneeded"), "1");
		assertEquals(resultinfo.get("isgroupaware"), "1");
		assertNotNull(resultinfo.getObject("acl"));
		assertNotNull(resultinfo.get("expiredtime"));

		ArrayList<String> contributors = new ArrayList<String>();
		// contributors and size record the expected versions in upload order. size gets four
		// values while contributors gets five, because only the first four versions are compared
		// against getfilehistory.
		ArrayList<Long> size = new ArrayList<Long>();

		long size1 = 1;
		contributors.add(getTokenPack().getUserid());
		size.add(size1);
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(true, size1);
		// The owner uploads a 1-byte first version. The bean then gets fi set to the new file id
		// and tx cleared, and the later uploads through it are expected to add versions to that
		// same file.
		Initbinaryupload initbean = getDefaultInitbinaryupload(folderid);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), initbean, is, 8192, true);
		initbean.setFi(finishbinaryupload.getFileid());
		initbean.setTx(null);

		long size2 = 2;
		contributors.add(getTokenPack().getUserid());
		size.add(size2);
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = com.zallenor.test.util.AuthHeader.getAuthHeader("PROGKEY_PLACEHOLDER");

		// Versions 2 to 4 come from the owner: 2 bytes via binaryupload, 3 bytes via directupload
		// with sid 10014, the header and "1", then 4 bytes via binaryupload.
		addVersion_binaryupload(getTokenPack(), initbean, finishbinaryupload.getFileid(), size2);

		// using av
		long size3 = 3;
		contributors.add(getTokenPack().getUserid());
		size.add(size3);
		addVersion_directupload(getTokenPack(), finishbinaryupload.getFileid(), String.valueOf(10014L), //
				size3, folderid, cookie, authorization, "1");

		long size4 = 4;
		contributors.add(getTokenPack().getUserid());
		size.add(size4);
		addVersion_binaryupload(getTokenPack(), initbean, finishbinaryupload.getFileid(), size4);

		long size5 = 5;
		contributors.add(otherToken.getUserid());

		// Version 5, of 5 bytes, is added by the other user with the cookie, header and "1".
		// entryinfo must then report that user as contributor and 5 as file size.
		addVersion_binaryupload(otherToken, initbean, finishbinaryupload.getFileid(), size5, null, //
				cookie, authorization, "1");

		Entryinfo entryinfo = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), //
				false, finishbinaryupload.getFileid(), true);

		assertEquals(entryinfo.getContributor(), otherToken.getUserid());
		assertEquals(entryinfo.getFilesize(), size5);

		FilehistoryList filehistoryList = FileRelayApi.getfilehistory(getTokenPack(), getTokenPack().getUserid(), //
				finishbinaryupload.getFileid(), true);

		assertEquals(filehistoryList.getStatus(), 0);

		// getfilehistory is expected to return four entries, matching size.size(), so the current
		// fifth version is checked only through entryinfo above.
		assertEquals(filehistoryList.getList().size(), size.size());

		// Reversed in place so that index i is expected to hold version i + 1. For example, index
		// 2 must be version 3 with size 3 and the owner as contributor.
		Collections.reverse(filehistoryList.getList());

		Filehistory filehistory = null;
		for (int i = 0; i < filehistoryList.getList().size(); i++) {
			filehistory = (Filehistory) filehistoryList.getList().get(i);
			assertEquals(filehistory.getVersion(), i + 1);
			assertEquals(filehistory.getSize(), size.get(i).longValue());
			assertEquals(filehistory.getContributor(), contributors.get(i));
		}

	}

	@Test(description = "", enabled = false)
	public void test_ACL_Webrelay_upload_at_root() throws APIException, IOException, NoSuchAlgorithmException {
		assertTrue(false, "not implement");
	}

	@Test(description = "", enabled = false)
	public void test_ACL_Webrelay_upload_aclcreateCase1() throws APIException, IOException, NoSuchAlgorithmException {
		assertTrue(false, "not implement");
	}

	@Test(description = "", enabled = false)
	public void test_ACL_Webrelay_upload_aclcreateCase2() throws APIException, IOException, NoSuchAlgorithmException {
		assertTrue(false, "not implement");
	}

	@Test(description = "", enabled = false)
	public void test_ACL_Webrelay_upload_aclcreateCase3() throws APIException, IOException, NoSuchAlgorithmException {
		assertTrue(false, "not implement");
	}

	@Test(description = "", enabled = false)
	public void test_ACL_Webrelay_directdownload_aclcreateCase1() throws APIException, IOException,
			NoSuchAlgorithmException {
		assertTrue(false, "not implement");
	}

	@Test(description = "", enabled = false)
	public void test_ACL_Webrelay_directdownload_aclcreateCase2() throws APIException, IOException,
			NoSuchAlgorithmException {
		assertTrue(false, "not implement");
	}

	@Test(description = "", enabled = false)
	public void test_ACL_Webrelay_directdownload_aclcreateCase3() throws APIException, IOException,
			NoSuchAlgorithmException {
		assertTrue(false, "not implement");
	}

	@Test(description = "", enabled = false)
	public void test_ACL_Webrelay_directdownload_at_root() throws APIException, IOException, NoSuchAlgorithmException {
		assertTrue(false, "not implement");
	}

	/**
	 * Grants CONTRIBUTORONLY to users A and B without a password, then has A create two nested
	 * folders inside the shared one, passing the header and "1". At each of the three depths, both
	 * init-based helpers expect B's second upload to return 245.
	 */
	@Test(description = "")
	public void test_ACL_initbinaryupload_av_fi() throws APIException, IOException, NoSuchAlgorithmException,
			InterruptedException {

		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = com.zallenor.test.util.AuthHeader.getAuthHeader("PROGKEY_PLACEHOLDER");

		// registered two normal user
		TestUserInfo otherInfoA = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		Token otherTokenA = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
				new RequestTokenBean(otherInfoA.getUserid(), otherInfoA.getHashpwd()), false, false, false);

		TestUserInfo otherInfoB = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		Token otherTokenB = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
				new RequestTokenBean(otherInfoB.getUserid(), otherInfoB.getHashpwd()), false, false, false);

		int addhour = 2;

		// create setACLfolder
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName());
		String setACLfolderId = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName());

		//  setACL add permisson CONTRIBUTORONLY
		List<ACL> userids = new ArrayList<ACL>();
		// Only A and B are listed, each with CONTRIBUTORONLY. Passing a null password makes
		// ispasswordneeded "0".
		userids.add(ACLBeanUtil.getCONTRIBUTORONLY(otherTokenA.getUserid()));
		userids.add(ACLBeanUtil.getCONTRIBUTORONLY(otherTokenB.getUserid()));
		ResultBean resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", setACLfolderId,
				null, String.valueOf(addhour), "1", //
				null, null, userids, null, null, null, null, null, null, null, false);

		assertEquals(resultinfo.getStatus(), 0);

		assertNotNull(resultinfo.get("sharecode"));
		assertEquals(resultinfo.get("ispasswordneeded"), "0");
		assertEquals(resultinfo.get("isgroupaware"), "1");
		assertNotNull(resultinfo.getObject("acl"));
		assertNotNull(resultinfo.get("expiredtime"));

		// create folderLayer1 and folderLayer2 under setACLfolderId
		String folderLayer1 = FileRelayApi.folderCreate(otherTokenA, otherTokenA.getUserid(), setACLfolderId,
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName(), false, cookie, authorization, "1",
				false).getId();
		// folderLayer2 sits inside folderLayer1, which A created in setACLfolderId; the long form
		// of folderCreate returns an object whose getId gives the new folder.
		String folderLayer2 = FileRelayApi.folderCreate(otherTokenA, otherTokenA.getUserid(), folderLayer1,
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName(), false, cookie, authorization, "1",
				false).getId();

		// The checks run at three depths, on the shared folder itself and one and two levels below
		// it, so the result must also hold where rights are only inherited.
		assertEquals(checkInitbinaryuploadAutoVersion(otherTokenA, otherTokenB, setACLfolderId), 245);
		assertEquals(checkInitbinaryuploadAutoVersion(otherTokenA, otherTokenB, folderLayer1), 245);
		assertEquals(checkInitbinaryuploadAutoVersion(otherTokenA, otherTokenB, folderLayer2), 245);

		assertEquals(checkInitbinaryuploadReuseFileId(otherTokenA, otherTokenB, setACLfolderId), 245);
		assertEquals(checkInitbinaryuploadReuseFileId(otherTokenA, otherTokenB, folderLayer1), 245);
		assertEquals(checkInitbinaryuploadReuseFileId(otherTokenA, otherTokenB, folderLayer2), 245);

	}
	
	/**
	 * A and B start with full control. Each finish helper rewrites the ACL on setACLfolderId to
	 * CONTRIBUTORONLY between B's resume and finish. The caller therefore sets full control again
	 * before every following helper call.
	 */
	@Test(description = "")
	public void test_ACL_finishBinaryupload_av_fi() throws Exception {

		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = com.zallenor.test.util.AuthHeader.getAuthHeader("PROGKEY_PLACEHOLDER");

		// registered two normal user
		Token otherTokenA = initNormalUser();
		Token otherTokenB = initNormalUser();

		int addhour = 2;

		// create setACLfolder
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName());
		String setACLfolderId = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName());

		//  setACL add permisson FullControl
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(otherTokenA.getUserid()));
		userids.add(ACLBeanUtil.getFullControl(otherTokenB.getUserid()));
		ResultBean resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", setACLfolderId,
				null, String.valueOf(addhour), "1", //
				null, null, userids, null, null, null, null, null, null, null, false);

		assertEquals(resultinfo.getStatus(), 0);

		assertNotNull(resultinfo.get("sharecode"));
		assertEquals(resultinfo.get("ispasswordneeded"), "0");
		assertEquals(resultinfo.get("isgroupaware"), "1");
		assertNotNull(resultinfo.getObject("acl"));
		assertNotNull(resultinfo.get("expiredtime"));

		// create folderLayer1 and folderLayer2 under setACLfolderId
		String folderLayer1 = FileRelayApi.folderCreate(otherTokenA, otherTokenA.getUserid(), setACLfolderId,
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName(), false, cookie, authorization, "1",
				false).getId();
		String folderLayer2 = FileRelayApi.folderCreate(otherTokenA, otherTokenA.getUserid(), folderLayer1,
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName(), false, cookie, authorization, "1",
				false).getId();

		// The fourth argument always names setACLfolderId, the folder whose ACL the helper
		// rewrites, while the third picks the folder to upload into.
		assertEquals(checkFinishBinaryuploadAutoVersion(otherTokenA, otherTokenB, setACLfolderId, setACLfolderId), 245);
		
		// restore setACL on setACLfolderId
		resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", setACLfolderId,
				null, String.valueOf(addhour), "1", //
				null, null, userids, null, null, null, null, null, null, null, false);
		assertEquals(resultinfo.getStatus(), 0);

		assertEquals(checkFinishBinaryuploadAutoVersion(otherTokenA, otherTokenB, folderLayer1, setACLfolderId), 245);

		// restore setACL on setACLfolderId
		resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", setACLfolderId,
				null, String.valueOf(addhour), "1", //
				null, null, userids, null, null, null, null, null, null, null, false);
		assertEquals(resultinfo.getStatus(), 0);

		assertEquals(checkFinishBinaryuploadAutoVersion(otherTokenA, otherTokenB, folderLayer2, setACLfolderId), 245);
		
		// set acl loop by three
		resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", setACLfolderId,
				null, String.valueOf(addhour), "1", //
				null, null, userids, null, null, null, null, null, null, null, false);
		assertEquals(resultinfo.getStatus(), 0);
		assertEquals(checkFinishBinaryuploadReuseFileId(otherTokenA, otherTokenB, setACLfolderId, setACLfolderId), 245);
		
		resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", setACLfolderId,
				null, String.valueOf(addhour), "1", //
				null, null, userids, null, null, null, null, null, null, null, false);
		assertEquals(resultinfo.getStatus(), 0);
		assertEquals(checkFinishBinaryuploadReuseFileId(otherTokenA, otherTokenB, folderLayer1, setACLfolderId), 245);
		
		resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", setACLfolderId,
				null, String.valueOf(addhour), "1", //
				null, null, userids, null, null, null, null, null, null, null, false);
		assertEquals(resultinfo.getStatus(), 0);
		assertEquals(checkFinishBinaryuploadReuseFileId(otherTokenA, otherTokenB, folderLayer2, setACLfolderId), 245);
		

	}


	/**
	 * Same setup as test_ACL_initbinaryupload_av_fi, with CONTRIBUTORONLY for A and B and two
	 * nested folders made by A. Here the directupload helpers run at each depth and must return
	 * 245.
	 */
	@Test(description = "")
	public void test_ACL_directupload_av_fi() throws APIException, IOException, NoSuchAlgorithmException,
			InterruptedException {

		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = com.zallenor.test.util.AuthHeader.getAuthHeader("PROGKEY_PLACEHOLDER");

		// registered two normal user
		TestUserInfo otherInfoA = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		Token otherTokenA = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
				new RequestTokenBean(otherInfoA.getUserid(), otherInfoA.getHashpwd()), false, false, false);

		TestUserInfo otherInfoB = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		Token otherTokenB = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
				new RequestTokenBean(otherInfoB.getUserid(), otherInfoB.getHashpwd()), false, false, false);

		int addhour = 2;

		// create setACLfolder
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName());
		String setACLfolderId = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName());

		//  setACL add permisson CONTRIBUTORONLY
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getCONTRIBUTORONLY(otherTokenA.getUserid()));
		userids.add(ACLBeanUtil.getCONTRIBUTORONLY(otherTokenB.getUserid()));
		ResultBean resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", setACLfolderId,
				null, String.valueOf(addhour), "1", //
				null, null, userids, null, null, null, null, null, null, null, false);

		assertEquals(resultinfo.getStatus(), 0);

		assertNotNull(resultinfo.get("sharecode"));
		assertEquals(resultinfo.get("ispasswordneeded"), "0");
		assertEquals(resultinfo.get("isgroupaware"), "1");
		assertNotNull(resultinfo.getObject("acl"));
		assertNotNull(resultinfo.get("expiredtime"));

		// create folderLayer1 and folderLayer2 under setACLfolderId
		String folderLayer1 = FileRelayApi.folderCreate(otherTokenA, otherTokenA.getUserid(), setACLfolderId,
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName(), false, cookie, authorization, "1",
				false).getId();
		String folderLayer2 = FileRelayApi.folderCreate(otherTokenA, otherTokenA.getUserid(), folderLayer1,
				com.zallenor.qed.util.FileRelayUtil.createTestFolderName(), false, cookie, authorization, "1",
				false).getId();

		assertEquals(checkDirectuploadAutoVersion(otherTokenA, otherTokenB, setACLfolderId), 245);
		assertEquals(checkDirectuploadAutoVersion(otherTokenA, otherTokenB, folderLayer1), 245);
		assertEquals(checkDirectuploadAutoVersion(otherTokenA, otherTokenB, folderLayer2), 245);

		assertEquals(checkDirectuploadReuseFileId(otherTokenA, otherTokenB, setACLfolderId), 245);
		assertEquals(checkDirectuploadReuseFileId(otherTokenA, otherTokenB, folderLayer1), 245);
		assertEquals(checkDirectuploadReuseFileId(otherTokenA, otherTokenB, folderLayer2), 245);

	}

	/**
	 * A uploads a new file through directupload, then B uploads other content under the same name,
	 * passing A's file id. The helper returns B's XML status parsed as an int.
	 */
	private int checkDirectuploadReuseFileId(Token tokenA, Token tokenB, String folderid)
			throws NoSuchAlgorithmException, IOException {

		String name = com.zallenor.qed.util.FileRelayUtil.createTestFileName();
		Field authorization = com.zallenor.test.util.AuthHeader.getAuthHeader("PROGKEY_PLACEHOLDER");
		long size = 134;		
		
		// 134 random bytes; the size passed to directupload is available() on the fresh stream.
		SHA512CheckSumRandomByteGenerateInputStream fi_v1 = new SHA512CheckSumRandomByteGenerateInputStream(size);
		WebStorageBean bean_fi_v1 = WebRelayApi.webrelay_directupload(
				tokenA.getWebrelay(), 
				tokenA.getToken(),//
				null, 
				folderid, 
				dislpay, 
				panel, 
				null,
				null, 
				null, 
				null, 
				null,
				false, 
				fi_v1, 
				fi_v1.available(), 
				name, 
				null, 
				null, // modifiedtime
				String.valueOf(10014L), 
				null, 
				null, 
				null, 
				"1", 
				authorization.getValue(),
				false,
				null, 
				"1"); // finaltime
		// A's upload must report XML status 0, or the helper fails before B's attempt is made.
		assertEquals(Integer.parseInt(bean_fi_v1.getXml_status()), 0);		

		SHA512CheckSumRandomByteGenerateInputStream fi_v2 = new SHA512CheckSumRandomByteGenerateInputStream(size);
		// B sends different random content of the same size under the same name into the same
		// folder, with A's file id as the tenth argument. Only B's parsed status is returned.
		WebStorageBean bean_fi_v2 = WebRelayApi.webrelay_directupload(
				tokenB.getWebrelay(), 
				tokenB.getToken(), 
				null,
				folderid, 
				dislpay, 
				panel, 
				null,
				null, 
				null, 
				bean_fi_v1.getXml_fileid(), 
				null,
				false,  
				fi_v2, // RandomByteGenerateInputStream
				fi_v2.available(), // size
				name, 
				null, 
				null, // modifiedtime
				String.valueOf(10014L), 
				null, 
				null, 
				null, 
				"1",
				authorization.getValue(),
				false,
				null, 
				"1"); // finaltime
		return Integer.parseInt(bean_fi_v2.getXml_status());
	}

	/**
	 * Identical to checkDirectuploadReuseFileId except that B passes null as the file id. The
	 * shared name and folder are the only link between B's upload and A's file.
	 */
	private int checkDirectuploadAutoVersion(Token tokenA, Token tokenB, String folderid)
			throws NoSuchAlgorithmException, IOException, InterruptedException {

		String name = com.zallenor.qed.util.FileRelayUtil.createTestFileName();
		Field authorization = com.zallenor.test.util.AuthHeader.getAuthHeader("PROGKEY_PLACEHOLDER");
		long size = 134;		
		
		SHA512CheckSumRandomByteGenerateInputStream av_v1 = new SHA512CheckSumRandomByteGenerateInputStream(size);
		WebStorageBean bean_av_v1 = WebRelayApi.webrelay_directupload(
				tokenA.getWebrelay(), 
				tokenA.getToken(), //
				null, 
				folderid, 
				dislpay, 
				panel,
				null, 
				null, 
				null, 
				null, // fileid
				null,
				false, 
				av_v1, 
				av_v1.available(), 
				name, 
				null, 
				null, // modifiedtime
				String.valueOf(10014L), 
				null, 
				null, 
				null, 
				"1", 
				authorization.getValue(),
				false,
				null, 
				"1"); // finaltime
		assertEquals(Integer.parseInt(bean_av_v1.getXml_status()), 0);

		SHA512CheckSumRandomByteGenerateInputStream av_v2 = new SHA512CheckSumRandomByteGenerateInputStream(size);
		WebStorageBean bean_av_v2 = WebRelayApi.webrelay_directupload(
				tokenB.getWebrelay(), 
				tokenB.getToken(), 
				null,
				folderid, 
				dislpay, 
				panel, 
				null,
				null, 
				null, // tags
				null, // fileid
				null,
				false, 
				av_v2, // RandomByteGenerateInputStream
				av_v2.available(), // size
				name, 
				null, 
				null, // modifiedtime
				String.valueOf(10014L), 
				null, 
				null, 
				null, 
				"1",
				authorization.getValue(),
				false,
				null, 
				"1"); // finaltime
		return Integer.parseInt(bean_av_v2.getXml_status());
	}

	/**
	 * A uploads through binaryupload with "0" as the last argument, then B uploads different
	 * content through the same bean after its fi has been set to A's file id. The helper returns
	 * B's status.
	 */
	private int checkInitbinaryuploadReuseFileId(Token tokenA, Token tokenB, String folderid)
			throws NoSuchAlgorithmException, APIException, IOException {

		long size = 134;
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = com.zallenor.test.util.AuthHeader.getAuthHeader("PROGKEY_PLACEHOLDER");
		// setPa repeats the folder given to getDefaultInitbinaryupload, and createTestFileName
		// supplies a fresh name for this call's file.
		Initbinaryupload fiBean = getDefaultInitbinaryupload(folderid);
		fiBean.setPa(folderid);
		fiBean.setNatoBase64(FileRelayUtil.createTestFileName());

		SHA512CheckSumRandomByteGenerateInputStream fi_v1 = new SHA512CheckSumRandomByteGenerateInputStream(size);
		Finishbinaryupload finish_fi_v1 = WebRelayApi.binaryupload(tokenA.getWebrelay(), tokenA.getToken(), fiBean,
				fi_v1, IOUtils.DEFULT_BUFFER_LENGHT, false, false, null, true, null, cookie, authorization, "1",
				null, "0");
		assertEquals(finish_fi_v1.getStatus(), 0);
		// From here on the bean points at A's file, so B's upload below targets that file id.
		fiBean.setFi(finish_fi_v1.getFileid());

		SHA512CheckSumRandomByteGenerateInputStream fi_v2 = new SHA512CheckSumRandomByteGenerateInputStream(size);
		Finishbinaryupload finish_fi_v2 = WebRelayApi.binaryupload(tokenB.getWebrelay(), tokenB.getToken(), fiBean,
				fi_v2, IOUtils.DEFULT_BUFFER_LENGHT, false, false, null, true, null, cookie, authorization, "1",
				null, "0");
		return finish_fi_v2.getStatus();
	}

	/**
	 * Like checkInitbinaryuploadReuseFileId, but both uploads pass "1" as the last argument and fi
	 * is never set, so B reaches A's file only through the same bean, name and folder.
	 */
	private int checkInitbinaryuploadAutoVersion(Token tokenA, Token tokenB, String folderid)
			throws NoSuchAlgorithmException, APIException, IOException, InterruptedException {

		long size = 134;
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = com.zallenor.test.util.AuthHeader.getAuthHeader("PROGKEY_PLACEHOLDER");
		Initbinaryupload avBean = getDefaultInitbinaryupload(folderid);
		avBean.setPa(folderid);
		avBean.setNatoBase64(FileRelayUtil.createTestFileName());

		SHA512CheckSumRandomByteGenerateInputStream av_v1 = new SHA512CheckSumRandomByteGenerateInputStream(size);
		Finishbinaryupload finish_av_v1 = WebRelayApi.binaryupload(tokenA.getWebrelay(), tokenA.getToken(), avBean,
				av_v1, IOUtils.DEFULT_BUFFER_LENGHT, false, false, null, true, null, cookie, authorization, "1",
				null, "1");
		assertEquals(finish_av_v1.getStatus(), 0);

		SHA512CheckSumRandomByteGenerateInputStream av_v2 = new SHA512CheckSumRandomByteGenerateInputStream(size);
		Finishbinaryupload finish_av_v2 = WebRelayApi.binaryupload(tokenB.getWebrelay(), tokenB.getToken(), avBean,
				av_v2, IOUtils.DEFULT_BUFFER_LENGHT, false, false, null, true, null, cookie, authorization, "1",
				null, "1");
		// Pauses one second after B's upload before returning, so consecutive helper calls from
		// the test are spaced apart.
		Thread.sleep(1000);
		return finish_av_v2.getStatus();
	}

	/**
	 * A uploads a file and the bean takes its id as fi. B opens a chunked upload on it with "0"
	 * and sends 134 bytes. The owner then rewrites the share on setACLfolderId to CONTRIBUTORONLY
	 * for both users, and B's finish status is returned.
	 */
	private int checkFinishBinaryuploadReuseFileId(Token tokenA, Token tokenB, String folderid, String setACLfolderId)
			throws NoSuchAlgorithmException, APIException, IOException {
		
		long size = 134;
		int addhour = 2;
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getCONTRIBUTORONLY(tokenA.getUserid()));
		userids.add(ACLBeanUtil.getCONTRIBUTORONLY(tokenB.getUserid()));
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = com.zallenor.test.util.AuthHeader.getAuthHeader("PROGKEY_PLACEHOLDER");
		
		// use finishBinaryupload fi use case second:fi
		Initbinaryupload fiBean = getDefaultInitbinaryupload(folderid);
		fiBean.setPa(folderid);
		fiBean.setNatoBase64(FileRelayUtil.createTestFileName());
		SHA512CheckSumRandomByteGenerateInputStream fi_v1 = new SHA512CheckSumRandomByteGenerateInputStream(size);
		Finishbinaryupload finish_fi_v1 = WebRelayApi.binaryupload(tokenA.getWebrelay(), tokenA.getToken(), fiBean,
				fi_v1, IOUtils.DEFULT_BUFFER_LENGHT, false, false, null, true, null, cookie, authorization, "1",
				null, "0");
		assertEquals(finish_fi_v1.getStatus(), 0);
		fiBean.setFi(finish_fi_v1.getFileid());

		SHA512CheckSumRandomByteGenerateInputStream fi_v2 = new SHA512CheckSumRandomByteGenerateInputStream(size);
		Initbinaryupload_Result initResult = WebRelayApi.webrelay_initbinaryupload(tokenB.getWebrelay(),
				tokenB.getToken(), fiBean, false, null, null, cookie, authorization, "1", "0");
		assertEquals(initResult.getStatus(), 0);

		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(tokenB.getWebrelay(), tokenB.getToken(),
				initResult.getTransid(), fi_v2, IOUtils.DEFULT_BUFFER_LENGHT, false, false, -1, null, null, cookie,
				authorization, "1");
		assertEquals(resultBean.getStatus(), 0);
		
		// This ACL change happens after B's data has been sent and before the finish. It rewrites
		// the share on setACLfolderId even when folderid is one of its subfolders.
		ResultBean resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", setACLfolderId,
				null, String.valueOf(addhour), "1", //
				null, null, userids, null, null, null, null, null, null, null, false);

		assertEquals(resultinfo.getStatus(), 0);

		Finishbinaryupload finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(tokenB.getWebrelay(),
				tokenB.getToken(), initResult.getTransid(), initResult.getLatestchecksum(), false, null, null, cookie,
				authorization, "1", null);		
		
		return finishbinaryupload.getStatus();
	}

	/**
	 * Same steps as checkFinishBinaryuploadReuseFileId, but A's upload and B's init pass "1" as
	 * the last argument. The bean still gets A's file id as fi before B's init.
	 */
	private int checkFinishBinaryuploadAutoVersion(Token tokenA, Token tokenB, String folderid, String setACLfolderId)
			throws NoSuchAlgorithmException, APIException, IOException, InterruptedException {
		
		long size = 134;
		int addhour = 2;
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getCONTRIBUTORONLY(tokenA.getUserid()));
		userids.add(ACLBeanUtil.getCONTRIBUTORONLY(tokenB.getUserid()));
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = com.zallenor.test.util.AuthHeader.getAuthHeader("PROGKEY_PLACEHOLDER");
		
		// use finishBinaryupload av use case second:av
		Initbinaryupload avBean = getDefaultInitbinaryupload(folderid);
		avBean.setPa(folderid);
		avBean.setNatoBase64(FileRelayUtil.createTestFileName());
		SHA512CheckSumRandomByteGenerateInputStream av_v1 = new SHA512CheckSumRandomByteGenerateInputStream(size);
		Finishbinaryupload finish_av_v1 = WebRelayApi.binaryupload(tokenA.getWebrelay(), tokenA.getToken(), avBean,
				av_v1, IOUtils.DEFULT_BUFFER_LENGHT, false, false, null, true, null, cookie, authorization, "1",
				null, "1");
		assertEquals(finish_av_v1.getStatus(), 0);
		avBean.setFi(finish_av_v1.getFileid());

		SHA512CheckSumRandomByteGenerateInputStream fi_v2 = new SHA512CheckSumRandomByteGenerateInputStream(size);
		Initbinaryupload_Result initResult = WebRelayApi.webrelay_initbinaryupload(tokenB.getWebrelay(),
				tokenB.getToken(), avBean, false, null, null, cookie, authorization, "1", "1");
		assertEquals(initResult.getStatus(), 0);

		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(tokenB.getWebrelay(), tokenB.getToken(),
				initResult.getTransid(), fi_v2, IOUtils.DEFULT_BUFFER_LENGHT, false, false, -1, null, null, cookie,
				authorization, "1");
		assertEquals(resultBean.getStatus(), 0);
		
		ResultBean resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", setACLfolderId,
				null, String.valueOf(addhour), "1", //
				null, null, userids, null, null, null, null, null, null, null, false);

		assertEquals(resultinfo.getStatus(), 0);

		// B's finish passes null as the last argument; its status is what the caller compares with
		// 245.
		Finishbinaryupload finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(tokenB.getWebrelay(),
				tokenB.getToken(), initResult.getTransid(), initResult.getLatestchecksum(), false, null, null, cookie,
				authorization, "1", null);		
		
		return finishbinaryupload.getStatus();
	}

}
