/*
 * Reads a query response object into a QueryResultBean, expecting Entries and ConcurrencyIndices
 * arrays plus Count and LastEvaluatedEntryNumber members.
 */
package com.zallenor.test.chameleondb.util;

import com.zallenor.qed.constant.ChameleonDBConstant;
import com.zallenor.test.chameleondb.bean.QueryResultBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;

public class ChameleondbResponseUtil implements ChameleonDBConstant{
	
	/**
	 * Returns null only for a null argument. A missing member makes get return null, and the next
	 * call on it throws NullPointerException.
	 */
	public static QueryResultBean parserQuery(JsonElement jsonElement){
		if (jsonElement==null) {
			return null;
		}
		JsonObject  jsonObject         = jsonElement.getAsJsonObject();
		JsonArray jsonarray            = jsonObject.get( "Entries" ).getAsJsonArray();
		JsonArray concurrencyIndices   = jsonObject.get( "ConcurrencyIndices" ).getAsJsonArray();
	    QueryResultBean result		   = new QueryResultBean();
		// toString yields JSON text, so a numeric 12 becomes "12", but a JSON string "12" keeps
		// its quotes. Each concurrency index below is converted the same way.
		result.setCount(                   jsonObject.get( "Count" ).toString() );
		result.setLastEvaluatedEntryNumber(jsonObject.get( "LastEvaluatedEntryNumber" ).toString() );
		ArrayList<String> concurrencyIndices_list = new ArrayList< String >();
		for (int i=0;i<concurrencyIndices.size();i++) {
			concurrencyIndices_list.add( concurrencyIndices.get(i).toString() );
		}
		ArrayList<JsonElement> jsonElement_list   = new ArrayList< JsonElement>();
		for (int i=0;i<jsonarray.size();i++) {
			jsonElement_list.add(   jsonarray.get(i));
		}
		result.setConcurrencyIndices(concurrencyIndices_list);
		result.setJsonElement_list(jsonElement_list);
		return result;
	}
	

}
