/*
 * TestNG base that registers manager-studio accounts through the service portal, enables team mode
 * for them and adds team members, and it also offers helpers for subclasses. beforeTest turns on
 * SSL mode, reads the test email and both manager-studio hosts from the test data factory, and
 * checks package attributes for DEFAULT_PACKAGEID. test_team_base stores the admin, member list
 * and commercial id in instance fields that the getters expose, so they stay null until it has run
 * (setUserList aside). Helpers fetch a service gateway token to upload random-content files,
 * compare package info and verify folder contents.
 */
package com.zallenor.test.managerstudio.base;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FeatureList;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.PackageInfo;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.http.ACookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Field;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ManagerstudioApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.bean.CommercialInfo;
import com.zallenor.test.bean.CommercialInfoList;
import com.zallenor.test.bean.PackageAttr;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.managerstudio.TeamConstants;
import com.zallenor.test.serviceportal.Test_Managerstudioregister;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;
import com.zallenor.test.util.FeatureListUtil;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.db.PackageAttrUtil;
import com.zallenor.utils.test.RandomByteGenerateInputStream;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.DataProvider;
import org.testng.annotations.Test;

@TestDescription(testname = "Account")
@TestCaseType(name = "previewaccount", service = "serviceportal", testdatatype = TestDataType.Config)
public class Test_Managerstudio_base extends ServicePortalTestFactory implements TestConstantCollection, TeamConstants {

	private static final long serialVersionUID = 1L;

	public static final String ADDNICKNAME = "nickname";

	public static final String ADDAVATARURL = "avatarurl";

	public static final long DEFAULT_PACKAGEID = 5566;

	public static final String DEFAULT_MAX_USER = "31";

	public static long uploadbandwidth = 128, downloadbandwidth = 256;
	
	
	
	public static final String CIRCLE = "circle";
	

	private static final String SetPackageTypeAndMemberDiskquota = "SetPackageTypeAndMemberDiskquota";

	private String mail;

	private String sslhost, host;

	private RegisterBean admin;

	public List<RegisterBean> userList;

	/**
	 * Default member quota of 2,560,000, passed as a string by addTeamMember; test_team_base uses
	 * its data-provider quota instead.
	 */
	private long diskquota = 1000 * 2560;

	private String commercialid;

	public String getMail() {
		return mail;
	}

	public String getManagerstudioHost() {
		return host;
	}

	public String getManagerstudioSSLHost() {
		return sslhost;
	}

	public RegisterBean getAdmin() {
		return admin;
	}

	public List<RegisterBean> getUserList() {
		return userList;
	}

	public void setUserList(List<RegisterBean> userList) {
		this.userList = userList;
	}

	public String getCommercialid() {
		return commercialid;
	}

	public long getDiskquota() {
		return diskquota;
	}

	public void setDiskquota(long diskquota) {
		this.diskquota = diskquota;
	}

	@DataProvider(name = SetPackageTypeAndMemberDiskquota)
	public Object[][] setPackageTypeAndMemberDiskquota() {
		// One row shared by both tests: product type, a member disk quota of 5 * 1024 = 5120, and
		// 4 members to add.
		return new Object[][] { { "WebStorage500G", 5 * 1024, 4 } };
	}

	@BeforeClass
	@Override
	public void beforeTest() throws Exception {

		// SSL mode is switched on before the parent setup runs.
		setSslmode(true);
		super.beforeTest();
		mail = TestSystemEnviroment.getTestDataFactory().getSettingValue("testemail");
		sslhost = TestSystemEnviroment.getTestDataFactory().getManagerstudioSSLHost();
		host = TestSystemEnviroment.getTestDataFactory().getManagerstudioHost();

		// ~ fix package
		FeatureList featureList = new FeatureList();
		// Builds a feature list whose only entry is the max-user feature of "31", converted to XML
		// for the package attribute check on package 5566.
		featureList.addFeature(FeatureListUtil.getFeature_Managerstudio_MaxUser(DEFAULT_MAX_USER));
		PackageAttrUtil.checkPackageAttr(new PackageAttr(DEFAULT_PACKAGEID, "00C10", FeatureListUtil.getFeaturesXML(featureList)));

	}

