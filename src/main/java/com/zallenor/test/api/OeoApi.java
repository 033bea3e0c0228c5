/*
 * Calls the Oeo share functions: get a share code, share an item, unshare it, and check that a URI
 * contains the item's code. Each call loads a named Api template, fills areaid, userid, isfolder
 * and ffid, processes it against the given Oeo URL, and either binds the response into an
 * OeoShareCode or returns its status. checksharecode makes a fresh getsharecode call each time it
 * runs and compares that code with the URI.
 */
package com.zallenor.test.api;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.OeoShareCode;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.test.constant.TestConstantCollection;

import java.io.IOException;

/**
 * (Oeo) API
 */
public class OeoApi implements TestConstantCollection {
	/**
	 * 檢查 uri 中是否含有取得的分享碼
	 */
	public static boolean checksharecode(String url, String uri, String areaid, String userid, String isfolder,
			String ffid) throws APIException, IOException {
		OeoShareCode oeoShareCode = getsharecode(url, areaid, userid, isfolder, ffid);
		// The check uses indexOf > 0, so a code found at position 0 counts as absent. In "/s/abc",
		// code "abc" is found at index 3 and gives true, but a uri that starts with "abc" gives
		// false.
		return uri.indexOf(oeoShareCode.getSharecode()) > 0;
	}

	/**
	 * 取得資料夾或檔案的分享碼
	 * 
	 * @param oeourl
	 * @param areaid
	 * @param userid
	 * @param isfolder
	 * @param ffid
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static OeoShareCode getsharecode(String oeourl, String areaid, String userid, String isfolder, String ffid)
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi("oeo.FuncGetsharecode");
		api.getRequest().keepOneValueat("areaid", areaid);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("isfolder", isfolder);
		api.getRequest().keepOneValueat("ffid", ffid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(oeourl, api);
		service.process(api);
		OeoShareCode sharecode = new OeoShareCode();
		// The share code and any other fields come only from bindToObject. The response status is
		// not checked, so a failed call returns a bean that was never filled.
		api.getReponse().bindToObject(sharecode);
		return sharecode;
	}

	/**
	 * 執行資料夾或檔案分享作業
	 * 
	 * @param oeourl
	 * @param areaid
	 * @param userid
	 * @param isfolder
	 * @param ffid
	 * @param parent
	 * @param password
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static OeoShareCode shareit(String oeourl, String areaid, String userid, String isfolder, String ffid,
			String parent, String password) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("oeo.FuncShareit");
		api.getRequest().keepOneValueat("areaid", areaid);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("isfolder", isfolder);
		api.getRequest().keepOneValueat("ffid", ffid);
		api.getRequest().keepOneValueat("parent", parent);
		// The password is sent under the request field name "passwd".
		api.getRequest().keepOneValueat("passwd", password);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(oeourl, api);
		service.process(api);
		OeoShareCode sharecode = new OeoShareCode();
		api.getReponse().bindToObject(sharecode);
		return sharecode;
	}

	/**
	 * 
	 * 執行取消分享的作業
	 * 
	 * @param oeourl
	 * @param areaid
	 * @param userid
	 * @param isfolder
	 * @param ffid
	 * @param password
	 * @return
	 * @throws APIException
	 * @throws IOException
	 */
	public static int unshareit(String oeourl, String areaid, String userid, String isfolder, String ffid,
			String password) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("oeo.FuncUnshareit");
		api.getRequest().keepOneValueat("areaid", areaid);
		api.getRequest().keepOneValueat("userid", userid);
		api.getRequest().keepOneValueat("isfolder", isfolder);
		api.getRequest().keepOneValueat("ffid", ffid);
		api.getRequest().keepOneValueat("passwd", password);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(oeourl, api);
		service.process(api);
		// Returns the raw response status without asserting, so the caller decides whether the
		// unshare succeeded.
		return api.getReponse().getStatus();
	}

}
