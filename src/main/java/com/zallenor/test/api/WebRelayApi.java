/*
 * Static helpers that drive a web relay storage service over HTTP and return what came back in
 * result beans. Each public method builds a request from a host, a token and optional short-named
 * fields, sends it, and records the status, headers and body. Most entry points are chains of
 * overloads: each shorter form fills the later arguments with null, false or -1 and delegates,
 * until the longest form does the work. The file endpoints build URLs with getUrl and call
 * commons-httpclient directly. Video progress, upload progress and the binary upload go through
 * Api objects taken from SystemEnviroment and run by an HttpClientService. A binary upload must
 * run init, then resume with the data stream under init's transaction id, then finish with that id
 * and init's checksum.
 */
package com.zallenor.test.api;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload_Result;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.GenericHttpClientProcess;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.client.http.CommonUrlParameterBuilder;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.client.http.InitialStringCookie;
import com.zallenor.qed.client.http.XOmniParameter;
import com.zallenor.qed.client.httpclient.FileSourcePart;
import com.zallenor.qed.core.AESCipherFactory;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FieldSetBinder;
import com.zallenor.qed.util.HttpCookieUtil;
import com.zallenor.qed.util.IOUtility;
import com.zallenor.qed.util.KeyValueMap;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.Video;
import com.zallenor.test.bean.VideoResult;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.utils.codec.Base64;
import com.zallenor.utils.crypto.CryptoException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.MultiThreadedHttpConnectionManager;
import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.apache.commons.httpclient.methods.multipart.StringPart;
import org.apache.commons.httpclient.params.HttpMethodParams;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;

/**
 * Has only static members, so the public static path fields below are the only state shared
 * between calls, and any caller can reassign them.
 */
public class WebRelayApi implements TestConstantCollection {
	/**
	 * Picks the relay host in two steps. The user's own webrelay value is used when set; a null
	 * user or an unset value falls back to the test data factory's default. If the token carries a
	 * webrelay value, IOUtility.getRealhost then receives it with the host chosen so far as its
	 * second argument, and its result is returned. A null token skips that step.
	 */
	public static String getWebRelay(TestUserInfo usr, Token token)
	{
		String host_webrelay=null;
		if(usr!=null && !StringUtil.isNullString(usr.getWebrelay())){
			host_webrelay=usr.getWebrelay();
		}
		else{
			host_webrelay=TestSystemEnviroment.getTestDataFactory().getWEbRelayHost();
		}
		
		if(token!=null && !StringUtil.isNullString(token.getWebrelay())){
			host_webrelay=IOUtility.getRealhost(token.getWebrelay(), host_webrelay);
		}
		return host_webrelay;
	}
	/**
	 * Endpoint paths that getUrl appends to a host. The ones ending in '/' are followed by the
	 * token and another '/'. For example, with token t1 the directupload path yields
	 * .../webrelay/directupload/t1/ before any file name or query string is added.
	 */
	public static String Webrelay_Directupload = "/webrelay/directupload/";
	public static String Webrelay_Getfulltextcompanion="/webrelay/getfulltextcompanion/";
	public static String Webrelay_Getvideosnapshot="/webrelay/getvideosnapshot/";
	public static String Webrelay_Getmediametadata="/webrelay/getmediametadata/";
	public static String Webrelay_Directdownload="/webrelay/directdownload/";
	public static String Webrelay_Getresizedphoto="/webrelay/getresizedphoto/";
	public static String Webrelay_Dicom2jpg="/webrelay/dicom2jpg/";
	/**
	 * Path of the session page that initupload fetches; getUrl is given no token for it, so
	 * nothing follows .jsp.
	 */
	public static String Webrelay_Initupload="/webrelay/initsession.jsp";
	public static String SimpleshareoperationsuploadStatus="/simpleshare/operations/uploadStatus.jsp";
	public static String Simplemessage_ReturnURL="www.cloudrelay.example/navigate/error/index.jsp";
	public static String Webrelay_Getvideoconvertprogress="/webrelay/getvideoconvertprogress/";
	public static String Webrelay_Zipfileshttpdownload="/webrelay/zipfileshttpdownload/";
	public static String Webrelay_Easyownload="/webrelay/easydownload/";
	
	private static String getUrl(String host, String uri, String token) {
		if (host == null || uri == null) {
			return null;
		}
		// The contains check lets a caller pass a host that already ends with the endpoint path
		// without doubling it, for instance relay/webrelay/directupload/ stays as it is.
		if (host.indexOf(uri) < 0) {
			if (host.endsWith('/' + "") && uri.startsWith('/' + "")) {

				uri = uri.substring(1);
			}
			host += uri;
		}
		if(!host.startsWith("http://")){
			host="http://"+host;
		}
		// The token goes after the path with a trailing '/', so a caller can append an encoded
		// file name straight after it.
		StringBuffer sb = new StringBuffer(host);
		if (!StringUtil.isNullString(token)) {
			sb.append(token).append('/');
		}
		return sb.toString();
	}
	
	/**
	 * Opens a session and returns only its session cookie, in the form JSESSIONID=<value>;, which
	 * can be appended to a Cookie header. A failure is printed and not thrown. The method then
	 * returns whatever returncookies held at that moment: null if the request or the header lookup
	 * failed, or the raw Set-Cookie text if the parsing step failed.
	 */
	public static String initupload(String host) {
		String url = getUrl(host, Webrelay_Initupload, null);
		GetMethod fileget = new GetMethod(url);
		String returncookies=null;
		HttpMethodParams data = new HttpMethodParams();
		fileget.setParams(data);
		HttpClient client = new HttpClient();
		try {
			WebStorageBean bean=new WebStorageBean();
			// The response headers are read through a WebStorageBean only so that they can be
			// looked up by name as Set-Cookie.
			client.executeMethod(fileget);
			bean.updateHeaders(fileget.getResponseHeaders());
			returncookies=(String)bean.getHeaders().get("Set-Cookie");
			HashMap<String, String> map=HttpCookieUtil.resposeCookiestoMap(returncookies);
			String JSESSIONID="JSESSIONID";
			// Every other cookie is dropped. If the map has no JSESSIONID entry, the result reads
			// JSESSIONID=null; because StringBuilder appends null as text.
			returncookies=new StringBuilder(JSESSIONID).append('=').append(map.get(JSESSIONID)).append(';').toString();
		} catch (Throwable e) {
			
			e.printStackTrace();
		}
		return returncookies;
	}
	
	
	/**
	 * File-path upload with the usual optional fields. It passes no stream, a length of -1 and no
	 * file name, so the upload reads from filepath. Further down the chain issendfs becomes true,
	 * so an fs field with the value -1 is also sent.
	 */
	public static WebStorageBean webrelay_directupload(String host, String token, String filepath, String parent,
	                                           String dislpay, String panel, String responseurl, String prid,
	                                           String addcookeies, String reusefileid, String attrxml,
	                                           boolean parameter) {
		return webrelay_directupload(host, token, filepath, parent, dislpay, panel, responseurl,  prid, addcookeies, reusefileid,  attrxml,
		                             parameter, null, -1, null);
	}

	/**
	 * Stream upload that defaults parameter to true, so the text fields go in the query string
	 * rather than as multipart parts.
	 */
	public static WebStorageBean webrelay_directupload_inputstream(String host, String token, String parent,
	                                                       InputStream is, long len, String filename) {
		return webrelay_directupload_inputstream(host, token, parent, is, len, filename, true);
	}

	/**
	 * Passes filepath as null, which makes the final overload send the stream under filename with
	 * len as its declared length. Every other optional field is null.
	 */
	public static WebStorageBean webrelay_directupload_inputstream(String host, String token, String parent,
	                                                       InputStream is, long len, String filename,
	                                                       boolean parameter) {
		return webrelay_directupload(host, token, null, parent, null, null, null,  null, null, null, null,
		                             parameter, is, len, filename);

	}

	/**
	 * Each overload from here down adds trailing arguments and passes null for the new ones, until
	 * the form that also takes headers and av does the upload.
	 */
	public static WebStorageBean webrelay_directupload(String host, String token, String filepath, String parent,
	                                           String dislpay, String panel, String responseurl, String prid,
	                                           String addcookeies, String reusefileid, String attrxml,
	                                           boolean parameter, InputStream is, long len, String filename) {
		return webrelay_directupload(host, token, filepath, parent, dislpay, panel, responseurl,  prid, addcookeies, reusefileid,  attrxml,
		                             parameter, is, len, filename,  null, null);
	}
	
	public static WebStorageBean webrelay_directupload(String host, String token, String filepath, String parent,
	                                           String dislpay, String panel, String responseurl, String prid,
	                                           String addcookeies, String reusefileid, String attrxml,
	                                           boolean parameter, InputStream is, long len, String filename,String cq,String en) {
		return webrelay_directupload(host, token, filepath, parent, dislpay, panel, responseurl,  prid, addcookeies, reusefileid,  attrxml,
                parameter, is, len, filename,cq, en, null, null);
	}

