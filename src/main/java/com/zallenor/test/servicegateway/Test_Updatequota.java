/*
 * Tests a service gateway quota-update request against a factory-supplied test user, checking both
 * the returned code and the capacity and expiry stored afterwards. Before the class runs, update()
 * reads the account's package capacity, expiry and account string into fields. Each test builds
 * its request from those fields and asserts the code; tests that check stored state then call
 * update() again and compare the refreshed fields with copies saved beforehand. Tests needing a
 * fresh account call initialregister(), and update_register() mirrors update() for that account.
 */
package com.zallenor.test.servicegateway;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.dataprovider.ATestUserFactory;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.servicegateway.dataprovider.CommonServicegatewayProvider;
import com.zallenor.test.serviceportal.Test_Register;
import com.zallenor.test.serviceportal.Test_SelfActivation;
import com.zallenor.test.util.DateUtilities;
import com.zallenor.test.util.ThreadUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Referral")
@TestCaseType(name = "token", service="servicegateway", testdatatype=TestDataType.TestUser)
public class Test_Updatequota extends ATestUserFactory implements TestConstantCollection {

	private static final long serialVersionUID = 2832923210388946835L;
	
	/**
	 * Snapshot of the factory user's package, overwritten by every update() call.
	 */
	private String expire;
	private long capacity;
	private String account;
	/**
	 * Capacity as a decimal string, sent as the original value for space requests.
	 */
	private String capacity_str;
	
	@Factory
	public Object[] factory(){
		// Hands this instance's case type and this class to the provider; TestNG runs the tests of
		// every object in the returned array.
		return new CommonServicegatewayProvider<>(TestDataUtil.getTestCaseType(this), Test_Updatequota.class).provideData();
	}
	
	@BeforeClass
	public void initial() throws APIException, IOException{
		// Fills the snapshot once so every test starts from the account's current values.
		update();
	}
	
	private String changePort(String url){
		// Passes null as the port; every quota request goes through this, while account-info reads
		// use the unchanged gateway URL.
		return StringUtil.changeUrlPort(url, null);
	}
	
