/*
 * Test helpers that read and rewrite fields of AccountServiceState rows, keyed by account and, for
 * most methods, service id, on a connection obtained for the current test environment and a given
 * service gateway. Each call opens its own connection, runs one prepared statement and closes
 * everything in finally, so there is no shared state or required call order. Writers assert that
 * exactly one row changed; three of them turn any error into a test failure, while clearUserstate
 * only prints it. Readers return the first matching value, or null when no row matches or the
 * query fails.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.testng.Assert;

public class AccountServiceStateUtil {
	
	public static void changeExtensionStateStartTime(String servicegateway, String account, String date, String serviceId) {
		PreparedStatement stmt=null;
		Connection conn = null;
		try {
			conn=DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegateway);
			stmt = conn.prepareStatement("update  AccountServiceState set ExtensionStateStartTime=? where Account = ? and serviceId=?");
			stmt.setString(1, date);
			stmt.setString(2, account);
			stmt.setString(3, serviceId);
			int rc = stmt.executeUpdate();
			// The assertion fails unless exactly one row is updated; the Throwable handler below
			// prints the error and then fails the calling test.
			Assert.assertEquals(rc, 1);
			
		} catch (Throwable e) {
			e.printStackTrace();
			// Assert.fail raises a test failure carrying the original exception as its cause; the
			// finally block still runs and closes the connection as that failure propagates.
			Assert.fail(e.getMessage(), e);
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}	
	}
	
	/**
	 * 按照account清除用户
	 * @param servicegateway
	 * @param account
	 */
	public static void clearUserstate(String servicegateway, String account) {
		PreparedStatement stmt=null;
		Connection conn = null;
		try {
			conn=DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegateway);
			// Every row of the account is deleted regardless of service id, so with two service
			// rows the count is 2 and the assertion below fails.
			stmt = conn.prepareStatement("delete from  AccountServiceState   where Account = ?  ");
			stmt.setString(1, account);
			int rc = stmt.executeUpdate();
			// An assertion error here is caught by the Throwable handler below and only printed,
			// because that handler does not call Assert.fail; the caller carries on.
			Assert.assertEquals(rc, 1);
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
	 * update a user's changeDate
	 * @param servicegateway
	 * @param account
	 * @param changeDate
	 * @param serviceId
	 */
	public static void changechangeDate(String servicegateway, String account, String changeDate, String serviceId) {
		PreparedStatement stmt=null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegateway);
			stmt = conn.prepareStatement("update  AccountServiceState set changeDate=? where Account = ? and serviceId=?");
			stmt.setString(1, changeDate);
			stmt.setString(2, account);
			stmt.setString(3, serviceId);
			int rc = stmt.executeUpdate();
			// A mismatch here is printed and then fails the calling test through the catch below.
			Assert.assertEquals(rc, 1);
		} catch (Throwable e) {
			e.printStackTrace();
			Assert.fail(e.getMessage(), e);
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}	
	}
	/**
	 * update a user's serviceId
	 * @param servicegateway
	 * @param account
	 * @param serviceId
	 */
	public static void changeserviceId(String servicegateway, String account, String serviceId) {
		PreparedStatement stmt=null;
		Connection conn = null;
		try {
			conn=DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegateway);
			// The where clause has no service id, so every row of the account gets the new id;
			// with two rows both are changed before the assertion fails the test.
			stmt= conn.prepareStatement("update  AccountServiceState set serviceId=? where Account = ?  ");
			
			// JDBC binds by index, so setting index 2 before index 1 is harmless: index 1 is the
			// new service id and index 2 the account.
			stmt.setString(2, account);
			stmt.setString(1, serviceId);
			int rc=stmt.executeUpdate();
			Assert.assertEquals(rc, 1);
		} catch (Throwable e) {
			e.printStackTrace();
			Assert.fail(e.getMessage(), e);
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}	
	}
	/**
	 * get a user's ExtensionStateStartTime
	 * @param servicegateway
	 * @param account
	 * @param serviceId
	 * @return
	 */
	public static String getExtensionStateStartTime(String servicegateway, String account, String serviceId) {
		PreparedStatement stmt=null;
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn=DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegateway);
			stmt = conn.prepareStatement("select ExtensionStateStartTime from  AccountServiceState  where Account = ? and serviceId=?");
			
			stmt.setString(1, account);
			stmt.setString(2, serviceId);
			
			 rs=stmt.executeQuery();
			// Only the first matching row is read; if none exists the method falls through to
			// return null, the same result as a query error.
			if (rs.next()) {
				String value = rs.getString("ExtensionStateStartTime");
				return value;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				// The result set is handed to close along with the connection and statement.
				DataBaseUtils.close(conn, stmt, rs);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}	
		return null;
	}
	/**
	 * get a user's ChangeDate
	 * @param servicegateway
	 * @param account
	 * @param serviceId
	 * @return
	 */
	public static String getChangeDate(String servicegateway, String account, String serviceId) {
		PreparedStatement stmt=null;
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn=DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegateway);
			stmt = conn.prepareStatement("select ChangeDate from  AccountServiceState  where Account = ? and serviceId=?");
			
			stmt.setString(1, account);
			stmt.setString(2, serviceId);
			
			rs=stmt.executeQuery();
			if (rs.next()) {
				// A SQL NULL in ChangeDate and a missing row both come back to the caller as null,
				// so the two cases cannot be told apart.
				String value = rs.getString("ChangeDate");
				return value;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt, rs);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
