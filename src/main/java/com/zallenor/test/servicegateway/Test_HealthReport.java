/*
 * TestNG tests for a service gateway's health-report endpoint. Each test posts a report to the
 * private URL, then reads the FileRelayHealthStatus row back over JDBC and compares it with the
 * report sent. The @Factory method produces the test instances through a data provider. The
 * two-argument constructor builds a random report for relay "template001" and inserts a seed row
 * when the lookup for that relay finds none. Tests change the shared req field in place, so values
 * they set stay on it for any later test on the same instance.
 */
package com.zallenor.test.servicegateway;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.client.HealthReport;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.servicegateway.dataprovider.TestHealthReportProvider;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "HealthReport")
@TestCaseType(name = "healthreport", service = "servicegateway", testdatatype = TestDataType.TestUser)
public class Test_HealthReport implements TestConstantCollection {

	private String servicegatewayUrlPrivate;
	private String servicegatewayUrl;
	private HealthReport req;
	/**
	 * Relay id for the seeded row and for the shared request used by the first four tests.
	 */
	private final String Template001 = "template001";
	/**
	 * Relay id used only by the auto-insert test, which deletes and then recreates its row.
	 */
	private final String temp = "auto_001";

	public Test_HealthReport() {
	}

	public Test_HealthReport(String servicegatewayUrl, String servicegatewayUrlPrivate) {
		this.servicegatewayUrl = servicegatewayUrl;
		this.servicegatewayUrlPrivate = servicegatewayUrlPrivate;
		req = getTemplateHealthReport();

		// getHealthReport also returns null when its query throws, because it catches everything,
		// so a failed lookup also leads to an insert attempt.
		HealthReport data = getHealthReport();
		if (data == null) {
			insertTemp();
		}

		if (req == null) {
			Assert.assertNotNull(req, "null HealthReport");
		}
	}

	private HealthReport getTemplateHealthReport() {
		return getTemplateHealthReport(Template001);
	}

	private HealthReport getTemplateHealthReport(String Relayid) {
		HealthReport req = null;

		req = new HealthReport();

		req.setRelayid(Relayid);
		// Math.random() is in [0,1), so cpu, space, session, network and score fall in 0..99 and
		// memory in 0..1023; for example 0.5 gives 50, and memory 512.
		req.setCpu((int) (100 * Math.random()));
		req.setMemory((int) (1024 * Math.random()));
		req.setSpace((int) (100 * Math.random()));
		req.setSession((int) (100 * Math.random()));
		req.setNetwork((int) (100 * Math.random()));
		req.setScore((int) (100 * Math.random()));
		return req;
	}

	private void insertTemp() {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {

			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegatewayUrl);
			// With no column list, the values must follow the table's column order; only the relay
			// id is bound, and the other columns get fixed numbers plus the database's current
			// time.
			stmt = conn.prepareStatement("INSERT INTO FileRelayHealthStatus "
					+ "  VALUES "
					+ "(?,1,2,3,4,5,6, getdate(),7)");
			stmt.setString(1, Template001);
			stmt.executeUpdate();

		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	private HealthReport getHealthReport() {
		return getHealthReport(Template001);
	}

	private HealthReport getHealthReport(String RelayId) {
		HealthReport req = null;

		PreparedStatement stmt = null;
		ResultSet rset = null;
		Connection conn = null;
 
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegatewayUrl);
			stmt = conn.prepareStatement("SELECT   * from FileRelayHealthStatus where RelayId = ?");
			stmt.setString(1, RelayId);

			rset = stmt.executeQuery();

			// When several rows share the relay id, the last row read wins; with no rows the
			// method returns null.
			while (rset.next()) {

				req = new HealthReport(); 
				req.setRelayid(rset.getString("RelayId"));
				req.setCpu(rset.getInt("Cpu"));
				req.setMemory(rset.getInt("Memory"));
				req.setSpace(rset.getInt("Space"));
				req.setSession(rset.getInt("Session"));
				req.setNetwork(rset.getInt("Network"));
				req.setScore(rset.getInt("Score"));

			}

		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return req;
	}
	
