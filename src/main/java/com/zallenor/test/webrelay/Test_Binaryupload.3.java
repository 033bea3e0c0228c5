package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload_Result;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.io.SHA1CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.io.SHA512CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.webrelay.base.Test_Resumebinaryupload_Base;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestCaseType(name = "directupload", service = "webrelay", testdatatype = TestDataType.TestUser)
@TestDescription(testname = "binaryupload")
public class Test_Binaryupload extends Test_Resumebinaryupload_Base {

	@Test(description = "250\t檔案的signature(checksum)與伺服端不相符")
	public void initbinaryupload_resume_fileid_transid_signature_not_match()
			throws APIException, IOException, NoSuchAlgorithmException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		int size = 1024 * 4;
		// This test uses the SHA-512 stream and passes the extra true flag to binaryupload. The
		// others use SHA-1 with the shorter overload.
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean, is, Buffer_Size, true);
		bean.setFi(finishbinaryupload.getFileid());
		// The transaction is cleared so this init asks to resume by file id alone and gets a fresh
		// transid. That transid is then paired with bad signatures below.
		bean.setTx(null);
		String realsg = is.getCheckSum();

		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertNotNull(result.getTransid());
		// The server's latest checksum must equal the one the stream computed locally. That makes
		// realsg a known-good value to corrupt in the next steps.
		Assert.assertEquals(result.getLatestchecksum(), realsg);
		// Dropping the first character and appending "-" keeps the length the same but changes the
		// value. For a 128-character checksum the result is still 128 characters, so the status
		// must come from the content check.
		bean.setSg(realsg.substring(1) + "-");
		bean.setTx(result.getTransid());
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 250);
		// A string of NUL characters with the same length as the real checksum. The length still
		// matches, so a 250 here shows the server compares the content and not just the length.
		bean.setSg(new String(new byte[realsg.length()]));
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 250);
	}

	@Test(description = "250\t檔案的signature(checksum)與伺服端不相符")
	public void initbinaryupload_sg_is_null() throws APIException, IOException, NoSuchAlgorithmException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		int size = 1024 * 4;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean, is, Buffer_Size);
		bean.setFi(finishbinaryupload.getFileid());
		// The file id is set and a resume is requested with no signature. The server treats a null
		// signature as a mismatch (250), not as a missing parameter.
		bean.setSg(null);
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 250);
	}

	@Test(description = "251 Transaction ID不存在")
	public void initbinaryupload_Transactionid_not_existed()
			throws APIException, IOException, NoSuchAlgorithmException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		int size = 1024 * 4;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean, false);
		// Resuming only on success keeps a failed init from sending data with a bad transid. The
		// assertion below then reports the failure.
		if (result.getStatus() == 0) {
			WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
					result.getTransid(), is, Buffer_Size, false);

		}
		Assert.assertEquals(result.getStatus(), 0);
		// Appending "1" to a transid the server just issued gives an id it did not return. The
		// same fields resent with it are expected to fail with 251.
		bean.setTx(result.getTransid() + "1");
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 251);
	}

	@Test(description = "251 Transaction ID不存在")
	public void initbinaryupload_Transactionid_not_existed_with_fileid()
			throws APIException, IOException, NoSuchAlgorithmException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		int size = 1024 * 4;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean, is, Buffer_Size);
		bean.setFi(finishbinaryupload.getFileid());
		// This init resumes by file id and must succeed, so that the transid altered below comes
		// from a real transaction.
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		bean.setTx(result.getTransid() + "1");
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 251);
	}

	@Test(description = "251 Transaction ID不存在")
	public void initbinaryupload_Transactionid_after_finished()
			throws APIException, IOException, NoSuchAlgorithmException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		int size = 1024 * 4;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		// A second resume on the same transaction, after the first has completed, is expected to
		// succeed too.
		resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);

		// Finish is given the checksum returned by init, and it must match for status 0.
		Finishbinaryupload finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), result.getLatestchecksum());
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		Assert.assertNotNull(finishbinaryupload.getFileid());

		// A fresh bean is used so only the finished transid is carried over. No file id or
		// signature from the first upload affects the 251 result.
		bean = getDefaultInitbinaryupload_at_root();
		bean.setTx(result.getTransid());
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 251);
	}

	@Test(description = "252\tTransaction ID與File ID不符(客戶端想Reuse File ID續傳檔案時)")
	public void initbinaryupload_signature_not_math_reusefileid()
			throws APIException, IOException, NoSuchAlgorithmException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		int size = 1024 * 4;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean, is, Buffer_Size);
		bean.setFi(finishbinaryupload.getFileid());
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		bean.setTx(result.getTransid());
		// An empty file (size 0) is uploaded to root "0" to get a valid file id that belongs to a
		// different file. The transid from the previous init was issued for the first file, so the
		// pair does not match and 252 is expected.
		String fi = FileRelayApi.fileUpload(getTokenPack(), "0", FileRelayUtil.createTestFileName(), 0L);
		bean.setFi(fi);
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 252);
	}

	@Test(description = "2\tAuthentication Fail")
	public void resumebinaryupload_error_token() throws NoSuchAlgorithmException, APIException, IOException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		int size = 123;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken() + "error", result.getTransid(), is, Buffer_Size);
		// A token with a suffix appended is rejected with 403.
		Assert.assertEquals(resultBean.getStatus(), 403);
	}

	@Test(description = "2 Authentication Fail")
	public void resumebinaryupload_null_token() throws NoSuchAlgorithmException, APIException, IOException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		int size = 123;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		// A null token on resume is also rejected with 403, the same as a wrong one.
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getWebrelay(), null, result.getTransid(), is,
				Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 403);
	}

	@Test(description = "251 Transaction ID不存在")
	public void resumebinaryupload_TransactionID_not_existed()
			throws NoSuchAlgorithmException, APIException, IOException {
		int size = 123;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		// "7777" is used as a transaction id this test never obtained from init, and it is
		// expected to be unknown (251).
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), "7777", is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 251);
	}

	@Test(description = "251 Transaction ID不存在")
	public void resumebinaryupload_null_TransactionID() throws NoSuchAlgorithmException, APIException, IOException {
		int size = 123;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		// A null transaction id is reported as 251, like an unknown one, not as a separate
		// parameter error.
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), null, is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 251);
	}

	@Test(description = "2 Authentication Fail")
	public void finishbinaryupload_error_token() throws NoSuchAlgorithmException, APIException, IOException {
		// A new folder is created for each test so that removing it, or adding name clashes inside
		// it, does not affect other tests.
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		Initbinaryupload bean = getDefaultInitbinaryupload(id);
		int size = 1024 * 4;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		// Init and resume use the valid token, so only finish authentication fails. This separates
		// the 403 from the earlier steps.
		Finishbinaryupload finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken() + "error", result.getTransid(), result.getLatestchecksum());
		Assert.assertEquals(finishbinaryupload.getStatus(), 403);
	}

	@Test(description = "2 Authentication Fail")
	public void finishbinaryupload_null_token() throws NoSuchAlgorithmException, APIException, IOException {
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		Initbinaryupload bean = getDefaultInitbinaryupload(id);
		int size = 1024 * 4;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Finishbinaryupload finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getWebrelay(), null,
				result.getTransid(), result.getLatestchecksum());
		Assert.assertEquals(finishbinaryupload.getStatus(), 403);
	}

	@Test(description = "218要處理的目錄不存在或已刪除")
	public void finishbinaryupload_parent_is_deleted_MyRecycleBin_MyWastebin()
			throws NoSuchAlgorithmException, APIException, IOException {
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		Initbinaryupload bean = getDefaultInitbinaryupload(id);
		int size = 1024 * 4;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		// Removing the parent after the data is sent but before finish makes finish the step that
		// finds the parent missing (218).
		FileRelayApi.folderRemove(getTokenPack(), id, true);
		// Tree size and quota updates are run after the removal and before finish, so the server
		// sees the folder as removed when finish checks the parent.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		Finishbinaryupload finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), result.getLatestchecksum());
		Assert.assertEquals(finishbinaryupload.getStatus(), 218);
	}

	@Test(description = "218要處理的目錄不存在或已刪除")
	public void finishbinaryupload_parent_is_deleted() throws NoSuchAlgorithmException, APIException, IOException {
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		Initbinaryupload bean = getDefaultInitbinaryupload(id);
		int size = 1024 * 4;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		FileRelayApi.folderRemove(getTokenPack(), id, true);
		// Clearing the recycle bin removes the folder completely. In the MyRecycleBin test it is
		// only removed into the bin.
		InfoRelayApi.clearrRcyclebin_Asyncdel(getTokenPack(), getTokenPack().getUserid());
		Finishbinaryupload finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), result.getLatestchecksum());
		Assert.assertEquals(finishbinaryupload.getStatus(), 218);
		bean.setTx(result.getTransid());
		bean.setPa("0");
		// The parent is reset to root "0", which exists. So 251 here shows the transaction itself
		// is gone after the failed finish, not that the parent is missing.
		Initbinaryupload_Result _result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(_result.getStatus(), 251);

	}

	@Test(description = "214")
	public void finishbinaryupload_hassamefilename() throws NoSuchAlgorithmException, APIException, IOException {
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		Initbinaryupload bean = getDefaultInitbinaryupload(id);
		int size = 1024 * 4;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		// An empty file with the same real name is placed in the target folder before finish.
		// Finish then hits the name conflict (214).
		FileRelayApi.fileUpload(getTokenPack(), id, bean.getRealna(), 0L);
		Finishbinaryupload finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), result.getLatestchecksum());
		Assert.assertEquals(finishbinaryupload.getStatus(), 214);
	}

	@Test(description = "214")
	public void finishbinaryupload_hassamefoldername() throws NoSuchAlgorithmException, APIException, IOException {
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		Initbinaryupload bean = getDefaultInitbinaryupload(id);
		int size = 1024 * 4;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		// A folder with the same name as the pending file conflicts the same way as a file does
		// (214).
		FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), id, bean.getRealna());
		Finishbinaryupload finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), result.getTransid(), result.getLatestchecksum());
		Assert.assertEquals(finishbinaryupload.getStatus(), 214);
	}

}
