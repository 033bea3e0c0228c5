/*
 * Groups Filehistory beans under a fileid, with parent, realdisplay and an int status;
 * addFilehistory appends entries to a list created on first use.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;
import java.util.ArrayList;
import java.util.List;

public class FilehistoryList implements IBean {

	private static final long serialVersionUID = 1L;

	private String fileid;
	private List<Filehistory> list;
	private String parent;
	private String realdisplay;
	private int status;

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public List<Filehistory> getList() {
		return list;
	}

	public void setList(List<Filehistory> list) {
		this.list = list;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public String getRealdisplay() {
		return realdisplay;
	}

	public void setRealdisplay(String realdisplay) {
		this.realdisplay = realdisplay;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void addFilehistory(Filehistory filehistory) {
		// The list stays null until the first add or setList; afterwards adds go into whichever
		// list object the field holds, including one passed to setList.
		if (list == null) {
			list = new ArrayList<Filehistory>();
		}
		list.add(filehistory);
	}
}
