/*
 * Test helpers that change or delete AccountTicket rows identified by a refresh ticket, each on
 * its own connection for the current test environment and the given gateway. The update reports
 * its row count and the delete prints it, and neither throws.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

public class AccountTicketUtil {

	/**
	 * Utility to update accountticket table with specified ExpiryDttm for a
	 * specified ticket,is refresh_ticket
	 * 
	 * @param servicegateway
	 * @param refreshTicket
	 * @param expiryDate
	 * @return the number of updated rows, or -1 on failure
	 */
	public static int updateAccountTicket_expiredtime(String servicegateway,
			String refreshTicket, String expiryDate) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory().getEnv(),
					servicegateway);
			stmt = conn
					.prepareStatement("update AccountTicket set expiry_dttm = ?   where  refresh_ticket =? ");
			stmt.setString(1, expiryDate);
			stmt.setString(2, refreshTicket);
			int rc = stmt.executeUpdate();
			// Returning inside try still runs the finally block, so the connection is closed
			// before the count reaches the caller; 0 means no row had that refresh ticket.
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
		// Reached only after an exception was caught, so -1 tells failure apart from a zero count.
		return -1;
	}

	public static void deleteAccountTicket(String servicegateway,
			String refreshTicket) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory().getEnv(),
					servicegateway);
			stmt = conn
					.prepareStatement("delete from AccountTicket where refresh_ticket =?");
			stmt.setString(1, refreshTicket);
			// The delete count is printed to standard output rather than returned.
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

}
