/*
 * Downloads one backup version of a file. The constructor asks BackupServiceApi to assemble the
 * backup and keeps the returned transid. Each chunk is then read through FileRelayApi with that
 * transid, in 16 KiB chunks from offset 0 as set by the inherited default.
 */
package com.zallenor.test.api.io;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.Assemblebackupfile;
import com.zallenor.qed.bean.BufferDownloadResult;
import com.zallenor.qed.bean.Token;
import com.zallenor.test.api.BackupServiceApi;
import com.zallenor.test.api.FileRelayApi;

import java.io.IOException;

public class VersionDownloadInputStream extends BufferDownloadInputStream {

	private String computerSeq;

	private int version;

	private String transid;

	private String userid;



	public VersionDownloadInputStream(Token token, String userid, long fileid, int version, String computerSeq) throws APIException, IOException {
		super(token, fileid);
		this.version = version;
		this.computerSeq = computerSeq;
		this.userid = userid;
		// Assembly has to finish in the constructor, because readTrunk needs transid. If it
		// throws, no stream is created.
		assembleBackupFile();
	}

	@Override
	protected BufferDownloadResult readTrunk() throws APIException, IOException {
		return FileRelayApi.readTrunk(token, fileid, boff, blen, transid);
	}

	private void assembleBackupFile() throws APIException, IOException {
		Assemblebackupfile assemblebackupfile = BackupServiceApi.assembleBackupFile(token, userid, computerSeq, String.valueOf(fileid), String.valueOf(version));
		// The version stored is the one the service returns, which may differ from the one
		// requested.
		this.version = assemblebackupfile.getVersion();
		this.transid = assemblebackupfile.getTransid();
	}

}
