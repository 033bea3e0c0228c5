/*
 * Builds upload and download streams that all share one token. Upload locations get "/upload"
 * added, and download URLs are passed on to AmberOSDownloadStream. An IOException from building
 * either stream is wrapped as a RestAPIException with APIEXP_IO_ERR.
 */
package com.zallenor.test.amos;

import com.zallenor.cloud.amos.AmberOSToken;
import com.zallenor.cloud.amos.client.ClienletUploadFile;
import com.zallenor.http.api.RestAPIException;
import com.zallenor.http.api.ReturnCode;

import java.io.IOException;

public class AmberOSUploadFacade {
	private static final String UPLOAD = "/upload";
	/**
	 * Package-visible because AmberOSDownloadStream sends its MD token under this header name.
	 */
	static final String HEADER_MD_TOKEN = "x-mdtoken";

	private AmberOSToken token;

	public static AmberOSUploadFacade getInstance(AmberOSToken amosToken) {
		return new AmberOSUploadFacade(amosToken);
	}

	private AmberOSUploadFacade(AmberOSToken amosToken) {
		this.token = amosToken;
	}

	public AmberOSFileUploadOutputStream createFileUploadOutputStream(String location1, String location2) throws RestAPIException {
		ClienletUploadFile client = null == location2 ? new ClienletUploadFile(token, location1 + UPLOAD) : new ClienletUploadFile(token, location1 + UPLOAD, location2 + UPLOAD);
		try {
			return new AmberOSFileUploadOutputStream(client);
		} catch (IOException e) {
			throw new RestAPIException(ReturnCode.APIEXP_IO_ERR, e);
		}
	}

	/**
	 * Only IOException is wrapped here; a RestAPIException from the stream, such as the 403 or 500
	 * mapping, passes through unchanged.
	 */
	public AmberOSDownloadStream createFileInputStream(String[] urlArr) throws RestAPIException {
		try {
			return new AmberOSDownloadStream(token, urlArr);
		} catch (IOException e) {
			throw new RestAPIException(ReturnCode.APIEXP_IO_ERR, e);
		}
	}

	/**
	 * Same as the form above, but the range is applied only when both bounds are non-null.
	 */
	public AmberOSDownloadStream createFileInputStream(String[] urlArr, Long startByte, Long endByte) throws RestAPIException {
		try {
			return new AmberOSDownloadStream(token, urlArr, startByte, endByte);
		} catch (IOException e) {
			throw new RestAPIException(ReturnCode.APIEXP_IO_ERR, e);
		}
	}

}
