/*
 * Reads and changes rows of the EmailQueue and EmailscenarioTable tables over a connection built
 * from the stored TestEnv, and turns algorithm strings into dates. Each public database method
 * opens its own connection through getConnection, runs one parameterised statement and closes
 * connection and statement in its finally block. Every EmailQueue query goes through
 * getEmailQueue_sql, which binds its values in order and maps rows with getEmailQueue. Scenario
 * rows read by getEmailscenario_isimmediate pass through checkAlgorithm, which expands bracketed
 * value lists into one row per value, and getDate then shifts a date by the day count in a key+N
 * or key-N algorithm.
 */
package com.zallenor.test.service.util;

import com.zallenor.qed.bean.EmailQueue;
import com.zallenor.qed.bean.Emailscenario;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * The only instance state is the environment used to open every connection.
 */
public class MailUtility {

	/**
	 * These three operator strings are used by checkAlgorithm and getDate to split an algorithm
	 * into key, sign, values and tag.
	 */
	private static final String STR_Minus = "-";
	private static final String STR_ADD = "+";
	private static final String STR_AND = "&";
	private TestEnv env;

	public MailUtility(TestEnv env) {
		this.env = env;
	}

	/**
	 * Returns null when the driver lookup throws; callers then fail at prepareStatement, and their
	 * own catch turns that into an empty result or no change.
	 */
	private Connection getConnection() {
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(env);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return conn;
	}

	/**
	 * Reads the row the cursor is on, so the caller must already have advanced it with next();
	 * each column name must exist in the result set or an SQLException is thrown.
	 */
	private EmailQueue getEmailQueue(ResultSet rset) throws SQLException {
		EmailQueue emailQueue = new EmailQueue();
		emailQueue.setEmailId(rset.getString("EmailId"));
		emailQueue.setServiceId(rset.getString("ServiceId"));
		emailQueue.setAccount(rset.getString("Account"));
		emailQueue.setType(rset.getString("Type"));
		emailQueue.setSender(rset.getString("Sender"));
		emailQueue.setReceiver(rset.getString("Receiver"));
		emailQueue.setSchedule(rset.getString("Schedule"));
		emailQueue.setScenario(rset.getString("scenario"));
		emailQueue.setUri(rset.getString("Uri"));
		emailQueue.setStatus(rset.getString("Status"));
		return emailQueue;
	}

