/*
 * Checks how the service gateway handles password changes made directly in the account database,
 * for both hash-password and plain-password token requests. A TestNG factory creates one instance
 * per data set, and each instance gets its userid, hash password and gateway URL from its base
 * class. The original MD5 password and a changed pair (hash password plus "_" and its MD5) are
 * built once per instance. Before each test the auth-error counts and gateway password state are
 * cleared and the database password is reset. Each test then changes the row underneath the
 * gateway and asserts which token requests succeed (status 0) or fail (status 2).
 */
package com.zallenor.test.servicegateway;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.servicegateway.dataprovider.AServicegatewayTestFactory;
import com.zallenor.test.servicegateway.dataprovider.CommonServicegatewayProvider;
import com.zallenor.test.util.db.AutherrorCountUtil;
import com.zallenor.utils.codec.MD5;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "Password")
@TestCaseType(name = "passwordcache", service = "servicegateway", testdatatype = TestDataType.TestUser)
public class Test_PasswordCache extends AServicegatewayTestFactory implements TestConstantCollection {

	private static final long serialVersionUID = 1516335567179960182L;

	/**
	 * The provider is built from this class's test-case type and returns the instances TestNG
	 * runs.
	 */
	@Factory
	public Object[] factory() {
		return new CommonServicegatewayProvider<Test_PasswordCache>(TestDataUtil.getTestCaseType(this),
				Test_PasswordCache.class).provideData();
	}

	private long accountid = -1;
	private String changepassword;
	private String changehashpwd;
	private String password;

	@BeforeClass
	public void before() throws APIException, IOException {
		// The numeric account id is looked up once and later used as the key for the direct SQL
		// updates.
		this.accountid = ServiceGateWayApi.getAccountInfo(this.getServicegatewayUrl(),this.getUserid()).getAccount();
		this.password = MD5.getMD5(this.getHashpwd());
		// For example, hash password "h" gives changed hash "h_", and its MD5 becomes the changed
		// plain password.
		this.changehashpwd = this.getHashpwd() + "_";
		this.changepassword = MD5.getMD5(changehashpwd);
	}

	/**
	 * The order is: clear error counts, clear the gateway password state, then restore the
	 * original credentials in the database. Each test therefore starts accepting the original
	 * password.
	 */
	@BeforeMethod
	public void beforeMethod() throws APIException, IOException {
		AutherrorCountUtil.clearall_by_userid(TestEnv.lab, this.getServicegatewayUrl(), this.getUserid());
		this.clearpassword(this.getUserid());
		this.changePasswordBack();
	}

	/**
	 * Also called from beforeMethod and from check_cache_process, not only after the class.
	 */
	@AfterClass
	public void changePasswordBack() {
		this.changepassword(this.getHashpwd(), this.password, this.accountid);

	}

	/**
	 * Writes the changed credentials and also resets FeatureList to an empty featurelist element
	 * on a second database for the same account.
	 */
	public void changePasswordnew() {
		this.changepassword(this.changehashpwd, this.changepassword, this.accountid);
		this.updateFeatureList(this.accountid);
	}

	private void clearpassword(String userid) throws APIException, IOException {
		// Any exception from the gateway call is swallowed, so a failed clear does not stop setup.
		try {
			ServiceGateWayApi.clearpassword(this.getServicegatewayUrl(), userid);
		} catch (Exception e) {
		}
	}

	/**
	 * Updates HashPwd and Passwd in AccountInfo without going through the gateway. Errors are
	 * printed and not rethrown, so the test fails only through its later token assertions.
	 */
	private void changepassword(String haspwd, String password, long account) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManager_One(TestSystemEnviroment.getTestDataFactory().getEnv());
			stmt = conn.prepareStatement("UPDATE AccountInfo  SET HashPwd =? ,Passwd=? WHERE Account=?");
			stmt.setString(1, haspwd);
			stmt.setString(2, password);
			stmt.setLong(3, account);
			stmt.executeUpdate();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

