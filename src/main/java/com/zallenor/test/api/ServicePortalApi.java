/*
 * Wraps each serviceportal endpoint used by the tests in a static method. Each method fetches a
 * named Api definition from SystemEnviroment and fills its cookie, header and request fields. It
 * picks SSL when asked, gets a client from HttpClientServiceManager, calls process, and maps the
 * filled response to an int status, a ResultBean or a domain bean. Overloads fill in default
 * arguments and pass down to one full-parameter method. No state is kept between calls, since each
 * call builds its own Api. Some methods use TestNG assertions, so a bad status or failed
 * validation ends the calling test rather than returning.
 */
package com.zallenor.test.api;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.AttachableArea;
import com.zallenor.qed.bean.AttachableDevice;
import com.zallenor.qed.bean.Contact;
import com.zallenor.qed.bean.ContactList;
import com.zallenor.qed.bean.FeatureList;
import com.zallenor.qed.bean.Getpackageinfo;
import com.zallenor.qed.bean.IsselfactivatableBean;
import com.zallenor.qed.bean.Notifystatechange;
import com.zallenor.qed.bean.PackageData;
import com.zallenor.qed.bean.PackageInfo;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.ResultBeanList;
import com.zallenor.qed.bean.SIDprogkeyList;
import com.zallenor.qed.bean.ShareToUser;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.merchandise.ListMerchandiseBean;
import com.zallenor.qed.bean.merchandise.MerchandiseBean;
import com.zallenor.qed.bean.merchandise.MerchandiseTraitBean;
import com.zallenor.qed.client.ClientType;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.client.http.CommonUrlParameterBuilder;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.client.http.UrlParameterParser;
import com.zallenor.qed.client.http.XOmniParameter;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.DESedeEncryption;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FieldSet2Field;
import com.zallenor.qed.util.FieldSetBinder;
import com.zallenor.qed.util.FieldSetListBuilder;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.qed.util.TestDataProvider;
import com.zallenor.test.bean.Teamdetail;
import com.zallenor.test.bean.UnlinkAsusAyncableUserBean;
import com.zallenor.test.bean.UserExistence;
import com.zallenor.test.bean.UserSupplement;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.DateUtilities;
import com.zallenor.test.util.FeatureListUtil;
import com.zallenor.test.util.ProvisionUtil;
import com.zallenor.test.util.db.AccountInfoUtil;
import com.zallenor.test.util.db.AttachableAreaUtil;
import com.zallenor.utils.codec.MD5;
import com.zallenor.utils.crypto.CryptoException;
import com.google.opengse.util.string.Base64;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.apache.commons.lang.StringUtils;
import org.jdom.JDOMException;
import org.testng.Assert;

/**
 * Holds no fields; every member is static, so parallel tests share nothing here except what
 * SystemEnviroment and the client manager keep themselves.
 */
public class ServicePortalApi implements TestConstantCollection {

	/**
	 * 用途：檢查user id狀態
	 * 
	 * @param serviceportalUrl
	 * @param userid
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static UserExistence queryExistence(final String serviceportalUrl,
			final String userid) throws APIException, IOException {

		// Passes a null domain; the three-argument form hands that null straight to keepOneValueat
		// rather than skipping the field.
		return queryExistence(serviceportalUrl, userid, null);
	}

	public static UserExistence queryExistence(final String serviceportalUrl,
			final String userid, final String domain) throws APIException,
			IOException {

		// A fresh Api is fetched by its endpoint name on every call; the same object then carries
		// both the request fields set below and, after process, the response.
		Api api = SystemEnviroment.getApi("serviceportal.Queryexistence");
		// Both fields are set whatever their values, so a null userid or domain reaches the
		// request builder unchanged.
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("domain", domain);

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		// process sends the request and fills api.getReponse(); every read below depends on this
		// call having run first.
		service.process(api);

		UserExistence userExistence = new UserExistence();

		// The status is always copied, but the four account fields are read only when the status
		// is 0, so on any other status they stay at the bean's defaults.
		userExistence.setStatus(api.getReponse().getStatus());
		if (api.getReponse().getStatus() == 0) {
			userExistence.setExistence(api.getReponse()
					.getStringat("existence"));
			userExistence.setAsusssostate(api.getReponse().getStringat(
					"asusssostate"));
			userExistence.setAccountmodel(api.getReponse().getStringat(
					"accountmodel"));
			userExistence.setAccountsyncstate(api.getReponse().getStringat(
					"accountsyncstate"));
		}

		return userExistence;
	}

	/**
	 * 用途：使用者帳號連結解除
	 * 
	 * @param serviceportalUrl
	 * @param reqBean
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static int unlinkAsusAyncableUser(String serviceportalUrl,
			UnlinkAsusAyncableUserBean reqBean) throws APIException, IOException {

		// Sends a request to unlink the account given by userid and account, with optional cookie
		// and authorization header taken from the request bean.
		Api api = SystemEnviroment
				.getApi("serviceportal.UnlinkAsusSyncablUuser");

		// Cookie entries from the bean are merged into the Api's cookie with putAll; a null cookie
		// leaves the definition's own cookie as it was.
		if (reqBean.getCookie() != null) {
			api.getCookie().putAll(reqBean.getCookie());
		}

		// The authorization Field is appended to the headers only when the bean carries one.
		if (reqBean.getAuthorization() != null) {
			api.getHeader().addField(reqBean.getAuthorization());
		}

		api.getRequest().keepOneValueat("userid", reqBean.getUserId());
		api.getRequest().keepOneValueat("account", reqBean.getAccount());

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);

		// Returns the raw server status; the caller decides what a nonzero value means, while
		// other methods in this class treat 0 as success.
		return api.getReponse().getStatus();
	}

	/**
	 * 用途：執行後會回傳 Provision 物件還有一些使用者資訊。
	 * 
	 * @param serviceportalUrl
	 * @param userid
	 * @param hashpwd
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static TestUserInfo aaa(final String serviceportalUrl,
			final String userid, final String hashpwd) throws APIException,
			IOException {
		// Sends no plain password and returns the full user info, or null when the login status is
		// nonzero.
		return aaa_hashpwd_password(serviceportalUrl, userid, hashpwd, null);
	}

	/**
	 * Unlike the other overloads, this one returns just the status and builds no TestUserInfo.
	 * With ssl false, the definition's own SSL and encryption settings are kept.
	 */
	public static int aaa(String sp, String userid, String hashpwd, boolean ssl)
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi("serviceportal.Authentication");

