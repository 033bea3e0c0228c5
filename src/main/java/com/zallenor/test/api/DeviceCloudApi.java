/*
 * Sends device-cloud requests through the qed client framework. Each request method fetches a
 * named Api descriptor from SystemEnviroment, turns off encryption, turns on SSL when asked, gets
 * an HttpClientService for the URL, copies the caller's headers onto it with initHeader, fills the
 * request fields and calls process. The put methods build nested field-set lists from bean lists
 * and return a ModelList read from the response. They also write the returned scrip back into the
 * caller's Token, so the next put that binds that Token sends the updated value. run passes a
 * ready Api and a file-backed process object to the service instead of building fields.
 */
package com.zallenor.test.api;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.Model;
import com.zallenor.qed.bean.ModelList;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.FileInOutClientProcess;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FieldSetBinder;
import com.zallenor.qed.util.FieldSetListBuilder;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.devicecloud.bean.CD;
import com.zallenor.test.devicecloud.bean.CD_Record;
import com.zallenor.test.devicecloud.bean.PD;
import com.zallenor.test.devicecloud.bean.PD_Record;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class DeviceCloudApi implements TestConstantCollection{
	
	/**
	 * Copies every key returned by getKeys, paired with its value from getKeyvlaue(), onto the
	 * service as a request property; the service must already exist, so callers run this after
	 * getHttpClienlet.
	 */
	private static void initHeader(HttpClientService service, OmniHeaderHeader header)
	{
		ArrayList<String> keys = header.getKeys();
		for(String key : keys)
		{
			service.addRequestProperty(key, header.getKeyvlaue().get(key));
		}
	}
	
	public static ResultBean put_pd(String url, Token token, OmniHeaderHeader header, ArrayList<PD> pd_list, boolean ssl) throws APIException, IOException
	{
		Api api = SystemEnviroment.getApi("devicecloud.pd");
		api.setEncrypt(false);
		// When ssl is false SSL is not switched off, so whatever the descriptor already holds
		// stands.
		if(ssl) 
			api.setSsl(true);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(url, api);
		initHeader(service, header);
		// Token fields are bound into the request first, so a scrip saved by an earlier put
		// travels with this one.
		api.getRequest().bindFromObject(token);		
		// Builds one field set per PD, in list order, from the nested layout of the pd field.
		FieldSetListBuilder<PD> builder = new FieldSetListBuilder<PD>(api.getRequest().getField("pd").getRefSet(), pd_list);
		List<FieldSet> fslist = builder.getFieldSetList();
		PD row = null;
		FieldSet fs = null;
		// Index i pairs the i-th PD with the i-th built field set, which relies on the builder
		// keeping list order and size; for example two PDs with 3 and 0 records give record lists
		// of 3 and 0 under their records fields.
		for(int i=0;i< pd_list.size();i++){
			row = pd_list.get(i);
			fs = fslist.get(i).getField("records").getRefSet();
			FieldSetListBuilder<PD_Record> builder_record = new FieldSetListBuilder<PD_Record>(fs.getField("record").getRefSet(), row.getPd_records());
			fs.setValueList("record", builder_record.getFieldSetList());
		}
		// The list is attached only after every nested record list has been filled in.
		api.getRequest().setValueList("pd", fslist);

		service.process(api);
		// The response scrip overwrites the token's value, so the caller's Token object changes as
		// a side effect of this call.
		token.setScrip(api.getReponse().getStringat("scrip"));
		ModelList modellist = new ModelList();
		modellist.setStatus(api.getReponse().getStatus());
		FieldSet fst = api.getReponse();
		// Binds each model entry of the response to a Model bean; those beans plus the response
		// status form the returned ModelList.
		FieldSetBinder<Model> fieldSetBinder = new FieldSetBinder<Model>(fst,"model",Model.class);
		modellist.setModels(fieldSetBinder.getBeanList());
		return modellist;
	}
	
	public static ResultBean q_pd(String url, Token token, OmniHeaderHeader header, String userid, String start, String end, boolean ssl) throws APIException, IOException
	{
		ResultBean result = null;
		Api api = SystemEnviroment.getApi("devicecloud.pdq");
		api.setEncrypt(false);
		if(ssl) 
			api.setSsl(true);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(url, api);
		initHeader(service, header);
		// The userid argument is sent under webstorage_id, with start and end as single-valued
		// range fields.
		api.getRequest().keepOneValueat("webstorage_id", userid);
		api.getRequest().keepOneValueat("start", start);
		api.getRequest().keepOneValueat("end", end);
		service.process(api);
		return result;
	}
	
	public static ResultBean put_cd(String url, Token token, OmniHeaderHeader header, ArrayList<CD> pd_list, boolean ssl) throws APIException, IOException
	{
		Api api = SystemEnviroment.getApi("devicecloud.cd");
		api.setEncrypt(false);
		if(ssl) 
			api.setSsl(true);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(url, api);
		initHeader(service, header);
		api.getRequest().bindFromObject(token);		
		FieldSetListBuilder<CD> builder = new FieldSetListBuilder<CD>(api.getRequest().getField("cd").getRefSet(), pd_list);
		List<FieldSet> fslist = builder.getFieldSetList();
		CD row = null;
		FieldSet fs = null;
		for(int i=0;i< pd_list.size();i++){
			row = pd_list.get(i);
			fs = fslist.get(i).getField("records").getRefSet();
			FieldSetListBuilder<CD_Record> builder_record = new FieldSetListBuilder<CD_Record>(fs.getField("record").getRefSet(), row.getCd_records());
			fs.setValueList("record", builder_record.getFieldSetList());
			// A null nn list is skipped; otherwise each nn string is set in turn on the rr set
			// under this CD's records field.
			if(row.getNn() != null){
				for(String nn:row.getNn())
				{
					fs.getField("rr").getRefSet().setValueat("nn", nn);
				}
			}
		}
		api.getRequest().setValueList("cd", fslist);

		service.process(api);
		token.setScrip(api.getReponse().getStringat("scrip"));
		ModelList modellist = new ModelList();
		modellist.setStatus(api.getReponse().getStatus());
		FieldSet fst = api.getReponse();
		FieldSetBinder<Model> fieldSetBinder = new FieldSetBinder<Model>(fst,"model",Model.class);
		modellist.setModels(fieldSetBinder.getBeanList());
		return modellist;
	}
	
	public static ResultBean q_cd(String url, Token token, OmniHeaderHeader header, String userid, String start, String end, boolean ssl) throws APIException, IOException
	{
		ResultBean result = null;
		Api api = SystemEnviroment.getApi("devicecloud.cdq");
		api.setEncrypt(false);
		if(ssl) 
			api.setSsl(true);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(url, api);
		initHeader(service, header);
		// Same query shape as q_pd, sent with the devicecloud.cdq descriptor.
		api.getRequest().keepOneValueat("webstorage_id", userid);
		api.getRequest().keepOneValueat("start", start);
		api.getRequest().keepOneValueat("end", end);
		service.process(api);
		return result;
	}
	
	/**
	 * Unlike the other methods, run takes its Api from the caller and calls service.initial before
	 * adding headers; the same FileInOutClientProcess, built from filein and fileout, is passed as
	 * both arguments of process.
	 */
	public static void run(Api api, String url, Token token, OmniHeaderHeader header, File filein, File fileout, boolean ssl) throws APIException, IOException{		
		api.setEncrypt(false);
		if(ssl) api.setSsl(true);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(url, api);
		service.initial(api);
		initHeader(service, header);
		FileInOutClientProcess fos = new FileInOutClientProcess(filein, fileout);
		service.process(fos, fos);
	}

	public static ResultBean hrv_cd(String url, Token token, OmniHeaderHeader header, String userid, List<String> funcs, String start, String end, String fouriertransform, String numberofsegments, String arpower, boolean ssl) throws APIException, IOException{
		ResultBean result = null;
		Api api = SystemEnviroment.getApi("devicecloud.cdhrv");
		api.setEncrypt(false);
		if(ssl) 
			api.setSsl(true);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(url, api);
		initHeader(service, header);
		api.getRequest().keepOneValueat("webstorage_id", userid);
		api.getRequest().keepOneValueat("start", start);
		api.getRequest().keepOneValueat("end", end);
		// Each entry of funcs adds a func value through setValueat, while the other parameters go
		// through keepOneValueat; funcs must not be null or the for-each throws
		// NullPointerException.
		for(String fuc:funcs)
			api.getRequest().setValueat("func", fuc);
		api.getRequest().keepOneValueat("fouriertransform", fouriertransform);
		api.getRequest().keepOneValueat("numberofsegments", numberofsegments);
		api.getRequest().keepOneValueat("arpower", arpower);
		service.process(api);
		return result;
	}
	
}
