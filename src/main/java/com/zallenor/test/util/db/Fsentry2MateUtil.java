/*
 * Reads FsEntry2Mate rows for one account and entry from the site database chosen by the service
 * gateway and current test environment. Each row becomes a map of six lowercase keys, collected in
 * query order, and the connection is closed in finally.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fsentry2MateUtil {
	
	
	public static ArrayList<Map> getFsEntry2Mate(String servicegateway ,String account, String entryId) {
		List<Map> list =new ArrayList<Map>();
		PreparedStatement stmt = null;
		Connection conn = null;
		try{
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),servicegateway);
			// Both account and EntryId must match, so the result lists all mate rows of that
			// entry.
			stmt = conn.prepareStatement("SELECT * FROM FsEntry2Mate where Account = ? and EntryId = ?");
			stmt.setString(1, account);
			stmt.setString(2, entryId);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				// one map per row
				Map<String, String> map = new HashMap<String, String>();
				map.put("account",rs.getString("account"));
				map.put("mateaccount", rs.getString("mateaccount"));
				map.put("entryid", rs.getString("entryid"));
				map.put("isfolder", rs.getString("isfolder"));
				map.put("privilege", rs.getString("privilege"));
				map.put("anonymous", rs.getString("anonymous"));
				list.add(map);
			}
		}catch (Throwable e){
			e.printStackTrace();
		}finally{
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// The cast holds because list was created as an ArrayList; it is empty when no row matched
		// or the query failed.
		return (ArrayList)list;
	}

}
