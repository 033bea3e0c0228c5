/*
 * A folder node: a display name, a folderid and a list of child FolderEntry objects added through
 * addFolderEntry.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;
import java.util.ArrayList;
import java.util.List;

public class FolderEntry implements IBean {

	private static final long serialVersionUID = 1L;

	private String display;
	private String folderid;

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getFolderid() {
		return folderid;
	}

	public void setFolderid(String folderid) {
		this.folderid = folderid;
	}

	/**
	 * The sub folders of this folder, in the order they were added.
	 */
	private List<FolderEntry> folderEntries = new ArrayList<FolderEntry>();

	public void addFolderEntry(FolderEntry folderEntry) {
		// The list exists from construction, so this never meets null; an entry added twice is
		// kept twice.
		folderEntries.add(folderEntry);
	}
}
