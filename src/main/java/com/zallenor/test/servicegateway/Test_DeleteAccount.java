/*
 * Tests account deletion on the service gateway with a site cookie and an authorization header.
 * One test suspends a new account and deletes it, then checks that the account stays under a
 * derived deleted user id with state close, and that the original user id can register again. The
 * other test expects code 5 and no deletion when the sid or the secret is wrong. beforeTest runs
 * first: it reads the portal host, sets up sid info for sid 10014, and waits.
 */
package com.zallenor.test.servicegateway;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.dataprovider.ATestFactory;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.Test_SelfActivation;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.UseridRuleUtil;
import com.zallenor.test.util.db.SIDinfoUtil;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Test;

@TestDescription(testname = "Account")
@TestCaseType(name = "Account", service = "servicegateway", testdatatype = TestDataType.TestUser)
public class Test_DeleteAccount extends ATestFactory implements TestConstantCollection {

	/**
	 * Set in beforeTest; both tests register users through this host.
	 */
	private String servicePortalHost;

	@BeforeTest
	public void beforeTest() throws Exception {
		servicePortalHost = getFactory().getServicePortalHost();
		// Uses sid 10014 and the same secret string that the tests pass to AuthHeader, so the
		// cookie and the header in test_deleteAccount match this setup.
		SIDinfoUtil.checkAreaDBSidInfo(null, 10014l, "YOUR_SID_SECRET", 0, 1);
		waitCache();
	}
	public void waitCache(){
		// Blocks for 5500 ms, that is 5.5 seconds, after the sid setup.
		ThreadUtil.sleep(5500);
	}
	
	@Test(description = "Release 201310-09")
	public void test_deleteAccount() throws APIException, IOException {
		// Each run registers a new user, so the deletion never touches a shared account.
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, null, true, true);
		ResultBean result = ServicePortalApi.newregister_isimmediatemode(servicePortalHost, "1", bean, null, null, Test_SelfActivation.LA_IP, false, false , null, "1");
		Assert.assertEquals(result.getStatus(), 0);
		// The gateway host is looked up for this user, and the account string comes from that
		// gateway.
		String sg = ServicePortalApi.requestServiceGateway(servicePortalHost, bean.getUserid(), null, null);
		String accountstr = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid()).getAccountstr();
		EeeStorageCookie cookie = new EeeStorageCookie();
		// Sid 10014 is the one set up in beforeTest.
		cookie.setSid(String.valueOf(10014L));
		Field authorization = AuthHeader.getAuthHeader("YOUR_SID_SECRET");
		
		//先修改為suspend狀態
		ServiceGateWayApi.updateuserstate(sg, accountstr, "1", AccountStatus_NORMAL_Str, AccountStatus_SUSPEND_Str);
		//用user cookie來刪除帳號
		String seq = "5";
		// The same seq is used again below to derive the deleted user id, so the two must stay
		// equal.
		int rc = ServiceGateWayApi.deleteaccount(sg, bean.getUserid(), accountstr, seq, false, cookie, authorization);
		Assert.assertEquals(rc, 0);
		
		//驗證帳號被刪除, 可查詢到資料，但狀態為close
		String deletedUserid = UseridRuleUtil.getDeletedUserid(seq, bean.getUserid());
		String accountstr_deleted = ServiceGateWayApi.getAccountInfo(sg, deletedUserid).getAccountstr();
		Assert.assertEquals(accountstr, accountstr_deleted);
		// The state at index 0 for service "1" must be close.
		String state = ServiceGateWayApi.getuserstate_by_index(sg, deletedUserid, "1", 0);
		Assert.assertEquals(state, AccountStatus_CLOSE_Str);
		
		//刪除過的帳號可以重新註冊
		RegisterBean newBean = ServicePortalApi.getRegisterBean(false, null, true, true);
		// Registering a new bean under the old user id shows that deletion freed the name.
		newBean.setUserid(bean.getUserid());
		ResultBean newResult = ServicePortalApi.newregister_isimmediatemode(servicePortalHost, "1", newBean, null, null, Test_SelfActivation.LA_IP, false, false , null, "1");
		Assert.assertEquals(newResult.getStatus(), 0);
	}
	
	/**
	 * Unlike test_deleteAccount, this test leaves the account in its normal state, so the result
	 * depends only on the sid and the secret. Both bad calls must return 5.
	 */
	@Test
	public void test_deleteAccount_auth() throws APIException, IOException {
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, null, true, true);
		ResultBean result = ServicePortalApi.newregister_isimmediatemode(servicePortalHost, "1", bean, null, null, Test_SelfActivation.LA_IP, false, false , null, "1");
		Assert.assertEquals(result.getStatus(), 0);
		String sg = ServicePortalApi.requestServiceGateway(servicePortalHost, bean.getUserid(), null, null);
		String accountstr = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid()).getAccountstr();
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10015L));  //使用不相干的sid
		Field authorization = AuthHeader.getAuthHeader("YOUR_SID_SECRET");
		
		String seq = "5";
		int rc = ServiceGateWayApi.deleteaccount(sg, bean.getUserid(), accountstr, seq, false, cookie, authorization);
		Assert.assertEquals(rc, 5);
		//使用正確的sid, 但不同的secret
		cookie.setSid(String.valueOf(10014L)); 
		// The secret differs from the one set up only in its first character, which is replaced by
		// "0".
		authorization = AuthHeader.getAuthHeader("0" + "YOUR_SID_SECRET".substring(1));
		rc = ServiceGateWayApi.deleteaccount(sg, bean.getUserid(), accountstr, seq, false, cookie, authorization);
		Assert.assertEquals(rc, 5);
		
		//驗證帳號沒有被刪除
		String accountstr_check = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid()).getAccountstr();
		Assert.assertEquals(accountstr, accountstr_check);
	}

}
