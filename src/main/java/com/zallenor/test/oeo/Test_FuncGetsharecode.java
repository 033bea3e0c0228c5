/*
 * Checks the oeo get-share-code call for a single file or folder, read through
 * OeoApi.getsharecode. Each positive test makes a fresh item at the top level, optionally shares
 * it through OeoApi.shareit, and then reads its share code back. Before sharing, status 0,
 * ifpasswd 0 and an empty share code are expected. After sharing, the code must match the one
 * shareit returned, and ifpasswd must be 1 when shareit got the user id as its last argument and 0
 * when it got null. The folder variants pass "1" as the type argument and the file variants pass
 * "0"; the last four tests blank one request field through the raw Api and expect status 991.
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
import com.zallenor.qed.util.StringUtil;
import com.zallenor.test.api.FileRelayApi;
import com.zallenor.test.api.OeoApi;
import com.zallenor.test.constant.TestConstantCollection;
import com.zallenor.test.oeo.dataprovider.AOeoTestFactory;
import com.zallenor.test.oeo.dataprovider.CommonOeoProvider;

import java.io.IOException;

import org.testng.Assert;
import org.testng.annotations.Factory;
import org.testng.annotations.Test;

@TestCaseType(name = "getsharecode", service = "oeo", testdatatype = TestDataType.TestUser)
public class Test_FuncGetsharecode extends AOeoTestFactory implements TestConstantCollection {

	private static final long serialVersionUID = -7583376012774309889L;

	@Factory
	public Object[] factory() {
		return new CommonOeoProvider<Test_FuncGetsharecode>(this.getTestCaseType(), Test_FuncGetsharecode.class).provideData();
	}

	@Test(description = "", enabled = true)
	public void getSharecode_before_share_it_by_typefolder() throws APIException, IOException {
		// A new folder is made on every run, so it has never been shared and no earlier share code
		// can turn up in the result.
		String ffid = FileRelayApi.folderCreate(this.getTokenPack(), this.getUserid(), "0", FileRelayUtil.createTestFolderName());
		OeoShareCode oeoShareCode = OeoApi.getsharecode(this.getOeourl(), this.getSiteid(), this.getUserid(), "1", ffid);
		Assert.assertEquals(oeoShareCode.getStatus(), 0, "Must be 0");
		Assert.assertEquals(oeoShareCode.getIfpasswd(), 0, "Must be same");
		// StringUtil.isNullString must hold for the code, so an item that was never shared reports
		// no share code.
		Assert.assertTrue(StringUtil.isNullString(oeoShareCode.getSharecode()));
	}

	@Test(description = "", enabled = true)
	public void getSharecode_before_share_it_by_typefile() throws APIException, IOException {
		// Same check for a file: it is uploaded to parent "0" and queried with type "0" rather
		// than "1".
		String ffid = FileRelayApi.fileUpload(this.getTokenPack(), "0", FileRelayUtil.createTestFileName(), 1);
		OeoShareCode oeoShareCode = OeoApi.getsharecode(this.getOeourl(), this.getSiteid(), this.getUserid(), "0", ffid);
		Assert.assertEquals(oeoShareCode.getStatus(), 0, "Must be 0");
		Assert.assertEquals(oeoShareCode.getIfpasswd(), 0, "Must be same");
		Assert.assertTrue(StringUtil.isNullString(oeoShareCode.getSharecode()));
	}

	@Test(description = "", enabled = true)
	public void getSharecode_afer_share_it_with_password_by_typefolder() throws APIException, IOException {
		String ffid = FileRelayApi.folderCreate(this.getTokenPack(), this.getUserid(), "0", FileRelayUtil.createTestFolderName());
		// Passing the user id as the last argument is the case in which ifpasswd must read 1
		// below.
		OeoShareCode shareit = OeoApi.shareit(this.getOeourl(), this.getSiteid(), this.getUserid(), "1", ffid, "0", this.getUserid());
		// getsharecode runs after shareit so that the stored code can be compared with the code
		// shareit returned.
		OeoShareCode oeoShareCode = OeoApi.getsharecode(this.getOeourl(), this.getSiteid(), this.getUserid(), "1", ffid);
		Assert.assertEquals(oeoShareCode.getStatus(), 0, "Must be 0");
		Assert.assertEquals(oeoShareCode.getIfpasswd(), 1, "Must be same");
		// This equality links the two calls: the code reported later must be the same string
		// issued at share time.
		Assert.assertEquals(shareit.getSharecode(), oeoShareCode.getSharecode(), "Must be same");
	}

	@Test(description = "", enabled = true)
	public void getSharecode_afer_share_it_with_password_by_typefile() throws APIException, IOException {
		String ffid = FileRelayApi.fileUpload(this.getTokenPack(), "0", FileRelayUtil.createTestFileName(), 1);
		// File counterpart of the folder case above: type "0" and the user id as the last
		// argument, so ifpasswd is expected to be 1.
		OeoShareCode shareit = OeoApi.shareit(this.getOeourl(), this.getSiteid(), this.getUserid(), "0", ffid, "0", this.getUserid());
		OeoShareCode oeoShareCode = OeoApi.getsharecode(this.getOeourl(), this.getSiteid(), this.getUserid(), "0", ffid);
		Assert.assertEquals(oeoShareCode.getStatus(), 0, "Must be 0");
		Assert.assertEquals(oeoShareCode.getIfpasswd(), 1, "Must be same");
		Assert.assertEquals(shareit.getSharecode(), oeoShareCode.getSharecode(), "Must be same");
	}

	@Test(description = "", enabled = true)
	public void getSharecode_afer_share_it_without_password_by_typefolder() throws APIException, IOException {
		String ffid = FileRelayApi.folderCreate(this.getTokenPack(), this.getUserid(), "0", FileRelayUtil.createTestFolderName());
		// Passing null as the last argument is the case in which ifpasswd must stay 0, though the
		// share code must still match.
		OeoShareCode shareit = OeoApi.shareit(this.getOeourl(), this.getSiteid(), this.getUserid(), "1", ffid, "0", null);
		OeoShareCode oeoShareCode = OeoApi.getsharecode(this.getOeourl(), this.getSiteid(), this.getUserid(), "1", ffid);
		Assert.assertEquals(oeoShareCode.getStatus(), 0, "Must be 0");
		Assert.assertEquals(oeoShareCode.getIfpasswd(), 0, "Must be same");
		Assert.assertEquals(shareit.getSharecode(), oeoShareCode.getSharecode(), "Must be same");
	}

	@Test(description = "", enabled = true)
	public void getSharecode_afer_share_it_without_password_by_typefile() throws APIException, IOException {
		String ffid = FileRelayApi.fileUpload(this.getTokenPack(), "0", FileRelayUtil.createTestFileName(), 1);
		// File counterpart of the no-password folder case: type "0", a null last argument, and
		// ifpasswd expected to be 0.
		OeoShareCode shareit = OeoApi.shareit(this.getOeourl(), this.getSiteid(), this.getUserid(), "0", ffid, "0", null);
		OeoShareCode oeoShareCode = OeoApi.getsharecode(this.getOeourl(), this.getSiteid(), this.getUserid(), "0", ffid);
		Assert.assertEquals(oeoShareCode.getStatus(), 0, "Must be 0");
		Assert.assertEquals(oeoShareCode.getIfpasswd(), 0, "Must be same");
		Assert.assertEquals(shareit.getSharecode(), oeoShareCode.getSharecode(), "Must be same");
		
	}

	@Test(description = "")
	public void getSharecode_without_areaid() throws APIException, IOException {
		// Unlike the tests above, these build the request by hand on the Api so that a single
		// field can be blanked; here areaid is empty while isfolder and ffid hold "1".
		Api api = SystemEnviroment.getApi("oeo.FuncGetsharecode");
		api.initialRequest(this);

		api.getRequest().keepOneValueat("areaid", "");
		api.getRequest().keepOneValueat("isfolder", "1");
		api.getRequest().keepOneValueat("ffid", "1");

		HttpClientService service = HttpClientServiceManager.getHttpClienlet(this.getOeourl(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 991, api.getStatusCodeMessage());
	}

	@Test(description = "")
	public void getSharecode_without_userid() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("oeo.FuncGetsharecode");
		api.initialRequest(this);
		
		api.getRequest().keepOneValueat("areaid",getSiteid());
		api.getRequest().keepOneValueat("isfolder", "1");
		api.getRequest().keepOneValueat("ffid", "1");
		// userid is set blank after the other fields are filled, and the expected status is 991.
		api.getRequest().keepOneValueat("userid", "");
		
		HttpClientService serivce = HttpClientServiceManager.getHttpClienlet(getOeourl(),api);
		serivce.process(api);
		
		Assert.assertEquals(api.getReponse().getStatus(),991,api.getStatusCodeMessage());
	}
	
	@Test(description = "")
	public void getSharecode_without_isfolder() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("oeo.FuncGetsharecode");
		api.initialRequest(this);
		
		api.getRequest().keepOneValueat("areaid",getSiteid());
		// isfolder is blank while areaid and ffid are filled, and the call must give status 991.
		api.getRequest().keepOneValueat("isfolder", "");
		api.getRequest().keepOneValueat("ffid", "1");
		
		HttpClientService serivce = HttpClientServiceManager.getHttpClienlet(getOeourl(),api);
		serivce.process(api);
		
		Assert.assertEquals(api.getReponse().getStatus(),991,api.getStatusCodeMessage());
	}
	
	@Test(description= "")
	public void getSharecode_without_ffid() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("oeo.FuncGetsharecode");
		api.initialRequest(this);
		
		api.getRequest().keepOneValueat("areaid",getSiteid());
		api.getRequest().keepOneValueat("isfolder", "1");
		// ffid is blank while isfolder is "1" and areaid is filled; the expected status is again
		// 991.
		api.getRequest().keepOneValueat("ffid", "");
		
		HttpClientService serivce = HttpClientServiceManager.getHttpClienlet(getOeourl(),api);
		serivce.process(api);
		
		Assert.assertEquals(api.getReponse().getStatus(),991,api.getStatusCodeMessage());
	}
}
