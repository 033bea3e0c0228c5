/*
 * Looks up one row of a suffixed FileDistribution table by fileid, optionally narrowed by version
 * and csid. It copies four columns of the first match into a map keyed by column name.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class FileDistributionUtil {
	/**
	 * 得到FileDistribution文件信息
	 * @param suffixName 后缀名
	 * @param fileid
	 * @return
	 */
	public static Map<String, String> getUserFileTable(TestEnv env,String suffixName, String fileid,String csid,String version) {
		Map<String, String> tmpMap = new HashMap<String, String>();
		PreparedStatement stmt = null;
		Connection conn = null;
				 
		try {
			int i = 1;
			// The table name is built from the suffix, so suffixName "3" queries
			// FileDistribution_3.
			StringBuilder sb = new StringBuilder();
			sb.append("SELECT * ");
			sb.append("from FileDistribution");
			sb.append("_");
			sb.append(suffixName);
			
			sb.append(" where ");
			sb.append("fileid =?");
			// Clauses are appended in the same order the parameters are bound below: fileid, then
			// version, then csid.
			if(version !=null ){
			sb.append(" and version =?");
			}
			
			if(csid !=null ){
			sb.append(" and csid =?");
			}
			
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,null);
			stmt = conn.prepareStatement(sb.toString());
			// Index i follows the optional clauses. With version null and csid "x", fileid binds
			// at 1 and csid at 2.
			stmt.setString(i, fileid);
			if(version !=null ){
				i++;
				stmt.setString(i, version);
			}
			
			if(csid !=null ){
				i++;
				stmt.setString(i, csid);
			}
			ResultSet rs = stmt.executeQuery();
			// Only the first row is read; an empty map means no match or a failed query.
			if (rs.next()) {
				tmpMap.put("FileID", rs.getString("FileID"));
				tmpMap.put("Version", rs.getString("Version"));
				tmpMap.put("DriveGroupID", rs.getString("DriveGroupID"));
				tmpMap.put("CSID", rs.getString("CSID"));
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
		return tmpMap;
	}
}
