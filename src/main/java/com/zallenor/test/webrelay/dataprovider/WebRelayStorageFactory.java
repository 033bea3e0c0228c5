package com.zallenor.test.webrelay.dataprovider;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.CompanionFileTable;
import com.zallenor.qed.bean.Entity;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload_Result;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.IOUtility;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.db.CompanionFileTableUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Random;

import org.apache.commons.httpclient.Header;
import org.apache.commons.io.FileUtils;
import org.testng.Assert;

/**
 * Base of the web relay storage suites (direct and binary upload, downloads, companions): one
 * instance per test user, built by WebRelayStorageProvider. It gets the user's token before the
 * tests and holds the checks the tests share on web relay replies.
 *
 * A reply of a direct upload or of a failed download is a redirect to responseurl whose query
 * carries the result: s (status of an upload), n (file id), fe (error of a download).
 */
public class WebRelayStorageFactory extends WebRelayFactory implements TestConstantCollection {
	private static final long serialVersionUID = 1L;

	/** Chunk size of the binary uploads; static and mutable, so a change affects every test. */
	public static int Buffer_Size = 256 * 1024;

	/** Display, panel and return url sent with the direct uploads and downloads. */
	protected String dislpay = "dislpay";
	protected String panel = "1";
	protected String responseurl = "http://www.files.example";

	public WebRelayStorageFactory() {
		super();
	}

	/** Requests the token of the test user (no @BeforeClass: the subclasses call it where they need it). */
	public void requestToken_base() throws APIException, IOException {
		Token token = ServiceGateWayApi.requsetToken(getServicegatewayUrl(), getUserid(), getHashpwd());
		Assert.assertNotNull(token, "no token for " + getUserid());
		if (token.getUserid() == null)
			token.setUserid(getUserid());
		setTokenPack(token);
	}

	/** Token of the given user on its own service gateway. */
	protected Token getToken(TestUserInfo info) throws APIException, IOException {
		return requestToken(ServiceGateWayApi.getServiceGateWay(info), info);
	}

	/** Token of a test user of the same site whose account is frozen (tag "frozen"). */
	public Token initFrozenTokenUser() throws APIException, IOException {
		return initStateUser("frozen");
	}

	/** Token of a test user of the same site whose account is closed (tag "close"). */
	public Token initCloseTokenUser() throws APIException, IOException {
		return initStateUser("close");
	}

	private Token initStateUser(String tag) throws APIException, IOException {
		TestUserInfo info = getFactory().getTestUserInfobySite(getUserid(), true, tag);
		Assert.assertNotNull(info, "no test user of the site of " + getUserid() + " tagged " + tag);
		return getToken(info);
	}

	/** Init bean of a new file with a fresh test name under root. */
	public Initbinaryupload getDefaultInitbinaryupload(String root) {
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(FileRelayUtil.createTestFileName());
		return initbean;
	}

	public Initbinaryupload getDefaultInitbinaryupload_at_root() {
		return getDefaultInitbinaryupload("0");
	}

