/*
 * Holds a package info and a provision as an IValidationProcess whose validation returns 0 without
 * reading the request or response. Because validation never assigns msg, getMessage returns null.
 */
package com.zallenor.test.serviceportal.validation;

import com.zallenor.qed.bean.PackageInfo;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.IValidationProcess;

public class CommonAuthenticationValidation implements IValidationProcess {
	private String msg;
	private PackageInfo packageInfo;
	private Provision provision;


	public CommonAuthenticationValidation(PackageInfo packageInfo,
			Provision provision) {
		this.provision = provision;
		this.packageInfo = packageInfo;
	}


	public String getMessage() {
		return this.msg;
	}


	public int validation(FieldSet request, FieldSet response) {
		return 0;
	}


	public PackageInfo getPackageInfo() {
		return packageInfo;
	}


	public Provision getProvision() {
		return provision;
	}


	@Override
	public String toString() {
		// Each part is added only when it is non-null, so with both null the result is
		// "Authentication []".
		StringBuilder sb=new StringBuilder("Authentication [");
		if(getPackageInfo()!=null){
			sb.append(" PackageInfo (").append(getPackageInfo().toString()).append(") ");
		}
		if(getProvision()!=null){
			sb.append(" Provision (").append(getProvision().toString()).append(")");
		}
		sb.append("]");
		return sb.toString();
	}



}
