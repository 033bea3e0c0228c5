/*
 * Starts four local proxy servers on fixed ports before the class runs, then sends GSRSS requests
 * to the cache URL and counts how many of them reach each of two upstream proxies to check
 * caching, failover and token-expiry behaviour. The serviceportal proxy (8080) and SG proxy (8090)
 * sit in the request path, and gsrss1 (8091) and gsrss2 (8092) both forward to the same gsrss host
 * and are given the status XML bytes. The tests share these servers and their access counters, so
 * each test clears the counters before the step it measures. initial must run before any test and
 * afterClass stops the servers.
 */
package com.zallenor.test.service;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.ExcludeFromXmlSuite;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.gs.RssChannel;
import com.zallenor.qed.bean.gs.RssItem;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.server.HttpSimpleProxyServer;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.GSRssParsingUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.GSRSSApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.gsrss.dataprovider.AGSRssTestFactory;
import com.zallenor.test.gsrss.dataprovider.CommonGsRssProvider;
import com.zallenor.test.service.factory.ProxyServerFactory;
import com.zallenor.test.service.filter.ServiceGateway_Request_Token_Filter;
import com.zallenor.test.service.filter.Serviceportal_Request_SG_Filter;
import com.zallenor.test.util.ThreadUtil;

import java.io.IOException;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@ExcludeFromXmlSuite
@TestCaseType(service = "gsrss", testdatatype = TestDataType.TestUser, name = "presentationgroup")
public class Test_GSRss_Cache extends AGSRssTestFactory implements
		TestConstantCollection {
	/**
	 * Handed as byte content to both upstream proxies in initial, before they start.
	 */
	private final String Xml_Status5="<?xml version=\"1.0\" encoding=\"utf-8\"?><rss version=\"2.0\"><channel><title>status</title><link /><description>5</description></channel></rss>";
	
	/**
	 * Read once per instance from the test settings; every cache test sends its requests to this
	 * base URL.
	 */
	private String rsscache = TestSystemEnviroment.getTestDataFactory().getSettingValue("target.gsrss.cache");
	private static final long serialVersionUID = 1L;

	/**
	 * CommonGsRssProvider builds the test instances from the test case type TestDataUtil resolves
	 * for this object, and TestNG runs the tests on each returned object.
	 */
	@Factory
	public Object[] factory() {
		return new CommonGsRssProvider<Test_GSRss_Cache>(
				TestDataUtil.getTestCaseType(this), Test_GSRss_Cache.class)
				.provideData();
	}

	HttpSimpleProxyServer<Serviceportal_Request_SG_Filter> server;
	HttpSimpleProxyServer<ServiceGateway_Request_Token_Filter> server_SG;
	/**
	 * Raw-typed proxies on 8091 and 8092; their access counters tell the tests whether a request
	 * passed the cache and which upstream it reached.
	 */
	HttpSimpleProxyServer gsrss1;
	HttpSimpleProxyServer gsrss2;
	@BeforeClass
	public void initial() throws Exception {
		// Integer.parseInt throws NumberFormatException when a port setting is missing or not
		// numeric, which fails setup and skips the tests.
		server = ProxyServerFactory.getServiceportalRequest_SG(8080,
				TestSystemEnviroment.getTestDataFactory().getSettingValue("target.proxy.serviceportal.host"), Integer.parseInt(TestSystemEnviroment.getTestDataFactory().getSettingValue("target.proxy.serviceportal.port")), TestSystemEnviroment.getTestDataFactory().getSettingValue("target.proxy.sg.address"));
		server.runserver_and_notwait();
		// The SG proxy receives both rssrelay addresses; its access counter is checked in
		// checkswitch and polled in check_token_expire.
		server_SG=ProxyServerFactory.getServiceGateway_Request_Token_Filter_change_rss(8090, TestSystemEnviroment.getTestDataFactory().getSettingValue("target.proxy.servicegateway.host"), Integer.parseInt(TestSystemEnviroment.getTestDataFactory().getSettingValue("target.proxy.servicegateway.port")), TestSystemEnviroment.getTestDataFactory().getSettingValue("target.proxy.rssrelay1"), TestSystemEnviroment.getTestDataFactory().getSettingValue("target.proxy.rssrelay2"));
		
		server_SG.runserver_and_notwait();
		gsrss1=ProxyServerFactory.getHttpSimpleProxyServer(8091,TestSystemEnviroment.getTestDataFactory().getSettingValue("target.proxy.gsrss.host"), Integer.parseInt(TestSystemEnviroment.getTestDataFactory().getSettingValue("target.proxy.gsrss.port")));
		gsrss2=ProxyServerFactory.getHttpSimpleProxyServer(8092,TestSystemEnviroment.getTestDataFactory().getSettingValue("target.proxy.gsrss.host"), Integer.parseInt(TestSystemEnviroment.getTestDataFactory().getSettingValue("target.proxy.gsrss.port")));
		// The data is set before the servers start, so the first request they forward already sees
		// it.
		gsrss1.setReturnsamedatabytes(Xml_Status5.getBytes());
		gsrss2.setReturnsamedatabytes(Xml_Status5.getBytes());
		gsrss1.runserver_and_notwait();
		gsrss2.runserver_and_notwait();
	}

	@AfterClass
	public void afterClass() {
		// All four stops share one try, so an exception from one stop leaves the servers after it
		// running; the exception is only printed.
		try {
			server.stopserver();
			server_SG.stopserver();
			gsrss1.stopserver();
			gsrss2.stopserver();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	@Test(description = "")
	public void checkcache() throws APIException, IOException {
		// Primes the cache for zh_TW/TW; the counters are cleared afterwards so this first fetch
		// is not counted.
		GSRSSApi.getpresentationgroup(rsscache, "1", getToken(), "zh_TW", "TW");
		gsrss1.clearAccesscount();
		gsrss2.clearAccesscount();
		GSRSSApi.getpresentationgroup(rsscache, "1", getToken(),
				"zh_TW", "TW");
		// The repeated identical request must be served without reaching either upstream.
		Assert.assertTrue(gsrss1.getAccesscount()==0);
		Assert.assertTrue(gsrss2.getAccesscount()==0);
		
		GSRSSApi.getpresentationgroup(rsscache, "1", getToken(),
				"en_US", "US");
		// A new locale and region is a miss, so exactly one upstream, whichever was picked,
		// records one access.
		Assert.assertTrue(gsrss1.getAccesscount()==1||gsrss2.getAccesscount()==1);
		
	}

	@Test(description = "")
	public void checkswitch() throws APIException, IOException {
			gsrss1.clearAccesscount();
			gsrss2.clearAccesscount();
			server_SG.clearAccesscount();
			// This request only reveals which upstream currently serves; its item list is not
			// checked.
			GSRSSApi.getpresentationgroup_not_check_items(rsscache, "1", getToken(),
					"it_IT", "IT");
			boolean stop1=false;
			try {
				// The assignment runs before stopserver, so stop1 records the stopped proxy even
				// if stopping throws; exceptions here are swallowed and also skip the 30-second
				// sleep.
				if (stop1=(gsrss1.getAccesscount()>0)){
					gsrss1.stopserver(0L);
				} else	{
					gsrss2.stopserver(0L);
				}
				ThreadUtil.sleep_sec(30);
			} catch (Exception e) {
			}
			gsrss1.clearAccesscount();
			gsrss2.clearAccesscount();
			server_SG.clearAccesscount();
			// Both requests after the stop must go to the remaining upstream. Example: if gsrss1
			// served it_IT, stop1 is true, gsrss1 is stopped, and the expected counts are gsrss1
			// 0, gsrss2 2, SG 1.
			GSRSSApi.getpresentationgroup_not_check_items(rsscache, "1", getToken(),
					"ja_JP", "JP");
			
			GSRSSApi.getpresentationgroup_not_check_items(rsscache, "1", getToken(),
					"ko_KR", "KR");
			
			try {
				// The stopped proxy is restarted before the assertions so later tests find both
				// upstreams running.
				if (stop1) {
					gsrss1.runserver_and_notwait();
				} else {
					gsrss2.runserver_and_notwait();
				}
				ThreadUtil.sleep_sec(2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			Assert.assertTrue(gsrss1.getAccesscount()==(stop1?0:2));
			Assert.assertTrue(gsrss2.getAccesscount()==(stop1?2:0));
			// Across the two requests after the stop, the SG proxy must be reached only once.
			Assert.assertTrue(server_SG.getAccesscount()==1);
		}
	
	/**
	 * Written by the background thread in check_token_expire and read after join, which makes the
	 * write visible to the test thread.
	 */
	private List<RssChannel> check_token_expirechannel;
	@Test(description = "")
	public void check_token_expire() throws APIException, IOException {
			gsrss1.clearAccesscount();
			gsrss2.clearAccesscount();
			server_SG.clearAccesscount();
			// Finds which upstream currently serves so only that one gets setReturnsamedata(true).
			GSRSSApi.tablist(rsscache, "1", getToken(),"en_US", "US");
			if (gsrss1.getAccesscount()>0){
				gsrss1.setReturnsamedata(true);
			}else{
				gsrss2.setReturnsamedata(true);
			}
			gsrss1.clearAccesscount();
			gsrss2.clearAccesscount();
			server_SG.clearAccesscount();
			// The background request and the later foreground request use the same locale and
			// region, so their handling overlaps while the flags change.
			Thread thred=new Thread(){
				public void run() {
					try {
						check_token_expirechannel = GSRSSApi.tablist(rsscache, "1", getToken(),
								"zh_TW", "TW");
					} catch (APIException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				};
			};
			thred.start();
			int count=0; //等待thred存取 server_SG 讓其開放資料可把 upstream 換成會一直回 token: no auth可供測試
			ThreadUtil.sleep_sec(0.1);//這時當做thred.start() 已存取sg
			if (server_SG.getAccesscount()>=0){
				gsrss2.setReturnsamedata(false);
				gsrss1.setReturnsamedata(false);
			}
			// Waits at most 10 polls of 0.1 s, about one second, for the SG proxy to record the
			// background request; the loop ends early once the counter is positive.
			while (server_SG.getAccesscount()<=0&&count<10){
				count++;
				ThreadUtil.sleep_sec(0.1);
			}
			gsrss2.setReturnsamedata(false);
			gsrss1.setReturnsamedata(false);
			List<RssChannel> channel = GSRSSApi.tablist(rsscache, "1", getToken(),
					"zh_TW", "TW");
			
			try {
				// On interruption the flag is restored and the assertions still run, possibly
				// before the background result is set.
				thred.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			Assert.assertNotNull(check_token_expirechannel);
			Assert.assertNotNull(channel);
			// At least one upstream must see no request from either zh_TW call after the counters
			// were cleared.
			Assert.assertTrue(gsrss1.getAccesscount()==0||gsrss2.getAccesscount()==0);
		}
	

	@Test(description = "")
	public void getpresentationgroup() throws APIException, IOException {
		// The same request is sent through the cache and straight to getGsrssurl so both responses
		// can be compared.
		RssChannel groupChannel = GSRSSApi.getpresentationgroup(rsscache, "1",
				getToken(), "zh_TW", "TW");
		RssChannel groupChannel2 = GSRSSApi.getpresentationgroup(
				getGsrssurl(), "1", getToken(), "zh_TW", "TW");

		Assert.assertNotNull(groupChannel.getItems());
		Assert.assertNotNull(groupChannel2.getItems());

		Assert.assertEquals(groupChannel.getItems().size(), groupChannel2
				.getItems().size());

		// Items are paired by index, so both lists must be in the same order, not just hold the
		// same items.
		int count = 0;
		for (RssItem item : groupChannel.getItems()) {
			RssItem item2 = groupChannel2.getItems().get(count);
			Assert.assertEquals(item.getDescription(), item2.getDescription());
			Assert.assertEquals(item.getImglink(), item2.getImglink());
			Assert.assertEquals(item.getLink(), item2.getLink());
			Assert.assertEquals(item.getPresentationid(), item2
					.getPresentationid());
			Assert.assertEquals(item.getPresentationname(), item2
					.getPresentationname());
			Assert.assertEquals(item.getSupplementarypresentationid(), item2
					.getSupplementarypresentationid());
			count++;
		}

	}

	@Test
	public void presentationcontentsByTw() throws APIException, IOException {
		RssChannel groupChannel = GSRSSApi.getpresentationgroup(rsscache, "1",
				getToken(), "zh_TW", "TW");

		for (RssItem item : groupChannel.getItems()) {
			Api api = SystemEnviroment.getApi("gsrss.Presentationcontents");
			// /presentationcontents.api?region=TW&presentationid=20617000246&locale=it_IT
			api.getHeader().keepOneValueat("x-application", "1");
			api.getHeader().keepOneValueat("x-token", getToken());
			api.getRequest().keepOneValueat("presentationid",
					item.getPresentationid());
			api.getRequest().keepOneValueat("locale", "zh_TW");
			api.getRequest().keepOneValueat("locale", "it_IT");
			api.getRequest().keepOneValueat("region", "TW");
			HttpClientService service = HttpClientServiceManager
					.getHttpClienlet(this.rsscache, api);
			service.process(api);
			RssChannel presentationcontents = new GSRssParsingUtil(api
					.getReponse()).getRSSChannel();

			if (presentationcontents.getItems() == null) {
				// Prints the failing presentation id before the assertion below stops the test.
				System.out.println(item.getPresentationid());
			}

			Assert.assertNotNull(presentationcontents.getItems(),
					"Must have Presentationid = " + item.getPresentationid());
			// A Java assert only runs when assertions are enabled with -ea; otherwise an empty
			// item list passes.
			assert presentationcontents.getItems().size() > 0 : "Must have Items= "
					+ item.getPresentationid();

			for (RssItem _item : presentationcontents.getItems()) {
				// StringUtil.isNullString must return false for every returned item's spid.
				Assert.assertTrue(!StringUtil.isNullString(_item.getSpid()));
			}

		}
	}

}
