/*
 * Integration tests for the service gateway's share-token call, and for what a share token can
 * read or write in folders owned by a regular test user. TestNG builds one instance per provider
 * row through factory(). The constructor stores that row's user and gateway URLs, seeds area
 * database SID rows for the shared SID and Progkey, then waits. Most tests build an
 * EeeStorageCookie and an Authorization Field, call ServiceGateWayApi.getsharetoken or
 * getsharetokenv2, and assert on the returned Token. The relay tests write relay config and health
 * rows through the two private helpers before the call and delete them afterwards, with fixed
 * sleeps between database writes and requests.
 */
package com.zallenor.test.servicegateway;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Attribute;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.client.http.AuthorizationHeader;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.IValidationProcess;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.HmacSHA1;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.qed.util.UUIDFactory;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.servicegateway.dataprovider.TestgetsharetokenProvider;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.RelyaConfigUtil;
import com.zallenor.test.util.db.SIDinfoUtil;
import com.zallenor.utils.crypto.CryptoException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.RandomStringUtils;
import org.jdom.JDOMException;
import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

/**
 * Each instance carries one user's credentials plus the plain, SSL and private gateway URLs, and
 * every test method reads these instance fields. The constant SID and Progkey pair is shared by
 * all instances, so each constructor run reseeds the same SID rows.
 */
@TestDescription(testname="Token")
@TestCaseType(name="token",service="servicegateway",testdatatype=TestDataType.TestUser)
public class Test_GetSareToken implements TestConstantCollection{
	public String serviceportalUrl;
	private String servicegatewayUrl;
	/**
	 * Derived once in the constructor by changePort(servicegatewayUrl). Every call that passes
	 * true as the first boolean uses this URL.
	 */
	private String servicegatewayUrl_ssl;
	/**
	 * Written as the type column of the relay config rows that addFileRelayIsSwitchAssigned
	 * inserts.
	 */
	private static String RELAYTYPE_MEDIA = "MEDIA";
	private static String RELAYTYPE_INFO= "INFO";
	public String servicegatewayUrlPrivate;
	private UserInfo info;
	private IValidationProcess validationProcess;
	/**
	 * Default SID seeded by the constructor and placed in the cookie by the tests that use the
	 * shared setup. The state tests further down seed and use their own SIDs instead.
	 */
	private static final long SID = 10014;
	private static final String Progkey = "PROGKEY_PLACEHOLDER";
	/**
	 * Expected userid of tokens returned for SID, checked only in getsharetoken_cache.
	 */
	private static final String ShareTokenUser = "contents202";
	public Test_GetSareToken(){
	}

