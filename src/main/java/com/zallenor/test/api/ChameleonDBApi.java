/*
 * Thin static wrappers over ChameleonDBCleint for tests. Each operation creates a new client, sets
 * its SSL flag, sends the header and JSON body to the host through the client method of the same
 * name, and hands the client and the returned JSON to getResponse. No client is reused, so nothing
 * carries over from one call to the next, and any exception from the client reaches the caller
 * unchanged.
 */
package com.zallenor.test.api;

import com.zallenor.dao.omnistore.OmnistoreConstants;
import com.zallenor.test.chameleondb.base.ChameleonDBCleint;
import com.zallenor.test.chameleondb.base.ChameleonResponse;
import com.zallenor.test.constant.TestConstantCollection;
import com.google.gson.JsonElement;

public class ChameleonDBApi implements TestConstantCollection,OmnistoreConstants {
      
    public static ChameleonResponse putEntry(String host,OmniHeaderHeader header,JsonElement jsonElement,boolean ssl) throws Exception {
        ChameleonDBCleint client = new ChameleonDBCleint();
        // The flag is set before the request because each new client serves exactly this one call.
        client.setSsl(ssl);
        JsonElement element =  client.putEntry(host, header, jsonElement);
        return getResponse(client, element);
        
    }
    
    /**
     * Same sequence as putEntry, through the client's putEntries method.
     */
    public static ChameleonResponse putEntries(String host,OmniHeaderHeader header,JsonElement jsonElement,boolean ssl) throws Exception {
        ChameleonDBCleint client = new ChameleonDBCleint();
        client.setSsl(ssl);
        JsonElement element =  client.putEntries(host, header, jsonElement);
        return getResponse(client, element);
        
    }
   
    public static ChameleonResponse deleteEntry(String host,OmniHeaderHeader header,JsonElement jsonElement,boolean ssl) throws Exception {
        ChameleonDBCleint client = new ChameleonDBCleint();
        client.setSsl(ssl);
        JsonElement element = client.deleteEntry(host, header, jsonElement);
        return getResponse(client, element);
    }

    public static ChameleonResponse updateEntry(String host,OmniHeaderHeader header,JsonElement jsonElement,boolean ssl) throws Exception {
        ChameleonDBCleint client = new ChameleonDBCleint();
        client.setSsl(ssl);
        JsonElement element = client.updateEntry(host, header, jsonElement);
        return getResponse(client, element);
    }
    
    public static ChameleonResponse getEntry(String host,OmniHeaderHeader header,JsonElement jsonElement,boolean ssl) throws Exception {
        ChameleonDBCleint client = new ChameleonDBCleint();
        client.setSsl(ssl);
        JsonElement element =  client.getEntry(host, header, jsonElement);
        return getResponse(client, element);
    }
    
    public static ChameleonResponse getEntries(String host,OmniHeaderHeader header,JsonElement jsonElement,boolean ssl) throws Exception {
        ChameleonDBCleint client = new ChameleonDBCleint();
        client.setSsl(ssl);
        JsonElement element =  client.getEntries(host, header, jsonElement);
        return getResponse(client, element);
    }
    
    /**
     * Same sequence as the other wrappers, through the client's query method; multipleQuery below
     * differs only in the client method called.
     */
    public static ChameleonResponse query(String host,OmniHeaderHeader header,JsonElement jsonElement,boolean ssl) throws Exception {
        ChameleonDBCleint client = new ChameleonDBCleint();
        client.setSsl(ssl);
        JsonElement element =  client.query(host, header, jsonElement);
        return getResponse(client, element);
    }
    
    public static ChameleonResponse multipleQuery(String host,OmniHeaderHeader header,JsonElement jsonElement,boolean ssl) throws Exception {
        ChameleonDBCleint client = new ChameleonDBCleint();
        client.setSsl(ssl);
        JsonElement element =  client.multipleQuery(host, header, jsonElement);
        return getResponse(client, element);
    }
    /**
     * Must run after the client call, because status, request id and message are read from the
     * client's state then, not from the returned element. The element itself is stored as the
     * result without inspection.
     */
    public static ChameleonResponse getResponse(ChameleonDBCleint client,JsonElement element) {
        ChameleonResponse response = new ChameleonResponse();
        
        response.setResult(element);
        response.setStatus(client.getStatus());
        response.setRequestId(client.getRequestid());
        response.setMessage(client.getMessage());
        return response;
    }
    
    
    /**
     * Same sequence as the other wrappers; the response is held in a local before being returned.
     */
    public static ChameleonResponse createEntrySchema(String host,OmniHeaderHeader header,JsonElement jsonElement,boolean ssl) throws Exception {
        ChameleonDBCleint client = new ChameleonDBCleint();
        client.setSsl(ssl);
        JsonElement element =  client.createEntrySchema(host, header, jsonElement);
        ChameleonResponse response = getResponse(client, element);
        return response;
    }
}
