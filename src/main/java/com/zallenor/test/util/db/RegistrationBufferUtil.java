/*
 * Reads, backdates and deletes rows of the RegistrationBuffer table. Most methods connect through
 * getConnectionFromDriverManager_One for the current test environment;
 * getPrivateCloudRegistrationBuffer uses the private-cloud connection instead. Each method opens
 * and closes its own connection and prints any Throwable instead of rethrowing it. The two lookups
 * return the first matching column value, or null when no row matches or the query fails.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.test.util.DateUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class RegistrationBufferUtil {

	/**
	 * Reads the row's ModifiedAt, moves it back by expired_interval_sec seconds and writes it back
	 * on the same connection; for example, 3600 backdates the stamp by one hour.
	 */
	public static String change_LastModified_expired(String txid,
			long expired_interval_sec) {
		String uri = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			String time = null;
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment
							.getTestDataFactory().getEnv());

			String sql_query = "select ModifiedAt from RegistrationBuffer  where TxId = ? ";
			stmt = conn.prepareStatement(sql_query);
			stmt.setString(1, txid);
			ResultSet rs = stmt.executeQuery();
			// With several rows for the TxId the last value read is used; with none, time stays
			// null when passed to add_sec.
			while (rs.next()) {
				time = rs.getString("ModifiedAt");
			}

			// The negated interval is cast to int, so intervals outside int range do not keep
			// their value.
			time = DateUtilities.add_sec(time, "yyyy-MM-dd HH:mm:ss",
					(int) -expired_interval_sec);

			// Only the statement is closed here, so the connection stays open for the update that
			// follows.
			DataBaseUtils.close(null, stmt);

			String sql = "update RegistrationBuffer set ModifiedAt=? where TxId = ? ";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, time);
			stmt.setString(2, txid);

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

		return uri;
	}

	/**
	 * Deletes every row with this TxId; a TxId with no rows deletes nothing.
	 */
	public static String deleteRegistrationBuffer(String txid) {
		String uri = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment
							.getTestDataFactory().getEnv());
			String sql = "delete from  RegistrationBuffer  where TxId = ? ";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, txid);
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

		return uri;
	}

	/**
	 * Deletes every row with this UserId, which may cover several TxIds.
	 */
	public static String deleteRegistrationBuffer_by_userid(String userId) {
		String uri = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment
							.getTestDataFactory().getEnv());
			String sql = "delete from  RegistrationBuffer  where UserId = ? ";
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, userId);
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

		return uri;
	}

	/**
	 * Returns the txid of the first row for the account; with several rows and no ORDER BY, which
	 * row comes first is up to the database.
	 */
	public static String getPrivateCloudRegistrationBuffer(String account) {
		String txid = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManager_privateCloud(TestSystemEnviroment
							.getTestDataFactory().getEnv());
			stmt = conn
					.prepareStatement("select txid from RegistrationBuffer where account = ?");
			stmt.setString(1, account);
			rs = stmt.executeQuery();
			if (rs.next()) {
				txid = rs.getString("txid");
				return txid;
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
		return txid;
	}

	/**
	 * Returns the sid column of the first row for the user, or null when there is none.
	 */
	public static String getRegistrationBufferWithUserId(String userId) {
		String txid = null;
		Connection conn = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment
							.getTestDataFactory().getEnv());
			stmt = conn
					.prepareStatement("select sid from RegistrationBuffer where userId = ?");
			stmt.setString(1, userId);
			rs = stmt.executeQuery();
			if (rs.next()) {
				txid = rs.getString("sid");
				return txid;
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
		return txid;
	}

}
