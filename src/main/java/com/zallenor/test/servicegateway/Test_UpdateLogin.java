/*
 * TestNG tests for the service gateway UpdateLogin call, which gives an existing account a new
 * userid and can also change its state, language and package. The factory builds one instance that
 * holds only the service portal host. Each test first calls initial(), which self-activates a
 * fresh user, finds that user's gateway and keeps a snapshot of the account's language and
 * package. The test then sends UpdateLogin with a new userid and the account number and checks
 * that the response status and validation are both 0. Last, it reads UserId from the gateway's
 * AccountInfo table through getUserid and compares it with the new userid.
 */
package com.zallenor.test.servicegateway;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.PackageInfo;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.dataprovider.ATestFactory;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.BeanUtil;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.qed.util.TestDataProvider;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestCaseType(name = "updatelogin",
				service = "servicegateway",
				testdatatype=TestDataType.Config)
@TestDescription(testname = "UpdateLogin")
public class Test_UpdateLogin extends ATestFactory implements TestConstantCollection {
	
	/**
	 * Set by the factory's constructor; the other fields stay unset until initial() fills them.
	 */
	private String serviceportalUrl;
	/**
	 * Filled in initial() from the test data factory; most update tests send their request to this
	 * host rather than to the user's public gateway.
	 */
	private String servicegatewayUrlPrivate;
	private String servicegatewayUrl;
	private String lang;
	/**
	 * Snapshot taken before any update; updateLogin uses it to check that a request without
	 * packageinfo leaves the package unchanged.
	 */
	private PackageInfo packageinfo;
	private TestUserInfo userInfo;

	public Test_UpdateLogin() {	}
	
	public Test_UpdateLogin(String serviceportalUrl) {
		this.serviceportalUrl = serviceportalUrl;
	}
	
	/**
	 * initial() overwrites both gateway URLs, so values passed here last only until a test calls
	 * initial().
	 */
	public Test_UpdateLogin(String serviceportalUrl,String servicegatewayUrl,String servicegatewayUrlPrivate) {
		this.serviceportalUrl = serviceportalUrl;
		this.servicegatewayUrl = servicegatewayUrl;
		this.servicegatewayUrlPrivate = servicegatewayUrlPrivate;
	}

	/**
	 * Returns a single instance, so each test method below runs once against the configured
	 * service portal host.
	 */
	@Factory 
	public Object[] factory() {
		ArrayList<Test_UpdateLogin> udateLogins = new ArrayList<Test_UpdateLogin>();
		Test_UpdateLogin udateLogin = new Test_UpdateLogin(getFactory().getServicePortalHost());
		udateLogins.add(udateLogin);
		return udateLogins.toArray();
	}

	private void initial() throws APIException, IOException{
		initial(true);
	}
	
