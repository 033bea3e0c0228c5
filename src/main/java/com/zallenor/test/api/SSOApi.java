/*
 * Static helpers that drive a service portal's single-sign-on endpoints from TestNG tests:
 * fetching the login page, requesting, validating and verifying tickets, and logging out. Most
 * methods load a named Api definition from SystemEnviroment, put the caller's values into its
 * request fields, get an HttpClientService for the portal URL from HttpClientServiceManager, and
 * run it. They then copy the status code, the Set-Cookie values and a single Location header into
 * a result bean. Redirects are turned off on most paths so the first response's headers can be
 * read. The shorter overloads pass null or false for the optional arguments and delegate to the
 * fullest version.
 */
package com.zallenor.test.api;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.Appticket;
import com.zallenor.qed.bean.HttpReturnBean;
import com.zallenor.qed.bean.SSOTicket;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.client.ClientType;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.client.HttpJsonClientService;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.client.http.CommonUrlParameterBuilder;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.HTTPUrlUtil;
import com.zallenor.qed.util.HttpCookieUtil;
import com.zallenor.qed.util.HttpsUtil;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.JsonUtil;
import com.zallenor.utils.codec.MD5;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import net.htmlparser.jericho.FormFields;
import net.htmlparser.jericho.Source;

import org.testng.Assert;

public class SSOApi implements TestConstantCollection {
	/**
	 * Request Ticket by SID,Location,UseridPassword
	 * @param serviceportalUrl
	 * @param sid
	 * @param location
	 * @param usserid
	 * @param password
	 * @return
	 * @throws APIException
	 * @throws IOException
	 * @see #requestticket(String, String, String, String, String, ArrayList)
	 */
	public static SSOTicket requestticket(String serviceportalUrl,String sid,String location,String usserid,String password) throws APIException, IOException {
		// Delegates with no custom fields, which in turn passes no header, no cookie and
		// keepreturndata false.
		return requestticket(serviceportalUrl, sid, location, usserid, password, null);
	}

	/**
	 * Request Login Page Form Data contain SID,Location,AccessToken and Login  etc. <br> 
	 * @param serviceportalUrl
	 * @param sid
	 * @param location
	 * @param customfield set to Request Field.
	 * @return <h1>ByPass SSL Certificate</h1>
	 * @throws APIException
	 * @throws IOException
	 */
	@SuppressWarnings("deprecation")
	public static HashMap<String, List<String>> getrequestticket_LoginFormFields(String serviceportalUrl,String sid,String location,ArrayList<Field> customfield) throws APIException, IOException {
		return getrequestticket_LoginFormFields(serviceportalUrl, sid, location, customfield,null);
	}
	
	@SuppressWarnings("deprecation")
	public static HashMap<String, List<String>> getrequestticket_LoginFormFields(String serviceportalUrl,String sid,String location,ArrayList<Field> customfield,EeeStorageCookie cookie) throws APIException, IOException {
		// Only prepares the request through the service; the page itself is fetched by a separate
		// URLConnection below.
		Api api=SystemEnviroment.getApi("serviceportal.Accesslogin");
		api.setType(ClientType.UrlGet.toString());
		api.addParameterBuilder(new CommonUrlParameterBuilder());
		// sid and location go into the "si" and "l" request fields only when non-null, so a null
		// leaves whatever the Api definition already holds.
		if(sid!=null)
			api.getRequest().keepOneValueat("si", sid);
		if(location!=null)
			api.getRequest().keepOneValueat("l", location);
		if(customfield!=null)
		{
			for(Field f:customfield){
				api.getRequest().addField(f);
			}
		}
		
		if(cookie!=null)
			api.getCookie().putAll(cookie);
		
		// initial(api) builds the request URL without sending it; gethttpurl below reads that
		// built URL.
		HttpClientService service=HttpClientServiceManager.getHttpClienlet(serviceportalUrl, api);
		service.setRedirect(false);
		service.initial(api);
		
		String sourceUrlString = service.gethttpurl();
		URL sourceUrl = null;
		sourceUrl = new URL(sourceUrlString);	
		// The built URL must be https, because the connection is cast to HttpsURLConnection.
		HttpsURLConnection conn=(HttpsURLConnection) sourceUrl.openConnection();
		conn.setHostnameVerifier(HttpsUtil.getverifyAlHostnameVerifier());
		Source source=new Source(conn);

		// A full sequential parse is done before getFormFields so that every form control in the
		// page is collected.
		source.fullSequentialParse();

		FormFields formFields = source.getFormFields();
		String[] lables= formFields.getColumnLabels();
		HashMap<String, List<String>> map=new HashMap<String, List<String>>();
		// Each form field label maps to all of its values, so a field such as a checkbox group
		// keeps several entries under one key.
		for(String lable:lables)
			map.put(lable, formFields.getValues(lable));
		
		return map;
	}
	