	/**
	 * Each object in the returned array is run by TestNG as a separate test instance, built from
	 * the test case type annotated on this class.
	 */
	@Factory
	public Object[] factory() {

		return new TestgetsharetokenProvider(TestDataUtil.getTestCaseType(this)).provideData();
	}
	/**
	 * Database setup runs inside the constructor, so it repeats for every instance the factory
	 * produces, before any test on that instance runs. The order is: clear with a null sid, clear
	 * SID, then seed SID with Progkey and the values 0 and 1, then wait five seconds.
	 */
	public Test_GetSareToken(String serviceportalUrl, String servicegatewayUrl, String userid, String haspwd ,String servicegatewayUrlPrivate, IValidationProcess validationProcess) {
	
		this.info = new UserInfo();
		info.setUserid(userid);
		info.setHashpwd(haspwd);
		this.serviceportalUrl = serviceportalUrl;
		this.servicegatewayUrl = servicegatewayUrl;
		this.servicegatewayUrlPrivate = servicegatewayUrlPrivate;
		this.validationProcess =validationProcess;		
		this.servicegatewayUrl_ssl = changePort(servicegatewayUrl);
		
		SIDinfoUtil.clear_area_sidinfo(servicegatewayUrl, null);
		SIDinfoUtil.clear_area_sidinfo(this.servicegatewayUrl, String.valueOf(SID));
		// The same seeding call appears in the state tests with other last two values, namely
		// (0,0) and (1,1), against other SIDs.
		SIDinfoUtil.checkAreaDBSidInfo(this.servicegatewayUrl, SID, Progkey, 0, 1);
		sleep();
	}
	/**
	 * Returns StringUtil.changeUrlPort applied to url with a null port argument, and the
	 * constructor stores the result as servicegatewayUrl_ssl.
	 */
	private String changePort(String url){
		String ssl_port = null;
		return StringUtil.changeUrlPort(url, ssl_port);
	}
	/**
	 * Fixed five-second pause, used after each SID seeding and before the first request that
	 * relies on the seeded rows.
	 */
	public void sleep(){
		ThreadUtil.sleep_sec(5);
	}
	/**
	 * Plain-URL share token request with cookie SID and Progkey and a header built by AuthHeader
	 * from Progkey. The token's default-charset byte length must fall in 10..20 inclusive. For
	 * example, a 16-character ASCII token is 16 bytes and passes, while a 9-character one fails.
	 */
	@Test(description=" ")
public void getsharetoken() throws APIException, IOException ,CryptoException,JDOMException,CloneNotSupportedException {

		EeeStorageCookie cookie = new EeeStorageCookie();
		
		cookie.setSid(String.valueOf(SID));
		cookie.setProgkey(Progkey);
		Field authorization = AuthHeader.getAuthHeader(Progkey);
		// Across this class the first boolean is false with servicegatewayUrl and true with
		// servicegatewayUrl_ssl. The second is true for the shared SID and false in the per-SID
		// state tests.
		Token token = ServiceGateWayApi.getsharetoken(servicegatewayUrl, cookie, authorization,false, true);
		Assert.assertNotNull(token, "Can not be null");
		Assert.assertNotNull(token.getToken(), "Can not be null");
		Assert.assertTrue(token.getToken().getBytes().length <= 20 && token.getToken().getBytes().length >= 10);
		
}
	/**
	 * SSL variant in which the cookie carries only the SID and a client type, with no progkey.
	 * Only the presence of a token is asserted here, not its length.
	 */
	@Test(description=" ")
	public void getsharetoken_ssl() throws APIException, IOException ,CryptoException,JDOMException,CloneNotSupportedException {
		
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(SID));
		cookie.setClientType("aa");
		Field authorization = AuthHeader.getAuthHeader(Progkey);
		Token token = ServiceGateWayApi.getsharetoken(servicegatewayUrl_ssl, cookie, authorization, true, true);
		Assert.assertNotNull(token, "Can not be null");
		Assert.assertNotNull(token.getToken(), "Can not be null");
	}

	/**
	 * Inserts 5 MEDIA relays (MediaTest1..MediaTest5) and 4 INFO relays (InfoTest1..InfoTest4),
	 * all with status "0". It then waits 10 seconds and expects getsharetokenv2 to list exactly
	 * that many of each.
	 */
	@Test(description=" ")
	public void getsharetoken_mutirelay() throws APIException, IOException ,CryptoException,JDOMException,CloneNotSupportedException,InterruptedException {
	    List<String> mediaRelatList = new ArrayList<String>();
	    List<String> infoRelatList = new ArrayList<String>();
	    
	    String MACHINE_IP_INFO = "192.168.1.123:8080"; 
	    String mediaRelay = "MediaTest";
	    int mediaRelatSize = 5;
	    addFileRelayIsSwitchAssigned(mediaRelay, RELAYTYPE_MEDIA, mediaRelatList, mediaRelatSize,MACHINE_IP_INFO,"0");
	    
	    String infoRelay = "InfoTest";
	    int infoRelatSize = 4;
	    addFileRelayIsSwitchAssigned(infoRelay, RELAYTYPE_INFO, infoRelatList, infoRelatSize,MACHINE_IP_INFO,"0");
	    // Fixed pause between the relay database writes and the request that reads relay lists.
	    Thread.sleep(10000);
	    EeeStorageCookie cookie = new EeeStorageCookie();
	    cookie.setSid(String.valueOf(SID));
	    cookie.setProgkey(Progkey);
	    Field authorization = AuthHeader.getAuthHeader(Progkey);
	    
	    // Last argument "0" here and in the shuffle test; the isSwitchAssigned_off test passes "1"
	    // and expects a single media relay back.
	    Token rb = ServiceGateWayApi.getsharetokenv2(servicegatewayUrl, cookie, authorization, false, false, "0");
	    Assert.assertEquals(rb.getMediarelaylist().size(), mediaRelatSize);
	    Assert.assertEquals(rb.getInforelaylist().size(), infoRelatSize);
	    Assert.assertEquals(rb.getStatus(),0);
	    Assert.assertNotNull(rb.getUserid());
	    
	    // Cleanup runs only if every assertion above passed. A failed run leaves its rows, which
	    // the next addFileRelayIsSwitchAssigned call deletes per id before inserting again.
	    rempveFileRelayIsSwitchAssigned(mediaRelatList);
	    rempveFileRelayIsSwitchAssigned(infoRelatList);
	    Thread.sleep(10000);
	}
	
	/**
	 * Inserts MediaTest1..MediaTest8 and passes only if the returned media list is not in
	 * insertion order. If the server returns the eight ids in the order 1..8, the assertion fails.
	 * With a uniform shuffle that happens once in 8! = 40320 runs.
	 */
	@Test(description="Release 201311-01")
	public void getsharetoken_mutirelay_shuffle() throws APIException, IOException ,CryptoException,JDOMException,CloneNotSupportedException,InterruptedException {
	    List<String> mediaRelatList = new ArrayList<String>();
	    boolean shuffleCheck = false; 
	    String MACHINE_IP_INFO = "192.168.1.123:8080"; 
	    String mediaRelay = "MediaTest";
	    int mediaRelatSize = 8;
	    addFileRelayIsSwitchAssigned(mediaRelay, RELAYTYPE_MEDIA, mediaRelatList, mediaRelatSize,MACHINE_IP_INFO,"0");
	    Thread.sleep(10000);
	    EeeStorageCookie cookie = new EeeStorageCookie();
	    cookie.setSid(String.valueOf(SID));
	    cookie.setProgkey(Progkey);
	    Field authorization = AuthHeader.getAuthHeader(Progkey);
	    Token rb = ServiceGateWayApi.getsharetokenv2(servicegatewayUrl, cookie, authorization, false, false, "0");
	    Assert.assertEquals(rb.getStatus(),0);
	    Assert.assertNotNull(rb.getUserid());
	    Assert.assertEquals(rb.getMediarelaylist().size(), mediaRelatSize);
	    // i runs from 1 to mediaRelatSize while list index i-1 runs from 0, so position k is
	    // compared with MediaTest(k+1). The loop exits at the first mismatch.
	    for(int i=1; i<=mediaRelatSize; i++){
	    	if(!shuffleCheck){
	    		String tmp = (String) rb.getMediarelaylist().get(i - 1);
	    		// Keeps the text after the first "/", which drops the machine address prefix
	    		// written into the relay config. For an entry like host/MediaTest3 this gives
	    		// MediaTest3. If there is no "/", indexOf gives -1, the start becomes 0 and the
	    		// whole entry is compared.
	    		String checkContent = tmp.substring((tmp.indexOf("/")+1), tmp.length());
	    		if(!checkContent.equals(mediaRelay+i)){
	    			shuffleCheck = true;
	    			break;
	    		}
	    	}else{
	    		break;
	    	}
	    }
	    // shuffle data check
	    Assert.assertTrue(shuffleCheck);
	    
	    rempveFileRelayIsSwitchAssigned(mediaRelatList);
	    Thread.sleep(10000);
	}
	/**
	 * Same eight MEDIA relays as the shuffle test, but getsharetokenv2 is called with "1" and the
	 * media list must hold exactly one entry.
	 */
	@Test(description="Release 201311-01")
	public void getsharetoken_mutirelay_isSwitchAssigned_off() throws APIException, IOException ,CryptoException,JDOMException,CloneNotSupportedException,InterruptedException {
	    List<String> mediaRelatList = new ArrayList<String>();
	    String MACHINE_IP_INFO = "192.168.1.123:8080"; 
	    String mediaRelay = "MediaTest";
	    int mediaRelatSize = 8;
	    addFileRelayIsSwitchAssigned(mediaRelay, RELAYTYPE_MEDIA, mediaRelatList, mediaRelatSize,MACHINE_IP_INFO,"0");
	    Thread.sleep(10000);
	    EeeStorageCookie cookie = new EeeStorageCookie();
	    cookie.setSid(String.valueOf(SID));
	    cookie.setProgkey(Progkey);
	    Field authorization = AuthHeader.getAuthHeader(Progkey);
	    Token rb = ServiceGateWayApi.getsharetokenv2(servicegatewayUrl, cookie, authorization, false, false, "1");
	    Assert.assertEquals(rb.getStatus(),0);
	    Assert.assertNotNull(rb.getUserid());
	    Assert.assertEquals(rb.getMediarelaylist().size(), 1);
	    rempveFileRelayIsSwitchAssigned(mediaRelatList);
	    Thread.sleep(10000);
	}
