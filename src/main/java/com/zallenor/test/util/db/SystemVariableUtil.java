/*
 * Sets the varval of a named row in the SystemVariable table, on the site database chosen by the
 * current test environment and the given gateway.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class SystemVariableUtil {

	public static boolean changeSystemVariable_file_versioning(String servicegateway,String name,String value){
		boolean changeok=false;
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory().getEnv(),servicegateway);
			stmt = conn.prepareStatement("update SystemVariable set varval = ? where varname = ? ");
			stmt.setString(1, value);
			stmt.setString(2, name);
			int rc = stmt.executeUpdate();
			// Success means exactly one row changed. A missing name (0 rows) and a repeated one (2
			// or more rows) both give false.
			changeok = 1==rc?true:false;
		} catch (Throwable e) {
			// failures are reported only through the false result
		}finally{
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return changeok;
	}
}
