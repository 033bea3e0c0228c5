/*
 * Runs end-to-end checks of the reuniav job on the coral facade. A class-level setup logs in a
 * normal user, points the facade at the reuniav target, and uploads five mp4 files and one text
 * file into a new folder, keeping their ids in static fields. Each test then builds a ReuniAVBean
 * over those ids with its own new output folder and file name, and submits it through
 * submitAsyncJob. It then either waits for the job to succeed via ckeckJob or asserts that the job
 * ends in failure via checkQueryJob. One test also submits three jobs and checks how
 * queryjobstatus filters by job id, account and job type.
 */
package com.zallenor.test.coral;

import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.bean.QueryJobStatusBean;
import com.zallenor.test.bean.ReuniAVBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.coral.base.Test_Coral_base;
import com.zallenor.test.util.TestDataSourceUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname = "coral")
@TestCaseType(name = "coralfacade", service = "coral", testdatatype = TestDataType.TestUser)
/**
 * 1. 單一 file
 * 2. 多個 file 
 * 3. 單一 file, 但沒有做 reunion
 * 4. 多個 file, reunion 檔不一樣
 * 5. 多個 file, reunion 檔一樣 
 */
public class Test_ReuniAV extends Test_Coral_base implements TestConstantCollection {
	private static final long serialVersionUID = 1L;

	/**
	 * These ids are filled once by beforeClassTestCoralFacade and read by every test. They stay
	 * null until that setup has run, so the tests depend on TestNG calling it first.
	 */
	public static String parentFolder = null;
	public static String sourceFileId_1 = null;
	public static String sourceFileId_2 = null;
	public static String sourceFileId_3 = null;
	public static String sourceFileId_broken = null;
	public static String sourceFileId_no_data = null;
	public static String txtFileId = null;

	@BeforeClass
	public void beforeClassTestCoralFacade() throws Exception {
		// The token pack must be set first, since every later call in this setup reads it back
		// through getTokenPack.
		setTokenPack(initNormalUser());
		// Overwrites the static facade address inherited from Test_Coral_base, which otherwise
		// holds the target.coral.facade setting. Because the field is static, every later facade
		// call in the same JVM uses the reuniav target.
		setFACADE_IP(TestSystemEnviroment.getTestDataFactory().getSettingValue("target.coral.reuniav"));

		// Creates a test-named folder under the parent id "0" to hold all the uploaded source
		// files.
		parentFolder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());

