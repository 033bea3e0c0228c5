/*
 * Reads and deletes TokenTable rows on the site database for a gateway. getTokentime takes the
 * environment from the test data factory, while delete_TokenTable takes it from its caller.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TokenUtil {

	public static String getTokentime(String sq, String token) {
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs;
		String time = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory().getEnv(), sq);
			stmt = conn.prepareStatement("SELECT  Time  FROM  TokenTable where token=?");
			stmt.setString(1, token);
			rs = stmt.executeQuery();
			// Only the first matching row is read. time stays null both when no row matches and
			// when the query fails, so null alone does not show which one happened.
			if (rs.next()) {
				time = rs.getString("Time");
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
		return time;
	}

	public static int delete_TokenTable(TestEnv env, String servicegateway,
			String account) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,
					servicegateway);
			stmt = conn
					.prepareStatement("delete from TokenTable where account=?");
			stmt.setString(1, account);
			// Returns the number of deleted rows, which may be 0 or several for one account, or -1
			// after a failure.
			int rc = stmt.executeUpdate();
			return rc;
		} catch (Throwable e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
