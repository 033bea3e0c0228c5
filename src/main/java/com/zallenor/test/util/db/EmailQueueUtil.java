/*
 * Reads and removes rows of the EmailQueue table, and rewrites AccountInfo emails, in the database
 * reached through getConnectionFromDriverManager_One for the current test environment. Each method
 * opens its own connection, runs one parameterized statement and closes the connection and
 * statement in finally. The methods share no state and can be called in any order. Lookups return
 * a single column or a list of EmailQueue beans; finding no row, or an exception, yields null or
 * an empty list. Updates and deletes print the affected row count.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.bean.EmailQueue;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class EmailQueueUtil {

 

	/**
	 * Every AccountInfo row whose email equals mail gets the fixed quoted literal in its place,
	 * and the printed count tells how many accounts matched.
	 */
	public static void clearemail(String mail){
		
		PreparedStatement stmt = null;
		Connection conn = null;		
		try {
			
			String sql = "update  accountinfo set email='mail'  where email =?";
			
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, mail);
			
			int row = stmt.executeUpdate();
			System.out.println(row);
		}catch(Throwable e){
			
		}finally{
			try {
				DataBaseUtils.close(conn,stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	/**
	 * Deletes all queue rows for this receiver and prints how many went, which is 0 when there
	 * were none.
	 */
	public static void clearEmailQueue_by_Receiver(String mail){
		
		PreparedStatement stmt = null;
		Connection conn = null;		
		try {
			
			String sql = "delete from EmailQueue where Receiver =?";
			
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, mail);
			
		 	int row = stmt.executeUpdate();
		 	System.out.println(row);
		}catch(Throwable e){
			
		}finally{
			try {
				DataBaseUtils.close(conn,stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	
	/**
	 * Returns the Type of the first row the query yields, or null when the receiver has no row.
	 */
	public static String getEmailType_by_Receiver(String mail){
		String type = null;
		PreparedStatement stmt = null;
		Connection conn = null;
		
		
		try {
			
			 
			
			// There is no ORDER BY, so when a receiver has several rows the database decides which
			// one comes first.
			String sql = "select * from EmailQueue where Receiver = ? ";
			
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, mail);
			ResultSet rs = stmt.executeQuery();
			
		  
			if(rs.next()){
				
				type =rs.getString("Type");					 
				 
			}
			 
			


		}catch(Throwable e){
		     e.printStackTrace();
		}finally{
			try {
				DataBaseUtils.close(conn,stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return type;
		
	}
	
	public static String getURI_by_Receiver(String mail){
		String uri = null;
		PreparedStatement stmt = null;
		Connection conn = null;
		
		
		try {
			
			 
			
			// Ordering by createdat descending puts the newest row first; with rows created at
			// 10:00 and 10:05, the Uri of the 10:05 row is returned.
			String sql = "select * from EmailQueue where Receiver = ?  order by createdat desc";
			
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, mail);
			ResultSet rs = stmt.executeQuery();
			
		  
			if(rs.next()){
				
				uri = rs.getString("Uri");					 
				 
			}
			 
			


		}catch(Throwable e){
		     e.printStackTrace();
		}finally{
			try {
				DataBaseUtils.close(conn,stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return uri;
		
	}
	
	
	/**
	 * Narrows the match to one receiver and one Type, and returns the Uri of the first such row,
	 * or null.
	 */
	public static String getURI_by_Receiver(String mail,String type){
		String uri = null;
		PreparedStatement stmt = null;
		Connection conn = null;
		
		
		try {
			
			 
			
			String sql = "select * from EmailQueue where Receiver = ? and Type = ? ";
			
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, mail);
			stmt.setString(2, type);
			ResultSet rs = stmt.executeQuery();
			
		  
			if(rs.next()){
				
				uri = rs.getString("Uri");					 
				 
			}
			 
			


		}catch(Throwable e){
		     e.printStackTrace();
		}finally{
			try {
				DataBaseUtils.close(conn,stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return uri;
		
	}
	
	
	/**
	 * Builds one EmailQueue per row in EmailId order. Column labels such as TypE are matched
	 * without regard to case under JDBC, so they read the Type column.
	 */
	public static ArrayList<EmailQueue> getEmailQueue_by_Receiver(String mail){
		
		PreparedStatement stmt = null;
		Connection conn = null;		
        ArrayList<EmailQueue> list =new ArrayList<EmailQueue>();
		try {
			
			 
			
			String sql = "select * from EmailQueue where Receiver = ? order by EmailId ";
			
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, mail);
			ResultSet rs = stmt.executeQuery();
			
			EmailQueue row = null ;
			while(rs.next()){
				
				row = new EmailQueue();
				 
				// Only these six columns are copied into the bean.
				row.setEmailId(rs.getString("emailId"));
				row.setUri(rs.getString("Uri"));
				row.setType(rs.getString("TypE"));
				row.setScenario(rs.getString("Scenario"));				
				row.setAccount(rs.getString("account"));
				row.setSender(rs.getString("sender"));
				
				list.add(row);
			}
			


		}catch(Throwable e){
		     e.printStackTrace();
		}finally{
			try {
				DataBaseUtils.close(conn,stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return list;
	}
	
	
	/**
	 * Same as the single-argument version but also filtered by type; sender is not copied into
	 * these beans.
	 */
	public static ArrayList<EmailQueue> getEmailQueue_by_Receiver(String mail,String type){
		
		PreparedStatement stmt = null;
		Connection conn = null;		
        ArrayList<EmailQueue> list =new ArrayList<EmailQueue>();
		try {
			
			 
			
			String sql = "select * from EmailQueue where Receiver = ? and type = ? order by EmailId ";
			
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, mail);
			stmt.setString(2, type);
			ResultSet rs = stmt.executeQuery();
			
			EmailQueue row = null ;
			while(rs.next()){
				
				row = new EmailQueue();
				 
				row.setEmailId(rs.getString("emailId"));
				row.setUri(rs.getString("Uri"));
				row.setType(rs.getString("TypE"));
				row.setScenario(rs.getString("Scenario"));				
				row.setAccount(rs.getString("account"));
				
				list.add(row);
			}
			


		}catch(Throwable e){
		     e.printStackTrace();
		}finally{
			try {
				DataBaseUtils.close(conn,stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return list;
	}
	
	
	/**
	 * Selects by account rather than receiver. Schedule and sender are copied as well, so these
	 * beans carry the most fields of any lookup here.
	 */
	public static ArrayList<EmailQueue> getEmailQueue_by_account_type(String account,String type){
		
		PreparedStatement stmt = null;
		Connection conn = null;		
        ArrayList<EmailQueue> list =new ArrayList<EmailQueue>();
		try {
			
			 
			
			String sql = "select * from EmailQueue where account =? and type =? order by EmailId  ";
			
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, account);
			stmt.setString(2, type);
			ResultSet rs = stmt.executeQuery();
			
			EmailQueue row = null ;
			while(rs.next()){
				
				row = new EmailQueue();
				 
				row.setEmailId(rs.getString("emailId"));
				row.setUri(rs.getString("Uri"));				
				row.setType(rs.getString("TypE"));
				row.setScenario(rs.getString("Scenario"));				
				row.setAccount(rs.getString("account"));
				row.setSchedule(rs.getString("Schedule"));
				row.setSender(rs.getString("sender"));
				
				list.add(row);
			}
			


		}catch(Throwable e){
		     e.printStackTrace();
		}finally{
			try {
				DataBaseUtils.close(conn,stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return list;
	}
	
	
	/**
	 * Returns every queue row for the account, of any type, in EmailId order, with the same fields
	 * as the account-and-type lookup.
	 */
	public static ArrayList<EmailQueue> getEmailQueue_by_account(String account){
		
		PreparedStatement stmt = null;
		Connection conn = null;		
        ArrayList<EmailQueue> list =new ArrayList<EmailQueue>();
		try {
			
			 
			
			String sql = "select * from EmailQueue where account = ? order by EmailId  ";
			
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, account);
			 
			ResultSet rs = stmt.executeQuery();
			
			EmailQueue row = null ;
			while(rs.next()){
				
				row = new EmailQueue();
				 
				row.setEmailId(rs.getString("emailId"));
				row.setUri(rs.getString("Uri"));				
				row.setType(rs.getString("TypE"));
				row.setScenario(rs.getString("Scenario"));				
				row.setAccount(rs.getString("account"));
				row.setSchedule(rs.getString("Schedule"));
				row.setSender(rs.getString("sender"));
				
				list.add(row);
			}
			


		}catch(Throwable e){
		     e.printStackTrace();
		}finally{
			try {
				DataBaseUtils.close(conn,stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		return list;
	}
	
	/**
	 * Deletes every queue row for the account regardless of receiver or type, and prints the
	 * count.
	 */
	public static void clearemail_account(String account){
		
		PreparedStatement stmt = null;
		Connection conn = null;		
		try {
			
			String sql = "delete from EmailQueue where account =?";
			
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, account);
 
			int row = stmt.executeUpdate();
			System.out.println(row);
		}catch(Throwable e){
			
		}finally{
			try {
				DataBaseUtils.close(conn,stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
	}

}
