/*
 * Reads and rewrites rows in the user file, user folder, checksum, file-diff trunk,
 * shared-folder-alias and usercamfolder tables, so tests can inspect or force database state.
 * Nearly every method has the same shape: get a connection from DataBaseUtils for a TestEnv and
 * servicegateway, prepare one parameterized statement, bind the arguments, run it, and hand the
 * connection and statement to DataBaseUtils.close in finally. The database methods catch any
 * Throwable and print it instead of rethrowing. Callers therefore learn of failure only from the
 * return value: -1 or false for writes, null for single-row lookups, and an empty or partial
 * collection for lists.
 */
package com.zallenor.test.util.db;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.ChecksumTable;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.SharedFolderAlias;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Has only static methods and no fields, so no state passes between calls; each database call
 * opens its own connection and can be made in any order.
 */
public class UserEntryUtil {
/**
 * Takes the first UserFolderTable row whose FolderId matches and returns its RootFolderId as text.
 * It returns null when no row matches, when the column is SQL NULL, or when anything throws, so
 * null alone does not say which case happened.
 */
public static String  getUserFolderTableRootFolderId(TestEnv env,String servicegateway,String folderId) {
    
    // These are declared outside the try so the finally block can reach them; if getting the
    // connection throws, both are still null when they are handed to DataBaseUtils.close.
    PreparedStatement stmt = null;
    Connection conn = null;
    try {
        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);
        stmt = conn.prepareStatement("SELECT  RootFolderId  from UserFolderTable where  FolderId =? ");
        stmt.setString(1, folderId);
        ResultSet rs = stmt.executeQuery();
        if(rs.next())
        {
            // Returning from inside the try still runs the finally block, so the connection is
            // handed to DataBaseUtils.close before the caller receives the value.
            return rs.getString("RootFolderId");
        }
    } catch (Throwable e) {
        // The failure is only printed; control then falls through to the null return below, just
        // as it does for a missing row.
        e.printStackTrace();
    }
    finally {
        try {
            DataBaseUtils.close(conn, stmt);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
    return null;

	}

	/**
	 * Sets RootFolderId on every UserFolderTable row with the given FolderId and returns
	 * executeUpdate's count of changed rows: 0 when no folder matches, -1 when anything throws.
	 */
	public static int setRootFolderId(TestEnv env,String servicegateway,String folderId,String rootFolderId) {
	    
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	        stmt = conn.prepareStatement("update UserFolderTable set  RootFolderId = ?   where  FolderId =? ");
	        stmt.setString(1, rootFolderId);
	        stmt.setString(2,folderId);
	        return stmt.executeUpdate();
	    } catch (Throwable e) {
	        e.printStackTrace();
	        // A row count can't be negative, so -1 keeps failure apart from 0, which means the
	        // update ran but matched nothing.
	        return -1;
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }

	}
/**
 * Sets ContributorAccount to NULL on the UserFileTable rows with this FileId; returns the
 * changed-row count, 0 for an unknown id, or -1 on failure.
 */
public static int resetUserfileTableContributorAccount(TestEnv env,String servicegateway,String fileId) {
    
    PreparedStatement stmt = null;
    Connection conn = null;
    try {
        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
        stmt = conn.prepareStatement("update UserFileTable set  ContributorAccount = null   where  FileId =? ");
        stmt.setString(1,fileId);
        return stmt.executeUpdate();
    } catch (Throwable e) {
        e.printStackTrace();
        return -1;
    }
    finally {
        try {
            DataBaseUtils.close(conn, stmt);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

}
/**
 * Folder-side twin of resetUserfileTableContributorAccount: nulls ContributorAccount on
 * UserFolderTable rows matched by FolderId, with the same 0 / count / -1 results.
 */
public static int resetUserfolderTableContributorAccount(TestEnv env,String servicegateway,String folderId) {
    
    PreparedStatement stmt = null;
    Connection conn = null;
    try {
        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
        stmt = conn.prepareStatement("update UserFolderTable set  ContributorAccount = null   where  FolderId =? ");
        stmt.setString(1,folderId);
        return stmt.executeUpdate();
    } catch (Throwable e) {
        e.printStackTrace();
        return -1;
    }
    finally {
        try {
            DataBaseUtils.close(conn, stmt);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

}


/**
 * Rewrites only the Parent column of the folder row; RootFolderId is left as it was, and
 * setRootFolderId is the separate call that changes it. Returns the changed-row count or -1.
 */
public static int change_folder_root(TestEnv env,String servicegateway,String parent,String folderId) {
    
    PreparedStatement stmt = null;
    Connection conn = null;
    try {
        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
        stmt = conn.prepareStatement("update UserFolderTable set  parent = ?   where  FolderId =? ");
        stmt.setString(1, parent);
        stmt.setString(2,folderId);
        return stmt.executeUpdate();
    } catch (Throwable e) {
        e.printStackTrace();
        return -1;
    }
    finally {
        try {
            DataBaseUtils.close(conn, stmt);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

}


/**
 * File-side counterpart of getUserFolderTableRootFolderId: the first UserFileTable row matched by
 * FileId gives its RootFolderId, and a missing row, a NULL value or a failure all give null.
 */
public static String getUserFileTableRootFolderId(TestEnv env,String servicegateway,String id) {
    
    PreparedStatement stmt = null;
    Connection conn = null;
    try {
        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
        stmt = conn.prepareStatement("SELECT  RootFolderId  from UserFileTable where  FileId =? ");
        stmt.setString(1, id);
        ResultSet rs = stmt.executeQuery();
        if(rs.next())
        {
            return rs.getString("RootFolderId");
        }
    } catch (Throwable e) {
        e.printStackTrace();
    }
    finally {
        try {
            DataBaseUtils.close(conn, stmt);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
    return null;

}


/**
 * Writes RootFolderId on the UserFileTable rows with this FileId; the value is bound as a string.
 * Returns the changed-row count, or -1 if anything throws.
 */
public static int setUserFileTableRootFolderId(TestEnv env,String servicegateway,String fileId,String rootFolderId) {
    PreparedStatement stmt = null;
    Connection conn = null;
    try {
        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
        stmt = conn.prepareStatement("update UserFileTable set  RootFolderId = ?   where  FileId =? ");
        stmt.setString(1, rootFolderId);
        stmt.setString(2,fileId);
        return stmt.executeUpdate();
    } catch (Throwable e) {
        e.printStackTrace();
        return -1;
    }
    finally {
        try {
            DataBaseUtils.close(conn, stmt);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

}

/**
 * Reads LastChangeTime through getString, so the text is whatever the JDBC driver renders for that
 * column type; null for a missing row, a NULL value or a failure.
 */
public static String getFileLastChangeTime(TestEnv env,String servicegateway,String fileId) {
    PreparedStatement stmt = null;
    Connection conn = null;
    try {
        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
        stmt = conn.prepareStatement("SELECT  LastChangeTime  from UserFileTable where  FileId =? ");
        stmt.setString(1, fileId);
        ResultSet rs = stmt.executeQuery();
        if(rs.next())
        {
            return rs.getString("LastChangeTime");
        }
    } catch (Throwable e) {
        e.printStackTrace();
    }
    finally {
        try {
            DataBaseUtils.close(conn, stmt);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
    return null;

}

/**
 * Returns the FolderIds of non-deleted folders (isdeleted=0) that one account has under one
 * parent, in a caller-chosen order. The list is empty when nothing matches; if an exception occurs
 * mid-read, the ids read before it are still returned.
 */
public static ArrayList<String> listUserFolderids(TestEnv env,String servicegateway,String account,String parent,boolean orderbyRawFolderName,boolean desc) {
    ArrayList<String> list=new ArrayList<String>();
    PreparedStatement stmt = null;
    Connection conn = null;
    try {
        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
        // Only Account and Parent are bound parameters; the ORDER BY column and direction are
        // appended as literal SQL text below.
        StringBuilder sql=new StringBuilder("SELECT  FolderId from UserFolderTable where  Account =? and Parent=? and isdeleted=0 order by ");
        // The column is one of two fixed literals, so no caller text reaches the SQL. Example:
        // orderbyRawFolderName=false and desc=true end the query with "order by  Time desc";
        // desc=false gives the database's default ascending order.
        sql.append(orderbyRawFolderName?" RawFolderName":" Time");
        if(desc)
        {
            sql.append(" desc");
        }
        stmt = conn.prepareStatement(sql.toString());
        stmt.setString(1, account);
        stmt.setString(2, parent);
        ResultSet rs = stmt.executeQuery();
        while(rs.next())
        {
            list.add(rs.getString("FolderId"));
        }
    } catch (Throwable e) {
        e.printStackTrace();
    }
    finally {
        try {
            DataBaseUtils.close(conn, stmt);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
    return list;

	}
	/**
	 * File counterpart of listUserFolderids: FileIds of non-deleted files (IsDeleted = 0) for one
	 * account and parent, with a choice among three sort columns.
	 */
	public static ArrayList<String> listUserFileids(TestEnv env,String servicegateway,String account,String parent,boolean orderbyRawFileName,boolean desc,boolean time) {
	    ArrayList<String> list=new ArrayList<String>();
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	        StringBuilder sql=new StringBuilder("SELECT  FileId from UserFileTable where  Account =? and Parent=? and IsDeleted = 0 order by ");
	        // RawFileName wins whenever orderbyRawFileName is true, and time is then ignored;
	        // otherwise time=true sorts by Time and time=false by LastChangeTime. Example: (false,
	        // desc=true, time=false) produces "order by  LastChangeTime desc".
	        sql.append(orderbyRawFileName?" RawFileName":(time?" Time":" LastChangeTime"));
	        if(desc)
	        {
	            sql.append(" desc");
	        }
	        stmt = conn.prepareStatement(sql.toString());
	        stmt.setString(1, account);
	        stmt.setString(2, parent);
	        ResultSet rs = stmt.executeQuery();
	        while(rs.next())
	        {
	            list.add(rs.getString("FileId"));
	        }
	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }
	    return list;

	}
/**
 * Returns a file's Parent only when the row also belongs to the given account; a FileId owned by
 * another account gives null, the same as a missing row or a failure.
 */
public static String getUserFileid_Parnt(TestEnv env,String servicegateway,String account,String fileId) {
    PreparedStatement stmt = null;
    Connection conn = null;
    try {
        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
        stmt = conn.prepareStatement("SELECT  Parent  from UserFileTable where  Account =? and FileId=?");
        stmt.setString(1, account);
        stmt.setString(2, fileId);
        ResultSet rs = stmt.executeQuery();
        if(rs.next())
        {
            return rs.getString("Parent");
        }
    } catch (Throwable e) {
        e.printStackTrace();
    }
    finally {
        try {
            DataBaseUtils.close(conn, stmt);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
    return null;

}
	/**
	 * Maps RawFileName to FileId for every file of the account under parent. There is no IsDeleted
	 * filter, so deleted files are included.
	 */
	public static HashMap<String,String> getUserFileid_withParent(TestEnv env,String servicegateway,String account,String parent) {
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    ArrayList<String> list=new ArrayList<String>();
	    HashMap<String,String> result=new HashMap<String, String>();
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	        stmt = conn.prepareStatement("SELECT  FileId, RawFileName  from UserFileTable where  Account =? and Parent=?");
	        stmt.setString(1, account);
	        stmt.setString(2, parent);
	        ResultSet rs = stmt.executeQuery();
	        while(rs.next())
	        {
	            // The name is the key, so when two files share a RawFileName only the FileId from
	            // the row read later remains; without ORDER BY the row order is not fixed, so
	            // which id survives is not fixed either.
	            result.put(rs.getString("RawFileName"),rs.getString("FileId"));
	        }
	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }
	    return result;

	}
/**
 * Loads only Parent and IsDeleted of a file into a FileBase, using the TestEnv from
 * TestSystemEnviroment's data factory instead of a parameter.
 */
public static FileBase getFile(String id,String servicegateway) throws APIException, IOException {
	FileBase fileBase = null;
    PreparedStatement stmt = null;
    Connection conn = null;
    try {
        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),servicegateway);
        stmt = conn.prepareStatement("SELECT Parent,IsDeleted   FROM   UserFileTable  where  FileId= ?");
        stmt.setString(1, id);
        ResultSet rs = stmt.executeQuery();
        // This is a loop rather than an if, so when several rows share the FileId each one
        // replaces fileBase and the last row read is returned; with no rows the result stays null.
        while (rs.next()) {
        	fileBase = new FileBase();
        	fileBase.setParent(rs.getString("Parent"));
        	fileBase.setIsDeleted(rs.getString("IsDeleted"));
        }

    } catch (Throwable e) {
        e.printStackTrace();
    }
    finally {
        try {
            DataBaseUtils.close(conn, stmt);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }
    return fileBase;

}

	/**
	 * Convenience form that asks getFileDiffTrunkTable_version for version 1.
	 */
	public static ArrayList<String> getFileDiffTrunkTable_version_1(TestEnv env, String servicegateway, String fileId) {
		return getFileDiffTrunkTable_version(env, servicegateway, fileId, 1);
	}
	/**
	 * Flattens every FileDiffTrunkTable row for the file and version into one list of alternating
	 * paths: index 2k holds row k's TrunkFolderPath1 and index 2k+1 its TrunkFolderPath2. Example:
	 * two matching rows give four entries; no match or a failure gives an empty list.
	 */
	public static ArrayList<String> getFileDiffTrunkTable_version(TestEnv env, String servicegateway, String fileId, int version) {

	    ArrayList<String> list = new ArrayList<String>();
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	        stmt = conn
	                .prepareStatement("SELECT  TrunkFolderPath1  ,TrunkFolderPath2 FROM FileDiffTrunkTable where FileId=? and version =?");
	        stmt.setString(1, fileId);
			// Here the version is bound as an int, while the fileId is bound as a string.
			stmt.setInt(2, version);
	        ResultSet rs = stmt.executeQuery();
	        while (rs.next()) {
	            list.add(rs.getString("TrunkFolderPath1"));
	            list.add(rs.getString("TrunkFolderPath2"));
	        }
	    } catch (Throwable e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }
	    return list;

	}
	
	/**
	 * Sets version to NULL on the file row, using the TestEnv from the test data factory, and
	 * reports success only when exactly one row changed.
	 */
	public static boolean change_version_null(String fileid, String sg) {
	    
	    // changeok stays false if anything throws. This method's catch block prints nothing, so a
	    // failure here leaves no trace, unlike the other methods.
	    boolean changeok=false;
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),sg);
	        stmt = conn.prepareStatement("update UserFiletable set version = null where  fileid =? ");
	        stmt.setString(1,fileid);
	        int rc=stmt.executeUpdate();
	        // The exact test rc==1 makes both 0 rows (an unknown fileid) and 2 or more rows give
	        // false.
	        changeok=rc==1;
	    } catch (Throwable e) {
	        
	        
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }
	    return changeok;
	}
	
	/**
	 * Same flattening as getFileDiffTrunkTable_version but across all versions of the file. With
	 * no ORDER BY, the path pairs of different versions come back in whatever order the database
	 * returns them.
	 */
	public static ArrayList<String> getFileDiffTrunkTable(TestEnv env, String servicegateway, String fileId) {

	    ArrayList<String> list = new ArrayList<String>();
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	        stmt = conn
	                .prepareStatement("SELECT  TrunkFolderPath1,TrunkFolderPath2 FROM FileDiffTrunkTable where FileId=? ");
	        stmt.setString(1, fileId);
	        ResultSet rs = stmt.executeQuery();
	        while (rs.next()) {
	            list.add(rs.getString("TrunkFolderPath1"));
	            list.add(rs.getString("TrunkFolderPath2"));
	        }
	    } catch (Throwable e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }
	    return list;

	}
	
	
	/**
	 * Counts the distinct accounts that own UserFileTable rows with this csid. Example: three file
	 * rows sharing the csid, owned by two accounts, give 2. Both "no rows" and a failure give 0.
	 */
	public static int getDistinctAccount_By_csid(TestEnv env, String servicegateway, String csid) {

	    int returnInt=0;
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	        stmt = conn
	                .prepareStatement("select count(distinct account) as count FROM userfiletable where csid=? ");
	        stmt.setString(1, csid);
	        ResultSet rs = stmt.executeQuery();
	        // COUNT without GROUP BY always yields exactly one row, so this loop runs once.
	        while (rs.next()) {
	         returnInt= rs.getInt("count");
	        }
	    } catch (Throwable e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }
	    return returnInt;

	}
	
	
	/**
	 * Resolves userid to an Account through AccountInfo, then returns the two trunk paths of every
	 * FileDiffTrunkTable row belonging to any of that account's files, with one two-element list
	 * per row.
	 */
	public static ArrayList<ArrayList<String>> get_full_FileDiffTrunkTable(TestEnv env, String servicegateway, String userid) {

	    ArrayList<ArrayList<String>> list = new ArrayList<ArrayList<String>>();
	    ArrayList<String> row = null;
	    
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	        stmt = conn
	                .prepareStatement("select * from FileDiffTrunkTable where FileId in (select fileid from userfiletable where account=(SELECT Account   FROM  AccountInfo  where userid=?))");
	        stmt.setString(1, userid);
	        ResultSet rs = stmt.executeQuery();
	        while (rs.next()) {
	        	 // A new inner list is made for each row, so the entries never share storage.
	        	 row = new ArrayList<String>();
	        	 row.add(rs.getString("TrunkFolderPath1"));
	        	 row.add(rs.getString("TrunkFolderPath2"));
	        	 list.add(row);
	        }
	    } catch (Throwable e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }
	    return list;

	}
	
	
	/**
	 * Finds UserFileTable rows whose two location columns equal both arguments and returns their
	 * values as alternating pairs. Because the filter fixes the values, every pair repeats the
	 * inputs, and half the list size is the number of matching rows; for example, 3 matches give 6
	 * entries. A null argument matches nothing under SQL equality.
	 */
	public static ArrayList<String> getlocation(TestEnv env, String servicegateway, String location1,String location2) {

	    ArrayList<String> list = new ArrayList<String>();
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	        stmt = conn
	                .prepareStatement("SELECT  Location1  ,Location2 FROM UserFileTable where Location1=? and Location2=?");
	        stmt.setString(1, location1);
	        stmt.setString(2, location2);
	        ResultSet rs = stmt.executeQuery();
	        while (rs.next()) {
	            list.add(rs.getString("Location1"));
	            list.add(rs.getString("Location2"));
	        }
	    } catch (Throwable e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }
	    return list;

	}

	/**
	 * Returns [Location1, Location2] for the file matched by fileid, with more pairs if several
	 * rows share the id; the list is empty when none match or the query fails.
	 */
	public static ArrayList<String> getlocation(TestEnv env, String servicegateway, String id) {

	    ArrayList<String> list = new ArrayList<String>();
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	        stmt = conn
	                .prepareStatement("SELECT  Location1  ,Location2 FROM UserFileTable where fileid=?");
	        stmt.setString(1, id);
	        ResultSet rs = stmt.executeQuery();
	        while (rs.next()) {
	            list.add(rs.getString("Location1"));
	            list.add(rs.getString("Location2"));
	        }
	    } catch (Throwable e) {
	        e.printStackTrace();
	    } finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }
	    return list;

	}

	/**
	 * Overwrites both location columns of the file row. rc starts at -1, so a failure before or
	 * during executeUpdate returns -1; otherwise the result is the changed-row count.
	 */
	public static int changelocation(TestEnv env,String servicegateway,String id,String location1,String location2) {
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    int rc=-1;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	        stmt = conn.prepareStatement("update UserFileTable set  Location1 = ? ,Location2 = ?   where fileid=?");
	        stmt.setString(1,location1);
	        stmt.setString(2,location2);
	        stmt.setString(3,id);
	        rc= stmt.executeUpdate();
	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }
	    return rc;

	}
	
	
	/**
	 * Inserts one FileDiffTrunkTable row with FileSize fixed at 0 and CreateTime from the server's
	 * getDate(). Here fileId is bound as an int, while the readers above bind it as a string.
	 * Returns true only when exactly one row was inserted; any error, such as a constraint
	 * violation, is caught and gives false.
	 */
	public static boolean intsertFileDiffTrunkTable(TestEnv env, String servicegateway,int  fileId,int version,String trunkFolderPath1,String trunkFolderPath2) {
	    boolean changeok=false;
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	        stmt = conn.prepareStatement("INSERT INTO FileDiffTrunkTable "
	        		+ "(FileId,Version,TrunkFolderPath1,TrunkFolderPath2,FileSize,CreateTime)"
	        		+ "VALUES(?,?,?,?,0,getDate())");
	        stmt.setInt(1,fileId);
	        stmt.setInt(2,version);
	        stmt.setString(3,trunkFolderPath1);
	        stmt.setString(4,trunkFolderPath2);
	        int rc=stmt.executeUpdate();
	        changeok=rc==1;
	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }
	    return changeok;
	}
	
	/**
	 * Runs exactly the same INSERT with the same bindings and result rule as
	 * intsertFileDiffTrunkTable, so the two calls are interchangeable.
	 */
	public static boolean fileDiffTrunkTable(TestEnv env, String servicegateway,int  fileId,int version,String trunkFolderPath1,String trunkFolderPath2) {
	    boolean changeok=false;
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	        stmt = conn.prepareStatement("INSERT INTO FileDiffTrunkTable "
	        		+ "(FileId,Version,TrunkFolderPath1,TrunkFolderPath2,FileSize,CreateTime)"
	        		+ "VALUES(?,?,?,?,0,getDate())");
	        stmt.setInt(1,fileId);
	        stmt.setInt(2,version);
	        stmt.setString(3,trunkFolderPath1);
	        stmt.setString(4,trunkFolderPath2);
	        int rc=stmt.executeUpdate();
	        changeok=rc==1;
	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }
	    return changeok;
	}
	
