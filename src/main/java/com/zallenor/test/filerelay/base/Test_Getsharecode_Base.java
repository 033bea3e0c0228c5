/*
 * TestNG tests of the filerelay.GetSharecode call on folders. Each test builds its folders through
 * FileRelayApi and loads the API definition from SystemEnviroment. It then sets entrytype "0" and
 * the folder id on the request and sends it through the HTTP client picked for the user's
 * inforelay address. The response goes to upadateScrip before its status, validation result and
 * fields are asserted.
 */
package com.zallenor.test.filerelay.base;

import com.zallenor.http.api.APIException;
import com.zallenor.qed.annotation.TestCaseType;
import com.zallenor.qed.annotation.TestDescription;
import com.zallenor.qed.client.HttpClientService;
import com.zallenor.qed.client.HttpClientServiceManager;
import com.zallenor.qed.constant.TestDataType;
import com.zallenor.qed.core.Api;
import com.zallenor.qed.core.SystemEnviroment;
import com.zallenor.qed.util.FileRelayUtil;
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.InfoRelayApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.filerelay.dataprovider.AFileRelayTestFactory;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Test;

@TestDescription(testname = "Shared")
@TestCaseType(name = "getsharecode", service = "filerelay", testdatatype = TestDataType.TestUser)
public class Test_Getsharecode_Base extends AFileRelayTestFactory implements TestConstantCollection{

	private static final long serialVersionUID = 6934374391725946274L;

	@Test(description="取得folderSharecode")
	public void getsharecode_folder_under_root() throws APIException, IOException {
		String folderid=FileRelayApi.folderCreate(getTokenPack(),getTokenPack().getUserid(),"0",FileRelayUtil.createTestFolderName());
		// A 16-byte file is put in the folder so the share targets a non-empty folder; the
		// returned file id is not needed.
		FileRelayApi.fileUpload(getTokenPack(),folderid, FileRelayUtil.createTestFolderName(), 16l);
		Api api=SystemEnviroment.getApi("filerelay.GetSharecode");
		api.initialRequest(getTokenPack());
		// All three tests send entrytype "0" with a folder id.
		api.getRequest().keepOneValueat("entrytype", "0");
		api.getRequest().keepOneValueat("entryid", folderid);
		HttpClientService httpClientService=HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		httpClientService.process(api);
		upadateScrip(api.getReponse());
		String uri=api.getReponse().getStringat("uri");
		// Both a status of 0 and a validation result of 0 are required; the api's messages are
		// shown on a mismatch.
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		Assert.assertTrue(!StringUtil.isNullString(uri));
		String ispasswordneeded=api.getReponse().getStringat("ispasswordneeded");
		Assert.assertTrue(!StringUtil.isNullString(ispasswordneeded));
		// The share must need no password, i.e. the flag must equal FALSE_Number_Str.
		Assert.assertTrue(ispasswordneeded.equals(FALSE_Number_Str));
	}

	@Test(description="")
	public void getsharecode_folder_not_existed() throws APIException, IOException {
		String folderid=FileRelayApi.folderCreate(getTokenPack(),getTokenPack().getUserid(),"0",FileRelayUtil.createTestFolderName());
		// The folder is removed and the recycle bin cleared, so its id refers to nothing by the
		// time the share code is requested.
		FileRelayApi.folderRemove(getTokenPack(), folderid, true);
		InfoRelayApi.clearrRcyclebin(getTokenPack(), getTokenPack().getUserid());
		Api api=SystemEnviroment.getApi("filerelay.GetSharecode");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "0");
		api.getRequest().keepOneValueat("entryid", folderid);
		HttpClientService httpClientService=HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		httpClientService.process(api);
		upadateScrip(api.getReponse());
		// Here the call must fail with status 0xda, while the response must still pass validation.
		Assert.assertEquals(api.getReponse().getStatus(), 0xda,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
	}

	@Test(description="取得folderSharecode")
	public void getsharecode_folder_under_normal_folder() throws APIException, IOException {
		String root=FileRelayApi.folderCreate(getTokenPack(),getTokenPack().getUserid(),"0",FileRelayUtil.createTestFolderName());
		// The shared folder sits one level below a new top-level folder and is left empty.
		String folderid=FileRelayApi.folderCreate(getTokenPack(),getTokenPack().getUserid(),root,FileRelayUtil.createTestFolderName());
		Api api=SystemEnviroment.getApi("filerelay.GetSharecode");
		api.initialRequest(getTokenPack());
		api.getRequest().keepOneValueat("entrytype", "0");
		api.getRequest().keepOneValueat("entryid", folderid);
		HttpClientService httpClientService=HttpClientServiceManager.getHttpClienlet(getTokenPack().getInforelay(), api);
		httpClientService.process(api);
		upadateScrip(api.getReponse());
		String uri=api.getReponse().getStringat("uri");
		Assert.assertEquals(api.getReponse().getStatus(), 0,api.getStatusCodeMessage());
		Assert.assertEquals(api.validation(), 0,api.getValidationMessage());
		Assert.assertTrue(!StringUtil.isNullString(uri));
		String ispasswordneeded=api.getReponse().getStringat("ispasswordneeded");
		Assert.assertTrue(!StringUtil.isNullString(ispasswordneeded));
		Assert.assertTrue(ispasswordneeded.equals(FALSE_Number_Str));
	}

}
