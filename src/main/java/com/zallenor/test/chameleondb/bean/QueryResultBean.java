/*
 * Holds a parsed query result as ChameleondbResponseUtil.parserQuery fills it: count and last
 * evaluated entry number as JSON text, concurrency indices as strings, and the returned entries as
 * JSON elements.
 */
package com.zallenor.test.chameleondb.bean;

import com.google.gson.JsonElement;

import java.util.ArrayList;

public class QueryResultBean {
	private String count;
	private String lastEvaluatedEntryNumber;
	/**
	 * Both lists stay null until set, because the no-argument constructor allocates nothing.
	 */
	private ArrayList<String> concurrencyIndices;
	private ArrayList<JsonElement> jsonElement_list;
	public QueryResultBean(){}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getLastEvaluatedEntryNumber() {
		return lastEvaluatedEntryNumber;
	}
	public void setLastEvaluatedEntryNumber(String lastEvaluatedEntryNumber) {
		this.lastEvaluatedEntryNumber = lastEvaluatedEntryNumber;
	}
	public ArrayList<String> getConcurrencyIndices() {
		return concurrencyIndices;
	}
	public void setConcurrencyIndices(ArrayList<String> concurrencyIndices) {
		this.concurrencyIndices = concurrencyIndices;
	}
	public ArrayList<JsonElement> getJsonElement_list() {
		return jsonElement_list;
	}
	public void setJsonElement_list(ArrayList<JsonElement> jsonElement_list) {
		this.jsonElement_list = jsonElement_list;
	}

	
	
}
