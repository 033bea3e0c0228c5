/*
 * Static helpers that drive service-gateway calls from tests and return what came back as beans or
 * status codes. Each method gets a named Api template from SystemEnviroment, fills its request
 * fields (and sometimes cookie, header, SSL mode or encryption), gets an HttpClientService for the
 * URL, calls process, and then reads the response FieldSet. Many methods check the result with
 * TestNG assertions, either that the status is 0 or that api.validation() is 0, so a failed call
 * throws AssertionError instead of returning. The token-request overloads all end in tokenProcess,
 * which binds a Token and adds package, team, account and service-state beans through the init_
 * helpers. Each call builds its own Api, so no request state carries from one call to the next.
 */
package com.zallenor.test.api;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.AccountInfo;
import com.zallenor.qed.bean.Backuppc;
import com.zallenor.qed.bean.Feature;
import com.zallenor.qed.bean.FeatureList;
import com.zallenor.qed.bean.Getenterpriseusage;
import com.zallenor.qed.bean.Getenterpriseusage_User;
import com.zallenor.qed.bean.PackageInfo;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.Servicestate;
import com.zallenor.qed.bean.Statistics;
import com.zallenor.qed.bean.TeamMember;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.ThirdPartyToken;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.bean.UserState;
import com.zallenor.qed.bean.merchandise.ListMerchandiseBean;
import com.zallenor.qed.bean.merchandise.MerchandiseBean;
import com.zallenor.qed.bean.merchandise.MerchandiseTraitBean;
import com.zallenor.qed.businessrule.SIDEnum;
import com.zallenor.qed.client.HealthReport;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.client.http.XOmniParameter;
import com.zallenor.qed.core.AESCipherFactory;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.DESedeEncryption;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FieldSetBinder;
import com.zallenor.qed.util.FieldSetListBuilder;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.qed.xml.XmlToFieldSet;
import com.zallenor.test.bean.GetloginhistoryBean;
import com.zallenor.test.bean.GetloginhistoryList;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.bean.Shareddownloadquota;
import com.zallenor.test.bean.UserAgreementBean;
import com.zallenor.test.bean.base.TokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.CaptchaUtil;
import com.zallenor.test.util.FeatureListUtil;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.utils.codec.Base64;
import com.zallenor.utils.codec.MD5;
import com.zallenor.utils.crypto.CryptoException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jdom.JDOMException;
import org.testng.Assert;

/**
 * Every member is static. The only fields are the two public static strings Day and Space; every
 * other value lives in locals of one call.
 */
public class ServiceGateWayApi  implements TestConstantCollection{
	
	/**
	 * @Description: 就是注册 Package 起源于 Activation
	 * @param userInfo
	 * @return
	 * @throws APIException 
	 */
	public static int activation(String servicegatewayUrl, TestUserInfo userInfo) throws APIException, IOException {
		// The Activation template is filled in two steps. initialRequest binds the package bean
		// under the packageinfo element, and then the top-level userid, account and language each
		// get a single value.
		Api api = SystemEnviroment.getApi(
				"servicegateway.Activation");
		api.initialRequest("packageinfo",userInfo.getPackageinfo());  
		api.getRequest().keepOneValueat("userid", userInfo.getUserid());
		api.getRequest().keepOneValueat("account", userInfo.getAccountstr());
		api.getRequest().keepOneValueat("language", userInfo.getLanguage());
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		// Both assertions must pass before the return, so this method can only return 0. Any
		// non-zero status or schema mismatch throws AssertionError with the Api's message.
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		return api.getReponse().getStatus();
	}

	/**
	 * Shortest form. It skips schema validation (checkfield false) but still asserts status 0, and
	 * it allows the captcha retry through the longer overloads.
	 */
	public static Token requsetToken(String servicegatewayUrl, String userid, String hashpwd)throws APIException, IOException {
		return requsetToken(servicegatewayUrl,userid,hashpwd,false,true); 
	}
	/**
	 * Adds the checkfield choice and keeps the status assertion on.
	 */
	public static Token requsetToken(String servicegatewayUrl, String userid, String hashpwd,boolean checkfield)throws APIException, IOException {
		return requsetToken(servicegatewayUrl,userid,hashpwd,checkfield,true);
	} 
	
	/**
	 * Lets the caller turn off the status assertion, for example to inspect a failing status on
	 * the returned Token. Session and auxiliary-password fields are left null.
	 */
	public static Token requsetToken(String servicegatewayUrl, String userid, String hashpwd,boolean checkfield, boolean checkstatus) throws APIException, IOException {
		return requsetToken(servicegatewayUrl,userid,hashpwd,checkfield,checkstatus,null,null,null);
	}
	/**
	 * Passes runCaptcha true, so a 508 status asks for a captcha code when checkstatus is also
	 * true.
	 */
	public static Token requsetToken(String servicegatewayUrl, String userid, String hashpwd,boolean checkfield, boolean checkstatus, String sessionid,String auxpasswordtype,String auxpassword) throws APIException, IOException {
		return requsetToken(servicegatewayUrl,userid,hashpwd,checkfield,checkstatus,sessionid,auxpasswordtype,auxpassword,true);
	}
		

	/**
	 * @param servicegatewayUrl 
	 * @param userid
	 * @param hashpwd
	 * @param checkfield
	 * @param checkstatus
	 * @param auxpasswordtype auxpasswordtype
	 * @param auxpassword
	 * @return
	 * @throws APIException
	 */
	public static Token requsetToken(String servicegatewayUrl, String userid, String hashpwd,boolean checkfield, boolean checkstatus, String sessionid,String auxpasswordtype,String auxpassword,boolean runCaptcha) throws APIException, IOException {
		// The X-Omni header parameter defaults to null here, so no extra request property is
		// added.
		return requsetToken(servicegatewayUrl,userid,hashpwd,checkfield,checkstatus,sessionid,auxpasswordtype,auxpassword,runCaptcha,null);
	}
	/**
	 * The token string defaults to null, so the request's token field is written from null.
	 */
	public static Token requsetToken(String servicegatewayUrl, String userid, String hashpwd,boolean checkfield, boolean checkstatus, String sessionid,String auxpasswordtype,String auxpassword,boolean runCaptcha,XOmniParameter  xOmniParameter) throws APIException, IOException {
		return requsetToken(servicegatewayUrl,userid,hashpwd,checkfield,checkstatus,sessionid,auxpasswordtype,auxpassword,runCaptcha,xOmniParameter,null);
	}
	/**
	 * Each call takes a fresh RequestToken template. authdomain is passed as null, and the later
	 * overloads set symmetrypwd to null and isverbos to "0".
	 */
	public static Token requsetToken(String servicegatewayUrl, String userid, String hashpwd,boolean checkfield, boolean checkstatus, String sessionid,String auxpasswordtype,String auxpassword,boolean runCaptcha,XOmniParameter  xOmniParameter,String tokenstr) throws APIException, IOException {
		Api api=SystemEnviroment.getApi("servicegateway.RequestToken");
		Token token = tokenProcess(servicegatewayUrl, userid, hashpwd, checkfield, checkstatus, sessionid, auxpasswordtype, auxpassword,null,runCaptcha,xOmniParameter,tokenstr, api);
		return token;
	}

	/**
	 * @param servicegatewayUrl
	 * @param userid
	 * @param hashpwd
	 * @param checkfield
	 * @param checkstatus
	 * @param sessionid
	 * @param auxpasswordtype
	 * @param auxpassword
	 * @param api
	 * @return
	 * @throws APIException
	 * @throws IOException
	 * @throws MalformedURLException
	 * @throws UnsupportedEncodingException
	 */
	private static Token tokenProcess(String servicegatewayUrl,
			String userid, String hashpwd, boolean checkfield,
			boolean checkstatus, String sessionid, String auxpasswordtype,
			String auxpassword, String authdomain,boolean runCaptcha,XOmniParameter  xOmniParameter,String tokenstr,
			Api api)
			throws APIException, IOException, MalformedURLException,
			UnsupportedEncodingException {
		// Adds a null symmetrypwd and forwards to the overload that also sets the verbosity flag.
		return tokenProcess(servicegatewayUrl, userid, hashpwd, checkfield,
				checkstatus, sessionid,auxpasswordtype, auxpassword, authdomain, null, runCaptcha, xOmniParameter, tokenstr, api);
	}
	
	private static Token tokenProcess(String servicegatewayUrl,
			String userid, String hashpwd, boolean checkfield,
			boolean checkstatus, String sessionid, String auxpasswordtype,
			String auxpassword, String authdomain, String symmetrypwd,
			boolean runCaptcha,XOmniParameter  xOmniParameter,String tokenstr,
			Api api)
			throws APIException, IOException, MalformedURLException,
			UnsupportedEncodingException {
		// Fixes isverbos to "0", so the core overload below does not bind accountinfo or
		// servicestate for these callers.
		return tokenProcess(servicegatewayUrl, userid, hashpwd, "0", checkfield,
				checkstatus, sessionid,auxpasswordtype, auxpassword, authdomain, symmetrypwd, runCaptcha, xOmniParameter, tokenstr, api);
	}
	
