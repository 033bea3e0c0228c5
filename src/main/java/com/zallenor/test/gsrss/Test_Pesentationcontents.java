/*
 * Checks the gsrss Presentationcontents endpoint in two ways: for every presentation in the
 * application 1, zh_TW/TW presentation group, and for fixed application 999 requests in several
 * regions. GSRSSApi.getpresentationgroup supplies the group list, and each presentationid goes
 * through the same build, process and parse sequence of Api, HttpClientService and
 * GSRssParsingUtil. The locale test also compares each item's name and descriptions with
 * ContentAttr rows read over JDBC. It caches en_US rows per contentid in defaultcontentsMap and
 * appends every compared pair to forpuput, which it prints at the end. Both are instance fields,
 * so they persist across the test methods run on one instance.
 */
package com.zallenor.test.gsrss;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.gs.RssChannel;
import com.zallenor.qed.bean.gs.RssItem;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.GSRssParsingUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.GSRSSApi;
import com.zallenor.test.bean.ContentAttr;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.gsrss.dataprovider.AGSRssTestFactory;
import com.zallenor.test.gsrss.dataprovider.CommonGsRssProvider;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Gsrss")
@TestCaseType(name = "presentationgroup", service = "gsrss", testdatatype = TestDataType.TestUser)
public class Test_Pesentationcontents extends AGSRssTestFactory implements
		TestConstantCollection {
	private static final long serialVersionUID = -4961792717225762217L;

	@Factory
	public Object[] factory() {
		return new CommonGsRssProvider<Test_Pesentationcontents>(
				TestDataUtil.getTestCaseType(this),
				Test_Pesentationcontents.class).provideData();
	}

	/**
	 * Accumulates "[contentid,locale,desc,dbvalue]" strings from checkDataByDb. Entries are only
	 * ever added, never cleared, and the list is printed at the end of
	 * presentationcontentsByDiffLocale.
	 */
	private ArrayList<String> forpuput = new ArrayList<String>();

	@Test
	public void presentationcontentsByTw() throws APIException, IOException {
		RssChannel groupChannel = GSRSSApi.getpresentationgroup(getGsrssurl(),
				"1", getToken(), "zh_TW", "TW");
		RssChannel presentationcontents = null;
		for (RssItem item : groupChannel.getItems()) {
			Api api = SystemEnviroment
					.getApi("gsrss.Presentationcontents");
			api.getHeader().keepOneValueat("x-application", "1");
			api.getHeader().keepOneValueat("x-token", getToken());
			api.getRequest().keepOneValueat("presentationid",
					item.getPresentationid());
			api.getRequest().keepOneValueat("locale", "zh_TW");
			api.getRequest().keepOneValueat("region", "TW");
			HttpClientService service = HttpClientServiceManager
					.getHttpClienlet(getGsrssurl(), api);
			service.process(api);
			presentationcontents = new GSRssParsingUtil(api.getReponse())
					.getRSSChannel();
			// Prints the failing presentationid to stdout just before the assertNotNull below
			// fails on it.
			if (presentationcontents.getItems() == null) {
				System.out.println(item.getPresentationid());
			}
			Assert.assertNotNull(presentationcontents.getItems(),
					"Must have Presentationid = " + item.getPresentationid());
			// This Java assert is evaluated only with assertions enabled. With them off, an empty
			// items list leaves nothing for the spid loop to test, so that presentation passes.
			assert presentationcontents.getItems().size() > 0 : "Must have Items= "
					+ item.getPresentationid();
			for (RssItem _item : presentationcontents.getItems()) {
				Assert.assertTrue(!StringUtil.isNullString(_item.getSpid()));
			}

		}
	}

	@Test
	public void presentationcontents_applicationCode999_Presentationid999_RegionUS()
			throws APIException, IOException {
		Api api = SystemEnviroment
				.getApi("gsrss.Presentationcontents");
		api.getHeader().keepOneValueat("x-application", "999");
		api.getHeader().keepOneValueat("x-token", getToken());
		api.getRequest().keepOneValueat("presentationid", "999");
		api.getRequest().keepOneValueat("locale", "en_US");
		api.getRequest().keepOneValueat("region", "US");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getGsrssurl(), api);
		service.process(api);
		RssChannel channel = new GSRssParsingUtil(api.getReponse())
				.getRSSChannel();
		// The four application 999 tests differ only in region (US, TW, GLOBE, CN), and each
		// expects exactly one item for presentationid 999. The check is a Java assert, so it runs
		// only with assertions enabled.
		assert channel.getItems().size() == 1 : "Must have Items";
	}

	@Test
	public void presentationcontents_applicationCode999_Presentationid999_RegionTW()
			throws APIException, IOException {
		Api api = SystemEnviroment
				.getApi("gsrss.Presentationcontents");
		api.getHeader().keepOneValueat("x-application", "999");
		api.getHeader().keepOneValueat("x-token", getToken());
		api.getRequest().keepOneValueat("presentationid", "999");
		api.getRequest().keepOneValueat("locale", "en_US");
		api.getRequest().keepOneValueat("region", "TW");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getGsrssurl(), api);
		service.process(api);
		RssChannel channel = new GSRssParsingUtil(api.getReponse())
				.getRSSChannel();
		assert channel.getItems().size() == 1 : "Must have Items";
	}

	@Test
	public void presentationcontents_applicationCode999_Presentationid999_RegionGLOBE()
			throws APIException, IOException {
		Api api = SystemEnviroment
				.getApi("gsrss.Presentationcontents");
		api.getHeader().keepOneValueat("x-application", "999");
		api.getHeader().keepOneValueat("x-token", getToken());
		api.getRequest().keepOneValueat("presentationid", "999");
		api.getRequest().keepOneValueat("locale", "en_US");
		api.getRequest().keepOneValueat("region", "GLOBE");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getGsrssurl(), api);
		service.process(api);
		RssChannel channel = new GSRssParsingUtil(api.getReponse())
				.getRSSChannel();
		assert channel.getItems().size() == 1 : "Must have Items";
	}

	@Test
	public void presentationcontents_applicationCode999_Presentationid999_RegionCN()
			throws APIException, IOException {
		Api api = SystemEnviroment
				.getApi("gsrss.Presentationcontents");
		api.getHeader().keepOneValueat("x-application", "999");
		api.getHeader().keepOneValueat("x-token", getToken());
		api.getRequest().keepOneValueat("presentationid", "999");
		api.getRequest().keepOneValueat("locale", "en_US");
		api.getRequest().keepOneValueat("region", "CN");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getGsrssurl(), api);
		service.process(api);
		RssChannel channel = new GSRssParsingUtil(api.getReponse())
				.getRSSChannel();
		assert channel.getItems().size() == 1 : "Must have Items";
	}

	/**
	 * Requests every presentation in every locale of the inherited Locales constant, always with
	 * region TW, and checks each response against the database through checkDataByDb. With P
	 * presentations and L locales this makes P times L requests; for example, 10 presentations and
	 * 4 locales give 40.
	 */
	@Test(groups = "PRIVATE")
	public void presentationcontentsByDiffLocale() throws APIException,
			IOException {
		RssChannel groupChannel = GSRSSApi.getpresentationgroup(getGsrssurl(),
				"1", getToken(), "zh_TW", "TW");
		Api api = null;
		RssChannel presentationcontents = null;
		for (RssItem item : groupChannel.getItems()) {
			for (String locale : Locales) {
				api = SystemEnviroment
						.getApi("gsrss.Presentationcontents");
				api.getHeader().keepOneValueat("x-application", "1");
				api.getHeader().keepOneValueat("x-token", getToken());
				api.getRequest().keepOneValueat("presentationid",
						item.getPresentationid());
				api.getRequest().keepOneValueat("locale", locale);
				api.getRequest().keepOneValueat("region", "TW");
				HttpClientService service = HttpClientServiceManager
						.getHttpClienlet(getGsrssurl(), api);
				service.process(api);
				presentationcontents = new GSRssParsingUtil(
						api.getReponse()).getRSSChannel();
				Assert.assertNotNull(presentationcontents.getItems(),
						"Must have Presentationid = " + item.getPresentationid());
				assert presentationcontents.getItems().size() > 0 : "Must have Items";
				checkDataByDb(presentationcontents, locale);
				System.out.println();
			}
		}
		System.out.println(forpuput);

	}

	/**
	 * Maps each contentid to its en_US ContentAttr rows. checkDataByDb fills it lazily, reads it
	 * directly for en_US checks, and falls back to it when another locale has no rows.
	 */
	private HashMap<String, ArrayList<ContentAttr>> defaultcontentsMap = new HashMap<String, ArrayList<ContentAttr>>();

	/**
	 * For each returned item, picks the expected rows and asserts that the name equals row 0 and
	 * that description n equals row n, counting from 1. Each description is first cut after its
	 * first colon and trimmed. For example, with rows [Camera, 10 cm, Black] and descriptions
	 * ["Size: 10 cm", "Color:Black"], the name must be "Camera", "10 cm" must match row 1 and
	 * "Black" row 2. A description with no colon is compared whole, because indexOf returns -1 and
	 * substring(0) keeps the entire string.
	 */
	private void checkDataByDb(RssChannel presentationcontents, String locale) {
		ArrayList<ContentAttr> checkList = null;
		List<String> descList = null;
		// 取得default data
		for (RssItem item : presentationcontents.getItems()) {
			// The test is on presence in the map. Because getContentAttr never returns null, an
			// empty en_US result is cached too and is not queried again.
			if (defaultcontentsMap.get(item.getContentid()) == null) {
				defaultcontentsMap.put(item.getContentid(),
						getContentAttr(item.getContentid(), "en_US"));

			}

			// en_US reuses the cached default rows, while every other locale is queried again on
			// each call.
			if (locale != null && locale.equalsIgnoreCase("en_US")) {
				checkList = defaultcontentsMap.get(item.getContentid());
			} else {
				checkList = getContentAttr(item.getContentid(), locale);
			}
			// A locale with no rows falls back to the en_US rows. If those are empty as well,
			// checkList.get(0) below throws IndexOutOfBoundsException, and fewer rows than
			// descriptions plus one fails the same way.
			if (checkList == null || checkList.size() == 0) {
				checkList = defaultcontentsMap.get(item.getContentid());
			}
			descList = item.getContent().getDesc();
			int count = 1;
			Assert.assertEquals(item.getContent().getName(), checkList.get(0)
					.getAttrValue(), "Must be equals");
			for (String desc : descList) {
				desc = desc.substring(desc.indexOf(':') + 1);
				Assert.assertEquals(desc.trim(), checkList.get(count)
						.getAttrValue().trim(), "Must be equals " + locale + " " + count);
				// Records the description after the colon is stripped but before trimming, next to
				// the database value it was compared with.
				forpuput.add("["+item.getContentid()+","+locale+","+desc+","
						+ checkList.get(count).getAttrValue()+"]");
				count++;
			}
		}
	}

	/**
	 * Reads the ContentAttr rows for one contentid and locale from the database environment named
	 * by the test data factory. Any Throwable is printed and swallowed, so the caller gets the
	 * rows read before the failure, possibly an empty list, but never null.
	 */
	private ArrayList<ContentAttr> getContentAttr(String contentid,
			String locale) {
		PreparedStatement stmt = null;
		ResultSet rset = null;
		Connection conn = null;
		ArrayList<ContentAttr> al = new ArrayList<ContentAttr>();
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForEeeArena(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn
					.prepareStatement("SELECT * FROM ContentAttr where contentid=? and locale=? order by locale,idx");
			stmt.setString(1, contentid);
			stmt.setString(2, locale);
			rset = stmt.executeQuery();
			ContentAttr contentAttr = null;
			while (rset.next()) {
				contentAttr = new ContentAttr();
				contentAttr.setIdx(rset.getString("Idx"));
				contentAttr.setAttrValue(rset.getString("AttrValue"));
				contentAttr.setContentId(rset.getString("ContentId"));
				contentAttr.setLocale(rset.getString("Locale"));
				al.add(contentAttr);
			}
		} catch (Throwable e) {
			e.printStackTrace();

		} finally {
			try {
				// Closes the connection and statement whether or not the query succeeded. A close
				// failure is only printed and leaves the returned list unchanged.
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return al;
	}

}
