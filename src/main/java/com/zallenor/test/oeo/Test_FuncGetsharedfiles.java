/*
 * Checks the oeo shared-files call, which returns a user's shared file ids in a files list.
 * initUser first fetches the current list with count -1 and calls unshareit on each id it finds.
 * It then creates a root folder, uploads ten files into it and shares each one, checking every
 * returned code with OeOUtility.checkSharecode. getsharedfiles and getsharedfiles_with_count build
 * this data lazily, the first time either of them runs on an instance. The remaining tests send
 * count -1, or a blank areaid or userid, and check the list size or status 991.
 */
package com.zallenor.test.oeo;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.bean.OeoShareCode;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.OeoApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.oeo.dataprovider.AOeoTestFactory;
import com.zallenor.test.oeo.dataprovider.CommonOeoProvider;
import com.zallenor.test.util.OeOUtility;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestCaseType(name = "funcgetsharedfiles", service = "oeo", testdatatype = TestDataType.TestUser)
public class Test_FuncGetsharedfiles extends AOeoTestFactory implements
		TestConstantCollection {

	private static final long serialVersionUID = -7583376012774309889L;

	/**
	 * TestNG runs each returned object as its own instance, so ids and root are per instance; ids
	 * is set partway through initUser, so later tests on the same instance skip it.
	 */
	@Factory
	public Object[] factory() {
		return new CommonOeoProvider<Test_FuncGetsharedfiles>(
				this.getTestCaseType(), Test_FuncGetsharedfiles.class)
				.provideData();
	}

	/**
	 * ids lists the uploaded file ids in upload order, and count (10) is how many files initUser
	 * uploads and shares.
	 */
	private ArrayList<String> ids;
	private String root;
	private int count = 10;

	public void initUser() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("oeo.FuncGetsharedfiles");

		api.getRequest().keepOneValueat("areaid", this.getSiteid());
		api.getRequest().keepOneValueat("userid", this.getUserid());
		// count -1 is the same value getsharedfiles_with_all sends and expects to return the whole
		// list, so every existing share is fetched before it is cleared.
		api.getRequest().keepOneValueat("count", String.valueOf(-1));

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(this.getOeourl(), api);
		service.process(api);

		List<Object> list = api.getReponse().getField("files").getRefSet()
				.getEnviroment().getValuesat("id");
		// Each listed id is unshared before new files are added, so leftovers from earlier runs do
		// not add to the full-list size; for example, three old shares are removed and then ten
		// are added.
		for (Object key : list) {
			OeoApi.unshareit(this.getOeourl(), this.getSiteid(),
					this.getUserid(), "0", (String) key, this.getUserid());
		}
		this.ids = new ArrayList<String>();
		String fId = FileRelayApi.folderCreate(this.getTokenPack(),
				this.getUserid(), "0", FileRelayUtil.createTestFolderName());
		this.root = fId;
		OeoShareCode oeoShareCode = null;
		// Each file is uploaded into root and shared at once; fId is reassigned inside the add, so
		// shareit and checkSharecode use the new file's id.
		for (int i = 0; i < count; i++) {
			this.ids.add(fId = FileRelayApi.fileUpload(this.getTokenPack(),
					this.root, FileRelayUtil.createTestFileName(), 0));
			oeoShareCode = OeoApi.shareit(this.getOeourl(), this
					.getTestUserInfo().getSiteid(), this.getUserid(),
					FALSE_Number_Str, fId, this.root, this.getUserid());
			// checkSharecode must accept the code for this file id, site id and type "0", or setup
			// fails before all ten files are shared.
			Assert.assertTrue(OeOUtility.checkSharecode(
					oeoShareCode.getSharecode(), fId, this.getSiteid(), "0"));
		}
	}

	@Test(description = "")
	public void getsharedfiles() throws APIException, IOException {
		if (this.ids == null)
			this.initUser();

		Api api = SystemEnviroment.getApi("oeo.FuncGetsharedfiles");

		api.getRequest().keepOneValueat("areaid", this.getSiteid());
		api.getRequest().keepOneValueat("userid", this.getUserid());

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(this.getOeourl(), api);
		service.process(api);

		List<Object> list = api.getReponse().getField("files").getRefSet()
				.getEnviroment().getValuesat("id");
		// Only membership is checked: each of the ten ids must appear, and extra entries in the
		// list do not fail the test.
		for (String id : this.ids) {
			Assert.assertTrue(list.contains(id));
		}
	}

	@Test(description = "")
	public void getsharedfiles_with_count() throws APIException, IOException {
		// This local count shadows the field, so the expected size is 6 rather than 10; with ten
		// shared files, the list must be cut to exactly 6.
		int count = 6;
		if (this.ids == null)
			this.initUser();

		Api api = SystemEnviroment.getApi("oeo.FuncGetsharedfiles");

		api.getRequest().keepOneValueat("areaid", this.getSiteid());
		api.getRequest().keepOneValueat("userid", this.getUserid());
		api.getRequest().keepOneValueat("count", String.valueOf(count));

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(this.getOeourl(), api);
		service.process(api);

		List<Object> list = api.getReponse().getField("files").getRefSet()
				.getEnviroment().getValuesat("id");
		Assert.assertEquals(list.size(), count, api.getStatusCodeMessage());
	}

	@Test(description = "")
	public void getsharedfiles_with_all() throws APIException, IOException {
		// Here the local count is only the request value -1; the assertion below compares against
		// the field count, which is 10.
		int count = -1;
		Api api = SystemEnviroment.getApi("oeo.FuncGetsharedfiles");

		api.getRequest().keepOneValueat("areaid", this.getSiteid());
		api.getRequest().keepOneValueat("userid", this.getUserid());
		api.getRequest().keepOneValueat("count", String.valueOf(count));

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(this.getOeourl(), api);
		service.process(api);

		List<Object> list = api.getReponse().getField("files").getRefSet()
				.getEnviroment().getValuesat("id");
		// This method does not call initUser itself, so the list holds exactly 10 entries only
		// when the data was built on this instance and no other files are shared.
		Assert.assertTrue(list.size() == this.count);

	}

	@Test(description = "")
	public void getsharedfiles_without_areaid() throws APIException,
			IOException {
		Api api = SystemEnviroment.getApi("oeo.FuncGetsharedfiles");

		// Only areaid is blank while userid is filled, and status 991 is expected.
		api.getRequest().keepOneValueat("areaid", "");
		api.getRequest().keepOneValueat("userid", this.getUserid());

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(this.getOeourl(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 991,
				api.getStatusCodeMessage());
	}

	@Test(description = "")
	public void getsharedfiles_without_userid() throws APIException,
			IOException {
		Api api = SystemEnviroment.getApi("oeo.FuncGetsharedfiles");

		api.getRequest().keepOneValueat("areaid", this.getSiteid());
		// The mirror case: areaid is filled and userid is blank, again expecting status 991.
		api.getRequest().keepOneValueat("userid", "");

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(this.getOeourl(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(),991,api.getStatusCodeMessage());
	}
}
