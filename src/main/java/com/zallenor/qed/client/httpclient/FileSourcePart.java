package com.zallenor.qed.client.httpclient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.httpclient.methods.multipart.FilePart;
import org.apache.commons.httpclient.methods.multipart.FilePartSource;
import org.apache.commons.httpclient.methods.multipart.PartSource;
import org.apache.commons.httpclient.util.EncodingUtil;

/**
 * A multipart file part whose name is the file name, read from a file or from a stream of a
 * given length.
 */
public class FileSourcePart extends FilePart {

	private static final String FILE_NAME = "; filename=";

	public FileSourcePart(String filename, File file, String contentType, String charset) throws FileNotFoundException {
		// FilePartSource throws FileNotFoundException when the file cannot be read.
		super(filename, new FilePartSource(filename, file), contentType, charset);
	}

	public FileSourcePart(String filename, InputStream in, long length, String charset) {
		// A null content type lets FilePart use its default, application/octet-stream.
		super(filename, new StreamPartSource(filename, in, length), null, charset);
	}

	/** Writes the file name in the part's charset, so names beyond ASCII arrive as sent. */
	@Override
	protected void sendDispositionHeader(OutputStream out) throws IOException {
		out.write(CONTENT_DISPOSITION_BYTES);
		out.write(QUOTE_BYTES);
		// The part name stays ASCII; only the file name uses the part's charset.
		out.write(EncodingUtil.getAsciiBytes(getName()));
		out.write(QUOTE_BYTES);
		String filename = getSource().getFileName();
		if (filename != null) {
			out.write(EncodingUtil.getAsciiBytes(FILE_NAME));
			out.write(QUOTE_BYTES);
			// Without a charset the file name is written as ASCII.
			out.write(getCharSet() == null ? EncodingUtil.getAsciiBytes(filename)
					: EncodingUtil.getBytes(filename, getCharSet()));
			out.write(QUOTE_BYTES);
		}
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
			// Must equal the bytes the stream yields, as the part's declared size comes from it.
			return length;
		}

		public String getFileName() {
			return name;
		}

		public InputStream createInputStream() throws IOException {
			// Always the same stream, so a second send reads on from where the first stopped.
			return in;
		}
	}
}
