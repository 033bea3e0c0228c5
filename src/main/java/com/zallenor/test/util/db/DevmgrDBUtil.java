/*
 * Empties the DeviceEigenvalue table in the device manager database of the current test
 * environment, and main runs this step on its own.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.bean.ProvisionTable;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class DevmgrDBUtil {
	public static ProvisionTable truncateDeviceEigenvalue() {
		ProvisionTable provision = null;
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDeviceManager(TestSystemEnviroment.getTestDataFactory().getEnv());
			// TRUNCATE removes every row at once and has no WHERE clause, so there is no way to
			// keep some of the rows.
			String sql = " truncate table DeviceEigenvalue ";
			stmt = conn.prepareStatement(sql);
			stmt.execute();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				// The connection and statement are closed here whether or not the truncate
				// succeeded.
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return provision;
	}

	public static void main(String[] aa) {
		DevmgrDBUtil t = new DevmgrDBUtil();
		t.truncateDeviceEigenvalue();
	}
}
