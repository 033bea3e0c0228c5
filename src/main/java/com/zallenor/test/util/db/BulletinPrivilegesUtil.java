/*
 * Inserts one BulletinPrivileges row per call through a
 * DataBaseUtils.getConnectionFromDriverManagerForSite_2 connection for the current test
 * environment, printing and swallowing any failure.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class BulletinPrivilegesUtil {

	public static void add(String account, String entryId, String isFolder, String authorities) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {

			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), "");
			// Bracketed column names and getdate() are SQL Server syntax. createTime takes the
			// database server's clock rather than a parameter, and the four arguments fill the
			// placeholders in order.
			stmt = conn.prepareStatement(
					"INSERT INTO  BulletinPrivileges ([Account],[EntryId],[IsFolder],[authorities],[createTime]) VALUES  (?,?,?,?,getdate())");
			stmt.setString(1, account);
			stmt.setString(2, entryId);
			stmt.setString(3, isFolder);
			stmt.setString(4, authorities);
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
