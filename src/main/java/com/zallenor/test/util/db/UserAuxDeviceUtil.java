/*
 * Fetches one UserAuxDevice row for an account and device name as a map of column names to string
 * values, using the single-connection helper for the current test environment.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class UserAuxDeviceUtil {
	/**
	 * Returns null, not an empty map, when no row matches or the query fails.
	 */
	public static Map getUserAuxDevice(String account , String deviceName){
		Map map=null;;
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(" select * from UserAuxDevice where Account = ? and DeviceName = ? ");
			stmt.setString(1, account);
			stmt.setString(2, deviceName);
			rs = stmt.executeQuery();
			// A new map is built for each row, so if several rows match, the last one read is
			// returned.
			while(rs.next()){
				map=new HashMap();
				map.put("Id", rs.getString("Id"));
				map.put("Account", rs.getString("Account"));
				map.put("HardwareSignature", rs.getString("HardwareSignature"));
				map.put("DeviceName", rs.getString("DeviceName"));
				map.put("DeviceManagerHost", rs.getString("DeviceManagerHost"));
				map.put("MerchandiseType", rs.getString("MerchandiseType"));
				map.put("State", rs.getString("State"));
				map.put("ExpiredTime", rs.getString("ExpiredTime"));
				map.put("CreatedTime", rs.getString("CreatedTime"));
				map.put("LastModified", rs.getString("LastModified"));
				
			}
		} catch (Throwable e) {
			// Exceptions are only printed; the method then returns whatever map was built before
			// the failure, or null.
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
}
