/*
 * Reads, deletes and changes the state of CompanionFileTable rows identified by origFileId and
 * type, in the site database chosen from the given test environment and service gateway. Each
 * method opens its own connection and closes it in a finally block. Errors are printed rather than
 * thrown, so the delete and state-change calls give callers no signal of success or of how many
 * rows they touched.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.bean.CompanionFileTable;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class CompanionFileTableUtil {

	public static CompanionFileTable getCompanionFileTable(TestEnv env,
			String servicegateway, String origFileId, String type) {

		CompanionFileTable row = new CompanionFileTable();
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,
					servicegateway);
			stmt = conn
					.prepareStatement("SELECT  *  from CompanionFileTable where  origFileId =? and type=?");
			stmt.setString(1, origFileId);
			stmt.setString(2, type);

			ResultSet rs = stmt.executeQuery();
			// Every matching row overwrites all fields of the same bean, so with two matches the
			// result holds the second row read. With no match, a bean on which no setter was
			// called is returned.
			while (rs.next()) {
				row.setOrigFileId(rs.getString("origFileId"));
				row.setType(rs.getString("type"));
				row.setCompanionID(rs.getString("companionID"));
				row.setIsOrigFile(rs.getString("isOrigFile"));
				row.setLocation1(rs.getString("location1"));
				row.setLocation2(rs.getString("location2"));
				row.setFileSize(rs.getString("fileSize"));
				row.setArguments(rs.getString("arguments"));
				row.setCreatedTime(rs.getString("createdTime"));
				row.setLastAccessTime(rs.getString("lastAccessTime"));
				row.setState(rs.getString("state"));
			}

		} catch (Throwable e) {
			e.printStackTrace();
			// Null marks a failure, which lets callers tell it apart from the no-row case above.
			row = null;
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return row;
	}

	public static void deleteCompanionFileTable(TestEnv env,
			String servicegateway, String origFileId, String type) {

		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,
					servicegateway);
			stmt = conn
					.prepareStatement("delete from CompanionFileTable where  origFileId =? and type=?");
			stmt.setString(1, origFileId);
			stmt.setString(2, type);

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

	public static void changeCompanionFileTableState(TestEnv env,
			String servicegateway, String origFileId, String type, String state) {

		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,
					servicegateway);
			stmt = conn
					.prepareStatement("Update CompanionFileTable set State =? Where  origFileId =? and type=?");
			// Parameter order follows the placeholders: state first, then origFileId and type.
			// Every row matching both keys gets the new State.
			stmt.setString(1, state);
			stmt.setString(2, origFileId);
			stmt.setString(3, type);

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
