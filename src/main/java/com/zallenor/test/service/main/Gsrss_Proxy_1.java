/*
 * Starts a plain proxy on local port 8091 that forwards to the gsrss host and port read from the
 * test settings; an exception from runserver is printed, not rethrown.
 */
package com.zallenor.test.service.main;

import com.zallenor.qed.server.HttpSimpleProxyServer;
import com.zallenor.qed.testdata.TestSystemEnviroment;

public class Gsrss_Proxy_1 {

	public static void main(String[] args) {
		HttpSimpleProxyServer gsrss1=new HttpSimpleProxyServer(
				8091,TestSystemEnviroment.getTestDataFactory().getSettingValue("target.proxy.gsrss.host"),Integer.parseInt(TestSystemEnviroment.getTestDataFactory().getSettingValue("target.proxy.gsrss.port")));
		try {
			gsrss1.runserver();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
