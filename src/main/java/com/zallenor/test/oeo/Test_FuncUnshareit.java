/*
 * Exercises the oeo unshare endpoint. The private unshareit helper fills the oeo.FuncUnshareit
 * request with user, area, type flag, item id and an optional password, sends it and returns the
 * raw status for the caller to assert. The tests check that unsharing a fresh folder or file that
 * was never shared still returns 0. They also check that unsharing after OeoApi.shareit leaves
 * getsharecode reporting no password and a null share code. Blanking areaid, userid, isfolder or
 * ffid must yield 991, and unlike the share request, no parent is sent.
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

@TestCaseType(name = "oeo.FuncUnshareit", service = "oeo", testdatatype = TestDataType.TestUser)
public class Test_FuncUnshareit extends AOeoTestFactory implements TestConstantCollection {
	private static final long serialVersionUID = -7583376012774309889L;

	/**
	 * Returns the objects TestNG runs, built by CommonOeoProvider for this class and its test case
	 * type.
	 */
	@Factory
	public Object[] factory() {
		return new CommonOeoProvider<Test_FuncUnshareit>(getTestCaseType(), Test_FuncUnshareit.class)
			.provideData();
	}

	/**
	 * Returns the status instead of asserting it, so the same helper serves the before-share and
	 * after-share cases. The passwd field is only added when pass is not a null string by
	 * StringUtil; callers pass null or the user id.
	 */
	private int unshareit(String site, String usderid, String fId, boolean isfolder, String pass)
		throws APIException,
		IOException {
		Api api = SystemEnviroment.getApi("oeo.FuncUnshareit");
		String fType = isfolder ? "1" : "0";
		api.getRequest().keepOneValueat("userid", usderid);
		api.getRequest().keepOneValueat("areaid", site);
		api.getRequest().keepOneValueat("isfolder", fType);
		api.getRequest().keepOneValueat("ffid", fId);
		if (!StringUtil.isNullString(pass)) {
			api.getRequest().keepOneValueat("passwd", pass);
		}
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getOeourl(), api);
		service.process(api);
		return api.getReponse().getStatus();
	}

	@Test(description = "")
	public void unshareit_before_shareit_by_typefolder() throws APIException, IOException {
		// The folder is created inline and never shared, so this checks that unsharing an unshared
		// item still reports 0.
		int rc = unshareit(getSiteid(), getUserid(), 
				FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName()),
				true, null);
		Assert.assertEquals(rc, 0);
	}

	@Test(description = "")
	public void unshareit_before_shareit_by_typefile() throws APIException, IOException {
		// Same check for a file; this fileUpload call takes three arguments, unlike the
		// four-argument call in the share tests.
		int rc = unshareit(getSiteid(), getUserid(), 
				FileRelayApi.fileUpload(getTokenPack(), "0", FileRelayUtil.createTestFileName()),
				false, null);
		Assert.assertEquals(rc, 0);
	}

	/**
	 * Shares with the user id as password and asserts the share took effect (status 0, flag 1,
	 * non-empty code) before unsharing, so a missing code afterwards can only come from the
	 * unshare.
	 */
	@Test(description = "")
	public void unshareit_after_shareit_by_typefolder() throws APIException, IOException {
		String ffid = FileRelayApi.folderCreate(getTokenPack(), getUserid(), "0", FileRelayUtil.createTestFolderName());
		OeoShareCode shareit = OeoApi.shareit(getOeourl(), getSiteid(), getUserid(), "1", ffid, "0", getUserid());
		Assert.assertEquals(shareit.getStatus(), 0, "Must be 0");
		Assert.assertEquals(shareit.getIfpasswd(), 1, "Must be same");
		Assert.assertTrue(!StringUtil.isNullString(shareit.getSharecode()));
		// The password is sent on unshare here, while the file variant sends none; both expect 0.
		int rc = unshareit(getSiteid(), getUserid(), ffid, true, getUserid());
		Assert.assertEquals(rc, 0);
		// Afterwards getsharecode must still succeed but report flag 0 and a null-string code.
		OeoShareCode oeoShareCode = OeoApi.getsharecode(getOeourl(), getSiteid(), getUserid(), "1", ffid);
		Assert.assertEquals(oeoShareCode.getStatus(), 0, "Must be 0");
		Assert.assertEquals(oeoShareCode.getIfpasswd(), 0, "Must be same");
		Assert.assertTrue(StringUtil.isNullString(oeoShareCode.getSharecode()));
	}

	@Test(description = "")
	public void unshareit_after_shareit_by_typefile() throws APIException, IOException {
		String ffid = FileRelayApi.fileUpload(getTokenPack(), "0", FileRelayUtil.createTestFileName());
		OeoShareCode shareit = OeoApi.shareit(getOeourl(), getSiteid(), getUserid(), "0", ffid, "0", getUserid());
		Assert.assertEquals(shareit.getStatus(), 0, "Must be 0");
		Assert.assertEquals(shareit.getIfpasswd(), 1, "Must be same");
		Assert.assertTrue(!StringUtil.isNullString(shareit.getSharecode()));
		int rc = unshareit(getSiteid(), getUserid(), ffid, false, null);
		Assert.assertEquals(rc, 0);
		OeoShareCode oeoShareCode = OeoApi.getsharecode(getOeourl(), getSiteid(), getUserid(), "0", ffid) ;
		Assert.assertEquals(oeoShareCode.getStatus(), 0, "Must be 0");
		Assert.assertEquals(oeoShareCode.getIfpasswd(), 0, "Must be same");
		Assert.assertTrue(StringUtil.isNullString(oeoShareCode.getSharecode()));
	}

	/**
	 * Mirrors the share negative tests without parent: initialRequest, then one blanked field,
	 * expecting 991.
	 */
	@Test(description = "")
	public void unshareit_without_areaid() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("oeo.FuncUnshareit");
		api.initialRequest(this);
		api.getRequest().keepOneValueat("areaid", "");
		api.getRequest().keepOneValueat("isfolder", "1");
		api.getRequest().keepOneValueat("ffid", "1");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getOeourl(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 991, api.getStatusCodeMessage());
	}

	@Test(description = "")
	public void unshareit_without_userid() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("oeo.FuncUnshareit");
		api.initialRequest(this);
		api.getRequest().keepOneValueat("areaid", getSiteid());
		api.getRequest().keepOneValueat("isfolder", "1");
		api.getRequest().keepOneValueat("ffid", "1");
		// userid is blanked last; the other negative tests here leave userid to initialRequest.
		api.getRequest().keepOneValueat("userid", "");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getOeourl(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 991, api.getStatusCodeMessage());
	}

	@Test(description = "")
	public void unshareit_without_isfolder() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("oeo.FuncUnshareit");
		api.initialRequest(this);
		api.getRequest().keepOneValueat("areaid", getSiteid());
		api.getRequest().keepOneValueat("isfolder", "");
		api.getRequest().keepOneValueat("ffid", "1");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getOeourl(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 991, api.getStatusCodeMessage());
	}

	@Test(description = "")
	public void unshareit_without_ffid() throws APIException, IOException {
		Api api = SystemEnviroment.getApi("oeo.FuncUnshareit");
		api.initialRequest(this);
		api.getRequest().keepOneValueat("areaid", getSiteid());
		api.getRequest().keepOneValueat("isfolder", "1");
		api.getRequest().keepOneValueat("ffid", "");
		HttpClientService service = HttpClientServiceManager.getHttpClienlet(getOeourl(), api);
		service.process(api);
		Assert.assertEquals(api.getReponse().getStatus(), 991, api.getStatusCodeMessage());
	}

}
