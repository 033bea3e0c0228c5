/*
 * Loads the refill-log rows for one account and refill type from the lab database into
 * UserRightChangeLog beans, one bean per row, for tests to inspect.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.bean.UserRightChangeLog;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class UserRightChangeLogUtil {

	/**
	 * The returned list is never null. It is empty when nothing matches, and after an exception it
	 * holds the rows mapped before the failure, with the stack trace printed.
	 */
	public static ArrayList<UserRightChangeLog> getUserRightChangeLog(
			long account, String reFillType) {

		// A null refill type falls back to "6". Any other value, including an empty string, is
		// queried as given.
		if (reFillType == null) {
			reFillType = "6";
		}

		ArrayList<UserRightChangeLog> logs = new ArrayList<UserRightChangeLog>();
		UserRightChangeLog bean = null;

		PreparedStatement stmt = null;
		Connection conn = null;

		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestEnv.lab);
			String sql_query = "SELECT * FROM UserRightChangeLog  where Account =? and ReFillType=?";
			stmt = conn.prepareStatement(sql_query);
			stmt.setLong(1, account);
			stmt.setString(2, reFillType);
			ResultSet rs = stmt.executeQuery();

			while (rs.next()) {
				bean = new UserRightChangeLog();
				bean.setAccount(rs.getInt("Account"));
				bean.setRefillcode(rs.getString("ReFillCode"));
				bean.setRfb_batchid(rs.getInt("RFB_batchID"));
				bean.setRfb_packagesetid(rs.getInt("RFB_PackageSetID"));
				bean.setRfb_packageid(rs.getInt("RFB_PackageID"));
				bean.setRfb_expired(rs.getString("Rfb_expired"));
				bean.setRfb_size(rs.getInt("RFB_Size"));
				bean.setRefilltype(rs.getString("ReFillType"));
				bean.setRefillat(rs.getString("ReFillAt"));
				bean.setRfa_batchid(rs.getInt("RFA_batchID"));
				bean.setRfa_packagesetid(rs.getInt("RFA_PackageSetID"));
				bean.setRfa_packageid(rs.getInt("RFA_PackageID"));
				bean.setRfa_expired(rs.getString("RFA_Expired"));
				bean.setRfa_size(rs.getInt("RFA_Size"));
				logs.add(bean);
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

		return logs;
	}

}
