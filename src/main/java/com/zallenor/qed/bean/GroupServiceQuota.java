/*
 * Holds a group's service limits and settings as ten string fields with plain accessors. Every
 * value is kept as text, including the bandwidths, sizes, counts and the isusingotp flag. Nothing
 * here parses, converts or checks any of them, so a caller that needs numbers or booleans must
 * convert them and handle null or unparsable values itself.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class GroupServiceQuota implements IBean {

	private static final long serialVersionUID = 1L;

	private String downloadbandwidth;
	private String groupname;
	/**
	 * A string, not a boolean. It is null until set and accepts any text, so a reader must choose
	 * how to treat null and unknown values.
	 */
	private String isusingotp;
	private String maxbackuppc;
	private String maxfilesize;
	private String packageid;
	/**
	 * quota, like the bandwidth and size fields, has no unit attached in this class.
	 */
	private String quota;
	private String sharegroup;
	private String storagetype;
	private String uploadbandwidth;

	public String getDownloadbandwidth() {
		return downloadbandwidth;
	}

	public void setDownloadbandwidth(String downloadbandwidth) {
		this.downloadbandwidth = downloadbandwidth;
	}

	public String getGroupname() {
		return groupname;
	}

	public void setGroupname(String groupname) {
		this.groupname = groupname;
	}

	public String getIsusingotp() {
		return isusingotp;
	}

	public void setIsusingotp(String isusingotp) {
		this.isusingotp = isusingotp;
	}

	public String getMaxbackuppc() {
		return maxbackuppc;
	}

	public void setMaxbackuppc(String maxbackuppc) {
		this.maxbackuppc = maxbackuppc;
	}

	public String getMaxfilesize() {
		return maxfilesize;
	}

	public void setMaxfilesize(String maxfilesize) {
		this.maxfilesize = maxfilesize;
	}

	public String getPackageid() {
		return packageid;
	}

	public void setPackageid(String packageid) {
		this.packageid = packageid;
	}

	public String getQuota() {
		return quota;
	}

	public void setQuota(String quota) {
		this.quota = quota;
	}

	public String getSharegroup() {
		return sharegroup;
	}

	public void setSharegroup(String sharegroup) {
		this.sharegroup = sharegroup;
	}

	public String getStoragetype() {
		return storagetype;
	}

	public void setStoragetype(String storagetype) {
		this.storagetype = storagetype;
	}

	public String getUploadbandwidth() {
		return uploadbandwidth;
	}

	public void setUploadbandwidth(String uploadbandwidth) {
		this.uploadbandwidth = uploadbandwidth;
	}
}
