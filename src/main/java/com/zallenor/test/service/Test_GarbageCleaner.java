/*
 * Creates back-dated test files under the two locations a metadata server returns for each
 * request, sorts them into lists of entries expected to be moved, expected to stay, and expected
 * to fail, records matching rows in lab database tables, and serializes the lists into a temp
 * directory. The check test reads those lists back. It asserts that expected-to-move files are
 * gone from their original path and exist under the moved path, and that the others are untouched.
 * It also asserts whether a ClearGarbageLog row exists for each entry. beforetest must run before
 * check, since check only reads what preparedata saved.
 */
package com.zallenor.test.service;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Newfile;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.io.FastByteArrayOutputStream;
import com.zallenor.qed.testdata.TestDataUtil;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.IOUtility;
import com.zallenor.qed.util.UUIDFactory;
import com.zallenor.test.api.MetaDataServerApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.test.service.bean.DeleteFile;
import com.zallenor.test.util.db.RecycledLocationsUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.test.util.db.UserIndexUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.testng.Assert;
import org.testng.annotations.BeforeTest;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "File")
@TestCaseType(name = "filemove", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_GarbageCleaner extends AFileRelayTestFactory implements
		TestConstantCollection {

	private static final long serialVersionUID = 1L;

	/**
	 * Builds the test instances from the provider, using the test case type read from this class's
	 * annotations.
	 */
	@Factory
	public Object[] factory() {
		return new CommonFileRelayProvider(TestDataUtil.getTestCaseType(this),
				Test_GarbageCleaner.class).provideData();
	}

	/**
	 * Thirty days in milliseconds (2,592,000,000); the 1000L factor keeps the final product in
	 * long range.
	 */
	private long cleardate = 30 * 24 * 60 * 60 * 1000L;

	/**
	 * Entries whose needmove flag is true after preparedata, expected to end up under the moved
	 * path.
	 */
	private ArrayList<DeleteFile> deleteFilelist_type = new ArrayList<DeleteFile>();
	/**
	 * Entries whose needmove flag is false, expected to stay in place with no success log row.
	 */
	private ArrayList<DeleteFile> notdeleteFilelist_type = new ArrayList<DeleteFile>();
	/**
	 * Entries whose moved path was pre-created, expected to get a failure log row.
	 */
	private ArrayList<DeleteFile> errordeleteFilelist_type = new ArrayList<DeleteFile>();

	/**
	 * File names inside temppath that hold the serialized lists between preparation and check.
	 */
	private final String Name_deleteFilelist_type = "deleteFilelist_type";
	private final String Name_notdeleteFilelist_type = "notdeleteFilelist_type";
	private final String Name_errordeleteFilelist_type = "errordeleteFilelist_type";

	/**
	 * A host string containing either marker after its first character marks its files as expected
	 * to move.
	 */
	private static final String Letter_F = "F$";
	private static final String Letter_H = "H$";

	/**
	 * Makes child path2+extend under parent path; for folder entries the file becomes test<extend>
	 * inside a directory named path2, e.g. path2 "abc" with ".t" gives abc//test.t.
	 */
	private File getFile(String path, String path2, String extend,
			boolean folder) {
		if (extend == null) {
			extend = "";
		}
		if (folder) {
			extend = "//test" + extend;
		}
		File file = new File(path, path2 + extend);
		return file;
	}

	/**
	 * Type 2 forces ".t" and type 3 forces ".cfs", overriding fileext; one metadata request yields
	 * two entries (index 0 and 1), so it needs at least two ip/location pairs.
	 */
	private ArrayList<DeleteFile> createTempFile(long backtime_ms,
			String fileext, int type) throws APIException, IOException {
		if (fileext == null) {
			fileext = "";
		}
		if (type == 2) {
			fileext = ".t";
		}
		if (type == 3) {
			fileext = ".cfs";
		}
		ArrayList<DeleteFile> list = new ArrayList<DeleteFile>();
		Newfile newfile = MetaDataServerApi.filerelayNewfile(metatahost,
				"Garbage");
		addDeleteFile(backtime_ms, fileext, type, list, newfile, 0);
		addDeleteFile(backtime_ms, fileext, type, list, newfile, 1);
		return list;
	}

	/**
	 * The returned ip is used as the parent directory and the location as the child name.
	 */
	private void addDeleteFile(long backtime_ms, String fileext, int type,
			ArrayList<DeleteFile> list, Newfile newfile, int index)
			throws IOException {
		DeleteFile deleteFile = new DeleteFile();
		File file = getFile(newfile.getIp().get(index), newfile.getLocation()
				.get(index), fileext, type == 2 || type == 3);
		// Type 3 files are moved into a lucene subfolder after each "$" in the path.
		if (type == 3) {
			file = new File(searchname(file.getAbsolutePath()));
		}
		file.getParentFile().mkdirs();
		file.createNewFile();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date date = new Date();
		try {
			// Rounds now down to local midnight, so the age is measured from today's start; e.g.
			// cleardate+1 puts the file one millisecond older than thirty days before midnight.
			long time = sdf.parse(sdf.format(date)).getTime();
			file.setLastModified(time - backtime_ms);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Adding before the fields are filled is fine because the list holds the same object.
		list.add(deleteFile);
		deleteFile.add(file);
		deleteFile.setNeedmove(newfile.getIp().get(index).indexOf(Letter_F) > 0
				|| newfile.getIp().get(index).indexOf(Letter_H) > 0);
		// Folder types also get three randomly named sibling files, so the whole directory content
		// is checked.
		if (type == 2 || type == 3) {

			deleteFile.add(createOtherTemp(file.getParentFile(), backtime_ms));
			deleteFile.add(createOtherTemp(file.getParentFile(), backtime_ms));
			deleteFile.add(createOtherTemp(file.getParentFile(), backtime_ms));
		}
		deleteFile.setType(type);
	}

	private File createOtherTemp(File parent, long backtime_ms)
			throws IOException {
		File file = new File(parent, UUIDFactory.getRadomUUIDFactory()
				.getLinuxuuid());
		file.createNewFile();
		// Siblings are back-dated from their own creation time, not from midnight like the main
		// file.
		file.setLastModified(file.lastModified() - backtime_ms);
		return file;
	}

	/**
	 * Account id passed to every database helper call, both for clearing and inserting rows.
	 */
	private int testid = -1;
	private String metatahost;
	private String temppath;

	/**
	 * Resolves the metadata host and temp directory, then prepares data unless it already exists.
	 */
	@BeforeTest
	public void beforetest() throws APIException, IOException {
		metatahost = TestSystemEnviroment.getTestDataFactory()
				.getMetadataHost();
		String testdatapath = SystemEnviroment.getTestdatarootPath();
		File dir = new File(testdatapath, "temp/Test_GarbageCleaner/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		temppath = dir.getAbsolutePath();
		preparedata();
	}

	private void preparedata() throws APIException, IOException {
		File file = new File(temppath, Name_deleteFilelist_type);
		// A non-empty saved list means data from an earlier run is still waiting to be checked, so
		// nothing is recreated.
		if (file.exists() && file.length() > 0) {
			return;
		}

		// Clears earlier rows for this account so stale entries cannot affect the log assertions.
		UserEntryUtil.removeFileDiffTrunkTable(TestEnv.lab, getServicegatewayUrl(),
				testid);

		UserEntryUtil.removeUserFileTable_account(TestEnv.lab, getServicegatewayUrl(),
				testid);
		UserIndexUtil.remove_by_account(TestEnv.lab, getServicegatewayUrl(), testid);
		// Older than thirty days: these keep the flag derived from their host.
		addtoList(createTempFile(cleardate + 1, ".txt", 1));
		addtoList(createTempFile(cleardate + 1, null, 2));
		addtoList(createTempFile(cleardate + 1, null, 3));
		addtoList(createTempFile(cleardate + 12345, ".txt", 1));
		addtoList(createTempFile(cleardate + 12345, null, 2));
		addtoList(createTempFile(cleardate + 12345, null, 3));
		// Exactly thirty days old, or only 12345 ms old: forced to stay.
		addtoList(createTempFile(cleardate, ".txt", 1), false);
		addtoList(createTempFile(12345, null, 2), false);
		addtoList(createTempFile(12345, null, 3), false);
		// UserIndex
		ArrayList<DeleteFile> list = createTempFile(cleardate + 12345, null, 3);
		for (DeleteFile deleteFile : list) {
			if (deleteFile.isNeedmove()) {
				UserIndexUtil.intsertUserIndex(TestEnv.lab, getServicegatewayUrl(), testid,
						deleteFile.getDeleteFile().get(0).getParentFile()
								.getAbsolutePath(), 0, 0);
			}
		}
		addtoList(list, false);
		// FileDiffTrunkTable
		list = createTempFile(cleardate + 12345, null, 2);
		String path = null;
		for (DeleteFile deleteFile : list) {
			if (deleteFile.isNeedmove()) {
				// Java evaluates arguments left to right, so the assignment runs first and both
				// path arguments receive the same new value.
				UserEntryUtil.intsertFileDiffTrunkTable(TestEnv.lab, getServicegatewayUrl(),
						testid, 1,
						path = deleteFile.getDeleteFile().get(0).getParentFile()
								.getAbsolutePath() + "\\", path);
			}
		}
		addtoList(list, false);
		// RecycledLocationsTable
		list = createTempFile(cleardate + 12345, null, 3);
		for (DeleteFile deleteFile : list) {
			if (deleteFile.isNeedmove()) {
				RecycledLocationsUtil.intsertRecycledLocations(TestEnv.lab,
						getServicegatewayUrl(),
						path = deleteFile.getDeleteFile().get(0).getParentFile()
								.getAbsolutePath() + "\\", path, 1);
			}
		}
		// This overload keeps the host-derived flag, unlike the forced-false groups around it.
		addtoList(list);
		// UserFileTable_Dummydata
		list = createTempFile(cleardate + 12345, null, 1);
		for (DeleteFile deleteFile : list) {
			if (deleteFile.isNeedmove()) {
				UserEntryUtil.intsertUserFileTable_Dummydata(TestEnv.lab, getServicegatewayUrl(),
						testid, testid, testid, path = deleteFile.getDeleteFile()
								.get(0).getAbsolutePath(), path, 0);
			}
		}
		addtoList(list, false);
		// UserFileTable_Dummydata
		list = createTempFile(cleardate + 12345, null, 1);
		for (DeleteFile deleteFile : list) {
			if (deleteFile.isNeedmove()) {
				UserEntryUtil.intsertUserFileTable_Dummydata(TestEnv.lab, getServicegatewayUrl(),
						testid, testid, testid, path = deleteFile.getDeleteFile()
								.get(0).getAbsolutePath(), path, 1);
			}
		}
		addtoList(list, false);
		// RecycledLocationsTable
		list = createTempFile(cleardate + 12345, null, 1);
		for (DeleteFile deleteFile : list) {
			if (deleteFile.isNeedmove()) {
				RecycledLocationsUtil.intsertRecycledLocations(TestEnv.lab,
						getServicegatewayUrl(), path = deleteFile.getDeleteFile().get(
								0).getAbsolutePath(), path, 0);
			}
		}
		addtoList(list, false);
		// RecycledLocationsTable
		list = createTempFile(cleardate + 12345, null, 1);
		for (DeleteFile deleteFile : list) {
			if (deleteFile.isNeedmove()) {
				RecycledLocationsUtil.intsertRecycledLocations(TestEnv.lab,
						getServicegatewayUrl(), path = deleteFile.getDeleteFile().get(
								0).getAbsolutePath(), path, 1);
			}
		}
		addtoList(list);
		// RecycledLocationsTable
		list = createTempFile(cleardate + 12345, null, 2);
		for (DeleteFile deleteFile : list) {
			if (deleteFile.isNeedmove()) {
				RecycledLocationsUtil.intsertRecycledLocations(TestEnv.lab,
						getServicegatewayUrl(),
						path = deleteFile.getDeleteFile().get(0).getParentFile()
								.getAbsolutePath() + "\\", path, 0);
			}
		}
		addtoList(list);
		// 目标位置已存在同名文件
		list = createTempFile(cleardate + 12345, null, 1);
		for (DeleteFile deleteFile : list) {
			if (deleteFile.isNeedmove()) {
				File errorfile = new File(movename(deleteFile.getDeleteFile().get(
						0).getAbsolutePath()));
				errorfile.getParentFile().mkdirs();
				errorfile.createNewFile();
				errordeleteFilelist_type.add(deleteFile);
			}
		}
		// 保存测试数据信息
		keepOject(file, deleteFilelist_type);
		File notdeleteFilelistfile = new File(temppath,
				Name_notdeleteFilelist_type);
		keepOject(notdeleteFilelistfile, notdeleteFilelist_type);
		File errordeleteFilelistfile = new File(temppath,
				Name_errordeleteFilelist_type);
		keepOject(errordeleteFilelistfile, errordeleteFilelist_type);
	}

	/**
	 * Serializes into memory first, then copies to the file in 8192-byte chunks; any error is
	 * printed and swallowed, which can leave an empty file that preparedata treats as absent.
	 */
	private synchronized void keepOject(File file,
			ArrayList<DeleteFile> deleteFilelist_type) {
		FastByteArrayOutputStream fvaos;
		try {
			fvaos = new FastByteArrayOutputStream();
			FileOutputStream fos = new FileOutputStream(file, false);
			ObjectOutputStream out = new ObjectOutputStream(fvaos);
			out.writeObject(deleteFilelist_type);
			out.flush();
			out.close();
			IOUtility.copyIO(fvaos.getInputStream(), 8192,
					new OutputStream[] { fos });
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any read or cast failure deletes the file and rethrows as APIException, so the next
	 * beforetest rebuilds the data.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<DeleteFile> readOject(File file) throws APIException {
		ArrayList<DeleteFile> list = null;
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(
					file));
			list = (ArrayList<DeleteFile>) in.readObject();
			in.close();
		} catch (Throwable e) {
			e.printStackTrace();
			file.delete();
			file.deleteOnExit();
			throw new APIException(e);
		}
		return list;
	}

	/**
	 * Partitions entries by their current needmove flag into the delete or keep list.
	 */
	private void addtoList(ArrayList<DeleteFile> list) {
		for (DeleteFile file : list) {
			if (file.isNeedmove()) {
				deleteFilelist_type.add(file);
			} else {
				notdeleteFilelist_type.add(file);
			}
		}
	}

	/**
	 * Overwrites every entry's flag before partitioning.
	 */
	private void addtoList(ArrayList<DeleteFile> list, boolean isNeedmove) {
		for (DeleteFile deleteFile : list) {
			deleteFile.setNeedmove(isNeedmove);
		}
		addtoList(list);
	}

	@Test(description = "")
	public void check() throws APIException, IOException {
		// The three lists come from disk rather than the fields, since the fields are only filled
		// when preparedata runs.
		File deleteFilelistfile = new File(temppath, Name_deleteFilelist_type);
		ArrayList<DeleteFile> _deleteFilelist_type = readOject(deleteFilelistfile);
		File notdeleteFilelistfile = new File(temppath,
				Name_notdeleteFilelist_type);
		ArrayList<DeleteFile> _notdeleteFilelist_type = readOject(notdeleteFilelistfile);
		File errordeleteFilelistfile = new File(temppath,
				Name_errordeleteFilelist_type);
		ArrayList<DeleteFile> _errordeleteFilelist_type = readOject(errordeleteFilelistfile);

		checkpath(_notdeleteFilelist_type);
		checkpath(_deleteFilelist_type);
		checkdb(_notdeleteFilelist_type);
		checkdb(_deleteFilelist_type);
		checkdberror(_errordeleteFilelist_type);
		// Deleting the delete-list file makes the next beforetest prepare fresh data.
		deleteFilelistfile.delete();
		notdeleteFilelistfile.delete();
	}

	/**
	 * @param env
	 *            运行地点（如test,lab等）
	 * @param servicegateway
	 *            测试服务地址
	 * @param location
	 *            文件或目录路径
	 * @param entryType
	 *            类型
	 * @param errorCode
	 *            0为成功记录，其他为失败记录
	 * @return true为存在;false为不存在
	 */
	public boolean checkClearGarbageLog(TestEnv env, String servicegateway,
			String location, int entryType, int errorCode) {
		// errorCode 0 matches rows with exactly zero; any other value matches any nonzero code,
		// and the value itself is not bound.
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(env, servicegateway);
			if (errorCode == 0) {
				stmt = conn.prepareStatement("SELECT Location FROM "
						+ "ClearGarbageLog" + " where Location=? and EntryType=? and errorCode=?");
			} else {
				stmt = conn.prepareStatement("SELECT Location FROM "
						+ "ClearGarbageLog" + " where Location=? and EntryType=? and errorCode!=0");
			}
			stmt.setString(1, location);
			stmt.setInt(2, entryType);
			if (errorCode == 0) {
				stmt.setInt(3, errorCode);
			}
			ResultSet rs = stmt.executeQuery();
			// Returns true on the first matching row; no row or any exception gives false.
			if (rs.next()) {
				return true;
			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}

		}
		return false;
	}

	/**
	 * Entries flagged to move need a success row, and all others must have none.
	 */
	private void checkdb(ArrayList<DeleteFile> list) {
		boolean isNeedmove = false;
		String location = null;
		int count = 0;
		for (DeleteFile deleteFile : list) {
			System.out.println(count++);
			isNeedmove = deleteFile.isNeedmove();
			// Location forms follow the inserted rows: type 1 uses the file path, type 2 the
			// parent plus a backslash, and type 3 the parent alone; e.g. .../abc/test.t of type 2
			// gives ".../abc\".
			if (deleteFile.getType() != 1) {
				location = deleteFile.getDeleteFile().get(0).getParentFile()
						.getAbsolutePath();
				if (deleteFile.getType() == 2) {
					location += "\\";
				}
			} else {
				location = deleteFile.getDeleteFile().get(0).getAbsolutePath();
			}
			if (isNeedmove) {
				Assert.assertTrue(checkClearGarbageLog(TestEnv.lab, getServicegatewayUrl(),
						location, deleteFile.getType(), 0), location);
			} else {
				Assert.assertTrue(!checkClearGarbageLog(TestEnv.lab, getServicegatewayUrl(),
						location, deleteFile.getType(), 0), location);
			}
		}

	}

	private void checkdberror(ArrayList<DeleteFile> list) {
		String location = null;
		for (DeleteFile deleteFile : list) {
			if (deleteFile.getType() != 1) {
				location = deleteFile.getDeleteFile().get(0).getParentFile()
						.getAbsolutePath();
				if (deleteFile.getType() == 2) {
					location += "\\";
				}
			} else {
				location = deleteFile.getDeleteFile().get(0).getAbsolutePath();
			}
			// 999 only selects the nonzero-code branch of the query.
			Assert.assertTrue(checkClearGarbageLog(TestEnv.lab, getServicegatewayUrl(), location,
					deleteFile.getType(), 999));
		}

	}

	/**
	 * Every file of an entry, siblings included, must stay in place, or be absent and present
	 * under its moved path.
	 */
	private void checkpath(ArrayList<DeleteFile> list) {
		int count = 0;
		for (DeleteFile deleteFile : list) {
			System.out.println(count++);
			boolean isNeedmove = deleteFile.isNeedmove();
			for (File file : deleteFile.getDeleteFile()) {
				if (!isNeedmove) {
					Assert.assertTrue(file.exists(), file.getAbsolutePath());
				} else {
					Assert.assertTrue(!file.exists(), file.getAbsolutePath());
					Assert.assertTrue(
							new File(movename(file.getAbsolutePath())).exists(),
							file.getAbsolutePath());
				}
			}
		}
	}

	/**
	 * Inserts GarbageCleaner after every "$", e.g. "F$\a.txt" becomes "F$\GarbageCleaner\a.txt".
	 */
	private String movename(String path) {
		return path.replace("$", "$\\GarbageCleaner");
	}
	/**
	 * Same rewrite with lucene, used to place type 3 files.
	 */
	private String searchname(String path) {
		return path.replace("$", "$\\lucene");
	}
}
