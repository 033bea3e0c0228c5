package com.zallenor.qed.client;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.client.http.CommonUrlParameterBuilder;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.FieldValue;
import com.zallenor.qed.core.IParameterBuilder;
import com.zallenor.qed.core.XmlCodec;

/**
 * Sends an Api over HTTP(S) to a host ("host[:port]", or a URL with a scheme) and parses the reply
 * into api.getReponse(). The Api is read when process runs. process never throws for connection,
 * HTTP, parse or crypto errors: the response is then empty and its status -1.
 */
public class HttpClientService extends AHttpClientService {
	private final String host;
	private final String directUrl;
	private Api api;
	private boolean redirect = true;
	private boolean keepresponse;
	private String uriSegment;
	private String httpurl;
	/**
	 * -1 means no HTTP code was read; each exchange resets it before connecting.
	 */
	private int statuscode = -1;
	private byte[] response;
	private String returnURL;
	private final List<ClientServiceCallBackListener> callbacks = new ArrayList<ClientServiceCallBackListener>();
	private final UsedTime time = new UsedTime();
	private URLConnection connection;

	HttpClientService(String host, Api api) {
		this.host = host;
		this.api = api;
		this.directUrl = null;
	}

	HttpClientService(String url) {
		this.host = null;
		this.api = null;
		this.directUrl = url;
	}

	public void setRedirect(boolean redirect) {
		this.redirect = redirect;
	}

	/** The raw reply bytes are always kept (getResponse); kept for callers that ask for it. */
	public void setKeepresponse(boolean keepresponse) {
		this.keepresponse = keepresponse;
	}

	public boolean isKeepresponse() {
		return keepresponse;
	}

	/** A path segment added after the API uri. */
	public void setUri(String uri) {
		this.uriSegment = uri;
	}

	public void addCallback(ClientServiceCallBackListener callback) {
		if (callback != null)
			callbacks.add(callback);
	}

	/** The HTTP code of the last reply, -1 when there was none. */
	public int getStatuscode() {
		return statuscode;
	}

	/** The reply body as received (gunzipped, still encrypted when the API encrypts). */
	public byte[] getResponse() {
		return response;
	}

	/** The URL the last reply came from (after redirects). */
	public String getReturnURL() {
		return returnURL;
	}

	public UsedTime getTime() {
		return time;
	}

	/** Takes the Api and builds its URL (gethttpurl) without sending anything. */
	public void initial(Api api) {
		this.api = api;
		this.httpurl = buildUrl(api);
	}

	public String gethttpurl() {
		// Built once and cached; initial() and every exchange that uses the Api replace it.
		if (httpurl == null)
			httpurl = api == null ? withScheme(directUrl, false) : buildUrl(api);
		return httpurl;
	}

	private boolean usesQuery(Api a) {
		// The query is used when builders are set or the call is a GET; a POST without builders
		// sends its fields as the body instead.
		return !a.getParameterBuilders().isEmpty() || !a.isPost();
	}

	private String buildUrl(Api a) {
		StringBuilder sb = new StringBuilder(withScheme(host, a.isSsl()));
		while (sb.length() > 0 && sb.charAt(sb.length() - 1) == '/')
			sb.setLength(sb.length() - 1);
		appendPath(sb, a.getUri());
		appendPath(sb, uriSegment);
		appendPath(sb, a.getFileName());
		StringBuilder query = new StringBuilder();
		if (usesQuery(a)) {
			List<IParameterBuilder> builders = a.getParameterBuilders();
			// A GET without builders still sends its request fields, as a plain encoded query.
			if (builders.isEmpty())
				builders = java.util.Collections.<IParameterBuilder> singletonList(new CommonUrlParameterBuilder());
			for (IParameterBuilder b : builders)
				appendQuery(query, b.build(a.getRequest()));
		}
		// Extra parameters come after the builders' output, joined with '&'.
		if (a.getParameter() != null)
			appendQuery(query, a.getParameter().getRequestString());
		// '&' when the path already holds a '?', so an existing query is extended, not restarted.
		if (query.length() > 0)
			sb.append(sb.indexOf("?") >= 0 ? '&' : '?').append(query);
		return sb.toString();
	}

