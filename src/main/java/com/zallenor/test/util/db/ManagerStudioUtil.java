/*
 * Reads, deletes and updates CommercialInfo and CommercialAccount rows on the ManagerStudio
 * database for a given env. Each method opens a connection, runs one statement and closes it in
 * finally. Exceptions are printed, and the method then returns an empty list, 0 or false instead
 * of throwing. The name lookup yields the commercialId that the account query, the account delete
 * and the quota update all key on.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.test.bean.CommercialAccount;
import com.zallenor.test.bean.CommercialInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class ManagerStudioUtil {

	/**
	 * Returns one bean per row whose Name matches, holding commercialId, name and TotalQuota as
	 * strings; several rows with the same name all appear.
	 */
	public static ArrayList<CommercialInfo>  getCommercialInfo_by_name(TestEnv env,String name) {
		ArrayList<CommercialInfo> list = new ArrayList<CommercialInfo> ();
		PreparedStatement stmt = null;
		Connection conn = null;

		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_ManagerStudio(env);
			stmt = conn.prepareStatement("SELECT  * FROM CommercialInfo where Name=? ");
			stmt.setString(1, name);
			ResultSet rs = stmt.executeQuery();
			CommercialInfo row = null;
			while (rs.next()) {
				row = new CommercialInfo();
				row.setCommercialId(rs.getString("commercialId"));
				row.setName(rs.getString("name"));
				row.setTotalQuota(rs.getString("TotalQuota"));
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
	 * Returns the number of rows deleted, and the finally block closes the connection before that
	 * value reaches the caller. A failure also returns 0, so it cannot be told apart from a name
	 * that has no rows.
	 */
	public static int  deleteCommercialInfo_by_name(TestEnv env,String name) {
		PreparedStatement stmt = null;
		Connection conn = null;

		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_ManagerStudio(env);
			stmt = conn.prepareStatement("delete  FROM CommercialInfo where Name=? ");
			stmt.setString(1, name);
			int rc = stmt.executeUpdate();

			return rc;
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
	 * Same contract as the delete by name: the row count on success, and 0 on failure or when
	 * nothing matches.
	 */
	public static int  deleteCommercialAccount_by_commercialId(TestEnv env,String commercialId) {
		PreparedStatement stmt = null;
		Connection conn = null;

		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_ManagerStudio(env);
			stmt = conn.prepareStatement("delete  FROM CommercialAccount where commercialId=? ");
			stmt.setString(1, commercialId);
			int rc = stmt.executeUpdate();

			return rc;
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
	 * Sorting by IsAdmin in descending order puts the rows with the highest IsAdmin value first,
	 * so a 1/0 flag lists 1 before 0.
	 */
	public static ArrayList<CommercialAccount>  getCommercialAccount_by_commercialId(TestEnv env,String commercialId) {
		ArrayList<CommercialAccount> list = new ArrayList<CommercialAccount> ();
		PreparedStatement stmt = null;
		Connection conn = null;

		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_ManagerStudio(env);
			stmt = conn.prepareStatement("SELECT  * FROM CommercialAccount where commercialId=? order by IsAdmin desc");
			stmt.setString(1, commercialId);
			ResultSet rs = stmt.executeQuery();
			CommercialAccount row = null;
			while (rs.next()) {
				row = new CommercialAccount();
				row.setCommercialId(rs.getString("commercialId"));
				row.setAccount(rs.getString("Account"));
				row.setIsAdmin(rs.getString("IsAdmin"));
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
	 * totalQuota is bound as a long. The result is true only when exactly one row has the
	 * commercialId, so an unknown id or a failure gives false.
	 */
	public static boolean updateCommercialInfo_set_totalQuota(TestEnv env,String commercialId,long totalQuota) {
		boolean changeok = false;
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			
			conn = DataBaseUtils.getConnectionFromDriverManager_ManagerStudio(env);
			stmt = conn.prepareStatement("update CommercialInfo set totalQuota = ? where commercialId =? ");
			stmt.setLong(1, totalQuota);
			stmt.setString(2,commercialId );
			int rc = stmt.executeUpdate();
			changeok = rc == 1;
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
