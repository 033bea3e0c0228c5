/*
 * Starts the service gateway proxy on port 8090. It forwards to the gateway host and port from the
 * test settings and handles traffic with the token filter. The callback gets the two relay
 * addresses before it is registered, so token responses can be assigned one of them.
 */
package com.zallenor.test.service.main;

import com.zallenor.qed.server.HttpSimpleProxyServer;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.service.filter.ServiceGateway_Request_Token_Filter;
import com.zallenor.test.service.filter.ServiceGateway_Request_Token_Gsrss_CallBack;

public class ServiceGateway_Proxy {

	public static void main(String[] args) {
		HttpSimpleProxyServer<ServiceGateway_Request_Token_Filter> server_SG=new HttpSimpleProxyServer<ServiceGateway_Request_Token_Filter>(8090
				,TestSystemEnviroment.getTestDataFactory().getSettingValue("target.proxy.servicegateway.host"),Integer.parseInt(TestSystemEnviroment.getTestDataFactory().getSettingValue("target.proxy.servicegateway.port")),ServiceGateway_Request_Token_Filter.class);

		// Both relays must be set for alternation to work; with relay 2 missing, requests without
		// a userid keep getting relay 1.
		ServiceGateway_Request_Token_Gsrss_CallBack serviceGatewayCallBack=new ServiceGateway_Request_Token_Gsrss_CallBack();
		serviceGatewayCallBack.setRssrelay_1(TestSystemEnviroment.getTestDataFactory().getSettingValue("target.proxy.rssrelay1"));
		serviceGatewayCallBack.setRssrelay_2(TestSystemEnviroment.getTestDataFactory().getSettingValue("target.proxy.rssrelay2"));
		server_SG.addNewFilterInstanceCallback(serviceGatewayCallBack);
		try {
			try {
				server_SG.runserver();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
