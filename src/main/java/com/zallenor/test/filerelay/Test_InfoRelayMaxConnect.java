/*
 * Opens MaxCon connections to the info relay for one account, then checks that a further
 * FolderBrowser request is refused. The factory builds instances from TestIRMaxConnectProvider,
 * each with a gateway URL, user id and hashed password. requestToken gets a token and the info
 * relay URL before the test runs. requestConenction starts one thread per connection, each
 * registering this object as its callback: connectionopened raises count, and stop reports when to
 * end. The test polls count until it reaches MaxCon or Wait expires, sends the extra request
 * expecting status -1, and then sets stop.
 */
package com.zallenor.test.filerelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.annotation.TestSuiteDescription;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.client.ClientServiceCallBackListener;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.TestIRMaxConnectProvider;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

/**
 * 
 * ClassName: Test_InfoRelayMaxConnect 
 *
 * @function: 單一帳號連入 InfoRelay 10個Connection之後
 *           無法再對InfoRelay進行任何動作
 * 
 */

@TestSuiteDescription(suitename = "filerelay_Manual")
@TestDescription(testname = "Manual")
@TestCaseType(name = "maxcon", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_InfoRelayMaxConnect implements TestConstantCollection, ClientServiceCallBackListener
{
	private static final int MaxCon = 10; 
	/**
	 * 1800_000 ms is a 30-minute upper bound on waiting for the connections.
	 */
	public static final long Wait     = 1800_000;
	private Token token;
	private String servicegatewayUrl;
	private String irurl;
	private UserInfo info;
	/**
	 * Raised from the connection threads' callbacks and polled by the test thread. volatile gives
	 * visibility, and the synchronized block keeps increments from racing.
	 */
	private volatile int count;
	/**
	 * Returned by stop(). Set to true once the test gives up or finishes its extra request.
	 */
	private boolean stop;
	@Factory
    public Object[] factory()
    {
        return new TestIRMaxConnectProvider(TestDataUtil.getTestCaseType(this)).provideData();
    }
	
	/**
	 * Used to create the instance that runs factory. That instance has no user info or gateway
	 * URL.
	 */
	public Test_InfoRelayMaxConnect(){}
	public Test_InfoRelayMaxConnect(String servicegatewayUrl, String userid, String haspwd)
	{
		this.info = new UserInfo();
		this.info.setUserid(userid);
		this.info.setHashpwd(haspwd);
		this.servicegatewayUrl = servicegatewayUrl;
	}

	@BeforeClass
	public void requestToken() throws APIException, IOException
	{
		// Must run before the test, because every connection thread reads irurl.
		token = ServiceGateWayApi.requsetToken(servicegatewayUrl, info.getUserid(), info.getHashpwd());
		irurl  = token.getInforelay();
	}
	
	private void requestConenction() throws APIException, IOException
	{
		for (int i = 0; i < MaxCon; i++)
		{
			// The threads are started and never joined. The test learns of their progress only
			// through connectionopened.
			new Thread(){
				@Override
				public void run()
				{
					Api api = SystemEnviroment.getApi("filerelay.FolderBrowser");
					HttpClientService service = HttpClientServiceManager.getHttpClienlet(irurl, api);
					service.addCallback(Test_InfoRelayMaxConnect.this);
					try
					{
						// count is raised by connectionopened once the connection opens.
						service.justOpenTheConnection(-1L);
					}
					catch (Throwable e)
					{
						e.printStackTrace();
					}
				}
				}.start();
		}
	}
	
	@Test(description = "test_InfoRelayMaxConnect", groups = { "SPECIAL" })
	public void test_InfoRelayMaxConnect() throws APIException, IOException
	{
 		requestConenction();
 		
		System.out.println("Thread.currentThread().getId()  " + Thread.currentThread().getId());
		
		try
		{
			// Waits until the counter reaches MaxCon, for at most Wait ms.
			long deadline = System.currentTimeMillis() + Wait;
			while (count < MaxCon && System.currentTimeMillis() < deadline)
			{
				Thread.sleep(500);
			}
		}
		catch (InterruptedException e1)
		{
			e1.printStackTrace();
		}
		// If fewer than MaxCon connections opened by the deadline, stop is set for the open
		// services and the test fails before the extra request.
		if (count < MaxCon)
		{
			stop = true;
			Assert.fail("only " + count + " of " + MaxCon + " connections opened");
		}
		
		
		Api api = SystemEnviroment.getApi("filerelay.FolderBrowser");
		api.initialRequest(info);
		api.initialRequest(token);
		// The request's folderid is fixed to the system home derived from the package display.
		api.getRequest().keepOneValueat("folderid",FileRelayUtil.getSystemHome(token.getPackageinfo().getDisplay()));
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(irurl, api);
		
		try
		{
			service.process(api);
		    // Status -1 is the refusal this test expects. A thrown exception also fails the test.
		    Assert.assertEquals(api.getReponse().getStatus(),-1,api.getStatusCodeMessage());
		}
		catch(Exception e)
		{
			e.printStackTrace();
			Assert.fail("extra request threw " + e);
		}
		finally
		{
		    // Runs whether the assertion passes or fails, so the callbacks always see stop()
		    // return true afterwards.
		    stop = true;
		}
		
		try
		{
			// Gives the connection threads 5 s to observe stop before the test method returns.
			Thread.sleep(5000);
		}
		catch (InterruptedException e)
		{
			e.printStackTrace();
		}
	}
	
	@Override
	public void connectionopened()
	{
		synchronized(this)
		{
			count++;
		}
		
	}
	
	@Override
	public boolean stop()
	{
		return stop;
	}

}
