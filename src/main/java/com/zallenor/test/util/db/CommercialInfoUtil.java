/*
 * Looks up one CommercialInfo row by CommercialId through the connection from
 * getConnectionFromDriverManager_ManagerStudio for the current test environment. It hands the
 * row's fields back as a string map, and callers get an empty map when nothing matches or the
 * query fails.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class CommercialInfoUtil {

	public static HashMap <String, String >getCommercialInfo(String servicegateway , String commercialId) {

		PreparedStatement stmt = null;
		HashMap <String, String > map = new HashMap <String, String >();
		Connection conn = null;
		ResultSet rs = null;
        try {
        	conn = DataBaseUtils.getConnectionFromDriverManager_ManagerStudio(TestSystemEnviroment.getTestDataFactory().getEnv());
        	stmt = conn.prepareStatement(" select * from CommercialInfo where CommercialId = ? "); 
         	stmt.setString(1, commercialId);
         	rs = stmt.executeQuery()	;
        	// Only the first matching row is read. With no row the map stays empty, so callers
        	// should check for the CommercialId key, whose value may itself be null.
        	if (rs.next()) {
        		map.put("CommercialId", rs.getString("CommercialId"));
        		map.put("Name", rs.getString("Name"));
        		map.put("TotalQuota", rs.getString("TotalQuota"));
        		map.put("maxusercount", rs.getString("maxusercount"));
   	    	}
        } catch (Throwable e) {
            // Failures are only printed. Puts made before the failure stay in the map, so a
            // partial map can be returned.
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
