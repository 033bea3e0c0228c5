/*
 * Checks the monitor and version endpoints of every component listed in the "conponents" suite
 * parameter, a JSON object that maps names to addresses. The data provider turns each entry into a
 * name and address row, and both tests run once per row. Each test issues an HTTP GET through
 * process. Version bodies returned with status 200 are kept in a static map and printed after the
 * class finishes.
 */
package com.zallenor.test.intergration.oministore;

import com.zallenor.qed.bean.HttpReturnBean;
import com.zallenor.test.intergration.oministore.base.TestBase;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.SocketException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.GetMethod;
import org.testng.Assert;
import org.testng.ITestContext;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

public class TestVersion extends TestBase {

	public static String Monitor 		= "/monitor/test/";
	public static String Version 		= "/version";
	/**
	 * Keyed by site address rather than component name; it is static, so it is shared by every
	 * instance.
	 */
	public static Map<String, byte[]> versionMap = new HashMap<String, byte[]>();
	
	@BeforeClass
	@DataProvider(name="Provider")
	public Object[][] provider(ITestContext context){
		String conponents = context.getCurrentXmlTest().getParameters().get("conponents"); 
		JsonObject jsonObject = new JsonParser().parse(conponents).getAsJsonObject();
		Iterator<Map.Entry<String, JsonElement>> keys = jsonObject.entrySet().iterator();
		// One row per component, each holding the name and the address.
		Object[][] oo = new Object[jsonObject.entrySet().size()][2];
		int i = 0;
		while(keys.hasNext()){
			Map.Entry<String, JsonElement> eee = keys.next();
			oo[i][0] = eee.getKey();
			oo[i][1] = eee.getValue().getAsString();
			i++;
		}
		return oo;
	}
	
	@AfterClass
	public void afterclass(){
		for (String component: versionMap.keySet()){
			// Newlines are removed so each version prints on a single line; bytes are decoded with
			// the platform default charset.
			System.out.println(component + ", " + new String(versionMap.get(component)).replaceAll("\n", ""));
		}
	}
	
	@Test(dataProvider="Provider")
	public void MO_monitor(String name, String site) throws Exception{
		checkMonitor(name, site);
	}
	@Test(dataProvider="Provider")
	public void MO_version(String name, String site) throws Exception{
		checkVersion(name, site);
	}
	
	private void checkMonitor(String name 
			, String urlport) throws Exception {
		HttpReturnBean bean = process(urlport, Monitor);
		Assert.assertEquals(bean.getHttpStatuscode(), 200, urlport + Monitor + " Monitor failed");
		System.out.println(name + " checkMonitor failed, ResponseBody" + bean.getResponseBody());
		// Passes if "ok" appears anywhere in the body.
		Assert.assertTrue(new String(bean.getResponseBody()).indexOf("ok") >= 0, urlport + Monitor + ", '");
	}
	
	private void checkVersion(String name, String site) throws Exception {
		boolean getVersion = false;
		HttpReturnBean bean = process(site, Version);
		// The assignment records the outcome. A non-200 status fails the assertion before the put,
		// so only successful bodies are stored.
		Assert.assertTrue(getVersion = bean.getHttpStatuscode() == 200, site + Version + " Version failed");
		if (getVersion){
			versionMap.put(site, bean.getResponseBody());
		}
	}
	
	public static HttpReturnBean process(String site, String uri) {
		String url = site.startsWith("http")?site + uri:"http://" + site + uri;
		HttpReturnBean bean = new HttpReturnBean();
		GetMethod fileget = new GetMethod(url);
		HttpClient client = new HttpClient();
		try {
			// Sets only a 5000 ms connection timeout; no read timeout is set.
			client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);
			
			int status = client.executeMethod(fileget);
			bean.setHttpStatuscode(status);
			bean.setResponseBody(fileget.getResponseBody());
        } catch (SocketException se){
        	se.getMessage();
        	// Failures are reported as status -1 instead of being thrown, so the callers' 200
        	// checks fail with their own messages.
        	bean.setHttpStatuscode(-1);
        } catch (Throwable e) {
        	e.printStackTrace();
        	bean.setHttpStatuscode(-1);
        }
		return bean;
	}
}
