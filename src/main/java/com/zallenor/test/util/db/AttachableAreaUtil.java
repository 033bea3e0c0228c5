/*
 * Test-data helpers that change rows behind the attachable area feature. They use the database
 * reached through DataBaseUtils.getConnectionFromDriverManager_One for the environment
 * TestSystemEnviroment reports. Each static method opens its own connection, runs one
 * parameterized statement, and hands connection and statement to DataBaseUtils.close in finally,
 * so calls share no state and may run in any order. Any failure is printed and swallowed: the void
 * methods give no sign that nothing changed, and the lookup returns an empty map.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.test.constant.TestConstantCollection;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;

public class AttachableAreaUtil implements TestConstantCollection {
	/**
	 * Deletes every share row linking this area to this account; zero matching rows is not an
	 * error.
	 */
	public static void remove_AttachableAreaShareToAccount(String attachableAreaId, String account) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(
					"delete from AttachableAreaShareToAccount where attachableAreaId =? and shareToAccount =?");
			stmt.setString(1, attachableAreaId);
			stmt.setString(2, account);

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

	public static void remove_OtherAreaAccount() {
		StringBuilder sb = new StringBuilder();
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			sb.append("delete from UserMerchandise where Account in( ");
			// Activation rows whose AreaId is NULL fail the != comparison, so their accounts are
			// not selected for deletion.
			sb.append("\tselect account from Activation where AreaId !=2 ");
			sb.append(")");

			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(sb.toString());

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
	 * Sets state on every invitation row matching both the area and the invitee value stored in
	 * inviteeUserIdLog; the bind order state, area, invitee follows the placeholders.
	 */
	public static void update_AttachableAreaInvitation_state(String attachableAreaId, String inviteeUserIdLog,
			String state) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn
					.prepareStatement("update AttachableAreaInvitation set state = ? where attachableAreaId =? and inviteeUserIdLog =?");
			stmt.setString(1, state);
			stmt.setString(2, attachableAreaId);
			stmt.setString(3, inviteeUserIdLog);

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
	 * The userId argument is compared with the inviteeUserIdLog column.
	 */
	public static HashMap<String, String> find_AttachableAreaInvitation_inviteeUserId(String attachableAreaId, String userId) {
		PreparedStatement stmt = null;
		Connection conn = null;
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement(
					"select * from AttachableAreaInvitation where attachableAreaId =? and inviteeUserIdLog =?");
			stmt.setString(1, attachableAreaId);
			stmt.setString(2, userId);
			ResultSet rs = stmt.executeQuery();

			// Only the first row is read; when several invitations match, which one is returned
			// depends on the database's row order.
			if (rs.next()) {
				map.put("txid", rs.getString("txid"));
				map.put("state", rs.getString("state"));
				// The finally block still closes the connection and statement before this map
				// reaches the caller.
				return map;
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
		// Reached when no row matches or the query failed, giving an empty map; the two cases
		// differ only by the printed stack trace.
		return map;

	}
	
	/**
	 * memberCount is bound with setString into licensedMemberCount for rows whose id equals
	 * attachableAreaId.
	 */
	public static void update_AttachableArea_MemberCount(String attachableAreaId, String memberCount) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn
					.prepareStatement("update AttachableArea set licensedMemberCount = ? where id =?");
			stmt.setString(1, memberCount);
			stmt.setString(2, attachableAreaId);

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
}