	private static Token tokenProcess(String servicegatewayUrl,
			String userid, String hashpwd,String isverbos, boolean checkfield,
			boolean checkstatus, String sessionid, String auxpasswordtype,
			String auxpassword, String authdomain, String symmetrypwd,
			boolean runCaptcha,XOmniParameter  xOmniParameter,String tokenstr,
			Api api)
			throws APIException, IOException, MalformedURLException,
			UnsupportedEncodingException {
		// A UserInfo holding only userid, hashpwd and symmetrypwd is bound into the template by
		// initialRequest. The single-value fields written next then overwrite or add the remaining
		// request elements.
		UserInfo info = new UserInfo();
		info.setUserid(userid);
		info.setHashpwd(hashpwd);
		info.setSymmetrypwd(symmetrypwd);
		api.initialRequest(info);
		// The optional fields are written straight from the arguments with no null check, so for
		// the shorter overloads they carry whatever keepOneValueat makes of null.
		api.getRequest().keepOneValueat("sessionid", sessionid);
		api.getRequest().keepOneValueat("token", tokenstr);
		api.getRequest().keepOneValueat("auxpasswordtype", auxpasswordtype);
		api.getRequest().keepOneValueat("auxpassword", auxpassword);
		api.getRequest().keepOneValueat("authdomain", authdomain);	
		api.getRequest().keepOneValueat("isverbos", isverbos);	
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl,api);
		// The X-Omni value is added as a request property on the service before process runs.
		// Setting it after process would have no effect on this call.
		if(xOmniParameter!=null){
			service.addRequestProperty(XOmniParameter.XOmniParameter, xOmniParameter.formatCookie());
		}
		// After process the response FieldSet is read from api.getReponse(). Every check below
		// reads that same object.
		service.process(api);		
		if(checkstatus){
			// Captcha path: this runs only when status checking and runCaptcha are both on and the
			// status is 508. An interim Token is bound to get the captcha URL and the server
			// session id, and CaptchaUtil returns the code the user typed in.
			if(runCaptcha&&api.getReponse().getStatus()==508){
				Token t=new FieldSetBinder<Token>(api.getReponse(),Token.class).getBean();
				String code = CaptchaUtil.showinputcaptcha(t.getAuxpasswordurl());	
				// When a code comes back, the retry goes through the TokenBean-based tokenProcess.
				// Only userid, hashpwd, the new session id, auxpasswordtype and the code are
				// carried over. runCaptcha stays true, so another 508 prompts again. An empty code
				// falls through to the status assertion, which then fails because the status is
				// 508.
				if(!StringUtil.isNullString(code))
					return tokenProcess(servicegatewayUrl,new RequestTokenBean(userid,hashpwd,t.getSessionid(),auxpasswordtype,code), checkfield, checkstatus,true);
			}
			Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		}
		// Schema validation runs only when the caller asked for field checks. It runs after the
		// status check, so a bad status is reported first.
		if(checkfield){
			Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		}		
		// The Token is bound from the top-level response fields. The nested elements are then
		// attached separately, because the binder does not fill them in.
		Token token = new FieldSetBinder<Token>(api.getReponse(),Token.class).getBean();
		Assert.assertNotNull(token, "Can not be null");
		token.setPackageinfo(init_PACKAGEINFO(api.getReponse()));
		token.setMemberinfo(init_TeamMember(api.getReponse()));
		// Account info and service state are bound only when isverbos is "1".
		if(isverbos.equals("1"))
		{
			token.setAccountinfo(init_AccountInfo(api.getReponse()));
			token.setServicestate(init_ServiceState(api.getReponse()));
		}
		// The package check is tied to checkfield, so a call without field checks may return a
		// Token whose package info is null.
		if (checkfield) {
			Assert.assertNotNull(token.getPackageinfo(), "Package can not be null");
		}
		// The userid comes from the argument, not from the response. The status is copied so that
		// callers with checkstatus false can still see it.
		token.setUserid(userid);
		token.setStatus(api.getReponse().getStatus());
		return token;
	}
	
	/**
	 * 
	 * @param servicegatewayUrl
	 * @param getTokenBean
	 * @param checkField
	 * @param checkStatus
	 * @param runCaptcha
	 * @return
	 * @throws APIException
	 * @throws IOException
	 * @throws MalformedURLException
	 * @throws UnsupportedEncodingException
	 */
	public static Token tokenProcess(String servicegatewayUrl,TokenBean getTokenBean, boolean checkField,boolean checkStatus, boolean runCaptcha)
			throws APIException, IOException, MalformedURLException,
			UnsupportedEncodingException {
		// The TokenBean has already built and filled the Api, so this overload only sends it. The
		// X-Omni property and the captcha retry work as in the private overload.
		Api api = getTokenBean.getApi();
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				servicegatewayUrl, api);
		if (getTokenBean.getxOmniParameter() != null) {
			service.addRequestProperty(
					XOmniParameter.XOmniParameter,
					getTokenBean.getxOmniParameter().formatCookie());
		}
		service.process(api);
		if (checkStatus) {
			if (runCaptcha && api.getReponse().getStatus() == 508) {
				Token t = new FieldSetBinder<Token>(api.getReponse(),
						Token.class).getBean();
				String code = CaptchaUtil.showinputcaptcha(t
						.getAuxpasswordurl());
				// The retry recurses into this same method with a fresh RequestTokenBean, keeping
				// the caller's check flags and forcing runCaptcha to true.
				if (!StringUtil.isNullString(code))
					return tokenProcess(
							servicegatewayUrl,
							new RequestTokenBean(getTokenBean.getUserId(),
									getTokenBean.getHashPwd(), t.getSessionid(),
									getTokenBean.getAuxPasswordType(), code),
							checkField, checkStatus, true);
			}
			Assert.assertEquals(api.getReponse().getStatus(), 0, api
					.getStatusCodeMessage());
		}
		// getToken fills in more than the private path does: relay lists, the third-party token,
		// and a userid taken from the response.
		Token token = getToken(api.getReponse());
		// getIsVerbos is compared as a string, so only an exact "1" adds account info and service
		// state.
		if (getTokenBean.getIsVerbos().equals("1")) {
			token.setAccountinfo(init_AccountInfo(api.getReponse()));
			token.setServicestate(init_ServiceState(api.getReponse()));
		}
		// Here the package-null assertion comes before schema validation, and both depend on
		// checkField alone.
		if (checkField) {
			Assert.assertNotNull(token.getPackageinfo(),
					"Package can not be null");
			Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		}
		return token;
	}

	public static Token obtainToken(String servicegatewayUrl,String userid,String accesscode,ACookie cookie,Field header,boolean ssl) throws APIException, IOException {
		// ObtainToken logs in with an access code instead of a password hash. Cookie and header
		// come from the caller, and isverbos is forced to "1" so the full account data comes back.
		Api api = SystemEnviroment.getApi("servicegateway.ObtainToken");
		// With SSL the Api switches to SSL and turns off payload encryption. The same pair of
		// settings appears in each ssl branch of this class.
		if(ssl){
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		// putAll merges the caller's cookie entries into the template's cookie, so template
		// entries with other keys stay in place.
		if(cookie!=null){
			api.getCookie().putAll(cookie);
		}
		if(ssl){
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		if(header!=null){
			api.getHeader().addField(header);
		}
		api.getRequest().keepOneValueat("userid", userid);	
		api.getRequest().keepOneValueat("accesscode", accesscode);
		api.getRequest().keepOneValueat("isverbos", "1");
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		// The Token is bound before the status is known. No status assertion is made, so callers
		// must judge a non-zero result from the returned bean.
		Token token = new FieldSetBinder<Token>(api.getReponse(),Token.class).getBean();
		// Only a 0 status attaches package, account, team and service-state beans and sets the
		// userid. Otherwise the bound Token is returned without them.
		if(api.getReponse().getStatus()==0){
			Assert.assertNotNull(token, "Can not be null");
			token.setPackageinfo(init_PACKAGEINFO(api.getReponse()));
			token.setAccountinfo(init_AccountInfo(api.getReponse()));
			token.setMemberinfo(init_TeamMember(api.getReponse()));
			token.setServicestate(init_ServiceState(api.getReponse()));
			Assert.assertNotNull(token.getPackageinfo(), "Package can not be null");
			token.setUserid(userid);
		}
		return token;
	}

	/**
	 * Sends an existing token string together with the hash to the RequestToken call. The thread
	 * id is printed to help match concurrent test runs in the log.
	 */
	public static Token requsetTokenbysametoken(String servicegatewayUrl, String userid, String hashpwd,String tokenstr,boolean checkfield, boolean checkstatus) throws APIException, IOException {
		System.out.println("Thread.currentThread().getId()  "+Thread.currentThread().getId());
		Api api = SystemEnviroment.getApi("servicegateway.RequestToken");
		UserInfo info = new UserInfo();
		info.setUserid(userid);
		info.setHashpwd(hashpwd);
		api.initialRequest(info);
		api.getRequest().keepOneValueat("token", tokenstr);
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);		
		if (checkstatus) {
			Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		}
		if(checkfield){
			Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		}
		
		Token token = new FieldSetBinder<Token>(api.getReponse(),
				Token.class).getBean();
		Assert.assertNotNull(token, "Can not be null");
		PackageInfo packageInfo = init_PACKAGEINFO(api.getReponse());
		token.setPackageinfo(packageInfo);
		token.setMemberinfo(init_TeamMember(api.getReponse()));
				
		if (checkfield) {
			Assert.assertNotNull(token.getPackageinfo(), "Package can not be null");
		}
		token.setUserid(userid);
		token.setStatus(api.getReponse().getStatus());
		// The value returned comes from a second RequestToken request made by the nine-argument
		// overload with null session and auxiliary fields. The Token bound above is used only for
		// the assertions made on the first response.
		return requsetTokenbysametoken(servicegatewayUrl,userid,hashpwd,tokenstr,checkfield,checkstatus,null,null,null);
	}
	
	
	
	/**
	 * Returns null for a null set. The feature lists are read only when the packageinfo bean
	 * bound, so a response without package info gives null, as getsharetoken expects.
	 */
	public static PackageInfo init_PACKAGEINFO(FieldSet fs){
		if(fs==null) return null;
		PackageInfo info=new FieldSetBinder<PackageInfo>(fs,"packageinfo",PackageInfo.class).getBean();
		if(info!=null){
			// Both feature lists are read from the packageinfo element's own referenced set, not
			// from the top level, so they must be nested inside packageinfo in the response.
			FeatureList featureList=
					FeatureListUtil.getFeatureList(fs.getField("packageinfo").getRefSet().getField("featurelist"));
		
			info.setFeatureList(featureList);
			
			FeatureList supplementfeaturelist=
					FeatureListUtil.getFeatureList(fs.getField("packageinfo").getRefSet().getField("supplementfeaturelist"));
			info.setSupplementfeaturelist(supplementfeaturelist);
		}
		return info;
	}
	public static AccountInfo init_AccountInfo(FieldSet fs){
		if(fs==null) return null;
		// Backup PCs are looked up inside the accountinfo element's referenced set, which is why
		// that set, not the whole response, is handed to init_Backuppcs.
		AccountInfo info=new FieldSetBinder<AccountInfo>(fs,"accountinfo",AccountInfo.class).getBean();
		FieldSet backuppcsFs = fs.getField("accountinfo").getRefSet();
		// Backup PCs are bound only when the backuppc element is not empty. When it is empty,
		// backuppcs stays unset.
		if(!fs.getField("accountinfo").getRefSet().getField("backuppc").getRefSet().isNullelement()){
			info.setBackuppcs(init_Backuppcs(backuppcsFs));
		}
		return info;
	}
	public static TeamMember init_TeamMember(FieldSet fs){
		if(fs==null) return null;
		// Binds the teaminfo sub-element. The result may be null when the response has no such
		// element.
		TeamMember info=new FieldSetBinder<TeamMember>(fs,"teaminfo",TeamMember.class).getBean();
		return info;
	}
	public static Servicestate init_ServiceState(FieldSet fs){
		if(fs==null) return null;
		// Binds the servicestate sub-element into one bean. getuserstate uses the list form of the
		// same binder instead.
		Servicestate serviceState=new FieldSetBinder<Servicestate>(fs,"servicestate",Servicestate.class).getBean();
		return serviceState ;
	}
	public static ThirdPartyToken init_Thirdpartytoken(FieldSet fs){
		if(fs==null) return null;
		// Binds the thirdpartytoken sub-element. Only getToken attaches it to a Token.
		ThirdPartyToken thirdPartyToken=new FieldSetBinder<ThirdPartyToken>(fs,"thirdpartytoken",ThirdPartyToken.class).getBean();
		return thirdPartyToken ;
	}	
	public static List<Backuppc> init_Backuppcs(FieldSet fs) {
		if (fs == null)
			return null;
		// Collects every backuppc entry directly under the given set, one bean per entry. The set
		// passed in decides the level: the accountinfo set from init_AccountInfo, or the whole
		// response from getAccountInfo.
		List<Backuppc> list_Backuppcs = new FieldSetBinder<Backuppc>(fs,
				"backuppc", Backuppc.class).getBeanList();
		return list_Backuppcs;
	}
	
	/**
	 * Same flow as the six-argument form, but the session id and auxiliary password can be
	 * supplied, and this one returns the Token it bound itself.
	 */
	public static Token requsetTokenbysametoken(String servicegatewayUrl, String userid, String hashpwd,String tokenstr,boolean checkfield, boolean checkstatus,String sessionid,String auxpasswordtype,String auxpassword) throws APIException, IOException {
		System.out.println("Thread.currentThread().getId()  "+Thread.currentThread().getId());
		Api api = SystemEnviroment.getApi("servicegateway.RequestToken");
		UserInfo info = new UserInfo();
		info.setUserid(userid);
		info.setHashpwd(hashpwd);
		api.initialRequest(info);
		api.getRequest().keepOneValueat("token", tokenstr);
		api.getRequest().keepOneValueat("sessionid", sessionid);
		api.getRequest().keepOneValueat("auxpasswordtype", auxpasswordtype);
		api.getRequest().keepOneValueat("auxpassword", auxpassword);
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);		
		// checkstatus and checkfield gate the two assertions separately. The non-null Token
		// assertion always runs.
		if (checkstatus) {
			Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		}
		if(checkfield){
			Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		}
		
		Token token = new FieldSetBinder<Token>(api.getReponse(),
				Token.class).getBean();
		Assert.assertNotNull(token, "Can not be null");
		PackageInfo packageInfo = init_PACKAGEINFO(api.getReponse());
		token.setPackageinfo(packageInfo);
		token.setMemberinfo(init_TeamMember(api.getReponse()));
				
		if (checkfield) {
			Assert.assertNotNull(token.getPackageinfo(), "Package can not be null");
		}
		token.setUserid(userid);
		token.setStatus(api.getReponse().getStatus());
		return token;
	}
	public static List<Statistics> getFileStatistics(String servicegatewayUrl, Token token, String userid,String language) throws APIException, IOException {
		// Both the userid and the Token's string are sent. The token argument must not be null,
		// because getToken is called on it directly.
		Api api=SystemEnviroment.getApi("servicegateway.GetFileStatistics");
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("token", token.getToken());
		api.getRequest().keepOneValueat("token", token.getToken());
		// A null language is sent as "en_US". Any other value, including an empty string, is sent
		// as given.
		if(language==null) language="en_US";
		api.getRequest().keepOneValueat("language", language);
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		List<Statistics> list = new FieldSetBinder<Statistics>(api.getReponse(),
				"statistics", Statistics.class).getBeanList();
		// A response with no statistics entries gives an empty list rather than null, so callers
		// can loop without a null check.
		if (list == null ) list = new ArrayList<Statistics>();
		return list;
	}
	public static Map<String,Statistics> getFileStatisticsMap(String servicegatewayUrl, Token token, String userid,String language) throws APIException, IOException {
		// The one-key-less form leaves out the total entry by passing a null totalkey.
		return getFileStatisticsMap(servicegatewayUrl,  token,  userid, language,null);
	}
	public static Map<String,Statistics> getFileStatisticsMap(String servicegatewayUrl, Token token, String userid,String language,String totalkey) throws APIException, IOException {
		// The pending tree-size and quota update tool runs before the statistics are fetched.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		List<Statistics> list = getFileStatistics(servicegatewayUrl, token, userid, language);
		Map<String,Statistics> data = new HashMap<String, Statistics>(); 
		// A non-empty totalkey adds a synthetic Statistics entry under that key whose total is the
		// sum of all entries.
		boolean istotal =  !StringUtil.isNullString(totalkey);
		Statistics total = null;
		if(istotal) {
			total = new Statistics();
			total.setTotal(0l);
			data.put(totalkey, total);
		}
		if(list!=null){
			for(Statistics statistics : list){
				// Entries are keyed by getRealdisplay, so a repeated display name keeps only the
				// later entry, and an entry named like totalkey replaces the synthetic total in
				// the map. Totals are summed as BigInteger and converted back with longValue. For
				// example, totals 100 and 250 give 350.
				data.put(statistics.getRealdisplay(), statistics);
				if(istotal) total.setTotal(BigInteger.valueOf(total.getTotal()).add(BigInteger.valueOf(statistics.getTotal())).longValue());
			}
		}	
		return data;
	}
	
	public static void healthReport(String servicegatewayUrlPrivate,HealthReport healthReport) throws APIException, IOException {
		// The whole HealthReport object is bound into the request by initialRequest. The private
		// gateway URL is the one the caller passes.
		Api api=SystemEnviroment.getApi("servicegateway.HealthReport");
		api.initialRequest(healthReport);
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrlPrivate, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());	
		
	}
	
	
	/**
	 * Sends the plain password field instead of hashpwd. Status, schema and package-info checks
	 * are all unconditional here.
	 */
	public static Token requsetTokenByPassword(String servicegatewayUrl, String userid, String password) throws APIException, IOException {
		System.out.println("Thread.currentThread().getId()  "+Thread.currentThread().getId());
		Api api=SystemEnviroment.getApi("servicegateway.RequestToken");
		UserInfo info=new UserInfo();
		info.setUserid(userid);
		info.setPassword(password);
		api.initialRequest(info);
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		
		Token token = new FieldSetBinder<Token>(api.getReponse(),
				Token.class).getBean();
		Assert.assertNotNull(token, "Can not be null");
		PackageInfo packageInfo = init_PACKAGEINFO(api.getReponse());
		token.setPackageinfo(packageInfo);
		token.setMemberinfo(init_TeamMember(api.getReponse()));
		
		
		Assert.assertNotNull(token.getPackageinfo(), "Package can not be null");
		
		
		
		token.setUserid(userid);
		return token;
	}
	public static Token requsetTokenBsymmetrypwd_3despwd(String servicegatewayUrl, String userid, String hashpwd,String sid ,String key,String authdomain)  throws Exception{
		// sid is parsed with Long.parseLong, so a non-numeric or null sid throws before any
		// request is made. The bean builds the request from the hash, the sid and the key.
		RequestTokenBean tokenBean = new RequestTokenBean(userid,hashpwd,Long.parseLong(sid),key);
		tokenBean.setAuthdomain(authdomain);
		// Status and field checks and the captcha retry are all off, so the caller must read
		// getStatus() on the returned Token.
		return tokenProcess(servicegatewayUrl, tokenBean, false, false, false);
	}
	public static Token requsetTokenBsymmetrypwd_3despwd(String servicegatewayUrl, String userid, String hashpwd,String sid ,String key)  throws Exception{
		// Same as the form above but with no authdomain set on the bean.
		RequestTokenBean tokenBean = new RequestTokenBean(userid,hashpwd,Long.parseLong(sid),key);
		return tokenProcess(servicegatewayUrl, tokenBean, false, false, false);
	}
	/**
	 * The check flag gates both the response assertions and the package-info assertion. The Token
	 * itself must still bind to a non-null value.
	 */
	public static Token requsetTokenByPassword(String servicegatewayUrl, String userid, String password,boolean check) throws APIException, IOException {
		System.out.println("Thread.currentThread().getId()  "+Thread.currentThread().getId());
		Api api=SystemEnviroment.getApi("servicegateway.RequestToken");
		UserInfo info=new UserInfo();
		info.setUserid(userid);
		info.setPassword(password);
		api.initialRequest(info);
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		if(check){
			Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
			Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		}
		
		
		Token token = new FieldSetBinder<Token>(api.getReponse(),
				Token.class).getBean();
		Assert.assertNotNull(token, "Can not be null");
		PackageInfo packageInfo = init_PACKAGEINFO(api.getReponse());
		token.setPackageinfo(packageInfo);
		token.setMemberinfo(init_TeamMember(api.getReponse()));
		
		
		if(check)
		   Assert.assertNotNull(token.getPackageinfo(), "Package can not be null");
		
		
		
		token.setUserid(userid);
		return token;
	}
	
	
	public static Token requsetTokenIsSwitchAssigned(String servicegatewayUrl, String userid, String pwd, boolean check,String isswitchassigned) throws APIException, IOException {
		Api api=SystemEnviroment.getApi("servicegateway.RequestToken");
		// This path fills the template field by field instead of using initialRequest. The pwd
		// argument goes into the hashpwd element unchanged, together with the isswitchassigned
		// flag.
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("hashpwd", pwd);
		api.getRequest().keepOneValueat("isswitchassigned", isswitchassigned);
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		if(check){
			Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
			Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		}
		// getToken fills in relay lists, the third-party token and the response userid, and it
		// needs a response that binds to a non-null Token.
		Token token=	getToken(api.getReponse());	
		Assert.assertNotNull(token, "Can not be null");		
		if(check)
		Assert.assertNotNull(token.getPackageinfo(), "Package can not be null");
		return token;
	}
	public static Token acquireTokenIsSwitchAssigned(String servicegatewayUrl, String userid, String pwd,ACookie cookie,Field header, boolean check,String isswitchassigned) throws APIException, IOException {
		// Same request fields as requsetTokenIsSwitchAssigned, sent to the Acquiretoken template.
		// The caller can also supply a cookie and a header.
		Api api=SystemEnviroment.getApi("servicegateway.Acquiretoken");
		if(cookie!=null){
			api.getCookie().putAll(cookie);
		}
		if(header!=null){
			api.getHeader().addField(header);
		}
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("hashpwd", pwd);
		api.getRequest().keepOneValueat("isswitchassigned", isswitchassigned);
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		if(check){
			Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
			Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		}
		Token token=	getToken(api.getReponse());	
		Assert.assertNotNull(token, "Can not be null");		
		if(check)
		Assert.assertNotNull(token.getPackageinfo(), "Package can not be null");
		return token;
	}
	private static Token getToken(FieldSet reponse){		
		// Builds the full Token used by several callers. Every value of the repeated mediarelay
		// and inforelay fields is kept as a list, and the first one also becomes the single relay
		// value. For example, two mediarelay entries A and B give the list [A, B] and the relay A.
		Token token = new FieldSetBinder<Token>(reponse,Token.class).getBean();
		List<String> MediaValues = reponse.getEnviroment().getStringsat("mediarelay");
		// With no relay entries, the list and single value are left as the binder set them.
		if (MediaValues.size() > 0) {
			token.setMediarelaylist(MediaValues);
			token.setMediarelay(MediaValues.get(0));
		}
		List<String> InfoValues = reponse.getEnviroment().getStringsat("inforelay");
		if (InfoValues.size() > 0) {
			token.setInforelaylist(InfoValues);
			token.setInforelay(InfoValues.get(0));
		}
		token.setPackageinfo(init_PACKAGEINFO(reponse));
		token.setMemberinfo(init_TeamMember(reponse));
		token.setThirdpartytoken(init_Thirdpartytoken(reponse));
		// Unlike tokenProcess, the userid here is read from the response, so it is null when the
		// response has none.
		token.setUserid(reponse.getStringat("userid"));
		token.setStatus(reponse.getStatus());
		return token;
	}
	
	public static void releasetoken(String servicegatewayUrl, String userid)
			throws APIException, IOException {
		// Sends only the userid. The status is neither checked nor returned, so a failed release
		// is silent.
		Api api = SystemEnviroment.getApi("servicegateway.ReleaseToken");
		UserInfo info=new UserInfo();
		info.setUserid(userid);
		api.initialRequest(info);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
	}
	
	public static String getServiceGateWay(TestUserInfo usr) {
		String host_serviceGW = null;
		// A gateway host set on the user wins. Otherwise the service portal is asked for one.
		if(!StringUtil.isNullString(usr.getServicegateway())){
			host_serviceGW = usr.getServicegateway();
		}else{
			try{
				host_serviceGW = ServicePortalApi.requestServiceGateway(TestSystemEnviroment.getTestDataFactory().getServicePortalHost(),usr.getUserid(), usr.getHashpwd(), null);
			}catch(Throwable e){
				e.printStackTrace();
				host_serviceGW = TestSystemEnviroment.getTestDataFactory().getServiceGateWayHost();
			}
		}
		return host_serviceGW;
	}	
	public static TestUserInfo getAccountInfo(String servicegatewayUrl, String userid) throws APIException, IOException {
		// Uses no X-Omni property and turns on both assertions.
		return getAccountInfo(servicegatewayUrl,userid,null);
	}
	public static TestUserInfo getAccountInfo(String servicegatewayUrl, String userid,XOmniParameter  xOmniParameter) throws APIException, IOException {
		// Turns on both validation and the status assertion.
		return getAccountInfo( servicegatewayUrl,  userid,  xOmniParameter,true,true);
	}
	public static TestUserInfo getAccountInfo(String servicegatewayUrl, String userid,XOmniParameter  xOmniParameter,boolean validation,boolean checkstatus) throws APIException, IOException {
		TestUserInfo user = null; 
		// The GetInfo template gets only the userid. Every other result field is copied from the
		// response into a TestUserInfo.
		Api api=SystemEnviroment.getApi("servicegateway.GetInfo");		
		api.getRequest().keepOneValueat("userid", userid);	
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		if(xOmniParameter!=null){
			service.addRequestProperty(XOmniParameter.XOmniParameter, xOmniParameter.formatCookie());
		}
		service.process(api);
		if(checkstatus){
			Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		}if(validation){
			Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		}
		// The status is stored first. bindToObject then copies the matching response fields into
		// the user, and the nested beans are set after it.
		user  = new TestUserInfo();
		user.setStatus(api.getReponse().getStatus());
		api.getReponse().bindToObject(user);		
		PackageInfo info =init_PACKAGEINFO(api.getReponse());
		// Backup PCs are looked for at the top level of the response here, unlike
		// init_AccountInfo, which looks inside accountinfo.
		user.setBackuppcs(init_Backuppcs(api.getReponse()));			
		user.setPackageinfo(info);
		user.setMemberinfo(init_TeamMember(api.getReponse()));
		user.setUserid(userid);
		return user;
	}
	/**
	 * @param servicegatewayUrl
	 * @param userInfo
	 * @return response status
	 * @throws APIException
	 * @throws IOException
	 */
	public static int updatePackage(String servicegatewayUrl, TestUserInfo userInfo,
			PackageInfo packageinfo) throws APIException, IOException {
		// Passes a null feature list, which removes the featurelist element from the request.
		return updatePackage(servicegatewayUrl, userInfo,packageinfo,null);
	}

	/**
	 * @param servicegatewayUrl
	 * @param userInfo
	 * @param packageinfo
	 * @param featurelist  null : remove featurelist ; else : featurelist
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static int updatePackage(String servicegatewayUrl, TestUserInfo userInfo,
			PackageInfo packageinfo,List<Feature> featurelist) throws APIException, IOException {
		
		// Encryption is forced on for this call no matter what the template has. The account is
		// sent as its String.valueOf form.
		Api api=SystemEnviroment.getApi("servicegateway.UpdatePackage");	
		api.setEncrypt(true);	
		api.getRequest().keepOneValueat("account", String.valueOf(userInfo.getAccount()));
		api.getRequest().keepOneValueat("userid", userInfo.getUserid());
		api.getRequest().keepOneValueat("language", userInfo.getLanguage());
		
		// The package bean is bound under packageinfo, and its referenced set is then edited in
		// place, so the feature changes below reach the request that is sent.
		api.initialRequest("packageinfo",packageinfo);
		
		FieldSet fs=api.getRequest().getField("packageinfo").getRefSet();
		
		// Null removes the featurelist element altogether. A list, even an empty one, replaces the
		// feature entries, one FieldSet per Feature. For example, two Features give two feature
		// elements.
		if(featurelist==null){
			fs.removeField(fs.getField("featurelist"));
		}else{
			List<FieldSet> list=FeatureListUtil.getFieldSet(featurelist);
			fs.getField("featurelist").getRefSet().setValueList("feature", list);
		}

		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		// Assertions run only on a 0 status, so negative tests can get a non-zero status back. On
		// success the schema must still validate.
		if(api.getReponse().getStatus()==0){
			Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
			Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		}
		return api.getReponse().getStatus();
	}
	
	/**
	 * @param servicegatewayUrl
	 * @param userid
	 * @param serviceid 
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static List<Servicestate> getuserstate(String servicegatewayUrl,String userid,String serviceid) throws APIException, IOException {
		// Returns every servicestate entry of the response as a bean list. The list is asserted
		// non-null.
		Api api=SystemEnviroment.getApi("servicegateway.Getuserstate");	
		api.getRequest().keepOneValueat("userid", userid);
		// serviceid is sent only when it is non-empty. Otherwise the request leaves it out and the
		// gateway decides the scope.
		if(!StringUtil.isNullString(serviceid)){
		   api.getRequest().keepOneValueat("serviceid", serviceid);
		}
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		FieldSetBinder<Servicestate> fieldSetBinder = new FieldSetBinder<Servicestate>(api.getReponse(), "servicestate", Servicestate.class);
		List<Servicestate> servicestates = fieldSetBinder.getBeanList();
		Assert.assertNotNull(servicestates); 
		return servicestates;
	}
	public static String getuserstate_by_index(String servicegatewayUrl,String userid,String serviceid,int index) throws APIException, IOException {
	    // index must be between 0 and size-1. With three states, index 2 passes and index 3 fails
	    // the second assertion. A negative index passes both assertions and then list.get throws
	    // IndexOutOfBoundsException.
	    List<Servicestate> list = getuserstate(servicegatewayUrl, userid, serviceid);
	    int size = 0;
	    Assert.assertTrue((size=list.size())>0);
	    Assert.assertTrue(size-1>=index);
	    String state = list.get(index).getUserstate();
		return state;
	}
	/**
	 * @param servicegatewayUrl
	 * @param account
	 * @param serviceid 
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static String updateuserstate(String servicegatewayUrl,String account,String serviceid,String currentstate,String desiredstate) throws APIException, IOException {
		// Returns the userstate string from the response after asserting a 0 status and a valid
		// schema.
		String userstate = null;
		Api api=SystemEnviroment.getApi("servicegateway.Updateuserstate");	
		api.getRequest().keepOneValueat("account", account);
		// An empty serviceid is left out of the request, the same as in getuserstate.
		if(!StringUtil.isNullString(serviceid)){
		   api.getRequest().keepOneValueat("serviceid", serviceid);
		}
		api.getRequest().keepOneValueat("currentstate", currentstate);
		api.getRequest().keepOneValueat("desiredstate", desiredstate);
		
		
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());

		userstate = api.getReponse().getStringat("userstate");
		return userstate;
	}
	/**
	 * @param servicegatewayUrl
	 * @param account
	 * @param serviceid
	 * @param currentstate
	 * @param desiredstate
	 * @param check
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static UserState updateuserstate(String servicegatewayUrl,String account,String serviceid,String currentstate,String desiredstate,boolean check) throws APIException, IOException {
		// Uses no cookie or header.
		return updateuserstate(servicegatewayUrl,account,serviceid,currentstate,desiredstate,check,null,null);
	}
	public static UserState updateuserstate(String servicegatewayUrl,String account,String serviceid,String currentstate,String desiredstate,boolean check,ACookie cookie,Field header) throws APIException, IOException {
		// Unlike the four-argument form, this one returns a UserState holding both the status and
		// the state, so failing transitions can be checked when check is false.
		String userstate = null;
		Api api=SystemEnviroment.getApi("servicegateway.Updateuserstate");	
		// The cookie and header are applied before the request fields are written. Both are
		// optional.
		if(cookie!=null){
			api.getCookie().putAll(cookie);
		}
		if(header!=null){
			api.getHeader().addField(header);
		}
		api.getRequest().keepOneValueat("account", account);
		if(!StringUtil.isNullString(serviceid)){
		   api.getRequest().keepOneValueat("serviceid", serviceid);
		}
		api.getRequest().keepOneValueat("currentstate", currentstate);
		api.getRequest().keepOneValueat("desiredstate", desiredstate);
		
		
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		if(check){
			Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
			Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		}

		
		userstate = api.getReponse().getStringat("userstate");
		UserState state = new UserState();
		state.setStatus(api.getReponse().getStatus());
		state.setState(userstate);
		return state;
	}
	/**
	 * @param servicegatewayUrl
	 * @param token
	 * @param userid
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	@Deprecated
	public static TestUserInfo getInfowithStatistics(String servicegatewayUrl,
			Token token, String userid) throws APIException, IOException {
		// Fetches the statistics keyed by display name plus a "total" entry, then attaches them to
		// a fresh GetInfo result. A null language means "en_US".
		Map<String,Statistics> map = getFileStatisticsMap(servicegatewayUrl, token, userid,null,"total");
		TestUserInfo info = getAccountInfo(servicegatewayUrl,userid);
		info.setStatisticsmap(map);
		return info;
	}
	
	public static void clearpassword(String servicegatewayUrl,String userid) throws APIException, IOException {
		// Only the status is asserted here. The response schema is not validated.
		Api api=SystemEnviroment.getApi("servicegateway.Clearpassword");
		api.getRequest().keepOneValueat("userid", userid);
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
	}
	
	/**
	 * @param servicegatewayUrl 
	 * @param useridlist
	 * @param checkstatus
	 * @param checkxml
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static Getenterpriseusage getenterpriseusage(String servicegatewayUrl,List<String> useridlist, boolean checkstatus,boolean checkxml) throws APIException, IOException {
		// Returns a Getenterpriseusage bean holding the status and one Getenterpriseusage_User per
		// users entry.
		Getenterpriseusage bean = new Getenterpriseusage();
		Api api=SystemEnviroment.getApi("servicegateway.Getenterpriseusage");
		// Each id is written with setValueat into the userlist element. A null or empty list
		// leaves userlist as the template has it.
		if(useridlist!=null&&useridlist.size()>0){
			FieldSet fs = api.getRequest().getField("userlist").getRefSet();
			for(String userid : useridlist){
				fs.setValueat("userid", userid);
			}
		}
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		// The status and schema assertions are gated separately by checkstatus and checkxml.
		if(checkstatus){
			Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		}
		if(checkxml){
			Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		}
		bean.setStatus(api.getReponse().getStatus());
		FieldSetBinder<Getenterpriseusage_User> fieldSetBinder = new FieldSetBinder<Getenterpriseusage_User>(api.getReponse(), "users", Getenterpriseusage_User.class);
		List<Getenterpriseusage_User> list = fieldSetBinder.getBeanList();
		bean.setList(list);
		return  bean;
	}
	
	
	public static String Day = "D";
	public static String Space = "S";
	public static int updatequota(String servicegatewayUrl,String account,String  origprivilege,long diffprivilege,String privilegeflag,boolean ssl) throws APIException, IOException {
		// diffprivilege is turned into a string. ssl is also passed as checkxml, so schema
		// validation runs only for SSL calls, and isemailconfirmed is null.
		return updatequota(servicegatewayUrl, account, origprivilege, String.valueOf(diffprivilege), privilegeflag, ssl,ssl,null);
	}
	/**
	 * @param servicegatewayUrl
	 * @param account
	 * @param origprivilege
	 * @param diffprivilege
	 * @param privilegeflag
	 * @param ssl
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static int updatequota(String servicegatewayUrl,String account,String  origprivilege,String diffprivilege,String privilegeflag,boolean ssl) throws APIException, IOException {
		// Schema validation is always on in this overload.
		return updatequota(servicegatewayUrl, account, origprivilege, diffprivilege, privilegeflag, ssl,true,null);
	}
	public static int updatequota(String servicegatewayUrl,String account,String  origprivilege,String diffprivilege,String privilegeflag,boolean ssl,boolean checkxml,String isemailconfirmed) throws APIException, IOException {
		// No status assertion is made. Only the schema is checked when checkxml is true, so the
		// caller reads the outcome from the returned status.
		Api api=SystemEnviroment.getApi("servicegateway.updatequota");
		if(ssl){
			api.setSsl(true);	
			api.setEncrypt(false);	
		}
		api.getRequest().keepOneValueat("account", account);
		api.getRequest().keepOneValueat("origprivilege", origprivilege);
		api.getRequest().keepOneValueat("diffprivilege", diffprivilege);
		api.getRequest().keepOneValueat("privilegeflag", privilegeflag);
		api.getRequest().keepOneValueat("isemailconfirmed", isemailconfirmed);
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		if(checkxml){
			Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		}

		return api.getReponse().getStatus();
	}
	public static int extendtoken(String servicegatewayUrl,String userid,String password,String token,boolean ssl) throws APIException, IOException {
		// Sends the password exactly as given. The schema is asserted, and the status is returned
		// for the caller to judge.
		Api api=SystemEnviroment.getApi("servicegateway.extendtoken");
		if(ssl){
			api.setSsl(true);	
			api.setEncrypt(false);	
		}
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("password", password);
		api.getRequest().keepOneValueat("token", token);
		
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		return api.getReponse().getStatus();
	}
	public static int extendtoken_md5pwd(String servicegatewayUrl,String userid,String hashowd,String token,boolean ssl) throws APIException, IOException {
		// The hash argument is MD5-hashed again as UTF-8 and sent in the password field.
		return extendtoken(servicegatewayUrl, userid, MD5.getMD5(hashowd,"utf-8"), token, ssl);
	}
	
	public static int activatecredential(String servicegatewayUrl,String userid,String credential,String otp1,String otp2,boolean ssl) throws APIException, IOException {
		// Activates a credential with two one-time passwords. Like the credential calls below, it
		// only validates the schema and returns the status.
		Api api=SystemEnviroment.getApi("servicegateway.activatecredential");
		
		if(ssl){
			api.setSsl(true);	
			api.setEncrypt(false);	
		}
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("credential", credential);
		api.getRequest().keepOneValueat("otp1", otp1);
		api.getRequest().keepOneValueat("otp2", otp2);
		
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		return api.getReponse().getStatus();
	}
	
	public static int deactivatecredential(String servicegatewayUrl,String userid,boolean ssl) throws APIException, IOException {
		// Only the userid is sent. Schema validation is asserted and the status is returned.
		Api api=SystemEnviroment.getApi("servicegateway.deactivatecredential");
		
		if(ssl){
			api.setSsl(true);	
			api.setEncrypt(false);	
		}
		api.getRequest().keepOneValueat("userid", userid);

		
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		return api.getReponse().getStatus();
	}
	
	public static int disablecredential(String servicegatewayUrl,String userid,boolean ssl) throws APIException, IOException {
		// Same shape as deactivatecredential on the disable template.
		Api api=SystemEnviroment.getApi("servicegateway.disablecredential");
		
		if(ssl){
			api.setSsl(true);	
			api.setEncrypt(false);	
		}
		api.getRequest().keepOneValueat("userid", userid);

		
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		return api.getReponse().getStatus();
	}
	
	public static int enablecredential(String servicegatewayUrl,String userid,boolean ssl) throws APIException, IOException {
		// Same shape as deactivatecredential on the enable template.
		Api api=SystemEnviroment.getApi("servicegateway.enablecredential");
		
		if(ssl){
			api.setSsl(true);	
			api.setEncrypt(false);	
		}
		api.getRequest().keepOneValueat("userid", userid);

		
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		return api.getReponse().getStatus();
	}
	
	public static int settempotp(String servicegatewayUrl,String userid,String tempotp,String expireddate,String isonetimeuseonly,boolean ssl) throws APIException, IOException {
		// Sets a temporary OTP with its expiry date and one-time-use flag, all passed as strings,
		// with no format check here.
		Api api=SystemEnviroment.getApi("servicegateway.settempotp");
		
		if(ssl){
			api.setSsl(true);	
			api.setEncrypt(false);	
		}
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("tempotp", tempotp);
		api.getRequest().keepOneValueat("expireddate", expireddate);
		api.getRequest().keepOneValueat("isonetimeuseonly", isonetimeuseonly);

		
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		return api.getReponse().getStatus();
	}
	
	public static int unlockcredential(String servicegatewayUrl,String userid,boolean ssl) throws APIException, IOException {
		// Same shape as deactivatecredential on the unlock template.
		Api api=SystemEnviroment.getApi("servicegateway.unlockcredential");
		
		if(ssl){
			api.setSsl(true);	
			api.setEncrypt(false);	
		}
		api.getRequest().keepOneValueat("userid", userid);

		
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		return api.getReponse().getStatus();
	}
	
	
	/**
	 * @param servicegatewayUrl
	 * @param cookie
	 * @param header
	 * @param ssl
	 * @param checkuserid
	 * @return
	 * @throws APIException
	 * @throws IOException
	 * @throws CryptoException
	 * @throws JDOMException
	 * @throws CloneNotSupportedException
	 */
	public static Token getsharetoken(String servicegatewayUrl,ACookie cookie,Field header,boolean ssl,boolean checkuserid) throws APIException, IOException, CryptoException, JDOMException, CloneNotSupportedException {
		// Returns a shared token, which must not carry package info.
		Api api = SystemEnviroment.getApi("servicegateway.Getsharedtoken");
		if(cookie!=null){
			api.getCookie().putAll(cookie);
		}
		if(ssl){
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		if(header!=null){
			api.getHeader().addField(header);
		}
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		// Keeping the raw response lets the body be decrypted and re-parsed below, after process
		// has already filled the response FieldSet.
		service.setKeepresponse(true);
		service.process(api);
		// without ssl the raw response is Base64 of AES-encrypted XML
		byte[] clear =null;
		clear=ssl?service.getResponse():AESCipherFactory.getCipher().decrypt(Base64.decodeFast(service.getResponse()));
		// The clear XML is parsed again into the same response FieldSet, so the validation and
		// binding below read the freshly parsed values.
		XmlToFieldSet set = new XmlToFieldSet(api.getReponse(),clear);
		set.updateFieldSet();
		if(checkuserid){
			int rc = api.getReponse().validation();
			Assert.assertEquals(rc, 0,api.getReponse().getErromsg());
		}
		Token token = new FieldSetBinder<Token>(api.getReponse(),Token.class).getBean();
		Assert.assertNotNull(token, "Can not be null");
		PackageInfo packageInfo = init_PACKAGEINFO(api.getReponse());
		// A shared token must come back without packageinfo. Any package element fails the test.
		Assert.assertNull(packageInfo);
		token.setStatus(api.getReponse().getStatus());
		return token;
	}
	
	public static Token getsharetokenv2(String servicegatewayUrl,ACookie cookie,Field header,boolean ssl,boolean checkuserid,String isswitchassigned) throws APIException, IOException, CryptoException, JDOMException, CloneNotSupportedException {
		// Version 2 sends isswitchassigned and skips the raw-body re-parse. getToken builds the
		// result, so the relay lists and third-party token are filled.
		Api api = SystemEnviroment.getApi("servicegateway.Getsharedtokenv2");
		if(cookie!=null){
			api.getCookie().putAll(cookie);
		}
		if(ssl){
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		if(header!=null){
			api.getHeader().addField(header);
		}
		api.getRequest().keepOneValueat("isswitchassigned", isswitchassigned);
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		if(checkuserid){
			int rc = api.getReponse().validation();
			Assert.assertEquals(rc, 0,api.getReponse().getErromsg());
		}
		Token token=	getToken(api.getReponse());	
		return token;
	}
	public static int queryuserinfo_3despwd(String servicegatewayUrl, String userid, String password,String sid ,String key,boolean ssl) throws Exception  {
		// The password is encrypted with Triple DES under the given key and then Base64-encoded
		// before sending. A null password stays null.
		DESedeEncryption encrypt = new DESedeEncryption(key);
		String _password=(password==null)?password:com.google.opengse.util.string.Base64.encode(encrypt.encrypt(password));
		return queryuserinfo(servicegatewayUrl, userid, _password, sid ,ssl);
	}
	public static int queryuserinfo(String servicegatewayUrl, String userid, String password,String sid ,boolean ssl) throws APIException, IOException, CryptoException, JDOMException, CloneNotSupportedException {
		// Leaves encryptionpwd null.
		return queryuserinfo(servicegatewayUrl, userid, password,null, sid ,ssl);
	}
	
	public static int queryuserinfo(String servicegatewayUrl, String userid, String password,String encryptionpwd,String sid ,boolean ssl) throws APIException, IOException, CryptoException, JDOMException, CloneNotSupportedException {
		// The sid goes into the cookie only when it is given. No assertion is made, so the status
		// is the whole result.
		Api api=SystemEnviroment.getApi("servicegateway.Queryuserinfo");
		if(sid!=null){
			api.getCookie().put("sid", sid);
		}
		if(ssl){
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("password", password);
		api.getRequest().keepOneValueat("encryptionpwd", encryptionpwd);
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		return api.getReponse().getStatus();
	}
	
	/**
	 * @param servicegatewayUrl
	 * @param userid
	 * @param row
	 * @param ssl
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static Shareddownloadquota getshareddownloadquota(String servicegatewayUrl,String userid,String row,boolean ssl) throws APIException, IOException{
		// Both the status and the data entries are returned without assertions. row is passed
		// through as a string.
		Api api = SystemEnviroment.getApi("servicegateway.getshareddownloadquota");
		if(ssl){
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("row", row);
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Shareddownloadquota shareddownloadquota = new Shareddownloadquota();
		shareddownloadquota.setStatus(api.getReponse().getStatus());
		List<Shareddownloadquota.Data> list = new FieldSetBinder<Shareddownloadquota.Data>(api.getReponse(), "data", Shareddownloadquota.Data.class).getBeanList();
		shareddownloadquota.setList(list);
		return shareddownloadquota;
	}
	/**
	 * @param servicegatewayUrl
	 * @param userid
	 * @param enablequotalimit
	 * @param ssl
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static int updateenablequotalimit(String servicegatewayUrl, String userid, String enablequotalimit, boolean ssl) throws APIException, IOException{
		// Sends the flag as given and returns the status without assertions.
		Api api = SystemEnviroment.getApi("servicegateway.updateenablequotalimit");
		if(ssl){
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("enablequotalimit", enablequotalimit);
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		return api.getReponse().getStatus();
	}
	/**
	 * @param servicegatewayUrl
	 * @param entryid
	 * @param type
	 * @param ssl
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */	
	public static ResultBean isexceeddownloadquota(String servicegatewayUrl,String entryid,String type,boolean ssl) throws APIException, IOException{
		// The response schema must validate. isexceed and systemtime are copied into the result as
		// raw strings.
		Api api = SystemEnviroment.getApi("servicegateway.isexceeddownloadquota");
		if(ssl){
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		api.getRequest().keepOneValueat("entryid", entryid);
		api.getRequest().keepOneValueat("type", type);
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().validation(), 0, api.getReponse().getErromsg());
		ResultBean resultbean = new ResultBean();
		resultbean.setStatus(api.getReponse().getStatus());
		resultbean.put("isexceed", api.getReponse().getStringat("isexceed"));
		resultbean.put("systemtime", api.getReponse().getStringat("systemtime"));
		return resultbean;
	}

	/**
	 * @param servicegatewayUrl
	 * @param ssl
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */

	public static Token requestLiveUpdateToken(String servicegatewayUrl,boolean ssl) throws APIException,IOException {
		Api api = SystemEnviroment.getApi("servicegateway.RequestToken");
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		// The template's cookie entries are copied into an EeeStorageCookie whose sid comes from
		// SIDEnum.LiveUpdate, and that cookie then replaces the Api's cookie.
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.putAll(api.getCookie());
		cookie.setSid(SIDEnum.LiveUpdate.getsid());
		api.setCookie(cookie);
		// The userid is sent as the fixed literal shown, and no password or hash is added to the
		// request.
		api.getRequest().keepOneValueat("userid", "_error");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		Token token = new FieldSetBinder<Token>(api.getReponse(),Token.class).getBean();
		Assert.assertNotNull(token, "Can not be null");
		return token;
	}
	/**
	 * @param servicegatewayUrl
	 * @param token
	 * @param ssl
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static GetloginhistoryList getloginhistory(String servicegatewayUrl,String token,boolean ssl)throws APIException, IOException{
		// Sends only the token. The status and every loginhistory entry are returned without
		// assertions.
		GetloginhistoryList list = new GetloginhistoryList();
		Api api = SystemEnviroment.getApi("servicegateway.Getloginhistory");
		if(ssl){
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		api.getRequest().keepOneValueat("token", token);
		HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		list.setStatus(api.getReponse().getStatus());
		list.setList(new FieldSetBinder<GetloginhistoryBean>(api.getReponse(), "loginhistory", GetloginhistoryBean.class).getBeanList());
		return list;
	}

	public static int privatecloudactivation_3despwd(String servicegatewayUrl, String userid, String symmetrypwd,String sid ,String key) throws Exception  {
		// Encrypts the symmetric password with Triple DES under the key and Base64-encodes it, the
		// same way queryuserinfo_3despwd does. A null value stays null.
		DESedeEncryption encrypt = new DESedeEncryption(key);
		String _symmetrypwd=(symmetrypwd==null)?symmetrypwd:com.google.opengse.util.string.Base64.encode(encrypt.encrypt(symmetrypwd));
		return privatecloudactivationsymmetrypwd(servicegatewayUrl, userid, _symmetrypwd, sid);
	}
	public static int privatecloudactivationsymmetrypwd(
			String servicegatewayUrl, String userid, String symmetrypwd,
			String sid) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("servicegateway.Privatecloudactivation");
		// Unlike queryuserinfo, the sid is put into the cookie even when it is null.
		api.getCookie().put("sid", sid);
		UserInfo info = new UserInfo();
		info.setUserid(userid);
		info.setSymmetrypwd(symmetrypwd);
		api.initialRequest(info);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
		service.process(api);
		return api.getReponse().getStatus();
	}
		/**
		 * @param servicegatewayUrl
		 * @param userid
		 * @param account
		 * @param delseq
		 * @param ssl
		 * @param cookie
		 * @param header
		 * @return
		 * @throws APIException
		 * @throws IOException
		 */
		public static int deleteaccount(String servicegatewayUrl,String userid, String account,String delseq, boolean ssl,ACookie cookie, Field header) throws APIException, IOException{
			// Deletes an account by userid, account and delseq, and returns the status without
			// assertions. Cookie and header are optional.
			Api api = SystemEnviroment.getApi("servicegateway.Deleteaccount");
			if(ssl){
				api.setSsl(ssl);
				api.setEncrypt(false);
			}
			if(cookie!=null){
				api.getCookie().putAll(cookie);
			}
			if(ssl){
				api.setSsl(ssl);
				api.setEncrypt(false);
			}
			if(header!=null){
				api.getHeader().addField(header);
			}
			api.getRequest().keepOneValueat("userid", userid);
			api.getRequest().keepOneValueat("account", account);
			api.getRequest().keepOneValueat("delseq", delseq);
			HttpClientService service =HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
			service.process(api);
			return api.getReponse().getStatus();
		}
		
		public static int applyMerchandise(String servicegatewayUrl,MerchandiseBean merchandiseBean,boolean ssl) throws APIException, IOException {
			Api api = SystemEnviroment.getApi("servicegateway.Applymerchandise");
			
			if(ssl){
				api.setSsl(true);	
				api.setEncrypt(false);	
			}

			// bindFromObject copies the bean's fields into the request. The merchandisetrait
			// element is then handled separately.
			api.getRequest().bindFromObject(merchandiseBean);
			// An empty trait list removes the merchandisetrait element from the request. Otherwise
			// one FieldSet per trait is built from that element's template and set as the list.
			// The trait list must not be null.
			if(merchandiseBean.getMerchandiseTraitList().isEmpty()){
				FieldSet fs=api.getRequest();
				api.getRequest().removeField(fs.getField("merchandisetrait"));
			}
			else{
				FieldSetListBuilder<MerchandiseTraitBean> builder = new FieldSetListBuilder<MerchandiseTraitBean>(api.getRequest().getField("merchandisetrait").getRefSet(), merchandiseBean.getMerchandiseTraitList());
				api.getRequest().setValueList("merchandisetrait", builder.getFieldSetList());
			}
				
			HttpClientService service = null;
			// SSL calls go to the URL with its port changed by changePort. Plain calls use the URL
			// as given.
			if(ssl){
				  service= HttpClientServiceManager.getHttpClienlet(changePort(servicegatewayUrl), api);
			}else {
				  service= HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
			}
			service.process(api);
			return api.getReponse().getStatus();
		}

		public static ListMerchandiseBean listMerchandise(String servicegatewayUrl, String userId, String token, ACookie cookie, String x_Forwarded_For, boolean ssl,boolean nullsid, Field header) throws APIException, IOException{
			Api api = SystemEnviroment.getApi("servicegateway.Listmerchandise");
			
			if(ssl){
				api.setSsl(true);	
				api.setEncrypt(false);	
			}
			if(header!=null){
				api.getHeader().addField(header);
			}
			if(cookie!=null){
				api.getCookie().putAll(cookie);
			}
			// The sid is cleared after the caller's cookie is merged in, so nullsid wins even when
			// that cookie carried a sid.
			if(nullsid){
				api.getCookie().setSid(null);
			}
			// A non-empty value sets a single X-Forwarded-For header field.
			if(!StringUtil.isNullString(x_Forwarded_For)){
				FieldSet fs = api.getHeader();
				fs.keepOneValueat("X-Forwarded-For", x_Forwarded_For);
			}
			api.getRequest().keepOneValueat("userid", userId);
			api.getRequest().keepOneValueat("token", token);
			HttpClientService service = null;
			if(ssl){
				  service= HttpClientServiceManager.getHttpClienlet(changePort(servicegatewayUrl), api);
			}else {
				  service= HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
			}			
			service.process(api);
			
			ListMerchandiseBean listMerchandise = new ListMerchandiseBean();
	        List<FieldSet> list = null;
	        // All merchandise elements are taken from the response environment. When there are
	        // none, the single merchandise element of the response is used, so the result always
	        // has at least one bean.
	        if((list=api.getReponse().getEnviroment().getFieldSets("merchandise"))==null||list.size()==0){
	        	list = new ArrayList<FieldSet>();
	        	list.add(api.getReponse().getField("merchandise").getRefSet());
	        }
	        List<MerchandiseBean> merchandises = new ArrayList<MerchandiseBean>();
	        MerchandiseBean merchandiseBean = null;
	        for(FieldSet _f : list){
	        	merchandiseBean = new MerchandiseBean();
	        	// Each merchandise set is bound into its own bean, and its traits are bound from
	        	// that same set, so traits stay with their parent item.
	        	_f.bindToObject(merchandiseBean);
	        	FieldSetBinder<MerchandiseTraitBean> fieldSetBinder = new FieldSetBinder<MerchandiseTraitBean>(_f, "merchandisetrait", MerchandiseTraitBean.class);
	        	merchandiseBean.setMerchandiseTraitList(fieldSetBinder.getBeanList());
	        	merchandises.add(merchandiseBean);
	        }
	        listMerchandise.setMerchandises(merchandises);
	        listMerchandise.setStatus(api.getReponse().getStatus());
			return listMerchandise;
		}

		/**
		 * @param servicegatewayUrl
		 * @param xOmniParameter
		 * @param validation
		 * @param checkstatus
		 * @return
		 * @throws APIException
		 * @throws IOException
		 */
		public static ResultBean getMemberInfo(String servicegatewayUrl, String userid,XOmniParameter  xOmniParameter,boolean validation,boolean checkstatus,ACookie cookie,Field header) throws APIException, IOException {
			// Returns the account, email and capacity fields of the member as strings in a
			// ResultBean, along with the status.
			Api api = SystemEnviroment.getApi("servicegateway.GetMemberInfo");
			if (cookie != null) {
				api.getCookie().putAll(cookie);
			}
			if (header != null) {
				api.getHeader().addField(header);
			}
			api.getRequest().keepOneValueat("userid", userid);
			HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
			// The X-Omni property is added before process, as in tokenProcess.
			if (xOmniParameter != null) {
				service.addRequestProperty(XOmniParameter.XOmniParameter,xOmniParameter.formatCookie());
			}
			service.process(api);
			if (checkstatus) {
				Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
			}
			if (validation) {
				Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
			}
			ResultBean resultbean = new ResultBean();
			resultbean.setStatus(api.getReponse().getStatus());
			resultbean.put("account", api.getReponse().getStringat("account"));
			resultbean.put("email", api.getReponse().getStringat("email"));
			resultbean.put("usedcapacity", api.getReponse().getStringat("usedcapacity"));
			resultbean.put("freecapacity", api.getReponse().getStringat("freecapacity"));
			return resultbean;
		}

		public static int deactivation(String url, String account)throws APIException, IOException {
			Api api = SystemEnviroment.getApi("servicegateway.Deactivation");
			// Deactivates by account. Only the schema is asserted, and the status is returned.
			api.getRequest().keepOneValueat("account", account);
			HttpClientService service = HttpClientServiceManager.getHttpClienlet(url, api);
			service.process(api);
			Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
			return api.getReponse().getStatus();
		}

		
		public static Token validateToken(String url,String tokenStr, boolean ssl) throws APIException, IOException {
			Api api = SystemEnviroment.getApi("servicegateway.ValidateToken");
			if (ssl) {
				api.setSsl(ssl);
				api.setEncrypt(false);
			}
			api.getRequest().keepOneValueat("token", tokenStr);
			HttpClientService service = HttpClientServiceManager.getHttpClienlet(url, api);
			service.process(api);
			// The Token is bound for any status. Package info is attached only on 0, and the
			// caller reads the outcome from the returned bean.
			Token token = new FieldSetBinder<Token>(api.getReponse(),Token.class).getBean();
			if(api.getReponse().getStatus() == 0) {
				token.setPackageinfo(init_PACKAGEINFO(api.getReponse()));
			}
			return token;
		}

		public static ResultBean getRefreshTicket(String servicegatewayUrl,String userid,String token, ACookie cookie,Field header, boolean ssl) throws APIException, IOException {
			Api api = SystemEnviroment.getApi("servicegateway.GetRefreshTicket");
			if (cookie != null) {
				api.getCookie().putAll(cookie);
			}
			if (header != null) {
				api.getHeader().addField(header);
			}
			api.getRequest().keepOneValueat("userid", userid);
			api.getRequest().keepOneValueat("token", token);
			HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrl, api);
			service.process(api);
			// The status is always stored. The refresh ticket and its lifetime in days are added
			// only on a 0 status.
			ResultBean resultbean = new ResultBean();
			resultbean.setStatus(api.getReponse().getStatus());
			if (api.getReponse().getStatus() == 0) {	
				resultbean.put("refreshticket", api.getReponse().getStringat("refreshticket"));
				resultbean.put("timetoliveindays", api.getReponse().getStringat("timetoliveindays"));
			}
			return resultbean;
		}
		
		/**
		 * user.agreement
		 */	
		
		public static int setUserAgreement(String servicegatewayUrl,UserAgreementBean userAgreementBean) throws APIException, IOException {
			// The Api comes from the agreement bean, which fills in the request itself, so this
			// method only sends it and returns the status.
			Api api = userAgreementBean.getApi("servicegateway.SetUserAgreement");
			HttpClientService service = HttpClientServiceManager
					.getHttpClienlet(servicegatewayUrl, api);
			service.process(api);
			return api.getReponse().getStatus();
		}
		public static ResultBean getUserAgreement(String servicegatewayUrl,UserAgreementBean userAgreementBean) throws APIException, IOException {
			Api api = userAgreementBean.getApi("servicegateway.GetUserAgreement");
			HttpClientService service = HttpClientServiceManager
					.getHttpClienlet(servicegatewayUrl, api);
			service.process(api);
			ResultBean resultBean = new ResultBean();
			resultBean.setStatus(api.getReponse().getStatus());
			resultBean.put("userid", api.getReponse().getStringat("userid"));
			// The useragreement list is read only when that field exists in the response.
			// Otherwise the result holds only the status and userid.
			if(api.getReponse().getField("useragreement")!=null){
				FieldSetBinder<UserAgreementBean> binder = new FieldSetBinder<UserAgreementBean>(api.getReponse(), "useragreement", UserAgreementBean.class);
				resultBean.put("useragreement", binder.getBeanList());
			}
			return resultBean;
		}
	public static int checkTokenOwner(String servicegatewayUrl,
			String userid, String token, ACookie cookie, Field header,
			boolean ssl) throws APIException, IOException {
		// Checks whether the token belongs to the userid and returns the status without
		// assertions.
		Api api = SystemEnviroment.getApi("servicegateway.CheckTokenOwner");
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}
		if (header != null) {
			api.getHeader().addField(header);
		}
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("token", token);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				servicegatewayUrl, api);
		service.process(api);
		return api.getReponse().getStatus();
	}
	private static String changePort(String url){
		// Passes a null port to StringUtil.changeUrlPort. The URL it returns is the one both
		// merchandise calls use when ssl is true.
		return StringUtil.changeUrlPort(url, null);
	}
	
}
