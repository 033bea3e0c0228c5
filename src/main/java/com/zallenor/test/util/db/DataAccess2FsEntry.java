/*
 * Reads, inserts and deletes DataAccess2FsEntry rows in the site database picked by a test
 * environment and service gateway. The four readers look up rows by EntryId and IsFolder, or by
 * Account and EntryId. On no row or any error they return an empty collection or null rather than
 * throwing, while the writers return the executeUpdate row count, or 0 on error. Each call opens
 * its own connection and closes it in a finally block, so calls share no state and may run in any
 * order. Some take the environment as a parameter, while others read it from
 * TestSystemEnviroment's test data factory.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class DataAccess2FsEntry {

	/**
	 * Only the EntryId column is read, so the list holds one EntryId per matching row. Its size is
	 * the number of rows with that EntryId and IsFolder; for example, two matches give a
	 * two-element list.
	 */
	public static ArrayList<String> getDataAccess2FsEntry_EntryId(TestEnv env,
			String servicegateway, String entryId, String isFolder) {

		ArrayList<String> list = new ArrayList<String>();
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,
					servicegateway);
			stmt = conn
					.prepareStatement(
							"SELECT  EntryId FROM DataAccess2FsEntry where EntryId=? and IsFolder = ?");
			stmt.setString(1, entryId);
			stmt.setString(2, isFolder);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()) {
				list.add(rs.getString("EntryId"));
			}
			// Returning inside try still runs the finally block first. On failure, the list built
			// so far is returned by the later return, so it may be empty or partial.
			return list;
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

	public static HashMap<String, String> getDataAccess2FsEntry(
			String servicegateway, String account, String entryId) {

		HashMap<String, String> map = new HashMap<String, String>();
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory().getEnv(),
					servicegateway);

			stmt = conn
					.prepareStatement(
							"SELECT * FROM DataAccess2FsEntry where Account = ? and EntryId = ?");
			stmt.setString(1, account);
			stmt.setString(2, entryId);
			ResultSet rs = stmt.executeQuery();

			// Only the first row is used. Keys are stored lower-case, and JDBC matches column
			// labels case-insensitively, so they read the same columns whatever case the table
			// uses.
			if (rs.next()) {
				map.put("account", rs.getString("account"));
				map.put("entryid", rs.getString("entryid"));
				map.put("isfolder", rs.getString("isfolder"));
				map.put("nonmemberprivilege", rs.getString("nonmemberprivilege"));
				map.put("bulletin", rs.getString("bulletin"));
			}

			return map;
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
	
	public static String getPasswd_EntryId(TestEnv env,
			String servicegateway, String entryId, String isFolder) {

		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,
					servicegateway);
			stmt = conn
					.prepareStatement(
							"SELECT  Passwd FROM DataAccess2FsEntry where EntryId=? and IsFolder = ?");
			stmt.setString(1, entryId);
			stmt.setString(2, isFolder);
			ResultSet rs = stmt.executeQuery();
			// Null comes back for no row, for a failure and for a NULL Passwd column, and callers
			// cannot tell these apart.
			if (rs.next()) {
				return rs.getString("Passwd");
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
		return null;
	}
	
	public static String getCreatedTimeDataAccess2FsEntry_EntryId(TestEnv env,
			String servicegateway, String entryId, String isFolder) {

		PreparedStatement stmt = null ;
		Connection conn = null ;
		// data is never reassigned, so the final return yields null when no row matches or the
		// query fails. A found row returns from inside the try.
		String data = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway );
	      stmt = conn.prepareStatement(
	      "SELECT  CreatedTime FROM DataAccess2FsEntry where EntryId=? and IsFolder = ?") ;
	      stmt.setString(1, entryId);
	      stmt.setString(2, isFolder);
	      ResultSet rs = stmt.executeQuery();
	      if(rs.next()){
	      	return  rs.getString("CreatedTime");	
	      }	
       }catch (Throwable e) {
           e.printStackTrace();
       } finally {
           try {
               DataBaseUtils.close(conn, stmt);
           } catch (SQLException e) {
               e.printStackTrace();
           }
       }	
		return data;
	}
	
	/**
	 * Same flow as getCreatedTimeDataAccess2FsEntry_EntryId, reading ExpiredTime instead.
	 */
	public static String getExpiredTimeDataAccess2FsEntry_EntryId(TestEnv env,
			String servicegateway, String entryId, String isFolder) {

		PreparedStatement stmt = null ;
		Connection conn = null ;
		String data = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway );
	      stmt = conn.prepareStatement(
	      "SELECT  ExpiredTime FROM DataAccess2FsEntry where EntryId=? and IsFolder = ?") ;
	      stmt.setString(1, entryId);
	      stmt.setString(2, isFolder);
	      ResultSet rs = stmt.executeQuery();
	      if(rs.next()){
	      	return  rs.getString("ExpiredTime");	
	      }	
       }catch (Throwable e) {
           e.printStackTrace();
       } finally {
           try {
               DataBaseUtils.close(conn, stmt);
           } catch (SQLException e) {
               e.printStackTrace();
           }
       }	
		return data;
	}
	
	public static int insertDataAccess2FsEntry(String servicegateway , String isFolder , String entryId ) {
   	PreparedStatement stmt = null ;
       Connection conn = null ;
       try {
           conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
           		TestSystemEnviroment.getTestDataFactory().getEnv(), servicegateway);
           // getDate() is evaluated by the database server, so CreatedTime reflects its clock
           // rather than the test machine's. Only IsFolder, EntryId and CreatedTime are supplied
           // by this insert.
           stmt = conn.prepareStatement("INSERT INTO DataAccess2FsEntry (IsFolder, EntryId , CreatedTime ) VALUES(?,?,getDate())");
	      	      stmt.setString(1, isFolder);
	      	      stmt.setString(2, entryId);      	      
           return stmt.executeUpdate();
       } catch (Throwable e) {
           e.printStackTrace();
           return 0;
       } finally {
           try {
               DataBaseUtils.close(conn, stmt, null);
           } catch (SQLException e) {
               e.printStackTrace();
           }
       }
   }
	
	public static int deleteDataAccess2FsEntry_by_account(String servicegateway , String account ) {
	   	PreparedStatement stmt = null ;
	       Connection conn = null ;
	       try {
	           conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
	           		TestSystemEnviroment.getTestDataFactory().getEnv(), servicegateway);
	           // Removes every row of that account regardless of EntryId or IsFolder, and returns
	           // how many were removed.
	           stmt = conn.prepareStatement("delete from  DataAccess2FsEntry where account= ?");
		      stmt.setString(1, account);   
	           return stmt.executeUpdate();
	       } catch (Throwable e) {
	           e.printStackTrace();
	           return 0;
	       } finally {
	           try {
	               DataBaseUtils.close(conn, stmt, null);
	           } catch (SQLException e) {
	               e.printStackTrace();
	           }
	       }
	   }
	
}
