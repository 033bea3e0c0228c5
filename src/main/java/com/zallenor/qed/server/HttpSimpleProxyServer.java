package com.zallenor.qed.server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.zallenor.qed.service.AProxyServiceFilter;
import com.zallenor.qed.service.INewFilterInstanceCallback;
import com.zallenor.utils.ByteUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A plain HTTP proxy for the tests: it listens on a port and forwards every request to one
 * target host and port.
 *
 * With a filter class, each request gets a new filter instance: its request path (and query) is
 * set, every callback's initial() runs on it, and when match() is true the request body goes
 * through the filter's request stream and the reply body through its reply stream. Bodies are
 * buffered whole, so the Content-Length sent on either side is the one of the (rewritten) body.
 * Without a filter, or when match() is false, the traffic passes unchanged.
 *
 * setReturnsamedata(true) makes the server answer every request itself with the bytes given by
 * setReturnsamedatabytes (status 200), without reaching the target. getAccesscount() counts the
 * requests received.
 */
public class HttpSimpleProxyServer<T extends AProxyServiceFilter> {

	/** Headers that belong to one connection, or that the proxy makes anew. */
	private static final Set<String> HOP_HEADERS = new HashSet<String>(Arrays.asList("connection", "keep-alive",
			"proxy-connection", "transfer-encoding", "te", "trailer", "upgrade", "content-length", "host"));

	private final int listenPort;
	private final String targetHost;
	private final int targetPort;
	private final Class<T> filterClass;
	/**
	 * Handler threads iterate this list while the test thread may still add callbacks.
	 */
	private final List<INewFilterInstanceCallback<T>> callbacks = new CopyOnWriteArrayList<INewFilterInstanceCallback<T>>();
	private final AtomicInteger accesscount = new AtomicInteger();
	/**
	 * Read by handler threads and set from the test thread.
	 */
	private volatile boolean returnsamedata;
	private volatile byte[] returnsamedatabytes = new byte[0];

	private HttpServer server;
	private ExecutorService executor;

	public HttpSimpleProxyServer(int listenPort, String targetHost, int targetPort) {
		this(listenPort, targetHost, targetPort, null);
	}

	public HttpSimpleProxyServer(int listenPort, String targetHost, int targetPort, Class<T> filterClass) {
		this.listenPort = listenPort;
		this.targetHost = targetHost;
		this.targetPort = targetPort;
		this.filterClass = filterClass;
	}

	public void addNewFilterInstanceCallback(INewFilterInstanceCallback<T> callback) {
		callbacks.add(callback);
	}

