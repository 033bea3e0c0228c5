/*
 * Deletes or rewrites the UserIndex rows of one account, in the database chosen for the test
 * environment and a service gateway URL. Both constructors fix the gateway URL and the account;
 * the account is either passed in or fetched from the gateway's account info. Each operation opens
 * its own connection and runs one statement bound to that account. It then prints the affected row
 * count and closes the connection and statement in finally.
 */
package com.zallenor.test.omnisearch.util;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.test.api.ServiceGateWayApi;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class ClearUserIndexUtil {
	private String servicegatewayUrl;
	private String account;
	private String userid;
	
	public ClearUserIndexUtil(String servicegatewayUrl,String userid) throws APIException, IOException {
		this.servicegatewayUrl=servicegatewayUrl;
		this.account=getAccount(servicegatewayUrl,userid);
	}
	/**
	 * Returns the account string from the gateway's account info for the user; API and I/O
	 * failures propagate out of the constructor.
	 */
	private String getAccount(String servicegatewayUrl,String userid) throws APIException, IOException{
		TestUserInfo info=ServiceGateWayApi.getAccountInfo(servicegatewayUrl, userid);
		return info.getAccountstr();
	}
	/**
	 * A null account costs one gateway call to resolve it from userid; a non-null account is used
	 * as given, without checking it against the gateway.
	 */
	public ClearUserIndexUtil(String servicegatewayUrl,String userid,String account) throws APIException, IOException {
		this.servicegatewayUrl=servicegatewayUrl;
		this.userid=userid;
		if(account==null){
			this.account=getAccount(servicegatewayUrl,this.userid);
		}else{
			this.account=account;
		}
		
	}
	
	/**
	 * 清空user的index
	 */
	public void clearUserindex() {
		Connection conn = null;
		PreparedStatement stmt = null;
		// Every failure, a failed connection included, is caught and printed here, so the caller
		// gets no exception when rows were not deleted.
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegatewayUrl);
			stmt = conn.prepareStatement("delete from  UserIndex where account=?");
			stmt.setString(1, account);
			int rc = stmt.executeUpdate();
			System.out.println(rc);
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
	 * 把user的index改为空和path不为null
	 */
	public int change_Userindex_size_0_path_is_not_null(){
		Connection conn = null;
		PreparedStatement stmt = null;
		// Stays 0 if anything fails before the update returns, so a result of 0 means either no
		// row for the account or an error that was only printed.
		int rc=0;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegatewayUrl);
			stmt = conn.prepareStatement("update   UserIndex set IndexSize=0,IndexPath1='test' where account=?");
			stmt.setString(1, account);
			rc = stmt.executeUpdate();
			System.out.println(rc);
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return rc;
	}
	
}
