/*
 * Reads and overwrites per-account quota fields in the site database that env and the service
 * gateway select, for test setup. Each method opens its own connection through DataBaseUtils, runs
 * one parameterized statement keyed on account, and closes the connection and statement in
 * finally, so calls share no state. Updates report success only when exactly one row changed.
 * Reads return the column as a string, or "0" when the query fails. The token-taking variants
 * retry a failed update once, after uploading a zero-length test file and running the pending
 * tree-size and quota tool.
 */
package com.zallenor.test.util.db;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class UserQuotaTableUtil {

	/**
	 * Sets packageDisplay in UserServiceQuota and returns true only when exactly one row changed.
	 * An unknown account (0 rows) and a duplicated account (2 rows) both give false. Exceptions
	 * from connecting or executing are swallowed and also give false.
	 */
	public static boolean change_PackageDisplay(TestEnv env,
			String servicegateway, String account, String packageDisplay) {
		PreparedStatement stmt = null;
		Connection conn = null;
		boolean changeok = false;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,
					servicegateway);
			stmt = conn
					.prepareStatement("update UserServiceQuota set packageDisplay = ? where  account =? ");
			stmt.setString(1, packageDisplay);
			stmt.setString(2, account);
			int rc = stmt.executeUpdate();
			if (rc == 1) {
				changeok = true;
			}
		} catch (Throwable e) {
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return changeok;
	}

	public static String get_PackageDisplay(TestEnv env,
			String servicegateway, String account) {
		PreparedStatement stmt = null;
		Connection conn = null;

		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,
					servicegateway);
			stmt = conn
					.prepareStatement("select packageDisplay from  UserServiceQuota   where  account =? ");
			stmt.setString(1, account);
			ResultSet rs = stmt.executeQuery();
			// The result of rs.next() is not checked. With no matching row, getString throws, the
			// catch swallows it and the method falls through to return "0". With several rows,
			// only the first is read.
			rs.next();
			return rs.getString("packageDisplay");
		} catch (Throwable e) {
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return "0";
	}

	/**
	 * Tries the direct update first. If it does not change exactly one row, it uploads a
	 * zero-length test file under root with the token, runs the pending tree-size and quota tool,
	 * retries the update once and returns that second result. Failures in the upload propagate as
	 * APIException or IOException, while failures in the updates become false.
	 */
	public static boolean change_user_quota(Token token, String root,
			TestEnv env, String servicegateway, String account, String usedquota)
			throws APIException, IOException {
		boolean change = change_user_quota(env, servicegateway, account,
				usedquota);
		if (change != true) {
			FileRelayApi.fileUpload(token, root,
					FileRelayUtil.createTestFileName(), 0L);
			PendingUpdateTreeSizeAndQuotaTool
					.pendingUpdateTreeSizeAndQuotaTool();
			change = change_user_quota(env, servicegateway, account, usedquota);
		}
		return change;
	}

	/**
	 * Writes usedquota in Userquotatable as a string parameter. Returns true only for exactly one
	 * changed row, and false on zero rows, several rows or any exception.
	 */
	public static boolean change_user_quota(TestEnv env,
			String servicegateway, String account, String usedquota) {
		PreparedStatement stmt = null;
		Connection conn = null;
		boolean changeok = false;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,
					servicegateway);
			stmt = conn
					.prepareStatement("update Userquotatable set usedquota = ? where  account =? ");
			stmt.setString(1, usedquota);
			stmt.setString(2, account);
			int rc = stmt.executeUpdate();
			if (rc == 1) {
				changeok = true;
			}
		} catch (Throwable e) {
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return changeok;
	}

	/**
	 * Same retry flow as the token-taking change_user_quota, applied to UsedSpace: one direct
	 * attempt, then the upload and quota tool, then one more attempt.
	 */
	public static boolean change_used_space(Token token, String root,
			TestEnv env, String servicegateway, String account, String usedSpace)
			throws APIException, IOException {
		boolean change = change_Used_Space(env, servicegateway, account,
				usedSpace);
		if (change != true) {
			FileRelayApi.fileUpload(token, root,
					FileRelayUtil.createTestFileName(), 0L);
			PendingUpdateTreeSizeAndQuotaTool
					.pendingUpdateTreeSizeAndQuotaTool();
			change = change_Used_Space(env, servicegateway, account, usedSpace);
		}
		return change;
	}

	public static boolean change_Used_Space(TestEnv env,
			String servicegateway, String account, String usedSpace) {
		PreparedStatement stmt = null;
		Connection conn = null;
		boolean changeok = false;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,
					servicegateway);
			stmt = conn
					.prepareStatement("update Userquotatable set UsedSpace = ? where  account =? ");
			stmt.setString(1, usedSpace);
			stmt.setString(2, account);
			int rc = stmt.executeUpdate();
			if (rc == 1) {
				changeok = true;
			}
		} catch (Throwable e) {
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return changeok;
	}

	/**
	 * Deletes the account's Userquotatable row. Returns true only if exactly one row was removed,
	 * so deleting an absent account yields false.
	 */
	public static boolean delete_user_quota(TestEnv env,
			String servicegateway, String account) {
		PreparedStatement stmt = null;
		Connection conn = null;
		boolean changeok = false;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,
					servicegateway);
			stmt = conn
					.prepareStatement("delete from Userquotatable   where  account =? ");
			stmt.setString(1, account);
			int rc = stmt.executeUpdate();
			if (rc == 1) {
				changeok = true;
			}
		} catch (Throwable e) {
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return changeok;
	}

	/**
	 * Returns usedquota for the account. A missing row or any failure yields "0", which the caller
	 * cannot tell apart from a stored value of "0".
	 */
	public static String get_user_quota(TestEnv env, String servicegateway,
			String account) {
		PreparedStatement stmt = null;
		Connection conn = null;

		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,
					servicegateway);
			stmt = conn
					.prepareStatement("select usedquota from  Userquotatable   where  account =? ");
			stmt.setString(1, account);
			ResultSet rs = stmt.executeQuery();
			rs.next();
			return rs.getString("usedquota");
		} catch (Throwable e) {
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return "0";
	}

	/**
	 * Returns usedspace from the first matching row, with the same "0" result on a missing row or
	 * failure as get_user_quota.
	 */
	public static String get_used_space(TestEnv env, String servicegateway,
			String account) {
		PreparedStatement stmt = null;
		Connection conn = null;

		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,
					servicegateway);
			stmt = conn
					.prepareStatement("select usedspace from  Userquotatable   where  account =? ");
			stmt.setString(1, account);
			ResultSet rs = stmt.executeQuery();
			rs.next();
			return rs.getString("usedspace");
		} catch (Throwable e) {
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return "0";
	}

}
