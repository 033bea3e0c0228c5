/*
 * Seeds, changes, reads and clears test rows in a metadata database holding the tables
 * StoragePairConfig, StorageHealthStatus, StorageDriveAllocationTable and BrokenReport.
 * prepareDeafaultData builds numbered pairs across the two machine ids, and it records the pair
 * count, which change_test_data_StoragePairConfig_status later reuses. Every database method opens
 * its own connection from the test environment and metatahost, runs its statements, prints any
 * error and closes in finally. The readers return null both when no row matches and when a call
 * fails, so callers can't tell these cases apart.
 */
package com.zallenor.test.util;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.StringUtil;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Holds only the metadata host and the pair count from the last default seeding; the shared row
 * values are public constants so tests can check against them.
 */
public class MetaDataServerUtil {
	/**
	 * Passed to each connection lookup together with the current test environment.
	 */
	private String metatahost;
	/**
	 * Zero until prepareDeafaultData runs, so change_test_data_StoragePairConfig_status updates
	 * nothing when called before it.
	 */
	private int pairsize;
	/**
	 * Width handed to StringUtil.fillNum when building the numeric suffix of pair and drive ids.
	 */
	public static final int IDNUMLEN = 3;
	public static final String Pair = "Pair";
	public static final String MachineID_A="MMida";
	public static final String MachineID_B="MMidb";
	public static final String Drive_A="Drive_a";
	public static final String Drive_B="Drive_b";
	public static final String Address_A="A.A.A.A";
	public static final String Address_B="B.B.B.B";
	public MetaDataServerUtil(String metatahost) {
		this.metatahost = metatahost;
	}
	/**
	 * Creates the drive letters for the numbers startchar..endchar <br>
	 * startchar = 0 and endchar = 0 gives A
	 * @param startchar
	 * @param endchar
	 */
	public ArrayList<String> create_DriveLetters(int startchar,int endchar){
		ArrayList<String> arr = new ArrayList<String>();
		// Both bounds are inclusive, so (0, 2) yields A, B, C, and a start above the end yields an
		// empty list.
		for(int i=startchar;i<=endchar;i++){
			arr.add(getDriveLetter(i));
		}
		return arr;
	}
	/**
	 * Maps a number to a drive letter A-Z
	 * @param num
	 * @return
	 */
	public static String getDriveLetter(int num){
		// Values wrap every 26, so 26 maps to A again and -1 maps to B.
		num = Math.abs(num) % 26;
		// Math.abs leaves Integer.MIN_VALUE negative, and its remainder is -24, so this guard maps
		// that single input to A.
		if(num < 0){
			num = 0;
		}
		// Adds the offset to the code of 'A' to get one of the letters A to Z.
		return String.valueOf((char)(('A')+num));
	}
	
