/*
 * Stand-in for the service's web servers: a small HTTP/1.1 listener that reads one request per connection, plain
 * or, when it begins with a TLS handshake, over TLS with the stand-in's key (a real host answers both on one
 * address), and hands it to the stand-in's dispatcher. Reply header names keep their case (Set-Cookie, Location,
 * Content-Disposition, X-Omni-Status...), which the test clients look up case-sensitively.
 */
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * An accept thread per port hands each socket to the shared pool. serve peeks one byte, and 0x16
 * switches the socket to TLS. It then reads the request line and headers, joining repeated headers
 * with ", ", and answers Expect: 100-continue before reading a chunked or Content-Length body. The
 * result goes to the handler as a Call, and a handler failure before any reply yields a 500 with
 * the throwable's text. write always adds Content-Length and Connection: close, drops the body for
 * HEAD, and gives unlisted codes the reason "Status".
 */
final class HttpListener {
	interface Handler {
		void handle(StandIn.Call c) throws Exception;
	}

	private final ServerSocket server;
	private final SSLContext tls;
	private final Handler handler;
	private final ExecutorService pool;
	private volatile boolean running = true;

	HttpListener(int port, SSLContext tls, Handler handler, ExecutorService pool) throws IOException {
		this.tls = tls;
		this.handler = handler;
		this.pool = pool;
		server = new ServerSocket();
		server.setReuseAddress(true);
		server.bind(new InetSocketAddress(InetAddress.getByName(StandIn.HOST), port), 200);
		Thread t = new Thread(new Runnable() {
			public void run() {
				accept();
			}
		}, "standin-accept-" + port);
		t.setDaemon(true);
		t.start();
	}

	void close() {
		running = false;
		StandIn.closeQuietly(server);
	}

	private void accept() {
		while (running) {
			try {
				final Socket s = server.accept();
				pool.execute(new Runnable() {
					public void run() {
						serve(s);
					}
				});
			} catch (IOException e) {
				if (running)
					e.printStackTrace();
			}
		}
	}

	private void serve(Socket s) {
		try {
			InputStream in = new BufferedInputStream(s.getInputStream());
			in.mark(1);
			boolean secure = in.read() == 0x16; // a TLS handshake record
			in.reset();
			if (secure) {
				s = tls.getSocketFactory().createSocket(s, in, true);
				((SSLSocket) s).startHandshake();
				in = new BufferedInputStream(s.getInputStream());
			}
			OutputStream out = s.getOutputStream();
			String line = readLine(in);
			if (line == null || line.length() == 0)
				return;
			String[] req = line.split(" ");
			if (req.length < 2)
				return;
			Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
			while ((line = readLine(in)) != null && line.length() > 0) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					String k = line.substring(0, colon).trim(), v = line.substring(colon + 1).trim();
					headers.put(k, headers.containsKey(k) ? headers.get(k) + ", " + v : v);
				}
			}
			if ("100-continue".equalsIgnoreCase(headers.get("Expect"))) {
				out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandIn.UTF8));
				out.flush();
			}
			byte[] body;
			if ("chunked".equalsIgnoreCase(headers.get("Transfer-Encoding")))
				body = readChunked(in);
			else if (headers.containsKey("Content-Length"))
				body = readFully(in, Integer.parseInt(headers.get("Content-Length").trim()));
			else
				body = new byte[0];
			String target = req[1];
			int q = target.indexOf('?');
			StandIn.Call c = new StandIn.Call(secure, req[0], StandIn.urlDecode((q < 0 ? target : target.substring(0, q)).replace("+", "%2B")),
					q < 0 ? null : target.substring(q + 1), headers, body, out);
			try {
				handler.handle(c);
			} catch (Throwable t) {
				t.printStackTrace();
				if (!c.isSent())
					c.send(500, "text/plain", String.valueOf(t).getBytes(StandIn.UTF8));
			}
		} catch (IOException e) {
			// the client went away or the TLS handshake failed
		} finally {
			StandIn.closeQuietly(s);
		}
	}

	/** Writes a complete reply; the connection closes after it. */
	static void write(OutputStream out, String method, int code, List<String[]> headers, byte[] data) throws IOException {
		StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(code).append(' ').append(reason(code)).append("\r\n");
		for (String[] h : headers)
			sb.append(h[0]).append(": ").append(h[1]).append("\r\n");
		int len = data == null ? 0 : data.length;
		sb.append("Content-Length: ").append(len).append("\r\nConnection: close\r\n\r\n");
		out.write(sb.toString().getBytes(StandIn.UTF8));
		if (len > 0 && !"HEAD".equals(method))
			out.write(data);
		out.flush();
	}

	private static String reason(int code) {
		switch (code) {
		case 200:
			return "OK";
		case 206:
			return "Partial Content";
		case 302:
			return "Found";
		case 304:
			return "Not Modified";
		case 404:
			return "Not Found";
		case 416:
			return "Requested Range Not Satisfiable";
		case 500:
			return "Internal Server Error";
		default:
			return "Status";
		}
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int ch;
		while ((ch = in.read()) >= 0) {
			if (ch == '\n')
				break;
			if (ch != '\r')
				b.write(ch);
		}
		if (ch < 0 && b.size() == 0)
			return null;
		return new String(b.toByteArray(), "ISO-8859-1");
	}

	private static byte[] readFully(InputStream in, int len) throws IOException {
		byte[] b = new byte[len];
		int off = 0, n;
		while (off < len && (n = in.read(b, off, len - off)) > 0)
			off += n;
		return off == len ? b : java.util.Arrays.copyOf(b, off);
	}

	private static byte[] readChunked(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		String line;
		while ((line = readLine(in)) != null) {
			int semi = line.indexOf(';');
			int size = Integer.parseInt((semi < 0 ? line : line.substring(0, semi)).trim(), 16);
			if (size == 0) {
				while ((line = readLine(in)) != null && line.length() > 0)
					; // trailers
				break;
			}
			out.write(readFully(in, size));
			readLine(in);
		}
		return out.toByteArray();
	}

	static List<String[]> newHeaders() {
		return new ArrayList<String[]>();
	}
}