		if (ssl) {
			// The SSL path always turns the Api's own encryption off. Every method in this class
			// that honours an ssl flag pairs the two calls the same way, except the sid and
			// package info lookups.
			api.setSsl(true);
			api.setEncrypt(false);
		}

		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("hashpwd", hashpwd);

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				sp, api);
		service.process(api);
		return api.getReponse().getStatus();
	}

	/**
	 * Logs in with userid, hashpwd and an optional password, then builds a TestUserInfo from the
	 * reply. The info carries the package info, the provision and a feature list when the status
	 * is 0; on any other status it returns null.
	 */
	public static TestUserInfo aaa_hashpwd_password(
			final String serviceportalUrl, final String userid,
			final String hashpwd, final String password) throws APIException,
			IOException {
		Api api = SystemEnviroment.getApi("serviceportal.Authentication");
		// The client is chosen before the request fields are bound; that is harmless because
		// nothing is sent until process is called.
		HttpClientService wrapper = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);

		TestUserInfo info = new TestUserInfo();
		info.setUserid(userid);
		info.setHashpwd(hashpwd);
		info.setPassword(password);

		// The request fields come from the bean just built, so the userid, hashpwd and password
		// given to this method are what the server sees.
		api.getRequest().bindFromObject(info);
		wrapper.process(api);

		// The nested response sets named packageinfo and provision are bound into their own beans
		// before the top-level fields are bound onto info.
		if (api.getReponse().getStatus() == 0) {
			// 如果登入成功，加入一些使用者資訊至帳號資訊中...
			PackageInfo packageinfo = (PackageInfo) new FieldSetBinder(api
					.getReponse(), "packageinfo", PackageInfo.class).getBean();
			// Fails the calling test if the packageinfo set could not be bound.
			Assert.assertNotNull(packageinfo);

			Provision provision = (Provision) new FieldSetBinder(api
					.getReponse(), "provision", Provision.class).getBean();
			Assert.assertNotNull(packageinfo);

			// 設定初始資訊
			info.setPackageinfo(packageinfo);
			info.setProvision(provision);

			// 初始FeatureList...
			FeatureList featureList = FeatureListUtil.getFeatureList(api
					.getReponse().getField("packageinfo").getRefSet().getField(
							"featurelist"));

			packageinfo.setFeatureList(featureList);

			// The top-level response values are bound onto info last, after the nested beans have
			// been attached.
			api.getReponse().bindToObject(info);
		} else {
			// Any nonzero status gives null instead of a part-filled bean, so callers must check
			// for null before use.
			info = null;
		}
		return info;
	}

	/**
	 * 用途：使用者取得服務閘道彙集服務
	 * 
	 * @param serviceportalUrl
	 * @param userid
	 * @param pwd
	 * @param service
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static String requestServiceGateway(final String serviceportalUrl,
			final String userid, final String pwd, final String service)
			throws APIException, IOException {
		// Sends no XOmniParameter property.
		return requestServiceGateway(serviceportalUrl, userid, pwd, service,
				null);
	}

	public static String requestServiceGateway(final String serviceportalUrl,
			final String userid, final String pwd, final String service,
			XOmniParameter xOmniParameter) throws APIException, IOException {

		// The password argument goes out as the hashpwd field; requestServiceGatewayMD5 uses the
		// password field of the same endpoint instead.
		Api api = SystemEnviroment
				.getApi("serviceportal.RequestServiceGatewayMember");
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("hashpwd", pwd);

		// service is sent only when non-null, while userid and hashpwd are always set.
		if (service != null) {
			api.getRequest().keepOneValueat("service", service);
		}

		HttpClientService clientservice = HttpClientServiceManager
				.getHttpClienlet(serviceportalUrl, api);

		// The XOmniParameter goes on the client as a request property, not on the Api, so it must
		// be added after getHttpClienlet and before process. The property name is the class
		// constant and the value is formatCookie().
		if (xOmniParameter != null) {
			clientservice.addRequestProperty(
					XOmniParameter.XOmniParameter,
					xOmniParameter.formatCookie());
		}

		clientservice.process(api);

		// Any nonzero status returns null; status 0 returns the servicegateway string, which may
		// itself be null if the reply lacks it.
		if (api.getReponse().getStatus() != 0) {
			return null;
		}

		return api.getReponse().getStringat("servicegateway");
	}
	
	public static ResultBean requestServiceGateway_all(final String serviceportalUrl,
			final String userid,final String service,
			XOmniParameter xOmniParameter) throws APIException, IOException {

		// Runs without SSL and sends no sid; domain and ignoredomain are null.
		return requestServiceGateway_all(serviceportalUrl, userid, service, xOmniParameter, null, null);
		
	}
	
	public static String requestServiceGateway_ssl(final String serviceportalUrlssl,
			final String userid) throws APIException, IOException {
		// Uses SSL with no service, domain or sid, and returns only the servicegateway entry. The
		// status is not checked here, so on failure the caller gets whatever the failed reply
		// holds for that field.
		ResultBean result = requestServiceGateway_all(serviceportalUrlssl, userid, null, null, null, null, null, true);
		return result.get("servicegateway");
		
	}
	
	/**
	 * 查詢服務閘道，回傳包含wes_servicegateway、wes_areaname，並帶入domain、ignoredomain的查詢參數
	 * @param serviceportalUrl
	 * @param userid
	 * @param service
	 * @param xOmniParameter
	 * @param domain
	 * @param ignoredomain
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static ResultBean requestServiceGateway_all(final String serviceportalUrl,
			final String userid,final String service,
			XOmniParameter xOmniParameter, final String domain,final String ignoredomain) throws APIException, IOException {
		
		// Sends no sid cookie and keeps the definition's SSL setting.
		return requestServiceGateway_all(serviceportalUrl, userid, service, xOmniParameter, domain, ignoredomain, null, false);
	}

	public static ResultBean requestServiceGateway_all(final String serviceportalUrl,
			final String userid,final String service,
			XOmniParameter xOmniParameter, final String domain,final String ignoredomain,
			final String sid,final boolean ssl) throws APIException, IOException {

		// Unlike requestServiceGateway, this form sends no password and never checks the status:
		// every result key is filled from the reply whatever the outcome, and the status is stored
		// for the caller to check.
		Api api = SystemEnviroment
				.getApi("serviceportal.RequestServiceGatewayMember");
		if( ssl ) {
			api.setSsl( true );
			api.setEncrypt(false);
		}
		
		// A given sid replaces the cookie's sid; a null sid leaves whatever the definition's
		// cookie holds.
		if (sid != null) {
			api.getCookie().setSid(sid);
		}
		
		
		api.getRequest().keepOneValueat("userid", userid);
		// domain and ignoredomain are set even when null, so they always reach the request
		// builder.
		api.getRequest().keepOneValueat("domain", domain);
		api.getRequest().keepOneValueat("ignoredomain", ignoredomain);

		if (service != null) {
			api.getRequest().keepOneValueat("service", service);
		}

		HttpClientService clientservice = HttpClientServiceManager
				.getHttpClienlet(serviceportalUrl, api);

		if (xOmniParameter != null) {
			clientservice.addRequestProperty(
					XOmniParameter.XOmniParameter,
					xOmniParameter.formatCookie());
		}
		clientservice.process(api);
		
		ResultBean resultBean = new ResultBean();
		resultBean.setStatus(api.getReponse().getStatus());
		// Single values are read with getStringat. The list keys, wesservicegateways and
		// wesareanames, collect every value under the same name through getStringsat on the
		// response environment, so a reply listing several gateways keeps them all.
		resultBean.put("servicegateway", api.getReponse().getStringat("servicegateway"));
		resultBean.put("wesservicegateway", api.getReponse().getStringat("wesservicegateway"));
		resultBean.put("wesareaname", api.getReponse().getStringat("wesareaname"));
		resultBean.put("liveupdateuri", api.getReponse().getStringat("liveupdateuri"));
		
		List<String> values = api.getReponse().getEnviroment().getStringsat("wesservicegateway");
		resultBean.put("wesservicegateways",values);
		
		values = api.getReponse().getEnviroment().getStringsat("wesareaname");
		resultBean.put("wesareanames",values);
		
		resultBean.put("accountmodel", api.getReponse().getStringat("accountmodel"));
		resultBean.put("accountsyncstate", api.getReponse().getStringat("accountsyncstate"));

		return resultBean;
	}
	
	
	/**
	 * 採用管理雲端共用機共用語法，包含domain與cookie 
	 */
	public static ResultBean requestServiceGateway_manager(final String serviceportalUrl,
			final String userid, final String service, 
			XOmniParameter xOmniParameter, final String domain, final String ignoredomain, 
			ACookie cookie, Field header, final boolean ssl) throws APIException, IOException {

		// The manager variant takes a whole cookie and a header instead of a sid. Its result has
		// no liveupdateuri, accountmodel or accountsyncstate keys.
		Api api = SystemEnviroment.getApi("serviceportal.RequestServiceGatewayManager");
		if( ssl ) {
			api.setSsl( true );
			api.setEncrypt(false);
		}
		
		// Cookie entries are merged first and the header appended next, both before any request
		// field is set.
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}
		
		if (header != null) {
			api.getHeader().addField(header);
		}
		
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("domain", domain);
		api.getRequest().keepOneValueat("ignoredomain", ignoredomain);

		if (service != null) {
			api.getRequest().keepOneValueat("service", service);
		}

		HttpClientService clientservice = HttpClientServiceManager
				.getHttpClienlet(serviceportalUrl, api);

		if (xOmniParameter != null) {
			clientservice.addRequestProperty(
					XOmniParameter.XOmniParameter,
					xOmniParameter.formatCookie());
		}
		clientservice.process(api);
		
		ResultBean resultBean = new ResultBean();
		resultBean.setStatus(api.getReponse().getStatus());
		resultBean.put("servicegateway", api.getReponse().getStringat("servicegateway"));
		resultBean.put("wesservicegateway", api.getReponse().getStringat("wesservicegateway"));
		resultBean.put("wesareaname", api.getReponse().getStringat("wesareaname"));
		
		// As in requestServiceGateway_all, the list forms of the two fields sit beside their
		// single-value keys.
		List<String> values = api.getReponse().getEnviroment().getStringsat("wesservicegateway");
		resultBean.put("wesservicegateways",values);
		
		values = api.getReponse().getEnviroment().getStringsat("wesareaname");
		resultBean.put("wesareanames",values);

		return resultBean;
	}

	public static String requestServiceGatewayMD5(
			final String serviceportalUrl, final String userid,
			final String pwd, final String service, boolean md5pwd)
			throws APIException, IOException {

		// Uses the same member endpoint as requestServiceGateway but sends the secret in the
		// password field rather than hashpwd.
		Api api = SystemEnviroment
				.getApi("serviceportal.RequestServiceGatewayMember");
		api.getRequest().keepOneValueat("userid", userid);
		// With md5pwd true the password is sent as MD5.getMD5(pwd); with false the text is sent
		// unchanged.
		api.getRequest().keepOneValueat("password", md5pwd ? MD5.getMD5(pwd) : pwd);

		if (service != null) {
			api.getRequest().keepOneValueat("service", service);
		}
		HttpClientService clientservice = HttpClientServiceManager
				.getHttpClienlet(serviceportalUrl, api);
		clientservice.process(api);

		// A nonzero status returns null, as in requestServiceGateway.
		if (api.getReponse().getStatus() != 0) {
			return null;
		}

		return api.getReponse().getStringat("servicegateway");
	}

	/**
	 * 測試帳號自開
	 * 
	 * @param serviceportalUrl
	 * @param provision
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static TestUserInfo selfActivation(final String serviceportalUrl,
			final Provision provision) throws APIException, IOException {
		// Sends no language.
		return selfActivation(serviceportalUrl, provision, null);
	}

	public static TestUserInfo selfActivation(final String serviceportalUrl,
			final Provision provision, final String language)
			throws APIException, IOException {
		// Checks field validation, sends no service id and merges no cookie.
		return selfActivation(serviceportalUrl, provision, language, true,
				null, null);
	}

	public static TestUserInfo selfActivation(final String serviceportalUrl,
			final Provision _provision, final String language,
			boolean checkfield, String serviceid, ACookie cookie)
			throws APIException, IOException {

		// Starts self-activation of a test account from a Provision, asserts success, and returns
		// a TestUserInfo built from both the request and the response.
		Api api = SystemEnviroment.getApi("serviceportal.SelfActivation");

		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		// The request is seeded from the Provision under the name provision before the optional
		// language and service fields are added.
		api.initialRequest("provision", _provision);

		// Language and service are sent only when StringUtil.isNullString reports a value, so
		// empty strings are left out as well as nulls.
		if (!StringUtil.isNullString(language))
			api.getRequest().keepOneValueat("language", language);

		if (!StringUtil.isNullString(serviceid))
			api.getRequest().keepOneValueat("service", serviceid);

		service.process(api);

		// A nonzero status fails the calling test with the Api's status message, so this method
		// returns only after a successful activation.
		Assert.assertEquals(api.getReponse().getStatus(), 0, api
				.getStatusCodeMessage());

		// When checkfield is true, the response must also pass api.validation() with 0, otherwise
		// the test fails with the validation message.
		if (checkfield)
			Assert.assertEquals(api.validation(), 0, api.getValidationMessage());

		TestUserInfo info = new TestUserInfo();
		// Request values are bound onto info first and response values after, so info carries what
		// was sent as well as what came back.
		api.getRequest().bindToObject(info);
		api.getReponse().bindToObject(info);

		return info;
	}

	/**
	 * 用途：更新登入資訊
	 * 
	 * @param serviceportalUrl
	 * @param selfinfo
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static TestUserInfo updatelogin(final String serviceportalUrl,
			final TestUserInfo selfinfo) throws APIException, IOException {
		// Passes an empty service id, which the full form treats as absent and does not send.
		return updatelogin(serviceportalUrl, selfinfo, "");
	}

	public static TestUserInfo updatelogin(final String serviceportalUrl,
			final TestUserInfo selfinfo, final String serviceid)
			throws APIException, IOException {
		// Sends no language.
		return updatelogin(serviceportalUrl, selfinfo, serviceid, null);
	}

	public static TestUserInfo updatelogin(final String serviceportalUrl,
			final TestUserInfo selfinfo, final String serviceid,
			final String lang) throws APIException, IOException {
		// Always generates new credentials, asserts success and passes no result holder.
		return updatelogin(serviceportalUrl, selfinfo, serviceid, lang, true,
				true, null);
	}

	public static TestUserInfo updatelogin(final String serviceportalUrl,
			final TestUserInfo selfinfo, final String serviceid,
			final String lang, boolean update, boolean checkstatus,
			ResultBean result) throws APIException, IOException {

		// A timeout of -1 leaves the client's default timeouts in place.
		return updatelogin(serviceportalUrl, selfinfo, serviceid, lang, update,
				checkstatus, result, -1);
	}

	public static TestUserInfo updatelogin(final String serviceportalUrl,
			final TestUserInfo selfinfo, final String serviceid,
			final String lang, boolean update, boolean checkstatus,
			ResultBean result, int timeout) throws APIException, IOException {

		// Renames a test login through UpdateLogin. It changes selfinfo in place, filling in new
		// credentials when update is true, and returns that same object with the status recorded.
		Api api = SystemEnviroment.getApi("serviceportal.UpdateLogin");

		// hashpwd falls back to userpwd only when it is unset, so an explicit hashpwd wins.
		if (selfinfo.getHashpwd() == null)
			selfinfo.setHashpwd(selfinfo.getUserpwd());

		if (update == true) {
			// The new id is a generated id with the current thread id appended, which keeps ids
			// from different test threads apart. For example, generated "abc12345" on thread 17
			// gives newid "abc1234517" and newpwd "abc12345". The new id needs at least eight
			// characters, or substring throws.
			String newid = TestDataProvider.genSimpleId()
					+ Thread.currentThread().getId();
			selfinfo.setNewid(newid);
			selfinfo.setNewpwd(newid.substring(0, 8));
			// password is cleared before the bean is bound into the request; newmail comes from
			// the testemail setting of the test data factory.
			selfinfo.setPassword(null);
			selfinfo.setNewmail(TestSystemEnviroment.getTestDataFactory().getSettingValue("testemail"));
		}

		// The request is filled from selfinfo after the changes above, so the new credentials are
		// what the server receives.
		api.getRequest().bindFromObject(selfinfo);

		if (!StringUtil.isNullString(lang))
			api.getRequest().keepOneValueat("language", lang);

		// Service uses setValueat here while language uses keepOneValueat; an empty service id
		// sends nothing.
		if (!StringUtil.isNullString(serviceid))
			api.getRequest().setValueat("service", serviceid);

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);

		// Only a positive timeout is applied, and the same value is used for both the connect and
		// read timeouts; 0 and -1 leave the defaults.
		if (timeout > 0) {
			service.setConnecTimeout(timeout);
			service.setReadTimeout(timeout);
		}

		service.process(api);

		// The status is stored on selfinfo before any assertion, so callers passing checkstatus
		// false can read the outcome from the returned bean.
		selfinfo.setStatus(api.getReponse().getStatus());
		if (checkstatus) {
			// With checkstatus true, a nonzero status or a failed validation ends the test here.
			Assert.assertEquals(api.getReponse().getStatus(), 0, api
					.getStatusCodeMessage());
			Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		}

		// The optional result holder also receives the status, for callers that track results in a
		// ResultBean.
		if (result != null)
			result.setStatus(api.getReponse().getStatus());

		return selfinfo;
	}
	
	/**
	 * 用途：更新登入資訊
	 * 
	 * @param serviceportalUrl
	 * @param info
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static TestUserInfo updatelogin(final String serviceportalUrl,
			TestUserInfo info, TestUserInfo fullaccountinfo) throws APIException,
			IOException {
		// Sends no service id.
		return updatelogin(serviceportalUrl, info, fullaccountinfo, null);
	}

	public static TestUserInfo updatelogin(final String serviceportalUrl,
			TestUserInfo info, TestUserInfo fullaccountinfo, final String serviceid)
			throws APIException, IOException {
		// Asserts the status and validation.
		return updatelogin(serviceportalUrl, info, fullaccountinfo, serviceid, true);
	}

	public static TestUserInfo updatelogin(final String serviceportalUrl,
			TestUserInfo info, TestUserInfo fullaccountinfo, 
			final String serviceid,
			boolean checkstatus)
			throws APIException, IOException {

		// Sends no language.
		return updatelogin(serviceportalUrl, info, fullaccountinfo, serviceid, checkstatus, null);
	}

	/**
	 * Renames the login in info to the credentials held in fullaccountinfo instead of generating
	 * new ones; fullaccountinfo must not be null.
	 */
	public static TestUserInfo updatelogin(final String serviceportalUrl,
			TestUserInfo info, TestUserInfo fullaccountinfo, 
			final String serviceid,
			boolean checkstatus, String lang)
			throws APIException, IOException {

		// A null info is replaced by an empty bean, so only the fields set below are sent.
		if(info == null)
			info = new TestUserInfo();
		Api api = SystemEnviroment.getApi("serviceportal.UpdateLogin");

		// Unlike the other updatelogin chain, hashpwd is always overwritten with userpwd here,
		// even when it was already set.
		info.setHashpwd(info.getUserpwd());

		// The new id and new password are taken from fullaccountinfo's userid and hashpwd, and the
		// plain password is cleared.
		info.setNewid(fullaccountinfo.getUserid());
		info.setNewpwd(fullaccountinfo.getHashpwd());
		info.setPassword(null);
		// The new mail falls back to the testemail setting when fullaccountinfo has none.
		if( fullaccountinfo.getNewmail() == null ) {
			info.setNewmail(TestSystemEnviroment.getTestDataFactory().getSettingValue("testemail"));
		} else {
			info.setNewmail(fullaccountinfo.getNewmail());
		}
		api.getRequest().bindFromObject(info);
		if( !StringUtil.isNullString( lang ) ) {
			api.getRequest().keepOneValueat("language",lang);
		}
		if (!StringUtil.isNullString(serviceid))
			api.getRequest().setValueat("service", serviceid);

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);

		service.process(api);

		// The status is recorded before the optional assertions, as in the other updatelogin
		// chain.
		info.setStatus(api.getReponse().getStatus());
		if (checkstatus) {
			Assert.assertEquals(api.getReponse().getStatus(), 0, api
					.getStatusCodeMessage());
			Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		}

		return info;
	}

	/**
	 * Builds a Notifystatechange bean locally and sends nothing. The service is "1", the language
	 * zh_TW, the package name fixed, and the dates are spaced 60 days apart from today.
	 */
	public static Notifystatechange getnotifystatechange(String account,
			String scenario) {

		Notifystatechange notifystatechange = new Notifystatechange();

		notifystatechange.setAccount(account);
		notifystatechange.setService("1");
		notifystatechange.setLanguage("zh_TW");

		notifystatechange.setScenario(scenario);
		notifystatechange.setPackagename("<test test test>");

		Date date = new Date();
		notifystatechange.setInitialdate(DateUtilities
				.getDATEFormat_DASHDate(date));

		// Each set(DATE, get(DATE) + 60) relies on Calendar leniency to roll overflowing days into
		// later months. The initial date lands 60 days after today, expire at 120, before-delete
		// at 180 and extend-end at 240.
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.DATE, c.get(Calendar.DATE) + 60);

		// Each date is stored twice, as a dash-formatted string and as a Date, taken from the same
		// Calendar instant so the two forms agree.
		notifystatechange.setInitialdate(DateUtilities
				.getDATEFormat_DASHDate(c.getTime()));
		notifystatechange.setInitialdate_Date(c.getTime());

		// The Calendar keeps moving forward, so each later date is counted from the one before it,
		// not from today.
		c.set(Calendar.DATE, c.get(Calendar.DATE) + 60);
		notifystatechange.setExpiredate(DateUtilities
				.getDATEFormat_DASHDate(c.getTime()));
		notifystatechange.setExpiredate_Date(c.getTime());

		c.set(Calendar.DATE, c.get(Calendar.DATE) + 60);
		notifystatechange.setBeforedeletedate(DateUtilities
				.getDATEFormat_DASHDate(c.getTime()));
		notifystatechange.setBeforedeletedate_Date(c.getTime());

		c.set(Calendar.DATE, c.get(Calendar.DATE) + 60);
		notifystatechange.setExtendenddate(DateUtilities
				.getDATEFormat_DASHDate(c.getTime()));
		notifystatechange.setExtendenddate_Date(c.getTime());

		return notifystatechange;
	}

	/**
	 * Sends every field of the given bean as the request and returns the raw status.
	 */
	public static int notifystatechange(String serviceportalUrl,
			Notifystatechange notifystatechange) throws APIException,
			IOException {

		Api api = SystemEnviroment.getApi("serviceportal.Notifystatechange");

		api.getRequest().bindFromObject(notifystatechange);

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);

		return api.getReponse().getStatus();
	}

	/**
	 * 用來傳入Provision 根據授權用戶而判斷是否可自行啟動帳號，包含可否自行購買，可否自行儲值。
	 * 
	 * @param serviceportalUrl
	 * @param _provision
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static IsselfactivatableBean isselfactivatable(
			final String serviceportalUrl, final Provision _provision)
			throws APIException, IOException {
		// Merges no cookie.
		return isselfactivatable(serviceportalUrl, _provision, null);
	}

	public static IsselfactivatableBean isselfactivatable(
			final String serviceportalUrl, final Provision _provision,
			ACookie cookie) throws APIException, IOException {

		// Sends no X-Forwarded-For header.
		return isselfactivatable(serviceportalUrl, _provision, cookie, null);
	}
	
	public static IsselfactivatableBean isselfactivatable(
			final String serviceportalUrl, final Provision provision,
			ACookie cookie, String x_Forwarded_For) throws APIException, IOException {
		
		// Keeps the definition's SSL setting.
		return isselfactivatable(serviceportalUrl, provision, cookie, x_Forwarded_For, false);
	}

	public static IsselfactivatableBean isselfactivatable(
			final String serviceportalUrl, final Provision _provision,
			ACookie cookie, String x_Forwarded_For,boolean ssl) throws APIException, IOException {

		// Asks whether the given Provision may self-activate. The whole response, whatever its
		// status, is bound into an IsselfactivatableBean.
		Api api = SystemEnviroment.getApi("serviceportal.Isselfactivatable");

		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}

		// The request is seeded from the Provision after the cookie merge and before the SSL and
		// header choices.
		api.initialRequest("provision", _provision);
		
		if(ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}
		
		// X-Forwarded-For is set on the headers only for a non-empty value, and as a single value.
		if (!StringUtil.isNullString(x_Forwarded_For)) {
			FieldSet fs = api.getHeader();
			fs.keepOneValueat("X-Forwarded-For", x_Forwarded_For);
		}

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);

		IsselfactivatableBean bean = new IsselfactivatableBean();

		// The response is bound even on a nonzero status, so the bean may hold partial data; the
		// status must be read from the bean itself.
		api.getReponse().bindToObject(bean);

		return bean;
	}

	/**
	 * 用途：執行活動BONUS發放
	 * @param serviceportalUrl
	 * @param userid 使用者帳號
	 * @param password 密碼
	 * @param _provision
	 * @param cookie
	 * @param x_Forwarded_For
	 * @param ssl
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static int applyrefereebonus(final String serviceportalUrl,
			final String userid, final String password, 
			final Provision _provision, ACookie cookie, 
			String x_Forwarded_For, boolean ssl) throws APIException, IOException {

		// Sends a null brand.
		return applyrefereebonus(serviceportalUrl, userid, null,
				password, _provision, cookie, x_Forwarded_For, ssl);
	}
	
	public static int applyrefereebonus(final String serviceportalUrl,
			final String userid, final String brand, 
			final String password, 
			final Provision _provision, ACookie cookie, 
			String x_Forwarded_For, boolean ssl) throws APIException, IOException {

		// Requests a referee bonus for the user, with the Provision seeding the request and
		// userid, brand and password added even when null.
		Api api = SystemEnviroment.getApi("serviceportal.Applyrefereebonus");

		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}


		api.initialRequest("provision", _provision);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("brand", brand);
		api.getRequest().keepOneValueat("password", password);
		
		if(ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}
		
		if (!StringUtil.isNullString(x_Forwarded_For)) {
			FieldSet fs = api.getHeader();
			fs.keepOneValueat("X-Forwarded-For", x_Forwarded_For);
		}

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);

		return api.getReponse().getStatus();
	}
	
	/**
	 * Keeps the definition's SSL setting.
	 */
	public static int register(final String serviceportalUrl,
			final RegisterBean bean, ACookie cookie, String x_Forwarded_For)
			throws APIException, IOException {
		
		return register(serviceportalUrl, bean, cookie, x_Forwarded_For, false);
	}
	
	public static int register(final String serviceportalUrl,
			final RegisterBean bean, ACookie cookie, String x_Forwarded_For, boolean ssl)
			throws APIException, IOException {

		// Keeps the cookie's sid and adds no XOmniParameter.
		return register(serviceportalUrl, bean, cookie, x_Forwarded_For, ssl, false, null);
	}

	public static int register(final String serviceportalUrl,
			final RegisterBean bean, ACookie cookie, 
			String x_Forwarded_For,boolean ssl,boolean nullsid,
			XOmniParameter xOmniParameter)
			throws APIException, IOException {

		// Registers a user from a RegisterBean. It returns the HTTP status code when that is not
		// 200, and otherwise the server status.
		Api api = SystemEnviroment.getApi("serviceportal.Register");

		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}
		
		// Clearing the sid comes after the cookie merge, so nullsid also removes a sid supplied in
		// the passed cookie.
		if(nullsid) {
			api.getCookie().setSid(null);
		}

		if (!StringUtil.isNullString(x_Forwarded_For)) {
			FieldSet fs = api.getHeader();
			fs.keepOneValueat("X-Forwarded-For", x_Forwarded_For);
		}
		
		// Every bean property is bound into the request after the header is set and before the SSL
		// choice.
		api.getRequest().bindFromObject(bean);
		if(ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		
		// The XOmniParameter property goes on the client and must be added before process.
		if (xOmniParameter != null) {
			service.addRequestProperty(
					XOmniParameter.XOmniParameter,
					xOmniParameter.formatCookie());
		}
		
		service.process(api);
		
		// A transport-level failure takes the place of the server status; for example an HTTP 503
		// returns 503, and only a 200 reply falls through to the server status.
		if( service.getStatuscode() != 200 ) {
			return service.getStatuscode();
		}

		return api.getReponse().getStatus();
	}
	
	public static ResultBean newregister(final String serviceportalUrl,
			final RegisterBean bean, ACookie cookie, String x_Forwarded_For)
			throws APIException, IOException {
		
		// Keeps the definition's SSL setting.
		return newregister(serviceportalUrl, bean, cookie, x_Forwarded_For, false);
	}
	
	public static ResultBean newregister(final String serviceportalUrl,
			final RegisterBean bean, ACookie cookie, String x_Forwarded_For, boolean ssl)
			throws APIException, IOException {

		// Sends ignorehardwaredata "1" and no Provision, and leaves the sid alone.
		return newregister(serviceportalUrl, "1", bean, null, cookie, x_Forwarded_For, ssl, false, null, null);
	}
	
	public static ResultBean newregister(final String serviceportalUrl,
		        final String ignorehardwaredata,
				final RegisterBean bean, final Provision provision, ACookie cookie, String x_Forwarded_For,boolean ssl,boolean nullsid,
				XOmniParameter xOmniParameter)
				throws APIException, IOException {
		
		// Sends no istrustedemail flag.
		return newregister(serviceportalUrl, ignorehardwaredata, bean, provision, cookie, x_Forwarded_For, ssl, nullsid, xOmniParameter, null);
		
	}
	
	public static ResultBean newregister(final String serviceportalUrl,
	        final String ignorehardwaredata,
			final RegisterBean bean, final Provision provision, ACookie cookie, 
			String x_Forwarded_For,boolean ssl,boolean nullsid,
			XOmniParameter xOmniParameter, String istrustedemail)
		throws APIException, IOException {
		// Calls the full process with isimmediatemode "0", no encrypted provision string, and "0"
		// for the last argument.
		Api api = SystemEnviroment.getApi("serviceportal.Newregister");
		ResultBean resultBean = newregisterprocess(serviceportalUrl, ignorehardwaredata, bean, provision, cookie, x_Forwarded_For, ssl,nullsid, xOmniParameter,api, istrustedemail,"0", null, "0");

		return resultBean;
	}
	
	public static ResultBean newregister_isimmediatemode(final String serviceportalUrl,
	        final String ignorehardwaredata,
			final RegisterBean bean, final Provision provision, ACookie cookie, 
			String x_Forwarded_For,boolean ssl,boolean nullsid,
			XOmniParameter xOmniParameter, String isimmediatemode)
		throws APIException, IOException {
		// Goes through the twelve-argument newregisterprocess, which passes null for the encrypted
		// provision and register type, so neither is sent.
		Api api = SystemEnviroment.getApi("serviceportal.Newregister");
		ResultBean resultBean = newregisterprocess(serviceportalUrl, ignorehardwaredata, bean, provision, cookie, x_Forwarded_For, ssl,nullsid, xOmniParameter,api,null, isimmediatemode);

		return resultBean;
	}
	
	/**
	 * Forwards to the full newregisterprocess with nulls for the last two arguments.
	 */
	private static ResultBean newregisterprocess(final String serviceportalUrl,
	        final String ignorehardwaredata,
		final RegisterBean bean, final Provision provision, ACookie cookie, 
		String x_Forwarded_For,boolean ssl,boolean nullsid,
		XOmniParameter xOmniParameter,Api api, String istrustedemail, String isimmediatemode) throws APIException, IOException{
    	
		return newregisterprocess(serviceportalUrl, ignorehardwaredata, bean, provision, cookie, x_Forwarded_For, ssl, nullsid, xOmniParameter, api, istrustedemail, isimmediatemode, null, null);
	}

	/**
	 * Sends an encrypted provision string and a register type, with no istrustedemail flag.
	 */
	public static ResultBean newregister_isimmediatemode_asusregistertype(final String serviceportalUrl,
	        final String ignorehardwaredata,
			final RegisterBean bean, final Provision provision, ACookie cookie, 
			String x_Forwarded_For,boolean ssl,boolean nullsid,
			XOmniParameter xOmniParameter, String isimmediatemode, String provisionencrypt, String asusregistertype)
		throws APIException, IOException {
		Api api = SystemEnviroment.getApi("serviceportal.Newregister");
		ResultBean resultBean = newregisterprocess(serviceportalUrl, ignorehardwaredata, bean, provision, cookie, x_Forwarded_For, ssl,nullsid, xOmniParameter,api, null, isimmediatemode, provisionencrypt, asusregistertype);

		return resultBean;
	}
	
	/**
	 * Shared registration body for the Newregister, Newregisteruser and Registeruser endpoints.
	 * The caller passes in the Api, so headers the caller added before this call are kept. It
	 * returns a ResultBean whose status is the HTTP code when that is not 200, and otherwise the
	 * server status with registrationuri, rejectionuri and txid.
	 */
	public static ResultBean newregisterprocess(final String serviceportalUrl,
	        final String ignorehardwaredata,
		final RegisterBean bean, final Provision provision, ACookie cookie, 
		String x_Forwarded_For,boolean ssl,boolean nullsid,
		XOmniParameter xOmniParameter,Api api, String istrustedemail, String isimmediatemode,
		String provisionencrypt, String asusregistertype) throws APIException, IOException{

		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}
		
		// As in register, nullsid runs after the cookie merge, so it also clears a sid that came
		// in through the cookie.
		if(nullsid) {
			api.getCookie().setSid(null);
		}

		if (!StringUtil.isNullString(x_Forwarded_For) || api.getHeader().getField("X-Forwarded-For")==null) {
			FieldSet fs = api.getHeader();
			fs.keepOneValueat("X-Forwarded-For", x_Forwarded_For);
		}
		
		// The bean is bound first. The provision field is then either seeded from the Provision
		// object or removed, so a null Provision sends no default provision field.
		api.getRequest().bindFromObject(bean);
		if(provision != null) {
			api.initialRequest("provision", provision);
		} else {
			api.getRequest().removeField(api.getRequest().getField("provision"));
		}
		
		// 已加密的provision字串直接以欄位送出
		if(provisionencrypt != null) {
			Field f = new Field();
			f.setName("provision");
			api.getRequest().addField(f);
			f.setValue(provisionencrypt);
		}
		
		// Only non-null flags are sent, and the request keys differ from some parameter names:
		// isimmediatemode goes out as immediatemode.
		if(istrustedemail != null) {
			api.getRequest().keepOneValueat("istrustedemail",istrustedemail);
		}
		
		if(isimmediatemode != null) {
			api.getRequest().keepOneValueat("immediatemode",isimmediatemode);
		}
		
		if(asusregistertype != null) {
			api.getRequest().keepOneValueat("asusregistertype",asusregistertype);
		}
		
		if(ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}
		
		// ignorehardwaredata is always set; newregisteruser and registeruser pass null for it.
		api.getRequest().keepOneValueat("ignorehardwaredata", ignorehardwaredata);
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		
		if (xOmniParameter != null) {
			service.addRequestProperty(
					XOmniParameter.XOmniParameter,
					xOmniParameter.formatCookie());
		}
		
		service.process(api);
		
		ResultBean resultBean = new ResultBean();
		// A non-200 reply returns at once with the HTTP code as status and none of the result
		// keys.
		if( service.getStatuscode() != 200 ) {
			resultBean.setStatus(service.getStatuscode());
			
			return resultBean;
		}

		// On HTTP 200 the three keys are filled whatever the server status, so a failed
		// registration may give null URIs and txid.
		resultBean.setStatus(api.getReponse().getStatus());
		resultBean.put("registrationuri", api.getReponse().getStringat("registrationuri"));
		resultBean.put("rejectionuri", api.getReponse().getStringat("rejectionuri"));
		resultBean.put("txid", api.getReponse().getStringat("txid"));
		
		return resultBean;
	}
	
	/**
	 * Registers through IntegrableRegister with an optional authorization header. It returns the
	 * server status and the account field, read whatever the status.
	 */
	public static ResultBean integrableRegister(final String serviceportalUrl,
			final RegisterBean bean, ACookie cookie, Field authorization, String x_Forwarded_For,boolean ssl, boolean nullsid)
			throws APIException, IOException {

		Api api = SystemEnviroment.getApi("serviceportal.IntegrableRegister");
		
		if (authorization != null) {
			api.getHeader().addField(authorization);
		}
		
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}
		
		if(nullsid) {
			api.getCookie().setSid(null);
		}

		if (!StringUtil.isNullString(x_Forwarded_For)) {
			FieldSet fs = api.getHeader();
			fs.keepOneValueat("X-Forwarded-For", x_Forwarded_For);
		}
		
		api.getRequest().bindFromObject(bean);
		if(ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		
		service.process(api);
		
		ResultBean result = new ResultBean();
		
		result.setStatus(api.getReponse().getStatus());
		result.put("account", api.getReponse().getStringat("account"));

		return result;
	}
	
	public static int integrableAlterUserinfo(final String serviceportalUrl,
			final RegisterBean bean, ACookie cookie, Field authorization, boolean ssl, boolean nullsid)
			throws APIException, IOException {

		// Changes user data through IntegrableAlterUserinfo; the bean's userid and email are also
		// sent as newuserid and newemail.
		Api api = SystemEnviroment.getApi("serviceportal.IntegrableAlterUserinfo");
		
		if (authorization != null) {
			api.getHeader().addField(authorization);
		}
		
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}
		
		if(nullsid) {
			api.getCookie().setSid(null);
		}
		
		api.getRequest().bindFromObject(bean);
		// These two are set after bindFromObject, so they carry the bean's current userid and
		// email in addition to the bound fields.
		api.getRequest().keepOneValueat("newuserid", bean.getUserid());
		api.getRequest().keepOneValueat("newemail", bean.getEmail());
		
		if(ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		
		service.process(api);

		return api.getReponse().getStatus();
	}
	
	/**
	 * The header is added to the Api before delegating, which is why newregisterprocess takes the
	 * Api as an argument. The provision string goes in as the encrypted provision while the
	 * Provision object is null, so the seeded field is removed and the string is sent instead.
	 * ignorehardwaredata is null and the last argument is "0".
	 */
	public static ResultBean newregisteruser(final String serviceportalUrl,
			final RegisterBean bean, final String provision, ACookie cookie, String x_Forwarded_For,boolean ssl,boolean nullsid, Field header, String isimmediatemode)
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi("serviceportal.Newregisteruser");
		if (header != null) {
			api.getHeader().addField(header);
		}
		return
			newregisterprocess(serviceportalUrl, null, bean, null, cookie, x_Forwarded_For, ssl, nullsid, null, api, null, isimmediatemode, provision, "0");
	}
	
	/**
	 * Applies for merchandise from a MerchandiseBean. Its trait list is turned into nested field
	 * sets, or removed when empty.
	 */
	public static int applymerchandise(final String serviceportalUrl,
			MerchandiseBean merchandiseBean, ACookie cookie, 
			String x_Forwarded_For,boolean ssl,boolean nullsid, Field header)
			throws APIException, IOException {

		Api api = SystemEnviroment.getApi("serviceportal.Applymerchandise");
		if(ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}
		
		if (header != null) {
			api.getHeader().addField(header);
		}
		
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}
		
		if(nullsid) {
			api.getCookie().setSid(null);
		}


		if (!StringUtil.isNullString(x_Forwarded_For)) {
			FieldSet fs = api.getHeader();
			fs.keepOneValueat("X-Forwarded-For", x_Forwarded_For);
		}
		
		api.getRequest().bindFromObject(merchandiseBean);
		// An empty trait list removes the merchandisetrait field entirely. Otherwise one FieldSet
		// per trait is built from that field's nested template and set as the field's value list.
		// The trait list must not be null.
		if( merchandiseBean.getMerchandiseTraitList().isEmpty() ) {
			FieldSet fs = api.getRequest();
			api.getRequest().removeField(fs.getField("merchandisetrait"));
		} else {
			FieldSetListBuilder<MerchandiseTraitBean> builder = new FieldSetListBuilder<MerchandiseTraitBean>(
					api.getRequest().getField("merchandisetrait").getRefSet(),
					merchandiseBean.getMerchandiseTraitList());
			api.getRequest().setValueList("merchandisetrait",	builder.getFieldSetList());
		}
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);

		return api.getReponse().getStatus();
	}
	
	/**
	 * Lists a user's merchandise of one type and returns every item with its traits, plus the
	 * server status.
	 */
	public static ListMerchandiseBean listmerchandise(final String serviceportalUrl,
			String userId, String merchandiseType, ACookie cookie, 
			String x_Forwarded_For,boolean ssl,boolean nullsid, Field header)
			throws APIException, IOException {

		Api api = SystemEnviroment.getApi("serviceportal.Listmerchandise");
		if(ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}
		
		if (header != null) {
			api.getHeader().addField(header);
		}
		
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}
		
		if(nullsid) {
			api.getCookie().setSid(null);
		}
		
		if (!StringUtil.isNullString(x_Forwarded_For)) {
			FieldSet fs = api.getHeader();
			fs.keepOneValueat("X-Forwarded-For", x_Forwarded_For);
		}
		
		api.getRequest().keepOneValueat("userid", userId);
		api.getRequest().keepOneValueat("merchandisetype", merchandiseType);
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		ListMerchandiseBean listMerchandise = new ListMerchandiseBean();
		List<FieldSet> list = null;
		// 只有單一商品時，改用merchandise欄位本身的FieldSet
		if( (list=api.getReponse().getEnviroment().getFieldSets("merchandise")) == null
				|| list.size() == 0) {
			// The fallback uses the nested set of the single merchandise field, so it expects the
			// reply to contain that field when the environment yields no list.
			list = new ArrayList<FieldSet>();
			list.add(api.getReponse().getField("merchandise").getRefSet());
		}
		List<MerchandiseBean> merchandises = new ArrayList<MerchandiseBean>();
		MerchandiseBean merchandiseBean = null;
		// Each FieldSet becomes one MerchandiseBean: top-level values are bound first, then the
		// nested merchandisetrait entries become its trait list.
		for (FieldSet _f: list) {
			merchandiseBean = new MerchandiseBean();
			_f.bindToObject(merchandiseBean);
			FieldSetBinder<MerchandiseTraitBean> fieldSetBinder = new FieldSetBinder<MerchandiseTraitBean>(_f, 
					"merchandisetrait", MerchandiseTraitBean.class);
			merchandiseBean.setMerchandiseTraitList(fieldSetBinder.getBeanList());
			merchandises.add(merchandiseBean);
		}
		listMerchandise.setMerchandises(merchandises);
		// The status is recorded after the list is built and is not checked here.
		listMerchandise.setStatus(api.getReponse().getStatus());
		
		return listMerchandise;
	}
	
	public static int alteruserdata(final String serviceportalUrl,
			final RegisterBean bean, ACookie cookie, String x_Forwarded_For,boolean ssl,boolean nullsid, Field header)
			throws APIException, IOException {
		
		// Passes "1" as the third argument.
		return alteruserdata(serviceportalUrl, bean, "1", cookie, x_Forwarded_For, ssl, nullsid, header);
	}
	
	public static int alteruserdata(final String serviceportalUrl,
			final RegisterBean bean, String callbyasus, ACookie cookie, String x_Forwarded_For,boolean ssl,boolean nullsid, Field header)
			throws APIException, IOException {
		// Sends the RegisterBean's data through Alteruserdata, with the third argument added as a
		// request field after binding.
		Api api = SystemEnviroment.getApi("serviceportal.Alteruserdata");
		if(ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}
		
		if (header != null) {
			api.getHeader().addField(header);
		}
		
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}
		
		if(nullsid) {
			api.getCookie().setSid(null);
		}
		
		if (!StringUtil.isNullString(x_Forwarded_For)) {
			FieldSet fs = api.getHeader();
			fs.keepOneValueat("X-Forwarded-For", x_Forwarded_For);
		}
		
		api.getRequest().bindFromObject(bean);
		api.getRequest().keepOneValueat("callbyasus", callbyasus);

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		// Field validation is asserted before returning, but a nonzero server status is returned,
		// not asserted.
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		return api.getReponse().getStatus();
	}
	
	public static int newconfirmregistration(final String serviceportalUrl,
			final String txid, ACookie cookie, 
			String x_Forwarded_For,boolean ssl,boolean nullsid, Field header)
			throws APIException, IOException {
		
		// Confirms a registration by its txid, with the usual optional header, cookie, sid
		// clearing and X-Forwarded-For handling.
		Api api = SystemEnviroment.getApi("serviceportal.Newconfirmregistration");
		if (header != null) {
			api.getHeader().addField(header);
		}

		if(ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}
		
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}
		
		if(nullsid) {
			api.getCookie().setSid(null);
		}

		if (!StringUtil.isNullString(x_Forwarded_For)) {
			FieldSet fs = api.getHeader();
			fs.keepOneValueat("X-Forwarded-For", x_Forwarded_For);
		}
		
		api.getRequest().keepOneValueat("txid", txid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);

		return api.getReponse().getStatus();
	}
	
	public static ResultBean registeruser(final String serviceportalUrl,
			final RegisterBean bean, final Provision provision, ACookie cookie, 
			String x_Forwarded_For,boolean ssl,boolean nullsid, XOmniParameter xOmniParameter, Field header)
			throws APIException, IOException {
		
		// The header is added to this Api before the shared body runs. That body gets null
		// ignorehardwaredata, no istrustedemail flag and isimmediatemode "0", and through the
		// twelve-argument overload no encrypted provision or register type.
		Api api = SystemEnviroment.getApi("serviceportal.Registeruser");
		
		if (header != null) {
			api.getHeader().addField(header);
		}
		
		return
			newregisterprocess(serviceportalUrl,null, bean, provision, cookie, x_Forwarded_For, ssl, nullsid, xOmniParameter, api, null,"0");
	}

	public static ResultBean getregistrationstate(final String serviceportalUrl,
			final String userid, boolean ssl)
			throws APIException, IOException {

		// Queries the registration state of an account, sending the userid argument as the email
		// field.
		ResultBean resultBean = new ResultBean();
		Api api = SystemEnviroment.getApi("serviceportal.Getregistrationstate");
		
		if(ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}

		api.getRequest().keepOneValueat("email", userid);

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		

		// A non-200 reply returns the HTTP code as status with no other keys.
		if( service.getStatuscode() != 200 ) {
			resultBean.setStatus(service.getStatuscode());
			return resultBean;
		}

		// On HTTP 200 the state and both timestamps are read whatever the server status.
		resultBean.setStatus(api.getReponse().getStatus());
		resultBean.put("registrationstate", api.getReponse().getStringat("registrationstate"));
		resultBean.put("createdtime", api.getReponse().getStringat("createdtime"));
		resultBean.put("lastmodified", api.getReponse().getStringat("lastmodified"));
		
		return resultBean;
	}
	
	public static int resendregistrationemail(final String serviceportalUrl,
			final String email, final String hashpwd, boolean ssl)
			throws APIException, IOException {
		
		// Sends a null isresendverifyemail.
		return resendregistrationemail(serviceportalUrl, email, hashpwd, null, ssl);
	}
	
	public static int resendregistrationemail(final String serviceportalUrl,
			final String email, final String hashpwd, final String isresendverifyemail, boolean ssl)
			throws APIException, IOException {
		
		// Asks for the registration mail to be sent again. It returns the HTTP code when that is
		// not 200, otherwise the server status.
		Api api = SystemEnviroment.getApi("serviceportal.Resendregistrationemail");
		
		if(ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}

		api.getRequest().keepOneValueat("email", email);
		api.getRequest().keepOneValueat("hashpwd", hashpwd);
		api.getRequest().keepOneValueat("isresendverifyemail", isresendverifyemail);

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		
		if( service.getStatuscode() != 200 ) {
			return service.getStatuscode();
		}

		return api.getReponse().getStatus();
	}
	
	public static ResultBean confirmregistration(final String serviceportalUrl,
			final String cf, final String dy)
			throws APIException, IOException {
		// Uses SSL by default.
		return confirmregistration(serviceportalUrl, cf, dy, true);
	}
	
	public static ResultBean confirmregistration(final String serviceportalUrl,
			final String cf, final String dy, boolean ssl) throws APIException, IOException {
		
		// Confirms a registration with the cf and dy values. The outcome is read from the redirect
		// target instead of a response body.
		Api api = SystemEnviroment.getApi("serviceportal.Confirmregistration");
		if(ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}

		api.getRequest().keepOneValueat("cf", cf);
		api.getRequest().keepOneValueat("dy", dy);
		
		// The request goes out as a URL GET built by CommonUrlParameterBuilder. Redirects are
		// turned off so the Location header can be read instead of followed.
		api.setType(ClientType.UrlGet.toString());
		api.addParameterBuilder(new CommonUrlParameterBuilder());
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.setRedirect(false);
		service.process(api);

		// 狀態碼與sid由轉址的Location參數取得
		List<String> locations = service.getHeaderfields().get(
				"Location");
		// Only the first Location value is used; no Location header leaves path null.
		String path = locations != null && locations.size() > 0 ? locations
				.get(0) : null;
		
		ResultBean bean = new ResultBean();
		// The s and sid query parameters are taken from the redirect. A missing or non-numeric s
		// leaves the status at -1, and a parse failure is printed rather than thrown. For example,
		// a Location ending "?s=0&sid=abc" gives status 0 and sid "abc", while "?s=x" gives -1.
		if( path != null ) {
			UrlParameterParser url = new UrlParameterParser();
			HashMap<String, String> map = url.parse(path);
			int statuscode = -1;
			String status = map.get("s");
			String sid = map.get("sid");
			if( status != null ) {
				try {
					statuscode = Integer.parseInt(status);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			
			// When there is no Location header, neither status nor sid is set; only Path is
			// stored, as null.
			bean.setStatus(statuscode);
			bean.put("sid", sid); 
		}
		
		bean.put("Path", path); 
		return bean;
	}
	
	public static ResultBean verifyemail(final String serviceportalUrl,
			final String cf, final String dy)
			throws APIException, IOException {
		
		// Checks an email-verification link the same way confirmregistration does, turning on SSL
		// and reading status and sid from the redirect.
		Api api = SystemEnviroment.getApi("serviceportal.Verifyemail");
		api.setSsl(true);

		api.getRequest().keepOneValueat("cf", cf);
		api.getRequest().keepOneValueat("dy", dy);
		
		api.setType(ClientType.UrlGet.toString());
		api.addParameterBuilder(new CommonUrlParameterBuilder());
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.setRedirect(false);
		service.process(api);

		
		List<String> locations = service.getHeaderfields().get(
				"Location");
		String path = locations != null && locations.size() > 0 ? locations
				.get(0) : null;
		
		ResultBean bean = new ResultBean();
		if( path != null ) {
			UrlParameterParser url = new UrlParameterParser();
			HashMap<String, String> map = url.parse(path);
			int statuscode = -1;
			String status = map.get("s");
			String sid = map.get("sid");
			if( status != null ) {
				try {
					statuscode = Integer.parseInt(status);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			
			bean.setStatus(statuscode);
			bean.put("sid", sid); 
		}
		
		bean.put("Path", path); 
		return bean;
	}

	public static int alteremail(final String serviceportalUrl,
			final String userid, final String oldemail, final String email,
			final String language, boolean ssl) throws APIException,
			IOException {
		
		return alteremail(serviceportalUrl, userid, null, oldemail, email,
				language, ssl);
	}
	
	public static int alteremail(final String serviceportalUrl,	
			final String userid, final String brand, final String oldemail, final String email,
			final String language, boolean ssl) throws APIException,
			IOException {
		Api api = SystemEnviroment.getApi("serviceportal.Alteremail");

		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("brand", brand);
		api.getRequest().keepOneValueat("oldemail", oldemail);
		api.getRequest().keepOneValueat("email", email);
		api.getRequest().keepOneValueat("language", language);

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		return api.getReponse().getStatus();
	}

	public static ResultBean confirm_email(String serviceportalUrl, String cf) throws APIException, IOException {
		// Confirms an email with only cf. It reads just the status from the redirect's s parameter
		// and records no sid.
		Api api = SystemEnviroment.getApi("serviceportal.Confirmemail");
	
		api.getRequest().keepOneValueat("cf", cf);
		api.setType(ClientType.UrlGet.toString());
		api.addParameterBuilder(new CommonUrlParameterBuilder());
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.setRedirect(false);
		service.process(api);
	
		
		List<String> locations = service.getHeaderfields().get(
				"Location");
		String path = locations != null && locations.size() > 0 ? locations
				.get(0) : null;
		
		ResultBean bean = new ResultBean();
		if( path != null ) {
			UrlParameterParser url = new UrlParameterParser();
			HashMap<String, String> map = url.parse(path);
			// As in confirmregistration, the status stays -1 when s is missing or not a number.
			int statuscode = -1;
			String status = map.get("s");
			if( status != null ) {
				try {
					statuscode = Integer.parseInt(status);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			
			bean.setStatus(statuscode);
		}
		
		bean.put("Path", path); 
		return bean;
	}

	public static int remindpassword(final String serviceportalUrl,
			final String userid, final String email) throws APIException,
			IOException {
		// Sends no language.
		return remindpassword(serviceportalUrl, userid, email, null);
	}

	public static int remindpassword(final String serviceportalUrl,
			final String userid, final String email, final String language)
			throws APIException, IOException {
		// Keeps the definition's SSL setting.
		return remindpassword(serviceportalUrl, userid, email, language,
				false);
	}
	
	public static int remindpassword(final String serviceportalUrl,
			final String userid, final String email, final String language, boolean ssl)
			throws APIException, IOException {
		// Sends no sid.
		return remindpassword(serviceportalUrl, userid, email, language,null, ssl);
		
	}

	public static int remindpassword(final String serviceportalUrl,
			final String userid, final String email, final String language, final String sid, boolean ssl)
			throws APIException, IOException {
		// Asks for no txid back and keeps only the status.
		return remindpassword(serviceportalUrl, userid, email, language,sid, null, ssl).getStatus();
	}

	public static ResultBean remindpassword(final String serviceportalUrl,
			final String userid, final String email, final String language, final String sid, String isreturntxid, boolean ssl)
			throws APIException, IOException {
		// Sends a null brand.
		return remindpassword(serviceportalUrl, userid, null, email, language,sid, isreturntxid, ssl);
	}
	
	/**
	 * Asks for a password reminder mail. It returns the HTTP code or the server status, and always
	 * the txid field.
	 */
	public static ResultBean remindpassword(final String serviceportalUrl,
			final String userid, final String brand, 
			final String email, final String language, final String sid, 
			String isreturntxid, boolean ssl)
	throws APIException, IOException {
		ResultBean resultBean = new ResultBean();
		Api api = SystemEnviroment.getApi("serviceportal.Remindpassword");

		// A given sid replaces the cookie's sid; null keeps the definition's.
		if (sid != null) {
			api.getCookie().setSid(sid);
		}

		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("brand", brand);
		api.getRequest().keepOneValueat("email", email);
		api.getRequest().keepOneValueat("language", language);
		api.getRequest().keepOneValueat("isreturntxid", isreturntxid);

		if (ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		
		// A non-200 HTTP code takes the place of the server status, but txid is still read from
		// the response in both branches.
		if( service.getStatuscode() != 200 ) {
			resultBean.setStatus(service.getStatuscode());
		}else {
			resultBean.setStatus(api.getReponse()
					.getStatus());
		}
		resultBean.put("txid", api.getReponse().getStringat("txid"));
		return resultBean;
	}

	/**
	 * Asks for a userid reminder by email. It returns the HTTP code when that is not 200,
	 * otherwise the server status.
	 */
	public static int remindUserid(final String serviceportalsslUrl,
			final String email, final String language, final String sid, boolean ssl)
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi("serviceportal.Reminduserid");

		if (sid != null) {
			api.getCookie().setSid(sid);
		}

		api.getRequest().keepOneValueat("email", email);
		api.getRequest().keepOneValueat("language", language);
		
		if (ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalsslUrl, api);
		service.process(api);
		
		if( service.getStatuscode() != 200 ) {
			return service.getStatuscode();
		}
		
		return api.getReponse().getStatus();
	}

	/**
	 * Sets a new hashpwd for the reset identified by txid, with the same HTTP-code-first return as
	 * remindUserid.
	 */
	public static int resetforgottenpassword(final String serviceportalsslUrl,
			final String txid, final String hashpwd, boolean ssl) throws APIException, IOException {
		Api api = SystemEnviroment
				.getApi("serviceportal.Resetforgottenpassword");

		api.getRequest().keepOneValueat("txid", txid);
		api.getRequest().keepOneValueat("hashpwd", hashpwd);
		
		if (ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalsslUrl, api);
		service.process(api);
		
		if( service.getStatuscode() != 200 ) {
			return service.getStatuscode();
		}
		
		return api.getReponse().getStatus();
	}
	
	/**
	 * 以id取得使用者資訊
	 * 
	 * @param serviceportalUrl
	 * @param userid
	 * @param hashpwd
	 * @param serviceid
	 * @param accessTicket
	 * @param targetuserid
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static Contact getcontact(final String serviceportalUrl,
			final String userid, final String hashpwd, 
			final String serviceid, final String accessTicket, 
			final String targetuserid, boolean ssl)throws APIException, IOException{
		// Looks the target up in the contact list fetched with contactstatus "3". It returns the
		// first contact whose userid equals targetuserid, and null when the list status is
		// nonzero, the target is null, or nothing matches.
		ContactList contactList = getcontactlist(serviceportalUrl, userid, hashpwd, serviceid, accessTicket,"3",ssl);
		Contact contact = null;
		if (contactList.getStatus() == 0 && targetuserid != null) {
			for (Contact _contact : contactList.getContactlist()) {
				// Null entries in the list are skipped before their userid is compared.
				if (_contact != null && _contact.getUserid().equals(targetuserid)) {
					contact = _contact;
					break;
				}
			}
		}else {
			contact = null;
		}
		
		return contact;
	}
	
	
	/**
	 * 用途：取得所有聯絡人 
	 * 
	 * @param serviceportalUrl
	 * @param userid
	 * @param hashpwd
	 * @param serviceid
	 * @param accessTicket
	 * @param contactstatus
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static ContactList getcontactlist(final String serviceportalUrl,
			final String userid, final String hashpwd, 
			final String serviceid, final String accessTicket, final String contactstatus,
			boolean ssl)
			throws APIException, IOException {

		// Fetches the user's contacts with the given status filter. It always returns a
		// ContactList with a non-null list and the server status.
		ContactList  contactList = new ContactList();

		Api api = SystemEnviroment.getApi("serviceportal.GetContactList");

		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("hashpwd", hashpwd);

		// The access ticket travels as the cookie entry x_ECM_AccessTicket and only when
		// non-empty.
		if (!StringUtil.isNullString(accessTicket))
			api.getCookie().put("x_ECM_AccessTicket",accessTicket);
		
		api.getRequest().keepOneValueat("contactstatus", contactstatus);
		// An empty or null service id defaults to "1". The literal text "null" then clears the
		// field, so "null" sends no service value while an empty string sends "1".
		if (!StringUtil.isNullString(serviceid)) {
			api.getRequest().keepOneValueat("service", serviceid);
		}else {
			api.getRequest().keepOneValueat("service", "1");
		}
		
		if(serviceid!=null&&serviceid.equals("null")){
			api.getRequest().keepOneValueat("service", null);
		}
		
		if(ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		
		contactList.setStatus(api.getReponse().getStatus());
		// Contacts are bound from the response's contact entries whatever the status; a null list
		// is replaced by an empty one so callers can always iterate.
		List<Contact> list = new FieldSetBinder<Contact>(api.getReponse(),
				"contact", Contact.class).getBeanList();// 取得聯絡人bean集合
		if(list==null){
			list= new ArrayList<Contact>();
		}
		contactList.setContactlist(list);
		
		return contactList;
	}

	/**
	 * 取得等待驗證的聯結user
	 * 
	 * @param serviceportalUrl
	 * @param serviceid
	 * @param accessTicket
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static List<String> listwaitingcontact(final String serviceportalUrl,
			final String serviceid, final String accessTicket, boolean ssl, ResultBean bean)
			throws APIException, IOException {
		
		// Lists the userids waiting for the caller to accept a contact request, using the same
		// ticket and service rules as getcontactlist.
		Api api = SystemEnviroment.getApi("serviceportal.Listwaitingcontact");

		if (!StringUtil.isNullString(accessTicket)) {
			api.getCookie().put("x_ECM_AccessTicket",accessTicket);
		}
		
		if (!StringUtil.isNullString(serviceid)) {
			api.getRequest().keepOneValueat("service", serviceid);
		}else {
			api.getRequest().keepOneValueat("service", "1");
		}
		
		if(serviceid!=null&&serviceid.equals("null")){
			api.getRequest().keepOneValueat("service", null);
		}
		
		if(ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
		serviceportalUrl, api);
		service.process(api);
		
		// Field validation failure ends the test; the server status is only recorded when a holder
		// bean is passed.
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());
		if( bean != null ) {
			bean.setStatus(api.getReponse().getStatus());
		}
		
		// The inviter ids are read whatever the status.
		List<String> inviterlist =                
				api.getReponse().getEnviroment().getStringsat("inviter");
		return inviterlist;
	}
	
	/**
	 * 增加聯絡人
	 * 
	 * @param serviceportalUrl
	 * @param accessTicket
	 * @param contactuserid
	 * @param message
	 * @param language
	 * @param serviceid
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static int addcontact(final String serviceportalUrl,
			final String accessTicket, final String contactuserid, 
			final String message,final String language, final String serviceid, boolean ssl)
			throws APIException, IOException {
		// Sends a contact invitation with a message and language; the access ticket cookie is set
		// even when null.
		Api api = SystemEnviroment.getApi("serviceportal.Addcontact");

		api.getCookie().put("x_ECM_AccessTicket",accessTicket);
		
		api.getRequest().keepOneValueat("contactuserid", contactuserid);
		api.getRequest().keepOneValueat("message", message);
		api.getRequest().keepOneValueat("language", language);
		
		if (!StringUtil.isNullString(serviceid)) {
			api.getRequest().keepOneValueat("service", serviceid);
		}else {
			api.getRequest().keepOneValueat("service", "1");
		}
		
		if(serviceid!=null&&serviceid.equals("null")){
			api.getRequest().keepOneValueat("service", null);
		}
		
		if(ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		return api.getReponse().getStatus();
	}

	/**
	 * 刪除聯絡人
	 * 
	 * @param serviceportalUrl
	 * @param accessTicket
	 * @param contactuserid
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static int deletecontact(final String serviceportalUrl,
			final String accessTicket, final String contactuserid, 
			final String serviceid, boolean ssl)
			throws APIException, IOException {
		// Wraps the single id in a one-element list and uses the list form.
		ArrayList<String> contactuserid_list=new ArrayList<String>();
		contactuserid_list.add(contactuserid);
		return deletecontact_list(serviceportalUrl,accessTicket,contactuserid_list,serviceid,ssl);
	}
	
	
	public static int deletecontact_list(final String serviceportalUrl,
			final String accessTicket, ArrayList<String> contactuserid_list,
			final String serviceid, boolean ssl)
			throws APIException, IOException {
		// Deletes one or more contacts in a single request, with the same ticket and service rules
		// as addcontact.
		Api api = SystemEnviroment.getApi("serviceportal.Deletecontact");

		api.getCookie().put("x_ECM_AccessTicket",accessTicket);
		
		if (!StringUtil.isNullString(serviceid)) {
			api.getRequest().keepOneValueat("service", serviceid);
		}else {
			api.getRequest().keepOneValueat("service", "1");
		}
		
		if(serviceid!=null&&serviceid.equals("null")){
			api.getRequest().keepOneValueat("service", null);
		}
		
		
		// setValueat is called once per id, in list order; a null or empty list adds no
		// contactuserid values.
		if(contactuserid_list!=null){
			for (String contactuserid :contactuserid_list){
				api.getRequest().setValueat("contactuserid", contactuserid);
			}
		}
		if(ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		
		return api.getReponse().getStatus();
	}
	
	/**
	 * 確認聯絡人
	 * 
	 * @param serviceportalUrl
	 * @param accessTicket
	 * @param inviter
	 * @param isaccepted
	 * @param serviceid
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static int acceptcontact(final String serviceportalUrl,
			final String accessTicket, final String inviter, 
			final String isaccepted, final String serviceid, boolean ssl)
			throws APIException, IOException {
		// Answers a contact invitation from inviter with the given isaccepted value, using the
		// same ticket and service rules.
		Api api = SystemEnviroment.getApi("serviceportal.Acceptcontact");

		api.getCookie().put("x_ECM_AccessTicket",accessTicket);
		
		api.getRequest().keepOneValueat("inviter", inviter);
		api.getRequest().keepOneValueat("isaccepted", isaccepted);
		if (!StringUtil.isNullString(serviceid)) {
			api.getRequest().keepOneValueat("service", serviceid);
		}else {
			api.getRequest().keepOneValueat("service", "1");
		}
		
		if(serviceid!=null&&serviceid.equals("null")){
			api.getRequest().keepOneValueat("service", null);
		}
		
		
		if(ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		return api.getReponse().getStatus();
	}

	public static int changepassword(final String serviceportalUrl,
			final String userid, final String passwordmd5,
			final String newhashpwd, boolean ssl) throws APIException,
			IOException {
		// Sends a null brand.
		return changepassword(serviceportalUrl, userid, null, passwordmd5, 
				newhashpwd, ssl);
	}
	
	public static int changepassword(final String serviceportalUrl,
			final String userid, final String brand, 
			final String passwordmd5, final String newhashpwd, 
			boolean ssl)
			throws APIException, IOException {
		// Changes the password; the current one goes out as the password field and the new one as
		// newhashpwd.
		Api api = SystemEnviroment.getApi("serviceportal.Changepassword");

		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("brand", brand);
		api.getRequest().keepOneValueat("password", passwordmd5);
		api.getRequest().keepOneValueat("newhashpwd", newhashpwd);
		if(ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		return api.getReponse().getStatus();
	}

	public static int enqueuemail(final String serviceportalUrl,
			final String userid, final String password, final String brand,
			final String serviceid, final String sender,
			final String receiver, final String type, final String parameters, boolean ssl)
			throws APIException, IOException {
		// Queues a mail. brand is sent only when StringUtils.isNotBlank, so null, empty and
		// whitespace-only values are all left out; serviceid is sent only when non-null; the other
		// fields always.
		Api api = SystemEnviroment.getApi("serviceportal.Enqueuemail");

		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("password", password);
		if(StringUtils.isNotBlank(brand)) {
			api.getRequest().keepOneValueat("brand", brand);
		}
		if (serviceid != null) {
			api.getRequest().keepOneValueat("serviceid", serviceid);
		}
		api.getRequest().keepOneValueat("sender", sender);
		api.getRequest().keepOneValueat("receiver", receiver);
		api.getRequest().keepOneValueat("type", type);
		api.getRequest().keepOneValueat("parameters", parameters);
		
		if( ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		return api.getReponse().getStatus();
	}

	public static int clearmailqueue(final String serviceportalUrl,
			final String userid, final String password, boolean ssl)
	throws APIException, IOException {
		// Sends a null brand.
		return clearmailqueue(serviceportalUrl, userid, null, password, ssl);
	}

	public static int clearmailqueue(final String serviceportalUrl,
			final String userid, final String brand, final String password, boolean ssl)
			throws APIException, IOException {
		// Clears the mail queue for the account; brand is sent even when null.
		Api api = SystemEnviroment.getApi("serviceportal.Clearmailqueue");

		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("brand", brand);
		api.getRequest().keepOneValueat("password", password);
		if(ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		return api.getReponse().getStatus();
	}
	

	
	public static RegisterBean getRegisterBean(String mail) {
		// Fills in only the basic fields, uses a generated id and sets no password.
		return getRegisterBean(false, mail);
	}

	public static RegisterBean getRegisterBean(boolean allfield, String mail) {
		return getRegisterBean(allfield, mail, false, false);
	}

	/**
	 * Builds a RegisterBean locally without sending anything. The userid is either the mail or a
	 * generated id, and the hashpwd is that id's first eight characters.
	 */
	public static RegisterBean getRegisterBean(boolean allfield, String mail, boolean mail_as_userid, boolean setpwd) {
		RegisterBean bean = new RegisterBean();

		String newid = mail_as_userid ? mail : TestDataProvider.genSimpleId();
		
		// This case comes up only when mail_as_userid is true and mail is null; a generated
		// mail-style id then fills both the userid and the email.
		if(newid == null && mail == null) {
			newid = TestDataProvider.genSimpleMailId();
			mail = newid;
		}
		bean.setUserid(newid);
		// The id needs at least eight characters, or substring throws.
		bean.setHashpwd(newid.substring(0, 8));
		// With setpwd the password is MD5 of the lowercased hashpwd, so it always follows from the
		// id.
		if(setpwd ) {
			bean.setPassword(MD5.getMD5(bean.getHashpwd().toLowerCase()));	
		}
		
		bean.setEmail(mail);
		bean.setLanguage("en_US");

		// allfield adds a fixed profile and changes the language from en_US to zh_TW.
		if (allfield == true) {
			bean.setGender("F");
			bean.setCareercode("1");
			bean.setIsnewssubscribed("1");
			bean.setFirstname("firstname測試");
			bean.setLastname("lastname測試");
			bean.setAddress("address");
			bean.setZipcode("110");
			bean.setLanguage("zh_TW");
			bean.setCountry("TW");
			bean.setEducationlevel("3");
			bean.setBirthday("1978/09/25");

		}

		return bean;
	}

	/**
	 * Builds an integrable-registration bean locally. It is either password-based or identified by
	 * an auth domain and a random unique id.
	 */
	public static RegisterBean getIntegrableRegisterBean(boolean mailSameWithId, boolean withPwd) {
		RegisterBean bean = new RegisterBean();
		
		String newid = TestDataProvider.genSimpleId();
		// With mailSameWithId a mail domain suffix is added to the generated id, and the same
		// string becomes both the userid and the email.
		if(mailSameWithId) {
			newid = newid + "@gmail.com";
			bean.setEmail(newid);
		}
		
		bean.setUserid(newid);
		
		// withPwd sets the hashpwd from the first eight characters of the id. Otherwise the auth
		// domain is set and a random int is sent as its binary string, so 5 gives "101" and a
		// negative int gives a 32-digit string.
		if(withPwd) {
			bean.setHashpwd(newid.substring(0, 8));
		} else {
			bean.setAuthdomain("TPE_CITIZEN");
			Random random = new Random(); 
			bean.setDomainuniqueid(Integer.toBinaryString(random.nextInt()));
		}
		bean.setLanguage("en_US");

		return bean;
	}

	
	/**
	 * Looks up the data entries for a sid, binding each data entry into a SIDprogkey along with
	 * its nested useridlist.
	 */
	public static SIDprogkeyList getsidinfo(final String serviceportalUrl,
			final String sid,boolean ssl)throws APIException, IOException {
		SIDprogkeyList result = new SIDprogkeyList();
		List<SIDprogkeyList.SIDprogkey> list = null;
		Api api = SystemEnviroment.getApi("serviceportal.Getsidinfo");
		api.getRequest().keepOneValueat("sid", sid);	
		
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(true);
		}
		
		HttpClientService wrapper = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		wrapper.process(api);
		FieldSetBinder<SIDprogkeyList.SIDprogkey> fieldSetBinder = new FieldSetBinder<SIDprogkeyList.SIDprogkey>(api.getReponse(),
				"data", SIDprogkeyList.SIDprogkey.class);
		// This extra mapping makes the binder turn each entry's nested useridlist set into a
		// Useridlist object instead of leaving it unbound.
		fieldSetBinder.getFieldSet2Field().add(new FieldSet2Field(SIDprogkeyList.Useridlist.class
				, "useridlist", "useridlist"));
		list = fieldSetBinder.getBeanList();
		result.setList(list);
		result.setStatus(api.getReponse().getStatus());
		
		return result;
		
	}
	
	
	/**
	 * Fetches the package data for a package id as a list of PackageData, with the server status.
	 */
	public static Getpackageinfo getpackageinfo(final String serviceportalUrl,
			final String packageid,boolean ssl)throws APIException, IOException {
		Getpackageinfo result = new Getpackageinfo();
		List<PackageData> list = null;
		Api api = SystemEnviroment.getApi("serviceportal.Getpackageinfo");
		api.getRequest().keepOneValueat("packageid", packageid);
		
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(true);
		}
		HttpClientService wrapper = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		wrapper.process(api);
		FieldSetBinder<PackageData> fieldSetBinder = new FieldSetBinder<PackageData>(api.getReponse(),
				"packagedata", PackageData.class);
		list = fieldSetBinder.getBeanList();
		result.setList(list);
		result.setStatus(api.getReponse().getStatus());
		
		return result;
		
	}

	public static ResultBean acquireservicegateway(final String serviceportalUrl,
			ACookie cookie, 
			String areaid,String x_Forwarded_For,boolean ssl,boolean nullsid, Field header)
			throws APIException, IOException {
		
		// Asks for a service gateway for an area. It returns the HTTP code when that is not 200,
		// otherwise the server status and the gateway.
		Api api = SystemEnviroment.getApi("serviceportal.Acquireservicegateway");
		
		if (header != null) {
			api.getHeader().addField(header);
		}
		
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}
		
		if(nullsid) {
			api.getCookie().setSid(null);
		}
		

		if (!StringUtil.isNullString(x_Forwarded_For)) {
			FieldSet fs = api.getHeader();
			fs.keepOneValueat("X-Forwarded-For", x_Forwarded_For);
		}
		
		api.getRequest().keepOneValueat("areaid", areaid);
		if(ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		
		service.process(api);
		
		ResultBean resultBean = new ResultBean();
		if( service.getStatuscode() != 200 ) {
			resultBean.setStatus(service.getStatuscode());
			
			return resultBean;
		}

		resultBean.setStatus(api.getReponse().getStatus());
		resultBean.put("servicegateway", api.getReponse().getStringat("servicegateway"));
		
		return resultBean;
	}
	
	public static int privatecloudregister_3des_symmetrypwd(final String serviceportalUrl,
			final String userid, final String symmetrypwd, final String sid,
			final String key, boolean ssl) throws Exception {
		// Sends no domain.
		return privatecloudregister_3des_symmetrypwd(serviceportalUrl, userid, symmetrypwd, sid, key, null, ssl);
	}
	
	public static int privatecloudregister_3des_symmetrypwd(final String serviceportalUrl,
			final String userid, final String symmetrypwd, final String sid,
			final String key, final String domain, boolean ssl) throws Exception {
		// A non-empty symmetrypwd is encrypted with DESede under the given key and Base64-encoded;
		// null or empty passes through unchanged. It then goes out as symmetrypwd with
		// encryptionpwd null.
		DESedeEncryption encrypt = new DESedeEncryption(key);
		String _symmetrypwd = (symmetrypwd!=null && symmetrypwd.length()!=0 ? 
				Base64.encode(encrypt.encrypt(symmetrypwd)) : symmetrypwd);
		
		
		
		return privatecloudregister(serviceportalUrl, userid, _symmetrypwd, null, sid, domain, ssl);
	}
	
	public static int privatecloudregister_encryptionpwd(final String serviceportalUrl,
			final String userid, final String encryptionpwd, final String sid, 
			final String domain, boolean ssl) throws Exception {
		// Sends the encryption password as is and leaves symmetrypwd null.
		return privatecloudregister(serviceportalUrl, userid, null, encryptionpwd, sid, domain, ssl);
	}
	
	public static int privatecloudregister(final String serviceportalUrl,
			final String userid, final String symmetrypwd,
			final String encryptionpwd, final String sid, 
			final String domain,
			boolean ssl) throws APIException, IOException {
		
		// Registers a private cloud account with whichever password form the caller supplies; all
		// four request fields are set even when null.
		Api api = SystemEnviroment.getApi("serviceportal.Privatecloudregister");
		// The sid goes in as a plain cookie entry named sid instead of through setSid.
		if(sid != null) {
			api.getCookie().put("sid", sid);
		}
		
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("symmetrypwd",symmetrypwd);
		api.getRequest().keepOneValueat("encryptionpwd",encryptionpwd);
		api.getRequest().keepOneValueat("domain",domain);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		
		service.process(api);

		return api.getReponse().getStatus();
	}
	
	public static ResultBean managerstudioregister(final String serviceportalUrl,
			String userid,String password,String email,String productname,
			String areaid,String language,boolean ssl)
	throws APIException, IOException{
		// Sends no team admin userid.
		return managerstudioregister(serviceportalUrl,userid,
				password,email,productname,areaid,language,null,ssl);
	}
	
	public static ResultBean managerstudioregister_teamadminuserid(final String serviceportalUrl,
			String userid,String password,String email,
			String teamadminuserid,String areaid,String language,boolean ssl)
	throws APIException, IOException{
		// Sends a team admin userid and no product name.
		return managerstudioregister(serviceportalUrl,userid,
				password,email,null,areaid,language,teamadminuserid,ssl);
	}
	
	public static ResultBean managerstudioregister(final String serviceportalUrl,
			String userid,String password,String email,String productname,
			String areaid,String language,String teamadminuserid,boolean ssl)
	throws APIException, IOException{
		// Uses a fixed numeric sid and the header from AuthHeader.getAuthHeader as the default
		// credentials for this endpoint.
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014L));

		Field authorization = AuthHeader
				.getAuthHeader("YOUR_AUTH_KEY");

		return managerstudioregister(serviceportalUrl,userid,
				password,email,productname,areaid,language,teamadminuserid,ssl,cookie,authorization);
		
	}
	
	public static ResultBean managerstudioregister(final String serviceportalUrl,
			String userid,String password,String email,String productname,
			String areaid,String language,String teamadminuserid,boolean ssl,
			ACookie cookie, Field header) throws APIException, IOException{
		// Registers a manager account; every request field is set even when null, and the account
		// field is returned with the status.
		ResultBean result = new ResultBean();
		Api api = SystemEnviroment.getApi("serviceportal.Managerstudioregister");
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}
		if (header != null) {
			api.getHeader().addField(header);
		}
		
		if( ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("password", password);
		api.getRequest().keepOneValueat("email", email);
		api.getRequest().keepOneValueat("productname",productname);
		api.getRequest().keepOneValueat("areaid",areaid);
		api.getRequest().keepOneValueat("language",language);
		api.getRequest().keepOneValueat("teamadminuserid",teamadminuserid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		result.setStatus(api.getReponse().getStatus());
		result.put("account", api.getReponse().getStringat("account"));
		return result;
		
	}
	
	public static ResultBean tocompactform(final String serviceportalUrl,
			final String sharecode,boolean ssl)
	throws APIException, IOException{
		ResultBean result = new ResultBean();
		// Turns a share code into its compact form and returns it with the status; tonormalform
		// does the reverse.
		Api api = SystemEnviroment.getApi("serviceportal.Tocompactform");

		if( ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		api.getRequest().keepOneValueat("sharecode", sharecode);
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		result.setStatus(api.getReponse().getStatus());
		result.put("compactsharecode", api.getReponse().getStringat("compactsharecode"));
		return result;
		
	}
	
	public static ResultBean tonormalform(final String serviceportalUrl,
			final String compactsharecode,boolean ssl)
	throws APIException, IOException{
		ResultBean result = new ResultBean();
		// Turns a compact share code back into the normal one, together with its service area.
		Api api = SystemEnviroment.getApi("serviceportal.Tonormalform");

		if( ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		api.getRequest().keepOneValueat("compactsharecode", compactsharecode);
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		result.setStatus(api.getReponse().getStatus());
		result.put("sharecode", api.getReponse().getStringat("sharecode"));
		result.put("servicearea", api.getReponse().getStringat("servicearea"));
		return result;
		
	}
	
	public static ResultBean sharecodeFindservicegateway(final String serviceportalUrl,
			final String sharecode,boolean ssl)
	throws APIException, IOException{
		ResultBean result = new ResultBean();
		// Finds the service gateway for a share code.
		Api api = SystemEnviroment.getApi("serviceportal.SharecodeFindservicegateway");

		if( ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		api.getRequest().keepOneValueat("sharecode", sharecode);
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		result.setStatus(api.getReponse().getStatus());
		result.put("servicegateway", api.getReponse().getStringat("servicegateway"));
		
		return result;
		
	}
	
	public static int manageralteruserid(final String serviceportalUrl,
			final String userid, final String newuserid, final String domain, 
			final String sid, final Field header,boolean ssl)
			throws APIException, IOException {
		// A single header is wrapped in a one-element list; a null header becomes a null list, so
		// no header is added.
		List<Field> headerlist = null;
		if (header != null) {
			headerlist = new ArrayList<Field>();
			headerlist.add(header);
		}
		return manageralteruserid(serviceportalUrl, userid, newuserid, domain, sid, headerlist, ssl);
	}
	
	public static int manageralteruserid(final String serviceportalUrl,
			final String userid, final String newuserid, final String domain, 
			final String sid, final List<Field> headerlist,boolean ssl)
			throws APIException, IOException {
		// Sends a null brand.
		return manageralteruserid(serviceportalUrl, null, userid, newuserid, domain, sid, headerlist, ssl);
	}

	public static int manageralteruserid(final String serviceportalUrl,
			final String brand, 
			final String userid, final String newuserid, final String domain, 
			final String sid, final List<Field> headerlist,boolean ssl)
			throws APIException, IOException {
		// Changes a userid to newuserid under a domain, adding every header from the list in
		// order.
		Api api = SystemEnviroment.getApi("serviceportal.Manageralteruserid");
		if (sid != null) {
			api.getCookie().put("sid", sid);
		}

		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (headerlist != null) {
			for (Field header :headerlist){
				api.getHeader().addField(header);
			}
		}
		
		api.getRequest().keepOneValueat("brand", brand);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("newuserid", newuserid);
		api.getRequest().keepOneValueat("domain", domain);

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		return api.getReponse().getStatus();
	}

	public static int updatepassword(final String serviceportalUrl, 
			   final String account,final String custId,
			   final String newpwd,final String sid,
			   final Field header,boolean ssl)
	throws APIException, IOException{
		// Sets a new password for the account; custId goes out as the custid field.
		Api api = SystemEnviroment.getApi("serviceportal.Updatepassword");
		if (sid != null) {
			api.getCookie().put("sid", sid);
		}
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		if (header != null) {
			api.getHeader().addField(header);
		}

		api.getRequest().keepOneValueat("account", account);
		api.getRequest().keepOneValueat("newpwd", newpwd);
	    api.getRequest().keepOneValueat("custid", custId);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		return api.getReponse().getStatus();
	}
	
	
	public static int rollbackpassword(final String serviceportalUrl, 
									   final String account,
									   final String sid,
									   final Field header,
									   boolean ssl)
	throws APIException, IOException{
		// Rolls back the password change of an account, with the same sid, SSL and header handling
		// as updatepassword.
		Api api = SystemEnviroment.getApi("serviceportal.Rollbackpassword");
		if (sid != null) {
			api.getCookie().put("sid", sid);
		}
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		if (header != null) {
			api.getHeader().addField(header);
		}

		api.getRequest().keepOneValueat("account", account);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		return api.getReponse().getStatus();
	}
	public static int updateuserid(final String serviceportalUrl, 
			   final String account,final String newuserid,
			   final String sid, 
			   final Field header,boolean ssl)
	throws APIException, IOException{
		// Changes the userid of an account.
		Api api = SystemEnviroment.getApi("serviceportal.Updateuserid");
		if (sid != null) {
			api.getCookie().put("sid", sid);
		}
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		if (header != null) {
			api.getHeader().addField(header);
		}

		api.getRequest().keepOneValueat("account", account);
		api.getRequest().keepOneValueat("newuserid", newuserid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		return api.getReponse().getStatus();
	}
	
	public static int rollbackuserid(final String serviceportalUrl, 
										 final String account,
										 final String sid,
										 final Field header,
										 boolean ssl)
	throws APIException, IOException{
		// Rolls back a userid change.
		Api api = SystemEnviroment.getApi("serviceportal.Rollbackuserid");
		if (sid != null) {
			api.getCookie().put("sid", sid);
		}
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		if (header != null) {
			api.getHeader().addField(header);
		}

		api.getRequest().keepOneValueat("account", account);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		return api.getReponse().getStatus();
	}
	
	public static ResultBean updatessoflag(final String serviceportalUrl, 
										   final String userid,final String custid,
										   final String sid,final Field header,
										   final boolean ssl)
	throws APIException, IOException{
		// Updates the sign-on flag for a userid and custid, returning the status and the account
		// field.
		ResultBean resultBean = new ResultBean();
		Api api = SystemEnviroment.getApi("serviceportal.Updatessoflag");
		if (sid != null) {
			api.getCookie().put("sid", sid);
		}
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		if (header != null) {
			api.getHeader().addField(header);
		}

		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("custid", custid);
	    
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		resultBean.setStatus(api.getReponse().getStatus());
		resultBean.put("account", api.getReponse().getStringat("account"));
		return resultBean;
	}

	public static int setteamdetail(final String serviceportalUrl, 
			Teamdetail teamdetail,boolean ssl)
	throws APIException, IOException{
		// Sends every field of the Teamdetail bean.
		Api api = SystemEnviroment.getApi("serviceportal.Setteamdetail");

		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		api.getRequest().bindFromObject(teamdetail);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		return api.getReponse().getStatus();
	}
	
	public static Teamdetail getTeamDetail(final String serviceportalUrl,
			final String userid,boolean ssl)throws APIException, IOException {
		// Binds the whole response into a new Teamdetail whatever the status.
		Teamdetail teamdetail =new Teamdetail();
		Api api = SystemEnviroment.getApi("serviceportal.GetTeamDetail");
		
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		api.getRequest().keepOneValueat("userid", userid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);		
		api.getReponse().bindToObject(teamdetail);
		return teamdetail;
	}

	public static int deleteaccount(final String serviceportalUrl, 
			String userid,String account,
			String isprivatecloud, String domain, 
			boolean ssl, ACookie cookie, Field header)
			throws APIException, IOException{
		
		// Sends a null brand.
		return deleteaccount(serviceportalUrl, userid, null, account, 
				isprivatecloud, domain, ssl, cookie, header);
	}
	
	public static int deleteaccount(final String serviceportalUrl, 
			String userid, String brand, String account,
			String isprivatecloud, String domain, 
			boolean ssl, ACookie cookie, Field header)
	throws APIException, IOException{
		
		// Deletes an account; all five request fields are sent even when null.
		Api api = SystemEnviroment.getApi("serviceportal.Deleteaccount");
		
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}

		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (header != null) {
			api.getHeader().addField(header);
		}
		
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("brand", brand);
		api.getRequest().keepOneValueat("account", account);
		api.getRequest().keepOneValueat("isprivatecloud", isprivatecloud);
		api.getRequest().keepOneValueat("domain", domain);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		return api.getReponse().getStatus();
	}
	
	public static ResultBean initAttachableArea(final String serviceportalUrl,
			String userid, String passwd, 
			String areaGuid, String areaName, String deviceManagerHost, 
			Provision provision, 
			boolean ssl, ACookie cookie, Field header)
			throws Exception{
		
		// Sets up an attachable area and returns the status, the new area id and the device
		// manager host.
		ResultBean result = new ResultBean();
		Api api = SystemEnviroment.getApi("serviceportal.InitAttachableArea");
		
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}

		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (header != null) {
			api.getHeader().addField(header);
		}

		// A Provision is turned into its string form by ProvisionUtil and sent as a new provision
		// field; null sends none.
		if(provision != null) {
			Field f = new Field( );
			f.setName("provision") ;
			api.getRequest().addField(f);
			f.setValue(ProvisionUtil.getProvisionString(provision));
		}
		
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("passwd", passwd);
		api.getRequest().keepOneValueat("areaguid", areaGuid);
		api.getRequest().keepOneValueat("attachableareaname", areaName);
		api.getRequest().keepOneValueat("devicemanagerhost", deviceManagerHost);
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		
		result.setStatus(api.getReponse().getStatus());
		result.put("attachableareaid", api.getReponse().getStringat("attachableareaid"));
		result.put("devicemanagerhost", api.getReponse().getStringat("devicemanagerhost"));
		
		return result;
	}
	
	public static int updateAttachableArea(final String serviceportalUrl,
			String userid, String passwd, 
			String areaGuid, String newAreaGuid, 
			boolean ssl, ACookie cookie, Field header)
			throws Exception {
		// Replaces an area's guid with newAreaGuid.
		Api api = SystemEnviroment.getApi("serviceportal.UpdateAttachableArea");
		
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}

		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (header != null) {
			api.getHeader().addField(header);
		}

		api.getRequest().keepOneValueat( "userid", userid);
		api.getRequest().keepOneValueat( "passwd", passwd);
		api.getRequest().keepOneValueat( "areaguid", areaGuid);
		api.getRequest().keepOneValueat( "newareaguid", newAreaGuid);
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		
		return api.getReponse().getStatus();
		
	}
	
	public static ResultBeanList<AttachableArea> browseAttachableArea(final String serviceportalUrl, 
			String userid, String passwd, String areaguid,
			boolean ssl, ACookie cookie, Field header)
	throws APIException, IOException{
		// Lists attachable areas for a guid as AttachableArea beans, bound from the attachablearea
		// entries whatever the status.
		Api api = SystemEnviroment.getApi("serviceportal.BrowseAttachableArea");
		
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}

		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (header != null) {
			api.getHeader().addField(header);
		}
		
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("passwd", passwd);
		api.getRequest().keepOneValueat("areaguid", areaguid);
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		
		ResultBeanList<AttachableArea> resultBeanList = new ResultBeanList<AttachableArea>();
		FieldSetBinder<AttachableArea> fieldSetBinder = new FieldSetBinder<AttachableArea>(
				api.getReponse(), "attachablearea", AttachableArea.class);
		resultBeanList.setResultList(fieldSetBinder.getBeanList());
		resultBeanList.setStatus(api.getReponse().getStatus());
		
		return resultBeanList;
	}
	
	public static ResultBeanList<AttachableDevice> browseAttachableDevice(final String serviceportalUrl, 
			String userid, String passwd, String deviceId,
			boolean ssl, ACookie cookie, Field header)
	throws APIException, IOException{
		// Lists attachable devices for a device id, bound the same way from the attachabledevice
		// entries.
		Api api = SystemEnviroment.getApi("serviceportal.BrowseAttachableDevice");
		
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}

		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (header != null) {
			api.getHeader().addField(header);
		}
		
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("passwd", passwd);
		api.getRequest().keepOneValueat("deviceid", deviceId);
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		
		ResultBeanList<AttachableDevice> resultBeanList = new ResultBeanList<AttachableDevice>();
		FieldSetBinder<AttachableDevice> fieldSetBinder = new FieldSetBinder<AttachableDevice>(
				api.getReponse(), "attachabledevice", AttachableDevice.class);
		resultBeanList.setResultList(fieldSetBinder.getBeanList());
		resultBeanList.setStatus(api.getReponse().getStatus());
		
		return resultBeanList;
	}
	
	
	public static int inviteToAttachableArea(final String serviceportalUrl,
			String userid, String passwd, String attachableareaid, String userId,
			boolean autoConfirm, boolean ssl, ACookie cookie, Field header)
	throws APIException, IOException, CryptoException, JDOMException, CloneNotSupportedException {
		// Invites userId into an area on behalf of the owner in userid. With autoConfirm it also
		// accepts the invitation itself, through a database change and a direct accept call.
		Api api = SystemEnviroment.getApi("serviceportal.InviteToAttachableArea");
		
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}
		
		if (header != null) {
			api.getHeader().addField(header);
		}
		
		api.getRequest().keepOneValueat( "userid", userid);
		api.getRequest().keepOneValueat( "passwd", passwd);
		api.getRequest().keepOneValueat("attachableareaid", attachableareaid);
		
		api.getRequest().keepOneValueat("inviteeuserid", userId);
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		
		// 自動確認邀請：先將受邀者的SSO狀態改為0，再以邀請的txid接受
		if( api.getReponse().getStatus() == 0 && autoConfirm ) {
			// The invitee's gateway is fetched with no password or service, its account info is
			// read from that gateway, and the account's sign-on state is set to "0" in the
			// database before the invitation is accepted.
			String sg = requestServiceGateway(
					serviceportalUrl, userId, null, null);
			TestUserInfo info = ServiceGateWayApi.getAccountInfo(sg, userId);
			AccountInfoUtil.changeAccountInfo_asusSSOState_oneDB_by_account(
					info.getAccountstr(), "0");
			acceptInvite(serviceportalUrl,
					attachableareaid, userId);
		}
		
		// Returns the invitation status; when auto-confirm runs, its assertions end the test on
		// failure instead of changing this value.
		return api.getReponse().getStatus();
	}

	/**
	 * Reads the invitation row for the area and invitee, asserts its state is "2", accepts it by
	 * its txid with action "a", and asserts the redirect path built from that txid.
	 */
	private static void acceptInvite(final String serviceportalUrl,
			String attachableareaid, String userId)
			throws APIException, IOException, CryptoException, JDOMException,
			CloneNotSupportedException {
		HashMap<String, String> invitation = AttachableAreaUtil.find_AttachableAreaInvitation_inviteeUserId(attachableareaid, userId);
		Assert.assertEquals(invitation.get("state"), "2");
		String txid = invitation.get("txid");
		String path = acceptAttachableAreaInvitation(serviceportalUrl, txid, "a", false);
		Assert.assertEquals(path, "http://www.synced_user.com?st=0&tx="+txid);
	}
	
	public static String acceptAttachableAreaInvitation(final String serviceportalUrl, String txid, String action,  boolean ssl)
	throws APIException, IOException, CryptoException, JDOMException, CloneNotSupportedException {
		// Accepts or rejects an invitation by txid, returning the first Location of the redirect,
		// or null when there is none.
		Api api = SystemEnviroment.getApi("serviceportal.AcceptAttachableAreaInvitation");
		
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		// The tx and a values are sent through CommonUrlParameterBuilder, and redirects are off so
		// the Location header stays readable.
		api.addParameterBuilder(new CommonUrlParameterBuilder());
		api.getRequest().keepOneValueat("tx",txid);
		api.getRequest().keepOneValueat("a",action);
		api.setReadreponse(true);
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.setRedirect(false);
		service.process(api);
		
		List<String> locations = service.getHeaderfields().get(
				"Location");
		String path = locations != null && locations.size() > 0 ? locations
				.get(0) : null;
		return path;
	}

	public static int rejectAttachableAreaInvitation(final String serviceportalUrl,
			String userid, String passwd, String attachableareaid,  boolean ssl, ACookie cookie, Field header)
	throws APIException, IOException {
		// Rejects the invitation to an area.
		Api api = SystemEnviroment.getApi("serviceportal.RejectAttachableAreaInvitation");
		
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}

		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (header != null) {
			api.getHeader().addField(header);
		}
		
		api.getRequest().keepOneValueat( "userid", userid);
		api.getRequest().keepOneValueat( "passwd", passwd);
		api.getRequest().keepOneValueat( "attachableareaid", attachableareaid);
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		
		return api.getReponse().getStatus();
	}
	
	public static int authorizeAttachableAreaUser(final String serviceportalUrl,
			String userid, String areaguid,  
			boolean ssl, ACookie cookie, Field header)
			throws APIException, IOException {
		// Authorizes the user for the area guid.
		Api api = SystemEnviroment.getApi("serviceportal.AuthorizeAttachableAreaUser");
		
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}

		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (header != null) {
			api.getHeader().addField(header);
		}
		
		api.getRequest().keepOneValueat( "userid", userid);
		api.getRequest().keepOneValueat( "areaguid", areaguid);
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		
		return api.getReponse().getStatus();
	}
	
	public static int leaveAttachableArea(final String serviceportalUrl,
			String userid, String password, String attachableareaid,  
			boolean ssl, ACookie cookie, Field header)
			throws APIException, IOException {
		// Removes the user from an area.
		Api api = SystemEnviroment.getApi("serviceportal.LeaveAttachableArea");
		
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}

		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (header != null) {
			api.getHeader().addField(header);
		}
		
		api.getRequest().keepOneValueat( "userid", userid);
		api.getRequest().keepOneValueat( "password", password);
		api.getRequest().keepOneValueat( "attachableareaid", attachableareaid);
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		
		return api.getReponse().getStatus();
	}
	
	public static int deleteAttachableAreaMember(final String serviceportalUrl,
			String userid, String password, String attachableareaid, List<String> memberuserid_list,
			boolean ssl, ACookie cookie, Field header)
			throws APIException, IOException {
		// Removes members from an area; each member id is added with setValueat in list order, and
		// a null list adds none.
		Api api = SystemEnviroment.getApi("serviceportal.DeleteAttachableAreaMember");
		
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}

		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (header != null) {
			api.getHeader().addField(header);
		}
		
		api.getRequest().keepOneValueat( "userid", userid);
		api.getRequest().keepOneValueat( "password", password);
		api.getRequest().keepOneValueat( "attachableareaid", attachableareaid);

		if(memberuserid_list!=null){
			for (String memberuserid :memberuserid_list){
				api.getRequest().setValueat("memberuserid", memberuserid);
			}
		}
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		return api.getReponse().getStatus();
	}
	
	public static int resetAttachableArea(final String serviceportalUrl,
			String userid, String password, String attachableareaid,
			boolean ssl, ACookie cookie, Field header)
			throws APIException, IOException {
		// Resets an area.
		Api api = SystemEnviroment.getApi("serviceportal.ResetAttachableArea");
		
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}

		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (header != null) {
			api.getHeader().addField(header);
		}
		
		api.getRequest().keepOneValueat( "userid", userid);
		api.getRequest().keepOneValueat( "password", password);
		api.getRequest().keepOneValueat( "attachableareaid", attachableareaid);

		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		return api.getReponse().getStatus();
	}
	
	public static int setAttachableAreaState(final String serviceportalUrl,
			String userid, String password, String attachableareaid, String state,
			boolean ssl, ACookie cookie, Field header)
			throws APIException, IOException {
		// Sets an area's state to the given value.
		Api api = SystemEnviroment.getApi("serviceportal.SetAttachableAreaState");
		
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}

		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (header != null) {
			api.getHeader().addField(header);
		}
		
		api.getRequest().keepOneValueat( "userid", userid);
		api.getRequest().keepOneValueat( "password", password);
		api.getRequest().keepOneValueat( "attachableareaid", attachableareaid);
		api.getRequest().keepOneValueat( "state", state);

		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		return api.getReponse().getStatus();
	}
	
	public static ResultBean attachableAreaHeartbeat(final String serviceportalUrl, 
			String userid, String passwd, String areaguid,
			boolean ssl, ACookie cookie, Field header)
	throws APIException, IOException{
		// Sends a heartbeat for an area and returns its share-to users, its invitees who have not
		// yet confirmed, its state and the status, all read whatever the status.
		Api api = SystemEnviroment.getApi("serviceportal.AttachableAreaHeartbeat");
		
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}

		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (header != null) {
			api.getHeader().addField(header);
		}
		
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("passwd", passwd);
		api.getRequest().keepOneValueat("areaguid", areaguid);
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);

		FieldSetBinder<ShareToUser> fieldSetBinder 
		= new FieldSetBinder<ShareToUser>(api.getReponse(), "sharetouser", ShareToUser.class);
		
		List<ShareToUser> shareToUserList = fieldSetBinder.getBeanList();
		
		List<String> notConfirmList = api.getReponse().getEnviroment().getStringsat("notconfirmyetinvitee");
		
		ResultBean resultBean = new ResultBean();
		resultBean.put("sharetouser", shareToUserList);
		resultBean.put("notconfirmyetinvitee", notConfirmList);
		resultBean.setStatus(api.getReponse().getStatus());
		resultBean.put("attachableareastate", api.getReponse().getStringat("attachableareastate"));
		return resultBean;
	}
	
	public static ResultBean listAttachableAreaUser(final String serviceportalUrl, 
			String userid, String passwd, String areaguid,
			boolean ssl, ACookie cookie, Field header)
	throws APIException, IOException{
		// Returns the same four result keys as attachableAreaHeartbeat, from the
		// ListAttachableAreaUser endpoint.
		Api api = SystemEnviroment.getApi("serviceportal.ListAttachableAreaUser");
		
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}

		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (header != null) {
			api.getHeader().addField(header);
		}
		
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("passwd", passwd);
		api.getRequest().keepOneValueat("areaguid", areaguid);
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);

		FieldSetBinder<ShareToUser> fieldSetBinder 
		= new FieldSetBinder<ShareToUser>(api.getReponse(), "sharetouser", ShareToUser.class);
		
		List<ShareToUser> shareToUserList = fieldSetBinder.getBeanList();
		
		List<String> notConfirmList = api.getReponse().getEnviroment().getStringsat("notconfirmyetinvitee");
		
		ResultBean resultBean = new ResultBean();
		resultBean.put("sharetouser", shareToUserList);
		resultBean.put("notconfirmyetinvitee", notConfirmList);
		resultBean.setStatus(api.getReponse().getStatus());
		resultBean.put("attachableareastate", api.getReponse().getStringat("attachableareastate"));
		return resultBean;
	}
	
	public static int alterPackage(final String url, String account, final String manufacturer, final String productname,
			final String reFillType, final String expireDate, final boolean ssl) throws APIException, IOException {

			// Merges no cookie and adds no header.
			return alterPackage(url, account, manufacturer, productname, reFillType, expireDate, ssl, null, null);
			
		}
	
	public static int alterPackage(final String url, String account, final String manufacturer, final String productname,
			final String reFillType, final String expireDate, final boolean ssl, ACookie cookie, Field header) throws APIException, IOException {

		// Changes an account's package; reFillType goes out as refilltype and expireDate as
		// expire.
		Api api = SystemEnviroment.getApi("serviceportal.Alterpackage");

		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}
		if (header != null) {
			api.getHeader().addField(header);
		}

		if(ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}

		api.getRequest().keepOneValueat("account", account);
		api.getRequest().keepOneValueat("manufacturer", manufacturer);
		api.getRequest().keepOneValueat("productname", productname);
		api.getRequest().keepOneValueat("refilltype", reFillType);
		api.getRequest().keepOneValueat("expire",
				expireDate);

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				url, api);
		service.process(api);

		return api.getReponse().getStatus();
	}
	
	public static int alterprivilege(final String url, final String userId, final String passwd, final String manufacturer, final String productname,
			final String reFillType, final String expireDate, final boolean ssl, ACookie cookie, Field header) throws APIException, IOException {

		// Changes a user's privilege with the same field mapping as alterPackage, plus userid and
		// passwd.
		Api api = SystemEnviroment.getApi("serviceportal.Alterprivilege");

		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}
		if (header != null) {
			api.getHeader().addField(header);
		}

		if(ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}

		api.getRequest().keepOneValueat("userid", userId);
		api.getRequest().keepOneValueat("passwd", passwd);
		api.getRequest().keepOneValueat("manufacturer", manufacturer);
		api.getRequest().keepOneValueat("productname", productname);
		api.getRequest().keepOneValueat("refilltype", reFillType);
		api.getRequest().keepOneValueat("expire",
				expireDate);

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				url, api);
		service.process(api);

		return api.getReponse().getStatus();
	}
	
	public static Map<String, String> queryPackage(final String url, 
			final String manufacturer, final String productname, final String ostype, 
			final String osversion, final boolean ssl, ACookie cookie, 
			Field header) throws APIException, IOException {
		
		// Returns a string map: status is always present, and id, display and capacity are added
		// only for status 0. A success gives four keys and any failure gives one.
		Map<String, String> rsMap = new HashMap<String, String>();

		Api api = SystemEnviroment
				.getApi("serviceportal.Querypackage");

		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}
		if (header != null) {
			api.getHeader().addField(header);
		}

		if (ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}

		api.getRequest().keepOneValueat("manufacturer", manufacturer);
		api.getRequest().keepOneValueat("productname", productname);
		api.getRequest().keepOneValueat("ostype", ostype);
		api.getRequest().keepOneValueat("osversion", osversion);
		
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(url, api);
		service.process(api);
		
		rsMap.put("status", String.valueOf(api.getReponse().getStatus()));
		
		if(api.getReponse().getStatus()==0){
			rsMap.put("id", api.getReponse().getStringat("id"));
			rsMap.put("display",api.getReponse().getStringat("display"));
			rsMap.put("capacity", api.getReponse().getStringat("capacity"));
		}
		return rsMap;
	}
	
	public static ResultBean queryAsusSyncableUser(final String url, 
												   final String userId, 
												   final String custId, 
												   final String account, 
												   ACookie cookie, 
												   Field header) throws APIException, IOException{
		ResultBean resultBean = new ResultBean();
		
		// Checks whether a syncable user exists; the exists value is added only when the status is
		// 0.
		Api api = SystemEnviroment
				.getApi("serviceportal.QueryAsusSyncableUser");

		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}
		if (header != null) {
			api.getHeader().addField(header);
		}

		api.getRequest().keepOneValueat("userid", userId);
		api.getRequest().keepOneValueat("custid", custId);
		api.getRequest().keepOneValueat("account", account);

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(url, api);
		service.process(api);
		
		resultBean.setStatus(api.getReponse().getStatus());
		if(api.getReponse().getStatus()==0){
			resultBean.put("exists", api.getReponse().getStringat("exists"));
			
		}

		return resultBean;
	}
	
	public static UserExistence queryServicegateway(final String url, 
												   final String userId, 
												   final String hashpwd, 
												   ACookie cookie, 
												   Field header, final boolean ssl) throws APIException, IOException{
		ResultBean resultBean = new ResultBean();
		
		// Looks up the user's service gateway, account model and sync state. They are copied onto
		// a new UserExistence only when the status is 0.
		Api api = SystemEnviroment
				.getApi("serviceportal.QueryServicegateway");
		
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}

		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}
		if (header != null) {
			api.getHeader().addField(header);
		}

		api.getRequest().keepOneValueat("userid", userId);
		api.getRequest().keepOneValueat("hashpwd", hashpwd);

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(url, api);
		service.process(api);
		
		UserExistence userExistence = new UserExistence();
		
		userExistence.setStatus(api.getReponse().getStatus());
		if(api.getReponse().getStatus()==0){
			resultBean.put("servicegateway", api.getReponse().getStringat("servicegateway"));
			resultBean.put("accountmodel", api.getReponse().getStringat("accountmodel"));
			resultBean.put("syncstate", api.getReponse().getStringat("syncstate"));
			userExistence.setServicegateway(api.getReponse().getStringat("servicegateway"));
			userExistence.setAccountmodel(api.getReponse().getStringat("accountmodel"));
			userExistence.setSyncstate(api.getReponse().getStringat("syncstate"));
		}

		return userExistence;
	}

	public static AttachableDevice initAttachableDevice(final String serviceportalUrl,
			AttachableDevice attachableDevice, String provisionString, 
			boolean ssl, ACookie cookie, Field header)
			throws Exception{
		
		// Registers a device for its owner from the AttachableDevice's fields, then sets the
		// status on the same bean and returns it.
		Api api = SystemEnviroment.getApi("serviceportal.InitAttachableDevice");
		
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}

		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (header != null) {
			api.getHeader().addField(header);
		}

		api.getRequest().keepOneValueat("userid", attachableDevice.getOwneruserid());
		api.getRequest().keepOneValueat("passwd", attachableDevice.getOwnerpasswd());
		api.getRequest().keepOneValueat("merchandisetype", attachableDevice.getMerchandisetype());
		api.getRequest().keepOneValueat("devicemanagerhost", attachableDevice.getDevicemanagerhost());
		api.getRequest().keepOneValueat("deviceid", attachableDevice.getDeviceid());
		api.getRequest().keepOneValueat("devicename", attachableDevice.getAttachabledevicename());
		api.getRequest().keepOneValueat("clientset", attachableDevice.getClientset());
		
		// The provision string is sent only when non-null.
		if( provisionString != null ) {
			api.getRequest().keepOneValueat("provision", provisionString);
		}
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		
		attachableDevice.setStatus(api.getReponse().getStatus());
		if(api.getReponse().getStatus()==0){
			// On success the id is taken with String.valueOf over Object, so a missing
			// attachabledeviceid becomes the text "null" rather than a null reference.
			attachableDevice.setAttachableDeviceId(String.valueOf((Object) api.getReponse().getValueat("attachabledeviceid")));
		}

		return attachableDevice;
	}
	
	public static int setUserSupplement(final String serviceportalUrl,
			UserSupplement userSupplement,
			boolean ssl, ACookie cookie, Field header)
			throws Exception{
		
		// Stores a user supplement; the request is seeded from the bean through initialRequest.
		Api api = SystemEnviroment.getApi("serviceportal.SetUserSupplement");
		
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}

		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (header != null) {
			api.getHeader().addField(header);
		}

		api.initialRequest(userSupplement);

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);

		return api.getReponse().getStatus();
	}
	
