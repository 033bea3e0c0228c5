/*
 * Checks that a direct upload sets the user's file-updated index flag and leaves the
 * folder-updated flag alone. Instances come from WebRelayStorageProvider through the factory
 * method. Setup hands this instance to a Test_FileRelay_SearchIndex helper, looks up the account
 * and inserts an index entry for it. Each test resets both flags to "0", uploads a 15-byte file
 * and then reads the index back.
 */
package com.zallenor.test.webrelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.UserIndex;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServiceGateWayApi;
import com.zallenor.test.filerelay.Test_FileRelay_SearchIndex;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageFactory;
import com.zallenor.test.webrelay.dataprovider.WebRelayStorageProvider;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@Deprecated
@TestDescription(testname = "UpdateIndex")
@TestCaseType(name = "directupload", service = "webrelay", testdatatype = TestDataType.TestUser)
public class Test_Directupload_UpdateIndex extends WebRelayStorageFactory {

	private static final long serialVersionUID = 8708759319681718030L;

	private Test_FileRelay_SearchIndex userindex;

	private String account;

	@Factory
	public Object[] factory() {
		// Builds the test instances from this class's test case type; provideData supplies the
		// array that TestNG runs.
		return new WebRelayStorageProvider<>(
				getTestCaseType(), Test_Directupload_UpdateIndex.class)
				.provideData();
	}

	@Override
	@BeforeClass
	public void requestToken() throws Exception {
		super.requestToken();
		userindex = new Test_FileRelay_SearchIndex();
		// Hands this instance to the helper before it is used with the account.
		userindex.initial(this);
		account = ServiceGateWayApi.getAccountInfo(getServicegatewayUrl(),
				getUserid()).getAccountstr();
		userindex.insertuserindex(account);
	}

	@Test(description = "")
	public void directupload_at_root() throws APIException, IOException {
		boolean infectedfile = false;
		int size = 15;
		String root = "0";
		String name = FileRelayUtil.createTestFileName();
		// Resets both flags right before the upload, so the asserted "1" can only come from the
		// upload.
		userindex.updateindex(account, "0", "0");
		uploadfile(name, root, size, dislpay, panel, responseurl, infectedfile);
		UserIndex index = userindex.getUserIndex(account);
		Assert.assertEquals(index.getFolderupdated(), "0");
		Assert.assertEquals(index.getFileupdated(), "1");
	}

	@Test(description = "")
	public void directupload_at_normal_folder() throws APIException,
			IOException {
		boolean infectedfile = false;
		int size = 15;
		String root = FileRelayApi.folderCreate(getTokenPack(), getUserid(),
				"0", FileRelayUtil.createTestFolderName());
		String name = FileRelayUtil.createTestFileName();
		// The reset comes after folderCreate, so any folder flag set by creating the folder is
		// cleared and the "0" check covers only the upload.
		userindex.updateindex(account, "0", "0");
		uploadfile(name, root, size, dislpay, panel, responseurl, infectedfile);
		UserIndex index = userindex.getUserIndex(account);
		Assert.assertEquals(index.getFolderupdated(), "0");
		Assert.assertEquals(index.getFileupdated(), "1");
	}

}
