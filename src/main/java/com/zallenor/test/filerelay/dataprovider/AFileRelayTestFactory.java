package com.zallenor.test.filerelay.dataprovider;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.bean.Attribute;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.core.FieldSet;
import com.zallenor.qed.dataprovider.ATestUserFactory;
import com.zallenor.qed.io.RandomBytesGenerator;
import com.zallenor.qed.io.SHA512CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.InfectedByteGenerateInputStream;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.WebStorageBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.testng.Assert;
import org.testng.annotations.AfterTest;
import org.testng.annotations.BeforeClass;

/**
 * Root of the file relay suites: one instance per test user (built by CommonFileRelayProvider),
 * which gets the user's token before its tests and keeps the relay hosts and the scrip of that
 * token. Its bean getters (userid, token, scrip) are what api.initialRequest(this) reads.
 */
public class AFileRelayTestFactory extends ATestUserFactory {
	private static final long serialVersionUID = -3467392614521870245L;

	/** Chunk size of the binary uploads made by the helpers. */
	private static final int UPLOAD_BUFFER_SIZE = 8192;

	private Token tokenPack;
	private String scrip;
	private String filerelayurl;
	private String inforelayurl;
	private String webrelay;
	/**
	 * Null until setOtherTokenList is called; while null, getOtherTokenList requests fresh tokens.
	 */
	private List<Token> otherTokenList;

	public AFileRelayTestFactory() {
		super();
	}

	/**
	 * Requests the token of the test user from its service gateway and keeps the token pack, the
	 * token string, the scrip and the relay hosts it hands out.
	 */
	@BeforeClass
	public void requestToken() throws Exception {
		// Goes through the private overload, so a missing token fails the assertion and a missing
		// user id is filled in.
		Token token = requestToken(getServicegatewayUrl(), getUserid(), getHashpwd());
		// setTokenPack also copies the token string, scrip and relay hosts, which the request
		// helpers read from this bean.
		setTokenPack(token);
	}

	/** Releases the token of the test user on its service gateway after the tests. */
	@AfterTest
	public void releasetoken() throws APIException, IOException {
		// Releases by user id only. The token pack, scrip and hosts kept on this instance stay
		// set.
		ServiceGateWayApi.releasetoken(getServicegatewayUrl(), getUserid());
	}

	/** Requests a token for the given user on the given service gateway. */
	public Token requestToken(String servicegatewayUrl, TestUserInfo info) throws APIException, IOException {
		return requestToken(servicegatewayUrl, info.getUserid(), info.getHashpwd());
	}

	private Token requestToken(String servicegatewayUrl, String userid, String hashpwd)
			throws APIException, IOException {
		Token token = ServiceGateWayApi.requsetToken(servicegatewayUrl, userid, hashpwd);
		// A null token fails the test here rather than in some later call.
		Assert.assertNotNull(token, "no token for " + userid);
		// When the reply carries no user id, the requested one is filled in, because callers pass
		// token.getUserid() to the relay APIs.
		if (token.getUserid() == null)
			token.setUserid(userid);
		return token;
	}

	/** Token of a test user of the same site, looked up by tag (null: any other user). */
	private Token initSiteUser(String tag) throws APIException, IOException {
		// The lookup is keyed on this user's id; a null tag uses the overload that takes no tag.
		TestUserInfo info = tag == null ? getFactory().getTestUserInfobySite(getUserid(), true)
				: getFactory().getTestUserInfobySite(getUserid(), true, tag);
		Assert.assertNotNull(info, "no test user of the site of " + getUserid() + (tag == null ? "" : " tagged " + tag));
		// Each site user's token is requested on that user's own service gateway, not on this
		// user's.
		return requestToken(ServiceGateWayApi.getServiceGateWay(info), info);
	}

	/** Token of another normal user of the same site. */
	public Token initNormalUser() throws APIException, IOException {
		return initSiteUser(null);
	}

	/** Token of a content provider user of the same site. */
	public Token initContentProviderUser() throws APIException, IOException {
		return initSiteUser("contentprovider");
	}

