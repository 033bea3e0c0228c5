/*
 * Loads an account's UserPastTree entries through getConnectionFromDriverManagerForSite_2 for a
 * caller-given environment and gateway, mapping each row into a UserPastTreeBean. Errors are
 * printed and swallowed, so an empty list means either no entries or a failed query.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.bean.UserPastTreeBean;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class UserPastTreeUtil {

	/**
	 * The query has no ORDER BY, so rows come back in whatever order the database returns.
	 */
	public static List<UserPastTreeBean> getUserPastTreeByAccount(TestEnv env, String servicegateway, String account) {
		PreparedStatement stmt = null;
		Connection conn = null;
		List<UserPastTreeBean> rsList = new ArrayList<UserPastTreeBean>();
		UserPastTreeBean userPastTreeBean = null;
		
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
			
			stmt = conn.prepareStatement("SELECT account, entryId, isFolder, entryName, parent, isLeaf from UserPastTree where account =? ");

			stmt.setString(1, account);

			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				
				userPastTreeBean = new UserPastTreeBean();
				// account is bound as a string but read back as a long. isFolder and isLeaf are
				// read with getInt, which yields 0 for a NULL column.
				userPastTreeBean.setAccount(rs.getLong("account"));
				userPastTreeBean.setEntryId(rs.getString("entryId"));
				userPastTreeBean.setIsFolder(rs.getInt("isFolder"));
				userPastTreeBean.setEntryName(rs.getString("entryName"));
				userPastTreeBean.setParent(rs.getString("parent"));
				userPastTreeBean.setIsLeaf(rs.getInt("isLeaf"));
				
				rsList.add(userPastTreeBean);
			}		
		}catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
				
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return rsList;
	}

}
