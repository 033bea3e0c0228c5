/*
 * Reads a user's service state from the service gateway and then moves it through a state change
 * and back. The getuserstate test sends Getuserstate for the test user, binds the "servicestate"
 * response records to Servicestate beans and stores the single record's state in a field.
 * changeuserstate runs only after that test and reads the stored state. Through
 * ServiceGateWayApi.updateuserstate it makes sure the account is in the normal state, switches it
 * to counting down, then switches it back, and asserts each returned state.
 */
package com.zallenor.test.servicegateway.base;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.Servicestate;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.dataprovider.ATestUserFactory;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FieldSetBinder;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.servicegateway.dataprovider.CommonServicegatewayProvider;

import java.io.IOException;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestCaseType(service = "servicegateway", name = "getuserstate", testdatatype = TestDataType.TestUser)
public class Test_Getuserstate_Base extends ATestUserFactory implements TestConstantCollection{
	private static final long serialVersionUID = 1L;
	/**
	 * Set by getuserstate and read by changeuserstate, so the two tests must run in that order on
	 * the same instance.
	 */
	private String state;
	

	@Factory
	public Object[] factory(){
		return new CommonServicegatewayProvider<>(TestDataUtil.getTestCaseType(this), Test_Getuserstate_Base.class).provideData();
	}
	@Test(description = "")
	public void getuserstate() throws APIException, IOException {
		Api api=SystemEnviroment.getApi("servicegateway.Getuserstate");
		HttpClientService service=HttpClientServiceManager.getHttpClienlet(getServicegatewayUrl(),api);
		// Replaces any values of the "userid" request field with just this user's id.
		api.getRequest().keepOneValueat("userid", this.getUserid());
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		// Turns each "servicestate" record in the response into a Servicestate bean. The assertion
		// below requires exactly one record.
		FieldSetBinder<Servicestate> fieldSetBinder = new FieldSetBinder<Servicestate>(api.getReponse(), "servicestate", Servicestate.class);
		List<Servicestate> servicestates = fieldSetBinder.getBeanList();
		Assert.assertNotNull(servicestates);
		Assert.assertEquals(servicestates.size(), 1,"Must be equals");
		state = servicestates.get(0).getUserstate();
	}
	
	/**
	 * dependsOnMethods keeps this test from running until getuserstate has passed and set state.
	 * Otherwise state would be null and s.equals would throw.
	 */
	@Test(description = "",dependsOnMethods={"getuserstate"})
	public void changeuserstate() throws APIException, IOException {
		String account = ServiceGateWayApi.getAccountInfo(this.getServicegatewayUrl(), this.getUserid()).getAccountstr();
		String s = state;
		String dstate = AccountStatus_COUNTING_DOWN_Str;
		String rstate;
		// Counting down is only entered from the normal state here. An account in any other state
		// is first moved to normal, and s is updated to match.
		if (!s.equals(AccountStatus_NORMAL_Str)) {
			rstate = ServiceGateWayApi.updateuserstate(
					getServicegatewayUrl(), account, "1", s,
					AccountStatus_NORMAL_Str);
			// From here on s is the normal state. The final update therefore returns the account
			// to normal, even when it started in another state.
			s =AccountStatus_NORMAL_Str;
		}
		//change state to counting down
		rstate = ServiceGateWayApi.updateuserstate(
				getServicegatewayUrl(), account, "1", s,
				dstate);
		Assert.assertEquals(rstate, dstate);
		// Reverses the change. The call passes the counting down state as the current state and s
		// as the target, and it must return s.
		rstate = ServiceGateWayApi
				.updateuserstate(getServicegatewayUrl(),
						account, "1", dstate, s);
		Assert.assertEquals(rstate, s);
	}
	
	
	
}
