/*
 * Builds provisioned test accounts for account-state tests and checks what they can do against the
 * service portal, gateway and file relay APIs. getAutoInfo and getNormalInfo activate an account,
 * fetch a token through getToken, prove uploads work with runUploadProcess and check the root
 * listing with isfolderbrowse_be_null. Their one-argument forms then move the account from its
 * starting state to a requested state through the gateway. The portal host in serviceportal comes
 * from beforetest or setServiceportal and must be set before any account is built. The other
 * helpers report outcomes as booleans instead of failing, so callers decide which result is
 * expected.
 */
package com.zallenor.test.service;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.ExcludeFromXmlSuite;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.PackageInfo;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.Servicestate;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.ThreadUtil;

import java.io.IOException;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;

@ExcludeFromXmlSuite
public class Test_AccountStatus implements TestConstantCollection {

	private String serviceportal;

	@BeforeClass
	public void beforetest() throws APIException, IOException {
		serviceportal = TestSystemEnviroment.getTestDataFactory()
				.getServicePortalHost();
	}

	public String getServiceportal() {
		return serviceportal;
	}

	public void setServiceportal(String serviceportal) {
		this.serviceportal = serviceportal;
	}

	/**
	 * Activates a new account from a Windows provision with the "1000H" code and copies the
	 * gateway's account value onto it. It then asserts three things: the package is open, the
	 * upload sequence succeeds, and isfolderbrowse_be_null does not report the root listing as
	 * empty.
	 */
	public TestUserInfo getAutoInfo() throws APIException, IOException {
		Provision provision = ProvisionFactory
				.getProvision_Windows_V1("1000H");
		TestUserInfo testUserInfo = ServicePortalApi.selfActivation(
				serviceportal, provision);
		testUserInfo.setAccount(ServiceGateWayApi.getAccountInfo(
				testUserInfo.getServicegateway(), testUserInfo.getUserid())
				.getAccount());
		Token token = getToken(testUserInfo, true);
		Assert.assertTrue(runUploadProcess(testUserInfo, token));
		Assert.assertTrue(!isfolderbrowse_be_null(testUserInfo, token));
		return testUserInfo;
	}

	/**
	 * The new account must start in the AUTO state. The update passes service "1", the current
	 * state and desiredstate, and the state the gateway returns must equal desiredstate.
	 */
	public TestUserInfo getAutoInfo(String desiredstate) throws APIException,
			IOException {
		TestUserInfo info = getAutoInfo();
		String state = getServicestate(info.getServicegateway(),
				info.getUserid()).getUserstate();
		Assert.assertEquals(state, AccountStatus_AUTO_Str);
		String statenew = ServiceGateWayApi.updateuserstate(
				info.getServicegateway(), info.getAccountstr(), "1",
				state, desiredstate);
		Assert.assertEquals(statenew, desiredstate);
		return info;
	}

	public TestUserInfo getNormalInfo() throws APIException, IOException {
		Provision provision = ProvisionFactory
				.getProvision_Windows_V1("1000H");
		TestUserInfo testUserInfo = ServicePortalApi.selfActivation(
				serviceportal, provision);
		// updatelogin returns the info whose new id and password replace userid and hashpwd, so
		// token requests log in with the updated credentials. The account value and the
		// root-listing check still use testUserInfo.
		TestUserInfo normalInfo = ServicePortalApi.updatelogin(serviceportal,
				testUserInfo);
		normalInfo.setUserid(normalInfo.getNewid());
		normalInfo.setHashpwd(normalInfo.getNewpwd());
		testUserInfo.setAccount(ServiceGateWayApi.getAccountInfo(
				testUserInfo.getServicegateway(), testUserInfo.getUserid())
				.getAccount());
		Token token = getToken(normalInfo, true);
		Assert.assertTrue(runUploadProcess(normalInfo, token));
		Assert.assertTrue(!isfolderbrowse_be_null(testUserInfo, token));
		return normalInfo;
	}

