/*
 * Sends client health reports to the gatherClientHealthState endpoint of the omniutils target and
 * checks the result code the server returns. Each test fills a GatherClientHealthStateBean and
 * passes it, with a sid and an Authorization header, to the static gatherClientHealthStateProcess
 * helper. The helper returns the first value of the response's "status" header field. Complete
 * reports expect "200", reports with non-numeric values in checked fields expect "400", a wrong
 * sid or program key expects "4001", and an empty bean expects "4002". The tests share no state
 * and can run in any order.
 */
package com.zallenor.test.omniutils;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.omniUtils.GatherClientHealthStateBean;
import com.zallenor.qed.client.HttpJsonClientService;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.AuthHeader;
import com.google.gson.JsonObject;

import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "omniutils")
@TestCaseType(name = "", service = "", testdatatype = TestDataType.TestUser)
public class Test_GatherClientHealthState implements TestConstantCollection {

	/**
	 * Static because the static helper builds its endpoint URL from it.
	 */
	private static String omniutils_url = TestSystemEnviroment.getTestDataFactory().getSettingValue("target.omniutils");
	private final String servicegatewayUrl = TestSystemEnviroment.getTestDataFactory().getServiceGateWayHost();

	@Test(description = "")
	public void test_gatherClientHealthState() throws Exception {
		// header
		Field authorization = null;
		// Every test sends sid 10014 with this key unless it is testing a mismatch.
		authorization = AuthHeader.getAuthHeader("PROGRAM_KEY_PLACEHOLDER");
		GatherClientHealthStateBean gatherClientHealthStateBean = new GatherClientHealthStateBean();
		// Every setter is filled here, giving the baseline report that the server accepts.
		gatherClientHealthStateBean.setP("production #1");
		gatherClientHealthStateBean.setV("application version");
		gatherClientHealthStateBean.setC("1");
		gatherClientHealthStateBean.setA("attempt action");
		gatherClientHealthStateBean.setU("user name or device ID");
		gatherClientHealthStateBean.setE("123");
		gatherClientHealthStateBean.setM("message");
		gatherClientHealthStateBean.setOsv("os version");
		gatherClientHealthStateBean.setT("2013-11-23 20:18:59");
		// A non-zero value here; the next test sends "0" and must still get "200".
		gatherClientHealthStateBean.setEt("12345");
		gatherClientHealthStateBean.setN("NAT type");
		gatherClientHealthStateBean.setTu("tunnel type");
		Assert.assertEquals(
				gatherClientHealthStateProcess(String.valueOf(10014), authorization, gatherClientHealthStateBean),
				"200");
	}

	@Test(description = "")
	public void test_gatherClientHealthStat_et() throws Exception {
		// header
		Field authorization = null;
		authorization = AuthHeader.getAuthHeader("PROGRAM_KEY_PLACEHOLDER");
		GatherClientHealthStateBean gatherClientHealthStateBean = new GatherClientHealthStateBean();
		gatherClientHealthStateBean.setP("production #1");
		gatherClientHealthStateBean.setV("application version");
		gatherClientHealthStateBean.setC("1");
		gatherClientHealthStateBean.setA("attempt action");
		gatherClientHealthStateBean.setU("user name or device ID");
		gatherClientHealthStateBean.setE("123");
		gatherClientHealthStateBean.setM("message");
		gatherClientHealthStateBean.setOsv("os version");
		gatherClientHealthStateBean.setT("2013-11-23 20:18:59");
		// Shows that "0" passed to setEt is accepted like any other value.
		gatherClientHealthStateBean.setEt("0");
		gatherClientHealthStateBean.setN("NAT type");
		gatherClientHealthStateBean.setTu("tunnel type");
		Assert.assertEquals(
				gatherClientHealthStateProcess(String.valueOf(10014), authorization, gatherClientHealthStateBean),
				"200");
	}