/**
 * Three SSL share-token requests with one cookie must all return the same token and the
 * ShareTokenUser userid. The second request uses a freshly built header, and the third, made after
 * five seconds, reuses that second header.
 */
@Test(description=" ")
public void getsharetoken_cache() throws APIException, IOException ,CryptoException,JDOMException,CloneNotSupportedException {
	EeeStorageCookie cookie = new EeeStorageCookie();
	cookie.setSid(String.valueOf(SID));
	cookie.setProgkey(Progkey);
	Field authorization = AuthHeader.getAuthHeader(Progkey);
	Token token = ServiceGateWayApi.getsharetoken(servicegatewayUrl_ssl, cookie, authorization, true, true);
	Assert.assertNotNull(token, "Can not be null");
	Assert.assertNotNull(token.getToken(), "Can not be null");
	Assert.assertTrue(token.getToken().getBytes().length <=20 &&token.getToken().getBytes().length>=10);
	Token _token;
	authorization = AuthHeader.getAuthHeader(Progkey);
	_token = ServiceGateWayApi.getsharetoken(servicegatewayUrl_ssl, cookie, authorization,  true, true);
	Assert.assertNotNull(_token, "Can not be null");
	Assert.assertNotNull(_token.getToken(), "Can not be null");
	Assert.assertTrue(_token.getToken().getBytes().length <=20 &&token.getToken().getBytes().length>=10);
	Assert.assertEquals(_token.getToken(),token.getToken());
	
	ThreadUtil.sleep_sec(5);
	token = ServiceGateWayApi.getsharetoken(servicegatewayUrl_ssl, cookie, authorization, true, true);
	Assert.assertNotNull(_token, "Can not be null");
	Assert.assertNotNull(_token.getToken(), "Can not be null");
	Assert.assertTrue(_token.getToken().getBytes().length <=20 &&token.getToken().getBytes().length>=10);
	Assert.assertTrue(_token.getToken().equals(token.getToken()));
	Assert.assertEquals(token.getUserid(), ShareTokenUser);
	Assert.assertEquals(_token.getUserid(), ShareTokenUser);
	
}

