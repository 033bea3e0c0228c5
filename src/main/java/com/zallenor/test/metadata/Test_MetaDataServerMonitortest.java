/*
 * Drives the metadata server's monitor and storage-detection endpoints by rewriting the
 * StoragePairConfig, StorageHealthStatus and StorageDriveAllocationTable rows directly over JDBC,
 * then checking the plain-text reply. Every test first calls rollbackSetting, which sets all pair
 * statuses to OK_Str, deletes the TT/TT201 rows and has MetaDataServerUtil clear its default data,
 * so no test depends on the state another one left. A test then sets pairs or health rows to "1"
 * or inserts an extra pair, waits a second, and expects either "ok" or "fail\r\nHealthy storage
 * not enough". afterTest runs the same reset once the class finishes.
 */
package com.zallenor.test.metadata;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.HttpReturnBean;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.MonitorApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.MetaDataServerUtil;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Test;

@TestCaseType(name = "RELEASELOCK", service = "metadataserver", testdatatype = TestDataType.Config)
public class Test_MetaDataServerMonitortest implements TestConstantCollection {
	
	private String metatahost;
	/**
	 * Helper bound to the same host; it reads the current drive count, seeds default data and
	 * changes health or pair statuses for the drive-count tests.
	 */
	private MetaDataServerUtil util;
	
	/**
	 * Pair id and machine id of the extra configuration rows that add_config inserts and that
	 * rollbackSetting removes through clear_config.
	 */
	public static final String Pair_TT_Conf="TT"; 
	public static final String MachineId_TT201_Conf="TT201";
	public static final String Drive_S201="S201";
	
	@BeforeTest
	public void beforeTest()throws IOException{
		metatahost = TestSystemEnviroment.getTestDataFactory().getMetadataHost();
		// The helper is built only after metatahost is set, because its constructor takes the
		// host.
		util = new MetaDataServerUtil(metatahost);
	}
	
	@Test(description="")
	public void monitorTest() throws APIException,IOException{
		// Reset first so the monitor probe sees the baseline tables, then call it with no extra
		// parameters; a 200 with body "ok" is expected.
		rollbackSetting() ;
		HttpReturnBean bean = MonitorApi.monitortest(metatahost, null);
		Assert.assertEquals(bean.getHttpStatuscode(), 200);
		Assert.assertTrue(new String(bean.getResponseBody()).equalsIgnoreCase("ok"));
	}
	
	
	@Test(description="")
	public void storageDetect_all_fail() throws APIException,IOException{
		rollbackSetting() ;
		// Setting every pair's PairStatus to "1" is expected to leave the detector answering the
		// two-line fail text.
		change_metadatastatusall("1");
		HttpReturnBean bean = MonitorApi.storageDetect(metatahost, null);
		Assert.assertEquals(bean.getHttpStatuscode(), 200);
		Assert.assertTrue(new String(bean.getResponseBody()).equalsIgnoreCase("fail\r\nHealthy storage not enough"));
	}


	@Test(description="")
	public void storageDetect_all_less_than_50() throws APIException,IOException{
		rollbackSetting() ;
		change_metadatastatusall("1");
		// Adds one pair on top of all pairs being "1". Through the add_config defaults, its row
		// has PairStatus 0, and its S201 health row has Status 1. The reply is still expected to
		// be the fail text.
		add_config(Pair_TT_Conf, MachineId_TT201_Conf);
		HttpReturnBean bean = MonitorApi.storageDetect(metatahost, null);
		Assert.assertEquals(bean.getHttpStatuscode(), 200);
		Assert.assertTrue(new String(bean.getResponseBody()).equalsIgnoreCase("fail\r\nHealthy storage not enough"));
	}

