/*
 * Checks that file-relay calls still succeed with the same Token object after the service gateway
 * releases that user's token, one endpoint per test. Each test gets a token for a normal user from
 * initNormalUser, makes one call, releases the token through the gateway by user id, then makes a
 * second call of the same kind with the unchanged Token. Where a status is read it must be 0 on
 * both sides of the release; tests without assertions pass as long as neither call throws. Tests
 * that act on folders create their own with generated names, so they do not depend on one another.
 */
package com.zallenor.test.inforelay;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FilehistoryList;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.ResultBeanList;
import com.zallenor.qed.bean.Sumfoldersize;
import com.zallenor.qed.bean.Syncfolder;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.FileRelayAPICostants;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.backupservice.Test_BackupAssemblebackupfile;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;

import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * 檢查InfoRelay API在釋放token後仍可正確呼叫,以確定token快取有正確更新<BR>
 */
@TestDescription(testname = "System")
@TestCaseType(name = "filemove", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_TokenCache extends AFileRelayTestFactory implements TestConstantCollection {
	private static final long serialVersionUID = -5773101453416993497L;

	@Test
	public void check_folderCreate_token_cache() throws Exception {
		// A fresh token per test, so releasing it here does not touch the token held by the base
		// class.
		Token otherToken = initNormalUser();
		// The first call runs before the release so the server has already handled this token once
		// when it is released.
		FileRelayApi.folderCreate(otherToken, otherToken.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// Releases by user id through the gateway; the Token object itself is kept and reused
		// unchanged.
		ServiceGateWayApi.releasetoken(getServicegatewayUrl(), otherToken.getUserid());
		// A second generated name is used so this call creates a new folder under the same parent
		// id "0".
		FileRelayApi.folderCreate(otherToken, otherToken.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
	}

	@Test
	public void check_foldergetallchangeseq_token_cache() throws Exception {
		Token otherToken = initNormalUser();
		ResultBeanList<Syncfolder> result = FileRelayApi.folderGetallchangeseq(otherToken);
		Assert.assertEquals(result.getStatus(), 0);
		ServiceGateWayApi.releasetoken(getServicegatewayUrl(), otherToken.getUserid());
		// The same Token is reused after the release, and the status must still be 0.
		result = FileRelayApi.folderGetallchangeseq(otherToken);
		Assert.assertEquals(result.getStatus(), 0);
	}

	@Test
	public void check_folderGetChangeseq_token_cache() throws Exception {
		Token otherToken = initNormalUser();
		String folderidwithoutChangeseq = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		// The variable name says the folder has no change sequence, yet the assertion requires a
		// non-null string both before and after the release.
		String changeseq = FileRelayApi.folderGetChangeseq(otherToken, folderidwithoutChangeseq);
		Assert.assertTrue(!StringUtil.isNullString(changeseq), "Must be True");
		ServiceGateWayApi.releasetoken(getServicegatewayUrl(), otherToken.getUserid());
		changeseq = FileRelayApi.folderGetChangeseq(otherToken, folderidwithoutChangeseq);
		Assert.assertTrue(!StringUtil.isNullString(changeseq), "Must be True");
	}

	@Test
	public void check_folderMove_token_cache() throws Exception {
		Token otherToken = initNormalUser();
		String foldername = FileRelayUtil.createTestFolderName(getTestCaseType().name(), "_move");
		String foldername_movehome = FileRelayUtil.createTestFolderName(getTestCaseType().name(), "_move_home");
		String id = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(), "0",
				foldername);

		String foldertargetid = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(),
				"0", foldername_movehome);
		// Moves the first folder into the second before the release.
		FileRelayApi.folderMove(otherToken, id, foldertargetid);
		ServiceGateWayApi.releasetoken(getServicegatewayUrl(), otherToken.getUserid());
		// Moves the same folder back under "0", so the call after the release acts on a folder
		// that still exists.
		FileRelayApi.folderMove(otherToken, id, "0");

	}

	@Test
	public void check_folderReMove_token_cache() throws Exception {
		Token otherToken = initNormalUser();
		String foldername = FileRelayUtil.createTestFolderName(getTestCaseType().name(), "_move");
		String foldername_movehome = FileRelayUtil.createTestFolderName(getTestCaseType().name(), "_move_home");
		String id = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(), "0",
				foldername);

		String foldertargetid = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(),
				"0", foldername_movehome);
		// Each removal targets a different folder, one before and one after the release, so the
		// second call never hits an already removed folder.
		FileRelayApi.folderRemove(otherToken, id, true);
		ServiceGateWayApi.releasetoken(getServicegatewayUrl(), otherToken.getUserid());
		FileRelayApi.folderRemove(otherToken, foldertargetid, true);
	}

	@Test
	public void check_folderSetChangeseq_token_cache() throws Exception {
		Token otherToken = initNormalUser();
		String folderid = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// Both calls target the same folder; any failure after the release shows up as an
		// exception, since nothing is asserted.
		FileRelayApi.folderSetChangeseq(otherToken, folderid);
		ServiceGateWayApi.releasetoken(getServicegatewayUrl(), otherToken.getUserid());
		FileRelayApi.folderSetChangeseq(otherToken, folderid);
	}

	@Test
	public void check_foldeRename_token_cache() throws Exception {
		Token otherToken = initNormalUser();
		String foldername = FileRelayUtil.createTestFolderName(getTestCaseType().name(), "_move");
		String id = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(), "0",
				foldername);
		FileRelayApi.folderRename(otherToken, otherToken.getUserid(), id, FileRelayUtil.createTestFolderName("a"));
		ServiceGateWayApi.releasetoken(getServicegatewayUrl(), otherToken.getUserid());
		// Names built from "a" and "b" differ, so the second rename is a real change and not a
		// repeat of the first.
		FileRelayApi.folderRename(otherToken, otherToken.getUserid(), id, FileRelayUtil.createTestFolderName("b"));
	}

	@Test
	public void check_Fullpathtouch_token_cache() throws Exception {
		Token otherToken = initNormalUser();
		String foldername = FileRelayUtil.createTestFolderName(getTestCaseType().name(), "_move");
		String foldername_movehome = FileRelayUtil.createTestFolderName(getTestCaseType().name(), "_move_home");
		String id = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(), "0",
				foldername);
		String foldertargetid = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(),
				"0", foldername_movehome);

		// Touches the first folder before the release and the second after it, with the same flags
		// each time.
		FileRelayApi.fullpathtouch(otherToken, id, true, true);
		ServiceGateWayApi.releasetoken(getServicegatewayUrl(), otherToken.getUserid());
		FileRelayApi.fullpathtouch(otherToken, foldertargetid, true, true);
	}

	@Test
	public void check_Getentryinfo_token_cache() throws Exception {
		Token otherToken = initNormalUser();
		String name = FileRelayUtil.createTestFolderName();
		String folderid = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(), "0",
				name);
		Entryinfo info = FileRelayApi.getEntryinfo(otherToken, otherToken.getUserid(), true, folderid, true);
		Assert.assertEquals(info.getStatus(), 0, "Must be equals");
		ServiceGateWayApi.releasetoken(getServicegatewayUrl(), otherToken.getUserid());
		info = FileRelayApi.getEntryinfo(otherToken, otherToken.getUserid(), true, folderid, true);
		Assert.assertEquals(info.getStatus(), 0, "Must be equals");
	}

	@Test
	public void check_Getfilehistory_token_cache() throws Exception {
		Token otherToken = initNormalUser();
		// Another test class is used as a helper to upload a file; size checks and download are
		// turned off, and it is pointed at this gateway and this token before its setup runs.
		Test_BackupAssemblebackupfile assemblebackupfile = new Test_BackupAssemblebackupfile();
		assemblebackupfile.setChecksize(false);
		assemblebackupfile.setDownload(false);
		assemblebackupfile.setServicegatewayUrl(getServicegatewayUrl());
		assemblebackupfile.setTokenPack(otherToken);
		assemblebackupfile.setup();

		// The file id is read only after setup, which is where the helper produces the file whose
		// history is queried.
		String fileid = assemblebackupfile.getFileid();

		// The history lookup must return status 0 both before and after the release.
		FilehistoryList list = FileRelayApi.getfilehistory(otherToken, otherToken.getUserid(), fileid);
		Assert.assertEquals(list.getStatus(), 0);
		ServiceGateWayApi.releasetoken(getServicegatewayUrl(), otherToken.getUserid());
		list = FileRelayApi.getfilehistory(otherToken, otherToken.getUserid(), fileid);
		Assert.assertEquals(list.getStatus(), 0);
	}

	@Test
	public void check_PropFind_token_cache() throws Exception {
		Token otherToken = initNormalUser();
		// The name "aaa" and node type are passed as given, and the result is not inspected; only
		// an exception would fail this test.
		FileRelayApi.propfind(otherToken, otherToken.getUserid(), "0", "aaa",
				FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
		ServiceGateWayApi.releasetoken(getServicegatewayUrl(), otherToken.getUserid());
		FileRelayApi.propfind(otherToken, otherToken.getUserid(), "0", "aaa",
				FileRelayAPICostants.NodeType.SYSTEM_UNKNOWN);
	}

	@Test
	public void check_setentrymark_token_cache() throws Exception {
		Token otherToken = initNormalUser();
		String folderid = FileRelayApi.folderCreate(otherToken, otherToken.getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		ArrayList<String> markids = new ArrayList<String>();
		markids.add("1");
		markids.add("3");
		markids.add("5");
		markids.add("7");
		FileRelayApi.setentrymark(otherToken, true, folderid, markids, true, true);
		ServiceGateWayApi.releasetoken(getServicegatewayUrl(), otherToken.getUserid());
		// The same list gains "8" after the first call, so the second call sends five ids (1, 3,
		// 5, 7, 8) instead of four.
		markids.add("8");
		FileRelayApi.setentrymark(otherToken, true, folderid, markids, true, true);

		FolderBase base = FileRelayApi.findfolder(otherToken, otherToken.getUserid(),
				"0", folderid);
		// Reads the folder back to confirm a mark id is present after the post-release call.
		Assert.assertNotNull(base.getMarkid());
	}

	@Test
	public void check_sumfoldersize_token_cache() throws Exception {
		Token otherToken = initNormalUser();
		Sumfoldersize sumfoldersizeafter = FileRelayApi.sumfoldersize(otherToken, otherToken.getUserid(),
				"0");
		ServiceGateWayApi.releasetoken(getServicegatewayUrl(), otherToken.getUserid());
		// Nothing is written between the two size queries, so the folder count, file count and
		// size must match exactly across the release.
		Sumfoldersize _sumfoldersizeafter = FileRelayApi.sumfoldersize(otherToken, otherToken.getUserid(),
				"0");

		Assert.assertEquals(sumfoldersizeafter.getFoldercount(), _sumfoldersizeafter.getFoldercount(),
				"Must be equals");
		Assert.assertEquals(sumfoldersizeafter.getFilecount(), _sumfoldersizeafter.getFilecount(), "Must be equals");
		Assert.assertEquals(sumfoldersizeafter.getSize(), _sumfoldersizeafter.getSize(), "Must be equals");

	}
}
