/*
 * TestNG tests that drive the service portal's account-deletion call and check its effect on the
 * service gateway and the account databases. Each test registers a fresh account (a public one or
 * a private-cloud one), finds its gateway and account string, then calls deleteaccount with a
 * cookie sid and an Authorization header. Expected return codes are asserted for each case, and
 * the test follows up by reading back the account's state and renamed userid. The setup checks the
 * sid 10014 records that every delete call depends on, and the private-cloud tests borrow a
 * Test_ADPrivatecloudregister instance that shares this factory.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.privatecloud.ad.Test_ADPrivatecloudregister;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.UseridRuleUtil;
import com.zallenor.test.util.db.AccountInfoUtil;
import com.zallenor.test.util.db.SIDinfoUtil;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Test;

@TestDescription(testname = "Account")
@TestCaseType(name = "serviceportal", service = "serviceportal", testdatatype = TestDataType.Config)
public class Test_DeleteAccount extends ServicePortalTestFactory  implements TestConstantCollection {
	private static final long serialVersionUID = 1L;
	@BeforeTest
	@Override	
    public void beforeTest() throws Exception { 
		// SSL mode is set before super.beforeTest() runs, so the base setup already sees it when
		// it prepares the portal URLs.
		super.setSslmode(true);   
		super.beforeTest();    
		
		// The sid 10014 and the key checked here in the one DB are the same pair that the tests
		// put into the cookie and the Authorization header; test_deleteAccount_check_auth shows
		// that a different sid or key makes the delete return 5.
		SIDinfoUtil.checkOneDBSidInfo(10014L, "94C3C2CEDDD345AFA269643B0AA27A29", 0, "1978-09-25", "1978-09-25", 1);
		// The same sid and key are checked in the area DB as well, with null as the first
		// argument.
		SIDinfoUtil.checkAreaDBSidInfo(null, 10014L, "94C3C2CEDDD345AFA269643B0AA27A29", 0, 1);
		
		// Pauses five seconds after setup before any test method runs.
		ThreadUtil.sleep_sec(5);
	}
	
	
	
	/**
	 * Deletes one userid twice and tries a third delete: a renamed userid that carries a deletion
	 * index, and the account string kept under it, show each deletion; the third call is expected
	 * to be refused and leave the record as it was.
	 */
	@Test()
	public void test_deleteAccount() throws APIException, IOException {
		/*
		 * 1.註冊帳號並作激活 
		 * 2.將帳號狀態更動為可刪除狀態—>暫停
		 * 3.刪除帳號
		 * 4.查詢account資料
		 * 5.查詢ServiceGateway state=CLOSE
		 * 6.重新申請帳號
		 * 7.將新帳號狀態更動為可刪除狀態—>暫停
		 * 8.刪除帳號
		 * 9.查詢account資料
		 * 10.查詢ServiceGateway state=CLOSE
		 * 11.將新帳號狀態由CLOSE更動為SUSPEND
		 * 12.刪除帳號
		 * 13.查詢account資料
		 * 14.查詢ServiceGateway state=SUSPEND
		 */
		//step1
		RegisterBean bean=ServicePortalApi.getRegisterBean(false, null, true, true);
		// Registers and activates the account in one call; a status of 0 is needed before the
		// gateway and account lookups below can return anything.
		ResultBean result=ServicePortalApi.newregister_isimmediatemode(getSslserviceportalUrl(),"1", bean, null, null, Test_SelfActivation.LA_IP, true,false,null,"1");
		Assert.assertEquals(result.getStatus(), 0);
		// The gateway returned here is used for every later state change and lookup in this test,
		// including those for the second account.
		String sg=ServicePortalApi.requestServiceGateway(getServiceportalUrl(),bean.getUserid(),null,null);	
		// The account string, not the userid, is what deleteaccount and updateuserstate act on.
		String accountstr=ServiceGateWayApi.getAccountInfo(sg,bean.getUserid()).getAccountstr();
		//step2
		  
		EeeStorageCookie cookie=new EeeStorageCookie();
		// Sid 10014 matches the record checked in beforeTest.
		cookie.setSid(String.valueOf(10014L));		
		Field authorization=AuthHeader.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");  
		// Moves the account from NORMAL to SUSPEND first, because test_deleteAccount_checkstate
		// shows that a delete on a NORMAL account returns 501.
		ServiceGateWayApi.updateuserstate(
				sg, accountstr, "1", AccountStatus_NORMAL_Str, AccountStatus_SUSPEND_Str);
		// With argument "0" and a null domain this is the public-account form of the call; the
		// private-cloud tests show that the same form returns 2 for a private-cloud user.
		int rc=ServicePortalApi.deleteaccount(getSslserviceportalUrl(), bean.getUserid(), accountstr, "0", null, true,cookie,authorization);		
		//step3
		Assert.assertEquals(rc,0);
		
		//step4
		String deletedUserid=UseridRuleUtil.getDeletedUserid("1", bean.getUserid());		
		// After deletion the account is found under the renamed userid, index "1" for the first
		// deletion of this userid, and it keeps its old account string, so the row is renamed
		// rather than removed.
		String accountstr_deleted=ServiceGateWayApi.getAccountInfo(sg,deletedUserid).getAccountstr();
		
		//step5
		Assert.assertEquals(accountstr, accountstr_deleted);		
		// Reads the state at index 0 of the account's state list; deletion should have set it to
		// CLOSE.
		String state=ServiceGateWayApi.getuserstate_by_index(sg, deletedUserid, "1", 0);		
		Assert.assertEquals(state, AccountStatus_CLOSE_Str);		
		
		// The same bean registers again with status 0, which shows the original userid was freed
		// by the rename.
		result=ServicePortalApi.newregister_isimmediatemode(getSslserviceportalUrl(),"1", bean, null, null, Test_SelfActivation.LA_IP, true,false,null,"1");
		Assert.assertEquals(result.getStatus(), 0);
		String sg_new=ServicePortalApi.requestServiceGateway(getServiceportalUrl(),bean.getUserid(),null,null);		
		String accountstr_new=ServiceGateWayApi.getAccountInfo(sg_new,bean.getUserid()).getAccountstr();
		// The second registration must produce a new account string, or the lookups under the two
		// deleted userids could not tell the accounts apart.
		Assert.assertNotEquals(accountstr_new, accountstr);
		
		ServiceGateWayApi.updateuserstate(
				sg, accountstr_new, "1", AccountStatus_NORMAL_Str, AccountStatus_SUSPEND_Str);	
			
		rc=ServicePortalApi.deleteaccount(getSslserviceportalUrl(), bean.getUserid(), accountstr_new, "0", null, true,cookie,authorization);		
		Assert.assertEquals(rc,0);
		// Index "2" names the second deletion of the same userid, so it maps to a different
		// renamed userid from the first.
		String deletedUserid2=UseridRuleUtil.getDeletedUserid("2", bean.getUserid());		
		accountstr_deleted=ServiceGateWayApi.getAccountInfo(sg,deletedUserid2).getAccountstr();		
		Assert.assertEquals(accountstr_new, accountstr_deleted);		
		
		state=ServiceGateWayApi.getuserstate_by_index(sg, deletedUserid2, "1", 0);
		Assert.assertEquals(state, AccountStatus_CLOSE_Str);
		
		// Puts the second account back from CLOSE to SUSPEND so the next delete would pass the
		// state check and fail only for some other reason.
		ServiceGateWayApi.updateuserstate(sg,
				accountstr_new, "1", AccountStatus_CLOSE_Str, AccountStatus_SUSPEND_Str);		
		rc=ServicePortalApi.deleteaccount(getSslserviceportalUrl(), bean.getUserid(), accountstr_new, "0", null, true,cookie,authorization);		
		// A third delete of the already-deleted userid is expected to return 2.
		Assert.assertEquals(rc, 2);
		
		// Recomputed from the same inputs as before, so it names the same renamed userid; the
		// lookups below show that the refused delete neither renamed the account again nor changed
		// its SUSPEND state.
		deletedUserid2=UseridRuleUtil.getDeletedUserid("2", bean.getUserid());		
		accountstr_deleted=ServiceGateWayApi.getAccountInfo(sg,deletedUserid2).getAccountstr();		
		Assert.assertEquals(accountstr_new, accountstr_deleted);		
		state=ServiceGateWayApi.getuserstate_by_index(sg, deletedUserid2, "1", 0);
		Assert.assertEquals(state, AccountStatus_SUSPEND_Str);
		
	}
	
	/**
	 * Every bad-credential case returns 5 even though the account is still NORMAL, whereas valid
	 * credentials on a NORMAL account return 501, so credentials are checked before the state.
	 */
	@Test()
	public void test_deleteAccount_check_auth() throws APIException, IOException {		
		//step1 
		RegisterBean bean=ServicePortalApi.getRegisterBean(false, null, true, true);
		ResultBean result=ServicePortalApi.newregister_isimmediatemode(getSslserviceportalUrl(),"1", bean, null, null, Test_SelfActivation.LA_IP, true,false,null,"1");
		Assert.assertEquals(result.getStatus(), 0);
		String sg=ServicePortalApi.requestServiceGateway(getServiceportalUrl(),bean.getUserid(),null,null);	
		String accountstr=ServiceGateWayApi.getAccountInfo(sg,bean.getUserid()).getAccountstr();
		
		//check sid	
		EeeStorageCookie cookie=new EeeStorageCookie();
		// Sid 10015 differs from the 10014 record set up in beforeTest, with the correct key kept,
		// so only the sid is wrong.
		cookie.setSid(String.valueOf(10015L));		
		Field authorization=AuthHeader.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29"); 		 
		int rc=ServicePortalApi.deleteaccount(getSslserviceportalUrl(), bean.getUserid(), accountstr, "0", null, true,cookie,authorization);		
		Assert.assertEquals(rc, 5);
		
		//check AUTHORIZATION
		cookie.setSid(String.valueOf(10014L));		
		// Builds a key of the same length that is not the right one: "0" is prepended and the last
		// character dropped, so every character moves one place to the right.
		authorization=AuthHeader.getAuthHeader("0"+"94C3C2CEDDD345AFA269643B0AA27A29".substring(0, "94C3C2CEDDD345AFA269643B0AA27A29".length()-1)); 	
		rc=ServicePortalApi.deleteaccount(getSslserviceportalUrl(), bean.getUserid(), accountstr, "0", null, true,cookie,authorization);		
		Assert.assertEquals(rc, 5);
		// Sending no cookie and no header is also expected to return 5.
		rc=ServicePortalApi.deleteaccount(getSslserviceportalUrl(), bean.getUserid(), accountstr, "0", null, true,null,null);		
		Assert.assertEquals(rc, 5);
		
		
		// The state is still NORMAL after the three refused calls, so none of them touched the
		// account.
		String state=ServiceGateWayApi.getuserstate_by_index(sg, bean.getUserid(), "1", 0);
		
		Assert.assertEquals(state, AccountStatus_NORMAL_Str);
	}
	
	/**
	 * The account is left in its NORMAL state after registration, so the delete is expected to
	 * return 501 and the state to stay NORMAL.
	 */
	@Test()
	public void test_deleteAccount_checkstate() throws APIException, IOException {
		/**
		 * check account state
		 */
		//step1 
		RegisterBean bean=ServicePortalApi.getRegisterBean(false, null, true, true);
		ResultBean result=ServicePortalApi.newregister_isimmediatemode(getSslserviceportalUrl(),"1", bean, null, null, Test_SelfActivation.LA_IP, true,false,null,"1");
		Assert.assertEquals(result.getStatus(), 0);
		String sg=ServicePortalApi.requestServiceGateway(getServiceportalUrl(),bean.getUserid(),null,null);	
		String accountstr=ServiceGateWayApi.getAccountInfo(sg,bean.getUserid()).getAccountstr();
		
		//check account state	
		EeeStorageCookie cookie=new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));		
		Field authorization=AuthHeader.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29"); 	 
		int rc=ServicePortalApi.deleteaccount(getSslserviceportalUrl(), bean.getUserid(), accountstr, "0", null, true,cookie,authorization);		
		Assert.assertEquals(rc, 501);	
		
		
		String state=ServiceGateWayApi.getuserstate_by_index(sg, bean.getUserid(), "1", 0);		
		Assert.assertEquals(state, AccountStatus_NORMAL_Str);
	}
	
	
	/**
	 * The area-DB row is removed before deletion, yet the delete returns 0 and the one-DB row is
	 * still renamed with deletion index "1".
	 */
	@Test()
	public void test_deleteAccount_area_account_not_existed() throws Exception {
		/*
		 * account info removed from the area DB:
		 * delete still succeeds and renames the userid in the one DB
		 */
		RegisterBean bean=ServicePortalApi.getRegisterBean(false, null, true, true);
		ResultBean result=ServicePortalApi.newregister_isimmediatemode(getSslserviceportalUrl(),"1", bean, null, null, Test_SelfActivation.LA_IP, true,false,null,"1");
		Assert.assertEquals(result.getStatus(), 0);
		String sg=ServicePortalApi.requestServiceGateway(getServiceportalUrl(),bean.getUserid(),null,null);	
		String accountstr=ServiceGateWayApi.getAccountInfo(sg,bean.getUserid()).getAccountstr();
		//delete
		EeeStorageCookie cookie=new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));		
		Field authorization=AuthHeader.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29"); 		
		// Removes the account row looked up by account string, with an empty string as the first
		// argument.
		AccountInfoUtil.deleteAccountInfo_accountid("", accountstr);
				
		int rc=ServicePortalApi.deleteaccount(getSslserviceportalUrl(), bean.getUserid(), accountstr, "0", null, true,cookie,authorization);		
		Assert.assertEquals(rc, 0);
		
		//check userid
		String userid_one=(String) AccountInfoUtil.getAccountInfo_oneDB(accountstr).get("userid");
		String deletedUserid_one=UseridRuleUtil.getDeletedUserid("1", bean.getUserid());	
		//ASSERT
		Assert.assertEquals(userid_one, deletedUserid_one);
		
	}
	
	/**
	 * Same setup as the previous test, but the account is registered from ES_IP and its account
	 * string is read from the one DB by userid instead of through the gateway.
	 */
	@Test()
	public void test_deleteAccount_area_account_area_existed() throws Exception {
		RegisterBean bean=ServicePortalApi.getRegisterBean(false, null, true, true);
		// ES_IP is used here where the other tests register from LA_IP.
		ResultBean result=ServicePortalApi.newregister_isimmediatemode(getSslserviceportalUrl(),"1", bean, null, null, Test_SelfActivation.ES_IP, true,false,null,"1");
		Assert.assertEquals(result.getStatus(), 0);
		String accountstr=(String) AccountInfoUtil.getAccountInfo_oneDB_userid(bean.getUserid()).get("account"); 
		//delete
		EeeStorageCookie cookie=new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));		
		Field authorization=AuthHeader.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");  
		
		  
		AccountInfoUtil.deleteAccountInfo_accountid("", accountstr);
		// The return code of this delete is not checked; only the one-DB userid below is asserted.
		ServicePortalApi.deleteaccount(getSslserviceportalUrl(), bean.getUserid(), accountstr, "0", null, true,cookie,authorization);		
		
		
		//check
		String userid_one=(String) AccountInfoUtil.getAccountInfo_oneDB(accountstr).get("userid");
		//ASSERT
		Assert.assertEquals(userid_one, bean.getUserid());
	}
	
	
	/**
	 * Private-cloud account: the delete is refused unless the call names the private type with "1"
	 * and the domain, and the account is suspended; two deletions are then checked under both the
	 * gateway's and the one DB's rename rules.
	 */
	@Test(description="privatecloudregister failed")
	public void test_deleteAccount_private() throws Exception {
		
		Test_ADPrivatecloudregister privatecloud = new Test_ADPrivatecloudregister();
		// The helper test shares this test's factory, so its registration goes to the same
		// environment.
		privatecloud.setFactory(getFactory());        

		// beforeTest must run on the helper before privatecloudregister, just as TestNG would run
		// it for that class.
		privatecloud.beforeTest();
		privatecloud.privatecloudregister();
		// The private-cloud user is found by its domain userid, and the gateway comes from the
		// "wesservicegateway" entry of the result.
		ResultBean _resultBean = ServicePortalApi.requestServiceGateway_all(getServiceportalUrl(), 
				privatecloud.getPrivateCloudUser().getDomainUserid(), null, null);
		Assert.assertEquals(_resultBean.getStatus(), 0);
		String sg=_resultBean.get("wesservicegateway");	
		String accountstr=ServiceGateWayApi.getAccountInfo(sg,privatecloud.getPrivateCloudUser().getDomainUserid()).getAccountstr();
		
		EeeStorageCookie cookie=new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));		
		Field authorization=AuthHeader.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");  
		
		int rc=ServicePortalApi.deleteaccount(getSslserviceportalUrl(), privatecloud.getPrivateCloudUser().getDomainUserid(), accountstr, "0", null, true,cookie,authorization);		
		// The public form ("0", no domain) is expected to return 2 for a private-cloud account.
		Assert.assertEquals(rc, 2);
		
		rc=ServicePortalApi.deleteaccount(getSslserviceportalUrl(), privatecloud.getPrivateCloudUser().getDomainUserid(), accountstr, "1", null, true,cookie,authorization);		
		// The private form "1" without a domain is expected to return 225.
		Assert.assertEquals(rc, 225);			
		
		rc=ServicePortalApi.deleteaccount(getSslserviceportalUrl(), privatecloud.getPrivateCloudUser().getDomainUserid(), accountstr, "1", privatecloud.getPrivateCloudUser().getDomain(), true,cookie,authorization);		
		// The private form with the domain gets past those checks, but the account is still
		// NORMAL, so 501 is expected.
		Assert.assertEquals(rc, 501);	
		
		ServiceGateWayApi.updateuserstate(sg, accountstr, "1", AccountStatus_NORMAL_Str, AccountStatus_SUSPEND_Str);
		String state=ServiceGateWayApi.getuserstate_by_index(sg, privatecloud.getPrivateCloudUser().getDomainUserid(), "1", 0);
		Assert.assertEquals(state,AccountStatus_SUSPEND_Str);
		// With the account suspended, the full private form is expected to succeed.
		rc=ServicePortalApi.deleteaccount(getSslserviceportalUrl(), privatecloud.getPrivateCloudUser().getDomainUserid(),
				accountstr, "1", privatecloud.getPrivateCloudUser().getDomain(), true,cookie,authorization);
		
		//ASSERT
		Assert.assertEquals(rc, 0);
		// The gateway renames the domain userid with the public rule getDeletedUserid.
		String deletedUserid=UseridRuleUtil.getDeletedUserid("1", privatecloud.getPrivateCloudUser().getDomainUserid());
		//account
		String accountstr_deleted=ServiceGateWayApi.getAccountInfo(sg,deletedUserid).getAccountstr();		
		Assert.assertEquals(accountstr, accountstr_deleted);

		//check delete userid
		String userid_one=(String) AccountInfoUtil.getAccountInfo_oneDB(accountstr_deleted).get("userid");
		// The one DB renames with getDeletedpRrivateUserid, so the two stores are expected to hold
		// different renamed userids for the same account.
		String deletedUserid_one=UseridRuleUtil.getDeletedpRrivateUserid("1", privatecloud.getPrivateCloudUser().getDomainUserid());
		Assert.assertEquals(userid_one, deletedUserid_one);
		//new account
		privatecloud.privatecloudregister();
		_resultBean = ServicePortalApi.requestServiceGateway_all(getServiceportalUrl(), 
				privatecloud.getPrivateCloudUser().getDomainUserid(), null, null);
		Assert.assertEquals(_resultBean.getStatus(), 0);
		sg=_resultBean.get("wesservicegateway");		
		
		String accountstr_new=ServiceGateWayApi.getAccountInfo(sg,privatecloud.getPrivateCloudUser().getDomainUserid()).getAccountstr();
		Assert.assertNotEquals(accountstr_new, accountstr);
		
		//delete
		ServiceGateWayApi.updateuserstate(sg, accountstr_new, "1",AccountStatus_NORMAL_Str, AccountStatus_SUSPEND_Str);
		state=ServiceGateWayApi.getuserstate_by_index(sg, privatecloud.getPrivateCloudUser().getDomainUserid(), "1", 0);
		Assert.assertEquals(state,AccountStatus_SUSPEND_Str);
		rc=ServicePortalApi.deleteaccount(getSslserviceportalUrl(), privatecloud.getPrivateCloudUser().getDomainUserid(), accountstr_new, "1", 
				privatecloud.getPrivateCloudUser().getDomain(), true,cookie,authorization);	
		Assert.assertEquals(rc, 0);
		//check new 
		String deletedUserid2=UseridRuleUtil.getDeletedUserid("2", privatecloud.getPrivateCloudUser().getDomainUserid());
		String accountstr_deleted2=ServiceGateWayApi.getAccountInfo(sg,deletedUserid2).getAccountstr();
		//account
		Assert.assertEquals(accountstr_new, accountstr_deleted2);

		//check delete userid
		String userid_one2=(String) AccountInfoUtil.getAccountInfo_oneDB(accountstr_deleted2).get("userid");
		String deletedUserid_one2=UseridRuleUtil.getDeletedpRrivateUserid("2", privatecloud.getPrivateCloudUser().getDomainUserid());
		Assert.assertEquals(userid_one2, deletedUserid_one2);
	}
	
	/**
	 * Same flow as test_deleteAccount_private, but the user is created by test_new_rule(false):
	 * its plain userid and the domain are passed to the gateway separately, and the one DB renames
	 * with the rule that also takes the domain.
	 */
	@Test(description="privatecloudregister failed")
	public void test_deleteAccount_private_newrule() throws Exception {
		
		Test_ADPrivatecloudregister privatecloud = new Test_ADPrivatecloudregister();
		privatecloud.setFactory(getFactory());        

		privatecloud.beforeTest();
		privatecloud.test_new_rule(false);
		// This overload adds the domain, because here the user is known by its plain userid rather
		// than its domain userid.
		ResultBean _resultBean = ServicePortalApi.requestServiceGateway_all(getServiceportalUrl(), 
				privatecloud.getPrivateCloudUser().getUserid(), null, null,privatecloud.getPrivateCloudUser().getDomain(),null);
		Assert.assertEquals(_resultBean.getStatus(), 0);
		String sg=_resultBean.get("wesservicegateway");	
		String accountstr=ServiceGateWayApi.getAccountInfo(sg,privatecloud.getPrivateCloudUser().getUserid()).getAccountstr();
		
		EeeStorageCookie cookie=new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));		
		Field authorization=AuthHeader.getAuthHeader("94C3C2CEDDD345AFA269643B0AA27A29");  
		
		int rc=ServicePortalApi.deleteaccount(getSslserviceportalUrl(), privatecloud.getPrivateCloudUser().getUserid(), accountstr, "0", null, true,cookie,authorization);		
		Assert.assertEquals(rc, 2);
		
		rc=ServicePortalApi.deleteaccount(getSslserviceportalUrl(), privatecloud.getPrivateCloudUser().getUserid(), accountstr, "1", null, true,cookie,authorization);		
		Assert.assertEquals(rc, 225);			
		
		rc=ServicePortalApi.deleteaccount(getSslserviceportalUrl(), privatecloud.getPrivateCloudUser().getUserid(), accountstr, "1", privatecloud.getPrivateCloudUser().getDomain(), true,cookie,authorization);		
		Assert.assertEquals(rc, 501);	
		
		ServiceGateWayApi.updateuserstate(sg, accountstr, "1", AccountStatus_NORMAL_Str, AccountStatus_SUSPEND_Str);
		String state=ServiceGateWayApi.getuserstate_by_index(sg, privatecloud.getPrivateCloudUser().getUserid(), "1", 0);
		Assert.assertEquals(state,AccountStatus_SUSPEND_Str);
		rc=ServicePortalApi.deleteaccount(getSslserviceportalUrl(), privatecloud.getPrivateCloudUser().getUserid(),
				accountstr, "1", privatecloud.getPrivateCloudUser().getDomain(), true,cookie,authorization);
		
		//ASSERT
		Assert.assertEquals(rc, 0);
		String deletedUserid=UseridRuleUtil.getDeletedUserid("1", privatecloud.getPrivateCloudUser().getUserid());
		//account
		String accountstr_deleted=ServiceGateWayApi.getAccountInfo(sg,deletedUserid).getAccountstr();		
		Assert.assertEquals(accountstr, accountstr_deleted);

		//check delete userid
		String userid_one=(String) AccountInfoUtil.getAccountInfo_oneDB(accountstr_deleted).get("userid");
		// The one-DB rename here is computed from the domain and the userid together, unlike
		// getDeletedpRrivateUserid in the test above.
		String deletedUserid_one=UseridRuleUtil.getDeletedpRrivateDomainUserid("1",privatecloud.getPrivateCloudUser().getDomain(),privatecloud.getPrivateCloudUser().getUserid());
		Assert.assertEquals(userid_one, deletedUserid_one);
		//new account
		privatecloud.test_new_rule(false);
		_resultBean = ServicePortalApi.requestServiceGateway_all(getServiceportalUrl(), 
				privatecloud.getPrivateCloudUser().getUserid(), null, null,privatecloud.getPrivateCloudUser().getDomain(),null);
		Assert.assertEquals(_resultBean.getStatus(), 0);
		sg=_resultBean.get("wesservicegateway");		
		
		String accountstr_new=ServiceGateWayApi.getAccountInfo(sg,privatecloud.getPrivateCloudUser().getUserid()).getAccountstr();
		Assert.assertNotEquals(accountstr_new, accountstr);
		
		//delete
		ServiceGateWayApi.updateuserstate(sg, accountstr_new, "1",AccountStatus_NORMAL_Str, AccountStatus_SUSPEND_Str);
		state=ServiceGateWayApi.getuserstate_by_index(sg, privatecloud.getPrivateCloudUser().getUserid(), "1", 0);
		Assert.assertEquals(state,AccountStatus_SUSPEND_Str);
		state=ServiceGateWayApi.getuserstate_by_index(sg, privatecloud.getPrivateCloudUser().getUserid(), "1", 0);
		Assert.assertEquals(state,AccountStatus_SUSPEND_Str);
		rc=ServicePortalApi.deleteaccount(getSslserviceportalUrl(), privatecloud.getPrivateCloudUser().getUserid(), accountstr_new, "1", 
				privatecloud.getPrivateCloudUser().getDomain(), true,cookie,authorization);	
		Assert.assertEquals(rc, 0);
		//check new 
		String deletedUserid2=UseridRuleUtil.getDeletedUserid("2", privatecloud.getPrivateCloudUser().getUserid());
		String accountstr_deleted2=ServiceGateWayApi.getAccountInfo(sg,deletedUserid2).getAccountstr();
		//account
		Assert.assertEquals(accountstr_new, accountstr_deleted2);

		//check delete userid
		String userid_one_2=(String) AccountInfoUtil.getAccountInfo_oneDB(accountstr_deleted2).get("userid");
		String deletedUserid_one_2=UseridRuleUtil.getDeletedpRrivateDomainUserid("2",privatecloud.getPrivateCloudUser().getDomain(),privatecloud.getPrivateCloudUser().getUserid());
		Assert.assertEquals(userid_one_2, deletedUserid_one_2);
	}
}
