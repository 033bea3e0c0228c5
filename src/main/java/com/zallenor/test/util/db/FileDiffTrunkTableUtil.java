/*
 * Reads and edits rows of FileDiffTrunkTable in a site database chosen by a service gateway. The
 * reader lists all trunks of one file as beans sorted by version; the three-argument form is the
 * ascending default. The writer sets createTime for one file and version, so tests can backdate a
 * trunk. Each call uses its own connection, closed in finally.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.bean.FileDiffTrunkTable;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class FileDiffTrunkTableUtil {

	/**
	 * Passes desc as false, so versions come back in ascending order.
	 */
	public static ArrayList<FileDiffTrunkTable> getFileDiffTrunkTable(TestEnv env ,String servicegateway,String fileid){
		return getFileDiffTrunkTable( env , servicegateway, fileid,false);
	}
	
	
	 /**
	  * 获取FileDiffTrunkTable fileid的trunk
	  * @param env
       * @param servicegateway
       * @param fileid
      * @param desc 是否降序排列
       * @return
	  */
	public static ArrayList<FileDiffTrunkTable> getFileDiffTrunkTable(TestEnv env ,String servicegateway,String fileid,boolean desc){
		
		
		ArrayList<FileDiffTrunkTable> list =new ArrayList<FileDiffTrunkTable>();
		
		PreparedStatement stmt = null;
		Connection conn = null;		
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);
			// With desc true the query ends in "order by version DESC"; with false it ends in
			// "order by version " and the database sorts ascending.
			stmt = conn.prepareStatement("SELECT "+ " * "
					                           +" from FileDiffTrunkTable"
					                           +" where "+" fileid =? order by version " +( desc ? "DESC" : ""));
			
			stmt.setString(1, fileid);
			ResultSet rs = stmt.executeQuery();
			FileDiffTrunkTable row = null;  
			while(rs.next()){
				row = new FileDiffTrunkTable();
				// The bean is added before its fields are set; this works because the list holds
				// the same object the setters fill.
				list.add(row);
				row.setId(rs.getString("id"));
				row.setFileid(rs.getString("fileid"));
				row.setVersion(rs.getString("version"));
				
				row.setTrunkfolderpath1(rs.getString("trunkfolderpath1"));
				row.setTrunkfolderpath2(rs.getString("trunkfolderpath2"));
				row.setFilesize(rs.getString("filesize"));
				row.setCreatetime(rs.getString("createtime"));
				row.setCsid(rs.getString("csid"));
				row.setSid(rs.getString("sid"));
				
			}
			
		}catch(Throwable e){
		     e.printStackTrace();
		}finally{
			try {
				DataBaseUtils.close(conn,stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// An empty list means no trunk rows for the fileid, or a failed query.
		return list;
	}
	
	
	/**
	 * Uses the current test environment, unlike the reader, which takes env as a parameter. Every
	 * row matching both fileId and version gets the new createTime.
	 */
	public static void changeFileDiffTrunkCreateTime(String servicegateway,String fileId,String version,String createTime){
		PreparedStatement stmt = null;
		Connection conn = null;		
		try {
			
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),servicegateway);
			stmt = conn.prepareStatement("update FileDiffTrunkTable set createTime=? where fileId =? and version =?");
			 
			stmt.setString(1, createTime);
			stmt.setString(2, fileId);
			stmt.setString(3, version);
			stmt.executeUpdate();
		}catch(Throwable e){
		     e.printStackTrace();
		}finally{
			try {
				DataBaseUtils.close(conn,stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
}
