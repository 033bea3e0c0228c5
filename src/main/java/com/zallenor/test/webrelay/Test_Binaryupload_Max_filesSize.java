/*
 * Checks WebRelay uploads against the account package's maximum file size, which is read once
 * before the tests and converted from MB to bytes. Each boundary is tried twice: once with
 * initbinaryupload carrying only a declared size, and once with a full binary upload of random
 * data. A size equal to the limit must return status 0. One byte over the limit must return status
 * 221, including when the init request reuses an existing transaction id.
 */
package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload_Result;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * WebRelay binary upload tests around the package's maximum file size.
 */

@TestDescription(testname="maxfilesize")
@TestCaseType(name="maxfilesize",service="webrelay",testdatatype=TestDataType.TestUser)
public class Test_Binaryupload_Max_filesSize extends WebRelayStorageFactory {

	private static final long serialVersionUID = 8708759319681718030L;
	/**
	 * The limit in bytes, set once in beforeClass_Test_Directupload and shared by every test.
	 */
	private long max_File_Size;
	
	/**
	 * This does not override requestToken. It calls super.requestToken and then reads the package
	 * info for the user.
	 */
	@BeforeClass
	public void beforeClass_Test_Directupload() throws Exception{
		super.requestToken();
		long _max_File_Size=ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getTokenPack().getUserid()).getPackageinfo().getMaxfilesize();
		// package limit is given in MB
		max_File_Size=_max_File_Size*1024*1024;
	}

	
	@Test(description="" )
	public void initbinaryupload_equal_maxfilesize() throws APIException, IOException{
		// The size stays a long so limits of 2048 MB or more, 2048*1024*1024 = 2147483648 bytes,
		// are sent as the right size.
		long size=max_File_Size;
		String root = "0";
		String name = FileRelayUtil.createTestFileName();
		
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		// Only the declared size is sent, as a decimal string, and no file data follows.
		initbean.setFs(String.valueOf(size));
		Initbinaryupload_Result initbinaryupload_Result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, false, null, null);
		
		Assert.assertEquals(initbinaryupload_Result.getStatus(), 0);
		Assert.assertNotNull(initbinaryupload_Result.getTransid());
		
	}
	

	@Test(description="need to refresh cache. " )
	public void initbinaryupload_over_maxfilesize() throws APIException, IOException{
		// One byte over the limit. For example, a 100 MB package gives 104,857,601.
		long size=max_File_Size+1;
		String root = "0";
		String name = FileRelayUtil.createTestFileName();
		
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		initbean.setFs(String.valueOf(size));
		Initbinaryupload_Result initbinaryupload_Result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, false, null, null);
		
		// 221 is the status these tests expect when the declared size exceeds the limit.
		Assert.assertEquals(initbinaryupload_Result.getStatus(), 221);
		
		
		Initbinaryupload _initbean = new Initbinaryupload();
		_initbean.setPa(root);
		_initbean.setNatoBase64(name);
		// A small size of 123 bytes first obtains a valid transaction id.
		_initbean.setFs(String.valueOf(123));
		Initbinaryupload_Result _initbinaryupload_Result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _initbean, false, null, null);
		
		Assert.assertEquals(_initbinaryupload_Result.getStatus(), 0);
		Assert.assertNotNull(_initbinaryupload_Result.getTransid());
		
		// reuse the transaction with a size over the limit
		_initbean.setTx(_initbinaryupload_Result.getTransid());
		_initbean.setFs(String.valueOf(size));
		
		// The same bean, now carrying that transaction id and an over-limit size, must also be
		// refused.
		_initbinaryupload_Result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), _initbean, false, null, null);
		
		Assert.assertEquals(_initbinaryupload_Result.getStatus(), 221);

		
	}
	
	
	@Test(description="" )
	public void binaryupload_equals_maxfilesize() throws APIException, IOException{
		long size=max_File_Size;
		String root = "0";
		String name = FileRelayUtil.createTestFileName();
		
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		
		// Streams exactly size random bytes in 8,192-byte buffers.
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, new RandomByteGenerateInputStream(size), 8*1024);
		
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		
		// Checks the stored file's attributes against the uploaded size, with no infection
		// expected.
		checkupload_attributes(getTokenPack(),root,size,finishbinaryupload,false,false);

	}
	
	
	@Test(description="this case must be fail" )
	public void binaryupload_over_maxfilesize() throws APIException, IOException{
		long size=max_File_Size+1;
		String root = "0";
		String name = FileRelayUtil.createTestFileName();
		
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		
		// The over-limit case sends real data rather than only a declared size.
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, new RandomByteGenerateInputStream(size), 8*1024);

		// The finish result itself must carry status 221.
		Assert.assertEquals(finishbinaryupload.getStatus(), 221);

	}
	
	
	
}
