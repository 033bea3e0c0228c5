/*
 * Builds preconfigured HTTP proxy servers that listen on a local port and forward to a target host
 * and port. Two builders pair a filter class with a callback that holds their extra settings and
 * register that callback on the server; the third builds a plain proxy with no filter class. None
 * of the builders starts its server, so the caller must run it.
 */
package com.zallenor.test.service.factory;

import com.zallenor.qed.server.HttpSimpleProxyServer;
import com.zallenor.test.service.filter.ServiceGateway_Request_Token_Filter;
import com.zallenor.test.service.filter.ServiceGateway_Request_Token_Gsrss_CallBack;
import com.zallenor.test.service.filter.Serviceportal_Request_SG_CallBack;
import com.zallenor.test.service.filter.Serviceportal_Request_SG_Filter;

public class ProxyServerFactory {

	/**
	 * sq becomes the callback's sgip, the value the callback copies into the portal filter, which
	 * then writes it into the servicegateway field of matching responses.
	 */
	public static HttpSimpleProxyServer<Serviceportal_Request_SG_Filter> getServiceportalRequest_SG(int serverport
			,String targeturl,int targetport,String sq){
		HttpSimpleProxyServer<Serviceportal_Request_SG_Filter> server=new HttpSimpleProxyServer<Serviceportal_Request_SG_Filter>(serverport,targeturl,targetport,Serviceportal_Request_SG_Filter.class);
		Serviceportal_Request_SG_CallBack callback=new Serviceportal_Request_SG_CallBack();
		callback.setSgip(sq);
		server.addNewFilterInstanceCallback(callback);
		return server;
	}
	
	/**
	 * rss1 and rss2 are the two relay values the callback chooses between when it fills a token's
	 * relay field.
	 */
	public static HttpSimpleProxyServer<ServiceGateway_Request_Token_Filter> getServiceGateway_Request_Token_Filter_change_rss(int serverport
			,String targeturl,int targetport,String rss1,String rss2){
		HttpSimpleProxyServer<ServiceGateway_Request_Token_Filter> server_SG=new HttpSimpleProxyServer<ServiceGateway_Request_Token_Filter>(serverport,targeturl,targetport,ServiceGateway_Request_Token_Filter.class);

		ServiceGateway_Request_Token_Gsrss_CallBack serviceGatewayCallBack=new ServiceGateway_Request_Token_Gsrss_CallBack();
		serviceGatewayCallBack.setRssrelay_1(rss1);
		serviceGatewayCallBack.setRssrelay_2(rss2);
		server_SG.addNewFilterInstanceCallback(serviceGatewayCallBack);
		return server_SG;
	}
	
	
	/**
	 * Unlike the other builders, no filter class or callback is given here, and the raw type is
	 * returned.
	 */
	public static HttpSimpleProxyServer getHttpSimpleProxyServer(int serverport,String targeturl,int targetport){
		HttpSimpleProxyServer simpleProxyServer=new HttpSimpleProxyServer(serverport,targeturl,targetport);
		return simpleProxyServer;
	}
	
	
	
}
