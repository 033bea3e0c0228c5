package com.zallenor.test.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParseException;
import org.codehaus.jackson.map.JsonMappingException;
import org.codehaus.jackson.map.ObjectMapper;

/**
 *
 *<pre>
 * 功能: 
 *  This class is for transfer the json string to Map by Jackson and com.google.gson
 *</pre>
 *
 */
public class JsonUtil {

	/**
	 * 將一個paratemer加入JsonObject
	 * @param jsonObject, 傳入的jsonobject
	 * @param property, value, parameter的name and value
	 */
	public static void addProperty(JsonObject jsonObject, String property, String value) {
		if(jsonObject!=null && value!=null)
		{
			jsonObject.addProperty(property, value);
		}
	}

	/** 利用Jackson轉換JSON成Map物件*/ 
	public static Map<String,Object> getMapFromJackson(String JsonString)
								  throws JsonParseException, JsonMappingException, IOException{
		 ObjectMapper objectMapper = new ObjectMapper();
		 // The JSON is parsed only so that invalid input throws. The result is discarded, and the
		 // method always returns null.
		 Map<String,Map<String,Object>> rst = objectMapper.readValue(JsonString, Map.class);
		 return null;
	}

	/** 利用JsonParser的parse方法將JSON字串轉換成JsonElement，之後Parser會自動決定回傳物件型態
	 * 如果JSON格式為一Object，則回傳JsonObject物件，JsonObject繼承JsonElement，
	 * 可調用isJsonObject(),getAsJsonObejct().具體方法可參考API
	 * 這裡會遍歷自身的結構轉換成Map<String,Object>	   */
	@SuppressWarnings({"unchecked","rawtypes"})
	public static Map<String,Object> getMapFromJson(JsonElement jsonElement){

		// 先將Json繼承元件轉換成JsonObject物件，調用getAsJson...
		// 利用hashMap的結構特性轉換JSON樹狀結構成Map
		JsonObject jsonObject = jsonElement.getAsJsonObject();
		String key = null;
		Iterator keyIter = jsonObject.entrySet().iterator();
		Map<String,Object> valueMap = new HashMap<String, Object>();
		Map.Entry entry = null;
		JsonElement row = null;
		List<Map> list = null;
		while(keyIter.hasNext()){
			entry = (Map.Entry) keyIter.next();
			key = entry.getKey().toString();
			row = jsonObject.get(key);
			// Arrays become a List. Object elements become Maps and primitive elements are stored
			// as strings.
			if(row.isJsonArray()){
				// 如果原是array則只需將內部層建成list<map>型態
				// 利用getAsJsonArray就可以將遍歷所有成員，先將它建成list後再放入Map中
				list = new ArrayList<Map>();
				for(JsonElement resultsetJe:row.getAsJsonArray()){
					// 遞迴呼叫解開內部的結構並建成list物件
					if(resultsetJe.isJsonObject())
						list.add(getMapFromJson(resultsetJe));
					else
						((List) list).add(resultsetJe.isJsonNull() ? null : resultsetJe.getAsString());
				}
				valueMap.put(key, list);
			}
			else if(row.isJsonObject()){
				// 因為只有array才能包物件，所以如果內部有物件則需將原來的成員架構在作一層
				list = new ArrayList<Map>();
				// A nested object is wrapped in a one-element list, so callers read both arrays
				// and objects as List<Map>.
				list.add(getMapFromJson(row.getAsJsonObject()));
				valueMap.put(key, list);
			}
			else if(key.equals("error"))
			{
				// This branch is reached only when "error" is not an object or an array, so the
				// value is stored as a string.
				valueMap.put(key, row.isJsonNull() ? null : row.getAsString());
			}
			else
			{
				// Primitives are stored as strings. A JSON null is stored as null.
				valueMap.put(key, row.isJsonNull() ? null : row.getAsString());
			}
		}
		return valueMap;
	}

}
