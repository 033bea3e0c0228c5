/*
 * Opens a connection through each DataBaseUtils getter for the lab environment, runs statements on
 * it through the update and queryString helpers, and checks the results directly or through the
 * util/db classes that read the same tables. Tests share rows, above all account "9001" in
 * UserQuotaTable. The rows inserted here stay in the databases, except the package row, which is
 * deleted before and after its test.
 */
package com.zallenor.qed.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.testng.Assert;
import org.testng.annotations.Test;

import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.bean.GetloginhistoryBean;
import com.zallenor.test.bean.PackageAttr;
import com.zallenor.test.util.capacitycheck.CapacityCheckUtil;
import com.zallenor.test.util.db.LoginHistoryUtil;
import com.zallenor.test.util.db.PackageAttrUtil;
import com.zallenor.test.util.db.UserEntryUtil;

/**
 * Each connection getter opens its stand-in database of the lab settings, and statements of the
 * test code (util/db, and gsrss for EeeArena) run on it as written.
 */
public class DataBaseUtilsTest {

	/**
	 * Binds values to parameters 1..n in the order given, runs the statement and returns the
	 * affected row count. The statement is closed even when execution throws; the connection stays
	 * open for the caller.
	 */
	private static int update(Connection conn, String sql, Object... values) throws SQLException {
		PreparedStatement stmt = conn.prepareStatement(sql);
		try {
			for (int i = 0; i < values.length; i++) {
				stmt.setObject(i + 1, values[i]);
			}
			return stmt.executeUpdate();
		} finally {
			DataBaseUtils.close(stmt);
		}
	}

	/**
	 * Returns the first column of the first row as text, or null when there is no row, so the
	 * assertNull checks below mean no row matched. A numeric column comes back as text, e.g.
	 * usedquota 77 reads as "77".
	 */
	private static String queryString(Connection conn, String sql, Object... values) throws SQLException {
		PreparedStatement stmt = conn.prepareStatement(sql);
		ResultSet rs = null;
		try {
			for (int i = 0; i < values.length; i++) {
				stmt.setObject(i + 1, values[i]);
			}
			rs = stmt.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} finally {
			DataBaseUtils.close(null, stmt, rs);
		}
	}

