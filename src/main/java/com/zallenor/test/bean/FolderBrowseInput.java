/*
 * Collects folder-browse parameters (folder id, sort settings, paging, type and three string
 * flags) and turns them into request input in one of three forms: a plain string map, a
 * "filerelay.Browsefolder" Api, or a "filerelay.FolderBrowser" Api that carries a Page object.
 * Callers set fields through the setters or the one-argument constructor, then call one builder.
 * Each builder reads the field values as they are at call time. The builders differ in which
 * fields they skip when empty, in how they encode the sort direction, and in which flags they
 * send.
 */
package com.zallenor.test.bean;

import com.zallenor.qed.bean.Page;
import com.zallenor.qed.constant.ApplicationConstants;
import com.zallenor.qed.constant.CommonConstants;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.StringUtil;

import java.util.HashMap;

public class FolderBrowseInput implements
										ApplicationConstants,
										CommonConstants {
	private String userid;
	
	private String id;
	private String sort;
	private int sortby;
	private boolean sortasc;
	private String pageno;
	private String pagesize;
	private String type;
	/**
	 * These three flags default to "0" and are sent as they are. showprivilege goes to both Api
	 * requests, while issibiling and isgetselfinfo go only to the FolderBrowser request.
	 */
	private String showprivilege = "0";
	private String issibiling = "0";
	private String isgetselfinfo = "0";
	
	
	
	public FolderBrowseInput() {
	}
	
	/**
	 * Presets page 1 with 50 entries so getFolderBrowserApi, which parses pageno and pagesize as
	 * integers, has values it can parse. The no-argument constructor leaves both null, and
	 * Integer.valueOf(null) throws NumberFormatException.
	 */
	public FolderBrowseInput(String parentId) {
		setId(parentId);
		setPageno(String.valueOf(1));
		setPagesize(String.valueOf(50));
	}

	public String getIssibiling() {
		return issibiling;
	}

	public void setIssibiling(String issibiling) {
		this.issibiling = issibiling;
	}

	public String getIsgetselfinfo() {
		return isgetselfinfo;
	}

	public void setIsgetselfinfo(String isgetselfinfo) {
		this.isgetselfinfo = isgetselfinfo;
	}

	public String getShowprivilege() {
		return showprivilege;
	}

	public void setShowprivilege(String showprivilege) {
		this.showprivilege = showprivilege;
	}
	
	public int getSortby() {
		return sortby;
	}

	public void setSortby(int sortby) {
		this.sortby = sortby;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public boolean isSortasc() {
		return sortasc;
	}
	public void setSortasc(boolean sortasc) {
		this.sortasc = sortasc;
	}
	public String getPageno() {
		return pageno;
	}
	public void setPageno(String pageno) {
		this.pageno = pageno;
	}
	public String getPagesize() {
		return pagesize;
	}
	public void setPagesize(String pagesize) {
		this.pagesize = pagesize;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	/**
	 * Includes id, sort, pageno, pagesize and type only when StringUtil.isNullString reports them
	 * as set, so the map holds just what the caller filled in. userid, sortby and the three flags
	 * never appear here.
	 */
	public HashMap<String, String> getInputMap(){
		HashMap<String, String> inputPara = new HashMap<String, String>();
		if (!StringUtil.isNullString(id)) {
			inputPara.put("id", id);
		}
		
		if (!StringUtil.isNullString(sort)) {
			inputPara.put("sort", sort);
		}
		
		// sortasc is always present because a boolean can't be unset: "1" for ascending and "0"
		// otherwise.
		inputPara.put("sortasc", sortasc?"1":"0");
		
		if (!StringUtil.isNullString(pageno)) {
			inputPara.put("pageno", pageno);
		}
		
		if (!StringUtil.isNullString(pagesize)) {
			inputPara.put("pagesize", pagesize);
		}
		
		if (!StringUtil.isNullString(type)) {
			inputPara.put("type", type);
		}
		
		return inputPara;
	}
	
	
	
	/**
	 * userid, folderid, sortby, showprivilege and type are passed even when they are null. Only
	 * pageno and pagesize are skipped when StringUtil.isNullString reports them empty.
	 */
	public Api getBrowsefolderApi() {
		Api api = SystemEnviroment
				.getApi("filerelay.Browsefolder");
		
		api.getRequest().keepOneValueat("userid",this.userid);
		api.getRequest().keepOneValueat("folderid",this.id);
		api.getRequest().keepOneValueat("sortby",this.sortby);
		// The encoding here is the reverse of getInputMap: ascending is sent as "0" and descending
		// as "1".
		api.getRequest().keepOneValueat("sortdirection",this.sortasc?"0":"1");
		if(!StringUtil.isNullString(this.pageno)){
			api.getRequest().keepOneValueat("pageno",this.pageno);
		}
		if(!StringUtil.isNullString(this.pagesize)){
			api.getRequest().keepOneValueat("pagesize",this.pagesize);
		}
		api.getRequest().keepOneValueat("showprivilege",showprivilege);
		api.getRequest().keepOneValueat("type",this.type);
		
		return api;
	}

	/**
	 * Paging goes into a Page object through initialRequest rather than as separate values. pageno
	 * and pagesize must hold integer text: null or "abc" makes Integer.valueOf throw
	 * NumberFormatException after userid is set but before any later value is added. Sort
	 * direction and type are not sent to this api.
	 */
	public Api getFolderBrowserApi() {
		Api api = SystemEnviroment
				.getApi("filerelay.FolderBrowser");
		
		api.getRequest().keepOneValueat("userid",this.userid);
		
		Page page=new Page();
		page.setPageno(Integer.valueOf(this.pageno));
		page.setPagesize(Integer.valueOf(this.pagesize));
		
		api.initialRequest("page",page);
		
		api.getRequest().keepOneValueat("folderid",this.id);
		api.getRequest().keepOneValueat("sortby",this.sortby);	
		api.getRequest().keepOneValueat("showprivilege",showprivilege);
		api.getRequest().keepOneValueat("issibiling",issibiling);
		api.getRequest().keepOneValueat("isgetselfinfo",isgetselfinfo);
		
		return api;
	}
}
