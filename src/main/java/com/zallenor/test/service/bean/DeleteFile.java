/*
 * Carries a list of files plus an integer type and a move flag; it is serializable, and files are
 * appended one at a time through add.
 */
package com.zallenor.test.service.bean;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public class DeleteFile implements Cloneable ,Serializable{
	private static final long serialVersionUID = 3260656298119313447L;
	/**
	 * getDeleteFile hands out this same list, so changes made through it are seen here.
	 */
	private ArrayList<File> deleteFile=new ArrayList<File>();
	private int type;
	private boolean needmove;
	public ArrayList<File> getDeleteFile() {
		return deleteFile;
	}
	public void add(File file){
		deleteFile.add(file);
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public boolean isNeedmove() {
		return needmove;
	}
	public void setNeedmove(boolean needmove) {
		this.needmove = needmove;
	}

}