	/**
	 * Every test depends on the fields set here, so initial() must run before getUserid or any
	 * request is built.
	 */
	private void initial(boolean keepone) throws APIException, IOException{
		userInfo = ServicePortalApi.selfActivation(serviceportalUrl, ProvisionFactory.getProvision_Windows_V2("1000"));
		// The gateway comes from the newly activated user, so later calls and the database lookup
		// target the site that user was assigned to.
		servicegatewayUrl = userInfo.getServicegateway();
		ServiceGateWayApi.requsetToken(servicegatewayUrl, userInfo.getUserid(), userInfo.getUserpwd());
		servicegatewayUrlPrivate = TestSystemEnviroment.getTestDataFactory().getServiceGateWayPrivateHost();
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, userInfo.getUserid());
		lang = testUserInfo.getLanguage();
		packageinfo = testUserInfo.getPackageinfo();
		// The account number is copied onto userInfo because the requests and getUserid both read
		// it from there.
		userInfo.setAccount(testUserInfo.getAccount());
	}

	@Test(description = "測試 servicegateway updateLogin(Private) []", groups = "PRIVATE")
	public void updateLogin_public() throws APIException, IOException {
		initial();
		
		// Precondition: before the update, the database must already map the account to the
		// activated userid.
		String userid = getUserid(String.valueOf(userInfo.getAccount()));
		Assert.assertEquals(userid, userInfo.getUserid(),"Must be equals");
		
		Api api = SystemEnviroment.getApi("servicegateway.UpdateLogin");
		// Only this test turns on encryption, and only it sends to the public gateway URL.
		api.setEncrypt(true);
		// A date sequence suffix gives every run its own userid, so a second run against the same
		// site does not assign the same value again.
		String newUserid = "donotkillme"+TestDataProvider.genDateSequence();
		api.getRequest().keepOneValueat("userid", newUserid);
		api.getRequest().keepOneValueat("account", String.valueOf(userInfo.getAccount()));

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl,api);
		service.process(api);
		
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
        Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		
		// getUserid returns null on any database failure, so a failed lookup fails this assertion
		// instead of throwing.
		userid = getUserid(String.valueOf(userInfo.getAccount()));
		Assert.assertEquals(userid, newUserid,"Must be equals");
	}
	
	@Test(description = "測試 servicegateway updateLogin(Private) []", groups = "PRIVATE")
	public void updateLogin() throws APIException, IOException {
		initial();
		
		String userid = getUserid(String.valueOf(userInfo.getAccount()));
		Assert.assertEquals(userid, userInfo.getUserid(),"Must be equals");
		
		Api api = SystemEnviroment.getApi("servicegateway.UpdateLogin");
		String newUserid = "donotkillme"+TestDataProvider.genDateSequence();
		api.getRequest().keepOneValueat("userid", newUserid);
		api.getRequest().keepOneValueat("account", String.valueOf(userInfo.getAccount()));
		api.getRequest().keepOneValueat("state", AccountStatus_FROZEN_Str);
		// With packageinfo removed, the request asks for no package change, so the check below
		// expects the package and language to match the snapshot taken in initial().
		api.getRequest().removeField(api.getRequest().getField("packageinfo"));

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrlPrivate,api);
		service.process(api);
		
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
        Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		
		userid = getUserid(String.valueOf(userInfo.getAccount()));
		Assert.assertEquals(userid, newUserid,"Must be equals");
		
		//看state是否改變為凍結
		String state = ServiceGateWayApi.getuserstate_by_index(servicegatewayUrl, newUserid,null, 0);
		Assert.assertEquals(state, AccountStatus_FROZEN_Str);
		
		//看packageinfo是否改變
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, newUserid);
		Assert.assertEquals(testUserInfo.getPackageinfo().toString(),packageinfo.toString());
		Assert.assertEquals(testUserInfo.getLanguage(),lang);
	}
	
	@Test(description = "測試 servicegateway updateLogin(Private) []", groups = "PRIVATE")
	public void updateLogin_change_package() throws APIException, IOException {
		initial();
		
		// Sent in the request and expected back unchanged from getAccountInfo at the end of the
		// test.
		String language = "O!O";
		
		String userid = getUserid(String.valueOf(userInfo.getAccount()));
		Assert.assertEquals(userid, userInfo.getUserid(),"Must be equals");
		
		Api api = SystemEnviroment.getApi("servicegateway.UpdateLogin");
		String newUserid = "donotkillme"+TestDataProvider.genDateSequence();
		api.getRequest().keepOneValueat("userid", newUserid);
		api.getRequest().keepOneValueat("account", String.valueOf(userInfo.getAccount()));
		api.getRequest().keepOneValueat("state", AccountStatus_FROZEN_Str);
		api.getRequest().keepOneValueat("language", language);

		// Deep clone so that the setters below do not alter the snapshot held in this.packageinfo.
		PackageInfo packageinfo = (PackageInfo)BeanUtil.deepClone(this.packageinfo);
		packageinfo.setDownloadbandwidth(1024l);
		packageinfo.setHasencryption("0");
		packageinfo.setChangehasencryptoNumType(true);
		packageinfo.setDownload(1000l);
		packageinfo.setId(20);
		packageinfo.setCapacity(1024123l);
		packageinfo.setDisplay("havefun");
		packageinfo.setConcurrentsession(11);
		// This second call leaves the download bandwidth at 102, and that is the value the request
		// carries.
		packageinfo.setDownloadbandwidth(102l);
		packageinfo.setMaxbackuppc(99);
		packageinfo.setMaxfilesize(3l);
		packageinfo.setSharegroup(3);
		packageinfo.setUpload(3l);
		packageinfo.setUploadbandwidth(333l);	
		
		Calendar ca = Calendar.getInstance();
		// Adds ten to the current year and keeps the month, day and time, so the expiry is always
		// ten years ahead of the run.
		ca.set(Calendar.YEAR, ca.get(Calendar.YEAR)+10);
		Date date = ca.getTime();
		packageinfo.setExpire(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date));
		
		// Builds the request's packageinfo fields from the edited bean in place of the template's.
		api.initialRequest("packageinfo", packageinfo);
		
		// Works on the packageinfo field set that initialRequest built, so it has to come after
		// that call.
		FieldSet fs = api.getRequest().getField("packageinfo").getRefSet();
		fs.removeField(fs.getField("featurelist"));

		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrlPrivate,api);
		service.process(api);
		
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
        Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		
		userid = getUserid(String.valueOf(userInfo.getAccount()));
		Assert.assertEquals(userid, newUserid,"Must be equals");
		
		//看state是否改變為凍結
		String state = ServiceGateWayApi.getuserstate_by_index(servicegatewayUrl, newUserid,null, 0);
		Assert.assertEquals(state, AccountStatus_FROZEN_Str);
		
		//看packageinfo是否改變
		TestUserInfo testUserInfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, newUserid);
		// Compared with toString(false), unlike the plain toString() comparison in updateLogin.
		Assert.assertEquals(testUserInfo.getPackageinfo().toString(false),packageinfo.toString(false));
		Assert.assertEquals(testUserInfo.getLanguage(),language);
	}
	
	
	/**
	 * Disabled. It sends a userid with no account and expects a non-zero status.
	 */
	@Test(description = "updateLogin",groups = "PRIVATE",enabled=false)
	public void updateLoginWithnullAccount() throws APIException, IOException {
		initial();
		
		Api api = SystemEnviroment.getApi("servicegateway.UpdateLogin");
		// Math.random()*10 gives a double in [0,10), so the userid looks like donotkillme_3.72…
		String newUserid = "donotkillme_"+Math.random()*10;
		api.getRequest().keepOneValueat("userid", newUserid);
		api.getRequest().removeField(api.getRequest().getField("packageinfo"));

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrlPrivate,api);
		service.process(api);
		
		Assert.assertTrue(api.getReponse().getStatus() != 0, "Must not be 0");
	}
	
	/**
	 * Disabled. Only the account is set and userid keeps whatever the template holds; a non-zero
	 * status is expected.
	 */
	@Test(description = "updateLoginWithnullUserid",groups = "PRIVATE",enabled=false)
	public void updateLoginWithnullUserid() throws APIException, IOException {
		initial();
		
		Api api = SystemEnviroment.getApi("servicegateway.UpdateLogin");
		api.getRequest().keepOneValueat("account", String.valueOf(userInfo.getAccount()));
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrlPrivate,api);
		service.process(api);
		
		Assert.assertTrue(api.getReponse().getStatus() != 0, "Must not be 0");
	}
	
	/**
	 * Looks up the UserId for an account on the database of the site behind servicegatewayUrl, so
	 * initial() must have set that URL first. It returns the first row's value, or null when no
	 * row matches or when anything is thrown, since the error is only printed.
	 */
	private String getUserid(String account){
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rset = null;
		String userid = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),servicegatewayUrl);
			stmt = conn.prepareStatement("SELECT UserId from AccountInfo where Account = ?");
			stmt.setString(1, account);
			rset = stmt.executeQuery();
			if(rset.next()){
				userid = rset.getString("UserId");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally{
			try {
				// Closes the connection and statement in finally, so they are released on both the
				// success and the failure path.
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return userid;
	}
	
}
