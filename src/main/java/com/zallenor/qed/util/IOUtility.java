package com.zallenor.qed.util;

import com.zallenor.utils.IOUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * Stream and connection helpers of the tests.
 */
public class IOUtility {

	/**
	 * Used when checkconnect is given a negative timeout.
	 */
	static final int DEFAULT_CONNECT_TIMEOUT = 5000;
	/**
	 * Shorter, so getRealhost falls back quickly when the token host does not answer.
	 */
	static final int REALHOST_CONNECT_TIMEOUT = 3000;

	/** true when both arrays hold the same bytes; a mismatch is printed. */
	public static boolean checkBytesSame(byte[] a, byte[] b) {
		return checkBytesSame(a, b, true);
	}

	/**
	 * true when both arrays hold the same bytes; with showDifference a mismatch is printed
	 * (lengths or first differing offset).
	 */
	public static boolean checkBytesSame(byte[] a, byte[] b, boolean showDifference) {
		// The same reference, both null included, counts as equal.
		if (a == b)
			return true;
		if (a == null || b == null) {
			if (showDifference)
				System.out.println("checkBytesSame: one side is null");
			return false;
		}
		// The common prefix is compared first, so when one array is a prefix of the other the
		// length message is printed, not an offset.
		int n = Math.min(a.length, b.length);
		for (int i = 0; i < n; i++) {
			if (a[i] != b[i]) {
				if (showDifference)
					System.out.println("checkBytesSame: first difference at " + i + " (" + a[i] + " != " + b[i] + ")");
				return false;
			}
		}
		if (a.length != b.length) {
			if (showDifference)
				System.out.println("checkBytesSame: lengths " + a.length + " != " + b.length);
			return false;
		}
		return true;
	}

	/**
	 * true when a TCP connection to host opens within timeout ms (a negative timeout means
	 * 5000). host is "host[:port]", optionally with scheme and path; the port defaults to 443 for
	 * https and 80 otherwise.
	 */
	public static boolean checkconnect(String host, int timeout) {
		if (host == null || host.length() == 0)
			return false;
		boolean https = host.startsWith("https://");
		String h = host;
		int scheme = h.indexOf("://");
		if (scheme >= 0)
			h = h.substring(scheme + 3);
		int slash = h.indexOf('/');
		if (slash >= 0)
			h = h.substring(0, slash);
		int port = https ? 443 : 80;
		// The last ':' separates the port, e.g. "h:8443" gives port 8443.
		int colon = h.lastIndexOf(':');
		try {
			if (colon >= 0) {
				port = Integer.parseInt(h.substring(colon + 1));
				h = h.substring(0, colon);
			}
		} catch (NumberFormatException e) {
			// A non-numeric port counts as unreachable.
			return false;
		}
		Socket socket = new Socket();
		try {
			// A timeout of 0 is passed on and, for Socket.connect, means waiting without limit.
			socket.connect(new InetSocketAddress(h, port), timeout < 0 ? DEFAULT_CONNECT_TIMEOUT : timeout);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			// Closed on success too: only reachability is tested.
			IOUtils.closeQuitely(socket);
		}
	}

	/**
	 * The host a reply named (tokenHost) when it can be reached, else the configured host: in a
	 * lab the service may hand out addresses that only its own network reaches.
	 */
	public static String getRealhost(String tokenHost, String configuredHost) {
		// With no configured host the token host is returned without probing; a null token host
		// fails the probe and yields the configured one.
		if (configuredHost == null || checkconnect(tokenHost, REALHOST_CONNECT_TIMEOUT))
			return tokenHost;
		return configuredHost;
	}

	/** Copies in to every out until the end of in, bufferSize bytes at a time; returns the byte count. */
	public static long copyIO(InputStream in, int bufferSize, OutputStream... outs) throws IOException {
		return copy(in, bufferSize, false, outs);
	}

	/** copyIO that prints the running byte count after each block. */
	public static long copyIO_Printcount(InputStream in, int bufferSize, OutputStream out) throws IOException {
		return copy(in, bufferSize, true, out);
	}

	private static long copy(InputStream in, int bufferSize, boolean print, OutputStream... outs) throws IOException {
		// A bufferSize of 0 or less falls back to the IOUtils default.
		byte[] buffer = new byte[bufferSize > 0 ? bufferSize : IOUtils.DEFULT_BUFFER_LENGHT];
		long total = 0;
		int n;
		// Each block is written to every output before the next read; a failing write ends the
		// copy with its IOException.
		while ((n = in.read(buffer)) != -1) {
			for (OutputStream out : outs)
				out.write(buffer, 0, n);
			total += n;
			if (print)
				System.out.println("copied " + total);
		}
		// Outputs are flushed but not closed; closing is up to the caller.
		for (OutputStream out : outs)
			out.flush();
		return total;
	}

	/** Closes in and every out, ignoring failures. */
	public static void closeQuitely(InputStream in, OutputStream... outs) {
		IOUtils.closeQuitely(in);
		for (OutputStream out : outs)
			IOUtils.closeQuitely(out);
	}
}
