package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.EmailQueue;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.ProvisionTable;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.businessrule.SIDEnum;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.IOUtility;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.qed.util.UUIDFactory;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.base.RegisterBase;
import com.zallenor.test.util.DateUtilities;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.UserInfoUtility;
import com.zallenor.test.util.db.AccountInfoUtil;
import com.zallenor.test.util.db.EmailQueueUtil;
import com.zallenor.test.util.db.ProvisionDBUtil;
import com.zallenor.test.util.db.RegistrationBufferUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestCaseType(service="serviceportal",name="previewaccount",testdatatype=TestDataType.Config)
@TestDescription(testname="Account")
public class Test_NewRegister extends RegisterBase implements TestConstantCollection {
	
	
	////////////////////////////////////////////////////////////// activationcode
	
	@Test
	public void newregister_check_activationcode_batchid_80() throws APIException, IOException{
		
		String sid=SIDEnum.VibeAAAModule.getsid();
		EeeStorageCookie cookie=new EeeStorageCookie();
		cookie.setSid(sid);
		
		Provision provision=ProvisionFactory.getProvision_Windows_V2("EeeStorage Unlimited35");
		
		RegisterBean bean=getRegisterBean(true);
		
		String provisionKey=UUIDFactory.getRadomUUIDFactory().getUuid();
		ProvisionDBUtil.insertProvision(provisionKey);
		bean.setActivationcode(provisionKey);
		
		//開通金鑰並確認
		int rc=newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, cookie, Test_SelfActivation.LA_IP, null);
		Assert.assertEquals(rc, 0);
		
