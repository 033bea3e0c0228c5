/*
 * Checks that locking an account changes the result codes of folder and file operations. The test
 * first records the codes returned for a made-up id "123", then inserts the account into the
 * locked-account table. It confirms the account appears in the lock list the file relay reports,
 * and expects code 999 from the same four calls. The pre-lock calls must run before the insert, or
 * they would also see the locked state.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.HttpReturnBean;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.db.LockedAccount;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname = "System")
@TestCaseType(name = "foldermove", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_LockedAccount extends AFileRelayTestFactory implements
		TestConstantCollection {

	private static final long serialVersionUID = 6657656203710388026L;

	@Override
	@BeforeClass
	public void requestToken() throws Exception {
		super.requestToken();
	}

	private List<String> getLockedACount() {
		// The lock list is fetched from the inforelay address with a null second argument. It must
		// return HTTP 200 and a JSON array of strings, which Gson parses. Arrays.asList wraps the
		// array in a fixed-size list.
		HttpReturnBean httpReturnBean = FileRelayApi.accountlock(getTokenPack()
				.getInforelay(), null);

		Assert.assertEquals(httpReturnBean.getHttpStatuscode(), 200);

		Gson gson = new Gson();
		String[] array = gson.fromJson(httpReturnBean.getResponse(),
				String[].class);
		List<String> list = Arrays.asList(array);
		return list;
	}

	@Test
	public void test() throws APIException, IOException {

		// The numeric account number, not the user id, is the key that is inserted into the lock
		// table and then searched for in the lock list.
		long account = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),
				getTokenPack().getUserid()).getAccount();

		// Before locking, folderRemove and folderMove on id "123" return 218, while fileRemove and
		// fileMove return 219.
		int rc = FileRelayApi.folderRemove(getTokenPack(), "123", false);
		Assert.assertEquals(rc, 218);

		rc = FileRelayApi.folderMove(getTokenPack(), "123", "0", false, null);
		Assert.assertEquals(rc, 218);

		rc = FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
				"123", false, null, null);
		Assert.assertEquals(rc, 219);

		rc = FileRelayApi.fileMove(getTokenPack(), getTokenPack().getUserid(),
				"123", "0", null, false);
		Assert.assertEquals(rc, 219);

		LockedAccount.intsertLockedAccount(null, getServicegatewayUrl(),
				account);

		List<String> list = getLockedACount();

		// The lock list holds strings, so the account number is converted with String.valueOf
		// before the contains check.
		Assert.assertTrue(list.contains(String.valueOf(account)));

		// Once the account is locked, all four operations return 999 instead of their earlier 218
		// or 219.
		rc = FileRelayApi.folderRemove(getTokenPack(), "123", false);
		Assert.assertEquals(rc, 999);

		rc = FileRelayApi.folderMove(getTokenPack(), "123", "0", false, null);
		Assert.assertEquals(rc, 999);

		rc = FileRelayApi.fileRemove(getTokenPack(), getTokenPack().getUserid(),
				"123", false, null, null);
		Assert.assertEquals(rc, 999);

		rc = FileRelayApi.fileMove(getTokenPack(), getTokenPack().getUserid(),
				"123", "0", null, false);
		Assert.assertEquals(rc, 999);
	}

}
