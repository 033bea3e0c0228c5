/*
 * Runs the webrelay productbrowse API once per data set from ProductbrowseProvider: a no-argument
 * instance serves the TestNG factory, the five-argument constructor holds one user's gateway URL,
 * credentials and validation process, setup requests a token, and the test calls productbrowse
 * twice, the second time sending back the scrip value taken from the first reply.
 */
package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestSuiteDescription;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.IValidationProcess;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.webrelay.dataprovider.ProductbrowseProvider;

import java.io.IOException;

import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestSuiteDescription(suitename="webrelay")
@TestCaseType(name = "productbrowse", service = "webrelay", testdatatype = TestDataType.TestUser)
@Test(suiteName = "Productbrowse", testName = "webrelay")
public class Test_Productbrowse implements TestConstantCollection{

	private String servicegatewayUrl;
	private String webrelayUrl;
	private UserInfo info;
	private Token token;
	private IValidationProcess validationProcess;
	private String scipt;
	
	/**
	 * TestNG needs an instance to call the non-static factory method; this instance's fields stay
	 * null.
	 */
	public Test_Productbrowse() {}
	
	@Factory
	public  Object [] factory() {
		return new ProductbrowseProvider(TestDataUtil.getTestCaseType(this)).provideData();
	}
	
	@SuppressWarnings("deprecation")
	public Test_Productbrowse(String servicegatewayUrl, String webrelayUrl,
			String userid, String haspwd ,IValidationProcess validationProcess ) {
		info=new UserInfo();
		info.setUserid(userid);
		info.setHashpwd(haspwd);
		this.servicegatewayUrl = servicegatewayUrl;
		this.webrelayUrl= webrelayUrl;
		this.validationProcess=validationProcess;
	}


	@BeforeClass
	public void requsetToken() throws APIException, IOException {
		token = ServiceGateWayApi.requsetToken(servicegatewayUrl, info.getUserid(), info.getHashpwd());
		// The webrelay address passed to the constructor is replaced by the one returned with the
		// token.
		this.webrelayUrl=token.getWebrelay();
	}

	@Test(description = "test productbrowse")
	public void productbrowse() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("webrelay.productbrowse");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(this.webrelayUrl, api);
		api.getRequest().keepOneValueat("userid",info.getUserid());
		api.getRequest().keepOneValueat("token",token.getToken());
		api.addValidationProcess(validationProcess);
		service.process(api);
		// Read from the first reply and sent as the "scrip" parameter of the second request.
		scipt = api.getReponse().getStringat("scrip");
		
		 // A fresh Api is taken for the second call, while the HttpClientService built for the
		 // first one is reused.
		 api = SystemEnviroment.getApi("webrelay.productbrowse");
		// 使用剛剛取得的scipt，如果沒有例外發生，表示此功能有效。
		api.getRequest().keepOneValueat("userid",info.getUserid());
		api.getRequest().keepOneValueat("token",token.getToken());
		api.getRequest().keepOneValueat("scrip",scipt);
		api.addValidationProcess(validationProcess);
		service.process(api);
	}
	
}
