/*
 * Exercises the service gateway's merchandise apply and list calls against a fresh user, checking
 * gateway replies and database rows together. Before each test a new user is registered through
 * the service portal, and its gateway URL, cookie and auth header are kept in fields that every
 * test reuses. Most tests first apply merchandise through the portal and then read the user's rows
 * from two databases (the "one" and "area" tables) through util calls. Some tests also run the
 * merchandise processor, then check the gateway listing, row status values and error codes.
 */
package com.zallenor.test.servicegateway;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.merchandise.ListMerchandiseBean;
import com.zallenor.qed.bean.merchandise.MerchandiseBean;
import com.zallenor.qed.bean.merchandise.MerchandiseTraitBean;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.base.MerchandiseBase;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.daemon.MerchandiseProcessorUtil;
import com.zallenor.test.util.db.UserMerchandiseTraitUtil;
import com.zallenor.test.util.db.UserMerchandiseUtil;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

@TestDescription(testname="Merchandise")
@TestCaseType(name="",service="servicegateway",testdatatype=TestDataType.TestUser)
public class Test_Merchandise extends MerchandiseBase implements TestConstantCollection {

    private static final long serialVersionUID = 1L;

    /**
     * Registered user for the current test. It is replaced before each test method, so its userid
     * and hash password are fresh each time.
     */
    private RegisterBean bean = null;
    /**
     * Gateway address returned for the current user and used by every ServiceGateWayApi call
     * below.
     */
    private String servicegatewayUrl = null;
    private EeeStorageCookie cookie = null;
    private Field authorization = null;

    /**
     * Runs once, before the first per-method registration.
     */
    @BeforeClass
    public void before_ApplyMerchandise() {
        checkMerchandise();
    }

    @BeforeMethod
    public void test_register_user() throws APIException, IOException {
        bean = ServicePortalApi.getRegisterBean(false, null, true, true);
        // The email field is filled with the userid before registration.
        bean.setEmail(bean.getUserid());

        this.cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(10014));

        authorization = AuthHeader.getAuthHeader("YOUR_AUTH_KEY");

        ResultBean resultBean = ServicePortalApi.newregisteruser(getSslserviceportalUrl(), bean, null, cookie, null,
                true, false, authorization, "1");

        // Setup stops here if registration does not return status 0, so no test runs against a
        // half-created user.
        Assert.assertEquals(resultBean.getStatus(), 0);

        servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(),
                bean.getHashpwd(), null);
    }

    @Test
    public void test_applyMerchandise() throws APIException, IOException {
        ListMerchandiseBean listMerchandise = null;
        MerchandiseBean merchandise = null;

        Assert.assertEquals(
                ServicePortalApi.applymerchandise(getSslserviceportalUrl(),
                        new MerchandiseBean(bean.getUserid(), "Ann_1", null, null), cookie, null, true, false,
                        authorization), 0);
        Assert.assertEquals(
                ServicePortalApi.applymerchandise(getSslserviceportalUrl(),
                        new MerchandiseBean(bean.getUserid(), "Ann_2", null, null), cookie, null, true, false,
                        authorization), 0);

        TestUserInfo userInfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
        // The token is needed only for the listMerchandise calls below.
        Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl, new RequestTokenBean(bean.getUserid(), bean.getHashpwd()), false, false, false);

        List<Map> oneList = UserMerchandiseUtil.getUserMerchandise_oneDB(userInfo.getAccountstr());
        Assert.assertEquals(oneList.size(), 2);

        // Area rows are removed so the gateway applies below rebuild them from the "one" rows. The
        // listing then grows from 1 to 2 as each row is applied.
        UserMerchandiseUtil.removeUserMerchandise_areaDB(userInfo.getAccountstr());
        Assert.assertEquals(ServiceGateWayApi.applyMerchandise(servicegatewayUrl, bindMerchandise(oneList.get(0)),
                false), 0);
        listMerchandise = ServiceGateWayApi.listMerchandise(servicegatewayUrl, bean.getUserid(), token.getToken(), cookie, null,
                false, false, authorization);
        Assert.assertEquals(listMerchandise.getMerchandises().size(), 1);

        Assert.assertEquals(ServiceGateWayApi.applyMerchandise(servicegatewayUrl, bindMerchandise(oneList.get(1)),
                true), 0);
        listMerchandise = ServiceGateWayApi.listMerchandise(servicegatewayUrl, bean.getUserid(), token.getToken(), cookie, null,
                false, false, authorization);
        Assert.assertEquals(listMerchandise.getMerchandises().size(), 2);

        // The first row is applied again three times under new names. The final listing must still
        // hold two entries, with entry 1 named Ann_5 and entry 0 still Ann_1, so repeat applies
        // change an entry rather than add one.
        merchandise = bindMerchandise(oneList.get(0));
        merchandise.setMerchandisename("Ann_3");
        Assert.assertEquals(ServiceGateWayApi.applyMerchandise(servicegatewayUrl, merchandise, false), 0);

        merchandise.setMerchandisename("Ann_4");
        Assert.assertEquals(ServiceGateWayApi.applyMerchandise(servicegatewayUrl, merchandise, false), 0);

        merchandise.setMerchandisename("Ann_5");
        Assert.assertEquals(ServiceGateWayApi.applyMerchandise(servicegatewayUrl, merchandise, false), 0);

        listMerchandise = ServiceGateWayApi.listMerchandise(servicegatewayUrl, bean.getUserid(), token.getToken(), cookie, null,
                false, false, authorization);
        Assert.assertEquals(listMerchandise.getMerchandises().size(), 2);
        Assert.assertEquals(listMerchandise.getMerchandises().get(1).getName(), "Ann_5");
        Assert.assertEquals(listMerchandise.getMerchandises().get(0).getName(), "Ann_1");
    }

    @Test
    public void test_merchandisetrait_applyMerchandise() throws APIException, IOException {

        TestUserInfo userInfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
        Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl, new RequestTokenBean(bean.getUserid(), bean.getHashpwd()), false, false, false);

        // One merchandise with two traits, LicensedUserCount and Capacity, is sent straight to the
        // gateway with no portal apply first.
        MerchandiseBean merchandise = new MerchandiseBean("TESTDATA_SG", userInfo.getAccountstr(), "WebStorageForBusiness");
        merchandise.addMerchandiseTraitList(new MerchandiseTraitBean("TESTDATA", "LicensedUserCount"));
        merchandise.addMerchandiseTraitList(new MerchandiseTraitBean("TESTDATA", "Capacity"));

        // Rows under these transaction ids are deleted first, so the single-entry and single-row
        // counts below are not upset by rows from earlier runs.
        UserMerchandiseUtil.removeUserMerchandise_by_txid("999999");
        UserMerchandiseTraitUtil.removeUserMerchandise_by_txid("999998");
        UserMerchandiseTraitUtil.removeUserMerchandise_by_txid("999999");

        Assert.assertEquals(ServiceGateWayApi.applyMerchandise(servicegatewayUrl, merchandise,
                false), 0);

        ListMerchandiseBean listMerchandise = ServiceGateWayApi.listMerchandise(servicegatewayUrl, bean.getUserid(), token.getToken(), cookie, null,
                false, false, authorization);

        Assert.assertEquals(listMerchandise.getMerchandises().size(), 1);
        List<MerchandiseTraitBean> merchandiseTraitList = listMerchandise.getMerchandises().get(0).getMerchandiseTraitList();
        Assert.assertEquals(merchandiseTraitList.size(), 2);
        for (int i = 0; i < merchandiseTraitList.size(); i++) {
            Assert.assertEquals(merchandiseTraitList.get(i).toString(), merchandise.getMerchandiseTraitList().get(i).toString());
        }

        List<Map> areaList = UserMerchandiseUtil.getUserMerchandise_areaDB(userInfo.getAccountstr());
        Assert.assertEquals(areaList.size(), 1);
        // The area row for the applied merchandise must hold status "4".
        Assert.assertEquals(areaList.get(0).get("Status"), "4");

    }

    @Test
    public void test_applyMerchandise_errorcode() throws Exception {
        Assert.assertEquals(
                ServicePortalApi.applymerchandise(getSslserviceportalUrl(),
                        new MerchandiseBean(bean.getUserid(), "Ann_1", null, null), cookie, null, true, false,
                        authorization), 0);

        TestUserInfo userInfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());

        // The processor runs after the portal apply and before the area rows are removed. The
        // "one" row read next is then sent back through the gateway with an altered Account.
        MerchandiseProcessorUtil.runMerchandiseProcessor();

        UserMerchandiseUtil.removeUserMerchandise_areaDB(userInfo.getAccountstr());
        // get(0) below needs at least one row here. Otherwise it throws IndexOutOfBoundsException
        // instead of failing an assertion.
        List<Map> errorList = UserMerchandiseUtil.getUserMerchandise_oneDB(userInfo.getAccountstr());

        // The same map is changed in place. With an unknown account number the gateway must answer
        // 2, and with an empty account it must answer 225.
        errorList.get(0).put("Account", "999912313");
        Assert.assertEquals(
                ServiceGateWayApi.applyMerchandise(servicegatewayUrl, bindMerchandise(errorList.get(0)), false), 2);

        errorList.get(0).put("Account", "");
        Assert.assertEquals(
                ServiceGateWayApi.applyMerchandise(servicegatewayUrl, bindMerchandise(errorList.get(0)), false), 225);
    }

    @Test
    public void test_listMerchandise() throws Exception {
        String merchandiseDisplayName = "hahaha";
        String remark = "hahaha";
        List<Map> oneList = null;

        TestUserInfo userInfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
        long capacity = userInfo.getPackageinfo().getCapacity();

        ListMerchandiseBean listMerchandise = null;
        Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl, new RequestTokenBean(bean.getUserid(), bean.getHashpwd()), false, false, false);

        Assert.assertEquals(
                ServicePortalApi.applymerchandise(getSslserviceportalUrl(),
                        new MerchandiseBean(bean.getUserid(), "Ann_1", merchandiseDisplayName, remark), cookie, null,
                        true, false, authorization), 0);

        // Straight after the portal apply, the single "one" row holds status "1" plus the given
        // display name and remark.
        oneList = UserMerchandiseUtil.getUserMerchandise_oneDB(userInfo.getAccountstr());
        Assert.assertEquals(oneList.size(), 1);
        Assert.assertEquals(oneList.get(0).get("Status"), "1");
        Assert.assertEquals(oneList.get(0).get("DisplayName"), merchandiseDisplayName);
        Assert.assertEquals(oneList.get(0).get("Remark"), remark);

        // Display name and remark are cleared before the processor runs. The listing and both
        // database checks below still expect the original values, so the steps that follow must
        // restore them.
        UserMerchandiseUtil.clearUserMerchandise_displayname_remark(userInfo.getAccountstr());

        MerchandiseProcessorUtil.runMerchandiseProcessor();
        listMerchandise = ServiceGateWayApi.listMerchandise(servicegatewayUrl, bean.getUserid(), token.getToken(), cookie, null,
                false, false, authorization);
        Assert.assertEquals(listMerchandise.getMerchandises().size(), 1);
        Assert.assertEquals(listMerchandise.getMerchandises().get(0).getName(), "Ann_1");
        Assert.assertEquals(listMerchandise.getMerchandises().get(0).getMerchandisestatus(), "4");
        Assert.assertEquals(listMerchandise.getMerchandises().get(0).getDisplayname(), merchandiseDisplayName);
        Assert.assertNotNull(listMerchandise.getMerchandises().get(0).getBegintime());
        Assert.assertNotNull(listMerchandise.getMerchandises().get(0).getEndtime());

        listMerchandise = ServiceGateWayApi.listMerchandise(servicegatewayUrl, bean.getUserid(), token.getToken(), cookie, null,
                true, false, authorization);
        Assert.assertEquals(listMerchandise.getMerchandises().size(), 1);
        Assert.assertEquals(listMerchandise.getMerchandises().get(0).getName(), "Ann_1");
        Assert.assertEquals(listMerchandise.getMerchandises().get(0).getMerchandisestatus(), "4");
        Assert.assertEquals(listMerchandise.getMerchandises().get(0).getDisplayname(), merchandiseDisplayName);
        Assert.assertNotNull(listMerchandise.getMerchandises().get(0).getBegintime());
        Assert.assertNotNull(listMerchandise.getMerchandises().get(0).getEndtime());

        oneList = UserMerchandiseUtil.getUserMerchandise_oneDB(userInfo.getAccountstr());
        Assert.assertEquals(oneList.size(), 1);
        Assert.assertEquals(oneList.get(0).get("Status"), "4");
        Assert.assertEquals(oneList.get(0).get("DisplayName"), merchandiseDisplayName);
        Assert.assertEquals(oneList.get(0).get("Remark"), remark);

        // The area database must end up matching the "one" database: one row with status "4" and
        // the same display name and remark.
        List<Map> areaList = UserMerchandiseUtil.getUserMerchandise_areaDB(userInfo.getAccountstr());
        Assert.assertEquals(areaList.size(), 1);
        Assert.assertEquals(areaList.get(0).get("Status"), "4");
        Assert.assertEquals(areaList.get(0).get("DisplayName"), merchandiseDisplayName);
        Assert.assertEquals(areaList.get(0).get("Remark"), remark);

        userInfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, bean.getUserid());
        long afterCapacity = userInfo.getPackageinfo().getCapacity();
        // The capacity check compares the re-read account info against the earlier value, e.g. 10
        // before gives 11 after.
        Assert.assertEquals(afterCapacity, capacity + 1);
    }

    @Test
    public void test_listMerchandise_errorcode() throws Exception {
        ListMerchandiseBean listMerchandise = null;
        Assert.assertEquals(
                ServicePortalApi.applymerchandise(getSslserviceportalUrl(),
                        new MerchandiseBean(bean.getUserid(), "Ann_1", null, null), cookie, null, true, false,
                        authorization), 0);

        MerchandiseProcessorUtil.runMerchandiseProcessor();

        Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl, new RequestTokenBean(bean.getUserid(), bean.getHashpwd()), false, false, false);

        listMerchandise = ServiceGateWayApi.listMerchandise(servicegatewayUrl, bean.getUserid() + "haha", token.getToken(), cookie, null,
                false, false, authorization);
        Assert.assertEquals(listMerchandise.getStatus(), 2);

        listMerchandise = ServiceGateWayApi.listMerchandise(servicegatewayUrl, bean.getUserid(), token.getToken() + "haha", cookie, null,
                false, false, authorization);
        Assert.assertEquals(listMerchandise.getStatus(), 2);

        listMerchandise = ServiceGateWayApi.listMerchandise(servicegatewayUrl, "", token.getToken(), cookie, null,
                false, false, authorization);
        Assert.assertEquals(listMerchandise.getStatus(), 225);

        listMerchandise = ServiceGateWayApi.listMerchandise(servicegatewayUrl, null, token.getToken(), cookie, null,
                false, false, authorization);
        Assert.assertEquals(listMerchandise.getStatus(), 225);

        listMerchandise = ServiceGateWayApi.listMerchandise(servicegatewayUrl, bean.getUserid(), "", cookie, null,
                false, false, authorization);
        Assert.assertEquals(listMerchandise.getStatus(), 225);

        listMerchandise = ServiceGateWayApi.listMerchandise(servicegatewayUrl, bean.getUserid(), null, cookie, null,
                false, false, authorization);
        Assert.assertEquals(listMerchandise.getStatus(), 225);
    }
}
