package com.zallenor.test.api.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 提供Input Stream的讀取功能，讀取的內容是指定的長度，且內容是隨機亂數產生.
 */
public class RandomByteGenerateInputStream extends InputStream {

	/**
	 * Construct an InputStream that can read a random-byte content.
	 *
	 * @param length 指定資料長度
	 */
	public RandomByteGenerateInputStream(long length) {
		this.length = length;
		this.count = 0;
	}

	/**
	 * Construct an InputStream that can read a random-byte content.
	 *
	 * @param length 指定資料長度
	 * @param keepdata 是否紀錄傳給客戶端所有的資料
	 */
	public RandomByteGenerateInputStream(long length, boolean keepdata, boolean keepsame) {
		// Chains through the keepdata constructor so the keep buffer is created when needed.
		this(length, keepdata);
		this.length = length;
		this.count = 0;
		this.keepdata = keepdata;
		this.keepsame = keepsame;
	}

	/**
	 * Construct an InputStream that can read a random-byte content.
	 *
	 * @param length 指定資料長度
	 * @param keepdata 是否紀錄傳給客戶端所有的資料
	 */
	public RandomByteGenerateInputStream(long length, boolean keepdata, boolean keepsame, int keepsame_c) {
		// A preset value replaces the random one used in keepsame mode; a negative value lets the
		// first read pick one.
		this(length, keepdata, keepsame);
		this.samedata = keepsame_c;
	}

	/**
	 * Construct an InputStream that can read a random-byte content.
	 *
	 * @param length 指定資料長度
	 * @param keepdata 是否紀錄傳給客戶端所有的資料
	 */
	public RandomByteGenerateInputStream(long length, boolean keepdata) {
		this(length);
		this.keepdata = keepdata;
		if (keepdata) {
			this.keep = new ByteArrayOutputStream();
		}
	}

	private int getRandom(){
		// Returns an ASCII digit '0' through '9'.
		return (int) (Math.random() * ('9' - '0' + 1)) + '0';
	}

	@Override
	public int read() throws IOException {

		int c = -1;
		count++;

		if (count <= length) {
			if(keepsame){
				// In keepsame mode the value is chosen once and then repeated for the whole
				// stream.
				if(this.samedata < 0){
					this.samedata = getRandom();
				}

				c = this.samedata;

			}else{
				c = getRandom();
			}

			if (keepdata) {
				// Every byte returned is also recorded, so memory grows with the length read.
				keep.write(c);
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
    	// Reports the whole length, not what remains, truncated to int.
    	return (int) this.length;
    }

	private long length;

	private long count;

	private ByteArrayOutputStream keep ;

	private boolean keepdata;

	private boolean keepsame;

	private int samedata = -1;

	public int getSamedata() {
		return samedata;
	}

	public long getLength() {
		return length;
	}


}
