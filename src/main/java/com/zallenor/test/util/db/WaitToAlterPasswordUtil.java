/*
 * Backdates the LastModified time of one WaitToAlterPassword row, found by transaction id, in the
 * database of the test data factory's environment.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.test.util.DateUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class WaitToAlterPasswordUtil {

	/**
	 * Reads LastModified, shifts it by minus expired_interval_sec in yyyy-MM-dd HH:mm:ss form, and
	 * writes it back on the same connection. With several rows, the last one read wins. The long
	 * interval is cast to int, so 3600 is passed as -3600, and values beyond int range wrap.
	 * Errors are printed, not thrown, and null is returned.
	 */
	public static String change_LastModified_expired(String txid,
			long expired_interval_sec) {
		String uri = null;
		PreparedStatement stmt = null;
		Connection conn = null;

		try {
			String time = null;
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment
							.getTestDataFactory().getEnv());
			String sql_query = "select LastModified from WaitToAlterPassword   where TxId = ? ";
			stmt = conn.prepareStatement(sql_query);
			stmt.setString(1, txid);
			ResultSet rs = stmt.executeQuery();

			while (rs.next()) {
				time = rs.getString("LastModified");
			}
			// move LastModified back so the pending request counts as expired
			time = DateUtilities.add_sec(time, "yyyy-MM-dd HH:mm:ss",
					(int) -expired_interval_sec);

			// The select statement is closed before stmt is reassigned, because finally closes
			// only the last statement held. The connection stays open for the update.
			DataBaseUtils.close(null, stmt);
			String sql = "update WaitToAlterPassword set LastModified=? where TxId = ? ";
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

}