/**
 * The owner logs in and creates a folder under parent "0" with a subfolder of the same name. The
 * owner uploads 10013 random bytes into the folder, shares it and overwrites its attributes. A
 * share token is then expected to read the entry info and attributes, find the subfolder and
 * download the owner's file, while its own upload into the folder returns 218.
 */
@Test(description="")
public void getEntryinfo_with_shared_folder() throws APIException, IOException ,CryptoException,JDOMException,CloneNotSupportedException {
	final long size = 10013;
	UserInfo _info = this.info;
	Token ownerToken = ServiceGateWayApi.requsetToken(servicegatewayUrl, _info.getUserid(), _info.getHashpwd());
	String name = FileRelayUtil.createTestFolderName();
	String folderid = FileRelayApi.folderCreate(ownerToken, _info.getUserid(), "0",name);
	String _folderid = FileRelayApi.folderCreate(ownerToken, _info.getUserid(), folderid,name);
	Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(ownerToken.getWebrelay(), ownerToken.getToken(), folderid, FileRelayUtil.createTestFileName(),new RandomByteGenerateInputStream(size),8*1024);
	// Shares folderid; the ispublic "1" assertion just below depends on this call.
	FileRelayApi.setshareentry(ownerToken, _info.getUserid(), "0", folderid);
	
	Entryinfo info = FileRelayApi.getEntryinfo(ownerToken, _info.getUserid(), true, folderid, true);
	Assert.assertEquals(info.getStatus(),0);
	Assert.assertEquals(info.getIspublic(), "1");
	Assert.assertEquals(info.getRealdisplay(), name);
	Assert.assertNotNull(info.getAttribute());
	// Arbitrary strings, not real timestamps. The test only checks that the share-token read below
	// returns them unchanged.
	Attribute attribute = new Attribute();
	attribute.setCreationtime("123");
	attribute.setLastaccesstime("789");
	attribute.setLastwritetime("abc");
	attribute.setX_restrictlocale("efg");
	FileRelayApi.folderUpdateaAtribute(ownerToken, _info.getUserid(), folderid, null, null, attribute);
	
	EeeStorageCookie cookie = new EeeStorageCookie();
	cookie.setSid(String.valueOf(SID));
	cookie.setProgkey(Progkey);
	Field authorization = AuthHeader.getAuthHeader(Progkey);
	Token token = ServiceGateWayApi.getsharetoken(servicegatewayUrl_ssl, cookie, authorization, true, true);
	// The same entry info call as the owner's, but with the share token and that token's own
	// userid. It must see the attributes the owner wrote above.
	info = FileRelayApi.getEntryinfo(token, token.getUserid(), true, folderid, true);
	Assert.assertEquals(info.getStatus(),0);
	Assert.assertEquals(info.getIspublic(), "1");
	Assert.assertEquals(info.getRealdisplay(), name);
	Assert.assertNotNull(info.getAttribute());
	Assert.assertEquals(info.getAttribute().getCreationtime(), attribute.getCreationtime());
	Assert.assertEquals(info.getAttribute().getLastaccesstime(), attribute.getLastaccesstime());
	Assert.assertEquals(info.getAttribute().getLastwritetime(), attribute.getLastwritetime());
	Assert.assertEquals(info.getAttribute().getX_restrictlocale(), attribute.getX_restrictlocale());
	
	FolderBase folderBase = FileRelayApi.findfolder(token, token.getUserid(), folderid, _folderid);
	
	Assert.assertNotNull(folderBase);
	Assert.assertEquals(folderBase.getId(), _folderid);
	// A zero-byte upload into the shared folder with the share token. The expected status 218
	// differs from the 0 statuses of the reads above.
	Finishbinaryupload _finishbinaryupload = WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), folderid, FileRelayUtil.createTestFileName(),new RandomByteGenerateInputStream(0),8*1024);
	
	Assert.assertEquals(_finishbinaryupload.getStatus(), 218);
	
	
	ByteArrayOutputStream bos = new ByteArrayOutputStream();
	
	WebRelayApi.webrelay_directdownload_OutputStream(token.getWebrelay(), token.getToken(), finishbinaryupload.getFileid(), bos);
	
	// Downloads the owner's uploaded file with the share token. The int array length widens to
	// long to match size, so both sides compare as 10013.
	Assert.assertEquals(bos.toByteArray().length, size);
	
	
	
	

}
/**
 * Same owner setup without sharing, so ispublic must be "0". The share token's entry info request
 * for the folder is expected to return 218, and its request for the uploaded file is expected to
 * return 219.
 */
