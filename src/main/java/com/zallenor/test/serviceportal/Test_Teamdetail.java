/*
 * Checks the portal's team-detail set and get calls over SSL. The success tests register a fresh
 * user with newregister_isimmediatemode, fill a Teamdetail for that userid with generated text,
 * store it with setteamdetail, read it back with getTeamDetail and compare the whole bean. The
 * failure tests expect fixed nonzero codes instead: 2 for a userid no registration created, and
 * 307 when the address is generated with length argument 500 rather than 100.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.bean.Teamdetail;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Test;

@TestDescription(testname = "Info")
@TestCaseType(name = "serviceportal", service = "serviceportal", testdatatype = TestDataType.Config)
public class Test_Teamdetail extends ServicePortalTestFactory  implements TestConstantCollection{
	public Test_Teamdetail() {
	}
	private static final String INSERT = "0";
	private static final long serialVersionUID = 1L;

	/**
	 * setSslmode(true) runs before super.beforeTest(), so SSL mode is already on during the
	 * parent's setup. This class sets it here rather than in its constructor.
	 */
	@Override
	@BeforeTest
	public void beforeTest() throws Exception {
		setSslmode(true);
		super.beforeTest();
	}
	
	@Test
	public void test_Teamdetail() throws APIException, IOException{
		// Registration must report status 0 first, because the team detail is stored under the new
		// bean's userid.
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, null, true, true);
		ResultBean result =  ServicePortalApi.newregister_isimmediatemode(getSslserviceportalUrl(),"1", bean, null, null, Test_SelfActivation.LA_IP, true, false , null,"1");
		Assert.assertEquals(result.getStatus(), 0);
		Teamdetail detail = new Teamdetail();
		// Text fields are filled by generators with fixed length arguments, and code fields get
		// fixed values: careercode "19", companysizelevel "7" and option "0".
		detail.setAddress(FileRelayUtil.createRandomChinese_withtotoallen(100));
		detail.setCareercode("19");
		detail.setCompanyname(FileRelayUtil.createRandomChinese_withtotoallen(15));
		detail.setCompanysizelevel("7");
		detail.setComponet(FileRelayUtil.createTestName(50));
		detail.setFirstname(FileRelayUtil.createRandomChinese_withtotoallen(20));
		detail.setLastname(FileRelayUtil.createRandomChinese_withtotoallen(20));
		detail.setReciver(FileRelayUtil.createRandomChinese_withtotoallen(16));
		detail.setTitle(FileRelayUtil.createRandomChinese_withtotoallen(16));
		detail.setUserid(bean.getUserid());
		detail.setBusinessnumber(FileRelayUtil.createTestName(50));
		detail.setOption("0");
		detail.setTelephone(FileRelayUtil.createTestName(50));
		
		int rc = ServicePortalApi.setteamdetail(getSslserviceportalUrl(), detail, true);
		Assert.assertEquals(rc, 0);
		Teamdetail return_data = ServicePortalApi.getTeamDetail(getSslserviceportalUrl(), bean.getUserid(), true);
		// userid is cleared on the expected bean before the comparison, so it has no userid when
		// Assert.assertEquals checks it, through Teamdetail's equals, against what getTeamDetail
		// returned.
		detail.setUserid(null);
		Assert.assertEquals(return_data, detail);
	}
	
	
	@Test
	public void test_Teamdetail_userid_not_existed() throws APIException, IOException{
		// Only userid is set, to an id no registration created. setteamdetail must return 2, and
		// getTeamDetail must report 2 through the returned bean's status.
		Teamdetail detail = new Teamdetail();
		detail.setUserid("qwertyuiop123456789");
		int rc = ServicePortalApi.setteamdetail(getSslserviceportalUrl(), detail, true);
		Assert.assertEquals(rc, 2);
		Teamdetail return_data = ServicePortalApi.getTeamDetail(getSslserviceportalUrl(), detail.getUserid(), true);
		Assert.assertEquals(return_data.getStatus(), 2);
	}
	

	
	/**
	 * Same setup as test_Teamdetail except that the address is generated with 500 instead of 100.
	 * setteamdetail must then return 307, and nothing is read back.
	 */
	@Test
	public void test_Teamdetail_sql() throws APIException, IOException { 
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, null, true, true);
		ResultBean result =  ServicePortalApi.newregister_isimmediatemode(getSslserviceportalUrl(),"1", bean, null, null, Test_SelfActivation.LA_IP, true, false , null,"1");
		Assert.assertEquals(result.getStatus(), 0);
		Teamdetail detail = new Teamdetail();
		detail.setAddress(FileRelayUtil.createRandomChinese_withtotoallen(500));
		detail.setCareercode("19");
		detail.setCompanyname(FileRelayUtil.createRandomChinese_withtotoallen(15));
		detail.setCompanysizelevel("7");
		detail.setComponet(FileRelayUtil.createTestName(50));
		detail.setFirstname(FileRelayUtil.createRandomChinese_withtotoallen(20));
		detail.setLastname(FileRelayUtil.createRandomChinese_withtotoallen(20));
		detail.setReciver(FileRelayUtil.createRandomChinese_withtotoallen(16));
		detail.setTitle(FileRelayUtil.createRandomChinese_withtotoallen(16));
		detail.setUserid(bean.getUserid());
		detail.setBusinessnumber(FileRelayUtil.createTestName(50));
		detail.setOption("0");
		detail.setTelephone(FileRelayUtil.createTestName(50));
		
		int rc = ServicePortalApi.setteamdetail(getSslserviceportalUrl(), detail, true);
		Assert.assertEquals(rc, 307);
	}
	
	/**
	 * Adds establishment date, main products, capitalization, fax and tax registration number to
	 * the basic field set, then checks that the stored and returned beans compare equal with these
	 * fields included.
	 */
	@Test
	public void test_Teamdetail_Company_Column() throws APIException, IOException{
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, null, true, true);
		ResultBean result =  ServicePortalApi.newregister_isimmediatemode(getSslserviceportalUrl(),"1", bean, null, null, Test_SelfActivation.LA_IP, true, false , null,"1");
		Assert.assertEquals(result.getStatus(), 0);
		Teamdetail detail = new Teamdetail();
		detail.setAddress(FileRelayUtil.createRandomChinese_withtotoallen(100));
		detail.setCareercode("19");
		detail.setCompanyname(FileRelayUtil.createRandomChinese_withtotoallen(15));
		detail.setCompanysizelevel("7");
		detail.setComponet(FileRelayUtil.createTestName(50));
		detail.setEstablishmentdate("2011/01/01");
		detail.setMainproducts(FileRelayUtil.createRandomChinese_withtotoallen(50));
		detail.setCapitalization("10000");
		detail.setFax("3345678");
		detail.setTaxregistrationnumber("1234ASDFG");
		detail.setFirstname(FileRelayUtil.createRandomChinese_withtotoallen(20));
		detail.setLastname(FileRelayUtil.createRandomChinese_withtotoallen(20));
		detail.setReciver(FileRelayUtil.createRandomChinese_withtotoallen(16));
		detail.setTitle(FileRelayUtil.createRandomChinese_withtotoallen(16));
		detail.setUserid(bean.getUserid());
		detail.setBusinessnumber(FileRelayUtil.createTestName(50));
		detail.setOption("0");
		detail.setTelephone(FileRelayUtil.createTestName(50));
		
		int rc = ServicePortalApi.setteamdetail(getSslserviceportalUrl(), detail, true);
		Assert.assertEquals(rc, 0);
		Teamdetail return_data = ServicePortalApi.getTeamDetail(getSslserviceportalUrl(), bean.getUserid(), true);
		detail.setUserid(null);
		Assert.assertEquals(return_data, detail);
	}
}
