/*
 * TestNG tests that check how the info relay service orders and annotates sharing data. They cover
 * the ACL list returned by setACL and getACL, and the per-user entries returned by listacls,
 * including quota, used size and the numbered aliases given to shared folders that have the same
 * name. Each test builds folders and shares through the FileRelayApi, InfoRelayApi and WebRelayApi
 * clients. Alongside, it records one expected Groupawareentry per share, both in a map looked up
 * by userid + "_" + entryid and in category lists (bulletin, own, from other). setShare performs a
 * share and writes the expected fields into that map entry, so putTemp must run for a folder
 * before setShare touches it. checkEntry then sorts each category newest first by time and
 * consumes the listacls result category by category, requiring that nothing is left over.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ACL;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Groupawareentry;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.ResultBeanList;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.inforelay.base.Test_ACLBase;
import com.zallenor.test.util.ACLBeanUtil;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.daemon.AsyncdelUtil;
import com.zallenor.utils.test.RandomByteGenerateInputStream;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/**
 * Accounts come from the inherited helpers: getTokenPack() is the main user, userlist and
 * blackuserlist supply ACL recipients, and getOtherTokenList() supplies two more accounts used as
 * A (index 0) and B (index 1).
 */
@TestDescription(testname = "GroupSharing")
@TestCaseType(name = "filemove", service = "filerelay", 
		testdatatype = TestDataType.TestUser)
public class Test_GroupSharingACL_Sorting extends Test_ACLBase {
	private static final long serialVersionUID = -5773101453416993497L;
	/**
	 * Owner of every bulletin share in these tests. It is set once per class in beforeClass and
	 * emptied by clearAfterMethod after each test, so its folders never carry over into another
	 * test's listacls checks.
	 */
	Token bulletinToken = null;

	@BeforeClass
	public void beforeClass() throws Exception {
		initNormalUserForGroupSharing();
		// Kept in a field so every test can use the same bulletin owner, and so the after-method
		// cleanup can empty it.
		bulletinToken = initBulletinTokenUser();
	}

	/**
	 * Runs before every test. It rejects the main user's incoming shares and removes its folders,
	 * because several checks count listacls results exactly: size 1 in
	 * test_listacl_check_response, and an empty remainder at the end of checkEntry.
	 */
	@BeforeMethod
	public void beforeMethod() throws APIException, IOException,
			ParseException, NoSuchAlgorithmException {
		// reject shared folders
		reject(getTokenPack(), getTokenPack().getUserid());
		// remove folders
		clear(getTokenPack());
	}

	/**
	 * Runs once after the last test, using the base class's no-argument clear.
	 */
	@AfterClass
	public void clearAfterClass() throws APIException, IOException,
			NoSuchAlgorithmException, ParseException {
		clear();
	}

	/**
	 * Only the main user and the bulletin account are emptied here. Tests that rely on
	 * getOtherTokenList() accounts being empty clear them at their own start
	 * (test_listacl_check_response and test_lsitacl_sorting).
	 */
	@AfterMethod
	public void clearAfterMethod() throws APIException, IOException,
			NoSuchAlgorithmException, ParseException {
		clear(getTokenPack());
		clear(bulletinToken);
	}

