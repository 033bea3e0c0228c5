package com.zallenor.test.util.capacitycheck;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.Token;

import java.io.IOException;

/**
 * One way of adding a file for the capacity checks (file relay upload, web relay binary or direct
 * upload): upload(parent) adds one file and records its size, which the check reads back through
 * getFilesize.
 */
public abstract class ACapacityCheck_Upload {
	private final Token token;
	private final String userid;
	/**
	 * Stays 0 until setFilesize is called; getFilesize returns only what an upload recorded.
	 */
	private long filesize;

	public ACapacityCheck_Upload(Token token, String userid) {
		this.token = token;
		this.userid = userid;
	}

	/** Adds one file under parent and returns its size in bytes. */
	public abstract long upload(String parent) throws APIException, IOException;

	public Token getToken() {
		return token;
	}

	public String getUserid() {
		return userid;
	}

	public long getFilesize() {
		return filesize;
	}

	public void setFilesize(long filesize) {
		this.filesize = filesize;
	}
}
