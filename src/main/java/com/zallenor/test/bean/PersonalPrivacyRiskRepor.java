/*
 * Carries four text values (rawFileName, version, fileId and fileStatus) through plain getters and
 * setters that store and return them unchanged.
 */
package com.zallenor.test.bean;

import com.zallenor.qed.core.IBean;

public class PersonalPrivacyRiskRepor implements IBean {

	private static final long serialVersionUID = 1L;

	private String rawFileName;
	private String version;
	private String fileId;
	/**
	 * fileStatus is a String rather than a number, so any comparison against it is a text
	 * comparison; an unset field reads null.
	 */
	private String fileStatus;

	public String getRawFileName() {
		return rawFileName;
	}

	public void setRawFileName(String rawFileName) {
		this.rawFileName = rawFileName;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getFileId() {
		return fileId;
	}

	public void setFileId(String fileId) {
		this.fileId = fileId;
	}

	public String getFileStatus() {
		return fileStatus;
	}

	public void setFileStatus(String fileStatus) {
		this.fileStatus = fileStatus;
	}
}
