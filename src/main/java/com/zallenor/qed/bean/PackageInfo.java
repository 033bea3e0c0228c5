/*
 * Holds a package id and display name with numeric values for capacity, upload and download
 * amounts and bandwidths, sessions, file size, share group and backup count, plus expiry and
 * encryption text, two FeatureList objects and a raw attribute string. Besides plain accessors it
 * offers a field-by-field copy through clone and two text forms through toString, with or without
 * the feature data.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class PackageInfo implements IBean, Cloneable {

	/**
	 * Java serialization uses this as the class version; changing it makes earlier serialized
	 * forms of this class unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private long capacity;
	private int concurrentsession;
	private String display;
	private long download;
	private long downloadbandwidth;
	private String expire;
	private String hasencryption;
	private int id;
	private int maxbackuppc;
	private long maxfilesize;
	private int sharegroup;
	private long upload;
	private long uploadbandwidth;
	/**
	 * Kept as a boolean next to the String hasencryption; its getter is named get rather than is,
	 * and neither toString form prints it.
	 */
	private boolean changehasencryptoNumType;
	/**
	 * The FeatureList fields are references, and clone copies the references, so an original and
	 * its clone share the same FeatureList objects.
	 */
	private FeatureList featureList;
	private FeatureList supplementfeaturelist;
	private String packageattrs;

	public long getCapacity() {
		return capacity;
	}

	public void setCapacity(long capacity) {
		this.capacity = capacity;
	}

	public int getConcurrentsession() {
		return concurrentsession;
	}

	public void setConcurrentsession(int concurrentsession) {
		this.concurrentsession = concurrentsession;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public long getDownload() {
		return download;
	}

	public void setDownload(long download) {
		this.download = download;
	}

	public long getDownloadbandwidth() {
		return downloadbandwidth;
	}

	public void setDownloadbandwidth(long downloadbandwidth) {
		this.downloadbandwidth = downloadbandwidth;
	}

	public String getExpire() {
		return expire;
	}

	public void setExpire(String expire) {
		this.expire = expire;
	}

	public String getHasencryption() {
		return hasencryption;
	}

	public void setHasencryption(String hasencryption) {
		this.hasencryption = hasencryption;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getMaxbackuppc() {
		return maxbackuppc;
	}

	public void setMaxbackuppc(int maxbackuppc) {
		this.maxbackuppc = maxbackuppc;
	}

	public long getMaxfilesize() {
		return maxfilesize;
	}

	public void setMaxfilesize(long maxfilesize) {
		this.maxfilesize = maxfilesize;
	}

	public int getSharegroup() {
		return sharegroup;
	}

	public void setSharegroup(int sharegroup) {
		this.sharegroup = sharegroup;
	}

	public long getUpload() {
		return upload;
	}

	public void setUpload(long upload) {
		this.upload = upload;
	}

	public long getUploadbandwidth() {
		return uploadbandwidth;
	}

	public void setUploadbandwidth(long uploadbandwidth) {
		this.uploadbandwidth = uploadbandwidth;
	}

	public boolean getChangehasencryptoNumType() {
		return changehasencryptoNumType;
	}

	public void setChangehasencryptoNumType(boolean changehasencryptoNumType) {
		this.changehasencryptoNumType = changehasencryptoNumType;
	}

	public FeatureList getFeatureList() {
		return featureList;
	}

	public void setFeatureList(FeatureList featureList) {
		this.featureList = featureList;
	}

	public FeatureList getSupplementfeaturelist() {
		return supplementfeaturelist;
	}

	public void setSupplementfeaturelist(FeatureList supplementfeaturelist) {
		this.supplementfeaturelist = supplementfeaturelist;
	}

	public String getPackageattrs() {
		return packageattrs;
	}

	public void setPackageattrs(String packageattrs) {
		this.packageattrs = packageattrs;
	}

	/**
	 * super.clone() makes a field-by-field copy; because this class implements Cloneable and its
	 * superclass is Object, the catch cannot be reached, and it only turns the checked exception
	 * into an unchecked one so callers need no throws clause.
	 */
	@Override
	public PackageInfo clone() {
		try {
			return (PackageInfo) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The package values; with features also the feature lists and package attributes.
	 */
	public String toString(boolean features) {
		// Fields join in a fixed order as name=value pairs separated by commas; string
		// concatenation prints a null display, hasencryption or expire as the word null.
		String s = "id=" + id + ", display=" + display + ", capacity=" + capacity + ", uploadbandwidth="
				+ uploadbandwidth + ", downloadbandwidth=" + downloadbandwidth + ", upload=" + upload + ", download="
				+ download + ", concurrentsession=" + concurrentsession + ", maxfilesize=" + maxfilesize
				+ ", sharegroup=" + sharegroup + ", hasencryption=" + hasencryption + ", maxbackuppc=" + maxbackuppc
				+ ", expire=" + expire;
		// With features false the feature lists and packageattrs are left out: id 3, display Basic
		// and all else zero or null gives PackageInfo[id=3, display=Basic, capacity=0, ...,
		// expire=null].
		if (features) {
			s += ", featureList=" + featureList + ", supplementfeaturelist=" + supplementfeaturelist
					+ ", packageattrs=" + packageattrs;
		}
		return "PackageInfo[" + s + "]";
	}

	/**
	 * The no-argument form always includes the feature data, so concatenating the object into a
	 * string prints the FeatureList values through their own toString.
	 */
	@Override
	public String toString() {
		return toString(true);
	}
}
