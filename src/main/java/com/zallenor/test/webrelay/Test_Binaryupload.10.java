package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ChecksumTable;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.bean.Initbinaryupload_Result;
import com.zallenor.qed.bean.RecyledLocations;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.io.SHA512CheckSumOutputStream;
import com.zallenor.qed.io.SHA512CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.IOUtility;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.util.ThreadUtil;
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
import java.util.Vector;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "binaryupload")
@TestCaseType(name = "directupload", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_Binaryupload extends Test_Resumebinaryupload_Base
{
	@Test(description = "")
	public void binaryupload_Dedupe_multithread() throws Exception
	{
		// 8192 bytes are generated once; every upload in this test must send these exact bytes so
		// that all of them share one checksum row.
		RandomByteGenerateInputStream ris = new RandomByteGenerateInputStream(8192L);
		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		// The same random bytes go to both streams at once, so checkSum always matches the bytes
		// kept in the array that every later upload sends.
		IOUtility.copyIO(ris, 8192, new OutputStream[] { os, bos });
		final byte[] bytes = bos.toByteArray();

		// 這邊是要給uploadfile_Dedupe function用的.
		final String root = "-5";
		final String checkSum = os.getCheckSum();
		final long size = bytes.length;
		// 這邊是要給uploadfile_Dedupe function用的.

		String name = FileRelayUtil.createRandomChinese(0);

		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa("-5");
		initbean.setNatoBase64(name);
		initbean.setFs(String.valueOf(size));

		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, new ByteArrayInputStream(bytes), Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		Assert.assertNotNull(finishbinaryupload.getFileid());

		// Vector is used because all ten threads add to this list at once; a plain ArrayList could
		// lose entries under concurrent add.
		final Vector<String> fileids = new Vector<String>();
		int count = 5;
		// upload the same file 10 times in multithread, over two api flows.
		for (int i = 0; i < count; i++)
		{
			new Thread()
			{
				public void run()
				{
					try
					{
						fileids.add(uploadfile_Dedupe(root, checkSum, bytes));
					}
					catch (APIException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}.start();
		}

		for (int i = 0; i < count; i++)
		{
			new Thread()
			{
				public void run()
				{
					Initbinaryupload _initbean = new Initbinaryupload();
					_initbean.setPa("-5");
					_initbean.setNatoBase64(Thread.currentThread().getId()
							+ FileRelayUtil.createTestFileName());
					// Sending the checksum together with the size lets init finish the upload from
					// the existing content, so the returned fileid comes without any bytes being
					// sent.
					_initbean.setSg(checkSum);
					_initbean.setFs(String.valueOf(size));
					try
					{
						Initbinaryupload_Result result = WebRelayApi
								.webrelay_initbinaryupload(getTokenPack()
										.getWebrelay(), getTokenPack()
										.getToken(), _initbean, false, null,
										null);
						fileids.add(result.getFileid());
					}
					catch (APIException e)
					{
						e.printStackTrace();
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}.start();
		}

		// 最多等20秒.
		int check = 20;
		// Threads swallow APIException and IOException, so a failed upload never adds an id; the
		// loop then runs out its 20 one-second checks and the later count assertion fails instead
		// of this wait.
		while (fileids.size() < count * 2 && check > 0)
		{
			ThreadUtil.sleep_one_sec();
			check--;
		}
		// 往後再等一秒.
		ThreadUtil.sleep_one_sec();

		ArrayList<ChecksumTable> list = UserEntryUtil
				.getChecksumTable_by_Checksum_count_biggerthan_1(null,
						getServicegatewayUrl(), checkSum);
		Assert.assertEquals(list.size(), 1);

		for (ChecksumTable checksum : list)
		{
			// The row counts every upload of this content: the first upload plus count uploads
			// from each of the two thread groups, so with count 5 the expected value is "11";
			// changing count or adding a thread group changes it.
			Assert.assertEquals(checksum.getCount(), String.valueOf(count * 2
					+ 1));
			Assert.assertEquals(checksum.getIsinfected(), "0");

			for (String fileid : fileids)
				checkChecksumTable_UserFileTable(
						checksum,
						UserEntryUtil.getUserFileTable(null,
								getServicegatewayUrl(), fileid));
		}
	}

	private String uploadfile_Dedupe(String root, String checkSum, byte[] bytes)
			throws APIException, IOException
	{
		String _name = Thread.currentThread().getId()
				+ FileRelayUtil.createTestFileName();

		Initbinaryupload _initbean = new Initbinaryupload();
		_initbean.setPa(root);
		_initbean.setNatoBase64(_name);
		_initbean.setSg(checkSum);

		Initbinaryupload_Result result = WebRelayApi
				.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), _initbean, false, null, null);
		// With only the checksum and no size sent, init is expected to return no fileid; the
		// dedupe hit is only taken on the later full upload.
		Assert.assertNull(result.getFileid());

		// 把name換掉.
		_initbean.setNatoBase64(Thread.currentThread().getId()
				+ FileRelayUtil.createRandomChinese(0));
		Finishbinaryupload _finishbinaryupload = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				_initbean, new ByteArrayInputStream(bytes), Buffer_Size);

		return _finishbinaryupload.getFileid();
	}

	@Test(description = "")
	public void binaryupload_Dedupe_reusefileid() throws APIException,
			IOException, NoSuchAlgorithmException
	{
		int size = 1024 * 4;
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
				true, size);

		Initbinaryupload initbean = getDefaultInitbinaryupload_at_root();
		String org_root = initbean.getPa();
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, is, Buffer_Size, true);

		String org_sg = is.getCheckSum();
		// fi links later uploads in this test to the same file id so they update the file instead
		// of creating another.
		initbean.setFi(finishbinaryupload.getFileid());

		FileBase fileBase = UserEntryUtil.getUserFileTable(null,
				getServicegatewayUrl(), finishbinaryupload.getFileid());
		ArrayList<ChecksumTable> list = UserEntryUtil
				.getChecksumTable_by_Checksum_count_biggerthan_1(null,
						getServicegatewayUrl(), org_sg);
		Assert.assertEquals(list.size(), 1);

		ChecksumTable checksumTable = list.get(0);
		Assert.assertEquals(checksumTable.getCsid(), fileBase.getCsid());
		Assert.assertEquals(checksumTable.getLocation1(),
				fileBase.getLocation1());
		Assert.assertEquals(checksumTable.getLocation2(),
				fileBase.getLocation2());
		Assert.assertEquals(checksumTable.getCount(), "1");

		// tx is cleared so a later init on this bean starts a new transaction rather than resuming
		// the finished one.
		initbean.setTx(null);

		// find file 看能否找到
		FileBase file = FileRelayApi.findFile(getTokenPack(),
				getTokenPack().getUserid(), org_root,
				finishbinaryupload.getFileid());
		Assert.assertNotNull(file);

		// 起始資料已經建立.
		// 接下來要同一各path的檔案做更新的動作.
		String name = FileRelayUtil.createTestFileName();

		initbean.setPa(org_root);
		initbean.setNatoBase64(name);
		initbean.setFi(finishbinaryupload.getFileid());

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		int _size = 400;

		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		bean.setPa(org_root);
		bean.setNatoBase64(name);
		bean.setFi(finishbinaryupload.getFileid());
		// These attribute values are read back from findFile at the end, to show an update through
		// an existing fileid also stores the new attributes.
		bean.setAt("<creationtime>2208172782</creationtime>"
				+ "<lastaccesstime>2208172786</lastaccesstime>"
				+ "<lastwritetime>2208172789</lastwritetime>"
				+ "<x-restrictlocale>false</x-restrictlocale>");

		RandomByteGenerateInputStream _is = new RandomByteGenerateInputStream(
				_size, true);

		Initbinaryupload_Result _result = WebRelayApi
				.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), bean);

		ResultBean resultBean = WebRelayApi
				.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), _result.getTransid(), _is,
						Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);

		ByteArrayInputStream bis = new ByteArrayInputStream(_is.getKeep()
				.toByteArray());
		IOUtility.copyIO(bis, Buffer_Size, new OutputStream[] { bos });

		IOUtils.closeQuitely(bis);

		Finishbinaryupload _finishbinaryupload = new Finishbinaryupload();
		_finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				_result.getTransid(), _result.getLatestchecksum());
		Assert.assertEquals(_finishbinaryupload.getStatus(), 0);
		// Because fi is set, finishing the upload must update the existing file and return its id
		// rather than creating a new one.
		Assert.assertEquals(_finishbinaryupload.getFileid(),
				finishbinaryupload.getFileid());

		FileBase fileBase1 = UserEntryUtil.getUserFileTable(null,
				getServicegatewayUrl(), _finishbinaryupload.getFileid());
		Assert.assertNotNull(fileBase1.getCsid());
		// Updating the file with new content gives it a new checksum row and storage locations, so
		// none of them may equal those of the first version.
		Assert.assertTrue(!fileBase.getCsid().equals(fileBase1.getCsid()));
		Assert.assertTrue(!fileBase.getLocation1().equals(
				fileBase1.getLocation1()));
		Assert.assertTrue(!fileBase.getLocation2().equals(
				fileBase1.getLocation2()));

		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebStorageBean _bean = WebRelayApi.webrelay_directdownload_OutputStream(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				finishbinaryupload.getFileid(), os);
		Assert.assertEquals(_bean.getStatus(), 200);

		ArrayList<ChecksumTable> _list_new = UserEntryUtil
				.getChecksumTable_by_Checksum_count_biggerthan_1(null,
						getServicegatewayUrl(), os.getCheckSum());
		Assert.assertEquals(_list_new.size(), 1);

		checksumTable = _list_new.get(0);
		Assert.assertEquals(checksumTable.getCsid(), fileBase1.getCsid());
		Assert.assertEquals(checksumTable.getLocation1(),
				fileBase1.getLocation1());
		Assert.assertEquals(checksumTable.getLocation2(),
				fileBase1.getLocation2());
		Assert.assertEquals(checksumTable.getCount(), "1");

		// The first content's row remains with count "1" and its locations are not recycled,
		// although the file id now points to different content.
		ArrayList<ChecksumTable> _list = UserEntryUtil
				.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
						org_sg);
		Assert.assertEquals(_list.size(), 1);

		checksumTable = _list.get(0);
		Assert.assertEquals(checksumTable.getCsid(), fileBase.getCsid());
		Assert.assertEquals(checksumTable.getLocation1(),
				fileBase.getLocation1());
		Assert.assertEquals(checksumTable.getLocation2(),
				fileBase.getLocation2());
		Assert.assertEquals(checksumTable.getCount(), "1");

		ArrayList<RecyledLocations> recyledLocations = RecycledLocationsUtil
				.getRecyledLocations(null, getServicegatewayUrl(),
						fileBase.getLocation1(), fileBase.getLocation2());
		Assert.assertNotNull(recyledLocations);
		Assert.assertEquals(recyledLocations.size(), 0);

		FileBase _file = FileRelayApi.findFile(getTokenPack(),
				getTokenPack().getUserid(), org_root,
				finishbinaryupload.getFileid());
		Assert.assertEquals(_file.getAttribute().getCreationtime(),
				"2208172782");
		Assert.assertEquals(_file.getAttribute().getLastaccesstime(),
				"2208172786");
		Assert.assertEquals(_file.getAttribute().getLastwritetime(),
				"2208172789");
	}

	@Test(description = "")
	public void binaryupload_Dedupe_reusefileid_resume()
			throws APIException, IOException, NoSuchAlgorithmException
	{
		int size = 1024 * 4;
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
				true, size);

		Initbinaryupload initbean = getDefaultInitbinaryupload_at_root();
		String org_root = initbean.getPa();
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				initbean, is, Buffer_Size, true);

		String org_sg = is.getCheckSum();
		initbean.setFi(finishbinaryupload.getFileid());

		FileBase fileBase = UserEntryUtil.getUserFileTable(null,
				getServicegatewayUrl(), finishbinaryupload.getFileid());
		ArrayList<ChecksumTable> list = UserEntryUtil
				.getChecksumTable_by_Checksum_count_biggerthan_1(null,
						getServicegatewayUrl(), org_sg);
		Assert.assertEquals(list.size(), 1);

		ChecksumTable checksumTable = list.get(0);
		Assert.assertEquals(checksumTable.getCsid(), fileBase.getCsid());
		Assert.assertEquals(checksumTable.getLocation1(),
				fileBase.getLocation1());
		Assert.assertEquals(checksumTable.getLocation2(),
				fileBase.getLocation2());
		Assert.assertEquals(checksumTable.getCount(), "1");

		initbean.setTx(null);

		// find file 看能否找到
		FileBase file = FileRelayApi.findFile(getTokenPack(),
				getTokenPack().getUserid(), org_root,
				finishbinaryupload.getFileid());
		Assert.assertNotNull(file);

		// 起始資料已經建立.

		String foldername = FileRelayUtil.createTestFolderName();
		FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(),
				"0", foldername);

		// 接下來要同一各path的檔案做更新的動作.
		String name = FileRelayUtil.createTestFileName();

		initbean.setPa(org_root);
		initbean.setNatoBase64(name);
		initbean.setFi(finishbinaryupload.getFileid());

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		int _size = 400;

		Initbinaryupload bean = getDefaultInitbinaryupload_at_root();
		bean.setPa(org_root);
		bean.setNatoBase64(name);
		bean.setFi(finishbinaryupload.getFileid());

		RandomByteGenerateInputStream _is = new RandomByteGenerateInputStream(
				_size, true);

		Initbinaryupload_Result _result = WebRelayApi
				.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), bean);
		// Setting tx makes the second init resume the same transaction; the new 400 bytes are then
		// uploaded into it before finish.
		bean.setTx(_result.getTransid());
		ResultBean resultBean = WebRelayApi
				.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), _result.getTransid(), _is,
						Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);

		ByteArrayInputStream bis = new ByteArrayInputStream(_is.getKeep()
				.toByteArray());
		IOUtility.copyIO(bis, Buffer_Size, new OutputStream[] { bos });

		IOUtils.closeQuitely(bis);

		// A new stream is needed because the first one has already been read to its end.
		_is = new RandomByteGenerateInputStream(
				_size, true);
		_result = WebRelayApi.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
				getTokenPack().getToken(), bean);
		resultBean = WebRelayApi
				.webrelay_resumebinaryupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), _result.getTransid(), _is,
						Buffer_Size);
		Assert.assertEquals(resultBean.getStatus(), 0);

		bis = new ByteArrayInputStream(_is.getKeep().toByteArray());
		Finishbinaryupload _finishbinaryupload = new Finishbinaryupload();
		_finishbinaryupload = WebRelayApi.webrelay_finishbinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				_result.getTransid(), _result.getLatestchecksum());
		Assert.assertEquals(_finishbinaryupload.getStatus(), 0);
		Assert.assertEquals(_finishbinaryupload.getFileid(),
				finishbinaryupload.getFileid());

		FileBase fileBase1 = UserEntryUtil.getUserFileTable(null,
				getServicegatewayUrl(), _finishbinaryupload.getFileid());
		// After a resumed update the file gets no checksum row, so csid is null and no row with
		// count above 1 exists for the downloaded content.
		Assert.assertNull(fileBase1.getCsid());
		Assert.assertTrue(!fileBase.getLocation1().equals(
				fileBase1.getLocation1()));
		Assert.assertTrue(!fileBase.getLocation2().equals(
				fileBase1.getLocation2()));

		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebStorageBean _bean = WebRelayApi.webrelay_directdownload_OutputStream(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				finishbinaryupload.getFileid(), os);
		Assert.assertEquals(_bean.getStatus(), 200);

		ArrayList<ChecksumTable> _list_new = UserEntryUtil
				.getChecksumTable_by_Checksum_count_biggerthan_1(null,
						getServicegatewayUrl(), os.getCheckSum());
		Assert.assertEquals(_list_new.size(), 0);

		ArrayList<ChecksumTable> _list = UserEntryUtil
				.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
						org_sg);
		Assert.assertEquals(_list.size(), 1);

		checksumTable = _list.get(0);
		Assert.assertEquals(checksumTable.getCsid(), fileBase.getCsid());
		Assert.assertEquals(checksumTable.getLocation1(),
				fileBase.getLocation1());
		Assert.assertEquals(checksumTable.getLocation2(),
				fileBase.getLocation2());
		Assert.assertEquals(checksumTable.getCount(), "1");

		ArrayList<RecyledLocations> recyledLocations = RecycledLocationsUtil
				.getRecyledLocations(null, getServicegatewayUrl(),
						fileBase.getLocation1(), fileBase.getLocation2());
		Assert.assertNotNull(recyledLocations);
		Assert.assertEquals(recyledLocations.size(), 0);
	}

	@Test(description = "")
	public void binaryupload_Dedupe_resume() throws APIException, IOException,
			NoSuchAlgorithmException
	{
		// About 4 MB is sent under a first transaction, then the resume sends only 123 other
		// bytes, so the stored content differs from what the checksum stream computed.
		int size = 1024 * 4000;
		SHA512CheckSumRandomByteGenerateInputStream is = new SHA512CheckSumRandomByteGenerateInputStream(
				true, size);

		Initbinaryupload initbean = getDefaultInitbinaryupload_at_root();
		Initbinaryupload_Result result = WebRelayApi
				.webrelay_initbinaryupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), initbean, false, null, null);
		ResultBean resultBean;
		resultBean = WebRelayApi.webrelay_resumebinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				result.getTransid(), is, 8192, false, false, -1L, null, null);
		// Setting tx makes the next init resume this transaction instead of starting a new one.
		initbean.setTx(result.getTransid());

		result = WebRelayApi.webrelay_initbinaryupload(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), initbean, false,
				null, null);

		RandomByteGenerateInputStream ris = new RandomByteGenerateInputStream(
				123L);
		resultBean = WebRelayApi.webrelay_resumebinaryupload(
				getTokenPack().getWebrelay(), getTokenPack().getToken(),
				result.getTransid(), ris, 8192, false, false, -1L, null, null);
		Assert.assertEquals(resultBean.getStatus(), 0);

		Finishbinaryupload finishbinaryupload = WebRelayApi
				.webrelay_finishbinaryupload(getTokenPack().getWebrelay(),
						getTokenPack().getToken(), result.getTransid(),
						result.getLatestchecksum(), false, null);

		FileBase fileBase = UserEntryUtil.getUserFileTable(null,
				getServicegatewayUrl(), finishbinaryupload.getFileid());
		// A resumed upload is not deduplicated: no csid is set and no checksum row exists for
		// either the generated or the downloaded content.
		Assert.assertNull(fileBase.getCsid());

		ArrayList<ChecksumTable> list = UserEntryUtil
				.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
						is.getCheckSum());
		Assert.assertEquals(list.size(), 0);

		SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
		WebRelayApi.webrelay_directdownload_OutputStream(getTokenPack()
				.getWebrelay(), getTokenPack().getToken(), finishbinaryupload
				.getFileid(), os);

		ArrayList<ChecksumTable> _list = UserEntryUtil
				.getChecksumTable_by_Checksum(null, getServicegatewayUrl(),
						os.getCheckSum());
		Assert.assertEquals(_list.size(), 0);
	}

}
