/*
 * Computes the SHA-1 of a file by streaming it through a MessageDigest in 8 KB blocks, so a large
 * file is never held in memory, and formats the digest with ByteUtils.
 */
package com.zallenor.qed.util.checkSum;

import com.zallenor.utils.ByteUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Digests of a file's content.
 */
public class DigestCheckSum {

	private final File file;

	public DigestCheckSum(File file) {
		this.file = file;
	}

	/** Lower-case hex SHA-1 (40 digits) of the file. */
	public String getSHA1() throws IOException {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		InputStream in = new FileInputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1)
				md.update(buffer, 0, n);
		} finally {
			// Closing in finally releases the file handle even when a read throws.
			in.close();
		}
		return ByteUtils.getHexString(md.digest());
	}
}
