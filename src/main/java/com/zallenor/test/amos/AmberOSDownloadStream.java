/*
 * Downloads a file over HTTP: it tries each given base URL with "/download" added, plus an
 * optional startByte/endByte query, until one connection opens. The constructor does all the
 * network work and keeps the connection and its response body. The read, skip, available, reset
 * and close calls then go straight to that body. close also disconnects the connection.
 */
package com.zallenor.test.amos;

import com.zallenor.cloud.amos.AmberOSToken;
import com.zallenor.http.api.RestAPIErrorResponse;
import com.zallenor.http.api.RestAPIException;
import com.zallenor.http.api.ReturnCode;
import com.zallenor.utils.IOUtils;
import com.zallenor.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

public class AmberOSDownloadStream extends InputStream {
	private AmberOSToken token;
	private HttpURLConnection conn;
	private InputStream in;

	public AmberOSDownloadStream(AmberOSToken amosToken, String[] urlArray) throws MalformedURLException, IOException, RestAPIException {
		this(amosToken, urlArray, null, null);
	}

	public AmberOSDownloadStream(AmberOSToken amosToken, String[] urlArray, Long startByte, Long endByte) throws MalformedURLException, IOException, RestAPIException {
		this.token = amosToken;
		// Works on a copy, so the caller's array keeps its original URLs.
		String[] urlArr = Arrays.copyOf(urlArray, urlArray.length);
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < urlArr.length; i++) {
			urlArr[i] = buf.append(urlArr[i]).append("/download").toString();
			buf.delete(0, buf.length());
		}
		// The range is added only when both bounds are given; one bound alone is ignored. With 0
		// and 99, an entry ends in "/download?startByte=0&endByte=99".
		if (null != startByte && null != endByte) {
			StringBuilder sb = new StringBuilder();
			String start_end = sb.append("?startByte=").append(startByte).append("&endByte=").append(endByte).toString();
			for (int i = 0; i < urlArr.length; i++) {
				urlArr[i] = urlArr[i] + start_end;
			}
		}
		// With an empty array the loop never runs, so no connection is made and in stays null.
		URL url = null;
		// Try each URL in turn; only a failure on the last one is reported.
		for (int i = 0; i < urlArr.length; i++) {
			try {
				url = new URL(urlArr[i]);
				this.conn = (HttpURLConnection) url.openConnection();
				// Each attempt sends the token's log key and MD token as headers.
				this.conn.setRequestProperty("x-logkey", this.token.getLogKey());
				this.conn.setRequestProperty(AmberOSUploadFacade.HEADER_MD_TOKEN, this.token.getMdToken());
				this.conn.setDoInput(true);
				this.conn.setDoOutput(true);
				this.conn.setRequestMethod("GET");
				this.conn.connect();
				this.in = this.conn.getInputStream();
			} catch (IOException e) {
				if (i < (urlArr.length - 1)) {
					continue;
				}
				// A 403 on the last URL becomes an AMBERS_ATHFIL error that names the MD token.
				if (null != this.conn && this.conn.getResponseCode() == 403) {
					throw new RestAPIException(ReturnCode.AMBERS_ATHFIL, StringUtils.strcat(new CharSequence[]{"Invalid MDToken - ", this.token.getMdToken()}));
				}
				// A 500 response body is parsed as an error response, and its return code and
				// message become the thrown exception; the error stream is closed either way.
				if (null != this.conn && this.conn.getResponseCode() == 500) {
					InputStream errin = null;
					try {
						errin = this.conn.getErrorStream();
						RestAPIErrorResponse errorrsp = new RestAPIErrorResponse(errin);
						throw new RestAPIException(errorrsp.getRet(), errorrsp.getMessage());
					} finally {
						IOUtils.closeQuitely(errin);
					}
				}
				// Any other failure on the last URL rethrows the original IOException.
				throw e;
			}
			// Stops at the first URL that opens, so conn and in both refer to that connection.
			break;
		}
	}

	@Override
	public int read() throws IOException {
		return this.in.read();
	}

	@Override
	public int read(byte[] b) throws IOException {
		return this.in.read(b);
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return this.in.read(b, off, len);
	}

	@Override
	public int available() throws IOException {
		return this.in.available();
	}

	@Override
	public void close() throws IOException {
		// Closes the body before disconnecting the connection that produced it.
		this.in.close();
		this.conn.disconnect();
	}

	@Override
	public boolean markSupported() {
		return this.in.markSupported();
	}

	@Override
	public synchronized void reset() throws IOException {
		this.in.reset();
	}

	@Override
	public long skip(long n) throws IOException {
		return this.in.skip(n);
	}

}
