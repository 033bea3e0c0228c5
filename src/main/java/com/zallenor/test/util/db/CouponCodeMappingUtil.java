/*
 * Inserts and removes CouponCodeMapping rows through the connection from
 * getConnectionFromDriverManager_One for the current test environment. Each call opens and closes
 * its own connection and prints any failure instead of throwing.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class CouponCodeMappingUtil {


	/**
	 * Binds the six arguments in declaration order to EmailType, Month, CouponCode, PackageAttrs,
	 * Parameter and STATE.
	 */
	public static void insertCouponCodeMapping(String emailtype,String month,String couponcode,String packageattrs,String parameter, String state){

		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			// The table name is unqualified, so this insert goes to the connection's default database.
			stmt = conn
					.prepareStatement("INSERT INTO [CouponCodeMapping] ([EmailType],[Month] ,[CouponCode],[PackageAttrs],[Parameter],[STATE]) VALUES(?,?,?,?,?,?)");
			stmt.setString(1, emailtype);
			stmt.setString(2, month);
			stmt.setString(3, couponcode);
			stmt.setString(4, packageattrs);
			stmt.setString(5, parameter);
			stmt.setString(6, state);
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
	
	public static void delete_by_packageattrs_month(String month,String couponcode){
		
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn
					.prepareStatement("delete from  CouponCodeMapping where month=? and couponcode like ?");
	      stmt.setString(1, month);
	      // Wrapping the code in % makes this a substring match. With couponcode "AB", rows with
	      // coupon codes "AB" and "XAB1" in that month are both removed. A null couponcode becomes
	      // the pattern "%null%", and any % or _ inside the argument also act as wildcards.
	      stmt.setString(2, "%" + couponcode + "%");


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
	
}
