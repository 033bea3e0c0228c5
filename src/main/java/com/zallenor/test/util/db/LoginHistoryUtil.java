/*
 * Deletes, re-dates and reads LoginHistory rows for one account. The delete and the update use the
 * site connection for env and servicegateway and return true only when exactly one row is
 * affected. The read uses the ManagerStudio connection and returns beans. Failures are printed and
 * become false or an empty list.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.test.bean.GetloginhistoryBean;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class LoginHistoryUtil {
	
	
	//删除帐号的登录记录
	public static boolean deleteLoginHistory(TestEnv env, String servicegateway, long Account) {
		boolean changeok = false;
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);
			stmt = conn.prepareStatement("delete from LoginHistory where account =?");
			stmt.setLong(1, Account);
			int rc = stmt.executeUpdate();
			changeok = rc == 1;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return changeok;

	}
	
	/**
	 * logintime is bound as text, so its format must be one the database can convert to the
	 * column's type; every row of the account gets the same time.
	 */
	public static boolean changeLoginHistoryloginTime(TestEnv env, String servicegateway, long Account,String logintime) {
		boolean changeok = false;
		PreparedStatement stmt = null;
		Connection conn = null;

		try {
			
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);
			stmt = conn.prepareStatement("update LoginHistory set loginTime=? where account =?");
			stmt.setString(1,logintime);
			stmt.setLong(2, Account);
			int rc = stmt.executeUpdate();
			changeok = rc == 1;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return changeok;

	}
	/**
	 * Maps each matching row's sid, logintime, account, clientip and proxyip into a bean, all read
	 * as strings; no match, or any error, leaves the list empty.
	 */
	public static ArrayList<GetloginhistoryBean>  getCommercialInfo_by_name(TestEnv env,long name) {
		ArrayList<GetloginhistoryBean> list = new ArrayList<GetloginhistoryBean> ();
		PreparedStatement stmt = null;
		Connection conn = null;

		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_ManagerStudio(env);
			stmt = conn.prepareStatement("SELECT  * FROM LoginHistory where account=? ");
			stmt.setLong(1, name);
			ResultSet rs = stmt.executeQuery();
			GetloginhistoryBean row = null;
			while (rs.next()) {
				row = new GetloginhistoryBean();
				row.setSid(rs.getString("sid"));
				row.setLogintime(rs.getString("logintime"));
				row.setAccount(rs.getString("account"));
				row.setClientip(rs.getString("clientip"));
				row.setProxyip(rs.getString("proxyip"));
				list.add(row);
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
		return list;
	}
}
