/*
 * Queries and changes the StorageDrive and StorageHealthStatus tables on the metadata database.
 * DataBaseUtils reaches that database for the environment taken from TestSystemEnviroment's test
 * data factory, with an empty gateway. Each method manages its own connection and prints failures
 * rather than throwing them.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class StorageDriveUtil {
	
	
	
	
	/**
	 * Sums, over drive groups, the average used space per drive: each group's total of TotalSpace
	 * minus FreeSpace is divided by its row count. Example: a group with drives using 100 and 60
	 * gives 160/2 = 80, and a one-drive group using 50 gives 50, so the result is 130. The
	 * division is integer and truncates.
	 */
	public static long getTotalusedSpace(){
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs;
		long sum=0;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_Meta(
					TestSystemEnviroment.getTestDataFactory().getEnv(),"");
			stmt = conn.prepareStatement(
"select sum(TotalSpace - FreeSpace) as totalusedSpace,count(DriveGroupId) as cc from [StorageDrive] with (nolock)    group by DriveGroupId");
			rs = stmt.executeQuery();
			while (rs.next()) {
				long add=rs.getLong("totalusedSpace");
				long count=rs.getLong("cc");
				// count(DriveGroupId) is 0 for a group whose DriveGroupId is null. This guard
				// avoids dividing by zero and adds that group's sum whole.
				if(count>0)
				{
					add=add/count;
				}
				sum=sum+add;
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
		return sum;
	}

	public static List<String> getDriveGroupIdByStorageType(String storageType){
		List<String> tmpList=new ArrayList<String>();
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		try {
			StringBuilder sb= new StringBuilder();
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_Meta(
					TestSystemEnviroment.getTestDataFactory().getEnv(),"");
			sb.append("select DriveGroupId from StorageDrive where 1=1 ");
			// In SQL, '= NULL' matches no row, so a null type needs 'is null'. The placeholder,
			// and its binding below, exist only for a non-null type.
			sb.append(storageType==null?"and StorageType is null ":"and StorageType = ? " );
			stmt = conn.prepareStatement(sb.toString());
			if(null!=storageType){
				stmt.setString(1, storageType);
			}
			rs = stmt.executeQuery();
			while (rs.next()) {
				tmpList.add(rs.getString("DriveGroupId"));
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
		return tmpList;
	}
	
	public static void changeMetadataStatus(String pairId,String status){
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_Meta(
					TestSystemEnviroment.getTestDataFactory().getEnv(),"");
			// When StringUtil.isNullString reports pairId as empty, state is set on every
			// StorageDrive row; otherwise only rows with that PairId change. The affected-row
			// count is printed.
			if(StringUtil.isNullString(pairId)){
				stmt = conn.prepareStatement("UPDATE StorageDrive SET state=?  ");
				stmt.setString(1, status);
			}else{
				stmt = conn.prepareStatement("UPDATE StorageDrive SET state=? where PairId =? ");
				stmt.setString(1, status);
				stmt.setString(2, pairId);
			}
			
			System.out.println(stmt.executeUpdate());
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
	
	public static void changeStorageHealthStatus(String driveid,String status){
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_Meta(
					TestSystemEnviroment.getTestDataFactory().getEnv(),"");
			if(StringUtil.isNullString(driveid)){
				stmt = conn.prepareStatement("UPDATE StorageHealthStatus SET Status=? ");
				stmt.setString(1, status);
			}else{
				stmt = conn.prepareStatement("UPDATE StorageHealthStatus SET Status=? where DriveId =? ");
				stmt.setString(1, status);
				stmt.setString(2, driveid);
			}
			
			System.out.println(stmt.executeUpdate());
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
