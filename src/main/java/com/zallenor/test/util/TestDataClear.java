package com.zallenor.test.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Token;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;

/**
 * Clears a user's test data: every folder and file directly under a folder (by default "0", the
 * user's root) is removed, children go with their folders, and the recycle bin is emptied
 * afterwards when asked.
 */
public class TestDataClear {

	private Token token;
	private String userid;
	private String folderid;
	private boolean clearrecyclebin;

	public TestDataClear(Token token, String userid, boolean clearrecyclebin) {
		this(token, userid, "0", clearrecyclebin);
	}

	public TestDataClear(Token token, String userid, String folderid, boolean clearrecyclebin) {
		this.token = token;
		this.userid = userid;
		this.folderid = folderid;
		this.clearrecyclebin = clearrecyclebin;
	}

	/**
	 * Removes what the folder holds, folders and files in batches; entries the relay refuses to
	 * remove (system folders) stay.
	 */
	public void clearTestData() throws APIException, IOException {
		FolderBrowse browse = FileRelayApi.folderBrowse(token, userid, folderid);
		// A null list from the browse becomes an empty one, so the remove calls below never get
		// null.
		List<FolderBase> folders = browse.getFolders() == null ? new ArrayList<FolderBase>() : browse.getFolders();
		List<FileBase> files = browse.getFiles() == null ? new ArrayList<FileBase>() : browse.getFiles();
		// Folders are removed before the files; children go with their folders, so only the files
		// listed directly under the folder need their own call.
		FileRelayApi.folderRemove_multyids(token, folders, false, null);
		FileRelayApi.fileRemove_multyids(token, userid, files, false, null);
		// The recycle bin is emptied last, after both remove calls have returned.
		if (clearrecyclebin)
			InfoRelayApi.clearrRcyclebin(token, userid);
	}
}
