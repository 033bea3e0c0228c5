/*
 * Base class for ChameleonDB test cases: it supplies request headers, builds the JSON request
 * bodies for the ChameleonDB operations, and parses and checks query replies. getMessageHeader and
 * getCircleHeader differ only in the clientset they set on a header that otherwise holds a fixed
 * sid, the token pack's token and an authorization value. Static builders turn beans or strings
 * into the JSON bodies that the client's operations send. parserQuery turns a query reply into a
 * QueryResultBean, and checkquery asserts with TestNG that this bean matches the expected entries
 * starting at a given offset.
 */
package com.zallenor.test.chameleondb.base;

import com.zallenor.qed.bean.chameleonDB.EntryBean;
import com.zallenor.qed.bean.chameleonDB.QueryBean;
import com.zallenor.qed.bean.chameleonDB.QueryResultBean;
import com.zallenor.qed.constant.ChameleonDBConstant;
import com.zallenor.qed.core.Field;
import com.zallenor.test.api.OmniHeaderHeader;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.AuthHeader;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.testng.Assert;

public class ChameleondbBase extends AFileRelayTestFactory implements
        TestConstantCollection, ChameleonDBConstant {

    private static final long serialVersionUID = -3038172318729049880L;
    public boolean skipSidProgKeyCheck = false;
    public String chameleonDBHost = null;

    private static final String MESSAGESERVICE = "messageservice";
    private static final String CIRCLE = "circle";

    public boolean isSkipSidProgKeyCheck() {
        return skipSidProgKeyCheck;
    }

    public void setSkipSidProgKeyCheck(boolean skipSidProgKeyCheck) {
        this.skipSidProgKeyCheck = skipSidProgKeyCheck;
    }

    public String getChameleonDBHost() {
        return getTokenPack().getChameleondb();
    }

    public void setChameleonDBHost(String chameleonDBHost) {
        this.chameleonDBHost = chameleonDBHost;
    }

    protected OmniHeaderHeader getMessageHeader()
            throws UnsupportedEncodingException {
        return getClientHeader(MESSAGESERVICE);
    }

    protected OmniHeaderHeader getCircleHeader()
            throws UnsupportedEncodingException {
        return getClientHeader(CIRCLE);
    }

    /**
     * A new header is built on each call, so a caller can change it (the client writes its target
     * into it) without affecting other headers. The token comes from getTokenPack, and the
     * authorization value comes from AuthHeader for the key string passed here.
     */
    private OmniHeaderHeader getClientHeader(final String clientset)
            throws UnsupportedEncodingException {

        OmniHeaderHeader header = new OmniHeaderHeader();
        header.setClientset(clientset);
        String sid = String.valueOf(10014L);
        header.setSid(sid);
        header.setToken(getTokenPack().getToken());
        final Field authorization = AuthHeader.getAuthHeader("APP_KEY_PLACEHOLDER");
        header.setAuthorization(authorization.getValue());

        return header;
    }

    /**
     * The array follows the list order and holds one query per bean, the body for the
     * multiple-query operation. An empty list gives an empty array.
     */
    protected static JsonElement getMultipleQuery(ArrayList<QueryBean> query) {
        JsonArray array = new JsonArray();
        for (QueryBean entryBean : query) {
            array.add(entryBean.getQuery());
        }
        return array;
    }

    /**
     * Each element is one bean's put-entry JSON. checkquery later reads the "Entry" object of
     * these same beans as the expected query results.
     */
    public static JsonElement getPutEntries(ArrayList<EntryBean> entrys) {
        JsonArray array = new JsonArray();
        for (EntryBean entryBean : entrys) {
            array.add(entryBean.getPutEntry());
        }

        return array;
    }

    /**
     * Gson's addProperty stores a null argument as JSON null rather than leaving the member out.
     */
    public static JsonElement getCreateEntrySchema(String SchemaName,
            String EntryKeyName) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("SchemaName", SchemaName);
        jsonObject.addProperty("EntryKeyName", EntryKeyName);
        return jsonObject;
    }

    /**
     * For example, ("s", "a", "k") gives {"SchemaName":"s","AliasSchemaName":"a","EntryKey":"k"}.
     */
    public static JsonElement getEntrySchema(String SchemaName,
            String AliasSchemaName, String EntryKey) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("SchemaName", SchemaName);
        jsonObject.addProperty("AliasSchemaName", AliasSchemaName);
        jsonObject.addProperty("EntryKey", EntryKey);
        return jsonObject;
    }

    /**
     * Works like getEntrySchema, but the keys go under "EntryKeys" as a JSON string array in list
     * order. An empty list gives an empty array.
     */
    public static JsonElement getEntriesSchema(String SchemaName,
            String AliasSchemaName, List<String> entrys) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("SchemaName", SchemaName);
        jsonObject.addProperty("AliasSchemaName", AliasSchemaName);

        JsonArray array = new JsonArray();

        for (String entryKey : entrys) {
            array.add(new JsonPrimitive(entryKey));
        }
        jsonObject.add("EntryKeys", array);
        return jsonObject;
    }

    /**
     * Checks one page of query results that starts at offset. For example, with offset 10 and
     * reaturnsize 5, both lists must hold 5 items and LastEvaluatedEntryNumber must be "15". Count
     * and LastEvaluatedEntryNumber are compared as strings, matching parserQuery's toString of the
     * JSON values, so a JSON number 15 matches "15".
     */
    public void checkquery(QueryResultBean result, int total,
            int reaturnsize, ArrayList<String> checkconcurrencyIndices,
            ArrayList<EntryBean> entries, int offset) {

        Assert.assertEquals(result.getCount(), String.valueOf(total));
        Assert.assertEquals(result.getJsonElement_list().size(), reaturnsize);

        Assert.assertEquals(result.getConcurrencyIndices().size(), reaturnsize);

        Assert.assertEquals(result.getLastEvaluatedEntryNumber(),
                            String.valueOf(offset + reaturnsize));

        int i = 0;
        // Returned entry i is compared with the "Entry" object of entries.get(offset + i). entries
        // must therefore hold at least offset + reaturnsize items, or get throws
        // IndexOutOfBoundsException.
        for (JsonElement json : result.getJsonElement_list()) {
            this.compareJsonobject(entries.get(offset + i).getPutEntry()
                    .getAsJsonObject().get("Entry").getAsJsonObject(),
                    json.getAsJsonObject());
            i++;
        }

        i = 0;
        // Concurrency indices are checked only when an expected list is given. They are compared
        // as the JSON text that parserQuery stores, so the expected values must be in that same
        // form.
        if (checkconcurrencyIndices != null) {

            for (String Indices : result.getConcurrencyIndices()) {

                Assert.assertEquals(Indices, checkconcurrencyIndices.get(offset + i));

                i++;
            }
        }

    }

    /**
     * Compares two objects regardless of member order. The member counts must match, and the
     * string form of each member of data must appear among Json's members. Values are compared by
     * their JSON text, so nested values must serialize the same way. The message shows both
     * objects.
     */
    private void compareJsonobject(JsonObject Json, JsonObject data) {
        final String key = " data " + data + " raw " + Json;
        final HashMap<String, String> info = new HashMap<String, String>();
        Set<Map.Entry<String, JsonElement>> keyset = Json.entrySet();
        Set<Map.Entry<String, JsonElement>> datas = data.entrySet();
        Assert.assertEquals(keyset.size(), datas.size(), key);

        Iterator<Map.Entry<String, JsonElement>> it = keyset.iterator();
        while (it.hasNext()) {
            info.put(it.next().toString(), "");
        }

        it = datas.iterator();
        String data1 = null;
        while (it.hasNext()) {
            data1 = info.get(it.next().toString());
            Assert.assertNotNull(data1, data1 + key);
        }

    }

    /**
     * A null input gives null. If any of the four members is missing, json.get returns null and
     * the chained call throws NullPointerException. A reply that is not an object makes
     * getAsJsonObject throw IllegalStateException.
     */
    public static QueryResultBean parserQuery(JsonElement result) {
        if (result == null) {
            return null;
        }
        JsonObject json = result.getAsJsonObject();
        // Count
        // Entries
        // ConcurrencyIndices
        // LastEvaluatedEntryNumber
        JsonArray entries = json.get("Entries").getAsJsonArray();
        JsonArray index = json.get("ConcurrencyIndices").getAsJsonArray();

        QueryResultBean bean = new QueryResultBean();

        // toString keeps the JSON text, so a number 3 becomes "3" while a JSON string "3" keeps
        // its quotes.
        bean.setCount(json.get("Count").toString());
        bean.setLastEvaluatedEntryNumber(json.get(
                                                  "LastEvaluatedEntryNumber")
                .toString());
        ArrayList<String> indices = new ArrayList<String>();
        for (int i = 0; i < index.size(); i++) {
            indices.add(index.get(i).toString());
        }

        ArrayList<JsonElement> entrylist = new ArrayList<JsonElement>();

        for (int i = 0; i < entries.size(); i++) {
            entrylist.add(entries.get(i));
        }
        bean.setConcurrencyIndices(indices);
        bean.setJsonElement_list(entrylist);
        return bean;
    }

}