	@Test
	public void siteDatabaseByGatewayWithDefault() throws SQLException {
		TestSystemEnviroment.loadTestDataFactory(TestEnv.lab);
		// The environment is null here, so the site database is found by the gateway url alone.
		Connection conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(null, "http://127.0.0.1:18080/");
		try {
			// RecycledLocationsUtil and CapacityCheckUtil / UserQuotaTableUtil statements
			PreparedStatement stmt = conn.prepareStatement(
					"INSERT INTO dev_store2.dbo.RecycledLocations (Time ,Location1 ,Location2 ,IsFolder) VALUES (getDate() ,? ,?,?)");
			stmt.setString(1, "loc1-dbtest");
			stmt.setString(2, "loc2-dbtest");
			stmt.setInt(3, 0);
			Assert.assertEquals(stmt.executeUpdate(), 1);
			DataBaseUtils.close(null, stmt);
			// Creates the quota row of account "9001"; it is then set to 77 and read back, and the
			// next connection reads the same 77.
			update(conn, "INSERT INTO   UserQuotaTable VALUES(?,0,getDate(),getDate(),getDate(),0)", "9001");
			Assert.assertEquals(update(conn, "update Userquotatable set usedquota = ? where  account =? ", 77L, "9001"), 1);
			Assert.assertEquals(queryString(conn, "select usedquota from  Userquotatable   where  account =? ", "9001"), "77");
		} finally {
			DataBaseUtils.close(conn, null);
		}
		// any other gateway falls back to db.site.default, the same database
		conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestEnv.lab, null);
		try {
			Assert.assertEquals(queryString(conn, "select usedquota from  Userquotatable   where  account =? ", "9001"), "77");
		} finally {
			DataBaseUtils.close(conn, null, null);
		}
	}

	@Test
	public void siteColumnsTheUtilsRead() throws SQLException {
		Connection conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestEnv.lab, null);
		try {
			// Writes a checksum row keyed by csid; UserEntryUtil then must return FileSize 4096 as
			// the text "4096", which shows it reads that column into the size field.
			update(conn, "INSERT INTO ChecksumTable (Checksum, csid, FileSize, IsInfected) VALUES (?,?,?,?)", "sum-dbtest",
					"csid-dbtest", 4096L, 1);
		} finally {
			DataBaseUtils.close(conn, null);
		}
		Assert.assertEquals(UserEntryUtil.getChecksumTable_by_csid(TestEnv.lab, null, "csid-dbtest").getFilesize(), "4096");
		// Account "9001" is the one whose quota row the test above creates; the past version size
		// of it must be 0.
		Assert.assertEquals(new CapacityCheckUtil(TestEnv.lab, null).initPastVersionSize("9001", "1", true), 0);
	}

	@Test
	public void packageFindersKeepEachColumnInItsField() {
		TestSystemEnviroment.loadTestDataFactory(TestEnv.lab);
		// Deleting first lets a leftover row with id 99001 from an earlier run not block the
		// insert, which must report exactly one row.
		PackageAttrUtil.delete_PackageAttr(99001L);
		Assert.assertEquals(PackageAttrUtil.insert_PackageAttr(new PackageAttr(99001L, "00010", "<f/>")), 1);
		try {
			PackageAttr found = PackageAttrUtil.getPackageAttr("99001");
			Assert.assertEquals(found.getPackageAttrs(), "00010");
			Assert.assertEquals(found.getFeatureList(), "<f/>");
			// The inserted PackageAttrs "00010" has '1' at index 3, so whichever row the finder
			// returns must share that flag.
			Assert.assertEquals(PackageAttrUtil.getFistUlimitPackageAttr().getPackageAttrs().charAt(3), '1');
		} finally {
			PackageAttrUtil.delete_PackageAttr(99001L);
		}
	}

	@Test
	public void oneDatabase() throws SQLException {
		Connection conn = DataBaseUtils.getConnectionFromDriverManager_One(TestEnv.lab);
		try {
			// SIDinfoUtil
			Assert.assertEquals(update(conn, "INSERT INTO  SIDUserList (SID,userid,createdtime,modifiedtime) VALUES(?,?,getDate(),getDate())",
					10014L, "qa_user01"), 1);
			Assert.assertEquals(update(conn, "INSERT INTO [dev_one].[dbo].[CouponCodeMapping] ([EmailType],[Month],[CouponCode],"
					+ "[PackageAttrs],[Parameter],[STATE]) VALUES(?,?,?,?,?,?)", "1", "201201", "CODE-DBTEST", "00C01", "", "0"), 1);
		} finally {
			DataBaseUtils.close(conn, null);
		}
	}

	@Test
	public void metaDatabase() throws SQLException {
		Connection conn = DataBaseUtils.getConnectionFromDriverManagerForSite_Meta(TestEnv.lab, "");
		try {
			// StorageDriveUtil
			update(conn, "UPDATE StorageDrive SET state=?  ", "1");
			// The result is not checked; only that the grouped query runs on this connection.
			queryString(conn, "select sum(TotalSpace - FreeSpace) as totalusedSpace,count(DriveGroupId) as cc from [StorageDrive]"
					+ " with (nolock)    group by DriveGroupId");
		} finally {
			DataBaseUtils.close(conn, null);
		}
	}

	@Test
	public void managerStudioPrivateCloudEeeArenaAndDeviceManagerDatabases() throws SQLException {
		Connection conn = DataBaseUtils.getConnectionFromDriverManager_ManagerStudio(TestEnv.lab);
		try {
			// CommercialInfoUtil
			Assert.assertNull(queryString(conn, " select * from CommercialInfo where CommercialId = ? ", "1"));
		} finally {
			DataBaseUtils.close(conn, null);
		}
		// LoginHistoryUtil keeps each column of the row in its own field.
		long account = System.nanoTime();
		conn = DataBaseUtils.getConnectionFromDriverManager_ManagerStudio(TestEnv.lab);
		try {
			update(conn, "INSERT INTO LoginHistory (account, clientip, logintime, proxyip, sid) VALUES (?,?,?,?,?)",
					account, "10.0.0.1", java.sql.Timestamp.valueOf("2026-01-02 03:04:05"), "10.0.0.2", 10014L);
		} finally {
			DataBaseUtils.close(conn, null);
		}
		GetloginhistoryBean row = LoginHistoryUtil.getCommercialInfo_by_name(TestEnv.lab, account).get(0);
		Assert.assertEquals(row.getSid(), "10014");
		// startsWith lets the text the util returns carry more characters after the seconds.
		Assert.assertTrue(row.getLogintime().startsWith("2026-01-02 03:04:05"), row.getLogintime());
		Assert.assertEquals(row.getAccount(), String.valueOf(account));
		Assert.assertEquals(row.getClientip(), "10.0.0.1");
		Assert.assertEquals(row.getProxyip(), "10.0.0.2");
		conn = DataBaseUtils.getConnectionFromDriverManager_privateCloud(TestEnv.lab);
		try {
			// PrivateCloudUtil
			Assert.assertNull(queryString(conn, " select top 1 MerchandiseId from FeatureGroup2Merchandise where FeatureGroupName = ? ", "g"));
		} finally {
			DataBaseUtils.close(conn, null);
		}
		conn = DataBaseUtils.getConnectionFromDriverManagerForEeeArena(TestEnv.lab);
		try {
			// gsrss/Test_Pesentationcontents
			Assert.assertNull(queryString(conn, "SELECT * FROM ContentAttr where contentid=? and locale=? order by locale,idx", "1", "en"));
		} finally {
			DataBaseUtils.close(conn, null);
		}
		conn = DataBaseUtils.getConnectionFromDeviceManager(TestEnv.lab);
		try {
			// DevmgrDBUtil
			update(conn, " truncate table DeviceEigenvalue ");
		} finally {
			DataBaseUtils.close(conn, null);
		}
	}
}
