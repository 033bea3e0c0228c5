/*
 * Opens one streamed POST per replica URL, copies every write to all of them, and collects the
 * HTTP status codes only when the stream is closed. The caller must write the whole file and then
 * close the stream, because until close no response is read and the upload is not known to have
 * succeeded.
 */
package com.zallenor.cloud.amos.client;

import com.zallenor.cloud.amos.AmberOSToken;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Uploads one file to one or two storage locations (replicas): the bytes written to
 * {@link #getOutputStream()} go as a streamed POST body to every location, and closing the stream
 * completes the uploads. A location that does not answer 2xx fails the close with an IOException.
 */
public class ClienletUploadFile {

	/**
	 * These two headers carry the credentials of AmberOSToken on every replica request, so all
	 * replicas see the same log key and token.
	 */
	static final String HEADER_LOG_KEY = "x-logkey";
	static final String HEADER_MD_TOKEN = "x-mdtoken";

	private final AmberOSToken token;
	private final List<String> urls = new ArrayList<String>();

	public ClienletUploadFile(AmberOSToken token, String url) {
		this.token = token;
		urls.add(url);
	}

	public ClienletUploadFile(AmberOSToken token, String url1, String url2) {
		this(token, url1);
		urls.add(url2);
	}

	public OutputStream getOutputStream() throws IOException {
		final List<HttpURLConnection> conns = new ArrayList<HttpURLConnection>();
		final List<OutputStream> outs = new ArrayList<OutputStream>();
		// The token and log key are fetched once, before any connection opens, so both replicas
		// get identical credentials. A metadata refusal surfaces here as an IOException.
		String mdToken = token.getMdToken();
		String logKey = token.getLogKey();
		for (String url : urls) {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Chunked mode sends the body as it is written, in 8192-byte chunks, instead of
			// buffering the whole file to learn its length.
			conn.setChunkedStreamingMode(8192);
			conn.setRequestProperty("Content-Type", "application/octet-stream");
			conn.setRequestProperty(HEADER_LOG_KEY, logKey);
			conn.setRequestProperty(HEADER_MD_TOKEN, mdToken);
			conns.add(conn);
			outs.add(conn.getOutputStream());
		}
		// Each call to getOutputStream opens a new set of connections, so two calls start two
		// separate uploads of the file.
		return new OutputStream() {
			private boolean closed;

			@Override
			public void write(int b) throws IOException {
				for (OutputStream out : outs)
					out.write(b);
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				for (OutputStream out : outs)
					out.write(b, off, len);
			}

			@Override
			public void flush() throws IOException {
				for (OutputStream out : outs)
					out.flush();
			}

			@Override
			public void close() throws IOException {
				// A second close returns at once, so the responses are not read again and the
				// connections are not disconnected twice.
				if (closed)
					return;
				closed = true;
				IOException failure = null;
				// Every replica is closed and its status read even after an earlier one failed,
				// and only the last failure is thrown.
				for (int i = 0; i < conns.size(); i++) {
					HttpURLConnection conn = conns.get(i);
					try {
						outs.get(i).close();
						int code = conn.getResponseCode();
						// Integer division keeps the hundreds digit: 201 gives 2 and passes, while
						// 304 gives 3 and fails.
						if (code / 100 != 2)
							failure = new IOException("upload to " + conn.getURL() + " answered HTTP " + code);
					} catch (IOException e) {
						failure = e;
					} finally {
						conn.disconnect();
					}
				}
				if (failure != null)
					throw failure;
			}
		};
	}
}
