/*
 * Turns the request beans into Gson trees for single and batch puts, updates, single and multi-key
 * gets, and single and batch queries. Each builder starts a fresh JsonObject and sends string
 * fields through addProperty, which drops null values, so optional fields are simply absent. The
 * batch builders wrap the single-item builders in a JsonArray in list order, and no state is kept
 * between calls.
 */
package com.zallenor.test.chameleondb.util;

import com.zallenor.qed.constant.ChameleonDBConstant;
import com.zallenor.test.chameleondb.bean.EntryBean;
import com.zallenor.test.chameleondb.bean.QueryBean;
import com.zallenor.test.chameleondb.bean.UpdateEntryBean;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChameleondbDataUtil implements ChameleonDBConstant{

	/**
	 * Builds an object with SchemaName, AliasSchemaName, Entry and ConcurrencyIndex. Entry is
	 * always present: it is {} when the bean's map is empty, and otherwise holds the map's pairs
	 * in HashMap iteration order.
	 */
	public static JsonElement getPutEntry( EntryBean bean ){
		JsonObject jsonObject = new JsonObject();
		addProperty(jsonObject,"SchemaName",bean.getSchemaName());
		addProperty(jsonObject,"AliasSchemaName",bean.getAliasSchemaName());
		JsonObject	entry = new JsonObject();
		HashMap<String,JsonElement> entrymmap = bean.getEntrymmap();
		if (entrymmap.isEmpty()) {
			
		}else{
			for (String key : entrymmap.keySet()) {
				entry.add(key,entrymmap.get(key));
			}
		}
		jsonObject.add("Entry", entry );
		addProperty(jsonObject,"ConcurrencyIndex",bean.getConcurrencyIndex());
		return jsonObject;
	}
	
	/**
	 * Writes InfulencedAttributes in one of three shapes. It is an object from the map when the
	 * map has entries, otherwise an array of strings when the name list has entries, otherwise an
	 * empty object. For example, an empty map with the list [a, b] gives ["a","b"].
	 */
	public static JsonElement getUpdateEntry( UpdateEntryBean bean ){
		JsonObject jsonObject = new JsonObject();
		addProperty(jsonObject, "SchemaName", bean.getSchemaName());
		addProperty(jsonObject, "AliasSchemaName", bean.getAliasSchemaName());
		addProperty(jsonObject, "EntryKey", bean.getEntryKey());
		JsonElement infulencedAttributesJsonJsonElement = new JsonObject();
		HashMap<String,JsonElement> infulencedAttributes = bean.getInfulencedAttributes();
		ArrayList<String> arraylist = bean.getInfulencedAttributeslist();
		if (!infulencedAttributes.isEmpty()) {
			JsonObject infulencedAttributesJsonObject = new JsonObject(); 
	
			for (String key : infulencedAttributes.keySet()) {
				infulencedAttributesJsonObject.add(key,infulencedAttributes.get(key));
			}	
			infulencedAttributesJsonJsonElement = infulencedAttributesJsonObject;
		}else if (!arraylist.isEmpty()){
			JsonArray array = new JsonArray();
			for (String value : arraylist) {
				array.add(new JsonPrimitive(value));
			}
			infulencedAttributesJsonJsonElement = array;
		}
		jsonObject.add("InfulencedAttributes", infulencedAttributesJsonJsonElement );
		addProperty(jsonObject,"Action", bean.getAction());
		addProperty(jsonObject,"ConcurrencyIndex", bean.getConcurrencyIndex());

		return jsonObject;
	}
	
	/**
	 * Skips the property when value is null, so a missing bean field leaves no key at all instead
	 * of a JSON null.
	 */
	private static void addProperty(JsonObject jsonObject,String property,String value){
		if (jsonObject!=null&&value!=null) {
			jsonObject.addProperty(property, value);
		}
	}
	/**
	 * Runs each bean through getPutEntry into one array. An empty list gives [], and a null list
	 * throws NullPointerException in the loop.
	 */
	public static JsonElement getPutEntries(ArrayList<EntryBean> list){
		JsonArray array = new JsonArray();
		for (EntryBean entryBean : list) {
			array.add(getPutEntry(entryBean));
		}
		return array;
	}
	
	public static JsonElement getEntry(String schemaName,String aliasSchemaName,String entryKey){
		JsonObject jsonObject = new JsonObject();
		addProperty(jsonObject,"SchemaName",schemaName);
		addProperty(jsonObject,"AliasSchemaName",aliasSchemaName);
		addProperty(jsonObject,"EntryKey",entryKey);
		return jsonObject;
	}
	
	/**
	 * EntryKeys is always written, keeping list order, and is [] when the list is empty.
	 */
	public static JsonElement getEntries(String schemaName,String aliasSchemaName,List<String> entryKeyList ){
		JsonObject jsonObject = new JsonObject();
		addProperty(jsonObject, "SchemaName", schemaName);
		addProperty(jsonObject, "AliasSchemaName", aliasSchemaName);
		JsonArray array = new JsonArray();
		for (String entryKey : entryKeyList) {
			array.add(new JsonPrimitive(entryKey));
		}
		jsonObject.add("EntryKeys", array);
		return jsonObject;
	}
	
	public static JsonElement getQuery(QueryBean query){
		JsonObject jsonObject = new JsonObject();
		addProperty(jsonObject, "SchemaName", query.getSchemaName());
		addProperty(jsonObject, "AliasSchemaName", query.getAliasSchemaName());
		addProperty(jsonObject, "Limit", query.getLimit());
		addProperty(jsonObject, "OrderBy", query.getOrderBy());
		addProperty(jsonObject, "Descendant", query.getDescendant());
		addProperty(jsonObject, "LastEvaluatedEntryNumber", query.getLastEvaluatedEntryNumber());
		return jsonObject;
	}
	
	/**
	 * Wraps one query object per bean, in list order, in the same way as getPutEntries.
	 */
	public static JsonElement getMultipleQuery(ArrayList<QueryBean> list){
		JsonArray array = new JsonArray();
		for (QueryBean entryBean : list) {
			array.add(getQuery(entryBean));
		}
		return array;
	}
}
