/*
 * Uploads a stream of bytes of a known size through a fast upload stream, downloads the result by
 * its numeric file id, and checks that the downloaded byte count equals the uploaded size. The
 * factory supplies the test instances, and each instance gets its size, token pack and test case
 * type from the base class. The second test keeps the upload stream open after copying and calls
 * sendTrunk(true) from five threads at once. It then requires that all five calls return the same
 * valid id before it downloads.
 */
package com.zallenor.test.filerelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.io.ByteCountOutputStream;
import com.zallenor.test.api.io.FastDownloadInputStream;
import com.zallenor.test.api.io.FastUploadOutputStream;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.utils.IOUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@Deprecated
@TestDescription(testname = "File")
@TestCaseType(name = "uploaddownload", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FileUploadDownload_Fast extends AFileRelayTestFactory
		implements TestConstantCollection {
	private static final long serialVersionUID = 8708759319681718030L;

	/**
	 * Returns the instances that CommonFileRelayProvider builds for this test case type, so TestNG
	 * runs both tests once per provided instance.
	 */
	@Factory
	public Object[] factory() {
		return new CommonFileRelayProvider<Test_FileUploadDownload_Fast>(
				getTestCaseType(), Test_FileUploadDownload_Fast.class)
				.provideData();
	}

	/**
	 * 一般檔案上下傳 最基本檔案上下傳
	 * 
	 * @throws APIException
	 * @throws IOException
	 */
	@Test(description = "fast檔案上下傳")
	public void fast_upload_Download() throws APIException, IOException {
		long size = getFactory().getUploadFileSize();
		String filename = FileRelayUtil.createTestFileName(getTestCaseType());
		RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(
				size);
		// The declared length comes from available() before any bytes are read, so the upload is
		// sized up front to the full file.
		FastUploadOutputStream fastout = new FastUploadOutputStream(
				getTokenPack(), "0", filename, inputStream.available());
		IOUtils.copyIO(inputStream, fastout);
		// Both streams are closed before the file id is read, so the id is only taken after the
		// upload has been finished.
		IOUtils.closeQuitely(inputStream, fastout);
		String fileid = fastout.getFileId();
		// Long.parseLong throws NumberFormatException if the returned id is not a decimal number.
		FastDownloadInputStream bdis = new FastDownloadInputStream(
				getTokenPack(), Long.parseLong(fileid));
		ByteCountOutputStream out = new ByteCountOutputStream();
		IOUtils.copyIO(bdis, out);
		IOUtils.closeQuitely(bdis, out);
		// Only the byte count is compared, not the content.
		Assert.assertEquals(out.getCount(), size, "Must be equals");
	}

	@Test(description = "fast檔案上下傳")
	public void fast_upload_Downloadlasttrunk() throws APIException,
			IOException {
		// The list is synchronized because the five threads below add to it concurrently.
		final List<String> fileidlist = Collections.synchronizedList(new ArrayList<String>());
		final String nullString = "";
		// 32 * 1024 gives 32768 bytes.
		long size = 32 * 1024;
		String filename = FileRelayUtil.createTestFileName(getTestCaseType());
		RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(
				size);
		final FastUploadOutputStream fastout = new FastUploadOutputStream(
				getTokenPack(), "0", filename, inputStream.available());
		// Unlike the first test, fastout is left open so the threads can still call sendTrunk on
		// it.
		IOUtils.copyIO(inputStream, fastout);
		int len = 0;
		// Each thread adds exactly one entry, either the returned id or an empty string on
		// failure, so the list reaches len (5) once every thread has finished.
		for (int i = 0; i < 5; i++) {
			new Thread() {
				@Override
				public void run() {
					try {
						fileidlist.add(fastout.sendTrunk(true));
					} catch (Throwable e) {
						e.printStackTrace();
						fileidlist.add(nullString);
					}
				}
			}.start();
			len++;
		}
		int count = 0;
		// Polls at most 20 times at 3000 ms each, about 60 seconds, and an interrupted sleep is
		// not counted.
		while (fileidlist.size() < len && count < 20) {
			try {
				Thread.sleep(3000);
				count++;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		Assert.assertTrue(fileidlist.size() == len);
		// The first id must be non-empty and must not be the literal "system.new".
		Assert.assertTrue(!StringUtil.isNullString(fileidlist.get(0))
				&& !fileidlist.get(0).equals("system.new"));
		String temp = fileidlist.get(0);
		// Every other thread must have returned the same id as the first.
		for (int i = 1; i < len; i++) {
			Assert.assertEquals(fileidlist.get(i), temp, "Must be equals");
		}
		String fileid = fastout.getFileId();
		FastDownloadInputStream bdis = new FastDownloadInputStream(
				getTokenPack(), Long.parseLong(fileid));
		ByteCountOutputStream out = new ByteCountOutputStream();
		IOUtils.copyIO(bdis, out);
		IOUtils.closeQuitely(bdis, out);
		Assert.assertEquals(out.getCount(), size, "Must be equals");
	}
}
