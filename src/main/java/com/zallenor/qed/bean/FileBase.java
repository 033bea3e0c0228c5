/*
 * Extends Entity with the many properties of a file entry: ids, a checksum, times kept as strings,
 * locations, flags, metadata and sizes. Each accessor reads or writes one field directly, so no
 * field is derived from another or kept in step with it. It also holds a transient
 * RandomBytesGenerator, which Java serialization skips.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.io.RandomBytesGenerator;

/**
 * Inherits id, owner, parent, type, realdisplay, isgroupaware and status from Entity; no field
 * below shares a name with an Entity field, so they only add to them.
 */
public class FileBase extends Entity {

	private static final long serialVersionUID = 1L;

	private String ancestorid;
	private String ancestorname;
	/**
	 * Null until setAttribute; the setter keeps the given Attribute object itself rather than a
	 * copy.
	 */
	private Attribute attribute;
	private String checksum;
	private String createdtime;
	private String csid;
	private String fid;
	/**
	 * filesize is a String while size further down is a long; the two are independent, so setting
	 * one leaves the other unchanged.
	 */
	private String filesize;
	private String headversion;
	/**
	 * An int beside the String isinfected below; they are separate fields with separate accessors,
	 * and neither is computed from the other.
	 */
	private int infected;
	/**
	 * Capital D, so its accessors are getIsDeleted and setIsDeleted, unlike the all-lowercase
	 * is-fields that follow.
	 */
	private String isDeleted;
	/**
	 * A String here, while Entryinfo keeps an int isbackup, so a value moved between the two
	 * classes has to be converted.
	 */
	private String isbackup;
	private String isencrypted;
	private String isinfected;
	private String isorigdeleted;
	private String isowner;
	private String isprivacyrisk;
	private String ispublic;
	private String issharing;
	private String lastmodifiedtime;
	private String location1;
	private String location2;
	private String markid;
	/**
	 * Null until setMetadata; the MetaData object is stored by reference.
	 */
	private MetaData metadata;
	/** Upload-side state (the generator of the content), not part of the entry data. */
	private transient RandomBytesGenerator randomBytesGenerator;
	private String rawfilename;
	/**
	 * Camel-case rootFolderId, so the accessors are getRootFolderId and setRootFolderId, not the
	 * getRootfolderid form used by Entryinfo and FolderBrowse.
	 */
	private String rootFolderId;
	private String sid;
	/**
	 * A long, so values above 2147483647 fit; companionsize below is a separate long and is never
	 * added into it.
	 */
	private long size;
	private String version;
	private long companionsize;
	private String lastChangeTime;
	/**
	 * Like lastChangeTime, time is a plain string; this class does no parsing or comparison of
	 * times.
	 */
	private String time;

	public String getAncestorid() {
		return ancestorid;
	}

	public void setAncestorid(String ancestorid) {
		this.ancestorid = ancestorid;
	}

	public String getAncestorname() {
		return ancestorname;
	}

	public void setAncestorname(String ancestorname) {
		this.ancestorname = ancestorname;
	}

	public Attribute getAttribute() {
		return attribute;
	}

	public void setAttribute(Attribute attribute) {
		this.attribute = attribute;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setChecksum(String checksum) {
		this.checksum = checksum;
	}

	public String getCreatedtime() {
		return createdtime;
	}

	public void setCreatedtime(String createdtime) {
		this.createdtime = createdtime;
	}

	public String getCsid() {
		return csid;
	}

	public void setCsid(String csid) {
		this.csid = csid;
	}

	public String getFid() {
		return fid;
	}

	public void setFid(String fid) {
		this.fid = fid;
	}

	public String getFilesize() {
		return filesize;
	}

	public void setFilesize(String filesize) {
		this.filesize = filesize;
	}

	public String getHeadversion() {
		return headversion;
	}

	public void setHeadversion(String headversion) {
		this.headversion = headversion;
	}

	public int getInfected() {
		return infected;
	}

	public void setInfected(int infected) {
		this.infected = infected;
	}

	public String getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(String isDeleted) {
		this.isDeleted = isDeleted;
	}

	public String getIsbackup() {
		return isbackup;
	}

	public void setIsbackup(String isbackup) {
		this.isbackup = isbackup;
	}

	public String getIsencrypted() {
		return isencrypted;
	}

	public void setIsencrypted(String isencrypted) {
		this.isencrypted = isencrypted;
	}

	public String getIsinfected() {
		return isinfected;
	}

	public void setIsinfected(String isinfected) {
		this.isinfected = isinfected;
	}

	public String getIsorigdeleted() {
		return isorigdeleted;
	}

	public void setIsorigdeleted(String isorigdeleted) {
		this.isorigdeleted = isorigdeleted;
	}

	public String getIsowner() {
		return isowner;
	}

	public void setIsowner(String isowner) {
		this.isowner = isowner;
	}

	public String getIsprivacyrisk() {
		return isprivacyrisk;
	}

	public void setIsprivacyrisk(String isprivacyrisk) {
		this.isprivacyrisk = isprivacyrisk;
	}

	public String getIspublic() {
		return ispublic;
	}

	public void setIspublic(String ispublic) {
		this.ispublic = ispublic;
	}

	public String getIssharing() {
		return issharing;
	}

	public void setIssharing(String issharing) {
		this.issharing = issharing;
	}

	public String getLastmodifiedtime() {
		return lastmodifiedtime;
	}

	public void setLastmodifiedtime(String lastmodifiedtime) {
		this.lastmodifiedtime = lastmodifiedtime;
	}

	public String getLocation1() {
		return location1;
	}

	public void setLocation1(String location1) {
		this.location1 = location1;
	}

	public String getLocation2() {
		return location2;
	}

	public void setLocation2(String location2) {
		this.location2 = location2;
	}

	public String getMarkid() {
		return markid;
	}

	public void setMarkid(String markid) {
		this.markid = markid;
	}

	public MetaData getMetadata() {
		return metadata;
	}

	public void setMetadata(MetaData metadata) {
		this.metadata = metadata;
	}

	/**
	 * Returns null on any instance read back through Java serialization, because the field is
	 * transient and is not restored.
	 */
	public RandomBytesGenerator getRandomBytesGenerator() {
		return randomBytesGenerator;
	}

	public void setRandomBytesGenerator(RandomBytesGenerator randomBytesGenerator) {
		this.randomBytesGenerator = randomBytesGenerator;
	}

	public String getRawfilename() {
		return rawfilename;
	}

	public void setRawfilename(String rawfilename) {
		this.rawfilename = rawfilename;
	}

	public String getRootFolderId() {
		return rootFolderId;
	}

	public void setRootFolderId(String rootFolderId) {
		this.rootFolderId = rootFolderId;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public long getCompanionsize() {
		return companionsize;
	}

	public void setCompanionsize(long companionsize) {
		this.companionsize = companionsize;
	}

	public String getLastChangeTime() {
		return lastChangeTime;
	}

	public void setLastChangeTime(String lastChangeTime) {
		this.lastChangeTime = lastChangeTime;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