	@Test(description = "")
	public void test_gatherClientHealthState_illegal() throws Exception {
		// header
		Field authorization = null;
		authorization = AuthHeader.getAuthHeader("PROGRAM_KEY_PLACEHOLDER");
		GatherClientHealthStateBean gatherClientHealthStateBean = new GatherClientHealthStateBean();
		gatherClientHealthStateBean.setP("production #1");
		gatherClientHealthStateBean.setV("application version");
		// The non-numeric value passed to setC is the only change from an accepted report, so the
		// "400" below comes from that field. This bean also leaves setEt, setN and setTu unset.
		gatherClientHealthStateBean.setC("haha");
		gatherClientHealthStateBean.setA("attempt action");
		gatherClientHealthStateBean.setU("user name or device ID");
		gatherClientHealthStateBean.setE("123");
		gatherClientHealthStateBean.setM("message");
		gatherClientHealthStateBean.setOsv("os version");
		gatherClientHealthStateBean.setT("2013-11-23 20:18:59");
		Assert.assertEquals(
				gatherClientHealthStateProcess(String.valueOf(10014), authorization, gatherClientHealthStateBean),
				"400");

		gatherClientHealthStateBean = new GatherClientHealthStateBean();
		gatherClientHealthStateBean.setP("production #1");
		gatherClientHealthStateBean.setV("application version");
		gatherClientHealthStateBean.setC("2");
		gatherClientHealthStateBean.setA("attempt action");
		gatherClientHealthStateBean.setU("user name or device ID");
		// setC is back to a number, and this time the value passed to setE is non-numeric, which
		// must also yield "400".
		gatherClientHealthStateBean.setE("haha");
		gatherClientHealthStateBean.setM("message");
		gatherClientHealthStateBean.setOsv("os version");
		gatherClientHealthStateBean.setT("2013-11-23 20:18:59");
		Assert.assertEquals(
				gatherClientHealthStateProcess(String.valueOf(10014), authorization, gatherClientHealthStateBean),
				"400");

		gatherClientHealthStateBean = new GatherClientHealthStateBean();
		gatherClientHealthStateBean.setP("production #1");
		gatherClientHealthStateBean.setV("application version");
		gatherClientHealthStateBean.setC("2");
		gatherClientHealthStateBean.setA("attempt action");
		gatherClientHealthStateBean.setU("user name or device ID");
		gatherClientHealthStateBean.setE("33");
		gatherClientHealthStateBean.setM("message");
		gatherClientHealthStateBean.setOsv("os version");
		// Both earlier fields are now numeric, and the value passed to setT is not a date-time
		// like the one the accepted reports send, so "400" is expected again.
		gatherClientHealthStateBean.setT("haha");
		Assert.assertEquals(
				gatherClientHealthStateProcess(String.valueOf(10014), authorization, gatherClientHealthStateBean),
				"400");
	}

	@Test(description = "")
	public void test_gatherClientHealthState_illegal_sid() throws Exception {
		Field authorization = null;
		// illegal sid
		authorization = AuthHeader.getAuthHeader("PROGRAM_KEY_PLACEHOLDER");
		GatherClientHealthStateBean gatherClientHealthStateBean = new GatherClientHealthStateBean();
		gatherClientHealthStateBean.setP("production #1");
		gatherClientHealthStateBean.setV("application version");
		gatherClientHealthStateBean.setC("1");
		gatherClientHealthStateBean.setA("attempt action");
		gatherClientHealthStateBean.setU("user name or device ID");
		gatherClientHealthStateBean.setE("123");
		gatherClientHealthStateBean.setM("message");
		gatherClientHealthStateBean.setOsv("os version");
		gatherClientHealthStateBean.setT("2013-11-23 20:18:59");
		// Sid "123123" with the usual key must be refused with "4001".
		Assert.assertEquals(gatherClientHealthStateProcess("123123", authorization, gatherClientHealthStateBean),
				"4001");
		// The same report and sid 10014 but a different key must also give "4001", so both the sid
		// and the key are checked.
		authorization = AuthHeader.getAuthHeader("OTHER_PROGRAM_KEY_PLACEHOLDER");
		Assert.assertEquals(
				gatherClientHealthStateProcess(String.valueOf(10014), authorization, gatherClientHealthStateBean),
				"4001");
	}

	@Test(description = "")
	public void test_gatherClientHealthState_tmp() throws Exception {
		// header
		Field authorization = null;
		authorization = AuthHeader.getAuthHeader("PROGRAM_KEY_PLACEHOLDER");
		// A bean with no setter called must give "4002", a different code from the "400" returned
		// for bad field values.
		GatherClientHealthStateBean gatherClientHealthStateBean = new GatherClientHealthStateBean();
		Assert.assertEquals(
				gatherClientHealthStateProcess(String.valueOf(10014), authorization, gatherClientHealthStateBean),
				"4002");
	}

	/**
	 * The bean is turned into a JsonObject and sent over SSL to omniutils_url plus
	 * "/gatherClientHealthState". The sid and the header's value go as request properties, so
	 * header must be non-null. The result is the first entry of the "status" header list, a string
	 * such as "200" or "4001", which the tests compare directly.
	 */
	public static String gatherClientHealthStateProcess(final String sid, final Field header,
			final GatherClientHealthStateBean gatherClientHealthStateBean) throws Exception {
		JsonObject jsonObject = gatherClientHealthStateBean.getJsonObject();
		HttpJsonClientService service = new HttpJsonClientService(
				omniutils_url + "/" + "gatherClientHealthState");
		service.setSsl(true);
		service.addRequestProperty("sid", sid);
		service.addRequestProperty("Authorization", header.getValue());
		service.process(jsonObject);
		return (String) ((List) service.getHeaderfields().get("status")).get(0);

	}
}
