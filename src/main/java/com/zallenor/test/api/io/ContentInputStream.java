/*
 * Replays the given byte array one byte at a time. A null array is treated as empty.
 */
package com.zallenor.test.api.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * 提供Input Stream的讀取功能，讀取的內容是指定的byte內容.
 */
public class ContentInputStream extends InputStream {

	private byte[] data;

	private long length;

	private int _count;

	/**
	 * @param data 要讀取的byte內容.
	 */
	public ContentInputStream(byte[] data) {
		this.data = data;
		this.length = null == data ? 0 : data.length;
	}

	@Override
	public int read() throws IOException {
		int c = -1;
		if (_count < length) {
			// Masking with 0xff keeps returned bytes in 0..255, so -1 only ever means end of data.
			c =  data[_count] & 0xff;
			_count++;
		}
		return c;
	}


    @Override
    public int read(byte b[], int off, int len) throws IOException {
        if (b == null) {
            throw new NullPointerException();
        } else if (off < 0 || len < 0 || len > b.length - off) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return 0;
        }
    
        // If nothing is left and len is positive, the method returns -1 to signal end of stream,
        // not 0.
        if (_count >= length) {
        	return -1;
        }
        
        int c = -1;
        int i = 0;
        try {
        	while (i < len) {
        		c = read();
        		// This stops at the end and reports how many bytes were copied. With 5 bytes left
        		// and len 8, it returns 5, and the next call returns -1.
        		if (c == -1 && _count >= length) {
        			return i;
        		}
        		b[off + i] = (byte)c;
        		i++;
        	}
    	}catch (IOException ee) {
    		
    	}
        return i;
    }


	public long getLength() {
		return length;
	}

}
