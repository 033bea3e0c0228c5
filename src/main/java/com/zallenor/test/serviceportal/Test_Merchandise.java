/*
 * Exercises the service portal's merchandise API end to end: a test applies merchandise to a user,
 * then checks the portal's return code, the rows the account gets in two databases, and what the
 * listing and profile calls report. Before each test a fresh account is registered, and its id,
 * service gateway address and account info are stored in shared fields that the tests read. Many
 * tests call MerchandiseProcessorUtil.runMerchandiseProcessor between applying and checking, and
 * their assertions differ on either side of that call: rows read before it hold status 1, rows
 * read after it hold status 4. Failing cases assert only the portal's numeric status code.
 */
package com.zallenor.test.serviceportal;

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
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.daemon.MerchandiseProcessorUtil;
import com.zallenor.test.util.db.ActivationUtil;
import com.zallenor.test.util.db.MerchandiseUtil;
import com.zallenor.test.util.db.OmniStorePackageUtil;
import com.zallenor.test.util.db.UserMerchandiseUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

/**
 * The class runs as a TestNG suite whose setup comes from MerchandiseBase; the RANDOM_DURATION
 * used below comes from TestConstantCollection.
 */
@TestDescription(testname = "Merchandise")
@TestCaseType(name = "", service = "serviceportal", testdatatype = TestDataType.Config)
public class Test_Merchandise extends MerchandiseBase implements TestConstantCollection
{

    private static final long serialVersionUID = 1L;
    private RegisterBean bean = null;
    /**
     * Service gateway address for the user in bean; tests that register their own user reassign it
     * so that later gateway calls go to that user's session.
     */
    private String sg = null;
    private TestUserInfo userInfo = null;

    /**
     * TestNG runs this once, before the first test method and before any per-method registration,
     * handing off to the base class's checkMerchandise.
     */
    @BeforeClass
    public void before_ApplyMerchandise()
    {
        checkMerchandise();
    }

