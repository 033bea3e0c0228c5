package com.zallenor.test.servicegateway;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.ExcludeFromXmlSuite;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.client.ClientServiceCallBackListener;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.servicegateway.dataprovider.TestSGMaxConnectProvider;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

/**
 * Opens MaxCon connections that stay held, waits until all report open, then checks that one more
 * token request gets status 999.
 */
@ExcludeFromXmlSuite
@TestCaseType(name = "maxcon", service = "servicegateway", testdatatype = TestDataType.TestUser)
public class Test_SGMaxConnectbyToken implements TestConstantCollection, ClientServiceCallBackListener {
	private static final int MaxCon = 10;
	public static final long Wait = 1800000L;

	@Factory
	public Object[] factory() {
		return new TestSGMaxConnectProvider(TestDataUtil.getTestCaseType(this)).provideData();
	}

	public Test_SGMaxConnectbyToken() {

	}

	public Test_SGMaxConnectbyToken(String servicegatewayUrl, String userid, String haspwd) {
		info = new UserInfo();
		info.setUserid(userid);
		info.setHashpwd(haspwd);
		this.servicegatewayUrl = servicegatewayUrl;

	}

	private String servicegatewayUrl;
	private UserInfo info;

	/**
	 * Each thread registers this object as callback before opening, so connectionopened() can
	 * count it; failures are only printed, so a failed thread never counts and the wait below ends
	 * after Wait ms.
	 */
	private void requestConenction() throws APIException, IOException {

		for (int i = 0; i < MaxCon; i++) {
			new Thread() {
				public void run() {
					Api api = SystemEnviroment.getApi("servicegateway.RequestToken");
					HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
					try {
						service.addCallback(Test_SGMaxConnectbyToken.this);
						// The threads keep the connection open until stop() returns true, which
						// the test sets only after the extra request.
						service.justOpenTheConnection(-1L);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}.start();

		}
	}

	/**
	 * Written from the connection threads under the lock on this and read in the wait loop, hence
	 * volatile.
	 */
	private volatile int count;
	@Test(description = "servicegatewaymaxConnection")
	public void servicegatewaymaxConnection() throws APIException, IOException {

		
		requestConenction();
		System.out.println("Thread.currentThread().getId()  " + Thread.currentThread().getId());
	
		// Waits until every one of the MaxCon connections reports open, so the extra request below
		// lands when the limit is reached; for at most Wait ms.
		try {
			long deadline = System.currentTimeMillis() + Wait;
			while (count < MaxCon && System.currentTimeMillis() < deadline)
				Thread.sleep(500);
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		}
		if (count < MaxCon) {
			stop = true;
			Assert.fail("only " + count + " of " + MaxCon + " connections opened");
		}

		Api api = SystemEnviroment.getApi("servicegateway.RequestToken");
		api.initialRequest(info);
		try {
			HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
			service.process(api);
			// 999 is the status this test expects once the connection limit is used up.
			Assert.assertEquals(api.getReponse().getStatus(), 999, api.getStatusCodeMessage());
		} catch (AssertionError e) {
			throw e;
		} catch (Throwable e) {
			e.printStackTrace();
			Assert.fail("extra request threw " + e);
		}
		finally
		{
			// Set in finally so the held connections are released whether the assertion passes or
			// throws.
			stop=true;
		}
		
	
		// Gives the connection threads time to see stop and close before the next test runs.
		try {
			Thread.sleep(1000 * 5L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Called from several connection threads at once, hence the lock around the increment.
	 */
	@Override
	public void connectionopened() {
		synchronized (this) {
			count++;
		}
	}


	private boolean stop;
	@Override
	public boolean stop() {
		return stop;
	}
}
