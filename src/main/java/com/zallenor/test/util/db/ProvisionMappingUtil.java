/*
 * Reads, inserts and deletes rows of the PromotionMapping table in the database of the current
 * test environment. Each method opens its own connection through DataBaseUtils, using the
 * environment from TestSystemEnviroment, runs one statement and closes the connection in finally,
 * so calls share no connection. checkPromotionMapping adds a row for a SID only when none exists,
 * and defaultPromotionMapping reads the row stored under SID 0. Any Throwable from the statements
 * is caught and not rethrown, so callers get no failure signal.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class ProvisionMappingUtil {

	/**
	 * Inserts one row with all three values bound as strings; null manufacturer or product name
	 * are bound as SQL NULL.
	 */
	public static void insertPromotionMapping(String sid, String manufacturer,
			String productName) {
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			String sql = "INSERT INTO PromotionMapping (SID ,Manufacturer ,ProductName) VALUES (? , ? , ?)";
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment
							.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, sid);
			stmt.setString(2, manufacturer);
			stmt.setString(3, productName);
			stmt.execute();
		} catch (Throwable e) {
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
				// The five-second sleep runs after every insert, whether it succeeded or not, and
				// blocks the calling thread.
				Thread.sleep(5000L);
			} catch (SQLException | InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Runs the insert only when the lookup returns no row; that insert opens a second connection
	 * while this one is still open and adds its five-second pause.
	 */
	public static void checkPromotionMapping(String sid, String manufacturer,
			String productName) {
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment
							.getTestDataFactory().getEnv());
			stmt = conn
					.prepareStatement(" select * from PromotionMapping where SID = ? ");
			stmt.setString(1, sid);
			rs = stmt.executeQuery();
			if (!rs.next()) {
				insertPromotionMapping(sid, manufacturer, productName);
			}
		} catch (Throwable e) {

		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Keys are "manufacturer" and "productName"; if several rows have SID 0 the loop overwrites
	 * the entries, so the last row read wins, and with no row or on error the map is empty.
	 */
	public static Map<String, String> defaultPromotionMapping() {
		Map<String, String> promotionMapping = new HashMap<String, String>();
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment
							.getTestDataFactory().getEnv());
			stmt = conn
					.prepareStatement(" select * from PromotionMapping where SID = 0 ");
			rs = stmt.executeQuery();
			while (rs.next()) {
				promotionMapping
						.put("manufacturer", rs.getString("manufacturer"));
				promotionMapping.put("productName",
						rs.getString("productName"));
			}
		} catch (Throwable e) {

		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return promotionMapping;
	}

	/**
	 * Deletes every row whose sid equals the argument; a sid with no rows simply deletes nothing.
	 */
	public static void deletePromotionMappingBySid(String sid) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			String sql = "delete from PromotionMapping where sid=?";
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment
							.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, sid);
			stmt.execute();
		} catch (Throwable e) {
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
				Thread.sleep(5000L);
			} catch (SQLException | InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	public static void main(String[] args) {
		// Passing "0" with nulls creates a SID 0 row with null values when none exists yet.
		checkPromotionMapping("0", null, null);
	}

}
