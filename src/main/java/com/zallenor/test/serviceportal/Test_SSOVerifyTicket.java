/*
 * Sets up a known SID and a set of merchandise linked to it, then checks that SSO ticket
 * verification returns the right user and that user's purchases. The class setup adds three
 * merchandise rows but records only two in MERCHANDISE_MAP. validateticket registers a fresh user,
 * buys each recorded item, runs the merchandise processor and collects the TxIds from the
 * database. It then requests an SSO ticket and compares the verify result against those TxIds.
 * validateticket_illegal checks verification with a wrong SID, then checks the same ticket again.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestSuiteDescription;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.SSOTicket;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.merchandise.MerchandiseBean;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.SSOApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.daemon.MerchandiseProcessorUtil;
import com.zallenor.test.util.db.MerchandiseUtil;
import com.zallenor.test.util.db.SIDinfoUtil;
import com.zallenor.test.util.db.UserMerchandiseUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestSuiteDescription(suitename = "SSO")
@TestCaseType(name = "sso", service = "serviceportal", testdatatype = TestDataType.TestUser)
public class Test_SSOVerifyTicket extends ServicePortalTestFactory {

    private static final long serialVersionUID = -643845105479161060L;

    private static final String MERCHANDISE_NAME = "merchandiseForVerifyTicket";
    /**
     * Merchandise name to Id for the items the user buys. It is filled by before_ApplyMerchandise
     * with keys for i = 1 and 2, so it must run before validateticket, which loops over it.
     */
    private Map<String, String> MERCHANDISE_MAP = new HashMap<String, String>();

    @BeforeClass
    public void before_ApplyMerchandise() throws Exception {
        // SSL mode is turned on before the base setup call, not after it.
        this.setSslmode(true);
        super.beforeTest();
        // Makes sure SID 10014 has a row with this secret in the one DB before merchandise is tied
        // to it.
        SIDinfoUtil.checkOneDBSidInfo(10014L, "SID_SECRET_PLACEHOLDER", 0, "1978-09-25", "1978-09-25", 1);
        ThreadUtil.sleep_sec(5);
        for (int i = 0; i < 3; i++) {
            // Each item gets its own random duration from "0" to "9", passed to addMerchandise as
            // a string.
            String duration = String.valueOf(new Random().nextInt(10));
            MerchandiseUtil.addMerchandise(MERCHANDISE_NAME + i, "EZoApp", "10", "Projects", duration);
            // The Id is not returned by addMerchandise, so it is read back by name and used to
            // link the new item to SID 10014.
            MerchandiseUtil.addSid2Merchandise(String.valueOf(10014L), MerchandiseUtil.getMerchandise(MERCHANDISE_NAME + i).get("Id"));
            // 第一個商品不加入購買清單
            if (i > 0) {
                // Item 0 is created and linked but left out of the map, so it is never bought.
                MERCHANDISE_MAP.put(MERCHANDISE_NAME + i, MerchandiseUtil.getMerchandise(MERCHANDISE_NAME + i).get("Id"));
            }
        }
    }

    @Test(description = "")
    public void validateticket() throws Exception {
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(10014L));
        Field authorization = AuthHeader.getAuthHeader("SID_SECRET_PLACEHOLDER");
        // 產生一個新的使用者
        TestUserInfo userInfo = createUser();
        // Buys every key in MERCHANDISE_MAP, which is two items. HashMap order is not fixed, but
        // nothing later depends on it.
        for (String key : MERCHANDISE_MAP.keySet()) {
            // 使用者購買商品
            Assert.assertEquals(ServicePortalApi.applymerchandise(this.getSslserviceportalUrl(), new MerchandiseBean(userInfo.getUserid(), key, null, null), cookie, null, true, false, authorization), 0);
        }
        // 執行商品週期處理
        MerchandiseProcessorUtil.runMerchandiseProcessor();
        // 使用者應有兩筆商品
        Assert.assertEquals(UserMerchandiseUtil.getUserMerchandise_oneDB(userInfo.getAccountstr()).size(), 2);
        // Despite the variable name, these rows come from the area DB and not the one DB.
        List<Map> userMerchandiseFromONEDB = UserMerchandiseUtil.getUserMerchandise_areaDB(userInfo.getAccountstr());
        // 從DB裡面取得TxID
        List<String> txIdArray = new ArrayList<String>();
        for (int i = 0; i < userMerchandiseFromONEDB.size(); i++) {
            // TxId is cast to String, so the column must hold strings.
            txIdArray.add((String) userMerchandiseFromONEDB.get(i).get("TxId"));
        }
        // 開始做 SSO
        SSOTicket ssoTicket = SSOApi.requestticket(this.getSslserviceportalUrl(), String.valueOf(10014L), "http://www.google.com/", userInfo.getUserid(), userInfo.getHashpwd());
        Assert.assertNotNull(ssoTicket.getReturnticket());
        Assert.assertNotNull(ssoTicket.getX_ecm_accessticket());
        // 驗證返回 ticket
        Map<String, Object> rs = SSOApi.verifyticket(this.getSslserviceportalUrl(), ssoTicket.getReturnticket(), String.valueOf(10014L));
        checkVerifyticket(rs, userInfo, txIdArray);
    }

    @Test(description = "")
    public void validateticket_illegal() throws Exception {
        // 產生一個新的使用者
        TestUserInfo userInfo = createUser();
        // 開始做 SSO
        SSOTicket ssoTicket = SSOApi.requestticket(this.getSslserviceportalUrl(), String.valueOf(10014L), "http://www.google.com/", userInfo.getUserid(), userInfo.getHashpwd());
        Assert.assertNotNull(ssoTicket.getReturnticket());
        Assert.assertNotNull(ssoTicket.getX_ecm_accessticket());
        // 以錯誤的 sid 驗證返回 ticket
        Map<String, Object> rs = SSOApi.verifyticket(this.getSslserviceportalUrl(), ssoTicket.getReturnticket(), String.valueOf(10014L) + "HA");
        // A wrong SID still yields OK_Str, but with an empty merchandise list.
        Assert.assertEquals(rs.get("status"), OK_Str);
        Assert.assertEquals(((ArrayList<Map<String, Object>>) rs.get("userMerchandiseList")).size(), 0);

        // The same return ticket is sent a second time, now with the right SID. Status "2" is
        // expected, so this check depends on the call above having run first.
        rs = SSOApi.verifyticket(this.getSslserviceportalUrl(), ssoTicket.getReturnticket(), String.valueOf(10014L));
        Assert.assertEquals(rs.get("status"), String.valueOf(2));
    }

    /**
     * Checks status, userId and email, then matches the merchandise list to the database TxIds by
     * size and membership. Order is ignored: DB TxIds [A, B] and a response list with txIds B then
     * A both have size 2, each is contained, and the check passes.
     */
    private void checkVerifyticket(Map<String, Object> rs, TestUserInfo userInfo, List<String> txIdArray) {

        Assert.assertEquals(rs.get("status"), OK_Str);
        Assert.assertEquals(rs.get("userId"), userInfo.getUserid());
        Assert.assertEquals(rs.get("email"), userInfo.getEmail());

        ArrayList<Map<String, Object>> userMerchandiseList = (ArrayList<Map<String, Object>>) rs.get("userMerchandiseList");

        Assert.assertEquals(userMerchandiseList.size(), txIdArray.size());
        for (int i = 0; i < userMerchandiseList.size(); i++) {
            Assert.assertTrue(txIdArray.contains(userMerchandiseList.get(i).get("txId")));
        }
    }

    /**
     * Registers a new user whose email equals its user id. It then fetches the account through the
     * service gateway and returns it with the credentials that SSO calls need.
     */
    private TestUserInfo createUser() throws APIException, IOException {
        RegisterBean bean = ServicePortalApi.getRegisterBean(false, null, true, true);
        bean.setEmail(bean.getUserid());
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(10014L));
        Field authorization = AuthHeader.getAuthHeader("SID_SECRET_PLACEHOLDER");
        // 註冊新使用者
        ResultBean resultBean = ServicePortalApi.newregisteruser(TestSystemEnviroment.getTestDataFactory().getServicePortalHost(), bean, null, cookie, null, false, false, authorization, "1");
        // Registration must return status 0 before the gateway is asked for this user.
        Assert.assertEquals(resultBean.getStatus(), 0);
        String sg = ServicePortalApi.requestServiceGateway(TestSystemEnviroment.getTestDataFactory().getServicePortalHost(), bean.getUserid(), bean.getHashpwd(), "1");
        TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
        // Userid and hashpwd are copied from the register bean so later requestticket calls log in
        // with exactly what was registered.
        testUserInfo.setUserid(bean.getUserid());
        testUserInfo.setHashpwd(bean.getHashpwd());
        return testUserInfo;
    }
}
