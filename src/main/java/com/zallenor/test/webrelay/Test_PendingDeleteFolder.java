/*
 * Checks that webrelay refuses uploads into a folder once it has certain pending-delete rows or is
 * marked deleted in user_entry, for three upload paths: initbinaryupload, directupload, and the
 * finish step of a chunked upload. Class setup clears the account's pending-delete rows and stores
 * the account string that every test passes to PendingDeleteFolderUtil.insert, so setup must run
 * before any test. Each scenario creates a folder through FileRelayApi, changes its state through
 * the database helpers, calls webrelay and asserts status 0 for accepted or 218 for refused.
 * Scenarios inside one method run in order, and some reuse a folder whose state an earlier step
 * already changed.
 */
package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload_Result;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.util.db.PendingDeleteFolderUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

/**
 * 待刪除資料夾是不允許上傳任何檔案路<br>
 */
@TestDescription(testname = "entrybehavior")
@TestCaseType(name = "directupload", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_PendingDeleteFolder extends WebRelayStorageFactory {

	private static final long serialVersionUID = 8708759319681718030L;
	/**
	 * Account string of the test user, set in requestToken and passed to every pending-delete
	 * insert; it is null until that setup has run.
	 */
	private String accountstr;

	@Override
	@BeforeClass
	public void requestToken() throws Exception {
		// Runs the inherited base setup before the account lookup below, which reads the user id
		// from getTokenPack().
		super.requestToken_base();
		/*
		 * 清理待刪除資料夾表
		 */
		accountstr = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),
				getTokenPack().getUserid()).getAccountstr();
		// Removing this account's pending-delete rows at class start keeps rows left by earlier
		// runs from turning the expected 0 results into 218.
		PendingDeleteFolderUtil.deletePendingDeleteFolder(null, getServicegatewayUrl(),accountstr);
	}

	@Test(description = "")
	public void initbinaryupload_PendingDeleteFolder() throws APIException,
			IOException {
		/*
		 * 建立資料夾
		 */
		String foldeidrid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		/*
		 * 一般資料夾, call initbinaryupload expect result.status==0;
		 */
		Initbinaryupload bean = getDefaultInitbinaryupload(foldeidrid);
		// Baseline: before any pending-delete row exists for the new folder, initbinaryupload into
		// it must succeed.
		Initbinaryupload_Result result = WebRelayApi.webrelay_initbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);

		// Inserts a row for this folder with all five trailing flags "0"; the next call still
		// expects 0, so such a row alone does not block initbinaryupload.
		PendingDeleteFolderUtil.insert(null, getServicegatewaySSLUrl(),accountstr, foldeidrid,
				"0", "0", "0", "0", "0");
		/*
		 * call initbinaryupload expect result.status==0;
		 */
		bean = getDefaultInitbinaryupload(foldeidrid);
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		// The same folder is inserted again, now with the second flag "1"; from here on the folder
		// is expected to be refused with 218.
		PendingDeleteFolderUtil.insert(null, getServicegatewaySSLUrl(),accountstr, foldeidrid,
				"0", "1", "0", "0", "0");

		/*
		 * call initbinaryupload expect result.status==218;
		 */
		bean = getDefaultInitbinaryupload(foldeidrid);
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 218);
		/*
		 * call initbinaryupload expect result.status==218;
		 */
		foldeidrid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// A fresh folder keeps the earlier rows of the first folder out of this case; only the
		// third flag is "1" here, and the result must also be 218.
		PendingDeleteFolderUtil.insert(null, getServicegatewaySSLUrl(), accountstr, foldeidrid,
				"0", "0", "1", "0", "0");
		bean = getDefaultInitbinaryupload(foldeidrid);
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 218);

		/*
		 * 在user_entry標記deleted，並在待刪除資料夾
		 */
		foldeidrid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		PendingDeleteFolderUtil.insert(null, getServicegatewaySSLUrl(), accountstr, foldeidrid,
				"0", "0", "0", "0", "0");
		// Marking the folder deleted in user_entry on top of an all-zero pending-delete row is
		// what turns the earlier 0 result into 218 here.
		UserEntryUtil
				.update_folder_isdeleted(null, getServicegatewaySSLUrl(), foldeidrid);
		bean = getDefaultInitbinaryupload(foldeidrid);
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 218);
	}

	/**
	 * 
	 * 在一個被加入待刪除或被標記為刪除的資料夾，上傳一個檔案是被拒絕的
	 * 
	 * @throws APIException
	 * @throws IOException
	 */
	@Test(description = "")
	public void directupload_PendingDeleteFolder() throws APIException,
			IOException {
		/*
		 * 建立資料夾
		 */
		String foldeidrid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		/*
		 * 一般資料夾, call directupload expect status==0;
		 */
		WebStorageBean webStorageBean = WebRelayApi.webrelay_directupload_inputstream(getTokenPack().getWebrelay(),getTokenPack().getToken(), foldeidrid, new RandomByteGenerateInputStream(0), 0, FileRelayUtil.createTestFileName());
		// Uploads a zero-length random stream with declared size 0 and a generated file name; the
		// status comes back as text, so it is compared with String.valueOf(0), which is "0".
		Assert.assertEquals(webStorageBean.getXml_status(), String.valueOf(0));

		// Same all-zero row as in the initbinaryupload test; directupload into this folder must
		// still succeed afterwards.
		PendingDeleteFolderUtil.insert(null, getServicegatewaySSLUrl(), accountstr, foldeidrid,
				"0", "0", "0", "0", "0");
		/*
		 * call directupload expect status==0;
		 */
		webStorageBean = WebRelayApi.webrelay_directupload_inputstream(getTokenPack().getWebrelay(),getTokenPack().getToken(), foldeidrid, new RandomByteGenerateInputStream(0), 0, FileRelayUtil.createTestFileName());
		Assert.assertEquals(webStorageBean.getXml_status(), String.valueOf(0));
		
		// Second flag "1" on the same folder, so the next directupload must return "218".
		PendingDeleteFolderUtil.insert(null, getServicegatewaySSLUrl(), accountstr, foldeidrid,
				"0", "1", "0", "0", "0");

		/*
		 * call directupload expect status==218;
		 */
		webStorageBean = WebRelayApi.webrelay_directupload_inputstream(getTokenPack().getWebrelay(),getTokenPack().getToken(), foldeidrid, new RandomByteGenerateInputStream(0), 0, FileRelayUtil.createTestFileName());
		Assert.assertEquals(webStorageBean.getXml_status(), String.valueOf(218));
	
		/*
		 * call directupload expect status==218;
		 */
		foldeidrid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		// New folder with only the third flag set, which must be refused as well.
		PendingDeleteFolderUtil.insert(null, getServicegatewaySSLUrl(), accountstr, foldeidrid,
				"0", "0", "1", "0", "0");
		webStorageBean = WebRelayApi.webrelay_directupload_inputstream(getTokenPack().getWebrelay(),getTokenPack().getToken(), foldeidrid, new RandomByteGenerateInputStream(0), 0, FileRelayUtil.createTestFileName());
		Assert.assertEquals(webStorageBean.getXml_status(), String.valueOf(218));
	
		/*
		 * 在user_entry標記deleted，並在待刪除資料夾
		 */
		foldeidrid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		PendingDeleteFolderUtil.insert(null, getServicegatewaySSLUrl(), accountstr, foldeidrid,
				"0", "0", "0", "0", "0");
		// The deleted mark in user_entry combined with an all-zero row must give "218", while the
		// all-zero row alone gave "0" above.
		UserEntryUtil
				.update_folder_isdeleted(null, getServicegatewaySSLUrl(), foldeidrid);
		webStorageBean = WebRelayApi.webrelay_directupload_inputstream(getTokenPack().getWebrelay(),getTokenPack().getToken(), foldeidrid, new RandomByteGenerateInputStream(0), 0, FileRelayUtil.createTestFileName());
		Assert.assertEquals(webStorageBean.getXml_status(), String.valueOf(218));

	}

	/**
	 * @throws APIException
	 * @throws IOException
	 */
	@Test(description = "")
	public void finishbinaryupload_PendingDeleteFolder() throws APIException,
			IOException {
		// Declared once and reassigned by every scenario below, each of which follows the same
		// init, resume, finish sequence.
		Initbinaryupload bean = null;
		Initbinaryupload_Result result = null;
		ResultBean resultBean = null;
		Finishbinaryupload finishbinaryupload = null;
		/*
		 * 建立資料夾
		 */
		String foldeidrid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());

		/*
		 * case : 檔案所屬資料夾為正常狀態。finishbinaryupload()完成上傳
		 */
		bean = getDefaultInitbinaryupload(foldeidrid);
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), bean);
		// The transid and latest checksum in this init result identify the upload for the resume
		// and finish calls that follow.
		Assert.assertEquals(result.getStatus(), 0);
		// 上傳空的input stream
		resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(),
				result.getTransid(), new RandomByteGenerateInputStream(0),
				Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		// Finish takes the checksum from the init result, not from the resume result, together
		// with the same transid.
		finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				result.getTransid(), result.getLatestchecksum());
		// 0表示上傳處理完成
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);

		/*
		 * case : 上傳途中把資料夾加入待刪除表。finishbinaryupload()仍完成上傳
		 */

		bean = getDefaultInitbinaryupload(foldeidrid);
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		// 上傳空的input stream
		resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(),
				result.getTransid(), new RandomByteGenerateInputStream(0),
				Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		// The all-zero row is inserted after resume and before finish, so the folder changes state
		// in the middle of an upload; finish must still return 0.
		PendingDeleteFolderUtil.insert(null, getServicegatewaySSLUrl(), accountstr, foldeidrid,
				"0", "0", "0", "0", "0");
		finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				result.getTransid(), result.getLatestchecksum());
		// 0表示上傳處理完成
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);

		/*
		 * case : 上傳途中把資料夾加入待刪除表。此狀態不允許finishbinaryupload()繼續上傳
		 */

		bean = getDefaultInitbinaryupload(foldeidrid);
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		// 上傳空的input stream
		resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(),
				result.getTransid(), new RandomByteGenerateInputStream(0),
				Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		// This folder already carries the all-zero row from the previous case; adding a row with
		// the second flag "1" between resume and finish makes finish return 218.
		PendingDeleteFolderUtil.insert(null, getServicegatewaySSLUrl(), accountstr, foldeidrid,
				"0", "1", "0", "0", "0");
		finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				result.getTransid(), result.getLatestchecksum());
		// 218表示資料夾在待刪除狀態中，禁止上傳
		Assert.assertEquals(finishbinaryupload.getStatus(), 218);

		/*
		 * case : 新資料夾，上傳途中加入待刪除表。此狀態不允許finishbinaryupload()繼續上傳
		 */
		foldeidrid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		bean = getDefaultInitbinaryupload(foldeidrid);
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		// 上傳空的input stream
		resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(),
				result.getTransid(), new RandomByteGenerateInputStream(0),
				Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		// A new folder, so only this third-flag row applies when finish is called.
		PendingDeleteFolderUtil.insert(null, getServicegatewaySSLUrl(), accountstr, foldeidrid,
				"0", "0", "1", "0", "0");
		finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				result.getTransid(), result.getLatestchecksum());
		// 218表示資料夾在待刪除狀態中，禁止上傳
		Assert.assertEquals(finishbinaryupload.getStatus(), 218);

		/*
		 * case : 檔案所屬資料夾為正常狀態下，進行中，被丟進回收槽。 此狀態不允許finishbinaryupload()繼續上傳
		 */
		foldeidrid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName());
		bean = getDefaultInitbinaryupload(foldeidrid);
		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), bean);
		Assert.assertEquals(result.getStatus(), 0);
		// 上傳空的input stream
		resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(),
				result.getTransid(), new RandomByteGenerateInputStream(0),
				Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		// 把該資料夾丟進刪除列表
		PendingDeleteFolderUtil.insert(null, getServicegatewaySSLUrl(), accountstr, foldeidrid,
				"0", "0", "0", "0", "0");
		// 並把資料夾標記刪除
		UserEntryUtil
				.update_folder_isdeleted(null, getServicegatewaySSLUrl(), foldeidrid);
		// Both state changes happen after init and resume were accepted, so the 218 here is
		// decided at the finish call itself.
		finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				result.getTransid(), result.getLatestchecksum());
		// 218表示資料夾在待刪除狀態中，禁止上傳
		Assert.assertEquals(finishbinaryupload.getStatus(), 218);

	}
}
