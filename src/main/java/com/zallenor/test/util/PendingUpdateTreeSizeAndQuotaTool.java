package com.zallenor.test.util;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Does the work of the service's pending tree size and quota job on the site database of the
 * settings' env (default site), so tests read tree sizes and quotas that are up to date: for
 * every waiting row of PendingUpdateTreeSizeAndQuota (Status 0) it recomputes the TreeSize of
 * the folder and of the folders above it from the files and folders below, recomputes the used
 * quota of the account (usp_ReCalUserQuota), and marks the row done (Status 1). Errors are
 * printed, not thrown.
 */
public class PendingUpdateTreeSizeAndQuotaTool {

	/**
	 * synchronized static: only one run at a time in this JVM, so two tests never process the same
	 * waiting rows together.
	 */
	public synchronized static void pendingUpdateTreeSizeAndQuotaTool() {
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory().getEnv(), null);
			// All waiting rows are read and the statement is closed before any update runs on the
			// same connection.
			List<long[]> rows = new ArrayList<long[]>();
			PreparedStatement stmt = conn.prepareStatement(
					"SELECT Account, Folderid, IsReCal FROM PendingUpdateTreeSizeAndQuota WHERE Status = ?");
			try {
				stmt.setInt(1, 0);
				ResultSet rs = stmt.executeQuery();
				while (rs.next()) {
					rows.add(new long[] { rs.getLong(1), rs.getLong(2), rs.getInt(3) });
				}
			} finally {
				DataBaseUtils.close(stmt);
			}
			// Insertion ordered and without duplicates: each account's quota is recomputed once,
			// in first-seen order, however many rows it has.
			Set<Long> accounts = new LinkedHashSet<Long>();
			for (long[] row : rows) {
				// Rows with IsReCal 1 skip the tree size pass but still get the quota recomputed
				// and are marked done.
				if (row[2] != 1)
					updateTreeSize(conn, row[0], row[1]);
				accounts.add(row[0]);
			}
			for (Long account : accounts) {
				CallableStatement proc = conn.prepareCall("{ call usp_ReCalUserQuota(?, ?) }");
				try {
					proc.setLong(1, account);
					proc.setInt(2, 1);
					proc.execute();
				} finally {
					DataBaseUtils.close(proc);
				}
			}
			PreparedStatement done = conn.prepareStatement(
					"UPDATE PendingUpdateTreeSizeAndQuota SET Status = ?, LastModifiedTime = ? WHERE Account = ? AND Folderid = ? AND Status = ?");
			try {
				for (long[] row : rows) {
					done.setInt(1, 1);
					// Each row gets its own time of marking.
					done.setTimestamp(2, new java.sql.Timestamp(System.currentTimeMillis()));
					done.setLong(3, row[0]);
					done.setLong(4, row[1]);
					done.setInt(5, 0);
					done.executeUpdate();
				}
			} finally {
				DataBaseUtils.close(done);
			}
			// With autocommit on, each statement has already been committed, so commit only when
			// it is off.
			if (!conn.getAutoCommit())
				conn.commit();
		} catch (Throwable t) {
			// Errors are printed only; with autocommit on, statements that ran before the error
			// stay in effect.
			t.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, null);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/** Recomputes the tree size of folderid and then of each folder above it, up to the root. */
	private static void updateTreeSize(Connection conn, long account, long folderid) throws SQLException {
		Set<String> seen = new LinkedHashSet<String>();
		String folder = String.valueOf(folderid);
		// A null parent ends the climb at the root, and the seen set stops it if a parent chain
		// loops back on a folder.
		while (folder != null && seen.add(folder)) {
			// Size is the non-deleted files directly in the folder plus the stored TreeSize of its
			// non-deleted child folders: files of 100 and 50 and one child of 1000 give 1150.
			long size = sum(conn, "SELECT COALESCE(SUM(COALESCE(FileSize, 0)), 0) FROM UserFileTable"
					+ " WHERE Account = ? AND Parent = ? AND COALESCE(IsDeleted, 0) = 0", account, folder)
					+ sum(conn, "SELECT COALESCE(SUM(COALESCE(TreeSize, 0)), 0) FROM UserFolderTable"
							+ " WHERE Account = ? AND Parent = ? AND COALESCE(IsDeleted, 0) = 0 AND FolderId <> ?",
							account, folder);
			PreparedStatement update = conn.prepareStatement(
					"UPDATE UserFolderTable SET TreeSize = ? WHERE Account = ? AND FolderId = ?");
			try {
				update.setLong(1, size);
				update.setLong(2, account);
				update.setLong(3, Long.parseLong(folder));
				update.executeUpdate();
			} finally {
				DataBaseUtils.close(update);
			}
			// Each parent is summed after its child was updated, so it sees the new child size.
			folder = parentOf(conn, account, folder);
		}
	}

	private static long sum(Connection conn, String sql, long account, String folder) throws SQLException {
		PreparedStatement stmt = conn.prepareStatement(sql);
		try {
			stmt.setLong(1, account);
			// Parent is bound as text, the form parentOf reads it in.
			stmt.setString(2, folder);
			// A third parameter is bound only for the folder query, which has the FolderId <> ?
			// placeholder.
			if (sql.indexOf("FolderId <> ?") > 0)
				stmt.setLong(3, Long.parseLong(folder));
			ResultSet rs = stmt.executeQuery();
			return rs.next() ? rs.getLong(1) : 0L;
		} finally {
			DataBaseUtils.close(stmt);
		}
	}

	private static String parentOf(Connection conn, long account, String folder) throws SQLException {
		PreparedStatement stmt = conn.prepareStatement("SELECT Parent FROM UserFolderTable WHERE Account = ? AND FolderId = ?");
		try {
			stmt.setLong(1, account);
			stmt.setLong(2, Long.parseLong(folder));
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				String parent = rs.getString(1);
				// A null or blank parent means the folder is a root.
				return parent == null || parent.trim().length() == 0 ? null : parent.trim();
			}
			return null;
		} finally {
			DataBaseUtils.close(stmt);
		}
	}
}
