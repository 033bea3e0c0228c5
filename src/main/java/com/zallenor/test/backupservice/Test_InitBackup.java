/*
 * Runs TestNG tests against the file relay InitBackup API and checks what the backup root holds
 * afterwards. The factory method builds test instances from CommonFileRelayProvider, and every
 * test reads that instance's token pack and computer sequence. Most tests follow the same order:
 * clear the backups for this computer name, get the next sequence suffix, set display, computerseq
 * and createnew on the request, send it through an HTTP client chosen by the token pack's
 * inforelay, then assert the status and entry info. Some tests first create backups through
 * BackupServiceApi or BackupServiceUtility. One test changes a new account's backup-PC quota
 * through both the service gateway and the database.
 */
package com.zallenor.test.backupservice;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.RegisterBean;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.BackupServiceApi;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.util.BackupServiceUtility;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

/**
 * @Feature : Backup\BackupService\InitBackup
 */
@TestDescription(testname = "InitBackup")
@TestCaseType(name = "initbackup", service = "backup", testdatatype = TestDataType.TestUser)
public class Test_InitBackup extends AFileRelayTestFactory implements
		TestConstantCollection {
	private static final long serialVersionUID = -478122388406083667L;

	@Factory
	public Object[] factory() {
		// The provider receives the test case type from this class's @TestCaseType annotation and
		// the concrete class to instantiate; provideData returns the instances that carry each
		// data set's token pack and computer sequence.
		return new CommonFileRelayProvider<Test_InitBackup>(
				TestDataUtil.getTestCaseType(this), Test_InitBackup.class, true)
				.provideData();
	}

	/**
	 * 呼叫此方法新增一個備份電腦資料夾
	 * 
	 * @throws APIException
	 * @throws IOException
	 */
	@Test(description = "initBackup")
	public void initBackup_createnew_1() throws APIException, IOException {
		// 用自己所在電腦名稱
		String computername = FileRelayUtil.getComputername();
		// 清空自己this.getTokenPack(), 下的, 首層電腦名稱以及電腦代號
		BackupServiceUtility.clearBackUp(this.getTokenPack(), this
				.getTokenPack().getUserid(), computername,
				this.getComputerseq());
		// 取得電腦名稱的流水序號
		String seq = BackupServiceUtility.getNextseq(this.getTokenPack(),
				this.getTokenPack().getUserid());
		// 取得要進行的api，此為filerelay的InitBackup api
		Api api = SystemEnviroment.getApi("filerelay.InitBackup");
		// 設定servicegateway
		api.initialRequest(this);
		// 設定要輸入的參數，會對app server發出一個api data請求
		api.getRequest().keepOneValueat("display", computername + seq);
		// The computer sequence gets the same suffix as display, so a computer name "HOST" and seq
		// "_2" give display "HOST_2" and computerseq equal to this instance's sequence plus "_2".
		api.getRequest().keepOneValueat("computerseq",
				this.getComputerseq() + seq);
		// createnew "1" is the value under test here; the sibling tests send "0" and "w" with the
		// same setup.
		api.getRequest().keepOneValueat("createnew", "1");
		// http client
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(this.getTokenPack().getInforelay(), api);
		// 送出request
		service.process(api);
		// 檢查是否回應0狀態
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		// 由回應得到的id得到entryinfo
		Entryinfo info = FileRelayApi.getEntryinfo(this.getTokenPack(), this
				.getTokenPack().getUserid(), true, api.getReponse()
				.getStringat("id"), true);
		// 測試entryinfo是否有問題
		// 檢查parent是否是-3
		Assert.assertEquals(info.getParent(), "-3");
		// 檢查isbackup是否是1
		Assert.assertEquals(info.getIsbackup(), 1);
		// 檢查isfolder是否是1
		Assert.assertEquals(info.getIsfolder(), 1);
		// 對備份台folderBrowse
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(this
				.getTokenPack(), this.getTokenPack().getUserid(),
				"system.backup.root", null, null);
		// 檢查files是否是null
		Assert.assertNull(folderBrowse.getFiles());
		// 檢查folders是否不是null
		Assert.assertNotNull(folderBrowse.getFolders());
		// 檢查folders資料夾是否是1個
		Assert.assertEquals(folderBrowse.getFolders().size(), 1);
		// 檢查folderbrowse的內容是否和回應的內容相同
		FolderBase folder = folderBrowse.getFolders().get(0);
		// Because the backup root was cleared first and the browse returned exactly one folder,
		// that folder has to be the one whose id InitBackup just returned.
		Assert.assertEquals(folder.getId(), api.getReponse().getStringat("id"));
		// 檢查備份台的folder是否都相同
		Assert.assertEquals(folder.getIsbackup(), "1");
		// FolderBase reports these flags as strings ("1"/"0"), while Entryinfo above reports
		// isbackup and isfolder as ints, so the expected literals differ in type.
		Assert.assertEquals(folder.getIsowner(), "1");
		Assert.assertEquals(folder.getIspublic(), "0");
		Assert.assertEquals(folder.getIssharing(), "0");
	}

	/**
	 * 呼叫此方法，本身後台沒有相同資料夾
	 * 
	 * @throws APIException
	 * @throws IOException
	 */
	@Test(description = "initBackup")
	public void initBackup_createnew_0() throws APIException, IOException {
		// Same setup as the createnew=1 test. Here the root was cleared, so no folder matches, and
		// the test checks that createnew "0" still succeeds and yields an entry whose parent is
		// "-3".
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(this.getTokenPack(), this
				.getTokenPack().getUserid(), computername,
				this.getComputerseq());
		String seq = BackupServiceUtility.getNextseq(this.getTokenPack(),
				this.getTokenPack().getUserid());

		Api api = SystemEnviroment.getApi("filerelay.InitBackup");

		api.initialRequest(this);
		api.getRequest().keepOneValueat("display", computername + seq);
		api.getRequest().keepOneValueat("computerseq",
				this.getComputerseq() + seq);
		// Only this value differs from initBackup_createnew_1, and only the parent of the returned
		// entry is checked.
		api.getRequest().keepOneValueat("createnew", "0");
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(this.getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Entryinfo info = FileRelayApi.getEntryinfo(this.getTokenPack(), this
				.getTokenPack().getUserid(), true, api.getReponse()
				.getStringat("id"), true);
		// 檢查parent是否是-3
		Assert.assertEquals("-3", info.getParent());

	}

	/**
	 * 呼叫此方法，本身備份權台，已有相同電腦資料夾，需得到備份資料夾
	 * 
	 * @throws APIException
	 * @throws IOException
	 */
	@Test(description = "initBackup")
	public void initBackup_has_samename_at_backup_folder() throws APIException,
			IOException {
		// Builds a folder under the new backup folder whose name looks like a backup computer
		// name, then checks that a later InitBackup for that name still returns an entry whose
		// parent is "-3".
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(this.getTokenPack(), this
				.getTokenPack().getUserid(), computername,
				this.getComputerseq());
		String seq = BackupServiceUtility.getNextseq(this.getTokenPack(),
				this.getTokenPack().getUserid());

		Api api = SystemEnviroment.getApi("filerelay.InitBackup");

		api.initialRequest(this);
		api.getRequest().keepOneValueat("display", computername + seq);
		api.getRequest().keepOneValueat("computerseq",
				this.getComputerseq() + seq);
		api.getRequest().keepOneValueat("createnew", "0");
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(this.getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		Entryinfo info = FileRelayApi.getEntryinfo(this.getTokenPack(), this
				.getTokenPack().getUserid(), true, api.getReponse()
				.getStringat("id"), true);
		// 檢查parent是否是-3
		Assert.assertEquals("-3", info.getParent());

		// A second sequence is fetched after the first backup exists, so this suffix is expected
		// to differ from seq and gives a display name not yet used at the root.
		String _seq = BackupServiceUtility.getNextseq(this.getTokenPack(),
				this.getTokenPack().getUserid());
		// The child goes inside the backup folder just returned (its id is the parent argument)
		// and is named computername + _seq. The computerseq passed is the first backup's,
		// computerseq + seq, which the server may check for operations inside that backup.
		FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack()
				.getUserid(), api.getReponse().getStringat("id"),
				computername + _seq, false, false, this.getComputerseq() + seq);
		// A fresh Api object is fetched so no parameters from the first request remain; the
		// service client is then rebuilt for it.
		api = SystemEnviroment.getApi("filerelay.InitBackup");

		api.initialRequest(this);
		// Same name as the child folder made above, but sent as a top-level backup with its own
		// computerseq built from _seq.
		api.getRequest().keepOneValueat("display", computername + _seq);
		api.getRequest().keepOneValueat("computerseq",
				this.getComputerseq() + _seq);
		api.getRequest().keepOneValueat("createnew", "0");
		service = HttpClientServiceManager.getHttpClienlet(this
				.getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		// The check is that the name matching a nested folder still gives an entry whose parent is
		// "-3" rather than resolving to that nested folder.
		info = FileRelayApi.getEntryinfo(this.getTokenPack(), this.getTokenPack()
				.getUserid(), true, api.getReponse().getStringat("id"), true);
		// 檢查parent是否是-3
		Assert.assertEquals("-3", info.getParent());
	}

	/**
	 * createnew=w
	 * 
	 * @throws APIException
	 * @throws IOException
	 */
	@Test(description = "initBackup")
	public void initBackup_createnew_w() throws APIException, IOException {
		// 用自己所在電腦名稱
		String computername = FileRelayUtil.getComputername();
		// 清空自己this.getTokenPack(), 下的, 首層電腦名稱以及電腦代號
		BackupServiceUtility.clearBackUp(this.getTokenPack(), this
				.getTokenPack().getUserid(), computername,
				this.getComputerseq());
		// 取得電腦名稱的流水序號
		String seq = BackupServiceUtility.getNextseq(this.getTokenPack(),
				this.getTokenPack().getUserid());
		// 取得要進行的api，此為filerelay的InitBackup api
		Api api = SystemEnviroment.getApi("filerelay.InitBackup");
		// 設定servicegateway
		api.initialRequest(this);
		// 設定要輸入的參數，會對app server發出一個api data請求
		api.getRequest().keepOneValueat("display", computername + seq);
		api.getRequest().keepOneValueat("computerseq",
				this.getComputerseq() + seq);
		// createnew "w" is sent in place of "0" or "1"; only a status of 0 and a parent of "-3"
		// are asserted.
		api.getRequest().keepOneValueat("createnew", "w");
		// http client
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(this.getTokenPack().getInforelay(), api);
		// 送出request
		service.process(api);
		// 檢查是否回應0狀態
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		// 由回應得到的id得到entryinfo
		Entryinfo info = FileRelayApi.getEntryinfo(this.getTokenPack(), this
				.getTokenPack().getUserid(), true, api.getReponse()
				.getStringat("id"), true);
		// 測試entryinfo是否有問題
		// 檢查parent是否是-3
		Assert.assertEquals("-3", info.getParent());

	}

	/**
	 * 呼叫此方法，本身備份權台，已有相同電腦資料夾，備份資料夾名稱相同
	 * 
	 * @throws APIException
	 * @throws IOException
	 */
	@Test(description = "initBackup")
	public void initBackup_with_samename_createnew_1() throws APIException,
			IOException {
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(this.getTokenPack(), this
				.getTokenPack().getUserid(), computername,
				this.getComputerseq());
		String seq = BackupServiceUtility.getNextseq(this.getTokenPack(),
				this.getTokenPack().getUserid());

		// Seeds a backup with this display name and computerseq + seq before the InitBackup call
		// under test. The return value, the folder id, is not needed here.
		BackupServiceApi.initialBackup(this.getTokenPack(),
				this.getTokenPack().getUserid(), computername + seq,
				this.getComputerseq() + seq, true, false);
		Api api = SystemEnviroment.getApi("filerelay.InitBackup");

		api.initialRequest(this);
		api.getRequest().keepOneValueat("display", computername + seq);
		// The same display name is paired with a different computerseq (own sequence + "123"), so
		// the name clashes while the computer identity does not.
		api.getRequest().keepOneValueat("computerseq",
				this.getComputerseq() + "123");
		api.getRequest().keepOneValueat("createnew", "1");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(this
				.getTokenPack().getInforelay(), api);
		service.process(api);
		// With createnew "1" and an existing backup of the same name under another computerseq,
		// the test expects status 214 instead of a new folder.
		Assert.assertEquals(api.getReponse().getStatus(), 214,
				api.getStatusCodeMessage());
	}

	/**
	 * 呼叫此方法，本身備份權台，已有相同電腦資料夾，備份資料夾名稱大小寫不同
	 * 
	 * @throws APIException
	 * @throws IOException
	 */
	@Test(description = "initBackup")
	public void initBackup_with_samenameUpperCase_createnew_1()
			throws APIException, IOException {
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(this.getTokenPack(), this
				.getTokenPack().getUserid(), computername,
				this.getComputerseq());
		String seq = BackupServiceUtility.getNextseq(this.getTokenPack(),
				this.getTokenPack().getUserid());

		BackupServiceApi.initialBackup(this.getTokenPack(),
				this.getTokenPack().getUserid(), computername + seq,
				this.getComputerseq() + seq, true, false);
		Api api = SystemEnviroment.getApi("filerelay.InitBackup");

		api.initialRequest(this);
		// Only the letter case of the computer-name part differs from the seeded backup, for
		// example "host_2" against "HOST_2". Expecting the same 214 as the exact-name test means
		// the name match is treated as case-insensitive.
		api.getRequest().keepOneValueat("display",
				computername.toUpperCase() + seq);
		api.getRequest().keepOneValueat("computerseq",
				this.getComputerseq() + "123");
		api.getRequest().keepOneValueat("createnew", "1");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(this
				.getTokenPack().getInforelay(), api);
		service.process(api);
		// Same expected status as initBackup_with_samename_createnew_1, since both requests clash
		// on name with createnew "1".
		Assert.assertEquals(api.getReponse().getStatus(), 214,
				api.getStatusCodeMessage());
	}

	/**
	 * 呼叫此方法，本身備份權台，已有相同電腦資料夾，備份資料夾名稱大小寫不同
	 * 
	 * @throws APIException
	 * @throws IOException
	 */
	@Test(description = "initBackup")
	public void initBackup_with_samenameUpperCase_createnew_0()
			throws APIException, IOException {
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(this.getTokenPack(), this
				.getTokenPack().getUserid(), computername,
				this.getComputerseq());
		String seq = BackupServiceUtility.getNextseq(this.getTokenPack(),
				this.getTokenPack().getUserid());

		// The id of the seeded backup is kept so the test can check that InitBackup returns that
		// same folder.
		String id = BackupServiceApi.initialBackup(this.getTokenPack(), this
				.getTokenPack().getUserid(), computername + seq,
				this.getComputerseq() + seq, true, false);
		Api api = SystemEnviroment.getApi("filerelay.InitBackup");

		api.initialRequest(this);
		api.getRequest().keepOneValueat("display",
				computername.toUpperCase() + seq);
		api.getRequest().keepOneValueat("computerseq",
				this.getComputerseq() + "123");
		api.getRequest().keepOneValueat("createnew", "0");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(this
				.getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		// With createnew "0", an upper-cased name under a new computerseq is expected to resolve
		// to the existing folder, not make a new one.
		Assert.assertEquals(api.getReponse().getStringat("id"), id);
	}

	/**
	 * 呼叫此方法，本身備份權台，已有相同電腦資料夾，名稱與電腦代號皆相同
	 * 
	 * @throws APIException
	 * @throws IOException
	 */
	@Test(description = "initBackup")
	public void initBackup_with_samename_samecomputerseq_createnew_0()
			throws APIException, IOException {
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(this.getTokenPack(), this
				.getTokenPack().getUserid(), computername,
				this.getComputerseq());
		String seq = BackupServiceUtility.getNextseq(this.getTokenPack(),
				this.getTokenPack().getUserid());

		// The seeded backup and the request below share both display and computerseq.
		BackupServiceApi.initialBackup(this.getTokenPack(), this
				.getTokenPack().getUserid(), computername + seq,
				this.getComputerseq() + seq, true, false);
		Api api = SystemEnviroment.getApi("filerelay.InitBackup");

		api.initialRequest(this);
		api.getRequest().keepOneValueat("display", computername + seq);
		api.getRequest().keepOneValueat("computerseq",
				this.getComputerseq() + seq);
		api.getRequest().keepOneValueat("createnew", "0");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(this
				.getTokenPack().getInforelay(), api);
		service.process(api);
		// An exact repeat of an existing backup's name and computerseq with createnew "0" is
		// expected to return status 999, not the existing folder.
		Assert.assertEquals(api.getReponse().getStatus(), 999,
				api.getStatusCodeMessage());
	}

	/**
	 * Checks that createnew "0" with a matching name but a new computerseq returns the existing
	 * folder, then checks that the folder can be used under the new computerseq.
	 */
	@Test(description = "initBackup")
	public void initBackup_with_createnew_0() throws APIException, IOException {
		// 用自己所在電腦名稱
		String computername = FileRelayUtil.getComputername();
		// 清空自己this.getTokenPack(), 下的, 首層電腦名稱以及電腦代號
		BackupServiceUtility.clearBackUp(this.getTokenPack(), this
				.getTokenPack().getUserid(), computername,
				this.getComputerseq());
		// 取得電腦名稱的流水序號
		String seq = BackupServiceUtility.getNextseq(this.getTokenPack(),
				this.getTokenPack().getUserid());

		// Keeps the seeded folder's id for the equality check and as the parent for the follow-up
		// calls.
		String folderid = BackupServiceApi.initialBackup(this.getTokenPack(),
				this.getTokenPack().getUserid(), computername + seq,
				this.getComputerseq() + seq, true, false);

		// 取得要進行的api，此為filerelay的InitBackup api
		Api api = SystemEnviroment.getApi("filerelay.InitBackup");
		// 設定servicegateway
		api.initialRequest(this);
		// Kept in a variable because the InitBackup request and every follow-up call below must
		// use the same new computerseq.
		String seqnew = this.getComputerseq() + "123";
		// 設定要輸入的參數，會對app server發出一個api data請求
		api.getRequest().keepOneValueat("display", computername + seq);
		api.getRequest().keepOneValueat("computerseq", seqnew);
		api.getRequest().keepOneValueat("createnew", "0");
		// http client
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(this.getTokenPack().getInforelay(), api);
		// 送出request
		service.process(api);
		// 檢查是否回應0狀態
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		// The returned id must equal the seeded folder's id, which shows the existing folder was
		// reused rather than a new one created.
		Assert.assertEquals(api.getReponse().getStringat("id"), folderid,
				api.getStatusCodeMessage());

		// 由回應得到的id得到entryinfo
		Entryinfo info = FileRelayApi.getEntryinfo(this.getTokenPack(), this
				.getTokenPack().getUserid(), true, api.getReponse()
				.getStringat("id"), true);
		// 測試entryinfo是否有問題
		// 檢查parent是否是-3
		Assert.assertEquals("-3", info.getParent());
		// Each follow-up call passes seqnew, not the computerseq the folder was created with, so
		// the calls succeed only if the folder now accepts the sequence sent in the InitBackup
		// request.
		FileRelayApi.folderCreate(this.getTokenPack(), this.getTokenPack()
				.getUserid(), folderid, FileRelayUtil.createTestFileName(),
				false, false, seqnew);
		InputStream inputStream = new RandomByteGenerateInputStream(0L);
		// Uploads into the reused folder under seqnew and keeps the new file's id so the same file
		// can be removed next.
		String fileid_1 = FileRelayApi.fileUpload(this.getTokenPack(), folderid,
				FileRelayUtil.createTestBackupFileName(), inputStream, seqnew);
		FileRelayApi.fileRemove(this.getTokenPack(), this.getTokenPack().getUserid(),
				fileid_1, true, seqnew);
		// The file is removed before its folder, and both removals pass seqnew like the create and
		// upload calls.
		FileRelayApi.folderRemove(this.getTokenPack(), folderid, true, seqnew);
	}

	/**
	 * 測試初始化測試前多備份一個TestPackage 備份電腦數是3
	 * 
	 * @throws APIException
	 * @throws IOException
	 */
	@Test(description = "initBackupOver3")
	public void initBackupOver3() throws APIException, IOException {
		// 用自己所在電腦名稱
		String computername = FileRelayUtil.getComputername();
		// 清空自己this.getTokenPack(), 下的, 首層電腦名稱以及電腦代號
		BackupServiceUtility.clearBackUp(this.getTokenPack(), this
				.getTokenPack().getUserid(), computername,
				this.getComputerseq());
		// 本test case 備份電腦數量為3
		BackupServiceUtility.createBackUp(this.getTokenPack(), this
				.getTokenPack().getUserid(), computername,
				this.getComputerseq(), 3);

		// 固定的電腦名稱序號
		String seq = "_4";
		// 取得要進行的api，此為filerelay的InitBackup api
		Api api = SystemEnviroment.getApi("filerelay.InitBackup");
		// 設定servicegateway
		api.initialRequest(this);

		// 設定要輸入的參數，會對app server發出一個api data請求
		api.getRequest().keepOneValueat("display", computername + seq);
		api.getRequest().keepOneValueat("computerseq",
				this.getComputerseq() + seq);
		api.getRequest().keepOneValueat("createnew", "1");
		// Unlike the earlier InitBackup requests, this one also names the backup root as the
		// target folder. With three backups made just above, a fourth with suffix "_4" is expected
		// to return status 241.
		api.getRequest().keepOneValueat("folder", "system.backup.root");
		// http client
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(this.getTokenPack().getInforelay(), api);
		// 送出request
		service.process(api);
		// 應回傳241
		Assert.assertEquals(api.getReponse().getStatus(), 241,
				api.getStatusCodeMessage());

	}

	/**
	 * 將指定account的備份電腦數量上限修改成1
	 */
	private void updatemacbackup(String account, String servicegatewayUrl) {
		// Both are declared outside the try so the finally block can close whatever was opened,
		// even if the connection or statement failed partway.
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			// The connection is chosen by the test environment and the service gateway URL, so the
			// update reaches the database behind the account's own gateway.
			conn = DataBaseUtils
					.getConnectionFromDriverManagerForSite_2(
							TestSystemEnviroment.getTestDataFactory().getEnv(),
							servicegatewayUrl);

			StringBuilder sql = new StringBuilder();
			// The account is bound as a parameter below, not joined into the text, so its value
			// cannot change the statement. The new limit of 1 is fixed in the SQL.
			sql.append("update UserServiceQuota set MaxBackupPC =1 ");
			sql.append("from UserServiceQuota ");
			sql.append(" where Account = ?");
			stmt = conn.prepareStatement(sql.toString());
			stmt.setString(1, account);

			// The affected row count is ignored, so a missing account updates nothing and the
			// method still returns normally.
			stmt.executeUpdate();
		} catch (Throwable e) {
			// Every failure, including connection errors, is printed and swallowed, so the calling
			// test goes on and fails later on its own assertions.
			e.printStackTrace();
		} finally {
			try {
				// close can itself throw SQLException, and that is also printed, not passed to the
				// caller.
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 測試初始化測試前多備份一個TestPackage 備份電腦數是1(private content server)
	 * 
	 * @throws APIException
	 * @throws IOException
	 */
	@Test(description = "initBackupOver3")
	public void initBackupOver_1_private() throws APIException, IOException {
		// servicegateway,信箱
		String mail = TestSystemEnviroment.getTestDataFactory().getSettingValue(
				"testemail");

		// Registers a new account for the configured test email, so the quota change below affects
		// only that account and not this instance's token pack.
		RegisterBean bean = ServicePortalApi.getRegisterBean(mail);
		ServicePortalApi.register(this.getServiceportalUrl(), bean, null,
				null);
		// Asks the service portal for the new account's service gateway URL, which the quota
		// calls, the database update and the token request below all use.
		String sg = ServicePortalApi.requestServiceGateway(this
				.getServiceportalUrl(), bean.getUserid(), bean.getHashpwd(),
				null);
		// 只備份1台電腦
		TestUserInfo userInfo = ServiceGateWayApi.getAccountInfo(sg, bean
				.getUserid());
		// The lowered limit is set on the package info, then sent to the gateway with
		// updatePackage; updatemacbackup writes the same limit of 1 straight to the database.
		userInfo.getPackageinfo().setMaxbackuppc(1);

		ServiceGateWayApi.updatePackage(sg, userInfo, userInfo
				.getPackageinfo());

		this.updatemacbackup(userInfo.getAccountstr(), sg);

		// 用自己所在電腦名稱
		String computername = FileRelayUtil.getComputername();
		// 本test case 備份電腦數量為1
		Token token = ServiceGateWayApi.requsetToken(sg,
				bean.getUserid(), bean.getHashpwd());
		// Uses a token for the new account to create one backup, which reaches the limit of 1 set
		// above.
		BackupServiceUtility.createBackUp(token, bean.getUserid(),
				computername, this.getComputerseq(), 1);

		// 固定的電腦名稱序號
		String seq = "_4";
		// 取得要進行的api，此為filerelay的InitBackup api
		Api api = SystemEnviroment.getApi("filerelay.InitBackup");
		// 設定servicegateway
		api.initialRequest(token);
		// initialRequest runs twice on the same Api, once with the new account's token and once
		// with its registration bean, before any parameters are set.
		api.initialRequest(bean);

		// 設定要輸入的參數，會對app server發出一個api data請求
		api.getRequest().keepOneValueat("display", computername + seq);
		api.getRequest().keepOneValueat("computerseq",
				this.getComputerseq() + seq);
		api.getRequest().keepOneValueat("createnew", "1");
		api.getRequest().keepOneValueat("folder", "system.backup.root");
		// http client
		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(this.getTokenPack().getInforelay(), api);
		// 送出request
		service.process(api);
		// 應回傳241
		Assert.assertEquals(api.getReponse().getStatus(), 241,
				api.getStatusCodeMessage());

	}

	/**
	 * 此為與api無關的測試
	 * 
	 * @feature Backup\FileRelay\BrowseBackupRoot
	 * @throws APIException
	 * @throws IOException
	 */
	@Test(description = "browseBackup")
	public void browseBackup() throws APIException, IOException {
		// 用自己所在電腦名稱
		String computername = FileRelayUtil.getComputername();
		// Clears the backups for this computer so the root browse below starts from a known state.
		BackupServiceUtility.clearBackUp(this.getTokenPack(), this.getTokenPack().getUserid(),
				computername, this.getComputerseq());

		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(
				this.getTokenPack(), this.getTokenPack().getUserid(),
				"system.backup.root", null, null);
		// An empty backup root is expected to come back as a null folder list, not an empty list.
		Assert.assertNull(folderBrowse.getFolders());
	}

	/**
	 * 此為測試用例工具，刪除所有根目錄下的資料夾
	 * 
	 * @throws APIException
	 * @throws IOException
	 */
	@Test(description = "initBackupOver3")
	public void removebackupfolder() throws APIException, IOException {
		// 用自己所在電腦名稱
		String computername = FileRelayUtil.getComputername();
		// 清空自己this.getTokenPack(), 下的, 首層電腦名稱以及電腦代號
		BackupServiceUtility.clearBackUp(this.getTokenPack(), this
				.getTokenPack().getUserid(), computername,
				this.getComputerseq());
		// 設定BackupFolder 數目為1
		BackupServiceUtility.createBackUp(this.getTokenPack(), this.getTokenPack()
				.getUserid(), computername, this.getComputerseq(), 1);
		// This browse variant differs from folderBrowse by name in how it handles entries marked
		// as originally deleted; the tests below use plain folderBrowse.
		FolderBrowse folderBrowse = FileRelayApi
				.folderBrowse_without_isorigdeleted(this.getTokenPack(), this
						.getTokenPack().getUserid(),
						"system.backup.root");
		// The null check must come first, because an empty root gives a null folder list (see
		// browseBackup) and calling size on it would throw.
		if (folderBrowse.getFolders() != null
				&& folderBrowse.getFolders().size() > 0) {
			for (FolderBase folder : folderBrowse.getFolders()) {
				// Each folder is removed with a null computerseq, in contrast to the "error" and
				// "" values tested below.
				FileRelayApi.folderRemove(this.getTokenPack(), folder.getId(),
						true, null);
			}
		}
	}

	/**
	 * 此為測試用例工具，刪除所有根目錄下的資料夾, 參數為錯誤的參數
	 * 
	 * @feature FileRelay\BackupFolder\FolderRemove
	 * @throws APIException
	 * @throws IOException
	 */
	@Test(description = "removebackupfolder_witherrorseq")
	public void removebackupfolder_witherrorseq() throws APIException,
			IOException {
		// 用自己所在電腦名稱
		String computername = FileRelayUtil.getComputername();
		// 清空自己this.getTokenPack(), 下的, 首層電腦名稱以及電腦代號
		BackupServiceUtility.clearBackUp(this.getTokenPack(), this
				.getTokenPack().getUserid(), computername,
				this.getComputerseq());
		// 設定BackupFolder 數目為1
		BackupServiceUtility.createBackUp(this.getTokenPack(), this.getTokenPack()
				.getUserid(), computername, this.getComputerseq(), 1);
		// After clearing and creating exactly one backup, the root is expected to list exactly one
		// folder; any other count goes to the failing else branch.
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(this
				.getTokenPack(), this.getTokenPack().getUserid(),
				"system.backup.root");
		if (folderBrowse.getFolders() != null
				&& folderBrowse.getFolders().size() == 1) {
			for (FolderBase folder : folderBrowse.getFolders()) {
				Api api = SystemEnviroment
						.getApi("filerelay.FolderRemove");
				api.initialRequest(this.getTokenPack());
				api.getRequest().keepOneValueat("id", folder.getId());
				// A computerseq that matches no backup computer is sent on purpose, and status 200
				// is expected below.
				api.getRequest().keepOneValueat("computerseq", "error");
				HttpClientService service = HttpClientServiceManager
						.getHttpClienlet(this.getTokenPack().getInforelay(),
								api);
				service.process(api);
				// The scrip from the response is saved into the shared token pack before the
				// assertion, so it is stored even when the status check fails.
				this.getTokenPack().setScrip(
						api.getReponse().getStringat("scrip"));
				// The folder is expected to stay, with status 200, because the computerseq does
				// not match.
				Assert.assertEquals(api.getReponse().getStatus(), 200,
						api.getStatusCodeMessage());
			}

		} else {
			// Fails the test when the setup did not leave exactly one folder at the root, since
			// the removal under test cannot run otherwise.
			Assert.assertTrue(false);
		}
	}

	/**
	 * 此為測試用例工具，刪除所有根目錄下的資料夾, 參數為空的computerseq
	 * 
	 * @feature FileRelay\BackupFolder\FolderRemove
	 * @throws APIException
	 * @throws IOException
	 */
	@Test(description = "initBackupOver3")
	public void removebackupfolder_withemptyseq() throws APIException,
			IOException {
		// 用自己所在電腦名稱
		String computername = FileRelayUtil.getComputername();
		// 清空自己this.getTokenPack(), 下的, 首層電腦名稱以及電腦代號
		BackupServiceUtility.clearBackUp(this.getTokenPack(), this
				.getTokenPack().getUserid(), computername,
				this.getComputerseq());
		// 設定BackupFolder 數目為1
		BackupServiceUtility.createBackUp(this.getTokenPack(), this.getTokenPack()
				.getUserid(), computername, this.getComputerseq(), 1);
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(this
				.getTokenPack(), this.getTokenPack().getUserid(),
				"system.backup.root");
		if (folderBrowse.getFolders() != null
				&& folderBrowse.getFolders().size() == 1) {
			for (FolderBase folder : folderBrowse.getFolders()) {
				Api api = SystemEnviroment
						.getApi("filerelay.FolderRemove");
				api.initialRequest(this.getTokenPack());
				api.getRequest().keepOneValueat("id", folder.getId());
				// Unlike the "error" case, an empty computerseq is expected to be accepted, and
				// the removal returns status 0.
				api.getRequest().keepOneValueat("computerseq", "");
				HttpClientService service = HttpClientServiceManager
						.getHttpClienlet(this.getTokenPack().getInforelay(),
								api);
				service.process(api);
				this.getTokenPack().setScrip(
						api.getReponse().getStringat("scrip"));
				// Status 0 here, against 200 for the "error" sequence, shows the server treats an
				// empty computerseq differently from a wrong one.
				Assert.assertEquals(api.getReponse().getStatus(), 0,
						api.getStatusCodeMessage());
			}

		} else {
			// Same guard as in removebackupfolder_witherrorseq: any folder count other than one
			// fails the test.
			Assert.assertTrue(false);
		}

	}

	/**
	 * 
	 * @feature FileRelay\BacksetFile\FileRelayInitBackup
	 * @throws APIException
	 * @throws IOException
	 */
	@Test(description = "initBackupwithSpecialChar")
	public void initBackupwithSpecialChar() throws APIException, IOException {
		String computername = FileRelayUtil.getComputername();
		BackupServiceUtility.clearBackUp(this.getTokenPack(), this
				.getTokenPack().getUserid(), computername,
				this.getComputerseq());
		// Declared outside the loop, but each pass gets a fresh Api, so no parameters carry over
		// between entries.
		Api api = null;
		String seq = "_1";
		// Each entry of Illegal_String is sent as both display name and computerseq with the fixed
		// suffix "_1", and each is expected to be accepted with status 0.
		for (String temp : Illegal_String) {
			api = SystemEnviroment.getApi("filerelay.InitBackup");

			api.initialRequest(this);
			// The same entry plus "_1" is used for both fields, so name and computer sequence
			// always match within one request.
			api.getRequest().keepOneValueat("display", temp + seq);
			api.getRequest().keepOneValueat("computerseq", temp + seq);
			api.getRequest().keepOneValueat("createnew", "1");
			api.getRequest().keepOneValueat("folder", "system.backup.root");
			HttpClientService service = HttpClientServiceManager.getHttpClienlet(this
					.getTokenPack().getInforelay(), api);
			service.process(api);
			// The first entry not accepted stops the loop, and any entries after it are not tried.
			Assert.assertEquals(api.getReponse().getStatus(), 0,
					api.getStatusCodeMessage());
			// Calls clearBackUp with the entry itself, without the "_1" suffix, as both the
			// computer name and the computerseq, for this account's user id, after each request.
			BackupServiceUtility.clearBackUp(this.getTokenPack(), this
				 .getTokenPack().getUserid(), temp,temp);
		}
	}

}
