/*
 * Test helpers that read and overwrite columns of an account's Activation row, on a connection
 * obtained from DataBaseUtils with only the current test environment and no service gateway.
 * Setters run one update without checking its count; getters return the first matching row's
 * column as a String. Every method opens and closes its own connection, and every error is printed
 * and swallowed, so a failing getter returns null and get_Activation returns an empty or partly
 * filled map.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class ActivationUtil {

	public static void change_Activation_Packageid(String account, String packageid) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement("update Activation set packageid=? where Account =?");
			stmt.setString(1, packageid);
			stmt.setString(2, account);
			// The affected-row count is ignored, so an unknown account leaves the table unchanged
			// without any signal.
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

	/**
	 * 修改 Activation 表 的 areaid
	 * 
	 * @param account
	 * @param areaId
	 */
	public static void change_Activation_AreaId(String account, String areaId) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement("update Activation set areaId=? where Account =?");
			stmt.setString(1, areaId);
			stmt.setString(2, account);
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

	public static String get_Activation_AreaId(String account) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement("select areaId from  Activation where Account =?");
			stmt.setString(1, account);
			ResultSet rs = stmt.executeQuery();
			// Only the first row for the account is read; null is returned both when no row
			// matches and when the column itself is SQL NULL.
			if (rs.next()) {
				String value = rs.getString("areaId");
				return value;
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
		return null;
	}

	public static String get_Activation_Packageid(String account) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement("select packageid from  Activation where Account =?");
			stmt.setString(1, account);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				String value = rs.getString("packageid");
				return value;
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
		return null;
	}

	/**
	 * 查询account 的 CreatedAt 列 的值
	 * 
	 * @param account
	 * @return
	 */
	public static String get_Activation_CreatedAt(String account) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement("select CreatedAt from  Activation where Account =?");
			stmt.setString(1, account);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				// The column is returned through getString, so its text format is whatever the
				// JDBC driver produces for that column's type.
				String value = rs.getString("CreatedAt");
				return value;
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
		return null;
	}

	/**
	 * 查询account 的 ExpiredAt 列 的值
	 * 
	 * @param account
	 * @return
	 */
	public static String get_Activation_ExpiredAt(String account) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement("select ExpiredAt from  Activation where Account =?");
			stmt.setString(1, account);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				String value = rs.getString("ExpiredAt");
				return value;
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
		return null;
	}

	public static HashMap<String, String> get_Activation(String account) {
		// The map is created up front so callers receive a non-null map even when the query fails
		// or finds no row.
		HashMap<String, String> map = new HashMap<String, String>();
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			// All columns are selected, but only four are copied into the map below.
			stmt = conn.prepareStatement(" select * from  Activation where Account = ? ");
			stmt.setString(1, account);
			rs = stmt.executeQuery();
			if (rs.next()) {
				// Each column is stored under a key equal to its column name; a column holding SQL
				// NULL is stored as a null value, so containsKey is true while get returns null.
				map.put("ProvisionKey", rs.getString("ProvisionKey"));
				map.put("PackageId", rs.getString("PackageId"));
				map.put("PackageSetId", rs.getString("PackageSetId"));
				map.put("ExpiredAt", rs.getString("ExpiredAt"));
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
		return map;
	}
}
