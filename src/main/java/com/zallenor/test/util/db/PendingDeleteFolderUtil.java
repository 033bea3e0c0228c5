/*
 * Test helpers for the PendingDeleteFolder table, letting one account be inspected, counted,
 * seeded or cleared. Each method takes the test environment and service gateway that choose the
 * site database connection. Every method opens its own connection, runs one prepared statement and
 * closes the connection and statement in finally. Errors are printed and turned into an empty list
 * or 0, which the caller cannot tell apart from an empty result.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.bean.PendingDeleteFolder;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class PendingDeleteFolderUtil {
	/**
	 * Builds one bean per matching row; account and folderid are copied from the arguments instead
	 * of the columns, while the status, the four deletion flags and LastModifiedTime are read as
	 * strings.
	 */
	public static ArrayList<PendingDeleteFolder> getPendingDeleteFolder(TestEnv env,String servicegateway, String account, String folderid){
		
		ArrayList<PendingDeleteFolder> list=new ArrayList<>();
		PreparedStatement stmt=null;
		Connection conn=null;
		try {
			conn=DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);
			stmt=conn.prepareStatement("SELECT  *  from PendingDeleteFolder where  account =? and folderid=?");
			stmt.setString(1, account);
			stmt.setString(2, folderid);
			
			ResultSet rs=stmt.executeQuery();
			
			PendingDeleteFolder row=null;
					
			while(rs.next()){
				row=new PendingDeleteFolder();
				list.add(row);
				row.setAccount(account);
				row.setFolderid(folderid);
				row.setStatus(rs.getString("Status"));
				row.setIsOrigDeleted(rs.getString("IsOrigDeleted"));
				row.setIsDeleted(rs.getString("IsDeleted"));
				row.setFileIsOrigDeleted(rs.getString("FileIsOrigDeleted"));
				row.setFileIsDeleted(rs.getString("FileIsDeleted"));
				row.setLastModifiedTime(rs.getString("LastModifiedTime"));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
/**
 * count(*) yields one row, so the loop returns on its first pass with the count for the account
 * across all folders; 0 is also what a failed query gives.
 */
public static long getPendingDeleteFolder_TotalCount(TestEnv env, String servicegateway, String account){
		
		
		PreparedStatement stmt=null;
		Connection conn=null;
		try {
			conn=DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);
			stmt=conn.prepareStatement("SELECT  count(*) as cc  from PendingDeleteFolder where  account =?");
			stmt.setString(1, account);
			
			ResultSet rs=stmt.executeQuery();
			
					
			while(rs.next()){
			
				return rs.getLong("cc");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}
/**
 * Deletes all rows of the account regardless of folder or status and returns how many went; it
 * gives 0 on failure as well as when there were none.
 */
public static int deletePendingDeleteFolder(TestEnv env, String servicegateway, String account){
	
	PreparedStatement stmt=null;
	Connection conn=null;
	try {
		conn=DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);
		stmt=conn.prepareStatement("DELETE From PendingDeleteFolder where  account =?");
		stmt.setString(1, account);
		return stmt.executeUpdate();
	} catch (Throwable e) {
		e.printStackTrace();
	}finally{
		try {
			DataBaseUtils.close(conn, stmt);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	return 0;
}

/**
 * Adds one row with all seven values given as strings; LastModifiedTime is not in the column list,
 * so it is left to the table. Returns the update count, or 0 if anything throws.
 */
public static int insert(TestEnv env, String servicegateway, String account, String folderid,String status,String isOrigDeleted,String isDeleted,String fileIsOrigDeleted,String fileIsDeleted){
	PreparedStatement stmt=null;
	Connection conn=null;
	try {
		conn=DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);
		stmt=conn.prepareStatement("\tINSERT INTO PendingDeleteFolder(Account,Folderid,Status,IsOrigDeleted,IsDeleted,FileIsOrigDeleted,FileIsDeleted) VALUES(?,?,?,?,?,?,?)");
		stmt.setString(1, account);
		stmt.setString(2, folderid);
		stmt.setString(3, status);
		stmt.setString(4, isOrigDeleted);
		stmt.setString(5, isDeleted);
		stmt.setString(6, fileIsOrigDeleted);
		stmt.setString(7, fileIsDeleted);
		return stmt.executeUpdate();
	} catch (Throwable e) {
		e.printStackTrace();
	}finally{
		try {
			DataBaseUtils.close(conn, stmt);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	return 0;
}
}
