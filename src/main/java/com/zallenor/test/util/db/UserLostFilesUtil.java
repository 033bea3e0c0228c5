/*
 * Seeds, updates, reads and removes UserLostFiles rows for an account on the database chosen by
 * the service gateway, with the environment taken from the test data factory. Each method opens
 * and closes its own connection. Errors are caught as Throwable and printed, so insert, update and
 * delete report nothing, and the readers fall back to null or an empty list. A test can insert a
 * row, change IsRecovered, and then read back Message, IsRecovered or the two locations for the
 * same account and file id.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class UserLostFilesUtil {
	/**
	 * All twelve columns, including size and the flag fields, are bound as strings, which leaves
	 * any conversion to the driver and database. Parameter order must match the column list in the
	 * statement.
	 */
	public static void insertUserLostFiles(String servicegateway,String account ,String fileId ,String parent,
			String fileSize,String rootFolderId,String checksum,String location1,String location2,
			String isEncrypted,String isBackupFile,String isRecovered,String message){
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegateway);
			stmt = conn.prepareStatement("INSERT INTO UserLostFiles ( Account\t , FileId\t , Parent\t , FileSize\t , RootFolderId\t , Checksum\t , Location1\t , Location2\t , IsEncrypted\t , IsBackupFile\t , IsRecovered\t , Message)\t VALUES\t ( ?\t ,?\t ,?\t ,?\t ,?\t ,?\t ,?\t ,?\t ,?\t ,?\t ,?\t ,?)");
			stmt.setString(1,account);
			stmt.setString(2,fileId);
			stmt.setString(3,parent);
			stmt.setString(4,fileSize);
			stmt.setString(5,rootFolderId);
			stmt.setString(6,checksum);
			stmt.setString(7,location1);
			stmt.setString(8,location2);
			stmt.setString(9,isEncrypted);
			stmt.setString(10,isBackupFile);
			stmt.setString(11,isRecovered);
			stmt.setString(12,message);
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
	 * Changes IsRecovered on every row matching both account and file id, not just one.
	 */
	public static void updateUserLostFiles(String servicegateway,String account ,String fileId ,String isRecovered){
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegateway);
			stmt = conn.prepareStatement("update  UserLostFiles set IsRecovered=? where Account=? and   FileId=?");
			stmt.setString(1,isRecovered);
			stmt.setString(2,account);
			stmt.setString(3,fileId);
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
	 * Removes every lost-file row for the account, whatever its file id.
	 */
	public static void delete_by_account(String servicegateway,String account){
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegateway);
			stmt = conn.prepareStatement(" delete from UserLostFiles where  Account =?");
			stmt.setString(1,account);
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
	 * Null comes back in three cases: no matching row, a failed query, or a stored Message that is
	 * itself null.
	 */
	public static String  getMessage_from_UserLostFiles(String servicegateway,String account,String fileid){
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegateway);
			stmt = conn.prepareStatement(" SELECT Message from UserLostFiles where Account=? and FileId=? ");
			stmt.setString(1,account);
			stmt.setString(2,fileid);
			rs = stmt.executeQuery();
			if(rs.next()){
				// Returning from inside the try still runs the finally block, so the connection,
				// statement and result set are closed first.
				return rs.getString("Message");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt,rs);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Same lookup as the Message reader but for IsRecovered, with the same three null cases. The
	 * value is returned as the raw stored string.
	 */
	public static String  getIsRecovered_from_UserLostFiles(String servicegateway,String account,String fileid){
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegateway);
			stmt = conn.prepareStatement(" SELECT IsRecovered from UserLostFiles where Account=? and FileId=? ");
			stmt.setString(1,account);
			stmt.setString(2,fileid);
			rs = stmt.executeQuery();
			if(rs.next()){
				return rs.getString("IsRecovered");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt,rs);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Returns a two-element list of Location1 then Location2 for the first matching row, and
	 * either element may be null. With no row or on failure the list is empty, so callers should
	 * check its size before indexing.
	 */
	public static ArrayList<String>  getLoaction_from_UserLostFiles(String servicegateway,String account,String fileid){
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		ArrayList<String> list=new ArrayList<String>();
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegateway);
			stmt = conn.prepareStatement(" SELECT Location1\t , Location2 from UserLostFiles where Account=? and FileId=? ");
			stmt.setString(1,account);
			stmt.setString(2,fileid);
			rs = stmt.executeQuery();
			if(rs.next()){
				list.add(rs.getString("Location1"));
				list.add(rs.getString("Location2"));
				return list;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt,rs);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
}