	private void updateFeatureList(long account) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			// This connection is opened for the gateway URL's site, unlike the connection used in
			// changepassword.
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory().getEnv(), this.getServicegatewayUrl());
			stmt = conn.prepareStatement("UPDATE UserServiceQuota  SET FeatureList ='<featurelist />'   WHERE Account=?");

			stmt.setLong(1, account);
			stmt.executeUpdate();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * true sends the value as a hash password through requsetToken. false sends it as a plain
	 * password through requsetTokenByPassword.
	 */
	private Token requsetToken(boolean hashpwd, String pwd) throws APIException, IOException {
		Token token = null;
		if (hashpwd) {
			token = ServiceGateWayApi.requsetToken(this.getServicegatewayUrl(), this.getUserid(), pwd, false, false);
		} else {
			token = ServiceGateWayApi.requsetTokenByPassword(this.getServicegatewayUrl(), this.getUserid(), pwd, false);
		}
		return token;
	}

	/**
	 * After the database change, the gateway must still accept the old credential and also the new
	 * plain password. After the change is undone, the new password is still expected to be
	 * accepted.
	 */
	private void check_cache_process(boolean hashpwd, String pwd) throws APIException, IOException {
		Token token = this.requsetToken(hashpwd, pwd);
		Assert.assertEquals(token.getStatus(), 0);

		this.changePasswordnew();

		token = this.requsetToken(hashpwd, pwd);
		Assert.assertEquals(token.getStatus(), 0);

		token = this.requsetToken(false, this.changepassword);
		Assert.assertEquals(token.getStatus(), 0);

		this.changePasswordBack();

		token = this.requsetToken(false, this.changepassword);
		Assert.assertEquals(token.getStatus(), 0);

	}

	@Test(description = "")
	public void check_cache_hashpwd() throws APIException, IOException {
		this.check_cache_process(true, this.getHashpwd());
	}

	@Test(description = "")
	public void check_cache_password() throws APIException, IOException {
		this.check_cache_process(false, this.password);
	}

	/**
	 * After the database change, a wrong password (the value plus "_1") is rejected with 2. The
	 * old password that worked a moment earlier must then also be rejected with 2.
	 */
	private void check_clearcachecache_process(boolean hashpwd, String pwd) throws APIException, IOException {
		Token token = this.requsetToken(hashpwd, pwd);
		Assert.assertEquals(token.getStatus(), 0);

		this.changePasswordnew();

		token = this.requsetToken(hashpwd, pwd + "_1");
		Assert.assertEquals(token.getStatus(), 2);

		token = this.requsetToken(hashpwd, pwd);
		Assert.assertEquals(token.getStatus(), 2);
	}

	@Test(description = "")
	public void check_clearcache_hashpwd() throws APIException, IOException {
		this.check_clearcachecache_process(true, this.getHashpwd());
	}

	@Test(description = "")
	public void check_clearcache_password() throws APIException, IOException {
		this.check_clearcachecache_process(false, this.password);
	}

	/**
	 * With the gateway password state cleared after the database change, the old credential gives
	 * 2. The changed value of the same kind then gives 0: changehashpwd for hash requests,
	 * changepassword for plain ones.
	 */
	private void check_clearpassword_process(boolean hashpwd, String pwd) throws APIException, IOException {
		Token token = this.requsetToken(hashpwd, pwd);
		Assert.assertEquals(token.getStatus(), 0);

		this.changePasswordnew();
		this.clearpassword(this.getUserid());

		token = this.requsetToken(hashpwd, pwd);
		Assert.assertEquals(token.getStatus(), 2);

		token = this.requsetToken(hashpwd, hashpwd ? this.changehashpwd : this.changepassword);
		Assert.assertEquals(token.getStatus(), 0);
	}

	@Test(description = "")
	public void check_clearpassword_hashpwd() throws APIException, IOException {
		this.check_clearpassword_process(true, this.getHashpwd());
	}

	@Test(description = "")
	public void check_clearpassword_password() throws APIException, IOException {
		this.check_clearpassword_process(false, this.password);
	}
}
