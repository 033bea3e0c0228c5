/*
 * TestNG tests that check which relay addresses a service gateway puts into issued tokens. The
 * tests seed relay rows in the gateway's database, push synthetic health reports to a private URL,
 * and then request tokens. The no-argument instance only runs the @Factory, which builds the real
 * instances. Each instance constructed with initial=true sends a warm-up report and records the
 * current file, info and content relays from a token. It then loads the threshold rows into a map,
 * builds the FR/IR/MR id arrays, clears leftovers and inserts fresh rows. Tests change RelayStatus
 * columns, report scores set relative to the cached water marks, and sleep. They then loop over
 * token requests until each expected relay has been returned. An @AfterClass step clears the rows
 * again and checks that a token can still create a folder.
 */
package com.zallenor.test.servicegateway;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.UserInfo;
import com.zallenor.qed.client.HealthReport;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.servicegateway.dataprovider.TestTokenInfoProvider;
import com.zallenor.test.util.db.RelyaConfigUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "A_Fisrt")
@TestCaseType(name = "token", service = "servicegateway", testdatatype = TestDataType.TestUser)
public class Test_Token_Infomation implements TestConstantCollection {

	/**
	 * Public gateway URL, used for token requests and as the site key for every database
	 * connection this class opens.
	 */
	private String servicegatewayUrl;
	/**
	 * Private gateway URL that receives the synthetic health reports.
	 */
	private String servicegatewayUrlPrivate;
	/**
	 * Credentials used for every token request; built only by the argument constructors.
	 */
	private UserInfo info;

	/*
	 * Parameter
	 */
	private int add = 5;
	private final String FR = "FR";
	private final String IR = "IR";
	private final String Media = "MR";
	/**
	 * Suffix appended to a relay type to form a key in relayHealthThresholdMap, e.g. "FILE" + this
	 * gives "FILEScoreHighWaterMark".
	 */
	public static final String ScoreHighWaterMark = "ScoreHighWaterMark";
	public static final String ScoreLowWaterMark = "ScoreLowWaterMark";
	public static final String ServerCountHighWaterMark = "ServerCountHighWaterMark";
	public static final String ServerCountLowWaterMark = "ServerCountLowWaterMark";
	/**
	 * Id, MachineIp and third column of an extra FILE row that initalData inserts without any
	 * health status row.
	 */
	private final String FR_Noreport = "noreport";
	/**
	 * Static, so every instance made by the factory shares it, and each full construction
	 * overwrites it in initParameter; holds FR0..FR(n-1).
	 */
	public static String[] FileTEMP;
	/**
	 * Static, shared and overwritten like FileTEMP; holds IR0..IR(n-1). These ids get config rows
	 * but no health rows.
	 */
	public static String[] InfoTEMP;
	/**
	 * Appended to by initParameter and used by the tests to check that a returned relay belongs to
	 * the FILE set. irlist and mrlist below do the same for the INFO and MEDIA sets.
	 */
	private ArrayList<String> frlist = new ArrayList<String>();
	private ArrayList<String> irlist = new ArrayList<String>();
	private ArrayList<String> mrlist = new ArrayList<String>();
	/**
	 * Static MR id array shared by all instances; MEDIA rows and health rows are inserted for each
	 * entry.
	 */
	public static String[] MediaTEMP;

	/**
	 * Leaves every field null; it only gives TestNG an object on which to call factory().
	 */
	public Test_Token_Infomation() {
	}

	/**
	 * Filled once per instance from RelayHealthThreshold by initialRelayHealthThresholdMap and
	 * never reloaded, so later database changes do not show up in the getters.
	 */
	private HashMap<String, String> relayHealthThresholdMap = new HashMap<String, String>();
	/**
	 * Set from the constructor's first token; if that request throws, these stay null. The
	 * maintenance-mode helpers then match only the RELAY001/RELAY003 rows.
	 */
	private String frip;
	private String irip;
	private String contentip;

	@Factory
	public Object[] factory() {
		return new TestTokenInfoProvider(TestDataUtil.getTestCaseType(this))
				.provideData();
	}

	public String getContentip() {
		return contentip;
	}

	/**
	 * Same as the full constructor with initial=true, so the database setup always runs.
	 */
	public Test_Token_Infomation(String servicegatewayUrl, String userid,
			String haspwd, String servicegatewayUrlPrivate) {
		this(servicegatewayUrl, userid, haspwd, servicegatewayUrlPrivate, true);
	}

	/**
	 * With initial=false only the credentials and URLs are stored; no network or database work is
	 * done.
	 */
	public Test_Token_Infomation(String servicegatewayUrl, String userid,
			String haspwd, String servicegatewayUrlPrivate, boolean initial) {
		info = new UserInfo();
		info.setUserid(userid);
		info.setHashpwd(haspwd);
		this.servicegatewayUrl = servicegatewayUrl;
		this.servicegatewayUrlPrivate = servicegatewayUrlPrivate;

		if (initial) {
			try {
				// Reports RELAY003 with score 100 before the first token request; other metrics
				// are random.
				healthReport(servicegatewayUrlPrivate,
						getTemplateHealthReport("RELAY003", 100));
				// Three-second pause between the report and the token request.
				sleep();
				// The three false flags are passed straight to tokenProcess; the relays returned
				// here become frip, irip and contentip.
				Token token = ServiceGateWayApi.tokenProcess(
						servicegatewayUrl,
						new RequestTokenBean(info.getUserid(), info
								.getHashpwd()), false, false, false);
				frip = token.getFilerelay();
				irip = token.getInforelay();
				contentip = token.getContentrelay();
			} catch (Throwable e) {
			}
			// The thresholds must be loaded first, because initParameter sizes the id arrays from
			// the INFO ServerCountLowWaterMark in the map.
			initialRelayHealthThresholdMap();
			// Must run before clearTempParameter and initalData. Both iterate over FileTEMP,
			// InfoTEMP and MediaTEMP, and initalData throws if they are still null.
			initParameter();
			// Deletes any rows left with these ids, resets statuses and waits six seconds, so the
			// inserts below start from a known state.
			clearTempParameter();
			initalData();
			// Writes 3 to the MEDIA row in the database only; the threshold map loaded above keeps
			// whatever value it read before this update.
			update_MEDIA_ThresholdMap_ServerCountLowWaterMark("3");
		}
	}

	/**
	 * Each FR and MR id gets both a FileRelayConfig row and a FileRelayHealthStatus row. IR ids
	 * and the noreport FILE row get config rows only.
	 */
	public void initalData() {

		insertTempParameter(FR_Noreport, "FILE");

		for (String key : FileTEMP) {
			insertTempParameter(key, "FILE");
			insertHeakthreport(key);
		}

		for (String key : InfoTEMP) {
			insertTempParameter(key, "INFO");
		}

		for (String key : MediaTEMP) {
			insertTempParameter(key, "MEDIA");
			insertHeakthreport(key);
		}

	}

