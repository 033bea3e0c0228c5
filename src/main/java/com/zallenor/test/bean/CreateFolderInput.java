/*
 * Builds a filerelay.FolderCreate request from a token and folder options. The constructor gives a
 * generated test folder name and parent "0". Setters can change any value before
 * getCreateFolderApi copies them into the request.
 */
package com.zallenor.test.bean;

import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.ApplicationConstants;
import com.zallenor.qed.constant.CommonConstants;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;

public class CreateFolderInput implements ApplicationConstants, CommonConstants {
	private Token token;
	private String foldername;
	private String parent;
	private boolean issharing;
	private boolean isencrypt;
	private boolean isgroupaware;

	/**
	 * The sharing, encrypt and group-aware flags start false, so a default input sends "0" for all
	 * three.
	 */
	public CreateFolderInput(final Token token) {
		this.token = token;
		this.foldername = FileRelayUtil.createTestFolderName();
		this.parent = "0";
	}

	public Token getToken() {
		return token;
	}

	public void setToken(final Token token) {
		this.token = token;
	}

	public String getFoldername() {
		return foldername;
	}

	public void setFoldername(final String folderName) {
		this.foldername = folderName;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(final String parent) {
		this.parent = parent;
	}

	public boolean isIssharing() {
		return issharing;
	}

	public void setIssharing(final boolean issharing) {
		this.issharing = issharing;
	}

	public boolean isIsencrypt() {
		return isencrypt;
	}

	public void setIsencrypt(final boolean isencrypt) {
		this.isencrypt = isencrypt;
	}

	public boolean isIsgroupaware() {
		return isgroupaware;
	}

	public void setIsgroupaware(final boolean isgroupaware) {
		this.isgroupaware = isgroupaware;
	}

	/**
	 * Each call gets the API from SystemEnviroment and writes every value again. The token must be
	 * non-null, or getUserid throws NullPointerException. The caller still has to send the
	 * returned api.
	 */
	public Api getCreateFolderApi() {
		Api api = SystemEnviroment.getApi("filerelay.FolderCreate");
		api.getRequest().keepOneValueat("userid", this.token.getUserid());
		api.getRequest().keepOneValueat("token", this.token.getToken());
		api.getRequest().keepOneValueat("display", foldername);
		api.getRequest().keepOneValueat("parent", parent);
		// Each boolean is sent as "1" or "0" because request values are strings.
		api.getRequest().keepOneValueat("issharing", issharing ? "1" : "0");
		api.getRequest().keepOneValueat("isencrypt", isencrypt ? "1" : "0");
		api.getRequest()
				.keepOneValueat("isgroupaware", isgroupaware ? "1" : "0");

		return api;
	}

}
