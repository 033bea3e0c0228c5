/*
 * Holds the login credentials, third-party authentication values, cookie, extra headers and SSL
 * flag for one named API. getApi turns them into a ready Api instance. It fetches the Api by name
 * from SystemEnviroment and initialises the request with a UserInfo built from the credential
 * fields. It then merges the cookie, applies SSL, adds the headers, and sets each authentication
 * value as a request parameter. Setters must be called before getApi, because getApi reads the
 * fields only at call time.
 */
package com.zallenor.test.bean.base;

import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.client.http.XOmniParameter;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.IBean;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.test.constant.TestConstantCollection;

import java.util.List;

/**
 * 
 * 設定帳號<br>
 * 取得Api
 * 
 * 
 */
public class TokenBean implements IBean, TestConstantCollection {

	private static final long serialVersionUID = -5675000710954283421L;
	// 需要登入則填入userId
	protected String userId;
	// 可填hashPwd
	protected String hashPwd;
	// 可填password
	protected String password;
	//可填symmetryPwd
	protected String symmetryPwd;
	//填入登入服務回覆的Cookie Sid
	protected String sid;

	//第三方認證的填法
	protected String sessionId;
	protected String tokenstr;
	protected String auxPasswordType;
	protected String auxPassword;
	protected String authdomain;
	/**
	 * Defaults to "0", so getApi sends "isverbos" as "0" unless setIsVerbos changes it.
	 */
	protected String isVerbos = "0";
	protected String groupName;
	protected String thirdPartyToken;
	private String refreshticket;
	protected String isSwitchAssigned;
	/**
	 * May be set by callers, but getApi replaces it with a new cookie whenever sid is not null.
	 */
	protected ACookie cookie;
	
	//客戶唯一ID
	protected String customerUniqueId;
	//要使用的API名稱
	private String apiName;
	/**
	 * Appended to the Api header in list order by getApi; a null list adds nothing.
	 */
	protected List<Field> headers;
	// 是否使用SSL
	private boolean ssl;
	protected XOmniParameter xOmniParameter;
	
	
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getIsSwitchAssigned() {
		return isSwitchAssigned;
	}

	public void setIsSwitchAssigned(String isSwitchAssigned) {
		this.isSwitchAssigned = isSwitchAssigned;
	}

	public String getCustomerUniqueId() {
		return customerUniqueId;
	}

	public void setCustomerUniqueId(String customerUniqueId) {
		this.customerUniqueId = customerUniqueId;
	}

	public boolean isSsl() {
		return ssl;
	}

	public void setSsl(boolean ssl) {
		this.ssl = ssl;
	}
	
	public ACookie getCookie() {
		return cookie;
	}

	public void setCookie(ACookie cookie) {
		this.cookie = cookie;
	}

	public String getRefreshticket() {
		return refreshticket;
	}
	
	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}
	
	public List<Field> getHeaders() {
		return headers;
	}

	public void setHeaders(List<Field> headers) {
		this.headers = headers;
	}
	
	public void setRefreshticket(String refreshticket) {
		this.refreshticket = refreshticket;
	}
	
	public String getApiName() {
		return apiName;
	}

	public void setApiName(String apiName) {
		this.apiName = apiName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getHashPwd() {
		return hashPwd;
	}

	public void setHashPwd(String hashPwd) {
		this.hashPwd = hashPwd;
	}

	public String getSymmetryPwd() {
		return symmetryPwd;
	}

	public void setSymmetryPwd(String symmetryPwd) {
		this.symmetryPwd = symmetryPwd;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getTokenstr() {
		return tokenstr;
	}

	public void setTokenstr(String tokenstr) {
		this.tokenstr = tokenstr;
	}

	public String getAuxPasswordType() {
		return auxPasswordType;
	}

	public void setAuxPasswordType(String auxPasswordType) {
		this.auxPasswordType = auxPasswordType;
	}

	public String getAuxPassword() {
		return auxPassword;
	}

	public void setAuxPassword(String auxPassword) {
		this.auxPassword = auxPassword;
	}

	public String getAuthdomain() {
		return authdomain;
	}

	public void setAuthdomain(String authdomain) {
		this.authdomain = authdomain;
	}

	public String getIsVerbos() {
		return isVerbos;
	}

	public void setIsVerbos(String isVerbos) {
		this.isVerbos = isVerbos;
	}
	
	public XOmniParameter getxOmniParameter() {
		return xOmniParameter;
	}

	public void setxOmniParameter(XOmniParameter xOmniParameter) {
		this.xOmniParameter = xOmniParameter;
	}
	
	public String getThirdPartyToken() {
		return thirdPartyToken;
	}

	public void setThirdPartyToken(String thirdPartyToken) {
		this.thirdPartyToken = thirdPartyToken;
	}
	
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * Only apiName is set; every other reference field is null, ssl is false and isVerbos is "0".
	 */
	public TokenBean(String apiName) {
		this.apiName = apiName;
	}

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	/**
	 * 取得token以進行登入的Api
	 */
	public Api getApi() {
		// The four credential fields are copied as they are, including nulls; only these four
		// reach the UserInfo.
		UserInfo user = new UserInfo();
		user.setUserid(this.userId);
		user.setHashpwd(this.hashPwd);
		user.setPassword(this.password);
		user.setSymmetrypwd(this.symmetryPwd);
		// The Api is looked up by apiName and initialised with the user before the steps below add
		// cookies, headers and parameters to it.
		Api api = 
				SystemEnviroment.getApi(apiName);
		api.initialRequest(user);
		
		// With a sid, a new EeeStorageCookie copies the Api's current cookie entries and then sets
		// the sid. It is stored in this.cookie, so any cookie given through setCookie is dropped,
		// and getCookie afterwards returns this new one.
		if(this.sid != null) {
			this.cookie = 
				new EeeStorageCookie();
			this.cookie.putAll(api.getCookie());
			this.cookie.setSid(this.sid);
		}
		// Merges either the caller's cookie or the one just built into the Api cookie. On the sid
		// path, this copies the Api's own entries back along with the sid.
		if(this.cookie != null){
			api.getCookie().putAll(this.cookie);
		}
		// When ssl is true, SSL is enabled and encryption switched off. When it is false neither
		// setter is called, so the Api keeps the settings it came with.
		if(this.ssl){
			api.setSsl(this.ssl);
			api.setEncrypt(false);
		}
		if(this.headers != null){
			for(Field header : this.headers){
				api.getHeader().addField(header);
			}
		}
		
		//第三方驗證的部分
		api.getRequest().keepOneValueat("sessionid",this.sessionId);
		api.getRequest().keepOneValueat("token", this.tokenstr);
		api.getRequest().keepOneValueat("auxpasswordtype", this.auxPasswordType);
		api.getRequest().keepOneValueat("auxpassword",  this.auxPassword);
		api.getRequest().keepOneValueat("authdomain", this.authdomain);
		api.getRequest().keepOneValueat("getthirdpartytoken", this.thirdPartyToken);

		api.getRequest().keepOneValueat("isverbos", this.isVerbos);
		api.getRequest().keepOneValueat("refreshticket", this.refreshticket);
		api.getRequest().keepOneValueat("customeruniqueid", this.customerUniqueId);
		api.getRequest().keepOneValueat("groupname", this.groupName);
		api.getRequest().keepOneValueat("authdomain", this.authdomain);
		api.getRequest().keepOneValueat("isswitchassigned", this.isSwitchAssigned);
		
		// Each call repeats every step above on whatever SystemEnviroment.getApi returns for
		// apiName.
		return api;
	}
	
	
}
