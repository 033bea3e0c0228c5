/*
 * Tests the gateway's private relay-detect endpoint: it must return "ok" while file relays stay at
 * or above their low-water score, and an error text naming file relay numbers when none are usable
 * or one scores below it. One Test_Token_Infomation per instance, built in initial(), holds the
 * helpers that change relay status, relay config types and health reports. Each test changes that
 * state, pauses three seconds, calls relaydetect, and sets the state back before asserting, so a
 * failed assertion does not skip the reset. The @AfterClass method renames the CONTENT_ config
 * type back to CONTENT once more.
 */
package com.zallenor.test.servicegateway;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.HttpReturnBean;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HealthReport;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.dataprovider.ATestUserFactory;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.MonitorApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.servicegateway.dataprovider.CommonServicegatewayProvider;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Monitor")
@TestCaseType(name = "getaccountinfo", service = "servicegateway", testdatatype = TestDataType.TestUser)
public class Test_ServiceGatewayRelaydetect extends ATestUserFactory implements TestConstantCollection {
	private static final long serialVersionUID = 1L;
	private Test_Token_Infomation infomation;

	@BeforeClass
	public void initial() throws APIException, IOException {
		infomation = new Test_Token_Infomation(getServicegatewayUrl(), getUserid(), getHashpwd(), getServicegatewayUrl_private(), true);
		// This is the same three-second pause that each test puts between changing relay state and
		// calling relaydetect.
		sleep();
	}

	@Factory
	public Object[] factory() {
		return new CommonServicegatewayProvider<>(TestDataUtil.getTestCaseType(this), Test_ServiceGatewayRelaydetect.class).provideData();
	}

	@AfterClass
	public void afterMethod() {
		infomation.clearTempParameter();
		// Undoes the CONTENT to CONTENT_ rename from the content test, with temp parameters
		// cleared both before and after.
		infomation.change_filerelayconfig_type("CONTENT_", "CONTENT");
		infomation.clearTempParameter();
	}

	public final String Relaydetect = "relaydetect";

	private void sleep() {
		try {
			// An interrupt only ends the pause early and is otherwise ignored.
			Thread.sleep(3 * 1000);
		} catch (InterruptedException e) {
		}
	}

	@Test(description = "")
	public void relaydetect() throws APIException, IOException {

		HttpReturnBean bean = MonitorApi.relaydetect(getServicegatewayUrl_private(), null);
		Assert.assertEquals(bean.getHttpStatuscode(), 200);
		String returnvalue = new String(bean.getResponseBody());
		Assert.assertTrue(returnvalue.equalsIgnoreCase("ok"), returnvalue);
	}

	@Test(description = "")
	public void relaydetect_Filerelay_zero() throws APIException, IOException {

		infomation.change_filerelaystatus("FILE", "1", Test_Token_Infomation.FileTEMP);
		infomation.change_filerelaystatus("INFO", "1", Test_Token_Infomation.InfoTEMP);
		// With the FILE and INFO templates and the overall status set to "1", relaydetect is
		// expected to report the file relay count instead of "ok".
		infomation.change_filerelaystatus("1");
		sleep();

		HttpReturnBean bean = MonitorApi.relaydetect(getServicegatewayUrl_private(), null);
		Assert.assertEquals(bean.getHttpStatuscode(), 200);
		String returnvalue = new String(bean.getResponseBody());

		// The status goes back to "0" before the assertions run, so a failing check still leaves
		// the relays reset.
		infomation.change_filerelaystatus("0");

		Assert.assertTrue(!returnvalue.equalsIgnoreCase("ok"), returnvalue);
		// Upper-casing the response makes this substring match case-insensitive.
		Assert.assertTrue(returnvalue.toUpperCase().indexOf("FILERELAY NUMBERS") >= 0, returnvalue);
		sleep();
	}

	@Test(description = "")
	public void relaydetect_Filerelay_LowWaterMark() throws APIException, IOException {

		infomation.change_filerelaystatus("FILE", "0", Test_Token_Infomation.FileTEMP);
		infomation.change_frstatus("1");
		// The array length and the loop bound both come from the FILE high-water count, so
		// FileTEMP must hold at least that many templates. For a count of 3 and a low-water score
		// S, three reports are sent, each scoring exactly S.
		HealthReport[] report = new HealthReport[infomation.getServerCountHighWaterMark("FILE")];
		for (int i = 0; i < infomation.getServerCountHighWaterMark("FILE"); i++) {
				report[i] = infomation.getTemplateHealthReport(Test_Token_Infomation.FileTEMP[i], infomation.getScoreLowWaterMark("FILE"));
		}

		infomation.healthReport(getServicegatewayUrl_private(), report);
		sleep();

		HttpReturnBean bean = MonitorApi.relaydetect(getServicegatewayUrl_private(), null);
		Assert.assertEquals(bean.getHttpStatuscode(), 200);
		String returnvalue = new String(bean.getResponseBody());

		infomation.change_filerelaystatus("FILE", "1");
		infomation.change_frstatus("0");

		// Every report sits exactly at the low-water score, and that boundary must still count as
		// healthy.
		Assert.assertTrue(returnvalue.equalsIgnoreCase("ok"), returnvalue);
		sleep();
	}