	private static void appendPath(StringBuilder sb, String part) {
		if (part == null || part.length() == 0)
			return;
		boolean slashEnd = sb.length() > 0 && sb.charAt(sb.length() - 1) == '/';
		boolean slashStart = part.startsWith("/");
		// Exactly one slash between parts: "a/" + "/b" drops one, "a" + "b" adds one.
		if (slashEnd && slashStart)
			sb.append(part.substring(1));
		else if (!slashEnd && !slashStart)
			sb.append('/').append(part);
		else
			sb.append(part);
	}

	private static void appendQuery(StringBuilder query, String part) {
		if (part == null || part.length() == 0)
			return;
		// A leading '?' from a builder is dropped so it is not doubled.
		if (part.startsWith("?"))
			part = part.substring(1);
		if (query.length() > 0)
			query.append('&');
		query.append(part);
	}

	/** Opens (without connecting) a connection to gethttpurl(). */
	public URLConnection getURLConnection() throws IOException {
		connection = open(gethttpurl(), redirect);
		return connection;
	}

	/** Puts the headers, the cookie and the extra request properties on the connection. */
	public void initialURLConnection(URLConnection conn) {
		HttpURLConnection c = (HttpURLConnection) conn;
		if (api != null) {
			FieldSet header = api.getHeader();
			for (String n : header.getValueNames()) {
				List<FieldValue> vals = header.getEnviroment().getFieldValues(n);
				// Only the last value of a header name is sent; setRequestProperty replaces
				// earlier ones.
				if (vals != null)
					c.setRequestProperty(n, vals.get(vals.size() - 1).getString());
			}
			ACookie cookie = api.getCookie();
			if (api.isIncludecookie() && cookie != null && cookie.size() > 0)
				c.setRequestProperty(ACookie.Cookie, cookie.formatCookie());
			if (api.isGzipRsp())
				c.setRequestProperty("Accept-Encoding", "gzip");
		}
		applyRequestProperties(c);
	}

	/** Reads the HTTP code, the reply headers and the final URL of a sent request. */
	public void loadStatus(URLConnection conn) throws IOException {
		HttpURLConnection c = (HttpURLConnection) conn;
		statuscode = c.getResponseCode();
		Map<String, List<String>> h = c.getHeaderFields();
		// Kept non-null even when the connection gives no headers.
		headerfields = h == null ? java.util.Collections.<String, List<String>> emptyMap() : h;
		returnURL = c.getURL().toString();
	}

	/** Sends the Api and parses the reply into api.getReponse(); never throws for IO or parse errors. */
	public void process(Api api) {
		this.api = api;
		XmlCodec.read(api.getReponse(), null);
		GenericHttpClientProcess generic = new GenericHttpClientProcess(api);
		// The XML body goes only with a POST without builders; with builders the fields are in the
		// query.
		String error = exchange(generic, api.isPost() && api.getParameterBuilders().isEmpty(), true);
		// Kept as text for getMessage even when parsing fails; null when nothing was read.
		String body = response == null ? null : new String(response, java.nio.charset.Charset.forName("UTF-8"));
		// No parse after a transport error or for file replies; a parse failure becomes the
		// recorded error.
		if (error == null && !api.isRespFile() && response != null) {
			if (!generic.readBytes(response))
				error = generic.getError();
		}
		api.setLastExchange(httpurl, statuscode, body, error);
	}

	/** Sends a plain GET to the URL this service was made for; the reply stays in getResponse(). */
	public void process() {
		// Errors are dropped here; a failure leaves getResponse() null, and getStatuscode() -1
		// when no reply came.
		exchange(null, false, false);
	}

