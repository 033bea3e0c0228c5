/*
 * Updates and reads UserServiceQuota columns for one account in the site database for tests. Most
 * methods take env and the service gateway explicitly. The void change_user_Packageid and
 * getUserServiceQuota instead take the environment from TestSystemEnviroment's test data factory.
 * Each call opens a connection, runs one parameterized statement on account, and closes the
 * connection and statement in finally. The boolean updates return true only when exactly one row
 * changed, and false otherwise, including when an exception is thrown.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class UserServiceQuotaUtil {

	/**
	 * Sets StorageType. Exceptions are dropped without printing, so a false result alone cannot
	 * distinguish a missing account from a connection failure.
	 */
	public static boolean change_StorageType(TestEnv env,
			String servicegateway, String account, String StorageType) {
		PreparedStatement stmt = null;
		Connection conn = null;
		boolean changeok = false;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(env,
							servicegateway);
			stmt = conn
					.prepareStatement("update UserServiceQuota set StorageType = ? where  account =? ");
			stmt.setString(1, StorageType);
			stmt.setString(2, account);
			int rc = stmt.executeUpdate();
			if (rc == 1) {
				changeok = true;
			}
		} catch (Throwable e) {
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return changeok;
	}

	/**
	 * Void variant: it takes the environment from the test data factory and passes a null service
	 * gateway. It cannot report whether any row was updated; errors are printed, not thrown.
	 */
	public static void change_user_Packageid(String account, String packageId) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(
							TestSystemEnviroment.getTestDataFactory().getEnv(),
							null);
			stmt = conn
					.prepareStatement("update UserServiceQuota set PackageId = ? where  account =? ");
			stmt.setString(1, packageId);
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

	/**
	 * Boolean counterpart of the void overload. The caller chooses env and the gateway, and the
	 * result is true only when exactly one row was updated.
	 */
	public static boolean change_user_Packageid(TestEnv env,
			String servicegateway, String account, String packageId) {
		PreparedStatement stmt = null;
		Connection conn = null;
		boolean changeok = false;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(env,
							servicegateway);
			stmt = conn
					.prepareStatement("update UserServiceQuota set PackageId = ? where  account =? ");
			stmt.setString(1, packageId);
			stmt.setString(2, account);
			int rc = stmt.executeUpdate();
			if (rc == 1) {
				changeok = true;
			}
		} catch (Throwable e) {
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return changeok;
	}

	/**
	 * Replaces featureList with the given string as a whole; nothing is merged with the existing
	 * value.
	 */
	public static boolean change_user_FeatureList(TestEnv env,
			String servicegateway, String account, String featureList) {
		PreparedStatement stmt = null;
		Connection conn = null;
		boolean changeok = false;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(env,
							servicegateway);
			stmt = conn
					.prepareStatement("update UserServiceQuota set featureList = ? where  account =? ");

			stmt.setString(1, featureList);
			stmt.setString(2, account);
			int rc = stmt.executeUpdate();
			if (rc == 1) {
				changeok = true;
			}
		} catch (Throwable e) {
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return changeok;
	}

	/**
	 * Sets both bandwidth columns in one statement, so they change together or not at all. Account
	 * is bound as a long here, unlike the String-keyed methods.
	 */
	public static boolean change_user_bandwidth(TestEnv env,
			String servicegateway, long account, long downloadBandwidth,
			long uploadBandwidth) {
		PreparedStatement stmt = null;
		Connection conn = null;
		boolean changeok = false;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(env,
							servicegateway);
			stmt = conn
					.prepareStatement("update UserServiceQuota set DownloadBandwidth = ?,UploadBandwidth=? where  account =? ");

			stmt.setLong(1, downloadBandwidth);
			stmt.setLong(2, uploadBandwidth);
			stmt.setLong(3, account);
			int rc = stmt.executeUpdate();
			if (rc == 1) {
				changeok = true;
			}
		} catch (Throwable e) {
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return changeok;
	}

	/**
	 * Sets Capacity, binding both the account and the value as longs. The same exactly-one-row
	 * rule decides the result.
	 */
	public static boolean change_capacity(TestEnv env, String servicegateway,
			long account, long capacity) {
		PreparedStatement stmt = null;
		Connection conn = null;
		boolean changeok = false;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(env,
							servicegateway);
			stmt = conn
					.prepareStatement("update UserServiceQuota set Capacity = ? where  account =? ");
			stmt.setLong(1, capacity);
			stmt.setLong(2, account);
			int rc = stmt.executeUpdate();
			if (rc == 1) {
				changeok = true;
			}
		} catch (Throwable e) {
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return changeok;
	}

	/**
	 * MaxFileSize is bound as a string, so the database's own conversion rules apply to the value.
	 */
	public static boolean change_MaxFileSize(TestEnv env,
			String servicegateway, String account, String maxFileSize) {
		PreparedStatement stmt = null;
		Connection conn = null;
		boolean changeok = false;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(env,
							servicegateway);
			stmt = conn
					.prepareStatement("update userservicequota set MaxFileSize = ? where  account =? ");

			stmt.setString(1, maxFileSize);
			stmt.setString(2, account);
			int rc = stmt.executeUpdate();
			if (rc == 1) {
				changeok = true;
			}
		} catch (Throwable e) {
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return changeok;
	}

	/**
	 * Unlike the other updates in this class, this one prints the stack trace of a failure before
	 * returning false.
	 */
	public static boolean change_PackageDisplay(TestEnv env,
			String servicegateway, String account, String packageDisplay) {
		PreparedStatement stmt = null;
		Connection conn = null;
		boolean changeok = false;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(env,
							servicegateway);
			stmt = conn
					.prepareStatement("update UserServiceQuota set PackageDisplay = ? where  account =? ");
			stmt.setString(1, packageDisplay);
			stmt.setString(2, account);
			int rc = stmt.executeUpdate();
			if (rc == 1) {
				changeok = true;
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
		return changeok;
	}

	/**
	 * Returns a map with the PackageDisplay and Expire keys taken from the first matching row.
	 * With no row the map is empty, never null.
	 */
	public static HashMap<String, String> getUserServiceQuota(
			String servicegateway, String account) {
		HashMap<String, String> map = new HashMap<String, String>();
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;

		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(
							TestSystemEnviroment.getTestDataFactory().getEnv(),
							servicegateway);
			String sql = " select * from UserServiceQuota where Account = ? ";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, account);
			rs = stmt.executeQuery();
			if (rs.next()) {
				map.put("PackageDisplay", rs.getString("PackageDisplay"));
				// Expire is cut to its first 19 characters. A null or shorter value throws, the
				// stack trace is printed, and the returned map keeps only PackageDisplay.
				map.put("Expire", rs.getString("Expire").substring(0, 19));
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
