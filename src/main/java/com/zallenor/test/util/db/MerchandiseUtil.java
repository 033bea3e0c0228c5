/*
 * Test helpers that read and change merchandise rows in the test environment's database through
 * plain JDBC. Each method opens its own connection for the environment that TestSystemEnviroment
 * reports and runs one or two prepared statements. It then passes the connection and statement to
 * DataBaseUtils.close in a finally block. Errors from the work are printed and swallowed, so a
 * caller sees only a null map or an unchanged table. No state is kept between calls, so they may
 * run in any order.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class MerchandiseUtil {

	/**
	 * Deletes every Merchandise row whose Name equals the argument; zero matches is not an error.
	 */
	public static void removeMerchandise(String name){
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(" delete from Merchandise where Name =?");
			stmt.setString(1, name);
			stmt.executeUpdate();
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}	}
	
	/**
	 * Inserts a row only when no Merchandise row with that name exists, so a second call with the
	 * same name leaves the first row and ignores its other values.
	 */
	public static void addMerchandise(String name, String type, String value, String unit, String duration){
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement("SELECT Name FROM Merchandise where name =?");
			stmt.setString(1, name);
			rs=stmt.executeQuery();
			if(!rs.next()){
			    // Reached only when the SELECT found no row with this name.
			    stmt = conn.prepareStatement("INSERT INTO  Merchandise ([Name],[Type],[Value],[Unit],[Duration]) VALUES  (?,?,?,?,?)");
			    stmt.setString(1, name);
			    stmt.setString(2, type);
				stmt.setString(3, value);
			    stmt.setString(4, unit);
			    stmt.setString(5, duration);
			    stmt.executeUpdate();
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
	}
	
	/**
	 * Links a SID to a merchandise id with a single insert; nothing is checked first, so a
	 * repeated call attempts another identical row.
	 */
	public static void addSid2Merchandise(String sid, String merchandiseId){
		PreparedStatement stmt = null;
		Connection conn = null;		
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement("INSERT INTO  Sid2Merchandise ([SID],[MerchandiseId]) VALUES  (?,?)");
			stmt.setString(1, sid);
		    stmt.setString(2, merchandiseId);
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
	 * Inserts a HomeCloud row with Value "0" and Unit "MB", without the existing-name check that
	 * addMerchandise does.
	 */
	public static void addHomeCloud(String name, String duration){
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement("INSERT INTO  Merchandise ([Name],[Type],[Value],[Unit],[Duration]) VALUES  (?,?,?,?,?)");
			stmt.setString(1, name);
			stmt.setString(2, "HomeCloud");
			stmt.setString(3, "0");
			stmt.setString(4, "MB");
			stmt.setString(5, duration);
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
	 * Returns the Merchandise row with this name as a map keyed by column name, or null when
	 * nothing matches or the query fails.
	 */
	public static HashMap<String, String> getMerchandise(String name){
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		HashMap<String,String> map = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(" select * from Merchandise where Name = ?");
			stmt.setString(1, name);
			rs = stmt.executeQuery();
			// A fresh map is built per row, so when several rows match, the returned map holds the
			// last one.
			while(rs.next()){
				map = new HashMap<String,String>();
				map.put("Id", rs.getString("Id"));
				map.put("Name", rs.getString("Name"));
				map.put("Type", rs.getString("Type"));
				map.put("Value", rs.getString("Value"));
				map.put("Unit", rs.getString("Unit"));
				map.put("Duration", rs.getString("Duration"));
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
		return map;
	}
	
	/**
	 * Finds the newest HomeCloud purchase for a hardware area GUID by joining user merchandise to
	 * the area owner by account, then to the area, then to the hardware record whose signature
	 * equals that GUID; returns name, status, begin and end time, or null if none.
	 */
	public static HashMap<String,String> getHomeCloudMerchandise(String areaguid){
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		HashMap<String,String> map = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			StringBuffer sb = new StringBuffer();
			sb.append(" SELECT TOP 1 B.MerchandiseName, B.Status, Max(B.TxTime), B.BeginTIme, B.EndTime ");
			sb.append(" FROM UserMerchandise (NOLOCK) B ");
			sb.append(" INNER JOIN AttachableAreaOwner (NOLOCK) C ON (B.Account = C.Account) ");
			sb.append(" INNER JOIN AttachableArea (NOLOCK) D ON (C.AttachableAreaId = D.Id) ");
			sb.append(" INNER JOIN UniqueHardwareUserMerchandise (NOLOCK) E ON (B.TxId = E.TxId and E.HardwareSignature = D.areaGUID)");
			sb.append(" WHERE D.AreaGUID = ? and B.Type = 'HomeCloud' ");
			sb.append(" GROUP BY B.MerchandiseName, B.Status, B.BeginTIme, B.EndTime, B.TxTime  ");
			// TxTime is in the GROUP BY, so each group has one TxTime, and TOP 1 with this
			// descending order keeps the newest.
			sb.append(" ORDER BY B.TxTime DESC; ");
			stmt = conn.prepareStatement(sb.toString());
			stmt.setString(1, areaguid);
			rs = stmt.executeQuery();
			while(rs.next()){
				map = new HashMap<String,String>();
				map.put("MerchandiseName", rs.getString("MerchandiseName"));
				map.put("Status", rs.getString("Status"));
				map.put("BeginTime", rs.getString("BeginTime"));
				map.put("EndTime", rs.getString("EndTime"));				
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
		return map;
	}
	
	/**
	 * Points the hardware record for this account and device at the account's highest
	 * usermerchandise txid.
	 */
	public static void updateHomeCloudMerchandise(String account, String deviceId){
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		String txid = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(" select max(txid) as txid from usermerchandise where account = ?");
			stmt.setString(1, account);
			rs = stmt.executeQuery();
			// max() yields one row, so this loop runs once; if the account has no rows, txid is
			// read as null.
			while(rs.next()){
				txid = rs.getString("txid");
			}
			
			stmt = conn.prepareStatement("update UniqueHardwareUserMerchandise set txid = " + txid + " where account = ? and HardwareSignature = ?");
			stmt.setString(1, account);
			stmt.setString(2, deviceId);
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
