package com.zallenor.qed.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.testdata.TestDataFactory;
import com.zallenor.qed.testdata.TestSystemEnviroment;

/**
 * JDBC connections to the databases of an environment, from its settings:
 * db.&lt;name&gt;.url, db.&lt;name&gt;.user and db.&lt;name&gt;.password. The site (area) database
 * is chosen by the service gateway's host (db.site.&lt;host&gt;, else db.site.default), the
 * metadata database by the metadata server's host (db.meta.&lt;host&gt;, else db.meta.default).
 * A null environment means the current one.
 */
public class DataBaseUtils {

	/**
	 * The gateway may be given as a URL or as host[:port]; see connectByHost.
	 */
	public static Connection getConnectionFromDriverManagerForSite_2(TestEnv env, String servicegateway)
			throws SQLException {
		return connectByHost(env, "site", servicegateway);
	}

	public static Connection getConnectionFromDriverManagerForSite_Meta(TestEnv env, String metadataHost)
			throws SQLException {
		return connectByHost(env, "meta", metadataHost);
	}

	public static Connection getConnectionFromDriverManager_One(TestEnv env) throws SQLException {
		return connect(env, "one");
	}

	public static Connection getConnectionFromDriverManager_ManagerStudio(TestEnv env) throws SQLException {
		return connect(env, "managerstudio");
	}

	public static Connection getConnectionFromDriverManager_privateCloud(TestEnv env) throws SQLException {
		return connect(env, "privatecloud");
	}

	public static Connection getConnectionFromDriverManagerForEeeArena(TestEnv env) throws SQLException {
		return connect(env, "eeearena");
	}

	public static Connection getConnectionFromDeviceManager(TestEnv env) throws SQLException {
		return connect(env, "devicemanager");
	}

	public static void close(Connection conn, Statement stmt) throws SQLException {
		close(conn, stmt, null);
	}

	/**
	 * Closes whatever is not null: the result set, then the statement, then the connection. All
	 * three are tried; the first failure is thrown afterwards.
	 */
	public static void close(Connection conn, Statement stmt, ResultSet rs) throws SQLException {
		// Only the first failure is thrown; later ones are dropped.
		SQLException failure = null;
		try {
			// Dependent objects are closed before their owner: result set, then statement, then
			// connection.
			close(rs);
		} catch (SQLException e) {
			failure = e;
		}
		try {
			close(stmt);
		} catch (SQLException e) {
			failure = failure == null ? e : failure;
		}
		try {
			if (conn != null) {
				conn.close();
			}
		} catch (SQLException e) {
			failure = failure == null ? e : failure;
		}
		if (failure != null) {
			throw failure;
		}
	}

	public static void close(Statement stmt) throws SQLException {
		if (stmt != null) {
			stmt.close();
		}
	}

	public static void close(ResultSet rs) throws SQLException {
		if (rs != null) {
			rs.close();
		}
	}

	private static TestDataFactory getFactory(TestEnv env) {
		// Creates the current factory on first use if none exists yet.
		TestDataFactory current = TestSystemEnviroment.getTestDataFactory();
		// Any other environment gets a new factory on every call; it is not cached and does not
		// replace the current one.
		if (env == null || env == current.getEnv()) {
			return current;
		}
		return new TestDataFactory(env);
	}

	/**
	 * Connects to db.&lt;kind&gt;.&lt;host&gt; when the settings name that host (with its port, or
	 * without), else to db.&lt;kind&gt;.default.
	 */
	private static Connection connectByHost(TestEnv env, String kind, String address) throws SQLException {
		TestDataFactory factory = getFactory(env);
		// A null address leaves the host empty, which always ends in the default settings.
		String host = address == null ? "" : address.trim();
		int scheme = host.indexOf("://");
		if (scheme >= 0) {
			host = host.substring(scheme + 3);
		}
		int slash = host.indexOf('/');
		if (slash >= 0) {
			host = host.substring(0, slash);
		}
		int colon = host.lastIndexOf(':');
		// The host with its port comes first, so a port-specific setting wins over a host-only
		// one.
		String[] names = { host, colon >= 0 ? host.substring(0, colon) : host };
		for (String name : names) {
			// Empty names are skipped, so a key like "db.site..url" is never looked up.
			if (name.length() > 0 && factory.getSettingValue("db." + kind + "." + name + ".url") != null) {
				return connect(factory, kind + "." + name);
			}
		}
		// When the default has no url either, connect throws SQLException.
		return connect(factory, kind + ".default");
	}

	private static Connection connect(TestEnv env, String name) throws SQLException {
		return connect(getFactory(env), name);
	}

	private static Connection connect(TestDataFactory factory, String name) throws SQLException {
		String url = factory.getSettingValue("db." + name + ".url");
		// Only the url is required; user and password are passed on even when they are null.
		if (url == null) {
			throw new SQLException("no setting db." + name + ".url for " + factory.getEnv());
		}
		return DriverManager.getConnection(url, factory.getSettingValue("db." + name + ".user"),
				factory.getSettingValue("db." + name + ".password"));
	}
}