	/**
	 * Token of a user that is neither this user nor a content provider: the owner of the entries
	 * the access control tests run against.
	 */
	public Token initAnonymousUser() throws APIException, IOException {
		return initSiteUser("qed");
	}

	/** Token of a user of the site whose package carries bulletin sharing. */
	public Token initBulletinTokenUser() throws APIException, IOException {
		// Uses the same "qed" tag as initAnonymousUser.
		return initSiteUser("qed");
	}

	/** Token of a user of the site whose package carries the search service. */
	public Token initSearchUser() throws APIException, IOException {
		return initSiteUser("ssed");
	}

	/**
	 * Copies the user, hosts and token of another factory, so a helper factory works for the same
	 * user as the test that owns it.
	 */
	public void initial(AFileRelayTestFactory factory) {
		setUserid(factory.getUserid());
		setHashpwd(factory.getHashpwd());
		setTestUserInfo(factory.getTestUserInfo());
		setFactory(factory.getFactory());
		setServicegatewayUrl(factory.getServicegatewayUrl());
		setServiceportalUrl(factory.getServiceportalUrl());
		setComputerseq(factory.getComputerseq());
		// Calling getTokenPack on the source may request a token for it first. A null result
		// leaves this factory's token pack and hosts as they were.
		if (factory.getTokenPack() != null)
			setTokenPack(factory.getTokenPack());
	}

	/**
	 * The token of the test user; requested from its service gateway on first use when none was
	 * kept yet (a class that sets its own user in a @BeforeClass of its own, in place of
	 * requestToken(), gets its token here).
	 */
	public Token getTokenPack() {
		// The lazy request happens only when both the user and the gateway are known; otherwise
		// null is returned.
		if (tokenPack == null && getUserid() != null && getServicegatewayUrl() != null) {
			try {
				setTokenPack(requestToken(getServicegatewayUrl(), getUserid(), getHashpwd()));
			} catch (APIException e) {
				// Rethrown unchecked so the getter keeps a signature with no checked exceptions;
				// the cause is kept.
				throw new IllegalStateException("no token for " + getUserid() + ": " + e, e);
			} catch (IOException e) {
				throw new IllegalStateException("no token for " + getUserid() + ": " + e, e);
			}
		}
		return tokenPack;
	}

	/** Keeps the token and takes over its token string, scrip and relay hosts. */
	public void setTokenPack(Token tokenPack) {
		this.tokenPack = tokenPack;
		// A null token clears only the pack. The token string, scrip and hosts from an earlier
		// pack stay.
		if (tokenPack != null) {
			setToken(tokenPack.getToken());
			setScrip(tokenPack.getScrip());
			// The web relay is not copied; getWebrelay reads it from the pack instead.
			setFilerelayurl(tokenPack.getFilerelay());
			setInforelayurl(tokenPack.getInforelay());
		}
	}

	/** Takes the scrip of a reply (when it has one) for the next request of the token pack. */
	public void upadateScrip(FieldSet response) {
		// A missing or empty scrip leaves the current one in place.
		String newscrip = response.getStringat("scrip");
		if (newscrip != null && newscrip.length() > 0) {
			setScrip(newscrip);
			// The pack is updated too, so requests that read the pack rather than this bean send
			// the new scrip.
			if (tokenPack != null)
				tokenPack.setScrip(newscrip);
		}
	}

	/** Takes the current scrip of the token (the API helpers keep it up to date) for the next request. */
	public void updateScrip(Token token) {
		// A null token or a null scrip leaves the current scrip unchanged.
		if (token != null && token.getScrip() != null)
			setScrip(token.getScrip());
	}

	public String getScrip() {
		return scrip;
	}

	public void setScrip(String scrip) {
		this.scrip = scrip;
	}

	public String getFilerelayurl() {
		return filerelayurl;
	}

	public void setFilerelayurl(String filerelayurl) {
		this.filerelayurl = filerelayurl;
	}

	public String getInforelayurl() {
		return inforelayurl;
	}

