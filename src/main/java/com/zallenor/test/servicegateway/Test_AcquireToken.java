/*
 * TestNG tests for the service gateway's acquire-token call. A factory builds instances from the
 * data provider, and each instance holds the gateway and portal URLs, one user's userid and
 * hashpwd, and a validation process. Most tests first seed a sidinfo row for a sid and progkey in
 * the gateway's area DB and pause with sleep(). They then send a request carrying the sid in a
 * cookie and an Authorization header built from the progkey, and check the returned Token's status
 * and fields. Negative cases change the sid, header, userid or signature fields and expect status
 * 2 or 5. Other cases cover encrypted passwords, verbose account data and relay list order,
 * seeding and removing relay rows through the two private helpers.
 */
package com.zallenor.test.servicegateway;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertNotNull;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;

import com.asus.ASUSVIPLabService;
import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.AccountInfo;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.Servicestate;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.client.http.AuthorizationHeader;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.AESEncryption;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.DESedeEncryption;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.IValidationProcess;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.HmacSHA1;
import com.zallenor.qed.util.UUIDFactory;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.bean.AcquireTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.servicegateway.dataprovider.TestAcquiretokenProvider;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.ProvisionMappingUtil;
import com.zallenor.test.util.db.RelyaConfigUtil;
import com.zallenor.test.util.db.SIDinfoUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.RandomStringUtils;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

/**
 * The class-level annotations carry the test name, case type, service and test-data type; OK_Str,
 * used in the third-party token checks, comes in through the TestConstantCollection interface.
 */
@TestDescription(testname = "Token")
@TestCaseType(name = "token",service="servicegateway",testdatatype=TestDataType.TestUser)
public class Test_AcquireToken implements TestConstantCollection {

    
    /**
     * Service portal base URL; only the third-party registration test reads it.
     */
    public String serviceportalUrl;
    /**
     * Gateway base URL that every test sends to, and that the sidinfo and relay DB helpers take as
     * their first argument.
     */
    private String servicegatewayUrl;
    public String servicegatewayUrlPrivate;
    /**
     * Userid and hashpwd of the test user this instance runs as; the constructor fills only these
     * two fields.
     */
    private UserInfo info;
    /**
     * Added to the raw Api requests in the null-sid, empty-sid and special-character userid tests.
     */
    private IValidationProcess validationProcess;

    /**
     * Fixed sid for the tests from the third-party case onward; they seed it with Progkey, and the
     * constructor passes it as text to clear_area_sidinfo_exclude.
     */
    private static final long SID = 10014;
    /**
     * Paired with SID when seeding, building the Authorization header and keying the DESede and
     * AES encryptors, so the seeded row, the header and the encrypted hashpwd all use the same key
     * string.
     */
    private static final String Progkey = "YOUR_PROGKEY";
    /**
     * Leaves every field null.
     */
    public Test_AcquireToken() {
    	
    }
    
    /**
     * TestNG calls this factory and runs the tests of each object in the returned array; the
     * provider is built from the test case type looked up for this instance.
     */
    @Factory
    public Object[] factory(){
    	return new TestAcquiretokenProvider(TestDataUtil.getTestCaseType(this)).provideData();
    }
    
    /**
     * Copies userid and hashpwd into a new UserInfo and stores the URLs and validation process;
     * the last call clears sidinfo with a null URL and the SID constant, once for each instance
     * built, before its tests run.
     */
    public Test_AcquireToken(String serviceportalUrl,String servicegatewayUrl,String userid,String haspwd,String servicegatewayUrlPrivate,IValidationProcess validationProcess) {
    	
        info = new UserInfo();
        info.setUserid(userid);
        info.setHashpwd(haspwd);
        this.serviceportalUrl = serviceportalUrl;
        this.servicegatewayUrl = servicegatewayUrl;
        this.servicegatewayUrlPrivate = servicegatewayUrlPrivate;
        this.validationProcess = validationProcess;
        SIDinfoUtil.clear_area_sidinfo_exclude(null, String.valueOf(SID));
    }

    /**
     * Fixed 6.5-second pause that tests call after changing DB rows and before sending a request.
     */
    public void sleep() {
        ThreadUtil.sleep_sec(6.5);
    }

    /**
     * Success path with sid 777 and a fresh random progkey.
     */
    @Test(description = "測試取得Token[輸入值傳入正確userid及正確hashpwd,回傳status應為0]")
    public void acquireToken() throws APIException, IOException {

        long sid = 777;
        // A new UUID each run means the seeded row and the header built from it always match each
        // other.
        String progkey = UUIDFactory.getRadomUUIDFactory().getUuid();

        // pre_condition: DB內備好sidinfo
        SIDinfoUtil.clear_area_sidinfo(servicegatewayUrl, String.valueOf(sid));
        // Clearing before seeding keeps rows from earlier runs for sid 777 out of this check; the
        // trailing pair 0 and 1 is the same one the other success cases seed with.
        SIDinfoUtil.checkAreaDBSidInfo(servicegatewayUrl, sid, progkey, 0, 1);
        sleep();

        // Only the sid goes in the cookie here; the cookie carries no progkey, which reaches the
        // gateway in the Authorization header.
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(sid));
        Field authorization = AuthHeader.getAuthHeader(progkey);

