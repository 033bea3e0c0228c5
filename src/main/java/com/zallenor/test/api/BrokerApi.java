/*
 * Test wrappers for authentication broker endpoints. Each method loads an authentication_broker
 * API definition, turns request encryption off, gets an HTTP client for the given URL, sets
 * request fields from its arguments and sends the request. No method here asserts: most return
 * only the reply status and leave its meaning to the caller. privatecloudauthentication and
 * findUser copy chosen reply fields into a ResultBean keyed by field name, and
 * getmanufacturemember binds the whole reply into a bean when the status is 0. No token is
 * involved; the URL argument alone selects the server.
 */
package com.zallenor.test.api;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.ManufactureMember;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FieldSetBinder;
import com.zallenor.test.constant.TestConstantCollection;

import java.io.IOException;
import java.util.List;

public class BrokerApi implements TestConstantCollection {
    
    /**
     * Stores the status on the result and copies six single string fields plus the
     * featuregroupname list into its map, whatever the status is.
     */
    public static ResultBean  privatecloudauthentication(String url,String userid,String password,String encryptionpwd,String isneedreturngroop) throws APIException,IOException {
        ResultBean result = new ResultBean();
        
        Api api = SystemEnviroment.getApi("authentication_broker.Privatecloudauthentication");
        api.setEncrypt(false);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(url,api);
        api.getRequest().keepOneValueat("userid", userid);
        api.getRequest().keepOneValueat("password", password);
        api.getRequest().keepOneValueat("encryptionpwd", encryptionpwd);
        api.getRequest().keepOneValueat("isneedreturngroop", isneedreturngroop);
        service.process(api);
        result.setStatus(api.getReponse().getStatus());
        result.put("groupname", api.getReponse().getStringat("groupname"));
        result.put("message", api.getReponse().getStringat("message"));
        result.put("isautoactivation", api.getReponse().getStringat("isautoactivation"));
        result.put("accountstorage", api.getReponse().getStringat("accountstorage"));
        result.put("domain", api.getReponse().getStringat("domain"));
        result.put("ldapdomain", api.getReponse().getStringat("ldapdomain"));
        // featuregroupname is read as a list from the reply's environment, since getStringat
        // yields a single string.
        List<String> featureGroupNameList = api.getReponse().getEnviroment().getStringsat("featuregroupname");
        result.put("featuregroupname", featureGroupNameList);
        return result;
        
    }
    
    /**
     * Returns the status together with the reply's dn field; dn is stored even when the status is
     * non-zero.
     */
    public static ResultBean     findUser(String url,String userid) throws APIException,IOException {
            ResultBean result = new ResultBean();
        
        Api api = SystemEnviroment.getApi("authentication_broker.Finduser");
        api.setEncrypt(false);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(url,api);
        api.getRequest().keepOneValueat("userid", userid);
        service.process(api);
        result.setStatus(api.getReponse().getStatus());
        result.put("dn", api.getReponse().getStringat("dn"));
        return result;
    }
    
    
    /**
     * Sends eight string fields, including expiredtime and ismailvalidation, and returns only the
     * reply status.
     */
    public static int internalactivation(String url, String userid, String password, String language, String email, String groupname, String expiredtime, String ismailvalidation,String remark) throws APIException,IOException {
        
        Api api = SystemEnviroment.getApi("authentication_broker.Internalactivation");
        api.setEncrypt(false);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(url,api);
        api.getRequest().keepOneValueat("userid", userid);
        api.getRequest().keepOneValueat("password", password);
        api.getRequest().keepOneValueat("language", language);
        api.getRequest().keepOneValueat("email", email);
        api.getRequest().keepOneValueat("groupname", groupname);
        api.getRequest().keepOneValueat("ismailvalidation", ismailvalidation);
        api.getRequest().keepOneValueat("expiredtime", expiredtime);
        api.getRequest().keepOneValueat("remark", remark);
        service.process(api);
        return api.getReponse().getStatus();
    }
    
    
    
