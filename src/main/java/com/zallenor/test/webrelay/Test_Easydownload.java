/*
 * Tests the relay's signed easy-download request against HTTP Range and If-Range headers. Each
 * test sends a request and checks the status, Content-Range, Content-Length, Content-Type,
 * Content-Disposition and the body bytes. A @BeforeClass step uploads one 10000-byte random file
 * and stores its id, its bytes and its upload descriptor in fields. The tests on that shared file
 * and the helpers rangeCheck, basiccheck and error_RangeCheck read those fields, so that step must
 * run first. Other tests upload their own files, some under a second registered account or a
 * content-provider account. Every download goes through WebRelayApi.webrelay_easyownload, with a
 * parameter built by EasydownloadUtil.getSfp_easyDownload from SID_STR, a fixed string, the token,
 * the file id, a formatted time and a random string.
 */
package com.zallenor.test.webrelay;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.HttpMultipartByteRange;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.IOUtility;
import com.zallenor.qed.util.http.HttpMultipartByterangesUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.util.DateUtilities;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.TestDataSourceUtil;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;
import com.zallenor.test.webrelay.util.EasydownloadUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.httpclient.Header;
import org.apache.commons.lang.RandomStringUtils;
import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * TestNG test class. SID_STR, responseurl, getTokenPack, addHeader, getRange, getContentRange,
 * getData, checkdownload_attributes, checkResponseName and the two-argument basiccheck come from
 * WebRelayStorageFactory or its ancestors, because nothing here imports or declares them.
 */
@TestDescription(testname="Directdownload")
@TestCaseType(name = "directdownload",service = "webrelay",testdatatype = TestDataType.TestUser)
public class Test_Easydownload extends WebRelayStorageFactory{

	private static final long serialVersionUID = 8708759319681718030L;
	/**
	 * Id of the file uploaded in before_Directdownload_Range. Every test that does not upload its
	 * own file downloads this one.
	 */
	private String fileid;
	/**
	 * Bytes kept by the random stream during the shared upload. Range responses are compared with
	 * slices of this array, and its length is the total in every expected Content-Range for the
	 * shared file.
	 */
	private byte[] b;
	/**
	 * Upload descriptor of the shared file, assigned inside the binaryupload call. rangeCheck and
	 * basiccheck read it, so they give meaningful results only after setup has run.
	 */
	private Initbinaryupload initbinaryupload;
	/**
	 * Builds the time value for the signed parameter through DateUtilities.add with the pattern
	 * yyyyMMddHHmmss and adddate as the third offset. Tests pass 1 where the request should
	 * succeed. In easydownload_error, 100 is also accepted, while -1 goes with the requests
	 * expected to be refused with code 219.
	 */
	private String getDate(int adddate) {
		return DateUtilities.add("yyyyMMddHHmmss",0, 0, adddate);
	}
	
