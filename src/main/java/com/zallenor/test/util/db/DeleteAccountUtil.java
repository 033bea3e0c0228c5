/*
 * Removes everything stored for one account from eight tables of a site database, picked by the
 * given service gateway and the current test environment. It runs one DELETE per table, in a fixed
 * order over a single connection, and prints each statement's affected row count.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DeleteAccountUtil {

	public static void delete_ominstore_user(String sg,String account) {
		
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory().getEnv(),sg);
			
			 
			// Each statement has the account as its only parameter, so one loop can bind and run
			// them all alike.
			String[] sqls = { "DELETE FROM UserFileTable WHERE Account= ?",
					"DELETE FROM UserFolderTable WHERE Account= ?",
					"DELETE FROM AccountInfo WHERE Account= ?","DELETE FROM UserServiceQuota WHERE Account= ?",
					"DELETE FROM UserQuotaTable WHERE Account= ?","DELETE FROM TokenTable WHERE Account= ?",
					"DELETE FROM AccountServiceState WHERE Account= ?","DELETE FROM AuthDomainUniqueId WHERE Account= ?"};

			// The try wraps the whole loop, so if one table's delete throws, the tables after it
			// in the array are not touched.
			for (String sql : sqls) {
				stmt = conn.prepareStatement(sql);
				stmt.setString(1, account);
				int rc = stmt.executeUpdate();
				// Closing each statement inside the loop leaves only the last one open for the
				// finally block to close.
				DataBaseUtils.close(stmt);
				System.out.println(rc);
			}

			
		} catch (Throwable e) {
		 
		} finally {
			try {
				DataBaseUtils.close(conn,stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

	 


}
