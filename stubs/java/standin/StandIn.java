/*
 * Stand-in for the cloud service as a whole (service portal, service gateway, info/file relay, web relay, search,
 * metadata, gsrss, oeo, license, manager studio, authentication broker, device manager and device cloud, solr
 * commander, OTM, coral, chameleon DB, omniutils, monitor, homecloud wake-on-WAN). It starts every listener on the
 * loopback ports of the lab settings: HTTP 127.0.0.1:18080, HTTPS 127.0.0.1:18443 (self-signed key made at start;
 * each port takes both), the homecloud UDP/TCP keep-alive ports, the LAN access UDP port and an embedded ActiveMQ
 * broker for the rebuild-index queue. HTTP requests are dispatched by path.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.apache.activemq.broker.BrokerService;


public class StandIn {
	public static final String HOST = "127.0.0.1";
	public static final int HTTP_PORT = 18080;
	public static final int HTTPS_PORT = 18443;
	public static final String BROKER_URL = "tcp://127.0.0.1:61616";
	static final Charset UTF8 = Charset.forName("UTF-8");

	private static HttpListener http;
	private static HttpListener https;
	private static ExecutorService pool;
	private static BrokerService broker;
	private static Homecloud homecloud;
	private static byte[] aesKey;
	static ApiDefs defs;

	private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() % 100000000L + 100000L);

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in listening: http " + HOST + ":" + HTTP_PORT + ", https " + HOST + ":" + HTTPS_PORT
				+ ", homecloud udp " + Homecloud.UDP_PORT + " tcp " + Homecloud.TCP_PORT + ", lan udp " + Homecloud.LAN_PORT
				+ ", broker " + BROKER_URL + ", " + defs.size() + " api definitions");
		while (true)
			Thread.sleep(60000L);
	}

	/** Starts every listener (once); a second call while running does nothing. */
	public static synchronized void start() throws Exception {
		if (http != null)
			return;
		aesKey = loadAesKey();
		defs = ApiDefs.load();
		pool = Executors.newCachedThreadPool(new ThreadFactory() {
			public Thread newThread(Runnable r) {
				Thread t = new Thread(r, "standin-http");
				t.setDaemon(true);
				return t;
			}
		});
		try {
			SSLContext tls = sslContext();
			http = new HttpListener(HTTP_PORT, tls, DISPATCH, pool);
			https = new HttpListener(HTTPS_PORT, tls, DISPATCH, pool);
			homecloud = new Homecloud();
			homecloud.start();
			broker = new BrokerService();
			broker.setBrokerName("standin");
			broker.setPersistent(false);
			broker.setUseJmx(false);
			broker.setUseShutdownHook(false);
			broker.addConnector(BROKER_URL);
			broker.start();
			broker.waitUntilStarted();
		} catch (Exception e) {
			stop();
			throw e;
		}
	}

	/** Stops every listener and forgets the stored files. */
	public static synchronized void stop() {
		if (http != null)
			http.close();
		if (https != null)
			https.close();
		http = null;
		https = null;
		if (homecloud != null)
			homecloud.close();
		homecloud = null;
		if (broker != null) {
			try {
				broker.stop();
				broker.waitUntilStopped();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		broker = null;
		if (pool != null)
			pool.shutdownNow();
		pool = null;
		WebRelay.clear();
	}

	/** The address handed out for host fields: https port for names ending in ssl. */
	static String address(boolean ssl) {
		return HOST + ":" + (ssl ? HTTPS_PORT : HTTP_PORT);
	}

	static long nextId() {
		return SEQ.incrementAndGet();
	}

	static String nextToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	// ---- settings and crypto (key crypto.aes.key of qed/env/<env>.properties, AES/ECB/PKCS5Padding, Base64 text)

	private static byte[] loadAesKey() {
		String env = System.getProperty("qed.env", "lab");
		Properties p = new Properties();
		InputStream in = StandIn.class.getClassLoader().getResourceAsStream("qed/env/" + env + ".properties");
		try {
			if (in == null) {
				System.err.println("stand-in: qed/env/" + env + ".properties not on the class path, no AES");
				return null;
			}
			p.load(in);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			closeQuietly(in);
		}
		String key = p.getProperty("crypto.aes.key");
		return key == null ? null : key.trim().getBytes(UTF8);
	}

	/** Base64 text of the AES encryption of data. */
	static byte[] encrypt(byte[] data) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
		return Base64.getEncoder().encodeToString(c.doFinal(data)).getBytes(UTF8);
	}

	/** Reverses encrypt; null when there is no key or the text does not decode. */
	static byte[] decrypt(byte[] base64) {
		if (aesKey == null)
			return null;
		try {
			byte[] raw = Base64.getMimeDecoder().decode(new String(base64, UTF8).trim());
			Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
			c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(aesKey, "AES"));
			return c.doFinal(raw);
		} catch (Exception e) {
			return null;
		}
	}

	/** A self-signed key made by the JDK keytool into a temporary keystore. */
	private static SSLContext sslContext() throws Exception {
		File ks = File.createTempFile("standin", ".jks");
		ks.delete();
		ks.deleteOnExit();
		char[] pw = "standin".toCharArray();
		String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
		Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048",
				"-validity", "3650", "-dname", "CN=" + HOST, "-keystore", ks.getPath(), "-storetype", "JKS",
				"-storepass", "standin", "-keypass", "standin").redirectErrorStream(true).start();
		byte[] out = readAll(p.getInputStream());
		if (p.waitFor() != 0)
			throw new IOException("keytool failed: " + new String(out, UTF8));
		KeyStore store = KeyStore.getInstance("JKS");
		FileInputStream in = new FileInputStream(ks);
		try {
			store.load(in, pw);
		} finally {
			in.close();
		}
		ks.delete();
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(store, pw);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		return ctx;
	}

	// ---- HTTP

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[65536];
		int n;
		while ((n = in.read(b)) > 0)
			out.write(b, 0, n);
		return out.toByteArray();
	}

	static void closeQuietly(java.io.Closeable c) {
		try {
			if (c != null)
				c.close();
		} catch (IOException e) {
			// nothing to do
		}
	}

	static String urlDecode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static void parseQuery(String q, Map<String, List<String>> into) {
		if (q == null || q.length() == 0)
			return;
		for (String pair : q.split("&")) {
			if (pair.length() == 0)
				continue;
			int eq = pair.indexOf('=');
			String k = urlDecode(eq < 0 ? pair : pair.substring(0, eq));
			String v = eq < 0 ? "" : urlDecode(pair.substring(eq + 1));
			List<String> l = into.get(k);
			if (l == null)
				into.put(k, l = new ArrayList<String>());
			l.add(v);
		}
	}

	/** One HTTP request and its reply. */
	static final class Call {
		final boolean secure;
		final String method;
		final String path;
		final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
		final byte[] body;
		private final Map<String, String> headers;
		private final List<String[]> replyHeaders = HttpListener.newHeaders();
		private final OutputStream out;
		private boolean sent;

		Call(boolean secure, String method, String path, String rawQuery, Map<String, String> headers, byte[] body,
				OutputStream out) {
			this.secure = secure;
			this.method = method;
			this.path = path;
			this.headers = headers;
			this.body = body;
			this.out = out;
			parseQuery(rawQuery, params);
			String type = header("Content-Type");
			if (type != null && type.toLowerCase().startsWith("application/x-www-form-urlencoded") && !ApiResponder.looksXml(body)
					&& !new String(body, UTF8).trim().startsWith("{"))
				parseQuery(new String(body, UTF8), params);
		}

		String param(String name) {
			List<String> l = params.get(name);
			return l == null || l.isEmpty() ? null : l.get(0);
		}

		String header(String name) {
			return headers.get(name);
		}

		void addHeader(String name, String value) {
			replyHeaders.add(new String[] { name, value });
		}

		boolean isSent() {
			return sent;
		}

		void send(int code, String type, byte[] data) throws IOException {
			if (type != null)
				addHeader("Content-Type", type);
			sent = true;
			HttpListener.write(out, method, code, replyHeaders, data);
		}

		void text(int code, String s) throws IOException {
			send(code, "text/plain; charset=utf-8", s.getBytes(UTF8));
		}

		void redirect(String location) throws IOException {
			addHeader("Location", location);
			send(302, null, null);
		}
	}

	private static final HttpListener.Handler DISPATCH = new HttpListener.Handler() {
		public void handle(Call c) throws Exception {
			if (!WebRelay.handle(c) && !JsonEndpoints.handle(c) && !ApiResponder.handle(c))
				c.text(404, "no stand-in endpoint for " + c.path);
		}
	};
}
