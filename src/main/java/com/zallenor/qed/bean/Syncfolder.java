/*
 * A mutable pair of String fields, a folder id and a change sequence, with plain accessors.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class Syncfolder implements IBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Kept as text: comparing two sequences as strings ranks "10" below "9", so parse them first.
	 */
	private String changeseq;
	private String folderid;

	public String getChangeseq() {
		return changeseq;
	}

	public void setChangeseq(String changeseq) {
		this.changeseq = changeseq;
	}

	public String getFolderid() {
		return folderid;
	}

	public void setFolderid(String folderid) {
		this.folderid = folderid;
	}
}
