/*
 * Drives the search server for tests and turns its replies into result beans. Most calls take a
 * named Api definition from SystemEnviroment, fill its request with single values, and send it
 * through an HttpClientService built for the server address, with the token set as the URI where
 * one is given. Each reply is then bound onto a result bean, and entries are copied from the
 * response's field sets by setResult or setSearchResult. schemasearch instead posts a hand-built
 * JSON body through SimpleJsonClient and turns the reply into nested maps. Shorter overloads pass
 * null or false down to the fullest signature.
 */
package com.zallenor.test.api;

import com.asuscloud.selftest.client.http.SimpleJsonClient;
import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.Attribute;
import com.zallenor.qed.bean.Criteria;
import com.zallenor.qed.bean.SearchServerEntry;
import com.zallenor.qed.bean.SearchServerResult;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.bean.search.SearchEntry;
import com.zallenor.qed.bean.search.SearchResult;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FieldSetBinder;
import com.zallenor.qed.util.FieldSetListBuilder;
import com.zallenor.qed.util.IOUtility;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.qed.xml.XmlToFieldSet;
import com.zallenor.test.bean.SchemasearchPaging;
import com.zallenor.test.constant.TestConstantCollection;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.testng.Assert;

/**
 * Holds only static members, so it keeps no state between calls.
 */
public class SearchServerApi implements TestConstantCollection {
	/**
	 * NAME_KEYWORD, NAME_KIND, NAME_EXT and NAME_ANCESTORID are used below as request parameter
	 * keys.
	 */
	public static final String NAME_KEYWORD="keyword";
	public static final String NAME_KIND="kind";
	public static final String NAME_MARKS="marks";
	public static final String NAME_EXT="ext";
	public static final String NAME_ANCESTORID="ancestorid";
	public static final String NAME_ANCESTORIDS="ancestorids";
	public static final String NAME_CONTENT="content";
	public static final String NAME_NAME="name";
	public static final String NAME_CREATETIME="createtime";
	public static final String NAME_FOLDERID="folderid";
	/**
	 * Numeric strings, so addCriteria will send them as JSON numbers 0, 1 and 2 when they are put
	 * in a Criteria occur.
	 */
	public static final String OR="0";
	public static final String AND="1";
	public static final String NOT="2";
	/**
	 * getMapFromJson keeps the value under this key as a JsonObject rather than a string.
	 */
	public static final String ERROR="error";
	/**
	 * sql_query uses KIND_FOLDER when no kind is given.
	 */
	public static final String KIND_FILE="2";
	public static final String KIND_FOLDER="1";
	
