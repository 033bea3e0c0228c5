/*
 * Runs single SQL statements against the AccountInfo, FeatureGroup2Merchandise and
 * MerchandiseSupplement tables of the database reached through the private-cloud connection helper
 * for a given TestEnv. Each method opens its own connection and prepares a parameterized
 * statement. It prints and swallows any Throwable, then closes the connection and statement in
 * finally. Callers therefore never see an exception and get back either an empty or a partly
 * filled result.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.test.bean.CommercialInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

public class PrivateCloudUtil  {

	/**
	 * 刪除 userid 包含指定字串的帳號
	 */
	public static ArrayList<CommercialInfo> delete_account(TestEnv e, String userid ){
		ArrayList<CommercialInfo> list = new ArrayList<CommercialInfo>();
		Connection myConn = null;
		PreparedStatement pStmt = null;
		
		String sqlcmd = "delete   FROM AccountInfo where userid like ?" ;
		
		
		try {
			
			 myConn = DataBaseUtils.getConnectionFromDriverManager_privateCloud(e);

			 pStmt=myConn.prepareStatement(sqlcmd) ;
			 // Wrapping the value in % makes this a substring match: userid "abc" deletes rows
			 // whose userid is "abc", "xabc1" and so on. A % or _ inside userid also acts as a
			 // wildcard, and a null userid becomes the literal pattern %null%.
			 pStmt.setString(1, "%" + userid + "%");
			 
			 pStmt.executeUpdate();
			 
			 

			
		} catch (Throwable e1) {
			e1.printStackTrace();
		}finally{
			
			 try {
				DataBaseUtils.close(myConn, pStmt);
			} catch (SQLException e1) {

				e1.printStackTrace();
			}
		}
		return list;	

	}
	
	
	
	public static ArrayList<CommercialInfo> delete_account_with_group(TestEnv e, String groupname ){
		
		ArrayList<CommercialInfo> list = new ArrayList<CommercialInfo>();
		Connection myConn = null;
		PreparedStatement pStmt = null;
		
		String sqlcmd = "delete FROM AccountInfo where groupname =?" ;
		
		
		try {
			
			 myConn = DataBaseUtils.getConnectionFromDriverManager_privateCloud(e);

			 pStmt=myConn.prepareStatement(sqlcmd) ;
			 // This is an exact match on groupname, so one statement removes every account in that
			 // group.
			 pStmt.setString(1, groupname);
			 
			 pStmt.executeUpdate();
			

			
		} catch (Throwable e1) {
				e1.printStackTrace();
		}finally{
			
			 try {
				DataBaseUtils.close(myConn, pStmt);
			} catch (SQLException e1) {

				e1.printStackTrace();
			}
		}
		return list;	

	}
	
	

	
	public static HashMap<String, String> getAccountInfo(TestEnv e, String userid ) {
		
		
		HashMap<String, String> result = new HashMap<String, String>();
		
		Connection myConn = null;
		PreparedStatement pStmt = null;
		ResultSet rs = null;
		
		
		String sqlcmd = " select * from AccountInfo where userid = ? " ;
		
     
		
		try {
			
			 myConn = DataBaseUtils.getConnectionFromDriverManager_privateCloud(e);

			 pStmt=myConn.prepareStatement(sqlcmd) ;
			
			 pStmt.setString(1, userid) ;

			 rs= pStmt.executeQuery();
			 
			 // Only the first matching row is read. With no match, or after any failure, the map
			 // comes back empty, so callers should test for the keys rather than assume them.
			 if ( rs.next()  ) {
				 
				 result.put("account", rs.getString("account"));
				 result.put("userid", rs.getString("userid"));
				 result.put("sourcetype", rs.getString("sourcetype"));
				 
			 }
			

			
		} catch (Throwable e1) {
				e1.printStackTrace();
		}finally{
			
			 try {
				DataBaseUtils.close(myConn, pStmt);
			} catch (SQLException e1) {

				e1.printStackTrace();
			}
		}
		return  result;
	}

	// 更新 方案內容
	public static void updateSupplementfeaturelist(TestEnv e,String FeatureGroupName, String value ) {

		// The value argument is spliced as-is into the BlockFreeAccFirstGate property of this XML
		// fragment. The whole fragment then becomes the new Supplement text.
		StringBuffer sb = new StringBuffer()
		.append("<supplementfeaturelist> ")
		.append("\t<feature name=\"FeatureGroupA\" enable=\"1\"> ")
		.append("\t\t<property name=\"BlockFreeAccFirstGate\" value=\""+value+"\" /> ")
		.append("\t\t<property name=\"BlockFreeAccAfterFGate\" value=\"0\" /> ")
		.append("\t</feature> ")
		.append("</supplementfeaturelist> ")
		;


		Connection myConn = null;
		PreparedStatement pStmt = null;
		ResultSet rs = null;

		
		String MerchandiseId = null;

			String sqlcmd1= " select top 1 MerchandiseId from FeatureGroup2Merchandise where FeatureGroupName = ? " ;
			String sqlcmd2= "update MerchandiseSupplement set Supplement=? where MerchandiseId =?" ;


		try {

			myConn = DataBaseUtils.getConnectionFromDriverManager_privateCloud(e);

			pStmt=myConn.prepareStatement(sqlcmd1) ;
			pStmt.setString(1, FeatureGroupName);

			rs =pStmt.executeQuery();


			// top 1 yields at most one row. If none matches, MerchandiseId stays null and the
			// update below is bound with null.
			while (rs.next() ) {

				MerchandiseId = rs.getString("MerchandiseId").toString();

			}

			pStmt=myConn.prepareStatement(sqlcmd2) ;
			pStmt.setString(1, sb.toString());
			pStmt.setString(2,MerchandiseId);

			pStmt.executeUpdate();



		} catch (Throwable e1) {
			e1.printStackTrace();
		}finally{

			try {
				DataBaseUtils.close(myConn, pStmt);
			} catch (SQLException e1) {

				e1.printStackTrace();
			}
		}


	}
	
	
	
	
	
}