	@Test(dataProvider = SetPackageTypeAndMemberDiskquota)
	public void test_team_base(String productType, long diskquota, int users) throws Exception {
		// A fresh registration bean for the team admin, built from the configured test email.
		RegisterBean bean = ServicePortalApi.getRegisterBean(false, mail);
		ResultBean rb = ServicePortalApi.managerstudioregister(getSslserviceportalUrl(), bean.getUserid(), bean.getHashpwd(),
				bean.getEmail(), productType, "2", "zh_TW", true);
		Assert.assertEquals(rb.getStatus(), 0);
		int rc = ManagerstudioApi.isuserexist(getManagerstudioSSLHost(), bean.getUserid(), true);
		Assert.assertEquals(rc, 0);
		ResultBean result = ManagerstudioApi.enableteam(getManagerstudioSSLHost(), bean.getUserid(), true);
		Assert.assertEquals(result.getStatus(), 0);
		// The commercial id returned by enableteam identifies the team for every later member
		// addition and lookup.
		String commercialid = result.get("commercialid");
		Assert.assertNotNull(commercialid);
		CommercialInfo commercialInfo = ManagerstudioApi
				.getcommercialinfo(getManagerstudioSSLHost(), bean.getUserid(), commercialid, true);
		Assert.assertNotNull(commercialInfo);
		Assert.assertEquals(commercialInfo.getStatus(), 0);
		// A newly enabled team counts only the admin, so the member count must be exactly 1.
		Assert.assertEquals(commercialInfo.getMembercount(), 1);
		List userList = new ArrayList();
		for (int i = 0; i < users; i++) {
			// Each member gets its own registration bean; nickname and avatar are its user id plus
			// a fixed suffix, and the quota is the data-provider value as a string.
			RegisterBean bean_member = ServicePortalApi.getRegisterBean(false, mail);
			bean_member.setLanguage("zh_TW");
			rc = ManagerstudioApi.addteammember(getManagerstudioSSLHost(), bean_member.getUserid(), bean_member.getHashpwd(),
					bean_member.getEmail(), bean_member.getUserid() + ADDNICKNAME, String.valueOf(diskquota),
					bean_member.getUserid() + ADDAVATARURL, commercialid, true);
			Assert.assertEquals(rc, 0);
			userList.add(bean_member);
			// After each addition the commercial list fetched under the new member's id must
			// report status 0.
			CommercialInfoList aa = ManagerstudioApi.getCommercialList(getManagerstudioSSLHost(), bean_member.getUserid(),
					commercialid, true);
			Assert.assertEquals(aa.getStatus(), 0);
		}
		// Fields are set only after every assertion has passed, so a failed run leaves them at
		// their previous values.
		admin = bean;
		this.userList = userList;
		this.commercialid = commercialid;

	}

