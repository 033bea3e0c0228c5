/*
 * Test helpers for the PendingUpdateTreeSizeAndQuota table on the site database chosen by test
 * environment and service gateway. They read an account's status-0 rows for one folder, delete all
 * of an account's rows, or queue a recalculation row. Each method opens and closes its own
 * connection and only prints errors, so the two void methods give the caller no sign of failure.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.bean.PendingUpdateTreeSizeAndQuota;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class PendingUpdateTreeSizeAndQuotaUtil {
	/**
	 * Only rows with status 0 are returned; account and folderid come from the arguments, and an
	 * empty list means either no match or a failed query.
	 */
	public static ArrayList<PendingUpdateTreeSizeAndQuota> getPendingUpdateTreeSizeAndQuota(TestEnv env,String servicegateway, String account, String folderid){
		
		ArrayList<PendingUpdateTreeSizeAndQuota> list=new ArrayList<>();
		PreparedStatement stmt=null;
		Connection conn=null;
		try {
			conn=DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);
			stmt=conn.prepareStatement("SELECT  *  from PendingUpdateTreeSizeAndQuota where  account =? and folderid=? and status=0");
			stmt.setString(1, account);
			stmt.setString(2, folderid);
			
			ResultSet rs=stmt.executeQuery();
			
			PendingUpdateTreeSizeAndQuota row=null;
					
			while(rs.next()){
				row=new PendingUpdateTreeSizeAndQuota();
				list.add(row);
				row.setAccount(account);
				row.setFolderid(folderid);
				row.setStatus(rs.getString("Status"));
				row.setLastModifiedTime(rs.getString("lastModifiedTime"));
				row.setIsReCal(rs.getString("isReCal"));
				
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
	 * Deletes every row of the account, whatever its folder or status, so rows with a status other
	 * than 0 that the getter skips are removed too.
	 */
	public static void clearUpdateTreeSizeAndQuota(TestEnv env, String servicegateway, String account){
	
	PreparedStatement stmt=null;
	Connection conn=null;
	try {
		conn=DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);
		stmt=conn.prepareStatement("DELETE  from PendingUpdateTreeSizeAndQuota where  account =?  ");
		stmt.setString(1, account);
		stmt.executeUpdate();
	} catch (Throwable e) {
		e.printStackTrace();
	}finally{
		try {
			DataBaseUtils.close(conn, stmt);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
	/**
	 * Inserts a row for the account with Folderid 0 and IsReCal 1 written into the SQL. Status is
	 * omitted, so whether the row has status 0 and shows up in getPendingUpdateTreeSizeAndQuota
	 * depends on the column's default.
	 */
	public static void insert_Recal(TestEnv env, String servicegateway, String account){
		PreparedStatement stmt=null;
		Connection conn=null;
		try {
			conn=DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);
			stmt=conn.prepareStatement("INSERT INTO PendingUpdateTreeSizeAndQuota(Account,Folderid,IsReCal)VALUES(?,0,1)");
			stmt.setString(1, account);
			stmt.executeUpdate();
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
