/*
 * Reads and writes rows of the PackageAttr table for test setup. Each static method opens its own
 * connection to the current test environment's site database with a null gateway, runs one
 * prepared statement, and closes the connection and statement in finally. Write methods return the
 * JDBC update count, or -1 after printing the stack trace of any Throwable. Lookups return a
 * PackageAttr or null, so a missing row and a failed query look alike. checkPackageAttr chains
 * getPackageAttr and insert_PackageAttr to add a row only when none is found.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.test.bean.PackageAttr;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PackageAttrUtil {
	/**
	 * Shared by insert_PackageAttr and update_PackageAttr_UpdatedDttm; it gives a 19-character
	 * local time string with second precision and no zone, taken from the JVM default zone through
	 * Calendar.getInstance.
	 */
	static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/**
	 * Inserts one row with UpdatedDttm set to the current time as text; returns the update count
	 * (1 when the insert succeeds), or -1 if getting the connection, preparing or executing
	 * throws.
	 */
	public static int insert_PackageAttr(PackageAttr packageAttr){
		PreparedStatement stmt=null;
		Connection conn=null;
		Calendar c =Calendar.getInstance();
		try {
			conn=DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), null);
			stmt=conn.prepareStatement("INSERT INTO  PackageAttr (PackageId,FeatureList,PackageAttrs, UpdatedDttm) VALUES(?,?,?,?)");
			
			stmt.setLong(1, packageAttr.getPackageId());
			stmt.setString(2, packageAttr.getFeatureList());
			stmt.setString(3, packageAttr.getPackageAttrs());
			stmt.setString(4, sdf.format(c.getTime()));
			int rc=stmt.executeUpdate();
			return rc;
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// Reached only when the try block threw, after finally has run.
		return -1;
	}
	/**
	 * Removes every row with this PackageId and returns how many went, so 0 means none existed and
	 * -1 means the call failed.
	 */
	public static int delete_PackageAttr(long packageId){
		PreparedStatement stmt=null;
		Connection conn=null;
		try {
			conn=DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), null);
			stmt=conn.prepareStatement("DELETE FROM  PackageAttr WHERE PackageId=?");
			
			stmt.setLong(1, packageId);
			int rc=stmt.executeUpdate();
			return rc;
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}
	/**
	 * Overwrites FeatureList and PackageAttrs of the row matched by PackageId, leaving UpdatedDttm
	 * untouched; returns the update count or -1.
	 */
	public static int update_PackageAttr(PackageAttr packageAttr ){
		PreparedStatement stmt=null;
		Connection conn=null;
		try {
			int i=0;
			conn=DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), null);
			stmt=conn.prepareStatement("update PackageAttr set FeatureList=?,PackageAttrs=?  WHERE PackageId=?");
			
			// A null FeatureList is bound with setNull and an explicit NVARCHAR type. Both
			// branches advance i once, so FeatureList, PackageAttrs and PackageId always land on
			// parameters 1, 2 and 3.
			if (packageAttr.getFeatureList()== null) {
				i++;
				stmt.setNull(i,Types.NVARCHAR);
			}else{
				i++;
				stmt.setString(i, packageAttr.getFeatureList());
			}
			i++;
			stmt.setString(i, packageAttr.getPackageAttrs());
			
			i++;
			stmt.setLong(i, packageAttr.getPackageId());
			
			int rc=stmt.executeUpdate();
			return rc;
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}
	/**
	 * Clears only FeatureList, with NULL written in the SQL itself, so no value or type has to be
	 * bound for it.
	 */
	public static int update_PackageAttr_FeatureList_null(long packageId){
		PreparedStatement stmt=null;
		Connection conn=null;
		try {
			conn=DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), null);
			stmt=conn.prepareStatement("update PackageAttr set FeatureList=null WHERE PackageId=?");
			stmt.setLong(1, packageId);
			
			int rc=stmt.executeUpdate();
			return rc;
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}
	/**
	 * Stamps UpdatedDttm with the current time; the id arrives as a String and is bound with
	 * setString.
	 */
	public static int update_PackageAttr_UpdatedDttm(String packageId){
		PreparedStatement stmt=null;
		Connection conn=null;
		Calendar c =Calendar.getInstance();
		try {
			conn=DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), null);
			stmt=conn.prepareStatement("update PackageAttr set UpdatedDttm=? WHERE PackageId=?");
			stmt.setString(1, sdf.format(c.getTime()));
			stmt.setString(2, packageId);
			
			int rc=stmt.executeUpdate();
			return rc;
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}
	/**
	 * Returns the first row for the id, or null when no row matches or the query fails.
	 */
	public static PackageAttr getPackageAttr(String packageId){
		PreparedStatement stmt=null;
		Connection conn=null;
		try {
			conn=DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), null);
			stmt=conn.prepareStatement("SELECT PackageId,FeatureList,PackageAttrs From PackageAttr where PackageId=?");
			stmt.setString(1, packageId);
			ResultSet rs=stmt.executeQuery();
			PackageAttr packageAttr=null;
			if(rs.next()){
				// Constructor arguments are id, PackageAttrs, FeatureList, as in the two finders
				// below.
				packageAttr=new PackageAttr(rs.getLong("PackageId"), rs.getString("PackageAttrs"), rs.getString("FeatureList"));
			}
			return packageAttr;
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			try {
				DataBaseUtils.close(conn, stmt,null);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	// first package whose fourth attribute flag is 1
	public static PackageAttr getFistUlimitPackageAttr(){
		PreparedStatement stmt=null;
		Connection conn=null;
		try {
			conn=DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), null);
			stmt=conn.prepareStatement("SELECT PackageId,FeatureList,PackageAttrs From PackageAttr where PackageAttrs like '___1_'");
			ResultSet rs=stmt.executeQuery();
			PackageAttr packageAttr=null;
			if(rs.next()){
				packageAttr=new PackageAttr(rs.getLong("PackageId"), rs.getString("PackageAttrs"),rs.getString("FeatureList"));
			}
			return packageAttr;
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			try {
				DataBaseUtils.close(conn, stmt,null);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	// first package whose fourth attribute flag is 0
	public static PackageAttr getFistLimitPackageAttr(){
		PreparedStatement stmt=null;
		Connection conn=null;
		try {
			conn=DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), null);
			stmt=conn.prepareStatement("SELECT PackageId,FeatureList,PackageAttrs From PackageAttr where PackageAttrs like '___0_'");
			ResultSet rs=stmt.executeQuery();
			PackageAttr packageAttr=null;
			if(rs.next()){
				packageAttr=new PackageAttr(rs.getLong("PackageId"), rs.getString("PackageAttrs"),rs.getString("FeatureList"));
			}
			return packageAttr;
		} catch (Throwable e) {
			e.printStackTrace();
		}finally{
			try {
				DataBaseUtils.close(conn, stmt,null);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Makes sure a row exists for the bean's PackageId without changing an existing one; because
	 * getPackageAttr also returns null on error, a failed lookup leads to an insert attempt.
	 */
	public static void checkPackageAttr(PackageAttr packageAttr){
		PackageAttr _packageAttr=PackageAttrUtil.getPackageAttr(String.valueOf(packageAttr.getPackageId()));
		if (_packageAttr==null){
			PackageAttrUtil.insert_PackageAttr(packageAttr);
		}
	}
}
