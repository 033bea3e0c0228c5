/*
 * Reads the LastAccessDate of a ShareFolderLastAccess row from the site database chosen by
 * servicegateway, matching both account and entry id. It returns that value as a string, or null
 * when no row matches or an error is printed.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class ShareFolderLastAccessUtil {

	public static String getShareFolderLastAccess(String servicegateway, String account,String entryId){
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		String lastAccessDate = null;
		
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
							TestSystemEnviroment.getTestDataFactory().getEnv(),
							servicegateway);
			stmt = conn.prepareStatement(" select * from ShareFolderLastAccess where account = ?  and entryid = ?");
			stmt.setString(1, account);
			stmt.setString(2, entryId);
			rs = stmt.executeQuery();

			// Only the first matching row is read; any further matches are ignored.
			if (rs.next()){
				lastAccessDate = rs.getString("LastAccessDate");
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

		return lastAccessDate;
	}

}
