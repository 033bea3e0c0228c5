/*
 * Starts StandIn once before the tests, then calls the API client classes against the hosts from
 * the test data factory and checks the parsed results. Tokens come from
 * ServiceGateWayApi.requsetToken and carry the relay hosts used by the file relay, web relay and
 * search calls. Three tests need no server: one parses canned RequestToken replies, one feeds
 * BufferDownloadInputStream fixed chunks, and one converts JSON with getMapFromJson.
 */
package com.zallenor.test.api;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

import com.google.gson.JsonParser;
import com.zallenor.qed.bean.BufferDownloadResult;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataFactory;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.xml.XmlToFieldSet;
import com.zallenor.test.api.io.BufferDownloadInputStream;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.utils.codec.Base64;

import standin.StandIn;

/**
 * The API clients' job against the stand-in service: an encrypted XML call hands out a token whose relays are
 * the stand-in's, calls to a relay parse its replies (over https too), and a JSON call round-trips.
 */
public class ApiClientsStandInTest {

	private TestDataFactory factory;

	@BeforeClass
	public void startStandIn() throws Exception {
		// The service has to be running before any test calls it; the factory is read once after
		// it starts.
		StandIn.start();
		factory = TestSystemEnviroment.getTestDataFactory();
	}

	@Test
	public void requestTokenGivesTheStandInsRelays() throws Exception {
		Token token = ServiceGateWayApi.requsetToken(factory.getServiceGateWayHost(), "qa_token01", "0123456789abcdef");
		// Token length is checked against a range of 10 to 20 characters, not a fixed value.
		Assert.assertTrue(token.getToken().length() >= 10 && token.getToken().length() <= 20, token.getToken());
		Assert.assertEquals(token.getUserid(), "qa_token01");
		// Both relay hosts in the token equal the gateway host, so later relay calls go to the
		// same server.
		Assert.assertEquals(token.getInforelay(), factory.getServiceGateWayHost());
		Assert.assertEquals(token.getWebrelay(), factory.getServiceGateWayHost());
	}

	@Test
	public void sharedTokenCarriesNoPackage() throws Exception {
		Token token = ServiceGateWayApi.getsharetoken(factory.getServiceGateWayHost(), null, null, false, true); // asserts no package
		Assert.assertTrue(token.getToken().length() >= 10 && token.getToken().length() <= 20, token.getToken());
	}

	@Test
	public void jsonCallRoundTrips() throws Exception {
		Map<String, String> param = new HashMap<String, String>();
		param.put("userId", "qa_token01");
		// The target.otm setting names the JSON endpoint; status 0 and a present actionLogList
		// show the reply was parsed.
		ResultBean result = OTMApi.actionLogQuery(factory.getSettingValue("target.otm"), param, false);
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertNotNull(result.getObject("actionLogList"));
	}

	@Test
	public void uploadOverHttpsToTheTokensRelay() throws Exception {
		Token token = ServiceGateWayApi.requsetToken(factory.getServiceGateWayHost(), "qa_token01", "0123456789abcdef");
		Initbinaryupload init = new Initbinaryupload();
		init.setPa("0");
		init.setNatoBase64("ssl.txt");
		// Uploads 100 generated bytes to the web relay named in the token; status 0 means the
		// relay's reply parsed as success.
		Assert.assertEquals(WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), init,
				new RandomByteGenerateInputStream(100), 8192, false, true).getStatus(), 0);
	}

	@Test
	public void relayRepliesPassTheirParsers() throws Exception {
		Token token = ServiceGateWayApi.requsetToken(factory.getServiceGateWayHost(), "qa_token01", "0123456789abcdef");
		Assert.assertEquals(FileRelayApi.foldertree(token, "0", "1").getStatus(), 0);
		FileRelayApi.getEntryinfo(token, token.getUserid(), true, "0", true); // asserts a folder's validation
		// parseInt throws if the change sequence is not numeric, which is the only check on it.
		Integer.parseInt(FileRelayApi.folderGetChangeseq(token, "0", false));
		// A query with no match must give an empty entry list rather than null.
		Assert.assertEquals(SearchServerApi.sql_query(token.getSearchserver(), token.getUserid(), token.getToken(), "none",
				"100", null, "1", null, null).getEntries().size(), 0);
	}

	@Test
	public void accountInfoBindsItsBackupPcs() {
		Api api = SystemEnviroment.getApi("servicegateway.RequestToken");
		// One backuppc element binds to a one-item list, while an accountinfo without any leaves
		// the list null, not empty.
		Assert.assertTrue(new XmlToFieldSet(api.getReponse(), ("<requesttoken><status>0</status><accountinfo><backuppc>"
				+ "<realname>pc1</realname></backuppc></accountinfo></requesttoken>").getBytes()).updateFieldSet());
		Assert.assertEquals(ServiceGateWayApi.init_AccountInfo(api.getReponse()).getBackuppcs().size(), 1);
		api = SystemEnviroment.getApi("servicegateway.RequestToken");
		Assert.assertTrue(new XmlToFieldSet(api.getReponse(),
				"<requesttoken><status>0</status><accountinfo><userid>u</userid></accountinfo></requesttoken>".getBytes()).updateFieldSet());
		Assert.assertNull(ServiceGateWayApi.init_AccountInfo(api.getReponse()).getBackuppcs());
	}

	/**
	 * Builds one download reply: blen is the data length, data its Base64 text, crc the CRC32 of
	 * its bytes cast to int, and size the value passed in.
	 */
	private static BufferDownloadResult chunk(String data, long size) {
		BufferDownloadResult result = new BufferDownloadResult();
		CRC32 crc = new CRC32();
		crc.update(data.getBytes());
		result.setBlen(data.length());
		result.setData(Base64.encodeToString(data.getBytes()));
		result.setCrc((int) crc.getValue());
		result.setSize(size);
		return result;
	}

	@Test
	public void bufferDownloadRefusesAnEmptyChunkBeforeTheEnd() throws Exception {
		// The size is 8 but only 4 bytes arrive before an empty chunk, so the stream is still
		// short of its end when the chunk comes back empty.
		final BufferDownloadResult[] replies = { chunk("abcd", 8), chunk("", 8) };
		// readTrunk is overridden to hand out the canned replies in order, so no server is
		// contacted.
		BufferDownloadInputStream in = new BufferDownloadInputStream(null, 1L, 4) {
			private int calls;

			@Override
			protected BufferDownloadResult readTrunk() {
				return replies[calls++];
			}
		};
		for (char c : "abcd".toCharArray()) {
			Assert.assertEquals(in.read(), c);
		}
		// The fifth read must raise IOException instead of returning a stale byte or -1.
		try {
			int stale = in.read();
			Assert.fail("read " + (char) stale + " after an empty chunk");
		} catch (IOException expected) {
		}
	}

	@Test
	public void searchRepliesWithPrimitiveArraysAndNullsConvert() {
		// The array holding a number and a string becomes a list of strings, 1 as "1", and a JSON
		// null stays as a key with a null value.
		Map<String, Object> map = SearchServerApi.getMapFromJson(JsonParser.parseString("{\"a\":[1,\"x\"],\"b\":null}"));
		Assert.assertEquals(map.get("a"), Arrays.asList("1", "x"));
		Assert.assertTrue(map.containsKey("b"));
		Assert.assertNull(map.get("b"));
	}
}
