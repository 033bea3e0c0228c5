/*
 * Writes, removes and checks GroupServiceQuota rows by group name on the database behind a given
 * gateway, connecting with the environment from the shared test data factory. The insert overloads
 * each fill a different set of columns and return the update count, or -1 when anything throws.
 * insertGroupServiceQuota takes a bean, such as the one initGroupServiceQuota builds. It first
 * asks checkGroupServiceQuotaIsExist and skips the insert when the name is already present. Every
 * database method opens and closes its own connection.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.bean.GroupServiceQuota;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.lang.StringUtils;

public class GroupServiceQuotaUtil {
	public static void deleteGroupServiceQuota(String servicegateway, String groupname) {
		PreparedStatement stmt = null;
		Connection conn = null;
		
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment
							.getTestDataFactory().getEnv(), servicegateway);  
			stmt = conn.prepareStatement("delete from GroupServiceQuota   where GroupName =?");
			stmt.setString(1,groupname);
			// Prints the number of rows deleted, which is zero when no row has that group name.
			System.out.println(stmt.executeUpdate());
			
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
	   
	/**
	 * Sets seven columns ending with maxBackupPC; other columns are not named in the statement.
	 * Returns the update count, 1 for this single-row insert, or -1 if connecting or executing
	 * throws.
	 */
	public static int insert_GroupServiceQuota_MaxBackUpPC(String sg, String groupName, int isUsingOTP, int quota,
			int downloadBandwidth,int uploadBandwidth, int packageId,int maxBackupPC) {
		 
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),
					sg);
			stmt = conn.prepareStatement("INSERT INTO  GroupServiceQuota  " +
					"(GroupName,IsUsingOTP,Quota,DownloadBandwidth,UploadBandwidth,PackageId,maxBackupPC) VALUES(?,?,?,?,?,?,?)");

			stmt.setString(1, groupName);
			stmt.setInt(2, isUsingOTP);
			stmt.setInt(3, quota);
			stmt.setInt(4, downloadBandwidth);
			stmt.setInt(5, uploadBandwidth);
			stmt.setInt(6, packageId); 
			stmt.setInt(7, maxBackupPC);
			int rc = stmt.executeUpdate();  
			// The finally block closes the connection and statement before this count reaches the
			// caller.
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
	
	
	/**
	 * Same as the variant above but without maxBackupPC, so only six columns are set.
	 */
	public static int insert_GroupServiceQuota(String sg, String groupName, int isUsingOTP, int quota,
			int downloadBandwidth,int uploadBandwidth, int packageId) {
		 
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),
					sg);
			stmt = conn.prepareStatement("INSERT INTO  GroupServiceQuota  " +
					"(GroupName,IsUsingOTP,Quota,DownloadBandwidth,UploadBandwidth,PackageId) VALUES(?,?,?,?,?,?)");

			stmt.setString(1, groupName);
			stmt.setInt(2, isUsingOTP);
			stmt.setInt(3, quota);
			stmt.setInt(4, downloadBandwidth);
			stmt.setInt(5, uploadBandwidth);
			stmt.setInt(6, packageId); 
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

	/**
	 * This overload differs by a trailing storagetype argument, which is written to the
	 * storagetype column in place of maxBackupPC.
	 */
	public static int insert_GroupServiceQuota(String sg, String groupName, int isUsingOTP, int quota,
			int downloadBandwidth,int uploadBandwidth, int packageId,int storagetype) {
		 
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),
					sg);
			stmt = conn.prepareStatement("INSERT INTO  GroupServiceQuota  " +
					"(GroupName,IsUsingOTP,Quota,DownloadBandwidth,UploadBandwidth,PackageId,storagetype) VALUES(?,?,?,?,?,?,?)");

			stmt.setString(1, groupName);
			stmt.setInt(2, isUsingOTP);
			stmt.setInt(3, quota);
			stmt.setInt(4, downloadBandwidth);
			stmt.setInt(5, uploadBandwidth);
			stmt.setInt(6, packageId); 
			stmt.setInt(7, storagetype);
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
	
	 
	/**
	 * MaxFileSize, PackageId and shareGroup arrive as strings and are bound with setString, while
	 * the first five values are bound as ints.
	 */
	public static int insert_GroupServiceQuota(String sg, String groupName, int isUsingOTP, int quota,
			int downloadBandwidth,int uploadBandwidth , String maxfilesize , String packageId ,String shareGroup ) {
		 
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),
					sg);
			stmt = conn.prepareStatement("INSERT INTO  GroupServiceQuota  " +
					"(GroupName,IsUsingOTP,Quota,DownloadBandwidth,UploadBandwidth,MaxFileSize,PackageId,shareGroup) VALUES(?,?,?,?,?,?,?,?)");

			stmt.setString(1, groupName);
			stmt.setInt(2, isUsingOTP);
			stmt.setInt(3, quota);
			stmt.setInt(4, downloadBandwidth);
			stmt.setInt(5, uploadBandwidth);
			stmt.setString(6, maxfilesize); 
			stmt.setString(7, packageId);
			stmt.setString(8, shareGroup);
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
   
	
	/**
	 * Returns -1 both when a row with this group name already exists and when a step throws;
	 * otherwise it returns the update count.
	 */
	public static int insertGroupServiceQuota(String sg, GroupServiceQuota groupServiceQuota ) {
		 
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
		    // The existence check opens its own connection to the same gateway sg as the insert.
		    if(checkGroupServiceQuotaIsExist(sg, groupServiceQuota)){
		        return -1;
            }
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(),
					sg);
			stmt = conn.prepareStatement("INSERT INTO  GroupServiceQuota " +
					" (GroupName,IsUsingOTP,Quota,DownloadBandwidth,UploadBandwidth,MaxFileSize,PackageId,storagetype,shareGroup,maxbackuppc) VALUES(?,?,?,?,?,?,?,?,?,?)");
			// Every value comes from the bean as a string and is bound with setString, even the
			// numeric-looking ones, in the same order as the column list.
			stmt.setString(1, groupServiceQuota.getGroupname());
			stmt.setString(2, groupServiceQuota.getIsusingotp());
			stmt.setString(3, groupServiceQuota.getQuota());
			stmt.setString(4, groupServiceQuota.getDownloadbandwidth());
			stmt.setString(5, groupServiceQuota.getUploadbandwidth());
			stmt.setString(6, groupServiceQuota.getMaxfilesize()); 
			stmt.setString(7, groupServiceQuota.getPackageid());
			stmt.setString(8, groupServiceQuota.getStoragetype());
			stmt.setString(9, groupServiceQuota.getSharegroup());
			stmt.setString(10, groupServiceQuota.getMaxbackuppc());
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

    /**
     * Queries by group name and reports whether a non-blank GroupName came back. With several
     * matching rows, only the last one decides. Returns false when no row matches or the query
     * throws.
     */
    private static boolean checkGroupServiceQuotaIsExist(String sg, GroupServiceQuota groupServiceQuota) {

        boolean isExist = false;

        PreparedStatement stmt = null;
        Connection conn = null;
        ResultSet rs = null;

        try {
            conn = DataBaseUtils
                    .getConnectionFromDriverManagerForSite_2(TestSystemEnviroment
                            .getTestDataFactory().getEnv(), sg);
            stmt = conn.prepareStatement(" select GroupName from GroupServiceQuota where GroupName = ? ");
            stmt.setString(1, groupServiceQuota.getGroupname());
            rs = stmt.executeQuery();
            while (rs.next()) {
                isExist = StringUtils.isNotBlank(rs.getString("GroupName"));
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
        return isExist;
    }
    
    /**
     * Builds a bean with fixed defaults for the group name: OTP 0, quota, both bandwidths and max
     * file size 1000, package 12345, and max backup PCs 5. Storage type and share group are null,
     * and insertGroupServiceQuota later passes those nulls to setString.
     */
    public static GroupServiceQuota initGroupServiceQuota(String groupName){
        
        GroupServiceQuota groupServiceQuota = new GroupServiceQuota();

        groupServiceQuota.setGroupname(groupName);
        groupServiceQuota.setIsusingotp("0");
        groupServiceQuota.setQuota("1000");
        groupServiceQuota.setDownloadbandwidth("1000");
        groupServiceQuota.setUploadbandwidth("1000");
        groupServiceQuota.setMaxfilesize("1000");
        groupServiceQuota.setPackageid("12345");
        groupServiceQuota.setStoragetype(null);
        groupServiceQuota.setSharegroup(null);
        groupServiceQuota.setMaxbackuppc("5");
        
        return groupServiceQuota;
    }
}
