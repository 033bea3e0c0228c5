/*
 * Calls device-manager endpoints and turns their responses into maps, beans or plain status codes.
 * Every method looks up a named Api descriptor, disables encryption, enables SSL on request, adds
 * the optional header field, fills the request, then gets an HttpClientService and processes it. A
 * response status of 0 is the success case: only then are result fields read. The login methods
 * return a DevMgrLogin, and the profile, binding and keepalive methods take a DevMgrLogin and read
 * its cusid, deviceid and deviceticket for their own requests.
 */
package com.zallenor.test.api;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FieldSetBinder;
import com.zallenor.test.bean.DevMgrListProfile;
import com.zallenor.test.bean.DevMgrLogin;
import com.zallenor.test.bean.DevMgrProfile;
import com.zallenor.test.constant.TestConstantCollection;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceManagerApi implements TestConstantCollection{
	/**
	 * Returns a map whose status entry is always present as the decimal status string;
	 * servicearea, srcip and time are added only on status 0, so a status of 5 yields a one-entry
	 * map.
	 */
	public static Map<String, String> getServiceAreaByTicket(String url, String userTicket, Field header, boolean ssl) throws APIException, IOException{
		Map<String, String> rsMap = new HashMap<String, String>();
		Api api = SystemEnviroment.getApi("devicemanager.GetServiceAreaByTicket");
		api.setEncrypt(false);	
		if(ssl) 
			api.setSsl(true);
		// A null header is skipped; a non-null one is added to the descriptor's header before the
		// request is sent.
		if(header != null)
			api.getHeader().addField(header);
		api.getRequest().keepOneValueat("userticket", userTicket);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(url, api);
		service.process(api);
		rsMap.put("status", String.valueOf(api.getReponse().getStatus()));
		if(api.getReponse().getStatus() == 0){
			rsMap.put("servicearea", api.getReponse().getStringat("servicearea"));
			rsMap.put("srcip", api.getReponse().getStringat("srcip"));
			rsMap.put("time", api.getReponse().getStringat("time"));
		}
		
		return rsMap;
	}
	
	/**
	 * Gives the same result map as getServiceAreaByTicket, but the request identifies the user by
	 * userid and passwd instead of a ticket.
	 */
	public static Map<String, String> getServiceArea(String url, String userId, String passwd, Field header, boolean ssl) throws APIException, IOException{
		Map<String, String> rsMap = new HashMap<String, String>();
		Api api = SystemEnviroment.getApi("devicemanager.GetServiceArea");
		api.setEncrypt(false);
		if(ssl) 
			api.setSsl(true);
		if(header != null)
			api.getHeader().addField(header);
		api.getRequest().keepOneValueat("userid", userId);
		api.getRequest().keepOneValueat("passwd", passwd);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(url, api);
		service.process(api);
		rsMap.put("status", String.valueOf(api.getReponse().getStatus()));
		if(api.getReponse().getStatus() == 0){
			rsMap.put("servicearea", api.getReponse().getStringat("servicearea"));
			rsMap.put("srcip", api.getReponse().getStringat("srcip"));
			rsMap.put("time", api.getReponse().getStringat("time"));
		}
		
		return rsMap;
	}
	
	/**
	 * On a non-zero status the caller gets a blank DevMgrLogin holding only that status.
	 */
	public static DevMgrLogin login(String url, DevMgrLogin devMgrLogin, Field header, boolean ssl) throws APIException, IOException{
		DevMgrLogin _devMgrLogin = new DevMgrLogin();
		Api api = SystemEnviroment.getApi("devicemanager.Login");
		api.setEncrypt(false);
		if(ssl) 
			api.setSsl(true);
		if(header != null)
			api.getHeader().addField(header);
		api.getRequest().bindFromObject(devMgrLogin);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(url, api);
		service.process(api);
		_devMgrLogin.setStatus(api.getReponse().getStatus());
		if(api.getReponse().getStatus() == 0){
			// On success the object is replaced by a bean bound from the response, and the input's
			// identity and device fields are copied onto it, so the result carries both what was
			// sent and what came back.
			_devMgrLogin = (DevMgrLogin)new FieldSetBinder(api.getReponse(), DevMgrLogin.class).getBean();
			_devMgrLogin.setUserid(devMgrLogin.getUserid());
			_devMgrLogin.setPasswd(devMgrLogin.getPasswd());
			_devMgrLogin.setDevicemd5mac(devMgrLogin.getDevicemd5mac());
			_devMgrLogin.setDevicename(devMgrLogin.getDevicename());
			_devMgrLogin.setDeviceservice(devMgrLogin.getDeviceservice());
			_devMgrLogin.setDevicetype(devMgrLogin.getDevicetype());
			_devMgrLogin.setPermission(devMgrLogin.getPermission());
			// relayinfo, stuninfo and turninfo are read with getStringsat from the response
			// environment, so each can hold several values.
			_devMgrLogin.setRelayinfo(api.getReponse().getEnviroment().getStringsat("relayinfo"));
			_devMgrLogin.setStuninfo(api.getReponse().getEnviroment().getStringsat("stuninfo"));
			_devMgrLogin.setTurninfo(api.getReponse().getEnviroment().getStringsat("turninfo"));
		}
		return _devMgrLogin;
	}
	
	/**
	 * Follows the same flow as login, using the devicemanager.LoginByTicket descriptor;
	 * bindFromObject sends whichever devMgrLogin fields that descriptor's request layout names.
	 */
	public static DevMgrLogin loginByTicket(String url, DevMgrLogin devMgrLogin, Field header, boolean ssl) throws APIException, IOException{
		DevMgrLogin _devMgrLogin = new DevMgrLogin();
		Api api = SystemEnviroment.getApi("devicemanager.LoginByTicket");

		api.setEncrypt(false);
		if(ssl) 
			api.setSsl(true);
		if(header != null)
			api.getHeader().addField(header);
		api.getRequest().bindFromObject(devMgrLogin);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(url, api);
		service.process(api);
		_devMgrLogin.setStatus(api.getReponse().getStatus());
		if(api.getReponse().getStatus() == 0){
			_devMgrLogin = (DevMgrLogin)new FieldSetBinder(api.getReponse(), DevMgrLogin.class).getBean();
			_devMgrLogin.setUserid(devMgrLogin.getUserid());
			_devMgrLogin.setPasswd(devMgrLogin.getPasswd());
			_devMgrLogin.setDevicemd5mac(devMgrLogin.getDevicemd5mac());
			_devMgrLogin.setDevicename(devMgrLogin.getDevicename());
			_devMgrLogin.setDeviceservice(devMgrLogin.getDeviceservice());
			_devMgrLogin.setDevicetype(devMgrLogin.getDevicetype());
			_devMgrLogin.setPermission(devMgrLogin.getPermission());
			_devMgrLogin.setRelayinfo(api.getReponse().getEnviroment().getStringsat("relayinfo"));
			_devMgrLogin.setStuninfo(api.getReponse().getEnviroment().getStringsat("stuninfo"));
			_devMgrLogin.setTurninfo(api.getReponse().getEnviroment().getStringsat("turninfo"));
		}
		return _devMgrLogin;
	}
	
	/**
	 * Sends the bean's fields and, on status 0, returns a bean bound from the response with cusid,
	 * userticket, deviceticket and deviceid copied back from the input; otherwise only the status
	 * is set.
	 */
	public static DevMgrListProfile listprofile(String url, DevMgrListProfile devMgrListProfile, Field header, boolean ssl) throws APIException, IOException{
		Api api = SystemEnviroment.getApi("devicemanager.ListProfile");
		DevMgrListProfile _devMgrListProfile = new DevMgrListProfile();
		api.setEncrypt(false);
		if(ssl) 
			api.setSsl(true);
		if(header != null)
			api.getHeader().addField(header);
		api.getRequest().bindFromObject(devMgrListProfile);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(url, api);
		service.process(api);
		_devMgrListProfile.setStatus(api.getReponse().getStatus());
		if(api.getReponse().getStatus() == 0){
			_devMgrListProfile = (DevMgrListProfile)new FieldSetBinder(api.getReponse(), DevMgrListProfile.class).getBean();
			_devMgrListProfile.setCusid(devMgrListProfile.getCusid());
			_devMgrListProfile.setUserticket(devMgrListProfile.getUserticket());
			_devMgrListProfile.setDeviceticket(devMgrListProfile.getDeviceticket());
			_devMgrListProfile.setDeviceid(devMgrListProfile.getDeviceid());
		}
		return _devMgrListProfile;
	}
	
	/**
	 * Returns the raw response status as an int rather than a bean.
	 */
	public static int updateprofile(String url, DevMgrLogin devMgrLogin, DevMgrProfile devMgrProfile, Field header, boolean ssl) throws APIException, IOException{
		Api api = SystemEnviroment.getApi("devicemanager.UpdateProfile");
		api.setEncrypt(false);
		if(ssl) 
			api.setSsl(true);
		if(header != null)
			api.getHeader().addField(header);
		// The three device identifiers come from devMgrLogin and are sent as single values.
		api.getRequest().keepOneValueat("cusid", devMgrLogin.getCusid());
		api.getRequest().keepOneValueat("deviceid", devMgrLogin.getDeviceid());
		api.getRequest().keepOneValueat("deviceticket", devMgrLogin.getDeviceticket());
		// The profile bean is bound into the request's profile field with bindrefTypeFromObject.
		api.getRequest().bindrefTypeFromObject("profile", devMgrProfile);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(url, api);
		service.process(api);
		ResultBean resultBean = new ResultBean();
		resultBean.setStatus(api.getReponse().getStatus());
		return api.getReponse().getStatus();
	}
	
	/* return userid list
	 * */
	public static ResultBean ListUserBindToDevice(String url, DevMgrLogin devMgrLogin, Field header, boolean ssl) throws APIException, IOException
	{
		Api api = SystemEnviroment.getApi("devicemanager.UserBindToDeviceList");
		api.setEncrypt(false);
		if(ssl) 
			api.setSsl(true);
		if(header != null)
			api.getHeader().addField(header);
		api.getRequest().keepOneValueat("cusid", devMgrLogin.getCusid());
		api.getRequest().keepOneValueat("deviceid", devMgrLogin.getDeviceid());
		api.getRequest().keepOneValueat("deviceticket", devMgrLogin.getDeviceticket());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(url, api);
		service.process(api);
		ResultBean result = new ResultBean();
		result.setStatus(api.getReponse().getStatus());
		if(api.getReponse().getStatus() == 0){
			Field f = null;
			List<String> list = null;
			// Both checks must pass for the userid key to appear: the response must contain a
			// userid field, and the values gathered from that field's parent set environment must
			// be non-empty; otherwise the result holds only the status.
			if((f = api.getReponse().getField("userid")) != null){
				if(!(list = f.getParentFieldSet().getEnviroment().getStringsat("userid")).isEmpty())
					result.put("userid", list);
			}
		}
		return result;
	}
	
	/*
	 *  useridList => name of userid
	 * */
	public static int UpdateUserBindToDevice(String url, DevMgrLogin devMgrLogin, List<String> useridList, Field header, boolean ssl) throws APIException, IOException{
		Api api = SystemEnviroment.getApi("devicemanager.UserBindToDeviceUpdate");
		api.setEncrypt(false);
		if(ssl) 
			api.setSsl(true);
		if(header != null)
			api.getHeader().addField(header);
		api.getRequest().keepOneValueat("cusid", devMgrLogin.getCusid());
		api.getRequest().keepOneValueat("deviceid", devMgrLogin.getDeviceid());
		api.getRequest().keepOneValueat("deviceticket", devMgrLogin.getDeviceticket());
		// Each user id adds a paireduser_userid value; an empty list sends none, and a null list
		// throws NullPointerException in the for-each.
		for(String tmp : useridList)
		{
			api.getRequest().setValueat("paireduser_userid", tmp);
		}
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(url, api);
		service.process(api);
		return api.getReponse().getStatus();
	}
	
	public static ResultBean Keepalive(String url, DevMgrLogin devMgrLogin, Field header, boolean ssl) throws APIException, IOException{
		Api api = SystemEnviroment.getApi("devicemanager.Keepalive");
		api.setEncrypt(false);
		if(ssl) api.setSsl(true);
		if(header != null)
			api.getHeader().addField(header);
		api.getRequest().keepOneValueat("cusid", devMgrLogin.getCusid());
		api.getRequest().keepOneValueat("deviceid", devMgrLogin.getDeviceid());
		api.getRequest().keepOneValueat("deviceticket", devMgrLogin.getDeviceticket());
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(url, api);
		service.process(api);
		ResultBean resultBean = new ResultBean();
		resultBean.setStatus(api.getReponse().getStatus());
		// On status 0 the result carries deviceticketexpiretime and time as strings; otherwise it
		// holds only the status.
		if(api.getReponse().getStatus() == 0){
			resultBean.put("deviceticketexpiretime", api.getReponse().getStringat("deviceticketexpiretime"));
			resultBean.put("time", api.getReponse().getStringat("time"));
		}
		return resultBean;
	}
}
