package com.zallenor.test.util;

import com.zallenor.qed.bean.ReferralQueue;
import com.zallenor.qed.bean.ReferralStatus;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * The referral rows of the One database: the rule that sets the referrer's bonus
 * (ReferralRuleSetting), the referral status of each referee (ReferralStatus) and the queue of
 * bonuses waiting for the referral processor (ReferralQueue). Errors are printed; a read that
 * fails or finds nothing gives null.
 */
public class ReferralUtils {

	private final TestEnv env;

	public ReferralUtils(TestEnv env) {
		this.env = env;
	}

	/**
	 * Replaces the referral rule: a referee who installs within validDays days of registering
	 * gives the referrer addQuantity of unit (e.g. 512 "MB") in package packageId; bonusFlag "S"
	 * is a space bonus, "D" a day bonus.
	 */
	public void initReferralRuleSetting(int validDays, int addQuantity, int packageId, String unit, String bonusFlag) {
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(env);
			// The whole table is cleared, so the inserted rule is the only row.
			stmt = conn.prepareStatement("DELETE FROM ReferralRuleSetting");
			stmt.executeUpdate();
			// Each statement is closed before stmt is reused, since the finally block closes only
			// the last one.
			DataBaseUtils.close(stmt);
			stmt = conn.prepareStatement("INSERT INTO ReferralRuleSetting (ValidDays, AddQuantity, PackageId, Unit, BonusFlag) VALUES (?, ?, ?, ?, ?)");
			stmt.setInt(1, validDays);
			stmt.setInt(2, addQuantity);
			stmt.setInt(3, packageId);
			stmt.setString(4, unit);
			stmt.setString(5, bonusFlag);
			stmt.executeUpdate();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			close(conn, stmt);
		}
	}

	/**
	 * Makes account a referee of referralAccount with the status statusCode ("10", "20" waiting
	 * for install, "30" done): its earlier status and queue rows are removed, the new status row
	 * is registered now, has no install date and carries the referrer's mail.
	 */
	public void initReferralStatus(long referralAccount, long account, String statusCode) {
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(env);
			// Stays null when the referrer is not in AccountInfo; the status row is still
			// inserted, with a null mail.
			String referralEmail = null;
			stmt = conn.prepareStatement("SELECT Email FROM AccountInfo WHERE Account = ?");
			stmt.setLong(1, referralAccount);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				referralEmail = rs.getString("Email");
			}
			// The result set and statement are closed before stmt is reused for the deletes.
			DataBaseUtils.close(rs);
			DataBaseUtils.close(stmt);
			// The referee's old queue and status rows are removed first, so it keeps only the new
			// status.
			stmt = conn.prepareStatement("DELETE FROM ReferralQueue WHERE Account = ?");
			stmt.setLong(1, account);
			stmt.executeUpdate();
			DataBaseUtils.close(stmt);
			stmt = conn.prepareStatement("DELETE FROM ReferralStatus WHERE Account = ?");
			stmt.setLong(1, account);
			stmt.executeUpdate();
			DataBaseUtils.close(stmt);
			// InstallDate is always inserted as NULL.
			stmt = conn.prepareStatement("INSERT INTO ReferralStatus (Account, ReferralAccount, ReferralEmail, RegisterDate, InstallDate, StatusCode) VALUES (?, ?, ?, ?, NULL, ?)");
			stmt.setLong(1, account);
			stmt.setLong(2, referralAccount);
			stmt.setString(3, referralEmail);
			// RegisterDate is the clock of this JVM, not of the database.
			stmt.setTimestamp(4, new Timestamp(System.currentTimeMillis()));
			stmt.setString(5, statusCode);
			stmt.executeUpdate();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			close(conn, stmt);
		}
	}

	/** The referral status of the referee account, or null. */
	public ReferralStatus getinitReferralStatus(long account) {
		return queryStatus("SELECT * FROM ReferralStatus WHERE Account = ?", account, null);
	}

	/** The first referral status of the referee account with the referrer referralAccount, or null. */
	public ReferralStatus getFirstReferralStatus(long account, long referralAccount) {
		// Ascending RegisterDate, so the earliest row comes first.
		return queryStatus("SELECT * FROM ReferralStatus WHERE Account = ? AND ReferralAccount = ? ORDER BY RegisterDate",
				account, Long.valueOf(referralAccount));
	}

	/** Puts a queue entry of account with the processed flag processed (0 waiting, 1 done). */
	public void initReferralQueue(long account, int processed) {
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(env);
			stmt = conn.prepareStatement("INSERT INTO ReferralQueue (Account, Processed, CreateTime) VALUES (?, ?, ?)");
			stmt.setLong(1, account);
			stmt.setInt(2, processed);
			stmt.setTimestamp(3, new Timestamp(System.currentTimeMillis()));
			stmt.executeUpdate();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			close(conn, stmt);
		}
	}

	/** The queue entry of account (the latest when there are several), or null. */
	public ReferralQueue getReferralQueue(long account) {
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(env);
			// Newest CreateTime first, so the first row is the latest entry; only Processed is
			// filled in.
			stmt = conn.prepareStatement("SELECT Processed FROM ReferralQueue WHERE Account = ? ORDER BY CreateTime DESC");
			stmt.setLong(1, account);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				ReferralQueue queue = new ReferralQueue();
				queue.setProcessed(rs.getInt("Processed"));
				// The finally block still closes the connection after this return.
				return queue;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			close(conn, stmt);
		}
		return null;
	}

	private ReferralStatus queryStatus(String sql, long account, Long referralAccount) {
		Connection conn = null;
		PreparedStatement stmt = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(env);
			stmt = conn.prepareStatement(sql);
			stmt.setLong(1, account);
			// The second parameter is bound only when referralAccount is given, so sql must hold
			// exactly one or two placeholders to match.
			if (referralAccount != null) {
				stmt.setLong(2, referralAccount.longValue());
			}
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				ReferralStatus status = new ReferralStatus();
				// Columns are read by name from SELECT *, so ReferralStatus must have all of them;
				// every value, dates too, is taken in the driver's text form.
				status.setAccount(rs.getString("Account"));
				status.setAddQuantity(rs.getString("AddQuantity"));
				status.setBonusFlag(rs.getString("BonusFlag"));
				status.setBonusState(rs.getString("BonusState"));
				status.setInstallDate(rs.getString("InstallDate"));
				status.setReferralEmail(rs.getString("ReferralEmail"));
				status.setRegisterDate(rs.getString("RegisterDate"));
				status.setStatusCode(rs.getString("StatusCode"));
				return status;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			close(conn, stmt);
		}
		return null;
	}

	/**
	 * Close errors are printed so they never replace the method's result.
	 */
	private static void close(Connection conn, PreparedStatement stmt) {
		try {
			DataBaseUtils.close(conn, stmt);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
}
