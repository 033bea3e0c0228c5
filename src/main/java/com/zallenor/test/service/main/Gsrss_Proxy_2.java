/*
 * Starts a second plain proxy, on local port 8092, forwarding to the same gsrss host and port as
 * the one on 8091; exceptions from runserver are printed.
 */
package com.zallenor.test.service.main;

import com.zallenor.qed.server.HttpSimpleProxyServer;
import com.zallenor.qed.testdata.TestSystemEnviroment;

public class Gsrss_Proxy_2 {

	public static void main(String[] args) {
		HttpSimpleProxyServer gsrss2=new HttpSimpleProxyServer(
				8092,TestSystemEnviroment.getTestDataFactory().getSettingValue("target.proxy.gsrss.host"),Integer.parseInt(TestSystemEnviroment.getTestDataFactory().getSettingValue("target.proxy.gsrss.port")));
		try {
			gsrss2.runserver();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