	/**
	 * Request Login Page for test Login
	 * @param serviceportalUrl
	 * @param sid
	 * @param location
	 * @param customfield
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static byte[] getrequestticket_LoginPage(String serviceportalUrl,String sid,String location,ArrayList<Field> customfield) throws APIException, IOException {
		return getrequestticket_LoginPage(serviceportalUrl, sid, location, customfield, null,null);
	}
	

	@SuppressWarnings("deprecation")
	public static byte[] getrequestticket_LoginPage(String serviceportalUrl,String sid,String location,ArrayList<Field> customfield,String lc,FieldSet header) throws APIException, IOException {
		Api api=SystemEnviroment.getApi("serviceportal.Accesslogin");
		// referenceFrom links the Api's header environment to the caller's FieldSet environment
		// instead of adding fields one by one.
		if(header!=null)
			api.getHeader().getEnviroment().referenceFrom(header.getEnviroment());
		

		api.setType(ClientType.UrlGet.toString());
		api.addParameterBuilder(new CommonUrlParameterBuilder());
		if(sid!=null)
			api.getRequest().keepOneValueat("si", sid);
		if(location!=null)
			api.getRequest().keepOneValueat("l", location);
		// lc is sent only when given; the four-argument overload passes null, so that overload
		// never sends it.
		if(lc!=null)
			api.getRequest().keepOneValueat("lc", lc);
		if(customfield!=null)
		{
			for(Field f:customfield){
				api.getRequest().addField(f);
			}
		}

		HttpClientService service=HttpClientServiceManager.getHttpClienlet(serviceportalUrl, api);
		service.setRedirect(false);
		service.initial(api);
		// Keeping the response must be set before process runs, or getResponse would have no body
		// bytes to return.
		service.setKeepresponse(true);
		service.process(api);
		return service.getResponse();
	}
	
	/**
	 * Request Ticket by SID,Location,UserID,Password and  <h1>be able to custom non authentication login page</h1>
	 * @param serviceportalUrl
	 * @param sid
	 * @param location
	 * @param usserid
	 * @param password
	 * @param customfield
	 * @return
	 * @throws IOException 
	 * @throws APIException 
	 */
	public static SSOTicket requestticket(String serviceportalUrl,String sid,String location,String usserid,String password,ArrayList<Field> customfield) throws
	APIException, IOException	{
		// Delegates with keepreturndata false, so the returned ticket carries no response body.
		return requestticket(serviceportalUrl, sid, location, usserid, password, customfield,false,null,null);
	}
	
