/*
 * Rewrites one column of the BackupComputerTable rows selected by HomeFolderId in the
 * servicegateway database, connecting through
 * DataBaseUtils.getConnectionFromDriverManagerForSite_2 for the current test environment. Both
 * methods bind the new value as a string, update every matching row, and print but swallow any
 * failure.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class BackupComputerTableUtil {
	/**
	 * createdTime is bound with setString, so the text must be in a form the database accepts for
	 * CreatedTime; a rejected value ends in a printed stack trace and no change.
	 */
	public static void changeBackupComputerTable_CreatedTime_by_HomeFolderId(String servicegateway, String homeFolderId, String createdTime) {

		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),
					servicegateway);

			stmt = conn.prepareStatement("update  BackupComputerTable set CreatedTime=? where HomeFolderId = ? ");
			stmt.setString(1, createdTime);
			stmt.setString(2, homeFolderId);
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
	 * backupRule is stored as given in BackupRule for every row with this HomeFolderId.
	 */
	public static void changeBackupComputerTable_BackupRule_by_HomeFolderId(String servicegateway, String homeFolderId,
			String backupRule) {

		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),
					servicegateway);

			stmt = conn.prepareStatement("update  BackupComputerTable set BackupRule=? where HomeFolderId = ? ");
			stmt.setString(1, backupRule);
			stmt.setString(2, homeFolderId);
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
}