		//取得開通資料 
		String sg=ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
		TestUserInfo testUserInfo=ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		// Activating with this inserted key must put the account on package 19, expiring 60 days
		// from today. The plain newregister_ssl_ignorehardwaredata_1 flow ends on package 7
		// instead.
		Assert.assertEquals(testUserInfo.getPackageinfo().getId(), 19);
		Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 60));
				
		//取得基資料, 檢查SID使否是由金鑰決定.
		ProvisionTable _provisionTable=ProvisionDBUtil.getProvision(testUserInfo.getAccountstr());
		// The provision record's SID must equal the SID sent in the cookie at registration.
		Assert.assertEquals(_provisionTable.getSid(), sid);
		
		//取得註冊資料, 並比對與產生來源.
		RegisterBean _bean=AccountInfoUtil.getRegisterBean(bean.getUserid(), false, true);
		// The stored registration is compared against the submitted bean with the activation code
		// cleared. The stored copy is expected not to keep the code, so it is nulled before the
		// toString comparison.
		bean.setActivationcode(null);
		Assert.assertEquals(_bean.toString(),bean.toString());
		
		//重新註冊 (第二次註冊)
		bean=getRegisterBean(true);
		bean.setActivationcode(provisionKey);
		ResultBean result=ServicePortalApi.newregister(getServiceportalUrl(), "0", bean, null, null, null, false, false, null);
		// The provision key was consumed by the first registration. Registering a new user with
		// the same key must be rejected with status 2.
		Assert.assertEquals(result.getStatus(), 2);
	}
	@Test
	public void newregister_check_activationcode_batchid_80_nullsid() throws APIException, IOException{
		
		EeeStorageCookie cookie=new EeeStorageCookie();
		cookie.setSid(null);
		
		Provision provision=ProvisionFactory.getProvision_Windows_V2("EeeStorage Unlimited35");
		
		RegisterBean bean=getRegisterBean(true);
		
		String provisionKey=UUIDFactory.getRadomUUIDFactory().getUuid();
		ProvisionDBUtil.insertProvision(provisionKey);
		bean.setActivationcode(provisionKey);
		
		//開通金鑰並確認
		int rc=newregister_provision_to_confirm(getServiceportalUrl(), bean, provision, cookie, Test_SelfActivation.LA_IP, null);
		Assert.assertEquals(rc, 0);
		
		//取得開通資料 
		String sg=ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
		TestUserInfo testUserInfo=ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		Assert.assertEquals(testUserInfo.getPackageinfo().getId(), 19);
		Assert.assertTrue(UserInfoUtility.checkExpire_from_today_by_date(testUserInfo.getPackageinfo().getExpire(), "yyyy-MM-dd", 60));
				
		//取得基資料, 檢查SID使否是由金鑰決定.
		ProvisionTable _provisionTable=ProvisionDBUtil.getProvision(testUserInfo.getAccountstr());
		// When no SID is sent in the cookie, the provision record stores an empty string rather
		// than the key's own SID.
		Assert.assertEquals(_provisionTable.getSid(), "");
		
		//取得註冊資料, 並比對與用來源.
		RegisterBean _bean=AccountInfoUtil.getRegisterBean(bean.getUserid(), false, true);
		bean.setActivationcode(null);
		Assert.assertEquals(_bean.toString(),bean.toString());
		
		//重新註冊 (第二次註冊)
		bean=getRegisterBean(true);
		bean.setActivationcode(provisionKey);
		ResultBean result=ServicePortalApi.newregister(getServiceportalUrl(), "0", bean, null, null, null, false, false, null);
		Assert.assertEquals(result.getStatus(), 2);
	}
	@Test 
	public void newregister_check_activationcode_Not_exsit() throws APIException, IOException{
	
		Provision provision=ProvisionFactory.getProvision_Windows_V2("EeeStorage Unlimited35");
		
		RegisterBean bean=getRegisterBean(false);
		
		String provisionKey=UUIDFactory.getRadomUUIDFactory().getUuid();
		
		bean.setActivationcode(provisionKey);
		
		ResultBean result=ServicePortalApi.newregister(getServiceportalUrl(), "0", bean, provision, null, Test_SelfActivation.LA_IP, false, false, null);
		// The key is a fresh random UUID that was never inserted into the provision table, so
		// registration fails with status 2.
		Assert.assertEquals(result.getStatus(), 2);
	}
	/////////////////////////////////////////////////////////////////// ssl ignore Hardware data
	@Test(description="")
	public void newregister_ssl_ignorehardwaredata_1() throws APIException, IOException{
	
		Provision provision=ProvisionFactory.getProvision_Windows_V2("EeeStorage Unlimited35");
		
		RegisterBean bean=getRegisterBean(false);
		
		// The flag "1" asks the portal to ignore hardware data. Together with the SSL endpoint,
		// this lets the registration succeed.
		ResultBean result=ServicePortalApi.newregister(getSslserviceportalUrl(), "1", bean, provision, null, Test_SelfActivation.LA_IP, true, false, null);
		Assert.assertEquals(result.getStatus(), 0);

		String transid=getTransid(bean.getEmail());
		
		// Pauses one second after registering, before the confirmation call.
		ThreadUtil.sleep_one_sec();
		
		ResultBean result_confirm=ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid, null);
		Assert.assertEquals(result_confirm.getStatus(), 0);
		Assert.assertTrue(result_confirm.get("Path").startsWith("https://service.storage-portal.example/m/verifyresult/?s=0"));
		
		String _sg=ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
		// The account-string check on the redirect path only runs when the service gateway URL is
		// reachable. Otherwise it is skipped and the test continues.
		if(IOUtility.checkconnect(_sg,-1)){
			String ac=ServiceGateWayApi.getAccountInfo(_sg, bean.getUserid()).getAccountstr();
			Assert.assertTrue(result_confirm.get("Path").indexOf("&ac="+ac)>=0);
		}
		
		check_afterConfirm(bean.getUserid(), bean.getHashpwd());
		
		
		String sg=ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
		TestUserInfo testUserInfo=ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
		Assert.assertEquals(testUserInfo.getPackageinfo().getId(), 7);
	}
	
	@Test(description="")
	public void newregister_ssl_ignorehardwaredata_0() throws APIException, IOException{
	
		Provision provision=ProvisionFactory.getProvision_Windows_V2("EeeStorage Unlimited35");
		
		RegisterBean bean=getRegisterBean(false);
		
		// The same SSL call with the flag "0" is rejected with status 2, and no registration
		// buffer entry is created, so getTransid returns null.
		ResultBean result=ServicePortalApi.newregister(getSslserviceportalUrl(), "0", bean, provision, null, Test_SelfActivation.LA_IP, true, false, null);
		Assert.assertEquals(result.getStatus(), 2);
		
		String transid=getTransid(bean.getEmail());
		Assert.assertNull(transid);
	}
	
	/////////////////////////////////////////////////////////////////// confirmregistration

	@Test(description="")
	public void confirmregistration_002() throws APIException, IOException{
	
		Provision provision=ProvisionFactory.getProvision_Windows_V2("EeeStorage Unlimited35");
		
		RegisterBean bean=getRegisterBean(false);
			
		String provisionKey=UUIDFactory.getRadomUUIDFactory().getUuid();
		// The inserted key deliberately does not match this provision. Registration is still
		// accepted with status 0, but confirmation fails with status 2.
		ProvisionDBUtil.insertProvisionNotMatch(provisionKey);
		
		bean.setActivationcode(provisionKey);
		
		ResultBean result=ServicePortalApi.newregister(getServiceportalUrl(), "0", bean, provision, null, Test_SelfActivation.LA_IP, false, false, null);
		Assert.assertEquals(result.getStatus(), 0);
		
		//確認註冊 [SSL]
		String transid=getTransid(bean.getEmail());
		ResultBean result_confirm=ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid, null);
		Assert.assertEquals(result_confirm.getStatus(), 2);
		Assert.assertEquals(result_confirm.get("Path"), "https://service.storage-portal.example/m/verifyresult/?s=2");
	}
	
	@Test(description="225 參數值不在容許的定義域內 (例如TxId為空字串、未填寫ignorehardwaredata)")
	public void confirmregistration_225() throws APIException, IOException{
		
		// A null TxId is outside the allowed domain and yields 225.
		ResultBean result_confirm=ServicePortalApi.confirmregistration(getSslserviceportalUrl(), null, null);
		Assert.assertEquals(result_confirm.getStatus(), 225);
		Assert.assertEquals(result_confirm.get("Path"), "https://service.storage-portal.example/m/verifyresult/?s=225");
	}
	
	@Test(description="251 資料已逾期 (例如呼叫/member/confirmregistration/時ONE.RegistrationBuffer裏對應的record已逾期)")
	public void confirmregistration_251() throws APIException, IOException{
	
		Provision provision=ProvisionFactory.getProvision_Windows_V2("EeeStorage Unlimited35");
		
		RegisterBean bean=getRegisterBean(false);
		
		//使用Provision註冊未開通
		ResultBean result=ServicePortalApi.newregister(getServiceportalUrl(), "0", bean, provision, null, Test_SelfActivation.LA_IP, false, false, null);
		Assert.assertEquals(result.getStatus(), 0);
				
		//修改註冊buffer, 使鍵過期.
		String transid=getTransid(bean.getEmail());
		// The transid from the first registration is pushed back by 25,920,000 ms, which is 300
		// days, so the buffer record counts as expired. Confirmation must then return 251 instead
		// of 0.
		RegistrationBufferUtil.change_LastModified_expired(transid,25920000L);
		
		//確認註冊, 由於鍵已過期, 所以會是251,
		ResultBean result_confirm=ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid, null);
		Assert.assertEquals(result_confirm.getStatus(), 251);
		Assert.assertEquals(result_confirm.get("Path"), "https://service.storage-portal.example/m/verifyresult/?s=251");
	}
	
	@Test(description="253 Object Not Found(用戶註冊暫存記錄不存在：未呼叫過/member/newregister/或是已因逾期、已認證而刪除該筆記錄)")
	public void confirmregistration_253() throws APIException, IOException{
	
		// A transid that was never issued yields 253 (record not found).
		ResultBean result_confirm=ServicePortalApi.confirmregistration(getSslserviceportalUrl(), "ozr!So tired", null);
		Assert.assertEquals(result_confirm.getStatus(), 253);
		Assert.assertEquals(result_confirm.get("Path"), "https://service.storage-portal.example/m/verifyresult/?s=253");
	}
	
	@Test(description="254 用戶拒絕註冊")
	public void confirmregistration_254() throws APIException, IOException{
	
		Provision provision=ProvisionFactory.getProvision_Windows_V2("EeeStorage Unlimited35");
		
		RegisterBean bean=getRegisterBean(false);
		
		//使用Provision註冊未開通
		ResultBean result=ServicePortalApi.newregister(getServiceportalUrl(), "0", bean, provision, null, Test_SelfActivation.LA_IP, false, false, null);
		Assert.assertEquals(result.getStatus(), 0);
		
		//取得開通key -> 确認註冊, 設定Reject
		String transid=getTransid(bean.getEmail());
		// Passing "1" as the last argument rejects the registration, giving 254. The buffer record
		// is then deleted, so both later calls return 253 whether or not reject is set.
		ResultBean result_confirm=ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid, "1");
		Assert.assertEquals(result_confirm.getStatus(), 254);
		Assert.assertEquals(result_confirm.get("Path"), "https://service.storage-portal.example/m/verifyresult/?s=254");
		
		//記錄已刪除, 觸發 253 , Object is not exist
		result_confirm=ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid, "1");
		Assert.assertEquals(result_confirm.getStatus(), 253);
		
		//記錄已刪除, 觸發 253 , Object is not exist
		result_confirm=ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid, null);
		Assert.assertEquals(result_confirm.getStatus(), 253);
	}
	
	@Test(description=" 501 Illegal State (例如要重覆認證已通過認證的TxId)")
	public void confirmregistration_501() throws APIException, IOException{
	
		Provision provision=ProvisionFactory.getProvision_Windows_V2("EeeStorage Unlimited35");
		
		RegisterBean bean=getRegisterBean(false);
		
		//使用Provision註冊未開通
		ResultBean result=ServicePortalApi.newregister(getServiceportalUrl(), "0", bean, provision, null, Test_SelfActivation.LA_IP, false, false, null);
		Assert.assertEquals(result.getStatus(), 0);
		
		//取得開通key -> 确認註冊
		String transid=getTransid(bean.getEmail());
		// The first confirmation's result is not checked. It only moves the record into the
		// confirmed state so that the repeat call gets 501.
		ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid, null);
		
		//註冊完成之後, 再次呼叫確認註冊, 觸發 501 - illeagl state
		ResultBean result_confirm=ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid, null);
		Assert.assertEquals(result_confirm.getStatus(), 501);
		Assert.assertEquals(result_confirm.get("Path"), "https://service.storage-portal.example/m/verifyresult/?s=501");
	}
	
	
	/////////////////////////////////////////////////////////////////// resendregistrationemail
	
	@Test(description="")
	public void resendregistrationemail() throws APIException, IOException{
		
		Provision provision=ProvisionFactory.getProvision_Windows_V2("EeeStorage Unlimited35");
		
		RegisterBean bean=getRegisterBean(false);
		
		ResultBean result=ServicePortalApi.newregister(getServiceportalUrl(), "0", bean, provision, null, Test_SelfActivation.LA_IP, false, false, null);
		Assert.assertEquals(result.getStatus(), 0);
		
		ResultBean state=ServicePortalApi.getregistrationstate(getServiceportalUrl(), bean.getEmail(), false);
		
		String lastmodified=state.get("lastmodified");
		String createdtime=state.get("createdtime");

		// The one-second pause lets lastmodified change at the seconds resolution of "yyyy-MM-dd
		// HH:mm:ss". Without it, the diff>0 check below could see equal timestamps.
		ThreadUtil.sleep_one_sec();
		
		//重寄email
		int rc=ServicePortalApi.resendregistrationemail(getServiceportalUrl(), bean.getEmail(), bean.getHashpwd(), false);
		Assert.assertEquals(rc, 0);
		
		//檢查email
		ArrayList<EmailQueue> list=EmailQueueUtil.getEmailQueue_by_Receiver(bean.getEmail());
		
		ResultBean _state=ServicePortalApi.getregistrationstate(getServiceportalUrl(), bean.getEmail(), false);
		String _lastmodified=_state.get("lastmodified");
		String _createdtime=_state.get("createdtime");
		
		// Exactly two queued emails are expected for this receiver: the original registration mail
		// and the resent one. Leftover mail for the same address would break this count and the
		// get(0)/get(1) order.
		Assert.assertEquals(list.size(), 2);
		EmailQueue emailQueue1=list.get(0);
		EmailQueue emailQueue2=list.get(1);
		
		String transid1= parseruri(emailQueue1.getUri());
		String transid2= parseruri(emailQueue2.getUri());
		
		Assert.assertEquals(transid1, transid2 );
		
		//檢查DB中lastmodified及createdtime
		long diff=DateUtilities.compareTime(_lastmodified, lastmodified,"yyyy-MM-dd HH:mm:ss");
		Assert.assertTrue(diff>0);
		
		diff=DateUtilities.compareTime(_createdtime, createdtime,"yyyy-MM-dd HH:mm:ss");
		// Resending updates lastmodified but must leave createdtime untouched.
		Assert.assertTrue(diff==0);
		
		//檢查成功註冊.
		//[SSL]
		ResultBean result_confirm=ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid2, null);
		Assert.assertEquals(result_confirm.getStatus(), 0);
		
		check_afterConfirm(bean.getUserid(), bean.getHashpwd());
	}
	
	@Test(description="")
	public void resendregistrationemail_expired() throws APIException, IOException{
		
		Provision provision=ProvisionFactory.getProvision_Windows_V2("EeeStorage Unlimited35");
		
		RegisterBean bean=getRegisterBean(false);
		
		ResultBean result=ServicePortalApi.newregister(getServiceportalUrl(), "0", bean, provision, null, Test_SelfActivation.LA_IP, false, false, null);
		Assert.assertEquals(result.getStatus(), 0);
		
		ResultBean state=ServicePortalApi.getregistrationstate(getServiceportalUrl(), bean.getEmail(), false);
		
		String lastmodified=state.get("lastmodified");
		String createdtime=state.get("createdtime");

		// Same one-second gap as in resendregistrationemail, so the later lastmodified compares
		// strictly greater at seconds resolution.
		ThreadUtil.sleep_one_sec();
		
		//修改註冊buffer, 使鍵過期.
		String transid=getTransid(bean.getEmail());
		// This ages the first buffer record by the same 300-day offset. The resend that follows
		// therefore has to issue a new transid instead of reusing the old one, which is why
		// transid1 and transid2 must differ below.
		RegistrationBufferUtil.change_LastModified_expired(transid,25920000L);
		
		//重寄email
		
		int rc=ServicePortalApi.resendregistrationemail(getServiceportalUrl(), bean.getEmail(), bean.getHashpwd(), false);
		Assert.assertEquals(rc, 0);
		
		//檢查email
		ArrayList<EmailQueue> list=EmailQueueUtil.getEmailQueue_by_Receiver(bean.getEmail());
		
		ResultBean _state=ServicePortalApi.getregistrationstate(getServiceportalUrl(), bean.getEmail(), false);
		String _lastmodified=_state.get("lastmodified");
		String _createdtime=_state.get("createdtime");
		
		Assert.assertEquals(list.size(), 2);
		EmailQueue emailQueue1=list.get(0);
		EmailQueue emailQueue2=list.get(1);
		
		String transid1= parseruri(emailQueue1.getUri());
		String transid2= parseruri(emailQueue2.getUri());
		
		// With an expired record, the two queued emails must carry different transids. The
		// non-expired case in resendregistrationemail asserts the opposite, that both emails reuse
		// one transid.
		Assert.assertTrue(!transid1.equals(transid2));
		
		//檢查DB中lastmodified及createdtime
		long diff=DateUtilities.compareTime(_lastmodified, lastmodified,"yyyy-MM-dd HH:mm:ss");
		Assert.assertTrue(diff>0);
		
		diff=DateUtilities.compareTime(_createdtime, createdtime,"yyyy-MM-dd HH:mm:ss");
		Assert.assertTrue(diff==0);
		
		//檢查舊註冊鍵已遺失
		ResultBean result_confirm=ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid, null);
		// The expired transid must no longer be found after the resend, so it yields 253. Only the
		// transid from the second email can still confirm.
		Assert.assertEquals(result_confirm.getStatus(), 253);
		
		//檢查成功註冊.
		result_confirm=ServicePortalApi.confirmregistration(getSslserviceportalUrl(), transid2, null);
		Assert.assertEquals(result_confirm.getStatus(), 0);
		
		check_afterConfirm(bean.getUserid(), bean.getHashpwd());
	}
	
	void clearemail(String email){
		EmailQueueUtil.clearEmailQueue_by_Receiver(email);
	}
	

	@Test(description="")
	public void resendregistrationemail_002() throws APIException, IOException{
		
		// A null password is rejected with 225 before the email is checked, even for an address
		// that never registered.
		int rc=ServicePortalApi.resendregistrationemail(getServiceportalUrl(), "email@test.com", null, false);
		Assert.assertEquals(rc, 225);
		
		//建立開通資料
		Provision provision=ProvisionFactory.getProvision_Windows_V2("EeeStorage Unlimited35");
		RegisterBean bean=getRegisterBean(false);
		//使用Provision註冊未開通
		ResultBean result=ServicePortalApi.newregister(getServiceportalUrl(), "0", bean, provision, null, Test_SelfActivation.LA_IP, false, false, null);
		Assert.assertEquals(result.getStatus(), 0);
		
		//空密碼
		rc=ServicePortalApi.resendregistrationemail(getServiceportalUrl(), bean.getEmail(), null, false);
		Assert.assertEquals(rc, 225);
		
		//錯誤密碼
		rc=ServicePortalApi.resendregistrationemail(getServiceportalUrl(), bean.getEmail(), "orz_______XD", false);
		// A wrong password for an existing pending registration returns 2, while a missing
		// password returns 225.
		Assert.assertEquals(rc, 2);
		
		//正確密碼
		rc=ServicePortalApi.resendregistrationemail(getServiceportalUrl(), bean.getEmail(), bean.getHashpwd(), false);
		Assert.assertEquals(rc, 0);
	}
	
	
	@Test(description="")
	public void getregistrationstate_253() throws APIException, IOException{
		
		ResultBean result=ServicePortalApi.getregistrationstate(getServiceportalUrl(), "email@test.com", false);
		Assert.assertEquals(result.getStatus(), 253);
		
		// A null email, an unknown email and a malformed string all report 253, not a validation
		// error.
		result=ServicePortalApi.getregistrationstate(getServiceportalUrl(), null, false);
		Assert.assertEquals(result.getStatus(), 253);
		
		result=ServicePortalApi.getregistrationstate(getServiceportalUrl(), "abc", false);
		Assert.assertEquals(result.getStatus(), 253);
	  }
	
}
