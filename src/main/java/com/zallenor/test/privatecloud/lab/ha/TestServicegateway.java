/*
 * Exercises the service gateway and the sharing flow built on it. Most tests first get a user
 * token through ServiceGateWayApi with the account credentials, sid 10014 and the program key,
 * then assert on status codes or fields of the reply. The AES test builds its own cookie and
 * headers instead, encrypting the password with the same key that signs the authorization header.
 * The share-token test connects several services. It builds a folder with one subfolder and one
 * uploaded file, creates a password share code for it, then uses a separately issued share token
 * to check the password and browse the folder.
 */
package com.zallenor.test.privatecloud.lab.ha;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.core.AESEncryption;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.bean.AcquireTokenBean;
import com.zallenor.test.bean.GetloginhistoryBean;
import com.zallenor.test.bean.GetloginhistoryList;
import com.zallenor.test.privatecloud.lab.base.TestProcess;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.utils.codec.MD5;

import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "servicegateway")
public class TestServicegateway extends TestProcess {

	@Test
	public void test_requsetTokenBsymmetrypwd_3despwd() throws Exception {
		// Only checks that a token string came back; its status is not asserted.
		Token token = ServiceGateWayApi.requsetTokenBsymmetrypwd_3despwd(
				super.getServicegateway(), super.getUserid(), super.getPwd(),
				String.valueOf(10014L), "YOUR_PROGKEY");
		Assert.assertNotNull(token.getToken());
	}

	@Test(description = " ")
	public void acquiretoken_symmetrypwd_AES() throws Exception {

		// Only the sid is set on this cookie, whereas getsharetoken also sets the program key.
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));

		// The same key feeds the authorization header and the AES cipher, and the algorithm header
		// names AES, so the declared algorithm matches how the password is encrypted.
		Field authorization = AuthHeader.getAuthHeader("YOUR_PROGKEY");
		AESEncryption encrypt = new AESEncryption("YOUR_PROGKEY");
		List<Field> headers = new ArrayList<Field>();
		headers.add(authorization);
		headers.add(AuthHeader.getEncryption_Algorithm("AES"));

		AcquireTokenBean getTokenBean = new AcquireTokenBean(getUserid(),
				encrypt.encrypt(getPwd()), cookie, headers);

		Token token = ServiceGateWayApi.tokenProcess(getServicegateway(),
				getTokenBean, false, false, false);
		Assert.assertEquals(token.getStatus(), 0);
		Assert.assertNotNull(token);
		// The length is counted in bytes of the platform default charset, and the bounds are
		// inclusive. For example, a 16-character ASCII token passes and a 21-character one fails.
		Assert.assertTrue(token.getToken().getBytes().length <= 20
				&& token.getToken().getBytes().length >= 10);

	}

	@Test(description = "就是會壞...")
	public void extendtoken() throws Exception {
		Token token = ServiceGateWayApi.requsetTokenBsymmetrypwd_3despwd(
				super.getServicegateway(), super.getUserid(), super.getPwd(),
				String.valueOf(10014L), "YOUR_PROGKEY");
		Assert.assertNotNull(token.getToken());

		// The token just obtained is extended using the plain account password; a return code of 0
		// is treated as success.
		int rc = ServiceGateWayApi.extendtoken_md5pwd(super.getServicegateway(),
				super.getUserid(), super.getPwd(), token.getToken(), false);
		Assert.assertEquals(rc, 0);
	}

	@Test(description = "")
	public void getAccountInfo() throws Exception {
		// No token is needed here; only the gateway URL and the user id are passed.
		TestUserInfo info = ServiceGateWayApi.getAccountInfo(
				super.getServicegateway(), super.getUserid());
		Assert.assertEquals(info.getStatus(), 0);
	}

	@Test(description = "")
	public void getloginhistory() throws APIException, Exception {
		Token token = ServiceGateWayApi.requsetTokenBsymmetrypwd_3despwd(
				super.getServicegateway(), super.getUserid(), super.getPwd(),
				String.valueOf(10014L), "YOUR_PROGKEY");
		Assert.assertNotNull(token.getToken());

		// The list is fetched right after a fresh login, and the test requires it to be non-empty
		// and every row to carry a client IP.
		GetloginhistoryList list = ServiceGateWayApi.getloginhistory(
				getServicegateway(), token.getToken(), false);
		Assert.assertEquals(list.getStatus(), 0);
		Assert.assertTrue(list.getList() != null && list.getList().size() > 0);
		for (GetloginhistoryBean row : list.getList()) {
			Assert.assertNotNull(row.getClientip());
		}
	}

	@Test(description = " ")
	public void getsharetoken() throws Exception {

		Token token = ServiceGateWayApi.requsetTokenBsymmetrypwd_3despwd(
				getServicegateway(), getUserid(), getPwd(), String.valueOf(10014L),
				"YOUR_PROGKEY");
		Assert.assertNotNull(token.getToken());

		// Unlike the AES test, this cookie also carries the program key, and the share token is
		// requested without any user credentials.
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));
		cookie.setProgkey("YOUR_PROGKEY");

		Field authorization = AuthHeader.getAuthHeader("YOUR_PROGKEY");

		Token sharetoken = ServiceGateWayApi.getsharetoken(getServicegateway(),
				cookie, authorization, false, true);
		Assert.assertNotNull(sharetoken, "Can not be null");
		Assert.assertNotNull(sharetoken.getToken(), "Can not be null");
		Assert.assertTrue(sharetoken.getToken().getBytes().length <= 20
				&& sharetoken.getToken().getBytes().length >= 10);

		// Builds a two-level tree: a folder under parent "0" and a subfolder inside it.
		String folderid = FileRelayApi.folderCreate(token, getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		String _folderid = FileRelayApi.folderCreate(token, getUserid(),
				folderid, FileRelayUtil.createTestFolderName());

		// One file goes into folderid, so the later browse expects exactly one file next to the
		// one subfolder.
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(token.getWebrelay(),
				token.getToken(), folderid, FileRelayUtil.createTestFileName(),
				1024L, 8192);

		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		String password = "aaaaaa";
		// The share password is passed on as its MD5 hash of the UTF-8 bytes, not as plain text.
		password = MD5.getMD5(password, "utf-8");
		/***
		 * 建立分享密碼
		 */
		ResultBean sharecode_resultBean = FileRelayApi.getsharecode_ResultBean(token, getUserid(),
				"0", folderid, password, "0", "1", null);

		// The share is addressed by the suri value from the share-code result. An ifpassword value
		// of "1" confirms that the share created above is password-protected.
		ResultBean bean = FileRelayApi.checkpassword(sharetoken, getUserid(),
				sharecode_resultBean.get("suri"));
		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertEquals(bean.get("ifpassword"), "1");

		// The folder is browsed with the share token, not the user token. Its only file and folder
		// must match the ids returned by the upload and by the second folderCreate.
		FolderBrowse folderBrowse = InfoRelayApi.browsefolder(sharetoken, getUserid(),
				folderid, null, null, null, null, null, null, null, true,
				true, true);
		Assert.assertEquals(folderBrowse.getStatus(), 0);
		Assert.assertNotNull(folderBrowse.getFiles());
		Assert.assertNotNull(folderBrowse.getFolders());
		Assert.assertEquals(folderBrowse.getFiles().size(), 1);
		Assert.assertEquals(folderBrowse.getFolders().size(), 1);
		Assert.assertEquals(((FileBase) folderBrowse.getFiles().get(0)).getId(),
				finishbinaryupload.getFileid());
		Assert.assertEquals(((FolderBase) folderBrowse.getFolders().get(0)).getId(), _folderid);

	}


}
