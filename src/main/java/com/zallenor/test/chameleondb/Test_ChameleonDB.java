/*
 * Drives an entry-store web API end to end with TestNG, sending schema creation, put, get, query,
 * update and delete requests and asserting the returned status strings and payloads. Before any
 * test runs, beforeTestChameleon creates the schemas whose random names and key attribute names
 * are kept in instance fields. The test methods then reuse those schemas, mostly through the
 * header from getCircleHeader. Expected entries are built with EntryBean, QueryBean and
 * UpdateEntryBean, turned into JSON by ChameleondbDataUtil, and sent through ChameleonDBApi.
 * Status "0" is asserted for success and other codes for specific failures, such as 253 for a key
 * that was never stored.
 */
package com.zallenor.test.chameleondb;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.constant.ChameleonDBConstant;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.ChameleonDBApi;
import com.zallenor.test.api.OmniHeaderHeader;
import com.zallenor.test.chameleondb.base.ChameleonDBCleint;
import com.zallenor.test.chameleondb.base.ChameleonResponse;
import com.zallenor.test.chameleondb.base.ChameleondbBase;
import com.zallenor.test.chameleondb.base.ChameleondbProvider;
import com.zallenor.test.chameleondb.bean.EntryBean;
import com.zallenor.test.chameleondb.bean.QueryBean;
import com.zallenor.test.chameleondb.bean.QueryResultBean;
import com.zallenor.test.chameleondb.bean.UpdateEntryBean;
import com.zallenor.test.chameleondb.util.ChameleondbDataUtil;
import com.zallenor.test.chameleondb.util.ChameleondbResponseUtil;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.SIDinfoUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

/**
 * Test class whose fields hold schema names created once in beforeTestChameleon. The factory
 * method creates instances through ChameleondbProvider, so each instance has its own schemaName
 * and related fields.
 */
