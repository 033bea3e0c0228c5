/*
 * Asks a solr commander service whether a search core exists for an account and type. Two target
 * addresses are read from test settings at class load. The three-argument check sends an encrypted
 * request, asserts validation, and returns the status with coreexisted and corename. The boolean
 * form queries only the 229 target.
 */
package com.zallenor.test.api;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.constant.TestConstantCollection;

import java.io.IOException;

import org.testng.Assert;

public class SolrCommanderApi implements TestConstantCollection{
	
	/**
	 * Read once at class initialisation, so changing the settings later has no effect in a running
	 * JVM.
	 */
	private static String SOLR_229=TestSystemEnviroment.getTestDataFactory().getSettingValue("target.solrcommander.229");
	private static String SOLR_201=TestSystemEnviroment.getTestDataFactory().getSettingValue("target.solrcommander.201");

	/**
	 * True only when coreexisted equals TRUE_Number_Str from TestConstantCollection.
	 */
	public static boolean check_core_existed(String account,String type)throws APIException,IOException{
		boolean check=false;
		check=check_229_core_existed(account,type).get("coreexisted").equals(TRUE_Number_Str);
		return check;
	}
	
	public static ResultBean check_201_core_existed(String account,String type)throws APIException,IOException{
		return check_core_existed(account,type,SOLR_201);
	}
	
	public static ResultBean check_229_core_existed(String account,String type)throws APIException,IOException{
		return check_core_existed(account,type,SOLR_229);
	}
	
	public static ResultBean  check_core_existed(String account,String type,String solrCommander)throws APIException,IOException{
		
		final Api api = SystemEnviroment.getApi("solrcommander.solrCommanderCheckCoreExisted");
		api.setEncrypt(true);
		api.getRequest().keepOneValueat("account",account);
		api.getRequest().keepOneValueat("type",type);
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(solrCommander,api);
		
		service.process(api);
		ResultBean result = new ResultBean();
		// Status is copied before the assertion, but a failed assertion throws, so the bean is
		// never returned in that case.
		result.setStatus(api.getReponse().getStatus());
		Assert.assertEquals(api.validation(),0,api.getValidationMessage());
		
		result.put("coreexisted", api.getReponse().getStringat("coreexisted"));
		result.put("corename", api.getReponse().getStringat("corename"));
		
		return result;
	}
}
