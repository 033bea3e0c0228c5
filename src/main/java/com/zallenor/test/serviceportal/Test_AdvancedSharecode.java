/*
 * Tests the service portal share code calls using a user registered once per class. Setup
 * registers a user with an email from the settings, requests that user's service gateway for area
 * "1" and gets a token there. The user, token and gateway URL are kept in fields for every test.
 * Tests create a folder, set an advanced share code on it, then convert it to compact form and
 * back or look up its gateway. Error cases send null or altered codes and expect status 225 or 2.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname = "Other")
@TestCaseType(name = "previewaccount", service = "serviceportal", testdatatype = TestDataType.Config)
public class Test_AdvancedSharecode extends ServicePortalTestFactory implements
		TestConstantCollection {

	private static final long serialVersionUID = 1L;
	private String mail;
	private RegisterBean user;
	private String servicegatewayUrl;
	private Token token;

	/**
	 * Despite the method name, it runs once for the class, so all tests share a single registered
	 * user and token.
	 */
	@Override
	@BeforeClass
	public void beforeTest() throws Exception {
		setSslmode(true);
		super.beforeTest();
		mail = TestSystemEnviroment.getTestDataFactory().getSettingValue(
				"testemail_reg");
		// Replaces the portal URL set by the parent setup with the factory's service portal host.
		setServiceportalUrl(TestSystemEnviroment.getTestDataFactory()
				.getServicePortalHost());
		user = ServicePortalApi.getRegisterBean(false, mail);
		user.setLanguage("zh_TW");
		// This password is sent to register and is reused unchanged for the gateway request and
		// the token request.
		user.setHashpwd("Aaa123aa");
		ServicePortalApi.register(getServiceportalUrl(), user, null,
				Test_SelfActivation.LA_IP);
		// The URL returned here is what sharecodeFindservicegateway is later expected to return.
		servicegatewayUrl = ServicePortalApi.requestServiceGateway(
				getServiceportalUrl(), user.getUserid(), user.getHashpwd(),
				"1");
		token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
				user.getUserid(), user.getHashpwd());

	}

	@Test
	public void tocompactform_tonormalform() throws Exception {
		// create folder
		String folderid = FileRelayApi.folderCreate(token, user.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// set sharecode
		ResultBean resultBean = InfoRelayApi.setAdvancedShareCode(token,
				user.getUserid(), "1", folderid, null, null, null, null, null,
				null,false);
		String code = resultBean.get("sharecode");
		// tocompactform
		ResultBean result = ServicePortalApi.tocompactform(
				getSslserviceportalUrl(), code, true);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertNotNull(result.get("compactsharecode"));
		//tonormalform
		ResultBean normal_result = ServicePortalApi.tonormalform(getSslserviceportalUrl(), result.get("compactsharecode"),true);
		Assert.assertEquals(normal_result.getStatus(), 0);
		Assert.assertNotNull(normal_result.get("sharecode"));
		Assert.assertNotNull(normal_result.get("servicearea"));
		Assert.assertEquals(normal_result.get("sharecode"), code);
	}
	
	@Test
	public void tocompactform_error() throws Exception {
		//tocompactform
		ResultBean result = ServicePortalApi.tocompactform(
				getSslserviceportalUrl(), null, true);
		// A null code makes tocompactform return status 225, while the null cases of the other two
		// calls return 2.
		Assert.assertEquals(result.getStatus(), 225);
	}
	
	@Test
	public void tonormalform_error() throws Exception {
		//tonormalform without code
		ResultBean normal_result = ServicePortalApi.tonormalform(getSslserviceportalUrl(),null,true);
		Assert.assertEquals(normal_result.getStatus(), 2);
		//tonormalform with error code
		ResultBean result = ServicePortalApi.tocompactform(
				getSslserviceportalUrl(), "aaaa", true);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertNotNull(result.get("compactsharecode"));
		normal_result = ServicePortalApi.tonormalform(getSslserviceportalUrl(), result.get("compactsharecode"),true);
		Assert.assertEquals(normal_result.getStatus(), 2);
	}
	
	@Test
	public void sharecodeFindservicegateway() throws Exception {
		// create folder
		String folderid = FileRelayApi.folderCreate(token, user.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// set sharecode
		ResultBean resultBean = InfoRelayApi.setAdvancedShareCode(token,
				user.getUserid(), "1", folderid, null, null, null, null, null,
				null,false);
		String code = resultBean.get("sharecode");
		//sharecode find servicegateway
		ResultBean result = ServicePortalApi.sharecodeFindservicegateway(getSslserviceportalUrl(),code,true);
		Assert.assertEquals(result.getStatus(), 0);
		// The gateway found by share code must equal the one from the area "1" request in setup.
		Assert.assertEquals(result.get("servicegateway"), servicegatewayUrl);
	}
	
	@Test
	public void sharecodeFindservicegateway_error() throws Exception {
		// create folder
		String folderid = FileRelayApi.folderCreate(token, user.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// set sharecode
		ResultBean resultBean = InfoRelayApi.setAdvancedShareCode(token,
				user.getUserid(), "1", folderid, null, null, null, null, null,
				null,false);
		String code = resultBean.get("sharecode");
		//sharecode find servicegateway without code
		ResultBean result = ServicePortalApi.sharecodeFindservicegateway(getSslserviceportalUrl(),null,true);
		Assert.assertEquals(result.getStatus(), 2);
		//sharecode find servicegateway with error code --> aaa
		result = ServicePortalApi.sharecodeFindservicegateway(getSslserviceportalUrl(),"aaa",true);
		Assert.assertEquals(result.getStatus(), 2);
		//sharecode find servicegateway with error code --> sharecode + aaa
		result = ServicePortalApi.sharecodeFindservicegateway(getSslserviceportalUrl(),code + "aaa",true);
		Assert.assertEquals(result.getStatus(), 2);
	}

}