	   /**
	    * The token is appended right after the trailing slash: server S and token T give
	    * S/fulltext/schemasearch/T.
	    */
	   public static final String SchemasearchURI = "/fulltext/schemasearch/";
	/**
	 * Posts a body of the form {schemaid, userid, criteria[], paging}, where a null schemaName or
	 * userid leaves its key out. criterialist must not be null, because addCriteria iterates it.
	 * The reply must be a JSON object for getMapFromJson.
	 */
	public static Map<String,Object> schemasearch(String searchserver,String userid,String schemaName,String token,SchemasearchPaging paging,List<Criteria> criterialist) throws Exception{
		String url=searchserver+SchemasearchURI+token;
		SimpleJsonClient client = new SimpleJsonClient(url);
		JsonObject jsonObject = new JsonObject();
		addProperty(jsonObject,"schemaid",schemaName);
		addProperty(jsonObject,"userid",userid);
		addCriteria(jsonObject,criterialist);
		// Without paging the body has no "paging" key at all.
		if(paging!=null)
			addPaging(jsonObject,paging);
		JsonElement jsonElement=client.post(jsonObject);
		return getMapFromJson(jsonElement);
	}
	/**
	 * Nests offset and pagesize under a "paging" object in the request body.
	 */
	private static void addPaging(JsonObject jsonObject,SchemasearchPaging paging){
		JsonObject jsonpaging = new JsonObject();
		jsonpaging.addProperty("offset",paging.getOffset());
		jsonpaging.addProperty("pagesize",paging.getPagesize());
		jsonObject.add("paging",jsonpaging);
	}
	// Arrays become lists of maps (of strings for primitive elements), the error entry stays a JsonObject, a JSON null stays null, everything else becomes a string
	public static Map<String,Object> getMapFromJson(JsonElement jsonElement){
		// Gson's getAsJsonObject throws IllegalStateException when the root is not an object, so
		// array or primitive replies fail here.
		JsonObject jsonObject=jsonElement.getAsJsonObject();
		String key=null;
		Iterator keyIter=jsonObject.entrySet().iterator();
		
		Map<String,Object> valueMap=new HashMap<String,Object>();
		Map.Entry entry=null;
		JsonElement row=null;
		List<Map> list=null;
		while(keyIter.hasNext()){
			entry=(Map.Entry)keyIter.next();
			key=entry.getKey().toString();
			row=jsonObject.get(key);
			// Object elements are converted recursively. Primitive elements are added as strings
			// into the same list through a raw cast, so one array may mix maps and strings.
			if(row.isJsonArray()){
				list=new ArrayList<Map>();
				for(JsonElement resultsetJe:row.getAsJsonArray()){
					if(resultsetJe.isJsonObject())
						list.add(getMapFromJson(resultsetJe));
					else
						((List)list).add(resultsetJe.isJsonNull()?null:resultsetJe.getAsString());
				}
				valueMap.put(key,list);
			}
			else{
				// The error value must itself be an object, or getAsJsonObject throws.
				if(key.equals(ERROR)){
					valueMap.put(key,row.getAsJsonObject());
				}else{
					// A nested object under any other key reaches getAsString, which Gson does not
					// support for objects and so throws.
					valueMap.put(key,row.isJsonNull()?null:row.getAsString());
				}
			}
		}
		return valueMap;
	}
	/**
	 * Each Criteria becomes {field, value, occur}. An empty list still sends "criteria": [], and a
	 * null list throws at the loop.
	 */
	private static void addCriteria(JsonObject jsonObject,List<Criteria> criterialist){
		JsonArray criterias = new JsonArray();
		JsonObject criteria=null;
		for(Criteria row:criterialist){
			criteria=new JsonObject();
			criteria.addProperty("field",row.getField());
			criteria.addProperty("value",row.getValue());
			// occur is sent only when it is non-null and numeric, as a Number: "1" becomes the
			// integer 1, and "x" is dropped.
			if(row.getOccur()!=null&&NumberUtils.isNumber(row.getOccur())){
				criteria.addProperty("occur",NumberUtils.createNumber(row.getOccur()));
			}
			criterias.add(criteria);
		}
		jsonObject.add("criteria",criterias);
	}
	/**
	 * Skips null values, so the key is absent rather than JSON null.
	 */
	private static void addProperty(JsonObject jsonObject,String property,String value){
		if(jsonObject!=null&&value!=null)
			jsonObject.addProperty(property,value);
	}
	/**
	 * Starts from the test data factory's server. When the token carries a non-empty server of its
	 * own, both are passed to IOUtility.getRealhost and its answer is used.
	 */
	public static String getSearchserver(Token token){
    	String searchserver=TestSystemEnviroment.getTestDataFactory().getSearchserver();
    	if(token!=null&&!StringUtil.isNullString(token.getSearchserver())){
    		searchserver=IOUtility.getRealhost(token.getSearchserver(),searchserver);
    	}
    	return searchserver;
    }
	/**
	 * filer is a regular expression for replaceAll. A null or empty key gives "*". wrap("a.b",
	 * "\\.") gives "*ab*", and a key that filters down to nothing gives "**".
	 */
	public static String wrap(String key,String filer){
		if(key==null)
			return String.valueOf('*');
		if(key.length()==0)
			return String.valueOf('*');
		return wrap(key.replaceAll(filer,""));
	}
	/**
	 * wrap("doc") gives "*doc*". A null key gives "*null*", because StringBuilder appends the text
	 * null.
	 */
	public static String wrap(String key){
	    StringBuilder sb = new StringBuilder()
		.append('*')
		.append(key)
		.append('*');
		return sb.toString();
	}
    /**
     * Same as the fuller overload, with no markid.
     */
    public static SearchServerResult fulltext_query(final String searchserver,final String userid,final String token,final String keyword,final String pagesize,final String offset,final String kind,final List<String> ext,final String sort) throws APIException, IOException{
    	return fulltext_query(searchserver,userid,token,keyword,pagesize,offset,kind,ext,sort,null);
    }
    /**
     * Null arguments are passed to keepOneValueat as they are. ext values are joined with single
     * spaces, so ["pdf","doc"] is sent as "pdf doc", and a null or empty list leaves the ext
     * parameter unset.
     */
    public static SearchServerResult fulltext_query(final String searchserver,final String userid,final String token,final String keyword,final String pagesize,final String offset,final String kind,final List<String> ext,final String sort,final String markid) throws APIException, IOException{
    	final Api api = SystemEnviroment.getApi("searchserver.fulltextquery");
    	api.getRequest().keepOneValueat("userid",userid);
    	api.getRequest().keepOneValueat(NAME_KEYWORD,keyword);
    	api.getRequest().keepOneValueat("pagesize",pagesize);
    	api.getRequest().keepOneValueat("offset",offset);
    	api.getRequest().keepOneValueat(NAME_KIND,kind);
    	api.getRequest().keepOneValueat("markid",markid);
    	StringBuilder sb = new StringBuilder();
    	if(ext!=null&&ext.size()>0){
    		for(String extdata:ext){
    			if(sb.length()>0)
    				sb.append(" ");
    			sb.append(extdata);
    		}
        	api.getRequest().keepOneValueat(NAME_EXT,sb.toString());
    	}
    	api.getRequest().keepOneValueat("sort",sort);
    	// The client is chosen for the server and this Api. setUri(token) must come before
    	// process, since it decides where the request goes.
    	HttpClientService service = HttpClientServiceManager.getHttpClienlet(searchserver,api);
    	service.setUri(token);
        service.process(api);
        // A nonzero validation count fails the test with the validation message before any result
        // is built.
        Assert.assertEquals(api.validation(),0,api.getValidationMessage());
        final SearchServerResult result = new SearchServerResult();
        api.getReponse().bindToObject(result);
        // With no "results" field, the caller gets only the top-level values that bindToObject
        // filled.
        Field field=api.getReponse().getField("results");
        if(field==null)
        	return result;
        
    	// Entries are copied only when the server reports at least one hit and status 0. Otherwise
    	// the bound totals come back with no entries.
    	if(result.getTotal()>0&&result.getStatus()==0){
    		setResult(api,result,field);
    		return result;
    	}else{
    		return result;
    	}
    }

