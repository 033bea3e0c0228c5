/*
 * Sends one HTTP request to the wake-on-WAN service on its own thread and records the JSON status
 * and message. The caller sets the method, starts the thread, joins it, then reads getResponseMap.
 */
package com.zallenor.test.homecloud.base;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class Test_TCPAct extends Thread{

	private String host = null;
	private String port = null;
	private String service = null;
	private int expectedCode;
	private Map<String, String> params = null;
	private Map<String, String> headers = null;
	/**
	 * Filled on the worker thread and read by callers after join; it stays empty when the request
	 * fails.
	 */
	Map<String, String> responseMap = new HashMap<String, String>();
	private String requestMethod = "GET";
	public Test_TCPAct(String host, String port, String service, Map<String, String> params, Map<String, String> headers, int expectedCode){
		this.host = host;
		this.port = port;
		this.service = service;
		this.params = params;
		this.headers = headers;
		this.expectedCode = expectedCode;
	}

	public String getRequestMethod()
	{
		return requestMethod;
	}

	public void setRequestMethod(String requestMethod)
	{
		this.requestMethod = requestMethod;
	}

	@Override
	public void run() {
		StringBuffer sbUrl = new StringBuffer();
		// Each parameter is followed by '&'; dropping the last character below removes the
		// trailing '&', or the '?' when params is empty, e.g. {sid=X} gives
		// .../wakeonwan/device/wakeup?sid=X.
		sbUrl.append( "http://"+host+":"+port+"/wakeonwan/"+service+"?");
		Iterator<Entry<String, String>> iter = params.entrySet().iterator();
		while(iter.hasNext())
		{
			Entry<String, String> entry = iter.next();
			sbUrl.append(entry.getKey()+"="+entry.getValue()+"&");
		}
		try {
			sendGet(sbUrl.substring(0, sbUrl.length()-1).toString(), headers);
	    	Thread.currentThread().interrupt();
		}catch (RuntimeException rte) {
			throw new RuntimeException(sbUrl.substring(0, sbUrl.length()-1).toString() + ", " + rte.getMessage());
		}catch (Exception e) {
			e.printStackTrace();
		} 
		
	}

	// Sends the HTTP request with the configured method
	private void sendGet(String url, Map<String, String> header) throws Exception {

		URL obj = new URL(url);
		HttpURLConnection con = (HttpURLConnection) obj.openConnection();

		// optional, default is GET
		con.setRequestMethod(getRequestMethod());

		//add request header
		con.setRequestProperty("User-Agent", "Mozilla/5.0");
		if(header !=null)
		{
			for( String key : header.keySet())
			{
				con.setRequestProperty(key, header.get(key));
			}
		}
		
		int responseCode = con.getResponseCode();
		System.out.println("Send request to URL : " + url +", "+responseCode);
		// A status different from expectedCode throws with the code as message; the body is read
		// only when the code is both expected and 200.
		if (responseCode != expectedCode) {
			throw new RuntimeException(String.valueOf(responseCode));
		} else if (responseCode == 200) {
			BufferedReader in = new BufferedReader(new InputStreamReader(
					con.getInputStream()));
			String inputLine;
			StringBuffer response = new StringBuffer();

			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
			in.close();
			con.disconnect();
			
			System.out.println("Response msg : " + response.toString());

			JsonObject jsonObject = new JsonParser().parse(response.toString()).getAsJsonObject();
			if(jsonObject.get("status")!=null) {
				responseMap.put("status", jsonObject.get("status").getAsString());
			}
			if(jsonObject.get("returncode")!=null) {
				// Written after "status", so when both keys appear, "returncode" wins.
				responseMap.put("status", jsonObject.get("returncode").getAsString());
			}
			// The body must contain "message"; without it getAsString runs on null and throws,
			// which run rethrows.
			responseMap.put("message", jsonObject.get("message").getAsString());
		}
	}
	

	public Map<String, String> getResponseMap(){
		return responseMap;
	}
}
