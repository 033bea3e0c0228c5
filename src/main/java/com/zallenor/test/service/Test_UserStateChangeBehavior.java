/*
 * Drives test accounts through the account states and checks what each state allows, using the
 * helpers inherited from Test_AccountStatus. Most tests take a user already in one state, get a
 * token, and assert whether upload succeeds, whether folder browsing returns null and whether the
 * basic process succeeds. In counting-down and extension states upload works and browsing returns
 * data. Frozen states block upload but keep browsing, and closed states block upload and return
 * null from browsing. The updatelogin variants also check that moving an auto account to a new id
 * and password leaves it in the normal state.
 */
package com.zallenor.test.service;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "UserState")
@TestCaseType(name = "userstate", service = "service", testdatatype = TestDataType.Config)
public class Test_UserStateChangeBehavior extends Test_AccountStatus implements TestConstantCollection {

    @Test(description = "")
    public void auto_selfActivation_after_change_state() throws APIException, IOException {
        Provision provision = ProvisionFactory.getProvision_Windows_V1("1000H");
        TestUserInfo testUserInfo = ServicePortalApi.selfActivation(getServiceportal(), provision);
        // The account is fetched from the gateway and copied onto the test user before the state
        // update.
        testUserInfo.setAccount(ServiceGateWayApi.getAccountInfo(testUserInfo.getServicegateway(), testUserInfo.getUserid()).getAccount());
        String result = getServicestate(testUserInfo.getServicegateway(), testUserInfo.getUserid()).getUserstate();
        Assert.assertEquals(result, AccountStatus_AUTO_Str);
        // step 2
        String updateuserstate = ServiceGateWayApi.updateuserstate(testUserInfo.getServicegateway(), testUserInfo.getAccountstr(), "1", result, AccountStatus_COUNTING_DOWN_Auto_Str);
        Assert.assertEquals(updateuserstate, AccountStatus_COUNTING_DOWN_Auto_Str);
        // step3 selfactivation
        ServicePortalApi.selfActivation(getServiceportal(), provision);
        result = getServicestate(testUserInfo.getServicegateway(), testUserInfo.getUserid()).getUserstate();
        Assert.assertEquals(result, AccountStatus_COUNTING_DOWN_Auto_Str);
    }

    @Test(description = "")
    public void countingdown_auto_account() throws APIException, IOException {
        TestUserInfo info = getAutoInfo(AccountStatus_COUNTING_DOWN_Auto_Str);
        Token token = getToken(info, true);
        Assert.assertTrue(runUploadProcess(info, token));
        Assert.assertTrue(!isfolderbrowse_be_null(info, token));
    }

    @Test(description = "")
    public void countingdown_auto_account_updatelogin() throws APIException, IOException {
        TestUserInfo info = getAutoInfo(AccountStatus_COUNTING_DOWN_Auto_Str);
        Token token = getToken(info, true);
        TestUserInfo normalInfo = ServicePortalApi.updatelogin(getServiceportal(), info);
        // Later calls have to use the new id and password returned by updatelogin, not the ones of
        // the auto account.
        normalInfo.setUserid(normalInfo.getNewid());
        normalInfo.setHashpwd(normalInfo.getNewpwd());
        Token token_normal = getToken(normalInfo, true);
        System.out.println(token_normal.getToken());
        String result = getServicestate(normalInfo.getServicegateway(), normalInfo.getUserid()).getUserstate();
        Assert.assertEquals(result, AccountStatus_NORMAL_Str);
        // Upload and browse here reuse the token obtained before the login update, together with
        // the updated user info.
        Assert.assertTrue(runUploadProcess(normalInfo, token));
        Assert.assertTrue(!isfolderbrowse_be_null(normalInfo, token));
    }

    @Test(description = "")
    public void countingdown_account() throws APIException, IOException {
        TestUserInfo info = getNormalInfo(AccountStatus_COUNTING_DOWN_Str);
        Token token = getToken(info, true);
        Assert.assertTrue(runUploadProcess(info, token));
        Assert.assertTrue(!isfolderbrowse_be_null(info, token));
    }

