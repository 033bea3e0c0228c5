/*
 * Seeds and adjusts licence test data. It inserts an ActivationCodeInfo row built from a
 * LicenceBean, moves a code's exchange window, sets its validity flag, and deletes LicenseKeyinfo
 * rows by company. Every method opens its own connection, runs its statements and closes them in
 * finally. Any Throwable is printed and swallowed, so callers get no sign of failure. Day offsets
 * use lenient Calendar arithmetic, formatted by DateUtilities, so offsets past a month end roll
 * into later months.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.bean.LicenceBean;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.DateUtilities;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Calendar;

public class LicenceUtil  implements TestConstantCollection{
	/**
	 * Builds the INSERT text by concatenation, so each bean value lands in the SQL exactly as
	 * produced: numbers and the activation code bare, the source type inside quotes, booleans as 1
	 * or 0. The connection always targets TestEnv.lab, not the environment the other methods read
	 * from TestSystemEnviroment.
	 */
	public static void insertActivationCodeInfo(LicenceBean licenceBean) {
		StringBuilder sql = new StringBuilder();
		PreparedStatement stmt = null;
		Connection conn = null;

		try {
			int i = 0;
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestEnv.lab);

			// The dates are fixed relative to today. InceptionTime is yesterday at midnight,
			// ExpiredTime is 720 days ahead and ExchangeEnd is 20 days ahead. ExchangeStart,
			// CreatedTime and LastModifyTime use the database's getDate() at insert time. The
			// seventeen values follow the seventeen listed columns in order.
			sql.append("INSERT INTO ActivationCodeInfo ")
					.append("(AreaId,LotNumber,ActivateCode,InceptionTime,ExpiredTime,MaxUser,Capacity,IsOnlineActivation,")
					.append("MaxActivatedTimes,SourceType,ExchangeStart,ExchangeEnd,IsValid,IsFree,FreeUser,CreatedTime,LastModifyTime) ")
					.append("VALUES (")
					.append(licenceBean.getAreaid())//areaid int,
					.append(",")
					.append("'LotNumber', ")//lotnumber
					.append(licenceBean.getActivatecode())//activatecode
					.append(",")
					.append("'")
					.append(getDate(-1))
					.append(" 00:00:00',")//inceptiontime
					.append("'")
					.append(getDate(720)) //expiredtime
					.append(" 00:00:00', ")
					.append(licenceBean.getMaxuser())//maxuser
					.append(",")
					.append(licenceBean.getCapacity())//int capacity,
					.append(",")
					.append(licenceBean.isIsonlineactivation()?"1":"0") //isonlineactivation bit
					.append(",")
					.append(licenceBean.getMaxactivatedtimes())
					.append(",")
					.append("'")
					.append(licenceBean.getSourcetype())
					.append("',")
					.append("getDate(),")
					.append("'")
					.append(getDate(20))
					.append(" 00:00:00',")
					.append(licenceBean.isIsvalid()?"1":"0")
					.append(",")
					.append(licenceBean.isFree()?"1":"0")
					.append(",")
					.append(licenceBean.getFreeUser())
					.append(",")
					.append("getDate(),")
					.append("getDate()")
					.append(")");
			stmt = conn.prepareStatement(sql.toString());
			stmt.executeUpdate();
		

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
	 * Sets ExchangeStart to today plus expireTime days and ExchangeEnd to 20 days after that, for
	 * every row with the code. For example, expireTime 5 gives a start of today+5 and an end of
	 * today+25; a negative expireTime moves the window into the past.
	 */
	public static void updateActivationCodeInfo_ExchangeTime(
			String activateCode, int expireTime) {
		PreparedStatement stmt = null;
		Connection conn = null;
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + expireTime);

		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment
							.getTestDataFactory().getEnv());

			stmt = conn
					.prepareStatement("update ActivationCodeInfo set ExchangeStart=? where activateCode =?");

			stmt.setString(1, DateUtilities.getDATEFormat_DASHDate(c.getTime()));
			stmt.setString(2, activateCode);
			stmt.executeUpdate();
			
			stmt = null;
			// The Calendar already holds the shifted start date, so adding 20 counts from
			// ExchangeStart, not from today.
			c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + 20);

			stmt = conn
					.prepareStatement("update ActivationCodeInfo set ExchangeEnd=? where activateCode =?");

			stmt.setString(1, DateUtilities.getDATEFormat_DASHDate(c.getTime()));
			stmt.setString(2, activateCode);
			stmt.executeUpdate();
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
	 * Binds valid as a string into isvalid for all rows with the code, leaving the database to
	 * convert it to the column type.
	 */
	public static void updateActivationCodeInfo_valid(String activateCode,
			String valid) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment
							.getTestDataFactory().getEnv());
			stmt = conn
					.prepareStatement("update ActivationCodeInfo set isvalid=? where ActivateCode =?");
			stmt.setString(1, valid);
			stmt.setString(2, activateCode);
			stmt.executeUpdate();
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
	 * Removes every LicenseKeyinfo row for the company; a company with no rows deletes nothing and
	 * reports nothing.
	 */
	public static void deleteLicenseKeyinfo_company(String company) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils
					.getConnectionFromDriverManager_One(TestSystemEnviroment
							.getTestDataFactory().getEnv());
			stmt = conn
					.prepareStatement("delete LicenseKeyinfo "
							+ " where company =?");

			stmt.setString(1, company);

			stmt.executeUpdate();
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
	 * Returns today shifted by i days as a dash-separated date. For example, i = -1 on the 1st
	 * sets day 0, which the lenient Calendar resolves to the last day of the previous month.
	 */
	public static String getDate(int i){
		Calendar c = Calendar.getInstance();
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) + i);
		return DateUtilities.getDATEFormat_DASHDate(c.getTime());
	}

	/**
	 * Manual entry point that clears the LicenseKeyinfo rows of one fixed company.
	 */
	public static void main(String args[]) {
		deleteLicenseKeyinfo_company("CompanyB");
	}
	
}
