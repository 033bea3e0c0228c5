/*
 * Test-data helpers that delete or read AuthDomainUniqueId rows, in pairs that differ only in
 * which database they reach. The _area methods connect through
 * DataBaseUtils.getConnectionFromDriverManagerForSite_2 with the caller's servicegateway, while
 * the _ONE and _oneDB methods use getConnectionFromDriverManager_One; both take the environment
 * from TestSystemEnviroment. Deletes match either the account or the domainUniqueId column, and
 * the two readers return the first row for an account as a map. Every method opens and closes its
 * own connection and prints, rather than throws, any failure.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class AuthDomainUniqueIdUtil {

	/**
	 * Removes all rows for accountid in the servicegateway database; callers learn neither the row
	 * count nor whether it failed.
	 */
	public static void delete_AuthDomainUniqueId_area(String servicegateway, String accountid) {

		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),
					servicegateway);

			stmt = conn.prepareStatement("delete from AuthDomainUniqueId   where account =?");
			stmt.setString(1, accountid);
			stmt.executeUpdate();
			// The statement is closed as soon as the delete has run, and it is handed to
			// DataBaseUtils.close again in finally along with the connection.
			DataBaseUtils.close(stmt);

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

	/**
	 * Same delete as delete_AuthDomainUniqueId_area, sent through the _One connection instead of a
	 * servicegateway one.
	 */
	public static void delete_AuthDomainUniqueId_ONE(String accountid) {

		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());

			stmt = conn.prepareStatement("delete from AuthDomainUniqueId   where account =?");
			stmt.setString(1, accountid);
			stmt.executeUpdate();
			DataBaseUtils.close(stmt);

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

	/**
	 * Keys the delete on domainUniqueId, so every account row sharing that value is removed at
	 * once.
	 */
	public static void delete_AuthDomainUniqueId_area_DomainUniqueId(String servicegateway, String domainUniqueId) {

		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),
					servicegateway);

			stmt = conn.prepareStatement("delete from AuthDomainUniqueId   where domainUniqueId =?");
			stmt.setString(1, domainUniqueId);
			stmt.executeUpdate();
			DataBaseUtils.close(stmt);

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

	/**
	 * The domainUniqueId delete, run against the _One connection.
	 */
	public static void delete_AuthDomainUniqueId_ONE_domainUniqueId(String domainUniqueId) {

		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());

			stmt = conn.prepareStatement("delete from AuthDomainUniqueId   where domainUniqueId =?");
			stmt.setString(1, domainUniqueId);
			stmt.executeUpdate();
			DataBaseUtils.close(stmt);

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

	/**
	 * Returns Account, AuthDomain and DomainUniqueId from the first matching row under the
	 * lower-case keys account, authdomain and domainuniqueid; the map is empty when nothing
	 * matches or the query fails.
	 */
	public static HashMap<String, String> getAuthDomainUniqueId_area(String servicegateway, String account) {

		HashMap<String, String> map = new HashMap<String, String>();
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),
					servicegateway);
			stmt = conn.prepareStatement(" select * from AuthDomainUniqueId where Account = ? ");
			stmt.setString(1, account);

			rs = stmt.executeQuery();

			if (rs.next()) {
				map.put("account", rs.getString("Account"));
				map.put("authdomain", rs.getString("AuthDomain"));
				map.put("domainuniqueid", rs.getString("DomainUniqueId"));
				// finally closes the connection and statement before the caller receives the map.
				return map;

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

	/**
	 * Mirrors getAuthDomainUniqueId_area, including its map keys, but reads through the _One
	 * connection.
	 */
	public static HashMap<String, String> getAuthDomainUniqueId_oneDB(String account) {

		HashMap<String, String> map = new HashMap<String, String>();
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(" select * from AuthDomainUniqueId where Account = ? ");
			stmt.setString(1, account);

			rs = stmt.executeQuery();

			if (rs.next()) {
				map.put("account", rs.getString("Account"));
				map.put("authdomain", rs.getString("AuthDomain"));
				map.put("domainuniqueid", rs.getString("DomainUniqueId"));
				return map;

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
