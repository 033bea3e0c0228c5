package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload_Result;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.io.RandomBytesGenerator;
import com.zallenor.qed.io.SHA1CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.io.SHA512CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.webrelay.base.Test_Resumebinaryupload_Base;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "binaryupload")
@TestCaseType(name = "directupload", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_Binaryupload extends Test_Resumebinaryupload_Base {

	@Test(description = "219 檔案不存在或已刪除 (Reuse File ID時)")
	public void finishbinaryupload_file_is_deleted() throws NoSuchAlgorithmException, APIException, IOException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		int size = 4096;
		// The checksum stream is single-use, so a fresh one is built before each upload of the
		// same size.
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), bean, is, Buffer_Size);
		// Reusing the file id of the finished upload makes the following inits target the existing
		// file instead of creating a new one.
		bean.setFi(finishbinaryupload.getFileid());
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		// The second init carries the first transaction id, which resumes that transaction; it
		// still expects status 0.
		bean.setTx(result.getTransid());
		bean.setFi(bean.getFi());
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		//移除檔案
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), bean.getFi(), true);
		finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), result.getTransid(), result.getLatestchecksum());
		// Both finish and a later init on the same transaction are expected to return 218 once the
		// file is gone.
		Assert.assertEquals(finishbinaryupload.getStatus(), 218);
		bean.setTx(result.getTransid());
		Initbinaryupload_Result _result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(_result.getStatus(), 218);
	}
	
	
	@Test(description = "250檔案的signature(checksum)與伺服端不相符。客戶端帶回的latestchecksum與DB中的值不一致")
	public void finishbinaryupload_signature_not_match() throws NoSuchAlgorithmException, APIException, IOException {
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		int size = 4096;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), bean, is, Buffer_Size);
		// The signature is replaced with the one from a fresh default bean, so the server compares
		// against a different value than the uploaded content.
		bean.setSg(getDefaultInitbinaryupload_at_root().getSg());
		bean.setFi(finishbinaryupload.getFileid());
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		bean.setTx(result.getTransid());
		bean.setFi(bean.getFi());
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), result.getTransid(), result.getLatestchecksum() + "123");
		Assert.assertEquals(finishbinaryupload.getStatus(), 250);
	}
	
	@Test(description="250檔案的signature(checksum)與伺服端不相符。客戶端帶回的latestchecksum與DB中的值不一致")
	public void finishbinaryupload_signature_null() throws NoSuchAlgorithmException, APIException, IOException{
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		int size = 4096;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), bean, is, Buffer_Size);
		bean.setSg(getDefaultInitbinaryupload_at_root().getSg());
		bean.setFi(finishbinaryupload.getFileid());
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		bean.setTx(result.getTransid());
		bean.setFi(bean.getFi());
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), result.getTransid(), null);
		Assert.assertEquals(finishbinaryupload.getStatus(), 250);
	}
	
	@Test
	public void init_signature_len_0() throws NoSuchAlgorithmException, APIException, IOException{
		//1. 測試上傳大小為0的檔案
		//2. initbinaryupload fs
		String root = "0";
		String name = FileRelayUtil.createTestFileName();
		// The false flag builds a bean without the default fields, so only the fields set below
		// are sent.
		Initbinaryupload bean = new Initbinaryupload(false);
		bean.setPa(root);
		bean.setNatoBase64(name);
		// An empty signature is sent on purpose; the upload is still expected to succeed and
		// return a file id.
		bean.setSg("");
		int size = 4096;
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack()
				 .getToken(), bean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		Assert.assertNotNull(finishbinaryupload.getFileid());
		
		
		String newname = FileRelayUtil.createTestFileName();
		Initbinaryupload newbean = new Initbinaryupload();
		// The SHA-512 checksum of the first upload is reused with a new name and size 4096; init
		// then returns a file id directly.
		newbean.setSg(is.getCheckSum());
		newbean.setPa(root);
		newbean.setNatoBase64(newname);
		newbean.setFs(String.valueOf(size));
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), newbean);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertNotNull(result.getFileid());
		
		
		
		newbean = new Initbinaryupload(false);
		newbean.setPa(root);
		newbean.setNatoBase64(FileRelayUtil.createTestFileName());
		newbean.setSg("");
		newbean.setFs(String.valueOf(size));
		// This stream's checksum is reused later, so it must stay the content actually uploaded in
		// this step.
		SHA512CheckSumRandomByteGenerateInputStream _is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),getTokenPack().getToken(), newbean);
		Assert.assertEquals(result.getStatus(), 0);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),getTokenPack().getToken(), result.getTransid(), _is,Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		// The trailing "1" is the same flag the efu tests vary; here it is expected to succeed
		// with status 0.
		finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(), getTokenPack()
				 .getToken(), result.getTransid(), result.getLatestchecksum(),false,null,null,null,null,null,"1");
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		Assert.assertNotNull(finishbinaryupload.getFileid());

		
		newbean = new Initbinaryupload(false);
		newbean.setPa(root);
		newbean.setNatoBase64(FileRelayUtil.createTestFileName());
		newbean.setSg("");
		// Setting the id of the file just finished, with fs 0 and an empty body, is expected to
		// finish on that same file id.
		newbean.setFi(finishbinaryupload.getFileid());
		newbean.setFs(String.valueOf(0));
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),getTokenPack().getToken(), newbean);
		Assert.assertEquals(result.getStatus(), 0);
		
		// A zero-length stream matches the declared fs of 0.
		resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),getTokenPack().getToken(), result.getTransid(), new RandomByteGenerateInputStream(0L),Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Finishbinaryupload _finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(), getTokenPack()
				 .getToken(), result.getTransid(), result.getLatestchecksum(),false,null,null,null,null,null,"1");
		Assert.assertEquals(_finishbinaryupload.getStatus(), 0);
		Assert.assertNotNull(_finishbinaryupload.getFileid());
		Assert.assertEquals(_finishbinaryupload.getFileid(), finishbinaryupload.getFileid());

		
		newbean = new Initbinaryupload(false);
		newbean.setPa(root);
		newbean.setNatoBase64(FileRelayUtil.createTestFileName());
		// Init with a signature that matches an already uploaded file but no fs returns no file
		// id, only a transaction id.
		newbean.setSg(_is.getCheckSum());
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),getTokenPack().getToken(), newbean);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertNull(result.getFileid());
		Assert.assertNotNull(result.getTransid());
		
		
		//如果fs對不上正確大小
		newbean = new Initbinaryupload(false);
		newbean.setPa(root);
		newbean.setNatoBase64(FileRelayUtil.createTestFileName());
		newbean.setSg("");
		// The declared fs of 123 does not match the 4096 bytes sent, so finish with "1" is
		// expected to return 271.
		newbean.setFs(String.valueOf(123));
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),getTokenPack().getToken(), newbean);
		SHA512CheckSumRandomByteGenerateInputStream _is_ = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),getTokenPack().getToken(), result.getTransid(), _is_,Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(), getTokenPack()
				 .getToken(), result.getTransid(), result.getLatestchecksum(),false,null,null,null,null,null,"1");
		Assert.assertEquals(finishbinaryupload.getStatus(), 271);
	}
	
	@Test(description="")
	public void finishbinaryupload_efu_1() throws Exception{
		int size = 4096;
		SHA512CheckSumRandomByteGenerateInputStream sha512is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		//因為要分兩次上傳，需要先儲存byte[]
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// The generated bytes are captured in memory so that the same content can be sent after
		// the init call, once its SHA-512 checksum is known and set as the signature.
		RandomBytesGenerator randomBytesGenerator = new RandomBytesGenerator(sha512is, bos);
		// generate() drains the checksum stream into the buffer, so the checksum is only complete
		// after this call returns.
		randomBytesGenerator.generate();
		
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		Initbinaryupload bean = getDefaultInitbinaryupload(id);
		// The signature must be read after generate(), when all 4096 bytes have passed through the
		// digest.
		bean.setSg(sha512is.getCheckSum());
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		
		// This replays exactly the bytes that produced the signature, so the uploaded content
		// matches what init was told to expect.
		ByteArrayInputStream is = new ByteArrayInputStream(bos.toByteArray());
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);

		// The last argument is passed as "1" here; the efu_0 case passes "0" for the same call.
		Finishbinaryupload finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(),getTokenPack().getToken(), result.getTransid(), result.getLatestchecksum(),false,null,null,null,null,null,"1");
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		
	}
	
	@Test(description="")
	public void finishbinaryupload_efu_0() throws Exception {
		int size = 4096;
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		Initbinaryupload bean = getDefaultInitbinaryupload(id);
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		
		// This stream computes no checksum; the init used the default bean, and finish with "0"
		// still returns 0.
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), result.getTransid(), new RandomByteGenerateInputStream(size), Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);

		Finishbinaryupload finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(),getTokenPack().getToken(), result.getTransid(), result.getLatestchecksum(),false,null,null,null,null,null,"0");
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		
	}
	
	@Test(description="")
	public void finishbinaryupload_efu_270() throws NoSuchAlgorithmException,
			APIException, IOException {
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", FileRelayUtil.createTestFolderName());
		Initbinaryupload bean = getDefaultInitbinaryupload(id);
		int size = 4096;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(
				true, size);
		// No fs is set and the default signature is used, so finish with "1" is expected to return
		// 270.
		Initbinaryupload_Result result = WebRelayApi
				.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Finishbinaryupload finishbinaryupload = WebRelayApi
				.webrelay_finishbinaryupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), result.getTransid(), result
								.getLatestchecksum(), false, null, null, null,
						null, null, "1");
		Assert.assertEquals(finishbinaryupload.getStatus(),270);

	}

	@Test(description="")
	public void finishbinaryupload_efu_271() throws NoSuchAlgorithmException, APIException, IOException {
	String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
	Initbinaryupload bean = getDefaultInitbinaryupload(id);
	int size = 4096;
	SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true,size);
	// fs is declared as 4096, but two resumes send 4096 + 123 = 4219 bytes, so finish with "1" is
	// expected to return 271.
	bean.setFs(String.valueOf(size));
	Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
	Assert.assertEquals(result.getStatus(), 0);
	ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), result.getTransid(), is, Buffer_Size);
	Assert.assertEquals(resultBean.getStatus(), 0);
	// A second resume on the same transaction appends 123 more bytes after the first 4096.
	resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), result.getTransid(), new RandomByteGenerateInputStream(123L), Buffer_Size);
	Assert.assertEquals(resultBean.getStatus(), 0);
	Finishbinaryupload finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), result.getTransid(), result.getLatestchecksum(),false,null,null,null,null,null,"1");
	Assert.assertEquals(finishbinaryupload.getStatus(),271);
	}
	
	@Test(description="")
	public void finishbinaryupload_efu_size_is_null() throws NoSuchAlgorithmException, APIException, IOException{
		String id = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		Initbinaryupload bean = getDefaultInitbinaryupload(id);
		int size = 4096;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		// Unlike the 271 case, fs is never set, so the extra 123 bytes do not cause a size
		// mismatch and finish returns 0.
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), result.getTransid(), is, Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), result.getTransid(), new RandomByteGenerateInputStream(123L), Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Finishbinaryupload finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), result.getTransid(), result.getLatestchecksum(),false,null,null,null,null,null,"1");
		Assert.assertEquals(finishbinaryupload.getStatus(),0);
	}
	
	@Test(description="")
	public void binaryupload_at_root_over_10m() throws APIException,
			IOException, NoSuchAlgorithmException {
		// 13631488 is 13 × 1048576 bytes, above the 10 MiB named in the test.
		int size = 13631488;
		boolean infectedfile = false;
		String foldername = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0", foldername);
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);

		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(
				true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		// The final flag is false because infectedfile is false for this generated content.
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload,
				infectedfile, false);
	}
}
