/*
 * Tests the service portal's change-password call end to end. Each instance registers one user in
 * initial(), then each test changes, or fails to change, that user's password. Logins are checked
 * through the service gateway and the aaa_hashpwd_password lookup. The fields bean, sg and token
 * are shared by all tests of an instance. change_pwd_success and changepassword_not_case_sensitive
 * write the new password, lowercased, back into bean, so whichever test runs next uses the current
 * one. change_pwd_success and change_pwd_error hold the common before-and-after checks.
 */
package com.zallenor.test.serviceportal;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.serviceportal.dataprovider.ServicePortalTestFactory;
import com.zallenor.test.util.UserPasswordGenUtil;
import com.zallenor.utils.codec.MD5;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname = "Account")
@TestCaseType(name = "aaa", service = "serviceportal", testdatatype = TestDataType.TestUser)
public class Test_Changepassword extends ServicePortalTestFactory {

	private static final long serialVersionUID = 1L;
	/**
	 * Helper instance used only to build bean with this test's factory.
	 */
	private Test_Register register;
	private RegisterBean bean;
	private Token token;
	/**
	 * Gateway address obtained at setup and used for every token request afterwards.
	 */
	private String sg;

	public Test_Changepassword() {
		// Set in the constructor so it is already on when initial() runs.
		this.setSslmode(true);
	}

	@BeforeClass
	public void initial() throws Exception {
		// The helper needs this factory and its own beforeTest before getRegisterBean(false) can
		// be used.
		register = new Test_Register();
		register.setFactory(this.getFactory());
		register.beforeTest();
		bean = register.getRegisterBean(false);
		int rc = ServicePortalApi.register(this.getServiceportalUrl(), bean,
				null, Test_SelfActivation.LA_IP);
		Assert.assertEquals(rc, 0);
		sg = ServicePortalApi.requestServiceGateway(this.getServiceportalUrl(),
				bean.getUserid(), bean.getHashpwd(), null);
		token = ServiceGateWayApi.requsetToken(sg, bean.getUserid(),
				bean.getHashpwd(), false, false);
		Assert.assertEquals(token.getStatus(), 0);
		Assert.assertNotNull(token.getToken());
	}

	@Test(description = "")
	public void changepassword() throws APIException, IOException {
		// Drops the last two characters of the current hash and appends "123456", so "abcdefgh"
		// becomes "abcdef123456".
		change_pwd_success(bean.getHashpwd().substring(0,
				bean.getHashpwd().length() - 2)
				+ "123456");
	}

	@Test(description = "")
	public void changepassword_userid_is_null() throws APIException,
			IOException {
		int rc = ServicePortalApi.changepassword(this.getSslserviceportalUrl(),
				null, MD5.getMD5(bean.getHashpwd()), bean.getHashpwd(), true);
		Assert.assertEquals(rc, 2);
	}

	@Test(description = "")
	public void changepassword_userid_is_not_existed() throws APIException,
			IOException {
		int rc = ServicePortalApi.changepassword(this.getSslserviceportalUrl(),
				bean.getUserid() + "orz", MD5.getMD5(bean.getHashpwd()),
				bean.getHashpwd(), true);
		Assert.assertEquals(rc, 2);
	}

	@Test(description = "")
	public void changepassword_error_passsword() throws APIException,
			IOException {
		// The "+ 1" appends the character 1 before hashing, so the current-password hash is wrong
		// and status 2 is expected.
		int rc = ServicePortalApi.changepassword(this.getSslserviceportalUrl(),
				bean.getUserid(), MD5.getMD5(bean.getHashpwd() + 1),
				bean.getHashpwd(), true);
		Assert.assertEquals(rc, 2);
	}

	@Test(description = "")
	public void changepassword_null_hashpwd() throws APIException, IOException {
		// A null new password is expected to give 221.
		int rc = ServicePortalApi.changepassword(this.getSslserviceportalUrl(),
				bean.getUserid(), MD5.getMD5(bean.getHashpwd()), null, true);
		Assert.assertEquals(rc, 221);
	}

	@Test(description = "")
	public void changepassword_same_passsword_newhashpwd() throws APIException,
			IOException {
		// Same value as before, so change_pwd_success skips its check that the old password is
		// rejected.
		change_pwd_success(bean.getHashpwd());
	}

