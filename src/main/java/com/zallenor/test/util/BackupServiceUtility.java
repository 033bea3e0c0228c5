package com.zallenor.test.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.BackupServiceApi;
import com.zallenor.test.api.FileRelayApi;

/**
 * Backup roots of a user. A backup root lives under the backup centre folder "-3"; its display
 * name is the computer name followed by a sequence number and its computerseq is the caller's
 * base computerseq followed by the same sequence number.
 */
public class BackupServiceUtility {

	/** Folder id of the backup centre, the parent of every backup root. */
	public static final String BACKUP_ROOT = "-3";

	/**
	 * Creates count new backup roots through filerelay.InitBackup (createnew, not sharing), each
	 * named computername + seq with computerseq + seq, seq being the next free sequence.
	 */
	public static ArrayList<BackUpRootFolder> createBackUp(Token token, String userid, String computername,
			String computerseq, int count) throws APIException, IOException {
		ArrayList<BackUpRootFolder> folders = new ArrayList<BackUpRootFolder>();
		for (int i = 0; i < count; i++) {
			// The roots are browsed again on each pass, so roots made by earlier passes count:
			// with 2 roots and no name taken, the passes give "3", then "4".
			String seq = getNextseq(token, userid, computername);
			BackUpRootFolder folder = new BackUpRootFolder();
			// For example, computer name PC with seq 3 gives display PC3, and computerseq base 77
			// gives computerseq 773.
			folder.setDisplay(computername + seq);
			folder.setComputerseq(computerseq + seq);
			folder.setId(BackupServiceApi.initialBackup(token, userid, folder.getDisplay(), folder.getComputerseq(),
					true, false));
			folders.add(folder);
		}
		return folders;
	}

	/**
	 * Removes every backup root of this computer name: the roots whose display is computername
	 * (any case) optionally followed by a sequence. Each is removed with computerseq + that
	 * sequence; a null computerseq sends none.
	 */
	public static void clearBackUp(Token token, String userid, String computername, String computerseq)
			throws APIException, IOException {
		for (FolderBase root : getBackUpRoots(token, userid)) {
			String name = getName(root);
			// A null computername removes every backup root; otherwise the prefix is compared
			// ignoring case.
			if (computername != null && (name == null || !name.toLowerCase().startsWith(computername.toLowerCase())))
				continue;
			// The sequence is the rest of the name after the computer name: pc12 with computername
			// PC gives "12".
			String seq = computername == null || name == null ? "" : name.substring(computername.length());
			// computerseq is built from this root's own sequence, so each root is removed with the
			// computerseq it was made with.
			FileRelayApi.folderRemove(token, root.getId(), true, computerseq == null ? null : computerseq + seq);
		}
	}

	/**
	 * The next backup sequence of the user for this machine's computer name: one more than the
	 * number of backup roots, moved on while that name is already taken.
	 */
	public static String getNextseq(Token token, String userid) throws APIException, IOException {
		return getNextseq(token, userid, FileRelayUtil.getComputername());
	}

	private static String getNextseq(Token token, String userid, String computername)
			throws APIException, IOException {
		List<FolderBase> roots = getBackUpRoots(token, userid);
		Set<String> names = new HashSet<String>();
		for (FolderBase root : roots) {
			String name = getName(root);
			// Names are kept in lower case, so the taken check ignores case.
			if (name != null)
				names.add(name.toLowerCase());
		}
		// The count starts from the number of roots, not the highest sequence: with roots pc1 and
		// pc3, size 2 tries 3, which is taken, and gives 4.
		int seq = roots.size() + 1;
		// With no computer name, bare numbers are checked as names.
		String prefix = computername == null ? "" : computername.toLowerCase();
		while (names.contains(prefix + seq))
			seq++;
		return String.valueOf(seq);
	}

	private static List<FolderBase> getBackUpRoots(Token token, String userid) throws APIException, IOException {
		FolderBrowse browse = FileRelayApi.folderBrowse(token, userid, BACKUP_ROOT);
		// A null folder list becomes empty, so callers loop over nothing.
		if (browse.getFolders() == null)
			return new ArrayList<FolderBase>();
		return browse.getFolders();
	}

	private static String getName(FolderBase folder) {
		// realdisplay is used when present, otherwise display.
		return folder.getRealdisplay() != null ? folder.getRealdisplay() : folder.getDisplay();
	}
}