	public TestUserInfo getNormalInfo(String desiredstate) throws APIException,
			IOException {
		TestUserInfo info = getNormalInfo();
		String state = getServicestate(info.getServicegateway(),
				info.getUserid()).getUserstate();
		Assert.assertEquals(state, AccountStatus_NORMAL_Str);
		String statenew = null;
		// EXTENSION is reached in two steps: the account first moves to COUNTING_DOWN, and that
		// returned state becomes the current state for the second update. Any other desiredstate,
		// including null, takes a single update straight from NORMAL.
		if (desiredstate != null
				&& desiredstate.equals(AccountStatus_EXTENSION_Str)) {
			statenew = ServiceGateWayApi.updateuserstate(
					info.getServicegateway(), info.getAccountstr(),
					"1", state, AccountStatus_COUNTING_DOWN_Str);
			state = statenew;
		}
		// Waits one second before the final update, also when only one update is made.
		ThreadUtil.sleep_one_sec();
		statenew = ServiceGateWayApi.updateuserstate(info.getServicegateway(),
				info.getAccountstr(), "1", state, desiredstate);
		Assert.assertEquals(statenew, desiredstate);
		return info;
	}

	/**
	 * Returns the single state record for service "1"; a null list or any count other than one
	 * fails the test.
	 */
	public Servicestate getServicestate(String servicegateway, String userid)
			throws APIException, IOException {
		List<Servicestate> servicestates = ServiceGateWayApi.getuserstate(
				servicegateway, userid, "1");
		Assert.assertNotNull(servicestates);
		Assert.assertEquals(servicestates.size(), 1, "Must be equals");
		return servicestates.get(0);
	}

	/**
	 * Uses the plain password when isNullString reports no hashed password, otherwise the hashed
	 * one. notclose states the expected package state: true requires an open package and false
	 * requires a closed one. For example, capacity 0 and download 0 with notclose true fails the
	 * assertion.
	 */
	public Token getToken(TestUserInfo info, boolean notclose)
			throws APIException, IOException {
		Token token = StringUtil.isNullString(info.getHashpwd()) ? ServiceGateWayApi
				.requsetTokenByPassword(info.getServicegateway(),
						info.getUserid(), info.getPassword()) : ServiceGateWayApi
				.requsetToken(info.getServicegateway(), info.getUserid(),
						info.getHashpwd());
		Assert.assertNotNull(token.getPackageinfo());
		Assert.assertTrue(isPackageClose(token.getPackageinfo()) ? !notclose
				: notclose);
		return token;
	}

	/**
	 * Treats the package as closed only when capacity and download both equal 0L. A failed
	 * assertion, or any other Throwable such as one from a null packageInfo, is caught and yields
	 * false.
	 */
	public boolean isPackageClose(PackageInfo packageInfo) {
		try {
			Assert.assertEquals(packageInfo.getCapacity(), 0L);
			Assert.assertEquals(packageInfo.getDownload(), 0L);
			return true;
		} catch (Throwable e) {
			return false;
		}
	}

	/**
	 * Browses the root folder and returns true at once when its file list is null. Otherwise it
	 * returns false when the folder list is null or empty or holds an owned entry (isowner equal
	 * to TRUE_Number_Str). If folders exist and none is owned, the result is true unless some file
	 * is owned. Example: non-null files with null folders gives false, because check keeps its
	 * false value from the file-list test.
	 */
	public boolean isfolderbrowse_be_null(TestUserInfo info, Token token)
			throws APIException, IOException {
		boolean check = true;
		FolderBrowse folderBrowse = FileRelayApi
				.folderBrowse(token, info.getUserid(), token.getRootfolderid());
		check = (folderBrowse.getFiles() == null);
		if (check) {
			return check;
		}
		if (folderBrowse.getFolders() != null) {
			for (FolderBase base : folderBrowse.getFolders()) {
				if (base.getIsowner() != null
						&& base.getIsowner().equals(TRUE_Number_Str)) {
					check = false;
					break;
				} else {
					check = true;
				}
			}
		}
		if (!check) {
			return check;
		}
		if (folderBrowse.getFiles() != null) {
			for (FileBase base : folderBrowse.getFiles()) {
				if (base.getIsowner() != null
						&& base.getIsowner().equals(TRUE_Number_Str)) {
					check = false;
					break;
				} else {
					check = true;
				}
			}
		}
		return check;
	}

