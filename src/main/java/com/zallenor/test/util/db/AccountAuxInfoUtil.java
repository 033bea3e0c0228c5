/*
 * Test helpers that write two time columns of one account's AccountAuxInfo row and read that
 * account's AccountAuxInfoHistory rows into beans. Each method opens its own connection through
 * DataBaseUtils, runs one parameterised statement, and closes the connection and statement in a
 * finally block, so calls share no state and need no order. Write failures vanish silently, while
 * read failures are printed and yield whatever rows were collected up to that point.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.test.bean.AccountAuxInfoHistoryBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AccountAuxInfoUtil {
	/**
	 * 修改AccountAuxInfo表的LastSpaceRecycled值
	 * @param account
	 * @param lastTime
	 */
	public static void changeAccountAuxInfo_LastSpaceRecycled(String account,String lastTime){
		PreparedStatement stmt=null;
		Connection conn = null;
		try {
			// Both connection arguments are passed as null, unlike the helpers in this package
			// that pass a test environment and a gateway.
			conn=DataBaseUtils.getConnectionFromDriverManagerForSite_2(null, null);
			stmt = conn.prepareStatement("update AccountAuxInfo set LastSpaceRecycled = ? where  account =? ");
			stmt.setString(1, lastTime);
			stmt.setString(2, account);
			// The update count is not checked, so an account with no row changes nothing and
			// reports nothing.
			stmt.executeUpdate();
			
		} catch (Throwable e) {
			// failures are ignored
		} finally {
			try {
				// Close errors are printed rather than thrown, so the method still returns
				// normally.
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 修改AccountAuxInfo表的LastStaticEmailTime值
	 * @param account
	 * @param lastTime
	 */
	public static void changeAccountAuxInfo_LastStaticEmailTime(String account,String lastTime){
		PreparedStatement stmt=null;
		Connection conn = null;
		try {
			conn=DataBaseUtils.getConnectionFromDriverManagerForSite_2(null, null);
			stmt = conn.prepareStatement("update AccountAuxInfo set LastStaticEmailTime = ? where  account =? ");
			stmt.setString(1, lastTime);
			stmt.setString(2, account);
			stmt.executeUpdate();
			
		} catch (Throwable e) {
			// failures are ignored
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * 查询 AccountAuxInfoHistory 表，返回List
	 * @param account
	 * @return
	 */
	public static List<AccountAuxInfoHistoryBean> getAccountAuxInfoHistory(String account){
		// The list is created before the query, so a failure at any step still returns a non-null
		// list, empty or partly filled.
		List<AccountAuxInfoHistoryBean> returnList = new ArrayList<AccountAuxInfoHistoryBean>();
		AccountAuxInfoHistoryBean bean = null;
		PreparedStatement stmt=null;
		Connection conn = null;
		try {
			String sql ="SELECT * from AccountAuxInfoHistory  where account =? ";
			conn=DataBaseUtils.getConnectionFromDriverManagerForSite_2(null, null);
			stmt = conn.prepareStatement(sql);
			stmt.setString(1, account);
			ResultSet rs = stmt.executeQuery();
			while(rs.next()){
				bean = new AccountAuxInfoHistoryBean();
				// Columns are read by name and each value is copied as a String through getString,
				// whatever its SQL type.
				bean.setAccount(rs.getString("Account"));
				bean.setActionDesc(rs.getString("ActionDesc"));
				bean.setSerialId(rs.getString("SerialId"));
				bean.setTime(rs.getString("Time"));
				
				returnList.add(bean);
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
		return returnList;
	}

	
}
