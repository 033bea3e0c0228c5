/*
 * Deletes or re-times rows of the UserMerchandiseTrait table for test setup. Each static method
 * opens its own connection, runs one parameterized statement and closes the connection in finally.
 * Any failure is printed and swallowed, so callers get no signal when nothing changed.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class UserMerchandiseTraitUtil {

	/**
	 * Runs on the getConnectionFromDriverManagerForSite_2 connection with a null gateway and
	 * deletes every trait row whose txid matches.
	 */
	public static void removeUserMerchandise_by_txid(String txid) {
		PreparedStatement stmt = null;
		Connection conn = null;
		
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
			TestSystemEnviroment.getTestDataFactory().getEnv(), null);
			
			stmt = conn
			.prepareStatement("delete from UserMerchandiseTrait where txid =?");
			stmt.setString(1, txid);
			
			stmt.executeUpdate();
			
		} catch (Throwable t) {
			t.printStackTrace();
		}finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}




	}
	
	
		
	/**
	 * Runs on the getConnectionFromDriverManager_One connection and sets EndTime, bound as a
	 * string, on every trait row of the account.
	 */
	public static void updateMerchandiseEndTime_by_account_oneDB(String endTime, String account) {
		
		PreparedStatement stmt = null;
		Connection conn = null;
		
		try {
			conn = DataBaseUtils
			.getConnectionFromDriverManager_One(TestSystemEnviroment
					.getTestDataFactory().getEnv());
			
			stmt = conn
			.prepareStatement("update UserMerchandiseTrait set EndTime=? where account =? ");
			stmt.setString(1, endTime);
			stmt.setString(2, account);
			

			
			stmt.executeUpdate();

				
		    } catch (Throwable t) {
				t.printStackTrace();
			} finally {
				try {
					DataBaseUtils.close(conn, stmt);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}

		
	}

}