	/** The entry named name under root, as propfind of the test user finds it. */
	public Entity getFileinfo(String root, String name) throws APIException, IOException {
		return FileRelayApi.propfind(getTokenPack(), getTokenPack().getUserid(), root, name,
				FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
	}

	// ---- request headers and ranges

	public void addHeader(List<Header> headers, String name, String value) {
		headers.add(new Header(name, value));
	}

	/** Range header value: "bytes=start-end", "bytes=start-" when end is -1, "bytes=-end" when start is -1. */
	public String getRange(long start, long end) {
		return "bytes=" + (start < 0 ? "" : String.valueOf(start)) + "-" + (end < 0 ? "" : String.valueOf(end));
	}

	/** Content-Range of a reply: "bytes start-end/total", "bytes *&#47;total" when start and end are -1. */
	public String getContentRange(long start, long end, long total) {
		if (start < 0 && end < 0)
			return "bytes */" + total;
		return "bytes " + start + "-" + end + "/" + total;
	}

	/** Bytes start to end (both included) of data. */
	public byte[] getData(byte[] data, int start, int end) {
		byte[] copy = new byte[end - start + 1];
		System.arraycopy(data, start, copy, 0, copy.length);
		return copy;
	}

	// ---- checks of replies

	/** Result of a direct upload: the status s of the redirect. */
	public void checkreturndata(WebStorageBean bean, int status) {
		Assert.assertEquals(bean.getReturnattributes().get("s"), String.valueOf(status), "s of " + bean.getReturnurl());
	}

	public void checkreturndata(Initbinaryupload_Result result, int status) {
		Assert.assertEquals(result.getStatus(), status);
	}

	public void checkupload_attributes(Entity entity, int size, WebStorageBean bean, boolean infected)
			throws APIException, IOException {
		checkupload_attributes(getTokenPack(), entity, size, bean, infected, false);
	}

	/**
	 * A successful direct upload: status 0 and file id n of the reply, the entry found by propfind
	 * with that id, and the stored file of size bytes (infected / encrypted when the flags say so).
	 */
	public void checkupload_attributes(Token token, Entity entity, int size, WebStorageBean bean, boolean infected,
			boolean encrypted) throws APIException, IOException {
		checkreturndata(bean, 0);
		Assert.assertNotNull(entity, "uploaded entry not found");
		Assert.assertEquals(entity.getStatus(), 0);
		Assert.assertEquals(bean.getReturnattributes().get("n"), entity.getId());
		checkStoredFile(token, entity.getParent(), entity.getId(), size, infected, encrypted);
	}

	/** A successful binary upload of size bytes under root, named by bean.getRealdisplay(). */
	public void checkupload_attributes(Token token, String root, int size, Finishbinaryupload bean, boolean infected,
			boolean encrypted) throws APIException, IOException {
		Assert.assertEquals(bean.getStatus(), 0);
		Entity entity = FileRelayApi.propfind(token, token.getUserid(), root, bean.getRealdisplay(),
				FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		Assert.assertNotNull(entity, "uploaded entry not found");
		Assert.assertEquals(entity.getStatus(), 0);
		Assert.assertEquals(entity.getId(), bean.getFileid());
		checkStoredFile(token, root, bean.getFileid(), size, infected, encrypted);
	}

	private void checkStoredFile(Token token, String parent, String fileid, int size, boolean infected,
			boolean encrypted) throws APIException, IOException {
		FileBase file = FileRelayApi.findFile(token, token.getUserid(), parent, fileid);
		Assert.assertNotNull(file, "file " + fileid + " not listed under " + parent);
		Assert.assertEquals(file.getSize(), (long) size);
		if (infected)
			Assert.assertEquals(file.getIsinfected(), "1");
		if (encrypted)
			Assert.assertEquals(file.getIsencrypted(), "1");
	}

	public void checkdownload_attributes(WebStorageBean bean, String filename, long size, boolean preview,
			byte[] data, boolean infected) throws UnsupportedEncodingException {
		checkdownload_attributes(bean, filename, size, preview, data, infected, 0);
	}

	/**
	 * A download. Error 0: the file came (status 200, size bytes, the data when given, the name
	 * shown inline for a preview, else as attachment); an infected file is checked by its length
	 * only. Any other error: the relay redirected with that error in fe and sent no content.
	 */
	public void checkdownload_attributes(WebStorageBean bean, String filename, long size, boolean preview,
			byte[] data, boolean infected, int error) throws UnsupportedEncodingException {
		if (error != 0) {
			Assert.assertEquals(bean.getReturnattributes().get("fe"), String.valueOf(error),
					"fe of " + bean.getReturnurl() + " (http " + bean.getStatus() + ")");
			Assert.assertTrue(bean.getData() == null || bean.getData().length == 0, "content sent with error " + error);
			return;
		}
		Assert.assertEquals(bean.getStatus(), 200);
		Assert.assertNotNull(bean.getData());
		Assert.assertEquals(bean.getData().length, size);
		String length = bean.getHeaders().get("Content-Length");
		if (length != null)
			Assert.assertEquals(length, String.valueOf(size));
		if (data != null && !infected)
			Assert.assertTrue(IOUtility.checkBytesSame(bean.getData(), data), "downloaded content differs");
		if (filename != null)
			checkResponseName(bean, filename, preview);
	}

	/**
	 * The Content-Disposition of the reply names filename (as is or URL-encoded), inline for a
	 * preview, else attachment.
	 */
	public void checkResponseName(WebStorageBean bean, String filename, boolean preview)
			throws UnsupportedEncodingException {
		String disposition = bean.getHeaders().get("Content-Disposition");
		Assert.assertNotNull(disposition, "no Content-Disposition");
		Assert.assertTrue(disposition.trim().toLowerCase().startsWith(preview ? "inline" : "attachment"), disposition);
		Assert.assertTrue(disposition.indexOf(filename) > 0
				|| disposition.indexOf(URLEncoder.encode(filename, "UTF-8")) > 0
				|| disposition.indexOf(URLEncoder.encode(filename, "UTF-8").replace("+", "%20")) > 0,
				disposition + " does not name " + filename);
	}

	/** Headers every (range) download of the file of initbinaryupload carries. */
	public void basiccheck(WebStorageBean bean, Initbinaryupload initbinaryupload) throws UnsupportedEncodingException {
		Assert.assertTrue(bean.getStatus() == 200 || bean.getStatus() == 206, "http " + bean.getStatus());
		Assert.assertEquals(bean.getHeaders().get("Accept-Ranges"), "bytes");
		checkResponseName(bean, initbinaryupload.getRealna(), false);
	}

	public void check_getfulltextcompanion(String fileid, WebStorageBean bean, String name, boolean preview,
			int status) throws UnsupportedEncodingException {
		checkFulltext(fileid, bean, name, null, preview, status, null, false);
	}

	public void check_getfulltextcompanion(String fileid, WebStorageBean bean, String name, boolean preview,
			int status, String text) throws UnsupportedEncodingException {
		checkFulltext(fileid, bean, name, null, preview, status, new String[] { text }, true);
	}

	/** The text contains every phrase. */
	public void check_getfulltextcompanion(String fileid, WebStorageBean bean, String name, boolean preview,
			int status, String[] phrases) throws UnsupportedEncodingException {
		checkFulltext(fileid, bean, name, null, preview, status, phrases, false);
	}

	/** The reply's charset is charsetname and the text decoded with it equals text. */
	public void check_getfulltextcompanion(String fileid, WebStorageBean bean, String name, String charsetname,
			boolean preview, int status, String text) throws UnsupportedEncodingException {
		checkFulltext(fileid, bean, name, new String[] { charsetname }, preview, status, new String[] { text }, true);
	}

	/** As above, the reply's charset being either of the two names. */
	public void check_getfulltextcompanion(String fileid, WebStorageBean bean, String name, String charsetname,
			String othercharsetname, boolean preview, int status, String text) throws UnsupportedEncodingException {
		checkFulltext(fileid, bean, name, new String[] { charsetname, othercharsetname }, preview, status,
				new String[] { text }, true);
	}

	private void checkFulltext(String fileid, WebStorageBean bean, String name, String[] charsets, boolean preview,
			int status, String[] texts, boolean whole) throws UnsupportedEncodingException {
		Assert.assertEquals(bean.getStatus(), status, "full text companion of " + fileid);
		if (name != null)
			checkResponseName(bean, name, preview);
		if (texts == null)
			return;
		String charset = getCharset(bean.getHeaders().get("Content-Type"));
		if (charsets != null) {
			boolean known = false;
			for (String c : charsets)
				known |= c.equalsIgnoreCase(charset);
			Assert.assertTrue(known, "charset " + charset + " of the full text of " + fileid);
		}
		Assert.assertNotNull(bean.getData(), "no full text for " + fileid);
		String content = charset == null ? new String(bean.getData(), Charset.defaultCharset())
				: new String(bean.getData(), charset);
		for (String text : texts) {
			if (whole)
				Assert.assertEquals(content, text);
			else
				Assert.assertTrue(content.indexOf(text) >= 0, "full text of " + fileid + " lacks " + text);
		}
	}

	private static String getCharset(String contentType) {
		if (contentType == null)
			return null;
		for (String part : contentType.split(";")) {
			part = part.trim();
			if (part.toLowerCase().startsWith("charset="))
				return part.substring(8).replace("\"", "").trim();
		}
		return null;
	}

	/** A video snapshot: http status, name (when given), length and bytes (when given). */
	public void check_getvideosnapshot(WebStorageBean bean, String name, int length, boolean preview, byte[] data,
			int status) throws UnsupportedEncodingException {
		Assert.assertEquals(bean.getStatus(), status);
		if (name != null)
			checkResponseName(bean, name, preview);
		if (data != null) {
			Assert.assertNotNull(bean.getData());
			Assert.assertEquals(bean.getData().length, length);
			Assert.assertTrue(IOUtility.checkBytesSame(bean.getData(), data), "snapshot differs");
		}
	}

	/** The companion row of type for the original file, on the site of servicegateway. */
	public CompanionFileTable checkCompanionFileTableUtil(String servicegateway, String origFileId, String type) {
		return CompanionFileTableUtil.getCompanionFileTable(getFactory().getEnv(), servicegateway, origFileId, type);
	}

	// ---- files

	/**
	 * A text file of size random letters named name in the temp folder (appended to when append
	 * is set, else written anew).
	 */
	public File getTempTxtFile(String name, int size, boolean append) throws IOException {
		File dir = new File(System.getProperty("java.io.tmpdir"), "qedtemp");
		dir.mkdirs();
		File file = new File(dir, name);
		Random random = new Random();
		byte[] b = new byte[size];
		for (int i = 0; i < size; i++)
			b[i] = (byte) ('a' + random.nextInt(26));
		OutputStream os = new FileOutputStream(file, append);
		try {
			os.write(b);
		} finally {
			os.close();
		}
		return file;
	}

	public byte[] loadBytes(File file) throws IOException {
		return FileUtils.readFileToByteArray(file);
	}

	/** id left-padded with zeros to length (the suffix of the per group FileDistribution tables). */
	public String getSuffixName(String id, int length) {
		StringBuilder sb = new StringBuilder(id == null ? "" : id);
		while (sb.length() < length)
			sb.insert(0, '0');
		return sb.toString();
	}
}
