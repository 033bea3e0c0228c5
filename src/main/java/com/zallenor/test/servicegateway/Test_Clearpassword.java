/*
 * Checks the gateway's clear-password API on top of Test_Clearpassword_Base, with one instance per
 * test user from the factory. One test sends a clear request for a user id that matches no account
 * and expects status 0. The other logs in two users and confirms that resubmitting an issued token
 * returns it unchanged. It then clears the first user and checks that the second user still gets
 * its old token while the first user is issued a new one.
 */
package com.zallenor.test.servicegateway;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.servicegateway.base.Test_Clearpassword_Base;
import com.zallenor.test.servicegateway.dataprovider.CommonServicegatewayProvider;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Password")
@TestCaseType(name = "clearpassword", service = "servicegateway", testdatatype = TestDataType.TestUser)
public class Test_Clearpassword extends Test_Clearpassword_Base implements TestConstantCollection {
    private static final long serialVersionUID = 2342905509118762437L;

    @Override
    @Factory
    public Object[] factory() {
	return new CommonServicegatewayProvider<Test_Clearpassword>(TestDataUtil.getTestCaseType(this), Test_Clearpassword.class)
		.provideData();
    }

    @Test(description = "2014-08-15, 查無此人，沒得清除密碼，不再視為錯誤")
    public void clearpassword_not_exist_userid() throws APIException, IOException {
	final Token token = ServiceGateWayApi.requsetToken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd());
	Assert.assertNotNull(token.getToken());
	final Api api = SystemEnviroment.getApi("servicegateway.Clearpassword");
	// Only the userid parameter of the configured Clearpassword request is replaced, here with an
	// id matching no account.
	api.getRequest().keepOneValueat("userid", "not exist userid");
	final HttpClientService service = HttpClientServiceManager.getHttpClienlet(this.getServicegatewayUrl(), api);
	service.process(api);
	Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
    }

    @Override
    @Test(description = "")
    public void clearpassword() throws APIException, IOException {
	// info is a second user that the factory looks up from this user id; its token is a control
	// that the clear must leave untouched.
	final TestUserInfo info = this.getFactory().getTestUserInfobySite(this.getUserid(), true);
	Token token_info = ServiceGateWayApi.requsetToken(this.getServicegatewayUrl(), info.getUserid(), info.getHashpwd());
	Token token = ServiceGateWayApi.requsetToken(this.getServicegatewayUrl(), this.getUserid(), this.getHashpwd());
	Assert.assertNotNull(token.getToken());
	RequestTokenBean getTokenBean = new RequestTokenBean(this.getUserid(), this.getHashpwd(), token);
	// Before the clear, resubmitting with the existing token must return the identical token.
	Token _token = ServiceGateWayApi.tokenProcess(this.getServicegatewayUrl(), getTokenBean, true, true, false);
	Assert.assertNotNull(_token.getToken());
	Assert.assertTrue(_token.getToken().equals(token.getToken()));
	final Api api = SystemEnviroment.getApi("servicegateway.Clearpassword");
	api.getRequest().keepOneValueat("userid", this.getUserid());
	final HttpClientService service = HttpClientServiceManager.getHttpClienlet(this.getServicegatewayUrl(), api);
	service.process(api);
	Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());

	getTokenBean = new RequestTokenBean(info.getUserid(), info.getHashpwd(), token_info);
	// The second user's earlier token must still be returned after the first user was cleared.
	Token _token_info = ServiceGateWayApi.tokenProcess(this.getServicegatewayUrl(), getTokenBean, true, true, false);
	Assert.assertNotNull(_token_info.getToken());
	Assert.assertTrue(_token_info.getToken().equals(token_info.getToken()));
	
	getTokenBean = new RequestTokenBean(this.getUserid(), this.getHashpwd(), token);
	_token = ServiceGateWayApi.tokenProcess(this.getServicegatewayUrl(), getTokenBean, true, true, false);
	Assert.assertNotNull(_token.getToken());
	// After the clear, the first user's old token is not returned again and a different one is
	// issued.
	Assert.assertTrue(!_token.getToken().equals(token.getToken()));
    }

}
