/*
 * Checks the Setsharingacl call, which sets or clears sharing on a folder by naming a contact.
 * Each request goes through a generic Api object taken from SystemEnviroment by name. It is filled
 * from the token pack by initialRequest, given its folder, contact or token values, and sent with
 * the HttpClientService for the inforelay address. The tests then read the status and, where
 * shown, the api's own validation result. The outcome is confirmed by reading the folder's
 * issharing flag back with findfolder.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.FolderBase;
import com.zallenor.qed.bean.TestUserInfo;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.ServicePortalApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;
import com.zallenor.test.util.RegisterUtil;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Test;

/**
 * 檔案或資料夾屬性設定測試案例
 */
@TestDescription(testname = "Shared")
@TestCaseType(name = "setsharingacl", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_Setsharingacl extends AFileRelayTestFactory implements
		TestConstantCollection {

	private static final long serialVersionUID = 5708851381281458502L;

	@Test(description = "")
	public void setsharingaclWithContact() throws APIException, IOException {

		// prepare folder
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName(), true, false);

		// A fresh Api object is set up for each request. initialRequest must run before the folder
		// and contact values are set, since the request is built from the token pack.
		Api api = SystemEnviroment.getApi("filerelay.Setsharingacl");
		api.initialRequest(this.getTokenPack());
		api.getRequest().keepOneValueat("folder", folderid);

		// A new user is registered through the service portal so there is a contact to share with.
		TestUserInfo userBInfo = RegisterUtil.newRegisterImmediate(
				getServiceportalUrl(), ServicePortalApi.getRegisterBean(false,
						null, true, true));

		api.getRequest().setValueat("contact", userBInfo.getUserid());

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(this.getTokenPack().getInforelay(), api);
		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 0, api
				.getStatusCodeMessage());

		// A status of 0 alone is not enough: api.validation must also return 0, and its message is
		// shown on failure.
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());

		FolderBase base = FileRelayApi.findfolder(getTokenPack(),
				getTokenPack().getUserid(), getTokenPack().getRootfolderid(),
				folderid);
		// After sharing with the new user, the folder must report issharing "1".
		Assert.assertEquals(base.getIssharing(), "1", "Must be equals");

		// A new Api object is taken rather than reusing the previous one. Its empty contact clears
		// the sharing that the first request set.
		api = SystemEnviroment.getApi("filerelay.Setsharingacl");

		api.initialRequest(this.getTokenPack());
		api.getRequest().keepOneValueat("folder", folderid);
		api.getRequest().setValueat("contact", ""); // Cancel set share
													// attibute

		service = HttpClientServiceManager.getHttpClienlet(this.getTokenPack()
				.getInforelay(), api);
		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 0, api
				.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0, api.getValidationMessage());

		// upadate User A's folder list
		upadateScrip(api.getReponse());

		base = FileRelayApi.findfolder(getTokenPack(), getTokenPack()
				.getUserid(), getTokenPack().getRootfolderid(), folderid);
		// After the contact is cleared, the folder must report issharing "0".
		Assert.assertEquals(base.getIssharing(), "0", "Must be equals");
	}

	@Test(description = "")
	public void setsharingaclWithContact_error_token() throws APIException,
			IOException {
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName(), true, false);

		Api api = SystemEnviroment.getApi("filerelay.Setsharingacl");
		api.initialRequest(this.getTokenPack());
		// The token value is replaced with "orz" after initialRequest has filled it in, and the
		// service must answer status 2.
		api.getRequest().keepOneValueat("token", "orz");
		api.getRequest().keepOneValueat("folder", folderid);

		TestUserInfo userBInfo = RegisterUtil.newRegisterImmediate(
				getServiceportalUrl(), ServicePortalApi.getRegisterBean(false,
						null, true, true));

		api.getRequest().setValueat("contact", userBInfo.getUserid());

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(this.getTokenPack().getInforelay(), api);
		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 2, api
				.getStatusCodeMessage());
	}

	@Test(description = "")
	public void setsharingaclWithContact_not_check_deleted_folder()
			throws APIException, IOException {

		// prepare folder
		String folderid = FileRelayApi.folderCreate(getTokenPack(),
				getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName(), true, false);

		// The folder is removed before sharing is set on it. The request must still return status
		// 0, and the api's validation is not checked here.
		FileRelayApi.folderRemove(getTokenPack(), folderid, true);

		Api api = SystemEnviroment.getApi("filerelay.Setsharingacl");
		api.initialRequest(this.getTokenPack());
		api.getRequest().keepOneValueat("folder", folderid);

		TestUserInfo userBInfo = RegisterUtil.newRegisterImmediate(
				getServiceportalUrl(), ServicePortalApi.getRegisterBean(false,
						null, true, true));

		api.getRequest().setValueat("contact", userBInfo.getUserid());

		HttpClientService service = HttpClientServiceManager
				.getHttpClienlet(this.getTokenPack().getInforelay(), api);
		service.process(api);

		Assert.assertEquals(api.getReponse().getStatus(), 0, api
				.getStatusCodeMessage());
	}
}
