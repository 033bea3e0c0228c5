/*
 * Holds an encoded licence, an encoded symmetric key, a public key and a signature as strings,
 * plus a list of LicenceReport items and an int status. Nothing here decodes, verifies or links
 * these values; each is stored and returned as given.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;
import java.util.List;

public class LicenceKey implements IBean {

	private static final long serialVersionUID = 1L;

	private String encodedlicense;
	private String encodedsymmetrickey;
	private String publickey;
	/**
	 * Each LicenceReport carries its own activatecode and status, separate from the status field
	 * here.
	 */
	private List<LicenceReport> reportList;
	private String signature;
	private int status;

	public String getEncodedlicense() {
		return encodedlicense;
	}

	public void setEncodedlicense(String encodedlicense) {
		this.encodedlicense = encodedlicense;
	}

	public String getEncodedsymmetrickey() {
		return encodedsymmetrickey;
	}

	public void setEncodedsymmetrickey(String encodedsymmetrickey) {
		this.encodedsymmetrickey = encodedsymmetrickey;
	}

	public String getPublickey() {
		return publickey;
	}

	public void setPublickey(String publickey) {
		this.publickey = publickey;
	}

	public List<LicenceReport> getReportList() {
		return reportList;
	}

	public void setReportList(List<LicenceReport> reportList) {
		this.reportList = reportList;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
