/*
 * Uploads generated random content to folder id "0" and downloads it back by the returned file id.
 * Both tests check that the downloaded byte count equals the uploaded size, and the first also
 * compares the bytes. Downloads go through BufferDownloadInputStream, which takes the file id
 * parsed as a long, so a non-numeric id fails there.
 */
package com.zallenor.test.filerelay.base;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.IOUtility;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.io.BufferDownloadInputStream;
import com.zallenor.test.api.io.ByteCountOutputStream;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "File")
@TestCaseType(name = "uploaddownload", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FileUploadDownload_Base extends AFileRelayTestFactory
		implements TestConstantCollection {

	private static final long serialVersionUID = 8708759319681718030L;

	@Factory
	public Object[] factory() {
		return new CommonFileRelayProvider<Test_FileUploadDownload_Base>(
				getTestCaseType(), Test_FileUploadDownload_Base.class)
				.provideData();
	}

	@Test(description = "檔案上下傳")
	public void upload_DownloadwithcheckContent() throws APIException,
			IOException {
		long size = 79872L;
		String filename = FileRelayUtil.createTestFileName(getTestCaseType());
		// The generator is built with true here, and its getKeep() buffer supplies the uploaded
		// bytes for the content comparison.
		RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(
				size, true);
		String fileid = FileRelayApi.fileUpload(getTokenPack(),
				"0", filename, inputStream, size);
		Assert.assertNotNull(fileid);
		BufferDownloadInputStream bdis = new BufferDownloadInputStream(
				getTokenPack(), Long.parseLong(fileid));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The whole download is copied into memory, and both streams are closed before the checks.
		IOUtils.copyIO(bdis, out);
		IOUtils.closeQuitely(bdis, out);
		// The length is checked first, so a short download is reported as a size mismatch rather
		// than a content mismatch.
		Assert.assertEquals(out.toByteArray().length, size, "Must be equals");
		Assert.assertTrue(IOUtility.checkBytesSame(out.toByteArray(),
				inputStream.getKeep().toByteArray()), "Must be True");
	}

	@Test(description = "檔案上下傳")
	public void upload_Download_windowsmode() throws APIException, IOException {
		// This factory-derived size is overwritten on the next line, so the test always uploads
		// 16800 bytes.
		long size = getFactory().getUploadFileSize() * 10L;
		size = 16800L;
		String filename = FileRelayUtil.createTestFileName(getTestCaseType());
		RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(
				size);
		// Unlike the first test, this upload passes an extra true flag, and the download only
		// counts bytes instead of keeping them.
		String fileid = FileRelayApi.fileUpload(getTokenPack(),
				"0", filename, inputStream, true, size);
		Assert.assertNotNull(fileid);
		BufferDownloadInputStream bdis = new BufferDownloadInputStream(getTokenPack(),
				Long.parseLong(fileid));
		ByteCountOutputStream out = new ByteCountOutputStream();
		IOUtils.copyIO(bdis, out);
		IOUtils.closeQuitely(bdis, out);
		Assert.assertEquals(out.getCount(), size, "Must be equals");
	}

}
