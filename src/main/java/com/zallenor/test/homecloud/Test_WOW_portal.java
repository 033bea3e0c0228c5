/*
 * Runs end-to-end tests against the wake-on-WAN service. Each test registers a device over HTTP,
 * holds a keep-alive over UDP or TCP, then asks the service to wake the device and checks the
 * returned status. Every network step runs on its own worker thread built from the base package,
 * started and usually joined before the next step. Exceptions thrown on those threads go to the
 * shared exceptionHandler, which stores them in threadException; checkUncaughtException rethrows
 * them on the test thread between steps.
 */
package com.zallenor.test.homecloud;

import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.core.Field;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.homecloud.base.Test_HomecloudBase;
import com.zallenor.test.homecloud.base.Test_TCPAct;
import com.zallenor.test.homecloud.base.Test_TCPKeepAlivePacket;
import com.zallenor.test.homecloud.base.Test_UDPKeepAlivePacket;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.db.ProvisionMappingUtil;

import java.lang.Thread.UncaughtExceptionHandler;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

public class Test_WOW_portal extends Test_HomecloudBase implements TestConstantCollection {

	@BeforeClass
	public void BeforeClass() throws Exception {
		// Runs once before any test in the class, so the promotion mapping check happens before
		// the first registration.
		ProvisionMappingUtil.checkPromotionMapping("0", "zallenor", "freetrial");
	}
	
	@Test
	public void test_UDP_wakeUp_realtek() throws Exception {
		// Only the user id from this bean is used, as input to the UDP keep-alive packet below.
		final RegisterBean userBean = ServicePortalApi.getRegisterBean(false, null, true, true);
		String sid = "ASUSCLOUD";
		// A random UUID with dashes removed gives 32 hex characters; the same value is the
		// deviceguid in the register and wake-up requests and is hashed into the keep-alive
		// packet, which links the three calls to one device.
		String areaGUID = UUID.randomUUID().toString().replaceAll("-", "");
		String sessionId = UUID.randomUUID().toString().replaceAll("-", "");
		Map<String, String> params = null;

		params = new HashMap<String, String>();
		params.put("sessionid", sessionId);
		params.put("deviceguid", areaGUID);
		params.put("sid", sid);
		params.put("type", "REALTEK");
		params.put("hw_mf", "hw_mf");
		params.put("hw_pn", "hw_pn");
		params.put("hw_sn", "hw_sn");
		
		Map<String, String> header = new HashMap<String, String>();
		Field authField = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER"); 
		// The same header map, with this X-Sid and the auth field, is reused for the wake-up
		// request.
		header.put("X-Sid", String.valueOf(10014));
		header.put(authField.getName(), authField.getValue());
	
		// With expected code 200, any other HTTP status makes the worker throw, and the handler
		// records it; the status assertion runs first, so such a failure shows as a null status.
		Test_TCPAct registerDeviceAct = new Test_TCPAct(WOW_HOST, ACT_PORT, "device/register", params, header, 200);
		out(SDF.format(new Date(System.currentTimeMillis())) + " registerDeviceAct sended. ");
		registerDeviceAct.setRequestMethod("POST");
		registerDeviceAct.setUncaughtExceptionHandler(exceptionHandler);
		registerDeviceAct.start();
		// Joining makes the steps strictly sequential and makes the worker's responseMap writes
		// visible to this thread.
		registerDeviceAct.join();
		Assert.assertEquals(registerDeviceAct.getResponseMap().get("status"), OK_Str);

		// threadException is never reset, so once any worker has failed, every later check in this
		// instance throws.
		checkUncaughtException();
	
		// The packet is the 16-byte MD5 of time, user id, guid and the keep-alive tag, followed by
		// the guid bytes XORed with that digest.
		Test_UDPKeepAlivePacket sendKeepAlivePacket = new Test_UDPKeepAlivePacket(WOW_HOST, UDP_KEEP_ALIVE_PORT, 
				generatePacket(userBean.getUserid(), areaGUID, KEEP_ALIVE));
		out(SDF.format(new Date(System.currentTimeMillis())) + " sendKeepAlivePacket. ");
		sendKeepAlivePacket.setUncaughtExceptionHandler(exceptionHandler);
		sendKeepAlivePacket.start();
		sendKeepAlivePacket.join();

		checkUncaughtException();
			
		// The wake-up request carries only deviceguid and sid; the session id and hardware fields
		// are not sent again.
		params = new HashMap<String, String>();
		
		params.put("deviceguid", areaGUID);
		params.put("sid", sid);
		Test_TCPAct wakeupDeviceAct = new Test_TCPAct(WOW_HOST, ACT_PORT, "device/wakeup", params, header, 200);
		out(SDF.format(new Date(System.currentTimeMillis())) + " start wakeupDeviceAct. ");
		wakeupDeviceAct.setRequestMethod("POST");
		wakeupDeviceAct.setUncaughtExceptionHandler(exceptionHandler);
		wakeupDeviceAct.start();
		wakeupDeviceAct.join();
		Assert.assertEquals(wakeupDeviceAct.getResponseMap().get("status"), OK_Str);
		checkUncaughtException();
		// Holds the test for 10 seconds after a successful wake-up before the method returns.
		Thread.sleep(10000);
	}
	
