/*
 * Tests the service portal's existence query over SSL and checks, on each call, the status, the
 * existence flag ("1" or "0") and asusssostate. Instances are built by a TestNG factory from
 * CommonServicePortalProvider, and each one takes its userid and portal URLs from the inherited
 * base class. The private-cloud tests first register an AD private-cloud user with
 * Test_ADPrivatecloudregister, using this instance's factory. They then request a service gateway
 * and query pairs of userid and domain, including domains that do not belong to the user. The
 * newrule test also renames the account's userid in the database and checks that the gateway and
 * existence answers still hold for both names.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.bean.UserExistence;
import com.zallenor.test.privatecloud.ad.Test_ADPrivatecloudregister;
import com.zallenor.test.serviceportal.dataprovider.CommonServicePortalProvider;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;
import com.zallenor.test.util.UseridRuleUtil;
import com.zallenor.test.util.db.AccountInfoUtil;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Info")
@TestCaseType(name = "sso", service = "serviceportal", testdatatype = TestDataType.TestUser)
public class Test_Queryexistence  extends ServicePortalTestFactory{
	private static final long serialVersionUID = -643845105479161060L;

	/**
	 * SSL mode is set here; the existence queries use getSslserviceportalUrl, while the gateway
	 * requests use getServiceportalUrl.
	 */
	public Test_Queryexistence() {
		this.setSslmode(true);
	}

	/**
	 * Every object returned is a separate test instance carrying its own data from the provider
	 * for this test case type.
	 */
	@Factory
	public Object[] factory() {
		return new CommonServicePortalProvider<Test_Queryexistence>(getTestCaseType(), Test_Queryexistence.class).provideData();
	}
	
	@Test(description = "")
	public void queryexistence_existed_userid() throws APIException, IOException {
		// A null domain queries the plain userid only.
		UserExistence userExistence =ServicePortalApi.queryExistence(this.getSslserviceportalUrl(),getUserid(),null);
		Assert.assertEquals(userExistence.getStatus(), 0);
		Assert.assertEquals(userExistence.getExistence(), "1");
		Assert.assertEquals(userExistence.getAsusssostate(), "0");
	}

	@Test(description = "privatecloudregister failed")
	public void queryexistence_existed_userid_Private() throws Exception {
		UserExistence userExistence=null;
		// Order matters: the helper needs this instance's factory before beforeTest, and the user
		// must be registered before any gateway or existence call.
		Test_ADPrivatecloudregister privatecloud = new Test_ADPrivatecloudregister();
		privatecloud.setFactory(this.getFactory());
		privatecloud.beforeTest();
		privatecloud.privatecloudregister();
		// The gateway request must return status 0 before the existence results below are trusted.
		Assert.assertEquals(ServicePortalApi.requestServiceGateway_all(this.getServiceportalUrl(),
				privatecloud.getPrivateCloudUser().getDomainUserid(), null, null).getStatus(), 0);

		// The domain-qualified userid together with its own domain exists.
		userExistence =ServicePortalApi.queryExistence(this.getSslserviceportalUrl(), 
				privatecloud.getPrivateCloudUser().getDomainUserid(),
				privatecloud.getPrivateCloudUser().getDomain());
		Assert.assertEquals(userExistence.getStatus(), 0);
		Assert.assertEquals(userExistence.getExistence(), "1");
		Assert.assertEquals(userExistence.getAsusssostate(), "0");

		// The bare userid with the same domain is not found, and the status is still 0; "not
		// found" shows only in the existence flag.
		userExistence = ServicePortalApi.queryExistence(this.getSslserviceportalUrl(), 
														privatecloud.getPrivateCloudUser().getUserid(),
														privatecloud.getPrivateCloudUser().getDomain());
		Assert.assertEquals(userExistence.getStatus(), 0);
		Assert.assertEquals(userExistence.getExistence(), "0");
		Assert.assertEquals(userExistence.getAsusssostate(), "0");
		
		// The correct userid under a domain that is not the user's also gives "0".
		userExistence = ServicePortalApi.queryExistence(this.getSslserviceportalUrl(), 
														privatecloud.getPrivateCloudUser().getDomainUserid(),
														"adtestnotsetgroup@testdomain.example");
		Assert.assertEquals(userExistence.getStatus(), 0);
		Assert.assertEquals(userExistence.getExistence(), "0");
		Assert.assertEquals(userExistence.getAsusssostate(), "0");
		
		
		// The id built by UseridRuleUtil.getPrivateUserid is queried without a domain and is
		// found.
		userExistence=ServicePortalApi.queryExistence(this.getSslserviceportalUrl(),
				 UseridRuleUtil.getPrivateUserid(privatecloud.getPrivateCloudUser().getDomainUserid())
				);
		Assert.assertEquals(userExistence.getStatus(), 0);
		Assert.assertEquals(userExistence.getExistence(), "1");
		Assert.assertEquals(userExistence.getAsusssostate(), "0");
		
		// Appending characters to the real domain is enough to get "0".
		userExistence = ServicePortalApi.queryExistence(this.getSslserviceportalUrl(), 
				privatecloud.getPrivateCloudUser().getDomainUserid(),
				privatecloud.getPrivateCloudUser().getDomain()+"aaaaaa");
		Assert.assertEquals(userExistence.getStatus(), 0);
		Assert.assertEquals(userExistence.getExistence(), "0");
		Assert.assertEquals(userExistence.getAsusssostate(), "0");
	}
	
	@Test(description = "privatecloudregister failed")
	public void queryexistence_existed_userid_Private_newrule() throws Exception {
		Test_ADPrivatecloudregister privatecloud=new Test_ADPrivatecloudregister();
		UserExistence userExistence=null;
		privatecloud.setFactory(this.getFactory());
		privatecloud.beforeTest();
		privatecloud.test_new_rule(false);
		
		
		// Six-argument gateway request that passes the bare userid and the domain separately.
		ResultBean _resultBean=ServicePortalApi.requestServiceGateway_all(this.getServiceportalUrl(), privatecloud.getPrivateCloudUser().getUserid(), null, null, privatecloud.getPrivateCloudUser().getDomain(), null);
		Assert.assertEquals(_resultBean.getStatus(), 0);
		
		
		
		// Under the new rule, the bare userid with its domain is found.
		userExistence =ServicePortalApi.queryExistence(this.getSslserviceportalUrl(), privatecloud.getPrivateCloudUser().getUserid(),
				privatecloud.getPrivateCloudUser().getDomain());
		Assert.assertEquals(userExistence.getStatus(), 0);
		Assert.assertEquals(userExistence.getExistence(), "1");
		Assert.assertEquals(userExistence.getAsusssostate(), "0");
		
		// The combined id from getPrivateDomaineUserid, queried without a domain, is also found.
		userExistence=ServicePortalApi.queryExistence(this.getSslserviceportalUrl(), UseridRuleUtil.getPrivateDomaineUserid(privatecloud.getPrivateCloudUser().getDomain(),privatecloud.getPrivateCloudUser().getUserid()) );
		Assert.assertEquals(userExistence.getStatus(), 0);
		Assert.assertEquals(userExistence.getExistence(), "1");
		Assert.assertEquals(userExistence.getAsusssostate(), "0");
		
		//  test关键在于请求账号服务器分配，userid 为实际lib userid，而domain不是lib中的domain
		Assert.assertEquals(ServicePortalApi.requestServiceGateway_all(this.getServiceportalUrl(), 
				privatecloud.getPrivateCloudUser().getUserid(), null, null,"adtestnotsetgroup@testdomain.example",null).getStatus(), 2);
		
		// Even after the gateway request with the wrong domain has failed, the existence query
		// with that domain still returns status 0 and existence "0".
		userExistence = ServicePortalApi.queryExistence(this.getSslserviceportalUrl(), 
				privatecloud.getPrivateCloudUser().getUserid(),
				"adtestnotsetgroup@testdomain.example");
		Assert.assertEquals(userExistence.getStatus(), 0);
		Assert.assertEquals(userExistence.getExistence(), "0");
		Assert.assertEquals(userExistence.getAsusssostate(), "0");
		
		
        // The gateway host from this response drives the account lookups and is the baseline for
        // the comparison after the rename.
        ResultBean bean= ServicePortalApi.requestServiceGateway_all(this.getServiceportalUrl(), privatecloud.getPrivateCloudUser().getUserid(), null, null,privatecloud.getPrivateCloudUser().getDomain(),null);
		TestUserInfo info=ServiceGateWayApi.getAccountInfo(bean.get("wesservicegateway"), privatecloud.getPrivateCloudUser().getUserid());
		info=ServiceGateWayApi.getAccountInfo(bean.get("wesservicegateway"), privatecloud.getPrivateCloudUser().getUserid());
		// The account must be in the normal state before its userid is changed.
		String current=ServiceGateWayApi.getuserstate_by_index(bean.get("wesservicegateway"),  privatecloud.getPrivateCloudUser().getUserid(), "1", 0);
		Assert.assertEquals(current,AccountStatus_NORMAL_Str);
		String newuserid="wes-"+privatecloud.getPrivateCloudUser().getUserid();
		// Renames the account's userid to "wes-" plus the old id, directly in the database,
		// matched by the account string.
		AccountInfoUtil.changeAccountInfo_userid_oneDB_by_account(info.getAccountstr(),newuserid);
		
		// After the rename, a request with the old userid and domain must still return the same
		// non-empty gateway and area name.
		ResultBean _bean= ServicePortalApi.requestServiceGateway_all(this.getServiceportalUrl(), privatecloud.getPrivateCloudUser().getUserid(), null, null,privatecloud.getPrivateCloudUser().getDomain(),null);
		Assert.assertEquals( _bean.get("wesservicegateway"), bean.get("wesservicegateway"));
		Assert.assertEquals( _bean.get("wesareaname"), bean.get("wesareaname"));
		Assert.assertTrue(!StringUtil.isNullString(_bean.get("wesservicegateway")));
		
		// The old userid with its domain is still found after the rename.
		userExistence =ServicePortalApi.queryExistence(this.getSslserviceportalUrl(), 
				privatecloud.getPrivateCloudUser().getUserid(),
				privatecloud.getPrivateCloudUser().getDomain());
		Assert.assertEquals(userExistence.getStatus(), 0);
		Assert.assertEquals(userExistence.getExistence(), "1");
		Assert.assertEquals(userExistence.getAsusssostate(), "0");
		
		// The new "wes-" userid is also found on its own, without a domain.
		userExistence=ServicePortalApi.queryExistence(this.getSslserviceportalUrl(), newuserid, null);
		Assert.assertEquals(userExistence.getStatus(), 0);
		Assert.assertEquals(userExistence.getExistence(), "1");
		Assert.assertEquals(userExistence.getAsusssostate(), "0");
		
		// The foreign domain still gives "0" after the rename.
		userExistence = ServicePortalApi.queryExistence(this.getSslserviceportalUrl(), 
				privatecloud.getPrivateCloudUser().getUserid(),
				"adtestnotsetgroup@testdomain.example");
		Assert.assertEquals(userExistence.getStatus(), 0);
		Assert.assertEquals(userExistence.getExistence(), "0");
		Assert.assertEquals(userExistence.getAsusssostate(), "0");
	}

	@Test(description = "")
	public void queryexistence_not_existed_userid() throws APIException, IOException {
		// A userid with spaces and symbols gives status 0 and existence "0", not an error status.
		UserExistence userExistence =ServicePortalApi.queryExistence(this.getSslserviceportalUrl(),
				"orz >|<",null);
		Assert.assertEquals(userExistence.getStatus(), 0);
		Assert.assertEquals(userExistence.getExistence(), "0");
		Assert.assertEquals(userExistence.getAsusssostate(), "0");
	}
	
	@Test(description = "")
	public void queryexistence_null_userid() throws APIException, IOException {
		// With both userid and domain null, the call still returns status 0, with existence "0".
		UserExistence userExistence =ServicePortalApi.queryExistence(this.getSslserviceportalUrl(),
				null,null);
		Assert.assertEquals(userExistence.getStatus(), 0);
		Assert.assertEquals(userExistence.getExistence(), "0");
		Assert.assertEquals(userExistence.getAsusssostate(), "0");
	}
}
