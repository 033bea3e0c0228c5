/*
 * Provides shared helpers for coral facade tests. They send submitasyncjob, queryjobstatus and
 * queryjob requests to an address held in a static field, poll a job until it succeeds or fails,
 * and check the resulting files in storage. submitAsyncJob and ckeckJob work as a pair: the first
 * returns the response map, and the second asserts on it before waiting for the job through
 * checkQueryJob. Subclasses may replace the facade address with setFACADE_IP before any request,
 * since getFACADE_URL reads it on each call.
 */
package com.zallenor.test.coral.base;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.Entryinfo;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FolderBrowse;
import com.zallenor.qed.businessrule.SIDEnum;
import com.zallenor.qed.client.HttpJsonClientService;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.bean.QueryJobStatusBean;
import com.zallenor.test.bean.base.CoralBean;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.AuthHeader;
import com.zallenor.test.util.JsonUtil;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.db.UserEntryUtil;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.testng.Assert;

@TestDescription(testname = "coral")
@TestCaseType(name = "coral", service = "coral", testdatatype = TestDataType.Config)
public class Test_Coral_base extends AFileRelayTestFactory implements TestConstantCollection {
	private static final long serialVersionUID = 1L;

	/**
	 * Read once when the class loads. The field is static and shared by all subclasses, so a
	 * setFACADE_IP call changes it for every test in the JVM.
	 */
	private static String FACADE_IP = TestSystemEnviroment.getTestDataFactory().getSettingValue("target.coral.facade");

	public static String FACADE = "coralfacade";
	public static String SUBMIT_ASYNC_JOB = "submitasyncjob";
	public static String QUERY_JOB = "queryjob";
	public static String QUERY_JOB_STATUS = "queryjobstatus";

	public static final String ERROR = "error";

	/**
	 * Wraps the bean as {"jobtype": job type, "jobprops": bean JSON} and posts it to
	 * FACADE_URL/submitasyncjob with a circle auth header built from the token. The raw response
	 * map is returned without checks.
	 */
	public static Map<String, Object> submitAsyncJob(String token, CoralBean coralBean) throws Exception {

		JsonObject jsonObject = new JsonObject();

		JsonUtil.addProperty(jsonObject, "jobtype", coralBean.getCoralJobType());
		jsonObject.add("jobprops", coralBean.getJsonObject());

		HttpJsonClientService service = new HttpJsonClientService(getFACADE_URL() + "/" + SUBMIT_ASYNC_JOB);
		AuthHeader.initHeader(service, AuthHeader.getCircleHeader(token));
		Map<String, Object> result = service.process(jsonObject);
		return result;
	}

	public static Map<String, Object> queryJobStatus(String token, QueryJobStatusBean queryJobStatusBean) throws Exception {
		HttpJsonClientService service = new HttpJsonClientService(getFACADE_URL() + "/" + QUERY_JOB_STATUS);
		AuthHeader.initHeader(service, AuthHeader.getCircleHeader(token));
		Map<String, Object> result = service.process(queryJobStatusBean.getJsonObject());
		return result;

	}

	/**
	 * Unlike the other two requests, this one carries the job id in the path and the token in an
	 * X-Omni-Token header, with an empty body.
	 */
	public static Map<String, Object> queryJob(String token, String jobId) throws Exception {
		HttpJsonClientService service = new HttpJsonClientService(getFACADE_URL() + "/" + QUERY_JOB + "/" + jobId);
		service.addRequestProperty("X-Omni-Token", token);
		service.addRequestProperty("Accept-Charset", "utf-8");
		return service.process("");
	}