public static Map<String, String> getHomecloudDefaultPrivilege(final String serviceportalUrl,
			final String userid, final String passwd, final String areaguid, 
			final boolean ssl, ACookie cookie, Field header)
			throws Exception{
		
		// Returns the status as a string, plus the three licensed values only when the status is
		// 0.
		Map<String, String> rsMap = new HashMap<String, String>();
		Api api = SystemEnviroment.getApi("serviceportal.GetHomecloudDefaultPrivilege");
		
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}

		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (header != null) {
			api.getHeader().addField(header);
		}

		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("passwd", passwd);
		api.getRequest().keepOneValueat("areaguid", areaguid);

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		
		rsMap.put("status", String.valueOf(api.getReponse().getStatus()));
		
		if (api.getReponse().getStatus() == 0) {
			rsMap.put("licensedduration", api.getReponse().getStringat(
					"licensedduration"));
			rsMap.put("licensedmembercount", api.getReponse()
					.getStringat("licensedmembercount"));
			rsMap.put("licensedcapacity", api.getReponse().getStringat(
					"licensedcapacity"));
		}

		return rsMap;
	}

	public static int hasPrivilegeByProvision(final String serviceportalUrl,
			final String userid, final String password, final String provisionencrypt,
			boolean ssl, ACookie cookie, Field header)
			throws Exception{
		
		// Checks a privilege using an encrypted provision string sent as the provision field;
		// hasPrivilegeByActivationCode uses the same endpoint with an activation code instead.
		Api api = SystemEnviroment.getApi("serviceportal.HasPrivilege");
		
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}

		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (header != null) {
			api.getHeader().addField(header);
		}

		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("password", password);
		api.getRequest().keepOneValueat("provision", provisionencrypt);

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);

		return api.getReponse().getStatus();
	}
	
	public static int hasPrivilegeByActivationCode(final String serviceportalUrl,
			final String userid, final String password, final String activationcode,
			boolean ssl, ACookie cookie, Field header)
			throws Exception{
		
		// Same HasPrivilege endpoint as hasPrivilegeByProvision, sending activationcode instead of
		// provision.
		Api api = SystemEnviroment.getApi("serviceportal.HasPrivilege");
		
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}

		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (header != null) {
			api.getHeader().addField(header);
		}

		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("password", password);
		api.getRequest().keepOneValueat("activationcode", activationcode);

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);

		return api.getReponse().getStatus();
	}
	
	public static int accumulatePrivilegeByProvision(final String serviceportalUrl,
			final String userid, final String password, final String provisionencrypt,
			boolean ssl, ACookie cookie, Field header)
			throws Exception{
		
		// Accumulates a privilege from an encrypted provision string through AccumulatePrivilege.
		Api api = SystemEnviroment.getApi("serviceportal.AccumulatePrivilege");
		
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}

		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (header != null) {
			api.getHeader().addField(header);
		}

		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("password", password);
		api.getRequest().keepOneValueat("provision", provisionencrypt);

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);

		return api.getReponse().getStatus();
	}
	
	public static int isHasPrivilegeEnable(final String serviceportalUrl, boolean ssl)
			throws Exception{
		// Returns the enable value as an int, or 0 when the status is nonzero, so 0 covers both a
		// disabled flag and a failed call. A missing or non-numeric enable value throws
		// NumberFormatException.
		Api api = SystemEnviroment.getApi("serviceportal.IsHasPrivilegeEnabled");
		
		int enabled = 0;

		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		// The request goes out without POST, and no request fields are set.
		api.setPost(false);

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);

		if(api.getReponse().getStatus()==0){
			enabled = Integer.valueOf(api.getReponse().getStringat("enable"));
		}
		
		return enabled;
	}

	public static int accumulatePrivilegeByActivationCode(final String serviceportalUrl,
			final String userid, final String password, final String activationcode,
			boolean ssl, ACookie cookie, Field header)
			throws Exception{
		
		// Same AccumulatePrivilege endpoint, sending an activation code instead of a provision
		// string.
		Api api = SystemEnviroment.getApi("serviceportal.AccumulatePrivilege");
		
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}

		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (header != null) {
			api.getHeader().addField(header);
		}

		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("password", password);
		api.getRequest().keepOneValueat("activationcode", activationcode);
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);

		return api.getReponse().getStatus();
	}
	
	public static UserSupplement getUserSupplement(final String serviceportalUrl,
			final String userid, final String password,
			boolean ssl, ACookie cookie, Field header)
			throws Exception{
		
		// Returns a UserSupplement that always carries the status; the thirteen profile fields are
		// copied only when the status is 0.
		UserSupplement rsUserSupplement = new UserSupplement();
		
		Api api = SystemEnviroment.getApi("serviceportal.GetUserSupplement");
		
		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (cookie != null) {
			api.getCookie().putAll(cookie);
		}

		if(ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		if (header != null) {
			api.getHeader().addField(header);
		}

		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("password", password);

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				serviceportalUrl, api);
		service.process(api);
		rsUserSupplement.setStatus(api.getReponse().getStatus());
		
		if(api.getReponse().getStatus()==0){
			rsUserSupplement.setUserid(api.getReponse().getStringat("userid"));
			rsUserSupplement.setPassword(api.getReponse().getStringat("password"));
			rsUserSupplement.setFirstname(api.getReponse().getStringat("firstname"));
			rsUserSupplement.setLastname(api.getReponse().getStringat("lastname"));
			rsUserSupplement.setTelephone(api.getReponse().getStringat("telephone"));
			rsUserSupplement.setCompanyname(api.getReponse().getStringat("companyname"));
			rsUserSupplement.setCountry(api.getReponse().getStringat("country"));
			rsUserSupplement.setIndustrycategory(api.getReponse().getStringat("industrycategory"));
			rsUserSupplement.setEmployeenumber(api.getReponse().getStringat("employeenumber"));
			rsUserSupplement.setHasreadeula(api.getReponse().getStringat("hasreadeula"));
			rsUserSupplement.setIsnewssubscribed(api.getReponse().getStringat("isnewssubscribed"));
			rsUserSupplement.setRegion(api.getReponse().getStringat("region"));
			rsUserSupplement.setCompanyaddr(api.getReponse().getStringat("companyaddr"));
		}

		return rsUserSupplement;
	}

}
