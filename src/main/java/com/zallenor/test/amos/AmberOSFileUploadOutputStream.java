package com.zallenor.test.amos;

import com.zallenor.cloud.amos.client.ClienletUploadFile;

import java.io.IOException;
import java.io.OutputStream;

/**
 * OutputStream whose bytes are the body of an upload through the given client; writes, flush and
 * close go to the stream the client opens, and closing it completes the upload.
 */
public class AmberOSFileUploadOutputStream extends OutputStream {
	private OutputStream out;

	/**
	 * The client's stream is opened here, at construction, so an IOException from the client
	 * surfaces now rather than on the first write.
	 */
	public AmberOSFileUploadOutputStream(ClienletUploadFile client) throws IOException {
		this.out = client.getOutputStream();
	}

	@Override
	public void write(int b) throws IOException {
		this.out.write(b);
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		// The whole range goes on in one call instead of the byte-by-byte loop OutputStream would
		// use.
		this.out.write(b, off, len);
	}

	@Override
	public void flush() throws IOException {
		this.out.flush();
	}

	@Override
	public void close() throws IOException {
		this.out.close();
	}
}
