/*
 * A bean of eight string properties describing an area. It can be built empty or from the four
 * values that identify it, and those same four values make up its text form.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class AttachableArea implements IBean {

	private static final long serialVersionUID = 1L;

	private String attachableareaid;
	private String owneruserid;
	private String state;
	private String licensedcapacity;
	private String licensedmembercount;
	private String movable;
	private String areaguid;
	private String areaname;

	public String getAttachableareaid() {
		return attachableareaid;
	}

	public void setAttachableareaid(String attachableareaid) {
		this.attachableareaid = attachableareaid;
	}

	public String getOwneruserid() {
		return owneruserid;
	}

	public void setOwneruserid(String owneruserid) {
		this.owneruserid = owneruserid;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getLicensedcapacity() {
		return licensedcapacity;
	}

	public void setLicensedcapacity(String licensedcapacity) {
		this.licensedcapacity = licensedcapacity;
	}

	public String getLicensedmembercount() {
		return licensedmembercount;
	}

	public void setLicensedmembercount(String licensedmembercount) {
		this.licensedmembercount = licensedmembercount;
	}

	public String getMovable() {
		return movable;
	}

	public void setMovable(String movable) {
		this.movable = movable;
	}

	public String getAreaguid() {
		return areaguid;
	}

	public void setAreaguid(String areaguid) {
		this.areaguid = areaguid;
	}

	public String getAreaname() {
		return areaname;
	}

	public void setAreaname(String areaname) {
		this.areaname = areaname;
	}

	/**
	 * Leaves every property null, so each value has to be set before use.
	 */
	public AttachableArea() {
	}

	/**
	 * The parameter order is owner, guid, name, id, which differs from the field order. The four
	 * other properties (state, licensedcapacity, licensedmembercount, movable) stay null.
	 */
	public AttachableArea(String owneruserid, String areaguid, String areaname, String attachableareaid) {
		this.owneruserid = owneruserid;
		this.areaguid = areaguid;
		this.areaname = areaname;
		this.attachableareaid = attachableareaid;
	}

	/**
	 * The owner, guid, name and id of the area, so a browsed area prints as the one it was created
	 * from.
	 */
	@Override
	public String toString() {
		// Only the four constructor values are printed. For example, ("u1","g1","n1","a1") gives
		// AttachableArea[owneruserid=u1, areaguid=g1, areaname=n1, attachableareaid=a1], so two
		// areas differing only in state print alike.
		return "AttachableArea[owneruserid=" + owneruserid + ", areaguid=" + areaguid + ", areaname=" + areaname
				+ ", attachableareaid=" + attachableareaid + "]";
	}
}
