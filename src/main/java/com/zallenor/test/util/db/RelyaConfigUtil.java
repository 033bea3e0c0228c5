/*
 * Test helper that adds and removes rows in four relay tables (RelayTypeConfig, FileRelayConfig,
 * FileRelayHealthStatus and RelayHealthThreshold) on the database reached through
 * DataBaseUtils.getConnectionFromDriverManagerForSite_2 for an environment and service gateway.
 * Each method opens its own connection, runs one or more parameterized statements, and passes the
 * connection and statement to DataBaseUtils.close in a finally block. Calls share no state and can
 * come in any order. The int methods return the executeUpdate row count, or -1 after a caught
 * Throwable is printed, so callers see failure only through that value.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Only static methods, with nothing kept between calls, so every call opens a new connection.
 */
public class RelyaConfigUtil {
	/**
	 * 用于将指定key相关的表清空
	 * 
	 * @param env
	 * @param servicegateway
	 * @param key
	 * @return
	 */
	public static int clear_all(TestEnv env, String servicegateway, String key) {
		// Both are declared outside the try so the finally block can reach them; either can still
		// be null there if getting the connection or preparing a statement failed.
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);
			// Four deletes run in a fixed order on one connection: RelayTypeConfig by Type,
			// filerelayconfig by Type, FileRelayHealthStatus by relayid, then RelayHealthThreshold
			// by relaytype.
			stmt = conn.prepareStatement("delete from RelayTypeConfig where Type like ?");// table1
			// The key is wrapped in % wildcards, so it matches anywhere in the column: key "abc"
			// removes "abc", "xabc" and "abc_1" alike. A null key becomes the text "%null%"
			// through string concatenation.
			stmt.setString(1, "%"+key+"%");
			// Only this first count is returned. With 2 matching RelayTypeConfig rows and 5
			// matching rows in the other tables, the method returns 2.
			int rc = stmt.executeUpdate();
			// Each statement is closed before the variable is reused for the next delete.
			DataBaseUtils.close(null, stmt);

			stmt = conn
					.prepareStatement("delete from filerelayconfig where Type like ?");// table2
			stmt.setString(1, "%"+key+"%");
			stmt.executeUpdate();
			DataBaseUtils.close(null, stmt);

			stmt = conn
					.prepareStatement("delete from FileRelayHealthStatus where relayid like ?");// table3
			stmt.setString(1, "%"+key+"%");
			stmt.executeUpdate();
			DataBaseUtils.close(null, stmt);