    /**
     * Sends just the user id; no reply field other than the status is read.
     */
    public static int remailactivationsender(String url,String userid) throws APIException,IOException {
        
        Api api = SystemEnviroment.getApi("authentication_broker.Remailactivationsender");
        api.setEncrypt(false);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(url,api);
        api.getRequest().keepOneValueat("userid", userid);
        service.process(api);
        return  api.getReponse().getStatus();
    }
    
    
    public static ManufactureMember    getmanufacturemember(String url,String userid) throws APIException,IOException {
        
        Api api = SystemEnviroment.getApi("authentication_broker.Getmanufacturemember");
        api.setEncrypt(false);
        ManufactureMember manufactureMember = new ManufactureMember();
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(url,api);
        api.getRequest().keepOneValueat("userid", userid);
        service.process(api);
        manufactureMember.setStatus(api.getReponse().getStatus());
        // On a non-zero status the returned bean carries only that status.
        if(api.getReponse().getStatus() !=0)
        {
            return manufactureMember;
        }
        // On success FieldSetBinder builds a new bean from the whole reply, so the object whose
        // status was set above is dropped and the result holds whatever the binder fills.
        manufactureMember = (ManufactureMember)new FieldSetBinder(api.getReponse(),ManufactureMember.class).getBean();
        return manufactureMember;
    }
    
    
    /**
     * page and limit are sent as strings; the listed members are not read, only the status is
     * returned.
     */
    public static int listmanufacturemember(String url,String page,String limit) throws APIException,IOException {
        
        Api api = SystemEnviroment.getApi("authentication_broker.Listmanufacturemember");
        api.setEncrypt(false);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(url,api);
        api.getRequest().keepOneValueat("page", page);
        api.getRequest().keepOneValueat("limit", limit);
        service.process(api);
        return  api.getReponse().getStatus();
    }
    
    /**
     * Sends the new password, expiry and remark for one user and returns the reply status.
     */
    public static int updatemanufacturemember(String url,String userid, String password, String expiredtime,String remark) throws APIException,IOException {
        
        Api api = SystemEnviroment.getApi("authentication_broker.Updatemanufacturemember");
        api.setEncrypt(false);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(url, api);
        api.getRequest().keepOneValueat("userid", userid);
        api.getRequest().keepOneValueat("password", password);
        api.getRequest().keepOneValueat("expiredtime", expiredtime);
        api.getRequest().keepOneValueat("remark", remark);
        service.process(api);
        return api.getReponse().getStatus();
    }
    
    public static int deletemanufacturemember(String url,String userid) throws APIException,IOException {
        
        Api api = SystemEnviroment.getApi("authentication_broker.Deletemanufacturemember");
        api.setEncrypt(false);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(url, api);
        api.getRequest().keepOneValueat("userid", userid);
        service.process(api);
        return api.getReponse().getStatus();
    }
    
    
    /**
     * Both the current and the new password are sent in one request; only the status comes back.
     */
    public static int alteruserpassword(String url,String userid, String password, String newpassword) throws APIException,IOException {
        
        Api api = SystemEnviroment.getApi("authentication_broker.Alteruserpassword");
        api.setEncrypt(false);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(url, api);
        api.getRequest().keepOneValueat("userid", userid);
        api.getRequest().keepOneValueat("password", password);
        api.getRequest().keepOneValueat("newpassword", newpassword);
        service.process(api);
        return api.getReponse().getStatus();
    }
    
    /**
     * Uses the Mailmemberconfirm definition, keyed only by the transaction id.
     */
    public static int brokermailconfirm(String url,String txid) throws APIException,IOException {
        
        Api api = SystemEnviroment.getApi("authentication_broker.Mailmemberconfirm");
        api.setEncrypt(false);
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(url, api);
        api.getRequest().keepOneValueat("txid", txid);
        
        service.process(api);
        return api.getReponse().getStatus();
    }

}
