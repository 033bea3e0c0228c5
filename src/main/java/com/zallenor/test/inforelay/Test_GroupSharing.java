/*
 * TestNG cases for advanced share codes given to one other account: before the class runs, a
 * second user is set up, its token becomes the only entry of the other token list, and old shares
 * are cleared; each test then creates a folder under the owner's root, shares it to that account
 * with setAdvancedShareCode and checks the reply against what the other account or the owner reads
 * back.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.inforelay.base.Test_ACLBase;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

/**
 * Advanced share codes: a folder shared to the first account of getOtherTokenList().
 */
@TestDescription(testname = "GroupSharing")
@TestCaseType(name = "filemove", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_GroupSharing extends Test_ACLBase {

	private static final long serialVersionUID = 1L;

	@Factory
	public Object[] factory() {
		return new CommonFileRelayProvider<Test_GroupSharing>(TestDataUtil.getTestCaseType(this),
				Test_GroupSharing.class).provideData();
	}

	/**
	 * Run by TestNG: the other account is a user of its own (registered unless one is set), and
	 * the shares of earlier runs are taken back.
	 */
	@BeforeClass
	public void beforeClassGroupSharing() throws APIException, IOException {
		RegisterBean other = getUser(getOtherTestUserBean1());
		// Stored back so the account used here is the one kept on the instance, whether it was set
		// beforehand or just registered.
		setOtherTestUserBean1(other);
		List<Token> otherTokenList = new ArrayList<Token>();
		otherTokenList.add(getToken(other));
		setOtherTokenList(otherTokenList);
		// Called last, once the other token list holds the account.
		clear();
	}

	@Test
	public void test_advancesharecode_getinfobysharecode() throws APIException, IOException {
		// Index 0 is the single token put in the list by beforeClassGroupSharing.
		Token other = getOtherTokenList().get(0);
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		List<String> shareforuserids = new ArrayList<String>();
		shareforuserids.add(other.getUserid());
		// Shares as a folder ("1") with no password and no validity, for the ids in
		// shareforuserids; the reply must carry a share code and flag the share as group aware.
		ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
				folderid, null, null, "1", null, null, shareforuserids, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertNotNull(resultinfo.get("sharecode"));
		Assert.assertEquals(resultinfo.get("isgroupaware"), "1");

		// The account the folder is shared to finds it by the share code.
		ResultBean sharecode = InfoRelayApi.getinfobysharecode(other, other.getUserid(), resultinfo.get("sharecode"),
				false);
		// The lookup ran with the receiving account's token, so status 0 and the matching entryid
		// show the share reached it.
		Assert.assertEquals(sharecode.getStatus(), 0);
		Assert.assertEquals(sharecode.get("entryid"), folderid);
		Assert.assertEquals(sharecode.get("isgroupaware"), "1");
	}

	@Test
	public void test_setAdvancedShareCode_check() throws APIException, IOException {
		Token other = getOtherTokenList().get(0);
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		List<String> shareforuserids = new ArrayList<String>();
		shareforuserids.add(other.getUserid());
		// Password, two hours of validity and a folder quota; getAdvancedShareCode must give the
		// same share back.
		String quota = "12345";
		ResultBean resultinfo = InfoRelayApi.setAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
				folderid, "aaAA", "2", "1", null, quota, shareforuserids, false);
		Assert.assertEquals(resultinfo.getStatus(), 0);
		Assert.assertNotNull(resultinfo.get("sharecode"));
		// Setting a password makes the reply mark the share as needing one.
		Assert.assertEquals(resultinfo.get("ispasswordneeded"), "1");
		Assert.assertNotNull(resultinfo.get("expiredtime"));

		// Read back as the owner; every field set above, including the expiry returned by the set
		// call, must match.
		ResultBean check = InfoRelayApi.getAdvancedShareCode(getTokenPack(), getTokenPack().getUserid(), "1",
				folderid, false);
		Assert.assertEquals(check.getStatus(), 0);
		Assert.assertEquals(check.get("sharecode"), resultinfo.get("sharecode"));
		Assert.assertEquals(check.get("isgroupaware"), "1");
		Assert.assertEquals(check.get("ispasswordneeded"), "1");
		// folderquota has to come back as the same string that was sent.
		Assert.assertEquals(check.get("folderquota"), quota);
		Assert.assertEquals(check.get("expiredtime"), resultinfo.get("expiredtime"));
	}
}
