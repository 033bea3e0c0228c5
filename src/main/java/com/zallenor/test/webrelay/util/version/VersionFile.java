package com.zallenor.test.webrelay.util.version;

import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FileDiffTrunkTable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One generated file and what each of its stored versions left behind: the checksum of every
 * version, the file-table row read after every version (both lists index-aligned) and the trunk
 * rows read after the last one. Serializable, because tests keep these lists on disk between runs.
 */
public class VersionFile implements Serializable {

	private static final long serialVersionUID = 1L;

	private String parent;
	private String fileid;
	private String name;
	private ArrayList<String> checksum = new ArrayList<String>();
	private ArrayList<FileBase> fileBaselist = new ArrayList<FileBase>();
	private ArrayList<FileDiffTrunkTable> fileDiffTrunkTable;

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ArrayList<String> getChecksum() {
		return checksum;
	}

	public ArrayList<FileBase> getFileBaselist() {
		return fileBaselist;
	}

	public ArrayList<FileDiffTrunkTable> getFileDiffTrunkTable() {
		return fileDiffTrunkTable;
	}

	public void setFileDiffTrunkTable(ArrayList<FileDiffTrunkTable> fileDiffTrunkTable) {
		this.fileDiffTrunkTable = fileDiffTrunkTable;
	}
}
