package com.zallenor.test.api.io;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.FileTrunk;
import com.zallenor.qed.bean.FileTrunkResult;
import com.zallenor.qed.bean.Token;
import com.zallenor.test.api.FileRelayApi;

import java.io.IOException;

/**
 * Upload stream whose chunks go through the fast send path.
 */
public class FastUploadOutputStream extends FileTrunkOutputStream {


	/**
	 * 透過 File allocate & Upload 存入資料
	 * @param token 認證權杖
	 * @param parent 存放檔案的目錄代碼
	 * @param display 存放檔案名稱
	 * @param len 暫不使用，預留參數
	 * @throws APIException
	 * @throws IOException
	 */
	public FastUploadOutputStream(Token token, long parent, String display, int len) throws APIException, IOException {
		// len is accepted as an int and forwarded unchanged.
		super(token, String.valueOf(parent), display, len);
	}

	/**
	 * 透過 File allocate & Upload 存入資料
	 * @param token 認證權杖
	 * @param parent 存放檔案的目錄代碼
	 * @param display 存放檔案名稱
	 * @param len 暫不使用，預留參數
	 * @throws APIException
	 * @throws IOException
	 */
	public FastUploadOutputStream(Token token, String parent, String display, int len) throws APIException, IOException {
		super(token, parent, display, len);
	}

	/**
	 * Overload without size or attribute options; it replaces any handle already held.
	 */
	public void allocateHandle(Token token, String parent, String display, String fileid) throws APIException, IOException {
		this.handle = FileRelayApi.fileAllocate(token, parent, display, fileid);
	}

	@Override
	protected FileTrunkResult doSendTrunk(FileTrunk req) throws APIException, IOException {
		// No cookie is attached, unlike the base class.
		return FileRelayApi.sendTrunk(token, req, true, false);
	}
}
