/*
 * testlock runs a locking read and an update in one transaction on a site connection. In finally
 * it commits, restores auto-commit and closes both statements and the connection; it always
 * returns null.
 */
package com.zallenor.test.main;

import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TestDBLock {

	public static String testlock(TestEnv env ,String servicegateway,String account)
	{
		PreparedStatement stmt = null;
		PreparedStatement _stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
			conn.setAutoCommit(false);
			// HOLDLOCK keeps the shared locks on the rows read until the transaction ends, so they
			// stay held while the update below runs.
			stmt = conn.prepareStatement(" select * from [PendingUpdateTreeSizeAndQuota]    WITH (HOLDLOCK)  where   LastModifiedTime <='2012-02-15'  " );
			ResultSet rs = stmt.executeQuery();
			if(rs.next()){
				System.out.println(rs.getString("UsedSpace"));
			}
			
			_stmt = conn.prepareStatement("update UserQuotaTable set usedquota =123 where account=20969");
			_stmt.executeUpdate();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally{
			try {
				if (conn != null) {
					// The commit also runs after an exception, so whatever succeeded before the
					// failure is committed.
					conn.commit();
					conn.setAutoCommit(true);
					DataBaseUtils.close(null, _stmt);
					DataBaseUtils.close(conn, stmt);
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	public static void main(String[] args) {
		TestDBLock.testlock(TestEnv.lab,TestSystemEnviroment.getTestDataFactory().getSettingValue("target.site"),"");
	}

}
