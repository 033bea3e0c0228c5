/*
 * Builds a per-line report that checks where each listed file and its older versions are stored
 * and whether their checksums match. The constructor opens a comma-separated input file, fetches
 * the drive group ids for a storage type and prepares the result file. `start` then hands all work
 * to one `DataExtractThread`. For each input line it reads the user file, checksum and version
 * rows and checks every stored location against the group list and the file distribution rows.
 * When the third field is not "0", it downloads each version and compares SHA-512 checksums with
 * the expected list. Each line's report text is appended to the result file.
 */
package com.zallenor.test.daemon.storagePolicies;

import com.zallenor.http.api.APIException;
import com.zallenor.io.SHA512CheckSumOutputStream;
import com.zallenor.qed.bean.ChecksumTable;
import com.zallenor.qed.bean.FileBase;
import com.zallenor.qed.bean.FileDiffTrunkTable;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.testdata.TestSystemEnviroment;
import com.zallenor.test.api.MetaDataServerApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.api.WebRelayApi;
import com.zallenor.test.bean.RequestTokenBean;
import com.zallenor.test.util.db.AccountInfoUtil;
import com.zallenor.test.util.db.FileDiffTrunkTableUtil;
import com.zallenor.test.util.db.FileDistributionUtil;
import com.zallenor.test.util.db.StorageDriveUtil;
import com.zallenor.test.util.db.UserEntryUtil;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class CheckStorageType extends WebRelayStorageFactory {
	/**
	 * 1024 squared (1048576); it sizes the result writer's buffer at 4 MiB.
	 */
	private final static double MEG = Math.pow(1024, 2);
	/**
	 * Service gateway URL from the test settings, used for every token request in the report loop.
	 */
	private String sg = TestSystemEnviroment.getTestDataFactory().getSettingValue("target.servicegateway");
	/**
	 * Opened in the constructor, then read to the end and closed by the extract thread.
	 */
	private LineNumberReader dataReadIn;
	private ExecutorService dataExtractPool;
	/**
	 * Drive group ids for the requested storage type; the "gp match" flag on each location checks
	 * membership in this list.
	 */
	private List<String> groupIdList;
	private File rsFile = null;

	// ======================================================== Main
	public static void main(String args[]) {
		String uploadFolder = "20151119105940_normal_unavailable_file";

		String storageType = null;
		try {
			// The report runs on a separate thread, so `main` returns right after `start` while
			// the work continues.
			CheckStorageType ReadExcel = new CheckStorageType(uploadFolder,
					storageType, 1);
			ReadExcel.start();
		} catch (IOException | InterruptedException e) {
			e.printStackTrace();
		}
	}

	// ========================================================
	public CheckStorageType(String uploadFolder, String storageType,
			int uploadThread) throws IOException {
		File file = new File(SystemEnviroment.getTestdatarootPath(),
				"temp/storagePolicies/" + uploadFolder);
		File dir = new File(SystemEnviroment.getTestdatarootPath(),
				"temp/storagePolicies");
		// The result file sits next to the input with "_rs" appended, e.g. input "abc" gives
		// "abc_rs" in temp/storagePolicies.
		rsFile = new File(dir.getAbsolutePath(), file.getName() + "_rs");
		groupIdList = StorageDriveUtil.getDriveGroupIdByStorageType(storageType);
		// Opening the reader here means a missing input file fails the constructor before any
		// thread starts.
		dataReadIn = new LineNumberReader(new FileReader(file));

		// `start` only launches the report when this pool exists, and `run` shuts the pool down in
		// its finally block.
		if (uploadFolder != null || uploadThread != 0) {
			dataExtractPool = Executors.newFixedThreadPool(uploadThread);
		}
	}

	/**
	 * Returns at once; the report is produced on the new thread.
	 */
	private void start() throws InterruptedException {
		if (dataExtractPool != null) {
			new DataExtractThread().start();
		}
	}

	private class DataExtractThread extends Thread {

		private void dataExtractRunner() throws InterruptedException {
			try {
				dataExtractPool.execute(null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		public void run() {

			try {

				// Each `write` call flushes, so the report is on disk line by line even if a later
				// line fails.
				BufferedWriter rsWriter = new BufferedWriter(new FileWriter(
						rsFile), 4 * (int) MEG);
				StringBuffer sb = null;
				String line = dataReadIn.readLine();
				while (line != null) {
					sb = new StringBuffer();
					Map<String, String> versionCheckSum = new HashMap<String, String>();
					// Spaces are removed before splitting, e.g. "acc, f1, a!b" gives
					// ["acc","f1","a!b"]: account, file key, and "0" or "!"-separated expected
					// checksums.
					String tmp[] = line.replaceAll(" ", "").split(",");
					sb.append("account=" + tmp[0] + " \r\n");

					// The second field is passed as the lookup key for the user file row and its
					// version rows.
					FileBase fb = UserEntryUtil.getUserFileTable(null, null, tmp[1]);
					ArrayList<FileDiffTrunkTable> versionList = FileDiffTrunkTableUtil.getFileDiffTrunkTable(
							null, null, tmp[1]);
					sb.append("\t fileId=" + fb.getId() + ", csid="
							+ fb.getCsid() + ", size=" + fb.getFilesize()
							+ " \r\n");

					// compare uft with version
					sb.append("\t\t uft L1=> ");
					// With n older version rows, the current file is expected to be version n+1
					// (two rows gives "3"). With none, null is passed, so no version match is
					// reported.
					checkLocationGroupId(tmp, fb.getLocation1(), groupIdList,
							null,(versionList!=null && versionList.size() > 0)?String.valueOf(versionList.size() + 1):null, sb);

					sb.append("\r\n\t\t uft L2=> ");
					checkLocationGroupId(tmp, fb.getLocation2(), groupIdList,
							null, (versionList!=null && versionList.size() > 0)?String.valueOf(versionList.size() + 1):null, sb);
					// csid
					if (fb.getCsid() != null) {

						// The checksum table row is checked by csid only, with no version.
						ChecksumTable sc = UserEntryUtil
								.getChecksumTable_by_csid(null, "", fb.getCsid());
						sb.append("\r\n\t\t cst L1=> ");
						checkLocationGroupId(tmp, sc.getLocation1(),
								groupIdList, fb.getCsid(), null, sb);
						sb.append("\r\n\t\t cst L2=> ");
						checkLocationGroupId(tmp, sc.getLocation2(),
								groupIdList, fb.getCsid(), null, sb);
					}

					if (versionList != null && versionList.size() > 0) {
						for (FileDiffTrunkTable fdt : versionList) {
							// check fdt
							String userId = (String) AccountInfoUtil.getAccountInfo(null,tmp[0]).get("userid");
							Token token = ServiceGateWayApi.tokenProcess(sg,
									new RequestTokenBean(userId, userId.substring(0, 8)), false, false,
									false);
							sb.append("\r\n\t\t\t fdt id=" + fdt.getId()+ ", ver=" + fdt.getVersion() + ", csid="+ fdt.getCsid());
							
							// download file and get checksum
							sb.append("\r\n\t\t\t\t fdt L1=> ");
							checkLocationGroupId(tmp,fdt.getTrunkfolderpath1(), groupIdList,fdt.getCsid(), fdt.getVersion(),sb);
							sb.append("\r\n\t\t\t\t fdt L2=> ");
							checkLocationGroupId(tmp,fdt.getTrunkfolderpath2(), groupIdList,fdt.getCsid(), fdt.getVersion(),sb);
							SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
							// The download goes into a checksum stream, which yields the SHA-512
							// of that version's content.
							WebRelayApi.webrelay_directdownload(token.getWebrelay(),token.getToken(), fb.getId(), null,token.getUserid(), fdt.getVersion(), null,null, null, os, null, null, null);
							
							//update version
							
							versionCheckSum.put(fdt.getVersion(), os.getCheckSum());
							
							if (fdt.getCsid() != null) {
								ChecksumTable sc = UserEntryUtil
										.getChecksumTable_by_csid(null, "",fdt.getCsid());

								sb.append("\r\n\t\t\t\t cst L1=> ");
								checkLocationGroupId(tmp,sc.getLocation1(), groupIdList,fdt.getCsid(), null,sb);
								sb.append("\r\n\t\t\t\t cst L2=> ");
								checkLocationGroupId(tmp,sc.getLocation2(), groupIdList,fdt.getCsid(), null,sb);
							}
						}
					}

					// A third field of "0" skips all checksum comparison for this line.
					if (!tmp[2].equals("0")) {
						// check Version
						String versionVersion = tmp[2];						
						// Expected checksums are in version order: index i belongs to version i+1.
						String[] versionCheckSumList = versionVersion.split("!");
						//check current version
						//compare checksum

						String userId = (String) AccountInfoUtil.getAccountInfo(null,
								tmp[0]).get("userid");
						Token token = ServiceGateWayApi.tokenProcess(sg,
								new RequestTokenBean(userId, userId.substring(0, 8)), false, false,
								false);
						SHA512CheckSumOutputStream os = new SHA512CheckSumOutputStream();
						// With a null version argument, this download's checksum is stored as the
						// newest entry below.
						WebRelayApi.webrelay_directdownload(token.getWebrelay(),
								token.getToken(), fb.getId(), null,
								token.getUserid(), null, null, null, null, os,
								null, null, null);
						// Stored under size+1, e.g. keys "1" and "2" from older versions put this
						// one under "3". This lines up with the expected list only when the
						// version numbers are 1..n.
						versionCheckSum.put(String.valueOf(versionCheckSum.size() + 1), os.getCheckSum());
						
						for(int i=0; i<versionCheckSumList.length; i++) {
							// A missing key yields `equals(null)`, so match prints false rather
							// than throwing.
							sb.append("\r\n\t\t version=" + (i+1) + ", match=" + versionCheckSumList[i].equals(versionCheckSum.get(String.valueOf(i+1))));
							sb.append("\r\n\t\t\t version=" + versionCheckSumList[i]);
							sb.append("\r\n\t\t\t version=" + versionCheckSum.get(String.valueOf(i+1)));
						}
						
					}

					sb.append(" \r\n");
					write(sb.toString(), rsWriter);

					line = dataReadIn.readLine();
				}
				close(rsWriter);
				dataReadIn.close();
			} catch (Exception e) {
				e.printStackTrace();

			} finally {
				// Runs whether or not the loop finished, so the executor is always shut down after
				// the report.
				dataExtractPool.shutdown();
				try {
					dataExtractPool.awaitTermination(Long.MAX_VALUE,
							TimeUnit.MICROSECONDS);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

		}

		private void write(String sb, Writer writer) throws IOException {

			writer.write(sb);
			writer.flush();

		}

		private void close(Writer writer) throws IOException {
			writer.close();

		}

		/**
		 * `location` is a backslash path such as "\\host\D$\dir". Splitting gives ["", "", "host",
		 * "D$", "dir"], so index 2 is the host and index 3 minus "$" is the drive name ("D").
		 */
		private void checkLocationGroupId(String[] readLine, String location,
				List<String> driveGroupIdList, String csid, String version,
				StringBuffer sb) throws APIException, IOException {
			String[] tmp = location.split("\\\\");
			String ip = tmp[2];
			String driveName = tmp[3].replace("$", "");
			// The metadata server maps host plus drive to a group id, which drives both the
			// distribution lookup and the "gp match" check.
			String groupId = MetaDataServerApi.requestGroupid(TestSystemEnviroment
					.getTestDataFactory().getMetadataHost(), ip, driveName);
			Map<String, String> fileDistributionMap = FileDistributionUtil
					.getUserFileTable(null,
							getSuffixName(groupId, 10), readLine[1], 
							csid, version);

			sb.append("ip="+ip+", dn="+ driveName+ ", "+"gid="+ groupId + ", fd="			
					+ getSuffixName(groupId, 10));

			// The csid and version comparisons are printed only when that argument is non-null and
			// a distribution row was found.
			if (csid != null && fileDistributionMap.size() > 0)
				sb.append(", csid match="
						+ fileDistributionMap.get("CSID").equals(csid)
						+ "(" + fileDistributionMap.get("CSID") + ","
						+ csid + ")");
			if (version != null && fileDistributionMap.size() > 0)
				sb.append(", ver match="
						+ fileDistributionMap.get("Version").equals(
								version) + "("
						+ fileDistributionMap.get("Version") + ","
						+ version + ")");
			// Always appended, even when no distribution row exists.
			sb.append(", gp match=" + driveGroupIdList.contains(groupId));
		}
	}
}