    /**
     * The criteria list is turned into field sets shaped by the reference set of the request's
     * "criterias" field, then set as that field's list.
     */
    public static SearchServerResult fulltext_search(final String searchserver,final String userid,final String token,final String pagesize,final String offset,final List<Criteria> criterialist) throws APIException, IOException{
    	final Api api = SystemEnviroment.getApi("searchserver.fulltextsearch");
    	api.getRequest().keepOneValueat("userid",userid);
    	api.getRequest().keepOneValueat("pagesize",pagesize);
    	api.getRequest().keepOneValueat("offset",offset);
    	FieldSetListBuilder<Criteria> builder=new FieldSetListBuilder(api.getRequest().getField("criterias").getRefSet(),criterialist);
    	api.getRequest().setValueList("criterias",builder.getFieldSetList());
    	HttpClientService service = HttpClientServiceManager.getHttpClienlet(searchserver,api);
    	service.setUri(token);
        service.process(api);
        Assert.assertEquals(api.validation(),0,api.getValidationMessage());
        final SearchServerResult result = new SearchServerResult();
        api.getReponse().bindToObject(result);
        Field field=api.getReponse().getField("results");
        if(field==null)
        	return result;
        
    	if(result.getTotal()>0&&result.getStatus()==0){
    		setResult(api,result,field);
    		return result;
    	}else{
    		return result;
    	}
    }
    /**
     * Parses a saved XML reply, read from the file named by args[0], into the response of the
     * fulltextsearch Api. It then runs setSearchResult on that response without any network call,
     * so the entry and highlight binding can be exercised offline.
     */
    public static void main(String[] args) throws Exception{
    	Api api = SystemEnviroment.getApi("searchserver.fulltextsearch");
    	FileInputStream fis = new FileInputStream(new File(args[0]));
    	ByteArrayOutputStream bos = new ByteArrayOutputStream();
    	IOUtility.copyIO(fis, 1024000, bos);
    	byte[] readdata=bos.toByteArray();
    	XmlToFieldSet set = new XmlToFieldSet(api.getReponse(),readdata);
    	set.updateFieldSet();
    	SearchResult result = new SearchResult();
    	SearchServerApi.setSearchResult(api,result);
    	
    }
    /**
     * Same as the fuller overload, with orderby and descending left null.
     */
    public static SearchResult fulltext_search(final String searchserver,final String userid,final String token,final String pagesize,final String offset,final List<Criteria> criterialist,final String highlightprefix,final String highlightsuffix) throws APIException, IOException{
    	return fulltext_search(searchserver,userid,token,pagesize,offset,criterialist,highlightprefix,highlightsuffix,null,null);
    }
    /**
     * Unlike the SearchServerResult variant, this one makes no validation assertion. It fills
     * SearchEntry beans, with highlight snippets, through setSearchResult.
     */
    public static SearchResult fulltext_search(final String searchserver,final String userid,final String token,final String pagesize,final String offset,final List<Criteria> criterialist,final String highlightprefix,final String highlightsuffix,final String orderby,final String descending) throws APIException, IOException{
    	final Api api = SystemEnviroment.getApi("searchserver.fulltextsearch");
    	api.getRequest().keepOneValueat("userid",userid);
    	api.getRequest().keepOneValueat("pagesize",pagesize);
    	api.getRequest().keepOneValueat("offset",offset);
    	api.getRequest().keepOneValueat("highlightprefix",highlightprefix);
    	api.getRequest().keepOneValueat("highlightsuffix",highlightsuffix);
    	api.getRequest().keepOneValueat("orderby",orderby);
    	api.getRequest().keepOneValueat("descending",descending);
    	FieldSetListBuilder<Criteria> builder=new FieldSetListBuilder(api.getRequest().getField("criterias").getRefSet(),criterialist);
    	api.getRequest().setValueList("criterias",builder.getFieldSetList());
    	HttpClientService service = HttpClientServiceManager.getHttpClienlet(searchserver,api);
    	service.setUri(token);
        service.process(api);
        SearchResult result = new SearchResult();
        api.getReponse().bindToObject(result);
        
    	if(result.getTotal()>0&&result.getStatus()==0){
    		setSearchResult(api,result);
    		return result;
    	}else{
    		return result;
    	}
    }
    /**
     * Reads every "entry" field set from the response environment. When there are none, an empty
     * list leaves the result without entries.
     */
    private static void setSearchResult(Api api,SearchResult result){
		List<FieldSet> list = null;
		if((list=api.getReponse().getEnviroment().getFieldSets("entry"))==null||list.size()==0){
			list = new ArrayList<FieldSet>();
		}
		SearchEntry entry=null;
		Field field=null;
		Field field_temp=null;
		List<String> listSnippet=null;
		for(FieldSet set:list){
			entry = new SearchEntry();
			set.bindToObject(entry);
			// Each entry set must contain a highlight field, because its reference set is read
			// directly. Within it, rawentryname and content are each optional.
			field=set.getField("highlight");
			field_temp=field.getRefSet().getField("rawentryname");
			// Snippet lists are set only when the "snippet" values exist and are non-empty, so an
			// empty highlight leaves the entry's snippet unset.
			if(field_temp!=null){
				if((listSnippet=field_temp.getRefSet().getEnviroment().getStringsat("snippet"))!=null&&listSnippet.size()>0){
					entry.setRawentrynamesnippet(listSnippet);
				}
			}
			field_temp=field.getRefSet().getField("content");
			if(field_temp!=null){
				if((listSnippet=field_temp.getRefSet().getEnviroment().getStringsat("snippet"))!=null&&listSnippet.size()>0){
					entry.setContentsnippet(listSnippet);
				}
			}
			result.addEntry(entry);
		}
    }
    /**
     * Each overload in this chain adds one default: markid null, then ancestorid null, then ssl
     * false, then orderby and descending null. The chain ends in the full sql_query.
     */
    public static SearchServerResult sql_query(final String searchserver,final String userid,final String token,final String keyword,final String pagesize,final String offset,final String kind,final List<String> ext,final String sort) throws APIException, IOException{
    	return sql_query(searchserver,userid,token,keyword,pagesize,offset,kind,ext,sort,null);
    }
    public static SearchServerResult sql_query(final String searchserver,final String userid,final String token,final String keyword,final String pagesize,final String offset,final String kind,final List<String> ext,final String sort,final String markid) throws APIException, IOException{
    	return sql_query(searchserver,userid,token,keyword,pagesize,offset,kind,ext,sort,markid,null);
    }
    public static SearchServerResult sql_query(final String searchserver,final String userid,final String token,final String keyword,final String pagesize,final String offset,final String kind,final List<String> ext,final String sort,final String markid,final String ancestorid) throws APIException, IOException{
    	return sql_query(searchserver,userid,token,keyword,pagesize,offset,kind,ext,sort,markid,ancestorid,false);
    }
    public static SearchServerResult sql_query(final String searchserver,final String userid,final String token,final String keyword,final String pagesize,final String offset,final String kind,final List<String> ext,final String sort,final String markid,final String ancestorid,final boolean ssl) throws APIException, IOException{
    	return sql_query(searchserver,userid,token,keyword,pagesize,offset,kind,ext,sort,markid,ancestorid,ssl,null,null);
    }
    /**
     * There is no validation assertion here. The reply must have a "results" field, since
     * isNullelement is called on it directly.
     */
    public static SearchServerResult sql_query(final String searchserver,final String userid,final String token,final String keyword,final String pagesize,final String offset,String kind,final List<String> ext,final String sort,final String markid,final String ancestorid,final boolean ssl,final String orderby,final String descending) throws APIException, IOException{
    	final Api api = SystemEnviroment.getApi("searchserver.sqlquery");
    	// With ssl, encryption is turned off and SSL is turned on before any parameter is set or
    	// the request is sent.
    	if(ssl){
    		api.setEncrypt(false);
    		api.setSsl(true);
    	}
    	api.getRequest().keepOneValueat("userid",userid);
    	api.getRequest().keepOneValueat(NAME_KEYWORD,keyword);
    	api.getRequest().keepOneValueat("pagesize",pagesize);
    	api.getRequest().keepOneValueat("offset",offset);
    	api.getRequest().keepOneValueat("markid",markid);
    	api.getRequest().keepOneValueat(NAME_ANCESTORID,ancestorid);
    	api.getRequest().keepOneValueat("orderby",orderby);
    	api.getRequest().keepOneValueat("descending",descending);
    	// A missing kind is sent as KIND_FOLDER ("1").
    	if(kind==null)
    		kind=SearchServerApi.KIND_FOLDER;
    	api.getRequest().keepOneValueat(NAME_KIND,kind);
    	StringBuilder sb = new StringBuilder();
    	if(ext!=null&&ext.size()>0){
    		for(String extdata:ext){
    			if(sb.length()>0)
    				sb.append(" ");
    			sb.append(extdata);
    		}
        	api.getRequest().keepOneValueat(NAME_EXT,sb.toString());
    	}
    	api.getRequest().keepOneValueat("sort",sort);
    	HttpClientService service = HttpClientServiceManager.getHttpClienlet(searchserver,api);
    	service.setUri(token);
        service.process(api);
        final SearchServerResult result = new SearchServerResult();
        api.getReponse().bindToObject(result);
        Field field=api.getReponse().getField("results");
        if(field.isNullelement())
        	return result;        
    	// Unlike fulltext_query, status is not checked here. Any nonzero total leads to entries
    	// being copied.
    	if(result.getTotal()==0){
    		return result;
    	}else{
    		setResult(api,result,field);
    		return result;
    	}
    }
    /**
     * Binds each result field set to a SearchServerEntry, plus that set's "attribute" child to an
     * Attribute through FieldSetBinder, and appends the entry to the result in field set order.
     */
    private static void setResult(Api api,SearchServerResult result,Field field){
		List<FieldSet> list = null;
		// A single result is not listed under "results", so fall back to the field's own set
		if((list=api.getReponse().getEnviroment().getFieldSets("results"))==null||list.size()==0){
			list = new ArrayList<FieldSet>();
			list.add(field.getRefSet());
		}
		SearchServerEntry entry=null;
		for(FieldSet set:list){
			entry = new SearchServerEntry();
			set.bindToObject(entry);
			FieldSetBinder<Attribute> fieldSetBinder=new FieldSetBinder<Attribute>(set,"attribute",Attribute.class);
			entry.setAttribute(fieldSetBinder.getBean());
			result.addEntry(entry);
		}
    }
    /**
     * Same as the token overload, with token null.
     */
    public static SearchServerResult fulltext_query_oneext(final String searchserver,final String userid,final String keyword,final String pagesize,final String offset,final String kind,final String ext,final String sort) throws APIException, IOException{
    	return fulltext_query_oneext(searchserver,userid,null,keyword,pagesize,offset,kind,ext,sort);
    }
    /**
     * Wraps the single ext in a list. A null ext becomes a list holding null, which the join turns
     * into the text "null".
     */
    public static SearchServerResult fulltext_query_oneext(final String searchserver,final String userid,final String token,final String keyword,final String pagesize,final String offset,final String kind,final String ext,final String sort) throws APIException, IOException{
    	List<String> extlist = new ArrayList<String>();
    	extlist.add(ext);
    	return fulltext_query(searchserver,userid,token,keyword,pagesize,offset,kind,extlist,sort,null);
    }
    /**
     * Same single-ext wrapping as fulltext_query_oneext, but it goes through the sql_query chain,
     * so kind also defaults to folder.
     */
    public static SearchServerResult sql_query_oneext(final String searchserver,final String userid,final String token,final String keyword,final String pagesize,final String offset,final String kind,final String ext,final String sort) throws APIException, IOException{
    	List<String> extlist = new ArrayList<String>();
    	extlist.add(ext);
    	return SearchServerApi.sql_query(searchserver,userid,token,keyword,pagesize,offset,kind,extlist,sort);
    }
	/**
	 * Sets no token URI and makes no validation assertion. The caller receives the raw response
	 * status.
	 */
	@Deprecated
    public static int fulltext_renameentry(final String searchserver,final String userid,final String id,final String kind,final String base64display) throws APIException, IOException{
    	final Api api = SystemEnviroment.getApi("searchserver.fulltextrenameentry");
    	api.getRequest().keepOneValueat("userid",userid);
    	api.getRequest().keepOneValueat("id",id);
    	api.getRequest().keepOneValueat(NAME_KIND,kind);
    	api.getRequest().keepOneValueat("base64display",base64display);
    	HttpClientService service = HttpClientServiceManager.getHttpClienlet(searchserver,api);
        service.process(api);
        return api.getReponse().getStatus();
    }
    /**
     * Returns the response status without asserting validation. The request carries no token URI.
     */
    public static int fulltext_updateentry(final String searchserver,final String userid,final String id,final String parent,final String kind,final String base64display) throws APIException, IOException{
    	final Api api = SystemEnviroment.getApi("searchserver.fulltextupdateentry");
    	api.getRequest().keepOneValueat("userid",userid);
    	api.getRequest().keepOneValueat("id",id);
    	api.getRequest().keepOneValueat("parent",parent);
    	api.getRequest().keepOneValueat(NAME_KIND,kind);
    	api.getRequest().keepOneValueat("base64display",base64display);
    	HttpClientService service = HttpClientServiceManager.getHttpClienlet(searchserver,api);
        service.process(api);
        return api.getReponse().getStatus();
    }
    /**
     * Like fulltext_updateentry, but with no kind, and the caller gets the status.
     */
    public static int fulltext_addfolder(final String searchserver,final String userid,final String id,final String parent,final String base64display) throws APIException, IOException{
    	final Api api = SystemEnviroment.getApi("searchserver.fulltextaddfolder");
    	api.getRequest().keepOneValueat("userid",userid);
    	api.getRequest().keepOneValueat("id",id);
    	api.getRequest().keepOneValueat("parent",parent);
    	api.getRequest().keepOneValueat("base64display",base64display);
    	HttpClientService service = HttpClientServiceManager.getHttpClienlet(searchserver,api);
        service.process(api);
        return api.getReponse().getStatus();
    }
    /**
     * Passes -1 for ischildonly, so that parameter is left out of the request.
     */
    public static int fulltext_deleteentry(final String searchserver,final String userid,final String id,final String kind) throws APIException, IOException{
    	return fulltext_deleteentries(searchserver,userid,kind,-1,id);
    }
    public static int fulltext_deleteentries(final String searchserver,final String userid,final String kind,final int ischildonly,final String ...id) throws APIException, IOException{
    	final Api api = SystemEnviroment.getApi("searchserver.fulltextdeleteentry");
    	api.getRequest().keepOneValueat("userid",userid);
    	// A single id replaces any existing value. A null array takes the else branch and throws
    	// at the loop.
    	if(id!=null&&id.length==1)
    		api.getRequest().keepOneValueat("id",id[0]);
    	else{
    		// several ids are sent as repeated "id" values
    		for(String _id:id)
    			api.getRequest().setValueat("id",_id);
    	}
    	api.getRequest().keepOneValueat(NAME_KIND,kind);
    	// Only zero or positive values are sent, as decimal text: 0 becomes "0".
    	if(ischildonly>=0)
    		api.getRequest().keepOneValueat("ischildonly",String.valueOf(ischildonly));
    	HttpClientService service = HttpClientServiceManager.getHttpClienlet(searchserver,api);
        service.process(api);
        return api.getReponse().getStatus();
    }
}