@Test(description="")
public void getEntryinfo_with_notshared() throws APIException, IOException ,CryptoException,JDOMException,CloneNotSupportedException {
	final long size = 10013;
	UserInfo _info = this.info;
	Token ownerToken = ServiceGateWayApi.requsetToken(servicegatewayUrl, _info.getUserid(), _info.getHashpwd());
	String name = FileRelayUtil.createTestFolderName();
	String folderid = FileRelayApi.folderCreate(ownerToken, _info.getUserid(), "0",name);
	
	Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(ownerToken.getWebrelay(), ownerToken.getToken(), folderid, FileRelayUtil.createTestFileName(),new RandomByteGenerateInputStream(size),8*1024);
	
	Entryinfo info = FileRelayApi.getEntryinfo(ownerToken, _info.getUserid(), true, folderid, true);
	Assert.assertEquals(info.getStatus(),0);
	Assert.assertEquals(info.getIspublic(), "0");
	Assert.assertEquals(info.getRealdisplay(), name);
	Assert.assertNotNull(info.getAttribute());
	Attribute attribute = new Attribute();
	attribute.setCreationtime("123");
	attribute.setLastaccesstime("789");
	attribute.setLastwritetime("abc");
	attribute.setX_restrictlocale("efg");
	FileRelayApi.folderUpdateaAtribute(ownerToken, _info.getUserid(), folderid, null, null, attribute);
	
	EeeStorageCookie cookie = new EeeStorageCookie();
	cookie.setSid(String.valueOf(SID));
	cookie.setProgkey(Progkey);
	Field authorization = AuthHeader.getAuthHeader(Progkey);
	Token token = ServiceGateWayApi.getsharetoken(servicegatewayUrl_ssl, cookie, authorization, true, true);
	info = FileRelayApi.getEntryinfo(token, token.getUserid(), true, folderid, false);
	Assert.assertEquals(info.getStatus(),218);
	
	// Third argument false and the file id instead of the folder id, unlike the folder lookup just
	// above.
	info = FileRelayApi.getEntryinfo(token, token.getUserid(), false, finishbinaryupload.getFileid(), false);
	Assert.assertEquals(info.getStatus(),219);
}