	/** Sends the body written by in and gives the reply to out. */
	public void process(HttpClientProcess in, HttpClientProcess out) throws IOException {
		if (api != null)
			httpurl = buildUrl(api);
		String error = exchange(in, in != null && in.hasRequestBody(), true);
		// Thrown only when no HTTP code came; a later failure is not thrown, and out is then not
		// called as response stays null.
		if (error != null && statuscode < 0)
			throw new IOException(error);
		if (out != null && response != null)
			out.readFromInputStream(new ByteArrayInputStream(response));
	}

	/** One request; returns the error text, or null. */
	private String exchange(HttpClientProcess in, boolean withBody, boolean useApi) {
		// Reset first so a failed call never shows the previous call's code, headers or body.
		statuscode = -1;
		response = null;
		headerfields = java.util.Collections.emptyMap();
		time.start();
		HttpURLConnection conn = null;
		try {
			httpurl = useApi && api != null ? buildUrl(api) : gethttpurl();
			conn = (HttpURLConnection) getURLConnection();
			String method = useApi && api != null && api.isPost() ? "POST" : "GET";
			// A body forces POST even when the Api would send a GET.
			conn.setRequestMethod(withBody ? "POST" : method);
			if (useApi)
				initialURLConnection(conn);
			else
				applyRequestProperties(conn);
			if (withBody) {
				conn.setDoOutput(true);
				// The XML type is a default for the Api body only; a Content-Type already set is
				// kept.
				if (in instanceof GenericHttpClientProcess && conn.getRequestProperty("Content-Type") == null)
					conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
				OutputStream os = conn.getOutputStream();
				try {
					in.writeToOutputStream(os);
				} finally {
					os.close();
				}
			} else if ("POST".equals(conn.getRequestMethod())) {
				// A POST with no body still sends an empty one, so the request carries
				// Content-Length 0.
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(0);
				conn.getOutputStream().close();
			}
			loadStatus(conn);
			response = readBody(conn, statuscode);
			return null;
		} catch (Exception e) {
			// Every failure ends here as text instead of a throw.
			return e.toString();
		} finally {
			time.stop();
			// The body is already in memory, so the connection is released after each exchange.
			if (conn != null)
				conn.disconnect();
		}
	}

	/**
	 * Opens the connection of the Api, tells the callbacks, and holds it until a callback's stop()
	 * returns true or the timeout (ms, when above 0) has passed.
	 */
	public void justOpenTheConnection(long timeout) throws IOException {
		HttpURLConnection conn = open(gethttpurl(), redirect);
		initialURLConnection(conn);
		conn.connect();
		try {
			for (ClientServiceCallBackListener cb : callbacks)
				cb.connectionopened();
			long start = System.currentTimeMillis();
			while (true) {
				boolean stop = false;
				// Every callback's stop() is asked each round, even after one has said true.
				for (ClientServiceCallBackListener cb : callbacks)
					if (cb.stop())
						stop = true;
				// A timeout of 0 or less waits only for a callback's stop().
				if (stop || (timeout > 0 && System.currentTimeMillis() - start >= timeout))
					break;
				try {
					// Polls every 100 ms, so a stop is seen up to about 100 ms late.
					Thread.sleep(100);
				} catch (InterruptedException e) {
					// The interrupt flag is set again so the caller can see it, and the wait ends.
					Thread.currentThread().interrupt();
					break;
				}
			}
		} finally {
			// Closed however the wait ends, including when a callback throws.
			conn.disconnect();
		}
	}

	/** The time the last request took. */
	public static class UsedTime {
		private long begin;
		private long end;

		void start() {
			begin = System.currentTimeMillis();
			// end 0 marks a running request; usedTime() then measures up to now.
			end = 0;
		}

		void stop() {
			end = System.currentTimeMillis();
		}

		/** Milliseconds of the last request. */
		public long usedTime() {
			// e.g. begin 1000, end 0, now 1250 gives 250 while running.
			return (end == 0 ? System.currentTimeMillis() : end) - begin;
		}
	}
}
