/*
 * Measures how a per-user transfer limit changes web relay throughput for a 1 MiB random payload.
 * Each test times one transfer with the account limited to Upload/Download and one with both
 * limits set to 0. It then asserts that the 0,0 run is faster and that each rate sits on the
 * expected side of Upload_Bps or Download_Bps. Setup fetches a token, looks up the numeric
 * account, moves it to package 7 and applies the limit; teardown sets both limits back to 0,0.
 * Each test sets the limit it needs before timing, so run order does not matter.
 */
package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.DummyOutputStream;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.util.db.UserServiceQuotaUtil;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageProvider;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

/**
 * 每個user 可以設定最大頻寬<br>
 */
@TestDescription(testname="Other")
@TestCaseType(name = "directupload", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_Bandwidth extends WebRelayStorageFactory {
	private static final long serialVersionUID = 8708759319681718030L;
	/**
	 * Numeric account looked up in setup; every quota change in this class targets it.
	 */
	private long account;
	private static final long Upload = 512;
	private static final long Download = 512;
	/**
	 * 512 * 128 = 65536, the bytes-per-second threshold that measured rates (bytes * 1000 /
	 * elapsed ms) are compared against.
	 */
	private static final long Upload_Bps = Upload*128;
	private static final long Download_Bps = Download*128;
	
	/**
	 * Lets TestNG create the test instances from whatever WebRelayStorageProvider supplies for
	 * this test case type and class.
	 */
	@Factory
	public Object[] factory() {
		return new WebRelayStorageProvider(getTestCaseType(),Test_Bandwidth.class).provideData();
	}
	
	/**
	 * The empty body replaces the inherited requestToken, so the token is fetched only through
	 * requestToken_base in beforeClass_Test_Directupload.
	 */
	@Override
	@BeforeClass	
	public void  requestToken() throws APIException, IOException{
	}
	
	/**
	 * requestToken_base runs first so the token pack is ready for the tests. The resolved account
	 * is then used for both quota changes, package 7 first and the 512/512 limit second.
	 */
	@BeforeClass
	public void beforeClass_Test_Directupload() throws Exception{
		super.requestToken_base();
		account = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid()).getAccount();
		UserServiceQuotaUtil.change_user_Packageid(getFactory().getEnv(), getServicegatewayUrl(), String.valueOf(account), String.valueOf(7));
		UserServiceQuotaUtil.change_user_bandwidth(getFactory().getEnv(),getServicegatewayUrl(),account,Upload,Download);
	}
	
	/**
	 * Sets both limits back to 0,0, the setting the tests expect to be faster; the package id from
	 * setup is not changed back.
	 */
	@AfterClass
	public void afterClass_Test_Directupload() throws APIException, IOException{
		UserServiceQuotaUtil.change_user_bandwidth(getFactory().getEnv(), getServicegatewayUrl(), account, 0, 0);
	}
	
	/**
	 * Limited and unlimited binary uploads of the same size into folder 0 are timed back to back,
	 * so the two rates differ only by the limit setting.
	 */
	@Test(description="")
	public void bandwidth_binaryupload() throws APIException, IOException{
		UserServiceQuotaUtil.change_user_bandwidth(getFactory().getEnv(),getServicegatewayUrl(),account,Upload,Download);	
		// 1024*1024 = 1048576 bytes per upload.
		long length = 1024*1024;
		
		long time = System.currentTimeMillis();
		Finishbinaryupload finishbinaryupload  = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), "0",
				FileRelayUtil.createTestFileName(), new RandomByteGenerateInputStream(
						length), 8192);
		long use = System.currentTimeMillis() - time;
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		Assert.assertNotNull(finishbinaryupload.getFileid());
		// Bytes per second, e.g. 1048576 bytes in 16000 ms gives 1048576000 / 16000 = 65536. This
		// is long division done before widening to double, and an elapsed time of 0 ms would throw
		// ArithmeticException.
		double bandwith = (length * 1000) / use;
			
		UserServiceQuotaUtil.change_user_bandwidth(getFactory().getEnv(),getServicegatewayUrl(),account,0,0);
		time = System.currentTimeMillis();
		finishbinaryupload  = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), "0",
				FileRelayUtil.createTestFileName(), new RandomByteGenerateInputStream(
						length), 8192);
		use = System.currentTimeMillis() - time;
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		Assert.assertNotNull(finishbinaryupload.getFileid());
		double _bandwith = (length * 1000) / use;
		
		// Here only the unlimited rate is checked against Upload_Bps; the limited rate is not
		// compared with the threshold.
		Assert.assertTrue(_bandwith > bandwith);
		Assert.assertTrue(_bandwith > Upload_Bps );
	}
	
	@Test(description="")
	public void bandwidth_downlod() throws APIException, IOException{
		long length = 1024*1024;
		
		// The upload that creates the download source runs with 0,0 so it is not slowed; the limit
		// is applied only afterwards, around the first download.
		UserServiceQuotaUtil.change_user_bandwidth(getFactory().getEnv(),getServicegatewayUrl(),account,0,0);
		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), "0",
				new RandomByteGenerateInputStream(length), length,
				FileRelayUtil.createTestFileName());
		Assert.assertEquals(bean.getXml_status(), String.valueOf(0));
		Assert.assertNotNull(bean.getXml_fileid());
		
		UserServiceQuotaUtil.change_user_bandwidth(getFactory().getEnv(),getServicegatewayUrl(),account,Upload,Download);
		long time = System.currentTimeMillis();
		DummyOutputStream dos = new DummyOutputStream();
		WebRelayApi.webrelay_directdownload_OutputStream(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				bean.getXml_fileid(), dos);
		
		long use = System.currentTimeMillis() - time;
		// The byte count must equal length, so the rate is computed only for a complete download.
		Assert.assertEquals(dos.getCount(), length);
		double bandwith = (length * 1000) / use;
		
		// A new stream starts the count again for the second, unlimited download of the same file
		// id.
		dos = new DummyOutputStream();
		UserServiceQuotaUtil.change_user_bandwidth(getFactory().getEnv(),getServicegatewayUrl(),account,0,0);
		time = System.currentTimeMillis();
		WebRelayApi.webrelay_directdownload_OutputStream(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				bean.getXml_fileid(), dos);
		
		use = System.currentTimeMillis() - time;
		Assert.assertEquals(dos.getCount(), length);
		double _bandwith = (length * 1000) / use;
		
		Assert.assertTrue(_bandwith > bandwith);
		Assert.assertTrue(_bandwith > Download_Bps);
		// The limited rate must fall below Download_Bps; the failure message shows both values.
		Assert.assertTrue(Download_Bps > bandwith,Download_Bps + " "+bandwith);
	}
	
	/**
	 * Same pattern as the binary upload test but with direct uploads, and it also asserts that the
	 * limited rate stays below Upload_Bps.
	 */
	@Test(description="")
	public void bandwidth_directuploud() throws APIException, IOException{
		UserServiceQuotaUtil.change_user_bandwidth(getFactory().getEnv(),getServicegatewayUrl(),account,Upload,Download);	
		long length = 1024*1024;
		
		long time = System.currentTimeMillis();
		// Takes the relay address from getWebrelay(), where the other tests use
		// getTokenPack().getWebrelay().
		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(
				getWebrelay(), getTokenPack().getToken(), "0",
				new RandomByteGenerateInputStream(length), length,
				FileRelayUtil.createTestFileName());
		long use = System.currentTimeMillis() - time;
		
		Assert.assertEquals(bean.getXml_status(), String.valueOf(0));
		Assert.assertNotNull(bean.getXml_fileid());
		double bandwith = (length * 1000) / use;
		
		UserServiceQuotaUtil.change_user_bandwidth(getFactory().getEnv(),getServicegatewayUrl(),account,0,0);
		time = System.currentTimeMillis();
		bean = WebRelayApi.webrelay_directupload_inputstream(
				getWebrelay(), getTokenPack().getToken(), "0",
				new RandomByteGenerateInputStream(length), length,
				FileRelayUtil.createTestFileName());
		use = System.currentTimeMillis() - time;
		
		Assert.assertEquals(bean.getXml_status(), String.valueOf(0));
		Assert.assertNotNull(bean.getXml_fileid());
		double _bandwith = (length * 1000) / use;
		
		Assert.assertTrue(_bandwith > bandwith);
		Assert.assertTrue(_bandwith > Upload_Bps);
		Assert.assertTrue(Upload_Bps > bandwith,Upload_Bps + " "+bandwith);
	}

}
