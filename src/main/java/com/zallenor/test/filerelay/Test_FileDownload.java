/*
 * Measures how long a 20-byte chunk read of an uploaded file takes after its stored location
 * columns are pointed at an unreachable path. beforeClass uploads a random file and reads its
 * original Location1 and Location2 values from the site database into list. Each timing test
 * rewrites that row through change_storage_path, then times getBufferDownloadResult with the wall
 * clock. It checks both the returned status and the elapsed window. The fileid and list fields are
 * set once per instance in beforeClass and used by the timing tests.
 */
package com.zallenor.test.filerelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.BufferDownload;
import com.zallenor.qed.bean.BufferDownloadResult;
import com.zallenor.qed.businessrule.SIDEnum;
import com.zallenor.qed.client.http.EeeStorageCookie;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.DataBaseUtils;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.io.BufferDownloadInputStream;
import com.zallenor.test.api.io.ByteCountOutputStream;
import com.zallenor.test.api.io.RandomByteGenerateInputStream;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.filerelay.dataprovider.CommonFileRelayProvider;
import com.zallenor.utils.IOUtils;

import java.io.IOException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestDescription(testname = "File")
@TestCaseType(name = "uploaddownload", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_FileDownload extends AFileRelayTestFactory implements
		TestConstantCollection {
	private static final long serialVersionUID = 8708759319681718030L;

	/**
	 * Builds the test instances from the data sets that CommonFileRelayProvider supplies for this
	 * class's test case type.
	 */
	@Factory
	public Object[] factory() {
		return new CommonFileRelayProvider<Test_FileDownload>(getTestCaseType(),
				Test_FileDownload.class).provideData();
	}
	
	/**
	 * Original Location1 and Location2 values, in that order. It is null until beforeClass runs,
	 * and empty if the lookup failed or found no row.
	 */
	private ArrayList<String> list = null;
	
	private String fileid;
	// 如果是1个失效,第二个返回,时间在5秒,如果是2个都异常,时间要10秒
	
	private final String Failpath = "\\\\192.168.88.78\\d$\\cdc";

	@BeforeClass
	public void beforeClass() throws APIException, IOException {
		// 初始化数据
		// 上传文件
		long size = getFactory().getUploadFileSize() * 10L;
		String filename = FileRelayUtil.createTestFileName(getTestCaseType());
		RandomByteGenerateInputStream inputStream = new RandomByteGenerateInputStream(
				size);
		// The returned id is later parsed with Long.parseLong, so a non-numeric id makes every
		// chunk read throw.
		fileid = FileRelayApi.fileUpload(getTokenPack(), "0", filename,
				inputStream, size);
		Assert.assertNotNull(fileid);
		
		// Read before any test changes the row, so change_storage_path can restore an original
		// location later.
		list = get_storage_path(fileid);

	}
	@Test(description = "", enabled = false)
	public void download_provider_file_production() throws APIException,
			IOException {

		// Streams a fixed file id into a byte-counting sink, using the environment cookie with its
		// sid set to LiveUpdate; this test is disabled.
		EeeStorageCookie sid10005cookie = SystemEnviroment
				.getEeeStorageCookie();
		sid10005cookie.setSid(SIDEnum.LiveUpdate.getsid());

		String fileid = "54154167";

		BufferDownloadInputStream bdis = new BufferDownloadInputStream(
				getTokenPack(), Long.parseLong(fileid), sid10005cookie);
		ByteCountOutputStream out = new ByteCountOutputStream();
		IOUtils.copyIO(bdis, out);
		IOUtils.closeQuitely(bdis, out);
	}

	private BufferDownloadResult getBufferDownloadResult(String fileid)
			throws APIException, IOException {
		// Asks for only offset 0, length 20, with an empty transaction id, so very little data is
		// transferred during the timed read.
		BufferDownload bufferDownload = new BufferDownload();
		bufferDownload.setFileid(Long.parseLong(fileid));
		bufferDownload.setBoff(0L);
		bufferDownload.setBlen(20L);
		bufferDownload.setTransid("");
		BufferDownloadResult bufferDownloadResult = FileRelayApi.readTrunk(
				getTokenPack(), bufferDownload, false, false);

		return bufferDownloadResult;
	}

	@Test(description = "", groups = { "PRIVATE" })
	public void check_file_accesstime_5sec_bothfail() throws APIException,
			IOException {
		// 改变location1,location2节点为不可用
		change_storage_path(fileid, Failpath, Failpath);
		// Both columns now hold the failing path; the test expects status 220 and an elapsed time
		// from 10000 to 11000 ms inclusive.
		long start = System.currentTimeMillis();
		BufferDownloadResult result = getBufferDownloadResult(fileid);
		long interval = System.currentTimeMillis() - start;
		Assert.assertEquals(result.getStatus(), 220);
		Assert.assertTrue(interval>=10000&&interval<=11000);
	}

	@Test(description = "", groups = { "PRIVATE" })
	public void check_file_accesstime_5sec_firstfail() throws APIException,
			IOException {
		// The null location2 is replaced with the original Location2 from list, so only the first
		// location fails; expects status 0 within 5000 to 6000 ms.
		change_storage_path(fileid,Failpath,null);
		long start = System.currentTimeMillis();
		BufferDownloadResult result = getBufferDownloadResult(fileid);
		long interval = System.currentTimeMillis() - start;
		Assert.assertEquals(result.getStatus(), 0);
		Assert.assertTrue(interval>=5000&&interval<=6000);
	}

	public void change_storage_path(String fileid, String location1,
			String location2) {
		PreparedStatement stmt = null;
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory().getEnv(),
					getServicegatewayUrl());
			// Each null argument takes the value captured in beforeClass, list.get(0) for
			// Location1 and list.get(1) for Location2. If list is null or too short, the exception
			// is caught below before the update runs, and the row is unchanged.
			if(location1 == null || location2 == null){
				//获取原先Location1,Location2数据
				if(location1 == null){
					location1 = list.get(0);
				}
				if(location2 == null){
					location2 = list.get(1);
				}
			}
			stmt = conn
					.prepareStatement("UPDATE UserFileTable SET Location1=?,Location2=? WHERE  FileId=?");
			stmt.setString(1, location1);
			stmt.setString(2, location2);
			stmt.setString(3, fileid);
			stmt.executeUpdate();
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			try {
				DataBaseUtils.close(conn, stmt);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

	}
	
	public ArrayList<String> get_storage_path(String fileid){
		PreparedStatement stmt = null;
		ArrayList<String> data = new ArrayList<String>();
		Connection conn = null;
		try {
			conn = DataBaseUtils.getConnectionFromDriverManagerForSite_2(
					TestSystemEnviroment.getTestDataFactory().getEnv(),
					getServicegatewayUrl());
			stmt = conn
					.prepareStatement("select Location1,Location2 from  UserFileTable WHERE  FileId=?");
			stmt.setString(1, fileid);
			ResultSet rs = stmt.executeQuery();
			// Each matching row appends two entries, Location1 then Location2, so a single row
			// yields a list of size 2.
			while (rs.next()) {
				data.add(rs.getString("Location1"));
				data.add(rs.getString("Location2"));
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
		// Returned even after an error, in which case it may be empty.
		return data;
	}
}
