package com.zallenor.test.api.io;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.Attribute;
import com.zallenor.qed.bean.FileAllocate;
import com.zallenor.qed.bean.FileTrunk;
import com.zallenor.qed.bean.FileTrunkResult;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.utils.codec.Base64;

import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;

/**
 * Buffers written bytes into chunks sized by the server's allocation and sends each one with a
 * 1-based sequence number; close sends the final chunk.
 */
public class FileTrunkOutputStream extends OutputStream implements
		TestConstantCollection {

	// 用戶認證權杖
	protected Token token;

	// 檔案處理代碼
	protected FileAllocate handle;

	// 資料緩衝區游標
	protected int pos;

	// 目前資料區塊序號
	protected int current = 1;

	// 動態配置區塊代碼
	protected String fileid;

	// 資料緩衝區
	protected byte[] buffer;

	// 電腦編號
	private String computerseq;

	// windowsmode
	private boolean windowsmode;

	private Attribute attribute;

	private int status;

	private EeeStorageCookie addcookie;

	/**
	 * 透過 File allocate & Upload 存入資料
	 *
	 * @param token
	 *            認證權杖
	 * @param parent
	 *            存放檔案的目錄代碼
	 * @param display
	 *            存放檔案名稱
	 * @param len
	 *            暫不使用，預留參數
	 * @throws APIException
	 * @throws IOException
	 */
	public FileTrunkOutputStream(Token token, String parent, String display,
			long len) throws APIException, IOException {
		// "system.new" as the file id requests a new file rather than a new version.
		this(token, parent, display, "system.new", len, false);
	}

	/**
	 * 透過 File allocate & Upload 存入資料
	 *
	 * @param token
	 *            認證權杖
	 * @param parent
	 *            存放檔案的目錄代碼
	 * @param display
	 *            存放檔案名稱
	 * @param len
	 *            暫不使用，預留參數
	 * @param windowsmode
	 *            是否開啟windowsmode
	 * @throws APIException
	 * @throws IOException
	 */
	public FileTrunkOutputStream(Token token, String parent, String display,
			long len, boolean windowsmode) throws APIException, IOException {
		this(token, parent, display, "system.new", len, windowsmode);
	}

	/**
	 * 透過 File allocate & Upload 存入資料
	 *
	 * @param token
	 *            認證權杖
	 * @param parent
	 *            存放檔案的目錄代碼
	 * @param display
	 *            存放檔案名稱
	 * @param fileid
	 *            要更新或改版的檔案代碼
	 * @param len
	 *            暫不使用，預留參數
	 * @throws APIException
	 * @throws IOException
	 */
	public FileTrunkOutputStream(Token token, String parent, String display,
			String fileid, long len) throws APIException, IOException {
		this(token, parent, display, fileid, len, false);
	}

	/**
	 * 透過 File allocate & Upload 存入資料
	 *
	 * @param token
	 *            認證權杖
	 * @param parent
	 *            存放檔案的目錄代碼
	 * @param display
	 *            存放檔案名稱
	 * @param fileid
	 *            要更新或改版的檔案代碼
	 * @param len
	 *            暫不使用，預留參數
	 * @param windowsmode
	 * @throws APIException
	 * @throws IOException
	 */
	public FileTrunkOutputStream(Token token, String parent, String display,
			String fileid, long len, boolean windowsmode) throws APIException,
			IOException {
		this(token, parent, display, fileid, len, windowsmode, null);
	}

	/**
	 * 透過 File allocate & Upload 存入資料
	 *
	 * @param token
	 *            認證權杖
	 * @param parent
	 *            存放檔案的目錄代碼
	 * @param display
	 *            存放檔案名稱
	 * @param fileid
	 *            要更新或改版的檔案代碼
	 * @param len
	 *            暫不使用，預留參數
	 * @param windowsmode
	 * @param attribute
	 *            指定檔案屬性(僅support檔案)
	 * @throws APIException
	 * @throws IOException
	 */
	public FileTrunkOutputStream(Token token, String parent, String display,
			String fileid, long len, boolean windowsmode, Attribute attribute)
			throws APIException, IOException {
		this.token = token;
		this.windowsmode = windowsmode;
		this.attribute = attribute;
		// The handle must be allocated before the buffer, because its trunk size sets the buffer
		// length.
		allocateHandle(token, parent, display, fileid, len);
		this.buffer = new byte[handle.getTrunksize()];
	}

	/**
	 * 透過 File allocate & Upload 存入資料
	 *
	 * @param token
	 *            認證權杖
	 * @param parent
	 *            存放檔案的目錄代碼
	 * @param display
	 *            存放檔案名稱
	 * @param fileid
	 *            要更新或改版的檔案代碼
	 * @param len
	 *            暫不使用，預留參數
	 * @param computerseq
	 *            電腦序號
	 * @throws APIException
	 * @throws IOException
	 */
	public FileTrunkOutputStream(Token token, String parent, String display,
			String fileid, long len, String computerseq) throws APIException,
			IOException {
		this(token, parent, display, fileid, len, computerseq, false);
	}

	/**
	 * 透過 File allocate & Upload 存入資料
	 *
	 * @param token
	 *            認證權杖
	 * @param parent
	 *            存放檔案的目錄代碼
	 * @param display
	 *            存放檔案名稱
	 * @param fileid
	 *            要更新或改版的檔案代碼
	 * @param len
	 *            暫不使用，預留參數
	 * @param computerseq
	 *            電腦序號
	 * @param fullback
	 *            log fullbackup使用(windowsmode)
	 * @throws APIException
	 * @throws IOException
	 */
	public FileTrunkOutputStream(Token token, String parent, String display,
			String fileid, long len, String computerseq, boolean fullback)
			throws APIException, IOException {
		this.token = token;
		this.computerseq = computerseq;
		allocateHandle(token, parent, display, fileid, len);
		// Full-backup mode uses a fixed 256 KiB buffer (256 * 1024 = 262144 bytes) instead of the
		// server trunk size.
		this.buffer = new byte[fullback ? 256 * 1024 : handle.getTrunksize()];
	}

	/**
	 * Replaces the buffer and drops any bytes not yet sent; call it only when pos is 0.
	 */
	public void resetbasetrunk(int size) {
		this.buffer = new byte[size];
	}

	protected void allocateHandle(Token token, String parent, String display,
			String fileid, long len) throws APIException, IOException {
		// The length is only reported to the server in windowsmode; otherwise 0 is sent.
		if (!isWindowsmode()) {
			len = 0;
		}
		// The computer sequence is passed only when it is set; otherwise null is sent.
		this.handle = StringUtil
				.isNullString(this.getComputerseq()) ? FileRelayApi
				.fileAllocate(token, parent, display, fileid, 0, len, false,
						null, true, null, attribute) : FileRelayApi
				.fileAllocate(token, parent, display, fileid, 0, len, false,
						this.getComputerseq(), true, null, attribute);
	}

	@Override
	public void write(int b) throws IOException {
		try {
			// A full buffer is sent lazily on the next write, so the last chunk always stays
			// buffered for close to send as final.
			if (pos >= buffer.length) {
				sendTrunk(false);
				pos = 0;
				current++;
			}
			buffer[pos++] = (byte) b;
		} catch (Exception e) {
			StringBuilder sbMsg = new StringBuilder();
			sbMsg.append("write error: buffer.length=").append(buffer.length);
			sbMsg.append(", pos=").append(pos);
			sbMsg.append(", Message:").append(e.getMessage());
			e.printStackTrace();
			// Any failure, including a send failure, is reported with the buffer state in the
			// message.
			throw new IOException(sbMsg.toString());
		}

	}

	@Override
	public void close() throws IOException {
		// Always sends a final chunk, even an empty one when nothing was written or the buffer was
		// just flushed.
		sendTrunk(true);
	}

	public String sendTrunk(boolean isFinal) throws IOException {
		String fileidtemp = null;
		try {
			FileTrunk req = makeTrunkRequest(current, buffer, pos, isFinal);
			req.setTransid(handle.getTransid());
			req.setScrip(this.token.getScrip());
			FileTrunkResult rsp = doSendTrunk(req);
			if (req.getIsfinal()) {
				fileid = rsp.getFileid();
				fileidtemp = rsp.getFileid();
			} else {
				String _fileid = rsp.getFileid();
				// Only the final chunk may return a file id; one on an earlier chunk is treated as
				// an error.
				if (!StringUtil.isNullString(_fileid)) {
					throw new APIException("fileid must be null! fileid= "
							+ _fileid);
				}
			}

			// The status is recorded before the check, so getStatus shows the failing code after
			// an exception.
			status = rsp.getStatus();
			if (rsp.getStatus() != 0)
				throw new APIException(rsp.getStatus());
			return fileidtemp;
		} catch (APIException ex) {
			throw new IOException(ex);
		}
	}

	protected FileTrunkResult doSendTrunk(FileTrunk req) throws APIException,
			IOException {
		return FileRelayApi.sendTrunk(token, req, false, false, addcookie);
	}

	public String getFileId() {
		return fileid;
	}

	protected FileTrunk makeTrunkRequest(int sequence, byte[] payload, int len,
			boolean isFinal) {

		FileTrunk req = new FileTrunk();
		if (isWindowsmode()) {
			req.setWindowsmode(true);
		}
		req.setSequence(sequence);
		// The CRC is set only when there is data; an empty chunk carries none.
		if (payload.length > 0 && len > 0) {
			CRC32 crc32 = new CRC32();
			crc32.update(payload, 0, len);
			req.setCrc((int) crc32.getValue());
		}
		// Only the first len bytes are encoded, so stale bytes beyond pos are never sent.
		req.setData(Base64.encodeToString(payload, len, false));
		req.setIsfinal(isFinal);
		if (!StringUtil.isNullString(this.getComputerseq())) {
			req.setComputerseq(this.getComputerseq());
		}
		return req;
	}

	public String getComputerseq() {
		return computerseq;
	}

	public void setComputerseq(String computerseq) {
		this.computerseq = computerseq;
	}

	public Token getToken() {
		return token;
	}

	public void setToken(Token token) {
		this.token = token;
	}

	public FileAllocate getHandle() {
		return handle;
	}

	public void setHandle(FileAllocate handle) {
		this.handle = handle;
	}

	public boolean isWindowsmode() {
		return windowsmode;
	}

	public void setWindowsmode(boolean windowsmode) {
		this.windowsmode = windowsmode;
	}

	public int getStatus() {
		return status;
	}

	public void setSid(String sid) {
		this.getAddcookie().setSid(sid);
	}

	public EeeStorageCookie getAddcookie() {
		// Created on first use, so setSid makes the cookie that doSendTrunk then sends.
		if (addcookie == null) {
			addcookie = new EeeStorageCookie();
		}
		return addcookie;
	}

}
