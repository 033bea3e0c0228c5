/*
 * Records one user action on an entry. It holds the acting and owning users as TestUserInfo, plus
 * nine String values: the action type, entry ids and names, and a generic key category, key and
 * value. It can be filled field by field through setters after the empty constructor, or all at
 * once through the eleven-argument constructor.
 */
package com.zallenor.qed.bean;

import com.zallenor.qed.core.IBean;

public class UserActionLog implements IBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Both users are held by reference, so later changes to those TestUserInfo objects show
	 * through this log.
	 */
	private TestUserInfo actionUserInfo;
	private TestUserInfo ownerUserInfo;
	private String actionType;
	private String rootFolderId;
	/**
	 * isFolder is text, not boolean, so callers compare strings and allow for null.
	 */
	private String isFolder;
	private String entryId;
	private String originalEntryName;
	private String newEntryName;
	private String commonKeyCategory;
	private String commonKey;
	private String commonValue;

	public TestUserInfo getActionUserInfo() {
		return actionUserInfo;
	}

	public void setActionUserInfo(TestUserInfo actionUserInfo) {
		this.actionUserInfo = actionUserInfo;
	}

	public TestUserInfo getOwnerUserInfo() {
		return ownerUserInfo;
	}

	public void setOwnerUserInfo(TestUserInfo ownerUserInfo) {
		this.ownerUserInfo = ownerUserInfo;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getRootFolderId() {
		return rootFolderId;
	}

	public void setRootFolderId(String rootFolderId) {
		this.rootFolderId = rootFolderId;
	}

	public String getIsFolder() {
		return isFolder;
	}

	public void setIsFolder(String isFolder) {
		this.isFolder = isFolder;
	}

	public String getEntryId() {
		return entryId;
	}

	public void setEntryId(String entryId) {
		this.entryId = entryId;
	}

	public String getOriginalEntryName() {
		return originalEntryName;
	}

	public void setOriginalEntryName(String originalEntryName) {
		this.originalEntryName = originalEntryName;
	}

	public String getNewEntryName() {
		return newEntryName;
	}

	public void setNewEntryName(String newEntryName) {
		this.newEntryName = newEntryName;
	}

	public String getCommonKeyCategory() {
		return commonKeyCategory;
	}

	public void setCommonKeyCategory(String commonKeyCategory) {
		this.commonKeyCategory = commonKeyCategory;
	}

	public String getCommonKey() {
		return commonKey;
	}

	public void setCommonKey(String commonKey) {
		this.commonKey = commonKey;
	}

	public String getCommonValue() {
		return commonValue;
	}

	public void setCommonValue(String commonValue) {
		this.commonValue = commonValue;
	}

	/**
	 * Leaves every field null, so the setters must fill it afterwards.
	 */
	public UserActionLog() {
	}

	/**
	 * Nine of the eleven parameters are String and the first two are both TestUserInfo, so
	 * swapping neighbours, such as owner for actor, still compiles; callers must pass arguments in
	 * the order of the assignments below.
	 */
	public UserActionLog(TestUserInfo actionUserInfo, TestUserInfo ownerUserInfo, String actionType,
			String rootFolderId, String isFolder, String entryId, String originalEntryName, String newEntryName,
			String commonKeyCategory, String commonKey, String commonValue) {
		this.actionUserInfo = actionUserInfo;
		this.ownerUserInfo = ownerUserInfo;
		this.actionType = actionType;
		this.rootFolderId = rootFolderId;
		this.isFolder = isFolder;
		this.entryId = entryId;
		this.originalEntryName = originalEntryName;
		this.newEntryName = newEntryName;
		this.commonKeyCategory = commonKeyCategory;
		this.commonKey = commonKey;
		this.commonValue = commonValue;
	}
}
