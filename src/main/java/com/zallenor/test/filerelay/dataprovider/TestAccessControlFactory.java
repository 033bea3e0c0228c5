/*
 * Abstract holder of state for access-control tests. It carries four user roles (content provider,
 * anonymous and two normal users), a token slot for each role, and the ids and names of a target
 * file and folder plus a file and folder under a folder. TestAccessControl fills the roles and the
 * loader and then calls initialFactory, which each subclass implements. The class only stores
 * values: every accessor is a plain get or set with no checks.
 */
package com.zallenor.test.filerelay.dataprovider;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.test.constant.TestConstantCollection;

import java.io.IOException;

public abstract class TestAccessControlFactory extends AFileRelayTestFactory implements TestConstantCollection {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Protected, so subclasses can assign these directly as well as through the setters.
	 */
	protected String targetfileid;
	protected String targetfilename;
	protected String targetfolderid;
	protected String targetfoldername;
	
	/**
	 * Counterparts of the fields above, for a file and a folder placed under a folder.
	 */
	protected String targetfileidUnderFolder;
	protected String targetfilenmaeUnderFolder;
	protected String targetfolderidUnderFolder;
	protected String targetfoldernmaeUnderFolder;

	/**
	 * Role slots assigned by TestAccessControl. Each one stays null when no loaded user was
	 * assigned to it; for example, anonymous stays null when no user has the "anonymous" group.
	 */
	private TestUserInfo anonymous;
	private TestUserInfo normal;
	private TestUserInfo normal2;
	private TestUserInfo contentprovider;
	
	/**
	 * One token per role, all null until set. Nothing here ties a token to its user, so the caller
	 * must keep each pair matched.
	 */
	private Token anonymousToken;
	private Token normalToken;
	private Token normal2Token;
	private Token contentproviderToken;
	
	/**
	 * Runs once the roles and the loader are set; it may throw any exception, and
	 * TestAccessControl prints it.
	 */
	public abstract void  initialFactory() throws APIException, IOException, Exception;

	public TestUserInfo getAnonymous() {
		return anonymous;
	}

	public void setAnonymous(TestUserInfo anonymous) {
		this.anonymous = anonymous;
	}

	public TestUserInfo getNormal() {
		return normal;
	}

	public void setNormal(TestUserInfo normal) {
		this.normal = normal;
	}

	public TestUserInfo getContentprovider() {
		return contentprovider;
	}

	public void setContentprovider(TestUserInfo contentprovider) {
		this.contentprovider = contentprovider;
	}

	public String getTargetfileid() {
		return targetfileid;
	}

	public void setTargetfileid(String targetfileid) {
		this.targetfileid = targetfileid;
	}

	public String getTargetfilename() {
		return targetfilename;
	}

	public void setTargetfilename(String targetfilename) {
		this.targetfilename = targetfilename;
	}

	public String getTargetfolderid() {
		return targetfolderid;
	}

	public void setTargetfolderid(String targetfolderid) {
		this.targetfolderid = targetfolderid;
	}

	public String getTargetfileidUnderFolder() {
		return targetfileidUnderFolder;
	}

	public void setTargetfileidUnderFolder(String targetfileidUnderFolder) {
		this.targetfileidUnderFolder = targetfileidUnderFolder;
	}

	public String getTargetfilenmaeUnderFolder() {
		return targetfilenmaeUnderFolder;
	}

	public void setTargetfilenmaeUnderFolder(String targetfilenmaeUnderFolder) {
		this.targetfilenmaeUnderFolder = targetfilenmaeUnderFolder;
	}

	/**
	 * Under TestAccessControl, this gets the second user that matches no other role.
	 */
	public TestUserInfo getNormal2() {
		return normal2;
	}

	public void setNormal2(TestUserInfo normal2) {
		this.normal2 = normal2;
	}

	public Token getAnonymousToken() {
		return anonymousToken;
	}

	public void setAnonymousToken(Token anonymousToken) {
		this.anonymousToken = anonymousToken;
	}

	public Token getNormalToken() {
		return normalToken;
	}

	public void setNormalToken(Token normalToken) {
		this.normalToken = normalToken;
	}

	public Token getNormal2Token() {
		return normal2Token;
	}

	public void setNormal2Token(Token normal2Token) {
		this.normal2Token = normal2Token;
	}

	public Token getContentproviderToken() {
		return contentproviderToken;
	}

	public void setContentproviderToken(Token contentproviderToken) {
		this.contentproviderToken = contentproviderToken;
	}

	public String getTargetfoldername() {
		return targetfoldername;
	}

	public void setTargetfoldername(String targetfoldername) {
		this.targetfoldername = targetfoldername;
	}

	public String getTargetfolderidUnderFolder() {
		return targetfolderidUnderFolder;
	}

	public void setTargetfolderidUnderFolder(String targetfolderidUnderFolder) {
		this.targetfolderidUnderFolder = targetfolderidUnderFolder;
	}

	public String getTargetfoldernmaeUnderFolder() {
		return targetfoldernmaeUnderFolder;
	}

	public void setTargetfoldernmaeUnderFolder(String targetfoldernmaeUnderFolder) {
		this.targetfoldernmaeUnderFolder = targetfoldernmaeUnderFolder;
	}
}