			stmt = conn
					.prepareStatement("delete from RelayHealthThreshold where relaytype like ?");// table4
			stmt.setString(1, "%"+key+"%");
			stmt.executeUpdate();
			DataBaseUtils.close(null, stmt);
			return rc;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * 向表RelayTypeConfig插入数据
	 * 
	 * @param env
	 * @param servicegateway
	 * @param type
	 * @param ifReportStatus
	 * @param responseTag
	 * @return
	 */
	public static int intsert_Relaytypeconfig(TestEnv env,
			String servicegateway, String type, String ifReportStatus,
			String responseTag) {

		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			// env and servicegateway together select the target database.
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);
			stmt = conn
					.prepareStatement("INSERT INTO RelayTypeConfig (Type,IfReportStatus,ResponseTag)VALUES(?,?,?)");
			stmt.setString(1, type);
			stmt.setString(2, ifReportStatus);
			stmt.setString(3, responseTag);
			// For this single-row VALUES insert, a successful call gives 1.
			int rc = stmt.executeUpdate();
			return rc;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// Reached only after a caught Throwable, because the try returns on success.
		return -1;
	}

	/**
	 * 向FileRelayConfig表插入数据
	 * 
	 * @param env
	 * @param servicegateway
	 * @param relayId
	 * @param machineIp
	 * @param privateIp
	 * @param relayStatus
	 * @param type
	 * @return
	 */
	public static int intsert_FileRelayConfig(TestEnv env,
			String servicegateway, String relayId, String machineIp,
			String privateIp, String relayStatus, String type) {

		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);
			stmt = conn
					.prepareStatement("INSERT INTO FileRelayConfig ( RelayId  ,MachineIp ,PrivateIp ,RelayStatus , ModifiedAt, Type ) VALUES (? ,? ,?,? ,getDate(),?)");
			stmt.setString(1, relayId);
			stmt.setString(2, machineIp);
			stmt.setString(3, privateIp);
			stmt.setString(4, relayStatus);
			stmt.setString(5, type);
			int rc = stmt.executeUpdate();
			return rc;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * 向FileRelayConfig表插入数据（含switchassigned）
	 * 
	 * @param servicegateway
	 * @param relayId
	 * @param machineIp
	 * @param privateIp
	 * @param relayStatus
	 * @param type
	 * @param switchassigned
	 * @return
	 */
	public static int intsert_FileRelayConfig(String servicegateway,
			String relayId, String machineIp, String privateIp,
			String relayStatus, String type,int switchassigned) {

		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			// Unlike the overload above, env is not a parameter but comes from
			// TestSystemEnviroment's test data factory.
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(
							TestSystemEnviroment.getTestDataFactory().getEnv(),
							servicegateway);
			stmt = conn
					.prepareStatement("INSERT INTO FileRelayConfig ( RelayId, MachineIp, PrivateIp, RelayStatus, ModifiedAt, Type, switchassigned) VALUES (?,?,?,? ,getDate(),?,?)");
			stmt.setString(1, relayId);
			stmt.setString(2, machineIp);
			stmt.setString(3, privateIp);
			stmt.setString(4, relayStatus);
			stmt.setString(5, type);
			// switchassigned is the only value bound as an int. It sits at index 6 because
			// ModifiedAt again comes from getDate() and takes no placeholder.
			stmt.setInt(6, switchassigned);
			int rc = stmt.executeUpdate();
			return rc;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * 
	 * @param env
	 * @param servicegateway
	 * @param relayId
	 * @param cpu
	 * @param memory
	 * @param network
	 * @param space
	 * @param session
	 * @param status
	 * @param score
	 * @return
	 */
	public static int intsert_FileRelayHealthStatus(TestEnv env,
			String servicegateway, String relayId, String cpu, String memory,
			String network, String space, String session, String status,
			String score) {

		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);
			stmt = conn
					.prepareStatement("INSERT INTO FileRelayHealthStatus  ( RelayId   , Cpu   , Memory   , Network   , Space   , Session   , Status   , Time   , Score )  VALUES  (? ,? ,? ,?  ,? ,?  ,?  ,getDate(), ?)");
			stmt.setString(1, relayId);
			stmt.setString(2, cpu);
			stmt.setString(3, memory);
			stmt.setString(4, network);
			stmt.setString(5, space);
			stmt.setString(6, session);
			stmt.setString(7, status);
			// Every metric, score included, is bound with setString whatever the column type.
			stmt.setString(8, score);
			int rc = stmt.executeUpdate();
			return rc;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * Inserts one placeholder health row per key into FileRelayHealthStatus, using the environment
	 * from TestSystemEnviroment, and returns nothing.
	 */
	public static void insert_HeakthreportRelays(String servicegatewayUrl,
			String... keys) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			// If getting the connection fails, the outer catch drops the error without printing it
			// and the method simply returns.
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(
							TestSystemEnviroment.getTestDataFactory().getEnv(),
							servicegatewayUrl);
			// An empty keys array runs no statement, so the call only opens and closes the
			// connection.
			for (String key : keys) {
				// A failure on one key is swallowed and the loop moves on to the next key, so the
				// caller cannot tell which rows were written.
				try {
					stmt = conn
							.prepareStatement("INSERT INTO FileRelayHealthStatus VALUES (?,0,0,0,0,0,0, getdate(),0)");
					stmt.setString(1, key);
					stmt.executeUpdate();

				} catch (Exception e) {
					// DO NOTHING.
				}
			}
		} catch (Throwable e) {
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * @param env
	 * @param servicegateway
	 * @param relayType
	 * @param scoreHighWaterMark
	 * @param scoreLowWaterMark
	 * @param serverCountHighWaterMark
	 * @param serverCountLowWaterMark
	 * @return
	 */

	public static int intsert_RelayHealthThreshold(TestEnv env,
			String servicegateway, String relayType, String scoreHighWaterMark,
			String scoreLowWaterMark, String serverCountHighWaterMark,
			String serverCountLowWaterMark) {

		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);
			stmt = conn
					.prepareStatement("INSERT INTO RelayHealthThreshold ( RelayType , ScoreHighWaterMark , ScoreLowWaterMark , ServerCountHighWaterMark , ServerCountLowWaterMark ) VALUES (? ,?,?,? ,?)");
			// The type and the four water marks bind as strings at indexes 1 to 5, in the order
			// the columns are listed.
			stmt.setString(1, relayType);
			stmt.setString(2, scoreHighWaterMark);
			stmt.setString(3, scoreLowWaterMark);
			stmt.setString(4, serverCountHighWaterMark);
			stmt.setString(5, serverCountLowWaterMark);
			int rc = stmt.executeUpdate();
			return rc;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * 根据type删除RelayTypeConfig中数据
	 * 
	 * @param env
	 * @param servicegateway
	 * @param type
	 * @return
	 */
	public static int delete_Relaytypeconfig(TestEnv env,
			String servicegateway, String type) {

		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);
			// Exact match on Type, unlike the LIKE pattern in clear_all, so "abc" does not remove
			// "abc_1". A type with no rows gives 0.
			stmt = conn.prepareStatement("delete from RelayTypeConfig where Type=?");
			stmt.setString(1, type);
			int rc = stmt.executeUpdate();
			return rc;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * 根据relayID删除数据
	 * 
	 * @param env
	 * @param servicegateway
	 * @param relayId
	 * @return
	 */
	public static int delete_FileRelayConfig(TestEnv env,
			String servicegateway, String relayId) {

		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);
			// Every row with exactly this RelayId is removed, and the count of removed rows is
			// returned.
			stmt = conn
					.prepareStatement("delete from FileRelayConfig where  RelayId =? ");
			stmt.setString(1, relayId);
			int rc = stmt.executeUpdate();
			return rc;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}
	
	
	/**
	 * Removes every FileRelayConfig row whose type equals the argument exactly. Returns the number
	 * removed, 0 when none match, or -1 on error.
	 */
	public static int delete_FileRelayConfig_type(TestEnv env,
			String servicegateway, String type) {

		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);
			stmt = conn
					.prepareStatement("delete from FileRelayConfig where  type =? ");
			stmt.setString(1, type);
			int rc = stmt.executeUpdate();
			return rc;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * 根据relayID删除数据
	 * 
	 * @param env
	 * @param servicegateway
	 * @param relayId
	 * @return
	 */

	public static int delete_FileRelayHealthStatus(TestEnv env,
			String servicegateway, String relayId) {

		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);
			// Exact RelayId match, so any duplicate health rows for one relay are all removed.
			stmt = conn
					.prepareStatement("delete from FileRelayHealthStatus where RelayId =? ");
			stmt.setString(1, relayId);
			int rc = stmt.executeUpdate();
			return rc;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}

	/**
	 * 根据relayType删除表RelayHealthThreshold中相关数据
	 * 
	 * @param env
	 * @param servicegateway
	 * @param relayType
	 * @return
	 */
	public static int delete_RelayHealthThreshold(TestEnv env,
			String servicegateway, String relayType) {

		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);
			// Exact RelayType match. This is the narrow form of the fourth delete in clear_all.
			stmt = conn
					.prepareStatement("delete from RelayHealthThreshold where RelayType =? ");
			stmt.setString(1, relayType);
			int rc = stmt.executeUpdate();
			return rc;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}
	
	/**
	 * Returns true when FileRelayConfig holds at least one row of the given type. The environment
	 * comes from TestSystemEnviroment.
	 */
	public static boolean  checkFileRelayConfig(String servicegateway,String type){
		

		PreparedStatement stmt = null;
		Connection conn = null;
		
		try {
		
			conn = DataBaseUtils
			.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory().getEnv(),
					servicegateway);
			stmt = conn
					.prepareStatement("select * from  FileRelayConfig where type=?  ");
			stmt.setString(1, type);
			
			ResultSet rs =stmt.executeQuery();
			// rs.next() moves to the first row and reports whether one exists; no column is read.
			return rs.next();
    	} catch (Throwable e) {
    		// Any error, including a failed connection, gives false, which looks the same as "no
    		// matching row", and nothing is printed.
    		return false;
    	} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		
	}
}
