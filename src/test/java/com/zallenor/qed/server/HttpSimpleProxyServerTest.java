/*
 * Starts a local HttpServer as target and an HttpSimpleProxyServer in front of it, whose filter
 * rewrites the servicegateway element in both request and reply bodies on one path. The tests then
 * post through the proxy and check what reached the target and what came back. The target's
 * handler records the body and Content-Length it received in volatile fields that the tests read
 * after each call. start() must run before the tests; stop() closes both servers even after
 * failures.
 */
package com.zallenor.qed.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zallenor.qed.service.AProxyServiceFilter;
import com.zallenor.qed.service.INewFilterInstanceCallback;
import com.zallenor.utils.ByteUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * A request through the proxy with a filter that rewrites the servicegateway field reaches a
 * local target rewritten, and its reply comes back rewritten with a Content-Length that fits the
 * new body; traffic the filter does not match passes unchanged.
 */
public class HttpSimpleProxyServerTest {

	/**
	 * Only URIs starting with this prefix are rewritten; OTHER lies outside it and passes through
	 * as sent.
	 */
	private static final String MATCHED = "/request/service/gateway/";
	private static final String OTHER = "/other/";

	private HttpServer target;
	private HttpSimpleProxyServer<RewriteFilter> proxy;
	private int proxyPort;
	/**
	 * Written on the target's handler thread and read on the test thread, hence volatile.
	 */
	private volatile String targetGotBody;
	private volatile String targetGotLength;

	/** Rewrites the servicegateway value on both ways for the matched path. */
	public static class RewriteFilter extends AProxyServiceFilter {
		/**
		 * Set on each new filter instance by the callback registered in start().
		 */
		private String sgip;

		public void setSgip(String sgip) {
			this.sgip = sgip;
		}

		/**
		 * Reads the whole body as UTF-8, replaces the text of each servicegateway element with
		 * sgip and returns the new bytes, so the body length can change.
		 */
		private BufferedInputStream rewrite(InputStream is) throws IOException {
			String body = new String(ByteUtils.readBytes(is), "UTF-8");
			// [^<]* matches only text without markup, so each element is rewritten on its own
			// instead of one match spanning from the first opening tag to the last closing tag.
			body = body.replaceAll("<servicegateway>[^<]*</servicegateway>", "<servicegateway>" + sgip + "</servicegateway>");
			return new BufferedInputStream(new ByteArrayInputStream(body.getBytes("UTF-8")));
		}

		@Override
		public BufferedInputStream getRequestBufferedInputStream(InputStream is) throws Exception {
			return rewrite(is);
		}

		@Override
		public BufferedInputStream getReponseBufferedInputStream(InputStream is) throws Exception {
			return rewrite(is);
		}

		@Override
		public boolean match() {
			// getUri can be null, so it is checked before the prefix test.
			return getUri() != null && getUri().startsWith(MATCHED);
		}
	}

	/**
	 * Binds port 0 to get an unused port from the system and closes the socket, because the
	 * proxy's constructor takes a fixed port number.
	 */
	private static int freePort() throws IOException {
		ServerSocket s = new ServerSocket(0);
		try {
			return s.getLocalPort();
		} finally {
			s.close();
		}
	}

	@BeforeClass
	public void start() throws Exception {
		// Port 0 lets the target bind any free port, read back later with getAddress().getPort().
		target = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		target.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				targetGotBody = new String(ByteUtils.readBytes(exchange.getRequestBody()), "UTF-8");
				targetGotLength = exchange.getRequestHeaders().getFirst("Content-Length");
				byte[] reply = "<rsp><status>0</status><servicegateway>sg.lab</servicegateway></rsp>".getBytes("UTF-8");
				// A positive length makes the target send a fixed Content-Length, which the proxy
				// has to replace once the rewrite changes the body size.
				exchange.sendResponseHeaders(200, reply.length);
				OutputStream os = exchange.getResponseBody();
				os.write(reply);
				os.close();
			}
		});
		target.start();
		proxyPort = freePort();
		// The proxy listens on proxyPort, forwards to the target's host and port, and creates its
		// filters from RewriteFilter.class.
		proxy = new HttpSimpleProxyServer<RewriteFilter>(proxyPort, "127.0.0.1", target.getAddress().getPort(),
				RewriteFilter.class);
		// Each filter instance the proxy creates is passed here, so every one gets its sgip before
		// it rewrites anything.
		proxy.addNewFilterInstanceCallback(new INewFilterInstanceCallback<RewriteFilter>() {
			@Override
			public void initial(RewriteFilter filter) {
				filter.setSgip("127.0.0.1:18090");
			}
		});
		// Returns without blocking, leaving the proxy serving while the tests run.
		proxy.runserver_and_notwait();
	}

	@AfterClass(alwaysRun = true)
	public void stop() {
		// Either field is still null if start() failed before creating it.
		if (proxy != null)
			proxy.stopserver();
		if (target != null)
			target.stop(0);
	}

	private HttpURLConnection post(String path, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + proxyPort + path).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
		OutputStream out = conn.getOutputStream();
		out.write(body.getBytes("UTF-8"));
		out.close();
		return conn;
	}

	@Test
	public void matchedRequestAndReplyAreRewritten() throws Exception {
		// Resetting the count lets the last assertion expect exactly one access from this post.
		proxy.clearAccesscount();
		HttpURLConnection conn = post(MATCHED, "<req><userid>u1</userid><servicegateway>x</servicegateway></req>");
		Assert.assertEquals(conn.getResponseCode(), 200);
		byte[] reply = ByteUtils.readBytes(conn.getInputStream());
		String expectedReply = "<rsp><status>0</status><servicegateway>127.0.0.1:18090</servicegateway></rsp>";
		Assert.assertEquals(new String(reply, "UTF-8"), expectedReply);
		// The returned Content-Length must equal the byte count of the rewritten body, not the
		// length the target sent.
		Assert.assertEquals(conn.getHeaderField("Content-Length"), String.valueOf(reply.length));

		String expectedRequest = "<req><userid>u1</userid><servicegateway>127.0.0.1:18090</servicegateway></req>";
		Assert.assertEquals(targetGotBody, expectedRequest);
		// The target must see a Content-Length that matches the rewritten request bytes.
		Assert.assertEquals(targetGotLength, String.valueOf(expectedRequest.getBytes("UTF-8").length));
		Assert.assertEquals(proxy.getAccesscount(), 1);
	}

	@Test
	public void otherTrafficPassesUnchanged() throws Exception {
		String request = "<req><servicegateway>x</servicegateway></req>";
		HttpURLConnection conn = post(OTHER, request);
		Assert.assertEquals(conn.getResponseCode(), 200);
		Assert.assertEquals(new String(ByteUtils.readBytes(conn.getInputStream()), "UTF-8"),
				"<rsp><status>0</status><servicegateway>sg.lab</servicegateway></rsp>");
		// Unmatched traffic reaches the target byte for byte as posted.
		Assert.assertEquals(targetGotBody, request);
	}
}
