/*
 * Test helpers for the SelfProvisionMapping table in the one database of the current environment.
 * insert adds a mapping row, delete removes rows by manufacturer and product name, and getBatchId
 * reads the batch id for a Provision's manufacturer and product name. Each call opens and closes
 * its own connection and prints errors instead of throwing them.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SelfProvisionMappingUtil {
	public static void insert(String manufacturer,String productname,String batchid,String packagesetid){
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			
			// ProductLine, ClientVersion and ClientType are fixed literals in the SQL, so only the
			// four arguments vary between inserted rows.
			stmt = conn.prepareStatement("INSERT INTO SelfProvisionMapping "
					                      + "(Manufacturer,ProductLine,ProductName,BatchId,PackageSetId,ClientVersion,ClientType) "
					                      + "VALUES (?,'test',?,?,?,'2.2',0) ");
			stmt.setString(1, manufacturer);
			stmt.setString(2, productname);
			stmt.setString(3, batchid);
			stmt.setString(4, packagesetid);
			
			stmt.executeUpdate();	
		} catch (Throwable e) {
			// Failures are only printed; with a void return, a caller cannot tell whether the row
			// was written.
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	public static void delete(String manufacturer,String productname){
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			
			// Every row matching both values is removed, whether that is zero, one or many.
			stmt = conn.prepareStatement("delete from SelfProvisionMapping "
					                      + "WHERE Manufacturer =? AND ProductName=?");
			stmt.setString(1, manufacturer);
			stmt.setString(2, productname);
			
			stmt.executeUpdate();	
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
	
	public static String getBatchId(Provision provision){
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;

		String batchId = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			
			stmt = conn.prepareStatement("select batchid from SelfProvisionMapping "
					                      + "WHERE Manufacturer =? AND ProductName=?");
			stmt.setString(1, provision.getManufacturer());
			stmt.setString(2, provision.getProductname());
			
			rs = stmt.executeQuery();
			// When several rows match, each pass overwrites batchId, so the last row returned
			// wins; the query sets no order, and no match leaves null.
			while(rs.next()){
				batchId = rs.getString("BatchId");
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
		return batchId;
	}
}
