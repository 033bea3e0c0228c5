/*
 * Checks that the folder get-all-changeseq listing, and folderGetChangeseq with its flag false,
 * keep returning earlier values after changes until ChangeSeqUtility.waitCache has run. Each test
 * creates folders and change sequences through FileRelayApi and takes a snapshot. It then changes
 * state, either with more API calls or with GetChangeseqUtil calls keyed by the account number,
 * and asserts the next answers still match the snapshot. account1 is looked up once before any
 * test and shared by all of them, and the same cleanup runs both before the tests and after the
 * class. Folder chains and folder-to-changeseq maps come from Test_FolderGetallchangeseq helpers.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ResultBeanList;
import com.zallenor.qed.bean.Syncfolder;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.ChangeSeqUtility;
import com.zallenor.test.util.db.GetChangeseqUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname = "Changeseq")
@TestCaseType(name = "foldersetchangeseq", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FolderGetChangeseq_Cache extends AFileRelayTestFactory
		implements TestConstantCollection {

	private static final long serialVersionUID = 6934374391725946274L;
	/**
	 * Account number of the test user. It is looked up in requestToken and passed to every
	 * GetChangeseqUtil call; check_cache_checkdb uses the neighbours account1 + 1 and account1 - 1
	 * instead.
	 */
	private long account1;

	@Override
	@BeforeClass
	public void requestToken() throws Exception {
		super.requestToken();
		account1 = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),
				getTokenPack().getUserid()).getAccount();
		// Runs the after-class cleanup up front as well, so changeseq data left for this account
		// by an earlier run cannot affect the first listing; it needs account1, so it must follow
		// the lookup.
		afterClass();
	}

	@AfterClass
	public void afterClass() throws APIException, IOException {
		GetChangeseqUtil.deletAccount(getServicegatewayUrl(), account1);
	}

	@Test(description = "")
	public void check_cache() throws APIException, IOException {
		// Parent id "-5" is used as the parent. prepareSyncfolder then builds a six-folder chain
		// with a changeseq set on each folder, so list1 holds 6 entries.
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "-5",
				FileRelayUtil.createTestFolderName());

		ArrayList<Syncfolder> list1 = prepareSyncfolder(folderid);
		// The second chain hangs below a plain folder, _folderid, which never gets a changeseq.
		// list2 therefore also holds 6 entries, and the full listing must have exactly 12.
		String _folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "-5",
				FileRelayUtil.createTestFolderName());
		folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), _folderid,
				FileRelayUtil.createTestFolderName());
		
		ArrayList<Syncfolder> list2 = prepareSyncfolder(folderid);
		ResultBeanList<Syncfolder> result = FileRelayApi
				.folderGetallchangeseq(getTokenPack());

		Assert.assertEquals(result.getStatus(), 0);

		List<Syncfolder> list = result.getResultList();
		Assert.assertEquals(list.size(), list1.size() + list2.size());

		// Expected values from both chains; the folder ids are distinct, so putAll overwrites
		// nothing.
		HashMap<String, String> map = toMap(list1);
		map.putAll(toMap(list2));

		String changeseq = null;
		for (Syncfolder folder : list) {
			changeseq = map.get(folder.getFolderid());
			Assert.assertNotNull(changeseq);
			Assert.assertEquals(folder.getChangeseq(), changeseq,
					folder.getFolderid());
		}

		// A new folder gets its own changeseq after the first listing. The second listing must
		// still have the old size and the old values, because the earlier answer is expected until
		// the cache wait.
		folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), _folderid,
				FileRelayUtil.createTestFolderName());

		FileRelayApi.folderSetChangeseq(getTokenPack(), folderid);

		ResultBeanList<Syncfolder> _result = FileRelayApi
				.folderGetallchangeseq(getTokenPack());
		List<Syncfolder> afterList = _result.getResultList();
		Assert.assertEquals(afterList.size(), list.size());

		HashMap<String, String> _map = toMap(list);

		for (Syncfolder folder : afterList) {
			changeseq = _map.get(folder.getFolderid());
			Assert.assertNotNull(changeseq);
			Assert.assertEquals(folder.getChangeseq(), changeseq);
		}
		// The listing fetched after the wait is kept in _result and checked only after the
		// subfolder step below, so it reflects the state before that subfolder existed.
		ChangeSeqUtility.waitCache();

		_result = FileRelayApi.folderGetallchangeseq(getTokenPack());
		// With the flag false, creating a child under folderid must not change the returned value,
		// so _seq must equal seq.
		String seq = FileRelayApi.folderGetChangeseq(getTokenPack(), folderid,
				false);

		FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				folderid, FileRelayUtil.createTestFolderName());
		String _seq = FileRelayApi.folderGetChangeseq(getTokenPack(), folderid,
				false);
		Assert.assertEquals(_seq, seq);

		// The folder added before the wait is now expected in the post-wait listing, with the
		// value read just after the wait, giving list.size() + 1 entries.
		_map.put(folderid, seq);
		afterList = _result.getResultList();
		Assert.assertEquals(afterList.size(), list.size() + 1);

		for (Syncfolder folder : afterList) {
			changeseq = _map.get(folder.getFolderid());
			Assert.assertNotNull(changeseq);
			Assert.assertEquals(folder.getChangeseq(), changeseq);
		}

		// The two-argument overload is then compared with the cached value; which relation between
		// them is accepted is decided by ChangeSeqUtility.checknextChangeSeq.
		seq = FileRelayApi.folderGetChangeseq(getTokenPack(), folderid);
		ChangeSeqUtility.checknextChangeSeq(_seq, seq);
	}

	/**
	 * Snapshots one folder's changeseq (flag true) and the full listing. It then calls
	 * deletBeforeAccount and deletAfterAccount for the account and inserts through insertafter.
	 * The relisting and the flag-false value must both still equal the snapshot.
	 */
	@Test(description = "")
	public void check_cache_first() throws APIException, IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "-5",
				FileRelayUtil.createTestFolderName());

		FileRelayApi.folderSetChangeseq(getTokenPack(), folderid);
		String seq = FileRelayApi.folderGetChangeseq(getTokenPack(), folderid,
				true);
		
		ResultBeanList<Syncfolder> result = FileRelayApi
				.folderGetallchangeseq(getTokenPack());
	
		GetChangeseqUtil.deletBeforeAccount(getServicegatewayUrl(), account1);
		GetChangeseqUtil.deletAfterAccount(getServicegatewayUrl(), account1);
		GetChangeseqUtil.insertafter(getServicegatewayUrl(), account1, 50000L);

		ResultBeanList<Syncfolder> _result = FileRelayApi
				.folderGetallchangeseq(getTokenPack());
		Assert.assertEquals(_result.getResultList().size(), result
				.getResultList().size());

		HashMap<String, String> _map = toMap(result.getResultList());
		String changeseq = null;

		for (Syncfolder folder : _result.getResultList()) {
			changeseq = _map.get(folder.getFolderid());
			Assert.assertNotNull(changeseq);
			Assert.assertEquals(folder.getChangeseq(), changeseq);
		}

		String _seq = FileRelayApi.folderGetChangeseq(getTokenPack(), folderid,
				false);
		Assert.assertEquals(_seq, seq);
	}

	/**
	 * Same steps as check_cache_first, except that both insertafter and insertBefore run before
	 * the relisting.
	 */
	@Test(description = "")
	public void check_cache_mid() throws APIException, IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "-5",
				FileRelayUtil.createTestFolderName());

		FileRelayApi.folderSetChangeseq(getTokenPack(), folderid);
		String seq = FileRelayApi.folderGetChangeseq(getTokenPack(), folderid,
				true);
		ResultBeanList<Syncfolder> result = FileRelayApi
				.folderGetallchangeseq(getTokenPack());
	
		GetChangeseqUtil.deletBeforeAccount(getServicegatewayUrl(), account1);
		GetChangeseqUtil.deletAfterAccount(getServicegatewayUrl(), account1);
		GetChangeseqUtil.insertafter(getServicegatewayUrl(), account1, 50000L);
		GetChangeseqUtil.insertBefore(getServicegatewayUrl(), account1, 10000L);

		ResultBeanList<Syncfolder> _result = FileRelayApi
				.folderGetallchangeseq(getTokenPack());
		Assert.assertEquals(_result.getResultList().size(), result
				.getResultList().size());

		HashMap<String, String> _map = toMap(result.getResultList());
		String changeseq = null;

		for (Syncfolder folder : _result.getResultList()) {
			changeseq = _map.get(folder.getFolderid());
			Assert.assertNotNull(changeseq);
			Assert.assertEquals(folder.getChangeseq(), changeseq);
		}

		String _seq = FileRelayApi.folderGetChangeseq(getTokenPack(), folderid,
				false);
		Assert.assertEquals(_seq, seq);
	}

	/**
	 * Variant that waits for the cache right after setting the changeseq, so the snapshot is taken
	 * after the wait; only insertBefore runs before the relisting.
	 */
	@Test(description = "")
	public void check_cache_last() throws APIException, IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "-5",
				FileRelayUtil.createTestFolderName());

		FileRelayApi.folderSetChangeseq(getTokenPack(), folderid);
		String seq = FileRelayApi.folderGetChangeseq(getTokenPack(), folderid,
				true);
		ChangeSeqUtility.waitCache();

		ResultBeanList<Syncfolder> result = FileRelayApi
				.folderGetallchangeseq(getTokenPack());
		
		GetChangeseqUtil.deletBeforeAccount(getServicegatewayUrl(), account1);
		GetChangeseqUtil.deletAfterAccount(getServicegatewayUrl(), account1);
		GetChangeseqUtil.insertBefore(getServicegatewayUrl(), account1, 30000L);
	
		ResultBeanList<Syncfolder> _result = FileRelayApi
				.folderGetallchangeseq(getTokenPack());
		Assert.assertEquals(_result.getResultList().size(), result
				.getResultList().size());

		HashMap<String, String> _map = toMap(result.getResultList());
		String changeseq = null;

		for (Syncfolder folder : _result.getResultList()) {
			changeseq = _map.get(folder.getFolderid());
			Assert.assertNotNull(changeseq);
			Assert.assertEquals(folder.getChangeseq(), changeseq);
		}

		String _seq = FileRelayApi.folderGetChangeseq(getTokenPack(), folderid,
				false);
		Assert.assertEquals(_seq, seq);
	}

	/**
	 * Works on the neighbouring account numbers and waits twice for the cache. It then expects no
	 * result list at all, and after insertafter is given 5, exactly five entries.
	 */
	@Test(description = "")
	public void check_cache_checkdb() throws APIException, IOException {
		GetChangeseqUtil.deletBeforeAccount(getServicegatewayUrl(), account1 + 1L);
		ChangeSeqUtility.waitCache();
		ChangeSeqUtility.waitCache();

		ResultBeanList<Syncfolder> result = FileRelayApi
				.folderGetallchangeseq(getTokenPack());
		Assert.assertTrue(result.getResultList() == null);

		GetChangeseqUtil.insertafter(getServicegatewayUrl(), account1 - 1L, 5L);

		ResultBeanList<Syncfolder> _result = FileRelayApi
				.folderGetallchangeseq(getTokenPack());
		Assert.assertEquals(_result.getResultList().size(), 5);
	}

	// - utility ---------------------------------------------------------
	public HashMap<String, String> toMap(List<Syncfolder> list)
			throws APIException, IOException {
		// Delegates to a fresh Test_FolderGetallchangeseq after initial(this); that helper only
		// reads the list, so a repeated folder id keeps the last value.
		Test_FolderGetallchangeseq factory = new Test_FolderGetallchangeseq();
		factory.initial(this);
		
		return factory.toMap(list);
	}

	private ArrayList<Syncfolder> prepareSyncfolder(String folderid)
			throws APIException, IOException {
		// Delegates to a fresh Test_FolderGetallchangeseq after initial(this); the chain it builds
		// uses the token pack of the helper instance.
		Test_FolderGetallchangeseq factory = new Test_FolderGetallchangeseq();
		factory.initial(this);
		
		return factory.prepareSyncfolder(folderid);
	}
}
