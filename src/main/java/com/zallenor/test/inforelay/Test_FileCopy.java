/*
 * Tests the server's file copy command end to end against live services. Each test registers new
 * users through the service portal, gets tokens from the gateway URL the portal returns, uploads
 * files through the web relay and then calls InfoRelayApi.filecopy. Results are checked three
 * ways: each copy is downloaded and its SHA-512 compared with the checksum recorded at upload, its
 * entry metadata is compared with its source, and database rows read through UserEntryUtil give
 * checksum reference counts, dedupe form and pending tree size rows. Several tests step through
 * ACL settings and assert the status each permission state returns before a copy succeeds. The
 * only class-level setup is the portal URL stored before the tests run.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ACL;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.ChecksumTable;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.PendingUpdateTreeSizeAndQuota;
import com.zallenor.qed.bean.Provision;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.io.SHA512CheckSumOutputStream;
import com.zallenor.qed.io.SHA512CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.ProvisionFactory;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.InfectedByteGenerateInputStream;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.serviceportal.Test_SelfActivation;
import com.zallenor.test.util.ACLBeanUtil;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.RegisterUtil;
import com.zallenor.test.util.db.PendingUpdateTreeSizeAndQuotaUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.test.webrelay.Test_Version;
import com.zallenor.utils.DateUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * Registered with the test framework as the filecopy case of the filerelay service using TestUser
 * data. It inherits upload helpers such as addFileWithChecksum_binaryupload,
 * addFileWithRandom_binaryupload and addFileWithChecksum_directupload, plus getServicegatewayUrl
 * and getServiceportalUrl, from AFileRelayTestFactory, and takes constants such as OK_Str from
 * TestConstantCollection.
 */