	/** The SSL address of the service portal, from the settings. */
	public String getSslserviceportalUrl() {
		return getFactory().getServicePortal_SSL_Host();
	}

	public void setInforelayurl(String inforelayurl) {
		this.inforelayurl = inforelayurl;
	}

	/** The web relay set on this factory, else the one of the token pack. */
	public String getWebrelay() {
		// A web relay set here wins. Otherwise the pack's value is read on each call, so it
		// follows a later setTokenPack.
		if (webrelay == null && tokenPack != null)
			return tokenPack.getWebrelay();
		return webrelay;
	}

	public void setWebrelay(String webrelay) {
		this.webrelay = webrelay;
	}

	/** The list set through setOtherTokenList, else a new list of tokens of the site's users. */
	public List<Token> getOtherTokenList() throws Exception {
		// A list that was set is returned as is. Otherwise new tokens are requested on every call;
		// nothing is cached.
		if (otherTokenList != null)
			return otherTokenList;
		return getTokenList();
	}

	public void setOtherTokenList(List<Token> otherTokenList) {
		this.otherTokenList = otherTokenList;
	}

	/** One token for each other test user of this user's site. */
	public List<Token> getTokenList() throws Exception {
		List<Token> list = new ArrayList<Token>();
		// Every call requests fresh tokens, one per user the site lookup returns.
		for (TestUserInfo info : getFactory().getTestUserInfobySite(getUserid(), true, null, null, 3)) {
			list.add(requestToken(ServiceGateWayApi.getServiceGateWay(info), info));
		}
		return list;
	}

