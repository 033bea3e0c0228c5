/*
 * Describes an update to one entry by key. It holds schema and alias names, an action, a
 * concurrency index, and the affected attributes as either a name-to-value map or a list of
 * attribute names. ChameleondbDataUtil.getUpdateEntry serializes it and prefers the map when the
 * map has entries.
 */
package com.zallenor.test.chameleondb.bean;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;

public class UpdateEntryBean {
	private String schemaName;
	private String aliasSchemaName;
	private String entryKey;
	/**
	 * This map is filled through the reference that getInfulencedAttributes returns. While it is
	 * non-empty, getUpdateEntry ignores the name list below.
	 */
	private HashMap<String,JsonElement> infulencedAttributes =new HashMap<String,JsonElement>();
	private ArrayList<String> infulencedAttributeslist = new ArrayList<String>();
	private String concurrencyIndex;
	private String action;
	
	public String getSchemaName() {
		return schemaName;
	}
	public void setSchemaName(String schemaName) {
		this.schemaName = schemaName;
	}
	public String getAliasSchemaName() {
		return aliasSchemaName;
	}
	public void setAliasSchemaName(String aliasSchemaName) {
		this.aliasSchemaName = aliasSchemaName;
	}
	public HashMap<String, JsonElement> getInfulencedAttributes() {
		return infulencedAttributes;
	}
	public String getConcurrencyIndex() {
		return concurrencyIndex;
	}
	public void setConcurrencyIndex(String concurrencyIndex) {
		this.concurrencyIndex = concurrencyIndex;
	}
	public String getEntryKey() {
		return entryKey;
	}
	public void setEntryKey(String entryKey) {
		this.entryKey = entryKey;
	}
	public String getAction() {
		return action;
	}
	public void setAction(String action) {
		this.action = action;
	}
	public ArrayList<String> getInfulencedAttributeslist() {
		return infulencedAttributeslist;
	}

	
}
