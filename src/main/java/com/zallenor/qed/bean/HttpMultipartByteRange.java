/*
 * Holds a Content-Range string, a Content-Type string and the raw bytes of one part. The strings
 * are kept as given and never parsed here.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class HttpMultipartByteRange implements IBean {

	private static final long serialVersionUID = 1L;

	private String content_Range;
	private String content_Type;
	private byte[] data;

	public String getContent_Range() {
		return content_Range;
	}

	public void setContent_Range(String content_Range) {
		this.content_Range = content_Range;
	}

	public String getContent_Type() {
		return content_Type;
	}

	public void setContent_Type(String content_Type) {
		this.content_Type = content_Type;
	}

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		// Stores the array itself, not a copy, so later writes to the caller's array change this
		// part's data.
		this.data = data;
	}
}