/**
 * Seeds a fresh SID with a random progkey and the values 0 and 0. A cookie holding only that SID,
 * with a header signed by the new progkey, must still yield a 10..20 byte token.
 */
@Test(description="")
public void getsharetoken_sid_state_not_approve() throws APIException, IOException ,CryptoException,JDOMException,CloneNotSupportedException {
	long sid = 78780;
	// A new UUID on each run, so a signature can only match the row seeded just below.
	String progkey = UUIDFactory.getRadomUUIDFactory().getUuid();
	
	SIDinfoUtil.clear_area_sidinfo(servicegatewayUrl, String.valueOf(sid));
	SIDinfoUtil.checkAreaDBSidInfo(servicegatewayUrl, sid, progkey, 0, 0);
	
	sleep();
	EeeStorageCookie cookie = new EeeStorageCookie();
	cookie.setSid(String.valueOf(sid));
	Field authorization = AuthHeader.getAuthHeader(progkey);
	Token token = ServiceGateWayApi.getsharetoken(servicegatewayUrl_ssl, cookie, authorization, true, false);
	Assert.assertNotNull(token, "Can not be null");
	Assert.assertNotNull(token.getToken(), "Can not be null");
	Assert.assertTrue(token.getToken().getBytes().length <=20 &&token.getToken().getBytes().length>=10);
}

/**
 * SID 9999 is seeded with 1 and 1, and the Authorization value is the literal "AAA" instead of a
 * signed header. The call must return status 5 with no token. Both inputs differ from the success
 * path, so this case alone does not show which one produces status 5.
 */
@Test(description="")
public void getsharetoken_sid_state_not_0() throws APIException, IOException ,CryptoException,JDOMException,CloneNotSupportedException {
	long sid = 9999;
	String progkey = "777___";
	
	SIDinfoUtil.clear_area_sidinfo(servicegatewayUrl, String.valueOf(sid));
	SIDinfoUtil.checkAreaDBSidInfo(servicegatewayUrl, sid,progkey, 1, 1);
	
	sleep();
	EeeStorageCookie cookie = new EeeStorageCookie();
	cookie.setSid(String.valueOf(sid));
	cookie.setProgkey(progkey);
	Field authorization = new Field();
    authorization.setName("Authorization");
    authorization.setValue("AAA");

	Token token = ServiceGateWayApi.getsharetoken(servicegatewayUrl_ssl, cookie, authorization, true, false);
	Assert.assertNotNull(token, "Can not be null");
	Assert.assertNull(token.getToken());
	Assert.assertEquals(token.getStatus(), 5);
	
}

/**
 * Builds a signed header by hand with every usual field but signature_method set to "HMAC-SHA11"
 * instead of "HMAC-SHA1", and expects status 5 with no token.
 */
@Test(description="")
public void getsharetoken_sid_state_ceck_header_signature_method() throws APIException, IOException ,CryptoException,JDOMException,CloneNotSupportedException {
	long sid = 10100;
	String progkey = "777___";
	
	SIDinfoUtil.clear_area_sidinfo(servicegatewayUrl, String.valueOf(sid));
	SIDinfoUtil.checkAreaDBSidInfo(servicegatewayUrl, sid,progkey, 0, 1);
	
	sleep();
	EeeStorageCookie cookie = new EeeStorageCookie();
	cookie.setSid(String.valueOf(sid));
	cookie.setProgkey(progkey);
	Field authorization = new Field();
    authorization.setName("Authorization");
    AuthorizationHeader header = new AuthorizationHeader();
    header.put("signature_method",  "HMAC-SHA11");
    long timesamp = System.currentTimeMillis();
    header.put("timestamp",String.valueOf(timesamp));
    String random = RandomStringUtils.random(20, true,true);
    header.put("nonce", random);
    
    // The signature is computed before it is put into the header, so the signed string excludes
    // it. The steps are: join the fields with '&', URL-encode as UTF-8, take HMAC-SHA1 keyed by
    // the progkey bytes, then URL-encode the result.
    String format = header.format(String.valueOf('&'), null, true, true);
    format = HmacSHA1.getHmacSha1(URLEncoder.encode(format, "utf-8").getBytes(), progkey.getBytes());
    header.put("signature" ,URLEncoder.encode(format,"utf-8"));
    // The final header value is rendered only after signature is added, so it carries all fields,
    // including the signature.
    authorization.setValue(header.format(false));

	Token token = ServiceGateWayApi.getsharetoken(servicegatewayUrl_ssl, cookie, authorization, true, false);
	Assert.assertNotNull(token, "Can not be null");
	Assert.assertNull(token.getToken());
	Assert.assertEquals(token.getStatus(), 5);
	
}

