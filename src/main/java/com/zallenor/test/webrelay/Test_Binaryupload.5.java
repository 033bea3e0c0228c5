package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Attribute;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.Finishbinaryupload;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.bean.Initbinaryupload;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.io.SHA1CheckSumRandomByteGenerateInputStream;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.api.io.InfectedByteGenerateInputStream;
import com.zallenor.test.util.AttributeUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.test.webrelay.base.Test_Resumebinaryupload_Base;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "binaryupload")
@TestCaseType(name = "directupload", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_Binaryupload extends Test_Resumebinaryupload_Base {
	@Test(description = "")
	public void binaryupload_at_nomalfodler() throws APIException, IOException, NoSuchAlgorithmException {
		boolean infectedfile = false;
		String foldername = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		int size = 4096;
		// The stream produces size random bytes and keeps a SHA-1 checksum, which
		// checkupload_attributes can compare.
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);
	}

	@Test(description = "")
	public void binaryupload_at_nomalfodler_name_space() throws APIException, IOException, NoSuchAlgorithmException {

		ArrayList<String> list = new ArrayList<String>();

		int size = 4096;
		boolean infectedfile = false;

		String foldername = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);

		String name = "11362554807608.file";
		list.add(name);
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		// The name is passed already encoded through setNa, unlike the setNatoBase64 calls in
		// other tests. The expected plain name is kept in name for the checks that follow.
		initbean.setNa("MTEzNjI1NTQ4MDc2MDguZmlsZQ");

		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);

		// The bean and the result are given the plain name so that checkupload_attributes compares
		// against the expected display name, not the encoded one sent with the upload.
		initbean.setNa(name);
		finishbinaryupload.setRealdisplay(name);
		FileBase fileBase = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, finishbinaryupload.getFileid());
		Assert.assertEquals(fileBase.getRealdisplay(), name);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);

		name = "健保補充保費 定存逾36萬、股利都要課_(360p).mp4";
		list.add(name);
		initbean = new Initbinaryupload();
		initbean.setPa(root);
		// This encoded value contains spaces, which the server must accept while it decodes the
		// name.
		initbean.setNa("5YGl5L+d6KOc5YWF5L+d6LK7IOWumuWtmOmAvjM26JCs44CB6IKh5Yip6YO96KaB  6KqyXygzNjBwKS5tcDQ");
		is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);

		initbean.setNa(name);
		finishbinaryupload.setRealdisplay(name);
		fileBase = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, finishbinaryupload.getFileid());
		Assert.assertEquals(fileBase.getRealdisplay(), name);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);

		FolderBrowse folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), root, false);
		// Removes every uploaded raw name found in this folder from the list. The final size check
		// at the end of the method needs every name in the list to have been matched in one of the
		// two browsed folders.
		for (FileBase file : folderBrowse.getFiles()) {
			list.remove(file.getRawfilename());
		}

		// A second folder, named foldername + "1", so that the next upload's encoded name is tried
		// in a folder that holds no earlier upload.
		root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername + 1);
		initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNa("5YGl5L+d6KOc5YWF5L+d6LK7IOWumuWtmOmAvjM26JCs44CB6IKh5Yip6YO96KaB  6KqyXygzNjBwKS5tcDQ=");
		is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);

		// name still holds the value from the previous upload, because this upload's name field
		// matches that one apart from its trailing padding.
		initbean.setNa(name);
		finishbinaryupload.setRealdisplay(name);
		fileBase = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, finishbinaryupload.getFileid());
		Assert.assertEquals(fileBase.getRealdisplay(), name);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);

		initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNa("MDQxMuWRqOacg+ethuiomC50eHQ=");
		// Here the encoded name is set before name is reassigned. The assertions below expect this
		// plain name.
		name = "0412周會筆記.txt";
		list.add(name);
		is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);

		initbean.setNa(name);
		finishbinaryupload.setRealdisplay(name);
		fileBase = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, finishbinaryupload.getFileid());
		Assert.assertEquals(fileBase.getRealdisplay(), name);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);

		folderBrowse = InfoRelayApi.browsefolder(getTokenPack(), getTokenPack().getUserid(), root, false);
		for (FileBase file : folderBrowse.getFiles()) {
			list.remove(file.getRawfilename());
		}

		// An empty list means that each expected name was listed by a folder browse.
		Assert.assertEquals(list.size(), 0);
	}

	@Test(description = "")
	public void binaryupload_at_nomalfodler_dis() throws APIException, IOException, NoSuchAlgorithmException {
		boolean infectedfile = false;
		String foldername = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		int size = 4096;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		// The same upload goes through the "binaryupload_dis" variant, with both boolean options
		// off.
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is,
				Buffer_Size, false, false, "binaryupload_dis");
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);
	}

	@Test(description = "")
	public void binaryupload_at_nomalfodler_check_attribute() throws APIException, IOException, NoSuchAlgorithmException {
		boolean infectedfile = false;
		String foldername = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		int size = 4096;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);
		FileBase base = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, finishbinaryupload.getFileid());
		// Even without an explicit attribute, the server fills in the creation, access and write
		// times.
		Assert.assertNotNull(base.getAttribute());
		Assert.assertNotNull(base.getAttribute().getCreationtime());
		Assert.assertNotNull(base.getAttribute().getLastaccesstime());
		Assert.assertNotNull(base.getAttribute().getLastwritetime());

	}

	@Test(description = "")
	public void binaryupload_infectedfile_at_root() throws APIException, IOException {
		boolean infectedfile = true;
		// The expected size comes from the generator itself, so it always matches the bytes that
		// are streamed.
		int size = InfectedByteGenerateInputStream.getcontentlen();
		// "0" is the parent id passed to folderCreate everywhere in this class, so this upload
		// goes straight into that top-level folder.
		String root = "0";
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		InfectedByteGenerateInputStream is = new InfectedByteGenerateInputStream();
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		// The upload of the infected stream still reports status 0. The flag tells
		// checkupload_attributes to expect infected-file handling.
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);
	}

	@Test(description = "")
	public void binaryupload_infectedfile_at_nomalfolder() throws APIException, IOException {
		boolean infectedfile = true;
		int size = InfectedByteGenerateInputStream.getcontentlen();
		String foldername = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		InfectedByteGenerateInputStream is = new InfectedByteGenerateInputStream();
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);
	}

	@Test(description = "")
	public void binaryupload_at_same_time() throws APIException, IOException, NoSuchAlgorithmException, InterruptedException {
		final boolean infectedfile = false;
		int size = 1024 * 512;
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		final String name = FileRelayUtil.createTestFileName();
		final int runszie = 5;
		// Synchronized because the worker threads append to it concurrently, while the test thread
		// reads its size.
		final List<Finishbinaryupload> list = Collections.synchronizedList(new ArrayList<Finishbinaryupload>());

		final Initbinaryupload initbean = new Initbinaryupload();
		initbean.setPa(root);
		initbean.setNatoBase64(name);

		// Launcher handed to uploadfile, which starts the five parallel uploads. All of them share
		// one Initbinaryupload, so they target the same folder and name as the uploadfile call.
		Thread proc = new Thread() {
			public void run() {
				try {
					for (int i = 0; i < runszie; i++) {
						new Thread() {
							public void run() {
								try {
									SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, 1024 * 512);

									Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(),
											initbean, is, WebRelayStorageFactory.Buffer_Size);

									list.add(finishbinaryupload);
								} catch (FileNotFoundException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.start();
					}
				} catch (Throwable e) {
				}
			}
		};
		uploadfile(name, root, 1024 * 512, dislpay, panel, responseurl, false, proc);
		// Polls once a second until every worker thread has added its result, so the folder check
		// below runs only after all five uploads have returned. An upload that throws never adds
		// to the list, and then this loop keeps waiting.
		while (list.size() != runszie) {
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		// Extra delay after all uploads have returned, before the folder is browsed.
		Thread.sleep(3000);
		FolderBrowse folderBrowse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(), root);
		Assert.assertNotNull(folderBrowse.getFiles());
		StringBuilder sb = new StringBuilder();
		// The per-upload statuses are checked only when the folder holds something other than the
		// five concurrent files plus the one from uploadfile. In that case each upload must have
		// ended with status 0 or 214, and the joined fileid_status pairs become the failure
		// message.
		if (folderBrowse.getFiles().size() != runszie + 1) {
			for (Finishbinaryupload upload : list) {
				sb.append(upload.getFileid()).append("_").append(upload.getStatus());
				Assert.assertTrue(upload.getStatus() == 0 || upload.getStatus() == 214, "status =" + upload.getStatus());
			}
		}

		// At least two files must exist: the one written by uploadfile and one or more of the
		// concurrent uploads.
		Assert.assertTrue(folderBrowse.getFiles().size() > 1, sb.toString());
	}

	/**
	 * Asserts that the display names in list are all distinct and that each name after the first
	 * is filename with a numeric suffix. The stripping below removes ".txt", the base name and the
	 * parentheses, and leaves only that number.
	 */
	public void checknames(List<FileBase> list, String filename) {

		ArrayList<String> namelist = new ArrayList<String>();
		ArrayList<String> add = new ArrayList<String>();

		String name = null;
		// replaceAll takes a regular expression, so the dot here matches any character, not only a
		// literal period.
		String tempname = filename.replaceAll(".txt", "");
		String _tempname = null;
		for (FileBase base : list) {
			name = base.getRealdisplay();
			// The first entry is taken as the plain name, so it adds no suffix.
			if (namelist.size() > 0) {
				Assert.assertTrue(!namelist.contains(name));
				_tempname = name.replaceAll(".txt", "").replaceAll(tempname, "").replaceAll("[(]", "").replaceAll("[)]", "");
				add.add(_tempname.trim());
			}
			namelist.add(name);
		}
		int i = 1;
		// Removes the suffixes "1" to list.size() - 1 from add. Every duplicate name must carry
		// one of these numbers, each used once. Example: three files named a.txt, a (1).txt and a
		// (2).txt give suffixes "1" and "2", and both get removed.
		while (i < list.size()) {
			add.remove(String.valueOf(i++));
		}
		Assert.assertTrue(add.size() == 0);
	}

	/**
	 * Attribute XML fragments with fixed values. Fragment 3 has no lastwritetime, fragment 4 has a
	 * non-numeric one, and the millisecond fragment uses 13-digit times.
	 */
	private final String Check_xml = "<creationtime>1208172782</creationtime>" + "<lastaccesstime>1208172786</lastaccesstime>"
			+ "<lastwritetime>1208172789</lastwritetime>" + "<x-restrictlocale>true</x-restrictlocale>";
	public static final String Check_xml2 = "<creationtime>2208172782</creationtime>" + "<lastaccesstime>2208172786</lastaccesstime>"
			+ "<lastwritetime>2208172789</lastwritetime>" + "<x-restrictlocale>false</x-restrictlocale>";
	private final String Check_xml3 = "<creationtime>2208172782</creationtime>" + "<lastaccesstime>2208172786</lastaccesstime>"
			+ "<x-restrictlocale>false</x-restrictlocale>";
	private final String Check_xml4 = "<creationtime>2208172782</creationtime>" + "<lastaccesstime>2208172786</lastaccesstime>"
			+ "<lastwritetime>AAA</lastwritetime>" + "<x-restrictlocale>false</x-restrictlocale>";
	private final String Check_xml_milliseconds = "<creationtime>1208172782123</creationtime>" + "<lastaccesstime>1208172786456</lastaccesstime>"
			+ "<lastwritetime>1208172789789</lastwritetime>" + "<x-restrictlocale>true</x-restrictlocale>";
	private static final String Last_writetime = "1208172789";

	/**
	 * Expects exactly the values that Check_xml encodes.
	 */
	private void checkAttribute(Attribute attribute) {
		Assert.assertNotNull(attribute);
		Assert.assertEquals(attribute.getCreationtime(), "1208172782", attribute.getCreationtime());
		Assert.assertEquals(attribute.getLastaccesstime(), "1208172786", attribute.getLastaccesstime());
		Assert.assertEquals(attribute.getLastwritetime(), "1208172789", attribute.getLastwritetime());
		Assert.assertEquals(attribute.getX_restrictlocale(), "true", attribute.getX_restrictlocale());
	}

	/**
	 * Expects exactly the values that Check_xml2 encodes.
	 */
	public void checkAttribute2(Attribute attribute) {
		Assert.assertNotNull(attribute);
		Assert.assertEquals(attribute.getCreationtime(), "2208172782", attribute.getCreationtime());
		Assert.assertEquals(attribute.getLastaccesstime(), "2208172786", attribute.getLastaccesstime());
		Assert.assertEquals(attribute.getLastwritetime(), "2208172789", attribute.getLastwritetime());
		Assert.assertEquals(attribute.getX_restrictlocale(), "false", attribute.getX_restrictlocale());
	}

	@Test(description = "")
	public void binaryupload_attribute() throws APIException, IOException, NoSuchAlgorithmException {
		boolean infectedfile = false;
		String foldername = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = getDefaultInitbinaryupload_at_root();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		initbean.setEncodeAt(Check_xml);
		int size = 4096;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);

		FileBase file = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, finishbinaryupload.getFileid());
		Assert.assertNotNull(file);
		checkAttribute(file.getAttribute());

		// The gateway's last change time for the file must equal the lastwritetime stored from the
		// uploaded attribute.
		String data = UserEntryUtil.getFileLastChangeTime(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
		Assert.assertEquals(data, file.getAttribute().getLastwritetime());

		HashMap<String, String> map = UserEntryUtil.getFileSyncAttr(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
		// With no sync fields in the uploaded attribute, the gateway reports -1 for
		// TimeForSyncCheck and empty strings for MachineName and FInfo.
		Assert.assertEquals(map.get("TimeForSyncCheck"), "-1");
		Assert.assertEquals(map.get("MachineName"), "");
		Assert.assertEquals(map.get("FInfo"), "");
	}

	@Test(description = "")
	public void binaryupload_attribute_for_sync() throws APIException, IOException, NoSuchAlgorithmException {

		Attribute attribute = new Attribute();
		// The random values differ on every run, so the server has to store and return exactly
		// what was sent, not fixed values.
		attribute.setCreationtime(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
		attribute.setFinfo(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
		attribute.setLastaccesstime(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
		// The last write time is kept fixed so that the stored value can be matched against the
		// gateway's last change time below.
		attribute.setLastwritetime(Last_writetime);
		attribute.setX_restrictlocale("en_US");
		attribute.setX_machinename(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
		attribute.setX_timeforsynccheck(String.valueOf((int) (System.currentTimeMillis() * Math.random())));
		boolean infectedfile = false;
		String foldername = FileRelayUtil.createTestFolderName();
		String root = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", foldername);
		String name = FileRelayUtil.createTestFileName();
		Initbinaryupload initbean = getDefaultInitbinaryupload_at_root();
		initbean.setPa(root);
		initbean.setNatoBase64(name);
		initbean.setEncodeAt(AttributeUtil.getAttribute(attribute, true));
		int size = 4096;
		SHA1CheckSumRandomByteGenerateInputStream is = new SHA1CheckSumRandomByteGenerateInputStream(true, size);
		Finishbinaryupload finishbinaryupload = WebRelayApi.binaryupload(getTokenPack().getWebrelay(), getTokenPack().getToken(), initbean, is, Buffer_Size);
		Assert.assertEquals(finishbinaryupload.getStatus(), 0);
		checkupload_attributes(getTokenPack(), root, size, finishbinaryupload, infectedfile, false);

		FileBase file = FileRelayApi.findFile(getTokenPack(), getTokenPack().getUserid(), root, finishbinaryupload.getFileid());
		Assert.assertNotNull(file);

		checkAttribute(attribute, file.getAttribute());
		String data = UserEntryUtil.getFileLastChangeTime(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
		Assert.assertEquals(data, file.getAttribute().getLastwritetime());

		HashMap<String, String> map = UserEntryUtil.getFileSyncAttr(null, getServicegatewayUrl(), finishbinaryupload.getFileid());
		// Each sync field sent in the encoded attribute must come back unchanged from the gateway.
		Assert.assertEquals(map.get("TimeForSyncCheck"), attribute.getX_timeforsynccheck());
		Assert.assertEquals(map.get("MachineName"), attribute.getX_machinename());
		Assert.assertEquals(map.get("FInfo"), attribute.getFinfo());
	}
}
