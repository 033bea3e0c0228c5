/*
 * Holds the parameters of a folder copy from a provider user to a receiver user and turns them
 * into a "filerelay.FolderCopy" Api. The constructor takes the token, both user ids, the folder id
 * list and the parent. The cookie, the header and the group-aware flag are optional and are set
 * through setters before getFolderCopyApi is called. The token supplies both the userid and the
 * token request values.
 */
package com.zallenor.test.bean;

import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.constant.ApplicationConstants;
import com.zallenor.qed.constant.CommonConstants;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.SystemEnviroment;

import java.util.List;

public class FolderCopyBean implements ApplicationConstants,CommonConstants {
	private Token token;
	private String providerUserId;
	private String  receiverUserId;
	private List<String> folderIdList;
	private String parent;
	private boolean isGroupaware;
	/**
	 * Optional. When non-null, getFolderCopyApi copies all of its entries into the Api's cookie; a
	 * non-null header is likewise added as a field.
	 */
	private ACookie cookie;
	private Field header;
	public FolderCopyBean(Token token,String providerUserId,
			String  receiverUserId,List<String> folderIdList,String parent){
		this.token=token;
		this.providerUserId=providerUserId;
		this.receiverUserId=receiverUserId;
		this.folderIdList=folderIdList;
		this.parent=parent;
	}
	public Token getToken() {
	    return token;
	}

	public void setToken(Token token) {
	    this.token = token;
	}
	public String getProviderUserId() {
		return providerUserId;
	}
	public void setProviderUserId(String providerUserId) {
		this.providerUserId = providerUserId;
	}
	public String getReceiverUserId() {
		return receiverUserId;
	}
	public void setReceiverUserId(String receiverUserId) {
		this.receiverUserId = receiverUserId;
	}
	public List<String> getFolderIdList() {
		return folderIdList;
	}
	public void setFolderIdList(List<String> folderIdList) {
		this.folderIdList = folderIdList;
	}
	public boolean isGroupaware() {
		return isGroupaware;
	}
	public void setGroupaware(boolean isGroupaware) {
		this.isGroupaware = isGroupaware;
	}
	public String getParent() {
		return parent;
	}
	public void setParent(String parent) {
		this.parent = parent;
	}
	public ACookie getCookie() {
		return cookie;
	}
	public void setCookie(ACookie cookie) {
		this.cookie = cookie;
	}
	
	public Field getHeader() {
		return header;
	}
	public void setHeader(Field header) {
		this.header = header;
	}
	/**
	 * token and folderIdList must be non-null, or the calls made on them throw
	 * NullPointerException. isGroupaware is sent as "1" or "0".
	 */
	public Api getFolderCopyApi() {
	    Api api = SystemEnviroment.getApi("filerelay.FolderCopy");
	    if (cookie != null) {
	    	api.getCookie().putAll(cookie);
	    }
	    if (header != null) {
	    	api.getHeader().addField(header);
	    }
	    
	    api.getRequest().keepOneValueat("userid", token.getUserid());
	    api.getRequest().keepOneValueat("token", token.getToken());
	    api.getRequest().keepOneValueat("provideruserid", providerUserId);
	    api.getRequest().keepOneValueat("receiveruserid", receiverUserId);
	    api.getRequest().keepOneValueat("isgroupaware", isGroupaware?"1":"0");
	    api.getRequest().keepOneValueat("parent", parent);
	    
	    // Each folder id goes through setValueat, unlike the single-valued fields above, so every
	    // id in the list is handed over under the same "folderid" key. An empty list sends no
	    // folderid at all.
	    for(String folderId:folderIdList){
	    	api.getRequest().setValueat("folderid", folderId);
	    }
	
	    return api;
	}
}
