/*
 * Describes one record with nine string properties: an id, a fileid, csid and sid, a version, a
 * filesize, a create time and two trunk folder paths. Every value is stored as given through its
 * setter; the class derives nothing and checks nothing.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class FileDiffTrunkTable implements IBean {

	private static final long serialVersionUID = 1L;

	private String csid;
	/**
	 * Even filesize is a String here, so no numeric range or parsing applies in this class.
	 */
	private String filesize;
	private String id;
	/**
	 * Two independent path strings; setting trunkfolderpath1 never touches trunkfolderpath2.
	 */
	private String trunkfolderpath1;
	private String trunkfolderpath2;
	private String version;
	private String createtime;
	private String fileid;
	private String sid;

	public String getCsid() {
		return csid;
	}

	public void setCsid(String csid) {
		this.csid = csid;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTrunkfolderpath1() {
		return trunkfolderpath1;
	}

	public void setTrunkfolderpath1(String trunkfolderpath1) {
		this.trunkfolderpath1 = trunkfolderpath1;
	}

	public String getTrunkfolderpath2() {
		return trunkfolderpath2;
	}

	public void setTrunkfolderpath2(String trunkfolderpath2) {
		this.trunkfolderpath2 = trunkfolderpath2;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getFileid() {
		return fileid;
	}

	public void setFileid(String fileid) {
		this.fileid = fileid;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}
}
