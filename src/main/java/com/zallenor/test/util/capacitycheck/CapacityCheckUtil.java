/*
 * Reads and resets storage-accounting values in a site database for tests: folder tree sizes, file
 * past-version sizes, per-account quota rows and pseudo-folder ids. Each database method opens its
 * own connection through getConnection, using the env and gateway given to the constructor, and
 * closes it in finally. Errors are printed and turned into a default return (-1, a partial list,
 * or null) instead of being thrown; usp_ReCalUserQuota is the exception and lets SQLException
 * reach its caller. The tree-size and quota readers first call
 * PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool(), so their reads come after
 * that tool has run.
 */
package com.zallenor.test.util.capacitycheck;

import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

public class CapacityCheckUtil {
	/**
	 * Together with servicegateway, picks the database; both are passed unchanged to DataBaseUtils
	 * on every connect.
	 */
	private TestEnv env;
	private String servicegateway;

	public CapacityCheckUtil(TestEnv env, String servicegateway) {
		super();
		this.env = env;
		this.servicegateway = servicegateway;
	}

	/**
	 * Runs a sample sequence against the lab env, using the site from the "target.site" test
	 * setting; because the two initTreeSize calls run in this order, the folder's TreeSize ends as
	 * NULL, not 0.
	 */
	public static void main(String[] args) {

		CapacityCheckUtil cc = new CapacityCheckUtil(TestEnv.lab, TestSystemEnviroment.getTestDataFactory().getSettingValue("target.site"));

		cc.getPseudoFolder(1);

		cc.getFolderBase("67586", "499715");
		
		cc.initTreeSize("67586", "499715", false);
		cc.initTreeSize("67586", "499715", true);
	}

