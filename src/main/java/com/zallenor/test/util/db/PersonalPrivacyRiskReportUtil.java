/*
 * Reads PersonalPrivacyRiskReport rows for one file id from the current test environment's site
 * database, with a null gateway, into beans holding FileId, FileStatus, Version and RawFileName.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.test.bean.PersonalPrivacyRiskRepor;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

public class PersonalPrivacyRiskReportUtil {
	/**
	 * Keeps every matching row in the order the result set yields them.
	 */
	public static ArrayList<PersonalPrivacyRiskRepor> getPersonalPrivacyRiskRepor(String fileid){
		ArrayList<PersonalPrivacyRiskRepor> list=new ArrayList<PersonalPrivacyRiskRepor>();
		PreparedStatement stmt=null;
		Connection conn=null;
		try {
			conn=DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), null);
			stmt=conn.prepareStatement("SELECT * From PersonalPrivacyRiskReport where fileid=?");
			stmt.setString(1, fileid);
			ResultSet rs = stmt.executeQuery();
			PersonalPrivacyRiskRepor row=null;
			while(rs.next()){
				row=new PersonalPrivacyRiskRepor();
				row.setFileId(rs.getString("FileId"));
				row.setFileStatus(rs.getString("FileStatus"));
				row.setVersion(rs.getString("Version"));
				row.setRawFileName(rs.getString("RawFileName"));
				list.add(row);
			}
			
			return list;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		finally {
			try {
				DataBaseUtils.close(conn, stmt, null);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		
		
		
		// An empty list is returned when no row matches, while null signals that the connection or
		// query threw.
		return null;
		
	}
	
}