	/**
	 * Opens its own connection per call and inserts key as the first three columns, 1, the server
	 * time, type, and 1. Any failure, such as a row that already exists, is silently dropped.
	 */
	public void insertTempParameter(String key, String type) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory()
							.getEnv(),servicegatewayUrl);

			stmt = conn
					.prepareStatement("INSERT INTO  FileRelayConfig  VALUES (?,?,?,1,getdate(),?, 1) ");
			stmt.setString(1, key);
			stmt.setString(2, key);
			stmt.setString(3, key);
			stmt.setString(4, type);
			stmt.executeUpdate();
		} catch (Throwable e2) {

		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e3) {
				e3.printStackTrace();
			}
		}

	}

	/**
	 * Returns true if at least one FileRelayConfig row has this Type. It returns false both when
	 * none exists and when the query throws.
	 */
	public boolean checkFileRelayConfig(String type) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory()
							.getEnv(), servicegatewayUrl);
			stmt = conn
					.prepareStatement("select * from  FileRelayConfig where type=?  ");
			stmt.setString(1, type);
			ResultSet rs = stmt.executeQuery();
			// rs.next() is true when there is a first row, so this reports existence without
			// reading any column.
			return rs.next();
		} catch (Throwable e2) {
			return false;
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e3) {
				e3.printStackTrace();
			}
		}

	}

	/**
	 * Uses one connection for all keys; each insert has its own catch, so a failing key does not
	 * stop the rest.
	 */
	private void insertHeakthreport(String... keys) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory()
							.getEnv(), servicegatewayUrl);
			for (String key : keys) {
				try {
					stmt = conn
							.prepareStatement("INSERT INTO FileRelayHealthStatus VALUES (?,0,0,0,0,0,0, getdate(),0)");
					stmt.setString(1, key);
					stmt.executeUpdate();
				} catch (Exception e) {
				}

			}

		} catch (Throwable e2) {

		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e3) {
				e3.printStackTrace();
			}
		}
	}

	/**
	 * Deletes config rows for noreport and every generated id, and health rows for the generated
	 * ids. It then sets RelayStatus to 0 on the whole table and again for the frip/irip and
	 * RELAY001/RELAY003 rows. It removes the test relay types through clear_all and finally waits
	 * six seconds. With no arguments Java picks this overload, not the varargs one below.
	 */
	public void clearTempParameter() {
		clearTempParameter(FR_Noreport);
		clearTempParameter(FileTEMP);
		clearTempParameter_health(FileTEMP);
		clearTempParameter(InfoTEMP);
		clearTempParameter_health(InfoTEMP);
		clearTempParameter(MediaTEMP);
		clearTempParameter_health(MediaTEMP);
		change_filerelaystatusall();
		change_filerelaystatus("0");
		// Removes everything tagged with the "testrelay_" prefix used by the synthetic relay-type
		// tests further down.
		RelyaConfigUtil.clear_all(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegatewayUrl, Tag_relay_);
		sleep();
		sleep();
	}

	/**
	 * Cleans the rows first, then checks that the gateway still issues a usable token.
	 */
	@AfterClass
	public void afterClassTest() throws APIException, IOException {
		clearTempParameter();
		check_no_filerelay();
		sleep();
	}
	/**
	 * Removes the FILE relay type config, requests a token, then restores the config with "1" and
	 * "filerelay". The restore runs before the assertions, so a failing assertion does not leave
	 * FILE unconfigured. The checks require status 0 and a token string, and the token must be
	 * able to create a folder.
	 */
	private void check_no_filerelay() throws APIException, IOException {
		RelyaConfigUtil.delete_Relaytypeconfig(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegatewayUrl, "FILE");
		sleep();
		Token token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
				info.getUserid(), info.getHashpwd(), false, false);
		RelyaConfigUtil.intsert_Relaytypeconfig(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegatewayUrl, "FILE","1","filerelay");
		Assert.assertEquals(token.getStatus(), 0);
		Assert.assertNotNull(token.getToken());
		FileRelayApi.folderCreate(token, info.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
	}
	/**
	 * The update has no WHERE clause, so it sets RelayStatus 0 on every FileRelayConfig row, not
	 * only the test rows.
	 */
	private void change_filerelaystatusall() {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory()
							.getEnv(), servicegatewayUrl);
			stmt = conn
					.prepareStatement("UPDATE FileRelayConfig SET RelayStatus = 0  ");

			stmt.executeUpdate();
		} catch (Throwable e2) {

		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e3) {
				e3.printStackTrace();
			}
		}

	}

	/**
	 * Deletes rows whose RelayId or MachineIp equals each key. If keys is null, the loop throws
	 * and the outer catch ends the method quietly.
	 */
	private void clearTempParameter(String... keys) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory()
							.getEnv(), servicegatewayUrl);
			for (String key : keys) {
				try {
					stmt = conn
							.prepareStatement("delete from  FileRelayConfig where RelayId=? or MachineIp =? ");
					stmt.setString(1, key);
					stmt.setString(2, key);
					stmt.executeUpdate();
				} catch (Exception e) {

				}

			}

		} catch (Throwable e2) {

		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e3) {
				e3.printStackTrace();
			}
		}
	}

	/**
	 * Deletes health rows by RelayId only; errors for single keys are ignored and the loop goes
	 * on.
	 */
	private void clearTempParameter_health(String... keys) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory()
							.getEnv(), servicegatewayUrl);
			for (String key : keys) {
				try {
					stmt = conn
							.prepareStatement("delete from  FileRelayHealthStatus where RelayId=?");
					stmt.setString(1, key);
					stmt.executeUpdate();
				} catch (Exception e) {

				}

			}

		} catch (Throwable e2) {

		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e3) {
				e3.printStackTrace();
			}
		}

	}

	/**
	 * Unlike most writers here it prints failures, but it still does not throw; value is bound as
	 * a string.
	 */
	public void update_MEDIA_ThresholdMap_ServerCountLowWaterMark(String value) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory()
							.getEnv(), servicegatewayUrl);
			stmt = conn
					.prepareStatement("update   RelayHealthThreshold set ServerCountLowWaterMark =? where relayType='MEDIA'");
			stmt.setString(1, value);
			stmt.executeUpdate();
		} catch (Throwable e2) {
			e2.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e3) {
				e3.printStackTrace();
			}
		}
	}

	/**
	 * Each row adds four entries keyed by its relayType plus a suffix. A duplicate relayType
	 * overwrites the earlier row's values. If the query fails partway, the map keeps what was read
	 * so far.
	 */
	public void initialRelayHealthThresholdMap() {
		PreparedStatement stmt = null;
		ResultSet rset = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory()
							.getEnv(), servicegatewayUrl);
			stmt = conn
					.prepareStatement("select * from  RelayHealthThreshold");
			rset = stmt.executeQuery();
			while (rset.next()) {
				String relayType = rset.getString("relayType");
				String scoreHighWaterMark = rset.getString("scoreHighWaterMark");
				String scoreLowWaterMark = rset.getString("scoreLowWaterMark");
				String serverCountHighWaterMark = rset
						.getString("serverCountHighWaterMark");
				String serverCountLowWaterMark = rset
						.getString("ServerCountLowWaterMark");
				relayHealthThresholdMap.put(relayType + ScoreHighWaterMark,
						scoreHighWaterMark);
				relayHealthThresholdMap.put(relayType + ScoreLowWaterMark,
						scoreLowWaterMark);
				relayHealthThresholdMap.put(relayType
						+ ServerCountHighWaterMark, serverCountHighWaterMark);
				relayHealthThresholdMap.put(relayType
						+ ServerCountLowWaterMark, serverCountLowWaterMark);
			}
			rset.close();
		} catch (Throwable e2) {
			e2.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e3) {
				e3.printStackTrace();
			}
		}
	}

	/**
	 * Returns the cached value as an int. A missing key or a non-numeric value gives 0, e.g. "90"
	 * gives 90 and "abc" gives 0. The three getters below work the same way for their own suffix.
	 */
	public int getScoreHighWaterMark(String type) {
		int data = 0;
		try {
			String value = relayHealthThresholdMap
					.get(type + ScoreHighWaterMark);
			if (value != null) {
				data = Integer.parseInt(value);
			}
		} catch (Exception e) {
		}
		return data;
	}

	public int getScoreLowWaterMark(String type) {
		int data = 0;
		try {
			String value = relayHealthThresholdMap.get(type
					+ ScoreLowWaterMark);
			if (value != null) {
				data = Integer.parseInt(value);
			}
		} catch (Exception e) {
		}
		return data;
	}

	public int getServerCountHighWaterMark(String type) {
		int data = 0;
		try {
			String value = relayHealthThresholdMap.get(type
					+ ServerCountHighWaterMark);
			if (value != null) {
				data = Integer.parseInt(value);
			}
		} catch (Exception e) {
		}
		return data;
	}

	public int getServerCountLowWaterMark(String type) {
		int data = 0;
		try {
			String value = relayHealthThresholdMap.get(type
					+ ServerCountLowWaterMark);
			if (value != null) {
				data = Integer.parseInt(value);
			}
		} catch (Exception e) {
		}
		return data;
	}

	/**
	 * add starts at 5 and is raised once to 10 when the INFO ServerCountLowWaterMark is above 5,
	 * so a mark of 12 still gives 10 ids per set. The lists are appended to and never cleared, so
	 * a second call on the same instance would repeat entries.
	 */
	public void initParameter() {
		try {

			// The > 0 part is implied by > add, since add is at least 5 here; a missing or
			// unparsable mark reads as 0 and keeps add at 5.
			if (getServerCountLowWaterMark("INFO") > 0
					&& getServerCountLowWaterMark("INFO") > add) {
				add = add + 5;
			}
			for (int i = 0; i < add; i++) {
				frlist.add("FR" + i);
			}
			for (int i = 0; i < add; i++) {
				irlist.add("IR" + i);
			}
			// Sizing the array exactly lets toArray fill it in place rather than allocate another.
			FileTEMP = new String[frlist.size()];
			frlist.toArray(FileTEMP);
			InfoTEMP = new String[irlist.size()];
			irlist.toArray(InfoTEMP);

			for (int i = 0; i < add; i++) {
				mrlist.add("MR" + i);
			}
			MediaTEMP = new String[mrlist.size()];
			mrlist.toArray(MediaTEMP);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Only the id and score are set from the arguments. Cpu, space, session and network are random
	 * in 0..99 and memory in 0..1023, since (int) truncates Math.random()*n.
	 */
	public HealthReport getTemplateHealthReport(String id, int score) {
		HealthReport req = null;
		req = new HealthReport();
		req.setRelayid(id);
		req.setCpu((int) (Math.random() * 100));
		req.setMemory((int) (Math.random() * 1024));
		req.setSpace((int) (Math.random() * 100));
		req.setSession((int) (Math.random() * 100));
		req.setNetwork((int) (Math.random() * 100));
		req.setScore(score);
		return req;
	}

	/**
	 * Builds one report per index from start to end inclusive, all with the same score. With
	 * start=3 and end=4 it returns two reports, for ids[3] and ids[4]. With start=end+1 it returns
	 * an empty array, and a larger start makes the array size negative.
	 */
	private HealthReport[] getTemplateHealthReport(String[] ids, int start,
			int end, int score) {
		HealthReport[] reqs = new HealthReport[end - start + 1];
		HealthReport req = null;
		int index = 0;
		for (int i = start; i <= end; i++) {
			req = new HealthReport();
			req.setRelayid(ids[i]);
			req.setCpu((int) (Math.random() * 100));
			req.setMemory((int) (Math.random() * 1024));
			req.setSpace((int) (Math.random() * 100));
			req.setSession((int) (Math.random() * 100));
			req.setNetwork((int) (Math.random() * 100));
			req.setScore(score);
			reqs[index] = req;
			index++;
		}
		return reqs;
	}

	/**
	 * Sets RelayStatus 1 on the RELAY001 and RELAY003 rows of every type.
	 */
	private void change_realfilerelaystatus() {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory()
							.getEnv(), servicegatewayUrl);
			try {
				stmt = conn
						.prepareStatement("UPDATE FileRelayConfig SET RelayStatus=? where RelayId =? or RelayId =?");
				stmt.setString(1, "1");
				stmt.setString(2, "RELAY001");
				stmt.setString(3, "RELAY003");
				stmt.executeUpdate();
			} catch (Exception e) {
			}

		} catch (Throwable e2) {

		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e3) {
				e3.printStackTrace();
			}
		}
	}

	/**
	 * For each ip it updates rows with that MachineIp and Type, and also always the
	 * RELAY001/RELAY003 rows of that Type. A null ip matches no MachineIp, so only those two rows
	 * change. An empty ips array updates nothing, and one failing update skips the remaining ips.
	 */
	public void change_filerelaystatus(String type, String status,
			String... ips) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory()
							.getEnv(), servicegatewayUrl);
			try {
				for (String ip : ips) {
					stmt = conn
							.prepareStatement("UPDATE FileRelayConfig SET RelayStatus=? where (MachineIp =? and Type=?) or ((RelayId='RELAY001'  or RelayId='RELAY003'   ) and  Type=?)");
					stmt.setString(1, status);
					stmt.setString(2, ip);
					stmt.setString(3, type);
					stmt.setString(4, type);
					stmt.executeUpdate();
				}

			} catch (Exception e) {
			}

		} catch (Throwable e2) {

		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e3) {
				e3.printStackTrace();
			}
		}
	}

	/**
	 * Renames a RelayId within one Type; the health rows keep the old id, which
	 * check_filerelay_same_token_not_healthy_filerelay relies on to hide a relay.
	 */
	private void change_filerelayconfigRelayId(String type, String id,
			String newid) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory()
							.getEnv(), servicegatewayUrl);
			try {
				stmt = conn
						.prepareStatement("UPDATE FileRelayConfig SET RelayId =? where RelayId  =? and Type=?");
				stmt.setString(1, newid);
				stmt.setString(2, id);
				stmt.setString(3, type);
				stmt.executeUpdate();
			} catch (Exception e) {
			}

		} catch (Throwable e2) {

		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e3) {
				e3.printStackTrace();
			}
		}
	}

	/**
	 * Retypes every FileRelayConfig row of one Type at once.
	 */
	public void change_filerelayconfig_type(String type, String newtype) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory()
							.getEnv(), servicegatewayUrl);
			try {
				stmt = conn
						.prepareStatement("UPDATE FileRelayConfig SET Type =? where  Type=?");
				stmt.setString(1, newtype);
				stmt.setString(2, type);
				stmt.executeUpdate();
			} catch (Exception e) {
			}

		} catch (Throwable e2) {

		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e3) {
				e3.printStackTrace();
			}
		}
	}

	/**
	 * A call with exactly two Strings resolves to this overload, not the varargs one, and it
	 * changes every row of the type.
	 */
	private void change_filerelaystatus(String type, String status) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory()
							.getEnv(), servicegatewayUrl);
			stmt = conn
					.prepareStatement("UPDATE FileRelayConfig SET RelayStatus=? where   Type=?");
			stmt.setString(1, status);
			stmt.setString(2, type);
			stmt.executeUpdate();
		} catch (Throwable e2) {

		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e3) {
				e3.printStackTrace();
			}
		}
	}

	/**
	 * Sends each report on its own; any failure is swallowed, so the tests only notice a lost
	 * report through the token assertions.
	 */
	public void healthReport(String servicegatewayUrlPrivate, HealthReport... healthReports) {
		for (HealthReport healthReport : healthReports) {
			try {
				ServiceGateWayApi.healthReport(servicegatewayUrlPrivate,
						healthReport);
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * Fixed three-second wait; an interrupt ends it early and is swallowed.
	 */
	private void sleep() {
		try {
			Thread.sleep(3000L);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Disabled. Reports every MR id at 0 and then MR0 at the high mark plus 12, and expects no
	 * media relay in the token. If one comes back, it drops MR0 to the low mark minus 10 and asks
	 * again. The first assertion reads the cached map, not the row updated in the constructor.
	 */
	@Test(description = "", enabled = false, groups = { "PRIVATE" })
	public void check_media_less_mincandidate() throws APIException,
			IOException {
		change_filerelaystatusall();
		Assert.assertEquals(getServerCountLowWaterMark("MEDIA"), 3);
		healthReport(servicegatewayUrlPrivate, getTemplateHealthReport(MediaTEMP, 0,
				MediaTEMP.length - 1, 0));
		Token token = null;
		healthReport(servicegatewayUrlPrivate,
				getTemplateHealthReport(MediaTEMP[0],
						getScoreHighWaterMark("MEDIA") + 12));
		sleep();
		token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
				info.getUserid(), info.getHashpwd(), false, false);
		Assert.assertEquals(token.getStatus(), 0);
		if (!StringUtil.isNullString(token.getMediarelay())) {
			healthReport(servicegatewayUrlPrivate,
					getTemplateHealthReport(MediaTEMP[0],
							getScoreLowWaterMark("MEDIA") - 10));
			sleep();
			token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
					info.getUserid(), info.getHashpwd(), false, false);
		}
		Assert.assertNull(token.getMediarelay());
	}

	/**
	 * Disabled. Sets MR0 above the high mark, MR1 at the low mark and MR2 one above it, e.g. 102,
	 * 80 and 81 for marks 90/80. It then expects all three to be returned within 100 tokens.
	 */
	@Test(description = "", enabled = false, groups = { "PRIVATE" })
	public void check_media_less_mincandidate_highscode()
			throws APIException, IOException {
		change_filerelaystatusall();
		Assert.assertEquals(getServerCountLowWaterMark("MEDIA"), 3);
		healthReport(servicegatewayUrlPrivate, getTemplateHealthReport(MediaTEMP, 0,
				MediaTEMP.length - 1, 0));
		Token token = null;
		healthReport(servicegatewayUrlPrivate,
				getTemplateHealthReport(MediaTEMP[0],
						getScoreHighWaterMark("MEDIA") + 12));
		healthReport(servicegatewayUrlPrivate,
				getTemplateHealthReport(MediaTEMP[1], getScoreLowWaterMark("MEDIA")));
		healthReport(servicegatewayUrlPrivate,
				getTemplateHealthReport(MediaTEMP[2],
						getScoreLowWaterMark("MEDIA") + 1));
		sleep();
		ArrayList<String> list = new ArrayList<String>();
		list.add(MediaTEMP[0]);
		list.add(MediaTEMP[1]);
		list.add(MediaTEMP[2]);
		@SuppressWarnings("unchecked")
		ArrayList<String> listclone = (ArrayList<String>) list.clone();
		sleep();
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < 100; i++) {
			token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
					info.getUserid(), info.getHashpwd(), true, false);
			// Removing a null or an already-seen relay leaves the list unchanged; the loop stops
			// early once all three have been seen.
			listclone.remove(token.getMediarelay());
			map.put(token.getMediarelay(), token.getMediarelay());
			if (listclone.size() == 0) {
				break;
			}
		}
		Assert.assertTrue(listclone.size() == 0,
				listclone.toString() + "_" + map.toString());
	}

	/**
	 * All FILE rows are set to status 0 and every FR id is scored 0. The frip/irip and
	 * RELAY001/RELAY003 rows are then put in status 1. FR0..FR2 are reported above the high mark
	 * and the other FR ids just above the low mark. Up to 100 tokens must use only FR0..FR2 as
	 * file relay and InfoTEMP ids as info relay, and together return all of them.
	 */
	@Test(description = "", enabled = true, groups = { "PRIVATE" })
	public void check_filerelay_3over_idle() throws APIException,
			IOException {
		change_filerelaystatusall();
		change_filerelaystatus("FILE", "0");
		healthReport(servicegatewayUrlPrivate, getTemplateHealthReport(FileTEMP, 0,
				FileTEMP.length - 1, 0));
		change_filerelaystatus("INFO", "0");
		sleep();
		Token token = null;
		// This and the next call put the gateway's original relays into status 1, leaving only the
		// generated ids with status 0.
		change_filerelaystatus("1");
		change_realfilerelaystatus();
		sleep();
		healthReport(servicegatewayUrlPrivate,
				getTemplateHealthReport(FileTEMP[0],
						getScoreHighWaterMark("FILE") + 12),
				getTemplateHealthReport(FileTEMP[1],
						getScoreHighWaterMark("FILE") + 10),
				getTemplateHealthReport(FileTEMP[2],
						getScoreHighWaterMark("FILE") + 11));
		ArrayList<String> testFr = new ArrayList<String>();
		testFr.add(FileTEMP[0]);
		testFr.add(FileTEMP[1]);
		testFr.add(FileTEMP[2]);
		@SuppressWarnings("unchecked")
		ArrayList<String> testclone = (ArrayList<String>) testFr.clone();

		ArrayList<String> testinfo = new ArrayList<String>();
		testinfo.addAll(Arrays.asList(InfoTEMP));
		@SuppressWarnings("unchecked")
		ArrayList<String> testinfoclone = (ArrayList<String>) testinfo.clone();

		// Starts at index 3 (testFr.size()), so only FR3 onward get the lower score; with five FR
		// ids that is FR3 and FR4.
		healthReport(servicegatewayUrlPrivate, getTemplateHealthReport(FileTEMP,
				testFr.size(), FileTEMP.length - 1,
				getScoreLowWaterMark("FILE") + 1));
		sleep();
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < 100; i++) {
			token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
					info.getUserid(), info.getHashpwd(), true, false);
			// File and info ids must never be swapped between the two token fields.
			Assert.assertTrue(!frlist.contains(token.getInforelay()));
			Assert.assertTrue(!irlist.contains(token.getFilerelay()));
			Assert.assertTrue(testclone.contains(token.getFilerelay()),
					token.getFilerelay());
			Assert.assertTrue(testinfoclone.contains(token.getInforelay()),
					token.getInforelay());
			Assert.assertEquals(token.getStatus(), 0);
			testFr.remove(token.getFilerelay());
			testinfo.remove(token.getInforelay());
			map.put(token.getFilerelay(), token.getFilerelay());
			map.put(token.getInforelay(), token.getInforelay());
			if (testFr.size() == 0 && testinfo.size() == 0) {
				break;
			}
		}
		// Puts the original relays back to status 0 before the final assertions, so a coverage
		// failure does not leave them in status 1; earlier assertion failures still skip this.
		change_filerelaystatus("0");
		Assert.assertTrue(testFr.size() == 0,
				testFr.toString() + "_" + map.toString());
		Assert.assertTrue(testinfo.size() == 0,
				testinfo.toString() + "_" + map.toString());
	}

	/**
	 * Touches FILE rows for frip and INFO rows for irip; each call also updates RELAY001/RELAY003
	 * of that type.
	 */
	public void change_filerelaystatus(String status) {
		change_filerelaystatus("FILE", status, frip);
		change_filerelaystatus("INFO", status, irip);
	}

	public void change_frstatus(String status) {
		change_filerelaystatus("FILE", status, frip);
	}

	public void change_irstatus(String status) {
		change_filerelaystatus("INFO", status, irip);
	}

	/**
	 * Same seeding as the idle test, but IR0..IR2 are also scored above the INFO high mark. Fifty
	 * requests each pass the token from the first one, with FR0..FR2 re-reported every time. Every
	 * later response must return the same token string and the same file relay as the first.
	 */
	@Test(enabled = true, groups = { "PRIVATE" })
	public void check_filerelay_same_token() throws APIException,
			IOException {
		change_filerelaystatusall();
		change_filerelaystatus("FILE", "0");
		healthReport(servicegatewayUrlPrivate, getTemplateHealthReport(FileTEMP, 0,
				FileTEMP.length - 1, 0));
		change_filerelaystatus("INFO", "0");
		healthReport(servicegatewayUrlPrivate, getTemplateHealthReport(InfoTEMP, 0,
				InfoTEMP.length - 1, 0));
		sleep();
		Token token = null;
		change_filerelaystatus("1");
		sleep();
		healthReport(servicegatewayUrlPrivate,
				getTemplateHealthReport(FileTEMP[0],
						getScoreHighWaterMark("FILE") + 12),
				getTemplateHealthReport(FileTEMP[1],
						getScoreHighWaterMark("FILE") + 10),
				getTemplateHealthReport(FileTEMP[2],
						getScoreHighWaterMark("FILE") + 11));
		healthReport(servicegatewayUrlPrivate,
				getTemplateHealthReport(InfoTEMP[0],
						getScoreHighWaterMark("INFO") + 12),
				getTemplateHealthReport(InfoTEMP[1],
						getScoreHighWaterMark("INFO") + 10),
				getTemplateHealthReport(InfoTEMP[2],
						getScoreHighWaterMark("INFO") + 11));
		ArrayList<String> test = new ArrayList<String>();
		test.add(FileTEMP[0]);
		test.add(FileTEMP[1]);
		test.add(FileTEMP[2]);
		@SuppressWarnings("unchecked")
		ArrayList<String> testclone = (ArrayList<String>) test.clone();
		// The FILE ids from FR3 on are scored at the INFO low mark plus one.
		healthReport(servicegatewayUrlPrivate, getTemplateHealthReport(FileTEMP,
				test.size(), FileTEMP.length - 1,
				getScoreLowWaterMark("INFO") + 1));
		sleep();
		HashMap<String, String> map = new HashMap<String, String>();
		// The local frip and irip shadow the fields; irip stays null and only appears in the
		// failure message.
		String tokenstr = null;
		String frip = null;
		String irip = null;
		for (int i = 0; i < 50; i++) {
			token = ServiceGateWayApi.requsetTokenbysametoken(servicegatewayUrl,
					info.getUserid(), info.getHashpwd(),
					tokenstr == null ? null : tokenstr, true, true);
			healthReport(servicegatewayUrlPrivate,
					getTemplateHealthReport(FileTEMP[0],
							getScoreHighWaterMark("FILE") + 12),
					getTemplateHealthReport(FileTEMP[1],
							getScoreHighWaterMark("FILE") + 10),
					getTemplateHealthReport(FileTEMP[2],
							getScoreHighWaterMark("FILE") + 11));
			Assert.assertTrue(!frlist.contains(token.getInforelay()));
			Assert.assertTrue(testclone.contains(token.getFilerelay()),
					token.getFilerelay());
			if (tokenstr == null) {
				tokenstr = token.getToken();
				frip = token.getFilerelay();
			} else {
				Assert.assertEquals(tokenstr, token.getToken(),
						String.valueOf(i) + " ~ " + frip + " ~ "
								+ token.getFilerelay() + " " + irip
								+ token.getInforelay());
				Assert.assertEquals(frip, token.getFilerelay());
			}
			Assert.assertEquals(token.getStatus(), 0);
			test.remove(token.getFilerelay());

			map.put(token.getFilerelay(), token.getFilerelay());
		}
		change_filerelaystatus("0");
	}

	/**
	 * Seeds as in the same-token test and makes two requests. After the first, the chosen relay's
	 * RelayId in FILE is renamed to itself twice over, e.g. FR1 to FR1FR1, so no config row has
	 * that id. The second request, made while it is renamed, must give a different token and
	 * another file relay. The name is restored right after that request.
	 */
	@Test(description = "", enabled = true, groups = { "PRIVATE" })
	public void check_filerelay_same_token_not_healthy_filerelay()
			throws APIException, IOException {
		change_filerelaystatusall();
		change_filerelaystatus("FILE", "0");
		change_filerelaystatus("INFO", "0");
		healthReport(servicegatewayUrlPrivate, getTemplateHealthReport(FileTEMP, 0,
				FileTEMP.length - 1, 0));
		healthReport(servicegatewayUrlPrivate, getTemplateHealthReport(InfoTEMP, 0,
				InfoTEMP.length - 1, 0));
		sleep();
		Token token = null;
		change_filerelaystatus("1");
		sleep();
		healthReport(servicegatewayUrlPrivate,
				getTemplateHealthReport(FileTEMP[0],
						getScoreHighWaterMark("FILE") + 12),
				getTemplateHealthReport(FileTEMP[1],
						getScoreHighWaterMark("FILE") + 10),
				getTemplateHealthReport(FileTEMP[2],
						getScoreHighWaterMark("FILE") + 11));
		healthReport(servicegatewayUrlPrivate,
				getTemplateHealthReport(InfoTEMP[0],
						getScoreHighWaterMark("INFO") + 12),
				getTemplateHealthReport(InfoTEMP[1],
						getScoreHighWaterMark("INFO") + 10),
				getTemplateHealthReport(InfoTEMP[2],
						getScoreHighWaterMark("INFO") + 11));
		ArrayList<String> test = new ArrayList<String>();
		test.add(FileTEMP[0]);
		test.add(FileTEMP[1]);
		test.add(FileTEMP[2]);
		@SuppressWarnings("unchecked")
		ArrayList<String> testclone = (ArrayList<String>) test.clone();
		healthReport(servicegatewayUrlPrivate, getTemplateHealthReport(FileTEMP,
				test.size(), FileTEMP.length - 1,
				getScoreLowWaterMark("FILE") + 1));
		sleep();

		String tokenstr = null;
		String fr = null;

		for (int i = 0; i < 2; i++) {
			token = ServiceGateWayApi.requsetTokenbysametoken(servicegatewayUrl,
					info.getUserid(), info.getHashpwd(),
					tokenstr == null ? null : tokenstr, true, true);
			Assert.assertTrue(!frlist.contains(token.getInforelay()));
			Assert.assertTrue(testclone.contains(token.getFilerelay()),
					token.getFilerelay());
			if (tokenstr == null) {
				tokenstr = token.getToken();

				change_filerelayconfigRelayId("FILE", fr = token
						.getFilerelay(), fr + fr);
				sleep();
			} else {
				change_filerelayconfigRelayId("FILE", fr + fr, fr);
				sleep();
				Assert.assertTrue(!tokenstr.equals(token.getToken()));
				Assert.assertTrue(!fr.equals(token.getFilerelay()));

			}
			Assert.assertEquals(token.getStatus(), 0);
		}

		change_filerelaystatus("0");
	}

	/**
	 * Disabled. The frip row goes into status 1, FR0 and FR2 sit at the low mark and FR1 at the
	 * high mark, and the rest score 0. All three of FR0..FR2 must appear within 100 tokens.
	 */
	@Test(description = "", enabled = false, groups = { "PRIVATE" })
	public void check_filerelay_3over_Occupied_Idle() throws APIException,
			IOException {
		change_filerelaystatusall();
		healthReport(servicegatewayUrlPrivate, getTemplateHealthReport(FileTEMP, 0,
				FileTEMP.length - 1, 0));
		sleep();
		Token token = null;
		change_filerelaystatus("FILE", "1", frip);
		sleep();
		healthReport(servicegatewayUrlPrivate,
				getTemplateHealthReport(FileTEMP[0], getScoreLowWaterMark("FILE")),
				getTemplateHealthReport(FileTEMP[1],
						getScoreHighWaterMark("FILE")),
				getTemplateHealthReport(FileTEMP[2], getScoreLowWaterMark("FILE")));
		ArrayList<String> test = new ArrayList<String>();
		test.add(FileTEMP[0]);
		test.add(FileTEMP[1]);
		test.add(FileTEMP[2]);
		healthReport(servicegatewayUrlPrivate, getTemplateHealthReport(FileTEMP,
				test.size(), FileTEMP.length - 1, 0));
		sleep();
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < 100; i++) {
			token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
					info.getUserid(), info.getHashpwd(), true, false);
			Assert.assertEquals(token.getStatus(), 0);
			test.remove(token.getFilerelay());

			map.put(token.getFilerelay(), token.getFilerelay());
			if (test.size() == 0) {
				break;
			}
		}
		change_filerelaystatus("FILE", "0", frip);
		Assert.assertTrue(test.size() == 0,
				test.toString() + "_" + map.toString());
	}

	/**
	 * Puts the frip row into status 1 and reports FR0..FR2 at the low mark and the other FR ids at
	 * 0. Every token must carry an FR id, and FR0..FR2 must all appear within 100 requests.
	 */
	@Test(description = "", enabled = true, groups = { "PRIVATE" })
	public void check_filerelay_3over_Occupied() throws APIException,
			IOException {
		change_filerelaystatusall();
		healthReport(servicegatewayUrlPrivate, getTemplateHealthReport(FileTEMP, 0,
				FileTEMP.length - 1, 0));
		sleep();
		Token token = null;
		change_filerelaystatus("FILE", "1", frip);
		sleep();
		healthReport(servicegatewayUrlPrivate,
				getTemplateHealthReport(FileTEMP[0], getScoreLowWaterMark("FILE")),
				getTemplateHealthReport(FileTEMP[1], getScoreLowWaterMark("FILE")),
				getTemplateHealthReport(FileTEMP[2], getScoreLowWaterMark("FILE")));
		ArrayList<String> test = new ArrayList<String>();
		test.add(FileTEMP[0]);
		test.add(FileTEMP[1]);
		test.add(FileTEMP[2]);
		healthReport(servicegatewayUrlPrivate, getTemplateHealthReport(FileTEMP,
				test.size(), FileTEMP.length - 1, 0));
		sleep();
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < 100; i++) {
			token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
					info.getUserid(), info.getHashpwd(), false, false);
			Assert.assertEquals(token.getStatus(), 0);
			Assert.assertTrue(frlist.contains(token.getFilerelay()),
					token.getFilerelay());
			test.remove(token.getFilerelay());

			map.put(token.getFilerelay(), token.getFilerelay());
			if (test.size() == 0) {
				break;
			}
		}
		change_filerelaystatus("FILE", "0", frip);
		Assert.assertTrue(test.size() == 0,
				test.toString() + "_" + map.toString());
	}

	/**
	 * Disabled INFO version of the test above, using irip and IR0..IR2.
	 */
	@Test(description = "", enabled = false, groups = { "PRIVATE" })
	public void check_filerelay_3over_Occupied_ir() throws APIException,
			IOException {
		change_filerelaystatusall();
		healthReport(servicegatewayUrlPrivate, getTemplateHealthReport(InfoTEMP, 0,
				InfoTEMP.length - 1, 0));
		sleep();
		Token token = null;
		change_filerelaystatus("INFO", "1", irip);
		sleep();
		healthReport(servicegatewayUrlPrivate, getTemplateHealthReport(InfoTEMP[0],
				getScoreLowWaterMark("INFO")),
				getTemplateHealthReport(InfoTEMP[1], getScoreLowWaterMark("INFO")),
				getTemplateHealthReport(InfoTEMP[2], getScoreLowWaterMark("INFO")));
		ArrayList<String> test = new ArrayList<String>();
		test.add(InfoTEMP[0]);
		test.add(InfoTEMP[1]);
		test.add(InfoTEMP[2]);
		healthReport(servicegatewayUrlPrivate, getTemplateHealthReport(InfoTEMP,
				test.size(), InfoTEMP.length - 1, 0));
		sleep();
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < 100; i++) {
			token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
					info.getUserid(), info.getHashpwd(), false, false);
			Assert.assertEquals(token.getStatus(), 0);
			Assert.assertTrue(irlist.contains(token.getInforelay()),
					token.getInforelay());
			test.remove(token.getInforelay());

			map.put(token.getInforelay(), token.getInforelay());
			if (test.size() == 0) {
				break;
			}
		}
		change_filerelaystatus("INFO", "0", irip);
		Assert.assertTrue(test.size() == 0,
				test.toString() + "_" + map.toString());
	}

	/**
	 * Disabled. Puts the current content relay into status 1, expects an empty content relay, then
	 * sets it back to 0 and expects the same address again. The row is reset before the empty
	 * check, so a failure there still restores it.
	 */
	@Test(description = "", enabled = false, groups = { "PRIVATE" })
	public void check_media_maintenance_mode_content() throws APIException,
			IOException {
		Token token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
				info.getUserid(), info.getHashpwd(), false, false);
		String ip = token.getContentrelay();
		Assert.assertTrue(!StringUtil.isNullString(ip));
		change_filerelaystatus("CONTENT", "1", ip);
		sleep();
		token = ServiceGateWayApi.requsetToken(servicegatewayUrl, info.getUserid(),
				info.getHashpwd(), false, false);
		Assert.assertEquals(token.getStatus(), 0);
		change_filerelaystatus("CONTENT", "0", ip);
		String newip = token.getContentrelay();
		Assert.assertTrue(StringUtil.isNullString(newip));
		change_filerelaystatus("CONTENT", "0", ip);
		sleep();
		token = ServiceGateWayApi.requsetToken(servicegatewayUrl, info.getUserid(),
				info.getHashpwd(), false, false);
		Assert.assertEquals(token.getContentrelay(), ip);
	}

	/**
	 * Disabled. Reports score 100 for FR0..FR2 and MR0..MR2 through the API directly, so a failed
	 * report throws here. Each media relay returned is then put into status 1 until none is left,
	 * for at most 10 rounds. After every one is reset to 0, a media relay must be returned again.
	 */
	@Test(description = "", enabled = false, groups = { "PRIVATE" })
	public void check_media_maintenance_mode_MEDIA() throws APIException,
			IOException {
		change_filerelaystatus("MEDIA", "0", MediaTEMP[0]);
		change_filerelaystatus("MEDIA", "0", MediaTEMP[1]);
		change_filerelaystatus("MEDIA", "0", MediaTEMP[2]);
		ServiceGateWayApi.healthReport(servicegatewayUrlPrivate,
				getTemplateHealthReport(FileTEMP[0], 100));
		ServiceGateWayApi.healthReport(servicegatewayUrlPrivate,
				getTemplateHealthReport(FileTEMP[1], 100));
		ServiceGateWayApi.healthReport(servicegatewayUrlPrivate,
				getTemplateHealthReport(FileTEMP[2], 100));
		ServiceGateWayApi.healthReport(servicegatewayUrlPrivate,
				getTemplateHealthReport(MediaTEMP[0], 100));
		ServiceGateWayApi.healthReport(servicegatewayUrlPrivate,
				getTemplateHealthReport(MediaTEMP[1], 100));
		ServiceGateWayApi.healthReport(servicegatewayUrlPrivate,
				getTemplateHealthReport(MediaTEMP[2], 100));
		sleep();
		Token token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
				info.getUserid(), info.getHashpwd(), false, false);
		int check = 0;
		String ip = token.getMediarelay();
		Assert.assertTrue(!StringUtil.isNullString(ip));
		ArrayList<String> ips = new ArrayList<String>();
		while (ip != null) {
			if (check >= 10) {
				break;
			}
			ips.add(ip);
			change_filerelaystatus("MEDIA", "1", ip);
			sleep();
			token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
					info.getUserid(), info.getHashpwd(), false, false);
			ip = token.getMediarelay();
			check++;
		}
		Assert.assertTrue(StringUtil.isNullString(ip));
		for (String _ip : ips)
			change_filerelaystatus("MEDIA", "0", _ip);
		sleep();
		token = ServiceGateWayApi.requsetToken(servicegatewayUrl, info.getUserid(),
				info.getHashpwd(), false, false);
		Assert.assertTrue(!StringUtil.isNullString(token.getMediarelay()));
	}

	/**
	 * Disabled. Passes the whole MediaTEMP array as the varargs, so every MR row goes into status
	 * 1 in one call. The rows are reset before the assertion.
	 */
	@Test(description = "", enabled = false, groups = { "PRIVATE" })
	public void check_media_maintenance_mode_all() throws APIException,
			IOException {
		change_filerelaystatus("MEDIA", "1", MediaTEMP);
		sleep();
		Token token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
				info.getUserid(), info.getHashpwd(), false, false);
		String ip = token.getMediarelay();
		change_filerelaystatus("MEDIA", "0", MediaTEMP);
		Assert.assertTrue(StringUtil.isNullString(ip));
		sleep();
	}

	/**
	 * Value the tests expect in a relay field when that type has rows but none can be chosen.
	 */
	private final String No_server = "no.server";
	/**
	 * Prefix for synthetic relay types; the tests append the IfReportStatus value, e.g.
	 * "type_testrelay_1".
	 */
	private final static String Type_relay_ = "type_testrelay_";
	/**
	 * Prefix of the response tags for the synthetic types, and the prefix clear_all is given when
	 * wiping them.
	 */
	private final static String Tag_relay_ = "testrelay_";

	/**
	 * Id prefixes; appending a counter gives ids such as "testrelay_id_1_3", which also serve as
	 * MachineIp.
	 */
	private final static String Relay_id_0_ = "testrelay_id_0_";
	private final static String Relay_id_1_ = "testrelay_id_1_";
	private final static String Relay_id_2_ = "testrelay_id_2_";
	private final static String Relay_id_3_ = "testrelay_id_3_";

	/**
	 * Sets every FILE row to status 0, scores every FR id 0, takes the returned file relay and
	 * puts it in status 1. The next token must name no.server. All FILE rows are then reset before
	 * the checks, and after a wait the original relay must come back. The local frip shadows the
	 * field.
	 */
	@Test(description = "", enabled = true, groups = { "PRIVATE" })
	public void check_filerelay_maintenance_mode() throws APIException,
			IOException {
		change_filerelaystatus("FILE", "0");
		healthReport(servicegatewayUrlPrivate, getTemplateHealthReport(FileTEMP, 0,
				FileTEMP.length - 1, 0));
		sleep();
		Token token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
				info.getUserid(), info.getHashpwd(), false, false);
		String frip = token.getFilerelay();
		Assert.assertTrue(!StringUtil.isNullString(frip));
		change_filerelaystatus("FILE", "1", frip);
		sleep();
		token = ServiceGateWayApi.requsetToken(servicegatewayUrl, info.getUserid(),
				info.getHashpwd(), false, false);
		Assert.assertEquals(token.getStatus(), 0);
		change_filerelaystatus("FILE", "0");
		Assert.assertNotNull(token.getFilerelay());
		Assert.assertEquals(token.getFilerelay(), No_server);
		sleep();
		token = ServiceGateWayApi.requsetToken(servicegatewayUrl, info.getUserid(),
				info.getHashpwd(), false, false);
		Assert.assertNotNull(token.getFilerelay());
		Assert.assertEquals(token.getFilerelay(), frip);
	}

	/**
	 * Inserts a row named after each type that has no FileRelayConfig row yet, then requires a
	 * non-empty relay for all five. Rows that already exist are left as they are.
	 */
	@Test(description = "", enabled = true, groups = { "PRIVATE" })
	public void check_token_check_relay() throws APIException, IOException {
		String[] relay_list = { "CONTENT", "RSS", "WEB", "SEARCH", "JOB" };
		for (String relaytype : relay_list) {
			if (!checkFileRelayConfig(relaytype)) {
				insertTempParameter(relaytype, relaytype);
			}
		}
		sleep();
		Token token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
				info.getUserid(), info.getHashpwd(), false, false);

		Assert.assertTrue(!StringUtil.isNullString(token.getContentrelay()));
		Assert.assertTrue(!StringUtil.isNullString(token.getWebrelay()));
		Assert.assertTrue(!StringUtil.isNullString(token.getSearchserver()));
		Assert.assertTrue(!StringUtil.isNullString(token.getJobrelay()));
		Assert.assertTrue(!StringUtil.isNullString(token.getRssrelay()));
	}

	/**
	 * Clears the synthetic types and registers "type_testrelay_1" with report flag "1". It adds
	 * ids _0.._4 at score 90, and before any threshold row exists the token must show no.server.
	 * Then _5.._9 at 79 and _10 in status 1 at 90 are added, with thresholds 90/80/5/5. Part a
	 * expects only _0.._4, all within 100 tokens. Part b raises both server counts to 20 and
	 * expects no.server again.
	 */
	@Test(description = "", groups = { "PRIVATE" })
	public void check_token_cache_3_SEC() throws APIException, IOException {
		RelyaConfigUtil.clear_all(TestSystemEnviroment.getTestDataFactory()
				.getEnv(), servicegatewayUrl, Tag_relay_);
		String ifReportStatus = "1";
		sleep();
		String type = Type_relay_ + ifReportStatus;
		String id = null;
		addRelaytypeconfig(type, ifReportStatus, Tag_relay_ + ifReportStatus);

		ArrayList<String> ids = new ArrayList<String>();
		ArrayList<String> ids_LOW = new ArrayList<String>();
		String tag = Relay_id_1_;
		for (int i = 0; i < 5; i++) {
			id = tag + i;
			ids.add(id);
			addFileRelayConfig(type, id, id, id + "_", "0");
			addFileRelayHealthStatus(type, id, "0", "90");
		}
		sleep();

		Token _token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
				info.getUserid(), info.getHashpwd(), true, false);
		Assert.assertNotNull(_token.getTestrelay_1());
		Assert.assertEquals(_token.getTestrelay_1(), No_server);
		for (int i = 5; i < 10; i++) {
			id = tag + i;
			ids_LOW.add(id);
			addFileRelayConfig(type, id, id, id + "_", "0");
			addFileRelayHealthStatus(type, id, "0", "79");
		}
		id = tag + 10;
		addFileRelayConfig(type, id, id, id + "_", "1");
		addFileRelayHealthStatus(type, id, "0", "90");
		// set value
		String scoreHighWaterMark = "90";
		String scoreLowWaterMark = "80";
		String serverCountHighWaterMark = "5";
		String serverCountLowWaterMark = "5";
		addRelayHealthThreshold(type, scoreHighWaterMark, scoreLowWaterMark,
				serverCountHighWaterMark, serverCountLowWaterMark);
		sleep();
		// test a
		ArrayList<String> ids_tmp = (ArrayList<String>) ids.clone();
		Token token = null;
		for (int i = 0; i < 100; i++) {
			token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
					info.getUserid(), info.getHashpwd(), true, false);
			Assert.assertTrue(ids.contains(token.getTestrelay_1()));
			ids_tmp.remove(token.getTestrelay_1());
			if (ids_tmp.size() == 0) {
				break;
			}
		}
		Assert.assertEquals(ids_tmp.size(), 0, ids_tmp.toString());
		// test b
		serverCountHighWaterMark = "20";
		serverCountLowWaterMark = "20";
		addRelayHealthThreshold(type, scoreHighWaterMark, scoreLowWaterMark,
				serverCountHighWaterMark, serverCountLowWaterMark);
		sleep();
		ids_tmp = (ArrayList<String>) ids.clone();
		ids_tmp.addAll(ids_LOW);
		token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
				info.getUserid(), info.getHashpwd(), true, false);

		Assert.assertNotNull(token.getTestrelay_1());
		Assert.assertEquals(token.getTestrelay_1(), No_server);
	}

	/**
	 * Deletes before inserting, so rerunning a test replaces the type config rather than adding
	 * another row.
	 */
	private void addRelaytypeconfig(String type, String ifReportStatus,
			String responseTag) {
		RelyaConfigUtil.delete_Relaytypeconfig(TestSystemEnviroment
				.getTestDataFactory().getEnv(), servicegatewayUrl, type);
		RelyaConfigUtil.intsert_Relaytypeconfig(TestSystemEnviroment
				.getTestDataFactory().getEnv(), servicegatewayUrl, type,
				ifReportStatus, responseTag);
	}

	/**
	 * Delete-then-insert keyed by relayId; machineIp and privateIp are passed through unchanged.
	 */
	private void addFileRelayConfig(String type, String relayId,
			String machineIp, String privateIp, String relayStatus) {
		RelyaConfigUtil.delete_FileRelayConfig(TestSystemEnviroment
				.getTestDataFactory().getEnv(), servicegatewayUrl, relayId);
		RelyaConfigUtil.intsert_FileRelayConfig(TestSystemEnviroment
				.getTestDataFactory().getEnv(), servicegatewayUrl, relayId,
				machineIp, privateIp, relayStatus, type);
	}

	/**
	 * Only status and score vary; the other health columns always get the same fixed strings.
	 */
	private void addFileRelayHealthStatus(String type, String relayId,
			String status, String score) {
		RelyaConfigUtil.delete_FileRelayHealthStatus(TestSystemEnviroment
				.getTestDataFactory().getEnv(), servicegatewayUrl, relayId);
		RelyaConfigUtil.intsert_FileRelayHealthStatus(TestSystemEnviroment
				.getTestDataFactory().getEnv(), servicegatewayUrl, relayId, "77",
				"88", "1", "1", "1", status, score);
	}

	/**
	 * Replaces the threshold row for relayType in the database; the cached map in this class is
	 * not updated.
	 */
	private void addRelayHealthThreshold(String relayType,
			String scoreHighWaterMark, String scoreLowWaterMark,
			String serverCountHighWaterMark, String serverCountLowWaterMark) {
		RelyaConfigUtil.delete_RelayHealthThreshold(TestSystemEnviroment
				.getTestDataFactory().getEnv(), servicegatewayUrl, relayType);
		RelyaConfigUtil.intsert_RelayHealthThreshold(TestSystemEnviroment
				.getTestDataFactory().getEnv(), servicegatewayUrl, relayType,
				scoreHighWaterMark, scoreLowWaterMark, serverCountHighWaterMark,
				serverCountLowWaterMark);
	}

	/**
	 * Registers "type_testrelay_0" with report flag "0" and ten config rows without health rows,
	 * and expects all ten within 100 tokens. It then adds health rows scored 1 and thresholds
	 * 50/40/10/10, and still expects all ten to be returned.
	 */
	@Test(description = "", groups = { "PRIVATE" })
	public void check_token_add_new_IfReportStatus_0() throws APIException,
			IOException {
		sleep();
		String type = Type_relay_ + "0";
		String id = null;
		addRelaytypeconfig(type, "0", Tag_relay_ + "0");
		ArrayList<String> ids = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			id = Relay_id_0_ + i;
			ids.add(id);
			addFileRelayConfig(type, id, id, id + "_", "0");
		}
		sleep();
		ArrayList<String> ids_tmp = (ArrayList<String>) ids.clone();
		Token token = null;
		for (int i = 0; i < 100; i++) {
			token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
					info.getUserid(), info.getHashpwd(), true, false);
			Assert.assertTrue(ids.contains(token.getTestrelay_0()));
			ids_tmp.remove(token.getTestrelay_0());
			if (ids_tmp.size() == 0) {
				break;
			}
		}
		Assert.assertEquals(ids_tmp.size(), 0, ids_tmp.toString());
		ids_tmp = (ArrayList<String>) ids.clone();
		for (int i = 0; i < 10; i++) {
			id = Relay_id_0_ + i;
			addFileRelayHealthStatus(type, id, "0", "1");
		}
		addRelayHealthThreshold(type, "50", "40", "10", "10");
		for (int i = 0; i < 100; i++) {
			token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
					info.getUserid(), info.getHashpwd(), true, false);
			Assert.assertTrue(ids.contains(token.getTestrelay_0()));
			ids_tmp.remove(token.getTestrelay_0());
			if (ids_tmp.size() == 0) {
				break;
			}
		}
		Assert.assertEquals(ids_tmp.size(), 0, ids_tmp.toString());
	}

	/**
	 * Disabled. Runs the same two rounds for report flag "1" with ten ids. It then deletes every
	 * config row of the type and expects status 999. The type config is deleted before that final
	 * assertion.
	 */
	@Test(description = "", groups = { "PRIVATE" }, enabled = false)
	public void check_token_add_new_IfReportStatus_1_() throws APIException,
			IOException {
		String ifReportStatus = "1";
		sleep();
		String type = Type_relay_ + ifReportStatus;
		String id = null;
		addRelaytypeconfig(type, ifReportStatus, Tag_relay_ + ifReportStatus);

		ArrayList<String> ids = new ArrayList<String>();
		String tag = Relay_id_1_;
		for (int i = 0; i < 10; i++) {
			id = tag + i;
			ids.add(id);
			addFileRelayConfig(type, id, id, id + "_", "0");
		}
		sleep();
		ArrayList<String> ids_tmp = (ArrayList<String>) ids.clone();
		Token token = null;
		for (int i = 0; i < 100; i++) {
			token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
					info.getUserid(), info.getHashpwd(), true, false);
			Assert.assertTrue(ids.contains(token.getTestrelay_1()));
			ids_tmp.remove(token.getTestrelay_1());
			if (ids_tmp.size() == 0) {
				break;
			}
		}
		Assert.assertEquals(ids_tmp.size(), 0, ids_tmp.toString());
		ids_tmp = (ArrayList<String>) ids.clone();
		for (int i = 0; i < 10; i++) {
			id = tag + i;
			addFileRelayHealthStatus(type, id, "0", "1");
		}
		addRelayHealthThreshold(type, "50", "40", "10", "10");
		for (int i = 0; i < 100; i++) {
			token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
					info.getUserid(), info.getHashpwd(), true, false);
			Assert.assertTrue(ids.contains(token.getTestrelay_1()));
			ids_tmp.remove(token.getTestrelay_1());
			if (ids_tmp.size() == 0) {
				break;
			}
		}
		Assert.assertEquals(ids_tmp.size(), 0, ids_tmp.toString());

		RelyaConfigUtil.delete_FileRelayConfig_type(TestSystemEnviroment
				.getTestDataFactory().getEnv(), servicegatewayUrl, type);
		sleep();
		token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
				info.getUserid(), info.getHashpwd(), false, false);

		RelyaConfigUtil.delete_Relaytypeconfig(TestSystemEnviroment
				.getTestDataFactory().getEnv(), servicegatewayUrl, type);

		Assert.assertEquals(token.getStatus(), 999);
	}

	/**
	 * Same as check_token_cache_3_SEC without the first no.server check. With thresholds 90/80/5/5
	 * only the five ids at score 90 may be returned. After raising both counts to 20, the token
	 * must show no.server.
	 */
	@Test(description = "", groups = { "PRIVATE" })
	public void check_token_add_new_IfReportStatus_1() throws APIException,
			IOException {
		String ifReportStatus = "1";
		sleep();
		String type = Type_relay_ + ifReportStatus;
		String id = null;
		addRelaytypeconfig(type, ifReportStatus, Tag_relay_ + ifReportStatus);

		ArrayList<String> ids = new ArrayList<String>();
		ArrayList<String> ids_LOW = new ArrayList<String>();
		String tag = Relay_id_1_;
		for (int i = 0; i < 5; i++) {
			id = tag + i;
			ids.add(id);
			addFileRelayConfig(type, id, id, id + "_", "0");
			addFileRelayHealthStatus(type, id, "0", "90");
		}
		for (int i = 5; i < 10; i++) {
			id = tag + i;
			ids_LOW.add(id);
			addFileRelayConfig(type, id, id, id + "_", "0");
			addFileRelayHealthStatus(type, id, "0", "79");
		}
		id = tag + 10;
		addFileRelayConfig(type, id, id, id + "_", "1");
		addFileRelayHealthStatus(type, id, "0", "90");
		// set value
		String scoreHighWaterMark = "90";
		String scoreLowWaterMark = "80";
		String serverCountHighWaterMark = "5";
		String serverCountLowWaterMark = "5";
		addRelayHealthThreshold(type, scoreHighWaterMark, scoreLowWaterMark,
				serverCountHighWaterMark, serverCountLowWaterMark);
		sleep();
		// test a
		ArrayList<String> ids_tmp = (ArrayList<String>) ids.clone();
		Token token = null;
		for (int i = 0; i < 100; i++) {
			token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
					info.getUserid(), info.getHashpwd(), true, false);
			Assert.assertTrue(ids.contains(token.getTestrelay_1()));
			ids_tmp.remove(token.getTestrelay_1());
			if (ids_tmp.size() == 0) {
				break;
			}
		}
		Assert.assertEquals(ids_tmp.size(), 0, ids_tmp.toString());
		// test b
		serverCountHighWaterMark = "20";
		serverCountLowWaterMark = "20";
		addRelayHealthThreshold(type, scoreHighWaterMark, scoreLowWaterMark,
				serverCountHighWaterMark, serverCountLowWaterMark);
		sleep();
		ids_tmp = (ArrayList<String>) ids.clone();
		ids_tmp.addAll(ids_LOW);
		token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
				info.getUserid(), info.getHashpwd(), true, false);

		Assert.assertNotNull(token.getTestrelay_1());
		Assert.assertEquals(token.getTestrelay_1(), No_server);
	}

	/**
	 * Disabled. Same data as the report flag "1" case under "type_testrelay_2", but part b expects
	 * the relay field to be null rather than no.server.
	 */
	@Test(description = "", groups = { "PRIVATE" }, enabled = false)
	public void check_token_add_new_IfReportStatus_2() throws APIException,
			IOException {
		String ifReportStatus = "2";
		sleep();
		String type = Type_relay_ + ifReportStatus;
		String id = null;
		addRelaytypeconfig(type, ifReportStatus, Tag_relay_ + ifReportStatus);

		ArrayList<String> ids = new ArrayList<String>();
		ArrayList<String> ids_LOW = new ArrayList<String>();
		String tag = Relay_id_2_;
		for (int i = 0; i < 5; i++) {
			id = tag + i;
			ids.add(id);
			addFileRelayConfig(type, id, id, id + "_", "0");
			addFileRelayHealthStatus(type, id, "0", "90");
		}
		for (int i = 5; i < 10; i++) {
			id = tag + i;
			ids_LOW.add(id);
			addFileRelayConfig(type, id, id, id + "_", "0");
			addFileRelayHealthStatus(type, id, "0", "79");
		}
		id = tag + 10;
		addFileRelayConfig(type, id, id, id + "_", "1");
		addFileRelayHealthStatus(type, id, "0", "90");
		// set value
		String scoreHighWaterMark = "90";
		String scoreLowWaterMark = "80";
		String serverCountHighWaterMark = "5";
		String serverCountLowWaterMark = "5";
		addRelayHealthThreshold(type, scoreHighWaterMark, scoreLowWaterMark,
				serverCountHighWaterMark, serverCountLowWaterMark);
		sleep();
		// test a
		ArrayList<String> ids_tmp = (ArrayList<String>) ids.clone();
		Token token = null;
		for (int i = 0; i < 100; i++) {
			token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
					info.getUserid(), info.getHashpwd(), true, false);
			Assert.assertTrue(ids.contains(token.getTestrelay_2()));
			ids_tmp.remove(token.getTestrelay_2());
			if (ids_tmp.size() == 0) {
				break;
			}
		}
		Assert.assertEquals(ids_tmp.size(), 0, ids_tmp.toString());
		// test b
		serverCountHighWaterMark = "20";
		serverCountLowWaterMark = "20";
		addRelayHealthThreshold(type, scoreHighWaterMark, scoreLowWaterMark,
				serverCountHighWaterMark, serverCountLowWaterMark);
		sleep();
		ids_tmp = (ArrayList<String>) ids.clone();
		ids_tmp.addAll(ids_LOW);
		token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
				info.getUserid(), info.getHashpwd(), true, false);

		Assert.assertNull(token.getTestrelay_2());
	}

	/**
	 * Disabled. Report flag "3" with the top five at score 91. Part b requests a token with
	 * thresholds 20/20 and expects status 999. The type config is deleted before that assertion.
	 */
	@Test(description = "", groups = { "PRIVATE" }, enabled = false)
	public void check_token_add_new_IfReportStatus_3() throws APIException,
			IOException {
		String ifReportStatus = "3";
		sleep();
		String type = Type_relay_ + ifReportStatus;
		String id = null;
		addRelaytypeconfig(type, ifReportStatus, Tag_relay_ + ifReportStatus);

		ArrayList<String> ids = new ArrayList<String>();
		ArrayList<String> ids_LOW = new ArrayList<String>();
		String tag = Relay_id_3_;
		for (int i = 0; i < 5; i++) {
			id = tag + i;
			ids.add(id);
			addFileRelayConfig(type, id, id, id + "_", "0");
			addFileRelayHealthStatus(type, id, "0", "91");
		}
		for (int i = 5; i < 10; i++) {
			id = tag + i;
			ids_LOW.add(id);
			addFileRelayConfig(type, id, id, id + "_", "0");
			addFileRelayHealthStatus(type, id, "0", "79");
		}
		id = tag + 10;
		addFileRelayConfig(type, id, id, id + "_", "1");
		addFileRelayHealthStatus(type, id, "0", "90");

		// set value
		String scoreHighWaterMark = "90";
		String scoreLowWaterMark = "80";
		String serverCountHighWaterMark = "5";
		String serverCountLowWaterMark = "5";
		addRelayHealthThreshold(type, scoreHighWaterMark, scoreLowWaterMark,
				serverCountHighWaterMark, serverCountLowWaterMark);
		sleep();
		// test a
		ArrayList<String> ids_tmp = (ArrayList<String>) ids.clone();
		Token token = null;
		for (int i = 0; i < 100; i++) {
			token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
					info.getUserid(), info.getHashpwd(), true, false);
			Assert.assertTrue(ids.contains(token.getTestrelay_3()));
			ids_tmp.remove(token.getTestrelay_3());
			if (ids_tmp.size() == 0) {
				break;
			}
		}
		Assert.assertEquals(ids_tmp.size(), 0, ids_tmp.toString());
		// test b
		serverCountHighWaterMark = "20";
		serverCountLowWaterMark = "20";
		addRelayHealthThreshold(type, scoreHighWaterMark, scoreLowWaterMark,
				serverCountHighWaterMark, serverCountLowWaterMark);
		sleep();

		token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
				info.getUserid(), info.getHashpwd(), false, false);
		RelyaConfigUtil.delete_Relaytypeconfig(TestSystemEnviroment
				.getTestDataFactory().getEnv(), servicegatewayUrl, type);

		Assert.assertEquals(token.getStatus(), 999);
	}

	/**
	 * Disabled. The type is named with "3" but registered with report flag "1", and has a single
	 * id, testrelay_id_2_1. No relay may be returned with only a config row, nor after adding a
	 * health row at 90. Once thresholds 90/80/1/1 exist, that id must be returned.
	 */
	@Test(description = "", groups = { "PRIVATE" }, enabled = false)
	public void check_token_add_table_relationship() throws APIException,
			IOException {
		RelyaConfigUtil.clear_all(TestSystemEnviroment.getTestDataFactory()
				.getEnv(), servicegatewayUrl, Tag_relay_);
		sleep();
		String ifReportStatus = "3";
		sleep();
		String type = Type_relay_ + ifReportStatus;
		String id = null;
		addRelaytypeconfig(type, "1", Tag_relay_ + ifReportStatus);

		ArrayList<String> ids = new ArrayList<String>();

		String tag = Relay_id_2_;
		id = tag + 1;
		ids.add(id);

		addFileRelayConfig(type, id, id, id + "_", "0");
		sleep();
		Token token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
				info.getUserid(), info.getHashpwd(), false, false);
		Assert.assertEquals(token.getStatus(), 0);
		Assert.assertNull(token.getTestrelay_3());

		addFileRelayHealthStatus(type, id, "0", "90");
		sleep();
		token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
				info.getUserid(), info.getHashpwd(), false, false);
		Assert.assertEquals(token.getStatus(), 0);
		Assert.assertNull(token.getTestrelay_3());

		String scoreHighWaterMark = "90";
		String scoreLowWaterMark = "80";
		String serverCountHighWaterMark = "1";
		String serverCountLowWaterMark = "1";
		addRelayHealthThreshold(type, scoreHighWaterMark, scoreLowWaterMark,
				serverCountHighWaterMark, serverCountLowWaterMark);
		sleep();

		token = ServiceGateWayApi.requsetToken(servicegatewayUrl,
				info.getUserid(), info.getHashpwd(), false, false);

		Assert.assertEquals(token.getStatus(), 0);
		Assert.assertNotNull(token.getTestrelay_3());
		Assert.assertEquals(token.getTestrelay_3(), id);

	}

}
