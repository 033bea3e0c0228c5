/*
 * Checks that the service portal authenticates a temporary user and returns the same package and
 * provision as a response stored earlier for that user. The TestNG factory builds the test
 * instances through CommonServicePortalProvider. Each instance supplies its own portal URL, userid
 * and hashpwd through the inherited getters. The single test sends the login, then loads the
 * stored field set for the current environment and compares it with the live answer.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.PackageInfo;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FieldSetBinder;
import com.zallenor.qed.util.tempusr.TempUserUtil;
import com.zallenor.test.serviceportal.dataprovider.CommonServicePortalProvider;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;
import com.zallenor.test.util.TestDataSourceUtil;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Authentication")
@TestCaseType(name = "tempusr", service = "serviceportal", testdatatype = TestDataType.TestUser)
public class Test_Authentication_Tempuser extends ServicePortalTestFactory {

    private static final long serialVersionUID = -643845105479161060L;

    public Test_Authentication_Tempuser() {
        super();

        // Turns off the inherited SSL mode for every instance the factory creates.
        setSslmode(false);
    }

    /**
     * TestNG runs the test method on each object this returns.
     */
    @Factory
    public Object[] factory() {
        return new CommonServicePortalProvider<Test_Authentication_Tempuser>(getTestCaseType(), Test_Authentication_Tempuser.class).provideData();
    }

    @Test
    public void aaa_checkwith_tempuser() throws APIException, IOException {
        Api api = SystemEnviroment.getApi("serviceportal.Authentication");
        HttpClientService wrapper = HttpClientServiceManager.getHttpClienlet(getServiceportalUrl(), api);

        UserInfo userwronguser = new UserInfo();
        userwronguser.setUserid(getUserid());
        userwronguser.setHashpwd(getHashpwd());

        api.getRequest().bindFromObject(userwronguser);

        // No validation process is added, so only the status and the bound fields are checked.
        wrapper.process(api);

        Assert.assertEquals(api.getReponse().getStatus(), 0, api.getValidationMessage());

        PackageInfo packageinfo = (PackageInfo) new FieldSetBinder(api.getReponse(), "packageinfo", PackageInfo.class).getBean();

        Assert.assertNotNull(packageinfo);

        Provision provision = (Provision) new FieldSetBinder(api.getReponse(), "provision", Provision.class).getBean();

        Assert.assertNotNull(provision);

        // load the stored response of the temp user for comparison
        TempUserUtil tempUserUtil = new TempUserUtil();
        tempUserUtil.setEnv(TestSystemEnviroment.getTestDataFactory().getEnv().toString());

        tempUserUtil.setPath(TestDataSourceUtil.getTempUserPath(null));
        tempUserUtil.setUserid(getUserid());

        // A load failure is only printed, so the test goes on to read the stored field set.
        try {
            tempUserUtil.load();
        } catch (Exception e) {
            e.printStackTrace();
        }
        FieldSet fs = tempUserUtil.getFieldSet("serviceportal.Authentication");

        PackageInfo packageinfokeep = (PackageInfo) new FieldSetBinder(fs, "packageinfo", PackageInfo.class).getBean();

        Assert.assertNotNull(packageinfokeep);

        Provision provisionkeep = (Provision) new FieldSetBinder(fs, "provision", Provision.class).getBean();

        // Only the stored copy has manufacturer, product name and client version cleared. The live
        // provision is compared as returned.
        provisionkeep.setManufacturer(null);
        provisionkeep.setProductname(null);
        provisionkeep.setClientversion(null);

        Assert.assertNotNull(provisionkeep);

        // Packages are compared by their string form, provisions by equals.
        Assert.assertEquals(packageinfo.toString(), packageinfokeep.toString());
        Assert.assertTrue(provision.equals(provisionkeep));
    }


}