	/**
	 * Shares a nested folder with the owner and every userlist account, sending the ACLs in
	 * shuffled order. Both the setACL response and a later getACL must return the "acl" list
	 * sorted ascending by shareforuserid.
	 */
	@Test
	public void test_getacl_sorting_alphabet() throws APIException, IOException,
			ParseException {
		// Passed as the fifth setACL argument here and in the length variant. This test does not
		// read it back.
		String pwd = "Password";
		String root = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), root,
				FileRelayUtil.createTestFolderName());

		// The owner is in its own ACL list with full control, so the expected sorted list also
		// contains the owner's id.
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		for (int i = 0; i < userlist.size(); i++)
			userids.add(ACLBeanUtil.getFullControl(userlist.get(i).getUserid()));
		// Shuffling randomizes the request order, so a pass means the server sorted the list
		// rather than echoing the input order.
		Collections.shuffle(userids);
		// The result of this call is kept: its own "acl" list is checked below, in addition to the
		// one from getACL.
		ResultBean resultinfo = InfoRelayApi.setACL(getTokenPack(),
				getTokenPack().getUserid(), "1", folderid,
				pwd, null, "1", null, null, userids, null, null,
				null, null, null, null, null, false);

		Assert.assertEquals(resultinfo.getStatus(), 0);
		ResultBean getacl = InfoRelayApi.getACL(getTokenPack(),
				getTokenPack().getUserid(), "1", folderid,
				null, null, null, false);

		Assert.assertEquals(getacl.getStatus(), 0);

		// String.compareTo orders by character code, not by number or by length. For example "10"
		// comes before "9", and "Z" comes before "a". The server's order must match this exactly.
		Collections.sort(userids, new Comparator<ACL>() {
			@Override
			public int compare(ACL arg0, ACL arg1) {
				return arg0.getShareforuserid().compareTo(
						arg1.getShareforuserid());
			}

		});

		// The unchecked cast assumes the "acl" value is an ArrayList<ACL>. List.equals compares
		// position by position using ACL.equals, so any difference in order, or in any ACL field,
		// fails the test.
		ArrayList<ACL> list = (ArrayList<ACL>) resultinfo.getObject("acl");
		Assert.assertEquals(list.size(), userids.size());
		Assert.assertTrue(list.equals(userids));
		// The same expected order is checked a second time, this time against the list read back
		// through getACL.
		ArrayList<ACL> list2 = (ArrayList<ACL>) getacl.getObject("acl");
		Assert.assertEquals(list2.size(), userids.size());
		Assert.assertTrue(list2.equals(userids));
	}

	/**
	 * Same check as test_getacl_sorting_alphabet, but with the blackuserlist accounts as
	 * recipients. Despite the name, the expected order is still plain String.compareTo, not
	 * length: "ab" precedes "abc", but "b" follows "abc".
	 */
	@Test
	public void test_getacl_sorting_lengh() throws APIException, IOException,
			ParseException {
		String pwd = "Password";
		String root = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), root,
				FileRelayUtil.createTestFolderName());

		List<ACL> userids = new ArrayList<ACL>();
		// The owner comes first here, but the shuffle below moves it to a random position before
		// the request.
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));

		for (int i = 0; i < blackuserlist.size(); i++)
			userids.add(ACLBeanUtil.getFullControl(blackuserlist.get(i)
					.getUserid()));
		Collections.shuffle(userids);
		// The call carries the same arguments as in the alphabet test. Only the recipient set
		// differs.
		ResultBean resultinfo = InfoRelayApi.setACL(getTokenPack(),
				getTokenPack().getUserid(), "1", folderid,
				pwd, null, "1", null, null, userids, null, null,
				null, null, null, null, null, false);

		Assert.assertEquals(resultinfo.getStatus(), 0);

		ResultBean getacl = InfoRelayApi.getACL(getTokenPack(),
				getTokenPack().getUserid(), "1", folderid,
				null, null, null, false);

		Assert.assertEquals(getacl.getStatus(), 0);

		Collections.sort(userids, new Comparator<ACL>() {
			@Override
			public int compare(ACL arg0, ACL arg1) {
				return arg0.getShareforuserid().compareTo(
						arg1.getShareforuserid());
			}

		});

		ArrayList<ACL> list = (ArrayList<ACL>) resultinfo.getObject("acl");
		Assert.assertEquals(list.size(), userids.size());
		Assert.assertTrue(list.equals(userids));
		ArrayList<ACL> list2 = (ArrayList<ACL>) getacl.getObject("acl");
		Assert.assertEquals(list2.size(), userids.size());
		Assert.assertTrue(list2.equals(userids));
	}

	/**
	 * Shares a folder with a folder quota to the owner and to account A. A then writes a 1025-byte
	 * file beneath it, and the test expects the owner's single listacls entry to report that quota
	 * and exactly 1025 as used.
	 */
	@Test
	public void test_listacl_check_response() throws APIException, IOException,
			ParseException {
		ResultBeanList<Groupawareentry> result = null;
		// The same header and cookie go to the recipient's folderCreate and binaryupload and to
		// listacls, so every call in this test carries identical session data.
		Field authorization = AuthHeader.getAuthHeader("YOUR_AUTH_KEY");
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		String pwd = "Password";
		// Sent as the ninth setACL argument and expected back unchanged as the entry's quota
		// string.
		String folderquota = "123456";
		// Used both as the length of the random upload stream and as the declared size. Its string
		// form "1025" is the expected used value, so the shared folder must hold nothing else.
		int usedSize = 1025;
		String root = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), root,
				FileRelayUtil.createTestFolderName());

		Token otherToken_1 = getOtherTokenList().get(0);
		// A is emptied first because clearAfterMethod never clears it, and leftovers from an
		// earlier test could affect this share.
		clear(otherToken_1);
		// share to self and other user with password access and a folder quota
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getFullControl(otherToken_1.getUserid()));
		// Unlike the sorting tests, this setACL call also carries the folder quota, which listacls
		// must report back.
		ResultBean resultinfo = InfoRelayApi.setACL(getTokenPack(),
				getTokenPack().getUserid(), "1", folderid,
				pwd, null, "1", null, folderquota, userids,
				null, null, null, null, null, null, null, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);

		// The recipient, not the owner, creates this subfolder inside the shared folder. The used
		// size reported on the owner's listing must therefore include content written by another
		// account below the share's top level.
		String childFolder = FileRelayApi.folderCreate(otherToken_1,
				otherToken_1.getUserid(), folderid,
				FileRelayUtil.createTestFolderName(), false, cookie,
				authorization, "1", false).getId();
		String fileName = FileRelayUtil.createTestFileName();
		// The upload goes into childFolder, and the same generated file name is given to both name
		// setters.
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(childFolder);
		initbean.setNatoBase64(fileName);
		initbean.setBk(fileName);
		// Uploads usedSize random bytes. The stream length and the declared size must agree,
		// otherwise the used value checked below would differ.
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				otherToken_1.getWebrelay(), otherToken_1.getToken(), initbean,
				new RandomByteGenerateInputStream(usedSize), usedSize, false,
				false, null, true, null, cookie, authorization, "1");
		// Both a zero status and a returned file id are required before the listing is trusted.
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		Assert.assertNotNull(finishbinaryupload.getFileid());

		// 2. check if response member has the correct data.
		// pending update folder size and get folderquota and used of response
		// of shared folder.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		// listacls runs only after the pending tree-size and quota update step just above, because
		// used is compared exactly against the uploaded byte count.
		result = InfoRelayApi.listacls(getTokenPack(),
				getTokenPack().getUserid(), null, cookie, authorization, false);

		// Exactly one entry is expected, because setup removed the main user's earlier shares and
		// folderid is the only folder shared in this test.
		Assert.assertEquals(result.getResultList().size(), 1);
		Assert.assertEquals(result.getResultList().get(0).getQuota(),
				folderquota);
		Assert.assertEquals(result.getResultList().get(0).getUsed(),
				String.valueOf(usedSize));

	}

	/**
	 * Builds a mixed scenario for A (otherToken_1), B (otherToken_2) and the bulletin account:
	 * shares from the main user, six bulletin folders, A's own shares and shares to B, and B's own
	 * shares. It then checks each account's listacls order and content through checkEntry.
	 */
	@Test
	public void test_lsitacl_sorting() throws APIException, IOException,
			ParseException, NoSuchAlgorithmException, InterruptedException {
		// key = userid_folderid, value = expected entry
		HashMap<String, Groupawareentry> user_a_temp = new HashMap<String, Groupawareentry>();
		HashMap<String, Groupawareentry> user_b_temp = new HashMap<String, Groupawareentry>();
		// These are per-category expectations for A and B. checkEntry consumes them in the order
		// bulletin, then own, then from other.
		ArrayList<Groupawareentry> userid_a_from_other = new ArrayList<Groupawareentry>();
		ArrayList<Groupawareentry> userid_b_from_other = new ArrayList<Groupawareentry>();
		ArrayList<Groupawareentry> userid_a_own = new ArrayList<Groupawareentry>();
		ArrayList<Groupawareentry> userid_b_own = new ArrayList<Groupawareentry>();
		ArrayList<Groupawareentry> userid_a_bulletin = new ArrayList<Groupawareentry>();
		ArrayList<Groupawareentry> userid_b_bulletin = new ArrayList<Groupawareentry>();
		// The bulletin account has only one category, its own bulletin folders, and it is checked
		// alone.
		HashMap<String, Groupawareentry> bulletin_temp = new HashMap<String, Groupawareentry>();
		ArrayList<Groupawareentry> bulletin_own = new ArrayList<Groupawareentry>();

		// rawentryname is assigned inside each folderCreate call, so the expected entry built
		// right after records the exact name the folder was created with.
		String rawentryname = null;
		Groupawareentry temp = null;

		Field authorization = AuthHeader
				.getAuthHeader("YOUR_AUTH_KEY");
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		List<ACL> userids = null;
		ResultBeanList<Groupawareentry> result = null;
		// Both other accounts are emptied up front, because clearAfterMethod only clears the main
		// user and the bulletin account.
		Token otherToken_1 = getOtherTokenList().get(0);
		clear(otherToken_1);
		Token otherToken_2 = getOtherTokenList().get(1);
		clear(otherToken_2);

		// share to A and B with password access
		String shareFolder_to_a_b = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				rawentryname = FileRelayUtil.createTestFolderName());
		// A and B each get a separate expected object for this folder, because setShare writes
		// per-map fields such as markid. A single shared object would end up holding only the mark
		// written last.
		temp = getGroupawareentry(getTokenPack().getUserid(),
				shareFolder_to_a_b, rawentryname);
		putTemp(temp, user_a_temp, userid_a_from_other);
		temp = getGroupawareentry(getTokenPack().getUserid(),
				shareFolder_to_a_b, rawentryname);
		putTemp(temp, user_b_temp, userid_b_from_other);

		// share to A without password access
		String shareFolder_to_a = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				rawentryname = FileRelayUtil.createTestFolderName());
		// This folder appears only in A's expectations, since it is shared only with A.
		temp = getGroupawareentry(getTokenPack().getUserid(), shareFolder_to_a,
				rawentryname);
		putTemp(temp, user_a_temp, userid_a_from_other);

		// The marks are stored per recipient: A's expected entry gets marka and B's gets markb, on
		// the same folder.
		String marka = "8 1";
		String markb = "1 2";

		// The owner has full control, and A and B have read-only access. The list is sent with
		// password access on.
		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getREADONLY(otherToken_1.getUserid()));
		userids.add(ACLBeanUtil.getREADONLY(otherToken_2.getUserid()));
		// setShare is called twice on the same folder with the same ACLs, once per expected map.
		// Each call sends setACL again and records that map's mark and the folder's created time.
		setShare(getTokenPack(), getTokenPack().getUserid(), user_a_temp,
				shareFolder_to_a_b, userids, false, true, marka, 4, null);
		setShare(getTokenPack(), getTokenPack().getUserid(), user_b_temp,
				shareFolder_to_a_b, userids, false, true, markb, 4, null);
		// setentrymark
		FileRelayApi.setentrymark(otherToken_2, true, shareFolder_to_a_b, markb,
				true, true);
		// Each recipient sets its own mark on the shared folder, matching what setShare recorded
		// for it: B uses markb and A uses marka.
		FileRelayApi.setentrymark(otherToken_1, true, shareFolder_to_a_b, marka,
				true, true);

		// The second folder is shared only with A, with full control, no password and no mark, so
		// its expected markid stays null.
		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(otherToken_1.getUserid()));
		setShare(getTokenPack(), getTokenPack().getUserid(), user_a_temp,
				shareFolder_to_a, userids, false, false, null, 4, null);

		// Six bulletin folders are created in sequence. Their created times, which setShare stores
		// as the expected time, fix their expected order in every listing.
		String bulletinFolder_1 = FileRelayApi.folderCreate(bulletinToken,
				bulletinToken.getUserid(), "0",
				rawentryname = FileRelayUtil.createTestFolderName());
		// Three separate expected objects are made per bulletin folder, one for each view: the
		// bulletin account's own view, A's and B's. Each setShare call below then edits only the
		// object in its own map.
		temp = getGroupawareentry(bulletinToken.getUserid(), bulletinFolder_1,
				rawentryname);
		putTemp(temp, bulletin_temp, bulletin_own);

		temp = getGroupawareentry(bulletinToken.getUserid(), bulletinFolder_1,
				rawentryname);
		putTemp(temp, user_a_temp, userid_a_bulletin);

		temp = getGroupawareentry(bulletinToken.getUserid(), bulletinFolder_1,
				rawentryname);
		putTemp(temp, user_b_temp, userid_b_bulletin);

		String bulletinFolder_2 = FileRelayApi.folderCreate(bulletinToken,
				bulletinToken.getUserid(), "0",
				rawentryname = FileRelayUtil.createTestFolderName());
		temp = getGroupawareentry(bulletinToken.getUserid(), bulletinFolder_2,
				rawentryname);
		putTemp(temp, bulletin_temp, bulletin_own);

		temp = getGroupawareentry(bulletinToken.getUserid(), bulletinFolder_2,
				rawentryname);
		putTemp(temp, user_a_temp, userid_a_bulletin);

		temp = getGroupawareentry(bulletinToken.getUserid(), bulletinFolder_2,
				rawentryname);
		putTemp(temp, user_b_temp, userid_b_bulletin);

		String bulletinFolder_3 = FileRelayApi.folderCreate(bulletinToken,
				bulletinToken.getUserid(), "0",
				rawentryname = FileRelayUtil.createTestFolderName());
		temp = getGroupawareentry(bulletinToken.getUserid(), bulletinFolder_3,
				rawentryname);
		putTemp(temp, bulletin_temp, bulletin_own);

		temp = getGroupawareentry(bulletinToken.getUserid(), bulletinFolder_3,
				rawentryname);
		putTemp(temp, user_a_temp, userid_a_bulletin);

		temp = getGroupawareentry(bulletinToken.getUserid(), bulletinFolder_3,
				rawentryname);
		putTemp(temp, user_b_temp, userid_b_bulletin);

		String bulletinFolder_4 = FileRelayApi.folderCreate(bulletinToken,
				bulletinToken.getUserid(), "0",
				rawentryname = FileRelayUtil.createTestFolderName());
		temp = getGroupawareentry(bulletinToken.getUserid(), bulletinFolder_4,
				rawentryname);
		putTemp(temp, bulletin_temp, bulletin_own);

		temp = getGroupawareentry(bulletinToken.getUserid(), bulletinFolder_4,
				rawentryname);
		putTemp(temp, user_a_temp, userid_a_bulletin);

		temp = getGroupawareentry(bulletinToken.getUserid(), bulletinFolder_4,
				rawentryname);
		putTemp(temp, user_b_temp, userid_b_bulletin);

		String bulletinFolder_5 = FileRelayApi.folderCreate(bulletinToken,
				bulletinToken.getUserid(), "0",
				rawentryname = FileRelayUtil.createTestFolderName());
		temp = getGroupawareentry(bulletinToken.getUserid(), bulletinFolder_5,
				rawentryname);
		putTemp(temp, bulletin_temp, bulletin_own);

		temp = getGroupawareentry(bulletinToken.getUserid(), bulletinFolder_5,
				rawentryname);
		putTemp(temp, user_a_temp, userid_a_bulletin);

		temp = getGroupawareentry(bulletinToken.getUserid(), bulletinFolder_5,
				rawentryname);
		putTemp(temp, user_b_temp, userid_b_bulletin);

		String bulletinFolder_6 = FileRelayApi.folderCreate(bulletinToken,
				bulletinToken.getUserid(), "0",
				rawentryname = FileRelayUtil.createTestFolderName());
		temp = getGroupawareentry(bulletinToken.getUserid(), bulletinFolder_6,
				rawentryname);
		putTemp(temp, bulletin_temp, bulletin_own);

		temp = getGroupawareentry(bulletinToken.getUserid(), bulletinFolder_6,
				rawentryname);
		putTemp(temp, user_a_temp, userid_a_bulletin);

		temp = getGroupawareentry(bulletinToken.getUserid(), bulletinFolder_6,
				rawentryname);
		putTemp(temp, user_b_temp, userid_b_bulletin);

		// All bulletin shares use this list: the main user with full control, and A and B
		// read-only.
		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getREADONLY(otherToken_1.getUserid()));
		userids.add(ACLBeanUtil.getREADONLY(otherToken_2.getUserid()));
		// Shares are applied in the order 4, 1, 6, 2, 3, 5, not in creation order. checkEntry
		// sorts expectations by created time, so the expected listing follows creation, newest
		// first, whatever the share order.
		setShare(bulletinToken, bulletinToken.getUserid(), user_a_temp,
				bulletinFolder_4, userids, true, false, null, 4, null);
		setShare(bulletinToken, bulletinToken.getUserid(), user_b_temp,
				bulletinFolder_4, userids, true, false, null, 4, null);
		setShare(bulletinToken, bulletinToken.getUserid(), bulletin_temp,
				bulletinFolder_4, userids, true, false, null, 4, null);
		setShare(bulletinToken, bulletinToken.getUserid(), user_a_temp,
				bulletinFolder_1, userids, true, false, null, 4, null);
		setShare(bulletinToken, bulletinToken.getUserid(), user_b_temp,
				bulletinFolder_1, userids, true, false, null, 4, null);
		setShare(bulletinToken, bulletinToken.getUserid(), bulletin_temp,
				bulletinFolder_1, userids, true, false, null, 4, null);
		setShare(bulletinToken, bulletinToken.getUserid(), user_a_temp,
				bulletinFolder_6, userids, true, false, null, 4, null);
		setShare(bulletinToken, bulletinToken.getUserid(), user_b_temp,
				bulletinFolder_6, userids, true, false, null, 4, null);
		setShare(bulletinToken, bulletinToken.getUserid(), bulletin_temp,
				bulletinFolder_6, userids, true, false, null, 4, null);
		setShare(bulletinToken, bulletinToken.getUserid(), user_a_temp,
				bulletinFolder_2, userids, true, false, null, 4, null);
		setShare(bulletinToken, bulletinToken.getUserid(), user_b_temp,
				bulletinFolder_2, userids, true, false, null, 4, null);
		setShare(bulletinToken, bulletinToken.getUserid(), bulletin_temp,
				bulletinFolder_2, userids, true, false, null, 4, null);
		setShare(bulletinToken, bulletinToken.getUserid(), user_a_temp,
				bulletinFolder_3, userids, true, false, null, 4, null);
		setShare(bulletinToken, bulletinToken.getUserid(), user_b_temp,
				bulletinFolder_3, userids, true, false, null, 4, null);
		setShare(bulletinToken, bulletinToken.getUserid(), bulletin_temp,
				bulletinFolder_3, userids, true, false, null, 4, null);
		setShare(bulletinToken, bulletinToken.getUserid(), user_a_temp,
				bulletinFolder_5, userids, true, false, null, 4, null);
		setShare(bulletinToken, bulletinToken.getUserid(), user_b_temp,
				bulletinFolder_5, userids, true, false, null, 4, null);
		setShare(bulletinToken, bulletinToken.getUserid(), bulletin_temp,
				bulletinFolder_5, userids, true, false, null, 4, null);

		// A's root folder is only a container. It is never recorded or shared; only its subfolders
		// are tracked.
		String aRootFolder = FileRelayApi.folderCreate(otherToken_1,
				otherToken_1.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String aShareFolder_1 = FileRelayApi
				.folderCreate(otherToken_1, otherToken_1.getUserid(),
						aRootFolder,
						rawentryname = FileRelayUtil.createTestFolderName());
		temp = getGroupawareentry(otherToken_1.getUserid(), aShareFolder_1,
				rawentryname);
		putTemp(temp, user_a_temp, userid_a_own);
		// list_acl_folder_from_own temp
		String aShareFolder_2 = FileRelayApi
				.folderCreate(otherToken_1, otherToken_1.getUserid(),
						aRootFolder,
						rawentryname = FileRelayUtil.createTestFolderName());
		temp = getGroupawareentry(otherToken_1.getUserid(), aShareFolder_2,
				rawentryname);
		putTemp(temp, user_a_temp, userid_a_own);

		String aShareFolder_3 = FileRelayApi
				.folderCreate(otherToken_1, otherToken_1.getUserid(),
						aRootFolder,
						rawentryname = FileRelayUtil.createTestFolderName());
		temp = getGroupawareentry(otherToken_1.getUserid(), aShareFolder_3,
				rawentryname);
		putTemp(temp, user_a_temp, userid_a_own);
		// A sets this mark on its three own folders before sharing them, and setShare records the
		// same value as their expected markid.
		String markown = "8 1 1";

		// A shares these folders only with itself, read-only. In setShare the ACL names the owner,
		// so the expected privilege becomes ACL_ALL rather than the read-only value.
		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getREADONLY(otherToken_1.getUserid()));
		FileRelayApi
				.setentrymark(otherToken_1, true, aShareFolder_1, markown, true,
						true);
		FileRelayApi
				.setentrymark(otherToken_1, true, aShareFolder_2, markown, true,
						true);
		FileRelayApi
				.setentrymark(otherToken_1, true, aShareFolder_3, markown, true,
						true);
		setShare(otherToken_1, otherToken_1.getUserid(), user_a_temp,
				aShareFolder_1, userids, false, false, markown, 4, null);
		setShare(otherToken_1, otherToken_1.getUserid(), user_a_temp,
				aShareFolder_2, userids, false, false, markown, 4, null);
		setShare(otherToken_1, otherToken_1.getUserid(), user_a_temp,
				aShareFolder_3, userids, false, false, markown, 4, null);

		String aShareToB_1 = FileRelayApi
				.folderCreate(otherToken_1, otherToken_1.getUserid(),
						aRootFolder,
						rawentryname = FileRelayUtil.createTestFolderName());
		temp = getGroupawareentry(otherToken_1.getUserid(), aShareToB_1,
				rawentryname);
		// The same object goes into A's own list and B's from-other list. The two setShare calls
		// below edit that single object, so A and B expect identical fields for these five
		// folders.
		putTemp(temp, user_a_temp, userid_a_own);
		putTemp(temp, user_b_temp, userid_b_from_other);

		String aShareToB_2 = FileRelayApi
				.folderCreate(otherToken_1, otherToken_1.getUserid(),
						aRootFolder,
						rawentryname = FileRelayUtil.createTestFolderName());
		temp = getGroupawareentry(otherToken_1.getUserid(), aShareToB_2,
				rawentryname);
		putTemp(temp, user_a_temp, userid_a_own);
		putTemp(temp, user_b_temp, userid_b_from_other);

		String aShareToB_3 = FileRelayApi
				.folderCreate(otherToken_1, otherToken_1.getUserid(),
						aRootFolder,
						rawentryname = FileRelayUtil.createTestFolderName());
		temp = getGroupawareentry(otherToken_1.getUserid(), aShareToB_3,
				rawentryname);
		putTemp(temp, user_a_temp, userid_a_own);
		putTemp(temp, user_b_temp, userid_b_from_other);

		String aShareToB_4 = FileRelayApi
				.folderCreate(otherToken_1, otherToken_1.getUserid(),
						aRootFolder,
						rawentryname = FileRelayUtil.createTestFolderName());
		temp = getGroupawareentry(otherToken_1.getUserid(), aShareToB_4,
				rawentryname);
		putTemp(temp, user_a_temp, userid_a_own);
		putTemp(temp, user_b_temp, userid_b_from_other);

		String aShareToB_5 = FileRelayApi
				.folderCreate(otherToken_1, otherToken_1.getUserid(),
						aRootFolder,
						rawentryname = FileRelayUtil.createTestFolderName());
		temp = getGroupawareentry(otherToken_1.getUserid(), aShareToB_5,
				rawentryname);
		putTemp(temp, user_a_temp, userid_a_own);
		putTemp(temp, user_b_temp, userid_b_from_other);

		// A shares the five folders with B, giving B full control, and without a password.
		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(otherToken_2.getUserid()));

		// They are shared in the order 4, 1, 5, 2, 3. The expected order again comes from each
		// folder's created time.
		setShare(otherToken_1, otherToken_1.getUserid(), user_a_temp,
				aShareToB_4, userids, false, false, null, 4, null);
		setShare(otherToken_1, otherToken_1.getUserid(), user_b_temp,
				aShareToB_4, userids, false, false, null, 4, null);
		setShare(otherToken_1, otherToken_1.getUserid(), user_a_temp,
				aShareToB_1, userids, false, false, null, 4, null);
		setShare(otherToken_1, otherToken_1.getUserid(), user_b_temp,
				aShareToB_1, userids, false, false, null, 4, null);
		setShare(otherToken_1, otherToken_1.getUserid(), user_a_temp,
				aShareToB_5, userids, false, false, null, 4, null);
		setShare(otherToken_1, otherToken_1.getUserid(), user_b_temp,
				aShareToB_5, userids, false, false, null, 4, null);
		setShare(otherToken_1, otherToken_1.getUserid(), user_a_temp,
				aShareToB_2, userids, false, false, null, 4, null);
		setShare(otherToken_1, otherToken_1.getUserid(), user_b_temp,
				aShareToB_2, userids, false, false, null, 4, null);
		setShare(otherToken_1, otherToken_1.getUserid(), user_a_temp,
				aShareToB_3, userids, false, false, null, 4, null);
		setShare(otherToken_1, otherToken_1.getUserid(), user_b_temp,
				aShareToB_3, userids, false, false, null, 4, null);

		String bRootFolder = FileRelayApi.folderCreate(otherToken_2,
				otherToken_2.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String bShareFolder_1 = FileRelayApi
				.folderCreate(otherToken_2, otherToken_2.getUserid(),
						bRootFolder,
						rawentryname = FileRelayUtil.createTestFolderName());
		temp = getGroupawareentry(otherToken_2.getUserid(), bShareFolder_1,
				rawentryname);
		putTemp(temp, user_b_temp, userid_b_own);
		// list_acl_folder_from_own temp
		String bShareFolder_2 = FileRelayApi
				.folderCreate(otherToken_2, otherToken_2.getUserid(),
						bRootFolder,
						rawentryname = FileRelayUtil.createTestFolderName());
		temp = getGroupawareentry(otherToken_2.getUserid(), bShareFolder_2,
				rawentryname);
		putTemp(temp, user_b_temp, userid_b_own);

		String bShareFolder_3 = FileRelayApi
				.folderCreate(otherToken_2, otherToken_2.getUserid(),
						bRootFolder,
						rawentryname = FileRelayUtil.createTestFolderName());
		temp = getGroupawareentry(otherToken_2.getUserid(), bShareFolder_3,
				rawentryname);
		putTemp(temp, user_b_temp, userid_b_own);

		userids = new ArrayList<ACL>();
		// B shares its three folders only with itself, read-only, in the order 2, 3, 1.
		userids.add(ACLBeanUtil.getREADONLY(otherToken_2.getUserid()));
		setShare(otherToken_2, otherToken_2.getUserid(), user_b_temp,
				bShareFolder_2, userids, false, false, null, 4, null);
		setShare(otherToken_2, otherToken_2.getUserid(), user_b_temp,
				bShareFolder_3, userids, false, false, null, 4, null);
		setShare(otherToken_2, otherToken_2.getUserid(), user_b_temp,
				bShareFolder_1, userids, false, false, null, 4, null);

		// A should see 6 bulletin entries, then 8 own entries (aShareFolder_1 to _3 and
		// aShareToB_1 to _5), then 2 entries from others, for 16 in all.
		result = InfoRelayApi.listacls(otherToken_1, otherToken_1.getUserid(),
				null, cookie, authorization, false);
		checkEntry(result.getResultList(), user_a_temp, userid_a_bulletin,
				userid_a_own, userid_a_from_other);

		// B should see 6 bulletin entries, 3 own entries and 6 from others (shareFolder_to_a_b and
		// aShareToB_1 to _5), for 15 in all.
		result = InfoRelayApi.listacls(otherToken_2, otherToken_2.getUserid(),
				null, cookie, authorization, false);
		checkEntry(result.getResultList(), user_b_temp, userid_b_bulletin,
				userid_b_own, userid_b_from_other);

		// The bulletin account's six folders are passed in the bulletin slot, so they are matched
		// by entry id and nothing else may appear.
		result = InfoRelayApi.listacls(bulletinToken,
				bulletinToken.getUserid(), null, cookie, authorization, false);
		checkEntry(result.getResultList(), bulletin_temp, bulletin_own, null,
				null);
	}
	
	/**
	 * Creates three groups of five same-named folders under separate parents: bulletin shares to
	 * the main user, shares from A with password access, and the main user's own shares. The first
	 * of each group is expected with no alias, the rest with numbered aliases.
	 */
	@Test
	public void test_lsitacl_alias() throws APIException, IOException,
			ParseException, NoSuchAlgorithmException, InterruptedException {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("YOUR_AUTH_KEY");
		
		HashMap<String, Groupawareentry> user_temp = new HashMap<String, Groupawareentry>();
		ArrayList<Groupawareentry> userid_bulletin = new ArrayList<Groupawareentry>();
		ArrayList<Groupawareentry> userid_own = new ArrayList<Groupawareentry>();
		ArrayList<Groupawareentry> userid_from_other = new ArrayList<Groupawareentry>();
		
		// Account A is taken from a registered test user, and its token is fetched through the
		// service gateway rather than from getOtherTokenList().
		RegisterBean beanA = getUser(getOtherTestUserBean1());
		Token userAToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(beanA.getUserid(),beanA.getHashpwd()), false, true, false);
		
		String alias =  null;
		Groupawareentry temp = null;
		ResultBeanList<Groupawareentry> result = null;
		List<ACL> userids = null;
		/******************* view bulletin list *******************/
		String bulletinFolderName = FileRelayUtil.createTestFolderName();
		// For a name n, the loop expects the aliases null, n(1), n(2), n(3) and n(4). aliasAddOne
		// runs only from the second pass on, and the first pass passes null.
		alias = bulletinFolderName;
		for(int i=0; i<5; i++){
			userids = new ArrayList<ACL>();
			userids.add(ACLBeanUtil.getREADONLY(getTokenPack().getUserid()));
			if(i!=0) alias = aliasAddOne(alias,false);
			
			// Each copy sits in its own fresh parent folder, so every shared folder can be created
			// under exactly bulletinFolderName.
			String parentFolder = FileRelayApi.folderCreate(bulletinToken, bulletinToken.getUserid(), "0", FileRelayUtil.createTestFolderName());
			String bulletinFolder = FileRelayApi.folderCreate(bulletinToken, bulletinToken.getUserid(), parentFolder, bulletinFolderName);
			
			temp = getGroupawareentry(bulletinToken.getUserid(), bulletinFolder, bulletinFolderName);
			putTemp(temp, user_temp, userid_bulletin);
			// The expected isbulletin is "1", and the alias is null for the first copy.
			setShare(bulletinToken, bulletinToken.getUserid(), user_temp, bulletinFolder, userids, true, false, null, 4, i==0?null:alias);
		}
		
		/******************* view share from others *******************/
		String shareFolderToB = FileRelayUtil.createTestFolderName();
		// The counter restarts for this group because it uses a different name. Aliases are
		// expected per name, not across all shares.
		alias = shareFolderToB;
		for(int i=0; i<5; i++){
			userids = new ArrayList<ACL>();
			userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
			userids.add(ACLBeanUtil.getREADONLY(beanA.getUserid()));
			if(i!=0) alias = aliasAddOne(alias,false);
			
			String parentFolder = FileRelayApi.folderCreate(userAToken, beanA.getUserid(), "0", FileRelayUtil.createTestFolderName());
			String shareFolder = FileRelayApi.folderCreate(userAToken, beanA.getUserid(), parentFolder, shareFolderToB);
			
			temp = getGroupawareentry(beanA.getUserid(), shareFolder, shareFolderToB);
			putTemp(temp, user_temp, userid_from_other);
			// A shares with password access. The main user is the full-control recipient, and A
			// itself is also listed read-only.
			setShare(userAToken, beanA.getUserid(), user_temp, shareFolder, userids, false, true, null, 4, i==0?null:alias);
		}
		
		/******************* view own shared folders *******************/
		String shareFolderFromB = FileRelayUtil.createTestFolderName();
		alias = shareFolderFromB;
		for(int i=0; i<5; i++){
			userids = new ArrayList<ACL>();
			userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
			if(i!=0) alias = aliasAddOne(alias,false);
			
			String parentFolder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
			String shareFolder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), parentFolder, shareFolderFromB);
			
			temp = getGroupawareentry(getTokenPack().getUserid(), shareFolder, shareFolderFromB);
			putTemp(temp, user_temp, userid_own);
			// The main user shares its own folders with itself, so these entries land in
			// userid_own.
			setShare(getTokenPack(), getTokenPack().getUserid(), user_temp, shareFolder, userids, false, true, null, 4, i==0?null:alias);
		}
		
		/******************* check listacl result *******************/
		result = InfoRelayApi.listacls(getTokenPack(), getTokenPack().getUserid(), null, cookie, authorization, false);
		// All three groups must appear in the main user's single listing, in the order bulletin,
		// own, from other.
		checkEntry(result.getResultList(), user_temp, userid_bulletin, userid_own, userid_from_other);
	}
	
	/**
	 * A shares fifteen folders with the same name to the main user. The aliases must count up on
	 * both sides: in the main user's from-other view and in A's own view.
	 */
	@Test
	public void test_lsitacl_alias_one_to_one() throws APIException, IOException,
			ParseException, NoSuchAlgorithmException, InterruptedException {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("YOUR_AUTH_KEY");
		
		HashMap<String, Groupawareentry> user_temp = new HashMap<String, Groupawareentry>();
		
		HashMap<String, Groupawareentry> user_a_temp = new HashMap<String, Groupawareentry>();
		ArrayList<Groupawareentry> userid_a_own = new ArrayList<Groupawareentry>();
		ArrayList<Groupawareentry> userid_from_other = new ArrayList<Groupawareentry>();
		
		Token otherToken_1 = getOtherTokenList().get(0);
		
		String shareFolderToB = FileRelayUtil.createTestFolderName();
		String alias = shareFolderToB;
		
		Groupawareentry temp = null;
		ResultBeanList<Groupawareentry> result = null;
		List<ACL> userids = new ArrayList<ACL>();
		
		/******************* view others to self *******************/
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getREADONLY(otherToken_1.getUserid()));
		
		// Fifteen copies give aliases null, n(1) up to n(14). The step from n(9) to n(10) checks
		// that aliasAddOne handles two-digit suffixes through parseInt.
		for(int i=0; i<15; i++){
			if(i!=0) alias = aliasAddOne(alias,false);
			
			String parentFolder = FileRelayApi.folderCreate(otherToken_1, otherToken_1.getUserid(), "0", FileRelayUtil.createTestFolderName());
			String shareFolder = FileRelayApi.folderCreate(otherToken_1, otherToken_1.getUserid(), parentFolder, shareFolderToB);
			
			temp = getGroupawareentry(otherToken_1.getUserid(), shareFolder, shareFolderToB);
			putTemp(temp, user_temp, userid_from_other);
			// One object is placed in both maps, so the main user's view and A's view expect
			// identical fields, including the alias.
			putTemp(temp, user_a_temp, userid_a_own);
			// setShare runs twice per folder, once per map, and each run sends setACL again with
			// the same ACLs and alias.
			setShare(otherToken_1, otherToken_1.getUserid(), user_temp, shareFolder, userids, false, true, null, 4, i==0?null:alias);
			setShare(otherToken_1, otherToken_1.getUserid(), user_a_temp, shareFolder, userids, false, true, null, 4, i==0?null:alias);
		}
		
		/******************* check listacl result *******************/
		result = InfoRelayApi.listacls(getTokenPack(), getTokenPack().getUserid(), null, cookie, authorization, false);
		checkEntry(result.getResultList(), user_temp, null, null, userid_from_other);
		result = InfoRelayApi.listacls(otherToken_1, otherToken_1.getUserid(), null, cookie, authorization, false);
		// A's listing must contain only these folders, under own. Nothing is expected in the
		// bulletin or from-other categories.
		checkEntry(result.getResultList(), user_a_temp, null, userid_a_own, null);
	}
	
	/**
	 * Five newly created accounts each share a folder with the same name to the main user. The
	 * test expects every alias to stay null, so identical names from distinct owners receive no
	 * suffix.
	 */
	@Test
	public void test_lsitacl_alias_many_to_one() throws Exception {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("YOUR_AUTH_KEY");
		
		HashMap<String, Groupawareentry> user_temp = new HashMap<String, Groupawareentry>();
		ArrayList<Groupawareentry> userid_from_other = new ArrayList<Groupawareentry>();
		
		String shareFolderToB = FileRelayUtil.createTestFolderName();
		
		Groupawareentry temp = null;
		ResultBeanList<Groupawareentry> result = null;
		List<ACL> userids = new ArrayList<ACL>();
		/******************* view others to self *******************/
		userids.add(ACLBeanUtil.getREADONLY(getTokenPack().getUserid()));
		for(int i=0; i<5; i++){
			// A new normal user is created on each pass, giving five distinct owners.
			Token userToken = initNormalUser();
			String parentFolder = FileRelayApi.folderCreate(userToken, userToken.getUserid(), "0", FileRelayUtil.createTestFolderName());
			String shareFolder = FileRelayApi.folderCreate(userToken, userToken.getUserid(), parentFolder, shareFolderToB);
			
			temp = getGroupawareentry(userToken.getUserid(), shareFolder, shareFolderToB);
			putTemp(temp, user_temp, userid_from_other);
			// The alias argument is always null here, matching the expectation that no suffixes
			// are added.
			setShare(userToken, userToken.getUserid(), user_temp, shareFolder, userids, false, true, null, 4, null);
		}
		
		/******************* check listacl result *******************/
		result = InfoRelayApi.listacls(getTokenPack(), getTokenPack().getUserid(), null, cookie, authorization, false);
		checkEntry(result.getResultList(), user_temp, null, null, userid_from_other);
	}
	
	/**
	 * Folder names already end in "(1)". The second copy must get that suffix appended, n(1)(1),
	 * rather than incremented; later copies then count up as n(1)(2), n(1)(3) and so on.
	 */
	@Test
	public void test_lsitacl_alias_with_symbol() throws APIException, IOException,
			ParseException, NoSuchAlgorithmException, InterruptedException {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("YOUR_AUTH_KEY");
		
		HashMap<String, Groupawareentry> user_temp = new HashMap<String, Groupawareentry>();
		HashMap<String, Groupawareentry> user_a_temp = new HashMap<String, Groupawareentry>();
		ArrayList<Groupawareentry> userid_from_other = new ArrayList<Groupawareentry>();
		ArrayList<Groupawareentry> userid_a_own = new ArrayList<Groupawareentry>();
		
		RegisterBean beanA = getUser(getOtherTestUserBean1());
		Token userAToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(beanA.getUserid(),beanA.getHashpwd()), false, true, false);
		String shareFolderToB = FileRelayUtil.createTestFolderName() + "(1)";
		String alias = shareFolderToB;
		
		Groupawareentry temp = null;
		ResultBeanList<Groupawareentry> result = null;
		List<ACL> userids = new ArrayList<ACL>();
		/******************* A shares to self *******************/
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getREADONLY(beanA.getUserid()));
		for(int i=0; i<10; i++){
			// With exist set to true, aliasAddOne always appends "(1)", so "x(1)" becomes
			// "x(1)(1)". From then on the false path increments the last group: "x(1)(1)" becomes
			// "x(1)(2)".
			if(i==1) alias = aliasAddOne(alias,true);
			else if(i>1) alias = aliasAddOne(alias,false);
			
			String tmpFolder = FileRelayApi.folderCreate(userAToken, beanA.getUserid(), "0", FileRelayUtil.createTestFolderName());
			String shareFolder = FileRelayApi.folderCreate(userAToken, beanA.getUserid(), tmpFolder, shareFolderToB);
			
			temp = getGroupawareentry(beanA.getUserid(), shareFolder, shareFolderToB);
			putTemp(temp, user_temp, userid_from_other);
			putTemp(temp, user_a_temp, userid_a_own);
			
			setShare(userAToken, beanA.getUserid(), user_temp, shareFolder, userids, false, true, null, 4, i==0?null:alias);
			setShare(userAToken, beanA.getUserid(), user_a_temp, shareFolder, userids, false, true, null, 4, i==0?null:alias);
		}
		
		/******************* check listacl result *******************/
		result = InfoRelayApi.listacls(getTokenPack(), getTokenPack().getUserid(), null, cookie, authorization, false);
		checkEntry(result.getResultList(), user_temp, null, null, userid_from_other);
		result = InfoRelayApi.listacls(userAToken, beanA.getUserid(), null, cookie, authorization, false);
		checkEntry(result.getResultList(), user_a_temp, null, userid_a_own, null);
	}
	
	/**
	 * Shares ten same-named folders, removes the five with the highest suffixes, then adds ten
	 * more. The new ones are expected to continue from n(10), not to reuse the freed suffixes 5 to
	 * 9.
	 */
	@Test
	public void test_lsitacl_alias_remove_last_entry() throws APIException, IOException,
			ParseException, NoSuchAlgorithmException, InterruptedException {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("YOUR_AUTH_KEY");
		
		HashMap<String, Groupawareentry> user_temp = new HashMap<String, Groupawareentry>();
		ArrayList<Groupawareentry> userid_from_other = new ArrayList<Groupawareentry>();
		ArrayList<String> removeEntry = new ArrayList<String>();
		
		RegisterBean beanA = getUser(getOtherTestUserBean1());
		Token userAToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(beanA.getUserid(),beanA.getHashpwd()), false, true, false);
		String shareFolderToB = FileRelayUtil.createTestFolderName();
		String alias = shareFolderToB;
		
		Groupawareentry temp = null;
		ResultBeanList<Groupawareentry> result = null;
		List<ACL> userids = new ArrayList<ACL>();
		/******************* initial *******************/
		userids.add(ACLBeanUtil.getREADONLY(beanA.getUserid()));
		userids.add(ACLBeanUtil.getREADONLY(getTokenPack().getUserid()));
		
		/******************* A shares to self *******************/
		for(int i=0; i<10; i++){
			if(i!=0) alias = aliasAddOne(alias,false);
			
			String tmpFolder = FileRelayApi.folderCreate(userAToken, beanA.getUserid(), "0", FileRelayUtil.createTestFolderName());
			String shareFolder = FileRelayApi.folderCreate(userAToken, beanA.getUserid(), tmpFolder, shareFolderToB);
			
			temp = getGroupawareentry(beanA.getUserid(), shareFolder, shareFolderToB);
			putTemp(temp, user_temp, userid_from_other);
			setShare(userAToken, beanA.getUserid(), user_temp, shareFolder, userids, false, true, null, 4, i==0?null:alias);
			// Only passes 5 to 9 are recorded, which are the entries aliased n(5) to n(9).
			if(i>4) removeEntry.add(shareFolder);
		}
			
		result = InfoRelayApi.listacls(getTokenPack(), getTokenPack().getUserid(), null, cookie, authorization, false);
		
		for(String entryId : removeEntry){
			// Each folder is removed, and the asynchronous delete step runs before the expectation
			// is dropped, so the listing no longer includes it.
			FileRelayApi.folderRemove(userAToken, entryId, false);
			AsyncdelUtil.runAsyncdel_Silent();
			temp = getGroupawareentry(beanA.getUserid(), entryId, shareFolderToB);
			// removeTemp drops the folder from both the map and the from-other list, so checkEntry
			// stops expecting it.
			removeTemp(temp, user_temp, userid_from_other);
		}
			
		// alias still holds n(9) from the first loop, so this loop expects n(10) up to n(19).
		// Every copy here passes an explicit alias.
		for(int i=0; i<10; i++){
			alias = aliasAddOne(alias,false);
			
			String tmpFolder = FileRelayApi.folderCreate(userAToken, beanA.getUserid(), "0", FileRelayUtil.createTestFolderName());
			String shareFolder = FileRelayApi.folderCreate(userAToken, beanA.getUserid(), tmpFolder, shareFolderToB);
			
			temp = getGroupawareentry(beanA.getUserid(), shareFolder, shareFolderToB);
			putTemp(temp, user_temp, userid_from_other);
			setShare(userAToken, beanA.getUserid(), user_temp, shareFolder, userids, false, true, null, 4, alias);
		}
		
		result = InfoRelayApi.listacls(getTokenPack(), getTokenPack().getUserid(), null, cookie, authorization, false);
		checkEntry(result.getResultList(), user_temp, null, null, userid_from_other);
	}
	
	/**
	 * Removes the unaliased entry and the next four (n(1) to n(4)), then adds ten more. Their
	 * aliases count up from the alias of whichever entry is listed first after the first batch.
	 */
	@Test
	public void test_lsitacl_alias_remove_first_entry() throws APIException, IOException,
			ParseException, NoSuchAlgorithmException, InterruptedException {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("YOUR_AUTH_KEY");
		
		HashMap<String, Groupawareentry> user_temp = new HashMap<String, Groupawareentry>();
		ArrayList<Groupawareentry> userid_from_other = new ArrayList<Groupawareentry>();
		ArrayList<String> removeEntry = new ArrayList<String>();
		
		RegisterBean beanA = getUser(getOtherTestUserBean1());
		Token userAToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(beanA.getUserid(),beanA.getHashpwd()), false, true, false);
		String shareFolderToB = FileRelayUtil.createTestFolderName();
		String alias = shareFolderToB;
		
		Groupawareentry temp = null;
		ResultBeanList<Groupawareentry> result = null;
		List<ACL> userids = new ArrayList<ACL>();
		/******************* initial *******************/
		userids.add(ACLBeanUtil.getREADONLY(beanA.getUserid()));
		userids.add(ACLBeanUtil.getREADONLY(getTokenPack().getUserid()));
		
		/******************* A shares to self *******************/
		for(int i=0; i<10; i++){
			if(i!=0) alias = aliasAddOne(alias,false);
			
			String tmpFolder = FileRelayApi.folderCreate(userAToken, beanA.getUserid(), "0", FileRelayUtil.createTestFolderName());
			String shareFolder = FileRelayApi.folderCreate(userAToken, beanA.getUserid(), tmpFolder, shareFolderToB);
			
			temp = getGroupawareentry(beanA.getUserid(), shareFolder, shareFolderToB);
			putTemp(temp, user_temp, userid_from_other);
			setShare(userAToken, beanA.getUserid(), user_temp, shareFolder, userids, false, true, null, 4, i==0?null:alias);
			// Passes 0 to 4 are recorded: the unaliased entry and n(1) to n(4).
			if(i<5) removeEntry.add(shareFolder);
		}
			
		result = InfoRelayApi.listacls(getTokenPack(), getTokenPack().getUserid(), null, cookie, authorization, false);
		// The base for new suffixes is read from the first listed entry. If that entry had no
		// alias, aliasAddOne would fail with a NullPointerException.
		alias = result.getResultList().get(0).getAlias();
		
		for(String entryId : removeEntry){
			FileRelayApi.folderRemove(userAToken, entryId, false);
			AsyncdelUtil.runAsyncdel_Silent();
			temp = getGroupawareentry(beanA.getUserid(), entryId, shareFolderToB);
			removeTemp(temp, user_temp, userid_from_other);
		}
			
		result = InfoRelayApi.listacls(getTokenPack(), getTokenPack().getUserid(), null, cookie, authorization, false);
		// Every copy in this loop gets an explicit alias, one above the previous, starting from
		// the base read above.
		for(int i=0; i<10; i++){
			alias = aliasAddOne(alias,false);
			
			String tmpFolder = FileRelayApi.folderCreate(userAToken, beanA.getUserid(), "0", FileRelayUtil.createTestFolderName());
			String shareFolder = FileRelayApi.folderCreate(userAToken, beanA.getUserid(), tmpFolder, shareFolderToB);
			
			temp = getGroupawareentry(beanA.getUserid(), shareFolder, shareFolderToB);
			putTemp(temp, user_temp, userid_from_other);
			setShare(userAToken, beanA.getUserid(), user_temp, shareFolder, userids, false, true, null, 4, alias);
		}
		
		result = InfoRelayApi.listacls(getTokenPack(), getTokenPack().getUserid(), null, cookie, authorization, false);
		checkEntry(result.getResultList(), user_temp, null, null, userid_from_other);
	}
	
	/**
	 * Takes shares away by updating the ACL, and later through setAdvancedShareCode, instead of
	 * deleting folders. Each time the next batch's aliases must continue correctly.
	 */
	@Test
	public void test_lsitacl_alias_remove() throws APIException, IOException,
			ParseException, NoSuchAlgorithmException, InterruptedException {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("YOUR_AUTH_KEY");
		
		HashMap<String, Groupawareentry> user_temp = new HashMap<String, Groupawareentry>();
		ArrayList<Groupawareentry> userid_from_other = new ArrayList<Groupawareentry>();
		ArrayList<String> removeEntry = new ArrayList<String>();
		
		RegisterBean beanA = getUser(getOtherTestUserBean1());
		Token userAToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(beanA.getUserid(),beanA.getHashpwd()), false, true, false);
		String shareFolderToB = FileRelayUtil.createTestFolderName();
		String alias = shareFolderToB;
		
		Groupawareentry temp = null;
		ResultBeanList<Groupawareentry> result = null;
		List<ACL> userids = new ArrayList<ACL>();
		/******************* initial *******************/
		userids.add(ACLBeanUtil.getREADONLY(beanA.getUserid()));
		userids.add(ACLBeanUtil.getREADONLY(getTokenPack().getUserid()));
		// This list holds plain user ids for setAdvancedShareCode, whereas setACL takes ACL
		// objects.
		ArrayList<String> useridList = new ArrayList<String>();
		useridList.add(beanA.getUserid());
		useridList.add(getTokenPack().getUserid());
		
		/******************* A shares to self *******************/
		for(int i=0; i<5; i++){
			if(i!=0) alias = aliasAddOne(alias,false);
			
			String tmpFolder = FileRelayApi.folderCreate(userAToken, beanA.getUserid(), "0", FileRelayUtil.createTestFolderName());
			String shareFolder = FileRelayApi.folderCreate(userAToken, beanA.getUserid(), tmpFolder, shareFolderToB);
			
			temp = getGroupawareentry(beanA.getUserid(), shareFolder, shareFolderToB);
			putTemp(temp, user_temp, userid_from_other);
			setShare(userAToken, beanA.getUserid(), user_temp, shareFolder, userids, false, true, null, 4, i==0?null:alias);
			// Passes 0 to 3 are recorded, so only the entry aliased n(4) stays shared.
			if(i<4) removeEntry.add(shareFolder);
		}
			
		result = InfoRelayApi.listacls(getTokenPack(), getTokenPack().getUserid(), null, cookie, authorization, false);
		for(String entryId : removeEntry){
			// This repeats setACL with the eighth argument set to "1", where setShare passes null,
			// and with bulletin "0". The test then drops the entry from its expectations, so this
			// call is expected to remove it from the main user's listing.
			ResultBean resultinfo = InfoRelayApi.setACL(userAToken, beanA.getUserid(), "1", entryId, null, null, "1", "1", null, userids, null, null, null, null, null, cookie, authorization, "0", false);
			Assert.assertEquals(resultinfo.getStatus(), 0);
			
			temp = getGroupawareentry(beanA.getUserid(), entryId, shareFolderToB);
			removeTemp(temp, user_temp, userid_from_other);
		}
		
		result = InfoRelayApi.listacls(getTokenPack(), getTokenPack().getUserid(), null, cookie, authorization, false);
		// The next batch bases its suffixes on the first listed alias. If that is n(4), the batch
		// expects null, n(5), n(6) and so on up to n(13).
		alias = result.getResultList().get(0).getAlias();
		removeEntry = new ArrayList<String>();
		
		for(int i=0; i<10; i++){
			if(i!=0) alias = aliasAddOne(alias,false);
			
			String tmpFolder = FileRelayApi.folderCreate(userAToken, beanA.getUserid(), "0", FileRelayUtil.createTestFolderName());
			String shareFolder = FileRelayApi.folderCreate(userAToken, beanA.getUserid(), tmpFolder, shareFolderToB);
			
			temp = getGroupawareentry(beanA.getUserid(), shareFolder, shareFolderToB);
			putTemp(temp, user_temp, userid_from_other);
			setShare(userAToken, beanA.getUserid(), user_temp, shareFolder, userids, false, true, null, 4, i==0?null:alias);
			
			// The first four entries of the new batch are recorded for removal through
			// setAdvancedShareCode below.
			if(i<4) removeEntry.add(shareFolder);
		}
		
		result = InfoRelayApi.listacls(getTokenPack(), getTokenPack().getUserid(), null, cookie, authorization, false);
		
		for(String entryId : removeEntry){
			// A zero status is required, and the entry is then expected to be gone from the main
			// user's listing.
			ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(userAToken, beanA.getUserid(), "1", entryId, null, null, "1", "1", null, useridList, false);
			Assert.assertEquals(resultinfo.getStatus(), 0);
			temp = getGroupawareentry(beanA.getUserid(), entryId, shareFolderToB);
			removeTemp(temp, user_temp, userid_from_other);
		}
		
		result = InfoRelayApi.listacls(getTokenPack(), getTokenPack().getUserid(), null, cookie, authorization, false);
		checkEntry(result.getResultList(), user_temp, null, null, userid_from_other);
	}
	
	/**
	 * Removes only the entry aliased n(1), then shares two folders whose real name is n(1). The
	 * first is expected with no alias and the second with n(1)(1).
	 */
	@Test
	public void test_lsitacl_alias_remove_with_symbol() throws APIException, IOException,
			ParseException, NoSuchAlgorithmException, InterruptedException {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("YOUR_AUTH_KEY");
		
		HashMap<String, Groupawareentry> user_temp = new HashMap<String, Groupawareentry>();
		ArrayList<Groupawareentry> userid_from_other = new ArrayList<Groupawareentry>();
		ArrayList<String> removeEntry = new ArrayList<String>();
		
		RegisterBean beanA = getUser(getOtherTestUserBean1());
		Token userAToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(beanA.getUserid(),beanA.getHashpwd()), false, true, false);
		String shareFolderToB = FileRelayUtil.createTestFolderName();
		String alias = shareFolderToB;
		
		Groupawareentry temp = null;
		ResultBeanList<Groupawareentry> result = null;
		List<ACL> userids = new ArrayList<ACL>();
		/******************* initial *******************/
		userids.add(ACLBeanUtil.getREADONLY(beanA.getUserid()));
		userids.add(ACLBeanUtil.getREADONLY(getTokenPack().getUserid()));
		ArrayList<String> useridList = new ArrayList<String>();
		useridList.add(beanA.getUserid());
		useridList.add(getTokenPack().getUserid());
		
		/******************* A shares to self *******************/
		for(int i=0; i<5; i++){
			if(i!=0) alias = aliasAddOne(alias,false);
			
			String tmpFolder = FileRelayApi.folderCreate(userAToken, beanA.getUserid(), "0", FileRelayUtil.createTestFolderName());
			String shareFolder = FileRelayApi.folderCreate(userAToken, beanA.getUserid(), tmpFolder, shareFolderToB);
			
			temp = getGroupawareentry(beanA.getUserid(), shareFolder, shareFolderToB);
			putTemp(temp, user_temp, userid_from_other);
			setShare(userAToken, beanA.getUserid(), user_temp, shareFolder, userids, false, true, null, 4, i==0?null:alias);
			// Only pass 1 is recorded, which is the entry aliased n(1).
			if(i==1) removeEntry.add(shareFolder);
		}
			
		result = InfoRelayApi.listacls(getTokenPack(), getTokenPack().getUserid(), null, cookie, authorization, false);
		for(String entryId : removeEntry){
			// This is the same ACL update as in test_lsitacl_alias_remove, and the test expects it
			// to take the entry out of the listing.
			ResultBean resultinfo = InfoRelayApi.setACL(userAToken, beanA.getUserid(), "1", entryId, null, null, "1", "1", null, userids, null, null, null, null, null, cookie, authorization, "0", false);
			Assert.assertEquals(resultinfo.getStatus(), 0);
			
			temp = getGroupawareentry(beanA.getUserid(), entryId, shareFolderToB);
			removeTemp(temp, user_temp, userid_from_other);
		}
		
		result = InfoRelayApi.listacls(getTokenPack(), getTokenPack().getUserid(), null, cookie, authorization, false);
		for(int i=0; i<2; i++){
			// The second copy's alias is built from the literal name with exist set to true,
			// giving n(1)(1). The first copy passes null.
			if(i!=0) alias = aliasAddOne(shareFolderToB+"(1)",true);
			
			String tmpFolder = FileRelayApi.folderCreate(userAToken, beanA.getUserid(), "0", FileRelayUtil.createTestFolderName());
			String shareFolder = FileRelayApi.folderCreate(userAToken, beanA.getUserid(), tmpFolder, shareFolderToB+"(1)");
			
			temp = getGroupawareentry(beanA.getUserid(), shareFolder, shareFolderToB+"(1)");
			putTemp(temp, user_temp, userid_from_other);
			setShare(userAToken, beanA.getUserid(), user_temp, shareFolder, userids, false, true, null, 4, i==0?null:alias);
		}
		
		result = InfoRelayApi.listacls(getTokenPack(), getTokenPack().getUserid(), null, cookie, authorization, false);
		checkEntry(result.getResultList(), user_temp, null, null, userid_from_other);
	}
	
	/**
	 * The main user rejects four of five same-named shares from A. A's next ten shares are then
	 * expected with no alias on the first, followed by aliases counting up from the first listed
	 * entry's alias.
	 */
	@Test
	public void test_lsitacl_alias_reject() throws APIException, IOException,
			ParseException, NoSuchAlgorithmException, InterruptedException {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("YOUR_AUTH_KEY");
		
		HashMap<String, Groupawareentry> user_temp = new HashMap<String, Groupawareentry>();
		ArrayList<Groupawareentry> userid_from_other = new ArrayList<Groupawareentry>();
		ArrayList<String> removeEntry = new ArrayList<String>();
		
		RegisterBean beanA = getUser(getOtherTestUserBean1());
		Token userAToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(beanA.getUserid(),beanA.getHashpwd()), false, true, false);
		String shareFolderToB = FileRelayUtil.createTestFolderName();
		String alias = shareFolderToB;
		
		Groupawareentry temp = null;
		ResultBeanList<Groupawareentry> result = null;
		List<ACL> userids = new ArrayList<ACL>();
		/******************* initial *******************/
		userids.add(ACLBeanUtil.getREADONLY(beanA.getUserid()));
		userids.add(ACLBeanUtil.getREADONLY(getTokenPack().getUserid()));
		
		/******************* A shares to self *******************/
		for(int i=0; i<5; i++){
			if(i!=0) alias = aliasAddOne(alias,false);
			
			String tmpFolder = FileRelayApi.folderCreate(userAToken, beanA.getUserid(), "0", FileRelayUtil.createTestFolderName());
			String shareFolder = FileRelayApi.folderCreate(userAToken, beanA.getUserid(), tmpFolder, shareFolderToB);
			
			temp = getGroupawareentry(beanA.getUserid(), shareFolder, shareFolderToB);
			putTemp(temp, user_temp, userid_from_other);
			setShare(userAToken, beanA.getUserid(), user_temp, shareFolder, userids, false, true, null, 4, i==0?null:alias);
			// Passes 0 to 3 are recorded for rejection, leaving only the entry aliased n(4).
			if(i<4) removeEntry.add(shareFolder);
		}
			
		result = InfoRelayApi.listacls(getTokenPack(), getTokenPack().getUserid(), null, cookie, authorization, false);
		// The rejection is made by the recipient, in one call for all four entries, and must
		// return 0.
		Assert.assertEquals(InfoRelayApi.rejectsharing(getTokenPack(), removeEntry, false),0);
		
		for(String entryId : removeEntry){
			temp = getGroupawareentry(beanA.getUserid(), entryId, shareFolderToB);
			removeTemp(temp, user_temp, userid_from_other);
		}
		
		result = InfoRelayApi.listacls(getTokenPack(), getTokenPack().getUserid(), null, cookie, authorization, false);
		// The same rule as in the remove tests applies: suffixes continue from the first listed
		// alias, which must not be null.
		alias = result.getResultList().get(0).getAlias();
		
		for(int i=0; i<10; i++){
			if(i!=0) alias = aliasAddOne(alias,false);
			
			String tmpFolder = FileRelayApi.folderCreate(userAToken, beanA.getUserid(), "0", FileRelayUtil.createTestFolderName());
			String shareFolder = FileRelayApi.folderCreate(userAToken, beanA.getUserid(), tmpFolder, shareFolderToB);
			
			temp = getGroupawareentry(beanA.getUserid(), shareFolder, shareFolderToB);
			putTemp(temp, user_temp, userid_from_other);
			setShare(userAToken, beanA.getUserid(), user_temp, shareFolder, userids, false, true, null, 4, i==0?null:alias);
		}
		
		result = InfoRelayApi.listacls(getTokenPack(), getTokenPack().getUserid(), null, cookie, authorization, false);
		checkEntry(result.getResultList(), user_temp, null, null, userid_from_other);
	}
	
	/**
	 * After five same-named shares, a sixth folder is created under a random name and renamed to
	 * the shared name. Once shared, it is expected to get the next alias, n(5).
	 */
	@Test
	public void test_lsitacl_rename_alias() throws APIException, IOException,
			ParseException, NoSuchAlgorithmException, InterruptedException {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("YOUR_AUTH_KEY");
		
		HashMap<String, Groupawareentry> user_temp = new HashMap<String, Groupawareentry>();
		ArrayList<Groupawareentry> userid_from_other = new ArrayList<Groupawareentry>();
		
		RegisterBean beanA = getUser(getOtherTestUserBean1());
		Token userAToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(beanA.getUserid(),beanA.getHashpwd()), false, true, false);
		String shareFolderToB = FileRelayUtil.createTestFolderName();
		String alias = shareFolderToB;
		
		Groupawareentry temp = null;
		ResultBeanList<Groupawareentry> result = null;
		List<ACL> userids = new ArrayList<ACL>();
		/******************* initial *******************/
		userids.add(ACLBeanUtil.getREADONLY(beanA.getUserid()));
		userids.add(ACLBeanUtil.getREADONLY(getTokenPack().getUserid()));
		
		/******************* A shares to self *******************/
		for(int i=0; i<5; i++){
			if(i!=0) alias = aliasAddOne(alias,false);
			
			String tmpFolder = FileRelayApi.folderCreate(userAToken, beanA.getUserid(), "0", FileRelayUtil.createTestFolderName());
			String shareFolder = FileRelayApi.folderCreate(userAToken, beanA.getUserid(), tmpFolder, shareFolderToB);
			
			temp = getGroupawareentry(beanA.getUserid(), shareFolder, shareFolderToB);
			putTemp(temp, user_temp, userid_from_other);
			setShare(userAToken, beanA.getUserid(), user_temp, shareFolder, userids, false, true, null, 4, i==0?null:alias);
		}
		
		String tmpFolder = FileRelayApi.folderCreate(userAToken, beanA.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String shareFolder = FileRelayApi.folderCreate(userAToken, beanA.getUserid(), tmpFolder, FileRelayUtil.createTestFolderName());
		// The rename must succeed with result 0 before the folder is tracked under its new name.
		Assert.assertEquals(FileRelayApi.folderRename(userAToken, beanA.getUserid(), shareFolder, shareFolderToB),0);
			
		// The expected raw name is the name after the rename, not the name the folder was created
		// with.
		temp = getGroupawareentry(beanA.getUserid(), shareFolder, shareFolderToB);
		putTemp(temp, user_temp, userid_from_other);
		// alias holds n(4) after the loop, so this yields n(5).
		alias = aliasAddOne(alias,false);
		setShare(userAToken, beanA.getUserid(), user_temp, shareFolder, userids, false, true, null, 4, alias);
		
		result = InfoRelayApi.listacls(getTokenPack(), getTokenPack().getUserid(), null, cookie, authorization, false);
		checkEntry(result.getResultList(), user_temp, null, null, userid_from_other);
	}
	
	/**
	 * After five copies of a name, the next ten use the same name with its first five characters
	 * in upper case. They are expected to continue the same suffix sequence, so alias counting is
	 * expected to ignore letter case.
	 */
	@Test
	public void test_lsitacl_alias_UpperCase() throws APIException, IOException,
			ParseException, NoSuchAlgorithmException, InterruptedException {
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("YOUR_AUTH_KEY");
		
		/******************* view share from others *******************/
		HashMap<String, Groupawareentry> user_temp = new HashMap<String, Groupawareentry>();
		ArrayList<Groupawareentry> userid_from_other = new ArrayList<Groupawareentry>();
		
		RegisterBean beanA = getUser(getOtherTestUserBean1());
		Token userAToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(beanA.getUserid(),beanA.getHashpwd()), false, true, false);
		String shareFolderToB = FileRelayUtil.createTestFolderName();
		String alias = shareFolderToB;
		
		Groupawareentry temp = null;
		ResultBeanList<Groupawareentry> result = null;
		List<ACL> userids = new ArrayList<ACL>();
		/******************* initial *******************/
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getREADONLY(beanA.getUserid()));
		
		for(int i=0; i<15; i++){
			// Passes 1 to 4 expect n(1) to n(4) using the name exactly as created.
			if(i!=0 && i<5) alias = aliasAddOne(alias,false);
			else if(i>=5){
				// Upper-casing the first five characters requires names of at least five
				// characters, otherwise substring throws. For a name such as "abcdefg" this gives
				// "ABCDEfg", and repeating it changes nothing.
				shareFolderToB = shareFolderToB.substring(0, 5).toUpperCase() + shareFolderToB.substring(5, shareFolderToB.length());
				// The alias is incremented before it is upper-cased. On pass 5, "abcdefg(4)"
				// becomes "abcdefg(5)" and then "ABCDEfg(5)"; on later passes only the number
				// changes.
				alias = aliasAddOne(alias,false);
				alias = alias.substring(0, 5).toUpperCase() + alias.substring(5, alias.length());
			}
			
			String parentFolder = FileRelayApi.folderCreate(userAToken, beanA.getUserid(), "0", FileRelayUtil.createTestFolderName());
			String shareFolder = FileRelayApi.folderCreate(userAToken, beanA.getUserid(), parentFolder, shareFolderToB);
			
			temp = getGroupawareentry(beanA.getUserid(), shareFolder, shareFolderToB);
			putTemp(temp, user_temp, userid_from_other);
			setShare(userAToken, beanA.getUserid(), user_temp, shareFolder, userids, false, true, null, 4, i==0?null:alias);
			
		}
		/******************* check listacl result *******************/
		result = InfoRelayApi.listacls(getTokenPack(), getTokenPack().getUserid(), null, cookie, authorization, false);
		checkEntry(result.getResultList(), user_temp, null, null, userid_from_other);
	}
	
	/**
	 * Builds the next expected alias. "abc" becomes "abc(1)", and "abc(4)" becomes "abc(5)". With
	 * exist set to true, "(1)" is always appended, so "abc(1)" becomes "abc(1)(1)".
	 */
	private String aliasAddOne(String alias, boolean exist){
		// The last "(" and the last ")" mark the counter. A "(" with no later ")" makes substring
		// throw a StringIndexOutOfBoundsException.
		if(!exist && alias.indexOf("(") >=0){
			String tmp = alias.substring(0,alias.lastIndexOf("("));
			String num = alias.substring(alias.lastIndexOf("(")+1,alias.lastIndexOf(")"));
			// The isNotBlank check together with the digit pattern needs at least one digit. A
			// counter longer than int range makes parseInt throw a NumberFormatException.
			if(StringUtils.isNotBlank(num) && num.matches("^[0-9]*$")){
				int newNum = Integer.parseInt(num)+1;
				return tmp+"("+newNum+")";
			}else{
				// A non-numeric group is kept as part of the name, so "a(x)" becomes "a(x)(1)".
				return alias+"(1)";
			}
		}else{
			return alias+"(1)";
		}
	}
	
	/**
	 * Builds a bare expectation holding only owner, entry id and raw name. setShare fills in the
	 * share fields later. isfolder is always "1" because every tracked entry is a folder.
	 */
	private Groupawareentry getGroupawareentry(String userid, String entryid, String rawentryname){
		Groupawareentry tmp = new Groupawareentry();
		tmp.setUserid(userid);
		tmp.setEntryid(entryid);
		tmp.setIsfolder("1");
		tmp.setRawentryname(rawentryname);
		return tmp;
	}
	
	/**
	 * Registers one expectation in both stores. A repeated key replaces the map value, but the
	 * list still gains a second element, so each folder must be added only once per map and list
	 * pair.
	 */
	private void putTemp(Groupawareentry groupawareentry, 
			HashMap<String, Groupawareentry> contentmap, 
			ArrayList<Groupawareentry> tmp){
		
		contentmap.put(groupawareentry.getKey(), groupawareentry);
		tmp.add(groupawareentry);
	}
	
	/**
	 * Undoes putTemp for a folder. List elements are matched by entry id alone, so every element
	 * for that folder is dropped whatever its owner field.
	 */
	private void removeTemp(Groupawareentry groupawareentry, 
			HashMap<String, Groupawareentry> contentmap, 
			ArrayList<Groupawareentry> tmp){
		
		contentmap.remove(groupawareentry.getKey());
		// Matches are collected first and removed afterwards, because removing elements during the
		// for-each loop would throw a ConcurrentModificationException.
		ArrayList<Groupawareentry> removeEntry = new ArrayList<Groupawareentry>();
		for(Groupawareentry entry : tmp){
			if(entry.getEntryid().equals(groupawareentry.getEntryid())){
				removeEntry.add(entry);
			}
		}
		tmp.removeAll(removeEntry);
	}

	/**
	 * Consumes resultList from the front, in the order bulletin, then own, then from other, each
	 * category sorted newest first. Every result must equal its map expectation through
	 * toString(true), and none may remain. The three lists and resultList are emptied by the call.
	 */
	private void checkEntry(List<Groupawareentry> resultList, HashMap<String, Groupawareentry> groupawareentry,
			ArrayList<Groupawareentry> bulletin, ArrayList<Groupawareentry> own,
			ArrayList<Groupawareentry> fromOther) {
		
		if(bulletin!=null){
			// Sorting by time in descending order means the expected head of each category is the
			// most recently created folder.
			sortGroupawareentry(bulletin, true);
			while(bulletin.size()>0){
				// The entry id is checked first, so an ordering mistake fails with both ids shown.
				// A result list that is too short fails here with an IndexOutOfBoundsException.
				Assert.assertEquals(resultList.get(0).getEntryid(), bulletin.get(0).getEntryid());
				//remove results checked
				Groupawareentry tmpGroupawareentry = resultList.get(0);
				// The expectation is looked up using the result's own userid and entryid. An
				// unexpected entry finds no value and fails with a NullPointerException; otherwise
				// every field printed by toString(true) must match.
				Assert.assertEquals(tmpGroupawareentry.toString(true), groupawareentry.
						get(tmpGroupawareentry.getUserid()+"_"+tmpGroupawareentry.getEntryid()).toString(true));
				
				resultList.remove(0);
				bulletin.remove(0);
			}
			Assert.assertEquals(bulletin.size(),0);
		}
		
		// This block checks no entry id. Order mistakes among own entries show up only as a
		// toString(true) mismatch against the expectation for the result's own key.
		if(own!=null){
			sortGroupawareentry(own, true);
			while(own.size()>0){
				//remove results checked
				Groupawareentry tmpGroupawareentry = resultList.get(0);
				Assert.assertEquals(tmpGroupawareentry.toString(true), groupawareentry.
						get(tmpGroupawareentry.getUserid()+"_"+tmpGroupawareentry.getEntryid()).toString(true));
				
				resultList.remove(0);
				own.remove(0);
			}
			Assert.assertEquals(own.size(),0);
		}
		
		if(fromOther!=null){
			sortGroupawareentry(fromOther, true);
			while(fromOther.size()>0){
				Assert.assertEquals(resultList.get(0).getEntryid(), fromOther.get(0).getEntryid());
				//remove results checked
				Groupawareentry tmpGroupawareentry = resultList.get(0);
				Assert.assertEquals(tmpGroupawareentry.toString(true), groupawareentry.
						get(tmpGroupawareentry.getUserid()+"_"+tmpGroupawareentry.getEntryid()).toString(true));
				
				resultList.remove(0);
				fromOther.remove(0);
			}
			Assert.assertEquals(fromOther.size(),0);
		}
		
		// Any result left after all three categories is an entry the test did not expect.
		Assert.assertEquals(resultList.size(),0);
	}
	
	/**
	 * Orders expectations by getTime, newest first when desc is true, and every call in this class
	 * passes true. Collections.sort is stable, so entries with equal times keep their insertion
	 * order. A null time throws a NullPointerException.
	 */
	private void sortGroupawareentry(ArrayList<Groupawareentry> entryList, boolean desc){
		if(desc){
			Collections.sort(entryList, new Comparator<Groupawareentry>() {
				@Override
				public int compare(Groupawareentry arg0, Groupawareentry arg1) {
					return arg1.getTime().compareTo(arg0.getTime());
				}
			});
		}else{
			Collections.sort(entryList, new Comparator<Groupawareentry>() {
				@Override
				public int compare(Groupawareentry arg0, Groupawareentry arg1) {
					return arg0.getTime().compareTo(arg1.getTime());
				}
			});
		}
	}
	
	/**
	 * Sends setACL for folder and asserts status 0 and the echoed isbulletin. It then writes the
	 * expected mark, non-member privilege, password flag, bulletin flag, created time, alias and
	 * privilege into userList's entry for userid + "_" + folder. That entry must already exist
	 * through putTemp.
	 */
	private void setShare(Token token, String userid,
			HashMap<String, Groupawareentry> userList,
			String folder, List<ACL> userids, boolean bul, boolean passwd, String mark, int nonmemberprivilege, String alias)
			throws APIException, IOException, InterruptedException{
		String bulletin = bul ? "1" : "0";
		
		Field authorization = AuthHeader.getAuthHeader("YOUR_AUTH_KEY");
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));

		// Password access uses the password "aaa" when passwd is true. The non-member privilege is
		// sent as a string, and the bulletin flag takes the last but one position.
		ResultBean resultinfo = InfoRelayApi.setACL(token, userid, "1", folder, passwd?"aaa":null, null, "1", null, null, userids, String.valueOf(nonmemberprivilege), null, null, null, null, cookie, authorization, bulletin, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		// The response must echo the requested bulletin flag: "1" for bulletin shares and "0"
		// otherwise.
		Assert.assertEquals(resultinfo.get("isbulletin"), bul?"1":"0");
		
		// This lookup throws a NullPointerException if putTemp was not called for this owner and
		// folder in the same map.
		userList.get(userid+"_"+folder).setMarkid(mark);
		userList.get(userid+"_"+folder).setNonmemberprivilege(String.valueOf(nonmemberprivilege));
		userList.get(userid+"_"+folder).setIspasswordaccess(passwd?"1":"0");
		userList.get(userid+"_"+folder).setIsbulletin(bul?"1":"0");
		// The expected time is the folder's created time read back through getEntryinfo. This is
		// the value checkEntry sorts on, so share order does not affect the expected order.
		userList.get(userid+"_"+folder).setTime(FileRelayApi.getEntryinfo(token, userid, true, folder, true).getCreatedtime());
		userList.get(userid+"_"+folder).setAlias(alias);
		// The owner's entry is rewritten on each pass, so its final privilege comes from the last
		// ACL: ACL_ALL if that ACL names the owner, otherwise that ACL's privilege. For example,
		// [owner full, A read-only, B read-only] leaves the read-only privilege.
		for(ACL acl : userids){
			userList.get(userid+"_"+folder).setPrivilege(acl.getPrivilege());
			if(userList.containsKey(acl.getShareforuserid()+"_"+folder))
				userList.get(acl.getShareforuserid()+"_"+folder).setPrivilege(acl.getShareforuserid().equals(userid) ? ACL_ALL : acl.getPrivilege());
		}
		// Spaces consecutive share calls at least one second apart.
		Thread.sleep(1000);
	}
	


}