	/**
	 * 
	 * 每 5 秒打一次 queryjob, 直到 status 為 SUCCESS 或 FAILURE 為止
	 * 
	 * @param token
	 * @param jobId
	 * @return status 為 SUCCESS 時回傳 true, FAILURE 時回傳 false
	 * @throws Exception
	 */
	public boolean checkQueryJob(String token, String jobId) throws Exception {
		String status = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		do {
			Map<String, Object> rsMap = queryJob(token, jobId);
			// Every poll must itself be a successful API call that answers for the same job id, or
			// the assertion fails the test.
			Assert.assertEquals(String.valueOf(rsMap.get("apimessage")), "ok");
			Assert.assertEquals(String.valueOf(rsMap.get("apireturn")), "0");

			Map<String, Object> jobRsMap = (Map<String, Object>) rsMap.get("jobresult");
			Map<String, Object> idMap = (Map<String, Object>) jobRsMap.get("jobid");
			Assert.assertEquals(jobId, String.valueOf(idMap.get("id")));

			status = String.valueOf(jobRsMap.get("status"));

			System.out.println(">> " + sdf.format(new Date()) + ", " + getFACADE_URL() + "/" + QUERY_JOB + "/" + jobId + ", status " + status);

			// The 5 second wait runs before the status test, so even a SUCCESS result returns only
			// after sleeping. Any status other than SUCCESS or FAILURE keeps the loop going with
			// no limit on attempts.
			Thread.sleep(5000);

			if (status.equals("SUCCESS")) {
				return true;
			}
		} while (!status.equals("FAILURE"));

		return false;
	}

	/**
	 * Asserts that the submit response succeeded, blocks until the job reaches SUCCESS, then runs
	 * the tree size and quota update. Only when targetFileId is non-blank does it also require
	 * that file to have a positive size.
	 */
	protected void ckeckJob(Map<String, Object> rsMap, String targetFileId) throws Exception {
		Assert.assertEquals(String.valueOf(rsMap.get("apimessage")), "ok");
		Assert.assertEquals(String.valueOf(rsMap.get("apireturn")), "0");

		Map<String, Object> idMap = (Map<String, Object>) rsMap.get("jobid");

		Assert.assertNotNull(String.valueOf(idMap.get("id")));
		Assert.assertTrue(checkQueryJob(getTokenPack().getToken(), String.valueOf(idMap.get("id"))));

		// 更新 treesize and quota
		PendingUpdateTreeSizeAndQuotaTool.pendingUpdateTreeSizeAndQuotaTool();

		if (StringUtils.isNotBlank(targetFileId)) {
			Entryinfo targetFile = FileRelayApi.getEntryinfo(getTokenPack(), getUserid(), false, targetFileId, true);
			Assert.assertTrue(targetFile.getFilesize() > 0L);
		}
	}

	/**
	 * Returns the id of the first file in parentFolder whose display name starts with the part of
	 * targetFileName before its first dot, or null if none matches. For example, "out.mp4" matches
	 * "out_1.mp4". A name with no dot makes substring throw.
	 */
	protected String checkTargetFileSize(String parentFolder, String targetFileName) throws APIException, IOException {
		// 檔名
		String targetFileNameStart = targetFileName.substring(0, targetFileName.indexOf("."));
		FolderBrowse browse = FileRelayApi.folderBrowse(getTokenPack(), getTokenPack().getUserid(), parentFolder);
		Assert.assertEquals(browse.getStatus(), 0);
		ArrayList<FileBase> files = (ArrayList<FileBase>) browse.getFiles();
		for (FileBase fileBase : files) {
			if (fileBase.getRealdisplay().startsWith(targetFileNameStart)) {
				return fileBase.getId();
			}
		}
		return null;
	}

	/**
	 * Writes the download of targetFileId into a file named filename plus .mp4 under the D:\tmp
	 * directory.
	 */
	protected void checkDownload(String filename, String targetFileId) throws IOException {
		File file = new File("D:\\tmp\\" + filename + ".mp4");
		file.createNewFile();
		FileOutputStream fos = new FileOutputStream(file);

		WebRelayApi.webrelay_directdownload_OutputStream(getWebrelay(), getToken(), targetFileId, fos, SIDEnum.SimpleShareWeb.getsid());
	}

	protected void checkRootFolderId(String fileid, String root) {
		String _root = UserEntryUtil.getUserFileTableRootFolderId(null, getServicegatewayUrl(), fileid);
		Assert.assertEquals(root, _root);
	}

	/**
	 * Builds the facade base URL; for example, an address A gives A/coralfacade, to which each
	 * request appends its operation name.
	 */
	public static String getFACADE_URL() {
		return getFACADE_IP() + "/" + FACADE;
	}

	public static String getFACADE_IP() {
		return FACADE_IP;
	}

	public static void setFACADE_IP(String fACADE_IP) {
		FACADE_IP = fACADE_IP;
	}
}