    @Test(description = "")
    public void frozen_auto_account() throws APIException, IOException {
        TestUserInfo info = getAutoInfo(AccountStatus_FROZEN_Auto_Str);
        Token token = getToken(info, true);
        Assert.assertTrue(!runUploadProcess(info, token));
        Assert.assertTrue(!isfolderbrowse_be_null(info, token));
        Assert.assertTrue(runbasicProcess(info, token)); 
    }

    @Test(description = "")
    public void frozen_auto_account_updatelogin() throws APIException, IOException {
        TestUserInfo info = getAutoInfo(AccountStatus_FROZEN_Auto_Str);
        // The account string is read before updatelogin so that it can be compared with the one
        // under the new id.
        String account = ServiceGateWayApi.getAccountInfo(info.getServicegateway(), info.getUserid()).getAccountstr();
        Token token = getToken(info, true);
        System.out.println(token.getToken());
        TestUserInfo normalInfo = ServicePortalApi.updatelogin(getServiceportal(), info);
        normalInfo.setUserid(normalInfo.getNewid());
        normalInfo.setHashpwd(normalInfo.getNewpwd());
        String account2 = ServiceGateWayApi.getAccountInfo(normalInfo.getServicegateway(), normalInfo.getUserid()).getAccountstr();
        // After updatelogin the new id must map to the same account.
        Assert.assertEquals(account2, account);
        Token token_normal = getToken(normalInfo, true);
        String result = getServicestate(normalInfo.getServicegateway(), normalInfo.getUserid()).getUserstate();
        Assert.assertEquals(result, AccountStatus_NORMAL_Str);
        Assert.assertTrue(runUploadProcess(info, token_normal));
        Assert.assertTrue(!isfolderbrowse_be_null(info, token_normal));
    }

    @Test(description = "")
    public void frozen_account() throws APIException, IOException {
        TestUserInfo info = getNormalInfo(AccountStatus_FROZEN_Str);
        Token token = getToken(info, true);
        Assert.assertTrue(!runUploadProcess(info, token));
        Assert.assertTrue(!isfolderbrowse_be_null(info, token));
        Assert.assertTrue(runbasicProcess(info, token)); 
    }

    @Test(description = "")
    public void extension_account() throws APIException, IOException {
        TestUserInfo info = getNormalInfo(AccountStatus_EXTENSION_Str);
        Token token = getToken(info, true);
        Assert.assertTrue(runUploadProcess(info, token));
        Assert.assertTrue(!isfolderbrowse_be_null(info, token));
        Assert.assertTrue(runbasicProcess(info, token)); 
    }

    @Test(description = "")
    public void close_auto_account() throws APIException, IOException {
        TestUserInfo info = getAutoInfo(AccountStatus_CLOSE_Auto_Str);
        // Close states request their token with false where the other states pass true.
        Token token = getToken(info, false);
        Assert.assertTrue(!runUploadProcess(info, token));
        // For a closed account, folder browsing is expected to return null, while the basic
        // process still succeeds.
        Assert.assertTrue(isfolderbrowse_be_null(info, token));
        Assert.assertTrue(runbasicProcess(info, token)); 
    }
    
    @Test(description = "")
    public void close_auto_account_updatelogin() throws APIException, IOException {
        TestUserInfo info = getAutoInfo(AccountStatus_CLOSE_Auto_Str);
        Token token = getToken(info, false);
        System.out.println(token.getToken());
        TestUserInfo normalInfo = ServicePortalApi.updatelogin(getServiceportal(), info);
        normalInfo.setUserid(normalInfo.getNewid());
        normalInfo.setHashpwd(normalInfo.getNewpwd());
        Token token_normal = getToken(normalInfo, true);
        String result = getServicestate(normalInfo.getServicegateway(), normalInfo.getUserid()).getUserstate();
        Assert.assertEquals(result, AccountStatus_NORMAL_Str);
        Assert.assertTrue(runUploadProcess(info, token_normal));
        Assert.assertTrue(!isfolderbrowse_be_null(info, token_normal));
    }

    @Test(description = "")
    public void close_account() throws APIException, IOException {
        TestUserInfo info = getNormalInfo(AccountStatus_CLOSE_Str);
        Token token = getToken(info, false);
        Assert.assertTrue(!runUploadProcess(info, token));
        Assert.assertTrue(isfolderbrowse_be_null(info, token));
        Assert.assertTrue(runbasicProcess(info, token)); 
    }
}
