/*
 * Static helpers that seed and clear SID-related test rows in two kinds of database for the
 * current test environment. One is the single database reached through
 * getConnectionFromDriverManager_One. The other is a per-site database chosen by the site key
 * passed to getConnectionFromDriverManagerForSite_2. Each method opens its own connection, runs
 * one statement (or a lookup followed by a conditional insert), and closes in finally, so calls
 * share no state and need no order. Insert and delete helpers return the JDBC update count, or -1
 * after printing any Throwable; the check helpers return nothing. progkey values are AES-encrypted
 * and Base64-encoded before being stored.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.core.AESCipherFactory;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.utils.codec.Base64;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class SIDinfoUtil {
	/**
	 * insert into one db SIDUserList
	 */
	public static  int insert_onedb_sidinfo_UserList(long sid,String userid){
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
            conn = DataBaseUtils
            .getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
            // Both createdtime and modifiedtime come from the database's getDate(), so they follow
            // the server clock and only SID and userid are bound from Java.
            stmt = conn
                    .prepareStatement("INSERT INTO  SIDUserList (SID,userid,createdtime,modifiedtime) VALUES(?,?,getDate(),getDate())");
            stmt.setLong(1, sid);
            stmt.setString(2, userid);
            
            // The row count from executeUpdate is passed back unchanged, normally 1 for this
            // single-row insert.
            int rc = stmt.executeUpdate();
            
            return rc;
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                // The finally block runs on every path, including after return rc; a failure while
                // closing is only printed and does not change the value already being returned.
                DataBaseUtils.close(conn, stmt); 
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
		
		
	}
	
    /**
     * 'SIDInfo.SID', e.g.: 72640434
     * inserts the sid into one db SIDInfo if it is not there yet
     */
    public static void checkOneDBSidInfo(long sid, String progkey,
            int state, String createdtime, String modifiedtime, int aprove) {
        PreparedStatement stmt = null;
        Connection conn = null;
        ResultSet rs = null;
        try {
            conn = DataBaseUtils
                    .getConnectionFromDriverManager_One(TestSystemEnviroment
                            .getTestDataFactory().getEnv());
            // This is an existence check on SID; only whether a row comes back matters, not its
            // columns.
            stmt = conn
                    .prepareStatement(" select * from SIDInfo where SID = ? ");
            stmt.setLong(1, sid);
            
            rs = stmt.executeQuery();
            // The insert runs only when no row exists, so a second call for the same SID leaves
            // the first row's values untouched even if other arguments differ.
            if (!rs.next()) {
                stmt = conn.prepareStatement("INSERT INTO SIDInfo (SID,progkey,state,createdtime,modifiedtime,aprove,UsingPlatform,Productname) VALUES(?,?,?,?,?,?,?,?)");
                
                stmt.setLong(1, sid);
                // progkey is turned into bytes with the platform default charset, encrypted by the
                // shared AES cipher, then Base64-encoded back into text; a null progkey throws
                // NullPointerException here, which the catch prints, so no row is inserted.
                stmt.setString(2, new String(Base64.encodeToByte(AESCipherFactory
                        .getCipher().encrypt(progkey.getBytes()))));
                stmt.setInt(3, state);
                // Both timestamps are bound as plain strings, leaving the conversion to the
                // database's date type.
                stmt.setString(4, createdtime);
                stmt.setString(5, modifiedtime);
                stmt.setInt(6, aprove);
                // UsingPlatform gets a pseudo-random value from 0 to 9999: Math.random() is in
                // [0,1), so 0.42317 * 10000.0 = 4231.7, and the int cast truncates this to 4231.
                stmt.setInt(7, (int) (Math.random() * 10000.0));
                // Productname is derived from the SID, so SID 72640434 yields Product_72640434.
                stmt.setString(8, "Product_" + String.valueOf(sid));
                stmt.executeUpdate();
            }
        } catch (Throwable e) {
            // Errors are printed and the method simply returns, so callers get no signal that the
            // row may be missing.
            e.printStackTrace();
            return;
        } finally {
            try {
                DataBaseUtils.close(conn, stmt); 
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } 
    }
    
    /**
     * insert sid userlist into the area db
     */
    public static  int insert_area_sidinfo_UserList(String sg,long sid,String userid){
        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            // The site key sg selects which area database receives the row, instead of the one
            // database.
            conn = DataBaseUtils
            .getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), sg);
            // The area SIDUserList stores a single REFRESHTIME from getDate(), unlike the
            // createdtime/modifiedtime pair of the one-db table.
            stmt = conn
                    .prepareStatement("INSERT INTO  SIDUserList (SID,userid,REFRESHTIME) VALUES(?,?,getDate())");
            stmt.setLong(1, sid);
            stmt.setString(2, userid);
            
            int rc = stmt.executeUpdate();

            return rc;
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                DataBaseUtils.close(conn, stmt); 
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        
    }
    
    /**
     * Deletes SIDControl rows on site sg for one SID, or every row when sid is null or empty, and
     * returns the deleted count or -1 on error.
     */
    public static  int clear_area_SIDControl(String sg,String sid){
        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            conn = DataBaseUtils
            .getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), sg);
            String sql = "delete from SIDControl ";
            boolean addsidcondi = false;
            // The assignment inside the condition records whether a placeholder was added, so the
            // bind below matches the SQL. With sid "123" the statement ends in where sid =? and
            // one parameter is bound. With "" or null there is no placeholder, so nothing is bound
            // and the whole table is cleared.
            if (addsidcondi = (sid!= null && sid.length()>0)){
                sql = sql + " where sid =?";
            }
            
            stmt = conn
                    .prepareStatement(sql);

            if (addsidcondi)
                stmt.setString(1, sid);
            int rc = stmt.executeUpdate();
            return rc;
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                DataBaseUtils.close(conn, stmt); 
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        
    }
    
    /**
     * Inserts one SIDControl row for sid on site sg with CreatedTime from getDate(); there is no
     * existence check, so a repeated call's outcome rests on the table's own constraints.
     */
    public static  int insert_area_SIDControl(String sg,long sid){
        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            conn = DataBaseUtils
            .getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), sg);
            stmt = conn
                    .prepareStatement("INSERT INTO  SIDControl (SID,CreatedTime) VALUES(?, getDate())");
            stmt.setLong(1, sid);
            int rc = stmt.executeUpdate();
            return rc;
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                DataBaseUtils.close(conn, stmt); 
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Site-database counterpart of checkOneDBSidInfo: only when no SIDInfo row has this SID does
     * it insert one with encrypted progkey, state, aprove and a getDate() REFRESHTIME; errors are
     * printed and swallowed.
     */
    public static void checkAreaDBSidInfo(String sg,long sid, String progkey,int state , int aprove) {
        PreparedStatement stmt = null;
        Connection conn = null;
        ResultSet rs = null;
        try {
            conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
                            TestSystemEnviroment.getTestDataFactory()
                                    .getEnv(),sg);
            stmt = conn
                    .prepareStatement(" select * from SIDInfo where SID = ? ");
            stmt.setLong(1, sid);
            
            rs = stmt.executeQuery();
            if (!rs.next()) {
                stmt = conn
                        .prepareStatement("INSERT INTO  SIDInfo (SID,progkey,state,aprove,REFRESHTIME) VALUES(?,?,?,?,getDate())");
                stmt.setLong(1, sid);
                // The encrypt-then-Base64 step matches the one-db insert, so the same progkey
                // yields the same stored format in both databases.
                stmt.setString(2, new String(Base64.encodeToByte(AESCipherFactory
                        .getCipher().encrypt(progkey.getBytes()))));
                stmt.setInt(3, state);
                stmt.setInt(4, aprove);
                stmt.executeUpdate();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        } finally {
            try {
                DataBaseUtils.close(conn, stmt); 
            } catch (SQLException e) {
                e.printStackTrace();
            }
        } 
    }
    
    /**
     * Returns the progkey column of the SIDInfo row for sid on site servicegateway, or null when
     * no row matches or an error is printed; the stored text is returned as read, with no decoding
     * or decryption.
     */
    public static  String getProgkey(String servicegateway,String sid){
        PreparedStatement stmt = null;
        Connection conn = null;
        ResultSet rs = null;
        String progkey= null;
        try {
            conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
                            TestSystemEnviroment.getTestDataFactory()
                                    .getEnv(),servicegateway);
            stmt = conn
                    .prepareStatement(" select * from SIDInfo where SID = ? ");
            stmt.setString(1, sid);
            
            rs = stmt.executeQuery();
            // Only the first returned row is read; with no row, progkey keeps its initial null.
            if(rs.next()){
                progkey = rs.getString("progkey");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }finally{
            try {
                DataBaseUtils.close(conn, stmt); 
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return progkey;
    }
    
    /**
     * insert into area db sidinfo
     */
    public static  int insert_area_sidinfo(String sg,long sid, String progkey,int state , int aprove,String productName){
        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
                            TestSystemEnviroment.getTestDataFactory()
                                    .getEnv(),sg);
            // Unlike checkAreaDBSidInfo, this inserts without checking for an existing SID and
            // also sets ProductName from the argument.
            stmt = conn
                    .prepareStatement("INSERT INTO  SIDInfo (SID,progkey,state,aprove,REFRESHTIME,ProductName) VALUES(?,?,?,?,getDate(),?)");
            stmt.setLong(1, sid);
            // A null progkey throws here; the catch then prints it and the method returns -1.
            stmt.setString(2, new String(Base64.encodeToByte(AESCipherFactory
                    .getCipher().encrypt(progkey.getBytes()))));
            stmt.setInt(3, state);
            stmt.setInt(4, aprove);
            stmt.setString(5, productName);
            int rc = stmt.executeUpdate();
           
            return rc;
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                DataBaseUtils.close(conn, stmt); 
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * clear sid info, exclude the sid passed
     */
    public static  int clear_area_sidinfo_exclude(String sg,String sid){
        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            conn = DataBaseUtils
            .getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),sg);
            
            String sql = "delete from  SIDInfo ";
            boolean addsidcondi = false;
            // A non-empty sid keeps only that SID's row, deleting all others, so with rows 1, 2, 3
            // and sid "2", rows 1 and 3 go. A null or empty sid adds no filter, so every SIDInfo
            // row is deleted.
            if (addsidcondi = (sid!= null && sid.length()>0)){
                sql = sql + " where sid !=?";
            }
            
            stmt = conn
                    .prepareStatement(sql);
            if (addsidcondi)
                stmt.setString(1, sid);
            int rc = stmt.executeUpdate();

            return rc;
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                DataBaseUtils.close(conn, stmt); 
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * clear sid info, only the sid passed
     */
    public static  int clear_area_sidinfo(String sg,String sid){
        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            conn = DataBaseUtils
            .getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),sg);
            
            String sql = "delete from  SIDInfo ";
            boolean addsidcondi = false;
            // Same condition as the exclude variant but with =, so only the matching row goes; a
            // null or empty sid still deletes the whole table.
            if (addsidcondi = (sid!= null && sid.length()>0)){
                sql = sql +" where sid =?";
            }
            stmt = conn
                    .prepareStatement(sql);
                    
            if (addsidcondi)
                stmt.setString(1, sid);
            int rc = stmt.executeUpdate();
            return rc;
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                DataBaseUtils.close(conn, stmt); 
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * clear one db sidinfo.  delete one record if sid is provided, delete all if no sid provided
     */
    public static  int clear_onedb_sidinfo(String sid){
        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            conn = DataBaseUtils
            .getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());

            String sql = "delete from   SIDInfo ";
            boolean addsidcondi = false;
            // An empty or null sid leaves the DELETE without a WHERE clause, which removes every
            // SIDInfo row in the one database.
            if (addsidcondi = (sid!= null && sid.length()>0)){
                sql = sql+" where sid =?";
            }
            stmt = conn
                    .prepareStatement(sql);
            if (addsidcondi)
                stmt.setString(1, sid);
                    
            int rc = stmt.executeUpdate();

            return rc;
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                DataBaseUtils.close(conn, stmt); 
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * clear one db SIDUserList.  delete one record if sid is provided, delete all if no sid provided
     */
    public static  int clear_onedb_SIDUserList(String sid){
        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            conn = DataBaseUtils
            .getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
            String sql = "delete from   SIDUserList ";
            boolean addsidcondi = false;
            // As with SIDInfo, a missing sid means the statement clears the entire one-db
            // SIDUserList.
            if (addsidcondi = (sid!= null && sid.length()>0)){
                sql = sql+" where sid =?";
            }
            stmt = conn
                    .prepareStatement(sql);

            if (addsidcondi)
                stmt.setString(1, sid);
                    
            int rc = stmt.executeUpdate();

            return rc;
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                DataBaseUtils.close(conn, stmt); 
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Site-database version of clear_onedb_SIDUserList: removes the rows for sid on site sg, or
     * all rows when sid is null or empty, and returns the count or -1.
     */
    public static  int clear_area_SIDUserList(String sg,String sid){
        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            conn = DataBaseUtils
            .getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), sg);
            String sql = "delete from   SIDUserList ";
            boolean addsidcondi = false;
            if (addsidcondi = (sid!= null && sid.length()>0)){
                sql = sql+" where sid =?";
            }
            stmt = conn
                    .prepareStatement(sql);
            if (addsidcondi)
                stmt.setString(1, sid);
                    
            int rc = stmt.executeUpdate();

            return rc;
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        } finally {
            try {
                DataBaseUtils.close(conn, stmt); 
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        
    }
    
    /**
     * test  method
     */
    public static void main(String[] args) {
    	 // Runs the one-db check with a fixed SID, so afterwards a row for it exists unless one
    	 // already did or an error was printed.
    	 checkOneDBSidInfo(72640434, "PROGKEY_PLACEHOLDER",
                 0, "1978-09-25", "1978-09-25", 1); 
	}
}
