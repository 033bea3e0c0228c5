/*
 * Reads and writes rows of the UserAccessCode table keyed by account. Each method opens its own
 * connection for the environment returned by the test data factory and closes it in a finally
 * block. The upsert method first looks the account up through find_Account, then hands off to
 * either the insert or the update method. Every failure, including a failed connection, is caught
 * as Throwable and only printed, so callers get no exception and cannot tell a failed write from a
 * successful one.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

public class UserAccessCodeUtil {
	/**
	 * The choice rests on the stored code, not on whether a row exists. No row, or a row whose
	 * accesscode is null, empty or whitespace, takes the insert branch; any other stored value
	 * leads to an update.
	 */
	public static void inputOrUudate_UserAccessCode(String account,String accessCode){
		String currentAccessCode=(String) find_Account(account).get("accesscode");
		if(StringUtils.isNotBlank(currentAccessCode))
			update_UserAccessCode(accessCode, account);
		else
			input_UserAccessCode(account, accessCode);
	}
	public static void input_UserAccessCode(String account,String accessCode){
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),null);
			stmt = conn
					.prepareStatement("insert into UserAccessCode (account, accessCode) values (?, ?)");
			stmt.setString(1, account);
			stmt.setString(2, accessCode);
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
	
	/**
	 * Takes the new code first and the account second, the reverse of the insert method's
	 * parameter order, so check argument order when calling it directly.
	 */
	public static void update_UserAccessCode(String accessCode,String account){
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),null);
			stmt = conn
					.prepareStatement("update UserAccessCode set accessCode = ? where account= ?");
			stmt.setString(1, accessCode);
			stmt.setString(2, account);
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
	
	/**
	 * Returns an empty map when no row matches or the query fails. Otherwise only the first
	 * matching row is copied, under the lowercase keys account and accesscode that the upsert
	 * method reads.
	 */
	public static HashMap<String, String> find_Account(String account){
		HashMap<String, String> map=new HashMap<String, String>();
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),null);
			stmt = conn
					.prepareStatement("select * from UserAccessCode where account = ?");
			stmt.setString(1, account);
			rs = stmt.executeQuery();
			if (rs.next()){
				map.put("account", rs.getString("account"));
				map.put("accesscode", rs.getString("accesscode"));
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
	
	public static void remove_Account(String account){
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),null);
			stmt = conn
					.prepareStatement("delete UserAccessCode where account= ?");
			stmt.setString(1, account);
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