	/**
	 * Twenty random letters and digits from RandomStringUtils, so every signed download parameter
	 * gets a fresh random part.
	 */
	private String random() {
		return RandomStringUtils.random(20, true, true);
	}
	/**
	 * Runs once before the tests of this class. It uploads 10000 random bytes to the default root
	 * location, then stores the returned file id and the exact bytes produced by the stream.
	 */
	@BeforeClass
	public void before_Directdownload_Range() throws Exception {
		long size = 10000;
		// Produces size random bytes. getKeep() later returns what was produced, and those bytes
		// become the expected content.
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		// The assignment inside the argument list stores the default descriptor in the field at
		// the moment it is used for the upload.
		Finishbinaryupload result = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbinaryupload = getDefaultInitbinaryupload_at_root(), is, 8192); 
		fileid = result.getFileid();
		// Must be read after binaryupload has consumed the stream, so the kept buffer holds every
		// byte that was sent.
		b = is.getKeep().toByteArray();
	}
	/**
	 * Checks If-Range handling in five ordered blocks. The first two blocks capture ETag and
	 * Last-Modified, and the later blocks send them back, so the blocks cannot be reordered.
	 */
	@Test(description = "")
	public void easydownload_at_root_If_Range() throws Exception {
		String filename = "";
		String etag = null;
		String last_Modified = null;
		{
			filename = initbinaryupload.getRealna();
			List<Header> headers = new ArrayList<Header>();
			// "123###" matches neither the ETag nor the modification date, so the Range is
			// expected to be ignored. The whole file comes back with 200 and a Content-Length
			// equal to b.length. A -1 end means up to the last byte, as the later assertion for
			// getRange(1,-1) expecting 1 to b.length-1 shows.
			addHeader(headers, "If-Range", "123###");
			addHeader(headers, "Range", getRange(123,-1));
			WebStorageBean bean = WebRelayApi.webrelay_easyownload(getTokenPack().getWebrelay(), 
					getTokenPack().getToken(), 
					SID_STR, 
					EasydownloadUtil.getSfp_easyDownload(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken(), fileid, getDate(1), random()),
					headers, null, true, responseurl, null);
			Assert.assertEquals(bean.getStatus(), 200);
			// The full byte array and length are passed, so the body must be the entire file
			// rather than the requested tail from byte 123.
			checkdownload_attributes(bean, filename, b.length, false, b, false);
			HashMap<String, String> return_header = bean.getHeaders();
			String acceptrange = return_header.get("Accept-Ranges");
			Assert.assertEquals(acceptrange, "bytes");
			// Captured here and overwritten in the second block. The values from the second block
			// are the ones the third and fourth blocks send as validators.
			etag = return_header.get("ETag");
			Assert.assertNotNull(etag);
			last_Modified = return_header.get("Last-Modified");
			Assert.assertNotNull(last_Modified);
			String length = return_header.get("Content-Length");
			Assert.assertEquals(length, String.valueOf(b.length));			
		}
		{
			List<Header> headers = new ArrayList<Header>();
			// If-Range carries the current moment as an RFC 1123 date. The test expects it not to
			// match the file's Last-Modified, so the answer is again the whole file with 200.
			addHeader(headers, "If-Range", DateUtilities.getDATEFormat_PATTERN_RFC1123(new Date()));
			addHeader(headers, "Range", getRange(1,-1));
			WebStorageBean bean = WebRelayApi.webrelay_easyownload(getTokenPack().getWebrelay(), 
					getTokenPack().getToken(), 
					SID_STR, 
					EasydownloadUtil.getSfp_easyDownload(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken(), fileid, getDate(1), random()),
					headers, null, true, responseurl, null);
			Assert.assertEquals(bean.getStatus(), 200);
			checkdownload_attributes(bean, filename, b.length, false, b, false);
			HashMap<String, String> return_header = bean.getHeaders();
			String acceptrange = return_header.get("Accept-Ranges");
			Assert.assertEquals(acceptrange, "bytes");
			etag = return_header.get("ETag");
			Assert.assertNotNull(etag);
			last_Modified = return_header.get("Last-Modified");
			Assert.assertNotNull(last_Modified);
			String length = return_header.get("Content-Length");
			Assert.assertEquals(length, String.valueOf(b.length));			
		}
		{		
			List<Header> headers = new ArrayList<Header>();
			// Sending back the ETag the server issued satisfies the condition, so the range from
			// byte 1 to the end is served with 206. For the 10000-byte file the expected
			// Content-Range covers 1 to 9999 of 10000.
			addHeader(headers, "If-Range", etag);
			addHeader(headers, "Range", getRange(1,-1));
			WebStorageBean bean = WebRelayApi.webrelay_easyownload(getTokenPack().getWebrelay(), 
					getTokenPack().getToken(), 
					SID_STR, 
					EasydownloadUtil.getSfp_easyDownload(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken(), fileid, getDate(1), random()),
					headers, null, true, responseurl, null);
			Assert.assertEquals(bean.getStatus(), 206);
			HashMap<String, String> return_header = bean.getHeaders();
			String range = return_header.get("Content-Range");
			Assert.assertEquals(range, getContentRange(1,b.length-1, b.length));
			// The partial response must carry the same ETag as the full one.
			Assert.assertEquals(return_header.get("ETag"), etag);
		}
		{		
			List<Header> headers = new ArrayList<Header>();
			// Last-Modified used as the If-Range validator also satisfies the condition. The open
			// range from 100 is expected as 100 to 9999 of 10000.
			addHeader(headers, "If-Range", last_Modified);
			addHeader(headers, "Range", getRange(100,-1));
			WebStorageBean bean = WebRelayApi.webrelay_easyownload(getTokenPack().getWebrelay(), 
					getTokenPack().getToken(), 
					SID_STR, 
					EasydownloadUtil.getSfp_easyDownload(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken(), fileid, getDate(1), random()),
					headers, null, true, responseurl, null);
			Assert.assertEquals(bean.getStatus(), 206);
			HashMap<String, String> return_header = bean.getHeaders();
			String range = return_header.get("Content-Range");
			Assert.assertEquals(range, getContentRange(100,b.length-1, b.length));
		}
		{			
			List<Header> headers = new ArrayList<Header>();
			addHeader(headers, "If-Range", last_Modified);
			// The end lies past the file. With 10000 bytes this asks for 100 to 10100, and the
			// expected Content-Range is clipped to 100 to 9999 of 10000, still with 206.
			addHeader(headers, "Range", getRange(100,b.length+100));
			WebStorageBean bean = WebRelayApi.webrelay_easyownload(getTokenPack().getWebrelay(), 
					getTokenPack().getToken(), 
					SID_STR, 
					EasydownloadUtil.getSfp_easyDownload(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken(), fileid, getDate(1), random()),
					headers, null, true, responseurl, null);
			Assert.assertEquals(bean.getStatus(), 206);
			HashMap<String, String> return_header = bean.getHeaders();
			String range = return_header.get("Content-Range");
			Assert.assertEquals(range, getContentRange(100,b.length-1, b.length));
		}
	}
	/**
	 * Sends nine malformed or unsatisfiable Range values in separate requests. Each one is
	 * expected to get a 416 answer, checked by error_RangeCheck.
	 */
	@Test(description = "")
	public void easydownload_at_range_not_match() throws Exception {
		{
			List<Header> headers = new ArrayList<Header>();
			// Text without the "bytes=" unit prefix.
			addHeader(headers, "Range", "QK-");
			WebStorageBean bean = WebRelayApi.webrelay_easyownload(getTokenPack().getWebrelay(), 
					getTokenPack().getToken(), 
					SID_STR, 
					EasydownloadUtil.getSfp_easyDownload(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken(), fileid, getDate(1), random()),
					headers, null, true, responseurl, null);
			error_RangeCheck(bean);
		}
		{
			List<Header> headers = new ArrayList<Header>();
			// Unit name only, with no "=" and no range spec.
			addHeader(headers, "Range", "bytes");
			WebStorageBean bean = WebRelayApi.webrelay_easyownload(getTokenPack().getWebrelay(), 
					getTokenPack().getToken(), 
					SID_STR, 
					EasydownloadUtil.getSfp_easyDownload(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken(), fileid, getDate(1), random()),
					headers, null, true, responseurl, null);
			error_RangeCheck(bean);
		}
		{
			List<Header> headers = new ArrayList<Header>();
			// The first position, 5, is greater than the last position, 1.
			addHeader(headers, "Range", "bytes=5-1");
			WebStorageBean bean = WebRelayApi.webrelay_easyownload(getTokenPack().getWebrelay(), 
					getTokenPack().getToken(), 
					SID_STR, 
					EasydownloadUtil.getSfp_easyDownload(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken(), fileid, getDate(1), random()),
					headers, null, true, responseurl, null);
			error_RangeCheck(bean);
		}		
		{	
			List<Header> headers = new ArrayList<Header>();
			// Non-numeric first position.
			addHeader(headers, "Range", "bytes=a-100");
			WebStorageBean bean = WebRelayApi.webrelay_easyownload(getTokenPack().getWebrelay(), 
					getTokenPack().getToken(), 
					SID_STR, 
					EasydownloadUtil.getSfp_easyDownload(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken(), fileid, getDate(1), random()),
					headers, null, true, responseurl, null);
			error_RangeCheck(bean);
		}
		{
			List<Header> headers = new ArrayList<Header>();
			// Suffix length followed by a letter.
			addHeader(headers, "Range", "bytes=-777a");
			WebStorageBean bean = WebRelayApi.webrelay_easyownload(getTokenPack().getWebrelay(), 
					getTokenPack().getToken(), 
					SID_STR, 
					EasydownloadUtil.getSfp_easyDownload(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken(), fileid, getDate(1), random()),
					headers, null, true, responseurl, null);
			error_RangeCheck(bean);
		}
		{
			List<Header> headers = new ArrayList<Header>();
			// Suffix length far larger than the 10000-byte file; the test expects 416 here as
			// well.
			addHeader(headers, "Range", "bytes=-1234567890");
			WebStorageBean bean = WebRelayApi.webrelay_easyownload(getTokenPack().getWebrelay(), 
					getTokenPack().getToken(), 
					SID_STR, 
					EasydownloadUtil.getSfp_easyDownload(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken(), fileid, getDate(1), random()),
					headers, null, true, responseurl, null);
			error_RangeCheck(bean);
		}	
		{
			List<Header> headers = new ArrayList<Header>();
			// "bytes" is followed directly by the first spec with no "=", and the list ends with
			// the oversized suffix.
			addHeader(headers, "Range", "bytes500-700,601-1999,9500-,-500,-1234567890");
			WebStorageBean bean = WebRelayApi.webrelay_easyownload(getTokenPack().getWebrelay(), 
					getTokenPack().getToken(), 
					SID_STR, 
					EasydownloadUtil.getSfp_easyDownload(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken(), fileid, getDate(1), random()),
					headers, null, true, responseurl, null);
			error_RangeCheck(bean);
		}		
		{
			List<Header> headers = new ArrayList<Header>();
			// Same list without "=", ending in a spec of punctuation and letters.
			addHeader(headers, "Range", "bytes500-700,601-1999,9500-,-500,aa!!");
			WebStorageBean bean = WebRelayApi.webrelay_easyownload(getTokenPack().getWebrelay(), 
					getTokenPack().getToken(), 
					SID_STR, 
					EasydownloadUtil.getSfp_easyDownload(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken(), fileid, getDate(1), random()),
					headers, null, true, responseurl, null);
			error_RangeCheck(bean);
		}
		{
			List<Header> headers = new ArrayList<Header>();
			// Same list without "=", ending in a bare "-".
			addHeader(headers, "Range", "bytes500-700,601-1999,9500-,-500,-");
			WebStorageBean bean = WebRelayApi.webrelay_easyownload(getTokenPack().getWebrelay(), 
					getTokenPack().getToken(), 
					SID_STR, 
					EasydownloadUtil.getSfp_easyDownload(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken(), fileid, getDate(1), random()),
					headers, null, true, responseurl, null);
			error_RangeCheck(bean);
		}			
	}
	/**
	 * Asserts status 416 and a Content-Range built by getContentRange with -1 for both positions
	 * and b.length as the total. That is the form expected when no range can be served from the
	 * shared file.
	 */
	private void error_RangeCheck(WebStorageBean bean) {
		Assert.assertEquals(bean.getStatus(), 416);
		HashMap<String, String> return_header = bean.getHeaders();
		String content_Range = return_header.get("Content-Range");
		Assert.assertEquals(content_Range, getContentRange(-1, -1, b.length));
	}
	
	/**
	 * Requests bytes 0 to 499 of the shared file and checks them as a single 206 part.
	 */
	@Test(description = "")
	public void easydownload_at_range_first500() throws Exception {
		List<Header> headers = new ArrayList<Header>();
		long statr = 0,end = 499;
		addHeader(headers, "Range", getRange(statr, end));
		WebStorageBean bean = WebRelayApi.webrelay_easyownload(getTokenPack().getWebrelay(), 
				getTokenPack().getToken(), 
				SID_STR, 
				EasydownloadUtil.getSfp_easyDownload(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken(), fileid, getDate(1), random()),
				headers, null, true, responseurl, null);
		rangeCheck(bean, statr, end, b);
	}
	/**
	 * Checks a single-part 206 response; len is end-start+1, so 0 to 499 gives 500. The expected
	 * body is copied from offset 0 of src, so this helper fits only ranges that begin at 0. The
	 * total in the expected Content-Range is always the field b's length, not src's.
	 */
	private void rangeCheck(WebStorageBean bean,long start, long end,byte[] src) throws UnsupportedEncodingException {
		Assert.assertEquals(bean.getStatus(), 206);
		HashMap<String, String> return_header = bean.getHeaders();
		String content_Range = return_header.get("Content-Range");
		int len = (int) (end-start+1);
		Assert.assertEquals(content_Range, getContentRange(start, end, b.length));
		byte[] copy = new byte[len];
		System.arraycopy(src,0,copy, 0, len);
		Assert.assertTrue(IOUtility.checkBytesSame(bean.getData(), copy));
		// The name check uses the shared descriptor's real name, whatever file the bean came from.
		checkResponseName(bean,initbinaryupload.getRealna(), false);
		Assert.assertEquals(bean.getHeaders().get("Content-Length"),String.valueOf(len));
		basiccheck(bean);
		// The shared file is expected to be served as text/plain.
		String content_Type = return_header.get("Content-Type");
		Assert.assertEquals(content_Type,"text/plain");		
	}
	
	/**
	 * Passes the shared descriptor to the two-argument basiccheck, so it depends on setup having
	 * run.
	 */
	private void basiccheck(WebStorageBean bean) throws UnsupportedEncodingException {
		basiccheck(bean, initbinaryupload);
	}

	/**
	 * Asks for four ranges in one header and parses the reply as multipart/byteranges from its
	 * Content-Type and body. The expected parts follow request order, and the overlapping 500-700
	 * and 601-1999 are kept as separate parts. "9500-" on 10000 bytes resolves to 9500 to 9999.
	 */
	@Test(description = "")
	public void easydownload_at_range_several() throws Exception {
		List<Header> headers = new ArrayList<Header>();
		addHeader(headers, "Range", "bytes=500-700,601-1999,9500-,-500");
		WebStorageBean bean = WebRelayApi.webrelay_easyownload(getTokenPack().getWebrelay(), 
				getTokenPack().getToken(), 
				SID_STR, 
				EasydownloadUtil.getSfp_easyDownload(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken(), fileid, getDate(1), random()),
				headers, null, true, responseurl, null);
		basiccheck(bean);		
		HttpMultipartByterangesUtil util = new HttpMultipartByterangesUtil(bean.getHeaders().get("Content-Type"), bean.getData());
		ArrayList<HttpMultipartByteRange> ranges = util.getMultipart();
		ArrayList<HttpMultipartByteRange> check_ranges = new ArrayList<HttpMultipartByteRange>();
		String content_Type = "text/plain";
		HttpMultipartByteRange check = new HttpMultipartByteRange();
		check.setContent_Type(content_Type);
		check.setContent_Range(getContentRange(500, 700, b.length));
		// getData slices b for the range 500 to 700, which is the content this part should hold.
		check.setData(getData(b, 500, 700));
		check_ranges.add(check);
		check = new HttpMultipartByteRange();
		check.setContent_Type(content_Type);
		check.setContent_Range(getContentRange(601, 1999, b.length));
		check.setData(getData(b, 601, 1999));
		check_ranges.add(check);
		check = new HttpMultipartByteRange();
		check.setContent_Type(content_Type);
		check.setContent_Range(getContentRange(9500, 9999, b.length));
		check.setData(getData(b, 9500, 9999));
		check_ranges.add(check);
		// "-500" covers the same last 500 bytes as "9500-"
		check_ranges.add(check);
		// Expects exactly four parts, then compares each one in order by Content-Range,
		// Content-Type and bytes.
		Assert.assertEquals(ranges.size(), check_ranges.size());
		HttpMultipartByteRange checkdata = null;
		HttpMultipartByteRange returndata = null;
		for(int i = 0;i < check_ranges.size();i++) {
			checkdata = check_ranges.get(i);
			returndata = ranges.get(i);
			Assert.assertEquals(returndata.getContent_Range(), checkdata.getContent_Range());
			Assert.assertEquals(returndata.getContent_Type(), checkdata.getContent_Type());
			Assert.assertTrue(IOUtility.checkBytesSame(returndata.getData(), checkdata.getData()));
		}
	}	
	/**
	 * Uploads a new 10000-byte file whose name starts with punctuation, spaces and a CJK
	 * character. It then checks that the 0-499 range returns the right bytes and that
	 * Content-Disposition contains the stored name.
	 */
	@Test(description = "")
	public void easydownload_at_root_checkname_range() throws Exception {
		List<Header> headers = new ArrayList<Header>();
		long statr = 0,end = 499;
		addHeader(headers, "Range", getRange(statr, end));
		String filename = FileRelayUtil.createTestFileName("txt",String.valueOf(System.currentTimeMillis()));
		// The prefix comes before the generated name, so the final indexOf check looks for the
		// whole string, special characters included.
		filename = "~!@#$%^&()_+{}[];'  丨`-=1234567890"+filename;
		long size = 10000;
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		Initbinaryupload initbinaryupload = getDefaultInitbinaryupload_at_root();
		initbinaryupload.setNatoBase64(filename);
		Finishbinaryupload result = WebRelayApi.binaryupload(getWebrelay(), getTokenPack().getToken(), initbinaryupload, is, 8192); 
		String fileid = result.getFileid();
		// These locals hide the fields of the same names, so this test compares against its own
		// upload, not the shared file.
		byte[] b = is.getKeep().toByteArray();
		WebStorageBean bean = WebRelayApi.webrelay_easyownload(getTokenPack().getWebrelay(), 
				getTokenPack().getToken(), 
				SID_STR, 
				EasydownloadUtil.getSfp_easyDownload(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken(), fileid, getDate(1), random()),
				headers, "ISO8859_1", true, responseurl, null);
		Assert.assertEquals(bean.getStatus(), 206);
		HashMap<String, String> return_header = bean.getHeaders();
		String content_Range = return_header.get("Content-Range");
		int len = (int) (end-statr+1);
		Assert.assertEquals(content_Range, getContentRange(statr, end, b.length));
		byte[] copy = new byte[len];
		System.arraycopy(b,0,copy, 0, len);
		Assert.assertTrue(IOUtility.checkBytesSame(bean.getData(), copy));
		checkResponseName(bean,initbinaryupload.getRealna(), false);
		Assert.assertEquals(bean.getHeaders().get("Content-Length"),String.valueOf(len));
		String content_Type = return_header.get("Content-Type");
		Assert.assertEquals(content_Type,"text/plain");
		String content_Disposition = return_header.get("Content-Disposition");
		Assert.assertNotNull(content_Disposition);
		try {
			// Re-encodes the header string as ISO-8859-1 bytes and decodes them as UTF-8, so the
			// non-ASCII characters of the name can be compared with the stored name.
			content_Disposition = new String(content_Disposition.getBytes("ISO8859_1"), "UTF-8");
		} catch (Exception e) {
			// If the conversion throws, only the stack trace is printed, and the unconverted
			// header value goes to the final assertion.
			e.printStackTrace();
		}
		// indexOf must be greater than 0, so the name has to appear after the first character of
		// the header value.
		Assert.assertTrue(content_Disposition.indexOf(initbinaryupload.getRealna()) > 0);	
	}
	
	/**
	 * Uploads a 10000-byte .jpg under folder id "0" and checks the status, Content-Range and
	 * Content-Length of the 0-499 range. Here the total in the expected Content-Range is the
	 * upload size, not the length of any kept bytes.
	 */
	@Test(description = "")
	public void easydownload_at_root_dis_range() throws Exception {
		String root = "0";
		String filename = FileRelayUtil.createTestFileName("jpg",String.valueOf(System.currentTimeMillis()));
		{
			long size = 10000;
			RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
			Initbinaryupload initbinaryupload = getDefaultInitbinaryupload(root);
			initbinaryupload.setNatoBase64(filename);
			Finishbinaryupload result = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbinaryupload, is, 8192); 
			String fileid = result.getFileid();
			List<Header> headers = new ArrayList<Header>();
			long statr = 0,end = 499;
			addHeader(headers, "Range", getRange(statr, end));			
			WebStorageBean bean = WebRelayApi.webrelay_easyownload(getTokenPack().getWebrelay(), 
					getTokenPack().getToken(), 
					SID_STR, 
					EasydownloadUtil.getSfp_easyDownload(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken(), fileid, getDate(1), random()),
					headers, null, true, responseurl, null);
			Assert.assertEquals(bean.getStatus(), 206);
			HashMap<String, String> return_header = bean.getHeaders();
			String content_Range = return_header.get("Content-Range");
			int len = (int) (end-statr+1);
			// Expected as 0 to 499 of 10000, with a Content-Length of 500.
			Assert.assertEquals(content_Range, getContentRange(statr, end, size));
			Assert.assertEquals((String) bean.getHeaders().get("Content-Length"),String.valueOf(len));
			
			EasydownloadUtil.getSfp_viewer(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken(), fileid);
			
		}
	}
	/**
	 * Uploads 1000 random bytes with a .3gp name into a new folder and requests bytes 0 to 499.
	 * Content-Type must be video/3gp, while the other tests expect text/plain.
	 */
	@Test(description = "")
	public void easydownload_3gp_range() throws Exception {
		int size = 1000;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("3gp",String.valueOf(System.currentTimeMillis()));
		{
			List<Header> headers = new ArrayList<Header>();
			long statr = 0,end = 499;
			addHeader(headers, "Range", getRange(statr, end));
			RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
			Initbinaryupload initbinaryupload = getDefaultInitbinaryupload(root);
			initbinaryupload.setNatoBase64(filename);
			Finishbinaryupload result = WebRelayApi.binaryupload(getWebrelay(), getTokenPack().getToken(), initbinaryupload, is, 8192); 
			String fileid = result.getFileid();
			WebStorageBean bean = WebRelayApi.webrelay_easyownload(getTokenPack().getWebrelay(), 
					getTokenPack().getToken(), 
					SID_STR, 
					EasydownloadUtil.getSfp_easyDownload(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken(), fileid, getDate(1), random()),
					headers, null, true, responseurl, null);
			Assert.assertEquals(bean.getStatus(), 206);
			HashMap<String, String> return_header = bean.getHeaders();
			String content_Range = return_header.get("Content-Range");
			int len = (int) (end-statr+1);
			// With size 1000 the expected Content-Range is 0 to 499 of 1000, and Content-Length is
			// 500.
			Assert.assertEquals(content_Range, getContentRange(statr, end, size));
			Assert.assertEquals((String) bean.getHeaders().get("Content-Length"),String.valueOf(len));

			String content_Type = (String) bean.getHeaders().get("Content-Type");
			Assert.assertNotNull(content_Type);
			Assert.assertEquals(content_Type, "video/3gp");						
		}
	}
	/**
	 * Uploads an empty .jpg and deletes it completely, then downloads by its old id.
	 * checkdownload_attributes is given code 219, with length 0 and null data.
	 */
	@Test(description = "")
	public void easydownload_notexisted_fileid_range() throws Exception {
		int size = 0;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("jpg",String.valueOf(System.currentTimeMillis()));
		{
			RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
			Initbinaryupload initbinaryupload = getDefaultInitbinaryupload(root);
			initbinaryupload.setNatoBase64(filename);
			Finishbinaryupload result = WebRelayApi.binaryupload(getWebrelay(), getTokenPack().getToken(), initbinaryupload, is, 8192); 
			String fileid = result.getFileid();
			// Removal and clearing of the recycle bin both happen before the request, so the id no
			// longer refers to any stored file.
			FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), fileid, true);
			InfoRelayApi.fileclearrecyclebin(getTokenPack(), getTokenPack().getUserid(), fileid);
			List<Header> headers = new ArrayList<Header>();
			long statr = 0,end = 499;
			addHeader(headers, "Range", getRange(statr, end));			
			WebStorageBean bean = WebRelayApi.webrelay_easyownload(getTokenPack().getWebrelay(), 
					getTokenPack().getToken(), 
					SID_STR, 
					EasydownloadUtil.getSfp_easyDownload(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken(), fileid, getDate(1), random()),
					headers, null, true, responseurl, null);
			checkdownload_attributes(bean, filename, 0, false, null, false, 219);
		}
	}	
	/**
	 * Registers a second account, gets a token for it and uploads a file into that account's new
	 * folder without sharing it. The primary account's token then requests a range of that file.
	 * checkdownload_attributes is given 200, length 0 and null data.
	 */
	@Test(description = "")
	public void easydownload_other_account_files_range() throws Exception {
		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		Token otherToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
				new RequestTokenBean(otherInfo.getUserid(), otherInfo.getHashpwd()), false, false, false);
		String root = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName();
		{
			String fileid = FileRelayApi.fileUpload(otherToken, root, filename);
			List<Header> headers = new ArrayList<Header>();
			long statr = 0,end = 499;
			addHeader(headers, "Range", getRange(statr, end));			
			WebStorageBean bean = WebRelayApi.webrelay_easyownload(getTokenPack().getWebrelay(), 
					getTokenPack().getToken(), 
					SID_STR, 
					EasydownloadUtil.getSfp_easyDownload(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken(), fileid, getDate(1), random()),
					headers, null, true, responseurl, null);
			checkdownload_attributes(bean, filename, 0, false, null, false, 200);
		}
	}
	/**
	 * Same setup with another account, but that account shares the file's folder before the
	 * request. The primary token is then expected to receive the first 500 of the file's 1025
	 * bytes with 206.
	 */
	@Test(description = "")
	public void easydownload_other_account_files_with_share_fileid_range() throws Exception {
		int size = 1025;
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		Token otherToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
				new RequestTokenBean(otherInfo.getUserid(), otherInfo.getHashpwd()), false, false, false);
		String root = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName();
		String fileid = FileRelayApi.fileUpload(otherToken, root, filename, is);
		// Shares the folder that holds the file, using "0" as the parent id. The call comes after
		// the upload and before the download request.
		FileRelayApi.setshareentry(otherToken, otherToken.getUserid(), "0", root);
		
		List<Header> headers = new ArrayList<Header>();
		long statr = 0,end = 499;
		addHeader(headers, "Range", getRange(statr, end));			
		WebStorageBean bean = WebRelayApi.webrelay_easyownload(getTokenPack().getWebrelay(), 
				getTokenPack().getToken(), 
				SID_STR, 
				EasydownloadUtil.getSfp_easyDownload(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken(), fileid, getDate(1), random()),
				headers, null, true, responseurl, null);
		Assert.assertEquals(bean.getStatus(), 206);
		HashMap<String, String> return_header = bean.getHeaders();
		String content_Range = return_header.get("Content-Range");
		// 0 to 499 gives len 500. The expected total is 1025, checked once against size and once
		// against the kept bytes.
		int len = (int) (end-statr+1);
		Assert.assertEquals(content_Range, getContentRange(statr, end, size));
		Assert.assertEquals((String) bean.getHeaders().get("Content-Length"),String.valueOf(len));
		byte[] b = is.getKeep().toByteArray();
		Assert.assertEquals(content_Range, getContentRange(statr, end, b.length));
		byte[] copy = new byte[len];
		System.arraycopy(b,0,copy, 0, len);
		Assert.assertTrue(IOUtility.checkBytesSame(bean.getData(), copy));
		checkResponseName(bean,filename, false);
		Assert.assertEquals(bean.getHeaders().get("Content-Length"),String.valueOf(len));
		String content_Type = return_header.get("Content-Type");
		Assert.assertEquals(content_Type,"text/plain");
		String content_Disposition = return_header.get("Content-Disposition");
		Assert.assertNotNull(content_Disposition);
		// The name from createTestFileName must appear after the first character of
		// Content-Disposition.
		Assert.assertTrue(content_Disposition.indexOf(filename) > 0);
	}
	/**
	 * Same steps and assertions as the previous test, including the share call. The only
	 * difference is that the stream is created after the account and folder exist.
	 */
	@Test(description = "")
	public void easydownload_other_account_files_with_share_folder() throws Exception {
		int size = 1025;
		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(),
				ServicePortalApi.getRegisterBean(false, null, true, true));
		Token otherToken = ServiceGateWayApi.tokenProcess(getServicegatewayUrl(),
				new RequestTokenBean(otherInfo.getUserid(), otherInfo.getHashpwd()), false, false, false);
		String root = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName();
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = FileRelayApi.fileUpload(otherToken, root, filename, is);
		FileRelayApi.setshareentry(otherToken, otherToken.getUserid(), "0", root);
		List<Header> headers = new ArrayList<Header>();
		long statr = 0,end = 499;
		addHeader(headers, "Range", getRange(statr, end));			
		WebStorageBean bean = WebRelayApi.webrelay_easyownload(getTokenPack().getWebrelay(), 
				getTokenPack().getToken(), 
				SID_STR, 
				EasydownloadUtil.getSfp_easyDownload(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken(), fileid, getDate(1), random()),
				headers, null, true, responseurl, null);
		Assert.assertEquals(bean.getStatus(), 206);
		HashMap<String, String> return_header = bean.getHeaders();
		String content_Range = return_header.get("Content-Range");
		int len = (int) (end-statr+1);
		// Expected as 0 to 499 of 1025.
		Assert.assertEquals(content_Range, getContentRange(statr, end, size));
		Assert.assertEquals((String) bean.getHeaders().get("Content-Length"),String.valueOf(len));
		byte[] b = is.getKeep().toByteArray();
		Assert.assertEquals(content_Range, getContentRange(statr, end, b.length));
		byte[] copy = new byte[len];
		System.arraycopy(b,0,copy, 0, len);
		Assert.assertTrue(IOUtility.checkBytesSame(bean.getData(), copy));
		checkResponseName(bean,filename, false);
		Assert.assertEquals(bean.getHeaders().get("Content-Length"),String.valueOf(len));
		String content_Type = return_header.get("Content-Type");
		Assert.assertEquals(content_Type,"text/plain");
		String content_Disposition = return_header.get("Content-Disposition");
		Assert.assertNotNull(content_Disposition);
		Assert.assertTrue(content_Disposition.indexOf(filename) > 0);
	}
	/**
	 * Uploads 1025 bytes under the account returned by initContentProviderUser, then downloads 0
	 * to 499 with the primary token. It expects 206, text/plain, the first 500 bytes and the file
	 * name in Content-Disposition.
	 */
	@Test(description = "")
	public void easydownload_contentprovide_account_files() throws Exception {
		Token contentProviderToken = initContentProviderUser();
		int size = 1025;
		String root = FileRelayApi.folderCreate(contentProviderToken, contentProviderToken.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName();
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		String fileid = FileRelayApi.fileUpload(contentProviderToken, root, filename, is);
		List<Header> headers = new ArrayList<Header>();
		long statr = 0,end = 499;
		addHeader(headers, "Range", getRange(statr, end));			
		WebStorageBean bean = WebRelayApi.webrelay_easyownload(getTokenPack().getWebrelay(), 
				getTokenPack().getToken(), 
				SID_STR, 
				EasydownloadUtil.getSfp_easyDownload(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken(), fileid, getDate(1), random()),
				headers, null, true, responseurl, null);
		Assert.assertEquals(bean.getStatus(), 206);
		HashMap<String, String> return_header = bean.getHeaders();
		String content_Range = return_header.get("Content-Range");
		int len = (int) (end-statr+1);
		Assert.assertEquals(content_Range, getContentRange(statr, end, size));
		Assert.assertEquals((String) bean.getHeaders().get("Content-Length"),String.valueOf(len));
		byte[] b = is.getKeep().toByteArray();
		Assert.assertEquals(content_Range, getContentRange(statr, end, b.length));
		byte[] copy = new byte[len];
		System.arraycopy(b,0,copy, 0, len);
		Assert.assertTrue(IOUtility.checkBytesSame(bean.getData(), copy));
		checkResponseName(bean,filename, false);
		Assert.assertEquals(bean.getHeaders().get("Content-Length"),String.valueOf(len));
		String content_Type = return_header.get("Content-Type");
		Assert.assertEquals(content_Type,"text/plain");
		String content_Disposition = return_header.get("Content-Disposition");
		Assert.assertNotNull(content_Disposition);
		Assert.assertTrue(content_Disposition.indexOf(filename) > 0);
	}
	/**
	 * Checks outcomes around one 10000-byte .jpg upload: a time offset of -1, an offset of 100, a
	 * token with "a" appended inside the signed parameter, and finally the deleted file. The same
	 * Range header is reused for every request.
	 */
	@Test(description = "")
	public void easydownload_error() throws Exception {
		int size = 10000;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("jpg",String.valueOf(System.currentTimeMillis()));
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		Initbinaryupload initbinaryupload = getDefaultInitbinaryupload(root);
		initbinaryupload.setNatoBase64(filename);
		Finishbinaryupload result = WebRelayApi.binaryupload(getWebrelay(), getTokenPack().getToken(), initbinaryupload, is, 8192); 
		String fileid = result.getFileid();
		List<Header> headers = new ArrayList<Header>();
		long statr = 0,end = 499;
		addHeader(headers, "Range", getRange(statr, end));			
		WebStorageBean bean = WebRelayApi.webrelay_easyownload(getTokenPack().getWebrelay(), 
				getTokenPack().getToken(), 
				SID_STR, 
				EasydownloadUtil.getSfp_easyDownload(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken(), fileid, getDate(-1), random()),
				headers, null, true, responseurl, null);
		// With a time offset of -1 the link is expected to be refused with code 219 and no data.
		checkdownload_attributes(bean, filename, 0, false, null, false, 219);
		bean = WebRelayApi.webrelay_easyownload(getTokenPack().getWebrelay(), 
				getTokenPack().getToken(), 
				SID_STR, 
				EasydownloadUtil.getSfp_easyDownload(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken(), fileid, getDate(100), random()),
				headers, null, true, responseurl, null);
		// Offset 100 is accepted. The body length must equal statr+end+1, that is 0+499+1 = 500
		// bytes.
		Assert.assertEquals(bean.getData().length, (statr+end+1));
		// Only the token inside the signed parameter gets the extra "a"; the token passed to the
		// call itself is unchanged.
		bean = WebRelayApi.webrelay_easyownload(getTokenPack().getWebrelay(), 
				getTokenPack().getToken(), 
				SID_STR, 
				EasydownloadUtil.getSfp_easyDownload(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken()+"a", fileid, getDate(1), random()),
				headers, null, true, responseurl, null);
		// The altered token inside the parameter is expected to give code 2.
		checkdownload_attributes(bean, filename, 0, false, null, false, 2);
		// Deletes the file and clears it from the recycle bin, so the last request refers to a
		// missing file.
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), fileid, true);
		InfoRelayApi.fileclearrecyclebin(getTokenPack(), getTokenPack().getUserid(), fileid);		
		bean = WebRelayApi.webrelay_easyownload(getTokenPack().getWebrelay(), 
				getTokenPack().getToken(), 
				SID_STR, 
				EasydownloadUtil.getSfp_easyDownload(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken(), fileid, getDate(-1), random()),
				headers, null, true, responseurl, null);
		// The deleted file, requested with offset -1, is expected to give code 219 again.
		checkdownload_attributes(bean, filename, 0, false, null, false, 219);		
	}
	/**
	 * enabled = false makes TestNG skip this test. It uploads a .doc from the test data directly
	 * to folder "0", expects 206 for the 0-499 range, and then builds a viewer parameter for the
	 * same file.
	 */
	@Test(description = "",enabled = false)
	public void docview() throws Exception {
		String root = "0";
		String fileid = addSourceFile_directupload(getTokenPack(), TestDataSourceUtil.getDocPath("test_fulltext.doc"), root);
		List<Header> headers = new ArrayList<Header>();
		long statr = 0,end = 499;
		addHeader(headers, "Range", getRange(statr, end));			
		WebStorageBean bean = WebRelayApi.webrelay_easyownload(getTokenPack().getWebrelay(), 
				getTokenPack().getToken(), 
				SID_STR, 
				EasydownloadUtil.getSfp_easyDownload(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken(), fileid, getDate(1), random()),
				headers, null, true, responseurl, null);
		Assert.assertEquals(bean.getStatus(), 206);
		EasydownloadUtil.getSfp_viewer(SID_STR, "94C3C2CEDDD345AFA269643B0AA27A29", getTokenPack().getToken(), fileid);
	}
}
