/*
 * Sets up ContentProviderAccount rows in the site database for the current test environment and
 * given service gateway. clear_by_kind removes every account of a kind and add inserts one account
 * and kind pair, so calling clear_by_kind before add lets a test start from a known set. Both
 * print failures instead of throwing and close their connection in a finally block.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ContentProviderAccountUtil {

	public static void clear_by_kind(String servicegateway, String kind){
		PreparedStatement stmt = null ;
        Connection conn = null ;
         try {
             conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegateway);
             // Square brackets quote identifiers in SQL Server's dialect. The delete has no other
             // filter, so all rows with that Kind are removed.
             stmt = conn.prepareStatement(
             "DELETE FROM " +
             " [ContentProviderAccount] "+
             " WHERE [Kind] =?" );
   	      stmt.setString(1, kind);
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
	
	public static void add(String servicegateway, String account, String kind){
		PreparedStatement stmt = null ;
        Connection conn = null ;
         try {
             conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegateway);
             // No duplicate check is made here, so calling add twice with the same pair inserts
             // twice unless the table rejects it.
             stmt = conn.prepareStatement(
             "INSERT INTO " +
             " ContentProviderAccount" +
             " ([Account],[Kind])" +
             " VALUES" +
             "  (?,?)" );
   	      stmt.setString(1, account);
   	      stmt.setString(2, kind);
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
		
}
