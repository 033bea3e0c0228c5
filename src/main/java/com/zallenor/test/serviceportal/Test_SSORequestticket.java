/*
 * TestNG tests for the SSO request-ticket and logout flows of the service portal, all sent to the
 * SSL portal URL. The factory builds the test instances from this class's test case type, and
 * beforeTest first logs each instance's test user in to confirm that a ticket can be issued at
 * all. Most tests go through SSOApi, in one of three ways: asking for tickets with good or bad
 * credentials, fetching the login page or its parsed form fields and checking the language through
 * I18nChecker, or calling logout. Two tests call the "serviceportal.AccessRequestticket" Api
 * directly with an x_ECM_AccessTicket cookie and check where the response sends the browser. The
 * ticket field holds the last access ticket; beforeTest writes it first, and tests that log in
 * again overwrite it before they put it in a cookie.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestSuiteDescription;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.SSOTicket;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.client.http.HttpCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.IOUtility;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.qed.util.TestDataProvider;
import com.zallenor.test.api.SSOApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.core.SSORequestticketParameterBuilder;
import com.zallenor.test.serviceportal.data.i18n.I18nChecker;
import com.zallenor.test.serviceportal.data.i18n.LoginPageI18nFactory;
import com.zallenor.test.serviceportal.dataprovider.CommonServicePortalProvider;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;
import com.zallenor.utils.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestSuiteDescription(suitename = "SSO")
@TestCaseType(name = "sso", service = "serviceportal", testdatatype = TestDataType.TestUser)
public class Test_SSORequestticket extends ServicePortalTestFactory {
	private static final long serialVersionUID = -643845105479161060L;

	/**
	 * Last access ticket issued to the test user; beforeTest, requestticket_with_cookie and
	 * logout_with_health_ticket each replace it with a fresh one.
	 */
	private String ticket;
	
	/**
	 * SSL mode is set here so that it is already on when the factory-built instances run; every
	 * SSOApi call below uses getSslserviceportalUrl.
	 */
	public Test_SSORequestticket() {
		setSslmode(true);
	}

	/**
	 * TestNG calls this to get the instances to run; the provider is built from this class's test
	 * case type (service serviceportal, TestUser data) and the class itself, and its provideData
	 * result is returned as is.
	 */
	@Factory
	public Object[] factory() {
		return new CommonServicePortalProvider<Test_SSORequestticket>(
				getTestCaseType(), Test_SSORequestticket.class).provideData();
	}

	@BeforeClass
	public void beforeTest() throws Exception {
		super.beforeTest();
		// Valid credentials for service id "1001" must yield a return ticket, an access ticket and
		// the path "/access"; only the access ticket is kept.
		SSOTicket ssoTicket = SSOApi.requestticket(getSslserviceportalUrl(), "1001", "http://www.google.com/",
				getUserid(), getHashpwd());
		Assert.assertNotNull(ssoTicket.getReturnticket());
		Assert.assertNotNull(ssoTicket.getX_ecm_accessticket());
		Assert.assertNotNull(ssoTicket.getPath());
		Assert.assertEquals(ssoTicket.getPath(), "/access");
		ticket = ssoTicket.getX_ecm_accessticket();
	}

	
	/**
	 * A return page with no scheme and with its own query string must still produce both tickets.
	 */
	@Test(description = "")
	public void requestticket() throws APIException, IOException {
		SSOTicket ssoTicket = SSOApi.requestticket(getSslserviceportalUrl(), "1001", "www.cloudsite.example?www=123",
				getUserid(), getHashpwd());
		Assert.assertNotNull(ssoTicket.getReturnticket());
		Assert.assertNotNull(ssoTicket.getX_ecm_accessticket());
	}
	
	
	@Test(description = "")
	public void requestticket_without_returnpage() throws APIException, IOException {
		HashMap<String,List<String>> map = SSOApi.getrequestticket_LoginFormFields(getSslserviceportalUrl(), "1001", null,null);
		List<String> lList = map.get("l");
		Assert.assertNotNull(lList);
		Assert.assertTrue(lList.size()>0);
		Assert.assertEquals(lList.get(0), "http://login.portal.example");
	}
	
	/**
	 * Disabled, so TestNG never runs it. It compares the "1100102" login page byte for byte with a
	 * page stored on the classpath, then checks that the "1001" page differs from that same file.
	 */
	@Test(description = "",enabled=false)
	public void requestticket_check_html() throws APIException, IOException {
		byte[] returndata= SSOApi.getrequestticket_LoginPage(getSslserviceportalUrl(), "1100102", "http://www.google.com/",null);
		InputStream fs = Thread.currentThread().getContextClassLoader().getResourceAsStream("com/zallenor/test/serviceportal/data/SID_ASUSVIProom_SSO_Login.html");
	    ByteArrayOutputStream bao = new ByteArrayOutputStream();
	    IOUtils.copyIO(fs,bao);
	    String returnstring = new String(returndata);
	    // Port ":443" in the live page becomes ":8443" before the comparison. indexOf(...)>0 means
	    // a match at position 0 leaves the page unchanged; replaceAll treats ":443" as a regex,
	    // which here matches only that literal text.
	    if(returnstring.indexOf(":443")>0){
	    	returnstring = returnstring.replaceAll(":443", ":8443");
	    }
	    Assert.assertTrue(IOUtility.checkBytesSame(returnstring.getBytes(), bao.toByteArray()));
	    
	    byte[] defaultreturn= SSOApi.getrequestticket_LoginPage(getSslserviceportalUrl(), "1001", "http://www.google.com/",null);
	    // The "1001" page is compared raw, without the port rewrite, and must not equal the stored
	    // page.
	    Assert.assertTrue(!IOUtility.checkBytesSame(defaultreturn, bao.toByteArray()));
	    
	    I18nChecker.check_viproom(returnstring, "en-US");
	}
	
	
	/**
	 * Disabled as well; it repeats the check above for the service id "vibe888" against the same
	 * stored page.
	 */
	@Test(description = "",enabled=false)
	public void requestticket_check_html_Vibe888() throws APIException, IOException {
		byte[] returndata= SSOApi.getrequestticket_LoginPage(getSslserviceportalUrl(), "vibe888", "http://www.google.com/",null);
		InputStream fs = Thread.currentThread().getContextClassLoader().getResourceAsStream("com/zallenor/test/serviceportal/data/SID_ASUSVIProom_SSO_Login.html");
	    ByteArrayOutputStream bao = new ByteArrayOutputStream();
	    IOUtils.copyIO(fs,bao);
	    String returnstring = new String(returndata);
	    if(returnstring.indexOf(":443")>0){
	    	returnstring = returnstring.replaceAll(":443", ":8443");
	    }
	    Assert.assertTrue(IOUtility.checkBytesSame(returnstring.getBytes(), bao.toByteArray()));
	    
	    byte[] defaultreturn= SSOApi.getrequestticket_LoginPage(getSslserviceportalUrl(), "1001", "http://www.google.com/",null);
	    Assert.assertTrue(!IOUtility.checkBytesSame(defaultreturn, bao.toByteArray()));
	    
	    I18nChecker.check_viproom(returnstring, "en-US");
	}
	
	
	/**
	 * The language goes in as the explicit fifth argument, "zh_TW" with an underscore, while the
	 * checker is given the hyphen form "zh-TW"; the header argument stays null.
	 */
	@Test(description = "")
	public void requestticket_check_html_lang_zh_TW() throws APIException, IOException {
		byte[] returndata= SSOApi.getrequestticket_LoginPage(getSslserviceportalUrl(), "1100102", "http://www.google.com/",null,"zh_TW",null);
	    String returnstring =  new String(returndata);
	    I18nChecker.check_viproom(returnstring, "zh-TW");
	}
	
	
	/**
	 * Here the language comes from the Accept-Language header of the "serviceportal.Accesslogin"
	 * Api, passed as the sixth argument instead of the explicit language.
	 */
	@Test(description = "")
	public void requestticket_check_html_Accept_Language_ko_KR() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("serviceportal.Accesslogin");
		FieldSet header = api.getHeader();
		header.keepOneValueat("Accept-Language", "ko-KR");
		
		byte[] returndata= SSOApi.getrequestticket_LoginPage(getSslserviceportalUrl(), "1100102", "http://www.google.com/",null,null,header);
	    String returnstring =  new String(returndata);
	    I18nChecker.check_viproom(returnstring, "ko-KR");
	}
	
	
	/**
	 * "kz-ZZ" is not expected to be supported, so the "1100102" page must fall back to en-US.
	 */
	@Test(description = "")
	public void requestticket_check_html_defualt() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("serviceportal.Accesslogin");
		FieldSet header = api.getHeader();
		header.keepOneValueat("Accept-Language", "kz-ZZ");
		
		byte[] returndata= SSOApi.getrequestticket_LoginPage(getSslserviceportalUrl(), "1100102", "http://www.google.com/",null,null,header);
	    String returnstring =  new String(returndata);
	    I18nChecker.check_viproom(returnstring, "en-US");
	}
	
	
	/**
	 * Same fallback check for service id "1001", whose page is checked with check_vibe_default
	 * rather than check_viproom.
	 */
	@Test(description = "")
	public void requestticket_check_html_SSO_SID_defualt() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("serviceportal.Accesslogin");
		FieldSet header = api.getHeader();
		header.keepOneValueat("Accept-Language", "kz-ZZ");
		
		byte[] returndata= SSOApi.getrequestticket_LoginPage(getSslserviceportalUrl(), "1001", "http://www.google.com/",null,null,header);
	    String returnstring =  new String(returndata);
	    I18nChecker.check_vibe_default(returnstring, "en-US");
	}
	
	/**
	 * For service id "1001" the zh-TW header must give the zh-TW page.
	 */
	@Test(description = "")
	public void requestticket_check_html_SSO_SID_zh_TW() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("serviceportal.Accesslogin");
		FieldSet header = api.getHeader();
		header.keepOneValueat("Accept-Language", "zh-TW");
		
		byte[] returndata= SSOApi.getrequestticket_LoginPage(getSslserviceportalUrl(), "1001", "http://www.google.com/",null,null,header);
	    String returnstring =  new String(returndata);
	    I18nChecker.check_vibe_default(returnstring, "zh-TW");
	}
	
	/**
	 * Goes through every entry of Browser_Locale_List for service id "access1". Before each
	 * request the header's Accept-Language is set to the current locale, so each locale is sent in
	 * turn. The body is decoded as UTF-8 before the locale check.
	 */
	@Test(description = "")
	public void requestticket_check_html_SSO_SID_Accept_Language() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("serviceportal.Accesslogin");
		FieldSet header = api.getHeader();
    	byte[] returndata =null;
    	String returnstring =null;
		for(String locale:LoginPageI18nFactory.Browser_Locale_List ){
			header.keepOneValueat("Accept-Language", locale);
			returndata= SSOApi.getrequestticket_LoginPage(getSslserviceportalUrl(), "access1", "http://www.google.com/",null,null,header);
			returnstring= new String(returndata,"utf-8");
			I18nChecker.check_access_default(returnstring, locale);
		}
	    
	}
	
	/**
	 * Same loop for service id "1100102", checked with check_viproom.
	 */
	@Test(description = "")
	public void requestticket_check_html_SID_ASUSVIProom_Accept_Language() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("serviceportal.Accesslogin");
		FieldSet header = api.getHeader();
    	byte[] returndata =null;
    	String returnstring =null;
		for(String locale:LoginPageI18nFactory.Browser_Locale_List ){
			header.keepOneValueat("Accept-Language", locale);
			returndata= SSOApi.getrequestticket_LoginPage(getSslserviceportalUrl(), "1100102", "http://www.google.com/",null,null,header);
		    returnstring= new String(returndata,"utf-8");
			I18nChecker.check_viproom(returnstring, locale);
		}
	    
	}
	
	
	
	/**
	 * A failed login is sent for each locale: "test_orz" is used as both userid and password, with
	 * no return page and the header carrying the locale. The error page the server returns is read
	 * from the ticket's response body and checked for that locale.
	 */
	@Test(description = "")
	public void requestticket_check_html_SID_ASUSVIProom_Accept_Language_loginfail() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("serviceportal.Accesslogin");
		FieldSet header = api.getHeader();
    	byte[] returndata =null;
    	String returnstring =null;
    	String key="test_orz";
		for(String locale:LoginPageI18nFactory.Browser_Locale_List ){
			header.keepOneValueat("Accept-Language", locale);
			SSOTicket _SSOTicket = SSOApi.requestticket(getSslserviceportalUrl(),"1100102", null, key, key,null, true, header, null);
			returndata= _SSOTicket.getResponseBody();
		    returnstring= new String(returndata,"utf-8");
			I18nChecker.login_fail_viproom(returnstring, locale);
		}
	    
	}
	
	/**
	 * Same failed-login loop for service id "access1", whose error page is checked with
	 * login_fail_defualt.
	 */
	@Test(description = "")
	public void requestticket_check_html_SID_default_Accept_Language_loginfail() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("serviceportal.Accesslogin");
		FieldSet header = api.getHeader();
    	byte[] returndata =null;
    	String returnstring =null;
    	String key="test_orz";
		for(String locale:LoginPageI18nFactory.Browser_Locale_List ){
			header.keepOneValueat("Accept-Language", locale);
			SSOTicket _SSOTicket =SSOApi.requestticket(getSslserviceportalUrl(), "access1",null, key, key,null, true, header, null);
			returndata= _SSOTicket.getResponseBody();
		    returnstring= new String(returndata,"utf-8");
			I18nChecker.login_fail_defualt(returnstring, locale);
		}
	    
	}
	
	
	
	
	
	
	
	/**
	 * The login form must echo the return page in "l" and the service id in "si", and must hold
	 * exactly one "password" field whose value StringUtil.isNullString accepts.
	 */
	@Test(description = "")
	public void requestticket_check_attributes() throws APIException, IOException {
		HashMap<String,List<String>> map = SSOApi.getrequestticket_LoginFormFields(getSslserviceportalUrl(), "1001", "http://www.google.com/",null);
		List<String> plist = map.get("l");
		Assert.assertNotNull(plist);
		Assert.assertTrue(plist.size()>0);
		Assert.assertEquals(plist.get(0), "http://www.google.com/");
		
		plist = map.get("si");
		Assert.assertNotNull(plist);
		Assert.assertTrue(plist.size()>0);
		Assert.assertEquals(plist.get(0), "1001");
		
		plist = map.get("password");
		Assert.assertNotNull(plist);
		Assert.assertTrue(plist.size()==1);
		Assert.assertTrue(StringUtil.isNullString(plist.get(0)));
		
	}
	
	/**
	 * An EeeStorageCookie carrying "x-sso_rem_me" is sent as the fifth argument. The form must
	 * still echo "l" and "si", and its single password field must still be empty.
	 */
	@Test(description = "")
	public void requestticket_check_attributes_X_SSO_REM_ME() throws APIException, IOException {
		String user = "testusr001";
		EeeStorageCookie aCookie = new EeeStorageCookie();
		aCookie.put("x-sso_rem_me", user);
		HashMap<String,List<String>> map = SSOApi.getrequestticket_LoginFormFields(getSslserviceportalUrl(), "1001", "http://www.google.com/",null,aCookie);
		
		List<String> plist = map.get("l");
		Assert.assertNotNull(plist);
		Assert.assertTrue(plist.size()>0);
		Assert.assertEquals(plist.get(0), "http://www.google.com/");
		
		plist = map.get("si");
		Assert.assertNotNull(plist);
		Assert.assertTrue(plist.size()>0);
		Assert.assertEquals(plist.get(0), "1001");
		
		
		plist = map.get("password");
		Assert.assertNotNull(plist);
		Assert.assertTrue(plist.size()==1);
	    Assert.assertTrue(StringUtil.isNullString(plist.get(0)));
	}
	
	/**
	 * The extra request field "u" must come back in the form's "userid" field; "Test_user" sent as
	 * u appears as userid[0].
	 */
	@Test(description = "")
	public void requestticket_check_userid() throws APIException, IOException {
		String  userid = "Test_user";
		ArrayList<Field> list = new ArrayList<Field>();
		Field f = new Field();
		f.setName("u");
		f.setValue(userid);
		list.add(f);
		
		HashMap<String,List<String>> map = SSOApi.getrequestticket_LoginFormFields(getSslserviceportalUrl(), "access1", "http://www.google.com/",list);
		List<String> plist = map.get("l");
		Assert.assertNotNull(plist);
		Assert.assertTrue(plist.size()>0);
		Assert.assertEquals(plist.get(0), "http://www.google.com/");
		
		plist = map.get("si");
		Assert.assertNotNull(plist);
		Assert.assertTrue(plist.size()>0);
		Assert.assertEquals(plist.get(0), "access1");
		
		plist = map.get("userid");
		Assert.assertNotNull(plist);
		Assert.assertTrue(plist.size()>0);
		Assert.assertEquals(plist.get(0), userid);
		
		plist = map.get("password");
		Assert.assertNotNull(plist);
		Assert.assertTrue(plist.size()==1);
	    Assert.assertTrue(StringUtil.isNullString(plist.get(0)));
		
	}
	
	
	/**
	 * Wrong credentials do not throw here; the test expects both ticket values on the returned
	 * SSOTicket to be null.
	 */
	@Test(description = "")
	public void requestticket_with_error_userid() throws APIException, IOException {
		SSOTicket ssoTicket = SSOApi.requestticket(getSslserviceportalUrl(), "1001", "www.cloudsite.example?www=123",
				"test_orz",
				"test_orz");
		Assert.assertNull(ssoTicket.getReturnticket());
		Assert.assertNull(ssoTicket.getX_ecm_accessticket());
	}
	
	
	
	/**
	 * Cookie flow with usereturn false and usrtid null.
	 */
	@Test(description = "")
	public void requestticket_with_health_cookie() throws APIException,IOException {
		requestticket_with_cookie(false,null);
	}
	
	/**
	 * Cookie flow with usereturn true, so the helper replaces usrtid with the ticket's base64
	 * userid.
	 */
	@Test(description = "")
	public void requestticket_with_health_cookie_returnuserid() throws APIException,IOException {
		requestticket_with_cookie(true,null);
	}
	
	/**
	 * Cookie flow with usereturn false and usrtid "test123".
	 */
	@Test(description = "")
	public void requestticket_with_health_cookie_error_userid() throws APIException,IOException {
		requestticket_with_cookie(false,"test123");
	}
	
	/**
	 * Logs in for a fresh access ticket, sends it as the x_ECM_AccessTicket cookie to
	 * AccessRequestticket with si "1001" and l set to the google return page, and expects to be
	 * sent back to that return page.
	 */
	private void requestticket_with_cookie(boolean usereturn,String usrtid) throws APIException, IOException{
		ACookie cookie = new HttpCookie();
		SSOTicket ssoTicket = SSOApi.requestticket(getSslserviceportalUrl(), "1001", "http://www.google.com/",
				getUserid(),
				getHashpwd());
		Assert.assertNotNull(ssoTicket.getReturnticket());
		Assert.assertNotNull(ssoTicket.getX_ecm_accessticket());
		ticket = ssoTicket.getX_ecm_accessticket();
		if(usereturn){
			usrtid = ssoTicket.getUserid_base64();
		}
		cookie.put("x_ECM_AccessTicket", ticket);
		Api api = SystemEnviroment.getApi("serviceportal.AccessRequestticket");
		api.setCookie(cookie);
		api.addParameterBuilder(new SSORequestticketParameterBuilder());
		api.getRequest().keepOneValueat("si", "1001");
		api.getRequest().keepOneValueat("l", "http://www.google.com/");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getSslserviceportalUrl(), api);
		// Redirects are turned off so that the Location header read below belongs to the first
		// response.
		service.setRedirect(false);
		service.process(api);
		
        List<String> locations = service.getHeaderfields().get("Location");
        Assert.assertNotNull(locations);
        String returnURL = null;
        // Any count other than one leaves returnURL null. For example, two Location values give
        // null, and the next assertion fails.
        if (locations != null && locations.size() == 1) {
            returnURL = locations.get(0);
        }
        Assert.assertNotNull(returnURL);
        Assert.assertTrue(returnURL.startsWith("http://www.google.com/"));
	}
	
	/**
	 * An upper-cased userid and hashpwd must still get both tickets.
	 */
	@Test(description = "")
	public void requestticket_with_bigcap_userid_passord() throws APIException, IOException {
		SSOTicket ssoTicket = SSOApi.requestticket(getSslserviceportalUrl(), "1001", "http://www.google.com/",
				getUserid().toUpperCase(),
				getHashpwd().toUpperCase());
		Assert.assertNotNull(ssoTicket.getReturnticket());
		Assert.assertNotNull(ssoTicket.getX_ecm_accessticket());
		
	}
	
	/**
	 * Registers a new user whose userid gets "Abc" and whose hashpwd gets "Gg" appended, so both
	 * are mixed case. rc 0 is the only result accepted, and then the exact registered values must
	 * log in. Registration goes to getServiceportalUrl, not the SSL URL.
	 */
	@Test(description = "")
	public void requestticket_check() throws APIException, IOException {
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, TestDataProvider.genSimpleMailId());
		bean.setUserid(bean.getUserid()+"Abc");
		bean.setHashpwd(bean.getHashpwd()+"Gg");
		int rc = ServicePortalApi.register(getServiceportalUrl(), bean, null, null, false, true, null);
		Assert.assertEquals(rc, 0);
		SSOTicket ssoTicket = SSOApi.requestticket(getSslserviceportalUrl(), "1001", "http://www.google.com/",
				bean.getUserid(),
				bean.getHashpwd());
		Assert.assertNotNull(ssoTicket.getReturnticket());
		Assert.assertNotNull(ssoTicket.getX_ecm_accessticket());
	}
	
	
	/**
	 * Sends an access ticket cookie that is not a real ticket. Unlike the helper, this test leaves
	 * redirects at their default.
	 */
	@Test(description = "")
	public void requestticket_with_error_cookie() throws APIException,IOException {
		ACookie cookie = new HttpCookie();
		cookie.put("x_ECM_AccessTicket",
				"test");
		
		
		Api api = SystemEnviroment.getApi("serviceportal.AccessRequestticket");
		api.setCookie(cookie);
		api.addParameterBuilder(new SSORequestticketParameterBuilder());
		api.getRequest().keepOneValueat("si", "1001");
		api.getRequest().keepOneValueat("l", "http://www.google.com/");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getSslserviceportalUrl(), api);
		service.process(api);
		
	
        // No Location header is expected, and the final return URL must start with the service's
        // own URL instead of the google return page.
        List<String> locations = service.getHeaderfields().get("Location");
        Assert.assertNull(locations);
        String url = service.getReturnURL().toString();
        Assert.assertTrue(url.startsWith(service.gethttpurl()));
        
        
	}
	
	

	
	
	
	
	/**
	 * Query appended to the return page in requestticket_page_with_parameter. The value of test_1
	 * starts with two spaces, and the test expects them back unchanged.
	 */
	public String Test_ADD_PARAMETER="?hl=zh-TW&source=iglk&test_1=  test";
	@Test(description = "")
	public void requestticket_page_with_parameter() throws APIException, IOException {
		String key1 = "test_1";
		String key2 = "test_2";
		String key3 = "test_3";
		String v1 = "  test";
		String v2 = "test2";
		String v3 = "test3";
		StringBuilder sb = new StringBuilder("http://www.google.com/"+Test_ADD_PARAMETER);
		
		ArrayList<Field> list = new ArrayList<Field>();
		Field f = new Field();
		f.setName(key2);
		f.setValue(v2);
		list.add(f);
		
		f = new Field();
		f.setName(key3);
		f.setValue(v3);
		list.add(f);
		
		SSOTicket ssoTicket = SSOApi.requestticket(getSslserviceportalUrl(), "1001", sb.toString(),
				getUserid(),
				getHashpwd(),
				list);
		Assert.assertNotNull(ssoTicket.getReturnticket());
		Assert.assertNotNull(ssoTicket.getX_ecm_accessticket());
		
		HashMap<String,String> map = ssoTicket.getReturnattribute();
		
		Assert.assertNotNull(map.get(key1));
		Assert.assertNotNull(map.get(key2));
		Assert.assertNotNull(map.get(key3));
		Assert.assertNotNull(map.get("hl"));
		Assert.assertNotNull(map.get("source"));
		Assert.assertTrue(map.get(key1).equals(v1));
		Assert.assertTrue(map.get(key2).equals(v2));
		Assert.assertTrue(map.get(key3).equals(v3));
		Assert.assertTrue(map.get("hl").equals("zh-TW"));
		Assert.assertTrue(map.get("source").equals("iglk"));
	}

	/**
	 * Shows that logout ends a session. A valid ticket in the cookie first gets a return ticket
	 * without credentials; after accesslogout, the same cookie gets none.
	 */
	@Test(description = "")
	public void logout_with_health_ticket() throws APIException,IOException {
		ACookie cookie = new HttpCookie();
		SSOTicket ssoTicket = SSOApi.requestticket(getSslserviceportalUrl(), "1001", "http://www.google.com/",
				getUserid(),
				getHashpwd());
		Assert.assertNotNull(ssoTicket.getReturnticket());
		Assert.assertNotNull(ssoTicket.getX_ecm_accessticket());
		ticket = ssoTicket.getX_ecm_accessticket();
		cookie.put("x_ECM_AccessTicket", ticket);
		
		// Credentials are null here, so only the cookie (the last argument) can be what yields the
		// return ticket.
		ssoTicket = SSOApi.requestticket(getSslserviceportalUrl(), "1001", "http://www.google.com/",null,null,null,
				false,null,cookie);
		Assert.assertNotNull(ssoTicket.getReturnticket());
		
		SSOTicket return_ssoTicket =  SSOApi.accesslogout(getSslserviceportalUrl(),"1001", "http://www.google.com/",cookie);
		Assert.assertEquals(return_ssoTicket.getReturnurl(), "http://www.google.com/");
		Assert.assertEquals(return_ssoTicket.getReturnurl(), "http://www.google.com/");
		
		// After logout, the same cookie must get no return ticket, and the return URL must no
		// longer start with the requested return page.
		ssoTicket = SSOApi.requestticket(getSslserviceportalUrl(), "1001", "http://www.google.com/",null,null,null,
				false,null,cookie);
		Assert.assertNull(ssoTicket.getReturnticket());
		Assert.assertTrue(!ssoTicket.getReturnurl().startsWith("http://www.google.com/"));
	}
	
	/**
	 * A cookie holding a value that was never issued as a ticket must still be sent back to the
	 * given return page on logout.
	 */
	@Test(description = "")
	public void logout_with_not_health_ticket() throws APIException,IOException {
		ACookie cookie = new HttpCookie();
		cookie.put("x_ECM_AccessTicket", "orz__!!!!!");
		SSOTicket return_ssoTicket =  SSOApi.accesslogout(getSslserviceportalUrl(),"1001", "http://www.google.com/",cookie);
		Assert.assertEquals(return_ssoTicket.getReturnurl(), "http://www.google.com/");
	}
	
	
	/**
	 * With no cookie at all, logout must return the given page and no access ticket.
	 */
	@Test(description = "")
	public void logout_with_null_ticket() throws APIException,IOException {	
		SSOTicket return_ssoTicket =  SSOApi.accesslogout(getSslserviceportalUrl(),"1001", "http://www.google.com/",null);
		Assert.assertEquals(return_ssoTicket.getReturnurl(), "http://www.google.com/");
		Assert.assertNull(return_ssoTicket.getX_ecm_accessticket());
	}
	
	
	@Test(description = "")
	public void logout_with_null_location() throws APIException,IOException {
		SSOTicket return_ssoTicket =  SSOApi.accesslogout(getSslserviceportalUrl(),"1001", null,null);
		Assert.assertEquals(return_ssoTicket.getReturnurl(), "http://login.portal.example");
		Assert.assertNull(return_ssoTicket.getX_ecm_accessticket());
		
		  
	}
	
}
