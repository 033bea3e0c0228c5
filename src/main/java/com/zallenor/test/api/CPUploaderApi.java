/*
 * Drives the web relay's content-upload calls for tests. Every call binds the token's fields into
 * its request and, after the reply, stores the reply's scrip back into that same token, so the
 * token is shared state changed by each call and calls using it should run one after another.
 * productbrowse, utilitylist and multilink read listings or a link result into beans, while
 * updatemetadata and updatefilestatus change a file and return the status. cp_uploader_process
 * chains multilink, one updatemetadata per MetaData argument and a final updatefilestatus.
 */
package com.zallenor.test.api;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.MetaData;
import com.zallenor.qed.bean.Model;
import com.zallenor.qed.bean.ModelList;
import com.zallenor.qed.bean.Multilink;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.Utilitylist;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FieldSetBinder;
import com.zallenor.test.constant.TestConstantCollection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CPUploaderApi implements TestConstantCollection {
    
    public static ModelList productbrowse(final String url,final String userid,final Token token) throws APIException,IOException {
        Api api = SystemEnviroment.getApi("webrelay.productbrowse");
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(url,api);
        api.getRequest().keepOneValueat("userid", userid);
        api.getRequest().bindFromObject(token);
        service.process(api);
        // The scrip is copied into the token before the status is looked at, so a failed reply
        // replaces it too.
        token.setScrip(api.getReponse().getStringat("scrip"));
        ModelList modellist = new ModelList();
        
        modellist.setStatus(api.getReponse().getStatus());
        FieldSet fst = api.getReponse();
        // Each repeated "model" entry in the reply becomes one Model bean in the list.
        FieldSetBinder<Model> fieldSetBinder = new FieldSetBinder<Model>(fst,"model",Model.class);
        modellist.setModels(fieldSetBinder.getBeanList());
        
        return modellist;
    }
    
    public static Utilitylist utilitylist(final String url,final String userid,final Token token,final String modelname) throws APIException,IOException {
        Api api = SystemEnviroment.getApi("webrelay.utilitylist");
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(url,api);
        api.getRequest().keepOneValueat("userid", userid);
        api.getRequest().keepOneValueat("modelname", modelname);
        api.getRequest().bindFromObject(token);
        service.process(api);
        token.setScrip(api.getReponse().getStringat("scrip"));
        Utilitylist list = new Utilitylist();
        list.setStatus(api.getReponse().getStatus());
        FieldSet fst = api.getReponse();
        List<Object> values = fst.getEnviroment().getValuesat("foldername");
        ArrayList<String> _list = new ArrayList<String>();
        // Every foldername value is cast to String; a value of another type would throw
        // ClassCastException.
        for(Object o : values)
        {
            _list.add((String) o);
        }
        list.setFoldernames(_list);
        return list;
    }
    
    
    public static Multilink multilink(final String url,final String userid,final Token token,String fileid,final String foldername,final String modelname) throws APIException,IOException {
        Api api = SystemEnviroment.getApi("webrelay.multilink");
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(url,api);
        api.getRequest().keepOneValueat("userid", userid);
        api.getRequest().keepOneValueat("fileid", fileid);
        api.getRequest().keepOneValueat("foldername", foldername);
        api.getRequest().keepOneValueat("modelname", modelname);
        api.getRequest().bindFromObject(token);
        service.process(api);
        token.setScrip(api.getReponse().getStringat("scrip"));
        Multilink multilink = new Multilink();
        multilink.setStatus(api.getReponse().getStatus());
        
        FieldSet fst = api.getReponse();
        Field f = fst.getField("model");
        // With no model field in the reply the Multilink keeps only its status, and fileid and
        // modelname stay unset.
        if(f!=null)
        {
            multilink.setFileid(f.getRefSet().getStringat("fileid"));
            multilink.setModelname(f.getRefSet().getStringat("modelname"));
        }
        return multilink;
    }
    
    
    public static int updatemetadata(final String url,final String userid,final Token token, final String fileid,String status,MetaData metaData) throws APIException,IOException {
        Api api = SystemEnviroment.getApi("webrelay.updatemetadata");
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(url,api);
        api.getRequest().keepOneValueat("userid", userid);
        api.getRequest().bindFromObject(token);
        // The request definition must hold a file field with a nested metadata field; if getField
        // returned null here the following calls would throw NullPointerException.
        Field file = api.getRequest().getField("file");
        file.getRefSet().keepOneValueat("id", fileid);
        file.getRefSet().keepOneValueat("status", status);
        // MetaData properties go into the metadata set nested inside the file set that carries the
        // id and status.
        file.getRefSet().getField("metadata").getRefSet().bindFromObject(metaData);
        
        service.process(api);
        token.setScrip(api.getReponse().getStringat("scrip"));
        return api.getReponse().getStatus();
    }
    
     /**
      * Same nested file update as updatemetadata, without the metadata part.
      */
     public static int updatefilestatus(final String url,final String userid,final Token token, final String fileid, String status) throws APIException,IOException {
        Api api = SystemEnviroment.getApi("webrelay.updatefilestatus");
        HttpClientService service = HttpClientServiceManager.getHttpClienlet(url,api);
        api.getRequest().keepOneValueat("userid", userid);
        api.getRequest().bindFromObject(token);
        Field file = api.getRequest().getField("file");
        file.getRefSet().keepOneValueat("id", fileid);
        file.getRefSet().keepOneValueat("status", status);
        service.process(api);
        token.setScrip(api.getReponse().getStringat("scrip"));
        return api.getReponse().getStatus();
    }
    
    
    /**
     * Returns the server's file id, or null when multilink or any metadata update reports a
     * non-zero status.
     */
    public static String cp_uploader_process(final String url,final String userid,final Token token, String fileid,final String foldername,final String modelname,MetaData ...metaDatas) throws APIException,IOException {
        Multilink multilink = multilink(url, userid, token, fileid, foldername, modelname);
        int rc = multilink.getStatus();
        if(rc!=0)
        {
            return null;
        }
        // From here on, the id from the multilink reply replaces the caller's fileid.
        fileid = multilink.getFileid();
        // Updates run only when the reply names the requested model and gives a file id; otherwise
        // that id, possibly null, is returned without further calls.
        if(multilink.getModelname() != null && multilink.getModelname().equals(modelname) && fileid != null )
        {
            // MetaData entries are sent in argument order with status "1"; with no MetaData
            // arguments the loop is skipped and only the status update is sent.
            for(MetaData metaData : metaDatas)
            {
                rc = updatemetadata(url, userid, token, fileid, "1", metaData);
                if(rc!=0)
                {
                    return null;
                }
            }
            // The status of this final update is stored in rc but not checked, and fileid is
            // returned either way.
            rc = updatefilestatus(url, userid, token, fileid, "0");
            return fileid;
        } 
        
        return fileid;
    }
}
