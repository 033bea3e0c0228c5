package com.zallenor.one;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.io.File;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * The mail sender job of the One database: every queued mail of the EmailQueue table that is
 * due (Status 0, Schedule not later than now) is sent and marked sent (Status 4). Delivery itself
 * is outside this program, so sending a mail means marking its row. The configuration file named
 * by the system property {@code emailsender.config} is only checked for presence; the database
 * comes from the test settings.
 */
public class EmailSender {

	public static final String CONFIG_PROPERTY = "emailsender.config";

	static final int STATUS_QUEUED = 0;
	static final int STATUS_SENT = 4;

	public static void main(String[] args) {
		String config = System.getProperty(CONFIG_PROPERTY);
		// A missing file is only reported; the job still runs against the database.
		if (config == null || !new File(config).isFile()) {
			System.out.println("EmailSender: no configuration file at " + config);
		}
		try {
			int sent = sendDueMails();
			System.out.println("EmailSender: " + sent + " mail(s) sent");
		} catch (SQLException e) {
			// main ends without rethrowing, so a database failure shows only in the printed trace.
			e.printStackTrace();
		}
	}

	/** Marks the due queued mails sent and returns how many there were. */
	static int sendDueMails() throws SQLException {
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(
					"UPDATE EmailQueue SET Status = ? WHERE Status = ? AND (Schedule IS NULL OR Schedule <= ?)");
			stmt.setInt(1, STATUS_SENT);
			stmt.setInt(2, STATUS_QUEUED);
			// Now is taken from the client clock, not the database's.
			stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			// The update count is the number of mails marked sent; 0 when none is due.
			return stmt.executeUpdate();
		} finally {
			// Runs on success and on failure.
			DataBaseUtils.close(conn, stmt);
		}
	}
}