	/** Starts the server and returns once it listens. */
	public synchronized void runserver_and_notwait() throws Exception {
		// A second start while the server runs does nothing.
		if (server != null)
			return;
		// Backlog 0 leaves the queue length to the system.
		HttpServer s = HttpServer.create(new InetSocketAddress(listenPort), 0);
		s.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				try {
					proxy(exchange);
				} finally {
					// Closing in finally ends every exchange, also when proxy() throws.
					exchange.close();
				}
			}
		});
		executor = Executors.newCachedThreadPool();
		s.setExecutor(executor);
		s.start();
		// Set only after start(), so runserver() waits only while the server really runs.
		server = s;
	}

	/** Starts the server and blocks until stopserver() is called. */
	public void runserver() throws Exception {
		runserver_and_notwait();
		synchronized (this) {
			while (server != null)
				wait();
		}
	}

	/** Stops the server at once. */
	public void stopserver() {
		stopserver(0L);
	}

	/** Stops the server, giving running exchanges up to delay ms (rounded up to seconds) to finish. */
	public synchronized void stopserver(long delay) {
		if (server == null)
			return;
		// Milliseconds round up to whole seconds: 1500 gives 2, and 0 or less gives 0.
		server.stop((int) ((Math.max(0L, delay) + 999) / 1000));
		executor.shutdown();
		server = null;
		executor = null;
		// Wakes runserver().
		notifyAll();
	}

	public int getAccesscount() {
		return accesscount.get();
	}

	public void clearAccesscount() {
		accesscount.set(0);
	}

	public void setReturnsamedata(boolean returnsamedata) {
		this.returnsamedata = returnsamedata;
	}

	public void setReturnsamedatabytes(byte[] returnsamedatabytes) {
		this.returnsamedatabytes = returnsamedatabytes;
	}

	private void proxy(HttpExchange exchange) throws IOException {
		// Requests answered with returnsamedata are counted too.
		accesscount.incrementAndGet();
		// The body is read first, so the client's request is consumed even when the answer does
		// not use it.
		byte[] requestBody = ByteUtils.readBytes(exchange.getRequestBody());
		if (returnsamedata) {
			send(exchange, HttpURLConnection.HTTP_OK, null, returnsamedatabytes);
			return;
		}
		String uri = exchange.getRequestURI().toString();
		T filter = null;
		boolean match = false;
		try {
			if (filterClass != null) {
				// Needs a public no-arg constructor; a new instance per request keeps the state of
				// concurrent exchanges apart.
				filter = filterClass.newInstance();
				filter.setUri(uri);
				// Callbacks see the URI and run before match(), so they can set what match()
				// checks.
				for (INewFilterInstanceCallback<T> callback : callbacks)
					callback.initial(filter);
				match = filter.match();
			}
			if (match)
				requestBody = ByteUtils.readBytes(filter.getRequestBufferedInputStream(new ByteArrayInputStream(requestBody)));
		} catch (Exception e) {
			sendError(exchange, "proxy filter failed on the request: " + e);
			return;
		}

		String method = exchange.getRequestMethod();
		HttpURLConnection conn = (HttpURLConnection) new URL("http", targetHost, targetPort, uri).openConnection();
		int code;
		Map<String, List<String>> replyHeaders;
		byte[] replyBody;
		try {
			conn.setRequestMethod(method);
			// Redirects go back to the client as they came.
			conn.setInstanceFollowRedirects(false);
			conn.setUseCaches(false);
			for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
				// Names compare in lower case with a fixed locale; content-length and host are
				// left out because the body may be rewritten and the connection writes both for
				// the target.
				if (HOP_HEADERS.contains(h.getKey().toLowerCase(Locale.ENGLISH)))
					continue;
				for (String v : h.getValue())
					conn.addRequestProperty(h.getKey(), v);
			}
			// Fixed-length mode sends the body with its exact Content-Length instead of chunks.
			if (requestBody.length > 0 || "POST".equals(method) || "PUT".equals(method)) {
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(requestBody.length);
				OutputStream out = conn.getOutputStream();
				out.write(requestBody);
				out.close();
			}
			code = conn.getResponseCode();
			replyHeaders = conn.getHeaderFields();
			// getInputStream() throws for error codes, so their body comes from getErrorStream(),
			// which may be null.
			InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			replyBody = in == null ? new byte[0] : ByteUtils.readBytes(in);
		} catch (IOException e) {
			sendError(exchange, "target " + targetHost + ":" + targetPort + " not reached: " + e);
			return;
		} finally {
			// Runs also after a failure, before the 502 is sent.
			conn.disconnect();
		}

		if (match) {
			try {
				replyBody = ByteUtils.readBytes(filter.getReponseBufferedInputStream(new ByteArrayInputStream(replyBody)));
			} catch (Exception e) {
				sendError(exchange, "proxy filter failed on the reply: " + e);
				return;
			}
		}
		send(exchange, code, replyHeaders, replyBody);
	}

	private static void send(HttpExchange exchange, int code, Map<String, List<String>> headers, byte[] body)
			throws IOException {
		Headers out = exchange.getResponseHeaders();
		if (headers != null) {
			for (Map.Entry<String, List<String>> h : headers.entrySet()) {
				// the status line comes as a null key
				if (h.getKey() == null || HOP_HEADERS.contains(h.getKey().toLowerCase(Locale.ENGLISH)))
					continue;
				out.put(h.getKey(), new ArrayList<String>(h.getValue()));
			}
		}
		// Each client exchange ends its connection, in line with the hop headers dropped above.
		out.set("Connection", "close");
		// Length -1 tells HttpServer there is no body; 0 would mean chunked, so an empty body also
		// takes -1.
		boolean noBody = "HEAD".equals(exchange.getRequestMethod()) || code == 204 || code == 304 || body.length == 0;
		exchange.sendResponseHeaders(code, noBody ? -1 : body.length);
		if (!noBody) {
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		}
	}

	private static void sendError(HttpExchange exchange, String message) throws IOException {
		// No target headers are copied into an error reply.
		send(exchange, HttpURLConnection.HTTP_BAD_GATEWAY, null, message.getBytes("UTF-8"));
	}
}
