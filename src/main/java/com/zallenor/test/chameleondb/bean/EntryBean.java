/*
 * Holds one entry to be written: a schema name, an alias that defaults to that name when only one
 * is given, a map of attribute names to JSON values, and a concurrency index.
 * ChameleondbDataUtil.getPutEntry reads all four to build the put request.
 */
package com.zallenor.test.chameleondb.bean;

import com.google.gson.JsonElement;

import java.util.HashMap;

public class EntryBean {
	private String schemaName;
	private String aliasSchemaName;
	/**
	 * There is no setter, so callers fill this map through the live reference that getEntrymmap
	 * returns.
	 */
	private HashMap<String,JsonElement> entrymmap =new HashMap<String,JsonElement>();
	private String concurrencyIndex;
	public EntryBean(String schemaName){
		this.schemaName = schemaName;
		this.aliasSchemaName = schemaName;
	}
	public EntryBean(String schemaName,String aliasSchemaName){
		this.schemaName = schemaName;
		this.aliasSchemaName = aliasSchemaName;
	}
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
	public HashMap<String,JsonElement> getEntrymmap() {
		return entrymmap;
	}
	
	public String getConcurrencyIndex() {
		return concurrencyIndex;
	}
	public void setConcurrencyIndex(String concurrencyIndex) {
		this.concurrencyIndex = concurrencyIndex;
	}
	

}
