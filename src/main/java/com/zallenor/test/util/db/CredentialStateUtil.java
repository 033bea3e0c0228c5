/*
 * Inserts and deletes CredentialState rows in the site database for the current test environment
 * and given service gateway. Each method returns the row count from executeUpdate, or 0 when
 * anything fails. So a 0 from a delete can mean either no matching row or an error whose stack
 * trace was printed. Connections are opened per call and closed in a finally block.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class CredentialStateUtil {
	
	public static int insertCredentialState(String servicegateway , String account , String credentialId, String credentialState) {
   	PreparedStatement stmt = null ;
       Connection conn = null ;
       try {
           conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
           		TestSystemEnviroment.getTestDataFactory().getEnv(), servicegateway);
           stmt = conn.prepareStatement("INSERT INTO CredentialState (Account, CredentialId , CredentialState ) VALUES(?,?,?)");
	      	      stmt.setString(1, account);
	      	      stmt.setString(2, credentialId);
	      	      stmt.setString(3, credentialState);
        // The count is computed before the finally block runs, so the connection is closed before
        // the caller sees it.
        return   stmt.executeUpdate();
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
	
	public static int deleteCredentialState(String servicegateway , String account , String credentialId) {
		PreparedStatement stmt = null ;
	       Connection conn = null ;
	       try {
	           conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
	           		TestSystemEnviroment.getTestDataFactory().getEnv(), servicegateway);
	           stmt = conn.prepareStatement("delete from  CredentialState where Account=? and CredentialId=?");
		      stmt.setString(1, account);
		      stmt.setString(2, credentialId);
	        // Removes only rows matching both account and credentialId. The count can exceed 1 if
	        // the same pair was inserted more than once.
	        return   stmt.executeUpdate();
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
	
	public static int deleteCredentialState_by_CredentialId(String servicegateway ,  String credentialId) {
		PreparedStatement stmt = null ;
	       Connection conn = null ;
	       try {
	           conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
	           		TestSystemEnviroment.getTestDataFactory().getEnv(), servicegateway);
	           // Matches on CredentialId alone, so rows for that credential are removed under
	           // every account. For example, the same id inserted for two accounts yields a count
	           // of 2.
	           stmt = conn.prepareStatement("delete from  CredentialState where   CredentialId=?");
		      stmt.setString(1, credentialId);
	        return   stmt.executeUpdate();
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
