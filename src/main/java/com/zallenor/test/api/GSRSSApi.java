/*
 * Queries a GS RSS service and parses each response into an RssChannel with GSRssParsingUtil. Each
 * request sends the application and token as the x-application and x-token headers, plus locale
 * and region; encryption and SSL settings are not touched here. tablist chains calls: it fetches
 * the presentation group, then one tab list per item in it.
 */
package com.zallenor.test.api;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.gs.RssChannel;
import com.zallenor.qed.bean.gs.RssItem;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.GSRssParsingUtil;
import com.zallenor.test.constant.TestConstantCollection;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GSRSSApi implements TestConstantCollection{
	public static RssChannel getpresentationgroup(String gsrssurl, String application, String token, String locale, String region) throws APIException, IOException{
		Api api = SystemEnviroment.getApi("gsrss.PresentationGroup");
		api.getHeader().keepOneValueat("x-application", application);
		api.getHeader().keepOneValueat("x-token", token);
		api.getRequest().keepOneValueat("locale", locale);
		api.getRequest().keepOneValueat("region", region);
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(gsrssurl, api);
		service.process(api);
		RssChannel rsschannel = new GSRssParsingUtil(api.getReponse()).getRSSChannel();
		// The non-empty check is an assert, so it runs only when the JVM has assertions enabled;
		// otherwise an empty channel is returned as is.
		assert rsschannel.getItems().size() > 0 : "Must have Items";
		return rsschannel;
	}
	
	/**
	 * Sends the same request as getpresentationgroup without the item check, so an empty channel
	 * is returned without failing.
	 */
	public static RssChannel getpresentationgroup_not_check_items(String gsrssurl, String application, String token, String locale, String region) throws APIException, IOException{
		Api api = SystemEnviroment.getApi("gsrss.PresentationGroup");
		api.getHeader().keepOneValueat("x-application", application);
		api.getHeader().keepOneValueat("x-token", token);
		api.getRequest().keepOneValueat("locale", locale);
		api.getRequest().keepOneValueat("region", region);
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(gsrssurl, api);
		service.process(api);
		RssChannel rsschannel = new GSRssParsingUtil(api.getReponse()).getRSSChannel();
		return rsschannel;
	}
	
	
	public static List<RssChannel> tablist(String gsrssurl, String application, String token, String locale, String region) throws APIException, IOException{		
		// This call asserts that the group has items, so with assertions on, an empty group fails
		// here before any tab request is sent.
		RssChannel groupChannel = getpresentationgroup(gsrssurl, application, token, locale, region);
		List<RssChannel> list = new ArrayList<RssChannel>();
		RssChannel presentationcontents = null;
		// Each item costs one request keyed by its presentationid, and the list keeps item order,
		// so a group with three items yields three channels.
		for(RssItem item : groupChannel.getItems())
		{
			Api api = SystemEnviroment.getApi("gsrss.Tablist");
			// This request sends the application value the caller passed in as x-application.
			api.getHeader().keepOneValueat("x-application", application);
			api.getHeader().keepOneValueat("x-token", token);
			api.getRequest().keepOneValueat("presentationid", item.getPresentationid());
			api.getRequest().keepOneValueat("locale", locale);
			api.getRequest().keepOneValueat("region", region);
			
			HttpClientService service = HttpClientServiceManager.getHttpClienlet(gsrssurl, api);
			service.process(api);
			presentationcontents = new GSRssParsingUtil(api.getReponse()).getRSSChannel();
			assert presentationcontents.getItems().size() > 0 : "Must have Items";
			list.add(presentationcontents);
		}
		return list;
	}
	
	public static RssChannel featurelist(String gsrssurl, String application, String token, String subcategoryid, String locale, String region) throws APIException, IOException{
		Api api = SystemEnviroment.getApi("gsrss.Featurelist");
		api.getHeader().keepOneValueat("x-application", application);
		api.getHeader().keepOneValueat("x-token", token);
		// Filters by subcategoryid in addition to locale and region; an empty result fails the
		// assertion below only when assertions are enabled.
		api.getRequest().keepOneValueat("subcategoryid", subcategoryid);
		api.getRequest().keepOneValueat("locale", locale);
		api.getRequest().keepOneValueat("region", region);
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(gsrssurl, api);
		service.process(api);
		RssChannel rsschannel = new GSRssParsingUtil(api.getReponse()).getRSSChannel();
		assert rsschannel.getItems().size() > 0 : "Must have Items";
		return rsschannel;
	}
	
}
