package com.zallenor.qed.client.httpclient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.FilePartSource;
import org.apache.commons.httpclient.methods.multipart.PartSource;

/**
 * A multipart file part whose name is the file name, read from a file or from a stream of a
 * given length.
 */
public class FileSourcePart extends FilePart {

	public FileSourcePart(String filename, File file, String contentType, String charset) throws FileNotFoundException {
		super(filename, new FilePartSource(filename, file), contentType, charset);
	}

	public FileSourcePart(String filename, InputStream in, long length, String charset) {
		super(filename, new StreamPartSource(filename, in, length), null, charset);
	}

	/** A part source over a stream that can be read once. */
	static class StreamPartSource implements PartSource {
		private final String name;
		private final InputStream in;
		private final long length;

		StreamPartSource(String name, InputStream in, long length) {
			this.name = name;
			this.in = in;
			this.length = length;
		}

		public long getLength() {
			return length;
		}

		public String getFileName() {
			return name;
		}

		public InputStream createInputStream() throws IOException {
			return in;
		}
	}
}
