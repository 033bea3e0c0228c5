/*
 * Serves a fixed number of ASCII '0' bytes and then -1. When the limit is positive, it sleeps one
 * second after each full batch of bandwidthBytepersec bytes to throttle readers.
 */
package com.zallenor.test.api.io;

import com.zallenor.test.util.ThreadUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 控制頻寬限制的Input Stream
 */
public class BandwidthControlInputStream extends InputStream {

	private long count;

	private ByteArrayOutputStream keep ;

	private int samedata = -1;
	private long bandwidthBytepersec;
	private long bandwidthcheck;
	private long length;
	private boolean check;


	/**
	 * @param length 資料長度.
	 * @param bandwidthBytepersecPersec 頻寬bytes/Second限制.
	 */
	public BandwidthControlInputStream(long length,long bandwidthBytepersecPersec) {
		this.length = length;
		this.bandwidthBytepersec = bandwidthBytepersecPersec;
		// A limit of zero or less turns throttling off entirely.
		this.check = this.bandwidthBytepersec > 0;
	}

	@Override
	public int read() throws IOException {
		int c = -1;
		// The counter also advances after the end, so every later read keeps returning -1.
		count++;
		if (count <= length) {
			c = '0';

			if(check){
                // With a limit of 1000, the 1000th byte makes the counter reach 1000, so it resets
                // and sleeps. This gives roughly 1000 bytes per second of read time.
                if (++bandwidthcheck >= bandwidthBytepersec) {
                    bandwidthcheck = 0;
                    ThreadUtil.sleep_one_sec();
                }
			}
		}
		return c;
	}

	/**
	 * 取得keepdata的資料內容
	 */
	public ByteArrayOutputStream getKeep() {
		return keep;
	}

	@Override
	public int available() throws IOException {
		// Values above Integer.MAX_VALUE are truncated by the int cast.
		return (int) length;
	}

	public int getSamedata() {
		return samedata;
	}

	public long getLength() {
		return length;
	}

}
