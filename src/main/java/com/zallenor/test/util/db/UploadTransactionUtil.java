/*
 * Reads two stored location columns of an upload transaction, from the site database for the given
 * environment and gateway. One method returns Location1 and Location2, the other OrgLocation1 and
 * OrgLocation2. Both share one shape: the list stays empty when no row matches or the query fails
 * first, and after a successful read it holds the two values in column order.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class UploadTransactionUtil {

	public static ArrayList<String> getUploadTransactionUrl(TestEnv env,
			String servicegateway, String uploadTransaction) {
		ArrayList<String> list = new ArrayList<String>();
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,
					servicegateway);
			stmt = conn
					.prepareStatement("SELECT  Location1,Location2  from UploadTransaction where  TransactionId =?  ");
			stmt.setString(1, uploadTransaction);
			ResultSet rs = stmt.executeQuery();
			// Only the first row is used. Each location is added even when null, so index 0 and
			// index 1 match the first and second column.
			if (rs.next()) {
				String location1 = rs.getString("Location1");
				list.add(location1);
				String location2 = rs.getString("Location2");
				list.add(location2);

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
		return list;
	}

	public static ArrayList<String> getUploadTransactionOrgLocation(
			TestEnv env, String servicegateway, String uploadTransaction) {
		ArrayList<String> list = new ArrayList<String>();
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,
					servicegateway);
			stmt = conn
					.prepareStatement("SELECT  OrgLocation1,OrgLocation2  from UploadTransaction where  TransactionId =?  ");
			stmt.setString(1, uploadTransaction);
			ResultSet rs = stmt.executeQuery();
			// Uses the same two-entry layout as getUploadTransactionUrl, here for the original
			// locations.
			if (rs.next()) {
				String orgLocation1 = rs.getString("OrgLocation1");
				list.add(orgLocation1);
				String orgLocation2 = rs.getString("OrgLocation2");
				list.add(orgLocation2);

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
		return list;
	}
}
