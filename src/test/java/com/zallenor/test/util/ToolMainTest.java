/*
 * Runs three tool main methods and checks what they leave behind. SIDinfoUtil.main should write a
 * SIDInfo row to the one database, and RegisterUtil.main has to finish without failing. For
 * CheckStorageType.main, the test plants a ChecksumTable row and a UserFileTable row in the site 2
 * database and writes an input file naming that file's id. It then polls for the tool's _rs report
 * and checks both storage locations in it.
 */
package com.zallenor.test.util;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.testng.Assert;
import org.testng.annotations.Test;

import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.test.daemon.storagePolicies.CheckStorageType;
import com.zallenor.test.util.db.SIDinfoUtil;

import standin.StandIn;

/**
 * The tools started as the README shows: a DB fixture main against the stand-in databases, and a main that
 * reaches the stand-in service through the settings.
 */
public class ToolMainTest {

	@Test
	public void sidInfoMainEnsuresTheRowInOneDB() throws Exception {
		// Removing the row first means the assertions below can only pass if main wrote it again,
		// not because an earlier run left it behind.
		SIDinfoUtil.clear_onedb_sidinfo("72640434");
		SIDinfoUtil.main(new String[0]);
		Connection conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
		PreparedStatement stmt = conn.prepareStatement("select progkey, Productname from SIDInfo where SID = ?");
		try {
			stmt.setLong(1, 72640434L);
			ResultSet rs = stmt.executeQuery();
			Assert.assertTrue(rs.next(), "SIDInfo row 72640434 written by SIDinfoUtil.main");
			Assert.assertEquals(rs.getString("Productname"), "Product_72640434");
			// The stored progkey must differ from this plain text, because the tool keeps it
			// encrypted.
			Assert.assertNotEquals(rs.getString("progkey"), "PROGKEY_PLACEHOLDER", "progkey is stored encrypted");
		} finally {
			DataBaseUtils.close(conn, stmt);
		}
	}

	/** Each step of RegisterUtil.main asserts status 0, so it only completes when its requests reach the stand-in. */
	@Test
	public void registerMainReachesTheStandIn() throws Exception {
		StandIn.start();
		RegisterUtil.main(new String[0]);
	}

	/** CheckStorageType's report gives each location of the file's checksum row: Location1 under L1, Location2 under L2. */
	@Test
	public void checkStorageTypeReportsBothChecksumLocations() throws Exception {
		StandIn.start();
		// Both ChecksumTable and UserFileTable rows go into the site 2 database.
		Connection conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(null, null);
		PreparedStatement stmt = conn.prepareStatement("INSERT INTO ChecksumTable (csid, Location1, Location2) VALUES (?,?,?)");
		long fileId;
		try {
			stmt.setString(1, "csid-cst");
			stmt.setString(2, "\\\\10.1.1.5\\D$\\cs\\501");
			stmt.setString(3, "\\\\10.1.1.6\\E$\\cs\\501");
			stmt.executeUpdate();
			DataBaseUtils.close(stmt);
			// The generated FileId of the new row is requested so it can be written into the
			// tool's input file.
			stmt = conn.prepareStatement("INSERT INTO UserFileTable (csid, Location1, Location2) VALUES (?,?,?)", new String[] { "FileId" });
			stmt.setString(1, "csid-cst");
			stmt.setString(2, "\\\\10.1.1.7\\F$\\uf\\501");
			stmt.setString(3, "\\\\10.1.1.8\\G$\\uf\\501");
			stmt.executeUpdate();
			ResultSet keys = stmt.getGeneratedKeys();
			keys.next();
			fileId = keys.getLong(1);
		} finally {
			DataBaseUtils.close(conn, stmt);
		}
		File dir = new File(SystemEnviroment.getTestdatarootPath(), "temp/storagePolicies");
		dir.mkdirs();
		// The input is one line of user, FileId and 0, in the file the tool reads under
		// temp/storagePolicies.
		Files.write(new File(dir, "20151119105940_normal_unavailable_file").toPath(), ("qa_user01," + fileId + ",0\n").getBytes(StandardCharsets.UTF_8));
		File rs = new File(dir, "20151119105940_normal_unavailable_file_rs");
		// Deleting an old report keeps the loop below from reading a stale one.
		rs.delete();
		CheckStorageType.main(new String[0]);
		String report = "";
		// Polls every 100 ms for up to 100 rounds, about 10 seconds, and stops once the report
		// ends with a space and CRLF.
		for (int i = 0; i < 100 && !report.endsWith(" \r\n"); i++) {
			Thread.sleep(100);
			report = rs.exists() ? new String(Files.readAllBytes(rs.toPath()), StandardCharsets.UTF_8) : "";
		}
		Assert.assertTrue(report.contains("cst L1=> ip=10.1.1.5, dn=D,"), report);
		Assert.assertTrue(report.contains("cst L2=> ip=10.1.1.6, dn=E,"), report);
	}
}