/**
 * Same construction as the signature-method test but with valid HMAC-SHA1 and no timestamp field
 * at all. The expected result is status 5 with no token.
 */
@Test(description="")
public void getsharetoken_sid_state_ceck_header_timestamp() throws APIException, IOException ,CryptoException,JDOMException,CloneNotSupportedException {
	long sid = 11111;
	String progkey = "777___";
	
	SIDinfoUtil.clear_area_sidinfo(servicegatewayUrl, String.valueOf(sid));
	SIDinfoUtil.checkAreaDBSidInfo(servicegatewayUrl, sid,progkey, 0, 1);
	
	sleep();
	EeeStorageCookie cookie = new EeeStorageCookie();
	cookie.setSid(String.valueOf(sid));
	cookie.setProgkey(progkey);
	Field authorization = new Field();
    authorization.setName("Authorization");
    AuthorizationHeader header = new AuthorizationHeader();
    header.put("signature_method",  "HMAC-SHA1");
    String random = RandomStringUtils.random(20, true,true);
    header.put("nonce", random);
    
    String format = header.format(String.valueOf('&'), null, true, true);
    format = HmacSHA1.getHmacSha1(URLEncoder.encode(format, "utf-8").getBytes(), progkey.getBytes());
    header.put("signature" ,URLEncoder.encode(format,"utf-8"));
    authorization.setValue(header.format(false));

	Token token = ServiceGateWayApi.getsharetoken(servicegatewayUrl_ssl, cookie, authorization, true, false);
	Assert.assertNotNull(token, "Can not be null");
	Assert.assertNull(token.getToken());
	Assert.assertEquals(token.getStatus(), 5);
	
}
/**
 * Valid method and timestamp but no nonce field. The signature covers only the fields that are
 * present, and the call must still return status 5.
 */
@Test(description="")
public void getsharetoken_sid_state_ceck_header_nonce() throws APIException, IOException ,CryptoException,JDOMException,CloneNotSupportedException {
	long sid = 11123;
	String progkey = "777___";
	
	SIDinfoUtil.clear_area_sidinfo(servicegatewayUrl, String.valueOf(sid));
	SIDinfoUtil.checkAreaDBSidInfo(servicegatewayUrl, sid,progkey, 0, 1);
	
	sleep();
	EeeStorageCookie cookie = new EeeStorageCookie();
	cookie.setSid(String.valueOf(sid));
	cookie.setProgkey(progkey);
	Field authorization = new Field();
    authorization.setName("Authorization");
    AuthorizationHeader header = new AuthorizationHeader();
    header.put("signature_method",  "HMAC-SHA1");
    long timesamp = System.currentTimeMillis();
    header.put("timestamp",String.valueOf(timesamp));
    
    
    String format = header.format(String.valueOf('&'), null, true, true);
    format = HmacSHA1.getHmacSha1(URLEncoder.encode(format, "utf-8").getBytes(), progkey.getBytes());
    header.put("signature" ,URLEncoder.encode(format,"utf-8"));
    authorization.setValue(header.format(false));

	Token token = ServiceGateWayApi.getsharetoken(servicegatewayUrl_ssl, cookie, authorization, true, false);
	Assert.assertNotNull(token, "Can not be null");
	Assert.assertNull(token.getToken());
	Assert.assertEquals(token.getStatus(), 5);
	
}
/**
 * Timestamp and nonce are present but empty strings. This case seeds without clearing the SID
 * first, unlike the tests above, and expects status 5.
 */