	private void   deleteHealthReport(String RelayId){
		PreparedStatement stmt = null; 
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegatewayUrl);
			// Removes every row for the given relay id so that a later read sees only what the
			// service writes next.
			stmt = conn.prepareStatement("delete    from FileRelayHealthStatus where RelayId = ?");
			stmt.setString(1, RelayId);

			stmt.executeUpdate(); 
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

	@Factory
	public Object[] factory() {
		// The provider gets the test case type taken from this class's annotations, and TestNG
		// runs each returned object as its own test instance.
		return new TestHealthReportProvider(TestDataUtil.getTestCaseType(this)).provideData();
	}


	@Test(description = "test HealthReport(private) [確認Table FileRelayHealthStatus 與傳入資料相同 ]", groups = "PRIVATE")
	public void healthReport() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("servicegateway.HealthReport");
		api.initialRequest(req);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrlPrivate, api);
		service.process(api);
		// Both the HTTP-level status and the response validation must be 0 before the stored row
		// is checked.
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());

		HealthReport newreq = getHealthReport();

		Assert.assertNotNull(newreq, "null HealthReport");
		// The comparison goes through toString, so it only covers the fields that
		// HealthReport.toString prints.
		Assert.assertEquals(newreq.toString(), req.toString(), "Must be equals");
 
	}
 

	
	@Test(description = "", groups = "PRIVATE")
	public void healthReport_withoutscore() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("servicegateway.HealthReport");
		api.initialRequest(req);

		// The score entry is passed to keepOneValueat with null before sending, so the stored row
		// is expected to carry a default score rather than the random one.
		api.getRequest().keepOneValueat("score", null);
		 
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrlPrivate, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());

		HealthReport newreq = getHealthReport();

		Assert.assertNotNull(newreq, "null HealthReport");
		// The expected score when none is sent is 100; setting it on the shared req also leaves
		// 100 there afterwards.
		req.setScore(100);
		Assert.assertEquals(newreq.toString(), req.toString(), "Must be equals");
 
	}
	
	@Test(description = "", groups = "PRIVATE")
	public void healthReport_scoreover100() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("servicegateway.HealthReport");
		// Setting 200 on the shared request before initialRequest checks that an out-of-range
		// score is stored as sent, since the expected value stays 200.
		req.setScore(200);
		api.initialRequest(req);

		 
		 
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrlPrivate, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());

		HealthReport newreq = getHealthReport();

		Assert.assertNotNull(newreq, "null HealthReport");
		Assert.assertEquals(newreq.toString(), req.toString(), "Must be equals");
 
	}
	
	
	@Test(description = "", groups = "PRIVATE")
	public void healthReport_withoutNETWORK() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("servicegateway.HealthReport");
		api.initialRequest(req);

		api.getRequest().keepOneValueat("network", null);
		 
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrlPrivate, api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());

		HealthReport newreq = getHealthReport();

		Assert.assertNotNull(newreq, "null HealthReport");
		// When network is not sent, the stored network is expected to be 0.
		req.setNetwork(0);
		Assert.assertEquals(newreq.toString(), req.toString(), "Must be equals");
 
	}
	
	

	@Test(description = "", groups = "PRIVATE")
	public void healthReport_auto_insert() throws APIException, IOException {
		
		// Deleting first ensures that the row read back at the end was created by this request and
		// not left over from an earlier run.
		deleteHealthReport(temp);
		
		// A fresh random report is built instead of reusing req, so the other tests' changes to
		// req do not affect this one.
		HealthReport _req = getTemplateHealthReport(temp);
		Api api = SystemEnviroment.getApi("servicegateway.HealthReport");
		api.initialRequest(_req);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(servicegatewayUrlPrivate, api);
		
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());

		HealthReport newreq = getHealthReport(temp);

		Assert.assertNotNull(newreq, "null HealthReport");
		Assert.assertEquals(newreq.toString(), _req.toString(), "Must be equals");

	}
}