	@Test(dataProvider = SetPackageTypeAndMemberDiskquota)
	public void test_create_account(String productType, long diskquota, int users) throws Exception {
		// Registers 20 separate team admins, each with its own team; the diskquota and users
		// parameters are not read.
		int num = 20;
		List<String> userIdList = new ArrayList<String>();
		for (int i = 0; i < num; i++) {
			RegisterBean bean = ServicePortalApi.getRegisterBean(false, mail);
			// Prefixing the loop index keeps the 20 ids distinct, e.g. index 3 gives "3_" followed
			// by the generated id.
			bean.setUserid(i + "_" + bean.getUserid());
			ResultBean rb = ServicePortalApi.managerstudioregister(getSslserviceportalUrl(), bean.getUserid(), bean.getHashpwd(),
					bean.getEmail(), productType, "2", "zh_TW", true);
			Assert.assertEquals(rb.getStatus(), 0);
			int rc = ManagerstudioApi.isuserexist(getManagerstudioSSLHost(), bean.getUserid(), true);
			Assert.assertEquals(rc, 0);
			ResultBean result = ManagerstudioApi.enableteam(getManagerstudioSSLHost(), bean.getUserid(), true);
			Assert.assertEquals(result.getStatus(), 0);
			String commercialid = result.get("commercialid");
			Assert.assertNotNull(commercialid);
			CommercialInfo commercialInfo = ManagerstudioApi.getcommercialinfo(getManagerstudioSSLHost(), bean.getUserid(),
					commercialid, true);
			Assert.assertNotNull(commercialInfo);
			Assert.assertEquals(commercialInfo.getStatus(), 0);
			Assert.assertEquals(commercialInfo.getMembercount(), 1);
			userIdList.add(bean.getUserid());
			// The gateway URL is requested with a null password, then a token request with the
			// real password must succeed with status 0.
			String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(), null, "1");
			Assert.assertEquals(
					ServiceGateWayApi
							.tokenProcess(servicegatewayUrl, new RequestTokenBean(bean.getUserid(), bean.getHashpwd()), false,
									true, false).getStatus(), 0);
		}
	}

	/**
	 * Adds nums members to the given team, each with the diskquota field as its quota rather than
	 * a per-call value.
	 */
	protected void addTeamMember(int nums, String commercialid) throws APIException, IOException {
		for (int i = 0; i < nums; i++) {
			RegisterBean bean_member = ServicePortalApi.getRegisterBean(false, mail);
			bean_member.setLanguage("zh_TW");
			// The loop index is appended to the member id only, e.g. i = 2 adds "2" to the
			// generated id, while nickname and avatar use the unsuffixed id.
			int rc = ManagerstudioApi.addteammember(getManagerstudioSSLHost(), bean_member.getUserid() + i,
					bean_member.getHashpwd(), bean_member.getEmail(), bean_member.getUserid() + ADDNICKNAME,
					String.valueOf(diskquota), bean_member.getUserid() + ADDAVATARURL, commercialid, true);
			Assert.assertEquals(rc, 0);
		}

	}

	/**
	 * Looks up the user's service gateway URL, loads account info from it, and keeps the URL on
	 * the returned object for later calls.
	 */
	protected TestUserInfo getTestUserInfo(String userid) throws APIException, IOException {
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), userid, null, "1");
		TestUserInfo userinfo = ServiceGateWayApi.getAccountInfo(servicegatewayUrl, userid);
		userinfo.setServicegateway(servicegatewayUrl);
		return userinfo;
	}

	/**
	 * Package info of both users is cloned and capacity zeroed, so the comparison ignores capacity
	 * and leaves the callers' objects unchanged; the member must also have a confirmed email
	 * ("1").
	 */
	protected void checkPackage_admin_member(TestUserInfo admin, TestUserInfo member) throws Exception, APIException, IOException {
		PackageInfo pacakge = (PackageInfo) admin.getPackageinfo().clone();
		PackageInfo member_pacakge = (PackageInfo) member.getPackageinfo().clone();
		pacakge.setCapacity(0);
		member_pacakge.setCapacity(0);
		Assert.assertEquals(member_pacakge.toString(true), pacakge.toString(true));
		Assert.assertEquals(member.getIsemailconfirmed(), "1");
	}

	/**
	 * Delegates to a new Test_Managerstudioregister sharing this factory; its beforeTest must run
	 * before checkPackage can use it.
	 */
	protected void checkPackage(RegisterBean bean, String capacity) throws Exception, APIException, IOException {
		Test_Managerstudioregister test = new Test_Managerstudioregister();
		test.setFactory(this.getFactory());
		test.beforeTest();
		test.checkPackage(bean, capacity);
	}

	/**
	 * Uploads size_MB megabytes of random bytes, e.g. 2 gives 2 * 1024 * 1024 = 2,097,152 bytes,
	 * under a fresh token, then runs the pending tree-size and quota tool before returning the new
	 * file id.
	 */
	protected String addFile(RegisterBean bean, long size_MB, String parent, String fileName) throws APIException, IOException {
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(),
				bean.getHashpwd(), "1");
		Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl,
				new RequestTokenBean(bean.getUserid(), bean.getHashpwd()), false, true, false);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), parent, fileName,
				new RandomByteGenerateInputStream(size_MB * 1024 * 1024), 8192);
		Assert.assertNotNull(finishbinaryupload.getFileid());
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		return finishbinaryupload.getFileid();
	}

	/**
	 * Unlike the other overload, size_MB is not read; exactly 1025 random bytes are always sent,
	 * with the given cookie and header.
	 */
	protected String addFile(RegisterBean bean, long size_MB, String parent, ACookie cookie, Field header, String fileName,
			int status) throws APIException, IOException {
		String servicegatewayUrl = ServicePortalApi.requestServiceGateway(getServiceportalUrl(), bean.getUserid(),
				bean.getHashpwd(), "1");
		Token token = ServiceGateWayApi.tokenProcess(servicegatewayUrl,
				new RequestTokenBean(bean.getUserid(), bean.getHashpwd()), false, true, false);
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(parent);
		// The file name fills both the NatoBase64 and Bk fields of the init request.
		initbean.setNatoBase64(fileName);
		initbean.setBk(fileName);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(token.getWebrelay(), token.getToken(), initbean,
				new RandomByteGenerateInputStream(1025), 1025, false, false, null, true, null, cookie, header, "1");
		// The upload must end with the caller's expected status, so this also serves tests that
		// expect a rejected upload.
		Assert.assertEquals(finishbinaryupload.getStatus(), status);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		// A file id comes back only when success (0) was expected; any other status returns null.
		return status == 0 ? finishbinaryupload.getFileid() : null;
	}

	/**
	 * Passes only when the folder holds exactly as many files as filesId and every listed file id
	 * appears in filesId; an empty list requires an empty folder.
	 */
	protected void checkFilesExist(Token token, String folderId, List<String> filesId) throws APIException, IOException {
		FolderBrowse folderBrowse = null;
		folderBrowse = FileRelayApi.folderBrowse(token, token.getUserid(), folderId);
		Assert.assertEquals(folderBrowse.getFiles().size(), filesId.size());
		for (FileBase fileBase : folderBrowse.getFiles()) {
			Assert.assertTrue(filesId.contains(fileBase.getId()));
		}
	}
}
