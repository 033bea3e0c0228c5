package com.zallenor.qed.businessrule;

/**
 * The service ids (sid cookie) of the client programs the tests impersonate.
 */
public enum SIDEnum {
	LiveUpdate("10001"),
	Uploader("10002"),
	BackupClient("10003"),
	NameSpaceClient("10004"),
	AndroidClient("10005"),
	ASUSWebStorageWindowsClientSync("10006"),
	ASUSWebStorageMACClientSync("10007"),
	AiCloud("10008"),
	iKeyCommander("10009"),
	SimpleShareWeb("10011"),
	SimpleShareMobile("10012"),
	VibeCommander("10015"),
	VibeAAAModule("10016");

	private final String sid;

	private SIDEnum(String sid) {
		this.sid = sid;
	}

	public String getsid() {
		return sid;
	}
}
