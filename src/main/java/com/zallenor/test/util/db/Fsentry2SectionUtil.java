/*
 * Looks up FsEntry2Section rows that match both an account and an entry id. The rows come from the
 * database behind the given gateway, using the environment from the shared test data factory, and
 * each one is returned as a map of five column values keyed by lower-case names.
 */
package com.zallenor.test.util.db;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Fsentry2SectionUtil {
/**
 * 根据account，entryId，查询获得返回值
 * @param servicegateway
 * @param account
 * @param entryId
 * @return
 */
public static ArrayList<Map> getFsEntry2Section_entryId(String servicegateway, String account, String entryId)
{
	List<Map> list = new ArrayList<Map>();
	Map<String, String> map = new HashMap<String, String>();
	PreparedStatement stmt = null;
	Connection conn = null;
	ResultSet rs;
	try
	{
		conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(TestSystemEnviroment.getTestDataFactory().getEnv(), servicegateway);
		stmt = conn.prepareStatement("SELECT * FROM FsEntry2Section where Account = ? and EntryId = ?");
		stmt.setString(1, account);
		stmt.setString(2, entryId);
		rs = stmt.executeQuery();			
		while (rs.next())
		{
			// A fresh map is needed for each row because the list holds references; reusing one
			// map would make every element show the last row.
			map = new HashMap<String, String>();
			map.put("account", rs.getString("account"));
			map.put("mateaccount",rs.getString("mateaccount"));
			map.put("entryid",rs.getString("entryid"));
			map.put("isfolder", rs.getString("isfolder"));
			map.put("privilege", rs.getString("privilege"));
			list.add(map);
		}						
		// The finally block closes the connection and statement before this list reaches the
		// caller. If a step throws, control falls to the return below with the rows added so far,
		// which may be none.
		return (ArrayList<Map>) list;
	} catch (Throwable e)
	{
		e.printStackTrace();
	} finally
	{
		try
		{
			DataBaseUtils.close(conn, stmt);
		} catch (SQLException e)
		{
			e.printStackTrace();
		}
	}

	return (ArrayList<Map>) list;
}
}