    /**
     * Runs before every test, so no test sees another test's merchandise rows. The exact row
     * counts asserted below depend on this.
     */
    @BeforeMethod
    public void test_register_user() throws Exception
    {
        // The false argument is passed unchanged to the base class's bean factory.
        bean = getRegisterBean(false);
        RegisterUtil.newRegisterImmediate(getServiceportalUrl(), bean);
        // The gateway must be requested after registration, because it is looked up with the new
        // user id and hashed password; getAccountInfo then needs that gateway.
        sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), "1");
        userInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
    }

    /**
     * The same merchandise is applied over both transports, so the account ends up with two rows.
     * The assertions show what status the rows hold before and after the processor runs.
     */
    @Test
    public void test_merchandise_apply() throws Exception
    {
        int rs = 0;
        EeeStorageCookie cookie = new EeeStorageCookie();
        // Every test uses sid 10014 except test_illegal_authorization, which swaps in a different
        // sid and expects a different status code.
        cookie.setSid(String.valueOf(10014));
        Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");
        // Ssl
        rs = ServicePortalApi.applymerchandise(getSslserviceportalUrl(), new MerchandiseBean(bean.getUserid(),
                "Ann_1", null, null), cookie, null, true, false, authorization);
        // Status 0 is the success code throughout this class; the other tests assert specific
        // non-zero codes for rejected requests.
        Assert.assertEquals(rs, 0);
        // UnSsl
        rs = ServicePortalApi.applymerchandise(getServiceportalUrl(), new MerchandiseBean(bean.getUserid(), "Ann_1",
                null, null), cookie, null, false, false, authorization);
        Assert.assertEquals(rs, 0);

        TestUserInfo userInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
        List<Map> oneList = UserMerchandiseUtil.getUserMerchandise_oneDB(userInfo.getAccountstr());
        // Two rows, one for each transport; the portal does not merge a repeated application of
        // the same merchandise name.
        Assert.assertEquals(oneList.size(), 2);
        Assert.assertEquals(oneList.get(0).get("MerchandiseName").toString(), "Ann_1");
        Assert.assertEquals(oneList.get(0).get("Status").toString(), "1");
        // Before this call the row status is 1, and the area rows checked after it are expected to
        // read 4.
        MerchandiseProcessorUtil.runMerchandiseProcessor();
        List<Map> areaList = UserMerchandiseUtil.getUserMerchandise_areaDB(userInfo.getAccountstr());
        Assert.assertEquals(areaList.size(), 2);
        Assert.assertEquals(areaList.get(0).get("MerchandiseName").toString(), "Ann_1");
        // Status 4 after processing matches the merchandisestatus the listing API returns in later
        // tests.
        Assert.assertEquals(areaList.get(0).get("Status").toString(), "4");
    }

    /**
     * Applies two different merchandises, processes them, then checks that listing with no type
     * returns both and that each type filter returns exactly one. The configured Ann_1 and
     * Ann_Other are expected to fall one under each type.
     */
    @Test
    public void test_merchandise_list_by_type() throws Exception
    {
        int rs = 0;
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(10014));
        Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");
        // UnSsl
        rs = ServicePortalApi.applymerchandise(getServiceportalUrl(), new MerchandiseBean(bean.getUserid(), "Ann_1",
                null, null), cookie, null, false, false, authorization);
        Assert.assertEquals(rs, 0);

        // Ssl
        Assert.assertEquals(ServicePortalApi.applymerchandise(getSslserviceportalUrl(), new MerchandiseBean(bean.getUserid(),
                "Ann_Other", null, null), cookie, null, true, false, authorization), 0);

        // listMerchandise by type
        MerchandiseProcessorUtil.runMerchandiseProcessor();
        // Passing null as the type lists the user's merchandise without filtering.
        ListMerchandiseBean listMerchandise = ServicePortalApi.listmerchandise(getSslserviceportalUrl(),
                bean.getUserid(), null, cookie, null, true, false, authorization);
        Assert.assertEquals(listMerchandise.getStatus(), 0);
        Assert.assertEquals(listMerchandise.getMerchandises().size(), 2);

        // Filtering by Capacity leaves one of the two entries, and the next assertion checks that
        // its type echoes the filter.
        listMerchandise = ServicePortalApi.listmerchandise(getSslserviceportalUrl(), bean.getUserid(), "Capacity",
                cookie, null, true, false, authorization);

        Assert.assertEquals(listMerchandise.getStatus(), 0);
        Assert.assertEquals(listMerchandise.getMerchandises().size(), 1);
        Assert.assertEquals(listMerchandise.getMerchandises().get(0).getType(), "Capacity");

        // The second filter must return the other entry, so together the two filters cover both
        // applied merchandises.
        listMerchandise = ServicePortalApi.listmerchandise(getSslserviceportalUrl(), bean.getUserid(), "OtherType",
                cookie, null, true, false, authorization);

        Assert.assertEquals(listMerchandise.getStatus(), 0);
        Assert.assertEquals(listMerchandise.getMerchandises().size(), 1);
        Assert.assertEquals(listMerchandise.getMerchandises().get(0).getType(), "OtherType");
    }

    /**
     * Checks that display name and remark are stored exactly as sent, including non-ASCII text and
     * punctuation, with the newer application first.
     */
    @Test
    public void test_merchandise_displayname_remark() throws APIException, IOException
    {
        int rs = 0;
        String merchandiseDisplayName1 = "hahaha";
        String remark1 = "hahaha";

        // The second name and remark mix escaped non-ASCII characters with ASCII symbols, so the
        // round trip through HTTP and the database is tested with more than plain ASCII.
        String merchandiseDisplayName2 = "\u7881\u826e\u5fc9\u5229\u5929\u83e1\u840f!@#$%^&*()_+";
        String remark2 = "\u7881\u826e\u7d50\u8dcf\u8dba\u5750\u8f26\u8f3f\u8eca\u4e58!@#$%^&*()_+";

        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(10014));
        Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");

        rs = ServicePortalApi.applymerchandise(getSslserviceportalUrl(), new MerchandiseBean(bean.getUserid(),
                "Ann_1", merchandiseDisplayName1, remark1), cookie, null, true, false, authorization);
        Assert.assertEquals(rs, 0);
        // Same merchandise name as the first call with different texts; both calls must succeed
        // and create separate rows.
        rs = ServicePortalApi.applymerchandise(getSslserviceportalUrl(), new MerchandiseBean(bean.getUserid(),
                "Ann_1", merchandiseDisplayName2, remark2), cookie, null, true, false, authorization);
        Assert.assertEquals(rs, 0);

        List<Map> oneList = UserMerchandiseUtil.getUserMerchandise_oneDB(userInfo.getAccountstr());
        Assert.assertEquals(oneList.size(), 2);
        Assert.assertEquals(oneList.get(0).get("MerchandiseName").toString(), "Ann_1");
        // Index 0 holds the second application, which matches the newest-first order asserted in
        // test_merchandise_apply_many.
        Assert.assertEquals(oneList.get(0).get("DisplayName").toString(), merchandiseDisplayName2);
        Assert.assertEquals(oneList.get(0).get("Remark").toString(), remark2);

        Assert.assertEquals(oneList.get(0).get("Status").toString(), "1");

        Assert.assertEquals(oneList.get(1).get("MerchandiseName").toString(), "Ann_1");
        Assert.assertEquals(oneList.get(1).get("DisplayName").toString(), merchandiseDisplayName1);
        Assert.assertEquals(oneList.get(1).get("Remark").toString(), remark1);

        Assert.assertEquals(oneList.get(1).get("Status").toString(), "1");

        // The processor is not run in this test, so the area rows are still at status 1.
        List<Map> areaList = UserMerchandiseUtil.getUserMerchandise_areaDB(userInfo.getAccountstr());
        Assert.assertEquals(areaList.size(), 2);
        Assert.assertEquals(areaList.get(0).get("MerchandiseName").toString(), "Ann_1");
        Assert.assertEquals(areaList.get(0).get("Status").toString(), "1");
        Assert.assertEquals(areaList.get(1).get("MerchandiseName").toString(), "Ann_1");
        Assert.assertEquals(areaList.get(1).get("Status").toString(), "1");
    }

    /*
     * Cannt apply merchandise to TEAM's user
     */
    @Test(description = "Release 201311-08", enabled = true)
    public void test_merchandise_with_team_errorcode() throws Exception
    {
        // Gives the user a team package, then checks that applying merchandise is refused with 501
        // and that the failed row keeps status 64 and its remark even after the processor runs.
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(10014));
        Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");

        // The package is looked up by display name. It is inserted only when the lookup returns
        // null, and then read back so that packageId holds the id the database assigned.
        String packageId = OmniStorePackageUtil.getPackageIdWithDisplay("WebStorage4Team_500GB");
        if (packageId == null)
        {
            String ossAreaId = null;
            // The area id is passed as null; the size and code arguments are forwarded unchanged
            // to the insert helper.
            OmniStorePackageUtil.insertOmniStorePackage("WebStorage4Team_500GB", 50 * 1024, ossAreaId, "10T00");
            packageId = OmniStorePackageUtil.getPackageIdWithDisplay("WebStorage4Team_500GB");
        }
        // Moving the account's activation onto this package turns the user into a team user, which
        // is the condition the portal then rejects.
        ActivationUtil.change_Activation_Packageid(userInfo.getAccountstr(), packageId);

        // The portal still writes a row for a refused application, which the following reads rely
        // on.
        Assert.assertEquals(ServicePortalApi.applymerchandise(getSslserviceportalUrl(), new MerchandiseBean(bean.getUserid(),
                "Ann_1", null, null), cookie, null, true, false, authorization), 501);
        List<Map> oneList = UserMerchandiseUtil.getUserMerchandise_oneDB(userInfo.getAccountstr());
        Assert.assertEquals(oneList.get(0).get("Status").toString(), "64");
        Assert.assertEquals(oneList.get(0).get("Remark").toString(), "Cann't apply merchandise to TEAM's user!");

        List<Map> areaList = UserMerchandiseUtil.getUserMerchandise_areaDB(userInfo.getAccountstr());

        Assert.assertEquals(areaList.get(0).get("Status").toString(), "64");

        // Running the processor must leave the failed row untouched; the repeated checks below
        // read both databases again to prove it.
        MerchandiseProcessorUtil.runMerchandiseProcessor();

        oneList = UserMerchandiseUtil.getUserMerchandise_oneDB(userInfo.getAccountstr());
        Assert.assertEquals(oneList.get(0).get("Status").toString(), "64");
        Assert.assertEquals(oneList.get(0).get("Remark").toString(), "Cann't apply merchandise to TEAM's user!");

        areaList = UserMerchandiseUtil.getUserMerchandise_areaDB(userInfo.getAccountstr());
        Assert.assertEquals(areaList.get(0).get("Status").toString(), "64");
        Assert.assertEquals(areaList.get(0).get("Remark").toString(), "Cann't apply merchandise to TEAM's user!");

    }

    /**
     * Applies three different merchandises in sequence and checks that both databases return them
     * newest first.
     */
    @Test
    public void test_merchandise_apply_many() throws APIException, IOException
    {
        int rs = 0;
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(10014));
        Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");
        // Ssl
        rs = ServicePortalApi.applymerchandise(getSslserviceportalUrl(), new MerchandiseBean(bean.getUserid(),
                "Ann_1", null, null), cookie, null, true, false, authorization);
        Assert.assertEquals(rs, 0);

        rs = ServicePortalApi.applymerchandise(getSslserviceportalUrl(), new MerchandiseBean(bean.getUserid(),
                "Ann_2", null, null), cookie, null, true, false, authorization);
        Assert.assertEquals(rs, 0);

        rs = ServicePortalApi.applymerchandise(getSslserviceportalUrl(), new MerchandiseBean(bean.getUserid(),
                "Ann_3", null, null), cookie, null, true, false, authorization);
        Assert.assertEquals(rs, 0);

        List<Map> oneList = UserMerchandiseUtil.getUserMerchandise_oneDB(userInfo.getAccountstr());
        Assert.assertEquals(oneList.size(), 3);
        // Applied in the order Ann_1, Ann_2, Ann_3, so index 0 is Ann_3. The other tests' index-0
        // assertions also assume this order.
        Assert.assertEquals(oneList.get(0).get("MerchandiseName").toString(), "Ann_3");
        Assert.assertEquals(oneList.get(1).get("MerchandiseName").toString(), "Ann_2");
        Assert.assertEquals(oneList.get(2).get("MerchandiseName").toString(), "Ann_1");

        List<Map> areaList = UserMerchandiseUtil.getUserMerchandise_areaDB(userInfo.getAccountstr());
        Assert.assertEquals(areaList.size(), 3);
        Assert.assertEquals(areaList.get(0).get("MerchandiseName").toString(), "Ann_3");
        Assert.assertEquals(areaList.get(1).get("MerchandiseName").toString(), "Ann_2");
        Assert.assertEquals(areaList.get(2).get("MerchandiseName").toString(), "Ann_1");
    }

    /**
     * Both requests name a user that does not exist, and the portal must answer with status 2
     * rather than create a row.
     */
    @Test
    public void test_illegal_userId() throws APIException, IOException
    {
        int rs = 0;
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(10014));
        Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");
        // Ssl
        rs = ServicePortalApi.applymerchandise(getSslserviceportalUrl(), new MerchandiseBean(bean.getUserid() + "cc",
                "Ann_1", null, null), cookie, null, true, false, authorization);
        // Appending text to a valid id gives an unknown user.
        Assert.assertEquals(rs, 2);

        // An empty user id gets the same status 2 as an unknown one.
        rs = ServicePortalApi.applymerchandise(getSslserviceportalUrl(), new MerchandiseBean("", "Ann_1", null, null),
                cookie, null, true, false, authorization);
        Assert.assertEquals(rs, 2);
    }

    /**
     * An empty name and a name with no configured merchandise are both rejected with status 225.
     */
    @Test
    public void test_illegal_merchandise() throws APIException, IOException
    {
        int rs = 0;
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(10014));
        Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");
        rs = ServicePortalApi.applymerchandise(getSslserviceportalUrl(), new MerchandiseBean(bean.getUserid(), "",
                null, null), cookie, null, true, false, authorization);
        Assert.assertEquals(rs, 225);

        rs = ServicePortalApi.applymerchandise(getSslserviceportalUrl(), new MerchandiseBean(bean.getUserid(),
                "muhahahaha", null, null), cookie, null, true, false, authorization);
        Assert.assertEquals(rs, 225);
    }

    /**
     * Only the cookie's sid differs from the successful tests, so status 5 is tied to the sid
     * alone.
     */
    @Test
    public void test_illegal_authorization() throws APIException, IOException
    {
        int rs = 0;
        EeeStorageCookie cookie = new EeeStorageCookie();
        // String.valueOf on a String returns the value unchanged; this sid replaces the 10014 used
        // in every other test.
        cookie.setSid(String.valueOf("5566"));
        Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");
        rs = ServicePortalApi.applymerchandise(getSslserviceportalUrl(), new MerchandiseBean(bean.getUserid(),
                "Ann_1", null, null), cookie, null, true, false, authorization);
        Assert.assertEquals(rs, 5);
    }

    /**
     * Switches the account's activation to area 4 before applying, then checks that the portal
     * still accepts the request but writes no row to the area database.
     */
    @Test
    public void test_illegal_area() throws APIException, IOException
    {
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(10014));
        Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");

        // This change must come before the apply call, since the area the row is written to is
        // checked right after it.
        ActivationUtil.change_Activation_AreaId(userInfo.getAccountstr(), "4");

        int rs = ServicePortalApi.applymerchandise(getSslserviceportalUrl(), new MerchandiseBean(bean.getUserid(),
                "Ann_1", null, null), cookie, null, true, false, authorization);
        Assert.assertEquals(rs, 0);

        List<Map> oneList = UserMerchandiseUtil.getUserMerchandise_oneDB(userInfo.getAccountstr());
        Assert.assertEquals(oneList.size(), 1);
        Assert.assertEquals(oneList.get(0).get("MerchandiseName").toString(), "Ann_1");
        Assert.assertEquals(oneList.get(0).get("Status").toString(), "1");

        List<Map> areaList = UserMerchandiseUtil.getUserMerchandise_areaDB(userInfo.getAccountstr());
        // The first database still gets its row (asserted above); only the area database query
        // returns nothing for this account.
        Assert.assertEquals(areaList.size(), 0);
    }

    /**
     * Registers a separate user through the SSL registration API, applies the Ann_Random
     * merchandise, and checks that capacity grows by the configured Value while the expiry year
     * stays the same.
     */
    @Test
    public void test_merchandise_random() throws Exception
    {
        int rs = 0;
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(10014));
        Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");
        // This replaces the user that the @BeforeMethod hook registered, so bean and sg now point
        // at the new account for the rest of the test.
        bean = getRegisterBean(false);
        bean.setEmail(bean.getUserid());
        ResultBean resultBean = ServicePortalApi.newregisteruser(getSslserviceportalUrl(), bean, null, cookie, null,
                true, false, authorization, "1");
        Assert.assertEquals(resultBean.getStatus(), 0);

        sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
        TestUserInfo beforeUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
        // The first four characters of the expiry string are parsed as a year. The later
        // comparison only proves that the year is unchanged, not that the full expiry date is.
        int beforeYear = Integer.parseInt(beforeUserInfo.getPackageinfo().getExpire().substring(0, 4));
        long beforecapacity = beforeUserInfo.getPackageinfo().getCapacity();
        // Reads Ann_Random's configured row so that its Value column can serve as the expected
        // capacity increase.
        HashMap<String, String> randomMap = MerchandiseUtil.getMerchandise("Ann_Random");

        // Ssl
        rs = ServicePortalApi.applymerchandise(getSslserviceportalUrl(), new MerchandiseBean(bean.getUserid(),
                "Ann_Random", null, null), cookie, null, true, false, authorization);
        Assert.assertEquals(rs, 0);

        MerchandiseProcessorUtil.runMerchandiseProcessor();// check merchandiseArea
        List<Map> oneList = UserMerchandiseUtil.getUserMerchandise_oneDB(beforeUserInfo.getAccountstr());
        Assert.assertEquals(oneList.size(), 1);
        // The raw map value is compared with a String here, unlike elsewhere where toString is
        // used, so this passes only if the row value is itself the String "4".
        Assert.assertEquals(oneList.get(0).get("Status"), "4");

        List<Map> areaList = UserMerchandiseUtil.getUserMerchandise_areaDB(beforeUserInfo.getAccountstr());
        Assert.assertEquals(areaList.size(), 1);
        Assert.assertEquals(areaList.get(0).get("Status"), "4");

        // listMerchandise
        ListMerchandiseBean listMerchandise = ServicePortalApi.listmerchandise(getSslserviceportalUrl(),
                bean.getUserid(), null, cookie, null, true, false, authorization);
        Assert.assertEquals(listMerchandise.getStatus(), 0);
        Assert.assertEquals(listMerchandise.getMerchandises().size(), 1);
        Assert.assertEquals(listMerchandise.getMerchandises().get(0).getName(), "Ann_Random");
        Assert.assertEquals(listMerchandise.getMerchandises().get(0).getMerchandisestatus(), "4");
        // The listed duration must equal the RANDOM_DURATION constant inherited from
        // TestConstantCollection.
        Assert.assertEquals(listMerchandise.getMerchandises().get(0).getDuration(), RANDOM_DURATION);
        Assert.assertNotNull(listMerchandise.getMerchandises().get(0).getBegintime());
        Assert.assertNotNull(listMerchandise.getMerchandises().get(0).getEndtime());

        // getProfile
        TestUserInfo afterUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
        long afterCapacity = afterUserInfo.getPackageinfo().getCapacity();
        int afterYear = Integer.parseInt(afterUserInfo.getPackageinfo().getExpire().substring(0, 4));
        // For example, a capacity of 100 before and a Value of "15" must give 115 afterwards;
        // Long.valueOf throws if Value is not numeric.
        Assert.assertEquals(afterCapacity, beforecapacity + Long.valueOf(randomMap.get("Value")));
        Assert.assertEquals(afterYear, beforeYear);

    }

    /**
     * Applies one merchandise with two traits twenty times, then checks that both the portal
     * listing and, after processing, the gateway listing return those traits in the order they
     * were sent.
     */
    @Test
    public void test_merchandise_trait_applyMerchandise() throws Exception
    {
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(10014));
        Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");

        // register user
        bean = getRegisterBean(false);
        bean.setEmail(bean.getUserid());
        ResultBean resultBean = ServicePortalApi.newregisteruser(getSslserviceportalUrl(), bean, null, cookie, null,
                true, false, authorization, "1");
        Assert.assertEquals(resultBean.getStatus(), 0);

        // token
        sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
        // The token is taken before any merchandise is applied and is later needed for the
        // gateway's listMerchandise call.
        Token token = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(bean.getUserid(), bean.getHashpwd()),
                false, false, false);

        // getProfile
        TestUserInfo beforeUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
        Integer.parseInt(beforeUserInfo.getPackageinfo().getExpire().substring(0, 4));
        beforeUserInfo.getPackageinfo().getCapacity();
        MerchandiseUtil.getMerchandise("Ann_Random");

        // Ssl
        MerchandiseBean merchandise = new MerchandiseBean(bean.getUserid(), "WebStorageForBusiness", "display_name",
                "remark");
        // Traits are kept in insertion order; the comparisons below index the sent list and the
        // listed list position by position.
        merchandise.addMerchandiseTraitList(new MerchandiseTraitBean("WebStorageForBusinessCapacity", "Capacity", "10"));
        merchandise.addMerchandiseTraitList(new MerchandiseTraitBean("WebStorageForBusinessLicensedUserCount",
                "LicensedUserCount", "5"));
        // The same bean is sent twenty times and every call must return 0; only the first listed
        // entry's traits are checked afterwards.
        for (int i = 0; i < 20; i++)
        {
            Assert.assertEquals(ServicePortalApi.applymerchandise(getSslserviceportalUrl(), merchandise, cookie, null, true,
                    false, authorization), 0);
        }
        ListMerchandiseBean listMerchandiseFromSP = ServicePortalApi.listmerchandise(getSslserviceportalUrl(),
                bean.getUserid(), null, cookie, null, true, false, authorization);
        Assert.assertEquals(listMerchandiseFromSP.getStatus(), 0);
        // get(0) assumes the listing returned at least one entry; an empty list would throw here
        // rather than fail an assertion.
        List<MerchandiseTraitBean> merchandiseTraitListFromSP = listMerchandiseFromSP.getMerchandises().get(0)
                .getMerchandiseTraitList();
        Assert.assertEquals(merchandiseTraitListFromSP.size(), 2);
        for (int i = 0; i < merchandiseTraitListFromSP.size(); i++)
        {
            System.out.println(merchandiseTraitListFromSP.get(i).toString());
            // Traits are compared through their string form, so any field included in
            // MerchandiseTraitBean.toString must match, as must the order.
            Assert.assertEquals(merchandiseTraitListFromSP.get(i).toString(), merchandise.getMerchandiseTraitList().get(i)
                    .toString());
        }

        // The gateway listing below is read only after processing, and its traits must equal what
        // the portal listed.
        MerchandiseProcessorUtil.runMerchandiseProcessor();

        // Passing false for SSL sends this request over the gateway's non-SSL path, unlike the
        // portal calls above.
        ListMerchandiseBean listMerchandiseFromSG = ServiceGateWayApi.listMerchandise(sg, bean.getUserid(),
                token.getToken(), cookie, null, false, false, authorization);
        Assert.assertEquals(listMerchandiseFromSG.getStatus(), 0);
        List<MerchandiseTraitBean> merchandiseTraitListFromSG = listMerchandiseFromSG.getMerchandises().get(0)
                .getMerchandiseTraitList();
        Assert.assertEquals(merchandiseTraitListFromSG.size(), 2);
        for (int i = 0; i < merchandiseTraitListFromSG.size(); i++)
        {
            System.out.println(merchandiseTraitListFromSG.get(i).toString());
            Assert.assertEquals(merchandiseTraitListFromSG.get(i).toString(), merchandiseTraitListFromSP.get(i).toString());
        }

        // getProfile
        ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
    }

    /**
     * Same flow as the trait test, but the user is registered with "0" instead of "1" and
     * deactivated first, which checks that a deactivated account still accepts and lists traited
     * merchandise.
     */
    @Test
    public void test_merchandise_trait_applyMerchandise_activation() throws Exception
    {
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(10014));
        Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");

        // register user
        bean = getRegisterBean(false);
        bean.setEmail(bean.getUserid());
        // The last argument differs from test_merchandise_trait_applyMerchandise, which passes
        // "1".
        ResultBean resultBean = ServicePortalApi.newregisteruser(getSslserviceportalUrl(), bean, null, cookie, null,
                true, false, authorization, "0");
        Assert.assertEquals(resultBean.getStatus(), 0);

        // change Activation_Status
        sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(), null);
        TestUserInfo userInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
        // Deactivation must succeed before anything is applied; the next line confirms the account
        // reports status 2.
        Assert.assertEquals(ServiceGateWayApi.deactivation(sg, userInfo.getAccountstr()), 0);
        // This overload of getAccountInfo returns an object carrying the status, which the simpler
        // overload used elsewhere is not asserted on.
        Assert.assertEquals(ServiceGateWayApi.getAccountInfo(sg, bean.getUserid(), null, false, false).getStatus(), 2);

        MerchandiseUtil.getMerchandise("Ann_Random");

        // Ssl
        MerchandiseBean merchandise = new MerchandiseBean(bean.getUserid(), "WebStorageForBusiness", "display_name",
                "remark");
        merchandise.addMerchandiseTraitList(new MerchandiseTraitBean("WebStorageForBusinessCapacity", "Capacity", "10"));
        merchandise.addMerchandiseTraitList(new MerchandiseTraitBean("WebStorageForBusinessLicensedUserCount",
                "LicensedUserCount", "5"));
        for (int i = 0; i < 20; i++)
        {
            Assert.assertEquals(ServicePortalApi.applymerchandise(getSslserviceportalUrl(), merchandise, cookie, null, true,
                    false, authorization), 0);
        }
        ListMerchandiseBean listMerchandiseFromSP = ServicePortalApi.listmerchandise(getSslserviceportalUrl(),
                bean.getUserid(), null, cookie, null, true, false, authorization);
        Assert.assertEquals(listMerchandiseFromSP.getStatus(), 0);
        List<MerchandiseTraitBean> merchandiseTraitListFromSP = listMerchandiseFromSP.getMerchandises().get(0)
                .getMerchandiseTraitList();
        Assert.assertEquals(merchandiseTraitListFromSP.size(), 2);
        for (int i = 0; i < merchandiseTraitListFromSP.size(); i++)
        {
            System.out.println(merchandiseTraitListFromSP.get(i).toString());
            Assert.assertEquals(merchandiseTraitListFromSP.get(i).toString(), merchandise.getMerchandiseTraitList().get(i)
                    .toString());
        }

        MerchandiseProcessorUtil.runMerchandiseProcessor();

        // In this test the token is requested only after the processor has run, while the account
        // is still deactivated.
        Token token = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(bean.getUserid(), bean.getHashpwd()),
                false, false, false);

        ListMerchandiseBean listMerchandiseFromSG = ServiceGateWayApi.listMerchandise(sg, bean.getUserid(),
                token.getToken(), cookie, null, false, false, authorization);
        Assert.assertEquals(listMerchandiseFromSG.getStatus(), 0);
        List<MerchandiseTraitBean> merchandiseTraitListFromSG = listMerchandiseFromSG.getMerchandises().get(0)
                .getMerchandiseTraitList();
        Assert.assertEquals(merchandiseTraitListFromSG.size(), 2);
        for (int i = 0; i < merchandiseTraitListFromSG.size(); i++)
        {
            System.out.println(merchandiseTraitListFromSG.get(i).toString());
            Assert.assertEquals(merchandiseTraitListFromSG.get(i).toString(), merchandiseTraitListFromSP.get(i).toString());
        }

    }

    /**
     * Applies five merchandises a random number of times each, wipes the area database, runs the
     * processor, and checks that it rebuilds every row, adds the expected capacity and lists every
     * application with duration 30.
     */
    @Test
    public void test_deamon_multi_merchandise() throws Exception
    {
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(10014));
        Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");
        List<String> merchandiseList = new ArrayList<String>();
        // nextInt(10) returns 0 to 9, so each name is applied 1 to 10 times and the total is 5 to
        // 50 applications.
        int randomSize = new Random().nextInt(10) + 1;
        // The before values come from the account info fetched in the @BeforeMethod hook, before
        // any application in this test.
        int beforeYear = Integer.parseInt(userInfo.getPackageinfo().getExpire().substring(0, 4));
        long beforecapacity = userInfo.getPackageinfo().getCapacity();
        // Each call applies and records the name randomSize times, so merchandiseList ends up with
        // one entry per successful application.
        addToList("Ann_1", merchandiseList, randomSize);
        addToList("Ann_2", merchandiseList, randomSize);
        addToList("Ann_3", merchandiseList, randomSize);
        addToList("Ann_4", merchandiseList, randomSize);
        addToList("Ann_5", merchandiseList, randomSize);

        // Deleting the area rows before processing means the area count asserted below can only
        // come from this processor run.
        UserMerchandiseUtil.removeUserMerchandise_areaDB(userInfo.getAccountstr());
        MerchandiseProcessorUtil.runMerchandiseProcessor();

        List<Map> oneList = UserMerchandiseUtil.getUserMerchandise_oneDB(userInfo.getAccountstr());
        // For randomSize 3 this expects 15 rows, three for each of the five names.
        Assert.assertEquals(oneList.size(), randomSize * 5);
        Assert.assertEquals(oneList.get(0).get("Status"), "4");

        List<Map> areaList = UserMerchandiseUtil.getUserMerchandise_areaDB(userInfo.getAccountstr());
        Assert.assertEquals(areaList.size(), randomSize * 5);
        Assert.assertEquals(areaList.get(0).get("Status"), "4");

        TestUserInfo afterUserInfo = ServiceGateWayApi.getAccountInfo(sg, bean.getUserid());
        long afterCapacity = afterUserInfo.getPackageinfo().getCapacity();
        int afterYear = Integer.parseInt(afterUserInfo.getPackageinfo().getExpire().substring(0, 4));
        // Each round of the five merchandises together must add 15 to capacity; for randomSize 3
        // the expected increase is 45.
        Assert.assertEquals(afterCapacity, beforecapacity + randomSize * 15);
        Assert.assertEquals(afterYear, beforeYear);

        ListMerchandiseBean list = ServicePortalApi.listmerchandise(getServiceportalUrl(), bean.getUserid(), null,
                cookie, null, false, false, authorization);
        Assert.assertEquals(list.getStatus(), 0);
        // Every listed entry must be processed and have duration 30, whichever of the five names
        // it carries.
        for (MerchandiseBean merchandiseBase : list.getMerchandises())
        {
            Assert.assertEquals(merchandiseBase.getMerchandisestatus(), "4");
            Assert.assertEquals(merchandiseBase.getDuration(), "30");
            // List.remove(Object) deletes one occurrence, so each listed entry ticks off one
            // recorded application; entries with no remaining match are ignored.
            merchandiseList.remove(merchandiseBase.getName());
        }
        // An empty list means every recorded application was matched by a listed entry.
        Assert.assertEquals(merchandiseList.size(), 0);

    }

    /**
     * Applies the named merchandise nextInt times over SSL, asserting each result is 0, and
     * appends the name to merchandiseList once per call.
     */
    private void addToList(String merchandisename, List<String> merchandiseList, int nextInt) throws APIException,
            IOException
    {
        for (int i = 0; i < nextInt; i++)
        {
            EeeStorageCookie cookie = new EeeStorageCookie();
            cookie.setSid(String.valueOf(10014));
            Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");
            // Ssl
            Assert.assertEquals(ServicePortalApi.applymerchandise(getSslserviceportalUrl(), new MerchandiseBean(bean
                    .getUserid(), merchandisename, null, null), cookie, null, true, false, authorization), 0);
            // The name is appended only after its assertion passes; a failed application throws
            // first, so the list never records a rejected call.
            merchandiseList.add(merchandisename);
        }
    }
}