	/** Asserts that the entry lies under the root folder rootfolderid. */
	public void checkrootfolderid(String folderid, String rootfolderid) throws APIException, IOException {
		// getTokenPack() may request the token first; the entry is read as the pack's user.
		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), true, folderid, true);
		Assert.assertEquals(info.getRootfolderid(), rootfolderid, "rootfolderid of " + folderid);
	}

	/**
	 * Creates depth folders, each inside the previous one, starting under parent; returns their
	 * ids from the top down.
	 */
	public List<String> createFolderTree(Token token, String parent, String name, boolean issharing, int depth)
			throws APIException, IOException {
		List<String> ids = new ArrayList<String>();
		String current = parent;
		// A depth of 0 or less returns an empty list. Name "f" with depth 3 gives folders f_0, f_1
		// and f_2.
		for (int i = 0; i < depth; i++) {
			// Each folder is created inside the one just made, so the ids run from the top down.
			current = FileRelayApi.folderCreate(token, token.getUserid(), current, name + "_" + i, issharing, false);
			Assert.assertNotNull(current, "folder not created under " + parent);
			ids.add(current);
		}
		return ids;
	}

	/** Creates a folder with a new test name under parent. */
	public FolderBase addFolder(Token token, String parent) throws APIException, IOException {
		return addFolder(token, parent, FileRelayUtil.createTestFolderName());
	}

	/** Creates the folder name under parent; the returned folder carries its id, parent and name. */
	public FolderBase addFolder(Token token, String parent, String name) throws APIException, IOException {
		String id = FileRelayApi.folderCreate(token, token.getUserid(), parent, name);
		Assert.assertNotNull(id, "folder not created under " + parent);
		FolderBase folder = new FolderBase();
		folder.setId(id);
		folder.setParent(parent);
		folder.setRealdisplay(name);
		return folder;
	}

	/** Asserts that every attribute sent (expected) comes back the same (actual). */
	public void checkAttribute(Attribute expected, Attribute actual) {
		Assert.assertNotNull(actual, "no attribute");
		// TestNG order is (actual, expected, message); keep it that way so failure messages read
		// correctly.
		Assert.assertEquals(actual.getCreationtime(), expected.getCreationtime(), "creationtime");
		Assert.assertEquals(actual.getLastaccesstime(), expected.getLastaccesstime(), "lastaccesstime");
		Assert.assertEquals(actual.getLastwritetime(), expected.getLastwritetime(), "lastwritetime");
		Assert.assertEquals(actual.getX_restrictlocale(), expected.getX_restrictlocale(), "x-restrictlocale");
		checksyncAttribute(expected, actual);
	}

	/** Asserts that the sync attributes (finfo, x-machinename, x-timeforsynccheck) come back as sent. */
	public void checksyncAttribute(Attribute expected, Attribute actual) {
		Assert.assertNotNull(actual, "no attribute");
		Assert.assertEquals(actual.getFinfo(), expected.getFinfo(), "finfo");
		Assert.assertEquals(actual.getX_machinename(), expected.getX_machinename(), "x-machinename");
		Assert.assertEquals(actual.getX_timeforsynccheck(), expected.getX_timeforsynccheck(), "x-timeforsynccheck");
	}

	/**
	 * Creates count folders with new test names directly under parent. A count of 0 or less gives
	 * an empty list.
	 */
	public List<FolderBase> addMultiFolders(Token token, String parent, int count) throws APIException, IOException {
		List<FolderBase> folders = new ArrayList<FolderBase>();
		for (int i = 0; i < count; i++) {
			String name = FileRelayUtil.createTestFolderName();
			String id = FileRelayApi.folderCreate(token, token.getUserid(), parent, name);
			Assert.assertNotNull(id, "folder not created under " + parent);
			FolderBase folder = new FolderBase();
			folder.setId(id);
			folder.setParent(parent);
			folder.setRealdisplay(name);
			folders.add(folder);
		}
		return folders;
	}

	/** Uploads count random files of size bytes (checksum: the one announced, may be null). */
	public List<FileBase> addMultiFiles(Token token, String parent, int count, String checksum, long size)
			throws APIException, IOException {
		return addMultiFiles(token, parent, count, checksum, null, size);
	}

	/**
	 * Uploads count files of size bytes under parent. A checksum announces the content as a copy
	 * of a file already stored (its checksum); rootfolderid, when given, is the root the new files
	 * must show.
	 */
	public List<FileBase> addMultiFiles(Token token, String parent, int count, String checksum, String rootfolderid,
			long size) throws APIException, IOException {
		List<FileBase> files = new ArrayList<FileBase>();
		for (int i = 0; i < count; i++) {
			Initbinaryupload initbean = new Initbinaryupload();
			initbean.setPa(parent);
			String name = FileRelayUtil.createTestFileName();
			initbean.setNatoBase64(name);
			// The size is announced only together with a checksum; without a checksum the init
			// request carries neither.
			if (checksum != null) {
				initbean.setSg(checksum);
				initbean.setFs(String.valueOf(size));
			}
			FileBase file = upload(token, initbean, name, size);
			// Checking the root costs one extra entry-info request per file.
			if (rootfolderid != null) {
				Entryinfo info = FileRelayApi.getEntryinfo(token, token.getUserid(), false, file.getId(), true);
				Assert.assertEquals(info.getRootfolderid(), rootfolderid, "rootfolderid of " + file.getId());
			}
			files.add(file);
		}
		return files;
	}

	public FileBase addFileWithRandom_binaryupload(Token token, String parent, String name, long size)
			throws APIException, IOException {
		return addFileWithChecksum_binaryupload(token, parent, name, false, size);
	}

	/**
	 * Uploads the infected test content followed by size random bytes as name under parent by
	 * binary upload; the returned file carries the SHA-512 checksum of the content.
	 */
	public FileBase addFileWithInfected_binaryupload(Token token, String parent, String name, long size)
			throws APIException, IOException {
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(parent);
		initbean.setNatoBase64(name);
		MessageDigest digest;
		try {
			// A missing algorithm becomes an unchecked exception, since the method declares only
			// APIException and IOException.
			digest = MessageDigest.getInstance("SHA-512");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		// The digest sees exactly the bytes the upload reads, so it covers the content only if the
		// upload consumes the whole stream.
		InputStream is = new DigestInputStream(new InfectedByteGenerateInputStream(size), digest);
		Finishbinaryupload result = WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), initbean, is,
				UPLOAD_BUFFER_SIZE);
		Assert.assertEquals(result.getStatus(), 0, "binaryupload of " + name);
		FileBase file = new FileBase();
		file.setId(result.getFileid());
		file.setParent(parent);
		file.setRealdisplay(name);
		// digest() must run after the upload: earlier it would hash nothing read yet, and it also
		// resets the digest.
		file.setChecksum(Hex.encodeHexString(digest.digest()));
		return file;
	}

	/**
	 * Uploads size random bytes as name under parent through the web relay (as a backup file when
	 * backup is set); the returned file carries the generator, whose checksum is the SHA-512 of
	 * the content.
	 */
	public FileBase addFileWithChecksum_binaryupload(Token token, String parent, String name, boolean backup, long size)
			throws APIException, IOException {
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(parent);
		initbean.setNatoBase64(name);
		// Bk is always sent here, as "1" or "0"; the uploads from addMultiFiles leave it unset.
		initbean.setBk(backup ? "1" : "0");
		return upload(token, initbean, name, size);
	}

	private FileBase upload(Token token, Initbinaryupload initbean, String name, long size)
			throws APIException, IOException {
		// The same stream object is handed to the RandomBytesGenerator afterwards, so its checksum
		// covers the bytes the upload read.
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload result = WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), initbean, is,
				UPLOAD_BUFFER_SIZE);
		Assert.assertEquals(result.getStatus(), 0, "binaryupload of " + name);
		FileBase file = new FileBase();
		file.setId(result.getFileid());
		// The parent is taken from the init bean, so it matches what was sent.
		file.setParent(initbean.getPa());
		file.setRealdisplay(name);
		file.setRandomBytesGenerator(new RandomBytesGenerator(is, new ByteArrayOutputStream()));
		return file;
	}

	/** Uploads the local file at filepath under parent by binary upload; returns its id. */
	public String addSourceFile_binaryupload(Token token, String filepath, String parent)
			throws APIException, IOException {
		String name = new File(filepath).getName();
		// Closed in finally, so a failed upload or assertion still releases the file handle.
		InputStream is = new FileInputStream(filepath);
		try {
			Finishbinaryupload result = WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), parent, name,
					is, UPLOAD_BUFFER_SIZE);
			Assert.assertEquals(result.getStatus(), 0, "binaryupload of " + filepath);
			return result.getFileid();
		} finally {
			is.close();
		}
	}

	/** Uploads the local file at filepath under parent by direct upload; returns its id. */
	public String addSourceFile_directupload(Token token, String filepath, String parent) {
		WebStorageBean bean = WebRelayApi.webrelay_directupload(token.getWebrelay(), token.getToken(), filepath, parent,
				null, null, null, null, null, null, null);
		Assert.assertNotNull(bean.getXml_fileid(), "directupload of " + filepath + ": " + bean.getXml_status());
		return bean.getXml_fileid();
	}

	/** Uploads the content of the local file at filepath as name under parent by direct upload; returns its id. */
	public String addSourceFile_directupload(Token token, String name, String filepath, String parent)
			throws IOException {
		File file = new File(filepath);
		InputStream is = new FileInputStream(file);
		try {
			// file.length() is read before sending; a file that changes size during the upload no
			// longer matches the announced length.
			WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(token.getWebrelay(),
					token.getToken(), parent, is, file.length(), name);
			Assert.assertNotNull(bean.getXml_fileid(), "directupload of " + filepath + ": " + bean.getXml_status());
			return bean.getXml_fileid();
		} finally {
			is.close();
		}
	}

	/** Uploads a 1 KiB random file under parent by direct upload; returns its id. */
	public String addFileWithChecksum_directupload(Token token, String parent) throws APIException, IOException {
		// The same value is used for the generator and the announced length: 1024 bytes.
		int size = 1024;
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(token.getWebrelay(), token.getToken(),
				parent, new RandomByteGenerateInputStream(size), size, name);
		Assert.assertNotNull(bean.getXml_fileid(), "directupload of " + name + ": " + bean.getXml_status());
		return bean.getXml_fileid();
	}
}