	private void update() throws APIException, IOException{
		// Re-reads the stored account, so callers see what the server actually kept rather than
		// what they sent.
		TestUserInfo info = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getUserid());
		expire = info.getPackageinfo().getExpire();
		capacity = info.getPackageinfo().getCapacity();
		capacity_str = String.valueOf(capacity);
		account = info.getAccountstr();
	}
	
	@Test(description=" ")
	public void updatequota_space() throws APIException, IOException{
		int add = 123;
		// With a capacity of 1000, finalcapacity is 1123, and update() must read back 1123.
		long finalcapacity = capacity + add;
		int rc = ServiceGateWayApi.updatequota(changePort(getServicegatewayUrl()), account, capacity_str, add,
				ServiceGateWayApi.Space, true);
		Assert.assertEquals(rc, 0);
		update();
		Assert.assertEquals(finalcapacity, capacity);
	}
	
	@Test(description=" ")
	public void updatequota_space_origprivilege_not_match() throws APIException, IOException{
		int add = 123;
		long finalcapacity = capacity;
		// Sends an original value two above the real capacity, e.g. "1002" for 1000, so it cannot
		// match; the test expects 503 and no change.
		int rc = ServiceGateWayApi.updatequota(changePort(getServicegatewayUrl()), account, String.valueOf(finalcapacity + 2), add,
				ServiceGateWayApi.Space, true);
		Assert.assertEquals(rc, 503);
		update();
		Assert.assertEquals(finalcapacity, capacity);
	}
	
	@Test(description=" ")
	public void updatequota_space_negative() throws APIException, IOException{
		int add = -123;
		// A negative amount shrinks capacity: 1000 becomes 877 and code 0 is expected.
		long finalcapacity = capacity + add;
		int rc = ServiceGateWayApi.updatequota(changePort(getServicegatewayUrl()), account, capacity_str, add,
				ServiceGateWayApi.Space, true);
		Assert.assertEquals(rc, 0);
		update();
		Assert.assertEquals(finalcapacity, capacity);
	}
	
	@Test(description=" ")
	public void updatequota_expire() throws APIException, IOException{
		int add = 15;
		// Builds the expected expiry in the same pattern the account reports, so the later string
		// comparison matches exactly.
		String finalexpire = DateUtilities.add(expire, "yyyy-MM-dd HH:mm:ss", 0, 0, add);
		int rc = ServiceGateWayApi.updatequota(changePort(getServicegatewayUrl()), account, expire, add,
				ServiceGateWayApi.Day, true);
		Assert.assertEquals(rc, 0);
		update();
		Assert.assertEquals(finalexpire, expire);
	}
	
	@Test(description=" ")
	public void updatequota_expire_origprivilege_not_match() throws APIException, IOException{
		int add = 15;
		String finalexpire = expire;
		// Sends an already-shifted expiry as the original value, which cannot match the stored
		// one; 503 and an unchanged expiry are expected.
		int rc = ServiceGateWayApi.updatequota(changePort(getServicegatewayUrl()), account, DateUtilities.add(expire, "yyyy-MM-dd HH:mm:ss", 0, 0, add), add,
				ServiceGateWayApi.Day, true);
		Assert.assertEquals(rc, 503);
		update();
		Assert.assertEquals(finalexpire, expire);
	}
	
	@Test(description=" ")
	public void updatequota_space_type_expire() throws APIException, IOException{
		int add = 123;
		long finalcapacity = capacity;
		// Capacity as original value but Day as the type: code 3 expected and capacity untouched.
		int rc = ServiceGateWayApi.updatequota(changePort(getServicegatewayUrl()), account, capacity_str, add,
				ServiceGateWayApi.Day, true);
		Assert.assertEquals(rc, 3);
		update();
		Assert.assertEquals(finalcapacity, capacity);
	}
	
	@Test(description=" ")
	public void updatequota_expire_type_space() throws APIException, IOException{
		int add = 15;
		String finalexpire = expire;
		// Expiry as original value but Space as the type: code 3 expected.
		int rc = ServiceGateWayApi.updatequota(changePort(getServicegatewayUrl()), account, expire, add,
				ServiceGateWayApi.Space, true);
		Assert.assertEquals(rc, 3);
		update();
		Assert.assertEquals(finalexpire, expire);
	}
	
	@Test(description=" api exception ~~ 503 ")
	public void updatequota_null_account() throws APIException, IOException{
		// No state is re-read here; only code 2 is checked.
		int rc = ServiceGateWayApi.updatequota(changePort(getServicegatewayUrl()), null, String.valueOf(capacity), 1,
				ServiceGateWayApi.Space, true);
		Assert.assertEquals(rc, 2);
	}
	
	@Test(description=" api exception ~~ 999 ")
	public void updatequota_error_account_str() throws APIException, IOException{
		// A non-numeric account string expects 3, while "-1" in the next test expects 2.
		int rc = ServiceGateWayApi.updatequota(changePort(getServicegatewayUrl()), "aaaaa", String.valueOf(capacity), 1,
				ServiceGateWayApi.Space, true);
		Assert.assertEquals(rc, 3);
	}
	
	@Test(description=" ")
	public void updatequota_error_account() throws APIException, IOException{
		int rc = ServiceGateWayApi.updatequota(changePort(getServicegatewayUrl()), "-1", String.valueOf(capacity), 1,
				ServiceGateWayApi.Space, true);
		Assert.assertEquals(rc, 2);
	}
	
	@Test(description=" ")
	public void updatequota_null_origprivilege() throws APIException, IOException{
		// A null original value expects 3.
		int rc = ServiceGateWayApi.updatequota(changePort(getServicegatewayUrl()), account, null, 1,
				ServiceGateWayApi.Space, true);
		Assert.assertEquals(rc, 3);
	}
	
	@Test(description="diffprivilege default is zero ")
	public void updatequota_null_diffprivilege() throws APIException, IOException{
		long finalcapacity = capacity;
		// A null amount expects success with capacity unchanged, matching a default of zero.
		int rc = ServiceGateWayApi.updatequota(changePort(getServicegatewayUrl()), account, String.valueOf(capacity), null,
				ServiceGateWayApi.Space, true);
		Assert.assertEquals(rc, 0);
		update();
		Assert.assertEquals(finalcapacity, capacity);
	}
	
	@Test(description=" ")
	public void updatequota_null_privilegeflag() throws APIException, IOException{
		int rc = ServiceGateWayApi.updatequota(changePort(getServicegatewayUrl()), account, String.valueOf(capacity), 1,
				null, true);
		Assert.assertEquals(rc, 3);
	}
	
	@Test(description=" ")
	public void updatequota_state_FROZEN() throws Exception{
		// Refreshes the factory user's snapshot; the saved copies are compared after each rejected
		// request.
		update();
		String _capacity = capacity_str;
		String _expire = expire;
		// Sets sg, state and bean for a new account; must run before any of them is used.
		initialregister();
		// Freezes the new account through its own gateway, passing the state read at registration;
		// the returned state must be the frozen string.
		String _state = ServiceGateWayApi.updateuserstate(sg, String.valueOf(bean.getAccount()), "1", state,
				AccountStatus_FROZEN_Str);
		Assert.assertEquals(_state, AccountStatus_FROZEN_Str);
		int add = 123;
		// The frozen account must get 501; the checks that follow re-read the factory user via
		// update(), not the new account.
		int rc = ServiceGateWayApi.updatequota(changePort(sg), String.valueOf(bean.getAccount()), capacity_str, add,
				ServiceGateWayApi.Space, true);
		Assert.assertEquals(rc, 501);
		update();
		Assert.assertEquals(_capacity, capacity_str);
		Assert.assertEquals(_expire, expire);
		// Expiry request for the frozen account, also expected to return 501.
		rc = ServiceGateWayApi.updatequota(changePort(sg), String.valueOf(bean.getAccount()), _expire, add,
				ServiceGateWayApi.Day, true);
		Assert.assertEquals(rc, 501);
		update();
		Assert.assertEquals(_capacity, capacity_str);
		Assert.assertEquals(_expire, expire);
	}
	
	@Test(description=" ")
	public void updatequota_state_CLOSE() throws Exception{
		update();
		String _capacity = capacity_str;
		String _expire = expire;
		initialregister();
		String _state = ServiceGateWayApi.updateuserstate(sg, String.valueOf(bean.getAccount()), "1", state,
				AccountStatus_CLOSE_Str);
		Assert.assertEquals(_state, AccountStatus_CLOSE_Str);
		int add = 123;
		// Same flow for a closed account, but requests go through the factory gateway URL instead
		// of sg.
		int rc = ServiceGateWayApi.updatequota(changePort(getServicegatewayUrl()), String.valueOf(bean.getAccount()), capacity_str, add,
				ServiceGateWayApi.Space, true);
		Assert.assertEquals(rc, 501);
		update();
		Assert.assertEquals(_capacity, capacity_str);
		Assert.assertEquals(_expire, expire);
		rc = ServiceGateWayApi.updatequota(changePort(getServicegatewayUrl()), String.valueOf(bean.getAccount()), _expire, add,
				ServiceGateWayApi.Day, true);
		Assert.assertEquals(rc, 501);
		update();
		Assert.assertEquals(_capacity, capacity_str);
		Assert.assertEquals(_expire, expire);
	}
	
	/**
	 * Gateway URL the portal returned for the newly registered user.
	 */
	private String sg;
	/**
	 * New account's state read at index 0, passed when changing the state.
	 */
	private String state;
	/**
	 * Registration data, with the account filled in from gateway info.
	 */
	private RegisterBean bean;
	private Test_Register register;
    private void initialregister() throws Exception {
		// The helper shares this test's factory, and beforeTest() runs so it can produce
		// registration data.
		register = new Test_Register();
		register.setFactory(getFactory());
		register.beforeTest();
		bean = register.getRegisterBean(false);
		int rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, Test_SelfActivation.LA_IP);
		Assert.assertEquals(rc, 0);
		// Asks the portal for the gateway address using the user id and hashed password.
		sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
		state = ServiceGateWayApi.getuserstate_by_index(sg, bean.getUserid(), "1", 0);
		// Later requests use String.valueOf(bean.getAccount()) as the account.
		bean.setAccount(ServiceGateWayApi.getAccountInfo(sg, bean.getUserid()).getAccount());
	}
	
    /**
     * Snapshot of the registered account, filled by update_register().
     */
    private String expire_register;
	private long capacity_register;
	private String account_register;
	private String capacity_str_register;
    private void update_register() throws APIException, IOException{
		// Reads bean's user through the factory gateway; initialregister() must run first or bean
		// is null.
		TestUserInfo info = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), bean.getUserid());
		expire_register = info.getPackageinfo().getExpire();
		capacity_register = info.getPackageinfo().getCapacity();
		capacity_str_register = String.valueOf(capacity_register);
		account_register = info.getAccountstr();
	}
	
	@Test(description=" ")
	public void updatequota_isemailconfirmed() throws Exception{
		initialregister();
		update_register();
		int add = 123;
		long finalcapacity = capacity_register + add;
		String _expire_register = expire_register;
		// Trace with capacity 500: this "1" request succeeds (623), a repeated "1" is rejected
		// with 501 (623), "0" succeeds (746), and a final "1" is rejected again.
		int rc = ServiceGateWayApi.updatequota(changePort(getServicegatewayUrl()), account_register, capacity_str_register,
				String.valueOf(add), ServiceGateWayApi.Space, true,
				true, "1");
		Assert.assertEquals(rc, 0);
		update_register();
		Assert.assertEquals(finalcapacity, capacity_register);
		rc = ServiceGateWayApi.updatequota(changePort(getServicegatewayUrl()), account_register, capacity_str_register,
				String.valueOf(add), ServiceGateWayApi.Space, true,
				true, "1");
		Assert.assertEquals(rc, 501);
		update_register();
		Assert.assertEquals(finalcapacity, capacity_register);
		// Target recomputed from the refreshed value: 623 + 123 = 746.
		finalcapacity = capacity_register + add;
		rc = ServiceGateWayApi.updatequota(changePort(getServicegatewayUrl()), account_register, capacity_str_register,
				String.valueOf(add), ServiceGateWayApi.Space, true,
				true, "0");
		Assert.assertEquals(rc, 0);
		update_register();
		Assert.assertEquals(finalcapacity, capacity_register);
		// A second read confirms the new capacity persisted.
		update_register();
		Assert.assertEquals(finalcapacity, capacity_register);
		rc = ServiceGateWayApi.updatequota(changePort(getServicegatewayUrl()), account_register, capacity_str_register,
				String.valueOf(add), ServiceGateWayApi.Space, true,
				true, "1");
		Assert.assertEquals(rc, 501);
		// expire_register was last refreshed before the final request, so this compares the
		// earlier read.
		Assert.assertEquals(expire_register, _expire_register);
	}
	
	@Test(description=" ")
	public void updatequota_isemailconfirmed_multithread() throws Exception{
		initialregister();
		update_register();
		int add = 123;
		// only one of the concurrent requests is expected to be applied
		long finalcapacity = capacity_register + 123L;
		String _expire_register = expire_register;
		// Synchronized because all threads add to it concurrently.
		final List<Integer> rclist = Collections.synchronizedList(new ArrayList<Integer>());
		int thread = 10;
		// Bounds the wait below to about ten one-second sleeps.
		int check = 10;
		for(int i=0; i<thread; i++){
			// Each thread sends the same "1" request; on an exception it only prints it and adds
			// no code, so the loop can run until the timeout.
			new Thread(){
				public void run(){
					try {
						int rc = ServiceGateWayApi.updatequota(changePort(getServicegatewayUrl()), 
                    			account_register, capacity_str_register,
                    			String.valueOf(123), ServiceGateWayApi.Space, true,
                    			true, "1");
						rclist.add(rc);
					} catch (APIException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();;
		}
		// wait until every thread reported or the timeout runs out
		while(rclist.size() < thread && check > 0){
			ThreadUtil.sleep_one_sec();
			check--;
		}
		// Codes in rclist are not asserted; only the stored result is, e.g. 500 must become
		// exactly 623.
		update_register();
		Assert.assertEquals(finalcapacity, capacity_register);
		Assert.assertEquals(expire_register, _expire_register);
	}
}