	/**
	 * Request Ticket by SID,Location,UserID,Password and  <h1>be able to custom non authentication login page</h1>
	 * @param serviceportalUrl
	 * @param sid
	 * @param location
	 * @param usserid
	 * @param password
	 * @param customfield
	 * @return
	 * @throws IOException 
	 * @throws APIException 
	 */
	@SuppressWarnings("deprecation")
	public static SSOTicket requestticket(String serviceportalUrl,String sid,String location,String usserid,String password,ArrayList<Field> customfield   ,boolean keepreturndata,FieldSet header,ACookie cookie ) throws
					APIException, IOException	{
		Api api=SystemEnviroment.getApi("serviceportal.Accesslogin");
		// The caller's cookies are merged into the Api's cookie set with putAll, not used to
		// replace it.
		if(cookie!=null)
			api.getCookie().putAll(cookie);
		
		if(header!=null)
			api.getHeader().getEnviroment().referenceFrom(header.getEnviroment());
		
		if(sid!=null)
			api.getRequest().keepOneValueat("si", sid);
		if(location!=null)
			api.getRequest().keepOneValueat("l", location);
		
		// userid and password are set with no null check, unlike sid and location, so the caller
		// always supplies them.
		api.getRequest().keepOneValueat("userid", usserid);
		api.getRequest().keepOneValueat("password", password);
		
		
		if(customfield!=null)
		{
			for(Field f:customfield){
				api.getRequest().addField(f);
			}
		}
		
		HttpClientService service=HttpClientServiceManager.getHttpClienlet(serviceportalUrl, api);
		// With redirects off, the login response's own Set-Cookie and Location headers are read
		// here instead of those of a followed page.
		service.setRedirect(false);
		service.process(api);

		SSOTicket ssoTicket=new SSOTicket();
		
		List<String> cookies= service.getHeaderfields().get("Set-Cookie");
			// Cookie names are read from the parsed map: x_ECM_AccessTicket becomes the access
			// ticket, Path its path, and udfal the user id, which the code stores as base64.
			HashMap<String, String> map=HttpCookieUtil.resposeCookiestoMap(cookies);
			String key = map.get("x_ECM_AccessTicket");
			String path= map.get("Path");
			String userid_base64=map.get("udfal");
			
			ssoTicket.setX_ecm_accessticket(key);
			ssoTicket.setPath(path);
			ssoTicket.setUserid_base64(userid_base64);   //base64 encode
			
		// A Location header is used only when it has exactly one value; its parameters are kept
		// whole, and the "t" entry becomes the return ticket.
		List<String> locations= service.getHeaderfields().get("Location");
			if(locations!=null&& locations.size()==1)
			{
				String retunrkey=locations.get(0);
				HashMap<String, String> _map=HTTPUrlUtil.getParameters(retunrkey);
				ssoTicket.setReturnattribute(_map);
				retunrkey=_map.get("t");
				ssoTicket.setReturnticket(retunrkey);
			}
			
		// The body is stored only on request, since most callers need only headers and status.
		if(keepreturndata)
			ssoTicket.setResponseBody(service.getResponse());
			
		ssoTicket.setReturnurl(service.getReturnURL().toString());
		ssoTicket.setHttpStatuscode(service.getStatuscode());
		return ssoTicket;
	}
	
	
	/**
	 * Logout
	 * @param serviceportalUrl
	 * @param sid
	 * @param location
	 * @param cookie
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	@SuppressWarnings("deprecation")
	public static SSOTicket accesslogout(String serviceportalUrl,String sid,String location,ACookie cookie)   throws APIException, IOException {
		// The logout request uses its own Api definition and, unlike login, sets the caller's
		// cookies with setCookie.
		Api api=SystemEnviroment.getApi("serviceportal.Accesslogout");
		api.addParameterBuilder(new CommonUrlParameterBuilder());
		if(cookie!=null)
			api.setCookie(cookie);
		
		if(sid!=null)
			api.getRequest().keepOneValueat("si", sid);
		if(location!=null)
			api.getRequest().keepOneValueat("l", location);
		
		HttpClientService service=HttpClientServiceManager.getHttpClienlet(serviceportalUrl, api);
		service.setRedirect(false);
		service.process(api);
		
		SSOTicket ssoTicket=new SSOTicket();
		
		List<String> cookies= service.getHeaderfields().get("Set-Cookie");
			HashMap<String, String> map=HttpCookieUtil.resposeCookiestoMap(cookies);
			String key = map.get("x_ECM_AccessTicket");
			String path= map.get("Path");			
			ssoTicket.setX_ecm_accessticket(key);
			ssoTicket.setPath(path);
			
		// On logout the single Location value is stored as the raw return URL, and its parameters
		// are not parsed.
		List<String> locations= service.getHeaderfields().get("Location");
			if(locations!=null&& locations.size()==1)
			{
				String retunrkey=locations.get(0);
				ssoTicket.setReturnurl(retunrkey);
			}
		ssoTicket.setHttpStatuscode(service.getStatuscode());
		return ssoTicket;
	}
	
	/**
	 * Validate ticket
	 * @param serviceportalUrl
	 * @param ticket
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static TestUserInfo validateticket(String serviceportalUrl,String ticket) throws APIException, IOException {
		// Builds the request from the AccessValidateticket definition with the ticket as its only
		// set field.
		Api api=SystemEnviroment.getApi("serviceportal.AccessValidateticket");
		

		
		api.getRequest().keepOneValueat("ticket",ticket);
		HttpClientService clientservice= HttpClientServiceManager.getHttpClienlet(serviceportalUrl, api);
		clientservice.process(api);
				// Two TestNG assertions guard the result: the HTTP status must be 200, then
				// api.validation() must return 200, with the validation message shown on failure;
				// either one failing throws AssertionError before any binding.
				Assert.assertEquals(clientservice.getStatuscode(), 200,"Must be same");
				Assert.assertEquals(api.validation(), 200,api.getValidationMessage());
		TestUserInfo info= new TestUserInfo();
		// Fields of the response are bound onto a new TestUserInfo, which is returned.
		api.getReponse().bindToObject(info);
		return info;
	}
	
	
	/**
	 * Request ApplicatonTicket By Userid Account/Password in MD5
	 * @param serviceportalUrl
	 * @param userid
	 * @param password
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static Appticket apprequestticket_md5password(String serviceportalUrl,String userid,String password) throws APIException, IOException{
		// Hashes the plain password with MD5 before sending; the three-argument apprequestticket
		// sends the password exactly as given.
		return SSOApi.apprequestticket(serviceportalUrl, userid, MD5.getMD5(password));
	}
	
	public static Appticket apprequestticket(String serviceportalUrl,String userid,String password) throws APIException, IOException{
		// Delegates with a null brand.
		return apprequestticket(serviceportalUrl, userid, password, null);
	}

	/**
	 * Request ApplicatonTicket By Userid Account/Password
	 * @param serviceportalUrl
	 * @param userid
	 * @param password
	 * @param brand
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static Appticket apprequestticket(String serviceportalUrl,String userid,String password,String brand) throws APIException, IOException{

		Api api=SystemEnviroment.getApi("serviceportal.AccessApprequestticket");
		api.getRequest().keepOneValueat("userid",userid);
		api.getRequest().keepOneValueat("password",password);
		// brand is set even when null, unlike the optional fields in the methods above.
		api.getRequest().keepOneValueat("brand", brand); 

		HttpClientService clientservice= HttpClientServiceManager.getHttpClienlet(serviceportalUrl, api);
		clientservice.process(api);
				// Only the HTTP status is asserted here; no api.validation() check is made before
				// the response is bound to the Appticket.
				Assert.assertEquals(clientservice.getStatuscode(), 200,"Must be same");
		Appticket _appticket= new Appticket();
		api.getReponse().bindToObject(_appticket);
				
		return _appticket;
	}

	/**
	 * Request Application Ticket Validate 
	 * @param serviceportalUrl
	 * @param ticket
	 * @param location
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static HttpReturnBean appvalidateticket(String serviceportalUrl,String ticket,String location) throws APIException, IOException{
		Api api=SystemEnviroment.getApi("serviceportal.AccessAppvalidateticket");
		
		api.addParameterBuilder(new CommonUrlParameterBuilder());
		// The ticket goes into field "a" only when non-null, while location is always set into
		// "l".
		if(ticket!=null)
			api.getRequest().keepOneValueat("a",ticket);
		api.getRequest().keepOneValueat("l",location);
		HttpClientService service= HttpClientServiceManager.getHttpClienlet(serviceportalUrl, api);
		service.setRedirect(false);
		service.process(api);
		
		
		HttpReturnBean  httpReturnBean=new HttpReturnBean  ();
		httpReturnBean.setHttpStatuscode(service.getStatuscode());
		httpReturnBean.setRequesturl(service.gethttpurl());
		List<String> cookies= service.getHeaderfields().get("Set-Cookie");
		// The cookie map stays unset when the response carries no Set-Cookie header.
		if(cookies!=null){

			HashMap<String, String> map=HttpCookieUtil.resposeCookiestoMap(cookies);
 			httpReturnBean.setCookiesmap(map);
		}

		
		
		List<String> locations=service.getHeaderfields().get("Location");
		// With exactly one Location value, the URL and its parsed parameters are both kept.
		if(locations!=null&& locations.size()==1)
		{
			String retunrkey=locations.get(0);
			HashMap<String, String> _map=HTTPUrlUtil.getParameters(retunrkey);
			httpReturnBean  .setReturnattribute(_map);
			httpReturnBean.setReturnurl(retunrkey);
		}

		// The service's return URL is a fallback used only when no single Location header set one
		// already.
		if(service.getReturnURL()!=null && httpReturnBean.getReturnurl()==null)
			httpReturnBean.setReturnurl(service.getReturnURL().toString());
		
		return httpReturnBean;
	}
	
	/**
	 * Skips the Api definitions and posts a JSON body holding "ticket" and "sid" directly to the
	 * service.
	 */
	public static Map<String,Object> verifyticket(String serviceportalUrl,String ssoTicket,String sid) throws Exception{
		JsonObject jsonObject= new JsonObject();
		JsonUtil.addProperty(jsonObject, "ticket", ssoTicket);
		JsonUtil.addProperty(jsonObject, "sid", sid);
		HttpJsonClientService service= new HttpJsonClientService(serviceportalUrl + "/access/verifyticket/");
		service.setSsl(true);
		// The map returned by the JSON client is passed back to the caller unchanged.
		return service.process(jsonObject);
	}
	
	
}
