/*
 * TestNG checks of the file-relay password-check call for share links. factory() builds the test
 * instances from CommonFileRelayProvider, and setup() then clears the account and creates one
 * backup root. Each test follows the same pattern: create a folder or upload a file, get a share
 * code (suri) through getsharecode_ResultBean, sometimes delete the target, then call
 * checkpassword and assert the returned status and the "ifpassword" flag. The backup root stored
 * by setup() is shared state, used as parent and computer sequence by the "ori_deleted" tests, so
 * setup() must run before them.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.TestDataClear;
import com.zallenor.test.util.oeo.ShortenURL;
import com.zallenor.utils.codec.MD5;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Shared")
@TestCaseType(name = "getsharecode", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_Checkpassword extends AFileRelayTestFactory implements
		TestConstantCollection {

	private static final long serialVersionUID = 6934374391725946274L;

	/**
	 * Set once in setup() from FileRelayUtil and passed, together with getComputerseq(), to both
	 * backup calls.
	 */
	private String computername;

	/**
	 * Result of createBackUp with a count argument of 1; only its first element is kept, in
	 * folder_root.
	 */
	private ArrayList<BackUpRootFolder> folderids;
	/**
	 * Null until setup() runs; its id and computerseq are the parent and sequence for the folders
	 * and files that the "ori_deleted" tests create and remove.
	 */
	private BackUpRootFolder folder_root;

	/**
	 * Only assigned through setOtherTokenPack_1; while it is null, getOtherTokenPack_1 asks the
	 * gateway for a token instead.
	 */
	private Token otherTokenPack_1;

	/**
	 * TestNG runs the objects returned here rather than this instance, so the token, user id and
	 * computer sequence read through the getters come from whatever provideData() set on each
	 * object.
	 */
	@Factory
	public Object[] factory() {
		return new CommonFileRelayProvider<Test_Checkpassword>(
				TestDataUtil.getTestCaseType(this), Test_Checkpassword.class)
				.provideData();
	}

	@BeforeClass
	public void setup() throws APIException, IOException {
		// The computer name must be known before the backup calls below, which take it as an
		// argument.
		this.computername = FileRelayUtil.getComputername();
		// Wipes earlier test data for this user first, so shares and folders left from earlier
		// runs do not affect the statuses the tests expect.
		new TestDataClear(this.getTokenPack(), this.getUserid(), true)
				.clearTestData();
		// Clearing the old backup comes before creating a new one, so createBackUp works on an
		// emptied backup for this computer.
		BackupServiceUtility.clearBackUp(this.getTokenPack(), this.getUserid(),
				this.computername, this.getComputerseq());
		folderids = BackupServiceUtility.createBackUp(this.getTokenPack(),
				this.getUserid(), computername, this.getComputerseq(), 1);
		// Assumes createBackUp returned at least one root; an empty list throws here, and TestNG
		// then skips every test in the class because a BeforeClass method failed.
		folder_root = folderids.get(0);
	}

	@Test(description = "")
	public void checkpassword_error_token() throws APIException, IOException {
		// Only the token string differs from the real token pack (inforelay is copied), so the
		// expected status 2 isolates the effect of a bad token value.
		Token token = new Token();
		token.setInforelay(this.getTokenPack().getInforelay());
		token.setToken("error");

		ResultBean bean = FileRelayApi.checkpassword(token, this.getUserid(),
				"123");

		Assert.assertEquals(bean.getStatus(), 2);
	}

	@Test(description = "")
	public void checkpassword_without_token() throws APIException, IOException {
		// Same as the bad-token case, but the token string is never set; the call is expected to
		// give the same status 2.
		Token token = new Token();
		token.setInforelay(this.getTokenPack().getInforelay());

		ResultBean bean = FileRelayApi.checkpassword(token, this.getUserid(),
				"123");

		Assert.assertEquals(bean.getStatus(), 2);
	}

	@Test(description = "")
	public void checkpassword_without_suri() throws APIException, IOException {
		// Valid token and user id with a null suri; expected status 225.
		ResultBean bean = FileRelayApi.checkpassword(this.getTokenPack(),
				this.getUserid(), null);

		Assert.assertEquals(bean.getStatus(), 225);
	}

	@Test(description = "")
	public void checkpassword_without_userid() throws APIException, IOException {
		// Every test uses this MD5 of one fixed string as the share password; the tests only need
		// it to be non-null.
		String password = MD5.getMD5("aaaaaa", "utf-8");
		String root = "0";

		String id = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getUserid(), root, FileRelayUtil.createTestFolderName());

		// Folders are shared here with type "0", while files elsewhere in the class use "1"; the
		// last argument is null for a first share.
		ResultBean resultBean = FileRelayApi.getsharecode_ResultBean(
				this.getTokenPack(), this.getUserid(), "0", id, password, null);

		// A null user id still yields status 0 and ifpassword "1", so the suri and token alone
		// identify the share.
		ResultBean bean = FileRelayApi.checkpassword(this.getTokenPack(), null,
				resultBean.get("suri"));

		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertEquals(bean.get("ifpassword"), "1");
	}

	@Test(description = "")
	public void checkpassword_not_exist_suri_file() throws APIException,
			IOException {
		String password = MD5.getMD5("aaaaaa", "utf-8");
		String root = "0";
		// Uploads a 16-byte file to root "0"; its returned id is what gets shared with type "1".
		String id = FileRelayApi.fileUpload(this.getTokenPack(), root,
				FileRelayUtil.createTestFolderName(), 16L);

		ResultBean resultBean = FileRelayApi.getsharecode_ResultBean(
				this.getTokenPack(), this.getUserid(), "1", id, password, null);

		// The file is removed and the recycle bin cleared, so the suri points at content that no
		// longer exists; checkpassword then expects 219.
		FileRelayApi.fileRemove(this.getTokenPack(), this.getUserid(), id, true);
		InfoRelayApi.clearrRcyclebin_Asyncdel(this.getTokenPack(),
				this.getUserid());

		ResultBean bean = FileRelayApi.checkpassword(this.getTokenPack(),
				this.getUserid(), resultBean.get("suri"));

		Assert.assertEquals(bean.getStatus(), 219);

		// A suri encoded locally from fixed arguments, not issued by the server, is also expected
		// to give 219.
		ResultBean _bean = FileRelayApi.checkpassword(this.getTokenPack(),
				this.getUserid(), ShortenURL.shortenURLenc("777", "1", "0"));

		Assert.assertEquals(_bean.getStatus(), 219);
	}

	@Test(description = "")
	public void checkpassword_not_exist_suri_folder() throws APIException,
			IOException {
		String password = MD5.getMD5("aaaaaa", "utf-8");
		String root = "0";
		String id = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getUserid(), root, FileRelayUtil.createTestFolderName());

		ResultBean resultBean = FileRelayApi.getsharecode_ResultBean(
				this.getTokenPack(), this.getUserid(), "0", id, password, null);

		// Folder removal followed by a recycle-bin clear gives 219 for the real suri, while the
		// locally encoded suri below is expected to give 218.
		FileRelayApi.folderRemove(this.getTokenPack(), id, true);
		InfoRelayApi.clearrRcyclebin_Asyncdel(this.getTokenPack(),
				this.getUserid());

		ResultBean bean = FileRelayApi.checkpassword(this.getTokenPack(),
				this.getUserid(), resultBean.get("suri"));

		Assert.assertEquals(bean.getStatus(), 219);

		ResultBean _bean = FileRelayApi.checkpassword(this.getTokenPack(),
				this.getUserid(), ShortenURL.shortenURLenc("1", "2", "1"));

		Assert.assertEquals(_bean.getStatus(), 218);
	}

	@Test(description = "")
	public void checkpassword_folder_is_ori_deleted() throws APIException,
			IOException {

		// Created inside the backup root (folder_root) with its computer sequence, not under root
		// "0".
		String id = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getUserid(), folder_root.getId(),
				FileRelayUtil.createTestFolderName(), false, false,
				folder_root.getComputerseq());

		String password = MD5.getMD5("aaaaaa", "utf-8");
		ResultBean resultBean = FileRelayApi.getsharecode_ResultBean(
				this.getTokenPack(), this.getUserid(), "0", id, password, null);

		// Removal without clearing the recycle bin; the share still checks with status 0, which
		// contrasts with the _clear_true variant below.
		FileRelayApi.folderRemove(this.getTokenPack(), id, true, false,
				folder_root.getComputerseq());

		ResultBean bean = FileRelayApi.checkpassword(this.getTokenPack(),
				this.getUserid(), resultBean.get("suri"));

		Assert.assertEquals(bean.getStatus(), 0);
	}

	@Test(description = "")
	public void checkpassword_file_is_ori_deleted() throws APIException,
			IOException {
		String password = MD5.getMD5("aaaaaa", "utf-8");
		String root = "0";
		// A 12-byte random stream is uploaded to root "0" but tagged with the backup root's
		// computer sequence; after removal and a recycle-bin clear, 219 is expected.
		String id = FileRelayApi.fileUpload(this.getTokenPack(), root,
				FileRelayUtil.createTestFolderName(),
				new RandomByteGenerateInputStream(12L),
				folder_root.getComputerseq());

		ResultBean resultBean = FileRelayApi.getsharecode_ResultBean(
				this.getTokenPack(), this.getUserid(), "1", id, password, null);

		FileRelayApi.fileRemove(this.getTokenPack(), this.getUserid(), id,
				true, folder_root.getComputerseq());
		InfoRelayApi.clearrRcyclebin_Asyncdel(this.getTokenPack(),
				this.getUserid());

		ResultBean bean = FileRelayApi.checkpassword(this.getTokenPack(),
				this.getUserid(), resultBean.get("suri"));

		Assert.assertEquals(bean.getStatus(), 219);

	}

	@Test(description = "")
	public void checkpassword_folder_is_ori_deleted_clear_true()
			throws APIException, IOException {

		String id = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getUserid(), folder_root.getId(),
				FileRelayUtil.createTestFolderName(), false, false,
				folder_root.getComputerseq());

		String password = MD5.getMD5("aaaaaa", "utf-8");
		ResultBean resultBean = FileRelayApi.getsharecode_ResultBean(
				this.getTokenPack(), this.getUserid(), "0", id, password, null);

		// Identical to checkpassword_folder_is_ori_deleted except for the trailing true on
		// folderRemove, which changes the expected status from 0 to 219.
		FileRelayApi.folderRemove(this.getTokenPack(), id, true, false,
				folder_root.getComputerseq(), true);

		ResultBean bean = FileRelayApi.checkpassword(this.getTokenPack(),
				this.getUserid(), resultBean.get("suri"));

		Assert.assertEquals(bean.getStatus(), 219);
	}

	@Test(description = "")
	public void checkpassword() throws APIException, IOException {
		String password = MD5.getMD5("aaaaaa", "utf-8");
		String root = "0";

		// First case: a folder share with a password must report ifpassword "1".
		String id = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getUserid(), root, FileRelayUtil.createTestFolderName());

		ResultBean resultBean = FileRelayApi.getsharecode_ResultBean(
				this.getTokenPack(), this.getUserid(), "0", id, password, null);

		Assert.assertNotNull(resultBean.get("suri"));

		ResultBean bean = FileRelayApi.checkpassword(this.getTokenPack(),
				this.getUserid(), resultBean.get("suri"));

		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertEquals(bean.get("ifpassword"), "1");

		/**
		 * not password
		 */
		id = FileRelayApi.folderCreate(this.getTokenPack(), this.getUserid(),
				root, FileRelayUtil.createTestFolderName());

		// A share created with a null password must report ifpassword "0".
		resultBean = FileRelayApi.getsharecode_ResultBean(this.getTokenPack(),
				this.getUserid(), "0", id, null, null);

		bean = FileRelayApi.checkpassword(this.getTokenPack(), this.getUserid(),
				resultBean.get("suri"));

		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertEquals(bean.get("ifpassword"), "0");

		/**
		 * set a password on the unprotected share
		 */
		ResultBean _resultBean = FileRelayApi.getsharecode_ResultBean(
				this.getTokenPack(), this.getUserid(), "0", id, password, "2");
		Assert.assertEquals(_resultBean.getStatus(), 0);
		Assert.assertEquals(_resultBean.get("suri"), resultBean.get("suri"));
		Assert.assertEquals(_resultBean.get("ispasswordneeded"), "1");

		bean = FileRelayApi.checkpassword(this.getTokenPack(), this.getUserid(),
				resultBean.get("suri"));

		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertEquals(bean.get("ifpassword"), "1");

		/**
		 * password_file
		 */
		id = FileRelayApi.fileUpload(this.getTokenPack(), root,
				FileRelayUtil.createTestFolderName(), 16L);
		resultBean = FileRelayApi.getsharecode_ResultBean(this.getTokenPack(),
				this.getUserid(), "1", id, password, null);

		bean = FileRelayApi.checkpassword(this.getTokenPack(), this.getUserid(),
				resultBean.get("suri"));

		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertEquals(bean.get("ifpassword"), "1");

		/**
		 * not password_file
		 */
		id = FileRelayApi.fileUpload(this.getTokenPack(), root,
				FileRelayUtil.createTestFolderName(), 16L);

		resultBean = FileRelayApi.getsharecode_ResultBean(this.getTokenPack(),
				this.getUserid(), "1", id, null, null);

		bean = FileRelayApi.checkpassword(this.getTokenPack(), this.getUserid(),
				resultBean.get("suri"));

		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertEquals(bean.get("ifpassword"), "0");

		/**
		 * set a password on the unprotected share
		 */
		_resultBean = FileRelayApi.getsharecode_ResultBean(this.getTokenPack(),
				this.getUserid(), "1", id, password, "2");
		Assert.assertEquals(_resultBean.getStatus(), 0);
		Assert.assertEquals(_resultBean.get("suri"), resultBean.get("suri"));
		Assert.assertEquals(_resultBean.get("ispasswordneeded"), "1");

		bean = FileRelayApi.checkpassword(this.getTokenPack(), this.getUserid(),
				resultBean.get("suri"));

		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertEquals(bean.get("ifpassword"), "1");

	}

	@Test(description = "")
	public void checkpassword_file() throws APIException, IOException {
		/**
		 * password_file
		 */
		String password = MD5.getMD5("aaaaaa", "utf-8");
		String root = "0";
		String id = FileRelayApi.fileUpload(this.getTokenPack(), root,
				FileRelayUtil.createTestFolderName(), 16L);
		ResultBean resultBean = FileRelayApi.getsharecode_ResultBean(
				this.getTokenPack(), this.getUserid(), "1", id, password, null);

		ResultBean bean = FileRelayApi.checkpassword(this.getTokenPack(),
				this.getUserid(), resultBean.get("suri"));

		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertEquals(bean.get("ifpassword"), "1");

		/**
		 * not password_file
		 */
		id = FileRelayApi.fileUpload(this.getTokenPack(), root,
				FileRelayUtil.createTestFolderName(), 16L);

		resultBean = FileRelayApi.getsharecode_ResultBean(this.getTokenPack(),
				this.getUserid(), "1", id, null, null);

		bean = FileRelayApi.checkpassword(this.getTokenPack(), this.getUserid(),
				resultBean.get("suri"));

		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertEquals(bean.get("ifpassword"), "0");

		/**
		 * set a password on the unprotected share
		 */
		ResultBean _resultBean = FileRelayApi.getsharecode_ResultBean(
				this.getTokenPack(), this.getUserid(), "1", id, password, "2");
		Assert.assertEquals(_resultBean.getStatus(), 0);
		Assert.assertEquals(_resultBean.get("suri"), resultBean.get("suri"));
		Assert.assertEquals(_resultBean.get("ispasswordneeded"), "1");

		bean = FileRelayApi.checkpassword(this.getTokenPack(), this.getUserid(),
				resultBean.get("suri"));

		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertEquals(bean.get("ifpassword"), "1");

		/**
		 * with token_1 result same
		 */
		Token otherToken_1 = this.getOtherTokenPack_1();

		bean = FileRelayApi.checkpassword(otherToken_1,
				otherToken_1.getUserid(), resultBean.get("suri"));

		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertEquals(bean.get("ifpassword"), "1");

		/**
		 * old
		 */
		String old = ShortenURL.shortenURLenc(id, "2", "0");
		bean = FileRelayApi.checkpassword(this.getTokenPack(), this.getUserid(),
				old);

		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertEquals(bean.get("ifpassword"), "1");
	}

	@Test(description = "")
	public void checkpassword_folder() throws Exception {
		/**
		 * password
		 */
		String password = MD5.getMD5("aaaaaa", "utf-8");
		String root = "0";
		String id = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getUserid(), root, FileRelayUtil.createTestFolderName());

		ResultBean resultBean = FileRelayApi.getsharecode_ResultBean(
				this.getTokenPack(), this.getUserid(), "0", id, password, null);

		Assert.assertNotNull(resultBean.get("suri"));

		ResultBean bean = FileRelayApi.checkpassword(this.getTokenPack(),
				this.getUserid(), resultBean.get("suri"));

		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertEquals(bean.get("ifpassword"), "1");

		/**
		 * not password
		 */
		id = FileRelayApi.folderCreate(this.getTokenPack(), this.getUserid(),
				root, FileRelayUtil.createTestFolderName());

		resultBean = FileRelayApi.getsharecode_ResultBean(this.getTokenPack(),
				this.getUserid(), "0", id, null, null);

		bean = FileRelayApi.checkpassword(this.getTokenPack(), this.getUserid(),
				resultBean.get("suri"));

		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertEquals(bean.get("ifpassword"), "0");

		/**
		 * set a password on the unprotected share
		 */
		ResultBean _resultBean = FileRelayApi.getsharecode_ResultBean(
				this.getTokenPack(), this.getUserid(), "0", id, password, "2");
		Assert.assertEquals(_resultBean.getStatus(), 0);
		Assert.assertEquals(_resultBean.get("suri"), resultBean.get("suri"));
		Assert.assertEquals(_resultBean.get("ispasswordneeded"), "1");

		bean = FileRelayApi.checkpassword(this.getTokenPack(), this.getUserid(),
				resultBean.get("suri"));

		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertEquals(bean.get("ifpassword"), "1");

		/**
		 * with token_1 result same
		 */
		Token otherToken_1 = this.getOtherTokenList().get(0);

		bean = FileRelayApi.checkpassword(otherToken_1,
				otherToken_1.getUserid(), resultBean.get("suri"));

		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertEquals(bean.get("ifpassword"), "1");

		/**
		 * old
		 */
		String old = ShortenURL.shortenURLenc(id, "2", "1");
		bean = FileRelayApi.checkpassword(this.getTokenPack(), this.getUserid(),
				old);

		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertEquals(bean.get("ifpassword"), "1");
	}

	/**
	 * Requests a token from the service gateway using the user's id and hashed password plus two
	 * fixed arguments. Any exception is printed and the method returns null.
	 */
	private Token getToken(TestUserInfo info) throws APIException, IOException {
		Token token = null;
		try {
			token = ServiceGateWayApi.requsetTokenBsymmetrypwd_3despwd(
					this.getServicegatewayUrl(), info.getUserid(),
					info.getHashpwd(), String.valueOf(10014L),
					"SERVICE_KEY_PLACEHOLDER");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return token;
	}

	/**
	 * Returns the stored token when one was set. Otherwise it looks up test user info through
	 * getFactory().getTestUserInfobySite with this instance's user id and returns a new token from
	 * getToken without storing it, so each call while the field is null makes a new gateway
	 * request.
	 */
	public Token getOtherTokenPack_1() throws APIException, IOException {
		if (otherTokenPack_1 != null) {
			return otherTokenPack_1;
		}
		return this.getToken(this.getFactory().getTestUserInfobySite(
				this.getUserid()));
	}

	public void setOtherTokenPack_1(Token otherTokenPack_1) {
		this.otherTokenPack_1 = otherTokenPack_1;
	}
}
