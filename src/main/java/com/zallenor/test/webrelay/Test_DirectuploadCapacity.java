/*
 * Checks that direct uploads through the web relay change an account's recorded used space as
 * expected. Setup resolves the account string, calls insert_Recal for it and stores a baseline
 * used-space reading. Each reading first runs the pending tree-size and quota tool. One test
 * compares the space after a single 2 MiB upload with the baseline. The others pass pseudo folders
 * to the shared capacity-check upload process, with addcapacity set to true or false.
 */
package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.constant.TestEnv;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.bean.WebStorageBean;
import com.zallenor.test.util.PendingUpdateTreeSizeAndQuotaTool;
import com.zallenor.test.util.capacitycheck.CapacityCheckUtil;
import com.zallenor.test.util.capacitycheck.CapacityCheck_PrepareData;
import com.zallenor.test.util.capacitycheck.CapacityCheck_UploadProcess;
import com.zallenor.test.util.db.PendingUpdateTreeSizeAndQuotaUtil;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;
import com.zallenor.test.webrelay.util.WebrelayDirectuploadCapacityCheck_Upload;

import java.io.IOException;
import java.util.ArrayList;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Test;

@TestDescription(testname = "Capacity")
@TestCaseType(name = "directupload", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_DirectuploadCapacity extends WebRelayStorageFactory {

	private static final long serialVersionUID = 8708759319681718030L;

	/**
	 * Used space read before an upload; it is retaken at the start of directupload_capacity so
	 * files from earlier tests don't shift the baseline.
	 */
	private long init_capacity;

	/**
	 * Used space read after the upload, which is compared with init_capacity plus the bytes
	 * uploaded.
	 */
	private long current_capacity;

	private String account;

	/**
	 * Built in requestToken; updatecurretnsize needs this and account to be set before any test
	 * calls it.
	 */
	private CapacityCheckUtil util;

	@Override
	@BeforeClass
	public void requestToken() throws Exception {
		// Runs before the lookups below, which use the parent's gateway URL and token pack.
		super.requestToken();
		util = new CapacityCheckUtil(TestEnv.lab, getServicegatewayUrl());
		account = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),
				getTokenPack().getUserid()).getAccountstr();
		PendingUpdateTreeSizeAndQuotaUtil.insert_Recal(TestEnv.lab,
				getServicegatewayUrl(), account);

		updatecurretnsize(false);
	}

	/**
	 * Runs the pending tree-size and quota tool before reading used space. The reading goes to
	 * current_capacity when current is true and to init_capacity otherwise, so one method takes
	 * both the before and the after snapshot.
	 */
	private void updatecurretnsize(boolean current) throws APIException,
			IOException {
		PendingUpdateTreeSizeAndQuotaTool
				.pendingUpdateTreeSizeAndQuotaTool();
		if (current) {
			current_capacity = util.getUsedSpace(account);
		} else {
			init_capacity = util.getUsedSpace(account);
		}

	}

	@Test(description = "")
	public void directupload_capacity() throws APIException, IOException {

		// Retakes the baseline right before uploading so the comparison covers only this test's
		// file.
		updatecurretnsize(false);

		boolean infectedfile = false;
		// 2 MiB: 1024 * 1024 * 2 = 2,097,152 bytes.
		int size = 1024 * 1024 * 2;
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		WebStorageBean bean = uploadfile(name, root, size, dislpay, panel,
				responseurl, infectedfile);
		checkupload_attributes(getFileinfo(root, name), size, bean,
				infectedfile);
		updatecurretnsize(true);
		// Used space must grow by exactly the file size; for example, a baseline of 10,000,000
		// must become 12,097,152.
		Assert.assertEquals(current_capacity, init_capacity + size);
	}

	@Test(description = "")
	public void directupload_Counting() throws APIException, IOException {

		// This local util shadows the field and is built the same way.
		CapacityCheckUtil util = new CapacityCheckUtil(TestEnv.lab,
				getServicegatewayUrl());

		// Passes 1 here and 0 in directupload_not_Counting, paired with setAddcapacity(true) and
		// setAddcapacity(false) below.
		ArrayList<String> folderids = util.getPseudoFolder(1);

		CapacityCheck_UploadProcess upload = null;
		CapacityCheck_PrepareData capacityCheck_PrepareData = null;
		WebrelayDirectuploadCapacityCheck_Upload upload_check = new WebrelayDirectuploadCapacityCheck_Upload(
				getTokenPack(), getUserid());
		// The break after the first pass means only the first folder is used; an empty list skips
		// the upload, and the test ends without any check.
		for (String folderid : folderids) {
			capacityCheck_PrepareData = new CapacityCheck_PrepareData(
					getTokenPack(), getUserid(), folderid);
			capacityCheck_PrepareData.setAddcapacity(true);
			upload = new CapacityCheck_UploadProcess(
					capacityCheck_PrepareData, upload_check, account,
					getServicegatewayUrl());
			upload.startupload_and_check();
			break;
		}

	}

	@Test(description = "")
	public void directupload_not_Counting() throws APIException, IOException {

		CapacityCheckUtil util = new CapacityCheckUtil(TestEnv.lab,
				getServicegatewayUrl());

		// Same flow as directupload_Counting, but with 0 here and addcapacity set to false.
		ArrayList<String> folderids = util.getPseudoFolder(0);

		CapacityCheck_UploadProcess upload = null;
		CapacityCheck_PrepareData capacityCheck_PrepareData = null;
		WebrelayDirectuploadCapacityCheck_Upload upload_check = new WebrelayDirectuploadCapacityCheck_Upload(
				getTokenPack(), getUserid());
		for (String folderid : folderids) {
			capacityCheck_PrepareData = new CapacityCheck_PrepareData(
					getTokenPack(), getUserid(), folderid);
			capacityCheck_PrepareData.setAddcapacity(false);
			upload = new CapacityCheck_UploadProcess(
					capacityCheck_PrepareData, upload_check, account,
					getServicegatewayUrl());
			upload.startupload_and_check();
			break;
		}

	}

	@Test(description = "")
	public void directupload_multithread() throws APIException, IOException {
		CapacityCheckUtil util = new CapacityCheckUtil(TestEnv.lab,
				getServicegatewayUrl());

		ArrayList<String> folderids = util.getPseudoFolder(1);

		CapacityCheck_UploadProcess upload = null;
		CapacityCheck_PrepareData capacityCheck_PrepareData = null;
		WebrelayDirectuploadCapacityCheck_Upload upload_check = new WebrelayDirectuploadCapacityCheck_Upload(
				getTokenPack(), getUserid());
		// Takes the first folder directly; unlike the loops above, an empty list makes get(0)
		// throw IndexOutOfBoundsException.
		capacityCheck_PrepareData = new CapacityCheck_PrepareData(
				getTokenPack(), getUserid(), folderids.get(0));
		capacityCheck_PrepareData.setAddcapacity(true);
		upload = new CapacityCheck_UploadProcess(capacityCheck_PrepareData,
				upload_check, account, getServicegatewayUrl());
		// Runs the multithreaded form of the upload-and-check routine on the same kind of prepared
		// data.
		upload.startupload_multithread_and_check();
	}

}
