/*
 * Clears a test account's entries from the UserActionLog table on the database picked by the given
 * service gateway. The same account is bound to both placeholders, so rows where it is either the
 * acting or the owning account are removed; errors are printed and swallowed.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.test.constant.TestConstantCollection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class UserActionLogUtil implements TestConstantCollection {
	public static void deleteUserActionLog(String servicewateway,String account){
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), servicewateway);
			stmt = conn.prepareStatement("delete from UserActionLog where actionAccount =? or ownerAccount=?");
			stmt.setString(1,account);
			stmt.setString(2,account);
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
