/*
 * Test helpers that read and insert OmniStorePackage rows in the test environment's database. The
 * readers copy selected columns onto PackageData or PackageInfo beans, or return a bare package
 * id. The insert helpers bind fourteen columns and return the update count. Each method opens its
 * own connection, prints and swallows errors from the work, and hands the connection and statement
 * to DataBaseUtils.close in a finally block. A failure therefore shows up only as an empty list,
 * an unfilled PackageInfo, null or -1, and the methods share no state.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.bean.PackageData;
import com.zallenor.qed.bean.PackageInfo;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class OmniStorePackageUtil {
	/**
	 * Returns id, feature list and attributes for every package; the list is empty, not null, when
	 * there are no rows or the query fails.
	 */
	public static ArrayList<PackageData> getOmniStorePackage() {
		ArrayList<PackageData> list = new ArrayList<PackageData>();
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement("SELECT PackageId,FeatureList,PackageAttrs From OmniStorePackage ");
			ResultSet rs = stmt.executeQuery();
			PackageData row = null;
			while (rs.next()) {
				row = new PackageData();
				row.setId(rs.getLong("PackageId"));
				row.setFeaturelist(rs.getString("FeatureList"));
				row.setPackageattrs(rs.getString("PackageAttrs"));
				list.add(row);
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt, null);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return list;
	}
    
	/**
	 * Fills one PackageInfo with the quota columns of this package; the bean is returned even when
	 * no row matches or the query fails, holding whatever values it was constructed with, and if
	 * several rows match, the last one wins.
	 */
	public static PackageInfo getServiceQuota(String packageId){
		PackageInfo packageInfo = new PackageInfo();
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement("SELECT * From OmniStorePackage where packageId =?");
			stmt.setString(1, packageId);
			ResultSet rs = stmt.executeQuery();
			while (rs.next()){
				packageInfo.setMaxbackuppc(rs.getInt("MaxBackupPC"));
				packageInfo.setConcurrentsession(rs.getInt("ConcurrentSession"));
				packageInfo.setSharegroup(rs.getInt("ShareGroup"));
				packageInfo.setMaxfilesize(rs.getLong("MaxFileSize"));
				packageInfo.setDownloadbandwidth(rs.getLong("DownloadBandWidth"));
				packageInfo.setUploadbandwidth(rs.getLong("UploadBandWidth"));
				packageInfo.setDownload(rs.getLong("Download"));
				packageInfo.setUpload(rs.getLong("Upload"));
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt, null);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return packageInfo;
	}

	/**
	 * Returns the PackageId of the first row whose Display equals the argument, or null when none
	 * matches or the query fails; returning inside try still runs the finally block, so the
	 * connection is closed.
	 */
	public static String getPackageIdWithDisplay(String display) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement("SELECT PackageId,FeatureList,PackageAttrs From OmniStorePackage where Display=?");
			stmt.setString(1, display);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				return rs.getString("PackageId");
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt, null);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Single-id version of the list reader, with the same column mapping; returns null when no row
	 * matches.
	 */
	public static PackageData getOmniStorePackage(String packageId) {
		PackageData row = null;
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement("SELECT PackageId,FeatureList,PackageAttrs From OmniStorePackage where PackageId=?");
			stmt.setString(1, packageId);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				row = new PackageData();
				row.setId(rs.getLong("PackageId"));
				row.setFeaturelist(rs.getString("FeatureList"));
				row.setPackageattrs(rs.getString("PackageAttrs"));
				return row;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt, null);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Picks a package whose PackageAttrs is exactly five characters with '0' in the fourth place,
	 * excluding '00C01'; for example '12301' matches and '12311' does not. There is no ORDER BY,
	 * so which matching row comes first is left to the database.
	 */
	public static PackageData getOmniStorePackageFirstSpaceBonus() {
		PackageData row = null;
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement("SELECT PackageId,FeatureList,PackageAttrs From OmniStorePackage where PackageAttrs!='00C01' and PackageAttrs like '___0_'");
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				row = new PackageData();
				row.setId(rs.getLong("PackageId"));
				row.setFeaturelist(rs.getString("FeatureList"));
				row.setPackageattrs(rs.getString("PackageAttrs"));
				return row;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt, null);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Same as the space-bonus lookup but the pattern requires the last two characters to be '1'
	 * then '0': '00010' matches, '00011' does not.
	 */
	public static PackageData getOmniStorePackageFirstTimeBonus() {
		PackageData row = null;
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement("SELECT PackageId,FeatureList,PackageAttrs From OmniStorePackage where PackageAttrs!='00C01' and PackageAttrs like '___10'");
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				row = new PackageData();
				row.setId(rs.getLong("PackageId"));
				row.setFeaturelist(rs.getString("FeatureList"));
				row.setPackageattrs(rs.getString("PackageAttrs"));
				return row;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt, null);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * 新增OmniStorePackage
	 */
	public static int insertOmniStorePackage(String display,int capacity,String featureList,String packageAttrs){
		// Sets every quota to 0, sharegroup to -1 and encryption off, and reuses display as the
		// description; the fourteen-argument overload does the insert.
		return OmniStorePackageUtil.insertOmniStorePackage(display, capacity, 0, 0, 0, 0, 0, 0, -1, false, display, 0, featureList, packageAttrs);
	}
	
	/**
	 * 新增OmniStorePackage
	 */
	public static int insertOmniStorePackage(String display,int capacity,int uploadbandwidth,int downloadbandwidth,int upload,int download,int concurrentsession,int maxfilesize,int sharegroup,boolean hasencryption,String description,int maxbackuppc,String featureList,String packageAttrs){
		// The column list, the VALUES placeholders and the 1-based setX positions below must stay
		// in the same order, so adding a column means changing all three.
		StringBuffer sb = new StringBuffer();
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			sb.append("INSERT INTO  OmniStorePackage ");
            sb.append("(display, capacity, uploadbandwidth, downloadbandwidth, upload, download, concurrentsession ,maxfilesize, sharegroup, hasencryption, description, maxbackuppc, featureList, packageAttrs) ");
            sb.append("VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?) ");
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sb.toString());
			stmt.setString(1, display);
			stmt.setInt(2, capacity);
			stmt.setInt(3, uploadbandwidth);
			stmt.setInt(4, downloadbandwidth);
			stmt.setInt(5, upload);
			stmt.setInt(6, download);
			stmt.setInt(7, concurrentsession);
			stmt.setInt(8, maxfilesize);
			stmt.setInt(9, sharegroup);
			stmt.setBoolean(10, hasencryption);
			stmt.setString(11, description);
			stmt.setInt(12, maxbackuppc);
			stmt.setString(13, featureList);
			stmt.setString(14, packageAttrs);
			// executeUpdate gives the inserted row count; the finally block still closes the
			// connection before it is returned, and the -1 below is reached only when the insert
			// throws.
			int rc = stmt.executeUpdate();
			return rc;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return -1;
	}
}
