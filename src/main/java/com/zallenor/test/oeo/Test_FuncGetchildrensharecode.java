/*
 * Checks the oeo children-share-code call, whose response, per the assertions, carries separate
 * files and folders lists of ids. The first test builds its data lazily through initUser. That
 * data is a new root folder holding four subfolders and six files that each get a share code, plus
 * one extra subfolder and one extra file that get none. The call is then made with the root as
 * ffid, and the test checks that exactly the tracked children come back, each in the right list.
 * The remaining tests send one of areaid, userid or ffid blank and expect status 991; they need no
 * setup and use ffid "1".
 */
package com.zallenor.test.oeo;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.oeo.dataprovider.AOeoTestFactory;
import com.zallenor.test.oeo.dataprovider.CommonOeoProvider;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestCaseType(name = "funcgetchildrensharecode", service = "oeo", testdatatype = TestDataType.TestUser)
public class Test_FuncGetchildrensharecode extends AOeoTestFactory implements
		TestConstantCollection {

	private static final long serialVersionUID = -7583376012774309889L;

	/**
	 * TestNG runs each object returned here as its own test instance, so ids and root below belong
	 * to one instance and are built once per instance.
	 */
	@Factory
	public Object[] factory() {
		return new CommonOeoProvider<Test_FuncGetchildrensharecode>(
				this.getTestCaseType(), Test_FuncGetchildrensharecode.class)
				.provideData();
	}

	/**
	 * ids holds the four folder ids at indices 0 to 3, then the six file ids at 4 to 9, and stays
	 * null until initUser runs.
	 */
	private ArrayList<String> ids;
	/**
	 * root is the id of the folder that parents every item initUser creates.
	 */
	private String root;
	/**
	 * count is the total number of tracked children and folder_count how many of them are folders,
	 * so files number count - folder_count, here 10 - 4 = 6.
	 */
	private int count = 10;
	private int folder_count = 4;

	public void initUser() throws APIException, IOException {
		this.ids = new ArrayList<String>();
		// Parent "0" places the root at the top level; its id is kept as root and every later item
		// is created inside it.
		String fId = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getUserid(), "0", FileRelayUtil.createTestFolderName());
		this.root = fId;
		String shareCode = null;
		for (int i = 0; i < folder_count; i++) {
			this.ids.add(fId = FileRelayApi.folderCreate(this.getTokenPack(),
					this.getUserid(), this.root,
					FileRelayUtil.createTestFolderName()));
			// fId was just reassigned to the new subfolder, so the share code is requested for
			// that subfolder; a null code fails setup at once.
			shareCode = FileRelayApi.getsharecode(this.getTokenPack(),
					this.getUserid(), "0", fId, null, null);
			Assert.assertNotNull(shareCode);
		}
		// This subfolder gets no share code and is not added to ids, so the folder count of 4
		// asserted later shows it is left out.
		FileRelayApi.folderCreate(this.getTokenPack(), this.getUserid(),
				this.root, FileRelayUtil.createTestFolderName());
		// Runs count - folder_count = 6 times, appending file ids after the folder ids so the
		// indices line up with the checks at the end.
		for (int i = 0; i < count - folder_count; i++) {
			this.ids.add(fId = FileRelayApi.fileUpload(this.getTokenPack(),
					this.root, FileRelayUtil.createTestFileName(), 0));
			shareCode = FileRelayApi.getsharecode(this.getTokenPack(),
					this.getUserid(), "1", fId, null, null);
			Assert.assertNotNull(shareCode);
		}
		// Like the extra folder, this file has no share code and is not tracked; the expected file
		// count of 6 excludes it.
		FileRelayApi.fileUpload(this.getTokenPack(), this.root,
				FileRelayUtil.createTestFileName(), 0);
	}

	@Test(description = "")
	public void getchildrensharecode() throws APIException, IOException {
		// Lazy setup: only the first call on an instance builds the data, since ids stays non-null
		// afterwards.
		if (this.ids == null)
			this.initUser();
		Api api = SystemEnviroment.getApi("oeo.FuncGetchildrensharecode");
		api.initialRequest(this);

		api.getRequest().keepOneValueat("areaid", this.getSiteid());
		api.getRequest().keepOneValueat("userid", this.getUserid());
		api.getRequest().keepOneValueat("ffid", this.root);

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(this.getOeourl(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0,
				api.getStatusCodeMessage());
		// Both response lists are read by their id column; the sizes are checked first, so a
		// surplus or missing child fails with the status message.
		List<Object> listFiles = api.getReponse().getField("files")
				.getRefSet().getEnviroment().getValuesat("id");
		List<Object> listFolders = api.getReponse().getField("folders")
				.getRefSet().getEnviroment().getValuesat("id");
		Assert.assertEquals(listFiles.size(), count - folder_count,
				api.getStatusCodeMessage());
		Assert.assertEquals(listFolders.size(), folder_count,
				api.getStatusCodeMessage());

		// The folder ids are the first folder_count entries of ids and the file ids the rest; for
		// example, ids.get(4) is the first uploaded file and must appear in listFiles.
		for (int i = 0; i < folder_count; i++) {
			Assert.assertTrue(listFolders.contains(this.ids.get(i)));
		}
		for (int i = folder_count; i < count; i++) {
			Assert.assertTrue(listFiles.contains(this.ids.get(i)));
		}
	}

	@Test(description = "")
	public void getchildrensharecode_without_areaid() throws APIException,
			IOException {
		Api api = SystemEnviroment.getApi("oeo.FuncGetchildrensharecode");
		api.initialRequest(this);

		// Only areaid is blank while userid and ffid are filled, so status 991 is tied to the
		// missing areaid.
		api.getRequest().keepOneValueat("areaid", "");
		api.getRequest().keepOneValueat("userid", this.getUserid());
		api.getRequest().keepOneValueat("ffid", "1");

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(this.getOeourl(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 991,
				api.getStatusCodeMessage());
	}

	@Test(description = "")
	public void getchildrensharecode_without_userid() throws APIException,
			IOException {
		Api api = SystemEnviroment.getApi("oeo.FuncGetchildrensharecode");
		api.initialRequest(this);

		api.getRequest().keepOneValueat("areaid", this.getSiteid());
		api.getRequest().keepOneValueat("userid", "");
		api.getRequest().keepOneValueat("ffid", "1");

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(this.getOeourl(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 991,
				api.getStatusCodeMessage());
	}

	@Test(description = "")
	public void getchildrensharecode_without_ffid() throws APIException,
			IOException {
		Api api = SystemEnviroment.getApi("oeo.FuncGetchildrensharecode");
		api.initialRequest(this);

		api.getRequest().keepOneValueat("areaid", this.getSiteid());
		api.getRequest().keepOneValueat("userid", this.getUserid());
		api.getRequest().keepOneValueat("ffid", "");

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(this.getOeourl(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 991,
				api.getStatusCodeMessage());
	}
}