	/**
	 * Each condition is bound with setString in order, starting at placeholder 1. If there are
	 * fewer or more values than placeholders, executeQuery throws, the error is printed, and an
	 * empty list is returned. A failure while reading rows returns the rows gathered so far.
	 */
	public ArrayList<EmailQueue> getEmailQueue_sql(String sql,
			String... condition) {
		ArrayList<EmailQueue> list = new ArrayList<EmailQueue>();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		Connection conn = null;
		try {
			conn = getConnection();

			stmt = conn.prepareStatement(sql);
			int i = 1;
			for (String _condition : condition) {
				stmt.setString(i, _condition);
				i++;
			}

			rset = stmt.executeQuery();
			while (rset.next()) {
				list.add(getEmailQueue(rset));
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
		return list;
	}

	/**
	 * Rows for one account and one scenario, in EmailId order.
	 */
	public ArrayList<EmailQueue> getEmailQueue_account_scenario(
			String account, String scenario) {
		ArrayList<EmailQueue> list = getEmailQueue_sql(
				"select * from EmailQueue where account = ? and scenario=? order by EmailId",
				account, scenario);
		return list;
	}

	public ArrayList<EmailQueue> getEmailQueue_account(String account) {
		ArrayList<EmailQueue> list = getEmailQueue_sql(
				"select * from EmailQueue where account = ? order by EmailId",
				account);
		return list;
	}

	/**
	 * Unlike the other queries, there is no ORDER BY, so row order is whatever the database
	 * returns.
	 */
	public ArrayList<EmailQueue> getEmailQueue_account_all_scenario(
			String account) {
		ArrayList<EmailQueue> list = getEmailQueue_sql(
				"select * from EmailQueue where account = ? and scenario is not null",
				account);
		return list;
	}

	/**
	 * Only rows with status 0 are returned; status is compared as a literal in the SQL, not bound.
	 */
	public ArrayList<EmailQueue> getEmailQueue_account_scenario_not_send(
			String account, String scenario) {
		ArrayList<EmailQueue> list = getEmailQueue_sql(
				"select * from EmailQueue where account = ? and scenario=? and scenario is not null and status = 0 order by EmailId ",
				account, scenario);
		return list;
	}

	public ArrayList<EmailQueue> getEmailQueue_account_all_scenario_not_send(
			String account) {
		ArrayList<EmailQueue> list = getEmailQueue_sql(
				"select * from EmailQueue where account = ? and scenario is not null and status = 0 order by EmailId ",
				account);
		return list;
	}

	public ArrayList<EmailQueue> getEmailQueue_account_all_scenario_by_status(
			String account, String status) {
		ArrayList<EmailQueue> list = getEmailQueue_sql(
				"select * from EmailQueue where account = ? and scenario is not null and status = ?  order by EmailId ",
				account, status);
		return list;
	}

	/**
	 * The realtime variant selects rows whose scenario is null, the opposite of the all_scenario
	 * queries.
	 */
	public ArrayList<EmailQueue> getEmailQueue_account_realtime_by_status(
			String account, String status) {
		ArrayList<EmailQueue> list = getEmailQueue_sql(
				"select * from EmailQueue where account = ? and scenario is null and status = ?  order by EmailId ",
				account, status);
		return list;
	}

	/**
	 * With a null emailId this delegates to the one-argument overload, so it returns the newest
	 * row for the account rather than none. Otherwise it returns at most one row: the one with the
	 * largest EmailId below the given one, using SQL Server TOP 1.
	 */
	public ArrayList<EmailQueue> getEmailQueue_account_last_send(
			String account, String emailId) {
		if (emailId == null) {
			return getEmailQueue_account_last_send(account);
		}

		ArrayList<EmailQueue> list = getEmailQueue_sql(
				"SELECT TOP 1  * from EmailQueue where account = ? and emailId < ? order by EmailId desc",
				account, emailId);
		return list;
	}

	public ArrayList<EmailQueue> getEmailQueue_account_last_send(String account) {
		ArrayList<EmailQueue> list = getEmailQueue_sql(
				"SELECT TOP 1  * from EmailQueue where account = ?  "
						+ " order by EmailId desc", account);
		return list;
	}

	/**
	 * Schedule is set from the database server's clock through getDate(), not from the JVM's time.
	 * Any failure here is dropped without printing.
	 */
	public void change_EmailQueue_Schedule_to_today(String emailId, String status) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = getConnection();

			stmt = conn
					.prepareStatement("UPDATE EmailQueue SET Status = ?,Schedule=getDate() where  emailId=? ");
			stmt.setString(1, status);
			stmt.setString(2, emailId);
			stmt.executeUpdate();

		} catch (Throwable e) {
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * createday is bound as a string, so the database must be able to convert its format to the
	 * CreatedAt column type.
	 */
	public void change_EmailQueue_CreatedAt(String emailId, String createday,
			String status) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = getConnection();

			stmt = conn
					.prepareStatement("UPDATE EmailQueue SET Status = ?,CreatedAt=? where  emailId=? ");
			stmt.setString(1, status);
			stmt.setString(2, createday);
			stmt.setString(3, emailId);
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
	 * Deletes every row for the account, whatever its status; delete_EmailQueue_for_send limits
	 * this to status 4.
	 */
	public void delete_EmailQueue(String account) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("delete from EmailQueue where account = ?  ");

			conn = getConnection();

			stmt = conn.prepareStatement(sb.toString());
			stmt.setString(1, account);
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

	public void delete_EmailQueue_for_send(String account) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("delete from EmailQueue where account = ? and status=4 ");

			conn = getConnection();

			stmt = conn.prepareStatement(sb.toString());
			stmt.setString(1, account);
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
	 * Sets status 4 on every row of the account, scenario and realtime rows alike.
	 */
	public void change_EmailQueue_all_sented(String account) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("UPDATE EmailQueue SET  Status = 4 ");
			sb.append("  where account = ? ");

			conn = getConnection();

			stmt = conn.prepareStatement(sb.toString());
			stmt.setString(1, account);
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

	public void change_EmailQueue_Schedule_Scenario_Schedule_to_null(
			String emailId, boolean scenario, boolean schedule) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			// With both flags false the SET clause would be empty and the SQL invalid, so the
			// method returns before opening a connection.
			if (!scenario && !schedule) {
				return;
			}

			StringBuilder sb = new StringBuilder();
			sb.append("UPDATE EmailQueue SET ");
			if (scenario) {
				sb.append(" Scenario = null ");
			}

			if (schedule) {
				// The comma is added only when both columns are cleared, giving "Scenario = null ,
				// Schedule = null".
				if (scenario)
					sb.append(",");
				sb.append(" Schedule = null ");
			}
			sb.append(" where emailId=? ");
			conn = getConnection();

			stmt = conn.prepareStatement(sb.toString());
			stmt.setString(1, emailId);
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

	public void clear_EmailQueue(String account) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = getConnection();

			stmt = conn
					.prepareStatement("delete from EmailQueue where  account=? ");
			stmt.setString(1, account);
			stmt.executeUpdate();

		} catch (Throwable e) {
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public void clearEmailscenario(String scenario) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = getConnection();

			stmt = conn
					.prepareStatement("delete from  EmailscenarioTable where scenario=?  ");
			stmt.setString(1, scenario);
			stmt.executeUpdate();

		} catch (Throwable e) {

		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	public void insertEmailscenario(String scenario, String serialNo,
			String algorithm, String emailType, String immediate) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = getConnection();

			// No column list is given, so the five values fill the table's columns in its declared
			// order, and the table must have exactly five columns.
			stmt = conn.prepareStatement("INSERT INTO EmailscenarioTable  "
					+ "VALUES (?,?,?,?,?) ");
			stmt.setString(1, scenario);
			stmt.setString(2, serialNo);
			stmt.setString(3, algorithm);
			stmt.setString(4, emailType);
			stmt.setString(5, immediate);
			stmt.executeUpdate();

		} catch (Throwable e) {

		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns the raw rows with no algorithm expansion; use getEmailscenario_isimmediate for
	 * expanded rows.
	 */
	public ArrayList<Emailscenario> getEmailscenario(String scenario) {
		ArrayList<Emailscenario> list = new ArrayList<Emailscenario>();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		Connection conn = null;
		try {
			conn = getConnection();

			stmt = conn
					.prepareStatement("select * from EmailscenarioTable where scenario = ?");
			stmt.setString(1, scenario);

			rset = stmt.executeQuery();
			while (rset.next()) {
				Emailscenario emailscenario = new Emailscenario();
				emailscenario.setScenario(rset.getString("scenario"));
				emailscenario.setSerialNo(rset.getString("SerialNo"));
				emailscenario.setAlgorithm(rset.getString("Algorithm"));
				emailscenario.setEmailType(rset.getString("EmailType"));
				emailscenario.setImmediate(rset.getString("Immediate"));
				list.add(emailscenario);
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
		return list;
	}

	// Expands an algorithm with a bracketed value list (e.g. "date+[1,2]&tag")
	// into one row per value.
	public ArrayList<Emailscenario> checkAlgorithm(
			ArrayList<Emailscenario> list) throws CloneNotSupportedException {
		// Example: "date+[1,2]&tag" has '+' at 4 and '&' at 10, so tag is "tag", the key is
		// "date", and the values are "1" and "2". Two clones are produced with algorithms "date+1"
		// and "date+2", uritag "tag" and urivalue "1" and "2". Rows with a null algorithm or no
		// operator are passed through as they are.
		ArrayList<Emailscenario> _list = new ArrayList<Emailscenario>();

		String algorithm = null;

		Emailscenario _temp = null;
		StringBuilder _algorithm = null;
		for (Emailscenario row : list) {
			algorithm = row.getAlgorithm();
			if (algorithm == null) {
				_list.add(row);
				continue;
			}

			boolean add = true;
			String tag = null;
			String algorithmdate = null;
			int index = algorithm.indexOf(STR_ADD);
			// An operator at position 0 or a missing one does not count, so "now" or "-3" keeps
			// the row unchanged. The minus sign is searched for only when no plus is found after
			// position 0.
			if (index <= 0) {
				index = algorithm.indexOf(STR_Minus);
				if (index <= 0) {
					_list.add(row);
					continue;
				}
				add = false;
			}

			int indexld = algorithm.indexOf(STR_AND);
			// The tag is everything after the first '&'. Without one, the clones get no uritag or
			// urivalue.
			if (indexld > 0) {
				tag = algorithm.substring(indexld + 1);
			}

			algorithmdate = algorithm.substring(0, index);

			String[] adddates = extractvalues(algorithm, index, indexld);
			for (String adddate : adddates) {
				_temp = (Emailscenario) row.clone();
				if (tag != null) {
					_temp.setUritag(tag);
					_temp.setUrivalue(adddate);
				}
				_algorithm = new StringBuilder();
				// The tag is not part of the new algorithm, which leaves a form getDate can parse,
				// such as "date+1".
				_algorithm.append(algorithmdate).append(add ? STR_ADD : STR_Minus)
						.append(adddate);
				_temp.setAlgorithm(_algorithm.toString());
				_list.add(_temp);
			}
		}

		// Returns the expanded list unless it has fewer rows than the input, in which case the
		// input list is returned.
		return _list.size() >= list.size() ? _list : list;
	}

	/**
	 * Takes the text between the operator and '&' (or the end of the string), strips every bracket
	 * and splits it on commas. For example, "+[1,2]" gives ["1","2"] and "+3" gives ["3"].
	 */
	private String[] extractvalues(String algorithm, int index, int indexld) {
		if (indexld < 0) {
			indexld = algorithm.length();
		}

		String value = algorithm.substring(index + 1, indexld);
		value = value.replaceAll("\\[", "").replaceAll("\\]", "");
		String[] values = value.split(",");
		return values;
	}

	public ArrayList<Emailscenario> getEmailscenario_isimmediate(
			String scenario, boolean isimmediate) {
		ArrayList<Emailscenario> list = new ArrayList<Emailscenario>();
		PreparedStatement stmt = null;
		ResultSet rset = null;
		Connection conn = null;
		try {
			conn = getConnection();
			// Only scenario is a bound parameter; the Immediate filter is written into the SQL as
			// the literal 1 or 0.
			stmt = conn
					.prepareStatement("select * from EmailscenarioTable where scenario = ? and Immediate = "
							+ (isimmediate ? "1" : "0") + "");
			stmt.setString(1, scenario);

			Emailscenario emailscenario = null;

			rset = stmt.executeQuery();
			while (rset.next()) {
				emailscenario = new Emailscenario();
				emailscenario.setScenario(rset.getString("scenario"));
				emailscenario.setSerialNo(rset.getString("SerialNo"));
				emailscenario.setAlgorithm(rset.getString("Algorithm"));
				emailscenario.setEmailType(rset.getString("EmailType"));
				emailscenario.setImmediate(rset.getString("Immediate"));
				list.add(emailscenario);
			}

			// If clone throws, the exception is printed and the rows read so far are returned
			// without expansion, because list is reassigned only after checkAlgorithm succeeds.
			list = checkAlgorithm(list);

		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**************************************************************************************************************************************
	 * 
	 * 
	 * 此處為各值對應信件區
	 * 
	 * 
	 **************************************************************************************************************************************/

	public static String Scenario_10 = "10";

	public static String Scenario_11 = "11";

	public static String Scenario_12 = "12";

	public static String Scenario_21 = "21";

	public static String Scenario_22 = "22";

	public static String Scenario_23 = "23";

	public static String Scenario_24 = "24";

	public static String Scenario_25 = "25";

	public static String Scenario_30 = "30";

	public static String Scenario_31 = "31";

	public static String Scenario_32 = "32";

	public static String Scenario_37 = "37";

	/*********************************************************************************************************************/

	public static String Now = "now";

	/**
	 * A null algorithm returns date unchanged, and "now" in any case returns the current time.
	 * Otherwise the text after the first '+' (or '-') past position 0 is parsed as a day count,
	 * and the text before it is looked up in hashMap to replace date when found. For example,
	 * "start+3" with start mapped to day 10 gives day 13.
	 */
	public Date getDate(String algorithm, Date date,
			HashMap<String, Date> hashMap) {
		Date result = null;
		try {
			if (algorithm == null) {
				return date;
			}

			if (algorithm.equalsIgnoreCase(Now)) {
				return new Date();
			}

			boolean add = true;
			int index = algorithm.indexOf(STR_ADD);
			if (index <= 0) {
				index = algorithm.indexOf(STR_Minus);
				if (index <= 0) {
					// With no operator after position 0 the result is null, not the given date.
					return result;
				}
				add = false;
			}

			// An unexpanded value list such as "[1,2]" or a trailing "&tag" makes parseInt throw;
			// the exception is printed and null is returned.
			int adddate = Integer.parseInt(algorithm.substring(index + 1));

			Date _date = null;
			if (hashMap != null) {
				_date = hashMap.get(algorithm.substring(0, index));
				if (_date != null)
					date = _date;
			}

			Calendar ca = Calendar.getInstance();
			// If date is null and the map supplied no replacement, setTime throws, and the method
			// returns null.
			ca.setTime(date);
			if (add) {
				// Calendar is lenient by default, so day-of-month overflow rolls into the next or
				// previous month. For example, day 30 of a 31-day month plus 3 gives day 2 of the
				// next month.
				ca.set(Calendar.DAY_OF_MONTH,
						(ca.get(Calendar.DAY_OF_MONTH) + adddate));
			} else {
				ca.set(Calendar.DAY_OF_MONTH,
						(ca.get(Calendar.DAY_OF_MONTH) - adddate));
			}
			result = ca.getTime();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

}