	/**
	 * Runs the same scan as isfolderbrowse_be_null, but returns as soon as the running result
	 * differs from isnull; both early-return conditions reduce to isnull != checknull. Example:
	 * isnull true with a null file list gives checknull true, so the folder scan runs, and an
	 * owned folder then returns false.
	 */
	public boolean checkfolderbrowse(TestUserInfo info, Token token,
			boolean isnull) throws APIException, IOException {
		boolean checknull = true;
		FolderBrowse folderBrowse = FileRelayApi
				.folderBrowse(token, info.getUserid(), token.getRootfolderid());
		checknull = (folderBrowse.getFiles() == null);
		if ((isnull && (!checknull)) || (isnull ^ checknull)) {
			return checknull;
		}
		if (folderBrowse.getFolders() != null) {
			for (FolderBase base : folderBrowse.getFolders()) {
				if (base.getIsowner() != null
						&& base.getIsowner().equals(TRUE_Number_Str)) {
					checknull = false;
					break;
				} else {
					checknull = true;
				}
			}
		}
		if ((isnull && (!checknull)) || (isnull ^ checknull)) {
			return checknull;
		}
		if (folderBrowse.getFiles() != null) {
			for (FileBase base : folderBrowse.getFiles()) {
				if (base.getIsowner() != null
						&& base.getIsowner().equals(TRUE_Number_Str)) {
					checknull = false;
					break;
				} else {
					checknull = true;
				}
			}
		}
		return checknull;
	}

	/**
	 * Allocates a file under parent id "0", creates a folder there, and uploads one zero-length
	 * file into the new folder and another into "0". Any Throwable leaves check false, so a
	 * failing step returns false instead of failing the test.
	 */
	public boolean runUploadProcess(TestUserInfo info, Token token) {
		boolean check = false;
		try {
			FileRelayApi.fileAllocate(token, "0",
					FileRelayUtil.createTestFolderName());
			String folderid = FileRelayApi.folderCreate(token,
					info.getUserid(), "0",
					FileRelayUtil.createTestFolderName());
			FileRelayApi.fileUpload(token, folderid,
					FileRelayUtil.createTestFolderName(), 0L);
			FileRelayApi.fileUpload(token, "0",
					FileRelayUtil.createTestFolderName(), 0L);
			check = true;
		} catch (Throwable e) {
			;
		}
		return check;
	}

	/**
	 * Creates a folder under "0" and a second folder inside it, then lists folders through
	 * utilityBrowse with the "1000H" product cookie. It reads the first 16384 bytes of the first
	 * file in the first listed folder whose file list is non-null. Assertions inside the try also
	 * end in false, as does an empty file list, since get(0) then throws.
	 */
	public boolean runbasicProcess(TestUserInfo info, Token token) {
		boolean check = false;
		try {
			String id = FileRelayApi.folderCreate(token, info.getUserid(),
					"0",
					FileRelayUtil.createTestFolderName());
			id = FileRelayApi.folderCreate(token, info.getUserid(), id,
					FileRelayUtil.createTestFolderName());
			Assert.assertNotNull(id);
			EeeStorageCookie cookie = new EeeStorageCookie();
			cookie.setEEE_PROD("1000H");
			FolderBrowse folderBrowse = FileRelayApi.utilityBrowse(token,
					info.getUserid(), null, cookie);
			Assert.assertNotNull(folderBrowse.getFolders());
			for (FolderBase base : folderBrowse.getFolders()) {
				FolderBrowse folderBrowse_1 = FileRelayApi.folderBrowse(token,
						info.getUserid(), base.getId());
				if (folderBrowse_1.getFiles() != null) {
					FileRelayApi.readTrunk(token, Long
							.parseLong(folderBrowse_1.getFiles().get(0).getId()),
							0L, 16384L, "");
					break;
				}
			}
			check = true;
		} catch (Throwable e) {
			;
		}
		return check;
	}
}
