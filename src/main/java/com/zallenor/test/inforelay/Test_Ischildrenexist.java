/*
 * Checks the batch query that reports, for each requested folder id, whether that folder has
 * children. Each test builds a list of ids, creates or removes folders through the file relay to
 * set up the expected state, and then calls ischildexist_list once. The response rows are indexed
 * by id in a HashMap so that every requested id can be looked up and its childrenexist flag
 * checked. A final size check then confirms the reply has exactly one row per request. The last
 * two tests call the single-id ischildexist to check the error statuses for a bad token and a null
 * id.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Ischildexist;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.BackupServiceApi;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.util.BackupServiceUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

/**
 * 批次查詢子資料夾是否存在測試案例
 */
@TestDescription(testname = "File")
@TestCaseType(name = "filerename", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_Ischildrenexist extends AFileRelayTestFactory implements
		TestConstantCollection {

	private static final long serialVersionUID = -7583376012774309889L;

	/**
	 * TestNG creates test instances from the array that CommonFileRelayProvider builds for this
	 * class's TestCaseType annotation.
	 */
	@Factory
	public Object[] factory() {
		return new CommonFileRelayProvider<>(
				getTestCaseType(),Test_Ischildrenexist.class).provideData();
	}

	@Test(description = "")
	public void ischildexist_at_pseudofolder() throws APIException, IOException {
		// >> Remove pseudo folders
		List<CharSequence> list = new ArrayList<CharSequence>();
		// These three ids are removed first. "-3" is added only after the loop, so it is queried
		// but never removed. Adding it inside the for-each loop would throw
		// ConcurrentModificationException.
		list.add("0");
		list.add("-5");
		list.add("-23");
		for (CharSequence c : list) {
			FileRelayApi.folderRemove(getTokenPack(), (String) c, true);
		}
		list.add("-3");

		String computername = FileRelayUtil.getComputername();

		// >> Create Folder at Root
		FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		// >> Upload File in Root
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), "0",
				FileRelayUtil.createTestFileName(),
				new RandomByteGenerateInputStream(0L), 8192);
		// The upload puts a file under "0", so the root has at least one child when it is queried.
		Assert.assertNotNull(finishbinaryupload.getFileid());

		// >> List my work and my sharing
		FileRelayApi.getmysyncfolder(getTokenPack(), getUserid(), false);

		// >> Initial Backup
		String seq = BackupServiceUtility.getNextseq(getTokenPack(),
				getUserid());
		// The backup named userid+seq is cleared before initialBackup creates it again, so an
		// earlier run cannot leave that backup in place.
		BackupServiceUtility.clearBackUp(getTokenPack(), getUserid(),
				computername, getUserid() + seq);
		BackupServiceApi.initialBackup(getTokenPack(), getUserid(),
				computername, getUserid() + seq, true, false);

		// >> Run Test
		Ischildexist ischildexist = FileRelayApi.ischildexist_list(
				getTokenPack(), getUserid(), list, false);
		// Status 0 is the only success value these tests accept. The row checks below rely on
		// getList being non-null.
		Assert.assertEquals(ischildexist.getStatus(), 0);
		Assert.assertNotNull(ischildexist.getList());
		// Rows are keyed by id so they can be matched to the request whatever order they come back
		// in. A duplicate id would overwrite the earlier row, which is why the size check at the
		// end is also needed.
		HashMap<String, Ischildexist> map = new HashMap<String, Ischildexist>();
		for (Ischildexist child : ischildexist.getList()) {
			Assert.assertNotNull(child);
			map.put(child.getId(), child);
		}

		Ischildexist row = null;
		for (CharSequence c : list) {
			Assert.assertNotNull(row = map.get(c));
			Assert.assertNotNull(row.getChildrenexist());
			// The expected flag depends on the id: "-23" must report "0", and "0", "-5" and "-3"
			// must report "1". The id is passed as the assertion message so a failure names the
			// row.
			Assert.assertEquals(row.getChildrenexist(),
					"-23".equals(row.getId()) ? "0" : "1", row.getId());
		}

		// The map checks prove that every requested id came back, and this check proves nothing
		// extra did. With four ids requested, exactly four rows are expected.
		Assert.assertEquals(ischildexist.getList().size(), list.size());
	}

	@Test(description = "")
	public void ischildexist_check_isdeleted() throws APIException, IOException {
		List<CharSequence> list = new ArrayList<CharSequence>();

		String folderid = null;
		String id = null;
		// Each pass creates a root folder, gives it one subfolder and removes that subfolder. The
		// parent should then count as having no children.
		for (int i = 0; i < 2; i++) {
			folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
					"0", FileRelayUtil.createTestFolderName());
			list.add(folderid);
			id = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
					folderid, FileRelayUtil.createTestFolderName());
			FileRelayApi.folderRemove(getTokenPack(), id, true);
		}

		// These two folders are removed themselves. The query must still return a row for each of
		// them, with flag "0".
		for (int i = 0; i < 2; i++) {
			folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
					"0", FileRelayUtil.createTestFolderName());
			list.add(folderid);
			FileRelayApi.folderRemove(getTokenPack(), folderid, true);
		}

		Ischildexist ischildexist = FileRelayApi.ischildexist_list(
				getTokenPack(), getUserid(), list, false);
		Assert.assertEquals(ischildexist.getStatus(), 0);
		Assert.assertNotNull(ischildexist.getList());
		HashMap<String, Ischildexist> map = new HashMap<String, Ischildexist>();
		for (Ischildexist child : ischildexist.getList()) {
			Assert.assertNotNull(child);
			map.put(child.getId(), child);
		}

		Ischildexist row = null;
		for (CharSequence c : list) {
			Assert.assertNotNull(row = map.get(c));
			Assert.assertNotNull(row.getChildrenexist());
			// All four ids report "0". This covers both the parent whose only child was removed
			// and the folder that was itself removed.
			Assert.assertEquals(row.getChildrenexist(), "0");
		}

		Assert.assertEquals(ischildexist.getList().size(), list.size());
	}

	@Test(description = "")
	public void ischildexist_at_normalfolder() throws APIException, IOException {
		List<CharSequence> list = new ArrayList<CharSequence>();

		String folderid = null;

		// Ten root folders are created, each with one subfolder, so every one should report "1".
		for (int i = 0; i < 10; i++) {
			folderid = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
					"0", FileRelayUtil.createTestFolderName());
			list.add(folderid);
			FileRelayApi.folderCreate(getTokenPack(), getUserid(), folderid,
					FileRelayUtil.createTestFolderName());
		}

		FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// Root "0" is queried as well, after a fresh folder is created under it. That makes eleven
		// ids in all.
		list.add("0");

		Ischildexist ischildexist = FileRelayApi.ischildexist_list(
				getTokenPack(), getUserid(), list, false);
		Assert.assertEquals(ischildexist.getStatus(), 0);
		Assert.assertNotNull(ischildexist.getList());
		HashMap<String, Ischildexist> map = new HashMap<String, Ischildexist>();
		for (Ischildexist child : ischildexist.getList()) {
			Assert.assertNotNull(child);
			map.put(child.getId(), child);
		}

		Ischildexist row = null;
		for (CharSequence c : list) {
			Assert.assertNotNull(row = map.get(c));
			Assert.assertNotNull(row.getChildrenexist());
			Assert.assertEquals(row.getChildrenexist(), "1");
		}

		Assert.assertEquals(ischildexist.getList().size(), list.size());
	}

	@Test(description = "")
	public void ischildexist_at_other_account() throws APIException,
			IOException {

		// A second test user is found for the same site, and a token is requested for that user.
		// The folders below are created in that user's account.
		TestUserInfo userinfo = getFactory().getTestUserInfobySite(
				getUserid(), true);

		Token token = ServiceGateWayApi.requsetToken(getServicegatewayUrl(),
				userinfo.getUserid(), userinfo.getHashpwd());

		List<CharSequence> list = new ArrayList<CharSequence>();

		String folderid = null;

		for (int i = 0; i < 10; i++) {
			folderid = FileRelayApi.folderCreate(token, userinfo.getUserid(),
					"0", FileRelayUtil.createTestFolderName());
			list.add(folderid);
			FileRelayApi.folderCreate(token, userinfo.getUserid(), folderid,
					FileRelayUtil.createTestFolderName());
		}

		// The query is sent with the original user's token and id. Every folder reports "0" even
		// though each one has a subfolder, but a row is still returned for each id.
		Ischildexist ischildexist = FileRelayApi.ischildexist_list(
				getTokenPack(), getUserid(), list, false);
		Assert.assertEquals(ischildexist.getStatus(), 0);
		Assert.assertNotNull(ischildexist.getList());
		HashMap<String, Ischildexist> map = new HashMap<String, Ischildexist>();
		for (Ischildexist child : ischildexist.getList()) {
			Assert.assertNotNull(child);
			map.put(child.getId(), child);
		}

		Ischildexist row = null;
		for (CharSequence c : list) {
			Assert.assertNotNull(row = map.get(c));
			Assert.assertNotNull(row.getChildrenexist());
			Assert.assertEquals(row.getChildrenexist(), "0");
		}

		Assert.assertEquals(ischildexist.getList().size(), list.size());
	}

	@Test(description = "")
	public void ischildexist_statsus002() throws APIException, IOException {
		// Only the inforelay address is copied from the valid pack, and the token string is
		// replaced. The service must answer status 2 and a null list.
		Token token = new Token();
		token.setInforelay(getTokenPack().getInforelay());
		token.setToken("error");
		Ischildexist ischildexist = FileRelayApi.ischildexist(token,
				getUserid(), "1", false);
		Assert.assertEquals(ischildexist.getStatus(), 2);
		Assert.assertNull(ischildexist.getList());
	}

	@Test(description = "")
	public void ischildexist_statsus225() throws APIException, IOException {
		// A null folder id must produce status 225.
		Ischildexist ischildexist = FileRelayApi.ischildexist(getTokenPack(),
				getUserid(), null, false);
		Assert.assertEquals(ischildexist.getStatus(), 225);
	}
}
