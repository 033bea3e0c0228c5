/*
 * Static helpers that call the user, team and quota operations of a management service over HTTP
 * and hand back the response status, alone or with selected response values. Each method looks up
 * a named Api template from SystemEnviroment and fills its request fields. It then gets an
 * HttpClientService for the base URL and that Api, runs process, and reads the response from the
 * same Api. The Api object carries the state between these steps, so every request field must be
 * set before process runs, and the response can only be read after it. Shorter overloads pass null
 * cookie and header, or a null max user count, to the longest variant.
 */
package com.zallenor.test.api;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.ShareEntries;
import com.zallenor.qed.bean.TeamMember;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FieldSetBinder;
import com.zallenor.test.bean.CommercialInfo;
import com.zallenor.test.bean.CommercialInfoList;
import com.zallenor.test.bean.CommercialUserdata;
import com.zallenor.test.constant.TestConstantCollection;

import java.io.IOException;
import java.util.List;

public class ManagerstudioApi implements TestConstantCollection {
	/**
	 * Convenience form that sends no extra cookies or header; it delegates with both set to null.
	 */
	public static int isuserexist(String managerstudioUrl,String userid,boolean ssl) throws APIException, IOException {
		return isuserexist(managerstudioUrl, userid, ssl, null, null);
	}
	
