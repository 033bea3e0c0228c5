/*
 * Tests direct uploads at and above an account's maximum file size, both through
 * uploadfile_without_fs and through WebRelayApi streaming uploads fed by
 * RandomByteGenerateInputStream. The limit is read from the account's package info and converted
 * to bytes by multiplying by 1024 twice. Uploads of exactly the limit must succeed, and the file
 * must then be found through FileRelayApi. Uploads over the limit use a separate user from
 * initNormalUser and must report status 221. One test first sets that user's max file size to 15
 * before reading the limit.
 */
package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.util.db.UserServiceQuotaUtil;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname = "maxfilesize")
@TestCaseType(name = "maxfilesize", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_Directupload_Max_filesSize extends WebRelayStorageFactory {

	private static final long serialVersionUID = 8708759319681718030L;

	/**
	 * Limit in bytes for the token pack's user, set once in beforeClass_Test_Directupload; the
	 * over-limit tests use their own local values for a different user.
	 */
	private long max_File_Size;

	@BeforeClass
	public void beforeClass_Test_Directupload() throws Exception {
		long _max_File_Size = ServiceGateWayApi.getAccountInfo(
				getServicegatewayUrl(), getTokenPack().getUserid())
				.getPackageinfo().getMaxfilesize();
		// Treats the package value as mebibytes; for example, 10 becomes 10 * 1024 * 1024 =
		// 10,485,760 bytes.
		max_File_Size = _max_File_Size * 1024L * 1024L;
	}

	@Test(description = "")
	public void directupload_without_fs_equal_maxfilesize()
			throws APIException, IOException {

		boolean infectedfile = false;

		long size = max_File_Size;
		String root = "0";
		String name = FileRelayUtil.createTestFileName();
		// Uploads exactly the limit to root folder "0", passing null for every trailing argument
		// except the false flag.
		WebStorageBean bean = uploadfile_without_fs(getTokenPack().getWebrelay(), getTokenPack().getToken(), name,
				root, size, dislpay, panel, responseurl, infectedfile,
				null, null, null, null, false, null,
				null, null, null, null, null);
		// 檢查回傳附檔的屬性與size
		checkupload_attributes(getFileinfo(root, name), size, bean,
				infectedfile);
		// Looks the file up by the name returned in attribute "n" of the response, not by the name
		// that was sent.
		FileBase file = FileRelayApi.findFile(getTokenPack(),
				getTokenPack().getUserid(), root, (String) bean
						.getReturnattributes().get("n"));
		Assert.assertNotNull(file);
	}

	@Test(description = "")
	public void directupload_without_fs_over_maxfilesize() throws Exception {
		boolean infectedfile = false;
		String root = "0";
		String name = FileRelayUtil.createTestFileName();

		// A fresh user keeps the over-limit attempt off the token pack's account; that user's own
		// limit is read below.
		Token token = initNormalUser();
		
		long _max_File_Size = ServiceGateWayApi.getAccountInfo(
				getServicegatewayUrl(), token.getUserid())
				.getPackageinfo().getMaxfilesize();
		// Only one byte over: a limit of 10 gives 10,485,761 bytes, which checks that the limit
		// itself is the largest size accepted.
		long max_File_Size = _max_File_Size * 1024L * 1024L +1;
		WebStorageBean bean = uploadfile_without_fs(token.getWebrelay(), token.getToken(), name,
				root, max_File_Size, dislpay, panel, responseurl, infectedfile,
				null, null, null, null, false, null,
				null, null, null, null, null);
		
		// 221 超過檔案大小
		Assert.assertEquals((String) bean.getReturnattributes().get("s"), String.valueOf(221));
	}

	@Test(description = "")
	public void directupload_with_fs_equal_maxfilesize() throws APIException,
			IOException {
		boolean infectedfile = false;

		long size = max_File_Size;
		String root = "0";
		String name = FileRelayUtil.createTestFileName();
		// Streams random bytes of exactly the limit instead of a prepared file; the file id from
		// the XML response is then used to find it.
		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				root, new RandomByteGenerateInputStream(size), size, name);
		// 檢查回傳附檔的屬性與size
		checkupload_attributes(getFileinfo(root, name), size, bean,
				infectedfile);

		FileBase file = FileRelayApi.findFile(getTokenPack(),
				getTokenPack().getUserid(), root, bean.getXml_fileid());
		Assert.assertNotNull(file);
		name = FileRelayUtil.createTestFileName();
		// Repeats the upload under a new name through the overload with an extra false argument,
		// so both call forms are checked at the limit.
		bean = WebRelayApi.webrelay_directupload_inputstream(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				root, new RandomByteGenerateInputStream(size), size, name,
				false);
		// 檢查回傳附檔的屬性與size
		checkupload_attributes(getFileinfo(root, name), size, bean,
				infectedfile);

		file = FileRelayApi.findFile(getTokenPack(),
				getTokenPack().getUserid(), root, bean.getXml_fileid());
		Assert.assertNotNull(file);
	}

	@Test(description = "")
	public void directupload_with_fs_over_maxfilesize() throws Exception {
		String root = "0";
		String name = FileRelayUtil.createTestFileName();

		Token token = initNormalUser();
		
		long _max_File_Size = ServiceGateWayApi.getAccountInfo(
				getServicegatewayUrl(), token.getUserid())
				.getPackageinfo().getMaxfilesize();
		// A whole mebibyte over, not one byte: a limit of 10 gives 11 * 1,048,576 = 11,534,336
		// bytes.
		long max_File_Size = (_max_File_Size  +1) * 1024L * 1024L;
		
		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(
				token.getWebrelay(), token.getToken(),
				root, new RandomByteGenerateInputStream(max_File_Size),
				max_File_Size, name);
		// 221 超過檔案大小
		Assert.assertEquals(bean.getXml_status(), String.valueOf(221));
		// Same name and size through the overload with the trailing false, which must be refused
		// with the same status.
		bean = WebRelayApi.webrelay_directupload_inputstream(
				token.getWebrelay(), token.getToken(),
				root, new RandomByteGenerateInputStream(max_File_Size),
				max_File_Size, name, false);
		// 221 超過檔案大小
		Assert.assertEquals(bean.getXml_status(), String.valueOf(221));
	}

	@Test(description = "")
	public void directupload_with_fs_over_maxfilesize_tmp() throws Exception {
		String root = "0";
		String name = FileRelayUtil.createTestFileName();

		Token token = initNormalUser();
		// The account string addresses the quota change to this user.
		String userAccount = ServiceGateWayApi.getAccountInfo(
				getServicegatewayUrl(), token.getUserid()).getAccountstr();
		
		//change maxfilesize quota 
		UserServiceQuotaUtil.change_MaxFileSize(null, getServicegatewayUrl(), userAccount, "15");
		
		// The limit is read back after the change, so the upload size follows whatever the gateway
		// now reports; if it reports 15, the size is 16 MiB, or 16,777,216 bytes.
		long _max_File_Size = ServiceGateWayApi.getAccountInfo(
				getServicegatewayUrl(), token.getUserid())
				.getPackageinfo().getMaxfilesize();		
		long max_File_Size = (_max_File_Size  +1) * 1024L * 1024L;
		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(
				token.getWebrelay(), token.getToken(),
				root, new RandomByteGenerateInputStream(max_File_Size),
				max_File_Size, name);
		// 221 超過檔案大小
		Assert.assertEquals(bean.getXml_status(), String.valueOf(221));
		bean = WebRelayApi.webrelay_directupload_inputstream(
				token.getWebrelay(), token.getToken(),
				root, new RandomByteGenerateInputStream(max_File_Size),
				max_File_Size, name, false);
		// 221 超過檔案大小
		Assert.assertEquals(bean.getXml_status(), String.valueOf(221));
	}

}
