/*
 * Exercises bulletin folders with TestNG. A bulletin user's folder is given an ACL with the
 * bulletin flag "1" and non-member privilege "4". The tests then check how other accounts see that
 * folder through listacls, listaclfromothers, folder browsing, download, rename, copy, remove and
 * change sequences. Class setup creates the group-sharing users and the bulletin token, which
 * every test and the per-method cleanup reach through one shared field. Each test is preceded by a
 * reject call for the main user and followed by clearing both users' data, so every test starts
 * from the same state.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ACL;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Groupawareentry;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.ResultBeanList;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.io.SHA512CheckSumOutputStream;
import com.zallenor.qed.io.SHA512CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.inforelay.base.Test_ACLBase;
import com.zallenor.test.util.ACLBeanUtil;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.db.BulletinPrivilegesUtil;
import com.zallenor.utils.test.RandomByteGenerateInputStream;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

@TestDescription(testname = "GroupSharing")
@TestCaseType(name = "filemove", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_GroupSharingACL_Bulletin extends Test_ACLBase {
	private static final long serialVersionUID = -5773101453416993497L;

	/**
	 * Bulletin-capable account shared by all tests; it is set once in class setup and stays null
	 * if that setup fails, in which case the after-method cleanup cannot run against it.
	 */
	Token bulletinToken = null;

	/**
	 * Order matters: the group-sharing users are initialised first, since clearData and the later
	 * tests read getTokenPack(); the bulletin token is created next, and clearData is then called
	 * once directly, on top of its own per-method runs.
	 */
	@BeforeClass
	public void beforeClassBulletin() throws Exception {
		initNormalUserForGroupSharing();
		this.bulletinToken = initBulletinTokenUser();
		clearData();
	}

	/**
	 * Runs before every test as well as once from class setup, rejecting whatever is shared with
	 * the main user so that earlier runs cannot add rows to the listacls counts.
	 */
	@BeforeMethod
	public void clearData() throws APIException, IOException, ParseException, NoSuchAlgorithmException {
		reject(getTokenPack(), getTokenPack().getUserid());
	}

	/**
	 * Left empty because the per-method cleanup already clears both accounts after every test.
	 */
	@AfterClass
	public void clearBulletinAfterClass() throws APIException, IOException, NoSuchAlgorithmException, ParseException {

	}

	/**
	 * Clears the main user first and the bulletin user second after each test; because it reads
	 * the field, it depends on class setup having assigned bulletinToken.
	 */
	@AfterMethod
	public void clearBulletinAfterMethod() throws APIException, IOException, NoSuchAlgorithmException, ParseException {
		clear(getTokenPack());
		clear(this.bulletinToken);
	}

	/**
	 * Checks that listacls returns each user's own mark ids, for both an ordinary shared folder
	 * and a bulletin folder. The two users mark the folders with different mark strings, and every
	 * recorded mark must be matched exactly once across the two listings.
	 */
	@Test
	public void test_lsitacl_markId() throws APIException, IOException, ParseException, NoSuchAlgorithmException {
		// Keyed by "folderId_markId", valued "ownerId_isbulletin"; it is filled by setMark and
		// drained by ckeckMarkId, so it ends empty only if every recorded mark was listed back.
		Map<String, String> checkList = new HashMap<String, String>();
		Field authorization = AuthHeader.getAuthHeader("SYSTEM_KEY_PLACEHOLDER");
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		List<ACL> userids = null;
		ResultBean resultinfo = null;
		ResultBeanList<Groupawareentry> result = null;
		RegisterBean beanA = getUser(getOtherTestUserBean1());
		RegisterBean beanB = getUser(getOtherTestUserBean2());
		String shareFolder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String bulletinFolder = FileRelayApi.folderCreate(bulletinToken, bulletinToken.getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		Token userAToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
				new RequestTokenBean(beanA.getUserid(), beanA.getHashpwd()), false, true, false);
		Token userBToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
				new RequestTokenBean(beanB.getUserid(), beanB.getHashpwd()), false, true, false);

		// The ordinary folder is shared: the owner gets full control, and users A and B are both
		// read-only, so both of them see it in listacls.
		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		userids.add(ACLBeanUtil.getREADONLY(beanA.getUserid()));
		userids.add(ACLBeanUtil.getREADONLY(beanB.getUserid()));
		resultinfo = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", shareFolder, null, null, "1",
				null, null, userids, null, null, null, null, null, null, null, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);

		// The bulletin folder lists only its owner. Non-member privilege "4" combined with the
		// final "1" argument turns it into a bulletin, which the isbulletin assertion then
		// confirms.
		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(this.bulletinToken.getUserid()));
		resultinfo = InfoRelayApi.setACL(this.bulletinToken, this.bulletinToken.getUserid(), "1", bulletinFolder, null,
				null, "1", null, null, userids, String.valueOf(4), null, null, null, null, cookie, authorization, "1",
				false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertEquals(resultinfo.get("isbulletin"), "1");

		// Each user sets a distinct mark string on each folder, so all four checkList keys differ;
		// reusing one folder and mark pair would overwrite an entry and shrink the final count.
		setMark(getTokenPack().getUserid(), checkList, userAToken, shareFolder, "1 2 3", false);
		setMark(this.bulletinToken.getUserid(), checkList, userAToken, bulletinFolder, "2 3 4", true);

		setMark(getTokenPack().getUserid(), checkList, userBToken, shareFolder, "3 4 5", false);
		setMark(this.bulletinToken.getUserid(), checkList, userBToken, bulletinFolder, "5 6 7", true);

		// User A is not in the bulletin folder's ACL but is expected to see both folders, which
		// gives exactly 2 rows; the ordinary folder's row must come back as "ownerId_false" and
		// the bulletin row as "bulletinOwnerId_true".
		result = InfoRelayApi.listacls(userAToken, beanA.getUserid(), null, cookie, authorization, false);
		Assert.assertEquals(result.getResultList().size(), 2);
		ckeckMarkId(result, checkList);

		// User B's two rows remove the last two keys, so the map is empty only if all four marks
		// came back with the owner and bulletin state they were recorded with.
		result = InfoRelayApi.listacls(userBToken, beanB.getUserid(), null, cookie, authorization, false);
		ckeckMarkId(result, checkList);
		Assert.assertEquals(checkList.size(), 0);
	}

	/**
	 * Checks that a user outside the bulletin ACL can read the folder's change sequence, and that
	 * it moves from "0" to "1" after the owner adds a subfolder.
	 */
	@Test
	public void test_lsitacl_Bulletin_check_sync() throws APIException, IOException, ParseException, NoSuchAlgorithmException {
		ResultBean resultBean = null;
		
		Field authorization = AuthHeader.getAuthHeader("SYSTEM_KEY_PLACEHOLDER");
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		
		String folderid = FileRelayApi.folderCreate(
				this.bulletinToken, this.bulletinToken.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(this.bulletinToken.getUserid()));
		// The fifth argument "aaaa" is the same value the next test uses when it expects
		// ispasswordaccess "1" on the listed row.
		ResultBean setaclresult = InfoRelayApi.setACL(
				this.bulletinToken, this.bulletinToken.getUserid(), "1", folderid,
				"aaaa", null, "1", null, null, userids, String.valueOf(4), null,
				null, null, null, cookie, authorization, "1", false);

		Assert.assertEquals(setaclresult.getStatus(), 0);
		Assert.assertEquals(setaclresult.get("isbulletin"), "1");

		// This other user is never added to the ACL, so access here relies only on the bulletin
		// settings.
		Token token_other = getToken(getUser(getOtherTestUserBean1()));
		resultBean = FileRelayApi.folderGetChangeseq(token_other, folderid, "1", true, true);
		
		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertNotNull(resultBean.get("changeseq"));
		Assert.assertEquals(resultBean.get("changeseq"), "0");
		
		//this.bulletinToken 增加資料夾
		FileRelayApi.folderCreate(this.bulletinToken, bulletinToken.getUserid(), folderid, FileRelayUtil.createTestFolderName());
		
		resultBean = FileRelayApi.folderGetChangeseq(token_other, folderid, "1", true, true);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertNotNull(resultBean.get("changeseq"));
		Assert.assertEquals(resultBean.get("changeseq"), "1");
	}
	
	/**
	 * Walks the main user's view of a bulletin folder he is not listed in. It checks the listing
	 * fields, browsing, checksum-verified downloads and a refused rename. It then adds him with
	 * full control and confirms that the listing is unchanged.
	 */
	@Test
	public void test_lsitacl_Bulletin() throws APIException, IOException, ParseException, NoSuchAlgorithmException {
		String foldername = null;
		Field authorization = AuthHeader.getAuthHeader("SYSTEM_KEY_PLACEHOLDER");
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Token otherToken_1 = getOtherTokenList().get(0);
		// Baseline: because of the per-method cleanup, listaclfromothers returns a null result
		// list for the main user rather than an empty one.
		ResultBeanList<Groupawareentry> result = InfoRelayApi.listacls(getTokenPack(), getTokenPack().getUserid(), null,
				cookie, authorization, false);
		Assert.assertEquals(result.getStatus(), 0);
		ResultBeanList<Groupawareentry> fromother = InfoRelayApi.listaclfromothers(getTokenPack(),
				getTokenPack().getUserid(), null, cookie, authorization, false);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertNull(fromother.getResultList());

		// The assignment inside the call keeps the generated name so it can later be compared
		// against getRawentryname().
		String folderid = FileRelayApi.folderCreate(this.bulletinToken, this.bulletinToken.getUserid(), "0",
				foldername = FileRelayUtil.createTestFolderName());
		String child = FileRelayApi.folderCreate(this.bulletinToken, this.bulletinToken.getUserid(), folderid,
				FileRelayUtil.createTestFolderName());

		// Two 100-byte random uploads, one into the child folder and one into the top folder,
		// whose checksums are later compared with what the main user downloads.
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(100L);
		Finishbinaryupload finish = WebRelayApi.binaryupload(this.bulletinToken.getWebrelay(),
				this.bulletinToken.getToken(), child, FileRelayUtil.createTestFileName(), is, 8192);

		SHA512CheckSumRandomByteGenerateInputStream is2 = new SHA512CheckSumRandomByteGenerateInputStream(100L);
		Finishbinaryupload finish2 = WebRelayApi.binaryupload(this.bulletinToken.getWebrelay(),
				this.bulletinToken.getToken(), folderid, FileRelayUtil.createTestFileName(), is2, 8192);

		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(this.bulletinToken.getUserid()));
		userids.add(ACLBeanUtil.getFullControl(otherToken_1.getUserid()));
		// otherToken_1 is given full control, but the main user is not in this list; he is still
		// expected to see the folder, through non-member privilege "4".
		ResultBean setaclresult = InfoRelayApi.setACL(this.bulletinToken, this.bulletinToken.getUserid(), "1", folderid,
				"aaaa", null, "1", null, null, userids, String.valueOf(4), null, null, null, null, cookie, authorization,
				"1", false);

		Assert.assertEquals(setaclresult.getStatus(), 0);
		Assert.assertEquals(setaclresult.get("isbulletin"), "1");

		result = InfoRelayApi.listacls(getTokenPack(), getTokenPack().getUserid(), null, cookie, authorization, false);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertNotNull(result.getResultList());

		fromother = InfoRelayApi.listaclfromothers(getTokenPack(), getTokenPack().getUserid(), null, cookie,
				authorization, false);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertNotNull(fromother.getResultList());

		// Exactly one row is expected in each listing, namely the bulletin folder; the cleanup
		// keeps any other share from adding to the count.
		Assert.assertEquals(result.getResultList().size(), 1);
		Assert.assertEquals(fromother.getResultList().size(), 1);

		Groupawareentry row = result.getResultList().get(0);
		Assert.assertEquals(row.getEntryid(), folderid);
		Assert.assertEquals(row.getUserid(), this.bulletinToken.getUserid());
		Assert.assertEquals(row.getIsbulletin(), "1");
		Assert.assertEquals(row.getRawentryname(), foldername);
		Assert.assertEquals(row.getIsfolder(), "1");
		Assert.assertEquals(row.getIspasswordaccess(), "1");
		Assert.assertEquals(row.getRootfolderid(), "0");
		// The outsider's privilege is expected to be ACL_READONLY, even though the only explicit
		// entries grant full control.
		Assert.assertEquals(row.getPrivilege(), ACL_READONLY);
		Assert.assertEquals(row.getNonmemberprivilege(), String.valueOf(4));

		Groupawareentry row_fromother = fromother.getResultList().get(0);
		Assert.assertEquals(row_fromother.getEntryid(), folderid);
		Assert.assertEquals(row_fromother.getUserid(), this.bulletinToken.getUserid());
		Assert.assertEquals(row_fromother.getIsbulletin(), "1");
		Assert.assertEquals(row_fromother.getRawentryname(), foldername);
		Assert.assertEquals(row_fromother.getIsfolder(), "1");
		Assert.assertEquals(row_fromother.getIspasswordaccess(), "1");
		Assert.assertEquals(row_fromother.getRootfolderid(), "0");
		Assert.assertEquals(row_fromother.getPrivilege(), ACL_READONLY);

		// The top folder holds one file and one child folder, so totalcount is expected to be 2
		// while the file and folder lists each hold 1.
		FolderBrowse folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), folderid,
				false);
		Assert.assertEquals(folderBrowse.getStatus(), 0);
		Assert.assertEquals(folderBrowse.getPage().getTotalcount(), 2);
		Assert.assertEquals(folderBrowse.getFiles().size(), 1);
		Assert.assertEquals(folderBrowse.getFiles().get(0).getId(), finish2.getFileid());
		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		// A direct download by the non-member must produce the same SHA-512 checksum as the upload
		// stream computed, which proves read access to the content.
		WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				finish2.getFileid(), os);
		Assert.assertEquals(os.getCheckSum(), is2.getCheckSum());

		Assert.assertEquals(folderBrowse.getFolders().size(), 1);
		Assert.assertEquals(folderBrowse.getFolders().get(0).getId(), child);

		// The child folder holds only the first upload, so its totalcount is 1.
		FolderBrowse folderBrowse_child = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), child,
				false);
		Assert.assertEquals(folderBrowse_child.getPage().getTotalcount(), 1);
		Assert.assertEquals(folderBrowse_child.getFiles().size(), 1);
		Assert.assertEquals(folderBrowse_child.getFiles().get(0).getId(), finish.getFileid());
		os = new SHA512CheckSumOutputStream();
		WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				finish.getFileid(), os);
		Assert.assertEquals(os.getCheckSum(), is.getCheckSum());

		// The read-only outsider's rename attempt is expected to be refused with status 245 rather
		// than 0.
		int rc = FileRelayApi.fileRename(getTokenPack(), getTokenPack().getUserid(), finish2.getFileid(), "aaaaa", null,
				false, cookie, authorization, "1", false);
		Assert.assertEquals(rc, 245);

		// This appends to the same list, so the second setACL sends three full-control entries,
		// now including the main user.
		userids.add(ACLBeanUtil.getFullControl(getTokenPack().getUserid()));
		setaclresult = InfoRelayApi.setACL(this.bulletinToken, this.bulletinToken.getUserid(), "1", folderid, "aaaa",
				null, "1", null, null, userids, String.valueOf(4), null, null, null, null, cookie, authorization, "1",
				false);
		Assert.assertEquals(setaclresult.getStatus(), 0);
		Assert.assertEquals(setaclresult.get("isbulletin"), "1");

		// The main user is now listed with full control, yet the listing is still expected to show
		// one row with ACL_READONLY, the same as before he was added.
		result = InfoRelayApi.listacls(getTokenPack(), getTokenPack().getUserid(), null, cookie, authorization, false);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertEquals(result.getResultList().size(), 1);
		Assert.assertNotNull(result.getResultList());

		fromother = InfoRelayApi.listaclfromothers(getTokenPack(), getTokenPack().getUserid(), null, cookie,
				authorization, false);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertNotNull(fromother.getResultList());

		row = result.getResultList().get(0);
		Assert.assertEquals(row.getEntryid(), folderid);
		Assert.assertEquals(row.getUserid(), this.bulletinToken.getUserid());
		Assert.assertEquals(row.getIsbulletin(), "1");
		Assert.assertEquals(row.getRawentryname(), foldername);
		Assert.assertEquals(row.getIsfolder(), "1");
		Assert.assertEquals(row.getIspasswordaccess(), "1");
		Assert.assertEquals(row.getRootfolderid(), "0");
		Assert.assertEquals(row.getPrivilege(), ACL_READONLY);
		Assert.assertEquals(row.getNonmemberprivilege(), String.valueOf(4));

		row_fromother = fromother.getResultList().get(0);
		Assert.assertEquals(row_fromother.getEntryid(), folderid);
		Assert.assertEquals(row_fromother.getUserid(), this.bulletinToken.getUserid());
		Assert.assertEquals(row_fromother.getIsbulletin(), "1");
		Assert.assertEquals(row_fromother.getRawentryname(), foldername);
		Assert.assertEquals(row_fromother.getIsfolder(), "1");
		Assert.assertEquals(row_fromother.getIspasswordaccess(), "1");
		Assert.assertEquals(row_fromother.getRootfolderid(), "0");
		Assert.assertEquals(row_fromother.getPrivilege(), ACL_READONLY);

		ResultBeanList<Groupawareentry> check_list = InfoRelayApi.listacls(getTokenPack(), getTokenPack().getUserid(),
				null, cookie, authorization, false);
		Assert.assertEquals(check_list.getStatus(), 0);
		Assert.assertEquals(check_list.getResultList().size(), 1);
		Groupawareentry check_query = check_list.getResultList().get(0);
		Assert.assertEquals(check_query.getEntryid(), folderid);
		Assert.assertEquals(check_query.getUserid(), this.bulletinToken.getUserid());
		Assert.assertEquals(check_query.getIsbulletin(), "1");
		Assert.assertEquals(check_query.getRawentryname(), foldername);
		Assert.assertEquals(check_query.getIsfolder(), "1");
		Assert.assertEquals(check_query.getIspasswordaccess(), "1");
		Assert.assertEquals(check_query.getRootfolderid(), "0");
		Assert.assertEquals(check_query.getPrivilege(), ACL_READONLY);

		// The bulletin owner's own listacls row for his folder is also expected to report
		// ACL_READONLY and the bulletin flag "1".
		ResultBeanList<Groupawareentry> bulletinInfo_list = InfoRelayApi.listacls(this.bulletinToken,
				this.bulletinToken.getUserid(), null, cookie, authorization, false);
		Assert.assertEquals(bulletinInfo_list.getStatus(), 0);
		Assert.assertEquals(bulletinInfo_list.getResultList().size(), 1);
		Groupawareentry bulletinInfo_query = bulletinInfo_list.getResultList().get(0);
		Assert.assertEquals(bulletinInfo_query.getEntryid(), folderid);
		Assert.assertEquals(bulletinInfo_query.getUserid(), this.bulletinToken.getUserid());
		Assert.assertEquals(bulletinInfo_query.getIsbulletin(), "1");
		Assert.assertEquals(bulletinInfo_query.getRawentryname(), foldername);
		Assert.assertEquals(bulletinInfo_query.getIsfolder(), "1");
		Assert.assertEquals(bulletinInfo_query.getIspasswordaccess(), "1");
		Assert.assertEquals(bulletinInfo_query.getRootfolderid(), "0");
		Assert.assertEquals(bulletinInfo_query.getPrivilege(), ACL_READONLY);
	}

	/**
	 * Builds expected rows for several kinds of folder and compares them with the main user's
	 * listings. The kinds are a plain bulletin folder, two folders with database privilege rows, a
	 * client-set "circle" bulletin folder, a folder shared by another user and one the main user
	 * owns. The listings are checked unfiltered and filtered by "circle".
	 */
	@Test
	public void test_lsitacl_multiaccount_Bulletin()
			throws APIException, IOException, ParseException, NoSuchAlgorithmException {
		// The maps hold the expected rows per entry id: all for listacls, from for
		// listaclfromothers, and clientset for both listings when filtered by "circle". The
		// expected sizes end up as 4, 3 and 1.
		HashMap<String, Groupawareentry> all = new HashMap<String, Groupawareentry>();
		HashMap<String, Groupawareentry> from = new HashMap<String, Groupawareentry>();
		HashMap<String, Groupawareentry> clientset = new HashMap<String, Groupawareentry>();

		Groupawareentry tmp = null;
		Field authorization = AuthHeader.getAuthHeader("SYSTEM_KEY_PLACEHOLDER");
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		ResultBeanList<Groupawareentry> result = InfoRelayApi.listacls(getTokenPack(), getTokenPack().getUserid(), null,
				cookie, authorization, false);
		Assert.assertEquals(result.getStatus(), 0);

		ResultBeanList<Groupawareentry> fromother = InfoRelayApi.listaclfromothers(getTokenPack(),
				getTokenPack().getUserid(), null, cookie, authorization, false);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertNull(fromother.getResultList());
		// name is reassigned by each folderCreate that needs it, so every expected row must be
		// built before the next creation overwrites it.
		String name = null;
		String folderid = FileRelayApi.folderCreate(this.bulletinToken, this.bulletinToken.getUserid(), "0",
				name = FileRelayUtil.createTestFolderName());

		// Expected ispasswordaccess is "0" here because this folder's setACL passes null where the
		// earlier tests passed "aaaa".
		tmp = new Groupawareentry();
		tmp.setEntryid(folderid);
		tmp.setIsbulletin("1");
		tmp.setIsfolder("1");
		tmp.setIspasswordaccess("0");
		tmp.setNonmemberprivilege(String.valueOf(4));
		tmp.setPrivilege(ACL_READONLY);
		tmp.setRawentryname(name);
		tmp.setRootfolderid("0");
		tmp.setUserid(this.bulletinToken.getUserid());
		all.put(folderid, tmp);

		// The account string identifies the bulletin owner in the privilege table, while
		// mypackageid is the main user's package, used as the condition text of the privilege
		// rows.
		String account = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), this.bulletinToken.getUserid())
				.getAccountstr();
		int mypackageid = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getTokenPack().getUserid())
				.getPackageinfo().getId();
		String folderid_pacakge1 = FileRelayApi.folderCreate(this.bulletinToken, this.bulletinToken.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// This folder gets a "1" row with no condition and a "0" row conditioned on the main
		// user's package. It is left out of every expected map, so the test requires it to be
		// hidden from the main user.
		BulletinPrivilegesUtil.add(account, folderid_pacakge1, "1", "");
		BulletinPrivilegesUtil.add(account, folderid_pacakge1, "0", "packageid=" + mypackageid);

		String folderid_pacakge2 = FileRelayApi.folderCreate(this.bulletinToken, this.bulletinToken.getUserid(), "0",
				name = FileRelayUtil.createTestFolderName());
		// This folder has only a "1" row conditioned on the main user's package, and it is
		// expected in the unfiltered listing.
		BulletinPrivilegesUtil.add(account, folderid_pacakge2, "1", "packageid=" + mypackageid);

		tmp = new Groupawareentry();
		tmp.setEntryid(folderid_pacakge2);
		tmp.setIsbulletin("1");
		tmp.setIsfolder("1");
		tmp.setIspasswordaccess("0");
		tmp.setNonmemberprivilege(String.valueOf(4));
		tmp.setPrivilege(ACL_READONLY);
		tmp.setRawentryname(name);
		tmp.setRootfolderid("0");
		tmp.setUserid(this.bulletinToken.getUserid());
		all.put(folderid_pacakge2, tmp);

		// This folder is expected only in clientset. It gets "circle" in its setACL, so unfiltered
		// listings must omit it and the "circle" filter must return it alone.
		String folderid_client_set = FileRelayApi.folderCreate(this.bulletinToken, this.bulletinToken.getUserid(), "0",
				name = FileRelayUtil.createTestFolderName());

		tmp = new Groupawareentry();
		tmp.setEntryid(folderid_client_set);
		tmp.setIsbulletin("1");
		tmp.setIsfolder("1");
		tmp.setIspasswordaccess("0");
		tmp.setNonmemberprivilege(String.valueOf(4));
		tmp.setPrivilege(ACL_READONLY);
		tmp.setRawentryname(name);
		tmp.setRootfolderid("0");
		tmp.setUserid(this.bulletinToken.getUserid());
		clientset.put(folderid_client_set, tmp);

		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(this.bulletinToken.getUserid()));
		ResultBean setaclresult = InfoRelayApi.setACL(this.bulletinToken, this.bulletinToken.getUserid(), "1", folderid,
				null, null, "1", null, null, userids, String.valueOf(4), null, null, null, null, cookie, authorization,
				"1", false);
		Assert.assertEquals(setaclresult.getStatus(), 0);
		Assert.assertEquals(setaclresult.get("isbulletin"), "1");

		setaclresult = InfoRelayApi.setACL(this.bulletinToken, this.bulletinToken.getUserid(), "1",
				folderid_client_set, null, null, "1", null, null, userids, String.valueOf(4), null, null, null,
				"circle", cookie, authorization, "1", false);
		Assert.assertEquals(setaclresult.getStatus(), 0);
		Assert.assertEquals(setaclresult.get("isbulletin"), "1");

		setaclresult = InfoRelayApi.setACL(this.bulletinToken, this.bulletinToken.getUserid(), "1", folderid_pacakge1,
				null, null, "1", null, null, userids, String.valueOf(4), null, null, null, null, cookie, authorization,
				"1", false);
		Assert.assertEquals(setaclresult.getStatus(), 0);
		Assert.assertEquals(setaclresult.get("isbulletin"), "1");

		setaclresult = InfoRelayApi.setACL(this.bulletinToken, this.bulletinToken.getUserid(), "1", folderid_pacakge2,
				null, null, "1", null, null, userids, String.valueOf(4), null, null, null, null, cookie, authorization,
				"1", false);
		Assert.assertEquals(setaclresult.getStatus(), 0);
		Assert.assertEquals(setaclresult.get("isbulletin"), "1");

		RegisterBean bean = getUser(getOtherTestUserBean1());
		Token token_other = getToken(bean);

		String folderid_token_other = FileRelayApi.folderCreate(token_other, bean.getUserid(), "0",
				name = FileRelayUtil.createTestFolderName());
		List<ACL> userids_other = new ArrayList<ACL>();
		userids_other.add(ACLBeanUtil.getCONTRIBUTOR_MEMBERREADONLY(getTokenPack().getUserid()));
		// The other user shares his own non-bulletin folder with the main user; passing null as
		// the bulletin flag still yields a non-null isbulletin of "0".
		setaclresult = InfoRelayApi.setACL(token_other, bean.getUserid(), "1", folderid_token_other, null, null, "1",
				null, null, userids_other, null, null, null, null, null, cookie, authorization, null, false);
		Assert.assertEquals(setaclresult.getStatus(), 0);
		Assert.assertNotNull(setaclresult.get("isbulletin"));
		Assert.assertEquals(setaclresult.get("isbulletin"), "0");

		tmp = new Groupawareentry();
		tmp.setEntryid(folderid_token_other);
		// The later setIsbulletin("0") overrides this null, so the expected value is "0".
		tmp.setIsbulletin(null);
		tmp.setIsfolder("1");
		tmp.setIsbulletin("0");
		tmp.setIspasswordaccess("0");
		tmp.setNonmemberprivilege(String.valueOf(0));
		tmp.setPrivilege(ACL_CONTRIBUTOR_MEMBERREADONLY);
		tmp.setRawentryname(name);
		tmp.setRootfolderid("0");
		tmp.setUserid(bean.getUserid());
		all.put(folderid_token_other, tmp);

		String folderid_owner = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				name = FileRelayUtil.createTestFolderName());
		List<ACL> userids_owner = new ArrayList<ACL>();
		userids_owner.add(ACLBeanUtil.getFullControl(bean.getUserid()));
		// The main user owns this folder and shares it outward; it belongs in listacls with
		// ACL_ALL but not in listaclfromothers.
		setaclresult = InfoRelayApi.setACL(getTokenPack(), getTokenPack().getUserid(), "1", folderid_owner, null, null,
				"1", null, null, userids_owner, null, null, null, null, null, cookie, authorization, null, false);
		Assert.assertEquals(setaclresult.getStatus(), 0);
		Assert.assertNotNull(setaclresult.get("isbulletin"));
		Assert.assertEquals(setaclresult.get("isbulletin"), "0");

		tmp = new Groupawareentry();
		tmp.setEntryid(folderid_owner);
		tmp.setIsbulletin(null);
		tmp.setIsfolder("1");
		tmp.setIspasswordaccess("0");
		tmp.setIsbulletin("0");
		tmp.setNonmemberprivilege(String.valueOf(0));
		tmp.setPrivilege(ACL_ALL);
		tmp.setRawentryname(name);
		tmp.setRootfolderid("0");
		tmp.setUserid(getTokenPack().getUserid());
		all.put(folderid_owner, tmp);

		// A shallow copy taken before the loop below empties all; dropping the owned folder leaves
		// the 3 entries that the from-others listing should return.
		from = (HashMap) all.clone();
		from.remove(folderid_owner);

		result = InfoRelayApi.listacls(getTokenPack(), getTokenPack().getUserid(), null, cookie, authorization, false);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertNotNull(result.getResultList());
		Assert.assertEquals(result.getResultList().size(), all.size());

		Groupawareentry temp = null;
		// Each matched id is removed, so a row returned twice would find no expected entry the
		// second time and fail assertNotNull.
		for (Groupawareentry row : result.getResultList()) {
			temp = all.get(row.getEntryid());
			Assert.assertNotNull(temp);
			Assert.assertEquals(row.toString(), temp.toString());
			all.remove(row.getEntryid());
		}
		Assert.assertEquals(all.size(), 0);

		fromother = InfoRelayApi.listaclfromothers(getTokenPack(), getTokenPack().getUserid(), null, cookie,
				authorization, false);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertNotNull(fromother.getResultList());
		Assert.assertEquals(fromother.getResultList().size(), from.size());

		// From-others rows are compared through toString(false) rather than the toString() form
		// used for listacls.
		for (Groupawareentry row : fromother.getResultList()) {
			temp = from.get(row.getEntryid());
			Assert.assertNotNull(temp);
			Assert.assertEquals(row.toString(false), temp.toString(false));
			from.remove(row.getEntryid());
		}
		Assert.assertEquals(from.size(), 0);

		// With the "circle" filter, only the client-set folder should appear; entries are not
		// removed here, because the size check against a one-entry map already rules out extras.
		result = InfoRelayApi.listacls(getTokenPack(), getTokenPack().getUserid(), "circle", cookie, authorization,
				false);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertNotNull(result.getResultList());
		Assert.assertEquals(result.getResultList().size(), clientset.size());
		for (Groupawareentry row : result.getResultList()) {
			temp = clientset.get(row.getEntryid());
			Assert.assertNotNull(temp);
			Assert.assertEquals(row.toString(), temp.toString());
		}

		fromother = InfoRelayApi.listaclfromothers(getTokenPack(), getTokenPack().getUserid(), "circle", cookie,
				authorization, false);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertNotNull(fromother.getResultList());
		Assert.assertEquals(fromother.getResultList().size(), clientset.size());
		for (Groupawareentry row : fromother.getResultList()) {
			temp = clientset.get(row.getEntryid());
			Assert.assertNotNull(temp);
			Assert.assertEquals(row.toString(false), temp.toString(false));
		}
	}

	/**
	 * Checks which setACL arguments may turn on the bulletin flag and that getACL reads the flag
	 * back. Non-member privilege "0" is refused with status 225, "4" is accepted, and a final "0"
	 * argument turns the flag off again.
	 */
	@Test
	public void test_setacl_Bulletin() throws APIException, IOException, ParseException {
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(this.bulletinToken.getUserid()));
		String folderid = FileRelayApi.folderCreate(this.bulletinToken, this.bulletinToken.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("SYSTEM_KEY_PLACEHOLDER");
		ResultBean setaclresult = InfoRelayApi.setACL(this.bulletinToken, this.bulletinToken.getUserid(), "1", folderid,
				null, null, "1", null, null, userids, String.valueOf(0), null, null, null, null, cookie, authorization,
				"1", false);
		Assert.assertEquals(setaclresult.getStatus(), 225);

		// Changing the first and seventh arguments to "0" does not avoid status 225 while
		// non-member privilege stays "0".
		setaclresult = InfoRelayApi.setACL(this.bulletinToken, this.bulletinToken.getUserid(), "0", folderid, null, null,
				"0", null, null, userids, String.valueOf(0), null, null, null, null, cookie, authorization, "1", false);
		Assert.assertEquals(setaclresult.getStatus(), 225);

		setaclresult = InfoRelayApi.setACL(this.bulletinToken, this.bulletinToken.getUserid(), "1", folderid, null, null,
				"1", null, null, userids, String.valueOf(4), null, null, null, null, cookie, authorization, "1", false);
		Assert.assertEquals(setaclresult.getStatus(), 0);
		Assert.assertEquals(setaclresult.get("isbulletin"), "1");

		ResultBean getaclresult = InfoRelayApi.getACL(this.bulletinToken, this.bulletinToken.getUserid(), "1", folderid,
				null, cookie, authorization, false);
		Assert.assertEquals(getaclresult.get("isbulletin"), "1");

		// The same call with a final "0" clears the bulletin flag; the status is still 0 and both
		// setACL and getACL then report "0".
		setaclresult = InfoRelayApi.setACL(this.bulletinToken, this.bulletinToken.getUserid(), "1", folderid, null, null,
				"1", null, null, userids, String.valueOf(4), null, null, null, null, cookie, authorization, "0", false);
		Assert.assertEquals(setaclresult.getStatus(), 0);
		Assert.assertEquals(setaclresult.get("isbulletin"), "0");

		getaclresult = InfoRelayApi.getACL(this.bulletinToken, this.bulletinToken.getUserid(), "1", folderid, null,
				cookie, authorization, false);
		Assert.assertEquals(getaclresult.get("isbulletin"), "0");
	}

	/**
	 * A fresh normal user tries to copy a file out of a bulletin folder and is expected to get
	 * status 247.
	 */
	@Test
	public void test_setacl_Bulletin_copy() throws Exception {
		Token token = initNormalUser();

		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(this.bulletinToken.getUserid()));
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("SYSTEM_KEY_PLACEHOLDER");

		String providerParentfolder = FileRelayApi.folderCreate(this.bulletinToken, this.bulletinToken.getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		ArrayList<String> list = new ArrayList<String>();
		// Math.random() is in [0, 1), so the size falls between 4096 and 5119 bytes; for example,
		// 0.5 gives 4608.
		long size = (long) (4096.0 + 1024.0 * Math.random());
		String namedirectupload = FileRelayUtil.createTestFileName();

		SHA512CheckSumRandomByteGenerateInputStream sha512is = new SHA512CheckSumRandomByteGenerateInputStream(true,
				size);
		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(this.bulletinToken.getWebrelay(),
				this.bulletinToken.getToken(), providerParentfolder, sha512is, size, namedirectupload);
		Assert.assertEquals(bean.getXml_status(), OK_Str);
		// The uploaded file id is the single entry in the copy list passed to filecopy.
		list.add(bean.getXml_fileid());
		ResultBean setaclresult = InfoRelayApi.setACL(this.bulletinToken, this.bulletinToken.getUserid(), "1",
				providerParentfolder, null, null, "1", null, null, userids, String.valueOf(4), null, null, null, null,
				cookie, authorization, "1", false);
		Assert.assertEquals(setaclresult.getStatus(), 0);
		Assert.assertEquals(setaclresult.get("isbulletin"), "1");

		ResultBean getaclresult = InfoRelayApi.getACL(this.bulletinToken, this.bulletinToken.getUserid(), "1",
				providerParentfolder, null, cookie, authorization, false);
		Assert.assertEquals(getaclresult.get("isbulletin"), "1");

		ResultBean resultBean = InfoRelayApi.filecopy(token, token.getUserid(), this.bulletinToken.getUserid(),
				this.bulletinToken.getUserid(), providerParentfolder, list, "1", cookie, authorization, true, false);
		Assert.assertEquals(resultBean.getStatus(), 247);
	}

	/**
	 * Checks removal of a bulletin folder. Neither the main user (who is not in the ACL) nor a
	 * second bulletin user with full control can remove it, while the owner's removal call returns
	 * 0. After the flag is cleared, a further removal also succeeds.
	 */
	@Test
	public void test_setacl_Bulletin_remove() throws Exception {
		Token userBToken = initBulletinTokenUser();
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(this.bulletinToken.getUserid()));
		userids.add(ACLBeanUtil.getFullControl(userBToken.getUserid()));

		String folderid = FileRelayApi.folderCreate(this.bulletinToken, this.bulletinToken.getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		// A zero-byte file is uploaded so the folder is not empty when the removal calls are made.
		WebRelayApi.webrelay_directupload_inputstream(this.bulletinToken.getWebrelay(), this.bulletinToken.getToken(),
				folderid, new RandomByteGenerateInputStream(0L), 0L, FileRelayUtil.createTestFileName());

		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("SYSTEM_KEY_PLACEHOLDER");
		ResultBean setaclresult = null;
		ResultBean getaclresult = null;

		setaclresult = InfoRelayApi.setACL(this.bulletinToken, this.bulletinToken.getUserid(), "1", folderid, null,
				null, "1", null, null, userids, String.valueOf(4), null, null, null, null, cookie, authorization, "1",
				false);
		Assert.assertEquals(setaclresult.getStatus(), 0);
		Assert.assertEquals(setaclresult.get("isbulletin"), "1");
		getaclresult = InfoRelayApi.getACL(this.bulletinToken, this.bulletinToken.getUserid(), "1", folderid, null,
				cookie, authorization, false);
		Assert.assertEquals(getaclresult.get("isbulletin"), "1");

		// The main user is outside the ACL; his removal attempt is expected to return 245.
		Assert.assertEquals(
				FileRelayApi.folderRemove(getTokenPack(), folderid, false, false, null, null, null, cookie,
						authorization, "1", false),
				245);

		// Full control in the ACL is not enough for the second bulletin user, who gets 245 as
		// well.
		Assert.assertEquals(
				FileRelayApi.folderRemove(userBToken, folderid, false, false, null, null, null, cookie, authorization,
						"1", false),
				245);

		// Owner removal with these flags returns 0. The folder id stays usable afterwards, since
		// the setACL on it below still returns status 0.
		Assert.assertEquals(FileRelayApi.folderRemove(this.bulletinToken, folderid, false, true, null), 0);

		// A plain removal call by the owner right after is expected to return 248.
		Assert.assertEquals(FileRelayApi.folderRemove(this.bulletinToken, folderid, false), 248);

		setaclresult = InfoRelayApi.setACL(this.bulletinToken, this.bulletinToken.getUserid(), "1", folderid, null,
				null, "1", null, null, userids, String.valueOf(4), null, null, null, null, cookie, authorization, "0",
				false);
		Assert.assertEquals(setaclresult.getStatus(), 0);
		Assert.assertEquals(setaclresult.get("isbulletin"), "0");

		// Once the bulletin flag has been cleared with the final "0", the owner's removal with
		// true is expected to return 0.
		Assert.assertEquals(FileRelayApi.folderRemove(this.bulletinToken, folderid, true), 0);
	}

	/**
	 * Checks the setACL overload that passes "1" as its eighth argument and has no bulletin flag.
	 * It returns 248 while the folder is a bulletin and 0 once the flag has been cleared. A null
	 * bulletin flag leaves the folder a bulletin.
	 */
	@Test
	public void test_setacl_Bulletin_clearshare() throws APIException, IOException, ParseException {
		List<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(this.bulletinToken.getUserid()));
		String folderid = FileRelayApi.folderCreate(this.bulletinToken, this.bulletinToken.getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("SYSTEM_KEY_PLACEHOLDER");
		ResultBean setaclresult = null;
		ResultBean getaclresult = null;

		setaclresult = InfoRelayApi.setACL(this.bulletinToken, this.bulletinToken.getUserid(), "1", folderid, null,
				null, "1", null, null, userids, String.valueOf(4), null, null, null, null, cookie, authorization, "1",
				false);
		Assert.assertEquals(setaclresult.getStatus(), 0);
		Assert.assertEquals(setaclresult.get("isbulletin"), "1");
		getaclresult = InfoRelayApi.getACL(this.bulletinToken, this.bulletinToken.getUserid(), "1", folderid, null,
				cookie, authorization, false);
		Assert.assertEquals(getaclresult.get("isbulletin"), "1");

		setaclresult = InfoRelayApi.setACL(this.bulletinToken, this.bulletinToken.getUserid(), "1", folderid, null,
				null, "1", "1", null, userids, null, null, null, null, null, cookie, authorization, false);
		Assert.assertEquals(setaclresult.getStatus(), 248);

		// Passing null as the last-but-one argument keeps isbulletin at "1", so null does not
		// reset the flag.
		setaclresult = InfoRelayApi.setACL(this.bulletinToken, this.bulletinToken.getUserid(), "1", folderid, null,
				null, "1", null, null, userids, String.valueOf(4), null, null, null, null, cookie, authorization, null,
				false);
		Assert.assertEquals(setaclresult.getStatus(), 0);
		Assert.assertEquals(setaclresult.get("isbulletin"), "1");

		setaclresult = InfoRelayApi.setACL(this.bulletinToken, this.bulletinToken.getUserid(), "1", folderid, null,
				null, "1", null, null, userids, String.valueOf(4), null, null, null, null, cookie, authorization, "0",
				false);
		Assert.assertEquals(setaclresult.getStatus(), 0);
		Assert.assertEquals(setaclresult.get("isbulletin"), "0");

		setaclresult = InfoRelayApi.setACL(this.bulletinToken, this.bulletinToken.getUserid(), "1", folderid, null,
				null, "1", "1", null, userids, null, null, null, null, null, cookie, authorization, false);
		Assert.assertEquals(setaclresult.getStatus(), 0);
	}

	/**
	 * Sets markId on shareFolder as the given user, asserting that setentrymark returns 0, and
	 * records the expected "owner_isbulletin" value under "shareFolder_markId". For example, the
	 * owner id with true becomes "ownerId_true".
	 */
	private void setMark(String owner, Map<String, String> checkList, Token userAToken, String shareFolder,
			String markId, boolean isbulletin) throws APIException, IOException {
		Assert.assertEquals(FileRelayApi.setentrymark(userAToken, true, shareFolder, markId, false, true), 0);
		checkList.put(shareFolder + "_" + markId, owner + "_" + isbulletin);
	}

	/**
	 * Matches each listed row to its recorded mark by "entryId_markId". It asserts read-only
	 * privilege, that the entry is a folder, a non-null time, and owner plus bulletin state, then
	 * removes the key so each mark can be matched only once.
	 */
	private void ckeckMarkId(ResultBeanList<Groupawareentry> result, Map<String, String> checkList) {
		for (int i = 0; i < result.getResultList().size(); i++) {
			// Every listed row needs a recorded key: if get returns null for a missing key,
			// calling isEmpty() on it throws before any assertion is reached.
			if (!checkList.get(
					result.getResultList().get(i).getEntryid() + "_" + result.getResultList().get(i).getMarkid())
					.isEmpty()) {
				Assert.assertEquals(result.getResultList().get(i).getPrivilege(), ACL_READONLY);
				Assert.assertEquals(result.getResultList().get(i).getIsfolder(), "1");
				Assert.assertNotNull(result.getResultList().get(i).getTime());
				// isbulletin is turned into "true" for any value other than "0", which matches the
				// boolean setMark stored; for example, a row with isbulletin "1" for the bulletin
				// owner yields "bulletinOwnerId_true".
				String rs = result.getResultList().get(i).getUserid() + "_"
						+ !result.getResultList().get(i).getIsbulletin().equals("0");
				String ck = checkList.get(
						result.getResultList().get(i).getEntryid() + "_" + result.getResultList().get(i).getMarkid());
				Assert.assertEquals(rs, ck);
				String cc = result.getResultList().get(i).getEntryid() + "_" + result.getResultList().get(i).getMarkid();
				checkList.remove(cc);
			}
		}
	}
	
}
