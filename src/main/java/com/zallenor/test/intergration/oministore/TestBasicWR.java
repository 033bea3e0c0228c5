/*
 * Runs web relay integration tests for video snapshots, direct and easy downloads, binary and
 * direct uploads, action logs and random-write resumable uploads. Setup parses the users JSON into
 * a map for initUsers, records the web relay address and the home-cloud switch, and fetches one
 * token pack for the primary user. Each test creates a new test object, hands it that shared token
 * pack plus any addresses it needs, and calls its scenario methods in a fixed order. The token
 * pack is the only state the tests share.
 */
package com.zallenor.test.intergration.oministore;

import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.actionLog.Test_ActionLog;
import com.zallenor.test.intergration.oministore.base.TestBase;
import com.zallenor.test.webrelay.Test_Binaryupload;
import com.zallenor.test.webrelay.Test_Directdownload;
import com.zallenor.test.webrelay.Test_Directupload;
import com.zallenor.test.webrelay.Test_Easydownload;
import com.zallenor.test.webrelay.Test_Getvideosnapshot;
import com.zallenor.test.webrelay.base.Test_Resumebinaryupload_Base;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.testng.annotations.BeforeClass;
import org.testng.annotations.Parameters;
import org.testng.annotations.Test;

public class TestBasicWR extends TestBase{
	
	@SuppressWarnings("unused")
	@Parameters({"sg", "wr", "isHomeCloud", "users"})
	@BeforeClass
	private void BeforeClass(String sg, String wr, String isHomeCloud, String users) throws UnsupportedEncodingException {
		// Parsed the same way as in the gateway tests: each JSON value is read with getAsString
		// into a string map.
		JsonObject jsonObject = new JsonParser().parse(users).getAsJsonObject();
		Iterator<Map.Entry<String, JsonElement>> keys = jsonObject.entrySet().iterator();
		Map<String, String> userMap = new HashMap<String, String>();
		while (keys.hasNext()) {
			Map.Entry<String, JsonElement> eee = keys.next();
			userMap.put(eee.getKey(), eee.getValue().getAsString());
		}
		initUsers(sg, userMap);
		setWr(wr);
		// Only the exact string "1" enables home cloud, so "true" or "01" disables it. A missing
		// parameter would make equals throw on null.
		setIsHomeCloud(isHomeCloud.equals("1"));
		// A token is fetched once here and reused by every test in the class.
		setTokenPack(getToken(getUserInfo().getUserid(), getUserInfo().getHashpwd()));
	}
	
	@Test (description="")
	public void WR_videosnapshot_6sec() throws Exception{
		Test_Getvideosnapshot test = new Test_Getvideosnapshot();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setTokenPack(getTokenPack());
		// initialPath runs before the two snapshot checks, which are run in sequence on the same
		// object.
		test.initialPath();
		test.getvideosnapshot_with_wmv_file_6sec();
		test.getvideosnapshot_with_wmv_file_6sec_fss_3();
	}
	

	@Test (description="")
	public void WR_directdownload_offset() throws Exception{
		Test_Directdownload test = new Test_Directdownload();
		test.setTokenPack(getTokenPack());
		test.directdownload_offset();
	}

	@Test (description="")
	public void WR_easydownload() throws Exception{
		Test_Easydownload test = new Test_Easydownload();
		test.setTokenPack(getTokenPack());
		test.easydownload_at_root_dis_range();
	}
	
	
	@Test (description="")
	public void WR_binaryupload_reusefileid() throws Exception{
		Test_Binaryupload test = new Test_Binaryupload();
		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setToken(getTokenPack().getToken());
		test.binaryupload_reuse_fileid();
	}
	@Test (description="")
	public void WR_directupload_reusefileid() throws Exception{
		Test_Directupload test = new Test_Directupload();
		test.setFactory(TestSystemEnviroment.getTestDataFactory());
		test.setServicegatewayUrl(getSg());
		test.setTokenPack(getTokenPack());
		test.directupload_reuse_fileid();
	}
	
	@Test
	public void WR_userActionLog() throws Exception{
		Test_ActionLog test = new Test_ActionLog();
		test.setTokenPack(getTokenPack());
		test.setUserid(getTokenPack().getUserid());
		test.setServiceportalUrl(getSp());
		test.setServicegatewayUrl(getSg());
		// Group sharing is set up before the file and folder share action-log checks.
		test.beforeClassGroupSharing();
		test.test_userActionLog_file_otm_share();
		test.test_userActionLog_folder_otm_share();
	}

	@Test
	public void WR_binaryupload_random_write() throws Exception{
		Test_Resumebinaryupload_Base  test = new Test_Resumebinaryupload_Base();
		test.setTokenPack(getTokenPack());
		test.setServicegatewayUrl(getSg());
		test.binaryupload_random_write_mix();
	}

}