	@Test(description = "")
	public void relaydetect_content_without_RelayHealthThreshold_config() throws APIException, IOException {
		Token token = null;
		// The test requires zero CONTENT servers. After CONTENT is renamed to CONTENT_, a fresh
		// token must carry an empty content relay.
		Assert.assertEquals(infomation.getServerCountHighWaterMark("CONTENT"),0);
		infomation.change_filerelayconfig_type("CONTENT", "CONTENT_");
		sleep();
		token = ServiceGateWayApi.requsetToken(getServicegatewayUrl(), getUserid(), getHashpwd(), false, false);
		String ip = token.getContentrelay();
		boolean isnull = StringUtil.isNullString(ip);
		// If a content relay was still handed out, the rename is undone here because the next
		// assertion will fail; otherwise it is undone after the relaydetect call below.
		if (!isnull){
			infomation.change_filerelayconfig_type("CONTENT_", "CONTENT");
		}
		Assert.assertTrue(StringUtil.isNullString(ip));

		HttpReturnBean bean = MonitorApi.relaydetect(getServicegatewayUrl_private(), null);
		Assert.assertEquals(bean.getHttpStatuscode(), 200);
		String returnvalue = new String(bean.getResponseBody());

		infomation.change_filerelayconfig_type("CONTENT_", "CONTENT");
		Assert.assertTrue(returnvalue.equalsIgnoreCase("ok"), returnvalue);
		sleep();
	}

	@Test(description = "", enabled = false)
	public void relaydetect_RSS() throws APIException, IOException {
		Token token = null;
		// Disabled; this is the RSS form of the content test, expecting one RSS server and a
		// result other than "ok".
		Assert.assertEquals(infomation.getServerCountHighWaterMark("RSS"),1);
		infomation.change_filerelayconfig_type("RSS", "RSS_");
		sleep();
		token = ServiceGateWayApi.requsetToken(getServicegatewayUrl(), getUserid(), getHashpwd(), false, false);
		String ip = token.getRssrelay();
		boolean isnull = StringUtil.isNullString(ip);
		if (!isnull){
			infomation.change_filerelayconfig_type("RSS_", "RSS");
		}
		Assert.assertTrue(isnull);

		HttpReturnBean bean = MonitorApi.relaydetect(getServicegatewayUrl_private(), null);
		Assert.assertEquals(bean.getHttpStatuscode(), 200);
		String returnvalue = new String(bean.getResponseBody());

		infomation.change_filerelayconfig_type("RSS_", "RSS");
		Assert.assertTrue(!returnvalue.equalsIgnoreCase("ok"), returnvalue);
		sleep();
	}

	@Test(description = "")
	public void relaydetect_Filerelay_less_than_LowWaterMark() throws APIException, IOException {
		infomation.change_filerelaystatus("FILE", "0", Test_Token_Infomation.FileTEMP);
		infomation.change_frstatus("1");
		HealthReport[] report = new HealthReport[infomation.getServerCountHighWaterMark("FILE")];
		for (int i = 0; i < infomation.getServerCountHighWaterMark("FILE"); i++) {
			// The first report scores 0 and the rest score the low-water value, so for 3 servers
			// the scores are 0, S, S. One server below the mark must make relaydetect return the
			// file relay error.
			report[i] = infomation.getTemplateHealthReport(Test_Token_Infomation.FileTEMP[i], (i == 0) ? 0 : infomation.getScoreLowWaterMark("FILE"));
		}
		infomation.healthReport(getServicegatewayUrl_private(), report);
		sleep();

		HttpReturnBean bean = MonitorApi.relaydetect(getServicegatewayUrl_private(), null);
		Assert.assertEquals(bean.getHttpStatuscode(), 200);
		String returnvalue = new String(bean.getResponseBody());

		infomation.change_filerelaystatus("FILE", "1");
		infomation.change_frstatus("0");

		Assert.assertTrue(!returnvalue.equalsIgnoreCase("ok"), returnvalue);
		Assert.assertTrue(returnvalue.toUpperCase().indexOf("FILERELAY NUMBERS") >= 0, returnvalue);
		sleep();
	}

	@Test(description = "", enabled = false)
	public void relaydetect_InfoRelay_zero() throws APIException, IOException {
		infomation.change_filerelaystatus("INFO", "1", Test_Token_Infomation.InfoTEMP);
		infomation.change_irstatus("1");

		sleep();

		HttpReturnBean bean = MonitorApi.relaydetect(getServicegatewayUrl_private(), null);
		Assert.assertEquals(bean.getHttpStatuscode(), 200);
		String returnvalue = new String(bean.getResponseBody());

		infomation.change_irstatus("0");
		Assert.assertTrue(!returnvalue.equalsIgnoreCase("ok"), returnvalue);
		// Disabled; unlike the file checks, this InfoRelay match is case-sensitive because the
		// response is not upper-cased.
		Assert.assertTrue(returnvalue.indexOf("InfoRelay Numbers") >= 0, returnvalue);
		sleep();
	}
}