		// Uploads each source fixture and keeps the returned file id. The broken and no_data files
		// feed the negative tests below.
		sourceFileId_1 = addSourceFile_directupload(getTokenPack(), TestDataSourceUtil.getmp4Path("1.mp4"), parentFolder);
		sourceFileId_2 = addSourceFile_directupload(getTokenPack(), TestDataSourceUtil.getmp4Path("2.mp4"), parentFolder);
		sourceFileId_3 = addSourceFile_directupload(getTokenPack(), TestDataSourceUtil.getmp4Path("3.mp4"), parentFolder);
		sourceFileId_broken = addSourceFile_directupload(getTokenPack(), TestDataSourceUtil.getmp4Path("broken.mp4"), parentFolder);
		sourceFileId_no_data = addSourceFile_directupload(getTokenPack(), TestDataSourceUtil.getmp4Path("no_data.mp4"), parentFolder);
		// This text file is used to check that a non-media source makes the job fail.
		txtFileId = addSourceFile_directupload(getTokenPack(), TestDataSourceUtil.getTXT("testdoublequotefulltext.txt"), parentFolder);
	}

	@Test(description = "Release 201311-01")
	public void test_reuniAV() throws Exception {
		// Each test makes its own output folder and file name, so the jobs do not share a
		// destination.
		String cookFolder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		String cookFileName = FileRelayUtil.createTestFileName();
		// Two source ids are given with the strings "5" and "10", and sourceFileId_3 is set as the
		// mediate raw file. Because ckeckJob gets a null target, it skips the output size check
		// and only requires the job to reach SUCCESS.
		ReuniAVBean reuniAVBean = new ReuniAVBean(cookFolder, cookFileName, sourceFileId_1, "5", null, sourceFileId_2, "10");
		reuniAVBean.setMediateRawFileIds(sourceFileId_3);

		Map<String, Object> rsMap = submitAsyncJob(getTokenPack().getToken(), reuniAVBean);
		ckeckJob(rsMap, null);
	}

	/**
	 * 測一下連續打三次 queryjob, queryjobstatus 和 account 的結果 是不是一致 
	 * 
	 * @throws Exception
	 */
	@Test(description = "Release 201311-01")
	public void test_reuniAV_repeat_queryJobStatus() throws Exception {
		// Collects the three submitted job ids for the queryjobstatus checks that follow.
		List<String> jobIdList = new ArrayList<String>();

		String cookFolder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		String cookFileName = FileRelayUtil.createTestFileName();
		ReuniAVBean reuniAVBean = new ReuniAVBean(cookFolder, cookFileName, sourceFileId_1, "5000", "10000", null, null);

		for (int i = 0; i < 3; i++) {
			// Prefixes the loop index onto the previous name, so with a base name n the three jobs
			// write 0_n, then 1_0_n, then 2_1_0_n.
			reuniAVBean.setCookedFileName(i + "_" + reuniAVBean.getCookedFileName());
			Map<String, Object> rsMap = submitAsyncJob(getTokenPack().getToken(), reuniAVBean);
			ckeckJob(rsMap, null);
			// The submit response nests the id under jobid.id. ckeckJob has already waited for
			// each job to succeed before its id is recorded here.
			jobIdList.add((String) ((Map<String, Object>) rsMap.get("jobid")).get("id"));
		}

		// job id 正確
		ckeckJobStatus(getTokenPack(), new QueryJobStatusBean(jobIdList.get(0)), Arrays.asList(new String[] { jobIdList.get(0) }));

		// user 正確
		long userAccount = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(), getTokenPack().getUserid()).getAccount();
		// Querying by account must return at least all three job ids. Other jobs of the same
		// account may also appear, because ckeckJobStatus uses containsAll.
		ckeckJobStatus(getTokenPack(), new QueryJobStatusBean(userAccount), jobIdList);

		// 不存在的 user
		ckeckJobStatus(getTokenPack(), new QueryJobStatusBean(12345L), null);

		// user + job type (正確)
		ckeckJobStatus(getTokenPack(), new QueryJobStatusBean(userAccount, "reuniav"), jobIdList);

		// user + job type (不正確)
		ckeckJobStatus(getTokenPack(), new QueryJobStatusBean(userAccount, "convertvideo"), null);
	}

	/**
	 * 
	 * 沒做 reuni
	 * 
	 * @throws Exception
	 */
	@Test(description = "Release 201311-01")
	public void test_reuniAV_1() throws Exception {

		String cookFolder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		String cookFileName = FileRelayUtil.createTestFileName();

		ReuniAVBean reuniAVBean = new ReuniAVBean(cookFolder, cookFileName, sourceFileId_1, "5000", "10000", null, null);
		Map<String, Object> rsMap = submitAsyncJob(getTokenPack().getToken(), reuniAVBean);
		ckeckJob(rsMap, null);
	}

	/**
	 * Sends a queryjobstatus request with the given filter and compares the returned jobid values.
	 * A null list demands an empty result; otherwise every listed id must appear, and extra ids
	 * are allowed. A response with no result entry makes the loop throw a NullPointerException.
	 */
	private void ckeckJobStatus(Token tokenPack, QueryJobStatusBean queryJobStatusBean, List<String> jobIdList) throws Exception {
		Map<String, Object> queryJobStatusMap = queryJobStatus(tokenPack.getToken(), queryJobStatusBean);
		List<Map<String, Object>> coralQueryJobMapList = (List<Map<String, Object>>) queryJobStatusMap.get("result");

		List<String> resultJobIdList = new ArrayList<String>();
		for (Map<String, Object> coralQueryJobMap : coralQueryJobMapList) {
			// Collect the returned job ids; a null jobIdList means no job is expected.
			resultJobIdList.add(coralQueryJobMap.get("jobid").toString());
		}
		if (jobIdList == null) {
			Assert.assertTrue(resultJobIdList.isEmpty());
		} else {
			Assert.assertTrue(resultJobIdList.containsAll(jobIdList));
		}

	}

	/**
	 * 
	 * 沒做 reuni
	 * 
	 * @throws Exception
	 */
	@Test(description = "Release 201311-01")
	public void test_reuniAV_2() throws Exception {

		String cookFolder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		String cookFileName = FileRelayUtil.createTestFileName();

		// Same two-source shape as test_reuniAV, but with "5000" and "10000" and no mediate file.
		ReuniAVBean reuniAVBean = new ReuniAVBean(cookFolder, cookFileName, sourceFileId_1, "5000", null, sourceFileId_2, "10000");
		Map<String, Object> rsMap = submitAsyncJob(getTokenPack().getToken(), reuniAVBean);
		ckeckJob(rsMap, null);
	}

	/**
	 * reunion , 兩個檔案給不同檔名
	 * 
	 * @throws Exception
	 */
	@Test(description = "Release 201311-01")
	public void test_reuniAV_3() throws Exception {

		String cookFolder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		String cookFileName = FileRelayUtil.createTestFileName();

		ReuniAVBean reuniAVBean = new ReuniAVBean(cookFolder, cookFileName, sourceFileId_1, "5000", null, sourceFileId_2, "10000");
		// The mediate ids are passed as a comma-joined string, here the same id twice, and the job
		// must still reach SUCCESS.
		reuniAVBean.setMediateRawFileIds(sourceFileId_3 + "," + sourceFileId_3);
		Map<String, Object> rsMap = submitAsyncJob(getTokenPack().getToken(), reuniAVBean);
		ckeckJob(rsMap, null);
	}

	/**
	 * reunion , 兩個檔案給不同檔名 , reunion 的檔案是一個壞檔
	 * 
	 * @throws Exception
	 */
	@Test(description = "Release 201311-01")
	public void test_reuniAV_3_with_broken_file() throws Exception {

		String cookFolder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		String cookFileName = FileRelayUtil.createTestFileName();

		ReuniAVBean reuniAVBean = new ReuniAVBean(cookFolder, cookFileName, sourceFileId_1, "5000", null, sourceFileId_2, "10000");
		// Only the broken file is given as mediate input, yet ckeckJob still requires the job to
		// succeed.
		reuniAVBean.setMediateRawFileIds(sourceFileId_broken);
		Map<String, Object> rsMap = submitAsyncJob(getTokenPack().getToken(), reuniAVBean);
		ckeckJob(rsMap, null);
	}

	@Test(description = "Release 201311-01")
	public void test_reuniAV_overtime() throws Exception {

		String cookFolder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		String cookFileName = FileRelayUtil.createTestFileName();

		// Here success is expected only at submission: the job must be accepted with apimessage ok
		// and an id. checkQueryJob returning false means polling ended on FAILURE.
		ReuniAVBean reuniAVBean = new ReuniAVBean(cookFolder, cookFileName, sourceFileId_1, "11000", "10000", null, null);

		Map<String, Object> rsMap = submitAsyncJob(getTokenPack().getToken(), reuniAVBean);
		Assert.assertEquals(String.valueOf(rsMap.get("apimessage")), "ok");

		String jobId = (String) ((Map<String, Object>) rsMap.get("jobid")).get("id");
		Assert.assertNotNull(jobId);
		Assert.assertEquals(checkQueryJob(getTokenPack().getToken(), jobId), false);
	}

	@Test
	public void test_reuniAV_txt_file() throws Exception {
		String cookFolder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		String cookFileName = FileRelayUtil.createTestFileName();

		// The text file is the only source. The submission must be accepted, but the job must end
		// in FAILURE.
		ReuniAVBean reuniAVBean = new ReuniAVBean(cookFolder, cookFileName, txtFileId, "1000", "10000", null, null);

		Map<String, Object> rsMap = submitAsyncJob(getTokenPack().getToken(), reuniAVBean);
		Assert.assertEquals(String.valueOf(rsMap.get("apimessage")), "ok");

		String jobId = (String) ((Map<String, Object>) rsMap.get("jobid")).get("id");
		Assert.assertNotNull(jobId);
		Assert.assertEquals(checkQueryJob(getTokenPack().getToken(), jobId), false);
	}

	@Test
	public void test_reuniAV_sourceFileId_broken() throws Exception {
		String cookFolder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		String cookFileName = FileRelayUtil.createTestFileName();

		// The broken mp4 as the sole source is also accepted at submission and must end in
		// FAILURE.
		ReuniAVBean reuniAVBean = new ReuniAVBean(cookFolder, cookFileName, sourceFileId_broken, "1000", "10000", null, null);

		Map<String, Object> rsMap = submitAsyncJob(getTokenPack().getToken(), reuniAVBean);
		Assert.assertEquals(String.valueOf(rsMap.get("apimessage")), "ok");

		String jobId = (String) ((Map<String, Object>) rsMap.get("jobid")).get("id");
		Assert.assertNotNull(jobId);
		Assert.assertEquals(checkQueryJob(getTokenPack().getToken(), jobId), false);
	}

	@Test
	public void test_reuniAV_sourceFileId_no_data() throws Exception {
		String cookFolder = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0", FileRelayUtil.createTestFolderName());
		String cookFileName = FileRelayUtil.createTestFileName();

		// This source is rejected at submission itself: the test expects apireturn 201120 and
		// polls no job.
		ReuniAVBean reuniAVBean = new ReuniAVBean(cookFolder, cookFileName, sourceFileId_no_data, "1000", "10000", null, null);

		Map<String, Object> rsMap = submitAsyncJob(getTokenPack().getToken(), reuniAVBean);
		Assert.assertEquals(String.valueOf(rsMap.get("apireturn")), "201120");
	}

}
