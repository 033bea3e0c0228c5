/*
 * Wraps license-service calls for tests. Each static method takes a named Api definition from
 * SystemEnviroment and, when ssl is true, switches it to SSL with encryption off. It then fills
 * request values, sends the request through the HttpClientService that HttpClientServiceManager
 * picks for the host and Api, and maps the response onto a bean, a status or a ResultBean. The
 * methods share no state, since each builds its own Api and service per call.
 */
package com.zallenor.test.api;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.History;
import com.zallenor.qed.bean.LicenceBean;
import com.zallenor.qed.bean.LicenceKey;
import com.zallenor.qed.bean.LicenceReport;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FieldSetBinder;
import com.zallenor.test.constant.TestConstantCollection;

import java.io.IOException;
import java.util.List;

public class LicenseApi implements TestConstantCollection {

	public static LicenceKey genLicenseXML(String sslhost, LicenceBean licence, String account, boolean ssl) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("license.globallicensegenlicense");
		// When ssl is false, the Api keeps whatever encryption and SSL settings getApi returned.
		if (ssl) {
			api.setEncrypt(false);
			api.setSsl(true);
		}
		api.initialRequest(licence);
		// These values are set after initialRequest has copied the bean into the request. The
		// boolean flag goes out as a string, so true becomes "1" and false becomes "0".
		api.getRequest().keepOneValueat("account", account);
		api.getRequest().keepOneValueat("isonlineactivation", licence.isIsonlineactivation() ? "1" : "0");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(sslhost, api);
		service.process(api);
		LicenceKey key = new LicenceKey();
		api.getReponse().bindToObject(key);
		return key;
	}

	/**
	 * Uses the same Api name as genLicenseXML but skips initialRequest, so only company, account
	 * and the activation codes are sent.
	 */
	public static LicenceKey genLicenseActivateCode(String sslhost, List<String> activateCodeList, String account, String company, boolean ssl) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("license.globallicensegenlicense");
		if (ssl) {
			api.setEncrypt(false);
			api.setSsl(true);
		}
		api.getRequest().keepOneValueat("company", company);

		api.getRequest().keepOneValueat("account", account);

		// A null list sends no activatecode values. Each code is added with setValueat, while the
		// single fields use keepOneValueat.
		if (activateCodeList != null) {
			for (String activateCode : activateCodeList) {
				api.getRequest().setValueat("activatecode", activateCode);
			}
		}

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(sslhost, api);
		service.process(api);
		LicenceKey key = new LicenceKey();
		api.getReponse().bindToObject(key);
		// After the key fields are bound, each response entry under "report" becomes a
		// LicenceReport, and the resulting list is attached to the key.
		FieldSetBinder<LicenceReport> fieldSetBinder = new FieldSetBinder<LicenceReport>(api.getReponse(), "report", LicenceReport.class);
		key.setReportList(fieldSetBinder.getBeanList());
		return key;
	}

	public static int licenseactivate(String host, LicenceKey key, boolean ssl) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("license.licenseactivate");
		if (ssl) {
			api.setEncrypt(false);
			api.setSsl(true);
		}
		api.initialRequest(key);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(host, api);
		service.process(api);
		// Only the response status is returned. The response body is not bound to any bean.
		return api.getReponse().getStatus();
	}

	public static LicenceBean licensegetinfo(String host, boolean ssl) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("license.licensegetinfo");
		if (ssl) {
			api.setEncrypt(false);
			api.setSsl(true);
		}
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(host, api);
		service.process(api);
		LicenceBean info = new LicenceBean();
		api.getReponse().bindToObject(info);
		// Only the exact string "1" maps to true, and any other value maps to false.
		info.setIsonlineactivation(api.getReponse().getStringat("isonlineactivation").equals("1"));
		return info;
	}

	public static LicenceKey downloadlicense(String host, boolean ssl, String licenseId, String account) throws APIException, IOException {
		LicenceKey key = new LicenceKey();
		Api api = SystemEnviroment.getApi("license.downloadlicense");
		if (ssl) {
			api.setEncrypt(false);
			api.setSsl(true);
		}
		// Asks for the response as a raw file, which is read below as bytes through
		// service.getResponse().
		api.setRespFile(true);
		api.getRequest().keepOneValueat("id", licenseId);
		api.getRequest().keepOneValueat("account", account);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(host, api);
		service.process(api);
		// On any HTTP status other than 200, the key comes back with all fields unset.
		if (service.getStatuscode() == 200) {
			// License file lines: public key, symmetric key, license, signature
			String[] tmpKey = new String(service.getResponse(), "UTF8").split("\n");
			key.setPublickey(tmpKey[0]);
			key.setEncodedsymmetrickey(tmpKey[1]);
			key.setEncodedlicense(tmpKey[2]);
			key.setSignature(tmpKey[3]);
		}
		return key;
	}

	public static ResultBean activatedhistory(String host, boolean ssl, String account, String company, String sourcetype) throws APIException, IOException {
		ResultBean rsBean = new ResultBean();
		Api api = SystemEnviroment.getApi("license.activatedhistory");
		if (ssl) {
			api.setEncrypt(false);
			api.setSsl(true);
		}
		api.getRequest().keepOneValueat("company", company);
		api.getRequest().keepOneValueat("account", account);
		api.getRequest().keepOneValueat("sourcetype", sourcetype);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(host, api);
		service.process(api);
		// The history list is bound only when the status is 0, but the status is copied into the
		// result in every case.
		if (api.getReponse().getStatus() == 0) {
			FieldSetBinder<History> fieldSetBinder = new FieldSetBinder<History>(api.getReponse(), "history", History.class);
			rsBean.put("historyList", fieldSetBinder.getBeanList());
		}
		rsBean.setStatus(api.getReponse().getStatus());
		return rsBean;
	}

	public static LicenceBean getmachinetraits(String sslhost, boolean ssl) throws APIException, IOException {
		Api api = SystemEnviroment.getApi("license.getmachinetraits");
		if (ssl) {
			api.setEncrypt(false);
			api.setSsl(true);
		}
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(sslhost, api);
		service.process(api);
		// Binds the response the same way as licensegetinfo, but without the isonlineactivation
		// conversion.
		LicenceBean info = new LicenceBean();
		api.getReponse().bindToObject(info);
		return info;
	}
}
