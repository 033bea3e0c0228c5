/*
 * Counts bytes without storing them. The bulk write adds len directly, so the count matches the
 * bytes that would have been written.
 */
package com.zallenor.test.api.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 計數 byte 數量 java.io.ByteArrayOutputStream 的替代方式
 */
public class DummyOutputStream extends OutputStream {

	private long _count;

	@Override
	public void write(int b) throws IOException {
		_count++;
	}

	@Override
	public void write(byte[] b, int off, int len) throws IOException {
		_count += len;
	}

	public long getCount() {
		return _count;
	}

}
