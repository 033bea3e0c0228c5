/*
 * Integration tests for a ChameleonDB service, run through ChameleonDBApi calls against
 * getChameleonDBHost(). The @BeforeClass step creates two entry schemas under the circle header
 * and a third under the message header. It stores the first two generated names in entrySchema_1
 * and entrySchema_2 and records each one's key attribute name in schemaKeyMap. Each @Test builds
 * request JSON with EntryBean, QueryBean or UpdateEntryBean, sends it, and checks the returned
 * status string, and often the returned Entry or ConcurrencyIndex. Most tests read the shared
 * fields and map, so they rely on beforeTestChameleon having completed. Several expectations
 * depend on isSkipSidProgKeyCheck().
 */
package com.zallenor.test.chameleondb;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.chameleonDB.EntryBean;
import com.zallenor.qed.bean.chameleonDB.QueryBean;
import com.zallenor.qed.bean.chameleonDB.UpdateEntryBean;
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
import com.zallenor.test.chameleondb.util.ChameleondbDataUtil;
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
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

/**
 * Expected statuses are built with String.valueOf or taken from OK_Str, so
 * ChameleonResponse.getStatus() is always compared as a decimal string such as "0", never as a
 * number.
 */
@TestDescription(testname = "Directdownload")
@TestCaseType(name = "directdownload", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_ChameleonDB_tmp
        extends ChameleondbBase implements ChameleonDBConstant
{

    /**
     * Mixed ASCII and non-ASCII text, written as escapes. It is used in entry keys and attribute
     * values, so puts and gets must round-trip characters outside ASCII. Tests append a digit to
     * it or put other text in front of it.
     */
    private static final String TESTCHINENSE = "a\u9bc0\u6e2c\u8a66\u9be4\u5803\u4e28\u5586a";
    /**
     * Longest name length the tests expect the service to accept: createTestName(MAXSCHEMANAMELEN)
     * must create a schema with status 0. A length of MAXSCHEMANAMELEN+1, i.e. 129, is expected to
     * give 307 for a schema name, for the second EntryBean argument and for an entry key value.
     */
    private static final int    MAXSCHEMANAMELEN = 128;
    private static final long serialVersionUID = 5543439091480568328L;

    /**
     * Both are assigned only in createCircleTestData; the tests read them and never reassign them.
     */
    private String     entrySchema_1;
    private String     entrySchema_2;

    //schema name - entryKey name
    private Map<String, String> schemaKeyMap = new HashMap<String, String>();

    /**
     * insert required db data
     *
     * @throws Exception
     */
    @BeforeClass
    public void beforeTestChameleon() throws Exception
    {
        // Runs before any schema creation request is sent, so an exception here fails the
        // @BeforeClass step and TestNG skips the class's tests.
        SIDinfoUtil.checkAreaDBSidInfo(null, 10014L, "PROGRAM_KEY_PLACEHOLDER",0,1);

        // Fills entrySchema_1, entrySchema_2 and schemaKeyMap, which most tests depend on.
        createCircleTestData();
    }

    /**
     * Creates the shared schemas and asserts that each creation returns status "0" with a non-null
     * result. A failed assertion throws, so schemaKeyMap gets an entry only for a schema that was
     * created. The third schema uses the message header, and its name is neither kept nor used
     * later.
     */
    public void createCircleTestData() throws UnsupportedEncodingException, Exception
    {
        OmniHeaderHeader header = getCircleHeader();
        String entryKeyName = null;

        // The S1_ and S2_ prefixes keep the two schema names apart even though both suffixes come
        // from createTestName.
        entrySchema_1 = "S1_" + FileRelayUtil.createTestName(40);
        entryKeyName = "S1_entryKey";
        // The key literal passed here must stay equal to entryKeyName. The request uses the
        // literal, but schemaKeyMap stores entryKeyName, and the tests take the key attribute name
        // from the map.
        JsonElement jsonElement = getCreateEntrySchema(entrySchema_1, "S1_entryKey");
        ChameleonResponse response = ChameleonDBApi.createEntrySchema(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response.getResult());
        schemaKeyMap.put(entrySchema_1, entryKeyName);

        entrySchema_2 = "S2_" + FileRelayUtil.createTestName(50);
        entryKeyName = "S2_entryKey";
        jsonElement = getCreateEntrySchema(entrySchema_2, "S2_entryKey");
        response = ChameleonDBApi.createEntrySchema(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response.getResult());
        schemaKeyMap.put(entrySchema_2, entryKeyName);

        // This schema is created through getMessageHeader(). test_clientset later uses that header
        // against entrySchema_1, which was created with the circle header, and expects status 5
        // for every call.
        response = ChameleonDBApi.createEntrySchema(getChameleonDBHost(), getMessageHeader(), getCreateEntrySchema(FileRelayUtil.createTestName(20), "messageEntryKey"), true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response.getResult());

        // Pauses 5.5 seconds after all three schemas exist, before control returns to TestNG and
        // the tests start writing entries.
        ThreadUtil.sleep(5500L);
    }

    /**
     * TestNG builds the test instances from the array that ChameleondbProvider.provideData()
     * returns for getTestCaseType() and this class.
     */
    @Factory
    public Object[] factory()
    {
        return new ChameleondbProvider<Test_ChameleonDB_tmp>(getTestCaseType(), Test_ChameleonDB_tmp.class).provideData();
    }

    /**
     * Builds a valid put for entrySchema_1 and changes only X_Omni_Target on the circle header, to
     * "Test"; the expected status is 301. The request goes through ChameleonDBCleint.run instead
     * of ChameleonDBApi.putEntry. ChameleonDBApi.getResponse then turns the raw JsonElement reply
     * into a ChameleonResponse.
     */
    @Test()
    public void test_301() throws Exception
    {
        OmniHeaderHeader header = getCircleHeader();

        EntryBean bean = new EntryBean(entrySchema_1);
        HashMap<String, JsonElement> entrymmap = bean.getEntrymmap();

        // The key attribute name comes from schemaKeyMap, so the entry carries S1_entryKey with
        // the value "Test_hahaha".
        entrymmap.put(schemaKeyMap.get(entrySchema_1), new JsonPrimitive("Test_"+"hahaha"));

        ChameleonDBCleint client = new ChameleonDBCleint();
        client.setSsl(true);

        header.setX_Omni_Target("Test");
        JsonElement element = client.run(getChameleonDBHost(), header, bean.getPutEntry());
        ChameleonResponse response = ChameleonDBApi.getResponse(client, element);
        Assert.assertEquals(response.getStatus(), String.valueOf(301));
    }


    /**
     * Checks the status returned when one top-level member is missing from a put request. Removing
     * SchemaName gives 304, AliasSchemaName gives 305 and Entry gives 306. A complete request
     * naming an unknown schema gives 5. Each case removes one member from the JSON returned by a
     * new getPutEntry() call on the same bean.
     */
    @Test()
    public void test_302_304_305_306() throws Exception
    {
        OmniHeaderHeader header = getCircleHeader();
        JsonElement jsonElement = null;

        EntryBean bean = new EntryBean(entrySchema_1);
        HashMap<String, JsonElement> entrymmap = bean.getEntrymmap();

        String testKey = "Test";
        entrymmap.put(schemaKeyMap.get(entrySchema_1), new JsonPrimitive(testKey));
        jsonElement = bean.getPutEntry();
        //SchemaName
        jsonElement.getAsJsonObject().remove("SchemaName");
        ChameleonResponse response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(304));

        //AliasSchemaName
        jsonElement = bean.getPutEntry();
        jsonElement.getAsJsonObject().remove("AliasSchemaName");
        response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(305));

        //Entry
        jsonElement = bean.getPutEntry();
        jsonElement.getAsJsonObject().remove("Entry");
        response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(306));

        // entrySchema_1 with "QQQQQ" appended names no schema created in beforeTestChameleon, so
        // the complete request is expected to fail with status 5 instead of a missing-member code.
        bean.setSchemaName(entrySchema_1+"QQQQQ");
        response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, bean.getPutEntry(), true);
        Assert.assertEquals(response.getStatus(), String.valueOf(5));
    }


    /**
     * Sends requests for entrySchema_1 with getMessageHeader() instead of the circle header. Each
     * of seven calls is expected to return status 5: putEntry, putEntries, query, multipleQuery,
     * updateEntry, deleteEntry and getEntry. No result is checked for any of them.
     */
    @Test()
    public void test_clientset() throws Exception
    {
        OmniHeaderHeader header = getMessageHeader();

        EntryBean bean = new EntryBean(entrySchema_1);
        HashMap<String, JsonElement> entrymmap = bean.getEntrymmap();

        String testKey = "Test";
        entrymmap.put(entrySchema_1, new JsonPrimitive(testKey));
        ChameleonResponse response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, bean.getPutEntry(), true);
        Assert.assertEquals(response.getStatus(), String.valueOf(5));

        ArrayList<EntryBean> list = new ArrayList<EntryBean>();
        // Builds four beans for putEntries with values Test0 to Test3. After the loop, bean refers
        // to the last one, which the deleteEntry and getEntry calls below reuse.
        for(int i = 0; i < 4 ; ++i)
        {
            bean = new EntryBean(entrySchema_1);
            entrymmap = bean.getEntrymmap();
            entrymmap.put(entrySchema_1, new JsonPrimitive(testKey+i));
            list.add(bean);
        }
        response = ChameleonDBApi.putEntries(getChameleonDBHost(), header, getPutEntries(list), true);
        Assert.assertEquals(response.getStatus(), String.valueOf(5));

        QueryBean query = new QueryBean(entrySchema_1);
        ChameleonResponse queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, query.getQuery(), true);
        Assert.assertEquals(queryResponse.getStatus(), String.valueOf(5));

        ArrayList<QueryBean> multiQueryBeanlist = new ArrayList<QueryBean>();
        multiQueryBeanlist.add(query);
        // getMultipleQuery wraps the single QueryBean sent above in a one-element list.
        queryResponse = ChameleonDBApi.multipleQuery(getChameleonDBHost(), header, getMultipleQuery(multiQueryBeanlist), true);
        Assert.assertEquals(queryResponse.getStatus(), String.valueOf(5));

        // The update names entry key "Test" with action UPDATE and adds nothing to
        // getInfulencedAttributes().
        UpdateEntryBean updateEntryBean = new UpdateEntryBean(entrySchema_1);
        updateEntryBean.setEntryKey(testKey);
        updateEntryBean.setAction("UPDATE");
        ChameleonResponse response_updateEntry = ChameleonDBApi.updateEntry(getChameleonDBHost(), header, updateEntryBean.getUpdateEntry(), true);
        Assert.assertEquals(response_updateEntry.getStatus(), String.valueOf(5));

        ChameleonResponse response_deleteEntry = ChameleonDBApi.deleteEntry(getChameleonDBHost(), header, bean.getPutEntry(), true);
        Assert.assertEquals(response_deleteEntry.getStatus(), String.valueOf(5));

        ChameleonResponse response_getEntry = ChameleonDBApi.getEntry(getChameleonDBHost(), header, bean.getPutEntry(), true);
        Assert.assertEquals(response_getEntry.getStatus(), String.valueOf(5));
    }

    /**
     * Round trip: puts an entry with a non-ASCII key and three Orz!!! properties holding
     * TESTCHINENSE plus 0, 1 and 2, then reads it back by key. The returned Entry must equal the
     * Entry of the put request. Gson compares JsonObject by its members, so the key attribute and
     * all three properties must come back with identical values.
     */
    @Test()
    public void test_putEntry_getentry() throws Exception
    {
        OmniHeaderHeader header = getCircleHeader();

        EntryBean bean = new EntryBean(entrySchema_1);
        HashMap<String, JsonElement> entrymmap = bean.getEntrymmap();

        String testKey = "Test\u9bc0\u6e2c\u8a66\u9be4";
        entrymmap.put(schemaKeyMap.get(entrySchema_1), new JsonPrimitive(testKey));

        String property = "Orz!!!";
        for(int i = 0; i < 3 ;++ i)
        {
            entrymmap.put(property+i, new JsonPrimitive(TESTCHINENSE+i));
        }

        // Only status and content are asserted, not ConcurrencyIndex. test_putEntry_update is
        // different: it needs a key that is new.
        ChameleonResponse response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, bean.getPutEntry(), true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response.getResult());

        // entrySchema_1 is passed for both schema arguments, followed by the key. The key must
        // match the one put, since test_GetEntry_errorcode expects 253 for a key that was never
        // stored.
        ChameleonResponse response_getEntry = ChameleonDBApi.getEntry(getChameleonDBHost(), header, getEntrySchema(entrySchema_1, entrySchema_1, testKey), true);
        Assert.assertEquals(response_getEntry.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response_getEntry.getResult());
        Assert.assertEquals(response_getEntry.getResult().getAsJsonObject().get("Entry"), bean.getPutEntry().getAsJsonObject().get("Entry"));
    }


    /**
     * Use a client set with a not existing SID. Creating the entry schema returns OK(0) when the
     * SID/program key check is skipped, otherwise error code 5.
     *
     * @throws Exception
     */
    @Test
    public void test_clientSetWithIllegalSID() throws Exception
    {
        // The literal given to setClientset is expected to be an SID the service does not know.
        final String illSID = "notExistSID";

        OmniHeaderHeader header = getCircleHeader();
        header.setClientset(illSID);

        String schemaName = FileRelayUtil.createTestName(40);
        String entryKeyName = "testEntryName";
        JsonElement jsonElement = getCreateEntrySchema(schemaName, entryKeyName);
        ChameleonResponse response = ChameleonDBApi.createEntrySchema(getChameleonDBHost(), header, jsonElement, true);
        // With the SID/program key check skipped, creation is expected to succeed with OK_Str;
        // otherwise the expected status is 5.
        Assert.assertEquals(response.getStatus(), isSkipSidProgKeyCheck()? OK_Str: String.valueOf(5));

        // Stops here when creation was refused. The put and get below run only when the schema was
        // created, and only after a 6 second pause that follows the creation.
        if(response.getStatus().equals(String.valueOf(5))) return;

        // wait 6 seconds
        Thread.sleep(6000l);

        EntryBean bean = new EntryBean(schemaName);
        HashMap<String, JsonElement> entrymmap = bean.getEntrymmap();

        String testKey = "Test\u9bc0\u6e2c\u8a66\u9be4";
        // The key attribute is the entryKeyName passed to getCreateEntrySchema for this test's own
        // schema, not a name from schemaKeyMap.
        entrymmap.put(entryKeyName, new JsonPrimitive(testKey));

        String property = "Orz!!!";
        for(int i = 0; i < 3 ;++ i)
        {
            entrymmap.put(property+i, new JsonPrimitive("Q _Q"+i));
        }

        response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, bean.getPutEntry(), true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response.getResult());

        // ChameleondbDataUtil.getEntry builds the get request from the same three arguments used
        // with getEntrySchema elsewhere: the schema name twice, then the key.
        JsonElement jsonElement_GetEntry = ChameleondbDataUtil.getEntry(schemaName, schemaName, testKey);
        ChameleonResponse response_getEntry = ChameleonDBApi.getEntry(getChameleonDBHost(), header, jsonElement_GetEntry, true);
        Assert.assertEquals(response_getEntry.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response_getEntry.getResult());
        Assert.assertNotNull(response_getEntry.getResult());
        // The header carrying the unknown clientset is used for both the put and the get, so both
        // calls must accept it while the check is skipped.
        Assert.assertEquals(response_getEntry.getResult().getAsJsonObject().get("Entry"), bean.getPutEntry().getAsJsonObject().get("Entry"));
    }

    /**
     * Checks that ConcurrencyIndex counts accepted puts of one key. The first put creates the
     * entry with index 1. A second put of the same key with new property values, and with no
     * concurrency index set, replaces the Entry and raises the index to 2.
     */
    @Test()
    public void test_putEntry_update() throws Exception
    {
        OmniHeaderHeader header = getCircleHeader();

        EntryBean bean = new EntryBean(entrySchema_1);
        HashMap<String, JsonElement> entrymmap = bean.getEntrymmap();
        // The first get expects index 1, so this key must be absent from entrySchema_1 when the
        // test starts. It is built from a generated name, not a fixed string.
        String testKey = "Test" + FileRelayUtil.createTestName(40);;
        entrymmap.put(schemaKeyMap.get(entrySchema_1), new JsonPrimitive(testKey));

        String property = "Orz!!!";
        for(int i = 0; i < 3 ;++ i)
        {
            entrymmap.put(property+i, new JsonPrimitive("AAA"+i));
        }

        ChameleonResponse response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, bean.getPutEntry(), true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response.getResult());

        ChameleonResponse response_getEntry = ChameleonDBApi.getEntry(getChameleonDBHost(), header, getEntrySchema(entrySchema_1, entrySchema_1, testKey), true);
        Assert.assertEquals(response_getEntry.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response_getEntry.getResult());
        Assert.assertEquals(response_getEntry.getResult().getAsJsonObject().get("Entry"), bean.getPutEntry().getAsJsonObject().get("Entry"));
        // Gson's toString() writes a string primitive with its quotes, so the comparisons with "1"
        // and "2" hold only when ConcurrencyIndex comes back as a JSON number.
        Assert.assertEquals(response_getEntry.getResult().getAsJsonObject().get("ConcurrencyIndex").toString(), "1");

        //overwrite property
        entrymmap = bean.getEntrymmap();
        // The key is written again with the same value, and the three Orz!!! values change from
        // AAA0..AAA2 to BBB0..BBB2 on the same bean. The second put therefore targets the same
        // entry, and the get expects the bean's new Entry.
        entrymmap.put(schemaKeyMap.get(entrySchema_1), new JsonPrimitive(testKey));

        for(int i = 0; i < 3 ;++ i)
        {
            entrymmap.put(property+i, new JsonPrimitive("BBB"+i));
        }

        response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, bean.getPutEntry(), true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));

        ChameleonResponse response_getEntry2 = ChameleonDBApi.getEntry(getChameleonDBHost(), header, getEntrySchema(entrySchema_1, entrySchema_1, testKey), true);
        Assert.assertEquals(response_getEntry2.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response_getEntry2.getResult());
        Assert.assertEquals(response_getEntry2.getResult().getAsJsonObject().get("Entry"), bean.getPutEntry().getAsJsonObject().get("Entry"));
        Assert.assertEquals(response_getEntry2.getResult().getAsJsonObject().get("ConcurrencyIndex").toString(), "2");
    }


    /**
     * Covers putEntry errors and concurrency checks. A second EntryBean argument or an entry key
     * made with createTestName(MAXSCHEMANAMELEN+1) gives 307. A key attribute with an unknown name
     * gives 3. A ConcurrencyIndex sent for a key not yet stored is accepted, and the stored index
     * starts at 1. A later put sending 2 against that stored 1 gives 312 and leaves the Entry and
     * index unchanged.
     */
    @Test()
    public void test_putEntry_errorcode() throws Exception
    {
        OmniHeaderHeader header = getCircleHeader();

        EntryBean bean = new EntryBean(entrySchema_1, FileRelayUtil.createTestName(MAXSCHEMANAMELEN+1));
        HashMap<String, JsonElement> entrymmap = bean.getEntrymmap();
        String testKey = "Test" + FileRelayUtil.createTestName(40);
        entrymmap.put(schemaKeyMap.get(entrySchema_1), new JsonPrimitive(testKey));

        String property = "Orz!!!";
        ChameleonResponse response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, bean.getPutEntry(), true);
        Assert.assertEquals(response.getStatus(), String.valueOf(307));

        // The second argument now comes from createTestName(12), so the 307 expected here is tied
        // to the over-long entry key value.
        bean = new EntryBean(entrySchema_1, FileRelayUtil.createTestName(12));
        entrymmap = bean.getEntrymmap();
        testKey = FileRelayUtil.createTestName(MAXSCHEMANAMELEN+1);
        entrymmap.put(schemaKeyMap.get(entrySchema_1), new JsonPrimitive(testKey));

        response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, bean.getPutEntry(), true);
        Assert.assertEquals(response.getStatus(), String.valueOf(307));

        //unknown key attribute name
        bean = new EntryBean(entrySchema_1);
        entrymmap = bean.getEntrymmap();
        testKey = "Test" + FileRelayUtil.createTestName(40);;
        // Appending "aaa" to the key attribute name leaves the entry without S1_entryKey, and the
        // service is expected to answer 3.
        entrymmap.put(schemaKeyMap.get(entrySchema_1)+"aaa", new JsonPrimitive(testKey));

        response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, bean.getPutEntry(), true);
        Assert.assertEquals(response.getStatus(), String.valueOf(3));

        // The same bean is reused, and the real key attribute is added with a new generated value.
        entrymmap = bean.getEntrymmap();
        testKey = "Test" + FileRelayUtil.createTestName(40);;
        entrymmap.put(schemaKeyMap.get(entrySchema_1), new JsonPrimitive(testKey));

        //before put, set conrrencyindex to 2 (not exist)
        bean.setConcurrencyIndex("2");
        // The key has not been stored before, so this put with ConcurrencyIndex "2" is expected to
        // succeed. The get below shows the stored index as 1 even though 2 was sent.
        response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, bean.getPutEntry(), true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response.getResult());

        ChameleonResponse response_getEntry = ChameleonDBApi.getEntry(getChameleonDBHost(), header, getEntrySchema(entrySchema_1, entrySchema_1, testKey), true);
        Assert.assertEquals(response_getEntry.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response_getEntry.getResult());
        Assert.assertEquals(response_getEntry.getResult().getAsJsonObject().get("Entry"), bean.getPutEntry().getAsJsonObject().get("Entry"));
        // Captured before the bean's map changes below. The final get must still return this Entry
        // after the rejected put.
        JsonElement orinEntry = bean.getPutEntry().getAsJsonObject().get("Entry");
        Assert.assertEquals(response_getEntry.getResult().getAsJsonObject().get("ConcurrencyIndex").toString(), "1");

        entrymmap = bean.getEntrymmap();
        entrymmap.put(schemaKeyMap.get(entrySchema_1), new JsonPrimitive(testKey));
        for(int i = 0; i < 3 ;++ i)
        {
            entrymmap.put(property+i, new JsonPrimitive("BBB"+i));
        }

        //before put, set conrrencyindex to 2 (not exist)
        bean.setConcurrencyIndex("2");
        // The stored index is 1 and the request carries 2, so the put is expected to fail with
        // 312. The following get expects the Entry captured earlier and index 1, showing that
        // nothing was written.
        response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, bean.getPutEntry(), true);
        Assert.assertEquals(response.getStatus(), String.valueOf(312));

        ChameleonResponse response_getEntry2 = ChameleonDBApi.getEntry(getChameleonDBHost(), header, getEntrySchema(entrySchema_1, entrySchema_1, testKey), true);
        Assert.assertEquals(response_getEntry2.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response_getEntry2.getResult());
        Assert.assertEquals(response_getEntry2.getResult().getAsJsonObject().get("Entry"), orinEntry);
        Assert.assertEquals(response_getEntry2.getResult().getAsJsonObject().get("ConcurrencyIndex").toString(), "1");
    }

    /**
     * Puts entry "Testdata", then reads it back with one header field altered per case. A bad
     * token gives 2. An Authorization value with "aa" appended, and SID "HAHA", each give 5 unless
     * the SID/program key check is skipped. A valid header with the unknown key "Testdataaaa"
     * gives 253.
     */
    @Test()
    public void test_GetEntry_errorcode() throws Exception
    {
        OmniHeaderHeader header = getCircleHeader();

        EntryBean bean = new EntryBean(entrySchema_1);
        HashMap<String, JsonElement> entrymmap = bean.getEntrymmap();

        String testKey = "Testdata";
        entrymmap.put(schemaKeyMap.get(entrySchema_1), new JsonPrimitive(testKey));
        ChameleonResponse response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, bean.getPutEntry(), true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response.getResult());

        header.setToken("Orz!!");
        ChameleonResponse response_getEntry = ChameleonDBApi.getEntry(getChameleonDBHost(), header, getEntrySchema(entrySchema_1, entrySchema_1, testKey), true);
        Assert.assertEquals(response_getEntry.getStatus(), String.valueOf(2));

        // The header is fetched again before each case, and only one field of it is changed.
        header = getCircleHeader();
        // AuthHeader.getAuthHeader returns a Field holding the Authorization value for the given
        // program key, and "aa" is appended to that value.
        Field authorization = AuthHeader.getAuthHeader( "PROGRAM_KEY_PLACEHOLDER");
        header.setAuthorization(authorization.getValue()+"aa");
        response_getEntry = ChameleonDBApi.getEntry(getChameleonDBHost(), header, getEntrySchema(entrySchema_1, entrySchema_1, testKey), true);
        Assert.assertEquals(response_getEntry.getStatus(), isSkipSidProgKeyCheck()? OK_Str: String.valueOf(5));

        header = getCircleHeader();
        header.setSid("HAHA");
        response_getEntry = ChameleonDBApi.getEntry(getChameleonDBHost(), header, getEntrySchema(entrySchema_1, entrySchema_1, testKey), true);
        Assert.assertEquals(response_getEntry.getStatus(), isSkipSidProgKeyCheck()? OK_Str: String.valueOf(5));

        header = getCircleHeader();
        response_getEntry = ChameleonDBApi.getEntry(getChameleonDBHost(), header, getEntrySchema(entrySchema_1, entrySchema_1, testKey+"aaa"), true);
        Assert.assertEquals(response_getEntry.getStatus(), String.valueOf(253));
    }


    /**
     * Puts three entries in one putEntries call and reads them back with one getEntries call. Each
     * bean is built with both entrySchema_1 and entrySchema_2. Keys entryKey_0 to entryKey_2 go
     * under S1_entryKey, and every entry also holds attribute_0 to attribute_4 with the integer
     * values 0 to 4. Only the statuses are asserted.
     */
    @Test()
    public void test_putEntries_getentries() throws Exception
    {
        OmniHeaderHeader header = getCircleHeader();
        EntryBean bean = null;
        List<String> entryKeyList = new ArrayList<String>();

        final int schemaSize = 3;
        final int attributeSize = 5;

        ArrayList<EntryBean> list = new ArrayList<EntryBean>();
        for(int i = 0; i < schemaSize ; ++i)
        {
            bean = new EntryBean(entrySchema_1, entrySchema_2);
            HashMap<String, JsonElement> entrymmap = bean.getEntrymmap();

            entrymmap.put(schemaKeyMap.get(entrySchema_1), new JsonPrimitive("entryKey_"+i));
            for(int j = 0; j<attributeSize; ++j)
            {
                entrymmap.put("attribute_" + j, new JsonPrimitive(j));
            }
            list.add(bean);
            // entryKeyList collects the same key strings written into the beans, in the same
            // order, for the getEntries request.
            entryKeyList.add("entryKey_"+i);
            ThreadUtil.sleep(300L);
        }

        ChameleonResponse response = ChameleonDBApi.putEntries(getChameleonDBHost(), header, getPutEntries(list), true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response.getResult());

        ChameleonResponse response_getEntry = ChameleonDBApi.getEntries(getChameleonDBHost(), header, ChameleondbDataUtil.getEntries(entrySchema_1, entrySchema_2, entryKeyList), true);
        Assert.assertEquals(response_getEntry.getStatus(), String.valueOf(0));
    }


    /**
     * Writes four entries, Test0 to Test3, through putEntries with beans built from entrySchema_1
     * twice. It then runs single queries with various limit and LastEvaluatedEntryNumber settings,
     * expecting status 0 and a result each time. The QueryBean objects are collected in
     * multiQueryBeanlist along the way.
     */
    @Test()
    public void test_putEntries_query_multipleQuery() throws Exception
    {
        OmniHeaderHeader header = getCircleHeader();
        EntryBean bean = null;
        String testKey = "Test";

        ArrayList<EntryBean> list = new ArrayList<EntryBean>();
        for(int i = 0; i < 4 ; ++i)
        {
            bean = new EntryBean(entrySchema_1, entrySchema_1);
            HashMap<String, JsonElement> entrymmap = bean.getEntrymmap();
            ThreadUtil.sleep(300L);
            entrymmap.put(schemaKeyMap.get(entrySchema_1), new JsonPrimitive(testKey+i));

            String property = "Orz!!!";
            for( int ii = 0; ii < 3 ; ii++)
            {
                entrymmap.put(property+ii, new JsonPrimitive(ii));
            }

            list.add(bean);
        }
        ChameleonResponse response = ChameleonDBApi.putEntries(getChameleonDBHost(), header, getPutEntries(list), true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response.getResult());

        ArrayList<QueryBean> multiQueryBeanlist = new ArrayList<QueryBean>();
        QueryBean query = new QueryBean(entrySchema_1, entrySchema_1);
        ChameleonResponse queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, query.getQuery(), true);
        Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
        Assert.assertNotNull(queryResponse.getResult());

        // setLimit changes the QueryBean that was just sent. That same object is then added to
        // multiQueryBeanlist, so the list holds it with limit 5.
        query.setLimit("5");
        multiQueryBeanlist.add(query);
        queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, query.getQuery(), true);
        Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
        Assert.assertNotNull(queryResponse.getResult());

        query = new QueryBean(entrySchema_1, entrySchema_1);
        query.setLastEvaluatedEntryNumber("5");
        queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, query.getQuery(), true);
        Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
        Assert.assertNotNull(queryResponse.getResult());

        multiQueryBeanlist.add(query);
        query = new QueryBean(entrySchema_1, entrySchema_1);
        query.setLimit("1");
        query.setLastEvaluatedEntryNumber("15");
        queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, query.getQuery(), true);
        Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
        Assert.assertNotNull(queryResponse.getResult());

        multiQueryBeanlist.add(query);
        query = new QueryBean(entrySchema_1, entrySchema_1);
        query.setLimit("21");
        queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, query.getQuery(), true);
        Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
        Assert.assertNotNull(queryResponse.getResult());

        multiQueryBeanlist.add(query);
        query = new QueryBean(entrySchema_1, entrySchema_1);
        query.setLimit("21");
        multiQueryBeanlist.add(query);
        queryResponse = ChameleonDBApi.multipleQuery(getChameleonDBHost(), header, getMultipleQuery(multiQueryBeanlist), true);
        Assert.assertTrue(false);

    }

    /**
     * Puts 40 entries one by one, changes entry 0 through updateEntry and entry 1 through a second
     * put, then checks query paging and ordering. list holds the expected bean for each position
     * and index_list the expected ConcurrencyIndex. In these checkquery calls, the third argument
     * tracks the page size expected and the last tracks the LastEvaluatedEntryNumber set on the
     * query.
     */
    @Test()
    public void test_putEntry_query() throws Exception
    {
        OmniHeaderHeader header = getCircleHeader();
        EntryBean bean = null;
        String testKey = "Test";

        ArrayList<String> index_list = new ArrayList<String>();
        ArrayList<EntryBean> list = new ArrayList<EntryBean>();
        String updatekey = null;
        String putkey = null;
        String key = null;
        String property = "Orz!!!";
        // total serves as the entry count and as the number of results expected when the limit
        // exceeds it.
        int total = 40;
        for(int i = 0; i < total ; ++i)
        {
            bean = new EntryBean(entrySchema_1, entrySchema_2);
            HashMap<String, JsonElement> entrymmap = bean.getEntrymmap();
            // The assignment keeps the key in key, with fillNum(10, i) supplying the numeric part.
            // The EntryKey-ordered query below expects entries in i order, so these keys must sort
            // that way.
            entrymmap.put(schemaKeyMap.get(entrySchema_1), new JsonPrimitive(key = (testKey+StringUtil.fillNum(10, i))));
            // Remembers the keys of entry 1, which is re-put later, and entry 0, which is updated
            // later.
            if(i == 1)
            {
                putkey = key;
            }

            if(i == 0)
            {
                updatekey = key;
            }


            for( int ii = 0; ii < 3 ; ii++)
            {
                entrymmap.put(property+ii, new JsonPrimitive(ii));
            }

            list.add(bean);
            // Every entry starts with an expected ConcurrencyIndex of "1"; the two entries changed
            // later get "2" in index_list.
            index_list.add("1");
        }

        ChameleonResponse response = null;
        JsonElement jsonElement = null;
        // The writes are separated by 150 ms each, and the CreatedTime-ordered query below expects
        // exactly list order.
        for(EntryBean row: list)
        {
            response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, row.getPutEntry(), true);
            ThreadUtil.sleep(150L);
        }

        // Updates entry 0 with ConcurrencyIndex "1", which matches its stored index, adding one
        // string attribute and one object attribute. The same two values go into list.get(0), so
        // the expected bean matches the stored entry after the update.
        UpdateEntryBean updateEntryBean = new UpdateEntryBean(entrySchema_1, entrySchema_2);
        updateEntryBean.setEntryKey(updatekey);
        updateEntryBean.setAction("UPDATE");
        updateEntryBean.setConcurrencyIndex("1");
        HashMap<String, JsonElement> infulencedAttributes = updateEntryBean.getInfulencedAttributes();
        String addProperty = "1qaz@WSX";
        JsonPrimitive addvalue = new JsonPrimitive("!QAZ2wsx");
        infulencedAttributes.put(addProperty, addvalue);
        list.get(0).getEntrymmap().put(addProperty, addvalue);

        String addProperty2 = "1qaz@WSX2";
        JsonObject jsonobject = new JsonObject();
        jsonobject.addProperty("#EDC$RFV", "CDE#R");
        infulencedAttributes.put(addProperty2, jsonobject);
        list.get(0).getEntrymmap().put(addProperty2, jsonobject);

        ChameleonResponse response_updateEntry = ChameleonDBApi.updateEntry(getChameleonDBHost(), header, updateEntryBean.getUpdateEntry(), true);
        Assert.assertEquals(response_updateEntry.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response_updateEntry.getResult());

        // Re-puts entry 1 with ConcurrencyIndex "1" and AAA values. Its map then replaces
        // list.get(1)'s content, so the expected bean holds exactly what was written.
        bean = new EntryBean(entrySchema_1, entrySchema_2);
        bean.setConcurrencyIndex("1");//overwrite property
        HashMap<String, JsonElement> entrymmap = bean.getEntrymmap();
        testKey = putkey;
        entrymmap.put(schemaKeyMap.get(entrySchema_1), new JsonPrimitive(testKey));

        property = "Orz!!!";
        for(int i = 0; i < 3 ;++ i)
        {
            entrymmap.put(property+i, new JsonPrimitive("AAA"+i));
        }

        response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, bean.getPutEntry(), true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));

        // clear() followed by putAll copies the new content into the bean already held in list, so
        // list keeps its order and its bean objects.
        list.get(1).getEntrymmap().clear();
        list.get(1).getEntrymmap().putAll(entrymmap);


        // list_by_modified is the expected LastModified order: entries 2 to 39 in put order, then
        // entry 0 (updated first), then entry 1 (re-put after it). clone() gives a separate
        // ArrayList holding the same beans, so reversing list later does not reorder this one.
        ArrayList<EntryBean> list_by_modified = (ArrayList<EntryBean>) list.clone();
        list_by_modified.remove(0);
        list_by_modified.remove(0);
        list_by_modified.add(list.get(0));
        list_by_modified.add(list.get(1));

        // index_list becomes "2","2" followed by 38 "1"s, matching list. For example, position 0
        // is entry 0, which was changed once and now has index 2.
        index_list.remove(0);
        index_list.remove(0);
        index_list.add(0, "2");
        index_list.add(0, "2");

        // The reversed copy holds 38 "1"s and then "2","2", matching list_by_modified.
        ArrayList<String> index_list_modified = (ArrayList<String>) index_list.clone();
        Collections.reverse(index_list_modified);

        // test_query without orderBy
        QueryBean query = new QueryBean(entrySchema_1, entrySchema_2);
        // With neither orderBy nor limit, the first page is expected to hold 10 entries in list
        // order, starting at offset 0.
        ChameleonResponse queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, query.getQuery(), true);
        Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
        Assert.assertNotNull(queryResponse.getResult());
        checkquery(parserQuery(queryResponse.getResult()), total,  10, index_list, list, 0);

        //test_limit
        query.setLimit("5");
        queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, query.getQuery(), true);
        Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
        Assert.assertNotNull(queryResponse.getResult());
        checkquery(parserQuery(queryResponse.getResult()), total, 5, index_list, list, 0);

        //test_startkey
        query = new QueryBean(entrySchema_1, entrySchema_2);
        // A new QueryBean with LastEvaluatedEntryNumber 5 and no limit expects the default 10
        // entries starting at position 5.
        query.setLastEvaluatedEntryNumber("5");
        queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, query.getQuery(), true);
        Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
        Assert.assertNotNull(queryResponse.getResult());
        checkquery(parserQuery(queryResponse.getResult()), total, 10, index_list, list, 5);

        //test_startkey_limit
        query.setLimit("1");
        // Reuses the previous query, changing its LastEvaluatedEntryNumber from 5 to 15 and adding
        // limit 1, so one entry at position 15 is expected.
        query.setLastEvaluatedEntryNumber("15");
        queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, query.getQuery(), true);
        Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
        Assert.assertNotNull(queryResponse.getResult());
        checkquery(parserQuery(queryResponse.getResult()), total, 1, index_list, list, 15);

        //test_max_limit
        query = new QueryBean(entrySchema_1, entrySchema_2);
        query.setLimit("21");
        queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, query.getQuery(), true);
        Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
        Assert.assertNotNull(queryResponse.getResult());
        checkquery(parserQuery(queryResponse.getResult()), total, 21, index_list, list, 0);

        //test_max_limit_greater
        query = new QueryBean(entrySchema_1, entrySchema_2);
        // Limit 41 is one more than the 40 entries stored, so all 40 are expected.
        query.setLimit("41");
        queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, query.getQuery(), true);
        Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
        Assert.assertNotNull(queryResponse.getResult());
        checkquery(parserQuery(queryResponse.getResult()), total, total, index_list, list, 0);

        // test_query orderby CreatedTime
        query = new QueryBean(entrySchema_1, entrySchema_2);
        query.setLimit("41");
        // Ordering by CreatedTime or by EntryKey both expect the original put order, with the
        // changed content of entries 0 and 1.
        query.setOrderBy("CreatedTime");
        queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, query.getQuery(), true);
        Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
        Assert.assertNotNull(queryResponse.getResult());
        checkquery(parserQuery(queryResponse.getResult()), total, total, index_list, list, 0);

        // test_query orderby EntryKey
        query = new QueryBean(entrySchema_1, entrySchema_2);
        query.setLimit("41");
        query.setOrderBy("EntryKey");
        queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, query.getQuery(), true);
        Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
        Assert.assertNotNull(queryResponse.getResult());
        checkquery(parserQuery(queryResponse.getResult()), total, total, index_list, list, 0);

        // test_query Descendant
        Collections.reverse(index_list);
        // list and index_list were reversed in place just above, so this case and the next expect
        // newest-first order. list_by_modified and index_list_modified are separate lists and keep
        // their own order.
        Collections.reverse(list);
        query = new QueryBean(entrySchema_1, entrySchema_2);
        query.setLimit("41");
        query.setDescendant("true");
        queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, query.getQuery(), true);
        Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
        Assert.assertNotNull(queryResponse.getResult());
        checkquery(parserQuery(queryResponse.getResult()), total, total, index_list, list, 0);

        // test_startkey Descendant
        query = new QueryBean(entrySchema_1, entrySchema_2);
        query.setLimit("41");
        // Descending from position 20 with limit 41 leaves 40 minus 20, i.e. 20 entries.
        query.setLastEvaluatedEntryNumber("20");
        query.setDescendant("true");
        queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, query.getQuery(), true);
        Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
        Assert.assertNotNull(queryResponse.getResult());
        checkquery(parserQuery(queryResponse.getResult()), total, 20, index_list, list, 20);

        // test_query orderby LastModified
        query = new QueryBean(entrySchema_1, entrySchema_2);
        query.setLimit("41");
        // Ascending LastModified order expects list_by_modified with index_list_modified: the 38
        // unchanged entries, then entry 0, then entry 1.
        query.setOrderBy("LastModified");
        queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, query.getQuery(), true);
        Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
        Assert.assertNotNull(queryResponse.getResult());
        checkquery(parserQuery(queryResponse.getResult()), total, total, index_list_modified, list_by_modified, 0);

        // test_query Descendant orderby LastModified
        Collections.reverse(index_list_modified);
        // Both modified lists were reversed in place before this case, so entry 1 comes first.
        // With offset 10 and limit 30, positions 10 to 39 are expected, exactly 30 entries.
        Collections.reverse(list_by_modified);
        query = new QueryBean(entrySchema_1, entrySchema_2);
        query.setLimit("30");
        query.setOrderBy("LastModified");
        query.setDescendant("true");
        query.setLastEvaluatedEntryNumber("10");
        queryResponse = ChameleonDBApi.query(getChameleonDBHost(), header, query.getQuery(), true);
        Assert.assertEquals(queryResponse.getStatus(), String.valueOf(0));
        Assert.assertNotNull(queryResponse.getResult());
        checkquery(parserQuery(queryResponse.getResult()), total, 30, index_list_modified, list_by_modified, 10);
    }

    @Test(enabled = false)
    public void test_putEntries_test_update() throws Exception
    {
        Assert.assertTrue(false);
    }

    @Test(enabled = false)
    public void test_multipleQuery_errorcode() throws Exception
    {
        Assert.assertTrue(false);
    }

    @Test(enabled = false)
    public void test_putEntries_query_multipleQuery_error_code() throws Exception
    {
        Assert.assertTrue(false);
    }


    /**
     * A schema name generated with MAXSCHEMANAMELEN (128) is expected to be accepted with status 0
     * and a result.
     */
    @Test()
    public void test_createEntrySchema() throws Exception
    {
        OmniHeaderHeader header = getCircleHeader();
        JsonElement jsonElement = getCreateEntrySchema(FileRelayUtil.createTestName(MAXSCHEMANAMELEN), "test");
        ChameleonResponse response = ChameleonDBApi.createEntrySchema(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response.getResult());
    }


    /**
     * Covers createEntrySchema errors. An Authorization built from an altered program key gives 5,
     * token "aaaa" gives 2, and clientset "aaa" gives 5, here with no isSkipSidProgKeyCheck
     * branch. A name from createTestName(MAXSCHEMANAMELEN+1) gives 307. A new schema that reuses
     * S1_entryKey as its key attribute then succeeds, and creating it again with the same name
     * gives 300.
     */
    @Test()
    public void test_createEntrySchema_error_code() throws Exception
    {
        OmniHeaderHeader header = getCircleHeader();
        // The first character of the program key is replaced by 'a'. If the key already started
        // with 'a', the Authorization value would be unchanged.
        Field authorization = AuthHeader.getAuthHeader( "a"+"PROGRAM_KEY_PLACEHOLDER".substring(1));
        header.setAuthorization(authorization.getValue());
        JsonElement jsonElement = getCreateEntrySchema(FileRelayUtil.createTestName(MAXSCHEMANAMELEN), "test");
        ChameleonResponse response = ChameleonDBApi.createEntrySchema(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(5));

        header = getCircleHeader();
        header.setToken("aaaa");
        response = ChameleonDBApi.createEntrySchema(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(2));

        header = getCircleHeader();
        header.setClientset("aaa");
        response = ChameleonDBApi.createEntrySchema(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(5));

        header = getCircleHeader();
        jsonElement = getCreateEntrySchema(FileRelayUtil.createTestName(MAXSCHEMANAMELEN+1), "test");
        response = ChameleonDBApi.createEntrySchema(getChameleonDBHost(), header, jsonElement, true);
        // The response message is passed as the assertion message, so a failure shows the
        // service's own text.
        Assert.assertEquals(response.getStatus(), String.valueOf(307), response.getMessage());


        String  testschemaName = null;
        //defined KeyAttributes
        jsonElement = getCreateEntrySchema(testschemaName = FileRelayUtil.createTestName(50), schemaKeyMap.get(entrySchema_1));
        response = ChameleonDBApi.createEntrySchema(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response.getResult());

        // Uses the same name and key attribute as the schema just created, so this is a duplicate
        // creation and is expected to give 300.
        jsonElement = getCreateEntrySchema(testschemaName, schemaKeyMap.get(entrySchema_1));
        response = ChameleonDBApi.createEntrySchema(getChameleonDBHost(), header, jsonElement, true);
        Assert.assertEquals(response.getStatus(), String.valueOf(300));
    }

    /**
     * Full lifecycle of key "Test": put, get with status 0, delete with status 0, then a get of
     * the same key expected to give 253, the status for a key that is not stored.
     */
    @Test()
    public void test_deleteEntry() throws Exception
    {
        OmniHeaderHeader header = getCircleHeader();
        EntryBean bean = new EntryBean(entrySchema_1);
        HashMap<String, JsonElement> entrymmap = bean.getEntrymmap();

        String testKey = "Test";
        entrymmap.put(schemaKeyMap.get(entrySchema_1), new JsonPrimitive(testKey));

        ChameleonResponse response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, bean.getPutEntry(), true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response.getResult());

        ChameleonResponse response_getEntry = ChameleonDBApi.getEntry(getChameleonDBHost(), header, getEntrySchema(entrySchema_1, entrySchema_1, testKey), true);
        Assert.assertEquals(response_getEntry.getStatus(), String.valueOf(0));

        ChameleonResponse response_deleteEntry = ChameleonDBApi.deleteEntry(getChameleonDBHost(), header, getEntrySchema(entrySchema_1, entrySchema_1, testKey), true);
        Assert.assertEquals(response_deleteEntry.getStatus(), String.valueOf(0));

        response_getEntry = ChameleonDBApi.getEntry(getChameleonDBHost(), header, getEntrySchema(entrySchema_1, entrySchema_1, testKey), true);
        Assert.assertEquals(response_getEntry.getStatus(), String.valueOf(253));
    }

    /**
     * Deleting a generated key that was never put is expected to give 253, and deleting with a
     * null key gives 3.
     */
    @Test()
    public void test_deleteEntry_error_code() throws Exception
    {
        OmniHeaderHeader header = getCircleHeader();

        new EntryBean(entrySchema_1);
        String testKey = "Test" + FileRelayUtil.createTestName(40);
        ChameleonResponse response_deleteEntry = ChameleonDBApi.deleteEntry(getChameleonDBHost(), header, getEntrySchema(entrySchema_1, entrySchema_1, testKey), true);
        Assert.assertEquals(response_deleteEntry.getStatus(), String.valueOf(253));

        response_deleteEntry = ChameleonDBApi.deleteEntry(getChameleonDBHost(), header, getEntrySchema(entrySchema_1, entrySchema_1, null), true);
        Assert.assertEquals(response_deleteEntry.getStatus(), String.valueOf(3));
    }

    /**
     * Runs the update and delete flow without naming the key attribute in either request.
     */
    @Test()
    public void test_updateEntry() throws Exception
    {
        testUpdate(false);
    }

    /**
     * Same flow as test_updateEntry, but the UPDATE and DELETE requests also name the key
     * attribute. The checks still expect the key value to stay as it was put.
     */
    @Test()
    public void test_updateEntry_test_skipped() throws Exception
    {
        testUpdate(true);
    }

    /**
     * Puts an entry with three Orz!!! properties, then sends an UPDATE that changes one of them
     * and adds two attributes, then a DELETE of those three names. The stored Entry is checked
     * after each step. When addkey is true, the key attribute is also named in both requests, with
     * an object value in the UPDATE.
     */
    private void testUpdate(boolean addkey) throws UnsupportedEncodingException, Exception {
        OmniHeaderHeader header = getCircleHeader();
        EntryBean bean = new EntryBean(entrySchema_1);
        HashMap<String, JsonElement> entrymmap = bean.getEntrymmap();

        String testKey = "Test" + TESTCHINENSE;
        entrymmap.put(schemaKeyMap.get(entrySchema_1), new JsonPrimitive(testKey));

        String property = "Orz!!!";
        String updateproperty = null;
        // updateproperty ends as the last name the loop writes, "Orz!!!2"; UPDATE later overwrites
        // it and DELETE removes it.
        for (int i = 0; i < 3; ++i) {
            entrymmap.put(updateproperty = property + i, new JsonPrimitive(i));
        }

        ChameleonResponse response = ChameleonDBApi.putEntry(getChameleonDBHost(), header, bean.getPutEntry(), true);
        Assert.assertEquals(response.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response.getResult());

        ChameleonResponse response_getEntry = ChameleonDBApi.getEntry(getChameleonDBHost(), header, getEntrySchema(entrySchema_1, entrySchema_1, testKey), true);
        Assert.assertEquals(response_getEntry.getStatus(), String.valueOf(0));
        Assert.assertEquals(response_getEntry.getResult().getAsJsonObject().get("Entry"), bean.getPutEntry().getAsJsonObject().get("Entry"));

        // The UPDATE bean names entrySchema_1 only and sets no ConcurrencyIndex; the key value
        // selects the entry put above.
        UpdateEntryBean updateEntryBean = new UpdateEntryBean(entrySchema_1);
        updateEntryBean.setEntryKey(testKey);
        updateEntryBean.setAction("UPDATE");

        HashMap<String, JsonElement> infulencedAttributes = updateEntryBean.getInfulencedAttributes();
        JsonPrimitive updatepropertyvalue = new JsonPrimitive("12345678"+TESTCHINENSE);
        infulencedAttributes.put(updateproperty, updatepropertyvalue);
        String addProperty = "1qaz@WSX";
        infulencedAttributes.put(addProperty, new JsonPrimitive("!QAZ2wsx"));

        String addProperty2 = "1qaz@WSX2";
        JsonObject jsonobject = new JsonObject();
        jsonobject.addProperty("#EDC$RFV", "CDE#R");
        infulencedAttributes.put(addProperty2, jsonobject);

        // With addkey, the key attribute is given the JsonObject also used for addProperty2
        // instead of its string value.
        if(addkey){
            infulencedAttributes.put(schemaKeyMap.get(entrySchema_1), jsonobject);
        }

        ChameleonResponse response_updateEntry = ChameleonDBApi.updateEntry(getChameleonDBHost(), header, updateEntryBean.getUpdateEntry(), true);
        Assert.assertEquals(response_updateEntry.getStatus(), String.valueOf(0));
        Assert.assertNotNull(response_updateEntry.getResult());

        ChameleonResponse chameleonResponse = ChameleonDBApi.getEntry(getChameleonDBHost(), header, getEntrySchema(entrySchema_1, entrySchema_1, testKey), true);
        Assert.assertEquals(chameleonResponse.getStatus(), String.valueOf(0));
        Assert.assertNotNull(chameleonResponse.getResult());
        JsonElement entry = chameleonResponse.getResult().getAsJsonObject().get("Entry");

        JsonObject object = entry.getAsJsonObject();
        Set<Map.Entry<String, JsonElement>> set = object.entrySet();
        // Six members after UPDATE: S1_entryKey, Orz!!!0, Orz!!!1 and Orz!!!2 (value replaced, not
        // added), plus the two new attributes. With addkey, the key attribute is still one member,
        // so the count is six either way.
        Assert.assertEquals(set.size(), 6);
        JsonElement addProperty2JsonElement = object.get(addProperty2);
        Assert.assertEquals(addProperty2JsonElement, jsonobject);

        JsonElement updatepropertyJsonElement = object.get(updateproperty);
        Assert.assertEquals(updatepropertyJsonElement, updatepropertyvalue);

        // Even when UPDATE supplied an object for the key attribute, the stored key must still
        // equal the string testKey.
        Assert.assertEquals(object.get(schemaKeyMap.get(entrySchema_1)), new JsonPrimitive(testKey));


            // DELETE takes attribute names through getInfulencedAttributeslist rather than
            // name/value pairs.
            updateEntryBean = new UpdateEntryBean(entrySchema_1);
            updateEntryBean.setEntryKey(testKey);
            updateEntryBean.setAction("DELETE");
            ArrayList<String> infulencedAttributeslist = updateEntryBean.getInfulencedAttributeslist();
            infulencedAttributeslist.add(updateproperty);
            infulencedAttributeslist.add(addProperty);
            infulencedAttributeslist.add(addProperty2);
            if (addkey) {
                infulencedAttributeslist.add(schemaKeyMap.get(entrySchema_1));
            }
            response_updateEntry = ChameleonDBApi.updateEntry(getChameleonDBHost(), header, updateEntryBean.getUpdateEntry(), true);
            Assert.assertEquals(response_updateEntry.getStatus(), String.valueOf(0));
            Assert.assertNotNull(response_updateEntry.getResult());

            chameleonResponse = ChameleonDBApi.getEntry(getChameleonDBHost(), header, getEntrySchema(entrySchema_1, entrySchema_1, testKey), true);
            Assert.assertEquals(chameleonResponse.getStatus(), String.valueOf(0));
            Assert.assertNotNull(chameleonResponse.getResult());
            entry = chameleonResponse.getResult().getAsJsonObject().get("Entry");

            // The Entry after DELETE must lack the three removed names; Orz!!!0 and Orz!!!1 are
            // not checked.
            object = entry.getAsJsonObject();
            Assert.assertNull(object.get(updateproperty));
            Assert.assertNull(object.get(addProperty));
            Assert.assertNull(object.get(addProperty2));

        // The key attribute survives DELETE, including when addkey put its name in the delete
        // list.
        Assert.assertEquals(object.get(schemaKeyMap.get(entrySchema_1)), new JsonPrimitive(testKey));
    }


    /**
     * The unknown action "UPDATEAAA" is expected to give 301 even though no test here puts key
     * "aaaa". That 301 takes precedence over the 253 the same missing key gives once the action is
     * changed to UPDATE.
     */
    @Test()
    public void test_updateEntry_error_code() throws Exception
    {
        OmniHeaderHeader header = getCircleHeader();
        UpdateEntryBean updateEntryBean = new UpdateEntryBean(entrySchema_1);
        updateEntryBean.setEntryKey("aaaa");
        updateEntryBean.setAction("UPDATEAAA");

        ChameleonResponse response_updateEntry = ChameleonDBApi.updateEntry(getChameleonDBHost(), header, updateEntryBean.getUpdateEntry(), true);
        Assert.assertEquals(response_updateEntry.getStatus(), String.valueOf(301));

        updateEntryBean.setAction("UPDATE");
        response_updateEntry = ChameleonDBApi.updateEntry(getChameleonDBHost(), header, updateEntryBean.getUpdateEntry(), true);
        Assert.assertEquals(response_updateEntry.getStatus(), String.valueOf(253));
    }
}