	@Test(description="")
	public void storageDetect_all_equals_75()throws APIException,IOException{	
		rollbackSetting();
		// Half the drive count, rounded down by integer division, is seeded. For example, 6 drives
		// gives 3 entries, and the loop marks "Drive_a" plus StringUtil.fillNum(3, i) for i from 0
		// to 2 as "1".
		int drives = util.get_Current_drive();
		util.prepareDeafaultData(drives/2);
		for (int i=0 ;i <drives/2 ;i++){	
			util.change_StorageHealthStatus_status_by_Driveeid("Drive_a"+StringUtil.fillNum(3, i), "1");
		}	
		try {
			// A one-second pause after the table writes, before the detector is queried, as in the
			// other storage tests.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		HttpReturnBean bean = MonitorApi.storageDetect(metatahost, null);
		Assert.assertEquals(bean.getHttpStatuscode(), 200);
		Assert.assertTrue(new String(bean.getResponseBody()).equalsIgnoreCase("ok"));
	}

	@Test(description="")
	public void storageDetect_all_equals_50_pair()throws APIException,IOException{
		rollbackSetting();
		int drives = util.get_Current_drive();
		util.prepareDeafaultData(drives/2);	
		// Here the seeded data's pair status is set to "1" instead of individual health rows, and
		// "ok" is still expected.
		util.change_test_data_StoragePairConfig_status("1");
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		HttpReturnBean bean = MonitorApi.storageDetect(metatahost, null);
		Assert.assertEquals(bean.getHttpStatuscode(), 200);
		Assert.assertTrue(new String(bean.getResponseBody()).equalsIgnoreCase("ok"));
	}

	@Test(description="")
	public void storageDetect_all_equals_50_StorageHealthStatus()throws APIException,IOException{
		rollbackSetting();
		int drives = util.get_Current_drive();
		util.prepareDeafaultData(drives/2);	
		// With drives/2 seeded, every health row is set to "1", and "ok" is still expected.
		util.change_all_StorageHealthStatus_status("1");
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		HttpReturnBean bean = MonitorApi.storageDetect(metatahost, null);
		Assert.assertEquals(bean.getHttpStatuscode(), 200);
		Assert.assertTrue(new String(bean.getResponseBody()).equalsIgnoreCase("ok"));
	}
	
	@Test(description="")
	public void storageDetect_less_than_50_StorageHealthStatus()throws APIException,IOException{
		rollbackSetting();
		int drives = util.get_Current_drive();
		// The +1 is the only difference from the previous test. For example, 6 drives seeds 4
		// instead of 3, and with all health rows at "1" the expected reply becomes the fail text.
		util.prepareDeafaultData(drives/2+1);	
		util.change_all_StorageHealthStatus_status("1");
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		HttpReturnBean bean = MonitorApi.storageDetect(metatahost, null);
		Assert.assertEquals(bean.getHttpStatuscode(), 200);
		Assert.assertTrue(new String(bean.getResponseBody()).equalsIgnoreCase("fail\r\nHealthy storage not enough"));
	}

	@Test(description="")
	public void storageDetect_space()throws APIException,IOException{
		rollbackSetting();
		change_metadatastatusall("1");
		// status false writes Status 0 on the S201 health row, and space true writes Space 1
		// instead of 100 on both TT201 health rows. The body is passed as the assertion message,
		// so a mismatch shows what came back.
		add_config(Pair_TT_Conf, MachineId_TT201_Conf,false,true);
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
		HttpReturnBean bean = MonitorApi.storageDetect(metatahost, null);
		Assert.assertEquals(bean.getHttpStatuscode(), 200);
		String data = new String(bean.getResponseBody());
		Assert.assertTrue(data.equalsIgnoreCase("fail\r\nHealthy storage not enough"),data);
	}

	/**
	 * Restores the baseline used before every test and after the class. Any SQL error inside these
	 * helpers is caught and dropped, so a failed reset only shows up as a later assertion failure.
	 */
	private void rollbackSetting(){
		change_metadatastatusall(OK_Str);
		clear_config(Pair_TT_Conf, MachineId_TT201_Conf);
		util.clear_config_default();
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
	}
	
	
	/**
	 * 用于设定StoragePairConfig测试环境
	 * 
	 * @param pairId
	 * @param status
	 */
	public void change_metadatastatus(String pairId, String status) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			// Each helper opens its own connection for the current environment and host and closes
			// it in finally. A Throwable from the SQL is caught and ignored, so callers cannot
			// tell whether any row changed.
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_Meta(TestSystemEnviroment.getTestDataFactory().getEnv(), metatahost);
			stmt = conn.prepareStatement("UPDATE StoragePairConfig SET PairStatus=? where PairId =? ");
			stmt.setString(1, status);
			stmt.setString(2, pairId);
			stmt.executeUpdate();
		} catch (Throwable e) {
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// The one-second wait runs whether or not the update succeeded.
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
	}
	private void change_metadatastatusall(String status) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_Meta(TestSystemEnviroment.getTestDataFactory().getEnv(), metatahost);
			// There is no WHERE clause, so every row in StoragePairConfig gets the given
			// PairStatus.
			stmt = conn.prepareStatement("UPDATE StoragePairConfig SET PairStatus=? ");
			stmt.setString(1, status);
			stmt.executeUpdate();
		} catch (Throwable e) {
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
	}
	/**
	 * 用于设定StoragePairConfig测试环境
	 * 
	 * @param pairId
	 * @param status
	 */
	public void change_metadatastatus_not_include(String pairId, String status) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_Meta(TestSystemEnviroment.getTestDataFactory().getEnv(), metatahost);
			// Updates every pair except the given one.
			stmt = conn.prepareStatement("UPDATE StoragePairConfig SET PairStatus=? where PairId !=? ");
			stmt.setString(1, status);
			stmt.setString(2, pairId);
			stmt.executeUpdate();
		} catch (Throwable e) {
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
		}
	}
	
	/**
	 * Defaults to status true, and then to space false, so this form inserts an S201 health row
	 * with Status 1 and Space 100.
	 */
	public void add_config(String pair, String machineId) {
		add_config(pair, machineId, true);
	}
	public void add_config(String pair, String machineId, boolean status) {
		add_config(pair, machineId, status, false);
	}
	/**
	 * Inserts one CIFS pair on drives S201 and T201, two StorageHealthStatus rows for machineId
	 * and two StorageDriveAllocationTable rows, all on one connection. The pair row always uses
	 * MachineId_TT201_Conf for both machines, whatever machineId is passed. status picks Status 1
	 * or 0 for S201 only, since T201 is always 0.
	 */
	public void add_config(String pair, String machineId, boolean status, boolean space) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_Meta(TestSystemEnviroment.getTestDataFactory().getEnv(), metatahost);
			stmt = conn
					.prepareStatement("INSERT INTO StoragePairConfig(PairId,Protocol,MachineId1,MachineId2,DriveId1,DriveId2,PairStatus)  VALUES(?,'CIFS',?,?,'S201','T201',0) ");
			stmt.setString(1, pair);
			stmt.setString(2, MachineId_TT201_Conf);
			stmt.setString(3, MachineId_TT201_Conf);
			stmt.executeUpdate();
			if (space) {
				stmt = conn.prepareStatement("INSERT INTO StorageHealthStatus (MachineId ,DriveId ,Cpu ,Memory ,Network ,Space ,Status ,Time)"
								+ "VALUES (?,'S201' ,2,2,2,1,"+ (status ? "1" : "0") + ",getDate())");
			} else {
				stmt = conn.prepareStatement("INSERT INTO StorageHealthStatus (MachineId ,DriveId ,Cpu ,Memory ,Network ,Space ,Status ,Time)"
								+ "VALUES (?,'S201' ,2,2,2,100,"+ (status ? "1" : "0") + ",getDate())");
			}
			stmt.setString(1, machineId);
			stmt.executeUpdate();
			// The T201 row follows the same space choice as S201: Space 1 when space is true,
			// otherwise 100.
			if (space) {
				stmt = conn.prepareStatement("INSERT INTO StorageHealthStatus (MachineId ,DriveId ,Cpu ,Memory ,Network ,Space ,Status ,Time)"
								+ "VALUES (?,'T201' ,2,2,2,1,0,getDate())");
			} else {
				stmt = conn.prepareStatement("INSERT INTO StorageHealthStatus (MachineId ,DriveId ,Cpu ,Memory ,Network ,Space ,Status ,Time)"
								+ "VALUES (?,'T201' ,2,2,2,100,0,getDate())");
			}
			stmt.setString(1, machineId);
			stmt.executeUpdate();
			stmt = conn.prepareStatement("INSERT INTO  StorageDriveAllocationTable(DriveId,DriveLetter,PairId,Address) "
					+ " VALUES('S201','F',?,'192.168.1.201')");
			stmt.setString(1, pair);
			stmt.executeUpdate();
			stmt = conn.prepareStatement("INSERT INTO  StorageDriveAllocationTable(DriveId,DriveLetter,PairId,Address) "
							+ " VALUES('T201','F',?,'192.168.1.201')");
			stmt.setString(1, pair);
			stmt.executeUpdate();
		} catch (Throwable e) {
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	
	

	/**
	 * Deletes what add_config inserts: the pair row, every health row for the machine, and the
	 * allocation rows for the pair. When no such rows exist, the deletes simply affect zero rows.
	 */
	private void clear_config(String pair, String machineId){
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_Meta(TestSystemEnviroment.getTestDataFactory().getEnv(), metatahost);
			stmt = conn.prepareStatement("delete from StoragePairConfig where PairId=?");
			stmt.setString(1, pair);
			stmt.executeUpdate();
			stmt = conn.prepareStatement("delete from StorageHealthStatus where MachineId = ?");
			stmt.setString(1, machineId);
			stmt.executeUpdate();
			stmt = conn.prepareStatement("delete from  StorageDriveAllocationTable where PairId=?");
			stmt.setString(1, pair);
			stmt.executeUpdate();
		} catch (Throwable e) {
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Runs once after all tests in the class and leaves the tables at the same baseline the tests
	 * start from.
	 */
	@AfterClass
	public void afterTest() throws IOException {
		rollbackSetting();
	}
}
