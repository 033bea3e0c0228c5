/*
 * Counts each byte passed to write and discards it. toByteArray always returns an empty array.
 */
package com.zallenor.test.api.io;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 計數 byte 數量 java.io.ByteArrayOutputStream 的替代方式
 */
public class ByteCountOutputStream extends OutputStream {

	long count;

	@Override
	public void write(int b) throws IOException {
		count++;
	}

	public long getCount() {
		return count;
	}

	public byte[] toByteArray(){
		return new byte[0];
	}

}
