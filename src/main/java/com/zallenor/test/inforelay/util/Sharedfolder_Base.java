package com.zallenor.test.inforelay.util;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.inforelay.base.Test_AccessControl;

import java.io.IOException;
import java.util.List;

import org.testng.annotations.Factory;

/**
 * Base of the shared folder cases: the test user builds a folder holding one file and one child
 * folder and shares it to its first contact; change_user() then makes the contact the current
 * user (getTokenPack()), keeping the owner's token pack as getToken_current() and the contact's as
 * getToken_2().
 */
public abstract class Sharedfolder_Base extends AFileRelayTestFactory implements TestConstantCollection {

	private static final long serialVersionUID = 1L;

	/**
	 * These three ids are set only by create_sharefolder_whith_file_folder and stay null until it
	 * runs.
	 */
	private String folderid;
	private String folderid_child;
	private String fileid;
	private List<String> contacts;
	/**
	 * Both tokens are null until change_user runs.
	 */
	private Token token_current;
	private Token token_2;

	@SuppressWarnings("unchecked")
	@Factory
	public Object[] factory() {
		// getClass() gives each concrete subclass its own provider and test data, so the cast is
		// unchecked.
		return new CommonFileRelayProvider<Sharedfolder_Base>(TestDataUtil.getTestCaseType(this),
				(Class<Sharedfolder_Base>) getClass()).provideData();
	}

	/**
	 * Checks what the contact can reach while the folder is shared.
	 */
	public abstract void checkaccesscontrol() throws Exception;

	/**
	 * Takes the shares back and checks the contact can no longer reach them.
	 */
	public abstract void unshare() throws Exception;

	/**
	 * Creates the folder to share under the root, with one file and one child folder in it.
	 */
	public void create_sharefolder_whith_file_folder() throws APIException, IOException {
		// The folder is created first because the file and the child folder are created inside it.
		folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
		fileid = FileRelayApi.fileUpload(getTokenPack(), folderid, FileRelayUtil.createTestFileName(), 16L);
		folderid_child = FileRelayApi.folderCreate(getTokenPack(), getUserid(), folderid,
				FileRelayUtil.createTestFolderName());
	}

	/**
	 * Logs the first contact in and makes it the current user. Its password is the one of the test
	 * user data when the contact is a test user of this case type, otherwise the first eight
	 * characters of its user id (the password ServicePortalApi.getRegisterBean gives new users).
	 */
	public void change_user() throws APIException, IOException {
		// setContacts must have been called with at least one entry; only the first contact is
		// used.
		String contact = contacts.get(0);
		// The default password; a contact id shorter than eight characters makes substring throw.
		String hashpwd = contact.substring(0, 8);
		// There is no break, so when several entries share the id, the last one wins.
		for (TestUserInfo info : getFactory().loadtestUserInfos(TestDataUtil.getTestCaseType(this))) {
			if (contact.equals(info.getUserid())) {
				hashpwd = info.getHashpwd();
			}
		}
		String servicegateway = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), contact, hashpwd, null);
		// The owner's token pack is saved before the switch, because setTokenPack below replaces
		// it.
		token_current = getTokenPack();
		token_2 = ServiceGateWayApi.requsetToken(servicegateway, contact, hashpwd);
		setTokenPack(token_2);
	}

	/**
	 * The contact browses the shared folder (folder) and downloads the file in it (file); each is
	 * expected to succeed when its flag is true and to be refused when false.
	 */
	public void checkaccess(boolean folder, boolean file) throws Exception {
		Test_AccessControl accessControl = new Test_AccessControl() {
		};
		// Both checks use the contact's token, so change_user must have run first.
		accessControl.folderBrowser(token_2, folderid, folder);
		accessControl.downloadFile(token_2, fileid, file);
	}

	public String getFolderid() {
		return folderid;
	}

	public String getFolderid_child() {
		return folderid_child;
	}

	public String getFileid() {
		return fileid;
	}

	public void setContacts(List<String> contacts) {
		this.contacts = contacts;
	}

	public Token getToken_current() {
		return token_current;
	}

	public Token getToken_2() {
		return token_2;
	}
}
