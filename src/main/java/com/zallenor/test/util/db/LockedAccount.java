/*
 * Inserts and deletes LockedAccount rows through the site connection obtained for env and
 * servicegateway, and reports whether exactly one row changed. Each method opens and closes its
 * own connection, and prints rather than rethrows any failure, which then yields false.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class LockedAccount { 
	
	/**
	 * Modifiedtime comes from the database's getDate(), not the Java clock; true means the insert
	 * reported one row.
	 */
	public static boolean intsertLockedAccount(TestEnv env, String servicegateway, long Account) {
		boolean changeok = false;
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);

			stmt = conn.prepareStatement("INSERT INTO LockedAccount (Account,Modifiedtime)VALUES(?,getDate())");
			stmt.setLong(1, Account);
			int rc = stmt.executeUpdate();
			changeok = rc == 1;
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
	 * Deletes every row for the account; if several rows match they are all removed, yet the
	 * result is false.
	 */
	public static boolean deleteLockedAccount(TestEnv env, String servicegateway, long account) {
		boolean changeok = false;
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);
			stmt = conn.prepareStatement("delete from LockedAccount where account =?");
			stmt.setLong(1, account);
			int rc = stmt.executeUpdate();
			changeok = rc == 1;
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
	 * Empties the table. The result is true only when the table held exactly one row, so an empty
	 * table and a table with two rows both give false.
	 */
	public static boolean deleteLockedAllAccount(TestEnv env, String servicegateway) {
		boolean changeok = false;
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);
			stmt = conn.prepareStatement("delete from LockedAccount");

			int rc = stmt.executeUpdate();
			changeok = rc == 1;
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
}
