// Stand-in for two stored procedures of the service's area (site) SQL Server database,
// usp_ReCalUserQuota and usp_UpdateFolderSizeAndQuota. stubs/db/site.sql declares them as H2
// aliases of the methods below, which work on the stand-in tables.
package standin.db;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;

import org.h2.tools.SimpleResultSet;

public class StoredProcedures {
	/**
	 * usp_ReCalUserQuota(account, flag): sets the account's used quota and used space in
	 * UserQuotaTable to the size of its files that are not deleted, their past versions
	 * included, adding the row when there is none. The flag is taken and not used.
	 */
	public static void reCalUserQuota(Connection conn, long account, int flag) throws SQLException {
		long used = 0;
		PreparedStatement stmt = conn.prepareStatement("SELECT COALESCE(SUM(COALESCE(FileSize, 0)"
				+ " + COALESCE(PastVersionSize, 0)), 0) FROM UserFileTable WHERE Account = ? AND COALESCE(IsDeleted, 0) = 0");
		try {
			stmt.setLong(1, account);
			ResultSet rs = stmt.executeQuery();
			if (rs.next()) {
				used = rs.getLong(1);
			}
		} finally {
			stmt.close();
		}
		addOrSetQuota(conn, account, used, false);
	}

	/**
	 * usp_UpdateFolderSizeAndQuota(account, entryid, isFolder, size): adds size to the tree
	 * size of the entry's folder (the entry itself when it is a folder, else the file's parent) and
	 * of every folder above it, and to the account's used quota and space. Returns one row: RetVal
	 * 0 and Root, the top folder reached; RetVal 1 and Root null when the entry is not found.
	 */
	public static ResultSet updateFolderSizeAndQuota(Connection conn, long account, long entryid, int isFolder,
			long size) throws SQLException {
		SimpleResultSet result = new SimpleResultSet();
		result.addColumn("RetVal", Types.INTEGER, 10, 0);
		result.addColumn("Root", Types.BIGINT, 19, 0);
		if (conn.getMetaData().getURL().equals("jdbc:columnlist:connection")) {
			return result;
		}
		String folder = isFolder == 1 ? String.valueOf(entryid)
				: queryString(conn, "SELECT Parent FROM UserFileTable WHERE Account = ? AND FileId = ?", account,
						String.valueOf(entryid));
		Long root = null;
		PreparedStatement update = conn.prepareStatement(
				"UPDATE UserFolderTable SET TreeSize = COALESCE(TreeSize, 0) + ? WHERE Account = ? AND FolderId = ?");
		try {
			while (folder != null && folder.trim().length() > 0) {
				update.setLong(1, size);
				update.setLong(2, account);
				update.setString(3, folder.trim());
				if (update.executeUpdate() == 0) {
					break;
				}
				root = Long.valueOf(folder.trim());
				folder = queryString(conn, "SELECT Parent FROM UserFolderTable WHERE Account = ? AND FolderId = ?",
						account, folder.trim());
				if (folder != null && folder.trim().equals(String.valueOf(root))) {
					break;
				}
			}
		} finally {
			update.close();
		}
		if (root == null) {
			result.addRow(Integer.valueOf(1), null);
			return result;
		}
		addOrSetQuota(conn, account, size, true);
		result.addRow(Integer.valueOf(0), root);
		return result;
	}

	private static String queryString(Connection conn, String sql, long account, String id) throws SQLException {
		PreparedStatement stmt = conn.prepareStatement(sql);
		try {
			stmt.setLong(1, account);
			stmt.setString(2, id);
			ResultSet rs = stmt.executeQuery();
			return rs.next() ? rs.getString(1) : null;
		} finally {
			stmt.close();
		}
	}

	/**
	 * Adds the value to (add) or sets it as the account's UsedQuota and UsedSpace.
	 */
	private static void addOrSetQuota(Connection conn, long account, long value, boolean add) throws SQLException {
		String set = add ? "UsedQuota = COALESCE(UsedQuota, 0) + ?, UsedSpace = COALESCE(UsedSpace, 0) + ?"
				: "UsedQuota = ?, UsedSpace = ?";
		PreparedStatement stmt = conn.prepareStatement("UPDATE UserQuotaTable SET " + set + " WHERE Account = ?");
		try {
			stmt.setLong(1, value);
			stmt.setLong(2, value);
			stmt.setLong(3, account);
			if (stmt.executeUpdate() > 0) {
				return;
			}
		} finally {
			stmt.close();
		}
		stmt = conn.prepareStatement("INSERT INTO UserQuotaTable (Account, UsedQuota, CreatedTime, LastModifiedTime,"
				+ " LastCalcTime, UsedSpace) VALUES (?, ?, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, ?)");
		try {
			stmt.setLong(1, account);
			stmt.setLong(2, value);
			stmt.setLong(3, value);
			stmt.executeUpdate();
		} finally {
			stmt.close();
		}
	}
}
