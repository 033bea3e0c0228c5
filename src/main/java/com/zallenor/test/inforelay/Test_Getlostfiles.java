/*
 * TestNG tests for a file relay service's lost-files listing and its call that marks a lost file
 * unrecoverable. Class setup resolves the token user's account string, clears that account's
 * lost-file rows, inserts thirty rows and waits. The tests compare the listing with the inserted
 * ids in order, and check return codes, the listing after marking, and the stored database
 * columns. Class teardown deletes the rows and expects the listing to come back with status 0 and
 * null file ids. Tests share the accountstr and list fields, and several of them run only after
 * getlostfiles passes.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.GetlostfilesBeans;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.ThreadUtil;
import com.zallenor.test.util.db.UserLostFilesUtil;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname = "Other")
@TestCaseType(name = "folderbrowse", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_Getlostfiles extends AFileRelayTestFactory implements
		TestConstantCollection {
	private static final long serialVersionUID = 8708759319681718030L;
	/**
	 * Account string resolved in setup; each database helper call uses it to find this user's
	 * rows.
	 */
	private String accountstr;
	/**
	 * Ids in the order setup inserted them; getlostfiles expects the service to return them in
	 * this same order.
	 */
	private ArrayList<String> list = new ArrayList<String>();
	/**
	 * Name of the getlostfiles test, used in dependsOnMethods.
	 */
	private static final String Getlostfiles = "getlostfiles";

	@BeforeClass
	public void initial_Getlostfiles() throws Exception {
		accountstr = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),
				getTokenPack().getUserid()).getAccountstr();
		UserLostFilesUtil
				.delete_by_account(getServicegatewayUrl(), accountstr);
		String id = null;
		// random lies in 0..999 and ids are multiples of it, e.g. random 7 gives "7", "14", …
		// "210".
		int random = (int) (Math.random() * 1000);
		for (int i = 1; i <= 30; i++) {
			id = String.valueOf(i * random);
			// The id goes into several columns, and getlostfiles later matches both getId and
			// getRootfolder against it.
			UserLostFilesUtil.insertUserLostFiles(getServicegatewayUrl(),
					accountstr, id, id, "11", id, "11", "11", "11", "1", "11",
					"0", "");
			list.add(id);
		}
		// Waits so the inserted rows can show up in the service's responses before any test reads
		// them.
		waitCache();
	}

	private void waitCache() {
		// A fixed five-second sleep; every caller relies on it so that writes become visible to
		// later reads.
		ThreadUtil.sleep_sec(5);
	}

	@AfterClass
	public void clear() throws Exception {
		UserLostFilesUtil
				.delete_by_account(getServicegatewayUrl(), accountstr);
		waitCache();
		GetlostfilesBeans bean = FileRelayApi.getlostfiles(getTokenPack(),
				getTokenPack().getUserid());
		// Once the rows are gone, an empty account is expected to give status 0 with null file ids
		// rather than an empty list.
		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertNull(bean.getFileids());
	}

	@Test
	public void getlostfiles() throws APIException, IOException {
		GetlostfilesBeans bean = FileRelayApi.getlostfiles(getTokenPack(),
				getTokenPack().getUserid());
		Assert.assertEquals(bean.getStatus(), 0);
		// Must equal the thirty rows inserted in setup.
		Assert.assertEquals(bean.getFileids().size(), list.size());
		for (int i = 0; i < list.size(); i++) {
			Assert.assertEquals(bean.getFileids().get(i).getId(), list.get(i));
			Assert.assertEquals(bean.getFileids().get(i).getRootfolder(),
					list.get(i));
		}
	}

	@Test
	public void getlostfiles_error_token() throws APIException, IOException {
		// A bogus token string paired with a real inforelay value is expected to be rejected with
		// status 2.
		Token token = new Token();
		token.setToken("error");
		token.setInforelay(getTokenPack().getInforelay());
		GetlostfilesBeans bean = FileRelayApi.getlostfiles(token, getTokenPack()
				.getUserid());
		Assert.assertEquals(bean.getStatus(), 2);
	}

	@Test
	public void getlostfiles_null_token() throws APIException, IOException {
		// The token string is left unset, which is expected to give the same status 2 as a wrong
		// one.
		Token token = new Token();
		token.setInforelay(getTokenPack().getInforelay());
		GetlostfilesBeans bean = FileRelayApi.getlostfiles(token, getTokenPack()
				.getUserid());
		Assert.assertEquals(bean.getStatus(), 2);
	}

	@Test
	public void getlostfiles_null_userid() throws APIException, IOException {
		// A null user id still succeeds, because the token alone is enough here.
		GetlostfilesBeans bean = FileRelayApi.getlostfiles(getTokenPack(), null);
		Assert.assertEquals(bean.getStatus(), 0);
	}

	@Test(dependsOnMethods = { Getlostfiles })
	public void setclientunrecoverable() throws APIException, IOException {
		GetlostfilesBeans bean = FileRelayApi.getlostfiles(getTokenPack(),
				getTokenPack().getUserid());
		Assert.assertEquals(bean.getStatus(), 0);
		// Marks the first inserted id with a null message.
		int rc = FileRelayApi.setclientunrecoverable(getTokenPack(),
				getTokenPack().getUserid(), list.get(0), null);
		Assert.assertEquals(rc, 0);
	}

	@SuppressWarnings("unused")
	@Test(dependsOnMethods = { Getlostfiles })
	public void setclientunrecoverable_cache() throws APIException, IOException {
		GetlostfilesBeans bean = FileRelayApi.getlostfiles(getTokenPack(),
				getTokenPack().getUserid());
		Assert.assertEquals(bean.getStatus(), 0);
		int rc = FileRelayApi.setclientunrecoverable(getTokenPack(),
				getTokenPack().getUserid(), list.get(0), null);
		Assert.assertEquals(rc, 0);
		// Reading again at once, with no wait, is expected to give the same count, so the change
		// does not show yet.
		GetlostfilesBeans _bean = FileRelayApi.getlostfiles(getTokenPack(),
				getTokenPack().getUserid());
		Assert.assertEquals(_bean.getStatus(), 0);
		Assert.assertEquals(_bean.getFileids().size(), bean.getFileids().size());
		rc = FileRelayApi.setclientunrecoverable(getTokenPack(), getTokenPack()
				.getUserid(), list.get(0), "test");
		Assert.assertEquals(rc, 0);
		// After a second mark, this time with a message, and the wait, the listing should have
		// shrunk by one.
		waitCache();
		_bean = FileRelayApi.getlostfiles(getTokenPack(), getTokenPack()
				.getUserid());
		Assert.assertEquals(_bean.getStatus(), 0);
		Assert.assertEquals(_bean.getFileids().size(), bean.getFileids().size() - 1);
		// The new listing should be the old one minus its first entry, e.g. old [a,b,c] becomes
		// [b,c], so index i-1 of the new one matches index i of the old one.
		for (int i = 1; i < bean.getFileids().size(); i++) {
			Assert.assertEquals(_bean.getFileids().get(i - 1).getId(),
					bean.getFileids().get(i).getId());
			Assert.assertEquals(_bean.getFileids().get(i - 1).getRootfolder(),
					bean.getFileids().get(i).getRootfolder());
		}

	}

	@Test(dependsOnMethods = { Getlostfiles })
	public void setclientunrecoverable_checkdb() throws APIException,
			IOException {
		GetlostfilesBeans bean = FileRelayApi.getlostfiles(getTokenPack(),
				getTokenPack().getUserid());
		Assert.assertEquals(bean.getStatus(), 0);
		// Uses the second inserted id, so the state checks here do not depend on what other tests
		// did to list.get(0).
		String fileid = list.get(1);
		int rc = FileRelayApi.setclientunrecoverable(getTokenPack(),
				getTokenPack().getUserid(), fileid, null);
		Assert.assertEquals(rc, 0);
		// Reads the database directly without waiting: a null message leaves the flag at "2" and
		// the message column null.
		String isRecovered = UserLostFilesUtil
				.getIsRecovered_from_UserLostFiles(getServicegatewayUrl(),
						accountstr, fileid);
		String message = UserLostFilesUtil.getMessage_from_UserLostFiles(
				getServicegatewayUrl(), accountstr, fileid);
		Assert.assertEquals(isRecovered, "2");
		Assert.assertEquals(message, null);
		// Mixes markup characters with non-ASCII text to check that the message is stored
		// unchanged.
		String mg = "_><測試";
		rc = FileRelayApi.setclientunrecoverable(getTokenPack(),
				getTokenPack().getUserid(), fileid, mg);
		Assert.assertEquals(rc, 0);
		isRecovered = UserLostFilesUtil.getIsRecovered_from_UserLostFiles(
				getServicegatewayUrl(), accountstr, fileid);
		message = UserLostFilesUtil.getMessage_from_UserLostFiles(
				getServicegatewayUrl(), accountstr, fileid);
		Assert.assertEquals(isRecovered, "2");
		Assert.assertEquals(message, mg);
	}

	@Test
	public void setclientunrecoverable_not_existed_fileid() throws APIException,
			IOException {
		// An id that was never inserted still returns 0.
		int rc = FileRelayApi.setclientunrecoverable(getTokenPack(),
				getTokenPack().getUserid(), "-1", null);
		Assert.assertEquals(rc, 0);
	}

	@Test
	public void setclientunrecoverable_abc_fileid() throws APIException,
			IOException {
		// A non-numeric id is expected to return code 225.
		int rc = FileRelayApi.setclientunrecoverable(getTokenPack(),
				getTokenPack().getUserid(), "abc", null);
		Assert.assertEquals(rc, 225);
	}

	@Test
	public void setclientunrecoverable_null_token() throws APIException,
			IOException {
		Token token = new Token();
		token.setInforelay(getTokenPack().getInforelay());
		// A token with no token string returns 2, the same code as a wrong token.
		int rc = FileRelayApi.setclientunrecoverable(token, getTokenPack()
				.getUserid(), list.get(0), null);
		Assert.assertEquals(rc, 2);
	}
	@Test
	public void setclientunrecoverable_error_token() throws APIException,
			IOException {
		Token token = new Token();
		token.setToken("error");
		token.setInforelay(getTokenPack().getInforelay());
		int rc = FileRelayApi.setclientunrecoverable(token, getTokenPack()
				.getUserid(), list.get(0), null);
		Assert.assertEquals(rc, 2);
	}
}
