package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BackUpRootFolder;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FileDiffTrunkTable;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload_Result;
import com.zallenor.qed.bean.RecyledLocations;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.client.http.XOmniParameter;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.io.SHA1CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.IOUtility;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.util.BackupServiceUtility;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.db.FileDiffTrunkTableUtil;
import com.zallenor.test.util.db.RecycledLocationsUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.test.webrelay.base.Test_Resumebinaryupload_Base;
import com.zallenor.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "binaryupload")
@TestCaseType(name = "directupload", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_Binaryupload extends Test_Resumebinaryupload_Base {

	@Test(description = "")
	public void binaryupload_reuse_fileid_RecyledLocations() throws APIException, IOException, NoSuchAlgorithmException {
		int size = 4096;
		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size);
		Initbinaryupload initbean = getDefaultInitbinaryupload_at_root();
		// The encoded attributes give the uploaded file fixed timestamps and a locale flag; the
		// same initbean, with these attributes, is reused for the later overwrites.
		initbean.setEncodeAt("<creationtime>1208172782</creationtime><lastaccesstime>1208172786</lastaccesstime><lastwritetime>1208172789</lastwritetime><x-restrictlocale>true</x-restrictlocale>");
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), initbean, is, Buffer_Size, true);
		String fileid = finishbinaryupload.getFileid();
		// The csid on the user file row is reset after each upload before the stored location is
		// read, so every upload is checked from the same starting state.
		UserEntryUtil.resetUserFileTablecsid(null, getServicegatewayUrl(), fileid);

		ArrayList<String> list = UserEntryUtil.getlocation(null, getServicegatewayUrl(), fileid);
		Assert.assertNotNull(list);
		// The location comes back as two parts, and later steps use both parts to look up recycled
		// locations and trunk rows.
		Assert.assertEquals(list.size(), 2);
		ArrayList<RecyledLocations> recyledLocations = RecycledLocationsUtil.getRecyledLocations(null, getServicegatewayUrl(),
				list.get(0), list.get(1));
		Assert.assertNotNull(recyledLocations);
		Assert.assertEquals(recyledLocations.size(), 0);

		// Clearing the transaction id and setting the file id makes the next upload a new version
		// of the same file, not a resumed transfer.
		initbean.setTx(null);
		initbean.setFi(fileid);
		is = new RandomByteGenerateInputStream(size);

		Finishbinaryupload _finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), initbean, is, Buffer_Size, true);
		Assert.assertEquals(_finishbinaryupload.getFileid(), fileid);

		UserEntryUtil.resetUserFileTablecsid(null, getServicegatewayUrl(), fileid);

		// Once a new version is written, nothing may still point at the first version's location
		// pair.
		ArrayList<String> locations = UserEntryUtil.getlocation(null, getServicegatewayUrl(), list.get(0), list.get(1));
		Assert.assertNotNull(locations);
		Assert.assertEquals(locations.size(), 0);

		ArrayList<String> list2 = UserEntryUtil.getlocation(null, getServicegatewayUrl(), fileid);
		Assert.assertNotNull(list2);
		Assert.assertEquals(list2.size(), 2);
		ArrayList<RecyledLocations> recyledLocations2 = RecycledLocationsUtil.getRecyledLocations(null, getServicegatewayUrl(),
				list.get(0), list.get(1));
		Assert.assertNotNull(recyledLocations2);
		Assert.assertEquals(recyledLocations2.size(), 0);

		ArrayList<FileDiffTrunkTable> list_current = FileDiffTrunkTableUtil.getFileDiffTrunkTable(null,
				getServicegatewayUrl(), finishbinaryupload.getFileid());
		Assert.assertNotNull(list_current);
		// After one overwrite there is one trunk row, and it holds the location of the first
		// version.
		Assert.assertEquals(list_current.size(), 1);
		Assert.assertEquals(list.get(0), list_current.get(0).getTrunkfolderpath1());
		Assert.assertEquals(list.get(1), list_current.get(0).getTrunkfolderpath2());

		is = new RandomByteGenerateInputStream(size);
		// The transaction id is cleared again so that the third upload also starts a fresh
		// transaction on the same file id.
		initbean.setTx(null);
		_finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is,
				Buffer_Size, true);
		Assert.assertEquals(_finishbinaryupload.getFileid(), fileid);

		UserEntryUtil.resetUserFileTablecsid(null, getServicegatewayUrl(), fileid);
		ArrayList<String> list3 = UserEntryUtil.getlocation(null, getServicegatewayUrl(), fileid);
		Assert.assertNotNull(list3);
		Assert.assertEquals(list3.size(), 2);

		ArrayList<RecyledLocations> recyledLocations3 = RecycledLocationsUtil.getRecyledLocations(null, getServicegatewayUrl(),
				list2.get(0), list2.get(1));
		Assert.assertNotNull(recyledLocations3);
		Assert.assertEquals(recyledLocations3.size(), 0);
		locations = UserEntryUtil.getlocation(null, getServicegatewayUrl(), list2.get(0), list2.get(1));
		Assert.assertNotNull(locations);
		Assert.assertEquals(locations.size(), 0);
		list_current = FileDiffTrunkTableUtil.getFileDiffTrunkTable(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
		Assert.assertNotNull(list_current);
		// Each overwrite adds one trunk row in upload order: row 0 holds the first location and
		// row 1 the second.
		Assert.assertEquals(list_current.size(), 2);
		Assert.assertEquals(list.get(0), list_current.get(0).getTrunkfolderpath1());
		Assert.assertEquals(list.get(1), list_current.get(0).getTrunkfolderpath2());
		Assert.assertEquals(list2.get(0), list_current.get(1).getTrunkfolderpath1());
		Assert.assertEquals(list2.get(1), list_current.get(1).getTrunkfolderpath2());
	}

	@Test(description = "")
	public void binaryupload_resume() throws APIException, IOException {
		// bos collects every byte sent in this transaction, in order, as the expected content for
		// the final download check.
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		int size = 400;
		int add = 0;
		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();

		RandomByteGenerateInputStream is = new RandomByteGenerateInputStream(size, true);
		Initbinaryupload_Result _result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), bean);
		ResultBean resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), _result.getTransid(), is, this.Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		// Only what the server accepted should be compared later, so the bytes the stream actually
		// produced are copied from its keep buffer into bos, and not regenerated.
		ByteArrayInputStream bis = new ByteArrayInputStream(is.getKeep().toByteArray());
		IOUtility.copyIO(bis, this.Buffer_Size, new OutputStream[]{bos});
		IOUtils.closeQuitely(bis);

		// Calling initbinaryupload again with the existing transaction id resumes that transaction
		// instead of starting a new one; the server answers with the same id and the offset it has
		// stored so far.
		bean.setTx(_result.getTransid());
		Initbinaryupload_Result result_firt = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), bean);
		Assert.assertEquals(result_firt.getStatus(), 0);
		Assert.assertEquals(_result.getTransid(), result_firt.getTransid());

		// After one resume of 400 bytes the stored offset must equal that count, and no checksum
		// is reported yet.
		Assert.assertEquals(result_firt.getOffset(), size);
		Assert.assertEquals(result_firt.getLatestchecksum(), null);

		// The second piece is 40960 bytes, so the expected offset becomes 400 + 40960 = 41360,
		// counted across both resume calls.
		add = 40960;
		size += add;
		is = new RandomByteGenerateInputStream(add, true);
		resultBean = WebRelayApi.webrelay_resumebinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				_result.getTransid(), is, this.Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);
		bis = new ByteArrayInputStream(is.getKeep().toByteArray());
		IOUtility.copyIO(bis, this.Buffer_Size, new OutputStream[]{bos});
		IOUtils.closeQuitely(bis);

		Initbinaryupload_Result result_second = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		Assert.assertEquals(result_second.getStatus(), 0);
		Assert.assertEquals(_result.getTransid(), result_second.getTransid());
		// The offset is cumulative over every resumebinaryupload call on the same transaction, not
		// the size of the last piece.
		Assert.assertEquals(result_second.getOffset(), size);
		Assert.assertEquals(result_second.getLatestchecksum(), null);

		Finishbinaryupload finishbinaryupload = new Finishbinaryupload();
		finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				_result.getTransid(), null);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		WebStorageBean _bean = WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack().getWebrelay(), getTokenPack()
				.getToken(), finishbinaryupload.getFileid(), os);
		Assert.assertEquals(_bean.getStatus(), 200);
		// The downloaded file must match, byte for byte, the two kept pieces joined in upload
		// order.
		IOUtils.closeQuitely(bos);
		IOUtility.checkBytesSame(bos.toByteArray(), os.toByteArray());
	}

	@Test(description = "")
	public void binaryupload_at_normal_folder() throws APIException, IOException, NoSuchAlgorithmException {

		boolean infectedfile = false;
		String foldername = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
		// The file name contains "=", so the test also covers a name that must survive the base64
		// name field.
		String name = FileRelayUtil.createTestFolderName() + "=" + "1.txt";
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		int size = 4096;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);
	}

	@Test(description = "")
	public void binaryupload_encrypt_folder_en() throws APIException, IOException, NoSuchAlgorithmException {
		boolean infectedfile = false;
		String foldername = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		initbean.setEn("1");
		int size = 4096;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);

		// A second upload with the same name and folder and with en set is expected to add a
		// second entry rather than replace the first, as the folder browse below confirms.
		initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		initbean.setEn("1");
		is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is,
				Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		Entryinfo info = FileRelayApi.getEntryinfo(getTokenPack(), getTokenPack().getUserid(), false,
				finishbinaryupload.getFileid(), false);

		// A parent id of "0" is translated to the user's root folder id, because findFile needs
		// the real folder id.
		String findroot = info.getParent().equals("0") ? getTokenPack().getRootfolderid() : info.getParent();
		FileBase file = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), findroot,
				finishbinaryupload.getFileid());
		Assert.assertEquals(file.getSize(), size);
		Assert.assertEquals(file.getIsinfected(), infectedfile ? "1" : "0");
		Assert.assertEquals(info.getRealdisplay(), name);
		Assert.assertEquals(file.getIsbackup(), "0");
		Assert.assertEquals(file.getIsowner(), "1");
		Assert.assertEquals(file.getIsorigdeleted(), "0");

		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(), root);
		Assert.assertNotNull(folderBrowse);
		Assert.assertTrue(folderBrowse.getFolders() == null);
		Assert.assertNotNull(folderBrowse.getFiles());
		// Both uploads are listed as separate files that share the same display name and size.
		Assert.assertEquals(folderBrowse.getFiles().size(), 2);
		FileBase fileBase1 = (FileBase) folderBrowse.getFiles().get(0);
		FileBase fileBase2 = (FileBase) folderBrowse.getFiles().get(1);
		Assert.assertEquals(fileBase1.getRealdisplay(), fileBase2.getRealdisplay());
		Assert.assertEquals(fileBase1.getSize(), fileBase2.getSize());
	}

	@Test(description = "")
	public void binaryupload_at_nomalfodler_sync_folder() throws APIException, IOException, NoSuchAlgorithmException {

		boolean infectedfile = false;
		int size = 16;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "-5",
				FileRelayUtil.createTestFolderName());
		// The change sequence is set on the folder first, so that the value read next is the
		// starting point for the increment check.
		FileRelayApi.folderSetChangeseq(getTokenPack(), root);
		String changeseq_old = FileRelayApi.folderGetChangeseq(getTokenPack(), root);
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		// Setting sc to the folder id makes the upload count as a change to that folder, which
		// must raise its change sequence by exactly one.
		initbean.setSc(root);
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);
		String changeseq_new = FileRelayApi.folderGetChangeseq(getTokenPack(), root);
		Assert.assertTrue(!changeseq_old.equals(changeseq_new));
		// The change sequence is parsed as an int, so it must stay a decimal number that fits in
		// an int.
		Assert.assertEquals(String.valueOf(Integer.parseInt(changeseq_old) + 1), changeseq_new);
	}

	@Test(description = "only entry move, acync tree size updated rootFolderId")
	public void upload_check_RootFolder() throws APIException, IOException {
		// The same checks run under two root ids; every file below a root must record that root
		// id, however deep it sits.
		check_root_id("0");
		check_root_id("-7");
	}

	@Test(description = "")
	public void upload_check_RootFolder_backup() throws APIException, IOException {

		BackupServiceUtility.clearBackUp(getTokenPack(), getTokenPack().getUserid(), FileRelayUtil.getComputername(),
				getTokenPack().getUserid());
		// Three backup folders are created and the third one is used as the upload target.
		BackUpRootFolder backUpRootFolder = (BackUpRootFolder) BackupServiceUtility.createBackUp(getTokenPack(), getTokenPack()
				.getUserid(), FileRelayUtil.getComputername(), getTokenPack().getUserid(), 3).get(2);

		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(backUpRootFolder.getId());
		String name = FileRelayUtil.createTestFileName();
		initbean.setNatoBase64(name);
		// With bk set the file is a backup entry, and its recorded root folder id must be "-3"
		// rather than the parent's id.
		initbean.setBk("1");
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, new RandomByteGenerateInputStream(123L), Buffer_Size);
		String fileid = finishbinaryupload.getFileid();
		String rootid = UserEntryUtil.getUserFileTableRootFolderId(null, getServicegatewayUrl(), fileid);
		Assert.assertEquals(rootid, "-3");
	}

	/**
	 * Uploads at the root, in a subfolder, as a zero-length file, and as a same-named file, and
	 * checks that each row records the given root id.
	 */
	private void check_root_id(String root) throws APIException, IOException {
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, new RandomByteGenerateInputStream(123L), Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		String fileid = finishbinaryupload.getFileid();
		String rootid = UserEntryUtil.getUserFileTableRootFolderId(null, getServicegatewayUrl(), fileid);
		Assert.assertEquals(rootid, root);

		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
				FileRelayUtil.createTestFolderName());
		initbean = new Initbinaryupload();
		initbean.setPa(folderid);
		initbean.setNatoBase64(name);
		finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean,
				new RandomByteGenerateInputStream(123L), Buffer_Size);
		fileid = finishbinaryupload.getFileid();
		rootid = UserEntryUtil.getUserFileTableRootFolderId(null, getServicegatewayUrl(), fileid);
		Assert.assertEquals(rootid, root);

		folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), root,
				FileRelayUtil.createTestFolderName());
		// This overload sends a zero-length stream with an 8192-byte buffer, so the root id must
		// also be set for empty files.
		finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), folderid,
				FileRelayUtil.createTestFileName(), new RandomByteGenerateInputStream(0L), 8192);
		rootid = UserEntryUtil.getUserFileTableRootFolderId(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
		Assert.assertEquals(rootid, root);

		initbean = new Initbinaryupload();
		initbean.setPa(folderid);
		initbean.setNatoBase64(name);
		finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean,
				new RandomByteGenerateInputStream(123L), Buffer_Size);
		fileid = finishbinaryupload.getFileid();
		// Pending tree-size and quota updates are processed before the check, so the root id must
		// still hold after they run.
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		rootid = UserEntryUtil.getUserFileTableRootFolderId(null, getServicegatewayUrl(), fileid);
		Assert.assertEquals(rootid, root);

		finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), root,
				FileRelayUtil.createTestFileName(), new RandomByteGenerateInputStream(0L), 8192);
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();
		rootid = UserEntryUtil.getUserFileTableRootFolderId(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
		Assert.assertEquals(rootid, root);
	}

	@Test(description = "")
	public void binaryupload_at_nomalfodler_dis_XOmniParameter() throws APIException, IOException, NoSuchAlgorithmException {

		String foldername = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		int size = 4096;

		// The shared system X-Omni parameter object is changed here, so later calls that read it
		// will see the new sid and manufacturer values.
		XOmniParameter xOmniParameter = SystemEnviroment.getXOmniParameter();
		xOmniParameter.setSid("123456");
		xOmniParameter.setClientVersion(null);
		xOmniParameter.setEEE_MANU("binaryupload_xOmniParameter");

		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		// The first upload's result is not checked; it only sends a request with the first sid
		// before the sid changes.
		WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, new RandomByteGenerateInputStream(123L), Buffer_Size, false, false, "binaryupload", true,
				xOmniParameter);

		// A new sid and a new file name make the second upload a different client session creating
		// a different file, and only this upload's status is checked.
		xOmniParameter.setSid("7654321");
		initbean.setNatoBase64(FileRelayUtil.createTestFileName());
		Finishbinaryupload finishbinaryupload1 = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, is, Buffer_Size, false, false, "binaryupload_dis", true, xOmniParameter);

		Assert.assertEquals(finishbinaryupload1.getStatus(), 0);
	}

	private long Onembsize = 1024L * 1024L;
}
