/*
 * Reads and edits UserMerchandise rows, plus the ExpiredTime of UserAuxDevice, through
 * DataBaseUtils connections. The _oneDB methods use getConnectionFromDriverManager_One, and the
 * rest use getConnectionFromDriverManagerForSite_2 with a null gateway. Every method is static and
 * self-contained: it opens a connection, binds its arguments to one parameterized statement, runs
 * it, and closes the connection and statement in finally, so calls need no order. Any Throwable is
 * printed and swallowed, so updates fail silently and queries return whatever rows were gathered
 * before the error.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserMerchandiseUtil {

	/**
	 * Sets EndTime on the rows whose TxId matches; no match changes nothing, and executeUpdate's
	 * row count is discarded.
	 */
	public static void updateMerchandiseEndTime_oneDB(String endTime, String txId) {
		PreparedStatement stmt = null;
		Connection conn = null;
		
		try {
			conn = DataBaseUtils
			.getConnectionFromDriverManager_One(TestSystemEnviroment
					.getTestDataFactory().getEnv());
			stmt = conn
			.prepareStatement("update UserMerchandise set EndTime=? where TxId =? ");
			stmt.setString(1, endTime);
			stmt.setString(2, txId);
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
	
		
	/**
	 * Unlike the TxId variant, this changes EndTime on every UserMerchandise row of the account:
	 * an account with three purchases gets all three changed at once.
	 */
	public static void updateMerchandiseEndTime_by_account_oneDB(String endTime, String account) {
		
		PreparedStatement stmt = null;
		Connection conn = null;
		
		try {
			conn = DataBaseUtils
			.getConnectionFromDriverManager_One(TestSystemEnviroment
					.getTestDataFactory().getEnv());
			
			stmt = conn
			.prepareStatement("update UserMerchandise set EndTime=? where account =? ");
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

	/**
	 * Writes to UserAuxDevice rather than UserMerchandise, setting ExpiredTime on all of the
	 * account's rows.
	 */
	public static void updateUserAuxDeviceEndTime_oneDB(String expiredTime, String account) {
		PreparedStatement stmt = null;
		Connection conn = null;
		
		try {
			conn = DataBaseUtils
			.getConnectionFromDriverManager_One(TestSystemEnviroment
					.getTestDataFactory().getEnv());
			stmt = conn
			.prepareStatement("update UserAuxDevice set ExpiredTime=? where account =? ");
			
			stmt.setString(1, expiredTime);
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
	
	
	/**
	 * Returns one map per row, keyed by column name, with every value read through getString.
	 * Numbers and timestamps therefore arrive as strings, and NULL columns arrive as null values.
	 */
	public static List<Map> getUserMerchandise_oneDB(String account) {

		HashMap<String, String> map = null;
		List<Map> list = new ArrayList<Map>();
		
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		
		try {
			conn = DataBaseUtils
			.getConnectionFromDriverManager_One(TestSystemEnviroment
					.getTestDataFactory().getEnv());
			stmt = conn
			.prepareStatement(" select * from UserMerchandise where Account = ? order by TxTime desc");
			
			stmt.setString(1, account);
			
			rs = stmt.executeQuery();
			// A new map is made for each row, so every list entry is distinct. An account with no
			// rows, or a failure before the loop, leaves the list empty rather than null.
			while (rs.next()) {
				
				map = new HashMap<String, String>();
				map.put("TxId", rs.getString("TxId"));
				map.put("Account", rs.getString("Account"));
				map.put("MerchandiseId", rs.getString("MerchandiseId"));
				map.put("MerchandiseName", rs.getString("MerchandiseName"));
				map.put("DisplayName", rs.getString("DisplayName"));
				map.put("Type", rs.getString("Type"));
				map.put("Value", rs.getString("Value"));
				map.put("Unit", rs.getString("Unit"));
				map.put("Duration", rs.getString("Duration"));
				map.put("BeginTime", rs.getString("BeginTime"));
				map.put("EndTime", rs.getString("EndTime"));
				map.put("TxTime", rs.getString("TxTime"));
				map.put("DisplayName", rs.getString("DisplayName"));
				map.put("Remark", rs.getString("Remark"));
				map.put("LastModified", rs.getString("LastModified"));
				map.put("Status", rs.getString("Status"));
				
				list.add(map);
				
			}
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				try {
					DataBaseUtils.close(conn, stmt);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			return list;
	}



	/**
	 * Runs the same query as getUserMerchandise_oneDB but on the ForSite_2 connection, and its
	 * maps also carry LocalModifiedAt, which only this method reads.
	 */
	public static List<Map> getUserMerchandise_areaDB(String account) {

		HashMap<String, String> map = null;
		List<Map> list = new ArrayList<Map>();
		
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		
		try {
			conn = DataBaseUtils
			.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment
					.getTestDataFactory().getEnv(), null);
			stmt = conn
			.prepareStatement(" select * from UserMerchandise where Account = ? order by TxTime desc");
			
			stmt.setString(1, account);
			
			rs = stmt.executeQuery();
			while (rs.next()) {
				
				map = new HashMap<String, String>();
				map.put("TxId", rs.getString("TxId"));
				map.put("Account", rs.getString("Account"));
				map.put("MerchandiseId", rs.getString("MerchandiseId"));
				map.put("MerchandiseName", rs.getString("MerchandiseName"));
				map.put("Type", rs.getString("Type"));
				map.put("Value", rs.getString("Value"));
				map.put("Unit", rs.getString("Unit"));
				map.put("Duration", rs.getString("Duration"));
				map.put("BeginTime", rs.getString("BeginTime"));
				map.put("EndTime", rs.getString("EndTime"));
				map.put("TxTime", rs.getString("TxTime"));
				map.put("LastModified", rs.getString("LastModified"));
				map.put("DisplayName", rs.getString("DisplayName"));
				map.put("Remark", rs.getString("Remark"));
				map.put("LocalModifiedAt", rs.getString("LocalModifiedAt"));			
				map.put("Status", rs.getString("Status"));
				
				list.add(map);
				
			}
			} catch (Throwable t) {
				t.printStackTrace();
			} finally {
				try {
					DataBaseUtils.close(conn, stmt);
				} catch (SQLException e) {
					e.printStackTrace();
				}
			}
			return list;
	}
	
	/**
	 * Deletes every UserMerchandise row of the account on the _One connection; zero matches is not
	 * an error.
	 */
	public static void removeUserMerchandise_oneDB(String accountstr) {
		PreparedStatement stmt = null;
		Connection conn = null;
		
		try {
			conn = DataBaseUtils
			.getConnectionFromDriverManager_One(TestSystemEnviroment
					.getTestDataFactory().getEnv());
			
			stmt = conn
			.prepareStatement("delete from UserMerchandise where Account =?");
			stmt.setString(1, accountstr);
			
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
	
	

	/**
	 * Runs the same delete as removeUserMerchandise_oneDB but on the ForSite_2 connection, so each
	 * database is cleared with its own call.
	 */
	public static void removeUserMerchandise_areaDB(String accountstr) {
		PreparedStatement stmt = null;
		Connection conn = null;
		
		try {
			conn = DataBaseUtils
			.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment
					.getTestDataFactory().getEnv(), null);
			
			stmt = conn
			.prepareStatement("delete from UserMerchandise where Account =?");
			stmt.setString(1, accountstr);
			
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
	
	/**
	 * Removes UserMerchandise rows by transaction id on the ForSite_2 connection only;
	 * UserMerchandiseTraitUtil has the matching delete for the trait table.
	 */
	public static void removeUserMerchandise_by_txid(String txid) {
		PreparedStatement stmt = null;
		Connection conn = null;
		
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
			TestSystemEnviroment.getTestDataFactory().getEnv(), null);
			
			stmt = conn
			.prepareStatement("delete from UserMerchandise where txid =?");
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
	 * Nulls DisplayName and Remark on all of the account's rows on the ForSite_2 connection and
	 * leaves other columns untouched.
	 */
	public static void clearUserMerchandise_displayname_remark(String accountstr) {
		PreparedStatement stmt = null;
		Connection conn = null;
		
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
			TestSystemEnviroment.getTestDataFactory().getEnv(), null);
			
			stmt = conn
			.prepareStatement("update UserMerchandise set displayname = null, remark = null  where Account =?");
			stmt.setString(1, accountstr);
			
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
	
}
