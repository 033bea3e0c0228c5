/*
 * Reads the completeTime column of a JobStatus row chosen by job id, connecting to the environment
 * and gateway the caller passes in.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class JobStatusUtil {
    //根据jobid查询jobstatus记录的completeTime字段的值
      public static String getJobStatus_completeTime(TestEnv env,String servicegateway, String jobid) {
            PreparedStatement stmt = null;
            Connection conn = null;
            String value = null;
            try {
                conn = DataBaseUtils
                        .getConnectionFromDriverManagerForSite_2(env, servicegateway);

                stmt = conn.prepareStatement("SELECT  *  from JobStatus where  jobid = ?");
                stmt.setString(1, jobid);
                ResultSet rs = stmt.executeQuery();
                // Only the first matching row is read. value stays null when no row matches or any
                // step throws, so a null result covers both cases.
                if (rs.next())
                {
                    value = rs.getString("completeTime");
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
            return value;
        } 

}
