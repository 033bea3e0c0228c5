package com.zallenor.test.api.io;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.BufferDownloadResult;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.utils.codec.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.CRC32;

/**
 * Reads a file in chunks of at most blen bytes, starting at boff, each chunk checked by CRC32
 * before use.
 */
public class BufferDownloadInputStream extends InputStream {

	protected Token token; // 認證權杖

	protected long fileid; // 下載實體檔案代碼

	protected long filesize;

	protected long boff; // 讀取資料起始位置

	protected int blen; // 讀取資料長度

	private static final int DEFAULT_LENGTH = 16 * 1024;

	private int tidx;

	private byte[] trunk;

	private EeeStorageCookie cookie;

	/**
	 * 透過 Buffer Download 取得檔案 InputStream
	 * @param token 認證權杖
	 * @param fileid 下載實體檔案代碼
	 */
	public BufferDownloadInputStream(Token token, long fileid) {
		this(token, fileid, 0L, DEFAULT_LENGTH);
	}

	/**
	 * 透過 Buffer Download 取得檔案 InputStream
	 * @param token 認證權杖
	 * @param fileid 下載實體檔案代碼
	 * @param cookie 讀取資料時附帶的 Cookie
	 */
	public BufferDownloadInputStream(Token token, long fileid, EeeStorageCookie cookie) {
		this(token, fileid, 0L, DEFAULT_LENGTH);
		this.cookie = cookie;
	}

	/**
	 * 透過 Buffer Download 取得檔案 InputStream
	 * @param token 認證權杖
	 * @param fileid 下載實體檔案代碼
	 * @param blen 讀取資料長度
	 */
	public BufferDownloadInputStream(Token token, long fileid, int blen) {
		this(token, fileid, 0L, blen);
	}

	/**
	 * 透過 Buffer Download 取得檔案 InputStream
	 * @param token 認證權杖
	 * @param fileid 下載實體檔案代碼
	 * @param boff 讀取資料起始位置
	 * @param blen 讀取資料長度
	 */
	public BufferDownloadInputStream(Token token, long fileid, long boff, int blen) {
		this.token = token;
		this.fileid = fileid;
		this.boff = boff;
		this.blen = blen;
	}

	@Override
	public int read() throws IOException {
		// The first read fetches the first chunk from boff.
		if (trunk == null) {
			nextTrunk();
		} else if (tidx >= blen || tidx >= trunk.length) {
			// filesize only becomes known after the first chunk, so this end check is skipped
			// until then.
			if (boff + tidx >= filesize) {
				return -1;
			}
			// Advances by the bytes actually consumed, so the next request continues where this
			// chunk ended.
			boff += tidx;
			nextTrunk();
		}
		// Still null only when the very first response had no data, for example for an empty file.
		if (trunk == null) {
			return -1;
		}
		return trunk[tidx++] & 0x0ff;
	}

	private void nextTrunk() throws IOException {
		try {
			BufferDownloadResult rsp = readTrunk();
			// A response with zero length is accepted only at the end of the file.
			if (rsp.getBlen() > 0) {
				byte[] bytes = Base64.decodeFast(rsp.getData());
				CRC32 crc32 = new CRC32();
				crc32.update(bytes, 0, (int) rsp.getBlen());
				// Both sides are compared as signed ints, since the server value is an int.
				if (rsp.getCrc() != (int) crc32.getValue()) {
					throw new APIException("CRC32 checksum error.");
				}
				trunk = bytes;
				// blen only ever shrinks, to the server's chunk length, so later requests never ask
				// for more than it returned.
				blen = (int) Math.min(blen, rsp.getBlen());
				tidx = 0;
			} else if (boff < rsp.getSize()) {
				throw new APIException("Empty chunk before end of file.");
			}
			filesize = rsp.getSize();
		} catch (APIException ex) {
			throw new IOException(ex);
		}
	}

	/**
	 * 實際執行讀取資料內容
	 * @throws APIException
	 * @throws IOException
	 */
	protected BufferDownloadResult readTrunk() throws APIException, IOException {
		if(cookie == null){
			return FileRelayApi.readTrunk(token, fileid, boff, blen, "");
		}else{
			return FileRelayApi.readTrunk(token, fileid, boff, blen, "",false,cookie);
		}

	}

}
