/*
 * Uploads 512 MB through WebRelay binary upload from a BandwidthControlInputStream into root "0",
 * using a randomly generated name. It asserts a status of 0 and prints the start time, the elapsed
 * milliseconds and the end time.
 */
package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.annotation.TestSuiteDescription;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.BandwidthControlInputStream;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;

import java.io.IOException;
import java.util.Date;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * Long running WebRelay binary upload test.
 */

@TestSuiteDescription(suitename="webrelay.longtime")
@TestDescription(testname="binaryupload")
@TestCaseType(name="directupload",service="webrelay",testdatatype=TestDataType.TestUser)
public class Test_Binaryupload_LongTime extends WebRelayStorageFactory {

	private static final long serialVersionUID = 8708759319681718030L;

	@Override
	@BeforeClass
	public void requestToken() throws Exception {
		// Calls requestToken_base instead of the base class's requestToken.
		super.requestToken_base();
	}

	
	@Test(description="" )
	public void upload() throws APIException, IOException{
		String root = "0";
		String name = FileRelayUtil.createRandomChinese(0);
		
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		// 512*1024*1024 is 536,870,912 bytes, which still fits in an int because it is below
		// 2,147,483,647.
		int size=512*1024*1024;
		long start = System.currentTimeMillis();
		System.out.println("start "+new Date());
		// The stream is built with the total size and 8*1024L. The upload call then passes 8*1024
		// (8,192) as its buffer size.
		BandwidthControlInputStream is = new BandwidthControlInputStream(size, 8*1024L);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is, 8*1024);
		
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		// Elapsed wall time in milliseconds, printed between the start and end timestamps.
		System.out.println(System.currentTimeMillis()-start);
		System.out.println("end "+new Date());
	}

	
	
}