	/**
	 * Inserts the default test pairs
	 * @param pairsize
	 */
	public void prepareDeafaultData(int pairsize){
		// Kept so that change_test_data_StoragePairConfig_status can rebuild the same pair ids
		// later.
		this.pairsize = pairsize;
		String add,drivea,driveb,pair = null;
		// For each index i this makes one pair id, Pair plus the suffix, with a drive on machine A
		// and one on machine B, then health and allocation rows for both drives.
		for(int i=0;i<pairsize;i++){
			add = StringUtil.fillNum(IDNUMLEN, i);
			pair = Pair + add;
			// The drive ids are assigned inside the argument list so the health and allocation
			// calls below reuse them.
			add_StoragePairConfig(pair, MachineID_A, MachineID_B, drivea=Drive_A+add, driveb = Drive_B+add);
			add_StorageHealthStatus(MachineID_A, drivea);
			add_StorageHealthStatus(MachineID_B, driveb);
			// Both drives of a pair get the same letter from the index, so index 0 gives letter A
			// at each address, and index 26 gives A again.
			add_StorageDriveAllocationTable(drivea,getDriveLetter(i),pair,Address_A);
			add_StorageDriveAllocationTable(driveb,getDriveLetter(i),pair,Address_B);
		}
	}
	
	
	/**
	 * StoragePairConfig
	 * PairId	Protocol	MachineId1	MachineId2	DriveId1	DriveId2	PairStatus
	 * @param pair
	 * @param MachineId1
	 * @param MachineId2
	 * @param DriveId1
	 * @param DriveId2
	 */
	public void add_StoragePairConfig(String pair,String MachineId1,String MachineId2,String DriveId1,String DriveId2){
		PreparedStatement sta = null;
		Connection con = null;
		try {
			// A new connection is opened per call, so every seeded row costs its own round trip,
			// and each insert commits or fails independently of the others.
			con = DataBaseUtils.getConnectionFromDriverManagerForSite_Meta(TestSystemEnviroment.getTestDataFactory().getEnv(), this.metatahost);
			// Protocol is fixed to CIFS and PairStatus starts at 0; only the ids come from the
			// caller.
			sta = (PreparedStatement) con.prepareStatement("INSERT INTO StoragePairConfig(PairId,Protocol,MachineId1,MachineId2,DriveId1,DriveId2,PairStatus)" +
					"  VALUES(?,'CIFS',?,?,?,?,0) ");
			sta.setString(1, pair);
			sta.setString(2, MachineId1);
			sta.setString(3, MachineId2);
			sta.setString(4, DriveId1);
			sta.setString(5, DriveId2);
			sta.executeUpdate();
		} catch (Throwable e) {
			// Failures are printed and not rethrown, so a duplicate or rejected row leaves the
			// caller unaware.
			e.printStackTrace();
		} finally{
			try {
				DataBaseUtils.close(con, sta);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * StorageHealthStatus
	 * MachineId	DriveId	Cpu	Memory	Network	Space	Status	Time
	 * @param MachineId
	 * @param DriveId
	 */
	public void add_StorageHealthStatus(String MachineId,String DriveId){
		PreparedStatement sta = null;
		Connection con = null;
		try {
			con = DataBaseUtils.getConnectionFromDriverManagerForSite_Meta(TestSystemEnviroment.getTestDataFactory().getEnv(), this.metatahost);
			// Cpu, Memory and Network are set to 2, Space to 100 and Status to 0, and Time is the
			// current time from the database's getDate().
			sta = (PreparedStatement) con.prepareStatement("INSERT INTO StorageHealthStatus (MachineId ,DriveId ,Cpu ,Memory ,Network ,Space ,Status ,Time)"
					+"VALUES (?,? ,2,2,2,100,0,getDate())");
			sta.setString(1, MachineId);
			sta.setString(2, DriveId);
			sta.executeUpdate();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally{
			try {
				DataBaseUtils.close(con, sta);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads the health rows of one machine and copies MachineId, DriveId, Cpu, Memory, Space and
	 * Status into one map per row; Network and Time are left out.
	 */
	public ArrayList<HashMap<String, String>> get_StorageHealthStatus(String MachineId){
		PreparedStatement sta = null;
		Connection con = null;
		ArrayList<HashMap<String, String>> arg = null;
		try {
			con = DataBaseUtils.getConnectionFromDriverManagerForSite_Meta(TestSystemEnviroment.getTestDataFactory().getEnv(), this.metatahost);
			sta = (PreparedStatement) con.prepareStatement("select * from StorageHealthStatus where MachineId=? ");
			sta.setString(1, MachineId);
			ResultSet ret = sta.executeQuery();
			HashMap<String, String> map = null;
			while(ret.next()){
				// The list is made on the first row only, so no match returns null, not an empty
				// list.
				if(arg==null){
					arg = new ArrayList<HashMap<String,String>>();
				}
				map = new HashMap<String,String>();
				map.put("MachineId", ret.getString("MachineId"));
				map.put("DriveId", ret.getString("DriveId"));
				map.put("Cpu", ret.getString("Cpu"));
				map.put("Memory", ret.getString("Memory"));
				map.put("Space", ret.getString("Space"));
				map.put("Status", ret.getString("Status"));
				arg.add(map);
			}
			return arg;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally{
			try {
				DataBaseUtils.close(con, sta);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// Reached only after an exception; the normal path returned inside try.
		return null;
	}
	
	/**
	 * Counts the non-null DriveId values over every health row, whatever the machine.
	 */
	public int get_Current_drive(){
		PreparedStatement sta = null;
		Connection con = null;
		try {
			con = DataBaseUtils.getConnectionFromDriverManagerForSite_Meta(TestSystemEnviroment.getTestDataFactory().getEnv(), this.metatahost);
			sta = (PreparedStatement) 
					con.prepareStatement("select  count(DriveId) as cc from StorageHealthStatus  ");
			ResultSet ret = sta.executeQuery();
			int cc=0;
			if(ret.next()){
				cc=ret.getInt("cc");
			}
			return cc;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally{
			try {
				DataBaseUtils.close(con, sta);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		// -1 signals a failed query, unlike 0, which means no rows.
		return -1;
	}
	
	/**
	 * StorageDriveAllocationTable
	 * DriveId	DriveLetter PairId	Address
	 * @param DriveId
	 * @param DriveLetter
	 * @param PairId
	 * @param Address
	 */
	public void add_StorageDriveAllocationTable(String DriveId,String DriveLetter,String PairId,String Address){
		PreparedStatement sta = null;
		Connection con = null;
		try {
			con = DataBaseUtils.getConnectionFromDriverManagerForSite_Meta(TestSystemEnviroment.getTestDataFactory().getEnv(), this.metatahost);
			// Each row links a drive id to its letter, its pair and the address used later to
			// build share paths.
			sta = (PreparedStatement) con.prepareStatement("INSERT INTO  StorageDriveAllocationTable(DriveId,DriveLetter,PairId,Address)" +
					"  VALUES(?,?,?,?)");
			sta.setString(1, DriveId);
			sta.setString(2, DriveLetter);
			sta.setString(3, PairId);
			sta.setString(4, Address);
			sta.executeUpdate();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally{
			try {
				DataBaseUtils.close(con, sta);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Deletes the rows of a pair and a machine
	 * @param pair
	 * @param MachineID
	 */
	public void clear_config(String pair,String MachineID){
		PreparedStatement sta = null;
		Connection con = null;
		try {
			con = DataBaseUtils.getConnectionFromDriverManagerForSite_Meta(TestSystemEnviroment.getTestDataFactory().getEnv(), this.metatahost);
			// The three deletes share one connection and run in order; an exception in one skips
			// the ones after it, and this catch prints nothing.
			sta = (PreparedStatement) con.prepareStatement("delete from StoragePairConfig where PairId=?");
			sta.setString(1, pair);
			sta.executeUpdate();
			sta = (PreparedStatement) con.prepareStatement("delete from StorageHealthStatus where MachineId = ?");
			sta.setString(1, MachineID);
			sta.executeUpdate();
			sta = (PreparedStatement) con.prepareStatement("delete from  StorageDriveAllocationTable where PairId=?");
			sta.setString(1, pair);
			sta.executeUpdate();
		} catch (Throwable e) {
		} finally{
			try {
				DataBaseUtils.close(con, sta);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Pattern-deletes everything whose PairId contains Pair and whose MachineId contains either
	 * default machine id; the pair deletes in the second call find nothing left.
	 */
	public void clear_config_default(){
		clear_config_like_condition(Pair, MachineID_A);
		clear_config_like_condition(Pair, MachineID_B);
	}
	
	/**
	 * Sets the status of every StoragePairConfig row
	 * @param status
	 */
	public void change_all_StoragePairConfig_status(String status){
		PreparedStatement sta = null;
		Connection con = null;
		try {
			con = DataBaseUtils.getConnectionFromDriverManagerForSite_Meta(TestSystemEnviroment.getTestDataFactory().getEnv(), this.metatahost);
			// No WHERE clause, so every pair row in the table gets the status, including rows not
			// seeded here.
			sta = (PreparedStatement) con.prepareStatement("UPDATE StoragePairConfig SET PairStatus=? ");
			sta.setString(1, status);
			sta.executeUpdate();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally{
			try {
				DataBaseUtils.close(con, sta);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Rebuilds ids Pair plus suffix for indices 0 to pairsize-1, the same ids prepareDeafaultData
	 * made, and updates each with its own connection.
	 */
	public void change_test_data_StoragePairConfig_status(String status){
		String add=null;
		for(int i=0;i<this.pairsize;i++){
			add = StringUtil.fillNum(IDNUMLEN, i);
			change_StoragePairConfig_status(Pair+add, status);
		}
	}
	
	
	/**
	 * Sets the health status of both default machines
	 * @param status
	 */
	public void change_all_StorageHealthStatus_status(String status){
		// Only the two default machines are updated; health rows of other machines keep their
		// status.
		change_StorageHealthStatus_status_by_MachineId(MachineID_A, status);
		change_StorageHealthStatus_status_by_MachineId(MachineID_B, status);
	}
	/**
	 * Sets the health status of one machine
	 * @param MachineId
	 * @param status
	 */
	public void change_StorageHealthStatus_status_by_MachineId(String MachineId,String status){
		PreparedStatement sta = null;
		Connection con = null;
		try {
			con = DataBaseUtils.getConnectionFromDriverManagerForSite_Meta(TestSystemEnviroment.getTestDataFactory().getEnv(), this.metatahost);
			sta = (PreparedStatement) con.prepareStatement("UPDATE StorageHealthStatus SET Status=? where MachineId=?");
			sta.setString(1, status);
			sta.setString(2, MachineId);
			sta.executeUpdate();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally{
			try {
				DataBaseUtils.close(con, sta);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Builds ids from head plus the padded suffix for each index from startpos to endpos
	 * inclusive, for example for use with the drive id prefixes Drive_A or Drive_B.
	 */
	public String[] create_Drives(String head,int startpos,int endpos){
		ArrayList<String> arr = new ArrayList<String>();
		String add=null;
		for(int i=startpos;i<=endpos;i++){
			add = StringUtil.fillNum(IDNUMLEN, i);
			arr.add(head+add);
		}
		return arr.toArray(new String[arr.size()]);
	}
	/**
	 * Sets space and time of the given drives
	 * @param space new space value
	 * @param needBreak true sets an old time, false the current time
	 * @param DriveIds the DriveIds to change
	 */
	public void change_StorageHealthStatus_space_time_by_driveids(String space,boolean needBreak,String ... DriveIds){
		// Each drive is updated by a separate call with its own connection, so a failure on one
		// drive does not stop the rest.
		for(String driveid:DriveIds)
			change_StorageHealthStatus_space_time_by_driveid(driveid, space,needBreak);
	}
	/**
	 * Sets the space of one drive and its Time, to the database's getDate() when needBreak is
	 * false or to a fixed past timestamp when true.
	 */
	public void change_StorageHealthStatus_space_time_by_driveid(String DriveId,String space,boolean needBreak){
		PreparedStatement sta = null;
		Connection con = null;
		try {
			con = DataBaseUtils.getConnectionFromDriverManagerForSite_Meta(TestSystemEnviroment.getTestDataFactory().getEnv(), this.metatahost);
			// The two statements differ only in the Time value; the space and drive parameters
			// bind at the same positions.
			if(needBreak)
				sta = (PreparedStatement) con.prepareStatement("UPDATE StorageHealthStatus SET space=?,Time='2010-1-1' where DriveId=?");
			else{
				sta = (PreparedStatement) con.prepareStatement("UPDATE StorageHealthStatus SET space=? ,Time=getDate() where DriveId=?");
			}
			sta.setString(1, space);
			sta.setString(2, DriveId);
			sta.executeUpdate();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally{
			try {
				DataBaseUtils.close(con, sta);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Sets the health status of one drive
	 * @param status
	 */
	public void change_StorageHealthStatus_status_by_Driveeid(String DriveId,String status){
		// Matches by drive id, so it updates the drive's row on whichever machine holds it.
		PreparedStatement sta = null;
		Connection con = null;
		try {
			con = DataBaseUtils.getConnectionFromDriverManagerForSite_Meta(TestSystemEnviroment.getTestDataFactory().getEnv(), this.metatahost);
			sta = (PreparedStatement) con.prepareStatement("UPDATE StorageHealthStatus SET Status=? where DriveId=?");
			sta.setString(1, status);
			sta.setString(2, DriveId);
			sta.executeUpdate();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally{
			try {
				DataBaseUtils.close(con, sta);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sets the status of one pair
	 * @param pair
	 * @param status
	 */
	public void change_StoragePairConfig_status(String pair,String status){
		PreparedStatement sta = null;
		Connection con = null;
		try {
			con = DataBaseUtils.getConnectionFromDriverManagerForSite_Meta(TestSystemEnviroment.getTestDataFactory().getEnv(), this.metatahost);
			// A pair id with no row updates nothing and raises no error.
			sta = (PreparedStatement) con.prepareStatement("UPDATE StoragePairConfig SET PairStatus=? where PairId=?");
			sta.setString(1, status);
			sta.setString(2, pair);
			sta.executeUpdate();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally{
			try {
				DataBaseUtils.close(con, sta);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Deletes the rows whose ids contain the given text
	 * @param pair
	 * @param MachineID
	 */
	public void clear_config_like_condition(String pair,String MachineID){
		PreparedStatement sta = null;
		Connection con = null;
		try {
			con = DataBaseUtils.getConnectionFromDriverManagerForSite_Meta(TestSystemEnviroment.getTestDataFactory().getEnv(), this.metatahost);
			// The pattern wraps the text in percent signs, so any PairId containing it matches;
			// with Pair that covers every seeded pair.
			sta = (PreparedStatement) con.prepareStatement("delete from StoragePairConfig where PairId like ?");
			sta.setString(1, "%"+pair+"%");
			sta.executeUpdate();
			
			// Matched on MachineId, so all drives of any machine whose id contains the text are
			// removed.
			sta = (PreparedStatement) con.prepareStatement("delete from StorageHealthStatus where MachineId like ?");
			sta.setString(1, "%"+MachineID+"%");
			sta.executeUpdate();
			
			sta = (PreparedStatement) con.prepareStatement("delete from  StorageDriveAllocationTable where PairId like ?");
			sta.setString(1, "%"+pair+"%");
			sta.executeUpdate();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally{
			try {
				DataBaseUtils.close(con, sta);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads the BrokenReport rows of a relay
	 * relayId  Location
	 * @param BrokenReportRelayId
	 * @return
	 */
	public ArrayList<HashMap<String, String>> get_BrokenReport(String BrokenReportRelayId){
		// Returns one single-entry map per matching row, keyed by that row's relayId value, or
		// null when no row matches or the query fails.
		PreparedStatement sta = null;
		Connection con = null;
		ArrayList<HashMap<String, String>> arg = null;
		try {
			con = DataBaseUtils.getConnectionFromDriverManagerForSite_Meta(TestSystemEnviroment.getTestDataFactory().getEnv(), this.metatahost);
			sta = (PreparedStatement) con.prepareStatement("select * from BrokenReport where  relayId=?");
			sta.setString(1, BrokenReportRelayId);
			ResultSet ret = sta.executeQuery();
			HashMap<String, String> map = null;
			while(ret.next()){
				if(arg==null){
					arg = new ArrayList<HashMap<String,String>>();
				}
				map = new HashMap<String,String>();
				//key relayId, value location.
				map.put(ret.getString("relayId"), ret.getString("Location"));
				arg.add(map);
			}
			return arg;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally{
			try {
				DataBaseUtils.close(con, sta);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Reads the StorageDriveAllocationTable rows of a pair
	 * @param PairId
	 * @return
	 */
	public ArrayList<HashMap<String, String>> get_StorageDriveAllocationTable(String PairId){
		PreparedStatement sta = null;
		Connection con = null;
		ArrayList<HashMap<String, String>> arg = null;
		try {
			con = DataBaseUtils.getConnectionFromDriverManagerForSite_Meta(TestSystemEnviroment.getTestDataFactory().getEnv(), this.metatahost);
			// Returns one map per allocation row of the pair with DriveId, DriveLetter, PairId and
			// Address; a seeded pair yields two, one per machine.
			sta = (PreparedStatement) con.prepareStatement("select * from StorageDriveAllocationTable where  PairId=?");
			sta.setString(1, PairId);
			ResultSet ret = sta.executeQuery();
			HashMap<String, String> map = null;
			while(ret.next()){
				if(arg==null){
					arg = new ArrayList<HashMap<String,String>>();
				}
				map = new HashMap<String,String>();
				map.put("DriveId", ret.getString("DriveId"));
				map.put("DriveLetter", ret.getString("DriveLetter"));
				map.put("PairId", ret.getString("PairId"));
				map.put("Address", ret.getString("Address"));
				arg.add(map);
			}
			return arg;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally{
			try {
				DataBaseUtils.close(con, sta);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	/**
	 * Turns each allocation row of the pair into a Windows administrative share path; returns null
	 * when no row matches or the query fails.
	 */
	public ArrayList<String> get_StorageDriveAllocationTable_to_ips(String PairId){
		PreparedStatement sta = null;
		Connection con = null;
		ArrayList<String> arg = null;
		try {
			con = DataBaseUtils.getConnectionFromDriverManagerForSite_Meta(TestSystemEnviroment.getTestDataFactory().getEnv(), this.metatahost);
			sta = (PreparedStatement) con.prepareStatement("select * from StorageDriveAllocationTable where  PairId=?");
			sta.setString(1, PairId);
			ResultSet ret = sta.executeQuery();
			StringBuilder sb = null;
			while(ret.next()){
				if(arg==null){
					arg = new ArrayList<String>();
				}
				// The Java literal is two backslashes, so the result starts with a UNC prefix; for
				// Address_A and letter A it reads \\A.A.A.A\A$.
				sb = new StringBuilder("\\\\");
				sb.append(ret.getString("Address")).append("\\")
				.append(ret.getString("DriveLetter")).append("$");
				arg.add(sb.toString());
			}
			return arg;
		} catch (Throwable e) {
			e.printStackTrace();
		} finally{
			try {
				DataBaseUtils.close(con, sta);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
}
