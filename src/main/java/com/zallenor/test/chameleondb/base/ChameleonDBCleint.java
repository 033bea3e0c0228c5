/*
 * Sends test requests to the ChameleonDB endpoint of a given host and keeps the status headers of
 * the most recent reply. Each operation method writes its operation name into the caller's header
 * as the X_Omni_Target value, then hands off to run. run builds an HTTP client for the host with
 * the chameleon segment appended, copies every header key onto it, posts the JSON body and turns
 * the reply into a Gson tree. It then reads status, request id and message from the response
 * headers into this object's fields. Those fields are shared across calls, so read them right
 * after the call they belong to.
 */
package com.zallenor.test.chameleondb.base;

import com.zallenor.dao.omnistore.OmnistoreConstants;
import com.zallenor.qed.client.HttpJsonClientService;
import com.zallenor.test.api.OmniHeaderHeader;
import com.zallenor.test.constant.OmniCostant;
import com.zallenor.test.constant.TestConstantCollection;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

public class ChameleonDBCleint implements TestConstantCollection,
        OmnistoreConstants {
    /**
     * Path segment appended by getHost after the host and a Slash_string separator.
     */
    private static final String CHAMELEONDB = "chameleon";
    /**
     * Operation names written into the target header, one for each operation method below.
     */
    public static final String ChameleonDB_PutEntry = "ChameleonDB.PutEntry";
    public static final String ChameleonDB_CreateEntrySchema = "ChameleonDB.CreateEntrySchema";
    public static final String ChameleonDB_GetEntry = "ChameleonDB.GetEntry";
    public static final String ChameleonDB_GetEntries = "ChameleonDB.GetEntries";
    public static final String ChameleonDB_PutEntries = "ChameleonDB.PutEntries";
    public static final String ChameleonDB_DeleteEntry = "ChameleonDB.DeleteEntry";
    public static final String ChameleonDB_UpdateEntry = "ChameleonDB.UpdateEntry";
    public static final String ChameleonDB_Query = "ChameleonDB.Query";
    public static final String ChameleonDB_MultipleQuery = "ChameleonDB.MultipleQuery";

    /**
     * Set by loadStatus after each run. A field is replaced only when the reply carries that
     * header, so a reply without it leaves the previous call's value in place.
     */
    private String status;
    private String requestid;
    private String message;
    /**
     * Copied onto each new HTTP client in run, so it must be set before an operation is called to
     * take effect.
     */
    private boolean ssl;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getRequestid() {
        return requestid;
    }

    public void setRequestid(String requestid) {
        this.requestid = requestid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSsl() {
        return ssl;
    }

    public void setSsl(boolean ssl) {
        this.ssl = ssl;
    }

    public JsonElement putEntry(String host, OmniHeaderHeader header,
            JsonElement jsonElement) throws Exception {
        // This changes the caller's header object, so a header reused across operations keeps the
        // last target until the next call overwrites it.
        header.setX_Omni_Target(ChameleonDB_PutEntry);
        return run(host, header, jsonElement);
    }

    public JsonElement query(String host, OmniHeaderHeader header, JsonElement jsonElement)
            throws Exception {

        header.setX_Omni_Target(ChameleonDB_Query);

        return run(host, header, jsonElement);
    }

    public JsonElement multipleQuery(String host, OmniHeaderHeader header,
            JsonElement jsonElement) throws Exception {

        header.setX_Omni_Target(ChameleonDB_MultipleQuery);

        return run(host, header, jsonElement);
    }

    public JsonElement getEntry(String host, OmniHeaderHeader header,
            JsonElement jsonElement) throws Exception {
        header.setX_Omni_Target(ChameleonDB_GetEntry);

        return run(host, header, jsonElement);
    }

    public JsonElement getEntries(String host, OmniHeaderHeader header,
            JsonElement jsonElement) throws Exception {
        header.setX_Omni_Target(ChameleonDB_GetEntries);

        return run(host, header, jsonElement);
    }

    public JsonElement deleteEntry(String host, OmniHeaderHeader header,
            JsonElement jsonElement) throws Exception {
        header.setX_Omni_Target(ChameleonDB_DeleteEntry);

        return run(host, header, jsonElement);
    }

    public JsonElement putEntries(String host, OmniHeaderHeader header,
            JsonElement jsonElement) throws Exception {
        header.setX_Omni_Target(ChameleonDB_PutEntries);

        return run(host, header, jsonElement);
    }

    public JsonElement updateEntry(String host, OmniHeaderHeader header,
            JsonElement jsonElement) throws Exception {
        header.setX_Omni_Target(ChameleonDB_UpdateEntry);

        return run(host, header, jsonElement);
    }

    public JsonElement createEntrySchema(String host, OmniHeaderHeader header,
            JsonElement jsonElement) throws Exception {
        header.setX_Omni_Target(ChameleonDB_CreateEntrySchema);

        return run(host, header, jsonElement);
    }

    /**
     * Every operation method ends here, and it can also be called directly with a header whose
     * target is already set. jsonElement must not be null, because its text form is the request
     * body. If process throws, loadStatus is never reached and the status fields keep their old
     * values.
     */
    public JsonElement run(String host, OmniHeaderHeader header,
            JsonElement jsonElement) throws MalformedURLException, Exception {
        // A new client is made for each call, so no client settings or request properties carry
        // over between runs.
        HttpJsonClientService cleint = new HttpJsonClientService(getHost(host));
        cleint.setSsl(isSsl());
        initHeader(cleint, header);
        JsonElement json = null;
        // Gson's toJsonTree converts whatever object process returns into a JSON element.
        json = new Gson().toJsonTree(cleint.process(jsonElement.toString()));
        loadStatus(cleint);
        return json;
    }

    /**
     * The separator is added only when the host lacks a trailing one, so a host with or without it
     * gives exactly one separator before the segment. A null host makes endsWith throw
     * NullPointerException.
     */
    private String getHost(String host) {
        StringBuilder sb = new StringBuilder();
        sb.append(host);
        if (!host.endsWith(Slash_string)) {
            sb.append(Slash_string);
        }
        sb.append(CHAMELEONDB);
        return sb.toString();
    }

    private void initHeader(HttpJsonClientService cleint,
            OmniHeaderHeader header) {

        ArrayList<String> keyset = header.getKeys();

        for (String key : keyset) {
            // Each key is looked up in the header's key-value map and cast to String, so a value
            // that is not a String throws ClassCastException.
            cleint.addRequestProperty(key, (String) header.getKeyvlaue().get(key));
        }
    }

    /**
     * For each of the three headers, only the first value of its list is kept. A missing or empty
     * list leaves the matching field unchanged.
     */
    private void loadStatus(HttpJsonClientService clientobj) {
        List<String> resultstatus = (List) clientobj.getHeaderfields().get(
                OmniCostant.X_Omni_Status);
        if (resultstatus != null && resultstatus.size() > 0) {
            this.setStatus(resultstatus.get(0));
        }

        resultstatus = (List) clientobj.getHeaderfields().get(OmniCostant.X_Omni_RequestId);
        if (resultstatus != null && resultstatus.size() > 0) {
            this.setRequestid(resultstatus.get(0));
        }

        resultstatus = (List) clientobj.getHeaderfields().get(OmniCostant.X_Omni_Status_Message);

        if (resultstatus != null && resultstatus.size() > 0) {
            this.setMessage(resultstatus.get(0));
        }

    }

}