@Test(description="")
public void getsharetoken_sid_state_ceck_header() throws APIException, IOException ,CryptoException,JDOMException,CloneNotSupportedException {
	long sid = 13131;
	String progkey = "777___";
	
	SIDinfoUtil.checkAreaDBSidInfo(servicegatewayUrl, sid,progkey, 0, 1);
	
	sleep();
	EeeStorageCookie cookie = new EeeStorageCookie();
	cookie.setSid(String.valueOf(sid));
	cookie.setProgkey(progkey);
	Field authorization = new Field();
    authorization.setName("Authorization");
    AuthorizationHeader header = new AuthorizationHeader();
    header.put("signature_method",  "HMAC-SHA1");
    header.put("timestamp","");
    header.put("nonce","");
    
    
    String format = header.format(String.valueOf('&'), null, true, true);
    format = HmacSHA1.getHmacSha1(URLEncoder.encode(format, "utf-8").getBytes(), progkey.getBytes());
    header.put("signature" ,URLEncoder.encode(format,"utf-8"));
    authorization.setValue(header.format(false));

	Token token = ServiceGateWayApi.getsharetoken(servicegatewayUrl_ssl, cookie, authorization, true, false);
	Assert.assertNotNull(token, "Can not be null");
	Assert.assertNull(token.getToken());
	Assert.assertEquals(token.getStatus(), 5);
	
}	
/**
 * The header matches the empty timestamp and nonce case, and the cookie SID is an empty string.
 * The seeded SID 13431 is never referenced by the request, which must return status 5 with no
 * token.
 */
@Test(description="")
public void getsharetoken_null_sid() throws APIException, IOException ,CryptoException,JDOMException,CloneNotSupportedException {
	long sid = 13431;
	String progkey = "777___";
	
	SIDinfoUtil.checkAreaDBSidInfo(servicegatewayUrl, sid,progkey, 0, 1);
	
	sleep();
	EeeStorageCookie cookie = new EeeStorageCookie();
	cookie.setSid("");
	cookie.setProgkey(progkey);
	Field authorization = new Field();
    authorization.setName("Authorization");
    AuthorizationHeader header = new AuthorizationHeader();
    header.put("signature_method",  "HMAC-SHA1");
    header.put("timestamp","");
    header.put("nonce","");
    
    
    String format = header.format(String.valueOf('&'), null, true, true);
    format = HmacSHA1.getHmacSha1(URLEncoder.encode(format, "utf-8").getBytes(), progkey.getBytes());
    header.put("signature" ,URLEncoder.encode(format,"utf-8"));
    authorization.setValue(header.format(false));

	Token token = ServiceGateWayApi.getsharetoken(servicegatewayUrl_ssl, cookie, authorization, true, false);
	Assert.assertNotNull(token, "Can not be null");
	Assert.assertNull(token.getToken());
	Assert.assertEquals(token.getStatus(), 5);
	
}

	/**
	 * For i = 1..times it builds relayId = tmpRelayId + i; for example MediaTest with times 3
	 * gives MediaTest1, MediaTest2 and MediaTest3. For each id it deletes and reinserts one config
	 * row, addressed machineIp/relayId with switchassigned 0, and one health row, both with
	 * relayStatus. It appends every id to relayList for later removal, and with times below 1 it
	 * adds nothing.
	 */
	private void addFileRelayIsSwitchAssigned(String tmpRelayId, String type, List<String> relayList, int times, String machineIp,String relayStatus){
		 String privateIp = machineIp;
		 int switchassigned = 0;
		 for(int i=1; i<=times; i++){
			   
			 String relayId = tmpRelayId+(i);
			 // Delete before insert, so ids left by an earlier failed run are replaced and not
			 // duplicated.
			 RelyaConfigUtil.delete_FileRelayConfig(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegatewayUrl, relayId);
			 RelyaConfigUtil.intsert_FileRelayConfig(servicegatewayUrl, relayId, machineIp+"/"+ relayId, privateIp, relayStatus, type, switchassigned);
			 RelyaConfigUtil.delete_FileRelayHealthStatus(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegatewayUrl, relayId);
			 RelyaConfigUtil.intsert_FileRelayHealthStatus(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegatewayUrl, relayId, "77", "88", "1", "1", "0", relayStatus, "100");
			 relayList.add(relayId);
		 }
	}
	/**
	 * Deletes the config and health rows for each id, pausing 100 ms between ids. relayList itself
	 * is left unchanged.
	 */
	private void rempveFileRelayIsSwitchAssigned(List<String>relayList) throws InterruptedException{
		for(String relayId: relayList){
			RelyaConfigUtil.delete_FileRelayConfig(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegatewayUrl, relayId);
			RelyaConfigUtil.delete_FileRelayHealthStatus(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegatewayUrl, relayId);
			Thread.sleep(100);
		}
	}
	
}
