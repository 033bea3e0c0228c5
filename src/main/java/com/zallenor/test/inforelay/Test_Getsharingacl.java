/*
 * Tests reading a folder's sharing contact list with getsharingacl. One case sets three contacts
 * through a hand-built Setsharingacl request and reads them back. The other cases expect status 0
 * and an empty list for a folder never shared and for a removed folder, and status 2 with an empty
 * list for a bad token.
 */
package com.zallenor.test.inforelay;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.bean.ResultBean;
import com.zallenor.qed.bean.Token;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "Shared")
@TestCaseType(name = "setsharingacl", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_Getsharingacl extends AFileRelayTestFactory implements TestConstantCollection {
	private static final long serialVersionUID = 5708851381281458502L;

	@Test(description = "")
	public void getsharingaclWithContact_error_token() throws APIException, IOException {
		// A new folder under root "0", owned by this user, whose contacts are then queried with an
		// invalid token.
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
                FileRelayUtil.createTestFolderName(), true, false);
		ResultBean bean = new ResultBean();
		Token token = new Token();
		token.setToken("orz");
		token.setInforelay(getTokenPack().getInforelay());
		List<String> contacts = FileRelayApi.getsharingacl(token, folderid,bean);
		Assert.assertEquals(bean.getStatus(), 2);
		// The invalid token leaves an empty list, not null.
		Assert.assertEquals(contacts.size(), 0);
	}
	@Test(description = "")
	public void getsharingacl() throws Exception {
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName(), true, false);
		// Builds the Setsharingacl request by hand so that several contact values go in one call.
		Api api = SystemEnviroment.getApi("filerelay.Setsharingacl");
		api.initialRequest(getTokenPack());
		// A single folder value names the target folder.
		api.getRequest().keepOneValueat("folder", folderid);
		List<String> contactList = new ArrayList<String>();
		for (int i = 0; i < 3; i++) {
			// Each pass creates a new normal user and adds its id as another contact value, so
			// three contacts are sent.
			String userId = this.initNormalUser().getUserid();
			contactList.add(userId);
			// 再轉換呼叫api
			api.getRequest().setValueat("contact", userId);
		}
		// Sends the request through the HTTP client for this relay address; on a non-zero status
		// the assertion shows the API's status message.
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 0, api.getStatusCodeMessage());
		// 再用GetShareingacl確認
		ResultBean bean = new ResultBean();
		List<String> contacts = FileRelayApi.getsharingacl(getTokenPack(), folderid,bean);
		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertNotNull(contacts);
		// The same count and every set contact must come back; order is not checked.
		Assert.assertEquals(contacts.size(), contactList.size());
		for (String tmp : contactList) {
			Assert.assertTrue(contacts.contains(tmp));
		}

	}
	@Test(description = "")
	public void getsharingacl_not_setshareacl() throws APIException, IOException {
		// 沒有設定過共用資訊
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName(), true, false);
		ResultBean bean = new ResultBean();
		// A folder that was never shared still gives status 0 and an empty, non-null list.
		List<String> contacts = FileRelayApi.getsharingacl(getTokenPack(), folderid,bean);
		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertNotNull(contacts);
		Assert.assertEquals(contacts.size(), 0);
	}
	
	@Test(description = "")
	public void getsharingacl__not_check_deleteed_folder() throws APIException, IOException {
		// 沒有設定過共用資訊
		String folderid = FileRelayApi.folderCreate(getTokenPack(), getTokenPack().getUserid(), "0",
				FileRelayUtil.createTestFolderName(), true, false);
		//刪掉資料夾
		FileRelayApi.folderRemove(getTokenPack(), folderid, true);
		
		ResultBean bean = new ResultBean();
		List<String> contacts = FileRelayApi.getsharingacl(getTokenPack(), folderid,bean);
		Assert.assertEquals(bean.getStatus(), 0);
		Assert.assertNotNull(contacts);
		Assert.assertEquals(contacts.size(), 0);
	}
	
}
