/*
 * Exercises the metadata server's filerelay newfile endpoint under several drive space layouts and
 * checks which drive letters it hands out. Each test first resets the metadata database through
 * int_testdata. It then writes a space value and a flag for each drive id with MetaDataServerUtil,
 * waits one second, and queries the endpoint. check_newfiledata polls up to 100 times, ticking off
 * each expected letter once it ends both returned IPs, and fails if an excluded letter shows up.
 * Host and util are set once in beforeTest and shared by every test; afterTest resets the database
 * when the class ends.
 */
package com.zallenor.test.metadata;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.Newfile;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.MetaDataServerApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.MetaDataServerUtil;
import com.zallenor.test.util.ThreadUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Test;

@TestCaseType(name = "filerelaynewfile", service = "metadataserver", testdatatype = TestDataType.Config)
public class Test_MetaDataServerFilerelayNewfile_CriterionConfiguration implements
		TestConstantCollection {

	/**
	 * Metadata server host from the test data factory; used for every direct endpoint call and to
	 * build util.
	 */
	private String metatahost;
	/**
	 * Database helper bound to metatahost; every test goes through it, so beforeTest must have run
	 * first.
	 */
	private MetaDataServerUtil util;
	/**
	 * Relay id sent by check_newfiledata and the MinCandidate test; the 998 test sends its own
	 * upper-case id instead.
	 */
	private String Relayid = "relay001";

	/**
	 * TestNG runs this before the test methods, so host and util are ready when int_testdata is
	 * first called.
	 */
	@BeforeTest
	public void beforeTest() throws IOException {
		metatahost = TestSystemEnviroment.getTestDataFactory()
				.getMetadataHost();

		util = new MetaDataServerUtil(metatahost);
	}

	/**
	 * Sets storage pair config status to 1 and loads default data with a count of 6; it is only
	 * called after clear_testdata has emptied the previous state.
	 */
	private void inttest_data() {
		util.change_all_StoragePairConfig_status("1");
		util.prepareDeafaultData(6);
	}

	/**
	 * Expected drives 0..3 get 80 on the a side and 90 on the b side; drives 4..5 get 79 and 10
	 * and must never be returned.
	 */
	@Test(description = "")
	public void filerelayNewfile_NormalLevel() throws APIException, IOException {
		int_testdata();
		String[] normalLevela = util.create_Drives("Drive_a", 0, 3);
		String[] normalLevelb = util.create_Drives("Drive_b", 0, 3);
		ArrayList<String> drivelist = util.create_DriveLetters(0, 3);

		String[] othera = util.create_Drives("Drive_a", 4, 5);
		String[] otherb = util.create_Drives("Drive_b", 4, 5);
		ArrayList<String> otherlist = util.create_DriveLetters(4, 5);

		util.change_StorageHealthStatus_space_time_by_driveids("80", false,
				normalLevela);
		util.change_StorageHealthStatus_space_time_by_driveids("90", false,
				normalLevelb);

		util.change_StorageHealthStatus_space_time_by_driveids("79", false,
				othera);
		util.change_StorageHealthStatus_space_time_by_driveids("10", false,
				otherb);
		// The one-second pause sits between the database writes and the first request, so polling
		// starts only after the new values are stored.
		ThreadUtil.sleep_one_sec();

		// check_newfiledata removes letters from drivelist as they are seen, so an empty list here
		// means every expected letter came back within 100 polls.
		check_newfiledata(drivelist, otherlist);
		Assert.assertEquals(drivelist.size(), 0);

	}

	/**
	 * Reads the first two IP entries and requires each to contain A.A.A.A or B.B.B.B after its
	 * first character, because indexOf must be greater than 0, not merely non-negative.
	 */
	private void checktestip(Newfile file) {

		Assert.assertNotNull(file);
		Assert.assertTrue(file.getIp().size() > 0);
		Assert.assertTrue(file.getIp().get(0).indexOf("A.A.A.A") > 0
				|| file.getIp().get(0).indexOf("B.B.B.B") > 0);
		Assert.assertTrue(file.getIp().get(1).indexOf("A.A.A.A") > 0
				|| file.getIp().get(1).indexOf("B.B.B.B") > 0);

	}

	/**
	 * Only drive 0 keeps a high value (80 on a, 90 on b); drives 1..3 drop to 20 and must still be
	 * returned, while drives 4..5 at 19 and 10 must not.
	 */
	@Test(description = "")
	public void filerelayNewfile_WarningLevel() throws APIException,
			IOException {
		int_testdata();

		ArrayList<String> drivelist = util.create_DriveLetters(0, 3);

		String[] othera = util.create_Drives("Drive_a", 4, 5);
		String[] otherb = util.create_Drives("Drive_b", 4, 5);
		ArrayList<String> otherlist = util.create_DriveLetters(4, 5);

		String[] _normalLevela1 = util.create_Drives("Drive_a", 0, 0);
		String[] _normalLevelb1 = util.create_Drives("Drive_b", 0, 0);

		String[] _normalLevela2 = util.create_Drives("Drive_a", 1, 3);
		String[] _normalLevelb2 = util.create_Drives("Drive_b", 1, 3);

		util.change_StorageHealthStatus_space_time_by_driveids("80", false,
				_normalLevela1);
		util.change_StorageHealthStatus_space_time_by_driveids("20", false,
				_normalLevela2);

		util.change_StorageHealthStatus_space_time_by_driveids("90", false,
				_normalLevelb1);
		util.change_StorageHealthStatus_space_time_by_driveids("20", false,
				_normalLevelb2);

		util.change_StorageHealthStatus_space_time_by_driveids("19", false,
				othera);
		util.change_StorageHealthStatus_space_time_by_driveids("10", false,
				otherb);
		ThreadUtil.sleep_one_sec();
		check_newfiledata(drivelist, otherlist);
		Assert.assertEquals(drivelist.size(), 0, drivelist.toString());

	}

	/**
	 * Drives 1..3 are set to 19 on both sides and must all be returned, while drives 4..5 at 0
	 * must never appear.
	 */
	@Test(description = "")
	public void filerelayNewfile_CriticalLevel() throws APIException,
			IOException {
		int_testdata();

		ArrayList<String> drivelist = util.create_DriveLetters(0, 3);

		String[] othera = util.create_Drives("Drive_a", 4, 5);
		String[] otherb = util.create_Drives("Drive_b", 4, 5);
		ArrayList<String> otherlist = util.create_DriveLetters(4, 5);

		String[] _normalLevela1 = util.create_Drives("Drive_a", 0, 0);
		String[] _normalLevelb1 = util.create_Drives("Drive_b", 0, 0);

		String[] _normalLevela2 = util.create_Drives("Drive_a", 1, 3);
		String[] _normalLevelb2 = util.create_Drives("Drive_b", 1, 3);

		util.change_StorageHealthStatus_space_time_by_driveids("80", false,
				_normalLevela1);
		util.change_StorageHealthStatus_space_time_by_driveids("19", false,
				_normalLevela2);

		util.change_StorageHealthStatus_space_time_by_driveids("90", false,
				_normalLevelb1);
		util.change_StorageHealthStatus_space_time_by_driveids("19", false,
				_normalLevelb2);

		util.change_StorageHealthStatus_space_time_by_driveids("0", false,
				othera);
		util.change_StorageHealthStatus_space_time_by_driveids("0", false,
				otherb);
		ThreadUtil.sleep_one_sec();
		check_newfiledata(drivelist, otherlist);
		Assert.assertEquals(drivelist.size(), 0, drivelist.toString());

	}

	/**
	 * Drives 4..5 get the highest values, 90 and 99, but with the second argument true; the test
	 * still expects them excluded, so that flag alone must keep a drive out of the answer.
	 */
	@Test(description = "")
	public void filerelayNewfile_HeartBeatInterval() throws APIException,
			IOException {
		int_testdata();

		ArrayList<String> drivelist = util.create_DriveLetters(0, 3);

		String[] othera = util.create_Drives("Drive_a", 4, 5);
		String[] otherb = util.create_Drives("Drive_b", 4, 5);
		ArrayList<String> otherlist = util.create_DriveLetters(4, 5);

		String[] _normalLevela1 = util.create_Drives("Drive_a", 0, 0);
		String[] _normalLevelb1 = util.create_Drives("Drive_b", 0, 0);

		String[] _normalLevela2 = util.create_Drives("Drive_a", 1, 3);
		String[] _normalLevelb2 = util.create_Drives("Drive_b", 1, 3);

		util.change_StorageHealthStatus_space_time_by_driveids("80", false,
				_normalLevela1);
		util.change_StorageHealthStatus_space_time_by_driveids("19", false,
				_normalLevela2);

		util.change_StorageHealthStatus_space_time_by_driveids("90", false,
				_normalLevelb1);
		util.change_StorageHealthStatus_space_time_by_driveids("19", false,
				_normalLevelb2);

		util.change_StorageHealthStatus_space_time_by_driveids("90", true,
				othera);
		util.change_StorageHealthStatus_space_time_by_driveids("99", true,
				otherb);
		ThreadUtil.sleep_one_sec();
		check_newfiledata(drivelist, otherlist);
		Assert.assertEquals(drivelist.size(), 0, drivelist.toString());
	}

	/**
	 * Clears and then reloads the database, so each test starts from the same defaults whatever an
	 * earlier test wrote.
	 */
	private void int_testdata() {
		clear_testdata();
		inttest_data();
	}

	/**
	 * Polls the relay until every expected drive letter has been returned
	 * for both IPs (or 100 attempts are used up), asserting that no
	 * excluded drive letter is returned meanwhile.
	 */
	private void check_newfiledata(ArrayList<String> drivelist,
			ArrayList<String> otherlist) throws APIException, IOException {
		Newfile file = null;

		String ipend = null;
		// Stops once drivelist is empty or after 100 polls, and leaves any unfound letters in
		// drivelist for the caller's size assertion.
		for (int checkcount = 100; drivelist.size() > 0 && checkcount > 0; checkcount--) {
			file = MetaDataServerApi.filerelayNewfile(metatahost, Relayid);
			// Validates the response shape before the endsWith checks below read IP entries 0 and
			// 1.
			checktestip(file);
			for (String letter : drivelist) {
				// A letter counts as returned only when both IPs end with the letter followed by
				// $; a letter x gives the suffix x$.
				ipend = letter + "$";
				if (file.getIp().get(0).endsWith(ipend)
						&& file.getIp().get(1).endsWith(ipend)) {
					// The break right after the removal means the for-each iterator is never
					// advanced again, so no ConcurrentModificationException is thrown; at most one
					// letter is ticked off per poll.
					drivelist.remove(letter);
					break;
				} else {
					// For each expected letter this response did not match, neither IP may end
					// with any excluded letter's suffix; once a letter matches, the scan for this
					// poll ends.
					for (String otherletter : otherlist) {
						ipend = otherletter + "$";
						Assert.assertTrue(!file.getIp().get(0)
								.endsWith(ipend)
								&& !file.getIp().get(1).endsWith(ipend));
					}

				}
			}
		}
	}

	/**
	 * Only drive 0 on each side stays above zero (80 and 90); every other drive is set to 0, and a
	 * single call is expected to return status 999.
	 */
	@Test(description = "")
	public void filerelayNewfile_MinCandidate() throws APIException,
			IOException {
		int_testdata();

		String[] othera = util.create_Drives("Drive_a", 4, 5);
		String[] otherb = util.create_Drives("Drive_b", 4, 5);

		String[] _normalLevela1 = util.create_Drives("Drive_a", 0, 0);
		String[] _normalLevelb1 = util.create_Drives("Drive_b", 0, 0);

		String[] _normalLevela2 = util.create_Drives("Drive_a", 1, 3);
		String[] _normalLevelb2 = util.create_Drives("Drive_b", 1, 3);

		util.change_StorageHealthStatus_space_time_by_driveids("80", false,
				_normalLevela1);
		util.change_StorageHealthStatus_space_time_by_driveids("0", false,
				_normalLevela2);

		util.change_StorageHealthStatus_space_time_by_driveids("90", false,
				_normalLevelb1);
		util.change_StorageHealthStatus_space_time_by_driveids("0", false,
				_normalLevelb2);

		util.change_StorageHealthStatus_space_time_by_driveids("0", false,
				othera);
		util.change_StorageHealthStatus_space_time_by_driveids("0", false,
				otherb);
		ThreadUtil.sleep_one_sec();
		Newfile file = MetaDataServerApi.filerelayNewfile(metatahost, Relayid);
		Assert.assertEquals(file.getStatus(), 999);

	}

	/**
	 * Sets the health status for machine MMida to 1, then calls the endpoint with relay id
	 * RELAY001 and expects status 998.
	 */
	@Test(description = "")
	public void filerelayNewfile_health_status_998() throws APIException,
			IOException {

		int_testdata();

		util.change_StorageHealthStatus_status_by_MachineId("MMida", "1");

		ThreadUtil.sleep_one_sec();
		final String relay001 = "RELAY001";

		// The request is built from the metadataserver.FilerelayNewfile definition, with
		// keepOneValueat supplying the relayid parameter.
		Api api = SystemEnviroment.getApi("metadataserver.FilerelayNewfile");
		api.getRequest().keepOneValueat("relayid", relay001);

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(
				metatahost, api);

		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 998, api
				.getStatusCodeMessage());

	}

	/**
	 * Runs once after the class: it resets the database so the enabled pairs and drive values
	 * written here do not carry over, then waits a second.
	 */
	@AfterClass
	public void afterTest() throws IOException {

		clear_testdata();
		ThreadUtil.sleep_one_sec();
	}

	/**
	 * Clears the default config and sets storage pair config status to 0; int_testdata calls it
	 * before reloading, and afterTest calls it alone.
	 */
	private void clear_testdata() {

		util.clear_config_default();
		util.change_all_StoragePairConfig_status("0");

	}

}
