/*
 * Tests HTTP byte-range downloads through the web relay's direct download call, using TestNG. A
 * single 10000-byte file of random bytes is uploaded once before the tests run. Its id, its upload
 * descriptor and a kept copy of the uploaded bytes are stored in fields, so each range test can
 * compare the returned slice against the source. Each test builds a header list with a Range
 * header, and sometimes an If-Range header, calls webrelay_directdownload, and then checks status,
 * Content-Range, Content-Length, Content-Type and body. The helpers rangeCheck and
 * error_RangeCheck read those fields, so they fit only requests against that shared file. Several
 * tests upload their own file, sometimes as a second registered user or a content provider, to
 * check access and naming under a Range request.
 */
package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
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
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.commons.httpclient.Header;
import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname = "Directdownload")
@TestCaseType(name = "directdownload", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_Directdownload_Range extends WebRelayStorageFactory {

	private static final long serialVersionUID = 8708759319681718030L;
	/**
	 * Id of the shared file uploaded in before_Directdownload_Range. Tests that upload their own
	 * file declare a local fileid that hides this one.
	 */
	private String fileid;
	/**
	 * Reference copy of the bytes actually sent for the shared file. It is the expected source for
	 * every slice, length and Content-Range check against fileid. Tests with their own upload
	 * shadow it with a local b.
	 */
	private byte[] b;
	/**
	 * Upload descriptor of the shared file. rangeCheck reads its real name to check the response
	 * file name, and basiccheck passes it on to the inherited check.
	 */
	private Initbinaryupload initbinaryupload;
	@BeforeClass
	public void before_Directdownload_Range() throws Exception {
		// The 10000 here fixes every offset the tests use: the last byte is 9999, and 9500- or
		// -500 both mean the final 500 bytes.
		long size = 10000;// 10kb
		// The true flag together with getKeep below is how the generated random bytes are kept for
		// later comparison.
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(
				size, true);
		// The assignment inside the argument list stores the descriptor in the field at the same
		// moment it is used for the upload.
		Finishbinaryupload result = WebRelayApi
				.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbinaryupload = getDefaultInitbinaryupload_at_root(), is,
						8 * 1024);
		fileid = result.getFileid();
		// This is read only after binaryupload has consumed the stream, so the kept buffer holds
		// exactly the bytes that were sent.
		b = is.getKeep().toByteArray();
	}

	/**
	 * If-Range with a non-matching validator returns the whole file (200);
	 * with the matching ETag or Last-Modified the requested range is served (206).
	 */
	@Test(description = "")
	public void directdownload_at_root_If_Range() throws APIException,
			IOException {
		// The expected name comes from the shared upload's descriptor because every request in
		// this test targets the shared fileid.
		String filename = initbinaryupload.getRealna();
		List<Header> headers = new ArrayList<Header>();
		HashMap<String, String> return_header;
		String acceptrange;
		String etag;
		String last_Modified;
		String length;
		String range;
		WebStorageBean bean;
		// A validator that matches neither the ETag nor the Last-Modified date. The server is
		// expected to ignore the Range and return the whole file with 200.
		addHeader(headers,"If-Range","123###");
		// Open range from byte 123. The -1 end, per the range tests' own notes, leaves the upper
		// bound open.
		addHeader(headers,"Range", getRange(123,-1));
		bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, 
		         null, null, null, null, null, headers, null, null, null, null, false);
		Assert.assertEquals(bean.getStatus(), 200);
		// Passing the full byte array and b.length checks that the body is the complete file, not
		// the 123- slice.
		checkdownload_attributes(bean, filename, b.length, false, b, false);
		return_header = bean.getHeaders();
		acceptrange = return_header.get("Accept-Ranges");
		Assert.assertEquals(acceptrange, "bytes");
		// The ETag and Last-Modified taken here are overwritten by the second response below.
		// Those later values become the matching validators in the last three steps.
		etag = return_header.get("ETag");
		Assert.assertNotNull(etag);
		last_Modified = return_header.get("Last-Modified");
		Assert.assertNotNull(last_Modified);
		length = return_header.get("Content-Length");
		// For the 10000-byte file this expects the string "10000", which confirms the full body
		// was sent.
		Assert.assertEquals(length, String.valueOf(b.length));
		
		// The header list is cleared before each step so the previous If-Range and Range values
		// are not sent again with the new pair.
		headers.clear();
		// A date validator set to the current time in RFC 1123 form. It is expected not to equal
		// the file's Last-Modified, so the result is again a full 200 response.
		addHeader(headers,"If-Range",DateUtilities.getDATEFormat_PATTERN_RFC1123((new Date())));
		addHeader(headers,"Range", getRange(1,-1));
		bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, 
		         null, null, null, null, null, headers, null, null, null, null, false);
		Assert.assertEquals(bean.getStatus(), 200);
		checkdownload_attributes(bean, filename, b.length, false, b, false);
		return_header = bean.getHeaders();
		acceptrange = return_header.get("Accept-Ranges");
		Assert.assertEquals(acceptrange, "bytes");
		etag = return_header.get("ETag");
		Assert.assertNotNull(etag);
		last_Modified = return_header.get("Last-Modified");
		Assert.assertNotNull(last_Modified);
		length = return_header.get("Content-Length");
		Assert.assertEquals(length, String.valueOf(b.length));
		
		headers.clear();
		// The ETag from the previous response is expected to match. With a matching ETag the Range
		// is honoured: bytes 1 to 9999 of 10000, status 206.
		addHeader(headers,"If-Range",etag);
		addHeader(headers,"Range", getRange(1,-1));
		bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, 
				         null, null, null, null, null, headers, null, null, null, null, false);
		Assert.assertEquals(bean.getStatus(), 206);
		return_header = bean.getHeaders();
		range = return_header.get("Content-Range");
		Assert.assertEquals(range, getContentRange(1,b.length - 1,b.length));
		// The partial response must carry the same ETag as the full one.
		Assert.assertEquals(return_header.get("ETag"),etag);
		
		headers.clear();
		// The Last-Modified value from the earlier response is used as a date validator. When it
		// matches, range 100- becomes Content-Range 100-9999/10000.
		addHeader(headers,"If-Range",last_Modified);
		addHeader(headers,"Range", getRange(100,-1));
		bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, 
		         null, null, null, null, null, headers, null, null, null, null, false);
		Assert.assertEquals(bean.getStatus(), 206);
		return_header = bean.getHeaders();
		range = return_header.get("Content-Range");
		Assert.assertEquals(range, getContentRange(100,b.length - 1,b.length));
		
		headers.clear();
		addHeader(headers,"If-Range",last_Modified);
		// The end is past the file: with 10000 bytes, 100-10100 is requested. The assertion below
		// expects the server to clip it to 100-9999/10000 instead of refusing it.
		addHeader(headers,"Range", getRange(100, b.length + 100));
		bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, 
		         null, null, null, null, null, headers, null, null, null, null, false);
		Assert.assertEquals(bean.getStatus(), 206);
		return_header = bean.getHeaders();
		range = return_header.get("Content-Range");
		Assert.assertEquals(range, getContentRange(100,b.length - 1,b.length));

	}
	
	/**
	 * Malformed or unsatisfiable Range headers are answered with 416.
	 */
	@Test(description = "")
	public void directdownload_at_range_not_match() throws APIException,
			IOException {
		// Each case below sends only a Range header to the shared file and expects
		// error_RangeCheck's 416 answer.
		List<Header> headers = new ArrayList<Header>();
		WebStorageBean bean;
		// invalid format
		headers.clear();
		// No "bytes=" unit and no numbers.
		addHeader(headers,"Range", "QK-");
		bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, 
                null, null, null, null, null, headers, null, null, null, null, false);
		error_RangeCheck(bean);
				
		// invalid format
		headers.clear();
		// The unit alone, with no range set after it.
		addHeader(headers,"Range", "bytes");
		bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, 
                null, null, null, null, null, headers, null, null, null, null, false);	
		error_RangeCheck(bean);		
		
		// invalid format first is greater than second
		headers.clear();
		// The first position, 5, is greater than the last position, 1.
		addHeader(headers,"Range", "bytes=5-1");
		bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, 
                null, null, null, null, null, headers, null, null, null, null, false);
		error_RangeCheck(bean);		

		// invalid a
		headers.clear();
		// A non-numeric first position.
		addHeader(headers,"Range", "bytes=a-100");
		bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, 
                null, null, null, null, null, headers, null, null, null, null, false);
		error_RangeCheck(bean);	
		
		// bytes=-777a invalid
        headers.clear();
        // A suffix length with a trailing letter.
        addHeader(headers,"Range", "bytes=-777a");
        bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, 
                null, null, null, null, null, headers, null, null, null, null, false);
        error_RangeCheck(bean);    
        
        // bytes=-1234567890 invalid
        headers.clear();
        // A suffix length far larger than the 10000-byte file. The test expects this to be refused
        // rather than served as the whole file.
        addHeader(headers,"Range", "bytes=-1234567890");
        bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, 
                null, null, null, null, null, headers, null, null, null, null, false);
        error_RangeCheck(bean);    
        
        // with a suffix greater than total filesize invalid
        headers.clear();
        // A list of ranges whose last entry is the oversized suffix. The whole header is expected
        // to be refused, rather than the valid entries being served.
        addHeader(headers,"Range", "bytes500-700,601-1999,9500-,-500,-1234567890");
        bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, 
                null, null, null, null, null, headers, null, null, null, null, false);
        error_RangeCheck(bean);     
        // with aa!! invalid
        headers.clear();
        // Same list, ending in an entry that is not a range at all.
        addHeader(headers,"Range", "bytes500-700,601-1999,9500-,-500,aa!!");
        bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, 
                null, null, null, null, null, headers, null, null, null, null, false);
        error_RangeCheck(bean);    
        // with - invalid
        headers.clear();
        // Same list, ending in a bare dash with neither position.
        addHeader(headers,"Range", "bytes500-700,601-1999,9500-,-500,-");
        bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, 
                null, null, null, null, null, headers, null, null, null, null, false);
        error_RangeCheck(bean);    
	}
	
	/**
	 * Shared assertions for a refused range. The expected Content-Range is built with both bounds
	 * set to -1 and the length of the shared file, so it fits only requests against fileid.
	 */
	private void error_RangeCheck(WebStorageBean bean){
		Assert.assertEquals(bean.getStatus(), 416);
		HashMap<String, String> return_header = bean.getHeaders();
		String content_Range = return_header.get("Content-Range");
		Assert.assertEquals(content_Range, getContentRange(-1, -1, b.length));
	}
	
	/**
	 * Range|bytes=0~499
	 * @throws IOException 
	 * @throws APIException 
	 */
	@Test(description = "")
	public void directdownload_at_range_first500() throws APIException, IOException {
		// Asks for the first 500 bytes (0 to 499 inclusive) and checks them against the start of
		// the kept source bytes.
		List<Header> headers = new ArrayList<Header>();
		long statr = 0;
		long end = 499;
		addHeader(headers,"Range",getRange(statr,end));
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, 
                null, null, null, null, null, headers, null, null, null, null, true);
		rangeCheck(bean ,statr , end ,b);
	}
	
	/**
	 * Checks a 206 answer for one inclusive range. start and end must be absolute positions inside
	 * src, or arraycopy throws IndexOutOfBoundsException. Open or suffix requests must therefore
	 * be resolved to absolute positions before calling this.
	 */
	private void rangeCheck(WebStorageBean bean ,long start ,long end ,byte[] src) throws UnsupportedEncodingException{
		Assert.assertEquals(bean.getStatus(), 206);
		HashMap<String, String> return_header = bean.getHeaders();
		String content_Range = return_header.get("Content-Range");
		// Inclusive bounds give length end - start + 1. For example, 500..999 gives 500 bytes. The
		// int cast is safe here because the offsets stay within the 10000-byte file.
		int len = (int) (end - start + 1);
		// The total in Content-Range comes from the field b, not from src. This helper therefore
		// assumes the shared file even though the source array is a parameter.
		Assert.assertEquals(content_Range, getContentRange(start, end,b.length));
		byte[] copy = new byte[len];
		// Slices the expected bytes from src at start, so the body must equal exactly that stretch
		// of the source.
		System.arraycopy(src, (int) start, copy, 0, len);
		Assert.assertTrue(IOUtility.checkBytesSame(bean.getData(), copy));
		// The name is checked against the shared upload's real name, which ties this helper to the
		// shared file as well.
		checkResponseName(bean ,initbinaryupload.getRealna() ,false );
		Assert.assertEquals(bean.getHeaders().get("Content-Length"),String.valueOf(len));	
		basiccheck(bean);
		String content_Type = return_header.get("Content-Type");
		// Every single-range answer on the shared file is expected to report text/plain.
		Assert.assertEquals(content_Type, "text/plain");
	}
	
	/**
	 * Binds the inherited two-argument check to the shared upload descriptor, so callers need only
	 * the response.
	 */
	private void basiccheck(WebStorageBean bean) throws UnsupportedEncodingException{
		basiccheck(bean ,initbinaryupload);
	}
	
	/**
	 * Range|bytes=500~999
	 * @throws IOException 
	 * @throws APIException 
	 */
	@Test(description = "")
	public void directdownload_at_range_second500() throws APIException, IOException {
		// A middle slice: 500 bytes starting at offset 500.
		List<Header> headers = new ArrayList<Header>();
		long statr = 500;
		long end = 999;
		addHeader(headers,"Range",getRange(statr,end));
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, 
                null, null, null, null, null, headers, null, null, null, null, true);
		rangeCheck(bean ,statr , end, b);
	}
	
	/**
	 * Range|bytes=9500~9999
	 * @throws IOException 
	 * @throws APIException 
	 */
	@Test(description = "")
	public void directdownload_at_range_final500() throws APIException, IOException {
		// The last 500 bytes, addressed with explicit positions: 9500 up to the final byte 9999.
		List<Header> headers = new ArrayList<Header>();
		long statr = 9500;
		long end = 9999;
		addHeader(headers,"Range",getRange(statr,end));
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, 
                null, null, null, null, null, headers, null, null, null, null, true);
		rangeCheck(bean ,statr , end, b);
	}
	
	/**
	 * Range|bytes=9500~
	 * @throws IOException 
	 * @throws APIException 
	 */
	@Test(description = "")
	public void directdownload_at_range_final500_type1() throws APIException, IOException {
		// An open-ended range from 9500. The expected result is the same 9500..9999 slice as the
		// explicit request.
		List<Header> headers = new ArrayList<Header>();
		long statr = 9500;
		// The -1 end makes the request open-ended and cannot be given to rangeCheck. That is why
		// start and end are set again below before the check.
		long end = -1;
		addHeader(headers,"Range",getRange(statr,end));
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, 
                null, null, null, null, null, headers, null, null, null, null, true);
		statr = 9500;
		end = 9999;
		rangeCheck(bean ,statr , end, b);
	}
	
	/**
	 * Range|bytes=~500
	 * @throws IOException 
	 * @throws APIException 
	 */
	@Test(description = "")
	public void directdownload_at_range_final500_type2() throws APIException, IOException {
		List<Header> headers = new ArrayList<Header>();
		// A -1 start with end 500 makes a suffix request for the last 500 bytes. For 10000 bytes
		// that resolves to 10000 - 500 = 9500 through 9999.
		long statr = -1;
		long end=500;
		addHeader(headers,"Range",getRange(statr,end));
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, 
                null, null, null, null, null, headers, null, null, null, null, true);
		// The positions are replaced with the absolute slice the suffix resolves to, because
		// rangeCheck copies from src by offset.
		statr = 9500;
		end = 9999;
		rangeCheck(bean ,statr , end, b);
	}
	
	/**
	 * Range with several byte ranges, answered as multipart byteranges.
	 * The suffix range -500 covers the same bytes as 9500-.
	 * @throws Exception 
	 */
	@Test(description = "")
	public void directdownload_at_range_several() throws Exception {
		List<Header> headers = new ArrayList<Header>();
		// Four ranges in one header. 500-700 and 601-1999 overlap, and 9500- and -500 name the
		// same bytes. The expected list below keeps four separate parts in request order, without
		// merging.
		addHeader(headers,"Range","bytes=500-700,601-1999,9500-,-500");
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, 
                null, null, null, null, null, headers, null, null, null, null, true);
		// Only the common checks run on the whole response. Per-part Content-Range and
		// Content-Type are checked after the multipart body is split.
		basiccheck(bean);
		// The multipart body is split into parts using the response's Content-Type, which is where
		// the part boundary is declared.
		HttpMultipartByterangesUtil util = new HttpMultipartByterangesUtil(bean.getHeaders().get("Content-Type"), bean.getData());
		ArrayList<HttpMultipartByteRange> ranges = util.getMultipart();
				
		ArrayList<HttpMultipartByteRange> check_ranges = new ArrayList<HttpMultipartByteRange>();
		String content_Type = "text/plain";
		HttpMultipartByteRange check = new HttpMultipartByteRange();
		check.setContent_Type(content_Type);
		// Each expected part carries the full file length, 10000, in its Content-Range, and the
		// matching slice of the kept source bytes.
		check.setContent_Range(getContentRange(500, 700,b.length));
		check.setData(getData(b, 500, 700));
		check_ranges.add(check);
		
		check = new HttpMultipartByteRange();
		check.setContent_Type(content_Type);
		check.setContent_Range(getContentRange(601, 1999,b.length));
		check.setData(getData(b, 601, 1999));
		check_ranges.add(check);
		
		check = new HttpMultipartByteRange();
		check.setContent_Type(content_Type);
		check.setContent_Range(getContentRange(9500, 9999,b.length));
		check.setData(getData(b, 9500, 9999));
		check_ranges.add(check);
		
		// The same expected part is added a second time because the fourth range, -500, resolves
		// to 9500-9999 on the 10000-byte file, just like the third. That gives four expected
		// parts.
		check_ranges.add(check);
		
		// The count must match first. The loop below compares by index, so it also depends on the
		// server returning parts in request order.
		Assert.assertEquals(ranges.size(), check_ranges.size());
		
		HttpMultipartByteRange checkdata = null;
		HttpMultipartByteRange returndata = null;
		for (int i=0;i<check_ranges.size();i++){
			checkdata = check_ranges.get(i); 
			returndata = ranges.get(i);
			Assert.assertEquals(returndata.getContent_Range(), checkdata.getContent_Range());
			Assert.assertEquals(returndata.getContent_Type(), checkdata.getContent_Type());
			Assert.assertTrue(IOUtility.checkBytesSame(returndata.getData(), checkdata.getData()));
		}
		
	}
	
	/**
	 * Range|bytes=0~499(first 500) on a file whose name starts with special characters
	 * @throws IOException 
	 * @throws APIException 
	 */
	@Test(description = "")
	public void directdownload_at_root_checkname_range() throws APIException,IOException {
		// The Range header is built before the upload. The two steps are independent, because the
		// header holds only the positions 0 to 499.
		List<Header> headers = new ArrayList<Header>();
		long statr = 0;
		long end = 499;
		addHeader(headers,"Range",getRange(statr,end));
		
		String filename = FileRelayUtil.createTestFileName("txt",
				new String[] { String.valueOf(System.currentTimeMillis()) });
		// Puts punctuation, spaces and a non-ASCII character in front of the generated name, to
		// test how the download name is encoded.
		filename = "~!@#$%^&()_+{}[];'  \u4e28`-=1234567890" + filename;
		long size = 10000;
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(
				size, true);
		Initbinaryupload initbinaryupload = getDefaultInitbinaryupload_at_root();
		initbinaryupload.setNatoBase64(filename);
		Finishbinaryupload result = WebRelayApi
				.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbinaryupload, is,
						8 * 1024);
		String fileid = result.getFileid();
		// The local b shadows the field, so the slice below is taken from this file's own kept
		// bytes.
		byte[] b = is.getKeep().toByteArray();
		
		// This overload passes an extra "ISO8859_1" argument to the download call. The
		// Content-Disposition re-decoding below also uses that charset.
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, 
                null, null, null, null, null, headers, null, null, null, null, true ,"ISO8859_1");
		Assert.assertEquals(bean.getStatus(), 206);
		HashMap<String, String> return_header = bean.getHeaders();
		String content_Range = return_header.get("Content-Range");
		int len = (int) (end - statr + 1);
		Assert.assertEquals(content_Range, getContentRange(statr, end,b.length));
		byte[] copy = new byte[len];
		// The source offset is 0 because the requested range starts at byte 0.
		System.arraycopy(b, 0, copy, 0, len);
		Assert.assertTrue(IOUtility.checkBytesSame(bean.getData(), copy));
		checkResponseName(bean ,initbinaryupload.getRealna() ,false );
		Assert.assertEquals(bean.getHeaders().get("Content-Length"),String.valueOf(len));
		String content_Type = return_header.get("Content-Type");
		Assert.assertEquals(content_Type, "text/plain");	
		String content_Disposition = return_header
				.get("Content-Disposition");
		Assert.assertNotNull(content_Disposition);
		
		try {
			// The header text is turned back into its ISO-8859-1 bytes and read again as UTF-8.
			// That recovers a name whose UTF-8 bytes were carried as ISO-8859-1 characters. If
			// either step throws, the stack trace is printed and the header text is kept as it
			// was.
			content_Disposition = new String(content_Disposition
					.getBytes("ISO8859_1"), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The check uses > 0, not >= 0, so the name must appear after some leading text in the
		// header, not at its very start.
		Assert.assertTrue(content_Disposition.indexOf(initbinaryupload
				.getRealna()) > 0);
	}
	
	/**
	 * Range|bytes=0~499
	 * @throws IOException 
	 * @throws APIException 
	 */
	@Test(description = "")
	public void directdownload_at_root_dis_range() throws APIException,IOException {
		// Uploads its own 10000-byte file into folder "0" with a .jpg name and checks only the
		// partial-response headers, not the body.
		String root = "0";
		String filename = FileRelayUtil.createTestFileName("jpg",
				new String[] { String.valueOf(System.currentTimeMillis()) });
		long size = 10000;
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(
				size, true);
		Initbinaryupload initbinaryupload = getDefaultInitbinaryupload(root);
		initbinaryupload.setNatoBase64(filename);
		Finishbinaryupload result = WebRelayApi
				.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbinaryupload, is,
						8 * 1024);
		String fileid = result.getFileid();
		List<Header> headers = new ArrayList<Header>();
		long statr = 0;
		long end = 499;
		addHeader(headers,"Range",getRange(statr,end));
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, 
                null, null, null, null, null, headers, null, "directdownload_dis_range", null, null, false,null);
		Assert.assertEquals(bean.getStatus(), 206);
		HashMap<String, String> return_header = bean.getHeaders();
		String content_Range = return_header.get("Content-Range");
		int len = (int) (end - statr + 1);
		// The expected total comes from the requested size rather than a kept copy. That assumes
		// the stream produced exactly size bytes.
		Assert.assertEquals(content_Range, getContentRange(statr, end,size));
		Assert.assertEquals(bean.getHeaders().get("Content-Length"),String.valueOf(len));
	}
	
	/**
	 * Range|bytes=0~499
	 * @throws IOException 
	 * @throws APIException 
	 */
	@Test(description = "")
	public void directdownload_3gp_range() throws APIException,IOException {
		// A 1000-byte file, so bytes 0 to 499 are the first half, and Content-Range is expected as
		// 0-499/1000.
		int size = 1000;
		// The file goes into a freshly created folder, whose id is used as the upload root.
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("3gp",
				new String[] { String.valueOf(System.currentTimeMillis()) });
		List<Header> headers = new ArrayList<Header>();
		long statr = 0;
		long end = 499;
		addHeader(headers,"Range",getRange(statr,end));
		
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(
				size, true);
		Initbinaryupload initbinaryupload = getDefaultInitbinaryupload(root);
		initbinaryupload.setNatoBase64(filename);
		Finishbinaryupload result = WebRelayApi
				.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbinaryupload, is,
						8 * 1024);

		String fileid = result.getFileid();
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, 
                 null, null, null, null, null, headers, null, "directdownload_dis_range", null, null, false,null);
		Assert.assertEquals(bean.getStatus(), 206);
		HashMap<String, String> return_header = bean.getHeaders();
		String content_Range = return_header.get("Content-Range");
		int len = (int) (end - statr + 1);
		Assert.assertEquals(content_Range, getContentRange(statr, end,size));
		Assert.assertEquals(bean.getHeaders().get("Content-Length"),String.valueOf(len));
		String content_Type = (String) bean.getHeaders().get("Content-Type");	
		Assert.assertNotNull(content_Type);
		// Unlike the other single-range tests, which expect text/plain, this one expects the type
		// to follow the .3gp name.
		Assert.assertEquals(content_Type, "video/3gp");
	}
	
	
	/**
	 * Range|bytes=0~499 on a file that was removed and purged from the recycle bin
	 * @throws IOException 
	 * @throws APIException 
	 */
	@Test(description = "")
	public void directdownload_notexisted_fileid_range() throws APIException,IOException {
		// The literal 00 is zero, so an empty file is uploaded before it is removed.
		int size = 00;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack()
				.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName("jpg",
				new String[] { String.valueOf(System.currentTimeMillis()) });
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(
				size, true);
		Initbinaryupload initbinaryupload = getDefaultInitbinaryupload(root);
		initbinaryupload.setNatoBase64(filename);
		Finishbinaryupload result = WebRelayApi
				.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbinaryupload, is,
						8 * 1024);
		String fileid = result.getFileid();
		// The file is removed with the true flag and the recycle bin is then cleared for it, so
		// the id no longer refers to a stored file when the download is made.
		FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(), fileid, true);
		//清空資源回收桶
		InfoRelayApi.fileclearrecyclebin(getTokenPack(), getTokenPack().getUserid(), fileid);
		
		List<Header> headers = new ArrayList<Header>();
		long statr = 0;
		long end = 499;
		addHeader(headers,"Range",getRange(statr,end));
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, 
                null, null, null, responseurl, null, headers, null, "directdownload_dis_range", null, null, false,null);
		// Expects checkdownload_attributes to see status 219, with zero length and no data, for
		// the purged id.
		checkdownload_attributes(bean, filename, 0L, false, null, false ,219);
	}
	
	
	/**
	 * Range|bytes=0~499 on another user's file that is not shared
	 * @throws IOException 
	 * @throws APIException 
	 */
	@Test(description = "")
	public void directdownload_other_account_files_range() throws APIException,IOException {
		// Registers a fresh second user and gets that user's token, so the file below belongs to
		// someone other than the caller.
		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(this.getServiceportalUrl(), 
				ServicePortalApi.getRegisterBean(false, null, true, true));
		Token otherToken = ServiceGateWayApi.tokenProcess(this.getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(), otherInfo.getHashpwd()) ,false ,false ,false);
		String root = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName();
		// This upload uses the call without a stream, so there are no kept bytes here and no body
		// comparison is made.
		String fileid = FileRelayApi.fileUpload(otherToken, root, filename);
		List<Header> headers = new ArrayList<Header>();
		long statr = 0;
		long end = 499;
		addHeader(headers,"Range",getRange(statr,end));

		// download the other user's unshared file
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),getTokenPack().getToken(), 
				fileid, null , null, null, responseurl, null, headers, null, "directdownload_dis_range", null, null, false ,null);
		// Expects checkdownload_attributes to see status 200, with zero length and no data, for
		// this request.
		checkdownload_attributes(bean, filename, 0L, false, null, false, 200);
	}
	
	/**
	 * Range|bytes=0~499 on another user's file in a shared folder
	 * @throws IOException 
	 * @throws APIException 
	 */
	@Test(description = "")
	public void directdownload_other_account_files_with_share_fileid_range() throws APIException,IOException {
		// 1025 bytes, so a 0-499 request covers less than half the file, and Content-Range is
		// expected as 0-499/1025.
		int size = 1025;
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(
				size, true);

		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(this
				.getServiceportalUrl(), ServicePortalApi.getRegisterBean(false,
				null, true, true));
		Token otherToken = ServiceGateWayApi.tokenProcess(this
				.getServicegatewayUrl(), new RequestTokenBean(otherInfo
				.getUserid(), otherInfo.getHashpwd()), false, false, false);
		String root = FileRelayApi.folderCreate(otherToken, otherToken
				.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName();
		// upload into the other user's folder
		String fileid = FileRelayApi.fileUpload(otherToken, root, filename, is);
		// share the folder
		FileRelayApi.setshareentry(otherToken, otherToken.getUserid(), "0",
				root);
		List<Header> headers = new ArrayList<Header>();
		long statr = 0;
		long end = 499;
		addHeader(headers,"Range",getRange(statr,end));
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, 
                null, null, null, null, null, headers, null, "directdownload_dis_range", null, null, false,null);
		Assert.assertEquals(bean.getStatus(), 206);
		HashMap<String, String> return_header = bean.getHeaders();
		String content_Range = return_header.get("Content-Range");
		int len = (int) (end - statr + 1);
		Assert.assertEquals(content_Range, getContentRange(statr, end,size));
		Assert.assertEquals(bean.getHeaders().get("Content-Length"),String.valueOf(len));
		// The kept bytes are read after fileUpload has consumed the stream. The second
		// Content-Range check then confirms the stream produced exactly size bytes.
		byte[] b = is.getKeep().toByteArray();
		Assert.assertEquals(content_Range, getContentRange(statr, end,b.length));
		byte[] copy = new byte[len];
		System.arraycopy(b, 0, copy, 0, len);
		Assert.assertTrue(IOUtility.checkBytesSame(bean.getData(), copy));
		checkResponseName(bean ,filename ,false );
		Assert.assertEquals(bean.getHeaders().get("Content-Length"),String.valueOf(len));
		String content_Type = return_header.get("Content-Type");
		Assert.assertEquals(content_Type, "text/plain");	
		String content_Disposition = return_header
				.get("Content-Disposition");
		Assert.assertNotNull(content_Disposition);		
		// With > 0, the file name must appear after some leading text in Content-Disposition.
		Assert.assertTrue(content_Disposition.indexOf(filename) > 0);

	}
	
	/**
	 * Range|bytes=0~499 on another user's file in a shared folder
	 * @throws IOException 
	 * @throws APIException 
	 */
	@Test(description = "")
	public void directdownload_other_account_files_with_share_folder() throws APIException,
			IOException {
		// Same flow as the previous test: a second user uploads 1025 bytes into a new folder,
		// shares it, and the calling user downloads bytes 0 to 499.
		int size = 1025;
		TestUserInfo otherInfo = RegisterUtil.newRegisterImmediate(this.getServiceportalUrl(), 
				ServicePortalApi.getRegisterBean(false, null, true, true));
		Token otherToken = ServiceGateWayApi.tokenProcess(this.getServicegatewayUrl(), new RequestTokenBean(otherInfo.getUserid(), otherInfo.getHashpwd()) ,false ,false ,false);
		String root = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName();
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(
				size, true);
		// upload into the other user's folder
		String fileid = FileRelayApi.fileUpload(otherToken, root, filename, is);
		// share the folder
		FileRelayApi.setshareentry(otherToken, otherToken.getUserid(), "0", root);
		List<Header> headers = new ArrayList<Header>();
		long statr = 0;
		long end = 499;
		addHeader(headers,"Range",getRange(statr,end));
		// download from the other user's shared folder
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),getTokenPack().getToken(), 
				fileid, null , null, null, null, null, headers, null, "directdownload_dis_range", null, null, false,null);
		Assert.assertEquals(bean.getStatus(), 206);
		HashMap<String, String> return_header = bean.getHeaders();
		String content_Range = return_header.get("Content-Range");
		int len = (int) (end - statr + 1);
		Assert.assertEquals(content_Range, getContentRange(statr, end,size));
		Assert.assertEquals(bean.getHeaders().get("Content-Length"),String.valueOf(len));
		// The bytes are taken after the upload so the slice comparison uses what was actually
		// sent.
		byte[] b = is.getKeep().toByteArray();
		Assert.assertEquals(content_Range, getContentRange(statr, end,b.length));
		byte[] copy = new byte[len];
		System.arraycopy(b, 0, copy, 0, len);
		Assert.assertTrue(IOUtility.checkBytesSame(bean.getData(), copy));
		checkResponseName(bean ,filename ,false );
		Assert.assertEquals(bean.getHeaders().get("Content-Length"),String.valueOf(len));
		String content_Type = return_header.get("Content-Type");
		Assert.assertEquals(content_Type, "text/plain");	
		String content_Disposition = return_header
				.get("Content-Disposition");
		Assert.assertNotNull(content_Disposition);		
		Assert.assertTrue(content_Disposition.indexOf(filename) > 0);
	}

	/**
	 * Range|bytes=0~499 on a file owned by a content provider user
	 * @throws Exception 
	 */
	@Test(description = "")
	public void directdownload_contentprovide_account_files() throws Exception {
		// The file belongs to a content provider user, and unlike the shared-folder tests no share
		// step is made. The test still expects the caller to receive a 206 partial response.
		Token contentProviderToken = initContentProviderUser();
		int size = 1025;
		String root = FileRelayApi.folderCreate(contentProviderToken
				, contentProviderToken.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String filename = FileRelayUtil.createTestFileName();
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(
				size, true);
		// upload into the content provider's folder
		String fileid = FileRelayApi.fileUpload(contentProviderToken, root, filename, is);
		List<Header> headers = new ArrayList<Header>();
		long statr = 0;
		long end = 499;
		addHeader(headers,"Range",getRange(statr,end));
		// download the content provider's file
		WebStorageBean bean = WebRelayApi.webrelay_directdownload(getTokenPack().getWebrelay(),getTokenPack().getToken(), fileid, 
                null , null, null, null, null, headers, null, "directdownload_dis_range", null, null, false,null);	
		
		Assert.assertEquals(bean.getStatus(), 206);
		HashMap<String, String> return_header = bean.getHeaders();
		String content_Range = return_header.get("Content-Range");
		int len = (int) (end - statr + 1);
		Assert.assertEquals(content_Range, getContentRange(statr, end,size));
		Assert.assertEquals(bean.getHeaders().get("Content-Length"),String.valueOf(len));
		// The kept bytes checked here are the 1025 bytes the upload read from the stream.
		byte[] b = is.getKeep().toByteArray();
		Assert.assertEquals(content_Range, getContentRange(statr, end,b.length));
		byte[] copy = new byte[len];
		System.arraycopy(b, 0, copy, 0, len);
		Assert.assertTrue(IOUtility.checkBytesSame(bean.getData(), copy));
		checkResponseName(bean ,filename ,false );
		Assert.assertEquals(bean.getHeaders().get("Content-Length"),String.valueOf(len));
		String content_Type = return_header.get("Content-Type");
		Assert.assertEquals(content_Type, "text/plain");	
		String content_Disposition = return_header
				.get("Content-Disposition");
		Assert.assertNotNull(content_Disposition);		
		// Expects the generated file name to appear after some leading text in
		// Content-Disposition.
		Assert.assertTrue(content_Disposition.indexOf(filename) > 0);
	}


}
