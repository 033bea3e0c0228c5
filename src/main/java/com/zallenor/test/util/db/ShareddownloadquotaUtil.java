/*
 * Reads and writes rows of the ShareDownloadQuota table, keyed by account id and date string, on
 * the site database that DataBaseUtils picks for a test environment and service gateway. Each
 * method opens its own connection, runs one prepared statement and closes the connection and
 * statement in finally, so calls share no state and may come in any order. No method throws: each
 * Throwable is printed and turned into a return value, -1 for the insert, 0 for the updates and a
 * possibly empty list for the reads.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.test.bean.Shareddownloadquota;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ShareddownloadquotaUtil {

	
	
	/**
	 * Binds quotausage, notifyemail and enablequotalimit as strings, so the caller supplies their
	 * text form. Returns the driver's inserted-row count, normally 1, or -1 after any failure,
	 * which keeps a failure apart from a zero count.
	 */
	public static int intsert_Shareddownloadquota(TestEnv env,String servicegateway, long accountid,String datestring,String quotausage,String notifyemail,String enablequotalimit) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,
					servicegateway);
			stmt = conn
					.prepareStatement("INSERT INTO ShareDownloadQuota (accountid,datestring,quotausage,notifyemail,enablequotalimit)VALUES(?,?,?,?,?)");
			stmt.setLong(1, accountid);
			stmt.setString(2, datestring);
			stmt.setString(3, quotausage);
			stmt.setString(4, notifyemail);
			stmt.setString(5, enablequotalimit);
			int rc = stmt.executeUpdate();
			return rc;
		} catch (Throwable e) {
			e.printStackTrace();
			return -1;
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Removes every row of the account, across all dates. The row count is discarded and failures
	 * are only printed, so callers cannot tell whether anything was deleted.
	 */
	public static void delete_Shareddownloadquota(TestEnv env,String servicegateway, long accountid) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,
					servicegateway);
			stmt = conn
					.prepareStatement("delete  from   ShareDownloadQuota where accountid=?");
			stmt.setLong(1, accountid);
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
	 * Sets quotausage for one account and date pair and returns the updated-row count. The method
	 * returns 0 both when no row matches and when the statement fails.
	 */
	public static int update_Shareddownloadquota(TestEnv env,String servicegateway, long accountid,String datestring,long quotausage) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,
					servicegateway);
			stmt = conn
					.prepareStatement("update    ShareDownloadQuota set quotausage=?  where accountid=? and datestring =?");
			stmt.setLong(1, quotausage);
			stmt.setLong(2, accountid);
			stmt.setString(3, datestring);
			return stmt.executeUpdate();
		} catch (Throwable e) {
			e.printStackTrace();
			return 0;
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Follows the same pattern as update_Shareddownloadquota, but for the enablequotalimit column,
	 * which is bound as a string.
	 */
	public static int update_Shareddownloadenabl_equotalimit(TestEnv env,String servicegateway, long accountid,String datestring,String enablequotalimit) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,
					servicegateway);
			stmt = conn
					.prepareStatement("update    ShareDownloadQuota set enablequotalimit=?  where accountid=? and datestring =?");
			stmt.setString(1, enablequotalimit);
			stmt.setLong(2, accountid);
			stmt.setString(3, datestring);
			return stmt.executeUpdate();
		} catch (Throwable e) {
			e.printStackTrace();
			return 0;
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Lists all rows of the account, ordered by datestring descending as the database compares
	 * that column. accountid is not copied into the returned Data objects, so callers must keep it
	 * themselves.
	 */
	public static List<Shareddownloadquota.Data> get_Shareddownloadquota(TestEnv env,String servicegateway, long accountid) {
		List<Shareddownloadquota.Data> list = new ArrayList<Shareddownloadquota.Data>();
		PreparedStatement stmt = null;
		Connection conn = null;

		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,
					servicegateway);
			stmt = conn
					.prepareStatement("select * from   ShareDownloadQuota where accountid=? order by datestring desc");
			stmt.setLong(1, accountid);
			ResultSet rs = stmt.executeQuery();
			Shareddownloadquota.Data row = null;
			while (rs.next()) {
				row = new Shareddownloadquota.Data();
				row.setDate(rs.getString("datestring"));
				row.setQuotausage(rs.getLong("quotausage"));
				row.setNotifyemail(rs.getString("notifyemail"));
				row.setEnablequotalimit(rs.getString("enablequotalimit"));
				list.add(row);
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
	 * Narrows the lookup to one exact datestring. The result is still a list because the account
	 * and date pair is not assumed unique here. The list is empty when nothing matches or the
	 * query fails.
	 */
	public static List<Shareddownloadquota.Data> get_Shareddownloadquota(TestEnv env,String servicegateway, long accountid,String date) {
		List<Shareddownloadquota.Data> list = new ArrayList<Shareddownloadquota.Data>();
		PreparedStatement stmt = null;
		Connection conn = null;

		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,
					servicegateway);
			stmt = conn
					.prepareStatement("select * from   ShareDownloadQuota where accountid=? and datestring=?");
			stmt.setLong(1, accountid);
			stmt.setString(2, date);
			ResultSet rs = stmt.executeQuery();
			Shareddownloadquota.Data row = null;
			while (rs.next()) {
				row = new Shareddownloadquota.Data();
				row.setDate(rs.getString("datestring"));
				row.setQuotausage(rs.getLong("quotausage"));
				row.setNotifyemail(rs.getString("notifyemail"));
				row.setEnablequotalimit(rs.getString("enablequotalimit"));
				list.add(row);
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
