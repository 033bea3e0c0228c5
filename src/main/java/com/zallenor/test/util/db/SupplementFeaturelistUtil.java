/*
 * Rewrites the Supplement XML of the merchandise linked to a feature group, in the site database
 * for the current test environment and the given gateway. The XML is fixed apart from the
 * BlockFreeAccFirstGate value, which is inserted as given. The feature name it holds and the
 * BlockFreeAccAfterFGate value of 0 do not depend on featureGroupName.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SupplementFeaturelistUtil {

	public static void updateSupplementfeaturelist(String servicegateway,String featureGroupName,String value){
		StringBuffer sb =new StringBuffer();
		sb.append("<supplementfeaturelist> "); 
		sb.append("	<feature name=\"FeatureGroupA\" enable=\"1\"> "); 
		sb.append("		<property name=\"BlockFreeAccFirstGate\" value=\""+value+"\" /> ");
		sb.append("		<property name=\"BlockFreeAccAfterFGate\" value=\"0\" /> ");
		sb.append("	</feature> "); 
		sb.append("</supplementfeaturelist> "); 
		
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs =null;
		String merchandiseId=null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory().getEnv(),servicegateway);
			// top 1 returns at most one MerchandiseId, so the loop keeps that one. When no row
			// matches, merchandiseId stays null when it is bound to the update.
			stmt = conn.prepareStatement(" select top 1 MerchandiseId from FeatureGroup2Merchandise where FeatureGroupName = ? ");
			stmt.setString(1, featureGroupName);
			rs=stmt.executeQuery();
			while(rs.next()){
				merchandiseId=rs.getString("MerchandiseId").toString();
			}
			stmt = conn.prepareStatement("update MerchandiseSupplement set Supplement=? where MerchandiseId =?");
			stmt.setString(1, sb.toString());
			stmt.setString(2, merchandiseId);
			stmt.executeUpdate();
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
