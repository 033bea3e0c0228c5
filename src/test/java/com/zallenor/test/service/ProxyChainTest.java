/*
 * Each test starts a proxy server on a free local port, in front of the endpoints that
 * StandIn.start brings up, and sends service API requests through it. It then checks the addresses
 * the proxy puts in the replies: the portal proxy should answer with the gateway address from the
 * settings, and the gateway proxy with one relay address per user. The order matters: start
 * StandIn first, then the proxy, then send the requests, and stop the proxy in a finally block so
 * a failed assertion does not leave its port bound.
 */
package com.zallenor.test.service;

import java.net.ServerSocket;

import org.testng.Assert;
import org.testng.annotations.Test;

import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.server.HttpSimpleProxyServer;
import com.zallenor.qed.testdata.TestDataFactory;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.service.factory.ProxyServerFactory;
import com.zallenor.test.service.filter.ServiceGateway_Request_Token_Filter;
import com.zallenor.test.service.filter.Serviceportal_Request_SG_Filter;

import standin.StandIn;

/**
 * The proxies of the service programs, joined as ServicePortal_Proxy and ServiceGateway_Proxy join them, in front of
 * the stand-in: the portal proxy hands out the gateway proxy's address, the gateway proxy a relay proxy's address.
 */
public class ProxyChainTest {

	/**
	 * Both tests read their proxy targets and expected addresses from these shared settings.
	 */
	private final TestDataFactory settings = TestSystemEnviroment.getTestDataFactory();

	@Test
	public void portalProxyRewritesTheServiceGateway() throws Exception {
		StandIn.start();
		String sg = settings.getSettingValue("target.proxy.sg.address");
		int port = freePort();
		// The proxy listens on the free port and forwards to the service portal host and port from
		// the settings; sg is the gateway address the reply is expected to carry.
		HttpSimpleProxyServer<Serviceportal_Request_SG_Filter> portal = ProxyServerFactory.getServiceportalRequest_SG(port,
				settings.getSettingValue("target.proxy.serviceportal.host"),
				Integer.parseInt(settings.getSettingValue("target.proxy.serviceportal.port")), sg);
		portal.runserver_and_notwait();
		try {
			Api api = SystemEnviroment.getApi("serviceportal.RequestServiceGatewayMember");
			api.getRequest().keepOneValueat("userid", "proxyuser");
			HttpClientServiceManager.getHttpClienlet("127.0.0.1:" + port, api).process(api);
			Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
			Assert.assertEquals(api.getReponse().getStringat("servicegateway"), sg);
			// One request was sent, so a count of 1 shows it went through this proxy exactly once.
			Assert.assertEquals(portal.getAccesscount(), 1);
		} finally {
			portal.stopserver();
		}
	}

	@Test
	public void gatewayProxyHandsOutTheRelayOfTheUser() throws Exception {
		StandIn.start();
		String rss1 = settings.getSettingValue("target.proxy.rssrelay1");
		String rss2 = settings.getSettingValue("target.proxy.rssrelay2");
		int port = freePort();
		HttpSimpleProxyServer<ServiceGateway_Request_Token_Filter> gateway = ProxyServerFactory
				.getServiceGateway_Request_Token_Filter_change_rss(port, settings.getSettingValue("target.proxy.servicegateway.host"),
						Integer.parseInt(settings.getSettingValue("target.proxy.servicegateway.port")), rss1, rss2);
		gateway.runserver_and_notwait();
		try {
			// demo_account_1 must get the first relay address and proxyuser the second, which
			// shows the proxy picks the relay by user.
			Assert.assertEquals(requestTokenRssrelay(port, "demo_account_1"), rss1);
			Assert.assertEquals(requestTokenRssrelay(port, "proxyuser"), rss2);
		} finally {
			gateway.stopserver();
		}
	}

	private static String requestTokenRssrelay(int port, String userid) throws Exception {
		Api api = SystemEnviroment.getApi("servicegateway.RequestToken");
		api.getRequest().keepOneValueat("userid", userid);
		HttpClientServiceManager.getHttpClienlet("127.0.0.1:" + port, api).process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		return api.getReponse().getStringat("rssrelay");
	}

	/**
	 * Port 0 lets the system choose an unused port; the socket is closed at once so the proxy can
	 * bind that port itself.
	 */
	private static int freePort() throws Exception {
		ServerSocket s = new ServerSocket(0);
		try {
			return s.getLocalPort();
		} finally {
			s.close();
		}
	}
}
