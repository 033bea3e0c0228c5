package com.zallenor.test.intergration.filecloud.base;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.ACL;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Groupawareentry;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.ResultBeanList;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.util.db.ContentProviderAccountUtil;
import com.zallenor.test.util.db.DeleteAccountUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;

/**
 * Base of the file cloud (private cloud) cases: account checks and clean-up on the private cloud
 * service gateway and inforelay of the settings (target.privatecloud.sg,
 * target.privatecloud.inforelay), the intranet account list (content provider accounts of kind
 * 6) and the ACL / section checks. tmp collects what the case has done, for the messages of failed
 * checks.
 */
public class Test_FilecloudBase {

	protected static final long SID = 10014L;
	protected static final String PROGKEY = "SERVICE_KEY_PLACEHOLDER";
	private static final String INTRANET_KIND = "6";

	/**
	 * Never cleared in this class, so it holds everything this instance has done, for failure
	 * messages.
	 */
	protected StringBuffer tmp = new StringBuffer();

	protected String getPrivateServicegateway() {
		return TestSystemEnviroment.getTestDataFactory().getSettingValue("target.privatecloud.sg");
	}

	protected String getPrivateInforelay() {
		return TestSystemEnviroment.getTestDataFactory().getSettingValue("target.privatecloud.inforelay");
	}

	/**
	 * Logs the account in at the private service gateway; the token pack goes to the private
	 * inforelay.
	 */
	protected Token login(String userid, String pwd) throws Exception {
		Token token = ServiceGateWayApi.requsetTokenBsymmetrypwd_3despwd(getPrivateServicegateway(), userid, pwd,
				String.valueOf(SID), PROGKEY);
		token.setInforelay(getPrivateInforelay());
		return token;
	}

	/**
	 * The account must be able to log in with this password.
	 */
	protected void checkUserId(String userid, String pwd) throws Exception {
		Token token = login(userid, pwd);
		Assert.assertEquals(token.getStatus(), 0, "login " + userid);
		Assert.assertNotNull(token.getToken(), "login " + userid);
	}

	/**
	 * Makes the account the one intranet account of the site behind servicegateway.
	 */
	protected void add_intranet_account(String servicegateway, String userid) throws APIException, IOException {
		// Clearing first leaves the added account as the only one of that kind.
		ContentProviderAccountUtil.clear_by_kind(servicegateway, INTRANET_KIND);
		String account = ServiceGateWayApi.getAccountInfo(servicegateway, userid).getAccountstr();
		ContentProviderAccountUtil.add(servicegateway, account, INTRANET_KIND);
	}

	/**
	 * Removes every intranet account of the private cloud site.
	 */
	protected void clean_intranet_account() {
		ContentProviderAccountUtil.clear_by_kind(getPrivateServicegateway(), INTRANET_KIND);
	}

	/**
	 * Deletes the cloud account of userid from the private cloud site, if there is one, so the
	 * user counts as not registered.
	 */
	protected void cleanAccount(String userid) throws APIException, IOException {
		TestUserInfo info = ServiceGateWayApi.getAccountInfo(getPrivateServicegateway(), userid, null, false, false);
		// A missing or empty account string means there is no cloud account, so nothing is
		// deleted.
		if (info != null && info.getAccountstr() != null && info.getAccountstr().length() > 0) {
			DeleteAccountUtil.delete_ominstore_user(getPrivateServicegateway(), info.getAccountstr());
		}
	}

	/**
	 * Takes back every share the token's user made and rejects every share made to the user.
	 */
	protected void cleanShareToFolder(Token token) throws APIException, IOException {
		ResultBeanList<Groupawareentry> toother = InfoRelayApi.listsharingtoothers(token, token.getUserid(), false);
		// A null list is taken as no shares, not as an error.
		if (toother.getResultList() != null) {
			for (Groupawareentry entry : toother.getResultList()) {
				// Every share is taken back one entry at a time, each with its own folder flag.
				InfoRelayApi.setAdvancedShareCode(token, token.getUserid(), entry.getIsfolder(), entry.getEntryid(),
						null, null, null, "1", null, null, false);
			}
		}
		ResultBeanList<Groupawareentry> fromother = InfoRelayApi.listsharingfromothers(token, token.getUserid(),
				false);
		// rejectsharing is called only when there is something to reject, and must then return 0.
		if (fromother.getResultList() != null && fromother.getResultList().size() > 0) {
			ArrayList<String> ids = new ArrayList<String>();
			for (Groupawareentry entry : fromother.getResultList()) {
				ids.add(entry.getEntryid());
			}
			Assert.assertEquals(InfoRelayApi.rejectsharing(token, ids, false), 0);
		}
	}

	/**
	 * The ACL of the reply must name exactly the users of both lists.
	 */
	@SuppressWarnings("unchecked")
	protected void checkACL(ResultBean resultBean, List<String> userids, ArrayList<String> otherUserids) {
		List<ACL> acls = (List<ACL>) resultBean.getObject("acl");
		Assert.assertNotNull(acls, tmp.toString());
		// A copy, so the caller's userids list is left unchanged.
		List<String> expected = new ArrayList<String>(userids);
		expected.addAll(otherUserids);
		// The count must match, and every entry must be one of the expected users.
		Assert.assertEquals(acls.size(), expected.size(), tmp.toString());
		for (ACL acl : acls) {
			Assert.assertTrue(expected.contains(acl.getShareforuserid()), acl.getShareforuserid() + "\n" + tmp);
		}
	}

	/**
	 * Logs userid in and checks its access to folderid: the browse status, whether the entries it
	 * sees there are its own, and the status of creating a folder in it.
	 */
	protected void checkSection(String userid, String pwd, String folderid, boolean isowner, int browseStatus,
			int createStatus) throws Exception {
		Token token = login(userid, pwd);
		String message = userid + " at " + folderid + "\n" + tmp;
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(token, userid, folderid, null, null, null, null, null,
				null, false, null, null, false);
		Assert.assertEquals(folderBrowse.getStatus(), browseStatus, message);
		// Ownership is checked only when the browse succeeded and returned folders; an empty
		// folder passes.
		if (browseStatus == 0 && folderBrowse.getFolders() != null) {
			for (FolderBase folder : folderBrowse.getFolders()) {
				Assert.assertEquals(folder.getIsowner(), isowner ? "1" : "0", message);
			}
		}
		// The create is tried even when the browse was expected to fail, so both statuses are
		// checked every time.
		FolderBase created = FileRelayApi.folderCreate(token, userid, folderid, FileRelayUtil.createTestFolderName(),
				false, null, null, null, false);
		Assert.assertEquals(created.getStatus(), createStatus, message);
		// Added only after both checks pass, so the messages show the checks that passed before a
		// failure.
		tmp.append(userid + " checked at " + folderid + "\n");
	}
}
