package com.zallenor.test.actionLog;

import com.zallenor.qed.bean.ACL;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.OTMApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.inforelay.base.Test_ACLBase;
import com.zallenor.test.util.ACLBeanUtil;
import com.zallenor.test.util.db.UserActionLogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.testng.Assert;

/**
 * User action log of shares: the test user shares entries to another account, and each share must
 * add rows to the user's action log that the OTM task server (settings key target.otm) returns.
 * The caller sets the token pack, user id and the service portal and gateway first.
 */
public class Test_ActionLog extends Test_ACLBase {

	private static final long serialVersionUID = 1L;

	/**
	 * Gets the other account (registered unless one is set), takes back earlier shares and
	 * empties the user's action log.
	 */
	public void beforeClassGroupSharing() throws Exception {
		// The other account is fixed first, since every share goes to it.
		setOtherTestUserBean1(getUser(getOtherTestUserBean1()));
		clear();
		String account = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid()).getAccountstr();
		// The log is emptied through the account string from the gateway, not through the user id.
		UserActionLogUtil.deleteUserActionLog(getServicegatewayUrl(), account);
	}

	/**
	 * Shares a folder with a file in it: one share of each kind.
	 */
	public void test_userActionLog_otm_share() throws Exception {
		// Counts are compared with this starting value, so rows already in the log do not affect
		// the outcome.
		int before = countActionLog();
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// A 16-byte file in the new folder gives the test a file share next to the folder share.
		String fileid = FileRelayApi.fileUpload(getTokenPack(), folderid, FileRelayUtil.createTestFileName(), 16L);
		// "1" marks a folder and "0" a file as the isfolder argument of setACL.
		share("1", folderid);
		share("0", fileid);
		// At least one row per share; additional rows are allowed.
		Assert.assertTrue(countActionLog() >= before + 2);
	}

	public void test_userActionLog_file_otm_share() throws Exception {
		int before = countActionLog();
		String fileid = FileRelayApi.fileUpload(getTokenPack(), "0", FileRelayUtil.createTestFileName(), 16L);
		share("0", fileid);
		Assert.assertTrue(countActionLog() > before);
	}

	public void test_userActionLog_folder_otm_share() throws Exception {
		int before = countActionLog();
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		share("1", folderid);
		Assert.assertTrue(countActionLog() > before);
	}

	/**
	 * Shares the entry to the other account with full control.
	 */
	private void share(String isfolder, String entryid) throws Exception {
		RegisterBean other = getOtherTestUserBean1();
		List<ACL> acls = new ArrayList<ACL>();
		acls.add(ACLBeanUtil.getFullControl(other.getUserid()));
		ResultBean resultinfo = InfoRelayApi.setACL(getTokenPack(), getUserid(), isfolder, entryid, null, null, "1",
				null, null, acls, null, null, null, null, null, null, null, false);
		// A non-zero status fails the test before the log is counted.
		Assert.assertEquals(resultinfo.getStatus(), 0);
	}

	/**
	 * Number of action log rows of the user the OTM task server returns.
	 */
	private int countActionLog() throws Exception {
		Map<String, String> param = new HashMap<String, String>();
		param.put("userId", getUserid());
		ResultBean rs = OTMApi.actionLogQuery(TestSystemEnviroment.getTestDataFactory().getSettingValue("target.otm"),
				param, false);
		// The log message is shown when the query fails.
		Assert.assertEquals(rs.getStatus(), 0, rs.getLogmessage());
		List<?> list = (List<?>) rs.getObject("actionLogList");
		// A reply without the list counts as zero rows.
		return list == null ? 0 : list.size();
	}
}
