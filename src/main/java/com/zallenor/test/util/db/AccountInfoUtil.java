/*
 * Reads, updates and deletes rows of the AccountInfo table, and in one method also
 * AccountServiceState, for use by tests. Each static method opens its own connection through
 * DataBaseUtils, binds its arguments into one prepared statement (two in
 * deleteAccountInfo_accountid), runs it, and closes the connection and statement in a finally
 * block, so calls share no state and need no order. The database is chosen in one of three ways:
 * getConnectionFromDriverManagerForSite_2 with the test environment and a service gateway,
 * getConnectionFromDriverManager_One with the environment only, or
 * getConnectionFromDriverManager_privateCloud. Failures are caught as Throwable and at most
 * printed, so callers never see an exception. The query methods return a map or bean filled from
 * the first matching row.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.test.util.DateUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

/**
 * 查询-修改-删除-account数据库工具类. AccountInfo表
 *
 */
public class AccountInfoUtil {

	/**
	 * 修改特定用户的最后登录时间信息
	 */
	public static void changeAccountInfo_lastAccessTime(String account,
			String lastTime) {
		// Both handles are declared before the try so the finally block can close whatever was
		// opened; if connecting fails, close still receives null for both.
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			// Both arguments are null here, whereas every other Site_2 caller in this class passes
			// the test environment and a service gateway.
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(null, null);
			stmt = conn.prepareStatement("update AccountInfo set LastAccessTime = ? where  account =? ");
			stmt.setString(1, lastTime);
			stmt.setString(2, account);
			// The updated-row count is discarded, and the catch below neither prints nor rethrows,
			// so a missing account and a failed update look the same to the caller.
			stmt.executeUpdate();
		} catch (Throwable e) {
		} finally {
			try {
				// This runs after success and after failure alike; only a SQLException raised by
				// close itself is caught and printed here.
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 修改特定服务器，特定用户的登录ID信息
	 */
	public static void changeAccountInfo_userid(String servicegateway, String userid, String newuserid) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			// The environment and servicegateway together pick the database, so the same userid in
			// another gateway's database is left unchanged.
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegateway);
			// Every row whose userid equals the old value is renamed; if newuserid is already in
			// use, the result depends on the table's constraints, and any error is only printed.
			stmt = conn.prepareStatement("update AccountInfo set userid=? where userid =?");
			stmt.setString(1, newuserid);
			stmt.setString(2, userid);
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

	// TODO 以下一波待整理

	/**
	 * 手动修改用户的登陆账号,注意此方法只读取第一个数据库
	 */
	public static void changeAccountInfo_userid_oneDB(String userid,
			String newuserid) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			// The _One connection takes only the environment and no gateway; every method here
			// that uses it works on that database alone.
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment
							.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement("update AccountInfo set userid=? where userid =?");
			stmt.setString(1, newuserid);
			stmt.setString(2, userid);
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
	
	/**
	 * 手动修改用户的登陆账号,注意此方法只读取第一个数据库
	 */
	public static void changeAccountInfo_userid_oneDB_by_account(String account,
			String newuserid) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment
							.getTestDataFactory().getEnv());
			// Matching on account rather than userid lets a caller replace a login id without
			// knowing its current value.
			stmt = conn.prepareStatement("update AccountInfo set userid=? where account =?");
			stmt.setString(1, newuserid);
			stmt.setString(2, account);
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
	
	
	/**
	 * 手动修改用户注册的用户类型,注意此方法只读取第一个数据库
	 */
	public static void changeAccountInfo_asusSSOState_oneDB_by_account(String account,
			String asusSSOState) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment
							.getTestDataFactory().getEnv());
			// A null value is written as a literal SQL NULL in a statement with a single
			// parameter, so account is bound at index 1 in this branch and at index 2 in the
			// other.
			if(asusSSOState ==null){
				stmt = conn.prepareStatement("update AccountInfo set asusSSOState=null where account =?");
				stmt.setString(1, account);
			}else{
				stmt = conn.prepareStatement("update AccountInfo set asusSSOState=? where account =?");
				stmt.setString(1, asusSSOState);
				stmt.setString(2, account);
			}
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
	
	
	/**
	 * Deletes every AccountInfo row with the given account from the environment-only database;
	 * unlike deleteAccountInfo_accountid it leaves AccountServiceState untouched.
	 */
	public static void delete_one_AccountInfo_by_account(String account) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment
							.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement("delete from AccountInfo   where account =?");
			stmt.setString(1, account);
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
	
	/**
	 * 删除特定服务数据库指定记录,帐号信息
	 */
	public static void deleteAccountInfo_userid(String servicegateway,
			String userid) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory().getEnv(),
					servicegateway);
			// Exact match on userid in the gateway's database; no wildcard is added, unlike the
			// _like variants below.
			stmt = conn.prepareStatement("delete from AccountInfo   where userid =?");
			stmt.setString(1, userid);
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
	
	/**
	 * 删除特定服务数据库指定记录,帐号信息,服务状态信息
	 */
	public static void deleteAccountInfo_accountid(String servicegateway,
			String accountid) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory().getEnv(),
					servicegateway);
			stmt = conn.prepareStatement("delete from AccountInfo   where account =?");
			stmt.setString(1, accountid);
			stmt.executeUpdate();
			// The first statement is closed before stmt is reassigned, so finally only has to
			// close the second; if the first delete throws, the second never runs and the
			// AccountServiceState rows remain.
			DataBaseUtils.close(stmt);
			// The same accountid value is matched against the account column of the second table.
			stmt = conn.prepareStatement("delete from AccountServiceState   where account =?");
			stmt.setString(1, accountid);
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

	/**
	 * 删除特定服务器，特点用户的删除账号信息
	 */
	public static void deleteAccountInfo_deleted_userid(String servicegateway, String userid) {
		PreparedStatement stmt = null;
		Connection conn = null;
		// Builds a LIKE pattern: for userid "bob" it becomes "DELETE%bob", which matches any id
		// starting with DELETE and ending with bob, such as "DELETE_7_bob" or "DELETEbob"; a "%"
		// or "_" inside userid also acts as a wildcard.
		userid = "DELETE%" + userid;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegateway);
			stmt = conn.prepareStatement("delete from AccountInfo   where userid like ?");
			stmt.setString(1, userid);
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

	/**
	 * 根据特定登陆ID，删除第一个数据库的数据库记录
	 */
	public static void deleteOneAccountInfo_userid(String userid) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment
							.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement("delete from AccountInfo   where userid =?");
			stmt.setString(1, userid);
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
	
	/**
	 * Deletes rows whose userid starts with "wes-" and contains userid somewhere after that
	 * prefix: for "42" the pattern is "wes-%42%", matching "wes-a42b" but not "x-42".
	 */
	public static void deleteOneAccountInfo_userid_private(String userid) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment
							.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement("delete from AccountInfo   where userid like ?");
			stmt.setString(1, "wes-%" + userid + "%");
			// The deleted-row count printed to standard output is the only report of how many rows
			// went.
			System.out.println(stmt.executeUpdate());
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

	/**
	 * 根据特定登陆ID，删除第一个数据库符合条件的数据库记录
	 */
	public static void deleteOneAccountInfo_userid_like(String userid) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment
							.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement("delete from AccountInfo   where userid like ?");
			// Prefix match: "test" becomes "test%", deleting "test", "test01" and "tester" alike.
			stmt.setString(1, userid + "%");
			System.out.println(stmt.executeUpdate());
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
	
	
	
	/**
	 * 根据特定登陆ID，删除第一个数据库符合条件的数据库记录
	 */
	public static void deleteOneAccountInfo_userid_like_(String userid) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment
							.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement("delete from AccountInfo   where userid like ?");
			// Substring match: "abc" becomes "%abc%", so any userid containing abc is deleted, a
			// wider set than the prefix variant above.
			stmt.setString(1, "%" + userid + "%");
			System.out.println(stmt.executeUpdate());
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

	/**
	 * 根据特定登陆ID，删除第一个数据库的数据库记录
	 */
	public static void deleteOneAccountInfo_deleted_userid(String userid) {
		PreparedStatement stmt = null;
		Connection conn = null;
		// Same "DELETE%" + userid pattern as deleteAccountInfo_deleted_userid, applied to the
		// environment-only database instead of a gateway's.
		userid = "DELETE%" + userid;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment
							.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement("delete from AccountInfo where userid like ?");
			stmt.setString(1, userid);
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

	/**
	 * 删除特定区域特定服务器下特定用户的帐号信息
	 */
	public static void delete_area_AccountInfo_userid_like(String servicegateway, String userid) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegateway);
			stmt = conn.prepareStatement("delete from AccountInfo   where userid like ?");
			// Prefix match in the gateway's database, mirroring deleteOneAccountInfo_userid_like.
			stmt.setString(1, userid + "%");
			System.out.println(stmt.executeUpdate());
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
	
	/**
	 * 删除特定区域特定服务器下特定用户的帐号信息(启用like)
	 */
	public static void delete_area_AccountInfo_userid_like_(String servicegateway, String userid) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegateway);
			stmt = conn.prepareStatement("delete from AccountInfo where userid like ?");
			// Substring match in the gateway's database: "abc" becomes "%abc%", so every userid
			// containing abc there is deleted.
			stmt.setString(1, "%" + userid + "%");
			System.out.println(stmt.executeUpdate());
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
	
	/**
	 * 修改特定服务器，特点用户的最后登录ip 与 最后登录时间
	 */
	public static void changeAccountInfo_LastAccessIp_LastAccessTime(String servicegateway,
			String account, String lastAccessIp, String lastAccessTime) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory().getEnv(),
					servicegateway);
			// Both columns are set in one statement, so every row with that account gets the new
			// IP and time together; the values are bound as strings, so lastAccessTime must be in
			// a form the database accepts for that column.
			stmt = conn.prepareStatement("update AccountInfo set LastAccessIp=?,LastAccessTime=? where Account =?");
			stmt.setString(1, lastAccessIp);
			stmt.setString(2, lastAccessTime);
			stmt.setString(3, account);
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
	
	
	/**
	 * Sets custid on the rows matching userId in the environment-only database; the value is read
	 * back under the key "CustId" by getAccountInfo_oneDB_userid and "Custid" by
	 * getAccountInfo_oneDB.
	 */
	public static void changeAccountInfoCustomerId(String userId, String custId) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment
							.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement("update AccountInfo set custid =? where UserId =?");
			
			stmt.setString(1, custId);
			stmt.setString(2, userId);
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

	// ////////////////////////////////////////////////
	// /////////////查询方法/////////////////////
	// /////////////////////////////////////////////////

	/**
	 * 获取最新帐号信息，可以用来对比
	 */
	public static HashMap<String,String> getAccountInfo(String servicegateway, String account) {
		HashMap<String,String> map = new HashMap<String, String>();
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),
							servicegateway);
			// Only the first result row is read; further matches are ignored, and their order
			// depends on the database since no ORDER BY is given.
			stmt = conn.prepareStatement(" select * from AccountInfo where Account = ? ");
			stmt.setString(1, account);
			rs = stmt.executeQuery();
			if (rs.next()) {
				map.put("userid", rs.getString("userid"));
				map.put("LastAccessIp", rs.getString("LastAccessIp"));
				map.put("LastAccessTime", rs.getString("LastAccessTime"));
				map.put("Passwd", rs.getString("Passwd"));
				
				// Returning from inside the try still runs the finally block, so the connection is
				// closed before the caller gets the map.
				return map;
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
		// Reached when no row matched or an error was caught, so the caller gets an empty map
		// rather than null; a key may also be present with a null value when its column is NULL.
		return map;
	}
	
	/**
	 * 获取最新帐号信息，可以用来对比
	 */
	public static HashMap<String,String> getAccountInfo_oneDB(String account) {
		HashMap<String,String> map = new HashMap<String, String>();
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(" select * from AccountInfo where Account = ? ");
			stmt.setString(1, account);
			rs = stmt.executeQuery();
			if (rs.next()) {
				// Key names differ between these lookup methods (here "Custid", elsewhere
				// "CustId"), and callers must use the exact spelling of the method they call.
				map.put("userid", rs.getString("userid"));
				map.put("CreateTime", rs.getString("CreateTime"));
				map.put("HashPwd", rs.getString("HashPwd"));
				map.put("Passwd", rs.getString("Passwd"));
				map.put("Custid", rs.getString("Custid"));
				return map;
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
		return map;
	}
	
	/**
	 * 获取最新帐号信息，以account作条件，用来对比，
	 */
	public static HashMap<String,String> getAccountInfo_oneDB_account(String account) {
		HashMap<String,String> map = new HashMap<String, String>();
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(" select * from AccountInfo where Account = ? ");
			stmt.setString(1, account);
			rs = stmt.executeQuery();
			if (rs.next()) {
				map.put("account", rs.getString("account"));
				map.put("userid", rs.getString("userid"));
				map.put("CreateTime", rs.getString("CreateTime"));
				map.put("HashPwd", rs.getString("HashPwd"));
				map.put("Passwd", rs.getString("Passwd"));
				// Key and column are both "Langugae" as spelled, while getAccountInfo_area_userid
				// reads a column named "Language"; each method depends on the column name its
				// database actually has.
				map.put("Langugae", rs.getString("Langugae"));
				return map;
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
		return map;
	}
	
	/**
	 * 获取第一个数据库最新帐号信息，可以用来对比
	 */
	public static HashMap<String,String> getAccountInfo_oneDB_userid(String userid) {
		HashMap<String,String> map = new HashMap<String, String>();
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			// Looks up by userid rather than account, and returns the widest set of keys of these
			// methods, including AsusSSOState and CustId.
			stmt = conn.prepareStatement(" select * from AccountInfo where userid = ? ");
			stmt.setString(1, userid);
			rs = stmt.executeQuery();
			if (rs.next()) {
				map.put("account", rs.getString("account"));
				map.put("userid", rs.getString("userid"));
				map.put("CreateTime", rs.getString("CreateTime"));
				map.put("HashPwd", rs.getString("HashPwd"));
				map.put("Passwd", rs.getString("Passwd"));
				map.put("Email", rs.getString("Email"));
				map.put("Langugae", rs.getString("Langugae"));
				map.put("IsNewsSubscribed", rs.getString("IsNewsSubscribed"));
				map.put("AsusSSOState", rs.getString("AsusSSOState"));
				map.put("CustId", rs.getString("CustId"));
				return map;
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
		return map;
	}
	
	/**
	 * 获取privateCloud相关的account记录
	 */
	public static HashMap<String,String> getAccountInfo_privateCloud_userid(String userid) {
		HashMap<String,String> map = new HashMap<String, String>();
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		try {
			// The private-cloud connection takes only the environment, and only the account and
			// state columns are copied into the map.
			conn = DataBaseUtils.getConnectionFromDriverManager_privateCloud(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(" select * from AccountInfo where userid = ? ");
			stmt.setString(1, userid);
			rs = stmt.executeQuery();
			if (rs.next()) {
				map.put("account", rs.getString("account"));
				map.put("state", rs.getString("state"));
				return map;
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
		return map;
	}
	
	
	
	/**
	 * Looks up a userid in the gateway's database; its PasswdExpiryDate key reads the column that
	 * changeAccountInfo_PasswdExpiryDate writes.
	 */
	public static HashMap<String, String> getAccountInfo_area_userid(String servicegateway, String userid) {
		HashMap<String,String> map = new HashMap<String, String>();
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory().getEnv(),
					servicegateway);
			stmt = conn.prepareStatement(" select * from AccountInfo where userid = ? ");
			stmt.setString(1, userid);
			rs = stmt.executeQuery();
			if (rs.next()) {
				map.put("account", rs.getString("account"));
				map.put("userid", rs.getString("userid"));
				map.put("CreateTime", rs.getString("CreateTime"));
				map.put("Passwd", rs.getString("Passwd"));
				map.put("Email", rs.getString("Email"));
				map.put("Language", rs.getString("Language"));
				map.put("PasswdExpiryDate", rs.getString("PasswdExpiryDate"));
				return map;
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
		 return map;
	}
	
	/**
	 * Builds a RegisterBean from the first row with that UserId; the hashPwd and password flags
	 * decide whether the hash and password columns are copied, and when a flag is false this
	 * method leaves that bean field unset.
	 */
	public static RegisterBean getRegisterBean(String userid, boolean hashPwd, boolean password){
		RegisterBean bean = new RegisterBean();
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			String sql = "SELECT * from accountinfo  where UserId =?";
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sql);			
			stmt.setString(1, userid);
			ResultSet rs = stmt.executeQuery();
			// If no row matches, the first getString after this throws a SQLException; the catch
			// prints it and an empty bean is returned, so a missing user is not distinguished by
			// the result.
			rs.next();
			bean.setUserid(rs.getString("UserId"));
			if (hashPwd) {
				bean.setHashpwd(rs.getString("HashPwd"));
			}
			if (password) {
				bean.setPassword(rs.getString("passwd"));
			}
			bean.setEmail(rs.getString("Email"));
			bean.setGender(rs.getString("Gender"));
			bean.setCareercode(rs.getString("CareerCode"));
			bean.setIsnewssubscribed(rs.getString("IsNewsSubscribed"));
			bean.setFirstname(rs.getString("FirstName"));
			bean.setLastname(rs.getString("LastName"));
			bean.setAddress(rs.getString("Address"));
			bean.setZipcode(rs.getString("ZipCode"));
			// The bean's language comes from the "Langugae" column and its country from
			// "CountryCode", so bean and column names do not line up one to one.
			bean.setLanguage(rs.getString("Langugae"));
			bean.setCountry(rs.getString("CountryCode"));
			bean.setIncomelevel(rs.getString("IncomeLevel"));
			bean.setEducationlevel(rs.getString("EducationLevel"));
			bean.setBirthday(rs.getString("Birthday"));
			// The raw Birthday text is stored first and then replaced by the DateUtilities.getDate
			// result for the patterns yyyy-MM-dd and yyyy/MM/dd; if that call throws, the raw
			// value stays in the bean.
			bean.setBirthday(DateUtilities.getDate(bean.getBirthday(), "yyyy-MM-dd", "yyyy/MM/dd"));
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return bean;
	}
	
	

	public static void changeAccountInfo_PasswdExpiryDate(
			String servicegateway, String userId, String passwdExpiryDate) {

		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegateway);
			// The expiry date is bound as a string, so its format must be one the database accepts
			// for PasswdExpiryDate; every row with that UserId in the gateway's database is
			// updated.
			stmt = conn.prepareStatement("update AccountInfo set PasswdExpiryDate =? where UserId =?");
			
			stmt.setString(1, passwdExpiryDate);
			stmt.setString(2, userId);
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