	@Test
	public void test_UDP_wakeUp_qualcomm() throws Exception {
		final RegisterBean userBean = ServicePortalApi.getRegisterBean(false, null, true, true);
		String sid = "ASUSCLOUD";
		String areaGUID = UUID.randomUUID().toString().replaceAll("-", "");
		String sessionId = UUID.randomUUID().toString().replaceAll("-", "");
		Map<String, String> params = null;

		params = new HashMap<String, String>();
		params.put("sessionid", sessionId);
		params.put("deviceguid", areaGUID);
		params.put("sid", sid);
		// Apart from this type value, the flow matches the UDP test above step by step.
		params.put("type", "QUALCOMM");
		params.put("hw_mf", "hw_mf");
		params.put("hw_pn", "hw_pn");
		params.put("hw_sn", "hw_sn");
		
		Map<String, String> header = new HashMap<String, String>();
		Field authField = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER"); 
		header.put("X-Sid", String.valueOf(10014));
		header.put(authField.getName(), authField.getValue());
	
		Test_TCPAct registerDeviceAct = new Test_TCPAct(WOW_HOST, ACT_PORT, "device/register", params, header, 200);
		out(SDF.format(new Date(System.currentTimeMillis())) + " registerDeviceAct sended. ");
		registerDeviceAct.setRequestMethod("POST");
		registerDeviceAct.setUncaughtExceptionHandler(exceptionHandler);
		registerDeviceAct.start();
		registerDeviceAct.join();		
		Assert.assertEquals(registerDeviceAct.getResponseMap().get("status"), OK_Str);

		checkUncaughtException();
		
		Test_UDPKeepAlivePacket sendKeepAlivePacket = new Test_UDPKeepAlivePacket(WOW_HOST, UDP_KEEP_ALIVE_PORT, 
				generatePacket(userBean.getUserid(), areaGUID, KEEP_ALIVE));
		out(SDF.format(new Date(System.currentTimeMillis())) + " sendKeepAlivePacket. ");
		sendKeepAlivePacket.setUncaughtExceptionHandler(exceptionHandler);
		sendKeepAlivePacket.start();
		sendKeepAlivePacket.join();

		checkUncaughtException();

			
		params = new HashMap<String, String>();
		
		params.put("deviceguid", areaGUID);
		params.put("sid", sid);
		Test_TCPAct wakeupDeviceAct = new Test_TCPAct(WOW_HOST, ACT_PORT, "device/wakeup", params, header, 200);
		out(SDF.format(new Date(System.currentTimeMillis())) + " start wakeupDeviceAct. ");
		wakeupDeviceAct.setRequestMethod("POST");
		wakeupDeviceAct.setUncaughtExceptionHandler(exceptionHandler);
		wakeupDeviceAct.start();
		wakeupDeviceAct.join();
		Assert.assertEquals(wakeupDeviceAct.getResponseMap().get("status"), OK_Str);
		checkUncaughtException();
		Thread.sleep(10000);
		
	}

	@Test
	public void test_TCP_wakeUp_illegal_header() throws Exception {
		String sid = "ASUSCLOUD";
		String areaGUID = UUID.randomUUID().toString().replaceAll("-", "");
		String sessionId = UUID.randomUUID().toString().replaceAll("-", "");
		Map<String, String> params = null;

		params = new HashMap<String, String>();
		params.put("sessionid", sessionId);
		params.put("deviceguid", areaGUID);
		params.put("sid", sid);
		// setRequestMethod is never called in this test, so the register request goes out as a
		// GET.
		params.put("type", "intel");
		params.put("hw_mf", "hw_mf");
		params.put("hw_pn", "hw_pn");
		params.put("hw_sn", "hw_sn");
		
		Map<String, String> header = new HashMap<String, String>();
		Field authField = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER"); 
		// This X-Sid differs from the 10014 used elsewhere, and the test expects the service to
		// answer with status "5" instead of the OK value.
		header.put("X-Sid", "11005");
		header.put(authField.getName(), authField.getValue());
	
		Test_TCPAct registerDeviceAct = new Test_TCPAct(WOW_HOST, ACT_PORT, "device/register", params, header, 200);
		out(SDF.format(new Date(System.currentTimeMillis())) + " registerDeviceAct sended. ");
		registerDeviceAct.setUncaughtExceptionHandler(exceptionHandler);
		registerDeviceAct.start();
		registerDeviceAct.join();
		
		// a "returncode" in the response is stored under "status"
		Map<String, String> responseMap = registerDeviceAct.getResponseMap();
		// No checkUncaughtException follows, so this test fails only through this assertion.
		Assert.assertEquals(responseMap.get("status"), "5");
	}

