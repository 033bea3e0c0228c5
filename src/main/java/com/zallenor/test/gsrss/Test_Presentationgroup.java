/*
 * Tests the gsrss PresentationGroup endpoint and, in a disabled test, how moving a presentation to
 * another application in the AppPresentations table changes the endpoint's result. The enabled
 * tests build and send the "gsrss.PresentationGroup" Api like the other gsrss tests. The disabled
 * one edits the database directly through changeAppPresentationsBYPresentationId. The data field
 * links that test to the @AfterClass step, which moves the recorded presentation from application
 * 5 back to 1.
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
import com.zallenor.test.api.GSRSSApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.gsrss.dataprovider.AGSRssTestFactory;
import com.zallenor.test.gsrss.dataprovider.CommonGsRssProvider;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Gsrss")
@TestCaseType(name = "presentationgroup", service = "gsrss", testdatatype = TestDataType.TestUser)
public class Test_Presentationgroup extends AGSRssTestFactory implements
		TestConstantCollection {
	private static final long serialVersionUID = -4961792717225762217L;

	
	@Factory
	public Object[] factory() {
		return new CommonGsRssProvider<Test_Presentationgroup>(
				TestDataUtil.getTestCaseType(this),
				Test_Presentationgroup.class).provideData();
	}

	/**
	 * Holds the presentationid moved by presentationgroupBychangeApplication so that finalstep can
	 * restore it. It stays null if that test does not run.
	 */
	private String data;

	@Test(description = "presentationgroup")
	public void presentationgroup() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("gsrss.PresentationGroup");
		api.getHeader().keepOneValueat("x-application", "1");
		api.getHeader().keepOneValueat("x-token", getToken());
		api.getRequest().keepOneValueat("locale", "zh_TW");
		api.getRequest().keepOneValueat("region", "TW");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getGsrssurl(), api);
		service.process(api);
		RssChannel rsschannel = new GSRssParsingUtil(api.getReponse())
				.getRSSChannel();
		// This Java assert is evaluated only with assertions enabled.
		assert rsschannel.getItems().size() > 0 : "Must have Items";
	}

	@Test
	public void presentationgroup_applicationCode_999_RegionUS()
			throws APIException, IOException {
		Api api = SystemEnviroment.getApi("gsrss.PresentationGroup");
		api.getHeader().keepOneValueat("x-application", "999");
		api.getHeader().keepOneValueat("x-token", getToken());
		api.getRequest().keepOneValueat("locale", "en_US");
		// The region sent is ZW. With assertions enabled, the application 999 group must contain
		// at least one item.
		api.getRequest().keepOneValueat("region", "ZW");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				getGsrssurl(), api);
		service.process(api);
		RssChannel channel = new GSRssParsingUtil(api.getReponse())
				.getRSSChannel();
		assert channel.getItems().size() > 0 : "Must have Items";
	}

	@Test(description = "presentationgroup", groups = "PRIVATE", enabled = false)
	public void presentationgroupBychangeApplication() throws APIException,
			IOException {
		// 測試changeApplication
		// 先使用正常方式去得到結果，再由DB 去更新再做一次
		RssChannel rsschannel = GSRSSApi.getpresentationgroup(getGsrssurl(),
				"1", getToken(), "zh_TW", "TW");
		// The first item is the presentation moved to application 5. The second fetch must then
		// return exactly one item fewer (for example, 8 before and 7 after), and none of its items
		// may carry the moved id.
		RssItem item = rsschannel.getItems().get(0);
		// 把取得的presentationid 的Application 由1 改成5
		changeAppPresentationsBYPresentationId("1",
				data = item.getPresentationid(), "5");
		RssChannel rsschannel_2 = GSRSSApi.getpresentationgroup(getGsrssurl(),
				"1", getToken(), "zh_TW", "TW");
		assert rsschannel.getItems().size() != rsschannel_2.getItems().size() : "Must have Items";
		Assert.assertEquals(rsschannel.getItems().size(),
				rsschannel_2.getItems().size() + 1, "must be changed!");
		for (RssItem itemtemp : rsschannel_2.getItems()) {
			assert !itemtemp.getPresentationid().equalsIgnoreCase(
					item.getPresentationid()) : "Must not be same";
		}
		// Moves the presentation back within the test. When finalstep later repeats this update,
		// it matches no rows, because its where clause requires Application 5.
		changeAppPresentationsBYPresentationId("5", item.getPresentationid(),
				"1");
	}

	/**
	 * Runs after the class's test methods, so a moved presentation returns to application 1 even
	 * when the test failed before its own restore.
	 */
	@AfterClass
	public void finalstep() {
		changeAppPresentationsBYPresentationId("5", data, "1");
	}

	/**
	 * Moves the AppPresentations row for presentationId from application to newapplication; the
	 * values are bound as new value, old value, id to match the placeholders. The row count is
	 * printed, and any Throwable is printed and swallowed, so a failed update does not fail the
	 * calling test.
	 */
	private void changeAppPresentationsBYPresentationId(String application,
			String presentationId, String newapplication) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForEeeArena(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn
					.prepareStatement("update AppPresentations set Application = ? where Application = ? and PresentationId=? ");
			stmt.setString(1, newapplication);
			stmt.setString(2, application);
			stmt.setString(3, presentationId);
			int rows = stmt.executeUpdate();
			System.out.println(rows);
		} catch (Throwable e) {
			e.printStackTrace();

		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

}
