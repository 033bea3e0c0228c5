package com.zallenor.test.service.main;

import com.zallenor.qed.server.HttpSimpleProxyServer;

public class Gsrss_Proxy_2 {

	public static void main(String[] args) {
		// Same as the first relay proxy but on port 8092, which is the second relay address the
		// gateway proxy gives out.
		HttpSimpleProxyServer gsrss2=new HttpSimpleProxyServer(
				8092,"192.168.1.201",80);
		try {
			gsrss2.runserver();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