	/**
	 * Returns the raw status of the response; the meaning of each status value comes from the
	 * service, not from this method.
	 */
	public static int isuserexist(String managerstudioUrl,String userid,boolean ssl,ACookie cookie,Field header) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("managerstudio.Isuserexist");
		// Caller cookies are merged into the Api's cookie store before the request, so they travel
		// with this call; when null, only the cookies the Api already holds are sent.
		if (cookie!=null) api.getCookie().putAll(cookie);
		if (header!=null) api.getHeader().addField(header);
		// When ssl is false the Api's transport and encryption settings are left as they are; only
		// a true flag changes them, turning SSL on and encryption off together.
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		// keepOneValueat gives the named request field a single value, so the request carries
		// exactly one userid.
		api.getRequest().keepOneValueat("userid", userid);
		// The client is chosen from both the base URL and the Api, so this step must come after
		// the SSL flag has been set.
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(managerstudioUrl, api);
		service.process(api);
		// getStatus is read from the Api after process has filled in its response.
		return api.getReponse().getStatus();
	}	

	/**
	 * Has no cookie or header parameters, so only the Api's own defaults are sent; the six account
	 * fields are passed as strings just as the caller supplies them.
	 */
	public static int adduser(String managerstudioUrl,String userid,String hashpwd,String email,String type,String isadmin,String commercialid,boolean ssl) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("managerstudio.Adduser");
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("hashpwd", hashpwd);
		api.getRequest().keepOneValueat("email", email);
		api.getRequest().keepOneValueat("type", type);
		api.getRequest().keepOneValueat("isadmin", isadmin);
		api.getRequest().keepOneValueat("commercialid", commercialid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(managerstudioUrl, api);
		service.process(api);
		return api.getReponse().getStatus();
	}

	/**
	 * Without a max user count, this passes null, so the maxusercount field is stripped from the
	 * request.
	 */
	public static int alteruserquota(String managerstudioUrl,String userid,String spaceunit,String newspace,String bandwidthunit,String uploadbandwidth,String downloadbandwidth,boolean ssl) throws APIException, IOException {
		return alteruserquota(managerstudioUrl, userid, spaceunit, newspace, bandwidthunit, uploadbandwidth, downloadbandwidth, null, ssl);
	}

	/**
	 * Also passes null for the max user count, keeping the caller's cookie and header.
	 */
	public static int alteruserquota(String managerstudioUrl,String userid,String spaceunit,String newspace,String bandwidthunit,String uploadbandwidth,String downloadbandwidth,boolean ssl,ACookie cookie,Field header) throws APIException, IOException {
		return alteruserquota(managerstudioUrl, userid, spaceunit, newspace, bandwidthunit, uploadbandwidth, downloadbandwidth, null, ssl, cookie, header);
	}	
	
	/**
	 * Sends no extra cookies or header but does forward the given max user count, which may itself
	 * be null.
	 */
	public static int alteruserquota(String managerstudioUrl,String userid,String spaceunit,String newspace,String bandwidthunit,String uploadbandwidth,String downloadbandwidth,String maxusercount,boolean ssl) throws APIException, IOException {
		return alteruserquota(managerstudioUrl, userid, spaceunit, newspace, bandwidthunit, uploadbandwidth, downloadbandwidth, maxusercount, ssl, null, null);
	}
	
	/**
	 * All alteruserquota overloads end here; only this one decides between removing the
	 * maxusercount field and filling it.
	 */
	public static int alteruserquota(String managerstudioUrl,String userid,String spaceunit,String newspace,String bandwidthunit,String uploadbandwidth,String downloadbandwidth,String maxusercount,boolean ssl,ACookie cookie,Field header) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("managerstudio.Alteruserquota");
		if (cookie!=null) api.getCookie().putAll(cookie);
		if (header!=null) api.getHeader().addField(header);
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		// without a max user count the field is left out of the request entirely
		if (maxusercount==null) {
			// removeField is handed the field that getField finds under "maxusercount". For
			// example, null removes the field and no maxusercount is sent, while "10" sets a
			// single value of "10".
			api.getRequest().removeField(api.getRequest().getField("maxusercount"));
		} else {
			api.getRequest().keepOneValueat("maxusercount", maxusercount);
		}
		// The remaining quota fields are always set, whatever maxusercount was; units and amounts
		// go as separate string fields, for example a space unit next to the new space value.
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("spaceunit", spaceunit);
		api.getRequest().keepOneValueat("newspace", newspace);
		api.getRequest().keepOneValueat("bandwidthunit", bandwidthunit);
		api.getRequest().keepOneValueat("uploadbandwidth", uploadbandwidth);
		api.getRequest().keepOneValueat("downloadbandwidth", downloadbandwidth);
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(managerstudioUrl, api);
		service.process(api);
		return api.getReponse().getStatus();
	}	
	
	/**
	 * Returns a ResultBean that holds the status plus the "txid" string from the response, so
	 * callers can use the transaction id as well as the status.
	 */
	public static ResultBean remindpassword(String managerstudioUrl,String userid,String email,boolean ssl) throws APIException, IOException {
		ResultBean result = new ResultBean();
		Api api = SystemEnviroment.getApi("managerstudio.Remindpassword");
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}		
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("email", email);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(managerstudioUrl, api);
		service.process(api);
		result.setStatus(api.getReponse().getStatus());
		// getStringat reads the response field by name; its result is stored under "txid" in the
		// result map without being checked.
		result.put("txid", api.getReponse().getStringat("txid"));
		return result;
	}		

	/**
	 * Delegates with null cookie and header.
	 */
	public static int altergroupstate(String managerstudioUrl,String groupname,String isnameexactmatch,String state,boolean ssl) throws APIException, IOException {
		return altergroupstate(managerstudioUrl, groupname, isnameexactmatch, state, ssl, null, null);
	}
	
	/**
	 * isnameexactmatch is sent as the caller's string; the service decides how it affects matching
	 * of groupname.
	 */
	public static int altergroupstate(String managerstudioUrl,String groupname,String isnameexactmatch,String state,boolean ssl,ACookie cookie,Field header) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("managerstudio.Altergroupstate");
		if (cookie!=null) api.getCookie().putAll(cookie);
		if (header!=null) api.getHeader().addField(header);
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		api.getRequest().keepOneValueat("groupname", groupname);
		api.getRequest().keepOneValueat("isnameexactmatch", isnameexactmatch);
		api.getRequest().keepOneValueat("state", state);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(managerstudioUrl, api);
		service.process(api);
		return api.getReponse().getStatus();
	}	

	/**
	 * Sends both the old and the new address in the same request, as the fields oldemail and
	 * email.
	 */
	public static int changemail(String managerstudioUrl,String userid,String oldemail,String email,boolean ssl) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("managerstudio.Changemail");
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}		
		
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("oldemail", oldemail);
		api.getRequest().keepOneValueat("email", email);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(managerstudioUrl, api);
		service.process(api);
		return api.getReponse().getStatus();
	}	
	
	/**
	 * Fills a new CommercialInfo from the response and returns it; the status is not copied
	 * separately here, so only fields that bindToObject maps end up in the bean.
	 */
	public static CommercialInfo getcommercialinfo(String managerstudioUrl,String userid,String commercialid,boolean ssl) throws APIException,IOException {
		CommercialInfo info = new CommercialInfo();
		Api api = SystemEnviroment.getApi("managerstudio.Getcommercialinfo");
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}		
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("commercialid", commercialid);

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(managerstudioUrl, api);
		service.process(api);
		// bindToObject runs after process so the bean receives the values of this response.
		api.getReponse().bindToObject(info);
		return info;
	}
	
	/**
	 * Unlike getcommercialinfo, this records the status explicitly and builds a list of per-user
	 * entries.
	 */
	public static CommercialInfoList getCommercialList(String managerstudioUrl,String userid,String commercialid,boolean ssl) throws APIException,IOException {
		CommercialInfoList list = new CommercialInfoList();
		Api api = SystemEnviroment.getApi("managerstudio.Getcommerciallist");
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}		
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("commercialid", commercialid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(managerstudioUrl, api);
		service.process(api);
		list.setStatus(api.getReponse().getStatus());
		// FieldSetBinder reads the repeated "userdata" field set of the response and makes one
		// CommercialUserdata bean per entry; getBeanList returns them for the list.
		list.setList(new FieldSetBinder(api.getReponse(),"userdata",CommercialUserdata.class).getBeanList());
		return list;
	}	
	
	/**
	 * Delegates with null cookie and header.
	 */
	public static int deletegroupmember(String managerstudioUrl,String userid,boolean ssl) throws APIException,IOException {
		return deletegroupmember(managerstudioUrl, userid, ssl, null, null);
	}
	
	/**
	 * The result is the response status returned straight from the Api.
	 */
	public static int deletegroupmember(String managerstudioUrl, String userid, boolean ssl, ACookie cookie, Field header) throws APIException, IOException {
		CommercialInfoList list = new CommercialInfoList();
		Api api = SystemEnviroment.getApi("managerstudio.Deletegroupmember");
		if (cookie!=null) api.getCookie().putAll(cookie);
		if (header!=null) api.getHeader().addField(header);
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}
		api.getRequest().keepOneValueat("userid", userid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(managerstudioUrl, api);
		service.process(api);
		list.setStatus(api.getReponse().getStatus());
		// The returned int is read from the response again rather than taken from the local list.
		return api.getReponse().getStatus();
	}
	
	/**
	 * Gives an existing user group membership in a commercial account, with the admin flag passed
	 * as a string.
	 */
	public static int addgroupmember(String managerstudioUrl,String userid,String isadmin,String commercialid,boolean ssl) throws APIException,IOException {
		CommercialInfoList list = new CommercialInfoList();
		Api api = SystemEnviroment.getApi("managerstudio.Addgroupmember");
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}		
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("isadmin", isadmin);
		api.getRequest().keepOneValueat("commercialid", commercialid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(managerstudioUrl, api);
		service.process(api);
		list.setStatus(api.getReponse().getStatus());
		return api.getReponse().getStatus();
	}

	/**
	 * Delegates with null cookie and header.
	 */
	public static ResultBean enableteam(String managerstudioUrl,String userid,boolean ssl) throws APIException,IOException {
		return enableteam(managerstudioUrl, userid, ssl, null, null);
	}	

	/**
	 * Returns the status and the "commercialid" value from the response, which the callers can
	 * pass on to the team calls below that take a commercialid.
	 */
	public static ResultBean enableteam(String managerstudioUrl,String userid,boolean ssl,ACookie cookie, Field header) throws APIException,IOException {
		ResultBean result = new ResultBean();
		Api api = SystemEnviroment.getApi("managerstudio.Enableteam");
		if (cookie!=null) api.getCookie().putAll(cookie);
		if (header!=null) api.getHeader().addField(header);
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}		
		api.getRequest().keepOneValueat("userid", userid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(managerstudioUrl, api);
		service.process(api);
		result.setStatus(api.getReponse().getStatus());
		// Only the status and commercialid are copied into the ResultBean; other response fields
		// are not kept.
		result.put("commercialid", api.getReponse().getStringat("commercialid"));
		return result;
	}	
	
	/**
	 * Delegates with null cookie and header; note that the parameter order puts avatarurl before
	 * commercialid.
	 */
	public static int addteammember(String managerstudioUrl,String userid,String hashpwd,String email,String nickname,String diskquota,String avatarurl,String commercialid,boolean ssl) throws APIException,IOException {
		return addteammember(managerstudioUrl, userid, hashpwd, email, nickname, diskquota, avatarurl, commercialid, ssl, null, null);
	}
	
	/**
	 * Sets seven member fields. A null argument is passed straight to keepOneValueat, since this
	 * method makes no null check on any field.
	 */
	public static int addteammember(String managerstudioUrl,String userid,String hashpwd,String email,String nickname,String diskquota,String avatarurl,String commercialid,boolean ssl,ACookie cookie, Field header) throws APIException,IOException {
		Api api = SystemEnviroment.getApi("managerstudio.Addteammember");
		if (cookie!=null) api.getCookie().putAll(cookie);
		if (header!=null) api.getHeader().addField(header);
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}		
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("hashpwd", hashpwd);
		api.getRequest().keepOneValueat("email", email);
		api.getRequest().keepOneValueat("nickname", nickname);
		api.getRequest().keepOneValueat("diskquota", diskquota);
		api.getRequest().keepOneValueat("commercialid", commercialid);
		api.getRequest().keepOneValueat("avatarurl", avatarurl);
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(managerstudioUrl, api);
		service.process(api);
		return api.getReponse().getStatus();
	}
	
	/**
	 * The only overload that takes both an admin user id and a member user id; it returns the
	 * status together with the response "jobid" value.
	 */
	public static ResultBean deleteTeammember(String managerstudioUrl,String adminUserId,String commercialId,String memberUserId,boolean ssl,ACookie cookie, Field header) throws APIException,IOException {
		ResultBean resultBean = new ResultBean();
		Api api = SystemEnviroment.getApi("managerstudio.DeleteTeammember");
		if (cookie!=null) api.getCookie().putAll(cookie);
		if (header!=null) api.getHeader().addField(header);
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}		
		api.getRequest().keepOneValueat("adminuserid", adminUserId);	
		api.getRequest().keepOneValueat("commercialid", commercialId);
		api.getRequest().keepOneValueat("memberuserid", memberUserId);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(managerstudioUrl, api);
		service.process(api);
		resultBean.setStatus(api.getReponse().getStatus());
		// The jobid string is stored under "jobid" as the response gives it.
		resultBean.put("jobid",api.getReponse().getStringat("jobid"));
		return resultBean;
	}
	
	/**
	 * Delegates with null cookie and header.
	 */
	public static ResultBean getteaminfo(String managerstudioUrl,String commercialid,boolean ssl) throws APIException,IOException {
		return getteaminfo(managerstudioUrl, commercialid, ssl, null, null);
	}
	
	/**
	 * Collects three things from one response: the member list, maxusercount and
	 * passwordexpiryperiod, plus the status.
	 */
	public static ResultBean getteaminfo(String managerstudioUrl,String commercialid,boolean ssl, ACookie cookie, Field header) throws APIException,IOException {
		ResultBean resultBean = new ResultBean();
		Api api = SystemEnviroment.getApi("managerstudio.Getteaminfo");
		if (cookie!=null) api.getCookie().putAll(cookie);
		if (header!=null) api.getHeader().addField(header);
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}		
		
		api.getRequest().keepOneValueat("commercialid", commercialid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(managerstudioUrl, api);
		service.process(api);
		resultBean.setStatus(api.getReponse().getStatus());
		// Each entry of the "member" field set becomes a TeamMember bean, and the list is stored
		// under the key "member".
		resultBean.put("member",new FieldSetBinder(api.getReponse(),"member",TeamMember.class).getBeanList());
		// maxusercount and passwordexpiryperiod are kept as strings, just as the response holds
		// them.
		resultBean.put("maxusercount", api.getReponse().getStringat("maxusercount"));
		resultBean.put("passwordexpiryperiod", api.getReponse().getStringat("passwordexpiryperiod"));
		return resultBean;
	}	

	/**
	 * Delegates with null cookie and header; the argument order here is nickname, avatarurl,
	 * diskquota, which differs from addteammember.
	 */
	public static int adjustteammembership(String managerstudioUrl,String userid,String nickname,String avatarurl,String diskquota,String commercialid,boolean ssl) throws APIException,IOException {
		return adjustteammembership(managerstudioUrl, userid, nickname, avatarurl, diskquota, commercialid, ssl, null, null);
	}

	/**
	 * Updates the profile and quota fields of an existing member; the request field names match
	 * those used by addteammember, without hashpwd and email.
	 */
	public static int adjustteammembership(String managerstudioUrl,String userid,String nickname,String avatarurl,String diskquota,String commercialid,boolean ssl, ACookie cookie, Field header) throws APIException,IOException {
		Api api = SystemEnviroment.getApi("managerstudio.Adjustteammembership");
		if (cookie!=null) api.getCookie().putAll(cookie);
		if (header!=null) api.getHeader().addField(header);
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}		
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("nickname", nickname);
		api.getRequest().keepOneValueat("diskquota", diskquota);
		api.getRequest().keepOneValueat("commercialid", commercialid);
		api.getRequest().keepOneValueat("avatarurl", avatarurl);
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(managerstudioUrl, api);
		service.process(api);
		return api.getReponse().getStatus();
	}
	
	/**
	 * Sends only the userid, with no cookie or header parameters.
	 */
	public static int configureteam(String managerstudioUrl,String userid,boolean ssl) throws APIException,IOException {
		Api api = SystemEnviroment.getApi("managerstudio.Configureteam");
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}		
		api.getRequest().keepOneValueat("userid", userid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(managerstudioUrl, api);
		service.process(api);
		return api.getReponse().getStatus();
	}
	
	/**
	 * Sends only the userid and returns the raw status.
	 */
	public static int deleteadmin(String managerstudioUrl,String userid,boolean ssl) throws APIException,IOException {
		Api api = SystemEnviroment.getApi("managerstudio.Deleteadmin");
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}		
		api.getRequest().keepOneValueat("userid", userid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(managerstudioUrl, api);
		service.process(api);
		return api.getReponse().getStatus();
	}

	/**
	 * The ResultBean is created after process and filled from the response, so an exception during
	 * process means no partial result is returned.
	 */
	public static ResultBean listTeamMembers(String managerstudioUrl,String userid,String commercialid,boolean ssl) throws APIException,IOException {
		Api api = SystemEnviroment.getApi("managerstudio.ListTeamMemberAccountInfo");
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}		
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("commercialid", commercialid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(managerstudioUrl, api);
		service.process(api);
		ResultBean resultBean = new ResultBean();
		// The member list uses the same "member" field set and TeamMember binding as getteaminfo.
		resultBean.put("member",new FieldSetBinder(api.getReponse(),"member",TeamMember.class).getBeanList());
		resultBean.setStatus(api.getReponse().getStatus());
		return resultBean;
	}

	/**
	 * Adds the entry type to the request and copies the response "errormsg" into the log message,
	 * so callers can see why a listing failed.
	 */
	public static ResultBean listTeamPublicShareEntries(String managerstudioUrl,String userid,String commercialid,String entryType,boolean ssl) throws APIException,IOException {
		Api api = SystemEnviroment.getApi("managerstudio.ListTeamPublicShareEntries");
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}		
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("commercialid", commercialid);
		api.getRequest().keepOneValueat("entrytype", entryType);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(managerstudioUrl, api);
		service.process(api);
		ResultBean resultBean = new ResultBean();
		// Entries of the "entry" field set become ShareEntries beans, stored under "entry".
		resultBean.put("entry",new FieldSetBinder(api.getReponse(),"entry",ShareEntries.class).getBeanList());
		resultBean.setLogmessage(api.getReponse().getStringat("errormsg"));
		resultBean.setStatus(api.getReponse().getStatus());
		return resultBean;
	}	
	
	/**
	 * Removes a batch of share entries in one request; entries must not be null, because the
	 * for-each loop below would throw a NullPointerException.
	 */
	public static int deleteTeamPublicShareEntries(String managerstudioUrl,String userid,String commercialid,List<String> entries,boolean ssl) throws APIException,IOException {
		Api api = SystemEnviroment.getApi("managerstudio.DeleteTeamPublicShareEntries");
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}		
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("commercialid", commercialid);
		// Each id is passed to setValueat under the same "entryid" name rather than to
		// keepOneValueat. For example, ["a","b"] makes two setValueat calls, while an empty list
		// makes none.
		for(String entryId:entries) {
			api.getRequest().setValueat("entryid", entryId);
		}
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(managerstudioUrl, api);
		service.process(api);
	
		return api.getReponse().getStatus();
	}		
	
	/**
	 * Takes the expiry period as a string and a boolean for applying it at once, which is sent in
	 * the expirednow field.
	 */
	public static int setPWExpiryPeriod(String managerstudioUrl, String adminuserid, String commercialid, String period, boolean immediate, boolean ssl, ACookie cookie, Field header) throws APIException,IOException {
		Api api = SystemEnviroment.getApi("managerstudio.SetPWExpiryPeriod");
		if (cookie!=null) api.getCookie().putAll(cookie);
		if (header!=null) api.getHeader().addField(header);
		if (ssl) {
			api.setSsl(ssl);
			api.setEncrypt(false);
		}		

		api.getRequest().keepOneValueat("adminuserid", adminuserid);
		api.getRequest().keepOneValueat("commercialid", commercialid);
		api.getRequest().keepOneValueat("period", period);
		// The boolean is turned into the literal text "true" or "false"; for example,
		// immediate=true sends expirednow=true.
		api.getRequest().keepOneValueat("expirednow", immediate?"true":"false");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(managerstudioUrl, api);
		service.process(api);
		return api.getReponse().getStatus();
	}		
}
