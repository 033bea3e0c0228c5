/*
 * A mutable record of four String fields linking a folder id to two account names and an alias
 * name, each behind a plain getter and setter.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class SharedFolderAlias implements IBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Unlike the all-lowercase names in the sibling beans, these fields use camelCase, so any
	 * mapping that goes by field name must use this spelling.
	 */
	private String aliasFolderName;
	private String folderId;
	private String ownerAccount;
	private String shareToAccount;

	public String getAliasFolderName() {
		return aliasFolderName;
	}

	public void setAliasFolderName(String aliasFolderName) {
		this.aliasFolderName = aliasFolderName;
	}

	public String getFolderId() {
		return folderId;
	}

	public void setFolderId(String folderId) {
		this.folderId = folderId;
	}

	public String getOwnerAccount() {
		return ownerAccount;
	}

	public void setOwnerAccount(String ownerAccount) {
		this.ownerAccount = ownerAccount;
	}

	public String getShareToAccount() {
		return shareToAccount;
	}

	public void setShareToAccount(String shareToAccount) {
		this.shareToAccount = shareToAccount;
	}
}