	@Test
	public void test_TCP_wakeUp_intel() throws Exception {
		String sid = "ASUSCLOUD";
		String areaGUID = UUID.randomUUID().toString().replaceAll("-", "");
		String sessionId = UUID.randomUUID().toString().replaceAll("-", "");
		Map<String, String> params = null;

		params = new HashMap<String, String>();
		params.put("sessionid", sessionId);
		params.put("deviceguid", areaGUID);
		params.put("sid", sid);
		params.put("type", "intel");
		params.put("hw_mf", "hw_mf");
		params.put("hw_pn", "hw_pn");
		params.put("hw_sn", "hw_sn");
		
		Map<String, String> header = new HashMap<String, String>();
		Field authField = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER"); 
		header.put("X-Sid", String.valueOf(10014));
		header.put(authField.getName(), authField.getValue());
	
		Test_TCPAct registerDeviceAct = new Test_TCPAct(WOW_HOST, ACT_PORT, "device/register", params, header, 200);
		out(SDF.format(new Date(System.currentTimeMillis())) + " registerDeviceAct sended. ");
		registerDeviceAct.setUncaughtExceptionHandler(exceptionHandler);
		registerDeviceAct.start();
		registerDeviceAct.join();		
		Assert.assertEquals(registerDeviceAct.getResponseMap().get("status"), OK_Str);

		checkUncaughtException();
		
		// These params drive the TCP keep-alive and are then reused for the wake-up, so that
		// wake-up sends sessionid and sid rather than deviceguid.
		params = new HashMap<String, String>();
		params.put("sessionid", sessionId);
		params.put("sid", sid);

		Test_TCPKeepAlivePacket sendKeepAlivePacket = new Test_TCPKeepAlivePacket(WOW_HOST, TCP_KEEP_ALIVE_PORT, params);
		out(SDF.format(new Date(System.currentTimeMillis())) + " sendKeepAlivePacket. ");
		sendKeepAlivePacket.setUncaughtExceptionHandler(exceptionHandler);
		// The keep-alive thread is not joined: it keeps its socket open and repeats the heartbeat
		// every 5 seconds while the wake-up runs.
		sendKeepAlivePacket.start();
		
		// Polls every 500 ms until the heartbeat task has run at least once, because the flag is
		// set before the first write.
		while(!sendKeepAlivePacket.isHearbeat()){
			Thread.sleep(500);
		}

		checkUncaughtException();

		// No request method is set here either, so this wake-up uses the default GET.
		Test_TCPAct wakeupDeviceAct = new Test_TCPAct(WOW_HOST, ACT_PORT, "device/wakeup", params, header, 200);
		out(SDF.format(new Date(System.currentTimeMillis())) + " wakeupDeviceAct. ");
		wakeupDeviceAct.setUncaughtExceptionHandler(exceptionHandler);
		wakeupDeviceAct.start();
		wakeupDeviceAct.join();
		Assert.assertEquals(wakeupDeviceAct.getResponseMap().get("status"), OK_Str);


		checkUncaughtException();
	}
	
	private void checkUncaughtException(){
		if (threadException != null) {
			// The stored throwable becomes the cause, so its stack trace stays attached to the
			// test failure.
			throw new RuntimeException(threadException);
		}
	}
	
	/**
	 * Volatile because the handler writes it on worker threads and checkUncaughtException reads it
	 * on the test thread.
	 */
	private volatile Throwable threadException;
	/**
	 * One handler is shared by every worker this instance starts; if several fail, the last
	 * exception recorded replaces the earlier ones.
	 */
	UncaughtExceptionHandler exceptionHandler = new UncaughtExceptionHandler() {
		public void uncaughtException(Thread th, Throwable ex) {
			out("Uncaught exception: " + ex);
			threadException = ex;
		}
	};
}
