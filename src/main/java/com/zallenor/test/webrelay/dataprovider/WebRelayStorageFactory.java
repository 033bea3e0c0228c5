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
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.client.http.XOmniParameter;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.io.SHA512CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.IOUtility;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.MetaDataServerApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.InfectedByteGenerateInputStream;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.util.db.CompanionFileTableUtil;
import com.zallenor.test.util.db.FileDistributionUtil;
import com.zallenor.test.util.db.UserEntryUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;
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

	/**
	 * Result of a direct upload: the status s of the redirect, or the status of the XML reply when
	 * the upload was sent without responseurl.
	 */
	public void checkreturndata(WebStorageBean bean, int status) {
		Assert.assertEquals(getUploadStatus(bean), String.valueOf(status), "status of " + bean.getReturnurl()
				+ (bean.getMessage() == null ? "" : " (" + bean.getMessage() + ")"));
	}

	private static String getUploadStatus(WebStorageBean bean) {
		return bean.isReturnxml() ? bean.getXml_status() : bean.getReturnattributes().get("s");
	}

	private static String getUploadFileid(WebStorageBean bean) {
		return bean.isReturnxml() ? bean.getXml_fileid() : bean.getReturnattributes().get("n");
	}

	public void checkreturndata(Initbinaryupload_Result result, int status) {
		Assert.assertEquals(result.getStatus(), status);
	}

	public void checkupload_attributes(Entity entity, long size, WebStorageBean bean, boolean infected)
			throws APIException, IOException {
		checkupload_attributes(getTokenPack(), entity, size, bean, infected, false);
	}

	/**
	 * A successful direct upload: status 0 and file id n of the reply, the entry found by propfind
	 * with that id, and the stored file of size bytes (infected / encrypted when the flags say so).
	 */
	public void checkupload_attributes(Token token, Entity entity, long size, WebStorageBean bean, boolean infected,
			boolean encrypted) throws APIException, IOException {
		checkreturndata(bean, 0);
		Assert.assertNotNull(entity, "uploaded entry not found");
		Assert.assertEquals(entity.getStatus(), 0);
		Assert.assertEquals(getUploadFileid(bean), entity.getId());
		checkStoredFile(token, entity.getParent(), entity.getId(), size, infected, encrypted);
	}

	/** A successful binary upload of size bytes under root, named by bean.getRealdisplay(). */
	public void checkupload_attributes(Token token, String root, long size, Finishbinaryupload bean, boolean infected,
			boolean encrypted) throws APIException, IOException {
		Assert.assertEquals(bean.getStatus(), 0);
		Entity entity = FileRelayApi.propfind(token, token.getUserid(), root, bean.getRealdisplay(),
				FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		Assert.assertNotNull(entity, "uploaded entry not found");
		Assert.assertEquals(entity.getStatus(), 0);
		Assert.assertEquals(entity.getId(), bean.getFileid());
		checkStoredFile(token, root, bean.getFileid(), size, infected, encrypted);
	}

	private void checkStoredFile(Token token, String parent, String fileid, long size, boolean infected,
			boolean encrypted) throws APIException, IOException {
		FileBase file = FileRelayApi.findFile(token, token.getUserid(), parent, fileid);
		Assert.assertNotNull(file, "file " + fileid + " not listed under " + parent);
		Assert.assertEquals(file.getSize(), size);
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

	// ---- direct uploads of generated content

	/** Direct upload of size generated bytes as name under root by the test user. */
	public WebStorageBean uploadfile(String name, String root, int size, String dislpay, String panel,
			String responseurl, boolean infectedfile) throws IOException {
		return uploadfile(name, root, size, dislpay, panel, responseurl, infectedfile, null);
	}

	/** As above; proc, when given, is started right before the transfer and runs during it. */
	public WebStorageBean uploadfile(String name, String root, int size, String dislpay, String panel,
			String responseurl, boolean infectedfile, Thread proc) throws IOException {
		return uploadfile(getTokenPack().getToken(), name, root, size, dislpay, panel, responseurl, infectedfile,
				proc, null, null);
	}

	/** Direct upload with the given token on the test user's web relay; prid is the progress id. */
	public WebStorageBean uploadfile(String token, String name, String root, int size, String dislpay,
			String panel, String responseurl, boolean infectedfile, Thread proc, String prid, String addcookeies)
			throws IOException {
		return uploadfile(getTokenPack().getWebrelay(), token, name, root, size, dislpay, panel, responseurl,
				infectedfile, proc, prid, addcookeies, null, null, false);
	}

	public WebStorageBean uploadfile(String webrelay, String token, String name, String root, int size,
			String dislpay, String panel, String responseurl, boolean infectedfile, Thread proc, String prid,
			String addcookeies, String reusefileid, String attrxml, boolean parameter) throws IOException {
		return uploadfile(webrelay, token, name, root, size, dislpay, panel, responseurl, infectedfile, proc, prid,
				addcookeies, reusefileid, attrxml, parameter, null, null);
	}

	public WebStorageBean uploadfile(String webrelay, String token, String name, String root, int size,
			String dislpay, String panel, String responseurl, boolean infectedfile, Thread proc, String prid,
			String addcookeies, String reusefileid, String attrxml, boolean parameter, String cq, String en)
			throws IOException {
		return uploadfile(webrelay, token, name, root, size, dislpay, panel, responseurl, infectedfile, proc, prid,
				addcookeies, reusefileid, attrxml, parameter, cq, en, null);
	}

	public WebStorageBean uploadfile(String webrelay, String token, String name, String root, int size,
			String dislpay, String panel, String responseurl, boolean infectedfile, Thread proc, String prid,
			String addcookeies, String reusefileid, String attrxml, boolean parameter, String cq, String en,
			String dis) throws IOException {
		return uploadfile(webrelay, token, name, root, size, dislpay, panel, responseurl, infectedfile, proc, prid,
				addcookeies, reusefileid, attrxml, parameter, cq, en, dis, null);
	}

	public WebStorageBean uploadfile(String webrelay, String token, String name, String root, int size,
			String dislpay, String panel, String responseurl, boolean infectedfile, Thread proc, String prid,
			String addcookeies, String reusefileid, String attrxml, boolean parameter, String cq, String en,
			String dis, String ar) throws IOException {
		return uploadfile(webrelay, token, name, root, size, dislpay, panel, responseurl, infectedfile, proc, prid,
				addcookeies, reusefileid, attrxml, parameter, cq, en, dis, ar, null);
	}

	public WebStorageBean uploadfile(String webrelay, String token, String name, String root, int size,
			String dislpay, String panel, String responseurl, boolean infectedfile, Thread proc, String prid,
			String addcookeies, String reusefileid, String attrxml, boolean parameter, String cq, String en,
			String dis, String ar, XOmniParameter xOmniParameter) throws IOException {
		return uploadfile(webrelay, token, name, root, size, dislpay, panel, responseurl, infectedfile, proc, prid,
				addcookeies, reusefileid, attrxml, parameter, cq, en, dis, ar, xOmniParameter, null);
	}

	/**
	 * Direct upload of size bytes (random, or the infected test content padded to size) named
	 * name under root, with the upload length sent as fs. reusefileid writes the content into that
	 * file, attrxml is the attribute xml, parameter sends the fields in the query instead of the
	 * form; cq computer sequence, en encrypted folder flag, dis sid, ar rename rule, rn raw name
	 * (Base64). proc, when given, is started right before the transfer.
	 */
	public WebStorageBean uploadfile(String webrelay, String token, String name, String root, int size,
			String dislpay, String panel, String responseurl, boolean infectedfile, Thread proc, String prid,
			String addcookeies, String reusefileid, String attrxml, boolean parameter, String cq, String en,
			String dis, String ar, XOmniParameter xOmniParameter, String rn) throws IOException {
		return directupload(webrelay, token, name, root, size, dislpay, panel, responseurl, infectedfile, proc,
				prid, addcookeies, reusefileid, attrxml, parameter, cq, en, dis, ar, xOmniParameter, rn, true);
	}

	/** As uploadfile, without the fs length field (and without a thread). */
	public WebStorageBean uploadfile_without_fs(String webrelay, String token, String name, String root, long size,
			String dislpay, String panel, String responseurl, boolean infectedfile, String prid, String addcookeies,
			String reusefileid, String attrxml, boolean parameter, String cq, String en, String dis, String ar,
			XOmniParameter xOmniParameter, String rn) throws IOException {
		return directupload(webrelay, token, name, root, size, dislpay, panel, responseurl, infectedfile, null,
				prid, addcookeies, reusefileid, attrxml, parameter, cq, en, dis, ar, xOmniParameter, rn, false);
	}

	private WebStorageBean directupload(String webrelay, String token, String name, String root, long size,
			String dislpay, String panel, String responseurl, boolean infectedfile, Thread proc, String prid,
			String addcookeies, String reusefileid, String attrxml, boolean parameter, String cq, String en,
			String dis, String ar, XOmniParameter xOmniParameter, String rn, boolean issendfs) throws IOException {
		InputStream is;
		long len = size;
		if (infectedfile) {
			long append = Math.max(0, size - InfectedByteGenerateInputStream.getcontentlen());
			is = new InfectedByteGenerateInputStream(append);
			len = InfectedByteGenerateInputStream.getcontentlen() + append;
		} else {
			is = new RandomByteGenerateInputStream(size);
		}
		if (proc != null)
			proc.start();
		try {
			return WebRelayApi.webrelay_directupload(webrelay, token, null, root, dislpay, panel, responseurl, prid,
					addcookeies, reusefileid, attrxml, parameter, is, len, name, cq, en, dis, ar, xOmniParameter, rn,
					null, null, issendfs);
		} finally {
			is.close();
		}
	}

	// ---- versions

	/** Binary upload of size random bytes as a new version of fileid; returns their checksum. */
	public String addVersion_binaryupload(Token token, Initbinaryupload initbean, String fileid, long size)
			throws APIException, IOException {
		return addVersion_binaryupload(token, initbean, fileid, size, null);
	}

	/** As above; a checksum is announced (sg, fs) when given. */
	public String addVersion_binaryupload(Token token, Initbinaryupload initbean, String fileid, long size,
			String checksum) throws APIException, IOException {
		return addVersion_binaryupload(token, initbean, fileid, size, checksum, null, null, null);
	}

	/**
	 * As above, sent with cookie, the header (e.g. authorization) and isgroupaware. A new version
	 * keeps the file id (null fileid: a new file).
	 */
	public String addVersion_binaryupload(Token token, Initbinaryupload initbean, String fileid, long size,
			String checksum, ACookie cookie, Field header, String isgroupaware) throws APIException, IOException {
		initbean.setNatoBase64(FileRelayUtil.createTestFileName());
		initbean.setFi(fileid);
		if (checksum != null) {
			initbean.setSg(checksum);
			initbean.setFs(String.valueOf(size));
		}
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finish = WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), initbean, is,
				Buffer_Size, false, false, null, true, null, cookie, header, isgroupaware);
		Assert.assertEquals(finish.getStatus(), 0, "new version of " + fileid);
		if (fileid != null)
			Assert.assertEquals(finish.getFileid(), fileid);
		return is.getCheckSum();
	}

	/** Direct upload of size random bytes into fileid under root (sid: the dis, may be null). */
	public void addVersion_directupload(Token token, String fileid, String sid, long size, String root)
			throws APIException, IOException {
		addVersion_directupload(token, fileid, sid, size, root, null, null, null);
	}

	/** As above, sent with cookie, the authorization header value (atrz) and isgroupaware (igw). */
	public void addVersion_directupload(Token token, String fileid, String sid, long size, String root,
			ACookie cookie, Field authorization, String isgroupaware) throws APIException, IOException {
		WebStorageBean bean = WebRelayApi.webrelay_directupload(token.getWebrelay(), token.getToken(), null, root,
				dislpay, panel, responseurl, null, cookie == null ? null : cookie.formatCookie(), fileid, null, false,
				new RandomByteGenerateInputStream(size), size, FileRelayUtil.createTestFileName(), null, null, sid,
				null, null, null, isgroupaware, authorization == null ? null : authorization.getValue());
		Assert.assertEquals(bean.getReturnattributes().get("n"), fileid, "new version of " + fileid + ", s="
				+ bean.getReturnattributes().get("s"));
	}

	// ---- storage

	/**
	 * The file is stored where it is distributed: the drive of its first location (UNC path
	 * \\\\host\\drive$\\...) belongs to a group whose FileDistribution table lists the file.
	 */
	public void checkGroupId(String fileid) throws APIException, IOException {
		FileBase file = UserEntryUtil.getUserFileTable(getFactory().getEnv(), getServicegatewayUrl(), fileid);
		Assert.assertNotNull(file, "no UserFileTable row of " + fileid);
		Assert.assertNotNull(file.getLocation1(), "no location of " + fileid);
		String[] parts = file.getLocation1().split("\\\\");
		Assert.assertTrue(parts.length > 3, "location " + file.getLocation1());
		String groupId = MetaDataServerApi.requestGroupid(getFactory().getMetadataHost(), parts[2],
				parts[3].replace("$", ""));
		Assert.assertNotNull(groupId, "no group of " + file.getLocation1());
		Map<String, String> distribution = FileDistributionUtil.getUserFileTable(getFactory().getEnv(),
				getSuffixName(groupId, 10), fileid, file.getCsid(), null);
		Assert.assertEquals(distribution.get("DriveGroupID"), groupId, "FileDistribution of " + fileid);
	}

	/** Deletes the companion rows of type of the original file, on the site of servicegateway. */
	public void deleteCompanionFileTableUtil(String servicegateway, String origFileId, String type) {
		CompanionFileTableUtil.deleteCompanionFileTable(getFactory().getEnv(), servicegateway, origFileId, type);
	}

	/** Sets the state of the companion rows of type of the original file. */
	public void changeCompanionFileTableStateUtil(String servicegateway, String origFileId, String type,
			String state) {
		CompanionFileTableUtil.changeCompanionFileTableState(getFactory().getEnv(), servicegateway, origFileId,
				type, state);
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
