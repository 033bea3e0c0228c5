package com.zallenor.test.api.io;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.BufferDownloadResult;
import com.zallenor.qed.bean.Token;
import com.zallenor.test.api.FileRelayApi;

import java.io.IOException;

/**
 * Same chunked download, but each chunk is requested through the fast read path.
 */
public class FastDownloadInputStream extends BufferDownloadInputStream {


	/**
	 * 透過 Buffer Download 取得檔案 InputStream
	 * @param token 認證權杖
	 * @param fileid 下載實體檔案代碼
	 */
	public FastDownloadInputStream(Token token, long fileid) {
		super(token, fileid);
	}

	/**
	 * 透過 Buffer Download 取得檔案 InputStream
	 * @param token 認證權杖
	 * @param fileid 下載實體檔案代碼
	 * @param blen 讀取資料長度
	 */
	public FastDownloadInputStream(Token token, long fileid, int blen) {
		super (token, fileid, blen);
	}

	/**
	 * 透過 Buffer Download 取得檔案 InputStream
	 * @param token 認證權杖
	 * @param fileid 下載實體檔案代碼
	 * @param boff 讀取資料起始位置
	 * @param blen 讀取資料長度
	 */
	public FastDownloadInputStream(Token token, long fileid, long boff, int blen) {
		super(token, fileid, boff, blen);
	}

	@Override
	public BufferDownloadResult readTrunk() throws APIException, IOException {
		// The transfer id is always empty here and the cookie is ignored.
		return FileRelayApi.readTrunk(token, fileid, boff, blen, "", true);
	}
}