        // on-action: 給userid,hashpwd,sid及progkey發送取得Token所需訊息給
        // servicegateway
        AcquireTokenBean getTokenBean = new AcquireTokenBean(info.getUserid(), 
                info.getHashpwd(), cookie,Arrays.asList(authorization));
        // This test and acquireToken_checkuserid pass true, true, false as the tokenProcess flags;
        // every other tokenProcess call in the class passes false three times.
        Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl,getTokenBean, true, true,false);

        // post_condition: 1.servicegateway回傳token任一欄位不應為空 2.token亂數應為10~20碼
        // 3.package欄位不為空
        assertNotNull(token, "Can not be null");
        assertNotNull(token.getToken(), "Can not be null");
        // Length is counted in bytes of the platform default charset, and both bounds are
        // inclusive: a 10-byte or 20-byte token passes, while 9 or 21 fails.
        assertTrue(token.getToken().getBytes().length <= 20
                && token.getToken().getBytes().length >= 10);
        assertNotNull(token.getPackageinfo(), "Package can not be null");
    }
    
    /**
     * Expects a token for the exact, all-uppercase and mixed-case forms of the userid once the sid
     * has a user list.
     */
    @Test(description="" )
    public void acquireToken_checkuserid() throws APIException, IOException{

        long sid = 1111111;
        String progkey = UUIDFactory.getRadomUUIDFactory().getUuid();

        // pre_condition: DB內備好sidinfo
        SIDinfoUtil.clear_area_sidinfo(servicegatewayUrl, String.valueOf(sid));
        // Seeded with 0 and 0, the same pair as acquireToken_sid_state_not_approve, which gets
        // status 5; here the sid also gets a user list, and a token is expected.
        SIDinfoUtil.checkAreaDBSidInfo(servicegatewayUrl, sid, progkey, 0, 0);
        SIDinfoUtil.clear_area_SIDUserList(servicegatewayUrl, String.valueOf(sid));
        
        // After the clear, the list for this sid holds the userid eleven times (ten here and one
        // more below) plus userid + "1"; the last insert goes to sid 1, not to this sid.
        for(int i=0;i<10;i++){
        	SIDinfoUtil.insert_area_sidinfo_UserList(servicegatewayUrl, sid, info.getUserid());
        }
        SIDinfoUtil.insert_area_sidinfo_UserList(servicegatewayUrl, sid, info.getUserid()+"1");
        SIDinfoUtil.insert_area_sidinfo_UserList(servicegatewayUrl, sid, info.getUserid());
        SIDinfoUtil.insert_area_sidinfo_UserList(servicegatewayUrl, 1, info.getUserid());
        
        sleep();

        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(sid));
        // Unlike acquireToken, the cookie here carries the progkey as well as the sid.
        cookie.setProgkey(progkey);
        Field authorization = getAuthHeader(progkey);
        // on-action: 給userid,hashpwd,sid及progkey發送取得Token所需訊息給
        // servicegateway
        AcquireTokenBean getTokenBean = new AcquireTokenBean(info.getUserid(), 
                info.getHashpwd(), cookie,Arrays.asList(authorization));
        
        Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl,getTokenBean, true, true,false);

        // post_condition: 1.servicegateway回傳token任一欄位不應為空 2.token亂數應為10~20碼
        // 3.package欄位不為空
        assertNotNull(token, "Can not be null");
        assertNotNull(token.getToken(), "Can not be null");
        assertTrue(token.getToken().getBytes().length <= 20
                && token.getToken().getBytes().length >= 10);
        assertNotNull(token.getPackageinfo(), "Package can not be null");
        
        // Second request with the same cookie and header and the userid fully upper-cased, e.g.
        // "user01" becomes "USER01".
        getTokenBean = new AcquireTokenBean(info.getUserid().toUpperCase(), 
                info.getHashpwd(), cookie,Arrays.asList(authorization));
        
        token = ServiceGateWayApi.tokenProcess(servicegatewayUrl,getTokenBean, true, true,false);
        // 3.package欄位不為空
        assertNotNull(token, "Can not be null");
        assertNotNull(token.getToken(), "Can not be null");
        assertTrue(token.getToken().getBytes().length <= 20
                && token.getToken().getBytes().length >= 10);
        assertNotNull(token.getPackageinfo(), "Package can not be null");
        
        // Third request keeps the first character lower-case and upper-cases the rest, so "User01"
        // becomes "uSER01"; substring(0,1) throws StringIndexOutOfBoundsException if the userid is
        // empty.
        getTokenBean = new AcquireTokenBean(info.getUserid().substring(0,1).toLowerCase()+info.getUserid().substring(1).toUpperCase(), 
                info.getHashpwd(), cookie,Arrays.asList(authorization));
        
        token = ServiceGateWayApi.tokenProcess(servicegatewayUrl,getTokenBean, true, true,false);
        // 3.package欄位不為空
        assertNotNull(token, "Can not be null");
        assertNotNull(token.getToken(), "Can not be null");
        assertTrue(token.getToken().getBytes().length <= 20
                && token.getToken().getBytes().length >= 10);
        assertNotNull(token.getPackageinfo(), "Package can not be null");
        
    }
    
    /**
     * sid 2 is seeded with 0 and 0 and has no user list; the response must have no token and
     * status 5.
     */
    @Test(description="" )
    public void acquireToken_sid_state_not_approve() throws APIException, IOException{
        long sid = 2;
        String progkey = UUIDFactory.getRadomUUIDFactory().getUuid();

        // pre_condition: DB內備好sidinfo
        SIDinfoUtil.clear_area_sidinfo(servicegatewayUrl, String.valueOf(sid));
        SIDinfoUtil.checkAreaDBSidInfo(servicegatewayUrl, sid, progkey, 0, 0);
        sleep();

        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(sid));
        Field authorization = getAuthHeader(progkey);
        AcquireTokenBean getTokenBean = new AcquireTokenBean(info.getUserid(), info.getHashpwd(),
                cookie,Arrays.asList(authorization));
        // The assertions expect tokenProcess to return a Token object with a null token and status
        // 5 for this request, rather than throw.
        Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl,getTokenBean, false, false,false);
        assertNotNull(token, "Can not be null");
        assertNull(token.getToken());
        assertEquals(token.getStatus(),5);
    }

	/**
	 * Thin wrapper over AuthHeader.getAuthHeader; callers cover its UnsupportedEncodingException
	 * through their throws IOException, which is its superclass.
	 */
	private Field getAuthHeader(String progkey)
			throws UnsupportedEncodingException {
		return AuthHeader.getAuthHeader(progkey);
	}
    
	/**
	 * Differs from the success path in two ways: the sid row is seeded with 1 and 1, and the
	 * Authorization value is the literal "AAA" instead of a header built from the progkey; the
	 * test does not separate which of the two draws status 5.
	 */
	@Test(description="" )
    public void acquireToken_sid_state_not_0() throws APIException, IOException{
        long sid = 9999;
        String progkey = "777___";

        // pre_condition: DB內備好sidinfo
        SIDinfoUtil.clear_area_sidinfo(servicegatewayUrl, String.valueOf(sid));
        SIDinfoUtil.checkAreaDBSidInfo(servicegatewayUrl, sid, progkey, 1, 1);
        sleep();

        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(sid));
        cookie.setProgkey(progkey);
        Field authorization = new Field();
        authorization.setName("Authorization");
        authorization.setValue("AAA");
        AcquireTokenBean getTokenBean = new AcquireTokenBean(info.getUserid(), info.getHashpwd(),
                cookie,Arrays.asList(authorization));
        Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl,getTokenBean, false, false, false);
        assertNotNull(token, "Can not be null");
        assertNull(token.getToken());
        assertEquals(token.getStatus(),5);
            
    }
	
	/**
	 * Builds the Authorization header by hand with a signature method other than HMAC-SHA1;
	 * timestamp, nonce and a computed signature are all present, so the method value is the one
	 * field set apart from the HMAC-SHA1 variants below.
	 */
	@Test(description="" )
    public void acquireToken_sid_state_ceck_header_signature_method() throws APIException, IOException{
        long sid = 10;
        String progkey = "777___";

        // pre_condition: DB內備好sidinfo
        SIDinfoUtil.clear_area_sidinfo(servicegatewayUrl, String.valueOf(sid));
        SIDinfoUtil.checkAreaDBSidInfo(servicegatewayUrl, sid, progkey, 0, 1);
        sleep();

        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(sid));
        cookie.setProgkey(progkey);
        Field authorization = new Field();
        authorization.setName("Authorization");
        AuthorizationHeader header = new AuthorizationHeader();
        header.put("signature_method", "HMAC-SHA11");
        // Millisecond timestamp from System.currentTimeMillis, not seconds.
        long timesamp = System.currentTimeMillis();
        header.put("timestamp", String.valueOf(timesamp));
        // Twenty random letters and digits as the nonce.
        String random = RandomStringUtils.random(20,true,true);
        header.put("nonce", random);
        
        // The base string is formatted before "signature" is put, so the signature covers only the
        // other fields; putting it earlier would fold the signature into its own input.
        String format = header.format(String.valueOf('&'), null, true,true);
        // The base string is URL-encoded as UTF-8, then passed to HMAC-SHA1 with the progkey's
        // default-charset bytes as the key; the digest string is URL-encoded again when it is
        // stored.
        format = HmacSHA1.getHmacSha1(URLEncoder.encode(format,"utf-8").getBytes(), progkey.getBytes());
        header.put("signature",URLEncoder.encode(format,"utf-8"));
        // The finished header, now including the signature, is rendered with format(false) as the
        // Authorization value.
        authorization.setValue(header.format(false));
        AcquireTokenBean getTokenBean = new AcquireTokenBean(info.getUserid(), info.getHashpwd(),
                cookie,Arrays.asList(authorization));
        Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl,getTokenBean,false, false, false);
        assertNotNull(token, "Can not be null");
        assertNull(token.getToken());
        assertEquals(token.getStatus(),5);
    }
	
	/**
	 * Same hand-built HMAC-SHA1 header, but with no timestamp field at all; expects status 5.
	 */
	@Test(description="" )
    public void acquireToken_sid_state_ceck_header_nonce() throws APIException, IOException{
        long sid = 11;
        String progkey = "777___";

        // pre_condition: DB內備好sidinfo
        SIDinfoUtil.clear_area_sidinfo(servicegatewayUrl, String.valueOf(sid));
        SIDinfoUtil.checkAreaDBSidInfo(servicegatewayUrl, sid, progkey, 0, 1);
        sleep();

        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(sid));
        cookie.setProgkey(progkey);
        Field authorization = new Field();
        authorization.setName("Authorization");
        AuthorizationHeader header = new AuthorizationHeader();
        header.put("signature_method", "HMAC-SHA1");
        String random = RandomStringUtils.random(20,true,true);
        header.put("nonce", random);
        
        String format = header.format(String.valueOf('&'), null, true,true);
        format = HmacSHA1.getHmacSha1(URLEncoder.encode(format,"utf-8").getBytes(), progkey.getBytes());
        header.put("signature",URLEncoder.encode(format,"utf-8"));
        authorization.setValue(header.format(false));
        AcquireTokenBean getTokenBean = new AcquireTokenBean(info.getUserid(), info.getHashpwd(),
                cookie,Arrays.asList(authorization));
        Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl,getTokenBean,false, false, false);
        assertNotNull(token, "Can not be null");
        assertNull(token.getToken());
        assertEquals(token.getStatus(),5);
    }
	
	/**
	 * Same hand-built header with a timestamp but no nonce field; it seeds sid 11 as the nonce
	 * test does, clearing it first.
	 */
	@Test(description="" )
    public void acquireToken_sid_state_ceck_header_timestamp() throws APIException, IOException{
        long sid = 11;
        String progkey = "777___";

        // pre_condition: DB內備好sidinfo
        SIDinfoUtil.clear_area_sidinfo(servicegatewayUrl, String.valueOf(sid));
        SIDinfoUtil.checkAreaDBSidInfo(servicegatewayUrl, sid, progkey, 0, 1);
        sleep();

        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(sid));
        cookie.setProgkey(progkey);
        Field authorization = new Field();
        authorization.setName("Authorization");
        AuthorizationHeader header = new AuthorizationHeader();
        header.put("signature_method", "HMAC-SHA1");
        long timesamp = System.currentTimeMillis();
        header.put("timestamp", String.valueOf(timesamp));
        
        String format = header.format(String.valueOf('&'), null, true,true);
        format = HmacSHA1.getHmacSha1(URLEncoder.encode(format,"utf-8").getBytes(), progkey.getBytes());
        header.put("signature",URLEncoder.encode(format,"utf-8"));
        authorization.setValue(header.format(false));
        AcquireTokenBean getTokenBean = new AcquireTokenBean(info.getUserid(), info.getHashpwd(),
                cookie,Arrays.asList(authorization));
        Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl,getTokenBean,false, false, false);
        assertNotNull(token, "Can not be null");
        assertNull(token.getToken());
        assertEquals(token.getStatus(),5);
    }
	
	/**
	 * Sends timestamp and nonce as present but empty strings; unlike the other sid 11 tests, it
	 * seeds without clearing the sid first.
	 */
	@Test(description="" )
    public void acquireToken_sid_state_ceck_header() throws APIException, IOException{
        long sid = 11;
        String progkey = "777___";

        // pre_condition: DB內備好sidinfo
        SIDinfoUtil.checkAreaDBSidInfo(servicegatewayUrl, sid, progkey, 0, 1);
        sleep();

        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(sid));
        cookie.setProgkey(progkey);
        Field authorization = new Field();
        authorization.setName("Authorization");
        AuthorizationHeader header = new AuthorizationHeader();
        header.put("signature_method", "HMAC-SHA1");
        header.put("timestamp", "");
        header.put("nonce", "");
        
        String format = header.format(String.valueOf('&'), null, true,true);
        format = HmacSHA1.getHmacSha1(URLEncoder.encode(format,"utf-8").getBytes(), progkey.getBytes());
        header.put("signature",URLEncoder.encode(format,"utf-8"));
        authorization.setValue(header.format(false));
        AcquireTokenBean getTokenBean = new AcquireTokenBean(info.getUserid(), info.getHashpwd(),
                cookie,Arrays.asList(authorization));
        Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl,getTokenBean,false, false, false);
        assertNotNull(token, "Can not be null");
        assertNull(token.getToken());
        assertEquals(token.getStatus(),5);
    }
	
    
    /**
     * Drives the Api object directly instead of using the bean helpers, so the cookie sid can be
     * set to null; the Authorization header comes from a progkey that is not seeded anywhere in
     * this class.
     */
    @Test(description = "")
    public void acquireToken_null_sid() throws APIException, IOException {
        Field authorization = getAuthHeader("yyyyyyyy");

        Api api = SystemEnviroment.getApi("servicegateway.Acquiretoken");
        api.getCookie().setSid(null);

        api.initialRequest(info);
        // Replaces the userid with a fixed prefix followed by the text of Math.random(), such as
        // "0.4172...", so each run sends a different userid.
        api.getRequest().keepOneValueat("userid", "&#x2;orz" + Math.random());
        api.addValidationProcess(validationProcess);
        api.getHeader().addField(authorization);

        // getHttpClienlet picks a client for the gateway URL and this api; process sends the
        // request, and the status is then read back from the api's response.
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
        service.process(api);

        assertEquals(api.getReponse().getStatus(), 5);
    }

    /**
     * Same as acquireToken_null_sid but with an empty string as the sid; it also prints the thread
     * id to stdout.
     */
    @Test(description = "")
    public void acquireToken_sid_AAAA() throws APIException, IOException {
        System.out.println("Thread.currentThread().getId()  " + Thread.currentThread().getId());
        Field authorization = getAuthHeader("yyyyyyyy");

        Api api = SystemEnviroment.getApi("servicegateway.Acquiretoken");
        api.getCookie().setSid("");
        api.initialRequest(info);
        api.getRequest().keepOneValueat("userid", "&#x2;orz" + Math.random());
        api.addValidationProcess(validationProcess);
        api.getHeader().addField(authorization);

        HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
        service.process(api);

        assertEquals(api.getReponse().getStatus(), 5);
    }

    /**
     * sid 7777 is seeded with the same progkey the header is built from, so the changed userid
     * (the real one plus "orz" and a random number) is what sets this request apart from the
     * success path; expects status 2.
     */
    @Test(description = "")
    public void acquireToken_erroruserid() throws APIException, IOException {
        long sid = 7777;
        String progkey = "777___dfdff";

        // pre_condition: DB內備好sidinfo
        SIDinfoUtil.clear_area_sidinfo(servicegatewayUrl, String.valueOf(sid));
        SIDinfoUtil.checkAreaDBSidInfo(servicegatewayUrl, sid, progkey, 0, 1);
        sleep();
        EeeStorageCookie cookie = new EeeStorageCookie();
        Field authorization = getAuthHeader(progkey);
        cookie.setSid(String.valueOf(sid));
        cookie.setProgkey(progkey);
        AcquireTokenBean getTokenBean = new AcquireTokenBean(info.getUserid() + "orz" + Math.random(), info.getHashpwd(),
                cookie,Arrays.asList(authorization));
        Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl,getTokenBean, false, false, false);
        assertEquals(token.getStatus(), 2);
        assertNotNull(token, "Can not be null");
        assertNull(token.getToken());
    }

    /**
     * Seeds sid 77776, then sends through the raw Api with the userid overridden by a prefix and a
     * random number; expects status 2, and on failure the assertion message is the api's status
     * code message.
     */
    @Test(description = "")
    public void acquireToken_erroruserid_specialchar() throws APIException, IOException {
        long sid = 77776;
        String progkey = "7775___dfdff";

        // pre_condition: DB內備好sidinfo
        SIDinfoUtil.clear_area_sidinfo(servicegatewayUrl, String.valueOf(sid));
        SIDinfoUtil.checkAreaDBSidInfo(servicegatewayUrl, sid, progkey, 0, 1);
        sleep();

        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(sid));
        cookie.setProgkey(progkey);
        Field authorization = getAuthHeader(progkey);
        System.out.println("Thread.currentThread().getId()  " + Thread.currentThread().getId());
        Api api = SystemEnviroment.getApi("servicegateway.Acquiretoken");
        // putAll copies the sid and progkey set on the local cookie into the api's own cookie.
        api.getCookie().putAll(cookie);
        api.initialRequest(info);
        api.getHeader().addField(authorization);
        api.getRequest().keepOneValueat("userid", "&#x2;orz" + Math.random());
        api.addValidationProcess(validationProcess);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
        service.process(api);
        assertEquals(api.getReponse().getStatus(), 2, api.getStatusCodeMessage());
    }

    /**
     * Registers a new account through the service portal in a third-party registration mode and
     * logs it in with the lab service. It then checks tokens for that account and for the
     * instance's own user.
     */
    @Test(description = "maybe getThirdpartytoken failed")
    public void acquiretoken_ASUSVIP() throws Exception {
    	// Ensures the promotion mapping row for these three values exists before registering.
    	ProvisionMappingUtil.checkPromotionMapping("0", "zallenor", "freetrial");
        // pre_condition: DB內備好sid
        SIDinfoUtil.checkAreaDBSidInfo(servicegatewayUrl, SID, Progkey, 0, 1);
        sleep();

        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(SID));
        Field authorization = AuthHeader.getAuthHeader(Progkey);
        // DESede keyed by Progkey, the same key string the sidinfo row is seeded with.
        DESedeEncryption encrypt = new DESedeEncryption(Progkey);

        // Builds the registration data; the account's email, userid and hashpwd from this bean are
        // reused for the login and token requests below.
        RegisterBean bean = ServicePortalApi.getRegisterBean(false, null, true,true);

        // set ASUS register mode
         ResultBean resultBean = ServicePortalApi.newregister_isimmediatemode_asusregistertype(serviceportalUrl, null,
                 bean, null, cookie, null, false, false,null,"1",null,"1");

        // Registration must succeed with status 0 before the login and token steps run.
        assertEquals(resultBean.getStatus(), 0);

        ASUSVIPLabService service = new ASUSVIPLabService();
        // The login uses the account's email, while the token requests below use its userid.
        ResultBean rb = service.ap_login(bean.getEmail(), bean.getHashpwd());
        assertEquals(rb.getStatus(), 0);
        // get token with ASUS account
        AcquireTokenBean getTokenBean = new AcquireTokenBean(bean.getUserid(), bean.getHashpwd(), cookie,
                Arrays.asList(authorization), "ASUS");
        // The fifth AcquireTokenBean argument names the third-party account type; the response
        // must then carry a third-party token whose status equals OK_Str.
        Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl,getTokenBean, false, false, false);
        assertEquals(token.getStatus(), 0);
        assertNotNull(token.getThirdpartytoken().getToken());
        assertEquals(token.getThirdpartytoken().getStatus(), OK_Str);

        // get token with ASUS account (hashpwd encrypted)
        getTokenBean = new AcquireTokenBean(bean.getUserid(), encrypt.encrypt(bean.getHashpwd()), cookie,
                Arrays.asList(authorization), "ASUS");
        // Same request with the hashpwd DESede-encrypted; the same checks apply, so both the plain
        // and the encrypted hashpwd must be accepted for this account.
        token = ServiceGateWayApi.tokenProcess(servicegatewayUrl,getTokenBean, false, false, false);
        assertEquals(token.getStatus(), 0);
        assertNotNull(token.getThirdpartytoken().getToken());
        assertEquals(token.getThirdpartytoken().getStatus(), OK_Str);

        // get token without ASUS account (hashpwd encrypted) => get ASUS Token
        // failed
        getTokenBean = new AcquireTokenBean(info.getUserid(), encrypt.encrypt(info.getHashpwd()), cookie,
                Arrays.asList(authorization));
        // The instance's own user, sent with an encrypted hashpwd and no account type argument,
        // still gets status 0 but no third-party token object at all.
        token = ServiceGateWayApi.tokenProcess(servicegatewayUrl,getTokenBean, false, false, false);
        assertEquals(token.getStatus(), 0);
        assertNull(token.getThirdpartytoken());

    }
    
    /**
     * Sends the hashpwd DESede-encrypted with Progkey in three letter-case variants and expects a
     * 10-to-20-byte token each time.
     */
    @Test(description=" " )
    public void acquiretoken_symmetrypwd() throws Exception{
        // pre_condition: DB內備好sidinfo
        SIDinfoUtil.checkAreaDBSidInfo(servicegatewayUrl, SID, Progkey, 0, 1);
        sleep();
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(SID));
        Field authorization = AuthHeader.getAuthHeader(Progkey);
        DESedeEncryption encrypt = new DESedeEncryption(Progkey);

        AcquireTokenBean getTokenBean = new AcquireTokenBean(info.getUserid(),encrypt.encrypt(info.getHashpwd()),
                cookie,Arrays.asList(authorization));
        Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl,getTokenBean, false, false, false);
        assertEquals(token.getStatus(), 0);
        assertNotNull(token, "Can not be null");
        assertNotNull(token.getToken(), "Can not be null");
        assertTrue(token.getToken().getBytes().length <= 20&&token.getToken().getBytes().length>=10);

        
        // The plain hashpwd is upper-cased before encryption, e.g. "ab3f" becomes "AB3F".
        getTokenBean = new AcquireTokenBean(info.getUserid(),encrypt.encrypt(info.getHashpwd().toUpperCase()),
                cookie,Arrays.asList(authorization));
        token = ServiceGateWayApi.tokenProcess(servicegatewayUrl,getTokenBean, false, false, false);
        assertEquals(token.getStatus(), 0);
        assertNotNull(token, "Can not be null");
        assertNotNull(token.getToken(), "Can not be null");
        assertTrue(token.getToken().getBytes().length <= 20&&token.getToken().getBytes().length>=10);

        // The first character is kept as is and the rest upper-cased, so "ab3f" becomes "aB3F"; an
        // empty hashpwd would make substring(0,1) throw.
        getTokenBean = new AcquireTokenBean(info.getUserid(),encrypt.encrypt(info.getHashpwd().substring(0,1)+info.getHashpwd().substring(1).toUpperCase()),
                cookie,Arrays.asList(authorization));
        token = ServiceGateWayApi.tokenProcess(servicegatewayUrl,getTokenBean, false, false, false);
        assertEquals(token.getStatus(), 0);
        assertNotNull(token, "Can not be null");
        assertNotNull(token.getToken(), "Can not be null");
        assertTrue(token.getToken().getBytes().length <= 20&&token.getToken().getBytes().length>=10);
    }
    
    /**
     * AES counterpart of acquiretoken_symmetrypwd with a lower-case variant added, four requests
     * in all.
     */
    @Test(description=" " )
    public void acquiretoken_symmetrypwd_AES() throws Exception{
        // pre_condition: DB內備好sidinfo
        SIDinfoUtil.checkAreaDBSidInfo(servicegatewayUrl, SID, Progkey, 0, 1);
        sleep();
        EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(SID));
        Field authorization = AuthHeader.getAuthHeader(Progkey);
        AESEncryption encrypt = new AESEncryption(Progkey);
        // One header list holds the Authorization field plus the encryption-algorithm field set to
        // "AES", and it is reused unchanged for all four requests.
        List<Field> headers = new ArrayList<Field>();
        headers.add(authorization);
        headers.add(AuthHeader.getEncryption_Algorithm("AES"));
        
        AcquireTokenBean getTokenBean = new AcquireTokenBean(info.getUserid(),encrypt.encrypt(info.getHashpwd()),
                cookie,headers);
        Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl,getTokenBean, false, false, false);
        assertEquals(token.getStatus(), 0);
        assertNotNull(token, "Can not be null");
        assertNotNull(token.getToken(), "Can not be null");
        assertTrue(token.getToken().getBytes().length <= 20&&token.getToken().getBytes().length>=10);

        
        getTokenBean = new AcquireTokenBean(info.getUserid(),encrypt.encrypt(info.getHashpwd().toUpperCase()),
                cookie,headers);
        token = ServiceGateWayApi.tokenProcess(servicegatewayUrl,getTokenBean, false, false, false);
        assertEquals(token.getStatus(), 0);
        assertNotNull(token, "Can not be null");
        assertNotNull(token.getToken(), "Can not be null");
        assertTrue(token.getToken().getBytes().length <= 20&&token.getToken().getBytes().length>=10);

        // Lower-cased variant, absent from the DESede test: "Ab3F" becomes "ab3f".
        getTokenBean = new AcquireTokenBean(info.getUserid(),encrypt.encrypt(info.getHashpwd().toLowerCase()),
                cookie,headers);
        token = ServiceGateWayApi.tokenProcess(servicegatewayUrl,getTokenBean, false, false, false);
        assertEquals(token.getStatus(), 0);
        assertNotNull(token, "Can not be null");
        assertNotNull(token.getToken(), "Can not be null");
        assertTrue(token.getToken().getBytes().length <= 20&&token.getToken().getBytes().length>=10);

        getTokenBean = new AcquireTokenBean(info.getUserid(),encrypt.encrypt(info.getHashpwd().substring(0,1)+info.getHashpwd().substring(1).toUpperCase()),
                cookie,headers);
        token = ServiceGateWayApi.tokenProcess(servicegatewayUrl,getTokenBean, false, false, false);
        assertEquals(token.getStatus(), 0);
        assertNotNull(token, "Can not be null");
        assertNotNull(token.getToken(), "Can not be null");
        assertTrue(token.getToken().getBytes().length <= 20&&token.getToken().getBytes().length>=10);
    }
    
    /**
     * Relay type stored with each seeded relay row.
     */
    private static String RELAYTYPE_INFO = "INFO";
    /**
     * Machine address used as the first part of each relay's public address and as its private
     * address.
     */
    private static String MACHINE_IP_INFO = "192.168.1.201:9099";
    @Test(description="Release 201312-02")
    public void acquireToken_isswitchassigned() throws Exception {
    	// Becomes true at the first position whose relay id differs from insertion order.
    	boolean shuffleCheck = false;
    	EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(SID));
        Field authorization = AuthHeader.getAuthHeader(Progkey);
        
        List<String> infoRelayRelatList = new ArrayList<String>();
        String infoRelay = "InfoTest";
        int infoRelatSize  = 5;
        // Seeds InfoTest1 to InfoTest5 with relay status "0" and records each id in
        // infoRelayRelatList for cleanup.
        addFileRelayIsSwitchAssigned(infoRelay,RELAYTYPE_INFO,infoRelayRelatList,
    			infoRelatSize,MACHINE_IP_INFO,"0");
        
        // Ten-second pause between seeding the relay rows and the token request.
        Thread.sleep(1000*10);
        
        // The last argument is "0" here and "1" in the _off test; only this test checks the relay
        // list.
        Token rb = ServiceGateWayApi.acquireTokenIsSwitchAssigned(servicegatewayUrl, info.getUserid(), 
        		info.getHashpwd(), cookie,authorization, true, "0");
        assertEquals(rb.getStatus(), 0);
        assertNotNull(rb.getUserid());
        // The list must hold exactly the five seeded relays.
        assertEquals(rb.getInforelaylist().size(),infoRelatSize);
        // relay ids are numbered from 1, list positions from 0
        for(int i=1;i<=infoRelatSize&&!shuffleCheck;i++){
        	// Compares position i-1 with InfoTest{i}. For example, if the list comes back as
        	// .../InfoTest2, .../InfoTest1, ..., position 0 holds InfoTest2 rather than InfoTest1,
        	// so the flag is set at i=1 and the loop stops.
        	String tmp = rb.getInforelaylist().get(i - 1);
        	// Keeps the text after the first '/', which is the relay id as inserted in machineIp +
        	// "/" + relayId.
        	String checkContent = tmp.substring(tmp.indexOf("/")+1, tmp.length());
        	if(!checkContent.equals(infoRelay+i)){
        		shuffleCheck=true;
        	}
        }
        // Passes only when the returned order differs from 1..5; a list in insertion order fails.
        assertTrue(shuffleCheck);
        
        // Runs only if every assertion above passed; otherwise the rows stay until the next add
        // step deletes them by id.
        rempveFileRelayIsSwitchAssigned(infoRelayRelatList);        
        Thread.sleep(1000*10);
    }
    
    /**
     * With "1" as the last argument, checks only status 0 and a non-null userid.
     */
    @Test(description="Release 201312-02")
    public void acquireToken_isswitchassigned_off() throws Exception {
    	EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(SID));
        Field authorization = AuthHeader.getAuthHeader(Progkey);
        Token rb = ServiceGateWayApi.acquireTokenIsSwitchAssigned(servicegatewayUrl, info.getUserid(), 
        		info.getHashpwd(), cookie,authorization, true, "1");
        assertEquals(rb.getStatus(), 0);
        assertNotNull(rb.getUserid());
    }
    
    /**
     * Requests a token with isVerbos "1" and compares its account and service state with values
     * read directly from the gateway for the same userid.
     */
    @Test(description="Release 201312-02")
    public void acquireToken_check_isverbos() throws Exception {
    	EeeStorageCookie cookie = new EeeStorageCookie();
        cookie.setSid(String.valueOf(SID));
        Field authorization = AuthHeader.getAuthHeader(Progkey);
        TestUserInfo userInfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, info.getUserid());
        // get(0) takes the first service state returned for this userid with "1"; an empty list
        // makes it throw IndexOutOfBoundsException.
        Servicestate userServicestate = ServiceGateWayApi.getuserstate(servicegatewayUrl, info.getUserid(), "1").get(0); 
        AcquireTokenBean getTokenBean = new AcquireTokenBean(info.getUserid(), info.getHashpwd(),
                cookie,Arrays.asList(authorization));
        getTokenBean.setIsVerbos("1");
        Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl,getTokenBean, false, false, false);
        AccountInfo accountinfo = token.getAccountinfo();
        assertEquals(accountinfo.getAccount(), userInfo.getAccount());
        Servicestate servicestate = token.getServicestate();
        assertEquals(servicestate.getServiceid(),userServicestate.getServiceid());
	    assertEquals(servicestate.getUserstate(),userServicestate.getUserstate());
	    
	    
    }
    /**
     * For i from 1 to times, builds relayId as prefix + i, so "InfoTest" with 5 gives InfoTest1 to
     * InfoTest5.
     */
    private void addFileRelayIsSwitchAssigned(String tmpRelayId,String type,List<String> mediaRelatList,int times,String machineIp,String relayStatus) {
		String privateIp = machineIp;
		int switchassigned = 0;
    	for(int i=1;i<=times;i++){
			String relayId = tmpRelayId+i;
			// Deleting first means each id starts from no config row before the insert, including
			// ids left behind by an earlier run.
			RelyaConfigUtil.delete_FileRelayConfig(TestSystemEnviroment.getTestDataFactory().getEnv(),servicegatewayUrl, relayId);
			// The public address is machineIp + "/" + relayId, the private address is machineIp,
			// and switchassigned is 0.
			RelyaConfigUtil.intsert_FileRelayConfig(servicegatewayUrl, relayId, machineIp+"/"+relayId, privateIp, relayStatus, type,switchassigned);
			RelyaConfigUtil.delete_FileRelayHealthStatus(TestSystemEnviroment.getTestDataFactory().getEnv(),servicegatewayUrl, relayId);
			// insert dummy health status data
			RelyaConfigUtil.intsert_FileRelayHealthStatus(TestSystemEnviroment.getTestDataFactory().getEnv(),servicegatewayUrl, relayId, "77","88", "1", "1",
					  "0",relayStatus,"100");
			// Each id is added to the caller's list only after its rows are written.
			mediaRelatList.add(relayId);
		}
	}
    
	/**
	 * Deletes both the config row and the health status row for every id the add step recorded.
	 */
	private void rempveFileRelayIsSwitchAssigned(List<String> mediaRelatList) {
		
		for(String relayId:mediaRelatList){
			RelyaConfigUtil.delete_FileRelayConfig(TestSystemEnviroment.getTestDataFactory().getEnv(),servicegatewayUrl, relayId);
			RelyaConfigUtil.delete_FileRelayHealthStatus(TestSystemEnviroment.getTestDataFactory().getEnv(),servicegatewayUrl, relayId);
		}
	}
    
}
