package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;
import java.util.ArrayList;

public class Utilitylist implements IBean {

	private static final long serialVersionUID = 1L;

	private ArrayList<String> foldernames;
	private ArrayList<String> realFoldernames;
	private int status;

	public ArrayList<String> getFoldernames() {
		return foldernames;
	}

	public void setFoldernames(ArrayList<String> foldernames) {
		this.foldernames = foldernames;
	}

	public ArrayList<String> getRealFoldernames() {
		return realFoldernames;
	}

	public void setRealFoldernames(ArrayList<String> realFoldernames) {
		this.realFoldernames = realFoldernames;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