	/**
	 * Returns -1 when no row matches or any error occurs; a NULL TreeSize reads as 0, because JDBC
	 * getLong maps SQL NULL to 0.
	 */
	public long getTreeSize(String account, String folderid) {

		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();

		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;

		long treeSize = -1;

		try {
			conn = getConnection();

			stmt = conn.prepareStatement("select  TreeSize from   UserFolderTable  (nolock)  where account =? and folderid=?");
			stmt.setString(1, account);
			stmt.setString(2, folderid);

			rs = stmt.executeQuery();

			if (rs.next()) {
				treeSize = rs.getLong("TreeSize");
			}

		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return treeSize;
	}

	/**
	 * Walks from the given folder up through its parents, one query per level, and stops at the
	 * first id that has no row. For example, if 499715 has parent P, P has parent Q, and Q's
	 * parent has no row, the result is [499715, P, Q], child first.
	 */
	public ArrayList<FolderBase> getFolderBase(String account, String folderid) {

		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();

		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;

		boolean run = true;

		FolderBase row = null;

		ArrayList<FolderBase> list = new ArrayList<FolderBase>();

		try {
			conn = getConnection();

			while (run) {
				stmt = conn.prepareStatement("select FolderId,Parent,TreeSize from   UserFolderTable (nolock) where account =? and folderid=?");
				stmt.setString(1, account);
				stmt.setString(2, folderid);

				rs = stmt.executeQuery();

				// The row check doubles as the loop condition, so a missing row ends the walk
				// without adding anything.
				run = rs.next();

				if (run) {
					row = new FolderBase();

					row.setId(rs.getString("FolderId"));
					row.setParent(rs.getString("Parent"));
					row.setTreeSize(rs.getLong("TreeSize"));
					// Read as a string, a NULL tree size stays null here, while the long form
					// above reads it as 0.
					row.setRealtreeSize(rs.getString("TreeSize"));

					list.add(row);

					// The next pass looks up this row's parent, using the same account.
					folderid = row.getParent();
				}

				// A new statement is prepared on each pass, so each one is closed before the next
				// pass replaces it.
				DataBaseUtils.close(rs);
				DataBaseUtils.close(stmt);

			}

		} catch (Throwable t) {
			t.printStackTrace();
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
	 * Returns null after printing the error; callers that catch Throwable then fail on the null
	 * and return their default.
	 */
	private Connection getConnection() {
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return conn;
	}

	/**
	 * With nullvalue true the folder's TreeSize becomes NULL, otherwise 0; returns the number of
	 * rows updated, 0 when none match, or -1 on error.
	 */
	public int initTreeSize(String account, String folderid, boolean nullvalue) {
		int rc = -1;

		PreparedStatement stmt = null;
		Connection conn = null;

		try {
			conn = getConnection();

			if (nullvalue) {
				stmt = conn.prepareStatement("update  UserFolderTable set TreeSize=null  where account =? and folderid=?");
			} else {
				stmt = conn.prepareStatement("update  UserFolderTable set TreeSize=0  where account =? and folderid=?");
			}

			stmt.setString(1, account);
			stmt.setString(2, folderid);

			rc = stmt.executeUpdate();

			DataBaseUtils.close(stmt);

		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return rc;

	}

	/**
	 * Zeroes TreeSize on every folder of the account, then PastVersionSize on every file of the
	 * account; the returned count comes only from the second update.
	 */
	public int initAllTreeSize_by_Account(String account) {
		int rc = -1;
		PreparedStatement stmt = null;
		Connection conn = null;

		try {
			conn = getConnection();

			stmt = conn.prepareStatement("update UserFolderTable set TreeSize=0  where account =? ");
			stmt.setString(1, account);
			rc = stmt.executeUpdate();
			DataBaseUtils.close(stmt);

			stmt = conn.prepareStatement("update UserFileTable set PastVersionSize=0  where account =? ");
			stmt.setString(1, account);
			rc = stmt.executeUpdate();
			DataBaseUtils.close(stmt);

		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return rc;

	}

	/**
	 * Returns -1 if the file has no row or on error; a NULL size reads as 0.
	 */
	public long getPastVersionSize(String account, String fileid) {
		
		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;

		long value = -1;

		try {
			conn = getConnection();
			stmt = conn.prepareStatement("select PastVersionSize from   UserFileTable where account =? and fileid=?");
			stmt.setString(1, account);
			stmt.setString(2, fileid);

			rs = stmt.executeQuery();

			if (rs.next()) {
				value = rs.getLong("PastVersionSize");
			}

		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(rs);
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return value;
	}

	/**
	 * Filters on folderid, so it resets every file of the account in that folder, not a single
	 * file; returns the number of rows changed.
	 */
	public int initPastVersionSize(String account, String folderid, boolean nullvalue) {
		int rc = -1;

		PreparedStatement stmt = null;
		Connection conn = null;

		try {
			conn = getConnection();

			if (nullvalue) {
				stmt = conn.prepareStatement("update  UserFileTable set PastVersionSize=null  where account =? and folderid=?");
			} else {
				stmt = conn.prepareStatement("update  UserFileTable set PastVersionSize=0  where account =? and folderid=?");
			}

			stmt.setString(1, account);
			stmt.setString(2, folderid);

			rc = stmt.executeUpdate();

		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return rc;

	}

	/**
	 * Returns null on error but an empty list when no row matches. The value is compared with
	 * AttrMask&1, so only 0 or 1 can match: 1 selects ids whose lowest bit is set. Ids -3 and
	 * those below -23 are excluded.
	 */
	public ArrayList<String> getPseudoFolder(int amrk) {
		Statement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		String value = null;

		ArrayList<String> list = new ArrayList<String>();

		try {
			conn = getConnection();

			stmt = conn.createStatement();

			rs = stmt.executeQuery("select FolderId from   PseudoFolder where  FolderId!=-3 AND FolderId >= -23 AND AttrMask&1=" + amrk);

			while (rs.next()) {
				value = rs.getString("FolderId");
				list.add(value);
			}

		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		} finally {
			try {
				DataBaseUtils.close(rs);
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	/**
	 * Requires every bit of amrk to be set: with amrk 5, an AttrMask of 7 matches and an AttrMask
	 * of 4 does not.
	 */
	public ArrayList<String> getPseudoFolder_mark(int amrk) {
		Statement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		String value = null;

		ArrayList<String> list = new ArrayList<String>();

		try {
			conn = getConnection();

			stmt = conn.createStatement();

			rs = stmt.executeQuery("select FolderId from   PseudoFolder  (nolock)  where  FolderId!=-3 AND FolderId >= -23 AND AttrMask&" + amrk + "=" + amrk);

			while (rs.next()) {
				value = rs.getString("FolderId");
				list.add(value);
			}

		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		} finally {
			try {
				DataBaseUtils.close(rs);
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return list;
	}

	/**
	 * Tests the bit of value 2, so only amrk 0 or 2 can match; passing 1 returns an empty list.
	 */
	public ArrayList<String> getPseudoFolder_search(int amrk) {

		Statement stmt = null;
		Connection conn = null;
		ResultSet rs = null;
		String value = null;

		ArrayList<String> list = new ArrayList<String>();

		try {
			conn = getConnection();

			stmt = conn.createStatement();

			rs = stmt.executeQuery("select FolderId from   PseudoFolder  (nolock)  where  FolderId!=-3 AND FolderId >= -23 AND  AttrMask&2=" + amrk);

			while (rs.next()) {
				value = rs.getString("FolderId");
				list.add(value);
			}

		} catch (Throwable t) {
			t.printStackTrace();
			return null;
		} finally {
			try {
				DataBaseUtils.close(rs);
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * -1 means both "no row" and "error". When no row was read, one is inserted for the account,
	 * yet this call still returns -1 and a later call reads the inserted value. A stored value of
	 * -1 would also trigger the insert.
	 */
	public long getUsedQuota(String account) {
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();

		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;

		long value = -1;

		try {
			conn = getConnection();

			stmt = conn.prepareStatement("select UsedQuota from   UserQuotaTable  (nolock)  where account =?");
			stmt.setString(1, account);
			rs = stmt.executeQuery();

			if (rs.next()) {
				value = rs.getLong("UsedQuota");
			}

			// no quota row yet: create one for the account
			if (value == -1) {
				DataBaseUtils.close(stmt);
				stmt = conn.prepareStatement("INSERT INTO   UserQuotaTable VALUES(?,0,getDate(),getDate(),getDate(),0)");
				stmt.setString(1, account);
				stmt.executeUpdate();
			}

		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(rs);
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return value;
	}

	/**
	 * Same flow as getUsedQuota, but reads UsedSpace; the first call for an account without a row
	 * inserts one and returns -1.
	 */
	public long getUsedSpace(String account) {
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();

		PreparedStatement stmt = null;
		Connection conn = null;
		ResultSet rs = null;

		long value = -1;

		try {
			conn = getConnection();

			stmt = conn.prepareStatement("select UsedSpace from   UserQuotaTable  (nolock)  where account =?");
			stmt.setString(1, account);
			rs = stmt.executeQuery();

			if (rs.next()) {
				rs.getString("UsedSpace");
				value = rs.getLong("UsedSpace");
			}

			// no quota row yet: create one for the account
			if (value == -1) {
				DataBaseUtils.close(stmt);
				stmt = conn.prepareStatement("INSERT INTO   UserQuotaTable VALUES(?,0,getDate(),getDate(),getDate(),0)");
				stmt.setString(1, account);
				stmt.executeUpdate();
			}

		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(rs);
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		return value;
	}

	/**
	 * Shorthand for resetting UsedSpace to 0.
	 */
	public int initUsedSpace(String account) {
		return initUsedSpace(account, 0);

	}

	/**
	 * Updates an existing quota row only, so it returns 0 for an account without a row; calling
	 * getUsedSpace or getUsedQuota first creates one.
	 */
	public int initUsedSpace(String account, int value) {
		int rc = -1;
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = getConnection();

			stmt = conn.prepareStatement("update  UserQuotaTable set UsedSpace=?  where account =?  ");
			stmt.setInt(1, value);
			stmt.setString(2, account);
			rc = stmt.executeUpdate();

		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return rc;
	}

	/**
	 * Same as initUsedSpace(account, value) but sets UsedQuota; it also returns 0 when the account
	 * has no quota row.
	 */
	public int initUsedQuota(String account, int value) {
		int rc = -1;

		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = getConnection();

			stmt = conn.prepareStatement("update  UserQuotaTable set UsedQuota=?  where account =?  ");
			stmt.setInt(1, value);
			stmt.setString(2, account);
			rc = stmt.executeUpdate();

		} catch (Throwable t) {
			t.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return rc;
	}

	/**
	 * Calls the stored procedure with the account and a fixed second argument of 1. Errors while
	 * executing reach the caller; an error closing the statement is ignored, but one closing the
	 * connection is thrown.
	 */
	public void usp_ReCalUserQuota(long account) throws SQLException {

		Connection con = null;
		CallableStatement proc = null;

		try {
			con = getConnection();
			proc = con.prepareCall("{ call usp_ReCalUserQuota(?, ?) }");
			proc.setLong(1, account);
			proc.setInt(2, 1);
			proc.execute();

		} finally {
			try {
				proc.close();
			} catch (SQLException ignore) {
			}
			con.close();
		}
	}
}
