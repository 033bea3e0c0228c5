/*
 * Looks up a userIdTx record by its source user id and copies its columns, as strings, into a map
 * for test checks.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class UserIdTxUtil {
	/**
	 * Gives an empty map when nothing matches or the query throws, because the map is created
	 * before the try block and errors are only printed.
	 */
	public static HashMap<String,String> getUserIdTx_withOldUserId(String userid){
		HashMap<String,String> map=new HashMap<String,String>();
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(" select * from userIdTx where srcUserid = ? ");
			stmt.setString(1, userid);
			rs = stmt.executeQuery();
			// Only the first matching row is read; later rows for the same source id are ignored.
			if(rs.next()){
				map.put("id", rs.getString("account"));
				map.put("srcUserId", rs.getString("srcUserId"));
				map.put("dstUserId", rs.getString("dstUserId"));
				map.put("account", rs.getString("account"));
				map.put("sid", rs.getString("sid"));
				map.put("remoteIp", rs.getString("remoteIp"));
				map.put("actionURL", rs.getString("actionURL"));
				map.put("createdTime", rs.getString("createdTime"));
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
		return map;
	}
}
