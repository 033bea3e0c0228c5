/*
 * Inserts and deletes UserIndex rows on the database selected by the caller's environment and
 * service gateway. Each method reports success as a boolean that is true only when exactly one row
 * changed. Here the environment is passed in by the caller rather than read from the test data
 * factory.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class UserIndexUtil {
	/**
	 * Binds four values. LastFileModifiedTime is set by the database's getDate(), and
	 * FolderUpdated and FileUpdated are fixed at 0.
	 */
	private static final String UserIndex_Insert="INSERT INTO UserIndex (Account,IndexPath1,IndexSize,Enqueued,LastFileModifiedTime\t ,FolderUpdated\t ,FileUpdated\t )"
			+"VALUES(?,?,?,? ,getDate(),0,0)";		
	
	public static boolean intsertUserIndex(TestEnv env,String servicegateway,int account,String indexPath1,int indexSize,int enqueued){
		boolean changeok = false;
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);
			stmt = conn.prepareStatement(UserIndex_Insert);
			stmt.setInt(1,account);
			stmt.setString(2,indexPath1);
			stmt.setInt(3,indexSize);
			stmt.setInt(4,enqueued);
			int rc=stmt.executeUpdate();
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
	
	private static final String UserIndex_remove_by_account="delete from UserIndex  where  Account=?";
	public static boolean remove_by_account(TestEnv env,String servicegateway,int account) {
		boolean changeok = false;
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
			stmt = conn.prepareStatement(UserIndex_remove_by_account);
			stmt.setInt(1, account);
			int rc=stmt.executeUpdate();	
			// Deleting an account with no rows and deleting one with two or more rows both yield
			// false, for example rc 0 or rc 2.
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