	/**
	 * Deletes every FileDiffTrunkTable row for the file, but returns true only when exactly one
	 * row went. A file with two versions is cleared but reports false, and a file with no rows
	 * also gives false.
	 */
	public static boolean removeFileDiffTrunkTable(TestEnv env, String servicegateway,int  fileId) {
	    boolean changeok=false;
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	        stmt = conn.prepareStatement("delete from FileDiffTrunkTable where  FileId = ?");
	        stmt.setInt(1,fileId);
	        int rc=stmt.executeUpdate();
	        changeok=rc==1;
	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }
	    return changeok;
	}
	
	/**
	 * Inserts a UserFileTable row that sets only Account, Parent, FileSize, both locations,
	 * IsDeleted and Time (the server's current time). Every other column, including FileId, gets
	 * whatever default or generated value the table defines. Returns true when one row was
	 * inserted.
	 */
	public static boolean intsertUserFileTable_Dummydata(TestEnv env, String servicegateway,int  account,int parent,int fileSize,String  location1,String  location2,int isDeleted) {
	    boolean changeok=false;
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	        stmt = conn.prepareStatement(""
	        		+ "\tINSERT INTO UserFileTable "
	        		+ "(Account  ,Parent,FileSize  ,Location1  ,Location2 ,IsDeleted,Time )  VALUES  ( ?,?,?,?,?,?,getDAte())");
	        stmt.setInt(1,account);
	        stmt.setInt(2,parent);
	        stmt.setInt(3,fileSize);
	        stmt.setString(4,location1);
	        stmt.setString(5,location2);
	        stmt.setInt(6,isDeleted);
	        int rc=stmt.executeUpdate();
	        changeok=rc==1;
	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }
	    return changeok;
	}
	
	/**
	 * Deletes every UserFileTable row of the account. As with removeFileDiffTrunkTable, the result
	 * is true only when exactly one row was removed, so clearing an account with five files
	 * returns false even though all five are gone.
	 */
	public static boolean removeUserFileTable_account(TestEnv env, String servicegateway,int  account) {
	    boolean changeok=false;
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	        stmt = conn.prepareStatement("delete from UserFileTable where  Account = ?");
	        stmt.setInt(1,account);
	        int rc=stmt.executeUpdate();
	        changeok=rc==1;
	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }
	    return changeok;
	}
	
	
	
	/**
	 * Builds a FolderBase from the first UserFolderTable row with this folderid, reading named
	 * columns from SELECT *. The object is created before its fields are filled, so an exception
	 * partway through, such as a missing column, returns a partially filled FolderBase rather than
	 * null.
	 */
	public static FolderBase getUserFolderTable(TestEnv env,String servicegateway,String folderid) {
	    FolderBase folderBase = null;
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);
	        stmt = conn.prepareStatement("SELECT  *  from UserFolderTable where  folderid =? ");
	        stmt.setString(1, folderid);
	        ResultSet rs = stmt.executeQuery();
	        if(rs.next())
	        {
	        	folderBase = new FolderBase();
	        	folderBase.setIsorigdeleted(rs.getString("Isorigdeleted"));
	        	folderBase.setIsDeleted(rs.getString("IsDeleted"));
	        	folderBase.setParent(rs.getString("parent"));
	        	// treesize is read twice: getString gives null for SQL NULL, while getLong below
	        	// gives 0 for the same value.
	        	folderBase.setTreesize(rs.getString("treesize"));
	        	folderBase.setTreeSize(rs.getLong("treesize"));
	        	// Going through getLong means a NULL RootFolderId becomes "0" here.
	        	// getUserFolderTableRootFolderId returns null for that same row.
	        	folderBase.setRootFolderId(String.valueOf(rs.getLong("rootFolderId")));
	        	folderBase.setTime(rs.getString("time"));
	        	folderBase.setRawfoldername(rs.getString("rawfoldername"));
	        	folderBase.setAccount(rs.getString("account"));
	        }
	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }
	    return folderBase;
	}
	
	/**
	 * Returns the first folder of the account whose parent is '-5', filling its id, name, parent
	 * and RootFolderId as text, and takes the TestEnv from the test data factory. When several
	 * folders match, the first in database order is used.
	 */
	public static FolderBase getUserFolderTable_circle(String servicegateway,String account) {
	    FolderBase folderBase = null;
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),servicegateway);
	        stmt = conn.prepareStatement("SELECT  *  from UserFolderTable where  account =? and parent = '-5' ");
	        stmt.setString(1, account);
	        ResultSet rs = stmt.executeQuery();
	        if(rs.next())
	        {
	        	folderBase = new FolderBase();
	        	
	        	folderBase.setId(rs.getString("FolderId"));
	        	folderBase.setRawfoldername(rs.getString("RawFolderName"));
	        	folderBase.setParent(rs.getString("Parent"));
	        	folderBase.setRootFolderId(rs.getString("RootFolderId"));
	        	
	        }
	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }
	    return folderBase;
	}

	
	/**
	 * Maps the first UserFileTable row for fileid into a FileBase. The id is copied from the
	 * argument rather than read from the row. As in getUserFolderTable, a failure partway through
	 * the setters returns a partly filled object.
	 */
	public static FileBase getUserFileTable(TestEnv env,String servicegateway,String fileid) {
	    FileBase fileBase = null;
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);
	        stmt = conn.prepareStatement("SELECT * from UserFileTable where fileid =?");
	        stmt.setString(1, fileid);
	        ResultSet rs = stmt.executeQuery();
	        if(rs.next())
	        {
	        	fileBase = new FileBase();
	        	fileBase.setId(fileid);
	        	fileBase.setIsorigdeleted(rs.getString("Isorigdeleted"));
	        	fileBase.setIsDeleted(rs.getString("IsDeleted"));
	        	// createdtime and time (set further down) both come from the same time column, so
	        	// the two fields always hold the same text.
	        	fileBase.setCreatedtime(rs.getString("time"));
	        	fileBase.setRootFolderId(rs.getString("RootFolderId"));
	        	fileBase.setParent(rs.getString("Parent"));
	        	fileBase.setLocation1(rs.getString("location1"));
	        	fileBase.setLocation2(rs.getString("location2"));
	        	fileBase.setFilesize(rs.getString("filesize"));
	        	fileBase.setVersion(rs.getString("version"));
	        	fileBase.setCsid(rs.getString("csid"));
	        	fileBase.setChecksum(rs.getString("checksum"));
	        	fileBase.setSid(rs.getString("sid"));
	        	// getInt returns 0 for a NULL IsInfected, so NULL and 0 read the same.
	        	fileBase.setInfected(rs.getInt("IsInfected"));
	        	fileBase.setRawfilename(rs.getString("Rawfilename"));
	        	fileBase.setLastChangeTime(rs.getString("LastChangeTime"));
	        	fileBase.setTime(rs.getString("Time"));
	        	
	        }
	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }
	    return fileBase;
	}
	
	
	
	
	/**
	 * Returns one FileBase per UserFileTable row of the account, deleted rows included and in no
	 * set order. If an error stops the loop, the rows already added are returned; the half-built
	 * current object is left out because the add is the last step.
	 */
	public static List<FileBase> getUserFileTableList(TestEnv env,String servicegateway,String account) {
	    List<FileBase> fileTableList = new ArrayList<>();
	    FileBase fileBase = null;
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);
	        stmt = conn.prepareStatement("SELECT * from UserFileTable where account =?");
	        stmt.setString(1, account);
	        ResultSet rs = stmt.executeQuery();
	        while(rs.next())
	        {
	        	fileBase = new FileBase();
	        	fileBase.setId(rs.getString("FileId"));
	        	fileBase.setIsorigdeleted(rs.getString("Isorigdeleted"));
	        	fileBase.setIsDeleted(rs.getString("IsDeleted"));
	        	fileBase.setCreatedtime(rs.getString("time"));
	        	fileBase.setRootFolderId(rs.getString("RootFolderId"));
	        	fileBase.setParent(rs.getString("Parent"));
	        	fileBase.setLocation1(rs.getString("location1"));
	        	fileBase.setLocation2(rs.getString("location2"));
	        	fileBase.setFilesize(rs.getString("filesize"));
	        	fileBase.setVersion(rs.getString("version"));
	        	fileBase.setCsid(rs.getString("csid"));
	        	fileBase.setChecksum(rs.getString("checksum"));
	        	fileBase.setSid(rs.getString("sid"));
	        	fileBase.setInfected(rs.getInt("IsInfected"));
	        	fileBase.setRawfilename(rs.getString("Rawfilename"));
	        	fileBase.setLastChangeTime(rs.getString("LastChangeTime"));
	        	fileBase.setTime(rs.getString("Time"));
	        	fileTableList.add(fileBase);
	        }
	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }
	    return fileTableList;
	}
	
	
	/**
	 * Hard-deletes the UserFileTable rows with this FileId; returns how many rows went, 0 if none,
	 * or -1 on failure.
	 */
	public static int deletefromUserFileTable(TestEnv env,String servicegateway,String fileId) {
	    
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	        stmt = conn.prepareStatement("delete from UserFileTable where  FileId =? ");
	        stmt.setString(1, fileId);
	        return stmt.executeUpdate();
	    } catch (Throwable e) {
	        e.printStackTrace();
	        return -1;
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }

	}
	
	/**
	 * Changes the FileId value itself from fileId to newfileId. Other tables that hold the old id
	 * are not touched by this statement. Returns the changed-row count or -1.
	 */
	public static int updateUserFileTable(TestEnv env,String servicegateway,String fileId,String newfileId) {
	    
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	        stmt = conn.prepareStatement("update UserFileTable set FileId =?   where  FileId =? ");
	        stmt.setString(1,newfileId);
	        stmt.setString(2, fileId);
	        return stmt.executeUpdate();
	    } catch (Throwable e) {
	        e.printStackTrace();
	        return -1;
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }

	}
	
	/**
	 * Sets time on the UserFolderTable row whose FolderId equals the parameter named fileId; the
	 * time is bound as a string. Returns the changed-row count or -1.
	 */
	public static int updateUserFolderTime(TestEnv env,String servicegateway,String fileId,String time) {
	    
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	        stmt = conn.prepareStatement("update UserFolderTable set time =?   where  FolderId =? ");
	        stmt.setString(1,time);
	        stmt.setString(2, fileId);
	        return stmt.executeUpdate();
	    } catch (Throwable e) {
	        e.printStackTrace();
	        return -1;
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }

	}
	
	
	
	/**
	 * Returns every ChecksumTable row with this checksum, each filled by initCheckSum; the list is
	 * empty when none match.
	 */
	public static ArrayList<ChecksumTable> getChecksumTable_by_Checksum(TestEnv env,String servicegateway,String checksum) {
	    ArrayList<ChecksumTable> list=new ArrayList<ChecksumTable>();
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);
	        stmt = conn.prepareStatement("SELECT * from ChecksumTable where  Checksum =?");
	        stmt.setString(1, checksum);
	        ResultSet rs = stmt.executeQuery();
	        ChecksumTable row = null;
	        while (rs.next()) {
	        	row = new ChecksumTable();
	        	// The row is added to the list before it is filled, so if initCheckSum throws, a
	        	// half-filled row stays at the end of the list and the loop stops.
	        	list.add(row);
	        	initCheckSum(rs, row);
	        }
	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }
	    return list;

	}
	
	/**
	 * Same mapping as getChecksumTable_by_Checksum, restricted to rows with count above 0 and
	 * status 10. Example: count 1 with status 10 is included; count 0 or status 20 is excluded.
	 */
	public static ArrayList<ChecksumTable> getChecksumTable_by_Checksum_count_biggerthan_1(TestEnv env,String servicegateway,String checksum) {
	    ArrayList<ChecksumTable> list=new ArrayList<ChecksumTable>();
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);
	        stmt = conn.prepareStatement("SELECT  *  from ChecksumTable where  Checksum =? and count >0 and status=10");
	        stmt.setString(1, checksum);
	        ResultSet rs = stmt.executeQuery();
	        ChecksumTable row = null;
	        while (rs.next()) {
	        	row = new ChecksumTable();
	        	list.add(row);
	        	initCheckSum(rs, row);
	        }
	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }
	    return list;

	}
	
	
	/**
	 * Returns the first ChecksumTable row for the csid, or null when none exists or the query
	 * fails.
	 */
	public static ChecksumTable getChecksumTable_by_csid(TestEnv env,String servicegateway,String csid) {
		ChecksumTable row = null;
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env,servicegateway);
	        stmt = conn.prepareStatement("SELECT  *  from ChecksumTable where  csid =? ");
	        stmt.setString(1, csid);
	        ResultSet rs = stmt.executeQuery();
	        if (rs.next()) {
	        	row = new ChecksumTable();
	        	initCheckSum(rs, row);
	        }
	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }
	    return row;

	}
	/**
	 * Copies eight named columns of the current row into the bean as strings, so the caller must
	 * already have moved the cursor with rs.next(). A missing column raises SQLException, which
	 * goes to the caller's catch block.
	 */
	private static void initCheckSum(ResultSet rs, ChecksumTable row) throws SQLException {
		row.setCsid(rs.getString("csid"));
		row.setChecksum(rs.getString("checksum"));
		row.setFilesize(rs.getString("filesize"));
		row.setLocation1(rs.getString("location1"));
		row.setLocation2(rs.getString("location2"));
		row.setIsinfected(rs.getString("isinfected"));
		row.setCount(rs.getString("count"));
		row.setStatus(rs.getString("status"));
	}
	
	
	/**
	 * Sets csid to NULL on the file row; returns the changed-row count or -1.
	 */
	public static int resetUserFileTablecsid(TestEnv env,String servicegateway,String fileid) {
	    
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	        stmt = conn.prepareStatement("update UserFileTable set  csid = null   where  fileid =? ");
	        stmt.setString(1,fileid);
	        return stmt.executeUpdate();
	    } catch (Throwable e) {
	        e.printStackTrace();
	        return -1;
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }

	}
	/**
	 * Sets Status on every ChecksumTable row carrying this checksum, with the status bound as a
	 * string; returns how many rows changed, or -1.
	 */
	public static int updateChecksumTableStatus(TestEnv env,String servicegateway,String checksum,String status) {
	    
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	        stmt = conn.prepareStatement("update ChecksumTable set  Status=?    where  Checksum =? ");
	        stmt.setString(1,status);
	        stmt.setString(2,checksum);
	        return stmt.executeUpdate();
	    } catch (Throwable e) {
	        e.printStackTrace();
	        return -1;
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }

	}
	
	/**
	 * Works in two steps. It reads the file through getUserFileTable, which uses and closes its
	 * own connection, then deletes the ChecksumTable rows with that file's csid. A missing file or
	 * a failure gives -1; a file whose csid is NULL gives 0, because "csid = NULL" matches no row.
	 */
	public static int deleteChecksumTableStatus(TestEnv env,String servicegateway,String fileid) {
	    
		// The lookup finishes before this method opens its own connection, so only one connection
		// is open at a time.
		FileBase fd=  getUserFileTable(env, servicegateway, fileid);
		if (fd==null) {
			return -1;
		}
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	        stmt = conn.prepareStatement("delete from ChecksumTable  where  csid =? ");
	        stmt.setString(1,fd.getCsid());
	        return stmt.executeUpdate();
	    } catch (Throwable e) {
	        e.printStackTrace();
	        return -1;
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }

	}
	
	
	/**
	 * Overwrites both location columns on every ChecksumTable row with this checksum; returns the
	 * changed-row count or -1.
	 */
	public static int updateChecksumTablepath(TestEnv env,String servicegateway,String checksum,String location1,String location2) {
	    
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	        stmt = conn.prepareStatement("update ChecksumTable set  Location1=?,Location2=?    where  Checksum =? ");
	        stmt.setString(1,location1);
	        stmt.setString(2,location2);
	        stmt.setString(3,checksum);
	        return stmt.executeUpdate();
	    } catch (Throwable e) {
	        e.printStackTrace();
	        return -1;
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }

	}
	
	/**
	 * Sets fileextension to NULL on the file row; returns the changed-row count or -1.
	 */
	public static int clearUserFileTablecfield(TestEnv env,String servicegateway,String fileid) {
	    
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	        stmt = conn.prepareStatement("update UserFileTable set  fileextension=null    where  fileid =? ");
	        stmt.setString(1,fileid);
	        return stmt.executeUpdate();
	    } catch (Throwable e) {
	        e.printStackTrace();
	        return -1;
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }

	}
	
	/**
	 * Counts the non-deleted files of an account, optionally under one parent, that lack Attribute
	 * or LastChangeTime; returns -1 on failure.
	 */
	public static int count_null_Attribute_LastChangeTime(TestEnv env,String servicegateway,String account,String parent) {
	    
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	        stmt = conn.prepareStatement("select count(*) as cc from   userfiletable  where account =? "
	        		+ (parent!=null?" and parent=?":"")+"  and (Attribute is null or LastChangeTime is null) and isdeleted=0");
	        stmt.setString(1,account);
	        if(parent!=null)
	        {
	        	stmt.setString(2,parent);
	        }
	        ResultSet rs = stmt.executeQuery();
	        while(rs.next())
	        {
	      
	        	// COUNT(*) without GROUP BY yields one row, so the method returns on the first
	        	// pass; the -1 after the loop is reached only on failure or if no row comes back.
	        	return rs.getInt("cc");
	        }
	    } catch (Throwable e) {
	        e.printStackTrace();
	        return -1;
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }
	    return -1;

	}
	
	/**
	 * Runs two deletes for the account on one connection. The first removes rows with
	 * IsBackupFile=1 whose RootFolderId is neither -11 nor -3; the second removes every row with
	 * RootFolderId -3. Only the second delete's count is returned, and -1 means either step
	 * failed.
	 */
	public static int clear_trash_file(TestEnv env,String servicegateway,String account) {
	    
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	        stmt = conn.prepareStatement("delete FROM UserFileTable where account= ? and IsBackupFile=1 and (  RootFolderId!=-11 and RootFolderId!=-3)");
	        stmt.setString(1,account);
	        stmt.executeUpdate();
	        // The first statement is handed to DataBaseUtils.close before the variable is reused,
	        // because the finally block only sees the latest statement.
	        DataBaseUtils.close(stmt);
	        stmt = conn.prepareStatement("delete FROM UserFileTable where account= ? and  RootFolderId =-3  ");
	        stmt.setString(1,account);
	        return stmt.executeUpdate();
	    } catch (Throwable e) {
	        e.printStackTrace();
	        return -1;
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }

	}
	
	
    /**
     * Sets IsDeleted=1 on the folder row only; files and subfolders are not touched.
     * update_folder_isdeleted runs the same change.
     */
    public static int change_folder_to_delete(TestEnv env,String servicegateway, String folderId) {
    
    PreparedStatement stmt = null;
    Connection conn = null;
    try {
        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
        stmt = conn.prepareStatement("update UserFolderTable set IsDeleted=1 where FolderId =? ");
        stmt.setString(1, folderId);
        return stmt.executeUpdate();
    } catch (Throwable e) {
        e.printStackTrace();
        return -1;
    }
    finally {
        try {
            DataBaseUtils.close(conn, stmt);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

	}
    
    
    /**
     * Sets treesize and ishidden=1 in one update; treesize is bound as a long. Returns the
     * changed-row count or -1.
     */
    public static int change_folder_to_hidden(TestEnv env,String servicegateway, String folderId,long treesszie) {
        
        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
            stmt = conn.prepareStatement("update UserFolderTable set  treesize = ?,ishidden=1   where  FolderId =? ");
            stmt.setLong(1, treesszie);
            stmt.setString(2, folderId);
            return stmt.executeUpdate();
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
        finally {
            try {
                DataBaseUtils.close(conn, stmt);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

    	}
    
/**
 * Like change_folder_to_hidden but writes only treesize, leaving ishidden as it was.
 */
public static int change_folder_treesize(TestEnv env,String servicegateway, String folderId,long treesszie) {
        
        PreparedStatement stmt = null;
        Connection conn = null;
        try {
            conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
            stmt = conn.prepareStatement("update UserFolderTable set  treesize = ?    where  FolderId =? ");
            stmt.setLong(1,treesszie);
            stmt.setString(2, folderId);
            return stmt.executeUpdate();
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
        finally {
            try {
                DataBaseUtils.close(conn, stmt);
            } catch (SQLException e) {
                e.printStackTrace();
            }

        }

    	}
/**
 * Applies the same IsDeleted=1 update as change_folder_to_delete, with the same count or -1
 * result.
 */
public static int update_folder_isdeleted(TestEnv env,String servicegateway, String folderId) {
    
    PreparedStatement stmt = null;
    Connection conn = null;
    try {
        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
        stmt = conn.prepareStatement("update UserFolderTable set isdeleted = 1 where  FolderId =? ");
        stmt.setString(1, folderId);
        return stmt.executeUpdate();
    } catch (Throwable e) {
        e.printStackTrace();
        return -1;
    }
    finally {
        try {
            DataBaseUtils.close(conn, stmt);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

}

/**
 * Writes Filesize with the value bound as a string; returns the changed-row count or -1.
 */
public static int changeFileTableFilesize(TestEnv env,String servicegateway, String fileid,String filesize) {
    
    PreparedStatement stmt = null;
    Connection conn = null;
    try {
        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
        stmt = conn.prepareStatement("update UserFileTable set  Filesize = ?   where  fileid =? ");
        stmt.setString(1, filesize);
        stmt.setString(2, fileid);
        return stmt.executeUpdate();
    } catch (Throwable e) {
        e.printStackTrace();
        return -1;
    }
    finally {
        try {
            DataBaseUtils.close(conn, stmt);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

}

/**
 * Sets time on the file row. The text built in sb is only printed to standard output; the
 * statement actually run binds time and fileId as parameters, so the printed line is not the
 * executed SQL.
 */
public static int updateFileTime(TestEnv env,String servicegateway,String fileId,String time) {
    
    PreparedStatement stmt = null;
    Connection conn = null;
    try {
        StringBuilder sb=new StringBuilder("update UserFileTable set  time = ");
        sb.append(time);
        sb.append(" where  FileId =");
        sb.append(fileId);
        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
        stmt = conn.prepareStatement("update UserFileTable set  time = ?   where  FileId =? ");
        stmt.setString(1,time);
        stmt.setString(2, fileId);
        System.out.println(sb.toString());
        return stmt.executeUpdate();
    } catch (Throwable e) {
        e.printStackTrace();
        return -1;
    }
    finally {
        try {
            DataBaseUtils.close(conn, stmt);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

}

/**
 * Renames the file by overwriting RawFileName; returns the changed-row count or -1.
 */
public static int updateFileName(TestEnv env,String servicegateway,String fileId,String rawFileName) {
    
    PreparedStatement stmt = null;
    Connection conn = null;
    try {
        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
        stmt = conn.prepareStatement("update UserFileTable set  RawFileName = ?   where  FileId =? ");
        stmt.setString(1,rawFileName);
        stmt.setString(2, fileId);
        return stmt.executeUpdate();
    } catch (Throwable e) {
        e.printStackTrace();
        return -1;
    }
    finally {
        try {
            DataBaseUtils.close(conn, stmt);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

}

/**
 * Clears TimeForSyncCheck, MachineName and FInfo on the file row. It returns nothing, so a failure
 * shows only as a printed stack trace.
 */
public static void resetFileSyncAttr(TestEnv env,String servicegateway,String fileId) {

	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	        stmt = conn.prepareStatement("update UserFileTable set TimeForSyncCheck=null,MachineName=null,FInfo=null    where  FileId =? ");
	        stmt.setString(1, fileId);
	        stmt.executeUpdate();
	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }

	}
/**
 * Returns the three sync columns in a map keyed by their column names. The keys are present even
 * when the values are NULL, so a cleared file gives a map of three nulls, while a missing file or
 * a failure gives null.
 */
public static HashMap<String,String> getFileSyncAttr(TestEnv env,String servicegateway,String fileId) {
	    HashMap<String,String> result=null;
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	        stmt = conn.prepareStatement("SELECT  TimeForSyncCheck,MachineName,FInfo  from UserFileTable where  FileId =? ");
	        stmt.setString(1, fileId);
	        ResultSet rs = stmt.executeQuery();
	        if(rs.next())
	        {
	        	result=new HashMap<String, String>();
	            result.put("TimeForSyncCheck", rs.getString("TimeForSyncCheck"));
	            result.put("MachineName", rs.getString("MachineName"));
	            result.put("FInfo", rs.getString("FInfo"));
	            return result;
	        }
	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }
	    return null;

	}

/**
 * Folder counterpart of resetFileSyncAttr: nulls the same three sync columns on the
 * UserFolderTable row.
 */
public static void resetFolderSyncAttr(TestEnv env,String servicegateway,String folderid) {

	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	        stmt = conn.prepareStatement("update UserFolderTable set TimeForSyncCheck=null,MachineName=null,FInfo=null    where  Folderid =? ");
	        stmt.setString(1, folderid);
	        stmt.executeUpdate();
	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }

	}
/**
 * Folder counterpart of getFileSyncAttr, with the same rule: null for no row or a failure,
 * otherwise a three-key map whose values may be null.
 */
public static HashMap<String,String> getFolderSyncAttr(TestEnv env,String servicegateway,String folderid) {
	    HashMap<String,String> result=null;
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	        stmt = conn.prepareStatement("SELECT  TimeForSyncCheck,MachineName,FInfo  from UserFolderTable where  Folderid =? ");
	        stmt.setString(1, folderid);
	        ResultSet rs = stmt.executeQuery();
	        if(rs.next())
	        {
	        	result=new HashMap<String, String>();
	            result.put("TimeForSyncCheck", rs.getString("TimeForSyncCheck"));
	            result.put("MachineName", rs.getString("MachineName"));
	            result.put("FInfo", rs.getString("FInfo"));
	            return result;
	        }
	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }
	    return null;

	}
/**
 * Runs the same three-column clear as resetFileSyncAttr, but takes the TestEnv from the test data
 * factory instead of a parameter.
 */
public static void cleanUserFileTableAttribute
(String servicegateway, String fileid) {
	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),servicegateway);
	        stmt = conn.prepareStatement("update UserFileTable set TimeForSyncCheck = null ,MachineName = null, FInfo = null where fileid =?");
	        stmt.setString(1, fileid);
	        stmt.executeUpdate();

	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }
	}




/**
 * Inserts one SharedFolderAlias row from the bean's four getters, using the TestEnv from the test
 * data factory. A null bean throws a NullPointerException inside the try, which is printed like
 * any other failure.
 */
public static void insertSharedFolderAlias
(String servicegateway, SharedFolderAlias sharedFolderAlias) {

	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	    	conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),servicegateway);
	        stmt = conn.prepareStatement("insert into SharedFolderAlias (ShareToAccount, OwnerAccount, FolderId, AliasFolderName) values (?, ?, ?, ?)");
	        stmt.setString(1, sharedFolderAlias.getShareToAccount());
	        stmt.setString(2, sharedFolderAlias.getOwnerAccount());
	        stmt.setString(3, sharedFolderAlias.getFolderId());
	        stmt.setString(4, sharedFolderAlias.getAliasFolderName());
	        stmt.executeUpdate();

	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }
	}

/**
 * Sets fileLifetime on the usercamfolder rows matched by account and camrootfolderid; the argument
 * camtootfolderid fills the camrootfolderid placeholder. Nothing is returned, so failures show
 * only as printed stack traces.
 */
public static void setUsercamfolder_fileLifetime(TestEnv env,String servicegateway
		,String fileLifetime,String account,String camtootfolderid) {

	    PreparedStatement stmt = null;
	    Connection conn = null;
	    try {
	        conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
	        stmt = conn.prepareStatement("update usercamfolder set fileLifetime=?   where  account =? and camrootfolderid=? ");
	        stmt.setString(1, fileLifetime);
	        stmt.setString(2, account);
	        stmt.setString(3, camtootfolderid);
	        stmt.executeUpdate();
	    } catch (Throwable e) {
	        e.printStackTrace();
	    }
	    finally {
	        try {
	            DataBaseUtils.close(conn, stmt);
	        } catch (SQLException e) {
	            e.printStackTrace();
	        }

	    }

	}

}
