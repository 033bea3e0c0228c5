package com.zallenor.test.api.io;

import com.zallenor.qed.util.InfectedContentCreartor;

import java.io.IOException;
import java.io.InputStream;

/**
 * 提供Input Stream的讀取功能，讀取的內容是含有病毒字樣的測試內容。
 */
public class InfectedByteGenerateInputStream extends InputStream {

	private long length;

	private long count;

	/**
	 * Shared by all instances and loaded once when the class is initialised.
	 */
	private static byte[] content;

	public static int getcontentlen(){
		return content.length;
	}

	// 病毒字樣的測試內容
	static {
		content = InfectedContentCreartor.getSimpleInfectedContent();
	}

	/**
	 * Construct an InputStream that reads only the infected content.
	 */
	public InfectedByteGenerateInputStream() {
		this.length =content.length ;
		this.count = 0;
	}

	/**
	 * Construct an InputStream that reads the infected content followed by extra data.
	 *
	 * @param append 病毒內容之後附加的資料長度
	 */
	public InfectedByteGenerateInputStream(long append) {
		this.length = content.length + append;
		this.count = 0;
	}

	@Override
	public int read() throws IOException {

		int c = -1;

		// The infected content always comes first, byte for byte; its signed byte values are
		// returned as is.
		if (count < content.length) {
			c = content[(int) count];
		}else if (count < length) { // 產生病毒內容後，其餘的資料為隨機產生
			// The filler is 26 consecutive characters starting at '0', that is '0' through 'J'.
			c = (int) (Math.random() * ('Z' - 'A' + 1)) + '0';
		}

		// The count keeps rising after the end, so later reads keep returning -1.
		count++;
		return c;
	}

	public long getLength() {
		return length;
	}

}
