package com.zallenor.test.util;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import org.testng.Assert;
import org.testng.annotations.Test;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.test.util.db.SIDinfoUtil;

import standin.StandIn;

/**
 * The tools started as the README shows: a DB fixture main against the stand-in databases, and a main that
 * reaches the stand-in service through the settings.
 */
public class ToolMainTest {

	@Test
	public void sidInfoMainEnsuresTheRowInOneDB() throws Exception {
		SIDinfoUtil.clear_onedb_sidinfo("72640434");
		SIDinfoUtil.main(new String[0]);
		Connection conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
		PreparedStatement stmt = conn.prepareStatement("select progkey, Productname from SIDInfo where SID = ?");
		try {
			stmt.setLong(1, 72640434L);
			ResultSet rs = stmt.executeQuery();
			Assert.assertTrue(rs.next(), "SIDInfo row 72640434 written by SIDinfoUtil.main");
			Assert.assertEquals(rs.getString("Productname"), "Product_72640434");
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
}