@TestDescription(testname = "Directdownload")
@TestCaseType(name = "directdownload", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_ChameleonDB extends ChameleondbBase implements ChameleonDBConstant {

    /**
     * Non-ASCII text written as Unicode escapes and wrapped in plain letters. Tests use it as
     * attribute values and key suffixes to check that such text round-trips unchanged through put
     * and get.
     */
    private final static String TESTCHINENSE = "a\u9bc0\u6e2c\u8a66\u9be4\u5803\u4e28\u5586a";

    /**
     * Boundary for name length: test_createEntrySchema expects a name of exactly 128 characters to
     * be accepted, while the error tests send 129 (MAXSCHEMANAMELEN + 1) and expect status 307.
     */
    private final static int MAXSCHEMANAMELEN = 128;

    private final static String MESSAGESERVICE = "messageservice";
    private final static String CIRCLE = "circle";

    private static final long serialVersionUID = 5543439091480568328L;

    /**
     * Random 40-character schema created in createCircleTestata. Most single-entry tests use it as
     * both schema and alias, and the query tests use it as the alias for the other schemas.
     */
    private String schemaName;

    /**
     * The initial "key" is overwritten with "testorz" in createCircleTestata before any test runs.
     * Tests put the entry key value under this attribute name, and a put that lacks it is expected
     * to return status 3.
     */
    private String entryKeyName = "key";

    /**
     * Schema and key attribute used by test_putEntries_getentries and by the even-numbered entries
     * of test_putEntries_query_multipleQuery.
     */
    private String schemaName_query;
    private String entryKeyName_query;

    /**
     * Second query schema; test_putEntries_query_multipleQuery sends its odd-numbered entries
     * here, so one putEntries request spans two schemas.
     */
    private String schemaName_query1;
    private String entryKeyName_query1;

    /**
     * Schema with a 50-character name used only by test_putEntry_query. Its forty entries must not
     * be disturbed by other tests, because the query checks assert a total count of exactly 40.
     */
    private String schemaName_query_;
    private String entryKeyName_query_;

    /**
     * Runs once per instance before its tests. It creates four schemas with the circle header,
     * then one more with the message header, and pauses so the tests start against schemas that
     * are already set up.
     */
    @BeforeClass
    public void beforeTestChameleon() throws Exception {

        SIDinfoUtil.checkAreaDBSidInfo(null, 10014L, "PROGRAM_KEY_PLACEHOLDER", 0, 1);

        // Must come before the next line, because schemaName_query and entryKeyName_query_ stay
        // null until createCircleTestata assigns them.
        createCircleTestata();

        // Reuses the name schemaName_query, already created under the circle header, but pairs it
        // with key name "_testorz_" and sends it under the message header. Status 0 is expected
        // here, whereas test_createEntrySchema_error_code expects 300 when the same name is
        // repeated under the same header.
        JsonElement jsonElement = getCreateEntrySchema(schemaName_query, entryKeyName_query_);
        ChameleonResponse response = ChameleonDBApi.createEntrySchema(getChameleonDBHost(), getMessageHeader(), jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response.getResult());
        // Fixed 5.5-second pause after the last schema creation, before TestNG moves on to the
        // test methods.
        waitCache();

    }

    /**
     * Creates four schemas in a row, each with a random name and its own key attribute name, and
     * stores both in fields. An assertion failure stops the method there, so the fields of later
     * schemas stay null and the tests that use them fail.
     */
    public void createCircleTestata() throws UnsupportedEncodingException, Exception {
        OmniHeaderHeader header = getCircleHeader();

        // createTestName is called with 40 here. Elsewhere it is called with MAXSCHEMANAMELEN + 1
        // where a name-too-long status is expected, so its argument acts as the name length.
        schemaName = FileRelayUtil.createTestName(40);
        entryKeyName = "testorz";
        JsonElement jsonElement = getCreateEntrySchema(schemaName, entryKeyName);
        ChameleonResponse response = ChameleonDBApi.createEntrySchema(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response.getResult());

        // Key name "_testorz__" (two trailing underscores) keeps this schema's key attribute
        // distinct from the "_testorz_" used by the next two schemas.
        schemaName_query = FileRelayUtil.createTestName(40);
        entryKeyName_query = "_testorz__";
        jsonElement = getCreateEntrySchema(schemaName_query, entryKeyName_query);
        response = ChameleonDBApi.createEntrySchema(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response.getResult());

        schemaName_query1 = FileRelayUtil.createTestName(40);
        entryKeyName_query1 = "_testorz_";
        jsonElement = getCreateEntrySchema(schemaName_query1, entryKeyName_query1);
        response = ChameleonDBApi.createEntrySchema(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response.getResult());

        // A 50-character name, unlike the 40 used above. It stays under the 128-character limit
        // that MAXSCHEMANAMELEN encodes.
        schemaName_query_ = FileRelayUtil.createTestName(50);
        entryKeyName_query_ = "_testorz_";
        jsonElement = getCreateEntrySchema(schemaName_query_, entryKeyName_query_);
        response = ChameleonDBApi.createEntrySchema(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response.getResult());

    }

    /**
     * Blocks the calling thread for a fixed 5500 ms. No condition is polled.
     */
    public void waitCache() {
        ThreadUtil.sleep(5500);
    }

    /**
     * TestNG factory: TestNG runs the tests of every object in the returned array. The provider
     * builds those objects from getTestCaseType() and this class.
     */
    @Factory
    public Object[] factory() {
        return new ChameleondbProvider<Test_ChameleonDB>(getTestCaseType(), Test_ChameleonDB.class).provideData();
    }

    /**
     * Sends a valid put-entry body through a raw ChameleonDBCleint instead of
     * ChameleonDBApi.putEntry. The only difference is the target header, so the status comes from
     * the target "Test".
     */
    @Test
    public void test_301() throws Exception {
        OmniHeaderHeader header = getCircleHeader();

        EntryBean bean = new EntryBean(schemaName, schemaName);
        HashMap<String, JsonElement> entrymmap = bean.getEntrymmap();
        String testKey = "Test";
        entrymmap.put(entryKeyName, new JsonPrimitive(testKey));

        JsonElement jsonElement = ChameleondbDataUtil.getPutEntry(bean);
        ChameleonDBCleint client = new ChameleonDBCleint();
        client.setSsl(true);
        // Overrides the operation target with "Test". Status 301 is expected, the same code
        // test_updateEntry_error_code expects for an unknown update action.
        header.setX_Omni_Target("Test");
        JsonElement element = client.run(getChameleonDBHost(), header, jsonElement);
        ChameleonResponse response = ChameleonDBApi.getResponse(client, element);

        // ChameleonDBApi.getResponse turns the raw JSON reply from client.run into the same
        // ChameleonResponse used by the other tests.
        Assert.assertEquals(response.getStatus(), String.valueOf(301));
    }

    /**
     * Removes one required top-level field per request and expects a distinct code for each:
     * SchemaName gives 304, AliasSchemaName gives 305 and Entry gives 306. The last request uses a
     * schema that does not exist.
     */
    @Test
    public void test_302_304_305_306() throws Exception {
        OmniHeaderHeader header = getCircleHeader();

        EntryBean bean = new EntryBean(schemaName, schemaName);
        HashMap<String, JsonElement> entrymmap = bean.getEntrymmap();
        String testKey = "Test";
        entrymmap.put(entryKeyName, new JsonPrimitive(testKey));

        JsonElement jsonElement = ChameleondbDataUtil.getPutEntry(bean);
        // remove mutates the object just built. Each case therefore rebuilds the body with
        // getPutEntry, so only one field is missing per request.
        jsonElement.getAsJsonObject().remove("SchemaName");
        ChameleonResponse response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, jsonElement, true);

        Assert.assertEquals(response.getStatus(), String.valueOf(304));

        // Fresh body, so SchemaName is present again and only AliasSchemaName is absent.
        jsonElement = ChameleondbDataUtil.getPutEntry(bean);
        jsonElement.getAsJsonObject().remove("AliasSchemaName");
        response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, jsonElement, true);

        Assert.assertEquals(response.getStatus(), String.valueOf(305));

        jsonElement = ChameleondbDataUtil.getPutEntry(bean);
        jsonElement.getAsJsonObject().remove("Entry");
        response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, jsonElement, true);

        Assert.assertEquals(response.getStatus(), String.valueOf(306));

        // Appending "QQQQQ" names a schema that was never created. Status 5 is expected, the same
        // code returned for a rejected header in test_clientset.
        bean.setSchemaName(schemaName + "QQQQQ");
        jsonElement = ChameleondbDataUtil.getPutEntry(bean);
        response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(5));

    }

    /**
     * Uses the message header against schemaName, which was created with the circle header. Every
     * operation is expected to return 5: put, putEntries, query, multipleQuery, update, delete and
     * get.
     */
    @Test
    public void test_clientset() throws Exception {
        OmniHeaderHeader header = getMessageHeader();

        EntryBean bean = new EntryBean(schemaName, schemaName);
        HashMap<String, JsonElement> entrymmap = bean.getEntrymmap();
        String testKey = "Test";
        entrymmap.put(entryKeyName, new JsonPrimitive(testKey));
        JsonElement jsonElement = ChameleondbDataUtil.getPutEntry(bean);

        // Same body test_301 builds; only the header differs from a normal successful put.
        ChameleonResponse response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, jsonElement, true);

        Assert.assertEquals(response.getStatus(), String.valueOf(5));

        // Four beans with keys "Test0" to "Test3" check that the batch putEntries call gets the
        // same status 5 as a single put.
        ArrayList<EntryBean> list = new ArrayList<EntryBean>();
        for (int i = 0; i < 4; i++) {
            bean = new EntryBean(schemaName, schemaName);
            entrymmap = bean.getEntrymmap();
            entrymmap.put(entryKeyName, new JsonPrimitive(testKey + i));
            list.add(bean);
        }

        jsonElement = ChameleondbDataUtil.getPutEntries(list);
        response = ChameleonDBApi.putEntries(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(5));

        // Schema and alias alone form the query; no limit or offset is set.
        QueryBean query = new QueryBean();
        query.setSchemaName(schemaName);
        query.setAliasSchemaName(schemaName);
        JsonElement queryJsonElement = ChameleondbDataUtil.getQuery(query);
        ChameleonResponse queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, queryJsonElement, true);
        Assert.assertEquals(queryResponse.getStatus(), String.valueOf(5));

        // The query above, wrapped in a one-element list, exercises multipleQuery with the same
        // header.
        ArrayList<QueryBean> multiQueryBeanlist = new ArrayList<QueryBean>();
        multiQueryBeanlist.add(query);
        queryJsonElement = ChameleondbDataUtil.getMultipleQuery(multiQueryBeanlist);
        queryResponse = ChameleonDBApi.multipleQuery(getChameleonDBHost(), header, queryJsonElement, true);
        Assert.assertEquals(queryResponse.getStatus(), String.valueOf(5));

        // update / delete / get

        UpdateEntryBean updateEntryBean = new UpdateEntryBean();
        // Targets key "Test", which the rejected put above could not have stored. Status 5 is
        // expected before any key lookup result matters.
        updateEntryBean.setSchemaName(schemaName);
        updateEntryBean.setAliasSchemaName(schemaName);
        updateEntryBean.setEntryKey(testKey);
        updateEntryBean.setAction("UPDATE");
        JsonElement updateJsonElement = ChameleondbDataUtil.getUpdateEntry(updateEntryBean);

        ChameleonResponse response_updateEntry = ChameleonDBApi.updateEntry(getChameleonDBHost(), header, updateJsonElement, true);
        Assert.assertEquals(response_updateEntry.getStatus(), String.valueOf(5));

        // One get-entry body, holding schema, alias and key, serves both the delete and the get
        // request below.
        JsonElement jsonElement_GetEntry = ChameleondbDataUtil.getEntry(schemaName, schemaName, testKey);

        ChameleonResponse response_deleteEntry = ChameleonDBApi.deleteEntry(getChameleonDBHost(), header, jsonElement_GetEntry, true);
        Assert.assertEquals(response_deleteEntry.getStatus(), String.valueOf(5));

        ChameleonResponse response_getEntry = ChameleonDBApi.getEntry(getChameleonDBHost(), header, jsonElement_GetEntry, true);
        Assert.assertEquals(response_getEntry.getStatus(), String.valueOf(5));
    }

    /**
     * Puts an entry whose key and three attribute values contain non-ASCII text, then reads it
     * back by key and compares the whole Entry object.
     */
    @Test
    public void test_putEntry_getentry() throws Exception {
        OmniHeaderHeader header = getCircleHeader();

        EntryBean bean = new EntryBean(schemaName, schemaName);
        HashMap<String, JsonElement> entrymmap = bean.getEntrymmap();
        String testKey = "Test\u9bc0\u6e2c\u8a66\u9be4";
        entrymmap.put(entryKeyName, new JsonPrimitive(testKey));
        String property = "Orz!!!";
        // Adds attributes "Orz!!!0" to "Orz!!!2", each valued TESTCHINENSE plus its index, beside
        // the key attribute.
        for (int i = 0; i < 3; i++) {
            entrymmap.put(property + i, new JsonPrimitive(TESTCHINENSE + i));
        }
        JsonElement jsonElement = ChameleondbDataUtil.getPutEntry(bean);

        ChameleonResponse response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response.getResult());

        ChameleonResponse response_getEntry = ChameleonDBApi.getEntry(getChameleonDBHost(), header, ChameleondbDataUtil.getEntry(schemaName, schemaName, testKey),
                true);
        Assert.assertEquals(response_getEntry.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response_getEntry.getResult());
        // Gson compares JsonObject members as a map, so the check passes when the server returns
        // the same names and values in any order.
        Assert.assertEquals(response_getEntry.getResult().getAsJsonObject().get("Entry"), jsonElement.getAsJsonObject().get("Entry"));
    }

    /**
     * Sets the clientset header to an unknown value before creating a schema. The expected result
     * depends on isSkipSidProgKeyCheck(): OK_Str when the check is skipped, otherwise status 5.
     */
    @Test
    public void test_clientSetWithIllegalSID() throws Exception {
        OmniHeaderHeader header = getCircleHeader();
        // Changes only the clientset; token, SID and authorization stay as getCircleHeader built
        // them.
        header.setClientset("notExistSID");

        // These locals shadow the fields of the same names, so this test creates and uses its own
        // schema and leaves the shared one alone.
        String schemaName = FileRelayUtil.createTestName(40);
        String entryKeyName = "testEntryName";
        JsonElement jsonElement = getCreateEntrySchema(schemaName, entryKeyName);
        ChameleonResponse response = ChameleonDBApi.createEntrySchema(getChameleonDBHost(), header, jsonElement, true);
        // The expected value is chosen per environment. If isSkipSidProgKeyCheck() is true the
        // server must accept the unknown clientset.
        Assert.assertEquals(response.getStatus(), isSkipSidProgKeyCheck() ? OK_Str : String.valueOf(5));

        // When the creation was rejected there is no schema to write to, so the test ends after
        // the status check.
        if (response.getStatus().equals(String.valueOf(5)))
            return;

        // Waits 6 seconds for the new schema before writing to it, slightly longer than the 5.5
        // seconds waitCache uses.
        Thread.sleep(6000);

        EntryBean bean = new EntryBean(schemaName, schemaName);
        HashMap<String, JsonElement> entrymmap = bean.getEntrymmap();
        String testKey = "Test\u9bc0\u6e2c\u8a66\u9be4";
        entrymmap.put(entryKeyName, new JsonPrimitive(testKey));
        String property = "Orz!!!";
        for (int i = 0; i < 3; i++) {
            entrymmap.put(property + i, new JsonPrimitive("Q _Q" + i));
        }
        jsonElement = ChameleondbDataUtil.getPutEntry(bean);

        response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response.getResult());

        JsonElement jsonElement_GetEntry = ChameleondbDataUtil.getEntry(schemaName, schemaName, testKey);

        ChameleonResponse response_getEntry = ChameleonDBApi.getEntry(getChameleonDBHost(), header, jsonElement_GetEntry, true);
        Assert.assertEquals(response_getEntry.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response_getEntry.getResult());
        Assert.assertNotNull(response_getEntry.getResult());
        // Entry equality shows the unknown clientset did not change what was stored or returned.
        Assert.assertEquals(response_getEntry.getResult().getAsJsonObject().get("Entry"), jsonElement.getAsJsonObject().get("Entry"));
    }

    /**
     * Checks that a second put on the same key replaces the attributes and raises ConcurrencyIndex
     * from 1 to 2.
     */
    @Test
    public void test_putEntry_update() throws Exception {
        OmniHeaderHeader header = getCircleHeader();

        EntryBean bean = new EntryBean(schemaName, schemaName);
        HashMap<String, JsonElement> entrymmap = bean.getEntrymmap();
        // A random key matters here, because the first get expects ConcurrencyIndex 1, which
        // requires the key not to exist yet.
        String testKey = "Test" + FileRelayUtil.createTestName(40);
        entrymmap.put(entryKeyName, new JsonPrimitive(testKey));
        String property = "Orz!!!";
        for (int i = 0; i < 3; i++) {
            entrymmap.put(property + i, new JsonPrimitive("AAA" + i));
        }
        JsonElement jsonElement = ChameleondbDataUtil.getPutEntry(bean);

        ChameleonResponse response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response.getResult());

        JsonElement jsonElement_GetEntry = ChameleondbDataUtil.getEntry(schemaName, schemaName, testKey);

        ChameleonResponse response_getEntry = ChameleonDBApi.getEntry(getChameleonDBHost(), header, jsonElement_GetEntry, true);
        Assert.assertEquals(response_getEntry.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response_getEntry.getResult());
        Assert.assertEquals(response_getEntry.getResult().getAsJsonObject().get("Entry"), jsonElement.getAsJsonObject().get("Entry"));
        // toString on a Gson JsonPrimitive quotes strings, so "1" matches only when the server
        // returns the index as a JSON number.
        Assert.assertEquals(response_getEntry.getResult().getAsJsonObject().get("ConcurrencyIndex").toString(), "1");

        // Same map object as before. Putting the key again leaves it unchanged, and the loop
        // overwrites "Orz!!!0" to "Orz!!!2" from AAA values to BBB values.
        entrymmap = bean.getEntrymmap();
        entrymmap.put(entryKeyName, new JsonPrimitive(testKey));

        for (int i = 0; i < 3; i++) {
            entrymmap.put(property + i, new JsonPrimitive("BBB" + i));
        }
        JsonElement _jsonElement = ChameleondbDataUtil.getPutEntry(bean);
        response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, _jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));

        ChameleonResponse response_getEntry2 = ChameleonDBApi.getEntry(getChameleonDBHost(), header, jsonElement_GetEntry, true);
        Assert.assertEquals(response_getEntry2.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response_getEntry2.getResult());
        // Compared with the second body, so attributes from the first put must have been replaced
        // rather than merged.
        Assert.assertEquals(response_getEntry2.getResult().getAsJsonObject().get("Entry"), _jsonElement.getAsJsonObject().get("Entry"));
        // No setConcurrencyIndex call was made on this bean, and the second put is accepted with
        // the stored index rising to 2.
        Assert.assertEquals(response_getEntry2.getResult().getAsJsonObject().get("ConcurrencyIndex").toString(), "2");
    }

    /**
     * Covers put failures: an over-long alias, an over-long key value, a missing key attribute,
     * and a stale ConcurrencyIndex on an existing entry.
     */
    @Test
    public void test_putEntry_errorcode() throws Exception {
        OmniHeaderHeader header = getCircleHeader();

        // name too long
        EntryBean bean = new EntryBean(schemaName, FileRelayUtil.createTestName(MAXSCHEMANAMELEN + 1));
        // The alias is 129 characters, one past MAXSCHEMANAMELEN, and status 307 is expected even
        // though the schema name itself is valid.
        HashMap<String, JsonElement> entrymmap = bean.getEntrymmap();
        String testKey = "Test" + FileRelayUtil.createTestName(40);
        entrymmap.put(entryKeyName, new JsonPrimitive(testKey));
        String property = "Orz!!!";
        JsonElement jsonElement = ChameleondbDataUtil.getPutEntry(bean);
        ChameleonResponse response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(307));

        // Short random alias, so only the 129-character key value can cause the second 307.
        bean = new EntryBean(schemaName, FileRelayUtil.createTestName(12));
        entrymmap = bean.getEntrymmap();
        // Reuses MAXSCHEMANAMELEN + 1 for the key value, so keys share the same 128-character
        // limit as schema names.
        testKey = FileRelayUtil.createTestName(MAXSCHEMANAMELEN + 1);
        entrymmap.put(entryKeyName, new JsonPrimitive(testKey));
        jsonElement = ChameleondbDataUtil.getPutEntry(bean);
        response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(307));

        // error key
        bean = new EntryBean(schemaName, schemaName);
        entrymmap = bean.getEntrymmap();
        testKey = "Test" + FileRelayUtil.createTestName(40);
        // The value goes under "testorzaaa", so the entry lacks the schema's key attribute
        // "testorz" and status 3 is expected.
        entrymmap.put(entryKeyName + "aaa", new JsonPrimitive(testKey));
        jsonElement = ChameleondbDataUtil.getPutEntry(bean);
        response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(3));

        // Same bean, so the map still holds "testorzaaa" from the previous step. The stored entry
        // and the compared body both carry that extra attribute next to the real key.
        entrymmap = bean.getEntrymmap();
        testKey = "Test" + FileRelayUtil.createTestName(40);
        entrymmap.put(entryKeyName, new JsonPrimitive(testKey));
        // ConcurrencyIndex "2" is sent on a key that does not exist yet. The put succeeds and the
        // get below expects the stored index to be 1, so the value sent on creation is not kept.
        bean.setConcurrencyIndex("2");
        jsonElement = ChameleondbDataUtil.getPutEntry(bean);
        response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response.getResult());

        JsonElement jsonElement_GetEntry = ChameleondbDataUtil.getEntry(schemaName, schemaName, testKey);

        ChameleonResponse response_getEntry = ChameleonDBApi.getEntry(getChameleonDBHost(), header, jsonElement_GetEntry, true);
        Assert.assertEquals(response_getEntry.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response_getEntry.getResult());
        Assert.assertEquals(response_getEntry.getResult().getAsJsonObject().get("Entry"), jsonElement.getAsJsonObject().get("Entry"));
        // Stored index is 1 after creation, which sets up the mismatch in the next put.
        Assert.assertEquals(response_getEntry.getResult().getAsJsonObject().get("ConcurrencyIndex").toString(), "1");

        entrymmap = bean.getEntrymmap();
        entrymmap.put(entryKeyName, new JsonPrimitive(testKey));
        for (int i = 0; i < 3; i++) {
            entrymmap.put(property + i, new JsonPrimitive("BBB" + i));
        }
        bean.setConcurrencyIndex("2");
        JsonElement _jsonElement = ChameleondbDataUtil.getPutEntry(bean);
        response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, _jsonElement, true);
        // Sending index 2 while the stored index is 1 is expected to fail with 312.
        Assert.assertEquals(response.getStatus(), String.valueOf(312));
        ChameleonResponse response_getEntry2 = ChameleonDBApi.getEntry(getChameleonDBHost(), header, jsonElement_GetEntry, true);
        Assert.assertEquals(response_getEntry2.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response_getEntry2.getResult());
        System.out.println(response_getEntry2.getResult().getAsJsonObject().get("Entry"));
        // Compared with the body of the accepted put, not _jsonElement, so the rejected put must
        // have left the attributes and the index of 1 unchanged.
        Assert.assertEquals(response_getEntry2.getResult().getAsJsonObject().get("Entry"), jsonElement.getAsJsonObject().get("Entry"));
        Assert.assertEquals(response_getEntry2.getResult().getAsJsonObject().get("ConcurrencyIndex").toString(), "1");
    }

    /**
     * Stores an entry, then reads it with a bad token (2), a changed authorization (OK_Str or 5),
     * a changed SID (OK_Str or 5) and a key that does not exist (253).
     */
    @Test
    public void test_GetEntry_errorcode() throws Exception {
        OmniHeaderHeader header = getCircleHeader();

        EntryBean bean = new EntryBean(schemaName, schemaName);
        HashMap<String, JsonElement> entrymmap = bean.getEntrymmap();
        String testKey = "Testdata";
        entrymmap.put(entryKeyName, new JsonPrimitive(testKey));
        JsonElement jsonElement = ChameleondbDataUtil.getPutEntry(bean);

        ChameleonResponse response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response.getResult());

        // throw token exception.
        header.setToken("Orz!!");
        // The same get body is used for the token, authorization and SID cases, so only the header
        // varies between them.
        JsonElement jsonElement_GetEntry = ChameleondbDataUtil.getEntry(schemaName, schemaName, testKey);

        ChameleonResponse response_getEntry = ChameleonDBApi.getEntry(getChameleonDBHost(), header, jsonElement_GetEntry, true);
        Assert.assertEquals(response_getEntry.getStatus(), String.valueOf(2));

        // clientset.
        header = getCircleHeader();
        // Builds a valid authorization field, then appends "aa" to its value, so only the
        // authorization differs from a working circle header.
        Field authorization = AuthHeader.getAuthHeader("PROGRAM_KEY_PLACEHOLDER");
        header.setAuthorization(authorization.getValue() + "aa");
        jsonElement_GetEntry = ChameleondbDataUtil.getEntry(schemaName, schemaName, testKey);

        response_getEntry = ChameleonDBApi.getEntry(getChameleonDBHost(), header, jsonElement_GetEntry, true);

        // As in test_clientSetWithIllegalSID, whether the altered header must be rejected with 5
        // depends on isSkipSidProgKeyCheck().
        Assert.assertEquals(response_getEntry.getStatus(), isSkipSidProgKeyCheck() ? OK_Str : String.valueOf(5));

        header = getCircleHeader();
        // A new header is taken first, so the altered authorization from the previous case does
        // not carry over into the SID case.
        header.setSid("HAHA");
        response_getEntry = ChameleonDBApi.getEntry(getChameleonDBHost(), header, jsonElement_GetEntry, true);

        Assert.assertEquals(response_getEntry.getStatus(), isSkipSidProgKeyCheck() ? OK_Str : String.valueOf(5));

        // key not exit.
        header = getCircleHeader();
        // The key "Testdata" is stored above, so appending "aaa" gives a key that was never put,
        // for which 253 is expected.
        jsonElement_GetEntry = ChameleondbDataUtil.getEntry(schemaName, schemaName, testKey + "aaa");

        response_getEntry = ChameleonDBApi.getEntry(getChameleonDBHost(), header, jsonElement_GetEntry, true);
        // 253 is also what test_deleteEntry expects when getting a deleted key, and what the
        // delete and update error tests expect for unknown keys.
        Assert.assertEquals(response_getEntry.getStatus(), String.valueOf(253));
    }

    /**
     * Puts three entries in one putEntries request into schemaName_query, each with five numeric
     * attributes, then fetches all three keys with one getEntries request. Only the status is
     * checked.
     */
    @Test
    public void test_putEntries_getentries() throws Exception {

        OmniHeaderHeader header = getCircleHeader();

        EntryBean bean = null;
        List<String> entryKeyList = new ArrayList<String>();

        int schemaSize = 3;
        int attributeSize = 5;

        ArrayList<EntryBean> list = new ArrayList<EntryBean>();
        // Keys are "entryKey_0" to "entryKey_2". entryKeyList collects them in the same order for
        // the getEntries request.
        for (int i = 0; i < schemaSize; i++) {
            bean = new EntryBean(schemaName_query, schemaName);
            HashMap<String, JsonElement> entrymmap = bean.getEntrymmap();
            entrymmap.put(entryKeyName_query, new JsonPrimitive("entryKey_" + i));
            for (int j = 0; j < attributeSize; j++) {
                entrymmap.put("attribute_" + j, new JsonPrimitive(j));
            }
            list.add(bean);
            entryKeyList.add("entryKey_" + i);
            // The pause runs while the beans are built in memory; the single putEntries request is
            // sent after the loop.
            ThreadUtil.sleep(300);
        }

        JsonElement jsonElement = ChameleondbDataUtil.getPutEntries(list);

        ChameleonResponse response = ChameleonDBApi.putEntries(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response.getResult());

        // The alias schemaName must match what the entries were put with, because getEntries
        // receives the same schema and alias pair.
        ChameleonResponse response_getEntry = ChameleonDBApi.getEntries(getChameleonDBHost(), header,
                ChameleondbDataUtil.getEntries(schemaName_query, schemaName, entryKeyList), true);
        // Only the status is asserted; the returned entries are not compared with the beans.
        Assert.assertEquals(response_getEntry.getStatus(), String.valueOf(0));
    }

    /**
     * Puts forty entries split between two schemas in one batch, then runs queries with different
     * limits and offsets on the first schema and collects them for a multipleQuery request.
     */
    @Test
    public void test_putEntries_query_multipleQuery() throws Exception {
        OmniHeaderHeader header = getCircleHeader();

        EntryBean bean = null;

        String testKey = "Test";

        ArrayList<EntryBean> list = new ArrayList<EntryBean>();
        // Even i goes to schemaName_query with key attribute "_testorz__", odd i to
        // schemaName_query1 with "_testorz_", so each schema receives 20 entries.
        for (int i = 0; i < 40; i++) {
            bean = new EntryBean((i % 2 == 0 ? schemaName_query : schemaName_query1), schemaName);
            HashMap<String, JsonElement> entrymmap = bean.getEntrymmap();
            ThreadUtil.sleep(300);
            entrymmap.put((i % 2 == 0 ? entryKeyName_query : entryKeyName_query1), new JsonPrimitive(testKey + i));
            String property = "Orz!!!";
            for (int ii = 0; ii < 3; ii++) {
                entrymmap.put(property + ii, new JsonPrimitive(ii));
            }
            list.add(bean);
        }

        JsonElement jsonElement = ChameleondbDataUtil.getPutEntries(list);
        ChameleonResponse response = ChameleonDBApi.putEntries(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response.getResult());

        ArrayList<QueryBean> multiQueryBeanlist = new ArrayList<QueryBean>();

        QueryBean query = new QueryBean();
        query.setSchemaName(schemaName_query);
        query.setAliasSchemaName(schemaName);
        JsonElement queryJsonElement = ChameleondbDataUtil.getQuery(query);
        ChameleonResponse queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, queryJsonElement, true);
        Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
        Assert.assertNotNull(queryResponse.getResult());

        // This mutates the QueryBean already sent above. The object added to multiQueryBeanlist
        // therefore carries Limit "5".
        query.setLimit("5");
        queryJsonElement = ChameleondbDataUtil.getQuery(query);
        multiQueryBeanlist.add(query);
        queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, queryJsonElement, true);
        Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
        Assert.assertNotNull(queryResponse.getResult());

        query = new QueryBean();
        query.setSchemaName(schemaName_query);
        query.setAliasSchemaName(schemaName);
        query.setLastEvaluatedEntryNumber("5");
        queryJsonElement = ChameleondbDataUtil.getQuery(query);
        queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, queryJsonElement, true);
        Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
        Assert.assertNotNull(queryResponse.getResult());
        multiQueryBeanlist.add(query);

        query = new QueryBean();
        query.setSchemaName(schemaName_query);
        query.setAliasSchemaName(schemaName);
        query.setLimit("1");
        query.setLastEvaluatedEntryNumber("15");
        queryJsonElement = ChameleondbDataUtil.getQuery(query);
        queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, queryJsonElement, true);
        Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
        Assert.assertNotNull(queryResponse.getResult());
        multiQueryBeanlist.add(query);

        query = new QueryBean();
        query.setSchemaName(schemaName_query);
        query.setAliasSchemaName(schemaName);
        query.setLimit("21");
        queryJsonElement = ChameleondbDataUtil.getQuery(query);
        queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, queryJsonElement, true);
        Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
        Assert.assertNotNull(queryResponse.getResult());
        multiQueryBeanlist.add(query);

        // error test
        query = new QueryBean();
        query.setSchemaName(schemaName_query1);
        query.setAliasSchemaName(schemaName);
        query.setLimit("21");

        multiQueryBeanlist.add(query);

        queryJsonElement = ChameleondbDataUtil.getMultipleQuery(multiQueryBeanlist);

        // multiquery
        queryResponse = ChameleonDBApi.multipleQuery(getChameleonDBHost(), header, queryJsonElement, true);
        Assert.assertTrue(false);
    }

    /**
     * Checks one page of query results against expected beans. The count must equal total, both
     * the entry list and the index list must hold reaturnsize items, and LastEvaluatedEntryNumber
     * must equal offset + reaturnsize. Each returned item i is compared with expected position
     * offset + i. For example, offset 15 with size 1 expects "16" and compares the single result
     * with list.get(15).
     */
    private void checkquery(QueryResultBean result, int total, int reaturnsize, ArrayList<String> checkconcurrencyIndices, ArrayList<EntryBean> list, int offset) {
        Assert.assertEquals(result.getCount(), String.valueOf(total));

        Assert.assertEquals(result.getJsonElement_list().size(), reaturnsize);

        Assert.assertEquals(result.getConcurrencyIndices().size(), reaturnsize);

        // The next offset is the start plus the number returned, e.g. offset 5 with 10 results
        // gives "15".
        Assert.assertEquals(result.getLastEvaluatedEntryNumber(), String.valueOf(offset + reaturnsize));

        int i = 0;
        for (JsonElement element : result.getJsonElement_list()) {
            // The expected Entry is rebuilt from the bean's current map. Callers must therefore
            // update a bean's map whenever they change that entry on the server.
            compareJsonobject(ChameleondbDataUtil.getPutEntry(list.get(offset + i)).getAsJsonObject().get("Entry").getAsJsonObject(), element.getAsJsonObject());
            i++;
        }
        i = 0;

        // A null list skips the index check. The loop reuses i, reset to 0 above.
        if (checkconcurrencyIndices != null)
            for (String index : result.getConcurrencyIndices()) {
                Assert.assertEquals(index, checkconcurrencyIndices.get(offset + i));
                i++;
            }
    }

    /**
     * Compares two JSON objects without regard to member order. It checks that they have the same
     * number of members and that every member of target, printed as name=value, also appears in
     * raw. Because names within an object are unique, equal size plus containment means equal
     * content. A string "0" and a number 0 print differently, so they do not match.
     */
    private void compareJsonobject(JsonObject raw, JsonObject target) {
        String key = " data " + target + " raw " + raw;

        // The value "" is only a marker; a present member maps to a non-null value, which the
        // lookup below relies on.
        HashMap<String, String> data = new HashMap<String, String>();
        Set<Map.Entry<String, JsonElement>> set = raw.entrySet();
        Set<Map.Entry<String, JsonElement>> settarget = target.entrySet();
        // Both objects are printed into the message, so a size mismatch shows both sides.
        Assert.assertEquals(set.size(), settarget.size(), key);

        Iterator<Map.Entry<String, JsonElement>> it = set.iterator();
        // Map.Entry.toString joins the name and the JSON text of the value, e.g. "Orz!!!0=0".
        while (it.hasNext())
            data.put(it.next().toString(), "");

        it = settarget.iterator();
        String nextdata = null;
        while (it.hasNext()) {
            // get returns null for a member of target that raw does not contain, which fails the
            // assertion.
            Assert.assertNotNull((nextdata = data.get(it.next().toString())), nextdata + key);
        }
    }

    /**
     * Builds forty entries in schemaName_query_, updates entries 0 and 1 so their ConcurrencyIndex
     * becomes 2, and then checks default paging, limits, offsets, CreatedTime, EntryKey and
     * LastModified ordering, and descending order against lists that mirror what the server should
     * hold.
     */
    @Test
    public void test_putEntry_query() throws Exception {
        OmniHeaderHeader header = getCircleHeader();

        EntryBean bean = null;

        String testKey = "Test";

        ArrayList<String> index_list = new ArrayList<String>();
        ArrayList<EntryBean> list = new ArrayList<EntryBean>();

        String testKey_update = null;
        String testKey_get = null;
        String testKey_add2times = null;

        String property = "Orz!!!";
        int total = 40;
        // Keys are "Test" followed by StringUtil.fillNum(10, i). The EntryKey-ordered check below
        // expects insertion order, so these keys must sort in insertion order.
        for (int i = 0; i < total; i++) {
            bean = new EntryBean(schemaName_query_, schemaName);
            HashMap<String, JsonElement> entrymmap = bean.getEntrymmap();
            // The assignment inside the call keeps the current key so that indices 0 and 1 can be
            // remembered for the later update and re-put.
            entrymmap.put(entryKeyName_query_, new JsonPrimitive(testKey_add2times = testKey + StringUtil.fillNum(10, i)));
            if (i == 1)
                testKey_get = testKey_add2times;
            if (i == 0)
                testKey_update = testKey_add2times;
            for (int ii = 0; ii < 3; ii++) {
                entrymmap.put(property + ii, new JsonPrimitive(ii));
            }
            list.add(bean);
            // Every new entry is expected to start at ConcurrencyIndex "1".
            index_list.add("1");

        }

        JsonElement jsonElement = null;
        ChameleonResponse response = null;
        // Entries are sent one request at a time in list order, 150 ms apart. The CreatedTime and
        // LastModified checks below expect results in this sequence.
        for (EntryBean row : list) {

            jsonElement = ChameleondbDataUtil.getPutEntry(row);

            response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, jsonElement, true);
            // The pause gives consecutive entries distinct creation times, which the
            // CreatedTime-ordered check compares position by position.
            ThreadUtil.sleep(150);
        }

        {
            // Updates entry 0 with its current index "1" and adds two attributes. The same
            // attributes are added to list.get(0)'s map so checkquery expects them.
            UpdateEntryBean updateEntryBean = new UpdateEntryBean();
            updateEntryBean.setSchemaName(schemaName_query_);
            updateEntryBean.setAliasSchemaName(schemaName);
            updateEntryBean.setEntryKey(testKey_update);
            updateEntryBean.setAction("UPDATE");
            // Matches the index entry 0 got on creation; index_list below records 2 for this entry
            // after the update.
            updateEntryBean.setConcurrencyIndex("1");// modified;

            // will add two new Attribute and value
            HashMap<String, JsonElement> infulencedAttributes = updateEntryBean.getInfulencedAttributes();
            String addProperty = "1qaz@WSX";// new add
            JsonPrimitive addvalue = new JsonPrimitive("!QAZ2wsx");

            infulencedAttributes.put(addProperty, addvalue);
            // The same JsonPrimitive instance goes into the update request and the expected bean,
            // so the comparison in compareJsonobject sees identical text.
            list.get(0).getEntrymmap().put(addProperty, addvalue);

            String addProperty2 = "1qaz@WSX2";// new add
            JsonObject jsonobject = new JsonObject();
            jsonobject.addProperty("#EDC$RFV", "CDE#R");

            infulencedAttributes.put(addProperty2, jsonobject);
            list.get(0).getEntrymmap().put(addProperty2, jsonobject);

            JsonElement updateJsonElement = ChameleondbDataUtil.getUpdateEntry(updateEntryBean);
            ChameleonResponse response_updateEntry = ChameleonDBApi.updateEntry(getChameleonDBHost(), header, updateJsonElement, true);
            Assert.assertEquals(response_updateEntry.getStatus(), String.valueOf(0));
            Assert.assertNotNull(response_updateEntry.getResult());

        }
        {

            // Re-puts entry 1 with new AAA values and index "1". This replaces its attributes and
            // makes it the most recently modified entry after entry 0.
            bean = new EntryBean(schemaName_query_, schemaName);
            // Must equal the stored index (1), otherwise the put would get 312 as in
            // test_putEntry_errorcode.
            bean.setConcurrencyIndex("1");
            HashMap<String, JsonElement> entrymmap = bean.getEntrymmap();
            testKey = testKey_get;
            entrymmap.put(entryKeyName_query_, new JsonPrimitive(testKey));
            property = "Orz!!!";
            for (int i = 0; i < 3; i++) {
                entrymmap.put(property + i, new JsonPrimitive("AAA" + i));
            }
            jsonElement = ChameleondbDataUtil.getPutEntry(bean);

            response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, jsonElement, true);
            Assert.assertEquals(response.getStatus(), String.valueOf(0));

            // The expected bean for entry 1 gets exactly the re-put attributes, because a put
            // replaces attributes rather than merging them.
            list.get(1).getEntrymmap().clear();
            list.get(1).getEntrymmap().putAll(entrymmap);

        }

        // Shallow copy of the list, so later reversals of list do not change this order while the
        // bean objects stay shared. LastModified order is entries 2 to 39, then 0, then 1.
        ArrayList<EntryBean> list_by_modified = (ArrayList<EntryBean>) list.clone();
        list_by_modified.remove(0);
        list_by_modified.remove(0);
        // Entry 0 was updated before entry 1 was re-put, so 0 comes before 1 at the end.
        list_by_modified.add(list.get(0));
        list_by_modified.add(list.get(1));

        {
            // Entries 0 and 1 now have index 2, so the expected list becomes ["2", "2", "1", ...,
            // "1"] with 40 items.
            index_list.remove(0);
            index_list.remove(0);
            index_list.add(0, "2");
            index_list.add(0, "2");
        }

        // Copied before list and index_list are reversed below. Reversing moves the two "2" values
        // to the end, matching entries 0 and 1 at positions 38 and 39 of list_by_modified.
        ArrayList<String> index_list_modified = (ArrayList<String>) index_list.clone();
        // All middle values are "1", so reversing gives exactly the index order for LastModified:
        // 38 ones, then two twos.
        Collections.reverse(index_list_modified);
        {
            QueryBean query = new QueryBean();
            query.setSchemaName(schemaName_query_);
            query.setAliasSchemaName(schemaName);
            JsonElement queryJsonElement = ChameleondbDataUtil.getQuery(query);
            ChameleonResponse queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, queryJsonElement, true);
            Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
            Assert.assertNotNull(queryResponse.getResult());
            QueryResultBean result = ChameleondbResponseUtil.parserQuery(queryResponse.getResult());

            // No limit was set, and 10 results are expected, so 10 is the server's default page
            // size.
            checkquery(result, total, 10, index_list, list, 0);

        }
        {

            QueryBean query = new QueryBean();
            query.setSchemaName(schemaName_query_);
            query.setAliasSchemaName(schemaName);
            query.setLimit("5");
            JsonElement queryJsonElement = ChameleondbDataUtil.getQuery(query);
            ChameleonResponse queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, queryJsonElement, true);
            Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
            Assert.assertNotNull(queryResponse.getResult());
            QueryResultBean result = ChameleondbResponseUtil.parserQuery(queryResponse.getResult());

            // An explicit Limit of 5 overrides the default 10.
            checkquery(result, total, 5, index_list, list, 0);
        }
        {
            QueryBean query = new QueryBean();
            query.setSchemaName(schemaName_query_);
            query.setAliasSchemaName(schemaName);
            query.setLastEvaluatedEntryNumber("5");
            JsonElement queryJsonElement = ChameleondbDataUtil.getQuery(query);
            ChameleonResponse queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, queryJsonElement, true);
            Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
            Assert.assertNotNull(queryResponse.getResult());

            QueryResultBean result = ChameleondbResponseUtil.parserQuery(queryResponse.getResult());

            // Offset 5 without a limit returns the default 10, entries 5 to 14, and
            // LastEvaluatedEntryNumber 15.
            checkquery(result, total, 10, index_list, list, 5);
        }

        {
            QueryBean query = new QueryBean();
            query.setSchemaName(schemaName_query_);
            query.setAliasSchemaName(schemaName);
            query.setLimit("1");
            query.setLastEvaluatedEntryNumber("15");
            JsonElement queryJsonElement = ChameleondbDataUtil.getQuery(query);
            ChameleonResponse queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, queryJsonElement, true);
            Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
            Assert.assertNotNull(queryResponse.getResult());

            QueryResultBean result = ChameleondbResponseUtil.parserQuery(queryResponse.getResult());
            // Offset 15 with limit 1 returns only entry 15, with next offset 16.
            checkquery(result, total, 1, index_list, list, 15);

        }

        {
            QueryBean query = new QueryBean();
            query.setSchemaName(schemaName_query_);
            query.setAliasSchemaName(schemaName);
            query.setLimit("21");
            JsonElement queryJsonElement = ChameleondbDataUtil.getQuery(query);
            ChameleonResponse queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, queryJsonElement, true);
            Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
            Assert.assertNotNull(queryResponse.getResult());

            QueryResultBean result = ChameleondbResponseUtil.parserQuery(queryResponse.getResult());
            // Limit 21 exceeds the default 10 and returns entries 0 to 20.
            checkquery(result, total, 21, index_list, list, 0);

        }

        {
            QueryBean query = new QueryBean();
            query.setSchemaName(schemaName_query_);
            query.setAliasSchemaName(schemaName);
            query.setLimit("41");
            JsonElement queryJsonElement = ChameleondbDataUtil.getQuery(query);
            ChameleonResponse queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, queryJsonElement, true);
            Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
            Assert.assertNotNull(queryResponse.getResult());

            QueryResultBean result = ChameleondbResponseUtil.parserQuery(queryResponse.getResult());
            // Limit 41 is larger than the 40 stored entries, so all 40 come back.
            checkquery(result, total, total, index_list, list, 0);
        }

        {
            QueryBean query = new QueryBean();
            query.setSchemaName(schemaName_query_);
            query.setAliasSchemaName(schemaName);
            query.setLimit("41");
            query.setOrderBy("CreatedTime");
            JsonElement queryJsonElement = ChameleondbDataUtil.getQuery(query);
            ChameleonResponse queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, queryJsonElement, true);
            Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
            Assert.assertNotNull(queryResponse.getResult());

            QueryResultBean result = ChameleondbResponseUtil.parserQuery(queryResponse.getResult());
            // The re-put of entry 1 did not move it in CreatedTime order, because the expected
            // list keeps it at position 1.
            checkquery(result, total, total, index_list, list, 0);

        }
        {
            QueryBean query = new QueryBean();
            query.setSchemaName(schemaName_query_);
            query.setAliasSchemaName(schemaName);
            query.setLimit("41");
            query.setOrderBy("EntryKey");
            JsonElement queryJsonElement = ChameleondbDataUtil.getQuery(query);
            ChameleonResponse queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, queryJsonElement, true);
            Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
            Assert.assertNotNull(queryResponse.getResult());

            QueryResultBean result = ChameleondbResponseUtil.parserQuery(queryResponse.getResult());

            // EntryKey order is expected to match insertion order, which depends on the padded key
            // format built above.
            checkquery(result, total, total, index_list, list, 0);

        }

        {
            // Both lists are reversed in place and stay reversed for the rest of the method.
            // index_list_modified and list_by_modified were copied earlier, so they are not
            // affected.
            Collections.reverse(index_list);
            Collections.reverse(list);
            QueryBean query = new QueryBean();
            query.setSchemaName(schemaName_query_);
            query.setAliasSchemaName(schemaName);
            query.setLimit("41");
            // Descendant is sent as the string "true". The reversed lists give the expected order,
            // from entry 39 down to entry 0.
            query.setDescendant("true");
            JsonElement queryJsonElement = ChameleondbDataUtil.getQuery(query);
            ChameleonResponse queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, queryJsonElement, true);
            Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
            Assert.assertNotNull(queryResponse.getResult());

            QueryResultBean result = ChameleondbResponseUtil.parserQuery(queryResponse.getResult());
            checkquery(result, total, total, index_list, list, 0);
        }

        {

            QueryBean query = new QueryBean();
            query.setSchemaName(schemaName_query_);
            query.setAliasSchemaName(schemaName);
            query.setLimit("41");
            query.setLastEvaluatedEntryNumber("20");
            query.setDescendant("true");
            JsonElement queryJsonElement = ChameleondbDataUtil.getQuery(query);
            ChameleonResponse queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, queryJsonElement, true);
            Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
            Assert.assertNotNull(queryResponse.getResult());

            QueryResultBean result = ChameleondbResponseUtil.parserQuery(queryResponse.getResult());
            // Offset 20 in descending order returns reversed positions 20 to 39, i.e. entries 19
            // down to 0, with next offset 40.
            checkquery(result, total, 20, index_list, list, 20);
        }

        {
            QueryBean query = new QueryBean();
            query.setSchemaName(schemaName_query_);
            query.setAliasSchemaName(schemaName);
            query.setLimit("41");
            query.setOrderBy("LastModified");
            JsonElement queryJsonElement = ChameleondbDataUtil.getQuery(query);
            ChameleonResponse queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, queryJsonElement, true);
            Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
            Assert.assertNotNull(queryResponse.getResult());

            QueryResultBean result = ChameleondbResponseUtil.parserQuery(queryResponse.getResult());

            // Ordered by LastModified, entries 0 and 1 are expected last, with index "2", because
            // they were changed after the other 38 were written.
            checkquery(result, total, total, index_list_modified, list_by_modified, 0);
        }
        {
            // Reversed for the descending query: list_by_modified becomes [1, 0, 39, 38, ..., 2].
            Collections.reverse(index_list_modified);
            Collections.reverse(list_by_modified);
            QueryBean query = new QueryBean();
            query.setSchemaName(schemaName_query_);
            query.setAliasSchemaName(schemaName);
            query.setLimit("30");
            query.setOrderBy("LastModified");
            query.setDescendant("true");
            query.setLastEvaluatedEntryNumber("10");
            JsonElement queryJsonElement = ChameleondbDataUtil.getQuery(query);
            ChameleonResponse queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, queryJsonElement, true);
            Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
            Assert.assertNotNull(queryResponse.getResult());

            QueryResultBean result = ChameleondbResponseUtil.parserQuery(queryResponse.getResult());
            // Offset 10 with limit 30 starts at reversed position 10, which is entry 31, and runs
            // down to entry 2: 30 items, with next offset 40.
            checkquery(result, total, 30, index_list_modified, list_by_modified, 10);
        }

    }

    @Test
    public void test_putEntries_test_update() throws Exception {
        Assert.assertTrue(false);
    }

    @Test
    public void test_multipleQuery_errorcode() throws Exception {
        Assert.assertTrue(false);
    }

    @Test
    public void test_putEntries_query_multipleQuery_error_code() throws Exception {
        Assert.assertTrue(false);
    }

    /**
     * A name of exactly MAXSCHEMANAMELEN characters is expected to be accepted.
     */
    @Test
    public void test_createEntrySchema() throws Exception {

        OmniHeaderHeader header = getCircleHeader();
        JsonElement jsonElement = getCreateEntrySchema(FileRelayUtil.createTestName(MAXSCHEMANAMELEN), "test");

        ChameleonResponse response = ChameleonDBApi.createEntrySchema(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response.getResult());

    }

    /**
     * Covers schema-creation failures: a wrong program key (5), a bad token (2), a wrong clientset
     * (5), a 129-character name (307) and a duplicate name (300).
     */
    @Test
    public void test_createEntrySchema_error_code() throws Exception {

        OmniHeaderHeader header = getCircleHeader();

        // Replaces the first character of the program key with "a" before building the
        // authorization, so the request carries a different key.
        Field authorization = AuthHeader.getAuthHeader("a" + "PROGRAM_KEY_PLACEHOLDER".substring(1));
        header.setAuthorization(authorization.getValue());
        JsonElement jsonElement = getCreateEntrySchema(FileRelayUtil.createTestName(MAXSCHEMANAMELEN), "test");
        ChameleonResponse response = ChameleonDBApi.createEntrySchema(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(5));

        // check token amd auth

        header = getCircleHeader();
        // A new header restores the valid authorization, so only the token differs.
        header.setToken("aaaa");
        response = ChameleonDBApi.createEntrySchema(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(2));

        header = getCircleHeader();
        // Like test_clientSetWithIllegalSID, but this assertion expects 5 without consulting
        // isSkipSidProgKeyCheck().
        header.setClientset("aaa");
        response = ChameleonDBApi.createEntrySchema(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(5));

        header = getCircleHeader();
        // the name length is limit;
        jsonElement = getCreateEntrySchema(FileRelayUtil.createTestName(MAXSCHEMANAMELEN + 1), "test");
        response = ChameleonDBApi.createEntrySchema(getChameleonDBHost(), header, jsonElement, true);
        // The server message is passed as the assertion message, so a different status shows what
        // the server said.
        Assert.assertEquals(response.getStatus(), String.valueOf(307), response.getMessage());

        String testschemaName = null;
        // The assignment keeps the generated name so the next request can repeat it.
        jsonElement = getCreateEntrySchema(testschemaName = FileRelayUtil.createTestName(50), entryKeyName);
        response = ChameleonDBApi.createEntrySchema(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response.getResult());

        // test same schemaname test
        jsonElement = getCreateEntrySchema(testschemaName, entryKeyName);
        response = ChameleonDBApi.createEntrySchema(getChameleonDBHost(), header, jsonElement, true);
        // Repeating the name under the same header is expected to fail with 300.
        // beforeTestChameleon expects a repeat under the message header to succeed.
        Assert.assertEquals(response.getStatus(), String.valueOf(300));

    }

    /**
     * Put, get, delete and get again. The final get must report 253, the code for a key that is
     * not stored.
     */
    @Test
    public void test_deleteEntry() throws Exception {

        OmniHeaderHeader header = getCircleHeader();

        EntryBean bean = new EntryBean(schemaName, schemaName);
        HashMap<String, JsonElement> entrymmap = bean.getEntrymmap();
        String testKey = "Test";
        entrymmap.put(entryKeyName, new JsonPrimitive(testKey));
        JsonElement jsonElement = ChameleondbDataUtil.getPutEntry(bean);
        ChameleonResponse response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response.getResult());

        JsonElement jsonElement_GetEntry = ChameleondbDataUtil.getEntry(schemaName, schemaName, testKey);

        ChameleonResponse response_getEntry = ChameleonDBApi.getEntry(getChameleonDBHost(), header, jsonElement_GetEntry, true);
        Assert.assertEquals(response_getEntry.getStatus(), String.valueOf(0));

        // Delete takes the same body as get: schema, alias and key.
        ChameleonResponse response_deleteEntry = ChameleonDBApi.deleteEntry(getChameleonDBHost(), header, jsonElement_GetEntry, true);
        Assert.assertEquals(response_deleteEntry.getStatus(), String.valueOf(0));

        response_getEntry = ChameleonDBApi.getEntry(getChameleonDBHost(), header, jsonElement_GetEntry, true);
        Assert.assertEquals(response_getEntry.getStatus(), String.valueOf(253));
    }

    /**
     * Deleting a random key that was never stored is expected to give 253, and deleting with a
     * null key gives 3.
     */
    @Test
    public void test_deleteEntry_error_code() throws Exception {

        OmniHeaderHeader header = getCircleHeader();

        EntryBean bean = new EntryBean(schemaName, schemaName);
        String testKey = "Test" + FileRelayUtil.createTestName(40);

        // The 40-character random suffix keeps this key distinct from the keys the other tests put
        // into schemaName.
        JsonElement jsonElement_GetEntry = ChameleondbDataUtil.getEntry(schemaName, schemaName, testKey);
        ChameleonResponse response_deleteEntry = ChameleonDBApi.deleteEntry(getChameleonDBHost(), header, jsonElement_GetEntry, true);
        Assert.assertEquals(response_deleteEntry.getStatus(), String.valueOf(253));

        // null key
        jsonElement_GetEntry = ChameleondbDataUtil.getEntry(schemaName, schemaName, null);
        response_deleteEntry = ChameleonDBApi.deleteEntry(getChameleonDBHost(), header, jsonElement_GetEntry, true);
        // 3 matches the code a put returns when the key attribute is missing.
        Assert.assertEquals(response_deleteEntry.getStatus(), String.valueOf(3));
    }

    /**
     * Runs the update and delete scenario without touching the key attribute.
     */
    @Test
    public void test_updateEntry() throws Exception {
        testUpdate(false);
    };

    /**
     * Runs the same scenario but also tries to overwrite and then delete the key attribute. The
     * same final assertions must still hold, so the key is expected to survive both.
     */
    @Test
    public void test_updateEntry_test_skipped() throws Exception {
        testUpdate(true);
    }

    /**
     * Puts an entry with three numeric attributes, applies an UPDATE that changes one attribute
     * and adds two, checks the result, then applies a DELETE on those three names and checks that
     * they are gone while the key remains. When addkey is true, both requests also name the key
     * attribute.
     */
    private void testUpdate(boolean addkey) throws UnsupportedEncodingException, Exception {
        OmniHeaderHeader header = getCircleHeader();
        EntryBean bean = new EntryBean(schemaName, schemaName);
        HashMap<String, JsonElement> entrymmap = bean.getEntrymmap();
        String testKey = "Test" + TESTCHINENSE;
        entrymmap.put(entryKeyName, new JsonPrimitive(testKey));
        String property = "Orz!!!";
        String updateproperty = null;
        for (int i = 0; i < 3; i++) {
            // After the loop, updateproperty holds the last name, "Orz!!!2"; it is the attribute
            // the UPDATE replaces.
            entrymmap.put(updateproperty = (property + i), new JsonPrimitive(i));
        }
        JsonElement jsonElement = ChameleondbDataUtil.getPutEntry(bean);

        ChameleonResponse response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response.getResult());
        JsonElement jsonElement_GetEntry = ChameleondbDataUtil.getEntry(schemaName, schemaName, testKey);

        ChameleonResponse response_getEntry = ChameleonDBApi.getEntry(getChameleonDBHost(), header, jsonElement_GetEntry, true);
        Assert.assertEquals(response_getEntry.getStatus(), String.valueOf(0));
        Assert.assertEquals(response_getEntry.getResult().getAsJsonObject().get("Entry"), jsonElement.getAsJsonObject().get("Entry"));

        UpdateEntryBean updateEntryBean = new UpdateEntryBean();
        updateEntryBean.setSchemaName(schemaName);
        updateEntryBean.setAliasSchemaName(schemaName);
        updateEntryBean.setEntryKey(testKey);
        updateEntryBean.setAction("UPDATE");
        // will add two new Attribute and value
        HashMap<String, JsonElement> infulencedAttributes = updateEntryBean.getInfulencedAttributes();
        // New string value for "Orz!!!2", which replaces the numeric 2 put earlier.
        JsonPrimitive updatepropertyvalue = new JsonPrimitive("12345678" + TESTCHINENSE);
        infulencedAttributes.put(updateproperty, updatepropertyvalue);
        String addProperty = "1qaz@WSX";// new add
        JsonPrimitive addvalue = new JsonPrimitive("!QAZ2wsx");
        infulencedAttributes.put(addProperty, addvalue);

        String addProperty2 = "1qaz@WSX2";// new add
        JsonObject jsonobject = new JsonObject();
        jsonobject.addProperty("#EDC$RFV", "CDE#R");
        // A nested JSON object as a value, so the update must store object-valued attributes as
        // well as primitives.
        infulencedAttributes.put(addProperty2, jsonobject);
        // try to update the key = value;
        if (addkey)
            infulencedAttributes.put(entryKeyName, jsonobject);

        // With addkey true, this request also carries an object for the key attribute; the
        // assertions below expect the stored key to stay the original string.
        JsonElement updateJsonElement = ChameleondbDataUtil.getUpdateEntry(updateEntryBean);
        ChameleonResponse response_updateEntry = ChameleonDBApi.updateEntry(getChameleonDBHost(), header, updateJsonElement, true);
        Assert.assertEquals(response_updateEntry.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response_updateEntry.getResult());

        // get entry by Key;
        JsonElement element = ChameleondbDataUtil.getEntry(schemaName, schemaName, testKey);
        ChameleonResponse chameleonResponse = ChameleonDBApi.getEntry(getChameleonDBHost(), header, element, true);
        Assert.assertEquals(chameleonResponse.getStatus(), String.valueOf(0));
        Assert.assertNotNull(chameleonResponse.getResult());

        // Reads the updated entry by key and examines its members directly instead of comparing
        // whole objects.
        JsonElement entry = chameleonResponse.getResult().getAsJsonObject().get("Entry");
        JsonObject object = entry.getAsJsonObject();
        Set set = object.entrySet();

        // Expects 1 key + 3 original attributes + 2 added = 6 members. This holds with or without
        // addkey, because the key attribute already exists and must keep its value.
        Assert.assertEquals(set.size(), 6);
        JsonElement addProperty2JsonElement = object.get(addProperty2);
        Assert.assertEquals(addProperty2JsonElement, jsonobject);
        JsonElement updatepropertyJsonElement = object.get(updateproperty);
        Assert.assertEquals(updatepropertyJsonElement, updatepropertyvalue);

        // The key is expected to be the original string even when the update tried to set it to an
        // object.
        JsonElement updatepropertyJsonElementkey = object.get(entryKeyName);
        Assert.assertEquals(updatepropertyJsonElementkey, new JsonPrimitive(testKey));

        // delete value;
        updateEntryBean = new UpdateEntryBean();
        updateEntryBean.setSchemaName(schemaName);
        updateEntryBean.setAliasSchemaName(schemaName);
        updateEntryBean.setEntryKey(testKey);
        updateEntryBean.setAction("DELETE");
        // DELETE takes only attribute names, held in a separate list from the name-to-value map
        // that UPDATE uses.
        ArrayList<String> infulencedAttributeslist = updateEntryBean.getInfulencedAttributeslist();
        infulencedAttributeslist.add(updateproperty);
        infulencedAttributeslist.add(addProperty);
        infulencedAttributeslist.add(addProperty2);
        // delete key for check true;
        if (addkey)
            infulencedAttributeslist.add(entryKeyName);

        // Removes "Orz!!!2" and the two added attributes, and with addkey also names the key. The
        // expected outcome is the same for both cases.
        updateJsonElement = ChameleondbDataUtil.getUpdateEntry(updateEntryBean);
        response_updateEntry = ChameleonDBApi.updateEntry(getChameleonDBHost(), header, updateJsonElement, true);
        Assert.assertEquals(response_updateEntry.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response_updateEntry.getResult());

        chameleonResponse = ChameleonDBApi.getEntry(getChameleonDBHost(), header, element, true);
        Assert.assertEquals(chameleonResponse.getStatus(), String.valueOf(0));
        Assert.assertNotNull(chameleonResponse.getResult());

        // Reads the entry again after the DELETE.
        entry = chameleonResponse.getResult().getAsJsonObject().get("Entry");
        object = entry.getAsJsonObject();
        {
            Assert.assertNull(object.get(updateproperty));
            Assert.assertNull(object.get(addProperty));
            Assert.assertNull(object.get(addProperty2));
        }
        // still have key;
        updatepropertyJsonElementkey = object.get(entryKeyName);
        Assert.assertEquals(updatepropertyJsonElementkey, new JsonPrimitive(testKey));

    }

    /**
     * An unknown action is expected to give 301 and an UPDATE on a missing key 253. No test here
     * puts the key "aaaa" into schemaName.
     */
    @Test
    public void test_updateEntry_error_code() throws Exception {
        OmniHeaderHeader header = getCircleHeader();
        // No attributes are added to this bean; the status depends only on the action and the key.
        UpdateEntryBean updateEntryBean = new UpdateEntryBean();
        updateEntryBean.setSchemaName(schemaName);
        updateEntryBean.setAliasSchemaName(schemaName);
        updateEntryBean.setEntryKey("aaaa");
        updateEntryBean.setAction("UPDATEAAA");

        JsonElement updateJsonElement = ChameleondbDataUtil.getUpdateEntry(updateEntryBean);
        ChameleonResponse response_updateEntry = ChameleonDBApi.updateEntry(getChameleonDBHost(), header, updateJsonElement, true);

        // error action
        Assert.assertEquals(response_updateEntry.getStatus(), String.valueOf(301));

        // not exit key;
        updateEntryBean.setAction("UPDATE");
        // The body is rebuilt because the action was changed on the bean after the first body was
        // made.
        updateJsonElement = ChameleondbDataUtil.getUpdateEntry(updateEntryBean);

        response_updateEntry = ChameleonDBApi.updateEntry(getChameleonDBHost(), header, updateJsonElement, true);
        // With a valid action, the missing key is reported with the same 253 that get and delete
        // use.
        Assert.assertEquals(response_updateEntry.getStatus(), String.valueOf(253));
    }

}
