/*
 * A TestNG case that registers a fresh user, gets that user's token, creates a root folder and
 * uploads a random binary file into it through the web relay. It then calls add_intranet_account
 * for that user and checks that later actions still succeed: creating a folder, browsing it
 * through two relays, another binary upload, a direct upload and a direct download of the first
 * file. The base-class token request runs first through the @BeforeClass override. One cookie and
 * one authorization header are shared by both binary uploads. The first root folder's id is the
 * parent for every upload, and the first file's id is carried to the final download.
 */
package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.TestUserInfo;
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
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.inforelay.base.Test_ACLBase;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.utils.test.RandomByteGenerateInputStream;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestCaseType(testdatatype = TestDataType.TestUser, name = "", service = "filerelay")
@TestDescription(testname = "GroupSharing")
public class Test_ContentProviderAccount extends Test_ACLBase {

	private final static long serialVersionUID = -5773101453416993497L;

	private final boolean intranetAccess = true;

	@Override
	@BeforeClass
	public void requestToken() throws Exception {
		super.requestToken();
		return;
	}

	@Test
	public void test_contentProviderAccountLockIP() throws APIException, IOException, ParseException, NoSuchAlgorithmException {
		// Built once here and passed unchanged to both binaryupload calls below.
		EeeStorageCookie cookie = new EeeStorageCookie();
		Field authorization = null;
		// Used as the length of every random input stream and as the declared size of every
		// upload, so the stream length and the size argument always agree.
		int size = 1025;
		cookie.setSid(String.valueOf(10014L));
		authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");

		Initbinaryupload initbean = new Initbinaryupload();

		// Create a new account
		TestUserInfo other_info = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		Token other_token = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(), new RequestTokenBean(other_info.getUserid(), other_info.getHashpwd()), false, false, false);
		String namto_root = FileRelayUtil.createTestFolderName();
		// The returned folder id is the parent for all three uploads in this test.
		FolderBase root = FileRelayApi.folderCreate(other_token, other_token.getUserid(), "0", namto_root, false, false, null, false); // Create the root folder

		// UPLOAD PART
		String fileName = FileRelayUtil.createTestFileName();
		initbean.setPa(root.getId());
		initbean.setNatoBase64(fileName);
		initbean.setBk(fileName);
		// This first upload sets bk but not fs; the second upload below does the opposite.
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(other_token.getWebrelay(), other_token.getToken(), initbean, new RandomByteGenerateInputStream(size), size, false, false, null, true, null,
				cookie, authorization, "0");
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		// Kept so the final direct download fetches a file created before add_intranet_account was
		// called.
		String downnloadtestfileId = finishbinaryupload.getFileid();

		// Every step after this call checks the same user's operations after the account change.
		add_intranet_account(true, other_token.getUserid());

		// test create folder
		namto_root = FileRelayUtil.createTestFolderName();
		// A second root folder is created after the call; only this folder is browsed.
		FolderBase intranet_root = FileRelayApi.folderCreate(other_token, other_token.getUserid(), "0", namto_root, false, false, null, false); // Create another root folder
		Assert.assertEquals(intranet_root.getStatus(), 0);

		// BROWSE PART
		FolderBrowse browse = InfoRelayApi.browsefolder(other_token, other_token.getUserid(), intranet_root.getId(), null, null, null, null, null, null, null, false, true, false);
		Assert.assertEquals(browse.getStatus(), 0);

		// The same folder is browsed again through the file relay, which takes a different
		// argument list than the info relay call.
		browse = FileRelayApi.folderBrowse(other_token, other_token.getUserid(), intranet_root.getId(), null, null, null, null, null, null, false, null, null, "1", false, false);
		Assert.assertEquals(browse.getStatus(), 0);

		// UPLOAD PART
		fileName = FileRelayUtil.createTestFileName();
		// A fresh bean is needed so that the bk value set for the first upload is not carried into
		// this one.
		initbean = new Initbinaryupload();
		initbean.setPa(root.getId());
		initbean.setNatoBase64(fileName);
		// With size 1025, fs is the string "1025".
		initbean.setFs(String.valueOf(size));
		finishbinaryupload = WebRelayApi.binaryupload(other_token.getWebrelay(), other_token.getToken(), initbean, new RandomByteGenerateInputStream(size), size, false, false, null, true, null, cookie, authorization,
				"0");
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);

		String namedirectupload = FileRelayUtil.createTestFileName();
		SHA512CheckSumRandomByteGenerateInputStream sha512is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(other_token.getWebrelay(), other_token.getToken(), root.getId(), sha512is, size, namedirectupload);
		// Web relay beans report success as 200, unlike the 0 expected from the binary upload and
		// folder calls.
		Assert.assertEquals(bean.getStatus(), 200);

		// Direct download of the first uploaded file
		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		// The output stream receives the downloaded bytes, but only the status is asserted; its
		// checksum is never compared with an upload.
		WebStorageBean webbean = WebRelayApi.webrelay_directdownload_OutputStream(other_token.getWebrelay(), other_token.getToken(), downnloadtestfileId, os);
		Assert.assertEquals(webbean.getStatus(), 200); // test intranet_account
	}
}