	/**
	 * A token and the package info are taken with the current password before the change, and the
	 * package info is compared afterwards to show the change left it untouched. bean is updated
	 * last, so a failed assertion leaves the old password stored.
	 */
	private void change_pwd_success(String newhashpwd) throws APIException,
			IOException {
		token = ServiceGateWayApi.requsetToken(sg, bean.getUserid(),
				bean.getHashpwd(), false, false);
		TestUserInfo info_b = ServicePortalApi.aaa_hashpwd_password(
				this.getServiceportalUrl(), bean.getUserid(), null,
				MD5.getMD5(bean.getHashpwd()));
		Assert.assertEquals(token.getStatus(), 0);
		Assert.assertNotNull(token.getToken());
		int rc = ServicePortalApi.changepassword(this.getSslserviceportalUrl(),
				bean.getUserid(), MD5.getMD5(bean.getHashpwd()), newhashpwd,
				true);
		Assert.assertEquals(rc, 0);

		// Old Password is invalid
		if (newhashpwd != null && !bean.getHashpwd().equals(newhashpwd)) {
			token = ServiceGateWayApi.requsetToken(sg, bean.getUserid(),
					bean.getHashpwd(), false, false);
			Assert.assertEquals(token.getStatus(), 2);
		}
		// New Passowrd
		token = ServiceGateWayApi.requsetToken(sg, bean.getUserid(),
				newhashpwd, false, false);
		Assert.assertEquals(token.getStatus(), 0);
		Assert.assertNotNull(token.getToken());
		// Check packageinfo
		TestUserInfo info = ServicePortalApi.aaa_hashpwd_password(
				this.getServiceportalUrl(), bean.getUserid(), null,
				MD5.getMD5(newhashpwd.toLowerCase()));
		Assert.assertNotNull(info);
		Assert.assertEquals(info_b.getPackageinfo().toString(), info
				.getPackageinfo().toString());
		bean.setHashpwd(newhashpwd.toLowerCase());
	}

	/**
	 * bean is not updated here, because after a rejected change the old password must still give a
	 * token and the same package info.
	 */
	private void change_pwd_error(String newhashpwd, int errorrc)
			throws APIException, IOException {
		token = ServiceGateWayApi.requsetToken(sg, bean.getUserid(),
				bean.getHashpwd(), false, false);
		TestUserInfo info_b = ServicePortalApi.aaa_hashpwd_password(
				this.getServiceportalUrl(), bean.getUserid(), null,
				MD5.getMD5(bean.getHashpwd()));
		Assert.assertEquals(token.getStatus(), 0);
		Assert.assertNotNull(token.getToken());
		int rc = ServicePortalApi.changepassword(this.getSslserviceportalUrl(),
				bean.getUserid(), MD5.getMD5(bean.getHashpwd()), newhashpwd,
				true);
		Assert.assertEquals(rc, errorrc);
		// Old password is valid
		token = ServiceGateWayApi.requsetToken(sg, bean.getUserid(),
				bean.getHashpwd(), false, false);
		Assert.assertEquals(token.getStatus(), 0);
		token = ServiceGateWayApi.requsetToken(sg, bean.getUserid(),
				bean.getHashpwd(), false, false);
		Assert.assertEquals(token.getStatus(), 0);
		Assert.assertNotNull(token.getToken());
		TestUserInfo info = ServicePortalApi.aaa_hashpwd_password(
				this.getServiceportalUrl(), bean.getUserid(), null,
				MD5.getMD5(bean.getHashpwd()));
		Assert.assertNotNull(info);
		Assert.assertEquals(info_b.getPackageinfo().toString(), info
				.getPackageinfo().toString());

	}

	@Test(description = "密碼最少8 碼、最多25 碼，由英文、數字組成")
	public void changepassword_check_newhashpwd_len_8_25() throws APIException,
			IOException {
		// "ab123456" has 8 characters, the lower bound, and pwd has 25 characters including
		// symbols, the upper bound.
		change_pwd_success("ab123456");
		String pwd = "Ac_!@#$%^*&_+;:=+{}[]|/\"'";
		change_pwd_success(pwd);
	}

	@Test(description = "密碼最少8碼、最多25 碼，由英文、數字組成")
	public void changepassword_check_newhashpwd_len_error() throws APIException,
			IOException {

		// 7 and 26 characters, one below and one above the limits, both expected to give 222.
		change_pwd_error("abcde12", 222);
		change_pwd_error("ab123456789012345678901234", 222);
	}

	@Test(description = "密碼最少6 碼、最多12 碼，由英文、數字組成")
	public void changepassword_check_newhashpwd_type_error()
			throws APIException, IOException {
		// A value with non-ASCII characters and a space, and one from getIllegalSpace, are both
		// expected to give 223.
		change_pwd_error("最少最少最少 最少", 223);
		change_pwd_error(UserPasswordGenUtil.getIllegalSpace(), 223);
	}

	@Test(description = "not_case_sensitive")
	public void changepassword_not_case_sensitive() throws APIException,
			IOException {
		// Mixed case; bean then stores the lowercase form, and both the lookup and a new token are
		// expected to succeed with it.
		String newhashpwd = "a12A5a7A2";
		token = ServiceGateWayApi.requsetToken(sg, bean.getUserid(),
				bean.getHashpwd(), false, false);
		Assert.assertEquals(token.getStatus(), 0);
		Assert.assertNotNull(token.getToken());
		int rc = ServicePortalApi.changepassword(this.getSslserviceportalUrl(),
				bean.getUserid(), MD5.getMD5(bean.getHashpwd()), newhashpwd,
				true);
		Assert.assertEquals(rc, 0);
		bean.setHashpwd(newhashpwd.toLowerCase());
		TestUserInfo info = ServicePortalApi.aaa_hashpwd_password(this.getServiceportalUrl(),
				bean.getUserid(), null, MD5.getMD5(bean.getHashpwd()));
		Assert.assertNotNull(info);
		token = ServiceGateWayApi.requsetToken(sg, bean.getUserid(),
				bean.getHashpwd(), false, false);
		Assert.assertEquals(token.getStatus(), 0);
		Assert.assertNotNull(token.getToken());
	}
}
