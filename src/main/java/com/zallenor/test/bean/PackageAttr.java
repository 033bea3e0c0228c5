/*
 * Holds a package id together with its attribute string and feature-list string. One constructor
 * takes an int id and the other a long id, and both store it as a long, so an int argument such as
 * 42 is widened to 42L without loss.
 */
package com.zallenor.test.bean;

public class PackageAttr {
	/**
	 * There is no no-argument constructor, so every instance starts with all three values supplied
	 * by the caller.
	 */
	private long    packageId;
	
	private String packageAttrs;
	
	private String  featureList;
	
	public PackageAttr(int packageId, String packageAttrs,
				String featureList){
		this.packageId=packageId;
		this.packageAttrs=packageAttrs;
		this.featureList=featureList;
	}
	
	public PackageAttr(long packageId, String packageAttrs,
						String featureList){
		this.packageId=packageId;
		this.packageAttrs=packageAttrs;
		this.featureList=featureList;
	}
	public long getPackageId() {
		return packageId;
	}
	public void setPackageId(long packageId) {
		this.packageId = packageId;
	}
	public String getPackageAttrs() {
		return packageAttrs;
	}
	public void setPackageAttrs(String packageAttrs) {
		this.packageAttrs = packageAttrs;
	}
	public String getFeatureList() {
		return featureList;
	}
	public void setFeatureList(String featureList) {
		this.featureList = featureList;
	}
	
	
}