@TestDescription(testname = "File")
@TestCaseType(name = "filecopy", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FileCopy extends AFileRelayTestFactory implements TestConstantCollection {

	/**
	 * Fixed serialization id, so the class's serialized form keeps the same id when its members
	 * change.
	 */
	private static final long serialVersionUID = 5802660967747503803L;

	/**
	 * Overrides the inherited method to run once before the class's tests. It only stores the
	 * service portal host from the test data factory; each test then registers its own users and
	 * requests its own tokens from that host.
	 */
	@BeforeClass
	@Override
	public void requestToken() throws APIException, IOException {
		setServiceportalUrl(TestSystemEnviroment.getTestDataFactory().getServicePortalHost());
	}

	/**
	 * 256 * 1024 = 262144. It is read only in copy_checkversion, where it is passed to
	 * WebRelayApi.binaryupload for the first upload of the versioned file.
	 */
	public static int Buffer_Size = 256 * 1024;

	/**
	 * Downloads the file through the web relay into an output stream that computes a SHA-512
	 * checksum of what is written, then asserts it equals the expected string. Callers pass the
	 * checksum taken from the stream or generator used during the upload, so equal values show the
	 * copy carries the source's bytes. The token must be able to read fileid for the download.
	 */
	private void checkChecksum(Token token, String fileid, String checksum) throws NoSuchAlgorithmException {
		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebRelayApi.webrelay_directdownload_OutputStream(token.getWebrelay(), token.getToken(), fileid, os);
		Assert.assertEquals(os.getCheckSum(), checksum);
	}

	/**
	 * Compares what a copy is expected to carry over from its source: the three attribute
	 * timestamps, file size, MIME type and infected flag must be equal. The display name only has
	 * to contain the source's name, so source "a.txt" with target "copy of a.txt" passes. This
	 * overload checks neither owner, parent folder, version nor created time; the dedupe, infect
	 * and version tests use it.
	 */
	private void checkentryinfo(Entryinfo src, Entryinfo trg) throws NoSuchAlgorithmException {
		Assert.assertEquals(src.getAttribute().getCreationtime(), trg.getAttribute().getCreationtime());
		Assert.assertEquals(src.getAttribute().getLastaccesstime(), trg.getAttribute().getLastaccesstime());
		Assert.assertEquals(src.getAttribute().getLastwritetime(), trg.getAttribute().getLastwritetime());
		Assert.assertEquals(src.getFilesize(), trg.getFilesize());
		Assert.assertEquals(src.getMimetype(), trg.getMimetype());
		Assert.assertTrue(trg.getRealdisplay().indexOf(src.getRealdisplay()) >= 0);
		Assert.assertEquals(src.getIsinfected(), trg.getIsinfected());
	}

	/**
	 * Stricter check for a copy placed by a known user into a known folder. It first asserts the
	 * copy's identity: exact display name, parent folder id, owner, contributor and head version
	 * "1", so a copy starts with a single version. It then compares created times and the same
	 * carried-over fields as the two-argument overload.
	 */
	private void checkentryinfo(Entryinfo src, Entryinfo trg, String owner, String contributor, String targetfolder, String display) throws NoSuchAlgorithmException, ParseException {
		Assert.assertEquals(trg.getRealdisplay(), display);
		Assert.assertEquals(trg.getParent(), targetfolder);
		Assert.assertEquals(trg.getOwner(), owner);
		Assert.assertEquals(trg.getContributor(), contributor);

		Assert.assertEquals(trg.getHeadversion(), "1");

		// Both created times are parsed at one-second resolution and the copy's must be strictly
		// later; two values in the same second fail. This is why callers sleep one second between
		// reading the source entries and issuing the copy.
		Assert.assertTrue(DateUtils.parseDateString(trg.getCreatedtime(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).after(DateUtils.parseDateString(src.getCreatedtime(), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"))));
		Assert.assertEquals(src.getAttribute().getCreationtime(), trg.getAttribute().getCreationtime());
		Assert.assertEquals(src.getAttribute().getLastaccesstime(), trg.getAttribute().getLastaccesstime());
		Assert.assertEquals(src.getAttribute().getLastwritetime(), trg.getAttribute().getLastwritetime());
		Assert.assertEquals(src.getFilesize(), trg.getFilesize());
		Assert.assertEquals(src.getMimetype(), trg.getMimetype());
		Assert.assertTrue(trg.getRealdisplay().indexOf(src.getRealdisplay()) >= 0);
		Assert.assertEquals(src.getIsinfected(), trg.getIsinfected());
	}

	/**
	 * Single-user copy of two files, one from a binary upload and one from a direct web relay
	 * upload, first into "-5" and then into a new folder under "0". It uses the shorter filecopy
	 * overload that takes no separate provider or receiver ids.
	 */
	@Test
	public void copy() throws Exception {
		List<String> fileids = new ArrayList<String>();
		// Registers a new user for this test; the portal then returns the gateway URL from which
		// the token is requested. The other tests repeat these three steps for each user they
		// need.
		TestUserInfo userInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));

		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), userInfo.getUserid(), userInfo.getHashpwd(), null);
		Token token = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(userInfo.getUserid(), userInfo.getHashpwd()), false, false, false);
		// Random size in the range 4096 to 5119 bytes: Math.random() is in [0, 1), so with 0.5 the
		// value is 4096 + 512 = 4608, and the cast to long drops any fraction. Both uploads use
		// this one size, so each copy's size is checked against it.
		long size = (long) ((4 * 1024) + (1024 * Math.random()));
		ArrayList<String> list = new ArrayList<String>();
		String name = FileRelayUtil.createTestFileName();
		FileBase filebase = addFileWithChecksum_binaryupload(token, "0", name, false, size);
		// Order in this list matters: the returned ids are read by index, and index 0 is checked
		// against this upload's checksum while index 1 is checked against the direct upload's.
		list.add(filebase.getId());
		String namedirectupload = FileRelayUtil.createTestFileName();
		// The upload reads its content from this stream, and getCheckSum later supplies the
		// expected checksum for the direct upload's copies.
		SHA512CheckSumRandomByteGenerateInputStream sha512is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(token.getWebrelay(), token.getToken(), "0", sha512is, size, namedirectupload);
		Assert.assertEquals(bean.getXml_status(), OK_Str);
		list.add(bean.getXml_fileid());
		// 先取得資訊
		Entryinfo src1 = FileRelayApi.getEntryinfo(token, token.getUserid(), false, filebase.getId(), true);
		Entryinfo src2 = FileRelayApi.getEntryinfo(token, token.getUserid(), false, bean.getXml_fileid(), true);
		// Waits one second so the copies' created time, compared at second resolution in
		// checkentryinfo, falls strictly after the sources'.
		Thread.sleep(1000);
		// 4要copy到-5
		ResultBean resultBean = InfoRelayApi.filecopy(token, token.getUserid(), "-5", list, null, true, false);
		// Status 0 is the success value. The new ids come back under the "fileid" key as a list
		// cast to ArrayList<String>; the checks below assume one id per source in the same order
		// as the input list.
		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertNotNull(resultBean.getObject("fileid"));
		fileids = (ArrayList<String>) resultBean.getObject("fileid");
		Assert.assertEquals(fileids.size(), 2);
		// Downloads each copy and compares its SHA-512 with its source's recorded checksum.
		checkChecksum(token, fileids.get(0), filebase.getRandomBytesGenerator().getChecksum());
		checkChecksum(token, fileids.get(1), sha512is.getCheckSum());
		Entryinfo entryinfo1 = FileRelayApi.getEntryinfo(token, token.getUserid(), false, fileids.get(0), true);
		Entryinfo entryinfo2 = FileRelayApi.getEntryinfo(token, token.getUserid(), false, fileids.get(1), true);
		Assert.assertEquals(entryinfo1.getFilesize(), size);
		Assert.assertEquals(entryinfo1.getRealdisplay(), name);
		Assert.assertEquals(entryinfo1.getParent(), "-5");
		Assert.assertEquals(entryinfo2.getFilesize(), size);
		Assert.assertEquals(entryinfo2.getRealdisplay(), namedirectupload);
		Assert.assertEquals(entryinfo2.getParent(), "-5");

		// Owner and contributor are both the single user, since source, target and operator are
		// one account; the folder argument must match the target passed to filecopy.
		checkentryinfo(src1, entryinfo1, token.getUserid(), token.getUserid(), "-5", name);
		checkentryinfo(src2, entryinfo2, token.getUserid(), token.getUserid(), "-5", namedirectupload);

		// 要copy到一般folder
		String normalfolder = FileRelayApi.folderCreate(token, token.getUserid(), "0", FileRelayUtil.createTestFolderName());
		// The same two sources are copied a second time into an ordinary folder and get two new
		// ids. The source entries read before the first copy still serve as baseline, since the
		// created-time check only needs the copies to be later.
		ResultBean resultBean_normalfolder = InfoRelayApi.filecopy(token, token.getUserid(), normalfolder, list, null, true, false);
		Assert.assertEquals(resultBean_normalfolder.getStatus(), 0);
		Assert.assertNotNull(resultBean_normalfolder.getObject("fileid"));
		fileids = (ArrayList<String>) resultBean_normalfolder.getObject("fileid");
		Assert.assertEquals(fileids.size(), 2);
		checkChecksum(token, fileids.get(0), filebase.getRandomBytesGenerator().getChecksum());
		checkChecksum(token, fileids.get(1), sha512is.getCheckSum());
		entryinfo1 = FileRelayApi.getEntryinfo(token, token.getUserid(), false, fileids.get(0), true);
		entryinfo2 = FileRelayApi.getEntryinfo(token, token.getUserid(), false, fileids.get(1), true);

		checkentryinfo(src1, entryinfo1, token.getUserid(), token.getUserid(), normalfolder, name);
		checkentryinfo(src2, entryinfo2, token.getUserid(), token.getUserid(), normalfolder, namedirectupload);
	}

	/**
	 * Registers an account through newregister_isimmediatemode with a provision from
	 * ProvisionFactory for the named plan, then checks that the owner, after granting itself
	 * member-create rights on one of its folders, can copy an uploaded file into a child folder
	 * created with the cookie and authorization header. Only the returned status is asserted.
	 */
	@Test
	public void copy_unlimited_user() throws Exception {
		// Unlimited user to file copy to unlimited folder
		long size = 1024;
		// The cookie carries sid 10014; it and the authorization header built by AuthHeader are
		// passed to the registration, the child folder creation and the copy call.
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014));
		// Authorization
		Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");
		// SA register account service plan unlimited
		Provision provision = ProvisionFactory.getProvision_Windows_V2("EeeStorage Unlimited35");
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, null, true, true);
		// Registration must return status 0 before the gateway and token requests, which use the
		// bean's userid and hashpwd; "1" is also passed to requestServiceGateway below.
		ResultBean result = ServicePortalApi.newregister_isimmediatemode(TestSystemEnviroment.getTestDataFactory().getServicePortalHost(), "0", bean, provision, cookie, Test_SelfActivation.LA_IP, false, false, null, "1");
		Assert.assertEquals(result.getStatus(), 0);
		// requset SGURL_HTTP & Token
		String sg = ServicePortalApi.requestServiceGateway(TestSystemEnviroment.getTestDataFactory().getServicePortalHost(), bean.getUserid(), bean.getHashpwd(), "1");
		// This test gets its token with requsetToken, while the other tests use tokenProcess with
		// a RequestTokenBean.
		Token token = ServiceGateWayApi.requsetToken(sg, bean.getUserid(), bean.getHashpwd());

		String namedirectupload = FileRelayUtil.createTestFileName();
		SHA512CheckSumRandomByteGenerateInputStream sha512is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		WebStorageBean fileBean = WebRelayApi.webrelay_directupload_inputstream(token.getWebrelay(), token.getToken(), "0", sha512is, size, namedirectupload);
		Assert.assertEquals(fileBean.getXml_status(), OK_Str);

		String targetfolder = FileRelayApi.folderCreate(token, token.getUserid(), "0", FileRelayUtil.createTestFolderName());

		ArrayList<String> list = new ArrayList<String>();
		namedirectupload = FileRelayUtil.createTestFileName();
		sha512is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		fileBean = WebRelayApi.webrelay_directupload_inputstream(token.getWebrelay(), token.getToken(), "0", sha512is, size, namedirectupload);
		Assert.assertEquals(fileBean.getXml_status(), OK_Str);
		// Only the id of the second upload goes into the copy list.
		list.add(fileBean.getXml_fileid());

		ArrayList<ACL> userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getCONTRIBUTOR_MEMBERCREATEONLY(token.getUserid()));

		// The owner sets the one-entry ACL list on its own folder; status 0 is required before the
		// child folder is created inside it.
		Assert.assertEquals(InfoRelayApi.setACL(token, token.getUserid(), "1", targetfolder, null, null, "1", null, null, userids, null, null, null, null, null, null, null, false).getStatus(), 0);

		// This overload of folderCreate takes the cookie, authorization header and "1", and
		// returns an object whose getId gives the new folder id, while the shorter overload
		// returns the id string directly.
		String childFolder = FileRelayApi.folderCreate(token, token.getUserid(), targetfolder, FileRelayUtil.createTestFolderName(), false, cookie, authorization, "1", false).getId();
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		// The longer filecopy overload takes the operator's token and id, then the provider and
		// receiver ids, the target folder and the id list, then "1", the cookie and the
		// authorization header. Here all three user ids are the same account.
		ResultBean resultBean = InfoRelayApi.filecopy(token, token.getUserid(), token.getUserid(), token.getUserid(), childFolder, list, "1", cookie, authorization, true, false);

		Assert.assertEquals(resultBean.getStatus(), 0);
	}

	/**
	 * Copies a file that has already been removed into a new folder under "0", expecting success,
	 * one new id and a tree size growth of one file. It then tries to copy that copy into a folder
	 * created under "-22" and expects status 235.
	 */
	@Test
	public void copy_toUnlimitFolder() throws Exception {
		List<String> fileids = new ArrayList<String>();
		TestUserInfo userInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));

		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), userInfo.getUserid(), userInfo.getHashpwd(), null);
		Token token = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(userInfo.getUserid(), userInfo.getHashpwd()), false, false, false);
		long size = (long) ((4 * 1024) + (1024 * Math.random()));
		ArrayList<String> list = new ArrayList<String>();
		String targetfolder = FileRelayApi.folderCreate(token, token.getUserid(), "0", FileRelayUtil.createTestFolderName());
		FileBase removeFile = addFileWithRandom_binaryupload(token, "0", FileRelayUtil.createTestFolderName(), size);
		// The source is removed before the copy, and the copy below still expects status 0 for the
		// removed id.
		FileRelayApi.fileRemove(token, token.getUserid(), removeFile.getId(), true);
		list.add(removeFile.getId());
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		// The baseline is read after a tool run, so the upload is already counted; the tool runs
		// again after the copy before the second read.
		Entryinfo beforeTargetfolder = FileRelayApi.getEntryinfo(token, token.getUserid(), true, targetfolder, true);

		ResultBean resultBean = null;
		// Passing null where other calls pass "1", the cookie and the authorization header still
		// gives status 0 for a same-account copy.
		resultBean = InfoRelayApi.filecopy(token, token.getUserid(), token.getUserid(), token.getUserid(), targetfolder, list, null, null, null, true, false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertNotNull(resultBean.getObject("fileid"));
		fileids = (ArrayList<String>) resultBean.getObject("fileid");
		Assert.assertEquals(fileids.size(), 1);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		Entryinfo afterTargetfolder = FileRelayApi.getEntryinfo(token, token.getUserid(), true, targetfolder, true);

		// Growth must equal one file of size bytes, e.g. 4608 for a 4608-byte file.
		Assert.assertEquals(afterTargetfolder.getTreesize() - beforeTargetfolder.getTreesize(), size * 1);

		// 4要copy到 not count folder
		String notCountFolder = FileRelayApi.folderCreate(token, token.getUserid(), "-22", FileRelayUtil.createTestFolderName());
		// A new list holds only the copy's id, so the next call copies the file produced above
		// rather than the removed source.
		list = new ArrayList<String>();
		list.add(fileids.get(0));
		resultBean = InfoRelayApi.filecopy(token, token.getUserid(), token.getUserid(), token.getUserid(), notCountFolder, list, null, null, null, true, false);
		// A target created under "-22" must make the copy fail with status 235; no new ids are
		// checked.
		Assert.assertEquals(resultBean.getStatus(), 235);
	}

	/**
	 * One user is operator, provider and receiver. Besides content and metadata, checkTargetFile
	 * reads each copy's database rows: the binary upload's copy is expected in dedupe form and the
	 * direct upload's in no-dedupe form, each with count "2".
	 */
	@Test(description = "ownerA copy A's file to A")
	public void copy_AcopyAtoA() throws Exception {
		TestUserInfo operateInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));

		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), operateInfo.getUserid(), operateInfo.getHashpwd(), null);
		Token operateToken = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(operateInfo.getUserid(), operateInfo.getHashpwd()), false, false, false);
		long size = (long) ((4 * 1024) + (1024 * Math.random()));
		ArrayList<String> list = new ArrayList<String>();
		String targetfolder = FileRelayApi.folderCreate(operateToken, operateToken.getUserid(), "0", FileRelayUtil.createTestFolderName());
		// The baseline tree size of the empty target is read before any upload, so the final
		// difference counts only the copies: two files of 4608 bytes give 2 × 4608 = 9216.
		Entryinfo beforeTargetfolder = FileRelayApi.getEntryinfo(operateToken, operateToken.getUserid(), true, targetfolder, true);
		String name = FileRelayUtil.createTestFileName();
		FileBase filebase = addFileWithChecksum_binaryupload(operateToken, "0", name, false, size);
		list.add(filebase.getId());
		String namedirectupload = FileRelayUtil.createTestFileName();
		SHA512CheckSumRandomByteGenerateInputStream sha512is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(operateToken.getWebrelay(), operateToken.getToken(), "0", sha512is, size, namedirectupload);
		Assert.assertEquals(bean.getXml_status(), OK_Str);
		list.add(bean.getXml_fileid());
		// 先取得資訊
		Entryinfo src1 = FileRelayApi.getEntryinfo(operateToken, operateToken.getUserid(), false, filebase.getId(), true);
		Entryinfo src2 = FileRelayApi.getEntryinfo(operateToken, operateToken.getUserid(), false, bean.getXml_fileid(), true);
		// The direct upload at index 1 must have neither csid nor checksum before any copy; after
		// the copy, its copy's checksum row is expected with a blank checksum.
		ArrayList<FileBase> srcFilebases = getFileBase(list);
		Assert.assertNull(srcFilebases.get(1).getCsid());
		Assert.assertNull(srcFilebases.get(1).getChecksum());
		Thread.sleep(1000);

		ArrayList<String> fileids = null;
		ResultBean resultBean = null;

		// All three user ids are the operator's, and the object arguments are null, as in
		// copy_toUnlimitFolder.
		resultBean = InfoRelayApi.filecopy(operateToken, operateToken.getUserid(), operateToken.getUserid(), operateToken.getUserid(), targetfolder, list, null, null, null, true, false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertNotNull(resultBean.getObject("fileid"));
		fileids = (ArrayList<String>) resultBean.getObject("fileid");
		Assert.assertEquals(fileids.size(), 2);
		checkChecksum(operateToken, fileids.get(0), filebase.getRandomBytesGenerator().getChecksum());
		checkChecksum(operateToken, fileids.get(1), sha512is.getCheckSum());
		// checktarget file
		checkTargetFile(fileids.get(0), true, "2");
		// The direct-uploaded copy takes the no-dedupe path (blank checksum, status "20"), while
		// the binary-uploaded copy above takes the dedupe path, whose checksum must equal the file
		// row's; both expect count "2".
		checkTargetFile(fileids.get(1), false, "2");
		Entryinfo trg1 = FileRelayApi.getEntryinfo(operateToken, operateToken.getUserid(), false, fileids.get(0), true);
		checkentryinfo(src1, trg1, operateToken.getUserid(), operateToken.getUserid(), targetfolder, name);
		Entryinfo trg2 = FileRelayApi.getEntryinfo(operateToken, operateToken.getUserid(), false, fileids.get(1), true);
		checkentryinfo(src2, trg2, operateToken.getUserid(), operateToken.getUserid(), targetfolder, namedirectupload);

		// Copies queue pending tree size rows (copy_checktreesize asserts one for "-5"), so the
		// tool runs before the folder's tree size is read again.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		Entryinfo afterTargetfolder = FileRelayApi.getEntryinfo(operateToken, operateToken.getUserid(), true, targetfolder, true);
		Assert.assertEquals(afterTargetfolder.getTreesize() - beforeTargetfolder.getTreesize(), size * 2);
	}

	/**
	 * The operator copies its own files into a folder owned by a second user. Without any ACL the
	 * copy returns 218. After the receiver grants the operator member-create rights on the target
	 * folder, the operator creates a child folder there and copies into the child and then into
	 * the target itself. Each copy is owned by the receiver, with the operator as contributor.
	 */
	@Test(description = "ownerA copy A's file to B")
	public void copy_AcopyAtoB() throws Exception {
		TestUserInfo operateInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), operateInfo.getUserid(), operateInfo.getHashpwd(), null);
		Token operateToken = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(operateInfo.getUserid(), operateInfo.getHashpwd()), false, false, false);
		// Provider is the same token as operator, so the operator and provider ids passed to
		// filecopy are equal.
		Token providerToken = operateToken;

		TestUserInfo receiverInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		// The receiver's token is requested from the gateway URL obtained for the operator; no
		// separate gateway request is made for the second user.
		Token receiverToken = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(receiverInfo.getUserid(), receiverInfo.getHashpwd()), false, false, false);

		// Cookie and authorization header are sent with each cross-user folder creation and copy
		// in this test.
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014));
		// Authorization
		Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");

		List<ACL> userids = null;
		ArrayList<String> fileids = null;
		ResultBean resultBean = null;
		long size = (long) ((4 * 1024) + (1024 * Math.random()));
		ArrayList<String> list = new ArrayList<String>();
		String targetfolder = FileRelayApi.folderCreate(receiverToken, receiverToken.getUserid(), "0", FileRelayUtil.createTestFolderName());
		// Baseline for the final tree size check, read while the receiver's target folder is still
		// empty.
		Entryinfo beforeTargetfolder = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), true, targetfolder, true);
		String name = FileRelayUtil.createTestFileName();
		FileBase filebase = addFileWithChecksum_binaryupload(providerToken, "0", name, false, size);
		list.add(filebase.getId());
		String namedirectupload = FileRelayUtil.createTestFileName();
		SHA512CheckSumRandomByteGenerateInputStream sha512is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(providerToken.getWebrelay(), providerToken.getToken(), "0", sha512is, size, namedirectupload);
		Assert.assertEquals(bean.getXml_status(), OK_Str);
		list.add(bean.getXml_fileid());
		// 先取得資訊
		Entryinfo src1 = FileRelayApi.getEntryinfo(providerToken, providerToken.getUserid(), false, filebase.getId(), true);
		Entryinfo src2 = FileRelayApi.getEntryinfo(providerToken, providerToken.getUserid(), false, bean.getXml_fileid(), true);
		ArrayList<FileBase> srcFilebases = getFileBase(list);
		Assert.assertNull(srcFilebases.get(1).getCsid());
		Assert.assertNull(srcFilebases.get(1).getChecksum());
		Thread.sleep(1000);
		// 5. account 連權限都沒有
		resultBean = InfoRelayApi.filecopy(operateToken, operateToken.getUserid(), providerToken.getUserid(), receiverToken.getUserid(), targetfolder, list, "1", cookie, authorization, true, false);
		// With no ACL on the receiver's folder the copy must fail with 218; the grant below is
		// what the later successes depend on.
		Assert.assertEquals(resultBean.getStatus(), 218);

		// A成員有節點建立權限
		userids = new ArrayList<ACL>();
		// The ACL names the operator, and setACL is called with the receiver's token because the
		// receiver created targetfolder.
		userids.add(ACLBeanUtil.getCONTRIBUTOR_MEMBERCREATEONLY(operateToken.getUserid()));
		Assert.assertEquals(InfoRelayApi.setACL(receiverToken, receiverToken.getUserid(), "1", targetfolder, null, null, "1", null, null, userids, null, null, null, null, null, null, null, false).getStatus(), 0);

		// 6.A account file command to target folder Root
		String childFolder = FileRelayApi.folderCreate(operateToken, operateToken.getUserid(), targetfolder, FileRelayUtil.createTestFolderName(), false, cookie, authorization, "1", false).getId();

		// The first copy goes into the child folder the operator just created inside the
		// receiver's folder.
		resultBean = InfoRelayApi.filecopy(operateToken, operateToken.getUserid(), providerToken.getUserid(), receiverToken.getUserid(), childFolder, list, "1", cookie, authorization, true, false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertNotNull(resultBean.getObject("fileid"));
		fileids = (ArrayList<String>) resultBean.getObject("fileid");
		Assert.assertEquals(fileids.size(), 2);
		checkChecksum(providerToken, fileids.get(0), filebase.getRandomBytesGenerator().getChecksum());
		checkChecksum(providerToken, fileids.get(1), sha512is.getCheckSum());
		// checktarget file
		checkTargetFile(fileids.get(0), true, "2");
		// After one copy each checksum row counts "2"; the second copy below raises it to "3".
		checkTargetFile(fileids.get(1), false, "2");

		// 先取得資訊
		Entryinfo trg1 = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), false, fileids.get(0), true);
		// The copy's owner is the receiver, who owns the folder, while the contributor is the
		// operator who issued the copy.
		checkentryinfo(src1, trg1, receiverToken.getUserid(), operateToken.getUserid(), childFolder, name);
		Entryinfo trg2 = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), false, fileids.get(1), true);
		checkentryinfo(src2, trg2, receiverToken.getUserid(), operateToken.getUserid(), childFolder, namedirectupload);
		// 7.A account file command to target folder
		resultBean = InfoRelayApi.filecopy(operateToken, operateToken.getUserid(), providerToken.getUserid(), receiverToken.getUserid(), targetfolder, list, "1", cookie, authorization, true, false);
		// Copying the same sources straight into targetfolder also succeeds under the
		// member-create ACL, giving two more copies.
		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertNotNull(resultBean.getObject("fileid"));
		fileids = (ArrayList<String>) resultBean.getObject("fileid");
		Assert.assertEquals(fileids.size(), 2);
		checkChecksum(providerToken, fileids.get(0), filebase.getRandomBytesGenerator().getChecksum());
		checkChecksum(providerToken, fileids.get(1), sha512is.getCheckSum());
		// checktarget file
		checkTargetFile(fileids.get(0), true, "3");
		checkTargetFile(fileids.get(1), false, "3");
		trg1 = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), false, fileids.get(0), true);
		checkentryinfo(src1, trg1, receiverToken.getUserid(), operateToken.getUserid(), targetfolder, name);
		trg2 = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), false, fileids.get(1), true);
		checkentryinfo(src2, trg2, receiverToken.getUserid(), operateToken.getUserid(), targetfolder, namedirectupload);

		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		Entryinfo afterTargetfolder = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), true, targetfolder, true);
		// The target grows by four files: two in the child folder, which the assertion counts as
		// part of the target's tree, and two directly inside it; for 4608-byte files that is 4 ×
		// 4608 = 18432.
		Assert.assertEquals(afterTargetfolder.getTreesize() - beforeTargetfolder.getTreesize(), size * 4);
	}

	/**
	 * The operator copies files owned by a second user into the operator's own folders. Without an
	 * ACL the status is 219. Once the provider grants the operator member-read rights on the
	 * source folder, copies into a new child folder and into the target succeed, owned by the
	 * operator, who is also contributor.
	 */
	@Test(description = "ownerA copy B's file to A")
	public void copy_AcopyBtoA() throws Exception {

		TestUserInfo operateInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));

		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), operateInfo.getUserid(), operateInfo.getHashpwd(), null);
		Token operateToken = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(operateInfo.getUserid(), operateInfo.getHashpwd()), false, false, false);

		TestUserInfo providerInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		Token providerToken = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(providerInfo.getUserid(), providerInfo.getHashpwd()), false, false, false);
		Token receiverToken = operateToken;

		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014));
		// Authorization
		Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");

		List<ACL> userids = null;
		ArrayList<String> fileids = null;
		ResultBean resultBean = null;
		long size = (long) ((4 * 1024) + (1024 * Math.random()));
		ArrayList<String> list = new ArrayList<String>();
		String targetfolder = FileRelayApi.folderCreate(receiverToken, receiverToken.getUserid(), "0", FileRelayUtil.createTestFolderName());
		Entryinfo beforeTargetfolder = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), true, targetfolder, true);

		// Both sources are uploaded into this provider folder, and the ACL below is set on it.
		String providerParentfolder = FileRelayApi.folderCreate(providerToken, providerToken.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		FileBase filebase = addFileWithChecksum_binaryupload(providerToken, providerParentfolder, name, false, size);
		list.add(filebase.getId());
		String namedirectupload = FileRelayUtil.createTestFileName();
		SHA512CheckSumRandomByteGenerateInputStream sha512is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(providerToken.getWebrelay(), providerToken.getToken(), providerParentfolder, sha512is, size, namedirectupload);
		Assert.assertEquals(bean.getXml_status(), OK_Str);
		list.add(bean.getXml_fileid());
		// 先取得資訊
		Entryinfo src1 = FileRelayApi.getEntryinfo(providerToken, providerToken.getUserid(), false, filebase.getId(), true);
		Entryinfo src2 = FileRelayApi.getEntryinfo(providerToken, providerToken.getUserid(), false, bean.getXml_fileid(), true);
		ArrayList<FileBase> srcFilebases = getFileBase(list);
		Assert.assertNull(srcFilebases.get(1).getCsid());
		Assert.assertNull(srcFilebases.get(1).getChecksum());
		Thread.sleep(1000);
		// 5. account 連權限都沒有
		resultBean = InfoRelayApi.filecopy(operateToken, operateToken.getUserid(), providerToken.getUserid(), receiverToken.getUserid(), targetfolder, list, "1", cookie, authorization, true, false);
		// Without any ACL on the provider's folder the status is 219, not the 218 that
		// copy_AcopyAtoB gets when only the receiver's target folder has no ACL.
		Assert.assertEquals(resultBean.getStatus(), 219);

		// B成員有節點讀取權限
		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getCONTRIBUTOR_MEMBERREADONLY(operateToken.getUserid()));
		// The provider sets the ACL on its own folder, naming the operator; the child folder below
		// is created inside the operator's own target folder.
		Assert.assertEquals(InfoRelayApi.setACL(providerToken, providerToken.getUserid(), "1", providerParentfolder, null, null, "1", null, null, userids, null, null, null, null, null, null, null, false).getStatus(), 0);

		// 6.A account file command to target folder Root
		String childFolder = FileRelayApi.folderCreate(operateToken, operateToken.getUserid(), targetfolder, FileRelayUtil.createTestFolderName(), false, cookie, authorization, "1", false).getId();
		resultBean = InfoRelayApi.filecopy(operateToken, operateToken.getUserid(), providerToken.getUserid(), receiverToken.getUserid(), childFolder, list, "1", cookie, authorization, true, false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertNotNull(resultBean.getObject("fileid"));
		fileids = (ArrayList<String>) resultBean.getObject("fileid");
		Assert.assertEquals(fileids.size(), 2);
		checkChecksum(providerToken, fileids.get(0), filebase.getRandomBytesGenerator().getChecksum());
		checkChecksum(providerToken, fileids.get(1), sha512is.getCheckSum());
		// checktarget file
		checkTargetFile(fileids.get(0), true, "2");
		// Counts "2" after the first copy, as in the other cross-user tests.
		checkTargetFile(fileids.get(1), false, "2");

		// 先取得資訊
		Entryinfo trg1 = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), false, fileids.get(0), true);
		checkentryinfo(src1, trg1, receiverToken.getUserid(), operateToken.getUserid(), childFolder, name);
		Entryinfo trg2 = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), false, fileids.get(1), true);
		checkentryinfo(src2, trg2, receiverToken.getUserid(), operateToken.getUserid(), childFolder, namedirectupload);
		// 7.A account file command to target folder
		resultBean = InfoRelayApi.filecopy(operateToken, operateToken.getUserid(), providerToken.getUserid(), receiverToken.getUserid(), targetfolder, list, "1", cookie, authorization, true, false);

		// The second copy into targetfolder needs no further ACL change.
		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertNotNull(resultBean.getObject("fileid"));
		fileids = (ArrayList<String>) resultBean.getObject("fileid");
		Assert.assertEquals(fileids.size(), 2);
		checkChecksum(providerToken, fileids.get(0), filebase.getRandomBytesGenerator().getChecksum());
		checkChecksum(providerToken, fileids.get(1), sha512is.getCheckSum());
		// checktarget file
		checkTargetFile(fileids.get(0), true, "3");
		checkTargetFile(fileids.get(1), false, "3");
		// 先取得資訊
		trg1 = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), false, fileids.get(0), true);
		checkentryinfo(src1, trg1, receiverToken.getUserid(), operateToken.getUserid(), targetfolder, name);
		trg2 = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), false, fileids.get(1), true);
		checkentryinfo(src2, trg2, receiverToken.getUserid(), operateToken.getUserid(), targetfolder, namedirectupload);

		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		Entryinfo afterTargetfolder = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), true, targetfolder, true);
		// Four copies of size bytes, two through the child folder and two directly inside
		// targetfolder.
		Assert.assertEquals(afterTargetfolder.getTreesize() - beforeTargetfolder.getTreesize(), size * 4);
	}

	/**
	 * Like copy_AcopyBtoA, but the target is "0" and the ACL is granted before the first copy, so
	 * no failing call is made and no tree size is checked.
	 */
	@Test(description = "ownerA copy B's file to A's root")
	public void copy_AcopyBtoA_rootfolder() throws Exception {

		TestUserInfo operateInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));

		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), operateInfo.getUserid(), operateInfo.getHashpwd(), null);
		Token operateToken = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(operateInfo.getUserid(), operateInfo.getHashpwd()), false, false, false);

		TestUserInfo providerInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		Token providerToken = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(providerInfo.getUserid(), providerInfo.getHashpwd()), false, false, false);
		Token receiverToken = operateToken;

		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014));
		// Authorization
		Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");

		List<ACL> userids = null;
		ArrayList<String> fileids = null;
		ResultBean resultBean = null;
		long size = (long) ((4 * 1024) + (1024 * Math.random()));
		ArrayList<String> list = new ArrayList<String>();
		String providerParentfolder = FileRelayApi.folderCreate(providerToken, providerToken.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		FileBase filebase = addFileWithChecksum_binaryupload(providerToken, providerParentfolder, name, false, size);
		list.add(filebase.getId());
		String namedirectupload = FileRelayUtil.createTestFileName();
		SHA512CheckSumRandomByteGenerateInputStream sha512is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(providerToken.getWebrelay(), providerToken.getToken(), providerParentfolder, sha512is, size, namedirectupload);
		Assert.assertEquals(bean.getXml_status(), OK_Str);
		list.add(bean.getXml_fileid());
		// 先取得資訊
		Entryinfo src1 = FileRelayApi.getEntryinfo(providerToken, providerToken.getUserid(), false, filebase.getId(), true);
		Entryinfo src2 = FileRelayApi.getEntryinfo(providerToken, providerToken.getUserid(), false, bean.getXml_fileid(), true);
		ArrayList<FileBase> srcFilebases = getFileBase(list);
		Assert.assertNull(srcFilebases.get(1).getCsid());
		Assert.assertNull(srcFilebases.get(1).getChecksum());
		Thread.sleep(1000);
		// B成員有節點讀取權限
		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getCONTRIBUTOR_MEMBERREADONLY(operateToken.getUserid()));
		Assert.assertEquals(InfoRelayApi.setACL(providerToken, providerToken.getUserid(), "1", providerParentfolder, null, null, "1", null, null, userids, null, null, null, null, null, null, null, false).getStatus(), 0);

		// Target folder id "0" is passed directly, and the copies' parent is asserted to be "0"
		// below.
		resultBean = InfoRelayApi.filecopy(operateToken, operateToken.getUserid(), providerToken.getUserid(), receiverToken.getUserid(), "0", list, "1", cookie, authorization, true, false);

		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertNotNull(resultBean.getObject("fileid"));
		fileids = (ArrayList<String>) resultBean.getObject("fileid");
		Assert.assertEquals(fileids.size(), 2);
		checkChecksum(providerToken, fileids.get(0), filebase.getRandomBytesGenerator().getChecksum());
		checkChecksum(providerToken, fileids.get(1), sha512is.getCheckSum());
		// checktarget file
		checkTargetFile(fileids.get(0), true, "2");
		checkTargetFile(fileids.get(1), false, "2");
		// 先取得資訊
		Entryinfo trg1 = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), false, fileids.get(0), true);
		checkentryinfo(src1, trg1, receiverToken.getUserid(), operateToken.getUserid(), "0", name);
		Entryinfo trg2 = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), false, fileids.get(1), true);
		checkentryinfo(src2, trg2, receiverToken.getUserid(), operateToken.getUserid(), "0", namedirectupload);
	}

	/**
	 * The operator copies the provider's files into the provider's own nested folder, stepping
	 * through ACL states and the status each gives: none gives 219, contributor-only on the source
	 * folder 246, member-read-only there 218, then contributor-only on the target's parent 247.
	 * Full control on the target's parent then lets the operator create a child folder and copy.
	 * Each expected code depends on the ACLs set by the steps before it.
	 */
	@Test(description = "ownerA copy B's file to B")
	public void copy_AcopyBtoB() throws Exception {
		TestUserInfo operateInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));

		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), operateInfo.getUserid(), operateInfo.getHashpwd(), null);
		Token operateToken = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(operateInfo.getUserid(), operateInfo.getHashpwd()), false, false, false);

		TestUserInfo providerInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		Token providerToken = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(providerInfo.getUserid(), providerInfo.getHashpwd()), false, false, false);
		// Provider and receiver are the same account, so every setACL call here uses the provider
		// token, whether on the source folder or on the target's parent.
		Token receiverToken = providerToken;

		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014));
		// Authorization
		Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");

		List<ACL> userids = null;
		ArrayList<String> fileids = null;
		ResultBean resultBean = null;
		long size = (long) ((4 * 1024) + (1024 * Math.random()));
		ArrayList<String> list = new ArrayList<String>();
		String providerParentfolder = FileRelayApi.folderCreate(providerToken, providerToken.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String targetParentfolder = FileRelayApi.folderCreate(receiverToken, receiverToken.getUserid(), "0", FileRelayUtil.createTestFolderName());
		// The target sits one level below targetParentfolder; ACLs are set on the parent, and the
		// assertions expect them to take effect for the nested target and its child.
		String targetfolder = FileRelayApi.folderCreate(receiverToken, receiverToken.getUserid(), targetParentfolder, FileRelayUtil.createTestFolderName());
		Entryinfo beforeTargetfolder = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), true, targetfolder, true);

		String name = FileRelayUtil.createTestFileName();
		FileBase filebase = addFileWithChecksum_binaryupload(providerToken, providerParentfolder, name, false, size);
		list.add(filebase.getId());
		String namedirectupload = FileRelayUtil.createTestFileName();
		SHA512CheckSumRandomByteGenerateInputStream sha512is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(providerToken.getWebrelay(), providerToken.getToken(), providerParentfolder, sha512is, size, namedirectupload);
		Assert.assertEquals(bean.getXml_status(), OK_Str);
		list.add(bean.getXml_fileid());
		// 先取得資訊
		Entryinfo src1 = FileRelayApi.getEntryinfo(providerToken, providerToken.getUserid(), false, filebase.getId(), true);
		Entryinfo src2 = FileRelayApi.getEntryinfo(providerToken, providerToken.getUserid(), false, bean.getXml_fileid(), true);
		ArrayList<FileBase> srcFilebases = getFileBase(list);
		Assert.assertNull(srcFilebases.get(1).getCsid());
		Assert.assertNull(srcFilebases.get(1).getChecksum());
		Thread.sleep(1000);
		// 4. account 連權限都沒有
		resultBean = InfoRelayApi.filecopy(operateToken, operateToken.getUserid(), providerToken.getUserid(), receiverToken.getUserid(), targetfolder, list, "1", cookie, authorization, true, false);
		// With no ACL on either side the status is 219.
		Assert.assertEquals(resultBean.getStatus(), 219);
		// 5. file有權限
		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getCONTRIBUTORONLY(operateToken.getUserid()));
		Assert.assertEquals(InfoRelayApi.setACL(providerToken, providerToken.getUserid(), "1", providerParentfolder, null, null, "1", null, null, userids, null, null, null, null, null, null, null, false).getStatus(), 0);
		resultBean = InfoRelayApi.filecopy(operateToken, operateToken.getUserid(), providerToken.getUserid(), receiverToken.getUserid(), targetfolder, list, "1", cookie, authorization, true, false);
		// Contributor-only rights on the source folder give 246.
		Assert.assertEquals(resultBean.getStatus(), 246);
		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getCONTRIBUTOR_MEMBERREADONLY(operateToken.getUserid()));
		Assert.assertEquals(InfoRelayApi.setACL(providerToken, providerToken.getUserid(), "1", providerParentfolder, null, null, "1", null, null, userids, null, null, null, null, null, null, null, false).getStatus(), 0);
		resultBean = InfoRelayApi.filecopy(operateToken, operateToken.getUserid(), providerToken.getUserid(), receiverToken.getUserid(), targetfolder, list, "1", cookie, authorization, true, false);
		// Setting member-read-only on the source folder next gives 218.
		Assert.assertEquals(resultBean.getStatus(), 218);
		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getCONTRIBUTORONLY(operateToken.getUserid()));
		Assert.assertEquals(InfoRelayApi.setACL(providerToken, providerToken.getUserid(), "1", targetParentfolder, null, null, "1", null, null, userids, null, null, null, null, null, null, null, false).getStatus(), 0);
		resultBean = InfoRelayApi.filecopy(operateToken, operateToken.getUserid(), providerToken.getUserid(), receiverToken.getUserid(), targetfolder, list, "1", cookie, authorization, true, false);
		// Adding contributor-only rights on the target's parent, with the source folder's ACL left
		// as set above, gives 247.
		Assert.assertEquals(resultBean.getStatus(), 247);
		// 9.full權限
		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(operateToken.getUserid()));
		// Full control on the target's parent is the state under which the operator's child folder
		// creation and both copies below succeed.
		Assert.assertEquals(InfoRelayApi.setACL(providerToken, providerToken.getUserid(), "1", targetParentfolder, null, null, "1", null, null, userids, null, null, null, null, null, null, null, false).getStatus(), 0);
		// 8.create child
		String childFolder = FileRelayApi.folderCreate(operateToken, operateToken.getUserid(), targetfolder, FileRelayUtil.createTestFolderName(), false, cookie, authorization, "1", false).getId();
		resultBean = InfoRelayApi.filecopy(operateToken, operateToken.getUserid(), providerToken.getUserid(), receiverToken.getUserid(), childFolder, list, "1", cookie, authorization, true, false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertNotNull(resultBean.getObject("fileid"));
		fileids = (ArrayList<String>) resultBean.getObject("fileid");
		Assert.assertEquals(fileids.size(), 2);
		checkChecksum(providerToken, fileids.get(0), filebase.getRandomBytesGenerator().getChecksum());
		checkChecksum(providerToken, fileids.get(1), sha512is.getCheckSum());
		// checktarget file
		checkTargetFile(fileids.get(0), true, "2");
		checkTargetFile(fileids.get(1), false, "2");
		// 先取得資訊
		Entryinfo trg1 = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), false, fileids.get(0), true);
		checkentryinfo(src1, trg1, receiverToken.getUserid(), operateToken.getUserid(), childFolder, name);
		Entryinfo trg2 = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), false, fileids.get(1), true);
		checkentryinfo(src2, trg2, receiverToken.getUserid(), operateToken.getUserid(), childFolder, namedirectupload);
		// Second copy straight into targetfolder, after which the checksum rows must count "3".
		resultBean = InfoRelayApi.filecopy(operateToken, operateToken.getUserid(), providerToken.getUserid(), receiverToken.getUserid(), targetfolder, list, "1", cookie, authorization, true, false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertNotNull(resultBean.getObject("fileid"));
		fileids = (ArrayList<String>) resultBean.getObject("fileid");
		Assert.assertEquals(fileids.size(), 2);
		checkChecksum(providerToken, fileids.get(0), filebase.getRandomBytesGenerator().getChecksum());
		checkChecksum(providerToken, fileids.get(1), sha512is.getCheckSum());
		// checktarget file
		checkTargetFile(fileids.get(0), true, "3");
		checkTargetFile(fileids.get(1), false, "3");
		// 先取得資訊
		trg1 = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), false, fileids.get(0), true);
		checkentryinfo(src1, trg1, receiverToken.getUserid(), operateToken.getUserid(), targetfolder, name);
		trg2 = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), false, fileids.get(1), true);
		checkentryinfo(src2, trg2, receiverToken.getUserid(), operateToken.getUserid(), targetfolder, namedirectupload);

		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		Entryinfo afterTargetfolder = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), true, targetfolder, true);
		// Four copies of size bytes, as in copy_AcopyAtoB.
		Assert.assertEquals(afterTargetfolder.getTreesize() - beforeTargetfolder.getTreesize(), size * 4);
	}

	/**
	 * Three separate accounts: operator, provider owning the sources, and receiver owning the
	 * target. It repeats the ACL sequence of copy_AcopyBtoB (219, 246, 218, 247), with the target
	 * parent's ACLs now set by the receiver. After granting full control on both folders, it
	 * checks the id arguments: a null provider or receiver id gives 225 and an unknown id string
	 * gives 249, before a valid call succeeds.
	 */
	@Test(description = "ownerA copy B's file to C")
	public void copy_AcopyBtoC() throws Exception {
		TestUserInfo operateInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));

		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), operateInfo.getUserid(), operateInfo.getHashpwd(), null);
		Token operateToken = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(operateInfo.getUserid(), operateInfo.getHashpwd()), false, false, false);

		TestUserInfo providerInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		Token providerToken = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(providerInfo.getUserid(), providerInfo.getHashpwd()), false, false, false);

		TestUserInfo receiverInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		Token receiverToken = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(receiverInfo.getUserid(), receiverInfo.getHashpwd()), false, false, false);

		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014));
		// Authorization
		Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");

		List<ACL> userids = null;
		ArrayList<String> fileids = null;
		ResultBean resultBean = null;
		long size = (long) ((4 * 1024) + (1024 * Math.random()));
		FileRelayApi.folderRemove(receiverToken, "0", true);
		// The receiver's "0" is removed with its token and its recycle bin cleared before any
		// folder is created for this test.
		InfoRelayApi.clearrRcyclebin(receiverToken, receiverToken.getUserid());
		ArrayList<String> list = new ArrayList<String>();
		String providerParentfolder = FileRelayApi.folderCreate(providerToken, providerToken.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String targetParentfolder = FileRelayApi.folderCreate(receiverToken, receiverToken.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String targetfolder = FileRelayApi.folderCreate(receiverToken, receiverToken.getUserid(), targetParentfolder, FileRelayUtil.createTestFolderName());
		Entryinfo beforeTargetfolder = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), true, targetfolder, true);

		String name = FileRelayUtil.createTestFileName();
		FileBase filebase = addFileWithChecksum_binaryupload(providerToken, providerParentfolder, name, false, size);
		list.add(filebase.getId());
		String namedirectupload = FileRelayUtil.createTestFileName();
		SHA512CheckSumRandomByteGenerateInputStream sha512is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(providerToken.getWebrelay(), providerToken.getToken(), providerParentfolder, sha512is, size, namedirectupload);
		Assert.assertEquals(bean.getXml_status(), OK_Str);
		list.add(bean.getXml_fileid());
		// 先取得資訊
		Entryinfo src1 = FileRelayApi.getEntryinfo(providerToken, providerToken.getUserid(), false, filebase.getId(), true);
		Entryinfo src2 = FileRelayApi.getEntryinfo(providerToken, providerToken.getUserid(), false, bean.getXml_fileid(), true);
		ArrayList<FileBase> srcFilebases = getFileBase(list);
		Assert.assertNull(srcFilebases.get(1).getCsid());
		Assert.assertNull(srcFilebases.get(1).getChecksum());
		Thread.sleep(1000);
		// 2.account 連權限都沒有
		resultBean = InfoRelayApi.filecopy(operateToken, operateToken.getUserid(), providerToken.getUserid(), receiverToken.getUserid(), targetfolder, list, "1", cookie, authorization, true, false);
		// No ACL on either side gives 219, as in copy_AcopyBtoB.
		Assert.assertEquals(resultBean.getStatus(), 219);
		// 3. file有權限
		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getCONTRIBUTORONLY(operateToken.getUserid()));
		Assert.assertEquals(InfoRelayApi.setACL(providerToken, providerToken.getUserid(), "1", providerParentfolder, null, null, "1", null, null, userids, null, null, null, null, null, null, null, false).getStatus(), 0);
		resultBean = InfoRelayApi.filecopy(operateToken, operateToken.getUserid(), providerToken.getUserid(), receiverToken.getUserid(), targetfolder, list, "1", cookie, authorization, true, false);
		// Contributor-only on the source folder gives 246.
		Assert.assertEquals(resultBean.getStatus(), 246);

		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getCONTRIBUTOR_MEMBERREADONLY(operateToken.getUserid()));
		Assert.assertEquals(InfoRelayApi.setACL(providerToken, providerToken.getUserid(), "1", providerParentfolder, null, null, "1", null, null, userids, null, null, null, null, null, null, null, false).getStatus(), 0);

		resultBean = InfoRelayApi.filecopy(operateToken, operateToken.getUserid(), providerToken.getUserid(), receiverToken.getUserid(), targetfolder, list, "1", cookie, authorization, true, false);
		// Member-read-only on the source folder gives 218.
		Assert.assertEquals(resultBean.getStatus(), 218);

		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getCONTRIBUTORONLY(operateToken.getUserid()));
		Assert.assertEquals(InfoRelayApi.setACL(receiverToken, receiverToken.getUserid(), "1", targetParentfolder, null, null, "1", null, null, userids, null, null, null, null, null, null, null, false).getStatus(), 0);
		resultBean = InfoRelayApi.filecopy(operateToken, operateToken.getUserid(), providerToken.getUserid(), receiverToken.getUserid(), targetfolder, list, "1", cookie, authorization, true, false);
		// Contributor-only on the target's parent, set by the receiver, gives 247.
		Assert.assertEquals(resultBean.getStatus(), 247);
		// full權限
		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(operateToken.getUserid()));
		Assert.assertEquals(InfoRelayApi.setACL(receiverToken, receiverToken.getUserid(), "1", targetParentfolder, null, null, "1", null, null, userids, null, null, null, null, null, null, null, false).getStatus(), 0);
		// Full control naming only the operator is set on both the target's parent (by the
		// receiver) and the source folder (by the provider), reusing one list.
		Assert.assertEquals(InfoRelayApi.setACL(providerToken, providerToken.getUserid(), "1", providerParentfolder, null, null, "1", null, null, userids, null, null, null, null, null, null, null, false).getStatus(), 0);
		// create child
		String childFolder = FileRelayApi.folderCreate(operateToken, operateToken.getUserid(), targetfolder, FileRelayUtil.createTestFolderName(), false, cookie, authorization, "1", false).getId();
		resultBean = InfoRelayApi.filecopy(operateToken, operateToken.getUserid(), null, receiverToken.getUserid(), childFolder, list, "1", cookie, authorization, true, false);
		// With all ACLs in place, the next four calls change only the provider or receiver
		// argument: null gives 225 and the unknown id "howareu" gives 249, for either position.
		Assert.assertEquals(resultBean.getStatus(), 225);
		resultBean = InfoRelayApi.filecopy(operateToken, operateToken.getUserid(), "howareu", receiverToken.getUserid(), childFolder, list, "1", cookie, authorization, true, false);
		Assert.assertEquals(resultBean.getStatus(), 249);
		resultBean = InfoRelayApi.filecopy(operateToken, operateToken.getUserid(), providerToken.getUserid(), null, childFolder, list, "1", cookie, authorization, true, false);
		Assert.assertEquals(resultBean.getStatus(), 225);
		resultBean = InfoRelayApi.filecopy(operateToken, operateToken.getUserid(), providerToken.getUserid(), "howareu", childFolder, list, "1", cookie, authorization, true, false);
		Assert.assertEquals(resultBean.getStatus(), 249);
		resultBean = InfoRelayApi.filecopy(operateToken, operateToken.getUserid(), providerToken.getUserid(), receiverToken.getUserid(), childFolder, list, "1", cookie, authorization, true, false);
		// The same call with valid ids succeeds and returns two copies inside the child folder.
		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertNotNull(resultBean.getObject("fileid"));
		fileids = (ArrayList<String>) resultBean.getObject("fileid");
		Assert.assertEquals(fileids.size(), 2);
		checkChecksum(providerToken, fileids.get(0), filebase.getRandomBytesGenerator().getChecksum());
		checkChecksum(providerToken, fileids.get(1), sha512is.getCheckSum());
		// checktarget file
		checkTargetFile(fileids.get(0), true, "2");
		checkTargetFile(fileids.get(1), false, "2");
		// 先取得資訊
		Entryinfo trg1 = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), false, fileids.get(0), true);
		checkentryinfo(src1, trg1, receiverToken.getUserid(), operateToken.getUserid(), childFolder, name);
		Entryinfo trg2 = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), false, fileids.get(1), true);
		checkentryinfo(src2, trg2, receiverToken.getUserid(), operateToken.getUserid(), childFolder, namedirectupload);
		resultBean = InfoRelayApi.filecopy(operateToken, operateToken.getUserid(), providerToken.getUserid(), receiverToken.getUserid(), targetfolder, list, "1", cookie, authorization, true, false);
		// Second copy straight into targetfolder.
		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertNotNull(resultBean.getObject("fileid"));
		fileids = (ArrayList<String>) resultBean.getObject("fileid");
		Assert.assertEquals(fileids.size(), 2);
		checkChecksum(providerToken, fileids.get(0), filebase.getRandomBytesGenerator().getChecksum());
		checkChecksum(providerToken, fileids.get(1), sha512is.getCheckSum());

		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(operateToken.getUserid()));
		userids.add(ACLBeanUtil.getFullControl(providerToken.getUserid()));
		// The receiver then sets full control for both operator and provider on the target's
		// parent; the checks that follow still expect count "3" and the operator as contributor.
		Assert.assertEquals(InfoRelayApi.setACL(receiverToken, receiverToken.getUserid(), "1", targetParentfolder, null, null, "1", null, null, userids, null, null, null, null, null, null, null, false).getStatus(), 0);
		// checktarget file
		checkTargetFile(fileids.get(0), true, "3");
		checkTargetFile(fileids.get(1), false, "3");
		// 先取得資訊
		trg1 = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), false, fileids.get(0), true);
		checkentryinfo(src1, trg1, receiverToken.getUserid(), operateToken.getUserid(), targetfolder, name);
		trg2 = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), false, fileids.get(1), true);
		checkentryinfo(src2, trg2, receiverToken.getUserid(), operateToken.getUserid(), targetfolder, namedirectupload);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		Entryinfo afterTargetfolder = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), true, targetfolder, true);
		// Four copies of size bytes, two through the child folder and two directly inside.
		Assert.assertEquals(afterTargetfolder.getTreesize() - beforeTargetfolder.getTreesize(), size * 4);

	}

	/**
	 * Copies a file uploaded into a backup root folder to an ordinary folder of the same account.
	 * Two tokens for the same credentials act as provider and receiver, so the copy's owner and
	 * contributor are both that user. The backup folders for the computer name are cleared first,
	 * and a new backup root is created as the source's parent.
	 */
	@Test
	public void copy_BackupFile() throws Exception {
		TestUserInfo userInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), userInfo.getUserid(), userInfo.getHashpwd(), null);
		Token providerToken = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(userInfo.getUserid(), userInfo.getHashpwd()), false, false, false);
		Token receiverToken = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(userInfo.getUserid(), userInfo.getHashpwd()), false, false, false);
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014));
		// Authorization
		Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");
		List<ACL> userids = null;
		ArrayList<String> fileids = null;
		ResultBean resultBean = null;
		long size = (long) ((4 * 1024) + (1024 * Math.random()));
		ArrayList<String> list = new ArrayList<String>();
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(providerToken, providerToken.getUserid(), computername, getUserid());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility.createBackUp(providerToken, providerToken.getUserid(), computername, getComputerseq(), 1);
		// The first entry of the list returned by createBackUp is used as the source's parent
		// folder.
		String providerParentfolder = folderids.get(0).getId();
		String targetfolder = FileRelayApi.folderCreate(receiverToken, receiverToken.getUserid(), "0", FileRelayUtil.createTestFolderName());
		Entryinfo beforeTargetfolder = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), true, targetfolder, true);
		String name = FileRelayUtil.createTestFileName();
		FileBase filebase = addFileWithChecksum_binaryupload(providerToken, providerParentfolder, name, true, size);
		list.add(filebase.getId());
		Entryinfo src1 = FileRelayApi.getEntryinfo(providerToken, providerToken.getUserid(), false, filebase.getId(), true);
		// Gives the copy a strictly later created time than the source entry read just above.
		Thread.sleep(1000);
		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getCONTRIBUTOR_MEMBERCREATEONLY(providerToken.getUserid()));
		// The account grants itself member-create rights on its own target folder before copying.
		Assert.assertEquals(InfoRelayApi.setACL(receiverToken, receiverToken.getUserid(), "1", targetfolder, null, null, "1", null, null, userids, null, null, null, null, null, null, null, false).getStatus(), 0);
		resultBean = InfoRelayApi.filecopy(providerToken, providerToken.getUserid(), providerToken.getUserid(), receiverToken.getUserid(), targetfolder, list, "1", cookie, authorization, true, false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertNotNull(resultBean.getObject("fileid"));
		fileids = (ArrayList<String>) resultBean.getObject("fileid");
		// One source gives one copy, whose checksum row is checked on the dedupe path with count
		// "2".
		Assert.assertEquals(fileids.size(), 1);
		checkChecksum(providerToken, fileids.get(0), filebase.getRandomBytesGenerator().getChecksum());
		checkTargetFile(fileids.get(0), true, "2");
		Entryinfo trg1 = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), false, fileids.get(0), true);
		checkentryinfo(src1, trg1, receiverToken.getUserid(), receiverToken.getUserid(), targetfolder, name);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		Entryinfo afterTargetfolder = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), true, targetfolder, true);
		// The target grows by one file of size bytes.
		Assert.assertEquals(afterTargetfolder.getTreesize() - beforeTargetfolder.getTreesize(), size);
	}

	/**
	 * Three tokens for one account act as operator, provider and receiver. The file is uploaded
	 * with the receiver token into a new backup root, the target's parent gets full control for
	 * the operator, and the backup folder gets a setACL call with "0" where other calls pass "1"
	 * and with no ACL list; the copy is then expected to succeed.
	 */
	@Test
	public void copy_BackupFile_public_share() throws Exception {
		TestUserInfo userInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), userInfo.getUserid(), userInfo.getHashpwd(), null);
		Token operateToken = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(userInfo.getUserid(), userInfo.getHashpwd()), false, false, false);
		Token providerToken = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(userInfo.getUserid(), userInfo.getHashpwd()), false, false, false);
		Token receiverToken = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(userInfo.getUserid(), userInfo.getHashpwd()), false, false, false);
		long size = (long) ((4 * 1024) + (1024 * Math.random()));
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014));
		// Authorization
		Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");
		List<ACL> userids = null;
		ArrayList<String> fileids = null;
		ResultBean resultBean = null;
		FileRelayApi.folderRemove(receiverToken, "0", true);
		InfoRelayApi.clearrRcyclebin(receiverToken, receiverToken.getUserid());
		ArrayList<String> list = new ArrayList<String>();
		String computername = FileRelayUtil.getComputername();
		// clearBackUp uses the operator token and createBackUp the provider token; all tokens
		// belong to the same user.
		BackupServiceUtility.clearBackUp(operateToken, operateToken.getUserid(), computername, operateToken.getUserid());
		ArrayList<BackUpRootFolder> folderids = BackupServiceUtility.createBackUp(providerToken, providerToken.getUserid(), computername, getComputerseq(), 1);
		String providerParentfolder = folderids.get(0).getId();
		String targetParentfolder = FileRelayApi.folderCreate(receiverToken, receiverToken.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String targetfolder = FileRelayApi.folderCreate(receiverToken, receiverToken.getUserid(), targetParentfolder, FileRelayUtil.createTestFolderName());
		Entryinfo beforeTargetfolder = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), true, targetfolder, true);
		String name = FileRelayUtil.createTestFileName();
		FileBase filebase = addFileWithChecksum_binaryupload(receiverToken, providerParentfolder, name, true, size);
		list.add(filebase.getId());
		Entryinfo src1 = FileRelayApi.getEntryinfo(providerToken, providerToken.getUserid(), false, filebase.getId(), true);

		Thread.sleep(1000);

		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(operateToken.getUserid()));
		Assert.assertEquals(InfoRelayApi.setACL(receiverToken, receiverToken.getUserid(), "1", targetParentfolder, null, null, "1", null, null, userids, null, null, null, null, null, null, null, false).getStatus(), 0);

		// The backup folder's ACL is set by the provider with "0" and a null list, unlike every
		// other setACL call in this class.
		Assert.assertEquals(InfoRelayApi.setACL(providerToken, providerToken.getUserid(), "1", providerParentfolder, null, null, "0", null, null, null, null, null, null, null, null, null, null, false).getStatus(), 0);

		resultBean = InfoRelayApi.filecopy(operateToken, operateToken.getUserid(), providerToken.getUserid(), receiverToken.getUserid(), targetfolder, list, "1", cookie, authorization, true, false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertNotNull(resultBean.getObject("fileid"));
		fileids = (ArrayList<String>) resultBean.getObject("fileid");
		Assert.assertEquals(fileids.size(), 1);
		checkChecksum(operateToken, fileids.get(0), filebase.getRandomBytesGenerator().getChecksum());
		checkTargetFile(fileids.get(0), true, "2");
		// 先取得資訊
		Entryinfo trg1 = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), false, fileids.get(0), true);
		checkentryinfo(src1, trg1, receiverToken.getUserid(), operateToken.getUserid(), targetfolder, name);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		Entryinfo afterTargetfolder = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), true, targetfolder, true);
		// The target grows by one file of size bytes.
		Assert.assertEquals(afterTargetfolder.getTreesize() - beforeTargetfolder.getTreesize(), size);
	}

	/**
	 * Loads the copy's file row by id and then its checksum row by csid, and checks it on the
	 * dedupe path (checksum equals the file row's, status "10") or the no-dedupe path (blank
	 * checksum, status "20"). Both paths expect infected flag "0" and the given count, compared as
	 * strings, so fileCount must be written as the service stores it, e.g. "2".
	 */
	private void checkTargetFile(String fileId, boolean dedupe, String fileCount) throws APIException, IOException {
		FileBase fileBase = UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), fileId);
		ChecksumTable trgChecksumTable = UserEntryUtil.getChecksumTable_by_csid(TestEnv.lab, "", fileBase.getCsid());
		if (dedupe) {
			check_copy_dedupe(fileBase, trgChecksumTable, "0", fileCount);
		}
		else {
			check_copy_nodedupe(trgChecksumTable, "0", fileCount);
		}
	}

	/**
	 * Uploads ten 1024-byte files by binary upload, each of which must get a csid, and copies them
	 * to "-5" in one call. Each copy must share its source's csid, and each checksum row's count
	 * must rise by one while checksum, infected flag and status "10" stay the same. After the
	 * sources are removed and the recycle bin cleared asynchronously, counts must return to their
	 * values before the copy.
	 */
	@Test
	public void copy_dedupe() throws APIException, IOException, NoSuchAlgorithmException {
		int fileNum = 10;
		List<String> fileids = new ArrayList<String>();
		TestUserInfo userInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), userInfo.getUserid(), userInfo.getHashpwd(), null);
		Token token = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(userInfo.getUserid(), userInfo.getHashpwd()), false, false, false);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		for (int i = 0; i < fileNum; i++) {
			fileids.add(addFileWithRandom_binaryupload(token, "0", FileRelayUtil.createTestFolderName(), 1024).getId());
		}

		// getFileBase keeps input order, so index i of filebasessrc belongs to index i of fileids.
		ArrayList<FileBase> filebasessrc = getFileBase(fileids);
		for (FileBase base : filebasessrc) {
			Assert.assertNotNull(base.getCsid());
		}
		// 取得原本檔案的資訊
		ArrayList<ChecksumTable> checksumlist_before = getChecksumTable(filebasessrc);
		ResultBean resultBean = InfoRelayApi.filecopy(token, token.getUserid(), "-5", fileids, null, true, false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertNotNull(resultBean.getObject("fileid"));
		// Copy rows are read in the order of the returned ids; the pairing loop below assumes that
		// order matches fileids.
		ArrayList<FileBase> copyfileids = getFileBase((ArrayList) resultBean.getObject("fileid"));
		for (FileBase base : copyfileids) {
			Assert.assertNotNull(base.getCsid());
		}
		// 相同的只差在folder id
		for (int i = 0; i < filebasessrc.size(); i++) {
			Assert.assertEquals(filebasessrc.get(i).getCsid(), copyfileids.get(i).getCsid());
			Assert.assertEquals(filebasessrc.get(i).getRootFolderId(), "0");
			Assert.assertEquals(copyfileids.get(i).getRootFolderId(), "-5");
			// The two-argument checkentryinfo is used, so no created-time ordering is required and
			// no sleep comes before this copy.
			checkentryinfo(FileRelayApi.getEntryinfo(token, token.getUserid(), false, filebasessrc.get(i).getId(), true), FileRelayApi.getEntryinfo(token, token.getUserid(), false, copyfileids.get(i).getId(), true));
		}
		// file copy command後
		ArrayList<ChecksumTable> checksumlist = getChecksumTable(filebasessrc);
		for (int i = 0; i < checksumlist_before.size(); i++) {
			Assert.assertEquals(checksumlist.get(i).getChecksum(), checksumlist_before.get(i).getChecksum());
			// Count is stored as a string: "1" before the copy is parsed to 1, incremented to 2
			// and compared as "2".
			Assert.assertEquals(checksumlist.get(i).getCount(), String.valueOf(Integer.parseInt(checksumlist_before.get(i).getCount()) + 1));
			Assert.assertEquals(checksumlist.get(i).getIsinfected(), checksumlist_before.get(i).getIsinfected());
			Assert.assertEquals(checksumlist.get(i).getStatus(), "10");
			Assert.assertEquals(checksumlist_before.get(i).getStatus(), "10");
		}
		// remove 檔案後
		FileRelayApi.fileRemove(token, token.getUserid(), FileRelayUtil.createString(toCharSequence(fileids)), true, null);
		// The checks that follow read the rows right after this call, with no wait in between.
		InfoRelayApi.clearrRcyclebin_Asyncdel(token, token.getUserid());
		// 檢查checksum count
		ArrayList<ChecksumTable> checksumlist_afterdeleted = getChecksumTable(filebasessrc);
		for (int i = 0; i < checksumlist_before.size(); i++) {
			Assert.assertEquals(checksumlist_afterdeleted.get(i).getChecksum(), checksumlist_before.get(i).getChecksum());
			// 還原到copy前
			Assert.assertEquals(checksumlist_afterdeleted.get(i).getCount(), String.valueOf(Integer.parseInt(checksumlist_before.get(i).getCount())));
			Assert.assertEquals(checksumlist_afterdeleted.get(i).getIsinfected(), checksumlist_before.get(i).getIsinfected());
			Assert.assertEquals(checksumlist_afterdeleted.get(i).getStatus(), "10");
			Assert.assertEquals(checksumlist_afterdeleted.get(i).getStatus(), "10");
		}
	}

	/**
	 * One database lookup per id through UserEntryUtil with the inherited gateway URL. Results
	 * keep the input order, so result i belongs to id i, and an empty list gives an empty result.
	 */
	private ArrayList<FileBase> getFileBase(List<String> fileids) {
		ArrayList<FileBase> fileBaselist = new ArrayList<FileBase>();
		for (String fileid : fileids) {
			fileBaselist.add(UserEntryUtil.getUserFileTable(null, getServicegatewayUrl(), fileid));
		}
		return fileBaselist;
	}

	/**
	 * Looks up each file row's checksum row by csid, keeping order, so result i belongs to
	 * fileBases i. Files that share a csid, such as a source and its copy, yield separate entries
	 * for the same row.
	 */
	private ArrayList<ChecksumTable> getChecksumTable(ArrayList<FileBase> fileBases) {
		ArrayList<ChecksumTable> checksumTable = new ArrayList<ChecksumTable>();
		for (FileBase row : fileBases) {
			checksumTable.add(UserEntryUtil.getChecksumTable_by_csid(null, getServicegatewayUrl(), row.getCsid()));
		}
		return checksumTable;
	}

	/**
	 * Copies into a new List<CharSequence> because Java generics are invariant: a List<String>
	 * cannot be passed where a List<CharSequence> parameter is declared, as in
	 * FileRelayUtil.createString.
	 */
	private List<CharSequence> toCharSequence(List<String> list) {
		List<CharSequence> charSequence = new ArrayList<CharSequence>();
		for (String string : list) {
			charSequence.add(string);
		}
		return charSequence;
	}

	/**
	 * Ten files from addFileWithChecksum_directupload are copied to "-5" in one call. Source and
	 * copy share a csid, and each checksum row must be in no-dedupe form (blank checksum, status
	 * "20") with count "2" after the copy and "1" once the sources are removed and the recycle bin
	 * cleared asynchronously.
	 */
	@Test
	public void copy_nodedupe() throws Exception {
		List<String> fileids = new ArrayList<String>();
		TestUserInfo userInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), userInfo.getUserid(), userInfo.getHashpwd(), null);
		Token token = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(userInfo.getUserid(), userInfo.getHashpwd()), false, false, false);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		for (int i = 0; i < 10; i++) {
			fileids.add(addFileWithChecksum_directupload(token, "0"));
		}
		ResultBean resultBean = InfoRelayApi.filecopy(token, token.getUserid(), "-5", fileids, null, true, false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertNotNull(resultBean.getObject("fileid"));
		ArrayList<FileBase> copyfileids = getFileBase((ArrayList) resultBean.getObject("fileid"));
		for (FileBase base : copyfileids) {
			Assert.assertNotNull(base.getCsid());
		}

		// Source rows are read only after the copy: copy_AcopyAtoA shows a direct upload has no
		// csid beforehand, while here every source must have one.
		ArrayList<FileBase> filebasessrc = getFileBase(fileids);
		for (FileBase base : filebasessrc) {
			Assert.assertNotNull(base.getCsid());
		}
		for (int i = 0; i < filebasessrc.size(); i++) {
			Assert.assertEquals(filebasessrc.get(i).getCsid(), copyfileids.get(i).getCsid());
			Assert.assertEquals(filebasessrc.get(i).getRootFolderId(), "0");
			Assert.assertEquals(copyfileids.get(i).getRootFolderId(), "-5");
			checkentryinfo(FileRelayApi.getEntryinfo(token, token.getUserid(), false, filebasessrc.get(i).getId(), true), FileRelayApi.getEntryinfo(token, token.getUserid(), false, copyfileids.get(i).getId(), true));
		}
		// file copy command後
		ArrayList<ChecksumTable> checksumlist = getChecksumTable(filebasessrc);
		for (ChecksumTable checksumTable : checksumlist) {
			// Count "2" covers the source and its one copy, which share the csid asserted above.
			check_copy_nodedupe(checksumTable, "0", "2");
		}
		// remove 檔案後
		FileRelayApi.fileRemove(token, token.getUserid(), FileRelayUtil.createString(toCharSequence(fileids)), true, null);
		InfoRelayApi.clearrRcyclebin_Asyncdel(token, token.getUserid());
		// 檢查checksum count
		ArrayList<ChecksumTable> checksumlist_afterdeleted = getChecksumTable(filebasessrc);
		for (ChecksumTable checksumTable : checksumlist_afterdeleted) {
			// After the sources are removed, the shared row must drop back to count "1".
			check_copy_nodedupe(checksumTable, "0", "1");
		}

	}

	/**
	 * Checksum strings are trimmed on both sides before comparing, so leading or trailing spaces
	 * in either value do not fail the check. The csid must match the file row's, and status must
	 * be "10".
	 */
	private void check_copy_dedupe(FileBase fileBase, ChecksumTable checksumTable, String isinfected, String count) {
		Assert.assertEquals(checksumTable.getChecksum().trim(), fileBase.getChecksum().trim());
		Assert.assertEquals(checksumTable.getCsid(), fileBase.getCsid());
		Assert.assertEquals(checksumTable.getCount(), count);
		Assert.assertEquals(checksumTable.getIsinfected(), isinfected);
		Assert.assertEquals(checksumTable.getStatus(), "10");

	}

	/**
	 * No-dedupe form: the trimmed checksum must be empty and status must be "20". A null checksum
	 * would throw NullPointerException at trim rather than fail the assertion.
	 */
	private void check_copy_nodedupe(ChecksumTable checksumTable, String isinfected, String count) {
		Assert.assertEquals(checksumTable.getChecksum().trim(), "");
		Assert.assertEquals(checksumTable.getCount(), count);
		Assert.assertEquals(checksumTable.getIsinfected(), isinfected);
		Assert.assertEquals(checksumTable.getStatus(), "20");
	}

	/**
	 * Direct-uploads content from InfectedByteGenerateInputStream, declaring size as its length,
	 * and copies it into a new folder under "-5". The source's checksum row must be in no-dedupe
	 * form with infected flag "1" and count "2", and checkentryinfo also requires the copy's
	 * infected flag to equal the source's.
	 */
	@Test
	public void copy_nodedupe_infect() throws APIException, IOException, NoSuchAlgorithmException {
		TestUserInfo userInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), userInfo.getUserid(), userInfo.getHashpwd(), null);
		Token token = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(userInfo.getUserid(), userInfo.getHashpwd()), false, false, false);
		ArrayList<String> list = new ArrayList<String>();
		long size = (long) ((4 * 1024) + (1024 * Math.random()));
		String namedirectupload = FileRelayUtil.createTestFileName();
		InfectedByteGenerateInputStream sha512is = new InfectedByteGenerateInputStream();
		WebStorageBean bean = WebRelayApi.webrelay_directupload_inputstream(token.getWebrelay(), token.getToken(), "0", sha512is, size, namedirectupload);
		Assert.assertEquals(bean.getXml_status(), OK_Str);
		list.add(bean.getXml_fileid());

		String normalfolder = FileRelayApi.folderCreate(token, token.getUserid(), "-5", FileRelayUtil.createTestFolderName());

		ResultBean resultBean_normalfolder = InfoRelayApi.filecopy(token, token.getUserid(), normalfolder, list, null, true, false);
		Assert.assertEquals(resultBean_normalfolder.getStatus(), 0);
		Assert.assertNotNull(resultBean_normalfolder.getObject("fileid"));
		ArrayList<String> fileids = (ArrayList<String>) resultBean_normalfolder.getObject("fileid");
		ArrayList<FileBase> copyfileids = getFileBase(fileids);
		ArrayList<FileBase> filebasessrc = getFileBase(list);
		ArrayList<ChecksumTable> checksumlist = getChecksumTable(filebasessrc);
		for (int i = 0; i < filebasessrc.size(); i++) {
			Assert.assertEquals(filebasessrc.get(i).getCsid(), copyfileids.get(i).getCsid());
			Assert.assertEquals(filebasessrc.get(i).getRootFolderId(), "0");
			// The copy's root folder is "-5" because its target folder was created under "-5".
			Assert.assertEquals(copyfileids.get(i).getRootFolderId(), "-5");
			checkentryinfo(FileRelayApi.getEntryinfo(token, token.getUserid(), false, filebasessrc.get(i).getId(), true), FileRelayApi.getEntryinfo(token, token.getUserid(), false, copyfileids.get(i).getId(), true));
		}
		for (ChecksumTable checksumTable : checksumlist) {
			check_copy_nodedupe(checksumTable, "1", "2");
		}
	}

	/**
	 * Builds a file with four added versions, then copies it twice: to "-5" by its owner and,
	 * under full-control ACLs, into a second user's folder by a third user. Each copy must start
	 * at head version "1" while the source stays at "5". The four version entries and their csid
	 * counts of 1 must stay unchanged, and the head csid's count must be 2 after the first copy
	 * and 3 after the second.
	 */
	@Test
	public void copy_checkversion() throws APIException, IOException, NoSuchAlgorithmException {
		TestUserInfo userInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), userInfo.getUserid(), userInfo.getHashpwd(), null);
		Token token = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(userInfo.getUserid(), userInfo.getHashpwd()), false, false, false);

		// Reuses Test_Version's helpers; its token and gateway URL are set here before any of them
		// is called.
		Test_Version version = new Test_Version();
		version.setTokenPack(token);
		version.setServicegatewayUrl(sg);

		String foldername = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(token, token.getUserid(), "-5", foldername);
		int size = 4096;
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(true, size);
		Initbinaryupload initbean = version.getDefaultInitbinaryupload(root);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), initbean, is, Buffer_Size, true);
		// The init bean is reused for the added versions: Fi is set to the new file's id and Tx is
		// cleared.
		initbean.setFi(finishbinaryupload.getFileid());
		initbean.setTx(null);
		// Each filebaseN snapshot is taken before the next version is added, so it holds the state
		// later checked at index N−1: filebase1 at index 0, filebase2 at index 1, and so on.
		FileBase filebase1 = UserEntryUtil.getUserFileTable(null, sg, finishbinaryupload.getFileid());
		version.addVersion_binaryupload(token, initbean, finishbinaryupload.getFileid(), 1234);
		// The second argument of checkVersion grows by one with each added version, and the third
		// walks every index below it.
		version.checkVersion(finishbinaryupload.getFileid(), 1, 0, filebase1);

		FileBase filebase2 = UserEntryUtil.getUserFileTable(null, sg, finishbinaryupload.getFileid());
		version.addVersion_binaryupload(token, initbean, finishbinaryupload.getFileid(), 4567);
		version.checkVersion(finishbinaryupload.getFileid(), 2, 0, filebase1);
		version.checkVersion(finishbinaryupload.getFileid(), 2, 1, filebase2);

		FileBase filebase3 = UserEntryUtil.getUserFileTable(null, sg, finishbinaryupload.getFileid());
		version.addVersion_binaryupload(token, initbean, finishbinaryupload.getFileid(), 4567);
		version.checkVersion(finishbinaryupload.getFileid(), 3, 0, filebase1);
		version.checkVersion(finishbinaryupload.getFileid(), 3, 1, filebase2);
		version.checkVersion(finishbinaryupload.getFileid(), 3, 2, filebase3);

		WebRelayApi.webrelay_directdownload_OutputStream(token.getWebrelay(), token.getToken(), finishbinaryupload.getFileid(), new ByteArrayOutputStream());

		FileBase filebase4 = UserEntryUtil.getUserFileTable(null, sg, finishbinaryupload.getFileid());
		// The fourth version comes from a direct upload instead of a binary upload.
		version.addVersion_directupload(token, finishbinaryupload.getFileid(), null, 789, root);
		version.checkVersion(finishbinaryupload.getFileid(), 4, 0, filebase1);
		version.checkVersion(finishbinaryupload.getFileid(), 4, 1, filebase2);
		version.checkVersion(finishbinaryupload.getFileid(), 4, 2, filebase3);
		version.checkVersion(finishbinaryupload.getFileid(), 4, 3, filebase4);

		// Each of the four version csids has count 1 before any copy.
		version.checkCsid(filebase1.getCsid(), 1);
		version.checkCsid(filebase2.getCsid(), 1);
		version.checkCsid(filebase3.getCsid(), 1);
		version.checkCsid(filebase4.getCsid(), 1);

		ArrayList<String> filelist = new ArrayList<String>();
		filelist.add(finishbinaryupload.getFileid());

		ResultBean resultBean = InfoRelayApi.filecopy(token, token.getUserid(), "-5", filelist, null, true, false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertNotNull(resultBean.getObject("fileid"));
		ArrayList<String> fileids = (ArrayList<String>) resultBean.getObject("fileid");

		FileBase filebase5_new = UserEntryUtil.getUserFileTable(null, sg, finishbinaryupload.getFileid());
		// The head row is reread after the copy, and its csid count must be 2.
		version.checkCsid(filebase5_new.getCsid(), 2);
		Entryinfo src = FileRelayApi.getEntryinfo(token, token.getUserid(), false, finishbinaryupload.getFileid(), true);
		Entryinfo target = FileRelayApi.getEntryinfo(token, token.getUserid(), false, fileids.get(0), true);
		// After the initial upload and four added versions the source's head version is "5", while
		// the copy starts at "1".
		Assert.assertEquals(src.getHeadversion(), "5");
		Assert.assertEquals(target.getHeadversion(), "1");
		checkentryinfo(src, target);

		// The copy leaves the source's version history and csid counts unchanged.
		version.checkVersion(finishbinaryupload.getFileid(), 4, 0, filebase1);
		version.checkVersion(finishbinaryupload.getFileid(), 4, 1, filebase2);
		version.checkVersion(finishbinaryupload.getFileid(), 4, 2, filebase3);
		version.checkVersion(finishbinaryupload.getFileid(), 4, 3, filebase4);
		version.checkCsid(filebase1.getCsid(), 1);
		version.checkCsid(filebase2.getCsid(), 1);
		version.checkCsid(filebase3.getCsid(), 1);
		version.checkCsid(filebase4.getCsid(), 1);

		// copy by share file
		EeeStorageCookie cookie = new EeeStorageCookie();
		cookie.setSid(String.valueOf(10014));
		// Authorization
		Field authorization = AuthHeader.getAuthHeader("AUTH_KEY_PLACEHOLDER");
		List<ACL> userids = null;
		TestUserInfo operateInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));

		// The new operator's token is requested from the owner's gateway URL.
		Token operateToken = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(operateInfo.getUserid(), operateInfo.getHashpwd()), false, false, false);

		TestUserInfo receiverInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		Token receiverToken = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(receiverInfo.getUserid(), receiverInfo.getHashpwd()), false, false, false);
		String targetParentfolder = FileRelayApi.folderCreate(receiverToken, receiverToken.getUserid(), "0", FileRelayUtil.createTestFolderName());
		String targetfolder = FileRelayApi.folderCreate(receiverToken, receiverToken.getUserid(), targetParentfolder, FileRelayUtil.createTestFolderName());

		userids = new ArrayList<ACL>();
		userids.add(ACLBeanUtil.getFullControl(operateToken.getUserid()));
		userids.add(ACLBeanUtil.getFullControl(receiverToken.getUserid()));
		userids.add(ACLBeanUtil.getFullControl(token.getUserid()));
		Assert.assertEquals(InfoRelayApi.setACL(receiverToken, receiverToken.getUserid(), "1", targetParentfolder, null, null, "1", null, null, userids, null, null, null, null, null, null, null, false).getStatus(), 0);
		// The same full-control list, naming all three users, goes on both the receiver's target
		// parent and the owner's folder that holds the source.
		Assert.assertEquals(InfoRelayApi.setACL(token, token.getUserid(), "1", root, null, null, "1", null, null, userids, null, null, null, null, null, null, null, false).getStatus(), 0);

		// The third user copies the owner's file into the receiver's nested folder, passing the
		// owner as provider.
		resultBean = InfoRelayApi.filecopy(operateToken, operateToken.getUserid(), token.getUserid(), receiverToken.getUserid(), targetfolder, filelist, "1", cookie, authorization, true, false);

		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertNotNull(resultBean.getObject("fileid"));
		fileids = (ArrayList<String>) resultBean.getObject("fileid");

		filebase5_new = UserEntryUtil.getUserFileTable(null, sg, finishbinaryupload.getFileid());
		// The head csid's count must now be 3, one more than after the first copy.
		version.checkCsid(filebase5_new.getCsid(), 3);
		src = FileRelayApi.getEntryinfo(token, token.getUserid(), false, finishbinaryupload.getFileid(), true);
		// The copy is read with the receiver's token, since it lives in the receiver's folder.
		target = FileRelayApi.getEntryinfo(receiverToken, receiverToken.getUserid(), false, fileids.get(0), true);
		Assert.assertEquals(src.getHeadversion(), "5");
		Assert.assertEquals(target.getHeadversion(), "1");
		checkentryinfo(src, target);

		// History is still unchanged after the cross-user copy.
		version.checkVersion(finishbinaryupload.getFileid(), 4, 0, filebase1);
		version.checkVersion(finishbinaryupload.getFileid(), 4, 1, filebase2);
		version.checkVersion(finishbinaryupload.getFileid(), 4, 2, filebase3);
		version.checkVersion(finishbinaryupload.getFileid(), 4, 3, filebase4);
		version.checkCsid(filebase1.getCsid(), 1);
		version.checkCsid(filebase2.getCsid(), 1);
		version.checkCsid(filebase3.getCsid(), 1);
		version.checkCsid(filebase4.getCsid(), 1);
	}

	/**
	 * Copies one 1024-byte file to "-5" and asserts exactly one pending tree size and quota row
	 * for the account and "-5" right after the copy. The source is then removed and the recycle
	 * bin cleared.
	 */
	@Test
	public void copy_checktreesize() throws APIException, IOException, NoSuchAlgorithmException {
		List<String> fileids = new ArrayList<String>();
		TestUserInfo userInfo = RegisterUtil.newRegisterImmediate(getServiceportalUrl(), ServicePortalApi.getRegisterBean(false, null, true, true));
		String sg = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), userInfo.getUserid(), userInfo.getHashpwd(), null);
		Token token = ServiceGateWayApi.tokenProcess(sg, new RequestTokenBean(userInfo.getUserid(), userInfo.getHashpwd()), false, false, false);
		// The tool runs once before the upload and copy and is not run again before the pending
		// rows are counted.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		fileids.add(addFileWithRandom_binaryupload(token, "0", FileRelayUtil.createTestFolderName(), 1024).getId());
		ResultBean resultBean = InfoRelayApi.filecopy(token, token.getUserid(), "-5", fileids, null, true, false);
		Assert.assertEquals(resultBean.getStatus(), 0);
		Assert.assertEquals(((ArrayList) resultBean.getObject("fileid")).size(), 1);

		// The query is keyed by the account string and folder "-5"; an empty list would fail the
		// size check that follows.
		ArrayList<PendingUpdateTreeSizeAndQuota> list = PendingUpdateTreeSizeAndQuotaUtil.getPendingUpdateTreeSizeAndQuota(null, sg, userInfo.getAccountstr(), "-5");
		Assert.assertNotNull(list);
		Assert.assertEquals(list.size(), 1);
		// delete recycle bin data
		FileRelayApi.fileRemove(token, token.getUserid(), fileids.get(0), true, null);
		InfoRelayApi.clearrRcyclebin_Asyncdel(token, token.getUserid());
	}

	/**
	 * Requests a token from the class's service gateway URL with the user's id and hashed password
	 * through requsetToken; the tests instead use tokenProcess with the gateway URL each gets from
	 * the portal.
	 */
	private Token getToken(TestUserInfo info) throws APIException, IOException {
		Token token = ServiceGateWayApi.requsetToken(getServicegatewayUrl(), info.getUserid(), info.getHashpwd());
		return token;
	}
}