	public static WebStorageBean webrelay_directupload(String host, String token, String filepath, String parent,
	                                           String dislpay, String panel, String responseurl, String prid,
	                                           String addcookeies, String reusefileid, String attrxml,
	                                           boolean parameter, InputStream is, long len, String filename,String cq,String en,String dis,String ar) {
		return webrelay_directupload(host, token, filepath, parent, dislpay, panel, responseurl,  prid, addcookeies, reusefileid,  attrxml,
                parameter, is, len, filename,cq, en, dis, ar, null);
	}
	public static WebStorageBean webrelay_directupload(String host, String token, String filepath, String parent,
	                                           String dislpay, String panel, String responseurl, String prid,
	                                           String addcookeies, String reusefileid, String attrxml,
	                                           boolean parameter, InputStream is, long len, String filename,String cq,String en,String dis,String ar, XOmniParameter xOmniParameter) {
		return webrelay_directupload(host, token, filepath, parent, dislpay, panel, responseurl,  prid, addcookeies, reusefileid,  attrxml,
                parameter, is, len, filename,cq, en, dis, ar, xOmniParameter, null);
	}
	public static WebStorageBean webrelay_directupload(String host, String token, String filepath, String parent,
	                                           String dislpay, String panel, String responseurl, String prid,
	                                           String addcookeies, String reusefileid, String attrxml,
	                                           boolean parameter, InputStream is, long len, String filename,String cq,String en,String dis,String ar, XOmniParameter xOmniParameter,String rn) {
		return webrelay_directupload(host, token, filepath, parent, dislpay, panel, responseurl,  prid, addcookeies, reusefileid,  attrxml,
                parameter, is, len, filename,cq, en, dis, ar, xOmniParameter, rn, null, null);
	}
	/**
	 * Fixes issendfs to true. Every call that comes through this overload therefore sends the fs
	 * field carrying len, for example fs=5242880 for a 5 MiB stream.
	 */
	public static WebStorageBean webrelay_directupload(String host, String token, String filepath, String parent,
	                                           String dislpay, String panel, String responseurl, String prid,
	                                           String addcookeies, String reusefileid, String attrxml,
	                                           boolean parameter, InputStream is, long len, String filename,
	                                           String cq,String en,String dis,String ar, XOmniParameter xOmniParameter,String rn,
	                                           String igw, String atrz) {
		return webrelay_directupload(host, token, filepath, parent, dislpay, panel, responseurl,  prid,
				addcookeies, reusefileid,  attrxml, parameter, is, len, filename,
				cq, en, dis, ar, xOmniParameter, rn, igw, atrz, true);
	}
	public static WebStorageBean webrelay_directupload(String host, String token, String filepath, String parent,
                                               String dislpay, String panel, String responseurl, String prid,
                                               String addcookeies, String reusefileid, String attrxml,
                                               boolean parameter, InputStream is, long len, String filename,
                                               String cq,String en,String dis,String ar, XOmniParameter xOmniParameter,String rn,
                                               String igw, String atrz, boolean issendfs) {
		return webrelay_directupload(host, token, filepath, parent, dislpay, panel, responseurl,  prid,
				addcookeies, reusefileid,  attrxml, parameter, is, len, filename,
				cq, en, dis, ar, xOmniParameter, rn, igw, atrz, issendfs, null);
	}
	/**
	 * Stream upload with extra request headers. Unlike the main chain it passes issendfs false, so
	 * no fs field is sent, and every other optional field is null.
	 */
	public static WebStorageBean webrelay_directupload_inputstream(String host, String token, String parent,
            InputStream is, long len, String filename,
            boolean parameter,HashMap<String, String> headers) {
		return webrelay_directupload(host, token, null, parent, null, null, null,  null, null, null, null,
                parameter, is, len, filename, null, null, null, null, null, null, null, null, false, headers);
		
	}
	public static WebStorageBean webrelay_directupload(String host, String token, String filepath, String parent,
                                               String dislpay, String panel, String responseurl, String prid,
                                               String addcookeies, String reusefileid, String attrxml,
                                               boolean parameter, InputStream is, long len, String filename,
                                               String cq,String en,String dis,String ar, XOmniParameter xOmniParameter,String rn,
                                               String igw, String atrz, boolean issendfs, HashMap<String, String> headers) {
		return webrelay_directupload(host, token, filepath, parent, dislpay, panel, responseurl,  prid,
				addcookeies, reusefileid,  attrxml, parameter, is, len, filename,
				cq, en, dis, ar, xOmniParameter, rn, igw, atrz, issendfs, headers, null);
	}
	/**
	 * Sends one multipart POST to directupload/<token>/. Cookie, X-Omni-Parameter and caller
	 * headers are set first. addpart then puts the text fields either in the query string or in
	 * the body, and the file part goes last. When responseurl is empty, the response body is
	 * parsed as return XML into the bean. Otherwise only the status and headers are recorded. The
	 * bean also keeps the display, panel and expected response url that were passed in.
	 */
	public static WebStorageBean webrelay_directupload(String host, String token, String filepath, String parent,
            String dislpay, String panel, String responseurl, String prid,
            String addcookeies, String reusefileid, String attrxml,
            boolean parameter, InputStream is, long len, String filename,
            String cq,String en,String dis,String ar, XOmniParameter xOmniParameter,String rn,
            String igw, String atrz, boolean issendfs, HashMap<String, String> headers ,String av) {
		String url = getUrl(host, Webrelay_Directupload, token);
		WebStorageBean bean = new WebStorageBean();
		bean.setDislpay(dislpay);
		bean.setPanel(panel);
		bean.setExpectedResponseurl(responseurl);

		File file = null;
		// A filepath takes precedence over the stream. When it is set, the file's own name becomes
		// the bean's filename, and the is, len and filename arguments are not used for the body.
		if (filepath != null) {
			file = new File(filepath);
			bean.setFilename(file.getName());
		} else {
			bean.setFilename(filename);
		}
		
		PostMethod filePost = new PostMethod(url);
		// With Expect: 100-continue the client sends the headers first and waits for the server's
		// go-ahead before it streams the possibly large body.
		filePost.getParams().setBooleanParameter(HttpMethodParams.USE_EXPECT_CONTINUE, true);
		try {
			StringBuilder cookieStringBuffer ;
			// The base cookie comes from SystemEnviroment. When dis is given, its sid is cleared
			// before formatting, and dis travels in the X-Omni-Parameter header and as a query
			// field instead.
			EeeStorageCookie eeStorageCookie=SystemEnviroment.getEeeStorageCookie();
			if(!StringUtil.isNullString(dis)){
				eeStorageCookie.setSid(null);
			}
			cookieStringBuffer=new StringBuilder(eeStorageCookie.formatCookie());
			// Extra cookies are wrapped in ';' separators. For example, a base of sid=x with
			// addcookeies A=1 gives sid=x;A=1;.
			if (addcookeies != null) {
				cookieStringBuffer.append(';').append(addcookeies).append(';');
			}
			// The Cookie header is added only when the text is non-empty, so a blank base cookie
			// with no extras sends no Cookie header at all.
			if(cookieStringBuffer.length()>0)
				filePost.addRequestHeader(ACookie.Cookie, cookieStringBuffer.toString());
			// A default XOmniParameter is created when none is passed, so the header is always
			// sent. A caller-supplied object is changed in place when dis sets its sid.
			if(xOmniParameter==null){
				xOmniParameter=new XOmniParameter();
			}
			if(!StringUtil.isNullString(dis)){
				xOmniParameter.setSid(dis);
			}
			if(xOmniParameter!=null)
			filePost.addRequestHeader("X-Omni-Parameter", xOmniParameter.formatCookie());
			// Caller headers are added, not set. A name already present, such as Cookie, is then
			// sent a second time rather than replaced.
			if(headers!=null){
				Set<String> set=headers.keySet();
				Iterator<String> it=set.iterator();
				String header=null;
				while(it.hasNext()){
					header=it.next();
					filePost.addRequestHeader(header, headers.get(header));
				}
			}
			filePost.setParameter(HttpMethodParams.HTTP_CONTENT_CHARSET, "UTF-8");
			// kv collects query fields and partlist collects multipart text parts. addpart fills
			// one or the other for each field, depending on parameter.
			KeyValueMap kv = new KeyValueMap();
			ArrayList<Part> partlist = new ArrayList<Part>();

			// fs carries the upload length when issendfs is set
			String fs = issendfs ? String.valueOf(len) : null;
			// This must run before the file part is added, so that the text parts come before the
			// file in the body.
			addpart(parent, dislpay, panel, responseurl, prid, reusefileid, attrxml,cq,en,dis,
			        parameter, kv, partlist, ar, fs,rn, igw, atrz, av);
			
			// igw and atrz always go in the query string, whatever parameter is. atrz is Base64
			// encoded and then URL encoded; for instance the Base64 text YQ== becomes YQ%3D%3D.
			if (igw != null) {
				kv.put("igw", igw);
			}
			if (atrz != null) {
				atrz = Base64.encodeToBase64String(atrz);
				atrz = URLEncoder.encode(atrz, "UTF-8");
				kv.put("atrz", atrz);
			}
			// KeyValueMap.toString with '?', '=' and '&' gives text such as ?pa=%2Fdocs&dis=7,
			// which is appended to the path. Values were already encoded where they were added,
			// except dis and igw, which go in raw.
			if (kv.getKeys() != null && kv.getKeys().size() > 0)
				filePost.setPath(filePost.getPath()
				        + kv.toString('?' + "", '='+"", '&'+"",  null));

			String charset = "UTF-8";
			// The stream form takes len as the declared size of the part, and the file form takes
			// its size from the File. Both use UTF-8 for the part's text.
			if (file != null) {
				partlist.add(new FileSourcePart(file.getName(), file, null, charset));
			} else {
				partlist.add(new FileSourcePart(filename, is, len, charset));
			}
			Part[] parts = partlist.toArray(new Part[partlist.size()]);
			filePost.setRequestEntity(new MultipartRequestEntity(parts, filePost.getParams()));
			filePost.getParams().setHttpElementCharset(charset);

			// Each call builds its own connection manager. The connect timeout is 5000 ms and the
			// socket read timeout is 3 * 60 * 1000 = 180000 ms, three minutes of silence before a
			// read fails.
			MultiThreadedHttpConnectionManager connectionManager = new MultiThreadedHttpConnectionManager();
			HttpClient client = new HttpClient(connectionManager);
			client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);
			client.getHttpConnectionManager().getParams().setSoTimeout(3 * 60 * 1000);
			// executeMethod returns the HTTP code, which is stored as-is in the bean;
			// service-level result codes come only from parserReturnXml below.
			int status = client.executeMethod(filePost);
			bean.updateHeaders(filePost.getResponseHeaders());
			bean.setStatus(status);
			// The body is read and parsed only when no response url was requested. With one, the
			// bean holds just the status and headers, such as a redirect Location.
			if (StringUtil.isNullString(responseurl)) {
				bean.setReturnxml(true);
				bean.setData(filePost.getResponseBody());
				bean.parserReturnXml();
			}
			
			
		} catch (Throwable e) {
			e.printStackTrace();
			bean.setMessage(e.getMessage());
			return bean;
		} finally {
			// Releasing and then aborting drops the connection on every path, including after a
			// normal return.
			filePost.releaseConnection();
			filePost.abort();
			filePost = null;
		}
		return bean;
	}


	/**
	 * Routes each field under its short name. When parameter is true, the value is URL encoded
	 * into kv; when it is false, it becomes a multipart StringPart. pa is the only field sent
	 * without an emptiness check. In the multipart case at, cq, en, ar, fs, rn and av are URL
	 * encoded, while pa, d, p, u, pr and fi are sent as given. Example with parameter true: parent
	 * /my docs becomes pa=%2Fmy+docs.
	 */
	private static void addpart(String parent, String dislpay, String panel, String responseurl, String prid, String reusefileid,
	        String attrxml,String cq,String en,String dis,
	        boolean parameter, KeyValueMap kv, ArrayList<Part> partlist, String ar, String fs,String rn,
	        String igw, String atrz, String av) throws UnsupportedEncodingException {
		if (parameter)
			kv.put("pa", URLEncoder.encode(parent, "UTF-8"));
		else
			partlist.add(new StringPart("pa", parent));
		if (!StringUtil.isNullString(dislpay)) {
			if (parameter)
				kv.put("d", URLEncoder.encode(dislpay, "UTF-8"));
			else
				partlist.add(new StringPart("d", dislpay));
		}
		if (!StringUtil.isNullString(panel)) {
			if (parameter)
				kv.put("p", URLEncoder.encode(panel, "UTF-8"));
			else
				partlist.add(new StringPart("p", panel));
		}
		if (!StringUtil.isNullString(responseurl)) {
			if (parameter)
				kv.put("u", URLEncoder.encode(responseurl, "UTF-8"));
			else
				partlist.add(new StringPart("u", responseurl));
		}
		if (!StringUtil.isNullString(prid)) {
			if (parameter)
				kv.put("pr", URLEncoder.encode(prid, "UTF-8"));
			else
				partlist.add(new StringPart("pr", prid));
		}
		if (!StringUtil.isNullString(reusefileid)) {
			if (parameter)
				kv.put("fi", URLEncoder.encode(reusefileid, "UTF-8"));
			else
				partlist.add(new StringPart("fi", reusefileid));
		}
		// at is URL encoded in both modes, so the multipart value is the encoded text rather than
		// the raw XML.
		if (!StringUtil.isNullString(attrxml)) {
			if (parameter)
				kv.put("at", URLEncoder.encode(attrxml, "UTF-8"));
			else
				partlist.add(new StringPart("at", URLEncoder.encode(attrxml, "UTF-8")));
		}

		if (!StringUtil.isNullString(cq)) {
			if (parameter)
				kv.put("cq", URLEncoder.encode(cq, "UTF-8"));
			else
				partlist.add(new StringPart("cq", URLEncoder.encode(cq, "UTF-8")));
		}
		
		if (!StringUtil.isNullString(en)) {
			if (parameter)
				kv.put("en", URLEncoder.encode(en, "UTF-8"));
			else
				partlist.add(new StringPart("en", URLEncoder.encode(en, "UTF-8")));
		}
		
		if (!StringUtil.isNullString(ar)) {
			if (parameter)
				kv.put("ar", URLEncoder.encode(ar, "UTF-8"));
			else
				partlist.add(new StringPart("ar", URLEncoder.encode(ar, "UTF-8")));
		}
		
		// fs is the decimal length string from the caller. For example, a length of 1048576
		// becomes fs=1048576; it is absent when issendfs was false.
		if (!StringUtil.isNullString(fs)) {
			if (parameter)
				kv.put("fs", URLEncoder.encode(fs, "UTF-8"));
			else
				partlist.add(new StringPart("fs", URLEncoder.encode(fs, "UTF-8")));
		}
		
		if (!StringUtil.isNullString(rn)) {
			if (parameter)
				kv.put("rn", URLEncoder.encode(rn, "UTF-8"));
			else
				partlist.add(new StringPart("rn", URLEncoder.encode(rn, "UTF-8")));
		}
		
		if (!StringUtil.isNullString(av)) {
			if (parameter)
				kv.put("av", URLEncoder.encode(av, "UTF-8"));
			else
				partlist.add(new StringPart("av", URLEncoder.encode(av, "UTF-8")));
		}
		
		
		// dis is always put in the query map unencoded, even when parameter is false. It is then
		// one of the few fields sent in the query string in multipart mode, along with igw and
		// atrz.
		if (!StringUtil.isNullString(dis)) {
			kv.put("dis", dis);
		}
		
	}

	/**
	 * Shortest directupload form. The fields go as multipart parts (parameter false). Through the
	 * chain, fs is sent as -1 because no length is known.
	 */
	public static WebStorageBean webrelay_directupload(String host, String token, String filepath, String parent,
			String dislpay, String panel, String responseurl, String prid,
			String addcookeies, String reusefileid, String attrxml) {

		return webrelay_directupload(host, token, filepath, parent, dislpay, panel, responseurl,  prid, addcookeies, reusefileid,  attrxml, false);
	}

	/**
	 * Download with no extra headers, stream, dis, of or rn; through the chain readResponse is
	 * true, so the whole body lands in the bean's data.
	 */
	public static WebStorageBean webrelay_directdownload(String host, String token, String fileid, String preview,
			String computersequence, String backupversion, String responseurl, String range) {
		return webrelay_directdownload(host, token, fileid, preview, computersequence, backupversion, responseurl, range, null, null, null, null, null);
	}
	/**
	 * Streams the download into os with preview set to "0" and every other optional field null. os
	 * is closed once the copy ends.
	 */
	public static WebStorageBean webrelay_directdownload_OutputStream(String host, String token, String fileid, OutputStream os) {
		return webrelay_directdownload(host, token, fileid, "0", null, null, null, null, null, os, null, null, null);
	}
	/**
	 * Same as the stream form above, with sid sent as the dis query field.
	 */
	public static WebStorageBean webrelay_directdownload_OutputStream(String host, String token, String fileid, OutputStream os,String sid) {
		return webrelay_directdownload(host, token, fileid, "0", null, null, null, null, null, os, sid, null, null);
	}
	public static WebStorageBean webrelay_directdownload(String host, String token, String fileid, String preview,
                                                 String computersequence, String backupversion, String responseurl,
                                                 String range, List<Header> headers, OutputStream os, String dis,
                                                 String of, String rn) {
		return webrelay_directdownload(host, token, fileid, preview, computersequence, backupversion, responseurl, range, headers, os, dis, of, rn, true);
	}
	public static WebStorageBean webrelay_directdownload(String host, String token, String fileid, String preview,
                                                 String computersequence, String backupversion, String responseurl,
                                                 String range, List<Header> headers, OutputStream os, String dis,
                                                 String of, String rn, boolean readResponse) {
		return webrelay_directdownload(host, token, fileid, preview, computersequence, backupversion, responseurl, range, headers, os, dis, of, rn, true, null);
	}
	
	public static WebStorageBean webrelay_directdownload(String host, String token, String fileid, String preview,
                                                 String computersequence, String backupversion, String responseurl,
                                                 String range, List<Header> headers, OutputStream os, String dis,
                                                 String of, String rn, boolean readResponse, String chartset) {
		// Adds no extra query pairs; addNameValuePair is null at the end of the chain.
		return webrelay_directdownload(host, token, fileid, preview, computersequence, backupversion, responseurl, range, headers, os, dis, of, rn, readResponse, chartset, null);
	}
	
	/**
	 * Asks the Api named webrelaystorage.getvideoconvertprogress for a file's conversion progress,
	 * sending tk and fi. With ssl the Api uses SSL and turns its own encryption off. On HTTP 200
	 * the body is parsed into the Api response and bound onto the result, and the progress fields
	 * are copied into its map. On any other code only that code is stored as the status.
	 */
	public static VideoResult webrelay_getvideoconvertprogress(String host, String token, String fileid, String st, boolean ssl) throws APIException, IOException{
		VideoResult bean = new VideoResult();
		Api api = SystemEnviroment.getApi("webrelaystorage.getvideoconvertprogress");
		if (ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}
		api.addParameterBuilder(new CommonUrlParameterBuilder());
		api.getRequest().keepOneValueat("tk", token);
		api.getRequest().keepOneValueat("fi", fileid);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(host, api);
		service.process(api);
		if (service.getStatuscode() == HttpURLConnection.HTTP_OK) {
			GenericHttpClientProcess process = new GenericHttpClientProcess(api);
			// The service has already buffered the response bytes; GenericHttpClientProcess parses
			// them into api's response object, and only then can the bindings below read it.
			process.readFromInputStream(new ByteArrayInputStream(service.getResponse()));
			api.getReponse().bindToObject(bean);
			bean.setStatus(api.getReponse().getStatus());
			bean.put("progressstate", api.getReponse().getStringat("progressstate"));
			bean.put("abstractstate", api.getReponse().getStringat("abstractstate"));
			bean.put("video", api.getReponse().getStringat("abstractstate"));
			// Each entry of the response's video field set becomes a Video bean, and the list
			// replaces the result's video list.
			bean.setVideolist(new FieldSetBinder(api.getReponse(), "video", Video.class).getBeanList());
		}
		else{
				bean.setStatus(service.getStatuscode());
		}
		return bean;
	}
	/**
	 * Download that adds a cpt query pair. It appends to the caller's list, or to a new one when
	 * null, so a reused list grows by one pair on each call. The pair comes after all standard
	 * pairs, and preview, cs, ve, u, range, of, rn and charset are left unset.
	 */
	public static WebStorageBean webrelay_directdownload_cpt(String host, String token, String fileid, String cpt,
	                                                 List<Header> headers, OutputStream os, String dis, boolean readResponse, ArrayList<NameValuePair> addNameValuePair) {
		if(addNameValuePair==null)
			addNameValuePair=new ArrayList<NameValuePair>();
		NameValuePair nameValuePair=new NameValuePair();
		nameValuePair.setName("cpt");
		nameValuePair.setValue(cpt);
		addNameValuePair.add(nameValuePair);
		return webrelay_directdownload(host, token, fileid, null, null, null, null, null, headers, os, dis, null, null, readResponse, null, addNameValuePair);
	}

	/**
	 * POSTs a form (tk, filename and optional fiId and foId) to zip files and folders for
	 * download. The file and folder ids are each joined with ','. For example, folders ["1","2"]
	 * give foId=1,2. A list whose join returns null is left out.
	 */
	public static WebStorageBean webrelay_zipfileshttpdownload(String host, String token,
            String filename, ArrayList<CharSequence> fileids,ArrayList<CharSequence> folder,
            String chartset, OutputStream os) {
String url = getUrl(host, Webrelay_Zipfileshttpdownload, null);
// StringUtil.buildListSCharSequence joins each list with ','. For example, folders 1 and 2 give
// 1,2, which is sent as foId.
String _fileids=StringUtil.buildListSCharSequence(fileids, ",");
String _folderids=StringUtil.buildListSCharSequence(folder, ",");
ArrayList<NameValuePair> pairList = new ArrayList<NameValuePair>();
pairList.add(new NameValuePair("tk", token));
pairList.add(new NameValuePair("filename", filename));
if(_fileids!=null)
	pairList.add(new NameValuePair("fiId", _fileids));
if(_folderids!=null)
	pairList.add(new NameValuePair("foId", _folderids));
WebStorageBean bean = new WebStorageBean();
PostMethod postMethod = new PostMethod(url);
// setRequestBody sends the pairs form-encoded as the POST body, not in the URL.
NameValuePair[] parametersBody = (NameValuePair[]) pairList.toArray(new NameValuePair[pairList.size()]);
postMethod.setRequestBody(parametersBody);		
// A plain HttpClient with a 5000 ms connect timeout. No read timeout is set here, so a stalled zip
// stream can block the call.
HttpClient client = new HttpClient();
try {
	client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);
	// The element charset is only changed when one is passed; otherwise the client's default
	// applies.
	if(chartset!=null)
		postMethod.getParams().setParameter("http.protocol.element-charset", chartset);
	int status = client.executeMethod(postMethod);
	bean.updateHeaders(postMethod.getResponseHeaders());
	bean.setStatus(status);
	// Without os, the whole body is buffered and a copy is stored. With os, it is streamed through
	// a 262144-byte (256 KiB) buffer, and both streams are closed afterwards, the caller's os
	// included.
	if (os == null)
		bean.setData(postMethod.getResponseBody().clone());
	else {
		IOUtility.copyIO(postMethod.getResponseBodyAsStream(), 262144, os);
		IOUtility.closeQuitely(postMethod.getResponseBodyAsStream(), os);
	}
} catch (Throwable e) {
	e.printStackTrace();
	bean.setMessage(e.getMessage());
	return bean;
} finally {
	postMethod.releaseConnection();
	postMethod.abort();
	postMethod = null;
}
return bean;
	}
	/**
	 * GET on directdownload/<token>/ with the file id and options as query pairs, plus an optional
	 * byte range and caller headers. Redirects are not followed, so a 3xx reply stays in the
	 * status and headers. The body is read only when readResponse is true. Failures are printed
	 * and their message stored, and the connection is dropped in every case.
	 */
	public static WebStorageBean webrelay_directdownload(String host, String token, String fileid, String preview,
                                                 String computersequence, String backupversion, String responseurl,
                                                 String range, List<Header> headers, OutputStream os, String dis,
                                                 String of, String rn, boolean readResponse, String chartset, ArrayList<NameValuePair> addNameValuePair) {
		String url = getUrl(host, Webrelay_Directdownload, token);
		WebStorageBean bean = new WebStorageBean();
		bean.setExpectedResponseurl(responseurl);
		GetMethod fileget = new GetMethod(url);
		fileget.setFollowRedirects(false);
		// The range text goes after bytes=. For example, 0-99 asks for the first 100 bytes, and
		// 100- asks for everything from byte 100 on.
		if (range != null) {
			fileget.addRequestHeader("Range", new StringBuffer("bytes=").append(range).toString());
		}
		ArrayList<NameValuePair> arraylist = new ArrayList<NameValuePair>();
		// fi is always the first pair, even when fileid is null. The optional pairs follow in the
		// order dis, pv, cs, ve, u, of and rn, and extra pairs go last.
		arraylist.add(new NameValuePair("fi", fileid));
		if (!StringUtil.isNullString(dis)) {
			arraylist.add(new NameValuePair("dis", dis));
		}
		if (!StringUtil.isNullString(preview)) {
			arraylist.add(new NameValuePair("pv", preview));
		}
		if (!StringUtil.isNullString(computersequence)) {
			arraylist.add(new NameValuePair("cs", computersequence));
		}
		if (!StringUtil.isNullString(backupversion)) {
			arraylist.add(new NameValuePair("ve", backupversion));
		}
		if (!StringUtil.isNullString(responseurl)) {
			arraylist.add(new NameValuePair("u", responseurl));
		}
		if (!StringUtil.isNullString(of)) {
			arraylist.add(new NameValuePair("of", of));
		}
		if (!StringUtil.isNullString(rn)) {
			arraylist.add(new NameValuePair("rn", rn));
		}
		if (addNameValuePair != null) {
			arraylist.addAll(addNameValuePair);
		}
		fileget.setQueryString(arraylist.toArray(new NameValuePair[arraylist.size()]));
		// setRequestHeader replaces any header of the same name, so a caller's Range header
		// overrides the one built from range.
		if (headers != null) {
			for (Header header : headers) {
				fileget.setRequestHeader(header);
			}
		}
		HttpClient client = new HttpClient();
		try {
			// Only the connect timeout is set here (5000 ms); reads wait on the client's default.
			client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);
			if(chartset!=null)
				fileget.getParams().setParameter("http.protocol.element-charset", chartset);
			int status = client.executeMethod(fileget);
			bean.updateHeaders(fileget.getResponseHeaders());
			// An inline Content-Disposition marks the answer as a preview. The body is read once
			// here, and commons-httpclient keeps those bytes, so the reads below still get the
			// same content.
			String content_disposition = (String) bean.getHeaders().get("Content-Disposition");
			if (content_disposition != null && content_disposition.startsWith("inline")) {
				fileget.getResponseBody();
				bean.setPreview(true);
			}
			bean.setStatus(status);
			// When readResponse is false the body is never read, and the finally block releases
			// and aborts the connection with it unread.
			if (readResponse) {
				// With os null, the buffered body is cloned into the bean. Otherwise it is copied
				// in 262144-byte chunks, and both the response stream and os are closed.
				if (os == null)
					bean.setData(fileget.getResponseBody().clone());
				else {
					IOUtility.copyIO(fileget.getResponseBodyAsStream(), 262144, os);
					IOUtility.closeQuitely(fileget.getResponseBodyAsStream(), os);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			bean.setMessage(e.getMessage());
			return bean;
		} finally {
			fileget.releaseConnection();
			fileget.abort();
			fileget = null;
		}
		return bean;
	}

	public static WebStorageBean webrelay_getresizedphoto(String host, String token, String x_token, String pfd,
			String type, String pv) throws Exception {
		// Each resized-photo overload passes null for its new trailing argument until the longest
		// form builds and sends the request.
		return webrelay_getresizedphoto(host, token, x_token, pfd, type, pv, null);
	}
	public static WebStorageBean webrelay_getresizedphoto(String host, String token, String x_token, String pfd,
			String type, String pv, String last_Modified) throws Exception {
		return webrelay_getresizedphoto(host, token, x_token, pfd, type, pv, last_Modified, null);
	}
	public static WebStorageBean webrelay_getresizedphoto(String host, String token, String x_token, String pfd,
			String type, String pv, String last_Modified,String dis) throws Exception {
		return webrelay_getresizedphoto(host, token, x_token, pfd, type, pv, last_Modified, dis, null);
	}
	public static WebStorageBean webrelay_getresizedphoto(String host, String token, String x_token, String pfd,
			String type, String pv, String last_Modified,String dis, List<Header> headers) throws Exception {
		return webrelay_getresizedphoto(host, token, x_token, pfd, type, pv, last_Modified, dis, headers, null);
	}
	public static WebStorageBean webrelay_getresizedphoto(String host, String token, String x_token, String pfd,
            String type, String pv, String last_Modified,String dis, List<Header> headers, String ecd) throws Exception {
		return webrelay_getresizedphoto(host, token, x_token, pfd, type, pv, last_Modified, dis, headers, ecd, null);
	}
	public static WebStorageBean webrelay_getresizedphoto(String host, String token, String x_token, String pfd,
            String type, String pv, String last_Modified,String dis, List<Header> headers, String ecd, String size) throws Exception {
		return webrelay_getresizedphoto(host, token, x_token, pfd, type, pv, last_Modified, dis, headers, ecd, size, null, null);
	}
	/**
	 * Encodes the photo request into the file name. pfd, st and size are joined with '=' and ',',
	 * for example pfd=7,st=1,size=100, with pv added when it is given. The text is encrypted with
	 * the AES cipher unless ecd is "1", Base64 encoded, and given a .jpg suffix. dis, fue and ecd
	 * follow as a query string. x_token, If-Modified-Since and the caller headers go on the GET.
	 */
	public static WebStorageBean webrelay_getresizedphoto(String host, String token, String x_token, String pfd,
            String type, String pv, String last_Modified,String dis, List<Header> headers, String ecd, String size, String chartset, String fue) throws Exception {
		String url = getUrl(host, Webrelay_Getresizedphoto, token);
		WebStorageBean bean = new WebStorageBean();
		KeyValueMap nameMap = new KeyValueMap();
		nameMap.put("pfd", pfd);
		nameMap.put("st", type);
		nameMap.put("size", size);
		if (pv != null)
			nameMap.put("pv", pv);
		// ecd "1" means plain Base64 of the name. Any other value, including null, means AES
		// encryption first. getBytes uses the platform default charset.
		boolean isecd = ecd != null && ecd.equals("1");
		String name = nameMap.toString("", '='+"", ','+"", null);
		String newName = new String(Base64.encodeToByte(isecd ? name.getBytes() : AESCipherFactory.getCipher().encrypt(name.getBytes())));
		
		// The URL already ends with token/ from getUrl, so the encoded name follows directly, for
		// example .../getresizedphoto/t1/cGZkPTc=.jpg.
		url += newName + ".jpg";
		KeyValueMap keyvalueMap = new KeyValueMap();
		if (!StringUtil.isNullString(dis)) {
			keyvalueMap.put("dis", dis);
		}
		if (!StringUtil.isNullString(fue)) {
			keyvalueMap.put("fue", fue);
		}
		if (!StringUtil.isNullString(ecd)) {
			keyvalueMap.put("ecd", ecd);
		}
		// A query string is added only when at least one of dis, fue and ecd is non-empty.
		if (keyvalueMap.getKeys() != null && keyvalueMap.size() > 0)
			url += keyvalueMap.toString('?'+"", '='+"", '&'+"", null);
		HttpClient client = new HttpClient();
		GetMethod fileget = new GetMethod(url);
		// Caller headers are set first, and x-token and If-Modified-Since are then added, so a
		// caller header of either name is sent alongside them rather than replaced.
		if (headers != null) {
			for (Header header : headers) {
				fileget.setRequestHeader(header);
			}
		}
		if (x_token != null)
			fileget.addRequestHeader("x-token", x_token);
		if (last_Modified != null)
			fileget.addRequestHeader("If-Modified-Since", last_Modified);
		if(chartset!=null)
			fileget.getParams().setParameter("http.protocol.element-charset", chartset);
		// Only HttpException and IOException are caught here. An encryption failure above is
		// thrown to the caller, which the declared Exception allows. A failed request returns a
		// bean with no status or data.
		try {
			int status = client.executeMethod(fileget);
			bean.updateHeaders(fileget.getResponseHeaders());
			String content_disposition = (String) bean.getHeaders().get("Content-Disposition");
			if (content_disposition != null && content_disposition.startsWith("inline")) {
				fileget.getResponseBody();
				bean.setPreview(true);
			}
			bean.setStatus(status);
			// With an If-Modified-Since header, a 304 reply is recorded as the status, and its
			// data is whatever empty body the server sent.
			bean.setData(fileget.getResponseBody());
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bean;
	}

	/**
	 * DICOM conversion without extra headers or If-Modified-Since.
	 */
	public static WebStorageBean webrelay_dicom2jpg(String host, String token, String fi, String su, String size,
	                                                String sn, String pv, String ecd) throws Exception {
		return webrelay_dicom2jpg(host, token, fi, su, size, sn, pv, ecd, null, null);
	}

	/**
	 * Same name-encoding scheme as getresizedphoto, built from fi, su, size and the optional sn
	 * and pv. A blank su is sent as "0". Only ecd goes into the query string. The final URL is
	 * also stored in the bean.
	 */
	public static WebStorageBean webrelay_dicom2jpg(String host, String token, String fi, String su, String size,
	                                                String sn, String pv, String ecd, List<Header> headers,
	                                                String last_Modified) throws Exception {
		WebStorageBean bean = new WebStorageBean();
		String url = getUrl(host, Webrelay_Dicom2jpg, token);
		KeyValueMap nameMap = new KeyValueMap();
		nameMap.put("fi", fi);
		nameMap.put("su", StringUtils.isNotBlank(su) ? su : "0");
		nameMap.put("size", size);
		if (!StringUtil.isNullString(sn))
			nameMap.put("sn", sn);
		if (!StringUtil.isNullString(size))
			nameMap.put("size", size);
		if (!StringUtil.isNullString(pv))
			nameMap.put("pv", pv);
		boolean isecd = ecd != null && ecd.equals("1");
		String name = nameMap.toString("", '='+"", ','+"", null);
		String newName = new String(Base64.encodeToByte(isecd ? name.getBytes() : AESCipherFactory.getCipher().encrypt(name.getBytes())));
		// su "1" gives a .xml name, and su "0" or blank gives .jpg. Any other su value adds no
		// file name, so the request goes to the bare dicom2jpg/<token>/ URL.
		if ("1".equals(su))
			url += newName + ".xml";
		if ("0".equals(su) || StringUtils.isBlank(su))
			url += newName + ".jpg";
		KeyValueMap keyvalueMap = new KeyValueMap();

		if (!StringUtil.isNullString(ecd)) {
			keyvalueMap.put("ecd", ecd);
		}
		// The query string holds only ecd, since dis and fue are not taken by this method.
		if (keyvalueMap.getKeys() != null && keyvalueMap.size() > 0)
			url += keyvalueMap.toString('?'+"", '='+"", '&'+"", null);
		HttpClient client = new HttpClient();
		GetMethod fileget = new GetMethod(url);
		if (headers != null) {
			for (Header header : headers) {
				fileget.setRequestHeader(header);
			}
		}
		if (last_Modified != null)
			fileget.addRequestHeader("If-Modified-Since", last_Modified);
		try {
			int status = client.executeMethod(fileget);
			bean.updateHeaders(fileget.getResponseHeaders());
			String content_disposition = (String) bean.getHeaders().get("Content-Disposition");
			if (content_disposition != null && content_disposition.startsWith("inline")) {
				fileget.getResponseBody();
				bean.setPreview(true);
			}
			bean.setStatus(status);
			bean.setData(fileget.getResponseBody());
			bean.setRequestUrl(url);
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bean;
	}
	/**
	 * Upload-progress poll with no dis.
	 */
	public static WebStorageBean webrelay_getuploadprogress(String url,String pr_id,String pgid,String cookies) throws APIException, IOException{
		return webrelay_getuploadprogress(url, pr_id, pgid, cookies, null);
	}
	/**
	 * Polls upload progress through the Api named webrelaystorage.getuploadprogress. It sends pr,
	 * pgid and dis, with the given cookie string as its cookie. The reply text is expected in the
	 * form progress('id',status,sent,length); and is split into four values. Any other shape
	 * returns an empty bean.
	 */
	public static WebStorageBean webrelay_getuploadprogress(String url,String pr_id,String pgid,String cookies,String dis) throws APIException, IOException{
		WebStorageBean bean = new WebStorageBean();
		Api api = SystemEnviroment.getApi("webrelaystorage.getuploadprogress");
		api.addParameterBuilder(new CommonUrlParameterBuilder());
		api.setCookie(new InitialStringCookie(cookies));

		api.getRequest().keepOneValueat("pr", pr_id);
		api.getRequest().keepOneValueat("pgid", pgid);
		api.getRequest().keepOneValueat("dis", dis);
		
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(url,api);
		// setRespFile is set before process so that the raw reply bytes stay available through
		// getResponse for the text parsing below.
		api.setRespFile(true);
		service.process(api);
		String returnvalue=new String(service.getResponse() );
		if(StringUtil.isNullString(returnvalue)&&returnvalue.indexOf(Progress)!=0){
			return bean;
		}
		// The character classes strip each of p, r, o, g, e, s and ( and every ). For example,
		// progress('12',200,1024,4096); becomes '12',200,1024,4096; which splits on ',' into four
		// values.
		returnvalue=returnvalue.replaceAll("[progress(]", "").replaceAll("[)]", "");
	   String [] values=returnvalue.split(','+"");
	   // Anything other than exactly four values leaves the bean empty, with no return value
	   // stored.
	   if(values.length!=4){
		   return bean;
	   }
	   bean.setReturnvalue(returnvalue);
	   // The quotes are removed from pgid, and the trailing ';' from the length. NumberUtils.toInt
	   // gives -1 for text that is not an int, including counts above Integer.MAX_VALUE. The
	   // example yields pgid 12, status 200, sent 1024 and length 4096.
	   bean.setPgid(values[0].replaceAll("[']", ""));
	   bean.setStatus(NumberUtils.toInt(values[1],-1));
	   bean.setSentbytes(NumberUtils.toInt(values[2],-1));
	   bean.setContentlength(NumberUtils.toInt(values[3].replaceAll("[;]",""),-1));
		return bean;
	}
	
	/**
	 * Prefix of the progress reply text checked before parsing.
	 */
	private static final String Progress="progress(";
	public static WebStorageBean webrelay_getfulltextcompanion(String host, String token, String fileid, String pv,
	                                                   String kind, String last_Modified) {
		// Full-text companion without dis or ecd; the last overload builds and sends the request.
		return webrelay_getfulltextcompanion(host, token, fileid, pv, kind, last_Modified, null);
	}
	public static WebStorageBean webrelay_getfulltextcompanion(String host, String token, String fileid, String pv,
            String kind, String last_Modified,String dis) {
		return webrelay_getfulltextcompanion(host, token, fileid, pv, kind, last_Modified, dis, null);
	}
	/**
	 * Fetches the text companion of a file. fi, pv and k are joined with '=' and ',', encrypted
	 * with AES unless ecd is "1", Base64 encoded and given a .txt suffix; dis and ecd follow as a
	 * query string. It is sent as a POST with no body, with If-Modified-Since when given. Request
	 * errors are printed and leave a bean without status or data.
	 */
	public static WebStorageBean webrelay_getfulltextcompanion(String host, String token, String fileid, String pv,
            String kind, String last_Modified,String dis,String ecd) {
		String url = getUrl(host, Webrelay_Getfulltextcompanion, token);
		KeyValueMap kv = new KeyValueMap();
		if (fileid != null)

			kv.put("fi", fileid);
		if (pv != null)
			kv.put("pv", pv);
		if (kind != null)
			kv.put("k", kind);
		String name = kv.toString("", '='+"", ','+"", null);
		try {
			boolean isecd = ecd != null && ecd.equals("1");
			String newName = new String(Base64.encodeToByte(isecd ? name.getBytes() : AESCipherFactory.getCipher().encrypt(name.getBytes())));
			url += newName + ".txt";
			KeyValueMap keyvalueMap = new KeyValueMap();
			if (!StringUtil.isNullString(dis)) {
				keyvalueMap.put("dis", dis);
			}
			if (!StringUtil.isNullString(ecd)) {
				keyvalueMap.put("ecd", ecd);
			}
			if (keyvalueMap.getKeys() != null && keyvalueMap.size() > 0)
				url += keyvalueMap.toString('?'+"", '='+"", '&'+"", null);
			
		} catch (CryptoException e1) {
			// If encryption fails, the error is printed and the request still goes out, to the
			// bare getfulltextcompanion/<token>/ URL with no name or query.
			e1.printStackTrace();
		}
		WebStorageBean bean = new WebStorageBean();
		PostMethod fileget = new PostMethod(url);
		HttpClient client = new HttpClient();
		if (last_Modified != null)
			fileget.addRequestHeader("If-Modified-Since", last_Modified);
		try {
			client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);
			int status = client.executeMethod(fileget);
			bean.updateHeaders(fileget.getResponseHeaders());
			String content_disposition = (String) bean.getHeaders().get("Content-Disposition");
			if (content_disposition != null && content_disposition.startsWith("inline")) {
				fileget.getResponseBody();
				bean.setPreview(true);
			}
			bean.setStatus(status);
			bean.setData(fileget.getResponseBody());
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bean;
	}
	/**
	 * Fetches media metadata as a POST with no body. fi and pv form the encoded name, which takes
	 * no file suffix; ecd and fue form the query string. Like the companion call, an encryption
	 * failure sends the request to the bare endpoint, and request errors leave an empty bean.
	 */
	public static WebStorageBean getmediametadata(String host, String token, String fileid, String pv, String fue, String ecd) {
		String url = getUrl(host, Webrelay_Getmediametadata, token);
		KeyValueMap nameMap = new KeyValueMap();
		if (fileid != null)
			nameMap.put("fi", fileid);
		if (pv != null)
			nameMap.put("pv", pv);
		String name = nameMap.toString("", '='+"", ','+"", null);
		try {
			boolean isecd = ecd != null && ecd.equals("1");
			String newName = new String(Base64.encodeToByte(isecd ? name.getBytes() : AESCipherFactory.getCipher().encrypt(name.getBytes())));
			url += newName;

			KeyValueMap keyvalueMap = new KeyValueMap();
			if (!StringUtil.isNullString(ecd)) {
				keyvalueMap.put("ecd", ecd);
			}
			if(!StringUtil.isNullString(fue)){
				keyvalueMap.put("fue", fue);
			}
			if (keyvalueMap.getKeys() != null && keyvalueMap.size() > 0)
				url += keyvalueMap.toString('?'+"", '='+"", '&'+"", null);
		} catch (CryptoException e1) {
			e1.printStackTrace();
		}
		WebStorageBean bean = new WebStorageBean();
		PostMethod fileget = new PostMethod(url);
		HttpClient client = new HttpClient();
		try {
			// Only a 5000 ms connect timeout is set, and there is no If-Modified-Since, so every
			// call returns the full metadata body.
			client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);
			int status = client.executeMethod(fileget);
			bean.updateHeaders(fileget.getResponseHeaders());
			String content_disposition = (String) bean.getHeaders().get("Content-Disposition");
			if (content_disposition != null && content_disposition.startsWith("inline")) {
				fileget.getResponseBody();
				bean.setPreview(true);
			}
			bean.setStatus(status);
			bean.setData(fileget.getResponseBody());
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bean;
	}

	public static WebStorageBean webrelay_getvideosnapshot(String host, String token, String fileid, String pv,
	                                               String last_Modified) {
		return webrelay_getvideosnapshot(host, token, fileid, pv, last_Modified, null);
	}
	public static WebStorageBean webrelay_getvideosnapshot(String host, String token, String fileid, String pv,
            String last_Modified,String dis) {
		return webrelay_getvideosnapshot(host, token, fileid, pv, last_Modified, dis, null);
	}
	public static WebStorageBean webrelay_getvideosnapshot(String host, String token, String fileid, String pv,
            String last_Modified,String dis,String ecd) {
		return webrelay_getvideosnapshot(host, token, fileid, pv, last_Modified, dis, ecd, null);
	}
	/**
	 * Fetches a video snapshot as a GET. fi and pv form the encoded .jpg name; dis, ecd and fss
	 * form the query string. If-Modified-Since is added when last_Modified is given.
	 */
	public static WebStorageBean webrelay_getvideosnapshot(String host, String token, String fileid, String pv,
            String last_Modified,String dis,String ecd,
            String fss) {
		String url = getUrl(host, Webrelay_Getvideosnapshot, token);
		KeyValueMap nameMap = new KeyValueMap();
		if (fileid != null)

			nameMap.put("fi", fileid);
		if (pv != null)
			nameMap.put("pv", pv);
		String name = nameMap.toString("", '='+"", ','+"", null);
		// ecd "1" sends the joined text only Base64 encoded. For example, fi=9 becomes
		// Zmk9OQ==.jpg. Any other value encrypts it first.
		try {
			boolean isecd = ecd != null && ecd.equals("1");
			String newName = new String(Base64.encodeToByte(isecd ? name.getBytes() : AESCipherFactory.getCipher().encrypt(name.getBytes())));
			url += newName + ".jpg";
			
			KeyValueMap keyvalueMap = new KeyValueMap();
			if (!StringUtil.isNullString(dis)) {
				keyvalueMap.put("dis", dis);
			}
			if (!StringUtil.isNullString(ecd)) {
				keyvalueMap.put("ecd", ecd);
			}
			if (!StringUtil.isNullString(fss)) {
				keyvalueMap.put("fss", fss);
			}
			if (keyvalueMap.getKeys() != null && keyvalueMap.size() > 0)
				url += keyvalueMap.toString('?'+"", '='+"", '&'+"", null);
			
		} catch (CryptoException e1) {
			// An encryption failure is printed, and the snapshot is then requested from the bare
			// getvideosnapshot/<token>/ URL.
			e1.printStackTrace();
		}
		WebStorageBean bean = new WebStorageBean();
		GetMethod fileget = new GetMethod(url);
		if (last_Modified != null)
			fileget.addRequestHeader("If-Modified-Since", last_Modified);
		HttpClient client = new HttpClient();
		try {
			client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);
			int status = client.executeMethod(fileget);
			bean.updateHeaders(fileget.getResponseHeaders());
			String content_disposition = (String) bean.getHeaders().get("Content-Disposition");
			if (content_disposition != null && content_disposition.startsWith("inline")) {
				fileget.getResponseBody();
				bean.setPreview(true);
			}
			bean.setStatus(status);
			bean.setData(fileget.getResponseBody());
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bean;
	}
	
	
	/**
	 * Uploads size generated bytes from a RandomByteGenerateInputStream, with no bk value.
	 */
	public static Finishbinaryupload binaryupload(String host, String token, String root, String filename, long size,
	                                              int buffer_size) throws APIException, IOException {
		return binaryupload(host, token, root, filename, new RandomByteGenerateInputStream(size), buffer_size, null);
	}

	public static Finishbinaryupload binaryupload(String host, String token, String root, String filename, InputStream is,
	                                              int buffer_size) throws APIException, IOException {
		return binaryupload(host, token, root, filename, is, buffer_size, null);
	}

	/**
	 * Builds the init request from root as pa, filename through setNatoBase64, and bk, then runs
	 * the full upload.
	 */
	public static Finishbinaryupload binaryupload(String host, String token, String root, String filename, InputStream is,
	                                              int buffer_size, String bk) throws APIException, IOException {
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(filename);
		initbean.setBk(bk);
		return binaryupload(host, token, initbean, is, buffer_size);
	}

	public static Finishbinaryupload binaryupload(String host, String token, Initbinaryupload initbean, InputStream is,
	                                              int buffer_size) throws APIException, IOException {
		// Defaults keeptx and ssl to false. Later overloads default dis and the X-Omni parameter
		// to null and callresumebinaryupload to true.
		return binaryupload(host, token, initbean, is, buffer_size, false, false);
	}

	public static Finishbinaryupload binaryupload(String host, String token, Initbinaryupload initbean, InputStream is,
	                                              int buffer_size, boolean keeptx) throws APIException, IOException {
		return binaryupload(host, token, initbean, is, buffer_size, keeptx, false);
	}

	public static Finishbinaryupload binaryupload(String host, String token, Initbinaryupload initbean, InputStream is,
	                                              int buffer_size, boolean keeptx, boolean ssl) throws APIException,
	                                                                                           IOException {
		return binaryupload(host, token, initbean, is, buffer_size, keeptx, ssl, null);
	}

	public static Finishbinaryupload binaryupload(String host, String token, Initbinaryupload initbean, InputStream is,
	                                              int buffer_size, boolean keeptx, boolean ssl, String dis)
	                                                                                                       throws APIException,
	                                                                                                       IOException {
		return binaryupload(host, token, initbean, is, buffer_size, keeptx, ssl, dis, true);
	}
	public static Finishbinaryupload binaryupload(String host, String token, Initbinaryupload initbean, InputStream is,
                                              int buffer_size, boolean keeptx, boolean ssl, String dis, boolean callresumebinaryupload)
                                                                                                       throws APIException,
                                                                                                       IOException {
		return binaryupload(host, token, initbean, is, buffer_size, keeptx, ssl, dis, callresumebinaryupload, null);
	}
	public static Finishbinaryupload binaryupload(String host, String token, Initbinaryupload initbean, InputStream is,
	                                              int buffer_size, boolean keeptx, boolean ssl, String dis, boolean callresumebinaryupload, XOmniParameter xOmniParameter)
	                                                                                                       throws APIException,
	                                                                                                       IOException {
		return binaryupload(host, token, initbean, is, buffer_size, keeptx, ssl, dis, callresumebinaryupload, xOmniParameter, null, null, null);
	}
	public static Finishbinaryupload binaryupload(String host, String token, Initbinaryupload initbean, InputStream is,
	                                              int buffer_size, boolean keeptx, boolean ssl, String dis, boolean callresumebinaryupload, XOmniParameter xOmniParameter,
	                                              ACookie cookie, Field header,String isgroupaware) throws APIException, IOException{
		return binaryupload(host, token, initbean, is, buffer_size, keeptx, ssl, dis, callresumebinaryupload, xOmniParameter, cookie, header, isgroupaware, null);
	}
	public static Finishbinaryupload binaryupload(String host, String token, Initbinaryupload initbean, InputStream is,
	                                              int buffer_size, boolean keeptx, boolean ssl, String dis, boolean callresumebinaryupload, XOmniParameter xOmniParameter,
	                                              ACookie cookie, Field header,String isgroupaware, String efu) throws APIException, IOException{
		return binaryupload(host, token, initbean, is, buffer_size, keeptx, ssl, dis, callresumebinaryupload, xOmniParameter, cookie, header, isgroupaware, efu, null);
	}
	/**
	 * Runs the three-step binary upload. If init reports status 0 with a file id, the method
	 * returns at once with that id and sends no data. Otherwise resume streams is under init's
	 * transaction id. Finish runs with that id and init's latest checksum only when resume
	 * returned 0 or was skipped. A non-zero init or resume status is copied into the returned
	 * result instead.
	 */
	public static Finishbinaryupload binaryupload(String host, String token, Initbinaryupload initbean, InputStream is,
            int buffer_size, boolean keeptx, boolean ssl, String dis, boolean callresumebinaryupload, XOmniParameter xOmniParameter,
            ACookie cookie, Field header,String isgroupaware, String efu, String av) throws APIException, IOException {
		Finishbinaryupload finishbinaryupload = new Finishbinaryupload();
		Initbinaryupload_Result result = webrelay_initbinaryupload(host, token, initbean, ssl, dis, xOmniParameter, cookie, header, isgroupaware, av);
		if (result.getStatus() == 0) {
			if (result.getFileid() != null) {
				finishbinaryupload.setStatus(result.getStatus());
				finishbinaryupload.setFileid(result.getFileid());
				return finishbinaryupload;
			} else {
				// keeptx writes the transaction id back into the caller's initbean, so it stays
				// readable after this call.
				if (keeptx) {
					initbean.setTx(result.getTransid());
				}
				ResultBean resultBean = null;
				if(callresumebinaryupload){
					resultBean = webrelay_resumebinaryupload(host, token, result.getTransid(), is, buffer_size, ssl,
												false, -1, dis, xOmniParameter, cookie, header, isgroupaware);
				}
				// With callresumebinaryupload false, finish runs right after init, and the data in
				// is is not sent by this method.
				if (!callresumebinaryupload || (resultBean != null && resultBean.getStatus() == 0)) {
					finishbinaryupload = webrelay_finishbinaryupload(host, token, result.getTransid(),
					                                                 result.getLatestchecksum(), ssl, dis, xOmniParameter, cookie, header, isgroupaware, efu);
					// finishbinaryupload was replaced by the finish result, so realdisplay is
					// copied from initbean onto that new object.
					finishbinaryupload.setRealdisplay(initbean.getRealna());
				} else if (resultBean != null && resultBean.getStatus() != 0) {
					finishbinaryupload.setStatus(resultBean.getStatus());
				}
			}
		} else {
			finishbinaryupload.setStatus(result.getStatus());
		}
		return finishbinaryupload;
	}

	public static Initbinaryupload_Result webrelay_initbinaryupload(String host, String token, Initbinaryupload initbean)
	                                                                                                                   throws APIException,
	                                                                                                                   IOException {
		return webrelay_initbinaryupload(host, token, initbean, false);
	}

	public static Initbinaryupload_Result webrelay_initbinaryupload(String host, String token, Initbinaryupload initbean,
	                                                                boolean ssl) throws APIException, IOException {
		return webrelay_initbinaryupload(host, token, initbean, ssl, null);
	}

	public static Initbinaryupload_Result webrelay_initbinaryupload(String host, String token, Initbinaryupload initbean,
	                                                                boolean ssl, String dis) throws APIException,
	                                                                                        IOException {
		return webrelay_initbinaryupload(host, token, initbean, ssl, dis, null);
	}

	public static Initbinaryupload_Result webrelay_initbinaryupload(String host, String token, Initbinaryupload initbean,
	                                                                boolean ssl, String dis,
	                                                                XOmniParameter xOmniParameter)
	                                                                                              throws APIException,
	                                                                                              IOException {
		return webrelay_initbinaryupload(host, token, initbean, ssl, dis, xOmniParameter, null, null, null);
	}
	public static Initbinaryupload_Result webrelay_initbinaryupload(String host, String token, Initbinaryupload initbean,
	                                                                boolean ssl, String dis, XOmniParameter xOmniParameter,
	                                                                ACookie cookie, Field header, String isgroupaware) throws APIException,
	                                                                                              IOException {
		return webrelay_initbinaryupload(host, token, initbean, ssl, dis, xOmniParameter, cookie, header, isgroupaware, null);
	}
	public static Initbinaryupload_Result webrelay_initbinaryupload(String host, String token, Initbinaryupload initbean,
            boolean ssl, String dis, XOmniParameter xOmniParameter,
            ACookie cookie, Field header, String isgroupaware, String av) throws APIException,
                                          IOException {
		return webrelay_initbinaryupload(host, token, initbean, ssl, dis, xOmniParameter, cookie, header, isgroupaware, av, null);
	}
	/**
	 * Sends the init request through the Api named webrelaystorage.initbinaryupload. Cookies and
	 * the header field are merged into the Api's own. tk is always sent; igw, av and rndw are sent
	 * only when non-empty. dis is always passed, even when null, and initbean's fields are bound
	 * in last. On HTTP 200 the response is bound onto the result; otherwise only the HTTP code is
	 * stored as its status.
	 */
	public static Initbinaryupload_Result webrelay_initbinaryupload(String host, String token, Initbinaryupload initbean,
            boolean ssl, String dis, XOmniParameter xOmniParameter,
            ACookie cookie, Field header, String isgroupaware, String av, String rndw) throws APIException,
                                          IOException {
		
		Initbinaryupload_Result bean = new Initbinaryupload_Result();
		Api api = SystemEnviroment.getApi("webrelaystorage.initbinaryupload");
		if(cookie!=null){
			api.getCookie().putAll(cookie);
		}
		
		if(header!=null){
			api.getHeader().addField(header);
		}
		// ssl switches the Api to SSL and turns off its own encryption; the same pair of settings
		// appears in resume and finish.
		if (ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}
		api.addParameterBuilder(new CommonUrlParameterBuilder());
		api.getRequest().keepOneValueat("tk", token);
		if (!StringUtil.isNullString(isgroupaware)) {
			api.getRequest().keepOneValueat("igw", isgroupaware);
		}
		
		if (!StringUtil.isNullString(av)) {
			api.getRequest().keepOneValueat("av", av);
		}
		
		if (!StringUtil.isNullString(rndw)) {
			api.getRequest().keepOneValueat("rndw", rndw);
		}
		
		// As in directupload, a given dis clears the cookie sid, so the session travels as the dis
		// field.
		if(!StringUtil.isNullString(dis)){
			api.getCookie().setSid(null);
		}
		api.getRequest().keepOneValueat("dis", dis);
		api.getRequest().bindFromObject(initbean);
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(host, api);
		// The X-Omni-Parameter header is set on the service, not on the Api, and only when a value
		// is passed.
		if (xOmniParameter != null)
			service.addRequestProperty(XOmniParameter.XOmniParameter, xOmniParameter.formatCookie());
		service.process(api);
		if (service.getStatuscode() == HttpURLConnection.HTTP_OK) {
			api.getReponse().bindToObject(bean);
		} else {
			bean.setStatus(service.getStatuscode());
		}
		return bean;
	}

	public static ResultBean webrelay_resumebinaryupload(String host, String token, String transaction_ID,
	                                                     InputStream is, int buffer_size) throws APIException,
	                                                                                     IOException {

		return webrelay_resumebinaryupload(host, token, transaction_ID, is, buffer_size, false);
	}

	public static ResultBean webrelay_resumebinaryupload(String host, String token, String transaction_ID,
	                                                     InputStream is, int buffer_size, boolean ssl)
	                                                                                                  throws APIException,
	                                                                                                  IOException {
		return webrelay_resumebinaryupload(host, token, transaction_ID, is, buffer_size, ssl, false, -1);
	}

	/**
	 * Resume with the progress-printing copy and a 500 ms read timeout.
	 */
	public static ResultBean webrelay_resumebinaryupload_show_progess(String host, String token, String transaction_ID,
	                                                          InputStream is, int buffer_size, boolean ssl)
	                                                                                                       throws APIException,
	                                                                                                       IOException {
		return webrelay_resumebinaryupload(host, token, transaction_ID, is, buffer_size, ssl, true, 500);
	}

	/**
	 * Resume without dis, X-Omni header, cookies, header fields, seek or igw; readtimeout -1
	 * leaves the connection's read timeout untouched.
	 */
	public static ResultBean webrelay_resumebinaryupload(String host, String token, String transaction_ID,

	                                                     InputStream is, int buffer_size, boolean ssl,

	                                                     boolean show_progess, long readtimeout) throws APIException,
	                                                                                            IOException {

		return webrelay_resumebinaryupload(host, token, transaction_ID, is, buffer_size, ssl, show_progess, readtimeout, null);

	}

	public static ResultBean webrelay_resumebinaryupload(String host, String token, String transaction_ID,

	                                                     InputStream is, int buffer_size, boolean ssl,

	                                                     boolean show_progess, long readtimeout, String dis) throws APIException,
	                                                                                                        IOException {

		return webrelay_resumebinaryupload(host, token, transaction_ID, is, buffer_size, ssl, show_progess, readtimeout, dis, null);

	}
	public static ResultBean webrelay_resumebinaryupload(String host, String token, String transaction_ID,

                                                     InputStream is, int buffer_size, boolean ssl,

                                                     boolean show_progess, long readtimeout, String dis,
                                                     XOmniParameter xOmniParameter) throws APIException,
                                                                                            IOException {
		return webrelay_resumebinaryupload(host, token, transaction_ID, is, buffer_size, ssl, show_progess, readtimeout, dis,
                xOmniParameter, null, null, null);
	}
	public static ResultBean webrelay_resumebinaryupload(String host, String token, String transaction_ID,

                                                     InputStream is, int buffer_size, boolean ssl,

                                                     boolean show_progess, long readtimeout, String dis,
                                                     XOmniParameter xOmniParameter, ACookie cookie,Field header, String isgroupaware) throws APIException,
                                                                                            IOException {
		return webrelay_resumebinaryupload(host, token, transaction_ID, is, buffer_size, ssl, show_progess, readtimeout, dis,
                xOmniParameter, cookie, header, null, isgroupaware);
	}
	/**
	 * Streams the upload body by driving the URLConnection directly. initial prepares the service,
	 * gethttpurl and getURLConnection open the connection, initialURLConnection applies the Api
	 * settings, and the data is written as the request body in buffer_size chunks. The reply is
	 * read even if sending failed. A non-200 reply returns only the HTTP code; otherwise the body
	 * is parsed and bound onto the bean. seek is added as an extra header field.
	 */
	public static ResultBean webrelay_resumebinaryupload(String host, String token, String transaction_ID,

            InputStream is, int buffer_size, boolean ssl,

            boolean show_progess, long readtimeout, String dis,
            XOmniParameter xOmniParameter, ACookie cookie,Field header, Field seek, String isgroupaware) throws APIException,
                                                                   IOException {

		ResultBean bean = new ResultBean();
		Api api = SystemEnviroment.getApi("webrelaystorage.resumebinaryupload");
		if(cookie!=null){
			api.getCookie().putAll(cookie);
		}
		if(header!=null){
			api.getHeader().addField(header);
		}
		// seek is only another header field. Where it comes from is up to the caller.
		if(seek!=null){
			api.getHeader().addField(seek);
		}
		if (!StringUtil.isNullString(isgroupaware)) {
			api.getRequest().keepOneValueat("igw", isgroupaware);
		}
		api.addParameterBuilder(new CommonUrlParameterBuilder(false));
		api.getRequest().keepOneValueat("tk", token);
		api.getRequest().keepOneValueat("tx", transaction_ID);
		if(!StringUtil.isNullString(dis)){
			api.getCookie().setSid(null);
		}
		api.getRequest().keepOneValueat("dis", dis);
		if (ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(host, api);
		if (xOmniParameter != null)
			service.addRequestProperty(XOmniParameter.XOmniParameter, xOmniParameter.formatCookie());
		// initial must run before gethttpurl and getURLConnection, which depend on the state it
		// sets up from api.
		service.initial(api);
		URLConnection conn = null;

		try {
			service.gethttpurl();
			conn = service.getURLConnection();
			service.initialURLConnection(conn);
			// A positive readtimeout is applied in milliseconds, for example 500 from the
			// show-progress variant. Zero or negative keeps the connection's default.
			if (readtimeout > 0)
				conn.setReadTimeout((int) readtimeout);
			// setDoOutput must come before connect so the connection can carry a request body.
			conn.setDoOutput(true);

			conn.connect();

			OutputStream out = conn.getOutputStream();
			try {
				// A null stream sends an empty body, but the reply is still read and bound below.
				if (is != null) {
					if (show_progess)
						IOUtility.copyIO_Printcount(is, buffer_size, out);
					else
						IOUtility.copyIO(is, buffer_size, out);
				}
				out.flush();
				out.close();

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// the response is read even when sending the body failed
				try {
					// loadStatus reads the HTTP code. Returning from this finally block ends the
					// call with just that code as the status, and the outer finally still runs.
					service.loadStatus(conn);
					if (service.getStatuscode() != HttpURLConnection.HTTP_OK) {
						bean.setStatus(service.getStatuscode());
						return bean;
					}
				} catch (Exception e) {

				}
				// Also reached when reading the status threw. The whole reply is buffered before
				// GenericHttpClientProcess parses it into api's response.
				ByteArrayOutputStream baos = new ByteArrayOutputStream();

				IOUtility.copyIO(conn.getInputStream(),

				                 buffer_size, baos);

				GenericHttpClientProcess process = new GenericHttpClientProcess(api);

				process.readFromInputStream(new ByteArrayInputStream(baos.toByteArray()));

				IOUtility.closeQuitely(conn.getInputStream(), baos);

				api.getReponse().bindToObject(bean);

				// The caller's input stream and the request stream are closed only on this path,
				// not when a non-200 code returned early.
				IOUtility.closeQuitely(is, out);

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A status still below zero at this point means nothing set one. The Api response
			// status is then used, even after a caught exception.
			if (bean.getStatus() < 0) {
				bean.setStatus(api.getReponse().getStatus());
			}
		}
		return bean;

	}

	public static Finishbinaryupload webrelay_finishbinaryupload(String host, String token, String transaction_ID,
	                                                             String lsg) throws APIException, IOException {
		// Finish without ssl, dis, cookies or efu; each overload adds one argument and passes null
		// for the rest.
		return webrelay_finishbinaryupload(host, token, transaction_ID, lsg, false);
	}

	public static Finishbinaryupload webrelay_finishbinaryupload(String host, String token, String transaction_ID,
	                                                             String lsg, boolean ssl) throws APIException,
	                                                                                     IOException {
		return webrelay_finishbinaryupload(host, token, transaction_ID, lsg, ssl, null);
	}

	public static Finishbinaryupload webrelay_finishbinaryupload(String host, String token, String transaction_ID,
	                                                             String lsg, boolean ssl, String dis)
	                                                                                                 throws APIException,
	                                                                                                 IOException {
		return webrelay_finishbinaryupload(host, token, transaction_ID, lsg, ssl, dis, null);
	}

	public static Finishbinaryupload webrelay_finishbinaryupload(String host, String token, String transaction_ID,
	                                                             String lsg, boolean ssl, String dis, XOmniParameter xOmniParameter) throws APIException,
                                                                                                                                     IOException {
		return webrelay_finishbinaryupload(host, token, transaction_ID, lsg, ssl, dis, xOmniParameter, null, null, null);
	}
	public static Finishbinaryupload webrelay_finishbinaryupload(String host, String token, String transaction_ID,
                                                             String lsg, boolean ssl, String dis, XOmniParameter xOmniParameter,
                                                             ACookie cookie,Field header, String isgroupaware) throws APIException,
                                                                                                                     IOException {
		return webrelay_finishbinaryupload(host, token, transaction_ID, lsg, ssl, dis, xOmniParameter, cookie, header, isgroupaware, null);
	}
	/**
	 * Sends the finish request through the Api named webrelaystorage.finishbinaryupload with tk,
	 * tx, lsg and efu. In binaryupload, lsg is the latest checksum from init. igw is sent only
	 * when non-empty, and dis is always passed. The ssl, cookie, header, sid and X-Omni handling
	 * matches init. On HTTP 200 the response is bound onto the result; otherwise only the HTTP
	 * code is stored as its status.
	 */
	public static Finishbinaryupload webrelay_finishbinaryupload(String host, String token, String transaction_ID,
            String lsg, boolean ssl, String dis, XOmniParameter xOmniParameter,
            ACookie cookie,Field header, String isgroupaware, String efu) throws APIException,
                                                                                    IOException {
		Finishbinaryupload bean = new Finishbinaryupload();
		Api api = SystemEnviroment.getApi("webrelaystorage.finishbinaryupload");
		if (ssl) {
			api.setSsl(true);
			api.setEncrypt(false);
		}
		if(cookie!=null){
			api.getCookie().putAll(cookie);
		}
		if(header!=null){
			api.getHeader().addField(header);
		}
		api.addParameterBuilder(new CommonUrlParameterBuilder());
		api.getRequest().keepOneValueat("tk", token);
		api.getRequest().keepOneValueat("tx", transaction_ID);
		api.getRequest().keepOneValueat("lsg", lsg);
		// efu is passed even when null, just like dis below.
		api.getRequest().keepOneValueat("efu", efu);

		if (!StringUtil.isNullString(isgroupaware)) {
			api.getRequest().keepOneValueat("igw", isgroupaware);
		}
		if(!StringUtil.isNullString(dis)){
			api.getCookie().setSid(null);
		}
		api.getRequest().keepOneValueat("dis", dis);
		HttpClientService service = null;
		service=HttpClientServiceManager.getHttpClienlet(host, api);
		if (xOmniParameter != null)
			service.addRequestProperty(XOmniParameter.XOmniParameter, xOmniParameter.formatCookie());
		service.process(api);
		if (service.getStatuscode() == HttpURLConnection.HTTP_OK) {
			api.getReponse().bindToObject(bean);
		} else {
			bean.setStatus(service.getStatuscode());
		}
		return bean;
	}
	/**
	 * GET on easydownload with no token in the path. sid is sent as the dis query field, along
	 * with sfp and u when non-empty. Redirects are not followed. Inline answers are marked as
	 * preview, and the body is buffered or streamed into os only when readResponse is true.
	 * Failures are printed and their message stored, and the connection is dropped in every case.
	 */
	public static WebStorageBean webrelay_easyownload(String host, String token, String sid, String sfp, List<Header> headers,
            String chartset, boolean readResponse, String responseurl, OutputStream os  ) {
		String url = getUrl(host, Webrelay_Easyownload, null);
		WebStorageBean bean = new WebStorageBean();
		bean.setExpectedResponseurl(responseurl);

		GetMethod fileget = new GetMethod(url);
		fileget.setFollowRedirects(false);
		ArrayList<NameValuePair> arraylist = new ArrayList<NameValuePair>();
	
		if (!StringUtil.isNullString(sid)) {
			arraylist.add(new NameValuePair("dis", sid));
		}
		if (!StringUtil.isNullString(sfp)) {
			arraylist.add(new NameValuePair("sfp", sfp));
		}
		if (!StringUtil.isNullString(responseurl)) {
			arraylist.add(new NameValuePair("u", responseurl));
		}
		
		// With no non-empty fields the query string is empty, and the request goes to the bare
		// easydownload/ URL.
		fileget.setQueryString(arraylist.toArray(new NameValuePair[arraylist.size()]));
		if (headers != null) {
			for (Header header : headers) {
				fileget.setRequestHeader(header);
			}
		}
		HttpClient client = new HttpClient();
		try {
			client.getHttpConnectionManager().getParams().setConnectionTimeout(5000);
			if(chartset!=null)
				fileget.getParams().setParameter("http.protocol.element-charset", chartset);
			int status = client.executeMethod(fileget);
			bean.updateHeaders(fileget.getResponseHeaders());
			String content_disposition = (String) bean.getHeaders().get("Content-Disposition");
			if (content_disposition != null && content_disposition.startsWith("inline")) {
				fileget.getResponseBody();
				bean.setPreview(true);
			}
			bean.setStatus(status);
			// As in directdownload, os is closed after a streamed copy, and readResponse false
			// leaves the body unread.
			if (readResponse) {
				if (os == null)
					bean.setData(fileget.getResponseBody().clone());
				else {
					IOUtility.copyIO(fileget.getResponseBodyAsStream(), 262144, os);
					IOUtility.closeQuitely(fileget.getResponseBodyAsStream(), os);
				}
			}
		} catch (Throwable e) {
			e.printStackTrace();
			bean.setMessage(e.getMessage());
			return bean;
		} finally {
			fileget.releaseConnection();
			fileget.abort();
			fileget = null;
		}
		return bean;
	}
	
	
	
	
	
	

}
