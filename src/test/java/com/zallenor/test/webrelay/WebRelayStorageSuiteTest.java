/*
 * Checks the web relay storage tests in two ways: two tests run a suite class through StandInRun
 * and inspect the listener's results, and a third drives the zip download call against a local
 * HTTP server that records the decoded request body. The zip test owns its server and stops it
 * whatever the call does.
 */
package com.zallenor.test.webrelay;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;

import org.testng.Assert;
import org.testng.ITestResult;
import org.testng.TestListenerAdapter;
import org.testng.annotations.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zallenor.qed.client.AHttpClientService;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.support.StandInRun;

/**
 * Runs a web relay storage class of the suite (set-up gets the user's token; tests open an upload session, send
 * multipart direct uploads with a progress id and poll the upload progress) against the stand-ins.
 */
public class WebRelayStorageSuiteTest {

	@Test
	public void getuploadprogressReachesTheStandIn() throws Exception {
		TestListenerAdapter r = StandInRun.run(Test_Getuploadprogress.class);
		Assert.assertEquals(StandInRun.configurationFailures(r), "");
		Assert.assertEquals(r.getSkippedTests().size(), 0);
		Assert.assertTrue(r.getPassedTests().size() > 0, "no test passed");
	}

	@Test
	public void storageTypeTestsUseTheStorageTypeUser() throws Exception {
		TestListenerAdapter r = StandInRun.run(Test_WebRelayStoreageType.class);
		Assert.assertEquals(StandInRun.configurationFailures(r), "");
		// Failures are tolerated here; the check is only that no failure's throwable text mentions
		// "user_storage_type_1".
		for (ITestResult failed : r.getFailedTests())
			Assert.assertFalse(String.valueOf(failed.getThrowable()).contains("user_storage_type_1"), failed.getName()
					+ ": " + failed.getThrowable());
	}

	@Test
	public void zipDownloadSendsTheFileIds() throws Exception {
		final StringBuilder form = new StringBuilder();
		// Port 0 lets the system pick a free port, which is read back when building the URL below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				byte[] body = AHttpClientService.readAll(exchange.getRequestBody());
				form.append(URLDecoder.decode(new String(body, "UTF-8"), "UTF-8"));
				// A length of -1 sends an empty response body.
				exchange.sendResponseHeaders(200, -1);
				exchange.close();
			}
		});
		server.start();
		try {
			WebRelayApi.webrelay_zipfileshttpdownload("http://127.0.0.1:" + server.getAddress().getPort(), "tk1",
					"z.zip", new ArrayList<CharSequence>(Arrays.asList("11", "12")), null, null, null);
		} finally {
			// Stopping in finally keeps a failing call from leaving the port bound.
			server.stop(0);
		}
		// The two ids arrive comma-joined, in list order, after tk and filename.
		Assert.assertEquals(form.toString(), "tk=tk1&filename=z.zip&fiId=11,12");
	}
}
