/*
 * Drives a folder-size stored procedure over JDBC. testlock opens a site connection with
 * auto-commit off, reads a folder's treesize, calls updateFolderSizeAndQuotaEx twice and commits
 * once, so both calls land in one transaction. main first opens a separate SQL Server connection
 * from settings, then runs testlock against the lab environment.
 */
package com.zallenor.test.main;

import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.utils.DBUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class TestDB {
	/**
	 * The four placeholders take, in order, account, entry id, folder flag and size, matching the
	 * setters in updateFolderSizeAndQuotaEx.
	 */
	private static final String EXECUPDATEFOLDERSIZE = "{call usp_UpdateFolderSizeAndQuota(?,?,?,?) }";
public static String getTreesize(Connection conn ,String folderid) {
	PreparedStatement stmt = null;
	try {
		stmt = conn.prepareStatement("select * from userfoldertable where folderid=?");
		stmt.setString(1, folderid);
		ResultSet rs = stmt.executeQuery();
		// No matching row yields null, as does any error, which is printed rather than thrown.
		if(!rs.next()){return null; };
		return rs.getString("treesize");
	} catch (Throwable e) {
		e.printStackTrace();
		return null;
	}
}
public static void testlock(TestEnv env ,String servicegateway,String account) throws SQLException
{
	Connection conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	conn.setAutoCommit(false);
	getTreesize(conn,"891441");
	updateFolderSizeAndQuotaEx(conn,161541,891441, 1, 100l);
	// Repeats the first call with entry id 0.
	updateFolderSizeAndQuotaEx(conn,161541,0, 1, 100l);
	conn.commit();
}

	public static void main(String[] args) throws SQLException {
		DBUtils.getConnectionFromDriverManager(
				"com.microsoft.sqlserver.jdbc.SQLServerDriver",
				TestSystemEnviroment.getTestDataFactory().getSettingValue("db.site.default.url"),
				TestSystemEnviroment.getTestDataFactory().getSettingValue("db.site.default.user"),
				TestSystemEnviroment.getTestDataFactory().getSettingValue("db.site.default.password")
		);
		testlock(TestEnv.lab,TestSystemEnviroment.getTestDataFactory().getSettingValue("target.site"),"");
	}

	/**
	 * A pre-incremented index fills placeholders 1 to 4 in order; the statement and result set are
	 * closed here, and the connection is left to the caller.
	 */
	public static void updateFolderSizeAndQuotaEx(Connection conn, long account, long entryid, int isFolder, long size) throws SQLException {
		CallableStatement stmt = null;
		ResultSet rset = null;
		try {
			stmt = conn.prepareCall(EXECUPDATEFOLDERSIZE);
			int i = 0;
			stmt.setLong(++i, account);
			stmt.setLong(++i, entryid);
			stmt.setInt(++i, isFolder);
			stmt.setLong(++i, size);
			rset = stmt.executeQuery();
			if (rset.next()) {
				System.out.println(rset.getInt("RetVal") == 0);
				// getObject is checked first because getLong returns 0 for SQL NULL, so a null
				// Root prints null instead of 0.
				System.out.println(rset.getObject("Root") == null ? null: rset.getLong("Root"));
			}
		} finally {
			DBUtils.close(stmt, rset);
		}
	}
		
}
