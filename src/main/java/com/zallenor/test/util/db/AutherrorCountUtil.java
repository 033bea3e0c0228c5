/*
 * Clears and reads AuthErrorCount rows in the servicegateway database, taking the TestEnv as an
 * argument rather than from TestSystemEnviroment. Each method opens its own connection through
 * DataBaseUtils.getConnectionFromDriverManagerForSite_2, closes it in finally, and reports failure
 * only through its return value.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class AutherrorCountUtil {

	/**
	 * Empties the whole table and returns true only when at least one row was deleted, so an
	 * already empty table and a failed delete both yield false.
	 */
	public static boolean clearall(TestEnv env, String servicegateway) {
		boolean changeok = false;
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);

			stmt = conn.prepareStatement("DELETE FROM  AuthErrorCount");
			int rc = stmt.executeUpdate();
			changeok = (rc > 0);

		} catch (Throwable e) {
			// failures are ignored; changeok stays false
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
	 * Works like clearall but removes only the rows whose userid matches.
	 */
	public static boolean clearall_by_userid(TestEnv env, String servicegateway, String userid) {
		boolean changeok = false;
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);

			stmt = conn.prepareStatement("DELETE FROM  AuthErrorCount where userid=?");
			stmt.setString(1, userid);
			int rc = stmt.executeUpdate();
			changeok = (rc > 0);

		} catch (Throwable e) {
			// failures are ignored; changeok stays false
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
	 * Returns the Captcha of the first matching row. A null result means no row matched, the call
	 * failed, or the column held SQL NULL, since getString returns null for SQL NULL.
	 */
	public static String getCaptcha(TestEnv env, String servicegateway, String userid) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);

			stmt = conn.prepareStatement("select Captcha FROM  AuthErrorCount where userid=?");
			stmt.setString(1, userid);
			ResultSet rs = stmt.executeQuery();

			if (rs.next()) {

				return rs.getString("Captcha");

			}

		} catch (Throwable e) {
			// failures are ignored; null is returned
		} finally {

			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
