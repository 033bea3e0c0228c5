/*
 * Queries and inserts rows of the RecycledLocations table on a connection chosen by test
 * environment and service gateway. Every method opens its own connection and copies each row into
 * a RecyledLocations bean, reading time, serialId, location1, location2 and IsFolder as strings. A
 * caller can combine getMaxSerialId with getRecyledLocations_by_max_than_serialId to fetch only
 * rows added after a recorded point. On any Throwable the stack trace is printed and the method
 * returns its default value: an empty list, null, 0 or false.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.bean.RecyledLocations;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class RecycledLocationsUtil {
	/**
	 * Finds recycled locations matching the given location pair in either order.
	 */
	public static ArrayList<RecyledLocations> getRecyledLocations(TestEnv env,
			String servicegateway, String location1, String location2) {
		// Stays empty when no row matches or the query fails.
		ArrayList<RecyledLocations> list = new ArrayList<RecyledLocations>();
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,
					servicegateway);
			// Binding location1 and location2 to both columns finds a pair stored in either order.
			// A row must match both sides of the pair.
			stmt = conn
					.prepareStatement("SELECT  *  from RecycledLocations (nolock) where  (location1 =? and location2=?) or (location1 =? and location2=?) ");
			stmt.setString(1, location1);
			stmt.setString(2, location2);
			stmt.setString(3, location2);
			stmt.setString(4, location1);
			ResultSet rs = stmt.executeQuery();
			RecyledLocations row = null;
			while (rs.next()) {
				// The bean is added to the list before its fields are set; the list holds the same
				// reference, so the result is unchanged.
				row = new RecyledLocations();
				list.add(row);
				row.setTime(rs.getString("time"));
				row.setSerialId(rs.getString("serialId"));
				row.setLocation1(rs.getString("location1"));
				row.setLocation2(rs.getString("location2"));
				row.setIsFolder(rs.getString("IsFolder"));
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

	/**
	 * Returns rows whose serialId is strictly greater than the argument; for example, passing 10
	 * returns rows 11 and up. The query has no ORDER BY, so row order is up to the database.
	 */
	public static ArrayList<RecyledLocations> getRecyledLocations_by_max_than_serialId(
			TestEnv env, String servicegateway, long serialId) {
		ArrayList<RecyledLocations> list = new ArrayList<RecyledLocations>();
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,
					servicegateway);
			stmt = conn
					.prepareStatement("SELECT  *  from RecycledLocations where  serialId > ?");
			stmt.setLong(1, serialId);
			ResultSet rs = stmt.executeQuery();
			RecyledLocations row = null;
			while (rs.next()) {
				row = new RecyledLocations();
				list.add(row);
				row.setTime(rs.getString("time"));
				row.setSerialId(rs.getString("serialId"));
				row.setLocation1(rs.getString("location1"));
				row.setLocation2(rs.getString("location2"));
				row.setIsFolder(rs.getString("IsFolder"));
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

	public static RecyledLocations getRecyledLocations_serialId(TestEnv env,
			String servicegateway, long serialId) {
		// Stays null when no row matches or the query fails.
		RecyledLocations row = null;
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,
					servicegateway);
			stmt = conn
					.prepareStatement("SELECT  *  from RecycledLocations where  serialId = ?");
			stmt.setLong(1, serialId);

			ResultSet rs = stmt.executeQuery();

			// If several rows share the serialId, each pass replaces the bean, so the last row
			// read is returned.
			while (rs.next()) {
				row = new RecyledLocations();
				row.setTime(rs.getString("time"));
				row.setSerialId(rs.getString("serialId"));
				row.setLocation1(rs.getString("location1"));
				row.setLocation2(rs.getString("location2"));
				row.setIsFolder(rs.getString("IsFolder"));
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

		return row;
	}

	/**
	 * Returns 0 both on error and for an empty table, so a 0 result does not tell the two apart.
	 */
	public static long getMaxSerialId(TestEnv env, String servicegateway) {
		Connection conn = null;
		PreparedStatement stmt = null;
		long maxSerialId;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,
					servicegateway);
			stmt = conn
					.prepareStatement("SELECT  max(SerialId) as SerialId FROM RecycledLocations ");
			ResultSet rs = stmt.executeQuery();
			// An aggregate query returns one row even on an empty table; there MAX is SQL NULL,
			// which getLong reads as 0.
			if (rs.next()) {
				maxSerialId = rs.getLong("SerialId");
				return maxSerialId;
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
		return 0;
	}

	/**
	 * Time is set by the database's getDate() and SerialId is not supplied by this insert. Returns
	 * true only when the driver reports exactly one affected row.
	 */
	public static boolean intsertRecycledLocations(TestEnv env,
			String servicegateway, String location1, String location2,
			int isFolder) {
		boolean changeok = false;
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,
					servicegateway);
			// Like the other queries, the table name is unqualified and uses the connection's
			// default database.
			stmt = conn
					.prepareStatement("INSERT INTO RecycledLocations (Time ,Location1 ,Location2 ,IsFolder) VALUES (getDate() ,? ,?,?)");
			stmt.setString(1, location1);
			stmt.setString(2, location2);
			// IsFolder is written as an int here, while the read methods return it as a string.
			stmt.setInt(3, isFolder);
			int rc = stmt.executeUpdate();

			changeok = (rc == 1);

		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return changeok;
	}
}
