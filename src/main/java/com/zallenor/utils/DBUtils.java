package com.zallenor.utils;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * JDBC helpers.
 */
public class DBUtils {

	/** Loads the driver class and opens a connection. */
	public static Connection getConnectionFromDriverManager(String driverClass, String url, String user,
			String password) throws SQLException {
		try {
			Class.forName(driverClass);
		} catch (ClassNotFoundException e) {
			throw new SQLException("JDBC driver not found: " + driverClass, e);
		}
		return DriverManager.getConnection(url, user, password);
	}

	/** Closes the result set, then the statement; either may be null. */
	public static void close(Statement stmt, ResultSet rs) throws SQLException {
		try {
			if (rs != null)
				rs.close();
		} finally {
			if (stmt != null)
				stmt.close();
		}
	}
}
