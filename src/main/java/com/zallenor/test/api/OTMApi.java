/*
 * Queries the OTM task endpoints for action logs and login history over HTTP GET, with the OTM
 * authorization header added through AuthHeader. Both queries build the query string by hand with
 * UTF-8 URL-encoded values. toResultBean then turns the returned map into a ResultBean. An error
 * reply keeps only its code and message; a normal reply also carries the task name and a list of
 * UserActionLog entries.
 */
package com.zallenor.test.api;

import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.UserActionLog;
import com.zallenor.qed.client.HttpJsonClientService;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.AuthHeader;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OTMApi implements TestConstantCollection {
	private static final String OTM_ACTION_LOG_QUERY_TASK = "/otm/tasks/actionLogQuery";
	private static final String OTM_LOGIN_HISTORY_QUERY_TASK = "/otm/tasks/loginHistoryQuery";

	public static ResultBean actionLogQuery(String host, Map<String, String> param, boolean ssl) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(host + OTM_ACTION_LOG_QUERY_TASK + "?");
		// Each entry becomes key=encoded-value followed by "&", in the map's key iteration order.
		// URLEncoder turns a space into "+", so {"userId":"a b"} gives "?userId=a+b&".
		for (String key : param.keySet()) {
			sb.append(key + "=" + URLEncoder.encode(param.get(key), "utf-8") + "&");
		}
		// Removes the trailing "&". With an empty map it removes the "?" instead, leaving only the
		// task path.
		sb.deleteCharAt(sb.length() - 1);
		HttpJsonClientService service = new HttpJsonClientService(sb.toString());
		service.setClientType("GET");
		if (ssl)
			service.setSsl(true);
		AuthHeader.initHeader(service, AuthHeader.getOTMHeader());
		return toResultBean(service.process(new JsonObject()));
	}
	
	public static ResultBean loginHistoryQuery(String host, String userId, String startLogTime, String endLogTime, boolean ssl) throws Exception {
		StringBuffer sb = new StringBuffer();
		sb.append(host + OTM_LOGIN_HISTORY_QUERY_TASK + "?");
		// The parameter names sent are userId, startLoginTime and endLoginTime; the method's
		// argument names differ from the last two.
		sb.append("userId=" + URLEncoder.encode( userId, "utf-8" ) + "&");
		// The start time sent is the given startLogTime.
		sb.append("startLoginTime=" + URLEncoder.encode( startLogTime, "utf-8" ) + "&");
		sb.append("endLoginTime=" + URLEncoder.encode( endLogTime, "utf-8" ));
		HttpJsonClientService service = new HttpJsonClientService(sb.toString());
		service.setClientType("GET");
		if (ssl)
			service.setSsl(true);
		AuthHeader.initHeader(service, AuthHeader.getOTMHeader());
		return toResultBean(service.process(""));
	}

	@SuppressWarnings("unchecked")
	private static ResultBean toResultBean(Map<String, Object> rsMap) {
		ResultBean rsBean=new ResultBean();
		// A "responseCode" key marks an error reply: only its code and message are copied, and no
		// action log list is added.
		if(rsMap.get("responseCode")!=null){
			rsBean.setStatus((Integer)rsMap.get("responseCode"));
			rsBean.setLogmessage((String)rsMap.get("responseMessage"));
			return rsBean;
		}
		
		// String.valueOf followed by parseInt accepts either an Integer or a numeric String, so
		// both 0 and "0" give status 0.
		rsBean.setStatus(Integer.parseInt(String.valueOf(rsMap.get("status"))));
		rsBean.put("taskName", String.valueOf(rsMap.get("taskName")));
		List<Map<String, String>> rsList = (List<Map<String, String>>) rsMap.get("result");
		List<UserActionLog> logList = new ArrayList<UserActionLog>();
		// Each raw row becomes one UserActionLog. The acting user and the owner are built as
		// separate TestUserInfo objects from their own id and account keys.
		for (Map<String, String> rawData : rsList) {
			TestUserInfo actionUserInfo = new TestUserInfo();
			actionUserInfo.setUserid(rawData.get("ActionUserId"));
			actionUserInfo.setAccountstr(rawData.get("ActionAccount"));
			TestUserInfo ownerUserInfo = new TestUserInfo();
			ownerUserInfo.setUserid(rawData.get("OwnerUserId"));
			ownerUserInfo.setAccountstr(rawData.get("OwnerAccount"));
			logList.add(new UserActionLog(actionUserInfo, ownerUserInfo, rawData
					.get("ActionType"), rawData.get("RootFolderId"), rawData
					.get("IsFolder"), rawData.get("EntryId"), rawData
					.get("OriginalEntryName"), rawData.get("NewEntryName"),
					rawData.get("CommonKeyCategory"), rawData.get("CommonKey"),
					rawData.get("CommonValue")));
		}
		rsBean.put("actionLogList", logList);
		return rsBean;
	}
}
