/*
 * Tests the web relay binary upload by sending 4096 bytes of generated data, under a random name,
 * to the root folder id "0". The TestNG factory builds one instance of this class per loaded test
 * user through WebRelayStorageProvider, so each test method runs once for each user. Both tests
 * require a finish status of 0, and binaryupload_at_root also checks the stored file's attributes
 * against the size it sent.
 */
package com.zallenor.test.webrelay.base;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.io.SHA1CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageProvider;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "binaryupload")
@TestCaseType(name = "directupload", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_Resumebinaryupload_SSL extends
		WebRelayStorageFactory {

	private static final long serialVersionUID = 8708759319681718030L;
	
	/**
	 * Returns one configured instance per test user; if loading fails partway, the provider prints
	 * the error and returns only the instances it built before the failure.
	 */
	@Factory
	public Object[] factory() {
		return new WebRelayStorageProvider<Test_Resumebinaryupload_SSL>(getTestCaseType(),
				Test_Resumebinaryupload_SSL.class).provideData();
	}

	@Test(description = "")
	public void binaryupload_at_root() throws APIException, IOException,
			NoSuchAlgorithmException {
		// Passed to checkupload_attributes as the expected infected state of the generated
		// content.
		boolean infectedfile = false;
		String root = "0";
		String name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		// The same size goes to the stream generator and to checkupload_attributes, so the two
		// must stay equal or the attribute check compares against the wrong length.
		int size = 4096;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(
				true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi
				.binaryupload(getWebrelay(), getToken(), initbean, is, Buffer_Size,
						true, true);
		// A non-zero status fails the test here, before any attribute is checked.
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload,
				infectedfile, false);
	}
	
	/**
	 * Performs the same upload as binaryupload_at_root but asserts only the finish status.
	 */
	@Test(description = "")
	public void binaryupload_base() throws APIException, IOException,
			NoSuchAlgorithmException {
		String root = "0";
		String name = FileRelayUtil.createRandomChinese(0);
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		int size = 4096;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(
				true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi
				.binaryupload(getWebrelay(), getToken(), initbean, is, Buffer_Size,
						true, true);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
	}
}
