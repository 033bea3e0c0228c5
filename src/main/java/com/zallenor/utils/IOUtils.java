package com.zallenor.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream copy and quiet close.
 */
public class IOUtils {

	public static final int DEFULT_BUFFER_LENGHT = 8192;

	/** Copies in to out until the end of in; returns the number of bytes copied. */
	public static long copyIO(InputStream in, OutputStream out) throws IOException {
		return copyIO(in, out, DEFULT_BUFFER_LENGHT);
	}

	/** Copies in to out until the end of in, reading at most bufferLength bytes at a time. */
	public static long copyIO(InputStream in, OutputStream out, int bufferLength) throws IOException {
		byte[] buffer = new byte[bufferLength > 0 ? bufferLength : DEFULT_BUFFER_LENGHT];
		long total = 0;
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			total += n;
		}
		out.flush();
		return total;
	}

	public static void closeQuitely(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
			// quiet by intent
		}
	}

	public static void closeQuitely(InputStream in, OutputStream out) {
		closeQuitely(in);
		closeQuitely(out);
	}
}
