/*
 * Starts the service portal proxy on port 8080. It forwards to the portal host and port from the
 * test settings and uses the filter that rewrites the service gateway address in the member
 * response.
 */
package com.zallenor.test.service.main;

import com.zallenor.qed.server.HttpSimpleProxyServer;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.service.filter.Serviceportal_Request_SG_CallBack;
import com.zallenor.test.service.filter.Serviceportal_Request_SG_Filter;

public class ServicePortal_Proxy {

	public static void main(String[] args) {
		HttpSimpleProxyServer<Serviceportal_Request_SG_Filter> server=new HttpSimpleProxyServer<Serviceportal_Request_SG_Filter>(8080
				,TestSystemEnviroment.getTestDataFactory().getSettingValue("target.proxy.serviceportal.host"),Integer.parseInt(TestSystemEnviroment.getTestDataFactory().getSettingValue("target.proxy.serviceportal.port")),Serviceportal_Request_SG_Filter.class);
		Serviceportal_Request_SG_CallBack callback=new Serviceportal_Request_SG_CallBack();
		// This setting becomes the only servicegateway value clients see in matching responses.
		callback.setSgip(TestSystemEnviroment.getTestDataFactory().getSettingValue("target.proxy.sg.address"));
		server.addNewFilterInstanceCallback(callback);
		try {
			server.runserver();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
